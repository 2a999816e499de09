/*
 * Hosts a four-page workout screen (heart rate, speed, lap, map) and sends start, pause, lap and
 * end commands to HRM_BackgroudService as startService intents. Button clicks never change the
 * local Recording/Pause flags directly. Those flags, and the visible controls, change only when
 * the service reports its timer state through a broadcast, apart from the reset in InitFragment.
 * onCreate checks Google Play services first. Only when they are available does it register the
 * receiver, build the action bar, pages and click handlers, and take a partial wake lock. When a
 * recording ends, the weekly workout count is compared with a stored count, and a badge dialog may
 * be shown.
 */
package com.gardenia.aldi_project.hrm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.aldi_project.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.ulity.ViewPager_Adapter;
import com.gardenia.aldi_project.ulity.cs_button;

import java.util.List;
import java.util.Vector;

public class HRM_Fragmentactivity extends FragmentActivity {
	
	/**
	 * Set in InitFragment, so it stays null when Play services were unavailable; onResume and
	 * onBackPressed guard their uses with MapPackage for that reason.
	 */
	private Aldi_application 	Aldi_app;
	private cs_button			Start_but,
								Pause_but,
								Lap_but;
	private SeekBar 			SlideEnd;
	private TextView			SlidText;
	private ViewPager_Adapter	mPagerAdapter;
	private ImageView			PageSpot_1,
								PageSpot_2,
								PageSpot_3,
								PageSpot_4;
	
	private ImageView 	ConnectIcon;
	/**
	 * Static, so one wake lock is shared by every instance of this activity. It is created on the
	 * first LockCPU call and reused after that.
	 */
	protected static PowerManager.WakeLock cpuLock;
	/**
	 * Per-instance flag recording whether this instance acquired the lock, so UnLockCPU releases
	 * at most once per acquire.
	 */
	private boolean		cpuLocked = false;
	
	/**
	 * Kept as a field so the dialog's own OK listener can dismiss it.
	 */
	private Dialog		dialog_8;
	
	//for badge
	private SharedPreferences 	Prefs;
	/**
	 * Parallel with badge_act_desc and the first eight mpic_finish entries; index 6 is the
	 * weekly-workout badge used by CheckingBadgeStatus.
	 */
	private String[] 			badge_act_goal;
	private String[]			badge_act_desc;
	private int[]				mpic_finish;
	
	//Google Map
	private boolean	MapPackage;
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	/**
	 * Mirror the service's timer state as reported by broadcasts. Recording gates the pause and
	 * lap clicks, and Pause only selects the Pause button's label.
	 */
	private boolean Recording = false,
					Pause	  = false;
	
