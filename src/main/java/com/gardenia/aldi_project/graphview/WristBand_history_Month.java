/*
 * Draws a month of wristband history as a chart wider than the screen: bars for one of five
 * series, or red dots joined by lines for the sixth, over a row of localized weekday letters and
 * day numbers. Callers store lists of maps keyed by Report_Data_Bar, Report_Data_TimeZone and
 * Report_Data_Bar_Value, the start date, screen width, title, unit and series type through
 * setters, then call setXOffset or UiUpdate to redraw. onDraw does all the work on each pass. It
 * sizes each day's slots from the data, lays out the day row while stepping DataDate forward and
 * then restores it, draws the grid, scales values to a rounded maximum and draws the chosen
 * series. A touch stores a point that the next draw tests against the bars to place a value tag,
 * and Offset moves the value axis and hides whatever lies left of it.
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
 * onMeasure makes the view three ScreenWidth values wide, while the grid actually drawn ends at
 * Max_X_Value, which depends on how many slots the month needs.
 */
public class WristBand_history_Month extends View {

    /**
     * Type codes accepted by flipImage; any other value makes it return null instead of a bitmap.
     */
    public static final int FLIP_VERTICAL = 1;
    public static final int FLIP_HORIZONTAL = 2;

    /**
     * First displayed day. onDraw moves it forward one day per drawn day and then resets it from a
     * yy-MM-dd string, so after a successful draw it holds the same day at midnight and the time
     * of day is lost.
     */
    private Calendar DataDate = Calendar.getInstance();
    /**
     * Heading text; it is drawn followed by UnitTitle in parentheses.
     */
    private String Title = "";
    /**
     * Picks the list onDraw reads: 0 distance, 1 calories, 2 step, 3 sleep, 4 active, 5 HR. Any
     * other value draws the day row, the grid and the zero label, but no series and no heading.
     */
    private int GraphType = 0;
    /**
     * All geometry derives from this width. A tenth of it places the value axis, 1.25 tenths the
     * first slot, and six sevenths split into 15 parts gives the slot width. Three times it is the
     * measured width. It stays 0 until setScreenSize runs, which collapses every slot to zero
     * width.
     */
    private int ScreenWidth = 0;
    /**
     * Horizontal scroll position in pixels. The axis is drawn at Offset + ScreenWidth/10, and
     * letters, numbers, bars and dots whose centre is not right of that line are skipped.
     */
    private int Offset = 0;
    /**
     * Each list holds maps with Integer values under Report_Data_Bar (a day index, 0 to days in
     * month minus 1), Report_Data_TimeZone and Report_Data_Bar_Value. Only the list matching
     * GraphType is read, and onDraw iterates it without a null check, so that list must be set
     * before the first draw.
     */
    private ArrayList<HashMap<String, Object>> Monthly_Graph_Distance = null;
    private ArrayList<HashMap<String, Object>> Monthly_Graph_Step = null;
    private ArrayList<HashMap<String, Object>> Monthly_Graph_Calories = null;
    private ArrayList<HashMap<String, Object>> Monthly_Graph_Sleep = null;
    private ArrayList<HashMap<String, Object>> Monthly_Graph_Active = null;
    /**
     * Unlike the other series, this one is drawn as connected dots, and touching it never produces
     * a value tag.
     */
    private ArrayList<HashMap<String, Object>> Monthly_Graph_HR = null;
    /**
     * [0] and [1] hold the last touch x and y. [2] holds the value of the bar under that point,
     * where 0 means none. [3] and [4] hold the tag position. onTouchEvent fills the first two, and
     * onDraw computes the other three.
     */
    private double[] ViewTouch = {0, 0, 0, 0, 0};
    /**
     * Right end of the grid in pixels, as of the most recent onDraw. It is 0 before the first
     * draw.
     */
    private int Max_X_Value = 0 ;
    /**
     * Unit text shown in parentheses after the heading.
     */
    private String UnitTitle = "";

    public WristBand_history_Month(Context context) {
        super(context);
    }

