/*
 * Declares the two WeChat OAuth calls as form-encoded POSTs resolved against WeChatApiManager's
 * base URL. getAccessToken takes the map from buildAccessTokenParams. getUserInfo takes the map
 * that buildUserInfoParams builds from the token reply, so it can only follow a successful
 * getAccessToken.
 */
package com.ixvevik.sineo.library.network;

import com.ixvevik.sineo.library.bean.WeChatOpenIdResult;
import com.ixvevik.sineo.library.bean.WeChatUserInfoResult;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import io.reactivex.Observable;

import java.util.Map;

public interface WeChatApiService {

    /**
     * 获取token
     */
    @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
    @FormUrlEncoded
    @POST(value = "oauth2/access_token")
    Observable<WeChatOpenIdResult> getAccessToken(@FieldMap Map<String, String> createParams);

    /**
     * 获取用户信息
     */
    @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
    @FormUrlEncoded
    @POST(value = "userinfo")
    Observable<WeChatUserInfoResult> getUserInfo(@FieldMap Map<String, String> huodeAccessToken);
}
