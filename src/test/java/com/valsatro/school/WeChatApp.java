/*
 * Fakes the WeChat app for Robolectric tests of the SDK-based sign-in. install registers a package
 * whose signature matches the one the SDK compares against. request drains started activities
 * until the app's outgoing auth request to WeChat's entry stub appears. answer builds an auth
 * response and delivers it through the SDK channel, so the app's WXEntryActivity receives it.
 * install must run before any sign-in, and request and answer both consume the same
 * started-activity queue.
 */
package com.valsatro.school;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valsatro.school.wxapi.WXEntryActivity;

import org.robolectric.RuntimeEnvironment;

/** The WeChat app on the device, as the sign-in SDK sees it: installed, and answering an auth request. */
final class WeChatApp {
    private WeChatApp() {
    }

    /** Installs com.tencent.mm with the signature the SDK checks (WXApiImplComm's own constant). */
    static void install() throws Exception {
        // Reads the SDK's private constant by reflection, so the fake signature always equals
        // whatever value the SDK checks against.
        java.lang.reflect.Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) signature.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        // Registering the package through the shadow package manager is what lets
        // createPackageContext for this package name succeed in answer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * WeChat's answer to the app's auth request, sent through the SDK's own channel to the app's
     * WXEntryActivity, which is started from it; the code names the signed-in WeChat account.
     */
    static WXEntryActivity answer(String code) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        // A null code stands for a user who cancelled: the error code becomes cancel and the code
        // stays null; any non-null code is reported as success.
        resp.errCode = code == null ? SendAuth.Resp.ErrCode.ERR_USER_CANCEL : SendAuth.Resp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "wk_school";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXEntryActivity";
        args.bundle = bundle;
        args.token = "com.tencent.mm.openapi.token";
        // The SDK sends from a context of WeChat's package, so the message arrives as if WeChat
        // sent it.
        Context weChat = app.createPackageContext("com.tencent.mm", 0);
        MMessageActV2.send(weChat, args);
        // WeChat marks its answers with its token under this key.
        Intent sent = started(args.targetClassName).putExtra("wx_token_key", args.token);
        // Robolectric only records the start, so the test opens WXEntryActivity itself with the
        // recorded intent after adding the token extra.
        return AppRun.open(WXEntryActivity.class, sent);
    }

    /** The app's request to WeChat (the SDK sends it from a background thread), waiting up to 5 s. */
    static Intent request() {
        // A one-element array lets the polling lambda keep the intent it found, since a lambda
        // cannot assign a local variable.
        Intent[] found = new Intent[1];
        // Once an intent is found, the first clause short-circuits, so later polls stop draining
        // the queue.
        AppRun.until(() -> found[0] != null || (found[0] = started("com.tencent.mm.plugin.base.stub.WXEntryActivity")) != null);
        return found[0];
    }

    /**
     * Pops started activities off the application's queue until one targets className. Every
     * intent before the match is consumed and lost, and a null result means the whole queue was
     * emptied.
     */
    private static Intent started(String className) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && className.equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }
}
