// Stand-in server for the app's back end (the real one can't be had): the account endpoints (login, profile, authentication, messages).
package com.valsatro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * A user's own lists: "messages" (made from the catalogue's "messages" when first read, each with
 * messageId, type and status UNREAD/READ/DELETE) and "thirdparty" (bound WeChat accounts {openid,
 * unionid, type}). Feedback (worksheet/worksheet/add) is filed by Orders.
 */
class Users {
    /** WeChat sign-in stand-in: authorization codes already exchanged, and access tokens to openids. */
    private static final Map<String, String> weChatTokens = new HashMap<>();
    private static final java.util.Set<String> usedCodes = new java.util.HashSet<>();
    /** Phones whose texted code was checked (get_detail), so that they may be bound signed out once. */
    private static final java.util.Set<String> verifiedPhones = new java.util.HashSet<>();

    static void register(Map<String, Handler> handlers) {
        handlers.put("user/get_detail", Users::getDetail);
        handlers.put("user/update", Users::update);
        handlers.put("user/aliyun/token", Users::aliyunToken);
        handlers.put("user/school/auth", Users::authSchool);
        handlers.put("user/message/search", Users::searchMessages);
        handlers.put("user/message/status", Users::messageStatus);
        handlers.put("user/message/unread", Users::unreadMessages);
        handlers.put("sns/oauth2/access_token", Users::weChatAccessToken);
        handlers.put("sns/userinfo", Users::weChatUserInfo);
        handlers.put("user/thirdparty/check", Users::checkThirdParty);
        handlers.put("user/thirdparty/get_detail", Users::thirdPartyDetail);
        handlers.put("user/thirdparty/binding", Users::bindThirdParty);
        handlers.put("user/thirdparty/unbinding", Users::unbindThirdParty);
    }

    /**
     * WeChat sign-in stand-in, sns/oauth2/access_token: {appid, secret, code, grant_type}. A code is
     * issued to one of the catalogue's "wechat_users" as "openid:anything" and is good once.
     */
    static JsonObject weChatAccessToken(ApiCall call, ServerState state) {
        // The appid and secret sent are never read, so any pair is accepted here, unlike the
        // WeChat API, which rejects an unknown appid or a wrong secret.
        String code = call.str("code");
        JsonObject account = weChatUser(state, code.contains(":") ? code.substring(0, code.indexOf(':')) : "");
        if (!"authorization_code".equals(call.str("grant_type")) || account == null) {
            return weChatError(40029, "invalid code");
        }
        // A code is refused only once it has been used and never lapses with time in this stub,
        // while a WeChat authorization code also expires a few minutes after it is issued.
        if (!usedCodes.add(code)) {
            return weChatError(40163, "code been used");
        }
        String token = UUID.randomUUID().toString();
        weChatTokens.put(token, account.get("openid").getAsString());
        JsonObject result = new JsonObject();
        result.addProperty("access_token", token);
        // The reply always says 7200 seconds, but the token kept in weChatTokens never expires
        // here, while a WeChat access token stops working once that time has passed.
        result.addProperty("expires_in", 7200);
        result.addProperty("openid", account.get("openid").getAsString());
        result.addProperty("unionid", account.get("unionid").getAsString());
        result.addProperty("scope", "snsapi_userinfo");
        return result;
    }

    /** WeChat sign-in stand-in, sns/userinfo: {access_token, openid}; the account's profile. */
    static JsonObject weChatUserInfo(ApiCall call, ServerState state) {
        String openid = weChatTokens.get(call.str("access_token"));
        if (openid == null || !openid.equals(call.str("openid"))) {
            return weChatError(40001, "invalid credential, access_token is invalid");
        }
        JsonObject profile = weChatUser(state, openid).deepCopy();
        profile.addProperty("headimgurl", state.link(profile.get("headimgurl").getAsString()));
        return profile;
    }

