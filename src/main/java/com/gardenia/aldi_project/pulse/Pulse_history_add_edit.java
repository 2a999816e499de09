/*
 * Lets the user create a new pulse-oximeter reading or edit a stored one. onCreate reads the edit
 * flag, sets up the action bar, and then calls InitComp, which picks the display date format from
 * the 24-hour and day-first preferences and fills in defaults. InitAction then wires up the
 * pickers. Only in edit mode does InitOldData replace the defaults with the stored record, and it
 * depends on InitComp having already created sdf. Each picker dialog writes its choice into a
 * *_store field and its TextView. Submit packs those fields and SpinnerDate into a
 * Data_Pulsoximeter and passes it, together with the edit flag, to the application object.
 */
package com.gardenia.aldi_project.pulse;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.datastructure.Data_Pulsoximeter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Pulse_history_add_edit extends Activity{
	
	private Aldi_application Aldi_app;
	private SharedPreferences Prefs;
	private TextView tv_DateTime,tv_Pulse,tv_SpO2,tv_PI;
	private EditText et_Comment;
	private TextView tv_Submit;
	/**
	 * sdf formats dates for display only; sdf_db parses the "date time" string built from a stored
	 * record's date and time parts.
	 */
	private SimpleDateFormat sdf,sdf_db=new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private boolean isEdit=false;
	/**
	 * PI_store counts tenths, so 100 is shown as "10.0"; Pri_Key stays 0 for a new record and
	 * takes the stored key in edit mode.
	 */
	private int PI_store,SpO2_store,Pulse_store,Pri_Key=0;
	private String Date_store,Comment_store;
	
	/**
	 * The chosen reading time; it starts at the current time, the date dialog replaces it, and
	 * submit formats it into the saved date and time.
	 */
	private Calendar SpinnerDate=Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pulse_history_form);
		Bundle extras=getIntent().getExtras();
		// getBoolean gives false when the flag is absent, so the form then opens in add mode.
		isEdit=extras.getBoolean("Pulse_form_edit");
		

		Aldi_app= (Aldi_application)getApplicationContext();
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
        InitActionBar(isEdit);
		InitComp();
		InitAction();
		// Runs after InitComp so that the stored values overwrite the defaults and sdf already
		// exists.
		if(isEdit){
			int _primaryKey=extras.getInt("Pulse_form_Primary_key");
			InitOldData(_primaryKey);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void InitAction(){
		tv_DateTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final View dialogView = View.inflate(Pulse_history_add_edit.this, R.layout.custom_date_time_picker, null);
			    final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
			    final TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.time_picker);
				// The maximum date stops the user from picking a day after today; both pickers
				// open at the current SpinnerDate.
				datePicker.setMaxDate(Calendar.getInstance().getTimeInMillis());
			    datePicker.updateDate(SpinnerDate.get(Calendar.YEAR), SpinnerDate.get(Calendar.MONTH), SpinnerDate.get(Calendar.DAY_OF_MONTH));
			    timePicker.setCurrentHour(SpinnerDate.get(Calendar.HOUR_OF_DAY));
			    timePicker.setCurrentMinute(SpinnerDate.get(Calendar.MINUTE));
			    timePicker.setIs24HourView(Prefs.getBoolean("Setting_User_24_Hour", true));
			    
			    final AlertDialog alertDialog=new AlertDialog.Builder(Pulse_history_add_edit.this).create();
			    
			    dialogView .findViewById(R.id.Date_Time_Picker_Select).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final DatePicker datePicker=(DatePicker) dialogView.findViewById(R.id.date_picker);
						TimePicker timePicker=(TimePicker) dialogView.findViewById(R.id.time_picker);
						// A fresh calendar replaces SpinnerDate, and submit later reads the date
						// and time from it; Date_store is only the text shown on screen.
						SpinnerDate = new GregorianCalendar(datePicker.getYear(),datePicker.getMonth(),datePicker.getDayOfMonth(),timePicker.getCurrentHour(),timePicker.getCurrentMinute());
						SpinnerDate.set(Calendar.SECOND, 0);
						Date_store = sdf.format(SpinnerDate.getTime());
						tv_DateTime.setText(Date_store);
						alertDialog.dismiss();
					}
					
			    });
			    dialogView .findViewById(R.id.Date_Time_Picker_Cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
					
			    });
			    alertDialog.setView(dialogView);
			    alertDialog.show();
			}
		});
		tv_Pulse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayout rl=new RelativeLayout(Pulse_history_add_edit.this);
				final NumberPicker numberPicker=new NumberPicker(Pulse_history_add_edit.this);
				String[] nums;
				// Index i stands for 40+i bpm, so the picker covers 40 to 280; for example, index
				// 32 shows 72 bpm.
				nums=new String[241];
	
				for(int i=0;i<=240;i++)
					nums[i]=(40+i)+"   "+ getString(R.string.Unit_BPM);
				
				numberPicker.setMaxValue(240); 
				numberPicker.setMinValue(0);
				numberPicker.setWrapSelectorWheel(false);
				numberPicker.setDisplayedValues(nums);
				numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				// Maps the stored pulse back to an index, so 60 opens at index 20; because
				// wrapping is turned off just above, NumberPicker clamps a value outside 40 to 280
				// to the nearest end.
				numberPicker.setValue(Pulse_store-40);
				
	
				RelativeLayout.LayoutParams numPickerParams=new RelativeLayout.LayoutParams(50,50);
				RelativeLayout.LayoutParams numPicker_layout_params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPicker_layout_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				
				
				rl.setLayoutParams(numPickerParams);
				rl.addView(numberPicker, numPicker_layout_params);
				
				AlertDialog.Builder numberPickerDialog = new AlertDialog.Builder(Pulse_history_add_edit.this);
				numberPickerDialog.setTitle(getString(R.string.BloodPressure_edit_selection_pulse));
				
				numberPickerDialog.setView(rl);
				numberPickerDialog.setCancelable(false)
				.setPositiveButton(getString(R.string.Common_Action_Select),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Reverses the index mapping, so index 20 saves 60.
								Pulse_store=40+numberPicker.getValue();
								tv_Pulse.setText(String.valueOf(Pulse_store));
							}
						})
				.setNegativeButton(getString(R.string.Common_Action_Cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								dialog.dismiss();
							}
						});
				
				AlertDialog alertDialog = numberPickerDialog.create();
				alertDialog.show();
			}
		});
		tv_SpO2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayout rl=new RelativeLayout(Pulse_history_add_edit.this);
				final NumberPicker numberPicker=new NumberPicker(Pulse_history_add_edit.this);
				String[] nums;
				// Index i stands for 70+i percent, so the range is 70 to 100; the default of 95
				// opens at index 25.
				nums=new String[31];
	
				for(int i=0;i<=30;i++)
					nums[i]=(70+i)+"   %";
				
				numberPicker.setMaxValue(30); 
				numberPicker.setMinValue(0);
				numberPicker.setWrapSelectorWheel(false);
				numberPicker.setDisplayedValues(nums);
				numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				numberPicker.setValue(SpO2_store-70);
				
	
				RelativeLayout.LayoutParams numPickerParams=new RelativeLayout.LayoutParams(50,50);
				RelativeLayout.LayoutParams numPicker_layout_params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPicker_layout_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				
				
				rl.setLayoutParams(numPickerParams);
				rl.addView(numberPicker, numPicker_layout_params);
				
				AlertDialog.Builder numberPickerDialog = new AlertDialog.Builder(Pulse_history_add_edit.this);
				numberPickerDialog.setTitle(getString(R.string.Pulse_edit_selection_Spo2));
				
				numberPickerDialog.setView(rl);
				numberPickerDialog.setCancelable(false)
				.setPositiveButton(getString(R.string.Common_Action_Select),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								SpO2_store=70+numberPicker.getValue();
								tv_SpO2.setText(String.valueOf(SpO2_store));
							}
						})
				.setNegativeButton(getString(R.string.Common_Action_Cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								dialog.dismiss();
							}
						});
				
				AlertDialog alertDialog = numberPickerDialog.create();
				alertDialog.show();
			}
		});
		tv_PI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayout rl=new RelativeLayout(Pulse_history_add_edit.this);
				final NumberPicker numberPicker=new NumberPicker(Pulse_history_add_edit.this);
				String[] nums;
				// Index i displays (i+1)/10, covering 0.1 to 20.0; String.format uses the default
				// locale, so the decimal separator may be a comma.
				nums=new String[200];
	
				for(int i=0;i<=199;i++)
					nums[i]=String.format("%.1f",(i+1)/10.0)+"   %";
				
				numberPicker.setMaxValue(199);
				numberPicker.setMinValue(0);
				numberPicker.setWrapSelectorWheel(false);
				numberPicker.setDisplayedValues(nums);
				numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				// PI_store is the index plus one, so the default of 100 opens at index 99, which
				// shows "10.0".
				numberPicker.setValue(PI_store-1);
				
	
				RelativeLayout.LayoutParams numPickerParams=new RelativeLayout.LayoutParams(50,50);
				RelativeLayout.LayoutParams numPicker_layout_params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPicker_layout_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				
				
				rl.setLayoutParams(numPickerParams);
				rl.addView(numberPicker, numPicker_layout_params);
				
				AlertDialog.Builder numberPickerDialog = new AlertDialog.Builder(Pulse_history_add_edit.this);
				numberPickerDialog.setTitle(getString(R.string.Pulse_edit_selection_PI));
				
				numberPickerDialog.setView(rl);
				numberPickerDialog.setCancelable(false)
				.setPositiveButton(getString(R.string.Common_Action_Select),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Stores tenths as an integer: index 24 gives 25, which is shown
								// as "2.5".
								PI_store=1+numberPicker.getValue();
								tv_PI.setText(String.format("%.1f",PI_store/10.0));
							}
						})
				.setNegativeButton(getString(R.string.Common_Action_Cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								dialog.dismiss();
							}
						});
				
				AlertDialog alertDialog = numberPickerDialog.create();
				alertDialog.show();
			}
		});

		tv_Submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing focus triggers the focus listener below, so Comment_store holds the
				// latest typed text before it is saved.
				et_Comment.clearFocus();
				SimpleDateFormat sdf_Date=new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat sdf_Time=new SimpleDateFormat("HH:mm:ss");
				// The date and time are split into "yyyy-MM-dd" and "HH:mm:ss" strings; the user
				// name comes from preferences and falls back to "---".
				Data_Pulsoximeter Data_Store=new Data_Pulsoximeter(Prefs.getString("Setting_Pulse_User_Name", "---"),sdf_Date.format(SpinnerDate.getTime()),sdf_Time.format(SpinnerDate.getTime()),SpO2_store,PI_store,Pulse_store);
				Data_Store.setComment(Comment_store);
				Data_Store.setPrimaryKey(Pri_Key);
				
				// The activity closes right after this call whether the record was new or edited.
				Aldi_app.Pulse_EditSaveRecord(Data_Store, isEdit);
				finish();
			}
		});
		et_Comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Newlines are stored as "#@!"; InitOldData turns them back into newlines when it
				// loads a record.
				if(hasFocus==false)
					Comment_store=et_Comment.getText().toString().replace("\n","#@!");
			}
		});
	
	}
	private void InitComp(){
		tv_DateTime=(TextView)findViewById(R.id.Pulse_edit_val_date);
		tv_Pulse=(TextView)findViewById(R.id.Pulse_edit_val_pulse);
		tv_SpO2=(TextView)findViewById(R.id.Pulse_edit_val_spo2);
		tv_PI=(TextView)findViewById(R.id.Pulse_edit_val_pi);
		et_Comment=(EditText)findViewById(R.id.Pulse_edit_val_comment);
		et_Comment.setMovementMethod(new ScrollingMovementMethod());
		tv_Submit=(TextView)findViewById(R.id.Pulse_edit_val_submit);
		
        //DATE FORMAT
        if(Prefs.getBoolean("Setting_User_24_Hour", true))
        {
        	if(Prefs.getBoolean("Setting_User_is_DDMMYY", true))
        			sdf=new SimpleDateFormat("dd/MM/yyyy HH:mm");
        	else
        			sdf=new SimpleDateFormat("MM/dd/yyyy HH:mm");
        }
        else
        {
        	if(Prefs.getBoolean("Setting_User_is_DDMMYY", true))
    			sdf=new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
    		else
    			sdf=new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
        }
		// Defaults for a new record; in edit mode InitOldData overwrites all of them.
		Comment_store="";
		
		
		Date_store=sdf.format(SpinnerDate.getTime());
		tv_DateTime.setText(Date_store);
		Pulse_store=60;
		tv_Pulse.setText(String.valueOf(Pulse_store));
		SpO2_store=95;
		tv_SpO2.setText(String.valueOf(SpO2_store));
		PI_store=100;
		tv_PI.setText(String.format("%.1f",PI_store/10.0));
	}
	private void InitOldData(int primary_key){
		try{
			Data_Pulsoximeter Data_Read=Aldi_app.Pulse_ReadEditData(primary_key);

			try{
				// parse reads only as far as the minutes, so the seconds in a stored "HH:mm:ss"
				// time are ignored; if parsing fails, the error is swallowed and SpinnerDate keeps
				// the current time.
				SpinnerDate.setTime(sdf_db.parse(Data_Read.get_Date()+" "+Data_Read.get_Time()));
			}catch(Exception e){}

			Date_store=sdf.format(SpinnerDate.getTime());
			tv_DateTime.setText(Date_store);
			
			Pulse_store=Data_Read.get_Pulse();
			tv_Pulse.setText(String.valueOf(Pulse_store));
			SpO2_store=Data_Read.get_SpO2();
			tv_SpO2.setText(String.valueOf(SpO2_store));
			PI_store=Data_Read.get_PI();
			tv_PI.setText(String.format("%.1f",PI_store/10.0));

			// The reverse of the newline encoding done by the focus listener in InitAction.
			Comment_store=Data_Read.get_comment().replace("#@!","\n");
			et_Comment.setText(Comment_store);
			Pri_Key=Data_Read.getPrimaryKey();   
		}catch(Exception e){
			this.finish();
		}
	}
	private void InitActionBar(boolean isEdit){
		// Replaces the standard title with a custom view whose back area behaves like the system
		// back button.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
 	   	getActionBar().setCustomView(R.layout.custom_titlebar_setting);
 	   	getActionBar().setDisplayShowTitleEnabled(false);
 	   	getActionBar().setDisplayShowCustomEnabled(true);
 	   	TextView tv=(TextView)findViewById(R.id.titlebar_msg);
 	   	tv.setText(R.string.title_bar_pulse_normal);
 	   	RelativeLayout rl=(RelativeLayout) findViewById(R.id.titlebar_back_layout);
 	   	rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
