/*
 * Shows an update prompt that lists version notes, with an update button that requests external
 * storage read and write permissions and a cancel icon. Views are looked up in onCreate, which the
 * Dialog framework runs on the first show(), so setVersions() needs to come after showDialog(),
 * since it binds the recycler found there. showDialog(n) sets cancelability after showing, and
 * dismiss() disposes any pending permission request before closing.
 */
package com.ixvevik.sineo.library.widget;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.camnter.easyrecyclerview.widget.EasyRecyclerView;
import com.ixvevik.sineo.library.R;
import com.ixvevik.sineo.library.adapter.CheckVersionAdapter;
import com.ixvevik.sineo.library.base.BaseActivity;
import com.ixvevik.sineo.library.util.LogUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 检查版本
 */

public class CheckVersionDialog extends Dialog {

	private Context              context;
	private ImageView            cancelIcon;
	private TextView             updateButton;
	private EasyRecyclerView             recyclerView;
	private List < String >      versions;
	private CheckVersionAdapter adapter;

	public interface CancelListener {

		void onCancel ();
	}

	public interface GrantListener {

		void onGranted ();
	}

	private GrantListener grantListener;

	private CancelListener cancelListener;

	public CheckVersionDialog ( @NonNull Context context ) {

		super ( context , R.style.CheckVersionDialog );
		this.context = context;
	}

	@Override
	protected void onCreate ( Bundle savedInstanceState ) {

		setContentView ( R.layout.dialog_check_version2 );
		// Touches outside never close the dialog; only the back key, when cancelable, or the
		// cancel icon do.
		setCanceledOnTouchOutside ( false );
		initViews ();
		bindListeners ();
	}

	private void initViews () {

		cancelIcon = (ImageView) findViewById ( R.id.dialog_version_cancel );
		updateButton = (TextView) findViewById ( R.id.dialog_version_update );
		recyclerView = (EasyRecyclerView) findViewById ( R.id.dialog_version_recycler );
	}

	private void setupAdapter () {

		adapter = new CheckVersionAdapter ();
		adapter.setList ( versions );
		// The same list reference is given to the adapter both as its item list and through
		// setVersions.
		adapter.setVersions ( versions );
		recyclerView.setAdapter ( adapter );
	}

	public void setCancelListener ( CancelListener cancelListener ) {

		this.cancelListener = cancelListener;
	}

	public void setGrantListener ( GrantListener grantListener ) {

		this.grantListener = grantListener;
	}

	private void bindListeners () {

		cancelIcon.setOnClickListener ( new View.OnClickListener () {
			@Override
			public
			@SensorsDataInstrumented
			void onClick ( View v ) {

				// The cancel listener runs before dismiss(), which also disposes any pending
				// permission request.
				if (cancelListener != null) cancelListener.onCancel ();
				dismiss ();
				SensorsDataAutoTrackHelper.trackViewOnClick ( v );
			}
		} );
		updateButton.setOnClickListener ( new View.OnClickListener () {
			@Override
			public
			@SensorsDataInstrumented
			void onClick ( View v ) {

				LogUtil.logDebug ( "----------------------" );
				// The dialog's context must be a BaseActivity, since a new RxPermissions is
				// created from it on each tap.
				RxPermissions rxPermissions = new RxPermissions ( (BaseActivity) context );
				// Each tap replaces disposable with the new subscription, so only the latest
				// request is disposed on dismiss; the Boolean emitted is true only when both
				// permissions are granted.
				disposable = rxPermissions.request ( Manifest.permission.READ_EXTERNAL_STORAGE
						, Manifest.permission.WRITE_EXTERNAL_STORAGE )
						.subscribe ( new Consumer < Boolean > () {
							@Override
							public void accept ( Boolean aBoolean ) throws Exception {

								this.handleResult ( aBoolean );
							}

							public void handleResult ( Boolean isGranted ) throws Exception {

								// When granted, the grant listener is told but the dialog stays
								// open; when denied, a short toast is shown and nothing else
								// happens.
								if (isGranted) {
									if (grantListener != null) {
										LogUtil.logDebug ( "----------------------=" );
										grantListener.onGranted ();
									}
								} else Toast.makeText ( getContext () , "权限被拒绝" , Toast.LENGTH_SHORT )
										.show ();
							}
						} );
				SensorsDataAutoTrackHelper.trackViewOnClick ( v );
			}
		} );
	}

	public void setVersions ( List < String > versions ) {

		this.versions = versions;
		setupAdapter ();
	}

	public void showDialog ( int n ) {

		show ();
		applyCancelable ( n );
	}

	private void applyCancelable ( int n ) {

		// n == 0 shows the cancel icon and allows back-key cancel; any other value, e.g. 1, hides
		// the icon and makes the dialog non-cancelable.
		if (n == 0) { //可以被取消
			cancelIcon.setVisibility ( View.VISIBLE );
			setCancelable ( true );
		} else {
			cancelIcon.setVisibility ( View.GONE );
			setCancelable ( false );
		}
	}

	Disposable disposable;

	@Override
	public void dismiss () {

		// Disposing stops a permission request still in flight from calling back into a dismissed
		// dialog.
		if (disposable != null && !disposable.isDisposed ()) disposable.dispose ();
		super.dismiss ();
	}
}
