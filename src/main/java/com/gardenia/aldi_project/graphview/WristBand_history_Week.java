/*
 * Draws a weekly wristband history chart on a Canvas, using one of six data sets picked by
 * GraphType: distance, calories, steps, sleep, active and heart rate. Callers load the lists
 * through the setters and set the start date, screen width, title and graph type, then call
 * UiUpdate or setXOffset to redraw, because the data setters do not invalidate the view. On each
 * draw, onDraw first counts how many slots each of the seven days needs. It then lays out date
 * labels and the grid from those counts and scales bars, or for heart rate a line of points,
 * against a rounded-up maximum. onTouchEvent stores touches in ViewTouch, and the next draw turns
 * a touch into a tag bitmap that shows the touched bar's value.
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
 * onMeasure fixes the width at three times ScreenWidth, and nearly every horizontal position comes
 * from ScreenWidth and Offset rather than from the measured width. Only the tag flip test reads
 * getWidth().
 */
public class WristBand_history_Week extends View {
    /**
     * Picks day/month or month/day order for the date labels; it is read only in onDraw, so a
     * change shows at the next redraw.
     */
    private boolean isDDMM_setting;
    /**
     * First day of the week being drawn. onDraw moves it forward one day per column, then restores
     * it from a formatted copy, so after each draw it is back at the start date, at midnight.
     */
    private Calendar DataDate = Calendar.getInstance();
    private String Title = "";
    /**
     * Any other value draws only the date labels, the grid and the single "0" axis label, with one
     * slot per day and no heading.
     */
    private int GraphType = 0; // 0 : Distance , 1 : Calories, 2 : Step 3: Sleep, 4: Active, 5: Heart Rate
    /**
     * Set by setScreenSize and used as the base for horizontal measures: step is ScreenWidth / 9
     * and the y-axis sits at ScreenWidth / 12 plus Offset. While it is 0, step is 0 and every
     * column stacks at the left edge.
     */
    private int ScreenWidth = 0;
    /**
     * Horizontal shift in pixels. The y-axis, its value labels and the heading are drawn moved
     * right by it, and labels and bars are skipped, along with the hit test for those bars, when
     * their center is not right of the moved axis.
     */
    private int Offset = 0;
    /**
     * Each list holds one map per data point. onDraw reads Integer values under Report_Data_Bar
     * (the day column, which must be 0..6 to index count), Report_Data_TimeZone (the slot inside
     * that day, shifted by one) and Report_Data_Bar_Value. A missing key or a non-Integer value
     * makes the casts in onDraw throw.
     */
    private ArrayList<HashMap<String, Object>> Weekly_Graph_Distance = new ArrayList<HashMap<String, Object>>();
    private ArrayList<HashMap<String, Object>> Weekly_Graph_Step = new ArrayList<HashMap<String, Object>>();
    private ArrayList<HashMap<String, Object>> Weekly_Graph_Calories = new ArrayList<HashMap<String, Object>>();
    private ArrayList<HashMap<String, Object>> Weekly_Graph_Sleep = new ArrayList<HashMap<String, Object>>();
    private ArrayList<HashMap<String, Object>> Weekly_Graph_Active = new ArrayList<HashMap<String, Object>>();
    private ArrayList<HashMap<String, Object>> Weekly_Graph_HR = new ArrayList<HashMap<String, Object>>();
    /**
     * Touch state shared by onTouchEvent and onDraw: [0] and [1] hold the last touch point, [2]
     * the value of the bar it hit (0 means no tag), [3] that bar's center x and [4] the tag's top
     * y.
     */
    private double[] ViewTouch = {0, 0, 0, 0, 0};
    /**
     * Right end of the grid from the last onDraw, step * (slot count + 1); it stays 0 until the
     * first draw.
     */
    private int Max_X_Value = 0;
    /**
     * Shown in parentheses after Title in the heading.
     */
    private String UnitTitle ="";

