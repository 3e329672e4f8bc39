/*
 * Draws a small downward-pointing triangle: a white filled shape 15 dp wide and 70% as deep. A 1
 * dp stroke in the color_4270ED colour traces its two slanted edges, shifted down by one stroke
 * width. With wrap-content style measuring, the view sizes itself to 15 x 13 dp. The context must
 * be an Activity, because display metrics are read from its window manager at construction.
 */
package com.ixvevik.sineo.library.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.ixvevik.sineo.library.R;

public class TriangleView extends View {

    private int arrowHeight;
    private int arrowWidth;
    private DisplayMetrics displayMetrics;
    private Context context;


    public TriangleView(Context context) {
        super(context);
        init(context);
    }

    public TriangleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TriangleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context contex) {
        context = contex;
        displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // For example, at a density of 2.0 these become 30 and 26 px.
        arrowWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
        arrowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, displayMetrics);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获取测量模式
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        //测量区域的宽
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        //高模式和高
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        // An AT_MOST dimension takes the arrow's size. An EXACTLY dimension keeps what
        // super.onMeasure set.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(arrowWidth, arrowHeight);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(arrowWidth, sizeHeight);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(sizeWidth, arrowHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int arrowLen = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
        int arrowa = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);//边框宽度
        Paint myPaint;//画笔
        Path trianglePath = new Path();
        trianglePath.moveTo(0, 0);//顶点a
        // The apex sits at half the length and 70% of it deep. At density 2.0, arrowLen 30 puts it
        // at (15, 21) px, inside the 26 px height.
        trianglePath.lineTo(arrowLen / 2, arrowLen * 7 / 10);//顶点b
        trianglePath.lineTo(arrowLen, 0);//顶点c
        trianglePath.close();
        myPaint = new Paint();
        /* 设置paint的颜色 */
        myPaint.setColor(Color.WHITE);
        /* 设置paint的 style 为FILL_AND_STROKE：实心 */
        myPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        /* 设置paint的 外框宽度 */
        myPaint.setStrokeWidth(arrowa);
        /* 设置抗锯齿 */
        myPaint.setAntiAlias(true);

        canvas.drawPath(trianglePath, myPaint);

        //画线
        trianglePath = new Path();
        // This path is not closed, so only the two slanted edges are stroked and the top edge is
        // left open. It is offset down by one stroke width.
        trianglePath.moveTo(0, 0 + arrowa);//顶点a
        trianglePath.lineTo(arrowLen / 2, arrowLen * 7 / 10 + arrowa);//顶点b
        trianglePath.lineTo(arrowLen, 0 + arrowa);//顶点c
        /* 设置paint的颜色 */
        myPaint.setColor(context.getResources().getColor(R.color.color_4270ED));//边框颜色
        /* 设置paint的 style 为STROKE：空心 */
        myPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(trianglePath, myPaint);
    }
}
