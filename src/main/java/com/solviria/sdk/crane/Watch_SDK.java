package com.solviria.sdk.crane;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;

import com.solviria.ble.BluetoothLEService_AnalogWatch;
import com.solviria.ble.SampleGattAttributes;
import com.solviria.camera.CameraDemo;
import com.solviria.camera.SMSReceiver;
import com.solviria.data.DatabaseHandler;
import com.solviria.data.Data_Daily;
import com.solviria.data.Data_Fourbyte;
import com.solviria.data.Data_Summary;
import com.solviria.decode.Decode_Daily;
import com.solviria.decode.Decode_Fourbyte;
import com.solviria.decode.newmodel.Decode_Daily_NewModel;
import com.solviria.decode.newmodel.Decode_Fourbyte_NewModel;
import com.solviria.decode.newmodel.Decode_Summary_NewModel;
import com.solviria.notification.PagingDialog;
import com.solviria.ulity.SummaryDataSeperator;
import com.solviria.watchcommand.WatchCommand;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Service that drives the analog watch: it binds BluetoothLEService_AnalogWatch, pairs and
 * connects, pushes the settings the screens keep in preferences, pulls summary, reset summaries,
 * minute and daily records, decodes them and stores them through com.solviria.data.DatabaseHandler,
 * forwards phone notifications, and tells the screens what happened through the com.crane.analog.*
 * broadcasts. Aldi_application sends it one command per start intent (extra Analog_Watch_Command).
 *
 * Both watch generations answer a request on STATUS_RECEIVE in packets: the first one is
 * packet number LE16 (01 00), payload length LE16 and payload; later ones packet number and
 * payload; a packet FF FF ends the answer. Settings go to USER_INFO, requests to STATUS_REQUEST.
 */
public class Watch_SDK extends Service {

	/*********** Broadcast Action Start ***********/
	public static final String ANALOG_WATCH_PAIRED            = "com.crane.analog.watch.paired";
	public static final String ANALOG_WATCH_CONNECTING        = "com.crane.analog.watch.connecting";
	public static final String ANALOG_CONNECTION_STATUS       = "com.crane.analog.connection.status";
	public static final String ANALOG_WATCH_DATA_RECEIVING    = "com.crane.analog.watch.data.receiving";
	public static final String ANALOG_WATCH_DATA_READY        = "com.crane.analog.watch.data.ready";
	public static final String ANALOG_WATCH_BATTERY_LEVEL     = "com.crane.analog.watch.battery.level";
	public static final String ANALOG_TAKE_PHOTO              = "com.crane.analog.take.photo";
	public static final String ANALOG_UPDATE_QUNTIC           = "com.crane.analog.watch.update.quntic";
	public static final String ANALOG_UPDATE_TENX             = "com.crane.analog.watch.update.tenx";
	public static final String ANALOG_UPDATE_NORDIC           = "com.crane.analog.watch.update.nordic";
	public static final String ANALOG_UPDATE_PROCESS          = "com.crane.analog.watch.update.process";
	public static final String ANALOG_NEED_STRONG_UPDATE      = "com.crane.analog.watch.need.strong.update";
	public static final String ANALOG_HALF_UPDATE             = "com.crane.analog.watch.half.update";
	public static final String ANALOG_IMMEDIATE_DATA_CURRENT  = "Analog_Immediate_Data_Current";
	public static final String ANALOG_CONNECTED_UPDATE        = "Analog_Connected_Update";
	/*********** Broadcast Action End ***********/

	public static final String EXTRA_COMMAND = "Analog_Watch_Command";

	// Sync states (PointerAddress)
	private static final int STATE_IDLE = 0, STATE_SUMMARY = 1, STATE_DAILY = 4, STATE_MINUTE = 3, STATE_RESET = 5;
	private static final int MINUTE_RING = 10080, DAILY_RING = 30;

	private SharedPreferences Prefs;
	private DatabaseHandler db;
	private Handler mHandler;
	private BluetoothLEService_AnalogWatch mBluetoothLeService;
	private boolean Bound = false;
	private boolean AnalogConnected = false;
	private boolean Pairing = false;
	private boolean NewModel = false;
	private boolean Scanning = false;
	private String ConAdd;
	private String DeviceVersion = "---";

	private int PointerAddress = STATE_IDLE;
	private ArrayList<byte[]> ReceivedPackets = new ArrayList<byte[]>();
	private Data_Summary NewSummary;
	private Data_Summary LastSummary;
	private SummaryDataSeperator ResetSeperator;
	private int ResetCount = 0;
	private boolean UpdatingFirmware = false;

