/*
 * Draws a weight gauge with four coloured arcs on a ring, a scale icon, the weight text and unit,
 * and a needle bitmap rotated about the ring centre. The setters store the text and colour mode
 * without redrawing. setDegreeNotInUiThread animates the needle on the main looper, while
 * setDegreeNotInUiThreadNoAnimation sets the angle at once. Both write the Degree field that
 * onDraw reads.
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
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.aldi_project.R;

public class Scale_mainGraph extends View {
 
	/**
	 * Only read in onDraw; at 0 the scale icon is drawn.
	 */
	private int Type = 0;
	private String WeightValue = "0";
	private String WeightUnit = "lbs";
	/**
	 * Needle angle, capped at 220 by the animation; -1 hides the needle.
	 */
	private int Degree = -1;
	private int ExactValue;
	/**
	 * When false, the last two arcs use green shades instead of orange and red.
	 */
	private boolean is4color = true;
	private Handler mHandler = new Handler();
	private int counter = 1;
	
	public Scale_mainGraph(Context context) {
		super(context);
	}

	public Scale_mainGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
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
		
		String str = "";
		int w = 0, tmpDegree = 0;
		
		int GW = getWidth();
		int GH = getHeight();
		
		Paint p = new Paint();

		p.setStyle(Paint.Style.STROKE);
		p.setFlags(Paint.ANTI_ALIAS_FLAG);

		p.setStrokeWidth(GH / 10);
		RectF r = new RectF();

		// Shifts everything 60 px down, so the ring centre and the needle pivot both land at
		// (GW/2, GH/2 + 60) in view coordinates.
		canvas.translate(0, 60);

		r.top = 0;
		// A square of side GH centred horizontally, so the ring's radius is GH/2.
		r.left = GW / 2 - (GH / 2);
		r.right = GW / 2 + (int) ((GH / 2f));
		r.bottom = GH;

		p.setColor(Color.rgb(0, 0, 255));
		// Four 53.5-degree arcs start 55 degrees apart at 160, 215, 270 and 325, leaving
		// 1.5-degree gaps.
		canvas.drawArc(r, 160, 53.5f, false, p);
		p.setColor(Color.rgb(0, 166, 80));
		canvas.drawArc(r, 215, 53.5f, false, p);

		if (is4color)
			p.setColor(Color.rgb(248, 147, 29));
		else
			p.setColor(Color.rgb(0, 166, 80));
		canvas.drawArc(r, 270, 53.5f, false, p);

		if (is4color)
			p.setColor(Color.rgb(238, 27, 36));
		else
			p.setColor(Color.rgb(0, 103, 56));
		canvas.drawArc(r, 325, 53.5f, false, p);

		if (Type == 0) {
			Bitmap bitmap;
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.scale);
			canvas.drawBitmap(bitmap, GW / 2 - bitmap.getWidth() / 2,
					GH / 2 - bitmap.getHeight() * 1.5f, p);
		}

		str = WeightValue;
		p.setColor(Color.rgb(150, 150, 150));
		// The weight text size is GH/4.5 with its baseline GH/6 below the centre; the unit uses
		// size GH/8 at GH/3 below.
		p.setTextSize((int) (GH / 4.5));
		p.setStyle(Paint.Style.FILL);
		w = (int) p.measureText(str, 0, str.length());
		canvas.drawText(str, GW / 2f - w / 2, GH / 2f
				+ GH / 6, p);

		str = WeightUnit;
		p.setColor(Color.rgb(150, 150, 150));
		p.setTextSize(GH / 8);
		p.setStyle(Paint.Style.FILL);
		w = (int) p.measureText(str, 0, str.length());
		canvas.drawText(str, GW / 2f - w / 2, GH / 2f
				+ GH / 3, p);

		Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(),
				R.drawable.graph_arrow);
		Matrix m2 = new Matrix();
		m2.postScale(bitmapOrg.getWidth(), GH / 2); //长和宽放大缩小的比例
		Bitmap bitmap = Bitmap.createScaledBitmap(bitmapOrg,
				bitmapOrg.getWidth(), (int) (GH * 0.95), false);

		tmpDegree = Degree;
		if (tmpDegree >= 0) {
			canvas.save();
			canvas.translate(this.getWidth() / 2, this.getHeight() / 2);
			// The -110 offset means angle 0 turns the bitmap 110 degrees anticlockwise from
			// upright, and 220 turns it 110 degrees clockwise.
			canvas.rotate(tmpDegree - 110);
			canvas.translate(-bitmap.getWidth() / 2, -bitmap.getHeight() / 2);
			canvas.drawBitmap(bitmap, 0, 0, p);
			canvas.restore();
		}
	
	}

	public void setis4color(boolean val) {
		this.is4color = val;
	}

	/**
	 * Sets the angle with no cap and no animation; postInvalidate lets this be called from any
	 * thread.
	 */
	public void setDegreeNotInUiThreadNoAnimation(int val) {
		Degree = val;
		postInvalidate();
	}
	
	public void setDegreeNotInUiThread(int val) {
		this.counter = 1;
		Degree = 0;
		if (val == -1)
		{
			Degree = -1;
			postInvalidate();
		}
		else
		{
			// Targets above 220 are capped at 220; -1 hides the needle without animating.
			if (val >= 220)
				ExactValue = 220;
			else
				ExactValue = val;
			mHandler.removeCallbacks(onEveryTimes);
			// Cancels the pending step on the old handler, then posts through a main-looper
			// handler, so the steps run on the UI thread whichever thread calls this.
			mHandler = new Handler(Looper.getMainLooper());
			mHandler.post(onEveryTimes);
		}
	}

	private Runnable onEveryTimes = new Runnable() {
		public void run() {
			try {
				// Twenty linear steps posted 1 ms apart: target 150 gives 7 at counter 1 and 150
				// at counter 20.
				Degree = (ExactValue * counter) / 20;
				if (Degree >= 220) {
					Degree = 220;
				}
				postInvalidate();
				counter++;
				if (Degree < ExactValue) {
					if (counter <= 20)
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
	
	/**
	 * Stores the text only; it appears on the next redraw.
	 */
	public void setWeightValue(String val) {
		this.WeightValue = val;
	}
    
	public void setWeightUnit(String val) {
		this.WeightUnit = val;
	}
	
}