    /** user/thirdparty/check: WeChatCheckRequest {openid, unionid, type}; exist 1 when a user has bound that account. */
    static JsonObject checkThirdParty(ApiCall call, ServerState state) {
        JsonObject result = new JsonObject();
        result.addProperty("exist", boundTo(state, call.str("openid"), call.str("type")) == null ? 0 : 1);
        return result;
    }

    /**
     * user/thirdparty/get_detail: ThirdPartyDetailRequest {uid (phone), vcode: the code texted to it};
     * whether the phone's user exists and its bound accounts. The phone may then be bound signed out.
     */
    static JsonObject thirdPartyDetail(ApiCall call, ServerState state) throws ApiError {
        String code = state.codes.get(call.str("uid"));
        if (code == null || !code.equals(call.str("vcode"))) {
            throw new ApiError("1", "验证码错误");
        }
        state.codes.remove(call.str("uid"));
        verifiedPhones.add(call.str("uid"));
        JsonObject user = Login.findByPhone(state, call.str("uid"));
        JsonObject result = new JsonObject();
        result.addProperty("exist", user == null ? 0 : 1);
        result.add("thirdparty", user == null ? new JsonArray() : list(user, "thirdparty"));
        return result;
    }

    /**
     * user/thirdparty/binding: ThirdPartyBindRequest; binds the WeChat account to the signed-in user,
     * or, signed out, to the phone's user (made when there is none, from the WeChat profile).
     */
    static JsonObject bindThirdParty(ApiCall call, ServerState state) throws ApiError {
        String type = call.str("type");
        JsonObject owner = boundTo(state, call.str("openid"), type);
        boolean signedIn = state.tokens.containsKey(call.token);
        if (!signedIn && !verifiedPhones.remove(call.str("uid"))) {
            throw new ApiError("1", "请先验证手机号");
        }
        JsonObject user = signedIn ? state.user(call) : Login.findByPhone(state, call.str("uid"));
        if (owner != null && owner != user) {
            throw new ApiError("-1", "该微信已绑定其他账号");
        }
        boolean isNew = user == null;
        if (isNew) {
            user = Login.newUser(state, call.str("uid"), call.str("channel"));
            user.addProperty("nickname", call.str("nickname"));
            user.addProperty("headimg_url", call.str("headimgurl"));
            user.addProperty("gender", "女".equals(call.str("gender")) ? "f" : "m");
        }
        JsonArray bound = list(user, "thirdparty");
        if (owner == null) {
            JsonObject account = new JsonObject();
            account.addProperty("openid", call.str("openid"));
            account.addProperty("unionid", call.str("unionid"));
            account.addProperty("type", type);
            bound.add(account);
        }
        JsonObject result = new JsonObject();
        result.addProperty("isnew", isNew);
        return result;
    }

    /** user/thirdparty/unbinding: ThirdPartyUnbindRequest {uid, type}; the signed-in user's accounts of that type are unbound. */
    static JsonObject unbindThirdParty(ApiCall call, ServerState state) throws ApiError {
        JsonArray bound = list(state.user(call), "thirdparty");
        for (int i = bound.size() - 1; i >= 0; i--) {
            if (call.str("type").equals(bound.get(i).getAsJsonObject().get("type").getAsString())) {
                bound.remove(i);
            }
        }
        return new JsonObject();
    }

