package com.gardenia.aldi_project.watch20;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.ulity.ViewPager_Adapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * GPS20 watch day view: hosts the main, 24-hour chart, sleep and history pages, moves the selected
 * day, shows the watch's connection and reloads the pages when the watch's data arrive.
 */
public class GPS20_Fragmentactivity extends FragmentActivity {

	private static final String TAG = "GPS20_Fragmentactivity";

	private SharedPreferences Prefs;
	private Aldi_application Aldi_app;
	private Calendar Data_time = Calendar.getInstance();

	private ViewPager_Adapter mPagerAdapter;
	private TextView CenterDate;
	private TextView HistoryTitle;
	private LinearLayout Calendar_bar;
	private LinearLayout Calendar_history_bar;
	private ProgressBar Data_progress;
	private ImageView ConnectIcon;

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("GPS_Connected".equals(action)) {
				String message = intent.getStringExtra("Broadcast_Sending");
				Log.d(TAG, "GPS_Connected : " + message);
				if ("Device_Connected".equals(message)) {
					SetConnectionIcon(true);
				} else if ("Device_DisConnected".equals(message)) {
					SetConnectionIcon(false);
					Data_progress.setVisibility(View.GONE);
				} else if ("Device_Get_Data".equals(message)) {
					Data_progress.setVisibility(View.VISIBLE);
				} else if ("Device_Get_Data_Finished".equals(message)) {
					Data_progress.setVisibility(View.GONE);
					ReloadPages();
				}
			} else if ("com.raltalix.status.update.crane".equals(action) && Aldi_app.GPS20_isToday()) {
				int step = intent.getIntExtra("Current_Step", 0);
				int distance = intent.getIntExtra("Current_Distance", 0);
				int calories = intent.getIntExtra("Current_Calories", 0);
				int active = intent.getIntExtra("Current_Active", 0);
				int heartRate = intent.getIntExtra("Current_HeartRate", 0);
				((GPS20_main) mPagerAdapter.getItem(0)).SetDirectData(step, calories, distance);
				((GPS20_chart) mPagerAdapter.getItem(1)).SetDirectData(step, calories, distance, active, heartRate);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gps20_viewpager);
		Aldi_app = (Aldi_application) getApplicationContext();
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		Aldi_app.GPS20_InitDate();
		Aldi_app.GPS20_LoadDailyData();

		InitActionBar();
		InitFragment();
		ContextCompat.registerReceiver(this, mGattUpdateReceiver, makeGattUpdateIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);

		SetConnectionIcon(Prefs.getBoolean("GPS20_ConnectionStatus", false));
		if (!Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
			Aldi_app.GPS20_ConnectingDevice();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(mGattUpdateReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	private void InitActionBar() {
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.custom_titlebar_connect_gps);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bg));
		((TextView) findViewById(R.id.titlebar_msg)).setText(getString(R.string.title_bar_gps19016_normal));
		ConnectIcon = (ImageView) findViewById(R.id.titlebar_connect_icon);
		// the info icon opens the watch's workout list
		findViewById(R.id.titlebar_connect_icon_info).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(GPS20_Fragmentactivity.this, GPS20_workout.class));
			}
		});
		((RelativeLayout) findViewById(R.id.titlebar_back_layout)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void InitFragment() {
		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(this, GPS20_main.class.getName()));
		fragments.add(Fragment.instantiate(this, GPS20_chart.class.getName()));
		fragments.add(Fragment.instantiate(this, GPS20_sleep.class.getName()));
		fragments.add(Fragment.instantiate(this, GPS20_history.class.getName()));
		mPagerAdapter = new ViewPager_Adapter(getSupportFragmentManager(), fragments);

		CenterDate = (TextView) findViewById(R.id.gps20_date);
		HistoryTitle = (TextView) findViewById(R.id.gps20_history_date);
		Calendar_bar = (LinearLayout) findViewById(R.id.gps20_calendar_bar);
		Calendar_history_bar = (LinearLayout) findViewById(R.id.gps20_calendar_history_bar);
		Data_progress = (ProgressBar) findViewById(R.id.gps20_recieve);
		Data_progress.setVisibility(View.GONE);
		Calendar_history_bar.setVisibility(View.GONE);

		findViewById(R.id.gps20_date_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ChangeDay(-1);
			}
		});
		findViewById(R.id.gps20_date_right).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!Aldi_app.GPS20_isToday()) ChangeDay(1);
			}
		});
		findViewById(R.id.gps20_history_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((GPS20_history) mPagerAdapter.getItem(3)).Main_ArrowDate(false);
			}
		});
		findViewById(R.id.gps20_history_right).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((GPS20_history) mPagerAdapter.getItem(3)).Main_ArrowDate(true);
			}
		});
		CenterDate.setText(getPrintingDate());

		ViewPager mPager = (ViewPager) findViewById(R.id.gps20_viewpager);
		mPager.setAdapter(mPagerAdapter);
		mPager.setOffscreenPageLimit(4);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				Calendar_bar.setVisibility(page == 3 ? View.GONE : View.VISIBLE);
				Calendar_history_bar.setVisibility(page == 3 ? View.VISIBLE : View.GONE);
			}
		});
	}

	private void ChangeDay(int days) {
		Data_time.add(Calendar.DAY_OF_YEAR, days);
		Aldi_app.GPS20_SetDBTime(Data_time);
		Aldi_app.GPS20_LoadDailyData();
		CenterDate.setText(getPrintingDate());
		ReloadPages();
	}

	private void ReloadPages() {
		Aldi_app.GPS20_LoadDailyData();
		((GPS20_main) mPagerAdapter.getItem(0)).DataReload(true);
		((GPS20_chart) mPagerAdapter.getItem(1)).DataReload();
		((GPS20_sleep) mPagerAdapter.getItem(2)).DataReload();
		((GPS20_history) mPagerAdapter.getItem(3)).RefreshData();
	}

	private void SetConnectionIcon(boolean status) {
		ConnectIcon.setImageResource(status ? R.drawable.scale_connect : R.drawable.null_image);
		ConnectIcon.setImageAlpha(status ? 255 : 20);
	}

	private static IntentFilter makeGattUpdateIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("GPS_Connected");
		intentFilter.addAction("com.raltalix.status.update.crane");
		return intentFilter;
	}

	public String getPrintingDate() {
		SimpleDateFormat sdf = new SimpleDateFormat(Prefs.getBoolean("Setting_User_is_DDMMYY", true) ? "dd/MM/yyyy" : "MM/dd/yyyy");
		return sdf.format(Data_time.getTime());
	}

	public void SetHistoryTitle(String title) {
		HistoryTitle.setText(title);
	}

	// ---- Social Share: 0 Facebook, 1 Twitter (array Share_Type) ----
	public void Share(int sharevia, String Capture_Name) {
		String link = "https://www.share-portal.example/sharing/index.php?photoID=" + Capture_Name;
		String url = sharevia == 0 ? "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(link)
				: "https://twitter.com/intent/tweet?text=" + Uri.encode(getString(R.string.title_bar_gps19016_normal) + "\n" + link);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
