/*
 * Plots up to 375 integer samples as a filled blue area. setPoint appends samples until 375 are
 * held, then overwrites slots in turn, and each call requests a redraw. onDraw maps slot index to
 * x and a 0 to 100 value to height, then closes the shape along the bottom edge.
 */
package com.gardenia.aldi_project.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class Pulse_popupGraph extends View {

	/**
	 * Static, so every instance shares this Paint and Path, and each constructor replaces them.
	 */
	static private Paint paint;
	private ArrayList<Integer> PointList = new ArrayList<Integer>();
	private int PointCounter = 0;
	private static Path LinePath;

	public Pulse_popupGraph(Context context) {
		super(context);
		paint = new Paint();
		LinePath = new Path();

	}

	public Pulse_popupGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		LinePath = new Path();
	}

	public Pulse_popupGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		LinePath = new Path();
	}

	/**
	 * Replaces the sample list, so the next draw shows nothing until setPoint adds a sample.
	 */
	public void initiation() {
		PointList = new ArrayList<Integer>();
		PointCounter = 0;
	}

	public void setPoint(Integer point) {
		if (PointList.size() < 375) {
			PointList.add(point);
		} else {
			// Once the list is full, PointCounter walks slots 0 to 374 and wraps. The graph is
			// drawn in slot order, so new samples overwrite from the left.
			PointList.set(PointCounter++, point);
		}

		if (PointCounter == 375) {
			PointCounter = 0;
		}
		this.invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		setMeasuredDimension(width - getPaddingLeft() - getPaddingRight(),
				height - getPaddingTop() - getPaddingBottom());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (PointList.size() == 0)
			return;

		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLUE);

		double PointArrayX[];
		double PointArrayY[];
		double ButtomY = canvas.getHeight();
		// There are 375 fixed slots across the width, for example 2 px per slot when the width is
		// 750.
		double DensityX = (double) (canvas.getWidth()) / (double) (375);
		PointArrayX = new double[PointList.size() + 2];
		PointArrayY = new double[PointList.size() + 2];

		PointArrayX[0] = 0;
		PointArrayY[0] = ButtomY;
		PointArrayX[PointList.size() + 1] = canvas.getWidth();
		PointArrayY[PointList.size() + 1] = ButtomY;

		for (int i = 1; i < PointList.size() + 1; i++) {
			PointArrayX[i] = DensityX * (i - 1);
			// A value of 0 maps to the bottom and 100 to the top; 50 on a 200 px canvas gives y
			// 100.
			PointArrayY[i] = ButtomY - ButtomY * (PointList.get(i - 1) - 0)
					/ (100 - 0);
		}
		// Pulls the closing bottom point under the last sample, so the fill ends there rather than
		// at the right edge; with 10 samples at 2 px that is x 18.
		PointArrayX[PointList.size() + 1] = DensityX * (PointList.size() - 1);

		LinePath.reset();
		LinePath.moveTo((float) PointArrayX[0], (float) PointArrayY[0]);
		for (int i = 1; i < PointArrayX.length; i++) {
			LinePath.lineTo((float) PointArrayX[i], (float) PointArrayY[i]);
		}

		LinePath.close();
		canvas.drawPath(LinePath, paint);
	}

}
