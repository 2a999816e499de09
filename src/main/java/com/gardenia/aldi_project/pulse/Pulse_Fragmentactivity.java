package com.gardenia.aldi_project.pulse;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import com.gardenia.aldi_project.datastructure.Data_Pulsoximeter;
import com.gardenia.aldi_project.ulity.ViewPager_Adapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * The pulse-oximeter screen: pages Pulse_main (latest reading of the chosen user) and
 * Pulse_history.
 */
public class Pulse_Fragmentactivity extends FragmentActivity {

	private Aldi_application 	Aldi_app;
	private SharedPreferences	Prefs;
	private ViewPager_Adapter	mPagerAdapter;
	private ViewPager			mPager;
	private ImageView[]			PageSpot = new ImageView[2];
	private TextView			Title;
	private boolean				Delete_Sel = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pulse_viewpager);
		Aldi_app = (Aldi_application)getApplicationContext();
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		InitActionBar();
		InitFragment();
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
			Intent i = new Intent(this, Pulse_history_add_edit.class);
			i.putExtra("Pulse_form_edit", false);
			startActivity(i);
			return true;
		} else if (item.getItemId() == R.id.health_menu_delete) {
			mPager.setCurrentItem(1);
			Pulse_history history = (Pulse_history)mPagerAdapter.getItem(1);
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
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(getString(R.string.title_bar_pulse_normal) + "\n" + link)));
		} else {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.title_bar_pulse_normal) + "\n" + link);
			intent = Intent.createChooser(intent, getString(R.string.title_bar_pulse_normal));
		}
		startActivity(intent);
	}

	/** Date and time of the measurement shown (now when there is none), as the user set dates. */
	public String getPrintingDate() {
		Calendar cal = Calendar.getInstance();
		Data_Pulsoximeter data = Aldi_app.Pulse_getOneData();
		if (data != null) {
			try {
				cal.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(data.get_Date() + " " + data.get_Time()));
			} catch (Exception e) {}
		}
		return new SimpleDateFormat(Prefs.getBoolean("Setting_User_is_DDMMYY", true) ? "dd/MM/yyyy HH:mm" : "MM/dd/yyyy HH:mm").format(cal.getTime());
	}

	/** Reloads every page from the stored measurements. */
	public void RefreshAllFragment() {
		for (int i = 0; i < mPagerAdapter.getCount(); i++) {
			Fragment f = mPagerAdapter.getItem(i);
			if (!f.isAdded() || f.getView() == null) continue;
			if (f instanceof Pulse_main) ((Pulse_main)f).ViewSetData();
			else if (f instanceof Pulse_history) ((Pulse_history)f).LoadList(Delete_Sel);
		}
	}

	private void InitFragment() {
		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(this, Pulse_main.class.getName()));
		fragments.add(Fragment.instantiate(this, Pulse_history.class.getName()));
		mPagerAdapter = new ViewPager_Adapter(getSupportFragmentManager(), fragments);

		PageSpot[0] = (ImageView)findViewById(R.id.Pulse_spot_1);
		PageSpot[1] = (ImageView)findViewById(R.id.Pulse_spot_2);
		SetSpot(0);

		mPager = (ViewPager)findViewById(R.id.Pulse_viewpager);
		mPager.setAdapter(mPagerAdapter);
		mPager.setOffscreenPageLimit(2);
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				SetSpot(page);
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
		Title.setText(getString(R.string.title_bar_pulse_normal));
		RelativeLayout Back = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
		Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
