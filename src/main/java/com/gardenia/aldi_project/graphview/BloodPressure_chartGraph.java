/*
 * Draws a horizontally scrollable blood-pressure chart as a custom Android view: a dashed grid,
 * one plotted point per record with connecting lines, calendar labels under the columns, and
 * y-axis labels in a left margin. Callers configure it through the setters (screen size, axis
 * ranges, records, graph type, present date, clock and week-start options, and which series to
 * show), and onDraw reads all of that shared state on every pass. Each draw first derives the axis
 * labels and the plot range through CalculateTitle or CalculateTitle_Not. It then paints the
 * records in day, month or week layout and writes back the scrollable width, the visible date
 * range and the last record's position for the getters. SetScreensize must run before layout,
 * because onMeasure sizes the view from it and every column width is derived from the measured
 * width.
 */
package com.gardenia.aldi_project.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;


/**
 * Column geometry: one Base_Width holds 9 day columns or 15 month or week columns, and the y-label
 * margin is getHeight()/8 wide, measured from the current scroll offset.
 */
public class BloodPressure_chartGraph extends View {

	/**
	 * Reference date for the month and week layouts. Month mode labels the days of its month, and
	 * week mode starts its week numbering at January 1 of its year; SetPresentDate copies an
	 * instant into it.
	 */
	private Calendar PresentDate = Calendar.getInstance();
	/**
	 * Format for the two dates joined into Display_Date; like every SimpleDateFormat here it uses
	 * the default locale.
	 */
	private SimpleDateFormat sdf_display = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Pixels by which the drawn content extends past one Base_Width. Each draw that has data
	 * recomputes it, and getDrawingSpace returns it.
	 */
	private int WidthSpace = 0;
	/**
	 * Width that onMeasure requests, always 400 times the value given to SetScreensize, and 0
	 * until that call.
	 */
	private int ScreenWidth = 0;
	/**
	 * Horizontal scroll position in pixels. The margin mask, y-axis line, unit text, axis labels
	 * and grid start all add it so they stay in view, while the data columns keep fixed canvas
	 * positions.
	 */
	private int X_axis_offset = 0;
	/**
	 * Raw maximum and minimum of the blood-pressure values, set by SetMaxMinValue; on each draw
	 * CalculateTitle widens them into the rounded Graph_max and Graph_min.
	 */
	private int Y_asix_max = 0;
	private int Y_asix_min = 0;
	/**
	 * Raw range of the delta series, set by SetMaxMinValue and rounded by CalculateTitle_Not on
	 * each draw.
	 */
	private int Y_asix_max_not = 0;
	private int Y_asix_min_not = 0;	
	/**
	 * Rounded plot range for the blood-pressure series, written only by CalculateTitle; a value
	 * equal to Graph_min plots on the bottom grid line and one equal to Graph_max on the top line.
	 */
	private int Graph_max = 0;
	private int Graph_min = 0;	
	/**
	 * Any other value draws the grid and axes but no data, x labels or Display_Date update.
	 */
	private int Graph_type = 2; //0 = Day, 1 = Month, 2 = Week	
	/**
	 * Plot range for the delta series, written only by CalculateTitle_Not.
	 */
	private int Graph_max_not = 0;
	private int Graph_min_not = 0;	
	/**
	 * Text "first  -  last" for the dates of the visible columns, rebuilt by each draw that has
	 * data; SetGraphType resets it to a fixed placeholder.
	 */
	private String Display_Date = "";
	/**
	 * x of the last drawn record less half a Base_Width, recorded only on the first draw after
	 * SetChartData.
	 */
	private int LastLocation = 0;
	/**
	 * SetChartData sets this and the end of onDraw clears it, so LastLocation is measured once per
	 * new data set rather than on every scroll redraw.
	 */
	private boolean LastFlag = false;
	/**
	 * When true, day mode prints HH:mm time labels; when false it prints hh:mm plus a fourth AM/PM
	 * label row.
	 */
	private boolean Graph_24HR_format = true;
	/**
	 * In week mode this moves each week's start date in the range text from Sunday to Monday.
	 */
	private boolean MondayFirst = false;
	/**
	 * When true, systolic, diastolic and pulse are plotted against the CalculateTitle range; when
	 * false, the single delta series is plotted against the CalculateTitle_Not range and its
	 * titles.
	 */
	private boolean ShowDelta_Not = true;	
	
	/**
	 * Records as key/value maps. Every mode reads Integer values by key (Sys, Dia and Pulse, or
	 * Delta). Day mode also needs a Long date, month mode a 1-based day number and week mode a
	 * 1-based week number. A missing key fails unboxing with a NullPointerException. Day mode
	 * reads the date-label pattern from the first record only.
	 */
	private ArrayList<HashMap<String, Object>> Chart_Data = new ArrayList<HashMap<String, Object>>();
	
	/**
	 * Code-only constructor; all chart state starts at the field defaults, so the setters must run
	 * before the first useful draw.
	 */
	public BloodPressure_chartGraph(Context context) {
		super(context);
	}
	
	/**
	 * Layout-inflation constructor; the attributes go only to View.
	 */
	public BloodPressure_chartGraph(Context context, AttributeSet attrs) {
		super(context, attrs);	
		
	}
	
	
	/**
	 * Ignores the width offered by the parent and requests ScreenWidth less horizontal padding,
	 * keeping the height chosen by super.onMeasure less vertical padding. Example:
	 * SetScreensize(1080) with no padding gives a 432000-pixel-wide view, so getWidth()/400 in
	 * onDraw gives a Base_Width of 1080.
	 */
	@Override
	 protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	 {
	  super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	  int minw = ScreenWidth;
	  int w  = minw;
	  int h = getMeasuredHeight();

	  w  = minw - getPaddingLeft() - getPaddingRight();

	  h  = h - getPaddingTop() - getPaddingBottom();

	  setMeasuredDimension(w, h);
	 }
	
