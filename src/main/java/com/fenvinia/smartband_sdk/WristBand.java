/*
 * Runs as an Android service that watches Bluetooth LE advertisements, picks a wristband whose
 * scan record matches fixed byte patterns, and hands its address to a bound
 * BluetoothLEService_WristBand to open the connection. Control flows from the scan callback, which
 * records the address in ConnectID and sets DeviceLocate, through bindService to
 * mServiceConnection, whose onServiceConnected initializes the helper and connects to ConnectID.
 * ConnectID, DeviceLocate, TargetDevice and the static mBluetoothLeService are the shared state
 * between these steps. The many parsing, timer and handler fields hold state for reading band
 * data, alerts and firmware images.
 */
package com.fenvinia.smartband_sdk;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.fenvinia.bluetooth.BluetoothLEService_WristBand;
import com.fenvinia.data.Data_Daily;
import com.fenvinia.data.Data_Fourbyte;
import com.fenvinia.data.Data_HeartRate;
import com.fenvinia.data.Data_Session;
import com.fenvinia.data.Data_Summary;
import com.fenvinia.data.DatabaseHandler;
import com.fenvinia.ulity.DailyDataSeperator;
import com.fenvinia.ulity.MinuteDataSeperator;
import com.fenvinia.ulity.SessionDataSeperator;
import com.fenvinia.ulity.SummaryDataSeperator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * A bound service: clients reach this instance through LocalBinder.getService rather than through
 * intents.
 */
public class WristBand extends Service	{

	/**
	 * Public action names exposed as constants; each string is distinct so a receiver can tell the
	 * events apart by action alone.
	 */
	public static final String WRISTBAND_STATUS_UPDATE = "com.bridelio.status.update.crane";
	public static final String WRISTBAND_STATUS_UPGRADE_PROGRESS = "com.bridelio.status.progress.crane";
	public static final String WRISTBAND_STATUS_UPGRADE_FINISH_FIRST_PART = "com.bridelio.status.progress.finish.first.crane";
	public static final String WRISTBAND_STATUS_CONNTECTED_DUMMY = "com.bridelio.status.connected.dummy.crane";
	public static final String WRISTBAND_STATUS_CONNTECTED = "com.bridelio.status.connected.crane";
	public static final String WRISTBAND_STATUS_DISCONNTECTED = "com.bridelio.status.disconnected.crane";
	public static final String WRISTBAND_STATUS_NEW_DATA_READY = "com.bridelio.status.data.ready.crane";
	public static final String WRISTBAND_STATUS_INFO_RETRIEVE = "com.bridelio.status.info.retrieve.crane";
	public static final String WRISTBAND_STATUS_READING_DATA = "com.bridelio.reading.data.crane";
	public static final String WRISTBAND_STATUS_Nordic_Update = "com.bridelio.ready.firmware.nordic.crane";	
	
	// --------------------------------------------------------------------------------------------------
	
	private SharedPreferences Prefs;
	private DatabaseHandler db;
	/**
	 * Stays zero unless changed elsewhere in the class.
	 */
	private int PairingStatus;

	private MinuteDataSeperator MinutePacket;
	private ArrayList<byte[]> MinuteRawData;
	private ArrayList<Data_Fourbyte> MinuteSaveData;
	
	private DailyDataSeperator DailyPacket;
	private ArrayList<Data_Daily> DailySaveData;
	private int DailyCounter;
	
	private ArrayList<Data_HeartRate> HeartRateSaveData;
	private ArrayList<HashMap<String,String>> HR_DataSet;

	
	private SummaryDataSeperator SummaryPacket;
	private Data_Summary SummarySaveData;
	private Data_HeartRate WorkoutHeartRate;

	private SessionDataSeperator SessionPacket;
	private ArrayList<Data_Session> SessionSaveData;
	
	
	/**
	 * Receives the address of a nearby advertiser whose record matched one of the offset pairs in
	 * the scan callback's signal-strength branch.
	 */
	private String TempTargetDevice;

