/*
 * Builds the heart-rate part of the wristband settings screen. It reads stored values, shows them
 * as toggle buttons, labels and pickers, and wires each control so that a change is written under
 * the same key to two SharedPreferences stores. When Aldi_app reports a band connection, each
 * change is also pushed to the band. The "Wrisdband_is_ANCS_model" flag picks which of two
 * application routines sends each settings group, and logging-related changes also call the KCT
 * service's setHRLogging. The mutable state shared by the handlers is the boolean toggle fields
 * plus Prefs. InitHR_Layout needs the content view inflated and Prefs, Prefs_SDK and Aldi_app set
 * before it runs, and mContext set before any picker or info handler fires.
 */
package com.gardenia.aldi_project.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.core.MainActivity;
import com.gardenia.aldi_project.ulity.cs_button;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Settings activity whose shown logic sits in InitHR_Layout; every control's behaviour lives in
 * anonymous listeners registered there.
 */
public class Settings_Wristband extends AppCompatActivity implements AsyncTaskResult<String>, ActivityTrackerSelectionDialog.ActivityTrackerSelectionListener, ActivityTrackerInstructionDialog.ActivityTrackerInstructionListener {

    /**
     * Context handed to every picker, layout and dialog built inside the click handlers, so it
     * must be non-null by the time the user taps anything.
     */
    private Context mContext;
    private Dialog dialog;
    /**
     * Application object asked for the band's connection state and used to send alert, display and
     * logging settings to the band.
     */
    private Aldi_application Aldi_app;
    /**
     * Main preference store; toggle fields are re-read from it after each write, so it is the
     * value the screen trusts.
     */
    private SharedPreferences Prefs;
    /**
     * Second store that receives the same key and value right after Prefs in almost every handler;
     * the new-tracker interval is the one value written only to Prefs.
     */
    private SharedPreferences Prefs_SDK;
    /**
     * In-memory mirrors of the stored toggle states; each click handler branches on its field to
     * decide the new state, so a field that drifted from its key would make the button flip the
     * wrong way.
     */
    private boolean is_HR_Alert, is_HR_max, is_Audible, is_Visual, is_Automatic, is_Logging, is_TimeSpan;
    private TextView tv_HR_max, tv_profile, tv_hr_up, tv_hr_low, tv_interval, tv_span_start, tv_span_end;
    /**
     * Used as toggles: on or off is shown only by swapping the toggle_on or toggle_off background,
     * never by a checked state.
     */
    private cs_button HR_Alert_but;
    private cs_button HR_max_but;
    private cs_button Audible_but;
    private cs_button Visual_but;
    private cs_button Automatic_but;
    private cs_button Logging_but;
    private cs_button TimeSpan_but;
    /**
     * Sub-sections shown only while their matching toggle (alert, time span, logging) is on and
     * hidden with GONE otherwise, so they take no space.
     */
    private LinearLayout layout_alert, layout_span, layout_logging;
    private ImageView AutomaticInfo, ScreenInfo, LoggingInfo;


    /**
     * Looks up every view, paints it from stored values and attaches all listeners in one pass;
     * calling it before setContentView would leave findViewById returning null and the first
     * setBackgroundResource would throw.
     */
    private void InitHR_Layout()
    {
        HR_Alert_but = findViewById(R.id.setting_wb_hr_alert_but);
        HR_max_but = findViewById(R.id.setting_wb_max_but);
        Audible_but = findViewById(R.id.setting_wb_hr_audible_but);
        Visual_but = findViewById(R.id.setting_wb_hr_visual_but);
        Automatic_but = findViewById(R.id.setting_wb_hr_auto_but);
        Logging_but = findViewById(R.id.setting_wb_hr_logging_but);
        TimeSpan_but = findViewById(R.id.setting_wb_hr_span_but);
        layout_alert = findViewById(R.id.setting_wb_heart_rate_alert_layout);
        layout_span = findViewById(R.id.setting_wb_heart_rate_span_layout);
        layout_logging = findViewById(R.id.setting_wb_heart_rate_logging_layout);

        // A missing key counts as off, so on a fresh install the alert toggle shows off and the
        // alert section is hidden.
        is_HR_Alert = Prefs.getBoolean("Setting_Band_is_hr_alert_On", false);
        if (is_HR_Alert)
        {
            HR_Alert_but.setBackgroundResource(R.drawable.toggle_on);
            layout_alert.setVisibility(View.VISIBLE);
        }
        else
        {
            HR_Alert_but.setBackgroundResource(R.drawable.toggle_off);
            layout_alert.setVisibility(View.GONE);
        }

        // Every toggle follows this pattern: paint the new state, commit it to both stores,
        // re-read the field from Prefs, update any dependent layout, then push to the band if
        // connected.
        HR_Alert_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_HR_Alert)
                {
                    HR_Alert_but.setBackgroundResource(R.drawable.toggle_off);
                    // commit writes synchronously, so the getBoolean right after is guaranteed to
                    // see the new value.
                    Prefs.edit().putBoolean("Setting_Band_is_hr_alert_On", false).commit();
                    Prefs_SDK.edit().putBoolean("Setting_Band_is_hr_alert_On", false).commit();
                    // Reading back from Prefs rather than assigning a literal keeps the field
                    // exactly equal to what was stored.
                    is_HR_Alert = Prefs.getBoolean("Setting_Band_is_hr_alert_On", false);
                    layout_alert.setVisibility(View.GONE);
                }
                else
                {
                    HR_Alert_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_hr_alert_On", true).commit();
                    Prefs_SDK.edit().putBoolean("Setting_Band_is_hr_alert_On", true).commit();
                    is_HR_Alert = Prefs.getBoolean("Setting_Band_is_hr_alert_On", false);
                    layout_alert.setVisibility(View.VISIBLE);
                }

