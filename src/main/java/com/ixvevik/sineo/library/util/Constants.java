/*
 * Holds only string constants and no logic.
 */
package com.ixvevik.sineo.library.util;

/**
 * Analytics event ids: the first group goes to AnalyticsUtil.onEvent, the EVENT_ group to
 * AnalyticsUtil.trackSensorsEvent.
 */
public class Constants {
    /**
     * Compile-time constants are copied into the classes that use them, so a changed value takes
     * effect only after those classes are recompiled. The string values, not the field names, are
     * what reach AnalyticsUtil.
     */
    public static final String ORDER_LIST_RETURN_CAR = "order_list_return_car";
    public static final String ORDER_LIST_PREPAY = "order_list_prepay";
    public static final String ORDER_DETAIL_RENEW = "order_detail_renew";
    public static final String ORDER_DETAIL_CUSTOMER_SERVICE = "order_detail_customer_service";
    public static final String ORDER_DETAIL_CANCEL = "order_detail_cancel";
    public static final String ORDER_DETAIL_RETURN_CAR = "order_detail_return_car";
    public static final String ORDER_SUCCESS = "order_success";

    public static final String EVENT_COMMENT_PARTY = "E_CommentParty";
    public static final String EVENT_RELET = "E_Relet";
    public static final String EVENT_RETURN_CAR_IN_ADVANCE = "E_ReturnCarInAdvance";
}
