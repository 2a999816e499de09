package com.solviria.sdk.crane;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import com.solviria.data.Data_Summary;
import com.solviria.ulity.SummaryDataSeperator;
import com.bridelio.ble.BluetoothLEService_WristBand_ancs;
import com.bridelio.ble.Data_HeartRate_Wristband;
import com.bridelio.ble.DatabaseHandler_Wristband;
import com.bridelio.ble.SessionDataSeperator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * Service for the wristband ANCS connection. Holds the broadcast action
 * strings, the scan callback that starts a bind to the BLE service, and the
 * service connection that connects to the wristband.
 */
public class WB_ANCS_SDK extends Service {
	public final static int ENABLE_DEBUG_LOG = 1, DELETE_WORKOUT_DATA = 2;
	/*********** Broadcast Action Start ***********/
	public static final String WRISTBAND_STATUS_CONNTECTED = "com.bridelio.status.connected.crane";
	public static final String WRISTBAND_STATUS_CONNTECTED_DUMMY = "com.bridelio.status.connected.dummy.crane";
	public static final String WRISTBAND_STATUS_CONNECTED_STATUS = "com.bridelio.connected.status.data.crane";
	public static final String WRISTBAND_STATUS_DISCONNTECTED = "com.bridelio.status.disconnected.crane";
	public final static String WRISTBAND_STATUS_NEW_DATA_READY = "com.bridelio.status.data.ready.crane";
	public final static String WRISTBAND_STATUS_UPDATE = "com.bridelio.status.update.crane";
	public final static String WRISTBAND_STATUS_READING_DATA = "com.bridelio.reading.data.crane";
	public final static String WRISTBAND_STATUS_UPGRADE_PROGRESS = "com.bridelio.status.progress.crane";
	private final static String WRISTBAND_STATUS_UPGRADE_PROGRESS_NORDIC = "com.bridelio.status.progress.nordic.crane";
	public final static String WRISTBAND_STATUS_UPGRADE_FINISH_FIRST_PART = "com.bridelio.status.progress.finish.first.crane";
	public final static String WRISTBAND_STATUS_INFO_RETRIEVE = "com.bridelio.status.info.retrieve.crane";
	/*********** Broadcast Action End ***********/

	private Data_Summary ReadSummary;
	private Data_HeartRate_Wristband WorkoutHeartRate;

	private int PminuteCounter=0;
	private SummaryDataSeperator SummaryPacket;
	private SessionDataSeperator SessionPacket;
	private ArrayList<String> ReceivedData;
	int[] simple_key = new int[4];
	private Timer StartTimer, StopTimer;
	boolean send_ancs_in_progress = false;
	boolean strongdisconnect=false;
	public static int system_option = 3;
	private static final String NOTIFICATION_CHANNEL_ID = "com.solviria.sdk.crane";
	private PowerManager.WakeLock wakeLock;

	private SharedPreferences Prefs;
	private DatabaseHandler_Wristband db;
	private int DailyCounter;
	private Handler BatteryRepeat;

	 private static Timer LostSignal;
	 private static Timer ReSend_ANCS = new Timer();
	 private static int NotificationFinding;
	 private static int NotificationConnected;
	 private static ArrayList<HashMap<String,String>> ANCS_List=new ArrayList<HashMap<String,String >>();
	 private static int PointerAddress=0;
	 private static boolean AlreadyGetData=false;
	 private String ConAdd;
	 private BluetoothAdapter mBluetoothAdapter;
	 public static BluetoothLEService_WristBand_ancs mBluetoothLeService;

	private  Handler Last_Social,Last_Miss,Last_Email;
	private  Handler mDelay,mDelay_Alert_Lost,mDelay_Alert_Alarm,mDelay_Alert_Miss,mDelay_Alert_Mail,mDelay_Alert_Message,
		mDelay_Alert_Incoming,mDelay_Alert_Paging,mDelay_HeartRate_Logging,mDelay_HeartRate_Display,mDelay_HeartRate_Workout,
		mDelay_NewModel_Alarm_1,mDelay_NewModel_Alarm_2,mDelay_NewModel_Alarm_3,mDelay_NewModel_Goal,mDelay_NewModel_Stride,
		mDelay_NewModel_AutoSleep,mDelay_NewModel_DayTime,mDelay_NewModel_Display,mDelay_NewModel_User,mDelay_NewModel_DataRetrieve;
	private boolean LastStatus_Social=false,LastStatus_Email=false,LastStatus_Miss=false;

	private boolean WristbandConnected = false;
	private BluetoothAdapter.LeScanCallback Improvement_Callback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			Log.d("scanRecord", "BLE WB ANCS mLeScanCallback1");
			Log.d("DebugMessage", "Device: " + device.getName());
			if (scanRecord.length > 0 && device.getAddress().equals(ConAdd)) {
				Log.d("DebugMessage", "Device Find and try to connect though ANCS");
				mBluetoothAdapter.stopLeScan(Improvement_Callback);
				Intent bindIntent = new Intent(WB_ANCS_SDK.this, BluetoothLEService_WristBand_ancs.class);
				WB_ANCS_SDK.this.bindService(bindIntent, mServiceConnection, BIND_AUTO_CREATE);

			}
		}
	};
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			mBluetoothLeService = ((BluetoothLEService_WristBand_ancs.LocalBinder) service).getService();
			if (!mBluetoothLeService.initialize()) {
				return;
			}
		 	mBluetoothLeService.connect(ConAdd);
		}
		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService.close();
			mBluetoothLeService.stopSelf();
			mBluetoothLeService = null;

		}
	};
}
