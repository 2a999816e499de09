/*
 * Provides a compound time-picker view. Its plus and minus buttons step an hour, a minute and, in
 * some layouts, a second value with wrap-around, and they report each change to one registered
 * listener. When inflation finishes, two stored preferences pick one of four layouts and the
 * matching setup routine. That routine finds the views, styles the buttons with an icon font, and
 * attaches click handlers to every button plus press-and-hold repeat handlers to the minute
 * buttons. Hour, Minute and Second are kept in 24-hour form and shared by every handler;
 * setHourMinute stores them and renders them as two-digit text, with AM/PM when 12-hour mode is
 * set. Held buttons step on a Timer thread and post the new values to a main-thread Handler,
 * because only that thread may touch the views.
 */
package com.gardenia.aldi_project.ulity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldi_project.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Each inflated layout is attached under this LinearLayout, so the buttons and value texts become
 * its descendants and are found with this.findViewById.
 */
public class cs_Analog_Time_Adjustment extends LinearLayout {
    /**
     * These stay null until a setup routine finds them; which of them get set depends on the
     * layout chosen in onFinishInflate.
     */
    private TextView Hour_plus;
    private TextView Hour_minus;
    private TextView Minute_plus;
    private TextView Minute_minus;
    private TextView Hour_Value;
    private TextView Minute_Value;
    /**
     * Looked up only by the two setups for the Analouge_SmartWatch_NewVersion layouts, so in the
     * other layouts these three remain null.
     */
    private TextView Second_Value;           //For New Smart watch...
    private TextView Second_plus;            //For New Smart watch...
    private TextView Second_minus;           //For New Smart watch...
    /**
     * Found only in the 12-hour layouts; setHourMinute writes it only on its 12-hour branch, which
     * is the branch used with those layouts.
     */
    private TextView AmPm_Value;

    /**
     * Context handed to the constructor, used for the preferences, the preferences-name string and
     * the icon-font asset.
     */
    private Context cxt;
    /**
     * Current time in 24-hour form, 0 to 23, even when an AM/PM layout is shown; conversion for
     * display happens only in setHourMinute. Every handler reads and writes these fields directly.
     */
    private int Hour =0;
    private int Minute=0;
    /**
     * Stays 0 in layouts without second controls, and that 0 is what their handlers pass to the
     * listener.
     */
    private int Second=0;    //For New Smart watch...

    /**
     * Set through setOnTimeSavedListener; every step handler calls it without checking for null,
     * so it has to be set before the user can press a button.
     */
    private OnTimeChangeListener TimeChageListener;
    /**
     * One Timer shared by the minute plus and minus buttons. Null means no hold is running, and
     * the null check on ACTION_DOWN stops a second press from starting another timer while one is
     * active.
     */
    private Timer TimeCounter=null;

    /**
     * Opened in onFinishInflate and read again on every setHourMinute call, so setHourMinute must
     * not run before inflation has finished.
     */
    private SharedPreferences Prefs;


    /**
     * The only constructor takes an AttributeSet, so the view is built by layout inflation; its
     * child views are created later in onFinishInflate, not here.
     */
    public cs_Analog_Time_Adjustment(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.cxt = context;
    }

