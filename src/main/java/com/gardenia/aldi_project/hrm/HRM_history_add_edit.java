/*
 * Runs a form screen for adding a workout summary by hand or editing an existing one. onCreate
 * reads the edit flag from the intent, then calls InitComp to bind views and fill defaults; in
 * edit mode it next calls InitOldData, which overwrites those defaults with a stored SummaryData.
 * Dialog and focus listeners keep the activity fields (StartTime_Calendar, Duration,
 * Duration_Calendar, SportType, Distance, Calories, HeartRate) in step with what the views show.
 * Submit builds a SummaryData from those fields and passes it to the application object as an add,
 * or as an edit keyed by OriginalDate.
 */
package com.gardenia.aldi_project.hrm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.gardenia.aldi_project.hrm.fileformat.SummaryData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Activity that holds the form state in plain fields; the views show formatted copies of these
 * fields.
 */
public class HRM_history_add_edit extends Activity {
	private TextView StartTime_val,Duration_val,ImageIcon_val,Submit_but;
	private EditText Distance_val,Calories_val,HeartRate_val,Comment_val;
	private TextView Form_Title;

	/**
	 * Set in InitComp from the 24-hour and day-first preferences, so it is null until InitComp has
	 * run.
	 */
	private SimpleDateFormat sdf_start ;		//時間格式

	/**
	 * Holds the chosen start; in add mode it starts at the current moment.
	 */
	private Calendar StartTime_Calendar = Calendar.getInstance();
	/**
	 * Holds the duration as a time of day on a fixed base date, so sdf_duration prints it as
	 * HH:mm:ss.
	 */
	private Calendar Duration_Calendar = Calendar.getInstance();

	private SharedPreferences Prefs;
	private Aldi_application Aldi_app;

	private SimpleDateFormat sdf_duration = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Duration is the duration in seconds; Submit accepts the form only when it is above zero.
	 * SportType is an index into mPics and into the activity_type string array.
	 */
	private int Duration=0,SportType;
	/**
	 * Always kept in kilometres; the miles setting changes only how it is shown and entered.
	 */
	private double Distance;
	/**
	 * Level1 to Level4 are heart-rate zone limits, from preferences in add mode or from the stored
	 * record in edit mode.
	 */
	private int Calories,HeartRate,Level1,Level2,Level3,Level4;

	/**
	 * Multiply kilometres by this to get miles; divide miles by it to get kilometres.
	 */
	private final double KmToMile = 0.6215040397762586d;

	private boolean isEdit=false;
	private String OriginalDate;	//如果是修改，原來的時間

	/**
	 * Type icons read by SportType position; the type picker's positions come from the
	 * activity_type string array, so both lists must keep the same order.
	 */
	private  final int[] mPics = new int[] {
			R.drawable.typeicon_aerobics,			R.drawable.typeicon_badminton,			R.drawable.typeicon_basketball,			R.drawable.typeicon_baseball,
			R.drawable.typeicon_climbing,			R.drawable.typeicon_cross_country_skiing,R.drawable.typeicon_cycling,
			R.drawable.typeicon_ergometer,			R.drawable.typeicon_rugby,				R.drawable.typeicon_football,			R.drawable.typeicon_golfing,
			R.drawable.typeicon_gymnastics,			R.drawable.typeicon_hiking,				R.drawable.typeicon_icehockey,			R.drawable.typeicon_kajak,	
			R.drawable.typeicon_mountain_biking,	R.drawable.typeicon_nordic_walking,		R.drawable.typeicon_riding,				R.drawable.typeicon_road_biking,
			R.drawable.typeicon_rowing,				R.drawable.typeicon_rowingmachine,		R.drawable.typeicon_running,			R.drawable.typeicon_sailing,
			R.drawable.typeicon_skating,			R.drawable.typeicon_sking,				R.drawable.typeicon_spinning,			R.drawable.typeicon_squash,
			R.drawable.typeicon_strengt_training,	R.drawable.typeicon_surfing,			R.drawable.typeicon_swimming,			R.drawable.typeicon_tennis,			
			R.drawable.typeicon_treadmill,			R.drawable.typeicon_vollyball,			R.drawable.typeicon_walking,
			R.drawable.typeicon_yoga,			R.drawable.typeicon_others,		
	}; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// isEdit is read before InitComp because InitComp picks the form title from it. InitComp
		// runs before InitOldData because it creates sdf_start and looks up the views that
		// InitOldData writes into.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hrm_history_form);

