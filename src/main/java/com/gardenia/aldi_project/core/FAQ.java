/*
 * Shows a help menu built from the shared settings-list layout, where device rows open a web FAQ
 * page in an external viewer and a legend row opens the Legend screen. onCreate runs
 * InitActionBar, InitComp and InitAction in that order. InitComp must come before InitAction
 * because InitAction attaches listeners to the row fields that InitComp fills. The title bar also
 * flips a debug flag kept in private shared preferences on a long press, and its back area leaves
 * the screen.
 */
package com.gardenia.aldi_project.core;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldi_project.R;

import java.util.Locale;

public class FAQ extends Activity {
	
	/**
	 * Private preferences are opened in InitActionBar but read only when the title is
	 * long-pressed; they hold the debug flag under the key In_Debug_Mode.
	 */
	private SharedPreferences Prefs;
	
	/**
	 * These are rows of the shared settings layout; InitComp assigns every one of them, but only
	 * some stay visible or get listeners, and menu_gps is bound to the row whose id names a watch.
	 */
	private LinearLayout menu_wristband, menu_chest, menu_csc, menu_scale, menu_blood, menu_gps, menu_analog,
	menu_tutorial, menu_setting, menu_faq, menu_version, menu_legend, menu_customize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the Init methods run, since each of them looks its views
		// up with findViewById.
		setContentView(R.layout.allsetting_page);
		InitActionBar();
		InitComp();
		InitAction();
	}
	
	private void InitActionBar(){
		// Replaces the standard title with the custom title-bar layout, whose title text and back
		// area are then looked up below.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    	getActionBar().setDisplayShowCustomEnabled(true);
    	getActionBar().setCustomView(R.layout.custom_titlebar_setting);
    	getActionBar().setDisplayShowTitleEnabled(false);
    	getActionBar().setDisplayShowCustomEnabled(true);
    	
    	TextView title = (TextView)findViewById(R.id.titlebar_msg);
    	title.setText(R.string.All_Settings_faq);
    	
    	// Assigned before the listener is attached, so the field is already set by the time any
    	// long press reads it.
    	Prefs = this.getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
    	
    	// Long press on the title toggles debug mode
    	title.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Reads the flag, with a missing key counting as false, stores its negation
					// and commits it synchronously, so the read on the next line already sees the
					// new value; for example, false becomes true and the toast says Debug.
					Prefs.edit().putBoolean("In_Debug_Mode", !Prefs.getBoolean("In_Debug_Mode", false)).commit();
					Toast.makeText(FAQ.this, "Mode : " + (Prefs.getBoolean("In_Debug_Mode", false) ? "Debug":"Normal"), Toast.LENGTH_SHORT).show();
					// Returning true consumes the long press, so it is not also handled as a plain
					// click.
					return true;
				}
			});
    	
    	RelativeLayout back = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts like the system back key, which by default finishes this screen.
				FAQ.this.onBackPressed();
			}
		});
	}
	
	private void InitComp(){
		menu_wristband = (LinearLayout)findViewById(R.id.allsetting_wristband);
		menu_chest = (LinearLayout)findViewById(R.id.allsetting_chest);
		menu_csc = (LinearLayout)findViewById(R.id.allsetting_csc);
		menu_scale = (LinearLayout)findViewById(R.id.allsetting_scale);
		menu_blood = (LinearLayout)findViewById(R.id.allsetting_blood);
		menu_tutorial = (LinearLayout)findViewById(R.id.allsetting_tutorial);
		menu_setting = (LinearLayout)findViewById(R.id.allsetting_setting);
		menu_faq = (LinearLayout)findViewById(R.id.allsetting_faq);
		menu_version = (LinearLayout)findViewById(R.id.allsetting_version);
		menu_legend = (LinearLayout)findViewById(R.id.allsetting_legend);
		menu_gps = (LinearLayout)findViewById(R.id.allsetting_watch);
		menu_analog = (LinearLayout)findViewById(R.id.allsetting_analog);
		menu_customize = (LinearLayout)findViewById(R.id.allsetting_customize);
		
		// The shared layout also carries rows this screen does not use; hiding these five leaves
		// the seven device rows plus the legend row.
		menu_tutorial.setVisibility(View.GONE);
		menu_setting.setVisibility(View.GONE);
		menu_faq.setVisibility(View.GONE);
		menu_version.setVisibility(View.GONE);
		menu_customize.setVisibility(View.GONE);
		
		// The legend row is set visible explicitly, whatever state the layout gives it.
		menu_legend.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Each device row gets its own listener that builds a help link and opens it with ACTION_VIEW,
	 * leaving the system to pick the app that shows it. The links differ only in the language
	 * parameter and in the anchor at the end, which is fixed per row.
	 */
	private void InitAction(){
		menu_wristband.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url;
				// The language is read at click time, so a locale change made while this screen is
				// open takes effect on the next tap. French, Spanish, German and Italian each add
				// their own lang query value; any other language, such as en, gets the link with
				// no query but the same anchor.
				if(Locale.getDefault().getLanguage().equals("fr"))
					url = "http://www.fitness-help.example/faq.php?lang=FRANCH#wb";
				else if(Locale.getDefault().getLanguage().equals("es"))
					url = "http://www.fitness-help.example/faq.php?lang=SPANISH#wb";
				else if(Locale.getDefault().getLanguage().equals("de"))
					url = "http://www.fitness-help.example/faq.php?lang=GERMAN#wb";
				else if(Locale.getDefault().getLanguage().equals("it"))
					url = "http://www.fitness-help.example/faq.php?lang=ITALIAN#wb";
				else
					url = "http://www.fitness-help.example/faq.php#wb";
				
				// Uri.parse does not validate the text, so the link is handed over as built and
				// the receiving app resolves it.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
		});
		
		// The chest row uses the same language choice as the wristband row, with its own anchor.
		menu_chest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url;
				if(Locale.getDefault().getLanguage().equals("fr"))
					url = "http://www.fitness-help.example/faq.php?lang=FRANCH#hr";
				else if(Locale.getDefault().getLanguage().equals("es"))
					url = "http://www.fitness-help.example/faq.php?lang=SPANISH#hr";
				else if(Locale.getDefault().getLanguage().equals("de"))
					url = "http://www.fitness-help.example/faq.php?lang=GERMAN#hr";
				else if(Locale.getDefault().getLanguage().equals("it"))
					url = "http://www.fitness-help.example/faq.php?lang=ITALIAN#hr";
				else
					url = "http://www.fitness-help.example/faq.php#hr";
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
		});
		
		// The csc row uses the same language choice, with its own anchor.
		menu_csc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url;
				if(Locale.getDefault().getLanguage().equals("fr"))
					url = "http://www.fitness-help.example/faq.php?lang=FRANCH#csc";
				else if(Locale.getDefault().getLanguage().equals("es"))
					url = "http://www.fitness-help.example/faq.php?lang=SPANISH#csc";
				else if(Locale.getDefault().getLanguage().equals("de"))
					url = "http://www.fitness-help.example/faq.php?lang=GERMAN#csc";
				else if(Locale.getDefault().getLanguage().equals("it"))
					url = "http://www.fitness-help.example/faq.php?lang=ITALIAN#csc";
				else
					url = "http://www.fitness-help.example/faq.php#csc";
				
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
		});
		
		// The scale row uses the same language choice, with its own anchor.
		menu_scale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url;
				if(Locale.getDefault().getLanguage().equals("fr"))
					url = "http://www.fitness-help.example/faq.php?lang=FRANCH#scale";
				else if(Locale.getDefault().getLanguage().equals("es"))
					url = "http://www.fitness-help.example/faq.php?lang=SPANISH#scale";
				else if(Locale.getDefault().getLanguage().equals("de"))
					url = "http://www.fitness-help.example/faq.php?lang=GERMAN#scale";
				else if(Locale.getDefault().getLanguage().equals("it"))
					url = "http://www.fitness-help.example/faq.php?lang=ITALIAN#scale";
				else
					url = "http://www.fitness-help.example/faq.php#scale";
				
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
		});
		
		// The blood row uses the same language choice, with its own anchor.
		menu_blood.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url;
				
				if(Locale.getDefault().getLanguage().equals("fr"))
					url = "http://www.fitness-help.example/faq.php?lang=FRANCH#bp";
				else if(Locale.getDefault().getLanguage().equals("es"))
					url = "http://www.fitness-help.example/faq.php?lang=SPANISH#bp";
				else if(Locale.getDefault().getLanguage().equals("de"))
					url = "http://www.fitness-help.example/faq.php?lang=GERMAN#bp";
				else if(Locale.getDefault().getLanguage().equals("it"))
					url = "http://www.fitness-help.example/faq.php?lang=ITALIAN#bp";
				else
					url = "http://www.fitness-help.example/faq.php#bp";
				
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
		});
		
		// This row is looked up by the watch id but uses the gps anchor, with the same language
		// choice.
		menu_gps.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url;
				
				if(Locale.getDefault().getLanguage().equals("fr"))
					url = "http://www.fitness-help.example/faq.php?lang=FRANCH#gps";
				else if(Locale.getDefault().getLanguage().equals("es"))
					url = "http://www.fitness-help.example/faq.php?lang=SPANISH#gps";
				else if(Locale.getDefault().getLanguage().equals("de"))
					url = "http://www.fitness-help.example/faq.php?lang=GERMAN#gps";
				else if(Locale.getDefault().getLanguage().equals("it"))
					url = "http://www.fitness-help.example/faq.php?lang=ITALIAN#gps";
				else
					url = "http://www.fitness-help.example/faq.php#gps";
				
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
		});
		
		// The analog row uses the same language choice, with its own anchor.
		menu_analog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url;
				
				if(Locale.getDefault().getLanguage().equals("fr"))
					url = "http://www.fitness-help.example/faq.php?lang=FRANCH#aw";
				else if(Locale.getDefault().getLanguage().equals("es"))
					url = "http://www.fitness-help.example/faq.php?lang=SPANISH#aw";
				else if(Locale.getDefault().getLanguage().equals("de"))
					url = "http://www.fitness-help.example/faq.php?lang=GERMAN#aw";
				else if(Locale.getDefault().getLanguage().equals("it"))
					url = "http://www.fitness-help.example/faq.php?lang=ITALIAN#aw";
				else
					url = "http://www.fitness-help.example/faq.php#aw";
				
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
		});
		
		// Unlike the device rows, the legend row stays inside the app and opens the Legend screen
		// instead of a web page.
		menu_legend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), Legend.class);
				startActivity(intent);
			}
		});
	}
}
