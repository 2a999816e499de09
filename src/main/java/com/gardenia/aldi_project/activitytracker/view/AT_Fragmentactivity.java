package com.gardenia.aldi_project.activitytracker.view;

import android.app.ActionBar;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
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
import com.gardenia.aldi_project.activitytracker.service.KCTBluetoothService;
import com.gardenia.aldi_project.activitytracker.view.model.ActivityData;
import com.gardenia.aldi_project.activitytracker.view.model.HeartRateData;
import com.gardenia.aldi_project.activitytracker.view.model.SleepData;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.database.ActivityDatabaseHandler;
import com.gardenia.aldi_project.rx.bus.RxBus;
import com.gardenia.aldi_project.ulity.ViewPager_Adapter;
import com.valbelia.bluetooth.KCTBluetoothManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Host of the activity tracker pages: today (AT_main), the hourly chart (AT_chart), the night
 * (AT_sleep) and the week/month/year history (AT_history). The date bar picks the day the first
 * three show, read from ActivityDatabaseHandler; the history bar pages AT_history and opens the
 * workout list (AT_HR_history). A finished sync ("WB_Immediate_Data" Data_Finished) reloads the
 * pages; the tracker's live steps (RxBus ATRealTimePedometer) update today's page.
 */
public class AT_Fragmentactivity extends FragmentActivity {

	private SharedPreferences Prefs;
	private Calendar Data_time = Calendar.getInstance();