	/**
	 * Handles two actions. Connection reports carry the "Broadcast_Sending" extra, and timer
	 * reports carry the "Timer_Action" extra.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        final String action = intent.getAction();
	        if (action.equals("HRM_Immediate_Data")) {
	        	final String Wort = intent.getStringExtra("Broadcast_Sending");       
	        	if(Wort.equals("HRM_Connected")){
	        		SetConnectionIcon(true);
	        	}else if(Wort.equals("HRM_Disconnected")){ 
	        		SetConnectionIcon(false);
	        		// A disconnect also unbinds the device in the application object, besides
	        		// dimming the icon.
	        		Aldi_app.HRM_Imm_UnbindDevice();
	        	}
			}else if(action.equals( "com.aldi_project"+".backgroundrec.rec")){
				String SpeedBa = intent.getStringExtra("Timer_Action");
				// "Pause" means a recording still exists but is paused, so both flags are true.
				// The controls keep the recording layout and the Pause button shows the resume
				// label.
				if(SpeedBa.equals("Pause")){
					Recording = true;
					Pause	  = true;
					Recording(true);
				}else if(SpeedBa.equals("Recording")){
					Recording = true;
					Pause	  = false;
					Recording(true);
				}else if(SpeedBa.equals("End")){
					
					Recording = false;
					Pause	  = false;
					Recording(false);
					
					// The badge check runs only after "End". Its exceptions are swallowed so the
					// control reset just above is kept.
					try {
						CheckingBadgeStatus();
					} catch (Exception e) {}
				}
			}
	    }
	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menulist = getMenuInflater();
		menulist.inflate(R.menu.main_hrm_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The menu item is identified by its order value in the menu resource, not by its id;
		// order 1 opens the history screen.
		if(item.getOrder() == 1){
			HRM_Fragmentactivity.this.startActivity(new Intent(HRM_Fragmentactivity.this, HRM_history.class));
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrm_viewpager);
		
		// Must run before the steps below. On failure it has already shown a resolution dialog or
		// finished the activity.
		MapPackage = CheckingGoogleMap();
		
		if(MapPackage){
			BroadcastRegister();
		}
		
		//Checking on GPS
		GPSChecking();
		
		if(MapPackage){
			//Init Action bar
			InitActionBar();
			
			//Start Fragment
			InitFragment();
			
			//Start Click Action
			InitAction();
			
			//Lock CPU to prevent enter sleeping.
			LockCPU();
		}
		
	}
	/**
	 * Returns true only for ConnectionResult.SUCCESS. A user-resolvable error shows Google's
	 * resolution dialog with request code 9000. Any other error finishes the activity, and false
	 * is still returned.
	 */
	private boolean CheckingGoogleMap(){
		int Result_check = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
		
		int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			Log.d("DebugMessage", "Check 1");
			if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
				Log.d("DebugMessage", "Check 2");
				GoogleApiAvailability.getInstance().getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				this.finish();
			}
			return false;
		}else{
			return true;
		}
	}
	/**
	 * A partial wake lock keeps the CPU running with the screen off. It is acquired without a
	 * timeout, so it is held until UnLockCPU runs.
	 */
	private void LockCPU(){
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if(cpuLock == null){
			cpuLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Screen Running"); 
		}
		cpuLock.acquire(); 
		cpuLocked = true;
	}
	/**
	 * The guard skips the release when this instance never acquired the lock (MapPackage false) or
	 * already released it in onBackPressed before onDestroy.
	 */
	private void UnLockCPU(){
		if(!cpuLocked) return;
		cpuLocked = false;
		try {
			cpuLock.release();
		} catch (Exception e) {}
	}
	/**
	 * Acts only when the GPS provider is disabled. The dialog cannot be cancelled, so the user
	 * must pick a button. "Yes" opens the system location settings, and "No" just closes the
	 * dialog and lets the screen run without GPS.
	 */
	private void GPSChecking(){
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			final Dialog gpsdialog = new Dialog(this);
			
			gpsdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			gpsdialog.setContentView(R.layout.z_component_ngpsdialog);
			
			gpsdialog.setCancelable(false);
			gpsdialog.show();
			Button ButtonNo  = (Button)gpsdialog.findViewById(R.id.GPSDialog_sel_no);
			Button ButtonYes = (Button)gpsdialog.findViewById(R.id.GPSDialog_sel_yes);
			
			ButtonNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gpsdialog.dismiss();
				}						
			});
			ButtonYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { 
					gpsdialog.dismiss();
					Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					
					HRM_Fragmentactivity.this.startActivity(settingsIntent);
					
				}						
			});
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(MapPackage){
			// Repeated on every resume, including returning from the location settings or history
			// screens.
			Aldi_app.HRM_ConnectDevice(false);
		}
	}

	@Override
	protected void onDestroy() {
		// Both calls tolerate a second run after onBackPressed has already done them.
		BroadcastUnRegister();
		UnLockCPU();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Cleanup is done here as well as in onDestroy; scanning is cancelled only when setup ran,
		// since Aldi_app is null otherwise.
		BroadcastUnRegister();
		UnLockCPU();
		if(MapPackage){
			Aldi_app.HRM_CancelScanning();
		}
		super.onBackPressed();
	}
	
	/**
	 * The casts rely on the adapter's items 2 and 3 being HRM_main_lap and HRM_main_map, matching
	 * the order the list is built in InitFragment.
	 */
	public void SetSpeedPace_Setting(){
		((HRM_main_lap)mPagerAdapter.getItem(2)).LapRefresh(true);
		((HRM_main_map)mPagerAdapter.getItem(3)).DataRefresh();
	}

	private void BroadcastRegister(){
		//Register Receiver
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter()); 
	}	
	/**
	 * unregisterReceiver throws when the receiver is not registered, for example when MapPackage
	 * was false or on the second call from onDestroy; that exception is swallowed.
	 */
	private void BroadcastUnRegister(){
		try {
			unregisterReceiver(mGattUpdateReceiver);
		} catch (Exception e) {}
	}
	/**
	 * While recording, the slide-to-end bar and its hint replace the Start button; otherwise the
	 * reverse. The label comes from the Pause field, not the parameter, so callers must set Pause
	 * first.
	 */
	private void Recording(boolean isRecording){
		if(isRecording){
			SlideEnd.setVisibility(View.VISIBLE);
			SlidText.setVisibility(View.VISIBLE);
			Start_but.setVisibility(View.GONE);
		}else{
			SlideEnd.setVisibility(View.GONE);
			SlidText.setVisibility(View.GONE);
			Start_but.setVisibility(View.VISIBLE);
		}
		if(this.Pause){
			Pause_but.setText(this.getString(R.string.Chest_main_button_resume));
		}else{
			Pause_but.setText(this.getString(R.string.Chest_main_button_pause));
		}
	}
	
	/**
	 * Sets Aldi_app and Prefs, which InitAction and CheckingBadgeStatus rely on, so it must run
	 * before InitAction. It uses ConnectIcon, so InitActionBar must run before it.
	 */
	private void InitFragment(){
		Aldi_app = (Aldi_application)getApplicationContext();
		
		//SharedPreferences
		Prefs = getSharedPreferences(this.getString(R.string.app_prefs_name), Activity.MODE_PRIVATE);
		
		/* Set initial connection */
		SetConnectionIcon(Aldi_app.HRM_ConnectionStatus());
				
		// Insertion order fixes the page indices 0 to 3 used by the page dots and by
		// SetSpeedPace_Setting.
		List<Fragment> fragments = new Vector<Fragment>();
		
		fragments.add(Fragment.instantiate(this, com.gardenia.aldi_project.hrm.HRM_main_heartrate.class.getName()));
		fragments.add(Fragment.instantiate(this, com.gardenia.aldi_project.hrm.HRM_main_speed.class.getName()));
		fragments.add(Fragment.instantiate(this, com.gardenia.aldi_project.hrm.HRM_main_lap.class.getName()));
		fragments.add(Fragment.instantiate(this, com.gardenia.aldi_project.hrm.HRM_main_map.class.getName()));
		
		this.mPagerAdapter  = new ViewPager_Adapter(super.getSupportFragmentManager(), fragments);	
				
		PageSpot_1 = (ImageView)findViewById(R.id.HRM_spot_1);
		PageSpot_2 = (ImageView)findViewById(R.id.HRM_spot_2);
		PageSpot_3 = (ImageView)findViewById(R.id.HRM_spot_3);
		PageSpot_4 = (ImageView)findViewById(R.id.HRM_spot_4);
		
		Start_but  = (cs_button)findViewById(R.id.HRM_start_button);
		Pause_but  = (cs_button)findViewById(R.id.HRM_pause_button);
		Lap_but    = (cs_button)findViewById(R.id.HRM_lap_button);
		SlideEnd   = (SeekBar)findViewById(R.id.HRM_slideend_button);
		SlidText   = (TextView)findViewById(R.id.HRM_slideend_text);
		
		ViewPager pager=(ViewPager)super.findViewById(R.id.HRM_viewpager);
		pager.setAdapter(this.mPagerAdapter);
		// A limit of 4 is more than the three neighbours a four-page pager has, so every page is
		// kept once created.
		pager.setOffscreenPageLimit(4);
		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}	
			@Override
			public void onPageSelected(int selected_id) {
				// Exactly one dot gets the selected drawable; an index above 3 leaves all dots
				// unchanged.
				if(selected_id == 0){
						PageSpot_1.setBackgroundResource(R.drawable.viewpager_sel);
						PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
						PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
						PageSpot_4.setBackgroundResource(R.drawable.viewpager_free);
				}else if(selected_id == 1){
						PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
						PageSpot_2.setBackgroundResource(R.drawable.viewpager_sel);
						PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
						PageSpot_4.setBackgroundResource(R.drawable.viewpager_free);
				}else if(selected_id == 2){
						PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
						PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
						PageSpot_3.setBackgroundResource(R.drawable.viewpager_sel);
						PageSpot_4.setBackgroundResource(R.drawable.viewpager_free);
				}else if(selected_id == 3){
						PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
						PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
						PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
						PageSpot_4.setBackgroundResource(R.drawable.viewpager_sel);
				}	
			}
		});
		
		//Init recording state.
		Recording = false;
		// Starts in the idle layout: Start shown, the slide bar hidden, and the Pause button
		// showing the pause label.
		Pause = false;
		Recording(Recording);
		
		//for badge
		badge_act_goal = new String[8];
		badge_act_goal[0] = this.getString(R.string.Badge_Activity_Goal_stepyear);
		badge_act_goal[1] = this.getString(R.string.Badge_Activity_Goal_stepmonth);
		badge_act_goal[2] = this.getString(R.string.Badge_Activity_Goal_stepweek);
		badge_act_goal[3] = this.getString(R.string.Badge_Activity_Goal_weight);
		badge_act_goal[4] = this.getString(R.string.Badge_Activity_Goal_stepday_1);
		badge_act_goal[5] = this.getString(R.string.Badge_Activity_Goal_stepday_2);
		badge_act_goal[6] = this.getString(R.string.Badge_Activity_Goal_workout_week);
		badge_act_goal[7] = this.getString(R.string.Badge_Activity_Goal_all_daily);
		
		badge_act_desc = new String[8];
		badge_act_desc[0] = this.getString(R.string.Badge_Activity_Desc_stepyear);
		badge_act_desc[1] = this.getString(R.string.Badge_Activity_Desc_stepmonth);
		badge_act_desc[2] = this.getString(R.string.Badge_Activity_Desc_stepweek);
		badge_act_desc[3] = this.getString(R.string.Badge_Activity_Desc_weight);
		badge_act_desc[4] = this.getString(R.string.Badge_Activity_Desc_stepday_1);
		badge_act_desc[5] = this.getString(R.string.Badge_Activity_Desc_stepday_2);
		badge_act_desc[6] = this.getString(R.string.Badge_Activity_Desc_workout_week);
		badge_act_desc[7] = this.getString(R.string.Badge_Activity_Desc_all_daily);
		
		// Twelve entries; indices 8 to 11 have no matching goal or description text here.
		mpic_finish = new int[12];
		
		mpic_finish[0] = R.drawable.fbadge_year;
		mpic_finish[1] = R.drawable.fbadge_month;
		mpic_finish[2] = R.drawable.fbadge_week;
		mpic_finish[3] = R.drawable.fbadge_weight;
		mpic_finish[4] = R.drawable.fbadge_daily_1;
		mpic_finish[5] = R.drawable.fbadge_daily_2;
		mpic_finish[6] = R.drawable.fbadge_workout_week;
		mpic_finish[7] = R.drawable.fbadge_all_goal;
		mpic_finish[8] = R.drawable.fbadge_first_leader;
		mpic_finish[9] = R.drawable.fbadge_workout_10f;
		mpic_finish[10]= R.drawable.fbadge_10_chall;
		mpic_finish[11]= R.drawable.fbadge_5_chall;
	}
	
	private void InitAction(){
		// Only sends the start command; the layout switches when the service broadcasts
		// "Recording".
		Start_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//Start Service to recording.		
				Intent service_intent = new Intent(HRM_Fragmentactivity.this, HRM_BackgroudService.class);
				service_intent.putExtra("WORKOUT_ACTION_START", true);
				
				/*User settings for the workout*/
				service_intent.putExtra("WORKOUT_USER_ISMALE"   , Prefs.getBoolean("Setting_User_isMale", 				true));
				service_intent.putExtra("WORKOUT_USER_ISUNITKM" , Prefs.getBoolean("Setting_User_isMetric", 				true));
				// Stored values are forwarded as-is; 1760 is only the default when the setting was
				// never saved.
				service_intent.putExtra("WORKOUT_USER_WEIGHT"   , Prefs.getInt("Setting_User_Weight", 		1760	));
				
				service_intent.putExtra("WORKOUT_USER_ISPACE"   , true);
				
				service_intent.putExtra("WORKOUT_USER_ISAUTOLAP", Prefs.getBoolean("Setting_Chest_Device", 			true));
				// The stored integer is divided by 1000.0 and sent as a double, e.g. the default
				// 1000 becomes 1.0 and 400 becomes 0.4.
				service_intent.putExtra("WORKOUT_USER_LAPDIST"  , Prefs.getInt("Setting_Chest_Lap_Distance", 		1000)/1000.0);
				// The extra key is spelled as shown, so any change must match where the key is
				// read.
				service_intent.putExtra("WWORKOUT_USER_SPORTTYPE"	   , Aldi_app.HRM_getActivityType());
				
				service_intent.putExtra("WORKOUT_USER_HR_VHIGH" , Prefs.getInt("Setting_Chest_HeartRateZone_VHigh", 		180	));
				service_intent.putExtra("WORKOUT_USER_HR_HIGH"  , Prefs.getInt("Setting_Chest_HeartRateZone_High",  		140	));
				service_intent.putExtra("WORKOUT_USER_HR_LOW"   , Prefs.getInt("Setting_Chest_HeartRateZone_Low",   		100	));
				service_intent.putExtra("WORKOUT_USER_HR_VLOW"  , Prefs.getInt("Setting_Chest_HeartRateZone_VLow",  		60	));
				
				/*Start Service*/
				HRM_Fragmentactivity.this .startService(service_intent);
				
			}					
		});
		Pause_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored when no recording is active. The label changes only after the service
				// reports the new state.
				if(Recording){
					Intent service_intent = new Intent(HRM_Fragmentactivity.this, HRM_BackgroudService.class);
					service_intent.putExtra("WORKOUT_ACTION_PAUSE", true);
					HRM_Fragmentactivity.this.startService(service_intent);
				}
			}					
		});	
		Lap_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Recording){
					Intent service_intent = new Intent(HRM_Fragmentactivity.this, HRM_BackgroudService.class);
					service_intent.putExtra("WORKOUT_ACTION_LAP", true);
					HRM_Fragmentactivity.this.startService(service_intent);
				}
			}					
		});
		// Slide-to-end guard that keeps a single tap from ending the workout.
		SlideEnd.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar Bar) {
				// Releasing below 95, e.g. at 80, snaps the bar back to 0 and shows the hint
				// again. At 95 or more the end command is sent once and the bar is reset and
				// hidden. The Start button reappears only when the "End" broadcast arrives.
				if(Bar.getProgress() < 95){
					Bar.setProgress(0);
					SlidText.setVisibility(View.VISIBLE);
				}else{
					Bar.setProgress(100);
					
					//Tell the service to end recording.		
					Intent service_intent = new Intent(HRM_Fragmentactivity.this, HRM_BackgroudService.class);
					service_intent.putExtra("WORKOUT_ACTION_END", true);
					HRM_Fragmentactivity.this.startService(service_intent);
					
					Bar.setProgress(0);
					
					SlideEnd.setVisibility(View.GONE);
					SlidText.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {}
			
			@Override
			public void onProgressChanged(SeekBar Bar, int arg1, boolean arg2) {
				// The hint hides once the thumb passes 20 and is shown again only on a snap-back
				// release.
				if(Bar.getProgress() >= 20){
					SlidText.setVisibility(View.GONE);
				}
			}
		});
		
	}
	/**
	 * Disconnected shows a placeholder image at alpha 20 out of 255, which is nearly transparent;
	 * connected shows the connect image fully opaque.
	 */
	private void SetConnectionIcon(boolean connection) {
		Log.d("DebugMessage","Check Selection : "+connection);
		if(!connection){
			ConnectIcon.setImageResource(R.drawable.null_image);
			ConnectIcon.setImageAlpha(20);
		}else{
			ConnectIcon.setImageResource(R.drawable.scale_connect);
			ConnectIcon.setImageAlpha(255);
		}	
	}
	/**
	 * The custom title view becomes part of the window, so its title, icon and back area are found
	 * with the activity's findViewById.
	 */
	private void InitActionBar() {
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true); 
		getActionBar().setCustomView(R.layout.custom_titlebar_connect);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true); 
		
		final Drawable back_bg = this.getResources().getDrawable(R.drawable.title_bg);
		getActionBar().setBackgroundDrawable(back_bg);
		
		TextView title_msg = (TextView)findViewById(R.id.titlebar_msg);
		title_msg.setText(this.getString(R.string.title_bar_chest_normal));

		ConnectIcon = (ImageView)findViewById(R.id.titlebar_connect_icon);

		RelativeLayout Back_button = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
		// The title bar's back area goes through onBackPressed so the same cleanup runs as for the
		// system back key.
		Back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view){
				HRM_Fragmentactivity.this.onBackPressed();
			}
		});	
	}
	/**
	 * The receiver sees only these two actions; a new broadcast action must be added here too.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
	    final IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction("HRM_Immediate_Data");
	    
	    intentFilter.addAction( "com.aldi_project"+".backgroundrec.rec");
	    return intentFilter;
	}
	
	Handler MsgBoxHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			final int ID_Send = msg.what;
					
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Reads the last clear time (0 if never stored) and has the application recount workouts since
	 * then. The badge fires only when the weekly count exceeds the stored count. Example: stored
	 * 3, new count 4 means the dialog is posted and 4 is stored; a later end with 4 again does
	 * nothing.
	 */
	private void CheckingBadgeStatus(){
		
		long Last_Clear_Time = Prefs.getLong("Bage_For_Last_Clear_Time", 0);
		
		Aldi_app.CheckNumberOfWorkout(Last_Clear_Time);
		
		/*Activity*/	
		//check if the weekly workout count went up since the last check
		if(Aldi_app.getBadge_count_workout_week() > Prefs.getInt("Badge_Activity_Workout_5orMore_times", 0)){
			// The handler is bound to the calling thread's looper (the main thread, where the
			// receiver runs), so the dialog is built later, after the count below is already
			// saved.
			Handler mHandler_badge = new Handler();
			mHandler_badge.post(new Runnable(){
				@Override
				public void run() {				
					dialog_8 = new Dialog(HRM_Fragmentactivity.this);
					dialog_8.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog_8.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					dialog_8.setContentView(R.layout.z_component_dialog_notification);
					
					ImageView Image = (ImageView)dialog_8.findViewById(R.id.badge_noti_icon);
					Image.setImageResource(mpic_finish[6]);
					
					TextView Text_1 = (TextView) dialog_8.findViewById(R.id.badge_noti_msg);
					Text_1.setText(badge_act_goal[6]+" "+badge_act_desc[6]);

					TextView Text_2 = (TextView) dialog_8.findViewById(R.id.badge_noti_ok);

					Text_2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog_8.dismiss();
						}					
					});
					
					dialog_8.setCancelable(true);
					
					/**Show Dialog */	
					if(Prefs.getBoolean("Setting_Privacy_PP_Badge", false) && Prefs.getBoolean("Setting_Privacy_Noti_Badge", false))
					dialog_8.show();
				}				
			});	
			
			//set badge_act_workout
			Prefs.edit().putInt("Badge_Activity_Workout_5orMore_times", Aldi_app.getBadge_count_workout_week()).commit();
			
		}
	}
}