    private static JsonObject weChatUser(ServerState state, String openid) {
        for (JsonElement e : state.list("wechat_users")) {
            if (e.getAsJsonObject().get("openid").getAsString().equals(openid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject weChatError(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errcode", code);
        error.addProperty("errmsg", message);
        return error;
    }

    /** The user who has bound that third-party account, or null. */
    static JsonObject boundTo(ServerState state, String openid, String type) {
        for (JsonObject user : state.users.values()) {
            if (user.has("thirdparty")) {
                for (JsonElement e : user.getAsJsonArray("thirdparty")) {
                    JsonObject account = e.getAsJsonObject();
                    if (account.get("openid").getAsString().equals(openid) && account.get("type").getAsString().equals(type)) {
                        return user;
                    }
                }
            }
        }
        return null;
    }

    /** user/login with a third-party type: LoginRequest {uid = unionid, openid, type}; the user who bound that account. */
    static JsonObject thirdPartyLogin(ApiCall call, ServerState state) throws ApiError {
        JsonObject user = boundTo(state, call.str("openid"), call.str("type"));
        if (user == null) {
            throw new ApiError("1", "该微信未绑定手机号");
        }
        return Login.session(state, user, false);
    }

    /** user/get_detail: UserInfoRequest {user_id}; the caller's user with its unread counts and its account. */
    static JsonObject getDetail(ApiCall call, ServerState state) throws ApiError {
        JsonObject user = state.user(call);
        JsonObject result = user.deepCopy();
        result.remove("messages");
        result.add("unread_messages", unread(user, state));
        result.add("account", Wallet.account(user, state));
        return result;
    }

    /** user/update: UserUpdateRequest {uid, nickname, headimg_url, birthday, gender, contact}; sets those sent. */
    static JsonObject update(ApiCall call, ServerState state) throws ApiError {
        JsonObject user = state.user(call);
        for (String field : new String[]{"nickname", "headimg_url", "birthday", "gender", "contact"}) {
            if (call.params.has(field) && !call.params.get(field).isJsonNull()) {
                user.add(field, call.params.get(field).deepCopy());
            }
        }
        return new JsonObject();
    }

    /** user/aliyun/token: a temporary upload credential for the OSS stand-in, valid for an hour. */
    static JsonObject aliyunToken(ApiCall call, ServerState state) throws ApiError {
        state.user(call);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject credentials = new JsonObject();
        // The key id, secret and token are random UUIDs, so Aliyun itself would not accept them.
        // The reply also has only Credentials, while Aliyun STS AssumeRole also returns RequestId
        // and AssumedRoleUser.
        credentials.addProperty("AccessKeyId", "STS." + UUID.randomUUID().toString().substring(0, 8));
        credentials.addProperty("AccessKeySecret", UUID.randomUUID().toString());
        credentials.addProperty("SecurityToken", UUID.randomUUID().toString());
        credentials.addProperty("Expiration", iso.format(new Date(System.currentTimeMillis() + 3600_000L)));
        JsonObject result = new JsonObject();
        result.add("Credentials", credentials);
        return result;
    }

    /**
     * user/school/auth: UserAuthRequest; the name, ID number and school go under review (auth and
     * school_roll status_code 2). A user already authenticated or under review can't submit again.
     */
    static JsonObject authSchool(ApiCall call, ServerState state) throws ApiError {
        JsonObject user = state.user(call);
        int status = statusCode(user, "auth");
        if (status == 1 || status == 2) {
            throw new ApiError("-1", status == 1 ? "您已经实名认证" : "认证审核中，请勿重复提交");
        }
        if (call.str("name").isEmpty() || call.str("id_card_no").isEmpty() || call.str("school_id").isEmpty()) {
            throw new ApiError("-1", "认证资料不完整");
        }
        user.addProperty("name", call.str("name"));
        user.addProperty("id_no", call.str("id_card_no"));
        JsonObject auth = new JsonObject();
        auth.addProperty("status", "05");
        auth.addProperty("status_name", "已提交资料");
        auth.addProperty("status_code", 2);
        user.add("auth", auth);
        JsonObject roll = new JsonObject();
        roll.addProperty("status", "AUTHING");
        roll.addProperty("status_code", 2);
        roll.addProperty("city_id", call.str("city_id"));
        roll.addProperty("school_id", call.str("school_id"));
        roll.addProperty("school", call.str("school"));
        roll.addProperty("specialty", call.str("specialty"));
        roll.addProperty("education_name", call.str("education"));
        roll.addProperty("grade_name", call.str("grade"));
        user.add("school_roll", roll);
        return new JsonObject();
    }

    /** user/message/search: MessageRequest {uid, page, pageSize, type}; the caller's messages of that type, newest first. */
    static JsonObject searchMessages(ApiCall call, ServerState state) throws ApiError {
        JsonArray all = messages(state.user(call), state);
        int page = Math.max(1, call.params.has("page") ? call.params.get("page").getAsInt() : 1);
        int size = call.params.has("pageSize") && call.params.get("pageSize").getAsInt() > 0
                ? call.params.get("pageSize").getAsInt() : 20;
        JsonArray found = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject m = all.get(i).getAsJsonObject();
            if (!"DELETE".equals(m.get("status").getAsString()) && call.str("type").equals(m.get("type").getAsString())) {
                found.add(m);
            }
        }
        JsonArray pageOf = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            JsonObject m = found.get(i).getAsJsonObject().deepCopy();
            m.addProperty("isRead", !"UNREAD".equals(m.get("status").getAsString()));
            pageOf.add(m);
        }
        JsonObject result = new JsonObject();
        result.add("messages", pageOf);
        return result;
    }

    /** user/message/status: UpdateMessageRequest {status READ or DELETE, messageIds}; for the caller's messages. */
    static JsonObject messageStatus(ApiCall call, ServerState state) throws ApiError {
        String status = call.str("status");
        if (!"READ".equals(status) && !"DELETE".equals(status)) {
            throw new ApiError("-1", "消息状态错误");
        }
        JsonArray all = messages(state.user(call), state);
        JsonArray ids = call.params.has("messageIds") && call.params.get("messageIds").isJsonArray()
                ? call.params.getAsJsonArray("messageIds") : new JsonArray();
        for (JsonElement id : ids) {
            for (JsonElement e : all) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("messageId").getAsInt() == id.getAsInt() && !"DELETE".equals(m.get("status").getAsString())) {
                    m.addProperty("status", status);
                }
            }
        }
        return new JsonObject();
    }