	private ViewPager_Adapter mPagerAdapter;
	private TextView CenterDate;
	private TextView History_Date;
	private LinearLayout Calendar_bar;
	private LinearLayout Calendar_history_bar;
	private ProgressBar Data_progress;
	private ImageView ConnectIcon;
	private ImageView[] PageSpot = new ImageView[4];
	private CompositeDisposable busSubscription = new CompositeDisposable();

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
				SetConnectionIcon(Deliver.equals("Device_Connected"));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_viewpager);
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

		InitActionBar();
		InitFragment();
		registerReceiver(mGattUpdateReceiver, new IntentFilter("WB_Immediate_Data"));
		busSubscription.add(RxBus.getInstance().toObservable()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(o -> {
					if (o instanceof RxBus.ATRealTimePedometer && isToday()) {
						RxBus.ATRealTimePedometer now = (RxBus.ATRealTimePedometer) o;
						((AT_main) mPagerAdapter.getItem(0)).SetDirectData(now.getSteps(), (int) now.getCalories(), now.getDistance());
						((AT_chart) mPagerAdapter.getItem(1)).SetDirectData(now.getSteps(), (int) now.getCalories(), now.getDistance());
					}
				}));
	}

	@Override
	protected void onResume() {
		super.onResume();
		SetConnectionIcon(KCTBluetoothManager.getInstance().getConnectState() == KCTBluetoothManager.STATE_CONNECTED);
		KCTBluetoothService service = Aldi_application.getKCTService();
		if (service != null)
			service.syncBracelet();
	}

	@Override
	protected void onDestroy() {
		busSubscription.clear();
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
		fragments.add(Fragment.instantiate(this, AT_main.class.getName()));
		fragments.add(Fragment.instantiate(this, AT_chart.class.getName()));
		fragments.add(Fragment.instantiate(this, AT_sleep.class.getName()));
		fragments.add(Fragment.instantiate(this, AT_history.class.getName()));
		mPagerAdapter = new ViewPager_Adapter(getSupportFragmentManager(), fragments);

		CenterDate = (TextView) findViewById(R.id.at_main_date);
		History_Date = (TextView) findViewById(R.id.at_history_date);
		Calendar_bar = (LinearLayout) findViewById(R.id.AT_calendar_bar);
		Calendar_history_bar = (LinearLayout) findViewById(R.id.AT_calendar_history_bar);
		Data_progress = (ProgressBar) findViewById(R.id.at_main_recieve);
		PageSpot[0] = (ImageView) findViewById(R.id.AT_spot_1);
		PageSpot[1] = (ImageView) findViewById(R.id.AT_spot_2);
		PageSpot[2] = (ImageView) findViewById(R.id.AT_spot_3);
		PageSpot[3] = (ImageView) findViewById(R.id.AT_spot_4);

		findViewById(R.id.at_main_date_left).setOnClickListener(v -> ChangeDay(-1));
		findViewById(R.id.at_main_date_right).setOnClickListener(v -> ChangeDay(1));
		findViewById(R.id.at_main_calendar_icon).setOnClickListener(v -> new DatePickerDialog(this, (DatePicker view, int y, int m, int d) -> {
			Data_time.set(y, m, d);
			ChangeDay(0);
		}, Data_time.get(Calendar.YEAR), Data_time.get(Calendar.MONTH), Data_time.get(Calendar.DAY_OF_MONTH)).show());
		findViewById(R.id.at_history_date_left).setOnClickListener(v -> ((AT_history) mPagerAdapter.getItem(3)).Main_ArrowDate(false));
		findViewById(R.id.at_history_date_right).setOnClickListener(v -> ((AT_history) mPagerAdapter.getItem(3)).Main_ArrowDate(true));
		findViewById(R.id.at_history_calendar_icon).setOnClickListener(v -> ((AT_history) mPagerAdapter.getItem(3)).Main_Calendar());
		findViewById(R.id.at_workout_button).setOnClickListener(v -> startActivity(new Intent(this, AT_HR_history.class)));

		ViewPager mPager = (ViewPager) findViewById(R.id.AT_viewpager);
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
		ShowDate();
		DataReload();
	}

	private void ShowDate() {
		CenterDate.setText(getPrintingDate());
	}

	private void DataReload() {
		try {
			((AT_main) mPagerAdapter.getItem(0)).DataReload(false);
			((AT_chart) mPagerAdapter.getItem(1)).DataReload();
			((AT_sleep) mPagerAdapter.getItem(2)).DataReload();
			((AT_history) mPagerAdapter.getItem(3)).RefreshData();
		} catch (Exception e) {
		}
	}

	private boolean isToday() {
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.YEAR) == Data_time.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == Data_time.get(Calendar.DAY_OF_YEAR);
	}

	private void SetConnectionIcon(boolean status) {
		if (ConnectIcon == null)
			return;
		ConnectIcon.setImageResource(status ? R.drawable.scale_connect : R.drawable.null_image);
		ConnectIcon.setImageAlpha(status ? 255 : 20);
	}

	/** Start of the shown day in seconds (the database keeps seconds). */
	private long DayStart() {
		Calendar c = (Calendar) Data_time.clone();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	/** Last second of the shown day. */
	private long DayEnd() {
		return DayStart() + 24 * 60 * 60 - 1;
	}

	public int getSteps() {
		return ActivityDatabaseHandler.getInstance(this).getStep(DayStart(), DayEnd());
	}

	public int getCalories() {
		return (int) ActivityDatabaseHandler.getInstance(this).getCalories(DayStart(), DayEnd());
	}

	/** Kilometres. */
	public float getDistance() {
		return ActivityDatabaseHandler.getInstance(this).getDistance(DayStart(), DayEnd());
	}

	/** The day's hours, running totals. */
	public List<ActivityData> getActivityData() {
		return ActivityDatabaseHandler.getInstance(this).getActivities(DayStart(), DayEnd());
	}

	/** The day's heart rate, averaged by hour. */
	public List<HeartRateData> getHeartRateData() {
		return ActivityDatabaseHandler.getInstance(this).getHeartRates(DayStart(), DayEnd());
	}

	/** The day's last heart-rate hour, or null. */
	public HeartRateData getHeartRate() {
		List<HeartRateData> list = getHeartRateData();
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	/** The night before the shown day. */
	public List<SleepData> getSleepData() {
		return ActivityDatabaseHandler.getInstance(this).getSleepData(DayStart());
	}

	public void SetHistoryTitle(String arg) {
		History_Date.setText(arg);
	}

	public String getPrintingDate() {
		SimpleDateFormat sdf = new SimpleDateFormat(Prefs.getBoolean("Setting_User_is_DDMMYY", true) ? "dd/MM/yyyy" : "MM/dd/yyyy");
		return sdf.format(Data_time.getTime());
	}

	/** Opens the share link of the day's result (made by AT_main) on the chosen site. */
	public void Share(int sharevia, String Capture_Name) {
		String link = System.getProperty("Server_Link", "https://www.share-host.example/") + "sharing/index.php?photoID=" + Capture_Name + "&des=Wristband";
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
