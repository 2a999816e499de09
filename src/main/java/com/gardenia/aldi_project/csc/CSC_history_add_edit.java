/*
 * Lets the user enter a new workout summary (start time, duration, distance, calories, cadence,
 * max speed, comment) or edit a stored one, then hands it to the application object for storage
 * and sync. onCreate reads the edit flag from the launching intent, builds the title bar, binds
 * the views and defaults in InitComp, attaches pickers and input listeners in InitAction, and in
 * edit mode overwrites the defaults from the stored summary. The canonical values live in int
 * fields, and the text fields only display them; each EditText parses its text back into its field
 * when it loses focus. Submit forces those conversions, requires a nonzero duration, and then adds
 * or edits the record.
 */
package com.gardenia.aldi_project.csc;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.csc.fileformat.CSCSummaryData;
import com.gardenia.aldi_project.csc.network.CSCAPIManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Form screen; it is launched with an intent whose extras carry the edit flag and, when editing,
 * the start time of the record.
 */
public class CSC_history_add_edit extends Activity {

    private TextView StartTime_val;
    private TextView Duration_val;
    private EditText Distance_val;
    private EditText Calories_val;
    private EditText Cadence_val;
    private EditText MaxSpeed_val;
    private TextView Submit_but;

    private TextView Form_Title;
    private EditText Comment_val;

    /**
     * Start time in seconds of the record being edited, passed to the edit call so the application
     * can find the entry to replace; it stays 0 in add mode.
     */
    private int mStartTime;

    private SimpleDateFormat sdf_start;
    private SimpleDateFormat sdf;
    private boolean isEdit = false;

    /**
     * Starts at the moment the activity is created, so a new entry defaults to the current date
     * and time.
     */
    private Calendar StartTime_Calendar = Calendar.getInstance();
    /**
     * Only its hour, minute and second fields are meaningful; the date part is a fixed anchor
     * reset before each use.
     */
    private Calendar Duration_Calendar = Calendar.getInstance();
    private SimpleDateFormat sdf_duration = new SimpleDateFormat("HH:mm:ss",Locale.getDefault());

    private Aldi_application Aldi_app;
    private SharedPreferences Prefs;

    /**
     * Duration in seconds as chosen in the picker; Submit only saves when it is above zero.
     */
    private int duration = 0;

    private int wheelCircumference;

    /**
     * Distance in meters, whatever unit the user types in.
     */
    private int distance;
    /**
     * Plain kilocalories here; they are multiplied by 100 when saved and divided by 100 when
     * loaded.
     */
    private int calories;
    private int cadence;
    /**
     * Max speed in thousandths of a km/h, so 25.5 km/h is stored as 25500.
     */
    private int maxSpeed;

