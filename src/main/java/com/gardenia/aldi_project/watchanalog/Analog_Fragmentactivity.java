/*
 * Runs the analog-watch screen: a four-page ViewPager (daily summary, chart, sleep, history) under
 * a date bar, with a connection icon and battery readout in a custom action bar. Broadcasts from
 * the watch connection reach a registered receiver. It passes live readings and receive-progress
 * states to a main-thread Handler, reloads the pages when a transfer completes, checks badge
 * counts and starts a background sync limited to one every 15 minutes. The day on show is kept in
 * Data_time and passed to the application object, which loads that day's data before the pages
 * reload. InitActionBar and InitFragment must run before anything that touches the views,
 * preferences or application object they set up.
 */
package com.gardenia.aldi_project.watchanalog;

import android.app.ActionBar;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.aldi_project.R;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.android.gms.plus.PlusShare;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.ulity.ViewPager_Adapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * Activity that owns the shared date bar, the battery and connection indicators and the four
 * pages, and routes watch broadcasts to them.
 */
public class Analog_Fragmentactivity extends FragmentActivity {

	/**
	 * Private app preferences holding the date-format choice, the last auto-sync time, the stored
	 * badge counts and the badge privacy switches; assigned in InitFragment.
	 */
	private SharedPreferences Prefs;

	// ------ Variable ------
	private Aldi_application Aldi_app;
	/**
	 * Day currently on show; the arrows, the date picker and the long-press reset replace or
	 * change it, and it is passed to the application object through Analog_SetDBTime.
	 */
	private Calendar Data_time = Calendar.getInstance();
	/**
	 * Wall-clock "now" that ArrowDisplay refreshes; the Handler compares it with Data_time to
	 * decide whether live readings belong to the day on show.
	 */
	private Calendar Current_date = Calendar.getInstance();
	/**
	 * Facebook lifecycle helper; every lifecycle callback below forwards to it so share dialogs
	 * can track pending calls.
	 */
	private UiLifecycleHelper uiHelper;

	// --- Calendar ----
	private SimpleDateFormat sdf;

	// --- View ----
	private TextView CenterDate;
	/**
	 * Date-bar arrows that step the summary, chart and sleep pages one day forward or back.
	 */
	private ImageView Right_arrow;
	private ImageView Left_arrow;
	/**
	 * The battery icon and charge-state views use the font loaded from assets, so the private-use
	 * characters set on them render as glyphs.
	 */
	private TextView  BatteryIcon;
	private TextView  BatteryStatus;
	/**
	 * Date bar for pages 0–2; the history page swaps it for Calendar_history_bar.
	 */
	private LinearLayout Calendar_bar;
	private LinearLayout Calendar_history_bar;
	private ImageView Calendar_Icon;
	/**
	 * Spinner shown while watch data is being received (Handler case 2) and hidden on live data,
	 * on completion or on disconnect.
	 */
	private ProgressBar Data_progress;

	/**
	 * History-page date bar controls; clicks are forwarded to the history fragment, which sets the
	 * title through SetHistoryTitle.
	 */
	private ImageView History_Right_arrow;
	private ImageView History_Left_arrow;
	private ImageView History_Calendar;
	private TextView History_Date;

	/**
	 * Connection icon from the custom title bar, found in InitActionBar; SetConnectionIcon swaps
	 * its image and alpha.
	 */
	private ImageView ConnectIcon;
	private TextView  BatteryText;

	// ----- viewpager_flags -----
	private ViewPager_Adapter mPagerAdapter;
	/**
	 * Page-indicator dots, one per ViewPager page; the page-change listener marks exactly one as
	 * selected.
	 */
	private ImageView PageSpot_1;
	private ImageView PageSpot_2;
	private ImageView PageSpot_3;
	private ImageView PageSpot_4;

