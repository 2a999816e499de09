/*
 * Shows a checkable list of scale measurements that the application object reports as unknown, and
 * lets the user assign or delete the checked ones, one record per round trip. Each button click
 * collects the checked positions into listItemID, sends the request for the last one and removes
 * it. The broadcast receiver then answers each "Unkown_Decode_Finish" or "Delete_Record_Finish" by
 * sending the next position, until the queue is empty. After the last assignment it syncs data and
 * updates the user's weight; after the last deletion it requests the unknown measurements again,
 * and "Device_Unknown_Get" reloads the list.
 */
package com.gardenia.aldi_project.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.datastructure.Data_Scale;
import com.lmntrx.android.library.livin.missme.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Settings_Scale_Unknown extends Activity {
	// View
	private TextView Get_But, Delete_But;
	private ListView Setting_Scale_Unknown_List;
	// Dialog
	private ProgressDialog LoadingDialog;
	private ProgressDialog ConnectingDialog;
	// List
	private ArrayList<HashMap<String,String>> List ;
	private Settings_Scale_Unknown_listadapter ListAdapter;
	/**
	 * Queue of checked row positions still to process, shared by both click handlers and the
	 * receiver. It is filled in ascending order and consumed from the end, so the highest checked
	 * position is handled first.
	 */
	private List<Integer> listItemID=new ArrayList<Integer>();
	// Pref
	private SharedPreferences Prefs;
	// App
	private Aldi_application Aldi_app;
	/**
	 * Set when a delete batch starts and not cleared anywhere in this class, so
	 * "Delete_Record_Finish" broadcasts are only acted on once the user has started a deletion on
	 * this screen.
	 */
	private boolean UnknownDelete = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_scale_unknown);					
		InitActionBar();
		// InitComp must run before LoadList, because LoadList uses Aldi_app and the ListView that
		// InitComp assigns.
		InitComp();
		InitAction();
		LoadList();
		BroadcastRegister();
	}
	@Override
	public void onBackPressed() {
		try{
			// Any progress dialog is dismissed before leaving; failures while dismissing are
			// swallowed.
			if (ConnectingDialog != null) ConnectingDialog.dismiss();
			if (LoadingDialog != null) LoadingDialog.dismiss();
			super.onBackPressed();
		}catch(Exception e){}
		super.onBackPressed();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Wrapped in try because the receiver may already be unregistered after
		// "Device_DisConnected", and unregistering twice throws IllegalArgumentException.
		BroadcastUnRegister();		
		super.onDestroy();
	} 
	
	private void BroadcastRegister() {
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());

	}

	private void BroadcastUnRegister() {
		try {
			unregisterReceiver(mGattUpdateReceiver);

		} catch (Exception e) {
			// Do nothing
		}
	}
	
	private void LoadList(){
		try{
			// LoadList also runs when "Device_Unknown_Get" arrives, so this closes the loading
			// dialog opened for that request.
			if (ConnectingDialog != null) ConnectingDialog.dismiss();
			if (LoadingDialog != null) LoadingDialog.dismiss();
		}catch(Exception e){}
		// Get *All* Record, and Use Listview
		List=new ArrayList<HashMap<String,String>>();				
	    List=Aldi_app.Scale_getUnknownList();	    	     	    
	    // A new adapter starts with every checkbox unchecked, since it builds its checked flags
	    // from the list size.
	    ListAdapter= new Settings_Scale_Unknown_listadapter( this, 0, List);	    
	    Setting_Scale_Unknown_List.setAdapter(ListAdapter);		
	}
	
	private void InitComp(){
		// Pref
		Prefs  = getSharedPreferences(this.getString(R.string.app_prefs_name),MODE_PRIVATE);
		// App
		Aldi_app =(Aldi_application) getApplicationContext();
		// Views
		Get_But  = (TextView) findViewById (R.id.Setting_Scale_Account_Get);    
		Delete_But = (TextView) findViewById (R.id.Setting_Scale_Account_Delete);    
		Setting_Scale_Unknown_List=(ListView) findViewById (R.id.Setting_Scale_Account_list); 
		TextView Setting_Scale_Account_title_weight_unit=(TextView) findViewById (R.id.Setting_Scale_Account_title_weight_unit);
		// Fill up the default area
		if (Prefs.getBoolean("Setting_User_isMetric", true)){
			Setting_Scale_Account_title_weight_unit.setText("("+this.getString(R.string.Unit_KG)+")");
		}else{
			Setting_Scale_Account_title_weight_unit.setText("("+this.getString(R.string.Unit_LB)+")");
		}			
		// Stone
		if (Prefs.getBoolean("Setting_Scale_isStone", false)){
			Setting_Scale_Account_title_weight_unit.setText("("+this.getString(R.string.Unit_Stone)+")");
		}
	}

	private void InitAction(){
		Get_But.setOnClickListener(new View.OnClickListener() {									
			@Override
			public void onClick(View arg0) {
				ConnectingDialog = new ProgressDialog(Settings_Scale_Unknown.this);
				// Workout
				listItemID.clear();
				// Example: rows 0, 2 and 5 checked gives listItemID [0, 2, 5]; 5 is sent now, then
				// 2 and 0 on the following finish broadcasts.
				for (int Pos=0; Pos < ListAdapter.mChecked.size(); Pos++) {					
					if (ListAdapter.mChecked.get(Pos)){
						listItemID.add(Pos);							
					}
				}				
				// With nothing checked, nothing is sent and the new dialog is never shown.
				if (listItemID.size()!=0){
					ConnectingDialog.setMessage(Settings_Scale_Unknown.this.getString(R.string.Bluetooth_Device_Pairing_Save_measurement));									    	    	
	    			ConnectingDialog.setCancelable(false);
	    			ConnectingDialog.show();
					// Start Get
	    			Aldi_app.Scale_AssignWorkout(listItemID.get(listItemID.size()-1));
	    			listItemID.remove(listItemID.size()-1);					
				}				
			}
		});		
		Delete_But.setOnClickListener(new View.OnClickListener() {									
			@Override
			public void onClick(View arg0) {
				ConnectingDialog = new ProgressDialog(Settings_Scale_Unknown.this);
				// Collect checked items
				listItemID.clear();
				for (int Pos=0; Pos < ListAdapter.mChecked.size(); Pos++) {					
					if (ListAdapter.mChecked.get(Pos)){
						listItemID.add(Pos);							
					}
				}				
				if (listItemID.size()!=0){
					ConnectingDialog.setMessage(Settings_Scale_Unknown.this.getString(R.string.Bluetooth_Device_Pairing_Delete_measurement));			    	    	
	    			ConnectingDialog.setCancelable(false);
	    			ConnectingDialog.show();	    			    			
	    			// Tells the receiver that "Delete_Record_Finish" belongs to this batch, so it
	    			// keeps deleting.
	    			UnknownDelete=true;
	    			// Start Delete
	    			Aldi_app.Scale_DeleteUnknown(listItemID.get(listItemID.size()-1));
	    			listItemID.remove(listItemID.size()-1);			
				}				
			}
		});		
	}	

	private void InitActionBar(){				
		// Replaces the default title with a custom bar whose back area calls onBackPressed.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);			
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_setting_connect);
		getActionBar().setDisplayShowTitleEnabled(false);			
		getActionBar().setDisplayShowCustomEnabled(true);           
		TextView bar_mag=(TextView) findViewById(R.id.titlebar_msg);   
        bar_mag.setText(R.string.title_bar_scalesetting);
        ImageView icon = (ImageView) findViewById(R.id.titlebar_connect_icon);
        icon.setBackgroundResource(R.drawable.scale_connect);
		// BackButton
        RelativeLayout Back_layout=(RelativeLayout) findViewById(R.id.titlebar_back_layout);		 
        Back_layout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				onBackPressed();
			}
		});        
	}	
	
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {			
			// The filter registers only this action; the event kind is carried in the
			// "Broadcast_Sending" extra.
			if (intent.getAction().equals("Scale_Immediate_Data")){
				String Action = intent.getStringExtra("Broadcast_Sending");
				Log.d("Aldi_Debug","Getting Action:  "+Action);
				if (Action.equals("Unkown_Decode_Finish")){
					// Another queued position means the assignment chain continues; the connecting
					// dialog stays up until the queue is empty.
					if (listItemID.size()!=0){
						// Assign next selected item
						Aldi_app.Scale_AssignWorkout(listItemID.get(listItemID.size()-1));						
						listItemID.remove(listItemID.size()-1);							
					}else{		       
				        // After the last assignment, data is synchronized, then the stored user's
				        // weight and body fat are updated from that user's latest record. "---" is
				        // used when no user UUID is stored, and any exception there is only
				        // logged.
				        Aldi_app.DataSynchronization();					               
				        try{
				        	Data_Scale Latest_Scale = Aldi_app.Scale_GetLastest(Prefs.getString("Setting_Scale_USER_UUID", "---"));
				        	Aldi_app.Scale_UpdateWeight(Prefs.getString("Setting_Scale_USER_UUID", "---"),Latest_Scale.getWeight(), Latest_Scale.getBodyFat());
						}catch(Exception e){Log.d("Aldi_Debug","Check Error: "+e.toString());}
						try{
							ConnectingDialog.dismiss();						
						}catch(Exception e){}																
					}			        
				}else if (Action.equals("Device_Unknown_Get")){
					// Rebuilds the list and adapter, which also clears all checkboxes.
					LoadList();
				}else if (Action.equals("Delete_Record_Finish")){
					if (UnknownDelete){
						if (listItemID.size()!=0){
							// Delete next selected item
							Aldi_app.Scale_DeleteUnknown(listItemID.get(listItemID.size()-1));						
							listItemID.remove(listItemID.size()-1);							
						}else{
							// After the last deletion, the list is refreshed by asking for the
							// unknown measurements again. The resulting "Device_Unknown_Get"
							// reloads the list and closes this loading dialog.
							ConnectingDialog.dismiss();
							// Re-Get the Unknown Data
							LoadingDialog = new ProgressDialog(Settings_Scale_Unknown.this);
							LoadingDialog.setMessage(Settings_Scale_Unknown.this.getString(R.string.Bluetooth_Device_Pairing_Getting_Unknown_Measurement));									    	    	
							LoadingDialog.setCancelable(false);
							LoadingDialog.show();
							Log.d("Aldi_Debug","2");
							Aldi_app.Scale_GetUnknownMeasurement();						
						}
					}
				}else if (Action.equals("Device_DisConnected")){
					// Unregistered first so no further scale broadcasts reach this screen; the OK
					// button then leaves it.
					BroadcastUnRegister();
					AlertDialog.Builder Dialog = new AlertDialog.Builder(Settings_Scale_Unknown.this);	    					        							        			        			        		
	  				TextView info = new TextView(Settings_Scale_Unknown.this);
	  				info.setText(Settings_Scale_Unknown.this.getString(R.string.Bluetooth_Device_Pairing_Disconnected_Scale));	  				
	  				info.setGravity(Gravity.CENTER_HORIZONTAL);
	  				Dialog.setView(info);	                	                    			  
	    			Dialog.setCancelable(false);
	    			Dialog.setPositiveButton(Settings_Scale_Unknown.this.getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {							
						@Override
						public void onClick(DialogInterface dialog, int which) {							
							onBackPressed();
						}
					});	    			
					Dialog.show();							
				}else if (Action.equals("Scale_User_Check_Weight")){
					// Same request as after a deletion: show a non-cancelable loading dialog and
					// fetch the unknown measurements.
					LoadingDialog = new ProgressDialog(Settings_Scale_Unknown.this);
					LoadingDialog.setMessage(Settings_Scale_Unknown.this.getString(R.string.Bluetooth_Device_Pairing_Getting_Unknown_Measurement));									    	    	
					LoadingDialog.setCancelable(false);
					LoadingDialog.show();
					Log.d("Aldi_Debug","3");
					Aldi_app.Scale_GetUnknownMeasurement();
				}
			}					
		}
	};
	
	/**
	 * Only one action is registered; every event is told apart by its extra.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction("Scale_Immediate_Data");
	    return filter;
	}
}
