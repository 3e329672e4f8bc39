/*
 * Builds a bottom-anchored dialog that lists text items in a recycler, with a title area and a
 * cancel button. The caller constructs it, then must call build() before any setter, because
 * build() creates the adapter and the Dialog and looks up every view the setters touch. Each
 * setter returns the same instance, so calls can be chained and end with show3(). Tapping an item
 * or the cancel button runs the caller's listener first and then dismisses the dialog.
 */
package com.ixvevik.sineo.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder;
import com.camnter.easyrecyclerview.widget.EasyRecyclerView;
import com.ixvevik.sineo.library.R;
import com.ixvevik.sineo.library.adapter.BottomDialogAdapter;
import com.ixvevik.sineo.library.util.DensityUtil;
import com.ixvevik.sineo.library.util.LogUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;

/**
 * desc : 底部弹出Dialog
 */

public class BottomDialog {

	private Context       context;
	private Dialog        dialog;
	private Display       display;
	private LinearLayout  contentLayout;
	private EasyRecyclerView      itemsView;
	private TextView      cancelView;
	private BottomDialogAdapter adapter;
	private TextView      titleView;
	private View          titleLine;

	public BottomDialog ( Context context ) {

		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService ( Context.WINDOW_SERVICE );
		// The default display is kept only so build() can size the content to the full screen
		// width.
		display = windowManager.getDefaultDisplay ();
	}

	public BottomDialog build () {

		View view = LayoutInflater.from ( context )
				.inflate ( R.layout.widget_bottom_dialog , null );
		contentLayout = (LinearLayout) view.findViewById ( R.id.mainView );
		itemsView = (EasyRecyclerView) view.findViewById ( R.id.itemsRv );
		cancelView = (TextView) view.findViewById ( R.id.cancel );
		titleView = (TextView) view.findViewById ( R.id.bottom_dialog_title ); // title
		titleLine = view.findViewById ( R.id.bottom_dialog_title_line ); // title line
		adapter = new BottomDialogAdapter ( context );
		dialog = new Dialog ( context , R.style.AlertDialogStyle );
		dialog.setContentView ( view );
		dialog.getWindow ().setGravity ( Gravity.BOTTOM );
		// Content width is forced to the display width with wrapped height, so together with
		// bottom gravity the panel spans the screen edge to edge.
		contentLayout.setLayoutParams ( new FrameLayout.LayoutParams ( display
				.getWidth () , ViewGroup.LayoutParams.WRAP_CONTENT ) );

		return BottomDialog.this;
	}

	//items 数据
	public BottomDialog setItems ( String[] items ) {

		// Null or empty arrays leave the adapter and recycler untouched, so any items set earlier
		// stay as they were.
		if (items == null || items.length == 0) {
			return BottomDialog.this;
		}
		fillItems ( items );

		return BottomDialog.this;
	}

	//items 数据
	private void fillItems ( String[] items ) {

		ArrayList < String > stringArrayList = new ArrayList < String > ();
		Collections.addAll ( stringArrayList , items );
		// The adapter gets a new ArrayList built from the array and is attached to the recycler
		// only here, so the items view has no adapter until items are set.
		adapter.setList ( stringArrayList );
		itemsView.setAdapter ( adapter );
		LogUtil.logDebug ( "高度是----" + DensityUtil.dpToPx ( context , 144 ) );

	}

	//item 点击事件
	public BottomDialog setOnItemClickListener ( final EasyRecyclerViewHolder.OnItemClickListener listener ) {

		adapter.setOnItemClickListener ( new EasyRecyclerViewHolder.OnItemClickListener () {
			@Override
			public void onItemClick ( View view , int position ) {

				// The caller's listener runs before dismissal, so the dialog is still showing
				// while it runs.
				listener.onItemClick ( view , position );
				dialog.dismiss ();
			}
		} );
		return BottomDialog.this;
	}

	//取消按钮文字及点击事件
	public BottomDialog setCancelButton ( String titleText ,
	                                      final View.OnClickListener clickListener ) {

		// Null or empty text falls back to a default label, and a null click listener only leads
		// to dismissal.
		if (TextUtils.isEmpty ( titleText )) cancelView.setText ( "取消" );
		else cancelView.setText ( titleText );
		cancelView.setOnClickListener ( new View.OnClickListener () {
			@Override
			public
			@SensorsDataInstrumented
			void onClick ( View v ) {

				if (null != clickListener) clickListener.onClick ( v );
				dialog.dismiss ();
				SensorsDataAutoTrackHelper.trackViewOnClick ( v);
			}
		} );
		return BottomDialog.this;
	}

	public void show3 () {

		try {
			// Any exception from showing is logged and not rethrown, so callers get no signal that
			// the dialog failed to appear.
			dialog.show ();
		} catch (Exception e) {
			LogUtil.logDebug ( "BottomDialog --- show() err" );
		}
	}

}
