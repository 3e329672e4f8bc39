/*
 * Adds to BaseFragment a presenter of type P that the subclass creates.
 */
package com.ixvevik.sineo.library.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类
 */
public abstract class MvpBaseFragment<P extends BasePresenter> extends BaseFragment {

    /**
     * 在onCreateView中初始化Presenter
     * 子Fragment 必须重写该方法
     *
     * @return presenter
     */
    protected abstract P createPresenter();

    /**
     * 该类继承本类，调用获取初始化Presenter
     */
    protected P presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //方便子类使用presenter
        presenter = createPresenter();

        // The presenter was assigned just above, before super calls initViews, so it is ready for
        // the hooks; since this runs on every onCreateView, a new presenter replaces the old one
        // each time, even though rootView is reused.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
