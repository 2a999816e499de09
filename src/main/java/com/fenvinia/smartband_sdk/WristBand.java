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
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import com.fenvinia.nordic.data.WatchCommand;
import com.fenvinia.ulity.AlarmManager_Noti;
import java.util.Calendar;
import java.util.TimerTask;
import android.bluetooth.BluetoothManager;
import com.fenvinia.ulity.FtpFirmware;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import android.bluetooth.BluetoothGattService;
import com.bridelio.ble.SampleGattAttributes;
import java.math.BigInteger;
import java.util.List;
import java.util.Random;
import android.content.IntentFilter;
import android.os.Build;
import com.fenvinia.ulity.BitOperation;
import com.fenvinia.decode.Decode_Daily;
import com.fenvinia.decode.Decode_Fourbyte;
import com.fenvinia.decode.Decode_HeartRate_Seperate;
import com.fenvinia.decode.Decode_Session;
import com.fenvinia.decode.Decode_HeartRate;
import com.fenvinia.decode.Decode_HeartRateLogging;
import com.fenvinia.decode.Decode_Summary;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import com.fenvinia.nordic.data.Decode_Summary_Wristband;
import com.fenvinia.nordic.data.Decode_Daily_Wristband;
import com.fenvinia.nordic.data.Decode_Eightbyte_Wristband;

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

	/*
	 * Runs as an Android service that drives one BLE wristband connection through a single broadcast
	 * receiver. The receiver reacts to GATT lifecycle actions, data and live-data notifications, DFU
	 * progress, a per-minute repeat action and Bluetooth adapter state changes. Two dispatch keys sit
	 * in fields: Connection_Status picks the decoder for bands on the older path, and the static
	 * PointerAddress picks it on the Nordic path. The ImageA/ImageB pair, backed by the persisted
	 * Firmware_Update_Status, carries a two-image firmware upgrade across disconnects. On the Nordic
	 * path a session advances as services discovered, identify command, firmware read, model read and
	 * battery read, with each step started by the broadcast that answers the one before.
	 */
	
	
	
	
	/**
	 * Everything here is driven by mGattUpdateReceiver. Timer callbacks run on their own threads and
	 * read and write the same fields as the receiver.
	 */


    // 0: Pairing, 1: Summary, 2: Reset Summary, 3: Reset Get Summary, 4: Per Min, 5: Daily, 6: Session,
    // 7-8, 10-13: Heart Rate, 9: Save All, -1: Backup Info
    /**
     * Set to true once a band with an accepted Nordic model prefix has been identified.
     */
    /**
     * True while a firmware upgrade is resumed or running. It holds back the delayed disconnect
     * report, live-data forwarding and the per-minute request, and it selects the firmware
     * reconnect timer on disconnect. It is cleared when a Nordic model is accepted.
     */
    /**
     * Checked at disconnect to end an upgrade phase: 6000 or more ends the image A phase, and more
     * than 15000 ends the image B phase.
     */
    /**
     * Rebuilt from the stored Firmware_File_Location when a connection resumes upgrade status 1.
     */
    /**
     * Chooses ImageA_Block_F over ImageA_Block_S for image A identify and block replies.
     */
    /**
     * Together these form the upgrade phase. true/false sends image A blocks, false/true sends
     * image B blocks, and true/true is the final stage, where Connection_Status -1 routes to
     * backup handling. For example, an identify reply with the image A prefix sets true/false.
     */

    /**
     * Holds model, version, upgrade status, firmware file path and the Nordic-ready flag. Writes
     * use commit(), so each value is stored before the next step reads it back.
     */

    /**
     * Used only to start and stop LE scans with mLeScanCallback.
     */

    /**
     * Cancelled on disconnect and when the adapter turns off.
     */
    /**
     * Replaced with a new Timer on each disconnect that needs a reconnect; its tasks call
     * DeviceScan every 15 s.
     */

    /**
     * Set to ConnectID once a Nordic model is accepted. On disconnect, a non-null value leads to a
     * disconnect report, and null leads to a fresh LE scan.
     */

    /**
     * Selects the Nordic branch in service discovery, model handling and data dispatch.
     */

    /**
     * Counts service rediscoveries triggered by an incomplete service list; reset to 0 on connect.
     */
    /**
     * Watchdog that disconnects the band 20 s after discovery unless a data, identify or block
     * broadcast cancels it first. Each discovery assigns a new Timer here, so only the latest one
     * can be cancelled.
     */
    /**
     * True from connect until the first status-3 reply. While it is true, status-2 replies are
     * also written to the BLE log.
     */

    /**
     * Set from the length of the identify reply. When true, EXTRA_DATA and CURRENT_DATA payloads
     * are decoded, and the flag is passed as the encoding argument of the 1A command.
     */
    private boolean NewEncodeVersion = false;
    /**
     * Reset to true at each Nordic discovery. The first identify reply consumes it and starts the
     * firmware read; later identify replies go to SyncAllSetting.
     */
    private boolean HaveTryOnce = true;

    /**
     * With AllBitmapSend false, a true value routes data from one model family to Bitmap_Block_F
     * instead of the status dispatch.
     */
    private boolean BitMapStart = false;
    /**
     * Set to true when the image A phase completes and to false when entering the final stage.
     */
    private boolean BitMapFinish = true;
    /**
     * Reset to 1 on every connect.
     */
    private int PageCounter = 1;

    private boolean AllBitmapSend = false;

    /**
     * In the final stage, replies call SendBackUpInfo while this is false and CheckBackUp once it
     * is true.
     */
    private boolean SendBackup = false;
    /**
     * Cancelled on disconnect, on adapter off and when a status-10 heart-rate reply arrives; a
     * null timer is absorbed by the surrounding catch.
     */
    /**
     * Reconnect timers keep scanning while this stays false.
     */
    private boolean AutoConnected = false;

    /**
     * These four buffers are replaced with empty lists before each Nordic per-minute summary
     * request, so every round starts empty.
     */
    private ArrayList<String> ReceivedData_Summary = new ArrayList<> ();
    private ArrayList<String> ReceivedData_Reset = new ArrayList<> ();
    private ArrayList<String> ReceivedData_Minute = new ArrayList<> ();
    private ArrayList<String> ReceivedData_Daily = new ArrayList<> ();

    /**
     * Reset to 0 at every service discovery.
     */
    private int SwimCount = 0;
    private int RunCount = 0;
    private int CycleCount = 0;

    /**
     * Latest battery, model and version strings reported by the band. The model is restored from
     * Prefs on connect, so model checks have a value before the band answers again.
     */
    private String SendBack_Battery, SendBack_Model, SendBack_Version;

    private boolean FirstTimeWorkout = true;

    /**
     * Cleared on disconnect and when the adapter goes off or is turning off.
     */
    private boolean WristbandConnected = false;

    /**
     * The central dispatcher: the first branch whose action string matches handles the broadcast,
     * and all others are skipped.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive (Context context, final Intent intent) {
            final String action = intent.getAction ();                                                                                                               //Get Action

            if ("com.bridelio.WristBand.ACTION_GATT_CONNECTED".equals (action)) {                                                                                   //If Device Connect is Called
                WriteDownHartmanLog ("Connected");
                // Resets per-session flags so that a reconnect starts with summary logging on,
                // page 1 and zero rediscoveries.
                FirstTimeWorkout = true;
                WritedownSummary = true;
                SlowInterval = false;

                PageCounter = 1;
                DiscoverCounter = 0;
                NormalCheck = true;

                WriteDownDeviceLog ("Device connected");

                // A stored status of 1 means image A had finished before the link dropped, so the
                // session resumes in the image B phase with the saved file path.
                if (Prefs.getInt ("Firmware_Update_Status", 0) == 1) {
                    FirmwareFile = new File (Prefs.getString ("Firmware_File_Location", ""));

                    Log.d ("DebugMessage", "Resume Firmware Part One");

                    ImageA = false;
                    ImageB = true;
                    FirmwareUpdating = true;

                } else if (Prefs.getInt ("Firmware_Update_Status", 0) == 2) {
                    Log.d ("DebugMessage", "Resume Firmware Part Two");

                    // A stored status of 2 resumes the final stage: both images done,
                    // Connection_Status back to 0 and the bitmap marked unfinished.
                    ImageA = true;
                    ImageB = true;
                    Connection_Status = 0;
                    FirmwareUpdating = true;
                    BitMapFinish = false;
                }

                SendBack_Model = Prefs.getString("WristBand_Model", "");
                Log.d ("DebugMessage", "Device Connect!");
            } else if (action.equals ("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS")) {
                // A progress value of exactly 99 clears NormalCheck and DeviceLocate; other values
                // change nothing here.
                int Status = intent.getIntExtra ("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);

                if (Status == 99) {
                    NormalCheck = false;
                    DeviceLocate = false;
                }

            } else if ("com.bridelio.WristBand.ACTION_GATT_DISCONNECTED".equals (action)) {                                                                         //If Device Disconnect is Called
                WriteDownHartmanLog ("Disconnected");

                WristbandConnected = false;

                WriteDownBLELog ("Device Disconnected");
                WristbandConnected = false;

                WriteDownDeviceLog ("Device disconnected");

                // ReAskLogging may never have been scheduled; the empty catch absorbs a null or an
                // already-cancelled timer.
                try {                                                                                                                                                   //Cancel all required worked
                    ReAskLogging.cancel ();
                } catch (Exception e) {
                }

                // Builds a broadcast PendingIntent with request code 1 and FLAG_ONE_SHOT and asks
                // AlarmManager to cancel alarms that match it. Any failure is ignored.
                try {
                    Calendar c3 = Calendar.getInstance ();
                    c3.set (Calendar.SECOND, 10);
                    c3.add (Calendar.MINUTE, 1);

                    Intent K = new Intent (WristBand.this, AlarmManager_Noti.class);
                    K.putExtra ("msg", "Per_minutes");

                    PendingIntent Pir_minute = PendingIntent.getBroadcast (WristBand.this, 1, K, PendingIntent.FLAG_ONE_SHOT);
                    AlarmManager alarm_minutes = (AlarmManager) getSystemService (Context.ALARM_SERVICE);

                    alarm_minutes.cancel (Pir_minute);
                } catch (Exception e) {
                }

                // Both calls share one try, so if unbindService throws, ReadPerMinute is not
                // cancelled.
                try {
                    unbindService (mServiceConnection);
                    ReadPerMinute.cancel ();
                } catch (Exception e) {
                }

                NormalCheck = false;

                // With a known target, the disconnect is reported after 2 s unless an upgrade is
                // running. With no target yet, LE scanning restarts after 2 s.
                if (TargetDevice != null) {
                    if (!FirmwareUpdating) {
                        // A daemon-thread Timer that runs once; it is not kept, so it cannot be
                        // cancelled later.
                        Timer DisconnectSend = new Timer (true);
                        DisconnectSend.schedule (new TimerTask () {
                            @Override
                            public void run () {
                                Send_Status_Disconnected (TargetDevice);
                            }
                        }, 2000);
                    }
                } else {
                    Log.d ("DebugMessage", "Start Scanning?");
                    Timer ReconnectDevice = new Timer (true);
                    ReconnectDevice.schedule (new TimerTask () {
                        @Override
                        public void run () {
                            mBluetoothAdapter.startLeScan (mLeScanCallback);
                        }
                    }, 2000);
                }

                DeviceLocate = false;

                // Advances at most one upgrade phase per disconnect because of the else-if chain.
                // Example: phase A with DataSend 6200 moves to phase B and stores status 1. Phase
                // B with DataSend 15001 moves to the final stage and stores status 2. The final
                // stage only resets Connection_Status to 0.
                if (ImageA && !ImageB && DataSend >= 6000) {
                    ImageA = false;
                    ImageB = true;
                    BitMapStart = false;
                    BitMapFinish = true;

                    AllBitmapSend = false;

                    Prefs.edit ().putInt ("Firmware_Update_Status", 1).commit ();
                    Send_Status_Upgrade_Progress_Finish_A ();
                } else if (!ImageA && ImageB && DataSend > 15000) {
                    ImageA = true;
                    ImageB = true;

                    BitMapFinish = false;

                    Prefs.edit ().putInt ("Firmware_Update_Status", 2).commit ();
                } else if (ImageA && ImageB) {
                    Connection_Status = 0;
                }

                // The condition reduces to ImageB being true, so it covers the image B phase and
                // the final stage.
                if (!ImageA && ImageB || (ImageA && ImageB)) {
                    Log.d ("DebugMessage", "Reconnect?");

                    AutoConnected = false;

                    AutoConnect = new Timer ();
                    // First scan after 2.5 s, then every 15 s. Each run scans only while
                    // AutoConnected is false, and the timer is never cancelled in this branch.
                    AutoConnect.schedule (new TimerTask () {
                        @Override
                        public void run () {
                            if (!AutoConnected) {
                                DeviceScan ();
                            }
                        }
                    }, 2500, 15000);
                } else if (Connection_Status == -1 || FirmwareUpdating) {

                    AutoConnected = false;

                    AutoConnect = new Timer ();
                    AutoConnect.schedule (new TimerTask () {
                        @Override
                        public void run () {
                            Log.d ("DebugMessage", "Reconnect and start FW update: " + AutoConnected);
                            if (AutoConnected && Prefs.getBoolean ("Wristband_Nordic_Firmware_Ready", false)) {
                                try {
                                    AutoConnect.cancel ();
                                    AutoConnect.purge ();
                                } catch (Exception e) {

                                }
                            } else {
                                DeviceScan ();
                            }
                        }
                    }, 500, 15000);
                }
            } else if ("com.bridelio.WristBand.ACTION_GATT_SERVICES_DISCOVERED".equals (action)) {                                                                  //If Service Discover is Called
                WriteDownHartmanLog ("Service Discover");

                WriteDownDeviceLog ("Service discovered");

                Log.d ("DebugMessage", "Service discovered");

                // Workout counters start from zero in each discovered session.
                SwimCount = 0;
                RunCount = 0;
                CycleCount = 0;

                try {
                    // True when fewer than three services were reported. In that case discovery is
                    // run again with servicediscover_S0, and this broadcast is expected to fire
                    // again.
                    final boolean AllServiceFound = mBluetoothLeService.getSupportGattServices ().size () < 3;

                    if (AllServiceFound) {
                        Log.d ("DebugMessage", "Refresh!");

                        mBluetoothLeService.servicediscover_S0 ();
                        DiscoverCounter++;
                    } else {
                        // Arms the 20 s disconnect watchdog for the session that is starting.
                        Response = new Timer ();
                        Response.schedule (new TimerTask () {
                            @Override
                            public void run () {
                                try {
                                    mBluetoothLeService.disconnect ();
                                } catch (Exception ignored) {
                                }
                            }
                        }, 20000);

                        // When the Nordic firmware is flagged ready, the normal handshake is
                        // skipped: the watchdog is cancelled, readiness is reported, and the
                        // handler returns.
                        if (Prefs.getBoolean ("Wristband_Nordic_Firmware_Ready", false)) {
                            try {
                                Response.cancel ();
                            } catch (Exception e) {
                            }

                            Send_Status_Firmware_Nordic_Ready ();
                            return;
                        }

                        // In the image B phase the session goes straight to the identify exchange
                        // for image B.
                        if (!ImageA && ImageB) {
                            SendIdentify (1);
                        } else {
                            if (isNordicVersion) {
                                try {
                                    // Scanning stops because the band is already connected; a
                                    // failure to stop is ignored.
                                    mBluetoothAdapter.stopLeScan (mLeScanCallback);

                                } catch (Exception e) {

                                }
                                NewEncodeVersion = false;
                                HaveTryOnce = true;

                                // Notifications are enabled at 200 ms and the identify command is
                                // sent at 1750 ms. Setting PointerAddress to -1 marks the next
                                // EXTRA_DATA reply as the identify answer.
                                new Handler ().postDelayed (new Runnable () {
                                    @Override
                                    public void run () {
                                        SendServiceWristBand_NotifyCurrent (mBluetoothLeService.getSupportGattServices ());
                                    }
                                }, 200);

                                new Handler ().postDelayed (new Runnable () {
                                    @Override
                                    public void run () {
                                        SendRequestWristBand (mBluetoothLeService.getSupportGattServices (), IdentifyCmd ());

                                        PointerAddress = -1;
                                    }
                                }, 1750);

                                // This runs at once, before either posted task, so the Nordic
                                // handshake has no watchdog.
                                Response.cancel ();

                            } else {
                                // On the older path both halves of request 12 are written, at 200
                                // ms and at 1500 ms, with encoding off.
                                new Handler ().postDelayed (new Runnable () {
                                    @Override
                                    public void run () {
                                        SendServiceWristBand_P1 (mBluetoothLeService.getSupportGattServices (), getRequest12 ());
                                    }
                                }, 200);

                                new Handler ().postDelayed (new Runnable () {
                                    @Override
                                    public void run () {
                                        SendServiceWristBand_P2 (mBluetoothLeService.getSupportGattServices (), getRequest12 (), false);
                                    }
                                }, 1500);
                            }
                        }
                    }
                } catch (Exception e) {
                }

            } else if ("com.bridelio.WristBand.ACTION_BATTERY_AVAILABLE".equals (action)) {                                                                         //If any data received is considered Device Battery
                WriteDownHartmanLog ("Battery");

                String BlockDevice = intent.getStringExtra ("DATA_RECEIVED");
                // Stores the raw battery string and reports it with the other saved info.
                SendBack_Battery = BlockDevice;

                Send_Status_Info_retrieve ();
            } else if ("com.bridelio.WristBand.ACTION_MODEL_AVAILABLE".equals (action)) {                                                                           //If any data received is considered Device Model
                WriteDownHartmanLog ("Model");

                String BlockDevice = intent.getStringExtra ("DATA_RECEIVED");
                SendBack_Model = BlockDevice;

                // Reading the value back turns a null extra into the empty default, because
                // putString with null removes the key.
                Prefs.edit ().putString ("WristBand_Model", SendBack_Model).commit ();
                SendBack_Model = Prefs.getString ("WristBand_Model", "");

                if (isNordicVersion) {
                    // Only the two accepted prefixes keep the link. Target, model and version are
                    // saved, the session is reported connected, and the upgrade flag is cleared.
                    if (SendBack_Model.startsWith ("MKT16038") || SendBack_Model.startsWith ("MKT16037")) { //Nordic Version Family MKT16038
                        Prefs.edit ().putString ("WristBand_Model", SendBack_Model).commit ();
                        TargetDevice = ConnectID;

                        Send_Status_Info_retrieve ();
                        Send_Status_Connected (TargetDevice);

                        Prefs.edit ().putString ("Setting_Band_Device_Model", SendBack_Model).commit ();
                        Prefs.edit ().putString ("Setting_Band_Device_Version", SendBack_Version).commit ();

                        FirmwareUpdating = false;
                        StandBy = true;

                        // After saving, the first prefix disconnects right away; the other goes on
                        // to read the battery.
                        if (SendBack_Model.startsWith ("MKT16038")) {
                            try {
                                mBluetoothLeService.disconnect ();
                            } catch (Exception e) {

                            }
                        } else {
                            GetBatteryWristBand (mBluetoothLeService.getSupportGattServices ());
                        }
                    } else {
                        // A band on the Nordic path with any other model is disconnected.
                        try {
                            mBluetoothLeService.disconnect ();
                        } catch (Exception e) {

                        }
                    }
                } else {
                    // Older bands read the battery straight after the model, with no model check.
                    GetBatteryWristBand (mBluetoothLeService.getSupportGattServices ());    //Models 16013 & 16014
                }

            } else if ("com.bridelio.WristBand.ACTION_FIRMWARE_AVAILABLE".equals (action)) {                                                                        //If any data received is considered Device Version
                WriteDownHartmanLog ("Firmware");

                String BlockDevice = intent.getStringExtra ("DATA_RECEIVED");
                // The firmware reply triggers the model read, whose reply is handled by the model
                // branch above.
                SendBack_Version = BlockDevice;

                GetModelWristBand (mBluetoothLeService.getSupportGattServices ());
            } else if ("com.bridelio.WristBand.ACTION_DATA_AVAILABLE".equals (action)) {                                                                            //Data Available is not handled

            } else if ("com.bridelio.WristBand.EXTRA_DATA".equals (action)) {                                                                                       //Main data receive
                // Any data reply proves the link is alive, so the discovery watchdog is cancelled
                // first.
                try {                                                                                                                                                   //Stop receive timer
                    Response.cancel ();
                } catch (Exception e) {
                }

                String ReceivedData = intent.getStringExtra ("DATA_RECEIVED");

                // Payloads are decoded when a session is past pairing on one of the two older
                // model prefixes, or when the new encoding is active and the reply is not the
                // PointerAddress 15 save reply.
                if ((Connection_Status != 0 && SendBack_Model.startsWith ("MKT16014"))
                        || (Connection_Status != 0 && SendBack_Model.startsWith ("MKT16013")
                        || (NewEncodeVersion && PointerAddress != 15))) {
                    ReceivedData = DecodeData (ReceivedData);
                }

                WriteDownHartmanLog ("Data Get From WB: " + PointerAddress + "|" + ReceivedData);

                if (SendBack_Model.startsWith ("MKT16037") || SendBack_Model.startsWith ("MKT16038") || isNordicVersion) {
                    // A 15-character reply starting with 12 is a battery report. If it is
                    // space-separated two-digit hex such as "12 34 56 78 5A ", characters 12–13
                    // are the fifth byte, "5A", parsed in base 16 as 90.
                    if (ReceivedData.startsWith ("12") && ReceivedData.length () == 15) {
                        Log.d ("DebugMessage", "Need Decode:" + NewEncodeVersion);

                        if (NewEncodeVersion) {
                            ReceivedData = DecodeData (ReceivedData);
                        }

                        int Battery = Integer.parseInt (ReceivedData.substring ((3 * 4), (3 * 4) + 2), 16);
                        String DesDevice = ReceivedData.substring (3, 5);

                        Intent SendBack = new Intent ("com.bridelio.status.info.retrieve.crane");
                        SendBack.putExtra ("Device_Battery", String.valueOf (Battery));
                        SendBack.putExtra ("Device_Model", Prefs.getString ("Setting_Band_Device_Model", "---"));
                        SendBack.putExtra ("Device_Version", Prefs.getString ("Setting_Band_Device_Version", "---"));
                        sendBroadcast (SendBack);
                    } else {
                        // PointerAddress -1 was set right after the identify command, so this
                        // reply is the identify answer. It also moves Connection_Status to 1.
                        if (PointerAddress == -1) {
                            Connection_Status = 1;

                            // An 8-character reply such as "01 02 03" keeps the old encoding;
                            // anything longer switches to the new one.
                            if (ReceivedData.length () > 8) {
                                NewEncodeVersion = true;
                            } else {
                                NewEncodeVersion = false;
                            }

                            Log.d ("DebugMessage", "Encode Version" + NewEncodeVersion);

                            if (HaveTryOnce) {
                                Log.d ("DebugMessage", "Enter");

                                HaveTryOnce = false;
                                // The three-byte 1A command goes out at 300 ms and the firmware
                                // read at 600 ms, so the two writes do not overlap.
                                new Handler ().postDelayed (new Runnable () {
                                    @Override
                                    public void run () {
                                        byte[] cmd = new byte[3];
                                        cmd[0] = 0x1A;
                                        cmd[1] = 0x01;
                                        cmd[2] = 0x00;

                                        SendServiceWristBand_P2 (mBluetoothLeService.getSupportGattServices (), cmd, NewEncodeVersion);

                                        Log.d ("DebugMessage", "write 1");
                                    }
                                }, 300);

                                new Handler ().postDelayed (new Runnable () {
                                    @Override
                                    public void run () {
                                        GetFirmwareWristBand (mBluetoothLeService.getSupportGattServices ());

                                        Log.d ("DebugMessage", "write 2");
                                    }
                                }, 600);
                            } else {
                                // Identify replies after the first one go on to sync settings
                                // instead of repeating the firmware read.
                                SyncAllSetting ();
                            }
                        } else if (PointerAddress == 1) {
                            // From here PointerAddress picks the decoder for the request that was
                            // last sent; each decoder is expected to move it on.
                            Nordic_Decode_SummaryData (ReceivedData);
                        } else if (PointerAddress == 2) {
                            Nordic_DecodeResetData (ReceivedData);
                        } else if (PointerAddress == 3) {
                            Nordic_Decode_MinuteData (ReceivedData);
                        } else if (PointerAddress == 4) {
                            Nordic_Decode_DailyData (ReceivedData);
                        } else if (PointerAddress == 5) {
                            Nordic_ResetSummary (ReceivedData);
                        } else if (PointerAddress == 6) {
                            DecodeSwimming_Summary_16037 (ReceivedData);
                        } else if (PointerAddress == 7) {
                            DecodeSwimming_HeartRate_16037 (ReceivedData);
                        } else if (PointerAddress == 8) {
                            DecodeSwimming_Lap_16037 (ReceivedData);
                        } else if (PointerAddress == 9) {
                            DecodeCycling_Summary_16037 (ReceivedData);
                        } else if (PointerAddress == 10) {
                            DecodeCycling_HeartRate_16037 (ReceivedData);
                        } else if (PointerAddress == 11) {
                            DecodeCycling_Lap_16037 (ReceivedData);
                        } else if (PointerAddress == 12) {
                            DecodeRunning_Summary_16037 (ReceivedData);
                        } else if (PointerAddress == 13) {
                            DecodeRunning_HeartRate_16037 (ReceivedData);

                        } else if (PointerAddress != 14) {
                            if (PointerAddress == 15) {
                                if (ReceivedData.startsWith ("01") || ReceivedData.startsWith ("00")) {
                                    SaveAllDataToDataBase ();
                                }
                            }
                        }
                    }
                } else if (!isNordicVersion) {
                    // While a bitmap transfer is open on one model family, every reply is decoded
                    // and fed to the bitmap handler, bypassing the status dispatch.
                    if (!AllBitmapSend && BitMapStart && SendBack_Model.startsWith ("MKT16013")) {
                        Bitmap_Block_F (DecodeData (ReceivedData));
                    } else {
                        if (Connection_Status == 0) {
                            try {
                                // A reply that fails to parse during pairing drops the link
                                // instead of leaving the session half-paired.
                                PairingDevice (ReceivedData);
                            } catch (Exception e) {
                                try {
                                    mBluetoothLeService.disconnect ();
                                } catch (Exception e1) {
                                }
                            }
                        } else if (Connection_Status == 1) {
                            SummaryData (ReceivedData);
                        } else if (Connection_Status == 2) {
                            if (WritedownSummary) {
                                WriteDownBLELog (ReceivedData);
                            }

                            ResetSummary (ReceivedData);
                        } else if (Connection_Status == 3) {
                            WritedownSummary = false;

                            ResetGetSummary (ReceivedData);
                        } else if (Connection_Status == 4) {
                            MinuteData (ReceivedData);
                        } else if (Connection_Status == 5) {
                            DailyData (ReceivedData);
                        } else if (Connection_Status == 6) {
                            SessionData (ReceivedData);
                        } else if (Connection_Status == 7) {
                            HeartRateSummaryCheck (ReceivedData);
                        } else if (Connection_Status == 8) {
                            HeartRateData (ReceivedData);
                        } else if (Connection_Status == 9) {
                            // Status 9 waits for a reply starting with FF FF before saving
                            // everything received.
                            if (ReceivedData.startsWith ("FF FF")) {
                                SaveAllReceivedData ();
                            }
                        } else if (Connection_Status == 10) {
                            try {
                                // A heart-rate logging reply arrived, so the pending re-ask timer
                                // is no longer needed.
                                ReAskLogging.cancel ();
                            } catch (Exception e) {
                            }

                            WriteDownBLELog ("Heart Rate Masurement Received: " + ReceivedData);

                            HeartRateLogging (ReceivedData);
                        } else if (Connection_Status == 11) {
                            HeartRateNewSummary (ReceivedData);
                        } else if (Connection_Status == 12) {
                            HeartRateNewData (ReceivedData);
                        } else if (Connection_Status == 13) {
                            HeartRateDaily (ReceivedData);
                        } else if (Connection_Status == -1) {
                            Log.d ("DebugMessage", "BackUp Info Control: " + ImageA + "|" + ImageB);

                            // In the final upgrade stage the first reply sends the backup info and
                            // later replies check it. In earlier stages the reply is parsed as
                            // backup info.
                            if (ImageA && ImageB) {
                                if (!SendBackup) {
                                    SendBackUpInfo ();
                                } else {
                                    CheckBackUp (ReceivedData);
                                }
                            } else {
                                BackUpInfo (ReceivedData);
                            }
                        }
                    }
                }
            } else if ("com.bridelio.WristBand.CURRENT_DATA".equals (action)) {                                                                                     //Live Data Received
                WriteDownHartmanLog ("Current Data");

                String ReceivedData = intent.getStringExtra ("DATA_RECEIVED");

                // Live data is dropped until pairing has moved Connection_Status past 0.
                if (Connection_Status == 0) {
                    return;
                }

                // Same decode rule as for EXTRA_DATA, except that the new encoding applies at
                // every pointer address.
                if ((Connection_Status != 0 && SendBack_Model.startsWith ("MKT16014")) || (Connection_Status != 0 && SendBack_Model.startsWith ("MKT16013")) || NewEncodeVersion) {
                    ReceivedData = CurrentDecodeData (ReceivedData);
                }

                // Live data is not forwarded while an upgrade runs.
                if (!FirmwareUpdating) {
                    CurrentData (ReceivedData);
                }

            } else if ("com.bridelio.WristBand.EXTRA_DATA.Identify".equals (action)) {
                try {
                    Response.cancel ();
                } catch (Exception e) {
                }

                String ReceivedData = intent.getStringExtra ("DATA_IDENTIFY");

                // Each identify prefix selects an image phase and requests its first block with
                // offset "00 00". Any other prefix leaves the phase unchanged.
                if (ReceivedData.startsWith ("06 00 00 5E 41 41 41 41")) {
                    ImageA = true;
                    ImageB = false;

                    if (!ImageA_F) {
                        ImageA_Block_S ("00 00");
                    } else {
                        ImageA_Block_F ("00 00");
                    }
                } else if (ReceivedData.startsWith ("07 00 00 9A 42 42 42 42")) {
                    ImageA = false;
                    ImageB = true;

                    ImageB_Block_F ("00 00");
                }

            } else if ("com.bridelio.WristBand.EXTRA_DATA.Block".equals (action)) {
                try {
                    Response.cancel ();
                } catch (Exception e) {
                }

                String ReceivedData = intent.getStringExtra ("DATA_BLOCK");

                // Each block reply continues the transfer of the current image; a phase where both
                // flags are equal ignores it.
                if (ImageA && !ImageB) {
                    if (!ImageA_F) {
                        ImageA_Block_S (ReceivedData);
                    } else {
                        ImageA_Block_F (ReceivedData);
                    }
                } else if (!ImageA && ImageB) {
                    ImageB_Block_F (ReceivedData);
                }
            }  else if (action.equals ("Minute_Repeater")) {                                                                                                           //Repeating request for the next round of data
                try {
                    WriteDownBLELog ("Time is arrived. Ask next minutes");

                    if (!FirmwareUpdating) {
                        // The model is read from Prefs, not SendBack_Model. Bands of that family
                        // restart the Nordic summary at pointer 1 with empty buffers; others
                        // restart the older flow at status 1.
                        if (Prefs.getString ("WristBand_Model", "").startsWith ("MKT16037")) {
                            PointerAddress = 1;

                            ReceivedData_Summary = new ArrayList<> ();
                            ReceivedData_Reset = new ArrayList<> ();
                            ReceivedData_Minute = new ArrayList<> ();
                            ReceivedData_Daily = new ArrayList<> ();

                            SendRequestWristband_nordic (mBluetoothLeService.getSupportGattServices (), WatchCommand.LED_getSummaryData ());
                        } else {
                            Connection_Status = 1;
                            SendRequestWristBand (mBluetoothLeService.getSupportGattServices (), getRequest1 ());
                        }
                    }

                } catch (Exception e) {
                    // A missing service or a GATT failure only prints a stack trace; the next
                    // repeat tries again.
                    e.printStackTrace ();
                }
            } else if (action.equals (BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Defaults to ERROR when the extra is absent, which matches none of the cases
                // below.
                final int Status = intent.getIntExtra (BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

                switch (Status) {
                    case BluetoothAdapter.STATE_OFF:
                        WristbandConnected = false;

                        try {                                                                                                                                                   //Cancel all required worked
                            // unbindService comes first in the outer try, so if it throws, the
                            // re-ask, alarm and per-minute cancels are skipped.
                            unbindService (mServiceConnection);
                            try {
                                ReAskLogging.cancel ();
                            } catch (Exception e) {
                            }

                            try {
                                Calendar c3 = Calendar.getInstance ();
                                c3.set (Calendar.SECOND, 10);
                                c3.add (Calendar.MINUTE, 1);

                                Intent K = new Intent (WristBand.this, AlarmManager_Noti.class);
                                K.putExtra ("msg", "Per_minutes");

                                PendingIntent Pir_minute = PendingIntent.getBroadcast (WristBand.this, 1, K, PendingIntent.FLAG_ONE_SHOT);
                                AlarmManager alarm_minutes = (AlarmManager) getSystemService (Context.ALARM_SERVICE);

                                alarm_minutes.cancel (Pir_minute);
                            } catch (Exception e) {
                            }
                            ReadPerMinute.cancel ();

                        } catch (Exception e) {
                        }

                        if (!FirmwareUpdating) {
                            Timer DisconnectSend = new Timer (true);
                            DisconnectSend.schedule (new TimerTask () {
                                @Override
                                public void run () {
                                    Send_Status_Disconnected (TargetDevice);
                                }
                            }, 2000);
                        }

                        break;
                    // When the adapter comes back on, disconnection is reported at once with the
                    // last target, even if that target is null.
                    case BluetoothAdapter.STATE_ON:
                        Send_Status_Disconnected (TargetDevice);
                        break;
                    // Same teardown as STATE_OFF, so the cleanup already runs while the adapter is
                    // turning off.
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        WristbandConnected = false;

                        try {
                            unbindService (mServiceConnection);
                            try {
                                ReAskLogging.cancel ();
                            } catch (Exception e) {
                            }

                            try {
                                Calendar c3 = Calendar.getInstance ();
                                c3.set (Calendar.SECOND, 10);
                                c3.add (Calendar.MINUTE, 1);

                                Intent K = new Intent (WristBand.this, AlarmManager_Noti.class);
                                K.putExtra ("msg", "Per_minutes");

                                PendingIntent Pir_minute = PendingIntent.getBroadcast (WristBand.this, 1, K, PendingIntent.FLAG_ONE_SHOT);
                                AlarmManager alarm_minutes = (AlarmManager) getSystemService (Context.ALARM_SERVICE);

                                alarm_minutes.cancel (Pir_minute);
                            } catch (Exception e) {

                            }
                            ReadPerMinute.cancel ();
                        } catch (Exception e) {

                        }

                        if (!FirmwareUpdating) {
                            Timer DisconnectSend = new Timer (true);
                            DisconnectSend.schedule (new TimerTask () {
                                @Override
                                public void run () {
                                    Send_Status_Disconnected (TargetDevice);
                                }
                            }, 2000);
                        }
                        break;
                }

            }
        }
    };

    /**
     * Static, so every instance shares one GATT service handle; all reads and writes above go
     * through it.
     */
    /**
     * Static dispatch key for Nordic replies. Its default of 0 matches no decoder branch, so
     * replies before the identify command are ignored.
     */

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
	
	
	
	
	/**
	 * A bound, started service; clients reach it through LocalBinder.getService and call its public
	 * methods directly. Most setting methods dereference mBluetoothLeService at once, so they need the
	 * BLE service bound first.
	 */


	/**
	 * Static, so it is shared by every instance; the sync start sets it to -1 just before sending
	 * IdentifyCmd.
	 */
	/**
	 * Static handle to the bound BLE service, shared across instances; every send path reads its
	 * GATT services from here.
	 */
	/**
	 * Filled by ReadBitmapFromFile; holds the decoded bytes.
	 */
	/**
	 * Set to 0 by SetupWristband and a new connection, and to 1 when a data request is actually
	 * sent.
	 */
	/**
	 * StartDataRetrivial does nothing and returns false unless this is true.
	 */
	/**
	 * While true, battery reads and data retrieval return early.
	 */
	/**
	 * Cancelled by imm_DisconnectDevice; a cancelled java.util.Timer throws IllegalStateException
	 * if anything is scheduled on it again.
	 */
	/**
	 * Address the reconnect scan matches against; null means a new pairing scan.
	 */
	/**
	 * Last address passed to StartScanForWristband; used as the database key for the last sync
	 * summary.
	 */
	/**
	 * Chooses between the ANCS and the plain send path in the Update* methods; set from the stored
	 * model prefix on each connect.
	 */
	/**
	 * Must be true for the immediate sync branch of StartDataRetrivial to send anything.
	 */

	// ------------------------------------- Service Method


	private int Getcounter = 0;
	private Calendar ResetCalendar = Calendar.getInstance();
	private int counter = 0;
	private int temprember = 0;
	private int Bitmap_Offset = 0;
	private int Bitmap_Page = 0;



	// ----------------------------------------------------------- Reconnect wristband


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
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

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


	
	
	private boolean ImageA = false;
	

	public boolean StartFirmwareUpdate(File BinFilePath){
		boolean ReturnState = false;
		try{
			ImageA_F = true;
			ReadPerMinute.cancel();
		}catch (Exception ex){}
		
		if(DataRetirving || FirmwareUpdating){
			ReturnState = false;
		}else{
			ReturnState = true;
			FirmwareFile = BinFilePath;
			Prefs.edit().putString("Firmware_File_Location", BinFilePath.getAbsolutePath()).commit();
			//Init parameter for start update firmware
			Connection_Status = 0; 	
			ImageA = false;
			FirmwareUpdating = true;
			mBluetoothLeService.disconnect();
		}
		
		return ReturnState;
	}

	public Calendar GetResetCalendar(){
		return ResetCalendar;
	}
	public Data_Summary GetDataSummary(){
		return SummarySaveData;
	}
	public ArrayList<Data_Fourbyte> GetMinuteDataInTempDB(){
		return db.MinuteReadAllData();
	}
	public ArrayList<Data_Daily> GetDailyDataInTempDB(){
		return db.DailyReadAllData();
	}
	public ArrayList<Data_Session> GetWorkoutDataInTempDB(){
		return db.SessionReadAllData();
	}
	public ArrayList<HashMap<String,String>> GetHeartRateLoggingInTempDB(){
		return db.HeartRate_LoggingRead();
	}
	public ArrayList<Data_HeartRate> GetHeartRateDataInTempDB(){
		return db.HeartRateReadAllData();
	}
	public ArrayList<HashMap<String,String>> GetHeartRateSessionInTempDB(){
		return db.HeartRate_SessionRead();
	}	
	String convert(byte[] data) {
	    StringBuilder buf = new StringBuilder(data.length);
	    for ( int i=0; i<data.length; i++ ) {
	        buf.append( (char) data[ i ] );
	    }
	    return buf.toString();
	}
	private Boolean show_scanRecord(byte[] scanRecord){
		Boolean Is_UUID = false, Is_TX = false, Is_Name = false;
		int  mTypeArray;
		byte mLength, mType;
		String Device_Name = "";
		for (int index = 0; index < scanRecord.length; index += mLength + 1) {
			mLength = scanRecord[index];
			mType = scanRecord[index + 1];
			mTypeArray = (int)mType;
			Log.d("DebugMessage", "Type: "+ mTypeArray);
			//Break when unknown
			if (mTypeArray == 0)
				break;
			if(Is_Name == false && mTypeArray == 8){
				Is_Name = true;
				Device_Name = convert(scanRecord);
			}
			switch (mTypeArray){
				//DEVICE attribute
				case 7: 
						Log.d("DebugMessage", "DEVICE UUID");
						if(scanRecord[index+mLength-2] == 38 && scanRecord[index+mLength-2] == 16)
							Is_UUID = true;
						break;
				//DEVICE NAME attribute
				case 8: 
						Log.d("DebugMessage", "Device name:" + Device_Name.substring(index+2,index+2+mLength-1));
						break;
				//TX power level attribute
				case 10: 
						Log.d("DebugMessage", "Tx Power found!");
						if(scanRecord[index+2] == 0)
							Is_TX = true;
						break;
			}		
		}
		if(Is_UUID == true || Is_TX == true)
			return true;
		else
			return false;
	}
	private void Send_Status_Connected(String Device_ID){
		Intent intent = new Intent("com.bridelio.status.connected.crane");
		Prefs.edit().putString("Pairing_Device_Address", Device_ID).commit();
		intent.putExtra("Device_ID", Device_ID);
		sendBroadcast(intent);
	}
	private void Send_Status_Connected_Dummy(String Device_ID){
		Intent intent = new Intent("com.bridelio.status.connected.dummy.crane");
		Prefs.edit().putString("Pairing_Device_Address", Device_ID).commit();
		intent.putExtra("Device_ID", Device_ID);
		sendBroadcast(intent);
	}
	private void Send_Status_Disconnected(String Device_ID){
		Intent intent = new Intent("com.bridelio.status.disconnected.crane");
		intent.putExtra("Device_ID", Device_ID);
		sendBroadcast(intent);
	}
	private void Send_Status_Info_retrieve(){
		Intent intent = new Intent("com.bridelio.status.info.retrieve.crane");
		intent.putExtra("Device_Battery", SendBack_Battery);
		intent.putExtra("Device_Model", SendBack_Model);
		intent.putExtra("Device_Version", SendBack_Version);
		sendBroadcast(intent);
	}
	private void Send_Status_Data_Reading(){
		Intent intent = new Intent("com.bridelio.reading.data.crane");
		sendBroadcast(intent);
	}
	private void Send_Status_Firmware_Nordic_Ready(){
		Intent intent = new Intent("com.bridelio.ready.firmware.nordic.crane");
		sendBroadcast(intent);
	}
	private void Send_Status_Data_Ready(){
		Intent intent = new Intent("com.bridelio.status.data.ready.crane");
		sendBroadcast(intent);
	}
	private void Send_Status_Update_Data(int CurrentStep, double CurrentDistance, int CurrentCalories, int CurrentActive, int CurrentMove){
		Intent intent = new Intent("com.bridelio.status.update.crane");
		intent.putExtra("Current_Step", CurrentStep);
		intent.putExtra("Current_Distance", CurrentDistance);
		intent.putExtra("Current_Calories", CurrentCalories);
		intent.putExtra("Current_Active", CurrentActive);
		intent.putExtra("Current_Move", CurrentMove);
		sendBroadcast(intent);
	}
	private void Send_Status_Upgrade_Progress(int Percent){
		Intent intent = new Intent("com.bridelio.status.progress.crane");
		intent.putExtra("Update_Percentage", Percent);
		sendBroadcast(intent);
	}
	private void Send_Status_Upgrade_Progress_Finish_A(){
		Intent intent = new Intent("com.bridelio.status.progress.finish.first.crane");
		sendBroadcast(intent);
	}
	private byte[] IdentifyCmd(){
		//Command Key
		byte[] CmdKey = new byte[4];
		new Random().nextBytes(CmdKey);
		//Computed Key
		byte[] ComputedKey = new byte[4];
		int Temp = 0;
		Temp = (CmdKey[0]&0xff)*2 + (CmdKey[1]&0xff)*3 + (CmdKey[2]&0xff)*4 + (CmdKey[3]&0xff)*5;
		ComputedKey[0] = (byte)(Temp & 0xff);
		ComputedKey[1] = (byte)(Temp >> 0x08);
		ComputedKey[2] = (byte)((CmdKey[0]&0xff) ^ (CmdKey[2]&0xff));
		ComputedKey[3] = (byte)((CmdKey[1]&0xff) ^ (CmdKey[3]&0xff));			
		byte[] Result = {0x28, CmdKey[0], CmdKey[1], CmdKey[2], CmdKey[3], ComputedKey[0], ComputedKey[1], ComputedKey[2], ComputedKey[3]};
		return Result;
	}

	private String DecodeData(String MessageEncrypt){
		String MessageDecrypt;
		MessageDecrypt = MessageEncrypt;
		String DeviceAddress = Prefs.getString("Pairing_Device_Address", "----");
		if(DeviceAddress.equals("----")){
			return MessageEncrypt;
		}else{
			BigInteger Key15 = new BigInteger(DeviceAddress.substring(15, 17), 16);
			BigInteger Key12 = new BigInteger(DeviceAddress.substring(12, 14), 16);
			BigInteger Key3 = new BigInteger(DeviceAddress.substring(3, 5), 16);
			BigInteger Key0 = new BigInteger(DeviceAddress.substring(0, 2), 16);
			if(!MessageEncrypt.startsWith("FF FF")){
				if(MessageEncrypt.startsWith("01 00")){
					MessageDecrypt = MessageEncrypt.substring(0, 11);
					for(int x = 12;x<MessageEncrypt.length();x=x+3){
						BigInteger InputValue = new BigInteger(MessageEncrypt.substring(x, x+2), 16);
						if(((x-12)/3)%4 == 0){
							InputValue = InputValue.xor(Key15.shiftRight(((x-12)/3)/4));
						}else if(((x-12)/3)%4 == 1){
							InputValue = InputValue.xor(Key12.shiftRight(((x-12)/3)/4));
						}else if(((x-12)/3)%4 == 2){
							InputValue = InputValue.xor(Key3.shiftRight(((x-12)/3)/4));
						}else if(((x-12)/3)%4 == 3){
							InputValue = InputValue.xor(Key0.shiftRight(((x-12)/3)/4));
						}
						MessageDecrypt +=(InputValue.toString(16).toUpperCase().length() == 1 ? " 0" : " ") + InputValue.toString(16).toUpperCase();
					}
				}else{		
					MessageDecrypt = MessageEncrypt.substring(0, 5);		
					for(int x = 6;x<MessageEncrypt.length();x=x+3){
						BigInteger InputValue = new BigInteger(MessageEncrypt.substring(x, x+2), 16);
						if(((x-6)/3)%4 == 0){
							InputValue = InputValue.xor(Key15.shiftRight(((x-6)/3)/4));
						}else if(((x-6)/3)%4 == 1){
							InputValue = InputValue.xor(Key12.shiftRight(((x-6)/3)/4));
						}else if(((x-6)/3)%4 == 2){
							InputValue = InputValue.xor(Key3.shiftRight(((x-6)/3)/4));
						}else if(((x-6)/3)%4 == 3){
							InputValue = InputValue.xor(Key0.shiftRight(((x-6)/3)/4));
						}
						MessageDecrypt +=(InputValue.toString(16).toUpperCase().length() == 1 ? " 0" : " ") + InputValue.toString(16).toUpperCase();
					}
				}
			}
			if(!MessageDecrypt.endsWith(" ")){
					MessageDecrypt += " ";									
			}			
			return MessageDecrypt;
		}
	}
	private String CurrentDecodeData(String MessageEncrypt){
		String DeviceAddress = Prefs.getString("Pairing_Device_Address", "----");
		if(DeviceAddress.equals("----"))
			return MessageEncrypt;
		else{
			BigInteger Key15 = new BigInteger(DeviceAddress.substring(15, 17), 16);
			BigInteger Key12 = new BigInteger(DeviceAddress.substring(12, 14), 16);
			BigInteger Key3 = new BigInteger(DeviceAddress.substring(3, 5), 16);
			BigInteger Key0 = new BigInteger(DeviceAddress.substring(0, 2), 16);
			String MessageDecrypt ="";
			for(int x = 0;x<MessageEncrypt.length();x=x+3){
				BigInteger InputValue = new BigInteger(MessageEncrypt.substring(x, x+2), 16);
				if((x/3)%4 == 0){
					InputValue = InputValue.xor(Key15.shiftRight((x/3)/4));
				}else if((x/3)%4 == 1){
					InputValue = InputValue.xor(Key12.shiftRight((x/3)/4));
				}else if((x/3)%4 == 2){
					InputValue = InputValue.xor(Key3.shiftRight((x/3)/4));
				}else if((x/3)%4 == 3){
					InputValue = InputValue.xor(Key0.shiftRight((x/3)/4));
				}
				MessageDecrypt +=(InputValue.toString(16).toUpperCase().length() == 1 ? " 0" : " ") + InputValue.toString(16).toUpperCase();
			}
			return MessageDecrypt.substring(1);
		}
		
	}
	
	
	private void GetCurrentWristBand(List<BluetoothGattService> gattServices){
		if (gattServices == null){
			mBluetoothLeService.disconnect();
			return;
		}
		String uuid = null;

		mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
		/*****************************************************************
		 * Find the current-status characteristic of the wristband
		 * ***************************************************************/
		BluetoothGattCharacteristic CurrentDataChai = null;
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE)) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					// check if this characteristic is Current data
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_CURRENT)) {
						CurrentDataChai = gattCharacteristic;
					}
				}
			}
		}
		if (CurrentDataChai == null)
			return;
		final int receiveProperty = CurrentDataChai.getProperties();
		if ((receiveProperty & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
	        mBluetoothLeService.setCharacteristicNotification(CurrentDataChai, true);
		}
	}
	
	private void SendServiceWristBand_P1(List<BluetoothGattService> gattServices, byte[] SendData){
		if (gattServices == null) {
			mBluetoothLeService.disconnect();
			return;
		}
		String uuid = null;

		mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
		/*****************************************************************
		 * Find the request and receive characteristics of the wristband
		 * ***************************************************************/
		BluetoothGattCharacteristic sendChai = null;
		BluetoothGattCharacteristic receiveChai = null;
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE)) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					// check if this characteristic is Request data
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST)) {
						sendChai = gattCharacteristic;
					}else if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE)) {
						receiveChai = gattCharacteristic;
				    }
				}
			}else if(uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)){
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					// check if this characteristic is Request data
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST_NORDIC)) {
						sendChai = gattCharacteristic;
					}else if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
						receiveChai = gattCharacteristic;
				    }
				}
			}
		}
		if (sendChai != null && receiveChai !=null) {
			//Nofity when event
			final int receiveProperty = receiveChai.getProperties();
			if ((receiveProperty & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
				mBluetoothLeService.setCharacteristicNotification(receiveChai, true);							
			}
		}	
	}
	private void SendServiceWristBand_P2(List<BluetoothGattService> gattServices, byte[] SendData, boolean IsGet){
		if (gattServices == null) {
			mBluetoothLeService.disconnect();
			return;
		}
		String uuid = null;

		mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
		/*****************************************************************
		 * Find the send and receive characteristics of the wristband
		 * ***************************************************************/
		BluetoothGattCharacteristic sendChai = null;
		BluetoothGattCharacteristic receiveChai = null;
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE)) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					// check if this characteristic is Request data
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST)) {
						sendChai = gattCharacteristic;
					}else if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE)) {
						receiveChai = gattCharacteristic;
				    }
				}
			}else if(uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)){
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					// check if this characteristic is User info
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_USER_INFO_NORDIC)) {
						sendChai = gattCharacteristic;
					}else if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
						receiveChai = gattCharacteristic;
				    }
				}
			}
		}
		if (sendChai != null && receiveChai !=null) {
			ReceivedData = new ArrayList<String>();
			if(IsGet){
				// Scramble the data with bytes of the connected device address
				String DeviceAddress = ConnectID;
				BigInteger Key15 = new BigInteger(DeviceAddress.substring(15, 17), 16);
				BigInteger Key12 = new BigInteger(DeviceAddress.substring(12, 14), 16);
				BigInteger Key3 = new BigInteger(DeviceAddress.substring(3, 5), 16);
				BigInteger Key0 = new BigInteger(DeviceAddress.substring(0, 2), 16);

				for(int i=0;i<SendData.length;i++){
					byte[] ByteTemp = new byte[1];
					ByteTemp[0] = SendData[i];
					BigInteger InputValue = new BigInteger(ByteTemp);
					if((i)%4 == 0){
						InputValue = InputValue.xor(Key15.shiftRight((i)/4));
					}else if((i)%4 == 1){
						InputValue = InputValue.xor(Key12.shiftRight((i)/4));
					}else if((i)%4 == 2){
						InputValue = InputValue.xor(Key3.shiftRight((i)/4));
					}else if((i)%4 == 3){
						InputValue = InputValue.xor(Key0.shiftRight((i)/4));
					}
					SendData[i] = (byte) (InputValue.byteValue()&0xff);
				}
			}
			mBluetoothLeService.writeCharacteristic(sendChai, SendData);				
		}	
	}
	private void SendRequestWristBand(List<BluetoothGattService> gattServices, byte[] SendData){
		if (gattServices == null) {
			mBluetoothLeService.disconnect();
			return;
		}
		String uuid = null;

		mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
		/*****************************************************************
		 * Find the request and receive characteristics of the wristband
		 * ***************************************************************/
		BluetoothGattCharacteristic sendChai = null;
		BluetoothGattCharacteristic receiveChai = null;
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE)) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					// check if this characteristic is Request data
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST)) {
						sendChai = gattCharacteristic;
					}else if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE)) {
						receiveChai = gattCharacteristic;
				    }
				}
			}else if(uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)){
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					// check if this characteristic is Request data
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST_NORDIC)) {
						sendChai = gattCharacteristic;
					}else if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
						receiveChai = gattCharacteristic;
				    }
				}
			}
		}
		if(sendChai != null && receiveChai !=null) {
			ReceivedData = new ArrayList<String>();
			try{
				Thread.sleep(50);
			}catch (Exception ex){}
			//Request Value
			mBluetoothLeService.writeCharacteristic(sendChai, SendData);				
		}	
	}	
	private void SendInfoWristBand(List<BluetoothGattService> gattServices, byte[] SendData){
		if (gattServices == null) {
			mBluetoothLeService.disconnect();
			return;
		}
		String uuid = null;

		mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
		/*****************************************************************
		 * Find the user-info and receive characteristics of the wristband
		 * ***************************************************************/
		BluetoothGattCharacteristic sendChai = null;
		BluetoothGattCharacteristic receiveChai = null;
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE)) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					// check if this characteristic is User info
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_USER_INFO)) {
						sendChai = gattCharacteristic;
					}else if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE)) {
						receiveChai = gattCharacteristic;
				    }
				}
			}else if(uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)){
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					// check if this characteristic is User info
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_USER_INFO_NORDIC)) {
						sendChai = gattCharacteristic;
					}else if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
						receiveChai = gattCharacteristic;
				    }
				}
			}
		}
		if (sendChai != null && receiveChai !=null) {
			if(SendData[0] != 0x10)
				if(StandBy && (SendBack_Model.startsWith("MKT16014") || SendBack_Model.startsWith("MKT16013"))){
					String DeviceAddress = Prefs.getString("Pairing_Device_Address", "----");
					if(DeviceAddress.equals("----"))
						return;
					BigInteger Key15 = new BigInteger(DeviceAddress.substring(15, 17), 16);
					BigInteger Key12 = new BigInteger(DeviceAddress.substring(12, 14), 16);
					BigInteger Key3 = new BigInteger(DeviceAddress.substring(3, 5), 16);
					BigInteger Key0 = new BigInteger(DeviceAddress.substring(0, 2), 16);

					for(int i=0;i<SendData.length;i++){
						byte[] ByteTemp = new byte[1];
						ByteTemp[0] = SendData[i];
						BigInteger InputValue = new BigInteger(ByteTemp);
						if((i)%4 == 0){
							InputValue = InputValue.xor(Key15.shiftRight((i)/4));
						}else if((i)%4 == 1){
							InputValue = InputValue.xor(Key12.shiftRight((i)/4));
						}else if((i)%4 == 2){
							InputValue = InputValue.xor(Key3.shiftRight((i)/4));
						}else if((i)%4 == 3){
							InputValue = InputValue.xor(Key0.shiftRight((i)/4));
						}
						SendData[i] = (byte) (InputValue.byteValue()&0xff);
					}
				}
			mBluetoothLeService.writeCharacteristic(sendChai, SendData);							
		}
	}

	/*
	 * Drives a wristband over Bluetooth LE from inside an Android service. It finds GATT
	 * characteristics by service and characteristic UUID, then reads, writes or subscribes to them
	 * through the shared mBluetoothLeService. Pairing replies arrive as hex-text chunks that
	 * PairingDevice gathers in ReceivedData until a chunk starting "FF FF" closes the message; it then
	 * parses the first chunk and answers after short delays. Once pairing succeeds the firmware
	 * characteristic is read. SaveAllReceivedData writes the collected buffers, reports data ready,
	 * resets the buffers and, unless a firmware update is running, schedules a broadcast for the next
	 * minute. Flags such as TargetDevice, FirmwareUpdating and BitMapFinish are shared across these
	 * steps and decide which branch runs.
	 */
	
	
	
	// This file is one section of the WristBand service class. It holds the GATT service and
	// characteristic lookups, the pairing exchange, saving of received data and alarm scheduling.
	// Members declared in other sections that this section calls:
	//   private BluetoothAdapter.LeScanCallback mLeScanCallback
	//   private void Send_Status_Connected(String s)
	//   private void Send_Status_Connected_Dummy(String s)
	//   private void Send_Status_Data_Ready()
	//   private void Send_Status_Update_Data(int i, double d, int i1, int i2, int i3)
	//   private void GetCurrentWristBand(List<BluetoothGattService> list)
	//   private void SendRequestWristBand(List<BluetoothGattService> list, byte[] packet)
	//   private void SendInfoWristBand(List<BluetoothGattService> list, byte[] packet)
	//   private void Bitmap_Block_F(String s)
	//   private byte[] getRequest10(int i, int i1, int i2)
	//   private byte[] getProfile16(String s)
	//   private byte[] getProfile20C()
	//   private void WriteDownDeviceLog(String s)
	//   private byte[] getRequest0()
	//   private byte[] getRequest14()
	//   private byte[] getRequest15()
	//   private byte[] getRequest16()


    //---------------------------------- Bluetooth Parameters ----------------------------------//
    /**
     * Starts at 0; the pairing code sets it to -1 on every firmware-update branch that sends
     * request 14.
     */
    /**
     * Address text in the form XX:XX:XX:XX:XX:XX, built by PairingDevice from an Option 6 reply.
     * While it is null an Option 6 reply is still accepted, and an unrecognised pairing status
     * disconnects.
     */
    /**
     * Set true once pairing reports status 0.
     */
    /**
     * Set true right after SaveAllReceivedData sends request 10 with (500, 0, 600).
     */

    //----------------------------------- General Parameters -----------------------------------//
    /**
     * Compared by prefix: "MKT16013" selects the bitmap path during pairing and the session-count
     * carry-over when the summary is saved.
     */

    //-------------------------------- Calibration Parameters ----------------------------------//
    /**
     * Null until the first "FF FF"-terminated reply is parsed. It then holds the characters
     * decoded from that reply, and once it is non-null PairingDevice moves on to command handling.
     */
    /**
     * Chunks of one reply as hex text with one separator per byte ("AA BB CC"); index 0 is the
     * header chunk that PairingDevice parses. SendIdentifyWristBand replaces it with a new list
     * before each write.
     */

    //------------------------------ Download Function Parameter -------------------------------//
    /**
     * Its size must equal MinutePacket.getStart(), or SaveAllReceivedData disconnects without
     * saving anything.
     */
    /**
     * Heart-rate rows handed to HeartRate_LoggingCreate in one call and set to null afterwards.
     */
    /**
     * While true, pairing takes the firmware/bitmap branches and SaveAllReceivedData arms no
     * alarm.
     */
    /**
     * With the defaults (BitMapFinish true, AllBitmapSend false), a firmware update after pairing
     * takes the request-14 branch. Only BitMapFinish false, AllBitmapSend false and the "MKT16013"
     * model start the bitmap transfer.
     */
    /**
     * Cleared by SaveAllReceivedData.
     */

    /**
     * Reads the model characteristic of the WRISTBAND_ADVERT_DEVICE service. A null service list
     * disconnects, and an absent characteristic returns without a request. Nothing is returned
     * here; the method only issues the read.
     */
    private void GetModelWristBand(List<BluetoothGattService> gattServices) {
        if (gattServices == null) {
            mBluetoothLeService.disconnect();
            return;
        }
        mGattCharacteristics = new ArrayList<>();
        BluetoothGattCharacteristic Model_Characteristic = null;
        for (BluetoothGattService gattService : gattServices) {
            String uuid = gattService.getUuid().toString();
            String match_uuid = SampleGattAttributes.WRISTBAND_ADVERT_DEVICE;
            if (uuid.equals(match_uuid)) {
                List<BluetoothGattCharacteristic> gattCharacteristics =
                        gattService.getCharacteristics();
                // If several characteristics match, the last one wins, because the loop keeps
                // overwriting without breaking.
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    match_uuid = SampleGattAttributes.WRISTBAND_MODEL_CHECK;
                    if (uuid.equals(match_uuid)) {
                        Model_Characteristic = gattCharacteristic;
                    }
                }
            }
        }
        if (Model_Characteristic == null) {
            return;
        }
        mBluetoothLeService.readCharacteristic(Model_Characteristic);
    }

    /**
     * Same lookup as GetModelWristBand but for WRISTBAND_FIRMWARE_CHECK. It runs after pairing
     * finishes and at the end of SaveAllReceivedData.
     */
    private void GetFirmwareWristBand(List<BluetoothGattService> gattServices) {
        if (gattServices == null) {
            mBluetoothLeService.disconnect();
            return;
        }
        mGattCharacteristics = new ArrayList<>();
        BluetoothGattCharacteristic Firmware_Characteristic = null;
        for (BluetoothGattService gattService : gattServices) {
            String uuid = gattService.getUuid().toString();
            String match_uuid = SampleGattAttributes.WRISTBAND_ADVERT_DEVICE;
            if (uuid.equals(match_uuid)) {
                List<BluetoothGattCharacteristic> gattCharacteristics =
                        gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    match_uuid = SampleGattAttributes.WRISTBAND_FIRMWARE_CHECK;
                    if (uuid.equals(match_uuid)) {
                        Firmware_Characteristic = gattCharacteristic;
                    }
                }
            }
        }
        if (Firmware_Characteristic == null) {
            return;
        }
        mBluetoothLeService.readCharacteristic(Firmware_Characteristic);
    }

    /**
     * Same lookup pattern against the WRISTBAND_ADVERT_BATTERY service and its
     * WRISTBAND_BATTERY_CHECK characteristic. A null list disconnects; an absent characteristic
     * issues no read.
     */
    private void GetBatteryWristBand(List<BluetoothGattService> gattServices) {
        if (gattServices == null) {
            mBluetoothLeService.disconnect();
            return;
        }
        mGattCharacteristics = new ArrayList<>();
        BluetoothGattCharacteristic Battery_Characteristic = null;
        for (BluetoothGattService gattService : gattServices) {
            String uuid = gattService.getUuid().toString();
            String match_uuid = SampleGattAttributes.WRISTBAND_ADVERT_BATTERY;
            if (uuid.equals(match_uuid)) {
                List<BluetoothGattCharacteristic> gattCharacteristics =
                        gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    match_uuid = SampleGattAttributes.WRISTBAND_BATTERY_CHECK;
                    if (uuid.equals(match_uuid)) {
                        Battery_Characteristic = gattCharacteristic;
                    }
                }
            }
        }
        if (Battery_Characteristic == null) {
            return;
        }
        mBluetoothLeService.readCharacteristic(Battery_Characteristic);
    }

    /**
     * Enables notifications on both the identify and block characteristics of the firmware
     * service, so replies on either one can reach the service. Unlike the Get methods, a null list
     * returns without disconnecting.
     */
    private void SetFWNotificationWristBand(List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;
        mGattCharacteristics = new ArrayList<>();
        BluetoothGattCharacteristic Identify_Characteristic = null;
        BluetoothGattCharacteristic Block_Characteristic = null;
        for (BluetoothGattService gattService : gattServices) {
            String uuid = gattService.getUuid().toString();
            String match_uuid = SampleGattAttributes.WRISTBAND_FIRMWARE_SERVICE;
            if (uuid.equals(match_uuid)) {
                List<BluetoothGattCharacteristic> gattCharacteristics =
                        gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    match_uuid = SampleGattAttributes.WRISTBAND_SEND_IDENTIFY;
                    if (uuid.equals(match_uuid)) {
                        // The else keeps one characteristic from being matched as both identify
                        // and block.
                        Identify_Characteristic = gattCharacteristic;
                    } else {
                        match_uuid = SampleGattAttributes.WRISTBAND_SEND_BLOCK;
                        if (uuid.equals(match_uuid)) {
                            Block_Characteristic = gattCharacteristic;
                        }
                    }
                }
            }
        }
        if ((Identify_Characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY)
                > 0) {
            mBluetoothLeService.setCharacteristicNotification(Identify_Characteristic, true);
        }
        // Keeps the two notification requests 250 ms apart so the second is not issued while the
        // first is still in progress. This blocks the calling thread for that time.
        try {
            Thread.sleep(250);
        } catch (Exception ignored) {
        }
        if ((Block_Characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY)
                > 0) {
            mBluetoothLeService.setCharacteristicNotification(Block_Characteristic, true);
        }
    }

    /**
     * Writes a command to the identify characteristic of the firmware service. A null list or
     * absent characteristic returns without writing and without clearing ReceivedData.
     */
    private void SendIdentifyWristBand(List<BluetoothGattService> gattServices, byte[] command) {
        if (gattServices == null) return;
        mGattCharacteristics = new ArrayList<>();
        BluetoothGattCharacteristic Profile_Characteristic = null;
        for (BluetoothGattService gattService : gattServices) {
            String uuid = gattService.getUuid().toString();
            String match_uuid = SampleGattAttributes.WRISTBAND_FIRMWARE_SERVICE;
            if (uuid.equals(match_uuid)) {
                List<BluetoothGattCharacteristic> gattCharacteristics =
                        gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    match_uuid = SampleGattAttributes.WRISTBAND_SEND_IDENTIFY;
                    if (uuid.equals(match_uuid)) {
                        Profile_Characteristic = gattCharacteristic;
                    }
                }
            }
        }
        if (Profile_Characteristic == null) {
            return;
        }
        // Emptied before the write so that the reply chunks PairingDevice collects start at index
        // 0 with this reply's header.
        ReceivedData = new ArrayList<>();
        mBluetoothLeService.writeCharacteristic(Profile_Characteristic, command);
    }

    /**
     * Same as SendIdentifyWristBand but targets the block characteristic and leaves ReceivedData
     * untouched.
     */
    private void SendBlockWristBand(List<BluetoothGattService> gattServices, byte[] command) {
        if (gattServices == null) return;
        mGattCharacteristics = new ArrayList<>();
        BluetoothGattCharacteristic Profile_Characteristic = null;
        for (BluetoothGattService gattService : gattServices) {
            String uuid = gattService.getUuid().toString();
            String match_uuid = SampleGattAttributes.WRISTBAND_FIRMWARE_SERVICE;
            if (uuid.equals(match_uuid)) {
                List<BluetoothGattCharacteristic> gattCharacteristics =
                        gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    match_uuid = SampleGattAttributes.WRISTBAND_SEND_BLOCK;
                    if (uuid.equals(match_uuid)) {
                        Profile_Characteristic = gattCharacteristic;
                    }
                }
            }
        }
        if (Profile_Characteristic == null) {
            return;
        }
        mBluetoothLeService.writeCharacteristic(Profile_Characteristic, command);
    }

    /**
     * Lists every broadcast action a receiver registered with this filter gets; an action not
     * added here is never delivered to it. Besides the wristband actions, it includes the adapter
     * state change and "Minute_Repeater".
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bridelio.WristBand.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.bridelio.WristBand.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.bridelio.WristBand.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.bridelio.WristBand.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.bridelio.WristBand.EXTRA_DATA");
        intentFilter.addAction("com.bridelio.WristBand.CURRENT_DATA");
        intentFilter.addAction("com.bridelio.WristBand.ACTION_BATTERY_AVAILABLE");
        intentFilter.addAction("com.bridelio.WristBand.ACTION_MODEL_AVAILABLE");
        intentFilter.addAction("com.bridelio.WristBand.ACTION_FIRMWARE_AVAILABLE");
        intentFilter.addAction("com.bridelio.WristBand.EXTRA_DATA.Block");
        intentFilter.addAction("com.bridelio.WristBand.EXTRA_DATA.Identify");
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("Minute_Repeater");
        return intentFilter;
    }

    /**
     * Commits one finished download. It checks the minute count, writes the minute, daily,
     * session, heart-rate and summary data, sends the follow-up requests, resets the buffers and
     * arms the next per-minute alarm.
     */
    private void SaveAllReceivedData() {
        // If the parsed minute records do not number exactly MinutePacket.getStart(), nothing is
        // written, the link is dropped and the buffers keep their contents. For example, a start
        // of 120 with 118 saved records disconnects.
        if (MinuteSaveData.size() != MinutePacket.getStart()) {
            mBluetoothLeService.disconnect();
            return;
        }
        // Each table is written in its own try, so a failure in one does not stop the others.
        // Failures are swallowed without logging.
        try {
            if (MinuteSaveData.size() > 0) {
                db.MinuteCreateData(TargetDevice, MinuteSaveData);
            }
        } catch (Exception ignored) {
        }

        try {
            if (DailySaveData.size() > 0) {
                // Existing rows for each received date are deleted first, so a day downloaded
                // again replaces its old row instead of adding a second one.
                for (Data_Daily eachDailySaveData : DailySaveData) {
                    db.DailyDeleteDayData(TargetDevice, eachDailySaveData.getDate());
                }
                db.DailyCreateData(TargetDevice, DailySaveData);
            }
        } catch (Exception ignored) {
        }
        try {
            if (SessionSaveData.size() > 0) {
                // Sessions are matched on date plus start minute and second, so only a session
                // with the same start is replaced.
                for (Data_Session eachSession : SessionSaveData) {
                    db.SessionDeleteSameDayData(TargetDevice,
                            eachSession.getDate(),
                            eachSession.getStart_Minute(),
                            eachSession.getStart_Second());
                }
                db.SessionCreateData(TargetDevice, SessionSaveData);
                // Request 16 goes out only when at least one session was received and stored
                // without an exception.
                SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), getRequest16());
            }
        } catch (Exception ignored) {
        }
        try {
            if (HR_DataSet.size() > 0) {
                db.HeartRate_LoggingCreate(HR_DataSet);
            }
            // Reached only if the write did not throw, so a failed write leaves the list in place.
            HR_DataSet = null;
        } catch (Exception ignored) {
        }

        // For this model, when the new summary carries the HR check flag, the session total and
        // pointer are carried over from the stored summary. They are set to 0 when no stored
        // summary exists.
        if (SendBack_Model.startsWith("MKT16013")) {
            Data_Summary WhatRead = db.SummaryReadData(TargetDevice);
            if (SummarySaveData.getCheckingHR()) {
                if (WhatRead == null) {
                    SummarySaveData.setTotalSessionToZero(0);
                    SummarySaveData.setPointerSessionToZero(0);
                } else {
                    SummarySaveData.setTotalSessionToZero(WhatRead.getTotalSession());
                    SummarySaveData.setPointerSessionToZero(WhatRead.getPointerSession());
                }
            }
        }
        // The summary is replaced, not merged. These two calls sit outside any try, so an
        // exception here leaves the method before data ready is reported.
        db.SummaryDeleteData(TargetDevice);
        db.SummaryCreateData(SummarySaveData);

        // SendBack Optimal Interval
        FirstTimeWorkout=false;
        // Sent after every save that passes the guard above; SlowInterval records that it was
        // sent.
        SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), getRequest10(500, 0, 600));
        SlowInterval=true;
        try {
            // A 500 ms pause on the calling thread between request 10 and the data-ready report.
            Thread.sleep(500);
        } catch (Exception ignored) {
        }
        // Data ready is reported before DataRetirving is cleared and before the buffers below are
        // reset.
        Send_Status_Data_Ready();
        DataRetirving = false;
        GetFirmwareWristBand(mBluetoothLeService.getSupportGattServices());

        long timeCheck =
                (Calendar.getInstance().getTimeInMillis() % 60000L) / 1000L;
        // New lists make the next download start empty; the database calls above have already been
        // given the old ones.
        MinuteSaveData = new ArrayList<>();
        DailySaveData = new ArrayList<>();
        SessionSaveData = new ArrayList<>();
        MinuteRawData = new ArrayList<>();

        Log.d("DebugMessage", "Check Alarm Set!");
        // During a firmware update no alarm is armed, so the per-minute cycle stops until a later
        // save.
        if (FirmwareUpdating) return;

        // Targets second 5 of the next minute. At 10:15:42, setting the second gives 10:15:05 and
        // adding a minute gives 10:16:05; at 10:15:03 the result is also 10:16:05. Milliseconds
        // keep their current value.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.SECOND, 5);
        cal.add(Calendar.MINUTE, 1);
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        Intent intent = new Intent(this, AlarmManager_Noti.class);
        intent.putExtra("msg", "Per_minutes");
        // Request code 1 with FLAG_ONE_SHOT lets the pending intent fire once. Each save therefore
        // arms a single future broadcast to AlarmManager_Noti carrying msg "Per_minutes".
        PendingIntent alarmIntent = PendingIntent
                .getBroadcast(this, 1, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // From KitKat on, set() may be delivered inexactly, so setExact is used there to keep the
        // second-5 timing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmIntent);
        }
    }

    /**
     * Parses a live-data reply written as hex text and reports its values through
     * Send_Status_Update_Data.
     */
    private void CurrentData(String ReceivedData) {
        try {
            // Each byte takes three characters (two hex digits and a separator), so length - 1 is
            // an upper bound. "01 02 03" has length 8, gives a 7-byte array and fills indexes 0 to
            // 2, leaving the rest zero. An empty string makes the size -1 and throws, which the
            // catch below handles.
            byte[] EachByte = new byte[ReceivedData.length() - 1];
            int ReceivePoint, WritePoint;
            ReceivePoint = 0;
            WritePoint = 0;
            // Reads pairs at offsets 0, 3, 6 and so on; a non-hex character throws
            // NumberFormatException.
            while (ReceivePoint < ReceivedData.length() - 1) {
                EachByte[WritePoint] = (byte) Integer
                        .parseInt(ReceivedData.charAt(ReceivePoint) + "" +
                                ReceivedData.charAt(ReceivePoint + 1) + "", 16);
                ReceivePoint += 3;
                WritePoint++;
            }
            int Ss = BitOperation.BitToInteger(BitOperation.CheckBit(EachByte, 16, 00));
            int rPPG = BitOperation.BitToInteger(BitOperation.CheckBit(EachByte, 33, 17));
            int IntervalProcessed = BitOperation.BitToInteger(BitOperation.CheckBit(EachByte, 50, 34));
            int Step = BitOperation.BitToInteger(BitOperation.CheckBit(EachByte, 71, 56));
            int Activity_time = BitOperation.BitToInteger(BitOperation.CheckBit(EachByte, 87, 72));

            // Arguments go in the order Ss, rPPG, IntervalProcessed, Activity_time, Step, which
            // differs from the order the fields are read. rPPG is widened to the double second
            // parameter.
            Send_Status_Update_Data(Ss, rPPG, IntervalProcessed, Activity_time, Step);

        } catch (Exception e) {
            // Any parsing failure is only printed, so no update is sent for that reply.
            e.printStackTrace();
        }
    }

    /**
     * Handles one chunk of a pairing reply. Chunks are stored until one starting with "FF FF"
     * arrives; only then is the first stored chunk parsed and answered. Parse errors propagate to
     * the caller through throws Exception.
     */
    private void PairingDevice(String ReceivedData) throws Exception {
        WriteDownDeviceLog("Pairing Part: "+ReceivedData);
        // this.ReceivedData is the field; the parameter with the same name is the new chunk.
        this.ReceivedData.add(ReceivedData);
        
        // Chunks not starting with "FF FF" are only logged and stored.
        if (ReceivedData.startsWith("FF FF")) {
            // For the first completed reply, bytes 2 and 3 of the header hold a little-endian
            // length, and the following bytes hold that many characters, which become
            // Checkversion.
            if (Checkversion == null) {
                Checkversion = "";
                // Chars 9-10 are byte 3 and chars 6-7 are byte 2, so byte 3 is placed first as the
                // high half. A header "AA BB 05 00 ..." gives "0005", which is 5 characters.
                int TotalNameByte = Integer.parseInt(this.ReceivedData.get(0).charAt(9) + "" +
                        this.ReceivedData.get(0).charAt(10) + "" +
                        this.ReceivedData.get(0).charAt(6) + "" +
                        this.ReceivedData.get(0).charAt(7), 16);
                int Position = 0;
                // Characters start at char 12 (byte 4) and step by 3 per byte. A length larger
                // than the chunk throws StringIndexOutOfBoundsException.
                for (int i = 0; i < TotalNameByte; i++) {
                    int CheckASCII = Integer
                            .parseInt(this.ReceivedData.get(0).charAt(12 + Position) + "" +
                                    this.ReceivedData.get(0).charAt(12 + (Position + 1)) + "", 16);
                    Checkversion += (char) CheckASCII;
                    Position += 3;
                }
                // new Handler() binds to the calling thread's Looper, so request 0 is sent on that
                // thread 250 ms later, and PairingStatus becomes 5 at that point, not now.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WriteDownDeviceLog("Routine A");
                        SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), getRequest0());
                        PairingStatus = 5;
                    }
                }, 250);
                return;
            }

            // A header chunk that is itself the terminator means an empty reply, which ends the
            // connection.
            if (this.ReceivedData.get(0).startsWith("FF FF")) {
                mBluetoothLeService.disconnect();
                return;
            }

            // The same little-endian 16-bit value as the length above, used here as the command
            // code. Option is byte 2 alone, so code 1 needs byte 2 = 1 and byte 3 = 0.
            int ReceiveCMD_RAW = Integer
                    .parseInt(this.ReceivedData.get(0).charAt(9) + "" +
                            this.ReceivedData.get(0).charAt(10) + "" +
                            this.ReceivedData.get(0).charAt(6) + "" +
                            this.ReceivedData.get(0).charAt(7), 16);

            int Option = Integer
                    .parseInt(this.ReceivedData.get(0).charAt(6) + "" +
                            this.ReceivedData.get(0).charAt(7), 16);

            // Only the first Option 6 reply is used; once TargetDevice is set, later ones fall
            // through to the code checks.
            if ((Option == 6) && (TargetDevice == null)) {
                // Bytes 4 to 9 of the header are written in reverse order as an address, so bytes
                // 11 22 33 44 55 66 give "66:55:44:33:22:11". This local shadows the field until
                // it is copied below.
                String TargetDevice = "" +
                        this.ReceivedData.get(0).charAt(27) +
                        this.ReceivedData.get(0).charAt(28) + ":" +
                        this.ReceivedData.get(0).charAt(24) +
                        this.ReceivedData.get(0).charAt(25) + ":" +
                        this.ReceivedData.get(0).charAt(21) +
                        this.ReceivedData.get(0).charAt(22) + ":" +
                        this.ReceivedData.get(0).charAt(18) +
                        this.ReceivedData.get(0).charAt(19) + ":" +
                        this.ReceivedData.get(0).charAt(15) +
                        this.ReceivedData.get(0).charAt(16) + ":" +
                        this.ReceivedData.get(0).charAt(12) +
                        this.ReceivedData.get(0).charAt(13);
                // Indexes 1 to 6 undo the reversal. The example above yields 10 11 22 33 44 55 66:
                // the address bytes return to received order after the leading 0x10.
                byte[] InviteConnect_Value = new byte[7];
                InviteConnect_Value[0] = 0x10;
                InviteConnect_Value[6] = (byte) Integer.parseInt(TargetDevice.subSequence(0, 2).toString(), 16);
                InviteConnect_Value[5] = (byte) Integer.parseInt(TargetDevice.subSequence(3, 5).toString(), 16);
                InviteConnect_Value[4] = (byte) Integer.parseInt(TargetDevice.subSequence(6, 8).toString(), 16);
                InviteConnect_Value[3] = (byte) Integer.parseInt(TargetDevice.subSequence(9, 11).toString(), 16);
                InviteConnect_Value[2] = (byte) Integer.parseInt(TargetDevice.subSequence(12, 14).toString(), 16);
                InviteConnect_Value[1] = (byte) Integer.parseInt(TargetDevice.subSequence(15, 17).toString(), 16);
                this.TargetDevice = TargetDevice;
                try {
                    // Blocks the calling thread for 250 ms before sending.
                    Thread.sleep(250);
                } catch (Exception ignored) {
                }
                WriteDownDeviceLog("Routine B");
                SendInfoWristBand(mBluetoothLeService.getSupportGattServices(), InviteConnect_Value);
                // Reports a connection for the new address before pairing has finished, then
                // returns without scheduling request 0.
                Send_Status_Connected_Dummy(this.TargetDevice);
                return;
            }
            if (ReceiveCMD_RAW == 1) {
                // Byte 4 is parsed as decimal, not hex. "01" gives 1 and "10" gives 10, while a
                // byte with hex letters such as "0A" throws NumberFormatException.
                PairingStatus = Integer.valueOf(this.ReceivedData.get(0).charAt(12) + "" +
                        this.ReceivedData.get(0).charAt(13));
                if (PairingStatus == 0) {  //Finish Pairing
                    Log.d("DebugMessage", "Finish Certification");
                    StandBy = true;
                    // During a firmware update, the bitmap is sent first only for the "MKT16013"
                    // model when bitmaps are neither all sent nor finished. Every other case sets
                    // Connection_Status to -1 and sends request 14 after 250 ms.
                    if (FirmwareUpdating) {
                        if (!AllBitmapSend) {
                            if (!BitMapFinish) {
                                if (SendBack_Model.startsWith("MKT16013")) {
                                    Log.d("DebugMessage", "Bitmap Start Send");
                                    try {
                                        Thread.sleep(250);
                                    } catch (Exception ignored) {
                                    }
                                    byte[] ProfileHead_Value = getProfile20C();
                                    SendInfoWristBand(mBluetoothLeService.getSupportGattServices(), ProfileHead_Value);
                                    try {
                                        Thread.sleep(250);
                                    } catch (Exception ignored) {
                                    }
                                    // The two 250 ms sleeps block the thread before the profile
                                    // header and between it and the first bitmap block.
                                    Bitmap_Block_F("01 00 02 00 00 00");
                                } else {
                                    Connection_Status = -1;
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            WriteDownDeviceLog("Routine C");
                                            SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), getRequest14());
                                        }
                                    }, 250);
                                }
                            } else {
                                Connection_Status = -1;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        WriteDownDeviceLog("Routine C");
                                        SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), getRequest14());
                                    }
                                }, 250);
                            }
                        } else {
                            Connection_Status = -1;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    WriteDownDeviceLog("Routine C");
                                    SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), getRequest14());
                                }
                            }, 250);
                        }
                    } else {
                        // Normal connect: report connected, issue the current-data request, then
                        // read the firmware 250 ms later. The return below skips the request-0
                        // retry at the end.
                        Send_Status_Connected(this.TargetDevice);
                        GetCurrentWristBand(mBluetoothLeService.getSupportGattServices());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WriteDownDeviceLog("Routine D");
                                GetFirmwareWristBand(mBluetoothLeService.getSupportGattServices());
                            }
                        }, 250);
                    }
                    return;
                } else if (PairingStatus == 1) {  //Wait For Pairing and Authorized from WristBand
                    // Status 1 sends request 15 after 250 ms. Because there is no return, it also
                    // reaches the request-0 retry scheduled 500 ms after this call.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WriteDownDeviceLog("Routine E");
                            SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), getRequest15());
                        }
                    }, 250);
                } else if (PairingStatus == 2) {
                    // Status 2 drops the link and restarts the LE scan with mLeScanCallback,
                    // returning before the retry.
                    mBluetoothLeService.disconnect();  // Disconnect for Invalid Certification
                    mBluetoothAdapter.startLeScan(mLeScanCallback); // Resume Scan
                    return;
                } else if (TargetDevice == null) {
                    // Any other status with no known address ends the same way as status 2.
                    mBluetoothLeService.disconnect();  // Disconnect for Invalid Certification
                    mBluetoothAdapter.startLeScan(mLeScanCallback); // Resume Scan
                    return;
                } else { // Resending Request
                    // Any other status with a known address resends profile 16 for TargetDevice
                    // after 250 ms, then also schedules the retry below.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WriteDownDeviceLog("Routine F");
                            SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),
                                    getProfile16(TargetDevice));
                        }
                    }, 250);
                }
            }
            // Reached for status 1, for the profile-16 resend, and for any completed reply whose
            // command code is not 1 and that is not a first Option 6. Request 0 goes out again 500
            // ms later, and ReceivedData is not cleared here.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WriteDownDeviceLog("Routine G");
                    // Request Certification again
                    SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), getRequest0());
                }
            }, 500);
        }
    }

	/*
	 * Reassembles replies from the wristband, which arrive as text lines of space-separated hex bytes,
	 * into binary records for minute, daily, session and heart-rate data. Each handler adds lines to
	 * ReceivedData until a line starting "FF FF" arrives. It then strips the per-line headers, turns
	 * each two-digit token into a byte, decodes the bytes and sends the next request. The flow goes
	 * minute pages, then heart-rate logging on "MKT16013" models, then daily, then session, then
	 * SaveAllReceivedData. Connection_Status records which reply is awaited, the packet splitters
	 * track the pages still owed, and a decode failure disconnects.
	 */


	/**
	 * Static, so every instance sends through the same BLE service; all handlers call it without a
	 * null check, except one branch in DailyData.
	 */



	/**
	 * Code of the reply expected next, set right after each send: 5 daily, 6, 8, 11 or 12 session,
	 * 7 or 9 heart-rate lists, 10 logging, 13 after getRequest33.
	 */

	/**
	 * When set, minute bytes go through decodeReset with the summary packet's time instead of
	 * plain decode.
	 */

	/**
	 * A "MKT16013" prefix switches the minute, daily and session branches to the heart-rate-aware
	 * requests.
	 */

	/**
	 * Its first character is dropped and the rest is parsed as a number, which is compared with
	 * 1.2.
	 */


	/**
	 * Raw reply lines in arrival order. Index 0 holds the first line, whose header is longer than
	 * the others, so this list must hold only the lines of the current reply.
	 */

	/**
	 * One trimmed byte array per minute page; all pages are decoded together once MinutePacket
	 * reports every page sent.
	 */













	/**
	 * Doubles the delay before follow-up requests from 250 ms to 500 ms.
	 */



	/**
	 * Added to the logging request number on each timer tick, so the ticks ask for n, n+1, n+2 and
	 * so on.
	 */

	/**
	 * Returns quietly until the terminator line arrives, then rebuilds one minute page and either
	 * asks for the next page or, after the last one, decodes all pages and moves on.
	 */
	private void MinuteData(String mData) {

		ReceivedData.add(mData);

		// Check the starting FF FF

		if (mData.startsWith("FF FF")) {
			// The first line must start with "01" or "FF"; anything else drops the connection.
			if (!ReceivedData.get(0).startsWith("01")
					&& !ReceivedData.get(0).startsWith("FF")) {
				mBluetoothLeService.disconnect();
				return;
			}

			int counter = 0;

			// Bytes past 320 are silently dropped by the index checks below.
			byte[] preData = new byte[320];
			int index = 0;

			// The first line carries a 12-character header (four "xx " tokens). Each byte sits at
			// counter+12 and the step is 3, so "01 00 05 00 3C 1A" yields 0x3C and 0x1A.
			while (counter + 12 < ReceivedData.get(0).length()) {
				if (index >= preData.length)
					break;
				preData[index++] = (byte) Integer.parseInt(""
						+ ReceivedData.get(0).charAt(counter + 12)
						+ ReceivedData.get(0).charAt(counter + 13), 16);
				counter = counter + 3;
			}

			for (int i = 1; i < ReceivedData.size(); i++) {
				counter = 0;
				// Follow-on lines skip a 6-character header, and the length-2 bound leaves out the
				// last token. "00 01 AA BB CC" (length 14) yields AA and BB, and a bare "FF FF"
				// line yields nothing.
				while (counter + 6 < ReceivedData.get(i).length() - 2) {
					if (index >= preData.length)
						break;
					preData[index++] = (byte) Integer.parseInt(""
							+ ReceivedData.get(i).charAt(counter + 6)
							+ ReceivedData.get(i).charAt(counter + 7), 16);
					counter = counter + 3;
				}
			}

			byte[] TrueData = new byte[index];
			for (int i = 0; i < index; i++) {
				TrueData[i] = preData[i];
			}

			MinuteRawData.add(TrueData);
			// Only after the final page do the decoding and the next stage run; otherwise the else
			// branch asks for another page.
			if (MinutePacket.AllSent()) {
				Log.d("DebugMessage", "All Minute Data Received");
				if (!SendBack_Model.startsWith("MKT16013")) {
					SendRequestWristBand(
							mBluetoothLeService.getSupportGattServices(),
							getRequest10(500, 0, 600));
				}

				Decode_Fourbyte decode;
				decode = new Decode_Fourbyte(MinuteRawData);
				try {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yy-MM-dd HH:mm:ss");
					Calendar c = Calendar.getInstance();
					// The decoder is anchored to the summary's latest date and time; a parse or
					// decode failure disconnects.
					c.setTime(sdf.parse(SummarySaveData.getLatestDate() + " "
							+ SummarySaveData.getLatestTime()));
					if (WatchReset) {
						MinuteSaveData = decode.decodeReset(
								SummaryPacket.getDataTime(), c);
					} else {
						MinuteSaveData = decode.decode(c);
					}

				} catch (Exception e) {
					mBluetoothLeService.disconnect();
					return;
				}

				// Works out how many logging records to ask for, compared with the summary last
				// stored for this device.
				if (SendBack_Model.startsWith("MKT16013")) {
					Data_Summary lastSummary = db
							.SummaryReadData(TargetDevice);
					int totalDataSync = 0;
					if (lastSummary == null) {
						totalDataSync = SummarySaveData.getTotalSession();
					} else {
						Calendar smDate = Calendar.getInstance();
						Calendar newDate = Calendar.getInstance();
						SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
						try {
							smDate.setTime(sdf.parse(lastSummary
									.getLatestDate()));
							newDate.setTime(sdf.parse(SummarySaveData
									.getLatestDate()));
						} catch (Exception e) {

						}
						// A gap of a full day or more between stored and new summary dates
						// requests the whole total. If either date fails to parse, that Calendar
						// keeps the current time.
						if ((newDate.getTimeInMillis() - smDate
								.getTimeInMillis()) >= (60 * 60 * 24 * 1000)) {
							Log.d("DebugMessage", "Logging A");
							totalDataSync = SummarySaveData.getTotalSession();
						} else {
							Log.d("DebugMessage", "Logging B");
							// Otherwise only the pointer advance is requested. Equal pointers give
							// 0, 120→150 gives 30, and a wrap from 2000 to 10 gives 2016-2000+10 =
							// 26.
							if (SummarySaveData.getPointerSession() != lastSummary
									.getPointerSession()) {
								if (SummarySaveData.getPointerSession() > lastSummary
										.getPointerSession()) {
									totalDataSync = SummarySaveData
											.getPointerSession()
											- lastSummary.getPointerSession();
								} else {
									// session pointer wrapped around
									totalDataSync = 2016
											- lastSummary.getPointerSession()
											+ SummarySaveData
													.getPointerSession();
								}
							}
						}
					}
					// Never request more than the device reports it holds.
					if (totalDataSync > SummarySaveData.getTotalSession()) {
						totalDataSync = SummarySaveData.getTotalSession();
					}

					// The first tick comes after 500 ms and then every 2 s until the timer is
					// cancelled. Each tick sends getRequest50(requestNumber + Getcounter) and sets
					// status 10.
					if ((totalDataSync > 0 && !SummarySaveData
							.getCheckingHR())) {
						Getcounter = 0;

						try {
							// Stops any earlier repeat timer; on first use the field is null and
							// the exception is ignored.
							ReAskLogging.cancel();
                        } catch (Exception ignored) {

						}
						final int requestNumber = totalDataSync;
						ReAskLogging = new Timer();
						ReAskLogging.schedule(new TimerTask() {

							@Override
							public void run() {
								WriteDownBLELog("Heart Rate Masurement Request: "
										+ requestNumber);
								SendRequestWristBand(
										mBluetoothLeService
												.getSupportGattServices(), getRequest50(requestNumber
												+ Getcounter++));
								Connection_Status = 10;
							}
						}, 500L, 2000L);

						// Daily and session requests are not sent here; this path ends after
						// starting the logging timer.
						return;

					} else {
						// Next stage: daily pages if any are owed, else session pages, else save
						// straight away.
						if (DailyPacket.getStart() > 0) {
							new Handler().postDelayed(new Runnable() {
								public void run() {
									SendRequestWristBand(
											mBluetoothLeService
													.getSupportGattServices(),
											DailyPacket.GetPacket());
									Connection_Status = 5;

								}

							}, 250);

						} else if (SessionPacket.getStart() > 0) {
							new Handler().postDelayed(new Runnable() {
								public void run() {
									if (SendBack_Model.startsWith("MKT16013")) {
										// With the first character dropped, a remainder of 1.3
										// passes and uses NewGetPacket (status 11). A lower value
										// sends a one-byte request with a fresh HeartRateSaveData
										// (status 7).
										if (Double.valueOf(SendBack_Version
												.substring(1)) >= 1.2) {
											SendRequestWristBand(
													mBluetoothLeService
															.getSupportGattServices(),
													SessionPacket
															.NewGetPacket(true));
											Connection_Status = 11;
										} else {
											byte[] request34 = { 0x2C };
											HeartRateSaveData = new ArrayList<Data_HeartRate>();
											SendRequestWristBand(
													mBluetoothLeService
															.getSupportGattServices(),
													request34);
											Connection_Status = 7;
										}
									} else {
										SendRequestWristBand(
												mBluetoothLeService
														.getSupportGattServices(),
												SessionPacket.GetPacket(false));
										Connection_Status = 6;
									}

								}

							}, 250);

						} else {
							SaveAllReceivedData();
							return;
						}
					}

				} else {
					// Other models go straight to daily or session after the minute data, using
					// the SlowInterval delay.
					if (DailyPacket.getStart() > 0) {
						new Handler().postDelayed(new Runnable() {
							public void run() {

								SendRequestWristBand(
										mBluetoothLeService
												.getSupportGattServices(),
										DailyPacket.GetPacket());
								Connection_Status = 5;

							}
						}, SlowInterval ? 500 : 250);

					} else if (SessionPacket.getStart() > 0) {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								if (SendBack_Model.startsWith("MKT16013")) {
									if (Double.valueOf(SendBack_Version
											.substring(1)) >= 1.2) {
										SendRequestWristBand(
												mBluetoothLeService
														.getSupportGattServices(),
												SessionPacket
														.NewGetPacket(true));
										Connection_Status = 11;
									} else {
										byte[] request34 = { 0x2C };
										HeartRateSaveData = new ArrayList<Data_HeartRate>();
										SendRequestWristBand(
												mBluetoothLeService
														.getSupportGattServices(),
												request34);
										Connection_Status = 7;
									}
								} else {
									SendRequestWristBand(
											mBluetoothLeService
													.getSupportGattServices(),
											SessionPacket.GetPacket(false));
									Connection_Status = 6;
								}

							}

						}, SlowInterval ? 500 : 250);
					} else {
						SaveAllReceivedData();
					}
				}

				return;

			} else {

				// More minute pages are owed: after 50 ms, report progress and request the next
				// page.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Send_Status_Data_Reading();
						SendRequestWristBand(
								mBluetoothLeService.getSupportGattServices(),
								MinutePacket.GetPacket());
					}
				}, 50);

			}

		}

	}

	/**
	 * Same reassembly into a 1400-byte buffer but without bounds checks. A bad hex pair or an
	 * index past 1400 throws, is caught, and disconnects.
	 */
	private void DailyData(String mData) {
		ReceivedData.add(mData);
		if (mData.startsWith("FF FF")) {

			int counter = 0;

			byte[] preData = new byte[1400];
			int index = 0;
			try {
			while (counter + 12 < ReceivedData.get(0).length()) {
				preData[index++] = (byte) Integer.parseInt(""
						+ ReceivedData.get(0).charAt(counter + 12)
						+ ReceivedData.get(0).charAt(counter + 13), 16);
				counter = counter + 3;
			}

			for (int i = 1; i < ReceivedData.size(); i++) {
				counter = 0;
				while (counter + 6 < ReceivedData.get(i).length() - 2) {
					preData[index++] = (byte) Integer.parseInt(""
							+ ReceivedData.get(i).charAt(counter + 6)
							+ ReceivedData.get(i).charAt(counter + 7), 16);
					counter = counter + 3;
				}
			}
				} catch (Exception e){
					if (mBluetoothLeService != null)
					mBluetoothLeService.disconnect();
					return;
				}

			byte[] TrueData = new byte[index];
			for (int i = 0; i < index; i++) {
				TrueData[i] = preData[i];
			}

			DailySaveData = new ArrayList<Data_Daily>();
			try {
				Decode_Daily DDloader = new Decode_Daily(TrueData);
				DailySaveData = DDloader.decode();
            } catch (Exception e) {
				Log.d("DebugMessage", "Daily Data Disconnect!");
				mBluetoothLeService.disconnect();
				return;
            }
			// "MKT16013" models send getRequest33 next (status 13); others request the first
			// session page (status 6).
			if (SessionPacket.getStart() > 0) {
				new Handler().postDelayed(new Runnable() {
					public void run() {

						if (SendBack_Model.startsWith("MKT16013")) {
							SendRequestWristBand(
									mBluetoothLeService.getSupportGattServices(),
									getRequest33());

							Connection_Status = 13;
						} else {
							SendRequestWristBand(
									mBluetoothLeService.getSupportGattServices(),
									SessionPacket.GetPacket(false));
							Connection_Status = 6;
						}
					}
				}, SlowInterval ? 500 : 250);

			} else {
				// With no session pages owed, the daily data is the last stage and everything
				// collected is saved.
				SaveAllReceivedData();
				return;
			}
		}
	}

	/**
	 * Final stage. It reassembles up to 4000 bytes, decodes sessions and always saves everything,
	 * unless decoding throws and the connection is dropped.
	 */
	private void SessionData(String mData) {
		ReceivedData.add(mData);
		if (mData.startsWith("FF FF")) {

			int counter = 0;

			byte[] preData = new byte[4000];
			int index = 0;

			while (counter + 12 < ReceivedData.get(0).length()) {
				if (index >= preData.length)
					break;
				preData[index++] = (byte) Integer.parseInt(""
						+ ReceivedData.get(0).charAt(counter + 12)
						+ ReceivedData.get(0).charAt(counter + 13), 16);
				counter = counter + 3;
			}

			for (int i = 1; i < ReceivedData.size(); i++) {
				counter = 0;
				while (counter + 6 < ReceivedData.get(i).length() - 2) {
					if (index >= preData.length)
						break;
					preData[index++] = (byte) Integer.parseInt(""
							+ ReceivedData.get(i).charAt(counter + 6)
							+ ReceivedData.get(i).charAt(counter + 7), 16);
					counter = counter + 3;
				}
			}

			byte[] TrueData = new byte[index];
			for (int i = 0; i < index; i++) {
				TrueData[i] = preData[i];
			}
			SessionSaveData = new ArrayList<Data_Session>();
			try {
				Decode_Session DSloader = new Decode_Session(TrueData);
				SessionSaveData = DSloader.decode();

            } catch (Exception e) {
				mBluetoothLeService.disconnect();
				return;
            }
			SaveAllReceivedData();
		}
	}

	/**
	 * Reads a list of heart-rate record timestamps, finds the newest one already stored, and
	 * either requests the missing records or finishes logging.
	 */
	private void HeartRateSummaryCheck(String mData) {
		ReceivedData.add(mData);
		if (mData.startsWith("FF FF")) {
			// Byte count from the header, with the fourth token as the high byte and the third as
			// the low byte: tokens "AA BB 2A 00" give 0x002A = 42.
			int length = Integer
					.parseInt("" + ReceivedData.get(0).charAt(9)
							+ ReceivedData.get(0).charAt(10)
							+ ReceivedData.get(0).charAt(6)
							+ ReceivedData.get(0).charAt(7), 16);
			byte[] preData = new byte[length];

			int counter = 0;
			int index = 0;

			// This reply's first line has an 18-character header (six tokens).
			while (counter + 18 < ReceivedData.get(0).length()) {
				int part = Integer.parseInt(""
						+ ReceivedData.get(0).charAt(counter + 18)
						+ ReceivedData.get(0).charAt(counter + 19), 16);
				if (index >= preData.length)
					break;
				preData[index++] = (byte) part;
				counter += 3;
			}

			for (int i = 1; i < ReceivedData.size(); i++) {
				counter = 0;
				while (counter + 6 < ReceivedData.get(i).length() - 2) {
					int part = Integer.parseInt(""
							+ ReceivedData.get(i).charAt(counter + 6)
							+ ReceivedData.get(i).charAt(counter + 7), 16);
					if (index >= preData.length)
						break;
					preData[index++] = (byte) part;
					counter += 3;
				}

			}

			byte[] TrueData = new byte[index];
			for (int i = 0; i < index; i++)
				TrueData[i] = preData[i];

			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			Calendar c = Calendar.getInstance();
			ArrayList<String> HR_date = new ArrayList<String>();
			// Each 6-byte group is a timestamp stored seconds first: second, minute, hour, day,
			// month (1-based, so minus 1 for Calendar), then year minus 2000. Bytes 00 1E 0E give
			// 14:30:00, and leftover bytes short of a full group are ignored.
			for (int i = 0; i < index / 6; i++) {
				c.set(Calendar.YEAR,
						(0x000000FF & TrueData[i * 6 + 5]) + 2000);
				c.set(Calendar.MONTH,
						(0x000000FF & TrueData[i * 6 + 4]) - 1);
				c.set(Calendar.DATE, 0x000000FF & TrueData[i * 6 + 3]);
				c.set(Calendar.HOUR_OF_DAY,
						0x000000FF & TrueData[i * 6 + 2]);
				c.set(Calendar.MINUTE,
						0x000000FF & TrueData[i * 6 + 1]);
				c.set(Calendar.SECOND,
						0x000000FF & TrueData[i * 6 + 0]);
				HR_date.add(sdf.format(c.getTime()));

			}

			int i;
			// Scans newest first. It stops at the first timestamp already in the database, or ends
			// at -1 if none is stored.
			for (i = HR_date.size() - 1; i >= 0; i--) {
				if (db.HeartRate_WorkoutExist(HR_date.get(i))) {
					Log.d("DebugMessage", "Record Exit!!");
					break;
				}
			}
			// If the newest timestamp is already stored, nothing is missing and logging finishes.
			SessionPacket.setGot(i);
			if (SessionPacket.getStart() > 0 && i != HR_date.size() - 1) {
				SendRequestWristBand(
						mBluetoothLeService.getSupportGattServices(),
						SessionPacket.GetPacket(true));
				Connection_Status = 8;
			} else {
				/* request everything clear */
				Log.d("DebugMessage", "Clear all");
				// Sends getRequest10(500, 0, 600). When the "Debug_HR_Clear" preference is on
				// (default true), a one-byte request follows 3 s later (status 9); otherwise the
				// data is saved now.
				SendRequestWristBand(
						mBluetoothLeService.getSupportGattServices(),
						getRequest10(500, 0, 600));

				if (Prefs.getBoolean("Debug_HR_Clear", true)) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							byte[] request34 = { 0x2E };
							HeartRateSaveData = new ArrayList<Data_HeartRate>();
							SendRequestWristBand(
									mBluetoothLeService
											.getSupportGattServices(), request34);
							Connection_Status = 9;

						}
					}, 3000);

				} else {
					SaveAllReceivedData();

				}
			}

		}
	}

	/**
	 * Decodes one workout heart-rate header, then asks for the current session packet.
	 */
	private void HeartRateNewSummary(String mData) {
		ReceivedData.add(mData);
		if (mData.startsWith("FF FF")) {
			// A reply made only of the terminator skips decoding but still sends the follow-up
			// request.
			if (ReceivedData.size() > 1) {
				// Same little-endian length header as HeartRateSummaryCheck, but the first line's
				// data begins after 12 characters.
				int length = Integer
						.parseInt("" + ReceivedData.get(0).charAt(9)
								+ ReceivedData.get(0).charAt(10)
								+ ReceivedData.get(0).charAt(6)
								+ ReceivedData.get(0).charAt(7), 16);
				byte[] preData = new byte[length];

				int counter = 0;
				int index = 0;

				while (counter + 12 < ReceivedData.get(0).length()) {
					int part = Integer.parseInt(""
							+ ReceivedData.get(0).charAt(counter + 12)
							+ ReceivedData.get(0).charAt(counter + 13), 16);
					if (index >= preData.length)
						break;
					preData[index++] = (byte) part;
					counter += 3;
				}

				for (int i = 1; i < ReceivedData.size(); i++) {
					counter = 0;
					while (counter + 6 < ReceivedData.get(i).length() - 2) {
						int part = Integer
								.parseInt(""
										+ ReceivedData.get(i)
												.charAt(counter + 6)
										+ ReceivedData.get(i).charAt(
												counter + 7), 16);
						if (index >= preData.length)
							break;
						preData[index++] = (byte) part;
						counter += 3;
					}

				}

				byte[] TrueData = new byte[index];
				for (int i = 0; i < index; i++)
					TrueData[i] = preData[i];
				// A decode failure saves what has been gathered so far and ends the exchange
				// instead of disconnecting.
				try {
					WorkoutHeartRate = Decode_HeartRate_Seperate
							.decode_Part1(TrueData, true);
                } catch (Exception e) {
					SaveAllReceivedData();
					return;
                }
			}

			// Asks for the current session packet after the usual delay and expects reply 12.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					SendRequestWristBand(
							mBluetoothLeService.getSupportGattServices(),
							SessionPacket.NewGetPacketCurrent(true));
					Connection_Status = 12;

				}
			}, SlowInterval ? 500 : 250);

		}
	}

	/*
	 * Handles the band's text-encoded BLE notifications during heart-rate transfers, each reply
	 * arriving as a string of hex byte pairs. Each handler appends the incoming line to ReceivedData
	 * until a line starting with "FF FF" arrives, then rebuilds one byte payload from every collected
	 * line. It decodes the payload and stores the result through db, or, for logging data, writes it
	 * to the BLE log. It then picks the next request from the DailyPacket and SessionPacket counters,
	 * or saves everything. Connection_Status records which request was last sent, and the shared
	 * SummaryPacket, SlowInterval and SendBack_Model/SendBack_Version values steer that choice.
	 */

	/**
	 * Static, so every instance of this service sends its requests through the same connection
	 * object.
	 */
	/**
	 * Set after each request to a number for the step in progress; the values assigned here are 5,
	 * 6, 7, 8, 9 and 11.
	 */
	/**
	 * When true, the delay before the next session request doubles from 250 ms to 500 ms.
	 */
	
	// Heart Rate
	/**
	 * Recreated empty just before the 44 or 46 single-byte command is sent.
	 */
	
	//------------------------------------------------------------------------------
	// Heart Rate New func
	//------------------------------------------------------------------------------
	public void HeartRateNewData(String data) {		
		// Every line is kept, including the final "FF FF" one, whose payload bytes are read by the
		// merge loop below like any other follow-up line.
		ReceivedData.add(data);
		if(data.startsWith("FF FF")) {
			if(ReceivedData.size()>1) {
				
				// Merge packets to one
				//2 char = 1 dec
				int Len = Integer.parseInt(ReceivedData.get(0).charAt(9) + "" + ReceivedData.get(0).charAt(10) + ReceivedData.get(0).charAt(6) + ReceivedData.get(0).charAt(7), 16);
				byte[] Receive = new byte[Len];
				int Packet = 0;
				int Counter = 0;
				for(;;) {
					// Payload bytes in the first line start at char 12, each taking two hex digits
					// plus a separator, hence the step of 3.
					if(Packet+12 < ReceivedData.get(0).length()) {
						int Hex = Integer.parseInt(ReceivedData.get(0).charAt(Packet + 12) + "" + ReceivedData.get(0).charAt(Packet + 13), 16);
						// Counter never exceeds Len, so extra bytes on the lines are dropped.
						if(Counter < Len) {
							Receive[Counter] = (byte) Hex;
							Counter++;
							Packet = Packet + 3;
						} else {
							break;
						}
					} else {
						break;
					}
				}
							
				Packet = 1;
				for(;;) {
					if(Packet < ReceivedData.size()) {
						
						int RawData = 0;
						for(;;) {
							// Follow-up lines carry payload from char 6 and their last two chars
							// are excluded; a 20-char line yields bytes at 6, 9, 12 and 15 (18 is
							// not below 18), so four bytes.
							if(RawData+6 < ReceivedData.get(Packet).length()-2) {
								int Hex = Integer.parseInt(ReceivedData.get(Packet).charAt(RawData + 6) + "" + ReceivedData.get(Packet).charAt(RawData + 7), 16);
								if(Counter < Len) {
									Receive[Counter] = (byte) Hex;
									Counter++;
									RawData = RawData + 3;
								} else {							
									break;
								}
							} else {					
								break;
							}
						}											
					} else {					
						break;
					}

					Packet++;
				}
				
				// Remove all redundant element
				byte[] Result = new byte[Counter];
				for(int i = 0; i < Counter; i++) {
					Result[i] = Receive[i];
				}
				
				try {
					// The current WorkoutHeartRate goes into decode_Part2 and the returned object
					// replaces it, so decoding builds on the record already held.
					WorkoutHeartRate = Decode_HeartRate_Seperate.decode_Part2(WorkoutHeartRate, Result);
					db.HeartRateCreateData(WorkoutHeartRate, ConnectID);
				} catch (Exception e) {
					// On any decode or storage failure the link is dropped and no further request
					// is sent.
					mBluetoothLeService.disconnect();
					return;
				}
	
				
			}						
			
			// When sessions remain, the next one is requested with NewGetPacket; otherwise the
			// single-byte command 46 is sent, or everything is saved if the "Debug_HR_Clear"
			// preference is false (it defaults to true).
			if(SessionPacket.getStart() > 0) {
				SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), SessionPacket.NewGetPacket(true));
				Connection_Status = 11;
			} else {
				if(Prefs.getBoolean("Debug_HR_Clear", true)) {
			        byte[] Input_Data ={(byte)46};
			        HeartRateSaveData = new ArrayList<Data_HeartRate>();
					SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), Input_Data);
					Connection_Status = 9;
				} else {
					SaveAllReceivedData();
				}
				
			}
		}
	}

	//------------------------------------------------------------------------------
	// Heart Rate Logging
	//------------------------------------------------------------------------------
	private void HeartRateDaily(String data) {
		ReceivedData.add(data);
		if(data.startsWith("FF FF")) {
			if(ReceivedData.size()>1) {
				
				// Merge packets to one
				//2 char = 1 dec
				int Len = Integer.parseInt(ReceivedData.get(0).charAt(9) + "" + ReceivedData.get(0).charAt(10) + ReceivedData.get(0).charAt(6) + ReceivedData.get(0).charAt(7), 16);
				byte[] Receive = new byte[Len];
				int Packet = 0;
				int Counter = 0;
				for(;;) {
					if(Packet+12 < ReceivedData.get(0).length()) {
						int Hex = Integer.parseInt(ReceivedData.get(0).charAt(Packet + 12) + "" + ReceivedData.get(0).charAt(Packet + 13), 16);
						if(Counter < Len) {
							Receive[Counter] = (byte) Hex;
							Counter++;
							Packet = Packet + 3;
						} else {
							break;
						}
					} else {
						break;
					}
				}
							
				Packet = 1;
				for(;;) {
					if(Packet < ReceivedData.size()) {
						
						int RawData = 0;
						for(;;) {
							if(RawData+6 < ReceivedData.get(Packet).length()-2) {
								int Hex = Integer.parseInt(ReceivedData.get(Packet).charAt(RawData + 6) + "" + ReceivedData.get(Packet).charAt(RawData + 7), 16);
								if(Counter < Len) {
									Receive[Counter] = (byte) Hex;
									Counter++;
									RawData = RawData + 3;
								} else {							
									break;
								}
							} else {					
								break;
							}
						}											
					} else {					
						break;
					}

					Packet++;
				}
				
				// Remove all redundant element
				byte[] Result = new byte[Counter];
				for(int i = 0; i < Counter; i++) {
					Result[i] = Receive[i];
				}
				
				// Each record: heart rate, day, month, year (offset from 2000)
				SimpleDateFormat ft = new SimpleDateFormat ("yy-MM-dd");
		        Calendar c = Calendar.getInstance();
		        // Records are 4 bytes each and Counter/4 drops any trailing partial record. Bytes
		        // 72, 15, 6, 24 give year 2024, Calendar month 5 (June, zero-based), day 15, heart
		        // rate 72, stored under "24-06-15".
		        for(int i = 0; i < (Counter/4); i++) {
		        	// Masking with 0xFF turns the signed byte into 0–255 before use.
		        	c.set(Calendar.YEAR, (2000 + (Result[(i*4)+3] & 0xFF)));
		        	c.set(Calendar.MONTH, (Result[(i*4)+2] & 0xFF) - 1);
		        	c.set(Calendar.DAY_OF_MONTH, (Result[(i*4)+1] & 0xFF));
		        	
		        	int HeartRate = (Result[(i*4)] & 0xFF);
		        	// Only the date part is formatted, so the time fields of the reused Calendar
		        	// do not affect the key.
		        	db.HeartRate_LoggingCreateDaily(ft.format(c.getTime()), HeartRate);
		        }			        
						
				if(SessionPacket.getStart() > 0) {
					int Delay = 250;
					if(SlowInterval) {
						Delay = 500;
					}
					// A Handler built without a looper posts to the current thread's looper, so
					// the follow-up request runs on this thread after the delay.
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The version string, minus its first character, must parse as a
							// number. For example, "V1.3" gives 1.3, which is at least 1.2 and
							// takes the NewGetPacket path. Older versions get command 44 instead.
							if(SendBack_Model.startsWith("MKT16013")) {
								if(Double.valueOf(SendBack_Version.substring(1)) >= 1.2) {
									SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), SessionPacket.NewGetPacket(true));
									Connection_Status = 11;
								} else {
							        byte[] Input_Data ={(byte)44};
							        HeartRateSaveData = new ArrayList<Data_HeartRate>();
									SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), Input_Data);
									Connection_Status = 7;
								}
							} else {
								// Models not matching "MKT16013" use the GetPacket(false) request
								// instead.
								SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), SessionPacket.GetPacket(false));
								Connection_Status = 6;
							}
						}
					}, Delay);
				} else {
					SaveAllReceivedData();
				}
			}
		}
	}
	
	/**
	 * Decodes one session payload with Decode_HeartRate, then fetches the next session or
	 * finishes.
	 */
	private void HeartRateData(String data) {
		ReceivedData.add(data);
		if(data.startsWith("FF FF")) {
					    
			if(ReceivedData.size()>1) {
				
				// Merge packets to one
				//2 char = 1 dec
				int Len = Integer.parseInt(ReceivedData.get(0).charAt(9) + "" + ReceivedData.get(0).charAt(10) + ReceivedData.get(0).charAt(6) + ReceivedData.get(0).charAt(7), 16);
				byte[] Receive = new byte[Len];
				int Packet = 0;
				int Counter = 0;
				for(;;) {
					if(Packet+12 < ReceivedData.get(0).length()) {
						int Hex = Integer.parseInt(ReceivedData.get(0).charAt(Packet + 12) + "" + ReceivedData.get(0).charAt(Packet + 13), 16);
						if(Counter < Len) {
							Receive[Counter] = (byte) Hex;
							Counter++;
							Packet = Packet + 3;
						} else {
							break;
						}
					} else {
						break;
					}
				}
							
				Packet = 1;
				for(;;) {
					if(Packet < ReceivedData.size()) {
						
						int RawData = 0;
						for(;;) {
							if(RawData+6 < ReceivedData.get(Packet).length()-2) {
								int Hex = Integer.parseInt(ReceivedData.get(Packet).charAt(RawData + 6) + "" + ReceivedData.get(Packet).charAt(RawData + 7), 16);
								if(Counter < Len) {
									Receive[Counter] = (byte) Hex;
									Counter++;
									RawData = RawData + 3;
								} else {							
									break;
								}
							} else {					
								break;
							}
						}											
					} else {					
						break;
					}

					Packet++;
				}
				
				// Remove all redundant element
				byte[] Result = new byte[Counter];
				for(int i = 0; i < Counter; i++) {
					Result[i] = Receive[i];
				}
				
				try {
					// Decode Heart Rate Data
					Decode_HeartRate  	HeartRate;
					HeartRate = new Decode_HeartRate(Result);
					db.HeartRateCreateData(HeartRate.decode(), ConnectID);

				} catch (Exception e) {
					// If decoding fails, everything received so far is saved and no further
					// request is sent.
					SaveAllReceivedData();
					return;
				}
				
				
			}					
						
			// Another session is requested only while the count from getStart() is above getGot();
			// once they are equal, the clear-or-save branch runs.
			if(SessionPacket.getStart() > 0 && SessionPacket.getStart() > SessionPacket.getGot()) {
				SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), SessionPacket.GetPacket(true));
				Connection_Status = 8;
			} else {
				Log.d("DebugMessage","Clear all");
				if(Prefs.getBoolean("Debug_HR_Clear", true)) {
					byte[] Input_Data ={(byte)46};
					HeartRateSaveData = new ArrayList<Data_HeartRate>();
					SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), Input_Data);
					Connection_Status = 9;
				} else {
					SaveAllReceivedData();
				}
				
			}
		}
	}
	
	/**
	 * Decodes logged heart-rate samples relative to the latest summary timestamp, then continues
	 * with daily data, then session data, then saving.
	 */
	private void HeartRateLogging(String data) {
		ReceivedData.add(data);
		if(data.startsWith("FF FF")) {
					    
			if(ReceivedData.size()>1) {
				
				// Merge packets to one
				//2 char = 1 dec
				int Len = Integer.parseInt(ReceivedData.get(0).charAt(9) + "" + ReceivedData.get(0).charAt(10) + ReceivedData.get(0).charAt(6) + ReceivedData.get(0).charAt(7), 16);
				byte[] Receive = new byte[Len];
				int Packet = 0;
				int Counter = 0;
				for(;;) {
					if(Packet+12 < ReceivedData.get(0).length()) {
						int Hex = Integer.parseInt(ReceivedData.get(0).charAt(Packet + 12) + "" + ReceivedData.get(0).charAt(Packet + 13), 16);
						if(Counter < Len) {
							Receive[Counter] = (byte) Hex;
							Counter++;
							Packet = Packet + 3;
						} else {
							break;
						}
					} else {
						break;
					}
				}
							
				Packet = 1;
				for(;;) {
					if(Packet < ReceivedData.size()) {
						
						int RawData = 0;
						for(;;) {
							if(RawData+6 < ReceivedData.get(Packet).length()-2) {
								int Hex = Integer.parseInt(ReceivedData.get(Packet).charAt(RawData + 6) + "" + ReceivedData.get(Packet).charAt(RawData + 7), 16);
								if(Counter < Len) {
									Receive[Counter] = (byte) Hex;
									Counter++;
									RawData = RawData + 3;
								} else {							
									break;
								}
							} else {					
								break;
							}
						}											
					} else {					
						break;
					}

					Packet++;
				}
				
				// Remove all redundant element
				byte[] Result = new byte[Counter];
				for(int i = 0; i < Counter; i++) {
					Result[i] = Receive[i];
				}
				
				try {
					// Decode Heart Rate Logging Data
					HR_DataSet = new ArrayList<HashMap<String, String>>();
					
					SimpleDateFormat ft = new SimpleDateFormat ("yy-MM-dd HH:mm:ss");
					Calendar c =  Calendar.getInstance();
					// The summary's latest date and time must match "yy-MM-dd HH:mm:ss" together;
					// a parse failure skips decoding but not the follow-up request.
					c.setTime(ft.parse(SummarySaveData.getLatestDate() + " " + SummarySaveData.getLatestTime()));
					
					Decode_HeartRateLogging  HeartRateLogging = new Decode_HeartRateLogging(Result);
					// The summary's data time and the base Calendar are passed so the decoder can
					// assign times to the samples; the decoded entries are only written to the BLE
					// log here.
					HR_DataSet = HeartRateLogging.decode(SummaryPacket.getDataTime(), c);

					for(int i = 0; i < HR_DataSet.size(); i++) {
						WriteDownBLELog("Heart Rate decoded: " + HR_DataSet.get(i).get("KEY_HEARTRATE_LOGGING_DATE") + "|" + HR_DataSet.get(i).get("KEY_HEARTRATE_LOGGING_TEXT"));
					}
					
				} catch (Exception e) {
					// Errors are only printed, so the transfer always moves on to the next request
					// below.
					e.printStackTrace();
				}
				
				
			}								
			
			// Daily packets take priority over sessions; each daily request follows after a fixed
			// 250 ms delay.
			if(DailyPacket.getStart() > 0) {
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), DailyPacket.GetPacket());
						Connection_Status = 5;
					}
				}, 250);
			} else {
				if(SessionPacket.getStart() > 0) {
					int Delay = 250;
					if(SlowInterval) {
						Delay = 500;
					}
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Same model and version rule as in HeartRateDaily: a version of 1.2
							// or above uses NewGetPacket, and older versions get command 44.
							if(SendBack_Model.startsWith("MKT16013")) {
								if(Double.valueOf(SendBack_Version.substring(1)) >= 1.2) {
									Log.d("DebugMessage", "Routine D");
									SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), SessionPacket.NewGetPacket(true));
									Connection_Status = 11;
								} else {
							        byte[] Input_Data ={(byte)44};		
							        HeartRateSaveData = new ArrayList<Data_HeartRate>();
									SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), Input_Data);
									Connection_Status = 7;
								}
							} else {
								SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), SessionPacket.GetPacket(false));
								Connection_Status = 6;
							}					
						}
					}, Delay);			
				} else {
					SaveAllReceivedData();
				}
			}
		}
	}

	/*
	 * Turns hex-text summary packets from a wristband into a decoded summary and decides what to fetch
	 * next. SummaryData joins two received packets into 32 bytes and decodes them according to the
	 * model. It stamps the result with the current time and compares it with the summary stored for
	 * TargetDevice. From that comparison it either starts reading reset summaries or sizes the minute,
	 * daily and session fetches. ResetSummary handles each reset-summary reply, recording its date,
	 * time and pointers in SummaryPacket until all are read, then asks for the summary again. Both
	 * share ReceivedData, the packet separators and Connection_Status, and each schedules its next
	 * request on a Handler.
	 */

	/**
	 * Static, so shared by every instance; every request, and every disconnect on bad data, goes
	 * through it.
	 */

	/**
	 * Collects summary messages; decoding reads entries 0 and 1, so the first two stored messages
	 * must be the two halves of one summary.
	 */

	/**
	 * Set to 2 while reset summaries are requested, 3 when the summary is asked for again and 4
	 * once the summary pull is done.
	 */

	/**
	 * Used both as the key for the stored summary and as the UUID written into a freshly decoded
	 * summary.
	 */
	
	/**
	 * When true, follow-up requests wait 500 ms instead of 250 ms.
	 */


	/**
	 * Called for each incoming message; only a message beginning "FF FF" triggers decoding, and
	 * earlier ones are only stored.
	 */
	private void SummaryData(String Message) {

		// receive Summary Data
		ReceivedData.add(Message);

		// using if statement to select which situation is going to execute
		if (Message.startsWith("FF FF")) {
			// summary data is arrived and need to decode it.
			String Temp = "";

			// merge 2 packet to 1 array which is decoded.
			byte[] SummaryByte = new byte[32];
			int Index = 0;
			int Dummy = 0;
			// Each byte is two hex digits plus a separator, so the cursor steps by 3; the first
			// packet's data starts at char 12 and the second's at char 6. For a 59-char message
			// the first loop runs for Dummy 0 to 45 and yields 16 bytes.
			try {
				// unpack 2 packet summary data received to 32 byte array
				while (Dummy + 12 < ReceivedData.get(0).length() - 1) {
					Temp = "";
					Temp += ReceivedData.get(0).charAt(Dummy + 12);
					Temp += ReceivedData.get(0).charAt(Dummy + 13);
					SummaryByte[Index] = (byte) Integer.parseInt(Temp, 16);
					++Index;
					Dummy += 3;
				}
				// the second packet continues where the first one ended
				Dummy = 0;
				// A missing second packet or a bad hex digit throws, and the catch disconnects
				// instead of decoding a partial array.
				while (Dummy + 6 < ReceivedData.get(1).length() - 1) {
					Temp = "";
					Temp += ReceivedData.get(1).charAt(Dummy + 6);
					Temp += ReceivedData.get(1).charAt(Dummy + 7);
					SummaryByte[Index] = (byte) Integer.parseInt(Temp, 16);
					++Index;
					// Stops at 32 so a longer second packet cannot overrun SummaryByte.
					if (Index == 32) {
						break;
					}
					Dummy += 3;
				}

			} catch (Exception Message2) {
				mBluetoothLeService.disconnect();
				return;
			}

			Decode_Summary decode_summary = new Decode_Summary(SummaryByte);
			 Data_Summary DecodeSummaryData;
			// Models whose name begins with MKT16013 use decode_HR_model, whose session pointer
			// and health-reading flag are logged here.
			if(SendBack_Model.startsWith("MKT16013"))
			{
				DecodeSummaryData = decode_summary.decode_HR_model();
				WriteDownBLELog("Heart Rate Masurement (Pointer|Measuring):"+DecodeSummaryData.getPointerSession()+"|"+DecodeSummaryData.getCheckingHR());
			}
			else
			{
				DecodeSummaryData = decode_summary.decode();
			}

			 // stamp the summary with the current date and time
				  SimpleDateFormat	dateFormat = new SimpleDateFormat("yy-MM-dd");
				  SimpleDateFormat	timeFormat = new SimpleDateFormat("HH:mm:ss");
				  // Seconds are zeroed so the stamped time falls on a whole minute.
				  Calendar cal = Calendar.getInstance();
				  cal.set(Calendar.SECOND, 0);
				  DecodeSummaryData.setLatesDate(dateFormat.format(cal.getTime()));
				  DecodeSummaryData.setLatestTime(timeFormat.format(cal.getTime()));
				  
			// if the checksum is invalid.. leave..
			if (decode_summary.isValidate() == false) {
				// A failed checksum drops the connection before anything is stored or requested.
				mBluetoothLeService.disconnect();
				return;
			} else {
				DecodeSummaryData.setUUID(TargetDevice);
			}
			
			 // the summary stored from the previous sync
			 Data_Summary data_summary = db.SummaryReadData(TargetDevice);
			
			 MinuteRawData = new ArrayList<byte[]>();

			// A stored summary with more total minutes than the band now reports is deleted and
			// treated as absent, so the sync falls to the first-time branches.
			if (data_summary != null && data_summary.getTotalMinute() > DecodeSummaryData.getTotalMinute()) {
				db.SummaryDeleteData(TargetDevice);
				data_summary = null;
			}

			if (data_summary != null && !DecodeSummaryData.getLatestDate().startsWith("13")) {
				int TotalMinute = 7*24*60;
				// Reset times above zero mean the reset summaries are read first; SummaryPacket is
				// seeded with the current date, time and pointers, and ResetSummary carries on the
				// request chain.
				if (DecodeSummaryData.getResetTimes() > 0) {
					WatchReset = true;
					SummarySaveData = DecodeSummaryData;
					SummaryPacket = new SummaryDataSeperator(DecodeSummaryData.getResetTimes(), 0);
					

					  boolean _healthReadingEnable = DecodeSummaryData.getCheckingHR();
					if(SendBack_Model.startsWith("MKT16013")) SummaryPacket.SaveDateTime(DecodeSummaryData.getLatestDate(), DecodeSummaryData.getLatestTime(), DecodeSummaryData.getPointerMinute(),DecodeSummaryData.getPointerSession(),_healthReadingEnable);
					else SummaryPacket.SaveDateTime(DecodeSummaryData.getLatestDate(), DecodeSummaryData.getLatestTime(), DecodeSummaryData.getPointerMinute());

					  new android.os.Handler().postDelayed(
						new Runnable() {
							public void run() {
								Connection_Status = 2;
								SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),getRequest5(SummaryPacket.GetSelectSummary()));
							}
						}, SlowInterval?500:250);
					
					return;
				} else {
					WatchReset = false;
					Calendar FirstCal = Calendar.getInstance();
					Calendar SecondCal = Calendar.getInstance();
					SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");

					try {
						FirstCal.setTime(sdf.parse(data_summary.getLatestDate()));
						SecondCal.setTime(sdf.parse(DecodeSummaryData.getLatestDate()));
					} catch (Exception Message2) {

					}
					// 604800000 ms is 7 days; if the stored date is at least that old, every
					// retained minute is fetched, up to 10080.
					if (SecondCal.getTimeInMillis() - FirstCal.getTimeInMillis() >= 604800000L) {
						if (DecodeSummaryData.getTotalMinute() < 7*24*60)
							TotalMinute = DecodeSummaryData.getTotalMinute();
					} else {
						// shoud be real duration.
						if (DecodeSummaryData.getPointerMinute() >= data_summary.getPointerMinute()) {
							// The pointer wraps at 10080. For a stored pointer of 10000 and a new
							// one of 50, the else branch gives 10080 - 10000 + 50 = 130 minutes.
							TotalMinute = DecodeSummaryData.getPointerMinute() - data_summary.getPointerMinute();
						}

						else 
							TotalMinute = (7*24*60) - data_summary.getPointerMinute() + DecodeSummaryData.getPointerMinute();
							
						sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");

						// calculate the time difference
						int Mintutes = 20000;
						// If either timestamp fails to parse, Mintutes keeps 20000, which exceeds
						// 10080, so the pointer-based count is left unchanged.
						try {
							FirstCal.setTime(sdf.parse(data_summary.getLatestDate() + " " + data_summary.getLatestTime()));
							SecondCal.setTime(sdf.parse(DecodeSummaryData.getLatestDate() + " " + DecodeSummaryData.getLatestTime()));
							FirstCal.set(Calendar.SECOND,0);
							SecondCal.set(Calendar.SECOND,0);
							// The absolute value keeps the gap positive even if the new time is
							// earlier. A pointer count of 130 with 40 elapsed minutes gives
							// TotalMinute 40.
							Mintutes = Math.abs((int) ((SecondCal.getTimeInMillis() - FirstCal.getTimeInMillis()) / 60000));

						} catch (Exception Message2) {

						}

						// choose the minimum minute between two
						if (TotalMinute > Mintutes)
							TotalMinute = Mintutes;
					}
					
					int TotalDaily = DecodeSummaryData.getTotalDaily();

					int TotalSession = 0;
					TotalSession = DecodeSummaryData.getTotalWorkout();
					
					SummarySaveData = DecodeSummaryData;

					// summary data_pull is done.
					Connection_Status = 4;
					
					//latestdate with "13" ... then get fix date.
					if(DecodeSummaryData.getLatestDate().startsWith("13"))
					{
						SimpleDateFormat	dateFormat2 = new SimpleDateFormat("yy-MM-dd");
						Calendar cal2 = Calendar.getInstance();
						DecodeSummaryData.setLatesDate(dateFormat2.format(cal2.getTime()));
						DecodeSummaryData.setLatestTime(timeFormat.format(cal2.getTime()));
					}
					
					// The three separators are sized from the counts above and drive the later
					// packet requests; here the daily count is not capped at 23 as in the
					// first-time branch.
					MinutePacket = new MinuteDataSeperator(TotalMinute, 0);
					DailyPacket = new DailyDataSeperator(TotalDaily);
					SessionPacket = new SessionDataSeperator(TotalSession);
					
					long _second_remain = Calendar.getInstance().getTimeInMillis()%60000;
					  new android.os.Handler().postDelayed(
						new Runnable() {
							public void run() {
								
								// The sleeps block the looper thread on which the Handler was
								// created.
								try{Thread.sleep(200);} catch (Exception Message2) {};
								
								
								// With no minutes to fetch, the data is reported ready and saved
								// at once; otherwise the first minute-packet request starts the
								// transfer.
								if (MinutePacket.AllSent()) {
									try{Thread.sleep(1000);} catch (Exception Message2) {};
									Send_Status_Data_Ready();
									SaveAllReceivedData();
									
								} else {
									Send_Status_Data_Reading();
									SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),MinutePacket.GetPacket());
								}
								// Set on both paths, so it is true even when nothing was
								// requested.
								DataRetirving = true;
							}
						}, 0);
					return;
				}
			} else if (DecodeSummaryData.getResetTimes() > 0 && !DecodeSummaryData.getLatestDate().startsWith("13")) {
				// No stored summary but resets are reported: SummaryPacket is seeded with the
				// fixed date "14-01-01" and zero pointers, with health reading off for MKT16013.
				Log.d("DebugMessage","First Time Reset Watch");
				// first time add the watch
				WatchReset = true;
				SummarySaveData = DecodeSummaryData;
				SummaryPacket = new SummaryDataSeperator(DecodeSummaryData.getResetTimes(), 0);
				
				if(SendBack_Model.startsWith("MKT16013")) SummaryPacket.SaveDateTime("14-01-01", "00:00:00", 0,0,false);
				else SummaryPacket.SaveDateTime("14-01-01", "00:00:00", 0);
				
				// reset summary data
				new android.os.Handler().postDelayed(new Runnable() {
					public void run() {
						Connection_Status = 2;
						SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), getRequest5(SummaryPacket.GetSelectSummary()));
					}
				}, 500);
				
				return;
			} else {
				// first time add the watch
				WatchReset = false;
				// First sync: minutes are capped at 10080 and daily records at 23, so a reported
				// 12000 minutes becomes 10080.
				int TotalMinute = 0;
				if (DecodeSummaryData.getTotalMinute() < 7*24*60)
					TotalMinute = DecodeSummaryData.getTotalMinute();
				else
					TotalMinute = 7*24*60;
				int TotalDaily = 0;
				if (DecodeSummaryData.getTotalDaily() < 23)
					TotalDaily = DecodeSummaryData.getTotalDaily();
				else
					TotalDaily = 23;
				int TotalSession = DecodeSummaryData.getTotalWorkout();

				// summary data_pull is done.
				Connection_Status = 4;

				// A latest date beginning with "13" is replaced with today's date and time before
				// the summary is kept.
				if(DecodeSummaryData.getLatestDate().startsWith("13"))
				{
					SimpleDateFormat	dateFormat2 = new SimpleDateFormat("yy-MM-dd");
					Calendar cal2 = Calendar.getInstance();
					DecodeSummaryData.setLatesDate(dateFormat2.format(cal2.getTime()));
					DecodeSummaryData.setLatestTime(timeFormat.format(cal2.getTime()));
				}
				

				SummarySaveData = DecodeSummaryData;

				MinutePacket = new MinuteDataSeperator(TotalMinute, 0);
				DailyPacket = new DailyDataSeperator(TotalDaily);
				SessionPacket = new SessionDataSeperator(TotalSession);

				long _second_remain = Calendar.getInstance().getTimeInMillis()%60000;
				
				  new android.os.Handler().postDelayed(
					new Runnable() {
						public void run() {
							
							try{Thread.sleep(200);} catch (Exception Message2) {};
							
							
							if (MinutePacket.AllSent()) {
								try{Thread.sleep(1000);} catch (Exception Message2) {};
								Send_Status_Data_Ready();
								SaveAllReceivedData();
								
							} else {
								Send_Status_Data_Reading();
								SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),MinutePacket.GetPacket());
							}
							DataRetirving = true;
						}
					}, 0);
				return;
			}
			
		}

	}

	/**
	 * Handles each reset-summary reply after SummaryData has set up SummaryPacket, using the same
	 * two-packet unpacking.
	 */
	private void ResetSummary(String Message) {

		// receive Summary Data
		ReceivedData.add(Message);

		// using if statement to select which situation is going to execute
		if (Message.startsWith("FF FF")) {
			// summary data is arrived and need to decode it.
			String Temp = "";

			// merge 2 packet to 1 array which is decoded.
			byte[] SummaryByte = new byte[32];
			int Index = 0;
			int Dummy = 0;
			
			try {
				// unpack 2 packet summary data received to 32 byte array
				while (Dummy + 12 < ReceivedData.get(0).length() - 1) {
					Temp = "";
					Temp += ReceivedData.get(0).charAt(Dummy + 12);
					Temp += ReceivedData.get(0).charAt(Dummy + 13);
					SummaryByte[Index] = (byte) Integer.parseInt(Temp, 16);
					++Index;
					Dummy += 3;
				}
				// the second packet continues where the first one ended
				Dummy = 0;
				while (Dummy + 6 < ReceivedData.get(1).length() - 1) {
					Temp = "";
					Temp += ReceivedData.get(1).charAt(Dummy + 6);
					Temp += ReceivedData.get(1).charAt(Dummy + 7);
					SummaryByte[Index] = (byte) Integer.parseInt(Temp, 16);
					++Index;
					if (Index == 32) {
						break;
					}
					Dummy += 3;
				}
			} catch (Exception Message2) {
				mBluetoothLeService.disconnect();
				return;
			}

			Decode_Summary decode_summary = new Decode_Summary(SummaryByte);

			Data_Summary DecodeSummaryData;

			if(SendBack_Model.startsWith("MKT16013"))
			{
				DecodeSummaryData = decode_summary.decode_HR_model();

			}
			else
			{
				DecodeSummaryData = decode_summary.decode();
			}

			// A reply whose total minute count is 0xFFFF is not saved into SummaryPacket; the
			// request step below runs either way.
			boolean _healthReadingEnable = DecodeSummaryData.getCheckingHR();
			// store summary
			if (DecodeSummaryData.getTotalMinute() != 0xFFFF) {

				// set rollover
				if(decode_summary.notRollover())
				{
					// The rollover flag is set only when the decoder reports notRollover and the
					// date is not exactly "13-01-01".
					if(!DecodeSummaryData.getLatestDate().equals("13-01-01")) SummaryPacket.setRowOver(true);
				}

				if(SendBack_Model.startsWith("MKT16013")) SummaryPacket.SaveDateTime(DecodeSummaryData.getLatestDate(),
						DecodeSummaryData.getLatestTime(), DecodeSummaryData.getPointerMinute(),DecodeSummaryData.getPointerSession(),_healthReadingEnable);
				else SummaryPacket.SaveDateTime(DecodeSummaryData.getLatestDate(), DecodeSummaryData.getLatestTime(), DecodeSummaryData.getPointerMinute());
			}

			// Until every reset summary is read, the next one is requested with getRequest5; after
			// that Connection_Status becomes 3 and getRequest1 asks for the summary again.
			if (SummaryPacket.AllSent() == false) {
				Log.d("DebugMessage","ASK reset summary");
				new android.os.Handler().postDelayed(new Runnable() {
					public void run() {
						SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), getRequest5(SummaryPacket.GetSelectSummary()));
					}
				}, SlowInterval?500:250);
				return;
			} else {
				Log.d("DebugMessage","ASK summary again");
				new android.os.Handler().postDelayed(new Runnable() {
					public void run() {
						Connection_Status = 3;
						SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), getRequest1());
					}
				}, SlowInterval?500:250);
				return;
			}

		}

	}

	/*
	 * Handles two exchanges with the wristband over Bluetooth LE: turning the summary that follows a
	 * watch reset into a request for the minutes not yet stored, and streaming a firmware image to the
	 * band in 16-byte blocks. Incoming packets arrive as text of space-separated hex byte pairs and
	 * are appended to ReceivedData until one starting "FF FF" closes the sequence, after which the
	 * collected packets are parsed. The summary path compares the band's minute pointer and time with
	 * the last stored summary and the stored reset history to size the request, then schedules the
	 * first minute packet. The backup path saves the collected bytes in preferences and calls
	 * SendIdentify; after that the band asks for blocks by index, and ImageA_Block_S or ImageA_Block_F
	 * answers, sharing the image bytes, counters and timers held in fields.
	 */
	
	
	
	/**
	 * Android Service that manages about Bluetooth LE Connection Include with Data
	 * Send and Data Received
	 */

	/**
	 * Four 19-byte frames of the latest burst built by ImageA_Block_F: a two-byte little-endian
	 * block index, 16 image bytes, then a one-byte checksum. They are static, so every instance
	 * shares them, and the recovery timer resends whatever sendData_1 holds at the moment it
	 * fires.
	 */
	
	
	/** Connection and Update State **/
	/**
	 * Set to true once a reset summary has been fully decoded.
	 */
	/**
	 * Read by the delayed retry in ResetGetSummary; while true, that retry sends nothing.
	 */
	/**
	 * Index of the block after the last one sent; progress is reported as DataSend*1000/16000, so
	 * block 8000 reports 500.
	 */
	/**
	 * Chooses the delay before the first minute request: 500 ms when true, 250 ms otherwise.
	 */

	/** Bluetooth Connection Detail **/
	/**
	 * Used both as the database key for the stored summary and as the UUID written into each new
	 * summary.
	 */

	/** Database **/
	/**
	 * Supplies the last stored summary, which is the starting point for counting the minutes to
	 * request.
	 */
	
	/** Data Handler **/

	/** Model Data **/

	/** Sequence Data Storage **/
	/**
	 * Text packets of the current sequence. Both parsers read index 0 as the first packet, so the
	 * list must hold only the current sequence when the "FF FF" packet arrives.
	 */
	/**
	 * Replaced with an empty list each time a reset summary is processed.
	 */

	/**
	 * Keeps the decoded summary of the last reset.
	 */

	/** Firmware Update **/
	/**
	 * The whole of image B, read from FirmwareFile in SendIdentify mode 1.
	 */
	/**
	 * Cleared in BackUpInfo and set just before the image A identify is sent.
	 */
	/**
	 * Reset to false before every new image A transfer.
	 */

	/** Doing Timer Work **/
	/** Data Handler **/

	/** Firmware Block Counters **/
	/**
	 * counter counts failure notices since the last recovery resend. temprember holds the last
	 * block at or above 6000 that was resent, so repeated notices for that same block are ignored.
	 */
	
	
	/**
	 * Function that decodes the Summary received after a Watch Reset and prepares the Minute Data Request.
	 * @param DebugData
	 */
	private void ResetGetSummary(String DebugData)
	{
		/** Store Received Data **/
		ReceivedData.add(DebugData);
		/** Stop Receive Data and Start to Receiver 1st data from Watch Buffer **/
		if(DebugData.startsWith("FF FF"))
		{			
			/** Summary Bytes **/
			byte[] SummaryInfo = new byte[32];
			// The 32 summary bytes come from the first two packets only.
			int Count = 0;
			
			/** 1st Data **/
			for (int CountData = 0; CountData < ReceivedData.get(0).length()-1; CountData += 3)
			{
				// Packets are text such as "AA BB CC DD 01 02 ...", three characters per byte. The
				// offset of 12 skips the first four byte fields, so with CountData 0 the pair read
				// is "01". A first packet that alone holds more than 32 fields would overflow
				// SummaryInfo.
				if(CountData+12 < ReceivedData.get(0).length()-1)
				{
					String Transfer = "" + ReceivedData.get(0).charAt(CountData+12) + ReceivedData.get(0).charAt(CountData+13);
					SummaryInfo[Count++] = (byte) Integer.parseInt(Transfer, 16);
				}
				else
				{
					break;
				}
			}
			/** 2nd Data **/
			for (int CountData = 0; CountData < ReceivedData.get(1).length()-1; CountData += 3)
			{
				// In the second packet only two leading fields are skipped (offset 6), and reading
				// stops once 32 bytes are filled, so any later fields are ignored.
				if(CountData+6 < ReceivedData.get(1).length()-1)
				{
					String Transfer = "" + ReceivedData.get(1).charAt(CountData+6) + ReceivedData.get(1).charAt(CountData+7);
					SummaryInfo[Count++] = (byte) Integer.parseInt(Transfer, 16);
					if(Count == 32)
						break;
				}
				else
				{
					break;
				}
			}
			/** Stop Reseter **/
			WatchReset = true;
			Data_Summary WristBand_Summary;
			/** Decoding Data after get from Watch **/
			Decode_Summary DebugSummary = new Decode_Summary(SummaryInfo);
			// Summaries from bands whose model string starts with "MKT16013" are decoded with
			// decode_HR_model; all others use decode.
			if(SendBack_Model.startsWith("MKT16013"))
			{
				WristBand_Summary = DebugSummary.decode_HR_model();
			}
			else
			{
				WristBand_Summary = DebugSummary.decode();
			}
			/** Set Date-Time to Summary Data **/
			SimpleDateFormat nowDate = new SimpleDateFormat("yy-MM-dd");
			SimpleDateFormat nowTime = new SimpleDateFormat("HH:mm:ss");
			Calendar calendars = Calendar.getInstance();
			// Seconds are zeroed so the summary time falls on a whole minute.
			calendars.set(Calendar.SECOND , 0);
			WristBand_Summary.setLatesDate(nowDate.format(calendars.getTime()));
			WristBand_Summary.setLatestTime(nowTime.format(calendars.getTime()));
			WristBand_Summary.setUUID(TargetDevice);
			
			/** Get What we Store for First Time Reset Summary Data and DateTime **/
			Data_Summary Checker = db.SummaryReadData(TargetDevice);
			/** Get Date Time for Data Compare **/
			SimpleDateFormat DataTime = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			// When nothing is stored for the device, a summary with zero values dated 13-01-01
			// serves as the baseline.
			Calendar DatabaseTime = Calendar.getInstance();  
			/** Check Status of Data Get from Watch and Database Data **/
			if(Checker == null)
			{
				/** Reset Summary for Do Data Data Range **/
				Checker = new Data_Summary(0, 0, 0, 0, 0, 0, 0, "00:00:00", "13-01-01");
						
			}
			
			/** Get Stored Reset Date-Times **/
			ArrayList<HashMap<String, Object>> Temp = SummaryPacket.getDataTime();
			/** Parse Last Reset Date-Time and Database Date-Time **/
			try
			{
				// Temp's last entry is the newest reset and its first entry the oldest. An empty
				// list makes get(-1) throw, which this catch also handles, so any missing or
				// unparsable entry disconnects and abandons the summary.
				ResetCalendar.setTime(DataTime.parse(Temp.get(Temp.size()-1).get("Data_Reset_Date")+" "+Temp.get(Temp.size()-1).get("Data_Reset_Time")));
				DatabaseTime.setTime(DataTime.parse(Checker.getLatestDate()+" "+Checker.getLatestTime()));
			}
			catch(Exception e)
			{
				mBluetoothLeService.disconnect();
				return;
			}
			/** Get First Reset Date-Time **/
			Calendar FirstDateCal = Calendar.getInstance();
			try
			{
				FirstDateCal.setTime(DataTime.parse(Temp.get(0).get("Data_Reset_Date")+" "+Temp.get(0).get("Data_Reset_Time")));
			}
			catch(Exception e)
			{
				mBluetoothLeService.disconnect();
				return;
			}
			
			/** Set Data Reset Glance **/
			if(SummaryPacket.getRowOver())
			{
				/** Set Latest Data Get Data **/
				try
				{
					// After a roll-over of the reset history, the second entry replaces the first
					// as the oldest usable point.
					FirstDateCal.setTime(DataTime.parse(Temp.get(1).get("Data_Reset_Date")+" "+Temp.get(1).get("Data_Reset_Time")));
				}
				catch(Exception e)
				{
					mBluetoothLeService.disconnect();
					return;
				}
				// If the stored data predate that entry, its date, time and minute pointer become
				// the baseline. Otherwise the database is already past it and the roll-over flag
				// is cleared, which also changes the branch taken below.
				if(DatabaseTime.getTimeInMillis() < FirstDateCal.getTimeInMillis())
				{
					/** Start From The Second Reset Entry **/
					Checker.setLatesDate((String) Temp.get(1).get("Data_Reset_Date"));
					Checker.setLatestTime((String) Temp.get(1).get("Data_Reset_Time"));			
					Checker.setPointerMinute((Integer) Temp.get(1).get("Data_Reset_Minute_Pointer"));
				}
				else
				{
					SummaryPacket.setRowOver(false);
				}
			}
			
			
			/** Number Of Minute Data To Request **/
			int Check_Character = 10080;
			/** Reset Raw Data If Found **/
			MinuteRawData = new ArrayList<byte[]>();
			/** Check the Minutes Out of Stay and Duplicate **/
			Calendar TimeOfDatabase = Calendar.getInstance();
			Calendar TimeOfWatch = Calendar.getInstance();
			SimpleDateFormat TimeDatabase = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			try 
			{
				// A parse failure is swallowed and leaves both calendars near the current time.
				// The difference is then under a day, so the pointer branch below is taken.
				TimeOfDatabase.setTime(TimeDatabase.parse(Checker.getLatestDate()+" "+Checker.getLatestTime()));
				TimeOfWatch.setTime(TimeDatabase.parse(WristBand_Summary.getLatestDate()+" "+WristBand_Summary.getLatestTime()));
			} 
			catch (Exception e) 
			{}
			
			/** Check That Watch Is Over Roll or Over Day **/
			long TimeDifference = TimeOfWatch.getTimeInMillis() - TimeOfDatabase.getTimeInMillis();
			// 86400000 ms is one day. With a day or more between the stored time and the new one,
			// the count is only recomputed when the band reports fewer than 10080 total minutes or
			// the history has rolled over; otherwise the full 10080 is requested.
			if(TimeDifference >= 86400000)
			{
				/** Change Format Status When Watch Give More Than 10080 **/
				if(WristBand_Summary.getTotalMinute() < 10080)
				{
					/** Compare Value of Database and Device **/
					if(WristBand_Summary.getPointerMinute() >= Checker.getPointerMinute())
					{
						Check_Character = WristBand_Summary.getPointerMinute()-Checker.getPointerMinute();
					}
					else
					{
						// The pointer wraps at 10080: a stored 10000 and a band value of 50 give
						// 10080-10000+50 = 130 minutes.
						Check_Character = 10080-Checker.getPointerMinute()+WristBand_Summary.getPointerMinute();
					}
					/** In case of Over Roll **/
					if(SummaryPacket.getRowOver())
					{
						// After a roll-over the wrapped formula applies even when the band pointer
						// is ahead: stored 100 and band 250 give 10080-100+250 = 10230.
						Check_Character = 10080-Checker.getPointerMinute()+WristBand_Summary.getPointerMinute();
					}
					
				}
				else
				{
					if(SummaryPacket.getRowOver())
					{
						// The comparison is strict, so equal pointers yield a full 10080 here.
						if(WristBand_Summary.getPointerMinute() > Checker.getPointerMinute())
						{
							Check_Character = WristBand_Summary.getPointerMinute()-Checker.getPointerMinute();
						}
						else
						{
							Check_Character = 10080-Checker.getPointerMinute()+WristBand_Summary.getPointerMinute();
						}
					}
			
				}
			}
			else
			{
				/** Compare Value of Database and Device **/
				if(WristBand_Summary.getPointerMinute() >= Checker.getPointerMinute())
				{
					// Under a day, the pointer difference is then capped by the number of minutes
					// actually elapsed.
					Check_Character = WristBand_Summary.getPointerMinute()-Checker.getPointerMinute();
				}
				else
				{
					Check_Character = 10080-Checker.getPointerMinute()+WristBand_Summary.getPointerMinute();
				}
				SimpleDateFormat TimeDatabase2 = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
				// 20000 is kept when parsing fails, so the cap below then only affects counts
				// above 20000.
				int Calculation = 20000;
				try 
				{
					TimeOfDatabase.setTime(TimeDatabase2.parse(Checker.getLatestDate()+" "+Checker.getLatestTime()));
					TimeOfWatch.setTime(TimeDatabase2.parse(WristBand_Summary.getLatestDate()+" "+WristBand_Summary.getLatestTime()));
					Calculation = (int) (Math.abs(TimeOfWatch.getTimeInMillis() - TimeOfDatabase.getTimeInMillis())/60000);
				} 
				catch (Exception e) 
				{}
				// Example: pointers 100 and 250 give 150. With 149 minutes elapsed the count drops
				// to 149; with 151 elapsed (150+1) it rises to 151; with 150 elapsed it stays at
				// 150.
				if(Check_Character+1 == Calculation || Check_Character > Calculation)
				{
					Check_Character = Calculation;
				}
			}
			
			/** Create Packet **/
			int TotalDailyNumber = WristBand_Summary.getTotalDaily();
			int TotalSessionNumber = WristBand_Summary.getTotalWorkout();
			SummarySaveData = WristBand_Summary;
			boolean Mode = WristBand_Summary.getCheckingHR();

			/** Modify Time Storage While We Sensor HR Time End **/
			if(SendBack_Model.startsWith("MKT16013"))
			{
				// HR-model summaries also store the session pointer and the HR flag together with
				// the reset date and time.
				SummaryPacket.SaveDateTime(WristBand_Summary.getLatestDate(), WristBand_Summary.getLatestTime(), WristBand_Summary.getPointerMinute(), WristBand_Summary.getPointerSession(), Mode);
			}
			else
			{
				SummaryPacket.SaveDateTime(WristBand_Summary.getLatestDate(), WristBand_Summary.getLatestTime(), WristBand_Summary.getPointerMinute());
			}
			
			/** Send New Number of Sequence Data Command **/
			Connection_Status = 4;
			/** Modify Summary Date and Time Before Send to Database Handler **/
			if(WristBand_Summary.getLatestDate().startsWith("13"))
			{
				/** If Date-Time Aren't Synced **/
				SimpleDateFormat nowDate2 = new SimpleDateFormat("yy-MM-dd");
				// A latest date starting with "13" is replaced with the current date and time,
				// seconds included.
				SimpleDateFormat nowTime2 = new SimpleDateFormat("HH:mm:ss");
				Calendar calendars2 = Calendar.getInstance();
				WristBand_Summary.setLatesDate(nowDate2.format(calendars2.getTime()));
				WristBand_Summary.setLatestTime(nowTime2.format(calendars2.getTime()));
			}

			/** Construct the Data By Packet **/
			MinutePacket = new MinuteDataSeperator(Check_Character, 0);
			DailyPacket = new DailyDataSeperator(TotalDailyNumber);
			SessionPacket = new SessionDataSeperator(TotalSessionNumber);
			Log.d("DebugMessage", "Check Number of S Data Get: "+TotalSessionNumber);
			
			/** Send Request for Minute Data **/
			/** Milliseconds Into Current Minute **/
			long Adjuster = Calendar.getInstance().getTimeInMillis()%60000;
			/** If No Minute Data, Request Again After One Minute **/
			if(Check_Character == 0)
			{
				// With nothing to fetch, the first request is sent again after 60000 ms with
				// Connection_Status set to 1, unless a firmware update has started in the
				// meantime.
				new Handler().postDelayed(new Runnable() 
				{
					@Override
					public void run()  
					{
						if(!FirmwareUpdating)
						{
							/** Send Message Recursive **/
							Connection_Status = 1;
							SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), getRequest1());
						}
					}
				}, 60000);
			}
			else
			{
				/** Get Current Time for Adjust First Time Get Minute Data **/
				new Handler().postDelayed(new Runnable() 
				{
		            @Override 
		            public void run() 
		            {
		            	try 
		                {
		                    // The Handler was created on the calling thread's looper, so this
		                    // extra 200 ms sleep holds that thread.
		                    Thread.sleep(200);
		                } 
		                catch (Exception e) 
		                {}
		            	// The reading status is sent before the first minute packet is requested.
		            	Send_Status_Data_Reading();
		            	SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), MinutePacket.GetPacket());
		            	Log.d("DebugMessage", "Minute Command Get");

		            } 
		        }, SlowInterval ? 500 : 250); 	
			}
		}
	}
	/**
	 * Function that Stores Back-Up Information and Starts the Firmware Update Process
	 * @param DebugData
	 */
	private void BackUpInfo(String DebugData)
	{
		/** Store Received Data **/
		ReceivedData.add(DebugData);
		/** Stop Receive Data and Start to Receiver 1st data from Watch Buffer **/
		if(DebugData.startsWith("FF FF"))
		{			
			/** Back-Up Bytes **/
			byte[] SummaryInfo = new byte[320];
			// Up to 320 bytes are collected; more than that would overflow SummaryInfo.
			int Count = 0;
			
			/** 1st Data **/
			for (int CountData = 0; CountData < ReceivedData.get(0).length(); CountData += 3)
			{
				// As in the summary path, the first packet skips four leading fields, but here the
				// bound is the full string length.
				if(CountData+12 < ReceivedData.get(0).length())
				{
					String Transfer = "" + ReceivedData.get(0).charAt(CountData+12) + ReceivedData.get(0).charAt(CountData+13);
					SummaryInfo[Count++] = (byte) Integer.parseInt(Transfer, 16);
				}
				else
				{
					break;
				}
			}
			/** 2nd Data and Rest **/
			for(int CountLoop = 1 ; CountLoop < ReceivedData.size() ; CountLoop++)
			{
				// Every later packet, including the closing "FF FF" one, skips two leading fields.
				// With the length-2 bound, a pair starting within the last two characters is not
				// read.
				for (int CountData = 0; CountData < ReceivedData.get(CountLoop).length()-2; CountData += 3)
				{
					if(CountData+6 < ReceivedData.get(CountLoop).length()-2)
					{
						String Transfer = "" + ReceivedData.get(CountLoop).charAt(CountData+6) + ReceivedData.get(CountLoop).charAt(CountData+7);
						SummaryInfo[Count++] = (byte) Integer.parseInt(Transfer, 16);
					}
					else
					{
						break;
					}
				}
			}
			/** Get Real Data **/
			byte[] InfoDecode = new byte[Count];
			/** Copy Data to Decoder **/
			for(int CountLoop = 0 ; CountLoop < Count ; CountLoop++)
			{
				// InfoDecode holds exactly Count bytes.
				InfoDecode[CountLoop] = SummaryInfo[CountLoop];
			}
			/** Do Data Restore **/
			for(int CountLoop = 0 ; CountLoop < ReceivedData.size() ; CountLoop++)
			{
				// RestoreData ends up as a fresh array of Count bytes.
				RestoreData = new byte[Count];
			}
			/** Data Store **/
			for(int CountData = 0 ; CountData < RestoreData.length ; CountData++)
			{
				RestoreData[CountData] = InfoDecode[CountData];
				// Each byte is stored as a signed int under "BackUp_Restore_Data_" plus its index,
				// so 0xC8 is saved as -56. A commit runs once per byte.
				Prefs.edit().putInt("BackUp_Restore_Data_"+CountData, RestoreData[CountData]).commit();
			}
			
			/** Set for A Loop Block **/
			ImageA = false;
			// Both image flags are cleared before the image A identify starts.
			ImageB = false;
			/** Start Identify Program **/
			SendIdentify(0);
		}
	}
	/**
	 * Function that SendIdentify Packet for Start Firmware Update Process 
	 * @param mode : Value 0 -> A block , 1 -> B block
	 */
	private void SendIdentify(int mode)
	{
		// Modes other than 0 and 1 do nothing.
		if(mode == 0)	
		{
			/** Set for Send Identify **/
			InputStream InputImageA = InitImageA();
			try 
			{
				/** Add Create New Timer for Send Block Data **/
				TimerA_Block = new Timer();
				/** Reset Send Data Pointer Before Start Block Data **/
				AlreadySend = false;
				// DataSend and counter restart at zero for the new image.
				DataSend = 0;
				counter = 0;
				/** Extract Data From File **/
				ImageA_data = new byte[InputImageA.available()];
				// The buffer is sized by available() and filled by a single read.
				InputImageA.read(ImageA_data);
				
				/** Enable Notification Before Send Identify Command **/
				SetFWNotificationWristBand(mBluetoothLeService.getSupportGattServices());
				new Handler().postDelayed(new Runnable() 
				{
		            @Override 
		            public void run() 
		            {
		            	/** Set for Send Identify **/
						InputStream InputImageA = InitImageA();
						// A fresh stream is opened and bytes 4 to 7 of the image become the
						// identify payload; bytes left unread after a failure stay zero.
						byte[] ImageA_Setting = new byte[4];
						try 
						{
							InputImageA.skip(4);
							InputImageA.read(ImageA_Setting);
						}
						catch (Exception e) {}
		            	Log.d("DebugMessage", "Send identify!");
		            	ImageA = true;
		            	SendIdentifyWristBand(mBluetoothLeService.getSupportGattServices(), ImageA_Setting);
		            }
				 }, 300);
				
				/** Wait Before Sending 0x0A Packet **/
				try 
				{
					// This sleep blocks the calling thread for 100 ms. The 0x0A request therefore
					// goes out before the identify, which the Handler runs no earlier than 300 ms
					// after posting.
					Thread.sleep(100);
				}
				catch(Exception e)
				{}
				/** Send 0x0A Packet **/
				SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), getRequest10(10, 0, 600));
			}
			catch (Exception e) 
			{
				// If reading the image fails, the notification, identify and 0x0A request are all
				// skipped.
				e.printStackTrace();
			}
		}
		else if(mode == 1)
		{
			/** Set for Send Identify - B **/
			try 
			{
				/** Reset Counter **/
				counter = 0;
				/** Input File Stream for Create New File Stream Input **/
				InputStream InputImageB = new FileInputStream(FirmwareFile);
				/** Create New Block Data Input **/
				TimerB_Block = new Timer();
				/** Get Firmware File Size **/
				ImageB_data= new byte[InputImageB.available()];
				// Image B is read whole from FirmwareFile. Unlike mode 0, DataSend and AlreadySend
				// keep their values and no 0x0A request follows.
				InputImageB.read(ImageB_data);
				
				/** Enable Notification Before Send Identify Command **/
				SetFWNotificationWristBand(mBluetoothLeService.getSupportGattServices());
				new Handler().postDelayed(new Runnable() 
				{
		            @Override 
		            public void run() 
		            {
		            	try 
						{
		            		InputStream InputImageA;
		            		InputImageA = new FileInputStream(FirmwareFile);
		            		// Bytes 4 to 7 of FirmwareFile form the identify payload.
		            		byte[] ImageB_Setting = new byte[4];
		            		InputImageA.skip(4);
		            		InputImageA.read(ImageB_Setting);
		            		SendIdentifyWristBand(mBluetoothLeService.getSupportGattServices(), ImageB_Setting);
		            		InputImageA.close();
						}
						catch (Exception e) {
							
						}
		            }
				 }, 300);
			} 
			catch (Exception e) 
			{
				Log.d("DebugMessage", "Error Occur?"  );
			}
		}
	}
	/**
	 * Function that Sends the Image A Block Requested by the Watch
	 * @param Data_Real
	 */
	private void ImageA_Block_S(String Data_Real)
	{
		
		/** ImageA Block Frame **/
		int ImageA_Set = Integer.parseInt(Data_Real.substring(3, 5)+Data_Real.substring(0, 2),16);
		// The block index arrives as two hex fields, low byte first: "05 01" becomes "0105", block
		// 261. A request is ignored when no image is loaded or when its 16 bytes would run past
		// the end of the image.
		if(ImageA_data == null || (ImageA_Set+1)*16>ImageA_data.length)
			return;
		// This frame is 18 bytes, a two-byte little-endian index plus 16 data bytes, with no
		// checksum, unlike the burst frames.
		byte[] ImageA_Transparent = new byte[18];
		ImageA_Transparent[0] = (byte) (ImageA_Set & 0xFF);
		ImageA_Transparent[1] = (byte) ((ImageA_Set >> 8) & 0xFF);
		System.arraycopy(ImageA_data, ImageA_Set*16, ImageA_Transparent, 2, 16);
		SendBlockWristBand(mBluetoothLeService.getSupportGattServices(), ImageA_Transparent);
		DataSend = ImageA_Set+1;
		/** Set Data Status **/
		Send_Status_Upgrade_Progress(DataSend*1000/16000);
	}
	/**
	 * Function that Handle Work For Image Failed Process
	 * @param Data_Real
	 */
	private void ImageA_Block_F(String Data_Real)
	{
		// Counts failure notices until a recovery resend resets the count.
		counter++;
		/** ImageA Block Frame **/
		int ImageA_Set = Integer.parseInt(Data_Real.substring(3, 5)+Data_Real.substring(0, 2),16);
		/** Stop Pending Timer**/
		try
		{
			// Any pending recovery resend is cancelled and replaced by a fresh timer, so only the
			// latest notice can schedule one.
			TimerA_Block.cancel();
			/** Set for Timer Pending **/
			TimerA_Block = new Timer();
		}
		catch(Exception e)
		{}
		// For blocks 11 to 5999, a resend of sendData_1 is scheduled 200 ms ahead on the timer
		// thread, and that resend resets counter; a later notice cancels it first.
		if(ImageA_Set > 10 && ImageA_Set < 6000)
		{
			/** Resend First Block If No Reply Comes **/
			TimerA_Block.schedule(new TimerTask() 
			{
			    @Override 
			    public void run() 
			    { 
			    	Log.d("DebugMessage", "Recover ! "  );
			    	SendBlockWristBand(mBluetoothLeService.getSupportGattServices(), sendData_1);
			    	counter = 0;
			    }
			}, 200);
			
			
		}
		// A new burst is built only when counter is 1, 5, 9 and so on, including the first notice
		// after a start or a recovery.
		if(counter%4 == 1 && ImageA_Set <6000)
		{
			/** ImageA Block Frame All Set **/
			int ImageA_Set_1 = Integer.parseInt(Data_Real.substring(3, 5)+Data_Real.substring(0, 2),16);
			sendData_1 = new byte[19];
			// Each frame is bounds-checked against the image. When one would run past the end, the
			// method returns early: frames already built are not sent and progress is not updated.
			if((ImageA_Set_1+1)*16>ImageA_data.length)
				return;
			sendData_1[0] = (byte) (ImageA_Set_1 & 0xFF);
			sendData_1[1] = (byte) ((ImageA_Set_1 >> 8) & 0xFF);
			System.arraycopy(ImageA_data, ImageA_Set_1*16, sendData_1, 2, 16);
			int Checksum = 0;
			for(int CountLoop = 0 ; CountLoop < sendData_1.length -1 ; CountLoop++)
			{
				Checksum += (int) sendData_1[CountLoop];
			}
			// The checksum is the low byte of the sum of the first 18 bytes. Summing them as
			// signed values gives the same low byte as summing them unsigned; for example, 0xFF
			// plus 0x02 gives 0x01.
			sendData_1[sendData_1.length - 1] = (byte) (Checksum & 0xFF);
			
			/** ImageA Dual Data Block Frame **/
			sendData_2 = new byte[19];
			if((ImageA_Set_1+2)*16>ImageA_data.length) 				
			{
				return;
			}
			sendData_2[0] = (byte) ((ImageA_Set_1+1) & 0xFF);
			sendData_2[1] = (byte) (((ImageA_Set_1+1) >> 8) & 0xFF);
			System.arraycopy(ImageA_data, (ImageA_Set_1+1)*16, sendData_2, 2, 16);
			Checksum = 0;
			for(int CountLoop = 0 ; CountLoop < sendData_2.length -1 ; CountLoop++)
			{
				Checksum += (int) sendData_2[CountLoop];
			}
			sendData_2[sendData_2.length - 1] = (byte) (Checksum & 0xFF);
			
			/** ImageA Triple Data Block Frame **/	
			sendData_3 = new byte[19];
			if((ImageA_Set_1+3)*16>ImageA_data.length)	
			{	
				return;
			}
			sendData_3[0] = (byte) ((ImageA_Set_1+2) & 0xFF);
			sendData_3[1] = (byte) (((ImageA_Set_1+2) >> 8) & 0xFF);
			System.arraycopy(ImageA_data, (ImageA_Set_1+2)*16, sendData_3, 2, 16);
			Checksum = 0;
			for(int CountLoop = 0 ; CountLoop < sendData_3.length -1 ; CountLoop++)
			{
				Checksum += (int) sendData_3[CountLoop];
			}
			sendData_3[sendData_3.length - 1] = (byte) (Checksum & 0xFF);

			/** ImageA Quad Data Block Frame **/
			sendData_4 = new byte[19];
			if((ImageA_Set_1+4)*16>ImageA_data.length)				
			{
				return;
			}
			sendData_4[0] = (byte) ((ImageA_Set_1+3) & 0xFF);
			sendData_4[1] = (byte) (((ImageA_Set_1+3) >> 8) & 0xFF);
			System.arraycopy(ImageA_data, (ImageA_Set_1+3)*16, sendData_4, 2, 16);
			Checksum = 0;
			for(int CountLoop = 0 ; CountLoop < sendData_4.length -1 ; CountLoop++)
			{
				Checksum += (int) sendData_4[CountLoop];
			}
			sendData_4[sendData_4.length - 1] = (byte) (Checksum & 0xFF);
			
			/** Send The Four Blocks One After Another **/
			Handler Delayer_1 = new Handler();
			Handler Delayer_2 = new Handler();
			Handler Delayer_3 = new Handler();
			Handler Delayer_4 = new Handler();
			// The four frames go out 10, 25, 40 and 55 ms later, 15 ms apart and in index order.
			Delayer_1.postDelayed(new Runnable() 
			{
	            @Override 
	            public void run() 
	            {
					SendBlockWristBand(mBluetoothLeService.getSupportGattServices(), sendData_1);
	            }
			 }, 10);
			
			

			Delayer_2.postDelayed(new Runnable() 
			{
	            @Override 
	            public void run() 
	            {
					SendBlockWristBand(mBluetoothLeService.getSupportGattServices(), sendData_2);
	            }
			 }, 25);
			
			Delayer_3.postDelayed(new Runnable() 
			{
	            @Override 
	            public void run() 
	            {
					SendBlockWristBand(mBluetoothLeService.getSupportGattServices(), sendData_3);
	            }
			 }, 40);
			
			Delayer_4.postDelayed(new Runnable() 
			{
	            @Override 
	            public void run() 
	            {
					SendBlockWristBand(mBluetoothLeService.getSupportGattServices(), sendData_4);
	            }
			 }, 55);
			/** Set Send Data Status **/
			DataSend = ImageA_Set_1+4;
			/** Set Data Status **/
			Send_Status_Upgrade_Progress(DataSend*1000/16000);
		}
		else
		{
			/** ImageA Block Frame All Set **/
			int ImageA_Set_1 = Integer.parseInt(Data_Real.substring(3, 5)+Data_Real.substring(0, 2),16);
			// This path runs when counter is not at a burst value, or the block is 6000 or more.
			// Only blocks at 6000 or above get a single framed resend; lower blocks get nothing
			// here.
			if(ImageA_Set_1 >= 6000)
			{
				// A repeated notice for the block resent last time is ignored.
				if(temprember == ImageA_Set_1)
				{
					return;
				}
				/** Repeat Data Resend **/
				temprember = ImageA_Set_1;
				try 
				{
					// Blocks the calling thread for 50 ms before the frame is built.
					Thread.sleep(50);
				}
				catch(Exception e) {}
				sendData_1 = new byte[19];
				if((ImageA_Set_1+1)*16>ImageA_data.length)
					return;
				sendData_1[0] = (byte) (ImageA_Set_1 & 0xFF);
				sendData_1[1] = (byte) ((ImageA_Set_1 >> 8) & 0xFF);
				System.arraycopy(ImageA_data, ImageA_Set_1*16, sendData_1, 2, 16);
				int Checksum = 0;
				for(int CountLoop = 0 ; CountLoop < sendData_1.length -1 ; CountLoop++)
				{
					Checksum += (int) sendData_1[CountLoop];
				}
				sendData_1[sendData_1.length - 1] = (byte) (Checksum & 0xFF);
				/** Set Send Data Status **/
				DataSend = ImageA_Set_1+4;
				/** Set Data Status **/
				Send_Status_Upgrade_Progress(DataSend*1000/16000);
				new Handler().postDelayed(new Runnable() 
				{
		            @Override 
		            public void run() 
		            {
						SendBlockWristBand(mBluetoothLeService.getSupportGattServices(), sendData_1);
		            }
				 }, 10);
			}
		}
	}

	/*
	 * Runs as an Android Service that uploads firmware blocks and bitmap pages to a wristband over
	 * Bluetooth LE, verifies a restored backup, and builds the command packets the band accepts.
	 * Replies from the band arrive as hex strings such as "0A 01 ..." (byte pairs separated by
	 * spaces). ImageB_Block_F answers block acknowledgements with 19-byte packets cut from
	 * ImageB_data, Bitmap_Block_F turns each page request into 128 packets sent from a worker thread,
	 * and CheckBackUp gathers reply lines until one starts with "FF FF" and then either resends the
	 * backup or finishes the update. Counters, page numbers and the static sendData buffers are shared
	 * by these callbacks, their Handlers and the watchdog Timer, so the methods rely on being driven
	 * in the order the band replies. InitImageA and InitImageB hand out a bundled image stream only
	 * when its CRC32 matches an expected value.
	 */

	/**
	 * Reset to 0 by CheckBackUp once the backup check finishes the update.
	 */
	
	/**
	 * Expected CRC32 of image A as uppercase hex, compared as a string with the output of
	 * Long.toHexString, which has no leading zeros.
	 */
	/**
	 * Block n of the image is bytes n*16 to n*16+15 of this array.
	 */
	/**
	 * Read one page of 2048 bytes (128 packets of 16) at a time, starting at Bitmap_Offset.
	 */
	
	private boolean ImageB = false;
	/**
	 * Counts acknowledgements. Only counts 1, 5, 9 and so on (counter % 4 == 1) trigger a new
	 * batch of four blocks, and the watchdog resets it to 0 so the next acknowledgement starts a
	 * fresh batch.
	 */
	/**
	 * Last block index served in the tail phase (index 9840 and above), so a repeated
	 * acknowledgement for the same block is ignored.
	 */
	/**
	 * Byte offset of the page to send, set to 2048 * page when a transfer resumes.
	 */
	/**
	 * Page number written into byte 1 of every bitmap packet; incremented each time a page is
	 * built.
	 */
	/**
	 * The 128 packets of 20 bytes for the current page, read by the sender thread.
	 */
	/**
	 * Reply lines collected by CheckBackUp until the "FF FF" terminator arrives.
	 */
	/**
	 * Once true, Bitmap_Block_F ignores lines starting with "FF FF".
	 */
	/**
	 * Starts at 1; a further page is requested after each page until it reaches 5, so five pages
	 * are sent in all.
	 */
	/**
	 * Set when the GATT services disappear during a bitmap send.
	 */
	/**
	 * Limits the backup resend to once; starts false.
	 */
	
 	
	/**
	 * Static, so these buffers are shared with the delayed Runnables and the watchdog, which
	 * resends whatever sendData_1 holds when it fires.
	 */
	/**
	 * Created during field initialisation, so it runs on the looper of the thread that constructs
	 * the service.
	 */
	/**
	 * Watchdog for block acknowledgements, replaced on every acknowledgement because a cancelled
	 * java.util.Timer cannot schedule again.
	 */
	
	/**
	 * Handles one block acknowledgement. It restarts the watchdog, then works in one of two modes.
	 * Below index 9840, every fourth acknowledgement sends blocks index to index+3, staggered by
	 * 15 ms. From 9840 on, each new index gets one block after a 50 ms pause. For example "0A 01"
	 * parses as 0x010A = 266, so blocks 266 to 269 go out when counter % 4 == 1.
	 */
	private void ImageB_Block_F(String str)
	{
		// Incremented before the mode check, so the very first acknowledgement gives counter 1 and
		// starts a batch.
		counter++;
		// the block index arrives little-endian as "LL HH"
		int ProgramCounterH = Integer.parseInt(str.substring(3, 5) + str.substring(0, 2), 16);
		
		try
		{
			TimerB_Block.cancel();
			TimerB_Block = new Timer();
		}
		catch(Exception e)
		{
			
		}
		
		// Armed only for indexes 11 to 9839. If no acknowledgement replaces the timer within 200
		// ms, sendData_1 is resent and counter goes to 0.
		if(ProgramCounterH > 10 && ProgramCounterH < 9840)
		{
			// resend the last block if no further acknowledgement arrives in time
			TimerB_Block.schedule(new TimerTask()
			{
				public void run()
				{
					Log.d("DebugMessage","Recover ! ");
					SendBlockWristBand(mBluetoothLeService.getSupportGattServices(),sendData_1);
					counter = 0;
				}
			}, 200);
		}
		
		
		// The three acknowledgements between batch triggers fall to the else branch, which returns
		// at once for indexes below 9840.
		if(counter % 4 == 1 && ProgramCounterH < 9840)
        {
			int count;
			int x;
			int SpointNumber = Integer.parseInt(str.substring(3, 5) + str.substring(0, 2), 16);
			
			sendData_1 = new byte[19];
			
			// Stops before reading past the image. With a 160000-byte image, index 9999 is still
			// allowed because (9999+1)*16 equals the length.
			if( ( (SpointNumber+1) * 16 ) > ImageB_data.length)
			{
	            return;
			}
			// Index is stored little-endian in bytes 0 and 1, matching how it was received.
			sendData_1[0] = (byte)(SpointNumber & 0xff);
	        sendData_1[1] = (byte)((SpointNumber>>8) & 0xff);

	        for (count = (SpointNumber * 16),x=2;count < (SpointNumber+1) * 16; count++,x++)
	        {
	           sendData_1[x] = ImageB_data[count];
	        }
	        
	        // checksum over index and payload
	        int CRC_Count = 0;
	        for (int i = 0; i < 18; i++)
	        {
	        	// Signed byte addition keeps the same low 8 bits as an unsigned sum: 0xFF + 0x02
	        	// adds -1 + 2 = 1, the same as 257 mod 256.
	        	CRC_Count += sendData_1[i];
	        }
	        
	        sendData_1[18] = (byte)(CRC_Count & 0xff);
			
			
	        sendData_2 = new byte[19];
			
			// Every packet is built before any is posted, so an early return here means none of
			// the four packets is sent.
			if( ( (SpointNumber+2) * 16 ) > ImageB_data.length)
			{
	            return;
			}
			
			sendData_2[0] = (byte)((SpointNumber+1) & 0xff);
	        sendData_2[1] = (byte)(((SpointNumber+1)>>8) & 0xff);

	        for (count = ((SpointNumber+1) * 16),x=2;count < (SpointNumber+2) * 16; count++,x++)
	        {
	           sendData_2[x] = ImageB_data[count];
	        }
	        
	        CRC_Count = 0;
	        for (int i = 0; i < 18; i++)
	        {
	        	CRC_Count += sendData_2[i];
	        }
	        
	        sendData_2[18] = (byte)(CRC_Count & 0xff);
	        
	        
	        sendData_3 = new byte[19];
	        
	        if( ( (SpointNumber+3) * 16 ) > ImageB_data.length)
			{
	            return;
			}
	        
	        sendData_3[0] = (byte)((SpointNumber+2) & 0xff);
	        sendData_3[1] = (byte)(((SpointNumber+2)>>8) & 0xff);

	        for (count = ((SpointNumber+2) * 16),x=2;count < (SpointNumber+3) * 16; count++,x++)
	        {
	           sendData_3[x] = ImageB_data[count];
	        }
	        
	        CRC_Count = 0;
	        for (int i = 0; i < 18; i++)
	        {
	        	CRC_Count += sendData_3[i];
	        }
	        
	        sendData_3[18] = (byte)(CRC_Count & 0xff);
	        
	        sendData_4 = new byte[19];
	        
	        if( ( (SpointNumber+4) * 16 ) > ImageB_data.length)
			{
	            return;
			}
	        
	        sendData_4[0] = (byte)((SpointNumber+3) & 0xff);
	        sendData_4[1] = (byte)(((SpointNumber+3)>>8) & 0xff);

	        for (count = ((SpointNumber+3) * 16),x=2;count < (SpointNumber+4) * 16; count++,x++)
	        {
	           sendData_4[x] = ImageB_data[count];
	        }
	        
	        CRC_Count = 0;
	        for (int i = 0; i < 18; i++)
	        {
	        	CRC_Count += sendData_4[i];
	        }
	        
	        sendData_4[18] = (byte)(CRC_Count & 0xff);
	        
	        // Posted 10, 25, 40 and 55 ms ahead on the calling thread's looper, so the packets
	        // leave in order about 15 ms apart.
	        Handler handler_1 = new Handler();
		    Handler handler_2 = new Handler();
		    Handler handler_3 = new Handler();
		    Handler handler_4 = new Handler();
	        handler_1.postDelayed(new Runnable()
	        {
	            @Override
	            public void run() 
	            {
	            	
	            	SendBlockWristBand(mBluetoothLeService.getSupportGattServices(),sendData_1);
	            }
	        }, 10);
	        
	        handler_2.postDelayed(new Runnable()
	        {
	            @Override
	            public void run() 
	            {
	            	SendBlockWristBand(mBluetoothLeService.getSupportGattServices(),sendData_2);
	            }
	        }, 25);
	        
	        handler_3.postDelayed(new Runnable()
	        {
	            @Override
	            public void run() 
	            {
	            	SendBlockWristBand(mBluetoothLeService.getSupportGattServices(),sendData_3);
	            }
	        }, 40);
	        
	        handler_4.postDelayed(new Runnable()
	        {
	            @Override
	            public void run() 
	            {
	            	SendBlockWristBand(mBluetoothLeService.getSupportGattServices(),sendData_4);
	            }
	        }, 55);	 
	        
	        // Progress is on a 0–1000 scale: for index 100, (100+6019)*1000/16000 = 382.
	        DataSend = (SpointNumber + 4 + 6000 + 15);
	        Send_Status_Upgrade_Progress(DataSend * 1000 / 16000);
        }
		else 
		{
			 int SpointNumber = Integer.parseInt(str.substring(3, 5) + str.substring(0, 2), 16);
			
			 int count;
			 int x;
			 
			 // Indexes below 9840 are the intermediate acknowledgements of a batch and need no
			 // reply here.
			 if(SpointNumber < 9840)
				 return;
			 else if( temprember == SpointNumber)
			 {
				 return;
			 }
			 else
			 {
				 temprember = SpointNumber;
			 }
			 
			 try 
			 {
				// Blocks the calling thread for 50 ms before the tail block is built.
				Thread.sleep(50);
			 }
			 catch (Exception e) {
			}
			 
			 
			 sendData_1 = new byte[19];
			 
			 if( ( (SpointNumber+1) * 16 ) > ImageB_data.length)
			 {
		         return;
			 }
			 
			 sendData_1[0] = (byte)(SpointNumber & 0xff);
			 sendData_1[1] = (byte)((SpointNumber>>8) & 0xff);

		     for (count = (SpointNumber * 16),x=2;count < (SpointNumber+1) * 16; count++,x++)
		     {
		    	 sendData_1[x] = ImageB_data[count];
			 }
			    
			 int CRC_Count = 0;
			 for (int i = 0; i < 18; i++)
			 {
			    CRC_Count += sendData_1[i];
			 }
			    
			 sendData_1[18] = (byte)(CRC_Count & 0xff);
			    
			 new Handler().postDelayed(new Runnable()
			 {
			     @Override
	             public void run() 
	             {
	            	 SendBlockWristBand(mBluetoothLeService.getSupportGattServices(),sendData_1);
	             }
			 }, 5);
	       
			 DataSend = (SpointNumber + 4 + 6000 + 15);
			 Send_Status_Upgrade_Progress(DataSend * 1000 / 16000);
		}
	}
	/**
	 * Reacts to page requests of the form "01 00 02 00 PP QQ", where PP (characters 12–13) is a
	 * page and QQ (characters 15–16) is a packet. It builds the 128 packets of one 2048-byte page,
	 * waits a second, then streams them from a new thread, 80 ms apart, starting at the resume
	 * packet. All other lines are ignored, and any exception is printed and swallowed.
	 */
	private void Bitmap_Block_F(String str)
	{
		try
		{
			if(BitMapStart)
			{
				if(str.startsWith("FF FF"))
					 return;
			}
			   	   	
		    if(str.startsWith("01 00 02 00"))
		    { 
				
		    	// Reports 995 of 1000 before the bitmap phase.
		    	Send_Status_Upgrade_Progress(1000 * 995 / 1000);
		    	   
		    	String StrPage;
			   	String StrLodeParameter;
			   		
			   	Log.d("DebugMessage", "Send BitMap : " + str);
			   	StrPage = str.substring(12, 14);
			   	StrLodeParameter = str.substring(15, 17);
			   	   	   
			   	int PageCount = 0;
			   	int HexPageC = 0;
			   	
			   	// continue after the last packet the band acknowledged
			   	if( !str.equals("01 00 02 00 00 00")  )
			   	{
			   		// For example "01 00 02 00 02 7F" gives page 2 and packet 0x7F+1 = 128, which
			   		// rolls over to page 3, packet 0, offset 6144.
			   		PageCount = Integer.parseInt(StrPage,16);
			   		HexPageC = Integer.parseInt(StrLodeParameter,16) + 1;
			   		if(HexPageC == 128)
			   		{
			   			PageCount += 1;
			   			HexPageC = 0;
			   		}
			   		Bitmap_Offset = 128 * 16 * PageCount;
			   	}
				            
			   	byte [] Temp=new byte[128*16];
				// Throws when Bitmap_data has fewer than Bitmap_Offset + 2048 bytes; the outer
				// catch prints it and nothing is sent.
				System.arraycopy(Bitmap_data, Bitmap_Offset, Temp, 0, 128*16);
				// Per-packet checksum: signed byte sum truncated to 8 bits, reset after each
				// packet.
				byte CRCR=0;
				byte [][] rawData = new byte[128][17];
				SendData = new byte[128][20];
				
				int coordinate = 0;
				
				// 16 data bytes plus a checksum byte per packet
				for(int y = 0; y < 128; y++)
				{
					for(int z = 0; z < 16; z++)
					{
						rawData[y][z] = Temp[coordinate+z];
						CRCR += Temp[coordinate+z];	
					}
					
					CRCR = (byte)(CRCR & 0xff);
					rawData[y][16] = CRCR;
					
					CRCR=0;	
					
					coordinate += 16;
				}
				
				for(int y = 0; y < 128; y++)
				{
					// Packet layout: 0x15, page number, packet index 0–127, 16 data bytes and the
					// checksum, 20 bytes in all.
					SendData[y][0] = 0x15;
					SendData[y][1] = (byte)Bitmap_Page;
					SendData[y][2] = (byte)y;
					for(int z = 0; z < 17; z++)
					{
						SendData[y][z + 3] = rawData[y][z];
					}
				}
				
				Bitmap_Page += 1;
				try
				{
					// Sleeps on the caller's thread, delaying whatever delivered this reply by one
					// second.
					Thread.sleep(1000);
				}
				catch(Exception e)
				{
					
				}
				
				// Copied into a final local so the anonymous Runnable can capture it.
				final int SPointerNumber = HexPageC;
				Thread send = new Thread(new Runnable()
				{
					public void run()
					{
						// A full page of 128 packets at 80 ms each takes a little over ten
						// seconds.
						for(int Part2Count = SPointerNumber; Part2Count < 128; Part2Count++)
			   			{
			   				try
			   				{
			   					Thread.sleep(80);
			   				}
			   				catch(Exception e)
			   				{
			   					
			   				}
			   				
			   				// A null service list means the link is gone. The loop stops,
			   				// AutoConnected is set, and the scan using mLeScanCallback is stopped.
			   				if(mBluetoothLeService.getSupportGattServices() == null)
			   				{
			   					AutoConnected = true;
			   					mBluetoothAdapter.stopLeScan(mLeScanCallback);
			   					return;
			   				}
			   				
			   				Log.d("DebugMessage", "Bitmap Info Send to WB");
			       			SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),SendData[Part2Count]);
			   			}
						try
						{
			   				Thread.sleep(80);
			   			}
						catch(Exception e)
			   			{
							
			   			}
								
			   			// Pages 1 to 4 each end by requesting the next page with getProfile39. The
			   			// fifth marks the bitmap upload complete.
			   			if(PageCounter != 5)
			   			{
			   				PageCounter++;
			   				if(mBluetoothLeService.getSupportGattServices() == null)
			   				{
			   					AutoConnected = true;
			   					mBluetoothAdapter.stopLeScan(mLeScanCallback);
			   					return;
			   				}		
			   				SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),getProfile39());
			   			}
			   			else
			   			{
			   				if(mBluetoothLeService.getSupportGattServices() == null)
			   				{
			   					AutoConnected = true;
			   					mBluetoothAdapter.stopLeScan(mLeScanCallback);
			   					return;
			   				}
			   				AllBitmapSend = true;
			   				BitMapFinish = true;
			   			}	
					}
				});
				send.start();

		    	// Set after the thread starts, so from now on "FF FF" lines are dropped at the top
		    	// of this method.
		    	BitMapStart = true;
		    	return;
		    }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
	
    /**
     * Appends each reply line and acts only on a line starting with "FF FF". It then decodes every
     * collected byte pair and checks the first eight bytes against BackUp_Restore_Data_0 to 7 in
     * Prefs. It resends the backup once on a mismatch; otherwise it finishes the update and
     * deletes the summary data for TargetDevice.
     */
    private void CheckBackUp(String str)
    {
    	int count=0;
    	ReceivedData.add(str);
    	
    	if(str.startsWith("FF FF"))
    	{
    		
    		// parse the hex byte strings of all received lines
    		byte[] data = new byte[20 * 16];
    		byte[] paredata;
    		// The first line's payload starts at character 12, after four byte pairs of three
    		// characters each.
    		for(int x = 0;(x + 12) < ReceivedData.get(0).length();x = x + 3)
    		{
    			data[count] = (byte)Integer.parseInt("" + ReceivedData.get(0).charAt(x + 12) + ReceivedData.get(0).charAt(x + 13),16);
    			count++;
    		}
    	
    		for(int x=1;x < ReceivedData.size();x++)
    		{
    			// Later lines skip two byte pairs and stop before the last pair. For "01 00 AB CD"
    			// (length 11) only "AB" is read, because at y = 3 the check 9 < 9 fails.
    			for(int y=0;(y+6) < ReceivedData.get(x).length()-2;y = y + 3)
    			{
    				data[count] = (byte)Integer.parseInt("" + ReceivedData.get(x).charAt(y + 6) + ReceivedData.get(x).charAt(y + 7),16);
    				count++;
    			}
    		}
    		
    		paredata = new byte[count];
    		for(int x = 0;x < paredata.length;x++)
    		{
    			paredata[x] = data[x];
    		}
    		
    		boolean dataisCorrect;
    		
    		try 
    		{
	   			Wrong_RestoreData = new byte[count];
	   			for(int x=0;x < Wrong_RestoreData.length;x++)
	   			{
	   				Wrong_RestoreData[x] = paredata[x];
	    		}
	   			
	   			dataisCorrect = true;
	   			// Fewer than eight decoded bytes throw an index exception, which the catch turns
	   			// into a mismatch.
	   			for(int x = 0;x < 8;x++)
		   		{
		   			if(Wrong_RestoreData[x] != Prefs.getInt("BackUp_Restore_Data_" + x,0))
		   				dataisCorrect = false;
		   		}
    		}
    		catch(Exception e)
    		{

    			dataisCorrect = false;
    		}
    		
    		// A mismatch after the one resend falls through and still finishes the update.
    		if(!dataisCorrect && !AlreadySend)
    		{
	    		SendBackUpInfo();
	    		AlreadySend = true;
	    		return;
	    	}
	    		
	    	GetCurrentWristBand(mBluetoothLeService.getSupportGattServices());
	    	// Clears the stored update status before progress 1000 is reported and the flags are
	    	// reset.
	    	Prefs.edit().putInt("Firmware_Update_Status",0).commit();
	    	ImageA = false;
	    	ImageB = false;
	    	
	    	try
	    	{
	    		Thread.sleep(150);
	    	}
	    	catch(Exception e)
	    	{
	    		
	    	}
	    	
	    	Send_Status_Upgrade_Progress(1000);
	    	Connection_Status = 0;	    	
	    	FirmwareUpdating = false; 
	    	db.SummaryDeleteData(TargetDevice);
	    }
    }
    
    
    /**
     * After 150 ms, sends four 18-byte packets headed 0x12 with sequence 1 to 4, carrying
     * BackUp_Restore_Data_0 to 63 from Prefs, 16 values each (default 0), 100 ms apart. It then
     * disconnects and sets SendBackup. The sleeps block the looper of the thread that called this
     * method.
     */
    private void SendBackUpInfo()
    {
	    new Handler().postDelayed(new Runnable()
	    {
			@Override
			public void run() 
			{
				byte[] data;
				data = new byte[18];
				data[0] = 0x12;
				data[1] = 0x01;
				for(int x = 0;x < 16;x++)
				{
					// Each stored int is cast to a byte, so only its low 8 bits are sent.
					data[x + 2] = (byte)Prefs.getInt("BackUp_Restore_Data_" + x,0);
				}
			   	SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),data);
			   	try
			   	{
			   		Thread.sleep(100);
			   	}
			   	catch(Exception e)
			   	{
			   		
			   	}
			   	
			   	data = new byte[18];
				data[0] = 0x12;
				data[1] = 0x02;
				for(int x = 0;x < 16;x++)
				{
					data[x + 2] = (byte)Prefs.getInt("BackUp_Restore_Data_" + (x + 16),0);
				}
				SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),data);
				try
			   	{
			   		Thread.sleep(100);
			   	}
			   	catch(Exception e)
			   	{
			   		
			   	}
			   	
				data = new byte[18];
				data[0] = 0x12;
				data[1] = 0x03;
				for(int x = 0;x < 16;x++)
				{
					data[x + 2] = (byte)Prefs.getInt("BackUp_Restore_Data_" + (x + 32),0);
				}
				SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),data);
				try
			   	{
			   		Thread.sleep(100);
			   	}
			   	catch(Exception e)
			   	{
			   		
			   	}
			   	
				data = new byte[18];
				data[0] = 0x12;
				data[1] = 0x04;
				for(int x = 0;x < 16;x++)
				{
					data[x + 2] = (byte)Prefs.getInt("BackUp_Restore_Data_" + (x + 48),0);
				}
				SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),data);
				mBluetoothLeService.disconnect();
				SendBackup = true;
			}	    	
	    }, 150);
    }
    
    /**
     * Scans with ReconnectCallBack for 7 seconds. The stop is posted first, but its delay means it
     * always runs after the scan starts.
     */
    private void DeviceScan()
    {
    	DHandler.postDelayed(new Runnable()
		{
			@Override
			public void run() 
			{
				mBluetoothAdapter.stopLeScan(ReconnectCallBack);
			}
			
		}, 7000);
    	mBluetoothAdapter.startLeScan(ReconnectCallBack);
    }
    /**
     * Reads the whole asset through a CheckedInputStream to compute its CRC32, then compares the
     * uppercase hex with ImageA_CRC_F. On a match it opens a fresh stream, because the first one
     * has been read to the end. It returns null on a mismatch or any I/O failure.
     */
    private InputStream InitImageA()
    {
        InputStream is=null;
	   	String calcCrc = ""; 
	   	String imageCrc = ImageA_CRC_F;
	           
	   	try 
	   	{
	   		is = getResources().getAssets().open("imageA_2541_v07.bin");
	   		CheckedInputStream checksum = new CheckedInputStream(is, new CRC32()); 
	   		byte[] buff = new byte[128];   
	   		// The loop body is empty because reading alone feeds every byte into the CRC.
	   		while(checksum.read(buff) >= 0) 
	   		{
	   			
	   		}
        	calcCrc = Long.toHexString(checksum.getChecksum().getValue()); 
        	calcCrc = calcCrc.toUpperCase(); 
	   	} 
	   	catch(Exception e) 
	   	{ 
	   	}
        
	   	if(calcCrc.equals(imageCrc)) 
	   	{
	   		try
	   		{
	   			is = getResources().getAssets().open("imageA_2541_v07.bin");
	   		}catch (Exception e) 
	   		{
	   			is = null;
	   		}
	   	}
	   	else
	   		is = null;
	    		
        return is;
    }
	
    /**
     * Same check as InitImageA, but against a literal CRC for the second asset.
     */
    private InputStream InitImageB()
    {
        InputStream is=null;
	   	String calcCrc = ""; 
	           
	   	try 
	   	{
	   		is = getResources().getAssets().open("v254.bin");
	   		CheckedInputStream checksum = new CheckedInputStream(is, new CRC32()); 
	   		byte[] buff = new byte[128];   
	   		while(checksum.read(buff) >= 0) 
	   		{
	   			
	   		}
        	calcCrc = Long.toHexString(checksum.getChecksum().getValue()); 
        	calcCrc = calcCrc.toUpperCase(); 
	   	} 
	   	catch(Exception e) 
	   	{ 
	   	}
        
	   	if(calcCrc.equals("1DD4114D")) 
	   	{
	   		try
	   		{
	   			is = getResources().getAssets().open("v254.bin");
	   		}catch (Exception e) 
	   		{
	   			is = null;
	   		}
	   	}
	   	else
	   		is = null;
	    		
        return is;
    }
    
    /**
     * Fixed four-byte command.
     */
    private byte[] PowerDownCommand()
    {
    	return new byte[] {0x03,0x02,0x00,0x00};
    }
    /**
     * Command 0x0D followed by three 16-bit little-endian values, each meant for 0–65535. For
     * example, HRInterval 300 gives 0x2C then 0x01.
     */
    private byte[] getRequest10(int HRInterval,int A05GyroInterval,int BLEInterval)
    {
    	Log.d("DebugMessage", "Interval Change");
	   	return new byte[]
		{
			(byte)0x0D,(byte)(HRInterval % 256),(byte)(HRInterval / 256),(byte)(A05GyroInterval % 256),(byte)(A05GyroInterval / 256),(byte)(BLEInterval % 256),(byte)(BLEInterval / 256)
   		};
    }
    /**
     * Fixed three-byte command.
     */
    private byte[] getRequest17()
    {
    	return new byte[]
   		{
	   		(byte)0x19,
   			(byte)0xF2,
   			(byte)0x01
   		};
    }
    /**
     * Command 0x32 followed by MID as low byte then high byte; MID 258 gives 0x02, 0x01.
     */
    private byte[] getRequest50(int MID)
    {
    	return new byte[]
    	{
	   		(byte)0x32,
   			(byte)(MID % 256),
   			(byte)(MID / 256),
   		};
    }
    
    /**
     * Builds the 15-byte profile from the local clock: 0x01, year minus 2000, month, day, hour,
     * minute, second, UTC*100 as 16-bit little-endian, the metric flag, four fixed bytes and a
     * time zone index.
     */
    private byte[] getProfile1(double UTC,boolean MetricSystem)
    {
    	byte[] profile = new byte[15];
    	Calendar today = Calendar.getInstance();
    	DateFormat nowYear   	= new SimpleDateFormat("yyyy");
    	DateFormat nowMonth		= new SimpleDateFormat("MM");
    	DateFormat nowDay		= new SimpleDateFormat("dd");
    	DateFormat nowHoar   	= new SimpleDateFormat("HH");
    	DateFormat nowMin    	= new SimpleDateFormat("mm");
    	DateFormat nowSecond  	= new SimpleDateFormat("ss");
    	
    	profile[0] = (byte)0x01;
    	// A year 2000+n is stored as n in one byte.
    	profile[1] = (byte)(Integer.valueOf(nowYear.format(today.getTime())) - 2000);
    	profile[2] = (byte)(Integer.valueOf(nowMonth.format(today.getTime())) - 0);
    	profile[3] = (byte)(Integer.valueOf(nowDay.format(today.getTime())) - 0);
    	profile[4] = (byte)(Integer.valueOf(nowHoar.format(today.getTime())) - 0);
    	profile[5] = (byte)(Integer.valueOf(nowMin.format(today.getTime())) - 0);
    	profile[6] = (byte)(Integer.valueOf(nowSecond.format(today.getTime())) - 0);
    	// Hundredths of an hour: UTC 8.0 becomes 800, stored as 0x20 then 0x03.
    	UTC = 100 * UTC;
    	profile[7] = (byte)(((int)UTC) % 256);
    	profile[8] = (byte)(((int)UTC) / 256);
    	profile[9] = (byte)(MetricSystem ? 1 : 0);
    	profile[10] = (byte)0x01;
    	profile[11] = (byte)0x02;
    	profile[12] = (byte)0x04;
    	profile[13] = (byte)0x00;

    	// time zone index in half-hour steps, 24 for UTC
    	int data = TimeZone.getDefault().getRawOffset() / 1000 / 60;
    	// getRawOffset ignores daylight saving. For offsets -690 to 720 minutes the index equals
    	// offset/30 + 24, so +480 gives 40.
    	switch(data)
        {
            case -690:
            	profile[14] = (byte)1;
                break;
            case -660:
            	profile[14] = (byte)2;
                break;
            case -630:
            	profile[14] = (byte)3;
                break;
            case -600:
            	profile[14] = (byte)4;
                break;
            case -570:
            	profile[14] = (byte)5;
                break;
            case -540:
            	profile[14] = (byte)6;
                break;
            case -510:
            	profile[14] = (byte)7;
                break;
            case -480:
            	profile[14] = (byte)8;
                break;
            case -450:
            	profile[14] = (byte)9;
                break;
            case -420:
            	profile[14] = (byte)10;
                break;
            case -390:
            	profile[14] = (byte)11;
                break;
            case -360:
            	profile[14] = (byte)12;
                break;
            case -330:
            	profile[14] = (byte)13;
                break;
            case -300:
            	profile[14] = (byte)14;
                break;
            case -270:
            	profile[14] = (byte)15;
                break;
            case -240:
            	profile[14] = (byte)16;
                break;
            case -210:
            	profile[14] = (byte)17;
                break;
            case -180:
            	profile[14] = (byte)18;
                break;
            case -150:
            	profile[14] = (byte)19;
                break;
            case -120:
            	profile[14] = (byte)20;
                break;
            case -90:
            	profile[14] = (byte)21;
                break;
            case -60:
            	profile[14] = (byte)22;
                break;
            case -30:
            	profile[14] = (byte)23;
                break;
            case 0:
            	profile[14] = (byte)24;
                break;
            case 30:
            	profile[14] = (byte)25;
                break;
            case 60:
            	profile[14] = (byte)26;
                break;
            case 90:
            	profile[14] = (byte)27;
                break;
            case 120:
            	profile[14] = (byte)28;
                break;
            case 150:
            	profile[14] = (byte)29;
                break;
            case 180:
            	profile[14] = (byte)30;
                break;
            case 210:
            	profile[14] = (byte)31;
                break;
            case 240:
            	profile[14] = (byte)32;
                break;
            case 270:
            	profile[14] = (byte)33;
                break;
            case 300:
            	profile[14] = (byte)34;
                break;
            case 330:
            	profile[14] = (byte)35;
                break;
            case 360:
            	profile[14] = (byte)36;
                break;
            case 390:
            	profile[14] = (byte)37;
                break;
            case 420:
            	profile[14] = (byte)38;
                break;
            case 450:
            	profile[14] = (byte)39;
                break;
            case 480:
            	profile[14] = (byte)40;
                break;
            case 510:
            	profile[14] = (byte)41;
                break;
            case 540:
            	profile[14] = (byte)42;
                break;
            case 570:
            	profile[14] = (byte)43;
                break;
            case 600:
            	profile[14] = (byte)44;
                break;
            case 630:
            	profile[14] = (byte)45;
                break;
            case 660:
            	profile[14] = (byte)46;
                break;
            case 690:
            	profile[14] = (byte)47;
                break;
            case 720:
            	profile[14] = (byte)48;
                break;
            
            // Offsets that are not a multiple of 30 minutes or are out of range, such as +345,
            // give 0.
            default:
            	profile[14] = (byte)0;
                break;            
        }
    	return profile;
    }


    
    private byte[] getProfile2(double date_of_birth, double weight, boolean Male) {
        int int_o_weight = (int)(weight*100D);
        int int_o_date = (int)(date_of_birth*100D);
        byte arr[] = new byte[6];
        //first byte
        arr[(0)] = (byte) (2);
        //2nd bytes - 5th bytes
        arr[(1)] = (byte) ((int_o_date % (65536*256)) % 256);
        arr[(2)] = (byte) ((int_o_date % (65536*256)) / 256);
        arr[(3)] = (byte) ((int_o_weight % (65536*256)) % 256);
        arr[(4)] = (byte) ((int_o_weight % (65536*256)) / 256);
        //6th bytes
        arr[(5)] = (byte) ((Male==false) ? 0x80 : 0);
        return arr;
    }
	    
    private byte[] getProfile4(int start_date, double start_time, int duration_day, int length_session)
    {
        int int_o_start_time = (int)(start_time*1000D);
        byte arr[] = new byte[12];
        //first byte
        arr[(0)] = (byte) (4);
        //2nd bytes - 4th bytes
        arr[(1)] = (byte) ((int_o_start_time % 65536) % 256);
        arr[(2)] = (byte) ((int_o_start_time % 65536) / 256);
        arr[(3)] = (byte) (int_o_start_time / 65536);
        //5th byte - 7th bytes
        arr[(4)] = (byte) ((duration_day % 65536) % 256);
        arr[(5)] = (byte) ((duration_day % 65536) / 256);
        arr[(6)] = (byte) (duration_day / 65536);
        //8th byte - 10th bytes
        arr[(7)] = (byte) ((start_date % 65536) % 256);
        arr[(8)] = (byte) ((start_date % 65536) / 256);
        arr[(9)] = (byte) (start_date / 65536);
        //11th byte
        arr[(10)] = (byte) length_session;
        arr[(11)] = 0;
        return arr;
    }
    
    private byte[] getProfile5(int start_date, double start_time, int duration_day)
    {
        int int_o_start_time = ((int)(start_time*1000D));
        byte arr[] = new byte[11];
        //first byte
        arr[(0)] = (byte) (5);
        //2nd bytes - 4th bytes
        arr[(1)] = (byte) ((int_o_start_time % 65536) % 256);
        arr[(2)] = (byte) ((int_o_start_time % 65536) / 256);
        arr[(3)] = (byte) (int_o_start_time / 65536);
        //5th byte - 7th bytes
        arr[(4)] = (byte) ((duration_day % 65536) % 256);
        arr[(5)] = (byte) ((duration_day % 65536) / 256);
        arr[(6)] = (byte) (duration_day / 65536);
        //8th byte - 10th bytes
        arr[(7)] = (byte) ((start_date % 65536) % 256);
        arr[(8)] = (byte) ((start_date % 65536) / 256);
        arr[(9)] = (byte) (start_date / 65536);
        arr[(10)] = 0;
        return arr;
    }
    
    private byte[] getProfile8(boolean use_wrist_rf_dist, boolean use_wrist_swim_dist, boolean use_wrist_bi_mode)
    {
        byte arr[] = new byte[3];
        //first byte
        arr[0] = (byte) 8;
        arr[1] = (byte) 0x04;
        arr[2] = BitOperation.SetBit((byte) 0x00, use_wrist_rf_dist?1:0, use_wrist_swim_dist?1:0, use_wrist_bi_mode?1:0, 0, 0, 0, 0, 0);
        return arr;
    }
    
    private byte[] getProfile10(String start_message)
    {
    	//Message Length [0-19] Message
        int value_length = (start_message + "\u0000").length();
        int round_length = ((value_length<19) ? (start_message + "\u0000").length() : 19);
        String root_message = (start_message + "\u0000");
        byte arr[] = new byte[round_length+1];
        //first byte
        arr[(0)] = (byte) 10;
        //2nd bytes
       
        for (int i = 0; i < round_length; i++)
        {
            arr[(i + 1)] = (byte) root_message.charAt(i);
        }                  
        return arr;
    }
    
    private byte[] getProfile11(String root_message)
    {
    	//Remainder of the message after its first 19 characters
        int value_length = (root_message + "\u0000").length();
        int round_length = ((value_length<19) ? 0 : (((root_message + "\u0000").length()) - 19));
        String start_message = (root_message + "\u0000");
        byte arr[] = new byte[round_length+1];
        //first byte
        arr[(0)] = (byte) 11;
        //2nd bytes
        for (int i = 0; i < round_length; i++)
        {
            arr[(i + 1)] = (byte) start_message.charAt(19 + i);
        }                  
        
        return arr;
    }
    
    private byte[] getProfile13(boolean enable,int interval, int duration)
    {
        byte arr[] = new byte[5];
        //first byte
        arr[(0)] = (byte) 13;
        int int_interval = interval*100;
        //2nd bytes
        arr[(1)] = (byte) (int_interval%256);
        arr[(2)] = (byte) (int_interval/256);
        //3rd bytes
        arr[(3)] = (byte) (enable?1:0);
        //4th bytes
        arr[(4)] = (byte) (duration);
        return arr;
    }
    
    private byte[] getProfile16(String text)
    {
        byte arr[] = new byte[7];
        //first byte
        arr[(0)] = (byte) 16;
        //hex pairs of the text, stored last pair first
        arr[(6)] = (byte) (Integer.parseInt(text.subSequence(0, 2).toString(), 16));
        arr[(5)] = (byte) (Integer.parseInt(text.subSequence(3, 5).toString(), 16));
        arr[(4)] = (byte) (Integer.parseInt(text.subSequence(6, 8).toString(), 16));
        arr[(3)] = (byte) (Integer.parseInt(text.subSequence(9, 11).toString(), 16));
        arr[(2)] = (byte) (Integer.parseInt(text.subSequence(12, 14).toString(), 16));
        arr[(1)] = (byte) (Integer.parseInt(text.subSequence(15, 17).toString(), 16));
        return arr;
    }
    
    private byte[] getProfile22(boolean enable, boolean bs, boolean mon, boolean tue, boolean wed, boolean thu, boolean fri, boolean sat) 
    {
        byte arr[] = new byte[4];
        //first byte
        arr[(0)] = (byte) 22;
        //2nd byte
        arr[(1)] = (byte) (enable?0:1);
        //3rd byte
        arr[(2)] = BitOperation.SetBit((byte) 0x0, bs ? 1 : 0, mon ? 1 : 0, tue ? 1 : 0, wed ? 1 : 0, thu ? 1 : 0, fri ? 1 : 0,sat ? 1 : 0,0);
        //4th byte
        arr[(3)] = 0;
        return arr;
    }
    
    private byte[] getProfile23(int start_hour, int start_min, int end_hour, boolean false1, boolean false2, boolean false3, boolean false4, boolean false5)
    {
        byte arr[] = new byte[5];
        //first byte
        arr[(0)] = (byte) 23;
        //2nd byte
        arr[(1)] = (byte) start_hour;
        //3rd byte
        arr[(2)] = (byte) start_min;
        //4th byte
        arr[(3)] = (byte) end_hour;
        //5th byte (Timetask check)
        arr[(4)] = BitOperation.SetBit((byte) 0x0, 0, 0, 0, false1 ? 1 : 0, false2 ? 1 : 0, false3 ? 1 : 0,false4 ? 1 : 0,false5 ? 1 : 0);
        return arr;
    }

    private byte[] getProfile24(boolean  enable, int start_hour, int start_minute, int interval, int duration, int minimum_steps)
    {
        byte arr[] = new byte[7];
        int tmp;
        arr[0] = (byte) 24;
        //2nd byte
        tmp = enable?1:0;
        arr[1] = (byte) tmp;
        //3rd byte
        arr[2] = (byte) start_hour;
        //4th byte
        arr[3] = (byte) start_minute;
        //5th bytes
        arr[4] = (byte) interval;
        //6th bytes
        arr[5] = (byte) duration;
        //7th bytes
        arr[6] = (byte) minimum_steps;
        Log.d("DebugMessage","Check Interval: " + (arr[0] & 0xFF) + "|" + (arr[1] & 0xFF) + "|" + (arr[2] & 0xFF) + "|"+ (arr[3] & 0xFF) + "|"+ (arr[4] & 0xFF) + "|"+ (arr[5] & 0xFF) + "|" + (arr[6] & 0xFF));
        return arr;
    }
    
    private byte[] getProfile20C()
    {
    	byte arr[] = new byte[2];
    	arr[0] = (byte) 20;
    	arr[1] = (byte) 0xFF;
    	return arr;
    }
   
    @Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}	
	
	private void  Nordic_Decode_SummaryData(String recData) {
		ReceivedData_Summary.add(recData);
		if (recData.startsWith("FF FF")) {
			byte[] data = new byte[32];
			int index_data = 0;
			int inTmp = 0;
			try {
				for (inTmp=0;(inTmp+12)<ReceivedData_Summary.get(0).length()-1;inTmp+=3)
				{
					data[index_data] = (byte) Integer.parseInt("" + ReceivedData_Summary.get(0).charAt(inTmp+12) + ReceivedData_Summary.get(0).charAt(inTmp+13),16);
					index_data+=1;
				}			
				for (inTmp=0;(inTmp+6)<ReceivedData_Summary.get(1).length()-1;inTmp+=3)
				{
					data[index_data] = (byte) Integer.parseInt("" + ReceivedData_Summary.get(1).charAt(inTmp+6) + ReceivedData_Summary.get(1).charAt(inTmp+7),16);
					index_data+=1;
					if (index_data==32)
						break;
				}
			}
			catch (Exception e) {
				mBluetoothLeService.disconnect();
				return;
			}			
			Data_Summary SummaryData;
			Decode_Summary_Wristband decode_act = new Decode_Summary_Wristband(data);
			if (Prefs.getString("WristBand_Model", "").startsWith("MKT16038"))
			{
				SummaryData = decode_act.decode();
			}
			else
			{
				SummaryData = decode_act.decode_16037();
			}
			Log.d("DebugMessage","First Summary Get"+SummaryData.getLatestDate()+"  "+SummaryData.getLatestTime()+"  "+SummaryData.getTotalMinute()+"  "+SummaryData.getPointerMinute()+"  "+SummaryData.getResetTimes()+"  Daily: "+SummaryData.getTotalDaily() +"  "+ SummaryData.getPointerDaily());
			int readminute = 10080; // 168 hours * 60 Mins = 1 Week
			SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd");
			SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm:ss");
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.SECOND,0); 
			SummaryData.setLatesDate(formatter.format(cal.getTime()));
			SummaryData.setLatestTime(formatter2.format(cal.getTime()));
			if (!decode_act.isValidate()) {
				mBluetoothLeService.disconnect();
				return;
			}
			SummaryData.setUUID(TargetDevice);
			Data_Summary readData = db.SummaryReadData(TargetDevice);
			if (readData!=null) {
				if (readData.getPointerMinute()>SummaryData.getPointerMinute()) {
					db.SummaryDeleteData(TargetDevice);
					readData = null;
				}
			}
			int workout_num = SummaryData.getPointerSession();
			Log.d("DebugMessage","Number of workout will get: " + workout_num);
			SessionPacket = new SessionDataSeperator(workout_num);
			if (readData == null || SummaryData.getLatestDate().startsWith("13")) {
				WatchReset = false;
				if (SummaryData.getResetTimes()>0&&!SummaryData.getLatestDate().startsWith("13")){
		            Log.d("DebugMessage","First Time Reset Watch");
		            WatchReset = true;
		            SummarySaveData = SummaryData;
		            SummaryPacket = new SummaryDataSeperator(SummaryData.getResetTimes(),0);
		            SummaryPacket.SaveDateTime(SummarySaveData.getLatestDate(), SummarySaveData.getLatestTime(), SummarySaveData.getPointerMinute());
		            new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
								if (PointerAddress==1) {
									Log.d("DebugMessage","Cmd Send");
									PointerAddress = 5;
									SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getResetSummary(SummaryPacket.GetSelectSummary()));
								}
								else
								{
									mBluetoothLeService.disconnect();
								}
							}
						}
					}, 500);
		            return;
		        }
				if (SummaryData.getLatestDate().startsWith("13")){
		            formatter = new SimpleDateFormat("yy-MM-dd");
		            cal = Calendar.getInstance();
					SummaryData.setLatesDate(formatter.format(cal.getTime()));
					SummaryData.setLatestTime(formatter2.format(cal.getTime()));
		        }
				SummarySaveData = SummaryData;
				SwimCount = SummaryData.getSession_Swim();
				RunCount = SummarySaveData.getSession_Run();
				CycleCount = SummarySaveData.getSession_Cycling();
				Log.d("DebugMessage",SwimCount+"|"+RunCount+"|"+CycleCount);
				if (!SummaryData.getTMinuteMax()) {
					readminute = SummaryData.getPointerMinute();
				} else {
					readminute = 10080;
				}
				DailyCounter = (SummaryData.getTDailyMax()) ? 23 : SummaryData.getPointerDaily();
				if (DailyCounter>SummarySaveData.getTotalDaily())
					DailyCounter=SummarySaveData.getTotalDaily();
				final int firstMinuteCounter = readminute;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
							if (firstMinuteCounter!=0) {
								Log.d("DebugMessage","Path 2 "+firstMinuteCounter);
								if (PointerAddress==1) {
									PointerAddress = 3;
									Send_Status_Data_Reading();
									SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getMinuteData(firstMinuteCounter));	
								}
								else
								{
									mBluetoothLeService.disconnect();
								}
							}
							else if (SwimCount!=0&&FirstTimeWorkout) {
								byte[] setValue = new byte[3];
					        	setValue[0] = 0x034;
					        	setValue[1] = (byte) (SwimCount-1);
					        	setValue[2] = (byte) 0;
					        	PointerAddress = 6;
								SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), setValue);
							}
							else if (CycleCount!=0&&FirstTimeWorkout) {
								PointerAddress = 9;
								byte[] setValue = new byte[3];
					        	setValue[0] = 0x034;
					        	setValue[1] = (byte) (CycleCount-1);
					        	setValue[2] = (byte) 1;
					        	PointerAddress = 9;
								SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), setValue);
							}
							else if (RunCount!=0&&FirstTimeWorkout) {
								PointerAddress = 12;
								byte[] setValue = new byte[3];
					        	setValue[0] = 0x034;
					        	setValue[1] = (byte) (RunCount-1);
					        	setValue[2] = (byte) 2;
					        	PointerAddress = 12;
								SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), setValue);
							}
							else{
								Log.d("DebugMessage","Path 1");
								SaveAllDataToDataBase();
							}
						}
					}
				}, 1200);
				
			}
			else
			{
				WatchReset = false;
				Calendar time_now = Calendar.getInstance();
				Calendar time_loop = Calendar.getInstance();
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd");
				try {
					time_now.setTime(simpleDateFormat.parse(readData.getLatestDate()));
					time_loop.setTime(simpleDateFormat.parse(SummaryData.getLatestDate()));
				} catch (Exception e) {
				}
				if (time_loop.getTimeInMillis()-time_now.getTimeInMillis()>=(7*24*60*60*1000))
				{
					if (!SummaryData.getTMinuteMax())
					{
						readminute = SummaryData.getPointerMinute();
					}
				}
				else
				{
					if (SummaryData.getPointerMinute()>=readData.getPointerMinute())
						readminute = SummaryData.getPointerMinute()-readData.getPointerMinute();
					else
						readminute = 10080-readData.getPointerMinute()+SummaryData.getPointerMinute();
					simpleDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
					int minutesBetween = 20000;
					try {
						time_now.setTime(simpleDateFormat.parse(readData.getLatestDate()+" "+readData.getLatestTime()));
						time_loop.setTime(simpleDateFormat.parse(SummaryData.getLatestDate()+" "+SummaryData.getLatestTime()));
						time_now.set(Calendar.SECOND, 0);
						time_loop.set(Calendar.SECOND, 0);
						minutesBetween = Math.abs((int)((time_loop.getTimeInMillis()-time_now.getTimeInMillis())/60000));
					} catch (Exception e) {
					}
					if (readminute>minutesBetween)
						readminute = minutesBetween;
				}
				SummarySaveData = SummaryData;
				SwimCount = SummaryData.getSession_Swim();
				RunCount = SummarySaveData.getSession_Run();
				CycleCount = SummarySaveData.getSession_Cycling();
				Log.d("DebugMessage",SwimCount+"|"+RunCount+"|"+CycleCount);
				if (SummarySaveData.getLatestDate().startsWith("13")){
		            formatter = new SimpleDateFormat("yy-MM-dd");
		            cal = Calendar.getInstance();
					SummarySaveData.setLatesDate(formatter.format(cal.getTime()));
					SummarySaveData.setLatestTime(formatter2.format(cal.getTime()));
		        }
				if (SummarySaveData.getPointerDaily()>readData.getPointerDaily())
					DailyCounter = SummarySaveData.getPointerDaily()-readData.getPointerDaily();
				else
					DailyCounter = 30-readData.getPointerDaily()+SummarySaveData.getPointerDaily();
				if (DailyCounter > SummarySaveData.getTotalDaily())
					DailyCounter = SummarySaveData.getTotalDaily();
				long millis_now = Calendar.getInstance().getTimeInMillis();
				millis_now = millis_now%(60*1000);
				final int minuteCounter = readminute;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
							if (minuteCounter!=0) {
								if (PointerAddress==1) {
									PointerAddress = 3;
									Send_Status_Data_Reading();
									SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getMinuteData(minuteCounter));	
								}
								else
								{
									mBluetoothLeService.disconnect();
								}
							}
							else if (SwimCount!=0&&FirstTimeWorkout) {
								byte[] setValue = new byte[3];
					        	setValue[0] = 0x034;
					        	setValue[1] = (byte) (SwimCount-1);
					        	setValue[2] = (byte) 0;
					        	PointerAddress = 6;
								SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), setValue);
							}
							else if (CycleCount!=0&&FirstTimeWorkout) {
								PointerAddress = 9;
								byte[] setValue = new byte[3];
					        	setValue[0] = 0x034;
					        	setValue[1] = (byte) (CycleCount-1);
					        	setValue[2] = (byte) 1;
					        	PointerAddress = 9;
								SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), setValue);
							}
							else if (RunCount!=0&&FirstTimeWorkout) {
								PointerAddress = 12;
								byte[] setValue = new byte[3];
					        	setValue[0] = 0x034;
					        	setValue[1] = (byte) (RunCount-1);
					        	setValue[2] = (byte) 2;
					        	PointerAddress = 12;
								SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), setValue);
							}
							else{
								//Activity Data Done
								SaveAllDataToDataBase();
							}
						}
					}
				}, 0);
			}
		}
	}

	/*
	 * Decodes the hex-text packets a band sends in answer to reset, minute and daily requests, and
	 * starts the next request in the sync sequence. Each handler appends incoming strings to its own
	 * list until a packet starting with "FF FF" arrives. It then turns the collected hex pairs into
	 * bytes and decodes them. The static PointerAddress field marks the current step: a delayed step
	 * checks that it holds the value the previous step set, and disconnects otherwise. The order is
	 * reset summary, minute data, daily data, then swim, cycle and run workout requests while
	 * FirstTimeWorkout holds, and finally SaveAllDataToDataBase.
	 */
	
	
	
	// Handlers that receive the reset, minute and daily data packets from the band, decode them,
	// and start the next data request.

    /**
     * Number of daily records to ask for. It is set from the reset summary: 23 when the summary's
     * daily-max flag is on, otherwise its daily pointer. A zero skips the daily request.
     */
    /**
     * Summary decoded from the reset packet. Later steps read its latest date and time as the base
     * for minute timestamps, its eight-byte flag to choose the minute decoder, and its session
     * counts.
     */
    /**
     * Daily records from the latest daily transfer; a new list replaces it each time.
     */
    /**
     * Static, so the delayed Runnables reach the same service reference; every failure path ends
     * by calling disconnect on it.
     */
    /**
     * Replaced with a new instance, sized by the summary's session pointer, each time a reset
     * summary is decoded.
     */
    /**
     * Keeps the reset date, time and minute-pointer rows; its DataTime list and row-over flag
     * decide where the previous sync stopped.
     */
    /**
     * Set once a reset summary has been decoded; minute decoding then uses decodeReset with the
     * saved DataTime rows instead of plain decode.
     */
    /**
     * Device key that tags the new summary and looks up the stored summary for the same device.
     */
    /**
     * Step marker shared by all handlers: 2 before the minute request, 3 while minute data is
     * awaited, 4 once the daily request is sent, and 6, 9 or 12 for the swim, cycle and run
     * requests.
     */
    /**
     * Raw packet strings gathered for each request until the closing "FF FF" packet.
     */
    /**
     * Session counts copied from the summary. While FirstTimeWorkout holds, a non-zero count
     * triggers a workout request that carries the count minus one in its second command byte.
     */
    /**
     * Gates every workout request. While true, the first non-zero count in the order swim, cycle,
     * run is requested.
     */

    /**
     * Collects reset packets. On the closing one it builds a 32-byte summary from the first two
     * packets, works out how many minutes of data the band holds since the stored summary, and
     * schedules the next request.
     */
    private void Nordic_DecodeResetData(String UnicodeNumber) {

        ReceivedData_Reset.add(UnicodeNumber);
        // Only a packet starting with "FF FF" closes the transfer; earlier packets are only
        // stored.
        if (UnicodeNumber.startsWith("FF FF")) {

            byte[] TempByte = new byte[32];
            // Data in the first packet starts at character 12.
            int Counter = 12;
            int ByteCounter = 0;

            // Each byte is written as two hex characters followed by a separator
            while (Counter < ReceivedData_Reset.get(0).length() - 1 && ByteCounter < TempByte.length) {
                // The characters at Counter and Counter+1 form one byte. The loop stops one
                // character before the end so that Counter+1 stays in range, and it never writes
                // past 32 bytes.
                TempByte[ByteCounter] = (byte) Integer.parseInt("" + ReceivedData_Reset.get(0).charAt(Counter) + ReceivedData_Reset.get(0).charAt(Counter + 1), 16);

                Counter = Counter + 3;
                ByteCounter++;

            }

            // The second packet's data starts at character 6 and fills the bytes left after the
            // first packet, up to the 32-byte total.
            Counter = 6;

            while (Counter < ReceivedData_Reset.get(1).length() - 1 && ByteCounter < TempByte.length) {
                TempByte[ByteCounter] = (byte) Integer.parseInt("" + ReceivedData_Reset.get(1).charAt(Counter) + ReceivedData_Reset.get(1).charAt(Counter + 1), 16);

                Counter = Counter + 3;
                ByteCounter++;

                if (ByteCounter == 32) break;
            }


            // Marks that the minute data to follow must be decoded against the saved reset rows.
            WatchReset = true;
            Decode_Summary_Wristband reset = new Decode_Summary_Wristband(TempByte);
            Data_Summary TempReset;
            // The stored band model chooses the decoder. A model starting with "MKT16038" uses
            // decode; every other value, including an empty or missing one, uses decode_16037.
            if(Prefs.getString("WristBand_Model", "").startsWith("MKT16038")){
                TempReset = reset.decode();
            }else {
                TempReset = reset.decode_16037();
            }

            SimpleDateFormat SourceSdf = new SimpleDateFormat("yy-MM-dd");
            SimpleDateFormat SourceSdf2 = new SimpleDateFormat("HH:mm:ss");
            Calendar SourceCal = Calendar.getInstance();
            // The band summary is stamped with the phone's current date and time, with seconds
            // zeroed, so its latest time marks the end of the minute range to fetch.
            SourceCal.set(Calendar.SECOND, 0);
            TempReset.setLatesDate(SourceSdf.format(SourceCal.getTime()));
            TempReset.setLatestTime(SourceSdf2.format(SourceCal.getTime()));

            SummaryPacket.SaveDateTime(TempReset.getLatestDate(), TempReset.getLatestTime(), TempReset.getPointerMinute());

            TempReset.setUUID(TargetDevice);
            // Previously stored summary for this device. If none exists, a zero summary dated
            // "13-01-01" at midnight is used, so all pointer arithmetic starts from 0.
            Data_Summary TempSummary = db.SummaryReadData(TargetDevice);

            SimpleDateFormat SourceSdf3 = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            Calendar DbCal = Calendar.getInstance();

            if (TempSummary == null) {
                TempSummary = new Data_Summary(0, 0, 0, 0, 0, 0, 0, "00:00:00", "13-01-01");
            }

            // If any date in DataTime or in the stored summary fails to parse as yy-MM-dd
            // HH:mm:ss, the sync ends with a disconnect.
            ArrayList<HashMap<String, Object>> DataTime = SummaryPacket.getDataTime();
            try {

                DbCal.setTime(SourceSdf3.parse(TempSummary.getLatestDate() + " " + TempSummary.getLatestTime()));
            } catch (Exception e) {
                mBluetoothLeService.disconnect();
                return;
            }
            Calendar DbCal2 = Calendar.getInstance();
            try {

                DbCal2.setTime(SourceSdf3.parse((String) DataTime.get(0).get("Data_Reset_Date") + " " + (String) DataTime.get(0).get("Data_Reset_Time")));
            } catch (Exception e) {
                mBluetoothLeService.disconnect();
                return;
            }

            // When the saved rows have overflowed, the second row becomes the last sync point only
            // if it is newer than the stored summary. Otherwise the row-over flag is cleared, so
            // the minute count below takes the normal path.
            if (SummaryPacket.getRowOver()) {
                try {

                    DbCal2.setTime(SourceSdf3.parse((String) DataTime.get(1).get("Data_Reset_Date") + " " + (String) DataTime.get(1).get("Data_Reset_Time")));
                } catch (Exception e) {
                    mBluetoothLeService.disconnect();
                    return;
                }
                if (DbCal.getTimeInMillis() < DbCal2.getTimeInMillis()) {

                    TempSummary.setLatesDate((String) DataTime.get(1).get("Data_Reset_Date"));
                    TempSummary.setLatestTime((String) DataTime.get(1).get("Data_Reset_Time"));
                    TempSummary.setPointerMinute((Integer) DataTime.get(1).get("Data_Reset_Minute_Pointer"));
                } else {
                    SummaryPacket.setRowOver(false);
                }
            }

            // If either parse here fails, both calendars stay near the current time, so the
            // difference is about zero and the under-a-day branch is taken.
            Calendar DbB4Cal = Calendar.getInstance();
            Calendar NewB4Cal = Calendar.getInstance();
            SimpleDateFormat SourceSdfB4 = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            try {

                DbB4Cal.setTime(SourceSdfB4.parse(TempSummary.getLatestDate() + " " + TempSummary.getLatestTime()));
                NewB4Cal.setTime(SourceSdfB4.parse(TempReset.getLatestDate() + " " + TempReset.getLatestTime()));
            } catch (Exception e) {
            }

            // Milliseconds between the stored summary's latest time and the new summary's time;
            // 86400000 is one day.
            long TimeDifference = NewB4Cal.getTimeInMillis() - DbB4Cal.getTimeInMillis();

            // 10080 minutes = one week of minute data
            int NumberOfMinute = 10080;
            // Elapsed minutes from the wall-clock times. The starting value of 20000 is larger
            // than any pointer difference, so if parsing fails no capping happens below.
            int b4minutedifer = 20000;
            if (TimeDifference >= 86400000) {
                // Without the minute-max flag, the count is the forward distance round the
                // 10080-slot ring from the stored pointer to the new one. For example, stored
                // 10000 and new 50 gives 10080 - 10000 + 50 = 130. With row-over, the wrapped
                // formula is always used.
                if (!TempReset.getTMinuteMax()) {
                    if (TempReset.getPointerMinute() >= TempSummary.getPointerMinute())
                        NumberOfMinute = TempReset.getPointerMinute() - TempSummary.getPointerMinute();
                    else
                        NumberOfMinute = 10080 - TempSummary.getPointerMinute() + TempReset.getPointerMinute();

                    if (SummaryPacket.getRowOver()) {
                        NumberOfMinute = 10080 - TempSummary.getPointerMinute() + TempReset.getPointerMinute();
                    }

                } else {
                    // With the minute-max flag, the full 10080 minutes are requested unless the
                    // rows overflowed. In that case the ring distance is used, and an equal
                    // pointer counts as a full wrap of 10080.
                    if (SummaryPacket.getRowOver()) {
                        if (TempReset.getPointerMinute() > TempSummary.getPointerMinute()) {
                            NumberOfMinute = TempReset.getPointerMinute() - TempSummary.getPointerMinute();
                        } else {
                            NumberOfMinute = 10080 - TempSummary.getPointerMinute() + TempReset.getPointerMinute();
                        }
                    }
                }
            } else {

                // Within a day, the ring distance is computed the same way and then checked
                // against the real elapsed minutes.
                if (TempReset.getPointerMinute() >= TempSummary.getPointerMinute()) {
                    NumberOfMinute = TempReset.getPointerMinute() - TempSummary.getPointerMinute();
                } else {
                    NumberOfMinute = 10080 - TempSummary.getPointerMinute() + TempReset.getPointerMinute();
                }


                SimpleDateFormat B4Sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                try {

                    DbB4Cal.setTime(B4Sdf.parse(TempSummary.getLatestDate() + " " + TempSummary.getLatestTime()));
                    NewB4Cal.setTime(B4Sdf.parse(TempReset.getLatestDate() + " " + TempReset.getLatestTime()));
                    b4minutedifer = (int) (Math.abs(NewB4Cal.getTimeInMillis() - DbB4Cal.getTimeInMillis()) / (1000 * 60));
                } catch (Exception e) {
                }
                // A pointer count one short of the elapsed minutes is raised to them, and a larger
                // count is capped at them. For example, pointers 59 apart over 60 minutes give 60,
                // and pointers 200 apart over 60 minutes also give 60.
                if (NumberOfMinute + 1 == b4minutedifer) NumberOfMinute = b4minutedifer;
                else if (NumberOfMinute > b4minutedifer) NumberOfMinute = b4minutedifer;

            }

            TempReset.getTotalDaily();

            // The session pointer sizes the new SessionDataSeperator.
            int NumberOfWorkout = TempReset.getPointerSession();
            Log.d("DebugMessage", "Number of workout will get: " + NumberOfWorkout);

            SessionPacket = new SessionDataSeperator(NumberOfWorkout);

            // The decoded band summary becomes the base for the steps that follow and supplies the
            // workout counts.
            SummarySaveData = TempReset;
            SwimCount = SummarySaveData.getSession_Swim();
            RunCount = SummarySaveData.getSession_Run();
            CycleCount = SummarySaveData.getSession_Cycling();

            SummaryPacket.SaveDateTime(TempReset.getLatestDate(), TempReset.getLatestTime(), TempReset.getPointerMinute());

            // A latest date starting with "13" is replaced by the phone's current date and time,
            // this time keeping the seconds.
            if (TempReset.getLatestDate().startsWith("13")) {
                SimpleDateFormat SourceSdf1 = new SimpleDateFormat("yy-MM-dd");
                SimpleDateFormat SourceSdf21 = new SimpleDateFormat("HH:mm:ss");
                Calendar SourceCal1 = Calendar.getInstance();
                TempReset.setLatesDate(SourceSdf1.format(SourceCal1.getTime()));
                TempReset.setLatestTime(SourceSdf21.format(SourceCal1.getTime()));
            }

            DailyCounter = TempReset.getTDailyMax() ? 23 : TempReset.getPointerDaily();

            Calendar Calendar_MS = Calendar.getInstance();
            long ms = Calendar_MS.getTimeInMillis();
            ms = ms % 60000;

            // Copied into a local so the delayed Runnable can read it.
            int minuteCounter = NumberOfMinute;
            Log.d("DebugMessage", "B");
            // After 500 ms the next request runs, but only if no firmware update is flagged and
            // PointerAddress is still 2; any other value disconnects. Minute data comes first when
            // minutes remain, then the first workout type with sessions, otherwise everything is
            // saved at once.
            new Handler().postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                              if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {

                                                  if (PointerAddress == 2) {
                                                      PointerAddress = 3;
                                                      if (minuteCounter != 0) {
                                                          Send_Status_Data_Reading();
                                                          SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getMinuteData(minuteCounter));
                                                      } else if(SwimCount != 0 && FirstTimeWorkout){
                                                          // A workout request is 0x34, the count minus one,
                                                          // and a third byte of 0 for swim, 1 for cycle or 2
                                                          // for run. PointerAddress is set to 6, 9 or 12 to
                                                          // mark which answer is awaited.
                                                          byte[] command = new byte[3];

                                                          command[0] = 0x34;
                                                          command[1] = (byte) (SwimCount - 1);
                                                          command[2] = 0;
                                                          PointerAddress = 6;
                                                          SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), command);
                                                      }else if(CycleCount != 0 && FirstTimeWorkout){
                                                          byte[] command = new byte[3];

                                                          command[0] = 0x34;
                                                          command[1] = (byte) (CycleCount - 1);
                                                          command[2] = 1;
                                                          PointerAddress = 9;
                                                          PointerAddress = 9;
                                                          SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), command);
                                                      }else if(RunCount != 0 && FirstTimeWorkout){
                                                          byte[] command = new byte[3];

                                                          command[0] = 0x34;
                                                          command[1] = (byte) (RunCount - 1);
                                                          command[2] = 2;
                                                          PointerAddress = 12;
                                                          PointerAddress = 12;
                                                          SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), command);
                                                      }else if (minuteCounter == 0) {
                                                          SaveAllDataToDataBase();
                                                      }
                                                  } else {

                                                      mBluetoothLeService.disconnect();
                                                  }
                                                  // This log runs whenever no firmware update is
                                                  // flagged, including after a disconnect.
                                                  Log.d("DebugMessage", "Minute Command Get " + minuteCounter);
                                              }

                                          }
                                      }
                    , 500);

        }
    }

    /**
     * Collects minute packets. On the closing one it joins their data bytes, decodes them as
     * eight-byte or four-byte minute records timed from the summary's latest date, then moves on
     * to daily data, workouts or saving.
     */
    private void Nordic_Decode_MinuteData(String UnicodeNumber) {

        ReceivedData_Minute.add(UnicodeNumber);

        if (UnicodeNumber.startsWith("FF FF")) {
            // The first packet must start with "01" or "FF"; anything else disconnects without
            // decoding.
            if (ReceivedData_Minute.get(0).startsWith("01") || ReceivedData_Minute.get(0).startsWith("FF")) {
                // One week of minute data, 8 bytes per minute
                byte[] TempByte = new byte[7 * 60 * 24 * 8];
                int Counter = 12;
                int ByteCounter = 0;

                // Count read from the first packet's header, with characters 9-10 as the high byte
                // and 6-7 as the low byte. For example, "xx xx 20 01" gives 0x0120 = 288. It is
                // only logged.
                int NumberOf8Byteget = Integer.parseInt("" + ReceivedData_Minute.get(0).charAt(9) + ReceivedData_Minute.get(0).charAt(10) +
                        ReceivedData_Minute.get(0).charAt(6) + ReceivedData_Minute.get(0).charAt(7), 16);

                // Parsed as in the reset handler: data from character 12, three characters per
                // byte.
                while (Counter < ReceivedData_Minute.get(0).length() - 1 && ByteCounter < TempByte.length) {
                    TempByte[ByteCounter] = (byte) Integer.parseInt("" + ReceivedData_Minute.get(0).charAt(Counter) + ReceivedData_Minute.get(0).charAt(Counter + 1), 16);

                    Counter = Counter + 3;
                    ByteCounter++;
                }

                Counter = 6;

                for (int x = 1; x < ReceivedData_Minute.size(); x++) {
                    Counter = 6;

                    // Later packets are read from character 6 and stop two characters before their
                    // end. All bytes land in one buffer in arrival order, so packet order must
                    // match data order.
                    while (Counter < ReceivedData_Minute.get(x).length() - 2 && ByteCounter < TempByte.length) {
                        TempByte[ByteCounter] = (byte) Integer.parseInt("" + ReceivedData_Minute.get(x).charAt(Counter) + ReceivedData_Minute.get(x).charAt(Counter + 1), 16);

                        Counter = Counter + 3;
                        ByteCounter++;
                    }
                }

                // Trims the buffer to the bytes actually read, so the decoder sees no trailing
                // zero bytes from the week-sized buffer.
                byte[] TempMinuteData = new byte[ByteCounter];
                for (int i = 0; i < ByteCounter; i++) {
                    TempMinuteData[i] = TempByte[i];
                }
                Log.d("DebugMessage", "Check Number of 8 byte: " + NumberOf8Byteget + "|" + ByteCounter);
                Log.d("DebugMessage", "Total minute byte in the data: " + ByteCounter);
                // The decoders take a list of byte arrays; here it holds one array with every
                // packet's data.
                ArrayList<byte[]> APP = new ArrayList<byte[]>();
                APP.add(TempMinuteData);

                Log.d("DebugMessage", "Check 4 / 8: " + SummarySaveData.getEigbtByte());
                // The summary's eight-byte flag chooses the decoder; both branches then continue
                // the same way.
                if (SummarySaveData.getEigbtByte()) {
                    Decode_Eightbyte_Wristband decode_minute = new Decode_Eightbyte_Wristband(APP);

                    try {

                        DateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                        Calendar original_day_calendar = Calendar.getInstance();
                        // Minute timestamps are counted from the summary's latest date and time. A
                        // parse or decode failure disconnects and stops the chain.
                        original_day_calendar.setTime(df.parse(SummarySaveData.getLatestDate() + " " + SummarySaveData.getLatestTime()));

                        Log.d("DebugMessage", "Start Minute Data Decode! Reset?" + WatchReset);
                        // After a reset, decodeReset also receives the saved DataTime rows.
                        if (WatchReset) {
                            MinuteSaveData = decode_minute.decodeReset(SummaryPacket.getDataTime(), original_day_calendar);
                        } else {
                            MinuteSaveData = decode_minute.decode(original_day_calendar);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("DebugMessage", "Minute Data Disconnect 2!");
                        mBluetoothLeService.disconnect();
                        return;
                    }
                    Log.d("DebugMessage", "Size: " + MinuteSaveData.size() + "|" + DailyCounter);

                    // When daily records are pending, the daily request is sent after 250 ms, but
                    // only if PointerAddress is still 3. The marker then becomes 4; any other
                    // value disconnects.
                    if (DailyCounter != 0) {
                        Log.d("DebugMessage", "Have Daily data " + DailyCounter);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                                    if (PointerAddress == 3) {
                                        PointerAddress = 4;
                                        SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getDailyData(DailyCounter));
                                    } else {
                                        mBluetoothLeService.disconnect();
                                    }
                                }
                            }
                        }, 250);
                    }else if(SwimCount != 0 && FirstTimeWorkout){
                        // Without daily records, the workout requests are tried in the order swim,
                        // cycle, run and sent at once rather than delayed. With none left,
                        // everything is saved.
                        byte[] command = new byte[3];

                        command[0] = 0x34;
                        command[1] = (byte) (SwimCount - 1);
                        command[2] = 0;
                        PointerAddress = 6;
                        SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), command);
                    }else if(CycleCount != 0 && FirstTimeWorkout){
                        byte[] command = new byte[3];

                        command[0] = 0x34;
                        command[1] = (byte) (CycleCount - 1);
                        command[2] = 1;
                        PointerAddress = 9;
                        PointerAddress = 9;
                        SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), command);
                    }else if(RunCount != 0 && FirstTimeWorkout){
                        byte[] command = new byte[3];

                        command[0] = 0x34;
                        command[1] = (byte) (RunCount - 1);
                        command[2] = 2;
                        PointerAddress = 12;
                        PointerAddress = 12;
                        SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), command);
                    }
                    else {
                        SaveAllDataToDataBase();
                    }
                } else {
                    // Four-byte minute records use Decode_Fourbyte, with the same reset and
                    // base-time handling as the eight-byte branch.
                    Decode_Fourbyte minute = new Decode_Fourbyte(APP);

                    try {

                        DateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                        Calendar original_day_calendar = Calendar.getInstance();
                        original_day_calendar.setTime(df.parse(SummarySaveData.getLatestDate() + " " + SummarySaveData.getLatestTime()));

                        Log.d("DebugMessage", "Start Minute Data Decode! Reset?" + WatchReset);
                        if (WatchReset) {
                            MinuteSaveData = minute.decodeReset(SummaryPacket.getDataTime(), original_day_calendar);
                        } else {
                            MinuteSaveData = minute.decode(original_day_calendar);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("DebugMessage", "Minute Data Disconnect 2!");
                        mBluetoothLeService.disconnect();
                        return;
                    }
                    // Same follow-on steps as the eight-byte branch.
                    if (DailyCounter != 0) {
                        Log.d("DebugMessage", "Have Daily data " + DailyCounter);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                                    if (PointerAddress == 3) {
                                        PointerAddress = 4;
                                        SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getDailyData(DailyCounter));
                                    } else {
                                        mBluetoothLeService.disconnect();
                                    }
                                }
                            }
                        }, 250);
                    }else if(SwimCount != 0 && FirstTimeWorkout){
                        byte[] command = new byte[3];

                        command[0] = 0x34;
                        command[1] = (byte) (SwimCount - 1);
                        command[2] = 0;
                        PointerAddress = 6;
                        SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), command);
                    }else if(CycleCount != 0 && FirstTimeWorkout){
                        byte[] command = new byte[3];

                        command[0] = 0x34;
                        command[1] = (byte) (CycleCount - 1);
                        command[2] = 1;
                        PointerAddress = 9;
                        PointerAddress = 9;
                        SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), command);
                    }else if(RunCount != 0 && FirstTimeWorkout){
                        byte[] command = new byte[3];

                        command[0] = 0x34;
                        command[1] = (byte) (RunCount - 1);
                        command[2] = 2;
                        PointerAddress = 12;
                        PointerAddress = 12;
                        SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), command);
                    }
                    else {
                        SaveAllDataToDataBase();
                    }
                }
            } else {
                Log.d("DebugMessage", "Minute Data Disconnect!");
                mBluetoothLeService.disconnect();
            }
        }
    }

    /**
     * Collects daily packets. On the closing one it joins their data bytes into one buffer,
     * decodes them into daily records, then requests workouts or saves.
     */
    private void Nordic_Decode_DailyData(String UnicodeNumber) {

        ReceivedData_Daily.add(UnicodeNumber);

        if (UnicodeNumber.startsWith("FF FF")) {

            // Daily data is limited to 1400 bytes. More data, or a packet cut short mid-byte,
            // throws inside the try and ends in a disconnect.
            byte[] TempByte = new byte[1400];

            int Counter = 12;
            int ByteCounter = 0;

            try {
                while (Counter < ReceivedData_Daily.get(0).length()) {
                    TempByte[ByteCounter] = (byte) Integer.parseInt("" + ReceivedData_Daily.get(0).charAt(Counter) + ReceivedData_Daily.get(0).charAt(Counter + 1), 16);

                    Counter = Counter + 3;
                    ByteCounter++;
                }

                Counter = 6;

                for (int x = 1; x < ReceivedData_Daily.size(); x++) {
                    Counter = 6;

                    while (Counter < ReceivedData_Daily.get(x).length() - 2) {
                        TempByte[ByteCounter] = (byte) Integer.parseInt("" + ReceivedData_Daily.get(x).charAt(Counter) + ReceivedData_Daily.get(x).charAt(Counter + 1), 16);

                        Counter = Counter + 3;
                        ByteCounter++;
                    }
                }
            }catch (Exception e){
                // Disconnects only when the service is set, then abandons this transfer.
                if (mBluetoothLeService != null)
                    mBluetoothLeService.disconnect();
                return;
            }


            byte[] TempDailyData = new byte[ByteCounter];
            for (int i = 0; i < ByteCounter; i++) {
                TempDailyData[i] = TempByte[i];
            }


            // A fresh list is assigned before decoding. If decoding fails, the list stays empty
            // and the sync stops with a disconnect.
            DailySaveData = new ArrayList<Data_Daily>();
            try {
                Decode_Daily_Wristband day = new Decode_Daily_Wristband(TempDailyData);
                DailySaveData = day.decode();
            }catch (Exception e){
                Log.d("DebugMessage", "Daily Data Disconnect!");
                mBluetoothLeService.disconnect();return;
            }
           // Same workout order as after minute data: swim, then cycle, then run while
           // FirstTimeWorkout holds, otherwise all decoded data is saved.
           if(SwimCount != 0 && FirstTimeWorkout){
                byte[] command = new byte[3];

                command[0] = 0x34;
                command[1] = (byte) (SwimCount - 1);
                command[2] = 0;
                PointerAddress = 6;
                SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), command);
            }else if(CycleCount != 0 && FirstTimeWorkout){
                byte[] command = new byte[3];

                command[0] = 0x34;
                command[1] = (byte) (CycleCount - 1);
                command[2] = 1;
                PointerAddress = 9;
                PointerAddress = 9;
                SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), command);
            }else if(RunCount != 0 && FirstTimeWorkout){
                byte[] command = new byte[3];

                command[0] = 0x34;
                command[1] = (byte) (RunCount - 1);
                command[2] = 2;
                PointerAddress = 12;
                PointerAddress = 12;
                SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), command);
            }
            else {
                SaveAllDataToDataBase();
            }
        }
    }

	/*
	 * Pulls stored records off a wristband over Bluetooth LE, where each reply arrives as text of
	 * space-separated hex bytes, and rebuilds, decodes and saves them. Each handler appends the
	 * incoming packet to a shared list and acts only when a packet starting with "FF FF" arrives,
	 * which ends a transfer. Before each next command is sent through SendRequestWristband_nordic, the
	 * handler sets PointerAddress to a step number. Each workout is read as a chain of three blocks
	 * (command bytes 0x34, 0x35 and 0x36), all carrying the index count-1 and a type byte.
	 * WorkoutHeartRate carries the decoded result across the three steps until the lap step saves it.
	 */

	/**
	 * Device id, written as WB_ID on every lap row and passed to HeartRateCreateData.
	 */
	/**
	 * Packets of the summary transfer handled by Nordic_ResetSummary. It is replaced by a new list
	 * before the step-2 summary query.
	 */
	/**
	 * Gives the number of 32-byte summary records to rebuild (GetSelectSummary) and receives each
	 * decoded record's date, time and pointer minute.
	 */
	/**
	 * Static, so every instance of this class shares one Bluetooth connection.
	 */
	/**
	 * Step number set before each request. Values seen here are 2 and 5 through 12, plus 15 and 16
	 * for the clear and save ending.
	 */
	/**
	 * Workouts of each type still to fetch. The index sent is count-1, and each count drops by one
	 * after its lap step, so indices run from count-1 down to 0.
	 */
	/**
	 * Created by decode_Part1 in a summary step, extended by decode_Part2 in the heart-rate step,
	 * and saved with the laps in the lap step.
	 */
	/**
	 * When false, the lap steps stop chaining to further workouts and go straight to the
	 * clear-or-save ending.
	 */

	/**
	 * Buffers summary packets. On the end marker it rebuilds GetSelectSummary() records of 32
	 * bytes each, decodes them and records their date/time pointers, then schedules the next step.
	 */
	private void Nordic_ResetSummary(String FlashData) {
		ReceivedData_Reset.add(FlashData);
		// The end-marker packet is added to the list before this check, so it is always the last
		// entry.
		if (FlashData.startsWith("FF FF")) {
			Log.d("DebugMessage", "Total Size : " + SummaryPacket.GetSelectSummary());
			// For example, 3 summaries give a 96-byte buffer.
			int SizeofData = (32) * SummaryPacket.GetSelectSummary();
			byte[] RAM_Data = new byte[SizeofData];

			// Packets are space-separated hex bytes; the payload starts at offset 12 in the
			// first packet and at offset 6 in the following ones.
			int i = 0;
			// Each byte takes three characters ("XX "), so starting at 12 skips the first four
			// header bytes. In "AA BB CC DD 01 02", j=12 reads "01".
			int j = 12;
			// The length-1 bound keeps charAt(j + 1) inside the string, and i < SizeofData stops
			// the copy once the buffer is full.
			while (j < ReceivedData_Reset.get(0).length() - 1 && i < SizeofData) {
				RAM_Data[i] = (byte) Integer.parseInt("" + ReceivedData_Reset.get(0).charAt(j) + ReceivedData_Reset.get(0).charAt(j + 1), 16);

				i++;
				j = j + 3;
			}

			// Stopping at size-1 leaves out the final "FF FF" packet. In the middle packets the
			// payload starts at character 6, after two header bytes.
			for (int loop = 1; loop < ReceivedData_Reset.size() - 1; loop++) {
				int j2 = 6;
				while (j2 < ReceivedData_Reset.get(loop).length() - 1 && i < SizeofData) {
					int data = Integer.parseInt("" + ReceivedData_Reset.get(loop).charAt(j2) + ReceivedData_Reset.get(loop).charAt(j2 + 1), 16);
					RAM_Data[i++] = (byte) data;
					j2 = j2 + 3;

					if (i == (32) * SummaryPacket.GetSelectSummary())
						break;
				}
			}

			// Steps through the buffer in 32-byte records. SizeofData is a multiple of 32, so
			// every arraycopy stays in range.
			for (int z = 0; z < SizeofData; z = z + 32) {
				byte[] RAM_Summary_Data = new byte[32];
				System.arraycopy(RAM_Data, z, RAM_Summary_Data, 0, 32);

				Decode_Summary_Wristband c = new Decode_Summary_Wristband(RAM_Summary_Data);
				Data_Summary now_summary = null;

				// The stored model decides the decoder: names starting with "MKT16038" use decode,
				// and everything else, including a missing preference, uses decode_16037.
				if (Prefs.getString("WristBand_Model", "").startsWith("MKT16038")) {
					now_summary = c.decode();
				} else
					now_summary = c.decode_16037();

				// Records whose pointer minute is 65535 are skipped and not saved.
				if (now_summary.getPointerMinute() != 65535) {
					// The rollover flag is set only when notRollover() is true and the latest date
					// is not "13-01-01".
					if (c.notRollover() && !now_summary.getLatestDate().equals("13-01-01")) {
						SummaryPacket.setRowOver(true);
					}
					SummaryPacket.SaveDateTime(now_summary.getLatestDate(), now_summary.getLatestTime(), now_summary.getPointerMinute());
				}

			}

			// The no-argument Handler posts to the calling thread's Looper, so this must run on a
			// thread that has one. The 250 ms delay comes before the next command.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// While the Wristband_Firmware_Update_Go preference is true, this step sends nothing and
					// does not disconnect.
					if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
						// Only step 5 continues, moving to step 2 with a summary query. From any
						// other step, the session ends here by disconnecting.
						if (PointerAddress == 5) {
							/************ Query Next Data *************/
							ReceivedData_Reset = new ArrayList<String>();
							PointerAddress = 2;
							/************** Query Summary Data **************/
							SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
						} else
							mBluetoothLeService.disconnect();
					}
				}
			}, 250);
		}
	}

	/**
	 * Collects the first block of a swim workout. On the end marker it rebuilds the payload,
	 * starts WorkoutHeartRate with decode_Part1, then after one second asks for block 0x35 at step
	 * 7.
	 */
	private void DecodeSwimming_Summary_16037(String Data) {
		ReceivedData.add(Data);
		if (Data.startsWith("FF FF")) {
			// A transfer made only of the end marker skips decoding but still sends the next
			// request.
			if (ReceivedData.size() > 1) {
				// Payload size is a little-endian 16-bit value in the header of the first packet
				int RAM_SIZE = Integer.parseInt("" + ReceivedData.get(0).charAt(9) + ReceivedData.get(0).charAt(10) + ReceivedData.get(0).charAt(6) + ReceivedData.get(0).charAt(7),
						16);

				int count = 0;
				// For example, header bytes "40 01" at characters 6-7 and 9-10 give "0140", which
				// is 320 bytes.
				byte[] RAM_Data = new byte[RAM_SIZE];

				int j = 12;
				while (j < ReceivedData.get(0).length()) {
					int Data_Query = Integer.parseInt("" + ReceivedData.get(0).charAt(j) + ReceivedData.get(0).charAt(j + 1), 16);
					Log.d("DebugMessage", "Check Workout:" + count + "|" + Data_Query);

					// The check comes before the write, so extra bytes in the first packet are
					// dropped rather than overrunning RAM_Data.
					if (count >= RAM_SIZE)
						break;
					RAM_Data[count++] = (byte) Data_Query;

					j = j + 3;
				}

				for (int loop = 1; loop < ReceivedData.size(); loop++) {
					int j2 = 6;
					// Middle packets skip two header bytes (starting at character 6). The count
					// check stops the copy once RAM_SIZE bytes are filled.
					while (j2 < ReceivedData.get(loop).length() - 2) {
						int Data_Query = Integer.parseInt("" + ReceivedData.get(loop).charAt(j2) + ReceivedData.get(loop).charAt(j2 + 1), 16);
						if (count < RAM_SIZE) {
							RAM_Data[count++] = (byte) Data_Query;
							j2 = j2 + 3;
						} else
							break;
					}
				}

				// Trimmed to the bytes actually received, which can be fewer than RAM_SIZE when
				// the packets hold less.
				byte[] RAM_ReadData = new byte[count];

				for (int x = 0; x < count; x++) {
					RAM_ReadData[x] = RAM_Data[x];
				}

				try {
					// If decoding fails, whatever has been collected so far is saved and the chain
					// stops, with no further request.
					WorkoutHeartRate = Decode_HeartRate_Seperate.decode_Part1(RAM_ReadData, false);
				} catch (Exception e1) {
					SaveAllDataToDataBase();
					return;
				}
			}

			// After one second, asks for block 0x35 of the same swim index (SwimCount-1, type byte
			// 0).
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					PointerAddress = 7;
					byte[] SWIMMING = new byte[] { 0x35, (byte) (SwimCount - 1), 0 };
					SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), SWIMMING);
				}
			}, 1000);

		}
	}

	/**
	 * Second step of a swim workout. It rebuilds the payload the same way and adds it to the
	 * WorkoutHeartRate from the summary step with decode_Part2. If that fails it disconnects;
	 * otherwise it asks for block 0x36 at step 8.
	 */
	public void DecodeSwimming_HeartRate_16037(String Data) {
		ReceivedData.add(Data);
		if (Data.startsWith("FF FF")) {
			if (ReceivedData.size() > 1) {
				int RAM_SIZE = Integer.parseInt("" + ReceivedData.get(0).charAt(9) + ReceivedData.get(0).charAt(10) + ReceivedData.get(0).charAt(6) + ReceivedData.get(0).charAt(7),
						16);

				int count = 0;
				byte[] RAM_Data = new byte[RAM_SIZE];

				int j = 12;
				while (j < ReceivedData.get(0).length()) {
					int Data_Query = Integer.parseInt("" + ReceivedData.get(0).charAt(j) + ReceivedData.get(0).charAt(j + 1), 16);
					Log.d("DebugMessage", count + "|" + RAM_SIZE);

					if (count >= RAM_SIZE)
						break;
					RAM_Data[count++] = (byte) Data_Query;

					j = j + 3;
				}

				for (int loop = 1; loop < ReceivedData.size(); loop++) {
					int j2 = 6;
					while (j2 < ReceivedData.get(loop).length() - 2) {
						int Data_Query = Integer.parseInt("" + ReceivedData.get(loop).charAt(j2) + ReceivedData.get(loop).charAt(j2 + 1), 16);
						if (count < RAM_SIZE) {
							RAM_Data[count++] = (byte) Data_Query;
							j2 = j2 + 3;
						} else
							break;
					}
				}

				byte[] RAM_ReadData = new byte[count];

				for (int x = 0; x < count; x++) {
					RAM_ReadData[x] = RAM_Data[x];
				}
				try {
					WorkoutHeartRate = Decode_HeartRate_Seperate.decode_Part2(WorkoutHeartRate, RAM_ReadData);
				} catch (Exception e) {
					mBluetoothLeService.disconnect();
					return;
				}
			}
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					PointerAddress = 8;
					byte[] SWIMMING = new byte[] { 0x36, (byte) (SwimCount - 1), 0 };
					SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), SWIMMING);
				}
			}, 1000);
		}

	}

	/**
	 * Last step of a swim workout: rebuilds the lap block, saves the heart rate and laps,
	 * decrements SwimCount and picks the next request.
	 */
	public void DecodeSwimming_Lap_16037(String Data) {
		ReceivedData.add(Data);
		if (Data.startsWith("FF FF")) {
			if (ReceivedData.size() > 1) {
				int RAM_SIZE = Integer.parseInt("" + ReceivedData.get(0).charAt(9) + ReceivedData.get(0).charAt(10) + ReceivedData.get(0).charAt(6) + ReceivedData.get(0).charAt(7),
						16);

				int count = 0;
				byte[] RAM_Data = new byte[RAM_SIZE];

				int j = 12;
				while (j < ReceivedData.get(0).length()) {
					int Data_Query = Integer.parseInt("" + ReceivedData.get(0).charAt(j) + ReceivedData.get(0).charAt(j + 1), 16);
					Log.d("DebugMessage", count + "|" + RAM_SIZE);

					if (count >= RAM_SIZE)
						break;
					RAM_Data[count++] = (byte) Data_Query;

					j = j + 3;
				}

				for (int loop = 1; loop < ReceivedData.size(); loop++) {
					int j2 = 6;
					while (j2 < ReceivedData.get(loop).length() - 2) {
						int Data_Query = Integer.parseInt("" + ReceivedData.get(loop).charAt(j2) + ReceivedData.get(loop).charAt(j2 + 1), 16);
						if (count < RAM_SIZE) {
							RAM_Data[count++] = (byte) Data_Query;
							j2 = j2 + 3;
						} else
							break;
					}
				}

				byte[] RAM_ReadData = new byte[count];

				for (int x = 0; x < count; x++) {
					RAM_ReadData[x] = RAM_Data[x];
				}

				// Each lap time is a little-endian 32-bit value in seconds
				ArrayList<HashMap<String, String>> Lap = new ArrayList<HashMap<String, String>>();
				// Reads 4 bytes per lap, low byte first. For example, "5A 00 00 00" gives 90.
				for (int x = 0; x < RAM_SIZE / 4; x++) {
					HashMap<String, String> session = new HashMap<String, String>();
					int s = ((RAM_Data[x * 4 + 3] & 0xff) << 24) + ((RAM_Data[x * 4 + 2] & 0xff) << 16) + ((RAM_Data[x * 4 + 1] & 0xff) << 8)
							+ (RAM_Data[x * 4 + 0] & 0xff);
					session.put("WB_ID", TargetDevice);
					session.put("Date", WorkoutHeartRate.getDate());
					session.put("Lap_time", SecondToMinuteDay(s));
					// The lap type matches the command type byte: 0 for swimming here, 1 in the
					// cycling handler.
					session.put("Lap_type", "0");
					Lap.add(session);
				}

				try {
					// Laps are stored only if HeartRateCreateData returns true. An exception
					// disconnects before SwimCount is decremented.
					if (db.HeartRateCreateData(WorkoutHeartRate, TargetDevice)) {
						db.HeartRate_LoggingCreateSession(Lap);
					}
				} catch (Exception e) {
					mBluetoothLeService.disconnect();
					return;
				}
			}

			// The decrement also happens when the transfer held only the end marker.
			SwimCount = SwimCount - 1;
			Log.d("DebugMessage", "Check 3 count: " + SwimCount + "|" + CycleCount + "|" + RunCount);
			// Remaining swims come first, then cycles, then runs. Each starts again with block
			// 0x34 at that type's next index.
			if (SwimCount != 0 && FirstTimeWorkout) {
				byte[] SWIMMING = new byte[] { 0x34, (byte) (SwimCount - 1), 0 };
				PointerAddress = 6;
				SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), SWIMMING);
			} else if (CycleCount != 0 && FirstTimeWorkout) {
				PointerAddress = 9;
				byte[] CYCLE = new byte[] { 0x34, (byte) (CycleCount - 1), 1 };
				PointerAddress = 9;
				SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), CYCLE);
			} else if (RunCount != 0 && FirstTimeWorkout) {
				PointerAddress = 12;
				byte[] RUN = new byte[] { 0x34, (byte) (RunCount - 1), 2 };
				PointerAddress = 12;
				SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), RUN);
			} else {
				Log.d("DebugMessage", "Delete the workout and save");
				if (Prefs.getBoolean("Debug_HR_Clear", true)) {
					byte[] CLEAR_HR = new byte[] { 0X2E };
					PointerAddress = 15;
					SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), CLEAR_HR);
				} else {
					PointerAddress = 16;
					SaveAllDataToDataBase();
				}
			}

		}
	}

	/**
	 * Cycling version of the summary step: decode_Part1 starts WorkoutHeartRate, and a decode
	 * failure saves and stops.
	 */
	private void DecodeCycling_Summary_16037(String Data) {
		ReceivedData.add(Data);

		if (Data.startsWith("FF FF")) {
			if (ReceivedData.size() > 1) {
				int RAM_SIZE = Integer.parseInt("" + ReceivedData.get(0).charAt(9) + ReceivedData.get(0).charAt(10) + ReceivedData.get(0).charAt(6) + ReceivedData.get(0).charAt(7),
						16);

				int count = 0;
				byte[] RAM_Data = new byte[RAM_SIZE];

				int j = 12;
				while (j < ReceivedData.get(0).length()) {
					int Data_Query = Integer.parseInt("" + ReceivedData.get(0).charAt(j) + ReceivedData.get(0).charAt(j + 1), 16);
					Log.d("DebugMessage", "Check Workout:" + count + "|" + Data_Query);

					if (count >= RAM_SIZE)
						break;
					RAM_Data[count++] = (byte) Data_Query;

					j = j + 3;
				}

				for (int loop = 1; loop < ReceivedData.size(); loop++) {
					int j2 = 6;
					while (j2 < ReceivedData.get(loop).length() - 2) {
						int Data_Query = Integer.parseInt("" + ReceivedData.get(loop).charAt(j2) + ReceivedData.get(loop).charAt(j2 + 1), 16);
						if (count < RAM_SIZE) {
							RAM_Data[count++] = (byte) Data_Query;
							j2 = j2 + 3;
						} else
							break;
					}
				}

				byte[] RAM_ReadData = new byte[count];

				for (int x = 0; x < count; x++) {
					RAM_ReadData[x] = RAM_Data[x];
				}

				try {
					WorkoutHeartRate = Decode_HeartRate_Seperate.decode_Part1(RAM_ReadData, false);
				} catch (Exception e1) {
					SaveAllDataToDataBase();
					return;
				}
			}

			// After one second, asks for block 0x35 of cycle index CycleCount-1 with type byte 1,
			// at step 10.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					PointerAddress = 10;
					byte[] CYCLE = new byte[] { 0x35, (byte) (CycleCount - 1), 1 };
					SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), CYCLE);
				}
			}, 1000);

		}
	}

	/**
	 * Cycling heart-rate step. decode_Part2 extends the WorkoutHeartRate from step 9; if it fails
	 * the connection is dropped.
	 */
	public void DecodeCycling_HeartRate_16037(String Data) {
		ReceivedData.add(Data);
		if (Data.startsWith("FF FF")) {
			if (ReceivedData.size() > 1) {
				int RAM_SIZE = Integer.parseInt("" + ReceivedData.get(0).charAt(9) + ReceivedData.get(0).charAt(10) + ReceivedData.get(0).charAt(6) + ReceivedData.get(0).charAt(7),
						16);

				int count = 0;
				byte[] RAM_Data = new byte[RAM_SIZE];

				int j = 12;
				while (j < ReceivedData.get(0).length()) {
					int Data_Query = Integer.parseInt("" + ReceivedData.get(0).charAt(j) + ReceivedData.get(0).charAt(j + 1), 16);
					Log.d("DebugMessage", count + "|" + RAM_SIZE);

					if (count >= RAM_SIZE)
						break;
					RAM_Data[count++] = (byte) Data_Query;

					j = j + 3;
				}

				for (int loop = 1; loop < ReceivedData.size(); loop++) {
					int j2 = 6;
					while (j2 < ReceivedData.get(loop).length() - 2) {
						int Data_Query = Integer.parseInt("" + ReceivedData.get(loop).charAt(j2) + ReceivedData.get(loop).charAt(j2 + 1), 16);
						if (count < RAM_SIZE) {
							RAM_Data[count++] = (byte) Data_Query;
							j2 = j2 + 3;
						} else
							break;
					}
				}

				byte[] RAM_ReadData = new byte[count];

				for (int x = 0; x < count; x++) {
					RAM_ReadData[x] = RAM_Data[x];
				}
				try {
					WorkoutHeartRate = Decode_HeartRate_Seperate.decode_Part2(WorkoutHeartRate, RAM_ReadData);
				} catch (Exception e) {
					mBluetoothLeService.disconnect();
					return;
				}
			}
			// Sends block 0x36 of the same cycle index at step 11, whose reply goes to the cycling
			// lap step.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					PointerAddress = 11;
					byte[] CYCLE = new byte[] { 0x36, (byte) (CycleCount - 1), 1 };
					SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), CYCLE);
				}
			}, 1000);
		}

	}

	/**
	 * Cycling lap step: saves heart rate and laps with Lap_type "1", then decrements CycleCount
	 * and chooses the next workout.
	 */
	public void DecodeCycling_Lap_16037(String Data) {
		ReceivedData.add(Data);
		if (Data.startsWith("FF FF")) {
			if (ReceivedData.size() > 1) {
				int RAM_SIZE = Integer.parseInt("" + ReceivedData.get(0).charAt(9) + ReceivedData.get(0).charAt(10) + ReceivedData.get(0).charAt(6) + ReceivedData.get(0).charAt(7),
						16);

				int count = 0;
				byte[] RAM_Data = new byte[RAM_SIZE];

				int j = 12;
				while (j < ReceivedData.get(0).length()) {
					int Data_Query = Integer.parseInt("" + ReceivedData.get(0).charAt(j) + ReceivedData.get(0).charAt(j + 1), 16);
					Log.d("DebugMessage", count + "|" + RAM_SIZE);

					if (count >= RAM_SIZE)
						break;
					RAM_Data[count++] = (byte) Data_Query;

					j = j + 3;
				}

				for (int loop = 1; loop < ReceivedData.size(); loop++) {
					int j2 = 6;
					while (j2 < ReceivedData.get(loop).length() - 2) {
						int Data_Query = Integer.parseInt("" + ReceivedData.get(loop).charAt(j2) + ReceivedData.get(loop).charAt(j2 + 1), 16);
						if (count < RAM_SIZE) {
							RAM_Data[count++] = (byte) Data_Query;
							j2 = j2 + 3;
						} else
							break;
					}
				}

				byte[] RAM_ReadData = new byte[count];
				for (int x = 0; x < count; x++) {
					RAM_ReadData[x] = RAM_Data[x];
				}

				ArrayList<HashMap<String, String>> Lap = new ArrayList<HashMap<String, String>>();
				// Same 4-byte lap decoding as the swimming handler, for example "2C 01 00 00" is
				// 300.
				for (int x = 0; x < RAM_SIZE / 4; x++) {
					HashMap<String, String> session = new HashMap<String, String>();
					int s = ((RAM_Data[x * 4 + 3] & 0xff) << 24) + ((RAM_Data[x * 4 + 2] & 0xff) << 16) + ((RAM_Data[x * 4 + 1] & 0xff) << 8)
							+ (RAM_Data[x * 4 + 0] & 0xff);
					session.put("WB_ID", TargetDevice);
					session.put("Date", WorkoutHeartRate.getDate());
					session.put("Lap_time", SecondToMinuteDay(s));
					session.put("Lap_type", "1");
					Lap.add(session);
				}

				try {
					if (db.HeartRateCreateData(WorkoutHeartRate, TargetDevice)) {
						db.HeartRate_LoggingCreateSession(Lap);
					}
				} catch (Exception e) {
					mBluetoothLeService.disconnect();
					return;
				}
			}

			// Counted down after the save attempt. Because swims are checked first below, any
			// swims still left would be fetched before further cycles.
			CycleCount = CycleCount - 1;
			Log.d("DebugMessage", "Check 3 count: " + SwimCount + "|" + CycleCount + "|" + RunCount);
			if (SwimCount != 0 && FirstTimeWorkout) {
				byte[] SWIMMING = new byte[] { 0x34, (byte) (SwimCount - 1), 0 };
				PointerAddress = 6;
				SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), SWIMMING);
			} else if (CycleCount != 0 && FirstTimeWorkout) {
				PointerAddress = 9;
				byte[] CYCLE = new byte[] { 0x34, (byte) (CycleCount - 1), 1 };
				PointerAddress = 9;
				SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), CYCLE);
			} else if (RunCount != 0 && FirstTimeWorkout) {
				PointerAddress = 12;
				byte[] RUN = new byte[] { 0x34, (byte) (RunCount - 1), 2 };
				PointerAddress = 12;
				SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), RUN);
			} else {
				Log.d("DebugMessage", "Delete the workout and save");
				if (Prefs.getBoolean("Debug_HR_Clear", true)) {
					byte[] CLEAR_HR = new byte[] { 0X2E };
					PointerAddress = 15;
					SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), CLEAR_HR);
				} else {
					PointerAddress = 16;
					SaveAllDataToDataBase();
				}
			}
		}
	}

	/*
	 * Android service code that turns hex-text packets from the wrist band into heart rate and workout
	 * records, stores them, and sends the band its next request. Each incoming packet is appended to
	 * ReceivedData; when a packet starting with "FF FF" arrives, the handlers rebuild the byte payload
	 * from the first packet's length field and the packets after it. They decode it with
	 * Decode_HeartRate_Seperate: part 1 for a summary, part 2 for the detail added to the same
	 * WorkoutHeartRate. The running workout handlers count RunCount down and walk swim, cycle and run
	 * workouts while FirstTimeWorkout is true, while the session handlers follow SessionPacket. When
	 * nothing is left they send 0x2E or call SaveAllDataToDataBase, which writes minute, daily, heart
	 * rate logging and summary data on a worker thread and schedules interval, battery and per-minute
	 * alarm requests.
	 */
	
	
	
	/**
	 * Background service for the app to communicate with the wrist band.
	 * 
	 */

	
	//Device service
	// Database
		
	// Keep the device name that the service is connected to.
		
	// Pointer that keep previous request from the app.
	/**
	 * Daily records written by SaveAllDataToDataBase, which replaces each listed date and also
	 * logs each record's daily heart rate.
	 */
	/**
	 * Summary row that replaces the device's stored summary at the end of SaveAllDataToDataBase.
	 */
	/**
	 * Per-minute samples, saved as they are and also folded into one five-minute heart rate log
	 * text per day.
	 */
		
	//packet data receiving buffer
		
	// Session Data Class
	// Workout Counter
	/**
	 * Workout being decoded: decode_Part1 creates it from a summary and decode_Part2 completes it
	 * from the matching detail, so the summary handler must run first.
	 */
		
	/**
	 * Set to false after the first full save; from then on the running heart rate handler no
	 * longer requests further workouts.
	 */
		
	/**
	 * Checked by the delayed battery request, which does nothing while this is false.
	 */


	/**
	 * Handler for the single delayed battery request posted in SaveAllDataToDataBase.
	 */

	/**
	 * Source of the Debug_HR_Clear and Wristband_Firmware_Update_Go switches read here.
	 */


	/**
	 * Packets are hex text with each byte written as two digits and a space, so byte n starts at
	 * character 3n. The handlers build new Handler() objects, which bind to the calling thread's
	 * Looper, so they must be called on a thread that has one.
	 */
	private void DecodeRunning_Summary_16037(String SplittedData)
	{
		// Collect the packets of a running workout summary until the end marker arrives
		
		int k = 0,mylength=0,HRValue=0;
		
		
		ReceivedData.add(SplittedData);
		
		if(SplittedData.startsWith("FF FF"))
		{
			/*
			 * Save packet when found session beginning
			 */
			if(ReceivedData.size()>1)
			{
				
				// The length is byte 3 then byte 2 of the first packet, high byte first; a header
				// "xx xx 0C 01" gives hex 010C, which is 268 payload bytes.
				mylength = Integer.parseInt(""+ReceivedData.get(0).charAt(9)+ReceivedData.get(0).charAt(10)+
    					ReceivedData.get(0).charAt(6)+ReceivedData.get(0).charAt(7),16);
				
				// Sized from the declared length; any bytes beyond it are dropped by the
				// k<mylength checks.
				byte[] newSessionPacket = new byte[mylength];
				
				k=0;
				//Start to read each byte
		    	for(int i = 0;i+12<ReceivedData.get(0).length();i=i+3)
		    	{
		    		// In the first packet the payload starts at byte 4 (character 12) and runs to
		    		// its last byte.
		    		HRValue = Integer.parseInt(""+ReceivedData.get(0).charAt(i+12)+ReceivedData.get(0).charAt(i+13),16);
		    		
		    		Log.d("DebugMessage","Check Workout:"+k+"|"+HRValue);
		    		
		    		if(k<mylength)
		    		{
		    			newSessionPacket[k]=(byte)HRValue;
		    			
			    		k++;
		    		}
		    		else
		    		{
		    			break;
		    		}
		    	}
		    	
				for(int x = 1;x<ReceivedData.size();x++)
				{
					// Continuation packets carry payload from byte 2 (character 6), and the bound
					// stops before the final two-digit group: for "00 01 AA BB CC" it reads AA and
					// BB but not CC. The break only leaves this inner loop, so later packets still
					// run their loops without storing anything.
					for(int i = 0;i+6<ReceivedData.get(x).length()-2;i=i+3)
					{
						//decode hexadecimal to integer
						HRValue = Integer.parseInt(""+ReceivedData.get(x).charAt(i+6)+ReceivedData.get(x).charAt(i+7),16);
	
						if(k<mylength)
						{
							newSessionPacket[k]=(byte)HRValue;
							
				    		k++;
						}
						else
						{
							break;
						}
					}
				}
				
				// If the packets held fewer bytes than declared, only the k bytes received are
				// passed on.
				byte [] OurHRData = new byte[k];
				
				for(int i=0;i<k;i++)
				{
					OurHRData[i]=newSessionPacket[i];
				}
				
				try
				{				    	
					// Part 1 starts a fresh WorkoutHeartRate from the summary bytes; the detail
					// handler later extends this same object.
					WorkoutHeartRate = Decode_HeartRate_Seperate.decode_Part1(OurHRData,true);
					
				}
				catch (Exception e) {
					
					// A summary that fails to decode ends the transfer: the collected data is
					// saved and no further request is sent.
					SaveAllDataToDataBase();
					
					return;
				}
			}
			
			/*
			 * Request the next packet after a short delay
			 */
        	Handler delayMachine = new Handler();
        	// Runs even when only the end packet was buffered, so the detail is still requested.
        	delayMachine.postDelayed(new Runnable() {
	            		
        		@Override
	            public void run() {
        			
        			PointerAddress = 13;
		        	// 0x35 asks for the detail of the run just summarised; RunCount has not been
		        	// decremented yet, so RunCount-1 is that run's index, e.g. index 2 when 3 runs
		        	// are left.
		        	byte[] mydata ={0x35,(byte)(RunCount-1),(byte)0x02};
		    		SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(),mydata);
	        	}
        	}, 1000);
				
		}
	}
	
	/**
	 * Collects the heart rate packets of a running workout, saves the workout
	 * and requests the next workout or finishes the transfer.
	 */
	public void DecodeRunning_HeartRate_16037(String SplittedData)
	{
		int mylength=0,k=0,HRValue=0;
		
		ReceivedData.add(SplittedData);
		
		// Only a packet starting with "FF FF" triggers the work; earlier packets are just
		// buffered. If it is the only packet buffered, decoding is skipped and the existing
		// WorkoutHeartRate is saved as it is.
		if(SplittedData.startsWith("FF FF"))
		{
			/*
			 * Read data and save to object
			 */
			if(ReceivedData.size() > 1)
			{
				mylength = Integer.parseInt(""+ReceivedData.get(0).charAt(9)+ReceivedData.get(0).charAt(10)+
						ReceivedData.get(0).charAt(6)+ReceivedData.get(0).charAt(7),16);
				
		    	byte[] newSessionPacket = new byte[mylength];
		    	
		    	k=0;
		    	//Start to read each byte
		    	for(int i = 0;i+12<ReceivedData.get(0).length();i=i+3)
		    	{
		    		HRValue = Integer.parseInt(""+ReceivedData.get(0).charAt(i+12)+ReceivedData.get(0).charAt(i+13),16);
		    		
		    		Log.d("DebugMessage",k+"|"+mylength);
		    		
		    		if(k<mylength)
		    		{
		    			newSessionPacket[k]=(byte)HRValue;
		    			
			    		k++;
		    		}
		    		else
		    		{
		    			break;
		    		}
		    	}
						
				for(int x = 1;x<ReceivedData.size();x++)
				{
					for(int i = 0;i+6<ReceivedData.get(x).length()-2;i=i+3)
					{
						//decode hexadecimal to integer
						HRValue = Integer.parseInt(""+ReceivedData.get(x).charAt(i+6)+ReceivedData.get(x).charAt(i+7),16);
	
						if(k<mylength)
						{
							newSessionPacket[k]=(byte)HRValue;
							
				    		k++;
						}
						else
						{
							break;
						}
					}
				}
				
				byte [] OurHRData = new byte[k];
				
				for(int i=0;i<k;i++)
				{
					OurHRData[i]=newSessionPacket[i];
				}
				
				try
				{				    	
					// Adds the detail bytes to the WorkoutHeartRate decoded from the summary; if
					// this fails, the link is dropped and nothing is saved.
					WorkoutHeartRate = Decode_HeartRate_Seperate.decode_Part2(WorkoutHeartRate,OurHRData);

				}
				catch (Exception e) {
					mBluetoothLeService.disconnect();
					
					return;
				}
			}
			
			
			//Start save single record here
			ArrayList<HashMap<String, String>> lapcon = new ArrayList<HashMap<String, String>>();
			// One lap row per workout; Lap_type "2" is the same value as the running type byte
			// 0x02 used in the requests.
			HashMap<String, String> h=new HashMap<String, String>();

			h.put("WB_ID", TargetDevice);
			h.put("Date", WorkoutHeartRate.getDate());
			// The duration in seconds is turned into HH:MM:SS text.
			h.put("Lap_time", SecondToMinuteDay(WorkoutHeartRate.getDuration_Time()));
			h.put("Lap_type", "2");
			
			lapcon.add(h);
			
			try
			{				
				// The lap row is written only when the heart rate record was created; if either
				// write throws, the link is dropped and no next request is sent.
				if(db.HeartRateCreateData(WorkoutHeartRate, TargetDevice))
				{
					db.HeartRate_LoggingCreateSession(lapcon);
				}
			}
			catch(Exception e)
			{
				// Force user disconnect if not success
				mBluetoothLeService.disconnect();
				
				return;
			}


			// Decrease value!
			RunCount--;
			
			//Step condition
			if((SwimCount!=0)&&(FirstTimeWorkout==true))
			{
				// The next workout is picked in the order swim, cycle, run, each by its count
				// minus one with type byte 0x00, 0x01 or 0x02, and only while FirstTimeWorkout is
				// true. Example: RunCount 2 drops to 1 after this save, so with no swims or cycles
				// left the next request is 0x34, 1, 0x02.
				PointerAddress = 6;
				byte[] mydata ={0x34,(byte)(SwimCount-1),(byte)0x00};
				
				SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(),mydata);
			}
			else if((CycleCount!=0)&&(FirstTimeWorkout==true))
			{
				PointerAddress = 9;
				byte[] mydata ={0x34,(byte)(CycleCount-1),(byte)0x01};
				
				PointerAddress = 9;
				SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(),mydata);
			}
			else if((RunCount!=0)&&(FirstTimeWorkout==true))
			{
				PointerAddress = 12;
				byte[] mydata ={0x34,(byte)(RunCount-1),(byte)0x02};
				
				PointerAddress = 12;
				SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(),mydata);
			}
			else
			{
				Log.d("DebugMessage","Delete the workout and save");
				// With no workout left, Debug_HR_Clear (true by default) sends the single byte
				// 0x2E; otherwise the data is saved at once.
				if(Prefs.getBoolean("Debug_HR_Clear", true))
				{
					PointerAddress = 15;
					byte[] mydata ={0x2E};
					
					SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(),mydata);
				}
				else
				{
					PointerAddress = 16;
					
					SaveAllDataToDataBase();
				}
			}
		}
	}


	/**
	 * Builds zero-padded HH:MM:SS from a count of seconds. For 3725, hours 1 gives "01:", the
	 * remainder 125 gives 2 minutes as "02:", and 125 % 60 = 5 gives "05", so the result is
	 * "01:02:05". Below 3600 the hours part is "00:", so 59 gives "00:00:59"; hours above 99 print
	 * with more digits, so 360000 gives "100:00:00".
	 */
	private String SecondToMinuteDay(int secondtomin)
	{
		//Convert second to HH:MM:SS
		int hours=0,minutes=0,seconds=0;
		String temp="";
		
		if(secondtomin<3600)
		{
				temp = temp+"00:";
		}
		else
		{
			hours = (secondtomin/3600);
			
			if(hours<10)
			{
				temp = temp+"0";
			}
			
			temp = temp+String.valueOf(hours)+":";
		}
		
		// Holds the seconds left after whole hours; it is divided by 60 for the minutes and taken
		// modulo 60 for the seconds.
		minutes = secondtomin %3600;
		
		if(minutes < 60)
		{
			temp = temp+"00:";
		}
		else
		{
			if(minutes/60<10)
			{
				temp=temp+"0";
			}
			
			temp = temp+String.valueOf(minutes/60)+":";
		}
		
		seconds = minutes % 60;
		
		if(seconds<10)
		{
			temp=temp+"0";
		}
		
		temp = temp+seconds;
		
		return temp;
	}
	
	/**
	 * Collects the heart rate summary packets of a session and then
	 * requests the current session packet.
	 */
	private void Nordic_HeartRateNewSummary(String SplittedData)
	{
		int mylength=0,k=0,HRValue=0;
		
		ReceivedData.add(SplittedData);
		
		if(SplittedData.startsWith("FF FF"))
		{
			/*
			 * Save packet when found session beginning
			 */
			if(ReceivedData.size()>1)
			{
				
				mylength = Integer.parseInt(""+ReceivedData.get(0).charAt(9)+ReceivedData.get(0).charAt(10)+
    					ReceivedData.get(0).charAt(6)+ReceivedData.get(0).charAt(7),16);
				
				byte[] newSessionPacket = new byte[mylength];
				
				k=0;
				//Start to read each byte
		    	for(int i = 0;i+12<ReceivedData.get(0).length();i=i+3)
		    	{
		    		HRValue = Integer.parseInt(""+ReceivedData.get(0).charAt(i+12)+ReceivedData.get(0).charAt(i+13),16);
		    		
		    		Log.d("DebugMessage","Check Workout:"+k+"|"+HRValue);
		    		
		    		if(k<mylength)
		    		{
		    			newSessionPacket[k]=(byte)HRValue;
		    			
			    		k++;
		    		}
		    		else
		    		{
		    			break;
		    		}
		    	}
		    	
				for(int x = 1;x<ReceivedData.size();x++)
				{
					for(int i = 0;i+6<ReceivedData.get(x).length()-2;i=i+3)
					{
						//decode hexadecimal to integer
						HRValue = Integer.parseInt(""+ReceivedData.get(x).charAt(i+6)+ReceivedData.get(x).charAt(i+7),16);
	
						if(k<mylength)
						{
							newSessionPacket[k]=(byte)HRValue;
							
				    		k++;
						}
						else
						{
							break;
						}
					}
				}
				
				byte [] OurHRData = new byte[k];
				
				for(int i=0;i<k;i++)
				{
					OurHRData[i]=newSessionPacket[i];
				}
				
				try
				{				    	
					// Same assembly as the running summary; part 1 starts the WorkoutHeartRate for
					// this session.
					WorkoutHeartRate = Decode_HeartRate_Seperate.decode_Part1(OurHRData,true);
					
				}
				catch (Exception e) {
					SaveAllDataToDataBase();					
					return;
				}
			}
			
			/*
			 * Request the next packet after a short delay
			 */
        	Handler delayMachine = new Handler();
        	// After 500 ms the next request comes from SessionPacket.NewGetPacketCurrent; here
        	// PointerAddress is set after the send.
        	delayMachine.postDelayed(new Runnable() {
	            		
        		@Override
	            public void run() {
        			
        			byte[] mydata;
        			mydata = SessionPacket.NewGetPacketCurrent(true);
	        		SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(),mydata);
	        		PointerAddress = 7;
					
	        	}
        	}, 500);
			
		}
	}
	
	
	/**
	 * Session version of the running heart rate handler. It assembles the detail bytes the same
	 * way, completes WorkoutHeartRate with decode_Part2 and stores it, then follows SessionPacket
	 * instead of the workout counters. The result of HeartRateCreateData is ignored and no lap row
	 * is written.
	 */
	public void Nordic_HeartRateNewData(String SplittedData)
	{
		int mylength=0,k=0,HRValue=0;
		
		ReceivedData.add(SplittedData);
		
		if(SplittedData.startsWith("FF FF"))
		{
			/*
			 * Read data and save to object
			 */
			if(ReceivedData.size() > 1)
			{
				mylength = Integer.parseInt(""+ReceivedData.get(0).charAt(9)+ReceivedData.get(0).charAt(10)+
						ReceivedData.get(0).charAt(6)+ReceivedData.get(0).charAt(7),16);
				
		    	byte[] newSessionPacket = new byte[mylength];
		    	
		    	k=0;
		    	//Start to read each byte
		    	for(int i = 0;i+12<ReceivedData.get(0).length();i=i+3)
		    	{
		    		HRValue = Integer.parseInt(""+ReceivedData.get(0).charAt(i+12)+ReceivedData.get(0).charAt(i+13),16);
		    		
		    		Log.d("DebugMessage",k+"|"+mylength);
		    		
		    		if(k<mylength)
		    		{
		    			newSessionPacket[k]=(byte)HRValue;
		    			
			    		k++;
		    		}
		    		else
		    		{
		    			break;
		    		}
		    	}
						
				for(int x = 1;x<ReceivedData.size();x++)
				{
					for(int i = 0;i+6<ReceivedData.get(x).length()-2;i=i+3)
					{
						//decode hexadecimal to integer
						HRValue = Integer.parseInt(""+ReceivedData.get(x).charAt(i+6)+ReceivedData.get(x).charAt(i+7),16);
	
						if(k<mylength)
						{
							newSessionPacket[k]=(byte)HRValue;
							
				    		k++;
						}
						else
						{
							break;
						}
					}
				}
				
				byte [] OurHRData = new byte[k];
				
				for(int i=0;i<k;i++)
				{
					OurHRData[i]=newSessionPacket[i];
				}
				
				try
				{				    	
					WorkoutHeartRate = Decode_HeartRate_Seperate.decode_Part2(WorkoutHeartRate,OurHRData);

					db.HeartRateCreateData(WorkoutHeartRate, TargetDevice);
					
				}
				catch (Exception e) {
					mBluetoothLeService.disconnect();
					
					return;
				}
			}
			
			// While SessionPacket.getStart() is positive, another session is requested. Otherwise
			// the same clear-or-save choice as in the running handler follows, with PointerAddress
			// 8.
			if(SessionPacket.getStart()>0)
			{
				byte[] mydata;
				mydata = SessionPacket.NewGetPacket(true);
				SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(),mydata);
				
				PointerAddress = 6;
			}
			else
			{
				
				if(Prefs.getBoolean("Debug_HR_Clear", true))
				{
					byte[] mydata ={0x2E};
					
					SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(),mydata);

					PointerAddress = 8;
				}
				else
				{
					SaveAllDataToDataBase();
				}
				
			}
				
		}
	}
	
	
	/**
	 * Database writes run on a new thread, while the interval, battery and alarm requests below
	 * are scheduled on the calling thread at once, so they do not wait for the writes to finish.
	 */
	private void SaveAllDataToDataBase()
	{
		new Thread(new Runnable() {
			public void run() {
				
				Log.d("DebugMessage", "Check minute size: "+MinuteSaveData.size());
		
				// Save minute data to database
				if(MinuteSaveData.size()>0)
				{
					db.MinuteCreateData(TargetDevice, MinuteSaveData);
				}
				else
				{
					Log.d("DebugMessage", "No Minute Data");
				}
				
				/*
				 * Save daily data into database
				 */
				if(DailySaveData.size()>0)
				{
					for(Data_Daily a:DailySaveData)
					{
						// Each date's stored rows are deleted first, so the new daily rows replace
						// them instead of adding a second copy.
						db.DailyDeleteDayData(TargetDevice, a.getDate());
					}
					
					db.DailyCreateData(TargetDevice, DailySaveData);
				}
				
				/*
				 * Build the heart rate logging text of each day
				 * from 5 minute slots of the minute data
				 */
				try
				{	
					
					ArrayList<HashMap<String, String>> HeartRateLogingContent = new ArrayList<HashMap<String, String>>(); 
					HashMap<String, String> com;
				
					int CheckTime;
					
					// 288 slots of five minutes cover one day (24 × 60 / 5); -1 marks an empty
					// slot.
					int[] keeppoint = new int[288];
					String textfile="",checkday="";
					
					for(int i=0;i<288;i++){keeppoint[i]=-1;}
		
					SimpleDateFormat sdf2 = new SimpleDateFormat("yy-MM-dd");
					SimpleDateFormat sdf3 = new SimpleDateFormat("yy-MM-dd HH:mm");
					
					Calendar calcheckday = Calendar.getInstance();
										
					//Check each minute!!!
					Log.d("DebugMessage", "Check size: "+MinuteSaveData.size());
									
					for(int i=0;i< MinuteSaveData.size(); i++)
					{
						
						calcheckday.setTimeInMillis(MinuteSaveData.get(i).getStartTime());
						// Minute of the day, from 0 to 1439.
						CheckTime = calcheckday.get(Calendar.MINUTE)+(calcheckday.get(Calendar.HOUR_OF_DAY)*60);
						
						if((checkday.equals(""))==false)
						{
							// A sample at 00:00 after the first sample counts as minute 1439 (slot
							// 287). It is stored before the date check below closes the old day,
							// so a midnight reading lands in the previous day's 23:55 slot.
							if(CheckTime==0){CheckTime=1439;}							
						}
						
						// The minute with CheckTime % 5 == 1 fills its slot only when the slot is
						// empty or below 40, and any other minute overwrites the slot with a
						// reading above 40; 255 is never stored. For slot 1: minute 5 with 70 sets
						// 70, minute 6 with 72 is ignored because 70 is not below 40, and minute 7
						// with 75 sets 75.
						if(CheckTime%5==1)
						{
							if(MinuteSaveData.get(i).getHeartRate()!=255)
							{
								if(keeppoint[CheckTime/5]<40)
								{
									keeppoint[CheckTime/5]=MinuteSaveData.get(i).getHeartRate();
								}
							}
							
						}else{
							
							if(MinuteSaveData.get(i).getHeartRate()!=255)
							{
								if(MinuteSaveData.get(i).getHeartRate()>40)
								{
									keeppoint[CheckTime/5]=MinuteSaveData.get(i).getHeartRate();
								}
							}
						}
						
						// The day key uses yy-MM-dd; when it changes, the previous day's text is
						// written out.
						if(checkday.equals("")){
							
							checkday = sdf2.format(calcheckday.getTime());
													
						}else if(checkday.equals(sdf2.format(calcheckday.getTime()))==false){
						
							/*
							 * Save data and Reset point counter
							 */
							
							for(int j=0;j<288;j++)
							{
								if(keeppoint[j]!=-1)
								{
									// Each filled slot becomes its start minute padded to four
									// digits, a dash and the value, so slot 12 holding 72 gives
									// "0060-72,".
									String tempmin = String.valueOf(j*5);
									int minlength = tempmin.length();
									
									if(minlength == 1)
									{
										tempmin = "000"+tempmin;
									}
									else if(minlength == 2)
									{
										tempmin = "00"+tempmin;
									}
									else if(minlength == 3)
									{
										tempmin = "0"+tempmin;
									}
									
									textfile=textfile+tempmin+"-"+String.valueOf(keeppoint[j])+",";
								}
							}
							
							for(int k=0;k<288;k++){keeppoint[k]=-1;}
							
							
							// An empty text throws here and the day is skipped
							try
							{
								com = new HashMap<String, String>();
								com.put("KEY_HEARTRATE_LOGGING_DATE",checkday);
								// The substring drops the trailing comma.
								com.put("KEY_HEARTRATE_LOGGING_TEXT",textfile.substring(0,textfile.length()-1));
								
								textfile="";
								
								HeartRateLogingContent.add(com);
							}
							catch(Exception e)
							{
								
							}
							
							checkday=sdf2.format(calcheckday.getTime());
						}					
					}
					
					//push last part!!!
					for(int i=0;i<288;i++)
					{
						if(keeppoint[i]!=-1)
						{
							String tempmin = String.valueOf(i*5);
							int minlength = tempmin.length();
							
							if(minlength == 1)
							{
								tempmin = "000"+tempmin;
							}
							else if(minlength == 2)
							{
								tempmin = "00"+tempmin;
							}
							else if(minlength == 3)
							{
								tempmin = "0"+tempmin;
							}
							
							textfile=textfile+tempmin+"-"+keeppoint[i]+",";
						}
					}
					
					for(int i=0;i<288;i++){keeppoint[i]=-1;}				
					
					try
					{
						// The last day is written out after the loop; with no minute data the text
						// is empty and this entry is skipped the same way.
						com = new HashMap<String, String>();
						com.put("KEY_HEARTRATE_LOGGING_DATE",checkday);
						com.put("KEY_HEARTRATE_LOGGING_TEXT",textfile.substring(0,textfile.length()-1));
						
						textfile="";
												
						HeartRateLogingContent.add(com);
					}
					catch(Exception e)
					{
						
					}



					if(HeartRateLogingContent.size()>0)
					{
						// All days go to the database in one call, and only when at least one day
						// had text.
						db.HeartRate_LoggingCreate(HeartRateLogingContent);
					}
					
					
					//	Save daily heart rate data to specific date			
					for(Data_Daily a:DailySaveData)
					{
						// Each daily record's own heart rate is also stored under its date.
						db.HeartRate_LoggingCreateDaily(a.getDate(),a.getHeartRate());

					}



				}
				catch(Exception e)
				{
					// A failure anywhere in the logging block is only printed; the summary refresh
					// below still runs.
					e.printStackTrace();
				}
				

				
				/*
				 * Refresh for Summary data
				 */
				db.SummaryDeleteData(TargetDevice);
				// The stored summary for this device is deleted and replaced with SummarySaveData.
				db.SummaryCreateData(SummarySaveData);
				
				/*
				 * Report that the data is ready
				 */
				Send_Status_Data_Ready();
				
				
				// Set only after the writes and the ready report, on the worker thread, so workout
				// requests stay enabled until then.
				FirstTimeWorkout=false;
				
				return;
			}
		}).start();
		
		
		try
		{
			/*
			 * Change the interval after a short delay
			 */
	    	Handler delayMachine = new Handler();
	    	delayMachine.postDelayed(new Runnable() {
	            		
	    		@Override
	            public void run() {
	    			
	    			Log.d("DebugMessage","Change Interval");
	    			// Sent 2 s after the save starts, whether or not the worker thread has
	    			// finished.
	    			SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(),getRequest10(400,1,600));
	        	}
	    	}, 2000);
	    	
	    	Calendar myupdate = Calendar.getInstance();
			
	    	myupdate.get(Calendar.SECOND);
	    	
	    	/*
	    	 * Request the battery level after a delay
	    	 */
			BatteryRepeat = new Handler();
			// Posted once, 5 s later; it sends nothing if the band has disconnected or a firmware
			// update is flagged.
			BatteryRepeat.postDelayed(new Runnable() {
				    			@Override
				    			public void run() {
				    				
				    				if(WristbandConnected==false)
				    				{
				    					return;
				    				}
				    				
				    				if(Prefs.getBoolean("Wristband_Firmware_Update_Go", false)==false)
				    				{
					    				Log.d("DebugMessage","Request Batery Level!");
					    				
										SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(),
												WatchCommand.AskWatchBattery());
				    				}
				    	        }
				    	}, (5*1000));
			
		
			/*
			 * Schedule the per-minute alarm for the next minute
			 */
    	    Calendar timer1 = Calendar.getInstance();
      		// Aims at second 2 of the next minute; at 10:15:40 the alarm is set for 10:16:02.
      		timer1.set(Calendar.SECOND, 2);
      		timer1.add(Calendar.MINUTE, 1);
      		
      		Intent myIntent = new Intent(WristBand.this, AlarmManager_Noti.class);
      		
      		
      		myIntent.putExtra("msg", "Per_minutes");
      		
      		// Uses request code 1 with FLAG_ONE_SHOT so the intent can be used only once; the
      		// AlarmManager_Noti broadcast gets msg "Per_minutes".
      		PendingIntent pendingIntent = PendingIntent.getBroadcast(WristBand.this, 1, myIntent, PendingIntent.FLAG_ONE_SHOT);
      		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
      		
      		// From API 19 the system may defer alarms made with set(), so setExact keeps the
      		// per-minute timing there; older versions use set().
      		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      			alarmManager.setExact(AlarmManager.RTC_WAKEUP, timer1.getTimeInMillis(), pendingIntent);
      		} else {
      			alarmManager.set(AlarmManager.RTC_WAKEUP, timer1.getTimeInMillis(), pendingIntent);
      		}		
		}catch(Exception e)
		{
			
		}
    }

	/*
	 * Pushes the user's stored band settings from SharedPreferences to a connected wristband as a
	 * timed chain of tasks, then starts a data retrieval. SyncAllSetting posts one Runnable per
	 * setting group, each on its own Handler. The tasks run 300 ms apart from 300 ms to 4800 ms, and
	 * the data request runs last at 7100 ms. Each task re-checks the connection flag and the
	 * firmware-update preference when it runs, so a disconnect or an update that starts mid-sequence
	 * stops the remaining sends. Each task reads Prefs, builds a payload through a getProfile helper
	 * or WatchCommand, and passes it with the GATT services of the shared mBluetoothLeService to
	 * SendInfoWB_ANCS. The final task resets the four receive lists and PointerAddress before it asks
	 * for summary data.
	 */


    /**
     * Static, so every WristBand instance shares one service reference; it must be non-null by the
     * time any posted task runs, because each task dereferences it without a check.
     */

    /**
     * Source of every value that gets sent; it must be assigned before the first task fires at 300
     * ms, because the tasks call it without a null check.
     */

    /**
     * Gate read by every task in SyncAllSetting at run time; while it is false, each task returns
     * without sending anything.
     */

    /**
     * Receive buffers for the four kinds of records; the data-retrieve task clears and replaces
     * all four just before it requests summary data.
     */

    /**
     * One Handler per scheduled step; each is built with the no-argument constructor, so it is
     * bound to the Looper of the thread that calls SyncAllSetting and its tasks run there one at a
     * time.
     */

    /**
     * Static cursor shared across instances; the data-retrieve task sets it to 1 before it
     * requests summary data.
     */

    /**
     * Returns at once, and the sends happen later. Each delay is measured from this call rather
     * than chained, so the 300 ms spacing holds unless a task blocks; the Thread.sleep calls hold
     * up every task queued on the same Looper behind them. Calling this twice queues a second full
     * set of tasks.
     */
    private void SyncAllSetting() {
        mDelay = new Handler();
        mDelay.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Both guards are read when the task runs rather than when it is posted, so a
                // disconnect or a firmware update that starts after scheduling still suppresses
                // the send.
                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Wristband_Firmware_Update_Go", false))
                    return;

                byte[] mBuffer = new byte[]{26, 1, 0};
                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), mBuffer);
                Log.d("DebugMessage", "S 1");

                // On API 21 and later, pauses 300 ms on the Handler's thread and then sends
                // getRequest10(20, 10, 200) over the nordic path; below API 21 the second request
                // is skipped. An interrupt during the sleep is swallowed and the send still
                // happens.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        Thread.sleep(300);
                    } catch (Exception e) {
                    }

                    SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), getRequest10(20, 10, 200));
                }

            }
        }, 300);

        //Set user weight & unit of measurement
        mDelay_NewModel_DayTime = new Handler();
        mDelay_NewModel_DayTime.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Wristband_Firmware_Update_Go", false))
                    return;

                // Weight defaults to 1760 when none is stored; the metric flag is inverted before
                // it is passed, so the helper receives true for non-metric units.
                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile1_ancs(Prefs.getInt("Setting_User_Weight", 1760), !Prefs.getBoolean("Setting_User_isMetric", true)));
                Log.d("DebugMessage", "S 2");
            }
        }, 900);

        //Set walk & run stride
        mDelay_NewModel_Stride = new Handler();
        mDelay_NewModel_Stride.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Wristband_Firmware_Update_Go", false))
                    return;

                // Walk and run strides default to 60 and 90 and are passed together with the
                // auto-stride flag.
                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile2_ancs(Prefs.getInt("User_Band_Walk_Stride", 60), Prefs.getInt("User_Band_Run_Stride", 90), Prefs.getBoolean("Setting_Band_is_Auto_Stride", false)));
                Log.d("DebugMessage", "S 2.5");
            }
        }, 1200);

        //Set Personal Information DisplayFormat
        mDelay_NewModel_Display = new Handler();
        mDelay_NewModel_Display.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Wristband_Firmware_Update_Go", false))
                    return;

                // Starts with all eight bits set and clears bits by subtraction, which works only
                // because each subtracted bit is still set; subtracting the same bit twice would
                // borrow from other bits. Bits 0 and 1 are always cleared. Bit 2 is cleared for
                // the 12-hour clock, bit 7 for a month-first date, and bit 6 unless
                // Band_Re_Connect is true.
                int DisplayrFormat = 0xFF;

                // Example with Band_Re_Connect true, 24-hour and DDMMYY: 255 - 1 - 2 = 252 (0xFC).
                if (Prefs.getBoolean("Band_Re_Connect", false)) {
                    if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                        if (Prefs.getBoolean("Setting_User_is_DDMMYY", true))              //hour=24 & date = ddmm
                            DisplayrFormat = DisplayrFormat - (1 << 0) - (1 << 1);
                        else
                            DisplayrFormat = DisplayrFormat - (1 << 0) - (1 << 1) - (1 << 7);
                    } else {
                        if (Prefs.getBoolean("Setting_User_is_DDMMYY", true))              //hour=12 & date = ddmm
                            DisplayrFormat = DisplayrFormat - (1 << 0) - (1 << 1) - (1 << 2);
                        else
                            DisplayrFormat = DisplayrFormat - (1 << 0) - (1 << 1) - (1 << 2) - (1 << 7);
                    }
                } else {
                    if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                        if (Prefs.getBoolean("Setting_User_is_DDMMYY", true))              //hour=24 & date = ddmm
                            DisplayrFormat = DisplayrFormat - (1 << 0) - (1 << 1) - (1 << 6);
                        else
                            DisplayrFormat = DisplayrFormat - (1 << 0) - (1 << 1) - (1 << 6) - (1 << 7);    //hour=24 & date = mmdd
                    } else {
                        // Example when not reconnecting, with a 12-hour clock and a month-first
                        // date: 255 - 1 - 2 - 4 - 64 - 128 = 56 (0x38).
                        if (Prefs.getBoolean("Setting_User_is_DDMMYY", true))              //hour=12 & date = ddmm
                            DisplayrFormat = DisplayrFormat - (1 << 0) - (1 << 1) - (1 << 2) - (1 << 6);
                        else
                            DisplayrFormat = DisplayrFormat - (1 << 0) - (1 << 1) - (1 << 2) - (1 << 6) - (1 << 7);
                    }
                }
                // The byte cast keeps the low eight bits, so 252 becomes -4 as a Java byte but
                // keeps the same bit pattern.
                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile3_ancs((byte) DisplayrFormat));
                Log.d("DebugMessage", "S 3");
            }
        }, 1500);

        //set Daily Goal
        mDelay_NewModel_Goal = new Handler();
        mDelay_NewModel_Goal.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Wristband_Firmware_Update_Go", false))
                    return;

                // The goal index is sent with the three targets (defaults 10000 steps, 6000
                // distance, 3000 calories); the step-alarm flag is inverted before it is passed.
                int GoalSelected = Prefs.getInt("Setting_Band_Personal_Goal_Select", 0);
                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile4_ancs(Prefs.getInt("Setting_Band_Daily_Step", 10000), Prefs.getInt("Setting_Band_Daily_Distance", 6000), Prefs.getInt("Setting_Band_Daily_Calories", 3000), GoalSelected, !Prefs.getBoolean("Setting_Band_is_Alarm_Step_On", false)));
                Log.d("DebugMessage", "S 4");
            }
        }, 1800);

        //User Setting
        mDelay_NewModel_User = new Handler();
        mDelay_NewModel_User.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Wristband_Firmware_Update_Go", false))
                    return;

                // Sends the handedness, auto-tilt and beep flags, defaulting to left hand with
                // tilt and beep off.
                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile8_ancs(Prefs.getBoolean("Setting_Band_is_Left_Hand", true), Prefs.getBoolean("Setting_Band_is_Auto_Tilt", false), Prefs.getBoolean("Setting_Band_is_Beep_On", false)));
                Log.d("DebugMessage", "S 5");
            }
        }, 2100);

        //Setting Alarm
        mDelay_NewModel_Alarm_1 = new Handler();
        mDelay_NewModel_Alarm_1.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Wristband_Firmware_Update_Go", false))
                    return;

                // The last argument is the alarm slot; slots 2 and 3 follow the same pattern at
                // 2700 and 3000 ms, with default times 13:00 and 17:30.
                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile12_ancs(Prefs.getBoolean("Setting_Band_Alarm_1_Sel", false), Prefs.getInt("User_Band_Alarm_1_Hour", 7), Prefs.getInt("User_Band_Alarm_1_Minute", 0), 1));
                Log.d("DebugMessage", "S 6");
            }
        }, 2400);

        mDelay_NewModel_Alarm_2 = new Handler();
        mDelay_NewModel_Alarm_2.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Wristband_Firmware_Update_Go", false))
                    return;

                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile12_ancs(Prefs.getBoolean("Setting_Band_Alarm_2_Sel", false), Prefs.getInt("User_Band_Alarm_2_Hour", 13), Prefs.getInt("User_Band_Alarm_2_Minute", 0), 2));
                Log.d("DebugMessage", "S 7");
            }
        }, 2700);

        mDelay_NewModel_Alarm_3 = new Handler();
        mDelay_NewModel_Alarm_3.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Wristband_Firmware_Update_Go", false))
                    return;

                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile12_ancs(Prefs.getBoolean("Setting_Band_Alarm_3_Sel", false), Prefs.getInt("User_Band_Alarm_3_Hour", 17), Prefs.getInt("User_Band_Alarm_3_Minute", 30), 3));
                Log.d("DebugMessage", "S 8");
            }
        }, 3000);


        //Set Personal Information about age & Height
        mDelay_NewModel_User = new Handler();
        // mDelay_NewModel_User is reassigned just above, so the field now refers only to this 3300
        // ms Handler; the 2100 ms task posted on the earlier Handler still runs.
        mDelay_NewModel_User.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Wristband_Firmware_Update_Go", false))
                    return;

                // Height defaults to 165 and age to 25; the age comes from an Analog_Watch key,
                // unlike the neighbouring Setting_User keys.
                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile13_ancs(Prefs.getBoolean("Setting_User_isMale", true), Prefs.getInt("Setting_User_Height", 165), Prefs.getInt("Analog_Watch_Personal_Age", 25)));
                Log.d("DebugMessage", "S 9");
            }
        }, 3300);

        //Set Auto Sleep
        mDelay_NewModel_AutoSleep = new Handler();
        mDelay_NewModel_AutoSleep.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Wristband_Firmware_Update_Go", false))
                    return;

                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile14_ancs(Prefs.getBoolean("Setting_Band_is_Auto_Sleep", false), Prefs.getInt("User_Band_Sleep_Hour", 23), Prefs.getInt("User_Band_Sleep_Minute", 0), Prefs.getInt("User_Band_Wake_Hour", 7), Prefs.getInt("User_Band_Wake_Minute", 0)));
                Log.d("DebugMessage", "S 10");
            }
        }, 3600);

        //Alarm alert
        mDelay_Alert_Alarm = new Handler();
        mDelay_Alert_Alarm.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Wristband_Firmware_Update_Go", false))
                    return;

                // Delegates to NewSendingAlert_alarm, which reads its own preferences; the guards
                // above are the only connection and firmware checks on that path.
                NewSendingAlert_alarm();
                Log.d("DebugMessage", "S 17");
            }
        }, 3900);

        //Workout
        mDelay_HeartRate_Display = new Handler();
        mDelay_HeartRate_Display.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Wristband_Firmware_Update_Go", false))
                    return;

                // Passes the automatic-mode flag and then seven display toggles in a fixed order
                // that must match getProfile22_ancs's parameters; this task and the next two log
                // nothing.
                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile22_ancs(Prefs.getBoolean("Setting_Band_is_automatic_On", false), Prefs.getBoolean("Setting_Band_Display_Duration_On", true), Prefs.getBoolean("Setting_Band_Display_Distance_On", true), Prefs.getBoolean("Setting_Band_Display_Pace_On", true), Prefs.getBoolean("Setting_Band_Display_Speed_On", true), Prefs.getBoolean("Setting_Band_Display_Step_On", true), Prefs.getBoolean("Setting_Band_Display_Calories_On", true), Prefs.getBoolean("Setting_Band_Display_Time_On", true)));
            }
        }, 4200);


        //Heart Rate Monitor
        mDelay_HeartRate_Workout = new Handler();
        mDelay_HeartRate_Workout.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Wristband_Firmware_Update_Go", false))
                    return;

                // All three flags come from one key. WorkoutSwitch is its inverse, so with
                // heart-rate alerts off WorkoutSwitch is true and both notification and warning
                // are false.
                boolean WorkoutSwitch = !Prefs.getBoolean("Setting_Band_is_hr_alert_On", false);

                boolean HeartRateNotification = Prefs.getBoolean("Setting_Band_is_hr_alert_On", false);

                boolean HeartRateWarning = Prefs.getBoolean("Setting_Band_is_hr_alert_On", false);

                int HeartRateUpper;

                int HeartRateLower;

                // Scales the maximum by ten before applying the percentages. With max 180,
                // HeartRateHigh is 1800: profile 0 gives upper (int)1170.0 / 10 = 117 and lower
                // 90, profile 1 gives 135 and 99, and profile 2 gives 144 and 117.
                int HeartRateHigh = Prefs.getInt("User_WB_HeartRate_Maximun", 180) * 10;

                if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 0) {
                    HeartRateUpper = (int) (HeartRateHigh * 0.65) / 10;
                    HeartRateLower = (int) (HeartRateHigh * 0.5) / 10;
                } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 1) {
                    HeartRateUpper = (int) (HeartRateHigh * 0.75) / 10;
                    HeartRateLower = (int) (HeartRateHigh * 0.55) / 10;
                } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 2) {
                    HeartRateUpper = (int) (HeartRateHigh * 0.80) / 10;
                    HeartRateLower = (int) (HeartRateHigh * 0.65) / 10;
                } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3) {
                    // Profile 3 uses the stored custom bounds unscaled, with defaults 144 and 108.
                    HeartRateUpper = Prefs.getInt("User_WB_HeartRate_Upper", 144);
                    HeartRateLower = Prefs.getInt("User_WB_HeartRate_Lower", 108);
                } else {
                    HeartRateUpper = HeartRateHigh;
                    HeartRateLower = HeartRateHigh;
                }

                // Resets to the unscaled maximum, 180 by default, so the payload carries the plain
                // value rather than the ×10 working value.
                HeartRateHigh = Prefs.getInt("User_WB_HeartRate_Maximun", 180);

                boolean StayMax = Prefs.getBoolean("Setting_Band_is_hr_max_On", false);
                boolean VibrationAudible = Prefs.getBoolean("Setting_Band_is_audible_On", false);
                boolean VibrationVisible = Prefs.getBoolean("Setting_Band_is_is_visual_On", false);

                // With alerts off, the stay-max, audible and visible flags are forced false
                // whatever their preferences hold.
                if (WorkoutSwitch) {
                    StayMax = false;
                    VibrationAudible = false;
                    VibrationVisible = false;
                }

                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile23_ancs(HeartRateUpper, HeartRateLower, HeartRateHigh, HeartRateWarning, HeartRateNotification, StayMax, VibrationAudible, VibrationVisible));
            }
        }, 4500);

        //Logging
        mDelay_HeartRate_Logging = new Handler();
        mDelay_HeartRate_Logging.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Wristband_Firmware_Update_Go", false))
                    return;

                int LoggingEnable_StartHour = Prefs.getInt("User_Band_Span_Start_Hour", 8);
                int LoggingEnable_StartMinute = Prefs.getInt("User_Band_Span_Start_Minute", 0);
                int LoggingEnable_EndHour = Prefs.getInt("User_Band_Span_End_Hour", 18);
                int LoggingEnable_EndMinute = Prefs.getInt("User_Band_Span_End_Minute", 0);

                // When the time span is disabled, the window is sent as 00:00 to 00:00.
                if (!Prefs.getBoolean("Setting_Band_is_time_span_On", false)) {
                    LoggingEnable_StartHour = 0;
                    LoggingEnable_StartMinute = 0;
                    LoggingEnable_EndHour = 0;
                    LoggingEnable_EndMinute = 0;
                }

                // A zero-length window is also zeroed; for example 08:30 to 08:30 becomes 00:00 to
                // 00:00. A non-zero window is sent only when the span is on and start differs from
                // end.
                if ((LoggingEnable_StartHour == LoggingEnable_EndHour) && (LoggingEnable_StartMinute == LoggingEnable_EndMinute)) {        //if Start = End
                    LoggingEnable_StartHour = 0;
                    LoggingEnable_StartMinute = 0;
                    LoggingEnable_EndHour = 0;
                    LoggingEnable_EndMinute = 0;
                }

                // In this argument list the minute comes before the hour for both start and end;
                // the logging interval defaults to 2.
                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile24_ancs(Prefs.getBoolean("Setting_Band_is_logging_On", false), Prefs.getInt("User_WB_HeartRate_Interval", 2), LoggingEnable_StartMinute, LoggingEnable_StartHour, LoggingEnable_EndMinute, LoggingEnable_EndHour));
            }
        }, 4800);

        //use New Model
        mDelay_NewModel_DataRetrieve = new Handler();
        // Runs 2300 ms after the logging task, so every settings send has been queued before
        // retrieval starts.
        mDelay_NewModel_DataRetrieve.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!WristbandConnected)
                    return;

                if (Prefs.getBoolean("Wristband_Firmware_Update_Go", false))
                    return;

                // Resets the cursor and buffers before the request, so records for this retrieval
                // start from empty lists. Clearing the old lists first also empties them for any
                // holder of those references; the fields then point to fresh lists.
                PointerAddress = 1;
                ReceivedData_Summary.clear();
                ReceivedData_Reset.clear();
                ReceivedData_Minute.clear();
                ReceivedData_Daily.clear();

                ReceivedData_Summary = new ArrayList<String>();
                ReceivedData_Reset = new ArrayList<String>();
                ReceivedData_Minute = new ArrayList<String>();
                ReceivedData_Daily = new ArrayList<String>();

                // Requests summary data over the nordic path, then makes the same API-21 follow-up
                // request as the first task.
                SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        Thread.sleep(300);
                    } catch (Exception e) {
                    }

                    SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), getRequest10(20, 10, 200));
                }


                Log.d("DebugMessage", "S 18 Ask Summary");
            }
        }, 7100);


    }

    /**
     * Builds the alarm alert payload from six stored strength and duration values plus an all-off
     * switch, and sends it over the ANCS path. Defaults are strength 1 for flash and buzz,
     * strength 0 for vibration, and 30 for each duration. It makes no connection or
     * firmware-update check itself, so callers must.
     */
    private void NewSendingAlert_alarm() {

        int FlashState_Strength = Prefs.getInt("Ancs_Watch_Alert_Alarm_Strength_Flash", 1);
        int FlashState_Duration = Prefs.getInt("Ancs_Watch_Alert_Alarm_Duration_Flash", 30);
        int BuzzState_Strength = Prefs.getInt("Ancs_Watch_Alert_Alarm_Strength_Buzz", 1);
        int BuzzState_Duration = Prefs.getInt("Ancs_Watch_Alert_Alarm_Duration_Buzz", 30);
        int VibrationState_Strength = Prefs.getInt("Ancs_Watch_Alert_Alarm_Strength_Vib", 0);
        int VibrationState_Duration = Prefs.getInt("Ancs_Watch_Alert_Alarm_Duration_Vib", 30);
        boolean FireOff_Switch = Prefs.getBoolean("Ancs_Watch_Alert_Alarm_AllOff", false);

        // Arguments follow the fixed value 12 as flash, buzz and vibration strength-duration
        // pairs, then the all-off switch.
        byte[] mBuffer = WatchCommand.SetWatchAlert(12, FlashState_Strength, FlashState_Duration, BuzzState_Strength, BuzzState_Duration, VibrationState_Strength, VibrationState_Duration, FireOff_Switch);

        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), mBuffer);
    }


	private static BluetoothLEService_WristBand mBluetoothLeService = null;

	private void WriteDownBLELog(String aMessage) {
	}

	private void WriteDownDeviceLog(String aMessage) {
	}

	private void WriteDownHartmanLog(String aMessage) {
	}

	private byte[] getProfile1_ancs(double aUserWeight, boolean aEnabled_BandIsTimeSeen) {
		byte[] result = new byte[15];
		Calendar currentDate = Calendar.getInstance();
		SimpleDateFormat formatter;
		String dateNow;
		formatter = new SimpleDateFormat("yyyy");
		dateNow = formatter.format(currentDate.getTime());
		int iCurrentYear = Integer.valueOf(dateNow);
		iCurrentYear -= 2000;
		formatter = new SimpleDateFormat("MM");
		dateNow = formatter.format(currentDate.getTime());
		int iCurrentMonth = Integer.valueOf(dateNow);
		iCurrentMonth -= 0;
		formatter = new SimpleDateFormat("dd");
		dateNow = formatter.format(currentDate.getTime());
		int iCurrentDay = Integer.valueOf(dateNow);
		iCurrentDay -= 0;
		formatter = new SimpleDateFormat("HH");
		dateNow = formatter.format(currentDate.getTime());
		int iCurrentHour = Integer.valueOf(dateNow);
		iCurrentHour -= 0;
		formatter = new SimpleDateFormat("mm");
		dateNow = formatter.format(currentDate.getTime());
		int iCurrentMin = Integer.valueOf(dateNow);
		iCurrentMin -= 0;
		formatter = new SimpleDateFormat("ss");
		dateNow = formatter.format(currentDate.getTime());
		int iCurrentSec = Integer.valueOf(dateNow);
		iCurrentSec -= 0;
		aUserWeight *= 10.0;
		int iUserWeight = (int) aUserWeight;
		result[0] = (byte) (0x01 + 0);
		result[1] = (byte) iCurrentYear;
		result[2] = (byte) iCurrentMonth;
		result[3] = (byte) iCurrentDay;
		result[4] = (byte) iCurrentHour;
		result[5] = (byte) iCurrentMin;
		result[6] = (byte) iCurrentSec;
		result[7] = (byte) (iUserWeight % 256);
		result[8] = (byte) (iUserWeight / 256);
		if (this.Prefs.getBoolean("Setting_Band_is_Time_Seen", true)) {
			if (aEnabled_BandIsTimeSeen == true)
				result[9] = 0x05;
			else
				result[9] = 0x04;
		} else {
			if (aEnabled_BandIsTimeSeen == true)
				result[9] = 0x01;
			else
				result[9] = 0x00;
		}

		result[10] = (byte) 0x01;
		result[11] = (byte) 0x02;
		result[12] = (byte) 0x04;
		result[13] = (byte) 0x00;

		// 시간대 설정: raw UTC offset in minutes -> band time-zone index
		int aTimeZoneNum = TimeZone.getDefault().getRawOffset() / 1000 / 60;
		switch (aTimeZoneNum) {
		case -690:
			aTimeZoneNum = 1;
			break;
		case -660:
			aTimeZoneNum = 2;
			break;
		case -630:
			aTimeZoneNum = 3;
			break;
		case -600:
			aTimeZoneNum = 4;
			break;
		case -570:
			aTimeZoneNum = 5;
			break;
		case -540:
			aTimeZoneNum = 6;
			break;
		case -510:
			aTimeZoneNum = 7;
			break;
		case -480:
			aTimeZoneNum = 8;
			break;
		case -450:
			aTimeZoneNum = 9;
			break;
		case -420:
			aTimeZoneNum = 10;
			break;
		case -390:
			aTimeZoneNum = 11;
			break;
		case -360:
			aTimeZoneNum = 12;
			break;
		case -330:
			aTimeZoneNum = 13;
			break;
		case -300:
			aTimeZoneNum = 14;
			break;
		case -270:
			aTimeZoneNum = 15;
			break;
		case -240:
			aTimeZoneNum = 16;
			break;
		case -210:
			aTimeZoneNum = 17;
			break;
		case -180:
			aTimeZoneNum = 18;
			break;
		case -150:
			aTimeZoneNum = 19;
			break;
		case -120:
			aTimeZoneNum = 20;
			break;
		case -90:
			aTimeZoneNum = 21;
			break;
		case -60:
			aTimeZoneNum = 22;
			break;
		case -30:
			aTimeZoneNum = 23;
			break;
		case 0:
			aTimeZoneNum = 24;
			break;
		case 30:
			aTimeZoneNum = 25;
			break;
		case 60:
			aTimeZoneNum = 26;
			break;
		case 90:
			aTimeZoneNum = 27;
			break;
		case 120:
			aTimeZoneNum = 28;
			break;
		case 150:
			aTimeZoneNum = 29;
			break;
		case 180:
			aTimeZoneNum = 30;
			break;
		case 210:
			aTimeZoneNum = 31;
			break;
		case 240:
			aTimeZoneNum = 32;
			break;
		case 270:
			aTimeZoneNum = 33;
			break;
		case 300:
			aTimeZoneNum = 34;
			break;
		case 330:
			aTimeZoneNum = 35;
			break;
		case 360:
			aTimeZoneNum = 36;
			break;
		case 390:
			aTimeZoneNum = 37;
			break;
		case 420:
			aTimeZoneNum = 38;
			break;
		case 450:
			aTimeZoneNum = 39;
			break;
		case 480:
			aTimeZoneNum = 40;
			break;
		case 510:
			aTimeZoneNum = 41;
			break;
		case 540:
			aTimeZoneNum = 42;
			break;
		case 570:
			aTimeZoneNum = 43;
			break;
		case 600:
			aTimeZoneNum = 44;
			break;
		case 630:
			aTimeZoneNum = 45;
			break;
		case 660:
			aTimeZoneNum = 46;
			break;
		case 690:
			aTimeZoneNum = 47;
			break;
		case 720:
			aTimeZoneNum = 48;
			break;
		default:
			aTimeZoneNum = 0;
			break;
		}
		result[14] = (byte) aTimeZoneNum;

		return result;
	}

	private byte[] getProfile2_ancs(double SetMileDistance, double SetMileCalorie, boolean aEnmb2ServiceDistUnit) {
		byte[] result = new byte[6];
		int iGoalDistance = ((int) (SetMileDistance * 100));
		int iGoalCalorie = ((int) (SetMileCalorie * 100));
		result[0] = (byte) (0x02 + 0);
		result[1] = (byte) (iGoalDistance % 256);
		result[2] = (byte) (iGoalDistance / 256);
		result[3] = (byte) (iGoalCalorie % 256);
		result[4] = (byte) (iGoalCalorie / 256);
		// 7bit = 단위 설정
		if (aEnmb2ServiceDistUnit == false)
			result[5] = (byte) 0x80;
		else
			result[5] = (byte) 0;

		return result;
	}

	private byte[] getProfile3(byte aMessage1) {
		byte[] result = new byte[2];
		result[0] = (byte) (0x03 + 0);
		result[1] = aMessage1;
		return result;
	}

	private byte[] getProfile3(byte aMessage1, byte aMessage2, byte aMessage3) {
		byte[] result = new byte[4];
		result[0] = (byte) (0x03 + 0);
		result[1] = aMessage1;
		result[2] = aMessage2;
		result[3] = aMessage3;
		return result;
	}

	private byte[] getProfile3_ancs(byte aMessage1) {
		byte[] result = new byte[2];
		result[0] = (byte) (0x03 + 0);
		result[1] = aMessage1;
		return result;
	}

	private byte[] getProfile4_ancs(int aGoalTimeStress, int aGoalTimeActive, int aGoalTimeSleep, int aGoalAlertType, boolean isNotificationSetting) {
		byte[] result = new byte[11];
		result[0] = (byte) (0x04 + 0);
		int iGoalTimeActive_Lower = aGoalTimeActive % 65536;
		result[1] = (byte) (iGoalTimeActive_Lower % 256);
		result[2] = (byte) (iGoalTimeActive_Lower / 256);
		result[3] = (byte) (aGoalTimeActive / 65536);

		int iGoalTimeSleep_Lower = aGoalTimeSleep % 65536;
		result[4] = (byte) (iGoalTimeSleep_Lower % 256);
		result[5] = (byte) (iGoalTimeSleep_Lower / 256);
		result[6] = (byte) (aGoalTimeSleep / 65536);

		int iGoalTimeStress_Lower = aGoalTimeStress % 65536;
		result[7] = (byte) (iGoalTimeStress_Lower % 256);
		result[8] = (byte) (iGoalTimeStress_Lower / 256);
		result[9] = (byte) (aGoalTimeStress / 65536);

		Log.d("DebugMessage", "Goal Alert: " + isNotificationSetting);
		if (isNotificationSetting) {
			if (aGoalAlertType == 0)
				result[10] = (byte) (0x00 + 0);
			else if (aGoalAlertType == 1)
				result[10] = (byte) (0x00 + 1);
			else
				result[10] = (byte) (0x00 + 2);
		} else {
			if (aGoalAlertType == 0)
				result[10] = (byte) (0x70 + 0);
			else if (aGoalAlertType == 1)
				result[10] = (byte) (0x70 + 1);
			else
				result[10] = (byte) (0x70 + 2);
		}

		return result;
	}

	private byte[] getProfile8_ancs(boolean aEnableAppReceiptSms, boolean aEnableAppReceiptTwitter, boolean aEnableAppReceiptFacebook) {
		return new byte[0];
	}

	private byte[] getProfile12_ancs(boolean inIsEnabled, int inW_Hour, int inW_Min, int inW_ID) {
		byte[] result = new byte[5];
		result[0] = (byte) (12 + 0);
		result[1] = (byte) inW_ID;
		result[2] = (byte) inW_Min;
		result[3] = (byte) inW_Hour;
		result[4] = (byte) (inIsEnabled ? 1 : 0);
		return result;
	}

	private byte[] getProfile12(boolean inIsEnabled, int inW_Hour, int inW_Min, int inW_ID) {
		byte[] result = new byte[6];
		result[0] = (byte) (12 + 0);
		result[1] = (byte) inW_ID;
		result[2] = (byte) inW_Min;
		result[3] = (byte) inW_Hour;
		result[4] = (byte) (inIsEnabled ? 1 : 0);
		return result;
	}

	private byte[] getProfile14_ancs(boolean inIsEnabled, int idleAlarmHour, int idleAlarmMinute, int idleIntervalMin, int idleIntervalMax) {
		byte[] result = new byte[6];
		result[0] = (byte) (14 + 0);
		result[1] = (byte) idleAlarmHour;
		result[2] = (byte) idleAlarmMinute;
		result[3] = (byte) idleIntervalMin;
		result[4] = (byte) idleIntervalMax;
		result[5] = (byte) (inIsEnabled ? 1 : 0);
		return result;
	}

	private byte[] getProfile14(boolean inIsEnabled, int idleAlarmHour, int idleAlarmMinute, int idleIntervalMin, int idleIntervalMax) {
		byte[] result = new byte[6];
		result[0] = (byte) (14 + 0);
		result[1] = (byte) idleAlarmHour;
		result[2] = (byte) idleAlarmMinute;
		result[3] = (byte) idleIntervalMin;
		result[4] = (byte) idleIntervalMax;
		result[5] = (byte) (inIsEnabled ? 1 : 0);
		return result;
	}

	private byte[] getProfile13_ancs(boolean inIsEnabled, int inMinute, int inSensitivity) {
		byte[] result = new byte[5];
		result[0] = (byte) (13 + 0);
		inMinute *= 100;
		result[1] = (byte) (inMinute % 256);
		result[2] = (byte) (inMinute / 256);
		result[3] = (byte) (inIsEnabled ? 1 : 0);
		result[4] = (byte) inSensitivity;
		return result;
	}

	private byte[] getProfile22_ancs(boolean inIsTemp, boolean inIsAnimation, boolean inIsActiveStress, boolean inIsIdle, boolean inIsIdleOnePerMin, boolean inIsLight, boolean inIsFAH, boolean inIsKG) {
		byte[] result = new byte[4];
		result[0] = (byte) (22 + 0);
		result[1] = (byte) (inIsTemp ? 0 : 1);
		byte aSHDIFSettingBit = (byte) 0x00;
		aSHDIFSettingBit = BitOperation.SetBit(aSHDIFSettingBit, inIsAnimation ? 1 : 0, inIsActiveStress ? 1 : 0, inIsIdle ? 1 : 0, inIsIdleOnePerMin ? 1 : 0, inIsLight ? 1 : 0, inIsFAH ? 1 : 0, inIsKG ? 1 : 0, 0);
		result[2] = aSHDIFSettingBit;
		return result;
	}

	private byte[] getProfile39() {
		byte[] result = new byte[1];
		result[0] = (byte) 39;
		return result;
	}

	private byte[] getRequest0() {
		byte[] result = new byte[1];
		result[0] = (byte) 0x22;
		return result;
	}

	private byte[] getRequest1() {
		byte[] result = new byte[1];
		result[0] = (byte) 0x00;
		return result;
	}

	private byte[] getRequest10_ancs(int inFlag1, int inFlag2, int inFlag3) {
		byte[] result = new byte[7];
		result[0] = (byte) 13;
		result[1] = (byte) (inFlag1 % 256);
		result[2] = (byte) (inFlag1 / 256);
		result[3] = (byte) (inFlag2 % 256);
		result[4] = (byte) (inFlag2 / 256);
		result[5] = (byte) (inFlag3 % 256);
		result[6] = (byte) (inFlag3 / 256);
		return result;
	}
	
	private byte[] getProfile23_ancs(int aLength, int aNumber, int aIndex, boolean aContainData, boolean aFirstPart, boolean aStress, boolean aActive, boolean aSeize) {
		return new byte[0];
	}

	private byte[] getRequest12() {
		byte[] result = new byte[1];
		result[0] = (byte) 33;
		return result;
	}

	private byte[] getRequest14() {
		byte[] result = new byte[1];
		result[0] = (byte) 36;
		return result;
	}

	private byte[] getRequest15() {
		byte[] result = new byte[1];
		result[0] = (byte) 37;
		return result;
	}

	private byte[] getRequest16() {
		byte[] result = new byte[1];
		result[0] = (byte) 38;
		return result;
	}

	private byte[] getRequest33() {
		byte[] result = new byte[1];
		result[0] = (byte) 51;
		return result;
	}

	private byte[] getRequest44() {
		byte[] result = new byte[1];
		result[0] = (byte) 44;
		return result;
	}

	private byte[] getRequest46() {
		byte[] result = new byte[1];
		result[0] = (byte) 46;
		return result;
	}

	private byte[] getRequest47() {
		byte[] result = new byte[1];
		result[0] = (byte) 47;
		return result;
	}

	private byte[] getRequest5(int aHartmanTotalPages) {
		byte[] result = new byte[3];
		result[0] = 0x05 + 0;
		result[1] = (byte) aHartmanTotalPages;
		result[2] = (byte) 0;
		return result;
	}

	private byte[] getProfile24_ancs(boolean aTimeFormtat, int aLastday, int aYear_highDigit, int aYear_lowDigit, int aSettingHour, int aSettingMinute) {
		byte[] result = new byte[7];
		result[0] = (byte) 24;
		result[1] = (byte) (aTimeFormtat ? 1 : 0);
		result[2] = (byte) aLastday;
		result[3] = (byte) aYear_highDigit;
		result[4] = (byte) aYear_lowDigit;
		result[5] = (byte) aSettingHour;
		result[6] = (byte) aSettingMinute;
		return result;
	}

	private void SendRequestWristband_nordic(List<BluetoothGattService> inSupportedGattServices, byte[] inByteData) {
		if (inSupportedGattServices == null) {
			try {
				mBluetoothLeService.disconnect();
				unbindService(mServiceConnection);
			} catch (Exception ex) {
			}
			return;
		}
		BluetoothGattCharacteristic WB_Request_Char = null;
		BluetoothGattCharacteristic WB_Receive_Char = null;
		for (BluetoothGattService gattService : inSupportedGattServices) {
			if (gattService.getUuid().toString().equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)) {
				for (BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()) {
					String uuidString = gattCharacteristic.getUuid().toString();
					if (uuidString.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST_NORDIC)) {
						WB_Request_Char = gattCharacteristic;
					} else if (uuidString.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
						WB_Receive_Char = gattCharacteristic;
					}
				}
			}
		}
		if (WB_Request_Char != null && WB_Receive_Char != null) {
			try {
				Thread.sleep(100);
			} catch (Exception ex) {
			}
			ReceivedData = new ArrayList<String>();
			
			mBluetoothLeService.writeCharacteristic(WB_Request_Char, inByteData);

			Log.d("DebugMessage", "Request Send!!!");
			
			if (NewEncodeVersion) {
				String inPackID = this.Prefs.getString("Pairing_Device_Address", "----");
				if (inPackID.equals("----")) {
					return;
				}
				String strXor0 = inPackID.substring(15, 17);
				String strXor1 = inPackID.substring(12, 14);
				String strXor2 = inPackID.substring(3, 5);
				String strXor3 = inPackID.substring(0, 2);
				BigInteger iXor0 = new BigInteger(strXor0, 16);
				BigInteger iXor1 = new BigInteger(strXor1, 16);
				BigInteger iXor2 = new BigInteger(strXor2, 16);
				BigInteger iXor3 = new BigInteger(strXor3, 16);
				for (int i = 0; i < inByteData.length; i++) {
					byte[] aByte = { inByteData[i] };
					BigInteger bi = new BigInteger(aByte);
					int index = i % 4;
					if (index == 0) {
						bi = bi.xor(iXor0.shiftRight(i / 4));
					} else if (index == 1) {
						bi = bi.xor(iXor1.shiftRight(i / 4));
					} else if (index == 2) {
						bi = bi.xor(iXor2.shiftRight(i / 4));
					} else if (index == 3) {
						bi = bi.xor(iXor3.shiftRight(i / 4));
					}
					aByte[0] = (byte) (bi.intValue() & 0xFF);
					inByteData[i] = aByte[0];
				}
			}
			for (byte temp : inByteData)
				WriteDownHartmanLog("Request Data : " + (temp & 0xff));
		}
	}

	private void SendInfoWB_ANCS(List<BluetoothGattService> inSupportedGattServices, byte[] inByteData) {
		if (inSupportedGattServices == null) {
			try {
				mBluetoothLeService.disconnect();
				unbindService(mServiceConnection);
			} catch (Exception ex) {
			}
			return;
		}
		BluetoothGattCharacteristic WB_Profile_Char = null;
		BluetoothGattCharacteristic WB_Receive_Char = null;
		for (BluetoothGattService gattService : inSupportedGattServices) {
			if (gattService.getUuid().toString().equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)) {
				for (BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()) {
					String uuidString = gattCharacteristic.getUuid().toString();
					if (uuidString.equals(SampleGattAttributes.WRISTBAND_USER_INFO_NORDIC)) {
						WB_Profile_Char = gattCharacteristic;
					} else if (uuidString.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
						WB_Receive_Char = gattCharacteristic;
					}
				}
			}
		}
		if (WB_Profile_Char != null && WB_Receive_Char != null) {
			if (NewEncodeVersion) {
				String inPackID = this.Prefs.getString("Pairing_Device_Address", "----");
				if (inPackID.equals("----")) {
					return;
				}
				String strXor0 = inPackID.substring(15, 17);
				String strXor1 = inPackID.substring(12, 14);
				String strXor2 = inPackID.substring(3, 5);
				String strXor3 = inPackID.substring(0, 2);
				BigInteger iXor0 = new BigInteger(strXor0, 16);
				BigInteger iXor1 = new BigInteger(strXor1, 16);
				BigInteger iXor2 = new BigInteger(strXor2, 16);
				BigInteger iXor3 = new BigInteger(strXor3, 16);
				for (int i = 0; i < inByteData.length; i++) {
					byte[] aByte = { inByteData[i] };
					BigInteger bi = new BigInteger(aByte);
					int index = i % 4;
					if (index == 0) {
						bi = bi.xor(iXor0.shiftRight(i / 4));
					} else if (index == 1) {
						bi = bi.xor(iXor1.shiftRight(i / 4));
					} else if (index == 2) {
						bi = bi.xor(iXor2.shiftRight(i / 4));
					} else if (index == 3) {
						bi = bi.xor(iXor3.shiftRight(i / 4));
					}
					aByte[0] = (byte) (bi.intValue() & 0xFF);
					inByteData[i] = aByte[0];
				}
			}
			mBluetoothLeService.writeCharacteristic(WB_Profile_Char, inByteData);

			for (byte temp : inByteData)
				WriteDownHartmanLog("Request Data : " + (temp & 0xff));
		}
	}

	private void SendServiceWristBand_NotifyCurrent(List<BluetoothGattService> inSupportedGattServices) {
		if (inSupportedGattServices == null) {
			try {
				mBluetoothLeService.disconnect();
				unbindService(mServiceConnection);
			} catch (Exception ex) {
			}
			return;
		}
		BluetoothGattCharacteristic WB_Current_Char = null;
		BluetoothGattCharacteristic WB_Receive_Char = null;
		for (BluetoothGattService gattService : inSupportedGattServices) {
			if (gattService.getUuid().toString().equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)) {
				for (BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()) {
					String uuidString = gattCharacteristic.getUuid().toString();
					if (uuidString.equals(SampleGattAttributes.WRISTBAND_STATUS_CURRENT_NORDIC)) {
						WB_Current_Char = gattCharacteristic;
					} else if (uuidString.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
						WB_Receive_Char = gattCharacteristic;
					}
				}
			}
		}
		if (WB_Current_Char == null) {
			return;
		}
		if (WB_Receive_Char == null) {
			return;
		}

		// 여기서 실제 노티 걸음.
		final int charaProp2 = WB_Current_Char.getProperties();
		if ((charaProp2 & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
			mBluetoothLeService.setCharacteristicNotification(WB_Current_Char, true);
			Log.d("DebugMessage", "Notify Current");
		}
		try {
			Thread.sleep(1000);
		} catch (Exception ex) {
		}

		final int charaProp = WB_Receive_Char.getProperties();
		if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
			mBluetoothLeService.setCharacteristicNotification(WB_Receive_Char, true);
			Log.d("DebugMessage", "Notify Usual");
		}
	}

	// 버전 업데이트시 보내는 명령.
	public void StartFirmwareUpdate_Nordic() {
		try {
			this.FirmwareUpdating = true;
			this.Prefs.edit().putBoolean("Wristband_Nordic_Firmware_Ready", true).commit();
			// 0x38
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), this.getProfile3((byte) 56));
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// profile 12, 1번째
					SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile12(false, Prefs.getInt("Wristband_Personal_Alarm_Hour_1", 9), Prefs.getInt("Wristband_Personal_Alarm_Minute_1", 0), 1));
				}
			}, 1000);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// profile 12, 2번째
					SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile12(false, Prefs.getInt("Wristband_Personal_Alarm_Hour_1", 9), Prefs.getInt("Wristband_Personal_Alarm_Minute_1", 0), 2));
				}
			}, 2000);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// profile 12, 3번째
					SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile12(false, Prefs.getInt("Wristband_Personal_Alarm_Hour_1", 9), Prefs.getInt("Wristband_Personal_Alarm_Minute_1", 0), 3));
				}
			}, 3000);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Log.d("DebugMessage", "");
					SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), new byte[] {});
				}
			}, 4000);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Log.d("DebugMessage", "Send 19 F2 01");
					SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), new byte[] {});
				}
			}, 5000);
		} catch (Exception ex) {
		}
	}

}
