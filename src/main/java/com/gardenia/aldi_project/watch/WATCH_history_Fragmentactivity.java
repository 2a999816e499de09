package com.gardenia.aldi_project.watch;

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

import androidx.fragment.app.FragmentActivity;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;

/**
 * One workout of the older GPS watch (extra HRM_form_Table_Name, its start time) on its data page.
 * The title bar's info icon shares the workout.
 */
public class WATCH_history_Fragmentactivity extends FragmentActivity {

	private WATCH_history_data DataPage;
	private String WorkoutKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WorkoutKey = getIntent().getStringExtra("HRM_form_Table_Name");
		((Aldi_application) getApplicationContext()).GPS_SetHistory(WorkoutKey);
		setContentView(R.layout.watch_history_fragment);
		InitActionBar();
		DataPage = new WATCH_history_data();
		getSupportFragmentManager().beginTransaction().add(R.id.watch_history_fragment, DataPage).commit();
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
				new AlertDialog.Builder(WATCH_history_Fragmentactivity.this)
						.setTitle(getString(R.string.Share_Title))
						.setItems(R.array.Share_Type, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								DataPage.GenerateLink(which, WorkoutKey);
							}
						}).show();
			}
		});
	}

	// ---- Social Share: 0 Facebook, 1 Twitter (array Share_Type) ----
	public void Share(int sharevia, String Capture_Name) {
		String link = "https://www.activity-share.example/sharing/index.php?photoID=" + Capture_Name;
		String url = sharevia == 0 ? "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(link)
				: "https://twitter.com/intent/tweet?text=" + Uri.encode(getString(R.string.All_Settings_watch) + "\n" + link);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
