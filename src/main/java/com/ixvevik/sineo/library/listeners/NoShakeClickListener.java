/*
 * Subclasses put their action in onNoShakeClick, and onClick decides whether it runs. The timer
 * lives per instance, so views sharing one listener also share one time window.
 */
package com.ixvevik.sineo.library.listeners;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops a click coming within MIN_INTERVAL ms of the last accepted one, so a
 * double tap does not run the action twice.
 */
public abstract class NoShakeClickListener implements View.OnClickListener {

	private static final long MIN_INTERVAL = 1000;
	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		// Clicks at 5000, 5600 and 6000 ms: the first and the last run. The dropped click leaves
		// lastClickTime unchanged, so it does not push the window back.
		if (lastClickTime == 0 || now - lastClickTime >= MIN_INTERVAL) {
			lastClickTime = now;
			onNoShakeClick(v);
		}
	}

	public abstract void onNoShakeClick(View v);
}
