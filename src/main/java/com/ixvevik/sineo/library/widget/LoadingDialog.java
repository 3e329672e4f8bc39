/*
 * Non-cancelable loading dialog whose single text view shows a message, preset to a default wait
 * prompt in the constructor; both setTitle overloads write to that same text view.
 */
package com.ixvevik.sineo.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvevik.sineo.library.R;

/**
 * 加载框
 */


public class LoadingDialog extends Dialog {

	private TextView messageView;

	public LoadingDialog ( Context context ) {

		super ( context , R.style.LoadingDialog );
		initView ();
	}

	private void initView () {

		View view = View.inflate ( getContext () , R.layout.widget_loading_dialog , null );
		setContentView ( view );
		messageView = view.findViewById ( R.id.tv );
		setMessage ( "请稍后" );
		setCancelable ( false );
	}

	@Override
	public void show () {

		try {
			// Exceptions from showing are printed and those from dismissing are dropped silently,
			// so callers can call either without a try block.
			super.show ();
		} catch (Exception e) {
			e.printStackTrace ();
		}

	}

	@Override
	public void dismiss () {

		try {
			super.dismiss ();
		} catch (Exception e) {
		}
	}

	@Override
	public void setTitle ( CharSequence title ) {

		messageView.setText ( title );
	}

	@Override
	public void setTitle ( int titleId ) {

		setTitle ( getContext ().getString ( titleId ) );
	}

	public void setMessage ( String message ) {

		messageView.setText ( message );
	}
}
