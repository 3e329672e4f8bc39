/*
 * Holds the profile returned for one user: login and identity strings, int status and role codes,
 * an AccountResult, lists of strings, classifications, unread messages and Thirdparty entries, and
 * nested beans such as ContactBean, UserPics, ConservationCityBean, UserMessageBean, ZhiMa,
 * AuthBean, DriverCardInfoBean and RemoteDepositBean. It extends BaseResult and adds only fields
 * with matching getters and setters, each a straight store or return with no checks. Object and
 * list fields start null until set, activate starts at -1, and toString joins every field into one
 * line for inspection.
 */
package com.ixvevik.sineo.library.bean;

import com.ixvevik.sineo.library.base.BaseResult;

import java.util.ArrayList;

public class UserDetailResult extends BaseResult {
    /**
     * If instances pass through Java serialization, this value must match between writer and
     * reader, so changing it stops earlier serialized forms from being read back.
     */
    private static final long serialVersionUID = 336343435434610875L;
    private String uid;
    private String token;
    private String name;
    private String id_card;
    /**
     * id is an int kept alongside the string uid. They are separate fields, and neither setter
     * touches the other.
     */
    private int id;
    private String driver_card;
    private String driver_card_back;
    /**
     * user_auth_status, car_auth_status and role are raw int codes. This class defines no
     * constants for them and accepts any value.
     */
    private int user_auth_status;
    private int car_auth_status;
    private int role;
    private String rolename;
    private AccountResult account;
    /**
     * List fields store the ArrayList reference as given, so a getter returns that same list and a
     * caller that adds to getMore() changes this bean. A list that was never set is null rather
     * than empty, so callers must check before iterating.
     */
    private ArrayList<String> more;
    private ArrayList<ClassificationBean> classifications;
    private ContactBean contact;
    private String email;

    /**
     * Starts at -1 rather than the int default of 0, so getActivate and toString report -1 for a
     * bean whose activate was never set, until setActivate replaces it.
     */
    private int activate = -1;
    /**
     * Holds a UserPics with one slot per document picture. Like the other nested beans, it is null
     * until set.
     */
    private UserPics pics;
    private String create_time;
    private ConservationCityBean city;

    /**
     * Nests the UserMessageBean unread counts. It is null until set, so a call like
     * getMessage().getPerson() needs a null check first.
     */
    private UserMessageBean message;
    private ZhiMa zhima;
    private AuthBean auth;

    private String nickname;                //昵称
    private String gender;                  //性别
    private String birthday;               //出生日期
    private String headimg_url;             //头像地址
    private String id_no;                   //身份证号码
    /**
     * Elements are kept in the order given. This class neither totals nor sorts them.
     */
    private ArrayList<UnreadMessagesBean> unread_messages;
    private String photo_url;                  //人脸识别结果的照片
    private ArrayList<Thirdparty> thirdparty;       //联接的第三方平台
    private DriverCardInfoBean driver_card_info;
    private RemoteDepositBean remote_deposit;

    public DriverCardInfoBean getDriver_card_info() {
        return driver_card_info;
    }

    public void setDriver_card_info(DriverCardInfoBean driver_card_info) {
        this.driver_card_info = driver_card_info;
    }

    public RemoteDepositBean getRemote_deposit() {
        return remote_deposit;
    }

