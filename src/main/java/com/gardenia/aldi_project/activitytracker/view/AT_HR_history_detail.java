/*
 * Shows the details of one sport session passed in the starting Intent as a SportData Parcelable.
 * The title bar shows the start time in the user's date and 12/24-hour format. The body shows the
 * duration, calories, steps, distance, speed and pace in metric or imperial units. Distance is
 * estimated from steps, height and sex by Utils.calculateNoGpsDistance, and speed and pace are
 * derived from that estimate. SpeedToPace turns a speed into an mm:ss pace string.
 */
package com.gardenia.aldi_project.activitytracker.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.activitytracker.service.Utils;
import com.gardenia.aldi_project.activitytracker.view.model.SportData;
import com.gardenia.aldi_project.application.Aldi_application;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AT_HR_history_detail extends Activity {
    private Aldi_application Aldi_app;
    private SharedPreferences Prefs;

    private double KMtoMilemulti = 0.621371192;
    private SportData sportData;
    private TextView tv_val_duration, tv_val_steps, tv_val_calories, tv_val_distance, tv_val_spdpace, tv_val_pace;
    private TextView tv_title_spdpace, tv_unit_spdpace, tv_unit_distance, tv_unit_pace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_history_data);

        Aldi_app = (Aldi_application) getApplicationContext();
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

        Intent intent = getIntent();

        Bundle extra = intent.getExtras();

        // The key must match the one AT_HR_history uses when it starts this screen.
        sportData = extra.getParcelable("WB_HR_form_Table_Name");

        InitActionBar(sportData.getStartDate());
        InitComp();
    }

    private void InitActionBar(Date date) {
        ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setCustomView(R.layout.custom_titlebar_history_wristband);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        Drawable background = AT_HR_history_detail.this.getResources().getDrawable(R.drawable.title_bg);
        mActionBar.setBackgroundDrawable(background);

        TextView MSG_title = findViewById(R.id.titlebar_msg);
        SimpleDateFormat sd;
        // Both preferences default to true, giving day-first order with 24-hour time. The 12-hour
        // patterns add an AM/PM marker, as in "02:30 PM", and use the default locale.
        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
            if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
                sd = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            } else {
                sd = new SimpleDateFormat("MM/dd/yyyy HH:mm");
            }
        } else {
            if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
                sd = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
            } else {
                sd = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
            }
        }
        MSG_title.setText(sd.format(date));


        RelativeLayout history_detail_edit_layout = findViewById(R.id.titlebar_edit_layout);
        history_detail_edit_layout.setVisibility(View.GONE);

        RelativeLayout Back_layout = findViewById(R.id.titlebar_back_layout);
        Back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AT_HR_history_detail.this.onBackPressed();
            }
        });
    }

    private void InitComp() {
        tv_val_duration = findViewById(R.id.at_history_duration_val);
        tv_val_steps = findViewById(R.id.at_history_step_val);
        tv_val_calories = findViewById(R.id.at_history_calories_val);
        tv_val_distance = findViewById(R.id.at_history_distance_val);
        tv_val_spdpace = findViewById(R.id.at_history_speedpace_val);
        tv_val_pace = findViewById(R.id.at_history_hrm_val);

        tv_title_spdpace = findViewById(R.id.at_history_speedpace_title);
        tv_unit_spdpace = findViewById(R.id.at_history_speedpace_unit);
        tv_unit_distance = findViewById(R.id.at_history_distance_unit);
        tv_unit_pace = findViewById(R.id.at_history_hrm_unit);
        TextView lbPace = findViewById(R.id.at_history_hrm_title);
        lbPace.setText(R.string.Chest_main_Lap_Title_Pace);

        // The duration is formatted by adding the seconds to a fixed midnight. For example, 3725 s
        // prints "1:02:05". Durations of a day or more show only the hours past the last whole
        // day.
        SimpleDateFormat sd_duration = new SimpleDateFormat("H:mm:ss", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.set(2011, 1, 1, 0, 0, 0);
        calendar.add(Calendar.SECOND, sportData.getDurationInSecond());
        tv_val_duration.setText(sd_duration.format(calendar.getTime()));
        tv_val_calories.setText(String.valueOf(sportData.getCalories()));
        if (Prefs.getBoolean("Setting_User_isMetric", true)) {
            tv_unit_spdpace.setText(getString(R.string.Unit_KmH));
            tv_unit_distance.setText(R.string.Chest_main_Lap_Unit_km);
            tv_unit_pace.setText(R.string.Chest_main_Lap_Unit_kmh);
        } else {
            tv_unit_spdpace.setText(getString(R.string.Unit_MileH));
            tv_unit_distance.setText(R.string.Chest_main_Lap_Unit_mile);
            tv_unit_pace.setText(R.string.Chest_main_Lap_Unit_mileh);
        }

        // Height defaults to 180 and sex to male when unset. The result is in kilometres; under
        // the imperial unit labels it is converted to miles before speed and pace are derived.
        float noGpsDistance = Utils.calculateNoGpsDistance(sportData.getSteps(), Prefs.getInt("Setting_User_Height", 180), Prefs.getBoolean("Setting_User_isMale", true));
        // Mode 11 sessions show dashes for steps, speed, distance and pace; only calories and
        // duration are filled in.
        if (sportData.getMode() != 11){
            tv_val_steps.setText(String.valueOf(sportData.getSteps()));
            if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                tv_val_spdpace.setText(String.format(Locale.US,"%.2f", sportData.getSpeedKmH(noGpsDistance)));
                tv_val_distance.setText(String.format(Locale.US,"%.2f", noGpsDistance));
                tv_val_pace.setText(SpeedToPace(sportData.getSpeedKmH(noGpsDistance)));
            } else {
                float noGpsMiles = (float) (noGpsDistance * KMtoMilemulti);
                tv_val_spdpace.setText(String.format(Locale.US,"%.2f", sportData.getSpeedMph(noGpsMiles)));
                tv_val_distance.setText(String.format(Locale.US,"%.2f", noGpsMiles));
                tv_val_pace.setText(SpeedToPace(sportData.getSpeedMph(noGpsMiles)));
            }
        }else {
            tv_val_steps.setText("---");
            tv_val_spdpace.setText("---");
            tv_val_distance.setText("---");
            tv_val_pace.setText("---");
        }
    }

    /**
     * Returns minutes and seconds per distance unit. A zero speed first yields "00:00" and is then
     * mapped to "99:59", as are speeds below 0.1 and paces over 99 minutes.
     */
    private String SpeedToPace(double Speed){
        String result;
        String MIN = "";
        String SEC = "";
        int tempSec;
        double Pace;

        Log.d("DebugMessage", "Show Speed: " + Speed);

        // Pace holds minutes per unit times 100, that is 6000 / Speed. For example, 8 km/h gives
        // 750, which is 7.50 minutes.
        Pace = (1 / (Speed / 60)) * 100;


        if (Speed == 0)
            result = "00:00";
        else if (Speed < 0.1)
            result = "99:59";
        else {
            if (Pace / 100 > 99) {
                result = "99:59";
            } else {
                if (Pace / 100 == 0) {
                    MIN = "00";
                } else {
                    if (Pace / 100 < 10) {
                        MIN = "0" + (int)(Pace / 100);
                    } else {
                        MIN = Integer.toString((int)(Pace / 100));
                    }
                }
                // The last two digits of the truncated Pace are a hundredths-of-a-minute fraction
                // turned into seconds. For 750 they are 50, which gives 30 s and the result
                // "07:30".
                tempSec = (int) Math.round((int) Pace % 100 / 100.0 * 60);
                if (tempSec < 10)
                    SEC = "0" + Integer.toString(tempSec);
                else
                    SEC = Integer.toString(tempSec);
                result = MIN + ":" + SEC;
            }
        }

        if (result.equals("0:00") || result.equals("00:00")){
            result = "99:59";
        }

        return result;
    }
}
