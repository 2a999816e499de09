package com.solviria.sdk.crane;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.solviria.camera.IncommingCallReceiver;
import com.solviria.data.Data_Daily;
import com.solviria.data.Data_Fourbyte;
import com.solviria.notification.NotificationListener;
import com.bridelio.ble.BluetoothLEService_WristBand_ancs;
import com.bridelio.ble.DatabaseHandler_Wristband;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

// Part of the WB_ANCS_SDK service class. This part covers service creation and
// teardown, foreground notification handling, collector (notification listener) checks, Bluetooth
// address key setup, and connection status broadcasts. It uses these members declared elsewhere in the class:
//   private BluetoothAdapter.LeScanCallback Improvement_Callback
//   private final ServiceConnection mServiceConnection
//   private final BroadcastReceiver mGattUpdateReceiver
//   private void StopImproveSpeed()
//   private static IntentFilter makeGattUpdateIntentFilter()
//   public static void WriteDownBLELog(String s)
public class WB_ANCS_SDK extends Service {
	public static BluetoothLEService_WristBand_ancs mBluetoothLeService;
	public static int system_option = 3;
	private SharedPreferences Prefs;
	private DatabaseHandler_Wristband db;
	private BluetoothAdapter mBluetoothAdapter;
	private PowerManager.WakeLock wakeLock;
	int[] simple_key = new int[4];
	boolean strongdisconnect = false;
	private boolean WristbandConnected = false;
	private boolean BTTurnOff = false;
	private int Nordic = 0;
	private boolean WatchReset = false;
	private ArrayList<Data_Fourbyte> Minutedata = new ArrayList<>();
	private ArrayList<Data_Daily> DailyData = new ArrayList<>();
	private boolean NewEncodeVersion = false;
	private boolean FirstTimeWorkout = true;
	private ArrayList<String> ReceivedData_Summary = new ArrayList<>();
	private ArrayList<String> ReceivedData_Reset = new ArrayList<>();
	private ArrayList<String> ReceivedData_Minute = new ArrayList<>();
	private ArrayList<String> ReceivedData_Daily = new ArrayList<>();
	private boolean Sync_ANCS_Repeat = false;
	private int Time_ANCS_Repeat = 0;

	@Override
	public void onCreate() {
		Log.d("DevTrace", "WB ANCS Created for debug2");
		BroadcastRegister();
		InitComp();
		InitBLE();
		ensureCollectorRunning();
		InitNotification();
		if (Build.VERSION.SDK_INT >= 26) {
			String CHANNEL_ONE_ID = "com.solviria.sdk.crane";
			String CHANNEL_ONE_NAME = "My Background Service";
			NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
					CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_NONE);
			notificationChannel.setLightColor(Color.BLUE);
			notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			NotificationManager manager = (NotificationManager) getSystemService(
					Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(notificationChannel);
			Notification notification = new NotificationCompat.Builder(this,
					CHANNEL_ONE_ID)
					.setOngoing(true)
					.setSmallIcon(R.drawable.noti_icon)
					.setContentTitle("Crane Connect")
					.setContentText("Finding")
					.setPriority(NotificationCompat.PRIORITY_HIGH)
					.setCategory(Notification.CATEGORY_SERVICE)
					.build();

			startForeground(R.id.crance_analog_notification, notification);

		} else {
			startForeground(R.id.crance_analog_notification, this.getMyActivityNotification("Finding"));
		}
		wakeDevice();
		super.onCreate();
	}

	public void wakeDevice() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Wristband");

