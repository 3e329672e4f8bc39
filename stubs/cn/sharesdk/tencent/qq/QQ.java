/*
 * Stand-in for ShareSDK (cn.sharesdk.tencent.qq.QQ), which is not served here: the platform name
 * for ShareSDK.getPlatform.
 */
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
