/*
 * Callback invoked each time a LoopView's scroll offset actually changes.
 */
package com.ixvevik.sineo.library.widget.date;

/**
 * Told on every step while a LoopView is moving.
 */
public interface ScrollListener {

    void onScrolling();
}
