/*
 * Draws a rotated sleep chart. onDraw fills the view white, turns the canvas by -90 degrees, then
 * lays out a title, hourly time labels with quarter-hour ticks along the view's width, and one bar
 * per sleep record in three colours. Callers must run setScreenSize first, because setTimeLine and
 * every drawing step use the slot width it derives. setTimeLine then fixes the start hour and the
 * slot count, and the three list setters supply the records. Redraw only invalidates, so new data
 * shows on the next onDraw pass.
 */
package com.gardenia.aldi_project.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class WristBand_sleepchart extends View {
	private int width;
	/**
	 * Start hour of the axis. onDraw subtracts StartTime*60 from each record's value, so records
	 * are minutes since midnight and StartTime is in hours.
	 */
	private int StartTime=0;
	/**
	 * Counts quarter-hour slots rather than minutes: onDraw puts hour labels four slots apart and
	 * converts minutes with *4/60. setTimeLine raises anything below 32 to 32.
	 */
	private int TotalMinute=0;
	/**
	 * Pixels per slot. Example: width 1080 gives (1080-125)/32 = 29 by integer division. It stays
	 * 0 until setScreenSize runs.
	 */
	private int width_15minus;
	
	/**
	 * Each map must hold Integer values under the keys read in onDraw. A missing key fails on
	 * unboxing with a NullPointerException.
	 */
	private ArrayList<HashMap<String,Object>> DeepSleep=new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> LightSleep=new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> WakeUp=new ArrayList<HashMap<String,Object>>();
	private String SleepTitle="";
	public WristBand_sleepchart(Context context) {
		super(context);
	}

	public WristBand_sleepchart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScreenSize(int width) {
		this.width = width;
		this.width_15minus=(this.width-100-25)/32;
	}
	public void setDeepSleep(ArrayList<HashMap<String,Object>> data) {
		this.DeepSleep = data;
	}
	public void setLightSleep(ArrayList<HashMap<String,Object>> data) {
		this.LightSleep = data;
	}
	public void setWakeTime(ArrayList<HashMap<String,Object>> data) {
		this.WakeUp = data;
	}
	public void Redraw(){
		this.invalidate();
	}
	/**
	 * Example: setTimeLine(22, 40) with slot width 29 sets a minimum width of 40*29+250 = 1410.
	 */
	public void setTimeLine(int StartTime,int TotalMin){
		this.StartTime=StartTime;
		this.TotalMinute=TotalMin;
		if(this.TotalMinute<=32){
			this.TotalMinute=32;
		}
		this.setMinimumWidth(this.TotalMinute*this.width_15minus+(25*10));
	}
	public void setTitleString(String data){
		SleepTitle=data;
	}
	/**
	 * The width spec is replaced by slots*slot width*1.4, e.g. 40*29*1.4 = 1624. The height is the
	 * measured height less top and bottom padding.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
	     super.onMeasure(widthMeasureSpec, heightMeasureSpec);    
	     int measuredWidth = getMeasuredWidth(); //實際得到的寬度 
	     int measuredHeight = getMeasuredHeight(); //實際得到的高度
	     int paddingLeft = getPaddingLeft();
	     int paddingRight = getPaddingRight();
	     int height = measuredHeight - getPaddingTop() - getPaddingBottom();
	     //修改measuredWidth和measuredHeight 
	     measuredWidth=(int) (this.TotalMinute*this.width_15minus*1.4);
	     measuredHeight=height;
	     setMeasuredDimension(measuredWidth, measuredHeight); 
	}
	@Override
	protected void onDraw(Canvas canvas) {
		Paint p = new Paint();
		p.setFlags(Paint.ANTI_ALIAS_FLAG);
		p.setStyle(Paint.Style.FILL);
		// 設定顏色 白色
		p.setColor(Color.rgb(255, 255, 255));
		// 填滿顏色
		canvas.drawPaint(p);
		int TextWidth = 0;
		canvas.save();
		// After this rotation a drawing point (x, y) lands on screen at (y, -x). Drawing y
		// therefore runs along the view's width as the time axis, and -(getHeight()-d) sits d
		// pixels above the bottom edge.
		canvas.rotate(-90);
		// 設定顏色 深藍
		p.setColor(Color.rgb(3, 73, 128));
		// The title size follows the view height, while label text below is sized from the width
		// set in setScreenSize.
		p.setTextSize(this.getHeight() / 14);
		TextWidth = (int) p.measureText(this.SleepTitle, 0, this.SleepTitle.length());
		// Text runs along drawing x, which is upward on screen. x = -(H/2 + TextWidth/2) centres
		// the title on the view's height, H/15 from the left edge.
		canvas.drawText(this.SleepTitle, -(this.getHeight() / 2 + TextWidth / 2), this.getHeight() / 15, p);
		p.setTextSize(this.width / 19);
		// One label per full hour plus the start, so 40 slots give 11 labels.
		int timelen = this.TotalMinute / 4 + 1;
		String Data_time[] = new String[timelen];
		int tmp = StartTime;
		int hour = 0;
		for (int j = 0; j < Data_time.length; j++) {
			// The hour wraps with %24, so start 22 yields 22:00, 23:00, 00:00, 01:00 and so on.
			hour = tmp % 24;
			Data_time[j] = ((tmp == 24) ? ("00") : ((hour < 10) ? ("0" + String.valueOf(hour)) : String.valueOf(hour))) + ":" + "00";
			tmp += 1;
		}
		// Y軸時間座標
		for (int i = 0; i < Data_time.length; i++) {
			TextWidth = (int) p.measureText(Data_time[i], 0, Data_time[i].length());
			// Label i sits 4*i slots past the axis origin at H/15*2, shifted by width/38.
			canvas.drawText(Data_time[i], -(this.getHeight() - TextWidth / 2), this.getHeight() / 15 * 2 + this.width / 38 + this.width_15minus * i * 4, p);
			// Three adjacent one-pixel lines make a 3-pixel-thick hour tick spanning 0.4
			// TextWidth.
			for (int j = 0; j < 3; j++) {
				canvas.drawLine(-(this.getHeight() - TextWidth / 2 - TextWidth), this.getHeight() / 15 * 2 + this.width_15minus * i * 4 + j, -(this.getHeight() - TextWidth / 2 - TextWidth * 1.4f), this.getHeight() / 15 * 2 + this.width_15minus * i * 4 + j, p);
			}
		}
		// TextWidth now holds the width of the last label, which every tick and bar below uses as
		// its horizontal reference.
		int k = 0;
		int j = 0;
		// For each full hour this draws a 2-pixel half-hour tick 0.2 TextWidth long at slot 2,
		// plus 1-pixel ticks 0.1 TextWidth long at slots 1 and 3.
		for (j = 0; j < this.TotalMinute / 4; j++) {
			for (k = 0; k < 2; k++) {
				canvas.drawLine(-(this.getHeight() - TextWidth / 2 - TextWidth * 1.2f), this.getHeight() / 15 * 2 + this.width_15minus * 2 + this.width_15minus * j * 4 + k, -(this.getHeight() - TextWidth / 2 - TextWidth * 1.4f), this.getHeight() / 15 * 2 + this.width_15minus * 2 + this.width_15minus * j * 4 + k, p);
			}
			canvas.drawLine(-(this.getHeight() - TextWidth / 2 - TextWidth * 1.3f), this.getHeight() / 15 * 2 + this.width_15minus * 1 + this.width_15minus * j * 4, -(this.getHeight() - TextWidth / 2 - TextWidth * 1.4f), this.getHeight() / 15 * 2 + this.width_15minus * 1 + this.width_15minus * j * 4, p);
			canvas.drawLine(-(this.getHeight() - TextWidth / 2 - TextWidth * 1.3f), this.getHeight() / 15 * 2 + this.width_15minus * 3 + this.width_15minus * j * 4, -(this.getHeight() - TextWidth / 2 - TextWidth * 1.4f), this.getHeight() / 15 * 2 + this.width_15minus * 3 + this.width_15minus * j * 4, p);
		}
		// Slots left after the last full hour get their own ticks. For example, 38 slots leave 2,
		// so ticks land at slots 37 and 38.
		if ((this.TotalMinute % 4) == 1) {
			canvas.drawLine(-(this.getHeight() - TextWidth / 2 - TextWidth * 1.3f), this.getHeight() / 15 * 2 + this.width_15minus * 1 + (this.TotalMinute / 4) * this.width_15minus * 4, -(this.getHeight() - TextWidth / 2 - TextWidth * 1.4f), this.getHeight() / 15 * 2 + this.width_15minus * 1 + (this.TotalMinute / 4) * this.width_15minus * 4, p);
		} else if ((this.TotalMinute % 4) == 2) {
			canvas.drawLine(-(this.getHeight() - TextWidth / 2 - TextWidth * 1.3f), this.getHeight() / 15 * 2 + this.width_15minus * 1 + (this.TotalMinute / 4) * this.width_15minus * 4, -(this.getHeight() - TextWidth / 2 - TextWidth * 1.4f), this.getHeight() / 15 * 2 + this.width_15minus * 1 + (this.TotalMinute / 4) * this.width_15minus * 4, p);
			for (k = 0; k < 2; k++) {
				canvas.drawLine(-(this.getHeight() - TextWidth / 2 - TextWidth * 1.2f), this.getHeight() / 15 * 2 + this.width_15minus * 2 + (this.TotalMinute / 4) * this.width_15minus * 4 + k, -(this.getHeight() - TextWidth / 2 - TextWidth * 1.4f), this.getHeight() / 15 * 2 + this.width_15minus * 2 + (this.TotalMinute / 4) * this.width_15minus * 4 + k, p);
			}
		} else if ((this.TotalMinute % 4) == 3) {
			for (k = 0; k < 2; k++) {
				canvas.drawLine(-(this.getHeight() - TextWidth / 2 - TextWidth * 1.2f), this.getHeight() / 15 * 2 + this.width_15minus * 2 + (this.TotalMinute / 4) * this.width_15minus * 4 + k, -(this.getHeight() - TextWidth / 2 - TextWidth * 1.4f), this.getHeight() / 15 * 2 + this.width_15minus * 2 + (this.TotalMinute / 4) * this.width_15minus * 4 + k, p);
			}
			canvas.drawLine(-(this.getHeight() - TextWidth / 2 - TextWidth * 1.3f), this.getHeight() / 15 * 2 + this.width_15minus * 1 + (this.TotalMinute / 4) * this.width_15minus * 4, -(this.getHeight() - TextWidth / 2 - TextWidth * 1.4f), this.getHeight() / 15 * 2 + this.width_15minus * 1 + (this.TotalMinute / 4) * this.width_15minus * 4, p);
			canvas.drawLine(-(this.getHeight() - TextWidth / 2 - TextWidth * 1.3f), this.getHeight() / 15 * 2 + this.width_15minus * 3 + (this.TotalMinute / 4) * this.width_15minus * 4, -(this.getHeight() - TextWidth / 2 - TextWidth * 1.4f), this.getHeight() / 15 * 2 + this.width_15minus * 3 + (this.TotalMinute / 4) * this.width_15minus * 4, p);
		}
		// 深睡
		if (this.DeepSleep.size() > 0) {
			p.setColor(Color.rgb(21, 124, 227));
			p.setAlpha(255);
			for (HashMap<String, Object> map : this.DeepSleep) {
				// Records before the start hour wrap by a day. Example: start 22 and value 30 give
				// 30-1320 = -1290, plus 1440 = 150 minutes, drawn 29*150*4/60 = 290 px past the
				// origin. Multiplying before dividing keeps part-slot offsets.
				int Deep_Time = ((Integer) map.get("Deep_Sleep_Time")).intValue() - (StartTime * 60);
				int Deep_Duration = (Integer) map.get("Deep_Sleep_Duration");
				if (Deep_Time < 0) {
					Deep_Time += 60 * 24;
				}
				// Deep bars run from the tick baseline up to H/4 from the top. Light bars stop at
				// H/7 and wake bars at H/14, so those later, taller bars paint over deep ones
				// where they overlap.
				canvas.drawRect(new Rect((int) -(this.getHeight()- TextWidth * 1.4f - TextWidth / 2), this.getHeight() / 15 * 2 + (this.width_15minus * Deep_Time * 4) / 60, -(this.getHeight() / 4), this.getHeight() / 15 * 2 + ((Deep_Time + Deep_Duration) * this.width_15minus * 4) / 60), p);
			}
		}
		// 淺睡
		if (this.LightSleep.size() > 0) {
			p.setColor(Color.rgb(42, 207, 238));
			p.setAlpha(255);
			for (HashMap<String, Object> map : this.LightSleep) {
				// The keys read here are Ligh_Sleep_Time and Ligh_Sleep_Duration. A map keyed
				// differently fails on unboxing.
				int Light_Time = ((Integer) map.get("Ligh_Sleep_Time")).intValue() - (StartTime * 60);
				int Light_Duration = (Integer) map.get("Ligh_Sleep_Duration");
				if (Light_Time < 0) {
					Light_Time += 60 * 24;
				}
				// Bars are stacks of one-pixel lines. Durations of 2 minutes or less get 2 lines,
				// while longer ones convert to pixels: 30 minutes at 29 px per slot gives
				// 30*29*4/60 = 58 lines.
				int Light_Heigh = Light_Duration;
				if (Light_Heigh <= 2) {
					Light_Heigh = 2;
				} else {
					Light_Heigh = (Light_Duration * this.width_15minus * 4) / 60;

				}
				for (int Loop = 0; Loop < Light_Heigh; Loop++) {
					canvas.drawLine(-(this.getHeight() - TextWidth * 1.4f - TextWidth / 2), this.getHeight() / 15 * 2 + (this.width_15minus * Light_Time * 4) / 60 + Loop, -(this.getHeight() / 7), this.getHeight() / 15 * 2 + (this.width_15minus * Light_Time * 4) / 60 + Loop, p);
				}
			}
		}
		// 夜醒
		if (this.WakeUp.size() > 0) {
			p.setColor(Color.rgb(241, 131, 20));
			p.setAlpha(255);
			for (HashMap<String, Object> map : this.WakeUp) {
				int Wake_Time = ((Integer) map.get("Wake_Up_Time")).intValue() - (StartTime * 60);
				int Wake_Duration = (Integer) map.get("Wake_Up_Duration");
				if (Wake_Time < 0) {
					Wake_Time += 60 * 24;
				}
				// Sizing matches light sleep. Wake lines reach H/14 from the top, the tallest of
				// the three.
				int Wake_Heigh = Wake_Duration;
				if (Wake_Heigh <= 2) {
					Wake_Heigh = 2;
				} else {
					Wake_Heigh = (Wake_Duration * this.width_15minus * 4) / 60;
				}
				for (int Loop = 0; Loop < Wake_Heigh; Loop++) {
					canvas.drawLine(-(this.getHeight() - TextWidth * 1.4f - TextWidth / 2), this.getHeight() / 15 * 2 + (this.width_15minus * Wake_Time * 4) / 60 + Loop, -(this.getHeight() / 14), this.getHeight() / 15 * 2 + (this.width_15minus * Wake_Time * 4) / 60 + Loop, p);
				}
			}
		}
		// Pairs with canvas.save above, so drawing after onDraw returns is not rotated.
		canvas.restore();
	}

}
