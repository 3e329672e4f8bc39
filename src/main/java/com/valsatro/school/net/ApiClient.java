/*
 * Sends a JSON request body to a named service and parses the reply into a given class. The body
 * is merged with shared device and location fields, signed with the stored token through Md5Utils,
 * and sent through HttpClient using method code 1, which is POST. A reply whose "code" is "3"
 * opens the login screen and fails the call. Replies for OrderDetailResult have their "return" key
 * renamed before Gson parses them.
 */
package com.valsatro.school.net;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valsatro.school.mvp.login.LoginActivity;
import com.valsatro.school.utils.NetworkWebUtils;
import com.ixvevik.sineo.library.base.BaseRequest;
import com.ixvevik.sineo.library.bean.OrderDetailResult;
import com.ixvevik.sineo.library.bean.VersionBean;
import com.ixvevik.sineo.library.exception.ApiException2;
import com.ixvevik.sineo.library.util.ChannelUtils;
import com.ixvevik.sineo.library.util.DeviceInfo;
import com.ixvevik.sineo.library.util.LogUtil;
import com.ixvevik.sineo.library.util.Md5Utils;
import com.ixvevik.sineo.library.util.SpHelper;
import com.ixvevik.sineo.library.util.UserLocationUtil;
import com.ixvevik.sineo.library.util.UserPrefs;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class ApiClient {
    /**
     * Lazily created singleton. The Context from the first getInstance call is kept for the life
     * of the process, and later contexts are ignored.
     */
    private static ApiClient instance;
    private final Context context;
    private boolean checkToken = true;

    private ApiClient(Context context) {
        super();
        this.context = context;
        checkToken = true;
    }

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    private Object execute(String requestBody, String serviceName,
                           Class<?> classOfT, HttpClient httpClient) throws TimeoutException,
            IOException, JsonSyntaxException, IllegalArgumentException,
            IllegalStateException, ApiException2 {
        Object javaObj = null;
        Gson gson = null;
        // With no network the call fails with TimeoutException before any other check.
        if (!NetworkWebUtils.isNetworkConnected(context)) {
            throw new TimeoutException();
        }
        // TextUtils.isEmpty also treats null as empty, so a null body ends here as well.
        if (TextUtils.isEmpty(requestBody)) {
            throw new IllegalArgumentException();
        }

        String completeRequest = appendCommonParams(requestBody);

        // The token is read from UserPrefs again on every call, so a new login takes effect on the
        // next request.
        HashMap<String, String> params = Md5Utils.buildSignParams(completeRequest, new UserPrefs(context).getToken());

        // Method code 1 selects POST. HttpClient.post returns null for a non-2xx reply, and also
        // for an error it swallows, which leads to the else branch.
        final String retJson = httpClient.request(serviceName, 1, params);
        if (retJson != null) {
            LogUtil.logError("retJson =" + retJson);
            // The context may not be an Activity, and starting an activity from such a context
            // needs FLAG_ACTIVITY_NEW_TASK. The exception that follows ensures the caller gets no
            // result.
            if (checkToken && isTokenExpired(retJson)) {
                Intent intent = new Intent(context, LoginActivity.class);
                //此为需要登陆才接口
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                throw new IllegalStateException();
            }
        } else {
            throw new JsonSyntaxException(retJson);
        }
        String tempResult = retJson;
        // 订单详情返回的 "return" 字段替换为 "returns"
        if (OrderDetailResult.class == classOfT) {
            // The replacement works on plain text, so any quoted "return" in the reply is changed,
            // whether it is a key or a value.
            tempResult = tempResult.replace("\"return\"", "\"returns\"");
        }
        gson = new Gson();
        try {
            // Any parse failure is rethrown as JsonSyntaxException carrying the original
            // exception's text.
            javaObj = gson.fromJson(tempResult, classOfT);
        } catch (Exception e) {
            Log.e("Carlib", e.toString());
            throw new JsonSyntaxException(e.toString());

        }

        return javaObj;
    }

    public Object request(String requestBody, String serviceName,
                          Class<?> classOfT) throws TimeoutException, IOException, JsonSyntaxException,
            IllegalArgumentException, IllegalStateException, ApiException2 {
        return execute(requestBody, serviceName, classOfT, HttpClient.getInstance(context));
    }

    /**
     * optString turns a numeric 3 into "3", so both 3 and "3" count as expired. A missing code
     * gives "" and reply text that is not JSON gives false.
     */
    private boolean isTokenExpired(String jsonResult) {
        boolean isTokenExpired = false;
        try {
            JSONObject jobj = new JSONObject(jsonResult);
            String tokenStatus = jobj.optString("code");
            if (tokenStatus.equals("3")) {
                isTokenExpired = true;
            }
        } catch (Exception e) {
            Log.e("Carlib", "isTokenExpired, exception = " + e.toString());
            isTokenExpired = false;
        }
        return isTokenExpired;
    }

    @NonNull
    private String appendCommonParams(String requestBody) {
        String prefix = "";
        if (requestBody.equals("{}")) {
            prefix = "";
        } else {
            prefix = ",";
        }
        String otherString = requestBody.substring(0, requestBody.length() - 1);
        String commonParams = buildCommonParams();

        String additional = commonParams.substring(1, commonParams.length() - 1);

        otherString = otherString.concat(prefix + additional + "}");
        return otherString;
    }

    /**
     * 构建公共请求参数
     *
     * @return json格式 String
     */
    protected String buildCommonParams() {
        // All fields are gathered again on each call and serialized as one JSON object with a
        // "version" member, which appendCommonParams then unwraps.
        SpHelper spHelper = new SpHelper(context);
        VersionBean vb = new VersionBean();
        UserLocationUtil userLocationUtil = new UserLocationUtil(context);
        vb.setCity(userLocationUtil.getGpsCityName());
        vb.setLocation(userLocationUtil.getGpsLocation());
        vb.setAppVersion(DeviceInfo.getAppVersion(context));
        vb.setDeviceId(DeviceInfo.getImei(context));
        vb.setDeviceType(DeviceInfo.getDeviceModel());
        vb.setDeviceOSVersion(DeviceInfo.getOsVersion());
        vb.setChannel(ChannelUtils.getChannel(context));
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setVersion(vb);
        return new Gson().toJson(baseRequest);
    }
}
