/*
 * Shows the watch's list of stored GPS workouts, keeps a watch connection and a CPU wake lock open
 * while the screen is in use, and refreshes the list as the application object reports sync
 * progress. onCreate wires the views, fills the list from Aldi_app and registers a receiver whose
 * "GPS_Connected" broadcasts drive the connection icon, the sync spinner, list reloads and badge
 * checks. The trash toggle switches the list into a checkable delete mode, and leaving that mode
 * deletes every checked workout and starts one data sync. Tapping a row opens its detail screen,
 * and the add icon opens the add/edit form.
 */
package com.gardenia.aldi_project.watch20;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.hrm.HRM_history_listadapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GPS20_workout extends Activity {

	private static final String TAG = "GPS20_workout";

	/**
	 * Static, so it is shared by every instance of this activity; each LockScreen call replaces it
	 * with a new partial wake lock, which keeps the CPU running while letting the screen turn off.
	 */
	protected static PowerManager.WakeLock cpuLock;

	private ImageView ConnectIcon, DeleteIcon, AddIcon, Info_icon;
	private TextView HRM_distance_unit, DeleteText;
	private ListView HRM_History_List;

	public CheckBox dontShowAgain;

	private HRM_history_listadapter ListAdapter;

	private Aldi_application Aldi_app;
	private SharedPreferences Prefs;

	private RelativeLayout DeleteLayout;
	private boolean Delete_Sel = false;

	private List<Integer> listItemID = new ArrayList<Integer>();
	private ProgressBar Sync_icon;

	/**
	 * Both debounce clocks start at construction time, so a tap within the first second after the
	 * activity is created is ignored.
	 */
	private long mLastClickTime_onItem = SystemClock.elapsedRealtime(), mLastClickTime_AddIcon = mLastClickTime_onItem;

	//Badge issue
	private String[] badge_act_goal, badge_act_desc;
	private Dialog dialog_8;
	private int[] mpic_finish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_history);

		Log.d(TAG, "0059 : onCreate()");
		Aldi_app = (Aldi_application)getApplicationContext();
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

		// Order matters: InitComp finds the list view that LoadList fills, LoadList creates the
		// adapter that InitActionBar reads through DisplayList(false) and DeleteRecord, and
		// InitActionBar finds the connection icon before the receiver can update it.
		InitComp();
		InitAction();
		LoadList();
		InitActionBar();
		BroadcastRegister();

		LockScreen();
	}

	@Override
	protected void onDestroy() {
		BroadcastUnRegister();
		UnLockScreen();
		super.onDestroy();
	}

	private void LockScreen(){
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		cpuLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
		if(!cpuLock.isHeld()){ cpuLock.acquire(); }
	}

	/**
	 * Exceptions are swallowed, so a release before LockScreen ever ran, or a second release, does
	 * not stop onStop or onDestroy.
	 */
	private void UnLockScreen(){
		try{
			if(cpuLock.isHeld()){ cpuLock.release(); }
		}catch(Exception e){}
	}

	private void InitCheckBoxDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View checkboxLayout = inflater.inflate(R.layout.custom_checkbox_history, null);
		dontShowAgain = (CheckBox) checkboxLayout.findViewById(R.id.skip);

		builder.setView(checkboxLayout);

		builder.setTitle("Attention");
		builder.setMessage(getString(R.string.GPS_Main_Show_Init));
		builder.setTitle(null);

		builder.setPositiveButton(getString(R.string.Common_Action_OK),	new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// The flag is stored only when the box is ticked; pressing OK with it unticked
				// leaves any earlier value untouched.
				if (dontShowAgain.isChecked()) { Prefs.edit().putBoolean("Watch_History_Init_Dialog_Box", true).apply(); }
			}
		});

		builder.show();
	}

	private void BroadcastRegister(){ ContextCompat.registerReceiver(this, mGattUpdateReceiver, makeGattUpdateIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED); }

	private void BroadcastUnRegister(){
		try{
			unregisterReceiver(mGattUpdateReceiver);
		}catch(Exception e){}
	}

	@Override
	protected void onStop() {
		// StartViewing is set when a row opens its detail screen, so the watch stays connected
		// while that screen is shown and is disconnected when the user leaves for any other
		// reason.
		if(!StartViewing){
			Aldi_app.RallaTro_DisconnectDevice();
			SetConnectionIcon(false); SetReceivingIcon(false);
		}
		UnLockScreen();
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LockScreen();
	}

	@Override
	protected void onPause() {
		Aldi_app.RallaTro_StopDummy();
		super.onPause();
	}

	private boolean StartViewing = false;
	@Override
	protected void onResume() {
		StartViewing = false;
		Aldi_app.RallaTro_ConnectDevice();
		// Another screen sets this flag after changing a workout; it is cleared before reloading
		// so the list is rebuilt once per edit rather than on every resume.
		if(Prefs.getBoolean("GPS20_Workout_Edit", false)){
			Prefs.edit().putBoolean("GPS20_Workout_Edit", false).apply();
			LoadList();
		}
		try{
			CheckingBadgeStatus();
		}catch(Exception e){}
		super.onResume();
	}

	@Override
	public void onBackPressed() 
	{
		Aldi_app.RallaTro_DisconnectDevice();
		super.onBackPressed(); 
	}

	/**
	 * Positions whose mChecked entry is true are collected first and then deleted through the
	 * "HRM_History_Data" value of each row. Example: checks [false, true, true] delete rows 1 and
	 * 2 and then start one sync. With nothing checked, no sync starts.
	 */
	public void DeleteRecord(){
		listItemID.clear();
		for (int i = 0; i < ListAdapter.mChecked.size(); i++) {
			if (ListAdapter.mChecked.get(i)) { listItemID.add(i); }
		}
		if(listItemID.size() != 0){
			for(int i = 0; i < listItemID.size(); i++){
				String data = ListAdapter.getItem(listItemID.get(i)).get("HRM_History_Data");
				Log.d(TAG, "0176 : DeleteRecord : ListData = " + data);
				Aldi_app.GPS20_DeleteWorkout(data);
			}
			Aldi_app.DataSynchronization();
		}
	}

	private void InitActionBar(){
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_connect_gps);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		Drawable d = getResources().getDrawable(R.drawable.title_bg);
		getActionBar().setBackgroundDrawable(d);

		((TextView) findViewById(R.id.titlebar_msg)).setText(getString(R.string.All_Settings_list_Watch));
		// Passing false runs DeleteRecord and shows the trash icon, so startup begins outside
		// delete mode using the adapter that LoadList has just built.
		DisplayList(false);

		ConnectIcon = (ImageView) findViewById(R.id.titlebar_connect_icon);
		Info_icon= (ImageView) findViewById(R.id.titlebar_connect_icon_info);
		Info_icon.setVisibility(View.GONE);

		((RelativeLayout) findViewById(R.id.titlebar_back_layout)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { onBackPressed(); }
		});
	}

	public void LoadList() {
		ArrayList<HashMap<String, String>> History_List = new ArrayList<HashMap<String, String>>();
		History_List = Aldi_app.GPS20_getHistoryList();
		// A new adapter is built on each call, using the current Delete_Sel so rows show
		// checkboxes only in delete mode.
		ListAdapter = new HRM_history_listadapter(this, 0, History_List, Delete_Sel);
		HRM_History_List.setAdapter(ListAdapter);
	}

	private void DisplayList(boolean Flag) {
		// Entering delete mode only changes which control is shown; deletion happens when the mode
		// is switched off again, before the list is rebuilt.
		if (Flag) { DeleteText.setVisibility(View.VISIBLE); DeleteIcon.setVisibility(View.INVISIBLE); }
		else { DeleteRecord(); DeleteText.setVisibility(View.GONE); DeleteIcon.setVisibility(View.VISIBLE); }
		LoadList();
	}

	private void InitComp() {
		HRM_History_List = (ListView) findViewById(R.id.HRM_history_list);
		HRM_distance_unit = (TextView) findViewById(R.id.HRM_history_distance_unit);

		DeleteLayout = (RelativeLayout) findViewById(R.id.hrm_history_delete_layout);
		DeleteText = (TextView) findViewById(R.id.hrm_history_delete_text);
		DeleteIcon = (ImageView) findViewById(R.id.hrm_history_delete_icon);
		Sync_icon = (ProgressBar) findViewById(R.id.hrm_sync_bar);

		// The nautical setting takes precedence; otherwise kilometres are used unless the metric
		// setting is explicitly false, in which case miles are shown.
		if(Prefs.getBoolean("Setting_Watch_Neutical", false)){ HRM_distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_NM)); }
		else{
			if(Prefs.getBoolean("Setting_User_isMetric", true)){ HRM_distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_km)); }
			else{ HRM_distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_mile)); }
		}

		SetReceivingIcon(false);

		DeleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { Delete_Sel = !Delete_Sel; DisplayList(Delete_Sel); }
		});		

		AddIcon = (ImageView) findViewById(R.id.hrm_history_add);
		AddIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps less than 1000 ms apart are ignored, and the timestamp is updated on
				// ignored taps too. Example: taps at 0, 600 and 1200 ms open only the first form,
				// since each gap is 600 ms.
				if (SystemClock.elapsedRealtime() - mLastClickTime_AddIcon > 1000){
					Intent intent = new Intent(GPS20_workout.this, GPS20_workout_add_edit.class);
					// False asks the form to create a new workout rather than edit one.
					intent.putExtra("HRM_form_edit", false);
					startActivity(intent);
				}
				mLastClickTime_AddIcon = SystemClock.elapsedRealtime();
			}
		});

		//Init Badge Interface
		badge_act_goal = new String[8];
		badge_act_goal[0] = getString(R.string.Badge_Activity_Goal_stepyear);
		badge_act_goal[1] = getString(R.string.Badge_Activity_Goal_stepmonth);
		badge_act_goal[2] = getString(R.string.Badge_Activity_Goal_stepweek);
		badge_act_goal[3] = getString(R.string.Badge_Activity_Goal_weight);
		badge_act_goal[4] = getString(R.string.Badge_Activity_Goal_stepday_1);
		badge_act_goal[5] = getString(R.string.Badge_Activity_Goal_stepday_2);
		badge_act_goal[6] = getString(R.string.Badge_Activity_Goal_workout_week);
		badge_act_goal[7] = getString(R.string.Badge_Activity_Goal_all_daily);

		badge_act_desc = new String[8];
		badge_act_desc[0] = getString(R.string.Badge_Activity_Desc_stepyear);
		badge_act_desc[1] = getString(R.string.Badge_Activity_Desc_stepmonth);
		badge_act_desc[2] = getString(R.string.Badge_Activity_Desc_stepweek);
		badge_act_desc[3] = getString(R.string.Badge_Activity_Desc_weight);
		badge_act_desc[4] = getString(R.string.Badge_Activity_Desc_stepday_1);
		badge_act_desc[5] = getString(R.string.Badge_Activity_Desc_stepday_2);
		badge_act_desc[6] = getString(R.string.Badge_Activity_Desc_workout_week);
		badge_act_desc[7] = getString(R.string.Badge_Activity_Desc_all_daily);

		//Finished badge icons
		mpic_finish = new int[12];
		mpic_finish[0] = R.drawable.fbadge_year; //0 = year
		mpic_finish[1] = R.drawable.fbadge_month; //1 = month
		mpic_finish[2] = R.drawable.fbadge_week; //2 = week
		mpic_finish[3] = R.drawable.fbadge_weight; //3 = weight
		mpic_finish[4] = R.drawable.fbadge_daily_1; //4 = step 1
		mpic_finish[5] = R.drawable.fbadge_daily_2; //5 = step 2
		mpic_finish[6] = R.drawable.fbadge_workout_week; //6 = workout week
		mpic_finish[7] = R.drawable.fbadge_all_goal; //7 = all daily
		mpic_finish[8] = R.drawable.fbadge_first_leader; //8 = first_leader
		mpic_finish[9] = R.drawable.fbadge_workout_10f; //9 = workout 10
		mpic_finish[10] = R.drawable.fbadge_10_chall; //10 = 10 challenges
		mpic_finish[11] = R.drawable.fbadge_5_chall; //11 = 5 challenges

	}
	
	private void InitAction() {
		HRM_History_List.setOnItemClickListener(HRM_List_Click);
	}	

	private AdapterView.OnItemClickListener HRM_List_Click = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> p, View v, int pos, long arg2) {
			if (SystemClock.elapsedRealtime() - mLastClickTime_onItem > 1000) {
				try {
					// Set before the parse so onStop keeps the watch connected while the detail
					// screen starts.
					StartViewing = true;
					String ListData = p.getItemAtPosition(pos).toString();
					// The table key sits between the markers "@#!" and "!#@" in the row's text.
					// Example: "x@#!abc!#@y" gives "abc". If a marker is missing, substring throws
					// and the catch rebuilds the list.
					int pFrom = ListData.indexOf("@#!");
					int pEnd = ListData.indexOf("!#@");
					String ipKey_Check = ListData.substring(pFrom + 3, pEnd);
					Intent iTo = new Intent(GPS20_workout.this, GPS20_workout_Fragmentactivity.class);
					Log.d(TAG, "0341 : Check Key:  " + ipKey_Check);
					iTo.putExtra("HRM_form_Table_Name", ipKey_Check);
					startActivity(iTo);
				} catch (Exception e) {
					DisplayList(Delete_Sel);
				}
			}
			mLastClickTime_onItem = SystemClock.elapsedRealtime();
		}
	};
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals("GPS_Connected")){
				String CurrentMode = intent.getStringExtra("Broadcast_Sending");
				// A broadcast without a mode string is ignored; each mode sets both icons so they
				// stay in step with the device state.
				if(CurrentMode == null){ return; }
				if(CurrentMode.equals("Device_Connected")){
					SetConnectionIcon(true); SetReceivingIcon(false);
				}else if(CurrentMode.equals("Device_DisConnected")){
					SetConnectionIcon(false); SetReceivingIcon(false);
				}else if(CurrentMode.equals("Device_Get_Data")){
					SetConnectionIcon(true); SetReceivingIcon(true);
				}else if(CurrentMode.equals("Device_Get_Data_Finished")){
					SetConnectionIcon(true); SetReceivingIcon(false);
					// Only the finished-transfer event reloads, syncs and checks badges, so one
					// badge check follows each completed download.
					LoadList();
					Aldi_app.DataSynchronization();
					//Badge issue
					try {
						CheckingBadgeStatus();
					} catch (Exception e) {}
				}
				else if(CurrentMode.equals("Device_Get_Data_Show")){
					LoadList();
				}
			}
		}
	};

	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("GPS_Connected");
		return intentFilter;
	}

	private void SetConnectionIcon(boolean FLAG){
		// Posted to the UI thread so callers off that thread can use it; a disconnected device
		// shows a nearly transparent placeholder icon at alpha 20 of 255.
		if(!FLAG){ runOnUiThread(new Runnable() { @Override public void run() { ConnectIcon.setImageResource(R.drawable.null_image); ConnectIcon.setImageAlpha(20); } }); }
		else{ runOnUiThread(new Runnable() { @Override public void run() { ConnectIcon.setImageResource(R.drawable.scale_connect); ConnectIcon.setImageAlpha(255); } }); }
	}

	private void SetReceivingIcon(boolean FLAG){
		if(!FLAG){ Sync_icon.setVisibility(View.GONE); }
		else{ Sync_icon.setVisibility(View.VISIBLE); }
	}

	//Checking Badge Flag
	private void CheckingBadgeStatus(){
		// Aldi_app counts workouts since the stored clear time (0 when unset), and
		// getBadge_count_workout_week then returns the weekly count compared below.
		long timeForDBClear = Prefs.getLong("Bage_For_Last_Clear_Time", 0);
		Aldi_app.CheckNumberOfWorkout(timeForDBClear);
		// The badge fires only when the weekly count exceeds the last count stored. Example:
		// stored 2 and count 3 shows one dialog and stores 3, so the next check with 3 does
		// nothing until a fourth workout arrives.
		if(Aldi_app.getBadge_count_workout_week() > Prefs.getInt("Badge_Activity_Workout_5orMore_times", 0)) { //Checking for activity
			// The dialog is built in a posted runnable so it is created after the current call,
			// which may be onResume or the receiver, has returned.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					//Workouts per week
					dialog_8 = new Dialog(GPS20_workout.this);
					dialog_8.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog_8.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					dialog_8.setContentView(R.layout.z_component_dialog_notification);
					((ImageView)dialog_8.findViewById(R.id.badge_noti_icon)).setImageResource(mpic_finish[6]);
					((TextView) dialog_8.findViewById(R.id.badge_noti_msg)).setText(badge_act_goal[6] + " " + badge_act_desc[6]);
					((TextView) dialog_8.findViewById(R.id.badge_noti_ok)).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { dialog_8.dismiss(); } });
					dialog_8.setCancelable(true);
					// Both privacy settings must be true for the dialog to appear; otherwise it is
					// built but never shown.
					if(Prefs.getBoolean("Setting_Privacy_PP_Badge", false)){
						if(Prefs.getBoolean("Setting_Privacy_Noti_Badge", false)){ dialog_8.show(); }
					}

				}
			});
			// The count is stored whether or not the dialog was shown, so a suppressed badge is
			// not offered again for the same count; commit writes it synchronously before the next
			// check can read it.
			Prefs.edit().putInt("Badge_Activity_Workout_5orMore_times", Aldi_app.getBadge_count_workout_week()).commit();
		}
	}

}
