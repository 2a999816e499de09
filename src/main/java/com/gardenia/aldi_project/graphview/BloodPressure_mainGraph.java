/*
 * Draws a blood-pressure panel with a systolic and a diastolic reading, each in its own filled
 * circle, a ring of six coloured arcs around the diastolic circle, and a rotated arrow bitmap as
 * the pointer. The setters only store values, and `onDraw` reads them each time it runs.
 * `setPointer` maps an index to an angle, and a Handler-posted runnable then steps `Degree` up to
 * that angle, redrawing the view at each step.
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

public class BloodPressure_mainGraph extends View {
	private int Dia_Value = 0;
	private int Sys_Value = 0;
	/**
	 * Index from `setPointer`; -1 means no pointer.
	 */
	private int pointer = -1;
	private int Dia_Color = Color.rgb(128, 128, 128);
	private int Sys_Color = Color.rgb(128, 128, 128);
	private int counter = 0;
	/**
	 * Current rotation in degrees used by `onDraw`; negative hides the arrow.
	 */
	private int Degree = 0;
	/**
	 * Target angle of the running animation.
	 */
	private int ExactValue = 0;
	/**
	 * Created with the view, so it is bound to the looper of the thread that constructed it, and
	 * the runnable runs on that thread.
	 */
	private Handler mHandler = new Handler();
	// Animates the pointer towards ExactValue in up to 30 steps
	private Runnable onEveryTimes = new Runnable() {
		public void run() {
			try {
				// Integer division: for a target of 133, counter 1 gives 4 and counter 30 gives
				// 133.
				Degree = ExactValue * counter / 30;
			      postInvalidate();
			      counter++;
			      if(Degree < ExactValue) {
			        // Besides reaching the target, the counter also stops the chain after step 30.
			        if(counter<=30)
			          mHandler.postDelayed(onEveryTimes,1);
			      }
			      else
			        Degree = ExactValue;
			} catch (Exception e) {
				Degree = ExactValue;
				postInvalidate();
			}
			
		}
	};

	public BloodPressure_mainGraph(Context context) {
		super(context);
	}

	public BloodPressure_mainGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = this.getMeasuredWidth();
		int d = this.getMeasuredHeight();
		// Shrinks the size from `super.onMeasure` by the padding on each side.
		this.setMeasuredDimension(
				w - (this.getPaddingLeft() + this.getPaddingRight()),
				d - (this.getPaddingTop() + this.getPaddingBottom()));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = this.getWidth();
		int h = this.getHeight();

		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);

		// Systolic Color
		paint.setColor(Sys_Color);
		// Systolic circle centred at (w/2.8, h/4.3); both circles use radius w/4.6, so the layout
		// scales with width.
		canvas.drawCircle(w / (float) 2.8, h / (float) 4.3, w / (float) 4.6, paint);

		// Diastolic Color
		paint.setColor(Dia_Color);
		canvas.drawCircle(w / (float) 1.59, h / (float) 1.91, w / (float) 4.6, paint);

		paint.setStrokeWidth(w / (float) 16);
		paint.setStyle(Paint.Style.STROKE);
		RectF rect = new RectF();
		float space = w / (float) 10;
		// The arc bounds are the diastolic circle's box grown by w/10, so the ring sits outside
		// that circle.
		rect.left = w / (float) 1.59 - (w / (float) 4.6) - space;
		rect.top = h / (float) 1.91 - (w / (float) 4.6) - space;
		rect.right = w / (float) 1.59 + (w / (float) 4.6) + space;
		rect.bottom = h / (float) 1.91 + (w / (float) 4.6) + space;

		paint.setColor(Color.rgb(5, 167, 83));
		// Six 25° arcs start 27° apart at 30, 57, 84, 111, 138 and 165, leaving 2° gaps; the first
		// three are green, then yellow, orange and red.
		canvas.drawArc(rect, 30, 25, false, paint);
		canvas.drawArc(rect, 57, 25, false, paint);
		canvas.drawArc(rect, 84, 25, false, paint);

		paint.setColor(Color.rgb(253, 253, 6));
		canvas.drawArc(rect, 111, 25, false, paint);

		paint.setColor(Color.rgb(240, 104, 37));
		canvas.drawArc(rect, 138, 25, false, paint);

		paint.setColor(Color.rgb(235, 32, 41));
		canvas.drawArc(rect, 165, 25, false, paint);

		// Diastolic Value
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
		paint.setColor(Color.rgb(255, 255, 255));

		String str = String.valueOf(Dia_Value);
		int StrWidth;
		float StrHeight;
		paint.setTextSize((w / (float) 4.6) / (float) 1.2);
		StrWidth = (int) (paint.measureText(str, 0, str.length()));
		StrHeight = (w / (float) 4.6) / (float) 1.4;
		// Centres the number horizontally with `measureText`; half of radius/1.4 is added to the
		// baseline to centre it roughly in the circle.
		canvas.drawText(str, (w / (float) 1.59) - StrWidth / 2, (h / (float) 1.91) + StrHeight / 2, paint);
		
		paint.setTextSize((w / (float) 4.6) / (float) 2.4);
		str = "Dia";
		StrWidth = (int) (paint.measureText(str, 0, str.length()));
		StrHeight = (w / (float) 4.6) / (float) 1.4;
		// The label's baseline sits above the number, by a further third of its own text size.
		canvas.drawText(str, (w / (float) 1.59) - StrWidth / 2, (h / (float) 1.91) - StrHeight / 2 - (w / (float) 4.6) / (float) 2.4 / 3, paint);

		paint.setTextSize((w / (float) 4.6) / (float) 5);
		str = "mmHg";
		StrWidth = (int) (paint.measureText(str, 0, str.length()));
		StrHeight = (w / (float) 4.6) / (float) 1.4;
		// The unit line goes below the number, at two of its own text sizes under the number's
		// baseline.
		canvas.drawText(str, (w / (float) 1.59) - StrWidth / 2, (h / (float) 1.91) + StrHeight / 2 + ((w / (float) 4.6) / (float) 5 * (float) 2), paint);
		
		
		
		// Systolic Value
		str = String.valueOf(Sys_Value);
		paint.setTextSize((w / (float) 4.6) / (float) 1.2);
		StrWidth = (int) (paint.measureText(str, 0, str.length()));
		StrHeight = (w / (float) 4.6) / (float) 1.4;
		canvas.drawText(str, (w / (float) 2.8) - StrWidth / 2, (h / (float) 4.3) + StrHeight / 2, paint);
		
		paint.setTextSize((w / (float) 4.6) / (float) 2.4);
		str = "Sys";
		StrWidth = (int) (paint.measureText(str, 0, str.length()));
		StrHeight = (w / (float) 4.6) / (float) 1.4;
		canvas.drawText(str, (w / (float) 2.8) - StrWidth / 2, (h / (float) 4.3) - StrHeight / 2 - (w / (float) 4.6) / (float) 2.4 / 3, paint);

		paint.setTextSize((w / (float) 4.6) / (float) 5);
		str = "mmHg";
		StrWidth = (int) (paint.measureText(str, 0, str.length()));
		StrHeight = (w / (float) 4.6) / (float) 1.4;
		canvas.drawText(str, (w / (float) 2.8) - StrWidth / 2, (h / (float) 4.3) + StrHeight / 2 + ((w / (float) 4.6) / (float) 5 * (float) 2), paint);
		
		Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.graph_arrow);
        Matrix matrix = new Matrix();
        // Scales the arrow to the height w/2.3 + w/6 and keeps its width.
        matrix.postScale(bmp.getWidth(), h/2);
        bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), (int)(w/(float) 2.3) + (int)(w/(float) 6), false);
        // While the animation passes through 0–120, the arrow is drawn at 120, and `Degree` itself
        // is overwritten.
        if(Degree >= 0 && Degree <= 120) {
        	Degree = 120;
        }
        
        // A negative degree hides the pointer
        if (Degree >= 0) {
			canvas.save();
			// Rotates about the diastolic circle's centre; the bitmap is shifted by half its size
			// so its middle sits on that pivot.
			canvas.translate(w / (float) 1.59, h / (float) 1.91);
			canvas.rotate(Degree);
			canvas.translate(-bmp.getWidth() / 2, -bmp.getHeight() / 2);
			canvas.drawBitmap(bmp, 0, 0, paint);
			canvas.restore();
        }

	}
	
	/**
	 * None of the four value setters invalidates, so callers must trigger a redraw for a change to
	 * show.
	 */
	public void setDiastolic(int value) {
		this.Dia_Value = value;
	}
	
	public void setSystolic(int value) {
		this.Sys_Value = value;
	}

	public void setDiaColor(int color) {
		this.Dia_Color = color;
	}
	
	public void setSysColor(int color) {
		this.Sys_Color = color;
	}
	
	
	
	/**
	 * Indices 0–5 map to 133–268 in steps of 27°, the same spacing as the arc starts. Any other
	 * value except -1 gives a target of 0, which is then drawn at 120.
	 */
	public void setPointer(int value) {
		
		int degreeTemp=0;
		this.pointer = value;
		if(this.pointer == -1) {
			Degree = -1;
			invalidate();
		} else {
			if(value == 0)
				degreeTemp = 133;
			else if(value == 1)
				degreeTemp = 160;
			else if(value == 2)
				degreeTemp = 187;
			else if(value == 3)
				degreeTemp = 214;
			else if(value == 4)
				degreeTemp = 241;
			else if(value == 5)
				degreeTemp = 268;
			
			setDegreeNotInUiThread(degreeTemp);	
		}
	}
	
	
	/**
	 * Restarts from counter 1. Removing pending callbacks first keeps a second chain from running
	 * alongside the new one.
	 */
	private void setDegreeNotInUiThread(int setValue) {
		counter = 1;
		Degree = 0;
		ExactValue = setValue;
		mHandler.removeCallbacks(onEveryTimes);
		mHandler.post(onEveryTimes);
	}

}
