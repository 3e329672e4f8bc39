/*
 * Clips a RelativeLayout and all of its children to a rounded rectangle the size of its measured
 * bounds, with a default corner radius of 14 px. onLayout rebuilds the clip path from the new
 * size, and draw applies it before anything is painted.
 */
package com.ixvevik.sineo.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundLayout extends RelativeLayout {

    private float radius = 14;
    private Path clipPath;
    private RectF bounds;

    public RoundLayout(Context context) {
        this(context, null);
    }

    public RoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Views that will not draw take a path that skips draw(), which would bypass the clip
        // below.
        setWillNotDraw(false);
        clipPath = new Path();
        bounds = new RectF();
    }

    private void updateClipPath() {
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }

    public void setRoundLayoutRadius(float radius) {
        this.radius = radius;
        // Bounds stay empty until the first onLayout, so a radius set earlier takes effect only
        // after layout.
        updateClipPath();
        postInvalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        updateClipPath();
    }

    @Override
    public void draw(Canvas canvas) {
        // A radius of zero or less disables clipping.
        if (radius > 0) {
            canvas.clipPath(clipPath);
        }
        super.draw(canvas);
    }
}
