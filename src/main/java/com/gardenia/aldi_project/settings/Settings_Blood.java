/*
 * Lets the user choose which of two users blood-pressure readings belong to, and pair or unpair a
 * meter. Both choices are kept in shared preferences under Setting_Blood_User and
 * Setting_Blood_Device_ID, where "---" marks that no device is paired. Pairing starts a scan
 * through the application object and shows a progress dialog. Three Bluetooth LE broadcasts then
 * update the dialog text, while timeouts on MessageHandler and DismissHandler close it. onCreate
 * registers the receiver before the views and handlers exist, so the receiver returns early until
 * a pairing dialog has been created.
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
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.lmntrx.android.library.livin.missme.ProgressDialog;

public class Settings_Blood extends Activity {
	private Handler 					MessageHandler;
	private Runnable 					CancelDialog;
	private Runnable 					DismissDialog;
	private Handler 					DismissHandler;
	private Aldi_application 			Aldi_app;
	private ImageView 					UserInfo;
	private TextView 					PairStatus;
	private TextView 					DeviceID;
	private TextView 					User;
	private int 						User_no;
	private String 						Device_ID;
	private SharedPreferences			Prefs;
	private ProgressDialog 				ConnectingDialog;
	/**
	 * Time a scan may run before CancelDialog switches the dialog to the no-device message; the
	 * receiver's connected branch uses the same delay.
	 */
	private static final long STOP_SCANNING_DELAY_MS = 15000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_blood);
		// Registered before InitComp sets the views and handlers; this works only because
		// onReceive returns while ConnectingDialog is still null.
		BroadcastRegister();
		InitActionBar();
		InitComp();
		InitAction();
	}
	
	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate; pending runnables are then dropped so CancelDialog
		// or DismissDialog cannot run against the dialog of a destroyed activity.
		BroadcastUnRegister();
		MessageHandler.removeCallbacksAndMessages(null);
		DismissHandler.removeCallbacksAndMessages(null);
		if (ConnectingDialog != null)
			ConnectingDialog.dismiss();
		super.onDestroy();
	}

	private void BroadcastRegister(){
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}
	
	private void BroadcastUnRegister(){
		 unregisterReceiver(mGattUpdateReceiver);
	}
	
	private void InitComp(){
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		Aldi_app = (Aldi_application)getApplicationContext();
		User = (TextView)findViewById(R.id.setting_blood_user);
		PairStatus = (TextView)findViewById(R.id.setting_blood_pair_status);
		DeviceID = (TextView)findViewById(R.id.setting_blood_device_id);
		UserInfo = (ImageView)findViewById(R.id.setting_blood_user_icon);
	
		// Defaults are user 1 and "---" for no paired meter; the "---" sentinel drives the
		// Pair/Unpair label below and the branch in the PairStatus listener.
		User_no = Prefs.getInt("Setting_Blood_User", 1);
		Device_ID = Prefs.getString("Setting_Blood_Device_ID", "---");
		
		User.setText(getString(R.string.Settings_Sub_USER) + "  " + User_no);
		DeviceID.setText(Device_ID);
		if(Device_ID.equals("---"))
			PairStatus.setText(getString(R.string.Setting_Pair));
		else
			PairStatus.setText(getString(R.string.Setting_Unpair));
		DismissHandler = new Handler();
		MessageHandler = new Handler();
	}
	
	private void InitAction(){
		User.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) {
				// Builds a two-entry picker whose indices 0 and 1 stand for users 1 and 2; the
				// stored user number minus one picks the start, e.g. stored 2 shows index 1.
				final RelativeLayout 		layout = new RelativeLayout(Settings_Blood.this);
				final NumberPicker 			aNumberPicker = new NumberPicker(Settings_Blood.this);
				String[] 					Num = new String[2];
				Num[0] = getString(R.string.Settings_Sub_USER) + "  1";
				Num[1] = getString(R.string.Settings_Sub_USER) + "  2";
				aNumberPicker.setMaxValue(1);
				aNumberPicker.setMinValue(0);
				aNumberPicker.setWrapSelectorWheel(false);
				aNumberPicker.setDisplayedValues(Num);
				aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				aNumberPicker.setValue(Prefs.getInt("Setting_Blood_User", 1)-1);		
				
				RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(50, 50);			
				RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,
																							RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				
				layout.setLayoutParams(numPicerParams);
				layout.addView(aNumberPicker,numPickerParams);
			
				AlertDialog.Builder builder = new AlertDialog.Builder(Settings_Blood.this);	
				builder.setTitle(getString(R.string.Setting_Selection_User));
				builder.setView(layout);
				builder.setCancelable(false)
					.setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() 
					   {
								public void onClick(DialogInterface dialog, int which) 
								{
							 		// Index plus one gives back a user number (index 0 → user 1);
							 		// commit writes synchronously before the value is read back
							 		// into User_no.
							 		Prefs.edit().putInt("Setting_Blood_User", aNumberPicker.getValue()+1).commit();
									User_no = Prefs.getInt("Setting_Blood_User", 1);
									if(User_no == 3){
										User.setText(getString(R.string.Settings_Sub_USER) + "  1 & 2");
									}
									else{
										User.setText(getString(R.string.Settings_Sub_USER) + "  " + User_no);
									}
								}
					}).setNegativeButton(getString(R.string.Common_Action_Cancel),  new DialogInterface.OnClickListener() 
					   {
								public void onClick(DialogInterface dialog, int which) 
								{
							 		dialog.cancel();
							 		dialog.dismiss();
								}
					});
					AlertDialog alert = builder.create();
					alert.show();	
			}	
		});
		// Branches on the "---" sentinel: when unpaired it starts a scan, and when paired it
		// writes "---" back and relabels the button Pair.
		PairStatus.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(Device_ID.equals("---")){
					DismissHandler = new Handler();
					MessageHandler = new Handler();
					// Non-cancelable, so only CancelDialog, DismissDialog or onDestroy close it;
					// creating it is also what lets mGattUpdateReceiver start acting on
					// broadcasts.
					ConnectingDialog = new ProgressDialog(Settings_Blood.this);
					ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Scanning));
					ConnectingDialog.setCancelable(false);
					ConnectingDialog.show();
					// Arms the timeout before the scan starts; if no connected broadcast clears it
					// within 15000 ms, CancelDialog shows the no-device message.
					MessageHandler.postDelayed(CancelDialog, STOP_SCANNING_DELAY_MS);
					Aldi_app.BloodPressure_ScanningDevice();
				}
				else{
					Prefs.edit().putString("Setting_Blood_Device_ID", "---").commit();
					Device_ID = Prefs.getString("Setting_Blood_Device_ID", "---");
					DeviceID.setText(Device_ID);
					PairStatus.setText(getString(R.string.Setting_Pair));
				}
			}
		});
		
		// Shows a fixed help text; the OK handler is empty because an AlertDialog button already
		// dismisses its dialog.
		UserInfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Settings_Blood.this);
				TextView infoText = new TextView(Settings_Blood.this);
				infoText.setText(getString(R.string.Setting_Info_User_Blood));
				infoText.setGravity(Gravity.CENTER_HORIZONTAL);
				builder.setView(infoText);
				builder.setCancelable(false);
				builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
													
							}
				});
				builder.show();
			}
		});
		// Timeout path: replaces the scanning text, then leaves it visible for 1500 ms before
		// DismissDialog closes the dialog.
		CancelDialog = new Runnable() {
			
			@Override
			public void run() {
				ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_NoDevice));
				DismissHandler.postDelayed(DismissDialog, 1500);
			}
		};
		
		DismissDialog = new Runnable() {
			
			@Override
			public void run() {
				ConnectingDialog.dismiss();
			}
		};	
	}
	
	/**
	 * Replaces the default title with the custom settings bar; its back area routes to
	 * onBackPressed, which here only defers to Activity.
	 */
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

	/**
	 * The three blood-pressure LE actions handled in mGattUpdateReceiver; no other broadcast
	 * reaches it.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.aldi_project.bluetooth.le.BloodPressure.connected");
		intentFilter.addAction("com.aldi_project.bluetooth.le.BloodPressure.disconnected");
		intentFilter.addAction("com.aldi_project.bluetooth.le.BloodPressure.service.discovered");
		return intentFilter;
	}

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (ConnectingDialog == null) return; // the paired meter's own visits: no pairing started here
			if ("com.aldi_project.bluetooth.le.BloodPressure.connected".equals(action)) {
				// Posting then removing leaves no pending CancelDialog, so once connected the scan
				// timeout cannot fire.
				MessageHandler.postDelayed(CancelDialog, STOP_SCANNING_DELAY_MS);
				MessageHandler.removeCallbacks(CancelDialog);
			} else if ("com.aldi_project.bluetooth.le.BloodPressure.disconnected".equals(action)) {
				ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Finish_Received));
				DismissHandler.postDelayed(DismissDialog, 1500);
				Device_ID = Prefs.getString("Setting_Blood_Device_ID", "---");
				DeviceID.setText(Device_ID);
				PairStatus.setText(getString(R.string.Setting_Unpair));
			} else if ("com.aldi_project.bluetooth.le.BloodPressure.service.discovered".equals(action)) {
				ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Receiving_Data));
			}
		}
	};

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