    /**
     * Runs after this view's own XML is inflated. Analouge_SmartWatch_NewVersion (default false)
     * selects the variants with second controls, and Setting_User_24_Hour (default true) selects
     * 24-hour over AM/PM. With neither key stored, the result is z_component_time_adjust with
     * setupViewItems. Each setup must follow its own inflate call because it looks up ids inside
     * the layout just added.
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // The preferences file name comes from a string resource; MODE_PRIVATE limits the file to
        // this app.
        Prefs = cxt.getSharedPreferences(cxt.getString(R.string.app_prefs_name),Context.MODE_PRIVATE);


        //For New Smart watch...
        if (Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false)) {
            if (!Prefs.getBoolean("Setting_User_24_Hour", true)) {
                // Casting getContext to Activity requires this view to be placed in an Activity
                // context; passing this as the root attaches the inflated layout as children here.
                LayoutInflater li = ((Activity) getContext()).getLayoutInflater();
                li.inflate(R.layout.z_component_time_adjust_apm_3, this);
                setupViewItems_ampm_3();
            } else {
                LayoutInflater li = ((Activity) getContext()).getLayoutInflater();
                li.inflate(R.layout.z_component_time_adjust_3, this);
                setupViewItems_3();
            }
        }
        else{
            if (!Prefs.getBoolean("Setting_User_24_Hour", true)) {
                LayoutInflater li = ((Activity) getContext()).getLayoutInflater();
                li.inflate(R.layout.z_component_time_adjust_apm, this);
                setupViewItems_ampm();
            } else {
                LayoutInflater li = ((Activity) getContext()).getLayoutInflater();
                li.inflate(R.layout.z_component_time_adjust, this);
                setupViewItems();
            }
        }
    }


    /**
     * Stores the single receiver of time changes; a later call replaces the earlier listener.
     */
    public void setOnTimeSavedListener(OnTimeChangeListener listener)
    {
        this.TimeChageListener =listener;
    }

    /**
     * Receives every step the buttons make. The hour is always 0 to 23 whatever format is shown,
     * and layouts without second controls pass 0 as the second.
     */
    public interface OnTimeChangeListener
    {
        void onTimeChange(int hour, int minute, int second);
    }

    /**
     * Wires the 24-hour layout without seconds. Each click handler steps one unit with
     * wrap-around, renders through setHourMinute and only then notifies the listener. The minute
     * buttons also get touch handlers that repeat while held.
     */
    private void setupViewItems()
    {
        Hour_plus    = (TextView) this.findViewById(R.id.component_hour_plus);
        Hour_minus   = (TextView) this.findViewById(R.id.component_hour_minus);
        Minute_plus  = (TextView) this.findViewById(R.id.component_minute_plus);
        Minute_minus = (TextView) this.findViewById(R.id.component_minute_minus);
        Hour_Value   = (TextView) this.findViewById(R.id.component_hour_value);
        Minute_Value = (TextView) this.findViewById(R.id.component_minute_value);

        // The code points set below show as icons only when drawn with this asset font, so all
        // four buttons get the typeface.
        Typeface FontAwesome = Typeface.createFromAsset(cxt.getAssets(), "fontawesome.ttf");
        Hour_plus.setTypeface(FontAwesome);
        Hour_minus.setTypeface(FontAwesome);
        Minute_plus.setTypeface(FontAwesome);
        Minute_minus.setTypeface(FontAwesome);

        Hour_plus.setText("\uf077");
        Hour_minus.setText("\uf078");
        Minute_plus.setText("\uf077");
        Minute_minus.setText("\uf078");

        // The hour steps on its own: 23 wraps to 0 and the minutes are left as they are.
        Hour_plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Hour == 23) Hour = 0;
                else Hour++;

