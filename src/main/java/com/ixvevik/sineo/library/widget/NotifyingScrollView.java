package com.ixvevik.sineo.library.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NotifyingScrollView extends ScrollView {
	/**
	 * Class representing the interface for a listener notified when this view is
	 * scrolled.
	 * 
	 */
	public interface OnScrollChangedListener {
		/**
		 * Called when the view is scrolled.
		 * 
		 * @param who
		 *            The view which call this method.
		 * @param l
		 *            Current horizontal scroll origin.
		 * @param t
		 *            Current vertical scroll origin.
		 * @param oldl
		 *            Previous horizontal scroll origin.
		 * @param oldt
		 *            Previous vertical scroll origin.
		 */
		void onScrolled(ScrollView who, int l, int t, int oldl, int oldt);
	}

	private OnScrollChangedListener scrollListener;
	private boolean suppressFadingEdge = true;

	public NotifyingScrollView(Context context) {
		super(context);
	}

	public NotifyingScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NotifyingScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Called after the superclass update. There is only one listener, and setting a new one
		// replaces it.
		if (scrollListener != null) {
			scrollListener.onScrolled(this, l, t, oldl, oldt);
		}
	}

	/**
	 * Set the scroll listener associated with this view.
	 * 
	 * @param listener
	 *            The scroll listener.
	 */
	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		scrollListener = listener;
	}

	// Disable fading edges below API 11.
	@Override
	protected float getTopFadingEdgeStrength() {
		// Nothing shown assigns this flag after construction, so below API 11 both edges return 0
		// and newer levels use the default.
		if (suppressFadingEdge && Build.VERSION.SDK_INT < 11) {
			return 0f;
		} else {
			return super.getTopFadingEdgeStrength();
		}
	}

	@Override
	protected float getBottomFadingEdgeStrength() {
		if (suppressFadingEdge && Build.VERSION.SDK_INT < 11) {
			return 0f;
		} else {
			return super.getBottomFadingEdgeStrength();
		}
	}
}
