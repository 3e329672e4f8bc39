// Stand-in server for the app's back end (the real one can't be had): the phone login endpoints.
package com.valsatro.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Sends login codes and logs users in. A code "sent" to a phone is kept in {@link ServerState#codes}
 * (the text message the user would read). From a phone's third code request on, until it logs in,
 * the server asks for the picture code shown at GET captcha/&lt;phone&gt;.png first.
 */
class Login {
    static final int CODES_BEFORE_PICTURE = 2;
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Map<String, Handler> handlers) {
        handlers.put("user/sms/send_vcode", Login::sendCode);
        handlers.put("user/login", Login::login);
    }

    /** user/sms/send_vcode: VerificationCodeRequest {phone, tag, type 0 SMS / 2 voice, pic_flag, pic_vcode}. */
    static JsonObject sendCode(ApiCall call, ServerState state) throws ApiError {
        String phone = call.str("phone");
        if (!phone.matches("^1[0-9]{10}$")) {
            throw new ApiError("1", "手机号格式不正确");
        }
        JsonObject result = new JsonObject();
        int asked = state.codeRequests.merge(phone, 1, Integer::sum);
        if (asked > CODES_BEFORE_PICTURE && "1".equals(call.str("pic_flag"))) {
            String wanted = state.pictureCodes.computeIfAbsent(phone, p -> newCode());
            if (!wanted.equals(call.str("pic_vcode"))) {
                state.pictureCodes.put(phone, newCode());
                result.addProperty("pic", state.link("captcha/" + phone + ".png?n=" + asked));
                result.addProperty("pic_message", call.str("pic_vcode").isEmpty() ? "请输入图片验证码" : "图片验证码错误");
                return result;
            }
            state.pictureCodes.remove(phone);
        }
        state.codes.put(phone, newCode());
        result.addProperty("is_new", findByPhone(state, phone) == null ? 1 : 0);
        return result;
    }

    /**
     * user/login: LoginRequest {uid = phone, vcode}; a new phone becomes a new user (isnew). A phone of the
     * catalogue's merchant_phones is a merchant's account: manager_alert 1, no session. WeChat logins: Users.
     */
    static JsonObject login(ApiCall call, ServerState state) throws ApiError {
        if (!call.str("type").isEmpty()) {
            return Users.thirdPartyLogin(call, state);
        }
        String phone = call.str("uid");
        String code = state.codes.get(phone);
        if (code == null || !code.equals(call.str("vcode"))) {
            throw new ApiError("1", "验证码错误");
        }
        state.codes.remove(phone);
        state.codeRequests.remove(phone);
        if (state.list("merchant_phones").contains(new JsonPrimitive(phone))) {
            JsonObject merchant = new JsonObject();
            merchant.addProperty("manager_alert", 1);
            return merchant;
        }
        JsonObject user = findByPhone(state, phone);
        boolean isNew = user == null;
        if (isNew) {
            user = newUser(state, phone, call.str("channel"));
        }
        return session(state, user, isNew);
    }

    /** A new user of the phone, not yet authenticated, with an empty wallet. */
    static JsonObject newUser(ServerState state, String phone, String channel) {
        JsonObject user = new JsonObject();
        String id = String.valueOf(10000 + state.users.size() + 1);
        user.addProperty("id", id);
        user.addProperty("user_id", Integer.parseInt(id));
        user.addProperty("uid", phone);
        user.addProperty("channel", channel);
        user.addProperty("balance", 0);
        JsonObject auth = new JsonObject();
        auth.addProperty("status", "01");
        auth.addProperty("status_name", "未提交资料");
        auth.addProperty("status_code", 0);
        user.add("auth", auth);
        state.users.put(id, user);
        return user;
    }

    /** Opens a session for the user: a new token, answered with the user's fields as LoginResult. */
    static JsonObject session(ServerState state, JsonObject user, boolean isNew) {
        String token = UUID.randomUUID().toString().replace("-", "");
        state.tokens.put(token, user.get("id").getAsString());
        JsonObject result = user.deepCopy();
        result.addProperty("token", token);
        result.addProperty("isnew", isNew);
        result.add("account", Wallet.account(user, state));
        return result;
    }

    static JsonObject findByPhone(ServerState state, String phone) {
        for (JsonObject user : state.users.values()) {
            if (phone.equals(user.get("uid").getAsString())) {
                return user;
            }
        }
        return null;
    }

    private static String newCode() {
        return String.format("%04d", RANDOM.nextInt(10000));
    }
}
