/*
 * Base for screens that put each subclass layout under a shared toolbar, run a fixed set of init
 * hooks, offer a loading dialog and toasts, and host Fragmentation fragments. onCreate first feeds
 * the fragment delegate and may finish early when the launcher starts a task that is already
 * running. It then sets the content through the overridden setContentView, binds the toolbar
 * views, and runs initViews, initParams, initData and initListeners in that order. The toolbar
 * view fields, the lazily built dialog and the toast helpers are shared state: the title and icon
 * setters and the back button use the view fields, and onDestroy cancels the toasts. Lifecycle,
 * touch and back events are forwarded to the SupportActivityDelegate.
 */
package com.ixvevik.sineo.library.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvevik.sineo.library.R;
import com.ixvevik.sineo.library.callback.PayCallback;
import com.ixvevik.sineo.library.util.LogUtil;
import com.ixvevik.sineo.library.util.ToastHolder;
import com.ixvevik.sineo.library.util.ToastUtil;
import com.ixvevik.sineo.library.widget.LoadingDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import me.yokeyword.fragmentation.ISupportActivity;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivityDelegate;
import me.yokeyword.fragmentation.SupportHelper;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Activity 基类: <br/>
 * 提供Fragment容器
 */
public abstract class BaseActivity extends AppCompatActivity implements PayCallback, ISupportActivity {
    /**
     * 加载对话框
     */
    private LoadingDialog loadingDialog;
    /**
     * 消息提示助手
     */
    private ToastHolder toastHelper;
    /**
     * Created on the first showErrorToast call that reaches it, and cancelled in onDestroy if it
     * exists.
     */
    private ToastUtil errorToastHelper;


    /**
     * toolbar 公用布局控件
     */
    private Toolbar toolbar;
    /**
     * These fields are filled only by initToolbar. They stay null when the toolbar is off
     * or the layout lacks a view; the setters below then only log.
     */
    private TextView mainTitle;
    private TextView subTitle;
    private ImageView mainIcon;
    private ImageView subIcon;
    private ImageView backPressedIcon;
    private ImageView bottomLine;

    /**
     * One Fragmentation delegate bound to this activity; the overrides below forward onCreate,
     * onPostCreate, onDestroy, touch and back events to it.
     */
    final SupportActivityDelegate delegate = new SupportActivityDelegate(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logDebug("onCreate:" + getClass().getSimpleName() + "************************* BaseActivity");

        // The delegate gets onCreate before the early-finish check, so it is called even when the
        // activity closes at once.
        delegate.onCreate(savedInstanceState);

        // When this activity is not the task's root and the intent is the launcher's MAIN action,
        // it finishes and returns before any layout or init hook runs, so subclasses get no
        // initViews call in that case.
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
        // Goes through the override below, which may wrap the layout with the toolbar; it must run
        // before initToolbar, whose lookups need the content view in place.
        setContentView(getLayoutId());
        // 判定是否显示了toolbar
        if (isShowToolbar()) {
            // 初始化toolbar控件
            initToolbar();
        }

        // The four hooks run once, in this order, after the toolbar fields are bound, so initViews
        // can already call setMainTitle.
        initViews();
        initParams();
        initData();
        initListeners();
    }


