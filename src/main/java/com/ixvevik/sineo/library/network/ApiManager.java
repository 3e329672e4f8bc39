/*
 * Builds one shared Retrofit client for the main API and helps callers sign request bodies.
 * getInstance creates the single ApiManager, and its constructor builds an OkHttp client with
 * LoggingInterceptor plus a Retrofit instance that uses Gson conversion and RxJava2 Observables.
 * getApiService then produces the endpoint interface from that instance. signRequest serializes a
 * BaseRequest after attaching device and location details, and passes that JSON and the stored
 * user token to Md5Utils. WeChatApiManager reuses LoggingInterceptor for its own client.
 */
package com.ixvevik.sineo.library.network;

import android.content.Context;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixvevik.sineo.library.base.BaseRequest;
import com.ixvevik.sineo.library.bean.LocationBean;
import com.ixvevik.sineo.library.bean.VersionBean;
import com.ixvevik.sineo.library.util.ChannelUtils;
import com.ixvevik.sineo.library.util.DeviceInfo;
import com.ixvevik.sineo.library.util.EnvConfig;
import com.ixvevik.sineo.library.util.JsonUtil;
import com.ixvevik.sineo.library.util.LogUtil;
import com.ixvevik.sineo.library.util.Md5Utils;
import com.ixvevik.sineo.library.util.UserLocationUtil;
import com.ixvevik.sineo.library.util.UserPrefs;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Api service
 */
public class ApiManager {

  private static ApiManager instance;
  private Retrofit retrofit = null;

  private Context context;

  private GsonConverterFactory converterFactory = GsonConverterFactory.create(new GsonBuilder()
      .create());

  private ApiManager(Context context) {
    this.context = context;
    init();
  }


  /**
   * The Context from the first call is kept for the life of the singleton; contexts passed on
   * later calls are ignored.
   */
  public static ApiManager getInstance(Context context) {
    if (instance == null) {
      instance = new ApiManager(context);
    }
    return instance;
  }

  private void init() {
    buildRetrofit();
  }

  private void buildRetrofit() {
    OkHttpClient okHttpClient = null;
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.addInterceptor(new LoggingInterceptor());
    okHttpClient = builder.build();
    // The base URL is read from EnvConfig only once, here, so a later change there does not reach
    // this client.
    retrofit = new Retrofit.Builder()
        .baseUrl(EnvConfig.getApiBaseUrl())
        .client(okHttpClient)
        .addConverterFactory(converterFactory)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build();
  }

  /***
   * @return ApiService instance
   */
  public ApiService getApiService() {
    // Each call asks Retrofit for a new proxy of the interface; all proxies share the one OkHttp
    // client built above.
    return retrofit.create(ApiService.class);
  }


  /**
   * 签名生成器
   */
  public HashMap<String, String> signRequest(BaseRequest request) {
    // toJsonWithVersion also sets the version field on the request object itself, so signing
    // changes the object the caller passed in.
    String bodyString = toJsonWithVersion(request, context);
    UserPrefs userPrefs = new UserPrefs(context);
    String userToken = userPrefs.getToken();
    return Md5Utils.buildSignParams(bodyString, userToken);
  }

  /**
   * 添加版本信息
   */
  private static String toJsonWithVersion(Object object, Context context) {
    // Any failure returns an empty string instead of throwing, and signing then goes on with that
    // empty body string. A request that is not a BaseRequest fails at the cast below and takes
    // this path too.
    try {
      VersionBean version = new VersionBean();

      UserLocationUtil userLocationUtil = new UserLocationUtil(context);
      String gpsCityName = userLocationUtil.getGpsCityName();
      LocationBean gpsLocation = userLocationUtil.getGpsLocation();
      version.setCity(gpsCityName);
      version.setLocation(gpsLocation);
      String appVersion = DeviceInfo.getAppVersion(context);
      version.setAppVersion(appVersion);
      String imei = DeviceInfo.getImei(context);
      version.setDeviceId(imei);

      String deviceModel = DeviceInfo.getDeviceModel();
      version.setDeviceType(deviceModel);

      String osVersion = DeviceInfo.getOsVersion();
      version.setDeviceOSVersion(osVersion);

      String channel = ChannelUtils.getChannel(context);
      version.setChannel(channel);

      ((BaseRequest) object).setVersion(version);

      Gson gson = new Gson();
      return gson.toJson(object);
    } catch (Exception e) {
      return "";
    }
  }


  public static final class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
      Request request = chain.request();
      long t1 = System.nanoTime();
      // POST bodies are read and URL-decoded as UTF-8 so form fields show in readable form. Other
      // methods log headers instead, since they may have no body.
      if ("POST".equals(request.method())) {
        StringBuilder sb = new StringBuilder();
        JsonUtil jsonUtil = new JsonUtil();
        String requestBody = URLDecoder.decode(jsonUtil.bodyToString(request.body()), "UTF-8");

        LogUtil.logError(String.format("发送请求 %s %nRequestParams:{%s}", request.url(),
            requestBody));
      } else {
        LogUtil.logError(String.format("发送请求 %s %n %s",
            request.url(), request.headers()));
      }

      Response response = chain.proceed(request);
      long t2 = System.nanoTime();
      // peekBody copies at most 1 MiB (1024 * 1024 bytes), so the real body stays unread for
      // Retrofit; a larger body is cut off only in the log.
      ResponseBody responseBody = response.peekBody(1024 * 1024);
      // The elapsed time is the nanosecond difference divided by 1e6; for example, 12,345,678 ns
      // prints as 12.3ms.
      LogUtil.logError(String.format("接收响应: [%s] %n返回json:【%s】 %.1fms", response.request().url(),
          responseBody.string(), (t2 - t1) / 1e6d));
      return response;
    }
  }
}
