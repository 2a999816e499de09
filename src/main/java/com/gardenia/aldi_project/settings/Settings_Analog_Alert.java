/*
 * Lets the user set, for one alert type picked by the "Setting_Alert_Number" intent extra (0 to
 * 6), a three-level strength and a duration for each of three outputs: flash, buzz and vibration.
 * All of these values live in the app's private SharedPreferences. onCreate picks a layout,
 * InitComp binds the views and seeds them through InitValue, and InitAction then attaches the
 * handlers. Each handler writes one preference key chosen by SettingType and calls InitValue
 * again, so the screen is redrawn from stored values rather than from widget state. For types 3
 * and 4 a multi-choice dialog stores which sources of that kind are enabled. Leaving the screen
 * hands the type to the application object's AnalogWatch_SyncAlert.
 */
package com.gardenia.aldi_project.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;

/**
 * One screen instance edits exactly one alert type for its whole life, because SettingType is read
 * once in onCreate and never reassigned afterwards.
 */
public class Settings_Analog_Alert extends Activity {
    /**
     * Alert type from the intent extra, 0 when the extra is absent. It selects the title, the bar
     * range and which key family is used: Alarm, Call, Miss, Msg, Mail, Lost or Paging for 0 to 6.
     * It also decides whether the source picker is shown. A value outside 0 to 6 matches no
     * branch, so no key is read or written.
     */
    private int SettingType = 0;
    private SharedPreferences Prefs;

    /**
     * Strength levels 0, 1 and 2, loaded from preferences by InitValue. Level 0 belongs to the
     * button suffixed _1, level 1 to _2 and level 2 to _3.
     */
    private int Strength_flash, Strength_vib, Strength_buzz;
    /**
     * Durations as stored in preferences. Each seek bar shows its duration minus one, so a stored
     * 5 sits at progress 4.
     */
    private int Duration_flash, Duration_vib, Duration_buzz;
    private ImageView ConnectIcon;
    private TextView tv_title,tv_Application;
    /**
     * Three-button selectors per output, styled by InitValue so that only the button matching the
     * stored strength looks switched on.
     */
    private TextView Setting_Vibration_3, Setting_Vibration_2, Setting_Vibration_1, Setting_Buzz_3, Setting_Buzz_2, Setting_Buzz_1, Setting_Flash_3, Setting_Flash_2, Setting_Flash_1;
    /**
     * Labels that show the stored duration numbers, not the bar progress.
     */
    private TextView Setting_Flash_value,Setting_Buzz_value,Setting_Vibration_value;
    private SeekBar Setting_Flash_bar,Setting_Buzz_bar,Setting_Vibration_bar;
    private Aldi_application Aldi_app;

    private RelativeLayout Layout_Application ,Flash_layout;
    private LinearLayout Setting_Layout_FlashA;
    /**
     * Checked state shared between the source dialog and its OK handler. InitAction sizes it to 5
     * entries for type 4 and 10 entries for type 3, and it stays null for the other types.
     */
    private boolean[] selected ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be read before setContentView, because the layout choice below depends on it.
        SettingType = getIntent().getIntExtra("Setting_Alert_Number", 0);

