/*
 * Forwards analytics calls to StatService, TCAgent and SensorsDataAPI on an RxJava io-scheduler
 * thread, and drops them when EnvConfig.isDev() is true. Each public method follows the same
 * pattern: read the dev flag on the caller's thread, wrap the SDK calls in an Observable that
 * emits nothing, then subscribe on Schedulers.io() with no observer, so the caller returns at once
 * and never sees results or errors. onResume and onPause pass the Activity to the lifecycle hooks
 * of both SDKs.
 */
package com.ixvevik.sineo.library.util;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tendcloud.tenddata.TCAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * 数据统计
 */
public class AnalyticsUtil {

    /**
     * Event
     */
    public static void onEvent(final Context context, final String eventId, final String label) {
        // The flag is read here, before scheduling, so the check uses the environment at call time
        // rather than when the io thread runs.
        final boolean isDev = EnvConfig.isDev();
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) {
                // The emitter is never called, so the stream neither emits nor completes; the SDK
                // calls are its only effect.
                if (!isDev) {
                    StatService.onEvent(context, eventId, label);
                    TCAgent.onEvent(context, eventId, label);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }


    /**
     * SensorsData Event
     */
    public static void trackSensorsEvent(final String key, final JSONObject value) {

        // Logging happens before the dev check, so events reach the debug log even when they are
        // not sent; value must be non-null because toString() runs here on the caller's thread.
        LogUtil.logDebug( "onSensorsDataTrack,key=" + key + "  ;value= " + value.toString());
        final boolean isDev = EnvConfig.isDev();
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) {
                if (!isDev) {
                    SensorsDataAPI.sharedInstance().track(key, value);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Activity恢复
     */
    public static void onResume(final Activity activity) {
        final boolean isDev = EnvConfig.isDev();
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) {
                if (!isDev) {
                    StatService.onResume(activity);
                    TCAgent.onResume(activity);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Activity暂停
     */
    public static void onPause(final Activity activity) {
        final boolean isDev = EnvConfig.isDev();
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) {
                if (!isDev) {
                    StatService.onPause(activity);
                    TCAgent.onPause(activity);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

}
