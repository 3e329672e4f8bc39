/*
 * Lighter activity base with no toolbar and no fragment delegate: it closes redundant launcher
 * starts, fetches the input method service once, logs lifecycle steps, and reports resume and
 * pause to AnalyticsUtil.
 */
package com.ixvevik.sineo.library.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixvevik.sineo.library.util.AnalyticsUtil;
import com.ixvevik.sineo.library.util.LogUtil;

public abstract class BaseFragmentActivity extends FragmentActivity {
    public InputMethodManager inputMethodManager;
    private BaseFragmentActivity self;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不是任务栈根且由桌面入口启动时，直接关闭
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            if (intent != null) {
                final String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        self = this;
        // Fetched once and exposed publicly to subclasses; onDestroy drops the reference.
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        LogUtil.logError("\n onCreate:" + getClass().getSimpleName() + "********************* BaseFragmentActivity");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // AnalyticsUtil receives paired onResume and onPause calls with this activity.
        AnalyticsUtil.onResume(this);
        LogUtil.logError("onResume:" + getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtil.onPause(this);
    }

    @Override
    protected void onDestroy() {
        LogUtil.logError("onDestroy:" + getClass().getSimpleName());
        super.onDestroy();
        // Cleared after super.onDestroy, so subclass code that runs later sees null.
        if (inputMethodManager != null) {
            inputMethodManager = null;
        }
    }


    /**
     * 标题栏左侧点击，关闭页面
     */
    public void onTitleLeft(View v) {
        // Takes a View so that a layout can bind it through android:onClick; it only finishes the
        // activity.
        finish();
    }
}
