/*
 * Drives the settings screen for a chest heart-rate monitor: pairing and unpairing, firmware
 * version checks and updates, the auto-lap distance, four heart-rate zone limits and three zone
 * alerts, all kept in the app's SharedPreferences. Device events arrive as "HRM_Immediate_Data"
 * broadcasts. The receiver and the worker threads (version check, download, server calls) post
 * numbered messages to MsgBoxHandler, so dialogs and views are only touched on the UI thread. A
 * firmware update runs as a chain: parse the stored version and compare it online, ask the server
 * (its reply reaches taskFinish), show the offer, then download and flash. Progress broadcasts
 * then move the progress dialog until the value 1000 marks completion. The askForUpdate flag tells
 * taskFinish which of the two server requests is answering.
 */
package com.gardenia.aldi_project.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.core.MainActivity;
import com.gardenia.aldi_project.ftp.hrm_FtpFirmware;
import com.gardenia.aldi_project.internet.ServerCommunication;
import com.gardenia.aldi_project.internet.UserInfomation;
import com.gardenia.aldi_project.ulity.cs_button;
import com.lmntrx.android.library.livin.missme.ProgressDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Also serves as the result callback for ServerCommunication tasks, which hand their string
 * replies to taskFinish.
 */
public class Settings_Chest extends Activity implements AsyncTaskResult<String>
{
	private Aldi_application Aldi_app;
	private SharedPreferences Prefs;
	private TextView Version ;
	private ImageView ConnectIcon ;
	private TextView DeviceID ;
	private ImageView AutoLapInfo ;
	private TextView Update ;
	private TextView PairStatus ;
	private EditText Auto_Lap_Distance ;
	private cs_button Auto_Lap_Switch ;
	private cs_button Alert_Max_But ;
	private cs_button Alert_High_But;
	private cs_button Alert_Low_But ;
	/**
	 * Cached copies of preference values. A Device_ID or Device_Version of "---" means no paired
	 * device or an unknown version, and every place that shows pairing state or version compares
	 * against that literal.
	 */
	private String Device_ID;
	private String Device_Version ;
	private boolean Auto_Lap;
	private boolean Alert_Max;
	private boolean Alert_High;
	private boolean Alert_Low;
	/**
	 * Lap distance as an integer in thousandths of the displayed unit, so 2300 is shown as 2.3 and
	 * the default 1000 as 1.0.
	 */
	private int Lap_Distance;
	
	private TextView HeartRate_1;
	private TextView HeartRate_2 ;
	private TextView HeartRate_3 ;
	private TextView HeartRate_4 ;
	private TextView Alert_Max_Text ;
	private TextView Alert_High_Text ;
	private TextView Alert_Low_Text ;
	
	private SoundPool Soundpool ;
	/**
	 * Maps the keys 1, 2 and 3 to SoundPool sample IDs. The low, high and max alert toggles play
	 * keys 1, 2 and 3 respectively when switched on.
	 */
	private HashMap soundMap ;
	/**
	 * Spinner shown while a firmware check runs. The Update click creates a new one for each
	 * check, and message 99 dismisses it.
	 */
	private ProgressDialog Updating ;
	
	/**
	 * Pairing-scan timers. CancelDialog fires SCAN_PERIOD after a scan starts and posts
	 * DismissDialog 2 s later. Message 0 removes both when a device is found in time.
	 */
	private Runnable CancelDialog ;
	private Runnable DismissDialog ;
	private ProgressDialog ConnectingDialog ;
	/**
	 * Both handlers are created during construction and so run on the main thread. The Connect
	 * button replaces both with fresh instances before each scan.
	 */
	private Handler DismissHandler = new Handler();
	private Dialog dialog ;
	private Handler MessageHandler = new Handler();
	/**
	 * Determinate firmware-update dialog, built by InitProgressDialog at the end of onCreate and
	 * driven by messages 100 and 101.
	 */
	private ProgressDialog ProgressBarDialog ;

	private static final long SCAN_PERIOD = 20000;  // 20 seconds