		Bundle fromIntenet = getIntent().getExtras();
		isEdit = fromIntenet.getBoolean("HRM_form_edit");

		Aldi_app = (Aldi_application) getApplicationContext();
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

		InitActionBar(isEdit);
		InitComp();
		InitAction();

		// In edit mode the record's values replace the defaults that InitComp set.
		if(isEdit){
			InitOldData(fromIntenet.getString("HRM_form_Name"));
		}

	}
	@Override
	protected void onResume(){
		super.onResume();
	}

	/**
	 * Attaches the listeners; each dialog writes its result to the activity fields only when the
	 * user confirms.
	 */
	private void InitAction(){

		StartTime_val.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				final View dialogView = View.inflate(HRM_history_add_edit.this, R.layout.custom_date_time_picker, null);

				final DatePicker date = (DatePicker)dialogView.findViewById(R.id.date_picker);
				final TimePicker time =(TimePicker)dialogView.findViewById(R.id.time_picker);

				// Start dates after today cannot be picked. The pickers open at the current
				// StartTime_Calendar value.
				date.setMaxDate(Calendar.getInstance().getTimeInMillis());
				date.updateDate(StartTime_Calendar.get(Calendar.YEAR), StartTime_Calendar.get(Calendar.MONTH), StartTime_Calendar.get(Calendar.DAY_OF_MONTH));
				time.setCurrentHour(StartTime_Calendar.get(Calendar.HOUR_OF_DAY));
				time.setCurrentMinute(StartTime_Calendar.get(Calendar.MINUTE));
				time.setIs24HourView(Prefs.getBoolean("Setting_User_24_Hour", true));

				//建立AlertDialog建構子
				final AlertDialog alertDialog = new AlertDialog.Builder(HRM_history_add_edit.this).create();

				dialogView.findViewById(R.id.Date_Time_Picker_Select).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DatePicker datePicker = (DatePicker)dialogView.findViewById(R.id.date_picker);
						TimePicker timePicker = (TimePicker)dialogView.findViewById(R.id.time_picker);

						// A fresh calendar replaces the old one, so the seconds and milliseconds
						// left over from the moment of creation are dropped, and the stored start
						// falls on a whole minute.
						StartTime_Calendar = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),timePicker.getCurrentHour(),timePicker.getCurrentMinute());
						StartTime_Calendar.set(Calendar.SECOND, 0);

						StartTime_val.setText(sdf_start.format(StartTime_Calendar.getTime()));
						alertDialog.dismiss();
					}
				});

				dialogView.findViewById(R.id.Date_Time_Picker_Cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
				alertDialog.setView(dialogView);
				alertDialog.show();
			}
		});


		Duration_val.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View thisView){
				// Builds an hours : minutes : seconds wheel in code rather than from a layout.
				final RelativeLayout layout = new RelativeLayout(HRM_history_add_edit.this);
				final NumberPicker aNumberPicker_hour;
				final NumberPicker aNumberPicker_minute;
				final NumberPicker aNumberPicker_second;
				RelativeLayout.LayoutParams lp;
				final TextView colon1,colon2;
				aNumberPicker_hour = new NumberPicker(HRM_history_add_edit.this);
				// Labels are zero-padded: position 5 shows "05", position 12 shows "12".
				String[] displayedValues = new String[24];
				for(int i=0;i<displayedValues.length;i++){
					displayedValues[i] = i>9 ? String.valueOf(i) : "0"+String.valueOf(i) ;
				}

				aNumberPicker_hour.setMaxValue(23);
				aNumberPicker_hour.setMinValue(0);
				aNumberPicker_hour.setDisplayedValues(displayedValues);
				aNumberPicker_hour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				aNumberPicker_hour.setWrapSelectorWheel(true);
				aNumberPicker_hour.setValue(Duration_Calendar.get(Calendar.HOUR_OF_DAY));

				aNumberPicker_minute = new NumberPicker(HRM_history_add_edit.this);
				// The 60-label array is shared by the minute and second wheels.
				displayedValues = new String[60];
				for(int i=0;i<displayedValues.length;i++){
					displayedValues[i] = i>9 ? String.valueOf(i) : "0"+String.valueOf(i) ;
				}

				aNumberPicker_minute.setMaxValue(59);
				aNumberPicker_minute.setMinValue(0);
				aNumberPicker_minute.setDisplayedValues(displayedValues);
				aNumberPicker_minute.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				aNumberPicker_minute.setWrapSelectorWheel(true);
				aNumberPicker_minute.setValue(Duration_Calendar.get(Calendar.MINUTE));
				// The ids let the RelativeLayout rules below refer to these views. Minute is
				// centred, with colon1 to its right and the seconds to the right of colon1; colon2
				// and the hours go to its left.
				aNumberPicker_minute.setId(80164523);

				aNumberPicker_second = new NumberPicker(HRM_history_add_edit.this);

				aNumberPicker_second.setMaxValue(59);
				aNumberPicker_second.setMinValue(0);
				aNumberPicker_second.setDisplayedValues(displayedValues);
				aNumberPicker_second.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				aNumberPicker_second.setWrapSelectorWheel(true);
				aNumberPicker_second.setValue(Duration_Calendar.get(Calendar.SECOND));

				colon1 = new TextView(HRM_history_add_edit.this);
				colon1.setText(":");
				colon1.setTextSize(20);
				colon1.setWidth(10);
				colon1.setHeight(90);
				colon1.setGravity(Gravity.CENTER);
				colon1.setId(3467246);


				colon2 = new TextView(HRM_history_add_edit.this);
				colon2.setText(":");
				colon2.setTextSize(20);
				colon2.setWidth(10);
				colon2.setHeight(90);
				colon2.setGravity(Gravity.CENTER);
				colon2.setId(125124);

				layout.setLayoutParams(new RelativeLayout.LayoutParams(10,30));

				lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layout.addView(aNumberPicker_minute,lp);

				lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.RIGHT_OF,aNumberPicker_minute.getId());
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				lp.setMargins(15, 0, 0, 0);
				layout.addView(colon1,lp);

				lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.LEFT_OF,aNumberPicker_minute.getId());
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				lp.setMargins(0, 0, 15, 0);
				layout.addView(colon2,lp);

				lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.RIGHT_OF,colon1.getId());
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				lp.setMargins(15, 0, 0, 0);
				layout.addView(aNumberPicker_second,lp);

				lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.LEFT_OF,colon2.getId());
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				lp.setMargins(0, 0, 15, 0);
				layout.addView(aNumberPicker_hour,lp);

				AlertDialog.Builder builder = new AlertDialog.Builder(HRM_history_add_edit.this);

				builder.setTitle(getString(R.string.Setting_Selection_Duration));
				builder.setView(layout)
				.setCancelable(false)
				.setPositiveButton(HRM_history_add_edit.this.getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Resets to the base midnight, then adds the picked seconds. For example
						// 1:02:03 adds 3723 seconds, giving 01:02:03 on the base date, which is
						// what the field shows.
						Duration_Calendar.set(2010, 2-1, 1, 0, 0, 0);
						Duration_Calendar.add(Calendar.SECOND, aNumberPicker_hour.getValue()*60*60+aNumberPicker_minute.getValue()*60+aNumberPicker_second.getValue());
						// The same total is kept in seconds for the Duration > 0 check on Submit.
						Duration = aNumberPicker_hour.getValue()*60*60+aNumberPicker_minute.getValue()*60+aNumberPicker_second.getValue();
						Duration_val.setText(sdf_duration.format(Duration_Calendar.getTime()));
					}
				})
				.setNegativeButton(HRM_history_add_edit.this.getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
					// Cancel keeps the previous duration.
					public void onClick(DialogInterface dialog, int whichButton) { dialog.cancel();dialog.dismiss(); }
				});
				builder.create().show();
			}
		});

		ImageIcon_val.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View thisView){
				// Builds a type picker with three icon views beside it, showing the previous,
				// current and next type, so the user sees the icons of neighbouring entries.
				final RelativeLayout layout = new RelativeLayout(HRM_history_add_edit.this);

				final NumberPicker aNumberPicker_sig;
                final TextView TypeIcon_P;
                final TextView TypeIcon;
                final TextView TypeIcon_F;
				RelativeLayout.LayoutParams lp;

				TypeIcon = new TextView(HRM_history_add_edit.this);
				TypeIcon.setWidth(90);
				TypeIcon.setHeight(90);
				TypeIcon.setGravity(Gravity.CENTER);
				TypeIcon.setId(80164516);

				TypeIcon_P = new TextView(HRM_history_add_edit.this);
				TypeIcon_P.setWidth(90);
				TypeIcon_P.setHeight(90);
				TypeIcon_P.setGravity(Gravity.CENTER);

				TypeIcon_F = new TextView(HRM_history_add_edit.this);
				TypeIcon_F.setWidth(90);
				TypeIcon_F.setHeight(90);
				TypeIcon_F.setGravity(Gravity.CENTER);

				// The previous and next icons are faded so that the current one stands out.
				TypeIcon_P.setAlpha(0.2F);
				TypeIcon_F.setAlpha(0.2F);

				aNumberPicker_sig = new NumberPicker(HRM_history_add_edit.this);
				String [] sig = getResources().getStringArray(R.array.activity_type);

				aNumberPicker_sig.setMaxValue(sig.length-1);
				aNumberPicker_sig.setMinValue(0);
				aNumberPicker_sig.setDisplayedValues(sig);
				aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				// No wrap, so the first and last entries are real ends; the null_image cases below
				// fill the missing neighbour there.
				aNumberPicker_sig.setWrapSelectorWheel(false);
				aNumberPicker_sig.setValue(SportType);
				aNumberPicker_sig.setId(80164523);

				// The first entry has no previous icon. The last one, mPics.length-1, has no next
				// icon. For SportType 0 this shows blank, mPics[0], mPics[1].
				if(SportType == 0){
					TypeIcon_P.setBackgroundResource(R.drawable.null_image);
				}else{
                    TypeIcon_P.setBackgroundResource(mPics[SportType-1]);
				}

				TypeIcon.setBackgroundResource(mPics[SportType]);

				if(SportType == mPics.length-1){
					TypeIcon_F.setBackgroundResource(R.drawable.null_image);
				}else{
                    TypeIcon_F.setBackgroundResource(mPics[SportType+1]);
				}

				layout.setLayoutParams(new RelativeLayout.LayoutParams(10,50));

				lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layout.addView(aNumberPicker_sig,lp);


				lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.LEFT_OF,aNumberPicker_sig.getId());
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.setMargins(0, 0, 40, 0);
                layout.addView(TypeIcon,lp);

                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.LEFT_OF,aNumberPicker_sig.getId());
                lp.addRule(RelativeLayout.ALIGN_TOP,TypeIcon.getId());
                lp.setMargins(0, 50, 40, 0);
                layout.addView(TypeIcon_P,lp);

                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.LEFT_OF,aNumberPicker_sig.getId());
                lp.addRule(RelativeLayout.ALIGN_BOTTOM,aNumberPicker_sig.getId());
                lp.setMargins(0, 0, 40, 50);
                layout.addView(TypeIcon_F,lp);

				// Recomputes the three icons each time the wheel moves, using the same end rules
				// as when the dialog opens.
				aNumberPicker_sig.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        if(newVal == 0)	TypeIcon_P.setBackgroundResource(R.drawable.null_image);
                        else			TypeIcon_P.setBackgroundResource(mPics[newVal-1]);

                        TypeIcon.setBackgroundResource(mPics[newVal]);


                        if(newVal == mPics.length-1)	TypeIcon_F.setBackgroundResource(R.drawable.null_image);
                        else			TypeIcon_F.setBackgroundResource(mPics[newVal+1]);

                        
                    }});


				AlertDialog.Builder builder = new AlertDialog.Builder(HRM_history_add_edit.this);

				builder.setTitle(getString(R.string.HRM_edit_selection_Activity_type));
				builder.setView(layout)
				.setCancelable(false)
				.setPositiveButton(HRM_history_add_edit.this.getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {							

						// Only a confirmed choice changes SportType and the form icon; Cancel
						// leaves both as they were.
						SportType = aNumberPicker_sig.getValue();
						ImageIcon_val.setBackgroundResource(mPics[SportType]);
					}
				})
				.setNegativeButton(HRM_history_add_edit.this.getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) { dialog.cancel();dialog.dismiss(); }
				});
				builder.create().show();
			}});

		Distance_val.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// On focus, the field shows the bare number in the user's unit, without a unit
				// label, so it can be edited. On focus loss, the text is parsed, clamped, stored
				// in km and shown again with the unit.
				if(hasFocus){
					if(Prefs.getBoolean("Setting_User_isMetric", true))
					Distance_val.setText(String.format("%.2f",Distance));
					else
					Distance_val.setText(String.format("%.2f",Distance*KmToMile));
				}else{
					// Commas become dots so that comma decimals, such as "3,5" to 3.5, still
					// parse. Empty text counts as 0, and text that does not parse becomes 0.0.
					String newvalue = Distance_val.getText().toString().replace(",", ".");
					Double d;
					try {
						d = Double.parseDouble(newvalue.equals("") ? "0" : newvalue);
					} catch (NumberFormatException e) {
						d = 0.0;
					}
			    	// Values of 9999.99 or more are capped at 9999.99; values of 0.01 or less
			    	// become 0.
			    	d = d>=9999.99 ? 9999.99 : (d<=0.01 ? 0:d);

					if(Prefs.getBoolean("Setting_User_isMetric", true)){
						Distance = d;
						Distance_val.setText(String.format("%.2f",Distance) + " "+getString(R.string.Unit_Km));
					}else{
						// Entered miles are turned into km for storage. For example 5 miles gives
						// about 8.045 km, which is shown again as "5.00" plus the mile unit.
						Distance = d/KmToMile;
						Distance_val.setText(String.format("%.2f",Distance*KmToMile) + " "+getString(R.string.Unit_Mile));
					}
				}
			}
		});
		Calories_val.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if(hasFocus){ 
					Calories_val.setText(String.valueOf(Calories));
				}else{
					// Same focus pattern as distance. The text is parsed as a double and cut to an
					// int, then clamped to 0..99999; for example "250.7" becomes 250 and "-3"
					// becomes 0.
					String newvalue = Calories_val.getText().toString();
					double d;
					try {
						d = Double.parseDouble(newvalue.equals("") ? "0" : newvalue);
					} catch (NumberFormatException e) {
						d = 0;
					}
			    	d = (int)d>=99999 ? 99999 : ((int)d<=0 ? 0:d);
			    	Calories = (int)d;
					Calories_val.setText(String.valueOf(Calories) + " "+getString(R.string.Unit_KCalories));	
				}
			}
		});
		HeartRate_val.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if(hasFocus){ 
					HeartRate_val.setText(String.valueOf(HeartRate));
				}else{
					// Parsed the same way and clamped to 0..280; for example "300" becomes 280.
					String newvalue = HeartRate_val.getText().toString();
					double d;
					try {
						d = Double.parseDouble(newvalue.equals("") ? "0" : newvalue);
					} catch (NumberFormatException e) {
						d = 0;
					}
			    	d = (int)d>=280 ? 280 : ((int)d<=0 ? 0:d);
					HeartRate = (int)d;
					HeartRate_val.setText(String.valueOf(HeartRate) + " "+getString(R.string.Unit_BPM));	
				}
			}
		});
		Submit_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing focus runs the focus-loss listeners above, so text typed in a field
				// that still has focus is parsed into Distance, Calories and HeartRate before they
				// are read.
				Distance_val.clearFocus();
				Calories_val.clearFocus();
				HeartRate_val.clearFocus();
				Comment_val.clearFocus();
				// A zero duration is refused with a message, and the form stays open.
				if(Duration>0){
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// The duration passed here is rebuilt from Duration_Calendar's hour, minute
					// and second, which match Duration for any value the picker can produce. The
					// formatted start string is passed next to the start time in milliseconds.
					SummaryData sumdata = new SummaryData(SportType,
														  StartTime_Calendar.getTimeInMillis(),
														  Distance,
														  Duration_Calendar.get(Calendar.HOUR_OF_DAY)*60*60+Duration_Calendar.get(Calendar.MINUTE)*60+Duration_Calendar.get(Calendar.SECOND),
														  String.valueOf(Calories),
														  sdf.format(StartTime_Calendar.getTime()));

					sumdata.setHeartRate(HeartRate);
					// The manual record has empty point and lap lists.
					sumdata.SetPoint_Dataset(new ArrayList<>());	//新增
					sumdata.SetLap_Dataset(new ArrayList<>());
					sumdata.setHR_Vhigh(Level4);
					sumdata.setHR_High(Level3);
					sumdata.setHR_Low(Level2);
					sumdata.setHR_Vlow(Level1);
					// Line breaks are stored as "#@!", and InitOldData turns them back into line
					// breaks.
					sumdata.setComment(Comment_val.getText().toString().replace("\n", "#@!"));

					// An edit passes OriginalDate so the application object can find the record
					// being replaced.
					if(!isEdit)	Aldi_app.syncdl_addHRData(sumdata);
					else		Aldi_app.syncdl_editHRData(sumdata, OriginalDate);	

					// Sync is asked for after the record is added or edited, and then the screen
					// closes.
					Aldi_app.DataSynchronization();
					HRM_history_add_edit.this.finish();
				}else if(Duration == 0){
					AlertDialog.Builder builder = new AlertDialog.Builder(HRM_history_add_edit.this);
		            builder.setTitle(null); 
		            builder.setMessage(getString(R.string.Chest_add_edit_null_duration));	
		            builder.setPositiveButton(getString(R.string.Common_Action_Yes),new DialogInterface.OnClickListener() {		
		                public void onClick(DialogInterface dialog, int i) { 
		                	dialog.cancel();
		                	dialog.dismiss();
		                }
		            });
		            builder.show();
				}
			}
		});
	}

	/**
	 * Binds the views, chooses the start-time format, and sets add-mode defaults.
	 */
	private void InitComp(){
		Aldi_app = (Aldi_application) getApplicationContext();
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

		StartTime_val = (TextView) findViewById(R.id.HRM_edit_val_date);
		Duration_val = (TextView) findViewById(R.id.HRM_edit_val_duration);
		ImageIcon_val = (TextView) findViewById(R.id.HRM_edit_val_type);
		Distance_val = (EditText) findViewById(R.id.HRM_edit_val_distance);
		Calories_val = (EditText) findViewById(R.id.HRM_edit_val_calories);
		HeartRate_val = (EditText) findViewById(R.id.HRM_edit_val_heartrate);
		Submit_but = (TextView) findViewById(R.id.HRM_edit_val_submit);
		Form_Title = (TextView) findViewById(R.id.HRM_edit_form_title);
		Comment_val = (EditText) findViewById(R.id.HRM_edit_val_comment);

		// Four formats, from the 24-hour and day-first settings: for example 24-hour day-first
		// gives "dd/MM/yyyy HH:mm", and 12-hour month-first gives "MM/dd/yyyy hh:mm aa".
		if(Prefs.getBoolean("Setting_User_24_Hour", true)){
			if(Prefs.getBoolean("Setting_User_is_DDMMYY", true))	sdf_start = new SimpleDateFormat ("dd/MM/yyyy HH:mm");
			else															sdf_start = new SimpleDateFormat ("MM/dd/yyyy HH:mm");
		}else{
			if(Prefs.getBoolean("Setting_User_is_DDMMYY", true))	sdf_start = new SimpleDateFormat ("dd/MM/yyyy hh:mm aa");
			else															sdf_start = new SimpleDateFormat ("MM/dd/yyyy hh:mm aa");
		}

		if(isEdit)	Form_Title.setText(getString(R.string.Scale_edit_title_form_isedit));
		else		Form_Title.setText(getString(R.string.Scale_edit_title_form_notedit));

		SportType   = Aldi_app.HRM_getActivityType();
		// Zero duration on the base date, so the field first shows 00:00:00.
		Duration_Calendar.set(2010, 2-1, 1, 0, 0, 0);
		Distance    = 0;
		Calories    = 0;
		HeartRate   = 0;
		// Heart-rate zone limits come from the chest-strap settings, with defaults of
		// 180/140/100/60 when they are not set.
		Level4 = Prefs.getInt("Setting_Chest_HeartRateZone_VHigh", 180);
		Level3 = Prefs.getInt("Setting_Chest_HeartRateZone_High", 140);
		Level2 = Prefs.getInt("Setting_Chest_HeartRateZone_Low", 100);
		Level1 = Prefs.getInt("Setting_Chest_HeartRateZone_VLow", 60);

		// Fills each view from the defaults. The distance shows one decimal here, while the focus
		// listener uses two.
		StartTime_val.setText(sdf_start.format(StartTime_Calendar.getTime()));
		Duration_val.setText(sdf_duration.format(Duration_Calendar.getTime()));
		Distance_val.setText(String.format("%.1f",Distance));
		ImageIcon_val.setBackgroundResource(mPics[SportType]);
		HeartRate_val.setText(String.valueOf(HeartRate) + " "+getString(R.string.Unit_BPM));
		Calories_val.setText(String.valueOf(Calories) + " "+getString(R.string.Unit_KCalories));		
	}
	/**
	 * Fills the form from the summary the application object returns; DataName is only kept as
	 * OriginalDate for the edit call.
	 */
	private void InitOldData(String DataName){
		OriginalDate		= DataName;
		SummaryData Data 	= Aldi_app.Chest_getHistory_Summary();

		// Rebuilds the duration the same way the duration dialog does: base midnight plus the
		// stored seconds.
		Duration_Calendar.set(2010, 2-1, 1, 0, 0, 0);
		Duration_Calendar.add(Calendar.SECOND, Data.getDuration());

		StartTime_Calendar.setTimeInMillis(Data.getStartDate());
		Duration	= Data.getDuration();
		SportType   = Data.getType();
		Distance    = Data.getDistance();
		// Calories are stored as a string and must parse as an integer here.
		Calories    = Integer.valueOf(Data.getCalories());
		HeartRate   = Data.getHeartRate();
		StartTime_val.setText(sdf_start.format(StartTime_Calendar.getTime()));
		
		Duration_val.setText(sdf_duration.format(Duration_Calendar.getTime()));
		Distance_val.setText(String.format("%.1f",Distance));
		
		ImageIcon_val.setBackgroundResource(mPics[SportType]);
		HeartRate_val.setText(String.valueOf(HeartRate) + " "+getString(R.string.Unit_BPM));
		Calories_val.setText(String.valueOf(Calories) + " "+getString(R.string.Unit_KCalories));
		Comment_val.setText(Data.getComment().replace("#@!", "\n"));	//這邊會還原回去
	
		// The record's own zone limits are kept, so saving an edit does not replace them with the
		// current settings.
		Level4 = Data.getHR_Vhigh();
		Level3 = Data.getHR_High();
		Level2 = Data.getHR_Low();
		Level1 = Data.getHR_Vlow();
	}

	/**
	 * Replaces the action bar title with a custom title bar, whose back area acts like the system
	 * Back button.
	 */
	private void InitActionBar(boolean isEdit){
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);  
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_setting);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		((TextView)findViewById(R.id.titlebar_msg)).setText(R.string.title_bar_chest_normal);
		((RelativeLayout)findViewById(R.id.titlebar_back_layout)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HRM_history_add_edit.this.onBackPressed();
			}
		});
	}

	
	
	
}