	private String Checkversion;
	private String SendBack_Model;
	private String SendBack_Version;
	private String SendBack_Battery;


	
	// --------------------------------------------------------------------------------------------------

	private String TargetDevice = null;	
	
	public	static String App_Name = "WristBand_SDK";
	/**
	 * Static switch that selects which matching rule the scan callback applies; when it is true,
	 * show_scanRecord replaces the fixed offset alternatives.
	 */
	public	static	boolean	new_pair_method	=	false;
	
	// --------------------------------------------------------------------------------------------------
	
	private String Version = "v3.1";
	
	// --------------------------------------------------------------------------------------------------
	// Basic connection
	// --------------------------------------------------------------------------------------------------
	
	private static BluetoothLEService_WristBand	mBluetoothLeService;
	
	public	static	final	String BROADCAST_PROGRESS = "no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS";
	
	private BluetoothAdapter mBluetoothAdapter;
	private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics;
	
	private int DiscoverCounter = 0;
	private boolean NormalCheck = false;
	
	// --------------------------------------------------------------------------------------------------
	
	private Timer AutoConnect = new Timer();
	private Timer ReAskLogging;
	private Timer Response = new Timer();
	private Timer TimerA_Block;
	private Timer TimerB_Block;
	private Timer ReadPerMinute;
	
	private Handler mDelay;
	private Handler mDelay_Alert_Paging;
	private Handler mDelay_Alert_Incoming;
	private Handler mDelay_Alert_Message;
	private Handler mDelay_Alert_Mail;
	private Handler mDelay_Alert_Miss;
	private Handler mDelay_Alert_Lost;
	private Handler mDelay_Alert_Alarm;
	private Handler mDelay_HeartRate_Logging;
	private Handler mDelay_HeartRate_Display;
	private Handler mDelay_HeartRate_Workout;

	private Handler mDelay_NewModel_User;
	private Handler mDelay_NewModel_Goal;
	private Handler mDelay_NewModel_Display;
	private Handler mDelay_NewModel_AutoSleep;
	private Handler mDelay_NewModel_Alarm_1;
	private Handler mDelay_NewModel_Alarm_2;
	private Handler mDelay_NewModel_Alarm_3;
	private Handler Last_Miss;
	private Handler Last_Social;
	private Handler Last_Email;
	private Handler mDelay_NewModel_Stride;
	private Handler mDelay_NewModel_DayTime;
	private Handler mDelay_NewModel_DataRetrieve;

	private Handler BatteryRepeat;

	// --------------------------------------------------------------------------------------------------
	
	public	class	LocalBinder	extends	Binder	{
		
		/**
		 * Returns the outer service itself, so a bound client calls its public methods directly.
		 */
		public	WristBand	getService()	{
			
			return	WristBand.this;
		}
	}
	
	// --------------------------------------------------------------------------------------------------
	
	private	byte[][]	SendData;
	private int DataSend;
	private	byte[]	RestoreData;
	private	byte[]	Wrong_RestoreData;

	private static byte[] sendData_1;
	private static byte[] sendData_2;
	private static byte[] sendData_3;
	private static byte[] sendData_4;

	private File FirmwareFile;
	private byte[]	ImageA_data;
	private byte[]	ImageB_data;
	private byte[] Bitmap_data;
	
	// --------------------------------------------------------------------------------------------------
	
	private boolean ImageA;
	private boolean ImageB;
	private boolean AlreadySend;
	
	// --------------------------------------------------------------------------------------------------
	
	private	ArrayList<String>	ReceivedData;
	
	// --------------------------------------------------------------------------------------------------
	
	private	boolean	WritedownSummary = false;
	
	// --------------------------------------------------------------------------------------------------
	
	private	int	Connection_Status = 0;
	private	boolean	WatchReset = false;
	private	boolean	StandBy = false;
	private	boolean	SlowInterval = false;
	
	
	private	boolean	FirmwareUpdating = false;	
	private	boolean	DataRetirving = false;	
	
	private	boolean	ImageA_F = false;
	
