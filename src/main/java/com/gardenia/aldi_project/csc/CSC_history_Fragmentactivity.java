package com.gardenia.aldi_project.csc;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.gardenia.aldi_project.ulity.ViewPager_Adapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * One bike ride from the history: data page (CSC_history_data) and route page
 * (CSC_history_map). Extra "CSC_HISTORY_START_TIME" = the ride's start time in epoch seconds.
 */
public class CSC_history_Fragmentactivity extends FragmentActivity {

	private Aldi_application 	Aldi_app;
	private ViewPager_Adapter	mPagerAdapter;
	private ImageView			PageSpot_1,
								PageSpot_2;
	private int					StartTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.csc_history_fragment);

		Aldi_app = (Aldi_application)getApplicationContext();
		StartTime = getIntent().getIntExtra("CSC_HISTORY_START_TIME", 0);
		Aldi_app.CSC_setHistory(StartTime);

		InitActionBar();
		InitFragment();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.history_share_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if(id == R.id.history_share_facebook){
			((CSC_history_data)mPagerAdapter.getItem(0)).GenerateLink(0, StartDate());
		}else if(id == R.id.history_share_twitter){
			((CSC_history_data)mPagerAdapter.getItem(0)).GenerateLink(1, StartDate());
		}else if(id == R.id.history_share_other){
			((CSC_history_data)mPagerAdapter.getItem(0)).GenerateLink(2, StartDate());
		}else if(id == R.id.history_edit){
			Intent i = new Intent(this, CSC_history_add_edit.class);
			i.putExtra("CSC_form_edit", true);
			i.putExtra("CSC_form_Time", StartTime);
			startActivity(i);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private String StartDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(StartTime * 1000L));
	}

	/** Opens the shared workout link: 0 Facebook, 1 Twitter, 2 any app that sends text. */
	public void Share(int type, String photoID) {
		String link = "https://www.fitness-share.example/sharing/index.php?photoID=" + photoID;
		Intent intent;
		if(type == 0){
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(link)));
		}else if(type == 1){
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(getString(R.string.title_bar_csc_normal) + "\n" + link)));
		}else{
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.title_bar_csc_normal) + "\n" + link);
			intent = Intent.createChooser(intent, getString(R.string.title_bar_csc_normal));
		}
		startActivity(intent);
	}

	private void InitFragment(){
		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(this, CSC_history_data.class.getName()));
		fragments.add(Fragment.instantiate(this, CSC_history_map.class.getName()));
		mPagerAdapter = new ViewPager_Adapter(getSupportFragmentManager(), fragments);

		PageSpot_1 = (ImageView)findViewById(R.id.csc_history_detail_spot_1);
		PageSpot_2 = (ImageView)findViewById(R.id.csc_history_detail_spot_2);

		ViewPager pager = (ViewPager)findViewById(R.id.csc_history_detail_viewpager);
		pager.setAdapter(mPagerAdapter);
		pager.setOffscreenPageLimit(2);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				PageSpot_1.setBackgroundResource(page == 0 ? R.drawable.viewpager_sel : R.drawable.viewpager_free);
				PageSpot_2.setBackgroundResource(page == 1 ? R.drawable.viewpager_sel : R.drawable.viewpager_free);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}

	private void InitActionBar(){
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_history);
		getActionBar().setDisplayShowTitleEnabled(false);
		Drawable back_bg = getResources().getDrawable(R.drawable.title_bg);
		getActionBar().setBackgroundDrawable(back_bg);

		TextView title_msg = (TextView)findViewById(R.id.titlebar_msg);
		title_msg.setText(getString(R.string.title_bar_csc_normal));

		RelativeLayout Back_button = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
		Back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view){
				CSC_history_Fragmentactivity.this.onBackPressed();
			}
		});
	}
}
