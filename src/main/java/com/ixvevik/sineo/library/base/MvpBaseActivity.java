/*
 * Adds to BaseActivity a presenter of type P that the subclass creates.
 */
package com.ixvevik.sineo.library.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

public abstract class MvpBaseActivity<P extends BasePresenter> extends BaseActivity {
    /**
     * 获取presenter
     */
    protected abstract P createPresenter();

    /**
     * 该类继承本类，调用获取初始化Presenter
     */
    protected P presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Created before super.onCreate, so initViews through initListeners can already use it.
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

}
