/*
 * Shows the challenge home screen: a custom title bar with a back button, and a tile that opens
 * Challenge_EditDisplay. onCreate sets the layout first, because InitActionBar, InitComp and
 * InitAction all look up views in it.
 */
package com.gardenia.aldi_project.challenge;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;

public class Challenge_MyChallengeDisplay extends Activity{
	//Custom Class
	private Aldi_application Aldi_app;
	private SharedPreferences Prefs;
	
	//Component
	private RelativeLayout CreateChallenge;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.challenge_mychallenge);
		InitActionBar();
		InitComp();
		InitAction();
		super.onCreate(savedInstanceState);
	}
	
	
	
	private void InitActionBar(){
		// The custom title view replaces the default title, and its back area calls onBackPressed.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_setting);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		TextView TitleMSGView=(TextView)findViewById(R.id.titlebar_msg);
		TitleMSGView.setText(R.string.Challenge_Title);
		Prefs=this.getSharedPreferences(getString(R.string.app_prefs_name),Context.MODE_PRIVATE);
		
		RelativeLayout backbotton = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
		backbotton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	private void InitComp() {
		// This cast works only when the app's Application object is an Aldi_application.
		Aldi_app=(Aldi_application)getApplicationContext();
		Prefs=getSharedPreferences(getString(R.string.app_prefs_name),Context.MODE_PRIVATE);	
		CreateChallenge = (RelativeLayout)findViewById(R.id.challenge_create_challenge);
	}
	
	private void InitAction(){
		// Each tap starts Challenge_EditDisplay with no extras, so the edit screen opens with no
		// challenge passed in.
		CreateChallenge.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent EditPage = new Intent(Challenge_MyChallengeDisplay.this, Challenge_EditDisplay.class);
				startActivity(EditPage);
			}
		});
	}
}
