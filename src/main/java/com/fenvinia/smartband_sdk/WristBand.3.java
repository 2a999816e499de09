/*
 * Runs the smart-band SDK as an Android service: it finds a band over Bluetooth LE, binds to
 * BluetoothLEService_WristBand to talk to it, and turns the public Update* setting calls into
 * command packets. Each setting call checks isNordicVersion and sends its packet either through
 * SendInfoWB_ANCS with an *_ancs builder or through SendInfoWristBand with the plain builder.
 * Connection state lives in shared fields (StandBy, FirmwareUpdating, TargetDevice, ConnectID,
 * Connection_Status) that gate which calls are allowed. A caller is expected to bind, call
 * SetupWristband, connect with StartScanForWristband, and only then start syncing with
 * StartDataRetrivial, which reads the last sync time from DatabaseHandler.
 */
package com.fenvinia.smartband_sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.fenvinia.bluetooth.BluetoothLEService_WristBand;
import com.fenvinia.data.Data_Daily;
import com.fenvinia.data.Data_Fourbyte;
import com.fenvinia.data.Data_Session;
import com.fenvinia.data.Data_Summary;
import com.fenvinia.data.DatabaseHandler;
import com.fenvinia.nordic.data.WatchCommand;
import com.fenvinia.ulity.AlarmManager_Noti;
import com.fenvinia.ulity.FtpFirmware;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;

/**
 * A bound, started service; clients reach it through LocalBinder.getService and call its public
 * methods directly. Most setting methods dereference mBluetoothLeService at once, so they need the
 * BLE service bound first.
 */
public class WristBand extends Service {

	public static String App_Name = "WristBand_SDK";
	/**
	 * Static, so it is shared by every instance; the sync start sets it to -1 just before sending
	 * IdentifyCmd.
	 */
	private static int PointerAddress;
	/**
	 * Static handle to the bound BLE service, shared across instances; every send path reads its
	 * GATT services from here.
	 */
	private static BluetoothLEService_WristBand mBluetoothLeService;
	/**
	 * Filled by ReadBitmapFromFile; holds the decoded bytes.
	 */
	private byte[] Bitmap_data;
	private String Checkversion;
	private ArrayList<Data_Daily> DailySaveData;
	private ArrayList<Data_Fourbyte> MinuteSaveData;
	private SharedPreferences Prefs;
	private Timer ReadPerMinute;
	private ArrayList<String> ReceivedData;
	private String SendBack_Model;
	private String SendBack_Version;
	private ArrayList<Data_Session> SessionSaveData;
	private DatabaseHandler db;
	private BluetoothAdapter mBluetoothAdapter;
	private String Version = "v3.1";
	/**
	 * Set to 0 by SetupWristband and a new connection, and to 1 when a data request is actually
	 * sent.
	 */
	private int Connection_Status = 0;
	private boolean WatchReset = false;
	/**
	 * StartDataRetrivial does nothing and returns false unless this is true.
	 */
	private boolean StandBy = false;
	/**
	 * While true, battery reads and data retrieval return early.
	 */
	private boolean FirmwareUpdating = false;
	/**
	 * Cancelled by imm_DisconnectDevice; a cancelled java.util.Timer throws IllegalStateException
	 * if anything is scheduled on it again.
	 */
	private Timer AutoConnect = new Timer();
	private boolean DeviceLocate = false;
	/**
	 * Address the reconnect scan matches against; null means a new pairing scan.
	 */
	private String TargetDevice = null;
	/**
	 * Last address passed to StartScanForWristband; used as the database key for the last sync
	 * summary.
	 */
	private String ConnectID = null;
	/**
	 * Chooses between the ANCS and the plain send path in the Update* methods; set from the stored
	 * model prefix on each connect.
	 */
	private boolean isNordicVersion = false;
	/**
	 * Must be true for the immediate sync branch of StartDataRetrivial to send anything.
	 */
	private boolean NormalCheck = false;

	// ------------------------------------- Service Method