    public void setRemote_deposit(RemoteDepositBean remote_deposit) {
        this.remote_deposit = remote_deposit;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ArrayList<Thirdparty> getThirdparty() {
        return thirdparty;
    }

    public void setThirdparty(ArrayList<Thirdparty> thirdparty) {
        this.thirdparty = thirdparty;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getDriver_card() {
        return driver_card;
    }

    public void setDriver_card(String driver_card) {
        this.driver_card = driver_card;
    }

    public int getUser_auth_status() {
        return user_auth_status;
    }

    public void setUser_auth_status(int user_auth_status) {
        this.user_auth_status = user_auth_status;
    }

    public int getCar_auth_status() {
        return car_auth_status;
    }

    public void setCar_auth_status(int car_auth_status) {
        this.car_auth_status = car_auth_status;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public AccountResult getAccount() {
        return account;
    }

    public void setAccount(AccountResult account) {
        this.account = account;
    }

    public ArrayList<String> getMore() {
        return more;
    }

    public void setMore(ArrayList<String> more) {
        this.more = more;
    }

    public ArrayList<ClassificationBean> getClassifications() {
        return classifications;
    }

    public void setClassifications(ArrayList<ClassificationBean> classifications) {
        this.classifications = classifications;
    }

    public ContactBean getContact() {
        return contact;
    }

    public void setContact(ContactBean contact) {
        this.contact = contact;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getActivate() {
        return activate;
    }

    public void setActivate(int activate) {
        this.activate = activate;
    }

    public UserPics getPics() {
        return pics;
    }

    public void setPics(UserPics pics) {
        this.pics = pics;
    }


    public String getDriver_card_back() {
        return driver_card_back;
    }

    public void setDriver_card_back(String driver_card_back) {
        this.driver_card_back = driver_card_back;
    }

    public ConservationCityBean getCity() {
        return city;
    }

    public void setCity(ConservationCityBean city) {
        this.city = city;
    }

    public UserMessageBean getMessage() {
        return message;
    }

    public void setMessage(UserMessageBean message) {
        this.message = message;
    }

    public ZhiMa getZhima() {
        return zhima;
    }

    public void setZhima(ZhiMa zhima) {
        this.zhima = zhima;
    }

    public AuthBean getAuth() {
        return auth;
    }

    public void setAuth(AuthBean auth) {
        this.auth = auth;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeadimg_url() {
        return headimg_url;
    }

    public void setHeadimg_url(String headimg_url) {
        this.headimg_url = headimg_url;
    }

    public String getId_no() {
        return id_no;
    }

    public void setId_no(String id_no) {
        this.id_no = id_no;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public ArrayList<UnreadMessagesBean> getUnread_messages() {
        return unread_messages;
    }

    public void setUnread_messages(ArrayList<UnreadMessagesBean> unread_messages) {
        this.unread_messages = unread_messages;
    }

    @Override
    public String toString() {
        // Prints the fields in a fixed order that differs from declaration order; for example,
        // create_time comes after id_no. Strings are wrapped in single quotes, nulls print as
        // null, and nested beans and lists print through their own toString, so the output grows
        // with the sizes of more, classifications, unread_messages and thirdparty.
        return "UserDetailResult{" +
                "uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                ", name='" + name + '\'' +
                ", id_card='" + id_card + '\'' +
                ", id=" + id +
                ", driver_card='" + driver_card + '\'' +
                ", driver_card_back='" + driver_card_back + '\'' +
                ", user_auth_status=" + user_auth_status +
                ", car_auth_status=" + car_auth_status +
                ", role=" + role +
                ", rolename='" + rolename + '\'' +
                ", account=" + account +
                ", more=" + more +
                ", classifications=" + classifications +
                ", contact=" + contact +
                ", email='" + email + '\'' +
                ", activate=" + activate +
                ", pics=" + pics +
                ", city=" + city +
                ", message=" + message +
                ", zhima=" + zhima +
                ", auth=" + auth +
                ", nickname='" + nickname + '\'' +
                ", gender='" + gender + '\'' +
                ", birthday='" + birthday + '\'' +
                ", headimg_url='" + headimg_url + '\'' +
                ", id_no='" + id_no + '\'' +
                ", create_time='" + create_time + '\'' +
                ", unread_messages=" + unread_messages +
                ", photo_url='" + photo_url + '\'' +
                ", thirdparty=" + thirdparty +
                ", driver_card_info=" + driver_card_info +
                ", remote_deposit=" + remote_deposit +
                '}';
    }
}
