/*
 * Models a user's profile as returned in a result: identity strings, role and rate numbers, nested
 * beans for city, authentication, account, group, contact and school roll, and lists of messages,
 * third-party links and classifications. Object and list fields stay null when absent. Because
 * rate and role default to 0, a value of 0 cannot be told apart from a missing one.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

import java.util.ArrayList

class UserInfoResult : BaseResult() {


    /**
     * token	用户凭证
     * id	当前用户的用户id
     * channel  用户关联的渠道
     * city 所在城市信息
     * auth 认证相关信息
     * create_time  注册时间
     */

    var token: String? = null
    var id: String? = null
    var uid: String? = null
    var inviterid: String? = null
    var name: String? = null
    var id_no: String? = null
    var headimg_url: String? = null
    var rate: Int = 0
    var channel: String? = null
    var city: CityBean? = null
    var auth: AuthBean? = null
    var account: AccountBean? = null
    var create_time: String? = null

    /**
     * party_group：用户所属的团体
     */
    var party_group: PartyGroupBean? = null

    /**
     * nickname	用户昵称
     * gender	用户性别
     * role	当前账户角色
     * rolename	当前账户角色名称
     * unread_messages	未读消息列表
     * thirdparty	第三方认证列表
     * birthday	生日
     * contact	联系方式
     * school_roll	学籍信息
     * classifications	分类信息列表
     */

    var nickname: String? = null
    var gender: String? = null
    var birthday: String? = null
    var role: Int = 0
    var rolename: String? = null
    var unread_messages: ArrayList<UnreadMessagesBean>? = null
    var thirdparty: ArrayList<ThirdPartyBean>? = null
    var contact: ContactBean? = null
    var school_roll: SchoolRollBean? = null
    var classifications: ArrayList<ClassificationsBean>? = null


    /**
     * Prints every declared property, and nested beans and lists appear through their own toString
     * output.
     */
    override fun toString(): String {
        return "UserInfoResult(token=$token, id=$id, uid=$uid, inviterid=$inviterid, name=$name, id_no=$id_no, headimg_url=$headimg_url, rate=$rate, channel=$channel, city=$city, auth=$auth, account=$account, create_time=$create_time, party_group=$party_group, nickname=$nickname, gender=$gender, birthday=$birthday, role=$role, rolename=$rolename, unread_messages=$unread_messages, thirdparty=$thirdparty, contact=$contact, school_roll=$school_roll, classifications=$classifications)"
    }

}
