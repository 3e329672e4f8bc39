/*
 * Stand-in for CaMnter EasyRecyclerView (com.camnter.easyrecyclerview.widget.EasyRecyclerView),
 * which is not served here: a recyclerview-v7 28 RecyclerView that starts with a vertical
 * LinearLayoutManager unless the layout names one, so a list needs only an adapter.
 */
package com.camnter.easyrecyclerview.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class EasyRecyclerView extends RecyclerView {

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
    }
}