	/**
	 * Draws in a fixed order: the grid, then the axis titles (which also set the plot range), then
	 * the data and calendar labels for the active mode, and finally a white mask over the left
	 * margin with the y-axis line and labels on top. The mask must follow the data so that points
	 * scrolled behind the margin are hidden. The titles must be computed before the data because
	 * they set the range every point is scaled by. With no records only the grid and axes are
	 * drawn, and WidthSpace, Display_Date and LastLocation keep their old values.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int OverallWidth,Column_Width,Base_Width;
		//Draw frame
		Paint p = new Paint();        
        p.setFlags(Paint.ANTI_ALIAS_FLAG);
        
        p.setStyle(Paint.Style.STROKE);
        // This dashed stroke is shared by the frame and all grid lines until the style switches to
        // FILL for the data.
        p.setPathEffect(new DashPathEffect(new float[] {10, 4, 10, 4}, 0));
        
        OverallWidth = getWidth();
    	// One four-hundredth of the full width; with no padding this equals the Size given to
    	// SetScreensize.
    	Column_Width = getWidth()/400;
    	// Unscaled width, kept for the offsets after the column width is divided
    	Base_Width = Column_Width;
    	
		
    	// The plot spans rows 1 to 11 of 13 equal rows: the top of the range sits at RowHeight,
    	// the bottom at 11*RowHeight, and the rows below hold the x labels. Example: a height of
    	// 1300 gives RowHeight 100 and a plot from y=100 to y=1100.
    	int RowHeight = getHeight()/13;
    	
        // Draw right frame
        
        p.setColor(Color.rgb(150,150, 150));
        Path   path = new Path();
        
        // A quadTo whose control point equals its start point draws a straight segment, here a
        // vertical line from the top to the bottom of the plot, 50 pixels inside the view's far
        // right end and shifted by the scroll offset.
        path.moveTo(OverallWidth - 50 + X_axis_offset, RowHeight);
        path.quadTo(OverallWidth - 50 + X_axis_offset, RowHeight, OverallWidth - 50 + X_axis_offset, RowHeight * 11);
        canvas.drawPath(path, p);
        
        // Draw Row
        for(int i = 0; i <6 ; i ++)
        {
        	path = new Path();
        	p.setColor(Color.rgb(150,150, 150));
        	// Six horizontal lines two rows apart (at rows 1, 3, 5, 7, 9 and 11), each starting at
        	// the margin getHeight()/8 and one Base_Width long, because Column_Width is not yet
        	// divided here; they line up with the six y-axis labels drawn at the end.
        	path.moveTo(getHeight()/8 + X_axis_offset, RowHeight + (RowHeight * 2 * i));
            path.quadTo(getHeight()/8 + X_axis_offset, RowHeight + (RowHeight * 2 * i), getHeight()/8 + X_axis_offset + Column_Width, RowHeight + (RowHeight * 2 * i));           
            canvas.drawPath(path, p);
        }
        
        
        // Draw Column
        if(Graph_type == 0)
        {
        	// Day layout has 9 columns per Base_Width; Column_Width stays divided for the rest of
        	// the draw, which is why each mode recomputes it from Base_Width.
        	Column_Width = Column_Width/9;
        	
        	int starter = getHeight()/8;
        	// Finds the first column boundary at or right of the scroll offset, so the vertical
        	// lines cover the visible page. Example: Column_Width 120 and offset 250 stop at i=3
        	// (360 >= 250), so starter is 360 plus the margin; if no boundary qualifies, starter
        	// stays at the margin. The loop bound divides by Column_Width, so Base_Width must be
        	// at least 9 here and at least 15 in the branch below.
        	for(int i = 0 ; i < getWidth()/Column_Width ; i++)
        	{
        		if( X_axis_offset <= Column_Width * i)
        		{
        			starter = Column_Width * i + getHeight()/8;
        			break;
        		}
        	}
        	
	        // Lines are drawn at column centres, the same x where points are centred.
	        for(int i = 0 ; i < 9 ; i++)
	        {
	        	path = new Path();
	        	path.moveTo(starter + Column_Width * i + Column_Width/2 , RowHeight);
	            path.quadTo(starter + Column_Width * i + Column_Width/2, RowHeight, starter + Column_Width * i + Column_Width/2, RowHeight * 11);
	            canvas.drawPath(path, p);
	        }
        }
        else
        {
        	// Month and week layouts use 15 columns per Base_Width, and 16 centre lines are drawn
        	// from starter.
        	Column_Width = Column_Width/15;
        	
        	int starter = getHeight()/8;
        	for(int i = 0 ; i < getWidth()/Column_Width ; i++)
        	{
        		if( X_axis_offset <= Column_Width * i)
        		{
        			starter = Column_Width * i + getHeight()/8;
        			break;
        		}
        	}
        	
	        for(int i = 0 ; i < 16 ; i++)
	        {
	        	path = new Path();
	        	path.moveTo(starter + Column_Width * i + (Column_Width/2), RowHeight);
	            path.quadTo(starter + Column_Width * i + (Column_Width/2), RowHeight, starter + Column_Width * i + (Column_Width/2), RowHeight * 11);
	            canvas.drawPath(path, p);
	        }
        }
        
        
        // From here p fills the data circles; the dashed path effect stays set on it.
        p.setStyle(Paint.Style.FILL);
        
        String[] Y_Axis_Title,Y_Axis_Title_Not;
        
        // These calls must come before the data: CalculateTitle sets Graph_max and Graph_min, and
        // CalculateTitle_Not sets their _not pair, which normalize every point below. Both run on
        // every draw, whichever series is shown.
        Y_Axis_Title = CalculateTitle(Y_asix_max,Y_asix_min);
        Y_Axis_Title_Not = CalculateTitle_Not(Y_asix_max_not,Y_asix_min_not);
        
        //Draw Body
        double SysVal = 0 , DiaVal = 0, PulVal = 0;
        // A value of -1 means there is no previous point, so the first record draws only circles;
        // the week and delta branches reuse these slots for other meanings.
        double PrevSysPos = -1;
        double PrevDiaPos = -1;
        double PrevPulPos = -1;
        double Sys , Dia;
        int Sys_i, Dia_i, Pul_i;
        SimpleDateFormat sdf_type = null,sdf_date,sdf_time,sdf_24HR;
        
        
        // Reused for each record's timestamp in day mode.
        Calendar cal = Calendar.getInstance();
        
        if(Chart_Data.size() > 0)
        {
	        if(ShowDelta_Not == true)
	        {
		        // Day layout: records are placed in list order, one per column, whatever their
		        // timestamps, so gaps in time do not appear as gaps on the chart.
		        if(Graph_type == 0)
		        {
		        	
		        	Column_Width = Base_Width/9;
					// Point-radius base of a quarter column; day mode draws circles of CW_Temp/1.5
					// and the other modes circles of CW_Temp.
					int CW_Temp = Column_Width/4;
					
					//Print Day of Week
					sdf_type = new SimpleDateFormat("EEE");
					sdf_date = new SimpleDateFormat("dd/MM");
					sdf_time = new SimpleDateFormat("aa");//AM or PM
					if(Graph_24HR_format == true)
					{
						sdf_24HR = new SimpleDateFormat("HH:mm");
					}
					else
					{
						sdf_24HR = new SimpleDateFormat("hh:mm");
					}
					
					
			        Paint p_line = new Paint();        
			        p_line.setStyle(Paint.Style.STROKE);
			        p_line.setStrokeWidth(10);
			        p_line.setFlags(Paint.ANTI_ALIAS_FLAG);
					
					Paint paint_text = new Paint();        
					paint_text.setStyle(Paint.Style.FILL);
					paint_text.setColor(Color.BLACK);
					// Text is a third of a column high, so the weekday, date and time fit under
					// each column.
					paint_text.setTextSize(Column_Width/3);
					paint_text.setFlags(Paint.ANTI_ALIAS_FLAG);
		        	
		        	// Replaces the dd/MM pattern above with the pattern carried by the first
		        	// record, used for every column's date row.
		        	sdf_date = new SimpleDateFormat((String) (Chart_Data.get(0)).get("BloodPressure_Chart_Display_Format"));
		        	
		        	
		        	int i = 0;
		        	
		        	for(HashMap<String, Object> iterable_element : Chart_Data)
		        	{
		        		cal.setTimeInMillis((Long) iterable_element.get("BloodPressure_Chart_Date"));
		        		
		        		// Unboxing casts: each record must hold Integers under these keys.
		        		Sys_i = (Integer) iterable_element.get("BloodPressure_Chart_Sys");
		        		Dia_i = (Integer) iterable_element.get("BloodPressure_Chart_Dia");
		        		Pul_i = (Integer) iterable_element.get("BloodPressure_Chart_Pulse");
		        		
		        		// A nonzero reading exactly at Graph_min is raised by one unit before
		        		// scaling, so it plots just above the bottom grid line instead of on it;
		        		// zero is left unchanged. Example: with Graph_min 60, a reading of 60
		        		// becomes 61.
		        		if(Sys_i == Graph_min && Sys_i != 0)
		        		{
		        			Sys_i = Sys_i + 1;
		        		}
		        		if(Dia_i == Graph_min && Dia_i != 0)
		        		{
		        			Dia_i = Dia_i + 1;
		        		}
		        		if(Pul_i == Graph_min && Pul_i != 0)
		        		{
		        			Pul_i = Pul_i + 1;
		        		}
		        		
		        		SysVal = Sys_i;
		        		DiaVal = Dia_i;
		        		PulVal = Pul_i;
		        		
		        		// Normalizes to 0..1 over the plot range; the y pixel is then RowHeight +
		        		// (1 - n) * 10 * RowHeight. Example: Graph_min 60, Graph_max 160 and
		        		// systolic 120 give n = 0.6 and y = 5 * RowHeight. PulVal is overwritten
		        		// with its own normalized value.
		        		Sys = (SysVal - Graph_min) / (double)(Graph_max - Graph_min);
		        		Dia = (DiaVal - Graph_min) / (double)(Graph_max - Graph_min);
		        		PulVal = (PulVal - Graph_min) / (double)(Graph_max - Graph_min);
		        		
		        		// While LastFlag is set, every record overwrites LastLocation, so after
		        		// the loop it holds the last record's column centre less half a
		        		// Base_Width.
		        		if(LastFlag == true)
		        		{
		        			LastLocation = getHeight()/8 + Column_Width/2 + Column_Width * i - Base_Width/2; 
		        		}
		        				        		
		        		//Pulse drawing
		        		p.setColor(Color.rgb(140,140,140 ));
		        		p_line.setColor(Color.rgb(140,140,140 ));
		        		// The column centre x is margin + Column_Width/2 + Column_Width*i.
		        		canvas.drawCircle(getHeight()/8 + Column_Width/2 + (Column_Width * i), RowHeight + (float)((1 - PulVal) * 10 * (double)RowHeight), (float)(CW_Temp/1.5), p);
		        		// PrevSysPos serves as the previous-point test for all three series; a
		        		// negative value, such as one from a reading below Graph_min, also
		        		// suppresses the next record's segments.
		        		if(PrevSysPos >= 0)
		        		{
		        			// Segment from the previous column's centre at the previous pulse
		        			// height to this column's centre.
		        			canvas.drawLine(getHeight()/8 + Column_Width/2 + (Column_Width * (i-1)), RowHeight + (float)((1 - PrevPulPos) * 10 * (double)RowHeight), getHeight()/8 + Column_Width/2 + Column_Width * i, RowHeight + (float)((1 - PulVal) * 10 * (double)RowHeight), p_line); 
		        		}
		        		PrevPulPos = PulVal;
		        		
		        		//Systolic drawing
		        		p.setColor(Color.rgb(0,158,244 ));
		        		p_line.setColor(Color.rgb(0,158,244 ));
		        		canvas.drawCircle(getHeight()/8 + Column_Width/2 + (Column_Width * i), RowHeight + (float)((1 - Sys) * 10 * (double)RowHeight), (float)(CW_Temp/1.5), p);
		        		if(PrevSysPos >= 0)
		        		{
		        			canvas.drawLine(getHeight()/8 + Column_Width/2 + (Column_Width * (i-1)), RowHeight + (float)((1 - PrevSysPos) * 10 * (double)RowHeight), getHeight()/8 + Column_Width/2 + Column_Width * i, RowHeight + (float)((1 - Sys) * 10 * (double)RowHeight), p_line); 
		        		}
		        		
		        		//Diastolic drawing
		        		p.setColor(Color.argb(255,0,7,106 ));
		        		p_line.setColor(Color.argb(255,0,7,106 ));
		        		canvas.drawCircle(getHeight()/8 + Column_Width/2 + (Column_Width * i), RowHeight + (float)((1 - Dia) * 10 * (double)RowHeight), (float)(CW_Temp/1.5), p);
		        		if(PrevSysPos >= 0)
		        		{
		        			canvas.drawLine(getHeight()/8 + Column_Width/2 + (Column_Width * (i-1) ), RowHeight + (float)((1 - PrevDiaPos) * 10 * (double)RowHeight), getHeight()/8 + Column_Width/2 + Column_Width * i, RowHeight + (float)((1 - Dia) * 10 * (double)RowHeight), p_line); 
		        		}
		        		// The previous values are saved only after all three segments, since every
		        		// test above reads PrevSysPos from the previous record.
		        		PrevDiaPos = Dia;
		        		PrevSysPos = Sys;
		        				        		
		        		// DAY_OF_WEEK 1 is Calendar.SUNDAY, so Sundays get a red weekday label.
		        		if(cal.get(Calendar.DAY_OF_WEEK) == 1)
		        		{
		        			paint_text.setColor(Color.RED);
		        		}
		        		else
		        		{
		        			paint_text.setColor(Color.BLACK);
		        		}
		        		
		        		String IC = sdf_type.format(cal.getTime());
		        		int StringLength = (int)paint_text.measureText(IC, 0, IC.length());
		        		// Each label is centred on its column by subtracting half its measured
		        		// width; label row k sits at 11*RowHeight + k*(RowHeight/3 + 12).
		        		canvas.drawText(IC, getHeight()/8 + Column_Width/2 + (Column_Width * i) - (StringLength/2), RowHeight * 11 + RowHeight/3 + 12  , paint_text);
		        		
		        		//Display Date
		        		paint_text.setColor(Color.BLACK);
		        		
		        		IC = sdf_date.format(cal.getTime());
		        		StringLength = (int)paint_text.measureText(IC, 0, IC.length());
		        		canvas.drawText(IC, getHeight()/8 + Column_Width/2 + (Column_Width * i) - (StringLength/2), RowHeight * 11 + (RowHeight/3 + 12) * 2 , paint_text);
		        		
		        		//Display Time
		        		IC = sdf_24HR.format(cal.getTime());
		        		StringLength = (int)paint_text.measureText(IC, 0, IC.length());
		        		canvas.drawText(IC, getHeight()/8 + Column_Width/2 + (Column_Width * i) - (StringLength/2), RowHeight * 11 + (RowHeight/3 + 12) * 3  , paint_text);
		        		
		        		//Display a.m or p.m
		        		if(Graph_24HR_format == false)
		        		{
		        			// The AM/PM row appears only with the 12-hour clock.
		        			IC = sdf_time.format(cal.getTime());
		        			StringLength = (int)paint_text.measureText(IC, 0, IC.length());
		        			canvas.drawText(IC, getHeight()/8 + Column_Width/2 + (Column_Width * i) - (StringLength/2), RowHeight * 11 + (RowHeight/3 + 12) * 4  , paint_text);
		        		}
		        		
		        		i = i + 1;
		        	}
		        	
		        	///After Paint value , Check how much space for drawing i covered - and Painting Offset for reset
		        	WidthSpace =  getHeight()/8 + Column_Width * (i+1) - Base_Width;
		        	
		        	// Left edge and date of each record's column, used to find the visible range.
		        	int[] Column_X = new int[i];
		                        	
		        	String[] DisplayDate = new String[i];
		        	
		        	Calendar c = Calendar.getInstance();
		        	for(int j = 0 ; j < i ; j++)
		        	{
		        		c.setTimeInMillis((Long)Chart_Data.get(j).get("BloodPressure_Chart_Date"));
		        		
		        		Column_X[j] = getHeight()/8 + Column_Width * j;
		        		
		        		DisplayDate[j] = sdf_display.format(c.getTime());
		        	}
		        	
		        	int Fast_Column = 0, Last_Column = 0;
		        	
		        	// First column right of the offset, or the last column if none is
		        	for(int j = 0; j< i ; j++)
		        	{
		        		Fast_Column = j;
		        		// Column_X[j] > offset + margin reduces to Column_Width*j > offset.
		        		// Example: offset 0 picks column 1, because column 0 is equal rather than
		        		// greater; offset 250 with width 120 picks column 3.
		        		if(Column_X[j] > 0 + X_axis_offset + getHeight()/8)
		        		{
		                	break;
		                }
		        	}
		        	
		        	// The range ends 7 columns after the first and is clamped to the last record;
		        	// with 3 records starting at column 1, 1+7 clamps to 2.
		        	Last_Column = Fast_Column + 7;
		        	if(Last_Column >= i){
		        	Last_Column = i-1;
		        	}
		        	
		        	//Calcu for getting pixel - display date				
					Display_Date = DisplayDate[Fast_Column] + "  -  " + DisplayDate[Last_Column];
		        }
		        
		        else if(Graph_type == 1)
		        {
		        	// Month layout: each record goes in the column of its day of month (day 1 in
		        	// column 0), so missing days leave gaps that the connecting lines span.
		        	int i = 0;
		        	Column_Width = Base_Width/15;
					int CW_Temp = Column_Width/4;
					
					
			        Paint p_line = new Paint();        
			        p_line.setStyle(Paint.Style.STROKE);
			        p_line.setStrokeWidth(10);
			        p_line.setFlags(Paint.ANTI_ALIAS_FLAG);
			        
			        Paint paint_text = new Paint();        
					paint_text.setStyle(Paint.Style.FILL);
					paint_text.setColor(Color.BLACK);
					// Labels are half a column high here, larger than day mode's third.
					paint_text.setTextSize(Column_Width/2);
					paint_text.setFlags(Paint.ANTI_ALIAS_FLAG);
		        	
		        	int Day_for_Draw;
		        	double PrevX;
		        	
		        	// Holds the previous point's x, needed because columns are not consecutive;
		        	// the line tests still use PrevSysPos.
		        	PrevX = -1;
		        	
		        	for(HashMap<String, Object> iterable_element : Chart_Data)
		        	{
		        		// 1-based day number; the column index is Day_for_Draw - 1.
		        		Day_for_Draw = (Integer)iterable_element.get("BloodPressure_Chart_Day");
		        		Sys_i = (Integer) iterable_element.get("BloodPressure_Chart_Sys");
		        		Dia_i = (Integer) iterable_element.get("BloodPressure_Chart_Dia");
		        		Pul_i = (Integer) iterable_element.get("BloodPressure_Chart_Pulse");
		        		
		        		if(Sys_i == Graph_min && Sys_i != 0)
		        		{
		        			Sys_i = Sys_i + 1;
		        		}
		        		if(Dia_i == Graph_min && Dia_i != 0)
		        		{
		        			Dia_i = Dia_i + 1;
		        		}
		        		if(Pul_i == Graph_min && Pul_i != 0)
		        		{
		        			Pul_i = Pul_i + 1;
		        		}
		        		
		        		SysVal = Sys_i;
		        		DiaVal = Dia_i;
		        		PulVal = Pul_i;
		        		
		        		Sys = (SysVal - Graph_min) / (double)(Graph_max - Graph_min);
		        		Dia = (DiaVal - Graph_min) / (double)(Graph_max - Graph_min);
		        		PulVal = (PulVal - Graph_min) / (double)(Graph_max - Graph_min);
		        		
		        		if(LastFlag == true)
		        		{
		        			LastLocation = getHeight()/8 + Column_Width/2 + Column_Width * (Day_for_Draw-1) - Base_Width/2; 
		        		}
		        				        		
		        		//Pulse drawing
		        		p.setColor(Color.rgb(140,140,140 ));
		        		p_line.setColor(Color.rgb(140,140,140 ));
		        		canvas.drawCircle(getHeight()/8 + Column_Width/2 + (Column_Width * (Day_for_Draw-1)), RowHeight + (float)((1 - PulVal) * 10 * (double)RowHeight), CW_Temp, p);
		        		if(PrevSysPos >= 0)
		        		{
		        			// Segment from the previous record's actual column, which may be
		        			// several days back.
		        			canvas.drawLine((float)PrevX, RowHeight + (float)((1 - PrevPulPos) * 10 * (double)RowHeight), getHeight()/8 + Column_Width/2 + (Column_Width * (Day_for_Draw-1)), RowHeight + (float)((1 - PulVal) * 10 * (double)RowHeight), p_line); 
		        		}
		        		PrevPulPos = PulVal;
		        		
		        		//Systolic drawing
		        		p.setColor(Color.rgb(0,158,244 ));
		        		p_line.setColor(Color.rgb(0,158,244 ));
		        		canvas.drawCircle(getHeight()/8 + Column_Width/2 + (Column_Width * (Day_for_Draw-1)), RowHeight + (float)((1 - Sys) * 10 * (double)RowHeight), CW_Temp, p);
		        		if(PrevSysPos >= 0)
		        		{
		        			canvas.drawLine((float)PrevX, RowHeight + (float)((1 - PrevSysPos) * 10 * (double)RowHeight), getHeight()/8 + Column_Width/2 + (Column_Width * (Day_for_Draw-1)), RowHeight + (float)((1 - Sys) * 10 * (double)RowHeight), p_line); 
		        		}
		        		
		        		//Diastolic drawing
		        		p.setColor(Color.argb(255,0,7,106 ));
		        		p_line.setColor(Color.argb(255,0,7,106 ));
		        		canvas.drawCircle(getHeight()/8 + Column_Width/2 + (Column_Width * (Day_for_Draw-1)), RowHeight + (float)((1 - Dia) * 10 * (double)RowHeight), CW_Temp, p);
		        		if(PrevSysPos >= 0)
		        		{
		        			canvas.drawLine((float)PrevX, RowHeight + (float)((1 - PrevDiaPos) * 10 * (double)RowHeight), getHeight()/8 + Column_Width/2 + (Column_Width * (Day_for_Draw-1)), RowHeight + (float)((1 - Dia) * 10 * (double)RowHeight), p_line); 
		        		}
		        		PrevDiaPos = Dia;
		        		PrevSysPos = Sys;
		        		
		        		// Saved after all three series, so their segments above still used the
		        		// previous record's x.
		        		PrevX = (getHeight()/8 + Column_Width/2 + (Column_Width * (Day_for_Draw-1)));
		        		
		        	}
		        	
		        	// Day labels: c starts at 00:00 on the first of PresentDate's month and
		        	// advances one day per column while it is not past c_tmp; i counts the columns
		        	// drawn and so ends as the column count.
		        	Calendar c = Calendar.getInstance();//get Present Date info
		        	Calendar c_tmp = Calendar.getInstance();
		        	c.setTime(PresentDate.getTime());
		        	c_tmp.setTime(PresentDate.getTime());
		        	
		        	
		        	int MaxDate = c_tmp.getActualMaximum(Calendar.DAY_OF_MONTH);
		        	
		        	c.set(Calendar.DAY_OF_MONTH, 1);
		        	c_tmp.set(Calendar.DAY_OF_MONTH, MaxDate);
		        	
		        	c.set(Calendar.HOUR_OF_DAY, 0);
		        	c.set(Calendar.MINUTE, 0);
		        	c.set(Calendar.SECOND, 0);
		        	c.set(Calendar.MILLISECOND, 0);
		        	
		        	c_tmp.set(Calendar.HOUR_OF_DAY, 0);
		        	c_tmp.set(Calendar.MINUTE, 0);
		        	c_tmp.set(Calendar.SECOND, 0);
		        	c_tmp.set(Calendar.MILLISECOND, 0);
		        		        	
		        	while(c.getTimeInMillis() <= c_tmp.getTimeInMillis())
		        	{
						if(c.get(Calendar.DAY_OF_WEEK) == 1)
						{
							paint_text.setColor(Color.RED);
						}
						else
						{
							paint_text.setColor(Color.BLACK);
						}
						
						String ID;
						
		        		// One-letter weekday initials chosen by the default locale's language.
		        		// French, Spanish, Italian and German have their own tables, and every
		        		// other language uses M T W T F S S. Several days share a letter, so a
		        		// letter alone does not identify a day.
		        		if(Locale.getDefault().getLanguage().equals("fr"))
		        		{
			        		if(c.get(Calendar.DAY_OF_WEEK) == 1)
			        		{
			        			ID = "D";
			        		}
			        		else if(c.get(Calendar.DAY_OF_WEEK) == 2)
			        		{
			        			ID = "L";
			        		}
			        		else if(c.get(Calendar.DAY_OF_WEEK) == 3 || c.get(Calendar.DAY_OF_WEEK) == 4)
			        		{
			        			ID = "M";
			        		}
			        		else if(c.get(Calendar.DAY_OF_WEEK) == 5)
			        		{
			        			ID = "J";
			        		}
			        		else if(c.get(Calendar.DAY_OF_WEEK) == 6)
			        		{
			        			ID = "V";
			        		}
			        		else
			        			ID = "S";			        		
		        		}
		        		else if(Locale.getDefault().getLanguage().equals("es"))
		        		{
		            		if( c.get(Calendar.DAY_OF_WEEK) != 1)
		            		{
		            			if( c.get(Calendar.DAY_OF_WEEK) == 2)
		            			{
		            				ID = "L";
		            			}
		            			else if( c.get(Calendar.DAY_OF_WEEK) == 3 || c.get(Calendar.DAY_OF_WEEK) == 4)
		            			{
		            				ID = "M";
		            			}
		            			else if( c.get(Calendar.DAY_OF_WEEK) == 5)
		            			{
		            				ID = "J";
		            			}
		            			else if( c.get(Calendar.DAY_OF_WEEK) == 6)
		            			{
		            				ID = "V";
		            			}
		            			else
		            				ID = "S";
		            		}
		            		else
		            		{
		            			ID = "D";
		            		}
		        		}
		        		else if(Locale.getDefault().getLanguage().equals("it"))
		        		{
		            		if( c.get(Calendar.DAY_OF_WEEK) != 1)
		            		{
		            			if( c.get(Calendar.DAY_OF_WEEK) == 2)
		            			{
		            				ID = "L";
		            			}
		            			else if( c.get(Calendar.DAY_OF_WEEK) == 3 || c.get(Calendar.DAY_OF_WEEK) == 4)
		            			{
		            				ID = "M";
		            			}
		            			else if( c.get(Calendar.DAY_OF_WEEK) == 5)
		            			{
		            				ID = "G";
		            			}
		            			else if( c.get(Calendar.DAY_OF_WEEK) == 6)
		            			{
		            				ID = "V";
		            			}
		            			else
		            				ID = "S";
		            		}
		            		else
		            		{
		            			ID = "D";
		            		}
		            		
		        			
		        		}
		        		else if(Locale.getDefault().getLanguage().equals("de"))
		        		{
			        		if(c.get(Calendar.DAY_OF_WEEK) == 1)
			        		{
			        			ID = "S";
			        		}//Sonntag
			        		else if(c.get(Calendar.DAY_OF_WEEK) == 2)
			        		{
			        			ID = "M";
			        		}//Montag
			        		else if(c.get(Calendar.DAY_OF_WEEK) == 3)
			        		{
			        			ID = "D";
			        		}// Dienstag
			        		else if(c.get(Calendar.DAY_OF_WEEK) == 4)
			        		{
			        			ID = "M";
			        		}//Mittwoch
			        		else if(c.get(Calendar.DAY_OF_WEEK) == 5)
			        		{
			        			ID = "D";
			        		}//Donnerstag
			        		else if(c.get(Calendar.DAY_OF_WEEK) == 6)
			        		{
			        			ID = "F";
			        		}// Freitag
			        		else
			        			ID = "S";// Samstag
		        		}
		        		else
		        		{
		        			
		        			if( c.get(Calendar.DAY_OF_WEEK) != 1)
		            		{
		            			if( c.get(Calendar.DAY_OF_WEEK) == 2)
		            			{
		            				ID = "M";
		            			}
		            			else if( c.get(Calendar.DAY_OF_WEEK) == 3)
		            			{
		            				ID = "T";
		            			}
		            			else if( c.get(Calendar.DAY_OF_WEEK) == 4)
		            			{
		            				ID = "W";
		            			}
		            			else if( c.get(Calendar.DAY_OF_WEEK) == 5)
		            			{
		            				ID = "T";
		            			}
		            			else if( c.get(Calendar.DAY_OF_WEEK) == 6)
		            			{
		            				ID = "F";
		            			}
		            			else
		            				ID = "S";
		            		}
		            		else
		            		{
		            			ID = "S";
		            		}
		        			
		        		}
		        		
		        		int StringLength = (int)paint_text.measureText(ID, 0, ID.length());
		        		// The initial goes in the first label row and the day number in the
		        		// second, both centred on column i.
		        		canvas.drawText(ID, getHeight()/8 + Column_Width/2 + (Column_Width * (i)) - (StringLength/2), RowHeight * 11 + RowHeight/3 + 12  , paint_text);
		        		
		        		//Display Date
		        		paint_text.setColor(Color.BLACK);
		        		ID = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		        		StringLength = (int)paint_text.measureText(ID, 0, ID.length());
		        		canvas.drawText(ID, getHeight()/8 + Column_Width/2 + (Column_Width * (i)) - (StringLength/2), RowHeight * 11 + (RowHeight/3 + 12) * 2 , paint_text);
		        		
		                i = i +1;
		                
		                // Adding to DAY_OF_MONTH rolls into the next month, so c eventually passes
		                // c_tmp and ends the loop.
		                c.add(Calendar.DAY_OF_MONTH, 1);
		        	}
		        	
		        	///After Paint value , Check how much space for drawing i covered - and Painting Offset for reset
		        	WidthSpace =  getHeight()/8 + Column_Width * (i+1) - Base_Width;
		        		        	
		        	
		        	//Dates of the days in the month
		        	int[] Column_X = new int[i];
		        	String[] DisplayDate = new String[i];
		        	String[] DisplayDay = new String[i];
		        		        	
		        	// Dates are rebuilt from the first of the month so that index j holds day j+1,
		        	// matching the label columns.
		        	c.setTime(PresentDate.getTime());
		        	c.set(Calendar.DAY_OF_MONTH, 1);
		        	c.set(Calendar.HOUR_OF_DAY, 0);
		        	c.set(Calendar.MINUTE, 0);
		        	c.set(Calendar.SECOND, 0);
		        	c.set(Calendar.MILLISECOND, 0);
		        	
		        	for(int j = 0 ; j < i ; j++)
		        	{
		        		Column_X[j] = getHeight()/8 + Column_Width * j;
		        		
		        		DisplayDate[j] = sdf_display.format(c.getTime());
		        		DisplayDay[j] = sdf_display.format(c.getTime());
		        		
		        		c.add(Calendar.DAY_OF_MONTH, 1);
		        	}
		        	
		        	int Fast_Column = 0, Last_Column = 0;
		        	
		        	// First column at or right of the offset, or the last column if none is
		        	for(int j = 0; j< i ; j++)
		        	{
		        		Fast_Column = j;
		        		// Uses >= unlike day mode, so offset 0 picks column 0. Example:
		        		// Column_Width 72 and offset 150 pick column 3, the first with 72*3 = 216
		        		// >= 150.
		        		if(Column_X[j] >= 0 + X_axis_offset + getHeight()/8)
		        		{
		                	break;
		                }
		        	}
		        	
		        	// The range spans 13 columns, clamped to the last day column; in a 30-day
		        	// month a start at column 20 ends at column 29.
		        	Last_Column = Fast_Column + 12;
		        	if(Last_Column >= i){
			        	Last_Column = i-1;
			        	}
		        	
		        	
		        	//Calcu for getting pixel - display date				
					Display_Date = DisplayDate[Fast_Column] + "  -  " + DisplayDay[Last_Column];

					
		        }
		        else if(Graph_type == 2)
		        {
		        	// Week layout: each record goes in column Week_for_Draw - 1, the same columns
		        	// the labels below number through week_IC.
		        	int i = 0;
		        	Column_Width = Base_Width/15;
					int CW_Temp = Column_Width/4;
					
					
			        Paint p_line = new Paint();        
			        p_line.setStyle(Paint.Style.STROKE);
			        p_line.setStrokeWidth(10);
			        p_line.setFlags(Paint.ANTI_ALIAS_FLAG);
			        
			        Paint paint_text = new Paint();        
					paint_text.setStyle(Paint.Style.FILL);
					paint_text.setColor(Color.BLACK);
					paint_text.setTextSize(Column_Width/2);
					paint_text.setFlags(Paint.ANTI_ALIAS_FLAG);
		        	
		        	int Week_for_Draw;
		        	double PrevX;
		        	
		        	PrevX = -1;
		        	
		        	for(HashMap<String, Object> iterable_element : Chart_Data)
		        	{
		        		Week_for_Draw = (Integer)iterable_element.get("BloodPressure_Chart_Week");
		        		Sys_i = (Integer) iterable_element.get("BloodPressure_Chart_Sys");
		        		Dia_i = (Integer) iterable_element.get("BloodPressure_Chart_Dia");
		        		Pul_i = (Integer) iterable_element.get("BloodPressure_Chart_Pulse");
		        		
		        		if(Sys_i == Graph_min && Sys_i != 0)
		        		{
		        			Sys_i = Sys_i + 1;
		        		}
		        		if(Dia_i == Graph_min && Dia_i != 0)
		        		{
		        			Dia_i = Dia_i + 1;
		        		}
		        		if(Pul_i == Graph_min && Pul_i != 0)
		        		{
		        			Pul_i = Pul_i + 1;
		        		}
		        		
		        		SysVal = Sys_i;
		        		DiaVal = Dia_i;
		        		PulVal = Pul_i;
		        		
		        		Sys = (SysVal - Graph_min) / (double)(Graph_max - Graph_min);
		        		Dia = (DiaVal - Graph_min) / (double)(Graph_max - Graph_min);
		        		PulVal = (PulVal - Graph_min) / (double)(Graph_max - Graph_min);
		        		
		        		if(LastFlag == true)
		        		{
		        			LastLocation = getHeight()/8 + Column_Width/2 + Column_Width * (Week_for_Draw-1) - Base_Width/2; 
		        		}
		        				        		
		        		//Pulse drawing
		        		p.setColor(Color.rgb(140,140,140 ));
		        		p_line.setColor(Color.rgb(140,140,140 ));
		        		canvas.drawCircle(getHeight()/8 + Column_Width/2 + (Column_Width * (Week_for_Draw-1)), RowHeight + (float)((1 - PulVal) * 10 * (double)RowHeight), CW_Temp, p);
		        		if(PrevSysPos >= 0)
		        		{
		        			// In this branch the Prev slots are repurposed, as the note before
		        			// they are saved explains: the start x comes from PrevDiaPos and the
		        			// previous pulse height from PrevX.
		        			canvas.drawLine((float)PrevDiaPos, RowHeight + (float)((1 - PrevX) * 10 * (double)RowHeight), getHeight()/8 + Column_Width/2 + (Column_Width * (Week_for_Draw-1)), RowHeight + (float)((1 - PulVal) * 10 * (double)RowHeight), p_line); 
		        		}
		        		
		        		//Systolic drawing
		        		p.setColor(Color.rgb(0,158,244 ));
		        		p_line.setColor(Color.rgb(0,158,244 ));
		        		canvas.drawCircle(getHeight()/8 + Column_Width/2 + (Column_Width * (Week_for_Draw-1)), RowHeight + (float)((1 - Sys) * 10 * (double)RowHeight), CW_Temp, p);
		        		if(PrevSysPos >= 0)
		        		{
		        			// Systolic keeps its usual slot, PrevSysPos.
		        			canvas.drawLine((float)PrevDiaPos, RowHeight + (float)((1 - PrevSysPos) * 10 * (double)RowHeight), getHeight()/8 + Column_Width/2 + (Column_Width * (Week_for_Draw-1)), RowHeight + (float)((1 - Sys) * 10 * (double)RowHeight), p_line); 
		        		}
		        		
		        		//Diastolic drawing
		        		p.setColor(Color.argb(255,0,7,106 ));
		        		p_line.setColor(Color.argb(255,0,7,106 ));
		        		canvas.drawCircle(getHeight()/8 + Column_Width/2 + (Column_Width * (Week_for_Draw-1)), RowHeight + (float)((1 - Dia) * 10 * (double)RowHeight), CW_Temp, p);
		        		if(PrevSysPos >= 0)
		        		{
		        			// The previous diastolic height comes from PrevPulPos here.
		        			canvas.drawLine((float)PrevDiaPos, RowHeight + (float)((1 - PrevPulPos) * 10 * (double)RowHeight), getHeight()/8 + Column_Width/2 + (Column_Width * (Week_for_Draw-1)), RowHeight + (float)((1 - Dia) * 10 * (double)RowHeight), p_line); 
		        		}
		        		
		        		
		        		// Previous X position, previous diastolic, previous pulse and previous systolic
		        		PrevDiaPos = getHeight()/8 + Column_Width/2 + (Column_Width * (Week_for_Draw-1)) ;
		        		PrevPulPos = Dia;
		        		PrevX = PulVal;
		        		PrevSysPos = Sys;
		        		
		        	}
		        	
		        	//Draw information of week
		        		        	
		        	Calendar c = Calendar.getInstance();
		        	Calendar c_tmp = Calendar.getInstance();
		        	c.setTime(PresentDate.getTime());
		        	
		        	c.set(Calendar.HOUR_OF_DAY, 0);
		        	c.set(Calendar.MINUTE, 0);
		        	c.set(Calendar.SECOND, 0);
		        	c.set(Calendar.MILLISECOND, 0);
		        	// Both calendars are set to 00:00 on January 1, c in PresentDate's year and
		        	// c_tmp in the current year, so the label loop covers every year from
		        	// PresentDate's through the present one.
		        	c.set(Calendar.DAY_OF_YEAR, 1);
		        	
		        	c_tmp.set(Calendar.HOUR_OF_DAY, 0);
		        	c_tmp.set(Calendar.MINUTE, 0);
		        	c_tmp.set(Calendar.SECOND, 0);
		        	c_tmp.set(Calendar.MILLISECOND, 0);
		        	c_tmp.set(Calendar.DAY_OF_YEAR, 1);
		        	
		        	
		        	//Number of week columns drawn
		        	int week_IC = 0;
		        	
		        	// Heading for the week-number row, chosen by the locale's language.
		        	String week_String;
		        	if(Locale.getDefault().getLanguage().equals("fr"))
		        	{
		        		week_String = "Semaine";
		        	}
		        	else if(Locale.getDefault().getLanguage().equals("es"))
		        	{
		        		week_String = "Semana";
		        	}
		        	else if(Locale.getDefault().getLanguage().equals("de"))
		        	{
		        		week_String = "Woche";
		        	}
		        	else if(Locale.getDefault().getLanguage().equals("it"))
		        	{
		        		week_String = "Settim.";
		        	}
		        	else
		        	{
		        		week_String = "WK";
		        	}
		        	
		        	int StringLength = (int)paint_text.measureText(week_String, 0, week_String.length());
		        	// Drawn at getHeight()/6 plus the scroll offset in the first label row, so it
		        	// moves with the visible left edge instead of staying above one column.
		        	canvas.drawText(week_String, getHeight()/6 + Column_Width/2 - (StringLength/2) + X_axis_offset, RowHeight * 11 + RowHeight/3 + 12  , paint_text);
		        	
		        	// For each year from c to c_tmp, one column is drawn per week of that year,
		        	// numbered from 1. week_IC keeps counting across years and ends as the total
		        	// number of week columns. Example: two years of 52 weeks give week_IC 104.
		        	while(c.get(Calendar.YEAR) <= c_tmp.get(Calendar.YEAR))
		        	{
		        		for(i = 0 ; i < c.getActualMaximum(Calendar.WEEK_OF_YEAR) ; i = i+1)
		        		{
		        		
			                paint_text.setColor(Color.BLACK);
			                String ID;
							//Display week number
			        		ID = String.valueOf(i+1);
			        		StringLength = (int)paint_text.measureText(ID, 0, ID.length());
			        		canvas.drawText(ID, getHeight()/8 + Column_Width/2 + (Column_Width * week_IC) - (StringLength/2), RowHeight * 11 + (RowHeight/3 + 12) * 2 , paint_text);
		                
		        			week_IC = week_IC +1;
		        		}
		        		c.add(Calendar.YEAR, 1);
		        	}
		        	
		        	// In December the current week can already be week 1 of the next year
		        	Calendar Cal = Calendar.getInstance();
		        	
		        	// Calendar.MONTH is zero-based, so > 10 matches December only; the extra "1"
		        	// goes in column week_IC, just after the last counted week, reusing the last
		        	// measured label width.
		        	if(Cal.get(Calendar.MONTH) > 10 && Cal.get(Calendar.WEEK_OF_YEAR) == 1)
		        	{
		        	canvas.drawText(String.valueOf(1), getHeight()/8 + Column_Width/2 + (Column_Width * week_IC) - (StringLength/2), RowHeight * 11 + (RowHeight/3 + 12) * 2 , paint_text);
		        	}
		        	
		        	
		        	
		        	///After Paint value , Check how much space for drawing i covered - and Painting Offset for reset
		        	WidthSpace =  getHeight()/8 + Column_Width * (week_IC+1) - Base_Width;
		        	
		        	// Week start dates are recomputed from PresentDate for the range text.
		        	c.setTime(PresentDate.getTime());
		        	c.set(Calendar.HOUR_OF_DAY, 0);
		        	c.set(Calendar.MINUTE, 0);
		        	c.set(Calendar.SECOND, 0);
		        	c.set(Calendar.MILLISECOND, 0);
		        	// Week 0 is set, which the lenient Calendar places in the week before week 1
		        	// of PresentDate's year.
		        	c.set(Calendar.WEEK_OF_YEAR, 0);
		        	
		        	// Steps back to the start of that week: Chk - 1 days reaches Sunday, and one
		        	// day less reaches Monday when MondayFirst is set. Example: Chk 4 (Wednesday)
		        	// moves back 3 days, or 2 with MondayFirst; Chk 1 with MondayFirst moves
		        	// back six days.
		        	int Chk = c.get(Calendar.DAY_OF_WEEK);
		        	if(MondayFirst == true)
		        	{
		        		c.add(Calendar.DAY_OF_YEAR, -((Chk + 5) % 7));
		        	}
		        	else
		        	{
		        		c.add(Calendar.DAY_OF_YEAR, -(Chk-1));
		        	}
		        		        	
		        	// Arrays have one entry more than week_IC, so the December extra column also
		        	// has dates.
		        	int[] Column_X = new int[week_IC+1];
		        	String[] DisplayDate = new String[week_IC+1];
		        	String[] DisplayDate_END = new String[week_IC+1];

		        	// For each week: record its start date, add 6 days for its end date, then add
		        	// 1 day to reach the next start.
		        	for(int j = 0 ; j < week_IC+1 ; j++)
		        	{
		        		Column_X[j] = getHeight()/8 + Column_Width * j;
		        		
		        		DisplayDate[j] = sdf_display.format(c.getTime());
		        		c.add(Calendar.DAY_OF_MONTH, 6);
		        		DisplayDate_END[j] = sdf_display.format(c.getTime());
		        		c.add(Calendar.DAY_OF_MONTH, 1);

		        	}
		        	
		        	int Fast_Column = 0, Last_Column = 0;
		        	
		        	// First column right of the offset, or the last column if none is
		        	for(int j = 0; j< week_IC+1 ; j++)
		        	{
		        		Fast_Column = j;
		        		// Same > test as in day mode, so offset 0 starts at column 1.
		        		if(Column_X[j] > 0 + X_axis_offset + getHeight()/8)
		        		{
		                	break;
		                }
		        	}
		        	
		        	// Shows 13 columns, clamped to index week_IC, the last array slot.
		        	Last_Column = Fast_Column + 12;
		        	if(Last_Column >= week_IC+1){
			        	Last_Column = week_IC;
			        	}
		        	
		        	
		        	//Calcu for getting pixel - display date				
					Display_Date = DisplayDate[Fast_Column] + "  -  " + DisplayDate_END[Last_Column];

					
		        }
	        }
	        else
	        {
		        // Delta day layout: same columns and labels as the blood-pressure day layout, but
		        // a single orange series scaled by Graph_min_not and Graph_max_not.
		        if(Graph_type == 0)
		        {
		        	
		        	Column_Width = Base_Width/9;
					int CW_Temp = Column_Width/4;
					
					//Print Day of Week
					sdf_type = new SimpleDateFormat("EEE");
					sdf_date = new SimpleDateFormat("dd/MM");
					sdf_time = new SimpleDateFormat("aa");//AM or PM					
					if(Graph_24HR_format == true)
					{
						sdf_24HR = new SimpleDateFormat("HH:mm");
					}
					else
					{
						sdf_24HR = new SimpleDateFormat("hh:mm");
					}
					
			        Paint p_line = new Paint();        
			        p_line.setStyle(Paint.Style.STROKE);
			        p_line.setStrokeWidth(10);
			        p_line.setFlags(Paint.ANTI_ALIAS_FLAG);
					
					Paint paint_text = new Paint();        
					paint_text.setStyle(Paint.Style.FILL);
					paint_text.setColor(Color.BLACK);
					paint_text.setTextSize(Column_Width/3);
					paint_text.setFlags(Paint.ANTI_ALIAS_FLAG);
		        	
		        	sdf_date = new SimpleDateFormat((String) (Chart_Data.get(0)).get("BloodPressure_Chart_Display_Format"));
		        	
		        	
		        	int i = 0;
		        	
		        	
		        	for(HashMap<String, Object> iterable_element : Chart_Data)
		        	{
		        		
		        		cal.setTimeInMillis((Long) iterable_element.get("BloodPressure_Chart_Date"));
		        				        	
		        		
		        		// The Delta key must hold an Integer; the same nonzero-at-minimum nudge as
		        		// above applies, using Graph_min_not.
		        		int Delta_i = (Integer) iterable_element.get("BloodPressure_Chart_Delta");
		        		
		        		if(Delta_i == Graph_min_not && Delta_i != 0)
		        		{
		        			Delta_i = Delta_i + 1;
		        		}
		        		
		        		// Logs every delta value on each draw, including redraws caused by
		        		// scrolling.
		        		Log.d("DebugMessage","Check Delta: " + Delta_i);
		        				        		
		        		// Example: Graph_min_not -10, Graph_max_not 40 and a delta of 15 give
		        		// 25/50 = 0.5, halfway up the plot at y = 6 * RowHeight.
		        		double Delta = (double)(Delta_i - Graph_min_not) / (double)(Graph_max_not - Graph_min_not);
		        		
		        		if(LastFlag == true)
		        		{
		        			LastLocation = getHeight()/8 + Column_Width/2 + Column_Width * i - Base_Width/2; 
		        		}
		        		
		        		
		        		//Delta drawing
		        		p.setColor(Color.rgb(255,190,0 ));
		        		p_line.setColor(Color.rgb(255,190,0 ));
		        		canvas.drawCircle(getHeight()/8 + Column_Width/2 + (Column_Width * i), RowHeight + (float)((1 - Delta) * 10 * (double)RowHeight), (float)(CW_Temp/1.5), p);
		        		// In this branch PrevSysPos holds the previous delta's normalized value.
		        		if(PrevSysPos >= 0)
		        		{
		        			canvas.drawLine(getHeight()/8 + Column_Width/2 + (Column_Width * (i-1)), RowHeight + (float)((1 - PrevSysPos) * 10 * (double)RowHeight), getHeight()/8 + Column_Width/2 + Column_Width * i, RowHeight + (float)((1 - Delta) * 10 * (double)RowHeight), p_line); 
		        		}
		        		
		        		
		        		if(cal.get(Calendar.DAY_OF_WEEK) == 1)
		        		{
		        			paint_text.setColor(Color.RED);
		        		}
		        		else
		        		{
		        			paint_text.setColor(Color.BLACK);
		        		}
		        		
		        		String IC = sdf_type.format(cal.getTime());
		        		int StringLength = (int)paint_text.measureText(IC, 0, IC.length());
		        		canvas.drawText(IC, getHeight()/8 + Column_Width/2 + (Column_Width * i) - (StringLength/2), RowHeight * 11 + RowHeight/3 + 12  , paint_text);
		        		
		        		//Display Date
		        		paint_text.setColor(Color.BLACK);
		        		
		        		IC = sdf_date.format(cal.getTime());
		        		StringLength = (int)paint_text.measureText(IC, 0, IC.length());
		        		canvas.drawText(IC, getHeight()/8 + Column_Width/2 + (Column_Width * i) - (StringLength/2), RowHeight * 11 + (RowHeight/3 + 12) * 2 , paint_text);
		        		
		        		//Display Time
		        		IC = sdf_24HR.format(cal.getTime());
		        		StringLength = (int)paint_text.measureText(IC, 0, IC.length());
		        		canvas.drawText(IC, getHeight()/8 + Column_Width/2 + (Column_Width * i) - (StringLength/2), RowHeight * 11 + (RowHeight/3 + 12) * 3  , paint_text);
		        		
		        		//Display a.m or p.m
		        		if(Graph_24HR_format == false)
		        		{
		        			IC = sdf_time.format(cal.getTime());
		        			StringLength = (int)paint_text.measureText(IC, 0, IC.length());
		        			canvas.drawText(IC, getHeight()/8 + Column_Width/2 + (Column_Width * i) - (StringLength/2), RowHeight * 11 + (RowHeight/3 + 12) * 4  , paint_text);
		        		}
		        		
		        		// Saved after the label rows, so the next record's segment starts from
		        		// this point.
		        		PrevSysPos = Delta;
		        		
		        		i = i + 1;
		        	}
		        	
		        	///After Paint value , Check how much space for drawing i covered - and Painting Offset for reset
		        	WidthSpace =  getHeight()/8 + Column_Width * (i+1) - Base_Width;
		        	
		        	int[] Column_X = new int[i];
		                        	
		        	String[] DisplayDate = new String[i];
		        	
		        	Calendar c = Calendar.getInstance();
		        	for(int j = 0 ; j < i ; j++)
		        	{
		        		c.setTimeInMillis((Long)Chart_Data.get(j).get("BloodPressure_Chart_Date"));
		        		
		        		Column_X[j] = getHeight()/8 + Column_Width * j;
		        		
		        		DisplayDate[j] = sdf_display.format(c.getTime());
		        	}
		        	
		        	int Fast_Column = 0, Last_Column = 0;
		        	
		        	// First column right of the offset, or the last column if none is
		        	for(int j = 0; j< i ; j++)
		        	{
		        		Fast_Column = j;
		        		if(Column_X[j] > 0 + X_axis_offset + getHeight()/8)
		        		{
		                	break;
		                }
		        	}
		        	
		        	// Same clamp as the blood-pressure day layout, written as a conditional, so
		        	// the range covers at most 8 columns.
		        	Last_Column = (Fast_Column+7 >= Column_X.length) ? Column_X.length - 1 : Fast_Column+7;
		        	
		        	//Calcu for getting pixel - display date				
					Display_Date = DisplayDate[Fast_Column] + "  -  " + DisplayDate[Last_Column];
		        	
		        }
		        
		        else if(Graph_type == 1)
		        {
		        	// Delta month layout: PrevDiaPos holds the previous x and PrevSysPos the
		        	// previous delta, so the line bridges missing days.
		        	int i = 0;
		        	Column_Width = Base_Width/15;
					int CW_Temp = Column_Width/4;
					
					
			        Paint p_line = new Paint();        
			        p_line.setStyle(Paint.Style.STROKE);
			        p_line.setStrokeWidth(10);
			        p_line.setFlags(Paint.ANTI_ALIAS_FLAG);
			        
			        Paint paint_text = new Paint();        
					paint_text.setStyle(Paint.Style.FILL);
					paint_text.setColor(Color.BLACK);
					paint_text.setTextSize(Column_Width/2);
					paint_text.setFlags(Paint.ANTI_ALIAS_FLAG);
		        	
		        	int Day_for_Draw;
		        	for(HashMap<String, Object> iterable_element : Chart_Data)
		        	{
		        		Day_for_Draw = (Integer)iterable_element.get("BloodPressure_Chart_Day");
		        		
		        		int Delta_i = (Integer)iterable_element.get("BloodPressure_Chart_Delta");
		        		
		        		if(Delta_i == Graph_min_not && Delta_i != 0)
		        		{
		        			Delta_i = Delta_i + 1;
		        		}
		        		
		        		double Delta = (double)(Delta_i - Graph_min_not) / (double)(Graph_max_not - Graph_min_not);
		        		
		        		if(LastFlag == true)
		        		{
		        			LastLocation = getHeight()/8 + Column_Width/2 + Column_Width * (Day_for_Draw-1) - Base_Width/2; 
		        		}
		        		
		        		//Delta drawing
		        		p.setColor(Color.rgb(255,190,0 ));
		        		p_line.setColor(Color.rgb(255,190,0 ));
		        		canvas.drawCircle(getHeight()/8 + Column_Width/2 + (Column_Width * (Day_for_Draw-1)), RowHeight + (float)((1 - Delta) * 10 * (double)RowHeight), CW_Temp, p);
		        		if(PrevSysPos >= 0)
		        		{
		        			// The start x is read from PrevDiaPos only after a first record has
		        			// set it, because the PrevSysPos test fails until then.
		        			canvas.drawLine((float)PrevDiaPos, RowHeight + (float)((1 - PrevSysPos) * 10 * (double)RowHeight), getHeight()/8 + Column_Width/2 + (Column_Width * (Day_for_Draw-1)), RowHeight + (float)((1 - Delta) * 10 * (double)RowHeight), p_line); 
		        		}
		        		
		        		
		        		// Previous X position and previous value
		        		PrevDiaPos = getHeight()/8 + Column_Width/2 + (Column_Width * (Day_for_Draw-1)) ;
		        		PrevSysPos = Delta;
		        	}
		        	
		        	// Same day-by-day label walk as the blood-pressure month layout, with i ending
		        	// as the column count.
		        	Calendar c = Calendar.getInstance();
		        	Calendar c_tmp = Calendar.getInstance();
		        	c.setTime(PresentDate.getTime());
		        	c_tmp.setTime(PresentDate.getTime());
		        	
		        	int MaxDate = c_tmp.getActualMaximum(Calendar.DAY_OF_MONTH);
		        	
		        	c.set(Calendar.DAY_OF_MONTH, 1);
		        	c_tmp.set(Calendar.DAY_OF_MONTH, MaxDate);
		        	
		        	c.set(Calendar.HOUR_OF_DAY, 0);
		        	c.set(Calendar.MINUTE, 0);
		        	c.set(Calendar.SECOND, 0);
		        	c.set(Calendar.MILLISECOND, 0);
		        	
		        	c_tmp.set(Calendar.HOUR_OF_DAY, 0);
		        	c_tmp.set(Calendar.MINUTE, 0);
		        	c_tmp.set(Calendar.SECOND, 0);
		        	c_tmp.set(Calendar.MILLISECOND, 0);
		        		        	
		        	while(c.getTimeInMillis() <= c_tmp.getTimeInMillis())
		        	{
						if(c.get(Calendar.DAY_OF_WEEK) == 1)
						{
							paint_text.setColor(Color.RED);
						}
						else
						{
							paint_text.setColor(Color.BLACK);
						}
						
						String ID;
		        		
		        		//언어 설정 확인
		        		if(Locale.getDefault().getLanguage().equals("fr"))
		        		{
			        		if(c.get(Calendar.DAY_OF_WEEK) == 1)
			        		{
			        			ID = "D";
			        		}
			        		else if(c.get(Calendar.DAY_OF_WEEK) == 2)
			        		{
			        			ID = "L";
			        		}
			        		else if(c.get(Calendar.DAY_OF_WEEK) == 3 || c.get(Calendar.DAY_OF_WEEK) == 4)
			        		{
			        			ID = "M";
			        		}
			        		else if(c.get(Calendar.DAY_OF_WEEK) == 5)
			        		{
			        			ID = "J";
			        		}
			        		else if(c.get(Calendar.DAY_OF_WEEK) == 6)
			        		{
			        			ID = "V";
			        		}
			        		else
			        			ID = "S";			        		
		        		}
		        		else if(Locale.getDefault().getLanguage().equals("es"))
		        		{
		            		if( c.get(Calendar.DAY_OF_WEEK) != 1)
		            		{
		            			if( c.get(Calendar.DAY_OF_WEEK) == 2)
		            			{
		            				ID = "L";
		            			}
		            			else if( c.get(Calendar.DAY_OF_WEEK) == 3 || c.get(Calendar.DAY_OF_WEEK) == 4)
		            			{
		            				ID = "M";
		            			}
		            			else if( c.get(Calendar.DAY_OF_WEEK) == 5)
		            			{
		            				ID = "J";
		            			}
		            			else if( c.get(Calendar.DAY_OF_WEEK) == 6)
		            			{
		            				ID = "V";
		            			}
		            			else
		            				ID = "S";
		            		}
		            		else
		            		{
		            			ID = "D";
		            		}
		        		}
		        		else if(Locale.getDefault().getLanguage().equals("it"))
		        		{
		            		if( c.get(Calendar.DAY_OF_WEEK) != 1)
		            		{
		            			if( c.get(Calendar.DAY_OF_WEEK) == 2)
		            			{
		            				ID = "L";
		            			}
		            			else if( c.get(Calendar.DAY_OF_WEEK) == 3 || c.get(Calendar.DAY_OF_WEEK) == 4)
		            			{
		            				ID = "M";
		            			}
		            			else if( c.get(Calendar.DAY_OF_WEEK) == 5)
		            			{
		            				ID = "G";
		            			}
		            			else if( c.get(Calendar.DAY_OF_WEEK) == 6)
		            			{
		            				ID = "V";
		            			}
		            			else
		            				ID = "S";
		            		}
		            		else
		            		{
		            			ID = "D";
		            		}
		            		
		        			
		        		}
		        		else if(Locale.getDefault().getLanguage().equals("de"))
		        		{
			        		if(c.get(Calendar.DAY_OF_WEEK) == 1)
			        		{
			        			ID = "S";
			        		}//Sonntag
			        		else if(c.get(Calendar.DAY_OF_WEEK) == 2)
			        		{
			        			ID = "M";
			        		}//Montag
			        		else if(c.get(Calendar.DAY_OF_WEEK) == 3)
			        		{
			        			ID = "D";
			        		}// Dienstag
			        		else if(c.get(Calendar.DAY_OF_WEEK) == 4)
			        		{
			        			ID = "M";
			        		}//Mittwoch
			        		else if(c.get(Calendar.DAY_OF_WEEK) == 5)
			        		{
			        			ID = "D";
			        		}//Donnerstag
			        		else if(c.get(Calendar.DAY_OF_WEEK) == 6)
			        		{
			        			ID = "F";
			        		}// Freitag
			        		else
			        			ID = "S";// Samstag
		        		}
		        		else
		        		{
		        			if( c.get(Calendar.DAY_OF_WEEK) != 1)
		            		{
		            			if( c.get(Calendar.DAY_OF_WEEK) == 2)
		            			{
		            				ID = "M";
		            			}
		            			else if( c.get(Calendar.DAY_OF_WEEK) == 3)
		            			{
		            				ID = "T";
		            			}
		            			else if( c.get(Calendar.DAY_OF_WEEK) == 4)
		            			{
		            				ID = "W";
		            			}
		            			else if( c.get(Calendar.DAY_OF_WEEK) == 5)
		            			{
		            				ID = "T";
		            			}
		            			else if( c.get(Calendar.DAY_OF_WEEK) == 6)
		            			{
		            				ID = "F";
		            			}
		            			else
		            				ID = "S";
		            		}
		            		else
		            		{
		            			ID = "S";
		            		}
		        		}
		        			        		
		        				        		
		        		int StringLength = (int)paint_text.measureText(ID, 0, ID.length());
		        		
		        		canvas.drawText(ID, getHeight()/8 + Column_Width/2 + (Column_Width * (i)) - (StringLength/2), RowHeight * 11 + RowHeight/3 + 12  , paint_text);
		        		
		        		//Display Date
		        		paint_text.setColor(Color.BLACK);
		        		ID = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		        		StringLength = (int)paint_text.measureText(ID, 0, ID.length());		        		
		        		
		        		canvas.drawText(ID, getHeight()/8 + Column_Width/2 + (Column_Width * (i)) - (StringLength/2), RowHeight * 11 + (RowHeight/3 + 12) * 2 , paint_text);
		        		
		                i = i +1;
		                
		                c.add(Calendar.DAY_OF_MONTH, 1);
		        	}
		        	
		        	///After Paint value , Check how much space for drawing i covered - and Painting Offset for reset
		        	WidthSpace =  getHeight()/8 + Column_Width * (i+1) - Base_Width;
		        		        	
		        	
		        	//Dates of the days in the month
		        	int[] Column_X = new int[i];
		        	String[] DisplayDate = new String[i];
		        	String[] DisplayDay = new String[i];
		        		        	
		        	c.setTime(PresentDate.getTime());
		        	c.set(Calendar.DAY_OF_MONTH, 1);
		        	c.set(Calendar.HOUR_OF_DAY, 0);
		        	c.set(Calendar.MINUTE, 0);
		        	c.set(Calendar.SECOND, 0);
		        	c.set(Calendar.MILLISECOND, 0);
		        	
		        	for(int j = 0 ; j < i ; j++)
		        	{
		        		Column_X[j] = getHeight() / 8  + Column_Width * j;
		        		
		        		DisplayDate[j] = sdf_display.format(c.getTime());
		        		DisplayDay[j] = sdf_display.format(c.getTime());
		        		
		        		c.add(Calendar.DAY_OF_MONTH, 1);
		        	}
		        	
		        	int Fast_Column = 0, Last_Column = 0;
		        	
		        	// First column at or right of the offset, or the last column if none is
		        	for(int j = 0; j< i ; j++)
		        	{
		        		Fast_Column = j;
		        		if(Column_X[j] >= 0 + X_axis_offset + getHeight()/8 )
		        		{
		                	break;
		                }
		        	}
		        	
		        	// Same 13-column range as the other month layout, clamped to the last day.
		        	Last_Column = Fast_Column + 12;
		        	if(Last_Column >= i){
		        	Last_Column = i-1;
		        	}
		        	
		        	//Calcu for getting pixel - display date				
					Display_Date = DisplayDate[Fast_Column] + "  -  " + DisplayDay[Last_Column];
		        }
		        else if(Graph_type == 2)
		        {
		        	// Delta week layout: PrevX holds the previous x and PrevSysPos the previous
		        	// delta.
		        	int i = 0;
		        	Column_Width = Base_Width/15;
					int CW_Temp = Column_Width/4;
					
					
			        Paint p_line = new Paint();        
			        p_line.setStyle(Paint.Style.STROKE);
			        p_line.setStrokeWidth(10);
			        p_line.setFlags(Paint.ANTI_ALIAS_FLAG);
			        
			        Paint paint_text = new Paint();        
					paint_text.setStyle(Paint.Style.FILL);
					paint_text.setColor(Color.BLACK);
					paint_text.setTextSize(Column_Width/2);
					paint_text.setFlags(Paint.ANTI_ALIAS_FLAG);
		        	
		        	int Week_for_Draw;
		        	double PrevX;
		        	PrevX = -1;
		        	
		        	for(HashMap<String, Object> iterable_element : Chart_Data)
		        	{
		        		Week_for_Draw = (Integer)iterable_element.get("BloodPressure_Chart_Week");
		        		
		        		int Delta_i = (Integer) iterable_element.get("BloodPressure_Chart_Delta");
		        			        		
		        		if(Delta_i == Graph_min_not && Delta_i != 0)
		        		{
		        			Delta_i = Delta_i + 1;
		        		}
		        				        		
		        		double Delta = (double)(Delta_i - Graph_min_not) / (double)(Graph_max_not - Graph_min_not);
		        		
		        		if(LastFlag == true)
		        		{
		        			LastLocation = getHeight()/8 + Column_Width/2 + Column_Width * (Week_for_Draw-1) - Base_Width/2; 
		        		}
		        				        		
		        		//Delta drawing
		        		p.setColor(Color.rgb(255,190,0 ));
		        		p_line.setColor(Color.rgb(255,190,0 ));
		        		canvas.drawCircle(getHeight()/8 + Column_Width/2 + (Column_Width * (Week_for_Draw-1)), RowHeight + (float)((1 - Delta) * 10 * (double)RowHeight), CW_Temp, p);
		        		if(PrevSysPos >= 0)
		        		{
		        			canvas.drawLine((float)PrevX, RowHeight + (float)((1 - PrevSysPos) * 10 * (double)RowHeight), getHeight()/8 + Column_Width/2 + (Column_Width * (Week_for_Draw-1)), RowHeight + (float)((1 - Delta) * 10 * (double)RowHeight), p_line); 
		        		}
		        		
		        		
		        		PrevX = getHeight()/8 + Column_Width/2 + (Column_Width * (Week_for_Draw-1)) ;
		        		PrevSysPos = Delta;
		        		
		        	}
		        	
		        	//Draw information of week

		        	Calendar c = Calendar.getInstance();
		        	Calendar c_tmp = Calendar.getInstance();
		        	c.setTime(PresentDate.getTime());
		        	
		        	c.set(Calendar.HOUR_OF_DAY, 0);
		        	c.set(Calendar.MINUTE, 0);
		        	c.set(Calendar.SECOND, 0);
		        	c.set(Calendar.MILLISECOND, 0);
		        	c.set(Calendar.DAY_OF_YEAR, 1);
		        	
		        	c_tmp.set(Calendar.HOUR_OF_DAY, 0);
		        	c_tmp.set(Calendar.MINUTE, 0);
		        	c_tmp.set(Calendar.SECOND, 0);
		        	c_tmp.set(Calendar.MILLISECOND, 0);
		        	c_tmp.set(Calendar.DAY_OF_YEAR, 1);
		        	
		        	
		        	//Number of week columns drawn
		        	int week_IC = 0;
		        	
		        	String week_String;
		        	if(Locale.getDefault().getLanguage().equals("fr"))
		        	{
		        		week_String = "Semaine";
		        	}
		        	else if(Locale.getDefault().getLanguage().equals("es"))
		        	{
		        		week_String = "Semana";
		        	}
		        	else if(Locale.getDefault().getLanguage().equals("de"))
		        	{
		        		week_String = "Woche";
		        	}
		        	else if(Locale.getDefault().getLanguage().equals("it"))
		        	{
		        		week_String = "Settim.";
		        	}
		        	else
		        	{
		        		week_String = "WK";
		        	}
		        	
		        	int StringLength = (int)paint_text.measureText(week_String, 0, week_String.length());
		        	canvas.drawText(week_String, getHeight()/6 + Column_Width/2 - (StringLength/2) + X_axis_offset, RowHeight * 11 + RowHeight/3 + 12  , paint_text);
		        	
		        	// Same multi-year week count as the blood-pressure week layout; week_IC ends
		        	// as the total number of columns.
		        	while(c.get(Calendar.YEAR) <= c_tmp.get(Calendar.YEAR))
		        	{
		        		for(i = 0 ; i < c.getActualMaximum(Calendar.WEEK_OF_YEAR) ; i = i+1)
		        		{
		        		
			                paint_text.setColor(Color.BLACK);
			                String ID;
							//Display week number
			        		ID = String.valueOf(i+1);
			        		StringLength = (int)paint_text.measureText(ID, 0, ID.length());			        		
			        		
			        		canvas.drawText(ID, getHeight()/8 + Column_Width/2 + (Column_Width * week_IC) - (StringLength/2), RowHeight * 11 + (RowHeight/3 + 12) * 2 , paint_text);
			        		
			        		week_IC = week_IC +1;
		        		}
		        		c.add(Calendar.YEAR, 1);
		        	}
		        	
		        	// In December the current week can already be week 1 of the next year
		        	Calendar Cal = Calendar.getInstance();
		        	
		        	// December-only extra week-1 label, placed in column week_IC as in the other
		        	// week layout.
		        	if(Cal.get(Calendar.MONTH) > 10 && Cal.get(Calendar.WEEK_OF_YEAR) == 1)
		        	{
		        	canvas.drawText(String.valueOf(1), getHeight()/8 + Column_Width/2 + (Column_Width * week_IC) - (StringLength/2), RowHeight * 11 + (RowHeight/3 + 12) * 2 , paint_text);
		        	}
	        	
		        	///After Paint value , Check how much space for drawing i covered - and Painting Offset for reset
		        	WidthSpace =  getHeight()/8 + Column_Width * (week_IC+1) - Base_Width;
					
		        	c.setTime(PresentDate.getTime());
		        	c.set(Calendar.HOUR_OF_DAY, 0);
		        	c.set(Calendar.MINUTE, 0);
		        	c.set(Calendar.SECOND, 0);
		        	c.set(Calendar.MILLISECOND, 0);
		        	// Same week-0 start and Sunday or Monday shift as the blood-pressure week
		        	// layout.
		        	c.set(Calendar.WEEK_OF_YEAR, 0);
		        	
		        	int Chk = c.get(Calendar.DAY_OF_WEEK);
		        	if(MondayFirst == true)
		        	{
		        		c.add(Calendar.DAY_OF_YEAR, -((Chk + 5) % 7));
		        	}
		        	else
		        	{
		        		c.add(Calendar.DAY_OF_YEAR, -(Chk-1));
		        	}
		        		        	
		        	int[] Column_X = new int[week_IC+1]; 
		        	String[] DisplayDate = new String[week_IC+1];
		        	String[] DisplayDate_END = new String[week_IC+1];

		        	for(int j = 0 ; j < week_IC+1 ; j++)
		        	{
		        		Column_X[j] = getHeight()/8 + Column_Width * j;
		        		
		        		DisplayDate[j] = sdf_display.format(c.getTime());
		        		c.add(Calendar.DAY_OF_MONTH, 6);
		        		DisplayDate_END[j] = sdf_display.format(c.getTime());
		        		c.add(Calendar.DAY_OF_MONTH, 1);
		        	}
		        	
		        	int Fast_Column = 0, Last_Column = 0;
		        	
		        	// First column right of the offset, or the last column if none is
		        	for(int j = 0; j< week_IC+1 ; j++)
		        	{
		        		Fast_Column = j;
		        		if(Column_X[j] > 0 + X_axis_offset + getHeight()/8)
		        		{
		                	break;
		                }
		        	}
		        	
		        	Last_Column = Fast_Column + 12;
		        	if(Last_Column >= week_IC+1){
			        	Last_Column = week_IC;
			        	}
			        		        		
		        	//Calcu for getting pixel - display date				
					Display_Date = DisplayDate[Fast_Column] + "  -  " + DisplayDate_END[Last_Column];

					
		        }
	        }
        	
        }
        
        //Draw Offset
        
        p.setColor(Color.WHITE);
        // White mask over the y-label margin at the current scroll offset; it comes after the
        // data, so points scrolled into the margin do not show through the labels.
        canvas.drawRect(new Rect(0 + X_axis_offset,0,getHeight()/8 + X_axis_offset,getHeight()), p);
        
        
   	 	p.setColor(Color.rgb(150,150, 150));
	    
	    path = new Path();
        p.setFlags(Paint.ANTI_ALIAS_FLAG);
	    p.setStyle(Paint.Style.STROKE);
	    // The y-axis line uses longer gaps (10 on, 10 off) than the 10-on, 4-off grid.
	    p.setPathEffect(new DashPathEffect(new float[] {10, 10, 10, 10}, 0));
	    path.moveTo(getHeight()/8 + X_axis_offset, RowHeight);
	    path.quadTo(getHeight()/8 + X_axis_offset, RowHeight, getHeight()/8 + X_axis_offset, RowHeight * 11);
	    canvas.drawPath(path, p);
	    
	    
	    // Unit label depends on the locale
	    String strTemp;
		
	    // The unit text differs only when the language is German.
	    if(Locale.getDefault().getLanguage().equals("de"))
		{
	    	strTemp ="mmHg / spm";
		}else
		{
			strTemp ="mmHg / bpm";
		}
	    
	    p.setColor(Color.rgb(20,20,20));
	    p.setTextSize(RowHeight/2);
	    // Half the text width, so the unit is centred on the y-axis line above the top row.
	    int StringLength = (int)p.measureText(strTemp, 0, strTemp.length())/2;
	    canvas.drawText(strTemp, getHeight()/8 + X_axis_offset - StringLength, RowHeight  - RowHeight/3 , p);
		
	    //Draw Y_AXIS Title
		 for(int i = 0 ; i <6 ; i ++)
	        {
			 // Labels are right-aligned to the axis at each grid line, index 0 at the top, with
			 // the baseline a quarter row below the line; ShowDelta_Not picks the title set, the
			 // same flag that chose the plotted series.
			 if(ShowDelta_Not == true)
			 {
				 StringLength = (int)p.measureText(Y_Axis_Title[i], 0, Y_Axis_Title[i].length());
				 canvas.drawText(Y_Axis_Title[i], getHeight()/8 + X_axis_offset - StringLength , RowHeight + (RowHeight * 2 * i) + RowHeight/4 , p);
			 }
			 else
			 {
				 StringLength = (int)p.measureText(Y_Axis_Title_Not[i], 0, Y_Axis_Title_Not[i].length());
				 canvas.drawText(Y_Axis_Title_Not[i], getHeight()/8 + X_axis_offset - StringLength , RowHeight + (RowHeight * 2 * i) + RowHeight/4 , p);
			 }
	        	
	        }
                
        // Clearing the flag here limits LastLocation updates to the first draw after SetChartData;
        // later scroll redraws leave it unchanged.
        LastFlag = false;
	}
	
	/**
	 * Turns a raw maximum and minimum into six evenly spaced axis labels (index 0 at the top) and
	 * stores the span in Graph_max and Graph_min. The bottom is the minimum rounded down to a
	 * step, and the gap is rounded up to a multiple of 5. Example: max 160 and min 70 give bottom
	 * 60 and gap 20, so the labels run 160, 140, ..., 60; with min 75 the bottom is 70, the gap of
	 * 18 rises to 20 and the top becomes 170.
	 */
	private String[] CalculateTitle(int Chart_Max, int Chart_Min)
	{
		String[] Title = new String[6];
		
		double Number_Base = 1;
		int Minimum_Value = 0;
		int Check_Min = 10;
		
		// Counts digits: Number_Base ends as the smallest power with 10^Number_Base >= Chart_Min,
		// for example 2 for 70 and 3 for 150.
		if(Chart_Min > 10 && Chart_Min != Chart_Max)
		{
			while(Chart_Min > Math.pow(10,Number_Base))// Check digit of min value
			{
				Number_Base = Number_Base+1;
			}
			
		}
		else
		{
			// A minimum of 10 or less, or one equal to the maximum, is replaced by 0, and the
			// equality step below then lowers the bottom to -10. Example: max 100 and min 5 give a
			// gap of ceil(110/5) = 22, raised to 25, and a top of 115.
			Chart_Min = 0;
			Number_Base = 1;
		}
		
		// Three or more digits round down to a step of 10^(digits-2); Chart_Min/Check_Min is
		// integer division, so the floor is already exact. Example: 150 gives step 10 and bottom
		// 150.
		if(Number_Base > 2)
		{
			Check_Min = (int)Math.pow(10,Number_Base-2);/// 10^(digits-2)
			
			Minimum_Value = ((int)(Math.floor(Chart_Min/Check_Min) * Check_Min));
		}
		else{
			// One- or two-digit minimums round down to a multiple of 10.
			Minimum_Value = Chart_Min - (Chart_Min%10);
		}
		
		// An exact hit moves the bottom one step lower, so the minimum sits above the bottom line;
		// when Number_Base is 2 or less the step is 10. Example: 150 becomes 140.
		if(Minimum_Value == Chart_Min)
		{
			Minimum_Value = Minimum_Value - Check_Min;
		}
		
		// Example: max 200 and bottom 140 give ceil(60/5) = 12, which is not a multiple of 5 and
		// so becomes 15, for a top of 215.
		int Gap_Value = (int)Math.ceil( ((double)(Chart_Max - Minimum_Value) / (double)(5)));
		
		//Gap value must divide by 5.
		//This if statement is Chart up correction 
		if(Gap_Value%5 != 0)
		{
			// Gap_Value/5 is integer division, so this yields the next multiple of 5 above: 12
			// becomes 15 and 18 becomes 20.
			Gap_Value = (int)((Math.floor(Gap_Value/5)+1)*5);
		}
		// Graph_max is recomputed from the rounded gap, so it can exceed Chart_Max; onDraw scales
		// every point against this range.
		Graph_max = Gap_Value * 5 + Minimum_Value;
		Graph_min = Minimum_Value;
		Title[5] = String.valueOf(Minimum_Value);
		Title[4] = String.valueOf(Minimum_Value + Gap_Value);
		Title[3] = String.valueOf(Minimum_Value + Gap_Value*2);
		Title[2] = String.valueOf(Minimum_Value + Gap_Value*3);
		Title[1] = String.valueOf(Minimum_Value + Gap_Value*4);
		Title[0] = String.valueOf(Graph_max);
		
		return Title;
	}
	