	private	String	ImageA_CRC_F = "EE4425A6";

	// --------------------------------------------------------------------------------------------------
	
	private static int	PointerAddress;
	/**
	 * Guard that lets only one matching advertisement start a bind and connect; it is set true
	 * inside the worker thread that starts the bind.
	 */
	private	boolean	DeviceLocate = false;
	/**
	 * Address passed to connect once the helper service is bound; it must be assigned before
	 * bindService so onServiceConnected reads the chosen device.
	 */
	private	String	ConnectID = null;
	/**
	 * Reflects only the most recent strong-signal match, because each such scan overwrites it.
	 */
	private	boolean	isNordicVersion	= false;

	/**
	 * Scan callback that both filters advertisements and, on the first acceptable one, starts the
	 * binding that leads to the connection.
	 */
	private	BluetoothAdapter.LeScanCallback	mLeScanCallback =	new BluetoothAdapter.LeScanCallback()	{

		@Override
		public void onLeScan(final BluetoothDevice device, final int sigStreght, final byte[] scanRecord) {

			// Empty records are ignored outright, so no matching or connection attempt happens for
			// them.
			if (scanRecord.length > 0) {

				boolean compose_data_check;

				// -------------------------------------------------------------------------------------------------
				// Check whether the scan record comes from a supported band.
				// -------------------------------------------------------------------------------------------------

				if (!new_pair_method) {
					Log.d("DebugMessage", "Pair 1");
					// Six alternative byte-pattern tests at fixed offsets; recordByte returns -1
					// past the end, so a short record fails a test instead of throwing. Example:
					// in a 30-byte record, index 35 gives -1, which is not 38, so only the first
					// alternative can match.
					compose_data_check = ((recordByte(scanRecord, 14) == 251 && recordByte(scanRecord, 13) == 0) ||
							(recordByte(scanRecord, 35) == 38 && recordByte(scanRecord, 34) == 16 && recordByte(scanRecord, 12) == 10 && recordByte(scanRecord, 13) == 0) ||
							(recordByte(scanRecord, 37) == 38 && recordByte(scanRecord, 36) == 16 && recordByte(scanRecord, 12) == 10 && recordByte(scanRecord, 13) == 0) ||
							(recordByte(scanRecord, 39) == 38 && recordByte(scanRecord, 38) == 16 && recordByte(scanRecord, 12) == 10 && recordByte(scanRecord, 13) == 0) ||
							(recordByte(scanRecord, 36) == 38 && recordByte(scanRecord, 35) == 16 && recordByte(scanRecord, 13) == 10 && recordByte(scanRecord, 14) == 0) ||
							(recordByte(scanRecord, 45) == 38 && recordByte(scanRecord, 44) == 16 && recordByte(scanRecord, 22) == 10 && recordByte(scanRecord, 23) == 0));
				} else {
					Log.d("DebugMessage", "Pair 2");
					// Keeps the first alternative of the other rule and delegates every other case
					// to show_scanRecord.
					compose_data_check = ((recordByte(scanRecord, 14) == 251 && recordByte(scanRecord, 13) == 0) ||
							show_scanRecord(scanRecord));
				}

				// -------------------------------------------------------------------------------------------------

				if (compose_data_check) {

					// Only advertisers stronger than -75 dBm update the address and the flag.
					// Example: at -80 this block is skipped and both keep their values from an
					// earlier scan, yet the connection logic below still runs.
					if (sigStreght > -75) {
						if (recordByte(scanRecord, 35) == 38 && recordByte(scanRecord, 34) == 16) {
							TempTargetDevice = device.getAddress();
							isNordicVersion = true;
						} else if (recordByte(scanRecord, 37) == 38 && recordByte(scanRecord, 36) == 16) {
							TempTargetDevice = device.getAddress();
							isNordicVersion = true;
						} else if (recordByte(scanRecord, 39) == 38 && recordByte(scanRecord, 38) == 16) {
							TempTargetDevice = device.getAddress();
							isNordicVersion = true;
						} else if (recordByte(scanRecord, 36) == 38 && recordByte(scanRecord, 35) == 16) {
							TempTargetDevice = device.getAddress();
							isNordicVersion = true;
						} else if (recordByte(scanRecord, 45) == 38 && recordByte(scanRecord, 44) == 16) {
							TempTargetDevice = device.getAddress();
							isNordicVersion = true;
						} else {
							// A strong match with none of the five offset pairs clears the flag.
							isNordicVersion = false;
						}
					}

					// With no preferred device, the first advertiser that passes the filter is
					// accepted.
					if (TargetDevice == null) {

						if (!DeviceLocate) {

							new Thread(new Runnable() {
								public void run() {

									// Set before bindService in the same thread, so the later
									// onServiceConnected sees this address.
									ConnectID = device.getAddress();

									Log.d("DebugMessage", "Try ID: " + ConnectID);

									// Logs the attempt to the device log before binding.
									WriteDownDeviceLog( "Try pair to device: " + ConnectID );

									DeviceLocate = true;

									Checkversion = null;

									Intent GattServiceIntent = new Intent(WristBand.this, BluetoothLEService_WristBand.class);
									// BIND_AUTO_CREATE creates the helper service if it is not
									// running, and the rest of the connection continues in
									// mServiceConnection.
									bindService( GattServiceIntent, mServiceConnection, BIND_AUTO_CREATE );

									Connection_Status = 0;
									WatchReset = false;
									StandBy = false;

									// Scanning stops once a device is chosen, so no further
									// callbacks compete for the connection.
									mBluetoothAdapter.stopLeScan(mLeScanCallback);
								}
							}).start();
						}
					} else {

						// When a preferred address is set, only an advertisement from exactly that
						// address is accepted, and only while no device has been chosen yet.
						if (!DeviceLocate && TargetDevice.equals(device.getAddress())) {
							new Thread(new Runnable() {
								public void run() {

									ConnectID = device.getAddress();
									DeviceLocate = true;
									Checkversion = null;

									Log.d("DebugMessage", "3");

									Intent GattServiceIntent = new Intent(WristBand.this, BluetoothLEService_WristBand.class);
									bindService( GattServiceIntent, mServiceConnection, BIND_AUTO_CREATE );

									Connection_Status = 0;
									WatchReset = false;
									StandBy = false;

									mBluetoothAdapter.stopLeScan(mLeScanCallback);
								}
							}).start();
						}
					}
				}			
			}
		}
	};	