    private int zoneHigh;
    private int zoneNormal;
    private int zoneLow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.csc_history_form);

        /** Check isEdit */
        Bundle odata = getIntent().getExtras();
        // getExtras() must not be null here, so every caller has to put extras on the intent, at
        // least the edit flag.
        isEdit = odata.getBoolean("CSC_form_edit");

        Aldi_app = (Aldi_application) getApplicationContext();
        /** Setup Shared Resource */
        Prefs = getSharedPreferences(this.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());

        /** Setup titlebar */
        InitActionBar(isEdit);

        /** Setup Component */
        InitComp();

        /** Setup Action */
        InitAction();

        // Runs after InitComp and InitAction, so the stored values replace the defaults and
        // sdf_start already exists for formatting.
        if (isEdit) {
            InitOldData(odata.getInt("CSC_form_Time"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void InitAction () {

        StartTime_val.setOnClickListener(v -> {

            // The dialog starts from the current StartTime_Calendar and cannot pick a date later
            // than today.
            View InputView = View.inflate(CSC_history_add_edit.this, R.layout.custom_date_time_picker, null);
            final DatePicker Date_Picker = (DatePicker) InputView.findViewById(R.id.date_picker);
            final TimePicker Time_Picker = (TimePicker) InputView.findViewById(R.id.time_picker);
            final Calendar Crr_time = Calendar.getInstance();
            Date_Picker.setMaxDate(Crr_time.getTimeInMillis());
            Date_Picker.updateDate(StartTime_Calendar.get(Calendar.YEAR), StartTime_Calendar.get(Calendar.MONTH), StartTime_Calendar.get(Calendar.DAY_OF_MONTH));
            Time_Picker.setCurrentHour(StartTime_Calendar.get(Calendar.HOUR_OF_DAY));
            Time_Picker.setCurrentMinute(StartTime_Calendar.get(Calendar.MINUTE));
            Time_Picker.setIs24HourView(Prefs.getBoolean("Setting_User_24_Hour", true));

            final AlertDialog PickDialog = new AlertDialog.Builder(CSC_history_add_edit.this).create();

            InputView.findViewById(R.id.Date_Time_Picker_Select).setOnClickListener(v1 -> {

                DatePicker dataPicker = (DatePicker) InputView.findViewById(R.id.date_picker);
                TimePicker timePicker = (TimePicker) InputView.findViewById(R.id.time_picker);
                // Replaces the calendar object rather than mutating it; the listeners read the
                // field each time, so they see the new instance.
                StartTime_Calendar = new GregorianCalendar(
                        dataPicker.getYear(),
                        dataPicker.getMonth(),
                        dataPicker.getDayOfMonth(),
                        timePicker.getCurrentHour(),
                        timePicker.getCurrentMinute());
                // Pins the seconds to zero so the stored start time is aligned to a whole minute,
                // matching what the pickers can express.
                StartTime_Calendar.set(Calendar.SECOND, 0);
                StartTime_val.setText(sdf_start.format(StartTime_Calendar.getTime()));
                PickDialog.dismiss();
            });

            InputView.findViewById(R.id.Date_Time_Picker_Cancel).setOnClickListener(v12 -> PickDialog.dismiss());

            PickDialog.setView(InputView);
            PickDialog.show();

        });

        Duration_val.setOnClickListener(v -> {

            RelativeLayout layout = new RelativeLayout(CSC_history_add_edit.this);
            TextView seprater_tv1;
            TextView seprater_tv2;

            /** Hour */
            final NumberPicker pickerHr = new NumberPicker (CSC_history_add_edit.this);
            String[] nums = new String[24];
            // Zero-pads single digits for display, so 5 becomes "05" while 12 stays "12".
            for(int i=0; i < nums.length; i++)
                nums[i] = i > 9 ? String.valueOf(i) : "0" + String.valueOf(i);
            // Hours top out at 23, so a duration can be at most 23:59:59 and never rolls past one
            // day in Duration_Calendar.
            pickerHr.setMaxValue(23);
            pickerHr.setMinValue(0);
            pickerHr.setDisplayedValues(nums);
            // Blocks keyboard editing of the picker text, so values can only change by scrolling.
            pickerHr.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            pickerHr.setWrapSelectorWheel(true);
            pickerHr.setValue(Duration_Calendar.get(Calendar.HOUR_OF_DAY));

            /** Minute */
            final NumberPicker pickerMi = new NumberPicker (CSC_history_add_edit.this);
            String[] nums_minute = new String[60];
            for(int i=0; i < nums_minute.length; i++)
                nums_minute[i] = i > 9 ? String.valueOf(i) : "0" + String.valueOf(i);
            pickerMi.setMaxValue(59);
            pickerMi.setMinValue(0);
            pickerMi.setDisplayedValues(nums_minute);
            pickerMi.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            pickerMi.setWrapSelectorWheel(true);
            pickerMi.setValue(Duration_Calendar.get(Calendar.MINUTE));
            // The explicit ids let the RelativeLayout rules below place other views LEFT_OF or
            // RIGHT_OF these views.
            pickerMi.setId(80164523);

            /** Second */
            final NumberPicker pickerSe = new NumberPicker (CSC_history_add_edit.this);
            pickerSe.setMaxValue(59);
            pickerSe.setMinValue(0);
            // Seconds reuse the zero-padded 00 to 59 labels built for minutes.
            pickerSe.setDisplayedValues(nums_minute);
            pickerSe.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            pickerSe.setWrapSelectorWheel(true);
            pickerSe.setValue(Duration_Calendar.get(Calendar.SECOND));

            /** Text view */

            seprater_tv1 = new TextView(CSC_history_add_edit.this);
            seprater_tv2 = new TextView(CSC_history_add_edit.this);
            seprater_tv1.setText(":");
            seprater_tv1.setTextSize(20);
            seprater_tv1.setWidth(10);
            seprater_tv1.setHeight(90);
            seprater_tv1.setGravity(Gravity.CENTER);
            seprater_tv1.setId(3467246);

            seprater_tv2.setText(":");
            seprater_tv2.setTextSize(20);
            seprater_tv2.setWidth(10);
            seprater_tv2.setHeight(90);
            seprater_tv2.setGravity(Gravity.CENTER);
            seprater_tv2.setId(125124);

            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(10, 30);
            layout.setLayoutParams(param);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The minute picker is centered, and everything else is placed relative to it:
            // separators on both sides, seconds to the right of the right separator, hours to the
            // left of the left separator.
            layout.addView(pickerMi, params);

            params = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.RIGHT_OF, pickerMi.getId());
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins(15,0,0,0);
            layout.addView(seprater_tv1, params);

            params = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.LEFT_OF, pickerMi.getId());
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins(0,0,15,0);
            layout.addView(seprater_tv2, params);


            params = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.RIGHT_OF, seprater_tv1.getId());
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins(15,0,0,0);
            layout.addView(pickerSe, params);

            params = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.LEFT_OF, seprater_tv2.getId());
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins(0,0,15,0);
            layout.addView(pickerHr, params);


            AlertDialog.Builder builder = new AlertDialog.Builder(CSC_history_add_edit.this);
            builder.setTitle(getString(R.string.Setting_Selection_Duration));
            builder.setView(layout);


            // Not cancelable, so the dialog only closes through Select or Cancel, and Cancel
            // leaves the previous duration untouched.
            builder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select),
                    (dialog, id) -> {
                        // Resets to the anchor's midnight before adding, so the picked total shows
                        // up directly in the hour, minute and second fields; for example 1 h 2 min
                        // 3 s adds 3723 seconds and displays as 01:02:03.
                        Duration_Calendar.set(2010, 1, 1, 0, 0, 0);
                        Duration_Calendar.add(Calendar.SECOND, ((pickerHr.getValue() * 60 * 60) + (pickerMi.getValue() * 60) + pickerSe.getValue()));
                        duration = ((pickerHr.getValue() * 60 * 60) + (pickerMi.getValue() * 60) + pickerSe.getValue());
                        Duration_val.setText(sdf_duration.format(Duration_Calendar.getTime()));
                    }).setNegativeButton(getString(R.string.Common_Action_Cancel),
                    (dialog, id) -> {
                        dialog.cancel();
                        dialog.dismiss();
                    });
            AlertDialog alert = builder.create();
            alert.show();


        });

        Distance_val.setOnFocusChangeListener((v, hasFocus) -> {
            // On focus the unit suffix is dropped and the bare number is shown in the user's unit
            // for editing; 0.621371192237334 miles per km gives the same value as dividing meters
            // by 1609.344.
            if (hasFocus) {
                if (Prefs.getBoolean("Setting_User_isMetric", true)){
                    Distance_val.setText(String.format(Locale.getDefault(),"%.2f", distance / (float) 1000));
                } else {
                    Distance_val.setText(String.format(Locale.getDefault(),"%.2f", ((distance * 0.621371192237334) / 1000)));
                }
            } else {

                // Commas become dots because the locale-formatted text shown on focus, or typed by
                // the user, may use a decimal comma that parseDouble rejects.
                String Crr = Distance_val.getText().toString().replace(",", ".");
                if (Crr.equals("")) {
                    Crr = "0";
                }
                double Compute_var;
                try {
                    Compute_var = Double.parseDouble(Crr);
                } catch (NumberFormatException e) {
                    Compute_var = 0;
                }
                // The entry is clamped to 0 to 9999.99 in the displayed unit, and anything at or
                // below 0.01 counts as zero.
                if (Compute_var >= 9999.99){
                    Compute_var = 9999.99;
                } else if (Compute_var <= 0.01){
                    Compute_var = 0;
                }

                if (Prefs.getBoolean("Setting_User_isMetric", true)){
                    // Kilometers become meters by truncation, so 12.3456 km is stored as 12345.
                    distance = (int) ((Compute_var * 1000));
                    Distance_val.setText(String.format(Locale.getDefault(),"%.2f %s", Compute_var, getString(R.string.Unit_Km)));
                } else {
                    // Miles are turned into meters by dividing by miles per km; 10 miles gives
                    // 10000 / 0.6213... ≈ 16093 m after truncation.
                    distance = (int) (((Compute_var * 1000) / (0.621371192237334)));
                    Distance_val.setText(String.format(Locale.getDefault(),"%.2f %s", Compute_var, getString(R.string.Unit_Mile)));
                }

            }
        });

        Calories_val.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                Calories_val.setText(String.valueOf(calories));
            } else {
                // Uses the same parse path as distance: empty or unparsable text counts as 0, and
                // the result is clamped to 0 to 99999 and truncated, so "250.7" becomes 250 kcal.
                String Crr = Calories_val.getText().toString().replace(",", ".");
                if (Crr.equals("")) {
                    Crr = "0";
                }
                double Compute_var;
                try {
                    Compute_var = Double.parseDouble(Crr);
                } catch (NumberFormatException e) {
                    Compute_var = 0;
                }
                if (Compute_var >= 99999){
                    Compute_var = 99999;
                } else if (Compute_var <= 0){
                    Compute_var = 0;
                }
                calories = (int) Compute_var;
                Calories_val.setText(String.format(Locale.getDefault(),"%d %s",calories, getString(R.string.Unit_KCalories)));
            }
        });

        Cadence_val.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                Cadence_val.setText(String.valueOf(cadence));
            } else {
                // Cadence is parsed the same way and clamped to 0 to 240 RPM; fractions are cut
                // off by the int cast.
                String Crr = Cadence_val.getText().toString().replace(",", ".");
                if (Crr.equals("")) {
                    Crr = "0";
                }
                double Compute_var;
                try {
                    Compute_var = Double.parseDouble(Crr);
                } catch (NumberFormatException e) {
                    Compute_var = 0;
                }
                if (Compute_var >= 240){
                    Compute_var = 240;
                } else if (Compute_var <= 0){
                    Compute_var = 0;
                }
                cadence = (int) Compute_var;
                Cadence_val.setText(String.format(Locale.getDefault(),"%d %s",cadence, getString(R.string.Unit_RPM)));
            }
        });

        MaxSpeed_val.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (Prefs.getBoolean("Setting_User_isMetric", true)){
                    MaxSpeed_val.setText(String.format(Locale.getDefault(),"%.2f", maxSpeed / (float) 1000));
                } else {
                    MaxSpeed_val.setText(String.format(Locale.getDefault(),"%.2f", ((maxSpeed * 0.621371192237334) / 1000)));
                }
            } else {

                String Crr = MaxSpeed_val.getText().toString().replace(",", ".");
                if (Crr.equals("")) {
                    Crr = "0";
                }
                double Compute_var;
                try {
                    Compute_var = Double.parseDouble(Crr);
                } catch (NumberFormatException e) {
                    Compute_var = 0;
                }
                // Limits are checked on the entered value
                if (Compute_var >= 200){
                    Compute_var = 200;
                } else if (Compute_var <= 0){
                    Compute_var = 0;
                }

                // Stores thousandths of the entered unit first, then in imperial mode converts mph
                // to km/h thousandths; 20 mph gives 20000 / 0.6213... ≈ 32186.
                maxSpeed = (int) (Compute_var * 1000);
                if (Prefs.getBoolean("Setting_User_isMetric", true)){
                    MaxSpeed_val.setText(String.format(Locale.getDefault(),"%.2f %s", Compute_var, getString(R.string.Unit_KmH)));
                } else {
                    maxSpeed = (int) ((maxSpeed)/(0.621371192237334));
                    MaxSpeed_val.setText(String.format(Locale.getDefault(),"%.2f %s", Compute_var, getString(R.string.Unit_MileH)));
                }


            }
        });

        Submit_but.setOnClickListener(v -> {
            // Clearing focus fires the focus-loss listener of whichever field is being edited, so
            // its typed text is parsed into the int fields before they are read below.
            Distance_val.clearFocus();
            Calories_val.clearFocus();
            Cadence_val.clearFocus();
            MaxSpeed_val.clearFocus();
            Comment_val.clearFocus();

            if (duration > 0) {

                // Start time is saved in whole seconds, the duration is rebuilt from the
                // calendar's time fields, and calories are scaled by 100 to the stored form.
                CSCSummaryData data = new CSCSummaryData(
                        (int) (StartTime_Calendar.getTimeInMillis()/1000),
                        distance,
                        (Duration_Calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60) + (Duration_Calendar.get(Calendar.MINUTE) * 60) + (Duration_Calendar.get(Calendar.SECOND)),
                        calories*100,
                        cadence,
                        maxSpeed
                );

                // A manual entry has no recorded samples or laps, so both lists are empty.
                data.SetPoint_Dataset(new ArrayList<>());
                data.SetLap_Dataset(new ArrayList<>());
                data.setWheelCircumference(wheelCircumference);

                data.setZoneHigh(zoneHigh);
                data.setZoneNormal(zoneNormal);
                data.setZoneLow(zoneLow);

                // Newlines are encoded as the "#@!" marker, and InitOldData turns the marker back
                // into newlines.
                data.setComment(Comment_val.getText().toString().replace("\n","#@!"));
                data.setManual(1);

                // Add mode creates a record, while edit mode passes mStartTime so the existing
                // entry is replaced; in both cases a sync is started and the screen closes.
                if (!isEdit) {
                    Aldi_app.syncdl_addCSCData(data);
                } else {
                    Aldi_app.syncdl_editCSCData(data, mStartTime);
                }
                Aldi_app.DataSynchronization();

                finish();
            } else if (duration == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CSC_history_add_edit.this);
                builder.setTitle(null);
                builder.setMessage(this.getString(R.string.Chest_add_edit_null_duration));
                builder.setPositiveButton(getString(R.string.Common_Action_Yes),
                        (dialog, which) -> {
                            dialog.cancel();
                            dialog.dismiss();
                        });
                builder.show();
            }
        });
    }

    /**
     * Sends the account credentials and a JSON body built from the given summaries, the unique
     * code (default "---") and the wheel circumference (default 2000) through the Retrofit
     * service; the asynchronous result is only logged.
     */
    private void uploadWorkout(ArrayList<CSCSummaryData> cscData) {

        Call<ResponseBody> call = CSCAPIManager.getService().uploadWorkouts(
                Aldi_app.fetch_user_name(),
                Aldi_app.fetch_password(),
                CSCUtility.createMultipleCSCJsonString(this,
                        Prefs.getString("Setting_User_Unique_Code", "---"),
                        Prefs.getInt("Setting_Wheel_Circumference", 2000),
                        cscData)
        );

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Success", response.message());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("Failed", t.getMessage());
            }
        });
    }

    private void InitComp () {
        Aldi_app = (Aldi_application) getApplicationContext();
        Prefs = getSharedPreferences(this.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

        StartTime_val = (TextView) findViewById(R.id.csc_edit_val_date);
        Duration_val = (TextView) findViewById(R.id.csc_edit_val_duration);
        Distance_val = (EditText) findViewById(R.id.csc_edit_val_distance);
        Calories_val = (EditText) findViewById(R.id.csc_edit_val_calories);
        Cadence_val = (EditText) findViewById(R.id.csc_edit_val_cadence);
        MaxSpeed_val = (EditText) findViewById(R.id.csc_edit_val_max_speed);
        Submit_but = (TextView) findViewById(R.id.csc_edit_val_submit);
        Form_Title = (TextView) findViewById(R.id.csc_edit_form_title);
        Comment_val = (EditText) findViewById(R.id.csc_edit_val_comment);
        // Picks one of four start-time formats from two preferences: 24-hour versus 12-hour with
        // AM/PM, and day-first versus month-first.
        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
            if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)){
                sdf_start = new SimpleDateFormat("dd/MM/yyyy HH:mm",Locale.getDefault());
            } else {
                sdf_start = new SimpleDateFormat("MM/dd/yyyy HH:mm",Locale.getDefault());
            }
        } else {
            if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)){
                sdf_start = new SimpleDateFormat("dd/MM/yyyy hh:mm aa",Locale.getDefault());
            } else {
                sdf_start = new SimpleDateFormat("MM/dd/yyyy hh:mm aa",Locale.getDefault());
            }
        }

        if (isEdit) {
            Form_Title.setText(getString(R.string.Scale_edit_title_form_isedit));
        }else {
            Form_Title.setText(getString(R.string.Scale_edit_title_form_notedit));
        }
        // New forms start at a zero duration and zero measurements, and the zones and wheel
        // circumference come from the settings with defaults 95, 80, 60 and 2000.
        Duration_Calendar.set(2010, 1, 1, 0, 0, 0);
        distance = 0;
        calories = 0;
        cadence = 0;
        maxSpeed = 0;
        zoneHigh = Prefs.getInt("Setting_CSC_Zone_High", 95);
        zoneNormal = Prefs.getInt("Setting_CSC_Zone_Normal", 80);
        zoneLow = Prefs.getInt("Setting_CSC_Zone_Low", 60);
        wheelCircumference = Prefs.getInt("Setting_Wheel_Circumference", 2000);

        StartTime_val.setText(sdf_start.format(StartTime_Calendar.getTime()));
        Duration_val.setText(sdf_duration.format(Duration_Calendar.getTime()));
        Cadence_val.setText(String.format(Locale.getDefault(),"%d %s",cadence, getString(R.string.Unit_RPM)));
        Calories_val.setText(String.format(Locale.getDefault(),"%d %s",calories, getString(R.string.Unit_KCalories)));
        if (Prefs.getBoolean("Setting_User_isMetric", true)){
            Distance_val.setText(String.format(Locale.getDefault(), "%.2f %s", distance / (float) 1000, getString(R.string.Unit_Km)));
            MaxSpeed_val.setText(String.format(Locale.getDefault(),"%.2f %s", maxSpeed / (float) 1000, getString(R.string.Unit_KmH)));
        } else {
            // In imperial mode the meters and speed thousandths are divided by 1609.344 meters per
            // mile for display.
            Distance_val.setText(String.format(Locale.getDefault(), "%.2f %s", (distance / 1609.344d), getString(R.string.Unit_Mile)));
            MaxSpeed_val.setText(String.format(Locale.getDefault(),"%.2f %s", (maxSpeed / 1609.344d), getString(R.string.Unit_MileH)));
        }
    }

    /**
     * Fills the form from the summary returned by CSC_getHistory_Summary(), and keeps the passed
     * start time as the key for the later edit call.
     */
    private void InitOldData (int SummaryBeginTime ){
        mStartTime = SummaryBeginTime;
        CSCSummaryData item = Aldi_app.CSC_getHistory_Summary();
        Duration_Calendar.set(2010, 1, 1, 0, 0, 0);
        // Rebuilds the picker calendar from the stored seconds, so 3723 seconds shows as 01:02:03
        // and the duration picker opens at that value.
        Duration_Calendar.add(Calendar.SECOND, item.getDuration());
        StartTime_Calendar.setTimeInMillis(item.getStartTime() * 1000L);
        duration = item.getDuration();
        cadence = item.getCadence();
        maxSpeed = item.getMaxSpeed();
        distance = item.getDistance();
        // Stored calories are in hundredths, so 25000 loads as 250 kcal; any remainder under 100
        // is dropped by integer division.
        calories = item.getCalories()/100;

        StartTime_val.setText(sdf_start.format(StartTime_Calendar.getTime()));
        Duration_val.setText(sdf_duration.format(Duration_Calendar.getTime()));
        Cadence_val.setText(String.format(Locale.getDefault(),"%d %s",cadence, getString(R.string.Unit_RPM)));
        Calories_val.setText(String.format(Locale.getDefault(),"%d %s",calories, getString(R.string.Unit_KCalories)));
        if (Prefs.getBoolean("Setting_User_isMetric", true)){
            Distance_val.setText(String.format(Locale.getDefault(), "%.2f %s", distance / (float) 1000, getString(R.string.Unit_Km)));
            MaxSpeed_val.setText(String.format(Locale.getDefault(),"%.2f %s", maxSpeed / (float) 1000, getString(R.string.Unit_KmH)));
        } else {
            Distance_val.setText(String.format(Locale.getDefault(), "%.2f %s", (distance / 1609.344d), getString(R.string.Unit_Mile)));
            MaxSpeed_val.setText(String.format(Locale.getDefault(),"%.2f %s", (maxSpeed / 1609.344d), getString(R.string.Unit_MileH)));
        }

        Comment_val.setText(item.getComment().replace("#@!", "\n"));

        // The record's own zones replace the ones from the settings, so saving an edit keeps the
        // zones it was recorded with.
        zoneHigh = item.getZoneHigh();
        zoneNormal = item.getZoneNormal();
        zoneLow = item.getZoneLow();
    }

    // Initial action bar
    private void InitActionBar (boolean _isedit) {
        // Swaps the standard title for a custom layout whose back area closes the form through
        // onBackPressed without saving.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(R.layout.custom_titlebar_setting);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        TextView Title = ((TextView) this.findViewById(R.id.titlebar_msg));
        Title.setText(R.string.title_bar_csc_normal);

        RelativeLayout Exit_but = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
        Exit_but.setOnClickListener(v -> CSC_history_add_edit.this.onBackPressed());
    }
}
