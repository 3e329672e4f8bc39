/*
 * Bottom popup that lets the user pick a share target from a grid and hands the content to
 * ShareSDK, reporting results through toasts and a broadcast. share() must be called before the
 * popup is shown, since it builds the content view, stores the parameters, callback and mode, and
 * registers this object as the platform listener. A grid tap runs shareTo(), which may rewrite the
 * URL, tells the callback the chosen label, then dispatches by share type. ShareSDK's onComplete,
 * onError and onCancel, plus the cancel button, all end in sendShareBroadcast with a numeric
 * status.
 */
package com.ixvevik.sineo.library.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ixvevik.sineo.library.R;
import com.ixvevik.sineo.library.adapter.ShareGridAdapter;
import com.ixvevik.sineo.library.util.AppInstallChecker;
import com.ixvevik.sineo.library.util.LogUtil;
import com.ixvevik.sineo.library.util.ToastHolder;
import com.ixvevik.sineo.library.util.ToastUtil2;
import com.ixvevik.sineo.library.util.UserPrefs;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;


public class SharePopupWindow extends PopupWindow implements PlatformActionListener {

	private Context context;

	/**
	 * Labels and icons are parallel arrays, and a grid position indexes both shareLabels and
	 * platformNames, so position 0 means Wechat and 1 means WechatMoments.
	 */
	private static String[] shareLabels = new String[] { "微信好友" , "微信朋友圈" };
	private static int[] shareIcons = new int[] {
			R.mipmap.icon_share_wechat ,
			R.mipmap.icon_share_wechat_timeline };

	private ShareCallback shareCallback;

	private static String[] platformNames = new String[] {
			Wechat.NAME , WechatMoments.NAME , QQ.NAME , QZone.NAME , SinaWeibo.NAME };

	private PlatformActionListener actionListener;

	/**
	 * Mode 2 makes shareTo() append invite parameters to the URL; other values leave the URL
	 * unchanged.
	 */
	private int shareMode = 0;  // 分享类型

	private String platformName;

	private ToastHolder resultToast;

	public interface ShareCallback {

		void onResult ( String labelName );
	}

	public SharePopupWindow ( Context ctx ) {

		super ( ctx );
		this.context = ctx;
		resultToast = new ToastHolder ();
	}

	private Platform.ShareParams shareParams;

	public void share ( Platform.ShareParams sp , int type , ShareCallback callback ) {

		// sp must be non-null, as it is logged before anything else reads it.
		LogUtil.logDebug ( "sp=" + sp.toString () );
		LogUtil.logDebug ( "type=" + type );
		setActionListener ( this );
		this.shareParams = sp;
		sp.setUrl ( sp.getUrl () );
		initView ();
		this.shareCallback = callback;
		shareMode = type;
	}

	private void setActionListener ( PlatformActionListener platformActionListener ) {

		this.actionListener = platformActionListener;
	}

	private void initView () {

		View contentView = LayoutInflater.from ( context ).inflate ( R.layout.layout_share_window ,
				null );
		GridView gv = (GridView) contentView.findViewById ( R.id.share_gridview );
		ShareGridAdapter gridAdapter = new ShareGridAdapter ( context , shareLabels , shareIcons );
		gv.setAdapter ( gridAdapter );

		Button button = (Button) contentView.findViewById ( R.id.btn_cancel );
		button.setOnClickListener ( new View.OnClickListener () {
			@Override
			public
			@SensorsDataInstrumented
			void onClick ( View v ) {

				dismiss ();
				// Status 3 is the same cancel code that onCancel sends, so receivers see a closed
				// popup and a cancelled platform share alike.
				sendShareBroadcast ( 3 ); // 取消
				SensorsDataAutoTrackHelper.trackViewOnClick ( v );
			}
		} );
		setContentView ( contentView );
		setWidth ( LinearLayout.LayoutParams.MATCH_PARENT );
		setHeight ( LinearLayout.LayoutParams.WRAP_CONTENT );
		setFocusable ( true );
		setAnimationStyle ( R.style.AnimBottom );
		ColorDrawable dw = new ColorDrawable ( 0xb0000000 );
		setBackgroundDrawable ( dw );
		gv.setOnItemClickListener ( new ShareItemClickListener ( this ) );

		// The host window is dimmed to 70% alpha while the popup is open and set back to full in
		// the dismiss listener; the context must be an Activity for both casts.
		if (context != null) {
			// 让背景变暗
			WindowManager.LayoutParams params = ((Activity) context).getWindow ().getAttributes ();
			params.alpha = 0.7f;
			((Activity) context).getWindow ().setAttributes ( params );
		}
		this.setOnDismissListener ( new OnDismissListener () {
			// 让背景变亮
			@Override
			public void onDismiss () {

				if (context != null) {
					WindowManager.LayoutParams params = ((Activity) context).getWindow ()
							.getAttributes ();
					params.alpha = 1f;
					((Activity) context).getWindow ().setAttributes ( params );
				}
			}
		} );
	}

