/*
 * Settings screen for a pulse oximeter that shows the paired device address, the firmware version
 * and the selected user, all read from shared preferences, where "---" marks a value that is not
 * set. Tapping the pair label either clears the stored address or, when none is stored, opens a
 * confirm dialog, shows a progress dialog and starts a Bluetooth LE scan. The scan callback stops
 * scanning at the first device named "pulse oximeter" (case-insensitive), saves its address and
 * updates the labels. If nothing matches, CancelDialog fires after SCAN_PERIOD to show a no-device
 * message and schedule DismissDialog, while a separate timer on mHandler stops the scan.
 */
package com.gardenia.aldi_project.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.ulity.cs_button;
import com.lmntrx.android.library.livin.missme.ProgressDialog;

import java.util.ArrayList;

public class Settings_Pulse extends Activity {
	/**
	 * PairStatus also acts as the pair/unpair button; User, Upgrade and ManageUser open a picker,
	 * a notice or the user-management screen when clicked.
	 */
	private TextView PairStatus,DeviceID,User,Version,Upgrade,ManageUser;
	private SharedPreferences Prefs;
	private String Device_ID,Device_Version;
	private ProgressDialog ConnectingDialog;
	/**
	 * DismissHandler and MessageHandler are replaced each time a scan starts, so removeCallbacks
	 * in the scan callback only reaches runnables posted for that scan; mHandler is created in
	 * InitBle and carries the stop-scan timeout.
	 */
	private Handler DismissHandler = new Handler(),MessageHandler = new Handler(),mHandler;
	private BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * Scan timeout in milliseconds (20 s), used for both the no-device message and the stop-scan
	 * post.
	 */
	private static final long SCAN_PERIOD = 20000;
	/**
	 * Both are built in InitAction; CancelDialog posts DismissDialog to close the progress dialog
	 * 2 s after the no-device text appears.
	 */
	private Runnable CancelDialog,DismissDialog;
	private Aldi_application Aldi_app;

	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_pulse);
		InitActionBar();
		// InitComp must run before InitAction, because InitAction attaches listeners to the labels
		// that InitComp looks up.
		InitComp();
		InitAction();
		InitBle();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// This runs on every return to the screen, including after Settings_Pulse_User; when
		// PulseUserExist() is false, the first entry of GetPulsoximeterUser() replaces the stored
		// user and is shown.
		if(!Aldi_app.PulseUserExist()){
			Prefs.edit().putString("Setting_Pulse_User_Name", Aldi_app.GetPulsoximeterUser().get(0)).commit();
			String UserName = Prefs.getString("Setting_Pulse_User_Name", "---");
			User.setText(UserName);
		}
		super.onResume();
	}

	private void InitBle() {
		mBluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		mHandler = new Handler();
	}

	private BluetoothAdapter.LeScanCallback BLE_Pulse_mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				byte[] scanRecord) {
			Log.d("DebugMessage", "BLE Pulse mLeScanCallback2" );
			Log.d("scanRecord","BLE Pulse mLeScanCallback2");
			// Results with an empty advertisement record are ignored.
			if (scanRecord.length > 0) {

				try {
					// getName() can return null for devices that advertise no name; the outer
					// catch swallows the exception, so such devices are skipped.
					if (device.getName().toLowerCase().equals("pulse oximeter")) {
						 // Scanning stops at the first matching device.
						 mBluetoothAdapter.stopLeScan(BLE_Pulse_mLeScanCallback);
						try {
							ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Process_Finished_HRM));
							// Removing the pending timeout and dismiss runnables keeps the
							// no-device text from replacing the success message.
							MessageHandler.removeCallbacks(CancelDialog); 
							DismissHandler.removeCallbacks(DismissDialog);
						}catch(Exception e){}

						// The success text stays visible for 2 s before the progress dialog
						// closes.
						MessageHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									ConnectingDialog.dismiss();
								} catch (Exception e) {
								}
							}
						}, 2000);
						// onLeScan may be delivered off the main thread, so the preference write
						// and the label updates are posted to the UI thread.
						Settings_Pulse.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {

								Prefs.edit().putString("Setting_Pulse_Device_ID", device.getAddress()).commit();

								Device_ID = Prefs.getString("Setting_Pulse_Device_ID", "---");
								PairStatus.setText(getString(R.string.Setting_Unpair));
								DeviceID.setText(Device_ID);
							}
						});
					}
				}catch(Exception e){}

			}
		}
	};



	private void InitComp() {
		Prefs = getSharedPreferences(
				this.getString(R.string.app_prefs_name), 0);
		Aldi_app = ((Aldi_application) this.getApplicationContext());

		PairStatus = (TextView) findViewById(R.id.setting_pulse_pair_status);
		DeviceID = (TextView) findViewById(R.id.setting_pulse_device_id);
		User = (TextView) findViewById(R.id.setting_pulse_user);
		Version = (TextView) findViewById(R.id.setting_pulse_version);
		Upgrade = (TextView) findViewById(R.id.setting_pule_update);
		ManageUser = (TextView) findViewById(R.id.setting_pulse_manage_account);
		// This screen never writes the version; with the "---" default the label shows only the
		// heading, and a stored "1.2" shows as the heading followed by " - 1.2".
		Device_Version = Prefs.getString("Setting_Pulse_Device_Version", "---");
		Device_ID = Prefs.getString("Setting_Pulse_Device_ID", "---");
		DeviceID.setText(Device_ID);

		if (Device_Version.equals("---")) {
			Version.setText(getString(R.string.Settings_Sub_VERSION));
		} else {
			Version.setText(getString(R.string.Settings_Sub_VERSION)+" - "+Device_Version);
		}
		if (Device_ID.equals("---")) {
			PairStatus.setText(getString(R.string.Setting_Pair));
		} else {
			PairStatus.setText(getString(R.string.Setting_Unpair));
		}
		// On first use no user is stored, so the first entry of the application's pulse-oximeter
		// user list becomes the default.
		String UserName = Prefs.getString("Setting_Pulse_User_Name", "---");
		if(UserName.equals("---")){
			Prefs.edit().putString("Setting_Pulse_User_Name", Aldi_app.GetPulsoximeterUser().get(0)).commit();
			UserName = Prefs.getString("Setting_Pulse_User_Name", "---");
		}
		User.setText(UserName);
	}

	private void InitAction() {
		PairStatus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stored address is re-read on each click: "---" opens the pairing dialog, and
				// any other value unpairs.
				Device_ID = Prefs.getString("Setting_Pulse_Device_ID", "---");

				if (Device_ID.equals("---")) {
					dialog = new Dialog(Settings_Pulse.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().setBackgroundDrawableResource(
							android.R.color.transparent);
					dialog.setContentView(R.layout.z_component_dialog_pulse);
					dialog.setCancelable(false);
					cs_button connectButton = (cs_button) dialog.findViewById(R.id.dialog_pulse_connect);
					cs_button cancelButton = (cs_button) dialog.findViewById(R.id.dialog_pulse_cancel);

					connectButton.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							dialog.cancel();
							dialog.dismiss();
							// New handlers are created per scan, matching the removeCallbacks
							// calls in the scan callback.
							DismissHandler = new Handler();
							MessageHandler = new Handler();
							ConnectingDialog = new ProgressDialog(
									Settings_Pulse.this);
							ConnectingDialog
									.setMessage(
											getString(R.string.Bluetooth_Device_Pairing_Scanning));
							ConnectingDialog.setCancelable(false);
							ConnectingDialog.show();
							// The no-device timeout is armed before the scan starts.
							MessageHandler.postDelayed(CancelDialog,
									SCAN_PERIOD);
							// When Bluetooth is off this call does nothing, and the progress
							// dialog stays up until CancelDialog shows the no-device text.
							BLE_ScanPulsoximeter();

						}
					});

					cancelButton.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							dialog.cancel();
							dialog.dismiss();
						}
					});

					dialog.show();
				} else {

					// Unpairing only writes the "---" marker over the stored address; no Bluetooth
					// call is made.
					Prefs.edit().putString("Setting_Pulse_Device_ID", "---")
							.commit();

					Device_ID = Prefs.getString("Setting_Pulse_Device_ID",
							"---");
					DeviceID.setText(Device_ID);
					PairStatus.setText(getString(R.string.Setting_Pair));

				}

			}

		});

		CancelDialog = new Runnable() {
			@Override
			public void run() {
				// Timeout path: it shows the no-device text, schedules the dismiss 2 s later and
				// stops the scan, and any exception is swallowed.
				try {
					ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_NoDevice));
					DismissHandler.postDelayed(DismissDialog, 2000);
					mBluetoothAdapter.stopLeScan(BLE_Pulse_mLeScanCallback);
				} catch (Exception e) {}
			}
		};

		DismissDialog = new Runnable() {
			@Override
			public void run() {
				try {
					ConnectingDialog.dismiss();
				} catch (Exception e) {
				}
			}
		};


		User.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> users = Aldi_app.GetPulsoximeterUser();
				// maxValue counts the users and is then decremented to the last index; for
				// example, three users give a picker range of 0..2.
				int maxValue = 0;

				RelativeLayout npLayout = new RelativeLayout(Settings_Pulse.this);
				final NumberPicker numberPicker = new NumberPicker(Settings_Pulse.this);

				String[] values = new String[users.size()];
				int currentUser = 0;
				for(int i = 0; i < users.size(); i++) {
					values[i] = users.get(i);
					// The stored user is preselected; if it is missing, the picker starts at 0,
					// and if a name appears twice the last match wins.
					if(users.get(i).equals(Prefs.getString("Setting_Pulse_User_Name", "---"))){
						currentUser = i;
					}
					maxValue++;
				}

				maxValue--;
				numberPicker.setMaxValue(maxValue);
				numberPicker.setMinValue(0);
				numberPicker.setWrapSelectorWheel(false);
				numberPicker
						.setDisplayedValues(values);
			    // Blocking descendant focus keeps the picker's inner text field from taking focus,
			    // so values can only be scrolled.
			    numberPicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
				numberPicker.setValue(currentUser);
				RelativeLayout.LayoutParams npParams = new RelativeLayout.LayoutParams(50, 50);
				RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				npLayout.setLayoutParams(npParams);
				npLayout.addView(numberPicker, numPicerParams);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(Settings_Pulse.this);
				alertDialog.setTitle(getString(R.string.Setting_Selection_User));
				alertDialog.setView(npLayout);
				alertDialog
						.setCancelable(false)
						.setPositiveButton(getString(R.string.Common_Action_Select),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// The picker value is used as an index into a freshly
										// fetched user list, so it matches the shown name only
										// while that list is unchanged since the dialog opened.
										Prefs.edit().putString("Setting_Pulse_User_Name", Aldi_app.GetPulsoximeterUser().get(numberPicker.getValue())).commit();
										User.setText(Aldi_app.GetPulsoximeterUser().get(numberPicker.getValue()));
									}
								})
						.setNegativeButton(getString(R.string.Common_Action_Cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										dialog.dismiss();
									}
								});
				AlertDialog d = alertDialog.create();
				d.show();
			}
		});

		Upgrade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A notice is shown only when no device address is stored.
				if(Device_ID.equals("---")) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(Settings_Pulse.this);
					TextView msg = new TextView(Settings_Pulse.this);
					msg.setText(
					getString(R.string.Firmware_No_Device));
					msg.setGravity(Gravity.CENTER_HORIZONTAL
								| Gravity.CENTER_VERTICAL);
					alertDialog.setView(msg);
					alertDialog.setCancelable(false).setPositiveButton(
							getString(R.string.Common_Action_OK),
							new DialogInterface.OnClickListener() {
						        @Override
								public void onClick(DialogInterface dialog,
										int which) {
						        }
					});
					alertDialog.show();
				}
			}
		});

		ManageUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Settings_Pulse.this, Settings_Pulse_User.class);
				startActivity(i);
			}
		});
	}

	private void InitActionBar() {
		// 16 is ActionBar.DISPLAY_SHOW_CUSTOM, so the custom title view is shown.
		getActionBar().setDisplayOptions(16);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_setting);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		TextView Titlebar_msg = (TextView) findViewById(R.id.titlebar_msg);
		Titlebar_msg.setText(R.string.title_bar_bloodsetting);
		RelativeLayout titlebar_Layout = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		titlebar_Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				onBackPressed();
			}
		});
	}

	private void BLE_ScanPulsoximeter() {
		if (mBluetoothAdapter.isEnabled()) {
			// This stop-scan timeout is never removed, so it also runs after a successful match,
			// when the scan has already stopped.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mBluetoothAdapter.stopLeScan(BLE_Pulse_mLeScanCallback);
				}
			}, SCAN_PERIOD);

			Log.d("DebugMessage", "BLE_Pulse_mLeScanCallback" );
			mBluetoothAdapter.startLeScan(
					BLE_Pulse_mLeScanCallback);
		}

	}

}
