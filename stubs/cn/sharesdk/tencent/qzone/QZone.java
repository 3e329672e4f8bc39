/*
 * Stand-in for ShareSDK (cn.sharesdk.tencent.qzone.QZone), which is not served here: the platform name
 * for ShareSDK.getPlatform.
 */
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