    public WristBand_history_Week(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WristBand_history_Week(Context context) {
        super(context);
    }

    /**
     * Returns the grid's right edge from the most recent draw, so after a data change it stays
     * stale until the view has been redrawn.
     */
    public int GetMaxWidth()
    {
        return Max_X_Value;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewTouch[0] = event.getX();
        ViewTouch[1] = event.getY();
        ViewTouch[2] = 0;
        ViewTouch[3] = 0;
        ViewTouch[4] = 0;
        invalidate();
        return super.onTouchEvent(event);
    }

    /**
     * Clears the touch point and hit result without invalidating, so the tag goes away only at the
     * next redraw.
     */
    public void InitTouch() {
        for (int i = 0; i < 5; i++)
            ViewTouch[i] = 0;
    }

    /**
     * Stores the shift and redraws at once, unlike the data setters.
     */
    public void setXOffset(int value) {
        Offset = value;
        invalidate();
    }

    /**
     * Takes effect only at the next draw, because nothing is invalidated here.
     */
    public void SetUnitTitle(String title) {
        UnitTitle = title;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show at the
     * next draw. None of the data setters redraw, so call UiUpdate afterwards.
     */
    public void SetWeely_Distance_Data(ArrayList<HashMap<String, Object>> hash)
    {
        Weekly_Graph_Distance = hash;
    }

    /**
     * Step values round up to a multiple of 200 below 10000 and to a multiple of 1000 from there
     * on.
     */
    public void SetWeely_Step_Data(ArrayList<HashMap<String, Object>> hash)
    {
        Weekly_Graph_Step = hash;
    }

    /**
     * The calorie scale never goes below 1000.
     */
    public void SetWeely_Calories_Data(ArrayList<HashMap<String, Object>> hash)
    {
        Weekly_Graph_Calories = hash;
    }

    /**
     * onDraw treats sleep values as minutes: it picks the scale from fixed bands up to 1440 and
     * converts the labels and the tag text to hours.
     */
    public void SetWeely_Sleep_Data(ArrayList<HashMap<String, Object>> hash) {
        Weekly_Graph_Sleep = hash;
    }

    /**
     * Active values scale to the next multiple of 10.
     */
    public void SetWeely_Active_Data(ArrayList<HashMap<String, Object>> hash) {
        Weekly_Graph_Active = hash;
    }

    /**
     * Heart rate data is drawn as a connected line of points instead of bars, and it gets no touch
     * tag.
     */
    public void SetWeekly_Graph_HR(ArrayList<HashMap<String, Object>> hash) {
        Weekly_Graph_HR = hash;
    }

    /**
     * Both values are read only while drawing. index selects the data list and the scaling rule
     * used for it.
     */
    public void setGraphTitle(String title, int index){
        Title = title;
        GraphType = index;
    }

    /**
     * Forces a redraw after any setter that does not invalidate on its own.
     */
    public void UiUpdate()
    {
        invalidate();
    }

    /**
     * Parses a date with a two-digit year in yy-MM-dd form using the default locale. On a parse
     * failure the stack trace is printed and DataDate keeps its previous value, and no redraw is
     * requested either way.
     */
    public void setStartWeekDate(String date){
        SimpleDateFormat format1 = new SimpleDateFormat("yy-MM-dd");
        try {
            DataDate.setTime(format1.parse(date));
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Decodes the tag drawable and scales it to 150 x 120 on every call. These sizes match the 150
     * px shift used for the flipped tag and the 120 px lift above the bar top in onDraw.
     */
    private Bitmap getTouchBitmap()
    {
        Bitmap image;
        image = BitmapFactory.decodeResource(getResources(), R.drawable.charttag);
        image = Bitmap.createScaledBitmap(image, 150, 120, false);
        return  image;
    }

    /**
     * Type codes accepted by flipImage.
     */
    public static final int FLIP_VERTICAL = 1;
    public static final int FLIP_HORIZONTAL = 2;
    /**
     * Builds the mirrored bitmap through a scale matrix of -1 on one axis. Any type code other
     * than the two constants returns null.
     */
    public Bitmap flipImage(Bitmap src, int type) {
        Matrix matrix = new Matrix();
        if(type == FLIP_VERTICAL) {
            matrix.preScale(1.0f, -1.0f); // 세로뒤집기
        }
        else if(type == FLIP_HORIZONTAL) {
            matrix.preScale(-1.0f, 1.0f); // 가로뒤집기
        } else {
            return null;
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * onMeasure and nearly every x position depend on this value, so set it before layout and
     * drawing; it does not request a new layout itself.
     */
    public void setScreenSize(int width)
    {
        ScreenWidth = width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure is called only to get the measured height; the width it computed is
        // replaced below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int parentWidth = getMeasuredWidth();
        final int parentHeight = getMeasuredHeight();
        final int contentWidth = parentWidth - getPaddingLeft() - getPaddingRight();
        final int contentHeight = parentHeight - getPaddingTop() - getPaddingBottom();

        // The width is three screen widths whatever the parent allows, e.g. 1080 gives 3240 px;
        // the height is the measured height minus top and bottom padding.
        setMeasuredDimension(ScreenWidth * 3, contentHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Seven day columns. count[i] is the number of slots day i gets, and it starts at 1 so
        // every day has at least one slot even when it has no data.
        int size = 7;
        int count[] = new int[size];
        for(int i = 0; i <size; i ++)
            count[i] = 1;
        // One scale maximum per graph type. Only the one for the current GraphType can become
        // non-zero, and the "0" label test at the end relies on the others staying 0.
        int Max_Y_value = 0;
        int minus_Max_Y_value = 1;
        int Calories_Max_Y_value = 0;
        int Step_Max_Y_value = 0;
        int Sleep_Max_Y_value = 0;
        int Active_Max_Y_value = 0;
        int HR_Max_Y_value = 0;


        // Slot counting: an entry with TimeZone t asks for t + 2 slots in its day, so its bar
        // lands in the last of them, slot t + 1 (see timeoffset below). For example, entries on
        // bar 2 with TimeZone 0 and 1 give count[2] = 3. A sum that does not exceed the current
        // count, including any negative one, changes nothing, and a bar index outside 0..6 throws.
        if (GraphType == 0) {
            for (int i = 0; i < Weekly_Graph_Distance.size(); i++) {
                int TimeZone = (Integer) Weekly_Graph_Distance.get(i).get("Report_Data_TimeZone") + 2;
                int bar = (Integer) Weekly_Graph_Distance.get(i).get("Report_Data_Bar");
                if (TimeZone >= 0) {
                    if (TimeZone > count[bar])
                        count[bar] = TimeZone;
                }

            }
        }else if (GraphType == 1) {
            // The same counting is repeated for each type, so only the selected list shapes the
            // layout.
            for (int i = 0; i < Weekly_Graph_Calories.size(); i++) {
                int TimeZone = (Integer) Weekly_Graph_Calories.get(i).get("Report_Data_TimeZone") + 2;
                int bar = (Integer) Weekly_Graph_Calories.get(i).get("Report_Data_Bar");
                if (TimeZone >= 0) {
                    if (TimeZone > count[bar])
                        count[bar] = TimeZone;
                }
            }
        }else if (GraphType == 2) {
            for (int i = 0; i < Weekly_Graph_Step.size(); i++) {
                int TimeZone = (Integer) Weekly_Graph_Step.get(i).get("Report_Data_TimeZone") + 2;
                int bar = (Integer) Weekly_Graph_Step.get(i).get("Report_Data_Bar");
                if (TimeZone >= 0) {
                    if (TimeZone > count[bar])
                        count[bar] = TimeZone;
                }
            }
        }else if (GraphType == 3) {
            for (int i = 0; i < Weekly_Graph_Sleep.size(); i++) {
                int TimeZone = (Integer) Weekly_Graph_Sleep.get(i).get("Report_Data_TimeZone") + 2;
                int bar = (Integer) Weekly_Graph_Sleep.get(i).get("Report_Data_Bar");
                if (TimeZone >= 0) {
                    if (TimeZone > count[bar])
                        count[bar] = TimeZone;
                }
            }
        }else if (GraphType == 4) {
            for (int i = 0; i < Weekly_Graph_Active.size(); i++) {
                int TimeZone = (Integer) Weekly_Graph_Active.get(i).get("Report_Data_TimeZone") + 2;
                int bar = (Integer) Weekly_Graph_Active.get(i).get("Report_Data_Bar");
                if (TimeZone >= 0) {
                    if (TimeZone > count[bar])
                        count[bar] = TimeZone;
                }
            }
        }else if (GraphType == 5) {
            for (int i = 0; i < Weekly_Graph_HR.size(); i++) {
                int TimeZone = (Integer) Weekly_Graph_HR.get(i).get("Report_Data_TimeZone") + 2;
                int bar = (Integer) Weekly_Graph_HR.get(i).get("Report_Data_Bar");
                if (TimeZone >= 0) {
                    if (TimeZone > count[bar])
                        count[bar] = TimeZone;
                }
            }
        }

        // This one Paint is reused for everything, and its color, style and text size change as
        // drawing goes on, so the order of the setter calls below matters.
        Paint p = new Paint();
        p.setFlags(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.FILL);
        SimpleDateFormat sdf1;
        // sdf2 gives the short weekday name in the default locale; db_sdf is used only to save and
        // restore DataDate.
        if (isDDMM_setting){
            sdf1 = new SimpleDateFormat("d/M");
        }else
            sdf1 = new SimpleDateFormat("M/d");

        SimpleDateFormat sdf2 = new SimpleDateFormat("EEE");
        SimpleDateFormat db_sdf = new SimpleDateFormat("yyyy-MM-dd");

        // Saves the start date as text so it can be restored after the loop below has moved
        // DataDate forward seven days.
        String temp = db_sdf.format(DataDate.getTime());

        // Slot width is a ninth of the screen width: 1080 px gives 120. With x0 = ScreenWidth / 12
        // * 4 / 3 (also 120 for 1080), the labels of slot k start at x0 + k * step.
        int step = ScreenWidth / 9;

        // value counts slots across all days and ends as the total slot count. text_offset ends as
        // half the width of the last weekday name and is reused below as the bar width and the
        // heart-rate point diameter.
        int value = 0;
        int text_offset = 10;
        for (int i = 0; i < size; i++) {
            // Label text is a 25th of the view height. This size is still set when the tag values
            // are drawn later, except for sleep, which sets its own size.
            p.setTextSize(getHeight() / 25);
            // Sundays are drawn in red, other days in black.
            if (DataDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                p.setColor(Color.rgb(242, 5, 76));
            } else {
                p.setColor(Color.rgb(0, 0, 0));
            }
            // Every slot of a day repeats that day's weekday and date labels, so a day with three
            // slots shows its labels three times.
            for (int j = 0; j < count[i]; j++) {
                text_offset = (int) p.measureText(sdf2.format(DataDate.getTime()), 0, sdf2.format(DataDate.getTime()).length()) / 2;
                // A label is drawn only when its center, x0 + value * step + text_offset, lies
                // right of the y-axis at Offset + ScreenWidth / 12, so a larger Offset hides more
                // labels on the left.
                if (Offset + ScreenWidth / 12 < ScreenWidth / 12 * 4 / 3 + text_offset + value * step) {
                    // The weekday sits a 12th of the height above the bottom and the date below
                    // it, a 25th above the bottom.
                    canvas.drawText(sdf2.format(DataDate.getTime()), ScreenWidth / 12 * 4 / 3 + value * step, getHeight() - getHeight() / 12, p);
                    canvas.drawText(sdf1.format(DataDate.getTime()), ScreenWidth / 12 * 4 / 3 + value * step, getHeight() - getHeight() / 25, p);
                }
                value++;
            }
            // Moves to the next day; the start date is restored once the grid is drawn.
            DataDate.add(Calendar.DAY_OF_YEAR, 1);
        }

        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.rgb(138, 146, 181));

        // Plot area: the top is at height / 12 (written H * 5 / 60), followed by four bands of div
        // that together fill four fifths of the height, less rounding. For a 1200 px view the top
        // is 100, div is 240 and the baseline is 1060.
        int div = (getHeight() - getHeight() / 5) / 4;
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 3; j++) {
                // Horizontal grid lines run from the moved axis to one step past the last slot.
                canvas.drawLine(ScreenWidth / 12 + Offset, (getHeight() * 5 / 60 + i * div), step * (value + 1),
                        (getHeight() * 5 / 60 + i * div), p);
            }
        }
        // The left axis is drawn three times one pixel apart, which makes a 3 px line that moves
        // with Offset.
        for (int i = 0; i < 3; i++) {
            canvas.drawLine(ScreenWidth / 12 +i+Offset, getHeight() * 5 / 60, ScreenWidth / 12+i+Offset, getHeight() * 5 / 60 + div * 4, p);
        }
        // The right border sits one step after the last slot and does not move with Offset.
        for (int i = 0; i < 3; i++) {
            canvas.drawLine(step * (value + 1), getHeight() * 5 / 60,step * (value + 1), getHeight() * 5 / 60 + div * 4, p);
        }
        // E.g. 8 slots with step 120 give 1080.
        Max_X_Value = step*(value+1);
        try {
            // Rewinds DataDate to the saved start date so the next draw begins on the same day.
            // The time of day becomes midnight, and a parse failure is silently ignored.
            DataDate.setTime(db_sdf.parse(temp));
        }catch (Exception e)
        {
        }


        // Fill color for the bars of every bar type.
        p.setColor(Color.rgb(238, 130, 21));
        p.setStyle(Paint.Style.FILL);



        // Distance: values are shown divided by 100 with two decimals. The scale maximum rounds up
        // to a multiple of 20 below 1000 and to a multiple of 100 otherwise, e.g. 950 becomes 960
        // and 1234 becomes 1300.
        if(GraphType == 0 && Weekly_Graph_Distance.size() > 0) {
            for(int i = 0; i < Weekly_Graph_Distance.size(); i++) {
                // The maximum starts at 0, so negative values never raise it.
                if((int)Weekly_Graph_Distance.get(i).get("Report_Data_Bar_Value") >= Max_Y_value)
                    Max_Y_value = (int)Weekly_Graph_Distance.get(i).get("Report_Data_Bar_Value");
            }

            if(Max_Y_value < 1000) {
                // A value that is already a multiple of 20 is kept; otherwise the remainder is
                // dropped and 20 added.
                if(Max_Y_value % 20 == 0)
                    Max_Y_value = Max_Y_value - (Max_Y_value % 20);
                else
                    Max_Y_value = Max_Y_value - (Max_Y_value % 20) + 20;
            }
            else {
                if(Max_Y_value % 100 == 0)
                    Max_Y_value = Max_Y_value - (Max_Y_value % 100);
                else
                    Max_Y_value = Max_Y_value - (Max_Y_value % 100) + 100;
            }
            // A zero maximum (no positive value) skips the bars, the tag and the value labels, so
            // there is never a division by it; the "0" label at the end covers that case.
            if(Max_Y_value != 0) {
                for(int i = 0; i < Weekly_Graph_Distance.size(); i++) {
                    int tmp_value = (int)Weekly_Graph_Distance.get(i).get("Report_Data_Bar_Value");
                    int bar = (int)Weekly_Graph_Distance.get(i).get("Report_Data_Bar");
                    int timeoffset = (int)Weekly_Graph_Distance.get(i).get("Report_Data_TimeZone") + 1;
                    // offset is the first slot of this entry's day, the sum of the slot counts of
                    // all earlier days, and timeoffset picks the slot inside it. With count {1, 3,
                    // ...}, bar 1 and TimeZone 1, the slot is 1 + 2 = 3.
                    int offset = 0;
                    for(int j = 0; j < bar; j++)
                        offset += count[j];
                    // The bar is text_offset wide, centered on the slot's label center x0 +
                    // text_offset + step * slot. Its height is value / max of the four bands:
                    // value 480 with max 960 and div 240 rises 480 px above the baseline.
                    Rect rect = new Rect(ScreenWidth / 12 * 4 / 3 + text_offset + step * (offset + timeoffset) - (text_offset / 2),
                            getHeight() * 5 / 60 + div * 4 - div * 4 * tmp_value / Max_Y_value,
                            ScreenWidth / 12 * 4 / 3 + text_offset + step * (offset + timeoffset) + (text_offset / 2),
                            getHeight() * 5 / 60 + div * 4);
                    // Bars whose center is not right of the moved axis are neither drawn nor
                    // hit-tested.
                    if (Offset + ScreenWidth / 12  < ScreenWidth / 12 * 4 / 3 + text_offset + step * (offset + timeoffset)) {
                        canvas.drawRect(rect, p);

                        // Hit test against the bar rectangle. The loop keeps going, so when
                        // several bars contain the touch point, the last one in list order wins.
                        if(ViewTouch[0] >= ScreenWidth / 12 * 4 / 3 + text_offset + step * (offset + timeoffset) -(text_offset / 2) &&
                                ViewTouch[0] <= ScreenWidth / 12 * 4 / 3 + text_offset + step * (offset + timeoffset) +(text_offset / 2) &&
                                ViewTouch[1] >= getHeight() * 5 / 60 + div * 4 - div * 4 * tmp_value / Max_Y_value &&
                                ViewTouch[1] <= getHeight() * 5 / 60 + div * 4) {
                            ViewTouch[2] = tmp_value;
                            ViewTouch[3] = ScreenWidth / 12 * 4 / 3 + text_offset + step * (offset + timeoffset);
                            // The tag's top is 120 px, the tag bitmap's height, above the bar top,
                            // clamped to no less than 75.
                            ViewTouch[4] = getHeight() * 5 / 60 + div * 4 - div * 4 * tmp_value / Max_Y_value - 120;
                            if(ViewTouch[4] <= 75)
                                ViewTouch[4] = 75;
                        }
                    }
                }
                p.setColor(Color.rgb(0, 0, 0));
                String score_size;
                // A stored value of 0 means no bar was hit, so touching a zero-height bar shows no
                // tag.
                if (ViewTouch[2] != 0) {
                    // When the bar center is within 250 px of the view's right edge, the mirrored
                    // tag is drawn to its left, shifted by the tag's 150 px width; otherwise the
                    // tag starts at the center.
                    if (ViewTouch[3] + 250 > getWidth()) {
                        Bitmap bitmap = getTouchBitmap();
                        bitmap = flipImage(bitmap, WristBand_history_Week.FLIP_HORIZONTAL);
                        canvas.drawBitmap(bitmap, (float) ViewTouch[3] - 150, (float) ViewTouch[4], null);
                        // ViewTouch[2] is a double, so dividing by 100 keeps the fraction: 1234
                        // shows as 12.34.
                        score_size = String.format(Locale.US, "%.2f", ViewTouch[2] / 100);
                        canvas.drawText(score_size, (float) ViewTouch[3] - 150 + 20, (float) ViewTouch[4] + 65, p);
                    }
                    else {
                        Bitmap bitmap = getTouchBitmap();
                        canvas.drawBitmap(bitmap, (float) ViewTouch[3], (float) ViewTouch[4], null);
                        score_size = String.format(Locale.US, "%.2f", ViewTouch[2] / 100);
                        canvas.drawText(score_size, (float) ViewTouch[3] + 20, (float) ViewTouch[4] + 65, p);
                    }
                }
                // Labels for the top four grid lines, from the top: max, 3/4, 1/2 and 1/4, each
                // integer-divided before the division by 100.0. Max 1300 gives 13.00, 9.75, 6.50
                // and 3.25, and the baseline gets no label.
                String[] str_unit = {String.format(Locale.US, "%.2f", (Max_Y_value) / 100.0),
                        String.format(Locale.US, "%.2f", (Max_Y_value *3/ 4) / 100.0),
                        String.format(Locale.US, "%.2f", (Max_Y_value / 2) / 100.0),
                        String.format(Locale.US, "%.2f", (Max_Y_value / 4) / 100.0)
                };
                // Axis labels use a smaller text size, a 36th of the height.
                p.setTextSize((float) (getHeight() / 36));
                for (int i = 0; i < str_unit.length; i++) {
                    int length = (int) p.measureText(str_unit[i], 0, str_unit[i].length());
                    // The label ends a fifth of its own width to the left of the axis, and a 74th
                    // of the height below the grid line it belongs to.
                    canvas.drawText(str_unit[i], ScreenWidth / 12 + Offset - ((int) (length * 1.2)), getHeight() * 5 / 60 + getHeight() / 74 + i * div, p);
                }
            }
        }

        // Calories: the scale is at least 1000. Up to 10000 it rounds up to a multiple of 200 and
        // above that to a multiple of 1000, e.g. 1530 becomes 1600 and 12345 becomes 13000.
        if(GraphType == 1 && Weekly_Graph_Calories.size() > 0) {
            for(int i = 0; i < Weekly_Graph_Calories.size(); i++) {
                if((int)Weekly_Graph_Calories.get(i).get("Report_Data_Bar_Value") >= Calories_Max_Y_value)
                    Calories_Max_Y_value = (int)Weekly_Graph_Calories.get(i).get("Report_Data_Bar_Value");
            }

            if(Calories_Max_Y_value < 1000)
                Calories_Max_Y_value = 1000;
            else {
                if (Calories_Max_Y_value < 10000) {
                    if(Calories_Max_Y_value % 200 == 0)
                        Calories_Max_Y_value = Calories_Max_Y_value - (Calories_Max_Y_value % 200);
                    else
                        Calories_Max_Y_value = Calories_Max_Y_value - (Calories_Max_Y_value % 200) + 200;
                } else {
                    if(Calories_Max_Y_value % 1000 == 0)
                        Calories_Max_Y_value = Calories_Max_Y_value - (Calories_Max_Y_value % 1000);
                    else
                        Calories_Max_Y_value = Calories_Max_Y_value - (Calories_Max_Y_value % 1000) + 1000;
                }
            }

            // Cannot be 0 here because the scale is at least 1000, so a non-empty calories list
            // never gets the "0" label.
            if(Calories_Max_Y_value != 0) {
                for(int i = 0; i < Weekly_Graph_Calories.size(); i++) {
                    int tmp_value = (int)Weekly_Graph_Calories.get(i).get("Report_Data_Bar_Value");
                    int bar = (int)Weekly_Graph_Calories.get(i).get("Report_Data_Bar");
                    int timeoffset = (int)Weekly_Graph_Calories.get(i).get("Report_Data_TimeZone") + 1;
                    int offset = 0;
                    for(int j = 0; j < bar; j++)
                        offset += count[j];
                    Rect rect = new Rect(ScreenWidth / 12 * 4 / 3 + text_offset + step * (offset + timeoffset) - (text_offset / 2),
                            getHeight() * 5 / 60 + div * 4 - div * 4 * tmp_value / Calories_Max_Y_value,
                            ScreenWidth / 12 * 4 / 3 + text_offset + step * (offset + timeoffset) + (text_offset / 2),
                            getHeight() * 5 / 60 + div * 4);
                    if (Offset + ScreenWidth / 12  < ScreenWidth / 12 * 4 / 3 + text_offset + step * (offset + timeoffset)) {
                        canvas.drawRect(rect, p);

                        if(ViewTouch[0] >= ScreenWidth / 12 * 4 / 3 + text_offset + step * (offset + timeoffset) -(text_offset / 2) &&
                                ViewTouch[0] <= ScreenWidth / 12 * 4 / 3 + text_offset + step * (offset + timeoffset) +(text_offset / 2) &&
                                ViewTouch[1] >= getHeight() * 5 / 60 + div * 4 - div * 4 * tmp_value / Calories_Max_Y_value &&
                                ViewTouch[1] <= getHeight() * 5 / 60 + div * 4) {
                            ViewTouch[2] = tmp_value;
                            ViewTouch[3] = ScreenWidth / 12 * 4 / 3 + text_offset + step * (offset + timeoffset);
                            ViewTouch[4] = getHeight() * 5 / 60 + div * 4 - div * 4 * tmp_value / Calories_Max_Y_value - 120;
                            if(ViewTouch[4] <= 75)
                                ViewTouch[4] = 75;
                        }
                    }
                }
                p.setColor(Color.rgb(0, 0, 0));

                if (ViewTouch[2] != 0) {
                    if (ViewTouch[3] + 250 > getWidth()) {
                        Bitmap bitmap = getTouchBitmap();
                        bitmap = flipImage(bitmap, WristBand_history_Week.FLIP_HORIZONTAL);
                        canvas.drawBitmap(bitmap, (float) ViewTouch[3] - 150, (float) ViewTouch[4], null);
                        // Calorie, step and active tags show whole numbers, without the division
                        // by 100 used for distance.
                        canvas.drawText(String.valueOf((int) ViewTouch[2]), (float) ViewTouch[3] - 150 + 20, (float) ViewTouch[4] + 65, p);
                    }
                    else {
                        Bitmap bitmap = getTouchBitmap();
                        canvas.drawBitmap(bitmap, (float) ViewTouch[3], (float) ViewTouch[4], null);
                        canvas.drawText(String.valueOf((int) ViewTouch[2]), (float) ViewTouch[3] + 20, (float) ViewTouch[4] + 65, p);
                    }
                }
                // Integer labels: a scale of 1000 gives 1000, 750, 500 and 250.
                String[] str_unit = {String.valueOf(Calories_Max_Y_value),
                        String.valueOf(Calories_Max_Y_value * 3 / 4),
                        String.valueOf(Calories_Max_Y_value / 2),
                        String.valueOf(Calories_Max_Y_value / 4)
                };
                p.setTextSize((float) (getHeight() / 36));
                for (int i = 0; i < str_unit.length; i++) {
                    int length = (int) p.measureText(str_unit[i], 0, str_unit[i].length());
                    canvas.drawText(str_unit[i], ScreenWidth / 12 + Offset - ((int) (length * 1.2)), getHeight() * 5 / 60 + getHeight() / 74 + i * div, p);
                }
            }
        }

        // Steps: a maximum of 8350 becomes 8400 and 12345 becomes 13000. A list of zeros keeps 0
        // and draws no bars.
        if(GraphType == 2 && Weekly_Graph_Step.size() > 0) {

            for(int i = 0; i < Weekly_Graph_Step.size(); i++) {
                if((int)Weekly_Graph_Step.get(i).get("Report_Data_Bar_Value") >= Step_Max_Y_value)
                    Step_Max_Y_value = (int)Weekly_Graph_Step.get(i).get("Report_Data_Bar_Value");
            }

            if (Step_Max_Y_value < 10000){
                if(Step_Max_Y_value % 200 == 0)
                    Step_Max_Y_value = Step_Max_Y_value - (Step_Max_Y_value % 200);
                else
                    Step_Max_Y_value = Step_Max_Y_value - (Step_Max_Y_value % 200) + 200;
            } else {
                if(Step_Max_Y_value % 1000 == 0)
                    Step_Max_Y_value = Step_Max_Y_value - (Step_Max_Y_value % 1000);
                else
                    Step_Max_Y_value = Step_Max_Y_value - (Step_Max_Y_value % 1000) + 1000;
            }
            if(Step_Max_Y_value != 0) {
                for(int i = 0; i < Weekly_Graph_Step.size(); i++) {
                    int tmp_value = (int)Weekly_Graph_Step.get(i).get("Report_Data_Bar_Value");
                    int bar = (int)Weekly_Graph_Step.get(i).get("Report_Data_Bar");
                    int timeoffset = (int)Weekly_Graph_Step.get(i).get("Report_Data_TimeZone") + 1;
                    int offset = 0;
                    for(int j = 0; j < bar; j++)
                        offset += count[j];
                    Rect rect = new Rect(ScreenWidth / 12 * 4 / 3 + text_offset + step * (offset + timeoffset) - (text_offset / 2),
                            getHeight() * 5 / 60 + div * 4 - div * 4 * tmp_value / Step_Max_Y_value,
                            ScreenWidth / 12 * 4 / 3 + text_offset + step * (offset + timeoffset) + (text_offset / 2),
                            getHeight() * 5 / 60 + div * 4);
                    if (Offset + ScreenWidth / 12  < ScreenWidth / 12 * 4 / 3 + text_offset + step * (offset + timeoffset)) {
                        canvas.drawRect(rect, p);

                        if(ViewTouch[0] >= ScreenWidth / 12 * 4 / 3 + text_offset + step * (offset + timeoffset) -(text_offset / 2) &&
                                ViewTouch[0] <= ScreenWidth / 12 * 4 / 3 + text_offset + step * (offset + timeoffset) +(text_offset / 2) &&
                                ViewTouch[1] >= getHeight() * 5 / 60 + div * 4 - div * 4 * tmp_value / Step_Max_Y_value &&
                                ViewTouch[1] <= getHeight() * 5 / 60 + div * 4) {
                            ViewTouch[2] = tmp_value;
                            ViewTouch[3] = ScreenWidth / 12 * 4 / 3 + text_offset + step * (offset + timeoffset);
                            ViewTouch[4] = getHeight() * 5 / 60 + div * 4 - div * 4 * tmp_value / Step_Max_Y_value - 120;
                            if(ViewTouch[4] <= 75)
                                ViewTouch[4] = 75;
                        }
                    }
                }
                p.setColor(Color.rgb(0, 0, 0));

                if (ViewTouch[2] != 0) {
                    if (ViewTouch[3] + 250 > getWidth()) {
                        Bitmap bitmap = getTouchBitmap();
                        bitmap = flipImage(bitmap, WristBand_history_Week.FLIP_HORIZONTAL);
                        canvas.drawBitmap(bitmap, (float) ViewTouch[3] - 150, (float) ViewTouch[4], null);
                        canvas.drawText(String.valueOf((int) ViewTouch[2]), (float) ViewTouch[3] - 150 + 20, (float) ViewTouch[4] + 65, p);
                    }
                    else {
                        Bitmap bitmap = getTouchBitmap();
                        canvas.drawBitmap(bitmap, (float) ViewTouch[3], (float) ViewTouch[4], null);
                        canvas.drawText(String.valueOf((int) ViewTouch[2]), (float) ViewTouch[3] + 20, (float) ViewTouch[4] + 65, p);
                    }
                }
                String[] str_unit = {String.valueOf(Step_Max_Y_value),
                        String.valueOf(Step_Max_Y_value * 3 / 4),
                        String.valueOf(Step_Max_Y_value / 2),
                        String.valueOf(Step_Max_Y_value / 4)
                };
                p.setTextSize((float) (getHeight() / 36));
                for (int i = 0; i < str_unit.length; i++) {
                    int length = (int) p.measureText(str_unit[i], 0, str_unit[i].length());
                    canvas.drawText(str_unit[i], ScreenWidth / 12 + Offset - ((int) (length * 1.2)), getHeight() * 5 / 60 + getHeight() / 74 + i * div, p);
                }
            }
        }

        // Sleep: the scale snaps to the bands 480, 720, 960, 1200 or 1440 according to the largest
        // value, e.g. 700 selects 720, and values over 1440 still use 1440. The scale is never 0,
        // so the bars are always processed.
        if(GraphType == 3 && Weekly_Graph_Sleep.size() > 0) {
            for (int i = 0; i < Weekly_Graph_Sleep.size(); i++) {
                if ((int) Weekly_Graph_Sleep.get(i).get("Report_Data_Bar_Value") >= Sleep_Max_Y_value)
                    Sleep_Max_Y_value = (int) Weekly_Graph_Sleep.get(i).get("Report_Data_Bar_Value");
            }
            if (Sleep_Max_Y_value > 1200) {
                Sleep_Max_Y_value = 1440;
            } else if (Sleep_Max_Y_value > 960) {
                Sleep_Max_Y_value = 1200;
            } else if (Sleep_Max_Y_value > 720) {
                Sleep_Max_Y_value = 960;
            } else if (Sleep_Max_Y_value > 480) {
                Sleep_Max_Y_value = 720;
            } else
                Sleep_Max_Y_value = 480;
            if(Sleep_Max_Y_value != 0) {
                for (int i = 0; i < Weekly_Graph_Sleep.size(); i++) {
                    int tmp_value = (int) Weekly_Graph_Sleep.get(i).get("Report_Data_Bar_Value");
                    int bar = (int) Weekly_Graph_Sleep.get(i).get("Report_Data_Bar");
                    int timeoffset = (int) Weekly_Graph_Sleep.get(i).get("Report_Data_TimeZone") + 1;
                    int offset = 0;
                    for (int j = 0; j < bar; j++)
                        offset += count[j];

                    // Unlike the other types, the Rect is built only for bars that pass the axis
                    // check; the position and the hit test are the same.
                    if (Offset + ScreenWidth / 12  < ScreenWidth / 12 * 4 / 3 + text_offset + step * (offset + timeoffset)) {
                        Rect rect = new Rect(ScreenWidth / 12 * 4 / 3 + text_offset + step * (offset + timeoffset) - (text_offset / 2),
                                getHeight() * 5 / 60 + div * 4 - div * 4 * tmp_value / Sleep_Max_Y_value,
                                ScreenWidth / 12 * 4 / 3 + text_offset + step * (offset + timeoffset) + (text_offset / 2),
                                getHeight() * 5 / 60 + div * 4);
                        canvas.drawRect(rect, p);

                        if (ViewTouch[0] >= ScreenWidth / 12 * 4 / 3 + text_offset + step * (offset + timeoffset) - (text_offset / 2) &&
                                ViewTouch[0] <= ScreenWidth / 12 * 4 / 3 + text_offset + step * (offset + timeoffset) + (text_offset / 2) &&
                                ViewTouch[1] >= getHeight() * 5 / 60 + div * 4 - div * 4 * tmp_value / Sleep_Max_Y_value &&
                                ViewTouch[1] <= getHeight() * 5 / 60 + div * 4) {
                            ViewTouch[2] = tmp_value;
                            ViewTouch[3] = ScreenWidth / 12 * 4 / 3 + text_offset + step * (offset + timeoffset);
                            ViewTouch[4] = getHeight() * 5 / 60 + div * 4 - div * 4 * tmp_value / Sleep_Max_Y_value - 120;
                            if (ViewTouch[4] <= 75)
                                ViewTouch[4] = 75;
                        }
                    }
                }
                p.setColor(Color.rgb(0, 0, 0));
                if (ViewTouch[2] != 0) {
                    if (ViewTouch[3] + 250 > getWidth()) {
                        Bitmap bitmap = getTouchBitmap();
                        bitmap = flipImage(bitmap, WristBand_history_Week.FLIP_HORIZONTAL);
                        canvas.drawBitmap(bitmap, (float) ViewTouch[3] - 150, (float) ViewTouch[4], null);
                        // Tag text in hours and minutes: 135 gives "2h15m" and 45 gives "45m".
                        // Text with hours is drawn at 35 px and text with minutes only at 45 px.
                        String score_string = ((int) ViewTouch[2] / 60 > 0 ? ((int) ViewTouch[2] / 60 + "h") : "") + ((int) ViewTouch[2] % 60) + "m";
                        if ((int) ViewTouch[2] / 60 > 0) {
                            p.setTextSize(35);
                        } else
                            p.setTextSize(45);
                        // Text in the mirrored tag starts 10 px in, in the normal tag 20 px in.
                        canvas.drawText(score_string, (float) ViewTouch[3] - 150 + 10, (float) ViewTouch[4] + 65, p);
                    } else {
                        Bitmap bitmap = getTouchBitmap();
                        canvas.drawBitmap(bitmap, (float) ViewTouch[3], (float) ViewTouch[4], null);
                        String score_string = ((int) ViewTouch[2] / 60 > 0 ? ((int) ViewTouch[2] / 60 + "h") : "") + ((int) ViewTouch[2] % 60) + "m";
                        if ((int) ViewTouch[2] / 60 > 0) {
                            p.setTextSize(35);
                        } else
                            p.setTextSize(45);
                        canvas.drawText(score_string, (float) ViewTouch[3] + 20, (float) ViewTouch[4] + 65, p);

                    }
                }
                // Axis labels in whole hours by integer division: 1440 gives 24, 18, 12 and 6, and
                // 720 gives 12, 9, 6 and 3.
                String[] str_unit = {String.valueOf(Sleep_Max_Y_value / 60),
                        String.valueOf(Sleep_Max_Y_value / 60 * 3 / 4),
                        String.valueOf(Sleep_Max_Y_value / 60 / 2),
                        String.valueOf(Sleep_Max_Y_value / 60 / 4)

                };
                p.setTextSize((float) (getHeight() / 36));
                for (int i = 0; i < str_unit.length; i++) {
                    int length = (int) p.measureText(str_unit[i], 0, str_unit[i].length());
                    canvas.drawText(str_unit[i], ScreenWidth / 12 + Offset - ((int) (length * 1.2)), getHeight() * 5 / 60 + getHeight() / 74 + i * div, p);
                }
            }
        }

        // Active: the scale rounds up to the next multiple of 10, e.g. 47 becomes 50. A list of
        // zeros keeps 0 and skips drawing.
        if(GraphType == 4 && Weekly_Graph_Active.size() > 0) {
            for(int i = 0; i < Weekly_Graph_Active.size(); i++) {
                if((int)Weekly_Graph_Active.get(i).get("Report_Data_Bar_Value") >= Active_Max_Y_value)
                    Active_Max_Y_value = (int)Weekly_Graph_Active.get(i).get("Report_Data_Bar_Value");
            }

            if(Active_Max_Y_value%10 == 0)
                Active_Max_Y_value = Active_Max_Y_value - (Active_Max_Y_value%10);
            else
                Active_Max_Y_value = Active_Max_Y_value - (Active_Max_Y_value%10) + 10;
            if(Active_Max_Y_value != 0) {
                for (int i = 0; i < Weekly_Graph_Active.size(); i++) {
                    int tmp_value = (int) Weekly_Graph_Active.get(i).get("Report_Data_Bar_Value");
                    int bar = (int) Weekly_Graph_Active.get(i).get("Report_Data_Bar");
                    int timeoffset = (int) Weekly_Graph_Active.get(i).get("Report_Data_TimeZone") + 1;
                    int offset = 0;
                    for (int j = 0; j < bar; j++)
                        offset += count[j];

                    Rect rect = new Rect(ScreenWidth / 12 * 4 / 3 + text_offset + step * (offset + timeoffset) - (text_offset / 2),
                            getHeight() * 5 / 60 + div * 4 - div * 4 * tmp_value / Active_Max_Y_value,
                            ScreenWidth / 12 * 4 / 3 + text_offset + step * (offset + timeoffset) + (text_offset / 2),
                            getHeight() * 5 / 60 + div * 4);
                    if (Offset + ScreenWidth / 12  < ScreenWidth / 12 * 4 / 3 + text_offset + step * (offset + timeoffset)) {
                        canvas.drawRect(rect, p);

                        if (ViewTouch[0] >= ScreenWidth / 12 * 4 / 3 + text_offset + step * (offset + timeoffset) - (text_offset / 2) &&
                                ViewTouch[0] <= ScreenWidth / 12 * 4 / 3 + text_offset + step * (offset + timeoffset) + (text_offset / 2) &&
                                ViewTouch[1] >= getHeight() * 5 / 60 + div * 4 - div * 4 * tmp_value / Active_Max_Y_value &&
                                ViewTouch[1] <= getHeight() * 5 / 60 + div * 4) {
                            ViewTouch[2] = tmp_value;
                            ViewTouch[3] = ScreenWidth / 12 * 4 / 3 + text_offset + step * (offset + timeoffset);
                            ViewTouch[4] = getHeight() * 5 / 60 + div * 4 - div * 4 * tmp_value / Active_Max_Y_value - 120;
                            if (ViewTouch[4] <= 75)
                                ViewTouch[4] = 75;
                        }
                    }
                }
                p.setColor(Color.rgb(0, 0, 0));

                if (ViewTouch[2] != 0) {
                    if (ViewTouch[3] + 250 > getWidth()) {
                        Bitmap bitmap = getTouchBitmap();
                        bitmap = flipImage(bitmap, WristBand_history_Week.FLIP_HORIZONTAL);
                        canvas.drawBitmap(bitmap, (float) ViewTouch[3] - 150, (float) ViewTouch[4], null);
                        canvas.drawText(String.valueOf((int) ViewTouch[2]), (float) ViewTouch[3] - 150 + 20, (float) ViewTouch[4] + 65, p);
                    }
                    else {
                        Bitmap bitmap = getTouchBitmap();
                        canvas.drawBitmap(bitmap, (float) ViewTouch[3], (float) ViewTouch[4], null);
                        canvas.drawText(String.valueOf((int) ViewTouch[2]), (float) ViewTouch[3] + 20, (float) ViewTouch[4] + 65, p);
                    }
                }
                String[] str_unit = {String.valueOf(Active_Max_Y_value),
                        String.valueOf(Active_Max_Y_value * 3 / 4),
                        String.valueOf(Active_Max_Y_value / 2),
                        String.valueOf(Active_Max_Y_value / 4)
                };
                p.setTextSize((float) (getHeight() / 36));
                for (int i = 0; i < str_unit.length; i++) {
                    int length = (int) p.measureText(str_unit[i], 0, str_unit[i].length());
                    canvas.drawText(str_unit[i], ScreenWidth / 12 + Offset - ((int) (length * 1.2)), getHeight() * 5 / 60 + getHeight() / 74 + i * div, p);
                }
            }
        }
        // Heart rate: the same multiple-of-10 scale, but the entries are plotted as red points
        // joined by lines in list order, with no axis check and no touch tag.
        if(GraphType == 5 && Weekly_Graph_HR.size() > 0) {
            for(int i = 0; i < Weekly_Graph_HR.size(); i++) {
                if((int)Weekly_Graph_HR.get(i).get("Report_Data_Bar_Value") >= HR_Max_Y_value)
                    HR_Max_Y_value = (int)Weekly_Graph_HR.get(i).get("Report_Data_Bar_Value");
            }

            if(HR_Max_Y_value%10 == 0)
                HR_Max_Y_value = HR_Max_Y_value - (HR_Max_Y_value%10);
            else
                HR_Max_Y_value = HR_Max_Y_value - (HR_Max_Y_value%10) + 10;
            if(HR_Max_Y_value != 0) {
                // temp_x and temp_y hold the previous plotted point, and (0, 0) means there is
                // none, which breaks the line after a zero value.
                int temp_x = 0;
                int temp_y = 0;
                p.setColor(Color.rgb(255, 0, 0));
                for(int i = 0; i < Weekly_Graph_HR.size(); i++) {
                    int tmp_value = (int)Weekly_Graph_HR.get(i).get("Report_Data_Bar_Value");
                    int bar = (int)Weekly_Graph_HR.get(i).get("Report_Data_Bar");
                    int timeoffset = (int)Weekly_Graph_HR.get(i).get("Report_Data_TimeZone") + 1;
                    Log.d("DebugMessage", "Week Data: " + tmp_value + "|" + bar);
                    int offset = 0;
                    for(int j = 0; j < bar; j++)
                        offset += count[j];
                    // Unlike the bar types, the slot index is folded into offset here.
                    offset += timeoffset;
                    // The segment runs from the previous positive point to this entry's position
                    // even when this value is 0, which draws a drop to the baseline before the
                    // chain is reset.
                    if (temp_x != 0 && temp_y != 0) {
                        p.setStrokeWidth(3);
                        canvas.drawLine(temp_x, temp_y,
                                ScreenWidth / 12 * 4 / 3 + text_offset + step * offset,
                                getHeight() * 5 / 60 + div * 4 - div * 4 * tmp_value / HR_Max_Y_value, p);
                    }
                    if(tmp_value > 0) {
                        // The point radius is half of text_offset, so its diameter equals the bar
                        // width of the other types.
                        canvas.drawCircle(ScreenWidth / 12 * 4 / 3 + text_offset + step * offset,
                                getHeight() * 5 / 60 + div * 4 - div * 4 * tmp_value / HR_Max_Y_value,
                                text_offset / 2,
                                p);
                        temp_x = ScreenWidth / 12 * 4 / 3 + text_offset + step * offset;
                        temp_y = getHeight() * 5 / 60 + div * 4 - div * 4 * tmp_value / HR_Max_Y_value;
                    } else {
                        temp_x = 0;
                        temp_y = 0;
                    }
                }

                p.setColor(Color.rgb(0, 0, 0));

                String[] str_unit = {String.valueOf(HR_Max_Y_value),
                        String.valueOf(HR_Max_Y_value * 3 / 4),
                        String.valueOf(HR_Max_Y_value / 2),
                        String.valueOf(HR_Max_Y_value / 4)
                };
                p.setTextSize((float) (getHeight() / 36));
                for (int i = 0; i < str_unit.length; i++) {
                    int length = (int) p.measureText(str_unit[i], 0, str_unit[i].length());
                    canvas.drawText(str_unit[i], ScreenWidth / 12 + Offset - ((int) (length * 1.2)), getHeight() * 5 / 60 + getHeight() / 74 + i * div, p);
                }
            }
        }

        // No scale for the current graph: draw a single "0" label on the axis
        if(Max_Y_value == 0 && Calories_Max_Y_value == 0 && Step_Max_Y_value == 0
                && Sleep_Max_Y_value == 0 && Active_Max_Y_value == 0 && HR_Max_Y_value == 0) {
            String str_Value = "0";
            p.setColor(Color.rgb(0, 0, 0));
            p.setTextSize((float) (getHeight() / 36));
            String str_unit = str_Value;
            int length = (int) p.measureText(str_unit, 0, str_unit.length());
            // minus_Max_Y_value is still 1, so the row term is 0 and the "0" sits on the top grid
            // line rather than on the baseline.
            canvas.drawText(str_Value, ScreenWidth / 12 + Offset - ((int) (length * 1.2)), getHeight() * 5 / 60 + getHeight() / 74 + (minus_Max_Y_value-1) * div, p);
        }

        // The heading is black, a 18th of the height tall, and starts at the moved axis, so it
        // moves with Offset.
        p.setColor(Color.rgb(0, 0, 0));
        p.setTextSize(getHeight() / 18);
        // Every branch draws the same text; a GraphType outside 0..5 draws no heading.
        if(GraphType == 0)
            canvas.drawText(Title + " (" + UnitTitle + ")", ScreenWidth / 12 + Offset, getHeight() / 18, p);
        else if (GraphType ==1)
            canvas.drawText(Title + " (" + UnitTitle + ")", ScreenWidth / 12 + Offset, getHeight() / 18, p);
        else if (GraphType ==2)
            canvas.drawText(Title + " (" + UnitTitle + ")", ScreenWidth / 12 + Offset, getHeight() / 18, p);
        else if (GraphType ==3)
            canvas.drawText(Title + " (" + UnitTitle + ")", ScreenWidth / 12 + Offset, getHeight() / 18, p);
        else if (GraphType ==4)
            canvas.drawText(Title + " (" + UnitTitle + ")", ScreenWidth / 12 + Offset, getHeight() / 18, p);
        else if (GraphType ==5)
            canvas.drawText(Title + " (" + UnitTitle + ")", ScreenWidth / 12 + Offset, getHeight() / 18, p);
    }

    /**
     * Read only in onDraw; call UiUpdate to apply the change.
     */
    public void set_isDDMM_setting(boolean setting){
        isDDMM_setting = setting;
    }
}
