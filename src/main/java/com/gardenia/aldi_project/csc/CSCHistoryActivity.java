/*
 * Hosts a two-page swipeable history screen, with CSC_history at position 0 and CSC_chart at
 * position 1, served by a ViewPager_Adapter, and two dot images that mark the current page.
 * onCreate sets the layout first, because InitActionBar and InitFragment both look up views in it.
 * InitFragment also reads the application object and the app's private preferences. The title bar
 * shows the csc title, and its back area calls onBackPressed.
 */
package com.gardenia.aldi_project.csc;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import java.util.List;
import java.util.Vector;

public class CSCHistoryActivity extends FragmentActivity {
	protected boolean Recording = false, Pause = false;
	private ViewPager_Adapter mPagerAdapter;
	private SharedPreferences Prefs;
	private SimpleDateFormat sdf;
	private Aldi_application Aldi_app;
	private ImageView PageSpot_1, PageSpot_2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.csc_history_viewpager);
		InitActionBar();
		InitFragment();
		InitAction();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	private void InitFragment(){
		Aldi_app = (Aldi_application) getApplicationContext();
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
		// List order sets page order: index 0 is the history fragment and index 1 is the chart,
		// which the dot logic below assumes.
		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(this, CSC_history.class.getName()));
		fragments.add(Fragment.instantiate(this, CSC_chart.class.getName()));
		mPagerAdapter = new ViewPager_Adapter(getSupportFragmentManager(), fragments);
		PageSpot_1 = (ImageView) findViewById(R.id.csc_history_spot_1);
		PageSpot_2 = (ImageView) findViewById(R.id.csc_history_spot_2);
        ViewPager pager = (ViewPager) findViewById(R.id.csc_history_viewpager);
        pager.setAdapter(mPagerAdapter);
        // With a limit of 2 the pager keeps both pages alive around the current one, so neither
        // fragment is destroyed and recreated while swiping between them.
        pager.setOffscreenPageLimit(2);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {				
        	@Override
        	public void onPageSelected(int page) {
        		// Only pages 0 and 1 are handled. The selected page's dot gets viewpager_sel and
        		// the other gets viewpager_free; for example, swiping to the chart makes the
        		// second dot the selected one.
        		if(page == 0){
        			PageSpot_1.setBackgroundResource(R.drawable.viewpager_sel);
    	   			PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
        		}else if(page == 1){
        			PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
    	   			PageSpot_2.setBackgroundResource(R.drawable.viewpager_sel);
        		}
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
		getActionBar().setDisplayShowCustomEnabled(true);
		Drawable color = getResources().getDrawable(R.drawable.title_bg);
		getActionBar().setBackgroundDrawable(color);

		TextView msgTextView = (TextView) findViewById(R.id.titlebar_msg);
		msgTextView.setText(getString(R.string.title_bar_csc_normal));

		RelativeLayout back_layout = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		// Routes the custom back area through onBackPressed, which here only calls the superclass.
		back_layout.setOnClickListener(v -> onBackPressed());
	}
	
	private void InitAction(){
	
	}
}