	private class ShareItemClickListener implements AdapterView.OnItemClickListener {

		private PopupWindow popupWindow;

		public ShareItemClickListener ( PopupWindow popupWindow ) {

			this.popupWindow = popupWindow;
		}

		@Override
		public
		@SensorsDataInstrumented
		void onItemClick ( AdapterView < ? > adapterView , View view , int i , long l ) {

			// Sharing starts before the popup is dismissed, and dismissing restores the dimmed
			// window.
			shareTo ( i );
			popupWindow.dismiss ();
			SensorsDataAutoTrackHelper.trackListView ( adapterView , view , i );
		}
	}

	private void shareTo ( int which ) {

		// 类型为2时 更新邀请好友的Url
		if (shareMode == 2) {
			// Example: a URL ending in ?id=5 becomes ?id=5&invite_userid=<user
			// id>&invite_way=<label of the tapped cell>; the stored params are modified in place.
			shareParams.setUrl ( shareParams.getUrl ()
					+ "&invite_userid=" + new UserPrefs ( context ).getUserId () +
					"&invite_way=" + shareLabels[which] );
		}
		// The callback gets the label before any sharing happens, even when the WeChat check below
		// returns early.
		shareCallback.onResult ( shareLabels[which] );
		platformName = platformNameAt ( which );
		Platform plat ;
		// Type 2 shares the params unchanged to the chosen platform; type 4 routes Sina Weibo,
		// QZone and QQ to their own builders and sends every other name through WeChat with an
		// install check; any other type shares nothing.
		switch (shareParams.getShareType ()) {
			case 2:
				plat = ShareSDK.getPlatform ( platformNameAt ( which ) );
				LogUtil.logDebug ( "微信 plat : " + plat );
				if (actionListener != null) plat.setPlatformActionListener ( actionListener );
				plat.share ( shareParams );
				break;
			case 4:  // 多种平台的分享
				// 新浪微博、QQ空间、QQ 单独处理，其余为微信
				if (platformName.equals ( SinaWeibo.NAME )) shareToSinaWeibo ();
				else if (platformName.equals ( QZone.NAME )) shareToQZone ();
				else if (platformName.equals ( QQ.NAME )) shareToQQ ();
				else {
					if (!new AppInstallChecker ( context ).isWeChatInstalled ()) {
						ToastUtil2.showToast ( context , "请先安装微信" );
						return;
					}

					plat = ShareSDK.getPlatform ( platformNameAt ( which ) );
					LogUtil.logDebug ( "微信 plat : " + plat );
					if (null != actionListener) plat.setPlatformActionListener ( actionListener );

					if (null == shareParams.getImageUrl ()) shareParams.setImageUrl ( "" );
					else if ( !shareParams.getImageUrl ().startsWith ( "https" ) ) {
						shareParams.setImageUrl ( "" );
					}
					LogUtil.logDebug ( "shareParams = " + shareParams.toString () );
					plat.share ( shareParams );
				}
				break;
		}
	}

