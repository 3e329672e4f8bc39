/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.MapView), which is not served here: a plain
 * FrameLayout for layouts that draws each marker's icon standing on the view's centre (where the
 * map status centres it) instead of map tiles; a tap on it taps the marker added last.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.clickTopMarker();
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker && ((Marker) overlay).icon != null) {
                Drawable icon = ContextCompat.getDrawable(getContext(), ((Marker) overlay).icon.resourceId);
                if (icon != null) {
                    int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 48;
                    int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 48;
                    int left = (getWidth() - width) / 2;
                    int top = getHeight() / 2 - height;
                    icon.setBounds(left, top, left + width, top + height);
                    icon.draw(canvas);
                }
            }
        }
    }
}