	/**
	 * Same rounding as CalculateTitle (keeping a negative minimum), applied to the delta range and writing Graph_max_not and
	 * Graph_min_not instead. Example: max 30 and min 5 give bottom -10 and gap 8, raised to 10, so
	 * the labels run 40 down to -10.
	 */
	private String[] CalculateTitle_Not(int Chart_Max, int Chart_Min)
	{
		String[] Title = new String[6];
		
		double Number_Base = 1;
		int Minimum_Value = 0;
		int Check_Min = 10;
		
		if(Chart_Min > 10 && Chart_Min != Chart_Max)
		{
			while(Chart_Min > Math.pow(10,Number_Base))// Check digit of min value
			{
				Number_Base = Number_Base+1;
			}
			
		}
		else
		{
			Chart_Min = Math.min(Chart_Min, 0);
			Number_Base = 1;
		}
		
		if(Number_Base > 2)
		{
			Check_Min = (int)Math.pow(10,Number_Base-2);/// 10^(digits-2)
			
			Minimum_Value = ((int)(Math.floor(Chart_Min/Check_Min) * Check_Min));
		}
		else{
			Minimum_Value = (int)Math.floor(Chart_Min / 10.0) * 10;
		}
		
		if(Minimum_Value == Chart_Min)
		{
			Minimum_Value = Minimum_Value - Check_Min;
		}
		
		int Gap_Value = (int)Math.ceil( ((double)(Chart_Max - Minimum_Value) / (double)(5)));
		
		//Gap value must divide by 5.
		//This if statement is Chart up correction 
		if(Gap_Value%5 != 0)
		{
			Gap_Value = (int)((Math.floor(Gap_Value/5)+1)*5);
		}
		Graph_max_not = Gap_Value * 5 + Minimum_Value;
		Graph_min_not = Minimum_Value;
		Title[5] = String.valueOf(Minimum_Value);
		Title[4] = String.valueOf(Minimum_Value + Gap_Value);
		Title[3] = String.valueOf(Minimum_Value + Gap_Value*2);
		Title[2] = String.valueOf(Minimum_Value + Gap_Value*3);
		Title[1] = String.valueOf(Minimum_Value + Gap_Value*4);
		Title[0] = String.valueOf(Graph_max_not);
		
		return Title;
	}
	
