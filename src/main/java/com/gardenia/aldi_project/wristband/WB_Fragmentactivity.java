package com.gardenia.aldi_project.wristband;

import android.app.ActionBar;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.ulity.ViewPager_Adapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * Host of the wristband pages: today (WB_main), the 24-hour chart (WB_chart), sleep (WB_sleep)
 * and the week/month/year history (WB_history). The date bar picks the day the first three show;
 * the history bar pages WB_history. "WB_Immediate_Data" from the application refreshes the pages.
 * The History menu item opens the heart-rate workouts (WB_HR_history).
 */
public class WB_Fragmentactivity extends FragmentActivity {

	private SharedPreferences Prefs;
	private Aldi_application Aldi_app;
	private Calendar Data_time = Calendar.getInstance();

	private ViewPager_Adapter mPagerAdapter;
	private TextView CenterDate;
	private TextView History_Date;
	private LinearLayout Calendar_bar;
	private LinearLayout Calendar_history_bar;
	private ProgressBar Data_progress;
	private ImageView ConnectIcon;
	private ImageView[] PageSpot = new ImageView[4];

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String Deliver = intent.getStringExtra("Broadcast_Sending");
			if (Deliver == null)
				return;
			if (Deliver.equals("Data_Finished")) {
				Data_progress.setVisibility(View.GONE);
				DataReload();
			} else if (Deliver.equals("Data_Reading")) {
				Data_progress.setVisibility(View.VISIBLE);
			} else if (Deliver.equals("Device_Connected") || Deliver.equals("Device_Disconnected")) {
				SetConnectionIcon(Aldi_app.WB_ConnectionStatus());
			} else if (Deliver.equals("Current_Data") && Aldi_app.isToday()) {
				((WB_main) mPagerAdapter.getItem(0)).SetDirectData(intent.getIntExtra("Current_Step", 0),
						intent.getIntExtra("Current_Calories", 0), intent.getDoubleExtra("Current_Distance", 0));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_viewpager);
		Aldi_app = (Aldi_application) getApplicationContext();
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

		Aldi_app.SetDBTime(Data_time);
		Aldi_app.LoadDailyData();

