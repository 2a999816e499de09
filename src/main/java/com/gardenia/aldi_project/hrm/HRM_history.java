package com.gardenia.aldi_project.hrm;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List of the heart-rate strap workouts: add a manual workout, delete mode, and a tap opens
 * the workout (HRM_history_Fragmentactivity).
 */
public class HRM_history extends Activity {

	private Aldi_application 		Aldi_app;
	private SharedPreferences 		Prefs;
	private ListView 				History_List;
	private HRM_history_listadapter ListAdapter;
	private TextView 				Distance_unit,
									DeleteText;
	private ImageView 				DeleteIcon,
									AddIcon;
	private RelativeLayout 			DeleteLayout;
	private boolean 				Delete_Sel = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrm_history);

		Aldi_app = (Aldi_application)getApplicationContext();
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Activity.MODE_PRIVATE);

		InitActionBar();
		InitComp();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LoadList();
	}

	public void LoadList(){
		ArrayList<HashMap<String, String>> list = Aldi_app.Chest_getHistoryList();
		ListAdapter = new HRM_history_listadapter(this, 0, list, Delete_Sel);
		History_List.setAdapter(ListAdapter);
	}

	public void DeleteRecord(){
		boolean deleted = false;
		for(int i=0; i<ListAdapter.mChecked.size(); i++){
			if(ListAdapter.mChecked.get(i)){
				String key = ListAdapter.getItem(i).get("HRM_Histroy_Key");
				Aldi_app.Chest_DeleteWorkout(key.substring(3, key.length() - 3));
				deleted = true;
			}
		}
		if(deleted){
			Aldi_app.DataSynchronization();
		}
	}

	private void DisplayList(boolean edit){
		if(edit){
			DeleteText.setVisibility(View.VISIBLE);
			DeleteIcon.setVisibility(View.INVISIBLE);
		}else{
			DeleteRecord();
			DeleteText.setVisibility(View.GONE);
			DeleteIcon.setVisibility(View.VISIBLE);
		}
		LoadList();
	}

	private void InitComp(){
		History_List 	= (ListView)findViewById(R.id.HRM_history_list);
		Distance_unit 	= (TextView)findViewById(R.id.HRM_history_distance_unit);
		DeleteLayout 	= (RelativeLayout)findViewById(R.id.hrm_history_delete_layout);
		DeleteText 		= (TextView)findViewById(R.id.hrm_history_delete_text);
		DeleteIcon 		= (ImageView)findViewById(R.id.hrm_history_delete_icon);
		AddIcon 		= (ImageView)findViewById(R.id.hrm_history_add);

		if(Prefs.getBoolean("Setting_User_isMetric", true)){
			Distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_km));
		}else{
			Distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_mile));
		}

		AddIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(HRM_history.this, HRM_history_add_edit.class);
				i.putExtra("HRM_form_edit", false);
				startActivity(i);
			}
		});

		DeleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Delete_Sel = !Delete_Sel;
				DisplayList(Delete_Sel);
			}
		});

		History_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(Delete_Sel) return;
				String key = ListAdapter.getItem(position).get("HRM_Histroy_Key");
				Intent i = new Intent(HRM_history.this, HRM_history_Fragmentactivity.class);
				i.putExtra("HRM_form_Name", key.substring(3, key.length() - 3));
				startActivity(i);
			}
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
		title_msg.setText(getString(R.string.title_bar_chest_normal));

		RelativeLayout Back_button = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
		Back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view){
				HRM_history.this.onBackPressed();
			}
		});
	}
}