	/**
	 * Receives every action listed in makeGattUpdateIntentFilter. Because it is registered without
	 * a Handler, it runs on the main thread, so the fields it writes are not raced by UI code.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			final String action = intent.getAction();
			// Live reading from the watch: step, distance, calories and active values, each 0 when
			// the extra is missing.
			if (action.equals("Analog_Immediate_Data_Current")) {
				int Current_Step;
				int Current_Distance;
				int Current_Calories;
				int Current_Active;

				// ** Step Part **
				Current_Step = intent.getIntExtra("Current_Step", 0);
				Current_Distance = intent.getIntExtra("Current_Distance", 0);
				Current_Calories = intent.getIntExtra("Current_Calories", 0);
				Current_Active = intent.getIntExtra("Current_Active", 0);

				// Wake up UI thread to change progress bar status
				Message readMsg = new Message();
				readMsg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putInt("Current_Step", Current_Step);
				bundle.putInt("Current_Distance", Current_Distance);
				bundle.putInt("Current_Calories", Current_Calories);
				bundle.putInt("Current_Active", Current_Active);
				readMsg.setData(bundle);
				MsgBoxHandler.sendMessage(readMsg);

				// Receive Connection
				SetConnectionIcon(Aldi_app.AnalogWatch_GetStatus());
				if (Aldi_app.AnalogWatch_GetStatus() == false) {
					BatteryCharging= -1;
					BatteryLevel   = -1;
				}
			} else if ("com.crane.analog.watch.data.ready".equals(action)) {
				// Transfer complete: hide the spinner (what = 1), refresh the connection icon,
				// reload every page from the application's data, then check badges.
				Log.d("DebugMessage", "All the Data Received");

				// Wake up UI thread to change progress bar status
				Message readMsg = new Message();
				readMsg.what = 1;
				MsgBoxHandler.sendMessage(readMsg);

				SetConnectionIcon(Aldi_app.AnalogWatch_GetStatus());
				
				// Refresh screen
				Aldi_app.Analog_LoadDailyData();
				((Analog_main) mPagerAdapter.getItem(0)).DataReload(false);
				((Analog_chart) mPagerAdapter.getItem(1)).DataReload();
				((Analog_sleep) mPagerAdapter.getItem(2)).DataReload();
				((Analog_history) mPagerAdapter.getItem(3)).RefreshData();

				// ----- Badge ------
				try {
					CheckingBadgeStatus();
				} catch (Exception e) {

				}
				
				// Automactic Sync in every 15mins.
				new Thread(new Runnable() {
					public void run() {
						Calendar Current_DateTime = Calendar.getInstance();
						// Syncs only when at least 15 minutes (900000 ms) have passed since the
						// stored time. With no stored time the default is 0, so the first
						// completed transfer always syncs. A transfer 10 minutes after the last
						// sync (600000 ms) is skipped.
						if ((Current_DateTime.getTimeInMillis() - Prefs.getLong("Auto_Sync_Analog_Time", 0)) >= (1000 * 60 * 15)) {
							Aldi_app.DataSynchronization();
							// Update Last Sync time
							Prefs.edit().putLong("Auto_Sync_Analog_Time",Current_DateTime.getTimeInMillis()).commit();
						}
					}
				}).start();
			} else if ("com.crane.analog.connection.status".equals(action)) {
					Log.d("DebugMesage", "Check Flag : " + intent.getBooleanExtra("Connection_Status", false));
					SetConnectionIcon(intent.getBooleanExtra("Connection_Status", false));
			} else if (action.equals("Analog_Connected_Update")) {
				
				// Refresh screen
				Aldi_app.Analog_LoadDailyData();
				((Analog_main) mPagerAdapter.getItem(0)).DataReload(true);
				((Analog_chart) mPagerAdapter.getItem(1)).DataReload();
				((Analog_sleep) mPagerAdapter.getItem(2)).DataReload();
				
			} else if ("com.crane.analog.watch.data.receiving".equals(action)) {
				// Wake up UI thread to change progress bar status
				Message readMsg = new Message();
				readMsg.what = 2;
				MsgBoxHandler.sendMessage(readMsg);
			} else if (action.equals("com.crane.analog.watch.battery.level")) {
				// Battery Level
				BatteryLevel = intent.getIntExtra("Current_Level", 0);
				BatteryCharging = intent.getIntExtra("Current_State", 0);
				BatteryIconShow(BatteryLevel,BatteryCharging);
			}
		}
	};
	// --- Data -----
	private int BatteryCharging = -1;
	private int BatteryLevel = -1;
	
	// --- Badge -----
	private Dialog dialog_1;
	private Dialog dialog_2;
	private Dialog dialog_3;
	private Dialog dialog_4;
	private Dialog dialog_5;
	private Dialog dialog_6;
	
	/**
	 * Badge titles and descriptions indexed the same way as mpic_finish's first eight entries;
	 * CheckingBadgeStatus uses indexes 0, 1, 2, 4, 5 and 7.
	 */
	private String [] badge_act_goal;
	private String [] badge_act_desc;
	/**
	 * Badge images; indexes 0–7 match badge_act_goal and badge_act_desc, and 8–11 have no text
	 * entry here.
	 */
	private int [] mpic_finish;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getOrder();
		return super.onOptionsItemSelected(item);
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: InitActionBar finds ConnectIcon, and InitFragment assigns the application
		// object, Prefs and every other view. InitAction and InitHistoryAction attach listeners to
		// those views, and the connect call comes last, once the UI can handle the broadcasts it
		// causes.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_viewpager);
		uiHelper = new UiLifecycleHelper(Analog_Fragmentactivity.this, null);
		uiHelper.onCreate(savedInstanceState);
		BroadcastRegister();

		// Initialize Action bar
		InitActionBar();
		InitFragment();
		InitAction();
		InitHistoryAction();
		
