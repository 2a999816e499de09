/*
 * Lets the user create a new body-scale entry or edit a saved one: the measurement time, weight,
 * body fat, water, muscle, bone mass and a comment, with BMI, BMR and AMR derived from weight.
 * onCreate reads the edit flag, InitComp binds the views and seeds the weight-based values from
 * the stored user weight, and InitAction attaches a picker dialog to each field. When editing,
 * InitOldData then overwrites the seeds with the saved record. Every dialog writes into the
 * *_store fields, which are the form's real state; the labels only mirror them, and Submit packs
 * those fields into a Data_Scale for the application object. Weight and bone are integers in
 * twentieths of a kilogram, with 10000 added when the value came from a pound figure, and that
 * flag changes how pound tenths are rounded for display.
 */
package com.gardenia.aldi_project.scale;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TimePicker;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.datastructure.Data_Scale;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Holds the form state in the *_store fields, which are what Submit saves; the TextViews only show
 * formatted copies, so any change to a store must be followed by a label update or the two drift
 * apart.
 */
public class Scale_history_add_edit extends Activity {

	/**
	 * Comes from the "Scale_form_edit" extra and decides four things: the form title, whether a
	 * saved record is loaded, whether Submit asks the application to update rather than add, and
	 * whether the user's stored weight preference is refreshed on submit (new entries only).
	 */
	private boolean isEdit=false;
	
	private SharedPreferences Prefs;
	private Aldi_application Aldi_app;
	/**
	 * Display format for the measurement time, chosen in InitComp from the 24-hour and day-first
	 * settings; it is null until InitComp runs, and both InitOldData and the date dialog format
	 * through it.
	 */
	private SimpleDateFormat sdf;
	
	/**
	 * Stays 0 for a new entry; in edit mode it is copied from the loaded record, and Submit passes
	 * it on so the application can find the row to replace.
	 */
	private int PrimaryKey;
	/**
	 * Measurement time; it starts as the moment the activity is created, can be replaced by a
	 * stored value or the picker, and on submit is split into separate date and time strings.
	 */
	private Calendar Date_store = Calendar.getInstance();
	
	/**
	 * Weight in twentieths of a kilogram, e.g. 1597 is 79.85 kg. 10000 is added when the value was
	 * derived from pounds (11597 is the same weight, flagged). Every reader strips the flag with %
	 * 10000. The flag only stops odd pound tenths from being bumped to the next even number when
	 * the weight is shown in pounds.
	 */
	private int Weight_store = 0;
	/**
	 * BMI times 100, so 2609 is shown as 26.1.
	 */
	private int BMI_store = 0;
	/**
	 * Body fat, and below it water and muscle, are percentages in tenths: 235 is shown as 23.5. A
	 * value of 0 means nothing has been entered.
	 */
	private int BodyFat_store = 0;
	private int Water_store = 0;
	private int Muscle_store = 0;
	/**
	 * Bone mass in the same encoding as Weight_store, including the 10000 pound flag; it stays 0
	 * until the bone picker is used or a loaded record carries a nonzero value.
	 */
	private int Bone_store = 0;
	/**
	 * BMR and AMR are whole numbers. They are computed from weight, height, age, sex and activity
	 * level whenever the weight is picked, but in edit mode they are taken from the record
	 * unchanged.
	 */
	private int BMR_store = 0;
	private int AMR_store = 0;
	/**
	 * Comment text with each line break replaced by "#@!". The focus listener writes it in that
	 * form, and InitOldData reverses the marker when it fills the text field.
	 */
	private String Comment_store = "";
	
	private TextView Date_val;
	private TextView Weight_val;
	private TextView BMI_val;
	private TextView BodyFat_val;
	private TextView Water_val;
	private TextView Muscle_val;
	private TextView Bone_val;
	private TextView BMR_val;
	private TextView AMR_val;
	private TextView Form_Title;
	private EditText Comment_val;
	private TextView Submit;
	
	private ImageView Info_water;
	private ImageView Info_bmi;
	private ImageView Info_fat;
	private ImageView Info_muscle;
	
	/**
	 * Unit labels beside the weight and bone values, set in InitComp from the metric and stone
	 * settings.
	 */
	private TextView Weight_unit;
	private TextView Bone_unit;
	