    /** user/message/unread: UserDetailRequestBean {uid}; unread_messages, the unread count per type. */
    static JsonObject unreadMessages(ApiCall call, ServerState state) throws ApiError {
        JsonObject result = new JsonObject();
        result.add("unread_messages", unread(state.user(call), state));
        return result;
    }

    private static JsonArray unread(JsonObject user, ServerState state) {
        Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        for (JsonElement e : messages(user, state)) {
            JsonObject m = e.getAsJsonObject();
            if ("UNREAD".equals(m.get("status").getAsString())) {
                counts.merge(m.get("type").getAsString(), 1, Integer::sum);
            }
        }
        JsonArray result = new JsonArray();
        for (Map.Entry<String, Integer> c : counts.entrySet()) {
            JsonObject type = new JsonObject();
            type.addProperty("type", c.getKey());
            type.addProperty("count", c.getValue());
            result.add(type);
        }
        return result;
    }

    /** The user's messages; on first use made from the catalogue's messages, all unread, links made absolute. */
    private static JsonArray messages(JsonObject user, ServerState state) {
        if (!user.has("messages")) {
            JsonArray made = new JsonArray();
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            for (JsonElement e : state.list("messages")) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                m.addProperty("messageId", made.size() + 1);
                m.addProperty("status", "UNREAD");
                m.addProperty("fromDate", now);
                if (m.has("url")) {
                    m.addProperty("url", state.link(m.get("url").getAsString()));
                }
                made.add(m);
            }
            user.add("messages", made);
        }
        return user.getAsJsonArray("messages");
    }

    /** The user's list of that name, made empty when it has none. */
    static JsonArray list(JsonObject user, String name) {
        if (!user.has(name) || !user.get(name).isJsonArray()) {
            user.add(name, new JsonArray());
        }
        return user.getAsJsonArray(name);
    }

    static int statusCode(JsonObject user, String name) {
        return user.has(name) && user.get(name).isJsonObject() && user.getAsJsonObject(name).has("status_code")
                ? user.getAsJsonObject(name).get("status_code").getAsInt() : 0;
    }
}
