/*
 * Draws a month of activity as a custom View three screens wide. onDraw takes the record list
 * chosen by GraphType and gives each day of the month one or more columns. It draws weekday
 * initials, day numbers, a grid and four y-axis labels, then bars for types 0 to 4 or a
 * dot-and-line series for type 5. Each record is a map holding a day index ("Report_Data_Bar"), a
 * column within the day ("Report_Data_TimeZone") and an amount ("Report_Data_Bar_Value").
 * onTouchEvent only stores the touch point; the bar hit test and the tooltip run inside onDraw
 * through the shared ViewTouch array. setScreenSize must be called before layout.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.aldi_project.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Holds every chart input in mutable fields. None of the data setters or setGraphTitle redraws, so
 * callers follow them with UiUpdate or setXOffset to see the change.
 */
public class ActivityTracker_history_Month extends View
{
    /**
     * Selectors for flipImage; any other value makes it return null.
     */
    public static final int FLIP_VERTICAL = 1;
    public static final int FLIP_HORIZONTAL = 2;

    /**
     * Month being charted. onDraw moves it to the 1st, steps it one day per pass, then restores it
     * from a formatted copy, so only its month and year matter across draws.
     */
    private Calendar DataDate = Calendar.getInstance();
    private String Title = "";
    /**
     * Chooses which list onDraw reads and how the axis is rounded: 0 uses the distance setter's
     * list, 1 calories, 2 steps, 3 sleep, 4 active and 5 HR. A value outside 0 to 5 draws only the
     * weekday row, the grid and a lone 0 label, with no title.
     */
    private int GraphType = 0;
    /**
     * Width of one screen in pixels. onMeasure makes the view three times this wide, and every
     * horizontal margin and column width in onDraw derives from it, so at 0 nothing gets
     * horizontal room.
     */
    private int ScreenWidth = 0;
    /**
     * Horizontal shift added to the y-axis, its labels and the title. Anything whose centre falls
     * left of Offset + ScreenWidth/10 is skipped, so when Offset equals the parent's horizontal
     * scroll these parts stay fixed on screen while the bars slide beneath them.
     */
    private int Offset = 0;

    /**
     * Record lists, one per graph type, kept by reference. Only the list selected by GraphType has
     * to be non-null when onDraw runs, and its values are cast to int, so they must be stored as
     * Integer.
     */
    private ArrayList<HashMap<String,Object>> Monthly_Graph_Distance = null;
    private ArrayList<HashMap<String,Object>> Monthly_Graph_Step = null;
    private ArrayList<HashMap<String,Object>> Monthly_Graph_Calories = null;
    private ArrayList<HashMap<String,Object>> Monthly_Graph_Sleep = null;
    private ArrayList<HashMap<String,Object>> Monthly_Graph_Active = null;
    private ArrayList<HashMap<String,Object>> Monthly_Graph_HR = null;

    public ActivityTracker_history_Month(Context context) { super(context); }

    public ActivityTracker_history_Month(Context context, AttributeSet attrs) { super(context,attrs); }

    /**
     * Touch state shared by onTouchEvent and onDraw. [0] and [1] are the last touch x and y, and
     * [2] is the value of the bar found under it, with 0 meaning none, so a zero bar never shows a
     * tooltip. [3] is the tooltip's x anchor at the bar centre and [4] is its top y.
     */
    private double[] ViewTouch = { 0, 0,0,0,0};
    /**
     * Right edge of the grid in pixels. Every onDraw writes it as (total columns + 2) × column
     * width, and it stays 0 until the first draw.
     */
    private int Max_X_Value = 0;

    /**
     * Lets a scrolling parent bound its range; it is only meaningful after a draw.
     */
    public int GetMaxWidth() { return Max_X_Value; }

    /**
     * Records the raw touch for onDraw and passes the event on to the base View for its return
     * value.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Every event, including moves and releases, replaces the stored point and clears the
        // previous match, so the tooltip follows the finger. The actual hit test runs in the
        // redraw requested below.
        ViewTouch[0] = event.getX();
        ViewTouch[1] = event.getY();

        ViewTouch[2]= 0;
        ViewTouch[3]= 0;
        ViewTouch[4]= 0;
        invalidate();

        return super.onTouchEvent(event);
    }

    /**
     * Clears both the stored point and the match, so the next redraw shows no tooltip. It does not
     * invalidate, so pair it with UiUpdate.
     */
    public void InitTouch()
    {
        for(int i=0;i<5;i++)
            ViewTouch[i] = 0;
    }


    /**
     * Unit text shown in parentheses after the title.
     */
    private String UnitTitle = "";
    public void SetUnitTitle(String Title) {  UnitTitle = Title; }

