/*
 * Draws a two-reading dial: a Pulse circle and an SpO2 circle filled with caller-set colours, each
 * showing its number, a localized label and a unit, plus three coloured arcs around the SpO2
 * circle and a needle bitmap rotated about that circle's centre. The value and colour setters only
 * store fields, so the new values show on the next redraw. setPointer starts the needle animation.
 * The animation runnable runs on the Handler created with the view and steps the Degree field that
 * onDraw reads on each frame.
 */
package com.gardenia.aldi_project.graphview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.aldi_project.R;

public class Pulse_mainGraph extends View {

	/**
	 * Kept so onDraw can look up the label strings.
	 */
	private Context cxt;
	private int SpO2_Value = 0;
	private int Pulse_Value = 0;
	/**
	 * Last index given to setPointer; -1 hides the needle.
	 */
	private int pointer = -1;
	private int SpO2_Color = Color.rgb(128, 128, 128);
	private int Pulse_Color = Color.rgb(128, 128, 128);
	private int counter = 0;
	/**
	 * Needle angle in degrees, written by the animation runnable and read by onDraw; a negative
	 * value means no needle is drawn.
	 */
	private int Degree = 0;
	private int ExactValue = 0;
	private Handler mHandler = new Handler();

	public Pulse_mainGraph(Context context) {
		super(context);
		this.cxt = context;
	}

	public Pulse_mainGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.cxt = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// Reports the measured size minus padding, so getWidth and getHeight in onDraw already
		// exclude it.
		setMeasuredDimension(width - getPaddingLeft() - getPaddingRight(),
				height - getPaddingTop() - getPaddingBottom());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int GW = getWidth();
		int GH = getHeight();

		Paint pt = new Paint();
		pt.setFlags(Paint.ANTI_ALIAS_FLAG);
		pt.setStyle(Paint.Style.FILL);

		pt.setColor(Pulse_Color);
		// All geometry scales from the width: both circles have radius GW/4.6, for example 100 px
		// when GW is 460.
		canvas.drawCircle(GW / 2.8f, GH / 4.3f, GW / 4.6f, pt);
		pt.setColor(SpO2_Color);
		canvas.drawCircle(GW / 1.59f, GH / 1.91f, GW / 4.6f, pt);

		pt.setStrokeWidth(GW / 16f);
		pt.setStyle(Paint.Style.STROKE);
		RectF rect = new RectF();
		// Square around the SpO2 circle whose half-side is its radius plus GW/10, so the arcs sit
		// outside the filled circle.
		rect.left = GW / 1.59f - GW / 4.6f - GW / 10f;
		rect.top = GH / 1.91f - GW / 4.6f - GW / 10f;
		rect.right = GW / 1.59f + GW / 4.6f + GW / 10f;
		rect.bottom = GH / 1.91f + GW / 4.6f + GW / 10f;
		pt.setColor(Color.rgb(5, 167, 83));
		// Three 52-degree arcs start 54 degrees apart at 30, 84 and 138, leaving 2-degree gaps,
		// measured clockwise from the positive x axis.
		canvas.drawArc(rect, 30f, 52f, false, pt);
		pt.setColor(Color.rgb(240, 104, 37));
		canvas.drawArc(rect, 84f, 52f, false, pt);
		pt.setColor(Color.rgb(235, 32, 41));
		canvas.drawArc(rect, 138f, 52f, false, pt);

		String str = "";
		int w = 0;
		pt.setStyle(Paint.Style.FILL);
		pt.setStrokeWidth(1.0f);

		pt.setColor(Color.rgb(255, 255, 255));
		str = String.valueOf(SpO2_Value);
		pt.setTextSize(GW / 4.6f / 1.2f);
		w = (int) pt.measureText(str, 0, str.length());
		// The number's baseline sits radius/2.8 below the centre; with radius 100 that is about 36
		// px down, with a text size of about 83.
		canvas.drawText(str, GW / 1.59f - w / 2, GH / 1.91f + GW / 4.6f / 1.4f
				/ 2, pt);
		str = cxt.getResources().getString(R.string.Pulse_share_list_spo2);
		pt.setTextSize(GW / 4.6f / 2.4f);
		w = (int) pt.measureText(str, 0, str.length());
		// The label's baseline sits above the centre by the same offset plus a third of its own
		// text size.
		canvas.drawText(str, GW / 1.59f - w / 2, GH / 1.91f - GW / 4.6f / 1.4f
				/ 2 - GW / 4.6f / 2.4f / 3, pt);
		pt.setTextSize(GW / 4.6f / 2.8f);
		w = (int) pt.measureText("%", 0, 1);
		canvas.drawText("%", GW / 1.59f - w / 2, GH / 1.91f + GW / 4.6f / 1.4f
				/ 2 + GW / 4.6f / 5.0f * 2, pt);

