package com.gardenia.aldi_project.watch20;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.ulity.ViewPager_Adapter;

import java.util.List;
import java.util.Vector;

/**
 * One GPS20 workout (extra HRM_form_Table_Name, its start time): the data page with laps and the
 * map page. The title bar's info icon shares the workout.
 */
public class GPS20_workout_Fragmentactivity extends FragmentActivity {

	private ViewPager_Adapter mPagerAdapter;
	private String WorkoutKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WorkoutKey = getIntent().getStringExtra("HRM_form_Table_Name");
		((Aldi_application) getApplicationContext()).GPS20_SetHistory(WorkoutKey);
		setContentView(R.layout.gps20_workout_viewpager);
		InitActionBar();

		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(this, GPS20_workout_data.class.getName()));
		fragments.add(Fragment.instantiate(this, GPS20_workout_map.class.getName()));
		mPagerAdapter = new ViewPager_Adapter(getSupportFragmentManager(), fragments);
		final ViewPager mPager = (ViewPager) findViewById(R.id.gps20_workout_viewpager);
		mPager.setAdapter(mPagerAdapter);
		findViewById(R.id.gps20_workout_tab_data).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPager.setCurrentItem(0);
			}
		});
		findViewById(R.id.gps20_workout_tab_map).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPager.setCurrentItem(1);
			}
		});
	}

	private void InitActionBar() {
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.custom_titlebar_connect_gps);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bg));
		((TextView) findViewById(R.id.titlebar_msg)).setText(getString(R.string.All_Settings_list_Watch));
		findViewById(R.id.titlebar_connect_icon).setVisibility(View.GONE);
		((RelativeLayout) findViewById(R.id.titlebar_back_layout)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((ImageView) findViewById(R.id.titlebar_connect_icon_info)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(GPS20_workout_Fragmentactivity.this)
						.setTitle(getString(R.string.Share_Title))
						.setItems(R.array.Share_Type, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								((GPS20_workout_data) mPagerAdapter.getItem(0)).GenerateLink(which, WorkoutKey);
							}
						}).show();
			}
		});
	}

	// ---- Social Share: 0 Facebook, 1 Twitter (array Share_Type) ----
	public void Share(int sharevia, String Capture_Name) {
		String link = "https://share.example/sharing/index.php?photoID=" + Capture_Name;
		String url = sharevia == 0 ? "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(link)
				: "https://twitter.com/intent/tweet?text=" + Uri.encode(getString(R.string.All_Settings_watch) + "\n" + link);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