                // Without a connection the change lives only in the two stores; nothing here
                // queues it for the band.
                if (Aldi_app.WB_ConnectionStatus()) {
                    // The ANCS flag chooses the routine that sends the heart-rate alert group;
                    // both branches send the same group for the two band kinds.
                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                        Aldi_app.WristBand_Setting_ANCS_SetHRWorkout();
                    }
                    else {
                        Aldi_app.WristBand_UpdateAlertSetting_HeartRate();
                    }
                }
            }
        });

        // Same toggle pattern; this key sends the same alert group as the alert toggle, so all
        // alert-related switches resend the whole group.
        is_HR_max = Prefs.getBoolean("Setting_Band_is_hr_max_On", false);
        if (is_HR_max)
        {
            HR_max_but.setBackgroundResource(R.drawable.toggle_on);
        }
        else
        {
            HR_max_but.setBackgroundResource(R.drawable.toggle_off);
        }

        HR_max_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_HR_max)
                {
                    HR_max_but.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_hr_max_On", false).commit();
                    Prefs_SDK.edit().putBoolean("Setting_Band_is_hr_max_On", false).commit();
                    is_HR_max = Prefs.getBoolean("Setting_Band_is_hr_max_On", false);
                }
                else
                {
                    HR_max_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_hr_max_On", true).commit();
                    Prefs_SDK.edit().putBoolean("Setting_Band_is_hr_max_On", true).commit();
                    is_HR_max = Prefs.getBoolean("Setting_Band_is_hr_max_On", false);
                }
                if (Aldi_app.WB_ConnectionStatus()) {
                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                        Aldi_app.WristBand_Setting_ANCS_SetHRWorkout();
                    }
                    else {
                        Aldi_app.WristBand_UpdateAlertSetting_HeartRate();
                    }
                }
            }
        });

        // Audible state is part of the alert group too, so a flip resends that group rather than a
        // single value.
        is_Audible = Prefs.getBoolean("Setting_Band_is_audible_On", false);
        if (is_Audible)
        {
            Audible_but.setBackgroundResource(R.drawable.toggle_on);
        }
        else
        {
            Audible_but.setBackgroundResource(R.drawable.toggle_off);
        }

        Audible_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_Audible)
                {
                    Audible_but.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_audible_On", false).commit();
                    Prefs_SDK.edit().putBoolean("Setting_Band_is_audible_On", false).commit();
                    is_Audible = Prefs.getBoolean("Setting_Band_is_audible_On", false);
                }
                else
                {
                    Audible_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_audible_On", true).commit();
                    Prefs_SDK.edit().putBoolean("Setting_Band_is_audible_On", true).commit();
                    is_Audible = Prefs.getBoolean("Setting_Band_is_audible_On", false);
                }
                if (Aldi_app.WB_ConnectionStatus()) {
                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                        Aldi_app.WristBand_Setting_ANCS_SetHRWorkout();
                    }
                    else {
                        Aldi_app.WristBand_UpdateAlertSetting_HeartRate();
                    }
                }
            }
        });

        // The key reads "is_is_visual"; it must be spelled exactly so in every read and write, or
        // the toggle and the stored state would fall apart.
        is_Visual = Prefs.getBoolean("Setting_Band_is_is_visual_On", false);
        if (is_Visual)
        {
            Visual_but.setBackgroundResource(R.drawable.toggle_on);
        }
        else
        {
            Visual_but.setBackgroundResource(R.drawable.toggle_off);
        }

        Visual_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_Visual)
                {
                    Visual_but.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_is_visual_On", false).commit();
                    Prefs_SDK.edit().putBoolean("Setting_Band_is_is_visual_On", false).commit();
                    is_Visual = Prefs.getBoolean("Setting_Band_is_is_visual_On", false);
                }
                else
                {
                    Visual_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_is_visual_On", true).commit();
                    Prefs_SDK.edit().putBoolean("Setting_Band_is_is_visual_On", true).commit();
                    is_Visual = Prefs.getBoolean("Setting_Band_is_is_visual_On", false);
                }
                if (Aldi_app.WB_ConnectionStatus()) {
                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                        Aldi_app.WristBand_Setting_ANCS_SetHRWorkout();
                    }
                    else {
                        Aldi_app.WristBand_UpdateAlertSetting_HeartRate();
                    }
                }
            }
        });

        // Unlike the alert toggles, this one sends the display-setting routines (ANCS SetHeartRate
        // or UpdateDisplaySetting_HeartRate).
        is_Automatic = Prefs.getBoolean("Setting_Band_is_automatic_On", false);
        if (is_Automatic)
        {
            Automatic_but.setBackgroundResource(R.drawable.toggle_on);
        }
        else
        {
            Automatic_but.setBackgroundResource(R.drawable.toggle_off);
        }

        Automatic_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_Automatic)
                {
                    Automatic_but.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_automatic_On", false).commit();
                    Prefs_SDK.edit().putBoolean("Setting_Band_is_automatic_On", false).commit();
                    is_Automatic = Prefs.getBoolean("Setting_Band_is_automatic_On", false);
                }
                else
                {
                    Automatic_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_automatic_On", true).commit();
                    Prefs_SDK.edit().putBoolean("Setting_Band_is_automatic_On", true).commit();
                    is_Automatic = Prefs.getBoolean("Setting_Band_is_automatic_On", false);
                }
                if (Aldi_app.WB_ConnectionStatus()) {
                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                        Aldi_app.WristBand_Setting_ANCS_SetHeartRate();
                    }
                    else {
                        Aldi_app.WristBand_UpdateDisplaySetting_HeartRate();
                    }
                }
            }
        });

        // Defaults to on when the key is missing, unlike the toggles above, so a fresh install
        // shows logging enabled with its section visible.
        is_Logging = Prefs.getBoolean("Setting_Band_is_logging_On", true);
        if (is_Logging) {
            Logging_but.setBackgroundResource(R.drawable.toggle_on);
            layout_logging.setVisibility(View.VISIBLE);
        }
        else {
            Logging_but.setBackgroundResource(R.drawable.toggle_off);
            layout_logging.setVisibility(View.GONE);
        }

        Logging_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logging handler writes both stores first and only then flips the field,
                // instead of re-reading it.
                if (is_Logging) {
                    Logging_but.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_logging_On", false).commit();
                    Prefs_SDK.edit().putBoolean("Setting_Band_is_logging_On", false).commit();
                    layout_logging.setVisibility(View.GONE);
                }
                else {
                    Logging_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_logging_On", true).commit();
                    Prefs_SDK.edit().putBoolean("Setting_Band_is_logging_On", true).commit();
                    layout_logging.setVisibility(View.VISIBLE);
                }
                // Flipping in place matches the committed value because both branches just wrote
                // the opposite of the old field.
                is_Logging = !is_Logging;
                Log.d("DebugMessage", "Logging");
                if (Aldi_app.WB_ConnectionStatus()) {
                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                        Aldi_app.WristBand_Setting_ANCS_SetLogging();
                    }
                    else {
                        Aldi_app.WristBand_UpdateLoggingSetting_HeartRate();
                    }
                }
                // setHRLogging is called whether or not the band is connected, so the service sees
                // every logging change.
                Aldi_application.getKCTService().setHRLogging();
            }
        });

        // Defaults to on; the re-reads in the click handler use the same default of true, which
        // matters only if the key were missing.
        is_TimeSpan = Prefs.getBoolean("Setting_Band_is_time_span_On", true);
        if (is_TimeSpan)
        {
            TimeSpan_but.setBackgroundResource(R.drawable.toggle_on);
            layout_span.setVisibility(View.VISIBLE);
        }
        else {
            TimeSpan_but.setBackgroundResource(R.drawable.toggle_off);
            layout_span.setVisibility(View.GONE);
        }

        TimeSpan_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_TimeSpan) {
                    TimeSpan_but.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_time_span_On", false).commit();
                    Prefs_SDK.edit().putBoolean("Setting_Band_is_time_span_On", false).commit();
                    // Re-read after commit, so the field holds false here.
                    is_TimeSpan = Prefs.getBoolean("Setting_Band_is_time_span_On", true);
                    layout_span.setVisibility(View.GONE);
                }
                else {
                    TimeSpan_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_time_span_On", true).commit();
                    Prefs_SDK.edit().putBoolean("Setting_Band_is_time_span_On", true).commit();
                    is_TimeSpan = Prefs.getBoolean("Setting_Band_is_time_span_On", true);
                    layout_span.setVisibility(View.VISIBLE);
                }
                Log.d("DebugMessage", "Time span");
                // Time-span changes go through the logging routines, the same ones the logging
                // toggle uses.
                if (Aldi_app.WB_ConnectionStatus()) {
                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                        Aldi_app.WristBand_Setting_ANCS_SetLogging();
                    }
                    else {
                        Aldi_app.WristBand_UpdateLoggingSetting_HeartRate();
                    }
                }
                Aldi_application.getKCTService().setHRLogging();
            }
        });

        // Labels for the maximum, profile, limits, interval and span times; most also act as
        // buttons opening a picker below.
        tv_HR_max = (TextView) findViewById(R.id.setting_wb_tv_max_hr);
        tv_profile = (TextView) findViewById(R.id.setting_wb_tv_profile);
        tv_hr_up = (TextView) findViewById(R.id.setting_wb_tv_upper_hr);
        tv_hr_low = (TextView) findViewById(R.id.setting_wb_tv_lower_hr);
        tv_interval = (TextView) findViewById(R.id.setting_wb_tv_interval);
        tv_span_start = (TextView) findViewById(R.id.setting_wb_tv_span_start);
        tv_span_end = (TextView) findViewById(R.id.setting_wb_tv_span_end);

        int int_max_hr;
        // Scaled by 10 so each profile can take a fraction, truncate it to an int and divide back;
        // for 180, profile 0 gives 0.65*1800=1170 → 117 upper and 0.5*1800=900 → 90 lower. The
        // maximum is read here, before the age-based value below is stored, so these limits use
        // the value saved earlier.
        int_max_hr = (Prefs.getInt("User_WB_HeartRate_Maximun", 180) * 10);

        /** Display Heart rate upper and lower value **/
        if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 0)
        {
            // Truncation drops fractions: with a stored maximum of 173, 0.65*1730=1124.5 becomes
            // 1124, then 1124/10 is 112.
            tv_hr_up.setText(String.valueOf(((int) (0.65 * int_max_hr)) / 10));
            tv_hr_low.setText(String.valueOf(((int) (0.5 * int_max_hr)) / 10));
        }
        else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 1)
        {
            // Profile 1: for 180, upper 0.75*1800=1350 → 135 and lower 0.55*1800=990 → 99.
            tv_hr_up.setText(String.valueOf(((int) (0.75 * int_max_hr)) / 10));
            tv_hr_low.setText(String.valueOf(((int) (0.55 * int_max_hr)) / 10));
        }
        else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 2)
        {
            // Profile 2: for 180, upper 0.8*1800=1440 → 144 and lower 0.65*1800=1170 → 117.
            tv_hr_up.setText(String.valueOf(((int) (0.8 * int_max_hr)) / 10));
            tv_hr_low.setText(String.valueOf(((int) (0.65 * int_max_hr)) / 10));
        }
        else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3)
        {
            // Profile 3 shows the user's own stored limits instead of a percentage, with 144 and
            // 108 when none were saved; any other profile value leaves both labels unchanged.
            tv_hr_up.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Upper", 144)));
            tv_hr_low.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Lower", 108)));
        }

        /** Set maximum heart rate by age equation **/
        Prefs.edit().putInt("User_WB_HeartRate_Maximun", (220 - (Aldi_app.GetRootAge()))).commit();
        // Both stores get 220 minus the age from GetRootAge on every screen build, for example 220
        // - 40 = 180; the line above writes the same value to Prefs.
        Prefs_SDK.edit().putInt("User_WB_HeartRate_Maximun", (220 - (Aldi_app.GetRootAge()))).commit();
        // Shows the maximum just stored, so this label and the limits computed above can come from
        // different values on the same visit.
        tv_HR_max.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Maximun", 180)));

        // Label order must match the profile numbers 0 to 3 used in the branches above, because
        // the stored profile is used directly as the array index.
        final String[] useIntervalNew = { this.getString(R.string.Setting_Wristband_Setting_Profile_Health), this.getString(
                R.string.Setting_Wristband_Setting_Profile_FatBurn),this.getString(R.string.Setting_Wristband_Setting_Profile_Aerobic), this.getString(R.string.Setting_Wristband_Setting_Profile_User)};
        // A stored profile outside 0 to 3 would throw ArrayIndexOutOfBoundsException here.
        tv_profile.setText(useIntervalNew[Prefs.getInt("User_WB_HeartRate_Profile", 0)]);
        // Opens a picker over the four profiles; choosing one stores it, recomputes both limit
        // labels and resends the alert group.
        tv_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout layoutPicker = new RelativeLayout(mContext);
                final NumberPicker aNumberPicker = new NumberPicker(mContext);
                final String[] useInterval = { getString(R.string.Setting_Wristband_Setting_Profile_Health), getString(R.string.Setting_Wristband_Setting_Profile_FatBurn), getString(R.string.Setting_Wristband_Setting_Profile_Aerobic), getString(R.string.Setting_Wristband_Setting_Profile_User)};
                // Range 0 to 3 lines up one to one with the four labels set as displayed values.
                aNumberPicker.setMaxValue(3);
                aNumberPicker.setMinValue(0);
                // No wrap, so scrolling stops at the first and last profile.
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(useInterval);
                // Blocks focus on the picker's inner text field so the user can only scroll, not
                // type a value.
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker.setValue(Prefs.getInt("User_WB_HeartRate_Profile", 0));

                // The container gets fixed 50 by 50 layout params while the picker inside is
                // wrap_content and centred horizontally.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(50,50);
                RelativeLayout.LayoutParams nplp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                nplp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutPicker.setLayoutParams(lp);
                layoutPicker.addView(aNumberPicker,nplp);

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setView(layoutPicker);
                // Not cancelable, so back or an outside tap cannot close it; only Select or Cancel
                // do.
                builder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The picker value is the profile number itself, since min is 0
                                // and labels are only displayed.
                                int picker_num = aNumberPicker.getValue();
                                Prefs.edit().putInt("User_WB_HeartRate_Profile", picker_num).commit();
                                Prefs_SDK.edit().putInt("User_WB_HeartRate_Profile", picker_num).commit();
                                tv_profile.setText(useInterval[Prefs.getInt("User_WB_HeartRate_Profile", 0)]);
                                int int_max_hr;
                                // Limits are recomputed with the same scaled-by-10 rule as at
                                // screen build, now from the maximum stored by this visit.
                                int_max_hr = (Prefs.getInt("User_WB_HeartRate_Maximun", 180) * 10);
                                /** Display Heart rate upper and lower value **/
                                if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 0) {
                                    tv_hr_up.setText(String.valueOf(((int) (0.65 * int_max_hr)) / 10));
                                    tv_hr_low.setText(String.valueOf(((int) (0.5 * int_max_hr)) / 10));
                                } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 1) {
                                    tv_hr_up.setText(String.valueOf(((int) (0.75 * int_max_hr)) / 10));
                                    tv_hr_low.setText(String.valueOf(((int) (0.55 * int_max_hr)) / 10));
                                } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 2) {
                                    tv_hr_up.setText(String.valueOf(((int) (0.8 * int_max_hr)) / 10));
                                    tv_hr_low.setText(String.valueOf(((int) (0.65 * int_max_hr)) / 10));
                                } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3) {
                                    tv_hr_up.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Upper", 144)));
                                    tv_hr_low.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Lower", 108)));
                                }

                                // The profile and its limits are part of the alert group, so this
                                // resends that group when connected.
                                if (Aldi_app.WB_ConnectionStatus()) {
                                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                                        Aldi_app.WristBand_Setting_ANCS_SetHRWorkout();
                                    } else {
                                        Aldi_app.WristBand_UpdateAlertSetting_HeartRate();
                                    }
                                }
                            }
                        }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel then dismiss; both close the dialog and nothing is saved on this
                        // path.
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        tv_hr_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper limit can only be edited in the user-defined profile
                if (Prefs.getInt("User_WB_HeartRate_Profile", 0) != 3) {
                    return;
                }

                RelativeLayout layoutPicker = new RelativeLayout(mContext);
                final NumberPicker aNumberPicker = new NumberPicker(mContext);
                // 186 labels from 40 to 225 bpm; the picker index is the bpm minus 40.
                final String[] useInterval = new String[186];
                for (int count = 0; count < 186; count++) {
                    useInterval[count] = String.valueOf(count+40);
                }
                aNumberPicker.setMaxValue(185);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(useInterval);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                // Stored 144 opens the picker at index 104; the subtraction must match the +40
                // used when saving.
                aNumberPicker.setValue(Prefs.getInt("User_WB_HeartRate_Upper", 144) - 40);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(50,50);
                RelativeLayout.LayoutParams nplp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                nplp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutPicker.setLayoutParams(lp);
                layoutPicker.addView(aNumberPicker,nplp);

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                builder.setView(layoutPicker);
                builder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Adds the offset back, so index 104 saves 144. Nothing here
                                // checks that the upper limit stays above the lower one.
                                int picker_num = aNumberPicker.getValue() + 40;
                                Prefs.edit().putInt("User_WB_HeartRate_Upper", picker_num).commit();
                                Prefs_SDK.edit().putInt("User_WB_HeartRate_Upper", picker_num).commit();
                                tv_hr_up.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Upper", 144)));
                                if (Aldi_app.WB_ConnectionStatus()) {
                                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                                        Aldi_app.WristBand_Setting_ANCS_SetHRWorkout();
                                    }
                                    else {
                                        Aldi_app.WristBand_UpdateAlertSetting_HeartRate();
                                    }
                                }
                            }
                        }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        tv_hr_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lower limit can only be edited in the user-defined profile
                if (Prefs.getInt("User_WB_HeartRate_Profile", 0) != 3) {
                    return;
                }

                RelativeLayout layoutPicker = new RelativeLayout(mContext);
                final NumberPicker aNumberPicker = new NumberPicker(mContext);
                final String[] useInterval = new String[186];
                // Same 40 to 225 scale as the upper picker, so both limits share one index
                // mapping.
                for (int count = 0; count < 186; count++) {
                    useInterval[count] = String.valueOf(count+40);
                }
                aNumberPicker.setMaxValue(185);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(useInterval);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                // Stored 108 opens the picker at index 68.
                aNumberPicker.setValue(Prefs.getInt("User_WB_HeartRate_Lower", 108) - 40);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(50,50);
                RelativeLayout.LayoutParams nplp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                nplp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutPicker.setLayoutParams(lp);
                layoutPicker.addView(aNumberPicker,nplp);

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                builder.setView(layoutPicker);
                builder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Index 68 saves 108; the value is stored and sent without
                                // comparing it to the upper limit.
                                int picker_num = aNumberPicker.getValue() + 40;
                                Prefs.edit().putInt("User_WB_HeartRate_Lower", picker_num).commit();
                                Prefs_SDK.edit().putInt("User_WB_HeartRate_Lower", picker_num).commit();
                                tv_hr_low.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Lower", 108)));

                                if (Aldi_app.WB_ConnectionStatus()) {
                                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                                        Aldi_app.WristBand_Setting_ANCS_SetHRWorkout();
                                    }
                                    else {
                                        Aldi_app.WristBand_UpdateAlertSetting_HeartRate();
                                    }
                                }
                            }
                        }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });


        // Interval choices used when the "CONNECT_NEW_TRACKER" flag is set; the stored value is an
        // index into this array, not minutes.
        final String[] useIntervalNewTracker = {"60 " + getString(R.string.Unit_min), "75 " + getString(R.string.Unit_min), "90 " + getString(R.string.Unit_min)};
        // Interval choices for the other tracker kind; again the stored value is an index, so
        // index 2 means 15 minutes.
        final String[] useInterval = {"5 " + getString(R.string.Unit_min), "10 " + getString(R.string.Unit_min), "15 " + getString(R.string.Unit_min), "30 " + getString(R.string.Unit_min), "60 " + getString(R.string.Unit_min)};
        if (Prefs.getBoolean("CONNECT_NEW_TRACKER", false))
        {
            // Default index 0 shows 60 minutes.
            tv_interval.setText(useIntervalNewTracker[Prefs.getInt("User_AT_HeartRate_Interval", 0)]);
        }
        else {
            // Default index 2 shows 15 minutes; the two kinds keep their indexes under different
            // keys so switching trackers does not mix them.
            tv_interval.setText(useInterval[Prefs.getInt("User_WB_HeartRate_Interval", 2)]);
        }
        tv_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracker flag is checked again at click time, so the picker follows the
                // current flag even if the label was painted under the other one.
                if (Prefs.getBoolean("CONNECT_NEW_TRACKER", false)) {
                    RelativeLayout layoutPicker = new RelativeLayout(mContext);
                    final NumberPicker aNumberPicker = new NumberPicker(mContext);

                    // The maximum is derived from the array length, so adding a label extends the
                    // picker without other edits.
                    aNumberPicker.setMaxValue(useIntervalNewTracker.length-1);
                    aNumberPicker.setMinValue(0);
                    aNumberPicker.setWrapSelectorWheel(false);
                    aNumberPicker.setDisplayedValues(useIntervalNewTracker);
                    aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    aNumberPicker.setValue(Prefs.getInt("User_AT_HeartRate_Interval", 0));

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(50,50);
                    RelativeLayout.LayoutParams nplp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    nplp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutPicker.setLayoutParams(lp);
                    layoutPicker.addView(aNumberPicker,nplp);

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setView(layoutPicker);
                    builder.setCancelable(false)
                            .setPositiveButton(getString(R.string.Common_Action_Select), (dialog, id) -> {

                                int picker_num = aNumberPicker.getValue();
                                // apply updates Prefs in memory at once and writes to disk later,
                                // so the getInt in the log line already sees the new index; this
                                // value is not written to Prefs_SDK.
                                Prefs.edit().putInt("User_AT_HeartRate_Interval", picker_num).apply();
                                tv_interval.setText(useIntervalNewTracker[picker_num]);
                                Log.d("Settings_Wristband", "1733 : User_AT_HeartRate_Interval = " + Prefs.getInt("User_AT_HeartRate_Interval", 0));

                                // For the new tracker the interval reaches the band only through
                                // setHRLogging, with no connection check and no ANCS branch.
                                Aldi_application.getKCTService().setHRLogging();

                            }).setNegativeButton(getString(R.string.Common_Action_Cancel), (dialog, id) -> {
                                dialog.cancel();
                                dialog.dismiss();
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    RelativeLayout layoutPicker = new RelativeLayout(mContext);
                    final NumberPicker aNumberPicker = new NumberPicker(mContext);
                    final String[] useInterval = {"5 " + getString(R.string.Unit_min), "10 " + getString(R.string.Unit_min), "15 " + getString(R.string.Unit_min), "30 " + getString(R.string.Unit_min), "60 " + getString(R.string.Unit_min)};
                    // Maximum 4 must stay equal to the last index of the five-label array.
                    aNumberPicker.setMaxValue(4);
                    aNumberPicker.setMinValue(0);
                    aNumberPicker.setWrapSelectorWheel(false);
                    aNumberPicker.setDisplayedValues(useInterval);
                    aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    aNumberPicker.setValue(Prefs.getInt("User_WB_HeartRate_Interval", 2));

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(50, 50);
                    RelativeLayout.LayoutParams nplp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    nplp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutPicker.setLayoutParams(lp);
                    layoutPicker.addView(aNumberPicker, nplp);

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setView(layoutPicker);
                    builder.setCancelable(false)
                            .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    int picker_num = aNumberPicker.getValue();
                                    // The index is committed to both stores and then sent through
                                    // the logging group, unlike the new-tracker path.
                                    Prefs.edit().putInt("User_WB_HeartRate_Interval", picker_num).commit();
                                    Prefs_SDK.edit().putInt("User_WB_HeartRate_Interval", picker_num).commit();
                                    tv_interval.setText(useInterval[picker_num]);
                                    if (Aldi_app.WB_ConnectionStatus()) {
                                        if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                                            Aldi_app.WristBand_Setting_ANCS_SetLogging();
                                        } else {
                                            Aldi_app.WristBand_UpdateLoggingSetting_HeartRate();
                                        }
                                    }
                                }
                            }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

            }
        });

        // Span start defaults to 08:00 when nothing is stored.
        int span_start_hour = Prefs.getInt("User_Band_Span_Start_Hour", 8);
        int span_start_minute = Prefs.getInt("User_Band_Span_Start_Minute", 0);
        // The Calendar keeps today's date and only its hour and minute are set; it exists just to
        // feed the formatter.
        Calendar span_start_time = Calendar.getInstance();
        span_start_time.set(Calendar.HOUR_OF_DAY, span_start_hour);
        span_start_time.set(Calendar.MINUTE, span_start_minute);
        // The user's 24-hour setting picks the pattern: 8:00 shows as "08:00" with HH:mm and as
        // "08:00 AM" with hh:mm aa, using the default locale's markers.
        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            tv_span_start.setText(df.format(span_start_time.getTime()));
        }
        else {
            SimpleDateFormat df = new SimpleDateFormat("hh:mm aa");
            tv_span_start.setText(df.format(span_start_time.getTime()));
        }

        // Span end defaults to 19:00, shown as "19:00" or "07:00 PM".
        int span_end_hour = Prefs.getInt("User_Band_Span_End_Hour", 19);
        int span_end_minute = Prefs.getInt("User_Band_Span_End_Minute", 0);
        Calendar span_end_time = Calendar.getInstance();
        span_end_time.set(Calendar.HOUR_OF_DAY, span_end_hour);
        span_end_time.set(Calendar.MINUTE, span_end_minute);
        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            tv_span_end.setText(df.format(span_end_time.getTime()));
        }
        else {
            SimpleDateFormat df = new SimpleDateFormat("hh:mm aa");
            tv_span_end.setText(df.format(span_end_time.getTime()));
        }

        tv_span_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again at click time so the picker opens on the latest saved start, not the
                // one read at screen build.
                int span_start_hour = Prefs.getInt("User_Band_Span_Start_Hour", 8);
                int span_start_minute = Prefs.getInt("User_Band_Span_Start_Minute", 0);

                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Hour and minute are separate commits per store, four disk writes in all;
                        // a reader between them could see a new hour with the old minute.
                        Prefs.edit().putInt("User_Band_Span_Start_Hour", selectedHour).commit();
                        Prefs.edit().putInt("User_Band_Span_Start_Minute", selectedMinute).commit();
                        Prefs_SDK.edit().putInt("User_Band_Span_Start_Hour", selectedHour).commit();
                        Prefs_SDK.edit().putInt("User_Band_Span_Start_Minute", selectedMinute).commit();
                        Calendar span_start_time = Calendar.getInstance();
                        span_start_time.set(Calendar.HOUR_OF_DAY, selectedHour);
                        span_start_time.set(Calendar.MINUTE, selectedMinute);
                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                            tv_span_start.setText(df.format(span_start_time.getTime()));
                        }
                        else {
                            SimpleDateFormat df = new SimpleDateFormat("hh:mm aa");
                            tv_span_start.setText(df.format(span_start_time.getTime()));
                        }
                        // Span times belong to the logging group, so they are sent through the
                        // same logging routines as the logging toggle.
                        if (Aldi_app.WB_ConnectionStatus()) {
                            if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                                Aldi_app.WristBand_Setting_ANCS_SetLogging();
                            }
                            else {
                                Aldi_app.WristBand_UpdateLoggingSetting_HeartRate();
                            }
                        }
                        // The service is told after every start change, whether or not the band is
                        // connected.
                        Aldi_application.getKCTService().setHRLogging();
                    }
                }, span_start_hour, span_start_minute, Prefs.getBoolean("Setting_User_24_Hour", true));
                // Title is set after construction; the 24-hour flag passed above makes the picker
                // match the label format.
                mTimePicker.setTitle(getString(R.string.Setting_Selection_Span_Start_Time));
                mTimePicker.show();
            }
        });

        tv_span_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same defaults as the label above, 19:00, so an unset end opens the picker there.
                int span_end_hour = Prefs.getInt("User_Band_Span_End_Hour", 19);
                int span_end_minute = Prefs.getInt("User_Band_Span_End_Minute", 0);

                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Nothing compares the end with the start, so an end earlier than the
                        // start is stored as chosen.
                        Prefs.edit().putInt("User_Band_Span_End_Hour", selectedHour).commit();
                        Prefs.edit().putInt("User_Band_Span_End_Minute", selectedMinute).commit();
                        Prefs_SDK.edit().putInt("User_Band_Span_End_Hour", selectedHour).commit();
                        Prefs_SDK.edit().putInt("User_Band_Span_End_Minute", selectedMinute).commit();
                        Calendar span_end_time = Calendar.getInstance();
                        span_end_time.set(Calendar.HOUR_OF_DAY, selectedHour);
                        span_end_time.set(Calendar.MINUTE, selectedMinute);
                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                            tv_span_end.setText(df.format(span_end_time.getTime()));
                        }
                        else {
                            SimpleDateFormat df = new SimpleDateFormat("hh:mm aa");
                            tv_span_end.setText(df.format(span_end_time.getTime()));
                        }
                        if (Aldi_app.WB_ConnectionStatus()) {
                            if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                                Aldi_app.WristBand_Setting_ANCS_SetLogging();
                            }
                            else {
                                Aldi_app.WristBand_UpdateLoggingSetting_HeartRate();
                            }
                        }
                        // Same service notification as for the start time.
                        Aldi_application.getKCTService().setHRLogging();
                    }
                }, span_end_hour, span_end_minute, Prefs.getBoolean("Setting_User_24_Hour", true));
                mTimePicker.setTitle(getString(R.string.Setting_Selection_Span_End_Time));
                mTimePicker.show();
            }
        });

        // Switch for the "Debug_HR_Clear" setting, which defaults to on.
        Switch clearDebug = (Switch) findViewById(R.id.setting_wristband_clear);
        // The checked state is set before the listener is attached, so painting the stored value
        // does not trigger a write back.
        if (Prefs.getBoolean("Debug_HR_Clear", true)) {
            clearDebug.setChecked(true);
        }
        else {
            clearDebug.setChecked(false);
        }

        // Each change writes the new checked state straight to both stores; nothing is sent to the
        // band.
        clearDebug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Prefs.edit().putBoolean("Debug_HR_Clear", b).commit();
                Prefs_SDK.edit().putBoolean("Debug_HR_Clear", b).commit();
            }
        });
        // Shown only when MainActivity.ask_system_function(2) returns true; otherwise the switch
        // is GONE but its stored value is still kept.
        if (MainActivity.ask_system_function(2)) {
            clearDebug.setVisibility(View.VISIBLE);
        }
        else {
            clearDebug.setVisibility(View.GONE);
        }

        // Info button: opens a centred text explanation with a single OK.
        AutomaticInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                TextView text_info = new TextView(mContext);
                text_info.setText(getString(R.string.Setting_Info_Automatic));
                text_info.setGravity(Gravity.CENTER);
                builder.setView(text_info);
                builder.setCancelable(false);
                // The empty handler is enough: an AlertDialog button closes the dialog after its
                // listener returns, which matters because setCancelable(false) blocks every other
                // way out.
                builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.show();
            }
        });

        // Same info dialog pattern, with the screen explanation text.
        ScreenInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                TextView text_info = new TextView(mContext);
                text_info.setText(getString(R.string.Setting_Info_Screen));
                text_info.setGravity(Gravity.CENTER);
                builder.setView(text_info);
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.show();
            }
        });

        // Same info dialog pattern, with the logging explanation text.
        LoggingInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                TextView text_info = new TextView(mContext);
                text_info.setText(getString(R.string.Setting_Info_Logging));
                text_info.setGravity(Gravity.CENTER);
                builder.setView(text_info);
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.show();
            }
        });
    }

}
