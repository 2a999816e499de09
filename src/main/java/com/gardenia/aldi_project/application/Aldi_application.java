package com.gardenia.aldi_project.application;

import android.app.Application;
import android.app.NotificationManager;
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
import android.util.Log;
import android.database.Cursor;
import android.os.ParcelUuid;
import android.text.format.DateUtils;
import androidx.core.content.ContextCompat;
import com.aldi_project.R;
import com.gardenia.aldi_project.activitytracker.view.model.SportData;
import com.gardenia.aldi_project.core.MainActivity;
import com.gardenia.aldi_project.database.ActivityDatabaseHandler;
import com.gardenia.aldi_project.database.DatabaseHandler;
import com.gardenia.aldi_project.watch.BLEwatch_lap;
import com.gardenia.aldi_project.watch.BLEwatch_point;
import com.gardenia.aldi_project.watch.BLEwatch_summary;
import com.raltalix.ble.BLEwatch_lap_RaltaLix;
import com.raltalix.ble.BLEwatch_point_RaltaLix;
import com.raltalix.ble.BLEwatch_summary_RaltaLix;
import com.raltalix.ble.DatabaseHandler_RaltaLix;
import com.raltalix.ble.Data_Daily_RaltaLix;
import com.raltalix.ble.Data_Fourbyte_RaltaLix;
import com.solviria.sdk.crane.DfuService;
import com.solviria.sdk.crane.GPS_ANCS_SDK;
import com.gardenia.aldi_project.csc.fileformat.CSCLapData;
import com.gardenia.aldi_project.csc.fileformat.CSCSummaryData;
import com.gardenia.aldi_project.csc.fileformat.CSCWorkoutData;
import com.gardenia.aldi_project.database.CSCDatabaseHandler;
import com.gardenia.aldi_project.hrm.HRM_BackgroudService;
import com.gardenia.aldi_project.hrm.fileformat.LapData;
import com.gardenia.aldi_project.hrm.fileformat.SummaryData;
import com.gardenia.aldi_project.hrm.fileformat.WorkoutData;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import no.nordicsemi.android.dfu.DfuBaseService;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import com.fenvinia.data.Data_Daily;
import com.fenvinia.data.Data_Fourbyte;
import com.fenvinia.data.Data_HeartRate;
import com.fenvinia.smartband_sdk.WristBand;

import com.gardenia.aldi_project.database.DatabaseHandler;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.gardenia.aldi_project.core.MainActivity;
import com.gardenia.aldi_project.csc.CSCUtility;
import com.gardenia.aldi_project.datastructure.Data_BloodPressure;
import com.gardenia.aldi_project.datastructure.Data_Pulsoximeter;
import com.gardenia.aldi_project.datastructure.Data_Scale;
import com.gardenia.aldi_project.internet.ServerCommunication;
import com.gardenia.aldi_project.internet.UserInfomation;
import com.gardenia.aldi_project.ulity.UpdateManager;
import com.gardenia.aldi_project.activitytracker.service.KCTBluetoothService;

/**
 * The application object the manifest creates: it owns the local database and each device
 * part's link, and the members the screens of every part call.
 */
