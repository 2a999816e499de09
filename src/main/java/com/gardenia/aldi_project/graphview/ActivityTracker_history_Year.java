/*
 * Draws a scrollable yearly chart: 53 week columns with month dividers and month names, plus one
 * of six data series that GraphType selects. Types 0 to 4 are drawn as bars and type 5 as a
 * connected point line. Callers hand in lists through the SetWeely_* setters, pick the series with
 * setGraphTitle, and set the width base with setScreenSize and the year with setStartDate. They
 * then trigger onDraw through UiUpdate or setXOffset. onDraw scales the series to a rounded-up
 * maximum, paints a y-axis panel at Offset over the bars, and uses the touch point stored by
 * onTouchEvent to hit-test bars and place a tooltip bitmap. The list for the selected type must be
 * set before drawing, because onDraw reads its size.
 */
package com.gardenia.aldi_project.graphview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.aldi_project.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class ActivityTracker_history_Year extends View {
	/**
	 * Only the YEAR field is read, in onDraw, to look up the week of year and weekday of the first
	 * day of each month.
	 */
	private Calendar DataDate = Calendar.getInstance();
	private String Title = "";
	/**
	 * Selects the series onDraw renders: 0 distance, 1 calories, 2 steps, 3 sleep, 4 active, 5 HR.
	 * Any other value draws only the grid, a "0" axis label and the week label, with no title.
	 */
	private int GraphType = 0;
	/**
	 * Layout base for the whole chart. The measured width is twice this value, and ScreenWidth/10
	 * is both the left margin before week 1 and the width of the y-axis panel.
	 */
	private int ScreenWidth = 0;
	/**
	 * Horizontal position of the y-axis panel, the title and the week label. Bars, grid lines and
	 * month dividers ignore it, so changing it moves only the panel relative to the chart.
	 */
	private int Offset = 0;
	/**
	 * Starts as English abbreviations and is rewritten in onDraw according to the default locale's
	 * language.
	 */
	private String []MonthName = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};	
	/**
	 * Each element is a map whose "Report_Data_Bar" Integer is the zero-based week column (0 draws
	 * under label "1") and whose "Report_Data_Bar_Value" Integer is the value. Any other type
	 * under these keys throws ClassCastException in onDraw.
	 */
	private ArrayList<HashMap<String, Object>> Year_Graph_Distance = null;
	private ArrayList<HashMap<String, Object>> Year_Graph_Step = null;
	private ArrayList<HashMap<String, Object>> Year_Graph_Calories = null;
	private ArrayList<HashMap<String, Object>> Year_Graph_Sleep = null;
	private ArrayList<HashMap<String, Object>> Year_Graph_Active = null;
	private ArrayList<HashMap<String, Object>> Year_Graph_HR = null;
	/**
	 * Slots: [0] and [1] hold the last touch x and y. [2] holds the value of the bar hit at that
	 * point, where 0 means no tooltip. [3] holds the tooltip anchor x at the bar centre and [4]
	 * the tooltip top y.
	 */
	private double ViewTouch[] = {0.0f,0.0f,0.0f,0.0f,0.0f};
	/**
	 * Appended in parentheses after Title in the chart heading, for example "Steps (steps)".
	 */
	private String UnitTitle = "";
	
	public ActivityTracker_history_Year(Context context) {
		super(context);
	}

	public ActivityTracker_history_Year(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Every touch event overwrites the point, so the tooltip follows the latest position the
		// view receives.
		ViewTouch[0] = event.getX();
		ViewTouch[1] = event.getY();
		// Clears the previous hit so onDraw shows a tooltip only if a bar contains the new point.
		// A touch on empty space therefore hides the tooltip.
		ViewTouch[2] = 0;
		ViewTouch[3] = 0;
		ViewTouch[4] = 0;
		
		// The hit test lives in onDraw, so a redraw is needed for the touch to take effect.
		ActivityTracker_history_Year.this.invalidate();
		return super.onTouchEvent(event);
	}
	
	public void InitTouch()
	{
		// Zeroing slot 2 suppresses the tooltip on the next draw. Zeroing slots 0 and 1 puts the
		// touch point at the origin, left of the first column whenever ScreenWidth is at least 10.
		for(int i=0; i<5; i++) ViewTouch[i] = 0;
	}
	
	public void SetUnitTitle(String sValue)
	{
		UnitTitle = sValue;
	}
	
	/**
    * Returns the ToolTip bitmap to be drawn
    */
	private Bitmap getTouchBitmap()
	{
		// The resource is decoded again on each call. It is then scaled to 200x160, and onDraw
		// relies on these sizes: x-200 places a flipped tooltip and y-160 lifts it above the bar.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.charttag);
		return Bitmap.createScaledBitmap(bmp,200,160, false);
	}
	
	public static final int FLIP_VERTICAL = 1;
	public static final int FLIP_HORIZONTAL = 2;
	 
	 /**
	* method which allows to flip a bitmap horizontal or vertical
	* @param Source (Bitmap) bitmap which will be flipped
	* @param Type (Integer) FLIP_VERTICAL or FLIP_HORIZONTAL
	* @return flipped Bitmap
	*/
	
	public Bitmap flipImage(Bitmap Source, int Type) {
		Matrix matrix;
		matrix = new Matrix();
		// preScale with -1 on one axis mirrors the image about that axis. Any Type other than the
		// two constants returns null before a bitmap is built.
		if(Type == FLIP_VERTICAL) {
			matrix.preScale(1.0f,-1.0f);
		} 
		else if(Type == FLIP_HORIZONTAL) {
			matrix.preScale(-1.0f,1.0f);
		} 
		else return null;
		// Filter true smooths the transformed copy. The result is a new bitmap built from Source
		// through the matrix.
		return Bitmap.createBitmap(Source, 0, 0, Source.getWidth(), Source.getHeight(), matrix, true);
	}

	public void SetWeely_Distance_Data(ArrayList<HashMap<String, Object>> DATA)
	{
		// These setters only keep the reference and do not redraw. Call UiUpdate or setXOffset
		// afterwards.
		Year_Graph_Distance = DATA;
	}
	
	public void SetWeely_Step_Data(ArrayList<HashMap<String, Object>> DATA)
	{
		Year_Graph_Step = DATA;
	}
	
	public void SetWeely_Calories_Data(ArrayList<HashMap<String, Object>> DATA)
	{
		Year_Graph_Calories = DATA;
	}

	public void SetWeely_Sleep_Data(ArrayList<HashMap<String, Object>> DATA)
	{
		Year_Graph_Sleep = DATA;
	}
	
	public void SetWeely_Active_Data(ArrayList<HashMap<String, Object>> DATA)
	{
		Year_Graph_Active = DATA;
	}
	
	public void SetWeely_HR_Data(ArrayList<HashMap<String, Object>> DATA)
	{
		Year_Graph_HR = DATA;
	}
	
	public void setGraphTitle(String Title,int GraphType)
	{
		this.Title = Title;
		// Title is drawn for any GraphType from 0 to 5, always followed by " (" + UnitTitle + ")".
		this.GraphType = GraphType;
	}
	
	public void setScreenSize(int Size)
	{
		// Must be called before layout. With the default 0, onMeasure reports a width of 0 and
		// every x position collapses to the left edge.
		ScreenWidth = Size;
	}
	
	public void setXOffset(int Offset)
	{
		// Stores the new panel position and redraws at once, so repeated calls move the axis panel
		// and title.
		this.Offset = Offset;
		this.invalidate();
	}
	
	public void UiUpdate()
	{
		this.invalidate();
	}
	
	public void setStartDate(Calendar Date)
	{
		// Copies the instant into the view's own Calendar rather than keeping the caller's object,
		// so later changes to the argument do not affect the chart.
		DataDate.setTime(Date.getTime());
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    
	    int width;
	    int height;
	    
	    width = getMeasuredWidth();
		height = getMeasuredHeight();
		
		int paddingLeft 	= getPaddingLeft();
        int paddingRight 	= getPaddingRight();
        int paddingTop 		= getPaddingTop();
        int paddingBottom 	= getPaddingBottom();
		
        int contentWidth 	= width - paddingLeft - paddingRight;
        int contentHeight 	= height - paddingTop - paddingBottom;
	    
	    // Width is fixed at twice ScreenWidth regardless of the width spec. Height is the
	    // parent-measured height minus top and bottom padding.
	    setMeasuredDimension(ScreenWidth * 2,contentHeight);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Paint Mpen = new Paint();
		String str = "1";
		Mpen.setFlags(Paint.ANTI_ALIAS_FLAG);
		Mpen.setStyle(Paint.Style.FILL);
		Mpen.setColor(Color.rgb(138, 146, 181));
		
		// Height of each of the four horizontal bands. The plot spans from h*4/25 down four bands.
		// Example h=500: (500-100)/4 = 100, so the plot runs from y=80 to y=480.
		final int chapterNumber = (this.getHeight() - (this.getHeight() / 5)) / 4;
		
		for(int i=0; i<(5); i++) {
			for(int ii=0; ii<3; ii++) {
				// Draws the five horizontal grid lines at the top of each band, from the left
				// margin plus Offset to the right edge.
				canvas.drawLine(ScreenWidth/10 + Offset, (this.getHeight() * 4) / 25 + (i * chapterNumber), 
								this.getWidth(), (this.getHeight() * 4) / 25 + (i * chapterNumber), Mpen);
			}
		}
		
		for(int i=0; i<3; i++) {
			// Three adjacent 1-pixel lines form a 3-pixel-wide left axis at the margin, shifted by
			// Offset.
			canvas.drawLine(ScreenWidth/10 + i + Offset, (this.getHeight() * 4) / 25, 
							ScreenWidth/10 + i + Offset, (this.getHeight() * 4) / 25 + (chapterNumber * 4), Mpen);
		}
		
		for(int i=0; i<3; i++) {
			// Same 3-pixel border at the right edge, at width-1, width-2 and width-3.
			canvas.drawLine(this.getWidth()-1-i, (this.getHeight() * 4) / 25, 
							this.getWidth()-1-i, (this.getHeight() * 4) / 25 + (chapterNumber * 4), Mpen);
		}
		
		// The right side of the expression is all integer arithmetic, so the column width is
		// truncated before it becomes a float. Example ScreenWidth=1000, width=2000: (2000-125)/53
		// = 35.
		final float NumWidth = (this.getWidth() - (int)((ScreenWidth/10) * 1.25)) / 53;
		
		Mpen.setTextSize(this.getHeight() / 45);
		Mpen.setColor(Color.rgb(0, 0, 0));
		// Width of "1" at the small font. Each bar is inset by half of it on both sides, giving
		// narrow gaps between adjacent bars.
		int margin = (int)Mpen.measureText(str,0,str.length());
		
		for(int i=0; i<53; i++) {
			// Centres each week number 1..53 in its column near the bottom edge, at height -
			// height/55.
			canvas.drawText(
					 String.valueOf((i+1)) ,
					 ScreenWidth/10 + (i * NumWidth) + (NumWidth/2) - Mpen.measureText(String.valueOf(i+1))/2 , 
					 this.getHeight() - this.getHeight()/55 , 
					 Mpen);
		}
		
		Mpen.setColor(Color.rgb(0, 0, 0));
		
		Calendar calendar = Calendar.getInstance();
		
		int [][]Month = new int[12][2];
		for( int i=0; i<12; i++ ) {
			// For each month of DataDate's year, records the week of year and weekday of its first
			// day. Week numbering follows the default Calendar's locale rules.
			calendar.set(DataDate.get(Calendar.YEAR),i, 1);
			Month[i][0] = calendar.get(Calendar.WEEK_OF_YEAR);
			Month[i][1] = calendar.get(Calendar.DAY_OF_WEEK);
		}
		
		float Week[] = new float [13];
		for( int i=0; i<12; i++ ) {
			
			float weekWidth = 0;
			// Shifts the divider inside the month's first week by the weekday offset. Example
			// NumWidth=35 with a Wednesday start: (15*3)/7 ≈ 6.43 px past column start + 10.
			if(Month[i][1] != Calendar.SUNDAY) weekWidth = ((NumWidth-20) * (Month[i][1]-Calendar.SUNDAY)) / 7; 
			// A Sunday start yields 0, replaced by -10 so that the +10 below cancels and the
			// divider sits exactly on the column start.
			if(weekWidth == 0) weekWidth = -10;
			if(i != 0) {
				canvas.drawLine(ScreenWidth/10 + ((Month[i][0]-1) * NumWidth) + 10 + weekWidth, (this.getHeight() * 4) / 25, 
						ScreenWidth/10 + ((Month[i][0]-1) * NumWidth) + 10 + weekWidth, (this.getHeight() * 4) / 25 + chapterNumber * 4, Mpen);
				Week[i] = ScreenWidth/10 + ((Month[i][0]-1) * NumWidth) + 10 + weekWidth;
			}
			else {
				// January has no divider. Its label span starts at the left margin, and December's
				// span ends 25 px before the right edge through Week[12].
				Week[0] = ScreenWidth/10;
				Week[12] = this.getWidth() - 25;
			}
		}
		
		Mpen.setTextSize(this.getHeight() / 18);
		Mpen.setColor(Color.rgb(150, 150, 150));
		
		for(int i=0; i<12; i++) {
			// The whole twelve-entry table is rebuilt before each label is drawn, but only
			// MonthName[i] is used in this iteration.
			if (Locale.getDefault().getLanguage().equals("fr")) {
				
				Calendar cal1 = Calendar.getInstance();
				
				SimpleDateFormat month_date1 = new SimpleDateFormat("MMM");
				// Any fixed year works here, because only the month is formatted. The "MMM"
				// pattern uses the default locale, giving that language's abbreviations.
				cal1.set(2012, Calendar.JANUARY, 1, 0, 0, 0);
				MonthName[0] = month_date1.format(cal1.getTime());
				cal1.add(Calendar.MONTH, 1);
				MonthName[1] = month_date1.format(cal1.getTime());
				cal1.add(Calendar.MONTH, 1);
				MonthName[2] = month_date1.format(cal1.getTime());
				cal1.add(Calendar.MONTH, 1);
				MonthName[3] = month_date1.format(cal1.getTime());
				cal1.add(Calendar.MONTH, 1);
				MonthName[4] = month_date1.format(cal1.getTime());
				cal1.add(Calendar.MONTH, 1);
				MonthName[5] = month_date1.format(cal1.getTime());
				cal1.add(Calendar.MONTH, 1);
				MonthName[6] = month_date1.format(cal1.getTime());
				cal1.add(Calendar.MONTH, 1);
				MonthName[7] = month_date1.format(cal1.getTime());
				cal1.add(Calendar.MONTH, 1);
				MonthName[8] = month_date1.format(cal1.getTime());
				cal1.add(Calendar.MONTH, 1);
				MonthName[9] = month_date1.format(cal1.getTime());
				cal1.add(Calendar.MONTH, 1);
				MonthName[10] = month_date1.format(cal1.getTime());
				cal1.add(Calendar.MONTH, 1);
				MonthName[11] = month_date1.format(cal1.getTime()); 
			}
			else if (Locale.getDefault().getLanguage().equals("es")) {
				
				Calendar cal = Calendar.getInstance();
				
				SimpleDateFormat month_date = new SimpleDateFormat("MMM");
				cal.set(2012, Calendar.JANUARY, 1, 0, 0, 0);
				MonthName[0] = month_date.format(cal.getTime());
				cal.add(Calendar.MONTH, 1);
				MonthName[1] = month_date.format(cal.getTime());
				cal.add(Calendar.MONTH, 1);
				MonthName[2] = month_date.format(cal.getTime());
				cal.add(Calendar.MONTH, 1);
				MonthName[3] = month_date.format(cal.getTime());
				cal.add(Calendar.MONTH, 1);
				MonthName[4] = month_date.format(cal.getTime());
				cal.add(Calendar.MONTH, 1);
				MonthName[5] = month_date.format(cal.getTime());
				cal.add(Calendar.MONTH, 1);
				MonthName[6] = month_date.format(cal.getTime());
				cal.add(Calendar.MONTH, 1);
				MonthName[7] = month_date.format(cal.getTime());
				cal.add(Calendar.MONTH, 1);
				MonthName[8] = month_date.format(cal.getTime());
				cal.add(Calendar.MONTH, 1);
				MonthName[9] = month_date.format(cal.getTime());
				cal.add(Calendar.MONTH, 1);
				MonthName[10] = month_date.format(cal.getTime());
				cal.add(Calendar.MONTH, 1);
				MonthName[11] = month_date.format(cal.getTime());
			}
			else if (Locale.getDefault().getLanguage().equals("de")) {
				Calendar cal2 = Calendar.getInstance();
				
				SimpleDateFormat month_date2 = new SimpleDateFormat("MMM");
				cal2.set(2012, Calendar.JANUARY, 1, 0, 0, 0);
				MonthName[0] = month_date2.format(cal2.getTime());
				cal2.add(Calendar.MONTH, 1);
				MonthName[1] = month_date2.format(cal2.getTime());
				cal2.add(Calendar.MONTH, 1);
				MonthName[2] = month_date2.format(cal2.getTime());
				cal2.add(Calendar.MONTH, 1);
				MonthName[3] = month_date2.format(cal2.getTime());
				cal2.add(Calendar.MONTH, 1);
				MonthName[4] = month_date2.format(cal2.getTime());
				cal2.add(Calendar.MONTH, 1);
				MonthName[5] = month_date2.format(cal2.getTime());
				cal2.add(Calendar.MONTH, 1);
				MonthName[6] = month_date2.format(cal2.getTime());
				cal2.add(Calendar.MONTH, 1);
				MonthName[7] = month_date2.format(cal2.getTime());
				cal2.add(Calendar.MONTH, 1);
				MonthName[8] = month_date2.format(cal2.getTime());
				cal2.add(Calendar.MONTH, 1);
				MonthName[9] = month_date2.format(cal2.getTime());
				cal2.add(Calendar.MONTH, 1);
				MonthName[10] = month_date2.format(cal2.getTime());
				cal2.add(Calendar.MONTH, 1);
				MonthName[11] = month_date2.format(cal2.getTime());
			}
			else if (Locale.getDefault().getLanguage().equals("it")) {
				Calendar cal3 = Calendar.getInstance();
				
				SimpleDateFormat month_date3 = new SimpleDateFormat("MMM");
				cal3.set(2012, Calendar.JANUARY, 1, 0, 0, 0);
				MonthName[0] = month_date3.format(cal3.getTime());
				cal3.add(Calendar.MONTH, 1);
				MonthName[1] = month_date3.format(cal3.getTime());
				cal3.add(Calendar.MONTH, 1);
				MonthName[2] = month_date3.format(cal3.getTime());
				cal3.add(Calendar.MONTH, 1);
				MonthName[3] = month_date3.format(cal3.getTime());
				cal3.add(Calendar.MONTH, 1);
				MonthName[4] = month_date3.format(cal3.getTime());
				cal3.add(Calendar.MONTH, 1);
				MonthName[5] = month_date3.format(cal3.getTime());
				cal3.add(Calendar.MONTH, 1);
				MonthName[6] = month_date3.format(cal3.getTime());
				cal3.add(Calendar.MONTH, 1);
				MonthName[7] = month_date3.format(cal3.getTime());
				cal3.add(Calendar.MONTH, 1);
				MonthName[8] = month_date3.format(cal3.getTime());
				cal3.add(Calendar.MONTH, 1);
				MonthName[9] = month_date3.format(cal3.getTime());
				cal3.add(Calendar.MONTH, 1);
				MonthName[10] = month_date3.format(cal3.getTime());
				cal3.add(Calendar.MONTH, 1);
				MonthName[11] = month_date3.format(cal3.getTime());
			
			}
			else {
				// Languages other than the four above get fixed English abbreviations.
				MonthName[0] = "Jan";	
				MonthName[1] = "Feb";
				MonthName[2] = "Mar";
				MonthName[3] = "Apr";
				MonthName[4] = "May";
				MonthName[5] = "Jun";
				MonthName[6] = "Jul";
				MonthName[7] = "Aug";
				MonthName[8] = "Sep";
				MonthName[9] = "Oct";
				MonthName[10] = "Nov";
				MonthName[11] = "Dec";
			}

			// Centres the name between this month's divider and the next, lifted above the plot
			// top. Example Week[i]=100, Week[i+1]=260, text width 40: x = 100+80-20 = 160.
			canvas.drawText(MonthName[i] 
					, Week[i] + ((Week[i+1] - Week[i])/2) - Mpen.measureText(MonthName[i])/2 
					, (this.getHeight() * 4) / 25 - this.getHeight()/24 
					, Mpen);
		}
		
		Mpen.setColor(Color.rgb(238, 130, 21));
		Mpen.setStyle(Paint.Style.FILL);

		int pre_value = 0;

		// Finds the largest value in the list, which becomes the full height of the axis.
		if (GraphType == 0 && Year_Graph_Distance.size() > 0) {
			for (int i = 0; i < Year_Graph_Distance.size(); i++) {
				if ((Integer) Year_Graph_Distance.get(i).get("Report_Data_Bar_Value") >= pre_value)
					pre_value = (Integer) Year_Graph_Distance.get(i).get("Report_Data_Bar_Value");
			}
			if (pre_value < 1000) {
				// Rounds the maximum up to a multiple of 20 below 1000 and to a multiple of 100
				// from there. Example 987 becomes 980+20 = 1000, and 1234 becomes 1300.
				pre_value = pre_value - (pre_value % 20) + ((pre_value % 20 != 0) ? 20 : 0);
			} else {
				pre_value = pre_value - (pre_value % 100)
						+ ((pre_value % 100 != 0) ? 100 : 0);
			}
			// A zero maximum would divide by zero in the bar height. In that case only the
			// fallback "0" label is drawn.
			if (pre_value != 0) {
				for (int i = 0; i < Year_Graph_Distance.size(); i++) {

					int Value = (Integer) Year_Graph_Distance.get(i).get(
							"Report_Data_Bar_Value");
					int Bar = (Integer) Year_Graph_Distance.get(i).get(
							"Report_Data_Bar");

					// Bar height is (4*chapterNumber)*Value/pre_value in integer pixels. Example
					// bands of 100, pre_value 1000 and Value 500 give 200, so the bar spans y=280
					// to 480.
					canvas.drawRect(new Rect(
							(int) (ScreenWidth / 10 + (Bar * NumWidth) + margin / 2),
							(this.getHeight() * 4) / 25 + chapterNumber * 4
									- (chapterNumber * 4) * Value / pre_value,
							(int) (ScreenWidth / 10 + (Bar * NumWidth)
									+ NumWidth - margin / 2),
							(this.getHeight() * 4) / 25 + chapterNumber * 4),
							Mpen);

					// The touch must fall inside the same inset rectangle the bar was drawn in. If
					// bars overlap, the last matching element wins.
					if (ViewTouch[0] >= ScreenWidth/10 + (Bar * NumWidth) + margin/2 
							&& ViewTouch[0] <= (int)(ScreenWidth/10 + (Bar * NumWidth) + NumWidth - margin/2)
							&& (ViewTouch[1] >= ((this.getHeight() * 4) / 25 + chapterNumber*4 - (chapterNumber*4) * Value / pre_value))
							&& (ViewTouch[1] <= ((this.getHeight() * 4) / 25 + chapterNumber*4))) {
						
						ViewTouch[2] = Value;
						ViewTouch[3] = ScreenWidth/10 + (Bar * NumWidth) + (NumWidth/2);
						// Places the 160-pixel-tall tooltip so its bottom meets the top of the
						// bar.
						ViewTouch[4] = ((this.getHeight() * 4) / 25 + chapterNumber*4 - (chapterNumber*4) * Value / pre_value) - 160;
						
						// Clamps the tooltip top so a tall bar never pushes it above y=75.
						if(ViewTouch[4] <= 75) ViewTouch[4]  = 75;
					}
				}
				
				Mpen.setColor(Color.rgb(0, 0, 0));
				Mpen.setTextSize(this.getHeight() / 18);
				if (ViewTouch[2] != 0) {
					// Draws the tooltip to the right of the bar centre if 250 px fit before the
					// edge. Otherwise a mirrored copy is drawn 200 px to the left, so it ends at
					// the bar centre.
					if(ViewTouch[3] + 250 <= this.getWidth()) {
						canvas.drawBitmap(getTouchBitmap(), (float) ViewTouch[3],(float) ViewTouch[4], null);
						// Shows the raw value divided by 100 with two decimals, using the default
						// locale's decimal mark. Example 1234 shows as 12.34.
						canvas.drawText(String.format("%.2f",(((float) ViewTouch[2])/100)) , (float) ViewTouch[3] + 20 , (float) ViewTouch[4] + 75, Mpen);
					}
					else {
						Bitmap bm = flipImage(getTouchBitmap(),FLIP_HORIZONTAL);
						canvas.drawBitmap(bm, (float) ViewTouch[3] - 200, (float) ViewTouch[4], null);
						canvas.drawText(String.format("%.2f",(((float) ViewTouch[2])/100)) , (float) ViewTouch[3] - 200 + 20 , (float) ViewTouch[4] + 75, Mpen);
					}
				}

				Mpen.setColor(Color.rgb(255, 255, 255));
				// Painted after the bars so any bar passing under the panel at Offset is covered
				// before the axis labels are drawn.
				canvas.drawRect(new Rect(0 + Offset, 0, ScreenWidth / 10
						+ Offset, this.getHeight()), Mpen);

				Mpen.setColor(Color.rgb(0, 0, 0));
				// Labels for the top four grid lines at 1, 3/4, 1/2 and 1/4 of the maximum, each
				// divided by 100 and always formatted in US style. Example pre_value 1000 gives
				// 10.00, 7.50, 5.00 and 2.50.
				String[] para = new String[] {
						String.format(Locale.US, "%.2f", (double) pre_value / 100),
						String.format(Locale.US, "%.2f", (double) (pre_value * 3)
								/ 400),
						String.format(Locale.US, "%.2f", (double) pre_value / 200),
						String.format(Locale.US, "%.2f", (double) pre_value / 400) };

				Mpen.setTextSize(this.getHeight() / 36);
				for (int i = 0; i < 4; i++) {

					int margin2 = (int) Mpen.measureText(para[i], 0,
							para[i].length());
					// Right-aligns each label about 1.2 text widths left of the axis, just below
					// grid line i. The bottom line, which is zero, gets no label.
					canvas.drawText(
							para[i],
							(ScreenWidth / 10 + Offset - (int) (margin2 * 1.2)),
							(this.getHeight() * 4 / 25 + this.getHeight() / 74 + (i * chapterNumber)),
							Mpen);
				}
			}
		}
		
		if(GraphType == 1  &&  Year_Graph_Calories.size() > 0) {
			pre_value = 0;
			for(int i=0; i<Year_Graph_Calories.size();i++) {
				if((Integer)Year_Graph_Calories.get(i).get("Report_Data_Bar_Value") >= pre_value)
					pre_value = (Integer)Year_Graph_Calories.get(i).get("Report_Data_Bar_Value");
			}
			if(pre_value < 1000) {
				// Calories never scale below 1000. pre_value is therefore never 0 here, and an
				// all-zero list still draws its axis labels.
				pre_value = 1000;
			}
			else if(pre_value < 10000){
				// Example 3450 rounds up to 3600, giving integer labels 3600, 2700, 1800 and 900.
				pre_value = pre_value - (pre_value%200) + ((pre_value%200 != 0) ? 200:0);
			}
			else {
				pre_value = pre_value - (pre_value%1000) + ((pre_value%1000 != 0) ? 1000:0);
			}
			if(pre_value != 0) {
				for( int i=0; i<Year_Graph_Calories.size(); i++) {

					int Value = (Integer) Year_Graph_Calories.get(i).get("Report_Data_Bar_Value");
					int Bar = (Integer) Year_Graph_Calories.get(i).get("Report_Data_Bar");
					
					canvas.drawRect(new Rect((int)(ScreenWidth/10 + (Bar * NumWidth) + margin/2),
											 (this.getHeight() * 4) / 25 + chapterNumber*4 - (chapterNumber*4) * Value / pre_value,
											 (int)(ScreenWidth/10 + (Bar * NumWidth) + NumWidth - margin/2),
											 (this.getHeight() * 4) / 25 + chapterNumber*4),
											 Mpen);

					if (ViewTouch[0] >= ScreenWidth/10 + (Bar * NumWidth) + margin/2 
							&& ViewTouch[0] <= (int)(ScreenWidth/10 + (Bar * NumWidth) + NumWidth - margin/2)
							&& (ViewTouch[1] >= ((this.getHeight() * 4) / 25 + chapterNumber*4 - (chapterNumber*4) * Value / pre_value))
							&& (ViewTouch[1] <= ((this.getHeight() * 4) / 25 + chapterNumber*4))) {
						
						ViewTouch[2] = Value;
						ViewTouch[3] = ScreenWidth/10 + (Bar * NumWidth) + (NumWidth/2);
						ViewTouch[4] = ((this.getHeight() * 4) / 25 + chapterNumber*4 - (chapterNumber*4) * Value / pre_value) - 160;
						
						if(ViewTouch[4] <= 75) ViewTouch[4]  = 75;
					}
				}
				
				Mpen.setColor(Color.rgb(0, 0, 0));
				Mpen.setTextSize(this.getHeight() / 18);
				if (ViewTouch[2] != 0) {
					if(ViewTouch[3] + 250 <= this.getWidth()) {
						canvas.drawBitmap(getTouchBitmap(), (float) ViewTouch[3],(float) ViewTouch[4], null);
						canvas.drawText(String.valueOf((int)ViewTouch[2]) , (float) ViewTouch[3] + 20 , (float) ViewTouch[4] + 75, Mpen);
					}
					else {
						Bitmap bm = flipImage(getTouchBitmap(),FLIP_HORIZONTAL);
						canvas.drawBitmap(bm, (float) ViewTouch[3] - 200, (float) ViewTouch[4], null);
						canvas.drawText(String.valueOf((int)ViewTouch[2]) , (float) ViewTouch[3] - 200 + 20 , (float) ViewTouch[4] + 75, Mpen);
					}
				}
				
				Mpen.setColor(Color.rgb(255, 255, 255));
				canvas.drawRect(new Rect(0 + Offset, 0, ScreenWidth/10 + Offset, this.getHeight()), Mpen);
				
				Mpen.setColor(Color.rgb(0, 0, 0));
				// Integer division truncates the fractional labels. Example pre_value 1400 gives
				// 1400, 1050, 700 and 350, and a maximum of 10 would give 10, 7, 5 and 2.
				String[] para = new String[] {String.valueOf(pre_value), 
											  String.valueOf(pre_value*3/4), 
											  String.valueOf(pre_value/2),
											  String.valueOf(pre_value/4)};
				
				Mpen.setTextSize(this.getHeight() / 36);
				for (int i = 0; i < 4; i++) {
					
					int margin2 = (int) Mpen.measureText(para[i], 0,para[i].length());
					canvas.drawText(
							para[i],
							(ScreenWidth / 10 + Offset - (int) (margin2 * 1.2)),
							(this.getHeight() * 4 / 25 + this.getHeight() / 74 + (i * chapterNumber)),
							Mpen);
					
				}
			}
		}

		if(GraphType == 2  &&  Year_Graph_Step.size() > 0) {
			pre_value = 0;
			for(int i=0; i<Year_Graph_Step.size();i++) {
				if((Integer)Year_Graph_Step.get(i).get("Report_Data_Bar_Value") >= pre_value)
					pre_value = (Integer)Year_Graph_Step.get(i).get("Report_Data_Bar_Value");
			}
			// Steps round up to a multiple of 200 below 10000 and to a multiple of 1000 from
			// there. An all-zero list stays at 0 and falls through to the "0" label.
			if(pre_value < 10000) {
				pre_value = pre_value - (pre_value%200) + ((pre_value%200 != 0) ? 200:0);
			}
			else {
				pre_value = pre_value - (pre_value%1000) + ((pre_value%1000 != 0) ? 1000:0);
			}
			if(pre_value != 0) {
				for( int i=0; i<Year_Graph_Step.size(); i++) {

					int Value = (Integer) Year_Graph_Step.get(i).get("Report_Data_Bar_Value");
					int Bar = (Integer) Year_Graph_Step.get(i).get("Report_Data_Bar");
					
					canvas.drawRect(new Rect((int)(ScreenWidth/10 + (Bar * NumWidth) + margin/2),
											 (this.getHeight() * 4) / 25 + chapterNumber*4 - (chapterNumber*4) * Value / pre_value,
											 (int)(ScreenWidth/10 + (Bar * NumWidth) + NumWidth - margin/2),
											 (this.getHeight() * 4) / 25 + chapterNumber*4),
											 Mpen);

					if (ViewTouch[0] >= ScreenWidth/10 + (Bar * NumWidth) + margin/2 
							&& ViewTouch[0] <= (int)(ScreenWidth/10 + (Bar * NumWidth) + NumWidth - margin/2)
							&& (ViewTouch[1] >= ((this.getHeight() * 4) / 25 + chapterNumber*4 - (chapterNumber*4) * Value / pre_value))
							&& (ViewTouch[1] <= ((this.getHeight() * 4) / 25 + chapterNumber*4))) {
						
						ViewTouch[2] = Value;
						ViewTouch[3] = ScreenWidth/10 + (Bar * NumWidth) + (NumWidth/2);
						ViewTouch[4] = ((this.getHeight() * 4) / 25 + chapterNumber*4 - (chapterNumber*4) * Value / pre_value) - 160;
						
						if(ViewTouch[4] <= 75) ViewTouch[4]  = 75;
					}
				}
				
				Mpen.setColor(Color.rgb(0, 0, 0));
				Mpen.setTextSize(this.getHeight() / 18);
				if (ViewTouch[2] != 0) {
					if(ViewTouch[3] + 250 <= this.getWidth()) {
						canvas.drawBitmap(getTouchBitmap(), (float) ViewTouch[3],(float) ViewTouch[4], null);
						canvas.drawText(String.valueOf((int)ViewTouch[2]) , (float) ViewTouch[3] + 20 , (float) ViewTouch[4] + 75, Mpen);
					}
					else {
						Bitmap bm = flipImage(getTouchBitmap(),FLIP_HORIZONTAL);
						canvas.drawBitmap(bm, (float) ViewTouch[3] - 200, (float) ViewTouch[4], null);
						canvas.drawText(String.valueOf((int)ViewTouch[2]) , (float) ViewTouch[3] - 200 + 20 , (float) ViewTouch[4] + 75, Mpen);
					}
				}
				
				Mpen.setColor(Color.rgb(255, 255, 255));
				canvas.drawRect(new Rect(0 + Offset, 0, ScreenWidth/10 + Offset, this.getHeight()), Mpen);
				
				Mpen.setColor(Color.rgb(0, 0, 0));
				String[] para = new String[] {String.valueOf(pre_value), 
											  String.valueOf(pre_value*3/4), 
											  String.valueOf(pre_value/2),
											  String.valueOf(pre_value/4)};
				
				Mpen.setTextSize(this.getHeight() / 36);
				for (int i = 0; i < 4; i++) {
					
					int margin2 = (int) Mpen.measureText(para[i], 0,para[i].length());
					canvas.drawText(
							para[i],
							(ScreenWidth / 10 + Offset - (int) (margin2 * 1.2)),
							(this.getHeight() * 4 / 25 + this.getHeight() / 74 + (i * chapterNumber)),
							Mpen);
					
				}
			}
		}
		
		if(GraphType == 3  &&  Year_Graph_Sleep.size() > 0) {
			pre_value = 0;
			for(int i=0; i<Year_Graph_Sleep.size();i++) {
				if((Integer)Year_Graph_Sleep.get(i).get("Report_Data_Bar_Value") >= pre_value)
					pre_value = (Integer)Year_Graph_Sleep.get(i).get("Report_Data_Bar_Value");
			}
			// Values are treated as minutes. The maximum is snapped to a fixed ceiling of 8, 12,
			// 16, 20 or 24 hours. Example 600 is over 480 but not over 720, so the axis tops at
			// 720.
			if(pre_value > 1200) {
				pre_value = 24 * 60;
			}
			else if(pre_value > 960) {
				pre_value = 20 * 60;
			}
			else if(pre_value > 720) {
				pre_value = 16 * 60;
			}
			else if(pre_value > 480) {
				pre_value = 12 * 60;
			}
			else {
				pre_value = 8 * 60;
			}
			if(pre_value != 0) {
				for( int i=0; i<Year_Graph_Sleep.size(); i++) {

					int Value = (Integer) Year_Graph_Sleep.get(i).get("Report_Data_Bar_Value");
					int Bar = (Integer) Year_Graph_Sleep.get(i).get("Report_Data_Bar");
					
					canvas.drawRect(new Rect((int)(ScreenWidth/10 + (Bar * NumWidth) + margin/2),
											 (this.getHeight() * 4) / 25 + chapterNumber*4 - (chapterNumber*4) * Value / pre_value,
											 (int)(ScreenWidth/10 + (Bar * NumWidth) + NumWidth - margin/2),
											 (this.getHeight() * 4) / 25 + chapterNumber*4),
											 Mpen);

					if (ViewTouch[0] >= ScreenWidth/10 + (Bar * NumWidth) + margin/2 
							&& ViewTouch[0] <= (int)(ScreenWidth/10 + (Bar * NumWidth) + NumWidth - margin/2)
							&& (ViewTouch[1] >= ((this.getHeight() * 4) / 25 + chapterNumber*4 - (chapterNumber*4) * Value / pre_value))
							&& (ViewTouch[1] <= ((this.getHeight() * 4) / 25 + chapterNumber*4))) {
						
						ViewTouch[2] = Value;
						ViewTouch[3] = ScreenWidth/10 + (Bar * NumWidth) + (NumWidth/2);
						ViewTouch[4] = ((this.getHeight() * 4) / 25 + chapterNumber*4 - (chapterNumber*4) * Value / pre_value) - 160;
						
						if(ViewTouch[4] <= 75) ViewTouch[4]  = 75;
					}
				}
				
				Mpen.setColor(Color.rgb(0, 0, 0));
				Mpen.setTextSize(this.getHeight() / 18);
				if (ViewTouch[2] != 0) {
					if(ViewTouch[3] + 250 <= this.getWidth()) {
						canvas.drawBitmap(getTouchBitmap(), (float) ViewTouch[3],(float) ViewTouch[4], null);
						// Sleep duration shown as hours and minutes, e.g. "7h30m"
						String sleepText = "";
						// Hours are shown only when at least 60 minutes are recorded. Example 45
						// shows as "45m" and 450 as "7h30m".
						if((int)ViewTouch[2]/60 > 0) {
							sleepText = (int)ViewTouch[2]/60 + "h";
						}
						sleepText = sleepText + (int)ViewTouch[2]%60 + "m";
						
						if((int)ViewTouch[2]/60 > 0) {
							Mpen.setTextSize(this.getHeight() / 24);
						}
						else {
							Mpen.setTextSize(this.getHeight() / 24);
						}
						
						canvas.drawText(sleepText , (float) ViewTouch[3] + 20 , (float) ViewTouch[4] + 75, Mpen);
					}
					else {
						Bitmap bm = flipImage(getTouchBitmap(),FLIP_HORIZONTAL);
						canvas.drawBitmap(bm, (float) ViewTouch[3] - 200, (float) ViewTouch[4], null);
						String sleepText = "";
						if((int)ViewTouch[2]/60 > 0) {
							sleepText = (int)ViewTouch[2]/60 + "h";
						}
						sleepText = sleepText + (int)ViewTouch[2]%60 + "m";
						
						if((int)ViewTouch[2]/60 > 0) {
							Mpen.setTextSize(this.getHeight() / 24);
							
						}
						else {
							Mpen.setTextSize(this.getHeight() / 24);
							
						}
							
						// In the mirrored tooltip the text starts margin/2 into the bitmap, rather
						// than the 20 px used in the unmirrored branch.
						canvas.drawText(sleepText , (float) ViewTouch[3] - 200 + margin/2 , (float) ViewTouch[4] + 75, Mpen);
					}
					
				}
				
				Mpen.setColor(Color.rgb(255, 255, 255));
				canvas.drawRect(new Rect(0 + Offset, 0, ScreenWidth/10 + Offset, this.getHeight()), Mpen);
				
				Mpen.setColor(Color.rgb(0, 0, 0));
				// Labels are whole hours, truncated. Example 720 minutes gives 12, 9, 6 and 3, and
				// 480 gives 8, 6, 4 and 2.
				String[] para = new String[] {String.valueOf(pre_value/60), 
											  String.valueOf((pre_value/60)*3/4), 
											  String.valueOf(pre_value/60/2),
											  String.valueOf(pre_value/60/4)};
				
				
				Mpen.setTextSize(this.getHeight() / 36);
				for (int i = 0; i < 4; i++) {
					
					int margin2 = (int) Mpen.measureText(para[i], 0,para[i].length());
					canvas.drawText(
							para[i],
							(ScreenWidth / 10 + Offset - (int) (margin2 * 1.2)),
							(this.getHeight() * 4 / 25 + this.getHeight() / 74 + (i * chapterNumber)),
							Mpen);
				}
			}
		}
		
		if(GraphType == 4  &&  Year_Graph_Active.size() > 0) {
			pre_value = 0;
			for(int i=0; i<Year_Graph_Active.size();i++) {
				if((Integer)Year_Graph_Active.get(i).get("Report_Data_Bar_Value") >= pre_value)
					pre_value = (Integer)Year_Graph_Active.get(i).get("Report_Data_Bar_Value");
			}
			// Rounds the maximum up to a multiple of 10. Example 47 becomes 50, giving labels 50,
			// 37, 25 and 12.
			pre_value = pre_value - (pre_value%10) + ((pre_value%10 != 0) ? 10:0);
			if(pre_value != 0) {
				for( int i=0; i<Year_Graph_Active.size(); i++) {

					int Value = (Integer) Year_Graph_Active.get(i).get("Report_Data_Bar_Value");
					int Bar = (Integer) Year_Graph_Active.get(i).get("Report_Data_Bar");
					
					canvas.drawRect(new Rect((int)(ScreenWidth/10 + (Bar * NumWidth) + margin/2),
											 (this.getHeight() * 4) / 25 + chapterNumber*4 - (chapterNumber*4) * Value / pre_value,
											 (int)(ScreenWidth/10 + (Bar * NumWidth) + NumWidth - margin/2),
											 (this.getHeight() * 4) / 25 + chapterNumber*4),
											 Mpen);
					if (ViewTouch[0] >= ScreenWidth/10 + (Bar * NumWidth) + margin/2 
							&& ViewTouch[0] <= (int)(ScreenWidth/10 + (Bar * NumWidth) + NumWidth - margin/2)
							&& (ViewTouch[1] >= ((this.getHeight() * 4) / 25 + chapterNumber*4 - (chapterNumber*4) * Value / pre_value))
							&& (ViewTouch[1] <= ((this.getHeight() * 4) / 25 + chapterNumber*4))) {
						
						ViewTouch[2] = Value;
						ViewTouch[3] = ScreenWidth/10 + (Bar * NumWidth) + (NumWidth/2);
						ViewTouch[4] = ((this.getHeight() * 4) / 25 + chapterNumber*4 - (chapterNumber*4) * Value / pre_value) - 160;
						
						if(ViewTouch[4] <= 75) ViewTouch[4]  = 75;
					}
				}
				
				Mpen.setColor(Color.rgb(0, 0, 0));
				Mpen.setTextSize(this.getHeight() / 18);
				if (ViewTouch[2] != 0) {
					if(ViewTouch[3] + 250 <= this.getWidth()) {
						canvas.drawBitmap(getTouchBitmap(), (float) ViewTouch[3],(float) ViewTouch[4], null);
						canvas.drawText(String.valueOf((int)ViewTouch[2]) , (float) ViewTouch[3] + 20 , (float) ViewTouch[4] + 75, Mpen);
					}
					else {
						Bitmap bm = flipImage(getTouchBitmap(),FLIP_HORIZONTAL);
						canvas.drawBitmap(bm, (float) ViewTouch[3] - 200, (float) ViewTouch[4], null);
						canvas.drawText(String.valueOf((int)ViewTouch[2]) , (float) ViewTouch[3] - 200 + 20 , (float) ViewTouch[4] + 75, Mpen);
					}
				}
				
				Mpen.setColor(Color.rgb(255, 255, 255));
				canvas.drawRect(new Rect(0 + Offset, 0, ScreenWidth/10 + Offset, this.getHeight()), Mpen);
				
				Mpen.setColor(Color.rgb(0, 0, 0));
				String[] para = new String[] {String.valueOf(pre_value), 
											  String.valueOf(pre_value*3/4), 
											  String.valueOf(pre_value/2),
											  String.valueOf(pre_value/4)};
				
				
				Mpen.setTextSize(this.getHeight() / 36);
				for (int i = 0; i < 4; i++) {
					
					int margin2 = (int) Mpen.measureText(para[i], 0,para[i].length());
					canvas.drawText(
							para[i],
							(ScreenWidth / 10 + Offset - (int) (margin2 * 1.2)),
							(this.getHeight() * 4 / 25 + this.getHeight() / 74 + (i * chapterNumber)),
							Mpen);
					
				}
			}
		}
		
		if(GraphType == 5  &&  Year_Graph_HR.size() > 0) {
			pre_value = 0;
			for(int i=0; i<Year_Graph_HR.size();i++) {
				if((Integer)Year_Graph_HR.get(i).get("Report_Data_Bar_Value") >= pre_value)
					pre_value = (Integer)Year_Graph_HR.get(i).get("Report_Data_Bar_Value");
			}
			// HR uses the same round-up to a multiple of 10, but draws points and line segments
			// with no touch tooltip.
			pre_value = pre_value - (pre_value%10) + ((pre_value%10 != 0) ? 10:0);
			if(pre_value != 0) {
				
				Mpen.setColor(Color.rgb(255, 0, 0));
				
				int tempX = 0; int tempY = 0;
				for( int i=0; i<Year_Graph_HR.size(); i++) {
					
					int Value = (Integer) Year_Graph_HR.get(i).get("Report_Data_Bar_Value");
					int Bar = (Integer) Year_Graph_HR.get(i).get("Report_Data_Bar");
					
					// A (0,0) previous point means there is no prior positive value. Segments are
					// drawn only between consecutive positive values, from the previous point to
					// this one.
					if (tempX != 0 && tempY != 0 && Value > 0) {
						Mpen.setStrokeWidth(3);
						canvas.drawLine(tempX, tempY, 
									(int) (ScreenWidth / 10 + (Bar * NumWidth) + margin / 2), (this.getHeight() * 4) / 25 + chapterNumber * 4 - (chapterNumber * 4) * Value / pre_value, 
									Mpen);
					}
					
					if (Value > 0) {
						// Points sit at the column start plus margin/2, not at the column centre.
						// The radius is a quarter of the column width.
						canvas.drawCircle((int) (ScreenWidth / 10 + (Bar * NumWidth) + margin / 2), (this.getHeight() * 4) / 25 + chapterNumber * 4 - (chapterNumber * 4) * Value / pre_value, NumWidth / 4, Mpen);
						
						tempX = (int) (ScreenWidth / 10 + (Bar * NumWidth) + margin / 2);
						tempY = (this.getHeight() * 4) / 25 + chapterNumber * 4 - (chapterNumber * 4) * Value / pre_value;
					} else {
						// A zero or negative value resets the previous point, so the line breaks
						// instead of dropping to the axis.
						tempX = 0;
						tempY = 0;
					}
				}

				Mpen.setColor(Color.rgb(255, 255, 255));
				canvas.drawRect(new Rect(0 + Offset, 0, ScreenWidth/10 + Offset, this.getHeight()), Mpen);
				
				Mpen.setColor(Color.rgb(0, 0, 0));
				String[] para = new String[] {String.valueOf(pre_value), 
											  String.valueOf(pre_value*3/4), 
											  String.valueOf(pre_value/2),
											  String.valueOf(pre_value/4)};
				
				Mpen.setTextSize(this.getHeight() / 36);
				for (int i = 0; i < 4; i++) {
					
					int margin2 = (int) Mpen.measureText(para[i], 0,para[i].length());
					canvas.drawText(
							para[i],
							(ScreenWidth / 10 + Offset - (int) (margin2 * 1.2)),
							(this.getHeight() * 4 / 25 + this.getHeight() / 74 + (i * chapterNumber)),
							Mpen);
					
				}
			}
		}
		
		// Reached when GraphType is outside 0..5, or the selected list is empty, or its rounded
		// maximum is 0. It still draws the axis panel, with only "0" at the top grid line.
		if(pre_value == 0) {
			Mpen.setColor(Color.rgb(255, 255, 255));
			canvas.drawRect(new Rect(0 + Offset, 0, ScreenWidth/10 + Offset, this.getHeight()), Mpen);
			
			Mpen.setColor(Color.rgb(0, 0, 0));
			Mpen.setTextSize(this.getHeight() / 36);
			int margin2 = (int) Mpen.measureText("0", 0,1);
			canvas.drawText("0"
						   ,(ScreenWidth / 10 + Offset - (int) (margin2 * 1.2))
						   ,(this.getHeight() * 4 / 25 + this.getHeight() / 74 + (0 * chapterNumber))
						   ,Mpen);
		}
		
		Mpen.setColor(Color.rgb(0, 0, 0));
		Mpen.setTextSize(this.getHeight() / 20);
		// Every type from 0 to 5 uses the same heading text, placed at the left margin shifted by
		// Offset.
		if(GraphType == 0 )
			canvas.drawText(Title + " (" + UnitTitle + ")" , ScreenWidth/10 + Offset, this.getHeight() / 20, Mpen);
		else if(GraphType == 1)
			canvas.drawText(Title + " (" + UnitTitle + ")" , ScreenWidth/10 + Offset, this.getHeight() / 20, Mpen);
		else if(GraphType == 2)
			canvas.drawText(Title + " (" + UnitTitle + ")" , ScreenWidth/10 + Offset, this.getHeight() / 20, Mpen);
		else if(GraphType == 3)
			canvas.drawText(Title + " (" + UnitTitle + ")" , ScreenWidth/10 + Offset, this.getHeight() / 20, Mpen);
		else if(GraphType == 4)
			canvas.drawText(Title + " (" + UnitTitle + ")" , ScreenWidth/10 + Offset, this.getHeight() / 20, Mpen);
		else if(GraphType == 5)
			canvas.drawText(Title + " (" + UnitTitle + ")" , ScreenWidth/10 + Offset, this.getHeight() / 20, Mpen);
		
		Mpen.setTextSize(this.getHeight() / 40);
		
		// Localized word for the week-number row, chosen by the default language, with "WK"
		// otherwise.
		String s_Week = Locale.getDefault().getLanguage().equals("fr") ? "Semaine" :
					    Locale.getDefault().getLanguage().equals("es") ? "Semana" :
					    Locale.getDefault().getLanguage().equals("de") ? "Woche" :
					    Locale.getDefault().getLanguage().equals("it") ? "Settim." :
					    "WK";

		// Drawn at Offset so it stays with the axis panel, 20 px above the bottom edge.
		canvas.drawText(s_Week ,Offset + 0, this.getHeight() - 20, Mpen);
	}
}
