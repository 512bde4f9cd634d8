/*
 * Paints a character-writing grid and then a shared character bitmap over it. onDraw fills the
 * background, draws a dashed centre cross and two diagonals that stop short of the centre, lets
 * ImageView draw its own content, and finally stretches the static 168x168 bmpChar across the
 * whole view.
 */
package com.symelio.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WriteCharView extends ImageView {

	private Paint mPaint = null;
	public static final int CHAR_BMP_WIDTH = 168;
	public static final int CHAR_BMP_HEIGHT = 168;

	/**
	 * Static, so every WriteCharView draws the same bitmap, and any code that writes into it
	 * changes what all of them show on their next draw.
	 */
	public static Bitmap bmpChar = Bitmap.createBitmap(CHAR_BMP_WIDTH,CHAR_BMP_HEIGHT, Bitmap.Config.ARGB_8888);

	/**
	 * Dashes of 4 px drawn and 4 px skipped, starting 1 px into the pattern.
	 */
	private PathEffect effects = new DashPathEffect(new float[] { 4, 4 }, 1);

	public WriteCharView (Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
	}

	@Override
	protected void onDraw (Canvas canvas) {

		int nWidth = getWidth();
		int nHeight = getHeight();
		int nMidWidth = (nWidth >> 1);
		int nMidHeight = (nHeight >> 1);
		// The diagonals end 5 px short of the centre on each axis, leaving a small open square
		// where they would cross.
		int nGap = 5;

		canvas.drawColor(Zhu_ye_mian.bei_jing_zi_color);
		
		// dashed guide lines: centre cross and diagonals, leaving a gap in the middle
		mPaint.setStrokeWidth(2);
		mPaint.setColor(Zhu_ye_mian.mi_zi);
		mPaint.setPathEffect(effects);
		canvas.drawLine(0, nMidHeight, nWidth, nMidHeight, mPaint);
		canvas.drawLine(nMidWidth, 0, nMidWidth, nHeight, mPaint);
		mPaint.setStrokeWidth(2);
		canvas.drawLine(0, 0, nMidWidth - nGap, nMidHeight - nGap, mPaint);
		canvas.drawLine(nMidWidth + nGap, nMidHeight + nGap, 
				nWidth, nHeight, mPaint);
		canvas.drawLine(nWidth, 0, nMidWidth + nGap, nMidHeight - nGap, mPaint);
		canvas.drawLine(0, nHeight, nMidWidth - nGap, nMidHeight + nGap,
				mPaint);

		super.onDraw(canvas);

		// Drawn last so the bitmap lies over the grid; the full 168x168 source is scaled to the
		// view, e.g. doubled in each direction for a 336x336 view.
		Rect rcSrc = new Rect(0, 0, WriteCharView.CHAR_BMP_WIDTH, WriteCharView.CHAR_BMP_HEIGHT);
		Rect rcDec = new Rect(0, 0, nWidth, nHeight);
		canvas.drawBitmap(bmpChar, rcSrc, rcDec, mPaint);
	}
}
