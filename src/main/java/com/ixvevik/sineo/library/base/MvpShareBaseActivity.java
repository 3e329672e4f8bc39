/*
 * Activity base that adds a presenter, a share popup behind a storage-permission request, and
 * handling of share results that arrive on the WX_SHARE_RESULT LiveDataBus channel.
 * requestStoragePermission asks for read access and, once it is granted, fills the popup with the
 * subclass's share params and type and shows it. The popup's callback stores the chosen way in
 * shareWay. When a result arrives, a success builds a record from shareWay and the order or car
 * fields, and either outcome is shown through onError2.
 */
package com.ixvevik.sineo.library.base;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;

import cn.sharesdk.framework.Platform;

import com.jeremyliao.livedatabus.LiveDataBus;
import com.ixvevik.sineo.library.widget.SharePopupWindow;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public abstract class MvpShareBaseActivity<P extends BasePresenter> extends BaseActivity{
    /**
     * 分享弹窗
     */
    private SharePopupWindow shareDialog;

    /**
     * 权限申请
     */
    private Disposable disposable;

    /**
     * Set by subclasses; only recordShareResult reads them, for share types 2 and 3.
     */
    protected String orderId;
    protected String pickupCityId;
    protected String pickupSiteId;
    protected String carId;

    /**
     * Last share way reported by the popup callback; it stays null until the user picks one.
     */
    private String shareWay;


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
        presenter = createPresenter();
        // The presenter and the popup exist before super.onCreate, so the init hooks can use both.
        shareDialog = new SharePopupWindow(this);
        super.onCreate(savedInstanceState);

        // Observed with this activity as the lifecycle owner, so updates stop after it is
        // destroyed; each value posted must be a Boolean for the cast below.
        LiveDataBus.getInstance().getChannel("WX_SHARE_RESULT")
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(@Nullable Object value) {
                        boolean isShare = (Boolean) value;
                        if (isShare) {
                            recordShareResult(shareWay);
                        }

                        if (isShare) {
                            onError2("分享成功");
                        } else {
                            onError2("分享失败");
                        }
                    }
                });
    }

    protected void requestStoragePermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // The subscription is kept so that onDestroy can dispose of it if the request is still
        // pending.
        disposable = rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            shareDialog.share(getShareParams(), getShareType(), new SharePopupWindow.ShareCallback() {
                                @Override
                                public void onResult(String result) {
                                    shareWay = result;
                                }
                            });
                            // Shown at the bottom center of the window that holds the anchor view,
                            // after the popup has received its content.
                            shareDialog.showAtLocation(getShareAnchorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        } else {
                            onError2("权限被拒绝");
                        }
                    }
                });
    }

    /**
     * Fields depend on the share type: 2 records the order id, the way and success, 3 records the
     * city, site and car ids with the way, 4 records only the invite way, and any other type
     * leaves the object empty. Exceptions from put are swallowed.
     */
    private void recordShareResult(String result) {
        JSONObject jsonObject = new JSONObject();
        try {
            switch (getShareType()) {
                case 2:
                    jsonObject.put("order_id", orderId);
                    jsonObject.put("share_way", result);
                    jsonObject.put("is_success", "true");
                    break;
                case 3:
                    jsonObject.put("pickup_city_id", pickupCityId);
                    jsonObject.put("pickup_site_id", pickupSiteId);
                    jsonObject.put("car_id", carId);
                    jsonObject.put("share_way", result);
                    break;
                case 4:
                    jsonObject.put("invite_way", result);
                    break;
            }
        } catch (Exception e) {
        }
    }

    protected abstract Platform.ShareParams getShareParams();

    protected abstract View getShareAnchorView();

    /**
     * Read both when the popup opens and when a result is recorded.
     */
    protected abstract int getShareType();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposed after super.onDestroy; a null or already disposed subscription is skipped.
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }
}