public class Aldi_application extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		db = new DatabaseHandler(this);
		GPSWatch_Init();
		Sensors_Start();
		WB_Init();
		AnalogWatch_Init();
		Tracker_Init();
	}

	// ---- shell ----
	// ---- end shell ----

	// ---- database ----
	// The one local database of the app (Aldi_Project.db); each part's members store through it.
	private DatabaseHandler db;

	/**
	 * Wipes every stored record: closes the database, deletes its file and opens a fresh one with
	 * the empty schema.
	 */
	public void DeleteDatabase() {
		db.close();
		deleteDatabase(db.getDatabaseName());
		db = new DatabaseHandler(this);
	}
	// ---- end database ----

	// ---- server ----
	/** One upload chain at a time: ServerCommunication keeps its inputs in static fields. */
	private boolean Sync_Uploading = false;

	/**
	 * Sends the records not yet on the server, one kind after the other, marks what the server
	 * took ("yes"), then syncs the bike rides (CSCUtility) and starts the download (UpdateManager,
	 * as its alarm does). Skipped while logged out, while the login or registration is pending
	 * (Setting_User_Mode 0, 3, 4), with auto sync off, or off Wi-Fi in Wi-Fi-only mode.
	 */
	public void DataSynchronization()
	{
		SharedPreferences Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
		int Mode = Prefs.getInt("Setting_User_Mode", 3);
		if (fetch_user_name().equals("") || Mode == 0 || Mode == 3 || Mode == 4 || !Prefs.getBoolean("Setting_User_Sync_Auto", true))
			return;
		if (Prefs.getBoolean("Setting_User_Wifi_Only", false))
		{
			NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_WIFI)
				return;
		}
		if (Sync_Uploading)
			return;
		Sync_Uploading = true;
		Upload_Step(0);
	}

	/**
	 * Step n of the upload: BP (action 2), scale (3), chest workouts (4), band days (5), band
	 * 19016 days (5), deletions (8), scale users (10), watch workouts (11, GPS and GPS20), analog
	 * days (18), pulse oximeter (19), band workouts (21). A kind the server takes only in part
	 * (the builders send five of more than six) is sent again until nothing is left.
	 */
	private void Upload_Step(final int step)
	{
		SharedPreferences Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
		final String Email = fetch_user_name();
		final String Password = fetch_password();
		final String Code = Prefs.getString("Setting_User_Unique_Code", "---");
		String Link = Prefs.getString("Test_Link", "https://sync.example/");
		final DatabaseHandler db = new DatabaseHandler(this);
		ServerCommunication Server = new ServerCommunication(this);
		Calendar Now = Calendar.getInstance();
		Runnable Done = null;
		boolean Rest = false;

		switch (step)
		{
			case 0:
			{
				final ArrayList<Data_BloodPressure> data = db.getBloodPressureSyncData("");
				if (data.size() > 0)
				{
					Server.SetBloodPressure_Data(Email, Password, Code, data, Now);
					Server.SetWebAction(2, Link);
					Done = () -> { for (Data_BloodPressure d : data) db.SyncFinishBloodPressureData(d); };
				}
				break;
			}
			case 1:
			{
				final ArrayList<Data_Scale> data = db.getScaleSyncData("");
				if (data.size() > 0)
				{
					Server.SetScale_Data(Email, Password, Code, data, Now);
					Server.SetWebAction(3, Link);
					Done = () -> { for (Data_Scale d : data) db.SyncScaleFinished(d); };
				}
				break;
			}
			case 2:
			{
				final ArrayList<SummaryData> data = db.getChestSyncData();
				if (data.size() > 0)
				{
					final int sent = data.size() > 6 ? 5 : data.size();
					Rest = sent < data.size();
					Server.SetChest_Data(Email, Password, Code, data, Now);
					Server.SetWebAction(4, Link);
					Done = () -> { for (int i = 0; i < sent; i++) db.SyncFinishChestData(data.get(i)); };
				}
				break;
			}
			case 3:
			{
				final ArrayList<Data_Daily> data = db.getWBSyncData();
				if (data.size() > 0)
				{
					final int sent = data.size() > 6 ? 5 : data.size();
					Rest = sent < data.size();
					Server.Set_bol_WBData_19016(false);
					Server.SetWB_Data(Email, Password, Code, data, Now, db.getWBSyncDataDailyHR());
					Server.SetWebAction(5, Link);
					Done = () -> { for (int i = 0; i < sent; i++) { db.SyncFinishWBData(data.get(i)); db.SyncFinishWBDataDailyHR(data.get(i)); } };
				}
				break;
			}
			case 4:
			{
				final ArrayList<Data_Daily_RaltaLix> data = db.getWBSyncData_19016();
				if (data.size() > 0)
				{
					final int sent = data.size() > 6 ? 5 : data.size();
					Rest = sent < data.size();
					Server.Set_bol_WBData_19016(true);
					Server.SetWB_Data_19016(Email, Password, Code, data, Now, db.getWBSyncDataDailyHR_19016());
					Server.SetWebAction(5, Link);
					Done = () -> { for (int i = 0; i < sent; i++) { db.SyncFinishWBData_19016(data.get(i)); db.SyncFinishWBDataDailyHR_19016(data.get(i)); } };
				}
				break;
			}
			case 5:
			{
				ArrayList<HashMap<String, String>> data = db.DeleteTable_Read();
				if (data.size() > 0)
				{
					Server.SetDelete_Data(Email, Password, Code, data, Now);
					Server.SetWebAction(8, Link);
					Done = () -> db.DeleteTable_Delete();
				}
				break;
			}
			case 6:
			{
				ArrayList<HashMap<String, String>> data = db.ScaleUser_ReadData("%");
				if (data.size() > 0)
				{
					Server.SetScaleUser_Data(Email, Password, Code, data, Now);
					Server.SetWebAction(10, Link);
					Done = () -> { };
				}
				break;
			}
			case 7:
			case 8:
			{
				final ArrayList<BLEwatch_summary> data = step == 7 ? db.getGPSSyncData() : db.getGPSSyncData_19016();
				if (data.size() > 0)
				{
					final int sent = data.size() > 6 ? 5 : data.size();
					Rest = sent < data.size();
					Server.SetGPS_Data(Email, Password, Code, data, Now);
					Server.SetWebAction(11, Link);
					Done = () -> { for (int i = 0; i < sent; i++) db.SyncFinishGPSData(data.get(i)); };
				}
				break;
			}
			case 9:
			{
				final ArrayList<Data_Daily> data = db.getAnalogSyncData();
				if (data.size() > 0)
				{
					final int sent = data.size() > 6 ? 5 : data.size();
					Rest = sent < data.size();
					Server.SetAnalog_Data(Email, Password, Code, data, Now);
					Server.SetWebAction(18, Link);
					Done = () -> { for (int i = 0; i < sent; i++) db.SyncFinishAnalogData(data.get(i)); };
				}
				break;
			}
			case 10:
			{
				final ArrayList<Data_Pulsoximeter> data = db.getPulseSyncData();
				if (data.size() > 0)
				{
					Server.SetPulse_Data(Email, Password, Code, data, Now);
					Server.SetWebAction(19, Link);
					Done = () -> { for (Data_Pulsoximeter d : data) db.SyncFinishPulseData(d); };
				}
				break;
			}
			case 11:
			{
				final ArrayList<Data_HeartRate> data = db.getWBHRSyncData();
				if (data.size() > 0)
				{
					Server.SetWBHR_Data(Email, Password, Code, data, Now);
					Server.SetWebAction(21, Link);
					Done = () -> { for (Data_HeartRate d : data) db.SyncFinishWristBandHR(d); };
				}
				break;
			}
			default:
			{
				Sync_Uploading = false;
				CSCUtility.syncCSCData(this, Email, Password, Code);
				sendBroadcast(new Intent(this, UpdateManager.class).putExtra("Alarm_Action", "Synchronization"));
				return;
			}
		}
		if (Done == null)
		{
			Upload_Step(step + 1);
			return;
		}
		final Runnable Finish = Done;
		final boolean Again = Rest;
		// the deletion builder takes the credentials from the profile packet
		UserInfomation Login = new UserInfomation();
		Login.Set_email(Email);
		Login.Set_pw(Password);
		Server.SetUserInformtaion(Login);
		Server.connectionResult = result ->
		{
			boolean Taken = result.trim().equalsIgnoreCase("yes");
			if (Taken)
				Finish.run();
			Upload_Step(Taken && Again ? step : step + 1);
		};
		Server.execute("");
	}

	/** The login e-mail, kept encrypted in prefs (a plain one left by an older version is moved over). */
	public String fetch_user_name()
	{
		SharedPreferences Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
		if (Prefs.getString("Setting_User_Email_Encryt", "").equals("") && !Prefs.getString("Setting_User_Email", "").equals(""))
		{
			Prefs.edit().putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(Prefs.getString("Setting_User_Email", ""))).apply();
			Prefs.edit().putString("Setting_User_Email", "").apply();
		}
		return MainActivity.decryt_login_info(Prefs.getString("Setting_User_Email_Encryt", ""));
	}

	/** The login password, kept with the tiny encryption in prefs. */
	public String fetch_password()
	{
		SharedPreferences Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
		if (Prefs.getString("Setting_User_Password_Number_Encryt", "").equals("") && !Prefs.getString("Setting_User_Password", "").equals(""))
		{
			Prefs.edit().putString("Setting_User_Password_Number_Encryt", MainActivity.encryt_login_info_tiny(Prefs.getString("Setting_User_Password", ""))).apply();
			Prefs.edit().putString("Setting_User_Password", "").apply();
		}
		return MainActivity.decryt_login_info_tiny(Prefs.getString("Setting_User_Password_Number_Encryt", ""));
	}
	/** Blood-pressure readings of the download (UpdateManager), merged by their unique code. */
	public void syncdl_addBloodPressureData(ArrayList<Data_BloodPressure> list)
	{
		new DatabaseHandler(this).sync_createBloodPressureData(list, getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE).getString("Setting_User_Unique_Code", "---"));
	}

	/** Scale readings of the download (UpdateManager), merged by their unique code. */
	public void syncdl_addScaleData(ArrayList<Data_Scale> list)
	{
		DatabaseHandler db = new DatabaseHandler(this);
		String Code = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE).getString("Setting_User_Unique_Code", "---");
		for (Data_Scale d : list)
			db.sync_addScaleData(d, Code);
	}

	/**
	 * The account's scale users of the download (UpdateManager; keys Name, UUID, Root, Level,
	 * Height, Gender, Birth), upserted by uuid under the scale this phone is paired with.
	 */
	public void RootUser_WriteAll(ArrayList<HashMap<String, String>> list)
	{
		new DatabaseHandler(this).ScaleUser_CreateData(list, getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE).getString("Setting_Scale_Device_ID", "---"));
	}

	/**
	 * Rows deleted on the account's other phones (UpdateManager): Table_Name BP, SCALE, HRM, GPS
	 * or PO with a unique code "<prefix>-<number>", scaleUUID with a scale user's uuid, poID with a
	 * pulse-oximeter user.
	 */
	public void sync_execDeleteData(ArrayList<HashMap<String, String>> list)
	{
		DatabaseHandler db = new DatabaseHandler(this);
		for (HashMap<String, String> Map : list)
		{
			String Table = Map.get("Table_Name");
			String Code = Map.get("Table_Column");
			int Table_ID = Table.equals("BP") ? 0 : Table.equals("SCALE") ? 1 : Table.equals("HRM") ? 2 : Table.equals("GPS") ? 4 : Table.equals("PO") ? 5 : -1;
			if (Table_ID >= 0)
				db.DeleteExecute(Table_ID, Code, Code.substring(0, Math.max(Code.lastIndexOf("-"), 0)));
			else if (Table.equals("scaleUUID"))
			{
				db.deleteScaleData_ByUUID(Code);
				db.ScaleUser_DeleteData(Code);
			}
			else if (Table.equals("poID"))
				db.DeletePulsoximeterUserData(Code);
		}
	}
	// ---- end server ----

	// ---- wristband ----
	// The band SDK (com.fenvinia.smartband_sdk.WristBand) runs as a bound service; its status
	// broadcasts are relayed to the screens as "WB_Immediate_Data" with the event named in
	// "Broadcast_Sending", and the records of each finished sync are moved into the app database.
	private WristBand WB_Service;
	private boolean WB_Connected = false;
	private int WB_Firmware_Percentage = 0;
	private Calendar WB_DBTime = Calendar.getInstance();
	private int WB_ZoomLevel = 0;
	private int WB_HRZoomLevel = 0;

	private final ServiceConnection WB_ServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (service instanceof WristBand.LocalBinder) { // under a host that binds no service the binder is null
				WB_Service = ((WristBand.LocalBinder) service).getService();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			WB_Service = null;
			WB_Connected = false;
		}
	};

	private final BroadcastReceiver WB_StatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			SharedPreferences Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
			if ("com.bridelio.status.connected.crane".equals(action)) {
				WB_Connected = true;
				Prefs.edit().putString("Setting_Band_Device_ID", intent.getStringExtra("Device_ID")).commit();
				WB_Relay("Device_Connected", null);
				// nothing else starts the data pull of an MKT16037 band: start it once the link has settled
				if (getSharedPreferences(WristBand.App_Name, MODE_PRIVATE).getString("WristBand_Model", "").startsWith("MKT16037"))
					new android.os.Handler().postDelayed(() -> WristBandStart_Connect(), 1000);
			} else if ("com.bridelio.status.connected.dummy.crane".equals(action)) {
				Prefs.edit().putString("Setting_Band_Device_ID", intent.getStringExtra("Device_ID")).commit();
				WB_Relay("Device_Connected_Dummy", null);
			} else if ("com.bridelio.status.disconnected.crane".equals(action)) {
				WB_Connected = false;
				WB_Relay("Device_Disconnected", null);
			} else if ("com.bridelio.status.info.retrieve.crane".equals(action)) {
				String Model = intent.getStringExtra("Device_Model");
				String Version = intent.getStringExtra("Device_Version");
				if (Model != null && Model.length() > 0)
					Prefs.edit().putString("Setting_Band_Device_Model", Model).commit();
				if (Version != null && Version.length() > 0)
					Prefs.edit().putString("Setting_Band_Device_Version", Version).commit();
				try {
					Prefs.edit().putInt("Setting_Band_Device_Battery", Integer.valueOf(intent.getStringExtra("Device_Battery").trim())).commit();
				} catch (Exception e) {
				}
				WB_Relay("Firmware_Version_Get", null);
			} else if ("com.bridelio.status.progress.crane".equals(action)) {
				WB_Firmware_Percentage = intent.getIntExtra("Update_Percentage", 0);
				WB_Relay("Firmware_Update_progress", null);
			} else if ("com.bridelio.reading.data.crane".equals(action)) {
				WB_Relay("Data_Reading", null);
			} else if ("com.bridelio.status.data.ready.crane".equals(action)) {
				WB_StoreSyncedData();
				WB_Relay("Data_Finished", null);
			} else if ("com.bridelio.status.update.crane".equals(action)) {
				WB_Relay("Current_Data", intent);
			}
		}
	};

	/** Binds the band SDK and listens to its status; called once from onCreate. */
	private void WB_Init() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bridelio.status.connected.crane");
		filter.addAction("com.bridelio.status.connected.dummy.crane");
		filter.addAction("com.bridelio.status.disconnected.crane");
		filter.addAction("com.bridelio.status.info.retrieve.crane");
		filter.addAction("com.bridelio.status.progress.crane");
		filter.addAction("com.bridelio.reading.data.crane");
		filter.addAction("com.bridelio.status.data.ready.crane");
		filter.addAction("com.bridelio.status.update.crane");
		registerReceiver(WB_StatusReceiver, filter);
		bindService(new Intent(this, WristBand.class), WB_ServiceConnection, BIND_AUTO_CREATE);
	}

	private void WB_Relay(String event, Intent source) {
		Intent intent = new Intent("WB_Immediate_Data");
		if (source != null && source.getExtras() != null)
			intent.putExtras(source.getExtras());
		intent.putExtra("Broadcast_Sending", event);
		sendBroadcast(intent);
	}

	/** The band SDK service, once bound. */
	public WristBand WB_getService() {
		return WB_Service;
	}

	public boolean WB_ConnectionStatus() {
		return WB_Connected;
	}

	/** Starts the pairing scan: the first band whose advertisement the SDK accepts is connected. */
	public void WB_ScanningDevice() {
		if (WB_Service == null)
			return;
		WB_CopySettingsToSDK();
		WB_Service.SetupWristband();
		WB_Service.StartScanForWristband(null);
	}

	public void WB_immStopScanning() {
		if (WB_Service != null)
			WB_Service.StopScanning();
	}

	/**
	 * An MKT16038 band (an ANCS model) is linked by its own service, WB_ANCS_SDK, not by the band
	 * SDK: for it the command goes to that service as the extras its onStartCommand reads.
	 */
	private boolean WB_ANCS_Start(Intent command) {
		SharedPreferences Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
		if (!Prefs.getBoolean("Wrisdband_is_ANCS_model", false) || !Prefs.getString("Setting_Band_Device_Model", "---").startsWith("MKT16038"))
			return false;
		startService(command.setClass(this, com.solviria.sdk.crane.WB_ANCS_SDK.class));
		return true;
	}

	/** Reconnects the paired band (its address is kept as Setting_Band_Device_ID). */
	public void WB_ConnectDevice() {
		SharedPreferences Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
		String Address = Prefs.getString("Setting_Band_Device_ID", "---");
		if (WB_Service == null || WB_Connected || Address.equals("---"))
			return;
		if (WB_ANCS_Start(new Intent().putExtra("Wristband_Scanning", true).putExtra("Wristband_Device_Address", Address)))
			return;
		WB_CopySettingsToSDK();
		WB_Service.SetupWristband();
		WB_Service.StartScanForWristband(Address);
	}

	/** Starts the data pull of the connected band. */
	public void WristBandStart_Connect() {
		WB_CopySettingsToSDK();
		if (WB_Service != null)
			WB_Service.StartDataRetrivial();
	}

	public void WB_DisconnectDevice(boolean flag) {
		if (WB_Service != null)
			WB_Service.WristbandDisconnected();
		WB_Connected = false;
	}

	public void WB_DisconnectDevice_back() {
		if (WB_Service != null) {
			WB_Service.StopScanning();
			WB_Service.imm_DisconnectDevice();
		}
		stopService(new Intent(this, com.solviria.sdk.crane.WB_ANCS_SDK.class));
		WB_Connected = false;
	}

	public void WB_GetWatchStatus() {
		if (WB_ANCS_Start(new Intent().putExtra("Wristband_Connection_Status", true)))
			return;
		if (WB_Service != null && WB_Connected)
			WB_Service.GetWristbandBatteryLevel();
	}

	/** Resumes an unfinished update with the image file of the last one. */
	public void WristBandStart_ReadBitmap() {
		SharedPreferences Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
		String Path = Prefs.getString("Wristband_Update_Path", "");
		if (WB_Service != null && Path.length() > 0)
			WristBand_FirmwareUpdate(new File(Path));
	}

	/** A .zip image goes to the Nordic DFU path, a .bin image to the block transfer. */
	public void WristBand_FirmwareUpdate(File image) {
		if (WB_Service == null || image == null)
			return;
		getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE).edit().putString("Wristband_Update_Path", image.getAbsolutePath()).commit();
		WB_Firmware_Percentage = 0;
		if (image.getName().endsWith(".zip")) {
			getSharedPreferences(WristBand.App_Name, MODE_PRIVATE).edit().putString("Wristband_Update_Path", image.getAbsolutePath()).commit();
			WB_Service.StartFirmwareUpdate_Nordic();
		} else
			WB_Service.StartFirmwareUpdate(image);
	}

	/** Progress of the running update, 0 to 1000. */
	public int WristBand_FirmwareUpdate_Percentage() {
		return WB_Firmware_Percentage;
	}

	public void WristBand_PowerDown() {
		if (WB_Service != null)
			WB_Service.PowerDown_WB();
	}

	// Keys the SDK reads from its own preferences file ("WristBand_SDK"); the screens keep them in
	// the app preferences, so they are copied over before each push.
	private static final String[] WB_SDK_INT_KEYS = { "Setting_User_Weight", "Setting_User_Height", "Analog_Watch_Personal_Age",
			"User_Band_Walk_Stride", "User_Band_Run_Stride", "Setting_Band_Personal_Goal_Select", "Setting_Band_Daily_Step",
			"Setting_Band_Daily_Distance", "Setting_Band_Daily_Calories", "User_Band_Alarm_1_Hour", "User_Band_Alarm_1_Minute",
			"User_Band_Alarm_2_Hour", "User_Band_Alarm_2_Minute", "User_Band_Alarm_3_Hour", "User_Band_Alarm_3_Minute",
			"User_Band_Sleep_Hour", "User_Band_Sleep_Minute", "User_Band_Wake_Hour", "User_Band_Wake_Minute",
			"User_Band_Span_Start_Hour", "User_Band_Span_Start_Minute", "User_Band_Span_End_Hour", "User_Band_Span_End_Minute",
			"User_WB_HeartRate_Profile", "User_WB_HeartRate_Maximun", "User_WB_HeartRate_Upper", "User_WB_HeartRate_Lower",
			"User_WB_HeartRate_Interval", "Ancs_Watch_Alert_Alarm_Strength_Vib", "Ancs_Watch_Alert_Alarm_Strength_Flash",
			"Ancs_Watch_Alert_Alarm_Strength_Buzz", "Ancs_Watch_Alert_Alarm_Duration_Vib", "Ancs_Watch_Alert_Alarm_Duration_Flash",
			"Ancs_Watch_Alert_Alarm_Duration_Buzz" };
	private static final String[] WB_SDK_BOOLEAN_KEYS = { "Setting_User_isMale", "Setting_User_isMetric", "Setting_User_24_Hour",
			"Setting_User_is_DDMMYY", "Setting_Band_is_Auto_Stride", "Setting_Band_Alarm_1_Sel", "Setting_Band_Alarm_2_Sel",
			"Setting_Band_Alarm_3_Sel", "Setting_Band_is_Alarm_Step_On", "Setting_Band_is_Time_Seen", "Setting_Band_is_Left_Hand",
			"Setting_Band_is_Beep_On", "Setting_Band_is_Auto_Tilt", "Setting_Band_is_Auto_Sleep", "Setting_Band_is_hr_alert_On",
			"Setting_Band_is_hr_max_On", "Setting_Band_is_audible_On", "Setting_Band_is_is_visual_On", "Setting_Band_is_automatic_On",
			"Setting_Band_is_logging_On", "Setting_Band_is_time_span_On", "Setting_Band_Display_Time_On", "Setting_Band_Display_Step_On",
			"Setting_Band_Display_Speed_On", "Setting_Band_Display_Pace_On", "Setting_Band_Display_Duration_On",
			"Setting_Band_Display_Distance_On", "Setting_Band_Display_Calories_On", "Ancs_Watch_Alert_Alarm_AllOff", "Debug_HR_Clear" };

	private void WB_CopySettingsToSDK() {
		SharedPreferences Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
		SharedPreferences.Editor Sdk = getSharedPreferences(WristBand.App_Name, MODE_PRIVATE).edit();
		Map<String, ?> all = Prefs.getAll();
		for (String key : WB_SDK_INT_KEYS)
			if (all.get(key) instanceof Integer)
				Sdk.putInt(key, (Integer) all.get(key));
		for (String key : WB_SDK_BOOLEAN_KEYS)
			if (all.get(key) instanceof Boolean)
				Sdk.putBoolean(key, (Boolean) all.get(key));
		Sdk.commit();
	}

	private SharedPreferences WB_Prefs() {
		WB_CopySettingsToSDK();
		return getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
	}

	private boolean WB_Ready() {
		return WB_Service != null && WB_Connected;
	}

	/** The three alarms of the band. */
	public void WristBand_Setting_SetAlarm() {
		SharedPreferences Prefs = WB_Prefs();
		if (!WB_Ready())
			return;
		for (int n = 1; n <= 3; n++)
			WB_Service.UpdateAlarm(Prefs.getBoolean("Setting_Band_Alarm_" + n + "_Sel", false), Prefs.getInt("User_Band_Alarm_" + n + "_Hour", 7),
					Prefs.getInt("User_Band_Alarm_" + n + "_Minute", 0), n);
	}

	/** One alarm (1 to 3) of an ANCS band. */
	public void WristBand_ANCS_Setting(int which) {
		if (WB_ANCS_Start(new Intent().putExtra("Wristband_Alarm_" + which, true)))
			return;
		SharedPreferences Prefs = WB_Prefs();
		if (!WB_Ready())
			return;
		WB_Service.UpdateAlarm(Prefs.getBoolean("Setting_Band_Alarm_" + which + "_Sel", false), Prefs.getInt("User_Band_Alarm_" + which + "_Hour", 7),
				Prefs.getInt("User_Band_Alarm_" + which + "_Minute", 0), which);
	}

	/** Daily goals; on the older bands the flags choose which goals alert. */
	public void WristBand_Setting_SetGoal() {
		SharedPreferences Prefs = WB_Prefs();
		if (!WB_Ready())
			return;
		WB_Service.UpdateDailyGoal(Prefs.getInt("Setting_Band_Daily_Step", 10000), Prefs.getInt("Setting_Band_Daily_Distance", 6000) / 1000.0,
				Prefs.getInt("Setting_Band_Daily_Calories", 3000), Prefs.getBoolean("Setting_Band_is_Alarm_Distance_On", false),
				Prefs.getBoolean("Setting_Band_is_Alarm_Step_On", false), Prefs.getBoolean("Setting_Band_is_Alarm_Calories_On", false));
	}

	public void WristBand_Setting_ANCS_SetDailyGoal() {
		if (WB_ANCS_Start(new Intent().putExtra("Wristband_DailyGoal", true)))
			return;
		SharedPreferences Prefs = WB_Prefs();
		if (!WB_Ready())
			return;
		WB_Service.UpdateDailyGoal(Prefs.getInt("Setting_Band_Daily_Step", 10000), Prefs.getInt("Setting_Band_Daily_Distance", 6000) / 1000.0,
				Prefs.getInt("Setting_Band_Daily_Calories", 3000), !Prefs.getBoolean("Setting_User_isMetric", true), true, true);
	}

	public void WristBand_Setting_SetStride() {
		SharedPreferences Prefs = WB_Prefs();
		if (!WB_Ready())
			return;
		WB_Service.UpdateStrides(Prefs.getInt("User_Band_Walk_Stride", 60), Prefs.getInt("User_Band_Run_Stride", 90),
				Prefs.getBoolean("Setting_Band_is_Auto_Stride", false));
	}

	public void WristBand_ANCS_Setting_SetStride() {
		if (WB_ANCS_Start(new Intent().putExtra("Wristband_AutoStride", true)))
			return;
		WristBand_Setting_SetStride();
	}

	/** Sleep window: sleep time and wake time. */
	public void WristBand_Setting_SetSleep() {
		SharedPreferences Prefs = WB_Prefs();
		if (!WB_Ready())
			return;
		WB_Service.UpdateAutoSleep(Prefs.getBoolean("Setting_Band_is_Auto_Sleep", false), Prefs.getInt("User_Band_Sleep_Hour", 22),
				Prefs.getInt("User_Band_Sleep_Minute", 0), Prefs.getInt("User_Band_Wake_Hour", 7), Prefs.getInt("User_Band_Wake_Minute", 0));
	}

	public void WristBand_ANCS_Setting_SetSleep() {
		if (WB_ANCS_Start(new Intent().putExtra("Wristband_Sleep", true)))
			return;
		WristBand_Setting_SetSleep();
	}

	/** Screen mode and the time and date formats, then the beep. */
	public void WristBand_Setting_SetLast_TimeMode() {
		SharedPreferences Prefs = WB_Prefs();
		if (!WB_Ready())
			return;
		WB_Service.UpdateDisplaySettings((byte) (Prefs.getBoolean("Setting_Band_is_Time_Seen", false) ? 1 : 0),
				(byte) (Prefs.getBoolean("Setting_User_24_Hour", true) ? 1 : 0), (byte) (Prefs.getBoolean("Setting_User_is_DDMMYY", true) ? 1 : 0));
		WB_Service.UpdateSystemSetting(Prefs.getBoolean("Setting_Band_is_Beep_On", false), false, false);
	}

	public void WristBand_ANCS_Setting_SetTimeLast() {
		if (WB_ANCS_Start(new Intent().putExtra("Wristband_Time_Last", true)))
			return;
		WristBand_Setting_SetLast_TimeMode();
	}

	/** Tilt, wearing hand and beep. */
	public void WristBand_Setting_SetOtherSetting() {
		SharedPreferences Prefs = WB_Prefs();
		if (!WB_Ready())
			return;
		WB_Service.UpdateOthers(Prefs.getBoolean("Setting_Band_is_Auto_Tilt", false), Prefs.getBoolean("Setting_Band_is_Left_Hand", false),
				Prefs.getBoolean("Setting_Band_is_Beep_On", false));
	}

	public void WristBand_Setting_ANCS_SetOtherSetting() {
		if (WB_ANCS_Start(new Intent().putExtra("Wristband_BeepOn", true)))
			return;
		WristBand_Setting_SetOtherSetting();
	}

	/** Heart-rate zone limits and alerts. */
	public void WristBand_UpdateAlertSetting_HeartRate() {
		SharedPreferences Prefs = WB_Prefs();
		if (!WB_Ready())
			return;
		WB_Service.UpdateAlertSetting_HeartRate(0, Prefs.getInt("User_WB_HeartRate_Lower", 90), Prefs.getInt("User_WB_HeartRate_Upper", 150),
				Prefs.getBoolean("Setting_Band_is_audible_On", false), Prefs.getBoolean("Setting_Band_is_is_visual_On", false),
				Prefs.getBoolean("Setting_Band_is_hr_alert_On", false), Prefs.getBoolean("Setting_Band_is_hr_max_On", false),
				Prefs.getBoolean("Setting_Band_is_hr_alert_On", false));
	}

	public void WristBand_Setting_ANCS_SetHRWorkout() {
		if (WB_ANCS_Start(new Intent().putExtra("Wristband_HRAlert", true)))
			return;
		WristBand_UpdateAlertSetting_HeartRate();
	}

	/** Workout display: which values the band shows during a workout. */
	public void WristBand_UpdateDisplaySetting_HeartRate() {
		SharedPreferences Prefs = WB_Prefs();
		if (!WB_Ready())
			return;
		WB_Service.UpdateDisplaySetting_HeartRate(Prefs.getBoolean("Setting_Band_Display_Duration_On", true),
				Prefs.getBoolean("Setting_Band_Display_Time_On", true), Prefs.getBoolean("Setting_Band_Display_Distance_On", true),
				Prefs.getBoolean("Setting_Band_Display_Pace_On", true), Prefs.getBoolean("Setting_Band_Display_Speed_On", true),
				Prefs.getBoolean("Setting_Band_Display_Calories_On", true), true, Prefs.getBoolean("Setting_Band_Display_Step_On", true));
	}

	public void WristBand_Setting_ANCS_SetHeartRate() {
		if (WB_ANCS_Start(new Intent().putExtra("Wristband_HRDisplay", true)))
			return;
		WristBand_UpdateDisplaySetting_HeartRate();
	}

	/** Heart-rate logging: on/off, interval and the time span it runs in. */
	public void WristBand_UpdateLoggingSetting_HeartRate() {
		SharedPreferences Prefs = WB_Prefs();
		if (!WB_Ready())
			return;
		int[] Minutes = { 5, 10, 15, 30, 60 };
		int Interval = Prefs.getInt("User_WB_HeartRate_Interval", 0);
		WB_Service.UpdateLoggingSetting_HeartRate(Prefs.getBoolean("Setting_Band_is_logging_On", false), Minutes[Math.max(0, Math.min(4, Interval))],
				Prefs.getInt("User_WB_HeartRate_Lower", 90), Prefs.getInt("User_WB_HeartRate_Upper", 150),
				Prefs.getInt("User_Band_Span_Start_Hour", 0), Prefs.getInt("User_Band_Span_End_Hour", 23));
	}

	public void WristBand_Setting_ANCS_SetLogging() {
		if (WB_ANCS_Start(new Intent().putExtra("Wristband_HRLogging", true)))
			return;
		WristBand_UpdateLoggingSetting_HeartRate();
	}

	/** Alert pattern of one notification type (Settings_Wristband_Alert), as page number. */
	public void ANCSWatch_SyncAlert(int alertType) {
		String[] Alerts = { "Alarm", "Incoming", "Missed", "Message", "Email", "LinkLost" }; // the service has no paging extra
		if (WB_ANCS_Start(alertType < Alerts.length ? new Intent().putExtra("Wristband_Alert_" + Alerts[alertType], true) : new Intent()))
			return;
		SharedPreferences Prefs = WB_Prefs();
		if (!WB_Ready())
			return;
		String[] Names = { "Alarm", "Call", "Miss", "Msg", "Mail", "Lost", "Paging" };
		String Name = Names[Math.max(0, Math.min(Names.length - 1, alertType))];
		WB_Service.UpdateAlaramPattern(alertType, Prefs.getInt("Ancs_Watch_Alert_" + Name + "_Strength_Flash", 0),
				Prefs.getInt("Ancs_Watch_Alert_" + Name + "_Strength_Buzz", 0), Prefs.getInt("Ancs_Watch_Alert_" + Name + "_Strength_Vib", 0),
				Prefs.getInt("Ancs_Watch_Alert_" + Name + "_Duration_Flash", 0), Prefs.getInt("Ancs_Watch_Alert_" + Name + "_Duration_Vib", 0),
				Prefs.getInt("Ancs_Watch_Alert_" + Name + "_Duration_Buzz", 0) > 0);
	}

	// ---- wristband: stored records for the screens ----
	private Data_Daily WB_DayDaily;
	private ArrayList<Data_Fourbyte> WB_DayMinute = new ArrayList<Data_Fourbyte>();
	private final ArrayList<ArrayList<Data_Daily>> WB_Report = new ArrayList<ArrayList<Data_Daily>>();
	private final Calendar[] WB_ReportStart = { Calendar.getInstance(), Calendar.getInstance(), Calendar.getInstance() };

	private String WB_DeviceID() {
		return getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE).getString("Setting_Band_Device_ID", "---");
	}

	/**
	 * Moves what the band SDK pulled into the app database: minute records into the day tables
	 * (then the day totals are counted again from them), the band's daily records, heart-rate
	 * workouts and logging; then the SDK's temporary store is emptied.
	 */
	private void WB_StoreSyncedData() {
		if (WB_Service == null)
			return;
		String ID = getSharedPreferences(WristBand.App_Name, MODE_PRIVATE).getString("Pairing_Device_Address", WB_DeviceID());
		SimpleDateFormat DayFormat = new SimpleDateFormat("yy-MM-dd");
		ArrayList<String> Days = new ArrayList<String>();
		try {
			ArrayList<Data_Daily> Daily = WB_Service.GetDailyDataInTempDB();
			if (Daily != null && Daily.size() > 0) {
				for (Data_Daily d : Daily)
					d.setDeviceID(ID);
				db.createWBData(Daily, getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE).getString("Setting_User_Unique_Code", "---"));
			}
		} catch (Exception e) {
		}
		try {
			ArrayList<Data_Fourbyte> Minute = WB_Service.GetMinuteDataInTempDB();
			if (Minute != null && Minute.size() > 0) {
				for (Data_Fourbyte m : Minute) {
					String Day = DayFormat.format(new Date(m.getStartTime() - 1));
					if (!Days.contains(Day)) {
						Days.add(Day);
						db.MinuteDataTableCreate(m.getStartTime() - 1, false);
					}
				}
				db.MinuteCreateData(ID, Minute, false);
				for (String Day : Days)
					db.DailyReCalcuateData(ID, Day, false);
			}
		} catch (Exception e) {
		}
		try {
			for (Data_HeartRate hr : WB_Service.GetHeartRateDataInTempDB())
				if (!db.HeartRate_WorkoutExist(hr.getDate()))
					db.HeartRateCreateData(hr, ID, false);
		} catch (Exception e) {
		}
		try {
			ArrayList<HashMap<String, String>> Logging = WB_Service.GetHeartRateLoggingInTempDB();
			if (Logging != null && Logging.size() > 0)
				db.HeartRate_LoggingCreate(Logging);
		} catch (Exception e) {
		}
		WB_Service.DeleteTempDatabase();
		LoadDailyData();
	}

	/** The day the band screens show. */
	public void SetDBTime(Calendar day) {
		WB_DBTime = (Calendar) day.clone();
	}

	public boolean isToday() {
		Calendar Now = Calendar.getInstance();
		return Now.get(Calendar.YEAR) == WB_DBTime.get(Calendar.YEAR) && Now.get(Calendar.DAY_OF_YEAR) == WB_DBTime.get(Calendar.DAY_OF_YEAR);
	}

	/** Reads the shown day's totals and minute records. */
	public void LoadDailyData() {
		String Day = new SimpleDateFormat("yy-MM-dd").format(WB_DBTime.getTime());
		WB_DayDaily = db.DailyReadData(WB_DeviceID(), Day);
		try {
			ArrayList<Data_Fourbyte> Minute = db.MinuteReadDataTableName(WB_DeviceID(), Day, true, -1);
			WB_DayMinute = Minute != null ? Minute : new ArrayList<Data_Fourbyte>();
		} catch (Exception e) {
			WB_DayMinute = new ArrayList<Data_Fourbyte>();
		}
	}

	/**
	 * Totals of the shown day; empty when the day has no record. Sleep start and end are hours
	 * counted from the previous midnight (the night before the day is 0 to 24).
	 */
	public HashMap<String, Object> getDailySummary(boolean main) {
		HashMap<String, Object> Summary = new HashMap<String, Object>();
		if (WB_DayDaily == null)
			LoadDailyData();
		if (WB_DayDaily == null || WB_DayDaily.getDate().equals("----"))
			return Summary;
		Summary.put("Summary_Step", WB_DayDaily.getStep());
		Summary.put("Summary_Calories", WB_DayDaily.getCalories() / 100);
		Summary.put("Summary_Distance", WB_DayDaily.getDistance());
		Summary.put("Summary_Active_Minute", WB_DayDaily.getActiveTime());
		int Deep = WB_DayDaily.getDeepSleepTime(), Light = WB_DayDaily.getLightSleepTime(), Wake = WB_DayDaily.getWakeUpTime();
		Summary.put("Sleep_Total_Time", Deep + Light + Wake);
		Summary.put("Sleep_Deep_Time", Deep);
		Summary.put("Sleep_Light_Time", Light);
		Summary.put("Sleep_Wake_Time", Wake);
		int Start = -1, End = -1;
		for (HashMap<String, Object> Block : getSleepGraph(0)) {
			if (Start < 0)
				Start = (Integer) Block.get("Deep_Sleep_Time") / 60;
			End = ((Integer) Block.get("Deep_Sleep_Time") + (Integer) Block.get("Deep_Sleep_Duration") + 59) / 60;
		}
		Summary.put("Sleep_Start_Time", Math.max(Start, 0));
		Summary.put("Sleep_End_Time", Math.max(End, 0));
		return Summary;
	}

	/** Minutes since the previous midnight of a record time. */
	private int WB_MinuteOfNight(long time) {
		Calendar Midnight = (Calendar) WB_DBTime.clone();
		Midnight.add(Calendar.DAY_OF_YEAR, -1);
		Midnight.set(Calendar.HOUR_OF_DAY, 0);
		Midnight.set(Calendar.MINUTE, 0);
		Midnight.set(Calendar.SECOND, 0);
		Midnight.set(Calendar.MILLISECOND, 0);
		return (int) ((time - Midnight.getTimeInMillis()) / 60000);
	}

	/**
	 * Sleep blocks of the shown night as DatabaseHandler.SleepData_Regrouping builds them for the
	 * day's totals: 0 whole sleeps (drawn as deep), 1 light, 2 wake; minutes since the previous midnight.
	 */
	public ArrayList<HashMap<String, Object>> getSleepGraph(int kind) {
		ArrayList<HashMap<String, Object>> Graph = new ArrayList<HashMap<String, Object>>();
		String Day = new SimpleDateFormat("yy-MM-dd").format(WB_DBTime.getTime());
		if (db.SleepData_Regrouping(db.MinuteReadDataTableName(WB_DeviceID(), Day, false, -1), Day, -1).equals("Fail"))
			return Graph;
		for (HashMap<String, Integer> Block : db.Sleep_Blocks.get(kind))
			Graph.add(new HashMap<String, Object>(Block));
		return Graph;
	}

	public int getZoomLevel() {
		return WB_ZoomLevel;
	}

	public int getHRZoomLevel() {
		return WB_HRZoomLevel;
	}

	public void ChangeZoomLevel(boolean zoomIn) {
		WB_ZoomLevel = Math.max(0, Math.min(3, WB_ZoomLevel + (zoomIn ? 1 : -1)));
	}

	public void ChangeZoomLevelHR(boolean zoomIn) {
		WB_HRZoomLevel = Math.max(0, Math.min(2, WB_HRZoomLevel + (zoomIn ? 1 : -1)));
	}

	/**
	 * Bars of the shown day at the current zoom (30, 15, 5 or 1 minutes a bar): 0 steps,
	 * 1 calories, 2 distance, 3 active minutes, 4 heart rate (highest of the bar).
	 */
	public ArrayList<HashMap<String, Object>> getDailyGraph(int type) {
		int[] BarMinutes = { 30, 15, 5, 1 };
		int Bar = BarMinutes[type == 4 ? WB_HRZoomLevel : WB_ZoomLevel];
		TreeMap<Integer, Integer> Bars = new TreeMap<Integer, Integer>();
		for (Data_Fourbyte m : WB_DayMinute) {
			int Minute = WB_MinuteOfNight(m.getStartTime()) - 1440;
			if (Minute < 0 || Minute >= 1440)
				continue;
			int Value;
			if (type == 0)
				Value = m.getSleepStatus() ? 0 : m.getStep_or_Move();
			else if (type == 1)
				Value = m.getCalories();
			else if (type == 2)
				Value = m.getDistance();
			else if (type == 3)
				Value = m.getActiveStatus() ? 1 : 0;
			else
				Value = m.getHeartRate();
			Integer Old = Bars.get(Minute / Bar);
			if (type == 4)
				Bars.put(Minute / Bar, Math.max(Old == null ? 0 : Old, Value));
			else
				Bars.put(Minute / Bar, (Old == null ? 0 : Old) + Value);
		}
		ArrayList<HashMap<String, Object>> Graph = new ArrayList<HashMap<String, Object>>();
		for (Map.Entry<Integer, Integer> e : Bars.entrySet()) {
			if (e.getValue() == 0)
				continue;
			HashMap<String, Object> Item = new HashMap<String, Object>();
			Item.put("Data_Number_Bar", e.getKey());
			Item.put("Data_Value", e.getValue());
			Graph.add(Item);
		}
		return Graph;
	}

	/** Week from the Sunday that starts the given day's week (7 days), month of the day, or year of the day. */
	private void WB_LoadReport(int period, Calendar from) {
		while (WB_Report.size() < 3)
			WB_Report.add(new ArrayList<Data_Daily>());
		Calendar Start = (Calendar) from.clone();
		if (period == 1)
			Start.set(Calendar.DAY_OF_MONTH, 1);
		else if (period == 2)
			Start.set(Calendar.DAY_OF_YEAR, 1);
		else {
			Start.set(Calendar.HOUR_OF_DAY, 0);	// from the Sunday's first hour, so each day's bar index counts whole days
			while (Start.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
				Start.add(Calendar.DAY_OF_YEAR, -1);
		}
		WB_ReportStart[period] = Start;
		ArrayList<Data_Daily> Rows;
		if (period == 0) {
			String[] Dates = new String[7];
			Calendar Day = (Calendar) Start.clone();
			for (int i = 0; i < 7; i++) {
				Dates[i] = new SimpleDateFormat("yy-MM-dd").format(Day.getTime());
				Day.add(Calendar.DAY_OF_YEAR, 1);
			}
			Rows = db.DailyReadWeekData(WB_DeviceID(), Dates);
		} else {
			Rows = db.DailyReadSetData(WB_DeviceID(), new SimpleDateFormat(period == 1 ? "yy-MM" : "yy").format(Start.getTime()));
		}
		WB_Report.set(period, Rows != null ? Rows : new ArrayList<Data_Daily>());
	}

	public void LoadWeeklyData(Calendar week) {
		WB_LoadReport(0, week);
	}

	public void LoadMonthlyData(Calendar month) {
		WB_LoadReport(1, month);
	}

	public void LoadYearData(Calendar year) {
		WB_LoadReport(2, year);
	}

	/** Daily averages over the days of the period that have a record. */
	public HashMap<String, Object> getReportSummary(int period) {
		String[] Prefix = { "Weekly", "Monthly", "Year" };
		HashMap<String, Object> Summary = new HashMap<String, Object>();
		int Days = 0, Step = 0, Active = 0, Sleep = 0, Deep = 0;
		long Distance = 0, Calories = 0;
		ArrayList<Data_Daily> Rows = WB_Report.size() > period ? WB_Report.get(period) : new ArrayList<Data_Daily>();
		for (Data_Daily d : Rows) {
			if (d.getDate() == null || d.getDate().equals("----"))
				continue;
			Days++;
			Step += d.getStep();
			Distance += d.getDistance();
			Calories += d.getCalories();
			Active += d.getActiveTime();
			Sleep += d.getDeepSleepTime() + d.getLightSleepTime() + d.getWakeUpTime();
			Deep += d.getDeepSleepTime();
		}
		int n = Math.max(Days, 1);
		Summary.put(Prefix[period] + "_Summary_Step", Step / n);
		Summary.put(Prefix[period] + "_Summary_Distance", (int) (Distance / n));
		Summary.put(Prefix[period] + "_Summary_Calories", (int) (Calories / n));
		Summary.put(Prefix[period] + "_Summary_Active", Active / n);
		Summary.put(Prefix[period] + "_Summary_Sleep", Sleep / n);
		Summary.put(Prefix[period] + "_Summary_Deep_Sleep", Deep / n);
		Summary.put(Prefix[period] + "_Summary_Start", new SimpleDateFormat("yy-MM-dd").format(WB_ReportStart[period].getTime()));
		return Summary;
	}

	/**
	 * Bars of the period: one a day for a week or month, one a month for a year.
	 * Type 0 distance, 1 calories, 2 steps, 3 sleep, 4 active minutes, 5 heart rate.
	 */
	public ArrayList<HashMap<String, Object>> getReportGraph(int period, int type) {
		TreeMap<Integer, Integer> Bars = new TreeMap<Integer, Integer>();
		SimpleDateFormat DayFormat = new SimpleDateFormat("yy-MM-dd");
		ArrayList<Data_Daily> Rows = WB_Report.size() > period ? WB_Report.get(period) : new ArrayList<Data_Daily>();
		for (Data_Daily d : Rows) {
			Calendar Day = Calendar.getInstance();
			try {
				Day.setTime(DayFormat.parse(d.getDate().substring(0, 8)));
			} catch (Exception e) {
				continue;
			}
			int Index;
			if (period == 0)
				Index = (int) ((Day.getTimeInMillis() - WB_ReportStart[0].getTimeInMillis() + 43200000L) / 86400000L);
			else if (period == 1)
				Index = Day.get(Calendar.DAY_OF_MONTH) - 1;
			else
				Index = Day.get(Calendar.MONTH);
			int Value = type == 0 ? d.getDistance() / 100000 : type == 1 ? d.getCalories() / 10000 : type == 2 ? d.getStep()
					: type == 3 ? d.getDeepSleepTime() + d.getLightSleepTime() + d.getWakeUpTime() : type == 4 ? d.getActiveTime() : d.getHeartRate();
			Integer Old = Bars.get(Index);
			Bars.put(Index, (Old == null ? 0 : Old) + Value);
		}
		ArrayList<HashMap<String, Object>> Graph = new ArrayList<HashMap<String, Object>>();
		for (Map.Entry<Integer, Integer> e : Bars.entrySet()) {
			HashMap<String, Object> Item = new HashMap<String, Object>();
			Item.put("Report_Data_Bar", e.getKey());
			Item.put("Report_Data_Bar_Value", e.getValue());
			Item.put("Report_Data_TimeZone", -1);
			Graph.add(Item);
		}
		return Graph;
	}

	/** Rows for the heart-rate workout list; HRM_History_Data carries the workout's key between @#! and !#@. */
	public ArrayList<HashMap<String, String>> HeartRate_getHistoryList() {
		ArrayList<HashMap<String, String>> List = new ArrayList<HashMap<String, String>>();
		boolean Metric = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE).getBoolean("Setting_User_isMetric", true);
		for (Data_HeartRate hr : db.HeartRateReadAllData()) {
			HashMap<String, String> Row = new HashMap<String, String>();
			String Date = hr.getDate();
			Row.put("HRM_History_Data", "@#!" + Date + "!#@");
			Row.put("HRM_Histroy_Comment", "null");
			Row.put("HRM_Histroy_Type", "-1");
			Row.put("HRM_Histroy_Time", Date.length() > 8 ? Date.substring(0, 8) : Date);
			Row.put("HRM_Histroy_Date", Date.length() > 9 ? Date.substring(9) : "");
			double Km = hr.getDistance() / 10000000.0;
			Row.put("HRM_Histroy_Distance", String.format(Locale.US, "%.2f", Metric ? Km : Km * 0.6215040397762586));
			int Seconds = hr.getDuration_Time();
			Row.put("HRM_Histroy_Duration", String.format(Locale.US, "%02d:%02d:%02d", Seconds / 3600, Seconds / 60 % 60, Seconds % 60));
			List.add(Row);
		}
		return List;
	}

	public Data_HeartRate HeartRate_getHistoryData(String key) {
		return db.HeartRateReadData_byDate(WB_WorkoutKey(key));
	}

	public void WB_HeartRate_DeleteWorkout(String key) {
		db.DeleteWBworkoutUCode(WB_WorkoutKey(key));
	}

	private String WB_WorkoutKey(String key) {
		if (key != null && key.contains("@#!") && key.contains("!#@"))
			return key.substring(key.indexOf("@#!") + 3, key.indexOf("!#@"));
		return key;
	}

	// ---- wristband: records downloaded from the server (UpdateManager) ----
	/** Date ("yyyy-MM-dd") of the newest stored band day, "" when none: the download asks from there. */
	public String CheckWB_LastUpdate() {
		return db.sync_FindLastUpdateWB();
	}

	/** Band of the newest stored day, "" when none. */
	public String CheckWB_LastID() {
		return db.sync_FindLastWB();
	}

	/** Downloaded band days (date "yy-MM-dd"); a day already stored is replaced only by higher counts. */
	public void syncdl_addWBData(ArrayList<Data_Daily> days) {
		db.sync_createWBData(days);
		LoadDailyData();
	}

	/** Downloaded minute records, one list a day, into the day tables. */
	public void syncdl_addWBData_Minute(ArrayList<ArrayList<Data_Fourbyte>> minutes) {
		db.sync_createWBData_minute(minutes);
		LoadDailyData();
	}
	// ---- end wristband ----

	// ---- gpswatch ----
	// GPS watch part: the link to the GPS20 watch (service GPS_ANCS_SDK), the relay of the service's
	// status broadcasts to the screens ("GPS_Connected", "GPS20_Message", pref GPS20_ConnectionStatus),
	// the move of what the service stored in its own database into the app's database, and the
	// day, history and workout data the GPS20 and older-watch screens read.
	private DatabaseHandler GPS20_db;
	private Calendar GPS20_DBTime = Calendar.getInstance();
	private int GPS20_ZoomLevel = 0;
	private int GPS20_HRZoomLevel = 0;
	private Data_Daily_RaltaLix GPS20_DayData;
	private ArrayList<Data_Fourbyte_RaltaLix> GPS20_MinuteData = new ArrayList<Data_Fourbyte_RaltaLix>();
	private ArrayList<Data_Daily_RaltaLix> GPS20_WeekData = new ArrayList<Data_Daily_RaltaLix>();
	private ArrayList<Data_Daily_RaltaLix> GPS20_MonthData = new ArrayList<Data_Daily_RaltaLix>();
	private ArrayList<Data_Daily_RaltaLix> GPS20_YearData = new ArrayList<Data_Daily_RaltaLix>();
	private Calendar GPS20_WeekStart = Calendar.getInstance();
	private Calendar GPS20_MonthStart = Calendar.getInstance();
	private Calendar GPS20_YearStart = Calendar.getInstance();
	private String GPS20_SelectedWorkout = "";
	private String GPS_SelectedWorkout = "";
	private ArrayList<HashMap<String, Object>> GPS20_SessionList = new ArrayList<HashMap<String, Object>>();
	private int GPS20_SessionIndex = 0;

	private SharedPreferences GPS20_Prefs() {
		return getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
	}

	private DatabaseHandler GPS20_getDB() {
		if (GPS20_db == null) GPS20_db = new DatabaseHandler(this);
		return GPS20_db;
	}

	/** Registers the relay of the GPS watch service's broadcasts; called once from onCreate. */
	private void GPSWatch_Init() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.raltalix.status.connected.crane");
		filter.addAction("com.raltalix.status.disconnected.crane");
		filter.addAction("com.raltalix.connected.status.data.crane");
		filter.addAction("com.raltalix.reading.data.crane");
		filter.addAction("com.raltalix.status.data.ready.crane");
		filter.addAction("com.raltalix.device.gpssession.info.crane");
		filter.addAction("com.raltalix.device.get.data.finish.crane");
		filter.addAction("com.raltalix.ready.firmware.nordic.crane");
		ContextCompat.registerReceiver(this, GPS20_Relay, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	private void GPS20_Send(String action, String message) {
		Intent intent = new Intent(action);
		intent.putExtra("Broadcast_Sending", message);
		sendBroadcast(intent);
	}

	private void GPS20_StartService(String extra) {
		Intent intent = new Intent(this, GPS_ANCS_SDK.class);
		intent.putExtra(extra, true);
		startService(intent);
	}

	private final BroadcastReceiver GPS20_Relay = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("Aldi_application", "GPS20 relay : " + action);
			if ("com.raltalix.status.connected.crane".equals(action)) {
				GPS20_Prefs().edit().putBoolean("GPS20_ConnectionStatus", true).apply();
				GPS20_Send("GPS20_Message", "Device_Find");
				GPS20_Send("GPS_Connected", "Device_Connected");
			} else if ("com.raltalix.status.disconnected.crane".equals(action)) {
				GPS20_Prefs().edit().putBoolean("GPS20_ConnectionStatus", false).apply();
				GPS20_Send("GPS20_Message", "Device_Disconnected");
				GPS20_Send("GPS_Connected", "Device_DisConnected");
			} else if ("com.raltalix.connected.status.data.crane".equals(action)) {
				boolean connected = intent.getBooleanExtra("Connection_Status", false);
				GPS20_Prefs().edit().putBoolean("GPS20_ConnectionStatus", connected).apply();
				GPS20_Send("GPS_Connected", connected ? "Device_Connected" : "Device_DisConnected");
			} else if ("com.raltalix.reading.data.crane".equals(action)) {
				GPS20_Send("GPS_Connected", "Device_Get_Data");
			} else if ("com.raltalix.status.data.ready.crane".equals(action)) {
				GPS20_MoveDailyData();
				GPS20_Send("GPS_Connected", "Device_Get_Data_Finished");
			} else if ("com.raltalix.device.gpssession.info.crane".equals(action)) {
				GPS20_SessionList = new DatabaseHandler_RaltaLix(Aldi_application.this).ReadAllGPSSummaryInfo();
				GPS20_SessionIndex = 0;
				GPS20_RetrieveNextSession();
			} else if ("com.raltalix.device.get.data.finish.crane".equals(action)) {
				GPS20_MoveWorkouts();
				GPS20_Send("GPS_Connected", "Device_Get_Data_Show");
				GPS20_RetrieveNextSession();
			} else if ("com.raltalix.ready.firmware.nordic.crane".equals(action)) {
				GPS20_Send("GPS20_Message", "GPS19016_FW_Cancel");
			}
		}
	};

	/**
	 * Asks the service for the next session of the watch's list that the app has not stored yet;
	 * when none is left, lets the service go on to the summary and minute sync.
	 */
	private void GPS20_RetrieveNextSession() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		while (GPS20_SessionIndex < GPS20_SessionList.size()) {
			HashMap<String, Object> session = GPS20_SessionList.get(GPS20_SessionIndex++);
			Object date = session.get("Session_Date");
			boolean stored = false;
			try {
				stored = date != null && GPS20_getDB().Check_RallaTroSummary_19016(sdf.parse(date.toString()).getTime(), false);
			} catch (Exception e) {
				Log.d("Aldi_application", "GPS20 session date : " + date);
			}
			if (!stored) {
				Intent intent = new Intent(this, GPS_ANCS_SDK.class);
				intent.putExtra("Retrieve_Assigned_Session", true);
				intent.putExtra("Retrieve_Session_Number", Integer.parseInt(session.get("Session_Address").toString()));
				startService(intent);
				return;
			}
		}
		GPS20_StartService("Complete_GPS_Session");
	}

	/**
	 * Copies the workouts the service stored in its database into the app's database. The service
	 * keeps the track points of what it retrieved in one table without their workout's name, and
	 * its temporary database is cleared after each move, so they belong to the one new workout.
	 */
	private void GPS20_MoveWorkouts() {
		DatabaseHandler_RaltaLix sdk_db = new DatabaseHandler_RaltaLix(this);
		String device = GPS20_Prefs().getString("Setting_GPS20_Device_ID", "---");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		ArrayList<BLEwatch_summary_RaltaLix> fresh = new ArrayList<BLEwatch_summary_RaltaLix>();
		for (BLEwatch_summary_RaltaLix summary : sdk_db.ReadAllGPSSummary()) {
			if (!GPS20_getDB().Check_RallaTroSummary_19016(summary.getStartTime(), false)) fresh.add(summary);
		}
		ArrayList<BLEwatch_point_RaltaLix> points = sdk_db.SecondReadAllData();
		ArrayList<BLEwatch_lap_RaltaLix> laps = sdk_db.GPS_ReadAllLapData();
		for (BLEwatch_summary_RaltaLix summary : fresh) {
			if (fresh.size() == 1 && points.size() > 0) {	// before the summary, which makes an empty point table of its own
				try {
					points.get(0).setStartTime(sdf.parse(summary.getStartTime_S()).getTime());	// names the workout's point table
					GPS20_getDB().CreateGPSSecondData_19016(points, device, false);
				} catch (Exception e) {
					Log.d("Aldi_application", "GPS20_MoveWorkouts : start time " + summary.getStartTime_S());
				}
			}
			GPS20_getDB().CreateRallaTroSummary_19016(summary, device, false);
			for (BLEwatch_lap_RaltaLix lap : laps) {
				if (summary.getStartTime_S().equals(lap.getStartTime_S())) GPS20_getDB().CreateGPSLapData_19016(lap);
			}
		}
		GPS20_StartService("Delete_TempGPS_Database");
	}

	/** Copies the daily and minute records the service stored into the app's database. */
	private void GPS20_MoveDailyData() {
		DatabaseHandler_RaltaLix sdk_db = new DatabaseHandler_RaltaLix(this);
		String device = GPS20_Prefs().getString("Setting_GPS20_Device_ID", "---");
		ArrayList<Data_Daily_RaltaLix> days = sdk_db.DailyReadAllData();
		if (days.size() > 0) GPS20_getDB().createGPS20Data(days, device);
		ArrayList<Data_Fourbyte_RaltaLix> minutes = sdk_db.MinuteReadAllData();
		if (minutes.size() > 0) {
			try {
				SimpleDateFormat dayFormat = new SimpleDateFormat("yy-MM-dd", Locale.US);
				ArrayList<String> tables = new ArrayList<String>();
				for (Data_Fourbyte_RaltaLix m : minutes) {	// each day's table first, as the wristband and analog movers do
					String day = dayFormat.format(new Date(m.getStartTime() - 1));
					if (!tables.contains(day)) {
						tables.add(day);
						GPS20_getDB().MinuteDataTableCreate_19016(m.getStartTime() - 1, false);
					}
				}
				GPS20_getDB().MinuteCreateData_19016(device, minutes, false);
			} catch (Exception e) {
				Log.d("Aldi_application", "GPS20_MoveDailyData : " + e);
			}
		}
		GPS20_LoadDailyData();
	}

	// ----- link -----
	public void GPS20_Pairing() {
		Intent intent = new Intent(this, GPS_ANCS_SDK.class);
		intent.putExtra("GPS20_Watch_Scanning", true);
		intent.putExtra("GPS20_Device_Address", "Scan");
		startService(intent);
	}

	public void GPS20_ConnectingDevice() {
		String address = GPS20_Prefs().getString("Setting_GPS20_Device_ID", "---");
		if ("---".equals(address)) return;
		Intent intent = new Intent(this, GPS_ANCS_SDK.class);
		intent.putExtra("GPS20_Watch_Scanning", true);
		intent.putExtra("GPS20_Device_Address", address);
		startService(intent);
	}

	public void StopConnect_19016() {
		GPS20_StartService("Stop_Connection_19016");
		GPS20_Prefs().edit().putBoolean("GPS20_ConnectionStatus", false).apply();
		stopService(new Intent(this, GPS_ANCS_SDK.class));
	}

	public void removeDFU() {
		stopService(new Intent(this, DfuService.class));
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(DfuBaseService.NOTIFICATION_ID);
	}

	/** After a profile download: pushes the user data to the GPS20 watch where the download asked for it. */
	public void syncdl_GSP19016_Watch_User() {
		SharedPreferences prefs = GPS20_Prefs();
		if (!prefs.getBoolean("GPS20_ConnectionStatus", false)) return;
		if (prefs.getBoolean("GPS19016_Update_ANCS_SetUser", false)) {
			GPS20_StartService("ANCS_SetUser");
			prefs.edit().putBoolean("GPS19016_Update_ANCS_SetUser", false).apply();
		}
		if (prefs.getBoolean("GPS19016_Update_ANCS_BasicSet", false)) {
			GPS20_StartService("ANCS_BasicSet");
			prefs.edit().putBoolean("GPS19016_Update_ANCS_BasicSet", false).apply();
		}
	}

	// The older GPS watch's link service is not in the project: these members keep what the app
	// itself holds for it (the paired id) and log the request; its stored workouts are served below.
	public void GPS_ScanningDevice() { Log.d("Aldi_application", "older GPS watch: no link service, scan not started"); }
	public void RallaTro_ConnectDevice() { Log.d("Aldi_application", "older GPS watch: no link service"); }
	public void RallaTro_ConnectDevice_Setting() { Log.d("Aldi_application", "older GPS watch: no link service"); }
	public void RallaTro_DisconnectDevice() { Log.d("Aldi_application", "older GPS watch: no link service"); }
	public void RallaTro_StopDummy() { Log.d("Aldi_application", "older GPS watch: no link service"); }
	public void ChanegConfigSettingAndSend() { Log.d("Aldi_application", "older GPS watch: no link service, settings kept in prefs"); }
	public void RallaTro_FirmwareUpdate(File image) { Log.d("Aldi_application", "older GPS watch: no link service, update not started"); }
	public int RallaTro_FirmwareUpdate_Percentage() { return 0; }
	public void RallaTro_DisconnectDevice_unpair() {
		GPS20_Prefs().edit().putString("Setting_Watch_Device_ID", "---").apply();
	}

	// ----- GPS20 workouts -----
	private static String GPS20_Duration(int seconds) {
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
	}

	private ArrayList<HashMap<String, String>> GPS20_ListRows(ArrayList<BLEwatch_summary> summaries) {
		SharedPreferences prefs = GPS20_Prefs();
		SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		SimpleDateFormat date = new SimpleDateFormat(prefs.getBoolean("Setting_User_is_DDMMYY", true) ? "dd/MM/yyyy" : "MM/dd/yyyy", Locale.US);
		SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.US);
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (BLEwatch_summary s : summaries) {
			HashMap<String, String> row = new HashMap<String, String>();
			double km = s.getdistance();
			if (prefs.getBoolean("Setting_Watch_Neutical", false)) km = km * 0.539957;
			else if (!prefs.getBoolean("Setting_User_isMetric", true)) km = km * 0.6215040397762586;
			try {
				row.put("HRM_Histroy_Date", date.format(in.parse(s.getStartTime_S())));
				row.put("HRM_Histroy_Time", time.format(in.parse(s.getStartTime_S())));
			} catch (Exception e) {
				row.put("HRM_Histroy_Date", s.getStartTime_S());
				row.put("HRM_Histroy_Time", "");
			}
			row.put("HRM_Histroy_Type", String.valueOf(s.getType()));
			row.put("HRM_Histroy_Distance", String.format(Locale.US, "%.2f", km));
			row.put("HRM_Histroy_Duration", GPS20_Duration(s.getduration()));
			row.put("HRM_Histroy_Comment", s.getComment() == null || s.getComment().length() == 0 ? "null" : s.getComment());
			row.put("HRM_History_Data", s.getStartTime_S());
			row.put("HRM_History_Key", "@#!" + s.getStartTime_S() + "!#@");
			rows.add(row);
		}
		return rows;
	}

	public ArrayList<HashMap<String, String>> GPS20_getHistoryList() {
		return GPS20_ListRows(GPS20_getDB().ReadAllGPSSummary_19016());
	}

	public void GPS20_DeleteWorkout(String startTime) {
		String code = GPS20_getDB().Check_GPSUniqueCode_GPS20(startTime);
		if (code != null && code.length() > 0) GPS20_getDB().DeleteTable_Create(4, code);
		GPS20_getDB().GPS20_DeleteGPSLapData(startTime);
		GPS20_getDB().GPS20_DeleteGPSSecondData(startTime);
		GPS20_getDB().GPS20_DeleteGPSSummary(startTime);
	}

	/** Stores a manually entered GPS20 workout (no track, no laps). */
	public void GPS20_AddWorkout(BLEwatch_summary_RaltaLix summary) {
		GPS20_getDB().CreateRallaTroSummary_19016(summary, GPS20_Prefs().getString("Setting_GPS20_Device_ID", "---"), false);
	}

	/** Selects the GPS20 workout the detail screens show (key: start time string). */
	public void GPS20_SetHistory(String startTime) { GPS20_SelectedWorkout = startTime; }

	public BLEwatch_summary GPS19016_getHistory_Summary() { return GPS20_getDB().ReadGPSSummary20(GPS20_SelectedWorkout); }

	public ArrayList<BLEwatch_point_RaltaLix> GPS20_getHistory_Pt() {
		try {
			return GPS20_getDB().GPS20_ReadGPSSecondData(GPS20_SelectedWorkout);
		} catch (Exception e) {
			return new ArrayList<BLEwatch_point_RaltaLix>();	// a manual workout has no track table
		}
	}

	public ArrayList<BLEwatch_lap_RaltaLix> GPS20_getHistory_Lap() { return GPS20_getDB().GPS20_ReadAllLapData(GPS20_SelectedWorkout); }

	public void syncdl_addGPSData(ArrayList<BLEwatch_summary> list) {
		GPS20_getDB().sync_createGPSData(list, GPS20_Prefs().getString("Setting_GPS20_Device_ID", "---"));
	}

	// ----- older GPS watch workouts -----
	public ArrayList<HashMap<String, String>> GPS_getHistoryList() { return GPS20_ListRows(GPS20_getDB().ReadAllGPSSummary()); }

	public void RallaTro_DeleteWorkout(String startTime) {
		String code = GPS20_getDB().Check_GPSUniqueCode(startTime);
		if (code != null && code.length() > 0) GPS20_getDB().DeleteTable_Create(4, code);
		GPS20_getDB().DeleteGPSLapData(startTime);
		GPS20_getDB().DeleteGPSSecondData(startTime);
		GPS20_getDB().DeleteGPSSummary(startTime);
	}

	/** Stores a manually entered workout of the older watch (no track, no laps). */
	public void GPS_AddWorkout(BLEwatch_summary summary) {
		GPS20_getDB().CreateRallaTroSummary(summary, GPS20_Prefs().getString("Setting_Watch_Device_ID", "---"));
	}

	/** Selects the older watch's workout the detail screen shows (key: start time string). */
	public void GPS_SetHistory(String startTime) { GPS_SelectedWorkout = startTime; }

	public BLEwatch_summary GPS_getHistory_Summary() { return GPS20_getDB().ReadGPSSummary(GPS_SelectedWorkout); }

	public ArrayList<BLEwatch_point> GPS_getHistory_Pt() {
		try {
			return GPS20_getDB().ReadGPSSecondData(GPS_SelectedWorkout);
		} catch (Exception e) {
			return new ArrayList<BLEwatch_point>();
		}
	}

	public ArrayList<BLEwatch_lap> GPS_getHistory_Lap() { return GPS20_getDB().GPS_ReadAllLapData(GPS_SelectedWorkout); }

	// ----- GPS20 day, chart, sleep -----
	private static final int[] GPS20_BarMinutes = {30, 15, 5, 1};

	public void GPS20_InitDate() { GPS20_DBTime = Calendar.getInstance(); }

	public void GPS20_SetDBTime(Calendar day) { GPS20_DBTime = (Calendar) day.clone(); }

	public boolean GPS20_isToday() {
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.YEAR) == GPS20_DBTime.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == GPS20_DBTime.get(Calendar.DAY_OF_YEAR);
	}

	public void GPS20_LoadDailyData() {
		String day = new SimpleDateFormat("yy-MM-dd", Locale.US).format(GPS20_DBTime.getTime());
		String device = GPS20_Prefs().getString("Setting_GPS20_Device_ID", "---");
		GPS20_DayData = GPS20_getDB().DailyReadData_19016(device, day);
		GPS20_MinuteData = GPS20_getDB().MinuteReadDataTableName_19016(device, day, GPS20_isToday(), -1);
	}

	public int GPS20_getZoomLevel() { return GPS20_ZoomLevel; }

	public int GPS20_getHRZoomLevel() { return GPS20_HRZoomLevel; }

	public void GPS20_ChangeZoomLevel(boolean zoomIn) {
		GPS20_ZoomLevel = Math.max(0, Math.min(3, GPS20_ZoomLevel + (zoomIn ? 1 : -1)));
	}

	public void GPS20_ChangeZoomLevelHR(boolean zoomIn) {
		GPS20_HRZoomLevel = Math.max(0, Math.min(2, GPS20_HRZoomLevel + (zoomIn ? 1 : -1)));
	}

	/** Day totals: main page (steps, calories, distance, active minutes) or sleep page. */
	public HashMap GPS20_getDailySummary(boolean main) {
		if (GPS20_DayData == null) GPS20_LoadDailyData();
		HashMap<String, Integer> summary = new HashMap<String, Integer>();
		if (main) {
			summary.put("Summary_Step", GPS20_DayData.getStep());
			summary.put("Summary_Calories", GPS20_DayData.getCalories() / 100);
			summary.put("Summary_Distance", GPS20_DayData.getDistance());
			summary.put("Summary_Active_Minute", GPS20_DayData.getActiveTime());
		} else {
			int start = -1, end = -1;
			for (Data_Fourbyte_RaltaLix m : GPS20_MinuteData) {
				if (!m.getSleepStatus()) continue;
				int hour = GPS20_MinuteOfDay(m) / 60;
				if (start == -1) start = hour;
				end = hour + 1;
			}
			int deep = GPS20_DayData.getDeepSleepTime(), light = GPS20_DayData.getLightSleepTime(), wake = GPS20_DayData.getWakeUpTime();
			summary.put("Sleep_Total_Time", deep + light + wake);
			summary.put("Sleep_Deep_Time", deep);
			summary.put("Sleep_Light_Time", light);
			summary.put("Sleep_Wake_Time", wake);
			summary.put("Sleep_Start_Time", Math.max(start, 0));
			summary.put("Sleep_End_Time", Math.max(end, 0));
		}
		return summary;
	}

	private int GPS20_MinuteOfDay(Data_Fourbyte_RaltaLix m) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(m.getStartTime());
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	/** Bars of the selected day; type 0 steps, 1 calories, 2 distance, 3 active minutes, 4 heart rate. */
	public ArrayList<HashMap<String, Object>> GPS20_getDailyGraph(int type) {
		int span = GPS20_BarMinutes[type == 4 ? GPS20_HRZoomLevel : GPS20_ZoomLevel];
		TreeMap<Integer, int[]> bars = new TreeMap<Integer, int[]>();
		for (Data_Fourbyte_RaltaLix m : GPS20_MinuteData) {
			if (m.getSleepStatus() && type != 4) continue;
			int value = type == 0 ? m.getStep_or_Move() : type == 1 ? m.getCalories() : type == 2 ? m.getDistance() : type == 3 ? (m.getActiveStatus() ? 1 : 0) : m.getHeartRate();
			if (type == 4 && value <= 0) continue;
			int[] bar = bars.get(GPS20_MinuteOfDay(m) / span);
			if (bar == null) bars.put(GPS20_MinuteOfDay(m) / span, bar = new int[2]);
			bar[0] += value;
			bar[1]++;
		}
		ArrayList<HashMap<String, Object>> graph = new ArrayList<HashMap<String, Object>>();
		for (Map.Entry<Integer, int[]> e : bars.entrySet()) {
			HashMap<String, Object> point = new HashMap<String, Object>();
			point.put("Data_Number_Bar", e.getKey());
			point.put("Data_Value", type == 4 ? e.getValue()[0] / e.getValue()[1] : e.getValue()[0]);
			graph.add(point);
		}
		return graph;
	}

	/**
	 * Sleep segments of the selected day (kind 0 deep, 1 light, 2 wake): runs of sleep minutes
	 * grouped by movement (under 30 deep, up to 180 light, above 180 awake).
	 */
	public ArrayList<HashMap<String, Object>> GPS20_getSleepGraph(int kind) {
		String[] keys = {"Deep_Sleep", "Ligh_Sleep", "Wake_Up"};
		ArrayList<HashMap<String, Object>> segments = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> open = null;
		for (Data_Fourbyte_RaltaLix m : GPS20_MinuteData) {
			int move = m.getStep_or_Move();
			int cls = !m.getSleepStatus() ? -1 : move < 30 ? 0 : move <= 180 ? 1 : 2;
			if (cls == kind) {
				if (open == null) {
					open = new HashMap<String, Object>();
					open.put(keys[kind] + "_Time", GPS20_MinuteOfDay(m));
					open.put(keys[kind] + "_Duration", 0);
					segments.add(open);
				}
				open.put(keys[kind] + "_Duration", (Integer) open.get(keys[kind] + "_Duration") + 1);
			} else {
				open = null;
			}
		}
		return segments;
	}

	// ----- GPS20 week, month, year -----
	private ArrayList<Data_Daily_RaltaLix> GPS20_ReadDays(Calendar from, int field, int count) {
		String device = GPS20_Prefs().getString("Setting_GPS20_Device_ID", "---");
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd", Locale.US);
		ArrayList<Data_Daily_RaltaLix> days = new ArrayList<Data_Daily_RaltaLix>();
		Calendar day = (Calendar) from.clone();
		Calendar end = (Calendar) from.clone();
		end.add(field, count);
		while (day.before(end)) {
			Data_Daily_RaltaLix d = GPS20_getDB().DailyReadData_19016(device, sdf.format(day.getTime()));
			if (!d.getDate().equals("----")) {	// days with a record only
				d.setDate(sdf.format(day.getTime()));
				days.add(d);
			}
			day.add(Calendar.DAY_OF_YEAR, 1);
		}
		return days;
	}

	private static Calendar GPS20_DayStart(Calendar c) {
		Calendar d = (Calendar) c.clone();
		d.set(Calendar.HOUR_OF_DAY, 0); d.set(Calendar.MINUTE, 0); d.set(Calendar.SECOND, 0); d.set(Calendar.MILLISECOND, 0);
		return d;
	}

	public void GPS20_LoadWeeklyData(Calendar week) {
		GPS20_WeekStart = GPS20_DayStart(week);
		while (GPS20_WeekStart.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
			GPS20_WeekStart.add(Calendar.DAY_OF_YEAR, -1);
		GPS20_WeekData = GPS20_ReadDays(GPS20_WeekStart, Calendar.DAY_OF_YEAR, 7);
	}

	public void GPS20_LoadMonthlyData(Calendar month) {
		GPS20_MonthStart = GPS20_DayStart(month);
		GPS20_MonthStart.set(Calendar.DAY_OF_MONTH, 1);
		GPS20_MonthData = GPS20_ReadDays(GPS20_MonthStart, Calendar.MONTH, 1);
	}

	public void GPS20_LoadYearData(Calendar year) {
		GPS20_YearStart = GPS20_DayStart(year);
		GPS20_YearStart.set(Calendar.DAY_OF_YEAR, 1);
		GPS20_YearData = GPS20_ReadDays(GPS20_YearStart, Calendar.YEAR, 1);
	}

	private ArrayList<Data_Daily_RaltaLix> GPS20_Report(int period) {
		return period == 0 ? GPS20_WeekData : period == 1 ? GPS20_MonthData : GPS20_YearData;
	}

	/** Daily averages over the days with a record of the loaded week (0), month (1) or year (2). */
	public HashMap<String, Object> GPS20_getReportSummary(int period) {
		String prefix = period == 0 ? "Weekly_Summary_" : period == 1 ? "Monthly_Summary_" : "Year_Summary_";
		int step = 0, active = 0, sleep = 0, deep = 0;
		long distance = 0, calories = 0;
		for (Data_Daily_RaltaLix d : GPS20_Report(period)) {
			step += d.getStep(); distance += d.getDistance(); calories += d.getCalories(); active += d.getActiveTime();
			sleep += d.getDeepSleepTime() + d.getLightSleepTime() + d.getWakeUpTime(); deep += d.getDeepSleepTime();
		}
		HashMap<String, Object> summary = new HashMap<String, Object>();
		int n = Math.max(GPS20_Report(period).size(), 1);
		summary.put(prefix + "Step", step / n);
		summary.put(prefix + "Distance", (int) (distance / n));
		summary.put(prefix + "Calories", (int) (calories / n));
		summary.put(prefix + "Active", active / n);
		summary.put(prefix + "Sleep", sleep / n);
		summary.put(prefix + "Deep_Sleep", deep / n);
		if (period == 0) summary.put("Weekly_Summary_Start", new SimpleDateFormat("yy-MM-dd", Locale.US).format(GPS20_WeekStart.getTime()));
		return summary;
	}

	/**
	 * Bars of the loaded period: week bar = day, month bar = day of the month, year bar = month;
	 * type 0 distance, 1 calories, 2 steps, 3 sleep, 4 active minutes, 5 heart rate.
	 */
	public ArrayList<HashMap<String, Object>> GPS20_getReportGraph(int period, int type) {
		TreeMap<Integer, Integer> bars = new TreeMap<Integer, Integer>();
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd", Locale.US);
		Calendar c = Calendar.getInstance();
		for (Data_Daily_RaltaLix d : GPS20_Report(period)) {
			try { c.setTime(sdf.parse(d.getDate())); } catch (Exception e) { continue; }
			int bar = period == 0 ? (int) ((c.getTimeInMillis() - GPS20_WeekStart.getTimeInMillis() + 3600000L) / 86400000L) : period == 1 ? c.get(Calendar.DAY_OF_MONTH) - 1 : c.get(Calendar.MONTH);
			int value = type == 0 ? d.getDistance() / 100000 : type == 1 ? d.getCalories() / 10000 : type == 2 ? d.getStep()
					: type == 3 ? d.getDeepSleepTime() + d.getLightSleepTime() + d.getWakeUpTime() : type == 4 ? d.getActiveTime() : d.getHeartRate();
			Integer old = bars.get(bar);
			bars.put(bar, type == 5 ? Math.max(old == null ? 0 : old, value) : (old == null ? 0 : old) + value);
		}
		ArrayList<HashMap<String, Object>> graph = new ArrayList<HashMap<String, Object>>();
		for (Map.Entry<Integer, Integer> e : bars.entrySet()) {
			if (e.getValue() == 0) continue;
			HashMap<String, Object> point = new HashMap<String, Object>();
			point.put("Report_Data_Bar", e.getKey());
			point.put("Report_Data_TimeZone", -1);
			point.put("Report_Data_Bar_Value", e.getValue());
			graph.add(point);
		}
		return graph;
	}
	// ---- end gpswatch ----

	// ---- analogwatch ----
	// Analog watch: the screens call these; Watch_SDK drives the watch (one command per start
	// intent) and writes the records through com.solviria.data.DatabaseHandler, read back here.
	private java.util.Calendar Analog_DBTime = java.util.Calendar.getInstance();
	private int Analog_ZoomLevel = 0;
	private boolean Analog_Connected = false;
	private int Analog_BatteryLevel = -1;
	private int Analog_BatteryState = -1;
	private com.solviria.data.Data_Daily Analog_Day;
	private java.util.ArrayList<com.solviria.data.Data_Fourbyte> Analog_DayMinutes = new java.util.ArrayList<com.solviria.data.Data_Fourbyte>();
	private java.util.ArrayList<com.solviria.data.Data_Fourbyte> Analog_NightMinutes = new java.util.ArrayList<com.solviria.data.Data_Fourbyte>();
	private final java.util.ArrayList<java.util.ArrayList<com.solviria.data.Data_Daily>> Analog_Report = new java.util.ArrayList<java.util.ArrayList<com.solviria.data.Data_Daily>>();
	private final java.util.Calendar[] Analog_ReportStart = new java.util.Calendar[3];
	private static final int[] ANALOG_ZOOM_MINUTES = { 60, 30, 15, 5 };

	private final android.content.BroadcastReceiver Analog_Relay = new android.content.BroadcastReceiver() {
		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			if (com.solviria.sdk.crane.Watch_SDK.ANALOG_CONNECTION_STATUS.equals(intent.getAction())) {
				Analog_Connected = intent.getBooleanExtra("Connection_Status", false);
				if (!Analog_Connected) {
					Analog_BatteryLevel = -1;
					Analog_BatteryState = -1;
				}
			} else if (com.solviria.sdk.crane.Watch_SDK.ANALOG_WATCH_BATTERY_LEVEL.equals(intent.getAction())) {
				Analog_BatteryLevel = intent.getIntExtra("Current_Level", -1);
				Analog_BatteryState = intent.getIntExtra("Current_State", -1);
			} else if (com.solviria.sdk.crane.Watch_SDK.ANALOG_WATCH_PAIRED.equals(intent.getAction())) {
				Analog_Prefs().edit().putString("Setting_Analog_Device_ID", intent.getStringExtra("Device_ID"))
						.putString("Setting_Analog_Device_Version", intent.getStringExtra("Device_Version")).commit();
			}
		}
	};

	public void AnalogWatch_Init() {
		for (int i = 0; i < 3; i++)
			Analog_Report.add(new java.util.ArrayList<com.solviria.data.Data_Daily>());
		android.content.IntentFilter filter = new android.content.IntentFilter();
		filter.addAction(com.solviria.sdk.crane.Watch_SDK.ANALOG_CONNECTION_STATUS);
		filter.addAction(com.solviria.sdk.crane.Watch_SDK.ANALOG_WATCH_BATTERY_LEVEL);
		filter.addAction(com.solviria.sdk.crane.Watch_SDK.ANALOG_WATCH_PAIRED);
		if (android.os.Build.VERSION.SDK_INT >= 33)
			registerReceiver(Analog_Relay, filter, android.content.Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(Analog_Relay, filter);
	}

	private android.content.SharedPreferences Analog_Prefs() {
		return getSharedPreferences("Aldi_x_in_1_project", android.content.Context.MODE_PRIVATE);
	}

	private String Analog_DeviceID() {
		return Analog_Prefs().getString("Setting_Analog_Device_ID", "---");
	}

	private void Analog_Command(String command, android.content.Intent extras) {
		android.content.Intent intent = (extras == null) ? new android.content.Intent() : extras;
		intent.setClass(this, com.solviria.sdk.crane.Watch_SDK.class);
		intent.putExtra(com.solviria.sdk.crane.Watch_SDK.EXTRA_COMMAND, command);
		startService(intent);
	}

	private void Analog_Setting(String setting, int which) {
		android.content.Intent intent = new android.content.Intent();
		intent.putExtra("Setting", setting);
		intent.putExtra("Which", which);
		Analog_Command("Setting", intent);
	}

	public void AnalogWatch_ConnectingDevice() {
		if (!Analog_DeviceID().equals("---"))
			Analog_Command("Connect", null);
	}

	public void AnalogWatch_Restore() {
		AnalogWatch_ConnectingDevice();
	}

	public boolean AnalogWatch_GetStatus() {
		return Analog_Connected;
	}

	public void AnalogWatch_GetWatchStatus() {
		Analog_Command("Status", null);
	}

	public int getBatteryLevel() {
		return Analog_BatteryLevel;
	}

	public int getBatteryCahrging() {
		return Analog_BatteryState;
	}

	public void AnalogWatch_Pairing() {
		Analog_Command("Pairing", null);
	}

	public void AnalogWatch_StopConnect() {
		Analog_Command("StopConnect", null);
	}

	public void AnalogWatch_Disconnect() {
		Analog_Command("Disconnect", null);
	}

	public void AnalogWatch_Distroy() {
		stopService(new android.content.Intent(this, com.solviria.sdk.crane.Watch_SDK.class));
		Analog_Connected = false;
	}

	public void AnalogWatch_ClearTemp() {
		Analog_BatteryLevel = -1;
		Analog_BatteryState = -1;
		Analog_Day = null;
		Analog_DayMinutes.clear();
		Analog_NightMinutes.clear();
		for (java.util.ArrayList<com.solviria.data.Data_Daily> report : Analog_Report)
			report.clear();
	}

	public void AnalogWatch_SyncPersonal() {
		Analog_Setting("Personal", 0);
	}

	public void AnalogWatch_SyncGoalSetting_New() {
		Analog_Setting("Goal", 0);
	}

	public void AnalogWatch_SyncAlarm() {
		Analog_Setting("Alarm", 0);
	}

	public void AnalogWatch_SyncAlarm_New1() {
		Analog_Setting("Alarm1", 0);
	}

	public void AnalogWatch_SyncAlarm_New2() {
		Analog_Setting("Alarm2", 0);
	}

	public void AnalogWatch_SyncAlarm_New3() {
		Analog_Setting("Alarm3", 0);
	}

	public void AnalogWatch_SyncAlert(int alertType) {
		Analog_Setting("Alert", alertType);
	}

	public void AnalogWatch_SyncBeep() {
		Analog_Setting("Beep", 0);
	}

	public void AnalogWatch_SyncDisplay() {
		Analog_Setting("Display", 0);
	}

	public void AnalogWatch_DisplaySetting() {
		Analog_Setting("DisplaySetting", 0);
	}

	public void AnalogWatch_AutoSleep() {
		Analog_Setting("AutoSleep", 0);
	}

	public void AnalogWatch_UpdateStride() {
		Analog_Setting("Stride", 0);
	}

	public void AnalogWatch_GetCurrentData() {
		Analog_Command("Current", null);
	}

	public void AnalogWatch_PagingBLE() {
		Analog_Command("Paging", null);
	}

	public void AnalogWatch_StopAnalog() {
		Analog_Command("StopAnalog", null);
	}

	public void AnalogWatch_SyncAnalog(int hour, int minute, int second) {
		android.content.Intent intent = new android.content.Intent();
		intent.putExtra("Hour", hour);
		intent.putExtra("Minute", minute);
		intent.putExtra("Second", second);
		Analog_Command("SyncAnalog", intent);
	}

	public void AnalogWatch_NotificationTesting(int kind) {
		android.content.Intent intent = new android.content.Intent();
		intent.putExtra("Kind", kind);
		Analog_Command("NotificationTest", intent);
	}

	public void AnalogWatch_FirmwareUpdate(String zipPath) {
		android.content.Intent intent = new android.content.Intent();
		intent.putExtra("Zip_Path", zipPath);
		Analog_Command("FirmwareUpdate", intent);
	}

	public void Analog_FTPUpdate(String txtPath, String binPath) {
		android.content.Intent intent = new android.content.Intent();
		intent.putExtra("Txt_Path", txtPath);
		intent.putExtra("Bin_Path", binPath);
		Analog_Command("FTPUpdate", intent);
	}

	public void Analog_FactoryDefault() {
		Analog_Command("FactoryDefault", null);
	}

	// --- Selected day ---
	public void Analog_InitDate() {
		Analog_DBTime = java.util.Calendar.getInstance();
	}

	public void Analog_SetDBTime(java.util.Calendar day) {
		Analog_DBTime = (java.util.Calendar) day.clone();
	}

	public java.util.Calendar Analog_DayChange(boolean forward) {
		Analog_DBTime.add(java.util.Calendar.DAY_OF_YEAR, forward ? 1 : -1);
		return (java.util.Calendar) Analog_DBTime.clone();
	}

	public boolean Analog_isToday() {
		java.util.Calendar now = java.util.Calendar.getInstance();
		return now.get(java.util.Calendar.YEAR) == Analog_DBTime.get(java.util.Calendar.YEAR)
				&& now.get(java.util.Calendar.DAY_OF_YEAR) == Analog_DBTime.get(java.util.Calendar.DAY_OF_YEAR);
	}

	/** True when the watch has stored a day after today (its clock runs ahead), so the right arrow stays. */
	public boolean Analog_TodayArrow() {
		java.util.Calendar next = java.util.Calendar.getInstance();
		next.add(java.util.Calendar.DAY_OF_YEAR, 1);
		com.solviria.data.Data_Daily day = new com.solviria.data.DatabaseHandler(this).DailyReadData(Analog_DeviceID(),
				new java.text.SimpleDateFormat("yy-MM-dd").format(next.getTime()));
		return !day.getDate().equals("----");
	}

	public void Analog_LoadDailyData() {
		com.solviria.data.DatabaseHandler db = new com.solviria.data.DatabaseHandler(this);
		String date = new java.text.SimpleDateFormat("yy-MM-dd").format(Analog_DBTime.getTime());
		Analog_Day = db.DailyReadData(Analog_DeviceID(), date);
		java.util.Calendar start = (java.util.Calendar) Analog_DBTime.clone();
		start.set(java.util.Calendar.HOUR_OF_DAY, 0);
		start.set(java.util.Calendar.MINUTE, 0);
		start.set(java.util.Calendar.SECOND, 0);
		start.set(java.util.Calendar.MILLISECOND, 0);
		long dayStart = start.getTimeInMillis();
		long dayEnd = dayStart + 24L * 60 * 60 * 1000;
		// Night of the selected day: from noon before to noon of the day.
		long nightStart = dayStart - 12L * 60 * 60 * 1000;
		long nightEnd = dayStart + 12L * 60 * 60 * 1000;
		Analog_DayMinutes = new java.util.ArrayList<com.solviria.data.Data_Fourbyte>();
		Analog_NightMinutes = new java.util.ArrayList<com.solviria.data.Data_Fourbyte>();
		java.util.ArrayList<com.solviria.data.Data_Fourbyte> minutes = db.MinuteReadDataTableName(Analog_DeviceID(), date, false, -1);
		for (com.solviria.data.Data_Fourbyte minute : minutes) {
			long t = minute.getStartTime();
			if (t >= dayStart && t < dayEnd && !minute.getSleepStatus())
				Analog_DayMinutes.add(minute);
			if (t >= nightStart && t < nightEnd && minute.getSleepStatus())
				Analog_NightMinutes.add(minute);
		}
	}

	public java.util.HashMap<String, Object> Analog_getDailySummary(boolean activity) {
		java.util.HashMap<String, Object> map = new java.util.HashMap<String, Object>();
		com.solviria.data.Data_Daily day = (Analog_Day == null) ? new com.solviria.data.Data_Daily("----", 0, 0, 0, 0, 0, 0, 0) : Analog_Day;
		if (activity) {
			map.put("Summary_Step", day.getStep());
			// The daily table keeps kcal x 10000; the day pages take kcal x 100.
			map.put("Summary_Calories", day.getCalories() / 100);
			map.put("Summary_Distance", day.getDistance());
			map.put("Summary_Active_Minute", day.getActiveTime());
		} else {
			int deep = 0, light = 0, wake = 0;
			for (com.solviria.data.Data_Fourbyte minute : Analog_NightMinutes) {
				int kind = Analog_SleepKind(minute);
				if (kind == 0) deep++;
				else if (kind == 1) light++;
				else wake++;
			}
			map.put("Sleep_Total_Time", deep + light + wake);
			map.put("Sleep_Deep_Time", deep);
			map.put("Sleep_Light_Time", light);
			map.put("Sleep_Wake_Time", wake);
			int startHour = 0, endHour = 0;
			if (Analog_NightMinutes.size() > 0) {
				java.util.Calendar first = java.util.Calendar.getInstance();
				first.setTimeInMillis(Analog_NightMinutes.get(0).getStartTime());
				startHour = first.get(java.util.Calendar.HOUR_OF_DAY);
				long span = Analog_NightMinutes.get(Analog_NightMinutes.size() - 1).getStartTime() - Analog_NightMinutes.get(0).getStartTime();
				endHour = startHour + (int) ((span / 60000 + first.get(java.util.Calendar.MINUTE)) / 60) + 1;
			}
			map.put("Sleep_Start_Time", startHour);
			map.put("Sleep_End_Time", endHour);
		}
		return map;
	}

	/** Sleep minute by its movement: 0 deep, 1 light, 2 awake (above 180 counts as awake). */
	private static int Analog_SleepKind(com.solviria.data.Data_Fourbyte minute) {
		int move = minute.getStep_or_Move();
		if (move <= 20)
			return 0;
		return (move <= 180) ? 1 : 2;
	}

	public int Analog_getZoomLevel() {
		return Analog_ZoomLevel;
	}

	public void Analog_ChangeZoomLevel(boolean zoomIn) {
		if (zoomIn && Analog_ZoomLevel < 3)
			Analog_ZoomLevel++;
		else if (!zoomIn && Analog_ZoomLevel > 0)
			Analog_ZoomLevel--;
	}

	/** Bars of the selected day: 0 steps, 1 calories (kcal), 2 distance, 3 active minutes. */
	public java.util.ArrayList<java.util.HashMap<String, Object>> Analog_getDailyGraph(int type) {
		int size = ANALOG_ZOOM_MINUTES[Analog_ZoomLevel];
		java.util.TreeMap<Integer, Integer> bars = new java.util.TreeMap<Integer, Integer>();
		java.util.Calendar cal = java.util.Calendar.getInstance();
		for (com.solviria.data.Data_Fourbyte minute : Analog_DayMinutes) {
			cal.setTimeInMillis(minute.getStartTime());
			int bar = (cal.get(java.util.Calendar.HOUR_OF_DAY) * 60 + cal.get(java.util.Calendar.MINUTE)) / size;
			int value;
			if (type == 0) value = minute.getStep_or_Move();
			else if (type == 1) value = minute.getCalories() / 100;
			else if (type == 2) value = minute.getDistance();
			else value = minute.getActiveStatus() ? 1 : 0;
			Integer sum = bars.get(bar);
			bars.put(bar, (sum == null ? 0 : sum) + value);
		}
		java.util.ArrayList<java.util.HashMap<String, Object>> list = new java.util.ArrayList<java.util.HashMap<String, Object>>();
		for (java.util.Map.Entry<Integer, Integer> bar : bars.entrySet()) {
			if (bar.getValue() == 0)
				continue;
			java.util.HashMap<String, Object> map = new java.util.HashMap<String, Object>();
			map.put("Data_Number_Bar", bar.getKey());
			map.put("Data_Value", bar.getValue());
			list.add(map);
		}
		return list;
	}

	/** Sleep segments of the selected night: 0 deep, 1 light, 2 awake; start as minute of the day. */
	public java.util.ArrayList<java.util.HashMap<String, Object>> Analog_getSleepGraph(int kind) {
		String[] time = { "Deep_Sleep_Time", "Ligh_Sleep_Time", "Wake_Up_Time" };
		String[] duration = { "Deep_Sleep_Duration", "Ligh_Sleep_Duration", "Wake_Up_Duration" };
		java.util.ArrayList<java.util.HashMap<String, Object>> list = new java.util.ArrayList<java.util.HashMap<String, Object>>();
		java.util.Calendar cal = java.util.Calendar.getInstance();
		java.util.HashMap<String, Object> open = null;
		long last = 0;
		for (com.solviria.data.Data_Fourbyte minute : Analog_NightMinutes) {
			boolean match = Analog_SleepKind(minute) == kind;
			boolean next = open != null && minute.getStartTime() - last == 60000;
			if (match && next) {
				open.put(duration[kind], (Integer) open.get(duration[kind]) + 1);
			} else if (match) {
				cal.setTimeInMillis(minute.getStartTime());
				open = new java.util.HashMap<String, Object>();
				open.put(time[kind], cal.get(java.util.Calendar.HOUR_OF_DAY) * 60 + cal.get(java.util.Calendar.MINUTE));
				open.put(duration[kind], 1);
				list.add(open);
			} else {
				open = null;
			}
			last = minute.getStartTime();
		}
		return list;
	}

	// --- History: 0 week, 1 month, 2 year ---
	public void Analog_LoadWeeklyData(java.util.Calendar week) {
		java.util.Calendar start = (java.util.Calendar) week.clone();
		start.add(java.util.Calendar.DAY_OF_YEAR, java.util.Calendar.SUNDAY - start.get(java.util.Calendar.DAY_OF_WEEK));
		Analog_LoadReport(0, start, 7);
	}

	public void Analog_LoadMonthlyData(java.util.Calendar month) {
		java.util.Calendar start = (java.util.Calendar) month.clone();
		start.set(java.util.Calendar.DAY_OF_MONTH, 1);
		Analog_LoadReport(1, start, start.getActualMaximum(java.util.Calendar.DAY_OF_MONTH));
	}

	public void Analog_LoadYearData(java.util.Calendar year) {
		java.util.Calendar start = (java.util.Calendar) year.clone();
		start.set(java.util.Calendar.DAY_OF_YEAR, 1);
		Analog_LoadReport(2, start, start.getActualMaximum(java.util.Calendar.DAY_OF_YEAR));
	}

	private void Analog_LoadReport(int period, java.util.Calendar start, int days) {
		com.solviria.data.DatabaseHandler db = new com.solviria.data.DatabaseHandler(this);
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yy-MM-dd");
		java.util.ArrayList<com.solviria.data.Data_Daily> list = new java.util.ArrayList<com.solviria.data.Data_Daily>();
		// The period starts at midnight, so each day's bar index counts whole days.
		start.set(java.util.Calendar.HOUR_OF_DAY, 0);
		start.set(java.util.Calendar.MINUTE, 0);
		start.set(java.util.Calendar.SECOND, 0);
		start.set(java.util.Calendar.MILLISECOND, 0);
		java.util.Calendar day = (java.util.Calendar) start.clone();
		for (int i = 0; i < days; i++) {
			com.solviria.data.Data_Daily data = db.DailyReadData(Analog_DeviceID(), sdf.format(day.getTime()));
			if (!data.getDate().equals("----")) {
				data.setDate(sdf.format(day.getTime()));
				list.add(data);
			}
			day.add(java.util.Calendar.DAY_OF_YEAR, 1);
		}
		Analog_Report.set(period, list);
		Analog_ReportStart[period] = (java.util.Calendar) start.clone();
	}

	/** Daily averages over the days of the period that have records. */
	public java.util.HashMap<String, Object> Analog_getReportSummary(int period) {
		String[] prefix = { "Weekly", "Monthly", "Year" };
		java.util.ArrayList<com.solviria.data.Data_Daily> list = Analog_Report.get(period);
		int step = 0, active = 0, sleep = 0, deep = 0;
		long distance = 0, calories = 0;
		for (com.solviria.data.Data_Daily day : list) {
			step += day.getStep();
			distance += day.getDistance();
			calories += day.getCalories();
			active += day.getActiveTime();
			sleep += day.getDeepSleepTime() + day.getLightSleepTime() + day.getWakeUpTime();
			deep += day.getDeepSleepTime();
		}
		int n = Math.max(list.size(), 1);
		java.util.HashMap<String, Object> map = new java.util.HashMap<String, Object>();
		map.put(prefix[period] + "_Summary_Step", step / n);
		map.put(prefix[period] + "_Summary_Distance", (int) (distance / n));
		map.put(prefix[period] + "_Summary_Calories", (int) (calories / n));
		map.put(prefix[period] + "_Summary_Active", active / n);
		map.put(prefix[period] + "_Summary_Sleep", sleep / n);
		map.put(prefix[period] + "_Summary_Deep_Sleep", deep / n);
		if (period == 0 && Analog_ReportStart[0] != null)
			map.put("Weekly_Summary_Start", new java.text.SimpleDateFormat("yy-MM-dd").format(Analog_ReportStart[0].getTime()));
		return map;
	}

	/** Bars of the period: type 0 distance, 1 calories (kcal), 2 steps, 3 sleep, 4 active; a bar per day (a month in the year). */
	public java.util.ArrayList<java.util.HashMap<String, Object>> Analog_getReportGraph(int period, int type) {
		java.util.TreeMap<Integer, Integer> bars = new java.util.TreeMap<Integer, Integer>();
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yy-MM-dd");
		java.util.Calendar cal = java.util.Calendar.getInstance();
		for (com.solviria.data.Data_Daily day : Analog_Report.get(period)) {
			try {
				cal.setTime(sdf.parse(day.getDate()));
			} catch (java.text.ParseException e) {
				continue;
			}
			int bar;
			if (period == 2)
				bar = cal.get(java.util.Calendar.MONTH);
			else
				bar = (int) ((cal.getTimeInMillis() - Analog_ReportStart[period].getTimeInMillis() + 12L * 3600000) / (24L * 3600000));
			int value;
			if (type == 0) value = day.getDistance() / 100000;
			else if (type == 1) value = day.getCalories() / 10000;
			else if (type == 2) value = day.getStep();
			else if (type == 3) value = day.getDeepSleepTime() + day.getLightSleepTime() + day.getWakeUpTime();
			else value = day.getActiveTime();
			Integer sum = bars.get(bar);
			bars.put(bar, (sum == null ? 0 : sum) + value);
		}
		java.util.ArrayList<java.util.HashMap<String, Object>> list = new java.util.ArrayList<java.util.HashMap<String, Object>>();
		for (java.util.Map.Entry<Integer, Integer> bar : bars.entrySet()) {
			java.util.HashMap<String, Object> map = new java.util.HashMap<String, Object>();
			map.put("Report_Data_Bar", bar.getKey());
			map.put("Report_Data_Bar_Value", bar.getValue());
			map.put("Report_Data_TimeZone", -1);
			list.add(map);
		}
		return list;
	}

	// --- Server download (UpdateManager): the app database keeps the analog days and minutes ---
	/** Date of the newest stored analog day ("20yy-MM-dd"), "" when there is none. */
	public String CheckAnalog_LastUpdate() {
		return db.sync_FindLastUpdateAnalog();
	}

	public void CheckAnalog_LastID() {
		db.sync_FindLastAnalog();
	}

	public void syncdl_addAnalogData(java.util.ArrayList<com.fenvinia.data.Data_Daily> days) {
		db.sync_createAnalogData(days);
	}

	public void syncdl_addAnalogData_Minute(java.util.ArrayList<java.util.ArrayList<com.fenvinia.data.Data_Fourbyte>> minutes) {
		db.sync_createAnalogData_minute(minutes);
	}
	// ---- end analogwatch ----

	// ---- tracker ----
	// The activity tracker's link runs as its own service (KCTBluetoothService), started here and
	// kept by the service itself; the screens reach it through getKCTService().

	/** Starts the tracker service; called once from onCreate. */
	private void Tracker_Init() {
		try {
			startService(new Intent(this, KCTBluetoothService.class));
		} catch (IllegalStateException e) {
			Log.e("Aldi_application", "tracker service not started: " + e);
		}
	}

	/** The running tracker service. */
	public static KCTBluetoothService getKCTService() {
		return KCTBluetoothService.getInstance();
	}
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

	/**
	 * Follows the update of one device (the DFU library keeps a single device-less listener, the
	 * settings screen's): a finished update ends its "update in progress" flag (the settings
	 * screens offer to resume while it is set); the strap's progress goes to Settings_Chest as
	 * Firmware_Update_progress in tenths of a percent, 1000 when done.
	 */
	private final DfuProgressListener Sensors_DfuListener = new DfuProgressListenerAdapter() {
		@Override
		public void onProgressChanged(String address, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
			if (address.equals(Sensors_Prefs().getString("Setting_Chest_Device_ID", "---")))
				HRM_SendFirmwareProgress(percent * 10);
		}
		@Override
		public void onDfuCompleted(String address) {
			if (address.equals(Sensors_Prefs().getString("Setting_CSC_Device_ID", "---")))
				Sensors_Prefs().edit().putBoolean("CSC_Device_Update_Process", false).commit();
			if (address.equals(Sensors_Prefs().getString("Setting_Chest_Device_ID", "---"))) {
				Sensors_Prefs().edit().putBoolean("HRM_Device_Update_Process", false).commit();
				HRM_SendFirmwareProgress(1000);
			}
		}
	};

	private void HRM_SendFirmwareProgress(int progress) {
		Intent intent = new Intent("HRM_Immediate_Data");
		intent.putExtra("Broadcast_Sending", "Firmware_Update_progress");
		intent.putExtra("Firmware_progress", progress);
		sendBroadcast(intent);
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
		DfuServiceListenerHelper.registerProgressListener(this, Sensors_DfuListener, address);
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
	// Scale (vendor frames on service 0xFFF0: notify 0xFFF1, write 0xFFF2), blood-pressure meter
	// (Blood Pressure profile 0x1810 / 0x2A35), pulse oximeter users and readings; all stored in db.
	private static final UUID SCALE_SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	private static final UUID SCALE_NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	private static final UUID SCALE_WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	private static final UUID BP_SERVICE_UUID = UUID.fromString("00001810-0000-1000-8000-00805f9b34fb");
	private static final UUID BP_MEASUREMENT_UUID = UUID.fromString("00002a35-0000-1000-8000-00805f9b34fb");
	private static final UUID HEALTH_DEVICE_INFO_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
	private static final UUID HEALTH_FIRMWARE_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
	private static final UUID HEALTH_CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	// scale commands (app to scale) and frames (scale to app): first byte of each value
	public static final int SCALE_CMD_GET_USERS = 0x01, SCALE_CMD_CREATE_USER = 0x02, SCALE_CMD_DELETE_USER = 0x03,
			SCALE_CMD_GET_UNKNOWN = 0x04, SCALE_CMD_DELETE_UNKNOWN = 0x05, SCALE_CMD_SET_UNIT = 0x06,
			SCALE_CMD_UPDATE_USER = 0x07, SCALE_CMD_SET_TIME = 0x08;
	public static final int SCALE_FRAME_USERS = 0x81, SCALE_FRAME_USER_CREATED = 0x82, SCALE_FRAME_LIVE_WEIGHT = 0x83,
			SCALE_FRAME_MEASUREMENT = 0x84, SCALE_FRAME_UNKNOWN = 0x85, SCALE_FRAME_UNKNOWN_END = 0x86, SCALE_FRAME_ACK = 0x87;

	private BluetoothGatt Scale_Gatt, BP_Gatt;
	private ScanCallback Scale_ScanCallback, BP_ScanCallback;
	private boolean Scale_Connected = false;
	private boolean Scale_Pairing = false;
	private boolean Scale_Assigning = false;
	// a user's place is deleted to be made again with changed values: no Delete_Success for it
	private boolean Scale_Replacing = false;
	private String Scale_CreatingUUID = null;
	private final java.util.LinkedList<byte[]> Scale_WriteQueue = new java.util.LinkedList<byte[]>();
	private boolean Scale_Writing = false;
	// measurements the scale holds for no known user, in the order it sent them
	private final ArrayList<Data_Scale> Scale_Unknown = new ArrayList<Data_Scale>();

	private SharedPreferences Health_Prefs() {
		return getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
	}

	private void Health_Send(String action, String value) {
		Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		if (value != null) intent.putExtra("Broadcast_Sending", value);
		sendBroadcast(intent);
	}

	private BluetoothAdapter Health_Adapter() {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		return manager == null ? null : manager.getAdapter();
	}

	private String Health_UniqueCode() {
		return Health_Prefs().getString("Setting_User_Unique_Code", "---");
	}

	/** The owner's name on the scale: the profile's given and family name, "---" when both are empty. */
	private String Health_OwnerName() {
		SharedPreferences prefs = Health_Prefs();
		String name = (prefs.getString("Setting_User_Given_Name", "") + " " + prefs.getString("Setting_User_Family_Name", "")).trim();
		return name.length() == 0 ? "---" : name;
	}

	/** Scans for the first device advertising the service and hands it to found. */
	private ScanCallback Health_Scan(UUID service, final HealthFound found) {
		BluetoothAdapter adapter = Health_Adapter();
		if (adapter == null || adapter.getBluetoothLeScanner() == null) return null;
		ScanCallback callback = new ScanCallback() {
			private boolean done = false;
			@Override
			public void onScanResult(int callbackType, ScanResult result) {
				if (done) return;
				done = true;
				Health_StopScan(this);
				found.onFound(result.getDevice().getAddress());
			}
		};
		List<ScanFilter> filters = new ArrayList<ScanFilter>();
		filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(service)).build());
		adapter.getBluetoothLeScanner().startScan(filters, new ScanSettings.Builder().build(), callback);
		return callback;
	}

	private interface HealthFound { void onFound(String address); }

	private void Health_StopScan(ScanCallback callback) {
		if (callback == null) return;
		try {
			Health_Adapter().getBluetoothLeScanner().stopScan(callback);
		} catch (Exception e) {}
	}

	private BluetoothGatt Health_Connect(String address, BluetoothGattCallback callback) {
		BluetoothAdapter adapter = Health_Adapter();
		if (adapter == null || address == null || address.equals("---")) return null;
		try {
			return adapter.getRemoteDevice(address).connectGatt(this, false, callback);
		} catch (Exception e) {
			return null;
		}
	}

	private void Health_Close(BluetoothGatt gatt) {
		if (gatt == null) return;
		try { gatt.disconnect(); } catch (Exception e) {}
		try { gatt.close(); } catch (Exception e) {}
	}

	private void Health_Subscribe(BluetoothGatt gatt, UUID service, UUID characteristic, byte[] mode) {
		BluetoothGattService s = gatt.getService(service);
		if (s == null) return;
		BluetoothGattCharacteristic c = s.getCharacteristic(characteristic);
		if (c == null) return;
		gatt.setCharacteristicNotification(c, true);
		BluetoothGattDescriptor d = c.getDescriptor(HEALTH_CCCD_UUID);
		if (d != null) {
			d.setValue(mode);
			gatt.writeDescriptor(d);
		}
	}

	/** Age in whole years from a "yyyy-MM-dd" birthday; 30 when it does not parse. */
	private static int Health_Age(String birthday) {
		try {
			Calendar birth = Calendar.getInstance();
			birth.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday));
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
			if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) age--;
			return age;
		} catch (Exception e) {
			return 30;
		}
	}

	private String Health_CurrentScaleUser() {
		return Health_Prefs().getString("Setting_Scale_USER_UUID", "---");
	}

	// ---- scale users ----

	/** uuid of the owner (root) scale user; the owner is made from the user profile the first time. */
	public String RootUser_Get() {
		HashMap<String, String> root = db.ScaleUser_ReadData_Root();
		if (root.get("UUID") != null) return root.get("UUID");
		SharedPreferences prefs = Health_Prefs();
		String uuid = Health_UniqueCode().equals("---") ? UUID.randomUUID().toString() : Health_UniqueCode();
		HashMap<String, String> user = new HashMap<String, String>();
		user.put("Name", Health_OwnerName());
		user.put("UUID", uuid);
		user.put("Root", "Y");
		user.put("Level", String.valueOf(prefs.getInt("Setting_Scale_Degree_Activity", 1)));
		user.put("Height", String.valueOf(prefs.getInt("Setting_User_Height", 180)));
		user.put("Birth", prefs.getString("Setting_User_Birthday", "1980-01-01"));
		user.put("Gender", prefs.getBoolean("Setting_User_isMale", true) ? "M" : "F");
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		list.add(user);
		db.ScaleUser_CreateData(list, "---");
		return uuid;
	}

	/** Every scale user (owner first): keys Name, Number, UUID, Root, Height, Birth, Gender, PrimaryKey. */
	public ArrayList<HashMap<String, String>> Read_DataBaseScale() {
		RootUser_Get();
		return db.ScaleUser_ReadData("%");
	}

	public String CheckUSerName(String uuid) {
		return db.ScaleUser_ReadListName(uuid);
	}

	/** Age of the owner: the root scale user's birthday, else the profile's. */
	public int GetRootAge() {
		String birth = db.ScaleUser_ReadData_Root().get("Birth");
		if (birth == null || birth.length() == 0) birth = Health_Prefs().getString("Setting_User_Birthday", "1980-01-01");
		return Health_Age(birth);
	}

	/** Age of the current scale user (profile birthday when that user is unknown). */
	public int GetUserAge() {
		String birth = db.ScaleUser_ReadListAge(Health_CurrentScaleUser());
		if (birth == null || birth.length() == 0) birth = Health_Prefs().getString("Setting_User_Birthday", "1980-01-01");
		return Health_Age(birth);
	}

	/** Height in cm of the current scale user (profile height when that user is unknown). */
	public int GetUserHeight() {
		try {
			return Integer.parseInt(db.ScaleUser_ReadListHeight(Health_CurrentScaleUser()));
		} catch (Exception e) {
			return Health_Prefs().getInt("Setting_User_Height", 180);
		}
	}

	public boolean GetUserMale() {
		if (db.ScaleUser_ReadListName(Health_CurrentScaleUser()).length() == 0)
			return Health_Prefs().getBoolean("Setting_User_isMale", true);
		return db.ScaleUser_ReadListGender(Health_CurrentScaleUser());
	}

	/** Rows of the scale account list: name, scale number ("-" for none), birthday, gender, key. */
	public ArrayList<HashMap<String, String>> Scale_getUserList() {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (HashMap<String, String> user : Read_DataBaseScale()) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("Setting_Scale_Account_Name", user.get("Name"));
			String no = user.get("Number");
			row.put("Setting_Scale_Account_No", no == null || no.equals("0") || no.equals("null") ? "-" : no);
			row.put("Setting_Scale_Account_Birthday", user.get("Birth"));
			row.put("Setting_Scale_Account_Gender", "M".equals(user.get("Gender")) ? getString(R.string.health_label_male) : getString(R.string.health_label_female));
			row.put("Setting_Scale_Account_Key", user.get("PrimaryKey"));
			row.put("Setting_Scale_Account_Column", "@#!" + user.get("PrimaryKey") + "!#@");
			rows.add(row);
		}
		return rows;
	}

	/** One scale user by its list key (keys as Read_DataBaseScale), empty when unknown. */
	public HashMap<String, String> Scale_getUser(int key) {
		return db.ScaleUser_ReadData_Key(String.valueOf(key));
	}

	/**
	 * Stores a scale user made or changed on the account page; a new user also gets a place on the
	 * connected scale (answer: User_Slot_Full or Device_User_List_Get), and a user whose height,
	 * birthday or sex changed gets its place made again with the new values.
	 */
	public void Scale_SaveUser(int key, String name, String birthday, boolean male, int height) {
		HashMap<String, String> user = key > 0 ? db.ScaleUser_ReadData_Key(String.valueOf(key)) : new HashMap<String, String>();
		boolean isNew = user.get("UUID") == null;
		int slot = Scale_SlotOf(user.get("UUID"));
		boolean changed = slot > 0 && !(String.valueOf(height).equals(user.get("Height")) && birthday.equals(user.get("Birth"))
				&& (male ? "M" : "F").equals(user.get("Gender")));
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("Name", name);
		row.put("UUID", isNew ? UUID.randomUUID().toString() : user.get("UUID"));
		row.put("Root", isNew ? "N" : user.get("Root"));
		row.put("Level", isNew ? String.valueOf(Health_Prefs().getInt("Setting_Scale_Degree_Activity", 1)) : user.get("Level"));
		row.put("Height", String.valueOf(height));
		row.put("Birth", birthday);
		row.put("Gender", male ? "M" : "F");
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		list.add(row);
		db.ScaleUser_CreateData(list, isNew || user.get("Scale") == null ? "---" : user.get("Scale"));
		if ((isNew || changed) && Scale_Connected) {
			Scale_CreatingUUID = row.get("UUID");
			if (changed) {
				Scale_Replacing = true;
				Scale_Write(new byte[]{(byte) SCALE_CMD_DELETE_USER, (byte) slot});
			}
			Scale_Write(new byte[]{(byte) SCALE_CMD_CREATE_USER, (byte) height, (byte) Health_Age(birthday), (byte) (male ? 1 : 0)});
		}
	}

	/** Deletes a scale user (not the owner), its measurements, and its place on the scale. */
	public void ScaleUser_DeleteAccount(String key, boolean alsoOnScale) {
		HashMap<String, String> user = db.ScaleUser_ReadData_Key(key);
		String uuid = user.get("UUID");
		if (uuid == null || "Y".equals(user.get("Root"))) {
			Health_Send("Scale_Immediate_Data", "Delete_Success");
			return;
		}
		int slot = 0;
		try { slot = Integer.parseInt(user.get("Number")); } catch (Exception e) {}
		db.deleteScaleData_ByUUID(uuid);
		db.ScaleUser_DeleteData(uuid);
		db.DeleteTable_Create(3, uuid);
		if (uuid.equals(Health_CurrentScaleUser())) Health_Prefs().edit().putString("Setting_Scale_USER_UUID", RootUser_Get()).commit();
		if (alsoOnScale && slot > 0 && Scale_Connected)
			Scale_Write(new byte[]{(byte) SCALE_CMD_DELETE_USER, (byte) slot});
		else
			Health_Send("Scale_Immediate_Data", "Delete_Success");
	}

	/** Forgets every user's place on a scale (after unpairing or when the scale lost the owner). */
	public void ClearScale_UserNumber() {
		db.ScaleUser_NewScale("");
	}

	// ---- scale measurements ----

	public Data_Scale Scale_getOneData() {
		return db.getScaleData_Largest(Health_CurrentScaleUser());
	}

	public Data_Scale Scale_GetLastest(String uuid) {
		return db.getScaleData_Largest(uuid);
	}

	/** The current user's measurements, oldest first. */
	public ArrayList<Data_Scale> Scale_getAllData() {
		ArrayList<Data_Scale> list = db.getScaleData("", Health_CurrentScaleUser());
		java.util.Collections.reverse(list);
		return list;
	}

	/** Weight text of a raw weight (0.05 kg steps, above 10000 entered in lb) in the chosen unit. */
	public String Scale_WeightText(int raw) {
		boolean isLb = raw > 10000;
		double value = raw % 10000;
		double kg = Math.round(value / 20 * 10.0) / 10.0;
		int lb = (int) Math.round(value * 11023 / 10000.0);
		if (!isLb && lb % 2 == 1) lb++;
		SharedPreferences prefs = Health_Prefs();
		if (prefs.getBoolean("Setting_Scale_isStone", false))
			return (lb / 10) / 14 + ":" + String.format(Locale.US, "%.1f", (lb % 140) / 10.0);
		if (prefs.getBoolean("Setting_User_isMetric", true))
			return String.format(Locale.US, "%.1f", kg);
		return String.format(Locale.US, "%.1f", lb / 10.0);
	}

	/** History rows of the current user, newest first. */
	public ArrayList<HashMap<String, String>> Scale_getHistoryList() {
		SharedPreferences prefs = Health_Prefs();
		SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		SimpleDateFormat out = new SimpleDateFormat(prefs.getBoolean("Setting_User_is_DDMMYY", true) ? "dd/MM/yyyy" : "MM/dd/yyyy", Locale.US);
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (Data_Scale data : db.getScaleData("", Health_CurrentScaleUser())) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("Scale_History_ID", "@#!" + data.getPrimary_Key() + "!#@");
			row.put("Scale_History_24Hr", prefs.getBoolean("Setting_User_24_Hour", true) ? "T" : "F");
			row.put("Scale_History_Time", data.getTime());
			try {
				row.put("Scale_History_Date", out.format(in.parse(data.getDate())));
			} catch (Exception e) {
				row.put("Scale_History_Date", data.getDate());
			}
			row.put("Scale_History_Weight", Scale_WeightText(data.getWeight()));
			row.put("Scale_History_BMI", String.format(Locale.US, "%.1f", data.getBMI() / 100.0));
			rows.add(row);
		}
		return rows;
	}

	public Data_Scale Scale_getEditList(int primaryKey) {
		return db.getScaleData(primaryKey);
	}

	/** Deletes one measurement; one the server has is also queued for deletion there. */
	public void Scale_DeleteWorkout(int primaryKey) {
		String code = db.Check_ScaleUniqueCode(primaryKey);
		db.deleteScaleData(primaryKey);
		if (code != null && code.length() > 0) db.DeleteTable_Create(1, code);
	}

	/** Saves a measurement entered or edited on the form. */
	public void Scale_submitform(boolean isEdit, Data_Scale data) {
		if (isEdit) {
			db.updateScaleData(data);
		} else {
			ArrayList<Data_Scale> list = new ArrayList<Data_Scale>();
			list.add(data);
			db.createScaleData(list);
		}
	}

	/** A measurement of a user, with BMI (hundredths), BMR and AMR worked out as the form does. */
	private Data_Scale Scale_Measurement(String uuid, int slot, Calendar time, int weight, int fat, int water, int muscle, int bone) {
		int height = 180, age = 30;
		boolean male = true;
		try { height = Integer.parseInt(db.ScaleUser_ReadListHeight(uuid)); } catch (Exception e) {}
		String birth = db.ScaleUser_ReadListAge(uuid);
		if (birth != null && birth.length() > 0) age = Health_Age(birth);
		if (db.ScaleUser_ReadListName(uuid).length() > 0) male = db.ScaleUser_ReadListGender(uuid);
		double kg = (weight % 10000) / 20.0;
		int bmi = (int) Math.round(kg * 100 * 100 * 100 / height / height);
		int level = Health_Prefs().getInt("Setting_Scale_Degree_Activity", 1);
		int bmr;
		double[] factor;
		if (male) {
			bmr = (int) (Math.round((weight % 10000) / 20) * 13.751 + 66.473 + height * 5.0033 - age * 6.755);
			factor = new double[]{1.15, 1.4, 1.5, 1.85, 2.1};
		} else {
			bmr = (int) (Math.round((weight % 10000) / 20) * 9.463 + 655.0955 + height * 1.8496 - age * 4.6756);
			factor = new double[]{1.15, 1.35, 1.45, 1.8, 2.0};
		}
		int amr = (int) (bmr * factor[Math.max(1, Math.min(5, level)) - 1]);
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		SimpleDateFormat clock = new SimpleDateFormat("HH:mm:ss", Locale.US);
		return new Data_Scale(uuid, slot, date.format(time.getTime()), clock.format(time.getTime()), muscle, bone, weight, fat, water, bmr, amr, bmi);
	}

	// ---- unknown measurements (held by the scale for no known user) ----

	public void Scale_GetUnknownMeasurement() {
		Scale_Unknown.clear();
		Scale_Write(new byte[]{(byte) SCALE_CMD_GET_UNKNOWN});
	}

	public ArrayList<HashMap<String, String>> Scale_getUnknownList() {
		SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		SimpleDateFormat out = new SimpleDateFormat(Health_Prefs().getBoolean("Setting_User_is_DDMMYY", true) ? "dd/MM/yyyy" : "MM/dd/yyyy", Locale.US);
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (Data_Scale data : Scale_Unknown) {
			HashMap<String, String> row = new HashMap<String, String>();
			try {
				row.put("Setting_Scale_Unknown_Date", out.format(in.parse(data.getDate())));
			} catch (Exception e) {
				row.put("Setting_Scale_Unknown_Date", data.getDate());
			}
			row.put("Setting_Scale_Unknown_Time", data.getTime().substring(0, 5));
			row.put("Setting_Scale_Unknown_Weight", Scale_WeightText(data.getWeight()));
			rows.add(row);
		}
		return rows;
	}

	/** Stores unknown measurement index for the current user and removes it from the scale. */
	public void Scale_AssignWorkout(int index) {
		if (index < 0 || index >= Scale_Unknown.size()) return;
		Data_Scale u = Scale_Unknown.remove(index);
		String uuid = Health_CurrentScaleUser();
		Calendar time = Calendar.getInstance();
		try {
			time.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(u.getDate() + " " + u.getTime()));
		} catch (Exception e) {}
		int slot = 0;
		for (HashMap<String, String> user : db.ScaleUser_ReadData("%"))
			if (uuid.equals(user.get("UUID"))) try { slot = Integer.parseInt(user.get("Number")); } catch (Exception e) {}
		db.addScaleData(Scale_Measurement(uuid, slot, time, u.getWeight(), u.getBodyFat(), u.getWaterRate(), u.getMuscle(), u.getBone()), Health_UniqueCode());
		Scale_Assigning = true;
		Scale_Write(new byte[]{(byte) SCALE_CMD_DELETE_UNKNOWN, (byte) index});
	}

	public void Scale_DeleteUnknown(int index) {
		if (index < 0 || index >= Scale_Unknown.size()) return;
		Scale_Unknown.remove(index);
		Scale_Assigning = false;
		Scale_Write(new byte[]{(byte) SCALE_CMD_DELETE_UNKNOWN, (byte) index});
	}

	/** Tells the scale a user's latest weight and fat so it knows that user when they step on. */
	public void Scale_UpdateWeight(String uuid, int weight, int bodyFat) {
		int slot = Scale_SlotOf(uuid);
		if (slot <= 0) return;
		Scale_Write(new byte[]{(byte) SCALE_CMD_UPDATE_USER, (byte) slot, (byte) weight, (byte) (weight >> 8), (byte) bodyFat, (byte) (bodyFat >> 8)});
	}

	/** Unit shown on the scale: 0 kg, 1 lb, 2 stone. */
	public void SetScaleUnit() {
		SharedPreferences prefs = Health_Prefs();
		int unit = prefs.getBoolean("Setting_Scale_isStone", false) ? 2 : (prefs.getBoolean("Setting_User_isMetric", true) ? 0 : 1);
		Scale_Write(new byte[]{(byte) SCALE_CMD_SET_UNIT, (byte) unit});
	}

	public void Scale_GetDeviceUser() {
		Scale_Write(new byte[]{(byte) SCALE_CMD_GET_USERS});
	}

	private String Scale_Address() {
		return Scale_Gatt == null ? "---" : Scale_Gatt.getDevice().getAddress();
	}

	/** Place of a user on the connected scale, 0 when none. */
	private int Scale_SlotOf(String uuid) {
		for (HashMap<String, String> user : db.ScaleUser_ReadData(Scale_Address()))
			if (uuid != null && uuid.equals(user.get("UUID")))
				try { return Integer.parseInt(user.get("Number")); } catch (Exception e) { return 0; }
		return 0;
	}

	private String Scale_UserOfSlot(int slot) {
		for (HashMap<String, String> user : db.ScaleUser_ReadData(Scale_Address()))
			if (String.valueOf(slot).equals(user.get("Number"))) return user.get("UUID");
		return null;
	}

	// ---- scale link ----

	/** Scans for a scale to pair; the pairing ends with Finish_Pairing (address stored). */
	public void Scale_ScanningDevice() {
		Scale_Imm_UnbindDevice();
		Scale_Pairing = true;
		Scale_ScanCallback = Health_Scan(SCALE_SERVICE_UUID, new HealthFound() {
			public void onFound(String address) {
				Scale_ScanCallback = null;
				Scale_Gatt = Health_Connect(address, Scale_GattCallback);
			}
		});
	}

	/** Connects the paired scale (pref Setting_Scale_Device_ID). */
	public void Scale_ConnectDevice() {
		String address = Health_Prefs().getString("Setting_Scale_Device_ID", "---");
		if (address.equals("---") || Scale_Gatt != null) return;
		Scale_Pairing = false;
		Scale_Gatt = Health_Connect(address, Scale_GattCallback);
	}

	public boolean Scale_ConnectionStatus() {
		return Scale_Connected;
	}

	/** Leaves the scale link when its settings screen is left. */
	public void Scale_UnbindDevice() {
		Scale_Imm_UnbindDevice();
	}

	/** Stops scanning and closes the scale link now, without a disconnect message. */
	public void Scale_Imm_UnbindDevice() {
		Health_StopScan(Scale_ScanCallback);
		Scale_ScanCallback = null;
		BluetoothGatt gatt = Scale_Gatt;
		Scale_Gatt = null;
		Scale_Connected = false;
		Scale_WriteQueue.clear();
		Scale_Writing = false;
		Health_Close(gatt);
	}

	/** Forgets the paired scale and what it held. */
	public void Scale_UnpairClear() {
		Scale_Imm_UnbindDevice();
		Scale_Pairing = false;
		Scale_Unknown.clear();
	}

	/** Queues one command; commands go out one at a time, each after the previous write ends. */
	private void Scale_Write(byte[] value) {
		if (Scale_Gatt == null || !Scale_Connected) return;
		Scale_WriteQueue.add(value);
		if (!Scale_Writing) Scale_WriteNext();
	}

	private void Scale_WriteNext() {
		BluetoothGatt gatt = Scale_Gatt;
		byte[] next = Scale_WriteQueue.poll();
		if (gatt == null || next == null) {
			Scale_Writing = false;
			return;
		}
		BluetoothGattService s = gatt.getService(SCALE_SERVICE_UUID);
		BluetoothGattCharacteristic c = s == null ? null : s.getCharacteristic(SCALE_WRITE_UUID);
		if (c == null) {
			Scale_Writing = false;
			return;
		}
		Scale_Writing = true;
		c.setValue(next);
		if (!gatt.writeCharacteristic(c)) Scale_Writing = false;
	}

	private final BluetoothGattCallback Scale_GattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (gatt != Scale_Gatt) return;
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				Scale_Connected = true;
				Health_Send("Scale_Immediate_Data", "Device_Connected");
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				Scale_Connected = false;
				Scale_Gatt = null;
				Scale_WriteQueue.clear();
				Scale_Writing = false;
				gatt.close();
				Health_Send("Scale_Immediate_Data", "Device_DisConnected");
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			Health_Subscribe(gatt, SCALE_SERVICE_UUID, SCALE_NOTIFY_UUID, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			BluetoothGattService info = gatt.getService(HEALTH_DEVICE_INFO_UUID);
			BluetoothGattCharacteristic revision = info == null ? null : info.getCharacteristic(HEALTH_FIRMWARE_UUID);
			if (revision == null || !gatt.readCharacteristic(revision)) Scale_Start();
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (HEALTH_FIRMWARE_UUID.equals(characteristic.getUuid())) {
				String version = characteristic.getStringValue(0);
				if (version != null) {
					Health_Prefs().edit().putString("Setting_Scale_Device_Version", version.trim()).commit();
					Health_Send("Scale_Immediate_Data", "Firmware_Version_Get");
				}
				Scale_Start();
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			Scale_WriteNext();
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (gatt == Scale_Gatt && SCALE_NOTIFY_UUID.equals(characteristic.getUuid())) Scale_Decode(characteristic.getValue());
		}
	};

	/**
	 * After the link is up: set the clock and unit, take the owner's changed profile (flag
	 * Setting_Scale_Setting_Changed) to the owner's place, then ask for the users.
	 */
	private void Scale_Start() {
		Calendar now = Calendar.getInstance();
		Scale_Write(new byte[]{(byte) SCALE_CMD_SET_TIME, (byte) (now.get(Calendar.YEAR) - 2000), (byte) (now.get(Calendar.MONTH) + 1),
				(byte) now.get(Calendar.DAY_OF_MONTH), (byte) now.get(Calendar.HOUR_OF_DAY), (byte) now.get(Calendar.MINUTE), (byte) now.get(Calendar.SECOND)});
		SetScaleUnit();
		SharedPreferences prefs = Health_Prefs();
		if (prefs.getBoolean("Setting_Scale_Setting_Changed", false)) {
			RootUser_Get();
			HashMap<String, String> root = db.ScaleUser_ReadData_Root();
			Scale_SaveUser(Integer.parseInt(root.get("PrimaryKey")), Health_OwnerName(), prefs.getString("Setting_User_Birthday", "1980-01-01"),
					prefs.getBoolean("Setting_User_isMale", true), prefs.getInt("Setting_User_Height", 180));
			prefs.edit().putBoolean("Setting_Scale_Setting_Changed", false).commit();
		}
		Scale_GetDeviceUser();
	}

	private static int u8(byte[] v, int i) {
		return v[i] & 0xFF;
	}

	private static int u16(byte[] v, int i) {
		return (v[i] & 0xFF) | ((v[i + 1] & 0xFF) << 8);
	}

	/** Reads one frame of the scale. */
	private void Scale_Decode(byte[] v) {
		if (v == null || v.length == 0) return;
		switch (u8(v, 0)) {
			case SCALE_FRAME_USERS: {
				// [count][slot...]: places the scale holds; places it no longer has are forgotten
				ArrayList<Integer> slots = new ArrayList<Integer>();
				for (int i = 0; i < u8(v, 1) && 2 + i < v.length; i++) slots.add(u8(v, 2 + i));
				for (HashMap<String, String> user : db.ScaleUser_ReadData(Scale_Address())) {
					int slot = 0;
					try { slot = Integer.parseInt(user.get("Number")); } catch (Exception e) {}
					if (slot > 0 && !slots.contains(slot)) db.ScaleUser_UpdateUserNo(user.get("UUID"), 0);
				}
				String root = RootUser_Get();
				if (Scale_SlotOf(root) == 0) {
					Health_Send("Scale_Immediate_Data", "No_Root_Account");
					if (Scale_Pairing) {
						// the owner's place is asked for once the screens have dropped the old numbers
						final byte[] create = new byte[]{(byte) SCALE_CMD_CREATE_USER, (byte) GetUserHeightOf(root),
								(byte) Health_Age(db.ScaleUser_ReadListAge(root)), (byte) (db.ScaleUser_ReadListGender(root) ? 1 : 0)};
						Scale_CreatingUUID = root;
						new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								Scale_Write(create);
							}
						});
					}
				} else {
					Health_Send("Scale_Immediate_Data", "Device_User_List_Get");
					if (Scale_Pairing) Scale_FinishPairing();
					else Health_Send("Scale_Immediate_Data", "Finish_Pairing");
				}
				break;
			}
			case SCALE_FRAME_USER_CREATED: {
				// [slot]: 0 = no free place
				int slot = u8(v, 1);
				String uuid = Scale_CreatingUUID;
				Scale_CreatingUUID = null;
				if (slot == 0) {
					Health_Send("Scale_Immediate_Data", "User_Slot_Full");
				} else if (uuid != null) {
					db.ScaleUser_UpdateUserNo(uuid, slot, Scale_Address());
					Health_Send("Scale_Immediate_Data", "Device_User_List_Get");
					if (Scale_Pairing)
						Health_Send("Scale_Immediate_Data_Current_Weight", getString(R.string.Bluetooth_Device_Pairing_Step_on));
				}
				break;
			}
			case SCALE_FRAME_LIVE_WEIGHT: {
				// [weight] in 0.05 kg steps while someone stands on the scale
				String unit = Health_Prefs().getBoolean("Setting_Scale_isStone", false) ? getString(R.string.Unit_Stone)
						: (Health_Prefs().getBoolean("Setting_User_isMetric", true) ? getString(R.string.Unit_KG) : getString(R.string.Unit_LB));
				Health_Send("Scale_Immediate_Data_Current_Weight", Scale_WeightText(u16(v, 1)) + " " + unit);
				break;
			}
			case SCALE_FRAME_MEASUREMENT:
			case SCALE_FRAME_UNKNOWN: {
				// [slot][yy][MM][dd][HH][mm][ss][weight][fat][water][muscle][bone]: 16-bit values,
				// weight in 0.05 kg steps, the rest in tenths
				if (v.length < 18) break;
				Calendar time = Calendar.getInstance();
				time.set(2000 + u8(v, 2), u8(v, 3) - 1, u8(v, 4), u8(v, 5), u8(v, 6), u8(v, 7));
				int slot = u8(v, 1);
				String uuid = u8(v, 0) == SCALE_FRAME_MEASUREMENT ? Scale_UserOfSlot(slot) : null;
				Data_Scale data = Scale_Measurement(uuid == null ? "" : uuid, slot, time, u16(v, 8), u16(v, 10), u16(v, 12), u16(v, 14), u16(v, 16));
				if (uuid == null) {
					Scale_Unknown.add(data);
				} else {
					Health_Send("Scale_Immediate_Data", "Loading_Scale_Data");
					db.addScaleData(data, Health_UniqueCode());
				}
				if (u8(v, 0) == SCALE_FRAME_MEASUREMENT) {
					Health_Send("Scale_Immediate_Data", "Weight_fixed");
					if (Scale_Pairing && uuid != null) Scale_FinishPairing();
				}
				break;
			}
			case SCALE_FRAME_UNKNOWN_END:
				Health_Send("Scale_Immediate_Data", "Device_Unknown_Get");
				break;
			case SCALE_FRAME_ACK: {
				int command = u8(v, 1);
				if (command == SCALE_CMD_DELETE_USER) {
					if (!Scale_Replacing) Health_Send("Scale_Immediate_Data", "Delete_Success");
					Scale_Replacing = false;
				} else if (command == SCALE_CMD_DELETE_UNKNOWN) {
					Health_Send("Scale_Immediate_Data", Scale_Assigning ? "Unkown_Decode_Finish" : "Delete_Record_Finish");
					Scale_Assigning = false;
				}
				break;
			}
		}
	}

	private int GetUserHeightOf(String uuid) {
		try {
			return Integer.parseInt(db.ScaleUser_ReadListHeight(uuid));
		} catch (Exception e) {
			return Health_Prefs().getInt("Setting_User_Height", 180);
		}
	}

	private void Scale_FinishPairing() {
		Scale_Pairing = false;
		Health_Prefs().edit().putString("Setting_Scale_Device_ID", Scale_Address()).commit();
		Health_Send("Scale_Immediate_Data", "Finish_Pairing");
	}

	// ---- blood pressure ----

	/** Scans for a blood-pressure meter, stores it as paired and takes the readings it sends. */
	public void BloodPressure_ScanningDevice() {
		Health_StopScan(BP_ScanCallback);
		BluetoothGatt old = BP_Gatt;
		BP_Gatt = null;
		Health_Close(old);
		BP_ScanCallback = Health_Scan(BP_SERVICE_UUID, new HealthFound() {
			public void onFound(String address) {
				BP_ScanCallback = null;
				BP_Gatt = Health_Connect(address, BP_GattCallback);
			}
		});
	}

	/** Connects the paired meter (pref Setting_Blood_Device_ID) to take its new readings. */
	public void BloodPressure_ConnectDevice() {
		String address = Health_Prefs().getString("Setting_Blood_Device_ID", "---");
		if (address.equals("---") || BP_Gatt != null) return;
		BP_Gatt = Health_Connect(address, BP_GattCallback);
	}

	private final BluetoothGattCallback BP_GattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				Health_Prefs().edit().putString("Setting_Blood_Device_ID", gatt.getDevice().getAddress()).commit();
				Health_Send("com.aldi_project.bluetooth.le.BloodPressure.connected", null);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				if (gatt == BP_Gatt) BP_Gatt = null;
				gatt.close();
				// the meter ends the link once it has sent its readings
				Health_Send("com.aldi_project.bluetooth.le.BloodPressure.disconnected", null);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			Health_Send("com.aldi_project.bluetooth.le.BloodPressure.service.discovered", null);
			Health_Subscribe(gatt, BP_SERVICE_UUID, BP_MEASUREMENT_UUID, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (!BP_MEASUREMENT_UUID.equals(characteristic.getUuid())) return;
			Data_BloodPressure data = BloodPressure_Decode(characteristic.getValue(), Health_Prefs().getInt("Setting_Blood_User", 1));
			if (data != null) BloodPressure_Store(data);
		}
	};

	/** IEEE-11073 16-bit float (12-bit mantissa, 4-bit exponent). */
	private static double Health_SFloat(byte[] v, int i) {
		int raw = u16(v, i);
		int mantissa = raw & 0x0FFF;
		int exponent = raw >> 12;
		if (mantissa >= 0x0800) mantissa -= 0x1000;
		if (exponent >= 0x08) exponent -= 0x10;
		return mantissa * Math.pow(10, exponent);
	}

	/**
	 * One Blood Pressure Measurement value: flags, systolic, diastolic, mean (SFLOAT, mmHg or kPa),
	 * then time stamp, pulse, user and status when their flags are set. null when too short.
	 */
	public static Data_BloodPressure BloodPressure_Decode(byte[] v, int defaultUser) {
		if (v == null || v.length < 7) return null;
		int flags = u8(v, 0);
		double scale = (flags & 0x01) != 0 ? 7.50062 : 1.0;
		int sys = (int) Math.round(Health_SFloat(v, 1) * scale);
		int dia = (int) Math.round(Health_SFloat(v, 3) * scale);
		int map = (int) Math.round(Health_SFloat(v, 5) * scale);
		int i = 7;
		Calendar time = Calendar.getInstance();
		if ((flags & 0x02) != 0) {
			if (v.length < i + 7) return null;
			time.set(u16(v, i), u8(v, i + 2) - 1, u8(v, i + 3), u8(v, i + 4), u8(v, i + 5), u8(v, i + 6));
			i += 7;
		}
		int pulse = 0;
		if ((flags & 0x04) != 0 && v.length >= i + 2) {
			pulse = (int) Math.round(Health_SFloat(v, i));
			i += 2;
		}
		int user = defaultUser;
		if ((flags & 0x08) != 0 && v.length >= i + 1) {
			user = u8(v, i);
			i += 1;
		}
		int irregular = 0;
		if ((flags & 0x10) != 0 && v.length >= i + 2 && (u16(v, i) & 0x04) != 0) irregular = 3;
		return new Data_BloodPressure(sys, dia, map, pulse, user, irregular, time.get(Calendar.YEAR), time.get(Calendar.MONTH) + 1,
				time.get(Calendar.DAY_OF_MONTH), time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.SECOND));
	}

	/** Stores a reading of the meter unless the same reading is already stored. */
	private void BloodPressure_Store(Data_BloodPressure data) {
		for (Data_BloodPressure old : db.getBloodPressureData(data.getDate(), data.getID()))
			if (old.getTime().equals(data.getTime()) && old.getSystolic() == data.getSystolic() && old.getDiastolic() == data.getDiastolic())
				return;
		db.addBloodPressureData(data, Health_UniqueCode());
	}

	private int BloodPressure_User() {
		return Health_Prefs().getInt("Setting_Blood_User", 1);
	}

	public Data_BloodPressure BloodPressure_getOneData() {
		ArrayList<Data_BloodPressure> list = db.getBloodPressureData("", BloodPressure_User());
		return list.isEmpty() ? null : list.get(0);
	}

	/** The current user's readings, oldest first. */
	public ArrayList<Data_BloodPressure> BloodPressure_getAllData() {
		ArrayList<Data_BloodPressure> list = db.getBloodPressureData("", BloodPressure_User());
		java.util.Collections.reverse(list);
		return list;
	}

	public ArrayList<HashMap<String, String>> BloodPressure_getHistoryList() {
		SharedPreferences prefs = Health_Prefs();
		SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		SimpleDateFormat out = new SimpleDateFormat(prefs.getBoolean("Setting_User_is_DDMMYY", true) ? "dd/MM/yyyy" : "MM/dd/yyyy", Locale.US);
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (Data_BloodPressure data : db.getBloodPressureData("", BloodPressure_User())) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("BloodPressure_History_ID", "@#!" + data.getPrimaryKey() + "!#@");
			row.put("BloodPressure_History_24Hr", prefs.getBoolean("Setting_User_24_Hour", true) ? "T" : "F");
			row.put("BloodPressure_History_Time", data.getTime());
			try {
				row.put("BloodPressure_History_Date", out.format(in.parse(data.getDate())));
			} catch (Exception e) {
				row.put("BloodPressure_History_Date", data.getDate());
			}
			row.put("BloodPressure_History_Pulse", String.valueOf(data.getPulse()));
			row.put("BloodPressure_History_Sys", String.valueOf(data.getSystolic()));
			row.put("BloodPressure_History_Dia", String.valueOf(data.getDiastolic()));
			rows.add(row);
		}
		return rows;
	}

	public void BloodPressure_DeleteWorkout(int primaryKey) {
		String code = db.Check_BPUniqueCode(primaryKey);
		db.deleteBloodPressureData(primaryKey);
		if (code != null && code.length() > 0) db.DeleteTable_Create(0, code);
	}

	public Data_BloodPressure BloodPressure_getEditList(int primaryKey) {
		return db.getBloodPressureData(primaryKey);
	}

	/** Saves a reading entered or edited on the form. */
	public void BloodPressure_submitform(boolean isEdit, Data_BloodPressure data) {
		if (isEdit)
			db.updateBloodPressureData(data);
		else
			db.addBloodPressureData(data, Health_UniqueCode());
	}

	// ---- pulse oximeter ----

	/** User names (never empty: the screens take the first; a first user is named after the profile). */
	public ArrayList<String> GetPulsoximeterUser() {
		ArrayList<String> users = db.ReadPulsoximeterUserdata();
		if (users.isEmpty()) {
			String name = Health_Prefs().getString("Setting_User_Given_Name", "").trim();
			CreatePulsoximeterUser(name.length() == 0 ? getString(R.string.Settings_Sub_USER) + " 1" : name);
			users = db.ReadPulsoximeterUserdata();
		}
		return users;
	}

	/** Whether the chosen user (pref Setting_Pulse_User_Name) still exists. */
	public boolean PulseUserExist() {
		return db.PulseUserExist(Pulse_User());
	}

	/** Adds a user: a marker row (SpO2 -1) under the name. */
	public void CreatePulsoximeterUser(String name) {
		Calendar now = Calendar.getInstance();
		db.CreatePulsoximeterData(new Data_Pulsoximeter(name, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now.getTime()),
				new SimpleDateFormat("HH:mm:ss", Locale.US).format(now.getTime()), -1, 0, 0), Health_UniqueCode());
	}

	public void Pulse_ChangeUser(String oldName, String newName) {
		db.UpdatePulsoximeterUserData(oldName, newName);
		if (Health_Prefs().getString("Setting_Pulse_User_Name", "---").equals(oldName))
			Health_Prefs().edit().putString("Setting_Pulse_User_Name", newName).commit();
	}

	/** Deletes a user with all of their readings (also on the server). */
	public void Pulse_DeleteUser(String name) {
		db.DeleteTable_Create(6, name);
		db.DeletePulsoximeterUserData(name);
		if (Health_Prefs().getString("Setting_Pulse_User_Name", "---").equals(name))
			Health_Prefs().edit().putString("Setting_Pulse_User_Name", GetPulsoximeterUser().get(0)).commit();
	}

	public ArrayList<HashMap<String, String>> Pulse_getUserList() {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (String name : GetPulsoximeterUser()) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("Setting_Pulse_Account_Name", name);
			rows.add(row);
		}
		return rows;
	}

	private String Pulse_User() {
		return Health_Prefs().getString("Setting_Pulse_User_Name", "---");
	}

	public Data_Pulsoximeter Pulse_getOneData() {
		ArrayList<Data_Pulsoximeter> list = db.getPulseData("%", Pulse_User());
		return list.isEmpty() ? null : list.get(0);
	}

	public ArrayList<HashMap<String, String>> Pulse_getHistoryList() {
		SharedPreferences prefs = Health_Prefs();
		SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		SimpleDateFormat out = new SimpleDateFormat(prefs.getBoolean("Setting_User_is_DDMMYY", true) ? "dd/MM/yyyy" : "MM/dd/yyyy", Locale.US);
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (Data_Pulsoximeter data : db.getPulseData("%", Pulse_User())) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("Pulse_History_ID", "@#!" + data.getPrimaryKey() + "!#@");
			row.put("Pulse_History_24Hr", prefs.getBoolean("Setting_User_24_Hour", true) ? "T" : "F");
			row.put("Pulse_History_Time", data.get_Time());
			try {
				row.put("Pulse_History_Date", out.format(in.parse(data.get_Date())));
			} catch (Exception e) {
				row.put("Pulse_History_Date", data.get_Date());
			}
			row.put("Pulse_History_Pulse", String.valueOf(data.get_Pulse()));
			row.put("Pulse_History_SpO2", String.valueOf(data.get_SpO2()));
			row.put("Pulse_History_PI", String.format(Locale.US, "%.1f", data.get_PI() / 10.0));
			rows.add(row);
		}
		return rows;
	}

	public void Pulse_DeleteWorkout(int primaryKey) {
		String code = db.Check_PulseUniqueCode(primaryKey);
		db.DeletePulsoximeterData(primaryKey);
		if (code != null && code.length() > 0) db.DeleteTable_Create(5, code);
	}

	/** After readings were deleted: synchronise. */
	public void Pulse_Data_Finish() {
		DataSynchronization();
	}

	public void Pulse_EditSaveRecord(Data_Pulsoximeter data, boolean isEdit) {
		if (isEdit)
			db.EditPulsoximeterData(data);
		else
			db.CreatePulsoximeterData(data, Health_UniqueCode());
	}

	public Data_Pulsoximeter Pulse_ReadEditData(int primaryKey) {
		return db.ReadPulsoximeterOnedata(primaryKey);
	}
	// ---- end health ----

	// ---- social ----
	// Badge counters: filled by GetAllDailyDataForBadge (daily steps of the wristband, analog watch
	// and GPS watch, the best device of each day) and CheckNumberOfWorkout (workouts of every
	// device), counting what was stored from the given time (the last badge clear) on.
	private int Badge_count_day_1 = 0, Badge_count_day_2 = 0, Badge_count_week = 0, Badge_count_month = 0,
			Badge_count_year = 0, Badge_count_all_goal = 0, Badge_count_workout_week = 0;

	private SharedPreferences Social_Prefs() {
		return getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
	}

	/** Midnight of the first day (Monday or Sunday, as the user set) of the week of the given time. */
	private long Social_WeekStart(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		int first = Social_Prefs().getBoolean("Setting_User_is_Monday_First", true) ? Calendar.MONDAY : Calendar.SUNDAY;
		cal.add(Calendar.DAY_OF_YEAR, -((cal.get(Calendar.DAY_OF_WEEK) - first + 7) % 7));
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/**
	 * Counts the step badges from the daily records stored since the given time: days of 20,000
	 * (day_1) and 10,000 steps (day_2), weeks with three 10,000-step days, months of 300,000 and
	 * years of 3,000,000 steps, and days on which a device reached all three of its daily goals.
	 */
	public void GetAllDailyDataForBadge(long since) {
		SharedPreferences prefs = Social_Prefs();
		// table, and the goal prefs of its devices (steps, distance in m, calories in kcal)
		String[][] tables = {
				{"wb_daily", "Setting_Band_Daily_Step", "Setting_Band_Daily_Distance", "Setting_Band_Daily_Calories"},
				{"gps19016_daily_data", "Setting_Band_Daily_Step", "Setting_Band_Daily_Distance", "Setting_Band_Daily_Calories"},
				{"Analog_daily_data", "Analog_Watch_Personal_Goal_Step", "Analog_Watch_Personal_Goal_Distance", "Analog_Watch_Personal_Goal_Calories"}};
		TreeMap<Long, Integer> steps = new TreeMap<Long, Integer>();
		TreeMap<Long, Boolean> all_goal = new TreeMap<Long, Boolean>();
		for (String[] table : tables) {
			int goal_step = prefs.getInt(table[1], 10000), goal_distance = prefs.getInt(table[2], 6000), goal_calories = prefs.getInt(table[3], 3000);
			Cursor cursor;
			try {
				cursor = db.getReadableDatabase().rawQuery("SELECT ordering, step, distance, calories FROM " + table[0] + " WHERE ordering >= ?", new String[]{String.valueOf(since)});
			} catch (Exception e) {
				continue;
			}
			while (cursor.moveToNext()) {
				long day = cursor.getLong(0);
				int step = cursor.getInt(1);
				if (!steps.containsKey(day) || steps.get(day) < step) steps.put(day, step);
				// distance is kept in 1/10000 m and calories in 1/10000 kcal
				boolean reached = step >= goal_step && cursor.getLong(2) / 10000 >= goal_distance && cursor.getLong(3) / 10000 >= goal_calories;
				all_goal.put(day, reached || Boolean.TRUE.equals(all_goal.get(day)));
			}
			cursor.close();
		}
		HashMap<Long, Integer> week_10k = new HashMap<Long, Integer>();
		HashMap<Integer, Long> month = new HashMap<Integer, Long>(), year = new HashMap<Integer, Long>();
		Badge_count_day_1 = 0;
		Badge_count_day_2 = 0;
		Badge_count_all_goal = 0;
		Calendar cal = Calendar.getInstance();
		for (Map.Entry<Long, Integer> day : steps.entrySet()) {
			cal.setTimeInMillis(day.getKey());
			if (day.getValue() >= 20000) Badge_count_day_1++;
			if (day.getValue() >= 10000) {
				Badge_count_day_2++;
				long week = Social_WeekStart(day.getKey());
				week_10k.put(week, week_10k.containsKey(week) ? week_10k.get(week) + 1 : 1);
			}
			if (all_goal.get(day.getKey())) Badge_count_all_goal++;
			int m = cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH), y = cal.get(Calendar.YEAR);
			month.put(m, (month.containsKey(m) ? month.get(m) : 0) + day.getValue());
			year.put(y, (year.containsKey(y) ? year.get(y) : 0) + day.getValue());
		}
		Badge_count_week = 0;
		for (int days : week_10k.values()) if (days >= 3) Badge_count_week++;
		Badge_count_month = 0;
		for (long total : month.values()) if (total >= 300000) Badge_count_month++;
		Badge_count_year = 0;
		for (long total : year.values()) if (total >= 3000000) Badge_count_year++;
	}

	/** Counts the weeks with five or more workouts (all devices) started since the given time. */
	public void CheckNumberOfWorkout(long since) {
		ArrayList<Long> starts = new ArrayList<Long>();
		// heart-rate strap, GPS watches: start_time in ms
		for (String table : new String[]{"chest_summary", "rallatro_summary", "gps19016_summary"}) {
			try {
				Cursor cursor = db.getReadableDatabase().rawQuery("SELECT start_time FROM " + table + " WHERE start_time >= ?", new String[]{String.valueOf(since)});
				while (cursor.moveToNext()) starts.add(cursor.getLong(0));
				cursor.close();
			} catch (Exception e) {}
		}
		// wristband heart-rate workouts: hr_date "yy-MM-dd HH:mm:ss"
		SimpleDateFormat hr_date = new SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.US);
		try {
			Cursor cursor = db.getReadableDatabase().rawQuery("SELECT hr_date FROM wb_heartrate_data", null);
			while (cursor.moveToNext()) {
				try {
					starts.add(hr_date.parse(cursor.getString(0)).getTime());
				} catch (Exception e) {}
			}
			cursor.close();
		} catch (Exception e) {}
		// bike rides (s) and tracker sports (s)
		try {
			for (CSCSummaryData ride : CSCDatabaseHandler.getInstance(this).ReadAllCSCSummary()) starts.add(ride.getStartTime() * 1000L);
		} catch (Exception e) {}
		try {
			for (SportData sport : ActivityDatabaseHandler.getInstance(this).getSports())
				starts.add(sport.getStartDate().getTime());
		} catch (Exception e) {}
		HashMap<Long, Integer> weeks = new HashMap<Long, Integer>();
		for (long start : starts) {
			if (start < since) continue;
			long week = Social_WeekStart(start);
			weeks.put(week, weeks.containsKey(week) ? weeks.get(week) + 1 : 1);
		}
		Badge_count_workout_week = 0;
		for (int workouts : weeks.values()) if (workouts >= 5) Badge_count_workout_week++;
	}

	/**
	 * Whether the owner's weight reached the scale target (pref Setting_Target_Weight, tenths of a
	 * pound, once set) since the given time: a reading at the target, or two readings on either
	 * side of it. Readings are kept in 1/20 kg (+10000 when taken in pounds).
	 */
	public boolean CheckWeightToMeetTarget(long since) {
		SharedPreferences prefs = Social_Prefs();
		if (!prefs.getBoolean("Setting_Target_Weight_Once", false)) return false;
		int target = prefs.getInt("Setting_Target_Weight", 1760);
		String uuid = db.ScaleUser_ReadData_Root().get("UUID");
		Cursor cursor = db.getReadableDatabase().rawQuery("SELECT weight_value FROM scale WHERE uuid = ? AND ordering >= ? ORDER BY ordering",
				new String[]{uuid == null ? "" : uuid, String.valueOf(since)});
		boolean reached = false;
		int last = -1;
		while (cursor.moveToNext() && !reached) {
			int lb = (int) Math.round(((cursor.getInt(0) % 10000) * 11023) / 10000.0);
			reached = Math.abs(lb - target) <= 5 || (last >= 0 && (last - target) * (lb - target) < 0);
			last = lb;
		}
		cursor.close();
		return reached;
	}

	public int getBadge_count_day_1() {
		return Badge_count_day_1;
	}

	public int getBadge_count_day_2() {
		return Badge_count_day_2;
	}

	public int getBadge_count_week() {
		return Badge_count_week;
	}

	public int getBadge_count_month() {
		return Badge_count_month;
	}

	public int getBadge_count_year() {
		return Badge_count_year;
	}

	public int getBadge_count_all_goal() {
		return Badge_count_all_goal;
	}

	public int getBadge_count_workout_week() {
		return Badge_count_workout_week;
	}

	// ---- end social ----
}