	/**
	 * Reads one record byte as an unsigned value from 0 to 255, or returns -1 when the index is
	 * out of range, so pattern tests can compare against positive constants. Example: a stored
	 * byte of -1 yields 255.
	 */
	private static int recordByte(byte[] record, int index) {

		return (index >= 0 && index < record.length) ? (record[index] & 0xFF) : -1;
	}

	/**
	 * Completes the connection that the scan callback starts with bindService.
	 */
	private final ServiceConnection	mServiceConnection =	new ServiceConnection()	{
	
		public void onServiceConnected(ComponentName componentName, IBinder service) {
	          
			// The helper is kept in a static field, so all instances of this class share the same
			// bound service.
			mBluetoothLeService = ((BluetoothLEService_WristBand.LocalBinder) service).getService();
	      
			// If initialization fails, connect is never called; DeviceLocate remains true and
			// scanning has already stopped, so this code does not retry.
			if (!mBluetoothLeService.initialize()) {
	    	  
				return;	    	  
			}			
			
			// Automatically connects to the device upon successful start-up initialization. 	
			mBluetoothLeService.connect( ConnectID );				
		}
	
		// Android calls this when the bound service is lost unexpectedly, not on a normal unbind;
		// the helper is closed and cleared so later code sees no stale connection.
		public void onServiceDisconnected( ComponentName componentName ) {
	  
			if (null != mBluetoothLeService) {
	    	  
				mBluetoothLeService.close();
				mBluetoothLeService = null;
			}

		}
	};
	
}