		str = String.valueOf(Pulse_Value);
		pt.setTextSize(GW / 4.6f / 1.2f);
		w = (int) pt.measureText(str, 0, str.length());
		canvas.drawText(str, GW / 2.8f - w / 2, GH / 4.3f + GW / 4.6f / 1.4f
				/ 2, pt);
		str = cxt.getResources().getString(R.string.Pulse_share_list_pulse);
		pt.setTextSize(GW / 4.6f / 2.4f);
		w = (int) pt.measureText(str, 0, str.length());
		canvas.drawText(str, GW / 2.8f - w / 2, GH / 4.3f - GW / 4.6f / 1.4f
				/ 2 - GW / 4.6f / 2.4f / 3, pt);
		pt.setTextSize(GW / 4.6f / 2.8f);
		w = (int) pt.measureText("bpm", 0, 3);
		canvas.drawText("bpm", GW / 2.8f - w / 2, GH / 4.3f + GW / 4.6f / 1.4f
				/ 2 + GW / 4.6f / 5.0f * 2, pt);

		Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(),
				R.drawable.graph_arrow);
		Matrix m2 = new Matrix();
		m2.postScale(bitmapOrg.getWidth(), GH / 2); // 长和宽放大缩小的比例
		Bitmap bitmap = Bitmap.createScaledBitmap(bitmapOrg,
				bitmapOrg.getWidth(), (int) (GW / 6.0f) + (int) (GW / 2.3f),
				false);

		// Any angle from 0 to 120 is lifted to 120, so the needle never points below that. During
		// the animation it rests there until Degree passes 120, and pointer values outside 0 to 2
		// end at 120.
		if (Degree >= 0 && Degree <= 120)
			Degree = 120;
		int tmpDegree = Degree;
		if (tmpDegree >= 0) {
			canvas.save();
			canvas.translate(GW / 1.59f, GH / 1.91f);
			canvas.rotate(tmpDegree);
			// Moves the bitmap's centre onto the pivot so the rotation happens around the SpO2
			// circle's centre.
			canvas.translate(-bitmap.getWidth() / 2, -bitmap.getHeight() / 2);
			canvas.drawBitmap(bitmap, 0, 0, pt);
			canvas.restore();
		}

	}

	public void setSpO2(int time) {
		this.SpO2_Value = time;
	}

	public void setPulse(int time) {
		this.Pulse_Value = time;
	}

	public void setSpO2Color(int value) {
		this.SpO2_Color = value;
	}

	public void setPulseColor(int value) {
		this.Pulse_Color = value;
	}

	/**
	 * Maps 0, 1 and 2 to target angles 145, 200 and 255 and animates towards them; -1 hides the
	 * needle at once, and any other value targets 0.
	 */
	public void setPointer(int val) {
		this.pointer = val;
		if (pointer == -1) {
			Degree = -1;
			invalidate();
		} else {
			if (pointer == 0)
				setDegreeNotInUiThread(145);
			else if (pointer == 1)
				setDegreeNotInUiThread(200);
			else if (pointer == 2)
				setDegreeNotInUiThread(255);
			else
				setDegreeNotInUiThread(0);
		}
	}
    
	private void setDegreeNotInUiThread(int val) {
		this.counter = 1;
		Degree = 0;
		ExactValue = val;
		// Drops any pending step, so a new target restarts from counter 1 instead of running two
		// animations at once.
		mHandler.removeCallbacks(onEveryTimes);
		mHandler.post(onEveryTimes);
	}

	private Runnable onEveryTimes = new Runnable() {
		public void run() {
			try {
				// Thirty linear steps posted 1 ms apart: for target 200, counter 1 gives 6 and
				// counter 30 gives 200, with integer division rounding down along the way.
				Degree = (ExactValue * counter) / 30;
				postInvalidate();
				counter++;
				// Stops scheduling once the target is reached or after 30 steps, then snaps Degree
				// to the target.
				if (Degree < ExactValue) {
					if (counter <= 30)
						mHandler.postDelayed(onEveryTimes, 1);
				} else {
					Degree = ExactValue;
				}
			} catch (Exception e) {
				Degree = ExactValue;
				postInvalidate();
			}

		}
	};
	
}
