package com.gardenia.aldi_project.scale;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.datastructure.Data_Scale;
import com.gardenia.aldi_project.ulity.ViewPager_Adapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * The scale screen: pages Scale_main (latest measurement), Scale_chart and Scale_history. It
 * connects the paired scale while open and refreshes its pages when a measurement is fixed.
 */
public class Scale_Fragmentactivity extends FragmentActivity {

	private Aldi_application 	Aldi_app;
	private SharedPreferences	Prefs;
	private ViewPager_Adapter	mPagerAdapter;
	private ViewPager			mPager;
	private ImageView[]			PageSpot = new ImageView[3];
	private TextView			Title;
	private boolean				Delete_Sel = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scale_viewpager);
		Aldi_app = (Aldi_application)getApplicationContext();
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		InitActionBar();
		InitFragment();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(mScaleReceiver, new IntentFilter("Scale_Immediate_Data"), Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(mScaleReceiver, new IntentFilter("Scale_Immediate_Data"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		Aldi_app.Scale_ConnectDevice();
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(mScaleReceiver);
		} catch (Exception e) {}
		Aldi_app.Scale_Imm_UnbindDevice();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.health_history_menu, menu);
		return true;
	}

	/** Add opens the empty form; delete turns the history's check boxes on, and a second tap deletes the checked ones. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.health_menu_add) {
			Intent i = new Intent(this, Scale_history_add_edit.class);
			i.putExtra("Scale_form_edit", false);
			startActivity(i);
			return true;
		} else if (item.getItemId() == R.id.health_menu_delete) {
			mPager.setCurrentItem(2);
			Scale_history history = (Scale_history)mPagerAdapter.getItem(2);
			if (Delete_Sel)
				history.DeleteRecord();
			Delete_Sel = !Delete_Sel;
			history.LoadList(Delete_Sel);
			RefreshAllFragment();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Opens the shared measurement link: 0 Facebook, 1 Twitter, 2 any app that sends text. */
	public void Share(int type, String photoID) {
		String link = "https://share.example/sharing/index.php?photoID=" + photoID;
		Intent intent;
		if (type == 0) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(link)));
		} else if (type == 1) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(getString(R.string.title_bar_scale_normal) + "\n" + link)));
		} else {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.title_bar_scale_normal) + "\n" + link);
			intent = Intent.createChooser(intent, getString(R.string.title_bar_scale_normal));
		}
		startActivity(intent);
	}

	/** Date and time of the measurement shown (now when there is none), as the user set dates. */
	public String getPrintingDate() {
		Calendar cal = Calendar.getInstance();
		Data_Scale data = Aldi_app.Scale_getOneData();
		if (data != null) {
			try {
				cal.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(data.getDate() + " " + data.getTime()));
			} catch (Exception e) {}
		}
		return new SimpleDateFormat(Prefs.getBoolean("Setting_User_is_DDMMYY", true) ? "dd/MM/yyyy HH:mm" : "MM/dd/yyyy HH:mm").format(cal.getTime());
	}

	/** The chart's visible dates, shown in the title while the chart page is open. */
	public void setChartDate(String date) {
		if (mPager != null && mPager.getCurrentItem() == 1)
			Title.setText(getString(R.string.title_bar_scale_normal) + "  " + date);
	}

	/** Reloads every page from the stored measurements. */
	public void RefreshAllFragment() {
		for (int i = 0; i < mPagerAdapter.getCount(); i++) {
			Fragment f = mPagerAdapter.getItem(i);
			if (!f.isAdded() || f.getView() == null) continue;
			if (f instanceof Scale_main) ((Scale_main)f).ViewSetData();
			else if (f instanceof Scale_chart) ((Scale_chart)f).ViewSetData();
			else if (f instanceof Scale_history) ((Scale_history)f).LoadList(Delete_Sel);
		}
	}

	private void InitFragment() {
		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(this, Scale_main.class.getName()));
		fragments.add(Fragment.instantiate(this, Scale_chart.class.getName()));
		fragments.add(Fragment.instantiate(this, Scale_history.class.getName()));
		mPagerAdapter = new ViewPager_Adapter(getSupportFragmentManager(), fragments);

		PageSpot[0] = (ImageView)findViewById(R.id.Scale_spot_1);
		PageSpot[1] = (ImageView)findViewById(R.id.Scale_spot_2);
		PageSpot[2] = (ImageView)findViewById(R.id.Scale_spot_3);
		SetSpot(0);

		mPager = (ViewPager)findViewById(R.id.Scale_viewpager);
		mPager.setAdapter(mPagerAdapter);
		mPager.setOffscreenPageLimit(3);
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				SetSpot(page);
				if (page == 1)
					((Scale_chart)mPagerAdapter.getItem(1)).PostDisplaying();
				else
					Title.setText(getString(R.string.title_bar_scale_normal));
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}

	private void SetSpot(int page) {
		for (int i = 0; i < PageSpot.length; i++)
			PageSpot[i].setBackgroundResource(i == page ? R.drawable.viewpager_sel : R.drawable.viewpager_free);
	}

	private void InitActionBar() {
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_history);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bg));
		Title = (TextView)findViewById(R.id.titlebar_msg);
		Title.setText(getString(R.string.title_bar_scale_normal));
		RelativeLayout Back = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
		Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/** A fixed measurement (or the end of the link's first exchange) reloads the pages. */
	private final BroadcastReceiver mScaleReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String data = intent.getStringExtra("Broadcast_Sending");
			if ("Weight_fixed".equals(data) || "Finish_Pairing".equals(data))
				RefreshAllFragment();
		}
	};
}
