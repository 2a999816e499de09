/*
 * Shows a tutorial menu screen that reuses the allsetting_page layout: it hides the rows not
 * wanted here and makes each remaining row open a web page in another app. onCreate sets the
 * content view, then configures the action bar, then binds the rows, then attaches click
 * listeners. InitAction relies on the fields that InitComp fills, and both need the layout to be
 * set first.
 */
package com.gardenia.aldi_project.core;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldi_project.R;

public class Tutorial extends Activity {
	private LinearLayout menu_wristband, menu_chest, menu_csc, menu_faq;
	private LinearLayout menu_scale, menu_blood, menu_tutorial, menu_setting;
	private LinearLayout menu_version;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allsetting_page);
		InitActionBar();
		InitComp();
		InitAction();
	}

	private void InitActionBar(){
		// Replaces the standard title with the custom_titlebar_setting view, whose title text and
		// back area are then found through the activity's findViewById below.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true); 
		getActionBar().setCustomView(R.layout.custom_titlebar_setting);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		
		TextView msgTextView = (TextView) findViewById(R.id.titlebar_msg);
		msgTextView.setText(R.string.All_Settings_tutorial);

		RelativeLayout back_layout = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		// The custom back area behaves like the system back key, so leaving the screen goes
		// through onBackPressed.
		back_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	private void InitComp(){
		menu_wristband = (LinearLayout) findViewById(R.id.allsetting_wristband);
		menu_chest = (LinearLayout) findViewById(R.id.allsetting_chest);
		menu_csc = (LinearLayout) findViewById(R.id.allsetting_csc);
		menu_scale = (LinearLayout) findViewById(R.id.allsetting_scale);
		menu_blood = (LinearLayout) findViewById(R.id.allsetting_blood);
		menu_tutorial = (LinearLayout) findViewById(R.id.allsetting_tutorial);
		menu_setting = (LinearLayout) findViewById(R.id.allsetting_setting);
		menu_faq = (LinearLayout) findViewById(R.id.allsetting_faq);
		menu_version = (LinearLayout) findViewById(R.id.allsetting_version);
		
		// These four rows exist in the shared layout but are hidden here; GONE also removes the
		// space they take up, and InitAction gives them no listener.
		menu_tutorial.setVisibility(View.GONE);
		menu_setting.setVisibility(View.GONE);
		menu_faq.setVisibility(View.GONE);
		menu_version.setVisibility(View.GONE);
	}
	
	private void InitAction(){
		// Each listener builds an ACTION_VIEW intent for a fixed address; startActivity hands it
		// to an app that handles web addresses, and this activity stays on the back stack beneath
		// it.
		menu_wristband.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, 
						Uri.parse("http://www.tutorial-site.example/tutorials/tracker.php"));
				startActivity(i);
			}
		});
		
		menu_chest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, 
						Uri.parse("http://www.tutorial-site.example/tutorials/tracker.php"));
				startActivity(i);
			}
		});
		
		menu_csc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, 
						Uri.parse("http://www.tutorial-site.example/tutorials/csc.php"));
				startActivity(i);
			}
		});
		
		menu_scale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, 
						Uri.parse("http://www.tutorial-site.example/tutorials/scale.php"));
				startActivity(i);
			}
		});
		
		menu_blood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, 
						Uri.parse("http://www.tutorial-site.example/tutorials/bloodpressure.php"));
				startActivity(i);
			}
		});
	}
}