	/**
	 * Static, so the lock reference is shared across instances of this activity; it stays null
	 * until LockScreen first runs.
	 */
	protected static WakeLock cpuLock;
	/**
	 * Keeps the screen on, dimmed, during a firmware update. Any lock already held is released
	 * first, so repeated calls leave at most one held lock in this field.
	 */
	private void LockScreen()
	{
		PowerManager power = (PowerManager) getSystemService(Context.POWER_SERVICE);
		UnLockScreen();
		cpuLock = power.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "For Look");
		if(!cpuLock.isHeld())
		{
			cpuLock.acquire();
		}
	}
	
	/**
	 * Releases the lock only if it is held. The empty catch also absorbs the NullPointerException
	 * thrown when no lock exists yet, so onDestroy and onBackPressed can call this
	 * unconditionally.
	 */
	private void UnLockScreen()
	{
		try
		{
			if(cpuLock.isHeld())
			{
				cpuLock.release();
			}	
		}catch(Exception ex){}
	}
	
	private void InitProgressDialog()
	{
		ProgressBarDialog = new ProgressDialog(Settings_Chest.this);
		ProgressBarDialog.setProgressStyle(1);
		ProgressBarDialog.setProgress(0);
		// Max of 1000 matches the scale of the Firmware_progress values, which message 101 passes
		// straight to setProgress.
		ProgressBarDialog.setMax(1000);
		ProgressBarDialog.setMessage(getString(R.string.Firmware_Version_Updateing));
		ProgressBarDialog.setCancelable(false);
		NumberFormat fmt = NumberFormat.getPercentInstance();
		// At most one fraction digit, so a ratio of 0.1234 renders as 12.3%.
		fmt.setMaximumFractionDigits(1);
		ProgressBarDialog.setProgressPercentFormat(fmt);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        // Order matters here. InitActionBar runs first because ConnectIcon lives in the custom
        // title bar. InitComp must fill Prefs and the view fields before InitAction attaches
        // listeners and before BroadcastRegister lets broadcasts reach those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_chest);
        InitActionBar();
        InitComp();
        InitAction();
        BroadcastRegister();
        // With no update in progress, the device is connected at once. Otherwise a non-cancelable
        // resume prompt appears, and the connection starts only when OK is pressed. That click
        // posts message 100 to show the progress dialog, holds the screen lock and reconnects.
        // ProgressBarDialog is built at the end of onCreate, before any such click can happen.
        if(!Prefs.getBoolean("HRM_Device_Update_Process", false))
        {
        	Aldi_app.HRM_ConnectDevice(true);
        }
        else
        {
        	AlertDialog.Builder connecting_error_box = new AlertDialog.Builder(Settings_Chest.this);
			TextView msg = new TextView(Settings_Chest.this);
			msg.setText(getString(R.string.Firmware_WristBand_Resume));
			msg.setGravity(Gravity.CENTER);
			connecting_error_box.setView(msg);
			connecting_error_box.setCancelable(false);
			connecting_error_box.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					Message msg = new Message();
					msg.what=100;
					Bundle data = new Bundle();
					msg.setData(data);
					MsgBoxHandler.sendMessage(msg);	
					LockScreen();
		    		Aldi_app.HRM_ConnectDevice(true);
				}
			});
			connecting_error_box.show();
        }
        InitProgressDialog();
    }
	
	@Override
	protected void onResume() 
	{
		// Brings the title-bar icon in line with the application's current connection status each
		// time the screen comes to the front.
		boolean circuit = Aldi_app.HRM_ConnectionStatus() ; 
		SetConnectionIcon(circuit);
		super.onResume();
	}
	
	@Override
	public void onBackPressed() 
	{
		// Clearing focus fires the distance field's focus listener, which validates and saves any
		// typed lap distance before the screen closes. The device binding is then dropped and the
		// screen lock released.
		Auto_Lap_Distance.clearFocus();
		UnLockScreen();
		Aldi_app.HRM_Imm_UnbindDevice();
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() 
	{
		// BroadcastUnRegister swallows the exception thrown if the receiver is already
		// unregistered. The SoundPool is released last because it is no longer needed once the
		// screen is gone.
		BroadcastUnRegister();
		UnLockScreen();
		Soundpool.release();
		super.onDestroy();
	}
	
	/**
	 * Created during construction, so it handles messages on the main thread. Message codes: 0
	 * device found, 1 text for the connect progress, 99 firmware check result, 100 show the update
	 * progress, 101 update progress value. Other codes are ignored.
	 */
	Handler MsgBoxHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{	
			switch(msg.what)
			{
			case 0 :
			{
				// ConnectingDialog is null if no scan was started from this screen. The catch
				// keeps the rest of the case running, so the ID label still refreshes.
				try
				{
					ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Process_Finished_HRM));
					MessageHandler.removeCallbacks(CancelDialog);
					DismissHandler.removeCallbacks(DismissDialog);
				}
				catch(Exception ex)
				{
					
				}
				// The ID is read back from preferences, not from the message, so the label shows
				// whatever is stored under Setting_Chest_Device_ID when this message is handled.
				Device_ID = Prefs.getString("Setting_Chest_Device_ID","---");
				DeviceID.setText(Device_ID);
				if(Device_ID.equals("---"))
				{
					PairStatus.setText(getString(R.string.Setting_Pair));
				}
				else
				{
					PairStatus.setText(getString(R.string.Setting_Unpair));
				}
				// After 2 s the finished text is removed and a regular connection to the stored
				// device is requested.
				MessageHandler.postDelayed(new Runnable()
				{
					@Override
					public void run() 
					{
						try
						{
							ConnectingDialog.dismiss();
						}
						catch(Exception ex)
						{
							
						}
						Aldi_app.HRM_ConnectDevice(true);
					}	
				}, 2000);
			}
			break;
			
			case 1 :
			{
				try
				{
					// The text is built by the receiver's Try_TO_Connect_To branch, with the
					// device name on its second line.
					String name = msg.getData().getString("Message");
					ConnectingDialog.setMessage(name);
				}
				catch(Exception ex)
				{
					
				}
			}
			break;
			
			case 99 :
			{
				// Every result closes the checking spinner first. Result 4 offers an update, and
				// its version string was already formatted by taskFinish as "v" plus major.minor,
				// for example "v1.4".
				Updating.dismiss();
				AlertDialog.Builder connecting_error_box = new AlertDialog.Builder(Settings_Chest.this);
				TextView msg_box = new TextView(Settings_Chest.this);
				int Result_Code = msg.getData().getInt("Result");
				if(Result_Code == 4)
				{
					String Version = msg.getData().getString("Version");
					msg_box.setGravity(Gravity.CENTER);
					connecting_error_box.setView(msg_box);
					msg_box.setText(String.format(getString(R.string.Firmware_Version_to_user),Version));
					connecting_error_box.setCancelable(false);
					connecting_error_box.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							// Download and update run off the UI thread. Anything visible goes
							// back through MsgBoxHandler.
							Thread FirmwareUpdate_Thread = new Thread(new Runnable()
							{
								@Override
								public void run() 
								{
									// A null file means the download failed. That path posts code
									// 99 again with result 2, which falls through to the
									// no-internet text below.
									File ft2File = hrm_FtpFirmware.FileDownload();
									if(ft2File != null)
									{
										// The lock is taken before the update starts, so the
										// screen stays awake while progress broadcasts arrive.
										LockScreen();
										Aldi_app.HRM_FirmwareUpdate(ft2File);
										Message msg = new Message();
										msg.what=100;
										Bundle data = new Bundle();
										msg.setData(data);
										MsgBoxHandler.sendMessage(msg);	
										
										// Server action 15 is sent after the update starts.
										// taskFinish has already cleared askForUpdate, so this
										// reply goes to its version-code branch and is stored as
										// Setting_HR_VERSION_CODE.
										Thread save2server = new Thread(new Runnable()
										{
										@Override
										public void run() 
										{
											ServerCommunication ServerCommunication = new ServerCommunication(getApplicationContext());
											ServerCommunication.SetBloodPressure_Data(fetch_user_name(), fetch_password(), Prefs.getString("Setting_User_Unique_Code","---"), null, Calendar.getInstance());
											ServerCommunication.SetWebAction(15, Prefs.getString("Test_Link", "https://sync-service.example/"));
											ServerCommunication.connectionResult = Settings_Chest.this;
											ServerCommunication.SetUserInformtaion(LoginPacket());
											ServerCommunication.execute("");
										}
										});
										save2server.start();
									}
									else
									{
										Message msg = new Message();
										msg.what=99; 
										Bundle data = new Bundle();
										data.putInt("Result", 2);
										msg.setData(data);
										MsgBoxHandler.sendMessage(msg);
									}
								}
							});
							FirmwareUpdate_Thread.start();
						}
					});	
					connecting_error_box.setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							
						}
					});
					connecting_error_box.show();
				}
				else
				{
					// Results 0 and 1 show the same retry text and 3 shows the already-updated
					// text. Any other value, result 2 included, shows the no-internet text.
					msg_box.setGravity(Gravity.CENTER);
					connecting_error_box.setView(msg_box);
					if(Result_Code==0)
					{
						msg_box.setText(getString(R.string.Bluetooth_Device_Pairing_Process_Error_Scale_Try));
					}
					else if(Result_Code==1)
					{
						msg_box.setText(getString(R.string.Bluetooth_Device_Pairing_Process_Error_Scale_Try));
					}
					else if(Result_Code==3)
					{
						msg_box.setText(getString(R.string.Internet_Firmware_Updated));
					}
					else
					{
						msg_box.setText(getString(R.string.Internet_Firmware_No_Internet));
					}
				
					connecting_error_box.setCancelable(false);
					connecting_error_box.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
						
						}
					});
					connecting_error_box.show();
				}
			}
			break;
			
			case 100 :
			{
				ProgressBarDialog.show();
			}
			break;
			
			case 101 :
			{
				// Progress runs from 0 to 1000. The dialog is shown again near the start (up to
				// 10) and in the 360–400 window; other values only move the bar. Only the exact
				// value 1000 triggers the completion steps.
				int progress = msg.getData().getInt("Progress");
				ProgressBarDialog.setProgress(progress);
				if(progress <=10)
				{
					ProgressBarDialog.show();
				}
				else if(progress >=360&&progress <=400)
				{
					ProgressBarDialog.show();
				}
				else if(progress == 1000)
				{
					// Completion steps: clear the update-needed flag, report the installed version
					// in the background, close the dialog and the lock, then promote the version
					// staged by taskFinish to be the device version.
					Prefs.edit().putBoolean("HRM_Need_Update", false).commit();
					Thread Update_thread = new Thread(new Runnable()
					{
						@Override
						public void run() 
						{
							// Setting_HR_VERSION_CODE comes from the action-15 reply in
							// taskFinish. "---", set by an "all" reply or the default, skips the
							// report.
							String Version = Prefs.getString("Setting_HR_VERSION_CODE", "---");
							if(!Version.equals("---"))
							{
								HttpClient httpclient = new DefaultHttpClient();
								try
								{
							        HttpPost httppost = new HttpPost("https://www.sync-service.example/sync2/firmware_update.php?code=YOUR_FIRMWARE_CODE&product=HR&version_code="+Version);
									// Credentials are URL-encoded into a form body. The response
									// stream is opened and closed without being read, so only a
									// thrown exception marks a failure, and that is just logged.
									String str ="&email=" + URLEncoder.encode(String.valueOf(fetch_user_name()), "UTF-8") + "&pw=" + URLEncoder.encode(String.valueOf(fetch_password()), "UTF-8");
							        httppost.setEntity(new StringEntity(str));
							        httppost.setHeader("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
							        HttpResponse response = httpclient.execute(httppost);
							        InputStream is = response.getEntity().getContent();
									is.close();
								}catch(Exception ex){Log.d("Aldi_Debug", "Firmware report failed", ex);}
								finally
								{
									// Shutting the manager down in finally frees the client's
									// connections whether or not execute threw.
									httpclient.getConnectionManager().shutdown();
								}
							}
						}	
					});	
					Update_thread.start();
					ProgressBarDialog.dismiss();
					UnLockScreen();
					// Setting_HRM_Device_Version_Temp holds the major.minor string taskFinish
					// built from the online version, for example "1.4"; from here on it is the
					// shown device version.
					Prefs.edit().putString("Setting_Chest_Device_Version", Prefs.getString("Setting_HRM_Device_Version_Temp","---")).commit();
					Device_Version = Prefs.getString("Setting_Chest_Device_Version", "---");
					if(Device_Version.equals("---"))
					{
						Version.setText(getString(R.string.Settings_Sub_VERSION));
					}
					else
					{
						Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
					}
					
					AlertDialog.Builder connecting_error_box = new AlertDialog.Builder(Settings_Chest.this);
					TextView msg_box = new TextView(Settings_Chest.this);
					msg_box.setText(getString(R.string.Firmware_WristBand_Finsih));
					msg_box.setGravity(Gravity.CENTER);
					connecting_error_box.setView(msg_box);
					connecting_error_box.setCancelable(false);
					connecting_error_box.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
						}
					});
					connecting_error_box.show();
				}
			}
			break;
			
			default:break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Changed only inside the runnables that SetConnectionIcon posts. The Update button refuses to
	 * check firmware while it is false.
	 */
	private boolean HRMconnected = false;
	/**
	 * Called from onResume and from the broadcast receiver; both branches post to the UI thread.
	 * Disconnected shows the placeholder at alpha 20 of 255, nearly invisible, while connected
	 * shows the connect image at full opacity.
	 */
	private void SetConnectionIcon(boolean Input)
	{
		if(!Input)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
					ConnectIcon.setBackgroundResource(R.drawable.null_image);
					ConnectIcon.setImageAlpha(20);
					HRMconnected = false;
				}	
			});
		}
		else
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
					ConnectIcon.setBackgroundResource(R.drawable.scale_connect);
					ConnectIcon.setImageAlpha(255);
					HRMconnected = true;
				}	
			});
		}
	}
	
	private void BroadcastRegister()
	{
		// Registered in onCreate and removed in onDestroy, so broadcasts are still handled while
		// the screen is paused.
		registerReceiver(mGattUpdateReceiver, Settings_Chest.makeGattUpdateIntentFilter());
	}
	
	private void BroadcastUnRegister()
	{
		try
		{
			unregisterReceiver(mGattUpdateReceiver);
		}catch(Exception ex){}
	}
	
	/**
	 * Every event arrives as the single HRM_Immediate_Data action, with a Broadcast_Sending string
	 * naming what happened. Values matching none of the branches are ignored.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			final String action = intent.getAction();
			if (action.equals("HRM_Immediate_Data")) 
			{
				String Broadcast_Status = intent.getStringExtra("Broadcast_Sending");
				if(Broadcast_Status.equals("Device_Find"))
				{
					// Pairing succeeded. Message 0 refreshes the ID label, cancels the scan
					// timeout and schedules a reconnect.
					Message msg = new Message();
					msg.what=0;
					Bundle data = new Bundle();
					msg.setData(data);
					MsgBoxHandler.sendMessage(msg);
					SetConnectionIcon(true);
				}
				else if(Broadcast_Status.equals("Firmware_Version_Get"))
				{
					Log.d("Aldi_Debug","Version Get");
					// The version is read back from preferences, not from the intent.
					Device_Version = Prefs.getString("Setting_Chest_Device_Version", "---");
					if(Device_Version.equals("---"))
					{
						Version.setText(getString(R.string.Settings_Sub_VERSION));
					}
					else
					{
						Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
					}
					SetConnectionIcon(true);
				}
				else if(Broadcast_Status.startsWith("Try_TO_Connect_To"))
				{
					Message msg = new Message();
					msg.what=1;
					Bundle data = new Bundle();
					// The name is everything after the first '-', so "Try_TO_Connect_To-HRM 01"
					// gives "HRM 01". With no '-', indexOf returns -1, substring(0) keeps the
					// whole status string, and that is what gets shown.
					String DeviceName = Broadcast_Status.substring(Broadcast_Status.indexOf("-")+1);
					data.putString("Message", getString(R.string.Bluetooth_Device_Pairing_Try_Connect) + "\n" + DeviceName);
					msg.setData(data);
					MsgBoxHandler.sendMessage(msg);
				}
				else if(Broadcast_Status.equals("HRM_Connected"))
				{
					SetConnectionIcon(true);
				}
				else if(Broadcast_Status.equals("HRM_Disconnected"))
				{
					SetConnectionIcon(false);
				}
				else if(Broadcast_Status.equals("Firmware_Update_progress"))
				{
					// A missing extra defaults to 0, which falls in the window where message 101
					// shows the dialog again.
					int Firmware_progress = intent.getIntExtra("Firmware_progress", 0);
					Message msg = new Message();
					msg.what=101;
					Bundle data = new Bundle();
					data.putInt("Progress", Firmware_progress);
					msg.setData(data);
					MsgBoxHandler.sendMessage(msg);
				}
			}
		}
	};
	
	private static IntentFilter makeGattUpdateIntentFilter() 
	{
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("HRM_Immediate_Data");
		return intentFilter;
	}
	
	private void InitComp()
	{
		// Prefs and the application object must be set first, because the rest of this method
		// reads them.
		Prefs =  getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
		Aldi_app =  (Aldi_application)getApplicationContext();
		PairStatus = (TextView) findViewById(R.id.setting_chest_pair_status);
		DeviceID = (TextView) findViewById(R.id.setting_chest_device_id);
		HeartRate_1 = (TextView) findViewById(R.id.setting_chest_hrm1_value);
		HeartRate_2 = (TextView) findViewById(R.id.setting_chest_hrm2_value);
		HeartRate_3 = (TextView) findViewById(R.id.setting_chest_hrm3_value);
		HeartRate_4 = (TextView) findViewById(R.id.setting_chest_hrm4_value);
		AutoLapInfo = (ImageView) findViewById(R.id.setting_chest_autolap_icon);
		Auto_Lap_Distance = (EditText) findViewById(R.id.setting_chest_autolap_distance);		 
		Version = (TextView) findViewById(R.id.setting_chest_version);
		Update = (TextView) findViewById(R.id.setting_chest_update);
		Auto_Lap_Switch = (cs_button) findViewById(R.id.setting_chest_autolap_switch);
		Device_ID = Prefs.getString("Setting_Chest_Device_ID","---");
		Device_Version = Prefs.getString("Setting_Chest_Device_Version", "---");
		// Auto-lap on/off is stored under Setting_Chest_Device and defaults to on.
		Auto_Lap = Prefs.getBoolean("Setting_Chest_Device", true);
		Alert_Max = Prefs.getBoolean("Setting_Chest_Alert_Max_On", false);
		Alert_High = Prefs.getBoolean("Setting_Chest_Alert_High_On", false);
		Alert_Low = Prefs.getBoolean("Setting_Chest_Alert_Low_On", false);
		Lap_Distance = Prefs.getInt("Setting_Chest_Lap_Distance", 1000);
		// Thousandths are formatted as one decimal using the default locale, so some locales show
		// a comma; the focus listener turns commas back into dots before parsing. Only the unit
		// label follows the metric flag, and the number is shown as stored.
		Auto_Lap_Distance.setText(String.format("%.1f",((double)Lap_Distance/1000))+ " " + ((Prefs.getBoolean("Setting_User_isMetric", true)) ? getString(R.string.Unit_Km) : getString(R.string.Unit_Mile_Short)));
		Alert_Max_Text = (TextView) findViewById(R.id.Setting_Alert_max);
		Alert_High_Text = (TextView) findViewById(R.id.Setting_Alert_high);
		Alert_Low_Text = (TextView) findViewById(R.id.Setting_Alert_low);
		Alert_Max_But = (cs_button) findViewById(R.id.Setting_Alert_max_but);
		Alert_High_But = (cs_button) findViewById(R.id.Setting_Alert_high_but);
		Alert_Low_But = (cs_button) findViewById(R.id.Setting_Alert_low_but);
		DeviceID.setText(Device_ID);
		if(Device_Version.equals("---"))
		{
			Version.setText(getString(R.string.Settings_Sub_VERSION));
		}
		else
		{
			Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
		}
		if(Device_ID.equals("---"))
		{
			PairStatus.setText(getString(R.string.Setting_Pair));
		}
		else
		{
			PairStatus.setText(getString(R.string.Setting_Unpair));
		}
		if(Auto_Lap)
		{
			Auto_Lap_Switch.setBackgroundResource(R.drawable.toggle_on);
		}
		else
		{
			Auto_Lap_Switch.setBackgroundResource(R.drawable.toggle_off);
		}
		
		//Get HRM personal data
		HeartRate_1.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_VHigh", 180)));
		// The defaults 180/140/100/60 follow the order VHigh > High > Low > VLow that the picker
		// dialogs enforce on each save.
		HeartRate_2.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_High", 140)));
		HeartRate_3.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_Low", 100)));
		HeartRate_4.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_VLow", 60)));
		if(Alert_Max)
		{
			Alert_Max_But.setBackgroundResource(R.drawable.toggle_on);
		}
		else
		{
			Alert_Max_But.setBackgroundResource(R.drawable.toggle_off);
		}
		if(Alert_High)
		{
			Alert_High_But.setBackgroundResource(R.drawable.toggle_on);
		}
		else
		{
			Alert_High_But.setBackgroundResource(R.drawable.toggle_off);
		}
		if(Alert_Low)
		{
			Alert_Low_But.setBackgroundResource(R.drawable.toggle_on);
		}
		else
		{
			Alert_Low_But.setBackgroundResource(R.drawable.toggle_off);
		}
		
		// The high and low alert labels have no keys of their own. They show the very-high and
		// very-low zone limits and are refreshed whenever a zone changes.
		Alert_High_Text.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_VHigh", 180)));
		Alert_Low_Text.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_VLow", 60)));
		// 0 means never set, so the default is 220 minus the age from the application object; age
		// 40 gives 180. The result is written back, so later loads keep it even if the age
		// changes.
		int Max_HR = Prefs.getInt("Setting_Chest_Alert_Max",0);
		if(Max_HR == 0)
		{
			Max_HR = (220 - Aldi_app.GetRootAge());
		   
		}  
		Alert_Max_Text.setText(String.valueOf(Max_HR));
		Prefs.edit().putInt("Setting_Chest_Alert_Max",Max_HR).commit();
		
		//Sound Pool
		soundMap = new HashMap();
		// Up to 15 simultaneous streams on the system audio stream. The map keys 1–3 are what the
		// alert toggles look up.
		Soundpool = new SoundPool(15, AudioManager.STREAM_SYSTEM, 5);
		soundMap.put(1, Soundpool.load(Settings_Chest.this, R.raw.hr_beep_1, 1));
		soundMap.put(2, Soundpool.load(Settings_Chest.this, R.raw.hr_beep_2, 1));
		soundMap.put(3, Soundpool.load(Settings_Chest.this, R.raw.hr_beep_3, 1));
	}
	
	private void InitAction()
	{
		// One control both pairs and unpairs, depending on whether Device_ID is "---". Any current
		// binding is dropped before either branch runs.
		PairStatus.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Aldi_app.HRM_Imm_UnbindDevice();
				if(Device_ID.equals("---"))
				{
					// Before pairing, the firmware-update request flag is cleared and its check
					// timestamp reset to 0.
					Prefs.edit().putBoolean("Main_Firmware_Update_Request", false).commit();
					Prefs.edit().putLong("Main_Firmware_Update_Checking", 0L).commit();
					dialog = new Dialog(Settings_Chest.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					dialog.setContentView(R.layout.z_component_dialog_chest);
					dialog.setCancelable(false);
					cs_button Connect = (cs_button)dialog.findViewById(R.id.dialog_scale_connect);
					cs_button Cancel = (cs_button)dialog.findViewById(R.id.dialog_scale_cancel);
					Connect.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0) 
						{
							dialog.cancel();
							dialog.dismiss();
							// Fresh handlers are made for each scan. The no-device timeout is
							// posted SCAN_PERIOD (20 s) ahead, and message 0 removes it if a
							// device is found first.
							DismissHandler = new Handler();
							MessageHandler = new Handler();
							ConnectingDialog = new ProgressDialog(Settings_Chest.this);
							ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Scanning));
							ConnectingDialog.setCancelable(false);
							ConnectingDialog.show();
							MessageHandler.postDelayed(CancelDialog,SCAN_PERIOD);
							Aldi_app.HRM_ScanningDevice();
						}
					});
					Cancel.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0) 
						{
							dialog.cancel();
							dialog.dismiss();
						}	
					});
					dialog.show();
				}
				else
				{
					// Unpairing only clears the stored version and ID and resets the labels; the
					// binding was already dropped at the top of this click.
					Prefs.edit().putString("Setting_Chest_Device_Version", "---").commit();
					Device_Version = Prefs.getString("Setting_Chest_Device_Version", "---");
					if(Device_Version.equals("---"))
					{
						Version.setText(getString(R.string.Settings_Sub_VERSION));
					}
					else
					{
						Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
					}
					Prefs.edit().putString("Setting_Chest_Device_ID", "---").commit();
					Device_ID = Prefs.getString("Setting_Chest_Device_ID","---");
					DeviceID.setText(Device_ID);
					PairStatus.setText(getString(R.string.Setting_Pair));
				}
			}		
		});
		
		// Scan timeout: shows the no-device text, schedules DismissDialog 2 s later and unbinds.
		// Exceptions are swallowed, for example when ConnectingDialog is null.
		CancelDialog = new Runnable()
		{
			@Override
			public void run() 
			{
				try
				{
					ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_NoDevice));
					DismissHandler.postDelayed(DismissDialog, 2000);
					Aldi_app.HRM_Imm_UnbindDevice();
				}
				catch(Exception ex)
				{
					
				}
			}	
		};
		
		DismissDialog = new Runnable()
		{
			@Override
			public void run() 
			{
				try
				{
					ConnectingDialog.dismiss();
				}
				catch(Exception ex)
				{
					
				}
			}	
		};
		
		// A check needs both a live connection and a paired ID. With an ID of "---" the click does
		// nothing and shows no message.
		Update.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(!HRMconnected)
    			{
    				AlertDialog.Builder connecting_error_box = new AlertDialog.Builder(Settings_Chest.this);
            		TextView msg = new TextView(Settings_Chest.this);
            		msg.setText(getString(R.string.Firmware_No_Device));
            		msg.setGravity(Gravity.CENTER);
            		connecting_error_box.setView(msg);
            		connecting_error_box.setCancelable(false);
            		connecting_error_box.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener()
            		{
            			@Override
            			public void onClick(DialogInterface dialog, int which) 
            			{
            			}
            		});
            		connecting_error_box.show();
    			}
    			else
    			{
					if(!Device_ID.equals("---"))
					{
						//HRM Check
						Prefs.edit().putBoolean("Main_Firmware_Update_Request", false).commit();
						Updating = new ProgressDialog(Settings_Chest.this);
						Updating.setMessage(getString(R.string.Firmware_Version_Checking));
		    			Updating.setCancelable(false);
		    			Updating.show();
		    			Thread Check = new Thread(new Runnable() 
						{
							@Override
							public void run() 
							{
								// Marks the next taskFinish reply as the answer to the action-14
								// query that may follow.
								askForUpdate = true;
								int V1;
								try
								{
									// The version is expected as digit, separator, digit: "1.3"
									// becomes "13" and then 13. Text that is shorter or not
									// numeric, including "---", ends in the catch and reports
									// result 0.
									V1 = Integer.valueOf(Device_Version.substring(0,1)+Device_Version.substring(2,3));
								}
								catch(Exception ex)
								{
									Message msg = new Message();
									msg.what=99;
									Bundle data = new Bundle();
									data.putInt("Result", 0);
									msg.setData(data);
									MsgBoxHandler.sendMessage(msg);
									return;
								}
								hrm_FtpFirmware Online_Version = new hrm_FtpFirmware();
								// Result 4 does not offer the update yet. The server is asked
								// first (action 14), and taskFinish continues from its reply. Any
								// other result goes straight to the message-99 dialog.
								int Result = hrm_FtpFirmware.checkFirmwareVersion("0",V1);
								if(Result == 4)
								{
									//Ask My Version
									ServerCommunication ServerCommunication = new ServerCommunication(getApplicationContext());
									ServerCommunication.SetBloodPressure_Data(fetch_user_name(), fetch_password(), Prefs.getString("Setting_User_Unique_Code","---"), null, Calendar.getInstance());
									ServerCommunication.SetWebAction(14, Prefs.getString("Test_Link", "https://sync-service.example/"));
									ServerCommunication.connectionResult = Settings_Chest.this;
									ServerCommunication.SetUserInformtaion(LoginPacket());
					                ServerCommunication.execute("");
								}
								else
								{
									//KnowVersion
									Message msg = new Message();
									msg.what=99;
									Bundle data = new Bundle();
									data.putInt("Result", Result);
									msg.setData(data);
									MsgBoxHandler.sendMessage(msg);
								}
							}
						});
						Check.start();
					}
    		    }
			}
		});
		
		Alert_Max_But.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Each alert toggle writes the new state and then reads it back into the field, so
				// the field always matches what is stored. Switching on also plays that alert's
				// sample tone.
				if(Alert_Max)
				{
					Alert_Max_But.setBackgroundResource(R.drawable.toggle_off);
					Prefs.edit().putBoolean("Setting_Chest_Alert_Max_On", false).commit();
					Alert_Max= Prefs.getBoolean("Setting_Chest_Alert_Max_On", true);
				}
				else
				{
					Soundpool.play((Integer) soundMap.get(3),1,1,0,1,1);
					Alert_Max_But.setBackgroundResource(R.drawable.toggle_on);
					Prefs.edit().putBoolean("Setting_Chest_Alert_Max_On", true).commit();
					Alert_Max= Prefs.getBoolean("Setting_Chest_Alert_Max_On", true);
				}
			}	
		});
		
		Alert_High_But.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(Alert_High)
				{
					Alert_High_But.setBackgroundResource(R.drawable.toggle_off);
					Prefs.edit().putBoolean("Setting_Chest_Alert_High_On", false).commit();
					Alert_High= Prefs.getBoolean("Setting_Chest_Alert_High_On", true);
				}
				else
				{
					Soundpool.play((Integer) soundMap.get(2),1,1,0,1,1);
					Alert_High_But.setBackgroundResource(R.drawable.toggle_on);
					Prefs.edit().putBoolean("Setting_Chest_Alert_High_On", true).commit();
					Alert_High= Prefs.getBoolean("Setting_Chest_Alert_High_On", true);
				}
			}			
		});
		
		Alert_Low_But.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(Alert_Low)
				{
					Alert_Low_But.setBackgroundResource(R.drawable.toggle_off);
					Prefs.edit().putBoolean("Setting_Chest_Alert_Low_On", false).commit();
					Alert_Low= Prefs.getBoolean("Setting_Chest_Alert_Low_On", true);
				}
				else
				{
					Soundpool.play((Integer) soundMap.get(1),1,1,0,1,1);
					Alert_Low_But.setBackgroundResource(R.drawable.toggle_on);
					Prefs.edit().putBoolean("Setting_Chest_Alert_Low_On", true).commit();
					Alert_Low = Prefs.getBoolean("Setting_Chest_Alert_Low_On", true);
				}
			}			
		});
		
		Auto_Lap_Switch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Same write-then-read-back pattern as the alert toggles, without a tone.
				if(Auto_Lap)
				{
					Auto_Lap_Switch.setBackgroundResource(R.drawable.toggle_off);
					Prefs.edit().putBoolean("Setting_Chest_Device", false).commit();
					Auto_Lap = Prefs.getBoolean("Setting_Chest_Device", true);
				}
				else
				{
					Auto_Lap_Switch.setBackgroundResource(R.drawable.toggle_on);
					Prefs.edit().putBoolean("Setting_Chest_Device", true).commit();
					Auto_Lap = Prefs.getBoolean("Setting_Chest_Device", true);
				}
			}	
		});
		
		Auto_Lap_Distance.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{
				// On focus the unit is removed so the user edits a bare number. On losing focus
				// the text is checked, stored in thousandths and shown again with the unit.
				if(hasFocus)
				{
					Auto_Lap_Distance.setText(String.format("%.1f",((double)Lap_Distance/1000)));
				}
				else
				{
					// Rules: empty input counts as 1; unparsable input keeps the previous
					// distance; 10 or more becomes 10; below 0.1 becomes 1; anything else is cut,
					// not rounded, to one decimal.
					String num=Auto_Lap_Distance.getText().toString().replace(",", "."); 
					num=num.equals("") ? "1" : num;  
					double dist;
					try
					{
						dist=Double.parseDouble(num) ;
					}
					catch(NumberFormatException ex)
					{
						dist=(double)Lap_Distance/1000;
					}
					if(dist>=10)
					{
						dist = 10; 
					}
					else if(dist<0.1)
					{
						dist = 1;
					}
					else
					{
						String temp = String.valueOf(dist);
						// The cut is done on the string: 2.37 becomes "2.37", which is cut two
						// characters past the dot to "2.3" and stored as 2300. 0.15 gives "0.1"
						// and is stored as 100.
						dist = Double.parseDouble(temp.substring(0,temp.indexOf(".")+2));
					}
					// The int cast turns the clamped values 10 and 1 into 10000 and 1000.
					Prefs.edit().putInt("Setting_Chest_Lap_Distance", (int) (dist * 1000)).commit();
					Lap_Distance=Prefs.getInt("Setting_Chest_Lap_Distance", 1000);
	                Auto_Lap_Distance.setText(String.format("%.1f",((double)Lap_Distance/1000))+ " " + ((Prefs.getBoolean("Setting_User_isMetric", true)) ? getString(R.string.Unit_Km) : getString(R.string.Unit_Mile_Short)));
				}
			}	
		});
		
		AutoLapInfo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				AlertDialog.Builder connecting_error_box = new AlertDialog.Builder(Settings_Chest.this);
        		TextView msg = new TextView(Settings_Chest.this);
        		msg.setText(getString(R.string.Setting_Info_AutoLap));
        		msg.setGravity(Gravity.CENTER_HORIZONTAL);
        		connecting_error_box.setView(msg);
        		connecting_error_box.setCancelable(false);
        		connecting_error_box.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener()
        		{
        			@Override
        			public void onClick(DialogInterface dialog, int which) 
        			{
        			}
        		});
        		connecting_error_box.show();
			}			
		});
		
		HeartRate_1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				RelativeLayout RL2 = new RelativeLayout(Settings_Chest.this);
				final NumberPicker aNumberPicker = new NumberPicker(Settings_Chest.this);
				// Picker indices 0–299 display 1–300, so the saved value is index + 1 and the
				// starting index is the stored value − 1.
				String[] nums = new String[300];
				for(int i=0; i<nums.length; i++)
				 	nums[i] = String.valueOf(i+1);
				aNumberPicker.setMaxValue(299);
				aNumberPicker.setMinValue(0);
				aNumberPicker.setWrapSelectorWheel(false);
				aNumberPicker.setDisplayedValues(nums);
				aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				aNumberPicker.setValue(Prefs.getInt("Setting_Chest_HeartRateZone_VHigh", 180) - 1);
				RelativeLayout.LayoutParams RL2par = new RelativeLayout.LayoutParams(50,50);    
				RelativeLayout.LayoutParams aNumberPickerpar = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); 
		 		aNumberPickerpar.addRule(RelativeLayout.CENTER_HORIZONTAL);
		 		RL2.setLayoutParams(RL2par);
		 		RL2.addView(aNumberPicker, aNumberPickerpar);
				AlertDialog.Builder connecting_error_box = new AlertDialog.Builder(Settings_Chest.this);
    			connecting_error_box.setTitle(getString(R.string.Setting_Selection_HRM_Value));
    			connecting_error_box.setView(RL2);
    			connecting_error_box.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener()
    			{
    				@Override
    				public void onClick(DialogInterface dialog, int which) 
    				{
    					// The very-high limit must stay above High. A pick at or below High
    					// becomes High + 1, so with High 140 a pick of 130 stores 141.
    					int temp = aNumberPicker.getValue() + 1;
    					if(temp <= Prefs.getInt("Setting_Chest_HeartRateZone_High", 140))
    					{
    						temp = Prefs.getInt("Setting_Chest_HeartRateZone_High", 140) + 1;
    					}
    					Prefs.edit().putInt("Setting_Chest_HeartRateZone_VHigh", temp).commit();
    					// Both alert labels are refreshed because they show the very-high and
    					// very-low zone limits.
    					HeartRate_1.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_VHigh", 180)));
    					Alert_High_Text.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_VHigh", 180)));
    					Alert_Low_Text.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_VLow", 60)));
    				}
    			}).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener()
    			{
    				@Override
    				public void onClick(DialogInterface dialog, int which) 
    				{ 
    					dialog.cancel(); 
    					dialog.dismiss();
    				}
    			});
    			AlertDialog dialog = connecting_error_box.create();
    			dialog.show();		
			}	
		});
		
		HeartRate_2.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				RelativeLayout RL2 = new RelativeLayout(Settings_Chest.this);
				final NumberPicker aNumberPicker = new NumberPicker(Settings_Chest.this);
				String[] nums = new String[300];
				for(int i=0; i<nums.length; i++)
				 	nums[i] = String.valueOf(i+1);
				aNumberPicker.setMaxValue(299);
				aNumberPicker.setMinValue(0);
				aNumberPicker.setWrapSelectorWheel(false);
				aNumberPicker.setDisplayedValues(nums);
				aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				aNumberPicker.setValue(Prefs.getInt("Setting_Chest_HeartRateZone_High", 140) - 1);
				RelativeLayout.LayoutParams RL2par = new RelativeLayout.LayoutParams(50,50);    
				RelativeLayout.LayoutParams aNumberPickerpar = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); 
		 		aNumberPickerpar.addRule(RelativeLayout.CENTER_HORIZONTAL);
		 		RL2.setLayoutParams(RL2par);
		 		RL2.addView(aNumberPicker, aNumberPickerpar);
				AlertDialog.Builder connecting_error_box = new AlertDialog.Builder(Settings_Chest.this);
    			connecting_error_box.setTitle(getString(R.string.Setting_Selection_HRM_Value));
    			connecting_error_box.setView(RL2);
    			connecting_error_box.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener()
    			{
    				@Override
    				public void onClick(DialogInterface dialog, int which) 
    				{
    					// High is kept strictly between Low and VHigh. With Low 100 and VHigh 180,
    					// a pick of 190 stores 179 and a pick of 95 stores 101.
    					int temp = aNumberPicker.getValue() + 1;
    					if(temp >= Prefs.getInt("Setting_Chest_HeartRateZone_VHigh", 180))
    					{
    						temp = Prefs.getInt("Setting_Chest_HeartRateZone_VHigh", 180) - 1;
    					}
    					else if( temp <= Prefs.getInt("Setting_Chest_HeartRateZone_Low", 100))
    					{
    						temp = Prefs.getInt("Setting_Chest_HeartRateZone_Low", 100) + 1;
    					}
    					Prefs.edit().putInt("Setting_Chest_HeartRateZone_High", temp).commit();
    					HeartRate_2.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_High", 140)));
    					Alert_High_Text.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_VHigh", 180)));
    					Alert_Low_Text.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_VLow", 60)));
    					
    				}
    			}).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener()
    			{
    				@Override
    				public void onClick(DialogInterface dialog, int which) 
    				{ 
    					dialog.cancel(); 
    					dialog.dismiss();
    				}
    			});
    			AlertDialog dialog = connecting_error_box.create();
    			dialog.show();		
			}		
		});
		
		HeartRate_3.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				RelativeLayout RL2 = new RelativeLayout(Settings_Chest.this);
				final NumberPicker aNumberPicker = new NumberPicker(Settings_Chest.this);
				String[] nums = new String[300];
				for(int i=0; i<nums.length; i++)
				 	nums[i] = String.valueOf(i+1);
				aNumberPicker.setMaxValue(299);
				aNumberPicker.setMinValue(0);
				aNumberPicker.setWrapSelectorWheel(false);
				aNumberPicker.setDisplayedValues(nums);
				aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				aNumberPicker.setValue(Prefs.getInt("Setting_Chest_HeartRateZone_Low", 100) - 1);
				RelativeLayout.LayoutParams RL2par = new RelativeLayout.LayoutParams(50,50);    
				RelativeLayout.LayoutParams aNumberPickerpar = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); 
		 		aNumberPickerpar.addRule(RelativeLayout.CENTER_HORIZONTAL);
		 		RL2.setLayoutParams(RL2par);
		 		RL2.addView(aNumberPicker, aNumberPickerpar);
				AlertDialog.Builder connecting_error_box = new AlertDialog.Builder(Settings_Chest.this);
    			connecting_error_box.setTitle(getString(R.string.Setting_Selection_HRM_Value));
    			connecting_error_box.setView(RL2);
    			connecting_error_box.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener()
    			{
    				@Override
    				public void onClick(DialogInterface dialog, int which) 
    				{
    					// Low is kept between VLow and High. With VLow 60 and High 140, a pick of
    					// 150 stores 139 and a pick of 50 stores 61.
    					int temp = aNumberPicker.getValue() + 1;
    					if(temp >= Prefs.getInt("Setting_Chest_HeartRateZone_High", 140))
    					{
    						temp = Prefs.getInt("Setting_Chest_HeartRateZone_High", 140) - 1;
    					}
    					else if( temp <= Prefs.getInt("Setting_Chest_HeartRateZone_VLow", 60))
    					{
    						temp = Prefs.getInt("Setting_Chest_HeartRateZone_VLow", 60) + 1;
    					}
    					Prefs.edit().putInt("Setting_Chest_HeartRateZone_Low", temp).commit();
    					HeartRate_3.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_Low", 100)));
    					Alert_High_Text.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_VHigh", 180)));
    					Alert_Low_Text.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_VLow", 60)));
    				}
    			}).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener()
    			{
    				@Override
    				public void onClick(DialogInterface dialog, int which) 
    				{ 
    					dialog.cancel(); 
    					dialog.dismiss();
    				}
    			});
    			AlertDialog dialog = connecting_error_box.create();
    			dialog.show();		
			}		
		});
		
		HeartRate_4.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				RelativeLayout RL2 = new RelativeLayout(Settings_Chest.this);
				final NumberPicker aNumberPicker = new NumberPicker(Settings_Chest.this);
				String[] nums = new String[300];
				for(int i=0; i<nums.length; i++)
				 	nums[i] = String.valueOf(i+1);
				aNumberPicker.setMaxValue(299);
				aNumberPicker.setMinValue(0);
				aNumberPicker.setWrapSelectorWheel(false);
				aNumberPicker.setDisplayedValues(nums);
				aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				aNumberPicker.setValue(Prefs.getInt("Setting_Chest_HeartRateZone_VLow", 60) - 1);
				RelativeLayout.LayoutParams RL2par = new RelativeLayout.LayoutParams(50,50);    
				RelativeLayout.LayoutParams aNumberPickerpar = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); 
		 		aNumberPickerpar.addRule(RelativeLayout.CENTER_HORIZONTAL);
		 		RL2.setLayoutParams(RL2par);
		 		RL2.addView(aNumberPicker, aNumberPickerpar);
				AlertDialog.Builder connecting_error_box = new AlertDialog.Builder(Settings_Chest.this);
    			connecting_error_box.setTitle(getString(R.string.Setting_Selection_HRM_Value));
    			connecting_error_box.setView(RL2);
    			connecting_error_box.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener()
    			{
    				@Override
    				public void onClick(DialogInterface dialog, int which) 
    				{
    					// Very-low is only capped from above, at Low − 1. With Low 100 a pick of
    					// 120 stores 99, and the picker's minimum of 1 is the only lower bound.
    					int temp = aNumberPicker.getValue() + 1;
    					if(temp >= Prefs.getInt("Setting_Chest_HeartRateZone_Low", 100))
    					{
    						temp = Prefs.getInt("Setting_Chest_HeartRateZone_Low", 100) - 1;
    					}
    					Prefs.edit().putInt("Setting_Chest_HeartRateZone_VLow", temp).commit();
    					HeartRate_4.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_VLow", 60)));
    					Alert_High_Text.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_VHigh", 180)));
    					Alert_Low_Text.setText(String.valueOf(Prefs.getInt("Setting_Chest_HeartRateZone_VLow", 60)));
    				}
    			}).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener()
    			{
    				@Override
    				public void onClick(DialogInterface dialog, int which) 
    				{ 
    					dialog.cancel(); 
    					dialog.dismiss();
    				}
    			});
    			AlertDialog dialog = connecting_error_box.create();
    			dialog.show();		
			}		
		});
		
		Alert_Max_Text.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				RelativeLayout RL2 = new RelativeLayout(Settings_Chest.this);
				final NumberPicker aNumberPicker = new NumberPicker(Settings_Chest.this);
				String[] nums = new String[300];
				for(int i=0; i<nums.length; i++)
				 	nums[i] = String.valueOf(i+1);
				aNumberPicker.setMaxValue(299);
				aNumberPicker.setMinValue(0);
				aNumberPicker.setWrapSelectorWheel(false);
				aNumberPicker.setDisplayedValues(nums);
				aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				// The default 1 would give index 0, but InitComp has already stored a value under
				// this key before any click.
				aNumberPicker.setValue(Prefs.getInt("Setting_Chest_Alert_Max", 1) - 1);
				RelativeLayout.LayoutParams RL2par = new RelativeLayout.LayoutParams(50,50);    
				RelativeLayout.LayoutParams aNumberPickerpar = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); 
		 		aNumberPickerpar.addRule(RelativeLayout.CENTER_HORIZONTAL);
		 		RL2.setLayoutParams(RL2par);
		 		RL2.addView(aNumberPicker, aNumberPickerpar);
				AlertDialog.Builder connecting_error_box = new AlertDialog.Builder(Settings_Chest.this);
    			connecting_error_box.setTitle(getString(R.string.Setting_Selection_HRM_Value));
    			connecting_error_box.setView(RL2);
    			connecting_error_box.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener()
    			{
    				@Override
    				public void onClick(DialogInterface dialog, int which) 
    				{
    					// The max alert has no ordering rule against the zones; any value from 1
    					// to 300 is stored as picked.
    					int temp = aNumberPicker.getValue() + 1 ;
    					Prefs.edit().putInt("Setting_Chest_Alert_Max", temp).commit();
    					temp = Prefs.getInt("Setting_Chest_Alert_Max",0);
    					Alert_Max_Text.setText(String.valueOf(temp));
    				}
    			}).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener()
    			{
    				@Override
    				public void onClick(DialogInterface dialog, int which) 
    				{ 
    					dialog.cancel(); 
    					dialog.dismiss();
    				}
    			});
    			AlertDialog dialog = connecting_error_box.create();
    			dialog.show();		
			}	
		});
	}
	
	private void InitActionBar()
	{
    	// Installs the custom title bar and takes ConnectIcon from it. The back area calls
    	// onBackPressed, so it runs the same cleanup as the system back key.
    	getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM); 
    	getActionBar().setDisplayShowCustomEnabled(true);
    	getActionBar().setCustomView(R.layout.custom_titlebar_setting_connect);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        TextView tv = (TextView) findViewById(R.id.titlebar_msg);
        tv.setText(R.string.title_bar_chestsetting);
        ConnectIcon = (ImageView) findViewById(R.id.titlebar_connect_icon);
        RelativeLayout back_layout = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		back_layout.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});
	}
	//Firmware Update
	private boolean askForUpdate = true;
	/**
	 * Callback for both server requests, told apart by askForUpdate. While it is true, the reply
	 * answers action 14: "yes" clears the flag and fetches the online version to build the offer,
	 * and any other reply posts result 3. After that, replies answer action 15: "all" resets the
	 * stored version code, and "version:<code>" stores the text after the first colon, so
	 * "version:14" stores "14".
	 */
	@Override
	public void taskFinish(String s) 
	{
		if(askForUpdate)
		{
			if(s.equals("yes"))
			{
				askForUpdate = false;
				Thread Check = new Thread(new Runnable() 
				{
					@Override
					public void run() 
					{
						// No catch here, because the Update click already parsed this same version
						// before sending action 14.
						int V1 = Integer.valueOf(Device_Version.substring(0,1)+Device_Version.substring(2,3));
						hrm_FtpFirmware Online_Version = new hrm_FtpFirmware();
						int Result = hrm_FtpFirmware.checkFirmwareVersion("0",V1);
						// The online version is expected as two digits, for example "14", which
						// becomes "1.4" and is staged under the temp key. Message 99 shows it as
						// "v1.4", and message 101 later promotes it.
						String Version =Online_Version.getVersion();
						String Main="";
						Main=Version.substring(0,1)+"."+Version.substring(1,2);
						Prefs.edit().putString("Setting_HRM_Device_Version_Temp", Main).commit();
						Message msg = new Message();
						msg.what=99;
						Bundle data = new Bundle();
						data.putInt("Result", Result);
						data.putString("Version", "v" + Main);
						msg.setData(data);
						MsgBoxHandler.sendMessage(msg);

					}
				});
				Check.start();
			}
			else
			{
				Message msg = new Message();
				msg.what=99;
				Bundle data = new Bundle();
				data.putInt("Result", 3);
				msg.setData(data);
				MsgBoxHandler.sendMessage(msg);
			}
		}
		else
		{
			if(s.equals("all"))
			{
				Prefs.edit().putString("Setting_HR_VERSION_CODE","---").commit();
			}
			else if(s.startsWith("version"))
			{
				String version = s.substring(s.indexOf(":")+1);
				Prefs.edit().putString("Setting_HR_VERSION_CODE", version).commit();
			}
		}
	}
	
	/**
	 * Lines of country.csv, one per entry, filled by InitCountry and indexed by the
	 * Setting_User_Country preference.
	 */
	private String[] DisplayCountry ;
	/**
	 * Reads country.csv twice: once to count its lines, then again to fill an array of exactly
	 * that size. The counter starts at 1 and is decreased after the loop, so a three-line file
	 * gives 1 + 3 − 1 = 3. On an I/O error the trace is printed and DisplayCountry keeps its
	 * previous value.
	 */
	private void InitCountry()
	{
		BufferedReader br = null ;
		int line_number =1;
		int counter =0 ;
		try  
		{
			// Display All Country
			br = new BufferedReader(new InputStreamReader(getResources().getAssets().open("country.csv")));
			while ((br.readLine()) != null)
			{
				line_number ++;
			}
			line_number --;
			br.close();
			DisplayCountry = new String[line_number];  
			br = new BufferedReader(new InputStreamReader(getResources().getAssets().open("country.csv")));
			String line;
			while ((line = br.readLine()) != null)
			{
				DisplayCountry[counter] = line;
				counter ++ ;
			}  
		}
		catch (FileNotFoundException e)  
		{  
			e.printStackTrace();  
		}
		catch (IOException e)  
		{  
			e.printStackTrace();  
		} 
		finally
		{  
			if (br != null) 
			{  
				try  
				{  
					br.close();  
				}
				catch (IOException e)  
				{  
					e.printStackTrace();  
				}  
			}
		}
	}
	

	/**
	 * The packet most recently built by LoginPacket; each call replaces it.
	 */
	private UserInfomation UserInfo ;
	private UserInfomation LoginPacket()
	{
		// The country list is reloaded on every call because the country preference is an index
		// into it, with a default of 81.
		InitCountry();
		// The birthday is expected as yyyy-mm-dd and split by position, so "1980-01-01" gives
		// "1980", "01" and "01". Weight is stored in tenths and integer-divided, so 1765 sends
		// "176". Distances in thousandths are formatted with Locale.US, so 6000 becomes "6.0" with
		// a dot. The calorie default is 500 or 3000 depending on CONNECT_NEW_TRACKER.
		UserInfo = new UserInfomation(fetch_user_name(),
				fetch_password(),
				fetch_password(),
				Prefs.getString("Setting_User_Family_Name", ""),
				Prefs.getString("Setting_User_Given_Name", ""),
				Prefs.getBoolean("Setting_User_isMale", true) ? "m" : "f",
				Prefs.getString("Setting_User_Birthday", "1980-01-01").substring(0,4),
				Prefs.getString("Setting_User_Birthday", "1980-01-01").substring(5,7),
				Prefs.getString("Setting_User_Birthday", "1980-01-01").substring(8,10),
				String.valueOf(Prefs.getInt("Setting_User_Height", 165)),
				String.valueOf(Prefs.getInt("Setting_User_Weight", 1760)/10),
				DisplayCountry[Prefs.getInt("Setting_User_Country", 81)],
				String.valueOf(Prefs.getInt("Setting_Band_Daily_Step",10000)),
				String.format(Locale.US, "%.1f",((double)Prefs.getInt("Setting_Band_Daily_Distance", 6000)/1000.0)),
				String.valueOf(Prefs.getInt("Setting_Band_Daily_Calories",(Prefs.getBoolean("CONNECT_NEW_TRACKER", false) ? 500 : 3000))),
				String.valueOf(Prefs.getInt("Analog_Watch_Personal_Goal_Step",10000)),
				String.format(Locale.US, "%.1f",((double)Prefs.getInt("Analog_Watch_Personal_Goal_Distance", 6000)/1000.0)),
				String.valueOf(Prefs.getInt("Analog_Watch_Personal_Goal_Calories",3000))
				);
		
		UserInfo.Set_newsletter(Prefs.getBoolean("Setting_User_Sync_Newsletter",true) ? "1" : "0");
		
		// Phone maker and model come from the platform Build fields.
		String device_manufacturer = Build.MANUFACTURER;
		String device_model = Build.MODEL;
		UserInfo.Set_phone_Band(device_manufacturer);
		UserInfo.Set_phone_type(device_model);
		
		UserInfo.Set_street(Prefs.getString("Setting_User_Street", ""));
		UserInfo.Set_nr(Prefs.getString("Setting_User_NR", ""));
		UserInfo.Set_zip(Prefs.getString("Setting_User_Zip", ""));
		UserInfo.Set_city(Prefs.getString("Setting_User_City", ""));
		// Each boolean preference is turned into the literal string the packet carries, such as
		// metric/imperial, 24/12 or 1/0.
		UserInfo.Set_system_unit(Prefs.getBoolean("Setting_User_isMetric",true) ? "metric" : "imperial");
		UserInfo.Set_system_hour(Prefs.getBoolean("Setting_User_24_Hour",true) ? "24" : "12");
		UserInfo.Set_system_date(Prefs.getBoolean("Setting_User_is_DDMMYY",true) ? "D-m" : "m-d");
		UserInfo.Set_auto_sync(Prefs.getBoolean("Setting_User_Sync_Auto",true)? "1" : "0");
		UserInfo.Set_system_weekday(((Prefs.getBoolean("Setting_User_is_Monday_First", true) ? "1" : "0")));
		UserInfo.Set_UpdateTime(Calendar.getInstance());
		UserInfo.setDevice_BPM(Prefs.getBoolean("Device_BPM",false));
		UserInfo.setDevice_HRM(Prefs.getBoolean("Device_HRM",false));
		UserInfo.setDevice_CSC(Prefs.getBoolean("Device_CSC",false));
		UserInfo.setDevice_SCALE(Prefs.getBoolean("Device_SCALE",false));
		UserInfo.setDevice_WB(Prefs.getBoolean("Device_WB",false));
		UserInfo.setDevice_GPS(Prefs.getBoolean("Device_GPS",false));
		UserInfo.setDevice_AW(Prefs.getBoolean("Device_AW",false));
		UserInfo.setDevice_PO(Prefs.getBoolean("Device_PO",false));
		UserInfo.setStone_unit(Prefs.getBoolean("Setting_Scale_isStone",false));
		return UserInfo;
	}
	
	//Password Dynamic
	public String fetch_user_name()
	{
		// One-time migration: a plain stored e-mail is encrypted into the _Encryt key and the
		// plain key is blanked. apply() writes to disk later but updates the in-memory preferences
		// at once, so the read on the return line already sees the new value.
		if(Prefs.getString("Setting_User_Email_Encryt", "").equals(""))
		{
			if(!Prefs.getString("Setting_User_Email", "").equals(""))
			{
				Prefs.edit().putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(Prefs.getString("Setting_User_Email", ""))).apply();
				Prefs.edit().putString("Setting_User_Email", "").apply();
			}
		}
		return MainActivity.decryt_login_info(Prefs.getString("Setting_User_Email_Encryt", ""));
	}
	
	public String fetch_password()
	{
		// The same migration as fetch_user_name, using MainActivity's tiny encrypt and decrypt
		// pair for the password.
		if(Prefs.getString("Setting_User_Password_Number_Encryt", "").equals(""))
		{
			if(!Prefs.getString("Setting_User_Password", "").equals(""))
			{
				Prefs.edit().putString("Setting_User_Password_Number_Encryt", MainActivity.encryt_login_info_tiny(Prefs.getString("Setting_User_Password", ""))).apply();
				Prefs.edit().putString("Setting_User_Password", "").apply();
			}
		}	
		return MainActivity.decryt_login_info_tiny(Prefs.getString("Setting_User_Password_Number_Encryt", ""));
	}
	
	public void store_user_name(String name)
	{
		// Writes only the encrypted key, which fetch_user_name decrypts on its next call.
		Prefs.edit().putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(name)).apply();
	}
	
	public void store_password(String password)
	{
		// Writes only the encrypted key, which fetch_password decrypts on its next call.
		Prefs.edit().putString("Setting_User_Password_Number_Encryt", MainActivity.encryt_login_info_tiny(password)).apply();
	}
}