                setHourMinute(Hour, Minute);
                TimeChageListener.onTimeChange(Hour, Minute,0);    //Old Watch added Hour, Minute Value
            }
        });

        Hour_minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Hour == 0) Hour = 23;
                else Hour--;

                setHourMinute(Hour, Minute);
                TimeChageListener.onTimeChange(Hour, Minute,0);
            }
        });

        // Minute steps carry into the hour: 05:59 plus one minute becomes 06:00, and 23:59 becomes
        // 00:00.
        Minute_plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Minute == 59)
                {
                    Minute = 0;
                    if (Hour == 23) Hour = 0;
                    else Hour++;
                }
                else Minute++;


                setHourMinute(Hour,Minute);
                TimeChageListener.onTimeChange(Hour, Minute,0);
            }
        });

        // Going down borrows from the hour: 06:00 becomes 05:59, and 00:00 becomes 23:59.
        Minute_minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Minute == 0)
                {
                    Minute = 59;
                    if (Hour == 0) Hour = 23;
                    else Hour--;
                }
                else Minute--;


                setHourMinute(Hour,Minute);
                TimeChageListener.onTimeChange(Hour, Minute, 0);
            }
        });

        // Press-and-hold repeat. The timer first fires 1000 ms after ACTION_DOWN and then every
        // 200 ms, so a 2-second hold gives six steps, at 1.0, 1.2, 1.4, 1.6, 1.8 and 2.0 s.
        // Returning false leaves the event to the view's own touch handling, so the click listener
        // above can still fire when the finger lifts.
        Minute_plus.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        if (TimeCounter==null)
                        {
                            TimeCounter = new Timer();
                            TimeCounter.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // Runs on the Timer's background thread. The fields change
                                    // here, but the TextViews are updated only through
                                    // UpdateHandler, and the listener below is called from this
                                    // thread as well.
                                    if (Minute == 59)
                                    {
                                        Minute = 0;
                                        if (Hour == 23) Hour = 0;
                                        else Hour++;
                                    }
                                    else Minute++;

                                    // The Bundle carries the values as they are at this tick; what
                                    // 0 routes them to the two-argument setHourMinute.
                                    Message msg = new Message();
                                    msg.what =0;

                                    Bundle bdl = new Bundle();
                                    bdl.putInt("Hour_set", Hour);
                                    bdl.putInt("Minute_set", Minute);
                                    msg.setData(bdl);

                                    UpdateHandler.sendMessage(msg);
                                    TimeChageListener.onTimeChange(Hour, Minute,0);
                                }
                            } , 1000, 200);
                        }

                    }
                    break;
                    // Cancelling and clearing the field lets the next ACTION_DOWN on either minute
                    // button start a fresh timer.
                    case MotionEvent.ACTION_UP:
                    {
                        TimeCounter.cancel();
                        TimeCounter=null;
                    }
                    break;
                }

                return false;

            }
        });

        // Mirrors the minute-plus hold handler, stepping down with the same 1000 ms delay and 200
        // ms period, and sharing the same TimeCounter.
        Minute_minus.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        if (TimeCounter==null)
                        {
                            TimeCounter = new Timer();
                            TimeCounter.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // Same borrow rule as the click handler: at 12:00 one tick
                                    // gives 11:59.
                                    if (Minute == 0)
                                    {
                                        Minute = 59;
                                        if (Hour == 0) Hour = 23;
                                        else Hour--;
                                    }
                                    else Minute--;


                                    Message msg = new Message();
                                    msg.what =0;

                                    Bundle bdl = new Bundle();
                                    bdl.putInt("Hour_set", Hour);
                                    bdl.putInt("Minute_set", Minute);
                                    msg.setData(bdl);

                                    UpdateHandler.sendMessage(msg);
                                    TimeChageListener.onTimeChange(Hour, Minute, 0);
                                }
                            } , 1000, 200);
                        }

                    }
                    break;
                    case MotionEvent.ACTION_UP:
                    {
                        TimeCounter.cancel();
                        TimeCounter=null;
                    }
                    break;
                }

                return false;

            }
        });

    }

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates this view, the main thread for inflated views. That binding is what lets timer ticks
     * reach the TextViews. It reads the Bundle keys that the hold handlers write.
     */
    Handler UpdateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                // Sent by the layouts without second controls; renders hours and minutes only.
                case 0:
                {
                    int HourNew = msg.getData().getInt("Hour_set");
                    int MinuteNew = msg.getData().getInt("Minute_set");

                    setHourMinute(HourNew, MinuteNew);
                }
                break;
                // Sent by the layouts with second controls; Second_set carries the unchanged
                // Second field so the seconds text is redrawn along with the rest.
                case 1:  //For new Smart Watch...
                {
                    int HourNew = msg.getData().getInt("Hour_set");
                    int MinuteNew = msg.getData().getInt("Minute_set");
                    int SecondNew = msg.getData().getInt("Second_set");

                    setHourMinute(HourNew, MinuteNew, SecondNew);
                }
                break;

            }

            super.handleMessage(msg);
        }};




    //12 hour layout with AM/PM
    private void setupViewItems_ampm()
    {
        // Same handlers as setupViewItems, plus the AmPm_Value lookup. Hour stays 0 to 23
        // internally, so the hour buttons run through both halves of the day and setHourMinute
        // derives the label.
        Hour_plus = (TextView) this.findViewById(R.id.component_hour_plus);
        Hour_minus = (TextView) this.findViewById(R.id.component_hour_minus);
        Minute_plus = (TextView) this.findViewById(R.id.component_minute_plus);
        Minute_minus = (TextView) this.findViewById(R.id.component_minute_minus);
        Hour_Value = (TextView) this.findViewById(R.id.component_hour_value);
        Minute_Value = (TextView) this.findViewById(R.id.component_minute_value);
        AmPm_Value = (TextView) this.findViewById(R.id.component_ampm_value);

        Typeface FontAwesome = Typeface.createFromAsset(cxt.getAssets(), "fontawesome.ttf");
        Hour_plus.setTypeface(FontAwesome);
        Hour_minus.setTypeface(FontAwesome);
        Minute_plus.setTypeface(FontAwesome);
        Minute_minus.setTypeface(FontAwesome);

        Hour_plus.setText("\uf077");
        Hour_minus.setText("\uf078");
        Minute_plus.setText("\uf077");
        Minute_minus.setText("\uf078");

        // Hour 11 steps to 12, which setHourMinute shows as 12 PM; 23 wraps to 0, shown as 12 AM.
        Hour_plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Hour == 23) Hour = 0;
                else Hour++;
                setHourMinute(Hour, Minute);
                TimeChageListener.onTimeChange(Hour, Minute, 0);
            }
        });

        Hour_minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Hour == 0) Hour = 23;
                else Hour--;
                setHourMinute(Hour, Minute);
                TimeChageListener.onTimeChange(Hour, Minute, 0);
            }
        });

        // Crossing 11:59 upward gives Hour 12, Minute 0, and the label switches from AM to PM on
        // the same render.
        Minute_plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Minute == 59) {
                    Minute = 0;
                    if (Hour == 23) Hour = 0;
                    else Hour++;
                } else Minute++;
                setHourMinute(Hour, Minute);
                TimeChageListener.onTimeChange(Hour, Minute, 0);
            }
        });

        Minute_minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Minute == 0) {
                    Minute = 59;
                    if (Hour == 0) Hour = 23;
                    else Hour--;
                } else Minute--;
                setHourMinute(Hour, Minute);
                TimeChageListener.onTimeChange(Hour, Minute, 0);
            }
        });

        // Same hold logic as in the 24-hour layout; the AM/PM conversion happens only when
        // UpdateHandler calls setHourMinute on the main thread.
        Minute_plus.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        if (TimeCounter == null) {
                            TimeCounter = new Timer();
                            TimeCounter.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if (Minute == 59) {
                                        Minute = 0;
                                        if (Hour == 23) Hour = 0;
                                        else Hour++;
                                    } else Minute++;

                                    Message msg = new Message();
                                    msg.what = 0;

                                    Bundle bdl = new Bundle();
                                    bdl.putInt("Hour_set", Hour);
                                    bdl.putInt("Minute_set", Minute);
                                    msg.setData(bdl);

                                    // The message is queued before the listener call, so the
                                    // listener can see the new values while the screen still shows
                                    // the old ones, until the main thread handles the message.
                                    UpdateHandler.sendMessage(msg);

                                    TimeChageListener.onTimeChange(Hour, Minute, 0);
                                }
                            }, 1000, 200);
                        }

                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        TimeCounter.cancel();
                        TimeCounter = null;
                    }
                    break;
                }

                return false;

            }
        });

        // Downward hold. TimeCounter is shared with the plus button, so a press here while that
        // timer is running starts no second timer.
        Minute_minus.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        if (TimeCounter == null) {
                            TimeCounter = new Timer();
                            TimeCounter.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if (Minute == 0) {
                                        Minute = 59;
                                        if (Hour == 0) Hour = 23;
                                        else Hour--;
                                    } else Minute--;

                                    Message msg = new Message();
                                    msg.what = 0;

                                    Bundle bdl = new Bundle();
                                    bdl.putInt("Hour_set", Hour);
                                    bdl.putInt("Minute_set", Minute);
                                    msg.setData(bdl);

                                    UpdateHandler.sendMessage(msg);

                                    TimeChageListener.onTimeChange(Hour, Minute, 0);
                                }
                            }, 1000, 200);
                        }

                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        TimeCounter.cancel();
                        TimeCounter = null;
                    }
                    break;
                }

                return false;

            }
        });

    }



    //For New Smart Watch...
    private void setupViewItems_3()
    {
        // Wires the 24-hour layout with second controls. Every handler passes Second to both
        // setHourMinute and the listener, and the hold handlers send what 1 so the seconds text is
        // redrawn too.
        Hour_plus    = (TextView) this.findViewById(R.id.component_hour_plus);
        Hour_minus   = (TextView) this.findViewById(R.id.component_hour_minus);
        Minute_plus  = (TextView) this.findViewById(R.id.component_minute_plus);
        Minute_minus = (TextView) this.findViewById(R.id.component_minute_minus);
        Hour_Value   = (TextView) this.findViewById(R.id.component_hour_value);
        Minute_Value = (TextView) this.findViewById(R.id.component_minute_value);

        Second_plus   = (TextView) this.findViewById(R.id.component_second_plus);
        Second_minus  = (TextView) this.findViewById(R.id.component_second_minus);
        Second_Value  = (TextView) this.findViewById(R.id.component_second_value);

        Typeface FontAwesome = Typeface.createFromAsset(cxt.getAssets(), "fontawesome.ttf");
        Hour_plus.setTypeface(FontAwesome);
        Hour_minus.setTypeface(FontAwesome);
        Minute_plus.setTypeface(FontAwesome);
        Minute_minus.setTypeface(FontAwesome);

        // The second buttons get the same icon typeface and code points as the hour and minute
        // buttons.
        Second_plus.setTypeface(FontAwesome);
        Second_minus.setTypeface(FontAwesome);

        Hour_plus.setText("\uf077");
        Hour_minus.setText("\uf078");
        Minute_plus.setText("\uf077");
        Minute_minus.setText("\uf078");

        Second_plus.setText("\uf077");
        Second_minus.setText("\uf078");

        // Seconds carry into minutes and no further: 10:59:59 plus one second becomes 10:00:00,
        // because this minute wrap does not step the hour. The second buttons have click handlers
        // only and no hold repeat.
        Second_plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Second == 59)
                {
                    Second = 0;

                    if (Minute==59) Minute=0;
                    else Minute++;
                }
                else Second++;

                setHourMinute(Hour,Minute,Second);
                TimeChageListener.onTimeChange(Hour, Minute, Second);
            }
        });

        // Same single-level borrow downward: 10:00:00 minus one second becomes 10:59:59, with the
        // hour unchanged.
        Second_minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Second == 0)
                {
                    Second = 59;

                    if (Minute==0) Minute = 59;
                    else Minute--;
                }
                else Second--;

                setHourMinute(Hour,Minute,Second);
                TimeChageListener.onTimeChange(Hour, Minute,Second);
            }
        });


        // Hour and minute steps leave Second as it is and pass it through to the render and the
        // listener.
        Hour_plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Hour == 23) Hour = 0;
                else Hour++;

                setHourMinute(Hour,Minute,Second);
                TimeChageListener.onTimeChange(Hour, Minute, Second);
            }
        });

        Hour_minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Hour == 0) Hour = 23;
                else Hour--;

                setHourMinute(Hour,Minute,Second);
                TimeChageListener.onTimeChange(Hour, Minute, Second);
            }
        });

        Minute_plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Minute == 59)
                {
                    Minute = 0;
                    if (Hour == 23) Hour = 0;
                    else Hour++;
                }
                else Minute++;


                setHourMinute(Hour,Minute,Second);
                TimeChageListener.onTimeChange(Hour, Minute, Second);
            }
        });

        Minute_minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Minute == 0)
                {
                    Minute = 59;
                    if (Hour == 0) Hour = 23;
                    else Hour--;
                }
                else Minute--;


                setHourMinute(Hour,Minute,Second);
                TimeChageListener.onTimeChange(Hour, Minute, Second);
            }
        });

        // Hold repeat exists on the minute buttons only, with the same 1000 ms delay and 200 ms
        // period as the other layouts; Second is sent unchanged in the Bundle.
        Minute_plus.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        if (TimeCounter==null)
                        {
                            TimeCounter = new Timer();
                            TimeCounter.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if (Minute == 59)
                                    {
                                        Minute = 0;
                                        if (Hour == 23) Hour = 0;
                                        else Hour++;
                                    }
                                    else Minute++;

                                    // what 1 selects the three-argument setHourMinute in
                                    // UpdateHandler.
                                    Message msg = new Message();
                                    msg.what =1;           //For New Smart Watch..

                                    Bundle bdl = new Bundle();
                                    bdl.putInt("Hour_set", Hour);
                                    bdl.putInt("Minute_set", Minute);
                                    bdl.putInt("Second_set", Second);         ////For New Smart Watch..
                                    msg.setData(bdl);

                                    UpdateHandler.sendMessage(msg);

                                    TimeChageListener.onTimeChange(Hour, Minute, Second);
                                }
                            } , 1000, 200);
                        }

                    }
                    break;
                    case MotionEvent.ACTION_UP:
                    {
                        TimeCounter.cancel();
                        TimeCounter=null;
                    }
                    break;
                }

                return false;

            }
        });

        // Downward hold. Second does not change here, only the minutes and the borrow into the
        // hour.
        Minute_minus.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        if (TimeCounter==null)
                        {
                            TimeCounter = new Timer();
                            TimeCounter.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if (Minute == 0)
                                    {
                                        Minute = 59;
                                        if (Hour == 0) Hour = 23;
                                        else Hour--;
                                    }
                                    else Minute--;


                                    Message msg = new Message();
                                    msg.what =1;   //For New Smart Watch...

                                    Bundle bdl = new Bundle();
                                    bdl.putInt("Hour_set", Hour);
                                    bdl.putInt("Minute_set", Minute);
                                    bdl.putInt("Second_set", Second);         ////For New Smart Watch..
                                    msg.setData(bdl);

                                    UpdateHandler.sendMessage(msg);

                                    TimeChageListener.onTimeChange(Hour, Minute, Second);
                                }
                            } , 1000, 200);
                        }

                    }
                    break;
                    case MotionEvent.ACTION_UP:
                    {
                        TimeCounter.cancel();
                        TimeCounter=null;
                    }
                    break;
                }

                return false;

            }
        });

    }

    //For New Smart Watch...
    //12 hour layout with AM/PM
    private void setupViewItems_ampm_3()
    {
        // Wires the 12-hour layout with second controls, finding all ten views. The handlers
        // behave as in setupViewItems_3, and the AM/PM label is left to setHourMinute.
        Hour_plus   = (TextView) this.findViewById(R.id.component_hour_plus);
        Hour_minus  = (TextView) this.findViewById(R.id.component_hour_minus);
        Minute_plus  = (TextView) this.findViewById(R.id.component_minute_plus);
        Minute_minus = (TextView) this.findViewById(R.id.component_minute_minus);
        Second_plus  = (TextView) this.findViewById(R.id.component_second_plus);
        Second_minus = (TextView) this.findViewById(R.id.component_second_minus);
        Hour_Value   = (TextView) this.findViewById(R.id.component_hour_value);
        Minute_Value = (TextView) this.findViewById(R.id.component_minute_value);
        Second_Value  = (TextView) this.findViewById(R.id.component_second_value);   //For New Smart Watch...
        AmPm_Value   = (TextView) this.findViewById(R.id.component_ampm_value);

        Typeface FontAwesome = Typeface.createFromAsset(cxt.getAssets(), "fontawesome.ttf");
        Hour_plus.setTypeface(FontAwesome);
        Hour_minus.setTypeface(FontAwesome);
        Minute_plus.setTypeface(FontAwesome);
        Minute_minus.setTypeface(FontAwesome);
        Second_plus.setTypeface(FontAwesome);
        Second_minus.setTypeface(FontAwesome);

        Hour_plus.setText("\uf077");
        Hour_minus.setText("\uf078");
        Minute_plus.setText("\uf077");
        Minute_minus.setText("\uf078");
        Second_plus.setText("\uf077");
        Second_minus.setText("\uf078");

        // Hour steps keep minutes and seconds: 11:30:15 AM plus one hour shows 12:30:15 PM.
        Hour_plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Hour == 23) Hour = 0;
                else Hour++;

                setHourMinute(Hour, Minute,Second);
                TimeChageListener.onTimeChange(Hour, Minute, Second);
            }
        });

        Hour_minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Hour == 0) Hour = 23;
                else Hour--;

                setHourMinute(Hour, Minute, Second);
                TimeChageListener.onTimeChange(Hour, Minute, Second);
            }
        });

        Minute_plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Minute == 59) {
                    Minute = 0;
                    if (Hour == 23) Hour = 0;
                    else Hour++;
                } else Minute++;
                setHourMinute(Hour, Minute, Second);
                TimeChageListener.onTimeChange(Hour, Minute, Second);
            }
        });

        Minute_minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Minute == 0) {
                    Minute = 59;
                    if (Hour == 0) Hour = 23;
                    else Hour--;
                } else Minute--;
                setHourMinute(Hour, Minute, Second);
                TimeChageListener.onTimeChange(Hour, Minute, Second);
            }
        });

        //---For Seconds...-------------
        Second_plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The carry stops at Minute, so the hour and the AM/PM label stay put: 11:59:59 PM
                // plus one second shows 11:00:00 PM.
                if (Second == 59)
                {
                    Second = 0;

                    if (Minute==59) Minute=0;
                    else Minute++;
                }
                else Second++;

                setHourMinute(Hour,Minute,Second);
                TimeChageListener.onTimeChange(Hour, Minute, Second);
            }
        });

        Second_minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Borrowing only from Minute: 12:00:00 AM (Hour 0) minus one second shows 12:59:59
                // AM.
                if (Second == 0)
                {
                    Second = 59;

                    if (Minute==0) Minute = 59;
                    else Minute--;
                }
                else Second--;

                setHourMinute(Hour,Minute, Second);
                TimeChageListener.onTimeChange(Hour, Minute, Second);
            }
        });


        //----For Press Continue ----------------------------------------------
        Minute_plus.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A hold that crosses 11:59 AM rolls Hour from 11 to 12, and the next render from
                // UpdateHandler flips the label to PM.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        if (TimeCounter == null) {
                            TimeCounter = new Timer();
                            TimeCounter.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if (Minute == 59) {
                                        Minute = 0;
                                        if (Hour == 23) Hour = 0;
                                        else Hour++;
                                    } else Minute++;

                                    Message msg = new Message();
                                    msg.what = 1;   //For New Smart Watch...


                                    Bundle bdl = new Bundle();
                                    bdl.putInt("Hour_set", Hour);
                                    bdl.putInt("Minute_set", Minute);
                                    bdl.putInt("Second_set", Second);         ////For New Smart Watch..
                                    msg.setData(bdl);

                                    UpdateHandler.sendMessage(msg);

                                    TimeChageListener.onTimeChange(Hour, Minute, Second);
                                }
                            }, 1000, 200);
                        }

                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        TimeCounter.cancel();
                        TimeCounter = null;
                    }
                    break;
                }

                return false;

            }
        });

        Minute_minus.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A hold from 12:00 AM (Hour 0) borrows to Hour 23, which renders as 11:59 PM.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        if (TimeCounter == null) {
                            TimeCounter = new Timer();
                            TimeCounter.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if (Minute == 0) {
                                        Minute = 59;
                                        if (Hour == 0) Hour = 23;
                                        else Hour--;
                                    } else Minute--;

                                    Message msg = new Message();
                                    msg.what = 1;   //For New Smart Watch...


                                    Bundle bdl = new Bundle();
                                    bdl.putInt("Hour_set", Hour);
                                    bdl.putInt("Minute_set", Minute);
                                    bdl.putInt("Second_set", Second);         ////For New Smart Watch..
                                    msg.setData(bdl);

                                    UpdateHandler.sendMessage(msg);

                                    TimeChageListener.onTimeChange(Hour, Minute, Second);
                                }
                            }, 1000, 200);
                        }

                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        TimeCounter.cancel();
                        TimeCounter = null;
                    }
                    break;
                }

                return false;

            }
        });

    }


    //Old Version...
    //Shows the time in 24 or 12 hour format
    public void setHourMinute(int hour, int minute)
    {
        // Stores the values first so later button steps continue from them, then renders. A
        // leading zero is added when the decimal string has one character: 7 becomes 07 and 12
        // stays 12. The branch comes from Setting_User_24_Hour read again here, which matches the
        // layout chosen in onFinishInflate while that preference is unchanged.
        Hour = hour;
        Minute =minute;

        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
            Hour_Value.setText((String.valueOf(hour).length() == 1 ? "0" : "")+String.valueOf(hour));
            Minute_Value.setText((String.valueOf(Minute).length() == 1 ? "0" : "")+ String.valueOf(Minute));
        } else {
            // Conversion to 12-hour: 13 shows 01 PM, 12 stays 12 PM, 0 shows 12 AM and 9 shows 09
            // AM. Only the local hour is changed, so the Hour field keeps its 24-hour value.
            if (hour >= 12) {
                AmPm_Value.setText("PM");
                hour = hour > 12 ? hour - 12 : hour;
                Hour_Value.setText((String.valueOf(hour).length() == 1 ? "0" : "")+ String.valueOf(hour));
            } else {
                AmPm_Value.setText("AM");
                hour = hour == 0 ? 12 : hour;
                Hour_Value.setText((String.valueOf(hour).length() == 1 ? "0" : "")+ String.valueOf(hour));
            }
            // Uses the Minute field, which was set from minute just above, so both give the same
            // text.
            Minute_Value.setText((String.valueOf(Minute).length() == 1 ? "0" : "")+ String.valueOf(Minute));
        }
    }

    //For New Smart watch...
    //Shows the time in 24 or 12 hour format
    public void setHourMinute(int hour, int minute, int second)
    {
        // Public entry for setting all three values, also used by the second-capable handlers and
        // by UpdateHandler for what 1. Like every view update, it has to run on the main thread.
        Hour = hour;
        Minute =minute;
        Second=second;

        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
            Hour_Value.setText((String.valueOf(hour).length() == 1 ? "0" : "")+ String.valueOf(hour));
            Minute_Value.setText((String.valueOf(Minute).length() == 1 ? "0" : "")+String.valueOf(Minute));

            // Second_Value is found only in the Analouge_SmartWatch_NewVersion layouts, so this
            // check gates the write; in other layouts the second is stored but not shown.
            if (Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false))
                Second_Value.setText((String.valueOf(Second).length() == 1 ? "0" : "")+String.valueOf(Second));

        } else {
            // Same mapping as the two-argument version: 23 shows 11 PM, 12 shows 12 PM and 0 shows
            // 12 AM.
            if (hour >= 12) {
                AmPm_Value.setText("PM");
                hour = hour > 12 ? hour - 12 : hour;
                Hour_Value.setText((String.valueOf(hour).length() == 1 ? "0" : "")+String.valueOf(hour));
            } else {
                AmPm_Value.setText("AM");
                hour = hour == 0 ? 12 : hour;
                Hour_Value.setText((String.valueOf(hour).length() == 1 ? "0" : "")+ String.valueOf(hour));
            }
            Minute_Value.setText((String.valueOf(Minute).length() == 1 ? "0" : "")+ String.valueOf(Minute));

            // Seconds are padded the same way as minutes, so 5 shows as 05.
            if (Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false))
                Second_Value.setText((String.valueOf(Second).length() == 1 ? "0" : "")+String.valueOf(Second));
        }
    }



}