    /**
     * Decodes the tag drawable on each call and scales it to 150 × 120. These sizes match the
     * 150-pixel left shift used for the flipped tag and the 120-pixel lift above the bar top in
     * onDraw.
     */
    private Bitmap getTouchBitmap()
    {
        Bitmap TouchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.charttag);
        return  Bitmap.createScaledBitmap(TouchBitmap, 150, 120, false);
    }

    /**
     * Mirrors a bitmap through a scale of -1 on one axis. createBitmap with that matrix returns a
     * new, filtered bitmap of the same size.
     */
    public Bitmap flipImage(Bitmap src, int type) {
        // create new matrix object
        Matrix matrix = new Matrix();

        if (type == FLIP_VERTICAL) {
            // if vertical
            matrix.preScale(1.0f, -1.0f);
        } else if (type == FLIP_HORIZONTAL) {
            // if horizontal
            matrix.preScale(-1.0f, 1.0f);
        } else {
            // For an unsupported type, callers get null rather than a copy of the source.
            return null;
        }

        // return transformed image
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }


    /**
     * Stores the list drawn when GraphType is 0.
     */
    public void SetWeely_Distance_Data(ArrayList<HashMap<String,Object>> _GraphData)
    {
        Monthly_Graph_Distance = _GraphData;
    }

    /**
     * Stores the list drawn when GraphType is 2. The setter order differs from the type numbers:
     * calories is type 1.
     */
    public void SetWeely_Step_Data(ArrayList<HashMap<String,Object>> _GraphData)
    {
        Monthly_Graph_Step = _GraphData;
    }

    /**
     * Stores the list drawn when GraphType is 1.
     */
    public void SetWeely_Calories_Data(ArrayList<HashMap<String,Object>> _GraphData)
    {
        Monthly_Graph_Calories = _GraphData;
    }


    /**
     * Stores the list drawn when GraphType is 3. Its values are read as minutes by the axis and
     * tooltip code.
     */
    public void SetWeely_Sleep_Data(ArrayList<HashMap<String,Object>> _GraphData)
    {
        Monthly_Graph_Sleep = _GraphData;
    }

    /**
     * Stores the list drawn when GraphType is 4.
     */
    public void SetWeely_Active_Data(ArrayList<HashMap<String,Object>> _GraphData)
    {
        Monthly_Graph_Active = _GraphData;
    }

    /**
     * Stores the list drawn when GraphType is 5. It is plotted as dots joined by lines instead of
     * bars.
     */
    public void SetWeely_HR_Data(ArrayList<HashMap<String,Object>> _GraphData)
    {
        Monthly_Graph_HR = _GraphData;
    }

    /**
     * Sets the heading text and the graph type together. They take effect on the next draw, which
     * the caller must request.
     */
    public void setGraphTitle(String title,int graphType)
    {
        Title = title;
        GraphType = graphType;
    }

    /**
     * Must be called before the view is measured, since onMeasure reads it. Changing it later
     * needs a new layout pass to resize the view.
     */
    public void setScreenSize(int screenWidth)
    {
        ScreenWidth = screenWidth;
    }

    /**
     * Redraws at once, because scrolling changes which labels and bars pass the left-edge
     * visibility tests.
     */
    public void setXOffset(int offset)
    {
        Offset = offset;
        invalidate();
    }

    /**
     * Public redraw trigger for callers that have changed data, title or date.
     */
    public void UiUpdate() { invalidate(); }

    /**
     * Copies the instant into the view's own Calendar, so later changes to the caller's object do
     * not move the chart. Any day of a month gives the same chart, because onDraw starts from the
     * 1st.
     */
    public void setStartDate(Calendar StartDate)
    {
        DataDate.setTime(StartDate.getTime());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Lets the parent resolve the height first; only the height is kept from its result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //Calc Custom Draw Box Size
        int height = getMeasuredHeight();

        // Vertical padding is subtracted from the box height; horizontal padding plays no part in
        // the width.
        int ypad = (getPaddingTop() + getPaddingBottom());

        int fitHeight = height - ypad;

        // three screens wide so the graph can be scrolled horizontally
        setMeasuredDimension(ScreenWidth*3, fitHeight);
    }

    /**
     * Gives the number of days in a zero-based month by asking the lenient Calendar for day 0 of
     * the following month, which rolls back to the last day of the wanted month.
     */
    private static int getMaxDaysInMonth(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 before the month changes, so the current day of the month cannot
        // roll into another month, as the 31st would in a 30-day month.
        calendar.set(Calendar.DATE, 1);
        // For December (11) this is 12, which the lenient Calendar turns into January of the next
        // year, so the rollback still lands on 31.
        calendar.set(Calendar.MONTH, month + 1);
        calendar.set(Calendar.YEAR, year);
        // get(DATE) is 1 here, so this sets day 0. For example, month 1 in a leap year gives March
        // 0, which reads back as 29.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);

        return calendar.get(Calendar.DATE);
    }

    /**
     * Redraws everything in a fixed order: column counts per day, the weekday row and day numbers
     * (which also total the columns in xPos), the grid, the selected series with its labels and
     * tooltip, then the title. Later steps use the xPos, HalfLetter and dayArray values computed
     * earlier, so the order cannot be rearranged freely.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        Paint PaintTool;
        Rect Drawrect;

        // dayArray holds how many columns each day of the month takes. Each entry starts at one,
        // so days without records still get a slot.
        int day_cnt = getMaxDaysInMonth(DataDate.get(Calendar.MONTH),DataDate.get(Calendar.YEAR));
        int[] dayArray = new int[day_cnt];
        for(int i=0;i<day_cnt;i++)
             dayArray[i] = 1;
        int HalfLetter = 0;

        // A record with column t on a day widens that day to t + 2 columns, so slot t + 1, where
        // its bar goes, fits. For example, t = 0 gives 2 columns and t = 3 gives 5, and the
        // largest t wins. The day index must be below the month's day count, or the array access
        // throws.
        if(GraphType==0)
        {
            for(int i=0;i<Monthly_Graph_Distance.size();i++)
            {
                // The Object values are unboxed through the int cast, so a map holding Long or
                // Double values throws here.
                int dayOfyear = (int)Monthly_Graph_Distance.get(i).get("Report_Data_TimeZone") + 2;
                int week_num = (int)Monthly_Graph_Distance.get(i).get("Report_Data_Bar");

                // Records with t below -2 leave the width untouched. Results of 1 or less also
                // change nothing, because widths start at 1.
                if(dayOfyear>=0) {
                    if(dayOfyear > dayArray[week_num])
                         dayArray[week_num] = dayOfyear;
                }
            }
        }
        else
        if(GraphType==1)
        {
            // Same widening as above, for the type 1 list.
            for(int i=0;i<Monthly_Graph_Calories.size();i++)
            {
                int dayOfyear = (int)Monthly_Graph_Calories.get(i).get("Report_Data_TimeZone") + 2;
                int week_num = (int)Monthly_Graph_Calories.get(i).get("Report_Data_Bar");

                if(dayOfyear>=0) {
                    if (dayOfyear > dayArray[week_num])
                        dayArray[week_num] = dayOfyear;
                }
            }
        }
        else
        if(GraphType==2)
        {
            for(int i=0;i<Monthly_Graph_Step.size();i++)
            {
                int dayOfyear = (int)Monthly_Graph_Step.get(i).get("Report_Data_TimeZone") + 2;
                int week_num = (int)Monthly_Graph_Step.get(i).get("Report_Data_Bar");

                if(dayOfyear>=0) {
                    if (dayOfyear > dayArray[week_num])
                        dayArray[week_num] = dayOfyear;
                }
            }
        }
        else
        if(GraphType==3)
        {
            for(int i=0;i<Monthly_Graph_Sleep.size();i++)
            {
                int dayOfyear = (int)Monthly_Graph_Sleep.get(i).get("Report_Data_TimeZone") + 2;
                int week_num = (int)Monthly_Graph_Sleep.get(i).get("Report_Data_Bar");

                if(dayOfyear>=0) {
                    if (dayOfyear > dayArray[week_num])
                         dayArray[week_num] = dayOfyear;
                }
            }
        }
        else
        if(GraphType==4)
        {
            for(int i=0;i<Monthly_Graph_Active.size();i++)
            {
                int dayOfyear = (int)Monthly_Graph_Active.get(i).get("Report_Data_TimeZone") + 2;
                int week_num = (int)Monthly_Graph_Active.get(i).get("Report_Data_Bar");

                if(dayOfyear>=0) {
                    if (dayOfyear > dayArray[week_num])
                        dayArray[week_num] = dayOfyear;
                }
            }
        }
        else
        if(GraphType==5)
        {
            for(int i=0;i<Monthly_Graph_HR.size();i++)
            {
                int dayOfyear = (int)Monthly_Graph_HR.get(i).get("Report_Data_TimeZone") + 2;
                int week_num = (int)Monthly_Graph_HR.get(i).get("Report_Data_Bar");

                if(dayOfyear>=0) {
                    if (dayOfyear > dayArray[week_num])
                        dayArray[week_num] = dayOfyear;
                }
            }
        }

        // One Paint is reused for every element, so each section sets its own color, style and
        // size before drawing.
        PaintTool = new Paint();
        PaintTool.setFlags(Paint.ANTI_ALIAS_FLAG);
        PaintTool.setStyle(Paint.Style.FILL);

        // StartxPos is the y-axis x before scrolling. xOffset is one column's width: the width
        // minus a seventh, split into 15. yOffset is the height of one of four grid rows in the
        // lower four fifths. For example, ScreenWidth 1080 and height 800 give 108, 61 and 160.
        int StartxPos = ScreenWidth/10;
        int xOffset = (ScreenWidth - ScreenWidth/7)/15;
        int yOffset = (this.getHeight() - this.getHeight()/5)/4;

        int day_of_week = DataDate.get(Calendar.MONTH);
        // Moving to the 1st makes DAY_OF_WEEK give the weekday the month starts on, from
        // Calendar.SUNDAY (1) to Calendar.SATURDAY (7), and that value selects the branch below.
        DataDate.set(Calendar.DATE, 1);
        day_of_week = DataDate.get(Calendar.DAY_OF_WEEK);

        // The 1st is saved as text so the date can be restored after the loop, which advances
        // DataDate one day per pass.
        SimpleDateFormat formatter  = new SimpleDateFormat("yy-MM-dd");
        String TempDate = formatter.format(DataDate.getTime());


        // Same month as before, since only the day moved to the 1st.
        day_cnt = getMaxDaysInMonth(DataDate.get(Calendar.MONTH),DataDate.get(Calendar.YEAR));
        // xPos counts the columns laid out so far across the month. After the loop it is the total
        // column count, which sizes the grid and Max_X_Value.
        int  xPos = 0;
        // Each pass handles one day. It draws that weekday's initial once per column of the day,
        // advances xPos by the day's width, then may draw the day number.
        for(int k=0;k<day_cnt;k++)
        {
            // The size is reset on each pass because the day numbers share this Paint; initials
            // use a 24th of the height.
            PaintTool.setTextSize(getHeight() / 24);

            // Sunday branch: the only one drawn in red and the only place HalfLetter is set.
            // HalfLetter, half the width of an S, later fixes the bar width and the dot radius.
            // Every month has at least 28 days and so a Sunday, which sets it before any series is
            // drawn.
            if(day_of_week==1)
            {
                PaintTool.setColor(Color.rgb(242, 5, 76));

                HalfLetter = (int)PaintTool.measureText("S",0,1)/2;

                // dayArray is read at DataDate's day minus one, which equals k, since DataDate
                // moves one day per pass.
                for(int i=0;i<dayArray[DataDate.get(Calendar.DATE)-1];i++)
                {
                    // The letter is drawn only when its centre lies right of the scrolled axis at
                    // Offset + ScreenWidth/10, so letters vanish under the labels instead of
                    // overlapping them. Column x is ScreenWidth/10 × 1.25 plus xOffset per column,
                    // with the integer division done first; for example, 1080 gives 135.
                    if (Offset + ScreenWidth / 10 < ((int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos) + HalfLetter))
                    {
                        // The initial is chosen by the default locale's language. French, Spanish,
                        // German and Italian have their own letters, and any other language falls
                        // back to the English one. The baseline sits 1.1 text sizes below nine
                        // tenths of the height, which is the grid's bottom line.
                        if (Locale.getDefault().getLanguage().equals("fr")) { canvas.drawText("D", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); } else
                        if (Locale.getDefault().getLanguage().equals("es")) { canvas.drawText("D", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); } else
                        if (Locale.getDefault().getLanguage().equals("de")) { canvas.drawText("S", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); } else
                        if (Locale.getDefault().getLanguage().equals("it")) { canvas.drawText("D", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); } else
                                                                            { canvas.drawText("S", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); }
                    }

                    xPos++;
                }
                // Each branch steps to the next weekday before the following day is drawn.
                day_of_week++;
            }
            else
            if(day_of_week==2)
            {
                // LetterHalf is local to each branch and feeds only that branch's visibility test;
                // HalfLetter is untouched here.
                int LetterHalf = (int)PaintTool.measureText("M",0,1)/2;
                PaintTool.setColor(Color.rgb(0, 0, 0));

                for(int i=0;i<dayArray[DataDate.get(Calendar.DATE)-1];i++)
                {
                    if ((Offset + ScreenWidth / 10 < (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos) + LetterHalf))
                    {
                        if (Locale.getDefault().getLanguage().equals("fr")) {  canvas.drawText("L", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); } else
                        if (Locale.getDefault().getLanguage().equals("es")) {  canvas.drawText("L", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); } else
                        if (Locale.getDefault().getLanguage().equals("de")) {  canvas.drawText("M", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); } else
                        if (Locale.getDefault().getLanguage().equals("it")) {  canvas.drawText("L", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); } else
                                                                            {  canvas.drawText("M", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); }
                    }

                    xPos++;
                }
                day_of_week++;
            }
            else
            if(day_of_week==3)
            {
                // Tuesday and Thursday both measure T, so they share the same visibility margin.
                int LetterHalf = (int)PaintTool.measureText("T",0,1)/2;
                PaintTool.setColor(Color.rgb(0, 0, 0));
                for(int i=0;i<dayArray[DataDate.get(Calendar.DATE)-1];i++)
                {
                    if (Offset + ScreenWidth / 10 < (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos) + LetterHalf)
                    {
                        if (Locale.getDefault().getLanguage().equals("fr")) { canvas.drawText("M", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); } else
                        if (Locale.getDefault().getLanguage().equals("es")) { canvas.drawText("M", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); } else
                        if (Locale.getDefault().getLanguage().equals("de")) { canvas.drawText("D", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); } else
                        if (Locale.getDefault().getLanguage().equals("it")) { canvas.drawText("M", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); } else
                                                                            { canvas.drawText("T", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); }
                    }


                    xPos++;
                }
                day_of_week++;
            }
            else
            if(day_of_week==4)
            {
                // W is the widest initial measured, so Wednesday letters disappear slightly later
                // when scrolled under the axis.
                int LetterHalf = (int)PaintTool.measureText("W",0,1)/2;

                PaintTool.setColor(Color.rgb(0, 0, 0));
                for(int i=0;i<dayArray[DataDate.get(Calendar.DATE)-1];i++)
                {
                    if (Offset + ScreenWidth / 10 < (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos) + LetterHalf)
                    {
                        if (Locale.getDefault().getLanguage().equals("fr")) { canvas.drawText("M", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); } else
                        if (Locale.getDefault().getLanguage().equals("es")) { canvas.drawText("M", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); } else
                        if (Locale.getDefault().getLanguage().equals("de")) { canvas.drawText("M", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); } else
                        if (Locale.getDefault().getLanguage().equals("it")) { canvas.drawText("M", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); } else
                                                                            { canvas.drawText("W", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); }
                    }

                    xPos++;
                }
                day_of_week++;
            }
            else
            if(day_of_week==5)
            {
                int LetterHalf = (int)PaintTool.measureText("T",0,1)/2;
                PaintTool.setColor(Color.rgb(0, 0, 0));
                for(int i=0;i<dayArray[DataDate.get(Calendar.DATE)-1];i++)
                {
                    if (Offset + ScreenWidth / 10 < (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos) + LetterHalf)
                    {
                        if (Locale.getDefault().getLanguage().equals("fr")) { canvas.drawText("J", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); } else
                        if (Locale.getDefault().getLanguage().equals("es")) { canvas.drawText("J", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); } else
                        if (Locale.getDefault().getLanguage().equals("de")) { canvas.drawText("D", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); } else
                        if (Locale.getDefault().getLanguage().equals("it")) { canvas.drawText("G", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); } else
                                                                            { canvas.drawText("T", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); }
                    }

                    xPos++;
                }
                day_of_week++;
            }
            else
            if(day_of_week==6)
            {
                int LetterHalf = (int)PaintTool.measureText("F",0,1)/2;
                PaintTool.setColor(Color.rgb(0, 0, 0));
                for(int i=0;i<dayArray[DataDate.get(Calendar.DATE)-1];i++)
                {
                    if (Offset + ScreenWidth / 10 < (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos) + LetterHalf)
                    {
                        if (Locale.getDefault().getLanguage().equals("fr")) { canvas.drawText("V", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); } else
                        if (Locale.getDefault().getLanguage().equals("es")) { canvas.drawText("V", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); } else
                        if (Locale.getDefault().getLanguage().equals("de")) { canvas.drawText("F", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); } else
                        if (Locale.getDefault().getLanguage().equals("it")) { canvas.drawText("V", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); } else
                                                                            { canvas.drawText("F", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); }
                    }

                    xPos++;
                }
                day_of_week++;
            }
            else
            if(day_of_week==7)
            {
                int LetterHalf = (int)PaintTool.measureText("S",0,1)/2;
                PaintTool.setColor(Color.rgb(0, 0, 0));
                for(int i=0;i<dayArray[DataDate.get(Calendar.DATE)-1];i++)
                {
                    if (Offset + ScreenWidth / 10 < (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos) + LetterHalf)
                    {
                        if (Locale.getDefault().getLanguage().equals("fr")) { canvas.drawText("S", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); } else
                        if (Locale.getDefault().getLanguage().equals("es")) { canvas.drawText("S", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); } else
                        if (Locale.getDefault().getLanguage().equals("de")) { canvas.drawText("S", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); } else
                        if (Locale.getDefault().getLanguage().equals("it")) { canvas.drawText("S", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); } else
                                                                            { canvas.drawText("S", (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos), (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 1.1), PaintTool); }
                    }

                    xPos++;
                }

                // week separator after Saturday
                if (Offset + ScreenWidth / 10 < (int) (ScreenWidth / 10 * 1.25) + (xOffset * xPos) + LetterHalf)
                    canvas.drawLine( (xOffset * xPos)+170, this.getHeight()/10, (xOffset * xPos)+170, this.getHeight()/10+yOffset*4,PaintTool);

                // Saturday wraps back to 1 instead of incrementing. The separator drawn just above
                // it uses the current black paint and is placed without the 1.25 margin used for
                // letters.
                day_of_week = Calendar.SUNDAY;
            }

            // Day numbers are black, whatever color the weekday branch set.
            PaintTool.setColor(Color.rgb(0, 0, 0));
            // Labels only days 1, 5, 10, 15, 20, 25 and 30, so the row stays readable.
            if(k==0 || (k+1)%5==0) {
                String num = String.valueOf(k + 1);

                // Two-digit numbers move 8 pixels left. The label sits under the day's last
                // column, xPos - 1, because xPos has already moved past this day.
                int moveNumberHalf = num.length() > 1 ? 8 : 0;
                int NumberHalf = (int) PaintTool.measureText(num, 0, num.length()) / 2;

                // Uses the same left-edge test as the initials, applied to the number's centre.
                // Its baseline is 2.2 text sizes below the grid, one more than the initials.
                if (Offset + ScreenWidth / 10 < ((int) (ScreenWidth / 10 * 1.25) + (xOffset * (xPos - 1)) - moveNumberHalf + NumberHalf))
                    canvas.drawText(String.valueOf(k + 1), (int) (ScreenWidth / 10 * 1.25) + (xOffset * (xPos - 1)) - moveNumberHalf, (this.getHeight() - this.getHeight() / 10) + (int) ((this.getHeight() / 24) * 2.2), PaintTool);
            }

            // Moves DataDate to the next day, so the next pass reads the right dayArray entry and
            // weekday.
            DataDate.add(Calendar.DAY_OF_YEAR, 1);
        }

        // Puts DataDate back on the 1st at midnight, so the next draw starts from the same month.
        // If parsing throws, the exception is swallowed and DataDate stays on the 1st of the
        // following month.
        try {
            DataDate.setTime(formatter.parse(TempDate));
        } catch (Exception ex) {
        }

        // The grid is outlined rather than filled; it spans from the scrolled axis to two columns
        // past the last day.
        PaintTool.setStyle(Paint.Style.STROKE);
        PaintTool.setColor(Color.rgb(138, 146, 181));

        // Five horizontal lines sit at the top of each of the four rows and at the bottom, ending
        // at xOffset × (xPos + 2). The inner loop draws the same line three times at the same
        // place.
        for(int i=0;i<5;i++)
        {
            for(int j=0;j<3;j++)
            {
                canvas.drawLine( (StartxPos+Offset), (this.getHeight()/10+(yOffset*i)), (xOffset*(xPos+2))  , (this.getHeight()/10+(yOffset*i)),PaintTool);
            }
        }

        // The y-axis is three one-pixel lines side by side, shifted by Offset so it stays in place
        // while scrolled.
        for(int j=0;j<3;j++)
        {
            canvas.drawLine( (StartxPos+j+Offset), this.getHeight()/10, (StartxPos+j+Offset), this.getHeight()/10+(yOffset*4),PaintTool);
        }

        // The right border is at the same x that becomes Max_X_Value.
        for(int j=0;j<3;j++)
        {
            canvas.drawLine( (xOffset*(xPos+2)) , this.getHeight()/10, (xOffset*(xPos+2)) , this.getHeight()/10+(yOffset*4),PaintTool);
        }

        // Published through GetMaxWidth. For example, a 30-day month with one column per day and
        // xOffset 61 gives 32 × 61 = 1952.
        Max_X_Value = (xPos+2)*xOffset;

        PaintTool.setColor(Color.rgb(238, 130, 21));
        PaintTool.setStyle(Paint.Style.FILL);
        // Maxvalue starts at 0 and stays 0 when the selected list is empty, which leads to the
        // lone 0 label near the end.
        int Maxvalue = 0;

        // Type 0 draws bars and shows values divided by 100 with two decimals.
        if(GraphType==0)
        {
            if(Monthly_Graph_Distance.size()>0)
            {
                for(int i=0;i<Monthly_Graph_Distance.size();i++)
                {
                    // Finds the largest value; negative values never lift it above its start of 0.
                    if( (int)Monthly_Graph_Distance.get(i).get("Report_Data_Bar_Value") >= Maxvalue)
                        Maxvalue = (int)Monthly_Graph_Distance.get(i).get("Report_Data_Bar_Value");
                }

                // Rounds the axis top up to the next multiple of 20 below 1000 and of 100 from
                // 1000 up, so the labels divide evenly. For example, 437 becomes 440 and 1234
                // becomes 1300, while an exact multiple stays as it is.
                if (Maxvalue < 1000) { Maxvalue = Maxvalue - (Maxvalue % 20) + (Maxvalue % 20 == 0 ? 0 : 20); }
                else
                { Maxvalue = Maxvalue - (Maxvalue % 100) + (Maxvalue % 100 == 0 ? 0 : 100); }

                // All-zero data leaves Maxvalue at 0, which would divide by zero in the bar
                // height, so the whole bar section is skipped.
                if(Maxvalue!=0)
                {
                    for(int i=0;i<Monthly_Graph_Distance.size();i++)
                    {
                        // day is the amount, barNum is the day index, and yPos is the column
                        // within the day, one past the record's column as in the widening pass.
                        int day = (int)Monthly_Graph_Distance.get(i).get("Report_Data_Bar_Value");
                        int barNum = (int)Monthly_Graph_Distance.get(i).get("Report_Data_Bar");
                        int yPos = (int)Monthly_Graph_Distance.get(i).get("Report_Data_TimeZone") + 1;

                        int day_off = 0;
                        // day_off counts the columns of all earlier days, so a bar lands in its
                        // own day even when earlier days were widened. For example, widths 1, 2
                        // and 1 put day index 3 at column 4, plus its yPos.
                        for(int j=0;j<barNum;j++) { day_off += dayArray[j]; }

                        // The bar is HalfLetter × 2 wide, and its top is the baseline minus the
                        // value's share of the four rows. For example, a margin of 80, rows of
                        // 160, a value of 220 and a Maxvalue of 440 give a top of 80 + 640 - 320 =
                        // 400 and a bottom of 720. Integer division rounds the height down.
                        Drawrect = new Rect( (int)(ScreenWidth/10*1.25) + (xOffset * (day_off + yPos)) , (this.getHeight() / 10) + ((yOffset * 4) - (yOffset * 4 * day) / Maxvalue)  ,
                                             (int)(ScreenWidth/10*1.25) + (xOffset * (day_off + yPos)) + HalfLetter*2, (this.getHeight() / 10) + (yOffset * 4));

                        // Skips bars whose centre lies left of the scrolled y-axis.
                        if (Offset+ScreenWidth / 10 < ((int) (ScreenWidth / 10 * 1.25) + (xOffset * (day_off + yPos)) + HalfLetter))
                        {
                            canvas.drawRect(Drawrect, PaintTool);

                            // Hit test against the bar's rectangle. A match records the value, the
                            // bar centre and a tooltip top 120 pixels above the bar, raised no
                            // higher than y = 75. A later matching record overwrites an earlier
                            // one.
                            if ((ViewTouch[0] >= ((ScreenWidth / 10 * 1.25) + (xOffset * (day_off + yPos)) )) &&
                                (ViewTouch[0] <= ((int) (ScreenWidth / 10 * 1.25) + (xOffset * (day_off + yPos)) + HalfLetter*2 )) &&
                                (ViewTouch[1] >= ( (this.getHeight() / 10) + ((yOffset * 4) - (yOffset * 4 * day) / Maxvalue))) &&
                                (ViewTouch[1] <= ( this.getHeight() / 10) + (yOffset * 4) )   )
                            {
                                ViewTouch[2] = day;
                                ViewTouch[3] = (int) (ScreenWidth / 10 * 1.25) + (xOffset * (day_off + yPos)) + HalfLetter;
                                ViewTouch[4] = (this.getHeight() / 10) + ((yOffset * 4) - (yOffset * 4 * day) / Maxvalue)-120;
                                if(ViewTouch[4] <= 75) ViewTouch[4] = 75;
                            }
                        }
                    }

                    PaintTool.setColor(Color.rgb(0, 0, 0));
                    // The tooltip is drawn after all bars, so it sits on top of them.
                    if(ViewTouch[2]!=0)
                    {
                        // The tag flips when its right side, allowing 250 pixels, would pass the
                        // view's width. The flipped tag shifts 150 pixels, its own width, so it
                        // ends at the bar centre.
                        if ((ViewTouch[3] + 250) > getWidth()) {
                            canvas.drawBitmap(flipImage(getTouchBitmap(), FLIP_HORIZONTAL), (float) ViewTouch[3] - 150, (float) ViewTouch[4], null);
                            // ViewTouch[2] is a double, so dividing by 100 keeps the decimals; for
                            // example, 1234 prints 12.34.
                            canvas.drawText( String.format(Locale.US, "%.2f", ViewTouch[2]/100), (float) ViewTouch[3] - 150 + 20, (float) ViewTouch[4]+65, PaintTool);
                        } else {
                            canvas.drawBitmap(getTouchBitmap(), (float) ViewTouch[3], (float) ViewTouch[4], null);
                            canvas.drawText( String.format(Locale.US, "%.2f", ViewTouch[2]/100), (float) ViewTouch[3] + 20, (float) ViewTouch[4]+65, PaintTool);
                        }
                    }

                    PaintTool.setColor(Color.rgb(0, 0, 0));
                    // Labels the four row lines from the top down as 1, 3/4, 1/2 and 1/4 of
                    // Maxvalue over 100. For example, 1300 gives 13.00, 9.75, 6.50 and 3.25. The
                    // bottom line gets no label.
                    String[] Text = {String.format(Locale.US, "%.2f", (double)Maxvalue/100),
                                     String.format(Locale.US, "%.2f", (double)(Maxvalue*3)/400),
                                     String.format(Locale.US, "%.2f", (double)Maxvalue/200),
                                     String.format(Locale.US, "%.2f", (double)Maxvalue/400)};
                    PaintTool.setTextSize(getHeight() / 28);
                    for (int i = 0; i < 4; i++)
                    {
                        int width = (int)PaintTool.measureText(Text[i],0,Text[i].length());
                        // Each label is right-aligned left of the scrolled axis with a gap of a
                        // fifth of its width, its baseline a little below its row line.
                        canvas.drawText(Text[i], ((ScreenWidth / 10) + Offset) - (int) (width * 1.2), (this.getHeight() / 10) + (this.getHeight() / 58) + (i * yOffset), PaintTool);
                    }
                }
            }
        }

        // Type 1 works like type 0 but with whole-number values and labels. Its hit test runs
        // before each bar is painted, which gives the same picture.
        if(GraphType==1)
        {
            if(Monthly_Graph_Calories.size()>0)
            {
                for(int i=0;i<Monthly_Graph_Calories.size();i++)
                {
                    if( (int)Monthly_Graph_Calories.get(i).get("Report_Data_Bar_Value") >= Maxvalue)
                        Maxvalue = (int)Monthly_Graph_Calories.get(i).get("Report_Data_Bar_Value");
                }

                // The axis top is at least 1000, then rounded up to 200s below 10000 and to 1000s
                // above. For example, 4321 becomes 4400 and 12001 becomes 13000. Maxvalue
                // therefore never stays 0 here, and an all-zero month still shows labels.
                if(Maxvalue<1000)
                    Maxvalue = 1000;
                else
                if(Maxvalue<10000)
                { Maxvalue = Maxvalue - (Maxvalue%200) + (Maxvalue%200==0?0:200);}
                else
                { Maxvalue = Maxvalue - (Maxvalue%1000) + (Maxvalue%1000==0?0:1000);}

                if(Maxvalue!=0)
                {
                    for(int i=0;i<Monthly_Graph_Calories.size();i++)
                    {
                        int day = (int)Monthly_Graph_Calories.get(i).get("Report_Data_Bar_Value");
                        int barNum = (int)Monthly_Graph_Calories.get(i).get("Report_Data_Bar");
                        int yPos = (int)Monthly_Graph_Calories.get(i).get("Report_Data_TimeZone") + 1;

                        int day_off = 0;
                        for(int j=0;j<barNum;j++) { day_off += dayArray[j]; }

                        Drawrect = new Rect( (int)(ScreenWidth/10*1.25) + (xOffset * (day_off + yPos)) , (this.getHeight() / 10) + ((yOffset * 4) - (yOffset * 4 * day) / Maxvalue)  ,
                                             (int)(ScreenWidth/10*1.25) + (xOffset * (day_off + yPos)) + HalfLetter*2, (this.getHeight() / 10) + (yOffset * 4));

                        if (Offset+ScreenWidth / 10 < ((int) (ScreenWidth / 10 * 1.25) + (xOffset * (day_off + yPos)) + HalfLetter))
                        {
                            if ((ViewTouch[0] >= ((ScreenWidth / 10 * 1.25) + (xOffset * (day_off + yPos)) )) &&
                                (ViewTouch[0] <= ((int) (ScreenWidth / 10 * 1.25) + (xOffset * (day_off + yPos)) + HalfLetter*2 )) &&
                                (ViewTouch[1] >= ( (this.getHeight() / 10) + ((yOffset * 4) - (yOffset * 4 * day) / Maxvalue))) &&
                                (ViewTouch[1] <= ( this.getHeight() / 10) + (yOffset * 4) )   )
                            {
                                ViewTouch[2] = day;
                                ViewTouch[3] = (int) (ScreenWidth / 10 * 1.25) + (xOffset * (day_off + yPos)) + HalfLetter;
                                ViewTouch[4] = (this.getHeight() / 10) + ((yOffset * 4) - (yOffset * 4 * day) / Maxvalue)-120;
                                if(ViewTouch[4] <= 75) ViewTouch[4] = 75;
                            }

                            canvas.drawRect(Drawrect, PaintTool);
                        }
                    }

                    PaintTool.setColor(Color.rgb(0, 0, 0));
                    if(ViewTouch[2]!=0)
                    {
                        if ((ViewTouch[3] + 250) > getWidth()) {
                            canvas.drawBitmap(flipImage(getTouchBitmap(), FLIP_HORIZONTAL), (float) ViewTouch[3] - 150, (float) ViewTouch[4], null);
                            canvas.drawText(String.valueOf((int)ViewTouch[2]), (float) ViewTouch[3] - 150 + 20, (float) ViewTouch[4]+65, PaintTool);
                        } else {
                            canvas.drawBitmap(getTouchBitmap(), (float) ViewTouch[3], (float) ViewTouch[4], null);
                            canvas.drawText(String.valueOf((int)ViewTouch[2]), (float) ViewTouch[3] + 20, (float) ViewTouch[4]+65, PaintTool);
                        }
                    }

                    PaintTool.setColor(Color.rgb(0, 0, 0));
                    // Integer labels; for example, 4400 gives 4400, 3300, 2200 and 1100.
                    String[] Text = {String.valueOf(Maxvalue),String.valueOf((Maxvalue*3)/4),String.valueOf(Maxvalue/2),String.valueOf(Maxvalue/4)};
                    PaintTool.setTextSize(getHeight() / 28);
                    for (int i = 0; i < 4; i++)
                    {
                        int width = (int)PaintTool.measureText(Text[i],0,Text[i].length());
                        canvas.drawText(Text[i], ((ScreenWidth / 10) + Offset) - (int) (width * 1.2), (this.getHeight() / 10) + (this.getHeight() / 58) + (i * yOffset), PaintTool);
                    }
                }
            }
        }

        // Type 2 draws bars with integer tooltip and labels.
        if(GraphType==2)
        {
            if(Monthly_Graph_Step.size()>0)
            {
                for(int i=0;i<Monthly_Graph_Step.size();i++)
                {
                    if( (int)Monthly_Graph_Step.get(i).get("Report_Data_Bar_Value") >= Maxvalue)
                        Maxvalue = (int)Monthly_Graph_Step.get(i).get("Report_Data_Bar_Value");
                }

                // Rounds up to 200s below 10000 and to 1000s above, with no floor, so all-zero
                // data leaves Maxvalue at 0. For example, 7350 becomes 7400.
                if(Maxvalue<10000)
                { Maxvalue = Maxvalue - (Maxvalue%200) + (Maxvalue%200==0?0:200);}
                else
                { Maxvalue = Maxvalue - (Maxvalue%1000) + (Maxvalue%1000==0?0:1000);}

                if(Maxvalue!=0)
                {
                    for(int i=0;i<Monthly_Graph_Step.size();i++)
                    {
                        int day = (int)Monthly_Graph_Step.get(i).get("Report_Data_Bar_Value");
                        int barNum = (int)Monthly_Graph_Step.get(i).get("Report_Data_Bar");
                        int yPos = (int)Monthly_Graph_Step.get(i).get("Report_Data_TimeZone") + 1;

                        int day_off = 0;
                        for(int j=0;j<barNum;j++) { day_off += dayArray[j]; }

                        Drawrect = new Rect( (int)(ScreenWidth/10*1.25) + (xOffset * (day_off + yPos)) , (this.getHeight() / 10) + ((yOffset * 4) - (yOffset * 4 * day) / Maxvalue)  ,
                                             (int)(ScreenWidth/10*1.25) + (xOffset * (day_off + yPos)) + HalfLetter*2, (this.getHeight() / 10) + (yOffset * 4));

                        if (Offset+ScreenWidth / 10 < ((int) (ScreenWidth / 10 * 1.25) + (xOffset * (day_off + yPos)) + HalfLetter))
                        {
                            canvas.drawRect(Drawrect, PaintTool);

                            if ((ViewTouch[0] >= ((ScreenWidth / 10 * 1.25) + (xOffset * (day_off + yPos)) )) &&
                                (ViewTouch[0] <= ((int) (ScreenWidth / 10 * 1.25) + (xOffset * (day_off + yPos)) + HalfLetter*2 )) &&
                                (ViewTouch[1] >= ( (this.getHeight() / 10) + ((yOffset * 4) - (yOffset * 4 * day) / Maxvalue))) &&
                                (ViewTouch[1] <= ( this.getHeight() / 10) + (yOffset * 4) )   )
                            {
                                ViewTouch[2] = day;
                                ViewTouch[3] = (int) (ScreenWidth / 10 * 1.25) + (xOffset * (day_off + yPos)) + HalfLetter;
                                ViewTouch[4] = (this.getHeight() / 10) + ((yOffset * 4) - (yOffset * 4 * day) / Maxvalue)-120;
                                if(ViewTouch[4] <= 75) ViewTouch[4] = 75;
                            }
                        }


                    }

                    PaintTool.setColor(Color.rgb(0, 0, 0));
                    if(ViewTouch[2]!=0)
                    {
                        if ((ViewTouch[3] + 250) > getWidth()) {
                            canvas.drawBitmap(flipImage(getTouchBitmap(), FLIP_HORIZONTAL), (float) ViewTouch[3] - 150, (float) ViewTouch[4], null);
                            canvas.drawText(String.valueOf((int)ViewTouch[2]), (float) ViewTouch[3] - 150 + 20, (float) ViewTouch[4]+65, PaintTool);
                        } else {
                            canvas.drawBitmap(getTouchBitmap(), (float) ViewTouch[3], (float) ViewTouch[4], null);
                            canvas.drawText(String.valueOf((int)ViewTouch[2]), (float) ViewTouch[3] + 20, (float) ViewTouch[4]+65, PaintTool);
                        }
                    }

                    PaintTool.setColor(Color.rgb(0, 0, 0));
                    String[] Text = {String.valueOf(Maxvalue),String.valueOf((Maxvalue*3)/4),String.valueOf(Maxvalue/2),String.valueOf(Maxvalue/4)};
                    PaintTool.setTextSize(getHeight() / 28);
                    for (int i = 0; i < 4; i++)
                    {
                        int width = (int)PaintTool.measureText(Text[i],0,Text[i].length());
                        canvas.drawText(Text[i], ((ScreenWidth / 10) + Offset) - (int) (width * 1.2), (this.getHeight() / 10) + (this.getHeight() / 58) + (i * yOffset), PaintTool);
                    }
                }
            }
        }

        // Type 3 treats values as minutes.
        if(GraphType==3)
        {
            if(Monthly_Graph_Sleep.size()>0)
            {
                for(int i=0;i<Monthly_Graph_Sleep.size();i++)
                {
                    if( (int)Monthly_Graph_Sleep.get(i).get("Report_Data_Bar_Value") >= Maxvalue)
                        Maxvalue = (int)Monthly_Graph_Sleep.get(i).get("Report_Data_Bar_Value");
                }

                // Snaps the axis top to 480, 720, 960, 1200 or 1440 minutes; for example, 500
                // becomes 720. Values above 1440 still give 1440, so such bars reach above the top
                // grid line.
                if (Maxvalue > 1200) { Maxvalue = 1440; } else
                if (Maxvalue > 960)  { Maxvalue = 1200; } else
                if (Maxvalue > 720)  { Maxvalue = 960; } else
                if (Maxvalue > 480)  { Maxvalue = 720; } else {
                    Maxvalue = 480;
                }

                // Always true after the snapping, so a non-empty list always draws its bars and
                // labels.
                if(Maxvalue!=0)
                {
                    for(int i=0;i<Monthly_Graph_Sleep.size();i++)
                    {
                        int day = (int)Monthly_Graph_Sleep.get(i).get("Report_Data_Bar_Value");
                        int barNum = (int)Monthly_Graph_Sleep.get(i).get("Report_Data_Bar");
                        int yPos = (int)Monthly_Graph_Sleep.get(i).get("Report_Data_TimeZone") + 1;

                        int day_off = 0;
                        for(int j=0;j<barNum;j++) { day_off += dayArray[j]; }

                        Drawrect = new Rect( (int)(ScreenWidth/10*1.25) + (xOffset * (day_off + yPos)) , (this.getHeight() / 10) + ((yOffset * 4) - (yOffset * 4 * day) / Maxvalue)  ,
                                             (int)(ScreenWidth/10*1.25) + (xOffset * (day_off + yPos)) + HalfLetter*2, (this.getHeight() / 10) + (yOffset * 4));

                        if (Offset+ScreenWidth / 10 < ((int) (ScreenWidth / 10 * 1.25) + (xOffset * (day_off + yPos)) + HalfLetter))
                        {
                            canvas.drawRect(Drawrect, PaintTool);

                            if ((ViewTouch[0] >= ((ScreenWidth / 10 * 1.25) + (xOffset * (day_off + yPos)) )) &&
                                (ViewTouch[0] <= ((int) (ScreenWidth / 10 * 1.25) + (xOffset * (day_off + yPos)) + HalfLetter*2)) &&
                                (ViewTouch[1] >= ( (this.getHeight() / 10) + ((yOffset * 4) - (yOffset * 4 * day) / Maxvalue))) &&
                                (ViewTouch[1] <= ( this.getHeight() / 10) + (yOffset * 4) )   )
                            {
                                ViewTouch[2] = day;
                                ViewTouch[3] = (int) (ScreenWidth / 10 * 1.25) + (xOffset * (day_off + yPos)) + HalfLetter;
                                ViewTouch[4] = (this.getHeight() / 10) + ((yOffset * 4) - (yOffset * 4 * day) / Maxvalue)-120;
                                if(ViewTouch[4] <= 75) ViewTouch[4] = 75;
                            }
                        }

                    }

                    PaintTool.setColor(Color.rgb(0, 0, 0));
                    if(ViewTouch[2]!=0)
                    {
                        // Same flip rule as the other types, with the condition written the other
                        // way round.
                        if ((ViewTouch[3] + 250) <= getWidth()) {
                            canvas.drawBitmap(getTouchBitmap(), (float) ViewTouch[3], (float) ViewTouch[4], null);

                            // Minutes become hours and minutes: for example, 135 shows 2h15m and
                            // 45 shows 45m. Text without hours gets the larger fixed size of 45.
                            String TimeStr =((int)ViewTouch[2]/60>0?((int)ViewTouch[2]/60)+"h":"") + ((int)ViewTouch[2]%60)+"m" ;

                            if((int)ViewTouch[2]/60>0)
                                PaintTool.setTextSize(35);
                            else
                                PaintTool.setTextSize(45);

                            canvas.drawText(TimeStr, (float) ViewTouch[3] + 20, (float) ViewTouch[4]+65, PaintTool);
                        } else {
                            canvas.drawBitmap(flipImage(getTouchBitmap(), FLIP_HORIZONTAL), (float) ViewTouch[3] - 150, (float) ViewTouch[4], null);

                            String TimeStr =((int)ViewTouch[2]/60>0?((int)ViewTouch[2]/60)+"h":"") + ((int)ViewTouch[2]%60)+"m" ;
                            if((int)ViewTouch[2]/60>0)
                                PaintTool.setTextSize(35);
                            else
                                PaintTool.setTextSize(45);

                            // The flipped text starts 10 pixels in rather than 20.
                            canvas.drawText(TimeStr, (float) ViewTouch[3] - 150 + 10, (float) ViewTouch[4]+65, PaintTool);
                        }
                    }

                    PaintTool.setColor(Color.rgb(0, 0, 0));
                    // Labels are whole hours, using integer division. For example, 720 gives 12,
                    // 9, 6 and 3, and 1200 gives 20, 15, 10 and 5.
                    String[] Text = {String.valueOf((Maxvalue/60)),String.valueOf(((Maxvalue/60)*3)/4),String.valueOf((Maxvalue/60)/2),String.valueOf((Maxvalue/60)/4)};
                    PaintTool.setTextSize(getHeight() / 28);
                    for (int i = 0; i < 4; i++)
                    {
                        int width = (int)PaintTool.measureText(Text[i],0,Text[i].length());
                        canvas.drawText(Text[i], ((ScreenWidth / 10) + Offset) - (int) (width * 1.2), (this.getHeight() / 10) + (this.getHeight() / 58) + (i * yOffset), PaintTool);
                    }
                }
            }
        }

        // Type 4 draws bars with integer tooltip and labels.
        if(GraphType==4)
        {
            if(Monthly_Graph_Active.size()>0)
            {
                for(int i=0;i<Monthly_Graph_Active.size();i++)
                {
                    if( (int)Monthly_Graph_Active.get(i).get("Report_Data_Bar_Value") >= Maxvalue)
                        Maxvalue = (int)Monthly_Graph_Active.get(i).get("Report_Data_Bar_Value");
                }

                // Rounds up to a multiple of 10; for example, 87 becomes 90. All-zero data stays
                // 0.
                Maxvalue = Maxvalue - (Maxvalue%10) + (Maxvalue%10==0?0:10);

                if(Maxvalue!=0)
                {
                    for(int i=0;i<Monthly_Graph_Active.size();i++)
                    {
                        int day = (int)Monthly_Graph_Active.get(i).get("Report_Data_Bar_Value");
                        int barNum = (int)Monthly_Graph_Active.get(i).get("Report_Data_Bar");
                        int yPos = (int)Monthly_Graph_Active.get(i).get("Report_Data_TimeZone") + 1;

                        int day_off = 0;
                        for(int j=0;j<barNum;j++) { day_off += dayArray[j]; }

                        Drawrect = new Rect( (int)(ScreenWidth/10*1.25) + (xOffset * (day_off + yPos)) , (this.getHeight() / 10) + ((yOffset * 4) - (yOffset * 4 * day) / Maxvalue)  ,
                                             (int)(ScreenWidth/10*1.25) + (xOffset * (day_off + yPos)) + HalfLetter*2, (this.getHeight() / 10) + (yOffset * 4));

                        if (Offset+ScreenWidth / 10 < ((int) (ScreenWidth / 10 * 1.25) + (xOffset * (day_off + yPos)) + HalfLetter))
                        {
                            canvas.drawRect(Drawrect, PaintTool);

                            if ((ViewTouch[0] >= ((ScreenWidth / 10 * 1.25) + (xOffset * (day_off + yPos)) )) &&
                                (ViewTouch[0] <= ((int) (ScreenWidth / 10 * 1.25) + (xOffset * (day_off + yPos)) + HalfLetter*2)) &&
                                (ViewTouch[1] >= ( (this.getHeight() / 10) + ((yOffset * 4) - (yOffset * 4 * day) / Maxvalue))) &&
                                (ViewTouch[1] <= ( this.getHeight() / 10) + (yOffset * 4) )   )
                            {
                                ViewTouch[2] = day;
                                ViewTouch[3] = (int) (ScreenWidth / 10 * 1.25) + (xOffset * (day_off + yPos)) + HalfLetter;
                                ViewTouch[4] = (this.getHeight() / 10) + ((yOffset * 4) - (yOffset * 4 * day) / Maxvalue)-120;
                                if(ViewTouch[4] <= 75) ViewTouch[4] = 75;
                            }
                        }

                    }

                    PaintTool.setColor(Color.rgb(0, 0, 0));
                    if(ViewTouch[2]!=0)
                    {
                        if ((ViewTouch[3] + 250) <= getWidth()) {
                            canvas.drawBitmap(getTouchBitmap(), (float) ViewTouch[3], (float) ViewTouch[4], null);
                            canvas.drawText(String.valueOf((int)ViewTouch[2]), (float) ViewTouch[3] + 20, (float) ViewTouch[4]+65, PaintTool);
                        } else {
                            canvas.drawBitmap(flipImage(getTouchBitmap(), FLIP_HORIZONTAL), (float) ViewTouch[3] - 150, (float) ViewTouch[4], null);
                            canvas.drawText(String.valueOf((int)ViewTouch[2]), (float) ViewTouch[3] - 150 + 20, (float) ViewTouch[4]+65, PaintTool);
                        }
                    }

                    PaintTool.setColor(Color.rgb(0, 0, 0));
                    String[] Text = {String.valueOf(Maxvalue),String.valueOf((Maxvalue*3)/4),String.valueOf(Maxvalue/2),String.valueOf(Maxvalue/4)};
                    PaintTool.setTextSize(getHeight() / 28);
                    for (int i = 0; i < 4; i++)
                    {
                        int width = (int)PaintTool.measureText(Text[i],0,Text[i].length());
                        canvas.drawText(Text[i], ((ScreenWidth / 10) + Offset) - (int) (width * 1.2), (this.getHeight() / 10) + (this.getHeight() / 58) + (i * yOffset), PaintTool);
                    }
                }
            }
        }

        // Type 5 draws dots joined by lines, uses the same rounding to 10, and has no touch
        // tooltip.
        if(GraphType==5)
        {
            if(Monthly_Graph_HR.size()>0)
            {
                for(int i=0;i<Monthly_Graph_HR.size();i++)
                {
                    if( (int)Monthly_Graph_HR.get(i).get("Report_Data_Bar_Value") >= Maxvalue)
                        Maxvalue = (int)Monthly_Graph_HR.get(i).get("Report_Data_Bar_Value");
                }

                Maxvalue = Maxvalue - (Maxvalue%10) + (Maxvalue%10==0?0:10);

                if(Maxvalue!=0)
                {
                    // Pixel position of the previous point; 0 in both means there is no point to
                    // join from.
                    int oldxPan = 0;
                    int oldyPan = 0;

                    // The same red is used for the dots and the joining lines.
                    PaintTool.setColor(Color.rgb(255, 0, 0));
                    for(int i=0;i<Monthly_Graph_HR.size();i++)
                    {
                        int day = (int)Monthly_Graph_HR.get(i).get("Report_Data_Bar_Value");
                        int barNum = (int)Monthly_Graph_HR.get(i).get("Report_Data_Bar");
                        int yPos = (int)Monthly_Graph_HR.get(i).get("Report_Data_TimeZone") + 1;

                        int day_off = 0;
                        for(int j=0;j<barNum;j++) { day_off += dayArray[j]; }
                        // Column index across the month, computed as for bars.
                        int posX = (day_off + yPos);

                            // Logs a debug line for every record on every draw.
                            Log.d("DebugMessage", "check : " + (Offset + ScreenWidth / 10) + "|" + oldxPan);
                            // A line runs from the previous point to this record's height even
                            // when this record is 0, so a zero shows as a drop to the baseline. It
                            // is drawn only when the previous point lies right of the scrolled
                            // axis.
                            if(oldxPan!=0 && oldyPan!=0)
                            {
                                // The stroke width stays 3 for the rest of this draw.
                                PaintTool.setStrokeWidth(3);

                                if (oldxPan > Offset + ScreenWidth / 10)
                                    canvas.drawLine(oldxPan, oldyPan, (int) (ScreenWidth / 10 * 1.25) + (posX  * xOffset) + HalfLetter, (this.getHeight() / 10) + ((yOffset * 4) - (yOffset * 4 * day) / Maxvalue), PaintTool);
                            }

                            // Only positive values get a dot, of radius HalfLetter at the column
                            // centre, and become the start of the next line. A zero or negative
                            // value clears the previous point, so the line restarts at the next
                            // positive value. Points are joined in list order.
                            if( day >0 )
                            {
                                if ((int) (ScreenWidth / 10 * 1.25) + (posX * xOffset) + HalfLetter > Offset + ScreenWidth / 10) {
                                    canvas.drawCircle( (int) (ScreenWidth / 10 * 1.25) + (posX  * xOffset) + HalfLetter, (this.getHeight() / 10) + ((yOffset * 4) - (yOffset * 4 * day) / Maxvalue), HalfLetter, PaintTool);
                                }

                                oldxPan = (int) (ScreenWidth / 10 * 1.25) + (posX  * xOffset) + HalfLetter;
                                oldyPan = (this.getHeight() / 10) + ((yOffset * 4) - (yOffset * 4 * day) / Maxvalue);
                            }
                            else
                            {
                                oldxPan = 0;
                                oldyPan = 0;
                            }
                        }

                    PaintTool.setColor(Color.rgb(0, 0, 0));
                    String[] Text = {String.valueOf(Maxvalue),String.valueOf((Maxvalue*3)/4),String.valueOf(Maxvalue/2),String.valueOf(Maxvalue/4)};
                    PaintTool.setTextSize(getHeight() / 28);
                    for (int i = 0; i < 4; i++)
                    {
                        int width = (int)PaintTool.measureText(Text[i],0,Text[i].length());
                        canvas.drawText(Text[i], ((ScreenWidth / 10) + Offset) - (int) (width * 1.2), (this.getHeight() / 10) + (this.getHeight() / 58) + (i * yOffset), PaintTool);
                    }
                }
            }
        }

        // Reached when the list is empty, when no value exceeds 0 for types 0, 2, 4 and 5, or when
        // GraphType is outside 0 to 5. Shows a single 0 on the top row so the axis is not blank.
        if(Maxvalue==0)
        {
            PaintTool.setColor(Color.rgb(0, 0, 0));
            PaintTool.setTextSize(getHeight() / 28);
            String num = String.valueOf(0);
            int width = (int)PaintTool.measureText(num,0,1);

            canvas.drawText(String.valueOf(0), ((ScreenWidth / 10) + Offset) - (int) (width * 1.2), (this.getHeight() / 10) + (this.getHeight() / 58) + (0 * yOffset), PaintTool);
        }

        PaintTool.setColor(Color.rgb(0, 0, 0));
        // The title uses a 14th of the height and lines up with the scrolled axis, so it stays in
        // view. Every type from 0 to 5 uses the same text and position.
        PaintTool.setTextSize(getHeight() / 14);
        if(GraphType==0){ canvas.drawText(Title+" ("+UnitTitle+")", ScreenWidth / 10 + Offset, this.getHeight() / 14, PaintTool); } else
        if(GraphType==1){ canvas.drawText(Title+" ("+UnitTitle+")", ScreenWidth / 10 + Offset, this.getHeight() / 14, PaintTool); } else
        if(GraphType==2){ canvas.drawText(Title+" ("+UnitTitle+")", ScreenWidth / 10 + Offset, this.getHeight() / 14, PaintTool); } else
        if(GraphType==3){ canvas.drawText(Title+" ("+UnitTitle+")", ScreenWidth / 10 + Offset, this.getHeight() / 14, PaintTool); } else
        if(GraphType==4){ canvas.drawText(Title+" ("+UnitTitle+")", ScreenWidth / 10 + Offset, this.getHeight() / 14, PaintTool); } else
        if(GraphType==5){ canvas.drawText(Title+" ("+UnitTitle+")", ScreenWidth / 10 + Offset, this.getHeight() / 14, PaintTool); }
    }
}
