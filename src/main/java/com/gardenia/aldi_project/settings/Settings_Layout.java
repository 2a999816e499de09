/*
 * Shows the home-screen entries in the order stored under Cusomtize_Screen_Ordering_All and lets
 * the user drag them into a new order, saving it on leaving. InitAction parses the '|'-terminated
 * string into maps holding a display name (Screen_Name) and a code (Screen_Sel), then hands them
 * to Settings_Layout_Adapter inside a DragListView. The drop listener moves items within the
 * adapter, and onBackPressed joins the codes back into the same format and sets two flags marking
 * that a custom order exists.
 */
package com.gardenia.aldi_project.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.ulity.DragListView;

import java.util.ArrayList;
import java.util.HashMap;

public class Settings_Layout extends Activity {
	private Settings_Layout_Adapter 		adapter;
	private SharedPreferences 				Prefs;
	private DragListView 					CustomizeList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_mainscreen);
		InitComp();
		InitActionBar();
		InitAction();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void InitComp(){
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		CustomizeList = (DragListView) findViewById(R.id.setting_custom_homescreen);
	}
	
	private void InitAction(){	
		ArrayList<HashMap<String, Object>> 	Customize_Order = new ArrayList<HashMap<String, Object>>();
		String 								Order_List;
		String 								Order;
		HashMap<String, Object> map_sub;
		
		// Default order used when nothing is stored; each code is followed by '|', the terminator
		// the loop below depends on.
		Order_List = Prefs.getString("Cusomtize_Screen_Ordering_All", "AT|HRM|CSC|GPS|Scale|BPM|AW|PO|Badge|Leader|Challenge|FAQ|VIDEO|");
		map_sub = new HashMap<String, Object>();
		// Each pass takes the text before the first '|' and keeps the rest, e.g. "AT|HRM|" gives
		// AT with "HRM|" left, then HRM with "" left, ending after two entries; a code after the
		// last '|' is never read.
		do{	
			Order = Order_List.substring(0,Order_List.indexOf("|"));	//get the next entry of the stored order
			Order_List = Order_List.substring(Order_List.indexOf("|")+1); //remove that entry
			map_sub = new HashMap<String, Object>();
						// No default case, so unknown codes add no row and vanish from the order
						// saved on exit; a code stored twice yields two rows.
						switch(Order){
							case "AT":
									map_sub.put("Screen_Name", getString(R.string.title_bar_wristband_normal));
									map_sub.put("Screen_Sel", "AT");
									Customize_Order.add(map_sub);
									break;
							case "HRM":
									map_sub.put("Screen_Name", getString(R.string.title_bar_chest_normal));
									map_sub.put("Screen_Sel", "HRM");
									Customize_Order.add(map_sub);
									break;
							case "CSC":
									map_sub.put("Screen_Name", getString(R.string.title_bar_csc_normal));
									map_sub.put("Screen_Sel", "CSC");
									Customize_Order.add(map_sub);
									break;
							case "GPS":
									map_sub.put("Screen_Name", getString(R.string.All_Settings_list_watch));
									map_sub.put("Screen_Sel", "GPS");
									Customize_Order.add(map_sub);
									break;
							case "Leader":
									map_sub.put("Screen_Name", getString(R.string.Leaderboard_Title));
									map_sub.put("Screen_Sel", "Leader");
									Customize_Order.add(map_sub);
									break;
							case "Challenge":
									map_sub.put("Screen_Name", getString(R.string.Challenge_Title));
									map_sub.put("Screen_Sel", "Challenge");
									Customize_Order.add(map_sub);
									break;
							case "Badge":
									map_sub.put("Screen_Name", getString(R.string.Badge_Title));
									map_sub.put("Screen_Sel", "Badge");
									Customize_Order.add(map_sub);
									break;
							case "Scale":
									map_sub.put("Screen_Name", getString(R.string.All_Settings_list_scale));
									map_sub.put("Screen_Sel", "Scale");
									Customize_Order.add(map_sub);
									break;
							case "BPM":
									map_sub.put("Screen_Name", getString(R.string.title_bar_blood_normal));
									map_sub.put("Screen_Sel", "BPM");
									Customize_Order.add(map_sub);
									break;
							case "AW":
									map_sub.put("Screen_Name", getString(R.string.title_bar_analog_normal));
									map_sub.put("Screen_Sel", "AW");
									Customize_Order.add(map_sub);
									break;
							case "PO":
									map_sub.put("Screen_Name", getString(R.string.title_bar_pulse_normal));
									map_sub.put("Screen_Sel", "PO");
									Customize_Order.add(map_sub);
									break;
							case "FAQ":
									map_sub.put("Screen_Name", getString(R.string.All_Settings_faq));
									map_sub.put("Screen_Sel", "FAQ");
									Customize_Order.add(map_sub);
									break;
							case "VIDEO":
									map_sub.put("Screen_Name", getString(R.string.All_Settings_tutorial));
									map_sub.put("Screen_Sel", "VIDEO");
									Customize_Order.add(map_sub);
									break;
						}
		}while(Order_List.contains("|"));
		
		// Resource ID 0 is passed because Settings_Layout_Adapter inflates its own row layout in
		// getView.
		adapter = new Settings_Layout_Adapter(this,0,Customize_Order);
		CustomizeList.setDropListener(mDropListener);
		CustomizeList.setAdapter(adapter);
	}
	
	private void  InitActionBar(){	
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM); 
		getActionBar().setDisplayShowCustomEnabled(true);      
		getActionBar().setCustomView(R.layout.custom_titlebar_setting);   
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		TextView titlebar_msg=(TextView)findViewById(R.id.titlebar_msg);
		titlebar_msg.setText(R.string.title_bar_bloodsetting);
		RelativeLayout titlebar_back_layout = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
		titlebar_back_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
		});
	}
	
	private DragListView.DropListener mDropListener = 
			new DragListView.DropListener() {

				@Override
				public void drop(int from, int to) {
					// Moves the dragged row by removing and reinserting the same map, e.g. from 0
					// to 2 turns A,B,C,D into B,C,A,D.
					if (adapter != null) {
						HashMap<String, Object> item = adapter.getItem(from);
						adapter.remove(item);				
						adapter.insert(item, to);				
						adapter.notifyDataSetChanged();
					}
		
				}
				

	};
	
	@Override
	public void onBackPressed() {
		// Rebuilds the stored string from the adapter's current order in the parser's format, e.g.
		// rows AT then HRM give "AT|HRM|".
		String Screen_Order = "";
		if(adapter != null){
			for(int i = 0;i < adapter.getCount();i++){
				Screen_Order += (String)(adapter.getItem(i).get("Screen_Sel"))+"|";					
			}
			// Challenge is always kept in the stored order
			if(!Screen_Order.contains("Challenge")){
				Screen_Order += "Challenge|";
			}
			Prefs.edit().putString("Cusomtize_Screen_Ordering_All", Screen_Order).commit();
		}
		// Both flags are set on every exit, even when adapter is null and no order was written.
		Prefs.edit().putBoolean("Have_Customize_Order", true).commit();
			Prefs.edit().putBoolean("Have_Customize_Order_Setting", true).commit();
		super.onBackPressed();	
	}
}