        // Every key this screen touches lives in this one private preferences file, and the same
        // file is read again for the new-version flag.
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);

        // When the new-version flag is set, the main layout is used for every type and its flash_b
        // section is hidden. Without the flag, only type 0 gets the main layout and the other
        // types get the _other layout.
        if(Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false)){
            setContentView(R.layout.setting_analog_alert);
            Flash_layout = (RelativeLayout) findViewById(R.id.setting_alert_layout_flash_b);
            Flash_layout.setVisibility(View.INVISIBLE);
        }else{
            if(SettingType == 0) {
                setContentView(R.layout.setting_analog_alert);
            } else {
                setContentView(R.layout.setting_analog_alert_other);
            }
        }

        // The order matters. InitComp seeds the bars through InitValue before InitAction attaches
        // the seek bar listeners, so the first setProgress calls cannot fire a handler and write a
        // key.
        InitActionBar();
        InitComp();
        InitAction();
        // Receives the same new-version flag that chose the layout above.
        NewModelSetting(Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false));
    }

    @Override
    public void onBackPressed() {
        // Both the hardware back key and the title bar's back area end up here, so the current
        // type is passed to the application object on either path before the superclass finishes
        // the activity.
        Aldi_app.AnalogWatch_SyncAlert(SettingType);

        super.onBackPressed();
    }

    /**
     * Replaces the default action bar title with a custom view. The findViewById lookups below
     * only succeed after setCustomView has inflated that view.
     */
    private void InitActionBar() {
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(R.layout.custom_titlebar_setting_connect);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);

        final TextView tv_alarm_edit_title = (TextView) findViewById(R.id.titlebar_msg);
        tv_alarm_edit_title.setText(R.string.title_bar_chestsetting);

        ConnectIcon = (ImageView) findViewById(R.id.titlebar_connect_icon);

        final RelativeLayout Layout_Back = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
        // Routes the title bar's back area through onBackPressed instead of calling finish
        // directly, so the sync call in onBackPressed still runs.
        Layout_Back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Binds the views, fills in type-specific text and visibility, sets the bar ranges, and ends
     * by loading stored values into the widgets.
     */
    private void InitComp() {

        // The application object is cast here and kept for the sync call made on back.
        Aldi_app = ((Aldi_application) getApplicationContext());

        // initial radio button color & state
        Setting_Flash_3 = (TextView) findViewById(R.id.setting_alert_flash_3);
        Setting_Flash_2 = (TextView) findViewById(R.id.setting_alert_flash_2);
        Setting_Flash_1 = (TextView) findViewById(R.id.setting_alert_flash_1);
        Setting_Buzz_3 = (TextView) findViewById(R.id.setting_alert_buzz_3);
        Setting_Buzz_2 = (TextView) findViewById(R.id.setting_alert_buzz_2);
        Setting_Buzz_1 = (TextView) findViewById(R.id.setting_alert_buzz_1);
        Setting_Vibration_3 = (TextView) findViewById(R.id.setting_alert_vib_3);
        Setting_Vibration_2 = (TextView) findViewById(R.id.setting_alert_vib_2);
        Setting_Vibration_1 = (TextView) findViewById(R.id.setting_alert_vib_1);
        Setting_Flash_value = (TextView) findViewById(R.id.setting_alert_flash_value);
        Setting_Buzz_value = (TextView) findViewById(R.id.setting_alert_buzz_value);
        Setting_Vibration_value = (TextView) findViewById(R.id.setting_alert_vib_value);

        Setting_Flash_bar = (SeekBar) findViewById(R.id.setting_alert_flash_bar);
        Setting_Buzz_bar = (SeekBar) findViewById(R.id.setting_alert_buzz_bar);
        Setting_Vibration_bar = (SeekBar) findViewById(R.id.setting_alert_vib_bar);

        Setting_Layout_FlashA = (LinearLayout) findViewById(R.id.setting_alert_layout_flash_a);


        tv_title = (TextView) findViewById(R.id.setting_analog_alert_title);

        // Chooses the heading string for types 0 to 6. Any other type keeps whatever text the
        // layout already holds.
        if(SettingType == 0) tv_title.setText(getString(R.string.Setting_Analog_Alarm_Alert_Title));
        else if(SettingType == 1) tv_title.setText(getString(R.string.Setting_Analog_Alarm_Alert_Incoming_Title));
        else if(SettingType == 2) tv_title.setText(getString(R.string.Setting_Analog_Alarm_Alert_Miss_Title));
        else if(SettingType == 3) tv_title.setText(getString(R.string.Setting_Analog_Alarm_Alert_Message_Title));
        else if(SettingType == 4) tv_title.setText(getString(R.string.Setting_Analog_Alarm_Alert_Email_Title));
        else if(SettingType == 5) tv_title.setText(getString(R.string.Setting_Analog_Alarm_Alert_LinkLost_Title));
        else if(SettingType == 6) tv_title.setText(getString(R.string.Setting_Analog_Alarm_Alert_Find_Watch_Title));

        // In the new-version layout, the flash_a row is removed from layout for types 0 and 6,
        // while the other types keep it.
        if(Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false)){
            if( SettingType == 0 ||   SettingType == 6 ){
                Setting_Layout_FlashA.setVisibility(View.GONE);
            }
        }

        // The picker views are only looked up for types above 0. InitAction uses tv_Application
        // only for types 3 and 4, which lie inside this range, so the lookup always comes before
        // any use.
        if( SettingType > 0 ){
            Layout_Application = (RelativeLayout) findViewById(R.id.setting_alert_select_layout);
            tv_Application = (TextView) findViewById(R.id.setting_alert_app_selection);

            // Only the Msg (3) and Mail (4) families have a source list, so only they show the
            // picker row.
            if( SettingType == 3 ||  SettingType == 4 ){
                Layout_Application.setVisibility(View.VISIBLE);
            }else{
                Layout_Application.setVisibility(View.GONE);
            }
        }

        // Type 0 gets a bar range of 0 to 29, which is 1 to 30 after the plus one. For example,
        // the default Alarm duration of 30 becomes progress 29, the right end. Every other type
        // gets a range of 0 to 4, so its default of 5 becomes progress 4, again the right end.
        if(SettingType==0){
            Setting_Flash_bar.incrementProgressBy(1);
            Setting_Buzz_bar.incrementProgressBy(1);
            Setting_Vibration_bar.incrementProgressBy(1);
            Setting_Flash_bar.setMax(29);
            Setting_Buzz_bar.setMax(29);
            Setting_Vibration_bar.setMax(29);
        }else {
            Setting_Flash_bar.incrementProgressBy(1);
            Setting_Buzz_bar.incrementProgressBy(1);
            Setting_Vibration_bar.incrementProgressBy(1);
            Setting_Flash_bar.setMax(4);
            Setting_Buzz_bar.setMax(4);
            Setting_Vibration_bar.setMax(4);
        }

        // Runs after setMax so that setProgress inside InitValue is not limited by the layout's
        // default range.
        InitValue();
    }

    /**
     * Reloads all six values for the current type from preferences and redraws the bars, labels
     * and selector styles from them. Every click and bar handler calls it right after its commit,
     * so the widgets reflect what was actually stored.
     */
    private void InitValue() {
        // Strength defaults are 1 for flash and buzz and 0 for vibration. Duration defaults are 30
        // for Alarm and 5 for every other family, which puts each bar at the end of its range.
        if(SettingType == 0) {
            Strength_flash = Prefs.getInt("Analog_Watch_Alert_Alarm_Strength_Flash", 1);
            Strength_vib = Prefs.getInt("Analog_Watch_Alert_Alarm_Strength_Vib", 0);
            Strength_buzz = Prefs.getInt("Analog_Watch_Alert_Alarm_Strength_Buzz", 1);
            Duration_flash = Prefs.getInt("Analog_Watch_Alert_Alarm_Duration_Flash", 30);
            Duration_vib = Prefs.getInt("Analog_Watch_Alert_Alarm_Duration_Vib", 30);
            Duration_buzz = Prefs.getInt("Analog_Watch_Alert_Alarm_Duration_Buzz", 30);
        } else if(SettingType == 1) {
            Strength_flash = Prefs.getInt("Analog_Watch_Alert_Call_Strength_Flash", 1);
            Strength_vib = Prefs.getInt("Analog_Watch_Alert_Call_Strength_Vib", 0);
            Strength_buzz = Prefs.getInt("Analog_Watch_Alert_Call_Strength_Buzz", 1);
            Duration_flash = Prefs.getInt("Analog_Watch_Alert_Call_Duration_Flash", 5);
            Duration_vib = Prefs.getInt("Analog_Watch_Alert_Call_Duration_Vib", 5);
            Duration_buzz = Prefs.getInt("Analog_Watch_Alert_Call_Duration_Buzz", 5);
        } else if(SettingType == 2) {
            Strength_flash = Prefs.getInt("Analog_Watch_Alert_Miss_Strength_Flash", 1);
            Strength_vib = Prefs.getInt("Analog_Watch_Alert_Miss_Strength_Vib", 0);
            Strength_buzz = Prefs.getInt("Analog_Watch_Alert_Miss_Strength_Buzz", 1);
            Duration_flash = Prefs.getInt("Analog_Watch_Alert_Miss_Duration_Flash", 5);
            Duration_vib = Prefs.getInt("Analog_Watch_Alert_Miss_Duration_Vib", 5);
            Duration_buzz = Prefs.getInt("Analog_Watch_Alert_Miss_Duration_Buzz", 5);
        } else if(SettingType == 3) {
            Strength_flash = Prefs.getInt("Analog_Watch_Alert_Msg_Strength_Flash", 1);
            Strength_vib = Prefs.getInt("Analog_Watch_Alert_Msg_Strength_Vib", 0);
            Strength_buzz = Prefs.getInt("Analog_Watch_Alert_Msg_Strength_Buzz", 1);
            Duration_flash = Prefs.getInt("Analog_Watch_Alert_Msg_Duration_Flash", 5);
            Duration_vib = Prefs.getInt("Analog_Watch_Alert_Msg_Duration_Vib", 5);
            Duration_buzz = Prefs.getInt("Analog_Watch_Alert_Msg_Duration_Buzz", 5);
        } else if(SettingType == 4) {
            Strength_flash = Prefs.getInt("Analog_Watch_Alert_Mail_Strength_Flash", 1);
            Strength_vib = Prefs.getInt("Analog_Watch_Alert_Mail_Strength_Vib", 0);
            Strength_buzz = Prefs.getInt("Analog_Watch_Alert_Mail_Strength_Buzz", 1);
            Duration_flash = Prefs.getInt("Analog_Watch_Alert_Mail_Duration_Flash", 5);
            Duration_vib = Prefs.getInt("Analog_Watch_Alert_Mail_Duration_Vib", 5);
            Duration_buzz = Prefs.getInt("Analog_Watch_Alert_Mail_Duration_Buzz", 5);
        } else if(SettingType == 5) {
            Strength_flash = Prefs.getInt("Analog_Watch_Alert_Lost_Strength_Flash", 1);
            Strength_vib = Prefs.getInt("Analog_Watch_Alert_Lost_Strength_Vib", 0);
            Strength_buzz = Prefs.getInt("Analog_Watch_Alert_Lost_Strength_Buzz", 1);
            Duration_flash = Prefs.getInt("Analog_Watch_Alert_Lost_Duration_Flash", 5);
            Duration_vib = Prefs.getInt("Analog_Watch_Alert_Lost_Duration_Vib", 5);
            Duration_buzz = Prefs.getInt("Analog_Watch_Alert_Lost_Duration_Buzz", 5);
        } else if(SettingType == 6) {
            Strength_flash = Prefs.getInt("Analog_Watch_Alert_Paging_Strength_Flash", 1);
            Strength_vib = Prefs.getInt("Analog_Watch_Alert_Paging_Strength_Vib", 0);
            Strength_buzz = Prefs.getInt("Analog_Watch_Alert_Paging_Strength_Buzz", 1);
            Duration_flash = Prefs.getInt("Analog_Watch_Alert_Paging_Duration_Flash", 5);
            Duration_vib = Prefs.getInt("Analog_Watch_Alert_Paging_Duration_Vib", 5);
            Duration_buzz = Prefs.getInt("Analog_Watch_Alert_Paging_Duration_Buzz", 5);
        }

        // This reverses the plus one that the bar handlers apply. A stored 12 gives progress 11,
        // and the label shows 12. When called from a bar handler, this sets the same progress the
        // user just chose.
        Setting_Flash_bar.setProgress(Duration_flash - 1);
        Setting_Buzz_bar.setProgress(Duration_buzz - 1);
        Setting_Vibration_bar.setProgress(Duration_vib - 1);

        Setting_Flash_value.setText(String.valueOf(Duration_flash));
        Setting_Buzz_value.setText(String.valueOf(Duration_buzz));
        Setting_Vibration_value.setText(String.valueOf(Duration_vib));

        // The selected button gets white text and the switch_on background, and the other two get
        // blue text and switch_off. A strength outside 0 to 2 leaves all three as they were.
        if(Strength_flash == 0) {
            Setting_Flash_3.setTextColor(Color.rgb(29, 155, 245));
            Setting_Flash_2.setTextColor(Color.rgb(29, 155, 245));
            Setting_Flash_1.setTextColor(Color.rgb(255,255,255));

            Setting_Flash_3.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Setting_Flash_2.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Setting_Flash_1.setBackgroundResource(R.drawable.cs_setting_switch_on);
        } else if(Strength_flash == 1) {
            Setting_Flash_3.setTextColor(Color.rgb(29, 155, 245));
            Setting_Flash_2.setTextColor(Color.rgb(255,255,255));
            Setting_Flash_1.setTextColor(Color.rgb(29, 155, 245));

            Setting_Flash_3.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Setting_Flash_2.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Setting_Flash_1.setBackgroundResource(R.drawable.cs_setting_switch_off);
        } else if(Strength_flash == 2) {
            Setting_Flash_3.setTextColor(Color.rgb(255,255,255));
            Setting_Flash_2.setTextColor(Color.rgb(29, 155, 245));
            Setting_Flash_1.setTextColor(Color.rgb(29, 155, 245));

            Setting_Flash_3.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Setting_Flash_2.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Setting_Flash_1.setBackgroundResource(R.drawable.cs_setting_switch_off);
        }

        // Follows the same styling rule as the flash selector, driven by Strength_buzz.
        if(Strength_buzz == 0) {
            Setting_Buzz_3.setTextColor(Color.rgb(29, 155, 245));
            Setting_Buzz_2.setTextColor(Color.rgb(29, 155, 245));
            Setting_Buzz_1.setTextColor(Color.rgb(255,255,255));

            Setting_Buzz_3.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Setting_Buzz_2.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Setting_Buzz_1.setBackgroundResource(R.drawable.cs_setting_switch_on);
        } else if(Strength_buzz == 1) {
            Setting_Buzz_3.setTextColor(Color.rgb(29, 155, 245));
            Setting_Buzz_2.setTextColor(Color.rgb(255,255,255));
            Setting_Buzz_1.setTextColor(Color.rgb(29, 155, 245));

            Setting_Buzz_3.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Setting_Buzz_2.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Setting_Buzz_1.setBackgroundResource(R.drawable.cs_setting_switch_off);
        } else if(Strength_buzz == 2) {
            Setting_Buzz_3.setTextColor(Color.rgb(255,255,255));
            Setting_Buzz_2.setTextColor(Color.rgb(29, 155, 245));
            Setting_Buzz_1.setTextColor(Color.rgb(29, 155, 245));

            Setting_Buzz_3.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Setting_Buzz_2.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Setting_Buzz_1.setBackgroundResource(R.drawable.cs_setting_switch_off);
        }

        // Follows the same styling rule again, driven by Strength_vib. Note that its default level
        // is 0, so the _1 button starts highlighted.
        if(Strength_vib == 0) {
            Setting_Vibration_3.setTextColor(Color.rgb(29, 155, 245));
            Setting_Vibration_2.setTextColor(Color.rgb(29, 155, 245));
            Setting_Vibration_1.setTextColor(Color.rgb(255,255,255));

            Setting_Vibration_3.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Setting_Vibration_2.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Setting_Vibration_1.setBackgroundResource(R.drawable.cs_setting_switch_on);
        } else if(Strength_vib == 1) {
            Setting_Vibration_3.setTextColor(Color.rgb(29, 155, 245));
            Setting_Vibration_2.setTextColor(Color.rgb(255,255,255));
            Setting_Vibration_1.setTextColor(Color.rgb(29, 155, 245));

            Setting_Vibration_3.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Setting_Vibration_2.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Setting_Vibration_1.setBackgroundResource(R.drawable.cs_setting_switch_off);
        } else if(Strength_vib == 2) {
            Setting_Vibration_3.setTextColor(Color.rgb(255,255,255));
            Setting_Vibration_2.setTextColor(Color.rgb(29, 155, 245));
            Setting_Vibration_1.setTextColor(Color.rgb(29, 155, 245));

            Setting_Vibration_3.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Setting_Vibration_2.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Setting_Vibration_1.setBackgroundResource(R.drawable.cs_setting_switch_off);
        }
    }

    /**
     * Attaches the nine strength buttons, three bar listeners and, for types 3 and 4, the source
     * dialog. Every handler picks its key from SettingType and writes it with commit(), which
     * saves synchronously before InitValue reads it back.
     */
    private void InitAction() {
        // The _3 button stores strength 2, the highest level, under the flash key of the current
        // family, then redraws through InitValue.
        Setting_Flash_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SettingType == 0) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Alarm_Strength_Flash", 2).commit();
                } else if(SettingType == 1) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Call_Strength_Flash", 2).commit();
                } else if(SettingType == 2) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Miss_Strength_Flash", 2).commit();
                } else if(SettingType == 3) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Msg_Strength_Flash", 2).commit();
                } else if(SettingType == 4) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Mail_Strength_Flash", 2).commit();
                } else if(SettingType == 5) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Lost_Strength_Flash", 2).commit();
                } else if(SettingType == 6) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Paging_Strength_Flash", 2).commit();
                }

                InitValue();
            }
        });

        // The _2 button stores strength 1 for flash. This matches the default, so it restores the
        // initial look.
        Setting_Flash_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SettingType == 0) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Alarm_Strength_Flash", 1).commit();
                } else if(SettingType == 1) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Call_Strength_Flash", 1).commit();
                } else if(SettingType == 2) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Miss_Strength_Flash", 1).commit();
                } else if(SettingType == 3) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Msg_Strength_Flash", 1).commit();
                } else if(SettingType == 4) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Mail_Strength_Flash", 1).commit();
                } else if(SettingType == 5) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Lost_Strength_Flash", 1).commit();
                } else if(SettingType == 6) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Paging_Strength_Flash", 1).commit();
                }

                InitValue();
            }
        });

        // The _1 button stores strength 0 for flash, and InitValue then highlights this button.
        Setting_Flash_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SettingType == 0) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Alarm_Strength_Flash", 0).commit();
                } else if(SettingType == 1) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Call_Strength_Flash", 0).commit();
                } else if(SettingType == 2) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Miss_Strength_Flash", 0).commit();
                } else if(SettingType == 3) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Msg_Strength_Flash", 0).commit();
                } else if(SettingType == 4) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Mail_Strength_Flash", 0).commit();
                } else if(SettingType == 5) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Lost_Strength_Flash", 0).commit();
                } else if(SettingType == 6) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Paging_Strength_Flash", 0).commit();
                }

                InitValue();
            }
        });

        // Writes strength 2 to the vibration key of the current family. The vibration handlers
        // mirror the flash ones and differ only in the key suffix.
        Setting_Vibration_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SettingType == 0) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Alarm_Strength_Vib", 2).commit();
                } else if(SettingType == 1) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Call_Strength_Vib", 2).commit();
                } else if(SettingType == 2) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Miss_Strength_Vib", 2).commit();
                } else if(SettingType == 3) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Msg_Strength_Vib", 2).commit();
                } else if(SettingType == 4) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Mail_Strength_Vib", 2).commit();
                } else if(SettingType == 5) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Lost_Strength_Vib", 2).commit();
                } else if(SettingType == 6) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Paging_Strength_Vib", 2).commit();
                }

                InitValue();
            }
        });

        // Writes strength 1 to the vibration key.
        Setting_Vibration_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SettingType == 0) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Alarm_Strength_Vib", 1).commit();
                } else if(SettingType == 1) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Call_Strength_Vib", 1).commit();
                } else if(SettingType == 2) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Miss_Strength_Vib", 1).commit();
                } else if(SettingType == 3) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Msg_Strength_Vib", 1).commit();
                } else if(SettingType == 4) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Mail_Strength_Vib", 1).commit();
                } else if(SettingType == 5) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Lost_Strength_Vib", 1).commit();
                } else if(SettingType == 6) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Paging_Strength_Vib", 1).commit();
                }

                InitValue();
            }
        });

        // Writes strength 0 to the vibration key, which is also the default vibration level.
        Setting_Vibration_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SettingType == 0) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Alarm_Strength_Vib", 0).commit();
                } else if(SettingType == 1) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Call_Strength_Vib", 0).commit();
                } else if(SettingType == 2) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Miss_Strength_Vib", 0).commit();
                } else if(SettingType == 3) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Msg_Strength_Vib", 0).commit();
                } else if(SettingType == 4) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Mail_Strength_Vib", 0).commit();
                } else if(SettingType == 5) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Lost_Strength_Vib", 0).commit();
                } else if(SettingType == 6) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Paging_Strength_Vib", 0).commit();
                }

                InitValue();
            }
        });

        // Writes strength 2 to the buzz key. The buzz handlers mirror the flash and vibration
        // ones.
        Setting_Buzz_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SettingType == 0) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Alarm_Strength_Buzz", 2).commit();
                } else if(SettingType == 1) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Call_Strength_Buzz", 2).commit();
                } else if(SettingType == 2) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Miss_Strength_Buzz", 2).commit();
                } else if(SettingType == 3) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Msg_Strength_Buzz", 2).commit();
                } else if(SettingType == 4) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Mail_Strength_Buzz", 2).commit();
                } else if(SettingType == 5) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Lost_Strength_Buzz", 2).commit();
                } else if(SettingType == 6) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Paging_Strength_Buzz", 2).commit();
                }

                InitValue();
            }
        });

        // Writes strength 1 to the buzz key.
        Setting_Buzz_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SettingType == 0) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Alarm_Strength_Buzz", 1).commit();
                } else if(SettingType == 1) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Call_Strength_Buzz", 1).commit();
                } else if(SettingType == 2) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Miss_Strength_Buzz", 1).commit();
                } else if(SettingType == 3) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Msg_Strength_Buzz", 1).commit();
                } else if(SettingType == 4) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Mail_Strength_Buzz", 1).commit();
                } else if(SettingType == 5) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Lost_Strength_Buzz", 1).commit();
                } else if(SettingType == 6) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Paging_Strength_Buzz", 1).commit();
                }

                InitValue();
            }
        });

        // Writes strength 0 to the buzz key.
        Setting_Buzz_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SettingType == 0) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Alarm_Strength_Buzz", 0).commit();
                } else if(SettingType == 1) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Call_Strength_Buzz", 0).commit();
                } else if(SettingType == 2) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Miss_Strength_Buzz", 0).commit();
                } else if(SettingType == 3) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Msg_Strength_Buzz", 0).commit();
                } else if(SettingType == 4) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Mail_Strength_Buzz", 0).commit();
                } else if(SettingType == 5) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Lost_Strength_Buzz", 0).commit();
                } else if(SettingType == 6) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Paging_Strength_Buzz", 0).commit();
                }

                InitValue();
            }
        });

        // Writes progress + 1 on every change, whether the change came from the user or from code.
        // Progress 0 stores 1, so a stored duration is never below 1. The stored maximum is 30 for
        // type 0 and 5 for the other types.
        Setting_Flash_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Logs every flash bar change under the DebugMessage tag. The buzz and vibration
                // bars log nothing.
                Log.d("DebugMessage", "Bar Changed");
                if(SettingType == 0) {
                    // The plus one here must stay in step with the minus one in InitValue.
                    // Otherwise each redraw would move the bar.
                    Prefs.edit().putInt("Analog_Watch_Alert_Alarm_Duration_Flash", progress + 1).commit();
                } else if(SettingType == 1) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Call_Duration_Flash", progress + 1).commit();
                } else if(SettingType == 2) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Miss_Duration_Flash", progress + 1).commit();
                } else if(SettingType == 3) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Msg_Duration_Flash", progress + 1).commit();
                } else if(SettingType == 4) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Mail_Duration_Flash", progress + 1).commit();
                } else if(SettingType == 5) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Lost_Duration_Flash", progress + 1).commit();
                } else if(SettingType == 6) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Paging_Duration_Flash", progress + 1).commit();
                }

                InitValue();
            }

            // Nothing is done at touch start or end, because the value is already saved in
            // onProgressChanged as the bar moves.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Saves the buzz duration the same way as the flash bar: progress + 1 under the
        // Duration_Buzz key of the current family.
        Setting_Buzz_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(SettingType == 0) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Alarm_Duration_Buzz", progress + 1).commit();
                } else if(SettingType == 1) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Call_Duration_Buzz", progress + 1).commit();
                } else if(SettingType == 2) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Miss_Duration_Buzz", progress + 1).commit();
                } else if(SettingType == 3) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Msg_Duration_Buzz", progress + 1).commit();
                } else if(SettingType == 4) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Mail_Duration_Buzz", progress + 1).commit();
                } else if(SettingType == 5) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Lost_Duration_Buzz", progress + 1).commit();
                } else if(SettingType == 6) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Paging_Duration_Buzz", progress + 1).commit();
                }

                InitValue();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Saves the vibration duration the same way: progress + 1 under the Duration_Vib key of
        // the current family.
        Setting_Vibration_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(SettingType == 0) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Alarm_Duration_Vib", progress + 1).commit();
                } else if(SettingType == 1) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Call_Duration_Vib", progress + 1).commit();
                } else if(SettingType == 2) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Miss_Duration_Vib", progress + 1).commit();
                } else if(SettingType == 3) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Msg_Duration_Vib", progress + 1).commit();
                } else if(SettingType == 4) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Mail_Duration_Vib", progress + 1).commit();
                } else if(SettingType == 5) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Lost_Duration_Vib", progress + 1).commit();
                } else if(SettingType == 6) {
                    Prefs.edit().putInt("Analog_Watch_Alert_Paging_Duration_Vib", progress + 1).commit();
                }

                InitValue();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The source picker exists only for types 4 and 3, matching the visibility set in
        // InitComp. For other types tv_Application gets no listener.
        if(SettingType == 4 ){

            // Five slots, one per entry in the mail list below, matched by index to the five
            // Receive_ keys.
            selected =   new boolean[5];

            // Each tap rebuilds the dialog from stored values. Because of this, choices dismissed
            // with Cancel are discarded and do not reappear on the next open.
            tv_Application.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position of each label must match the index of its key below. Index 0
                    // pairs with the first key, index 4 with Receive_GMX.
                    CharSequence applists[] = new CharSequence[] { " GMail "," Yahoo Mail "," Outlook "," My Mail"," GMX Mail"};

                    // Every source defaults to true, so a fresh install treats all five as
                    // enabled.
                    selected[0] = Prefs.getBoolean("Analog_Setting_Alert_Receive_Gmail", true);
                    selected[1] = Prefs.getBoolean("Analog_Setting_Alert_Receive_YahooMail", true);
                    selected[2] = Prefs.getBoolean("Analog_Setting_Alert_Receive_Outlook", true);
                    selected[3] = Prefs.getBoolean("Analog_Setting_Alert_Receive_MyMail", true);
                    selected[4] = Prefs.getBoolean("Analog_Setting_Alert_Receive_GMX", true);

                    AlertDialog.Builder builder = new AlertDialog.Builder(Settings_Analog_Alert.this);
                    builder.setTitle(getString(R.string.Setting_Analog_Alert_Select_Application));
                    // The dialog shows the array's current values as its checked state. The item
                    // listener keeps that same array updated, so nothing reaches preferences until
                    // OK is pressed.
                    builder.setMultiChoiceItems(applists, selected, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            // update the selected item which is selected by a user
                            selected[which] = isChecked;
                        }
                    }).setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Writes all five flags on OK, each in its own edit and commit,
                            // including the ones the user did not touch.
                            Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Gmail", selected[0]).commit();
                            Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_YahooMail", selected[1]).commit();
                            Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Outlook", selected[2]).commit();
                            Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_MyMail", selected[3]).commit();
                            Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_GMX", selected[4]).commit();
                        }

                    }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                        // Cancel writes nothing. The next open reloads selected from preferences,
                        // which discards the unsaved toggles.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                }
            });
        } else if(SettingType == 3 ){

            // Ten slots, one per entry in the message list below. Index i pairs with the i-th
            // Receive_ key in both the load and the save step.
            selected =   new boolean[10];

            // Follows the same reload-on-open pattern as the mail picker, with a longer list.
            tv_Application.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The order of these labels fixes the index mapping. For example, index 5 is
                    // the combined label at that position and is stored under Receive_Facebook.
                    CharSequence applists[] = new CharSequence[] { " SMS "," WhatsApp "," Line "," WeChat "," Skype "," Facebook / Messenger "," Twitter "," Hangouts "," Viber "," Telegram "};

                    // Each flag defaults to true when absent, so all ten sources start enabled.
                    selected[0] = Prefs.getBoolean("Analog_Setting_Alert_Receive_SMS", true);
                    selected[1] = Prefs.getBoolean("Analog_Setting_Alert_Receive_WhatsApp", true);
                    selected[2] = Prefs.getBoolean("Analog_Setting_Alert_Receive_Line", true);
                    selected[3] = Prefs.getBoolean("Analog_Setting_Alert_Receive_WeChat", true);
                    selected[4] = Prefs.getBoolean("Analog_Setting_Alert_Receive_Skype", true);
                    selected[5] = Prefs.getBoolean("Analog_Setting_Alert_Receive_Facebook", true);
                    selected[6] = Prefs.getBoolean("Analog_Setting_Alert_Receive_Twitter", true);
                    selected[7] = Prefs.getBoolean("Analog_Setting_Alert_Receive_Hangout", true);
                    selected[8] = Prefs.getBoolean("Analog_Setting_Alert_Receive_Viber", true);
                    selected[9] = Prefs.getBoolean("Analog_Setting_Alert_Receive_Telegram", true);

                    AlertDialog.Builder builder = new AlertDialog.Builder(Settings_Analog_Alert.this);
                    builder.setTitle(getString(R.string.Setting_Analog_Alert_Select_Application));
                    // The checked state is taken from selected and updated in place as items are
                    // toggled. Saving waits for the OK handler.
                    builder.setMultiChoiceItems(applists, selected, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            // update the selected item which is selected by a user
                            selected[which] = isChecked;
                        }
                    }).setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Commits all ten flags on OK, one edit and commit per key, in the
                            // same index order used when loading.
                            Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_SMS", selected[0]).commit();
                            Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_WhatsApp", selected[1]).commit();
                            Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Line", selected[2]).commit();
                            Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_WeChat", selected[3]).commit();
                            Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Skype", selected[4]).commit();
                            Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Facebook", selected[5]).commit();
                            Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Twitter", selected[6]).commit();
                            Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Hangout", selected[7]).commit();
                            Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Viber", selected[8]).commit();
                            Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Telegram", selected[9]).commit();
                         }

                    }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                        // Cancel leaves the stored flags unchanged, and reopening the dialog
                        // reloads them.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    // A fresh dialog is created on every tap, so its state never carries over
                    // between opens except through preferences.
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                }
            });

        }
    }

    /**
     * Called last in onCreate with the same new-version flag that chose the layout. The body is
     * empty, so all per-model differences come from onCreate and InitComp.
     */
    private void NewModelSetting(final boolean IsNewModel) {
    }
}