		try {
			wakeLock.release();
		} catch (Exception e) {
		}
		wakeLock.acquire();
	}


	private void ensureCollectorRunning() {
		ComponentName collectorComponent = new ComponentName(this, NotificationListener.class);
		Log.v("WB_ANCS_SDK", "0161 : ensureCollectorRunning collectorComponent: " + collectorComponent);
		boolean collectorRunning = false;
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
		if (runningServices == null) {
			Log.w("WB_ANCS_SDK", "0166 : ensureCollectorRunning() runningServices is NULL");
			return;
		}
		for (ActivityManager.RunningServiceInfo service : runningServices) {
			if (service.service.equals(collectorComponent)) {
				Log.w("WB_ANCS_SDK", "ensureCollectorRunning service - pid: " + service.pid + ", currentPID: " + Process.myPid() + ", clientPackage: " + service.clientPackage + ", clientCount: " + service.clientCount + ", clientLabel: " + ((service.clientLabel == 0) ? "0" : "(" + getResources().getString(service.clientLabel) + ")"));
				if (service.pid == Process.myPid()) {
					collectorRunning = true;
				}
			}
		}
		if (collectorRunning) {
			Log.d("WB_ANCS_SDK", "0179 : ensureCollectorRunning: collector is running -> mask return");
		}
		Log.d("WB_ANCS_SDK", "0182 : ensureCollectorRunning: collector not running, reviving...");
		toggleNotificationListenerService();
	}

	private void ensureCollectorRunning2() {
		ComponentName collectorComponent = new ComponentName(this, NotificationListener.class);
		boolean collectorRunning = false;
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
		if (runningServices == null) {
			return;
		}
		for (ActivityManager.RunningServiceInfo service : runningServices) {
			if (service.service.equals(collectorComponent)) {
				if (service.pid == Process.myPid()) {
					collectorRunning = true;
				}
			}
		}
		if (collectorRunning) {
			return;
		}
		Log.d("WB_ANCS_SDK", "0209 : ensureCollectorRunning2: collector not running, reviving...");
		toggleNotificationListenerService();
	}

	private void toggleNotificationListenerService() {
		Log.d("WB_ANCS_SDK", "0214 : toggleNotificationListenerService() called");

		ComponentName thisComponent = new ComponentName(this, NotificationListener.class);

		PackageManager pm = getPackageManager();
		pm.setComponentEnabledSetting(thisComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

		pm.setComponentEnabledSetting(thisComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}

	@Override
	public void onDestroy() {

		strongdisconnect = true;

		try {
			wakeLock.release();
		} catch (Exception e) {
		}

		try {
			mBluetoothAdapter.stopLeScan(Improvement_Callback);
		} catch (Exception e) {
		}
		try {

			mBluetoothLeService.disconnect();
			unbindService(mServiceConnection);
		} catch (Exception e) {
		}
		try {
			mBluetoothAdapter.stopLeScan(Improvement_Callback);
		} catch (Exception e) {
		}
		StopImproveSpeed();

		WristbandConnected = false;
		CheckConnectionStatus();
		BroadcastUnRegister();
		super.onDestroy();
	}


	private void InitComp() {
		Prefs = getSharedPreferences("Aldi_x_in_1_project",
				Context.MODE_PRIVATE);
		system_option = Prefs.getInt("System Option", 0);
		db = new DatabaseHandler_Wristband(this);

	}

	public void InitBLE() {
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		WriteDownBLELog("InitBLE");
		String Device_Address = Prefs.getString("Pairing_Device_Address",
				"----");
		if (Device_Address.equals("----"))
			return;
		else {
			simple_key[0] = new BigInteger(
					Device_Address.substring(15, 17), 16).intValue();
			simple_key[1] = new BigInteger(
					Device_Address.substring(12, 14), 16).intValue();
			simple_key[2] = new BigInteger(
					Device_Address.substring(3, 5), 16).intValue();
			simple_key[3] = new BigInteger(
					Device_Address.substring(0, 2), 16).intValue();
			WriteDownBLELog("key:" + Integer.toHexString(simple_key[0]) + ","
					+ Integer.toHexString(simple_key[1]) + ","
					+ Integer.toHexString(simple_key[2]) + ","
					+ Integer.toHexString(simple_key[3]));
		}
	}


	private void InitNotification() {
		Intent in = new Intent(this, NotificationListener.class);
		startService(in);
		Intent in1 = new Intent(this, IncommingCallReceiver.class);
		startService(in1);

	}

	private Notification getMyActivityNotification(String text) {
		Intent notificationIntent = new Intent(this, Watch_SDK.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.putExtra("Analog_Watch_Close", true);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

		return new Notification.Builder(this)
				.setContentTitle("Crane Connect")
				.setContentText(text)
				.setSmallIcon(VersionIcon())
				.setContentIntent(pendingIntent)
				.getNotification();
	}

	private void updateNotification(String text) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String CHANNEL_ONE_ID = "com.solviria.sdk.crane";
			String CHANNEL_ONE_NAME = "My Background Service";
			NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
					CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
			final NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mgr.createNotificationChannel(notificationChannel);

		Notification not = new Notification.Builder(this, CHANNEL_ONE_ID)
				.setSmallIcon(VersionIcon())
				.setWhen(System.currentTimeMillis())
				.setContentText(text)
				.build();

		startForeground(R.id.crance_analog_notification, not);
		}
		else {
			Notification notification = getMyActivityNotification(text);
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.notify(R.id.crance_analog_notification, notification);
		}
	}

	private int VersionIcon() {
		if (Build.VERSION.SDK_INT >= 21)
			return R.drawable.noti_icon_loli;
		else
			return R.drawable.noti_icon;
	}

	private void BroadcastRegister() {
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}

	private void BroadcastUnRegister() {
		unregisterReceiver(mGattUpdateReceiver);
	}

	private void CheckConnectionStatus() {
		Intent broadcastIntent = new Intent(
				"com.bridelio.connected.status.data.crane");
		Log.d("DebugMessage", "SDK size status: "+ WristbandConnected);
		broadcastIntent.putExtra("Connection_Status", WristbandConnected);
		sendBroadcast(broadcastIntent);
	}

}