		// Start Analog watch connect sub-process.
		Aldi_app.AnalogWatch_ConnectingDevice();
	}

	@Override
	protected void onResume() {
		// ---- BG_Service ---
		Aldi_app.AnalogWatch_Restore();
		// --- UI Helper ---
		uiHelper.onResume();
		// ---- Connection ----
		SetConnectionIcon(Aldi_app.AnalogWatch_GetStatus());	

		// ---- Arrow Control ----
		ArrowDisplay();
		
		//Get last status
		try {
	  		BatteryLevel= Aldi_app.getBatteryLevel();	
	  		BatteryCharging = Aldi_app.getBatteryCahrging();
	  		
			BatteryIconShow(BatteryLevel,BatteryCharging);
  		  
  		} catch (Exception e) {
  		}
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before the activity is torn down so no broadcast reaches
		// destroyed views.
		BroadcastUnRegister();
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Unregisters early on back. The later unregister in onDestroy then throws, which
		// BroadcastUnRegister swallows.
		BroadcastUnRegister();
		super.onBackPressed();
	}

	private void BroadcastRegister() {
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException when the receiver is no longer
	 * registered; the catch lets both onBackPressed and onDestroy call this.
	 */
	private void BroadcastUnRegister() {
		try {
			unregisterReceiver(mGattUpdateReceiver);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
			@Override
			public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
			}

			@Override
			public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
			}
		});
	}

	/**
	 * Builds the pages and finds views. It must run before InitAction, InitHistoryAction and the
	 * first ArrowDisplay, which assume these fields are set.
	 */
	private void InitFragment() {
		Aldi_app = (Aldi_application) getApplicationContext();
		Aldi_app.Analog_InitDate();

		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

		// ------- Viewpager ------
		List<Fragment> fragments = new Vector<Fragment>();

		// The order added fixes the page positions that every cast through mPagerAdapter.getItem
		// relies on: 0 main, 1 chart, 2 sleep, 3 history.
		fragments.add(Fragment.instantiate(this, Analog_main.class.getName()));
		fragments.add(Fragment.instantiate(this, Analog_chart.class.getName()));
		fragments.add(Fragment.instantiate(this,Analog_sleep.class.getName()));
		fragments.add(Fragment.instantiate(this,Analog_history.class.getName()));
		mPagerAdapter = new ViewPager_Adapter(getSupportFragmentManager(),fragments);

		Right_arrow = (ImageView) findViewById(R.id.wb_main_date_right);
		Left_arrow = (ImageView) findViewById(R.id.wb_main_date_left);
		CenterDate = (TextView) findViewById(R.id.wb_main_date);

		History_Date = (TextView) findViewById(R.id.wb_history_date);
		History_Right_arrow = (ImageView) findViewById(R.id.wb_history_date_right);
		History_Left_arrow = (ImageView) findViewById(R.id.wb_history_date_left);
		History_Calendar = (ImageView) findViewById(R.id.wb_history_calendar_icon);

		BatteryIcon = (TextView) findViewById(R.id.wristband_battery);
		BatteryStatus = (TextView) findViewById(R.id.wristband_charge);
		// White charge-state glyph; its text stays empty until BatteryIconShow sees a charging
		// flag.
		BatteryStatus.setTextColor(Color.rgb(255, 255, 255));
		
		// The battery views show private-use characters that need this asset font.
		Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome.otf");
		BatteryIcon.setTypeface(font);
		BatteryStatus.setTypeface(font);
		BatteryText = (TextView) findViewById(R.id.wristband_text);

		BatteryIcon.setVisibility(View.VISIBLE);
		BatteryStatus.setVisibility(View.VISIBLE);
		BatteryText.setVisibility(View.VISIBLE);

		
		// Viewpager Dot
		PageSpot_1 = (ImageView) findViewById(R.id.WB_spot_1);
		PageSpot_2 = (ImageView) findViewById(R.id.WB_spot_2);
		PageSpot_3 = (ImageView) findViewById(R.id.WB_spot_3);
		PageSpot_4 = (ImageView) findViewById(R.id.WB_spot_4);

		// Calendar
		Calendar_bar = (LinearLayout) findViewById(R.id.WB_calendar_bar);
		Calendar_history_bar = (LinearLayout) findViewById(R.id.WB_calendar_history_bar);
		Calendar_Icon = (ImageView) findViewById(R.id.wb_main_calendar_icon);

		Data_progress = (ProgressBar) findViewById(R.id.wb_main_recieve);

		// The preference defaults to true, so day/month/year is used unless the user chose
		// month/day/year.
		if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
			sdf = new SimpleDateFormat("dd/MM/yyyy");
		} else {
			sdf = new SimpleDateFormat("MM/dd/yyyy");
		}

		// ------ ViewPager -------
		ViewPager mPager = (ViewPager) findViewById(R.id.WB_viewpager);
		mPager.setAdapter(mPagerAdapter);
		// With four pages, a limit of 4 keeps every page fragment alive, so the direct calls into
		// off-screen pages still reach live fragments.
		mPager.setOffscreenPageLimit(4);

		// History hide
		Calendar_history_bar.setVisibility(View.GONE);
		
		// Gives the application object the starting day (now) before any page loads data.
		Aldi_app.Analog_SetDBTime(Data_time);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Each position marks its own dot as selected. Pages 0–2 share the main date bar,
				// and page 3 shows the history bar instead.
				if (position == 0) // Main Panel
				{
					PageSpot_1.setBackgroundResource(R.drawable.viewpager_sel);
					PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
					PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
					PageSpot_4.setBackgroundResource(R.drawable.viewpager_free);
					Calendar_bar.setVisibility(View.VISIBLE);
					Calendar_history_bar.setVisibility(View.GONE);
				} else if (position == 1) // Chart Panel
				{
					PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
					PageSpot_2.setBackgroundResource(R.drawable.viewpager_sel);
					PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
					PageSpot_4.setBackgroundResource(R.drawable.viewpager_free);
					Calendar_bar.setVisibility(View.VISIBLE);
					Calendar_history_bar.setVisibility(View.GONE);
				} else if (position == 2) // Sleep Panel
				{
					PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
					PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
					PageSpot_3.setBackgroundResource(R.drawable.viewpager_sel);
					PageSpot_4.setBackgroundResource(R.drawable.viewpager_free);
					Calendar_bar.setVisibility(View.VISIBLE);
					Calendar_history_bar.setVisibility(View.GONE);
				} else if (position == 3) // History Panel
				{
					PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
					PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
					PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
					PageSpot_4.setBackgroundResource(R.drawable.viewpager_sel);
					Calendar_bar.setVisibility(View.GONE);
					Calendar_history_bar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		// ---------- Badge ------------- //
		badge_act_goal = new String[8];
		badge_act_goal[0]=getString(R.string.Badge_Activity_Goal_stepyear);
		badge_act_goal[1]=getString(R.string.Badge_Activity_Goal_stepmonth);
		badge_act_goal[2]=getString(R.string.Badge_Activity_Goal_stepweek);
		badge_act_goal[3]=getString(R.string.Badge_Activity_Goal_weight);
		badge_act_goal[4]=getString(R.string.Badge_Activity_Goal_stepday_1);
		badge_act_goal[5]=getString(R.string.Badge_Activity_Goal_stepday_2);
		badge_act_goal[6]=getString(R.string.Badge_Activity_Goal_workout_week);	
		badge_act_goal[7]=getString(R.string.Badge_Activity_Goal_all_daily);	

		
		badge_act_desc = new String[8];
		badge_act_desc[0] = getString(R.string.Badge_Activity_Desc_stepyear);
		badge_act_desc[1] = getString(R.string.Badge_Activity_Desc_stepmonth);
		badge_act_desc[2] = getString(R.string.Badge_Activity_Desc_stepweek);
		badge_act_desc[3] = getString(R.string.Badge_Activity_Desc_weight);
		badge_act_desc[4] = getString(R.string.Badge_Activity_Desc_stepday_1);
		badge_act_desc[5] = getString(R.string.Badge_Activity_Desc_stepday_2);
		badge_act_desc[6] = getString(R.string.Badge_Activity_Desc_workout_week);
		badge_act_desc[7] = getString(R.string.Badge_Activity_Desc_all_daily);
		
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
		mpic_finish[10] = R.drawable.fbadge_10_chall;
		mpic_finish[11] = R.drawable.fbadge_5_chall;
		
	}

	
	
	/**
	 * Arrow taps let the application object step the day and take the Calendar it returns as the
	 * new day on show. ArrowDisplay then updates the label, the arrows and the pages.
	 */
	private void InitAction() {
		Right_arrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Data_time = Aldi_app.Analog_DayChange(true);
				ArrowDisplay();
			}
		});
		Left_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Data_time = Aldi_app.Analog_DayChange(false);
				ArrowDisplay();
			}
		});

		// A long press jumps back to today. Returning false leaves the event unconsumed.
		CenterDate.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Data_time = Calendar.getInstance();
				Aldi_app.Analog_SetDBTime(Data_time);
				ArrowDisplay();
				return false;
			}
		});

		Calendar_Icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on the day on show, and its maximum is now, so no future day
				// can be chosen.
				Calendar Current_time = Calendar.getInstance();
				DatePickerDialog DP = new DatePickerDialog(Analog_Fragmentactivity.this, datepicker,
						Data_time.get(Calendar.YEAR), Data_time.get(Calendar.MONTH), Data_time.get(Calendar.DAY_OF_MONTH));

				DP.getDatePicker().setMaxDate(Current_time.getTimeInMillis());
				DP.show();
			}
		});
	}

	/**
	 * The history page keeps its own date; these controls only call into that fragment, position
	 * 3.
	 */
	private void InitHistoryAction() {

		History_Right_arrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((Analog_history) mPagerAdapter.getItem(3)).Main_ArrowDate(true);
			}
		});
		History_Left_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Analog_history) mPagerAdapter.getItem(3)).Main_ArrowDate(false);
			}
		});
		History_Calendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Analog_history) mPagerAdapter.getItem(3)).Main_Calendar();
			}
		});
	}
	
	/**
	 * Called from the history fragment to show its current date in the history bar.
	 */
	public void SetHistoryTitle(String arg) {
		History_Date.setText(arg);
	}
	
	/**
	 * Redraws the date label and arrows for Data_time, then reloads the summary, chart and sleep
	 * pages. Every path that changes the day ends here.
	 */
	private void ArrowDisplay() {
		int ChkYear, ChkMonth, ChkDay;
		ChkYear = Data_time.get(Calendar.YEAR);
		ChkMonth = Data_time.get(Calendar.MONTH);
		ChkDay = Data_time.get(Calendar.DAY_OF_YEAR);

		// Refreshed here so MsgBoxHandler's today check uses the current date.
		Current_date = Calendar.getInstance();

		// Center Display
		CenterDate.setText(sdf.format(Data_time.getTime()));
		SimpleDateFormat sdf_yyyymmdd = new SimpleDateFormat("yyyy-MM-dd");
		if (Data_time.get(Calendar.YEAR) == Current_date.get(Calendar.YEAR)
				&& Data_time.get(Calendar.MONTH) == Current_date.get(Calendar.MONTH)
				&& Data_time.get(Calendar.DAY_OF_YEAR) == Current_date.get(Calendar.DAY_OF_YEAR)) {
			// Today shows the word from resources instead of the formatted date.
			CenterDate.setText(getString(R.string.Unit_Today));
		}
		
		// Hide the right arrow on "Today" unless the application allows moving forward.
		if (Data_time.get(Calendar.YEAR) == Current_date.get(Calendar.YEAR)
				&& Data_time.get(Calendar.MONTH) == Current_date.get(Calendar.MONTH)
				&& Data_time.get(Calendar.DAY_OF_YEAR) == Current_date.get(Calendar.DAY_OF_YEAR) 
				&& (!Aldi_app.Analog_TodayArrow())) {
			Right_arrow.setVisibility(View.GONE);
			Right_arrow.setEnabled(false);
		} 

		else {
			// January 1, 2012 is the earliest day: the left arrow is hidden and disabled. The
			// right arrow is left as it was, so one tap back from today can leave it hidden.
			if ((ChkYear == 2012) && (ChkMonth == Calendar.JANUARY) && (ChkDay == 1)) {
				Left_arrow.setVisibility(View.GONE);
				Left_arrow.setEnabled(false);
			} else {
				// Any other day shows and enables both arrows.
				Left_arrow.setEnabled(true);
				Right_arrow.setEnabled(true);
				Left_arrow.setVisibility(View.VISIBLE);
				Right_arrow.setVisibility(View.VISIBLE);
			}
		}
		// The application object must load the day's data before the pages reload, because they
		// read from it.
		Aldi_app.Analog_LoadDailyData();
		((Analog_main) mPagerAdapter.getItem(0)).DataReload(true);
		((Analog_chart) mPagerAdapter.getItem(1)).DataReload();
		((Analog_sleep) mPagerAdapter.getItem(2)).DataReload();
	}

	DatePickerDialog.OnDateSetListener datepicker = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Changes only year, month and day, so Data_time keeps its time-of-day fields. The day
			// is passed to the application object before ArrowDisplay reloads the pages.
			Data_time.set(year, monthOfYear, dayOfMonth);
			Aldi_app.Analog_SetDBTime(Data_time);
			ArrowDisplay();
		}
	};
	
	// -----------------------------------------------
	// ---------Handler business-----------------------
	// -----------------------------------------------
	Handler MsgBoxHandler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			// Set information in TextViews
			case 0:
				// Same today test as ArrowDisplay's right-arrow hide. Live values go to the
				// summary and chart pages only while today is on show, so a past day's page is not
				// overwritten.
				if (Data_time.get(Calendar.YEAR) == Current_date.get(Calendar.YEAR)
						&& Data_time.get(Calendar.MONTH) == Current_date.get(Calendar.MONTH)
						&& Data_time.get(Calendar.DAY_OF_YEAR) == Current_date.get(Calendar.DAY_OF_YEAR) 
						&& (!Aldi_app.Analog_TodayArrow())) {
					int Current_Step = message.getData().getInt("Current_Step");
					int Current_Distance = message.getData().getInt("Current_Distance");
					int Current_Calories = message.getData().getInt("Current_Calories");
					int Current_Active = message.getData().getInt("Current_Active");
					
					 ((Analog_main) mPagerAdapter.getItem(0)).SetDirectData(Current_Step, Current_Calories, (double) Current_Distance);
					 ((Analog_chart) mPagerAdapter.getItem(1)).SetDirectData(Current_Step, Current_Calories, (double) Current_Distance,Current_Active);
				}
				// A live reading also hides the spinner, even when the day on show is not today.
				Data_progress.setVisibility(View.GONE);
				break;
			
			case 1: // All data received
				Data_progress.setVisibility(View.GONE);
				break;

			case 2: // Receiving
				Data_progress.setVisibility(View.VISIBLE);
				break;
				
			default:
				break;
			}
			super.handleMessage(message);
		}
	};
	
	// ---------------------------------------
	// ###### Button Business ###############
	// ---------------------------------------
	private void SetConnectionIcon(boolean status) {
		if (status == false) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Disconnected: the icon is dimmed to alpha 20 of 255, the spinner is hidden
					// and all three battery texts are cleared.
					ConnectIcon.setImageResource(R.drawable.null_image);

					ConnectIcon.setImageAlpha(20);
					Data_progress.setVisibility(View.GONE);
					BatteryStatus.setText("");
					BatteryIcon.setText("");
					BatteryText.setText("");
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Connected: full alpha. The battery texts are not restored here; they return
					// on the next BatteryIconShow.
					ConnectIcon.setImageResource(R.drawable.scale_connect);
					ConnectIcon.setImageAlpha(255);
				}
			});
		}
	}

	private void InitActionBar() {
		// Replaces the default title with the custom title-bar layout, which must be set before
		// its views can be found below.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_connect);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);

		Drawable d = getResources().getDrawable(R.drawable.title_bg);
		getActionBar().setBackgroundDrawable(d);

		TextView title = (TextView) findViewById(R.id.titlebar_msg);
		title.setText(getString(R.string.title_bar_analog_normal));

		// ConnectIcon is only assigned here, so this must run before any SetConnectionIcon call.
		ConnectIcon = (ImageView) findViewById(R.id.titlebar_connect_icon);

		RelativeLayout Back = (RelativeLayout) findViewById(R.id.titlebar_back_layout);

		Back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The title-bar back button goes through onBackPressed so the receiver is
				// unregistered.
				onBackPressed();
			}
		});
	}

	/**
	 * Compares each badge count from the application object with the count last stored in Prefs.
	 * When the new count is higher, it queues a notification dialog and stores the new count.
	 * Counts are computed from the last clear time (0 when never cleared).
	 */
	private void CheckingBadgeStatus() {
		long Last_clear = Prefs.getLong("Bage_For_Last_Clear_Time", 0);
		Aldi_app.GetAllDailyDataForBadge(Last_clear);
		
		// Example: stored count 2, new count 3 shows dialog 1 once and stores 3. A later call with
		// 3 again shows nothing.
		if (Aldi_app.getBadge_count_day_2() > Prefs.getInt("Badge_Activity_Step_Daily_10k_times", 0)) {
			// The Handler binds to the calling thread's looper (the main thread, since this runs
			// from the receiver), so the dialog is built after the current broadcast finishes. The
			// count is therefore written before the dialog appears.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					dialog_1 = new Dialog(Analog_Fragmentactivity.this);
					dialog_1.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog_1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

					dialog_1.setContentView(R.layout.z_component_dialog_notification);
					
					((ImageView)dialog_1.findViewById(R.id.badge_noti_icon)).setImageResource(mpic_finish[5]);
					((TextView)dialog_1.findViewById(R.id.badge_noti_msg)).setText(badge_act_goal[5] + " " + badge_act_desc[5]);
					((TextView)dialog_1.findViewById(R.id.badge_noti_ok)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog_1.dismiss();
						}
					});
					dialog_1.setCancelable(true);
					// The dialog is shown only when both badge privacy settings are on. The count
					// below is stored either way, so a badge earned while notifications are off is
					// never shown later.
					if ((Prefs.getBoolean("Setting_Privacy_PP_Badge", false)) && (Prefs.getBoolean("Setting_Privacy_Noti_Badge", false))) {
						dialog_1.show();
					}
				}				
			});
			Prefs.edit().putInt("Badge_Activity_Step_Daily_10k_times", Aldi_app.getBadge_count_day_2()).commit();
		}
		
		if (Aldi_app.getBadge_count_day_1() > Prefs.getInt("Badge_Activity_Step_Daily_20k_times", 0)) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					dialog_2 = new Dialog(Analog_Fragmentactivity.this);
					dialog_2.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog_2.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

					dialog_2.setContentView(R.layout.z_component_dialog_notification);
					
					((ImageView)dialog_2.findViewById(R.id.badge_noti_icon)).setImageResource(mpic_finish[4]);
					((TextView)dialog_2.findViewById(R.id.badge_noti_msg)).setText(badge_act_goal[4] + " " + badge_act_desc[4]);
					
					((TextView)dialog_2.findViewById(R.id.badge_noti_ok)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog_2.dismiss();
						}
					});
					dialog_2.setCancelable(true);
					if ((Prefs.getBoolean("Setting_Privacy_PP_Badge", false)) && (Prefs.getBoolean("Setting_Privacy_Noti_Badge", false))) {
						dialog_2.show();
					}
				}				
			});
			Prefs.edit().putInt("Badge_Activity_Step_Daily_20k_times", Aldi_app.getBadge_count_day_1()).commit();
		}
		
		if (Aldi_app.getBadge_count_week() > Prefs.getInt("Badge_Activity_Step_Week_3x10K_times", 0)) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					dialog_3 = new Dialog(Analog_Fragmentactivity.this);
					dialog_3.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog_3.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

					dialog_3.setContentView(R.layout.z_component_dialog_notification);
					
					((ImageView)dialog_3.findViewById(R.id.badge_noti_icon)).setImageResource(mpic_finish[2]);
					((TextView)dialog_3.findViewById(R.id.badge_noti_msg)).setText(badge_act_goal[2] + " " + badge_act_desc[2]);
					
					((TextView)dialog_3.findViewById(R.id.badge_noti_ok)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog_3.dismiss();
						}
					});
					dialog_3.setCancelable(true);
					if ((Prefs.getBoolean("Setting_Privacy_PP_Badge", false)) && (Prefs.getBoolean("Setting_Privacy_Noti_Badge", false))) {
						dialog_3.show();
					}
				}				
			});
			Prefs.edit().putInt("Badge_Activity_Step_Week_3x10K_times", Aldi_app.getBadge_count_week()).commit();
		}
		
		if (Aldi_app.getBadge_count_month() > Prefs.getInt("Badge_Activity_Step_Month_300k_times", 0)) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					dialog_4 = new Dialog(Analog_Fragmentactivity.this);
					dialog_4.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog_4.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

					dialog_4.setContentView(R.layout.z_component_dialog_notification);
					
					((ImageView)dialog_4.findViewById(R.id.badge_noti_icon)).setImageResource(mpic_finish[1]);
					((TextView)dialog_4.findViewById(R.id.badge_noti_msg)).setText(badge_act_goal[1] + " " + badge_act_desc[1]);
					
					((TextView)dialog_4.findViewById(R.id.badge_noti_ok)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog_4.dismiss();
						}
					});
					dialog_4.setCancelable(true);
					if ((Prefs.getBoolean("Setting_Privacy_PP_Badge", false)) && (Prefs.getBoolean("Setting_Privacy_Noti_Badge", false))) {
						dialog_4.show();
					}
				}				
			});
			Prefs.edit().putInt("Badge_Activity_Step_Month_300k_times", Aldi_app.getBadge_count_month()).commit();
		}
		
		if (Aldi_app.getBadge_count_year() > Prefs.getInt("Badge_Activity_Step_Year_3Mil_times", 0)) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					dialog_5 = new Dialog(Analog_Fragmentactivity.this);
					dialog_5.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog_5.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

					dialog_5.setContentView(R.layout.z_component_dialog_notification);
					
					((ImageView)dialog_5.findViewById(R.id.badge_noti_icon)).setImageResource(mpic_finish[0]);
					((TextView)dialog_5.findViewById(R.id.badge_noti_msg)).setText(badge_act_goal[0] + " " + badge_act_desc[0]);
					
					((TextView)dialog_5.findViewById(R.id.badge_noti_ok)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog_5.dismiss();
						}
					});
					dialog_5.setCancelable(true);
					if ((Prefs.getBoolean("Setting_Privacy_PP_Badge", false)) && (Prefs.getBoolean("Setting_Privacy_Noti_Badge", false))) {
						dialog_5.show();
					}
				}				
			});
			Prefs.edit().putInt("Badge_Activity_Step_Year_3Mil_times", Aldi_app.getBadge_count_year()).commit();
		} 
		
		if (Aldi_app.getBadge_count_all_goal() > Prefs.getInt("Badge_Activity_Reached_all_daily_Goal_times", 0)) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					dialog_6 = new Dialog(Analog_Fragmentactivity.this);
					dialog_6.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog_6.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

					dialog_6.setContentView(R.layout.z_component_dialog_notification);
					
					((ImageView)dialog_6.findViewById(R.id.badge_noti_icon)).setImageResource(mpic_finish[7]);
					((TextView)dialog_6.findViewById(R.id.badge_noti_msg)).setText(badge_act_goal[7] + " " + badge_act_desc[7]);
					
					((TextView)dialog_6.findViewById(R.id.badge_noti_ok)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog_6.dismiss();
						}
					});
					dialog_6.setCancelable(true);
					if ((Prefs.getBoolean("Setting_Privacy_PP_Badge", false)) && (Prefs.getBoolean("Setting_Privacy_Noti_Badge", false))) {
						dialog_6.show();
					}
				}				
			});
			Prefs.edit().putInt("Badge_Activity_Reached_all_daily_Goal_times", Aldi_app.getBadge_count_all_goal()).commit();
		} 
		
	}
	
	/**
	 * Draws the battery readout. A level of -1 or lower clears it; otherwise the icon, colour and
	 * percentage follow the level, and a set low bit in charging replaces them with the full icon
	 * in green, the charge glyph and no percentage.
	 */
	private void BatteryIconShow(int level, int charging) {
			Log.d("DebugMessage", "Check Battery Level : " + level + "  "+charging);
	  		
	  		if (level>-1) {
	  			int y1;
		  		
		  		//  \uf240 : full
		  		//  \uf241 : 75%
		  		//  \uf242 : 50%
		  		//  \uf243 : 25%
		  		//  \uf244 : empty
		  		BatteryText.setVisibility(View.VISIBLE);
		  		BatteryIcon.setVisibility(View.VISIBLE);
		  		// Example: 85 gives the full glyph, 65 the 75% glyph, 45 the 50% glyph, 25 the 25%
		  		// glyph and 10 the empty glyph.
		  		if (level>=80) {
		  			BatteryIcon.setText("\uf240");		  			
		  		}
		  		else if (level>=60) {
		  			BatteryIcon.setText("\uf241");		  			
		  		}
		  		else if (level>=40) {
		  			BatteryIcon.setText("\uf242");		  			
		  		}
		  		else if (level>=20) {
		  			BatteryIcon.setText("\uf243");		  			
		  		}
		  		else {
		  			BatteryIcon.setText("\uf244");		  			
		  		}
		  		// The colour moves from green through yellow to red. At 75, y1 = 204 − (25 × 204 /
		  		// 50) = 102, giving rgb(102, 204, 0). At 100 it is rgb(0, 204, 0). At 50, y1 =
		  		// 204, giving yellow rgb(204, 204, 0).
		  		if (level>50)
		  		{			  			
		  			y1 = 204-((level-50)*204/50);
		  			BatteryIcon.setTextColor(Color.rgb(y1, 204, 0));
		  		} 
		  		else 
		  		{
		  			// Below or at 50 the green part falls. At 30, y1 = 6120 / 50 = 122 after
		  			// integer division, giving rgb(204, 122, 0). At 0 it is pure rgb(204, 0, 0).
		  			y1 = level*204/50;
		  			BatteryIcon.setTextColor(Color.rgb(204, y1, 0));
		  		}
		  		BatteryText.setText(level + "%");
		  		// An unknown charge state of -1 clears the icon and status but leaves the
		  		// percentage text set above.
		  		if (charging==-1)
	  			{
	  				BatteryStatus.setText("");  		  			
	  		  		BatteryIcon.setText("");
	  			}
		  		else if ((charging & 3) == 3) // charging | full
		  		{
		  			BatteryStatus.setText("\uf0e7");
		  			BatteryIcon.setText("\uf240");
		  			BatteryIcon.setTextColor(Color.rgb(0, 204, 0));
		  			BatteryText.setText("");
		  		} 
		  		else if ((charging & 1) == 1) // charging 
		  		{
		  			BatteryStatus.setText("\uf0e7");
		  			BatteryIcon.setText("\uf240");
		  			BatteryIcon.setTextColor(Color.rgb(0, 204, 0));
		  			BatteryText.setText("");
		  		} 
		  		else
		  		{
		  			BatteryStatus.setText("");
		  		}
	  			
	  		} else {	  			
  				// Unknown level: all three battery texts are cleared.
  				BatteryIcon.setText("");
  				BatteryStatus.setText("");  	
  				BatteryText.setText("");		  					  			
  			}
			
	}
	
	/**
	 * The actions the receiver handles. Any other action reaching it matches no branch and is
	 * ignored.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("Analog_Immediate_Data_Current");
		intentFilter.addAction("com.crane.analog.watch.data.ready");
		intentFilter.addAction("com.crane.analog.connection.status");
		intentFilter.addAction("com.crane.analog.watch.data.receiving");
		intentFilter.addAction("Analog_Connected_Update");
		intentFilter.addAction("com.crane.analog.watch.battery.level");
		
		return intentFilter;
	}

	/**
	 * Uses the same date-format rule as the date bar but reads Prefs on each call, so it reflects
	 * a setting changed after onCreate.
	 */
	public String getPrintingDate() {
		SimpleDateFormat sdf;
		if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
			sdf = new SimpleDateFormat("dd/MM/yyyy");
		
		} else {
			sdf = new SimpleDateFormat("MM/dd/yyyy");
		}
		return sdf.format(Data_time.getTime());
	}
	
	// ---- Social Share --------
	public void Share(int sharevia,String Capture_Name) {
		String server_url;
		String REQUEST_URL;
		
		switch (sharevia) {

		case 0:  // Facebook
			
			server_url = "https://www.sharing-portal.example/sharing/index.php?photoID=" + Capture_Name + "&des=Fitness+Hub+Sharing";			
			REQUEST_URL = server_url;
		
			// When the Facebook app can present its share dialog, the helper tracks the pending
			// call, and its result comes back through onActivityResult. Otherwise the web share
			// page opens in a browser.
			if (FacebookDialog.canPresentShareDialog(getApplicationContext(),
					FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {				
				FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(Analog_Fragmentactivity.this)
				.setName("Fitness Hub sharing")
				.setCaption("sharing-portal.example")
				.setDescription(getString(R.string.title_bar_analog_normal))
				.setLink(REQUEST_URL)
				.build();
				uiHelper.trackPendingDialogCall(shareDialog.present());
			} else {
				
				String fb_link_url = "https://www.facebook.com/sharer/sharer.php?u=" + REQUEST_URL;
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse(fb_link_url));
				startActivity(intent);				
			}
			
			break;
			
		case 1:  //TWITTER
			
			server_url = "https://www.sharing-portal.example/sharing/index.php?photoID=" + Capture_Name+"&des="+"+" + "Analogue+Watch";
			
			REQUEST_URL = server_url;
			
			// The link's & is encoded as %26 so its second query parameter stays inside the tweet
			// text instead of becoming a separate parameter of the tweet URL.
			final String url = "https://twitter.com/intent/tweet?text=Fitness%20Hub%20sharing%0A%0A%0A" + REQUEST_URL.replace("&","%26");
							
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
			break;

			
			
		case 2:	 // G+
	        
	        Intent shareIntent = new PlusShare.Builder(this)
	                .setType("text/plain")
	                .setText(getString(R.string.title_bar_analog_normal))
	                .setContentUrl(Uri.parse("https://www.sharing-portal.example/sharing/index.php?photoID="
	        				+ Capture_Name  + "&des=Analogue+Watch"))
	                .getIntent();
	        // Request code 0; the result arrives in onActivityResult, which only forwards it to
	        // the Facebook helper.
	        startActivityForResult(shareIntent, 0);			
			break;
		}
	}	
	
}