	/**
	 * Parses the stored date and time strings after they are joined with a single space; it
	 * mirrors the "yyyy-MM-dd" and "HH:mm:00" formats Submit writes.
	 */
	private SimpleDateFormat sdf_db = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scale_history_form);
		
		// The edit flag and, in edit mode, the record key both arrive as intent extras.
		Bundle bundle = getIntent().getExtras();
	    isEdit = bundle.getBoolean("Scale_form_edit");
	    // Aldi_app and Prefs must be assigned before InitComp and InitAction, because both read
	    // them straight away to pick formats, units and the default weight.
	    Aldi_app = (Aldi_application) getApplicationContext();
	    Prefs = getSharedPreferences(getString(R.string.app_prefs_name),MODE_PRIVATE);
	    
		// The order matters: InitComp builds sdf and the default values, InitAction installs
		// listeners that read the store fields only when clicked, and InitOldData runs last so its
		// loaded values replace the defaults and are what the dialogs later start from.
		InitActionBar(isEdit);
	    InitComp();
	    InitAction();
	    Log.d("App_Debug","App_Check: "+isEdit);
	    
	    // Only edit mode loads a record; InitOldData closes the activity if loading fails.
	    if(isEdit){
	    	InitOldData(bundle.getInt("Scale_form_Primary_key"));	
	    }
	}

	/**
	 * Binds the views, chooses the date format and unit labels, and seeds weight, BMI, BMR and AMR
	 * from the user's stored weight so a new entry opens with plausible numbers.
	 */
	private void InitComp() {
		
		Date_val = (TextView)findViewById(R.id.Scale_edit_val_date);
		Weight_val = (TextView)findViewById(R.id.Scale_edit_val_weight);
		BMI_val = (TextView)findViewById(R.id.Scale_edit_val_bmi);
		BodyFat_val = (TextView)findViewById(R.id.Scale_edit_val_BodyFat);
		Water_val = (TextView)findViewById(R.id.Scale_edit_val_Water);
		Muscle_val = (TextView)findViewById(R.id.Scale_edit_val_Muscle);
		Bone_val = (TextView)findViewById(R.id.Scale_edit_val_bone);
		BMR_val = (TextView)findViewById(R.id.Scale_edit_val_BMR);
		AMR_val = (TextView)findViewById(R.id.Scale_edit_val_AMR);
		Form_Title = (TextView)findViewById(R.id.Scale_edit_form_title);
		Comment_val = (EditText)findViewById(R.id.Scale_edit_val_comment);
		Submit = (TextView)findViewById(R.id.Scale_edit_val_submit);
		Weight_unit = (TextView)findViewById(R.id.Scale_edit_weight_unit);
		Bone_unit = (TextView)findViewById(R.id.Scale_edit_bone_unit);
		
		Info_bmi = (ImageView)findViewById(R.id.Scale_edit_info_bmi);
		Info_fat = (ImageView)findViewById(R.id.Scale_edit_info_fat);
		Info_water = (ImageView)findViewById(R.id.Scale_edit_info_water);
		Info_muscle = (ImageView)findViewById(R.id.Scale_edit_info_muslce);
		
		
		// Four formats come from two flags, 24-hour versus "hh:mm aa" and day-first versus
		// month-first, and both flags default to true.
		if(Prefs.getBoolean("Setting_User_24_Hour", true)){
			if(Prefs.getBoolean("Setting_User_is_DDMMYY", true)){
				sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");	
			}else{
				sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
			}
		}
		else{
			if(Prefs.getBoolean("Setting_User_is_DDMMYY", true)){
				sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
			}else{
				sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
			}
		}
		
		// Shows the initial time, which is "now" unless InitOldData replaces it later.
		Date_val.setText(sdf.format(Date_store.getTime()));
		
		
		// Metric shows kilograms for both weight and bone, otherwise pounds; the stone setting
		// below overrides only the weight label, leaving bone in pounds.
		if(Prefs.getBoolean("Setting_User_isMetric", true)){
			
			Bone_unit.setText(getString(R.string.Unit_KG));
			Weight_unit.setText(getString(R.string.Unit_KG));
		}else{
			Bone_unit.setText(getString(R.string.Unit_LB));
			Weight_unit.setText(getString(R.string.Unit_LB));
			
		}
		
		if(Prefs.getBoolean("Setting_Scale_isStone", false)){
			
			Weight_unit.setText(getString(R.string.Unit_Stone));
			Bone_unit.setText(getString(R.string.Unit_LB));
		}
		
		
		// store default settings
		
		int pref_weight = Prefs.getInt("Setting_User_Weight", 1760);
		
		// Setting_User_Weight holds tenths of a pound (Submit writes pound tenths there), so the
		// default 1760 means 176.0 lb.
		Weight_store = pref_weight;
		
		// Dividing pound tenths by 1.1023 gives twentieths of a kilogram, because a twentieth of a
		// kilogram is about 1.1023 tenths of a pound; 1760 becomes round(1596.66) = 1597.
		Weight_store = (int) Math.round(((double)Weight_store/1.1023));
		
		// Adds the 10000 pound flag plus 50 extra steps, about 55 pound tenths, so the first
		// candidate lands above the target and the loop below only has to walk downward: 1597
		// becomes 11647.
		Weight_store = Weight_store+10050;
		
		
		// first calculation
		
		boolean add_check = false;
		
		// For any non-negative stored weight this branch is taken; it strips the flag for the
		// arithmetic and records it in add_check, so odd pound values are kept rather than rounded
		// up.
		if(Weight_store>10000){
			Weight_store = Weight_store%10000;
			add_check = true;
		}
		
		// Multiplying by 1.1023 turns twentieths of a kilogram back into tenths of a pound: 1647
		// gives round(1815.49) = 1815.
		int temp_value = (int)Math.round(Weight_store*11023.0/10000);
		
		double value = 0.0;
		
		// With the pound flag set the value is used as is; without it an odd tenth is raised by
		// one, e.g. 1761 becomes 1762.
		if(add_check){
			if(temp_value%2==0){
				value = temp_value;
			}else{
				value = temp_value;
			}
		}else{
			if(temp_value%2==0){
				value = temp_value;
			}else{
				value = temp_value+1;
				
			}
		}
		
		// second calculation: step down until the value converted back to pounds no longer exceeds the stored weight

		while((int)Math.round(value)>pref_weight){
			// Weight_store is flagged between passes, so subtracting 1 and stripping 10000 gives
			// the next lower plain candidate. The loop ends on the largest value whose pound
			// conversion does not exceed the target: for 1760 it stops at 1597, because round(1597
			// × 1.1023) = 1760. Each pass lowers the pound figure by about 1.1, so the 50-step
			// head start takes about 50 passes.
			Weight_store = Weight_store-1;
			
			// In the first pass Weight_store was already stripped, so this test fails there, but
			// add_check is still true from above; in later passes the value is flagged again and
			// gets stripped here.
			if(Weight_store>10000){
				Weight_store = Weight_store%10000;
				add_check = true;
			}
			
			temp_value = (int)Math.round(Weight_store*11023.0/10000);
			
			if(add_check){
				if(temp_value%2==0){
					value = temp_value;
				}else{
					value = temp_value;
				}
			}else{
				if(temp_value%2==0){
					value = temp_value;
				}else{
					value = temp_value+1;
					
				}
			}

			// Restores the flag at the end of every pass, so the loop leaves Weight_store flagged,
			// e.g. 11597.
			Weight_store = Weight_store+10000;
		}
		
		// third calculation
		int tempt_weight = Weight_store;
		// Converts the final encoded weight into kilograms and pound tenths for display, stripping
		// and honouring the flag the same way.
		add_check = false;
		
		if(tempt_weight>10000){
			tempt_weight = tempt_weight%10000;
			add_check = true;
		}
		
		// Kilograms rounded to one decimal: 1597 / 20 = 79.85, and Math.round(798.5) = 799, giving
		// 79.9.
		double finaldata = ((double)Math.round((tempt_weight/20.0)*10)/10.0);
		int finalpounddata = (int)Math.round(tempt_weight*11023.0/10000);
		
		double finalvalue = 0.0;
		if(add_check){
			
			if(finalpounddata%2==0){
				finalvalue = finalpounddata;
			}else{
				finalvalue = finalpounddata;
			}
			
			
		}else{
			if(finalpounddata%2==0){
				finalvalue = finalpounddata;
			}else{
				finalvalue = finalpounddata+1;
				
			}
		}	
		
		if(Prefs.getBoolean("Setting_User_isMetric", true)){
			Weight_val.setText(String.format("%.1f", finaldata));	
		}else{
			// In imperial mode the label shows pound tenths divided by ten, e.g. 1760 shows as
			// 176.0.
			Weight_val.setText(String.format("%.1f", finalvalue/10.0));
		}
		
		if(Prefs.getBoolean("Setting_Scale_isStone", false)){
			
			double finalvalue_d = finalvalue/10.0;
			// Stone format is "stones:pounds". The cast applies to finalvalue_d before the integer
			// division, so 176.0 lb gives 176 / 14 = 12 and 176.0 % 14 = 8.0, shown as "12:8.0".
			Weight_val.setText((int)finalvalue_d/14+":"+String.format("%.1f", ((finalvalue_d%14)*10)/10.0));	
			
		}
		Log.d("App_Debug", "Check: "+finaldata);
		
		
		// Kilograms times 1,000,000 divided twice by GetUserHeight() gives BMI times 100. With a
		// height of 175 and 79.9 kg: 79,900,000 / 30,625 = 2608.98, rounded to 2609 and shown as
		// 26.1.
		BMI_store = (int)Math.round(finaldata*100*100*100/Aldi_app.GetUserHeight()/Aldi_app.GetUserHeight());
		BMI_val.setText(String.format("%.1f", ((double)BMI_store/100.0)));
		
		
		if(Prefs.getBoolean("Setting_User_isMale", true)){
			
			// The weight term uses integer division first, so 11597 % 10000 / 20 is 79, not 79.85;
			// Math.round then gets a value that is already whole, and the (int) cast truncates the
			// sum. The female branch below uses its own coefficients in the same pattern.
			BMR_store = (int) (Math.round((Weight_store%10000)/20)*13.751 + 66.473 + Aldi_app.GetUserHeight()*5.0033 - Aldi_app.GetUserAge()*6.755);
			
			// Activity levels 1 to 4 pick a multiplier, and any other stored level falls through
			// to the top one. For men the factors are 1.15, 1.4, 1.5, 1.85 and 2.1, so a BMR of
			// 1700 at level 2 gives 2380.
			if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==1){
				AMR_store = (int) (BMR_store*1.15);
			}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==2){
				AMR_store = (int) (BMR_store*1.4);
			}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==3){
				AMR_store = (int) (BMR_store*1.5);
			}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==4){
				AMR_store = (int) (BMR_store*1.85);
			}else{
				AMR_store = (int) (BMR_store*2.1);
			}
			
		}else{
			BMR_store = (int) (Math.round((Weight_store%10000)/20)*9.463 + 655.0955 + Aldi_app.GetUserHeight()*1.8496 - Aldi_app.GetUserAge()*4.6756);
			
			// For women the factors are 1.15, 1.35, 1.45, 1.8 and 2.0; the preference is read
			// again on every comparison.
			if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==1){
				AMR_store = (int) (BMR_store*1.15);
			}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==2){
				AMR_store = (int) (BMR_store*1.35);
			}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==3){
				AMR_store = (int) (BMR_store*1.45);
			}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==4){
				AMR_store = (int) (BMR_store*1.8);
			}else{
				AMR_store = (int) (BMR_store*2.0);
			}
		}
		
		
		BMR_val.setText(String.valueOf(BMR_store));
		AMR_val.setText(String.valueOf(AMR_store));		
		
		// The title follows the mode given by the edit flag.
		if(isEdit){
			Form_Title.setText(getString(R.string.Scale_edit_title_form_isedit));
		}else{
			Form_Title.setText(getString(R.string.Scale_edit_title_form_notedit));
		}
		
	}
	
	/**
	 * Replaces the defaults with a saved record. Any exception, including a failed lookup or a
	 * null record, ends the activity, so the user never edits a half-filled form.
	 */
	private void InitOldData(int PrimaryKey){
		
		try{
			
			// Fetches the record by the key passed in the intent; the key actually stored in
			// PrimaryKey later is the one carried by the returned record.
			Data_Scale data_scale = Aldi_app.Scale_getEditList(PrimaryKey);
			
			
			try {
				// The stored date and time are joined with a space to match sdf_db. If parsing
				// fails the exception is swallowed and Date_store keeps its creation time, so the
				// form shows "now".
				Date_store.setTime(sdf_db.parse(data_scale.getDate()+" "+data_scale.getTime()));
			} catch (Exception e) {
				
			}

			Date_val.setText(sdf.format(Date_store.getTime()));
			
			
			// A bone value of 0 counts as not recorded: Bone_store stays 0 and the label is not
			// overwritten.
			if(data_scale.getBone()!=0)
				Bone_store = data_scale.getBone();
			
			// Converts bone exactly as weight is converted: strip the pound flag, then compute
			// kilograms and pound tenths with the odd-to-even rule for unflagged values.
			int tempt_bone = Bone_store;
			
			boolean add_check = false;
			
			if(tempt_bone>10000){
				tempt_bone = tempt_bone % 10000;
				add_check = true;
			}
			
			double finaldata = ((double)Math.round((tempt_bone/20.0)*10)/10.0);
			int finalpounddata = (int)Math.round(tempt_bone*11023.0/10000);
			
			double finalvalue = 0.0;
			if(add_check){
				
				if(finalpounddata%2==0){
					finalvalue = finalpounddata;
				}else{
					finalvalue = finalpounddata;
				}
				
				
			}else{
				if(finalpounddata%2==0){
					finalvalue = finalpounddata;
				}else{
					finalvalue = finalpounddata+1;
					
				}
			}	
			
			if(Prefs.getBoolean("Setting_User_isMetric", true)){
				if(data_scale.getBone()!=0)
					Bone_val.setText(String.format("%.1f", finaldata));	
			}else{
				if(data_scale.getBone()!=0)
					Bone_val.setText(String.format("%.1f", finalvalue/10.0));
			}
			
			// In stone mode bone is shown in pounds like imperial mode, because bone has no stone
			// form.
			if(Prefs.getBoolean("Setting_Scale_isStone", false)){
				
				if(data_scale.getBone()!=0)
					Bone_val.setText(String.format("%.1f", finalvalue/10.0));	
			}
			
			
			// Weight is taken as stored, including its pound flag, even when it is 0.
			Weight_store = data_scale.getWeight();
			
			int tempt_weight = Weight_store;
			
			add_check = false;
			
			if(tempt_weight>10000){
				tempt_weight = tempt_weight % 10000;
				add_check = true;
			}
			
			finaldata = ((double)Math.round((tempt_weight/20.0)*10)/10.0);
			finalpounddata = (int)Math.round(tempt_weight*11023.0/10000);
			
			finalvalue = 0.0;
			if(add_check){
				
				if(finalpounddata%2==0){
					finalvalue = finalpounddata;
				}else{
					finalvalue = finalpounddata;
				}
				
				
			}else{
				if(finalpounddata%2==0){
					finalvalue = finalpounddata;
				}else{
					finalvalue = finalpounddata+1;
					
				}
			}	
			
			if(Prefs.getBoolean("Setting_User_isMetric", true)){
				Weight_val.setText(String.format("%.1f", finaldata));	
			}else{
				Weight_val.setText(String.format("%.1f", finalvalue/10.0));
			}
			
			if(Prefs.getBoolean("Setting_Scale_isStone", false)){
				
				double finalvalue_d = finalvalue/10.0;
				Weight_val.setText((int)finalvalue_d/14+":"+String.format("%.1f", ((finalvalue_d%14)*10)/10.0));	
				
			}
			
			// Comment_store keeps the encoded form, so resubmitting an untouched comment saves it
			// unchanged; only the visible field gets real line breaks.
			Comment_store = data_scale.getComment();
			if(data_scale.getComment()!=null)
				Comment_val.setText(data_scale.getComment().replace("#@!", "\n"));
			
			// BMI is loaded as stored, not recomputed from the loaded weight and current height.
			BMI_store = data_scale.getBMI();
			BMI_val.setText(String.format("%.1f", ((double)BMI_store/100.0)));
			
			// Zero body fat, water or muscle counts as absent, leaving the store at 0 and the
			// label at its layout default.
			if(data_scale.getBodyFat()!=0){
				BodyFat_store = data_scale.getBodyFat();
				BodyFat_val.setText(String.format("%.1f", ((double)BodyFat_store/10.0)));
			}
			
			if(data_scale.getWaterRate()!=0){
				Water_store = data_scale.getWaterRate();
				Water_val.setText(String.format("%.1f", ((double)Water_store/10.0)));
			}
			
			if(data_scale.getMuscle()!=0){
				Muscle_store = data_scale.getMuscle();
				Muscle_val.setText(String.format("%.1f", ((double)Muscle_store/10.0)));
			}
			
			// Remembers which row Submit must update.
			this.PrimaryKey = data_scale.getPrimary_Key();
			
			// BMR and AMR also come from the record; they are recomputed only if the user picks a
			// new weight.
			BMR_store = data_scale.getBMR();
			BMR_val.setText(String.valueOf(BMR_store));
			AMR_store = data_scale.getAMR();
			AMR_val.setText(String.valueOf(AMR_store));
			
		}catch(Exception e){
			finish();
		}
		
	}
	
	/**
	 * Attaches a dialog to each field. Weight and bone listeners are chosen once, from the unit
	 * settings in force now. Each dialog reads the matching store when it opens and writes it back
	 * only on Select; Cancel leaves the state untouched.
	 */
	private void InitAction(){
		
		
		// date_picker
		
	    
		Date_val.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A fresh picker layout is inflated on every click, so each dialog starts from the
				// current Date_store.
				final View dialogView = View.inflate(Scale_history_add_edit.this, R.layout.custom_date_time_picker, null);
				
				DatePicker datePicker = (DatePicker)dialogView.findViewById(R.id.date_picker);
				TimePicker timePicker = (TimePicker)dialogView.findViewById(R.id.time_picker);
				
				
				// Only the calendar is capped at today; the time picker still allows a later hour
				// on the current day.
				datePicker.setMaxDate(Calendar.getInstance().getTimeInMillis());
				datePicker.updateDate(Date_store.get(Calendar.YEAR), Date_store.get(Calendar.MONTH), Date_store.get(Calendar.DAY_OF_MONTH));
				timePicker.setCurrentHour(Date_store.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(Date_store.get(Calendar.MINUTE));
				timePicker.setIs24HourView(Prefs.getBoolean("Setting_User_24_Hour", true));
				
				
				// The dialog is created before the buttons' listeners so they can capture it and
				// dismiss it themselves; the layout carries its own Select and Cancel views
				// instead of dialog buttons.
				final AlertDialog alertDialog = new AlertDialog.Builder(Scale_history_add_edit.this).create();
				
				dialogView.findViewById(R.id.Date_Time_Picker_Select).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						
						DatePicker datepicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
						TimePicker timepicker = (TimePicker) dialogView.findViewById(R.id.time_picker);
						
						
						// DatePicker months are zero-based like Calendar's, so they pass straight
						// through. The new calendar replaces Date_store rather than changing it in
						// place.
						Date_store = new GregorianCalendar(datepicker.getYear(),
                                		datepicker.getMonth(),
                                		datepicker.getDayOfMonth(),
                                		timepicker.getCurrentHour(),
                                		timepicker.getCurrentMinute());
						
						Date_store.set(Calendar.SECOND, 0);
						
						Date_val.setText(sdf.format(Date_store.getTime()));
						
						alertDialog.dismiss();

					}
				});
				dialogView.findViewById(R.id.Date_Time_Picker_Cancel).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
				
				alertDialog.setView(dialogView);
				
				alertDialog.show();
				
			}
		});
		
		// Weight Action
		
		if(Prefs.getBoolean("Setting_Scale_isStone", false)){
			// Stone mode uses three wheels: whole stones, pounds within the stone, and tenths of a
			// pound.
			Weight_val.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					RelativeLayout Rl_inner = new RelativeLayout(Scale_history_add_edit.this);
					
					
					final NumberPicker aNumberPicker_hour = new NumberPicker(Scale_history_add_edit.this);
					
					// Index i shows i + 3 stones, so the 29 entries cover 3 to 31 stones and index
					// 28 is 31.
					String[] hour_display = new String[29];
					for(int i=0;i<hour_display.length;i++){
						hour_display[i] = String.valueOf(i+3);				
					}
					aNumberPicker_hour.setMaxValue(hour_display.length-1);
					aNumberPicker_hour.setMinValue(0);
					aNumberPicker_hour.setDisplayedValues(hour_display);
					aNumberPicker_hour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
					aNumberPicker_hour.setWrapSelectorWheel(false);
					
					final NumberPicker aNumberPicker_minute = new NumberPicker(Scale_history_add_edit.this);
					// When the stone wheel is at 3, the pound wheel uses this list, which shows 2
					// to 13 so the lowest total is 3 st 2 lb = 44 lb, the same floor as the pound
					// picker. Other stones use minute_display (0 to 13), and second_display holds
					// tenths 0 to 9.
					final String[] minute_display_full = new String[12];
					for(int i=0;i<minute_display_full.length;i++){
						minute_display_full[i] = String.valueOf(i+2);
						Log.d("DebugMessage", "Write in : "+minute_display_full[i]);
					}
					final String[] minute_display = new String[14];
					for(int i=0;i<minute_display.length;i++){
						minute_display[i] = String.valueOf(i);
					}
					
					final String[] second_display = new String[10];
					for(int i=0;i<second_display.length;i++){
						second_display[i] = String.valueOf(i);
					}
					
					aNumberPicker_minute.setMaxValue(minute_display.length-1);
					aNumberPicker_minute.setMinValue(0);
					aNumberPicker_minute.setDisplayedValues(minute_display);
					aNumberPicker_minute.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
					aNumberPicker_minute.setWrapSelectorWheel(false);
					// Relative-layout rules reference sibling views by ID, so the centre wheel and
					// both separators need IDs before getId() is passed to addRule.
					aNumberPicker_minute.setId(80164523);
					
					
					final NumberPicker aNumberPicker_second = new NumberPicker(Scale_history_add_edit.this);
					
					aNumberPicker_second.setMaxValue(second_display.length-1);
					aNumberPicker_second.setMinValue(0);
					aNumberPicker_second.setDisplayedValues(second_display);
					aNumberPicker_second.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
					aNumberPicker_second.setWrapSelectorWheel(false);
					
					
					TextView _colon1 = new TextView(Scale_history_add_edit.this);
					// The "." separator sits between pounds and tenths, and the ":" separator
					// below sits between stones and pounds.
					_colon1.setText(".");
					_colon1.setTextSize(20);
					_colon1.setWidth(10);
					_colon1.setHeight(90);
					_colon1.setGravity(Gravity.CENTER);
					
					_colon1.setId(3467246);
					
					TextView _colon2 = new TextView(Scale_history_add_edit.this);
					_colon2.setText(":");
					_colon2.setTextSize(20);
					_colon2.setWidth(10);
					_colon2.setHeight(90);
					_colon2.setGravity(Gravity.CENTER);
					
					_colon2.setId(125124);
					
					
					Rl_inner.setLayoutParams(new RelativeLayout.LayoutParams(10, 30));
					
					// Layout: the pound wheel is centred, the "." and tenths wheel are chained to
					// its right, and the ":" and stones wheel are chained to its left.
					RelativeLayout.LayoutParams MinView_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					MinView_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
					Rl_inner.addView(aNumberPicker_minute,MinView_param);
					
					RelativeLayout.LayoutParams Colon1MinView_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					Colon1MinView_param.addRule(RelativeLayout.RIGHT_OF,aNumberPicker_minute.getId());
					Colon1MinView_param.addRule(RelativeLayout.CENTER_VERTICAL);
					Colon1MinView_param.setMargins(15, 0, 0, 0);
					Rl_inner.addView(_colon1,Colon1MinView_param);
					
					RelativeLayout.LayoutParams Colon2MinView_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					Colon2MinView_param.addRule(RelativeLayout.LEFT_OF,aNumberPicker_minute.getId());
					Colon2MinView_param.addRule(RelativeLayout.CENTER_VERTICAL);
					Colon2MinView_param.setMargins(0, 0, 15, 0);
					Rl_inner.addView(_colon2,Colon2MinView_param);
					
					RelativeLayout.LayoutParams SecondView_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					SecondView_param.addRule(RelativeLayout.RIGHT_OF,_colon1.getId());
					SecondView_param.addRule(RelativeLayout.CENTER_VERTICAL);
					SecondView_param.setMargins(15, 0, 0, 0);
					Rl_inner.addView(aNumberPicker_second,SecondView_param);
					
					RelativeLayout.LayoutParams hourView_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					hourView_param.addRule(RelativeLayout.LEFT_OF,_colon2.getId());
					hourView_param.addRule(RelativeLayout.CENTER_VERTICAL);
					hourView_param.setMargins(0, 0, 15, 0);
					Rl_inner.addView(aNumberPicker_hour,hourView_param);
					
					
					// init the position
					
					int tempt_weight = Weight_store;
					
					Log.d("App_Debug", "Check : "+Weight_store);
					
					boolean add_check = false;
					
					if(tempt_weight>10000){
						tempt_weight = tempt_weight%10000;
						add_check = true;
					}
					
					Math.round((tempt_weight/20.0)*10);
					// Pound tenths from the current weight, using the same flag and odd-to-even
					// rule as the label, so the wheels open on the value shown.
					int finalpounddata = (int)Math.round(tempt_weight*11023.0/10000);
					
					double finalvalue = 0.0;
					if(add_check){
						
						if(finalpounddata%2==0){
							finalvalue = finalpounddata;
						}else{
							finalvalue = finalpounddata;
						}
						
						
					}else{
						if(finalpounddata%2==0){
							finalvalue = finalpounddata;
						}else{
							finalvalue = finalpounddata+1;
							
						}
					}
					
					// Stone index = whole stones − 3: 176.0 lb gives 176 / 14 = 12.57, truncated
					// to 12, so index 9.
					int hour_val = (int) ((finalvalue/10.0)/14.0)-3;
					aNumberPicker_hour.setValue(hour_val);
					
					// At 3 stones the pound wheel starts at 2, so its index is pounds − 2: for
					// 46.0 lb, 460 % 140 = 40, giving 4 lb and index 2. For other stones the index
					// is the pound count itself: 1760 % 140 = 80 gives 8.
					if(hour_val==0){
						
						aNumberPicker_minute.setMaxValue(minute_display_full.length-1);
						aNumberPicker_minute.setDisplayedValues(minute_display_full);
						
						aNumberPicker_minute.setValue((int)(((finalvalue%140)/10.0))-2);
					}else
						aNumberPicker_minute.setValue((int)(((finalvalue%140)/10.0)));
					
					// Tenths digit of the pound value: 1760 % 10 = 0.
					aNumberPicker_second.setValue((int)((finalvalue%10)));		
					
										
					// Keeps the pound and tenths wheels consistent with the chosen stone, so the
					// picked weight stays within 44 to 440 lb.
					aNumberPicker_hour.setOnValueChangedListener(new OnValueChangeListener() {
						
						@Override
						public void onValueChange(NumberPicker picker, int oldVal,
								int newVal) {
							
							Log.d("DebugMessage", "Check new value:  "+newVal+"  "+aNumberPicker_minute.getValue());
							
							// The maximum is lowered to 11 before the 12-entry list is installed,
							// so the range never exceeds the shorter array. The same index now
							// means two pounds more, and indices 0 and 1 are reset to 0.
							if(newVal==0){
								aNumberPicker_minute.setMaxValue(minute_display_full.length-1);
								aNumberPicker_minute.setDisplayedValues(minute_display_full);
								
								if(aNumberPicker_minute.getValue()<2){
									aNumberPicker_minute.setValue(0);
								}
								
							}else if(newVal==minute_display.length+14){
								
								// Index 28 is 31 stones, the top. Pounds are capped at 6 and
								// tenths forced to 0 there, so the highest pick is 31 st 6.0 lb =
								// 440.0 lb, matching the top of the pound picker.
								aNumberPicker_minute.setDisplayedValues(minute_display);
								
								if(aNumberPicker_minute.getValue()>=6){
									aNumberPicker_minute.setMaxValue(6);
									aNumberPicker_minute.setValue(6);
									
									aNumberPicker_second.setMaxValue(0);
									aNumberPicker_second.setValue(0);
								}else{
									aNumberPicker_second.setMaxValue(second_display.length-1);
								}
								
							}else{
								
								// Any middle stone restores the full 0 to 13 pounds and 0 to 9
								// tenths; the longer list is set before the range grows.
								aNumberPicker_minute.setDisplayedValues(minute_display);
								aNumberPicker_second.setMaxValue(second_display.length-1);
								aNumberPicker_minute.setMaxValue(minute_display.length-1);
								
							}
							// Wrapping is switched off again after every range change so each
							// wheel stops at its ends instead of rolling over.
							aNumberPicker_minute.setWrapSelectorWheel(false);
							aNumberPicker_second.setWrapSelectorWheel(false);
							aNumberPicker_hour.setWrapSelectorWheel(false);
							
						}
					});
					
					// Re-applies the limits when pounds change: at 31 stones pounds stay at 6 or
					// below and tenths drop to 0 at 6; at 3 stones the 12-entry range is restored.
					aNumberPicker_minute.setOnValueChangedListener(new OnValueChangeListener() {
						
						@Override
						public void onValueChange(NumberPicker picker, int oldVal,
								int newVal) {
							Log.d("DebugMessage", "Check Value: "+aNumberPicker_hour.getValue());
							if(aNumberPicker_hour.getValue()==28){
								
								aNumberPicker_minute.setMaxValue(6);
																
								if(newVal>=6){
									aNumberPicker_second.setMaxValue(0);
									aNumberPicker_second.setValue(0);
								}
								else{
									aNumberPicker_second.setMaxValue(second_display.length-1);
								}															
							}else if(aNumberPicker_hour.getValue()==0){
								
								aNumberPicker_minute.setMaxValue(minute_display_full.length-1);
								
							}							
							aNumberPicker_minute.setWrapSelectorWheel(false);
							aNumberPicker_second.setWrapSelectorWheel(false);
							aNumberPicker_hour.setWrapSelectorWheel(false);
						}
					});
					
					AlertDialog.Builder builder = new AlertDialog.Builder(Scale_history_add_edit.this);
					builder.setTitle(getString(R.string.Scale_edit_selection_weight_st));
					builder.setView(Rl_inner);
					builder.setCancelable(false)
					.setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// Rebuilds pound tenths as stones × 140 + pounds × 10 + tenths, adding
							// 2 to the pound index on the 3-stone list. Indices 9, 8 and 0 give 12
							// × 140 + 80 + 0 = 1760.
							if(aNumberPicker_hour.getValue()==0){
								Weight_store = ((aNumberPicker_hour.getValue()+3)*14*10+(aNumberPicker_minute.getValue()+2)*10+aNumberPicker_second.getValue());
							}else{
								Weight_store = ((aNumberPicker_hour.getValue()+3)*14*10+(aNumberPicker_minute.getValue())*10+aNumberPicker_second.getValue());
							}
								
							Log.d("DebugMessage", "Check weight :   "+Weight_store+"   "+(aNumberPicker_hour.getValue()+3)+"    "+aNumberPicker_minute.getValue()+"   "+aNumberPicker_second.getValue());
							
							// Keeps the picked pound value as the target, then runs the same
							// search as InitComp, so Weight_store ends flagged at the largest
							// value whose pound conversion does not exceed it.
							int pre_CM_weight = Weight_store;

							Weight_store = (int) Math.round(((double)Weight_store/1.1023));
							
							Weight_store = Weight_store+10050;
							
							boolean add_check = false;
							
							if(Weight_store>10000){
								Weight_store = Weight_store%10000;
								add_check = true;
							}
							
							int temp_value = (int)Math.round(Weight_store*11023.0/10000);
							
							double value = 0.0;
							
							if(add_check){
								if(temp_value%2==0){
									value = temp_value;
								}else{
									value = temp_value;
								}
							}else{
								if(temp_value%2==0){
									value = temp_value;
								}else{
									value = temp_value+1;
									
								}
							}
							
							// second calculation

							while((int)Math.round(value)>pre_CM_weight){
								Weight_store = Weight_store-1;
								
								if(Weight_store>10000){
									Weight_store = Weight_store%10000;
									add_check = true;
								}
								
								temp_value = (int)Math.round(Weight_store*11023.0/10000);
								
								if(add_check){
									if(temp_value%2==0){
										value = temp_value;
									}else{
										value = temp_value;
									}
								}else{
									if(temp_value%2==0){
										value = temp_value;
									}else{
										value = temp_value+1;
										
									}
								}

								Weight_store = Weight_store+10000;
							}

							
							// Converts the new weight for the label and then recomputes BMI, BMR
							// and AMR exactly as InitComp does, reading the sex, height, age and
							// activity settings again.
							int final_weight = Weight_store;
							add_check = false;
							
							if(final_weight>10000){
								final_weight = final_weight%10000;
								add_check = true;
							}
							
							double finaldata = ((double)Math.round((final_weight/20.0)*10)/10.0);
							int finalpounddata = (int)Math.round(final_weight*11023.0/10000);
							
							double finalvalue = 0.0;
							if(add_check){
								
								if(finalpounddata%2==0){
									finalvalue = finalpounddata;
								}else{
									finalvalue = finalpounddata;
								}
								
								
							}else{
								if(finalpounddata%2==0){
									finalvalue = finalpounddata;
								}else{
									finalvalue = finalpounddata+1;
									
								}
							}	
							
							if(Prefs.getBoolean("Setting_User_isMetric", true)){
								Weight_val.setText(String.format("%.1f", finaldata));	
							}else{
								Weight_val.setText(String.format("%.1f", finalvalue/10.0));
							}
							
							if(Prefs.getBoolean("Setting_Scale_isStone", false)){
								
								double finalvalue_d = finalvalue/10.0;
								// Shows the result as "stones:pounds", the same way InitComp does.
								Weight_val.setText((int)finalvalue_d/14+":"+String.format("%.1f", ((finalvalue_d%14)*10)/10.0));	
								
							}
							
							
							BMI_store = (int)Math.round(finaldata*100*100*100/Aldi_app.GetUserHeight()/Aldi_app.GetUserHeight());
							BMI_val.setText(String.format("%.1f", ((double)BMI_store/100.0)));
							
							
							if(Prefs.getBoolean("Setting_User_isMale", true)){
								
								// The weight term uses whole kilograms after stripping the flag,
								// so 11597 contributes 79.
								BMR_store = (int) (Math.round((Weight_store%10000)/20)*13.751 + 66.473 + Aldi_app.GetUserHeight()*5.0033 - Aldi_app.GetUserAge()*6.755);
								
								if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==1){
									AMR_store = (int) (BMR_store*1.15);
								}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==2){
									AMR_store = (int) (BMR_store*1.4);
								}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==3){
									AMR_store = (int) (BMR_store*1.5);
								}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==4){
									AMR_store = (int) (BMR_store*1.85);
								}else{
									AMR_store = (int) (BMR_store*2.1);
								}
								
							}else{
								BMR_store = (int) (Math.round((Weight_store%10000)/20)*9.463 + 655.0955 + Aldi_app.GetUserHeight()*1.8496 - Aldi_app.GetUserAge()*4.6756);
								
								if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==1){
									AMR_store = (int) (BMR_store*1.15);
								}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==2){
									AMR_store = (int) (BMR_store*1.35);
								}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==3){
									AMR_store = (int) (BMR_store*1.45);
								}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==4){
									AMR_store = (int) (BMR_store*1.8);
								}else{
									AMR_store = (int) (BMR_store*2.0);
								}
							}
							
							
							BMR_val.setText(String.valueOf(BMR_store));
							AMR_val.setText(String.valueOf(AMR_store));	

						}
					}).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Closing without Select leaves Weight_store and the derived values as
							// they were.
							dialog.cancel();
							dialog.dismiss();
						}
					});
					
					
					AlertDialog alert = builder.create();
					
					alert.show();	
				}
			});
		}else{
			// Outside stone mode the weight picker has a whole-unit wheel and a tenths wheel, in
			// kilograms or pounds depending on the metric setting.
			Weight_val.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					RelativeLayout Rl_inner = new RelativeLayout(Scale_history_add_edit.this);
					
					final NumberPicker aNumberPicker = new NumberPicker(Scale_history_add_edit.this);
					
					String[] display;	
					
					// Metric covers 20 to 200 kg (181 entries) and imperial covers 44 to 440 lb
					// (397 entries); the wheel index is the value minus the first entry.
					if(Prefs.getBoolean("Setting_User_isMetric", true)){
						display = new String[181];
						for(int i=0;i<=180;i++){
							display[i] = String.valueOf(20+i);					
						}
					}else{
						display = new String[397];
						for(int i=0;i<=396;i++){
							display[i] = String.valueOf(44+i);					
						}
					}
					
					
					// Labels ".0" to ".9" for the tenths wheel, which is shared by both units.
					final String[] display_int = new String[10];
					
					for(int i=0;i<=9;i++){
						display_int[i] = ("."+i);					
					}
					
					final NumberPicker aNumberPicker_sig = new NumberPicker(Scale_history_add_edit.this);
					
					
					aNumberPicker_sig.setMaxValue(display_int.length-1);
					aNumberPicker_sig.setMinValue(0);
					aNumberPicker_sig.setDisplayedValues(display_int);
					aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
					
					
					aNumberPicker.setMaxValue(display.length-1);
					aNumberPicker.setMinValue(0);
					aNumberPicker.setWrapSelectorWheel(false);
					aNumberPicker.setDisplayedValues(display);
					aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
					
					
					// init the position
					
					int tempt_weight = Weight_store;
					
					Log.d("App_Debug", "Check : "+Weight_store);
					
					boolean add_check = false;
					
					if(tempt_weight>10000){
						tempt_weight = tempt_weight%10000;
						add_check = true;
					}
					
					// Same conversion as the label, so the wheels start on the weight currently
					// shown.
					double finaldata = ((double)Math.round((tempt_weight/20.0)*10)/10.0);
					int finalpounddata = (int)Math.round(tempt_weight*11023.0/10000);
					
					double finalvalue = 0.0;
					if(add_check){
						
						if(finalpounddata%2==0){
							finalvalue = finalpounddata;
						}else{
							finalvalue = finalpounddata;
						}
						
						
					}else{
						if(finalpounddata%2==0){
							finalvalue = finalpounddata;
						}else{
							finalvalue = finalpounddata+1;
							
						}
					}
					
					if(!Prefs.getBoolean("Setting_User_isMetric", true)){
						
						Log.d("App_Debug", "Check : "+(int)(finalvalue));
						
						// Imperial start: 1760 gives index 176 − 44 = 132 and tenths 0.
						aNumberPicker.setValue((int)((finalvalue)/10)-44);
						aNumberPicker_sig.setValue((int)((finalvalue)%10));
						
					}
					else{
						// Metric start: (finaldata × 10) / 10 is just finaldata, so 79.9 gives
						// index 79 − 20 = 59, and the tenths digit of 799 gives 9.
						aNumberPicker.setValue((int)(((finaldata*10)/10))-20);
						aNumberPicker_sig.setValue((int)((finaldata*10)%10));
						
					}
					
					
					// An invisible spacer, with an ID, anchors the two wheels to its left and
					// right.
					TextView colon = new TextView(Scale_history_add_edit.this);
					colon.setText("     ");
					
					colon.setId(80164523);
					
					Rl_inner.setLayoutParams(new RelativeLayout.LayoutParams(10, 50));
					
					RelativeLayout.LayoutParams colon_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					colon_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
					Rl_inner.addView(colon,colon_param);
					
					RelativeLayout.LayoutParams left_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					left_param.addRule(RelativeLayout.LEFT_OF,colon.getId());
					left_param.setMargins(0, 0, 10, 0);
					Rl_inner.addView(aNumberPicker,left_param);
					
					RelativeLayout.LayoutParams right_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					right_param.addRule(RelativeLayout.RIGHT_OF,colon.getId());
					right_param.setMargins(10, 0, 0, 0);
					Rl_inner.addView(aNumberPicker_sig,right_param);
					
					// At the top index, 200 kg or 440 lb, tenths are forced to .0 so the maximum
					// cannot be exceeded; any other index restores .0 to .9.
					aNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
						
						@Override
						public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
							
							if(newVal==(Prefs.getBoolean("Setting_User_isMetric", true)?180:396) ){
								aNumberPicker_sig.setValue(0);
								aNumberPicker_sig.setMaxValue(0);
							}
							else{
								aNumberPicker_sig.setMaxValue(display_int.length-1);
							}
						}
					});
					
					
					AlertDialog.Builder builder = new AlertDialog.Builder(Scale_history_add_edit.this);
					if(Prefs.getBoolean("Setting_User_isMetric", true))
						builder.setTitle(getString(R.string.Scale_edit_selection_weight_kg));
					else
						builder.setTitle(getString(R.string.Scale_edit_selection_weight_lb));
					builder.setView(Rl_inner);
					builder.setCancelable(false)
					.setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// An imperial pick becomes pound tenths, e.g. 132 and 0 give 1760, and
							// then goes through the downward search so Weight_store ends flagged.
							if(!Prefs.getBoolean("Setting_User_isMetric", true)){
								Weight_store = ((aNumberPicker.getValue()+44)*10+aNumberPicker_sig.getValue());
								
								int pre_CM_weight = Weight_store;

								Weight_store = (int) Math.round(((double)Weight_store/1.1023));
								
								Weight_store = Weight_store+10050;
								
								boolean add_check = false;
								
								if(Weight_store>10000){
									Weight_store = Weight_store%10000;
									add_check = true;
								}
								
								int temp_value = (int)Math.round(Weight_store*11023.0/10000);
								
								double value = 0.0;
								
								if(add_check){
									if(temp_value%2==0){
										value = temp_value;
									}else{
										value = temp_value;
									}
								}else{
									if(temp_value%2==0){
										value = temp_value;
									}else{
										value = temp_value+1;
										
									}
								}
								
								// second calculation

								while((int)Math.round(value)>pre_CM_weight){
									Weight_store = Weight_store-1;
									
									if(Weight_store>10000){
										Weight_store = Weight_store%10000;
										add_check = true;
									}
									
									temp_value = (int)Math.round(Weight_store*11023.0/10000);
									
									if(add_check){
										if(temp_value%2==0){
											value = temp_value;
										}else{
											value = temp_value;
										}
									}else{
										if(temp_value%2==0){
											value = temp_value;
										}else{
											value = temp_value+1;
											
										}
									}

									Weight_store = Weight_store+10000;
								}
								
							}else{
								// A metric pick becomes kilogram tenths doubled into twentieths,
								// with no pound flag: 79.9 kg gives 799 × 2 = 1598.
								Weight_store = Math.round(((aNumberPicker.getValue()+20)*10+aNumberPicker_sig.getValue()));	
								Weight_store = Weight_store*2;								
							}
							
							
							// For an unflagged metric weight, an odd pound figure is raised: 1598
							// × 1.1023 = 1761.48, rounded to 1761, raised to 1762, so 176.2 lb.
							int final_weight = Weight_store;
							boolean add_check = false;
							
							if(final_weight>10000){
								final_weight = final_weight%10000;
								add_check = true;
							}
							
							double finaldata = ((double)Math.round((final_weight/20.0)*10)/10.0);
							int finalpounddata = (int)Math.round(final_weight*11023.0/10000);
							
							double finalvalue = 0.0;
							if(add_check){
								
								if(finalpounddata%2==0){
									finalvalue = finalpounddata;
								}else{
									finalvalue = finalpounddata;
								}
								
								
							}else{
								if(finalpounddata%2==0){
									finalvalue = finalpounddata;
								}else{
									finalvalue = finalpounddata+1;
									
								}
							}	
							
							if(Prefs.getBoolean("Setting_User_isMetric", true)){
								Weight_val.setText(String.format("%.1f", finaldata));	
							}else{
								Weight_val.setText(String.format("%.1f", finalvalue/10.0));
							}
							
							if(Prefs.getBoolean("Setting_Scale_isStone", false)){
								
								double finalvalue_d = finalvalue/10.0;
								Weight_val.setText((int)finalvalue_d/14+":"+String.format("%.1f", ((finalvalue_d%14)*10)/10.0));	
								
							}
							
							
							// BMI, BMR and AMR are recomputed from the new weight with the same
							// formulas and factors as InitComp.
							BMI_store = (int)Math.round(finaldata*100*100*100/Aldi_app.GetUserHeight()/Aldi_app.GetUserHeight());
							BMI_val.setText(String.format("%.1f", ((double)BMI_store/100.0)));
							
							
							if(Prefs.getBoolean("Setting_User_isMale", true)){
								BMR_store = (int) (Math.round((Weight_store%10000)/20)*13.751 + 66.473 + Aldi_app.GetUserHeight()*5.0033 - Aldi_app.GetUserAge()*6.755);
								
								if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==1){
									AMR_store = (int) (BMR_store*1.15);
								}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==2){
									AMR_store = (int) (BMR_store*1.4);
								}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==3){
									AMR_store = (int) (BMR_store*1.5);
								}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==4){
									AMR_store = (int) (BMR_store*1.85);
								}else{
									AMR_store = (int) (BMR_store*2.1);
								}
								
								
							}else{
								BMR_store = (int) (Math.round((Weight_store%10000)/20)*9.463 + 655.0955 + Aldi_app.GetUserHeight()*1.8496 - Aldi_app.GetUserAge()*4.6756);
								
								if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==1){
									AMR_store = (int) (BMR_store*1.15);
								}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==2){
									AMR_store = (int) (BMR_store*1.35);
								}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==3){
									AMR_store = (int) (BMR_store*1.45);
								}else if(Prefs.getInt("Setting_Scale_Degree_Activity", 1)==4){
									AMR_store = (int) (BMR_store*1.8);
								}else{
									AMR_store = (int) (BMR_store*2.0);
								}
							}
							
							
							BMR_val.setText(String.valueOf(BMR_store));
							AMR_val.setText(String.valueOf(AMR_store));
							
						}
					}).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							dialog.dismiss();
						}
					});
					
					
					AlertDialog alert = builder.create();
					
					alert.show();				
				}
			});
		}
		
		
		// Fat Action
		
		BodyFat_val.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Body fat picker: whole percent 3 to 50 plus tenths.
				RelativeLayout Rl_inner = new RelativeLayout(Scale_history_add_edit.this);
				
				final NumberPicker aNumberPicker = new NumberPicker(Scale_history_add_edit.this);
				String[] display = new String[48];
				for(int i=0;i<=47;i++){
					display[i] = ""+(3+i);					
				}
				
				aNumberPicker.setMaxValue(display.length-1);
				aNumberPicker.setMinValue(0);
				aNumberPicker.setWrapSelectorWheel(false);
				aNumberPicker.setDisplayedValues(display);
				aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				
				// The start index is whole percent − 3: a store of 235 gives 20 and tenths 5. An
				// unset store of 0 gives −3, which is below the wheel's range.
				aNumberPicker.setValue((BodyFat_store)/10-3);
				
				
				final String[] display_int = new String[10];
				
				for(int i=0;i<=9;i++){
					display_int[i] = ("."+i);					
				}
				
				final NumberPicker aNumberPicker_sig = new NumberPicker(Scale_history_add_edit.this);
				
				
				aNumberPicker_sig.setMaxValue(display_int.length-1);
				aNumberPicker_sig.setMinValue(0);
				aNumberPicker_sig.setDisplayedValues(display_int);
				aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				
				aNumberPicker_sig.setValue((BodyFat_store)%10);				
				
				
				TextView colon = new TextView(Scale_history_add_edit.this);
				colon.setText("     ");
				
				colon.setId(80164523);
				
				Rl_inner.setLayoutParams(new RelativeLayout.LayoutParams(10, 50));
				
				RelativeLayout.LayoutParams colon_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				colon_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
				Rl_inner.addView(colon,colon_param);
				
				RelativeLayout.LayoutParams left_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				left_param.addRule(RelativeLayout.LEFT_OF,colon.getId());
				left_param.setMargins(0, 0, 10, 0);
				Rl_inner.addView(aNumberPicker,left_param);
				
				RelativeLayout.LayoutParams right_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				right_param.addRule(RelativeLayout.RIGHT_OF,colon.getId());
				right_param.setMargins(10, 0, 0, 0);
				Rl_inner.addView(aNumberPicker_sig,right_param);
				
				aNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						
						// Index 47 is 50 %, so tenths are forced to .0 there.
						if(newVal==47 ){
							aNumberPicker_sig.setValue(0);
							aNumberPicker_sig.setMaxValue(0);
						}
						else{
							aNumberPicker_sig.setMaxValue(display_int.length-1);
						}
					}
				});
				
				
				AlertDialog.Builder builder = new AlertDialog.Builder(Scale_history_add_edit.this);
				builder.setTitle(getString(R.string.Scale_edit_selection_fat));
				builder.setView(Rl_inner);
				builder.setCancelable(false)
				.setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Index 20 and tenth 5 give (20 + 3) × 10 + 5 = 235, shown as 23.5.
						BodyFat_store = (aNumberPicker.getValue()+3)*10+aNumberPicker_sig.getValue();
						
						BodyFat_val.setText(String.format("%.1f", ((double)BodyFat_store/10)));
						
					}
				}).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						dialog.dismiss();
					}
				});
				
				
				AlertDialog alert = builder.create();
				
				alert.show();
			}
		});
		
		// Water Action
		
		Water_val.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Water picker: whole percent 25 to 75 plus tenths, laid out like the body fat
				// dialog.
				RelativeLayout Rl_inner = new RelativeLayout(Scale_history_add_edit.this);
				
				final NumberPicker aNumberPicker = new NumberPicker(Scale_history_add_edit.this);
				String[] display = new String[51];
				for(int i=0;i<=50;i++){
					display[i] = ""+(25+i);					
				}
				
				aNumberPicker.setMaxValue(display.length-1);
				aNumberPicker.setMinValue(0);
				aNumberPicker.setWrapSelectorWheel(false);
				aNumberPicker.setDisplayedValues(display);
				aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				
				// The start index is whole percent − 25: 553 gives 30 and tenths 3.
				aNumberPicker.setValue((Water_store)/10-25);
				
				
				final String[] display_int = new String[10];
				
				for(int i=0;i<=9;i++){
					display_int[i] = ("."+i);					
				}
				
				final NumberPicker aNumberPicker_sig = new NumberPicker(Scale_history_add_edit.this);
				
				
				aNumberPicker_sig.setMaxValue(display_int.length-1);
				aNumberPicker_sig.setMinValue(0);
				aNumberPicker_sig.setDisplayedValues(display_int);
				aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				
				aNumberPicker_sig.setValue((Water_store)%10);				
				
				
				TextView colon = new TextView(Scale_history_add_edit.this);
				colon.setText("     ");
				
				colon.setId(80164523);
				
				Rl_inner.setLayoutParams(new RelativeLayout.LayoutParams(10, 50));
				
				RelativeLayout.LayoutParams colon_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				colon_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
				Rl_inner.addView(colon,colon_param);
				
				RelativeLayout.LayoutParams left_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				left_param.addRule(RelativeLayout.LEFT_OF,colon.getId());
				left_param.setMargins(0, 0, 10, 0);
				Rl_inner.addView(aNumberPicker,left_param);
				
				RelativeLayout.LayoutParams right_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				right_param.addRule(RelativeLayout.RIGHT_OF,colon.getId());
				right_param.setMargins(10, 0, 0, 0);
				Rl_inner.addView(aNumberPicker_sig,right_param);
				
				aNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						
						// Index 50 is 75 %, so tenths are held at .0.
						if(newVal==50 ){
							aNumberPicker_sig.setValue(0);
							aNumberPicker_sig.setMaxValue(0);
						}
						else{
							aNumberPicker_sig.setMaxValue(display_int.length-1);
						}
					}
				});
				
				
				AlertDialog.Builder builder = new AlertDialog.Builder(Scale_history_add_edit.this);
				builder.setTitle(getString(R.string.Scale_edit_selection_water));
				builder.setView(Rl_inner);
				builder.setCancelable(false)
				.setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Index 30 and tenth 3 give 553, shown as 55.3.
						Water_store = (aNumberPicker.getValue()+25)*10+aNumberPicker_sig.getValue();
						
						Water_val.setText(String.format("%.1f", ((double)Water_store/10)));
						
					}
				}).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						dialog.dismiss();
					}
				});
				
				
				AlertDialog alert = builder.create();
				
				alert.show();		
				
			}
		});
		
		// Muscle
		
		Muscle_val.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Muscle picker: whole percent 25 to 80 plus tenths.
				RelativeLayout Rl_inner = new RelativeLayout(Scale_history_add_edit.this);
				
				final NumberPicker aNumberPicker = new NumberPicker(Scale_history_add_edit.this);
				String[] display = new String[56];
				for(int i=0;i<=55;i++){
					display[i] = ""+(25+i);					
				}
				
				aNumberPicker.setMaxValue(display.length-1);
				aNumberPicker.setMinValue(0);
				aNumberPicker.setWrapSelectorWheel(false);
				aNumberPicker.setDisplayedValues(display);
				aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				
				// The start index is whole percent − 25, and the tenths digit comes from the
				// remainder of the stored value.
				aNumberPicker.setValue((Muscle_store)/10-25);
				
				
				final String[] display_int = new String[10];
				
				for(int i=0;i<=9;i++){
					display_int[i] = ("."+i);					
				}
				
				final NumberPicker aNumberPicker_sig = new NumberPicker(Scale_history_add_edit.this);
				
				
				aNumberPicker_sig.setMaxValue(display_int.length-1);
				aNumberPicker_sig.setMinValue(0);
				aNumberPicker_sig.setDisplayedValues(display_int);
				aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				
				aNumberPicker_sig.setValue((Muscle_store)%10);				
				
				
				TextView colon = new TextView(Scale_history_add_edit.this);
				colon.setText("     ");
				
				colon.setId(80164523);
				
				Rl_inner.setLayoutParams(new RelativeLayout.LayoutParams(10, 50));
				
				RelativeLayout.LayoutParams colon_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				colon_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
				Rl_inner.addView(colon,colon_param);
				
				RelativeLayout.LayoutParams left_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				left_param.addRule(RelativeLayout.LEFT_OF,colon.getId());
				left_param.setMargins(0, 0, 10, 0);
				Rl_inner.addView(aNumberPicker,left_param);
				
				RelativeLayout.LayoutParams right_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				right_param.addRule(RelativeLayout.RIGHT_OF,colon.getId());
				right_param.setMargins(10, 0, 0, 0);
				Rl_inner.addView(aNumberPicker_sig,right_param);
				
				aNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						
						// Index 55 is 80 %, so tenths are held at .0.
						if(newVal==55 ){
							aNumberPicker_sig.setValue(0);
							aNumberPicker_sig.setMaxValue(0);
						}
						else{
							aNumberPicker_sig.setMaxValue(display_int.length-1);
						}
					}
				});
				
				
				AlertDialog.Builder builder = new AlertDialog.Builder(Scale_history_add_edit.this);
				builder.setTitle(getString(R.string.Scale_edit_selection_muscle));
				builder.setView(Rl_inner);
				builder.setCancelable(false)
				.setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Stores tenths of a percent in the same way as body fat and water.
						Muscle_store = (aNumberPicker.getValue()+25)*10+aNumberPicker_sig.getValue();
						
						Muscle_val.setText(String.format("%.1f", ((double)Muscle_store/10)));
						
					}
				}).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						dialog.dismiss();
					}
				});
				
				
				AlertDialog alert = builder.create();
				
				alert.show();
			}
		});
		

		
		// bone
		
		if(Prefs.getBoolean("Setting_User_isMetric", true) && !Prefs.getBoolean("Setting_Scale_isStone", false)){
			
			// The kilogram bone picker is used only in metric mode without stone; otherwise the
			// pound picker below is installed.
			Bone_val.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
                    // Whole kilograms 1 to 21, plus a tenths wheel that at 1 kg offers only .5 to
                    // .9, so the lowest pick is 1.5 kg.
                    RelativeLayout Rl_inner = new RelativeLayout(Scale_history_add_edit.this);
                    
                    final NumberPicker aNumberPicker_float = new NumberPicker(Scale_history_add_edit.this);
                    
                    String[] display_float_value = new String[21];
                    
                    for(int i=0;i<=20;i++){
                            display_float_value[i] = ""+(1+i);
                    }
                    
                    aNumberPicker_float.setMaxValue(display_float_value.length-1);
                    aNumberPicker_float.setMinValue(0);
                    aNumberPicker_float.setWrapSelectorWheel(false);
                    aNumberPicker_float.setDisplayedValues(display_float_value);
                    aNumberPicker_float.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    
                    // Strips the pound flag before converting, as the weight code does.
                    int protion_bone = Bone_store > 10000?Bone_store%10000:Bone_store;
                    
                    // Kilogram tenths: a store of 60 is 3.0 kg, so 30.
                    int protion_bone_final= (int) (((double)Math.round((protion_bone/20.0)*10)/10.0)*10);
                    
                    // Index = whole kilograms − 1, so 30 gives 2. An empty store gives −1, which
                    // takes the 1 kg branch below.
                    int float_index = (((protion_bone_final)/10))-1;
                    
                    aNumberPicker_float.setValue(float_index);
                    
                    final String[] display_int_value_0 = new String[5];
                    
                    
                    for(int i=0;i<=4;i++){
                            display_int_value_0[i] = ("."+(i+5));                                        
                    }
                    
                    final String[] display_int_value = new String[10];
                    
                    for(int i=0;i<=9;i++){
                            display_int_value[i] = ("."+i);                                        
                    }
                    
                    final NumberPicker aNumberPicker_int = new NumberPicker(Scale_history_add_edit.this);
                    
                    
                    // At 1 kg or below, the tenths wheel uses the .5 to .9 list; stored tenths
                    // under 5 start at .5, and others use index tenths − 5.
                    if(float_index<=0){
                     aNumberPicker_int.setMaxValue(display_int_value_0.length-1);
                     aNumberPicker_int.setMinValue(0);
                     aNumberPicker_int.setDisplayedValues(display_int_value_0);
                     aNumberPicker_int.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                     
                     if(protion_bone_final%10<5)
                     {
                                     aNumberPicker_int.setValue(0); 
                     }
                     else
                     {
                     aNumberPicker_int.setValue((protion_bone_final%10)-5);                                                
                     }

                    }
                    else
                    {
                     aNumberPicker_int.setMaxValue(display_int_value.length-1);
                     aNumberPicker_int.setMinValue(0);
                     aNumberPicker_int.setDisplayedValues(display_int_value);
                     aNumberPicker_int.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                     aNumberPicker_int.setValue(protion_bone_final%10);    
                    }
                    
                    
                    TextView colon = new TextView(Scale_history_add_edit.this);
                    colon.setText("     ");
                    
                    colon.setId(80164523);
                    
                    Rl_inner.setLayoutParams(new RelativeLayout.LayoutParams(10, 50));
                    
                    RelativeLayout.LayoutParams colon_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    colon_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    Rl_inner.addView(colon,colon_param);
                    
                    RelativeLayout.LayoutParams left_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    left_param.addRule(RelativeLayout.LEFT_OF,colon.getId());
                    left_param.setMargins(0, 0, 10, 0);
                    Rl_inner.addView(aNumberPicker_float,left_param);
                    
                    RelativeLayout.LayoutParams right_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    right_param.addRule(RelativeLayout.RIGHT_OF,colon.getId());
                    right_param.setMargins(10, 0, 0, 0);
                    Rl_inner.addView(aNumberPicker_int,right_param);
                    
                    aNumberPicker_float.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                     
                     @Override
                     public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                     
                             // Moving to 1 kg resets tenths to index 0 first, so the shorter
                             // five-entry range can hold the value, then installs the .5 to .9
                             // list.
                             if(newVal==0){
                     			aNumberPicker_int.setValue(0);
                                 aNumberPicker_int.setMaxValue(display_int_value_0.length-1);
                                 aNumberPicker_int.setMinValue(0);
                                 aNumberPicker_int.setDisplayedValues(display_int_value_0);
                                 aNumberPicker_int.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                             }
                             
                             else if(newVal==43 ){
                                     aNumberPicker_int.setDisplayedValues(display_int_value);
                                     aNumberPicker_int.setMaxValue(5);
                                     aNumberPicker_int.setMinValue(0);
                                     aNumberPicker_int.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                                     
                             }
                             else{
                                     // Any other kilogram value restores the full .0 to .9 tenths
                                     // list.
                                     aNumberPicker_int.setDisplayedValues(display_int_value);
                                     aNumberPicker_int.setMinValue(0);
                                     aNumberPicker_int.setMaxValue(display_int_value.length-1);
                                     aNumberPicker_int.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                             }
                             
                     }
                    });
                    
                    
                    AlertDialog.Builder builder = new AlertDialog.Builder(Scale_history_add_edit.this);
                    builder.setTitle(getString(R.string.Scale_edit_selection_bone_kg));
                    builder.setView(Rl_inner);
                    builder.setCancelable(false)
                    .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                     
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                         	
                             // At 1 kg the tenths list starts at .5, so 5 is added back: index 0
                             // and tenth index 2 give 10 + 2 + 5 = 17, which is 1.7 kg.
                             if(aNumberPicker_float.getValue()==0){
                                 Bone_store = Math.round(((aNumberPicker_float.getValue()+1)*10+aNumberPicker_int.getValue())+5);
                             }
                             else{
                                 Bone_store = Math.round(((aNumberPicker_float.getValue()+1)*10+aNumberPicker_int.getValue()));
                             }
                         	
                         	// Doubling turns kilogram tenths into twentieths, with no pound flag:
                         	// 17 becomes 34.
                         	Bone_store = Bone_store*2;
                         	
                         	int final_bone = Bone_store;
                         	
                         	int add_round = 0;
                         	
                         	if(final_bone>10000){
                         		final_bone = final_bone%10000;
                         		add_round = 1;
                         	}
                         	
                         	
                         	double finaldata = ((double)Math.round((final_bone/20.0)*10)/10.0);
                         	int finalpounddata = (int)Math.round(final_bone*11023.0/10000);
                         	
                         	double finalvalue = 0.0;
                         	if(add_round==0){
                         		if(finalpounddata%2==0){
                         			finalvalue = finalpounddata;
                         		}else{
                         			finalvalue = finalpounddata;
                         		}                                			
                         	}
                         	
                         	// The label shows the kilogram value, 34 / 20 = 1.7.
                         	Bone_val.setText(String.format("%.1f", finaldata));
                     }
                    }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                     
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                             dialog.cancel();
                             dialog.dismiss();
                     }
                    });
                    
                    
                    AlertDialog alert = builder.create();
                    
                    alert.show();
				}
			});
			
		}else{
			
			// The pound bone picker, used in imperial and stone modes: whole pounds 3 to 46, with
			// tenths that at 3 lb offer only .3 to .9, so the lowest pick is 3.3 lb.
			Bone_val.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
                    RelativeLayout Rl_inner = new RelativeLayout(Scale_history_add_edit.this);
                    
                    final NumberPicker aNumberPicker_float = new NumberPicker(Scale_history_add_edit.this);
                    
                    String[] display_float_value = new String[44];
                    
                    for(int i=0;i<=43;i++){
                            display_float_value[i] = ""+(3+i);
                    }
                    
                    aNumberPicker_float.setMaxValue(display_float_value.length-1);
                    aNumberPicker_float.setMinValue(0);
                    aNumberPicker_float.setWrapSelectorWheel(false);
                    aNumberPicker_float.setDisplayedValues(display_float_value);
                    aNumberPicker_float.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                    
                    final String[] display_int_value_0 = new String[7];
                    
                    
                    for(int i=0;i<=6;i++){
                            display_int_value_0[i] = ("."+(i+3));                                        
                    }
                    
                    final String[] display_int_value = new String[10];
                    
                    for(int i=0;i<=9;i++){
                            display_int_value[i] = ("."+i);                                        
                    }
                    
                    final NumberPicker aNumberPicker_int = new NumberPicker(Scale_history_add_edit.this);
                    
                    // Converts the stored bone value to pound tenths with the same flag and
                    // odd-to-even rule as weight, so the wheels match the label.
                    int tempt_weight = Bone_store;
                    
                    boolean add_round = false;
                    
                    
                    if(tempt_weight>10000){
                    	tempt_weight = tempt_weight%10000;
                    	add_round = true;
                    }
                    
                    int finalpounddata = (int)Math.round(tempt_weight*11023.0/10000);
                    
                    double final_bone_value = 0.0;
                    
                    
                    if(add_round){
                    	
                    	if(finalpounddata%2==0){
                    		final_bone_value = finalpounddata;
                    	}else{
                    		final_bone_value = finalpounddata;
                    	}
                    }else{
                    	if(finalpounddata%2==0){
                    		final_bone_value = finalpounddata;
                    	}else{
                    		final_bone_value = finalpounddata+1;
                    	}
                    }
                    
                    // Index = whole pounds − 3; an empty store gives −3 and takes the 3 lb branch.
                    aNumberPicker_float.setValue( (int)(final_bone_value/10)-3);
                    
                    if((int)(final_bone_value/10)-3<=0){
                     aNumberPicker_int.setMaxValue(display_int_value_0.length-1);
                     aNumberPicker_int.setMinValue(0);
                     aNumberPicker_int.setDisplayedValues(display_int_value_0);
                     aNumberPicker_int.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                     
                     // At 3 lb or below, stored tenths under 3 start at .3, and others use index
                     // tenths − 3.
                     if((int)(final_bone_value%10)<3)
                     {
                    	 aNumberPicker_int.setValue(0); 
                     }
                     else
                     {
                    	 aNumberPicker_int.setValue((int)(final_bone_value%10)-3);                                                
                     }

                    }
                    else
                    {
                     aNumberPicker_int.setMaxValue(display_int_value.length-1);
                     aNumberPicker_int.setMinValue(0);
                     aNumberPicker_int.setDisplayedValues(display_int_value);
                     aNumberPicker_int.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                     aNumberPicker_int.setValue((int)(final_bone_value%10));    
                    }
                    
                    
                    TextView colon = new TextView(Scale_history_add_edit.this);
                    colon.setText("     ");
                    
                    colon.setId(80164523);
                    
                    Rl_inner.setLayoutParams(new RelativeLayout.LayoutParams(10, 50));
                    
                    RelativeLayout.LayoutParams colon_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    colon_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    Rl_inner.addView(colon,colon_param);
                    
                    RelativeLayout.LayoutParams left_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    left_param.addRule(RelativeLayout.LEFT_OF,colon.getId());
                    left_param.setMargins(0, 0, 10, 0);
                    Rl_inner.addView(aNumberPicker_float,left_param);
                    
                    RelativeLayout.LayoutParams right_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    right_param.addRule(RelativeLayout.RIGHT_OF,colon.getId());
                    right_param.setMargins(10, 0, 0, 0);
                    Rl_inner.addView(aNumberPicker_int,right_param);
                    
                    aNumberPicker_float.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                     
                     @Override
                     public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                     
                             // Moving to 3 lb resets tenths to index 0 before installing the
                             // seven-entry .3 to .9 list.
                             if(newVal==0){
                                 aNumberPicker_int.setValue(0);
                                 aNumberPicker_int.setMaxValue(display_int_value_0.length-1);
                                 aNumberPicker_int.setMinValue(0);
                                 aNumberPicker_int.setDisplayedValues(display_int_value_0);
                                 aNumberPicker_int.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                             }
                             
                             else if(newVal==43 ){
                                 // Index 43 is 46 lb; the tenths maximum drops to 0, so only .0
                                 // can be picked there.
                                 aNumberPicker_int.setDisplayedValues(display_int_value);
                                 aNumberPicker_int.setMaxValue(0);
                                 aNumberPicker_int.setMinValue(0);
                                 aNumberPicker_int.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                                     
                             }
                             else{
                                     aNumberPicker_int.setDisplayedValues(display_int_value);
                                     aNumberPicker_int.setMinValue(0);
                                     aNumberPicker_int.setMaxValue(display_int_value.length-1);
                                     aNumberPicker_int.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                             }
                             
                     }
                    });
                    
                    
                    AlertDialog.Builder builder = new AlertDialog.Builder(Scale_history_add_edit.this);
                    builder.setTitle(getString(R.string.Scale_edit_selection_bone_lb));
                    builder.setView(Rl_inner);
                    builder.setCancelable(false)
                    .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                     
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                         	
                             // At 3 lb the tenths list starts at .3, so 3 is added back: index 0
                             // and tenth index 4 give 30 + 4 + 3 = 37, which is 3.7 lb.
                             if(aNumberPicker_float.getValue()==0){
                                 Bone_store = Math.round(((aNumberPicker_float.getValue()+3)*10+aNumberPicker_int.getValue())+3);
                             }
                             else{
                                 Bone_store = Math.round(((aNumberPicker_float.getValue()+3)*10+aNumberPicker_int.getValue()));
                             }
                         	                            
                             // The picked pound tenths become the target of the same downward
                             // search used for weight, so Bone_store ends flagged.
                             int pre_CM_Bone = Bone_store;

                             Bone_store = (int) Math.round(((double)Bone_store/1.1023));
                             
                             Bone_store = Bone_store+10050;
                             
                             boolean add_check = false;
                             
                             if(Bone_store>10000){
                                     Bone_store = Bone_store%10000;
                                     add_check = true;
                             }
                             
                             int temp_value = (int)Math.round(Bone_store*11023.0/10000);
                             
                             double value = 0.0;
                             
                             if(add_check){
                                     if(temp_value%2==0){
                                             value = temp_value;
                                     }else{
                                             value = temp_value;
                                     }
                             }else{
                                     if(temp_value%2==0){
                                             value = temp_value;
                                     }else{
                                             value = temp_value+1;
                                             
                                     }
                             }
                             
                             // second calculation

                             while((int)Math.round(value)>pre_CM_Bone){
                                     Bone_store = Bone_store-1;
                                     
                                     if(Bone_store>10000){
                                             Bone_store = Bone_store%10000;
                                             add_check = true;
                                     }
                                     
                                     temp_value = (int)Math.round(Bone_store*11023.0/10000);
                                     
                                     if(add_check){
                                             if(temp_value%2==0){
                                                     value = temp_value;
                                             }else{
                                                     value = temp_value;
                                             }
                                     }else{
                                             if(temp_value%2==0){
                                                     value = temp_value;
                                             }else{
                                                     value = temp_value+1;
                                                     
                                             }
                                     }

                                     Bone_store = Bone_store+10000;
                             }
                             
                             // Converts the flagged result back to pound tenths for the label;
                             // because of the flag an odd figure is not raised.
                             int final_bone = Bone_store;
                             add_check = false;
                             
                             if(final_bone>10000){
                             	final_bone = final_bone%10000;
                             	add_check = true;
                             }
                             
                             temp_value = (int)Math.round(final_bone*11023.0/10000);
                             value= 0.0;
                             
                             if(add_check){
                                     if(temp_value%2==0){
                                             value = temp_value;
                                     }else{
                                             value = temp_value;
                                     }
                             }else{
                                     if(temp_value%2==0){
                                             value = temp_value;
                                     }else{
                                             value = temp_value+1;
                                             
                                     }
                             }
                             
                         	// The label shows pound tenths divided by ten, e.g. 37 shows as 3.7.
                         	Bone_val.setText(String.format("%.1f", (value/10.0)));
                     }
                    }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                     
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                             dialog.cancel();
                             dialog.dismiss();
                     }
                    });
                    
                    
                    AlertDialog alert = builder.create();
                    
                    alert.show();
				}
			});
			
			
		}
		
		// comment on focus
		Comment_val.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When the field loses focus, line breaks are encoded as "#@!" into Comment_store,
				// the same marker InitOldData decodes.
				if(hasFocus==false)
					Comment_store = Comment_val.getText().toString().replace("\n", "#@!");
			}
		});
		
		// submit action
		
		Submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Any exception while building or submitting is only logged, and the activity
				// stays open with the form intact.
				try {
					// Date and time are saved as separate strings, with seconds written as a
					// literal 00.
					SimpleDateFormat date_sdf = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat time_sdf = new SimpleDateFormat("HH:mm:00");
					
					// Clearing focus fires the focus listener, so Comment_store holds the latest
					// text before it is packed; without this, text typed just before tapping
					// Submit could be lost.
					Comment_val.clearFocus();
					
					
					// update the info
					
					if(!isEdit)
						if(Date_store.getTimeInMillis() > Prefs.getLong("Setting_User_Weight_Time", 0)){
							
							// Only a new entry dated later than the last recorded weight time
							// (default 0) updates the stored user weight. Weight_store is
							// converted to pound tenths with the usual flag rule, e.g. 11597
							// becomes 1760, which InitComp reads next time.
							double value_double = Weight_store;
							
							boolean add_value = false;
							if(value_double>10000){
								value_double = value_double%10000;
								add_value = true;
							}
							
							int temp_value = (int)Math.round(value_double*11023.0/10000);
							int real_value = 0;
							if(add_value){
								
								if(temp_value%2==0){
									real_value = temp_value;
								}else{
									real_value = temp_value;
								}
								
							}else{
								if(temp_value%2==0){
									real_value = temp_value;
								}else{
									real_value = temp_value+1;
								}
							}
							
							// Two separate edits, each committed synchronously: the weight first,
							// then its timestamp.
							Prefs.edit().putInt("Setting_User_Weight",real_value).commit();
							Prefs.edit().putLong("Setting_User_Weight_Time", Date_store.getTimeInMillis()).commit();
						}
					
					
					// The user UUID (default "---") and user slot (default 1) come from
					// preferences, and the store fields go in as raw encoded integers, in the
					// order the Data_Scale constructor takes them.
					Data_Scale scaledata = new Data_Scale(
								Prefs.getString("Setting_Scale_USER_UUID", "---"), 
								Prefs.getInt("Setting_Scale_User", 1),
								date_sdf.format(Date_store.getTime()), 
								time_sdf.format(Date_store.getTime()), 
								Muscle_store, 
								Bone_store, 
								Weight_store, 
								BodyFat_store, 
								Water_store, 
								BMR_store, 
								AMR_store, 
								BMI_store
							);
					scaledata.setComment(Comment_store);
					// A new entry carries key 0, and an edit carries the loaded record's key.
					scaledata.setPrimary_Key(PrimaryKey);					
										
					// The edit flag tells the application whether to update or add. The form
					// closes only after that call returns without throwing.
					Aldi_app.Scale_submitform(isEdit, scaledata);
					
					finish();
				} catch (Exception e) {
					
					Log.d("App_Debug", "Please check the fill in data");
					
				}				
			}
		});
		
		// Info Action
		
		Info_bmi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Each info icon opens a dialog that shows one reference image. The dialog cannot
				// be cancelled, so the OK button, which closes it despite its empty listener, is
				// the only way out.
				AlertDialog.Builder builder = new AlertDialog.Builder(Scale_history_add_edit.this);
				
				ImageView image_add = new ImageView(Scale_history_add_edit.this);
				image_add.setBackgroundResource(R.drawable.scalelevel_all_1);

				builder.setView(image_add);
				builder.setCancelable(false);
				
				builder.setPositiveButton(getString(R.string.Common_Action_OK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								
							}
						});
				
				builder.show();
				
			}
		});
		
		// Same as the BMI info dialog, with the body fat image.
		Info_fat.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(Scale_history_add_edit.this);
				
				ImageView image_add = new ImageView(Scale_history_add_edit.this);
				image_add.setBackgroundResource(R.drawable.scalelevel_all_2);

				builder.setView(image_add);
				builder.setCancelable(false);
				
				builder.setPositiveButton(getString(R.string.Common_Action_OK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								
							}
						});
				
				builder.show();
			}
		});
		
		// Same again, with the water image.
		Info_water.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(Scale_history_add_edit.this);
				
				ImageView image_add = new ImageView(Scale_history_add_edit.this);
				image_add.setBackgroundResource(R.drawable.scalelevel_all_3);

				builder.setView(image_add);
				builder.setCancelable(false);
				
				builder.setPositiveButton(getString(R.string.Common_Action_OK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								
							}
						});
				
				builder.show();
				
			}
		});
		
		// Same again, with the muscle image.
		Info_muscle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(Scale_history_add_edit.this);
				
				ImageView image_add = new ImageView(Scale_history_add_edit.this);
				image_add.setBackgroundResource(R.drawable.scalelevel_all_4);

				builder.setView(image_add);
				builder.setCancelable(false);
				
				builder.setPositiveButton(getString(R.string.Common_Action_OK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								
							}
						});
				
				builder.show();
			}
		});
		
	}
	
	/**
	 * Replaces the standard title with a custom action bar view holding a fixed title and a back
	 * area; findViewById reaches those views through the activity window. The back area behaves
	 * like the system back key, leaving without submitting.
	 */
	private void InitActionBar(boolean is_isedit){
		
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);

		getActionBar().setCustomView(R.layout.custom_titlebar_setting);
		getActionBar().setDisplayShowTitleEnabled(false);				
		getActionBar().setDisplayShowCustomEnabled(true);
		
		TextView title = (TextView)findViewById(R.id.titlebar_msg);
		title.setText(R.string.title_bar_scale_normal);
		
		RelativeLayout back = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
		
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				onBackPressed();
				
			}
		});
		
	}
	
}