    public WristBand_history_Month(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Returns the value cached by the last onDraw. It reads 0 until the view has drawn once, and
     * after a data or width change it stays stale until the next draw.
     */
    public int GetMaxWidth(){
        return Max_X_Value;
    }


    /**
     * Every touch action is handled the same way: the new point replaces the old one, the previous
     * hit is cleared and a redraw is requested. The bar test itself runs in onDraw, so a tag
     * appears only once that draw finds a bar under the point. The return value is left to the
     * base View.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {


        ViewTouch[0] = event.getX();
        ViewTouch[1] = event.getY();

        // Cleared so that a touch on empty space removes the tag; onDraw sets these again only
        // when a bar contains the point.
        ViewTouch[2] = 0;
        ViewTouch[3] = 0;
        ViewTouch[4] = 0;

        invalidate();

        return super.onTouchEvent(event);
    }

    /**
     * Clears the stored point and hit without invalidating, so a tag already shown stays on screen
     * until something else redraws the view.
     */
    public void InitTouch()
    {
        for(int i = 0 ; i<5 ;i++)
            ViewTouch[i] = 0;
    }

    /**
     * Stores the unit text only; no redraw is requested.
     */
    public void SetUnitTitle(String Title)
    {
        UnitTitle = Title;
    }

    /**
     * Decodes the tag drawable and scales it to 150 by 120 on every call, which onDraw does once
     * per pass while a tag is shown. The 120 px height matches the 120 subtracted from a bar's top
     * when the tag is placed, so the tag rests on the bar.
     */
    private Bitmap getTouchBitmap() {

        Bitmap sourceImage = BitmapFactory.decodeResource(getResources(), R.drawable.charttag);
        Bitmap scaleImage = Bitmap.createScaledBitmap(sourceImage, 150, 120, false);

        return scaleImage;
    }

    /**
     * Mirrors src with a -1 scale on one axis and returns a new bitmap built with filtering; the
     * source is left as it is.
     */
    public Bitmap flipImage(Bitmap src, int type) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // if vertical
        if(type == FLIP_VERTICAL) {
            // y = y * -1
            matrix.preScale(1.0f, -1.0f);
        }
        // if horizonal
        else if(type == FLIP_HORIZONTAL) {
            // x = x * -1
            matrix.preScale(-1.0f, 1.0f);
            // unknown type
        } else {
            return null;
        }

        // return transformed image
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Stores the list reference as given, and the view reads it at draw time. Later changes to the
     * list therefore show on the next redraw. No invalidate happens here, so call UiUpdate or
     * setXOffset afterwards.
     */
    public void SetWeely_Distance_Data(ArrayList<HashMap<String, Object>> ListData){

        Monthly_Graph_Distance = ListData;
    }

    /**
     * Read when GraphType is 2.
     */
    public void SetWeely_Step_Data(ArrayList<HashMap<String, Object>> ListData){

        Monthly_Graph_Step = ListData;
    }

    /**
     * Read when GraphType is 1.
     */
    public void SetWeely_Calories_Data(ArrayList<HashMap<String, Object>> ListData){

        Monthly_Graph_Calories = ListData;
    }

    /**
     * Read when GraphType is 3. Its values are shown as minutes in the tag and as hours on the
     * axis labels.
     */
    public void SetWeely_Sleep_Data(ArrayList<HashMap<String, Object>> ListData){

        Monthly_Graph_Sleep = ListData;
    }

    /**
     * Read when GraphType is 4.
     */
    public void SetWeely_Active_Data(ArrayList<HashMap<String, Object>> ListData){

        Monthly_Graph_Active = ListData;
    }

    /**
     * Read when GraphType is 5.
     */
    public void SetWeely_HR_Data(ArrayList<HashMap<String, Object>> ListData){

        Monthly_Graph_HR = ListData;
    }

    /**
     * Sets the heading and the series together. The parameter shadows the field, which is why
     * this.Title is used. Nothing is redrawn.
     */
    public void setGraphTitle(String Title, int Type){
        this.Title = Title;
        GraphType = Type;
    }

    /**
     * Only stores the width. It takes effect in the measured width at the next layout pass and in
     * the chart geometry at the next draw; nothing here requests either one.
     */
    public void setScreenSize(int Width){

        ScreenWidth = Width;
    }

    /**
     * Redraws at once, because the axis, its labels and the left-edge clipping all depend on
     * Offset.
     */
    public void setXOffset(int Offset){

        this.Offset = Offset;
        invalidate();
    }

    /**
     * Redraw hook for changes made through setters that do not invalidate the view themselves.
     */
    public void UiUpdate(){
        invalidate();
    }

    /**
     * Copies the instant into DataDate, so the caller's Calendar is neither shared nor changed.
     * onDraw treats this day as the first displayed day.
     */
    public void setStartDate(Calendar StartDate){
        DataDate.setTime(StartDate.getTime());
    }

    /**
     * Height is the parent-measured height minus the top and bottom padding. Width ignores the
     * width spec and is always three ScreenWidth values, which is 0 until setScreenSize has run.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int desiredHeight;
        int desiredWidth = getMeasuredWidth();
        desiredHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        setMeasuredDimension(ScreenWidth * 3, desiredHeight);
    }

    /**
     * Returns the number of days in month iMonth of iYear. It goes to the first of the following
     * month and steps back one day. For iMonth 3 (April), month 4 day 1 becomes May 1, and day 0
     * then rolls back to April 30, giving 30. For iMonth 11, month 12 rolls into January of the
     * next year, and day 0 gives December 31.
     */
    private static int getMaxDaysInMonth(final int iMonth, final int iYear) {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, iMonth+1);
        calendar.set(Calendar.YEAR, iYear);
        // Day 0 is not a real date. The default lenient Calendar turns it into the last day of the
        // previous month, which is month iMonth.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int RoundInMonth = 0;
        int MaxDayInMonth = 0 ;

        MaxDayInMonth = getMaxDaysInMonth(DataDate.get(Calendar.MONTH), DataDate.get(Calendar.YEAR));
        // Number of slots per day, indexed by Report_Data_Bar. Every day starts with 1 slot, so a
        // day without data still takes up one slot in the row.
        int[] Draw_Round_Value = new int[MaxDayInMonth];

        for(int i = 0 ;i < MaxDayInMonth ; i++ ){
            Draw_Round_Value[i] = 1;
        }

        // Each day is widened to the largest Report_Data_TimeZone plus 2 found among its entries.
        // Slot 0 of each day stays empty, and the entry with the largest value lands in the day's
        // last slot. For example, entries on day index 3 with values 0 and 1 give 2 and 3, so day
        // 3 takes 3 slots. A Report_Data_Bar outside the array's range throws.
        if(GraphType == 0) {
            for (HashMap<String, Object> ListData: Monthly_Graph_Distance){

                int TimeInRound = 1 + (Integer) ListData.get("Report_Data_TimeZone") + 1;
                int WeekInMonth = (Integer) ListData.get("Report_Data_Bar") ;

                if ((TimeInRound >= 0 && TimeInRound > Draw_Round_Value[WeekInMonth])) {
                    Draw_Round_Value[WeekInMonth] = TimeInRound;
                }
            }
        }else if(GraphType == 1) {
            for (HashMap<String, Object> ListData: Monthly_Graph_Calories){

                int TimeInRound = 1 + (Integer) ListData.get("Report_Data_TimeZone") + 1;
                int WeekInMonth = (Integer) ListData.get("Report_Data_Bar") ;

                if ((TimeInRound >= 0 && TimeInRound > Draw_Round_Value[WeekInMonth])) {
                    Draw_Round_Value[WeekInMonth] = TimeInRound;
                }
            }
        }else if(GraphType == 2) {
            for (HashMap<String, Object> ListData: Monthly_Graph_Step){

                int TimeInRound = 1 + (Integer) ListData.get("Report_Data_TimeZone") + 1;
                int WeekInMonth = (Integer) ListData.get("Report_Data_Bar") ;

                if ((TimeInRound >= 0 && TimeInRound > Draw_Round_Value[WeekInMonth])) {
                    Draw_Round_Value[WeekInMonth] = TimeInRound;
                }
            }
        }else if(GraphType == 3) {
            for (HashMap<String, Object> ListData: Monthly_Graph_Sleep){

                int TimeInRound = 1 + (Integer) ListData.get("Report_Data_TimeZone") + 1;
                int WeekInMonth = (Integer) ListData.get("Report_Data_Bar") ;

                if ((TimeInRound >= 0 && TimeInRound > Draw_Round_Value[WeekInMonth])) {
                    Draw_Round_Value[WeekInMonth] = TimeInRound;
                }
            }
        }else if(GraphType == 4) {
            for (HashMap<String, Object> ListData: Monthly_Graph_Active){

                int TimeInRound = 1 + (Integer) ListData.get("Report_Data_TimeZone") + 1;
                int WeekInMonth = (Integer) ListData.get("Report_Data_Bar") ;

                if ((TimeInRound >= 0 && TimeInRound > Draw_Round_Value[WeekInMonth])) {
                    Draw_Round_Value[WeekInMonth] = TimeInRound;
                }
            }
        }else if(GraphType == 5) {
            for (HashMap<String, Object> ListData: Monthly_Graph_HR){

                int TimeInRound = 1 + (Integer) ListData.get("Report_Data_TimeZone") + 1;
                int WeekInMonth = (Integer) ListData.get("Report_Data_Bar") ;

                if ((TimeInRound >= 0 && TimeInRound > Draw_Round_Value[WeekInMonth])) {
                    Draw_Round_Value[WeekInMonth] = TimeInRound;
                }
            }
        }




        // A single Paint is reused for everything. Each block sets the colour, style and text size
        // it needs, and whatever it leaves behind carries over. For example, the h/24 text size
        // from the day row is still in effect for the distance, calories, step and active tag
        // text.
        Paint Draw = new Paint();
        Draw.setFlags(Paint.ANTI_ALIAS_FLAG);
        Draw.setStyle(Paint.Style.FILL);

        RoundInMonth = 15;

        // Slot width in pixels. With ScreenWidth 1080, 1080/7 = 154 and (1080 - 154)/15 = 61,
        // while the first slot starts at (1080/10)*1.25 = 135. Slot n therefore starts at x = 135
        // + 61n.
        int roundN = (ScreenWidth - ScreenWidth / 7) / RoundInMonth;
        // height of one of the four value rows of the chart
        int RowHeight = (getHeight() - getHeight() / 5) / 4;
        // Running count of slots. After the day loop it equals the total number of slots in the
        // month, for example 30 for a 30-day month where every day has one slot.
        int dayCount = 0;
        int tempMon = DataDate.get(Calendar.MONTH);
        // Calendar weekday of the first day, from 1 for Sunday to 7 for Saturday. The loop
        // advances it by hand rather than reading DataDate again.
        int tempDay = DataDate.get(Calendar.DAY_OF_WEEK);
        SimpleDateFormat date = new SimpleDateFormat("yy-MM-dd");
        // DataDate is moved inside the loop, so its day is saved as text here to be parsed back
        // once the loop ends.
        String strCurrentDate = date.format(DataDate.getTime());
        // Same value as MaxDayInMonth, so i covers exactly the indices of Draw_Round_Value.
        int dayN = getMaxDaysInMonth(DataDate.get(Calendar.MONTH), DataDate.get(Calendar.YEAR));
        // half width of the Sunday letter, also used as half bar width below
        int Week_LEN = 0;

        // One pass per day. It draws the weekday letter once for each of the day's slots and adds
        // those slots to dayCount. It labels day 1 and every fifth day with the day number, then
        // moves DataDate forward by one day.
        for (int i = 0; i < dayN; i++)
        {
            // Weekday letters and day numbers share this size; the axis labels and the heading set
            // their own sizes later.
            Draw.setTextSize(getHeight()/24);
            // Sunday is drawn in red and is the only branch that sets Week_LEN. Every month has at
            // least one Sunday, so Week_LEN is set before the bars and dots use it.
            if (tempDay == 1)
            {
                Draw.setColor(Color.rgb(242,5, 76));
                Week_LEN = (int)Draw.measureText("S", 0, "S".length()) / 2;
                // DataDate's current day of month minus one picks the slot count. This equals i
                // when DataDate starts on the first of the month.
                for (int j = 0; j < Draw_Round_Value[DataDate.get(Calendar.DATE) - 1]; j++)
                {
                    // The letter is drawn only if its centre, its x plus half its width, lies
                    // right of the axis at Offset + ScreenWidth/10. With Offset 0 and the 1080
                    // example, slot 0 at 135 passes against 108.
                    if (Offset + ScreenWidth / 10 < (int)((ScreenWidth / 10) * 1.25 ) + dayCount*roundN + Week_LEN)
                    {
                        // The letter follows the default locale's language, with cases for French,
                        // Spanish, German and Italian and English initials otherwise. The baseline
                        // is h/24*1.1 below the line one tenth of the height above the bottom.
                        if (Locale.getDefault().getLanguage().equals("fr"))
                            canvas.drawText("D", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                        else if (Locale.getDefault().getLanguage().equals("es"))
                            canvas.drawText("D", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                        else if (Locale.getDefault().getLanguage().equals("de"))
                            canvas.drawText("S", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                        else if (Locale.getDefault().getLanguage().equals("it"))
                            canvas.drawText("D", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                        else
                            canvas.drawText("S", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                    }
                    // Counts the slot even when its letter is hidden, so slot positions do not
                    // depend on the scroll offset.
                    dayCount++;
                }
                // The weekday branches are an else-if chain, so exactly one runs per day and the
                // weekday advances once.
                tempDay++;
            }
            else if (tempDay == 2)
            {
                int Letter_LEN = (int)Draw.measureText("M", 0, "M".length()) / 2;
                // Every weekday except Sunday is drawn in black.
                Draw.setColor(Color.rgb(0, 0, 0));
                for (int j = 0; j < Draw_Round_Value[DataDate.get(Calendar.DATE) - 1]; j++)
                {
                    if (Offset + ScreenWidth / 10 < (int)((ScreenWidth / 10) * 1.25 ) + dayCount*roundN + Letter_LEN)
                    {
                        if (Locale.getDefault().getLanguage().equals("fr"))
                            canvas.drawText("L", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                        else if (Locale.getDefault().getLanguage().equals("es"))
                            canvas.drawText("L", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                        else if (Locale.getDefault().getLanguage().equals("de"))
                            canvas.drawText("M", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                        else if (Locale.getDefault().getLanguage().equals("it"))
                            canvas.drawText("L", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                        else
                            canvas.drawText("M", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                    }
                    dayCount++;
                }
                tempDay++;
            }
            else if (tempDay == 3)
            {
                int Letter_LEN = (int)Draw.measureText("T", 0, "T".length()) / 2;
                Draw.setColor(Color.rgb(0, 0, 0));
                for (int j = 0; j < Draw_Round_Value[DataDate.get(Calendar.DATE) - 1]; j++)
                {
                    if (Offset + ScreenWidth / 10 < (int)((ScreenWidth / 10) * 1.25 ) + dayCount*roundN + Letter_LEN)
                    {
                        if (Locale.getDefault().getLanguage().equals("fr"))
                            canvas.drawText("M", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                        else if (Locale.getDefault().getLanguage().equals("es"))
                            canvas.drawText("M", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                        else if (Locale.getDefault().getLanguage().equals("de"))
                            canvas.drawText("D", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                        else if (Locale.getDefault().getLanguage().equals("it"))
                            canvas.drawText("M", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                        else
                            canvas.drawText("T", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                    }
                    dayCount++;
                }
                tempDay++;
            }
            else if (tempDay == 4)
            {
                int Letter_LEN = (int)Draw.measureText("W", 0, "W".length()) / 2;
                Draw.setColor(Color.rgb(0, 0, 0));
                for (int j = 0; j < Draw_Round_Value[DataDate.get(Calendar.DATE) - 1]; j++)
                {
                    if (Offset + ScreenWidth / 10 < (int)((ScreenWidth / 10) * 1.25 ) + dayCount*roundN + Letter_LEN)
                    {
                        if (Locale.getDefault().getLanguage().equals("fr"))
                            canvas.drawText("M", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                        else if (Locale.getDefault().getLanguage().equals("es"))
                            canvas.drawText("M", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                        else if (Locale.getDefault().getLanguage().equals("de"))
                            canvas.drawText("M", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                        else if (Locale.getDefault().getLanguage().equals("it"))
                            canvas.drawText("M", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                        else
                            canvas.drawText("W", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                    }
                    dayCount++;
                }
                tempDay++;
            }
            else if (tempDay == 5)
            {
                int Letter_LEN = (int)Draw.measureText("T", 0, "T".length()) / 2;
                Draw.setColor(Color.rgb(0, 0, 0));
                for (int j = 0; j < Draw_Round_Value[DataDate.get(Calendar.DATE) - 1]; j++)
                {
                    if (Offset + ScreenWidth / 10 < (int)((ScreenWidth / 10) * 1.25 ) + dayCount*roundN + Letter_LEN)
                    {
                        if (Locale.getDefault().getLanguage().equals("fr"))
                            canvas.drawText("J", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                        else if (Locale.getDefault().getLanguage().equals("es"))
                            canvas.drawText("J", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                        else if (Locale.getDefault().getLanguage().equals("de"))
                            canvas.drawText("D", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                        else if (Locale.getDefault().getLanguage().equals("it"))
                            canvas.drawText("G", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                        else
                            canvas.drawText("T", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                    }
                    dayCount++;
                }
                tempDay++;
            }
            else if (tempDay == 6)
            {
                int Letter_LEN = (int)Draw.measureText("F", 0, "F".length()) / 2;
                Draw.setColor(Color.rgb(0, 0, 0));
                for (int j = 0; j < Draw_Round_Value[DataDate.get(Calendar.DATE) - 1]; j++)
                {
                    if (Offset + ScreenWidth / 10 < (int)((ScreenWidth / 10) * 1.25 ) + dayCount*roundN + Letter_LEN)
                    {
                        if (Locale.getDefault().getLanguage().equals("fr"))
                            canvas.drawText("V", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                        else if (Locale.getDefault().getLanguage().equals("es"))
                            canvas.drawText("V", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                        else if (Locale.getDefault().getLanguage().equals("de"))
                            canvas.drawText("F", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                        else if (Locale.getDefault().getLanguage().equals("it"))
                            canvas.drawText("V", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                        else
                            canvas.drawText("F", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                    }
                    dayCount++;
                }
                tempDay++;
            }
            else if (tempDay == 7)
            {
                int Letter_LEN = (int)Draw.measureText("S", 0, "S".length()) / 2;
                Draw.setColor(Color.rgb(0, 0, 0));
                for (int j = 0; j < Draw_Round_Value[DataDate.get(Calendar.DATE) - 1]; j++)
                {
                    if (Offset + ScreenWidth / 10 < (int)((ScreenWidth / 10) * 1.25 ) + dayCount*roundN + Letter_LEN)
                    {
                        if (Locale.getDefault().getLanguage().equals("fr"))
                            canvas.drawText("S", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                        else if (Locale.getDefault().getLanguage().equals("es"))
                            canvas.drawText("S", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                        else if (Locale.getDefault().getLanguage().equals("de"))
                            canvas.drawText("S", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                        else if (Locale.getDefault().getLanguage().equals("it"))
                            canvas.drawText("S", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                        else
                            canvas.drawText("S", (int)((ScreenWidth / 10) * 1.25) + dayCount*roundN, getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 1.1), Draw);
                    }
                    dayCount++;
                }
                // After Saturday the weekday wraps back to Sunday. A vertical line is then drawn
                // at dayCount*roundN + 170 across the four grid rows in the current black. It is
                // drawn only when that spot passes the same visibility test as Saturday's letter.
                tempDay = 1;
                if (Offset + ScreenWidth / 10 < (int) ((ScreenWidth / 10) * 1.25) + dayCount * roundN + Letter_LEN){
                    canvas.drawLine(dayCount * roundN + 170, getHeight() / 10, dayCount * roundN + 170, getHeight() / 10 + 4 * RowHeight, Draw);
                }
            }
            Draw.setColor(Color.rgb(0, 0, 0));
            // Day numbers are shown for days 1, 5, 10, 15, 20, 25 and 30. i is zero-based, so i =
            // 4 gives day 5.
            if((i == 0) || ((i+1)%5 == 0)){

                int Number_LEN = (int)Draw.measureText(String.valueOf(i+1), 0, String.valueOf(i+1).length()) /2;

                // The number is placed at the day's last slot, since dayCount already includes
                // this day. It is shifted 8 px left for two-digit numbers and sits one more text
                // line down than the letters, h/24*2.2 instead of 1.1.
                if (Offset + ScreenWidth / 10 < (int) ((ScreenWidth / 10) * 1.25) + (dayCount-1) * roundN - ((i+1 < 10) ? 0 : 8) + Number_LEN)
                    canvas.drawText(String.valueOf(i+1), (int) ((ScreenWidth / 10) * 1.25) + (dayCount - 1) * roundN - ((i+1 < 10) ? 0 : 8), getHeight() - getHeight() / 10 + (int)(getHeight()/24 * 2.2), Draw);
            }

            // Moves the shared field forward by one day, which is why it has to be restored after
            // the loop.
            DataDate.add(Calendar.DAY_OF_YEAR, 1);
        }
        // Restores the start day for the next draw. Parsing yy-MM-dd sets the time of day to
        // midnight. If parsing fails, the exception is ignored and DataDate is left on the day
        // after the last displayed day.
        try {
            DataDate.setTime(date.parse(strCurrentDate));
        } catch (Exception e) {
        }

        // Grid in stroke style. Five horizontal lines, one RowHeight apart, run from h/10 down to
        // h/10 + 4*RowHeight and reach from the axis to two slots past the last day.
        Draw.setStyle(Paint.Style.STROKE);
        Draw.setColor(Color.rgb(138, 146, 181));
        for (int i = 0; i < 5; i++)
        {

            for (int k = 0; k < 3; k++)
            {

                canvas.drawLine(ScreenWidth/10 + Offset, getHeight() / 10 + (i * RowHeight), (dayCount + 2)* roundN, getHeight() / 10 + (i * RowHeight), Draw);

            }
        }

        // The value axis is three adjacent 1 px lines at Offset + ScreenWidth/10 plus 0, 1 and 2,
        // so it moves with Offset.
        for (int k = 0; k < 3; k++)
        {
            canvas.drawLine(ScreenWidth/10 + k + Offset, getHeight() / 10, ScreenWidth/10 + k + Offset, getHeight() / 10 + 4 * RowHeight, Draw);
        }

        // Right border of the grid, at the x where the horizontal lines end.
        for (int k = 0; k < 3; k++)
        {
            canvas.drawLine((dayCount + 2)* roundN, getHeight() / 10, (dayCount + 2)* roundN, getHeight() / 10 + 4 * RowHeight, Draw);
        }


        // Adds two slots of margin. With 30 single-slot days and roundN 61, Max_X_Value is 32*61 =
        // 1952.
        dayCount = dayCount + 2;
        Max_X_Value = dayCount * roundN ;

        // Bars are filled orange. MaxValue stays 0 if no series block runs, and that triggers the
        // zero label at the end.
        Draw.setStyle(Paint.Style.FILL);

        Draw.setColor(Color.rgb(238, 130, 21));
        int MaxValue = 0;

        // Runs only when GraphType is 0 and the list is non-empty. MaxValue becomes the largest
        // Report_Data_Bar_Value, rounded up to a step of 20 below 1000 and to a step of 100 from
        // 1000 on. So 987 gives 1000, 1234 gives 1300, and 0 stays 0.
        if((GraphType == 0) && (Monthly_Graph_Distance.size() > 0 )) {

            for(int i=0; i<Monthly_Graph_Distance.size(); i++) {
                if(((Integer) Monthly_Graph_Distance.get(i).get("Report_Data_Bar_Value")) >= MaxValue)
                    MaxValue = (Integer)Monthly_Graph_Distance.get(i).get("Report_Data_Bar_Value");
            }

            if(MaxValue < 1000) {
                MaxValue = (MaxValue - MaxValue % 20 + (MaxValue % 20 == 0 ? 0 : 20));
            }
            else {
                MaxValue = (MaxValue - MaxValue % 100 + (MaxValue % 100 == 0 ? 0 : 100));
            }

            // A maximum of 0 skips every bar and label, leaving only the zero label and keeping
            // the height formula from dividing by zero.
            if(MaxValue != 0) {

                // Start_Length is the entry's absolute slot: its Report_Data_TimeZone plus 1
                // within the day, plus the slots of all earlier days. With slot counts 1, 3, 1, an
                // entry on day index 2 with TimeZone 0 lands in slot 1 + 1 + 3 = 5.
                for(int i=0; i<Monthly_Graph_Distance.size(); i++) {

                    int Available_Value = (int)((Integer) Monthly_Graph_Distance.get(i).get("Report_Data_Bar_Value"));
                    int Available_Week = (int)((Integer) Monthly_Graph_Distance.get(i).get("Report_Data_Bar")) ;
                    int Start_Length = (int)((Integer) Monthly_Graph_Distance.get(i).get("Report_Data_TimeZone")) + 1;

                    for(int k = 0 ; k < Available_Week ; k++ ){
                        Start_Length = Start_Length + Draw_Round_Value[k];
                    }

                    // A bar whose centre is not right of the axis is neither drawn nor tested
                    // against the touch point.
                    if (Offset + ScreenWidth / 10 < (int) ((ScreenWidth / 10) * 1.25) + Week_LEN + (Start_Length) * roundN) {
                        // Height is 4*RowHeight*value/MaxValue in integer math, so the largest
                        // rounded value would reach the top grid line. With RowHeight 100, value
                        // 500 and MaxValue 1000, the bar is 200 px tall. The width, 2*Week_LEN, is
                        // the width of the letter drawn at the same slot x.
                        canvas.drawRect(new Rect((int) ((ScreenWidth / 10) * 1.25) + (Start_Length) * roundN, getHeight() / 10 + (4 * RowHeight) - ((4 * RowHeight) * Available_Value / MaxValue),
                                (int) ((ScreenWidth / 10) * 1.25) + (Start_Length) * roundN + (Week_LEN * 2), getHeight() / 10 + (4 * RowHeight)), Draw);

                        // If the stored touch point lies inside this bar, the value is recorded
                        // and the tag anchor is set at the bar's centre, 120 px above its top and
                        // clamped to y 75 or lower. A later bar that also contains the point
                        // overwrites the earlier one.
                        if (ViewTouch[0] >= (ScreenWidth / 10) * 1.25 + (Start_Length) * roundN
                                && ViewTouch[0] <= (int) ((ScreenWidth / 10) * 1.25) + (Start_Length) * roundN + (Week_LEN * 2)
                                && ViewTouch[1] >= getHeight() / 10 + (4 * RowHeight) - ((4 * RowHeight) * Available_Value / MaxValue)
                                && ViewTouch[1] <= getHeight() / 10 + (4 * RowHeight))
                        {
                            ViewTouch[2] = Available_Value;
                            ViewTouch[3] = (int) ((ScreenWidth / 10) * 1.25) + (Start_Length) * roundN + Week_LEN;
                            ViewTouch[4] = getHeight() / 10 + (4 * RowHeight) - ((4 * RowHeight) * Available_Value / MaxValue) - 120;
                            if(ViewTouch[4] <= 75)
                                ViewTouch[4] = 75;
                        }
                    }
                }

                Draw.setColor(Color.rgb(0, 0, 0));

                // A recorded value of 0 counts as no hit, so a bar with value 0 never shows a tag.
                if (ViewTouch[2] != 0) {

                    // The tag is drawn to the right of the anchor when there are at least 250 px
                    // to the view's right edge. Otherwise it is mirrored and moved 150 px, its own
                    // width, to the left.
                    if (ViewTouch[3] + 250 <= getWidth()) {
                        canvas.drawBitmap(getTouchBitmap(), (float) ViewTouch[3], (float) ViewTouch[4], null);
                        // The distance tag shows the value divided by 100 with two decimals, so
                        // 1234 becomes 12.34. The division is floating point because ViewTouch
                        // holds doubles.
                        String Message = String.format(Locale.US, "%.2f", ViewTouch[2] / 100);
                        canvas.drawText(Message, (float) ViewTouch[3] + 20, (float) ViewTouch[4] + 65, Draw);
                    }
                    else{
                        canvas.drawBitmap(flipImage(getTouchBitmap(), FLIP_HORIZONTAL), (float) ViewTouch[3] - 150, (float) ViewTouch[4], null);
                        String Message = String.format(Locale.US, "%.2f", ViewTouch[2] / 100);
                        canvas.drawText(Message, (float) ViewTouch[3] - 150 + 20, (float) ViewTouch[4] + 65, Draw);
                    }
                }

                Draw.setColor(Color.rgb(0, 0, 0));
                // From top to bottom, the labels are 100, 75, 50 and 25 percent of MaxValue,
                // divided by 100, one for each grid line above the baseline. MaxValue 1300 gives
                // 13.00, 9.75, 6.50 and 3.25.
                String Title[] = {String.format(Locale.US, "%.2f", (double) MaxValue / 100),
                        String.format(Locale.US, "%.2f", ((double) MaxValue * 3 / 400)),
                        String.format(Locale.US, "%.2f", (double) MaxValue / 200),
                        String.format(Locale.US, "%.2f", (double) MaxValue / 400)
                };
                int Title_W = 0;
                Draw.setTextSize(getHeight() / 28);
                for (int i = 0; i < 4; i++) {
                    Title_W = (int) Draw.measureText(Title[i], 0, Title[i].length());
                    // Each label ends at the axis, with a gap of a fifth of its own width, and
                    // sits h/58 below its grid line.
                    canvas.drawText(Title[i], ScreenWidth / 10 + Offset - (int) (Title_W * 1.2), getHeight() / 10 + getHeight() / 58 + i * RowHeight, Draw);
                }
            }
        }

        // A maximum below 1000 is raised to 1000. Up to 9999 it is rounded up to a step of 200,
        // and from 10000 on to a step of 1000. So 450 gives 1000, 4350 gives 4400 and 12100 gives
        // 13000. It never ends at 0, so a non-empty calories list never shows the zero label.
        if((GraphType == 1) && (Monthly_Graph_Calories.size() > 0 )) {

            for(int i=0; i<Monthly_Graph_Calories.size(); i++) {
                if(((Integer) Monthly_Graph_Calories.get(i).get("Report_Data_Bar_Value")) >= MaxValue)
                    MaxValue = (Integer)Monthly_Graph_Calories.get(i).get("Report_Data_Bar_Value") ;
            }

            if(MaxValue < 1000) {
                MaxValue = 1000 ;
            }
            else if(MaxValue < 10000) {
                MaxValue = (MaxValue - MaxValue % 200 + (MaxValue % 200 == 0 ? 0 : 200));
            }
            else {
                MaxValue = (MaxValue - MaxValue % 1000 + (MaxValue % 1000 == 0 ? 0 : 1000));
            }

            if(MaxValue != 0) {
                for(int i=0; i<Monthly_Graph_Calories.size(); i++) {

                    int Available_Value = (int)((Integer) Monthly_Graph_Calories.get(i).get("Report_Data_Bar_Value"));
                    int Available_Week = (int)((Integer) Monthly_Graph_Calories.get(i).get("Report_Data_Bar")) ;
                    int Start_Length = (int)((Integer) Monthly_Graph_Calories.get(i).get("Report_Data_TimeZone")) + 1;

                    for(int k = 0 ; k < Available_Week ; k++ ){
                        Start_Length = Start_Length + Draw_Round_Value[k];
                    }

                    if (Offset + ScreenWidth / 10 < (int) ((ScreenWidth / 10) * 1.25) + Week_LEN + (Start_Length) * roundN) {
                        // Here the touch test runs before the bar is drawn; the resulting tag is
                        // the same as in the other series.
                        if (ViewTouch[0] >= (ScreenWidth / 10) * 1.25 + (Start_Length) * roundN
                                && ViewTouch[0] <= (int) ((ScreenWidth / 10) * 1.25) + (Start_Length) * roundN + (Week_LEN * 2)
                                && ViewTouch[1] >= getHeight() / 10 + (4 * RowHeight) - ((4 * RowHeight) * Available_Value / MaxValue)
                                && ViewTouch[1] <= getHeight() / 10 + (4 * RowHeight)){
                            ViewTouch[2] = Available_Value ;
                            ViewTouch[3] = (int)((ScreenWidth / 10) * 1.25) + (Start_Length) * roundN + Week_LEN ;
                            ViewTouch[4] = getHeight() /10 + (4 * RowHeight) - ((4 * RowHeight) * Available_Value / MaxValue) - 120;
                            if(ViewTouch[4] <= 75)
                                ViewTouch[4] = 75 ;
                        }

                        canvas.drawRect(new Rect((int) ((ScreenWidth / 10) * 1.25) + (Start_Length) * roundN, getHeight() / 10 + (4 * RowHeight) - ((4 * RowHeight) * Available_Value / MaxValue),
                                (int) ((ScreenWidth / 10) * 1.25) + (Start_Length) * roundN + (Week_LEN * 2), getHeight() / 10 + (4 * RowHeight)), Draw);
                    }
                }

                Draw.setColor(Color.rgb(0, 0, 0));

                if (ViewTouch[2] != 0) {

                    if (ViewTouch[3] + 250 <= getWidth()) {
                        canvas.drawBitmap(getTouchBitmap(), (float) ViewTouch[3], (float) ViewTouch[4], null);
                        // The calories tag shows the whole number value.
                        String Message = String.valueOf((int) ViewTouch[2]);
                        canvas.drawText(Message, (float) ViewTouch[3] + 20, (float) ViewTouch[4] + 65, Draw);
                    }
                    else{
                        canvas.drawBitmap(flipImage(getTouchBitmap(), FLIP_HORIZONTAL), (float) ViewTouch[3] - 150, (float) ViewTouch[4], null);
                        String Message = String.valueOf((int) ViewTouch[2]);
                        canvas.drawText(Message, (float) ViewTouch[3] - 150 + 20, (float) ViewTouch[4] + 65, Draw);
                    }
                }

                Draw.setColor(Color.rgb(0, 0, 0));

                // Integer labels. MaxValue is a multiple of 200, so the quarters divide exactly:
                // 4400 gives 4400, 3300, 2200 and 1100.
                String Title[] = { String.valueOf(MaxValue),
                                    String.valueOf(MaxValue * 3 / 4),
                                    String.valueOf(MaxValue / 2),
                                    String.valueOf(MaxValue / 4)};

                int Title_W = 0;
                Draw.setTextSize(getHeight() / 28);
                for (int i = 0; i < 4; i++) {
                    Title_W = (int) Draw.measureText(Title[i], 0, Title[i].length());
                    canvas.drawText(Title[i], ScreenWidth / 10 + Offset - (int) (Title_W * 1.2), getHeight() / 10 + getHeight() / 58 + i * RowHeight, Draw);
                }
            }
        }

        // Rounded up to a step of 200 below 10000 and to a step of 1000 from there. So 8450 gives
        // 8600, 10001 gives 11000, and a list of zeros stays at 0 and draws only the zero label.
        if((GraphType == 2) && (Monthly_Graph_Step.size() > 0 )) {

            for(int i=0; i<Monthly_Graph_Step.size(); i++) {
                if(((Integer) Monthly_Graph_Step.get(i).get("Report_Data_Bar_Value")) >= MaxValue)
                    MaxValue = (Integer)Monthly_Graph_Step.get(i).get("Report_Data_Bar_Value") ;
            }

            if(MaxValue < 10000) {
                MaxValue = (MaxValue - MaxValue % 200 + (MaxValue % 200 == 0 ? 0 : 200));
            }
            else {
                MaxValue = (MaxValue - MaxValue % 1000 + (MaxValue % 1000 == 0 ? 0 : 1000));
            }

            if(MaxValue != 0) {
                for(int i=0; i<Monthly_Graph_Step.size(); i++) {

                    int Available_Value = (int)((Integer) Monthly_Graph_Step.get(i).get("Report_Data_Bar_Value"));
                    int Available_Week = (int)((Integer) Monthly_Graph_Step.get(i).get("Report_Data_Bar")) ;
                    int Start_Length = (int)((Integer) Monthly_Graph_Step.get(i).get("Report_Data_TimeZone")) + 1;

                    for(int k = 0 ; k < Available_Week ; k++ ){
                        Start_Length = Start_Length + Draw_Round_Value[k];
                    }

                    if (Offset + ScreenWidth / 10 < (int) ((ScreenWidth / 10) * 1.25) + Week_LEN + (Start_Length) * roundN) {
                        canvas.drawRect(new Rect((int) ((ScreenWidth / 10) * 1.25) + (Start_Length) * roundN, getHeight() / 10 + (4 * RowHeight) - ((4 * RowHeight) * Available_Value / MaxValue),
                                (int) ((ScreenWidth / 10) * 1.25) + (Start_Length) * roundN + (Week_LEN * 2), getHeight() / 10 + (4 * RowHeight)), Draw);

                        if (ViewTouch[0] >= (ScreenWidth / 10) * 1.25 + (Start_Length) * roundN
                                && ViewTouch[0] <= (int) ((ScreenWidth / 10) * 1.25) + (Start_Length) * roundN + (Week_LEN * 2)
                                && ViewTouch[1] >= getHeight() / 10 + (4 * RowHeight) - ((4 * RowHeight) * Available_Value / MaxValue)
                                && ViewTouch[1] <= getHeight() / 10 + (4 * RowHeight)){
                            ViewTouch[2] = Available_Value ;
                            ViewTouch[3] = (int)((ScreenWidth / 10) * 1.25) + (Start_Length) * roundN + Week_LEN ;
                            ViewTouch[4] = getHeight() /10 + (4 * RowHeight) - ((4 * RowHeight) * Available_Value / MaxValue) - 120;
                            if(ViewTouch[4] <= 75)
                                ViewTouch[4] = 75 ;
                        }
                    }
                }

                Draw.setColor(Color.rgb(0, 0, 0));

                if (ViewTouch[2] != 0) {

                    if (ViewTouch[3] + 250 <= getWidth()) {
                        canvas.drawBitmap(getTouchBitmap(), (float) ViewTouch[3], (float) ViewTouch[4], null);
                        // The step tag shows the whole number value.
                        String Message = String.valueOf((int) ViewTouch[2]);
                        canvas.drawText(Message, (float) ViewTouch[3] + 20, (float) ViewTouch[4] + 65, Draw);
                    }
                    else{
                        canvas.drawBitmap(flipImage(getTouchBitmap(), FLIP_HORIZONTAL), (float) ViewTouch[3] - 150, (float) ViewTouch[4], null);
                        String Message = String.valueOf((int) ViewTouch[2]);
                        canvas.drawText(Message, (float) ViewTouch[3] - 150 + 20, (float) ViewTouch[4] + 65, Draw);
                    }
                }

                Draw.setColor(Color.rgb(0, 0, 0));
                // Same exact integer quarters as calories, since MaxValue is again a multiple of
                // 200.
                String Title[] = { String.valueOf(MaxValue),
                        String.valueOf(MaxValue * 3 / 4),
                        String.valueOf(MaxValue / 2),
                        String.valueOf(MaxValue / 4)};

                int Title_W = 0;
                Draw.setTextSize(getHeight() / 28);
                for (int i = 0; i < 4; i++) {
                    Title_W = (int) Draw.measureText(Title[i], 0, Title[i].length());
                    canvas.drawText(Title[i], ScreenWidth / 10 + Offset - (int) (Title_W * 1.2), getHeight() / 10 + getHeight() / 58 + i * RowHeight, Draw);
                }
            }
        }

        // The maximum, in minutes, snaps to a tier. Above 1200 it becomes 1440. Above 960 it
        // becomes 1200, above 720 it becomes 960, and above 480 it becomes 720; anything else
        // becomes 480. So 500 gives 720, and a list of zeros still gets 480 rather than 0.
        if((GraphType == 3) && (Monthly_Graph_Sleep.size() > 0 )) {

            for(int i=0; i<Monthly_Graph_Sleep.size(); i++) {
                if(((Integer) Monthly_Graph_Sleep.get(i).get("Report_Data_Bar_Value")) >= MaxValue)
                    MaxValue = (Integer)Monthly_Graph_Sleep.get(i).get("Report_Data_Bar_Value") ;
            }

            if(MaxValue > 1200){
                MaxValue = 24 * 60 ;
            }else if(MaxValue > 16 * 60){
                MaxValue = 20 * 60 ;
            }else if(MaxValue > 12 * 60){
                MaxValue = 16 * 60 ;
            }else if(MaxValue > 8 * 60){
                MaxValue = 12 * 60 ;
            }else{
                MaxValue = 8 * 60 ;
            }

            if(MaxValue != 0) {
                for(int i=0; i<Monthly_Graph_Sleep.size(); i++) {

                    int Available_Value = (int)((Integer) Monthly_Graph_Sleep.get(i).get("Report_Data_Bar_Value"));
                    int Available_Week = (int)((Integer) Monthly_Graph_Sleep.get(i).get("Report_Data_Bar")) ;
                    int Start_Length = (int)((Integer) Monthly_Graph_Sleep.get(i).get("Report_Data_TimeZone")) + 1;

                    for(int k = 0 ; k < Available_Week ; k++ ){
                        Start_Length = Start_Length + Draw_Round_Value[k];
                    }

                    if (Offset + ScreenWidth / 10 < (int) ((ScreenWidth / 10) * 1.25) + Week_LEN + (Start_Length) * roundN) {
                        canvas.drawRect(new Rect((int) ((ScreenWidth / 10) * 1.25) + (Start_Length) * roundN, getHeight() / 10 + (4 * RowHeight) - ((4 * RowHeight) * Available_Value / MaxValue),
                                (int) ((ScreenWidth / 10) * 1.25) + (Start_Length) * roundN + (Week_LEN * 2), getHeight() / 10 + (4 * RowHeight)), Draw);

                        if (ViewTouch[0] >= (ScreenWidth / 10) * 1.25 + (Start_Length) * roundN
                                && ViewTouch[0] <= (int) ((ScreenWidth / 10) * 1.25) + (Start_Length) * roundN + (Week_LEN * 2)
                                && ViewTouch[1] >= getHeight() / 10 + (4 * RowHeight) - ((4 * RowHeight) * Available_Value / MaxValue)
                                && ViewTouch[1] <= getHeight() / 10 + (4 * RowHeight)){
                            ViewTouch[2] = Available_Value ;
                            ViewTouch[3] = (int)((ScreenWidth / 10) * 1.25) + (Start_Length) * roundN + Week_LEN ;
                            ViewTouch[4] = getHeight() /10 + (4 * RowHeight) - ((4 * RowHeight) * Available_Value / MaxValue) - 120;
                            if(ViewTouch[4] <= 75)
                                ViewTouch[4] = 75 ;
                        }
                    }
                }

                Draw.setColor(Color.rgb(0, 0, 0));

                if (ViewTouch[2] != 0) {

                    if (ViewTouch[3] + 250 <= getWidth()) {
                        canvas.drawBitmap(getTouchBitmap(), (float) ViewTouch[3], (float) ViewTouch[4], null);
                        // Shows hours and minutes, leaving out hours under one hour: 135 gives
                        // 2h15m and 45 gives 45m. The text size is a fixed 35 px when hours are
                        // shown and 45 px otherwise.
                        String Message = (((int)ViewTouch[2] / 60)>0 ? ((int)ViewTouch[2] / 60 + "h") : "")
                                        + (int)ViewTouch[2] % 60 + "m";
                        if((int)ViewTouch[2] / 60 > 0){
                            Draw.setTextSize(35);
                        }else {
                            Draw.setTextSize(45);
                        }
                        canvas.drawText(Message, (float) ViewTouch[3] + 20, (float) ViewTouch[4] + 65, Draw);
                    }
                    else{
                        canvas.drawBitmap(flipImage(getTouchBitmap(), FLIP_HORIZONTAL), (float) ViewTouch[3] - 150, (float) ViewTouch[4], null);
                        String Message = (((int)ViewTouch[2] / 60)>0 ? ((int)ViewTouch[2] / 60 + "h") : "")
                                + (int)ViewTouch[2] % 60 + "m";
                        if((int)ViewTouch[2] / 60 > 0){
                            Draw.setTextSize(35);
                        }else {
                            Draw.setTextSize(45);
                        }
                        // The mirrored tag's text starts 10 px into the tag here, not 20 as in the
                        // unmirrored case.
                        canvas.drawText(Message, (float) ViewTouch[3] - 150 + 10, (float) ViewTouch[4] + 65, Draw);
                    }
                }

                Draw.setColor(Color.rgb(0, 0, 0));

                // Labels are whole hours: MaxValue/60, then integer quarters of it. So 1200 gives
                // 20, 15, 10 and 5, and 480 gives 8, 6, 4 and 2.
                String Title[] = { String.valueOf(MaxValue / 60),
                        String.valueOf(MaxValue / 60 * 3 / 4),
                        String.valueOf(MaxValue / 60 / 2),
                        String.valueOf(MaxValue / 60 / 4)};

                int Title_W = 0;
                Draw.setTextSize(getHeight() / 28);
                for (int i = 0; i < 4; i++) {
                    Title_W = (int) Draw.measureText(Title[i], 0, Title[i].length());
                    canvas.drawText(Title[i], ScreenWidth / 10 + Offset - (int) (Title_W * 1.2), getHeight() / 10 + getHeight() / 58 + i * RowHeight, Draw);
                }
            }
        }

        // Rounded up to a multiple of 10: 47 gives 50, 40 stays 40, and 0 stays 0.
        if((GraphType == 4) && (Monthly_Graph_Active.size() > 0 )) {

            for(int i=0; i<Monthly_Graph_Active.size(); i++) {
                if(((Integer) Monthly_Graph_Active.get(i).get("Report_Data_Bar_Value")) >= MaxValue)
                    MaxValue = (Integer)Monthly_Graph_Active.get(i).get("Report_Data_Bar_Value") ;
            }

            MaxValue = (MaxValue - MaxValue % 10 + (MaxValue % 10 == 0 ? 0 : 10));

            if(MaxValue != 0) {
                for(int i=0; i<Monthly_Graph_Active.size(); i++) {

                    int Available_Value = (int)((Integer) Monthly_Graph_Active.get(i).get("Report_Data_Bar_Value"));
                    int Available_Week = (int)((Integer) Monthly_Graph_Active.get(i).get("Report_Data_Bar")) ;
                    int Start_Length = (int)((Integer) Monthly_Graph_Active.get(i).get("Report_Data_TimeZone")) + 1;

                    for(int k = 0 ; k < Available_Week ; k++ ){
                        Start_Length = Start_Length + Draw_Round_Value[k];
                    }

                    if (Offset + ScreenWidth / 10 < (int) ((ScreenWidth / 10) * 1.25) + Week_LEN + (Start_Length) * roundN) {
                        canvas.drawRect(new Rect((int) ((ScreenWidth / 10) * 1.25) + (Start_Length) * roundN, getHeight() / 10 + (4 * RowHeight) - ((4 * RowHeight) * Available_Value / MaxValue),
                                (int) ((ScreenWidth / 10) * 1.25) + (Start_Length) * roundN + (Week_LEN * 2), getHeight() / 10 + (4 * RowHeight)), Draw);

                        if (ViewTouch[0] >= (ScreenWidth / 10) * 1.25 + (Start_Length) * roundN
                                && ViewTouch[0] <= (int) ((ScreenWidth / 10) * 1.25) + (Start_Length) * roundN + (Week_LEN * 2)
                                && ViewTouch[1] >= getHeight() / 10 + (4 * RowHeight) - ((4 * RowHeight) * Available_Value / MaxValue)
                                && ViewTouch[1] <= getHeight() / 10 + (4 * RowHeight)){
                            ViewTouch[2] = Available_Value ;
                            ViewTouch[3] = (int)((ScreenWidth / 10) * 1.25) + (Start_Length) * roundN + Week_LEN ;
                            ViewTouch[4] = getHeight() /10 + (4 * RowHeight) - ((4 * RowHeight) * Available_Value / MaxValue) - 120;
                            if(ViewTouch[4] <= 75)
                                ViewTouch[4] = 75 ;
                        }
                    }
                }

                Draw.setColor(Color.rgb(0, 0, 0));

                if (ViewTouch[2] != 0) {

                    if (ViewTouch[3] + 250 <= getWidth()) {
                        canvas.drawBitmap(getTouchBitmap(), (float) ViewTouch[3], (float) ViewTouch[4], null);
                        // The active tag shows the whole number value.
                        String Message = String.valueOf((int)ViewTouch[2]);
                        canvas.drawText(Message, (float) ViewTouch[3] + 20, (float) ViewTouch[4] + 65, Draw);
                    }
                    else{
                        canvas.drawBitmap(flipImage(getTouchBitmap(), FLIP_HORIZONTAL), (float) ViewTouch[3] - 150, (float) ViewTouch[4], null);
                        String Message = String.valueOf((int)ViewTouch[2]);
                        canvas.drawText(Message, (float) ViewTouch[3] - 150 + 20, (float) ViewTouch[4] + 65, Draw);
                    }
                }

                Draw.setColor(Color.rgb(0, 0, 0));
                // Quarters use integer division and truncate, so MaxValue 50 gives labels 50, 37,
                // 25 and 12.
                String Title[] = { String.valueOf(MaxValue),
                        String.valueOf(MaxValue * 3 / 4),
                        String.valueOf(MaxValue / 2),
                        String.valueOf(MaxValue / 4)};

                int Title_W = 0;
                Draw.setTextSize(getHeight() / 28);
                for (int i = 0; i < 4; i++) {
                    Title_W = (int) Draw.measureText(Title[i], 0, Title[i].length());
                    canvas.drawText(Title[i], ScreenWidth / 10 + Offset - (int) (Title_W * 1.2), getHeight() / 10 + getHeight() / 58 + i * RowHeight, Draw);
                }
            }
        }

        // Same rounding up to a multiple of 10 as the active series. The values are drawn as red
        // dots joined by lines, and no touch test or tag is done.
        if((GraphType == 5) && (Monthly_Graph_HR.size() > 0 )) {

            for(int i=0; i<Monthly_Graph_HR.size(); i++) {
                if(((Integer) Monthly_Graph_HR.get(i).get("Report_Data_Bar_Value")) >= MaxValue)
                    MaxValue = (Integer)Monthly_Graph_HR.get(i).get("Report_Data_Bar_Value") ;
            }

            MaxValue = (MaxValue - MaxValue % 10 + (MaxValue % 10 == 0 ? 0 : 10));

            if(MaxValue != 0) {

                Draw.setColor(Color.rgb(255, 0, 0));
                // Previous dot's centre. The pair 0, 0 means there is no previous dot, so the next
                // positive value starts a new chain.
                int lastx = 0, lasty = 0;

                for(int i=0; i<Monthly_Graph_HR.size(); i++) {

                    int Available_Value = (int)((Integer) Monthly_Graph_HR.get(i).get("Report_Data_Bar_Value"));
                    int Available_Week = (int)((Integer) Monthly_Graph_HR.get(i).get("Report_Data_Bar")) ;
                    int Start_Length = (int)((Integer) Monthly_Graph_HR.get(i).get("Report_Data_TimeZone")) + 1;

                    for(int k = 0 ; k < Available_Week ; k++ ){
                        Start_Length = Start_Length + Draw_Round_Value[k];
                    }

                    // Logs the axis x and the previous dot's x for every entry.
                    Log.d("DebugMessage", "check : " + (Offset+ScreenWidth/10) + "|" + lastx);

                    // A line runs from the previous dot to this entry's point only if a previous
                    // dot exists right of the axis. A zero value right after a positive one still
                    // gets a line down to the baseline before the chain breaks. The 3 px stroke
                    // width stays set for later drawing with this Paint.
                    if(lastx != 0 && lasty != 0){
                        Draw.setStrokeWidth(3);
                        if(lastx > ScreenWidth/10 + Offset)
                            canvas.drawLine(lastx, lasty, (int) ((ScreenWidth / 10) * 1.25) + Start_Length * roundN + Week_LEN, getHeight() / 10 + 4 * RowHeight - (4 * RowHeight * Available_Value / MaxValue), Draw);
                    }

                    // Only positive values get a dot, with radius Week_LEN, centred in the slot
                    // and drawn only right of the axis. They also become the start of the next
                    // line. A zero or negative value resets the chain.
                    if(Available_Value > 0){
                        if( (int) ((ScreenWidth / 10) * 1.25) + Start_Length * roundN + Week_LEN > ScreenWidth/10 + Offset){
                            canvas.drawCircle((int) ((ScreenWidth / 10) * 1.25) + Start_Length * roundN + Week_LEN, getHeight() / 10 + 4 * RowHeight - (4 * RowHeight * Available_Value / MaxValue), Week_LEN , Draw);
                        }

                        lastx = (int) ((ScreenWidth / 10) * 1.25) + Start_Length * roundN + Week_LEN;
                        lasty = getHeight() / 10 + 4 * RowHeight - (4 * RowHeight * Available_Value / MaxValue) ;
                    }else {
                        lastx = 0;
                        lasty = 0;
                    }
                }

                Draw.setColor(Color.rgb(0, 0, 0));
                String Title[] = { String.valueOf(MaxValue),
                        String.valueOf(MaxValue * 3 / 4),
                        String.valueOf(MaxValue / 2),
                        String.valueOf(MaxValue / 4)};

                int Title_W = 0;
                Draw.setTextSize(getHeight() / 28);
                for (int i = 0; i < 4; i++) {
                    Title_W = (int) Draw.measureText(Title[i], 0, Title[i].length());
                    canvas.drawText(Title[i], ScreenWidth / 10 + Offset - (int) (Title_W * 1.2), getHeight() / 10 + getHeight() / 58 + i * RowHeight, Draw);
                }
            }
        }

        // no data: only the zero label on the value axis
        if(MaxValue == 0) {
            // MaxValue is still 0 when GraphType is outside 0 to 5, when the chosen list is empty,
            // or when a distance, step, active or HR list holds no positive value.
            Draw.setColor(Color.rgb(0, 0, 0));
            Draw.setTextSize(getHeight() / 28);
            int Zero_W = (int) Draw.measureText("0", 0, "0".length());
            // The 0 is placed where the top label would otherwise go.
            canvas.drawText("0", ScreenWidth / 10 + Offset - (int) (Zero_W * 1.2), getHeight() / 10 + getHeight() / 58 + 0 * RowHeight, Draw);
        }

        Draw.setColor(Color.rgb(0, 0, 0));
        // The heading is drawn at h/14, twice the label size, and starts at the axis so it moves
        // with Offset.
        Draw.setTextSize(getHeight() / 14);
        if(GraphType >= 0 && GraphType <= 5) {
            canvas.drawText(Title + " (" + UnitTitle + ")", ScreenWidth / 10 + Offset, getHeight() / 14, Draw);
        }
    }
}
