/*
 * Paints a TextView's background as a bitmap holding a rounded rectangle. In fill mode the
 * rectangle is solid strokeColor. Otherwise it is a strokeColor border of strokeWidth around a
 * white interior with a faint strokeColor tint. Corner size, stroke width, fill mode and colour
 * come from the round_textview styleable attributes. onDraw rebuilds the bitmap whenever the
 * measured size or the colour changes, and setBackColor triggers that rebuild.
 */
package com.ixvevik.sineo.library.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.ixvevik.sineo.library.R;

@SuppressLint("AppCompatCustomView")
public class RoundTextView extends TextView {
    private int cornerSize = 0;
    private boolean isFill;
    private float strokeWidth;
    /**
     * Alpha 26 of 255, roughly a 10% tint over the white interior.
     */
    private final int defaultAlpha = 26;
    private int strokeColor;
    private Context context;
    /**
     * Size-and-colour key of the last background built.
     */
    private String drawnFor;

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width and height must both be positive, since Bitmap.createBitmap rejects zero. The new
        // background is set after the text is drawn, so it shows from the next frame. It is only
        // rebuilt when the size or colour changed, since setting it invalidates the view again.
        String key = getMeasuredWidth() + "x" + getMeasuredHeight() + "#" + strokeColor;
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0 && !key.equals(drawnFor)) {
            drawnFor = key;
            drawRoundBackground(getMeasuredWidth(), getMeasuredHeight(), this);
        }
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.round_textview);
        // Defaults are in pixels: 5 px corners, a 3 px stroke and fill mode on.
        cornerSize = (int) a.getDimension(R.styleable.round_textview_round_tv_corner_size, 5f);
        strokeWidth = a.getDimension(R.styleable.round_textview_stroke_width, 3f);
        isFill = a.getBoolean(R.styleable.round_textview_is_fill, true);
        strokeColor = a.getColor(R.styleable.round_textview_stroke_color, this.getResources().getColor(R.color.color_6));
        a.recycle();
    }

    public void drawRoundBackground(int width, int height, View view) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int density = dm.heightPixels / 100;
        int rx = cornerSize;

        // A new ARGB_8888 bitmap uses 4 bytes per pixel, so a 200 x 60 view takes 48,000 bytes per
        // rebuild.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        paint.setColor(strokeColor);
        // The whole area is painted in strokeColor first. In outline mode the inner shapes cover
        // all of it except a border strokeWidth wide.
        canvas.drawRoundRect(new RectF(0, 0, width, height), rx, rx, paint);

        if (!isFill) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xffffffff);
            // The inner radius is the outer radius minus the stroke, which keeps the border even
            // around curves. For example, rx 5 and stroke 3 give an inner radius of 2.
            canvas.drawRoundRect(new RectF(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth), rx - strokeWidth, rx - strokeWidth, paint);

            paint.setColor(strokeColor);
            // setAlpha after setColor replaces the colour's own alpha, so the tint is always 26
            // regardless of strokeColor's alpha.
            paint.setAlpha(defaultAlpha);
            canvas.drawRoundRect(new RectF(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth), rx - strokeWidth, rx - strokeWidth, paint);
        }

        view.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    public void setBackColor(int color){
        this.strokeColor = color;
        // The new colour changes the key, so the next onDraw rebuilds the background.
        invalidate();
    }
}
