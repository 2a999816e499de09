/*
 * A settings screen for choosing which of seven workout values (duration, distance, pace, speed,
 * step, calories, time) appear on the wristband. InitComp reads one boolean per value from the
 * app's private preferences, with true as the default, and paints the matching cs_button as
 * toggle_on or toggle_off. Each button's click handler flips its own boolean field, commits the
 * new value to preferences, and then, if Aldi_app reports a wristband connection, calls one of two
 * Aldi_app update methods chosen by the "Wrisdband_is_ANCS_model" flag. The action bar is replaced
 * by a custom title bar whose back area finishes the screen through onBackPressed.
 */
package com.gardenia.aldi_project.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.ulity.cs_button;

public class Settings_Wristband_Display extends Activity
{

    /**
     * Opened in InitComp and shared by every click handler, which both write to it and read back
     * from it; the key strings used here must match exactly between the initial read and each
     * handler.
     */
    private SharedPreferences Prefs;
    /**
     * The application object, cast from getApplicationContext, so the manifest must declare
     * Aldi_application as the app class or the cast fails.
     */
    private Aldi_application Aldi_app;
    /**
     * One toggle button per display item; each is found by id in the setting_workout_display
     * layout and keeps its own click handler.
     */
    private cs_button duraion_but , distance_but ;
    private cs_button pace_but , speed_but ;
    private cs_button step_but , calories_but ;
    private cs_button time_but;

