/*
 * Shows a form for adding or editing one blood-pressure reading and hands the result to the
 * application object. onCreate reads an edit flag from the intent, sets up the title bar, binds
 * views and fills defaults (InitComp), then attaches listeners (InitAction); in edit mode
 * InitOldData then overwrites the defaults with a stored record. Picker dialogs and toggle buttons
 * write into the *_store fields and echo the value into the matching view. SpinnerDate holds the
 * chosen date and time: the date dialog reads and replaces it, and submit splits it into date and
 * time strings.
 */
package com.gardenia.aldi_project.bloodpressure;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.datastructure.Data_BloodPressure;
import com.gardenia.aldi_project.ulity.cs_button;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class BloodPressure_history_add_edit extends Activity {
	// Initialize Component
	private Aldi_application Aldi_app;
	
	// Condition Variable
	private boolean isEdit =  false;
	/**
	 * Stays -1 for a new reading; InitOldData replaces it with the edited record's key, and submit
	 * passes it into the Data_BloodPressure.
	 */
	private int Primary_Key = -1;
	
	// Form Variable
	private TextView Date_val;
	private EditText Time_val;
	private TextView Sys_val;
	private TextView Dia_val;
	private TextView Pulse_val;
	private EditText Comment_val;
	private EditText Medic_val;
	private cs_button Card_but;
	private cs_button Rest_but;
	private TextView Sumbit_but;
	private TextView Form_Title;
	private ImageView CardicInfo;

	// Data Storage
	private String Date_store;
	private String Time_store;
	/**
	 * Current readings in mmHg and BPM; each picker dialog maps its index to these by a fixed
	 * offset, so they must stay inside the picker ranges.
	 */
	private int Sys_store;
	private int Dia_store;
	private int Pulse_store;
	private boolean Card_store;
	private boolean Rest_store;
	/**
	 * Comment and medication text are kept with each newline replaced by the marker "#@!", which
	 * InitOldData turns back into newlines for display.
	 */
	private String Comment_store;
	private String Medication_store;

	// Setting
	private SharedPreferences Prefs;
	/**
	 * Display format for Date_val, chosen in InitComp from the 24-hour and day-first preferences.
	 */
	private SimpleDateFormat sdf;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bloodpressure_history_form);
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras; a missing flag inside them reads as false,
		// giving the add mode.
		isEdit = extras.getBoolean("BloodPressure_form_edit");
		
		// Initialize Component
		Aldi_app = (Aldi_application) getApplicationContext();
		// Prefs must be ready before InitComp, which reads the time and date-order settings from
		// it.
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
		
		// Initialize Activity
		// Param , Is Edit Value
		this.InitActionBar(this.isEdit);
		// InitComp must run before InitAction, because the listeners are attached to the views
		// InitComp looks up.
		this.InitComp();		// Actually - Initialize Component
		this.InitAction();		// Initialize Action
		// Runs last so the stored record overwrites the defaults InitComp wrote; it also needs the
		// sdf that InitComp builds.
		if (this.isEdit){
			// Load the stored record for this primary key
			this.InitOldData(extras.getInt("BloodPressure_form_Primary_key"));
		}
	}
	
	@Override
    protected void onResume() {
        super.onResume();
    }
	
	private void InitAction(){
		// Submit Action. . .
		Sumbit_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Any exception while building or submitting is only logged, and the form stays
				// open because finish is skipped.
				try{
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
					// Clearing focus fires the focus listeners below, so text typed without
					// leaving the field is copied into Comment_store and Medication_store before
					// they are read.
					Comment_val.clearFocus();
					Medic_val.clearFocus();
					// Splits SpinnerDate into a "yyyy-MM-dd" date and an "HH:mm:ss" time; for 2:05
					// PM the time is "14:05:00". The user id comes from preferences, 1 when unset.
					Data_BloodPressure temp = new Data_BloodPressure(
							Primary_Key, Prefs.getInt("Setting_Blood_User",1),
							sdf1.format(SpinnerDate.getTime()),
							sdf2.format(SpinnerDate.getTime()),
							Sys_store, Dia_store, 
							Pulse_store, Card_store,Rest_store, 
							Comment_store,Medication_store);
					Aldi_app.BloodPressure_submitform(isEdit,temp);
					finish();
				}catch(Exception ex){
					Log.d("Aldi_Debug", "Please check the fill in data");
				}
			}
		});
		
		// Cardic Button Action . . .
		Card_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Flips the flag and swaps the drawable together, so the button's look always
				// matches Card_store.
				if (Card_store){
					Card_but.setBackgroundResource(R.drawable.toggle_off);
					Card_store = false;
				}else{
					Card_but.setBackgroundResource(R.drawable.toggle_on);
					Card_store = true;
				}
			}
		});
		
		// Rest Button Action . . .
		Rest_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Rest_store){
					Rest_but.setBackgroundResource(R.drawable.toggle_off);
					Rest_store = false;
				}else{
					Rest_but.setBackgroundResource(R.drawable.toggle_on);
					Rest_store = true;
				}
			}
		});
		
		// Date Button Action . . .
		Date_val.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// DATE PICKER
				final View dialogView = View.inflate(BloodPressure_history_add_edit.this,
						R.layout.custom_date_time_picker, null);
				// DatePicker
				final DatePicker Date_dia = (DatePicker) dialogView.findViewById(R.id.date_picker);
				final TimePicker Time_dia	= (TimePicker) dialogView.findViewById(R.id.time_picker);
				// Caps the date at the current moment, so no future day can be chosen.
				Date_dia.setMaxDate(Calendar.getInstance().getTimeInMillis());
				// Seeds both pickers from SpinnerDate, so the dialog reopens on the last selection
				// or, in edit mode, on the stored reading.
				Date_dia.updateDate(SpinnerDate.get(Calendar.YEAR),SpinnerDate.get(Calendar.MONTH),SpinnerDate.get(Calendar.DAY_OF_MONTH));
				Time_dia.setCurrentHour(SpinnerDate.get(Calendar.HOUR_OF_DAY));
				Time_dia.setCurrentMinute(SpinnerDate.get(Calendar.MINUTE));
				// Uses the same preference as the sdf choice in InitComp, so picker and label
				// agree on 12 or 24 hours.
				Time_dia.setIs24HourView(Prefs.getBoolean("Setting_User_24_Hour", true));
				
				final AlertDialog alertDialog = new AlertDialog.Builder(BloodPressure_history_add_edit.this)
				.create();

				
				dialogView.findViewById(R.id.Date_Time_Picker_Select)
				.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							final DatePicker Date_dia = (DatePicker) dialogView.findViewById(R.id.date_picker);
							final TimePicker Time_dia	= (TimePicker) dialogView.findViewById(R.id.time_picker);
							
							// DatePicker months and Calendar months both count from 0, so getMonth
							// passes straight through.
							SpinnerDate = new GregorianCalendar(
									Date_dia.getYear(),
									Date_dia.getMonth(), 
									Date_dia.getDayOfMonth(),
									Time_dia.getCurrentHour(),
									Time_dia.getCurrentMinute());
							// Seconds are pinned to zero, so submit always writes a time ending in
							// ":00".
							SpinnerDate.set(GregorianCalendar.SECOND, 0);
							Date_store = sdf.format(SpinnerDate.getTime());
							Date_val.setText(Date_store);
							alertDialog.dismiss();					
						}
					});
				
				// Cancel only closes the dialog; SpinnerDate and Date_store keep their earlier
				// values.
				dialogView.findViewById(R.id.Date_Time_Picker_Cancel)
				.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							alertDialog.dismiss();
						}
					});
				alertDialog.setView(dialogView);
				alertDialog.show();
				// Collect DatePicker info -> Display via sdf. .
				// Set Date_store
			}
		});
		

		// Time Field Action . . .
		Time_val.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus){
					// The time text is copied only when the field loses focus.
					Time_store = Time_val.getText().toString();
				}
			}
		});
		
		// Systolic Field Action . . . 
		Sys_val.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This is the holder
				RelativeLayout Picker_hold=new RelativeLayout(BloodPressure_history_add_edit.this);  
				
				// This is the picker
				final NumberPicker aNumberPicker = new NumberPicker(BloodPressure_history_add_edit.this);
				/// Add display data .. .
				String[] nums =  new String[251]; 
				// Index i shows i + 30 mmHg, so indexes 0 to 250 cover 30 to 280 mmHg.
				for (int i = 0; i<=250; i++){
					nums[i] = i+30+"   "+getString(R.string.Unit_mmHg);
				}

				aNumberPicker.setMaxValue(250); 
				aNumberPicker.setMinValue(0);   
				// Without wrapping, scrolling stops at 30 and 280 instead of looping round.
				aNumberPicker.setWrapSelectorWheel(false);
				aNumberPicker.setDisplayedValues(nums);
				// Blocking descendant focus keeps the picker's inner text field from taking input,
				// so the value changes only by scrolling.
				aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				// Converts the stored value to an index: the default 120 becomes 90.
				aNumberPicker.setValue(Sys_store - 30);
				  
				RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(50, 50);
				RelativeLayout.LayoutParams numPicerParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				numPicerParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
				
				
				Picker_hold.setLayoutParams(numPicerParams);
				Picker_hold.addView(aNumberPicker,numPicerParams2);
				  
				AlertDialog.Builder dialog =  new AlertDialog.Builder(BloodPressure_history_add_edit.this);
				dialog.setTitle(getString(R.string.BloodPressure_edit_selection_systolic));
				dialog.setView(Picker_hold);
				// Not cancelable, so the dialog closes only through Select or Cancel; Cancel
				// leaves Sys_store unchanged.
				dialog.setCancelable(false)
				.setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Turns the index back into mmHg: index 90 gives 120.
						Sys_store = aNumberPicker.getValue() + 30;
						Sys_val.setText(Sys_store+"");
					}
				})
				.setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						dialog.dismiss();
					}
				});
				dialog.create().show();
				// Set SysTolic Value , Number Picker -> Get
			}
		});
		
		
		// Diastolic Field Action . . . 
		Dia_val.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This is the holder
				RelativeLayout Picker_hold=new RelativeLayout(BloodPressure_history_add_edit.this);  
				
				// This is the picker
				final NumberPicker aNumberPicker = new NumberPicker(BloodPressure_history_add_edit.this);
				/// Add display data .. .
				String[] nums =  new String[251]; 
				// Same mapping as systolic: index i shows i + 30 mmHg.
				for (int i = 0; i<=250; i++){
					nums[i] = i+30+"   "+getString(R.string.Unit_mmHg);
				}

				aNumberPicker.setMaxValue(250); 
				aNumberPicker.setMinValue(0);   
				aNumberPicker.setWrapSelectorWheel(false);
				aNumberPicker.setDisplayedValues(nums);
				aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				// The default 80 opens at index 50.
				aNumberPicker.setValue(Dia_store - 30);
				  
				RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(50, 50);
				RelativeLayout.LayoutParams numPicerParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				numPicerParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
				
				
				Picker_hold.setLayoutParams(numPicerParams);
				Picker_hold.addView(aNumberPicker,numPicerParams2);
				
				
				AlertDialog.Builder dialog =  new AlertDialog.Builder(BloodPressure_history_add_edit.this);
				dialog.setTitle(getString(R.string.BloodPressure_edit_selection_diastolic));
				dialog.setView(Picker_hold);
	 			dialog.setCancelable(false)
				.setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 50 gives back 80 mmHg.
						Dia_store = aNumberPicker.getValue() + 30;
						Dia_val.setText(Dia_store+"");
					}
				})
				.setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						dialog.dismiss();
					}
				});
 			dialog.create().show();
				// Set Diastolic Value , Number Picker -> Get
			}
		});
		
		// Pulse Field Action . . .
		Pulse_val.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This is the holder
				RelativeLayout Picker_hold=new RelativeLayout(BloodPressure_history_add_edit.this);  
				
				// This is the picker
				final NumberPicker aNumberPicker = new NumberPicker(BloodPressure_history_add_edit.this);
				/// Add display data .. .
				String[] nums =  new String[241]; 
				// Pulse uses offset 40: index i shows i + 40 BPM, so indexes 0 to 240 cover 40 to
				// 280.
				for (int i = 0; i<=240; i++){
					nums[i] = i+40+"   "+getString(R.string.Unit_BPM);
				}

				aNumberPicker.setMaxValue(240); 
				aNumberPicker.setMinValue(0);   
				aNumberPicker.setWrapSelectorWheel(false);
				aNumberPicker.setDisplayedValues(nums);
				aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				// The default 60 opens at index 20.
				aNumberPicker.setValue(Pulse_store - 40);
				  
				RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(50, 50);
				RelativeLayout.LayoutParams numPicerParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				numPicerParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
				
				
				Picker_hold.setLayoutParams(numPicerParams);
				Picker_hold.addView(aNumberPicker,numPicerParams2);
				
				
				AlertDialog.Builder dialog =  new AlertDialog.Builder(BloodPressure_history_add_edit.this);
				dialog.setTitle(getString(R.string.BloodPressure_edit_selection_pulse));
				dialog.setView(Picker_hold);
				dialog.setCancelable(false)
				.setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 20 gives back 60 BPM.
						Pulse_store = aNumberPicker.getValue() + 40;
						Pulse_val.setText(Pulse_store+"");
					}
				})
				.setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						dialog.dismiss();
					}
				});
				
				dialog.create().show();
				// Set Pulse Value , Number Picker -> Get
			}
		});
		
		// Comment Field Action . . .
		Comment_val.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus){
					// Newlines are encoded before storing, so "a\nb" becomes "a#@!b"; InitOldData
					// reverses this.
					Comment_store = Comment_val.getText().toString().replace("\n", "#@!");
				}
			}
		});
		
		// Medication Field Action . . .
		Medic_val.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus){
					// Same newline encoding as the comment field.
					Medication_store = Medic_val.getText().toString().replace("\n", "#@!");
				}
			}
		});

		// Shows the cardiac explanation in a non-cancelable dialog; the OK button has no action of
		// its own and just closes it.
		CardicInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder AlertBox = new AlertDialog.Builder(BloodPressure_history_add_edit.this);
				
				TextView message = new TextView(BloodPressure_history_add_edit.this);
				message.setText(getString(R.string.Setting_Info_Cardic));
				message.setGravity(Gravity.CENTER_HORIZONTAL);
				
				AlertBox.setView(message);
				
				AlertBox.setCancelable(false);
				AlertBox.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				AlertBox.show();
			}
		});

	}
	
	
	
	
	// Components Prepare to use. .
	private void InitComp(){
		// all Components 
		Date_val = 		(TextView)findViewById(R.id.BloodPressure_edit_val_date);
		Time_val = 		(EditText)findViewById(R.id.BloodPressure_edit_val_time);
		Sys_val = 		(TextView)findViewById(R.id.BloodPressure_edit_val_sys);
		Dia_val = 		(TextView)findViewById(R.id.BloodPressure_edit_val_dia);
		Pulse_val = 	(TextView)findViewById(R.id.BloodPressure_edit_val_pulse);
		Comment_val = 	(EditText)findViewById(R.id.BloodPressure_edit_val_comment);
		Medic_val	=	(EditText)findViewById(R.id.BloodPressure_edit_val_medic);
		Card_but = 		(cs_button)findViewById(R.id.BloodPressure_edit_val_card);
		Rest_but = 		(cs_button)findViewById(R.id.BloodPressure_edit_val_rest);
		Sumbit_but = 	(TextView)findViewById(R.id.BloodPressure_edit_val_submit);
		Form_Title = 	(TextView)findViewById(R.id.BloodPressure_edit_form_title);
		CardicInfo =    (ImageView)findViewById(R.id.BloodPressure_edit_icon_card);
		
		// Lets multi-line text scroll inside the field instead of growing it.
		Comment_val.setMovementMethod(new ScrollingMovementMethod());
		Medic_val.setMovementMethod(new ScrollingMovementMethod());
		
		
		// Picks one of four patterns from two preferences that both default to true, giving
		// "dd/MM/yyyy HH:mm"; in 12-hour mode "hh" and "aa" give an hour from 1 to 12 plus an
		// AM/PM marker.
		if (Prefs.getBoolean("Setting_User_24_Hour", true)){
			if (Prefs.getBoolean("Setting_User_is_DDMMYY", true))
				sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");  
			else
				sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");  
		}else{
			if (Prefs.getBoolean("Setting_User_is_DDMMYY", true))
				sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");  
			else
				sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");  
		}

		// SpinnerDate is built by its field initializer when the activity is constructed, before
		// onCreate, so a new form shows the current time.
		Date_store = sdf.format(SpinnerDate.getTime());
		Date_val.setText(Date_store);
		Time_store = "";
		Comment_store = "";
		Medication_store = "";
		// These defaults sit inside the picker ranges (30 to 280 mmHg, 40 to 280 BPM).
		Sys_store = 120;
		Dia_store = 80;
		Pulse_store = 60;
		Sys_val.setText(Sys_store+"");
		Dia_val.setText(Dia_store+"");
		Pulse_val.setText(Pulse_store+"");
		Card_store = false;
		Rest_store = false;
		Card_but.setBackgroundResource(R.drawable.toggle_off);
		Rest_but.setBackgroundResource(R.drawable.toggle_off);
		
		// Only the title text depends on the mode; both branches set the same background.
		if (isEdit){
			Date_val.setBackgroundResource(R.drawable.cs_setting_roundcorner);
			Form_Title.setText(getString(R.string.BloodPressure_edit_title_form_isedit));
			
		}else{
			Date_val.setBackgroundResource(R.drawable.cs_setting_roundcorner);
			Form_Title.setText(getString(R.string.BloodPressure_edit_title_form_notedit));
		}
	}
	/**
	 * Parses stored readings; DateFormat.parse(String) stops after the minutes, so the trailing
	 * ":ss" of the stored time is ignored.
	 */
	private  SimpleDateFormat sdf_db = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * The chosen date and time, read by InitComp, the date dialog and submit; InitOldData and the
	 * dialog's Select button replace it.
	 */
	private Calendar SpinnerDate = Calendar.getInstance();
	
	/**
	 * Loads the record with the given key through the application object, copies its values into
	 * the *_store fields, then shows them in the views.
	 */
	private void InitOldData(int PK){
		// Get *..* where PrimaryKey == x
		try{
			Data_BloodPressure BP_edit_temp =  Aldi_app.BloodPressure_getEditList(PK);
			// If the stored date and time fail to parse, SpinnerDate keeps the current time and
			// loading carries on.
			try {
				SpinnerDate.setTime(sdf_db.parse(BP_edit_temp.getDate() +" "+ 
						BP_edit_temp.getTime()));
			} catch (Exception e) {}		
			
			Date_store = sdf.format(SpinnerDate.getTime());
			Comment_store = BP_edit_temp.getComment();
			Medication_store = BP_edit_temp.getMedication();
			Sys_store = BP_edit_temp.getSystolic();
			Dia_store = BP_edit_temp.getDiastolic();
			Pulse_store = BP_edit_temp.getPulse();
			Card_store = BP_edit_temp.getCardiac();
			Rest_store = BP_edit_temp.getResting();
			// Setting the key here means a later submit carries the edited record's key instead of
			// -1.
			Primary_Key = PK;
		
			Date_val.setText(Date_store);
			// The time field gets the stored time string as is, seconds included.
			Time_val.setText(BP_edit_temp.getTime());
			Sys_val.setText(String.valueOf(BP_edit_temp.getSystolic()));
			Dia_val.setText(String.valueOf(BP_edit_temp.getDiastolic()));
			Pulse_val.setText(String.valueOf(BP_edit_temp.getPulse()));
			
			// Null text leaves the field empty; otherwise each "#@!" marker is shown as a newline
			// again.
			if (BP_edit_temp.getComment()!=null)
				Comment_val.setText(BP_edit_temp.getComment().replace("#@!", "\n"));
			if (BP_edit_temp.getMedication()!=null)
				Medic_val.setText(BP_edit_temp.getMedication().replace("#@!", "\n"));
			
			
			if (Card_store){
				Card_but.setBackgroundResource(R.drawable.toggle_on);
			}else{
				Card_but.setBackgroundResource(R.drawable.toggle_off);
			}
			
			if (Rest_store){
				Rest_but.setBackgroundResource(R.drawable.toggle_on);
			}else{
				Rest_but.setBackgroundResource(R.drawable.toggle_off);
			}
		}catch(Exception e){
			// Any failure in loading, such as a lookup that throws or yields null, closes the form
			// instead of showing partial data.
			finish();
		}
		
	}
	
	/**
	 * Replaces the default title with a custom title-bar layout whose back area acts like the
	 * system back button.
	 */
	private void InitActionBar(boolean IsEdit){
		// setDisplayOptions with only DISPLAY_SHOW_CUSTOM clears the other display flags, such as
		// showing the title.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_setting);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
        ((TextView) findViewById(R.id.titlebar_msg)).setText(R.string.title_bar_blood_normal);
        
        ((RelativeLayout) findViewById(R.id.titlebar_back_layout))
			.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Goes through onBackPressed, so nothing is submitted and the activity closes
					// as on a normal back press.
					onBackPressed();
				}
		});
	}
	
}
