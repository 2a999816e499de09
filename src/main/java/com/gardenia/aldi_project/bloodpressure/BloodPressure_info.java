/*
 * Shows a static blood-pressure information screen under a custom action bar whose title comes
 * from a string resource and whose back area acts like the system back key.
 */
package com.gardenia.aldi_project.bloodpressure;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldi_project.R;

public class BloodPressure_info extends Activity {

	@Override
	protected void onCreate(Bundle savedInState) {
		super.onCreate(savedInState);
		this.setContentView(R.layout.bloodpressure_info);
		InitActionBar();
	}

	/**
	 * The title and back views are looked up only after setCustomView has placed the custom title
	 * bar layout into the action bar.
	 */
	private void InitActionBar() {
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_setting);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		TextView title = (TextView) findViewById(R.id.titlebar_msg);

		title.setText(R.string.title_bar_blood_normal);
		
		RelativeLayout rLayout_back = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		rLayout_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

}
