/*
 * Declares the main API's endpoints as a Retrofit interface, which ApiManager.getApiService turns
 * into a working proxy. Every method is a form-encoded POST whose fields come from the single Map
 * argument, and every method returns an RxJava2 Observable of a result bean parsed by ApiManager's
 * Gson converter. Nothing is sent until the Observable is subscribed. A 2xx response is emitted as
 * one item, while a non-2xx status arrives in onError as an HttpException, which ResultObserver
 * maps to ApiException codes. The Map parameter type matches the HashMap that
 * ApiManager.signRequest returns.
 */
package com.ixvevik.sineo.library.network;

import com.ixvevik.sineo.library.base.BaseResult;
import com.ixvevik.sineo.library.bean.AccountResult;
import com.ixvevik.sineo.library.bean.AdInfoResult;
import com.ixvevik.sineo.library.bean.AddCouponsResult;
import com.ixvevik.sineo.library.bean.AliYunUserTokenResult;
import com.ixvevik.sineo.library.bean.CalcResult;
import com.ixvevik.sineo.library.bean.CarTypeDetailResult;
import com.ixvevik.sineo.library.bean.CarTypeResult;
import com.ixvevik.sineo.library.bean.CfgMainResult;
import com.ixvevik.sineo.library.bean.CheckModifyOrderResult;
import com.ixvevik.sineo.library.bean.CheckVersionResult;
import com.ixvevik.sineo.library.bean.CouponsResult;
import com.ixvevik.sineo.library.bean.GetWkrecordsResult;
import com.ixvevik.sineo.library.bean.LoginResult;
import com.ixvevik.sineo.library.bean.MainServiceContentResult;
import com.ixvevik.sineo.library.bean.MainServiceTitleResult;
import com.ixvevik.sineo.library.bean.MessageResult;
import com.ixvevik.sineo.library.bean.OpenCitiesResult;
import com.ixvevik.sineo.library.bean.OrderDetailResult;
import com.ixvevik.sineo.library.bean.OrderModifyResult;
import com.ixvevik.sineo.library.bean.OrderPayResult;
import com.ixvevik.sineo.library.bean.OrderShareResult;
import com.ixvevik.sineo.library.bean.OrdersResult;
import com.ixvevik.sineo.library.bean.PayQueryResult;
import com.ixvevik.sineo.library.bean.RechargeResult;
import com.ixvevik.sineo.library.bean.SchoolsResult;
import com.ixvevik.sineo.library.bean.SiteInfoCommentResult;
import com.ixvevik.sineo.library.bean.SiteInfoResult;
import com.ixvevik.sineo.library.bean.SubmitOrderResult;
import com.ixvevik.sineo.library.bean.ThirdPartyBindResult;
import com.ixvevik.sineo.library.bean.ThirdPartyDetailResult;
import com.ixvevik.sineo.library.bean.UserInfoResult;
import com.ixvevik.sineo.library.bean.VerificationCodeResult;
import com.ixvevik.sineo.library.bean.WeChatCheckResult;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Paths without a leading slash are resolved against the base URL from EnvConfig and keep its
 * path; a path that starts with "/" is resolved from the host root instead. Each Map entry becomes
 * one form field. Retrofit rejects the call with an IllegalArgumentException if the map, or any
 * key or value in it, is null. The explicit Content-Type header replaces the form type Retrofit
 * would otherwise set on the body, adding the utf-8 charset. Changing or dropping the header on
 * one method affects only that method's request.
 */
public interface ApiService {

