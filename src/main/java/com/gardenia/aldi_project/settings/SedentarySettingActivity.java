/*
 * Edits the sedentary settings: an on/off switch, an interval in minutes, and a start hour and an
 * end hour, all stored in the app's private SharedPreferences. onCreate loads the preferences and
 * builds the interval labels, then runs InitActionBar, InitComp and InitAction in that order.
 * InitComp binds the views and fills them from the preferences, and InitAction attaches the
 * listeners that edit them. Every change is written with apply() and then followed by a call to
 * updateSedentary() on the KCT service, so the service is called after each saved change.
 */
package com.gardenia.aldi_project.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.ulity.cs_button;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SedentarySettingActivity extends Activity
{
    private Context mContext ;
    /**
     * Labels for 30 to 180 minutes in 30-minute steps, where index i stands for (i + 1) * 30
     * minutes. The interval dialog uses this mapping in both directions.
     */
    private String[] sedentaryIntervalArray;
    private SharedPreferences prefs;

    private LinearLayout sedentaryDetailsLayout;
    private cs_button sedentarySwitch;
    private Button sedentaryIntervalButton;
    private Button sedentaryStartTimeButton;
    private Button sedentaryEndTimeButton;
    private boolean[] selected;

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
        Intent i = getIntent();
        int alert_number = i.getIntExtra("Setting_Alert_Number",0);
        prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
		setContentView(R.layout.activity_sedentary_setting);

        // The order of these six labels must match the (value + 1) * 30 formula, because the
        // picker shows them and the button text is taken from them after a selection.
        sedentaryIntervalArray = new String[]{"30 " + getString(R.string.Unit_min), "60 " + getString(R.string.Unit_min),
                "90 " + getString(R.string.Unit_min), "120 " + getString(R.string.Unit_min),
                "150 " + getString(R.string.Unit_min), "180 " + getString(R.string.Unit_min)};

        // Order matters: InitComp binds the fields that InitAction's listeners use.
        InitActionBar();
		InitComp();
        InitAction();
	}

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

	private void InitActionBar()
	{
		// Replaces the standard title with the custom title bar layout. The titlebar_msg and
		// titlebar_back_layout lookups below depend on this custom view being set first.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_setting_connect);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);

		TextView tv = (TextView) findViewById(R.id.titlebar_msg);
		tv.setText(R.string.title_bar_chestsetting);

		// The back area in the custom title bar behaves like the system back button.
		RelativeLayout back = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		back.setOnClickListener(new OnClickListener()
		{
            @Override
			public void onClick(View arg0)
			{
				onBackPressed();
			}
		});
	}

	private void InitComp()
	{
        Aldi_application mDavice = (Aldi_application)getApplicationContext();

        sedentaryDetailsLayout = (LinearLayout)findViewById(R.id.settingSedentaryLayout);
        sedentarySwitch = (cs_button)findViewById(R.id.sedentarySwitch);

        sedentaryIntervalButton = (Button)findViewById(R.id.buttonSedentaryInterval);
        sedentaryStartTimeButton = (Button) findViewById(R.id.buttonSedentaryStartTime);
        sedentaryEndTimeButton = (Button) findViewById(R.id.buttonSedentaryEndTime);

        // Runs after the lookups above, because it writes into those views.
        InitValue();
	}

    private void InitValue()
    {
        // The switch state comes only from preferences and defaults to off. The switch image and
        // the details layout follow it, so the interval and the hours are hidden while the switch
        // is off.
        if(prefs.getBoolean("SEDENTARY_ENABLE",false))
        {
            sedentarySwitch.setBackgroundResource(R.drawable.toggle_on);
            sedentaryDetailsLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            sedentarySwitch.setBackgroundResource(R.drawable.toggle_off);
            sedentaryDetailsLayout.setVisibility(View.GONE);
        }
        // Defaults to 30 minutes when nothing is stored. The label shows the stored number
        // followed by the localized minute unit.
        int interval = prefs.getInt("SEDENTARY_INTERVAL",30);
        sedentaryIntervalButton.setText(interval + " " + getString(R.string.Unit_min));

        // The hours default to 9 and 18. Only the hour is stored, so the minutes are forced to 0
        // for display. For example, start hour 9 shows as 09:00 in 24-hour mode, or as 09:00 with
        // an AM/PM marker in 12-hour mode.
        int startHour = prefs.getInt("SEDENTARY_START_HOUR",9);
        int endHour = prefs.getInt("SEDENTARY_END_HOUR",18);
        Calendar tempStartCalendar = Calendar.getInstance();
        tempStartCalendar.set(Calendar.HOUR_OF_DAY, startHour);
        tempStartCalendar.set(Calendar.MINUTE, 0);
        Calendar tempEndCalendar = Calendar.getInstance();
        tempEndCalendar.set(Calendar.HOUR_OF_DAY, endHour);
        tempEndCalendar.set(Calendar.MINUTE, 0);
        SimpleDateFormat tempDateFormat;
        // Setting_User_24_Hour defaults to true. The same flag chooses the format here, in both
        // time handlers, and for the pickers' 24-hour mode.
        if(prefs.getBoolean("Setting_User_24_Hour", true))
        {
            tempDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        }
        else
        {
            tempDateFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
        }
        sedentaryStartTimeButton.setText(tempDateFormat.format(tempStartCalendar.getTime()));
        sedentaryEndTimeButton.setText(tempDateFormat.format(tempEndCalendar.getTime()));
    }

    private void InitAction()
    {
        sedentarySwitch.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Toggles by reading the stored flag rather than the button image. It writes the
                // opposite value, swaps the image, and shows or hides the details layout.
                if(prefs.getBoolean("SEDENTARY_ENABLE",false))
                {
                    sedentarySwitch.setBackgroundResource(R.drawable.toggle_off);
                    prefs.edit().putBoolean("SEDENTARY_ENABLE", false).apply();
                    sedentaryDetailsLayout.setVisibility(View.GONE);
                }
                else
                {
                    sedentarySwitch.setBackgroundResource(R.drawable.toggle_on);
                    prefs.edit().putBoolean("SEDENTARY_ENABLE", true).apply();
                    sedentaryDetailsLayout.setVisibility(View.VISIBLE);
                }
                // Runs after apply(), by which time the in-memory preferences already hold the new
                // flag.
                Aldi_application.getKCTService().updateSedentary();
            }
        });

        sedentaryIntervalButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The picker wheel is built in code inside a RelativeLayout and shown in an
                // AlertDialog. Nothing is saved unless the Select button is pressed.
                RelativeLayout layout = new RelativeLayout(mContext);
                final NumberPicker np = new NumberPicker(mContext);
                // Indices 0 to 5 map to the six labels. Wrapping is off, so the wheel stops at 30
                // minutes and at 180 minutes.
                np.setMaxValue(sedentaryIntervalArray.length - 1);
                np.setMinValue(0);
                np.setWrapSelectorWheel(false);
                np.setDisplayedValues(sedentaryIntervalArray);
                // Blocks focus on the picker's inner text field, so the wheel can be scrolled but
                // no value can be typed.
                np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                // Converts the stored minutes back to an index. For example, 90 / 30 - 1 = 2,
                // which is the third label, and the default of 30 gives index 0.
                np.setValue(prefs.getInt("SEDENTARY_INTERVAL",30) / 30 - 1);

                RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams wheelLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Centers the wheel horizontally in its container.
                wheelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                layout.setLayoutParams(containerParams);
                layout.addView(np, wheelLayoutParams);

                AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                alert.setView(layout);
                // The dialog is not cancelable, so it closes only through Select or Cancel.
                alert.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        int value = np.getValue();
                        // Converts the index to minutes. For example, value 3 stores (3 + 1) * 30
                        // = 120, which matches the label sedentaryIntervalArray[3].
                        prefs.edit().putInt("SEDENTARY_INTERVAL", (value + 1) * 30).apply();
                        sedentaryIntervalButton.setText(sedentaryIntervalArray[value]);
                        Aldi_application.getKCTService().updateSedentary();
                    }
                }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = alert.create();
                dialog.show();
            }
        });

        sedentaryStartTimeButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The picker opens at the stored start hour (default 9) with minute 0, in 24-hour
                // or 12-hour mode according to Setting_User_24_Hour.
                int startHour = prefs.getInt("SEDENTARY_START_HOUR",9);
                TimePickerDialog mTimePicker = new TimePickerDialog(SedentarySettingActivity.this, new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute)
                    {
                        // The picked minute is ignored: only the hour is stored, and the label
                        // always shows :00.
                        prefs.edit().putInt("SEDENTARY_START_HOUR", hour).apply();
                        Calendar tempCalendar = Calendar.getInstance();
                        tempCalendar.set(Calendar.HOUR_OF_DAY, hour);
                        tempCalendar.set(Calendar.MINUTE, 0);
                        SimpleDateFormat tempDateFormat;
                        // Reads the flag again, so the label is formatted the same way InitValue
                        // formats it.
                        if(prefs.getBoolean("Setting_User_24_Hour", true))
                        {
                            tempDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                            sedentaryStartTimeButton.setText(tempDateFormat.format(tempCalendar.getTime()));
                        }
                        else
                        {
                            tempDateFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
                            sedentaryStartTimeButton.setText(tempDateFormat.format(tempCalendar.getTime()));
                        }
                        // Called after the new start hour has been applied to preferences.
                        Aldi_application.getKCTService().updateSedentary();
                    }
                }, startHour, 0, prefs.getBoolean("Setting_User_24_Hour", true));
                mTimePicker.show();
            }
        });

        sedentaryEndTimeButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Same flow as the start time, but it reads and writes SEDENTARY_END_HOUR, which
                // defaults to 18.
                int endHour = prefs.getInt("SEDENTARY_END_HOUR",18);
                TimePickerDialog mTimePicker = new TimePickerDialog(SedentarySettingActivity.this, new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute)
                    {
                        // Only the hour is kept. For example, picking 17:45 stores 17 and shows
                        // 17:00 in 24-hour mode.
                        prefs.edit().putInt("SEDENTARY_END_HOUR", hour).apply();
                        Calendar tempCalendar = Calendar.getInstance();
                        tempCalendar.set(Calendar.HOUR_OF_DAY, hour);
                        tempCalendar.set(Calendar.MINUTE, 0);
                        SimpleDateFormat tempDateFormat;
                        if(prefs.getBoolean("Setting_User_24_Hour", true))
                        {
                            tempDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                            sedentaryEndTimeButton.setText(tempDateFormat.format(tempCalendar.getTime()));
                        }
                        else
                        {
                            tempDateFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
                            sedentaryEndTimeButton.setText(tempDateFormat.format(tempCalendar.getTime()));
                        }
                        Aldi_application.getKCTService().updateSedentary();
                    }
                }, endHour, 0, prefs.getBoolean("Setting_User_24_Hour", true));
                mTimePicker.show();
            }
        });

    }
}
