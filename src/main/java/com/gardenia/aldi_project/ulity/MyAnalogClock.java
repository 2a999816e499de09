package com.gardenia.aldi_project.ulity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Clock face showing where the watch hands will be set: hour and minute hands, and a second
 * hand for watches that have one.
 */
public class MyAnalogClock extends View {

	private boolean Is3Hand = false;
	private int Hour, Minute, Second;
	private final Paint FacePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint HandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyAnalogClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		FacePaint.setStyle(Paint.Style.STROKE);
		FacePaint.setColor(Color.rgb(66, 66, 66));
		HandPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setIs3Hand(boolean value) {
		Is3Hand = value;
		invalidate();
	}

	public void setTime(int hour, int minute, int second) {
		Hour = hour;
		Minute = minute;
		Second = second;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) * 0.9f;
		FacePaint.setStrokeWidth(radius / 30f);
		canvas.drawCircle(cx, cy, radius, FacePaint);
		for (int i = 0; i < 12; i++) {
			double a = Math.toRadians(i * 30);
			canvas.drawLine(cx + (float) Math.sin(a) * radius * 0.85f, cy - (float) Math.cos(a) * radius * 0.85f,
					cx + (float) Math.sin(a) * radius, cy - (float) Math.cos(a) * radius, FacePaint);
		}
		DrawHand(canvas, cx, cy, ((Hour % 12) + Minute / 60f) * 30f, radius * 0.5f, radius / 12f, Color.rgb(33, 33, 33));
		DrawHand(canvas, cx, cy, (Minute + Second / 60f) * 6f, radius * 0.75f, radius / 18f, Color.rgb(33, 33, 33));
		if (Is3Hand)
			DrawHand(canvas, cx, cy, Second * 6f, radius * 0.85f, radius / 40f, Color.rgb(229, 57, 53));
	}

	private void DrawHand(Canvas canvas, float cx, float cy, float degree, float length, float width, int color) {
		double a = Math.toRadians(degree);
		HandPaint.setColor(color);
		HandPaint.setStrokeWidth(width);
		canvas.drawLine(cx, cy, cx + (float) Math.sin(a) * length, cy - (float) Math.cos(a) * length, HandPaint);
	}
}
