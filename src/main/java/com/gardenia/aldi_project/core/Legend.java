/*
 * Shows the static legend page under the same custom title bar that the FAQ screen uses. A long
 * press on the title asks for confirmation before having the application object delete its
 * database, and the back area leaves the screen.
 */
package com.gardenia.aldi_project.core;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;

public class Legend extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.legend_page);
		InitActionBar();
	}
	
	private void InitActionBar(){
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    	getActionBar().setDisplayShowCustomEnabled(true);
    	getActionBar().setCustomView(R.layout.custom_titlebar_setting);
    	getActionBar().setDisplayShowTitleEnabled(false);
    	getActionBar().setDisplayShowCustomEnabled(true);
    	
    	TextView title = (TextView)findViewById(R.id.titlebar_msg);
    	title.setText(R.string.All_Settings_legend);
    	// Long press on the title offers to wipe the database
    	title.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Yes calls DeleteDatabase on the application object, and the cast only works
					// if the app's application class is that type; No has an empty handler, so the
					// dialog simply closes.
					AlertDialog.Builder ab = new AlertDialog.Builder(Legend.this);
					ab.setTitle("Are you sure to delete all the data in database?");
					ab.setPositiveButton(getString(R.string.Common_Action_Yes), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((Aldi_application)getApplicationContext()).DeleteDatabase();
						}
					});
					
					ab.setNegativeButton(getString(R.string.Common_Action_No), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					ab.show();
					// Returning false leaves the long press unconsumed, unlike the debug toggle on
					// the FAQ screen.
					return false;
				}
			});
    	
    	RelativeLayout back = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts like the system back key, which by default finishes this screen.
				Legend.this.onBackPressed();
			}
		});
	}
}
