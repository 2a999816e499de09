/*
 * Shows a static pulse information screen from the pulse_info layout and replaces the action bar
 * with a custom title bar. The title bar shows the pulse title, and its back area acts like the
 * system back button.
 */
package com.gardenia.aldi_project.pulse;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldi_project.R;

public class Pulse_info extends Activity{
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pulse_info);		
		InitActionBar();
	}	
	
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	private void InitActionBar()
	{
		// Only custom display is enabled and the default title is hidden, so the titlebar_msg and
		// titlebar_back_layout views looked up below belong to the custom view set here.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_setting);
		getActionBar().setDisplayShowTitleEnabled(false);

		getActionBar().setDisplayShowCustomEnabled(true);
		((TextView)findViewById(R.id.titlebar_msg)).setText(R.string.title_bar_pulse_normal);

		RelativeLayout info_back_layout = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
		info_back_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				onBackPressed();
			}
		});
	}
}