  /**
   * 登录
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "user/login")
  Observable<LoginResult> login(@FieldMap Map<String, String> createParams);

  /**
   * 获取验证码
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "user/sms/send_vcode")
  Observable<VerificationCodeResult> sendVerificationCode(
      @FieldMap Map<String, String> createParams);


  /**
   * Posts to the city activity banner path and parses the reply as CfgMainResult. As with the
   * other methods, the whole field set arrives as one map, so the caller alone decides which
   * fields are sent. The Observable's type parameter is what Gson deserializes the body into, so
   * the bean named here must match the reply's JSON shape.
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "activities/ad/banner/get_city_activity")
  Observable<CfgMainResult> getCityActivityBanner(@FieldMap Map<String, String> createParams);


  /**
   * 获取驾校列表
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "school/info/get_list")
  Observable<SchoolsResult> getSchools(@FieldMap Map<String, String> createParams);

  /**
   * 根据学校和城市获取车型信息
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "cartype/school/get_list_app")
  Observable<CarTypeResult> getSchoolCarTypes(@FieldMap Map<String, String> createParams);

  /**
   * 获取车型详情
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "cartype/get_detail")
  Observable<CarTypeDetailResult> getCarTypeDetail(@FieldMap Map<String, String> createParams);


  /**
   * Site details come back as SiteInfoResult. Because the body is sent as form fields rather than
   * JSON, LoggingInterceptor can URL-decode it and log the fields readably when this call runs.
   * Gson fills only the bean fields whose names match keys in the reply.
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "site/get_detail")
  Observable<SiteInfoResult> getSiteDetail(@FieldMap Map<String, String> createParams);

  /**
   * Order marks are parsed into SiteInfoCommentResult. The Gson converter maps only the fields
   * whose names match and ignores unknown keys. A reply shaped differently therefore leaves bean
   * fields at their defaults instead of failing the call.
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "order/get_marks")
  Observable<SiteInfoCommentResult> getOrderMarks(@FieldMap Map<String, String> createParams);

  /**
   * Creates an order and returns SubmitOrderResult. Each subscription to the returned Observable
   * runs its own HTTP call, so subscribing twice sends the order request twice. One subscription
   * per order keeps it to a single request.
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "order/add")
  Observable<SubmitOrderResult> addOrder(@FieldMap Map<String, String> createParams);


  /**
   * 学校认证
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "user/school/auth")
  Observable<BaseResult> authSchool(@FieldMap Map<String, String> createParams);


  /**
   * 学校补录和修改订单
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "order/school/update")
  Observable<BaseResult> updateSchoolOrder(@FieldMap Map<String, String> createParams);



  /**
   * Payment queries return PayQueryResult. As with every method here, a failure that the server
   * reports inside a 2xx body still reaches onNext. Only the result code that ResultObserver
   * checks tells such a failure apart from success; a "0" code counts as success.
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "pay/query")
  Observable<PayQueryResult> queryPay(@FieldMap Map<String, String> createParams);
  /**
   * 查询账户余额
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "account/get_amount")
  Observable<AccountResult> getAccountAmount(@FieldMap Map<String, String> createParams);


  /**
   * 获取支付信息
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "order/pay")
  Observable<OrderPayResult> payOrder(@FieldMap Map<String, String> createParams);

  /**
   * 确认充值
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "account/recharge")
  Observable<RechargeResult> recharge(@FieldMap Map<String, String> createParams);

  /**
   * 查看有无未读信息
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "user/message/unread")
  Observable<UserInfoResult> getUnreadMessages(@FieldMap Map<String, String> createParams);

  /**
   * 查询消息
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "user/message/search")
  Observable<MessageResult> searchMessages(@FieldMap Map<String, String> createParams);

  /**
   * 信息标记已读
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "user/message/status")
  Observable<BaseResult> updateMessageStatus(@FieldMap Map<String, String> createParams);

  /**
   * 查询账户金额变动列表
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "account/wkcoin/get_records")
  Observable<GetWkrecordsResult> getWkcoinRecords(@FieldMap Map<String, String> createParams);


  /**
   * 查询活动中心数据
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "activities/ad/banner/get_ad_info")
  Observable<AdInfoResult> getAdInfo(@FieldMap Map<String, String> createParams);


  /**
   * 请求服务分类列表
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "worksheet/help/category/get_list_app")
  Observable<MainServiceTitleResult> getHelpCategories(@FieldMap Map<String, String> createParams);


  /**
   * 请求服务内容列表
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "worksheet/help/content/get_list_app")
  Observable<MainServiceContentResult> getHelpContents(@FieldMap Map<String, String> createParams);

  /**
   * 提交Worksheet
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "worksheet/worksheet/add")
  Observable<BaseResult> addWorksheet(@FieldMap Map<String, String> createParams);


  /**
   * 获取用户信息
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "user/get_detail")
  Observable<UserInfoResult> getUserDetail(@FieldMap Map<String, String> createParams);


  /**
   * 更新用户资料
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "user/update")
  Observable<BaseResult> updateUser(@FieldMap Map<String, String> createParams);


  /**
   * 获取阿里云token
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "user/aliyun/token")
  Observable<AliYunUserTokenResult> getAliyunToken(@FieldMap Map<String, String> createParams);

  /**
   * 检查第三方类型、userID是否被绑定
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "user/thirdparty/check")
  Observable<WeChatCheckResult> checkThirdParty(@FieldMap Map<String, String> createParams);


  /**
   * 检查第三方类型详细信息
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "user/thirdparty/get_detail")
  Observable<ThirdPartyDetailResult> getThirdPartyDetail(@FieldMap Map<String, String> createParams);


  /**
   * 绑定第三方账号
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "user/thirdparty/binding")
  Observable<ThirdPartyBindResult> bindThirdParty(@FieldMap Map<String, String> createParams);


  /**
   * 解绑第三方账号
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "user/thirdparty/unbinding")
  Observable<BaseResult> unbindThirdParty(@FieldMap Map<String, String> createParams);


  /**
   * 检查版本
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "system/version/check_school")
  Observable<CheckVersionResult> checkVersion(@FieldMap Map<String, String> createParams);

  /**
   * 获取订单列表
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "order/get_orders")
  Observable<OrdersResult> getOrders(@FieldMap Map<String, String> createParams);

  /**
   * 获取订单详细信息
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "order/get_detail")
  Observable<OrderDetailResult> getOrderDetail(@FieldMap Map<String, String> createParams);

  /**
   * 获取订单分享信息
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "order/get_share")
  Observable<OrderShareResult> getOrderShare(@FieldMap Map<String, String> createParams);
  /**
   * 计算订单金额
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "order/calc")
  Observable<CalcResult> calcOrder(@FieldMap Map<String, String> createParams);


  /**
   * 修改订单
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "order/modify")
  Observable<OrderModifyResult> modifyOrder(@FieldMap Map<String, String> createParams);

  /**
   * 删除订单
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "order/delete")
  Observable<BaseResult> deleteOrder(@FieldMap Map<String, String> createParams);

  /**
   * 取消续租
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "order/history/relet_cancel")
  Observable<BaseResult> cancelRelet(@FieldMap Map<String, String> createParams);

  /**
   * 订单修改前检查订单是否可以修改
   */

  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "/order/modify_check")
  Observable<CheckModifyOrderResult> checkModifyOrder(@FieldMap Map<String, String> createParams);


  /**
   * 查询优惠券列表
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "account/coupon/get_coupons")
  Observable<CouponsResult> getCoupons(@FieldMap Map<String, String> createParams);

  /**
   * 添加优惠券
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "account/coupon/active")
  Observable<AddCouponsResult> activateCoupon(@FieldMap Map<String, String> createParams);


  /**
   * 查询钱包
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "account/get_amount")
  Observable<AccountResult> getAccountBalance(@FieldMap Map<String, String> createParams);

  /**
   * Open cities come back as OpenCitiesResult. This path has no leading slash, so it is appended
   * to the base URL's path like most paths here. The modify-check path above is the only one in
   * this interface written with a leading slash, and it resolves from the host root.
   */
  @Headers(value = {"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
  @FormUrlEncoded
  @POST(value = "school/city/get_list_all")
  Observable<OpenCitiesResult> getOpenCities(@FieldMap Map<String, String> createParams);
}
