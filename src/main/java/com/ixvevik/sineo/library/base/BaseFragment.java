/*
 * Base for fragments that keeps its root view, runs a fixed set of init hooks, offers
 * loading-dialog and toast helpers, and forwards lifecycle and visibility events to a
 * Fragmentation SupportFragmentDelegate. onAttach stores the host both as a BaseActivity and as
 * the delegate's activity. onCreateView inflates the layout once but calls initViews on every
 * call, and onActivityCreated then runs initParams, initData and initListeners. Error codes are
 * passed up to the host's showErrorToast, while plain messages and the dialog use this fragment's
 * own helpers with the host as context.
 */
package com.ixvevik.sineo.library.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.ixvevik.sineo.library.callback.PayCallback;
import com.ixvevik.sineo.library.util.LogUtil;
import com.ixvevik.sineo.library.util.ToastHolder;
import com.ixvevik.sineo.library.widget.LoadingDialog;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.SupportFragmentDelegate;
import me.yokeyword.fragmentation.SupportHelper;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Fragment 基类
 */
public abstract class BaseFragment extends SupportFragment implements PayCallback, ISupportFragment {
    /**
     * 加载对话框
     */
    private LoadingDialog loadingDialog;
    /**
     * 消息提示助手
     */
    private ToastHolder toastHelper;
    /**
     * 缓存的根布局
     */
    protected View rootView;

    /**
     * 引用父Activity
     */
    protected BaseActivity activity;
    /**
     * Activity taken from the delegate in onAttach; the dialog and toast helpers use it as their
     * Context, so they need the fragment to be attached.
     */
    protected FragmentActivity supportActivity;


    /**
     * One delegate per fragment; every Fragmentation callback below forwards to it.
     */
    final SupportFragmentDelegate delegate = new SupportFragmentDelegate(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtil.logDebug("onAttach:" + getClass().getSimpleName() + "************************* BaseFragment");
        // The host must be a BaseActivity, otherwise this cast throws ClassCastException and
        // attaching fails.
        this.activity = (BaseActivity) activity;

        delegate.onAttach(activity);
        // Read from the delegate right after it has been attached to the activity.
        supportActivity = delegate.getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logDebug("onCreate:" + getClass().getSimpleName() + "************************* BaseFragment");

        delegate.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.logDebug("onCreateView:" + getClass().getSimpleName() + "************************* BaseFragment");
        // rootView is not cleared in onDestroyView, so when the view is requested again the same
        // inflated tree is reused and getLayoutId is not read again.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除,否则会发生这个rootview已经有parent错误
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // initViews runs on every onCreateView call, including when rootView was reused, so
        // subclasses may receive repeated calls on the same views.
        initViews(rootView, savedInstanceState);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.logDebug("onActivityCreated:" + getClass().getSimpleName() + "************************* BaseFragment");
        // The delegate comes first; the remaining hooks run here rather than in onCreateView, once
        // the host activity has been created.
        delegate.onActivityCreated(savedInstanceState);


        initParams();
        initData();
        initListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.logDebug("onStart:" + getClass().getSimpleName() + "************************* BaseFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logDebug("onResume:" + getClass().getSimpleName() + "************************* BaseFragment");
        delegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.logDebug("onPause:" + getClass().getSimpleName() + "************************* BaseFragment");
        delegate.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.logDebug("onStop:" + getClass().getSimpleName() + "************************* BaseFragment");
    }

    @Override
    public void onDestroyView() {
        LogUtil.logDebug("onDestroyView:" + getClass().getSimpleName() + "************************* BaseFragment");

        // The delegate is notified before super.onDestroyView, while the view is still attached.
        delegate.onDestroyView();

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogUtil.logDebug("onDestroy:" + getClass().getSimpleName() + "************************* BaseFragment");
        // Cancels a pending toast; the loading dialog is not touched here.
        if (toastHelper != null) {
            toastHelper.cancelToast();
        }

        delegate.onDestroy();

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        LogUtil.logDebug("onDetach:" + getClass().getSimpleName() + "************************* BaseFragment");
        super.onDetach();
    }


    /**
     * 获得布局资源ID，子Fragment 必须重写该方法
     */
    protected abstract int getLayoutId();

    /**
     * 在onCreateView()中、getLayoutId()之后运行此方法
     *
     * @param parentView         根布局
     * @param savedInstanceState 保存的状态
     */
    protected abstract void initViews(View parentView, Bundle savedInstanceState);

    /**
     * 在initViews(View parentView, Bundle savedInstanceState)之后、initData()之前运行此方法
     */
    protected abstract void initParams();

    /**
     * 在initParams()后运行此方法
     */
    protected abstract void initData();

    /**
     * 在initData()后运行此方法
     */
    protected abstract void initListeners();

    /**
     * 消息提示
     */
    @Override
    public void onError2(String message) {
        // The toast uses supportActivity as its context, which is set in onAttach.
        if (toastHelper == null) {
            toastHelper = new ToastHolder();
        }
        toastHelper.showToast(supportActivity, message);
    }

    /**
     * 显示错误信息Toast
     */
    protected final void showErrorToast(int errorCode) {
        // Does nothing beyond a log when detached; otherwise the host BaseActivity decides, and
        // there code 20000 is only logged.
        if (getActivity() == null) {
            LogUtil.logDebug("showErrorToast, getActivity() == null");
            return;
        }
        if (activity != null) {
            activity.showErrorToast(errorCode);
        }
    }


    @Override
    public void onStart2() {
        // Created lazily against supportActivity outside the try, so only exceptions from show are
        // swallowed; in BaseActivity the construction is also inside the try.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(supportActivity);
        }
        try {
            loadingDialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onFinish() {
        // Dismisses the dialog, creating one first if none exists; exceptions from dismiss are
        // swallowed.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(supportActivity);
        }
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {
        }
    }


    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return delegate;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The delegate writes its own state into the same bundle after the default save.
        delegate.onSaveInstanceState(outState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden-state and user-visible changes are passed on to feed the delegate's visibility
        // tracking.
        delegate.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        delegate.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The delegate supplies the transition animation instead of the default.
        return delegate.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onEnterAnimationEnd(Bundle bundle) {
        delegate.onEnterAnimationEnd(bundle);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle bundle) {
        delegate.onLazyInitView(bundle);
    }


    @Override
    public void onSupportVisible() {
        // Visibility changes are logged with the class name before the delegate handles them.
        LogUtil.logDebug("\n onSupportVisible:" + getClass().getSimpleName());
        delegate.onSupportVisible();
    }

    @Override
    public void onSupportInvisible() {
        LogUtil.logDebug("\n onSupportInvisible:" + getClass().getSimpleName());
        delegate.onSupportInvisible();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return delegate.onCreateFragmentAnimator();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returns the delegate's result; true means this fragment consumed the back press.
        return delegate.onBackPressedSupport();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        delegate.onFragmentResult(requestCode, resultCode, data);
    }


    @Override
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        // Loads the given fragments into a container within this fragment's view, through the
        // delegate.
        delegate.loadMultipleRootFragment(containerId, showPosition, toFragments);
    }

    @Override
    public void showHideFragment(ISupportFragment from, ISupportFragment to) {
        delegate.showHideFragment(from, to);
    }


    @Override
    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        // Searches only the child FragmentManager, so fragments owned by the host activity are not
        // found here.
        return SupportHelper.findFragment(getChildFragmentManager(), fragmentClass);
    }
}