    @Override
    protected void onStart() {
        super.onStart();

        LogUtil.logDebug("onStart:" + getClass().getSimpleName() + "************************* BaseActivity");
        // toolbar is non-null only when initToolbar found it. This runs on every onStart
        // and sets the click listener again each time.
        if (toolbar != null) {
            // The back icon is shown and wired only while the subclass keeps isBackPressedEnabled
            // returning true.
            if (isBackPressedEnabled()) {
                showBackButton();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtil.logDebug("onResume:" + getClass().getSimpleName() + "************************* BaseActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.logDebug("onPause:" + getClass().getSimpleName() + "************************* BaseActivity");
    }

    @Override
    protected void onStop() {
        LogUtil.logDebug("onStop:" + getClass().getSimpleName() + "************************* BaseActivity");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogUtil.logDebug("onDestroy:" + getClass().getSimpleName() + "************************* BaseActivity");
        // Pending toasts from either helper are cancelled; a helper that was never used is still
        // null and is skipped.
        if (toastHelper != null) {
            toastHelper.cancelToast();
        }
        if (errorToastHelper != null) {
            errorToastHelper.cancelToast();
        }

        delegate.onDestroy();

        super.onDestroy();
    }

    /**
     * 重写该方法，所有子Activity允许共用一个Toolbar
     * 判定是否需要设置一个Toolbar
     */
    @Override
    public void setContentView(int layoutResID) {
        // A zero id means getLayoutId supplied no layout, so creation fails fast with a
        // RuntimeException.
        if (layoutResID == 0) {
            throw new RuntimeException("layoutResID==-1 have u create your layout?");
        }
        // getToolbarLayoutId returns a fixed layout resource, so this branch follows
        // isShowToolbar.
        if (isShowToolbar() && getToolbarLayoutId() != -1) {
            LogUtil.logDebug("########## setContentView showToolBar");
            // Toolbar path: layout_base is inflated without a parent, its ViewStub vs_toolbar is
            // replaced by the toolbar layout, and the subclass layout is attached inside
            // base_fl_container, so every such screen gets the same toolbar above its own content.
            View contextView = LayoutInflater.from(this).inflate(R.layout.layout_base, null, false);
            ViewStub viewStub = (ViewStub) contextView.findViewById(R.id.vs_toolbar);
            FrameLayout frameLayout = (FrameLayout) contextView.findViewById(R.id.base_fl_container);
            viewStub.setLayoutResource(getToolbarLayoutId());
            viewStub.inflate();
            LayoutInflater.from(this).inflate(layoutResID, frameLayout, true);
            // This calls the View overload of setContentView, not this method again.
            setContentView(contextView);
        } else {
            LogUtil.logDebug("########## setContentView not showToolBar");
            // Without a toolbar the layout is set as it is and initToolbar is not called, so the
            // title and icon fields stay null.
            super.setContentView(layoutResID);
        }
    }


    protected abstract int getLayoutId();

    /***
     * 判定是否需要显示Toolbar，默认显示
     * 子类如不需要显示Toolbar的，则重写该方法
     * 默认资源布局 layout_app_toolbar
     */
    public boolean isShowToolbar() {
        return true;
    }

    protected abstract void initViews();

    protected abstract void initParams();

    protected abstract void initData();

    protected abstract void initListeners();

    /**
     * Shows the loading dialog and creates it on first use; any exception from building or showing
     * it is swallowed, so a failure just leaves no dialog on screen.
     */
    @Override
    public void onStart2() {
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Hides the loading dialog; if none exists yet, one is created first and then dismissed.
     * Exceptions are swallowed as in onStart2.
     */
    @Override
    public void onFinish() {
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Shows the message through one ToastHolder that is kept for the activity's lifetime and
     * cancelled in onDestroy.
     */
    @Override
    public void onError2(String message) {
        if (toastHelper == null) {
            toastHelper = new ToastHolder();
        }
        toastHelper.showToast(this, message);
    }

    /**
     * 显示错误信息Toast
     */
    public void showErrorToast(int errorCode) {
        if (errorToastHelper == null) {
            errorToastHelper = new ToastUtil();
        }
        // Code 20000 is only logged and never toasted; any other code, for example 404, goes to
        // ToastUtil.showErrorToast with this activity as context.
        if (20000 == errorCode) {
            LogUtil.logDebug("showErrorToast --- >>> TOKEN_EXPIRED_EXCEPTION");
        } else {
            errorToastHelper.showErrorToast(this, errorCode);
        }
    }

    /**
     * All lookups are limited to appbar_layout; if it is missing, every toolbar field stays null
     * and the setters below only log. The toolbar becomes the support action bar with its built-in
     * title blanked, and text is placed in tb_main_title through setMainTitle.
     */
    private void initToolbar() {
        AppBarLayout appBar = (AppBarLayout) findViewById(R.id.appbar_layout);
        if (appBar != null) {
            toolbar = (Toolbar) appBar.findViewById(R.id.toolbar);
            mainTitle = (TextView) appBar.findViewById(R.id.tb_main_title);
            subTitle = (TextView) appBar.findViewById(R.id.tb_sub_title);
            mainIcon = (ImageView) appBar.findViewById(R.id.tb_main_icon);
            subIcon = (ImageView) appBar.findViewById(R.id.tb_sub_icon);
            backPressedIcon = (ImageView) appBar.findViewById(R.id.tb_back_pressed);
            bottomLine = (ImageView) appBar.findViewById(R.id.bottom_line);

            if (toolbar != null) {
                //设置toolbar默认显示标题
                toolbar.setTitle("");
                setSupportActionBar(toolbar);
            }
        }
    }

    /**
     * Fixed toolbar layout that setContentView swaps into the ViewStub of layout_base.
     */
    private int getToolbarLayoutId() {
        return R.layout.layout_app_toolbar;
    }

    /**
     * 显示返回按钮，点击时执行返回
     */
    private void showBackButton() {
        // Runs from onStart only when the toolbar was found; the icon comes from the same appbar
        // lookup and is used without a null check, so the toolbar layout must provide
        // tb_back_pressed.
        backPressedIcon.setVisibility(View.VISIBLE);
        backPressedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Back goes through onBackPressed first, and then the click is reported to the
                // analytics click tracker.
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Subclasses return false to keep the back icon hidden; onStart checks this on every start.
     */
    protected boolean isBackPressedEnabled() {
        return true;
    }

    /***** title start ***/
    public TextView getMainTitle() {
        // Falls back to a new findViewById when initToolbar did not set the field; that lookup
        // returns null if the layout has no tb_main_title.
        if (mainTitle == null) {
            return (TextView) findViewById(R.id.tb_main_title);
        }
        return mainTitle;
    }

    /**
     * Makes the title visible and sets its text; with no bound view it only logs, so when
     * isShowToolbar is false this has no visible effect.
     */
    public void setMainTitle(String msg) {
        if (this.mainTitle != null) {
            this.mainTitle.setVisibility(View.VISIBLE);
            this.mainTitle.setText(msg);
        } else {
            LogUtil.logDebug("setMainTitle err : mainTitle == null ********************");
        }
    }

    public TextView getSubTitle() {
        if (subTitle == null) {
            return (TextView) findViewById(R.id.tb_sub_title);
        }
        return subTitle;
    }

    /**
     * Same pattern as setMainTitle, applied to tb_sub_title.
     */
    public void setSubTitle(String msg) {
        if (this.subTitle != null) {
            this.subTitle.setVisibility(View.VISIBLE);
            this.subTitle.setText(msg);
        } else {
            LogUtil.logDebug("setSubTitle err : subTitle == null ********************");
        }
    }

    public ImageView getMainIcon() {
        if (mainIcon == null) {
            return (ImageView) findViewById(R.id.tb_main_icon);
        }
        return mainIcon;
    }

    /**
     * Sets res as the icon's background, not its image source, and makes the icon visible; with no
     * bound view it only logs.
     */
    public void setMainIcon(int res) {
        if (this.mainIcon != null) {
            this.mainIcon.setVisibility(View.VISIBLE);
            this.mainIcon.setBackgroundResource(res);
        } else {
            LogUtil.logDebug("setMainIcon err : mainIcon == null ********************");
        }
    }

    /** end **/


    @Override
    public SupportActivityDelegate getSupportDelegate() {
        // ISupportActivity requires this accessor; it exposes the single delegate that all the
        // forwards below use.
        return delegate;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        delegate.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The delegate sees each touch first; if it returns true, the event counts as consumed and
        // normal dispatch is skipped.
        return delegate.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressedSupport() {
        // Back handling is left entirely to the delegate; this method does not call super.
        delegate.onBackPressedSupport();
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        return delegate.getFragmentAnimator();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return delegate.onCreateFragmentAnimator();
    }

    /**
     * 加载根Fragment
     *
     * @param containerId 容器id
     */
    public void loadRootFragment(int containerId, @NonNull ISupportFragment toFragment) {
        // containerId must name a view in this activity's layout that will hold the fragment.
        delegate.loadRootFragment(containerId, toFragment);
    }

    /**
     * 加载多个同级根Fragment
     */
    public void loadMultipleRootFragments(int containerId, int showPosition, ISupportFragment... toFragments) {
        delegate.loadMultipleRootFragment(containerId, showPosition, toFragments);
    }

    /**
     * show一个Fragment,hide一个Fragment
     */
    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        delegate.showHideFragment(showFragment, hideFragment);
    }

    /**
     * 获取栈内的fragment对象
     */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        // Searches by class in this activity's support FragmentManager, not in any child manager.
        return SupportHelper.findFragment(getSupportFragmentManager(), fragmentClass);
    }
}