	/**
	 * Stores the scroll position in pixels and redraws; the margin, axes and grid follow it, while
	 * the data columns stay fixed on the canvas.
	 */
	public void SetXOffset(int Offset)
	{
		X_axis_offset = Offset;
		invalidate();
	}
	
	/**
	 * Stores the raw ranges for both series without redrawing; they take effect on the next
	 * onDraw, which rounds them through CalculateTitle and CalculateTitle_Not.
	 */
	public void SetMaxMinValue(int Max_Value, int Min_Value, int Max_Value_Not, int Min_Value_Not)
	{
		Y_asix_max = Max_Value;
		Y_asix_min = Min_Value;
		
		Y_asix_max_not = Max_Value_Not;
		Y_asix_min_not = Min_Value_Not;
	}
	
	/**
	 * Sets the requested width to 400 times Size without requesting a new layout, so it applies at
	 * the next measure pass, and onDraw's column widths derive from it. Example: 720 gives 288000
	 * pixels and, without padding, a Base_Width of 720.
	 */
	public void SetScreensize(int Size)
	{		
		ScreenWidth = 400*Size;
		
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to it show on the next
	 * draw; it also sets LastFlag so the coming draw records LastLocation.
	 */
	public void SetChartData(ArrayList<HashMap<String, Object>> Data)
	{		
		Chart_Data = Data;
		LastLocation = 0;
		LastFlag = true;
		invalidate();
	}
	
	/**
	 * Switches the layout (0 day, 1 month, 2 week) and resets Display_Date to "Date"; it does not
	 * redraw, so that text stays until the next onDraw with data.
	 */
	public void SetGraphType(int Type)
	{
		Graph_type = Type;
		Display_Date = "Date";
	}
	
	/**
	 * Copies the instant, so later changes to the caller's Calendar do not affect the chart.
	 */
	public void SetPresentDate(Calendar CreateDate)
	{
		PresentDate.setTime(CreateDate.getTime());
	}
	
	public String getDisplayDate()
	{
		return Display_Date;
	}
	
	/**
	 * Scrollable extent beyond one Base_Width, valid only after a draw that had data.
	 */
	public int getDrawingSpace()
	{
		return WidthSpace;
	}
	
	/**
	 * Last record's x less half a Base_Width, taken from the first draw after SetChartData.
	 */
	public int getLastLocation()
	{
		return LastLocation;
	}
	
	/**
	 * Affects only the day-mode labels and does not redraw.
	 */
	public void set24HRFormat(boolean form)
	{
		Graph_24HR_format = form;
	}
	
	/**
	 * Affects only the week-mode range text and does not redraw.
	 */
	public void setFirstisMonday(boolean form)
	{
		MondayFirst = form;
	}
	
	/**
	 * True shows the blood-pressure series and its titles, false the delta series and its titles;
	 * the view redraws at once.
	 */
	public void setNotShowDelta(boolean form)
	{
		ShowDelta_Not = form;
		invalidate();
	}
}
