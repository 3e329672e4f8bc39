/*
 * Builds a singleton Retrofit client for the WeChat OAuth calls in WeChatApiService and assembles
 * their form fields. Callers first post buildAccessTokenParams with a code to get a
 * WeChatOpenIdResult. They then pass that result to buildUserInfoParams for the user info call.
 */
package com.ixvevik.sineo.library.network;

import android.content.Context;

import okhttp3.OkHttpClient;

import com.google.gson.GsonBuilder;
import com.ixvevik.sineo.library.bean.WeChatOpenIdResult;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.HashMap;

/**
 * This is a separate Retrofit client for the WeChat OAuth endpoints, with its own base URL: the sns/
 * path, or the school.wechat.url setting where one is given. It uses the same logging interceptor as ApiManager.
 */
public class WeChatApiManager {

    private static WeChatApiManager instance;

    private Context context;

    /**
     * buildRetrofit replaces this during construction, so this initial client is never the one
     * Retrofit uses.
     */
    OkHttpClient okHttpClient = new OkHttpClient();

    GsonConverterFactory converterFactory = GsonConverterFactory.create(new GsonBuilder()
            .create());

    private Retrofit retrofit = null;


    private WeChatApiManager(Context context) {
        this.context = context;

        init();
    }


    /**
     * Only the first Context passed is kept; later ones are ignored.
     */
    public static WeChatApiManager getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatApiManager(context);
        }
        return instance;
    }

    private void init() {
        buildRetrofit();
    }

    private void buildRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //打印网络请求参数
        builder.addInterceptor(new ApiManager.LoggingInterceptor());
        okHttpClient = builder.build();

        // The system property is read only once, at build time, so setting it after the first
        // getInstance call has no effect.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("school.wechat.url", "https://api.weixin.qq.com/sns/"))
                .client(okHttpClient)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }


    /**
     * 获取weChatApiService instance
     *
     * @return WeChatApiService instance
     */
    public WeChatApiService getWeChatApi() {
        return retrofit.create(WeChatApiService.class);
    }


    /**
     * Combines the caller's code with the fixed appid and secret; grant_type authorization_code
     * asks the OAuth endpoint to exchange that code for an access token.
     */
    public HashMap<String, String> buildAccessTokenParams(String secondCode) {
        HashMap<String, String> stringStringMap = new HashMap<>();

        stringStringMap.put("appid", "YOUR_WECHAT_APP_ID");
        stringStringMap.put("code", secondCode);
        stringStringMap.put("secret", "YOUR_WECHAT_APP_SECRET");
        stringStringMap.put("grant_type", "authorization_code");
        return stringStringMap;
    }

    public HashMap<String, String> buildUserInfoParams(WeChatOpenIdResult serverResult) {

        HashMap<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("access_token", serverResult.getAccess_token());
        stringStringMap.put("openid", serverResult.getOpenid());
        stringStringMap.put("unionid", serverResult.getUnionid());
        return stringStringMap;

    }
}