		InitActionBar();
		InitFragment();
		registerReceiver(mGattUpdateReceiver, new IntentFilter("WB_Immediate_Data"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_hrm_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getOrder() == 1)
			startActivity(new Intent(this, WB_HR_history.class));
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Aldi_app.WB_ConnectDevice();
		SetConnectionIcon(Aldi_app.WB_ConnectionStatus());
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
		ActionBar bar = getActionBar();
		if (bar == null)
			return;
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.custom_titlebar_connect);
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bg));
		((TextView) findViewById(R.id.titlebar_msg)).setText(getString(R.string.title_bar_wristband_normal));
		ConnectIcon = (ImageView) findViewById(R.id.titlebar_connect_icon);
		((RelativeLayout) findViewById(R.id.titlebar_back_layout)).setOnClickListener(v -> onBackPressed());
	}

	private void InitFragment() {
		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(this, WB_main.class.getName()));
		fragments.add(Fragment.instantiate(this, WB_chart.class.getName()));
		fragments.add(Fragment.instantiate(this, WB_sleep.class.getName()));
		fragments.add(Fragment.instantiate(this, WB_history.class.getName()));
		mPagerAdapter = new ViewPager_Adapter(getSupportFragmentManager(), fragments);

		CenterDate = (TextView) findViewById(R.id.wb_main_date);
		History_Date = (TextView) findViewById(R.id.wb_history_date);
		Calendar_bar = (LinearLayout) findViewById(R.id.WB_calendar_bar);
		Calendar_history_bar = (LinearLayout) findViewById(R.id.WB_calendar_history_bar);
		Data_progress = (ProgressBar) findViewById(R.id.wb_main_recieve);
		PageSpot[0] = (ImageView) findViewById(R.id.WB_spot_1);
		PageSpot[1] = (ImageView) findViewById(R.id.WB_spot_2);
		PageSpot[2] = (ImageView) findViewById(R.id.WB_spot_3);
		PageSpot[3] = (ImageView) findViewById(R.id.WB_spot_4);

		findViewById(R.id.wb_main_date_left).setOnClickListener(v -> ChangeDay(-1));
		findViewById(R.id.wb_main_date_right).setOnClickListener(v -> ChangeDay(1));
		findViewById(R.id.wb_main_calendar_icon).setOnClickListener(v -> new DatePickerDialog(this, (DatePicker view, int y, int m, int d) -> {
			Data_time.set(y, m, d);
			ChangeDay(0);
		}, Data_time.get(Calendar.YEAR), Data_time.get(Calendar.MONTH), Data_time.get(Calendar.DAY_OF_MONTH)).show());
		findViewById(R.id.wb_history_date_left).setOnClickListener(v -> ((WB_history) mPagerAdapter.getItem(3)).Main_ArrowDate(true));
		findViewById(R.id.wb_history_date_right).setOnClickListener(v -> ((WB_history) mPagerAdapter.getItem(3)).Main_ArrowDate(false));
		findViewById(R.id.wb_history_calendar_icon).setOnClickListener(v -> ((WB_history) mPagerAdapter.getItem(3)).Main_Calendar());

		ViewPager mPager = (ViewPager) findViewById(R.id.WB_viewpager);
		mPager.setAdapter(mPagerAdapter);
		mPager.setOffscreenPageLimit(4);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				ShowPage(page);
			}
		});
		ShowPage(0);
		ShowDate();
	}

	private void ShowPage(int page) {
		for (int i = 0; i < PageSpot.length; i++)
			PageSpot[i].setBackgroundResource(i == page ? R.drawable.viewpager_sel : R.drawable.viewpager_free);
		Calendar_bar.setVisibility(page == 3 ? View.GONE : View.VISIBLE);
		Calendar_history_bar.setVisibility(page == 3 ? View.VISIBLE : View.GONE);
	}

	/** Moves the shown day; no day after today. */
	private void ChangeDay(int days) {
		Data_time.add(Calendar.DAY_OF_YEAR, days);
		if (Data_time.after(Calendar.getInstance()))
			Data_time = Calendar.getInstance();
		Aldi_app.SetDBTime(Data_time);
		ShowDate();
		DataReload();
	}

	private void ShowDate() {
		CenterDate.setText(getPrintingDate());
	}

	private void DataReload() {
		Aldi_app.LoadDailyData();
		try {
			((WB_main) mPagerAdapter.getItem(0)).DataReload(false);
			((WB_chart) mPagerAdapter.getItem(1)).DataReload();
			((WB_sleep) mPagerAdapter.getItem(2)).DataReload();
			((WB_history) mPagerAdapter.getItem(3)).RefreshData();
		} catch (Exception e) {
		}
	}

	private void SetConnectionIcon(boolean status) {
		if (ConnectIcon == null)
			return;
		ConnectIcon.setImageResource(status ? R.drawable.scale_connect : R.drawable.null_image);
		ConnectIcon.setImageAlpha(status ? 255 : 20);
	}

	public void SetHistoryTitle(String arg) {
		History_Date.setText(arg);
	}

	public String getPrintingDate() {
		SimpleDateFormat sdf = new SimpleDateFormat(Prefs.getBoolean("Setting_User_is_DDMMYY", true) ? "dd/MM/yyyy" : "MM/dd/yyyy");
		return sdf.format(Data_time.getTime());
	}

	/** Opens the share link of today's result (made by WB_main) on the chosen site. */
	public void Share(int sharevia, String Capture_Name) {
		String link = "https://www.sharing-portal.example/sharing/index.php?photoID=" + Capture_Name + "&des=Wristband";
		String url;
		if (sharevia == 0)
			url = "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(link);
		else if (sharevia == 1)
			url = "https://twitter.com/intent/tweet?text=" + Uri.encode(getString(R.string.title_bar_wristband_normal) + " " + link);
		else
			url = link;
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