    /**
     * In-memory copies of each stored flag, which decide what the next tap does: true means the
     * tap switches the item off.
     */
    private boolean is_duration , is_distance ;
    private boolean is_pace , is_speed ;
    private boolean is_step , is_calories;
    private  boolean is_time;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout is set before InitActionBar and InitComp because both look up views by id,
        // and InitComp casts the results without null checks.
        setContentView(R.layout.setting_workout_display);
        InitActionBar();
        InitComp();
        super.onCreate(savedInstanceState);
    }



    /**
     * Loads state and wires handlers; all seven buttons follow the same pattern, so a new display
     * item needs a field, a key, an initial background and a handler written the same way.
     */
    private void InitComp()
    {
        // Every setting lives in the preferences file named by app_prefs_name; using another name
        // or mode here would read a separate store.
        Prefs = this.getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        Aldi_app = (Aldi_application) this.getApplicationContext();
        duraion_but = (cs_button)  findViewById(R.id.setting_wb_but_duration);
        distance_but = (cs_button)  findViewById(R.id.setting_wb_but_distance);
        pace_but = (cs_button)  findViewById(R.id.setting_wb_but_pace);
        speed_but = (cs_button)  findViewById(R.id.setting_wb_but_speed);
        step_but = (cs_button)  findViewById(R.id.setting_wb_but_step);
        calories_but = (cs_button)  findViewById(R.id.setting_wb_but_calories);
        time_but = (cs_button)  findViewById(R.id.setting_wb_but_time);

        // The default of true means that on first launch, when no key exists yet, all seven items
        // start switched on.
        is_duration = Prefs.getBoolean("Setting_Band_Display_Duration_On", true);
        is_distance = Prefs.getBoolean("Setting_Band_Display_Distance_On", true);
        is_pace = Prefs.getBoolean("Setting_Band_Display_Pace_On", true);
        is_speed = Prefs.getBoolean("Setting_Band_Display_Speed_On", true);
        is_step = Prefs.getBoolean("Setting_Band_Display_Step_On", true);
        is_calories = Prefs.getBoolean("Setting_Band_Display_Calories_On", true);
        is_time = Prefs.getBoolean("Setting_Band_Display_Time_On", true);

        // The background is the only visual sign of the toggle state, so it is set from the stored
        // value before any tap happens.
        if(is_time==true){
            time_but.setBackgroundResource(R.drawable.toggle_on);
        }else{
            time_but.setBackgroundResource(R.drawable.toggle_off);
        }
        time_but.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Example: with is_time true, a tap shows toggle_off, stores false and leaves
                // is_time false; the next tap reverses each step.
                if (is_time == true)
                {
                    time_but.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_Display_Time_On", false).commit();
                    // The field is re-read from preferences instead of being assigned directly, so
                    // it follows the stored value; the true default only matters if the key is
                    // absent.
                    is_time = Prefs.getBoolean("Setting_Band_Display_Time_On", true);
                }
                else
                {
                    time_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_Display_Time_On", true).commit();
                    is_time = Prefs.getBoolean("Setting_Band_Display_Time_On", true);
                }

                // The wristband is told about the change only while connected; otherwise the new
                // value waits in preferences. The push comes after commit, so the stored value has
                // already changed when the call starts.
                if (Aldi_app.WB_ConnectionStatus() == true)
                {
                    // Which update method runs depends only on this flag, defaulting to false, so
                    // wristbands without the flag take the
                    // WristBand_UpdateDisplaySetting_HeartRate path.
                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false) == true)
                    {
                        Aldi_app.WristBand_Setting_ANCS_SetHeartRate();
                    }
                    else
                    {
                        Aldi_app.WristBand_UpdateDisplaySetting_HeartRate();
                    }
                }

            }
        });




        // Same initial-state step as the time button, for duration.
        if(is_duration==true){
            duraion_but.setBackgroundResource(R.drawable.toggle_on);
        }else{
            duraion_but.setBackgroundResource(R.drawable.toggle_off);
        }
        // Duration handler: flips is_duration, stores it under Setting_Band_Display_Duration_On,
        // then pushes to a connected wristband.
        duraion_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(is_duration==true){
                    duraion_but.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_Display_Duration_On",false).commit();
                    is_duration = Prefs.getBoolean("Setting_Band_Display_Duration_On",true);
                }else{
                    duraion_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_Display_Duration_On", true).commit();
                    is_duration = Prefs.getBoolean("Setting_Band_Display_Duration_On",true);
                }

                // The same connection check and model branch as the time handler; every toggle,
                // whichever item it controls, ends in one of these two Aldi_app calls.
                if (Aldi_app.WB_ConnectionStatus() == true) {
                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false) == true) {
                        Aldi_app.WristBand_Setting_ANCS_SetHeartRate();
                    } else {
                        Aldi_app.WristBand_UpdateDisplaySetting_HeartRate();
                    }
                }
            }
        });

        if(is_distance==true){
            distance_but.setBackgroundResource(R.drawable.toggle_on);
        }else{
            distance_but.setBackgroundResource(R.drawable.toggle_off);
        }
        // Distance handler, following the duration pattern with Setting_Band_Display_Distance_On.
        distance_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(is_distance==true){
                    distance_but.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_Display_Distance_On",false).commit();
                    is_distance = Prefs.getBoolean("Setting_Band_Display_Distance_On",true);
                }else{
                    distance_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_Display_Distance_On", true).commit();
                    is_distance = Prefs.getBoolean("Setting_Band_Display_Distance_On",true);
                }

                // Only the connection status and the model flag decide what is sent here; the
                // distance value itself is not passed to the call.
                if (Aldi_app.WB_ConnectionStatus() == true) {
                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false) == true) {
                        Aldi_app.WristBand_Setting_ANCS_SetHeartRate();
                    } else {
                        Aldi_app.WristBand_UpdateDisplaySetting_HeartRate();
                    }
                }
            }
        });

        if(is_pace==true){
            pace_but.setBackgroundResource(R.drawable.toggle_on);
        }else{
            pace_but.setBackgroundResource(R.drawable.toggle_off);
        }
        // Pace handler: for example, starting from the default true, one tap stores false and
        // shows toggle_off.
        pace_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(is_pace==true){
                    pace_but.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_Display_Pace_On",false).commit();
                    is_pace = Prefs.getBoolean("Setting_Band_Display_Pace_On",true);
                }else{
                    pace_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_Display_Pace_On", true).commit();
                    is_pace = Prefs.getBoolean("Setting_Band_Display_Pace_On",true);
                }

                // Same push logic as the other handlers; a disconnected wristband gets nothing
                // until a later action sends the settings.
                if (Aldi_app.WB_ConnectionStatus() == true) {
                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false) == true) {
                        Aldi_app.WristBand_Setting_ANCS_SetHeartRate();
                    } else {
                        Aldi_app.WristBand_UpdateDisplaySetting_HeartRate();
                    }
                }

            }
        });

        if(is_speed==true){
            speed_but.setBackgroundResource(R.drawable.toggle_on);
        }else{
            speed_but.setBackgroundResource(R.drawable.toggle_off);
        }
        // Speed handler, following the same pattern with Setting_Band_Display_Speed_On.
        speed_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(is_speed==true){
                    speed_but.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_Display_Speed_On",false).commit();
                    is_speed = Prefs.getBoolean("Setting_Band_Display_Speed_On",true);
                }else{
                    speed_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_Display_Speed_On", true).commit();
                    is_speed = Prefs.getBoolean("Setting_Band_Display_Speed_On",true);
                }

                if (Aldi_app.WB_ConnectionStatus() == true) {
                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false) == true) {
                        Aldi_app.WristBand_Setting_ANCS_SetHeartRate();
                    } else {
                        Aldi_app.WristBand_UpdateDisplaySetting_HeartRate();
                    }
                }

            }
        });

        if(is_step==true){
            step_but.setBackgroundResource(R.drawable.toggle_on);
        }else{
            step_but.setBackgroundResource(R.drawable.toggle_off);
        }
        // Step handler, following the same pattern with Setting_Band_Display_Step_On.
        step_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(is_step==true){
                    step_but.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_Display_Step_On",false).commit();
                    is_step = Prefs.getBoolean("Setting_Band_Display_Step_On",true);
                }else{
                    step_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_Display_Step_On", true).commit();
                    is_step = Prefs.getBoolean("Setting_Band_Display_Step_On",true);
                }

                if (Aldi_app.WB_ConnectionStatus() == true) {
                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false) == true) {
                        Aldi_app.WristBand_Setting_ANCS_SetHeartRate();
                    } else {
                        Aldi_app.WristBand_UpdateDisplaySetting_HeartRate();
                    }
                }

            }
        });

        if(is_calories==true){
            calories_but.setBackgroundResource(R.drawable.toggle_on);
        }else{
            calories_but.setBackgroundResource(R.drawable.toggle_off);
        }
        // Calories handler, the last of the seven; it uses the same commit and push order as the
        // others.
        calories_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(is_calories==true){
                    calories_but.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_Display_Calories_On",false).commit();
                    is_calories = Prefs.getBoolean("Setting_Band_Display_Calories_On",true);
                }else{
                    calories_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_Display_Calories_On", true).commit();
                    is_calories = Prefs.getBoolean("Setting_Band_Display_Calories_On",true);
                }

                // The calories change takes the same two-way branch, so both update methods must
                // cope with a change to any display item.
                if (Aldi_app.WB_ConnectionStatus() == true) {
                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false) == true) {
                        Aldi_app.WristBand_Setting_ANCS_SetHeartRate();
                    } else {
                        Aldi_app.WristBand_UpdateDisplaySetting_HeartRate();
                    }
                }

            }
        });


    }


    /**
     * Swaps the standard title for the custom_titlebar_setting view; the custom view must be set
     * before its title text and back area can be found by id.
     */
    private void InitActionBar()
    {
        // Setting only DISPLAY_SHOW_CUSTOM clears the other display options, so the default title
        // and home views are hidden.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(R.layout.custom_titlebar_setting);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        ((TextView)findViewById(R.id.titlebar_msg)).setText(R.string.title_bar_wristbandsetting_short);
        // Back btn
        ((RelativeLayout)findViewById(R.id.titlebar_back_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back area reuses the system back behaviour, so leaving the screen has the
                // same effect as the hardware back key; every toggle has already been committed by
                // then.
                Settings_Wristband_Display.this.onBackPressed();
            }
        });

    }
}
