/*
 * Draws one series of readings (SpO2, pulse or PI, picked by ShowingType) as a scrollable line
 * chart. Graph_type picks the layout: one slot per reading, one per day of a month, or one per
 * week of the year. The host sets the window size, value range, layout, reference date and data
 * through the setters, and scrolls the chart with SetXOffset. Each onDraw first calls
 * CalculateTitle, because the rounded Graph_max and Graph_min it stores are the bounds every point
 * is normalized against. The same draw also writes three values the host reads back: the scroll
 * range, the visible date range text and, on the first draw after new data, an offset that brings
 * the last point to mid-window. Those getters therefore reflect the latest draw, not the latest
 * setter call.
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
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * All state lives in plain fields that the setters write and onDraw reads. Only SetXOffset,
 * SetChartData and setShowingType request a redraw, so changes made through the other setters
 * appear at the next draw triggered some other way.
 */
public class Pulse_chartGraph extends View {

    /**
     * Reference date for the month and week axes. SetPresentDate copies into this instance rather
     * than keeping the caller's Calendar.
     */
    private Calendar PresentDate = Calendar.getInstance();
    /**
     * Formats both ends of Display_Date as day, month and four-digit year joined by slashes.
     */
    private SimpleDateFormat sdf_display = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Maximum horizontal scroll distance computed by onDraw: left margin plus one slot per column
     * plus one spare slot, minus one window width. It stays 0 until a draw with data has run.
     */
    private int WidthSpace = 0;
    /**
     * Width that onMeasure reports, stored as SetScreensize's argument times 400; onDraw divides
     * getWidth() by 400 to get one window width back.
     */
    private int ScreenWidth = 0;
    /**
     * Pixel offset added to the grid, the left axis, its labels, the week caption and the white
     * margin mask. Data points ignore it, so only the scale moves with it.
     */
    private int X_axis_offset = 0;
    /**
     * Raw range from SetMaxMinValue; CalculateTitle rounds a copy on every draw, so drawing never
     * changes these fields.
     */
    private int Y_asix_max = 0;
    private int Y_asix_min = 0;
    /**
     * Rounded range written by CalculateTitle and used as the 0..1 normalization bounds for every
     * point; valid only once CalculateTitle has run in the current onDraw.
     */
    private int Graph_max = 0;
    private int Graph_min = 0;
    /**
     * Layout selector: 0 puts readings in consecutive slots with time labels, 1 places them by day
     * of month, 2 (the default) by week number. Any other value draws only the grid and the axis.
     */
    private int Graph_type = 2;
    /**
     * Text naming the first and last dates visible at the current offset. It is rebuilt on each
     * draw with data, and SetGraphType resets it to a placeholder.
     */
    private String Display_Date = "";
    /**
     * Scroll offset that puts the last point at mid-window, computed only while LastFlag is set.
     */
    private int LastLocation = 0;
    /**
     * Set by SetChartData and cleared at the end of onDraw, so LastLocation is computed only on
     * the first draw after new data, not on later scrolling redraws.
     */
    private boolean LastFlag = false;
    /**
     * In layout 0, picks HH:mm time labels, or hh:mm plus an extra AM/PM row.
     */
    private boolean Graph_24HR_format = true;
    /**
     * In layout 2's date range, moves each week's start day from Sunday to Monday.
     */
    private boolean MondayFirst = false;
    /**
     * Series selector: 0 draws SpO2, 1 draws pulse, anything else draws PI. It also picks the axis
     * unit and the step CalculateTitle rounds to.
     */
    private int ShowingType = 0;

    /**
     * One map per reading, each with Integer values under Pulse_Chart_SpO2, Pulse_Chart_PI and
     * Pulse_Chart_Pulse. Layout 0 also needs a Long Pulse_Chart_Date and, in the first map, a date
     * pattern under Pulse_Chart_Display_Format. Layout 1 needs a 1-based Pulse_Chart_Day and
     * layout 2 a 1-based Pulse_Chart_Week. A missing key makes the unboxing cast throw
     * NullPointerException.
     */
    private ArrayList<HashMap<String,Object>> Chart_Data = new ArrayList<HashMap<String, Object>>();

    public Pulse_chartGraph(Context context) {
        super(context);
    }

    public Pulse_chartGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the width the parent offers and uses ScreenWidth instead, keeping the measured
     * height; padding is subtracted from both. Example: SetScreensize(1080) with no padding
     * measures 432000 pixels wide. Before SetScreensize is called, the width is 0 minus the
     * horizontal padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width_ = ScreenWidth;
        int height_ = getMeasuredHeight();