	public class LocalBinder extends Binder {
		/**
		 * Returns the running service itself, so a bound client calls its methods in the same
		 * process.
		 */
		public WristBand getService() {
			return WristBand.this;
		}
	}

	private boolean NewEncodeVersion = false;
	private boolean HaveTryOnce = true;
	private int Getcounter = 0;
	private Calendar ResetCalendar = Calendar.getInstance();
	private int counter = 0;
	private int temprember = 0;
	private int Bitmap_Offset = 0;
	private int Bitmap_Page = 0;

	private boolean BitMapStart = false;
	private boolean BitMapFinish = true;
	private int PageCounter = 1;

	private boolean AllBitmapSend = false;
	private boolean SendBackup = false;

	// ----------------------------------------------------------- Reconnect wristband

	private boolean AutoConnected = false;

	private Handler DHandler = new Handler();

	/**
	 * For each scan result with a non-empty record whose address equals TargetDevice, this clears
	 * the version and received buffers and binds the BLE service. Nothing here stops the scan, so
	 * every matching advertisement repeats the bind.
	 */
	private BluetoothAdapter.LeScanCallback ReconnectCallBack = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

			if (scanRecord.length > 0) {

				// A null TargetDevice never matches, because equals on the address returns false
				// for null.
				if (device.getAddress().equals(TargetDevice)) {

					Checkversion = null;
					ReceivedData = new ArrayList<String>();
					AutoConnected = true;

					Intent gattServiceIntent = new Intent(WristBand.this,
							BluetoothLEService_WristBand.class);
					bindService(gattServiceIntent, mServiceConnection,
							BIND_AUTO_CREATE);

				}

			}
		}
	};

	/**
	 * Returned to clients that bind; it exposes this service instance.
	 */
	private final IBinder mBinder = new LocalBinder();

	private ArrayList<String> ReceivedData_Summary = new ArrayList<String>();
	private ArrayList<String> ReceivedData_Reset = new ArrayList<String>();
	private ArrayList<String> ReceivedData_Minute = new ArrayList<String>();
	private ArrayList<String> ReceivedData_Daily = new ArrayList<String>();
	private int SwimCount = 0;
	private int RunCount = 0;
	private int CycleCount = 0;
	private boolean FirstTimeWorkout = true;
	private boolean WristbandConnected = false;

	// ----------------------------------------------------- Initialize

	@Override
	public void onCreate() {

		// Called Init BLE
		InitBLE();
		// Runs after InitBLE, so the broadcast receiver is already registered before Prefs and db
		// exist.
		Prefs = getSharedPreferences(App_Name, MODE_PRIVATE);
		Log.d("DebugMessage", App_Name);

		// Database
		db = new DatabaseHandler(this);

		super.onCreate();
	}

	// Bluetooth Setting
	private void InitBLE() {

		BluetoothManager mBluetoothManager = (BluetoothManager) WristBand.this
				.getSystemService(BLUETOOTH_SERVICE);
		// getAdapter can return null on a device without Bluetooth, and later scan calls would
		// then throw.
		mBluetoothAdapter = mBluetoothManager.getAdapter();

		// Register Listener
		Log.d("DebugMessage", "Register Listener!");
		// Registered in InitBLE and removed in onDestroy, so the receiver follows the service's
		// lifetime.
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}

	@Override
	public void onDestroy() {

		// unbindService throws IllegalArgumentException when nothing is bound, and the empty catch
		// lets super.onDestroy still run in that case.
		try {
			Log.d("DebugMessage", "UnRegister Listener!");
			unregisterReceiver(mGattUpdateReceiver);
			unbindService(mServiceConnection);

		} catch (Exception e) {
		}
		super.onDestroy();
	}

	// ------------------------------------------- Application Private Action

	public void InitDatabase() {

		try {

			// Replaces the handler made in onCreate, and any failure is swallowed so the old
			// handler stays.
			db = new DatabaseHandler(WristBand.this);
		} catch (Exception e) {
		}

	}

	/**
	 * Sends a getRequest10 packet through the plain path whatever isNordicVersion is.
	 */
	public void SetConnectionInterval() {
		// Get 600ms

		SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),
				getRequest10(10, 0, 600));
	}

	// For Developer to check the Version
	public String GetWristBand_SDK_Version() {
		return Version;
	}

	/**
	 * Clears DeviceLocate and the connection status and gives ReadPerMinute a fresh Timer; call it
	 * before connecting.
	 */
	public void SetupWristband() {
		DeviceLocate = false;
		Connection_Status = 0;

		ReadPerMinute = new Timer();

	}

	/**
	 * A null address starts an open LE scan with mLeScanCallback; any other address reconnects on
	 * a background thread.
	 */
	public void StartScanForWristband(String address) {

		TargetDevice = address;

		// New Pair
		if (address == null) {

			WriteDownDeviceLog("Pairing a new device");
			mBluetoothAdapter.startLeScan(mLeScanCallback);

		} else {
			// Auto Connect
			ConnectID = address;
			TargetDevice = address;

			WriteDownDeviceLog("Connect to the device:" + address);

			// Runs off the caller's thread because it can sleep 2000 ms before binding.
			new Thread(new Runnable() {

				@Override
				public void run() {

					// Check is Connected?
					// If not Connect
					if (!WristbandConnected) {

						Intent gattServiceIntent = new Intent(WristBand.this,
								BluetoothLEService_WristBand.class);
						// When not yet connected, it binds and unbinds at once, then waits 2 s
						// before the real bind further down.
						bindService(gattServiceIntent, mServiceConnection,
								BIND_AUTO_CREATE);

						// Force Terminate
						unbindService(mServiceConnection);

						// Wait
						try {
							Thread.sleep(2000);
						} catch (Exception e) {
						}

					}

					// Resets the connection flags before binding, so StandBy stays false until the
					// connection logic sets it again.
					DeviceLocate = true;
					Checkversion = null;
					Connection_Status = 0;
					WatchReset = false;
					StandBy = false;

					// Check for the device:
					String modelName = Prefs.getString("WristBand_Model", "");
					// Only a stored model starting with MKT16037 or MKT16038 selects the ANCS
					// path; an empty or missing model selects the plain one.
					if (modelName.startsWith("MKT16037")
							|| modelName.startsWith("MKT16038")) {
						isNordicVersion = true;
					} else
						isNordicVersion = false;

					// Start Connection
					Log.d("DebugMessage", "1");
					Intent gattServiceIntent = new Intent(WristBand.this,
							BluetoothLEService_WristBand.class);
					bindService(gattServiceIntent, mServiceConnection,
							BIND_AUTO_CREATE);

				}
			}).start();

		}
	}

	public void StopScanning() {

		try {
			// Any exception, such as a null adapter, is ignored, so this is harmless to call when
			// no scan is running.
			mBluetoothAdapter.stopLeScan(mLeScanCallback);

		} catch (Exception e) {

		}

	}

	/**
	 * Sends the getRequest17 packet, blocks the calling thread 500 ms, then disconnects and
	 * unbinds. Does nothing when the BLE service is null.
	 */
	public void WristbandDisconnected() {

		try {
			if (mBluetoothLeService != null) {
				SendInfoWB_ANCS(
						mBluetoothLeService.getSupportGattServices(),
						getRequest17());

				// Disconnect the device delay 500ms
				Thread.sleep(500);
				mBluetoothLeService.disconnect();
				unbindService(mServiceConnection);
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Like WristbandDisconnected but with no farewell packet or delay; it also cancels AutoConnect
	 * for good.
	 */
	public void imm_DisconnectDevice() {

		try {
			if (mBluetoothLeService != null) {
				mBluetoothLeService.disconnect();

				unbindService(mServiceConnection);

				AutoConnect.cancel();
				AutoConnect.purge();
			}
		} catch (Exception e) {
		}

	}

	public void GetWristbandBatteryLevel() {

		// Returns before touching mBluetoothLeService, so it is skipped during a firmware update.
		if (FirmwareUpdating) {
			return;
		}
		GetBatteryWristBand(mBluetoothLeService.getSupportGattServices());
	}

	/**
	 * Returns true whenever StandBy holds, even if NormalCheck is false and no request goes out;
	 * returns false when updating firmware or not in standby. Without an error it either sends the
	 * first request now or schedules it for the start of the next minute.
	 */
	public boolean StartDataRetrivial() {

		if (FirmwareUpdating) {
			return false;
		}

		// The three save lists are replaced, not cleared, so earlier references keep their old
		// contents.
		if (StandBy) {

			// reset db
			MinuteSaveData = new ArrayList<Data_Fourbyte>();
			DailySaveData = new ArrayList<Data_Daily>();
			SessionSaveData = new ArrayList<Data_Session>();

			Calendar CurrentTime = Calendar.getInstance();

			// Seconds elapsed in the current minute
			long Seconds = (CurrentTime.getTimeInMillis() % (60 * 1000)) / 1000;

			// Force TargetDevice == ConnectedID
			if (TargetDevice == null) {
				// Makes later per-device database calls use the connected address when the connect
				// came through the auto-connect path.
				TargetDevice = ConnectID;
			}

			// get LastTime
			Data_Summary SummaryLastData = db.SummaryReadData(ConnectID);

			// Create the Null Summary.
			if (SummaryLastData == null) {
				// The default date 14-01-01 becomes 2014-01-01 00:00:00 below, which lands in the
				// final branch, so a first sync uses the 20-second threshold.
				SummaryLastData = new Data_Summary(0, 0, 0, 0, 0, 0, 0,
						"00:00:00", "14-01-01");
			}

			// LastTime
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Calendar LastDate = Calendar.getInstance();

			try {
				// The stored date has a two-digit year, so "20" is prefixed. If parsing fails
				// LastDate stays at now, the gap is 0 and the first branch applies.
				LastDate.setTime(dateFormat.parse("20"
						+ SummaryLastData.getLatestDate() + " "
						+ SummaryLastData.getLatestTime()));

			} catch (Exception e) {
			}

			// 1.Check Difference
			long DifferentTime = 0;

			// 1.1 Different time is <= 12 minutes
			if (Math.abs(CurrentTime.getTimeInMillis()
					- LastDate.getTimeInMillis()) <= (2 * 60 * 60 * 1000) / 10) {

				Log.d("DebugMessage", "Less Than 2 Hour");

				// Each branch allows less of the minute the longer the gap since the last sync
				// (50, 45, 40, 35, 30, 25, 20 seconds), and all the millisecond bounds fit in an
				// int (largest 518,400,000). Example: a gap of 2.5 days picks the 35 s branch, and
				// at second 40 DifferentTime is 22, so the sync is deferred; at second 30 it stays
				// 0 and runs now.
				if (Seconds > 50) {
					DifferentTime = 62 - Seconds;
				}

			} else
			// 1.2 Different time is < 1 Day
			if (Math.abs(CurrentTime.getTimeInMillis()
					- LastDate.getTimeInMillis()) <= (24 * 60 * 60 * 1000)) {

				Log.d("DebugMessage", "Less Than 1 Day");

				if (Seconds > 45) {
					DifferentTime = 62 - Seconds;
				}

			} else
			// 1.3 Different time is < 2 Day
			if (Math.abs(CurrentTime.getTimeInMillis()
					- LastDate.getTimeInMillis()) <= (24 * 60 * 60 * 1000 * 2)) {

				Log.d("DebugMessage", "Less Than 2 Day");

				if (Seconds > 40) {
					DifferentTime = 62 - Seconds;
				}

			} else
			// 1.4 Different time is < 3 Day
			if (Math.abs(CurrentTime.getTimeInMillis()
					- LastDate.getTimeInMillis()) <= (24 * 60 * 60 * 1000 * 3)) {

				Log.d("DebugMessage", "Less Than 3 Day");

				if (Seconds > 35) {
					DifferentTime = 62 - Seconds;
				}

			} else
			// 1.5 Different time is < 4 Day
			if (Math.abs(CurrentTime.getTimeInMillis()
					- LastDate.getTimeInMillis()) <= (24 * 60 * 60 * 1000 * 4)) {

				Log.d("DebugMessage", "Less Than 4 Day");

				if (Seconds > 30) {
					DifferentTime = 62 - Seconds;
				}

			} else
			// 1.6 Different time is < 5 Day
			if (Math.abs(CurrentTime.getTimeInMillis()
					- LastDate.getTimeInMillis()) <= (24 * 60 * 60 * 1000 * 5)) {

				Log.d("DebugMessage", "Less Than 5 Day");

				if (Seconds > 25) {
					DifferentTime = 62 - Seconds;
				}

			} else
			// 1.7 Different time is < 6 Day
			if (Math.abs(CurrentTime.getTimeInMillis()
					- LastDate.getTimeInMillis()) <= (24 * 60 * 60 * 1000 * 6)) {

				Log.d("DebugMessage", "Less Than 6 Day");

				if (Seconds > 20) {
					DifferentTime = 62 - Seconds;
				}

			} else {

				Log.d("DebugMessage", "More Than 7 Day");

				// Only whether DifferentTime is zero is used below; its size only records how many
				// seconds remain to second 2 of the next minute.
				if (Seconds > 20) {
					DifferentTime = 62 - Seconds;
				}

			}

			// Get DifferentTime
			if (DifferentTime == 0) {

				/*
				 * Old Fashion
				 */

				Log.d("DebugMessage", "Old Version Sync");

				// 1. Check FirmwareUpdating
				// 2. Check NormalCheck
				if (!FirmwareUpdating && NormalCheck) {

					/*
					 * Check Device Resource !
					 */

					if (Prefs.getString("WristBand_Model", "").startsWith(
							"MKT16037")) {

						// 1. Turn On is WristbandConnected
						WristbandConnected = true;
						// 1#.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								// new Handler() binds to the calling thread's Looper, so
								// StartDataRetrivial must run on a thread that has one, such as
								// the main thread.
								SendServiceWristBand_NotifyCurrent(mBluetoothLeService
										.getSupportGattServices());

							}
						}, 500); // Delay 500ms

						// 1#.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {

								// The identify command goes out 1250 ms after the notify request,
								// and only when the stored firmware-update flag is false.
								if (Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
								} else {
									Connection_Status = 1;
									// Reset before IdentifyCmd; in this branch that runs 1750 ms
									// after StartDataRetrivial returns.
									PointerAddress = -1;
									SendRequestWristband_nordic(
											mBluetoothLeService
													.getSupportGattServices(),
											IdentifyCmd());

									Log.d("DebugMessage", "Wristband SDK S 0");
								}

							}
						}, 1750); // Delay 1750ms

					} else {
						// Models not starting with MKT16037 start straight away with getRequest1
						// through the plain path.
						Connection_Status = 1;

						// 4.
						SendRequestWristBand(
								mBluetoothLeService.getSupportGattServices(),
								getRequest1());

						Log.d("DebugMessage", "Start Data Retirved");
					}

				}

			} else {

				/*
				 * New Fashion
				 */

				Log.d("DebugMessage", "New Version Sync");

				/*
				 * Check Device Resource !
				 */

				if (Prefs.getString("WristBand_Model", "").startsWith(
						"MKT16037")) {

					// 1. Turn On is WristbandConnected
					WristbandConnected = true;
					// 1#.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							SendServiceWristBand_NotifyCurrent(mBluetoothLeService
									.getSupportGattServices());

						}
					}, 500); // Delay 500ms

					// 1#.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							if (Prefs.getBoolean("Wristband_Firmware_Update_Go",
									false)) {

							} else {
								Connection_Status = 1;
								PointerAddress = -1;
								SendRequestWristband_nordic(
										mBluetoothLeService
												.getSupportGattServices(),
										IdentifyCmd());

								Log.d("DebugMessage", "S 0");
							}

						}
					}, 1750); // Delay 1750ms

				} else {

					// Schedule the per-minute sync at second 2 of the next minute
					Calendar alarmCalendar = Calendar.getInstance();
					// Example: called at 10:15:57, the alarm is set for 10:16:02; the milliseconds
					// field is left as it is.
					alarmCalendar.set(Calendar.SECOND, 2);
					alarmCalendar.add(Calendar.MINUTE, 1);

					Intent myIntent = new Intent(this, AlarmManager_Noti.class);
					myIntent.putExtra("msg", "Per_minutes");
					// Request code 1 with FLAG_ONE_SHOT; the AlarmManager_Noti broadcast gets
					// "Per_minutes" in the "msg" extra.
					PendingIntent pendingIntent = PendingIntent.getBroadcast(
							this, 1, myIntent, PendingIntent.FLAG_ONE_SHOT);
					AlarmManager alarmManager = (AlarmManager) this
							.getSystemService(ALARM_SERVICE);

					// From API 19 set is inexact, so setExact is used there to keep the second-2
					// timing.
					if (android.os.Build.VERSION.SDK_INT >= 19) {

						alarmManager.setExact(AlarmManager.RTC_WAKEUP,
								alarmCalendar.getTimeInMillis(),
								pendingIntent);

					} else {

						alarmManager.set(AlarmManager.RTC_WAKEUP,
								alarmCalendar.getTimeInMillis(), pendingIntent);
					}

				}

			}

			return true;

		} else {

			return false;

		}

	}

	public void UpdateDisplaySettings(byte mode, byte timeType, byte dateType) {
		// Always the plain path, whatever isNordicVersion is.
		SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),
				getProfile3(mode, timeType, dateType));
	}

	public void UpdateTimeDateAndWeight(double Weight, boolean Units) {

		double x;

		// The weight is scaled by 10 before it is encoded, e.g. 72.5 becomes 725.0.
		x = Weight * 10.0;

		if (isNordicVersion) {
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(),
					getProfile1_ancs(x, Units));
		} else
			SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),
					getProfile1(x, Units));
	}

	public void UpdateStrides(int WalkStride, int RunStride, boolean IsAutoStride) {

		if (isNordicVersion) {
			// This branch takes the strides and auto-stride flag from Prefs (defaults 60, 90,
			// false), not from the arguments.
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(),
					getProfile2_ancs(Prefs.getInt("User_Band_Walk_Stride", 60),
							Prefs.getInt("User_Band_Run_Stride", 90),
							Prefs.getBoolean("Setting_Band_is_Auto_Stride", false)));
		}

		else

			SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),
					getProfile2(WalkStride, RunStride, IsAutoStride));
	}

	public void UpdateDailyGoal(int Step, double Mile, int Calorie, boolean isMile,
			boolean isStep, boolean isCalorie) {

		if (isNordicVersion) {

			// This branch takes the goal selection from Prefs, turns miles into an int thousandth
			// (2.5 gives 2500, with the fraction cut off), and passes !isMile.
			int select = Prefs.getInt("Setting_Band_Personal_Goal_Select", 0);

			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(),
					getProfile4_ancs(Step, (int) (Mile * 1000), Calorie, select,
							!isMile));

		} else {

			// Goal selection bits: 1 = mile, 2 = step, 4 = calorie
			int select = 0;

			// Example: isMile true, isStep false, isCalorie true gives 1 + 4 = 5.
			if (isMile) {

				if (isStep) {
					if (isCalorie) {
						select = 7;

					} else {
						select = 3;

					}

				} else {
					if (isCalorie) {
						select = 5;

					} else {
						select = 1;

					}

				}

			} else {

				if (isStep) {
					if (isCalorie) {
						select = 6;

					} else {
						select = 2;

					}

				} else {
					if (isCalorie) {
						select = 4;

					} else {
						select = 0;

					}

				}

			}

			SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),
					getProfile4(Step, Mile, Calorie, select));

		}

	}

	public void UpdateWorkoutGoal(int option, double Time_Goal, int Calories) {
		// Always the plain path.
		SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),
				getProfile5(option, Time_Goal, Calories));
	}

	public void UpdateOthers(boolean isAutoMaticPause, boolean isAutomaticTracking,
			boolean isBandingAlert) {

		if (isNordicVersion) {
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(),
					getProfile8_ancs(isAutoMaticPause, isAutomaticTracking,
							isBandingAlert));
		} else
			SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),
					getProfile8(isAutoMaticPause, isAutomaticTracking,
							isBandingAlert));
	}

	public void UpdateUsername(String Name) {
		// The same name is sent twice, first in profile 10 and then in profile 11.
		SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),
				getProfile10(Name));
		SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),
				getProfile11(Name));
	}

	public void UpdateAlarm(boolean isEnabled, int hour, int min, int type) {

		if (isNordicVersion) {
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(),
					getProfile12_ancs(isEnabled, hour, min, type));
		} else
			SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),
					getProfile12(isEnabled, hour, min, type));
	}

	public void UpdateAlaramPattern(int pageNumber, int pattern, int note,
			int Speed, int pulseCount, int Duration, boolean IsPlayNote) {

		// Always the ANCS path, whatever isNordicVersion is.
		SendInfoWB_ANCS(
				mBluetoothLeService.getSupportGattServices(),
				WatchCommand.SetWatchAlert(12, pageNumber, pattern, note, Speed, pulseCount,
						Duration, IsPlayNote));
	}

	public void UpdateHeightGenderAge(boolean G, int H, int Y) {

		if (isNordicVersion) {
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(),
					getProfile13_ancs(G, H, Y));
		} else
			SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),
					getProfile13(G, H, Y));
	}

	public void UpdateSystemSetting(boolean PlayNote, boolean disableWhileCharging,
			boolean disableHandsWhileSleeping) {

		// Base 0x38; 0x04 = disable while charging, 0x40 = play note,
		// 0x80 = disable hands while sleeping
		byte command;

		// Example: PlayNote and disableHandsWhileSleeping true, disableWhileCharging false gives
		// 0x38 | 0x40 | 0x80 = 0xF8.
		if (PlayNote) {
			if (disableWhileCharging) {
				if (disableHandsWhileSleeping) {
					command = (byte) 0xFC;
				} else {
					command = (byte) 0x7C;
				}
			} else {
				if (disableHandsWhileSleeping) {
					command = (byte) 0xF8;
				} else {
					command = (byte) 0x78;
				}
			}
		} else {
			if (disableWhileCharging) {
				if (disableHandsWhileSleeping) {
					command = (byte) 0xBC;
				} else {
					command = (byte) 0x3C;
				}
			} else {
				if (disableHandsWhileSleeping) {
					command = (byte) 0xB8;
				} else {
					command = (byte) 0x38;
				}
			}
		}

		// Always the ANCS path, whatever isNordicVersion is.
		SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(),
				getProfile3_ancs(command));

	}

	public void UpdateAutoSleep(boolean enable, int Mon, int Day, int Hour,
			int Min) {

		if (isNordicVersion) {
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(),
					getProfile14_ancs(enable, Mon, Day, Hour, Min));
		} else
			SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),
					getProfile14(enable, Mon, Day, Hour, Min));
	}

	public void UpdateDisplaySetting_HeartRate(boolean ShowTitle,
			boolean ShowTime, boolean ShowDate, boolean ShowCurrentWorkout,
			boolean ShowTotalWorkout, boolean ShowWatts, boolean ShowHr,
			boolean ShowResistance) {

		if (isNordicVersion) {
			SendInfoWB_ANCS(
					mBluetoothLeService.getSupportGattServices(),
					getProfile22_ancs(ShowTitle, ShowTime, ShowDate,
							ShowCurrentWorkout, ShowTotalWorkout, ShowWatts,
							ShowHr, ShowResistance));
		} else
			SendInfoWristBand(
					mBluetoothLeService.getSupportGattServices(),
					getProfile22(ShowTitle, ShowTime, ShowDate,
							ShowCurrentWorkout, ShowTotalWorkout, ShowWatts,
							ShowHr, ShowResistance));
	}

	public void UpdateAlertSetting_HeartRate(int Wattage, int HrMin, int HrMax,
			boolean IsSound, boolean IsWarning, boolean IsTimeInRange,
			boolean HrOverMax, boolean HrUnderMin) {

		if (isNordicVersion) {
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(),
					getProfile23_ancs(Wattage, HrMin, HrMax, IsSound, IsWarning,
							IsTimeInRange, HrOverMax, HrUnderMin));
		} else
			SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),
					getProfile23(Wattage, HrMin, HrMax, IsSound, IsWarning,
							IsTimeInRange, HrOverMax, HrUnderMin));
	}

	public void UpdateLoggingSetting_HeartRate(boolean onOff, int Mins,
			int BeatsMin, int BeatsMax, int Hr0, int Hr1) {

		if (isNordicVersion) {
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(),
					getProfile24_ancs(onOff, Mins, BeatsMin, BeatsMax, Hr0, Hr1));
		} else
			SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),
					getProfile24(onOff, Mins, BeatsMin, BeatsMax, Hr0, Hr1));
	}

	/**
	 * Parses a text hex dump into Bitmap_data and returns false on any error. The stream is always
	 * closed in the finally block, so the caller must not use it afterwards.
	 */
	public boolean ReadBitmapFromFile(InputStream target) {

		// Room for 896 rows of 16 bytes; a longer input throws ArrayIndexOutOfBoundsException and
		// the method returns false.
		Bitmap_data = new byte[14336];

		InputStream is = target;

		int i = 0;

		try {

			// Each row: 9 skipped chars, 16 hex byte pairs, 4 skipped chars
			while (is.available() > 0) {

				for (int x = 0; x < 9; x++) {

					is.read();

				}

				for (int j = 0; j < 16; j++) {

					// At end of stream read() returns -1, which becomes a non-hex char, so
					// parseInt throws and the method returns false.
					String high = String.valueOf((char) is.read());
					String low = String.valueOf((char) is.read());
					String hexPair = high + low;

					// Example: the pair "A5" parses to 165 and is stored as the byte -91.
					Bitmap_data[i] = (byte) (Integer.parseInt(hexPair, 16) & 0xFF);

					i++;

				}

				for (int k = 0; k < 4; k++) {

					is.read();

				}
			}

		} catch (Exception e) {

			return false;

		} finally {

			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}

		}
		return true;

	}

	public void DeleteTempDatabase()

	{

		// Does nothing before a target address is known.
		if (TargetDevice != null) {

			// Delete Minute, Daily, Session Database.
			db.DailyDeleteAllData(TargetDevice);
			// The daily, session and minute deletes are per device, but the heart-rate deletes
			// take no address and clear those tables for every device.
			db.SessionDeleteAllData(TargetDevice);
			db.MinuteDeleteAllData(TargetDevice);

			// Delete Heart Rate Status
			db.HeartRateDeleteAllData();
			db.HeartRate_LoggingDelete();
			db.HeartRate_SessionDelete();

		}

	}

	// Firmware Update
	public boolean CheckFirmwareUpdate() {
		// Uses the version and model the band reported, so it needs both set first.
		return FtpFirmware.checkFirmwareVersion(SendBack_Version, SendBack_Model);
	}

	public File DownloadFirmwareFile() {

		return FtpFirmware.FileDownload(SendBack_Model);

	}

	public void PowerDown_WB() {

		// Branches on the model the band reported, not on isNordicVersion, so SendBack_Model must
		// be non-null here.
		if (SendBack_Model.startsWith("MKT16037")) {

			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(),
					PowerDownCommand());
		} else {
			SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),
					PowerDownCommand());
		}
	}

}
