/*
 * Runs a form screen for creating a new challenge or editing an existing one, and sends the result
 * to the server through ServerCommunication, with taskFinish receiving every reply. In create mode
 * the confirm button starts a chain: RequestChallengeIDFromServer, then taskFinish builds the
 * challenge JSON and calls CreateChallengeForServer, then UploadImageToServer, then it opens
 * Challenge_Add_Friend. The fields once and UploadPhoto tell taskFinish which step a reply belongs
 * to. In edit mode, chosen by an Intent extra, the form is prefilled from extras, confirm sends an
 * update, the title-bar button sends a delete, and any reply returns to the previous screen. The
 * challenge image lives in one shared challenge.png file that is rewritten whenever the preview
 * changes and removed when the photo is deleted, and the upload step reads that file.
 */
package com.gardenia.aldi_project.challenge;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.core.MainActivity;
import com.gardenia.aldi_project.internet.ServerCommunication;
import com.gardenia.aldi_project.settings.AsyncTaskResult;
import com.gardenia.aldi_project.ulity.PhotoReview;
import com.gardenia.aldi_project.ulity.cs_button;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class Challenge_EditDisplay extends Activity implements AsyncTaskResult<String> {
	
	/**
	 * Display pattern for the start and end labels; InitComp replaces it from the user's
	 * date-order preference before any label is shown.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("dd MMM");
	/**
	 * App preferences holding credentials, user id, server link, the date-order flag and the
	 * return flag written by taskFinish.
	 */
	private SharedPreferences Prefs;
	//element in the form
	private TextView tv_reachunit,tv_type, tv_goal, tv_start, tv_end,tv_confirm,tv_selectphoto,tv_takephoto,tv_deletephoto;
	/**
	 * Goal count is plain numeric text; it is sent unquoted in the JSON only when challengetype is
	 * 2.
	 */
	private EditText ed_goalcount,ed_title,ed_teaser,ed_description;	
	private RelativeLayout layout_confirm,layout_goal,layout_photo;
	private PhotoReview Photo_View;	
	/**
	 * True when launched with Challenge_Form_Edit. It switches confirm between update and the
	 * create chain, and makes taskFinish leave the screen on any reply.
	 */
	private boolean EditForm = false;
	//datepickerdialog
	private Calendar StartDate, EndDate;
	/**
	 * Builds a Calendar with the picked day and the current time of day, then copies its millis
	 * into StartDate. Only the yyyy-MM-dd part later reaches the server.
	 */
	private DatePickerDialog.OnDateSetListener datepicker_start = 
		new DatePickerDialog.OnDateSetListener(){	
		public void onDateSet(DatePicker view, int year, int month, int day){
			Calendar cal = Calendar.getInstance();
			cal.set(year, month, day);
			
			StartDate.setTimeInMillis(cal.getTimeInMillis());
			tv_start.setText(sdf.format(StartDate.getTime()));
		}
	};
	
	/**
	 * Same as datepicker_start but for EndDate; month arrives zero-based, as Calendar.set expects.
	 */
	private DatePickerDialog.OnDateSetListener datepicker_end = 
		new DatePickerDialog.OnDateSetListener(){	
		public void onDateSet(DatePicker view, int year, int month, int day){
			Calendar cal = Calendar.getInstance();
			cal.set(year, month, day);
			
			EndDate.setTimeInMillis(cal.getTimeInMillis());
			tv_end.setText(sdf.format(EndDate.getTime()));
		}
	};	
	//form data
	private String ChallengeID,title,teaser,description,startdate,enddate;
	/**
	 * Label arrays from resources, indexed by challengetype and goaltype.
	 */
	private String[] ChallengeType,ChallengeGoal; //challenge type and goal type
	/**
	 * Zero-based picker indices in InitComp and the pickers; both JSON builders add 1 before
	 * sending, e.g. picker index 0 is sent as goalType 1.
	 */
	private int goaltype,challengetype; 
	//server communication and file upload
	private ServerCommunication Server;
	/**
	 * Request code matched in onActivityResult for the camera; the gallery pick uses 1002.
	 */
	private static final int CAMERA_REQUEST = 1888;
	/**
	 * Step markers for taskFinish: once becomes true after the create request so its reply
	 * triggers the upload, and UploadPhoto becomes true when the upload is sent so its reply opens
	 * the friend screen.
	 */
	private boolean UploadPhoto = false,once=false;
	private Aldi_application Aldi_app;
	//dialog for receiving server challenge id
	private Dialog Loadingdialog;
	
	/**
	 * Order matters: setContentView must come before the Init methods because they use
	 * findViewById; EditForm must be read before InitActionBar, which hides the delete button from
	 * it; InitComp must run before FillForm, which overwrites its defaults.
	 */
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.challenge_edit);
		
		// A missing extra means create mode.
		EditForm = getIntent().getBooleanExtra("Challenge_Form_Edit", false);
		
		InitActionBar();
		InitComp(); //component
		InitAction(); //action
		
		if(EditForm){			
			ChallengeID = getIntent().getStringExtra("Challenge_ID");
			title = getIntent().getStringExtra("Challenge_Title");
			teaser = getIntent().getStringExtra("Challenge_Teaser");
			description = getIntent().getStringExtra("Challenge_Description");
			enddate = getIntent().getStringExtra("Challenge_EndDate");
			startdate = getIntent().getStringExtra("Challenge_StartDate");
			// Type extras are one-based with default 1; the form keeps zero-based indices, as in
			// create mode.
			goaltype = getIntent().getIntExtra("Challenge_GoalType", 1) - 1;
			challengetype = getIntent().getIntExtra("Challenge_ChallengeType", 1) - 1;
			FillForm();
		}		
		
		Log.d("DebugMessage", "Check Form "+EditForm);
		
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Copies the edit extras into the widgets. A date string that fails the "EEE dd MMM,yyyy"
	 * parse, including a null extra, is ignored and leaves that Calendar at the current time. The
	 * photo area is hidden, so an edit sends no image, and the confirm text switches to submit.
	 */
	private void FillForm(){
	
		ed_title.setText(title);
		ed_teaser.setText(teaser);
		ed_description.setText(description);
			
		//set the time		
		SimpleDateFormat sdf_input = new SimpleDateFormat("EEE dd MMM,yyyy");
		StartDate = Calendar.getInstance();
		EndDate = Calendar.getInstance();
		try{
			StartDate.setTime(sdf_input.parse(startdate));
		}catch(Exception ex){}
		try{
			EndDate.setTime(sdf_input.parse(enddate));
		}catch(Exception ex){}
		
		tv_start.setText(sdf.format(StartDate.getTime()));
		tv_end.setText(sdf.format(EndDate.getTime()));
		// A challenge type extra of 3 selects ChallengeType[2] and also shows the goal layout
		// below.
		tv_type.setText(ChallengeType[challengetype]);
		tv_goal.setText(ChallengeGoal[goaltype]);
		if(challengetype==2){
			layout_goal.setVisibility(View.VISIBLE);
		}else{
			layout_goal.setVisibility(View.GONE);
		}
		
		layout_photo.setVisibility(View.GONE);
		tv_confirm.setText(getString(R.string.Scale_unknown_title_Submit));
	}
	
	/**
	 * Installs the custom title bar; findViewById reaches its views once setCustomView has added
	 * them. Back calls onBackPressed, and the delete button exists only in edit mode.
	 */
	private void InitActionBar(){
		
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);		
		getActionBar().setCustomView(R.layout.custom_titlebar_delete);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		
		TextView msg = (TextView) findViewById(R.id.titlebar_msg);
		msg.setText(R.string.Challenge_Title);
		
		// Also assigned in InitComp; both read the same named preferences.
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
		RelativeLayout back_layout = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		back_layout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				onBackPressed();
			}	
		});	
		
		cs_button deleted_btn = (cs_button) findViewById(R.id.titlebar_delete);
		// In create mode there is no challenge id to delete, so the button is hidden.
		if(!EditForm){
			deleted_btn.setVisibility(View.GONE);
		}

		deleted_btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(Challenge_EditDisplay.this);			
				TextView msg = new TextView(Challenge_EditDisplay.this);
				msg.setText(getString(R.string.Challenge_edit_form_delete_challenge));
				msg.setGravity(Gravity.CENTER_HORIZONTAL);
				
				builder.setView(msg);
				// Only Yes or No can close the confirmation.
				builder.setCancelable(false);				
				
				builder.setPositiveButton(getString(R.string.Common_Action_Yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
							// Makes taskFinish take its first branch, so the delete reply sets
							// Challenge_Return_Main and leaves the screen.
							EditForm = true;
							Loadingdialog = new Dialog(Challenge_EditDisplay.this, R.style.Theme_D1NoTitleDim);
							Loadingdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							Loadingdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
							Loadingdialog.setContentView(R.layout.custom_loading_screen);
							Loadingdialog.setCancelable(false);
							Loadingdialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							Loadingdialog.show();	
							
							DeleteChallengeFromServer(ChallengeID);
					}
				});
				
				builder.setNegativeButton(getString(R.string.Common_Action_No), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {}
				});
				builder.show();				
			}		
		});					
	}			
	
	/**
	 * Binds the form views and loads the label arrays, then sets create-mode defaults. These are
	 * step type with a 10000 goal, start at today's midnight and end one day later, and the
	 * default step image already written to the shared file.
	 */
	private void InitComp(){
		
		Aldi_app = (Aldi_application) getApplicationContext();
		
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
		
		tv_reachunit = (TextView) findViewById(R.id.challenge_edit_goal_title);
		
		tv_type = (TextView) findViewById(R.id.challenge_edit_type);
		tv_goal = (TextView) findViewById(R.id.challenge_edit_goal_type);
		tv_start = (TextView) findViewById(R.id.challenge_edit_start);
		tv_end = (TextView) findViewById(R.id.challenge_edit_end);
		tv_confirm = (TextView) findViewById(R.id.challenge_create_challenge_text);
				
		ed_title = (EditText) findViewById(R.id.challenge_edit_title);
		ed_teaser = (EditText) findViewById(R.id.challenge_edit_teaser);
		ed_description = (EditText) findViewById(R.id.challenge_edit_decription);
		
		tv_selectphoto = (TextView) findViewById(R.id.challenge_picture_select_pic);
		tv_takephoto = (TextView) findViewById(R.id.challenge_picture_take_pic);
		tv_deletephoto = (TextView) findViewById(R.id.challenge_picture_delete_pic);
		
		Photo_View = (PhotoReview) findViewById(R.id.challenge_picture_review);
		
		layout_confirm = (RelativeLayout) findViewById(R.id.challenge_create_challenge);
		layout_photo = (RelativeLayout) findViewById(R.id.challenge_edit_photo_layout);
		// Visible by default; FillForm hides it in edit mode.
		layout_photo.setVisibility(View.VISIBLE);
		layout_goal = (RelativeLayout) findViewById(R.id.challenge_edit_form_firstreached_layout);
		ChallengeType = getResources().getStringArray(R.array.Challenge_Type);
		ChallengeGoal = getResources().getStringArray(R.array.Leaderboard_Type);
		ed_goalcount = (EditText) findViewById(R.id.challenge_edit_goal);
		
		//initializing element the first value will be first start up value
		goaltype = 0;
		challengetype = 0;
		tv_type.setText(ChallengeType[challengetype]);
		tv_goal.setText(ChallengeGoal[goaltype]);
		// With challengetype just set to 0, this hides the goal layout; the branch matches the one
		// in the type picker.
		if(challengetype==2){
			layout_goal.setVisibility(View.VISIBLE);
		}else{
			layout_goal.setVisibility(View.GONE);
		}
		// Each goal type has a unit label and a starting value: 0 is steps with 10000, 1 is km
		// with 10, and anything else is kcal with 10000. The focus listener in InitAction enforces
		// the same values as minimums.
		if(goaltype==0){
			tv_reachunit.setText(getString(R.string.Challenge_edit_form_title_goal)+" ("+getString(R.string.WB_main_title_Step)+")");
			ed_goalcount.setText(String.valueOf(10000));
		}else if(goaltype==1){
			tv_reachunit.setText(getString(R.string.Challenge_edit_form_title_goal)+" ("+getString(R.string.Unit_Km)+")");
			ed_goalcount.setText(String.valueOf(10));
		}else {
			tv_reachunit.setText(getString(R.string.Challenge_edit_form_title_goal)+" ("+getString(R.string.Unit_KCalories)+")");
			ed_goalcount.setText(String.valueOf(10000));
		}				
		
		//datepickerdialog initial
		if(Prefs.getBoolean("Setting_User_is_DDMMYY", true)){
			sdf = new SimpleDateFormat("dd MMM yyyy");			
		}else{
			sdf = new SimpleDateFormat("MMM dd yyyy");			
		}		
		
		StartDate = Calendar.getInstance();
		EndDate = Calendar.getInstance();
		// End defaults to one day after start; hours, minutes and seconds are zeroed, and only the
		// day part reaches the server.
		EndDate.add(Calendar.DAY_OF_YEAR, 1);
		
		StartDate.set(Calendar.HOUR_OF_DAY, 0);
		StartDate.set(Calendar.MINUTE, 0);
		StartDate.set(Calendar.SECOND, 0);
		
		EndDate.set(Calendar.HOUR_OF_DAY, 0);
		EndDate.set(Calendar.MINUTE, 0);
		EndDate.set(Calendar.SECOND, 0);
		
		tv_start.setText(sdf.format(StartDate.getTime()));
		tv_end.setText(sdf.format(EndDate.getTime()));
		
		//default photo
		Photo_View.SetPhotoLink(BitmapFactory.decodeResource(getResources(), R.drawable.challenge_step));
		// Writing the default image to the file means UploadImageToServer has a file even if the
		// user never changes the photo.
		SavebitmapForProfile(Photo_View.GetPhotoLink());
	}
	
	private void InitAction(){
		// When the goal field loses focus, its text is parsed and any value below the minimum for
		// the current goaltype is replaced with that minimum. For example, with goaltype 1 an
		// entry of 5 becomes 10 while 25 stays; empty text parses as 0 and is reset.
		ed_goalcount.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					int criteria;
					try{
						criteria = Integer.parseInt(ed_goalcount.getText().toString());
					}catch(NumberFormatException ex){
						//an empty or invalid value falls back to the minimum
						criteria = 0;
					}
					if(goaltype==0){
						if(criteria<10000){
							ed_goalcount.setText(String.valueOf(10000));
						}
					}else if(goaltype==1){
						if(criteria<10){
							ed_goalcount.setText(String.valueOf(10));
						}
					}else{
						if(criteria<10000){
							ed_goalcount.setText(String.valueOf(10000));
						}
					}
				}				
			}});
		
		// Edit mode sends the update directly; create mode only asks for a new id, and taskFinish
		// continues the chain from the reply.
		layout_confirm.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				ed_goalcount.clearFocus();
				
				if(EditForm){
					
					Loadingdialog = new Dialog(Challenge_EditDisplay.this, R.style.Theme_D1NoTitleDim);
					Loadingdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					Loadingdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					Loadingdialog.setContentView(R.layout.custom_loading_screen);
					Loadingdialog.setCancelable(false);
					Loadingdialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					Loadingdialog.show();	
					
					//send the edited data and challenge id to server
					SimpleDateFormat sdf_req = new SimpleDateFormat("yyyy-MM-dd");
					// The JSON is built by hand. Text fields go through JSONObject.quote, so a
					// title such as He said "hi" is sent with escaped quotes; dates are yyyy-MM-dd
					// plus a fixed time suffix; the owner comes from Setting_User_ID.
					StringBuilder json_send = new StringBuilder();				
					json_send.append("{\"challengeId\":\""+ChallengeID+"\",");
					json_send.append("\"editable\":"+true+",");
					json_send.append("\"ownerId\":\""+Prefs.getString("Setting_User_ID", "---")+"\",");
					json_send.append("\"title\":"+(ed_title.getText().toString()==null?"null,":JSONObject.quote(ed_title.getText().toString())+",")+"");
					json_send.append("\"teaser\":"+(ed_teaser.getText().toString()==null?"null,":JSONObject.quote(ed_teaser.getText().toString())+",")+"");
					json_send.append("\"startOfChallenge\":\""+sdf_req.format(StartDate.getTime())+"T00:00:00.0000001z"+"\",");
					json_send.append("\"endOfChallenge\":\""+sdf_req.format(EndDate.getTime())+"T00:00:00.0000001z"+"\",");
					json_send.append("\"description\":"+(ed_description.getText().toString()==null?"null,":JSONObject.quote(ed_description.getText().toString())+",")+"");
					// Only challenge type 2 carries a goal count; other types send 0.
					if(challengetype==2){
						json_send.append("\"goal\":"+ed_goalcount.getText().toString()+",");
					}else{
						json_send.append("\"goal\":0,");
					}
					json_send.append("\"goalType\":"+String.valueOf(goaltype+1)+",");
					json_send.append("\"typeOfChallenge\":"+String.valueOf(challengetype+1)+",");
					json_send.append("\"challengeFinished\":null,");
					json_send.append("\"teams\":[]}");
					
					UpdateChallengeForServer(json_send.toString());	
					
				}else{
				
					Loadingdialog = new Dialog(Challenge_EditDisplay.this, R.style.Theme_D1NoTitleDim);
					Loadingdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					Loadingdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					Loadingdialog.setContentView(R.layout.custom_loading_screen);
					Loadingdialog.setCancelable(false);
					Loadingdialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					Loadingdialog.show();	
					
					RequestChallengeIDFromServer();
				}
			}
		});
		
		// Opens a NumberPicker over the Challenge_Type labels, from 0 to length-1 with no wrap,
		// starting at the current challengetype. FOCUS_BLOCK_DESCENDANTS stops the picker's own
		// text field from taking keyboard input.
		tv_type.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				
				RelativeLayout layout = new RelativeLayout(Challenge_EditDisplay.this); 
				NumberPicker picker = new NumberPicker(Challenge_EditDisplay.this);
				String[] labels = getResources().getStringArray(R.array.Challenge_Type);
				
				picker.setMaxValue(labels.length - 1); 
				picker.setMinValue(0);
				picker.setWrapSelectorWheel(false);
				picker.setDisplayedValues(labels);
				picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				picker.setValue(challengetype);
				
				// The container gets a fixed small size while the picker inside wraps its content
				// and is centred horizontally.
				RelativeLayout.LayoutParams param = 
						new RelativeLayout.LayoutParams(50, 50);
				RelativeLayout.LayoutParams numPicerParam = 
						new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				
				numPicerParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layout.setLayoutParams(param);		
				layout.addView(picker,numPicerParam);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(Challenge_EditDisplay.this);
				builder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
				builder.setView(layout);
				builder.setCancelable(false)
				.setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
							// Stores the zero-based index; the goal layout appears only for index
							// 2.
							challengetype = picker.getValue();							
							tv_type.setText(ChallengeType[picker.getValue()]);
							
							if(challengetype==2){
								layout_goal.setVisibility(View.VISIBLE);
							}else{
								layout_goal.setVisibility(View.GONE);
							}
					}
				})
				.setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
					// Cancel leaves challengetype and the labels unchanged.
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});			
				builder.create().show();
			}
		});		
		
		// Goal picker built like the type picker. Select also resets the goal count to the unit's
		// starting value and swaps the preview to the matching default image, rewriting the shared
		// file, so a photo chosen earlier is replaced.
		tv_goal.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				
				RelativeLayout layout = new RelativeLayout(Challenge_EditDisplay.this); 
				NumberPicker picker = new NumberPicker(Challenge_EditDisplay.this);
				String[] labels = getResources().getStringArray(R.array.Leaderboard_Type);				 
				
				picker.setMaxValue(labels.length - 1); 
				picker.setMinValue(0);
				picker.setWrapSelectorWheel(false);
				picker.setDisplayedValues(labels);
				picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				picker.setValue(goaltype);
				
				RelativeLayout.LayoutParams param = 
						new RelativeLayout.LayoutParams(50, 50);
				RelativeLayout.LayoutParams numPicerParam = 
						new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				
				numPicerParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layout.setLayoutParams(param);		
				layout.addView(picker,numPicerParam);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(Challenge_EditDisplay.this);
				builder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
				builder.setView(layout);
				builder.setCancelable(false)
				.setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
							goaltype = picker.getValue();							
							tv_goal.setText(ChallengeGoal[picker.getValue()]);
							if(goaltype==0){
								tv_reachunit.setText(getString(R.string.Challenge_edit_form_title_goal)+" ("+getString(R.string.WB_main_title_Step)+")");
								ed_goalcount.setText(String.valueOf(10000));
							}else if(goaltype==1){
								tv_reachunit.setText(getString(R.string.Challenge_edit_form_title_goal)+" ("+getString(R.string.Unit_Km)+")");
								ed_goalcount.setText(String.valueOf(10));
							}else {
								tv_reachunit.setText(getString(R.string.Challenge_edit_form_title_goal)+" ("+getString(R.string.Unit_KCalories)+")");
								ed_goalcount.setText(String.valueOf(10000));
							}
							
							// Picker value 0 maps to the step image, 1 to the distance image and
							// any other value to the burn image.
							if(picker.getValue()==0){
								Photo_View.SetPhotoLink(BitmapFactory.decodeResource(getResources(), R.drawable.challenge_step));
							}else if(picker.getValue()==1){
								Photo_View.SetPhotoLink(BitmapFactory.decodeResource(getResources(), R.drawable.challenge_distance));
							}else{
								Photo_View.SetPhotoLink(BitmapFactory.decodeResource(getResources(), R.drawable.challenge_burn));
							}
														
							SavebitmapForProfile(Photo_View.GetPhotoLink());
					}
				})
				.setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});			
				builder.create().show();				
			}		
		});		
			
		tv_start.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The dialog opens on StartDate's day; Calendar.MONTH is zero-based, as
				// DatePickerDialog expects.
				new DatePickerDialog(Challenge_EditDisplay.this, datepicker_start, StartDate.get(Calendar.YEAR), StartDate.get(Calendar.MONTH), StartDate.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
			
		tv_end.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				new DatePickerDialog(Challenge_EditDisplay.this, datepicker_end, EndDate.get(Calendar.YEAR), EndDate.get(Calendar.MONTH), EndDate.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		
		tv_takephoto.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// With no output Uri given, the camera returns a small bitmap in the result extras
				// under "data".
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(cameraIntent, CAMERA_REQUEST);					
			}
		});	
		
		tv_selectphoto.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
					
				// Gallery pick restricted to images; the result is handled under request code
				// 1002.
				Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(intent, 1002);						
			}
		});	
		
		tv_deletephoto.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Clears the preview and removes the shared file, so the upload sends no image.
				Photo_View.SetPhotoLink(null);
				new File(Environment.getExternalStorageDirectory() + "/Activity Hub/challenge.png").delete();
			}
		});		
		
		
	}
		
	/**
	 * Camera results are saved to the shared file and then read back for the preview, so the
	 * preview shows what will be uploaded; a failure clears the preview. Gallery results are
	 * size-checked before being shown and saved. Cancelled results and other request codes only
	 * reach super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) { 
			
			Bitmap photo = (Bitmap) data.getExtras().get("data"); 
			
			SavebitmapForProfile(photo);
			
			try{
				Uri imageuri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/Activity Hub/challenge.png"));
				photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageuri);
				
				Photo_View.SetPhotoLink(photo);
			}catch(Exception ex){
				Photo_View.SetPhotoLink(null);
			}			
		
		}else if(requestCode == 1002 && resultCode == RESULT_OK){
			Bitmap bitmap;
			
			try{
				Uri uri = data.getData();
				bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);			
				
				//A healthy image size is under 1mb				
				Cursor returnCursor = 
				        getContentResolver().query(uri, null, null, null, null);
				// The query returns one row for the picked Uri, and OpenableColumns.SIZE gives its
				// byte length.
				returnCursor.moveToFirst();	
				long size = returnCursor.getLong(returnCursor.getColumnIndex(OpenableColumns.SIZE));
				returnCursor.close();
				
				// 1048576 is 1024 × 1024; a 2000000-byte image shows the toast and returns without
				// touching the preview or the file.
				if(size>1048576){
					Toast.makeText(this.getApplicationContext(), getString(R.string.Setting_Profile_Load_Image_too_Large), Toast.LENGTH_LONG).show();
					return;
				}
				
				Photo_View.SetPhotoLink(bitmap);
								
				SavebitmapForProfile(Photo_View.GetPhotoLink());				
				
			}catch(Exception ex){
				Photo_View.SetPhotoLink(null);	
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
			
			try{
				// Writes the same bitmap to the file again through a buffered stream; errors here
				// are ignored and the preview keeps the bitmap.
				File dest = new File(Environment.getExternalStorageDirectory() + "/Activity Hub/challenge.png");
				OutputStream outStream = new BufferedOutputStream(new FileOutputStream(dest));			
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
				
				outStream.close();				
				Photo_View.SetPhotoLink(bitmap);
			}catch(Exception ex){}					
		}		
		
	    super.onActivityResult(requestCode, resultCode, data);  
	}	
	
	/**
	 * Ensures the folder exists, deletes any old challenge.png, then writes the bitmap as PNG,
	 * where the quality value has no effect. A null bitmap makes compress throw inside the try, so
	 * the failure is only logged.
	 */
	private void SavebitmapForProfile(Bitmap video_view){			
    	//Save the image for ease of loading later    	
    	try{
        	// mkdir returns false rather than throwing when the folder already exists.
        	new File(Environment.getExternalStorageDirectory() + "/Activity Hub").mkdir();
    	}catch(Exception ex){}
    	File file = new File(Environment.getExternalStorageDirectory() + "/Activity Hub/challenge.png");    
    	
    	//use this to force refresh the photo update
    	if(file.exists()){
    		file.delete();
    		file = new File(Environment.getExternalStorageDirectory() + "/Activity Hub/challenge.png");
    	}
    	
        try {  
            FileOutputStream out = new FileOutputStream(file);  
            video_view.compress(Bitmap.CompressFormat.PNG, 100, out);            
            out.flush();  
            out.close();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
	}

	//server
	
	private void RequestChallengeIDFromServer(){
		
		// Each request builds a fresh ServerCommunication with credentials from the fetch helpers
		// and the base link from the Test_Link preference. Setting connectionResult to this sends
		// the reply to taskFinish.
		Server = new ServerCommunication(getApplicationContext());
		Server.SetKeyWithNoContent(fetch_user_name(), fetch_password(), Prefs.getString("Setting_User_Unique_Code", "---"));
		Server.SetWebAction(53, Prefs.getString("Test_Link", "https://challenge-server.example/"));
		Server.connectionResult = this;
		Server.execute("");
		
		// Clearing once sends the reply to this request into the JSON-building part of taskFinish.
		once = false;
	}
	
	/**
	 * Sends the full challenge JSON; taskFinish sets once right after this call returns, so this
	 * request's reply reaches the upload branch.
	 */
	private void CreateChallengeForServer(String content){
		Server = new ServerCommunication(getApplicationContext());
		Server.CreateChallengeKey(fetch_user_name(), fetch_password(), Prefs.getString("Setting_User_Unique_Code", "---"), content);
		Server.SetWebAction(54, Prefs.getString("Test_Link", "https://challenge-server.example/"));
		Server.connectionResult = this;		
		Server.execute("");
		
		// Cleared so the create reply is not mistaken for the upload reply.
		UploadPhoto = false;
	}	
	
	/**
	 * Uses the challenge-id key form rather than the content form; the reply goes through the
	 * EditForm branch of taskFinish.
	 */
	private void DeleteChallengeFromServer(String challengeid){
		Server = new ServerCommunication(getApplicationContext());
		Server.SetChallengeKey(fetch_user_name(), fetch_password(), Prefs.getString("Setting_User_Unique_Code", "---"), challengeid);
		Server.SetWebAction(65, Prefs.getString("Test_Link", "https://challenge-server.example/"));
		Server.connectionResult = this;		
		Server.execute("");
		
		UploadPhoto = false;		
	}	
	
	/**
	 * Same key form as CreateChallengeForServer with a different web action; only reached in edit
	 * mode.
	 */
	private void UpdateChallengeForServer(String content){
		Server = new ServerCommunication(getApplicationContext());
		Server.CreateChallengeKey(fetch_user_name(), fetch_password(), Prefs.getString("Setting_User_Unique_Code", "---"), content);
		Server.SetWebAction(57, Prefs.getString("Test_Link", "https://challenge-server.example/"));
		Server.connectionResult = this;		
		Server.execute("");
		
		UploadPhoto = false;		
	}
	
	private void UploadImageToServer(){
		
		// Uploads whatever the last SavebitmapForProfile call wrote (nothing once the photo was
		// deleted), tagged with the ChallengeID stored from the create step.
		File file_name = new File(Environment.getExternalStorageDirectory() + "/Activity Hub/challenge.png");
			
		Server = new ServerCommunication(getApplicationContext());
		Server.SetChallengePicUpload(fetch_user_name(), fetch_password(), ChallengeID, file_name, Calendar.getInstance());
		Server.SetWebAction(56, Prefs.getString("Test_Link", "https://challenge-server.example/"));
		Server.connectionResult = this;		
		Server.execute("");
		
		// Makes the next reply open the friend screen.
		UploadPhoto = true;	
	}
	
	/**
	 * Routes each reply by state, and the order of the checks matters. EditForm wins first, then
	 * UploadPhoto, then once, and otherwise the reply is treated as the new-id response. For
	 * example, in create mode the first reply builds the JSON, the second triggers the upload, and
	 * the third opens Challenge_Add_Friend. Any exception is swallowed by the outer catch.
	 */
	@Override
	public void taskFinish(String result) {
		
		try{
			if(EditForm){				
				// commit writes synchronously, so the flag is stored before onBackPressed leaves
				// the screen.
				Prefs.edit().putBoolean("Challenge_Return_Main", true).commit();
				Loadingdialog.dismiss();
				onBackPressed();
				return;
			}
			
			if(UploadPhoto){
				//open the add friend screen
				Loadingdialog.dismiss();
				
				Intent intent = new Intent(this,Challenge_Add_Friend.class);
				intent.putExtra("Challenge_ID", ChallengeID);
				startActivity(intent);
				// finish removes this form from the back stack once the friend screen starts.
				finish();
				return;
			}		
			
			if(once){
				UploadImageToServer();
				return;
			}	
					
		// If parsing fails, the loading dialog is closed and no create request is sent.
		String id="",owner="";
		
		try{
			JSONObject jresult = new JSONObject(result);
			id = jresult.getString("challengeId");
			owner = jresult.getString("ownerId");
			// Kept for UploadImageToServer and the friend screen.
			ChallengeID = id;
					
		}catch(Exception ex){
			ex.printStackTrace();
			Loadingdialog.dismiss();
			return;
		}	
			
		// Same JSON shape as the edit path, except that id and owner come from the server reply
		// instead of stored values.
		SimpleDateFormat sdf_req = new SimpleDateFormat("yyyy-MM-dd");
		StringBuilder json_send = new StringBuilder();				
		json_send.append("{\"challengeId\":\""+id+"\",");
		json_send.append("\"editable\":"+true+",");
		json_send.append("\"ownerId\":\""+owner+"\",");
		json_send.append("\"title\":"+(ed_title.getText().toString()==null?"null,":JSONObject.quote(ed_title.getText().toString())+",")+"");
		json_send.append("\"teaser\":"+(ed_teaser.getText().toString()==null?"null,":JSONObject.quote(ed_teaser.getText().toString())+",")+"");
		json_send.append("\"startOfChallenge\":\""+sdf_req.format(StartDate.getTime())+"T00:00:00.0000001z"+"\",");
		json_send.append("\"endOfChallenge\":\""+sdf_req.format(EndDate.getTime())+"T00:00:00.0000001z"+"\",");
		json_send.append("\"description\":"+(ed_description.getText().toString()==null?"null,":JSONObject.quote(ed_description.getText().toString())+",")+"");
		if(challengetype==2){
			json_send.append("\"goal\":"+ed_goalcount.getText().toString()+",");
		}else{
			json_send.append("\"goal\":0,");
		}
		json_send.append("\"goalType\":"+String.valueOf(goaltype+1)+",");
		json_send.append("\"typeOfChallenge\":"+String.valueOf(challengetype+1)+",");
		json_send.append("\"challengeFinished\":null,");
		json_send.append("\"teams\":[]}");
		
		CreateChallengeForServer(json_send.toString());
		
		// Set after the request is sent, so the next reply goes to the upload branch.
		once = true;
		}catch(Exception ex){
			
		}
	}	
	
  	/**
  	 * Moves a plain stored email into the encrypted key the first time it finds one, clears the
  	 * plain value, and then returns the decrypted email. apply updates the in-memory preferences
  	 * at once, so the read below already sees the migrated value.
  	 */
  	public String fetch_user_name(){
  		
  		if(Prefs.getString("Setting_User_Email_Encryt", "").equals("") && !Prefs.getString("Setting_User_Email", "").equals("")){
  			//email is stored in plain format, store it encrypted instead
  			Prefs.edit().putString("Setting_User_Email_Encryt",
  					MainActivity.encryt_login_info(Prefs.getString("Setting_User_Email", ""))).apply();
  			
  			Prefs.edit().putString("Setting_User_Email", "").apply();  			
  		} 
  		
  		return MainActivity.decryt_login_info(Prefs.getString("Setting_User_Email_Encryt", ""));
  	}
  	
  	/**
  	 * Same migration as fetch_user_name, but for the password and with the tiny encrypt and
  	 * decrypt pair.
  	 */
  	public String fetch_password(){
  	
  		if(Prefs.getString("Setting_User_Password_Number_Encryt", "").equals("") && !Prefs.getString("Setting_User_Password", "").equals("")){
  			//password is stored in plain format, store it encrypted instead
  			Prefs.edit().putString("Setting_User_Password_Number_Encryt",
  					MainActivity.encryt_login_info_tiny(Prefs.getString("Setting_User_Password", ""))).apply();
  			
  			Prefs.edit().putString("Setting_User_Password", "").apply();  			
  		} 
  		
  		return MainActivity.decryt_login_info_tiny(Prefs.getString("Setting_User_Password_Number_Encryt", ""));
  	}
  	
  	/**
  	 * Overwrites the encrypted value that fetch_user_name reads back.
  	 */
  	public void store_user_name(String name){
  		Prefs.edit().putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(name)).apply();  		
  	}
  	
  	/**
  	 * Overwrites the encrypted value that fetch_password reads back.
  	 */
  	public void store_password(String pw){
  		Prefs.edit().putString("Setting_User_Password_Number_Encryt", MainActivity.encryt_login_info_tiny(pw)).apply();  		
  	}
}