        // MUST CALL THIS
        this.setMeasuredDimension(width_ - getPaddingLeft() - getPaddingRight(),
                height_ - getPaddingTop() - getPaddingBottom());
    }

    /**
     * Draws in layers: right border and horizontal grid, vertical grid, then the points, lines and
     * x labels of the current layout, then a white mask over the left margin with the axis line
     * and y labels on top. The mask has to come after the data so it covers points lying under the
     * margin at the current offset. Each call with data also rewrites WidthSpace and Display_Date,
     * and possibly LastLocation.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // paint1 is shared by several layers: a dashed stroke for the grid here, then a recolored
        // fill for point circles, then a different dash for the left axis and a fill for text.
        Paint paint1 = new Paint();
        paint1.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setPathEffect(new DashPathEffect(new float[]{10, 4, 10, 4}, 0));

        int width_ = this.getWidth();
        // This is a window width, not a height: the view measures 400 window widths, so
        // getWidth()/400 recovers one window. Example: 432000 wide gives 1080, and slots are this
        // divided by 9 or by 15.
        int height_ = this.getWidth() / 400;
        // Vertical unit. The plot runs from 1 to 11 units (10 units tall), the x label rows sit
        // below unit 11, and 13 units fill the height. Example: height 650 gives 50, so the plot
        // spans y 50 to 550.
        int dv_height = this.getHeight() / 13;

        //Right border line
        paint1.setColor(Color.rgb(150, 150, 150));

        Path path1 = new Path();
        // quadTo with its control point equal to the start point draws a straight segment; every
        // grid line uses this pattern.
        path1.moveTo((width_-50) + (X_axis_offset), dv_height);
        path1.quadTo((width_-50) + (X_axis_offset) , dv_height, (width_-50) + (X_axis_offset) , dv_height*11);
        canvas.drawPath(path1, paint1);

        // Six lines at odd units 1, 3, …, 11, one window wide, starting at the axis x (height/8
        // plus offset); they line up with the six y labels drawn at the end.
        for (int i = 0; i < 6; i++)
		{
			path1 = new Path();
			path1.moveTo(this.getHeight()/8 + (X_axis_offset), dv_height*2*i+dv_height);
			path1.quadTo(this.getHeight()/8 + (X_axis_offset), dv_height*2*i+dv_height, ((this.getHeight()/8) + (X_axis_offset)) + height_, dv_height*2*i+dv_height);
			canvas.drawPath(path1, paint1);
		}

        float x = 0;
		float y = 0;

        if (Graph_type == 0)
		{
			// Nine slots per window in layout 0; tmpPos starts at the axis x without offset.
			int tmpSpace = height_/9;
			int tmpPos = this.getHeight()/8;

			// Snaps the grid to the first slot boundary at or right of X_axis_offset so its lines
			// stay on slot centers while scrolling. Example: slot 120 and offset 250 stop at i =
			// 3, shifting the grid 360 right; offset 0 stops at i = 0 with no shift.
			for (int i = 0; i < this.getWidth()/tmpSpace; i++)
			{
				if (X_axis_offset <= tmpSpace*i)
				{
					tmpPos += tmpSpace*i;
					break;
				}
			}

			// One line per slot center across the nine slots of a window.
			for (int i = 0; i < 9; i++)
			{
				path1 = new Path();
				x = ((tmpSpace*i)+(tmpSpace/2))+tmpPos;

                path1.moveTo(x, dv_height);
                path1.quadTo(x, dv_height, x, dv_height * 11);
                canvas.drawPath(path1, paint1);
            }
		}
		else
		{
			// The other layouts use fifteen slots per window and draw sixteen center lines.
			int tmpSpace = height_/15;
			int tmpPos = this.getHeight()/8;

			for (int i = 0; i < this.getWidth()/tmpSpace; i++)
			{
				if (X_axis_offset <= tmpSpace*i)
				{
					tmpPos += tmpSpace*i;
					break;
				}
			}

            for (int i = 0; i < 16; i++)
            {
                path1 = new Path();
                x = ((tmpSpace*i)+(tmpSpace/2))+tmpPos;

                path1.moveTo(x, dv_height);
                path1.quadTo(x, dv_height, x, dv_height * 11);
                canvas.drawPath(path1, paint1);
            }
		}

        // From here paint1 fills the point circles.
        paint1.setStyle(Paint.Style.FILL);

        // Must run before any point is placed, because it sets the Graph_max and Graph_min that
        // the normalization divides by.
        String strTitle[] = CalculateTitle(Y_asix_max, Y_asix_min);

        Calendar cal = Calendar.getInstance();

        // -1 means there is no previous point for that series, so the first point gets no
        // connecting line. A value is stored after every point, so a point whose normalized value
        // is below 0 (a reading under Graph_min) also leaves the next point unconnected.
        double preValue = -1;
        double preValue2 = -1;
        double preValue3 = -1;
        // Previous point's x, needed by layouts 1 and 2, where day or week numbers can skip slots.
        double preXLoc = -1;

        // With an empty list only the grid, mask and axis are drawn, and WidthSpace and
        // Display_Date keep their earlier values.
        if (Chart_Data.size() > 0)
        {
            if(Graph_type == 0)
            {
                // One slot per reading, nine per window. The dot radius is a quarter slot divided
                // by 1.5, and text is a third of a slot.
                int circleSize = height_/9;
                int circleInnerSize = circleSize/4;

                // Weekday and time formatters for the label rows; sdf_Time supplies the AM/PM row
                // used in 12-hour mode.
                SimpleDateFormat sdf_Day = new SimpleDateFormat("EEE");
                SimpleDateFormat sdf_Day_2 = new SimpleDateFormat("dd/MM");
                SimpleDateFormat sdf_Time = new SimpleDateFormat("aa");
                SimpleDateFormat sdf_Date = null;
                if (Graph_24HR_format == true)
                {
                    sdf_Date = new SimpleDateFormat("HH:mm");
                }
                else
                {
                    sdf_Date = new SimpleDateFormat("hh:mm");
                }

                Paint paint_circle = new Paint();	//paint setting
                paint_circle.setStyle(Paint.Style.STROKE);
                paint_circle.setStrokeWidth(10);
                paint_circle.setFlags(Paint.ANTI_ALIAS_FLAG);

                Paint paint_Txt = new Paint();	//paint setting
                paint_Txt.setStyle(Paint.Style.FILL);
                paint_Txt.setColor( Color.BLACK );
                paint_Txt.setTextSize( circleSize/3);
                paint_Txt.setFlags(Paint.ANTI_ALIAS_FLAG);

                // The date-row pattern is read from the first map only and applied to every
                // reading.
                String infoDisplayFormat = (String)Chart_Data.get(0).get("Pulse_Chart_Display_Format");

                SimpleDateFormat sdf = new SimpleDateFormat(infoDisplayFormat);
                int drawLoc = 0;

                for (HashMap<String, Object> map : Chart_Data)
                {
                    cal.setTimeInMillis((Long) map.get("Pulse_Chart_Date"));
                    int pulse_spo2 = (Integer)map.get("Pulse_Chart_SpO2");
                    int pulse_pi = (Integer)map.get("Pulse_Chart_PI");
                    int pulse_pulse = (Integer)map.get("Pulse_Chart_Pulse");

                    // A reading equal to the rounded minimum is raised by one unit, so it is drawn
                    // one unit above the bottom grid line instead of on it; a zero reading is left
                    // as it is.
                    if (pulse_spo2 == Graph_min && pulse_spo2 != 0) pulse_spo2 += 1;
                    if (pulse_pi == Graph_min && pulse_pi != 0) pulse_pi += 1;
                    if (pulse_pulse == Graph_min && pulse_pulse != 0) pulse_pulse += 1;

                    // Maps each value to 0..1 between Graph_min and Graph_max; y then runs from 11
                    // units at 0 up to 1 unit at 1. Example: min 90, max 100 and reading 95 give
                    // 0.5, so y is 6 units. For max ≥ min, CalculateTitle keeps the divisor
                    // positive.
                    double conv_spo2 = (double)(pulse_spo2 - Graph_min) / (double)(Graph_max - Graph_min);
                    double conv_pi = (double)(pulse_pi - Graph_min) / (double)(Graph_max - Graph_min);
                    double conv_pulse = (double)(pulse_pulse - Graph_min) / (double)(Graph_max - Graph_min);

                    //Date
                    if (LastFlag == true) {
                        // Runs for every reading while LastFlag is set, so the last reading wins:
                        // its slot center minus half a window.
                        LastLocation = this.getHeight() / 8 + (drawLoc * circleSize + circleSize / 2) - (height_ / 2);
                    }

                    // Each branch draws one series in its own color: a filled dot at this slot and
                    // a 10-pixel line from the previous reading, which in layout 0 always sits in
                    // the adjacent slot.
                    if (ShowingType == 0)
                    {
                        paint1.setColor( Color.rgb(0, 7, 106) );	// blue
                        paint_circle.setColor( Color.rgb(0, 7, 106) );	// blue

                        x = this.getHeight()/8 + (circleSize/2) + circleSize*drawLoc;
                        y = (float)(dv_height + (1  -   conv_spo2) * 10 * dv_height);
                        canvas.drawCircle(x, y, (float)(circleInnerSize/1.5), paint1);

                        if (preValue >= 0)
                        {
                            canvas.drawLine( (this.getHeight()/8 + (circleSize/2) + circleSize*(drawLoc-1) ), (float)(dv_height + (1  -   preValue) * 10 * dv_height),
                                    (this.getHeight()/8 + (circleSize/2) + circleSize*drawLoc), (float)(dv_height + (1  -   conv_spo2) * 10 * dv_height), paint_circle);
                        }

                    }
                    else if (ShowingType == 1)
                    {
                        paint1.setColor( Color.rgb(0, 158, 228) );	// blue
                        paint_circle.setColor( Color.rgb(0, 158, 228) );	// blue

                        x = this.getHeight()/8 + (circleSize/2) + circleSize*drawLoc;
                        y = (float)(dv_height + (1  -   conv_pulse) * 10 * dv_height);
                        canvas.drawCircle(x, y, (float)(circleInnerSize/1.5), paint1);

                        if (preValue2 >= 0)
                        {
                            canvas.drawLine( (this.getHeight()/8 + (circleSize/2) + circleSize*(drawLoc-1) ), (float)(dv_height + (1  -   preValue2) * 10 * dv_height),
                                    (this.getHeight()/8 + (circleSize/2) + circleSize*drawLoc), (float)(dv_height + (1  -   conv_pulse) * 10 * dv_height), paint_circle);
                        }
                    }
                    else
                    {
                        paint1.setColor( Color.rgb(96, 96, 96) );	// gray
                        paint_circle.setColor( Color.rgb(96, 96, 96) );	// gray

                        x = this.getHeight()/8 + (circleSize/2) + circleSize*drawLoc;
                        y = (float)(dv_height + (1  -   conv_pi) * 10 * dv_height);
                        canvas.drawCircle(x, y, (float)(circleInnerSize/1.5), paint1);

                        if (preValue3 >= 0)
                        {
                            canvas.drawLine( (this.getHeight()/8 + (circleSize/2) + circleSize*(drawLoc-1) ), (float)(dv_height + (1  -   preValue3) * 10 * dv_height),
                                    (this.getHeight()/8 + (circleSize/2) + circleSize*drawLoc), (float)(dv_height + (1  -   conv_pi) * 10 * dv_height), paint_circle);
                        }
                    }

                    // The weekday row is red on Sundays; the color is reset to black for the rows
                    // under it.
                    if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                    {
                        paint_Txt.setColor(Color.RED);
                    }
                    else
                    {
                        paint_Txt.setColor(Color.BLACK);
                    }

                    String tmpDay = sdf_Day.format(cal.getTime());
                    int widthSize = (int)paint_Txt.measureText(tmpDay, 0, tmpDay.length());

                    // Label rows sit at 11 units plus multiples of (unit/3 + 12): weekday, date,
                    // time, then AM/PM. Each is centered on the slot by subtracting half its
                    // measured width.
                    canvas.drawText(tmpDay, (this.getHeight()/8 + (circleSize/2) + circleSize*drawLoc) - (widthSize/2), (dv_height*11) + (dv_height/3 + 12), paint_Txt);

                    paint_Txt.setColor( Color.BLACK );

                    tmpDay = sdf.format(cal.getTime());
                    widthSize = (int)paint_Txt.measureText(tmpDay, 0, tmpDay.length());
                    canvas.drawText(tmpDay, (this.getHeight()/8 + (circleSize/2) + circleSize*drawLoc) - (widthSize/2), (dv_height*11) + (dv_height/3 + 12) * 2, paint_Txt);

                    tmpDay = sdf_Date.format(cal.getTime());
                    widthSize = (int)paint_Txt.measureText(tmpDay, 0, tmpDay.length());
                    canvas.drawText(tmpDay, (this.getHeight()/8 + (circleSize/2) + circleSize*drawLoc) - (widthSize/2), (dv_height*11) + (dv_height/3 + 12) * 3, paint_Txt);

                    // The fourth row is drawn only in 12-hour mode.
                    if (Graph_24HR_format == false)
                    {
                        tmpDay = sdf_Time.format(cal.getTime());
                        widthSize = (int)paint_Txt.measureText(tmpDay, 0, tmpDay.length());
                        canvas.drawText(tmpDay, (this.getHeight()/8 + (circleSize/2) + circleSize*drawLoc) - (widthSize/2), (dv_height*11) + (dv_height/3 + 12) * 4, paint_Txt);
                    }

                    drawLoc++;

                    preValue = conv_spo2;
                    preValue2 = conv_pulse;
                    preValue3 = conv_pi;
                }

                // Scroll range: margin plus one slot per reading plus a spare slot, minus one
                // window. Example: height 800, slot 120, window 1080 and 20 readings give 100 + 21
                // × 120 − 1080 = 1540.
                WidthSpace = ((this.getHeight()/8) + (drawLoc + 1)*circleSize) - height_;

                //Date
                int xLocation[] = new int[drawLoc];
                String strCalDates[] = new String[drawLoc];

                Calendar cal_date = Calendar.getInstance();

                // Records each reading's slot left edge and formatted date, in list order.
                for (int i = 0; i < drawLoc; i++)
                {
                    cal_date.setTimeInMillis((Long) Chart_Data.get(i).get("Pulse_Chart_Date"));
                    xLocation[i] = this.getHeight()/8 + (i*circleSize);
                    strCalDates[i] = sdf_display.format(cal_date.getTime());
                }

                int firstPos = 0;

                // firstPos becomes the first slot whose left edge lies at or right of the axis
                // at the current offset, or the last slot if none does. Example: margin 100, slot
                // 120, offset 250 give edges 100, 220, 340, 460; the axis is at 350, so firstPos
                // is 3.
                for (int k = 0; k < xLocation.length; k++)
                {
                    if (xLocation[k] >= X_axis_offset + this.getHeight()/8)
                    {
                        firstPos = k;
                        break;
                    }
                    else
                    {
                        firstPos = k;
                    }
                }

                // The range spans eight readings from firstPos, cut at the last reading when fewer
                // remain.
                int lastPos = firstPos + (8 - 1);

                if (lastPos < xLocation.length)
                {
                    Display_Date = strCalDates[firstPos] + "  -  " + strCalDates[lastPos];
                }
                else
                {
                    Display_Date = strCalDates[firstPos] + "  -  " + strCalDates[xLocation.length - 1];
                }

            }
            else if(Graph_type == 1)
            {
                // Layout 1: fifteen day slots per window. A point goes in slot day − 1 whatever
                // its list position, so missing days leave gaps that the lines bridge.
                int circleSize = height_/15;

                int circleInnerSize = circleSize/4;

                Paint paint_circle = new Paint();	//paint setting
                paint_circle.setStyle(Paint.Style.STROKE);
                paint_circle.setStrokeWidth(10);
                paint_circle.setFlags(Paint.ANTI_ALIAS_FLAG);

                Paint paint_Txt = new Paint();	//paint setting
                paint_Txt.setStyle(Paint.Style.FILL);
                paint_Txt.setColor( Color.BLACK );
                paint_Txt.setTextSize( circleSize/2);
                paint_Txt.setFlags(Paint.ANTI_ALIAS_FLAG);

                int drawLoc = 0;

                for (HashMap<String, Object> map : Chart_Data)
                {
                    int drawDay = (Integer)map.get("Pulse_Chart_Day");
                    int pulse_spo2 = (Integer)map.get("Pulse_Chart_SpO2");
                    int pulse_pi = (Integer)map.get("Pulse_Chart_PI");
                    int pulse_pulse = (Integer)map.get("Pulse_Chart_Pulse");

                    if (pulse_spo2 == Graph_min && pulse_spo2 != 0) pulse_spo2 += 1;
                    if (pulse_pi == Graph_min && pulse_pi != 0) pulse_pi += 1;
                    if (pulse_pulse == Graph_min && pulse_pulse != 0) pulse_pulse += 1;

                    double conv_spo2 = (double)(pulse_spo2 - Graph_min) / (double)(Graph_max - Graph_min);
                    double conv_pi = (double)(pulse_pi - Graph_min) / (double)(Graph_max - Graph_min);
                    double conv_pulse = (double)(pulse_pulse - Graph_min) / (double)(Graph_max - Graph_min);

                    if (LastFlag == true) {
                        // Same last-point offset as layout 0, but taken from the day slot.
                        LastLocation = this.getHeight() / 8 + circleSize / 2 + circleSize * (drawDay - 1) - (height_ / 2);
                    }

                    if (ShowingType == 0)
                    {
                        paint1.setColor( Color.rgb(0, 7, 106) );	// blue
                        paint_circle.setColor( Color.rgb(0, 7, 106) );	// blue

                        x = this.getHeight()/8 + (circleSize/2) + circleSize*(drawDay-1);
                        y = (float)(dv_height + (1  -   conv_spo2) * 10 * dv_height);
                        canvas.drawCircle(x, y, circleInnerSize, paint1);

                        if (preValue >= 0)
                        {
                            canvas.drawLine( (float) preXLoc, (float)(dv_height + (1  -   preValue) * 10 * dv_height),
                                    (this.getHeight()/8 + (circleSize/2) + circleSize*(drawDay-1) ), (float)(dv_height + (1  -   conv_spo2) * 10 * dv_height), paint_circle);
                        }
                    }
                    else if (ShowingType == 1)
                    {
                        paint1.setColor( Color.rgb(0, 158, 228) );	// blue
                        paint_circle.setColor( Color.rgb(0, 158, 228) );	// blue

                        x = this.getHeight()/8 + (circleSize/2) + circleSize*(drawDay-1);
                        y = (float)(dv_height + (1  -   conv_pulse) * 10 * dv_height);
                        canvas.drawCircle(x, y, circleInnerSize, paint1);

                        if (preValue2 >= 0)
                        {
                            canvas.drawLine( (float) preXLoc, (float)(dv_height + (1  -   preValue2) * 10 * dv_height),
                                    (this.getHeight()/8 + (circleSize/2) + circleSize*(drawDay-1) ), (float)(dv_height + (1  -   conv_pulse) * 10 * dv_height), paint_circle);
                        }
                    }
                    else
                    {
                        paint1.setColor( Color.rgb(96, 96, 96) );	// gray
                        paint_circle.setColor( Color.rgb(96, 96, 96) );	// gray

                        x = this.getHeight()/8 + (circleSize/2) + circleSize*(drawDay-1);
                        y = (float)(dv_height + (1  -   conv_pi) * 10 * dv_height);
                        canvas.drawCircle(x, y, circleInnerSize, paint1);

                        if (preValue3 >= 0)
                        {
                            canvas.drawLine( (float) preXLoc, (float)(dv_height + (1  -   preValue3) * 10 * dv_height),
                                    (this.getHeight()/8 + (circleSize/2) + circleSize*(drawDay-1) ), (float)(dv_height + (1  -   conv_pi) * 10 * dv_height), paint_circle);
                        }
                    }

                    // Remembered so the next line starts here even when days in between are
                    // missing.
                    preXLoc = (this.getHeight()/8 + (circleSize/2) + circleSize*(drawDay-1) );
                    preValue = conv_spo2;
                    preValue2 = conv_pulse;
                    preValue3 = conv_pi;
                }

                // Draws an x label for every day of PresentDate's month, from its first to its
                // last day.
                Calendar calPoint = Calendar.getInstance();
                Calendar calEnd = Calendar.getInstance();

                calPoint.setTime(PresentDate.getTime());
                calEnd.setTime(PresentDate.getTime());

                int dNur = calEnd.getActualMaximum(Calendar.DAY_OF_MONTH);

                calPoint.set(Calendar.DAY_OF_MONTH, 1);
                calEnd.set(Calendar.DAY_OF_MONTH, dNur);

                // Both ends are cut to midnight so the <= comparison steps over whole days and
                // includes the last one.
                calPoint.set(Calendar.HOUR_OF_DAY, 0);
                calPoint.set(Calendar.MINUTE, 0);
                calPoint.set(Calendar.SECOND, 0);
                calPoint.set(Calendar.MILLISECOND, 0);

                calEnd.set(Calendar.HOUR_OF_DAY, 0);
                calEnd.set(Calendar.MINUTE, 0);
                calEnd.set(Calendar.SECOND, 0);
                calEnd.set(Calendar.MILLISECOND, 0);

                drawLoc = 0;

                while (calPoint.getTimeInMillis() <= calEnd.getTimeInMillis())
                {
                    if (calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                    {
                        paint_Txt.setColor(Color.RED);
                    }
                    else
                    {
                        paint_Txt.setColor(Color.BLACK);
                    }

                    // The initial value covers Saturday, which no branch below sets. The language
                    // checks pick one-letter weekday initials for French, Spanish, German and
                    // Italian, with English otherwise.
                    String eachDay = "S";

                    if (Locale.getDefault().getLanguage().equals("fr"))
                    {
                        if (calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                        {
                            eachDay = "D";
                        }
                        else if (calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)
                        {
                            eachDay = "L";
                        }
                        else if (calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY
                                || calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY)
                        {
                            eachDay = "M";
                        }
                        else if (calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY)
                        {
                            eachDay = "J";
                        }
                        else if (calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
                        {
                            eachDay = "V";
                        }
                    }
                    else if (Locale.getDefault().getLanguage().equals("es"))
                    {
                        if (calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                        {
                            eachDay = "D";
                        }
                        else if (calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)
                        {
                            eachDay = "L";
                        }
                        else if (calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY
                                || calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY)
                        {
                            eachDay = "M";
                        }
                        else if (calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY)
                        {
                            eachDay = "J";
                        }
                        else if (calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
                        {
                            eachDay = "V";
                        }
                    }
                    else if (Locale.getDefault().getLanguage().equals("de"))
                    {
                        if (calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                        {
                            eachDay = "S";
                        }
                        else if (calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)
                        {
                            eachDay = "M";
                        }
                        else if (calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY)
                        {
                            eachDay = "D";
                        }
                        else if (calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY)
                        {
                            eachDay = "M";
                        }
                        else if (calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY)
                        {
                            eachDay = "D";
                        }
                        else if (calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
                        {
                            eachDay = "F";
                        }
                    }
                    else if (Locale.getDefault().getLanguage().equals("it"))
                    {
                        if (calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                        {
                            eachDay = "D";
                        }
                        else if (calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)
                        {
                            eachDay = "L";
                        }
                        else if (calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY
                                || calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY)
                        {
                            eachDay = "M";
                        }
                        else if (calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY)
                        {
                            eachDay = "G";
                        }
                        else if (calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
                        {
                            eachDay = "V";
                        }
                    }
                    else
                    {
                        if (calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                        {
                            eachDay = "S";
                        }
                        else if (calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)
                        {
                            eachDay = "M";
                        }
                        else if (calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY)
                        {
                            eachDay = "T";
                        }
                        else if (calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY)
                        {
                            eachDay = "W";
                        }
                        else if (calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY)
                        {
                            eachDay = "T";
                        }
                        else if (calPoint.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
                        {
                            eachDay = "F";
                        }
                    }

                    int widthSize = (int)paint_Txt.measureText(eachDay, 0, eachDay.length());
                    // Two rows per day, the initial (red on Sunday) and the day-of-month number,
                    // each centered on the slot.
                    canvas.drawText(eachDay, (this.getHeight()/8 + (circleSize/2) + circleSize*drawLoc) - (widthSize/2), (dv_height*11) + (dv_height/3 + 12), paint_Txt);

                    paint_Txt.setColor( Color.BLACK );
                    eachDay = String.valueOf(calPoint.get(Calendar.DAY_OF_MONTH));

                    widthSize = (int)paint_Txt.measureText(eachDay, 0, eachDay.length());
                    canvas.drawText(eachDay, (this.getHeight()/8 + (circleSize/2) + circleSize*drawLoc) - (widthSize/2), (dv_height*11) + (dv_height/3 + 12) * 2, paint_Txt);

                    drawLoc++;

                    // Adding to DAY_OF_YEAR rolls into the next month and year as needed.
                    calPoint.add(Calendar.DAY_OF_YEAR, 1);
                }
                // Same formula as layout 0, but counting drawn day labels rather than readings.
                WidthSpace = ((this.getHeight()/8) + (drawLoc + 1)*circleSize) - height_;

                //Date
                int xLocation[] = null;
                String strCalDates[] = null;
                String strCalDates_display[] = null;

                // Rebuilds the dates from the first of PresentDate's month, one per drawn day
                // label.
                calPoint.setTime(PresentDate.getTime());

                calPoint.set(Calendar.DAY_OF_MONTH, 1);

                calPoint.set(Calendar.HOUR_OF_DAY, 0);
                calPoint.set(Calendar.MINUTE, 0);
                calPoint.set(Calendar.SECOND, 0);
                calPoint.set(Calendar.MILLISECOND, 0);

                xLocation = new int[drawLoc];
                strCalDates = new String[drawLoc];
                strCalDates_display = new String[drawLoc];

                for (int i = 0; i < drawLoc; i++)
                {
                    xLocation[i] = this.getHeight()/8 + (i*circleSize);
                    strCalDates[i] = sdf_display.format(calPoint.getTime());
                    strCalDates_display[i] = sdf_display.format(calPoint.getTime());

                    calPoint.add(Calendar.DAY_OF_YEAR, 1);
                }

                int firstPos = 0;
                int lastPos = 0;
                // The range covers thirteen slots.
                int viewNum = 13;

                for (int k = 0; k < xLocation.length; k++)
                {
                    // Uses >= here, as layout 0 does, where layout 2 uses >. Example: at offset 0
                    // slot 0's edge equals the axis, so firstPos is 0 here.
                    if (xLocation[k] >= X_axis_offset + this.getHeight()/8)
                    {
                        firstPos = k;
                        break;
                    }
                    else
                    {
                        firstPos = k;
                    }
                }

                lastPos = firstPos + (viewNum - 1);

                if (lastPos < xLocation.length)
                {
                    Display_Date = strCalDates[firstPos] + "  -  " + strCalDates_display[lastPos];
                }
                else
                {
                    Display_Date = strCalDates[firstPos] + "  -  " + strCalDates_display[xLocation.length - 1];
                }

            }
            else if(Graph_type == 2)
            {
                // Layout 2: fifteen week slots per window; week w goes in slot w − 1.
                int circleSize = height_/15;
                int circleInnerSize = circleSize/4;

                Paint paint_circle = new Paint();	//paint setting
                paint_circle.setStyle(Paint.Style.STROKE);
                paint_circle.setStrokeWidth(10);
                paint_circle.setFlags(Paint.ANTI_ALIAS_FLAG);

                Paint paint_Txt = new Paint();	//paint setting
                paint_Txt.setStyle(Paint.Style.FILL);
                paint_Txt.setColor( Color.BLACK );
                paint_Txt.setTextSize( circleSize/2);
                paint_Txt.setFlags(Paint.ANTI_ALIAS_FLAG);

                int drawLoc = 0;

                for (HashMap<String, Object> map : Chart_Data)
                {
                    int drawWeek = (Integer)map.get("Pulse_Chart_Week");
                    int pulse_spo2 = (Integer)map.get("Pulse_Chart_SpO2");
                    int pulse_pi = (Integer)map.get("Pulse_Chart_PI");
                    int pulse_pulse = (Integer)map.get("Pulse_Chart_Pulse");

                    if (pulse_spo2 == Graph_min && pulse_spo2 != 0) pulse_spo2 += 1;
                    if (pulse_pi == Graph_min && pulse_pi != 0) pulse_pi += 1;
                    if (pulse_pulse == Graph_min && pulse_pulse != 0) pulse_pulse += 1;

                    double conv_spo2 = (double)(pulse_spo2 - Graph_min) / (double)(Graph_max - Graph_min);
                    double conv_pi = (double)(pulse_pi - Graph_min) / (double)(Graph_max - Graph_min);
                    double conv_pulse = (double)(pulse_pulse - Graph_min) / (double)(Graph_max - Graph_min);

                    if (LastFlag == true) {
                        // Last-point offset taken from the week slot.
                        LastLocation = this.getHeight() / 8 + circleSize / 2 + circleSize * (drawWeek - 1) - (height_ / 2);
                    }

                    if (ShowingType == 0)
                    {
                        paint1.setColor( Color.rgb(0, 7, 106) );	// blue
                        paint_circle.setColor( Color.rgb(0, 7, 106) );	// blue

                        x = this.getHeight()/8 + (circleSize/2) + circleSize*(drawWeek-1);
                        y = (float)(dv_height + (1  -   conv_spo2) * 10 * dv_height);
                        canvas.drawCircle(x, y, circleInnerSize, paint1);

                        if (preValue >= 0)
                        {
                            canvas.drawLine( (float) preXLoc, (float)(dv_height + (1  -   preValue) * 10 * dv_height),
                                    (this.getHeight()/8 + (circleSize/2) + circleSize*(drawWeek-1) ), (float)(dv_height + (1  -   conv_spo2) * 10 * dv_height), paint_circle);
                        }

                    }
                    else if (ShowingType == 1)
                    {
                        paint1.setColor( Color.rgb(0, 158, 228) );	// blue
                        paint_circle.setColor( Color.rgb(0, 158, 228) );	// blue

                        x = this.getHeight()/8 + (circleSize/2) + circleSize*(drawWeek-1);
                        y = (float)(dv_height + (1  -   conv_pulse) * 10 * dv_height);
                        canvas.drawCircle(x, y, circleInnerSize, paint1);

                        if (preValue2 >= 0)
                        {
                            canvas.drawLine( (float) preXLoc, (float)(dv_height + (1  -   preValue2) * 10 * dv_height),
                                    (this.getHeight()/8 + (circleSize/2) + circleSize*(drawWeek-1) ), (float)(dv_height + (1  -   conv_pulse) * 10 * dv_height), paint_circle);
                        }
                    }
                    else
                    {
                        paint1.setColor( Color.rgb(96, 96, 96) );	// gray
                        paint_circle.setColor( Color.rgb(96, 96, 96) );	// gray

                        x = this.getHeight()/8 + (circleSize/2) + circleSize*(drawWeek-1);
                        y = (float)(dv_height + (1  -   conv_pi) * 10 * dv_height);
                        canvas.drawCircle(x, y, circleInnerSize, paint1);

                        if (preValue3 >= 0)
                        {
                            canvas.drawLine( (float) preXLoc, (float)(dv_height + (1  -   preValue3) * 10 * dv_height),
                                    (this.getHeight()/8 + (circleSize/2) + circleSize*(drawWeek-1) ), (float)(dv_height + (1  -   conv_pi) * 10 * dv_height), paint_circle);
                        }
                    }

                    // Remembered so lines bridge weeks that have no reading.
                    preXLoc = (this.getHeight()/8 + (circleSize/2) + circleSize*(drawWeek-1) );
                    preValue = conv_spo2;
                    preValue2 = conv_pulse;
                    preValue3 = conv_pi;
                }

                // Caption for the week-number row, chosen by language; it is drawn at height/6
                // plus offset, so it moves with the axis.
                String eachWeek = "WK";

                if (Locale.getDefault().getLanguage().equals("fr"))
                {
                    eachWeek = "Semaine";
                }
                else if (Locale.getDefault().getLanguage().equals("es"))
                {
                    eachWeek = "Semana";
                }
                else if (Locale.getDefault().getLanguage().equals("de"))
                {
                    eachWeek = "Woche";
                }
                else if (Locale.getDefault().getLanguage().equals("it"))
                {
                    eachWeek = "Settim.";
                }

                int widthSize = (int)paint_Txt.measureText(eachWeek, 0, eachWeek.length());
                canvas.drawText(eachWeek, (this.getHeight()/6 + (circleSize/2) - (widthSize/2)) + X_axis_offset, (dv_height*11) + (dv_height/3 + 12), paint_Txt);

                // Week labels run from PresentDate's year through the current year, because calEnd
                // is the first day of the current year. Each year adds as many labels as its
                // actual maximum WEEK_OF_YEAR, numbered from 1.
                Calendar calPoint = Calendar.getInstance();
                Calendar calEnd = Calendar.getInstance();

                calPoint.setTime(PresentDate.getTime());

                calPoint.set(Calendar.HOUR_OF_DAY, 0);
                calPoint.set(Calendar.MINUTE, 0);
                calPoint.set(Calendar.SECOND, 0);
                calPoint.set(Calendar.MILLISECOND, 0);
                calPoint.set(Calendar.DAY_OF_YEAR, 1);

                calEnd.set(Calendar.HOUR_OF_DAY, 0);
                calEnd.set(Calendar.MINUTE, 0);
                calEnd.set(Calendar.SECOND, 0);
                calEnd.set(Calendar.MILLISECOND, 0);
                calEnd.set(Calendar.DAY_OF_YEAR, 1);

                drawLoc = 0;

                while (calPoint.get(Calendar.YEAR) <= calEnd.get(Calendar.YEAR))
                {
                    // getActualMaximum follows the Calendar's week rules, so a year can have 52 or
                    // 53 weeks.
                    int weekLength = calPoint.getActualMaximum(Calendar.WEEK_OF_YEAR);
                    for (int j = 0; j < weekLength; j++)
                    {
                        paint_Txt.setColor(Color.BLACK);

                        String WeekPlus = (j + 1) + "";

                        widthSize = (int)paint_Txt.measureText(WeekPlus, 0, WeekPlus.length());
                        canvas.drawText(WeekPlus, (this.getHeight()/8 + (circleSize/2) + circleSize*drawLoc) - (widthSize/2), (dv_height*11) + (dv_height/3 + 12) * 2, paint_Txt);

                        drawLoc++;
                    }

                    calPoint.add(Calendar.YEAR, 1);
                }

                // Fresh Calendar for today. MONTH is 0-based, so > 10 means December.
                calPoint = Calendar.getInstance();

                if((calPoint.get(Calendar.MONTH) > 10) && (calPoint.get(Calendar.WEEK_OF_YEAR) == 1))
                {
                    // late December already counts as week 1 of the next year
                    String WeekPlus = (1) + "";

                    // Drawn at slot drawLoc without advancing it, and centered with the widthSize
                    // of the last label measured.
                    canvas.drawText(WeekPlus, (this.getHeight()/8 + (circleSize/2) + circleSize*drawLoc) - (widthSize/2), (dv_height*11) + (dv_height/3 + 12) * 2, paint_Txt);
                }

                // Scroll range counted over the week labels.
                WidthSpace = ((this.getHeight()/8) + (drawLoc + 1)*circleSize) - height_;

                //Date
                int xLocation[] = null;
                String strCalDates[] = null;
                String strCalDates_display[] = null;

                // Date range: PresentDate with WEEK_OF_YEAR set to 0, which a lenient Calendar
                // resolves to the same weekday in the week before week 1.
                calPoint.setTime(PresentDate.getTime());

                calPoint.set(Calendar.HOUR_OF_DAY, 0);
                calPoint.set(Calendar.MINUTE, 0);
                calPoint.set(Calendar.SECOND, 0);
                calPoint.set(Calendar.MILLISECOND, 0);
                calPoint.set(Calendar.WEEK_OF_YEAR, 0);

                // move back to the first day of that week
                int dayOffset = calPoint.get(Calendar.DAY_OF_WEEK) - 1;
                // dayOffset counts days since Sunday (Sunday is 1). Example: Wednesday gives 3;
                // going back 3 lands on Sunday, or back 2 on Monday when MondayFirst is set. A
                // Sunday with MondayFirst goes back six days to Monday.
                calPoint.add(Calendar.DAY_OF_YEAR, -(MondayFirst ? (dayOffset + 6) % 7 : dayOffset));

                // One entry more than the week labels drawn, covering the extra slot.
                int weekCount = drawLoc + 1;

                xLocation = new int[weekCount];
                strCalDates = new String[weekCount];
                strCalDates_display = new String[weekCount];

                for (int i = 0; i < weekCount; i++)
                {
                    xLocation[i] = this.getHeight()/8 + (i*circleSize);
                    // Each slot stores its first day and, six days later, its last day, then steps
                    // one more day to the next week's start.
                    strCalDates[i] = sdf_display.format(calPoint.getTime());

                    calPoint.add(Calendar.DAY_OF_YEAR, 6);
                    strCalDates_display[i] = sdf_display.format(calPoint.getTime());
                    calPoint.add(Calendar.DAY_OF_YEAR, 1);
                }

                int firstPos = 0;

                // The range covers thirteen weeks.
                int viewNum = 13;

                for (int k = 0; k < xLocation.length; k++)
                {
                    if (xLocation[k] > X_axis_offset + this.getHeight()/8)
                    {
                        firstPos = k;
                        break;
                    }
                    else
                    {
                        firstPos = k;
                    }
                }

                int lastPos = firstPos + (viewNum - 1);

                if (lastPos < xLocation.length)
                {
                    Display_Date = strCalDates[firstPos] + "  -  " + strCalDates_display[lastPos];
                }
                else
                {
                    Display_Date = strCalDates[firstPos] + "  -  " + strCalDates_display[xLocation.length - 1];
                }

            }
        }

        // White mask over the left margin at the current offset. It is drawn after the data so
        // points and lines beneath it are covered before the axis and labels go on top.
        paint1.setColor(Color.WHITE);
        canvas.drawRect(new Rect(0 + (X_axis_offset), 0, ((this.getHeight()/8)) + (X_axis_offset), this.getHeight()), paint1);

        //Left line
        paint1.setColor(Color.rgb(150, 150, 150));

        path1 = new Path();
        paint1.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint1.setStyle(Paint.Style.STROKE);
        // The left axis uses a longer dash gap than the grid.
        paint1.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10}, 0));

        path1.moveTo(((this.getHeight()/8) + (X_axis_offset)), dv_height);
        path1.quadTo(((this.getHeight()/8) + (X_axis_offset)), dv_height, ((this.getHeight()/8) + (X_axis_offset)) , dv_height*11);
        canvas.drawPath(path1, paint1);

        // Unit above the axis: % for SpO2 and PI, bpm for pulse.
        String tmpTitle = "";

        if (ShowingType == 0)
        {
            tmpTitle = "%";
        }
        else if (ShowingType == 1)
        {
            tmpTitle = "bpm";
        }
        else
        {
            tmpTitle = "%";
        }

        paint1.setColor( Color.rgb(20, 20, 20) );	// gray
        paint1.setTextSize( dv_height/2 );

        // The unit is centered on the axis by subtracting half its measured width.
        int widthCnt = (int)paint1.measureText(tmpTitle, 0, tmpTitle.length()) / 2;

        canvas.drawText(tmpTitle, (this.getHeight()/8 + X_axis_offset) - widthCnt, dv_height - (dv_height/3), paint1);

        // Y labels are right-aligned to the axis on the six grid rows: index 0 is the top row
        // (Graph_max), index 5 the bottom (Graph_min). The quarter-unit shift moves each baseline
        // below its line.
        for (int j = 0; j < 6; j++)
        {
            widthCnt = (int)paint1.measureText(strTitle[j], 0, strTitle[j].length());
            canvas.drawText(strTitle[j], (this.getHeight()/8 + X_axis_offset) - widthCnt, ((dv_height * 2)*j + dv_height) + (dv_height/4), paint1);
        }

        // Cleared here so only the first draw after SetChartData sets LastLocation; a draw with an
        // empty list clears it too.
        LastFlag = false;
    }

    // Rounds the value range to the axis step, stores it in Graph_max/Graph_min and builds the six Y axis labels
    private String[] CalculateTitle(int MaxValue, int MinValue)
	{
        // Labels are filled from index 5 (bottom) up to index 0 (top).
        String strTitle[] = new String[6];

        // SpO2 and pulse round to steps of 5; the else branch, for PI, rounds to 25.
        if (ShowingType == 0)
        {
            // A flat range is widened by one step before rounding, downward when the value is at
            // least one step. Example: 98 and 98 become 93 and 98, then 90 and 100; 3 and 3 become
            // 3 and 8, then 0 and 10.
            if (MaxValue == MinValue)
            {
                if (MinValue >= 5)
                {
                    MinValue = MaxValue - 5;
                }
                else
                {
                    MaxValue = MinValue + 5;
                }
            }

            // Rounds the maximum up and the minimum down to multiples of 5, so the range divides
            // evenly into five gaps. Example: 97 and 91 give 100 and 90, a gap of 2, and labels
            // 90, 92, …, 100.
            int mod = MaxValue % 5;
            MaxValue = MaxValue - mod + (mod == 0 ? 0 : 5);

            MinValue = MinValue - (MinValue % 5);

            Graph_max = MaxValue;
            Graph_min = MinValue;

            double distance = (Graph_max - Graph_min)/5d;
            distance = Math.round(distance);

            // Equals Graph_min, because the range is an exact multiple of five.
            int ConvertMax = Graph_max - ((int)distance*5);
            strTitle[5] = String.valueOf(ConvertMax);
            strTitle[4] = String.valueOf(ConvertMax + ((int)distance));
            strTitle[3] = String.valueOf(ConvertMax + ((int)distance*2));
            strTitle[2] = String.valueOf(ConvertMax + ((int)distance*3));
            strTitle[1] = String.valueOf(ConvertMax + ((int)distance*4));
            strTitle[0] = String.valueOf(ConvertMax + ((int)distance*5));
        }
        else if (ShowingType == 1)
        {
            // Same steps as the SpO2 branch.
            if (MaxValue == MinValue)
            {
                if (MinValue >= 5)
                {
                    MinValue = MaxValue - 5;
                }
                else
                {
                    MaxValue = MinValue + 5;
                }
            }

            int mod = MaxValue % 5;
            MaxValue = MaxValue - mod + (mod == 0 ? 0 : 5);

            MinValue = MinValue - (MinValue % 5);

            Graph_max = MaxValue;
            Graph_min = MinValue;

            double distance = (Graph_max - Graph_min)/5d;
            distance = Math.round(distance);

            int ConvertMax = Graph_max - ((int)distance*5);
            strTitle[5] = String.valueOf(ConvertMax);
            strTitle[4] = String.valueOf(ConvertMax + ((int)distance));
            strTitle[3] = String.valueOf(ConvertMax + ((int)distance*2));
            strTitle[2] = String.valueOf(ConvertMax + ((int)distance*3));
            strTitle[1] = String.valueOf(ConvertMax + ((int)distance*4));
            strTitle[0] = String.valueOf(ConvertMax + ((int)distance*5));
        }
        else
        {
            // PI branch, with a step of 25.
            if (MaxValue == MinValue)
            {
                if (MinValue >= 25)
                {
                    MinValue = MaxValue - 25;
                }
                else
                {
                    MaxValue = MinValue + 25;
                }
            }

            // Example: 130 and 40 become 150 and 25, a gap of 25, and labels 2.5, 5.0, …, 15.0.
            int mod = MaxValue % 25;
            MaxValue = MaxValue - mod + (mod == 0 ? 0 : 25);

            MinValue = MinValue - (MinValue % 25);

            Graph_max = MaxValue;
            Graph_min = MinValue;

            double distance = (Graph_max - Graph_min)/5d;
            distance = Math.round(distance);

            // PI labels are the stored values divided by 10, printed with one decimal;
            // String.format uses the default locale, which decides the decimal separator.
            strTitle[5] = String.format("%.1f",(double)Graph_min/10);
            strTitle[4] = String.format("%.1f",(double)(Graph_min + (int)distance)/10);
            strTitle[3] = String.format("%.1f",(double)(Graph_min + (int)distance*2)/10);
            strTitle[2] = String.format("%.1f",(double)(Graph_min + (int)distance*3)/10);
            strTitle[1] = String.format("%.1f",(double)(Graph_min + (int)distance*4)/10);
            strTitle[0] = String.format("%.1f",(double)(Graph_min + (int)distance*5)/10);
        }

        return strTitle;
    }

    /**
     * Moves the grid, axis and labels to the given pixel offset and redraws; this also changes
     * which slots Display_Date reports.
     */
    public void SetXOffset(int value)
    {
        X_axis_offset = value;
        this.invalidate();
    }

    /**
     * Raw y range, rounded by CalculateTitle at the next draw; no redraw is requested here.
     */
    public void SetMaxMinValue(int maxvalue, int minvalue)
    {
        Y_asix_max = maxvalue;
        Y_asix_min = minvalue;
    }

    /**
     * Sets the measured width to 400 times the given window width. Example: 1080 gives 432000. No
     * layout pass is requested here, so it takes effect at the next measure.
     */
    public void SetScreensize(int Screensize)
    {
        ScreenWidth = Screensize*400;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show on the next draw. It also arms
     * LastFlag so that draw recomputes LastLocation, then redraws.
     */
    public void SetChartData(ArrayList<HashMap<String,Object>> chartdata)
    {
        Chart_Data = chartdata;

        LastLocation = 0;
        LastFlag = true;

        this.invalidate();
    }

    /**
     * Switches layout without redrawing; Display_Date shows a placeholder until a draw with data
     * replaces it.
     */
    public void SetGraphType(int type)
    {
        Graph_type = type;

        Display_Date = "Date";
    }

    /**
     * Copies the time, so later changes to the caller's Calendar have no effect here.
     */
    public void SetPresentDate(Calendar presentdate)
    {
        PresentDate.setTime(presentdate.getTime());
    }

    /**
     * Value from the latest draw with data, or the placeholder after SetGraphType.
     */
    public String getDisplayDate()
    {
        return Display_Date;
    }

    /**
     * Scroll range from the latest draw with data; 0 before the first one.
     */
    public int getDrawingSpace()
    {
        return WidthSpace;
    }

    /**
     * Offset from the first draw after SetChartData; reset to 0 by SetChartData until that draw
     * runs.
     */
    public int getLastLocation()
    {
        return LastLocation;
    }

    /**
     * Affects layout 0 only, from the next redraw on.
     */
    public void set24HRFormat(boolean value)
    {
        Graph_24HR_format = value;
    }

    /**
     * Affects only layout 2's date range, from the next redraw on.
     */
    public void setFirstisMonday(boolean value)
    {
        MondayFirst = value;
    }

    /**
     * Switches the series, the unit and the y step, then redraws.
     */
    public void setShowingType(int value)
    {
        ShowingType = value;

        this.invalidate();
    }
}
