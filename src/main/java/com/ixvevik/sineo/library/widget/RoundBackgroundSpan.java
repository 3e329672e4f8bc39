/*
 * Draws a run of text over a rounded rectangle in its own background color and text color,
 * reserving extra horizontal space in the line.
 */
package com.ixvevik.sineo.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.ixvevik.sineo.library.util.DensityUtil;
import com.ixvevik.sineo.library.util.LogUtil;

public class RoundBackgroundSpan extends ReplacementSpan {

	private Context context;

	private int backgroundColor;
	private int textColor;
	private final int padding = 10;

	public RoundBackgroundSpan ( Context c , int backColor , int tColor ) {

		this.context = c;
		this.backgroundColor = backColor;
		this.textColor = tColor;
	}

	@Override
	public int getSize ( Paint paint , CharSequence text , int start , int end ,
	                     Paint.FontMetricsInt fontMetricsInt ) {
		/**
		 * 获取内容的宽度
		 */
		int allPadding = DensityUtil.dpToPx ( context , 15 ); // 总padding 15dp
		// Reserved width is the text width plus 15dp; e.g. at 2 px per dp, 40px of text takes 40 +
		// 30 = 70px.
		int textWidth = (int) paint.measureText ( text , start , end );

		return textWidth + allPadding;
	}

	@Override
	public void draw ( Canvas canvas , CharSequence text , int start , int end , float x , int top ,
	                   int y , int bottom , Paint paint ) {

		int drawablePadding = DensityUtil.dpToPx ( context , 10 ); //左右padding 10dp
		int sidePaddingDp = DensityUtil.dpToPx ( context , 2 ); //圆角半径 2dp
		int topPaddingDp = DensityUtil.dpToPx ( context , 3 ); //上padding 3dp
		int bottomPaddingDp = DensityUtil.dpToPx ( context , 2 ); //下padding 2dp

		// The paint's color is saved because the same Paint is used for the rest of the text, and
		// it is put back after drawing.
		int color = paint.getColor ();
		/**
		 * 绘制背景
		 */
		paint.setColor ( backgroundColor );
		// The background is text width plus 10dp, narrower than the 15dp getSize reserves, leaving
		// 5dp of gap after it; with 40px text at 2 px per dp the rectangle is 60px wide inside a
		// 70px slot.
		int width = (int) paint.measureText ( text , start , end ) + drawablePadding;
		// Vertically the rectangle is inset 3dp from the line top and 2dp from the line bottom,
		// and its corners use a 2dp radius.
		RectF background = new RectF ( x , top + topPaddingDp , x + width , bottom - bottomPaddingDp );
		canvas.drawRoundRect ( background , sidePaddingDp , sidePaddingDp , paint );

		LogUtil.logDebug ( "----------" + (x + (int) paint.measureText ( text , start , end )) );

		/**
		 * 绘制字体
		 */
		paint.setColor ( textColor );
		LogUtil.logDebug ( "start --------- " + start );
		// Text starts half of the 10dp padding in, so it is centered across the rectangle, and
		// sits on the line's baseline y.
		canvas.drawText ( text , start , end , x + drawablePadding / 2 , y , paint );
		/**
		 * 恢复画笔颜色
		 */
		paint.setColor ( color );
	}
}
