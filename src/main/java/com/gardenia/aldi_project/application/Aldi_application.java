package com.gardenia.aldi_project.application;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.ParcelUuid;
import android.text.format.DateUtils;

import androidx.core.content.ContextCompat;

import com.aldi_project.R;
import com.gardenia.aldi_project.csc.fileformat.CSCLapData;
import com.gardenia.aldi_project.csc.fileformat.CSCSummaryData;
import com.gardenia.aldi_project.csc.fileformat.CSCWorkoutData;
import com.gardenia.aldi_project.database.CSCDatabaseHandler;
import com.gardenia.aldi_project.database.DatabaseHandler;
import com.gardenia.aldi_project.hrm.HRM_BackgroudService;
import com.gardenia.aldi_project.hrm.fileformat.LapData;
import com.gardenia.aldi_project.hrm.fileformat.SummaryData;
import com.gardenia.aldi_project.hrm.fileformat.WorkoutData;
import com.solviria.sdk.crane.DfuService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.dfu.DfuServiceInitiator;

/**
 * The application object the manifest creates: it owns the local database and each device
 * part's link, and the members the screens of every part call.
 */
public class Aldi_application extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Sensors_Start();
	}

	// ---- shell ----
	// ---- end shell ----

	// ---- database ----
	// ---- end database ----

	// ---- server ----
	// ---- end server ----

	// ---- wristband ----
	// ---- end wristband ----

	// ---- gpswatch ----
	// ---- end gpswatch ----

	// ---- analogwatch ----
	// ---- end analogwatch ----

	// ---- tracker ----
	// ---- end tracker ----

	// ---- sensors ----
	// Heart-rate strap (Bluetooth Heart Rate service, measurement 0x2A37) and bike speed/cadence
	// sensor (Cycling Speed and Cadence service, measurement 0x2A5B): pairing scan, GATT link,
	// the broadcasts the HRM/CSC screens and recording services read, and their history records.
	private static final UUID HRM_SERVICE_UUID = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
	private static final UUID HRM_MEASUREMENT_UUID = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
	private static final UUID CSC_SERVICE_UUID = UUID.fromString("00001816-0000-1000-8000-00805f9b34fb");
	private static final UUID CSC_MEASUREMENT_UUID = UUID.fromString("00002a5b-0000-1000-8000-00805f9b34fb");
	private static final UUID DEVICE_INFO_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
	private static final UUID FIRMWARE_REVISION_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
	private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private static final String CSC_EXTRA = "om.aldi_project.bluetooth.le.WristBand.";

	private BluetoothGatt HRM_Gatt, CSC_Gatt;
	private boolean HRM_Connected = false, CSC_Connected = false;
	private int CSC_State = BluetoothProfile.STATE_DISCONNECTED;
	private ScanCallback HRM_ScanCallback, CSC_ScanCallback;
	private int HRM_ActivityType = 0;
	private boolean HRM_Recording = false;
	private String Chest_SelectedWorkout = "";
	private int CSC_SelectedWorkout = 0;
	// last CSC measurement values (wheel revolutions, crank revolutions, event times in 1/1024 s)
	private long CSC_LastWheelRevs = -1, CSC_LastCrankRevs = -1;
	private int CSC_LastWheelTime, CSC_LastCrankTime;
	private long CSC_WheelDelta = 0;

	private SharedPreferences Sensors_Prefs() {
		return getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
	}

	/** Called once from onCreate: follows the heart-rate recording state for GetRecordingStatus. */
	private void Sensors_Start() {
		IntentFilter filter = new IntentFilter(HRM_BackgroudService.SEND_REC_PAUSE);
		ContextCompat.registerReceiver(this, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				HRM_Recording = !"End".equals(intent.getStringExtra("Timer_Action"));
			}
		}, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	private void Sensors_Send(String action, String value) {
		Intent intent = new Intent(action);
		intent.putExtra("Broadcast_Sending", value);
		sendBroadcast(intent);
	}

	private BluetoothAdapter Sensors_Adapter() {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		return manager == null ? null : manager.getAdapter();
	}

	/** Scans for devices advertising the given service; the first one found is stored as paired. */
	private ScanCallback Sensors_Scan(UUID service, final String prefKey, final String action) {
		BluetoothAdapter adapter = Sensors_Adapter();
		if (adapter == null || adapter.getBluetoothLeScanner() == null) return null;
		ScanCallback callback = new ScanCallback() {
			private boolean found = false;
			@Override
			public void onScanResult(int callbackType, ScanResult result) {
				if (found) return;
				found = true;
				try {
					Sensors_Adapter().getBluetoothLeScanner().stopScan(this);
				} catch (Exception e) {}
				String name = result.getDevice().getName();
				Sensors_Send(action, "Try_TO_Connect_To-" + (name == null ? result.getDevice().getAddress() : name));
				Sensors_Prefs().edit().putString(prefKey, result.getDevice().getAddress()).commit();
				Sensors_Send(action, "Device_Find");
			}
		};
		List<ScanFilter> filters = new ArrayList<ScanFilter>();
		filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(service)).build());
		adapter.getBluetoothLeScanner().startScan(filters, new ScanSettings.Builder().build(), callback);
		return callback;
	}

	private void Sensors_StopScan(ScanCallback callback) {
		if (callback == null) return;
		try {
			Sensors_Adapter().getBluetoothLeScanner().stopScan(callback);
		} catch (Exception e) {}
	}

	private BluetoothGatt Sensors_Connect(String address, BluetoothGattCallback callback) {
		BluetoothAdapter adapter = Sensors_Adapter();
		if (adapter == null || address == null || address.equals("---")) return null;
		try {
			return adapter.getRemoteDevice(address).connectGatt(this, false, callback);
		} catch (Exception e) {
			return null;
		}
	}

	/** Turns on notifications of one characteristic (and its client configuration descriptor). */
	private void Sensors_Notify(BluetoothGatt gatt, UUID service, UUID characteristic) {
		BluetoothGattService s = gatt.getService(service);
		if (s == null) return;
		BluetoothGattCharacteristic c = s.getCharacteristic(characteristic);
		if (c == null) return;
		gatt.setCharacteristicNotification(c, true);
		BluetoothGattDescriptor d = c.getDescriptor(CCCD_UUID);
		if (d != null) {
			d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(d);
		}
	}

	/** Reads the firmware revision (Device Information) if the device has it. */
	private void Sensors_ReadVersion(BluetoothGatt gatt) {
		BluetoothGattService s = gatt.getService(DEVICE_INFO_UUID);
		if (s == null) return;
		BluetoothGattCharacteristic c = s.getCharacteristic(FIRMWARE_REVISION_UUID);
		if (c != null) gatt.readCharacteristic(c);
	}

	/** Heart rate in bpm from a Heart Rate Measurement value (flags bit 0: 16-bit value). */
	public static int HRM_DecodeMeasurement(byte[] value) {
		if (value == null || value.length < 2) return 0;
		if ((value[0] & 0x01) != 0 && value.length >= 3)
			return (value[1] & 0xFF) | ((value[2] & 0xFF) << 8);
		return value[1] & 0xFF;
	}

	private final BluetoothGattCallback HRM_GattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				HRM_Connected = false;
				Sensors_Send("HRM_Immediate_Data", "HRM_Disconnected");
			}
		}
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			Sensors_Notify(gatt, HRM_SERVICE_UUID, HRM_MEASUREMENT_UUID);
			HRM_Connected = true;
			Sensors_Send("HRM_Immediate_Data", "HRM_Connected");
			Sensors_ReadVersion(gatt);
		}
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (FIRMWARE_REVISION_UUID.equals(characteristic.getUuid()) && characteristic.getValue() != null) {
				Sensors_Prefs().edit().putString("Setting_Chest_Device_Version", new String(characteristic.getValue()).trim()).commit();
				Sensors_Send("HRM_Immediate_Data", "Firmware_Version_Get");
			}
		}
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (HRM_MEASUREMENT_UUID.equals(characteristic.getUuid()))
				Sensors_Send("HRM_Immediate_Data_Current", String.valueOf(HRM_DecodeMeasurement(characteristic.getValue())));
		}
	};

	private final BluetoothGattCallback CSC_GattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			CSC_State = newState;
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				CSC_Connected = false;
				Sensors_Send("CSC_Immediate_Data", "CSC_Disconnected");
			}
		}
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			CSC_LastWheelRevs = -1;
			CSC_LastCrankRevs = -1;
			Sensors_Notify(gatt, CSC_SERVICE_UUID, CSC_MEASUREMENT_UUID);
			CSC_Connected = true;
			Sensors_Send("CSC_Immediate_Data", "CSC_Connected");
			Sensors_ReadVersion(gatt);
		}
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (FIRMWARE_REVISION_UUID.equals(characteristic.getUuid()) && characteristic.getValue() != null) {
				Sensors_Prefs().edit().putString("Setting_CSC_Device_Version", new String(characteristic.getValue()).trim()).commit();
				Sensors_Send("CSC_Immediate_Data", "Firmware_Version_Get");
			}
		}
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (CSC_MEASUREMENT_UUID.equals(characteristic.getUuid()))
				CSC_Measurement(characteristic.getValue());
		}
	};

	/**
	 * One CSC Measurement: flags, [wheel revolutions uint32, wheel event time uint16],
	 * [crank revolutions uint16, crank event time uint16] (times in 1/1024 s), sent on as
	 * EXTRA_DATA_WHEEL (distance m, speed m/h, total distance m) and EXTRA_DATA_CRANK (cadence rpm).
	 */
	private void CSC_Measurement(byte[] v) {
		if (v == null || v.length < 1) return;
		int flags = v[0];
		int i = 1;
		long wheelRevs = -1;
		if ((flags & 0x01) != 0 && v.length >= i + 6) {
			wheelRevs = (v[i] & 0xFFL) | ((v[i + 1] & 0xFFL) << 8) | ((v[i + 2] & 0xFFL) << 16) | ((v[i + 3] & 0xFFL) << 24);
			int wheelTime = (v[i + 4] & 0xFF) | ((v[i + 5] & 0xFF) << 8);
			i += 6;
			int circumference = Sensors_Prefs().getInt("Setting_Wheel_Circumference", 2000);
			int speed = 0;
			if (CSC_LastWheelRevs >= 0) {
				CSC_WheelDelta = wheelRevs - CSC_LastWheelRevs;
				int dt = (wheelTime - CSC_LastWheelTime) & 0xFFFF;
				if (dt > 0)
					speed = (int) (CSC_WheelDelta * circumference / 1000.0 / (dt / 1024.0) * 3600);
			}
			CSC_LastWheelRevs = wheelRevs;
			CSC_LastWheelTime = wheelTime;
			Intent intent = new Intent("EXTRA_DATA_WHEEL");
			intent.putExtra(CSC_EXTRA + "EXTRA_DISTANCE", (int) (wheelRevs * circumference / 1000));
			intent.putExtra(CSC_EXTRA + "EXTRA_SPEED", speed);
			intent.putExtra(CSC_EXTRA + "EXTRA_TOTAL_DISTANCE", (int) (wheelRevs * circumference / 1000));
			sendBroadcast(intent);
		}
		if ((flags & 0x02) != 0 && v.length >= i + 4) {
			long crankRevs = (v[i] & 0xFF) | ((v[i + 1] & 0xFF) << 8);
			int crankTime = (v[i + 2] & 0xFF) | ((v[i + 3] & 0xFF) << 8);
			int cadence = 0;
			float gearRatio = 0f;
			if (CSC_LastCrankRevs >= 0) {
				long delta = (crankRevs - CSC_LastCrankRevs) & 0xFFFF;
				int dt = (crankTime - CSC_LastCrankTime) & 0xFFFF;
				if (dt > 0)
					cadence = (int) (delta * 60 * 1024 / dt);
				if (delta > 0 && wheelRevs >= 0)
					gearRatio = (float) CSC_WheelDelta / delta;
			}
			CSC_LastCrankRevs = crankRevs;
			CSC_LastCrankTime = crankTime;
			Intent intent = new Intent("EXTRA_DATA_CRANK");
			intent.putExtra(CSC_EXTRA + "EXTRA_CADENCE", cadence);
			intent.putExtra(CSC_EXTRA + "EXTRA_GEAR_RATIO", gearRatio);
			sendBroadcast(intent);
		}
	}

	/** Starts a Nordic DFU of the given image on the device at that address. */
	private boolean Sensors_Dfu(String address, File image, boolean zip) {
		if (address == null || address.equals("---") || image == null) return false;
		DfuServiceInitiator starter = new DfuServiceInitiator(address).setKeepBond(false);
		if (zip) starter.setZip(image.getPath());
		else starter.setBinOrHex(DfuBaseService.TYPE_APPLICATION, image.getPath());
		starter.start(this, DfuService.class);
		return true;
	}

	// heart-rate strap
	public void HRM_ScanningDevice() {
		HRM_CancelScanning();
		HRM_ScanCallback = Sensors_Scan(HRM_SERVICE_UUID, "Setting_Chest_Device_ID", "HRM_Immediate_Data");
	}

	public void HRM_CancelScanning() {
		Sensors_StopScan(HRM_ScanCallback);
		HRM_ScanCallback = null;
		if (HRM_Gatt != null && !HRM_Connected) HRM_Imm_UnbindDevice();
	}

	public void HRM_ConnectDevice(boolean fromSettings) {
		if (HRM_Gatt != null) {
			if (HRM_Connected) Sensors_Send("HRM_Immediate_Data", "HRM_Connected");
			return;
		}
		HRM_Gatt = Sensors_Connect(Sensors_Prefs().getString("Setting_Chest_Device_ID", "---"), HRM_GattCallback);
	}

	public void HRM_Imm_UnbindDevice() {
		if (HRM_Gatt != null) {
			try {
				HRM_Gatt.disconnect();
				HRM_Gatt.close();
			} catch (Exception e) {}
		}
		HRM_Gatt = null;
		HRM_Connected = false;
	}

	public boolean HRM_ConnectionStatus() {
		return HRM_Connected;
	}

	public void HRM_FirmwareUpdate(File image) {
		String address = Sensors_Prefs().getString("Setting_Chest_Device_ID", "---");
		HRM_Imm_UnbindDevice();
		if (Sensors_Dfu(address, image, false))
			Sensors_Prefs().edit().putBoolean("HRM_Device_Update_Process", true).commit();
	}

	public int HRM_getActivityType() {
		return HRM_ActivityType;
	}

	public void HRM_setActivityType(int type) {
		HRM_ActivityType = type;
	}

	public boolean GetRecordingStatus() {
		return HRM_Recording;
	}

	// heart-rate history
	private DatabaseHandler Sensors_Database;

	private DatabaseHandler Sensors_DB() {
		if (Sensors_Database == null) Sensors_Database = new DatabaseHandler(this);
		return Sensors_Database;
	}

	/** Rows of the heart-rate workout list, newest first. */
	public ArrayList<HashMap<String, String>> Chest_getHistoryList() {
		SharedPreferences prefs = Sensors_Prefs();
		boolean metric = prefs.getBoolean("Setting_User_isMetric", true);
		SimpleDateFormat date = new SimpleDateFormat(prefs.getBoolean("Setting_User_is_DDMMYY", true) ? "dd/MM/yyyy" : "MM/dd/yyyy", Locale.getDefault());
		SimpleDateFormat time = new SimpleDateFormat(prefs.getBoolean("Setting_User_24_Hour", true) ? "HH:mm" : "hh:mm aa", Locale.getDefault());
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (SummaryData data : Sensors_DB().ReadAllChestSummary()) {
			HashMap<String, String> row = new HashMap<String, String>();
			Date start = new Date(data.getStartDate());
			row.put("HRM_Histroy_Key", "@#!" + data.getStartTime() + "!#@");
			row.put("HRM_Histroy_Comment", data.getComment() == null || data.getComment().equals("") ? "null" : data.getComment().replace("#@!", "\n"));
			row.put("HRM_Histroy_Type", String.valueOf(data.getType()));
			row.put("HRM_Histroy_Time", date.format(start));
			row.put("HRM_Histroy_Date", time.format(start));
			row.put("HRM_Histroy_Distance", String.format(Locale.getDefault(), "%.2f", metric ? data.getDistance() : data.getDistance() * 0.621371192));
			row.put("HRM_Histroy_Duration", DateUtils.formatElapsedTime(data.getDuration()));
			list.add(row);
		}
		return list;
	}

	/** Selects the heart-rate workout (start time "yyyy-MM-dd HH:mm:ss") the history getters return. */
	public void Chest_setHistory(String startTime) {
		Chest_SelectedWorkout = startTime;
	}

	public SummaryData Chest_getHistory_Summary() {
		return Sensors_DB().ReadChestSummary(Chest_SelectedWorkout);
	}

	public ArrayList<WorkoutData> Chest_getHistory_Pt() {
		try {
			return Sensors_DB().ReadChestSecondData(Chest_SelectedWorkout);
		} catch (Exception e) {
			return new ArrayList<WorkoutData>();
		}
	}

	public ArrayList<LapData> Chest_getHistory_Lap() {
		return Sensors_DB().ReadAllLapData(Chest_SelectedWorkout);
	}

	/** Deletes a heart-rate workout with its points and laps, and queues its deletion on the server. */
	public void Chest_DeleteWorkout(String startTime) {
		DatabaseHandler db = Sensors_DB();
		Cursor cursor = db.getReadableDatabase().rawQuery("SELECT unique_code FROM chest_summary WHERE start_time_string = ?", new String[]{startTime});
		if (cursor.moveToFirst() && cursor.getString(0) != null)
			db.DeleteTable_Create(2, cursor.getString(0));
		cursor.close();
		db.DeleteChestSummary(startTime);
		db.DeleteChestSecondData(startTime);
		db.DeleteChestLapData(startTime);
	}

	public void syncdl_addHRData(SummaryData data) {
		Sensors_DB().sync_createHRDataT(data, Sensors_Prefs().getString("Setting_User_Unique_Code", "---"));
	}

	public void syncdl_addHRData(ArrayList<SummaryData> list) {
		Sensors_DB().sync_createHRData(list, Sensors_Prefs().getString("Setting_User_Unique_Code", "---"));
	}

	public void syncdl_editHRData(SummaryData data, String originalStart) {
		Sensors_DB().sync_createHRData(data, originalStart);
	}

	// bike speed/cadence sensor
	public void CSC_ScanningDevice() {
		CSC_CancelScanning();
		CSC_ScanCallback = Sensors_Scan(CSC_SERVICE_UUID, "Setting_CSC_Device_ID", "CSC_Immediate_Data");
	}

	public void CSC_CancelScanning() {
		Sensors_StopScan(CSC_ScanCallback);
		CSC_ScanCallback = null;
		if (CSC_Gatt != null && !CSC_Connected) CSC_Imm_UnbindDevice();
	}

	public void CSC_ConnectDevice(boolean fromSettings) {
		if (CSC_Gatt != null) {
			if (CSC_Connected) Sensors_Send("CSC_Immediate_Data", "CSC_Connected");
			return;
		}
		CSC_Gatt = Sensors_Connect(Sensors_Prefs().getString("Setting_CSC_Device_ID", "---"), CSC_GattCallback);
		if (CSC_Gatt != null) CSC_State = BluetoothProfile.STATE_CONNECTING;
	}

	public void CSC_Imm_UnbindDevice() {
		if (CSC_Gatt != null) {
			try {
				CSC_Gatt.disconnect();
				CSC_Gatt.close();
			} catch (Exception e) {}
		}
		CSC_Gatt = null;
		CSC_Connected = false;
		CSC_State = BluetoothProfile.STATE_DISCONNECTED;
	}

	public boolean CSC_ConnectionStatus() {
		return CSC_Connected;
	}

	public int getCSCConnectionStatus() {
		return CSC_State;
	}

	public void CSC_FirmwareUpdate(File zip) {
		String address = Sensors_Prefs().getString("Setting_CSC_Device_ID", "---");
		CSC_Imm_UnbindDevice();
		if (Sensors_Dfu(address, zip, true))
			Sensors_Prefs().edit().putBoolean("CSC_Device_Update_Process", true).commit();
		else
			sendBroadcast(new Intent("DFU_NOT_FOUND"));
	}

	// bike history
	/** Rows of the bike ride list, newest first. */
	public ArrayList<HashMap<String, String>> CSC_getHistoryList() {
		SharedPreferences prefs = Sensors_Prefs();
		boolean metric = prefs.getBoolean("Setting_User_isMetric", true);
		SimpleDateFormat date = new SimpleDateFormat(prefs.getBoolean("Setting_User_is_DDMMYY", true) ? "dd/MM/yyyy" : "MM/dd/yyyy", Locale.getDefault());
		SimpleDateFormat time = new SimpleDateFormat(prefs.getBoolean("Setting_User_24_Hour", true) ? "HH:mm" : "hh:mm aa", Locale.getDefault());
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (CSCSummaryData data : CSCDatabaseHandler.getInstance(this).ReadAllCSCSummary()) {
			HashMap<String, String> row = new HashMap<String, String>();
			Date start = new Date(data.getStartTime() * 1000L);
			row.put("CSC_History_Key", "@#!" + data.getStartTime() + "!#@");
			row.put("CSC_History_Data", String.valueOf(data.getStartTime()));
			row.put("CSC_History_Comment", data.getComment() == null || data.getComment().equals("") ? "null" : data.getComment().replace("#@!", "\n"));
			row.put("CSC_History_Formatted_Time", date.format(start));
			row.put("CSC_History_Date", time.format(start));
			row.put("CSC_History_Distance", String.format(Locale.getDefault(), "%.2f", (metric ? data.getDistance() : data.getDistance() * 0.621371192) / 1000.0));
			row.put("CSC_History_Duration", DateUtils.formatElapsedTime(data.getDuration()));
			list.add(row);
		}
		return list;
	}

	/** Selects the ride (start time in epoch seconds) the history getters return. */
	public void CSC_setHistory(int startTime) {
		CSC_SelectedWorkout = startTime;
	}

	public CSCSummaryData CSC_getHistory_Summary() {
		return CSCDatabaseHandler.getInstance(this).readCSCSummary(CSC_SelectedWorkout);
	}

	public ArrayList<CSCWorkoutData> CSC_getHistory_Pt() {
		try {
			return CSCDatabaseHandler.getInstance(this).readCSCWorkoutData(CSC_SelectedWorkout);
		} catch (Exception e) {
			return new ArrayList<CSCWorkoutData>();
		}
	}

	public ArrayList<CSCLapData> CSC_getHistory_Lap() {
		try {
			return CSCDatabaseHandler.getInstance(this).readCSCLapData(CSC_SelectedWorkout);
		} catch (Exception e) {
			return new ArrayList<CSCLapData>();
		}
	}

	/** Deletes a ride with its points and laps, and queues its deletion on the server. */
	public void CSC_DeleteWorkout(int startTime) {
		CSCDatabaseHandler db = CSCDatabaseHandler.getInstance(this);
		String code = db.Check_CSCUniqueCode(startTime);
		if (code != null && !code.equals("")) db.DeleteTable_Create(code);
		db.DeleteCSCSummary(startTime);
		try {
			db.deleteCSCWorkoutData(startTime);
			db.deleteCSCLapData(startTime);
		} catch (Exception e) {}
	}

	public void syncdl_addCSCData(CSCSummaryData data) {
		CSCDatabaseHandler.getInstance(this).sync_createCSCDataT(data, Sensors_Prefs().getString("Setting_User_Unique_Code", "---"));
	}

	public void syncdl_editCSCData(CSCSummaryData data, int originalStart) {
		CSCDatabaseHandler.getInstance(this).sync_editCSCData(data, originalStart);
	}
	// ---- end sensors ----

	// ---- health ----
	// ---- end health ----

	// ---- social ----
	// ---- end social ----
}