	private final ScanCallback mScanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			if (!Scanning || result.getScanRecord() == null)
				return;
			List<ParcelUuid> uuids = result.getScanRecord().getServiceUuids();
			if (uuids == null)
				return;
			boolean newWatch = uuids.contains(ParcelUuid.fromString(SampleGattAttributes.ANALOG_WATCH_16008_LED_ADVERT_SERVICE));
			boolean oldWatch = uuids.contains(ParcelUuid.fromString(SampleGattAttributes.ANALOG_WATCH_16008_ADVERT_SERVICE));
			if (!newWatch && !oldWatch)
				return;
			Log.d("DebugMessage", "Analog watch found: " + result.getDevice().getAddress());
			StopScanning();
			Prefs.edit().putBoolean("Analouge_SmartWatch_NewVersion", newWatch)
					.putString("Pairing_Device_Model", newWatch ? "16008 LED" : "16008").commit();
			ConnectTo(result.getDevice().getAddress());
		}
	};

	private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
		@Override
		public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
			SendStatus(ANALOG_UPDATE_NORDIC, Math.min(percent, 98));
		}

		@Override
		public void onDfuCompleted(String deviceAddress) {
			UpdatingFirmware = false;
			SendStatus(ANALOG_UPDATE_NORDIC, 100);
			DfuServiceListenerHelper.unregisterProgressListener(Watch_SDK.this, this);
		}

		@Override
		public void onError(String deviceAddress, int error, int errorType, String message) {
			UpdatingFirmware = false;
			SendStatus(ANALOG_UPDATE_NORDIC, -999);
			DfuServiceListenerHelper.unregisterProgressListener(Watch_SDK.this, this);
		}
	};

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			mBluetoothLeService = ((BluetoothLEService_AnalogWatch.LocalBinder) service).getService();
			if (!mBluetoothLeService.initialize()) {
				return;
			}
			if (ConAdd != null)
				mBluetoothLeService.connect(ConAdd);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (BluetoothLEService_AnalogWatch.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
				OnServicesDiscovered();
			} else if (BluetoothLEService_AnalogWatch.ACTION_GATT_DISCONNECTED.equals(action)) {
				OnDisconnected();
			} else if (BluetoothLEService_AnalogWatch.ACTION_DATA_AVAILABLE.equals(action)) {
				OnVersionRead(HexToBytes(intent.getStringExtra("DATA_RECEIVED")));
			} else if (BluetoothLEService_AnalogWatch.ACTION_DATA_WATCH.equals(action)) {
				OnWatchData(HexToBytes(intent.getStringExtra("DATA_RECEIVED")));
			} else if (BluetoothLEService_AnalogWatch.ACTION_CURRENT_DATA_NEW_MODEL_WATCH.equals(action)) {
				OnCurrentData(HexToBytes(intent.getStringExtra("DATA_RECEIVED")));
			} else if (BluetoothLEService_AnalogWatch.ACTION_QUNTIC_PROCESS.equals(action)) {
				int process = intent.getIntExtra("UPDATED_PROCESS", 0);
				SendStatus(ANALOG_UPDATE_QUNTIC, process);
				if (process >= 100) {
					UpdatingFirmware = false;
					sendBroadcast(new Intent(ANALOG_UPDATE_PROCESS));
				}
			} else if ("Minute_Repeater_AW".equals(action)) {
				if (AnalogConnected && PointerAddress == STATE_IDLE && !UpdatingFirmware)
					SendRequest(NewModel ? WatchCommand.LED_getSummaryData() : WatchCommand.getSummaryData(), STATE_SUMMARY);
			} else if ("com.solviria.notification.call.coming.crane".equals(action)) {
				ForwardNotification(intent.getBooleanExtra("Notification", false), 1, "Analog_Watch_Alert_Call_AllOff");
			} else if ("com.solviria.notification.call.miss.crane".equals(action)) {
				ForwardNotification(intent.getBooleanExtra("Notification", false), 2, "Analog_Watch_Alert_Miss_AllOff");
			} else if ("com.solviria.notification.social.crane".equals(action) || "com.solviria.sms.pass".equals(action)) {
				ForwardNotification(intent.getBooleanExtra("Notification", true), 4, "Analog_Watch_Alert_Msg_AllOff");
			} else if ("com.solviria.notification.email.crane".equals(action)) {
				ForwardNotification(intent.getBooleanExtra("Notification", false), 6, "Analog_Watch_Alert_Mail_AllOff");
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		Prefs = getSharedPreferences("Aldi_x_in_1_project", Context.MODE_PRIVATE);
		db = new DatabaseHandler(this);
		mHandler = new Handler(Looper.getMainLooper());
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothLEService_AnalogWatch.ACTION_GATT_SERVICES_DISCOVERED);
		filter.addAction(BluetoothLEService_AnalogWatch.ACTION_GATT_DISCONNECTED);
		filter.addAction(BluetoothLEService_AnalogWatch.ACTION_DATA_AVAILABLE);
		filter.addAction(BluetoothLEService_AnalogWatch.ACTION_DATA_WATCH);
		filter.addAction(BluetoothLEService_AnalogWatch.ACTION_CURRENT_DATA_NEW_MODEL_WATCH);
		filter.addAction(BluetoothLEService_AnalogWatch.ACTION_QUNTIC_PROCESS);
		filter.addAction("Minute_Repeater_AW");
		filter.addAction("com.solviria.notification.call.coming.crane");
		filter.addAction("com.solviria.notification.call.miss.crane");
		filter.addAction("com.solviria.notification.social.crane");
		filter.addAction("com.solviria.notification.email.crane");
		filter.addAction("com.solviria.sms.pass");
		if (Build.VERSION.SDK_INT >= 33)
			registerReceiver(mGattUpdateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(mGattUpdateReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null)
			return START_STICKY;
		if (intent.getBooleanExtra("Analog_Watch_Close", false)) {
			Disconnect();
			stopSelf();
			return START_NOT_STICKY;
		}
		if (intent.getBooleanExtra("Analog_Watch_Stop_Paging_Phone", false)) {
			SendRequest(WatchCommand.StopRingTone(), STATE_IDLE);
			return START_STICKY;
		}
		String command = intent.getStringExtra(EXTRA_COMMAND);
		if (command != null)
			RunCommand(command, intent);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		StopScanning();
		StopMinuteRepeater();
		try {
			unregisterReceiver(mGattUpdateReceiver);
		} catch (Exception e) {
		}
		Disconnect();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// -----------------------------------------------
	// ---------Commands from Aldi_application---------
	// -----------------------------------------------
	private void RunCommand(String command, Intent intent) {
		Log.d("DebugMessage", "Watch_SDK command: " + command);
		if ("Connect".equals(command)) {
			String address = Prefs.getString("Setting_Analog_Device_ID", "---");
			if (!address.equals("---") && !AnalogConnected)
				ConnectTo(address);
		} else if ("Pairing".equals(command)) {
			Pairing = true;
			StartScanning();
		} else if ("StopConnect".equals(command)) {
			Pairing = false;
			StopScanning();
			if (!AnalogConnected)
				Disconnect();
		} else if ("Disconnect".equals(command)) {
			Disconnect();
		} else if ("Status".equals(command)) {
			SendConnectionStatus();
			if (AnalogConnected)
				SendRequest(WatchCommand.AskWatchBattery(), PointerAddress);
		} else if ("Sync".equals(command)) {
			if (AnalogConnected && PointerAddress == STATE_IDLE)
				SendRequest(NewModel ? WatchCommand.LED_getSummaryData() : WatchCommand.getSummaryData(), STATE_SUMMARY);
		} else if ("Current".equals(command)) {
			// The settings screen asks after the last-display choice changed: the watch gets it, then shows current data.
			if (NewModel)
				SendSetting("DisplaySetting", 0);
			SendRequest(WatchCommand.AskWatchBattery(), PointerAddress);
		} else if ("Paging".equals(command)) {
			SendRequest(NewModel ? WatchCommand.LED_PagingWatch() : WatchCommand.PagingWatch(), PointerAddress);
		} else if ("StopAnalog".equals(command)) {
			SendRequest(NewModel ? WatchCommand.LED_AnalogTimeStart(true) : WatchCommand.AnalogTimeStart(true), PointerAddress);
		} else if ("SyncAnalog".equals(command)) {
			int hour = intent.getIntExtra("Hour", 0), minute = intent.getIntExtra("Minute", 0), second = intent.getIntExtra("Second", 0);
			SendRequest(NewModel ? WatchCommand.LED_UpdateAnalogTime(hour, minute, second) : WatchCommand.UpdateAnalogTime(hour, minute, second), PointerAddress);
			SendRequest(NewModel ? WatchCommand.LED_AnalogTimeStart(false) : WatchCommand.AnalogTimeStart(false), PointerAddress);
		} else if ("NotificationTest".equals(command)) {
			int kind = intent.getIntExtra("Kind", 0);
			int[] category = { 4, 6, 1, 2, 1 };
			if (kind >= 0 && kind < category.length && AnalogConnected)
				mBluetoothLeService.writeANCSCharacteristic(0, category[kind], 1, 0);
		} else if ("Setting".equals(command)) {
			SendSetting(intent.getStringExtra("Setting"), intent.getIntExtra("Which", 0));
		} else if ("FactoryDefault".equals(command)) {
			db.SummaryDeleteData(ConAdd == null ? Prefs.getString("Setting_Analog_Device_ID", "---") : ConAdd);
			SendSetting("Personal", 0);
		} else if ("FirmwareUpdate".equals(command)) {
			if (ConAdd == null) {
				SendStatus(ANALOG_UPDATE_NORDIC, -999);
				return;
			}
			UpdatingFirmware = true;
			DfuServiceListenerHelper.registerProgressListener(this, mDfuProgressListener);
			new DfuServiceInitiator(ConAdd).setKeepBond(false).setZip(intent.getStringExtra("Zip_Path")).start(this, DfuService.class);
		} else if ("FTPUpdate".equals(command)) {
			if (AnalogConnected) {
				UpdatingFirmware = true;
				mBluetoothLeService.initQuinticManager(intent.getStringExtra("Bin_Path"));
			} else {
				sendBroadcast(new Intent(ANALOG_HALF_UPDATE));
			}
		}
	}

	// -----------------------------------------------
	// ---------Link-----------------------------------
	// -----------------------------------------------
	private void StartScanning() {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter adapter = (manager == null) ? null : manager.getAdapter();
		if (adapter == null || !adapter.isEnabled())
			return;
		BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
		if (scanner == null)
			return;
		Scanning = true;
		scanner.startScan(mScanCallback);
	}

	private void StopScanning() {
		if (!Scanning)
			return;
		Scanning = false;
		try {
			BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			manager.getAdapter().getBluetoothLeScanner().stopScan(mScanCallback);
		} catch (Exception e) {
		}
	}

	private void ConnectTo(String address) {
		ConAdd = address;
		sendBroadcast(new Intent(ANALOG_WATCH_CONNECTING));
		if (mBluetoothLeService != null) {
			mBluetoothLeService.connect(address);
		} else if (!Bound) {
			Bound = bindService(new Intent(this, BluetoothLEService_AnalogWatch.class), mServiceConnection, BIND_AUTO_CREATE);
		}
	}

	private void Disconnect() {
		AnalogConnected = false;
		PointerAddress = STATE_IDLE;
		if (mBluetoothLeService != null) {
			mBluetoothLeService.disconnect();
			mBluetoothLeService.close();
		}
		if (Bound) {
			try {
				unbindService(mServiceConnection);
			} catch (Exception e) {
			}
			Bound = false;
		}
		mBluetoothLeService = null;
		StopMinuteRepeater();
		SendConnectionStatus();
	}

	private void OnServicesDiscovered() {
		BluetoothGattService service = FindService(SampleGattAttributes.ANALOG_WATCH_16008_LED_ADVERT_SERVICE);
		NewModel = (service != null);
		if (service == null)
			service = FindService(SampleGattAttributes.ANALOG_WATCH_16008_ADVERT_SERVICE);
		if (service == null) {
			Log.d("DebugMessage", "Not an analog watch");
			Disconnect();
			return;
		}
		AnalogConnected = true;
		Prefs.edit().putBoolean("Analouge_SmartWatch_NewVersion", NewModel).commit();
		mBluetoothLeService.setCharacteristicNotification(service.getCharacteristic(UUID.fromString(NewModel
				? SampleGattAttributes.ANALOG_WATCH_16008_LED_STATUS_RECEIVE : SampleGattAttributes.ANALOG_WATCH_16008_STATUS_RECEIVE)), true);
		BluetoothGattCharacteristic current = service.getCharacteristic(UUID.fromString(NewModel
				? SampleGattAttributes.ANALOG_WATCH_16008_LED_STATUS_CURRENT : SampleGattAttributes.ANALOG_WATCH_16008_STATUS_CURRENT));
		if (current != null)
			mBluetoothLeService.setCharacteristicNotification(current, true);

		BluetoothGattService info = FindService(SampleGattAttributes.ANALOG_WATCH_DEVICE);
		BluetoothGattCharacteristic version = (info == null) ? null : info.getCharacteristic(UUID.fromString(SampleGattAttributes.ANALOG_WATCH_BLE_VERSION));
		if (version != null)
			mBluetoothLeService.readCharacteristic(version);
		else
			OnVersionRead(null);
	}

	private void OnVersionRead(byte[] value) {
		if (value != null)
			DeviceVersion = new String(value).trim();
		if (Pairing) {
			Pairing = false;
			Intent paired = new Intent(ANALOG_WATCH_PAIRED);
			paired.putExtra("Device_ID", ConAdd);
			paired.putExtra("Device_Version", DeviceVersion);
			sendBroadcast(paired);
		}
		Prefs.edit().putString("Setting_Analog_Device_Version", DeviceVersion).commit();
		// The older watch's firmware codes, as Settings_Analog reads them (characters 0 and 4..5 of
		// the quntic code, 0 and 2..3 of the tenx one): the version's three digits, decoded as the
		// settings screen decodes a version ("v1.0.5" gives 105, the q105.bin / t105.bin images),
		// stored as "1.0.05" and "1.05".
		String digits = DeviceVersion.replace(".", "").replace("v", "");
		if (!NewModel && digits.matches("\\d{3}")) {
			Prefs.edit().putString("Analog_Watch_Firmware_Quntic", digits.charAt(0) + ".0." + digits.substring(1))
					.putString("Analog_Watch_Firmware_Tenx", digits.charAt(0) + "." + digits.substring(1)).commit();
		}
		SendConnectionStatus();
		StartMinuteRepeater();

		// Time first, then the settings kept on the phone, then the records.
		Calendar now = Calendar.getInstance();
		int gmt = TimeZone.getDefault().getOffset(now.getTimeInMillis()) / 3600000;
		if (NewModel)
			SendSetting("DayTime", 0);
		else
			SendRequest(WatchCommand.SetTime(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
					now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND),
					Prefs.getBoolean("Setting_User_24_Hour", true), gmt), STATE_IDLE);
		SendSetting("Personal", 0);
		SendSetting("Alarm", 0);
		SendSetting("AutoSleep", 0);
		SendRequest(WatchCommand.AskWatchBattery(), STATE_IDLE);
		sendBroadcast(new Intent(ANALOG_CONNECTED_UPDATE));
		SendRequest(NewModel ? WatchCommand.LED_getSummaryData() : WatchCommand.getSummaryData(), STATE_SUMMARY);
	}

	private void OnDisconnected() {
		boolean was = AnalogConnected;
		AnalogConnected = false;
		PointerAddress = STATE_IDLE;
		SendConnectionStatus();
		if (was && Prefs.getBoolean("Analog_Watch_Re_Connect", false) && ConAdd != null && mBluetoothLeService != null)
			mBluetoothLeService.connect(ConAdd);
	}

	private void SendConnectionStatus() {
		Intent status = new Intent(ANALOG_CONNECTION_STATUS);
		status.putExtra("Connection_Status", AnalogConnected);
		sendBroadcast(status);
	}

	private void StartMinuteRepeater() {
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60 * 1000, 60 * 1000, MinuteRepeaterIntent());
	}

	private void StopMinuteRepeater() {
		try {
			((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(MinuteRepeaterIntent());
		} catch (Exception e) {
		}
	}

	private PendingIntent MinuteRepeaterIntent() {
		Intent tick = new Intent(this, SMSReceiver.class);
		tick.putExtra("msg", "Per_minutes_AW");
		return PendingIntent.getBroadcast(this, 16008, tick, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private BluetoothGattService FindService(String uuid) {
		if (mBluetoothLeService == null)
			return null;
		List<BluetoothGattService> services = mBluetoothLeService.getSupportGattServices();
		if (services == null)
			return null;
		for (BluetoothGattService service : services) {
			if (service.getUuid().toString().equals(uuid))
				return service;
		}
		return null;
	}

	private BluetoothGattCharacteristic FindCharacteristic(boolean userInfo) {
		BluetoothGattService service = FindService(NewModel ? SampleGattAttributes.ANALOG_WATCH_16008_LED_ADVERT_SERVICE : SampleGattAttributes.ANALOG_WATCH_16008_ADVERT_SERVICE);
		if (service == null)
			return null;
		String uuid;
		if (userInfo)
			uuid = NewModel ? SampleGattAttributes.ANALOG_WATCH_16008_LED_USER_INFO : SampleGattAttributes.ANALOG_WATCH_16008_USER_INFO;
		else
			uuid = NewModel ? SampleGattAttributes.ANALOG_WATCH_16008_LED_STATUS_REQUEST : SampleGattAttributes.ANALOG_WATCH_16008_STATUS_REQUEST;
		return service.getCharacteristic(UUID.fromString(uuid));
	}

	private void SendRequest(byte[] data, int state) {
		if (!AnalogConnected || mBluetoothLeService == null)
			return;
		if (state != PointerAddress) {
			PointerAddress = state;
			ReceivedPackets = new ArrayList<byte[]>();
		}
		mBluetoothLeService.writeCharacteristic(FindCharacteristic(false), data);
	}

	private void SendInfo(byte[] data) {
		if (!AnalogConnected || mBluetoothLeService == null)
			return;
		mBluetoothLeService.writeCharacteristic(FindCharacteristic(true), data);
	}

	// -----------------------------------------------
	// ---------Settings-------------------------------
	// -----------------------------------------------
	private void SendSetting(String setting, int which) {
		if (setting == null || !AnalogConnected)
			return;
		boolean metric = Prefs.getBoolean("Setting_User_isMetric", true);
		if ("DayTime".equals(setting)) {
			Calendar now = Calendar.getInstance();
			SendInfo(new byte[] { 0x01, (byte) (now.get(Calendar.YEAR) - 2000), (byte) (now.get(Calendar.MONTH) + 1),
					(byte) now.get(Calendar.DAY_OF_MONTH), (byte) now.get(Calendar.HOUR_OF_DAY), (byte) now.get(Calendar.MINUTE),
					(byte) now.get(Calendar.SECOND), (byte) (Prefs.getBoolean("Setting_User_24_Hour", true) ? 1 : 0) });
		} else if ("Personal".equals(setting) || "Goal".equals(setting)) {
			int step = Prefs.getInt("Analog_Watch_Personal_Goal_Step", 10000);
			int distance = Prefs.getInt("Analog_Watch_Personal_Goal_Distance", 6000);
			int calories = Prefs.getInt("Analog_Watch_Personal_Goal_Calories", 3000);
			if (NewModel) {
				int goal = Prefs.getInt("Analog_Watch_Personal_Goal_Select", 0);
				SendInfo(new byte[] { 0x04, (byte) step, (byte) (step >> 8), (byte) (step >> 16), (byte) distance, (byte) (distance >> 8),
						(byte) calories, (byte) (calories >> 8), (byte) goal, (byte) (Prefs.getBoolean("Setting_Analog_is_Alarm_Step_On", false) ? 1 : 0) });
				int height = Prefs.getInt("Setting_User_Height", 180);
				SendInfo(new byte[] { 0x0D, (byte) (Prefs.getBoolean("Setting_User_isMale", true) ? 1 : 0), (byte) height,
						(byte) Prefs.getInt("Analog_Watch_Personal_Age", 25), (byte) (metric ? 0 : 1) });
			} else {
				int weight = Prefs.getInt("Setting_User_Weight", 1760) / 10;
				int height = Prefs.getInt("Setting_User_Height", 180);
				SendInfo(WatchCommand.SetPersonalData(weight, height, Prefs.getBoolean("Setting_Watch_is_Left_Hand", true), true, !metric,
						5, 0, 0, metric ? 0 : 1, step, calories, distance, 0));
			}
		} else if ("Alarm".equals(setting)) {
			if (NewModel) {
				for (int n = 1; n <= 3; n++)
					SendSetting("Alarm" + n, 0);
			} else {
				SendRequest(WatchCommand.SetAlarmData(true, Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_1", false),
						Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_2", false), Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_3", false), false,
						1, Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_1", 0), Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_1", 9),
						2, Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_2", 0), Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_2", 13),
						3, Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_3", 30), Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_3", 17), 0), PointerAddress);
			}
		} else if (setting.startsWith("Alarm")) {
			int n = Integer.parseInt(setting.substring(5));
			int[] hours = { 9, 13, 17 }, minutes = { 0, 0, 30 };
			SendInfo(new byte[] { 0x0C, (byte) n, (byte) Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_" + n, minutes[n - 1]),
					(byte) Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_" + n, hours[n - 1]),
					(byte) (Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_" + n, false) ? 1 : 0) });
		} else if ("Alert".equals(setting)) {
			String[] names = { "Alarm", "Call", "Miss", "Msg", "Mail", "Lost", "Paging" };
			if (which < 0 || which >= names.length)
				return;
			String key = "Analog_Watch_Alert_" + names[which];
			SendRequest(WatchCommand.SetWatchAlert(which,
					Prefs.getInt(key + "_Strength_Flash", 1), Prefs.getInt(key + "_Duration_Flash", 5),
					Prefs.getInt(key + "_Strength_Buzz", 1), Prefs.getInt(key + "_Duration_Buzz", 5),
					Prefs.getInt(key + "_Strength_Vib", 0), Prefs.getInt(key + "_Duration_Vib", 5),
					Prefs.getBoolean(key + "_AllOff", which >= 1 && which <= 5)), PointerAddress);
		} else if ("Beep".equals(setting)) {
			SendInfo(new byte[] { 0x08, 0x04, (byte) (Prefs.getBoolean("Analog_Watch_Beep_On", false) ? 1 : 0) });
		} else if ("Display".equals(setting)) {
			SendRequest(WatchCommand.SetWatchFeature(false, Prefs.getBoolean("Analog_Watch_Re_Connect", false), false,
					!Prefs.getBoolean("Analog_Watch_isPaging", false), Prefs.getBoolean("Analog_Watch_Beep_On", false),
					Prefs.getBoolean("Analog_Watch_isPaging", false)), PointerAddress);
		} else if ("DisplaySetting".equals(setting)) {
			int format = (Prefs.getBoolean("Setting_User_24_Hour", true) ? 0x04 : 0) | (Prefs.getBoolean("Setting_User_is_DDMMYY", true) ? 0x80 : 0)
					| (Prefs.getBoolean("Analog_Watch_Re_Connect", false) ? 0x40 : 0);
			SendInfo(new byte[] { 0x03, (byte) format, (byte) (Prefs.getBoolean("Setting_Analog_is_Time_Seen", true) ? 1 : 0) });
		} else if ("AutoSleep".equals(setting)) {
			boolean enable = Prefs.getBoolean("Analog_Watch_Auto_Sleep_Switch", false);
			int startH = Prefs.getInt("Analog_Watch_Auto_Sleep_Start_Hour", 23), startM = Prefs.getInt("Analog_Watch_Auto_Sleep_Start_Minute", 0);
			int endH = Prefs.getInt("Analog_Watch_Auto_Sleep_End_Hour", 7), endM = Prefs.getInt("Analog_Watch_Auto_Sleep_End_Minute", 0);
			if (NewModel)
				SendInfo(new byte[] { 0x0E, (byte) startH, (byte) startM, (byte) endH, (byte) endM, (byte) (enable ? 1 : 0) });
			else
				SendRequest(WatchCommand.SetSleepData(startH, startM, startH, startM, endH, endM, endH, endM, enable, false), PointerAddress);
		} else if ("Stride".equals(setting)) {
			int walk = Prefs.getInt("User_Watch_Walk_Stride", 60), run = Prefs.getInt("User_Watch_Run_Stride", 90);
			SendInfo(new byte[] { 0x02, (byte) walk, (byte) (walk >> 8), (byte) run, (byte) (run >> 8),
					(byte) (Prefs.getBoolean("Setting_Watch_is_Auto_Stride", false) ? 0x00 : 0x80) });
		}
	}

	private void ForwardNotification(boolean notify, int category, String offKey) {
		if (!AnalogConnected || mBluetoothLeService == null || UpdatingFirmware)
			return;
		// A missing pref counts as off, as the settings screen draws the switch.
		if (Prefs.getBoolean(offKey, true))
			return;
		mBluetoothLeService.writeANCSCharacteristic(notify ? 0 : 2, category, notify ? 1 : 0, 0);
	}

	// -----------------------------------------------
	// ---------Answers of the watch--------------------
	// -----------------------------------------------
	private void OnWatchData(byte[] data) {
		if (data == null || data.length == 0)
			return;
		int head = data[0] & 0xFF;
		if (head == 0x81 && data.length == 3) {
			// Action button of the watch: find the phone or release the camera shutter.
			if ((data[2] & 0xFF) == 0x01)
				OnActionButton();
			return;
		}
		if (head == 0x12 && data.length == 5) {
			int state = data[1] & 0xFF;
			int level = data[4] & 0xFF;
			Prefs.edit().putInt("Analog_Watch_Battery_Level", level).putInt("Analog_Watch_Battery_State", state).commit();
			Prefs.edit().putBoolean("Enough_Battery_For_Firmware_Update", level >= 30).commit();
			Intent battery = new Intent(ANALOG_WATCH_BATTERY_LEVEL);
			battery.putExtra("Current_Level", level);
			battery.putExtra("Current_State", state);
			sendBroadcast(battery);
			return;
		}
		if (PointerAddress == STATE_IDLE || data.length < 2)
			return;
		if ((data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xFF) {
			OnAnswerComplete();
			return;
		}
		int packet = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
		int start = (packet == 1) ? 4 : 2;
		if (packet == 1) {
			ReceivedPackets = new ArrayList<byte[]>();
			sendBroadcast(new Intent(ANALOG_WATCH_DATA_RECEIVING));
		}
		if (data.length > start) {
			byte[] payload = new byte[data.length - start];
			System.arraycopy(data, start, payload, 0, payload.length);
			ReceivedPackets.add(payload);
		}
	}

	private void OnActionButton() {
		if (Prefs.getBoolean("Analog_Watch_isPaging", false)) {
			Intent paging = new Intent(this, PagingDialog.class);
			paging.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(paging);
		} else if (CameraOpen) {
			sendBroadcast(new Intent(ANALOG_TAKE_PHOTO));
		} else {
			CameraOpen = true;
			mHandler.postDelayed(new Runnable() {
				public void run() {
					CameraOpen = false;
				}
			}, 180 * 1000);
			Intent camera = new Intent(this, CameraDemo.class);
			camera.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(camera);
		}
	}

	private boolean CameraOpen = false;

	private byte[] JoinPackets() {
		int size = 0;
		for (byte[] p : ReceivedPackets)
			size += p.length;
		byte[] all = new byte[size];
		int at = 0;
		for (byte[] p : ReceivedPackets) {
			System.arraycopy(p, 0, all, at, p.length);
			at += p.length;
		}
		return all;
	}

	private void OnAnswerComplete() {
		byte[] payload = JoinPackets();
		String device = ConAdd;
		try {
			switch (PointerAddress) {
			case STATE_SUMMARY:
				OnSummary(payload, device);
				break;
			case STATE_RESET:
				OnResetSummaries(payload, device);
				break;
			case STATE_MINUTE:
				OnMinutes(device);
				break;
			case STATE_DAILY:
				OnDaily(payload, device);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Log.d("DebugMessage", "Analog watch data error: " + e);
			PointerAddress = STATE_IDLE;
			sendBroadcast(new Intent(ANALOG_WATCH_DATA_READY));
		}
	}

	private void OnSummary(byte[] payload, String device) throws Exception {
		if (payload.length < 23) {
			throw new Exception("Summary too short");
		}
		Decode_Summary_NewModel decoder = new Decode_Summary_NewModel(payload);
		if (!decoder.isValidate())
			throw new Exception("Summary not valid");
		NewSummary = decoder.decode();
		NewSummary.setUUID(device);
		if (NewSummary.getLatestDate().startsWith("13"))
			throw new Exception("Watch clock not set");
		LastSummary = db.SummaryReadData(device);
		int resets = NewSummary.getResetTimes() - ((LastSummary == null) ? 0 : LastSummary.getResetTimes());
		ResetSeperator = new SummaryDataSeperator(NewSummary.getResetTimes(), (LastSummary == null) ? 0 : LastSummary.getResetTimes());
		if (resets > 0 && NewModel) {
			ResetCount = resets;
			SendRequest(WatchCommand.LED_getResetSummary(resets), STATE_RESET);
		} else {
			ResetCount = 0;
			RequestMinutes();
		}
	}

	private void OnResetSummaries(byte[] payload, String device) {
		for (int i = 0; i + 32 <= payload.length; i += 32) {
			byte[] record = new byte[32];
			System.arraycopy(payload, i, record, 0, 32);
			Decode_Summary_NewModel decoder = new Decode_Summary_NewModel(record);
			if (!decoder.isValidate())
				continue;
			Data_Summary reset = decoder.decode();
			if (reset.getPointerMinute() == 65535)
				continue;
			ResetSeperator.SaveDateTime(reset.getLatestDate(), reset.getLatestTime(), reset.getPointerMinute());
		}
		RequestMinutes();
	}

	private void RequestMinutes() {
		int lastPointer = (LastSummary == null) ? -1 : LastSummary.getPointerMinute();
		int wanted;
		if (lastPointer < 0)
			wanted = Math.min(NewSummary.getTotalMinute(), MINUTE_RING);
		else
			wanted = (NewSummary.getPointerMinute() - lastPointer + MINUTE_RING) % MINUTE_RING;
		if (wanted == 0) {
			RequestDaily();
			return;
		}
		if (NewModel)
			SendRequest(WatchCommand.LED_getMinuteData(wanted), STATE_MINUTE);
		else
			SendRequest(WatchCommand.getMinuteData(Math.max(lastPointer, 0)), STATE_MINUTE);
	}

	private void OnMinutes(String device) throws Exception {
		// The packets' payloads joined make the stream of 4-byte words (a word may span two packets).
		byte[] all = JoinPackets();
		ArrayList<byte[]> words = new ArrayList<byte[]>();
		int usable = all.length - (all.length % 4);
		if (usable > 0) {
			byte[] w = new byte[usable];
			System.arraycopy(all, 0, w, 0, usable);
			words.add(w);
		}
		Calendar latest = SummaryTime(NewSummary);
		ArrayList<Data_Fourbyte> minutes;
		if (NewModel) {
			Decode_Fourbyte_NewModel decoder = new Decode_Fourbyte_NewModel(words);
			if (ResetCount > 0 && ResetSeperator.getDataTime().size() > 0) {
				ArrayList<HashMap<String, Object>> indicator = ResetSeperator.getDataTime();
				HashMap<String, Object> last = new HashMap<String, Object>();
				last.put("Data_Reset_Date", NewSummary.getLatestDate());
				last.put("Data_Reset_Time", NewSummary.getLatestTime());
				last.put("Data_Reset_Minute_Pointer", NewSummary.getPointerMinute());
				indicator.add(last);
				minutes = decoder.decodeReset(indicator, latest);
			} else {
				minutes = decoder.decode(latest);
			}
		} else {
			minutes = new Decode_Fourbyte(words).decode(latest);
		}
		// The writer fills the day tables that exist: each day the records touch gets its table first.
		String made = "";
		for (Data_Fourbyte minute : minutes) {
			String day = new SimpleDateFormat("yyyy_MM_dd").format(minute.getStartTime() - 1);
			if (!day.equals(made)) {
				db.MinuteDataTableCreate(minute.getStartTime() - 1, false);
				made = day;
			}
		}
		if (minutes.size() > 0)
			db.MinuteCreateData(device, minutes, false);
		RequestDaily();
	}

	private void RequestDaily() {
		int lastPointer = (LastSummary == null) ? -1 : LastSummary.getPointerDaily();
		int wanted;
		if (lastPointer < 0)
			wanted = Math.min(NewSummary.getTotalDaily(), DAILY_RING);
		else
			wanted = Math.min((NewSummary.getPointerDaily() - lastPointer + DAILY_RING) % DAILY_RING, NewSummary.getTotalDaily());
		// Today's record grows all day: always ask for it again.
		wanted = Math.max(wanted, 1);
		if (NewModel)
			SendRequest(WatchCommand.LED_getDailyData(wanted), STATE_DAILY);
		else
			SendRequest(WatchCommand.getDailyData(Math.max(lastPointer, 0)), STATE_DAILY);
	}

	private void OnDaily(byte[] payload, String device) throws Exception {
		ArrayList<Data_Daily> days = new ArrayList<Data_Daily>();
		if (payload.length >= 16)
			days = NewModel ? new Decode_Daily_NewModel(payload).decode() : new Decode_Daily(payload).decode();
		// The watch counts calories in kcal x 100; the daily table keeps kcal x 10000, the unit the
		// pages, the badges and the server upload divide by (the minute decoders scale by 100 too).
		for (int i = 0; i < days.size(); i++) {
			Data_Daily d = days.get(i);
			days.set(i, new Data_Daily(d.getDate(), d.getDistance(), d.getStep(), d.getCalories() * 100,
					d.getDeepSleepTime(), d.getLightSleepTime(), d.getWakeUpTime(), d.getActiveTime()));
		}
		if (days.size() > 0)
			db.DailyCreateData(device, days);
		if (LastSummary == null)
			db.SummaryCreateData(NewSummary);
		else
			db.SummaryUpdatDate(NewSummary);
		PointerAddress = STATE_IDLE;
		sendBroadcast(new Intent(ANALOG_WATCH_DATA_READY));
	}

	private void OnCurrentData(byte[] data) {
		if (data == null || data.length < 14)
			return;
		Intent current = new Intent(ANALOG_IMMEDIATE_DATA_CURRENT);
		current.putExtra("Current_Step", LE(data, 0, 4));
		current.putExtra("Current_Distance", LE(data, 4, 4));
		current.putExtra("Current_Calories", LE(data, 8, 4));
		current.putExtra("Current_Active", LE(data, 12, 2));
		sendBroadcast(current);
	}

	private void SendStatus(String action, int process) {
		Intent status = new Intent(action);
		status.putExtra("Process_Status", process);
		sendBroadcast(status);
	}

	private static int LE(byte[] data, int from, int length) {
		int value = 0;
		for (int i = length - 1; i >= 0; i--)
			value = (value << 8) | (data[from + i] & 0xFF);
		return value;
	}

	/** The summary's latest date (yy-MM-dd) and time (HH:mm:ss) as the time of the last minute record. */
	private static Calendar SummaryTime(Data_Summary summary) throws Exception {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new SimpleDateFormat("yy-MM-dd HH:mm:ss").parse(summary.getLatestDate() + " " + summary.getLatestTime()));
		return cal;
	}

	private static byte[] HexToBytes(String hex) {
		if (hex == null)
			return null;
		String[] parts = hex.trim().split("\\s+");
		if (parts.length == 1 && parts[0].isEmpty())
			return new byte[0];
		byte[] out = new byte[parts.length];
		for (int i = 0; i < parts.length; i++)
			out[i] = (byte) Integer.parseInt(parts[i], 16);
		return out;
	}
}