	private String platformNameAt ( int index ) {

		return platformNames[index];
	}

	private void shareToQZone () {

		// QZone gets a new params object in which the link serves as both title URL and site URL,
		// and the title doubles as site name.
		Platform.ShareParams sp = new Platform.ShareParams ();
		sp.setTitle ( shareParams.getTitle () );  // 分享标题
		sp.setTitleUrl ( shareParams.getUrl () );  // 分享链接
		sp.setText ( shareParams.getText () );
		sp.setImageUrl ( shareParams.getImageUrl () );
		sp.setComment ( "我对此分享内容的评论" );  // 评论
		sp.setSite ( shareParams.getTitle () );  // 站点名称
		sp.setSiteUrl ( shareParams.getUrl () ); // 站点网址
		sp.setShareType ( shareParams.getShareType () );
		Platform qzone = ShareSDK.getPlatform ( "QZone" );
		qzone.setPlatformActionListener ( actionListener );
		qzone.share ( sp );
	}

	private void shareToQQ () {

		Platform.ShareParams sp = new Platform.ShareParams ();
		sp.setTitle ( shareParams.getTitle () );  // 分享标题
		sp.setTitleUrl ( shareParams.getUrl () );  // 分享链接
		sp.setText ( shareParams.getText () );
		sp.setShareType ( shareParams.getShareType () );
		// Without an image URL, the bundled share logo is sent as bitmap data instead.
		if ( !TextUtils.isEmpty ( shareParams.getImageUrl () ) ) {
			sp.setImageUrl ( shareParams.getImageUrl () );
		} else {
			sp.setImageData ( ((BitmapDrawable) context.getResources ()
					.getDrawable ( R.mipmap.icon_share_logo )).getBitmap () );
		}
		sp.setComment ( "我对此分享内容的评论" );  // 评论
		sp.setSite ( shareParams.getTitle () );  // 站点名称
		sp.setSiteUrl ( shareParams.getUrl () ); // 站点网址
		LogUtil.logDebug ( "qq share sp =" + sp.toString () );
		Platform qq = ShareSDK.getPlatform ( "QQ" );
		qq.setPlatformActionListener ( actionListener );
		qq.share ( sp );
	}

	private void shareToSinaWeibo () {

		Platform plat = ShareSDK.getPlatform ( SinaWeibo.NAME );
		Platform.ShareParams sp = new Platform.ShareParams ();
		// Weibo gets only the link as its text, with share type 1, leaving out title and image.
		sp.setText ( shareParams.getUrl () ); // 文本为链接
		sp.setShareType ( 1 );
		plat.setPlatformActionListener ( actionListener );
		plat.share ( sp );
		LogUtil.logDebug ( "sinaweibo shareParams =" + sp.toString () );
	}

	@Override
	public void onCancel ( Platform platform , int i ) {

		sendShareBroadcast ( 3 ); // 取消
		LogUtil.logDebug ( "share_cancel" );
	}

	@Override
	public void onComplete ( Platform platform , int i ,
	                         HashMap < String, Object > hashMap ) {

		// Broadcast codes are 1 for success, 2 for failure and 3 for cancel; only success and
		// failure also show a toast.
		sendShareBroadcast ( 1 ); // 成功
		resultToast.showToast ( context , "分享成功" );
		LogUtil.logDebug ( "share_complete" );
	}

	@Override
	public void onError ( Platform platform , int i , Throwable throwable ) {

		sendShareBroadcast ( 2 ); // 失败
		resultToast.showToast ( context , "分享失败" );

		LogUtil.logDebug ( "share_error" );
	}

	private void sendShareBroadcast ( int status ) {

		// 发送分享结果广播
		Intent intent = new Intent ();
		// The extra key and the action are the same string, so receivers filter on the action and
		// read the status under that key; context must be non-null here.
		intent.putExtra ( "BROADCAST_SHARE_RETURN_STATUS" , status );
		intent.setAction ( "BROADCAST_SHARE_RETURN_STATUS" );
		context.sendBroadcast ( intent );
	}
}
