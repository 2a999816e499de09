package com.gardenia.aldi_project.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.aldi_project.R;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.gardenia.aldi_project.activitytracker.view.WeatherSelectionActivity;
import com.gardenia.aldi_project.activitytracker.view.model.CameraDemo;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.ftp.wb_FtpFirmware;
import com.gardenia.aldi_project.internet.ServerCommunication;
import com.gardenia.aldi_project.ulity.cs_button;
import com.lmntrx.android.library.livin.missme.ProgressDialog;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

// Wristband settings screen: view fields and the click, focus and dialog handlers that wire
// them up, covering pairing, firmware update, alarms, goals and display options.
public class Settings_Wristband extends AppCompatActivity implements AsyncTaskResult<String>,
		ActivityTrackerSelectionDialog.ActivityTrackerSelectionListener,
		ActivityTrackerInstructionDialog.ActivityTrackerInstructionListener {

	Handler MsgBoxHandler;

	private int Daily_Step;
	private int Daily_Distance;
	private int Daily_Calories;

	private int Daily_Type;

	private boolean is_Auto_Stride;
	private boolean is_Auto_Sleep;
	private boolean is_Auto_Tilt;

	private boolean is_Beep;

	private boolean is_LeftHand;

	private boolean is_TimeSeen;

	private boolean is_AlarmStep;
	private boolean is_DisplayGoal;

	private boolean Dummy;

	private boolean StartOnce;
	private boolean pairing;

	private boolean WBconnected;

	private boolean Alarm_1_sel;
	private boolean Alarm_2_sel;
	private boolean Alarm_3_sel;

	private Context mContext;
	private Aldi_application Aldi_app;

	private TextView PairStatus;
	private TextView DeviceID;
	private TextView Version;
	private TextView Update;
	private TextView FactoryDefault;

	private ImageView WearInfo;

	private ImageView StrideInfo;
	private ImageView TitltInfo;
	private ImageView SleepInfo;
	private ImageView StepInfo;
	private ImageView DistanceInfo;
	private ImageView CaloriesInfo;
	private ImageView AlertInfo;

	private Dialog dialog;
	private ProgressDialog ProgressBarDialog;

	private cs_button Beep_mode_but;
	private cs_button Auto_Sleep_but;
	private cs_button Auto_Tilt_but;
	private cs_button Auto_Stride_but;

	private TextView Wear_On_Left;
	private TextView Wear_On_Right;
	private TextView Last_Time;
	private TextView Last_Mode;

	private TextView Sleep_Start;
	private TextView Sleep_End;
	private RelativeLayout SleepStart_Layout;
	private RelativeLayout SleepEnd_Layout;

	private cs_button GoalAlarm_sel;
	private cs_button GoalDisplay_sel;
	private EditText Step_Goal;
	private EditText Distance_Goal;
	private EditText Calories_Goal;
	private TextView Goal_Type;

	private cs_button Alarm_1_but;
	private cs_button Alarm_2_but;
	private cs_button Alarm_3_but;
	private cs_button raiseHandButton;
	private cs_button turnWristButton;
	private TextView findPhoneButton;

	private RelativeLayout layoutSedentary;
	private RelativeLayout layoutCamera;
	private RelativeLayout layoutWeather;

	private TextView Alarm_1_value;
	private TextView Alarm_2_value;
	private TextView Alarm_3_value;

	private TextView Walk_Stride;
	private TextView Run_Stride;
	private RelativeLayout Walk_Layout;
	private RelativeLayout Run_Layout;

	private String Device_ID;
	private String Device_Version;

	private BluetoothAdapter mBluetoothAdapter;
	private ProgressDialog ConnectingDialog;
	private ProgressDialog Updating;
	private Handler DismissHandler = new Handler();
	private Runnable CancelDialog;
	private Runnable DismissDialog;

	private SharedPreferences Prefs;
	private SharedPreferences Prefs_SDK;

	private double CmToInch=0.3937;

	private boolean FirmwareHasShow;

	private boolean askForUpdate;





	private void InitAction() {


		layoutWeather.setOnClickListener(v -> {
			Intent intent = new Intent(mContext, WeatherSelectionActivity.class);
			startActivity(intent);
		});

		layoutSedentary.setOnClickListener(v -> {
			Intent intent = new Intent(mContext, SedentarySettingActivity.class);
			startActivity(intent);
		});

		layoutCamera.setOnClickListener(v -> {
			Aldi_application.getKCTService().takePicture(true);
			Intent intent = new Intent(mContext, CameraDemo.class);
			startActivity(intent);
		});

		raiseHandButton.setOnClickListener(v -> {
			boolean enabled = !Prefs.getBoolean("WAKE_ON_RAISE_HAND", false);
			Prefs.edit().putBoolean("WAKE_ON_RAISE_HAND", enabled).apply();
			if (enabled) {
				raiseHandButton.setBackgroundResource(R.drawable.toggle_on);
			} else {
				raiseHandButton.setBackgroundResource(R.drawable.toggle_off);
			}
			Aldi_application.getKCTService().syncGestureControl();
		});

		turnWristButton.setOnClickListener(v -> {
			boolean enabled = !Prefs.getBoolean("WAKE_ON_TURN_WRIST", false);
			Prefs.edit().putBoolean("WAKE_ON_TURN_WRIST", enabled).apply();
			if (enabled) {
				turnWristButton.setBackgroundResource(R.drawable.toggle_on);
			} else {
				turnWristButton.setBackgroundResource(R.drawable.toggle_off);
			}
			Aldi_application.getKCTService().syncGestureControl();
		});

		findPhoneButton.setOnClickListener(v -> {
			boolean connected = KCTBluetoothManager.getInstance().getConnectState() == 3;
			if (!connected) {
				showDeviceNotConnectedDialog();
				return;
			}
			Aldi_application.getKCTService().findDevice();
		});

		/***********************************************
		 //      Pair Connection
		 /***********************************************/
		if (StartOnce == false) {
			PairStatus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					boolean isOldTrackerConnected = !Device_ID.equals("---");
					boolean isNewTrackerConnected = Prefs.getBoolean("CONNECT_NEW_TRACKER", false);

					Log.d("Settings_Wristband", "2348 : PairStatus : isOldTrackerConnected|isNewTrackerConnected = " + isOldTrackerConnected + "|" + isNewTrackerConnected);

					Aldi_app.WB_immStopScanning();
					StartOnce = true;
					Dummy = false;

					if (!isOldTrackerConnected && !isNewTrackerConnected) {
						CheckingBLE();

						if (!mBluetoothAdapter.isEnabled()) {
							StartOnce = true;
						} else {
							Log.d("Settings_Wristband", "2359 : PairStatus 1");
							FragmentManager fragmentManager = getSupportFragmentManager();
							ActivityTrackerSelectionDialog dialog = ActivityTrackerSelectionDialog.newInstance();
							dialog.show(fragmentManager, "fragment_tracker_selection");



						}
						return;
					}

					if (isNewTrackerConnected){
						Log.d("Settings_Wristband", "2365 : PairStatus 2");
						// stop scanning
						Prefs.edit().putBoolean("SCANNING_NEW_TRACKER", false).apply();
						Prefs.edit().putBoolean("CONNECT_NEW_TRACKER", false).apply();
						Prefs.edit().putBoolean("Writband_Display_HR_Setting", false).apply();
						Prefs.edit().putString("TRACKER_ADDRESS", "---").apply();
						Prefs.edit().putString("Setting_Band_Device_Version", "---").apply();

						KCTBluetoothManager.getInstance().scanDevice(false);
						KCTBluetoothManager.getInstance().disConnect_a2d();
						PairStatus.setText(getString(R.string.Setting_Pair));
						DeviceID.setText("---");
						SetConnectionIcon(false);
						Aldi_application.getKCTService().hideNotification();
						// update tracker layout
						updateNewTrackerLayout();
					} else {
						Log.d("Settings_Wristband", "2383 : PairStatus 3");
						Log.d("DebugMessage", "SW: Back");
						Aldi_app.WB_DisconnectDevice(false);

						Aldi_app.WB_DisconnectDevice_back();

						Prefs.edit().putString("WristBand_Model", "").apply();
						Prefs_SDK.edit().putString("WristBand_Model", "").apply();

						Prefs.edit().putString("Setting_Band_Device_ID", "---").commit();
						Prefs_SDK.edit().putString("Setting_Band_Device_ID", "---").commit();
						Device_ID = Prefs.getString("Setting_Band_Device_ID", "---");
						DeviceID.setText(Device_ID);
						PairStatus.setText(getString(R.string.Setting_Pair));

						Prefs.edit().putString("Setting_Band_Device_Version", "---").commit();
						Prefs_SDK.edit().putString("Setting_Band_Device_Version", "---").commit();
						Device_Version = Prefs.getString("Setting_Band_Device_Version", "---");

						Prefs.edit().putString("Setting_Band_Device_Model", "---").commit();
						Prefs_SDK.edit().putString("Setting_Band_Device_Model", "---").commit();

						SharedPreferences sharedPreferences = getSharedPreferences("WristBand_SDK", MODE_PRIVATE);
						sharedPreferences.edit().putBoolean("Wristband_Nordic_Firmware_Ready", false).commit();
						sharedPreferences.edit().putBoolean("Wristband_Firmware_Update_Go", false).commit();

						Settings_Wristband.this.Prefs.edit().putBoolean("Wristband_Nordic_Firmware_Ready", false).commit();
						Settings_Wristband.this.Prefs.edit().putBoolean("Wristband_Firmware_Update_Go", false).commit();
						Settings_Wristband.this.Prefs.edit().putBoolean("GPS19016_Firmware_Update_Go", false).commit();


						if (Device_Version.equals("---")) {
							GoalAlarmLayout(false);
						} else {
							String gmodel = Prefs.getString("Setting_Band_Device_Model", "---");
							if (gmodel.startsWith("MKT15046") || gmodel.startsWith("MKT14019")  || gmodel.startsWith("MKT16014")  || gmodel.startsWith("MKT16013") || gmodel.startsWith("MKT16038") || gmodel.startsWith("MKT16037")) {
								GoalAlarmLayout(true);
							} else {
								int VerNum = Integer.valueOf(Device_Version.replace(".", "").replace("v", ""));
								if (VerNum >= 319) {
									GoalAlarmLayout(true);
								} else {
									GoalAlarmLayout(false);
								}
							}
						}

						Settings_Wristband.this.Prefs.edit().putBoolean("Wrisdband_is_ANCS_model", false).commit();
						Prefs_SDK.edit().putBoolean("Wrisdband_is_ANCS_model", false).commit();

						ANCSLayoutDisplay(false);

						if (Device_Version.equals("---")) {
							Version.setText(getString(R.string.Settings_Sub_VERSION));
						} else {
							Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
						}

						Aldi_app.WB_DisconnectDevice(false);
						SetConnectionIcon(false);
						StartOnce = false;
						updateNewTrackerLayout();
					}
				}
			});
		}

		CancelDialog = new Runnable() {
			public void run() {
				ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_NoDevice));
				DismissHandler.postDelayed(DismissDialog, 1500);
				pairing = false;
			}
		};

		DismissDialog = new Runnable() {
			public void run() {
				try {
					ConnectingDialog.dismiss();
					pairing = false;
				} catch (Exception e) {
				}
			}
		};

		Update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FirmwareHasShow = false;
				String gmodel = Prefs.getString("Setting_Band_Device_Model","---");

				boolean isNewTrackerConnected = Prefs.getBoolean("CONNECT_NEW_TRACKER", false);
				Log.d("Settings_Wristband", "2471 : Update onClick : isNewTrackerConnected = " + isNewTrackerConnected);
				if (isNewTrackerConnected) {

					boolean connected = KCTBluetoothManager.getInstance().getConnectState() == 3;
					if (!connected) {
						showDeviceNotConnectedDialog();
						return;
					}
					if (Aldi_application.getKCTService().getBatteryLevel() < 30) {
						showBatteryLowDialog();
						return;
					}
					Updating = new ProgressDialog((Activity)mContext);
					Updating.setMessage(getString(R.string.Firmware_Version_Checking));
					Updating.setCancelable(false);
					Updating.show();
					firmwareUpgrade();
					return;
				}

				if (WBconnected == false) {

					showDeviceNotConnectedDialog();
					return;

				} else {

					if (gmodel.startsWith("MKT16038")) {


						Log.d("DebugMessage", "Firmware Updare Debug Start!");
						File file = new File("/sdcard/16038.zip");
						if (file.exists() == true) {
							String filepath = file.getAbsolutePath();

							Log.d("DebugMessage", "Check File Path : " + filepath);

							AlertDialog.Builder builder_del = new AlertDialog.Builder(mContext);
							TextView tw_del = new TextView(mContext);
							tw_del.setText(String.format(getString(R.string.Firmware_Version_to_user_nordic)));
							tw_del.setGravity(Gravity.CENTER);
							builder_del.setView(tw_del);
							builder_del.setCancelable(false);

							builder_del.setPositiveButton(getString(R.string.Common_Action_Yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									LockScreen();
									try {
										ProgressBarDialog.setProgress(0);
									} catch (Exception e) {

									}
									Prefs.edit().putString("Setting_Band_Device_Version_Temp", Prefs.getString("Setting_Band_Device_Version", "---")).commit();
									Message msg = new Message();
									msg.what = 102;
									Bundle data = new Bundle();
									msg.setData(data);
									MsgBoxHandler.sendMessage(msg);
									Aldi_app.WristBand_FirmwareUpdate(new File(filepath));
								}
							});
							builder_del.setNegativeButton(getString(R.string.Common_Action_No), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							builder_del.show();

						} else {

							AlertDialog.Builder builder_del = new AlertDialog.Builder(mContext);
							TextView tw_del = new TextView(mContext);
							tw_del.setText(getString(R.string.Internet_Firmware_Updated));
							tw_del.setGravity(Gravity.CENTER);
							builder_del.setView(tw_del);
							builder_del.setCancelable(false);

							builder_del.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							builder_del.show();

						}


					} else if (gmodel.startsWith("MKT16037")) {


						Log.d("DebugMessage", "Firmware Updare Debug Start!");
						File file = new File("/sdcard/16037.zip");
						if (file.exists() == true) {
							String filepath = file.getAbsolutePath();

							Log.d("DebugMessage", "Check File Path : " + filepath);

							AlertDialog.Builder builder_del = new AlertDialog.Builder(mContext);
							TextView tw_del = new TextView(mContext);
							tw_del.setText(String.format(getString(R.string.Firmware_Version_to_user_nordic)));
							tw_del.setGravity(Gravity.CENTER);
							builder_del.setView(tw_del);
							builder_del.setCancelable(false);

							builder_del.setPositiveButton(getString(R.string.Common_Action_Yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									LockScreen();
									try {
										ProgressBarDialog.setProgress(0);
									} catch (Exception e) {

									}
									Prefs.edit().putString("Setting_Band_Device_Version_Temp", Prefs.getString("Setting_Band_Device_Version", "---")).commit();
									Message msg = new Message();
									msg.what = 102;
									Bundle data = new Bundle();
									msg.setData(data);
									MsgBoxHandler.sendMessage(msg);
									Aldi_app.WristBand_FirmwareUpdate(new File(filepath));
								}
							});
							builder_del.setNegativeButton(getString(R.string.Common_Action_No), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							builder_del.show();

						} else {

							AlertDialog.Builder builder_del = new AlertDialog.Builder(mContext);
							TextView tw_del = new TextView(mContext);
							tw_del.setText(getString(R.string.Internet_Firmware_Updated));
							tw_del.setGravity(Gravity.CENTER);
							builder_del.setView(tw_del);
							builder_del.setCancelable(false);

							builder_del.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							builder_del.show();

						}

					} else {

						if(!Device_ID.equals("---")) {

							Prefs.edit().putBoolean("Main_Firmware_Update_Request", false).commit();
							Prefs_SDK.edit().putBoolean("Main_Firmware_Update_Request", false).commit();

							Updating = new ProgressDialog((Activity) mContext);
							Updating.setMessage(getString(R.string.Firmware_Version_Checking));
							Updating.setCancelable(false);
							Updating.show();


							Runnable run_direct_dWB = new Runnable() {
								public void run() {

									askForUpdate = true;

									String gmodel = Prefs.getString("Setting_Band_Device_Model", "---");
									int Ver_Audio = 0;

									int ver_wb = Integer.valueOf(Device_Version.substring(1, 2) + Device_Version.substring(3, 5));

									wb_FtpFirmware wb_ftp = new wb_FtpFirmware();

									int Ftpresult = wb_ftp.checkFirmwareVersion(String.valueOf(Ver_Audio), ver_wb, gmodel);

									if (Ftpresult == 4){

										ServerCommunication ft_freshself = new ServerCommunication(getApplicationContext());

										ft_freshself.SetBloodPressure_Data(fetch_user_name(), fetch_password(), Prefs.getString("Setting_User_Unique_Code", "---"), null, Calendar.getInstance());
										ft_freshself.SetWebAction(12, Prefs.getString("Test_Link", "https://fitness-server.example/"));

										ft_freshself.connectionResult = Settings_Wristband.this;

										ft_freshself.SetUserInformtaion(LoginPacket());
										ft_freshself.execute("");

									} else {

										Prefs.edit().putString("Setting_Band_Device_Version_Temp", "v" + String.valueOf(Version)).commit();
										Prefs_SDK.edit().putString("Setting_Band_Device_Version_Temp", "v" + String.valueOf(Version)).commit();

										Message msg = new Message();
										msg.what = 99;
										Bundle data = new Bundle();
										data.putInt("Result", Ftpresult);
										msg.setData(data);
										MsgBoxHandler.sendMessage(msg);

									}

								}
							};
							Thread run_direct_WB = new Thread(run_direct_dWB);
							run_direct_WB.start();
						}
					}
				}
			}
		});

		Alarm_1_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Alarm_1_sel) {
					Alarm_1_but.setBackgroundResource(R.drawable.toggle_off);
					Prefs.edit().putBoolean("Setting_Band_Alarm_1_Sel", false).commit();
					Prefs_SDK.edit().putBoolean("Setting_Band_Alarm_1_Sel", false).commit();
					Alarm_1_sel = Prefs.getBoolean("Setting_Band_Alarm_1_Sel", false);
				} else {
					Alarm_1_but.setBackgroundResource(R.drawable.toggle_on);
					Prefs.edit().putBoolean("Setting_Band_Alarm_1_Sel", true).commit();
					Prefs_SDK.edit().putBoolean("Setting_Band_Alarm_1_Sel", true).commit();
					Alarm_1_sel = Prefs.getBoolean("Setting_Band_Alarm_1_Sel", false);
				}
				if (Aldi_app.WB_ConnectionStatus() == true) {

					if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
						Aldi_app.WristBand_ANCS_Setting(1);
					} else {
						Aldi_app.WristBand_Setting_SetAlarm();
					}

				}
				Aldi_application.getKCTService().updateAlarms();

			}

		});

		GoalAlarm_sel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Prefs.edit().putBoolean("Setting_Band_is_Alarm_Step_On", !is_AlarmStep).commit();
				Prefs_SDK.edit().putBoolean("Setting_Band_is_Alarm_Step_On", !is_AlarmStep).commit();
				is_AlarmStep = Settings_Wristband.this.Prefs.getBoolean("Setting_Band_is_Alarm_Step_On", true);
				if (is_AlarmStep) {
					GoalAlarm_sel.setBackgroundResource(R.drawable.toggle_on);
				} else {
					GoalAlarm_sel.setBackgroundResource(R.drawable.toggle_off);
				}

				if (Aldi_app.WB_ConnectionStatus() == true) {
					if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
						Aldi_app.WristBand_Setting_ANCS_SetDailyGoal();
					} else {
						Aldi_app.WristBand_Setting_SetGoal();
					}
				}
			}
		});

		GoalDisplay_sel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Prefs.edit().putBoolean("Setting_Band_is_Goal_Display_On", !is_DisplayGoal).commit();
				Prefs_SDK.edit().putBoolean("Setting_Band_is_Goal_Display_On", !is_DisplayGoal).commit();
				is_DisplayGoal = Settings_Wristband.this.Prefs.getBoolean("Setting_Band_is_Goal_Display_On", true);
				if (is_DisplayGoal) {
					GoalDisplay_sel.setBackgroundResource(R.drawable.toggle_on);
				} else {
					GoalDisplay_sel.setBackgroundResource(R.drawable.toggle_off);
				}

				if (Aldi_app.WB_ConnectionStatus() == true) {
					Aldi_app.WristBand_Setting_SetLast_TimeMode();
				}
			}
		});

		Alarm_2_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Alarm_2_sel) {
					Alarm_2_but.setBackgroundResource(R.drawable.toggle_off);
					Prefs.edit().putBoolean("Setting_Band_Alarm_2_Sel", false).commit();
					Prefs_SDK.edit().putBoolean("Setting_Band_Alarm_2_Sel", false).commit();
					Alarm_2_sel = Prefs.getBoolean("Setting_Band_Alarm_2_Sel", false);
				} else {
					Alarm_2_but.setBackgroundResource(R.drawable.toggle_on);
					Prefs.edit().putBoolean("Setting_Band_Alarm_2_Sel", true).commit();
					Prefs_SDK.edit().putBoolean("Setting_Band_Alarm_2_Sel", true).commit();
					Alarm_2_sel = Prefs.getBoolean("Setting_Band_Alarm_2_Sel", false);
				}

				if (Aldi_app.WB_ConnectionStatus() == true) {
					if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
						Aldi_app.WristBand_ANCS_Setting(2);
					} else {
						Aldi_app.WristBand_Setting_SetAlarm();
					}

				}

				Aldi_application.getKCTService().updateAlarms();

			}

		});

		Alarm_3_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Alarm_3_sel) {
					Alarm_3_but.setBackgroundResource(R.drawable.toggle_off);
					Prefs.edit().putBoolean("Setting_Band_Alarm_3_Sel", false).commit();
					Prefs_SDK.edit().putBoolean("Setting_Band_Alarm_3_Sel", false).commit();
					Alarm_3_sel = Prefs.getBoolean("Setting_Band_Alarm_3_Sel", false);
				} else {
					Alarm_3_but.setBackgroundResource(R.drawable.toggle_on);
					Prefs.edit().putBoolean("Setting_Band_Alarm_3_Sel", true).commit();
					Prefs_SDK.edit().putBoolean("Setting_Band_Alarm_3_Sel", true).commit();
					Alarm_3_sel = Prefs.getBoolean("Setting_Band_Alarm_3_Sel", false);
				}

				if (Aldi_app.WB_ConnectionStatus() == true) {
					if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
						Aldi_app.WristBand_ANCS_Setting(3);
					} else {
						Aldi_app.WristBand_Setting_SetAlarm();
					}
				}
				Aldi_application.getKCTService().updateAlarms();

			}

		});

		Auto_Stride_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (is_Auto_Stride) {
					Auto_Stride_but.setBackgroundResource(R.drawable.toggle_off);

					Prefs.edit().putBoolean("Setting_Band_is_Auto_Stride", false).commit();
					Prefs_SDK.edit().putBoolean("Setting_Band_is_Auto_Stride", false).commit();
					is_Auto_Stride = Prefs.getBoolean("Setting_Band_is_Auto_Stride", false);

					Walk_Layout.setVisibility(View.VISIBLE);
					Run_Layout.setVisibility(View.VISIBLE);
				} else {
					Auto_Stride_but.setBackgroundResource(R.drawable.toggle_on);

					Prefs.edit().putBoolean("Setting_Band_is_Auto_Stride", true).commit();
					Prefs_SDK.edit().putBoolean("Setting_Band_is_Auto_Stride", true).commit();
					is_Auto_Stride = Prefs.getBoolean("Setting_Band_is_Auto_Stride", false);

					Walk_Layout.setVisibility(View.GONE);
					Run_Layout.setVisibility(View.GONE);
				}

				if (Aldi_app.WB_ConnectionStatus() == true) {
					if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
						Aldi_app.WristBand_ANCS_Setting_SetStride();
					} else {
						Aldi_app.WristBand_Setting_SetStride();
					}
				}
			}
		});

		Auto_Tilt_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (is_Auto_Tilt) {
					Auto_Tilt_but.setBackgroundResource(R.drawable.toggle_off);

					Prefs.edit().putBoolean("Setting_Band_is_Auto_Tilt", false).commit();
					Prefs_SDK.edit().putBoolean("Setting_Band_is_Auto_Tilt", false).commit();
					is_Auto_Tilt = Prefs.getBoolean("Setting_Band_is_Auto_Tilt", false);
				} else {
					Auto_Tilt_but.setBackgroundResource(R.drawable.toggle_on);

					Prefs.edit().putBoolean("Setting_Band_is_Auto_Tilt", true).commit();
					Prefs_SDK.edit().putBoolean("Setting_Band_is_Auto_Tilt", true).commit();
					is_Auto_Tilt = Prefs.getBoolean("Setting_Band_is_Auto_Tilt", false);
				}

				if (Aldi_app.WB_ConnectionStatus() == true) {
					if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
						Aldi_app.WristBand_Setting_ANCS_SetOtherSetting();
					} else {
						Aldi_app.WristBand_Setting_SetOtherSetting();
					}
				}
			}
		});

		Auto_Sleep_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (is_Auto_Sleep) {
					Auto_Sleep_but.setBackgroundResource(R.drawable.toggle_off);

					Prefs.edit().putBoolean("Setting_Band_is_Auto_Sleep", false).commit();
					Prefs_SDK.edit().putBoolean("Setting_Band_is_Auto_Sleep", false).commit();
					is_Auto_Sleep = Settings_Wristband.this.Prefs.getBoolean("Setting_Band_is_Auto_Sleep", false);

					SleepStart_Layout.setVisibility(View.GONE);
					SleepEnd_Layout.setVisibility(View.GONE);
				} else {
					Auto_Sleep_but.setBackgroundResource(R.drawable.toggle_on);

					Prefs.edit().putBoolean("Setting_Band_is_Auto_Sleep", true).commit();
					Prefs_SDK.edit().putBoolean("Setting_Band_is_Auto_Sleep", true).commit();
					is_Auto_Sleep = Settings_Wristband.this.Prefs.getBoolean("Setting_Band_is_Auto_Sleep", false);

					SleepStart_Layout.setVisibility(View.VISIBLE);
					SleepEnd_Layout.setVisibility(View.VISIBLE);
				}

				if (Aldi_app.WB_ConnectionStatus() == true) {
					if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
						Aldi_app.WristBand_ANCS_Setting_SetSleep();
					} else {
						Aldi_app.WristBand_Setting_SetSleep();
					}
				}
			}
		});

		Beep_mode_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (is_Beep) {
					Beep_mode_but.setBackgroundResource(R.drawable.toggle_off);

					Prefs.edit().putBoolean("Setting_Band_is_Beep_On", false).commit();
					Prefs_SDK.edit().putBoolean("Setting_Band_is_Beep_On", false).commit();
					is_Beep = Settings_Wristband.this.Prefs.getBoolean("Setting_Band_is_Beep_On", false);
				} else {
					Beep_mode_but.setBackgroundResource(R.drawable.toggle_on);

					Prefs.edit().putBoolean("Setting_Band_is_Beep_On", true).commit();
					Prefs_SDK.edit().putBoolean("Setting_Band_is_Beep_On", true).commit();
					is_Beep = Settings_Wristband.this.Prefs.getBoolean("Setting_Band_is_Beep_On", false);
				}

				if (Aldi_app.WB_ConnectionStatus() == true) {
					if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){

						Log.d("DebugMessage","Send?");

						Aldi_app.WristBand_Setting_ANCS_SetOtherSetting();
					} else {
						Aldi_app.WristBand_Setting_SetOtherSetting();
					}
				}
			}
		});

		Wear_On_Left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Prefs.edit().putBoolean("Setting_Band_is_Left_Hand", true).commit();
				Prefs_SDK.edit().putBoolean("Setting_Band_is_Left_Hand", true).commit();
				is_LeftHand = Settings_Wristband.this.Prefs.getBoolean("Setting_Band_is_Left_Hand", true);

				Wear_On_Left.setBackgroundResource(R.drawable.cs_setting_switch_on);
				Wear_On_Left.setTextColor(Color.rgb(255, 255, 255));
				Wear_On_Right.setBackgroundResource(R.drawable.cs_setting_switch_off);
				Wear_On_Right.setTextColor(Color.rgb(29, 155, 245));

				if (Aldi_app.WB_ConnectionStatus() == true) {
					if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
						Aldi_app.WristBand_Setting_ANCS_SetOtherSetting();
					} else {
						Aldi_app.WristBand_Setting_SetOtherSetting();
					}
				}
			}
		});

		Wear_On_Right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Prefs.edit().putBoolean("Setting_Band_is_Left_Hand", false).commit();
				Prefs_SDK.edit().putBoolean("Setting_Band_is_Left_Hand", false).commit();
				is_LeftHand = Settings_Wristband.this.Prefs.getBoolean("Setting_Band_is_Left_Hand", true);

				Wear_On_Right.setBackgroundResource(R.drawable.cs_setting_switch_on);
				Wear_On_Right.setTextColor(Color.rgb(255, 255, 255));
				Wear_On_Left.setBackgroundResource(R.drawable.cs_setting_switch_off);
				Wear_On_Left.setTextColor(Color.rgb(29, 155, 245));

				if (Aldi_app.WB_ConnectionStatus() == true) {
					if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
						Aldi_app.WristBand_Setting_ANCS_SetOtherSetting();
					} else {
						Aldi_app.WristBand_Setting_SetOtherSetting();
					}
				}
			}
		});

		Last_Time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Prefs.edit().putBoolean("Setting_Band_is_Time_Seen", true).commit();
				Prefs_SDK.edit().putBoolean("Setting_Band_is_Time_Seen", true).commit();
				is_TimeSeen = Settings_Wristband.this.Prefs.getBoolean("Setting_Band_is_Time_Seen", true);

				Last_Time.setBackgroundResource(R.drawable.cs_setting_switch_on);
				Last_Time.setTextColor(Color.rgb(255, 255, 255));
				Last_Mode.setBackgroundResource(R.drawable.cs_setting_switch_off);
				Last_Mode.setTextColor(Color.rgb(29, 155, 245));
				if (Aldi_app.WB_ConnectionStatus() == true) {
					if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
						Aldi_app.WristBand_ANCS_Setting_SetTimeLast();
					} else {
						Aldi_app.WristBand_Setting_SetLast_TimeMode();
					}
				}
			}
		});

		Last_Mode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Prefs.edit().putBoolean("Setting_Band_is_Time_Seen", false).commit();
				Prefs_SDK.edit().putBoolean("Setting_Band_is_Time_Seen", false).commit();
				is_TimeSeen = Settings_Wristband.this.Prefs.getBoolean("Setting_Band_is_Time_Seen", true);

				Last_Mode.setBackgroundResource(R.drawable.cs_setting_switch_on);
				Last_Mode.setTextColor(Color.rgb(255, 255, 255));
				Last_Time.setBackgroundResource(R.drawable.cs_setting_switch_off);
				Last_Time.setTextColor(Color.rgb(29, 155, 245));
				if (Aldi_app.WB_ConnectionStatus() == true) {
					if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
						Aldi_app.WristBand_ANCS_Setting_SetTimeLast();
					} else {
						Aldi_app.WristBand_Setting_SetLast_TimeMode();
					}
				}
			}
		});

		Alarm_1_value.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final int hour = Prefs.getInt("User_Band_Alarm_1_Hour", 7);
				final int minute = Prefs.getInt("User_Band_Alarm_1_Minute", 0);

				TimePickerDialog dialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hour, int minute) {
					Prefs.edit().putInt("User_Band_Alarm_1_Hour", hour).commit();
					Prefs.edit().putInt("User_Band_Alarm_1_Minute", minute).commit();


					Prefs_SDK.edit().putInt("User_Band_Alarm_1_Hour", hour).commit();
					Prefs_SDK.edit().putInt("User_Band_Alarm_1_Minute", minute).commit();

					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.HOUR_OF_DAY, hour);
					calendar.set(Calendar.MINUTE, minute);

					if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
						SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
						Alarm_1_value.setText(format2.format(calendar.getTime()));
					} else {
						SimpleDateFormat format2 = new SimpleDateFormat("hh:mm aa");
						Alarm_1_value.setText(format2.format(calendar.getTime()));
					}
					if (Aldi_app.WB_ConnectionStatus() == true) {
						if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
							Aldi_app.WristBand_ANCS_Setting(1);
						} else {
							Aldi_app.WristBand_Setting_SetAlarm();
						}
					}

					Aldi_application.getKCTService().updateAlarms();
				}
				}, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
				dialog.setTitle(getString(R.string.Setting_Selection_Alarm_1_Time));
				dialog.show();
			}
		});

		Alarm_2_value.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final int hour = Prefs.getInt("User_Band_Alarm_2_Hour", 13);
				final int minute = Prefs.getInt("User_Band_Alarm_2_Minute", 0);
				TimePickerDialog dialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hour, int minute) {
					Prefs.edit().putInt("User_Band_Alarm_2_Hour", hour).commit();
					Prefs.edit().putInt("User_Band_Alarm_2_Minute", minute).commit();

					Prefs_SDK.edit().putInt("User_Band_Alarm_2_Hour", hour).commit();
					Prefs_SDK.edit().putInt("User_Band_Alarm_2_Minute", minute).commit();

					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.HOUR_OF_DAY, hour);
					calendar.set(Calendar.MINUTE, minute);

					if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
						SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
						Alarm_2_value.setText(format2.format(calendar.getTime()));
					} else {
						SimpleDateFormat format2 = new SimpleDateFormat("hh:mm aa");
						Alarm_2_value.setText(format2.format(calendar.getTime()));
					}

					if (Aldi_app.WB_ConnectionStatus() == true) {
						if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
							Aldi_app.WristBand_ANCS_Setting(2);
						} else {
							Aldi_app.WristBand_Setting_SetAlarm();
						}
					}

					Aldi_application.getKCTService().updateAlarms();

				}
				}, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
				dialog.setTitle(getString(R.string.Setting_Selection_Alarm_2_Time));
				dialog.show();
			}
		});

		Alarm_3_value.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final int hour = Prefs.getInt("User_Band_Alarm_3_Hour", 17);
				final int minute = Prefs.getInt("User_Band_Alarm_3_Minute", 30);
				TimePickerDialog dialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hour, int minute) {
					Prefs.edit().putInt("User_Band_Alarm_3_Hour", hour).commit();
					Prefs.edit().putInt("User_Band_Alarm_3_Minute", minute).commit();

					Prefs_SDK.edit().putInt("User_Band_Alarm_3_Hour", hour).commit();
					Prefs_SDK.edit().putInt("User_Band_Alarm_3_Minute", minute).commit();

					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.HOUR_OF_DAY, hour);
					calendar.set(Calendar.MINUTE, minute);

					if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
						SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
						Alarm_3_value.setText(format2.format(calendar.getTime()));
					} else {
						SimpleDateFormat format2 = new SimpleDateFormat("hh:mm aa");
						Alarm_3_value.setText(format2.format(calendar.getTime()));
					}

					if (Aldi_app.WB_ConnectionStatus() == true) {
						if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
							Aldi_app.WristBand_ANCS_Setting(3);
						} else {
							Aldi_app.WristBand_Setting_SetAlarm();
						}
					}

					Aldi_application.getKCTService().updateAlarms();

				}
				}, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
				dialog.setTitle(getString(R.string.Setting_Selection_Alarm_1_Time));
				dialog.show();
			}
		});

		Walk_Stride.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final RelativeLayout numLay = new RelativeLayout(mContext);
				final NumberPicker numPick = new NumberPicker(mContext);

				if (Prefs.getBoolean("Setting_User_isMetric", true)) {
					numPick.setMaxValue(250);
					numPick.setMinValue(25);
					numPick.setValue(Prefs.getInt("User_Band_Walk_Stride", 60));
				} else {
					numPick.setMaxValue(100);
					numPick.setMinValue(10);

					int temp =(int)(Prefs.getInt("User_Band_Walk_Stride", 60)*CmToInch);
					numPick.setValue(temp);
				}

				RelativeLayout.LayoutParams numPicka = new RelativeLayout.LayoutParams(50, 50);
				RelativeLayout.LayoutParams numPickav = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPickav.addRule(RelativeLayout.CENTER_HORIZONTAL);

				numLay.setLayoutParams(numPicka);
				numLay.addView(numPick, numPickav);
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

				if (Prefs.getBoolean("Setting_User_isMetric", true)) {
					builder.setTitle(getString(R.string.Setting_Selection_Walk_Stride_cm));
				} else {
					builder.setTitle(getString(R.string.Setting_Selection_Walk_Stride_inch));
				}

				builder.setView(numLay);
				builder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					if (Prefs.getBoolean("Setting_User_isMetric", true)) {
						Walk_Stride.setText(numPick.getValue() + " " + getString(R.string.Unit_cm));

						Prefs.edit().putInt("User_Band_Walk_Stride", numPick.getValue()).commit();
						Prefs_SDK.edit().putInt("User_Band_Walk_Stride", numPick.getValue()).commit();
					} else {
						Walk_Stride.setText(numPick.getValue() + " " + getString(R.string.Unit_inch));

						int lnumber = (int)Math.round(numPick.getValue()/CmToInch);
						if((lnumber*CmToInch) !=numPick.getValue()){
							lnumber=lnumber+1;
						}

						Prefs.edit().putInt("User_Band_Walk_Stride", (int)(lnumber)).commit();
						Prefs_SDK.edit().putInt("User_Band_Walk_Stride", (int)(lnumber)).commit();
					}

					if (Aldi_app.WB_ConnectionStatus() == true) {
						if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
							Aldi_app.WristBand_ANCS_Setting_SetStride();
						} else {
							Aldi_app.WristBand_Setting_SetStride();
						}
					}
					}
				}).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				builder.create().show();
			}

		});

		Run_Stride.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final RelativeLayout numLay = new RelativeLayout(mContext);
				final NumberPicker numPick = new NumberPicker(mContext);

				if (Prefs.getBoolean("Setting_User_isMetric", true)) {
					numPick.setMaxValue(250);
					numPick.setMinValue(25);
					numPick.setValue(Prefs.getInt("User_Band_Run_Stride", 90));
				} else {
					numPick.setMaxValue(100);
					numPick.setMinValue(10);

					int temp = (int) (Prefs.getInt("User_Band_Run_Stride", 90) * CmToInch);
					numPick.setValue(temp);
				}

				RelativeLayout.LayoutParams numPicka = new RelativeLayout.LayoutParams(50, 50);
				RelativeLayout.LayoutParams numPickav = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPickav.addRule(RelativeLayout.CENTER_HORIZONTAL);

				numLay.setLayoutParams(numPicka);
				numLay.addView(numPick, numPickav);
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

				if (Prefs.getBoolean("Setting_User_isMetric", true)) {
					builder.setTitle(getString(R.string.Setting_Selection_Run_Stride_cm));
				} else {
					builder.setTitle(getString(R.string.Setting_Selection_Run_Stride_inch));
				}

				builder.setView(numLay);
				builder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (Prefs.getBoolean("Setting_User_isMetric", true)) {
							Run_Stride.setText(numPick.getValue() + " " + getString(R.string.Unit_cm));

							Prefs.edit().putInt("User_Band_Run_Stride", numPick.getValue()).commit();
							Prefs_SDK.edit().putInt("User_Band_Run_Stride", numPick.getValue()).commit();
						} else {
							Run_Stride.setText(numPick.getValue() + " " + getString(R.string.Unit_inch));

							int lnumber = (int) Math.round(numPick.getValue() / CmToInch);
							if ((lnumber * CmToInch) != numPick.getValue()) {
								lnumber = lnumber + 1;
							}

							Prefs.edit().putInt("User_Band_Run_Stride", (int) (lnumber)).commit();
							Prefs_SDK.edit().putInt("User_Band_Run_Stride", (int) (lnumber)).commit();

						}
						if (Aldi_app.WB_ConnectionStatus() == true) {

							if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
								Aldi_app.WristBand_ANCS_Setting_SetStride();
							} else {
								Aldi_app.WristBand_Setting_SetStride();
							}

						}
					}
				}).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				builder.create().show();
			}

		});

		Sleep_Start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final int hour = Prefs.getInt("User_Band_Sleep_Hour", 23);
				final int minute = Prefs.getInt("User_Band_Sleep_Minute", 0);
				TimePickerDialog dialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hour, int minute) {
					Prefs.edit().putInt("User_Band_Sleep_Hour", hour).commit();
					Prefs.edit().putInt("User_Band_Sleep_Minute", minute).commit();

					Prefs_SDK.edit().putInt("User_Band_Sleep_Hour", hour).commit();
					Prefs_SDK.edit().putInt("User_Band_Sleep_Minute", minute).commit();

					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.HOUR_OF_DAY, hour);
					calendar.set(Calendar.MINUTE, minute);

					if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
						SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
						Sleep_Start.setText(format2.format(calendar.getTime()));
					} else {
						SimpleDateFormat format2 = new SimpleDateFormat("hh:mm aa");
						Sleep_Start.setText(format2.format(calendar.getTime()));
					}

					if (Aldi_app.WB_ConnectionStatus() == true) {

						if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
							Aldi_app.WristBand_ANCS_Setting_SetSleep();
						} else {
							Aldi_app.WristBand_Setting_SetSleep();
						}
					}


				}
				}, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
				dialog.setTitle(getString(R.string.Setting_Selection_Sleep_Time));
				dialog.show();
			}

		});

		Sleep_End.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final int hour = Prefs.getInt("User_Band_Wake_Hour", 7);
				final int minute = Prefs.getInt("User_Band_Wake_Minute", 0);
				TimePickerDialog dialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hour, int minute) {
					Prefs.edit().putInt("User_Band_Wake_Hour", hour).commit();
					Prefs.edit().putInt("User_Band_Wake_Minute", minute).commit();

					Prefs_SDK.edit().putInt("User_Band_Wake_Hour", hour).commit();
					Prefs_SDK.edit().putInt("User_Band_Wake_Minute", minute).commit();

					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.HOUR_OF_DAY, hour);
					calendar.set(Calendar.MINUTE, minute);

					if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
						SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
						Sleep_End.setText(format2.format(calendar.getTime()));
					} else {
						SimpleDateFormat format2 = new SimpleDateFormat("hh:mm aa");
						Sleep_End.setText(format2.format(calendar.getTime()));
					}

					if (Aldi_app.WB_ConnectionStatus() == true) {
						if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
							Aldi_app.WristBand_ANCS_Setting_SetSleep();
						} else {
							Aldi_app.WristBand_Setting_SetSleep();
						}
					}

				}
				}, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
				dialog.setTitle(getString(R.string.Setting_Selection_Wake_Time));
				dialog.show();
			}
		});

		Step_Goal.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus == false) {

					double Value = 1;
					String svalue = Step_Goal.getText().toString();
					if (svalue.equals("")) {
						svalue = "1";
					}

					Value = Double.parseDouble(svalue);
					if ((int) Value >= 99999) {
						Value = 99999;
					} else if ((int) Value <= 0) {
						Value = 1;
					} else {
						svalue = String.valueOf(Value);
					}

					Prefs.edit().putInt("Setting_Band_Daily_Step", (int) Value).commit();
					Prefs_SDK.edit().putInt("Setting_Band_Daily_Step", (int) Value).commit();
					Daily_Step = Prefs.getInt("Setting_Band_Daily_Step", 10000);

					Step_Goal.setText(String.valueOf(Daily_Step));

					if (Aldi_app.WB_ConnectionStatus() == true) {
						if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
							Aldi_app.WristBand_Setting_ANCS_SetDailyGoal();
						} else {
							Aldi_app.WristBand_Setting_SetGoal();
						}
					}
					Aldi_application.getKCTService().syncProfile();
				}
			}
		});

		Distance_Goal.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus == true) {

					if (Prefs.getBoolean("Setting_User_isMetric", true)) {
						Distance_Goal.setText(String.format("%.2f", (double) Daily_Distance / 1000));
					} else {
						double asdfsdf = (double) Daily_Distance * 0.6215040397762586;
						asdfsdf = (double) asdfsdf / 1000;
						Distance_Goal.setText(String.format("%.2f", asdfsdf));
					}

				} else {

					double Value = 1;
					String svalue = Distance_Goal.getText().toString();
					svalue = svalue.replace(",", ".");

					if (svalue.equals("")) {
						svalue = "1.0";
					}

					Value = Double.parseDouble(svalue);
					if (Value >= 99.99) {
						Value = 99.99;
					} else if (Value <= 0.1) {
						Value = 1;
					} else {
						svalue = String.valueOf(Value);
						int index = svalue.indexOf(".");
						svalue = svalue.substring(0, index + 1);
					}

					if (Prefs.getBoolean("Setting_User_isMetric", true)) {
						Prefs.edit().putInt("Setting_Band_Daily_Distance", (int) (Value * 1000)).commit();
						Prefs_SDK.edit().putInt("Setting_Band_Daily_Distance", (int) (Value * 1000)).commit();
					} else {
						Prefs.edit().putInt("Setting_Band_Daily_Distance", (int) ((Value / 0.6215040397762586) * 1000)).commit();
						Prefs_SDK.edit().putInt("Setting_Band_Daily_Distance", (int) ((Value / 0.6215040397762586) * 1000)).commit();
					}

					Daily_Distance = Prefs.getInt("Setting_Band_Daily_Distance", 6000);

					if (Prefs.getBoolean("Setting_User_isMetric", true)) {
						Distance_Goal.setText(String.format("%.2f", (double) Daily_Distance / 1000) + " " + getString(R.string.Unit_Km));
					} else {
						double asdfsdf = (double) Daily_Distance * 0.6215040397762586;
						asdfsdf = (double) asdfsdf / 1000;
						Distance_Goal.setText(String.format("%.2f", asdfsdf) + " " + getString(R.string.Unit_Mile));
					}

					if (Aldi_app.WB_ConnectionStatus() == true) {
						if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
							Aldi_app.WristBand_Setting_ANCS_SetDailyGoal();
						} else {
							Aldi_app.WristBand_Setting_SetGoal();
						}
					}
				}
			}
		});

		Calories_Goal.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus == true) {

					Calories_Goal.setText(String.valueOf(Daily_Calories));

				} else {

					double Value = 1;
					String svalue = Calories_Goal.getText().toString();

					if (svalue.equals("")) {
						svalue = "1";
					}

					Value = Double.parseDouble(svalue);

					if (((int) Value) >= 9999) {
						Value = 9999;
					} else if (((int) Value) <= 0) {
						Value = 1;
					} else {
						svalue = String.valueOf(Value);
						int index = svalue.indexOf(".");
						svalue = svalue.substring(0, index + 1);
					}

					Prefs.edit().putInt("Setting_Band_Daily_Calories", (int) Value).commit();
					Prefs_SDK.edit().putInt("Setting_Band_Daily_Calories", (int) Value).commit();

					Daily_Calories = Prefs.getInt("Setting_Band_Daily_Calories", Prefs.getBoolean("CONNECT_NEW_TRACKER", false) ? 500 : 3000);

					Calories_Goal.setText(String.valueOf(Daily_Calories) + " " + getString(R.string.Unit_KCalories));

					if (Aldi_app.WB_ConnectionStatus() == true) {
						if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
							Aldi_app.WristBand_Setting_ANCS_SetDailyGoal();
						} else {
							Aldi_app.WristBand_Setting_SetGoal();
						}
					}

				}
			}
		});

		StrideInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder_del = new AlertDialog.Builder(mContext);
				TextView tw_del = new TextView(mContext);
				tw_del.setText(getString(R.string.Setting_Info_Stride));
				tw_del.setGravity(Gravity.CENTER);
				builder_del.setView(tw_del);
				builder_del.setCancelable(false);

				builder_del.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder_del.show();
			}
		});

		AlertInfo.setOnClickListener((View v) -> {
			AlertDialog.Builder builder_del = new AlertDialog.Builder(mContext);
			TextView tw_del = new TextView(mContext);
			tw_del.setText(getString(R.string.Setting_Info_Alert_Setting));
			tw_del.setGravity(Gravity.CENTER);
			builder_del.setView(tw_del);
			builder_del.setCancelable(false);

			builder_del.setPositiveButton(getString(R.string.Common_Action_OK), (dialog, which) -> {
            });
			builder_del.show();
		});

		SleepInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder_del = new AlertDialog.Builder(mContext);
				TextView tw_del = new TextView(mContext);
				tw_del.setText(getString(R.string.Setting_Info_User_Sleep));
				tw_del.setGravity(Gravity.CENTER);
				builder_del.setView(tw_del);
				builder_del.setCancelable(false);

				builder_del.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder_del.show();
			}
		});

		TitltInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder_del = new AlertDialog.Builder(mContext);
				TextView tw_del = new TextView(mContext);
				tw_del.setText(getString(R.string.Setting_Info_Tilt));
				tw_del.setGravity(Gravity.CENTER);
				builder_del.setView(tw_del);
				builder_del.setCancelable(false);

				builder_del.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder_del.show();
			}
		});

		StepInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder_del = new AlertDialog.Builder(mContext);
				TextView tw_del = new TextView(mContext);
				tw_del.setText(getString(R.string.Setting_Info_User_Goal));
				tw_del.setGravity(Gravity.CENTER_HORIZONTAL);
				builder_del.setView(tw_del);
				builder_del.setCancelable(false);

				builder_del.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder_del.show();
			}
		});

		DistanceInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder_del = new AlertDialog.Builder(mContext);
				TextView tw_del = new TextView(mContext);
				tw_del.setText(getString(R.string.Setting_Info_User_Goal));
				tw_del.setGravity(Gravity.CENTER_HORIZONTAL);
				builder_del.setView(tw_del);
				builder_del.setCancelable(false);

				builder_del.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder_del.show();
			}
		});

		CaloriesInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder_del = new AlertDialog.Builder(mContext);
				TextView tw_del = new TextView(mContext);
				tw_del.setText(getString(R.string.Setting_Info_User_Goal));
				tw_del.setGravity(Gravity.CENTER_HORIZONTAL);
				builder_del.setView(tw_del);
				builder_del.setCancelable(false);

				builder_del.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder_del.show();
			}
		});

		WearInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder_del = new AlertDialog.Builder(mContext);
				TextView tw_del = new TextView(mContext);
				tw_del.setText(getString(R.string.Setting_Info_User_Wear));
				tw_del.setGravity(Gravity.CENTER_HORIZONTAL);
				builder_del.setView(tw_del);
				builder_del.setCancelable(false);

				builder_del.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder_del.show();
			}
		});

		FactoryDefault.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (WBconnected == false || (Prefs.getBoolean("CONNECT_NEW_TRACKER", false) == true && KCTBluetoothManager.getInstance().getConnectState() != 3)) {
					showDeviceNotConnectedDialog();
					return;
				}

				AlertDialog.Builder builder_del = new AlertDialog.Builder(mContext);
				TextView tw_del = new TextView(mContext);
				tw_del.setGravity(Gravity.CENTER);
				builder_del.setView(tw_del);

				if(Prefs.getBoolean("CONNECT_NEW_TRACKER", false)){
					tw_del.setText(getString(R.string.Setting_Factory_Default_Notice_Activity_Tracker));
				}else{
					tw_del.setText(getString(R.string.Setting_Factory_Default_Notice));
				}


				builder_del.setCancelable(false);

				builder_del.setPositiveButton(getString(R.string.Common_Action_Yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(Prefs.getBoolean("CONNECT_NEW_TRACKER", false)){
							Aldi_application.getKCTService().factoryReset();

							new Handler().postDelayed(() -> Aldi_application.getKCTService().syncTime(), 500);
						}else{
							Aldi_app.WristBand_PowerDown();
						}
					}
				});

				builder_del.setNegativeButton(getString(R.string.Common_Action_No), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder_del.show();
			}
		});

		Goal_Type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final RelativeLayout numLay = new RelativeLayout(mContext);
				final NumberPicker numPick = new NumberPicker(mContext);

				String Settings_Personal_Goal_Select_Text[] = new String[3];
				Settings_Personal_Goal_Select_Text[0] = getString(R.string.WB_history_Type_Step);
				Settings_Personal_Goal_Select_Text[1] = getString(R.string.WB_history_Type_Distance);
				Settings_Personal_Goal_Select_Text[2] = getString(R.string.WB_history_Type_Calories);

				numPick.setMaxValue(2);
				numPick.setMinValue(0);

				numPick.setWrapSelectorWheel(false);
				numPick.setDisplayedValues(Settings_Personal_Goal_Select_Text);
				numPick.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				numPick.setValue(Daily_Type);

				RelativeLayout.LayoutParams numPicka = new RelativeLayout.LayoutParams(50, 50);
				RelativeLayout.LayoutParams numPickav = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPickav.addRule(RelativeLayout.CENTER_HORIZONTAL);

				numLay.setLayoutParams(numPicka);
				numLay.addView(numPick, numPickav);
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(getString(R.string.Setting_analog_Daily_Goal_Type_Set));
				builder.setView(numLay);
				builder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						Daily_Type = numPick.getValue();
						Prefs.edit().putInt("Setting_Band_Personal_Goal_Select", Daily_Type).commit();
						Prefs_SDK.edit().putInt("Setting_Band_Personal_Goal_Select", Daily_Type).commit();
						Daily_Type = Prefs.getInt("Setting_Band_Personal_Goal_Select", 0);

						if (Daily_Type == 0) {
							Goal_Type.setText(getString(R.string.WB_main_title_Step));
						} else if (Daily_Type == 1) {
							Goal_Type.setText(getString(R.string.WB_main_title_Distance));
						} else if (Daily_Type == 2) {
							Goal_Type.setText(getString(R.string.WB_main_title_Calories));
						}

						if (Aldi_app.WB_ConnectionStatus() == true) {
							if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
								Aldi_app.WristBand_Setting_ANCS_SetDailyGoal();
							} else {
								Aldi_app.WristBand_Setting_SetLast_TimeMode();
							}
						}
					}
				}).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
	}

}
