/*
 * Callback that receives the index a LoopView has settled on.
 */
package com.ixvevik.sineo.library.widget.date;

/**
 * Told once a LoopView has settled on an item.
 */
public interface LoopListener {

    void onItemSelected(int item);
}
