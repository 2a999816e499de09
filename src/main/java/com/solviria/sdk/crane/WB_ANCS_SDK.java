/*
 * Keeps a wristband linked to the phone as a foreground service. It scans for a stored address on
 * a cycle of 5 seconds on and 5 seconds off, binds the BLE service when the band is seen, and
 * handles GATT, Bluetooth-state, phone-notification, DFU-progress and per-minute broadcasts in one
 * receiver. After the band's services are discovered it sends an identify command and pushes every
 * setting on staggered handler delays. It then pulls data in an order driven by PointerAddress:
 * summary, optional reset records, minute data, daily data, session heart rate, and a clear
 * acknowledgement, before SaveAllDataToDataBase writes it all. Phone notifications wait in the
 * static ANCS_List and go to the band in up to three 20-byte chunks, each released by the band's
 * reply. A repeating LostSignal timer re-asks for the summary or disconnects when a pull stalls,
 * and most steps share one SharedPreferences file and the simple_key bytes taken from the paired
 * address.
 */
package com.solviria.sdk.crane;

import com.aldi_project.R;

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
import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import com.solviria.watchcommand.WatchCommand;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.TimerTask;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothManager;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Process;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import com.solviria.camera.IncommingCallReceiver;
import com.solviria.data.Data_Daily;
import com.solviria.data.Data_Fourbyte;
import com.solviria.notification.NotificationListener;
import java.math.BigInteger;
import java.util.List;
import com.solviria.ulity.BitOperation;
import com.bridelio.ble.Decode_Summary_Wristband;
import com.solviria.decode.newmodel.Decode_Fourbyte_NewModel;
import com.bridelio.ble.Decode_Daily_Wristband;
import com.bridelio.ble.Decode_Eightbyte_Wristband;
import com.bridelio.ble.Decode_HeartRate_Seperate;
import java.util.Date;
import android.app.AlarmManager;
import com.solviria.camera.SMSReceiver;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import com.bridelio.ble.SampleGattAttributes;
import java.util.TimeZone;
import android.content.IntentFilter;
import android.os.Environment;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Service for the wristband ANCS connection. Holds the broadcast action
 * strings, the scan callback that starts a bind to the BLE service, and the
 * service connection that connects to the wristband.
 */
public class WB_ANCS_SDK extends Service {
	/**
	 * Bit flags for ask_system_function, which ANDs them with system_option: ENABLE_DEBUG_LOG
	 * tests bit 0 and DELETE_WORKOUT_DATA tests bit 1, so an option value of 3 turns both on and a
	 * value of 2 turns on only the second.
	 */
	public final static int ENABLE_DEBUG_LOG = 1, DELETE_WORKOUT_DATA = 2;
	/*********** Broadcast Action Start ***********/
	public static final String WRISTBAND_STATUS_CONNTECTED = "com.bridelio.status.connected.crane";
	public static final String WRISTBAND_STATUS_CONNTECTED_DUMMY = "com.bridelio.status.connected.dummy.crane";
	/**
	 * Action of the broadcast CheckConnectionStatus sends (it spells the same string out itself),
	 * whose boolean extra Connection_Status mirrors WristbandConnected at the moment of sending.
	 */
	public static final String WRISTBAND_STATUS_CONNECTED_STATUS = "com.bridelio.connected.status.data.crane";
	/**
	 * Action that Send_Status_Disconnected broadcasts on every GATT disconnect, with the band
	 * address from ConAdd in the Device_ID extra.
	 */
	public static final String WRISTBAND_STATUS_DISCONNTECTED = "com.bridelio.status.disconnected.crane";
	/**
	 * Sent by SaveAllDataToDataBase from its worker thread after the minute, daily, heart-rate and
	 * summary writes, so a listener can read the database once it arrives.
	 */
	public final static String WRISTBAND_STATUS_NEW_DATA_READY = "com.bridelio.status.data.ready.crane";
	/**
	 * Action of Send_Status_Update_Data, which carries the live values decoded from the
	 * current-data characteristic in its Current_* extras.
	 */
	public final static String WRISTBAND_STATUS_UPDATE = "com.bridelio.status.update.crane";
	/**
	 * Sent by Send_Status_Data_Reading whenever SyncAllSetting's timers ask the band for its
	 * summary, marking the start of a data pull.
	 */
	public final static String WRISTBAND_STATUS_READING_DATA = "com.bridelio.reading.data.crane";
	/**
	 * Progress action from FirmwareUpdate_Nordic; Update_Percentage is the given status times ten,
	 * so progress 45 arrives as 450 and the start sentinel -777 as -7770.
	 */
	public final static String WRISTBAND_STATUS_UPGRADE_PROGRESS = "com.bridelio.status.progress.crane";
	private final static String WRISTBAND_STATUS_UPGRADE_PROGRESS_NORDIC = "com.bridelio.status.progress.nordic.crane";
	public final static String WRISTBAND_STATUS_UPGRADE_FINISH_FIRST_PART = "com.bridelio.status.progress.finish.first.crane";
	/**
	 * Action the receiver's battery branch broadcasts with Device_Battery, plus Device_Model and
	 * Device_Version read from preferences, which are "---" when never stored.
	 */
	public final static String WRISTBAND_STATUS_INFO_RETRIEVE = "com.bridelio.status.info.retrieve.crane";
	/*********** Broadcast Action End ***********/

	private Data_Summary ReadSummary;
	/**
	 * Carries the session heart-rate record between the two transfer stages: decode_Part1 fills it
	 * in HeartRateNewSummary and decode_Part2 completes it in HeartRateNewData before it is
	 * stored.
	 */
	private Data_HeartRate_Wristband WorkoutHeartRate;

	/**
	 * Minute count sent in the last LED_getMinuteData request; SaveAllDataToDataBase compares it
	 * with the number of decoded minutes and abandons the save when 50 or more extra minutes came
	 * back.
	 */
	private int PminuteCounter=0;
	/**
	 * Built only when a summary reports resets; it holds how many reset records to ask for, the
	 * list of reset dates, times and minute pointers, and the rollover flag that DecodeResetData
	 * and the minute decoders read.
	 */
	private SummaryDataSeperator SummaryPacket;
	/**
	 * Rebuilt from every decoded summary's session pointer; getStart() above 0 means session
	 * records are still waiting, and NewGetPacket or NewGetPacketCurrent builds the next request.
	 */
	private SessionDataSeperator SessionPacket;
	/**
	 * Packet strings for the two heart-rate stages; SendRequestWristband swaps in a new empty list
	 * before every write, so each reply is gathered from scratch and never mixes with the previous
	 * one.
	 */
	private ArrayList<String> ReceivedData;
	/**
	 * Four key bytes from the paired address, set by InitBLE and Send_Status_Connected;
	 * runDecodeByKey XORs reply bytes with copies of them.
	 */
	int[] simple_key = new int[4];
	/**
	 * Scan duty-cycle timers; StartImproveSpeed creates each only while it is null and
	 * StopImproveSpeed cancels and nulls both, so repeated starts never stack a second schedule.
	 */
	private Timer StartTimer, StopTimer;
	/**
	 * Set by SendANCS_NewAnalogueLong_First; the 600 ms runnables that start the queue check it
	 * and skip their send when a first chunk has already gone out through another path.
	 */
	boolean send_ancs_in_progress = false;
	boolean strongdisconnect=false;
	/**
	 * Option bit mask read by ask_system_function; InitComp overwrites this default of 3 with the
	 * stored "System Option" value, which defaults to 0 and so turns debug logging off.
	 */
	public static int system_option = 3;
	private static final String NOTIFICATION_CHANNEL_ID = "com.solviria.sdk.crane";
	/**
	 * Partial wake lock taken in wakeDevice and held until onDestroy releases it, so the CPU keeps
	 * running this service's timers while the screen is off.
	 */
	private PowerManager.WakeLock wakeLock;

	/**
	 * All settings and sync flags come from this preferences file; "Wristband_Firmware_Update_Go"
	 * in particular is checked by nearly every delayed write so nothing is sent to the band while
	 * a firmware update is under way.
	 */
	private SharedPreferences Prefs;
	/**
	 * Database helper; minute, daily, session and summary rows are keyed by the band address in
	 * ConAdd.
	 */
	private DatabaseHandler_Wristband db;
	/**
	 * Number of daily records to ask for next; Decode_SummaryData or DecodeResetData sets it, and
	 * Decode_MinuteData skips the daily request entirely when it is zero.
	 */
	private int DailyCounter;
	/**
	 * Holds the battery request that SaveAllDataToDataBase posts after each sync.
	 */
	private Handler BatteryRepeat;

	 /**
	  * Static watchdog timer: every scheduling site first cancels the old one, then the new one
	  * re-asks for the summary or disconnects every 5 s until Decode_SummaryData cancels it on the
	  * first summary packet.
	  */
	 private static Timer LostSignal;
	 /**
	  * Timer for the post-save retry of the first queued notification chunk; the band's "16 01"
	  * reply cancels it once the chunk is acknowledged.
	  */
	 private static Timer ReSend_ANCS = new Timer();
	 /**
	  * Static FIFO of pending phone notifications, each a map with ID (category), Info (sanitized
	  * text), Time ("HH:mm") and Key; entry 0 is the one being sent, and it leaves the queue only
	  * when the band acknowledges the last chunk it needs.
	  */
	 private static ArrayList<HashMap<String,String>> ANCS_List=new ArrayList<HashMap<String,String >>();
	 /**
	  * Sync state that picks the handler for each band reply: -1 identify, 1 summary, 2 summary
	  * after reset records, 3 minute data, 4 daily data, 5 reset records, 6 session heart-rate
	  * summary, 7 session heart-rate data, 8 waiting for the clear acknowledgement; 0 is the
	  * initial value.
	  */
	 private static int PointerAddress=0;
	 /**
	  * True when SyncAllSetting started the summary pull itself; false when notifications were
	  * queued, in which case the pull starts in the receiver once the ANCS queue has drained.
	  */
	 private static boolean AlreadyGetData=false;
	 /**
	  * Address to scan for and connect to, set by ScanWristband; it also keys the database rows
	  * and is passed to the DFU service.
	  */
	 private String ConAdd;
	 private BluetoothAdapter mBluetoothAdapter;
	 /**
	  * Bound BLE service, public and static so other classes can reach it; it is null until
	  * onServiceConnected and again after onServiceDisconnected.
	  */
	 public static BluetoothLEService_WristBand_ancs mBluetoothLeService;

	/**
	 * Handlers for SyncAllSetting's resend of each notification category's on/off state; kept as
	 * fields so the disconnect branch can cancel whatever is still pending.
	 */
	private  Handler Last_Social,Last_Miss,Last_Email;
	/**
	 * Handlers for SyncAllSetting's staggered setting writes, the alert resends and the
	 * data-retrieve request; the GATT disconnect branch clears each one so no write fires after
	 * the link drops.
	 */
	private  Handler mDelay,mDelay_Alert_Lost,mDelay_Alert_Alarm,mDelay_Alert_Miss,mDelay_Alert_Mail,mDelay_Alert_Message,
		mDelay_Alert_Incoming,mDelay_Alert_Paging,mDelay_HeartRate_Logging,mDelay_HeartRate_Display,mDelay_HeartRate_Workout,
		mDelay_NewModel_Alarm_1,mDelay_NewModel_Alarm_2,mDelay_NewModel_Alarm_3,mDelay_NewModel_Goal,mDelay_NewModel_Stride,
		mDelay_NewModel_AutoSleep,mDelay_NewModel_DayTime,mDelay_NewModel_Display,mDelay_NewModel_User,mDelay_NewModel_DataRetrieve;
	/**
	 * Last on/off state received for social, email and missed-call notifications; SyncAllSetting
	 * and SaveAllDataToDataBase resend it to the band and use it to purge queued entries of
	 * disabled categories.
	 */
	private boolean LastStatus_Social=false,LastStatus_Email=false,LastStatus_Miss=false;

	/**
	 * True only between SyncAllSetting, which runs on the identify reply, and the next disconnect,
	 * Bluetooth-off or onDestroy; the scan timer and most delayed writes check it.
	 */
	private boolean WristbandConnected = false;
	/**
	 * Scan callback shared by the scan timers; it is invoked for every advertisement seen and acts
	 * only on the device whose address equals ConAdd.
	 */
	private BluetoothAdapter.LeScanCallback Improvement_Callback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			Log.d("scanRecord", "BLE WB ANCS mLeScanCallback1");
			Log.d("DebugMessage", "Device: " + device.getName());
			// An empty scan record or any other address is ignored; while ConAdd is null nothing
			// ever matches.
			if (scanRecord.length > 0 && device.getAddress().equals(ConAdd)) {
				Log.d("DebugMessage", "Device Find and try to connect though ANCS");
				// Scanning stops before the bind; the StartTimer restarts it on its next tick only
				// while WristbandConnected is still false.
				mBluetoothAdapter.stopLeScan(Improvement_Callback);
				Intent bindIntent = new Intent(WB_ANCS_SDK.this, BluetoothLEService_WristBand_ancs.class);
				// BIND_AUTO_CREATE creates the BLE service if it is not running; the actual
				// connect happens in mServiceConnection.onServiceConnected.
				WB_ANCS_SDK.this.bindService(bindIntent, mServiceConnection, BIND_AUTO_CREATE);

			}
		}
	};
	/**
	 * Links the bound BLE service to this one: on connect it initializes the service and connects
	 * to ConAdd, and on an unexpected unbind it closes and stops the service and drops the static
	 * reference.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			mBluetoothLeService = ((BluetoothLEService_WristBand_ancs.LocalBinder) service).getService();
			// If initialize fails no connect is attempted and the service stays bound; the scan
			// timers keep running because WristbandConnected is still false.
			if (!mBluetoothLeService.initialize()) {
				return;
			}
		 	// Connection progress comes back as the WristBand GATT broadcasts handled by
		 	// mGattUpdateReceiver.
		 	mBluetoothLeService.connect(ConAdd);
		}
		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// After this, calls through mBluetoothLeService throw until the next bind sets it
			// again.
			mBluetoothLeService.close();
			mBluetoothLeService.stopSelf();
			mBluetoothLeService = null;

		}
	};

	/**
	 * Set when Bluetooth goes off; the STATE_ON branch re-initializes and resumes scanning only
	 * when this is true, then clears it.
	 */
	private boolean 				BTTurnOff = false;
	/**
	 * Last value from the DFU progress broadcast; onStartCommand resets it to 0 when an update is
	 * requested.
	 */
	private int						Nordic = 0;
	/**
	 * Chosen from the identify reply: when true, replies pass through DecodeData or
	 * CurrentDecodeData, and setting and status writes are XOR-encoded with the address key before
	 * sending.
	 */
	private boolean					NewEncodeVersion = false;
	/**
	 * Set on every GATT connect and cleared at the end of each save, so the paths that test it
	 * request session records only on the first sync of a connection.
	 */
	private boolean 				FirstTimeWorkout = true;
	/**
	 * Packet buffers for the summary, reset-record, minute and daily replies; each is replaced
	 * with a new list before a fresh summary request so packets from an earlier attempt never mix
	 * in.
	 */
	private ArrayList<String> 		ReceivedData_Summary = new ArrayList<String>();	
	private ArrayList<String> 		ReceivedData_Reset = new ArrayList<String>();
	private ArrayList<String> 		ReceivedData_Minute = new ArrayList<String>();
	private ArrayList<String> 		ReceivedData_Daily = new ArrayList<String>();
	/**
	 * Single receiver for phone notifications, GATT events, Bluetooth state, DFU progress and the
	 * per-minute repeat; every branch runs inside one try, so any exception ends that broadcast's
	 * handling with only a stack trace.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			try {
				final String action = intent.getAction();
				if ("com.solviria.notification.social.crane".equals(action)) {
					Bundle AuthenticateAME = intent.getExtras();
					// Both extras default to "Undefined", so a broadcast without them fails the
					// pass-item check below and is only logged.
					String AuthenticateSocialItems = AuthenticateAME.getString("Social Item", "Undefined");
					String pass_tmp = AuthenticateAME.getString("Pass Item", "Undefined");
					Log.d("Robin", "Social item:" + AuthenticateSocialItems);
					Log.d("Robin", "Pass Item:" + pass_tmp);
					// Only accept social notifications that carry the expected pass item
					if (pass_tmp.equals("Aldi")) {
						Log.d("Robin", "ANCS Valid");
						WriteDownBLELog("ANCS Valid");
						// True means the category is enabled and Information holds the text to
						// show; false only turns the category off on the band and queues nothing.
						boolean temp_noti = intent.getBooleanExtra("Notification", false);
						LastStatus_Social = temp_noti;
						if (WristbandConnected) {
							// Status write for category 4: an enabled category sends (0, 8, 4, 1),
							// a disabled one (2, 16, 4, 0).
							SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), (temp_noti ? 0 : 2), (temp_noti ? 8
									: 16), 4, (temp_noti ? 1 : 0));
							if (temp_noti) {
								String Mail_tmp = intent.getStringExtra("Information");
								// Every character outside printable ASCII and the listed accented
								// Latin letters and currency signs becomes '|', which the chunk
								// writers later send as byte 128.
								String item1_str = Mail_tmp.replaceAll("[^\\x20-\\x7E\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00df\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00ff\u0100\u0101\u0106\u0107\u010c\u010d\u0116\u0117\u012a\u012b\u0143\u0144\u014c\u014d\u0152\u0153\u015a\u015b\u0160\u0161\u016a\u016b\u0178\u00a3\u00a5\u20ac]", "|");
								Log.d("Robin", "ANCS Inform : " + item1_str);
								HashMap<String, String> map_notification = new HashMap<String, String>();
								// ID 4 marks social entries; SyncAllSetting purges them when
								// social notifications are off.
								map_notification.put("ID", "4");
								map_notification.put("Info", item1_str);
								// The time is "HH:mm", exactly the five characters
								// SendANCS_NewAnalogueLong_First copies into its packet, e.g.
								// "09:45".
								SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
								Calendar now = Calendar.getInstance();
								String Time = sdf.format(now.getTime());
								map_notification.put("Time", Time);
								// Key is a number from 0 to 999 from a Random seeded with the
								// current time in milliseconds.
								map_notification.put("Key", String.valueOf(new Random(Calendar
										.getInstance().getTimeInMillis()).nextInt(1000)));
								// While connected, entries are appended without the cap used in
								// the disconnected branch.
								ANCS_List.add(map_notification);
								Log.d("DebugMessage", "Add ANCS Check List: " + ANCS_List.size());					
								// Only the entry that makes the queue non-empty starts a send;
								// later entries wait until the reply chain in the EXTRA_DATA
								// branch reaches them.
								if (ANCS_List.size() == 1) {
									send_ancs_in_progress = false;
									// The 600 ms delay lets the category status write go out
									// first; the runnable reads entry 0 when it runs, not this
									// map.
									new Handler().postDelayed(new Runnable() {
										public void run() {
											Log.d("DebugMessage", "Send ANCS Check List: " + ANCS_List.size());					
											// Skipped when another path has already started a
											// first chunk in the meantime.
											if (send_ancs_in_progress == false) {
												SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(), Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));
											}
										}
									}, 600);
								}	
							}
						}
						else {
							// While disconnected the entry is only queued; SyncAllSetting sends it
							// after the next connection if its category is still enabled.
							if (temp_noti) {
								String Mail_tmp = intent.getStringExtra("Information");
								String item1_str = Mail_tmp.replaceAll("[^\\x20-\\x7E\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00df\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00ff\u0100\u0101\u0106\u0107\u010c\u010d\u0116\u0117\u012a\u012b\u0143\u0144\u014c\u014d\u0152\u0153\u015a\u015b\u0160\u0161\u016a\u016b\u0178\u00a3\u00a5\u20ac]", "|");
								HashMap<String, String> map_notification = new HashMap<String, String>();
								SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
								Calendar now_notification = Calendar.getInstance();
								String Time_notification = sdf.format(now_notification.getTime());
								map_notification.put("ID", "4");
								map_notification.put("Info", item1_str);
								map_notification.put("Time", Time_notification);
								map_notification.put("Key", String.valueOf(new Random(Calendar
										.getInstance().getTimeInMillis()).nextInt(1000)));
								Log.d("DebugMessage", "ANCS Wait List: " + ANCS_List.size());					
								// Drops the oldest entries before adding, so at most 11 wait while
								// disconnected: with 11 queued, one is removed and the new one
								// takes its place.
								while (ANCS_List.size() > 10) {
									ANCS_List.remove(0);
								}
								ANCS_List.add(map_notification);
							}
						}	
					}
					else {
						Log.d("Robin", "ANCS Invalid");
						WriteDownBLELog("ANCS Invalid");
					}
				}
				else if ("com.solviria.notification.email.crane".equals(action)) {
					boolean temp_noti = intent.getBooleanExtra("Notification", false);
					LastStatus_Email = temp_noti;
					if (WristbandConnected) {
						// Same status write as the social branch, for category 6.
						SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), (temp_noti ? 0 : 2), (temp_noti ? 8 : 16), 6, (temp_noti ? 1 : 0));
						if (temp_noti) {
							String Mail_tmp = intent.getStringExtra("Information");
							String item1_str = Mail_tmp.replaceAll("[^\\x20-\\x7E\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00df\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00ff\u0100\u0101\u0106\u0107\u010c\u010d\u0116\u0117\u012a\u012b\u0143\u0144\u014c\u014d\u0152\u0153\u015a\u015b\u0160\u0161\u016a\u016b\u0178\u00a3\u00a5\u20ac]", "|");
							HashMap<String, String> map_notification = new HashMap<String, String>();
							// ID 6 marks email entries; SyncAllSetting purges them when email
							// notifications are off.
							map_notification.put("ID", "6");
							map_notification.put("Info", item1_str);
							SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
							Calendar now = Calendar.getInstance();
							String Time = sdf.format(now.getTime());
							map_notification.put("Time", Time);
							map_notification.put("Key", String.valueOf(new Random(Calendar
									.getInstance().getTimeInMillis()).nextInt(1000)));
							ANCS_List.add(map_notification);
							if (ANCS_List.size() == 1) {							
								send_ancs_in_progress = false;
								new Handler().postDelayed(new Runnable() {
									public void run() {
										if (send_ancs_in_progress == false) {
											SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(), Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));
										}
									}
								}, 600);
							}	
						}
					}
					else {
						if (temp_noti) {
							String Mail_tmp = intent.getStringExtra("Information");
							String item1_str = Mail_tmp.replaceAll("[^\\x20-\\x7E\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00df\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00ff\u0100\u0101\u0106\u0107\u010c\u010d\u0116\u0117\u012a\u012b\u0143\u0144\u014c\u014d\u0152\u0153\u015a\u015b\u0160\u0161\u016a\u016b\u0178\u00a3\u00a5\u20ac]", "|");
							HashMap<String, String> map_notification = new HashMap<String, String>();
							SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
							Calendar now_notification = Calendar.getInstance();
							String Time_notification = sdf.format(now_notification.getTime());
							map_notification.put("ID", "6");
							map_notification.put("Info", item1_str);
							map_notification.put("Time", Time_notification);
							map_notification.put("Key", String.valueOf(new Random(Calendar
									.getInstance().getTimeInMillis()).nextInt(1000)));
							while (ANCS_List.size() > 10) {
								ANCS_List.remove(0);
							}
							ANCS_List.add(map_notification);
						}
					}	
				}

				else if ("com.solviria.notification.call.miss.crane".equals(action)) {
					boolean temp_noti = intent.getBooleanExtra("Notification", false);
					LastStatus_Miss = temp_noti;
					if (WristbandConnected) {
						// Status write for category 2, in the same enabled and disabled forms.
						SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), (temp_noti ? 0 : 2), (temp_noti ? 8 : 16), 2, (temp_noti ? 1 : 0));
						if (temp_noti) {
							String Mail_tmp = intent.getStringExtra("Information");
							String item1_str = Mail_tmp.replaceAll("[^\\x20-\\x7E\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00df\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00ff\u0100\u0101\u0106\u0107\u010c\u010d\u0116\u0117\u012a\u012b\u0143\u0144\u014c\u014d\u0152\u0153\u015a\u015b\u0160\u0161\u016a\u016b\u0178\u00a3\u00a5\u20ac]", "|");
							HashMap<String, String> map_notification = new HashMap<String, String>();
							// ID 2 marks missed-call entries; SyncAllSetting purges them when
							// missed-call notifications are off.
							map_notification.put("ID", "2");
							map_notification.put("Info", item1_str);
							SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
							Calendar now = Calendar.getInstance();
							String Time = sdf.format(now.getTime());
							map_notification.put("Time", Time);
							map_notification.put("Key", String.valueOf(new Random(Calendar
									.getInstance().getTimeInMillis()).nextInt(1000)));
							ANCS_List.add(map_notification);
							if (ANCS_List.size() == 1) {							
								send_ancs_in_progress = false;
								new Handler().postDelayed(new Runnable() {
									public void run() {
										if (send_ancs_in_progress == false) {
											SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(), Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));
										}
									}
								}, 600);
							}	
						}
					}
					else {
						if (temp_noti) {
							String Mail_tmp = intent.getStringExtra("Information");
							String item1_str = Mail_tmp.replaceAll("[^\\x20-\\x7E\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00df\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00ff\u0100\u0101\u0106\u0107\u010c\u010d\u0116\u0117\u012a\u012b\u0143\u0144\u014c\u014d\u0152\u0153\u015a\u015b\u0160\u0161\u016a\u016b\u0178\u00a3\u00a5\u20ac]", "|");
							HashMap<String, String> map_notification = new HashMap<String, String>();
							SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
							Calendar now_notification = Calendar.getInstance();
							String Time_notification = sdf.format(now_notification.getTime());
							map_notification.put("ID", "2");
							map_notification.put("Info", item1_str);
							map_notification.put("Time", Time_notification);
							map_notification.put("Key", String.valueOf(new Random(Calendar
									.getInstance().getTimeInMillis()).nextInt(1000)));
							while (ANCS_List.size() > 10) {
								ANCS_List.remove(0);
							}
							ANCS_List.add(map_notification);
						}
					}	
				}
				
				else if ("com.solviria.notification.call.coming.crane".equals(action)) {
					// Incoming calls are handled only while connected; unlike the other categories
					// nothing is queued for a later connection.
					if (WristbandConnected) {
						Log.d("DebugMessage", "Received incoming call signal");
						
						// Try to get the name from contacts instead of number
						String ContactName = intent.getStringExtra("Information");
						// A missing permission or any failed query is swallowed below, leaving the
						// raw Information value in ContactName; the same value stays when no
						// contact matches.
						try {
							// PhoneLookup with the URI-encoded number asks only for the
							// display-name column.
							Cursor requestEdit = getContentResolver().query(Uri.withAppendedPath(
									ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(ContactName)),
									new String[] {
										ContactsContract.PhoneLookup.DISPLAY_NAME
									}, null, null, null);
							if (requestEdit != null) {
								// Only the first matching contact's name is used.
								if (requestEdit.moveToFirst()) {
									ContactName = requestEdit.getString(requestEdit
											.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
								}
								requestEdit.close();
							}
						}
						catch (Exception e) {
						}
						
						// Same sanitizing as the other categories, applied to the name or the raw
						// number.
						String item1_str = ContactName.replaceAll("[^\\x20-\\x7E\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00df\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00ff\u0100\u0101\u0106\u0107\u010c\u010d\u0116\u0117\u012a\u012b\u0143\u0144\u014c\u014d\u0152\u0153\u015a\u015b\u0160\u0161\u016a\u016b\u0178\u00a3\u00a5\u20ac]", "|");
						HashMap<String, String> map_notification = new HashMap<String, String>();
						// ID 1 marks incoming-call entries; none of the purges in SyncAllSetting
						// targets them.
						map_notification.put("ID", "1");						
						map_notification.put("Info", item1_str);
						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
						Calendar now = Calendar.getInstance();
						String Time = sdf.format(now.getTime());
						map_notification.put("Time", Time);
						map_notification.put("Key", String.valueOf(new Random(Calendar
								.getInstance().getTimeInMillis()).nextInt(1000)));
						ANCS_List.add(map_notification);
						// The incoming-call status is always sent in its enabled form (0, 8, 1,
						// 1), after the entry is queued.
						SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), 0, 8, 1, 1);
						Log.d("DebugMessage", "Received incoming call : " + ANCS_List.size());
						// As in the other branches, only an entry that makes the queue non-empty
						// starts the 600 ms first send.
						if (ANCS_List.size() == 1) {							
							send_ancs_in_progress = false;
							new Handler().postDelayed(new Runnable() {
								public void run() {
									Log.d("DebugMessage", "Received and send : " + ANCS_List.size());
									if (send_ancs_in_progress == false) {
										SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(), Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));
									}
								}
							}, 600);
						}
					}
				}
				else if ("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_GATT_CONNECTED.crane"
						.equals(action)) {
					Log.d("DebugMessage", "Device connected");		
					// Marks a new connection so the next sync requests session records once.
					FirstTimeWorkout = true;
				}
				else if ("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_GATT_DISCONNECTED.crane"
						.equals(action)) {
					// Listeners hear about the drop before the local flag is cleared and the
					// timers are cancelled.
					Send_Status_Disconnected(ConAdd);
					Log.d("DebugMessage", "Device disconnected");		
					WristbandConnected = false;
					// WristbandConnected is cleared first, so this status broadcast reports false.
					CheckConnectionStatus();
					// Notification text follows the device language for French, German, Italian
					// and Dutch, with English otherwise.
					if (Locale.getDefault().getLanguage().equals("fr")) {
						updateNotification("Couper");	
					}
					else if (Locale.getDefault().getLanguage().equals("de")) {
						updateNotification("Trennen");
					}
					else if (Locale.getDefault().getLanguage().equals("it")) {
						updateNotification("Disconnnected");
					}
					else if (Locale.getDefault().getLanguage().equals("nl")) {
						updateNotification("Loskoppelen");					
					}
					else {
						updateNotification("Disconnnected");
					}
					try {
						// Cancels every pending delayed write from SyncAllSetting and
						// SaveAllDataToDataBase so none of them fires on the dropped link.
						mDelay_HeartRate_Display.removeCallbacksAndMessages(null);
						mDelay_HeartRate_Workout.removeCallbacksAndMessages(null);
						mDelay_HeartRate_Logging.removeCallbacksAndMessages(null);
						mDelay.removeCallbacksAndMessages(null);
						mDelay_Alert_Incoming.removeCallbacksAndMessages(null);
						mDelay_Alert_Miss.removeCallbacksAndMessages(null);
						mDelay_Alert_Mail.removeCallbacksAndMessages(null);
						mDelay_Alert_Message.removeCallbacksAndMessages(null);
						mDelay_Alert_Lost.removeCallbacksAndMessages(null);
						mDelay_Alert_Paging.removeCallbacksAndMessages(null);
						mDelay_Alert_Alarm.removeCallbacksAndMessages(null);			
						Last_Social.removeCallbacksAndMessages(null);
						Last_Email.removeCallbacksAndMessages(null);
						Last_Miss.removeCallbacksAndMessages(null);	
						mDelay_NewModel_Display.removeCallbacksAndMessages(null);
						mDelay_NewModel_DayTime.removeCallbacksAndMessages(null);
						mDelay_NewModel_Goal.removeCallbacksAndMessages(null);
						mDelay_NewModel_Alarm_1.removeCallbacksAndMessages(null);
						mDelay_NewModel_Alarm_2.removeCallbacksAndMessages(null);
						mDelay_NewModel_Alarm_3.removeCallbacksAndMessages(null);
						mDelay_NewModel_User.removeCallbacksAndMessages(null);
						mDelay_NewModel_AutoSleep.removeCallbacksAndMessages(null);						
						mDelay_NewModel_DataRetrieve.removeCallbacksAndMessages(null);	
						mDelay_NewModel_Stride.removeCallbacksAndMessages(null);	
					}
					catch (Exception e) {

					}	
					try {
						// Unbinding lets the BLE service go; StartImproveSpeed resumes the scan
						// cycle, and the scan callback binds again when the band is seen.
						unbindService(mServiceConnection);
						StartImproveSpeed();
						if (Locale.getDefault().getLanguage().equals("fr")) {
							updateNotification("Trouver");					
						}
						else if (Locale.getDefault().getLanguage().equals("de")) {
							updateNotification("Erkenntnis");
						}
						else if (Locale.getDefault().getLanguage().equals("it")) {
							updateNotification("Scoperta");					
						}
						else if (Locale.getDefault().getLanguage().equals("nl")) {
							updateNotification("Bevinding");					
						}
						else {
							updateNotification("Finding");
						}	
						
						Log.d("WB_ANCS_SDK", "1123 : ACTION_GATT_DISCONNECTED : NotificationFinding : NotificationFinding = " + NotificationFinding);
						// Counts disconnects that switch the notification to the searching text;
						// on the third, both counters reset and the notification listener is
						// revived.
						NotificationFinding++;
						if (NotificationFinding > 2) {
							clear_notification_indicator();
							ensureCollectorRunning();
						}
					}
					catch (Exception e) {

					}
				}
				else if ("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_GATT_SERVICES_DISCOVERED.crane"
						.equals(action)) {
					Log.d("DebugMessage", "Service disocvered");
					// Re-derives simple_key from ConAdd, saves it as the paired address and
					// broadcasts the connected action before any setting or data is exchanged.
					Send_Status_Connected(ConAdd);
					// A pending firmware update takes over the connection: the DFU service is
					// started instead of the normal identify and sync.
					if (Prefs.getBoolean("Wristband_Nordic_Firmware_Ready", false) == true) {
						String update_path = Prefs.getString("Wristband_Update_Path", "---");
						// "---" is the default, so a missing path clears the ready flag and drops
						// the link instead of starting an update.
						if (update_path.equals("---")) {
							mBluetoothLeService.disconnect();
							Prefs.edit().putBoolean("Wristband_Nordic_Firmware_Ready", false).commit();
							return;
						}
						// Starts the DFU service and then reports -333, which reaches listeners as
						// -3330.
						NordicFirmwareUpdate(update_path);
						FirmwareUpdate_Nordic(-333);
					}
					else {
						// Requests a read of the firmware characteristic; a version string
						// arriving on the ACTION_FIRMWARE_AVAILABLE branch is then saved to
						// preferences.
						GetFirmwareWristBand(mBluetoothLeService.getSupportGattServices());
						// The sync text is shown only when no firmware update is under way.
						if (Prefs.getBoolean("Wristband_Firmware_Update_Go", false) == false) {
							if (Locale.getDefault().getLanguage().equals("fr")) {
								updateNotification("Synchronisation");	
							}
							else if (Locale.getDefault().getLanguage().equals("de")) {
								updateNotification("Synchronisation");
							}
							else if (Locale.getDefault().getLanguage().equals("it")) {
								updateNotification("Sincronizzazione");
							}
							else if (Locale.getDefault().getLanguage().equals("nl")) {
								updateNotification("Synchronisatie");
							}
							else {
								updateNotification("Synchronization");
							}
						}						
						// Notification setup runs after 500 ms and pauses 1 s between its two
						// subscriptions, so it is finished before the identify request at 1750 ms.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								SendServiceWristBand_NotifyCurrent(mBluetoothLeService.getSupportGattServices());
							}
						}, 500);
						// The band is linked now, so the scan timers and any running scan stop.
						StopImproveSpeed();
						new Handler().postDelayed(new Runnable() {
							public void run() {
								if (Prefs.getBoolean("Wristband_Firmware_Update_Go", 
										false) == false) {
									// State -1 routes the identify reply to the branch that sets
									// NewEncodeVersion and calls SyncAllSetting.
									PointerAddress = -1;
									SendRequestWristband(mBluetoothLeService.getSupportGattServices(), IdentifyCmd());								
									WriteDownBLELog("Send identify code to tracker");
									Log.d("DebugMessage", "S 0");
								}
								return;
							}
						}, 1750);
					}
				}
				else if ("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_BATTERY_AVAILABLE.crane"
						.equals(action)) {
				}
				else if ("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_MODEL_AVAILABLE.crane"
						.equals(action)) {
				}
				else if ("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_FIRMWARE_AVAILABLE.crane"
						.equals(action)) {
					// Stored as "Setting_Band_Device_Version", which the battery branch later puts
					// into its info broadcast.
					String mFirmwareVersion = intent.getStringExtra("DATA_RECEIVED");
					Log.d("DebugMessage", "Check watch firmware: " + mFirmwareVersion);
					Prefs.edit().putString("Setting_Band_Device_Version", mFirmwareVersion).commit();
				}
				else if ("com.bridelio.ancs.bluetooth.le.WristBand.EXTRA_DATA.crane"
						.equals(action)) {
					String mRecvedStr = intent.getStringExtra("DATA_RECEIVED");
					// Decoding happens before any prefix test; DecodeData leaves the first two or
					// four header bytes in clear, so the "16 0x" and "12" checks below still see
					// them.
					if (NewEncodeVersion) {
						mRecvedStr = DecodeData(mRecvedStr);
					}
					// A short "16 01" reply acknowledges the first chunk of the notification at
					// the head of ANCS_List.
					if (mRecvedStr.startsWith("16 01")
							&& mRecvedStr.length() < 10) {
						try {
							// The watchdog stops so it cannot disconnect while the chunk chain
							// runs; it is scheduled again when the queue empties.
							LostSignal.purge();
							LostSignal.cancel();
						}
						catch (Exception e) {

						}
						try {
							// Also cancels the post-save retry timer; a cancelled Timer cannot be
							// scheduled again, which is why SaveAllDataToDataBase builds a new one
							// each time.
							ReSend_ANCS.cancel();
						}
						catch (Exception e) {

						}						
						byte[] numOfBytes_ANCS = new byte[1];
						try {
							// Length in UTF-8 bytes, the unit the chunk writers index by.
							numOfBytes_ANCS = ANCS_List.get(0).get("Info").getBytes("UTF8");
						}
						catch (Exception e) {

						}
						Log.d("DebugMessage", "Check length(9): " + numOfBytes_ANCS.length);
						// Bytes from index 9 on exist, so the second chunk follows; otherwise this
						// entry is complete.
						if (numOfBytes_ANCS.length >= 9) {
							SendANCS_NewAnalogueLong_continous_1(mBluetoothLeService.getSupportGattServices(), Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Info"));															
						}
						else{
							// The finished entry leaves the queue, and the next one, if any,
							// starts 50 ms later.
							ANCS_List.remove(0);
							if (ANCS_List.size() > 0) {
								new Handler().postDelayed(new Runnable() {
									public void run() {
										SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(), Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));															
									}
								}, 50);
							}
							else {
								// When SyncAllSetting deferred the data pull because notifications
								// were queued, it starts here once the last one has been sent.
								if (AlreadyGetData == false) {
									// Stored in the field so the disconnect branch can cancel it.
									mDelay_NewModel_DataRetrieve = new Handler();
									mDelay_NewModel_DataRetrieve.postDelayed(new Runnable() {
										public void run() {
											if (WristbandConnected == false) {
												return;
											}
											if (Prefs.getBoolean("Wristband_Firmware_Update_Go", 
													false) == false) {
												ReceivedData_Summary.clear();
												ReceivedData_Reset.clear();
												ReceivedData_Minute.clear();
												ReceivedData_Daily.clear();
												// State 1 routes the summary packets to
												// Decode_SummaryData.
												PointerAddress = 1;
												ReceivedData_Summary = new ArrayList<String>();	
												ReceivedData_Reset = new ArrayList<String>();	
												ReceivedData_Minute = new ArrayList<String>();	
												ReceivedData_Daily = new ArrayList<String>();	
												SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
												// On API 21 and up the thread sleeps 300 ms and then
												// sends getRequest10(20, 10, 200), the bytes 0D 14
												// 00 0A 00 C8 00.
												if (android.os.Build.VERSION.SDK_INT >= 21) {
													try {
														Thread.sleep(300);
													}
													catch (Exception e) {
														
													}
													SendRequestWristband(mBluetoothLeService.getSupportGattServices(), getRequest10(20, 10, 200));
												}												
											}
											else {
												return;
											}
										}
									}, 250);	
									try {
										LostSignal.purge();
										LostSignal.cancel();
									}
									catch (Exception e) {

									}
									LostSignal = new Timer();
									// The watchdog first runs after 750 ms, then every 5 s.
									LostSignal.schedule(new TimerTask() {
										@Override
										public void run() {
											if (WristbandConnected == false) {
												return;
											}
											// State 0 or 1 means no summary packet arrived yet, so
											// the request is repeated; any other state
											// disconnects, which sends the service back to
											// scanning.
											if (PointerAddress != 0 && PointerAddress != 1) {
												mBluetoothLeService.disconnect();
											}
											else {
												Log.d("DebugMessage", "S 18 Re - Ask Summary");
												ReceivedData_Summary = new ArrayList<String>();	
												ReceivedData_Reset = new ArrayList<String>();	
												ReceivedData_Minute = new ArrayList<String>();	
												ReceivedData_Daily = new ArrayList<String>();	
												SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
											}
										}
									}, 750, 5000);
								}
							}
						}	
					}
					else if (mRecvedStr.startsWith("16 02")
							&& mRecvedStr.length() < 10) {
						byte[] numOfBytes_ANCS = new byte[1];
						try {
							numOfBytes_ANCS = ANCS_List.get(0).get("Info").getBytes("UTF8");
						}
						catch (Exception e) {

						}
						Log.d("DebugMessage", "Check length(26): " + numOfBytes_ANCS.length);
						// Bytes from index 26 on exist, so the third chunk follows; otherwise this
						// entry is complete.
						if (numOfBytes_ANCS.length >= 26) {
							SendANCS_NewAnalogueLong_continous_2(mBluetoothLeService.getSupportGattServices(), Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Info"));						
						}
						else{
							ANCS_List.remove(0);
							if (ANCS_List.size() > 0) {
								new Handler().postDelayed(new Runnable() {
									public void run() {
										SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(), Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));															
									}
								}, 50);
							}
							else {
								if (AlreadyGetData == false) {
									mDelay_NewModel_DataRetrieve = new Handler();
									mDelay_NewModel_DataRetrieve.postDelayed(new Runnable() {
										public void run() {
											if (WristbandConnected == false) {
												return;
											}
											if (Prefs.getBoolean("Wristband_Firmware_Update_Go", 
													false) == false) {
												ReceivedData_Summary.clear();
												ReceivedData_Reset.clear();
												ReceivedData_Minute.clear();
												ReceivedData_Daily.clear();
												PointerAddress = 1;
												ReceivedData_Summary = new ArrayList<String>();	
												ReceivedData_Reset = new ArrayList<String>();	
												ReceivedData_Minute = new ArrayList<String>();	
												ReceivedData_Daily = new ArrayList<String>();	
												SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
											}
											else {
												return;
											}
										}
									}, 250);
									try {
										LostSignal.purge();
										LostSignal.cancel();
									}
									catch (Exception e) {

									}
									LostSignal = new Timer();
									LostSignal.schedule(new TimerTask() {
										@Override
										public void run() {
											if (WristbandConnected == false) {
												return;
											}
											if (PointerAddress != 0 && PointerAddress != 1) {
												mBluetoothLeService.disconnect();
											}
											else {
												Log.d("DebugMessage", "S 18 Re - Ask Summary");
												ReceivedData_Summary = new ArrayList<String>();	
												ReceivedData_Reset = new ArrayList<String>();	
												ReceivedData_Minute = new ArrayList<String>();	
												ReceivedData_Daily = new ArrayList<String>();	
												SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
											}
										}
									}, 750, 5000);
								}
							}
						}	
					}
					else if (mRecvedStr.startsWith("16 03")
							&& mRecvedStr.length() < 10) {
						// "16 03" acknowledges the third and last chunk, so the entry is done
						// whatever its length.
						ANCS_List.remove(0);
						if (ANCS_List.size() > 0) {
							new Handler().postDelayed(new Runnable() {
								public void run() {
									SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(), Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));															
								}
							}, 50);
						}
						else {
							if (AlreadyGetData == false) {
								mDelay_NewModel_DataRetrieve = new Handler();
								mDelay_NewModel_DataRetrieve.postDelayed(new Runnable() {
									public void run() {
										if (WristbandConnected == false) {
											return;
										}
										if (Prefs.getBoolean("Wristband_Firmware_Update_Go", 
												false) == false) {
											ReceivedData_Summary.clear();
											ReceivedData_Reset.clear();
											ReceivedData_Minute.clear();
											ReceivedData_Daily.clear();
											PointerAddress = 1;
											ReceivedData_Summary = new ArrayList<String>();	
											ReceivedData_Reset = new ArrayList<String>();	
											ReceivedData_Minute = new ArrayList<String>();	
											ReceivedData_Daily = new ArrayList<String>();	
											SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
										}
										else {
											return;
										}
									}
								}, 250);
								try {
									LostSignal.purge();
									LostSignal.cancel();
								}
								catch (Exception e) {

								}
								LostSignal = new Timer();
								LostSignal.schedule(new TimerTask() {
									@Override
									public void run() {
										if (WristbandConnected == false) {
											return;
										}
										if (PointerAddress != 0 && PointerAddress != 1) {
											mBluetoothLeService.disconnect();
										}
										else {
											Log.d("DebugMessage", "S 18 Re - Ask Summary");
											ReceivedData_Summary = new ArrayList<String>();	
											ReceivedData_Reset = new ArrayList<String>();	
											ReceivedData_Minute = new ArrayList<String>();	
											ReceivedData_Daily = new ArrayList<String>();	
											SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
										}
									}
								}, 750, 5000);
							}
						}	
					}					
					else if (mRecvedStr.startsWith("12")
							&& mRecvedStr.length() == 15) {
						// Battery level is the fifth byte's hex pair: in "12 00 00 00 5A " the
						// characters at 12 and 13 are "5A", giving 90.
						int mBatteryPer = Integer.parseInt(mRecvedStr.substring(12, 14), 16);
						String status = mRecvedStr.substring(3, 5);
						Log.d("DebugMessage", "check batery level: " + mBatteryPer);
						// Same action as WRISTBAND_STATUS_INFO_RETRIEVE.
						Intent result_broadcast = new Intent("com.bridelio.status.info.retrieve.crane");
						result_broadcast.putExtra("Device_Battery", String.valueOf(mBatteryPer));
						result_broadcast.putExtra("Device_Model", Prefs.getString("Setting_Band_Device_Model", "---"));
						result_broadcast.putExtra("Device_Version", Prefs.getString("Setting_Band_Device_Version", "---"));
						sendBroadcast(result_broadcast);
						WriteDownBLELog(PointerAddress + "|" + mRecvedStr);
					}
					else {
						// Every other reply is routed by the current sync state.
						if (PointerAddress == -1) {
							WriteDownBLELog("Received identify code response: " + mRecvedStr);
							// A reply longer than eight characters selects the encoded protocol,
							// e.g. a 9-character reply turns it on and an 8-character one off.
							if (mRecvedStr.length() > 8) {
								NewEncodeVersion = true;
							}
							else {
								NewEncodeVersion = false;
							}
							// The link is now complete: SyncAllSetting sets WristbandConnected and
							// schedules all setting writes and the data pull.
							SyncAllSetting();
						}
						else if (PointerAddress == 1) {
							WriteDownBLELog("PointerAddress 1");
							Decode_SummaryData(mRecvedStr);
						}
						else if (PointerAddress == 2) {
							WriteDownBLELog("PointerAddress 2");
							DecodeResetData(mRecvedStr);
						}
						else if (PointerAddress == 3) {
							WriteDownBLELog("PointerAddress 3");
							Decode_MinuteData(mRecvedStr);
						}
						else if (PointerAddress == 4) {
							WriteDownBLELog("PointerAddress 4");
							Decode_DailyData(mRecvedStr);
						}
						else if (PointerAddress == 5) {
							WriteDownBLELog("PointerAddress 5");
							ResetSummary(mRecvedStr);
						}
						else if (PointerAddress == 6) {
							WriteDownBLELog("PointerAddress 6");
							HeartRateNewSummary(mRecvedStr);
						}
						else if (PointerAddress == 7) {
							WriteDownBLELog("PointerAddress 7");
							HeartRateNewData(mRecvedStr);
						}
						else if (PointerAddress == 8) {
							// State 8 waits for the reply to the heart-rate clear command; only a
							// reply starting "01" or "00" leads to the save, anything else is just
							// logged.
							if (mRecvedStr.startsWith("01") || mRecvedStr.startsWith("00")) {
								WriteDownBLELog("PointerAddress 8: rcd ack," + mRecvedStr);
								SaveAllDataToDataBase();
							}
							else {
								WriteDownBLELog("PointerAddress 8: no ack," + mRecvedStr);
							}
						}
					}
				}
				else if ("com.bridelio.ancs.bluetooth.le.WristBand.CURRENT_DATA.crane"
						.equals(action)) {
					String CurrentData = intent.getStringExtra("DATA_RECEIVED");
					Log.d("WB_ANCS_SDK", "1398 : Check have current: " + CurrentData + "|" + NewEncodeVersion);
					if (NewEncodeVersion) {
						// Current data uses CurrentDecodeData, which decodes every byte from
						// offset 0 with no header left in clear.
						CurrentData = CurrentDecodeData(CurrentData);
					}
					// Live values are forwarded only after the identify exchange.
					if (WristbandConnected) {
						CurrentData(CurrentData);
					}
				}
				else if (action
						.equals("Minute_Repeater_ANCS")) {
					try {
						if (Prefs.getBoolean("Wristband_Firmware_Update_Go", 
								false) == false) {
							// The per-minute repeat restarts a summary pull in state 1 with empty
							// buffers; without a bound service the call throws and is swallowed
							// here.
							PointerAddress = 1;
							ReceivedData_Summary = new ArrayList<String>();	
							ReceivedData_Reset = new ArrayList<String>();	
							ReceivedData_Minute = new ArrayList<String>();	
							ReceivedData_Daily = new ArrayList<String>();
							SendRequestWristband(mBluetoothLeService.getSupportGattServices(), 
									WatchCommand.LED_getSummaryData());									
						}						
					}
					catch (Exception e) {
						
					}
				}
				else if (action
						.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
					// Bluetooth adapter state changes arrive here as system broadcasts.
					final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
							BluetoothAdapter.ERROR);
					switch (state) {
						case BluetoothAdapter.STATE_OFF:
							Log.d("DebugMessage", "BT 1");
							try {
								// Unbinding throws when nothing is bound, which is ignored.
								unbindService(mServiceConnection);
							}
							catch (Exception e) {
							}			
							StopImproveSpeed();
							// Remembered so STATE_ON knows to re-initialize and resume scanning.
							BTTurnOff = true;
							WristbandConnected = false;
							CheckConnectionStatus();
							if (Locale.getDefault().getLanguage().equals("fr")) {
								updateNotification("Couper");	
							}
							else if (Locale.getDefault().getLanguage().equals("de")) {
								updateNotification("Trennen");
							}
							else if (Locale.getDefault().getLanguage().equals("it")) {
								updateNotification("Disconnect");
							}
							else if (Locale.getDefault().getLanguage().equals("nl")) {
								updateNotification("Loskoppelen");					
							}
							else {
								updateNotification("Disconnect");
							}							
							break;
						case BluetoothAdapter.STATE_ON:
							Log.d("DebugMessage", "BT 3 : BTTurnOff = " + BTTurnOff + "_" + ConAdd);
							// Only an on-transition after an off handled here re-initializes; a
							// STATE_ON with no prior off does nothing.
							if (BTTurnOff == true) {
								// Re-reads the adapter and the key bytes before scanning again.
								InitBLE();
								BTTurnOff = false;
								if (ConAdd != null) {
									// Scanning resumes 2.5 s after the adapter reports on, and
									// only if a target address is known.
									new Handler().postDelayed(new Runnable() {
										public void run() {
											Log.d("DebugMessage", "Turning On");
											StartImproveSpeed();
											if (Locale.getDefault().getLanguage().equals("fr")) {
												updateNotification("Trouver");	
											}
											else if (Locale.getDefault().getLanguage().equals("de")) {
												updateNotification("Erkenntnis");
											}
											else if (Locale.getDefault().getLanguage().equals("it")) {
												updateNotification("Scoperta");
											}
											else if (Locale.getDefault().getLanguage().equals("nl")) {
												updateNotification("Bevinding");
											}
											else {
												updateNotification("Finding");
											}	
										}				
									}, 2500);	
								}
							}
							break;
						case BluetoothAdapter.STATE_TURNING_ON:
							break;							
						case BluetoothAdapter.STATE_TURNING_OFF:
							Log.d("DebugMessage", "BT 2");
							try {
								// Disconnect and unbind; either may throw and is ignored.
								mBluetoothLeService.disconnect();
								unbindService(mServiceConnection);										
							}
							catch (Exception e) {
							}			
							StopImproveSpeed();
							BTTurnOff = true;
							WristbandConnected = false;
							CheckConnectionStatus();	
							if (Locale.getDefault().getLanguage().equals("fr")) {
								updateNotification("Couper");	
							}
							else if (Locale.getDefault().getLanguage().equals("de")) {
								updateNotification("Trennen");
							}
							else if (Locale.getDefault().getLanguage().equals("it")) {
								updateNotification("Disconnect");
							}
							else if (Locale.getDefault().getLanguage().equals("nl")) {
								updateNotification("Loskoppelen");					
							}
							else {
								updateNotification("Disconnect");
							}		
					}
					
				}
				else if (action.equals("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS")) {
					// Progress percentage from the DFU progress broadcast, 0 when the extra is
					// missing.
					int current_Pro = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
					Log.d("DebugMessage", "Check update progress: " + current_Pro);
					Nordic = current_Pro;
					if (current_Pro > 0) {
						if (Locale.getDefault().getLanguage().equals("fr")) {
							updateNotification("Mise ?? jour du Firmware");	
						}
						else if (Locale.getDefault().getLanguage().equals("de")) {
							updateNotification("Firmware-Upgrade");
						}
						else if (Locale.getDefault().getLanguage().equals("it")) {
							updateNotification("Aggiornamento firmware");					
						}
						else if (Locale.getDefault().getLanguage().equals("nl")) {
							updateNotification("Upgrade firmware");
						}
						else {
							updateNotification("Firmware Upgrade");
						}
						// Positive progress is forwarded with 99 raised to 100, e.g. 99 reaches
						// listeners as 1000 and 40 as 400.
						FirmwareUpdate_Nordic((current_Pro == 99 ? 100 : current_Pro));				
					}
					// At 99 both update flags are cleared so the next connection syncs normally.
					if (current_Pro == 99) {					
						Prefs.edit().putBoolean("Wristband_Firmware_Update_Go", false).commit();
						Prefs.edit().putBoolean("Wristband_Nordic_Firmware_Ready", false).commit();
					}
					else if (current_Pro > 100) {
						// Values above 100 end the update: listeners get -9990, the DFU service is
						// stopped and both update flags are cleared.
						FirmwareUpdate_Nordic(-999);
						Intent service_stop = new Intent(WB_ANCS_SDK.this, DfuService.class);				
						stopService(service_stop);
						Prefs.edit().putBoolean("Wristband_Firmware_Update_Go", false).commit();
						Prefs.edit().putBoolean("Wristband_Nordic_Firmware_Ready", false).commit();
					}
				}
				else if (action.equals("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR")) {
				}
				else if (action.equals("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG")) {
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// Part of the WB_ANCS_SDK service class. This part covers service creation and
	// teardown, foreground notification handling, collector (notification listener) checks, Bluetooth
	// address key setup, and connection status broadcasts. It uses these members declared elsewhere in the class:
	//   private BluetoothAdapter.LeScanCallback Improvement_Callback
	//   private final ServiceConnection mServiceConnection
	//   private final BroadcastReceiver mGattUpdateReceiver
	//   private void StopImproveSpeed()
	//   private static IntentFilter makeGattUpdateIntentFilter()
	//   public static void WriteDownBLELog(String s)

	private boolean WatchReset = false;
	/**
	 * Decoded minute records from the last minute pull; SaveAllDataToDataBase writes them and also
	 * builds the five-minute heart-rate log from them.
	 */
	private ArrayList<Data_Fourbyte> Minutedata = new ArrayList<>();
	/**
	 * Decoded daily records, replaced only by Decode_DailyData and written one day at a time by
	 * SaveAllDataToDataBase.
	 */
	private ArrayList<Data_Daily> DailyData = new ArrayList<>();
	/**
	 * Set by SyncAllSetting so the first save after a connection resends all alerts; that save
	 * clears it.
	 */
	private boolean Sync_ANCS_Repeat = false;
	/**
	 * Extra delay in ms added to the post-save writes: 14000 on the save that resends alerts, 0
	 * otherwise.
	 */
	private int Time_ANCS_Repeat = 0;

	@Override
	public void onCreate() {
		Log.d("DevTrace", "WB ANCS Created for debug2");
		// The receiver is registered before anything else so broadcasts raised during start-up are
		// not missed.
		BroadcastRegister();
		// InitComp loads Prefs and the database, which InitBLE and every later step read.
		InitComp();
		InitBLE();
		ensureCollectorRunning();
		InitNotification();
		// On API 26 and up a channel must exist before the foreground notification is posted.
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

			// The same notification id is reused by updateNotification, so later status texts
			// replace this one.
			startForeground(R.id.crance_analog_notification, notification);

		} else {
			// Older versions build the notification through getMyActivityNotification, which opens
			// the SDK activity when tapped.
			startForeground(R.id.crance_analog_notification, this.getMyActivityNotification("Finding"));
		}
		// The wake lock is taken only after the service is in the foreground.
		wakeDevice();
		super.onCreate();
	}

	/**
	 * Creates a new partial wake lock and acquires it without a timeout; onDestroy holds the only
	 * release shown.
	 */
	public void wakeDevice() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Wristband");

		try {
			// Releasing a lock that is not held throws, which the empty catch absorbs.
			wakeLock.release();
		} catch (Exception e) {
		}
		wakeLock.acquire();
	}


	/**
	 * Looks for NotificationListener among the running services of this process and logs what it
	 * finds, then toggles the listener component off and on.
	 */
	private void ensureCollectorRunning() {
		ComponentName collectorComponent = new ComponentName(this, NotificationListener.class);
		Log.v("WB_ANCS_SDK", "0161 : ensureCollectorRunning collectorComponent: " + collectorComponent);
		boolean collectorRunning = false;
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
		// getRunningServices may return null, in which case nothing is toggled.
		if (runningServices == null) {
			Log.w("WB_ANCS_SDK", "0166 : ensureCollectorRunning() runningServices is NULL");
			return;
		}
		for (ActivityManager.RunningServiceInfo service : runningServices) {
			if (service.service.equals(collectorComponent)) {
				Log.w("WB_ANCS_SDK", "ensureCollectorRunning service - pid: " + service.pid + ", currentPID: " + Process.myPid() + ", clientPackage: " + service.clientPackage + ", clientCount: " + service.clientCount + ", clientLabel: " + ((service.clientLabel == 0) ? "0" : "(" + getResources().getString(service.clientLabel) + ")"));
				// Only an instance in this app's own process counts as running.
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

	/**
	 * Same check as ensureCollectorRunning, but the toggle happens only when the listener is not
	 * running in this process.
	 */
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

	/**
	 * Disabling and re-enabling the listener component makes the package manager register it
	 * afresh; DONT_KILL_APP keeps this process alive through both changes.
	 */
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

		// Teardown runs in order: wake lock, scan, link, timers, status broadcast, receiver; each
		// risky step has its own empty catch so one failure does not skip the rest.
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
		// Listeners are told the band is gone before the receiver is unregistered.
		CheckConnectionStatus();
		BroadcastUnRegister();
		super.onDestroy();
	}


	/**
	 * Opens the private preferences file and the wristband database and reloads system_option.
	 */
	private void InitComp() {
		Prefs = getSharedPreferences("Aldi_x_in_1_project",
				Context.MODE_PRIVATE);
		// Replaces the static default of 3; an unset key gives 0, which disables debug logging.
		system_option = Prefs.getInt("System Option", 0);
		db = new DatabaseHandler_Wristband(this);

	}

	/**
	 * Fetches the adapter and, when an address has been paired, rebuilds simple_key from it.
	 */
	public void InitBLE() {
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		WriteDownBLELog("InitBLE");
		String Device_Address = Prefs.getString("Pairing_Device_Address",
				"----");
		// "----" means no band has been paired, so the key bytes keep their previous values.
		if (Device_Address.equals("----"))
			return;
		else {
			// Key bytes come from fixed positions of the colon-separated address: characters 15-16
			// (sixth byte), 12-13 (fifth), 3-4 (second) and 0-1 (first).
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


	/**
	 * Starts NotificationListener and IncommingCallReceiver with startService; it runs on create,
	 * on each scan request and after each save.
	 */
	private void InitNotification() {
		Intent in = new Intent(this, NotificationListener.class);
		startService(in);
		Intent in1 = new Intent(this, IncommingCallReceiver.class);
		startService(in1);

	}

	/**
	 * Notification for versions below API 26 whose tap opens Watch_SDK with Analog_Watch_Close
	 * set; CLEAR_TOP and SINGLE_TOP reuse an existing instance of that activity.
	 */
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

	/**
	 * Shows text as the notification content: on API 26 and up by creating the channel again and
	 * calling startForeground with the same id, otherwise by notify with that id.
	 */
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

	/**
	 * API 21 and up gets the alternative small icon.
	 */
	private int VersionIcon() {
		if (Build.VERSION.SDK_INT >= 21)
			return R.drawable.noti_icon_loli;
		else
			return R.drawable.noti_icon;
	}

	/**
	 * RECEIVER_NOT_EXPORTED keeps other apps from sending to this receiver; system broadcasts such
	 * as the Bluetooth state change still arrive.
	 */
	private void BroadcastRegister() {
		ContextCompat.registerReceiver(this, mGattUpdateReceiver, makeGattUpdateIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	private void BroadcastUnRegister() {
		unregisterReceiver(mGattUpdateReceiver);
	}

	/**
	 * Broadcasts WristbandConnected as Connection_Status; it also answers the
	 * Wristband_Connection_Status start request.
	 */
	private void CheckConnectionStatus() {
		Intent broadcastIntent = new Intent(
				"com.bridelio.connected.status.data.crane");
		Log.d("DebugMessage", "SDK size status: "+ WristbandConnected);
		broadcastIntent.putExtra("Connection_Status", WristbandConnected);
		sendBroadcast(broadcastIntent);
	}


	

	
	
	/**
	 * Counts summary passes that show the connected text; the third resets both counters and
	 * revives the notification listener.
	 */
	private static int NotificationConnected = 0;
	/**
	 * Counts disconnects that show the searching text, with the same reset on the third.
	 */
	private static int NotificationFinding = 0;
	
	
	
	
	/**
	 * Each boolean extra in the start intent selects one action; several may be combined in one
	 * intent and run in the order below.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Start band connection
		if(intent.getBooleanExtra("Wristband_Scanning", false) == true){
			
			// A scan request restarts the helper services and then starts the scan cycle for the
			// given address.
			InitNotification();
			ScanWristband(intent.getStringExtra("Wristband_Device_Address"));
			
		}				
		
		//Factory_Default
		if(intent.getBooleanExtra("Wristband_Factory_Default", false) == true) {
			Log.d("DebugMessage", "Send Factory Default");
			// The factory-default request writes an empty payload to the user-info characteristic,
			// without a WristbandConnected check.
			byte[] Temp = new byte[]{};			
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), Temp);
		}
		
		// Connection status check
		if(intent.getBooleanExtra("Wristband_Connection_Status", false) == true){

			CheckConnectionStatus();
			
		}
		
		// Clear DB
		if(intent.getBooleanExtra("Wristband_Clear_DB", false) == true){
			// Deletion needs a known address; the heart-rate tables are cleared without one.
			if(ConAdd != null){
				Log.d("DebugMessage", "Delete DB!!!!");
				
				// Daily, session and minute rows for this address are removed.
				db.DailyDeleteAllData(ConAdd);
				db.SessionDeleteAllData(ConAdd);
				db.MinuteDeleteAllData(ConAdd);
				db.HeartRateDeleteAllData();
				db.HeartRate_LoggingDelete();						
			}
		}
		
		// heart rate display on band 
		if(intent.getBooleanExtra("Wristband_HRDisplay", false) == true && WristbandConnected){

			// Display flags go out in getProfile22's bit order; automatic defaults to off and
			// every field to on.
			byte[] sel = getProfile22(	Prefs.getBoolean("Setting_Band_is_automatic_On", false), // Display Auto
										Prefs.getBoolean("Setting_Band_Display_Duration_On", true), // Display Duration
										Prefs.getBoolean("Setting_Band_Display_Distance_On", true), // Display Distance
										Prefs.getBoolean("Setting_Band_Display_Pace_On", true), // Display Pace
										Prefs.getBoolean("Setting_Band_Display_Speed_On", true), // Display Speed
										Prefs.getBoolean("Setting_Band_Display_Step_On", true), // Display Step
										Prefs.getBoolean("Setting_Band_Display_Calories_On", true), // Display Calorie
										Prefs.getBoolean("Setting_Band_Display_Time_On", true)); // Display Time
			
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), sel);
		}	
		
		// heart rate alert
		if(intent.getBooleanExtra("Wristband_HRAlert", false) == true && WristbandConnected){
			
			// With the alert off, the max, audible and visual flags are forced false below.
			boolean set_alert_off = !Prefs.getBoolean("Setting_Band_is_hr_alert_On", false);
			boolean set_alert_on = Prefs.getBoolean("Setting_Band_is_hr_alert_On", false); 
			int HR_max = Prefs.getInt("User_WB_HeartRate_Maximun", 180); 
			int upper, lower;
			
			// Zone limits work in tenths of the maximum, e.g. a maximum of 180 gives 1800, so
			// profile 0 sends 117 and 90, profile 1 sends 135 and 99, and profile 2 sends 144 and
			// 117.
			upper= HR_max*10;
			
			if(Prefs.getInt("User_WB_HeartRate_Profile", 0) == 0){
				upper = (int) (upper*0.65)/10;
				lower = (int) (HR_max*10*0.5)/10;
			} else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 1){
				upper = (int) (upper*0.75)/10;
				lower = (int) (HR_max*10*0.55)/10;
			} else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 2){
				upper = (int) (upper*0.8)/10;
				lower = (int) (HR_max*10*0.65)/10;
			} else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3){ // Custom - Set by User
				// Profile 3 takes the user's own limits from preferences, 144 and 108 by default.
				upper = Prefs.getInt("User_WB_HeartRate_Upper", 144);
				lower = Prefs.getInt("User_WB_HeartRate_Lower", 108);					
			} else {
				// Any other profile sends the tenfold maximum as both limits; getProfile23 keeps
				// only the low byte of each.
				upper = HR_max*10;
				lower = upper;						
			}
			
			byte[] sel = getProfile23(	upper, // target upper limit
										lower, // target lower limit
										HR_max, // user maximun heart rate
										set_alert_on, // hr alert enable
										set_alert_on, // hr alert enable
										set_alert_off ? false : Prefs.getBoolean("Setting_Band_is_hr_max_On", false), // maximun alert enable
										set_alert_off ? false : Prefs.getBoolean("Setting_Band_is_audible_On", false), // audible enable
										set_alert_off ? false : Prefs.getBoolean("Setting_Band_is_is_visual_On", false) // visual enable
										);
			
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), sel);
		}
		
		// Heart rate setting
		if(intent.getBooleanExtra("Wristband_HRLogging", false) == true && WristbandConnected){
			
			int Start_Hour = Prefs.getInt("User_Band_Span_Start_Hour", 8);
			int Start_Minute = Prefs.getInt("User_Band_Span_Start_Minute", 0); 
			int End_Hour = Prefs.getInt("User_Band_Span_End_Hour", 19);
			int End_Minute = Prefs.getInt("User_Band_Span_End_Minute", 0);
			
			// With the time span off, all four times become zero.
			if(!Prefs.getBoolean("Setting_Band_is_time_span_On", true)){
			
				Start_Hour = 0; 	Start_Minute = 0; End_Hour = 0; End_Minute = 0;
			}
			
			// A span that starts and ends at the same time is also sent as all zeros.
			if(Start_Hour == End_Hour && Start_Minute == End_Minute){
				
				Start_Hour = 0; 	Start_Minute = 0; End_Hour = 0; End_Minute = 0;  
			}
		
			// Minute comes before hour for both ends, matching getProfile24's byte order.
			byte[] sel = getProfile24(	Prefs.getBoolean("Setting_Band_is_logging_On", true),
										Prefs.getInt("User_WB_HeartRate_Interval", 2), 
										Start_Minute, Start_Hour, End_Minute, End_Hour
										);					
			
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), sel);
		}	
		
		// Auto stride
		if(intent.getBooleanExtra("Wristband_AutoStride", false) == true && WristbandConnected){
			
					// Stride lengths default to 60 and 90 and are sent times 100.
					byte[] sel = getProfile2(	Prefs.getInt("User_Band_Walk_Stride", 60), // walk stride
												Prefs.getInt("User_Band_Run_Stride", 90), // run stride
												Prefs.getBoolean("Setting_Band_is_Auto_Stride", false) // auto stride enable
												);
					SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), sel);			
		}
		
		// Quik_Search Connection Setting
		if(intent.getBooleanExtra("Wristband_ConnectSetting", false) == true && WristbandConnected){
			
				// The display byte depends on the reconnect, 24-hour and date-order settings; the
				// values equal the bytes SyncAllSetting uses, written here as signed numbers.
				int temp = 60; // 0011 1100
				// E.g. reconnect off, 24-hour on and DDMMYY on gives -68 (0xBC); with DDMMYY off
				// the starting 60 (0x3C) stays.
				if(Prefs.getBoolean("Band_Re_Connect", false) == false){					
					if(Prefs.getBoolean("Setting_User_24_Hour", true) == true){
						if(Prefs.getBoolean("Setting_User_is_DDMMYY", true) == true){
							temp = -68; // 1011 1100
						}						
					}else{						
						temp = Prefs.getBoolean("Setting_User_is_DDMMYY", true) ? -72 : 56; // 1011 1000 : 0011 1000								
					}					
				} else {					
					if(Prefs.getBoolean("Setting_User_24_Hour", true) == true){
						temp = Prefs.getBoolean("Setting_User_is_DDMMYY", true) ? -4 : 124; // 1111 1100 : 0111 1100								
					} else {							
						temp = Prefs.getBoolean("Setting_User_is_DDMMYY", true) ? -8 : 120; // 1111 1000	: 0111 1000										
					}					
				}
				
				byte[] sel = getProfile3((byte)temp);					
				SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), sel);			
		}
				
		// Daily Goal
		if(intent.getBooleanExtra("Wristband_DailyGoal", false) == true && WristbandConnected){
			
			// GoalType 0, 1 or anything else selects one of getProfile4's three goal codes.
			int GoalType = Prefs.getInt("Setting_Band_Personal_Goal_Select", 0);

			byte[] sel = getProfile4(	Prefs.getInt("Setting_Band_Daily_Step", 10000), // daily step
										Prefs.getInt("Setting_Band_Daily_Distance", 6000), // daily distance
										Prefs.getInt("Setting_Band_Daily_Calories", 3000), // calories
										GoalType, // goal type
										Prefs.getBoolean("Setting_Band_is_Alarm_Step_On", false) // step off and on
										);					
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), sel);			
		}
		
		// Band preset
		if(intent.getBooleanExtra("Wristband_BeepOn", false) == true && WristbandConnected){
	
			byte[] sel = getProfile8(Prefs.getBoolean("Setting_Band_is_Left_Hand", true), // preset left hand default
									Prefs.getBoolean("Setting_Band_is_Auto_Tilt", false), // preset auto tilt on/off
									Prefs.getBoolean("Setting_Band_is_Beep_On", false) // preset beep on/off
									);
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), sel);
		
		}
		
		// User weight and unit
		if(intent.getBooleanExtra("Wristband_Time_Last", false) == true && WristbandConnected){

			// Weight defaults to 1760 and is sent times ten; the unit flag is the inverse of
			// isMetric.
			byte[] sel = getProfile1(Prefs.getInt("Setting_User_Weight", 1760), // user weight
									!Prefs.getBoolean("Setting_User_isMetric", true) 
									); 				
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), sel);
		}
		
		
		// Alarm settings
		if(intent.getBooleanExtra("Wristband_Alarm_1", false) == true && WristbandConnected){
			// Each alarm slot has its own keys and defaults (7:00, 13:00 and 17:30) and its index
			// 1-3 in the packet.
			byte[] sel = getProfile12(	Prefs.getBoolean("Setting_Band_Alarm_1_Sel", false), // alarm on/off true:on, false:off
										Prefs.getInt("User_Band_Alarm_1_Hour", 7), // alarm hour
										Prefs.getInt("User_Band_Alarm_1_Minute", 0), // alarm minute 
										1 // alarm index
										);
			
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), sel);
			
		}
		
		if(intent.getBooleanExtra("Wristband_Alarm_2", false) == true && WristbandConnected){
			byte[] sel = getProfile12(	Prefs.getBoolean("Setting_Band_Alarm_2_Sel", false), // alarm on/off
										Prefs.getInt("User_Band_Alarm_2_Hour", 13), // alarm hour
										Prefs.getInt("User_Band_Alarm_2_Minute", 0), // alarm minute 
										2 // alarm index
										);
			
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), sel);
		
		}
		
		if(intent.getBooleanExtra("Wristband_Alarm_3", false) == true && WristbandConnected){
			byte[] sel = getProfile12(	Prefs.getBoolean("Setting_Band_Alarm_3_Sel", false), // alarm on/off
					Prefs.getInt("User_Band_Alarm_3_Hour", 17), // alarm hour
					Prefs.getInt("User_Band_Alarm_3_Minute", 30), // alarm minute 
					3 // alarm index
					);
			
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), sel);
		}
		
		// Sleep Setting
		if(intent.getBooleanExtra("Wristband_Sleep", false) == true && WristbandConnected){
			
			byte[] sel = getProfile14(	Prefs.getBoolean("Setting_Band_is_Auto_Sleep", false), // auto sleep
										Prefs.getInt("User_Band_Sleep_Hour", 23), // sleep hour 
										Prefs.getInt("User_Band_Sleep_Minute", 0), // sleep minute 
										Prefs.getInt("User_Band_Wake_Hour", 7), // wakeup hour
										Prefs.getInt("User_Band_Wake_Minute", 0) // wakeup minute									
										);
			
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), sel);
		
		}
		
		// Alert by Phone Event
		if(intent.getBooleanExtra("Wristband_Alert_Incoming", false) == true && WristbandConnected){
			
			// Each alert request resends the stored alert pattern of one category.
			NewSendingAlert_call();
			
		}
		
		if(intent.getBooleanExtra("Wristband_Alert_Missed", false) == true && WristbandConnected){
			
			NewSendingAlert_miss();
			
		}
		
		if(intent.getBooleanExtra("Wristband_Alert_Message", false) == true && WristbandConnected){
			
			NewSendingAlert_msg();
			
		}
		
		if(intent.getBooleanExtra("Wristband_Alert_Email", false) == true && WristbandConnected){
			
			NewSendingAlert_mail();
			
		}
		
		if(intent.getBooleanExtra("Wristband_Alert_LinkLost", false) == true && WristbandConnected){
			
			NewSendingAlert_link();
			
		}
		
		if(intent.getBooleanExtra("Wristband_Alert_Alarm", false) == true && WristbandConnected){
			
			NewSendingAlert_alarm();
			
		}
		
		
		// Nordic firmware update
		if(intent.getBooleanExtra("Wristband_Nordic_Device_Update", false) == true){		
				
			try{				
				
				// Reports -777, broadcast as -7770, and resets the last progress value.
				FirmwareUpdate_Nordic(-777);				
				Nordic = 0;					
				Log.d("DebugMessage", "Start Firmware Update");
				
				String path = intent.getStringExtra("Wristband_Update_Path");
				
		 		// These flags make the next services-discovered event start the DFU service with
		 		// this path instead of syncing; Update_Go also blocks the delayed sync writes
		 		// meanwhile.
		 		Prefs.edit().putString("Wristband_Update_Path", path).commit();
				Prefs.edit().putBoolean("Wristband_Nordic_Firmware_Ready", true).commit();
				Prefs.edit().putBoolean("Wristband_Firmware_Update_Go", true).commit();					
				
				// Sends display byte 56 at once, then the three alarms off and two empty payloads,
				// one second apart.
				byte[] Temp = getProfile3((byte) 56);
				SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), Temp);
								
				new Handler().postDelayed(new Runnable() {			 			
					@Override
					public void run() {
						// Alarm slot 1 is sent off, using the personal alarm time keys.
						byte[] Temp = getProfile12(	false, // alarm off
													Prefs.getInt("Wristband_Personal_Alarm_Hour_1", 9), // alarm hour
													Prefs.getInt("Wristband_Personal_Alarm_Minute_1", 0), // alarm minute 
													1 // alarm index
													);
						
						SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), Temp);								
					}
				}, 1000);
				
				new Handler().postDelayed(new Runnable() {			 			
					@Override
					public void run() {
						byte[] Temp = getProfile12(	false, // alarm off
													Prefs.getInt("Wristband_Personal_Alarm_Hour_1", 9), // alarm hour
													Prefs.getInt("Wristband_Personal_Alarm_Minute_1", 0), // alarm minute 
													2 // alarm index
													);
						
						SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), Temp);
					}
				}, 2000);
				
				new Handler().postDelayed(new Runnable() {			 			
					@Override
					public void run() {
						byte[] Temp = getProfile12(	false, // alarm off
													Prefs.getInt("Wristband_Personal_Alarm_Hour_1", 9), // alarm hour
													Prefs.getInt("Wristband_Personal_Alarm_Minute_1", 0), // alarm minute 
													3 // alarm index
													);
						
						SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), Temp);
					}
				}, 3000);
				
				// The two empty payloads follow at 4 s and 5 s.
				new Handler().postDelayed(new Runnable() {			 			
					@Override
					public void run() {
						
						Log.d("DebugMessage", "");
						
						byte[] Temp = new byte[]{};				
						SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), Temp);						
					}
				}, 4000);
				
				new Handler().postDelayed(new Runnable() {			 			
					@Override
					public void run() {
						
						Log.d("DebugMessage", "Send 19 F2 01");
						
						byte[] Temp = new byte[]{};				
						SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), Temp);						
					}
				}, 5000);
			}catch(Exception e){
				
			}
						
		}		
		
		// With START_NOT_STICKY the system does not recreate the service on its own after its
		// process is killed.
		return START_NOT_STICKY;
	}
	
	
	

	
	
	// Scan call
	public void ScanWristband(final String Address){
		// Stores the target address that the scan callback compares against.
		ConAdd = Address;		
		StartImproveSpeed();
	}	
	
	
	/**
	 * Resets both notification counters; called when either passes 2.
	 */
	public static void clear_notification_indicator(){		
		NotificationConnected = 0;		
		NotificationFinding = 0;		
	}
	
	
	// Start improved scan speed: scan 5 s out of every 10 s while not connected
	private void StartImproveSpeed(){
		Log.d("DebugMessage", "StartImproveSpeed");
		// Created only when missing, so repeated calls keep a single schedule.
		if(StartTimer == null){		
			StartTimer = new Timer();	  
		    StartTimer.schedule(new TimerTask(){
		        @Override
		        public void run() {	     
		            // Scans start at 0 s and every 10 s after, but only while not connected.
		            if(WristbandConnected == false) mBluetoothAdapter.startLeScan(Improvement_Callback);		          
		        }
		    }, 0, 10000);
		}			
		
		if(StopTimer == null){
			StopTimer = new Timer();			
		    StopTimer.schedule(new TimerTask(){
		        @Override
		        public void run() {
		        	// Stops at 5 s and every 10 s after, whether connected or not.
		        	mBluetoothAdapter.stopLeScan(Improvement_Callback);		          
		        }
		    }, 5000, 10000);
		}				  
	}
	
	
	// stop scan
	private void StopImproveSpeed(){
		// Each timer is cancelled and purged in its own try so a failure on one does not leave the
		// other running; the final stopLeScan ends a scan already in progress.
		try{
			if(StartTimer != null){
				StartTimer.cancel();
				StartTimer.purge();
				StartTimer = null;
			}
		}catch(Exception ex){}		
		
		try{
			if(StopTimer != null){
				StopTimer.cancel();
				StopTimer.purge();
				StopTimer = null;	
			}
		}catch(Exception ex){}	
		
		try{
			mBluetoothAdapter.stopLeScan(Improvement_Callback);
		}catch(Exception ex){}	
	}
	
	
	
	// PHONE-Band Download Progress
	private void FirmwareUpdate_Nordic(int status){
				
			// Multiplies status by ten, e.g. 50 gives 500; negative sentinels keep their sign.
			Intent progressIntent = new Intent("com.bridelio.status.progress.crane");
			progressIntent.putExtra("Update_Percentage", status*10);
			sendBroadcast(progressIntent);
			
	}
	
	// Parses a hex string ("XX XX ...") of current activity data and forwards it
	private void CurrentData(String data){
		
		try{			
			// Only about a third of this array is filled, one byte per "XX " group.
			byte[] Nordic = new byte[data.length()-1];
			
			// Reads the two hex digits at i and i+1 and skips the separator, e.g. "0A 1B" gives
			// bytes 10 and 27.
			for(int i = 0, j = 0; i < data.length()-1; i+=3, j++){				
				Nordic[j] = (byte) Integer.parseInt(data.charAt(i) + "" + data.charAt(i+1) + "", 16);				
			}
			
			// Each value comes from a bit range whose bounds are passed to BitOperation.CheckBit
			// and converted by BitToInteger.
			int steps = BitOperation.BitToInteger(BitOperation.CheckBit(Nordic, 16, 0));	
			double distance = BitOperation.BitToInteger(BitOperation.CheckBit(Nordic, 33, 17));
			int calories = BitOperation.BitToInteger(BitOperation.CheckBit(Nordic, 50, 34));
			int duration = BitOperation.BitToInteger(BitOperation.CheckBit(Nordic, 71, 56));			
			
			// hr and temp split bits 56-63 and 64-71, the same span duration reads as a whole.
			int hr = BitOperation.BitToInteger(BitOperation.CheckBit(Nordic, 63, 56));
			int temp = BitOperation.BitToInteger(BitOperation.CheckBit(Nordic, 71, 64));	
			Log.d("DebugMessage","" + hr + "|" + temp);
			
			int pace = BitOperation.BitToInteger(BitOperation.CheckBit(Nordic, 87, 72));
			
			// Send_Status_Update_Data puts pace into Current_Active and temp into
			// Current_HeartRate.
			Send_Status_Update_Data(steps, distance, calories, pace, temp);						
		}catch(Exception ex){
			
		}		
	}





    // Current step of the data transfer with the wristband


    private void Decode_SummaryData(String rawdata)
    {
        // The first summary packet stops the watchdog; a null or cancelled timer throws and is
        // ignored.
        try {
            LostSignal.purge();
            LostSignal.cancel();
        } catch (Exception E27) {
        }
        byte[] SummaryArray;

        // Packets accumulate until the "FF FF" terminator.
        ReceivedData_Summary.add(rawdata);
        int counter = 0;



        if(rawdata.startsWith("FF FF")) {



            // The decoder reads only packets 0 and 1; more than three packets in total restarts
            // the pull with fresh buffers.
            if (ReceivedData_Summary.size() > 3) {

                PointerAddress = 1;
                ReceivedData_Summary = new ArrayList<String>();
                ReceivedData_Reset = new ArrayList<String>();
                ReceivedData_Minute = new ArrayList<String>();
                ReceivedData_Daily = new ArrayList<String>();

                SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
                return;
            }


            Log.d("WB_ANCS_SDK", "1607 : Decode_SummaryData = FF FF : " + NotificationConnected);
            if (Locale.getDefault().getLanguage().equals("fr")) {
                updateNotification("Relier");
            } else if (Locale.getDefault().getLanguage().equals("de")) {
                updateNotification("Verbunden");
            } else if (Locale.getDefault().getLanguage().equals("it")) {
                updateNotification("Collegare");
            } else if (Locale.getDefault().getLanguage().equals("nl")) {
                updateNotification("Aansluiten");
            } else {
                updateNotification("Connected");
            }


            // The third connected pass resets the counters and revives the notification listener.
            if (++NotificationConnected > 2) {
                clear_notification_indicator();
                ensureCollectorRunning();
            }


            SummaryArray = new byte[32];


            // Collect the 32 summary bytes from the hex text of the first two packets
            try {
                counter = 0;


                // Bytes start at column 12 of packet 0, skipping a four-byte header; a 20-byte
                // packet written as 60 characters yields 16 bytes here.
                for (int x = 0; x + 12 < ReceivedData_Summary.get(0).length() - 1; x = x + 3) {
                    String StringData = "" + ReceivedData_Summary.get(0).charAt(x + 12) + ReceivedData_Summary.get(0).charAt(x + 13);
                    SummaryArray[counter] = (byte) Integer.parseInt(StringData, 16);

                    counter++;
                }

                // Packet 1 skips a two-byte header at column 6 and stops once 32 bytes are
                // collected, e.g. 16 more after the 16 above.
                for (int x = 0; x + 6 < ReceivedData_Summary.get(1).length() - 1; x = x + 3) {
                    String StringData = "" + ReceivedData_Summary.get(1).charAt(x + 6) + ReceivedData_Summary.get(1).charAt(x + 7);
                    SummaryArray[counter] = (byte) Integer.parseInt(StringData, 16);
                    counter++;
                    if (counter == 32) break;
                }

            } catch (Exception abc) {
                // A short or malformed packet drops the link, which restarts scanning.
                mBluetoothLeService.disconnect();
                return;
            }


            Decode_Summary_Wristband dsdecode = new Decode_Summary_Wristband(SummaryArray);
            Data_Summary RawSummaryData = dsdecode.decode();
            Log.d("DebugMessage", "First Summary Get" + RawSummaryData.getLatestDate() + "  " + RawSummaryData.getLatestTime()
                    + "  " + RawSummaryData.getTotalMinute() + "  " + RawSummaryData.getPointerMinute() + "  " + RawSummaryData.getResetTimes()
                    + "  Daily: " + RawSummaryData.getTotalDaily() + "  " + RawSummaryData.getPointerDaily());

            // Stamp the summary with the current date and time
            SimpleDateFormat DateFormat = new SimpleDateFormat("yy-MM-dd");
            SimpleDateFormat TimeFormat = new SimpleDateFormat("HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            // Stamped with the phone's current time, seconds zeroed, so the decoders' reference
            // time is now.
            cal.set(Calendar.SECOND, 0);

            RawSummaryData.setLatesDate(DateFormat.format(cal.getTime()));
            RawSummaryData.setLatestTime(TimeFormat.format(cal.getTime()));


            // A summary that fails the decoder's validation drops the link.
            if (dsdecode.isValidate() == false) {
                mBluetoothLeService.disconnect();
                return;
            } else {


                RawSummaryData.setUUID(ConAdd);

                Data_Summary LastSummary = db.SummaryReadData(ConAdd);


                // When the stored minute pointer is ahead of the new one and the reset counts
                // differ, the stored summary is deleted and the first-sync path below is taken.
                if (LastSummary != null && LastSummary.getPointerMinute() > RawSummaryData.getPointerMinute() && RawSummaryData.getResetTimes() != LastSummary.getResetTimes())
                {
                    db.SummaryDeleteData(ConAdd);
                    LastSummary = null;
                }




                // The session count comes from the summary's session pointer; SessionPacket walks
                // through the sessions later.
                int TotalPacket = RawSummaryData.getPointerSession();
                Log.d("DebugMessage", "Number of workout will get: " + TotalPacket);
                SessionPacket = new SessionDataSeperator(TotalPacket);


                // 10080 (7 × 24 × 60) is the range the minute pointer wraps at below, and the
                // request size when nothing narrower is known.
                int counterMinute = 10080;

                // Incremental path: a stored summary exists and the new date is not a "13" date.
                if (LastSummary != null && !RawSummaryData.getLatestDate().startsWith("13") ) {


                    WatchReset = false;


                    Calendar LastUpdateDate = Calendar.getInstance();
                    Calendar CurrentUpdateDate = Calendar.getInstance();

                    SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd");
                    try {
                        LastUpdateDate.setTime(format.parse(LastSummary.getLatestDate()));
                        CurrentUpdateDate.setTime(format.parse(RawSummaryData.getLatestDate()));
                    } catch (Exception E2) {
                    }


                    long LastDate = LastUpdateDate.getTimeInMillis();
                    long CurDate = CurrentUpdateDate.getTimeInMillis();
                    long timediff = CurDate - LastDate;


                    // 604800000 ms is seven days: after a gap that long the new pointer alone is
                    // used, or 10080 when getTMinuteMax is true.
                    if (timediff >= 604800000) {


                        if (RawSummaryData.getTMinuteMax() == false)
                            counterMinute = RawSummaryData.getPointerMinute();
                    } else {
                        // Otherwise the count is the pointer advance since the stored summary.
                        if (RawSummaryData.getPointerMinute() >= LastSummary.getPointerMinute())
                            counterMinute = RawSummaryData.getPointerMinute() - LastSummary.getPointerMinute();
                        else {

                            // Wrap-around case, e.g. a stored pointer of 10000 and a new one of 50
                            // give (10080 - 10000) + 50 = 130.
                            counterMinute = (10080 - LastSummary.getPointerMinute()) + RawSummaryData.getPointerMinute();
                        }


                        format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                        int CalDifference = 20000;

                        try {
                            LastUpdateDate.setTime(format.parse(LastSummary.getLatestDate() + " " + LastSummary.getLatestTime()));
                            CurrentUpdateDate.setTime(format.parse(RawSummaryData.getLatestDate() + " " + RawSummaryData.getLatestTime()));
                            LastUpdateDate.set(Calendar.SECOND, 0);
                            CurrentUpdateDate.set(Calendar.SECOND, 0);

                            LastDate = LastUpdateDate.getTimeInMillis();
                            CurDate = CurrentUpdateDate.getTimeInMillis();
                            timediff = CurDate - LastDate;


                            // Minutes elapsed between the stored and new summary times, seconds
                            // dropped; 20000 stays when parsing fails.
                            CalDifference = Math.abs((int) (timediff / (60 * 1000)));

                        } catch (Exception E2) {
                        }
                        // The pointer advance is capped by elapsed time, e.g. 130 becomes 125 when
                        // only 125 minutes passed.
                        if (counterMinute > CalDifference)
                            counterMinute = CalDifference;


                    }


                    ReadSummary = RawSummaryData;


                    // A date still starting with "13" is replaced by the current date and time.
                    if(RawSummaryData.getLatestDate().startsWith("13"))
                    {
                        SimpleDateFormat format2 = new SimpleDateFormat("yy-MM-dd");
                        Calendar now = Calendar.getInstance();

                        RawSummaryData.setLatesDate(format2.format(now.getTime()));
                        RawSummaryData.setLatestTime( new SimpleDateFormat("HH:mm:ss").format(now.getTime()) );
                    }


                    // Daily pointer advance, wrapping at 30: a stored 28 and a new 2 give 30 - 28
                    // + 2 = 4.
                    if (ReadSummary.getPointerDaily() > LastSummary.getPointerDaily())
                        DailyCounter = ReadSummary.getPointerDaily() - LastSummary.getPointerDaily();
                    else
                        DailyCounter = 30 - LastSummary.getPointerDaily() + ReadSummary.getPointerDaily();

                    // Never asks for more daily records than the band holds.
                    if (DailyCounter > ReadSummary.getTotalDaily())
                        DailyCounter = ReadSummary.getTotalDaily();

                    LastDate = Calendar.getInstance().getTimeInMillis() % 60000;


                    final int minuteCounter = counterMinute;
                    // Posted with no delay, so it runs after the current broadcast has been
                    // handled.
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {

                                    if (Prefs.getBoolean("Wristband_Firmware_Update_Go", false) == false) {
                                        if (minuteCounter > 0) {
                                            {
                                                // Acts only if no other step moved the state on
                                                // since the summary arrived.
                                                if (PointerAddress == 1) {
                                                    PointerAddress = 3;
                                                    PminuteCounter = minuteCounter;

                                                    WriteDownBLELog("Request Minute: " + minuteCounter);
                                                    SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getMinuteData(minuteCounter));
                                                }
                                            }
                                        } else {
                                            // No new minutes: sessions on the first sync of the
                                            // connection, otherwise straight to the save.
                                            if (SessionPacket.getStart() > 0 && FirstTimeWorkout) {
                                                PointerAddress = 6;
                                                SendRequestWristband(mBluetoothLeService.getSupportGattServices(), SessionPacket.NewGetPacket(true));
                                            } else {

                                                SaveAllDataToDataBase();
                                            }
                                        }


                                    }
                                }
                            }, 0);

                } else {


                    // First sync of a band that reports resets: its reset records are fetched
                    // first, in state 5.
                    if (RawSummaryData.getResetTimes() > 0 && !RawSummaryData.getLatestDate().startsWith("13"))
                    {

                        Log.d("DebugMessage", "First Time Reset Watch");
                        WatchReset = true;
                        ReadSummary = RawSummaryData;
                        // Prepared for getResetTimes() records and seeded with the current
                        // summary's date, time and minute pointer.
                        SummaryPacket = new SummaryDataSeperator(RawSummaryData.getResetTimes(), 0);
                        SummaryPacket.SaveDateTime(ReadSummary.getLatestDate(), ReadSummary.getLatestTime(), ReadSummary.getPointerMinute());

                        // After 500 ms, and only if still in state 1, the reset-record request
                        // goes out.
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {

                                        if (Prefs.getBoolean("Wristband_Firmware_Update_Go", false) == false) {
                                            if (PointerAddress == 1) {
                                                Log.d("DebugMessage", "Cmd Send");
                                                PointerAddress = 5;
                                                // LED_getResetSummary asks for GetSelectSummary()
                                                // records, which ResetSummary then decodes.
                                                SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getResetSummary(SummaryPacket.GetSelectSummary()));
                                            }
                                        }
                                    }
                                }, 500);

                    } else {

                        WatchReset = false;


                        if(RawSummaryData.getLatestDate().startsWith("13"))
                        {
                            SimpleDateFormat format2 = new SimpleDateFormat("yy-MM-dd");
                            Calendar LastUpdateDate = Calendar.getInstance();

                            RawSummaryData.setLatesDate(format2.format(LastUpdateDate.getTime()));
                            RawSummaryData.setLatestTime( new SimpleDateFormat("HH:mm:ss").format(LastUpdateDate.getTime()) );
                        }


                        ReadSummary = RawSummaryData;


                        // First sync without resets: the whole minute store, or only up to the
                        // pointer when getTMinuteMax is false.
                        int counterMinuteBig = 10080;


                        if (RawSummaryData.getTMinuteMax() == false)
                            counterMinuteBig = RawSummaryData.getPointerMinute();

                        // A full daily store gives 23 records, otherwise the daily pointer, both
                        // capped by the total.
                        if (RawSummaryData.getTDailyMax() == true)
                            DailyCounter = 23;
                        else
                            DailyCounter = RawSummaryData.getPointerDaily();

                        if (DailyCounter > ReadSummary.getTotalDaily())
                            DailyCounter = ReadSummary.getTotalDaily();


                        final int minuteCounterBig = counterMinuteBig;
                        // Same continuation as the incremental path, after 1200 ms.
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {

                                        if (Prefs.getBoolean("Wristband_Firmware_Update_Go", false) == false) {
                                            if (minuteCounterBig > 0)
                                            {
                                                Log.d("DebugMessage","Path 2 "+minuteCounterBig);

                                                if (PointerAddress == 1) {

                                                    PointerAddress = 3;
                                                    PminuteCounter = minuteCounterBig;

                                                    WriteDownBLELog("Request Minute: "+minuteCounterBig);
                                                    SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getMinuteData(minuteCounterBig));
                                                }
                                            } else {
                                                if (SessionPacket.getStart() > 0 && FirstTimeWorkout) {
                                                    PointerAddress = 6;
                                                    SendRequestWristband(mBluetoothLeService.getSupportGattServices(), SessionPacket.NewGetPacket(true));
                                                } else {
                                                    Log.d("DebugMessage","Path 1");
                                                    SaveAllDataToDataBase();
                                                }
                                            }


                                        }
                                    }
                                }, 1200);
                    }

                }

            }
        }

    }

    /**
     * Handles the summary re-read in state 2 after the reset records: it rebuilds the minute and
     * daily counts against the reset timeline and continues to the minute request.
     */
    private void DecodeResetData(String rawdata)
    {


        ReceivedData_Reset.add(rawdata);

        byte[] ResetArray;


        if(rawdata.startsWith("FF FF"))
        {


            ResetArray = new byte[32];
            int counter = 0;


            // Collect the 32 summary bytes from the hex text of the first two packets
            for(int x = 0;x+12<ReceivedData_Reset.get(0).length()-1;x=x+3)
            {
                String StringData = ""+ReceivedData_Reset.get(0).charAt(x+12)+ReceivedData_Reset.get(0).charAt(x+13);
                ResetArray[counter] = (byte)Integer.parseInt(StringData,16);
                counter++;
            }

            for(int x = 0;x+6<ReceivedData_Reset.get(1).length()-1;x=x+3)
            {
                String StringData = ""+ReceivedData_Reset.get(1).charAt(x+6)+ReceivedData_Reset.get(1).charAt(x+7);
                ResetArray[counter] = (byte)Integer.parseInt(StringData,16);
                counter++;
                if(counter==32) break;
            }

            // From here the minute decoders take their reset-aware path.
            WatchReset = true;
            Decode_Summary_Wristband dsdecode = new Decode_Summary_Wristband(ResetArray);
            Data_Summary RawSummaryData = dsdecode.decode();

            SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd");
            SimpleDateFormat format2 = new SimpleDateFormat("HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.SECOND, 0);

            RawSummaryData.setLatesDate(format.format(cal.getTime()));
            RawSummaryData.setLatestTime(format2.format(cal.getTime()));

            // Adds the current date, time and minute pointer to SummaryPacket's list.
            SummaryPacket.SaveDateTime(RawSummaryData.getLatestDate(),RawSummaryData.getLatestTime(),RawSummaryData.getPointerMinute());

            RawSummaryData.setUUID(ConAdd);
            Data_Summary LastSummary = db.SummaryReadData(ConAdd);
            SimpleDateFormat LongFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            Calendar LastUpdateDate = Calendar.getInstance();


            // With no stored summary, a zeroed one dated "13-01-01 00:00:00" is used as the
            // starting point.
            if(LastSummary==null)
            {
                LastSummary = new  Data_Summary(0,0,0,0,0,0,0,"00:00:00","13-01-01");

            }



            // Entries are maps holding Data_Reset_Date, Data_Reset_Time and
            // Data_Reset_Minute_Pointer.
            ArrayList GetDateTime = SummaryPacket.getDataTime();

            try {
                LastUpdateDate.setTime(LongFormat.parse(LastSummary.getLatestDate() + " " + LastSummary.getLatestTime()));
            } catch (Exception E) {
                mBluetoothLeService.disconnect();
                return;
            }




            Calendar DateTime1 = Calendar.getInstance();
            try {
                // Entry 0 must parse; otherwise the link drops.
                DateTime1.setTime(LongFormat.parse((String)((HashMap)GetDateTime.get(0)).get("Data_Reset_Date")+" "+(String)((HashMap)GetDateTime.get(0)).get("Data_Reset_Time")));
            } catch (Exception E) {
                mBluetoothLeService.disconnect();
                return;
            }

            // With rollover the second entry decides: when the stored summary is older, its date,
            // time and pointer are replaced by that entry's; otherwise the rollover flag is
            // cleared.
            if(SummaryPacket.getRowOver()==true)
            {
                try {
                    DateTime1.setTime(LongFormat.parse((String)((HashMap)GetDateTime.get(1)).get("Data_Reset_Date")+" "+(String)((HashMap)GetDateTime.get(1)).get("Data_Reset_Time")));
                } catch (Exception E) {
                    mBluetoothLeService.disconnect();
                    return;
                }


                if(LastUpdateDate.getTimeInMillis()< DateTime1.getTimeInMillis())
                {
                    LastSummary.setLatesDate((String) ((HashMap) GetDateTime.get(1)).get("Data_Reset_Date"));
                    LastSummary.setLatestTime((String) ((HashMap) GetDateTime.get(1)).get("Data_Reset_Time"));
                    LastSummary.setPointerMinute((Integer) ((HashMap) GetDateTime.get(1)).get("Data_Reset_Minute_Pointer"));
                }
                else
                {
                    SummaryPacket.setRowOver(false);
                }
            }




            int counterMinute = 10080;

            Calendar LastUpdateDate2 = Calendar.getInstance();
            Calendar CurrentUpdateDate = Calendar.getInstance();

            format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            try {
                LastUpdateDate2.setTime(format.parse(LastSummary.getLatestDate()+" "+LastSummary.getLatestTime()));
                CurrentUpdateDate.setTime(format.parse(RawSummaryData.getLatestDate()+" "+RawSummaryData.getLatestTime()));
            }
            catch(Exception E2)
            {
            }


            long DateDiff = CurrentUpdateDate.getTimeInMillis()-LastUpdateDate2.getTimeInMillis();
            // 86400000 ms is one day.
            if(DateDiff>=86400000)
            {

                if(RawSummaryData.getTMinuteMax()==false)
                {
                    if(RawSummaryData.getPointerMinute()>= LastSummary.getPointerMinute())
                        counterMinute = RawSummaryData.getPointerMinute()-LastSummary.getPointerMinute();
                    else
                        counterMinute = (10080-LastSummary.getPointerMinute())+RawSummaryData.getPointerMinute();
                    // With rollover the wrap formula is used even when the pointer moved forward.
                    if(SummaryPacket.getRowOver()==true)
                        counterMinute = (10080-LastSummary.getPointerMinute())+RawSummaryData.getPointerMinute();
                }
                else
                {

                    // With getTMinuteMax true the count stays 10080 unless rollover applies.
                    if(SummaryPacket.getRowOver()==true)
                    {
                        if(RawSummaryData.getPointerMinute()> LastSummary.getPointerMinute())
                            counterMinute = RawSummaryData.getPointerMinute() - LastSummary.getPointerMinute();
                        else
                            counterMinute = (10080-LastSummary.getPointerMinute())+RawSummaryData.getPointerMinute();
                    }
                }
            }
            else
            {

                if(RawSummaryData.getPointerMinute()>= LastSummary.getPointerMinute())
                    counterMinute = RawSummaryData.getPointerMinute()-LastSummary.getPointerMinute();
                else
                    counterMinute = (10080-LastSummary.getPointerMinute())+RawSummaryData.getPointerMinute();



                format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                int CalDifference = 20000;

                try {
                    LastUpdateDate.setTime(format.parse(LastSummary.getLatestDate()+" "+LastSummary.getLatestTime()));
                    CurrentUpdateDate.setTime(format.parse(RawSummaryData.getLatestDate()+" "+RawSummaryData.getLatestTime()));

                    DateDiff = CurrentUpdateDate.getTimeInMillis()-LastUpdateDate.getTimeInMillis();
                    CalDifference = (int)(Math.abs( DateDiff) /60000);
                }
                catch(Exception E2)
                {
                }
                // Capped by elapsed minutes when the count is one short of them or above them: 59
                // or 61 against 60 elapsed both become 60, while 50 stays 50.
                if(counterMinute+1 == CalDifference || counterMinute > CalDifference)
                    counterMinute = CalDifference;

            }

            RawSummaryData.getTotalDaily();

            int TotalSession = RawSummaryData.getPointerSession();


            Log.d("DebugMessage","Number of workout will get: "+TotalSession);


            SessionPacket = new SessionDataSeperator(TotalSession);

            ReadSummary = RawSummaryData;
            SummaryPacket.SaveDateTime(RawSummaryData.getLatestDate(),RawSummaryData.getLatestTime(),RawSummaryData.getPointerMinute());



            if(RawSummaryData.getLatestDate().startsWith("13"))
            {
                SimpleDateFormat format3 = new SimpleDateFormat("yy-MM-dd");
                Calendar now = Calendar.getInstance();

                RawSummaryData.setLatesDate(format3.format(now.getTime()));
                RawSummaryData.setLatestTime( new SimpleDateFormat("HH:mm:ss").format(now.getTime()) );
            }

            // Daily count after a reset: 23 when the daily store is full, otherwise the daily
            // pointer.
            if(RawSummaryData.getTDailyMax()==true)
                DailyCounter = 23;
            else
                DailyCounter = RawSummaryData.getPointerDaily();

            long LastDate = Calendar.getInstance().getTimeInMillis() % 60000;
            Log.d("DebugMessage","B");

            final int minuteCounter = counterMinute;
            // After 500 ms, only if still in state 2: state 3 and the minute request, or sessions
            // or the save when no minutes are due.
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {

                            if(Prefs.getBoolean("Wristband_Firmware_Update_Go", false) == false)
                            {
                                if(PointerAddress==2)
                                {

                                    PointerAddress = 3;

                                    if(minuteCounter!=0)
                                    {
                                        PminuteCounter = minuteCounter;

                                        WriteDownBLELog("Request Minute: "+minuteCounter);
                                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(),WatchCommand.LED_getMinuteData(minuteCounter));
                                    }
                                    else
                                    {
                                        if(SessionPacket.getStart()>0 && FirstTimeWorkout==true)
                                        {
                                            PointerAddress = 6;
                                            SendRequestWristband(mBluetoothLeService.getSupportGattServices(),SessionPacket.NewGetPacket(true));
                                        }
                                        else
                                        {

                                            SaveAllDataToDataBase();

                                        }
                                    }
                                }

                                Log.d("DebugMessage","Minute Command Get "+minuteCounter);
                            }
                        }
                    }, 500);
        }

    }


	
	//Database

	// Preferences

	// BLE

	//Data Decode
	/*For Sync All Minute Data*/

	/*Other Data*/

	/*For Sync All Data*/

	/*Received raw packets*/

		/*----For Sync All Minute Data Decode----*/
	private void Decode_MinuteData(String RawData){

		// Packets gather until the "FF FF" terminator; nothing is decoded before it arrives.
		ReceivedData_Minute.add(RawData);

		if(RawData.startsWith("FF FF")){
			// A three-packet reply whose first packet starts with this header is treated as a
			// signal to restart the sync from the summary, so all buffers are dropped and
			// PointerAddress goes back to 1.
			if(ReceivedData_Minute.get(0).startsWith("01 00 20 00 14 08") && ReceivedData_Minute.size()==3){
				PointerAddress = 1;

				// Reset All Data
				ReceivedData_Summary = new ArrayList<String>();
				ReceivedData_Reset = new ArrayList<String>();
				ReceivedData_Minute = new ArrayList<String>();
				ReceivedData_Daily = new ArrayList<String>();

				// Request the summary again
				SendRequestWristband(mBluetoothLeService.getSupportGattServices(),WatchCommand.LED_getSummaryData());
				return;
			}

			// Only a first packet starting with "01" or "FF" is accepted as minute data; anything
			// else ends the connection.
			if(!ReceivedData_Minute.get(0).startsWith("01") && !ReceivedData_Minute.get(0).startsWith("FF")){
				Log.d("DebugMessage", "Minute Data Disconnect!");
				mBluetoothLeService.disconnect();
			}else {

				// 80640 bytes hold 10080 eight-byte records.
				byte[] UseData = new byte[80640];
				int UseData_Pointer = 0;
				// First packet carries a 12-character header ("XX XX XX XX " as four hex pairs);
				// payload bytes start at column 12, each as two hex digits plus a space, so the
				// index steps by 3.
				for (int item = 0; item < ReceivedData_Minute.get(0).length() - 12 && UseData_Pointer < UseData.length; item += 3) {
					UseData[UseData_Pointer] = (byte) Integer.parseInt("" + ReceivedData_Minute.get(0).charAt(12 + item) + ReceivedData_Minute.get(0).charAt(12 + item + 1), 16);
					UseData_Pointer++;

				}

				for (int item = 1; item < ReceivedData_Minute.size(); item++) {

					// Continuation packets skip a 6-character prefix (two hex pairs) and drop the
					// last two characters; bytes beyond the 80640-byte buffer are silently
					// ignored.
					for (int item2 = 0; item2 < ReceivedData_Minute.get(item).length() - 2 - 6 && UseData_Pointer < UseData.length; item2 += 3) {
						UseData[UseData_Pointer] = (byte) Integer.parseInt("" + ReceivedData_Minute.get(item).charAt(6 + item2) + ReceivedData_Minute.get(item).charAt(6 + item2 + 1), 16);
						UseData_Pointer++;
					}
				}

				// Trim the fixed buffer to the bytes actually filled, e.g. 3 packets yielding 250
				// bytes give a 250-byte array.
				byte[] SendData = new byte[UseData_Pointer];
				for (int i = 0; i < SendData.length; i++) {
					SendData[i] = UseData[i];
				}


				// Decode
				ArrayList<byte[]> SaveData = new ArrayList<byte[]>();
				// The decoders take a list of byte arrays; here it holds the single joined
				// payload.
				SaveData.add(SendData);

				Log.d("DebugMessage", "Check 4 / 8: " + ReadSummary.getEigbtByte());
				// The summary decides the record width: eight-byte records when set, otherwise the
				// four-byte decoder.
				if (ReadSummary.getEigbtByte()) {
					Decode_Eightbyte_Wristband decode_eightbyte_wristband = new Decode_Eightbyte_Wristband(SaveData);
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
						Calendar sampleDate = Calendar.getInstance();
						// Latest date and time come as "yy-MM-dd" and "HH:mm:ss"; a parse failure
						// lands in the catch and disconnects.
						Date d = sdf.parse(ReadSummary.getLatestDate() + " " + ReadSummary.getLatestTime()); // Latest Date
						sampleDate.setTime(d);

						Log.d("DebugMessage", "Start Minute Data Decode! Reset?" + WatchReset);
						// After a watch reset the decoder also needs the date-time list collected
						// by ResetSummary.
						if (WatchReset) {
							Minutedata = decode_eightbyte_wristband.decodeReset(SummaryPacket.getDataTime(), sampleDate);
						} else
							Minutedata = decode_eightbyte_wristband.decode(sampleDate);
					} catch (Exception ex) {
						ex.printStackTrace();
						Log.d("DebugMessage", "Minute Data Disconnect 2!");
						mBluetoothLeService.disconnect();
						return;
					}

					Log.d("DebugMessage", "Size: " + Minutedata.size() + "|" + DailyCounter);
				} else {
					// Four-byte records go through the newer-model decoder with the same date
					// handling.
					Decode_Fourbyte_NewModel decode_fourbyte_newModel = new Decode_Fourbyte_NewModel(SaveData);
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
						Calendar sampleDate = Calendar.getInstance();
						Date d = sdf.parse(ReadSummary.getLatestDate() + " " + ReadSummary.getLatestTime()); // Latest Date
						sampleDate.setTime(d);

						Log.d("DebugMessage", "Start Minute Data Decode! Reset?" + WatchReset);
						if (WatchReset) {
							Minutedata = decode_fourbyte_newModel.decodeReset(SummaryPacket.getDataTime(), sampleDate);
						} else
							Minutedata = decode_fourbyte_newModel.decode(sampleDate);
					} catch (Exception ex) {
						ex.printStackTrace();
						Log.d("DebugMessage", "Minute Data Disconnect 2!");
						mBluetoothLeService.disconnect();
						return;
					}
				}

				// Daily data is fetched only when DailyCounter is non-zero; otherwise the flow
				// goes straight to sessions or saving.
				if (DailyCounter != 0) {
					Log.d("DebugMessage", "Have Daily data " + DailyCounter);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							// A pending firmware update suppresses any further request, leaving
							// the connection as is.
							Boolean ResetPrefs = Prefs.getBoolean("Wristband_Firmware_Update_Go", false);
							if (!ResetPrefs) {
								// The daily request is sent only if the state is still 3 after the
								// 250 ms delay; any other state means the flow moved on, so
								// disconnect.
								if (PointerAddress == 3) {
									PointerAddress = 4; //Daily
									SendRequestWristband(mBluetoothLeService.getSupportGattServices(),WatchCommand.LED_getDailyData(DailyCounter));
								} else
									mBluetoothLeService.disconnect();
							}
						}
					}, 250);
				} else {
					// Sessions are requested only once per sync, gated by FirstTimeWorkout.
					if (SessionPacket.getStart() > 0 && FirstTimeWorkout) {
						PointerAddress = 6;// Request session data
						SendRequestWristband(mBluetoothLeService.getSupportGattServices(), SessionPacket.NewGetPacket(true));
					} else {
						SaveAllDataToDataBase();
					}
				}
			}
		}
	}
	/*----For Sync All Daily Data Decode----*/
	private void Decode_DailyData(String RawData){

		// Same gathering as the minute data, for daily replies.
		ReceivedData_Daily.add(RawData);

		if(RawData.startsWith("FF FF")){
			// Same restart signal as in minute decoding: drop all buffers and request the summary
			// again.
			if(ReceivedData_Daily.get(0).startsWith("01 00 20 00 14 08") && ReceivedData_Daily.size()==3){

				PointerAddress = 1;
				// Reset All Data
				ReceivedData_Summary = new ArrayList<String>();
				ReceivedData_Reset = new ArrayList<String>();
				ReceivedData_Minute = new ArrayList<String>();
				ReceivedData_Daily = new ArrayList<String>();
				// Request the summary again
				SendRequestWristband(mBluetoothLeService.getSupportGattServices(),WatchCommand.LED_getSummaryData());
				return;
			}
			Log.d("DebugMessage","Daily Data");

			// Daily payload is capped at 1400 bytes; extra bytes are dropped.
			byte[] UseData = new byte[1400];
			int UseData_Pointer = 0;
			try {
				// Header columns match the minute decoder: 12 in the first packet, 6 in the rest.
				for (int item = 0; item < ReceivedData_Daily.get(0).length() - 12 && UseData_Pointer < UseData.length; item += 3) {
					UseData[UseData_Pointer] = (byte) Integer.parseInt("" + ReceivedData_Daily.get(0).charAt(12 + item) + ReceivedData_Daily.get(0).charAt(12 + item + 1), 16);
					UseData_Pointer++;

				}

				for (int item = 1; item < ReceivedData_Daily.size(); item++) {

					for (int item2 = 0; item2 < ReceivedData_Daily.get(item).length() - 2 - 6 && UseData_Pointer < UseData.length; item2 += 3) {
						UseData[UseData_Pointer] = (byte) Integer.parseInt("" + ReceivedData_Daily.get(item).charAt(6 + item2) + ReceivedData_Daily.get(item).charAt(6 + item2 + 1), 16);
						UseData_Pointer++;
					}
				}

			} catch (Exception ex) {

				// A malformed hex pair throws NumberFormatException here; the sync is abandoned.
				if(mBluetoothLeService!= null) {
					mBluetoothLeService.disconnect();
				}
				return;
			}
			byte[] SendData = new byte[UseData_Pointer];
			for (int i = 0; i < SendData.length; i++) {
				SendData[i] = UseData[i];
			}

			// Replaced before decoding, so a failed decode leaves DailyData empty.
			DailyData = new ArrayList<Data_Daily>();
			try{
				Decode_Daily_Wristband decode_daily_wristband = new Decode_Daily_Wristband(SendData);
				DailyData = decode_daily_wristband.decode();
			}catch(Exception ex){
				Log.d("DebugMessage","Daily Data Disconnect!");
				mBluetoothLeService.disconnect();
				return;
			}


			/*----Fetch workout sessions if any----*/
				if(SessionPacket.getStart()>0 && FirstTimeWorkout){
					// Sessions on the first sync of the connection, otherwise the save.
					PointerAddress = 6 ;
					SendRequestWristband(mBluetoothLeService.getSupportGattServices(),SessionPacket.NewGetPacket(true));
				}else{
					SaveAllDataToDataBase();
				}

		}
	}

	/*----Decode the summary records after a watch reset----*/
	private void ResetSummary(String RawData){
		// Collects reset-record packets while in state 5.
		ReceivedData_Reset.add(RawData);

		if (RawData.startsWith("FF FF")) {
			Log.d("DebugMessage","Total Size : "+SummaryPacket.GetSelectSummary());
			// Buffer holds GetSelectSummary() records of 32 bytes each, e.g. 4 records need 128
			// bytes.
			byte[] UseData = new byte[SummaryPacket.GetSelectSummary() * 32];
			int UseData_Pointer = 0;
			// The extra -1 keeps charAt(12+item+1) inside the string when the last pair has no
			// trailing space.
			for(int item =0; item < ReceivedData_Reset.get(0).length()-12-1 && UseData_Pointer < UseData.length;item +=3){
				UseData[UseData_Pointer] = (byte)Integer.parseInt(""+ReceivedData_Reset.get(0).charAt(12+item)+ReceivedData_Reset.get(0).charAt(12+item+1),16);
				UseData_Pointer ++;
			}

			// The final packet (the "FF FF" terminator) is excluded from the payload.
			for(int item3 = 1 ; item3 < ReceivedData_Reset.size()-1; item3++) {
				for (int item = 0; item < ReceivedData_Reset.get(item3).length() - 6 - 1 && UseData_Pointer < UseData.length; item += 3) {
					UseData[UseData_Pointer] = (byte) Integer.parseInt("" + ReceivedData_Reset.get(item3).charAt(6 + item) + ReceivedData_Reset.get(item3).charAt(6 + item + 1), 16);
					UseData_Pointer++;
					if (UseData_Pointer == SummaryPacket.GetSelectSummary() * 32) {
						break;
					}
				}
			}

			// Save to Summary
			for(int start = 0 ; start<UseData.length; start +=32) {
				// Each 32-byte slice is one summary record, decoded the same way as a live
				// summary.
				byte[] SaveData = new byte[32];
				System.arraycopy(UseData, start, SaveData, 0, 32);

				Decode_Summary_Wristband  decode_summary_wristband = new Decode_Summary_Wristband(SaveData);
				Data_Summary data_summary = decode_summary_wristband.decode();

				// A minute pointer of 65535 marks an empty record and is skipped.
				if(data_summary.getPointerMinute()!=65535) {
					// Records dated "13-01-01" never set the rollover flag.
					if(decode_summary_wristband.notRollover() && !data_summary.getLatestDate().equals("13-01-01")){
						SummaryPacket.setRowOver(true);
					}
					// Each kept record adds its date, time and minute pointer to SummaryPacket's
					// timeline.
					SummaryPacket.SaveDateTime(data_summary.getLatestDate(),data_summary.getLatestTime(),data_summary.getPointerMinute());
				}

			}

			// 250 ms later the flow moves on or drops the link.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {

					Boolean ResetPrefs = Prefs.getBoolean("Wristband_Firmware_Update_Go", false);
					if (!ResetPrefs) {
						// Only state 5 continues to the normal summary request (state 2); the
						// reset buffer is cleared first so it does not mix with a later reset.
						if (PointerAddress == 5) {

							ReceivedData_Reset = new ArrayList<String>();
							PointerAddress = 2;
							// The summary is read again in state 2, where DecodeResetData handles
							// it.
							SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());

						} else
							mBluetoothLeService.disconnect();
					}
				}
			}, 250);
		}
	}
	/**
	 * Stage one of a session transfer in state 6: joins the reply into Size_Heart bytes, decodes
	 * part 1 of the session heart-rate record, then requests the current session in state 7.
	 */
	private void HeartRateNewSummary(String getBytes){

		// SendRequestWristband replaced this list before the request, so it holds only this reply.
		ReceivedData.add(getBytes);
		if(getBytes.startsWith("FF FF")) {

			/*---- Data Size ----*/
			if (ReceivedData.size() > 1) {
				// Heart-rate payload length is a 16-bit value stored low byte first: characters
				// 6-7 are the low byte, 9-10 the high byte, so "…28 01…" in that order gives
				// 0x0128 = 296.
				int Size_Heart = Integer.parseInt("" + ReceivedData.get(0).charAt(9) + ReceivedData.get(0).charAt(10) + ReceivedData.get(0).charAt(6) + ReceivedData.get(0).charAt(7), 16);
				// Sized from the declared length, not from the packet count.
				byte[] UseData = new byte[Size_Heart];
				int Size_Pointer = 0;
				// Bytes past the declared length are discarded instead of overflowing UseData.
				for (int item = 0; item < ReceivedData.get(0).length()-12; item += 3) {
					int Data = Integer.parseInt("" + ReceivedData.get(0).charAt(12 + item) + ReceivedData.get(0).charAt(12 + item + 1), 16);
					Log.d("DebugMessage", "Check Workout:" + Size_Pointer + "|" + Data);
					if(Size_Pointer<Size_Heart) {
						UseData[Size_Pointer] = (byte)Data;
						Size_Pointer++;
					}else
						break;
				}

				for (int Packet = 1; Packet < ReceivedData.size(); Packet++) {

					for (int item = 0; item < ReceivedData.get(Packet).length() - 2 - 6; item += 3) {
						int Data = Integer.parseInt("" + ReceivedData.get(Packet).charAt(6 + item) + ReceivedData.get(Packet).charAt(6 + item + 1), 16);
						if(Size_Pointer<Size_Heart) {
							UseData[Size_Pointer] = (byte)Data;
							Size_Pointer++;
						}else
							break;
					}

				}

				byte[] SendLog = new byte[Size_Pointer];
				for (int item = 0; item < SendLog.length; item++) {
					SendLog[item] = UseData[item];
				}

				// If the first heart-rate part cannot be decoded, the data gathered so far is
				// saved and the heart-rate flow stops.
				try {
					WorkoutHeartRate = Decode_HeartRate_Seperate.decode_Part1(SendLog);
				}catch(Exception ex){
					SaveAllDataToDataBase();
					return;
				}
			}

			// Whether or not a body arrived, the current-session request follows after 500 ms and
			// moves the state to 7.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					// Asks SessionPacket for the current-session request and switches to state 7.
					SendRequestWristband(mBluetoothLeService.getSupportGattServices(),SessionPacket.NewGetPacketCurrent(true));
					PointerAddress = 7;

				}
			}, 500);

		}
	}

	/**
	 * Second heart-rate stage: assembles the payload like HeartRateNewSummary, completes
	 * WorkoutHeartRate from it, stores it, then continues with sessions, clearing or saving.
	 */
	public void HeartRateNewData(String getBytes){
		ReceivedData.add(getBytes);
		if(getBytes.startsWith("FF FF")) {

			WriteDownBLELog("Received All HR:"+ReceivedData.size());
			/*---- Data Size ----*/
			if (ReceivedData.size() > 1) {
				// Same length header and joining as HeartRateNewSummary.
				int Size_Heart = Integer.parseInt("" + ReceivedData.get(0).charAt(9) + ReceivedData.get(0).charAt(10) + ReceivedData.get(0).charAt(6)+ ReceivedData.get(0).charAt(7), 16);
				byte[] UseData = new byte[Size_Heart];
				int Size_Pointer = 0;
				for (int item = 0; item < ReceivedData.get(0).length()-12; item += 3) {
					int Data = Integer.parseInt("" + ReceivedData.get(0).charAt(12 + item) + ReceivedData.get(0).charAt(12 + item + 1), 16);
					Log.d("DebugMessage",Size_Pointer+"|"+Size_Heart);
					if(Size_Pointer<Size_Heart) {
						UseData[Size_Pointer] = (byte)Data;
						Size_Pointer++;
					}else
						break;
				}

				for (int Packet = 1; Packet < ReceivedData.size(); Packet++) {

					for (int item = 0; item < ReceivedData.get(Packet).length() - 2 - 6; item += 3) {
						int Data = Integer.parseInt("" + ReceivedData.get(Packet).charAt(6 + item) + ReceivedData.get(Packet).charAt(6 + item + 1), 16);
						if(Size_Pointer<Size_Heart) {
							UseData[Size_Pointer] = (byte)Data;
							Size_Pointer++;
						}else
							break;
					}

				}

				byte[] SendLog = new byte[Size_Pointer];
				for (int item = 0; item < SendLog.length; item++) {
					SendLog[item] = UseData[item];
				}

				try{
					// WorkoutHeartRate must already hold the result of decode_Part1 from the
					// preceding stage.
					WorkoutHeartRate = Decode_HeartRate_Seperate.decode_Part2(WorkoutHeartRate,SendLog);
					// Only records whose date begins with a two-digit year from 17 through 22 are
					// written to the database.
					if(WorkoutHeartRate.getDate().startsWith("17")||WorkoutHeartRate.getDate().startsWith("18")||WorkoutHeartRate.getDate().startsWith("19")||WorkoutHeartRate.getDate().startsWith("20")||WorkoutHeartRate.getDate().startsWith("21")||WorkoutHeartRate.getDate().startsWith("22")){
						// Stored against ConAdd.
						db.HeartRateCreateData(WorkoutHeartRate,ConAdd);
					}

				}catch(Exception ex){
					// A decode failure drops the link without saving.
					mBluetoothLeService.disconnect();
					return;
				}

			}

			// Unlike the other paths, the session request here does not check FirstTimeWorkout.
			if(SessionPacket.getStart()>0){
				WriteDownBLELog("Check getStart");
				// The next session follows in state 6, looping until getStart() reaches 0.
				SendRequestWristband(mBluetoothLeService.getSupportGattServices(),SessionPacket.NewGetPacket(true));
				PointerAddress = 6;
			}else{
				// Clearing heart-rate data on the watch is on unless the preference is explicitly
				// set to false.
				if(Prefs.getBoolean("Debug_HR_Clear",true)) {
					// Clear heart rate data command
					byte[] ClearCommand = {46, 0};
					WriteDownBLELog("Clear HR data" + ClearCommand.toString());
					// Bytes 46, 0 go out unencoded through SendRequestWristband; the reply is
					// handled in state 8.
					SendRequestWristband(mBluetoothLeService.getSupportGattServices(), ClearCommand);
					// State 8 marks that the clear command has been sent.
					PointerAddress = 8;
				}else {
					WriteDownBLELog("Clear HR data disable");
					SaveAllDataToDataBase(); // Complete all
				}
			}

		}
	}












    /**
     * Ends a sync: a worker thread writes minutes, daily rows, the heart-rate log and the summary
     * and broadcasts data-ready, while the calling thread revives helpers and schedules the
     * post-sync writes, battery request, next-minute alarm and notification retry.
     */
    private void SaveAllDataToDataBase() {
        Log.d("DebugMessage", "SaveAllDataToDataBase");
        new Thread(new Runnable() {
            public void run() {
                Log.d("DebugMessage", "Check minute size: " + Minutedata.size());
                if (Minutedata.size() > 0) {
                    // More than 50 surplus minutes aborts: e.g. 100 requested and 150 decoded
                    // gives -50, so the link drops and this thread saves and broadcasts nothing.
                    if ((PminuteCounter - Minutedata.size()) <= -50) {
                        //ERROR DISCONNECT
                        WriteDownBLELog("Fatial Minute Data Error!");
                        mBluetoothLeService.disconnect();
                        return;
                    }
                    db.MinuteCreateData(ConAdd, Minutedata);
                } else {
                    Log.d("DebugMessage", "No Minute Data");
                }

                if (DailyData.size() > 0) {
                    // Each day present in the new data is deleted first, so re-synced days replace
                    // the stored rows.
                    for (Data_Daily d : DailyData) {
                        db.DailyDeleteDayData(ConAdd, d.getDate());
                    }
                    db.DailyCreateData(ConAdd, DailyData);
                }

                try {
                    ArrayList<HashMap<String, String>> DataList = new ArrayList<HashMap<String, String>>();
                    // One slot per five-minute bucket of a day, 288 in use, with -1 meaning empty.
                    int[] hh = new int[60 * 24 / 5 + 1];
                    String RecordMin = "";
                    for (int i = 0; i < (60 * 24 / 5); i++) {
                        hh[i] = -1;
                    }
                    SimpleDateFormat DayR = new SimpleDateFormat("yy-MM-dd");
                    SimpleDateFormat FullDate = new SimpleDateFormat("yy-MM-dd HH:mm");
                    Calendar c = Calendar.getInstance();
                    String DayTemp = "";
                    for (int i = 0; i < Minutedata.size(); i++) {
                        c.setTimeInMillis(Minutedata.get(i).getStartTime());
                        // Minute of the day, 0-1439.
                        int minuteNumber = (c.get(Calendar.MINUTE) + (c.get(Calendar.HOUR_OF_DAY) * 60));
                        // Midnight after the first sample counts as the day's last minute, so it
                        // lands in bucket 287.
                        if (!(DayTemp.equals("")) && minuteNumber == 0) {
                            minuteNumber = 60 * 24 - 1;
                        }
                        if ((minuteNumber % 5) == 1) {
                            // A heart rate of 6 is skipped.
                            if (Minutedata.get(i).getHeartRate() != 6) {
                                // A bucket takes new values while it holds -1 or anything below
                                // 40; once a value of 40 or more is stored it stays.
                                if (hh[minuteNumber / 5] < 40)
                                    hh[minuteNumber / 5] = Minutedata.get(i).getHeartRate();
                            }
                        } else {
                            if (Minutedata.get(i).getHeartRate() != 6) {
                                if (hh[minuteNumber / 5] < 40)
                                    hh[(minuteNumber / 5)] = Minutedata.get(i).getHeartRate();
                            }
                        }
                        // DayTemp tracks the day being filled; a new day flushes the buckets as
                        // one log row.
                        if (DayTemp.equals("")) {
                            DayTemp = DayR.format(c.getTime());
                        } else if (!DayTemp.equals(DayR.format(c.getTime()))) {
                            RecordMin = "";

                            for (int i2 = 0; i2 < (60 * 24 / 5); i2++) {
                                if (hh[i2] != -1) {
                                    // Bucket start minute padded to four digits, e.g. bucket 12
                                    // with 72 bpm becomes "0060-72,".
                                    String s = String.valueOf(i2 * 5);
                                    if (s.length() == 1) {
                                        s = "000" + s;
                                    } else if (s.length() == 2) {
                                        s = "00" + s;
                                    } else if (s.length() == 3) {
                                        s = "0" + s;
                                    }
                                    RecordMin += s + "-" + String.valueOf(hh[i2]) + ",";
                                }
                            }

                            for (int i2 = 0; i2 < (60 * 24 / 5); i2++) {
                                hh[i2] = -1;
                            }

                            if (RecordMin.length() > 1) {
                                HashMap<String, String> obj = new HashMap<String, String>();
                                obj.put("KEY_HEARTRATE_LOGGING_DATE", DayTemp);
                                // The trailing comma is dropped, e.g. "0060-72,0065-75".
                                obj.put("KEY_HEARTRATE_LOGGING_TEXT", RecordMin.substring(0, RecordMin.length() - 1));
                                DataList.add(obj);
                            }

                            DayTemp = DayR.format(c.getTime());
                        }
                    }
                    RecordMin = "";

                    for (int i2 = 0; i2 < (60 * 24 / 5); i2++) {
                        if (hh[i2] != -1) {
                            String s = String.valueOf(i2 * 5);
                            if (s.length() == 1) {
                                s = "000" + s;
                            } else if (s.length() == 2) {
                                s = "00" + s;
                            } else if (s.length() == 3) {
                                s = "0" + s;
                            }
                            RecordMin += s + "-" + String.valueOf(hh[i2]) + ",";
                        }
                    }

                    for (int i2 = 0; i2 < (60 * 24 / 5); i2++) {
                        hh[i2] = -1;
                    }

                    // The last day is flushed here; if no bucket was set, substring(0, -1) throws
                    // and the empty day is skipped.
                    try {
                        HashMap<String, String> obj = new HashMap<String, String>();
                        obj.put("KEY_HEARTRATE_LOGGING_DATE", DayTemp);
                        obj.put("KEY_HEARTRATE_LOGGING_TEXT", RecordMin.substring(0, RecordMin.length() - 1));
                        DataList.add(obj);
                    } catch (Exception ce) {
                    }
                    if (DataList.size() > 0) {
                        db.HeartRate_LoggingCreate(DataList);
                    }
                    //create data base in daily

                    for (Data_Daily d : DailyData) {
                        // Each day's heart-rate value from the daily records is logged as well.
                        db.HeartRate_LoggingCreateDaily(d.getDate(), d.getHeartRate());
                    }

                } catch (Exception ce) {
                    ce.printStackTrace();
                }

                // The summary is replaced only when minutes were saved, so the next sync counts
                // from it.
                if (Minutedata.size() > 0) {
                    db.SummaryDeleteData(ConAdd);
                    db.SummaryCreateData(ReadSummary);
                }

                // Sent from the worker thread after all writes.
                Send_Status_Data_Ready();
                // Clears the first-sync flag, so later repeats on this connection skip sessions.
                FirstTimeWorkout = false;
            }
        }).start();
        Log.d("WB_ANCS_SDK", "2858 : SaveAllDataToDataBase : InitNotification() : " + NotificationConnected + "|" + NotificationFinding);

        // Back on the calling thread: revive the listener if needed and restart the helper
        // services.
        ensureCollectorRunning2();
        InitNotification();

        Time_ANCS_Repeat = 0;
        // Only the first save after SyncAllSetting resends all seven alerts, 2 s apart from 2 s to
        // 14 s, and pushes the later writes back by 14 s.
        if (Sync_ANCS_Repeat) {
            Sync_ANCS_Repeat = false;
            Time_ANCS_Repeat = 14000;

            mDelay_Alert_Incoming = new Handler();
            mDelay_Alert_Incoming.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!WristbandConnected)
                        return;
                    if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                        NewSendingAlert_call();
                        Log.d("WB_ANCS_SDK", "S 11 - repeat");
                    }
                }
            }, 2000);

            mDelay_Alert_Miss = new Handler();
            mDelay_Alert_Miss.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!WristbandConnected)
                        return;
                    if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                        NewSendingAlert_miss();
                        Log.d("WB_ANCS_SDK", "S 12 - repeat");
                    }
                }
            }, 4000);

            mDelay_Alert_Mail = new Handler();
            mDelay_Alert_Mail.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!WristbandConnected)
                        return;
                    if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                        NewSendingAlert_msg();
                        Log.d("WB_ANCS_SDK", "S 13 - repeat");
                    }
                }
            }, 6000);

            mDelay_Alert_Message = new Handler();
            mDelay_Alert_Message.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!WristbandConnected)
                        return;
                    if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                        NewSendingAlert_mail();
                        Log.d("WB_ANCS_SDK", "S 14 - repeat");
                    }
                }
            }, 8000);

            mDelay_Alert_Lost = new Handler();
            mDelay_Alert_Lost.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!WristbandConnected)
                        return;
                    if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                        NewSendingAlert_link();
                        Log.d("WB_ANCS_SDK", "S 15 - repeat");
                    }
                }
            }, 10000);

            mDelay_Alert_Paging = new Handler();
            mDelay_Alert_Paging.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!WristbandConnected)
                        return;
                    if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                        NewSendingAlert_page();
                        Log.d("WB_ANCS_SDK", "S 16 - repeat");
                    }
                }
            }, 12000);

            mDelay_Alert_Alarm = new Handler();
            mDelay_Alert_Alarm.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!WristbandConnected)
                        return;
                    if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                        NewSendingAlert_alarm();
                        Log.d("WB_ANCS_SDK", "S 17 - repeat");
                    }
                }
            }, 14000);
        }

        try {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    //Change Interval
                    Log.d("DebugMessage", "Change Interval");
                    // Connection parameters change to getRequest10(400, 1, 600), bytes 0D 90 01 01
                    // 00 58 02, 2 s after the alerts or after the save.
                    SendRequestWristband(mBluetoothLeService.getSupportGattServices(), getRequest10(400, 1, 600));
                }
            }, Time_ANCS_Repeat + 2000);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Only disabled categories are resent, so each of these sends the off form (2,
                    // 16, category, 0).
                    if (!LastStatus_Social)
                        SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), LastStatus_Social ? 0 : 2, LastStatus_Social ? 8 : 16, 4, LastStatus_Social ? 1 : 0);
                }
            }, Time_ANCS_Repeat + 4000);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!LastStatus_Email)
                        SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), LastStatus_Email ? 0 : 2, LastStatus_Email ? 8 : 16, 6, LastStatus_Email ? 1 : 0);
                }
            }, Time_ANCS_Repeat + 6000);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!LastStatus_Miss)
                        SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), LastStatus_Miss ? 0 : 2, LastStatus_Miss ? 8 : 16, 2, LastStatus_Miss ? 1 : 0);
                }
            }, Time_ANCS_Repeat + 8000);

            Calendar cal = Calendar.getInstance();
            int NowMin = cal.get(Calendar.SECOND);

            BatteryRepeat = new Handler();
            // Battery level is requested 11 s after the alerts; the reply is handled by the "12"
            // branch.
            BatteryRepeat.postDelayed(new Runnable() {
                public void run() {
                    if (!WristbandConnected)
                        return;
                    if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                        Log.d("DebugMessage", "Request Batery Level!");
                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.AskWatchBattery());
                    }
                }
            }, Time_ANCS_Repeat + 11000);

            cal = Calendar.getInstance();
            // The alarm fires at second 10 of the next minute, e.g. a save at 14:03:47 schedules
            // 14:04:10.
            cal.set(Calendar.SECOND, 10);
            cal.add(Calendar.MINUTE, 1);
            SimpleDateFormat d = new SimpleDateFormat("HH:mm:ss");
            Log.d("DebugMessage", "Check time waiting : " + d.format(cal.getTime()));
            Intent i2 = new Intent(this, SMSReceiver.class);
            i2.putExtra("msg", "Per_minutes_ANCS");
            // One-shot broadcast to SMSReceiver tagged "Per_minutes_ANCS"; setExact is used from
            // API 19 on.
            PendingIntent pendingIntent2 = PendingIntent.getBroadcast(this, 1, i2, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmManager2 = (AlarmManager) getSystemService(ALARM_SERVICE);
            if (Build.VERSION.SDK_INT >= 19) {
                alarmManager2.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent2);
            } else {
                alarmManager2.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent2);
            }

            // Queued notifications get another first-chunk attempt 3.5 s after the alerts, on a
            // fresh Timer because a cancelled one cannot be scheduled again.
            if (ANCS_List.size() > 0) {
                ReSend_ANCS = new Timer();
                ReSend_ANCS.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (ANCS_List.size() > 0) {
                            SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(),
                                    Integer.valueOf(ANCS_List.get(0).get("ID")),
                                    ANCS_List.get(0).get("Time"),
                                    ANCS_List.get(0).get("Info"));
                        }
                    }
                }, Time_ANCS_Repeat + 3500);
            }
        } catch (Exception ce) {
        }

    }

    /**
     * Decodes a hex string from offset, XORing byte n with key byte n mod 4 and halving that key
     * byte after each use; e.g. key byte 0xC8 turns "FF" into " 37" and the fifth byte then uses
     * 0x64.
     */
    private String runDecodeByKey(String cmd, int offset) {
        // Works on a copy so simple_key stays intact between packets.
        int[] k = new int[4];
        String OriginalLine = cmd;
        int cmdLen = OriginalLine.length();

        k[0] = simple_key[0];
        k[1] = simple_key[1];
        k[2] = simple_key[2];
        k[3] = simple_key[3];

        String dataAscii = "";

        // A string without trailing space gets one so every pair spans three characters, e.g. "A5
        // 3C" becomes "A5 3C ".
        if (cmdLen % 3 != 0) OriginalLine += ' ';
        int end = OriginalLine.length();
        for (int i = offset; i < end; i += 3) {
            String hexPair = OriginalLine.substring(i, i + 2);
            int code = new BigInteger(hexPair, 16).intValue();
            int keyIndex = ((i - offset) / 3) % 4;
            // each byte is XORed with one of four key bytes, which is halved after every use
            code ^= k[keyIndex];

            // Single hex digits are zero-padded, keeping the " XX" layout the decoders expect.
            dataAscii += (Integer.toHexString(code).length() == 1 ? " 0" : " ") + Integer.toHexString(code).toUpperCase();
            k[keyIndex] >>= 1;
        }

        return dataAscii;
    }

    /**
     * Same XOR and halving as runDecodeByKey, but it reads the key from the stored address on each
     * call and logs every step.
     */
    private String runDecode(String cmd, int offset) {
        BigInteger[] k = new BigInteger[4];
        String OriginalLine = cmd;

        String wristbandAdd = Prefs.getString("Pairing_Device_Address", "----");
        k[0] = new BigInteger(wristbandAdd.substring(15, 17), 16);
        k[1] = new BigInteger(wristbandAdd.substring(12, 14), 16);
        k[2] = new BigInteger(wristbandAdd.substring(3, 5), 16);
        k[3] = new BigInteger(wristbandAdd.substring(0, 2), 16);

        String dataAscii = "";
        int end = OriginalLine.length();
        for (int i = offset; i < end; i += 3) {
            BigInteger code = new BigInteger(OriginalLine.substring(i, i + 2), 16);
            int keyIndex = ((i - offset) / 3) % 4;

            WriteDownBLELog("Decode:" + offset + "," + keyIndex + "," + code.toString(16) + "," + k[keyIndex].toString(16));

            code = code.xor(k[keyIndex]);
            k[keyIndex] = k[keyIndex].shiftRight(1);
            dataAscii += (code.toString(16).toUpperCase().length() == 1 ? " 0" : " ") + code.toString(16).toUpperCase();
        }

        WriteDownBLELog("FinishDecode:" + dataAscii);

        return dataAscii;
    }

    /**
     * Decodes a current-data packet from offset 0 and drops the leading space of the result.
     */
    private String CurrentDecodeData(String sx) {
        String dx = "";
        dx = runDecodeByKey(sx, 0);
        return dx.substring(1);
    }

    /**
     * Decodes a reply while keeping its header in clear: four bytes for "01 00" packets, two
     * otherwise.
     */
    private String DecodeData(String sx) {
        String dx = "";

        // State 8 replies and "FF FF" terminators pass through unchanged.
        if (PointerAddress != 8 && sx.startsWith("FF FF") == false) {
            if (sx.startsWith("01 00")) {
                // The first 11 characters ("01 00 xx xx") are kept and decoding starts at column
                // 12.
                dx = sx.substring(0, 11) + runDecodeByKey(sx, 12);
            } else {
                dx = sx.substring(0, 5) + runDecodeByKey(sx, 6);
            }
        } else {
            dx = sx;
        }

        // A trailing space is ensured so the hex-pair loops in the decoders see complete groups.
        if (!dx.endsWith(" ")) dx += " ";

        return dx;
    }



    /************* Bluetooth Setting ************/


    /***** NEW Model Delay Call *****/


    /**** ANCS delay *****/

    /********** Watchdog **************/

    /************ ANCS *****************/




    private void SyncAllSetting() {

        // Runs on the identify reply: marks the band connected, schedules every setting on 300 ms
        // steps from 300 ms to 7.5 s, each skipped if the link dropped or an update began, and
        // starts the data pull or queued notifications at 7.8 s.
        WristbandConnected = true;

        // Makes the first save of this connection resend all alerts.
        Sync_ANCS_Repeat = true;

        // Handlers are stored in fields so the disconnect branch can cancel them.
        mDelay = new android.os.Handler();
        mDelay.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    // First write is the three bytes 1A 01 00 on the user-info characteristic.
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), new byte[]{0x1A, 0x01, 0x00});
                    Log.d("DebugMessage", "S 1");
                    if (Build.VERSION.SDK_INT >= 21) {
                        try {
                            Thread.sleep(300);
                        } catch (Exception e) {

                        }
                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), getRequest10(20, 10, 200));
                    }
                }
            }
        }, 300);


        mDelay_NewModel_DayTime = new android.os.Handler();
        mDelay_NewModel_DayTime.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    // Date, time, weight and time zone via getProfile1.
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile1(Prefs.getInt("Setting_User_Weight", 1760), !Prefs.getBoolean("Setting_User_isMetric", true)));
                    Log.d("DebugMessage", "S 2");
                }
            }
        }, 900);


        mDelay_NewModel_Stride = new android.os.Handler();
        mDelay_NewModel_Stride.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile2(Prefs.getInt("User_Band_Walk_Stride", 60), Prefs.getInt("User_Band_Run_Stride", 90), Prefs.getBoolean("Setting_Band_is_Auto_Stride", true)));
                    Log.d("DebugMessage", "S 2.5");
                }
            }
        }, 1200);

        mDelay_NewModel_Display = new android.os.Handler();
        mDelay_NewModel_Display.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    byte dataFormat;

                    // Display byte from the reconnect, 24-hour and date-order settings;
                    // onStartCommand uses the same values as signed numbers.
                    if (Prefs.getBoolean("Band_Re_Connect", false)) {
                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                            if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
                                dataFormat = (byte) 0xFC;
                            } else {
                                dataFormat = (byte) 0x7C;
                            }

                        } else {
                            if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
                                dataFormat = (byte) 0xF8;
                            } else {
                                dataFormat = (byte) 0x78;
                            }

                        }

                    } else {
                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                            if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
                                dataFormat = (byte) 0xBC;
                            } else {
                                dataFormat = (byte) 0x3C;
                            }

                        } else {
                            if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
                                dataFormat = (byte) 0xB8;
                            } else {
                                dataFormat = (byte) 0x38;
                            }

                        }
                    }

                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile3(dataFormat));
                    Log.d("DebugMessage", "S 3");
                }
            }
        }, 1500);

        mDelay_NewModel_Goal = new android.os.Handler();
        mDelay_NewModel_Goal.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    int GoalIndex = Prefs.getInt("Setting_Band_Personal_Goal_Select", 0);

                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile4(Prefs.getInt("Setting_Band_Daily_Step", 10000), Prefs.getInt("Setting_Band_Daily_Distance", 6000),
                            Prefs.getInt("Setting_Band_Daily_Calories", 3000), GoalIndex, Prefs.getBoolean("Setting_Band_is_Alarm_Step_On", false)));
                    Log.d("DebugMessage", "S 4");
                }
            }
        }, 1800);


        mDelay_NewModel_User = new android.os.Handler();
        mDelay_NewModel_User.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile8(Prefs.getBoolean("Setting_Band_is_Left_Hand", true),
                            Prefs.getBoolean("Setting_Band_is_Auto_Tilt", false), Prefs.getBoolean("Setting_Band_is_Beep_On", false)));
                    Log.d("DebugMessage", "S 5");
                }
            }
        }, 2100);


        mDelay_NewModel_Alarm_1 = new android.os.Handler();
        mDelay_NewModel_Alarm_1.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile12(Prefs.getBoolean("Setting_Band_Alarm_1_Sel", false),
                            Prefs.getInt("User_Band_Alarm_1_Hour", 7), Prefs.getInt("User_Band_Alarm_1_Minute", 0), 1));
                    Log.d("DebugMessage", "S 6");
                }
            }
        }, 2400);

        mDelay_NewModel_Alarm_2 = new android.os.Handler();
        mDelay_NewModel_Alarm_2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile12(Prefs.getBoolean("Setting_Band_Alarm_2_Sel", false),
                            Prefs.getInt("User_Band_Alarm_2_Hour", 13), Prefs.getInt("User_Band_Alarm_2_Minute", 0), 2));
                    Log.d("DebugMessage", "S 7");
                }
            }
        }, 2700);


        mDelay_NewModel_Alarm_3 = new android.os.Handler();
        mDelay_NewModel_Alarm_3.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile12(Prefs.getBoolean("Setting_Band_Alarm_3_Sel", false),
                            Prefs.getInt("User_Band_Alarm_3_Hour", 17), Prefs.getInt("User_Band_Alarm_3_Minute", 30), 3));
                    Log.d("DebugMessage", "S 8");
                }
            }
        }, 3000);


        mDelay_NewModel_User = new android.os.Handler();
        mDelay_NewModel_User.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    // Sex, height and age via getProfile13.
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile13(Prefs.getBoolean("Setting_User_isMale", true), Prefs.getInt("Setting_User_Height", 180), Prefs.getInt("Analog_Watch_Personal_Age", 25)));
                    Log.d("DebugMessage", "S 9");
                }
            }
        }, 3300);


        mDelay_NewModel_AutoSleep = new android.os.Handler();
        mDelay_NewModel_AutoSleep.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile14(Prefs.getBoolean("Setting_Band_is_Auto_Sleep", false), Prefs.getInt("User_Band_Sleep_Hour", 23),
                            Prefs.getInt("User_Band_Sleep_Minute", 0), Prefs.getInt("User_Band_Wake_Hour", 7), Prefs.getInt("User_Band_Wake_Minute", 0)));
                    Log.d("DebugMessage", "S 10");
                }
            }
        }, 3600);

        // ALERT ***********************************************************************************
        // ALERT ***********************************************************************************
        // ALERT ***********************************************************************************

        mDelay_Alert_Incoming = new android.os.Handler();
        // Alerts follow 300 ms apart, from 3.9 s to 5.7 s.
        mDelay_Alert_Incoming.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    NewSendingAlert_call();
                    Log.d("DebugMessage", "S 11");
                }
            }
        }, 3900);


        mDelay_Alert_Miss = new android.os.Handler();
        mDelay_Alert_Miss.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    NewSendingAlert_miss();
                    Log.d("DebugMessage", "S 12");
                }
            }
        }, 4200);


        mDelay_Alert_Mail = new android.os.Handler();
        mDelay_Alert_Mail.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    NewSendingAlert_msg();
                    Log.d("DebugMessage", "S 13");
                }
            }
        }, 4500);


        mDelay_Alert_Message = new android.os.Handler();
        mDelay_Alert_Message.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    NewSendingAlert_mail();
                    Log.d("DebugMessage", "S 14");
                }
            }
        }, 4800);

        mDelay_Alert_Lost = new android.os.Handler();
        mDelay_Alert_Lost.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    NewSendingAlert_link();
                    Log.d("DebugMessage", "S 15");
                }
            }
        }, 5100);


        mDelay_Alert_Paging = new android.os.Handler();
        mDelay_Alert_Paging.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    NewSendingAlert_page();
                    Log.d("DebugMessage", "S 16");
                }
            }
        }, 5400);


        mDelay_Alert_Alarm = new android.os.Handler();
        mDelay_Alert_Alarm.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    NewSendingAlert_alarm();
                    Log.d("DebugMessage", "S 17");
                }
            }
        }, 5700);


        // ANCS ***********************************************************************************
        // ANCS ***********************************************************************************
        // ANCS ***********************************************************************************


        Last_Social = new android.os.Handler();
        // Category states follow at 6.0, 6.3 and 6.6 s; unlike the post-save resend, enabled
        // categories are sent too.
        Last_Social.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), LastStatus_Social ? 0 : 2, LastStatus_Social ? 8 : 16, 0x04, LastStatus_Social ? 1 : 0);
                    Log.d("DebugMessage", "S 17A");
                }
            }
        }, 6000);

        Last_Email = new android.os.Handler();
        Last_Email.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), LastStatus_Email ? 0 : 2, LastStatus_Email ? 8 : 16, 0x06, LastStatus_Email ? 1 : 0);
                    Log.d("DebugMessage", "S 17B");
                }
            }
        }, 6300);


        Last_Miss = new android.os.Handler();
        Last_Miss.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), LastStatus_Miss ? 0 : 2, LastStatus_Miss ? 8 : 16, 0x02, LastStatus_Miss ? 1 : 0);
                    Log.d("DebugMessage", "S 17C");
                }
            }
        }, 6600);

        // HEARTRATE *******************************************************************************
        // HEARTRATE *******************************************************************************
        // HEARTRATE *******************************************************************************

        mDelay_HeartRate_Display = new android.os.Handler();
        // Heart-rate display, alert and logging settings close the sequence at 6.9, 7.2 and 7.5 s.
        mDelay_HeartRate_Display.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile22(Prefs.getBoolean("Setting_Band_is_automatic_On", false),
                            Prefs.getBoolean("Setting_Band_Display_Duration_On", true), Prefs.getBoolean("Setting_Band_Display_Distance_On", true),
                            Prefs.getBoolean("Setting_Band_Display_Pace_On", true), Prefs.getBoolean("Setting_Band_Display_Speed_On", true),
                            Prefs.getBoolean("Setting_Band_Display_Step_On", true), Prefs.getBoolean("Setting_Band_Display_Calories_On", true),
                            Prefs.getBoolean("Setting_Band_Display_Time_On", true)));
                }
            }
        }, 6900);


        mDelay_HeartRate_Workout = new android.os.Handler();
        mDelay_HeartRate_Workout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    boolean DoDisable = (Prefs.getBoolean("Setting_Band_is_hr_alert_On", false) == true) ? false : true;
                    boolean AlertOn = Prefs.getBoolean("Setting_Band_is_hr_alert_On", false);

                    int HR_Upper = 0;
                    int HR_Lower = 0;
                    int Max_HR = Prefs.getInt("User_WB_HeartRate_Maximun", 180);
                    int MaxHR_Calculated = Max_HR * 10;

                    if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 0) {
                        // Same zone arithmetic as onStartCommand, e.g. a maximum of 180 gives 117
                        // and 90 for profile 0.
                        HR_Upper = (int) ((double) MaxHR_Calculated * 0.6500) / 10;
                        HR_Lower = (int) ((double) MaxHR_Calculated * 0.5000) / 10;
                    } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 1) {
                        HR_Upper = (int) ((double) MaxHR_Calculated * 0.7500) / 10;
                        HR_Lower = (int) ((double) MaxHR_Calculated * 0.5500) / 10;
                    } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 2) {
                        HR_Upper = (int) ((double) MaxHR_Calculated * 0.8000) / 10;
                        HR_Lower = (int) ((double) MaxHR_Calculated * 0.6500) / 10;
                    } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3) {
                        HR_Upper = (Prefs.getInt("User_WB_HeartRate_Upper", 144));
                        HR_Lower = (Prefs.getInt("User_WB_HeartRate_Lower", 108));
                    } else {
                        HR_Upper = MaxHR_Calculated;
                        HR_Lower = MaxHR_Calculated;
                    }

                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile23(HR_Upper, HR_Lower, Max_HR, AlertOn, AlertOn,
                            (DoDisable == true) ? false : Prefs.getBoolean("Setting_Band_is_hr_max_On", false),
                            (DoDisable == true) ? false : Prefs.getBoolean("Setting_Band_is_audible_On", false),
                            (DoDisable == true) ? false : Prefs.getBoolean("Setting_Band_is_is_visual_On", false)));
                }
            }
        }, 7200);

        mDelay_HeartRate_Logging = new android.os.Handler();
        mDelay_HeartRate_Logging.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!WristbandConnected) {
                    return;
                }

                if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    int Start_Hour = Prefs.getInt("User_Band_Span_Start_Hour", 8);
                    int Start_Minute = Prefs.getInt("User_Band_Span_Start_Minute", 0);
                    int Stop_Hour = Prefs.getInt("User_Band_Span_End_Hour", 19);
                    int Stop_Minute = Prefs.getInt("User_Band_Span_End_Minute", 0);

                    if (!Prefs.getBoolean("Setting_Band_is_time_span_On", true)) {
                        Start_Hour = 0;
                        Start_Minute = 0;
                        Stop_Hour = 0;
                        Stop_Minute = 0;
                    }

                    if (Start_Hour == Stop_Hour && Start_Minute == Stop_Minute) {
                        Start_Hour = 0;
                        Start_Minute = 0;
                        Stop_Hour = 0;
                        Stop_Minute = 0;
                    }

                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile24(Prefs.getBoolean("Setting_Band_is_logging_On", true),
                            Prefs.getInt("User_WB_HeartRate_Interval", 2), Start_Minute, Start_Hour
                            , Stop_Minute, Stop_Hour));
                }
            }
        }, 7500);

        // POST SYNC **********************************************************************************

        try {
            // Clear incoming message in Social Network Based on Settings
            if (!LastStatus_Social) {
                // Walks backwards so removals do not shift unvisited entries; entries of disabled
                // categories are dropped.
                for (int i = ANCS_List.size(); i > 0; i--) {
                    if (Integer.valueOf(ANCS_List.get(i - 1).get("ID")) == 4) {
                        ANCS_List.remove(i - 1);
                    }
                }
            }

            // Clear incoming message in Email Based on Settings
            if (!LastStatus_Email) {
                for (int i = ANCS_List.size(); i > 0; i--) {
                    if (Integer.valueOf(ANCS_List.get(i - 1).get("ID")) == 6) {
                        ANCS_List.remove(i - 1);
                    }
                }
            }
            // Clear incoming message in Miss Call Based on Settings
            if (!LastStatus_Miss) {
                for (int i = ANCS_List.size(); i > 0; i--) {
                    if (Integer.valueOf(ANCS_List.get(i - 1).get("ID")) == 2) {
                        ANCS_List.remove(i - 1);
                    }
                }
            }

        } catch (Exception e) {
            // A malformed entry, such as a non-numeric ID, resets all category states and empties
            // the queue.
            LastStatus_Social = false;
            LastStatus_Email = false;
            LastStatus_Miss = false;

            ANCS_List = new ArrayList<HashMap<String, String>>();
        }


        // Send all incoming message when ANCS not empty
        if (ANCS_List.size() > 0) {
            // Queued notifications go first; the summary pull waits until the queue drains in the
            // receiver.
            AlreadyGetData = false;
            new android.os.Handler().postDelayed(new Runnable() {
                public void run() {
                    if (ANCS_List.size() > 0) {
                        Log.d("DebugMessage", "ANCS List not equal to zero, send back the data");
                        SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(), Integer.valueOf(ANCS_List.get(0).get("ID")),
                                ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));

                    } else {
                        // If the queue emptied meanwhile, the summary pull starts here instead.
                        PointerAddress = 1;

                        ReceivedData_Summary.clear();
                        ReceivedData_Reset.clear();
                        ReceivedData_Minute.clear();
                        ReceivedData_Daily.clear();

                        ReceivedData_Summary = new ArrayList<String>();
                        ReceivedData_Reset = new ArrayList<String>();
                        ReceivedData_Minute = new ArrayList<String>();
                        ReceivedData_Daily = new ArrayList<String>();

                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());

                        if (Build.VERSION.SDK_INT >= 21) {
                            try {
                                Thread.sleep(300);
                            } catch (Exception e) {

                            }
                            SendRequestWristband(mBluetoothLeService.getSupportGattServices(), getRequest10(20, 10, 200));
                        }
                    }
                }
            }, 7800);

            try {
                LostSignal.purge();
                LostSignal.cancel();
            } catch (Exception e) {

            }

            // The watchdog starts at 11.8 s, 4 s after the request, and repeats every 5 s; in
            // state 0 or 1 it re-asks for the summary, otherwise it disconnects.
            LostSignal = new Timer();
            LostSignal.schedule(new TimerTask() {
                public void run() {
                    if (!WristbandConnected) {
                        return;
                    }

                    if (!(PointerAddress == 0) && !(PointerAddress == 1)) {
                        mBluetoothLeService.disconnect();
                        return;
                    } else {
                        Log.d("DebugMessage", "S 18 Re - Ask Summary");

                        Send_Status_Data_Reading();

                        ReceivedData_Summary = new ArrayList<String>();
                        ReceivedData_Reset = new ArrayList<String>();
                        ReceivedData_Minute = new ArrayList<String>();
                        ReceivedData_Daily = new ArrayList<String>();

                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
                        WB_ANCS_SDK.WriteDownBLELog("Reasking summary ");
                    }

                }
            }, 11800, 5000);


        } else {
            // Nothing queued, so the summary pull starts here and the receiver's drain path does
            // not start another.
            AlreadyGetData = true;

            // ASK FOR LATEST SUMMARY DATA
            mDelay_NewModel_DataRetrieve = new android.os.Handler();
            mDelay_NewModel_DataRetrieve.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!WristbandConnected) {
                        return;
                    }

                    if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                        PointerAddress = 1;

                        ReceivedData_Summary.clear();
                        ReceivedData_Reset.clear();
                        ReceivedData_Minute.clear();
                        ReceivedData_Daily.clear();

                        ReceivedData_Summary = new ArrayList<String>();
                        ReceivedData_Reset = new ArrayList<String>();
                        ReceivedData_Minute = new ArrayList<String>();
                        ReceivedData_Daily = new ArrayList<String>();

                        Send_Status_Data_Reading();

                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
                        Log.d("DebugMessage", "S 18 Ask Summary");
                        WB_ANCS_SDK.WriteDownBLELog("Asking Summary");
                    }
                }
            }, 7800);

            try {
                LostSignal.purge();
                LostSignal.cancel();
            } catch (Exception e) {

            }

            LostSignal = new Timer();
            LostSignal.schedule(new TimerTask() {
                public void run() {
                    if (!WristbandConnected) {
                        return;
                    }

                    if (!(PointerAddress == 0) && !(PointerAddress == 1)) {
                        mBluetoothLeService.disconnect();
                        return;
                    } else {
                        Log.d("DebugMessage", "S 18 Re - Ask Summary");

                        Send_Status_Data_Reading();

                        ReceivedData_Summary = new ArrayList<String>();
                        ReceivedData_Reset = new ArrayList<String>();
                        ReceivedData_Minute = new ArrayList<String>();
                        ReceivedData_Daily = new ArrayList<String>();

                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());

                        if (Build.VERSION.SDK_INT >= 21) {
                            try {
                                Thread.sleep(300);
                            } catch (Exception e) {

                            }
                            SendRequestWristband(mBluetoothLeService.getSupportGattServices(), getRequest10(20, 10, 200));
                        }

                        WB_ANCS_SDK.WriteDownBLELog("Reasking summary ");
                    }

                }
            }, 11800, 5000);
        }

    }



    
    
    /**
     * Derives simple_key from the address, saves it as the paired address and broadcasts
     * WRISTBAND_STATUS_CONNTECTED with Device_ID.
     */
    private void Send_Status_Connected(String device_id)
    {
        Intent intentConnected = new Intent("com.bridelio.status.connected.crane");
        
        simple_key[0] = (new BigInteger(device_id.substring(15, 17), 16)).intValue();
        simple_key[1] = (new BigInteger(device_id.substring(12, 14), 16)).intValue();
        simple_key[2] = (new BigInteger(device_id.substring(3, 5), 16)).intValue();
        simple_key[3] = (new BigInteger(device_id.substring(0, 2), 16)).intValue();
        
        // commit() writes synchronously, so runDecode and the encoders read the new address right
        // away.
        Prefs.edit().putString("Pairing_Device_Address", device_id).commit();
        intentConnected.putExtra("Device_ID", device_id);
        WB_ANCS_SDK.this.sendBroadcast(intentConnected);
    }

    @SuppressWarnings("unused")
    private void Send_Status_Disconnected(String device_id)
    {
        Intent intentDisconnected = new Intent("com.bridelio.status.disconnected.crane");
        
        intentDisconnected.putExtra("Device_ID", device_id);
        WB_ANCS_SDK.this.sendBroadcast(intentDisconnected);
    }
    
    @SuppressWarnings("unused")
    private void Send_Status_Data_Reading()
    {
        Intent intentData = new Intent("com.bridelio.reading.data.crane");
        
        WB_ANCS_SDK.this.sendBroadcast(intentData);
    }

    private void Send_Status_Data_Ready()
    {
        Intent intentData = new Intent("com.bridelio.status.data.ready.crane");
        
        WB_ANCS_SDK.this.sendBroadcast(intentData);
    }
    
    @SuppressWarnings("unused")
    private void Send_Status_Update_Data(int current_step, double current_distance, int current_calories, int current_active, int current_heartrate)
    {
        // Extras Current_Step, Current_Distance, Current_Calories, Current_Active and
        // Current_HeartRate.
        Intent intentData = new Intent("com.bridelio.status.update.crane");
        
        intentData.putExtra("Current_Step", current_step);
    	intentData.putExtra("Current_Distance", current_distance);
    	intentData.putExtra("Current_Calories", current_calories);
    	intentData.putExtra("Current_Active", current_active);
    	intentData.putExtra("Current_HeartRate", current_heartrate);
    	
        WB_ANCS_SDK.this.sendBroadcast(intentData);
    }

    @SuppressWarnings("unused")
    private void NewSendingAlert_call()
    {
    	// Reads the call category's flash, buzz and vibration strength and duration plus an
    	// all-off flag (defaults 1/5, 1/5, 0/5) and sends them as alert type 1.
    	int alert_strength_flash = Prefs.getInt("Ancs_Watch_Alert_Call_Strength_Flash",1);
    	int alert_interval_flash = Prefs.getInt("Ancs_Watch_Alert_Call_Duration_Flash",5);
    	int alert_strength_buzz = Prefs.getInt("Ancs_Watch_Alert_Call_Strength_Buzz",1);
    	int alert_interval_buzz = Prefs.getInt("Ancs_Watch_Alert_Call_Duration_Buzz",5);
    	int alert_strength_vib = Prefs.getInt("Ancs_Watch_Alert_Call_Strength_Vib",0);
    	int alert_interval_vib = Prefs.getInt("Ancs_Watch_Alert_Call_Duration_Vib",5);
    	boolean All_Off = Prefs.getBoolean("Ancs_Watch_Alert_Call_AllOff", false);
    	Log.d("WB_ANCS_SDK", "4263 : NewSendingAlert_call : All_Off = " + All_Off);
    	byte data[] = WatchCommand.SetWatchAlert(
    			1, 
    			alert_strength_flash, alert_interval_flash, alert_strength_buzz, 
    			alert_interval_buzz, alert_strength_vib, alert_interval_vib, 
    			All_Off);
    	SendInfoWB_ANCS( mBluetoothLeService.getSupportGattServices(), data);    	
    }
    
    @SuppressWarnings("unused")
    private void NewSendingAlert_miss()
    {
    	int alert_strength_flash = Prefs.getInt("Ancs_Watch_Alert_Miss_Strength_Flash",1);
    	int alert_interval_flash = Prefs.getInt("Ancs_Watch_Alert_Miss_Duration_Flash",5);
    	int alert_strength_buzz = Prefs.getInt("Ancs_Watch_Alert_Miss_Strength_Buzz",1);
    	int alert_interval_buzz = Prefs.getInt("Ancs_Watch_Alert_Miss_Duration_Buzz",5);
    	int alert_strength_vib = Prefs.getInt("Ancs_Watch_Alert_Miss_Strength_Vib",0);
    	int alert_interval_vib = Prefs.getInt("Ancs_Watch_Alert_Miss_Duration_Vib",5);
    	boolean All_Off = Prefs.getBoolean("Ancs_Watch_Alert_Miss_AllOff", false);
    	Log.d("WB_ANCS_SDK", "4282 : NewSendingAlert_miss : All_Off = " + All_Off);
    	byte data[] = WatchCommand.SetWatchAlert(
    			2, 
    			alert_strength_flash, alert_interval_flash, alert_strength_buzz, 
    			alert_interval_buzz, alert_strength_vib, alert_interval_vib, 
    			All_Off);
    	SendInfoWB_ANCS( mBluetoothLeService.getSupportGattServices(), data);    	
    }
        
    @SuppressWarnings("unused")
    private void NewSendingAlert_mail()
    {
    	int alert_strength_flash = Prefs.getInt("Ancs_Watch_Alert_Mail_Strength_Flash",1);
    	int alert_interval_flash = Prefs.getInt("Ancs_Watch_Alert_Mail_Duration_Flash",5);
    	int alert_strength_buzz = Prefs.getInt("Ancs_Watch_Alert_Mail_Strength_Buzz",1);
    	int alert_interval_buzz = Prefs.getInt("Ancs_Watch_Alert_Mail_Duration_Buzz",5);
    	int alert_strength_vib = Prefs.getInt("Ancs_Watch_Alert_Mail_Strength_Vib",0);
    	int alert_interval_vib = Prefs.getInt("Ancs_Watch_Alert_Mail_Duration_Vib",5);
    	boolean All_Off= Prefs.getBoolean("Ancs_Watch_Alert_Mail_AllOff", false);
    	Log.d("WB_ANCS_SDK", "4312 : NewSendingAlert_mail : All_Off = " + All_Off);
    	// Mail keys go out as alert type 6.
    	byte data[] = WatchCommand.SetWatchAlert(
    			6, 
    			alert_strength_flash, alert_interval_flash, alert_strength_buzz, 
    			alert_interval_buzz, alert_strength_vib, alert_interval_vib, 
    			All_Off);
    	SendInfoWB_ANCS( mBluetoothLeService.getSupportGattServices(), data);    	
    }
    
    @SuppressWarnings("unused")
    private void NewSendingAlert_msg()
    {
    	int alert_strength_flash = Prefs.getInt("Ancs_Watch_Alert_Msg_Strength_Flash",1);
    	int alert_interval_flash = Prefs.getInt("Ancs_Watch_Alert_Msg_Duration_Flash",5);
    	int alert_strength_buzz = Prefs.getInt("Ancs_Watch_Alert_Msg_Strength_Buzz",1);
    	int alert_interval_buzz = Prefs.getInt("Ancs_Watch_Alert_Msg_Duration_Buzz",5);
    	int alert_strength_vib = Prefs.getInt("Ancs_Watch_Alert_Msg_Strength_Vib",0);
    	int alert_interval_vib = Prefs.getInt("Ancs_Watch_Alert_Msg_Duration_Vib",5);
    	boolean All_Off = Prefs.getBoolean("Ancs_Watch_Alert_Msg_AllOff", false);
    	Log.d("WB_ANCS_SDK", "4337 : NewSendingAlert_msg : All_Off = " + All_Off);
    	// Message keys go out as alert type 4.
    	byte data[] = WatchCommand.SetWatchAlert(
    			4, 
    			alert_strength_flash, alert_interval_flash, alert_strength_buzz, 
    			alert_interval_buzz, alert_strength_vib, alert_interval_vib, 
    			All_Off);
    	SendInfoWB_ANCS( mBluetoothLeService.getSupportGattServices(), data);    	
    }
    
    @SuppressWarnings("unused")
    private void NewSendingAlert_link()
    {    	
    	int alert_strength_flash = Prefs.getInt("Ancs_Watch_Alert_Lost_Strength_Flash",1);
    	int alert_interval_flash = Prefs.getInt("Ancs_Watch_Alert_Lost_Duration_Flash",5);
    	int alert_strength_buzz = Prefs.getInt("Ancs_Watch_Alert_Lost_Strength_Buzz",1);
    	int alert_interval_buzz = Prefs.getInt("Ancs_Watch_Alert_Lost_Duration_Buzz",5);
    	int alert_strength_vib = Prefs.getInt("Ancs_Watch_Alert_Lost_Strength_Vib",0);
    	int alert_interval_vib = Prefs.getInt("Ancs_Watch_Alert_Lost_Duration_Vib",5);
    	boolean All_Off = Prefs.getBoolean("Ancs_Watch_Alert_Lost_AllOff", false);
    	Log.d("WB_ANCS_SDK", "4362 : NewSendingAlert_link : All_Off = " + All_Off);
    	// Link-lost keys go out as alert type 13.
    	byte data[] = WatchCommand.SetWatchAlert(
    			13, 
    			alert_strength_flash, alert_interval_flash, alert_strength_buzz, 
    			alert_interval_buzz, alert_strength_vib, alert_interval_vib, 
    			All_Off);
    	SendInfoWB_ANCS( mBluetoothLeService.getSupportGattServices(), data);
    }

    @SuppressWarnings("unused")
    private void NewSendingAlert_alarm()
    {
    	// The alarm category defaults every duration to 30.
    	int alert_strength_flash = Prefs.getInt("Ancs_Watch_Alert_Alarm_Strength_Flash",1);
    	int alert_interval_flash = Prefs.getInt("Ancs_Watch_Alert_Alarm_Duration_Flash",30);
    	int alert_strength_buzz = Prefs.getInt("Ancs_Watch_Alert_Alarm_Strength_Buzz",1);
    	int alert_interval_buzz = Prefs.getInt("Ancs_Watch_Alert_Alarm_Duration_Buzz",30);
    	int alert_strength_vib = Prefs.getInt("Ancs_Watch_Alert_Alarm_Strength_Vib",0);
    	int alert_interval_vib = Prefs.getInt("Ancs_Watch_Alert_Alarm_Duration_Vib",30);
    	boolean All_Off = Prefs.getBoolean("Ancs_Watch_Alert_Alarm_AllOff", false);
    	Log.d("WB_ANCS_SDK", "4386 : NewSendingAlert_alarm : All_Off = " + All_Off);
    	// Alarm keys go out as alert type 12.
    	byte data[] = WatchCommand.SetWatchAlert(
    			12, 
    			alert_strength_flash, alert_interval_flash, alert_strength_buzz, 
    			alert_interval_buzz, alert_strength_vib, alert_interval_vib, 
    			All_Off);
    	SendInfoWB_ANCS( mBluetoothLeService.getSupportGattServices(), data);    	
    }
    
    @SuppressWarnings("unused")
    private void NewSendingAlert_page()
    {    	
    	int alert_strength_flash = Prefs.getInt("Ancs_Watch_Alert_Paging_Strength_Flash",1);
    	int alert_interval_flash = Prefs.getInt("Ancs_Watch_Alert_Paging_Duration_Flash",5);
    	int alert_strength_buzz = Prefs.getInt("Ancs_Watch_Alert_Paging_Strength_Buzz",1);
    	int alert_interval_buzz = Prefs.getInt("Ancs_Watch_Alert_Paging_Duration_Buzz",5);
    	int alert_strength_vib = Prefs.getInt("Ancs_Watch_Alert_Paging_Strength_Vib",0);
    	int alert_interval_vib = Prefs.getInt("Ancs_Watch_Alert_Paging_Duration_Vib",5);
    	boolean All_Off = Prefs.getBoolean("Ancs_Watch_Alert_Paging_AllOff", false);
    	Log.d("WB_ANCS_SDK", "4410 : NewSendingAlert_page : All_Off = " + All_Off);
    	// Paging keys go out as alert type 14.
    	byte data[] = WatchCommand.SetWatchAlert(
    			14, 
    			alert_strength_flash, alert_interval_flash, alert_strength_buzz, 
    			alert_interval_buzz, alert_strength_vib, alert_interval_vib, 
    			All_Off);
    	SendInfoWB_ANCS( mBluetoothLeService.getSupportGattServices(), data);    	
    }
    
    /**
     * Builds the 15-byte time-and-user packet: ID 1, year minus 2000, month, day, hour, minute,
     * second, weight × 10 low byte first, a unit flag, four fixed bytes (1, 2, 4, 0) and a
     * time-zone ID.
     */
    @SuppressWarnings({ "unused", "unchecked" })
    private byte[] getProfile1(double Weight, boolean Is_Imperial)
    {
    	int profile_size = 15;
    	
    	int index = 0;
    	byte profile[] = new byte[profile_size];
    	
    	Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpledateformat;

        index = 0; // ID = 1
        profile[index++] = 0x01;
        
        // Year
        simpledateformat = new SimpleDateFormat("yyyy");
        // Year minus 2000 fits in one byte.
        profile[index++] = (byte)(Integer.valueOf(simpledateformat.format(calendar.getTime())) - 2000);
        
        // Month
        simpledateformat = new SimpleDateFormat("MM");
        profile[index++] = (byte)(Integer.valueOf(simpledateformat.format(calendar.getTime())) - 0);
        
        // Day
        simpledateformat = new SimpleDateFormat("dd");
        profile[index++] = (byte)(Integer.valueOf(simpledateformat.format(calendar.getTime())) - 0);
        
        // Hour
        simpledateformat = new SimpleDateFormat("HH");
        profile[index++] = (byte)(Integer.valueOf(simpledateformat.format(calendar.getTime())) - 0);
        
        // Minute
        simpledateformat = new SimpleDateFormat("mm");
        profile[index++] = (byte)(Integer.valueOf(simpledateformat.format(calendar.getTime())) - 0);
        
        // Second
        simpledateformat = new SimpleDateFormat("ss");
        profile[index++] = (byte)(Integer.valueOf(simpledateformat.format(calendar.getTime())) - 0);
        
        // Distance
        int ret = (int)(10 * Weight);
        // Weight × 10 as two bytes, low first: 1760 gives 17600, sent as C0 44.
        profile[index++] = (byte) (ret % 256);
        profile[index++] = (byte) (ret / 256);
        
        // With "Setting_Band_is_Time_Seen" on (the default) the flag is 4 or 5, otherwise 0 or 1;
        // the higher value of each pair marks imperial units.
        if(Prefs.getBoolean("Setting_Band_is_Time_Seen", true)) {
        	profile[index++] = (byte) (Is_Imperial ? 5:4);
        }
        else {
        	profile[index++] = (byte) (Is_Imperial ? 1:0);
        }
        
        profile[index++] = 0x01;
        profile[index++] = 0x02;
        
        profile[index++] = 0x04;
        profile[index++] = 0x00;
        
        int Timezone_Offset = 0;
        // Raw offset in minutes, without daylight saving.
        Timezone_Offset = TimeZone.getDefault().getRawOffset()/1000/60;
        int Timezone_ID = 0;
        // IDs step by one per 30 minutes, offset / 30 + 24: -690 gives 1, 0 gives 24, 480 gives 40
        // and 720 gives 48.
        switch(Timezone_Offset) {
        	case -690 : {
        		Timezone_ID = 1;
        		break;
        	}        	
        	case -660 : {
        		Timezone_ID = 2;
        		break;
        	}     
        	case -630 : {
        		Timezone_ID = 3;
        		break;
        	}
        	case -600 : {
        		Timezone_ID = 4;
        		break;
        	}
        	case -570 : {
        		Timezone_ID = 5;
        		break;
        	}
        	case -540 : {
        		Timezone_ID = 6;
        		break;
        	}
        	case -510 : {
        		Timezone_ID = 7;
        		break;
        	}
        	case -480 : {
        		Timezone_ID = 8;
        		break;
        	}
        	case -450 : {
        		Timezone_ID = 9;
        		break;
        	}
        	case -420 : {
        		Timezone_ID = 10;
        		break;
        	}
        	case -390 : {
        		Timezone_ID = 11;
        		break;
        	}        	
        	case -360 : {
        		Timezone_ID = 12;
        		break;
        	}
        	case -330 : {
        		Timezone_ID = 13;
        		break;
        	}
        	case -300 : {
        		Timezone_ID = 14;
        		break;
        	}
        	case -270 : {
        		Timezone_ID = 15;
        		break;
        	}
        	case -240 : {
        		Timezone_ID = 16;
        		break;
        	}
        	case -210 : {
        		Timezone_ID = 17;
        		break;
        	}
        	case -180 : {
        		Timezone_ID = 18;
        		break;
        	}
        	case -150 : {
        		Timezone_ID = 19;
        		break;
        	}
        	case -120 : {
        		Timezone_ID = 20;
        		break;
        	}
        	case -90 : {
        		Timezone_ID = 21;
        		break;
        	}
        	case -60 : {
        		Timezone_ID = 22;
        		break;
        	}
        	case -30 : {
        		Timezone_ID = 23;
        		break;
        	}
        	case 0 : {
        		Timezone_ID = 24;
        		break;
        	}
        	case 30 : {
        		Timezone_ID = 25;
        		break;
        	}
        	case 60 : {
        		Timezone_ID = 26;
        		break;
        	}
        	case 90 : {
        		Timezone_ID = 27;
        		break;
        	}
        	case 120 : {
        		Timezone_ID = 28;
        		break;
        	}
        	case 150 : {
        		Timezone_ID = 29;
        		break;
        	}
        	case 180 : {
        		Timezone_ID = 30;
        		break;
        	}
        	case 210 : {
        		Timezone_ID = 31;
        		break;
        	}
        	case 240 : {
        		Timezone_ID = 32;
        		break;
        	}
        	case 270 : {
        		Timezone_ID = 33;
        		break;
        	}
        	case 300 : {
        		Timezone_ID = 34;
        		break;
        	}
        	case 330 : {
        		Timezone_ID = 35;
        		break;
        	}
        	case 360 : {
        		Timezone_ID = 36;
        		break;
        	}
        	case 390 : {
        		Timezone_ID = 37;
        		break;
        	}
        	case 420 : {
        		Timezone_ID = 38;
        		break;
        	}
        	case 450 : {
        		Timezone_ID = 39;
        		break;
        	}
        	case 480 : {
        		Timezone_ID = 40;
        		break;
        	}
        	case 510 : {
        		Timezone_ID = 41;
        		break;
        	}
        	case 540 : {
        		Timezone_ID = 42;
        		break;
        	}
        	case 570 : {
        		Timezone_ID = 43;
        		break;
        	}
        	case 600 : {
        		Timezone_ID = 44;
        		break;
        	}
        	case 630 : {
        		Timezone_ID = 45;
        		break;
        	}
        	case 660 : {
        		Timezone_ID = 46;
        		break;
        	}
        	case 690 : {
        		Timezone_ID = 47;
        		break;
        	}
        	case 720 : {
        		Timezone_ID = 48;
        		break;
        	}
        	// Any other offset, such as -720 or 345, sends 0.
        	default : {
        		Timezone_ID = 0;
        		break;
        	}
        }
        profile[index++] = (byte) (Timezone_ID);
        
    	return profile;
    }

    /**
     * Six bytes: ID 2, walk and run stride × 100 each low byte first, and 0x00 with auto stride on
     * or 0x80 with it off.
     */
    private byte[] getProfile2(double walk_stride, double run_stride, boolean Is_Auto_Stride)
    {
    	int profile_size = 6;
    	
    	int index = 0;
    	byte profile[] = new byte[profile_size];

        index = 0; // ID = 2
        profile[index++] = 0x02;
        
        // E.g. 60 becomes 6000, sent as 70 17.
        int ret = (int)(walk_stride * 100);
        profile[index++] = (byte) (ret % 256);
        profile[index++] = (byte) (ret / 256);
        
        ret = (int)(run_stride * 100);
        profile[index++] = (byte) (ret % 256);
        profile[index++] = (byte) (ret / 256);
        
        profile[index++] = (byte) (Is_Auto_Stride ? 0x00:0x80);
        
    	return profile;
    }
    
    /**
     * Eleven bytes: ID 4, then distance, calories and steps as three bytes each, and a goal byte;
     * distance goes first although steps come first in the parameters.
     */
    @SuppressWarnings("unused")
    private byte[] getProfile4(int DailyStep, int DailyDistance, int DailyCalories, int GoalType, boolean Is_Step_Alarm_On)
    {
    	int profile_size = 11;
    	
    	int index = 0;
    	byte profile[] = new byte[profile_size];

        index = 0; // ID = 4
        profile[index++] = 0x04;
        
        // Low 16 bits low byte first, then one byte for the bits above 16, e.g. 10000 steps become
        // 10 27 00.
        int ret = DailyDistance % 65536;
        profile[index++] = (byte) (ret % 256);
        profile[index++] = (byte) (ret / 256);
        ret = DailyDistance / 65536;
        profile[index++] = (byte) (ret % 65536);
            
        ret = DailyCalories % 65536;
        profile[index++] = (byte) (ret % 256);
        profile[index++] = (byte) (ret / 256);
        ret = DailyCalories / 65536;
        profile[index++] = (byte) (ret % 65536);
        
        ret = DailyStep % 65536;
        profile[index++] = (byte) (ret % 256);
        profile[index++] = (byte) (ret / 256);
        ret = DailyStep / 65536;
        profile[index++] = (byte) (ret % 65536);
        
        // Goal byte: 0x70, 0x71 or 0x72 with the step alarm off and 0x00, 0x01 or 0x02 with it on;
        // any GoalType above 1 takes the third code.
        if(!Is_Step_Alarm_On) {
        	if(GoalType == 0)
        		profile[index] = 0x70;
        	else if(GoalType == 1)
        		profile[index] = 0x71;
        	else
        		profile[index] = 0x72;
        }
        else if(GoalType == 0)
        	profile[index] = 0x00;
        else if(GoalType == 1)
        	profile[index] = 0x01;
        else
        	profile[index] = 0x02;

    	return profile;
    }

    /**
     * Three bytes: ID 8, a fixed 4, and a flag byte from BitOperation.SetBit with hand, auto tilt
     * and beep in its first three arguments and 1 in the fourth.
     */
    private byte[] getProfile8(boolean isLeftHand, boolean isAutoTilt, boolean isBeepOn)
    {
    	int profile_size = 3;
    	
    	int index = 0;
    	byte profile[] = new byte[profile_size];

    	index = 0; // ID = 8
        profile[index++] = 0x08;
        
        profile[index++] = 0x04;
        profile[index] = (byte)0x00;
        profile[index] = BitOperation.SetBit(profile[index], (isLeftHand ? 1:0), (isAutoTilt ? 1:0), (isBeepOn ? 1:0), 1, 0, 0, 0, 0); 
    	
        Log.d("DebugMessage", "data 0+1+2 " + profile[0] + "|" + profile[1] + "|" + profile[2]);
    	return profile;
    }
    
    /**
     * Seven bytes: header 0x0D, then interval, latency and timeout as 16-bit values low byte
     * first.
     */
    private byte[] getRequest10(int interval, int latency, int timeout)
    {
    	int profile_size = 7;
    	
    	int index = 0;
    	byte profile[] = new byte[profile_size];
    	
    	// Header
    	profile[index++] = 0x0D;
    	
    	int ret = interval;
        profile[index++] = (byte) (ret % 256);
        profile[index++] = (byte) (ret / 256);
    	
        ret = latency;
        profile[index++] = (byte) (ret % 256);
        profile[index++] = (byte) (ret / 256);
    	
        ret = timeout;
        profile[index++] = (byte) (ret % 256);
        profile[index++] = (byte) (ret / 256);
    	
    	return profile;
    }
    
    /**
     * Five bytes: header 0x0D, height × 100 low byte first, 1 for male or 0, and age.
     */
    @SuppressWarnings("unused")
    private byte[] getProfile13(boolean isMale, int height, int age)
    {    	
    	int profile_size = 5;
    	
    	int index = 0;
    	byte profile[] = new byte[profile_size];

    	// Header
    	profile[index++] = 0x0D;
    	
    	// E.g. 180 becomes 18000, sent as 50 46.
    	int ret = height * 100;
    	profile[index++] = (byte) (ret % 256);
        profile[index++] = (byte) (ret / 256);
        
        profile[index++] = (byte)(isMale ? 0x01:0x00);
        
        profile[index++] = (byte) age;
        
        return profile;
    }

    /**
     * Four bytes: ID 0x16, 1 when automatic display is off and 0 when on, the field flags from
     * SetBit, and a zero.
     */
    @SuppressWarnings("unused")
	private byte[] getProfile22(boolean IsAutoOn, boolean IsDurationOn, boolean IsDistanceOn, boolean IsPaceOn, boolean IsSpeedOn, boolean IsStepOn, boolean IsCaloriesOn, boolean IsTimeOn)
    {
    	int profile_size = 4;
    	
    	int index = 0;
    	byte profile[] = new byte[profile_size];

    	index = 0; // ID = 22
        profile[index++] = 0x16;
        
        profile[index++] = (byte)(!IsAutoOn ? 0x01:0x00);
        
        profile[index] = (byte)0x00;
        profile[index] = BitOperation.SetBit(profile[index], (IsDurationOn ? 1:0), (IsDistanceOn ? 1:0), (IsPaceOn ? 1:0), (IsSpeedOn ? 1:0), (IsStepOn ? 1:0), (IsCaloriesOn ? 1:0), (IsTimeOn ? 1:0), 0);
        index++;
        
        profile[index] = (byte)(0x00);
        index++;

    	return profile;
    }
    
    /**
     * Five bytes: ID 0x17, upper limit, lower limit, maximum, and a flag byte with enable, alert,
     * max alert, audible and visual in SetBit's last five arguments.
     */
    @SuppressWarnings("unused")
	private byte[] getProfile23(int upper_limit, int lower_limit, int max_hr, boolean IsEnable, boolean IsHrAlertOn, boolean IsMaxAlertOn, boolean IsAudibleOn, boolean IsVisualOn)
    {
    	int profile_size = 5;
    	
    	int index = 0;
    	byte profile[] = new byte[profile_size];
    	
    	
    	index = 0; // ID = 23
        profile[index++] = 0x17;
        // Each limit is cast to one byte, so only its low eight bits go out, e.g. 300 becomes 44.
        profile[index++] = (byte)(upper_limit);
        profile[index++] = (byte)(lower_limit);
        profile[index++] = (byte)(max_hr);
        
        profile[index] = (byte)0x00;
        profile[index] = BitOperation.SetBit(profile[index], 0, 0, 0, (IsEnable ? 1:0), (IsHrAlertOn ? 1:0), (IsMaxAlertOn ? 1:0), (IsAudibleOn ? 1:0), (IsVisualOn ? 1:0));
        index++;
        
    	return profile;
    }
    
    /**
     * Builds the nine-byte identify request: 0x28, four random bytes and four check bytes.
     */
    @SuppressWarnings("unused")
    private byte[] IdentifyCmd()
    {
        byte[] randomValues = new byte[4];
        byte[] checksum = new byte[4];
        byte[] commandData = new byte[9];        
        Random rn = new Random();
        rn.nextBytes(randomValues);
        
        // Weighted sum 2, 3, 4, 5 of the random bytes; e.g. 10 20 30 40 hex give 640, sent as 80
        // 02, followed by the XORs 10^30 = 20 and 20^40 = 60.
        Integer sum = ((randomValues[0] & 0xFF) * 2) + ((randomValues[1] & 0xFF) * 3) + ((randomValues[2] & 0xFF) * 4) + ((randomValues[3] & 0xFF) * 5);
        checksum[0] = ((byte)(sum & 0xFF));
        checksum[1] =  ((byte)(sum >> 8));
        checksum[2] = (byte) ((randomValues[0] & 0xFF) ^ (randomValues[2] & 0xFF));
		checksum[3] = (byte) ((randomValues[1] & 0xFF) ^ (randomValues[3] & 0xFF));
		
		commandData[0] = 0x28;
		commandData[1] = randomValues[0];
		commandData[2] = randomValues[1];
		commandData[3] = randomValues[2];
		commandData[4] = randomValues[3];
		commandData[5] = checksum[0];
		commandData[6] = checksum[1];
		commandData[7] = checksum[2];
		commandData[8] = checksum[3];
		
		return commandData;
    }
    

    /**
     * Writes a request to the request characteristic of the band's service without encoding, after
     * a 100 ms pause on the calling thread; the request and receive characteristics must both
     * exist or nothing is sent.
     */
    @SuppressWarnings({ "unused", "unchecked" })
    private void SendRequestWristband(List<BluetoothGattService> gattServices, byte[] data)
    {
        // A null service list means the link is unusable, so it disconnects and unbinds.
        if(gattServices == null) {
            try {
                mBluetoothLeService.disconnect();
                unbindService(mServiceConnection);
            }
            catch(Exception ex) { }
            return;
        }

        BluetoothGattCharacteristic mEncoded = null;
        BluetoothGattCharacteristic mEncoded_Receive = null;
        for(BluetoothGattService gattService : gattServices) {
            if(!gattService.getUuid().toString().equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)) 
                continue;
            
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();

            for(final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                String tmp_uuid = gattCharacteristic.getUuid().toString();
                if(tmp_uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST_NORDIC))
                    mEncoded = gattCharacteristic;
                else if(tmp_uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC))
                    mEncoded_Receive = gattCharacteristic;
            }
        }
        
        if(mEncoded != null && mEncoded_Receive != null) {    
            // Sleep 100ms and send data to Wristband
        	try { Thread.sleep(100);}
        	catch(Exception ex) { }
        	
        	// Fresh buffer for the heart-rate stages' reply.
        	ReceivedData = new ArrayList<String>();
        	
	        String tmp = "";
	        for(byte byteChar : data)tmp += String.format("%02X ", byteChar) + " ";
	        Log.d("DebugMessage", "check line : " + tmp);
	        mBluetoothLeService.writeCharacteristic(mEncoded, data);
        }
    }
    
    /**
     * Writes a setting to the user-info characteristic, XOR-encoding it first when
     * NewEncodeVersion is set; the caller's array is changed in place.
     */
    @SuppressWarnings({ "unused", "unchecked" })
    private void SendInfoWB_ANCS(List<BluetoothGattService> gattServices, byte[] data)
    {
        if(gattServices == null) {
            try {
                mBluetoothLeService.disconnect();
                unbindService(mServiceConnection);
            }
            catch(Exception ex) { }
            return;
        }

        BluetoothGattCharacteristic mEncoded = null;
        BluetoothGattCharacteristic mEncoded_Receive = null;
        for(BluetoothGattService gattService : gattServices) {
            if(!gattService.getUuid().toString().equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)) 
                continue;
            
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();

            for(final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                String tmp_uuid = gattCharacteristic.getUuid().toString();
                if(tmp_uuid.equals(SampleGattAttributes.WRISTBAND_USER_INFO_NORDIC))
                    mEncoded = gattCharacteristic;
                else if(tmp_uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC))
                    mEncoded_Receive = gattCharacteristic;
            }
        }
        
        if(mEncoded != null && mEncoded_Receive != null) {    
            if(NewEncodeVersion) {
            	Log.d("DebugMessage", "4994 : Encrypt");
            	BigInteger source;
            	BigInteger simple_key[] = new BigInteger[4];
            	
            	String Mac_Address = Prefs.getString("Pairing_Device_Address", "----");
            	
            	// Key bytes are taken from the paired device address
            	simple_key[0] = (new BigInteger(Mac_Address.substring(15, 17), 16));
            	simple_key[1] = (new BigInteger(Mac_Address.substring(12, 14), 16));
            	simple_key[2] = (new BigInteger(Mac_Address.substring(3, 5), 16));
            	simple_key[3] = (new BigInteger(Mac_Address.substring(0, 2), 16));
        	    
            	for(int i=0;i<data.length;i++) {
            		byte source_byte[] = new byte[1];
            		source_byte[0] = data[i];
            		// Byte i is XORed with key byte i mod 4 shifted right by i / 4, mirroring the
            		// halving in runDecodeByKey.
            		source = new BigInteger(source_byte);
            		int index = i % 4;
            		
            		if(index == 0)source = source.xor(simple_key[0].shiftRight(i/4));
            		else if(index == 1)source = source.xor(simple_key[1].shiftRight(i/4));
            		else if(index == 2)source = source.xor(simple_key[2].shiftRight(i/4));
            		else if(index == 3)source = source.xor(simple_key[3].shiftRight(i/4));
            		
            		// Only the low eight bits are kept, so the BigInteger's sign extension does
            		// not matter, e.g. BC XOR 0F gives B3.
            		data[i] = (byte) (source.byteValue() & 0xff);
            	}
            }
      	                  
            // Send data to Wristband
	        mBluetoothLeService.writeCharacteristic(mEncoded, data);
        }
    }




	/**
	 * Turns on notifications for the current-data characteristic and then, 1 s later, for the
	 * receive characteristic; the 1 s sleep blocks the calling thread.
	 */
	private void SendServiceWristBand_NotifyCurrent(
			List<BluetoothGattService> gattServices) {
		if (gattServices == null) {
			try {
				mBluetoothLeService.disconnect();
				unbindService(mServiceConnection);
			} catch (Exception e) {
			}
			return;
		}
		String uuid;
		BluetoothGattCharacteristic characteristic_Current_Usual = null;
		BluetoothGattCharacteristic characteristic_Usual = null;
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService
						.getCharacteristics();
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_CURRENT_NORDIC)) {
						characteristic_Current_Usual =gattCharacteristic;
						Log.d("DebugMessage", "Notify Current Find");
					}
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
						characteristic_Usual =gattCharacteristic;
					}

				}
			}

		}
		if (characteristic_Current_Usual == null) {
			return;
		}
		if (characteristic_Usual == null) {
			return;
		}
		final int charaProp = characteristic_Current_Usual.getProperties();
		// Notification is enabled only when the characteristic supports it.
		if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
			mBluetoothLeService.setCharacteristicNotification(
					characteristic_Current_Usual, true);
			Log.d("DebugMessage", "Notify Current");
		}
		try {
			Thread.sleep(1000);
		} catch (Exception e5) {
		}
		final int charaProp1 = characteristic_Usual.getProperties();
		if ((charaProp1 & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0){
			mBluetoothLeService.setCharacteristicNotification(characteristic_Usual, true);
			Log.d("DebugMessage", "Notify Usual");
		}
	}

	/**
	 * Sends a nine-byte category status packet (160, Service, Message, STR1, STR2, four zeros) to
	 * the user-info characteristic without response, encoded like SendInfoWB_ANCS when
	 * NewEncodeVersion is set.
	 */
	private void SendANCS_NewAnalogue(	List<BluetoothGattService> gattServices, int Service, int Message, int STR1, int STR2) {
		if (gattServices == null) {

			try {
				mBluetoothLeService.disconnect();
				unbindService(mServiceConnection);
			} catch (Exception e) {
			}
			return;

		}
		String uuid;

		BluetoothGattCharacteristic characteristic = null;
		BluetoothGattCharacteristic characteristic_oldstatus = null;

		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_USER_INFO_NORDIC)) {
						characteristic = gattCharacteristic;
					}
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
						characteristic_oldstatus = gattCharacteristic;
					}
				}

			}

		}
		if (characteristic == null || characteristic_oldstatus == null) {
			return;
		}
		try {
			Thread.sleep(50);
		} catch (Exception e1) {
		}

		byte[] content = new byte[9];
		content[0] = (byte) 160;
		content[1] = (byte) Service;
		content[2] = (byte) Message;
		content[3] = (byte) STR1;
		content[4] = (byte) STR2;
		content[5] = (byte) 0;
		content[6] = (byte) 0;
		content[7] = (byte) 0;
		content[8] = (byte) 0;
		if(NewEncodeVersion)
		{
			Log.d("DebugMessage", "5125 : Encrypt:" +
					content[0]+","+
					content[1]+","+
					content[2]+","+
					content[3]+","+
					content[4]
					);
			// XOR the payload with bytes of the paired device address
			String Address =Prefs.getString("Pairing_Device_Address" , "----");
			BigInteger encryp_3 = new BigInteger(Address.substring(15,17),16);
			BigInteger encryp_2 = new BigInteger(Address.substring(12,14),16);
			BigInteger encryp_1 = new BigInteger(Address.substring(3,5),16);
			BigInteger encryp_0 = new BigInteger(Address.substring(0,2),16);
			// Same key positions and per-round shift as SendInfoWB_ANCS.
			for(int x=0 ; x<9; x++){
				byte[] b = {content[x]};
				BigInteger value = new BigInteger(b);
				if(x % 4 == 0){
					value = 	value.xor(encryp_3.shiftRight(x/4));
				}
				else if(x % 4 == 1){
					value = 	value.xor(encryp_2.shiftRight(x/4));
				}
				else if(x % 4 == 2){
					value = 	value.xor(encryp_1.shiftRight(x/4));
				}
				else if(x % 4 == 3){
					value = 	value.xor(encryp_0.shiftRight(x/4));
				}
				content[x] = (byte)(value.byteValue()&255);
			}
		}
		mBluetoothLeService.writeCharacteristic_without_response(characteristic,
				content);
	}

	/**
	 * Sends the first 20-byte chunk of a notification: 22, 1, category, 32, the five "HH:mm"
	 * characters, '-', the first nine UTF-8 bytes of the text and a zero, unencoded and without
	 * response.
	 */
	private void SendANCS_NewAnalogueLong_First(
			List<BluetoothGattService> gattServices, int CommandID, String CaseID,
			String Write) {
		// A null text sends nothing and leaves send_ancs_in_progress unchanged.
		if (Write == null)
			return;
		if (gattServices == null) {

			try {
				mBluetoothLeService.disconnect();
				unbindService(mServiceConnection);
			} catch (Exception e) {
			}
			return;

		}
		String uuid;
		BluetoothGattCharacteristic characteristic = null;
		BluetoothGattCharacteristic characteristic_oldstatus = null;
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST_NORDIC)) {
						characteristic = gattCharacteristic;
					}
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
						characteristic_oldstatus = gattCharacteristic;
					}
				}

			}

		}
		if (characteristic == null || characteristic_oldstatus == null)
			return;
		Log.d("DebugMessagee", "Check send to watch: " + Write);
		// Send ANCS Data
		byte[] appidArray = new byte[1];
		try {
			appidArray = Write.getBytes("UTF8");
		} catch (Exception e) {
		}

		// Set before writing so the 600 ms runnables do not send this chunk again.
		send_ancs_in_progress = true;
		byte[] content = new byte[20];
		content[0] = (byte) 22;
		content[1] = (byte) 1;
		content[2] = (byte) CommandID;
		content[3] = (byte) 32;
		// CaseID must have at least five characters, as the "HH:mm" time does.
		content[4] = (byte) CaseID.charAt(0);
		content[5] = (byte) CaseID.charAt(1);
		content[6] = (byte) CaseID.charAt(2);
		content[7] = (byte) CaseID.charAt(3);
		content[8] = (byte) CaseID.charAt(4);

		content[9] = (byte) '-';

		// '|' (124) is sent as 128
		content[10] = (byte) (0
				| ((appidArray.length >= 1) ? (((appidArray[0] & 255) == 124) ? 128 : (appidArray[0] & 255))
				: 0x00));
		content[11] = (byte) (0
				| ((appidArray.length >= 2) ? (((appidArray[1] & 255) == 124) ? 128 : (appidArray[1] & 255))
				: 0x00));
		content[12] = (byte) (0
				| ((appidArray.length >= 3) ? (((appidArray[2] & 255) == 124) ? 128 : (appidArray[2] & 255))
				: 0x00));
		content[13] = (byte) (0
				| ((appidArray.length >= 4) ? (((appidArray[3] & 255) == 124) ? 128 : (appidArray[3] & 255))
				: 0x00));
		content[14] = (byte) (0
				| ((appidArray.length >= 5) ? (((appidArray[4] & 255) == 124) ? 128 : (appidArray[4] & 255))
				: 0x00));
		content[15] = (byte) (0
				| ((appidArray.length >= 6) ? (((appidArray[5] & 255) == 124) ? 128 : (appidArray[5] & 255))
				: 0x00));
		content[16] = (byte) (0
				| ((appidArray.length >= 7) ? (((appidArray[6] & 255) == 124) ? 128 : (appidArray[6] & 255))
				: 0x00));
		content[17] = (byte) (0
				| ((appidArray.length >= 8) ? (((appidArray[7] & 255) == 124) ? 128 : (appidArray[7] & 255))
				: 0x00));
		content[18] = (byte) (0
				| ((appidArray.length >= 9) ? (((appidArray[8] & 255) == 124) ? 128 : (appidArray[8] & 255))
				: 0x00));
		// Missing bytes are sent as 0, so short texts are zero-padded.
		content[19] = (byte) (0);

		mBluetoothLeService.writeCharacteristic_without_response(characteristic,
				content);
		Log.d("WB_ANCS_SDK", "5141 : P 1");
		Log.d("WB_ANCS_SDK", "5142 : Check ANCS : "+content[0]+"|"
				+content[1]+"|"
				+content[2]+"|"
				+content[3]+"|"
				+content[4]+"|"
				+content[5]+"|"
				+content[6]+"|"
				+content[7]+"|"
				+content[8]+"|"
				+content[9]+"|"
				+content[10]+"|"
				+content[11]+"|"
				+content[12]+"|"
				+content[13]+"|"
				+content[14]+"|"
				+content[15]+"|"
				+content[16]+"|"
				+content[17]+"|"
				+content[18]+"|"
				+content[19]+"|"
		);
	}

	/**
	 * Second chunk: 22, 2, UTF-8 bytes 9-25 of the text with '|' as 128, and a trailing zero; sent
	 * after the "16 01" reply.
	 */
	private void SendANCS_NewAnalogueLong_continous_1(
			List<BluetoothGattService> gattServices, int CommandID,
			String Write) {
		if (Write == null)
			return;
		if (gattServices == null) {
			try {
				mBluetoothLeService.disconnect();
				unbindService(mServiceConnection);
			} catch (Exception e) {

			}
			return;

		}
		String uuid;
		BluetoothGattCharacteristic characteristic = null;
		BluetoothGattCharacteristic characteristic_oldstatus = null;


		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)) {
					List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST_NORDIC)) {
						characteristic = gattCharacteristic;
					}
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
						characteristic_oldstatus = gattCharacteristic;
					}
				}

			}

		}
		if (characteristic == null || characteristic_oldstatus == null)
			return;
		// Send ANCS Data
		byte[] appidArray = new byte[1];
		try {
			appidArray = Write.getBytes("UTF8");
		} catch (Exception e) {
		}
		byte[] content = new byte[20];
		content[0] = (byte) 22;// 0x16
		content[1] = (byte) 2;

		content[2] = (byte) (0
				| ((appidArray.length >= 10) ? (((appidArray[9] & 255) == 124) ? 128 : (appidArray[9] & 255))
				: 0x00));
		content[3] = (byte) (0
				| ((appidArray.length >= 11) ? (((appidArray[10] & 255) == 124) ? 128 : (appidArray[10] & 255))
				: 0x00));
		content[4] = (byte) (0
				| ((appidArray.length >= 12) ? (((appidArray[11] & 255) == 124) ? 128 : (appidArray[11] & 255))
				: 0x00));
		content[5] = (byte) (0
				| ((appidArray.length >= 13) ? (((appidArray[12] & 255) == 124) ? 128 : (appidArray[12] & 255))
				: 0x00));
		content[6] = (byte) (0
				| ((appidArray.length >= 14) ? (((appidArray[13] & 255) == 124) ? 128 : (appidArray[13] & 255))
				: 0x00));
		content[7] = (byte) (0
				| ((appidArray.length >= 15) ? (((appidArray[14] & 255) == 124) ? 128 : (appidArray[14] & 255))
				: 0x00));
		content[8] = (byte) (0
				| ((appidArray.length >= 16) ? (((appidArray[15] & 255) == 124) ? 128 : (appidArray[15] & 255))
				: 0x00));
		content[9] = (byte) (0
				| ((appidArray.length >= 17) ? (((appidArray[16] & 255) == 124) ? 128 : (appidArray[16] & 255))
				: 0x00));
		content[10] = (byte) (0
				| ((appidArray.length >= 18) ? (((appidArray[17] & 255) == 124) ? 128 : (appidArray[17] & 255))
				: 0x00));
		content[11] = (byte) (0
				| ((appidArray.length >= 19) ? (((appidArray[18] & 255) == 124) ? 128 : (appidArray[18] & 255))
				: 0x00));
		content[12] = (byte) (0
				| ((appidArray.length >= 20) ? (((appidArray[19] & 255) == 124) ? 128 : (appidArray[19] & 255))
				: 0x00));
		content[13] = (byte) (0
				| ((appidArray.length >= 21) ? (((appidArray[20] & 255) == 124) ? 128 : (appidArray[20] & 255))
				: 0x00));
		content[14] = (byte) (0
				| ((appidArray.length >= 22) ? (((appidArray[21] & 255) == 124) ? 128 : (appidArray[21] & 255))
				: 0x00));
		content[15] = (byte) (0
				| ((appidArray.length >= 23) ? (((appidArray[22] & 255) == 124) ? 128 : (appidArray[22] & 255))
				: 0x00));
		content[16] = (byte) (0
				| ((appidArray.length >= 24) ? (((appidArray[23] & 255) == 124) ? 128 : (appidArray[23] & 255))
				: 0x00));
		content[17] = (byte) (0
				| ((appidArray.length >= 25) ? (((appidArray[24] & 255) == 124) ? 128 : (appidArray[24] & 255))
				: 0x00));
		content[18] = (byte) (0
				| ((appidArray.length >= 26) ? (((appidArray[25] & 255) == 124) ? 128 : (appidArray[25] & 255))
				: 0x00));
		content[19] = (byte) (0);

		mBluetoothLeService.writeCharacteristic_without_response(characteristic,
				content);
		Log.d("DebugMessage","P 2");

	}

	/**
	 * Requests a read of the firmware characteristic in the device service; without it nothing is
	 * read.
	 */
	private void GetFirmwareWristBand(List<BluetoothGattService> gattServices) {
		if (gattServices == null) {
			mBluetoothLeService.disconnect();
			return;
		}
		String uuid;
		BluetoothGattCharacteristic characteristic = null;

			for (BluetoothGattService gattService : gattServices) {
				uuid = gattService.getUuid().toString();
				if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_DEVICE)) {
					List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
						uuid = gattCharacteristic.getUuid().toString();
						if (uuid.equals(SampleGattAttributes.WRISTBAND_FIRMWARE_CHECK)) {
							characteristic = gattCharacteristic;
						}
					}

				}

			}

		if (characteristic == null) {
			return;
		}
		mBluetoothLeService.readCharacteristic(characteristic);

	}


	/**
	 * Third chunk: 22, 3, UTF-8 bytes 26-41, then two zeros; the whole chain carries at most 42
	 * bytes (9 + 17 + 16).
	 */
	private void SendANCS_NewAnalogueLong_continous_2(
			List<BluetoothGattService> gattServices, int CommandID,
			String Write) {
		if (Write == null)
			return;
		if (gattServices == null) {

			try {
				mBluetoothLeService.disconnect();
				unbindService(mServiceConnection);

			} catch (Exception e) {

			}
			return;

		}
		String uuid;
		BluetoothGattCharacteristic characteristic = null;
		BluetoothGattCharacteristic characteristic_oldstatus = null;

			for (BluetoothGattService gattService : gattServices) {

					uuid = gattService.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)) {
					List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST_NORDIC)) {
						characteristic = gattCharacteristic;
					}
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)){
						characteristic_oldstatus = gattCharacteristic;
					}
				}

			}

		}
		if (characteristic == null || characteristic_oldstatus == null)
			return;
		// Send ANCS Data
		byte[] appidArray = new byte[1];
		try {
			appidArray = Write.getBytes("UTF8");
		} catch (Exception e) {
		}
		byte[] content = new byte[20];
		content[0] = (byte) 22;// 0x16
		content[1] = (byte) 3;
		content[2] = (byte) (0
				| ((appidArray.length >= 27) ? (((appidArray[26] & 255) == 124) ? 128 : (appidArray[26] & 255))
				: 0x00));
		content[3] = (byte) (0
				| ((appidArray.length >= 28) ? (((appidArray[27] & 255) == 124) ? 128 : (appidArray[27] & 255))
				: 0x00));
		content[4] = (byte) (0
				| ((appidArray.length >= 29) ? (((appidArray[28] & 255) == 124) ? 128 : (appidArray[28] & 255))
				: 0x00));
		content[5] = (byte) (0
				| ((appidArray.length >= 30) ? (((appidArray[29] & 255) == 124) ? 128 : (appidArray[29] & 255))
				: 0x00));
		content[6] = (byte) (0
				| ((appidArray.length >= 31) ? (((appidArray[30] & 255) == 124) ? 128 : (appidArray[30] & 255))
				: 0x00));
		content[7] = (byte) (0
				| ((appidArray.length >= 32) ? (((appidArray[31] & 255) == 124) ? 128 : (appidArray[31] & 255))
				: 0x00));
		content[8] = (byte) (0
				| ((appidArray.length >= 33) ? (((appidArray[32] & 255) == 124) ? 128 : (appidArray[32] & 255))
				: 0x00));
		content[9] = (byte) (0
				| ((appidArray.length >= 34) ? (((appidArray[33] & 255) == 124) ? 128 : (appidArray[33] & 255))
				: 0x00));
		content[10] = (byte) (0
				| ((appidArray.length >= 35) ? (((appidArray[34] & 255) == 124) ? 128 : (appidArray[34] & 255))
				: 0x00));
		content[11] = (byte) (0
				| ((appidArray.length >= 36) ? (((appidArray[35] & 255) == 124) ? 128 : (appidArray[35] & 255))
				: 0x00));
		content[12] = (byte) (0
				| ((appidArray.length >= 37) ? (((appidArray[36] & 255) == 124) ? 128 : (appidArray[36] & 255))
				: 0x00));
		content[13] = (byte) (0
				| ((appidArray.length >= 38) ? (((appidArray[37] & 255) == 124) ? 128 : (appidArray[37] & 255))
				: 0x00));
		content[14] = (byte) (0
				| ((appidArray.length >= 39) ? (((appidArray[38] & 255) == 124) ? 128 : (appidArray[38] & 255))
				: 0x00));
		content[15] = (byte) (0
				| ((appidArray.length >= 40) ? (((appidArray[39] & 255) == 124) ? 128 : (appidArray[39] & 255))
				: 0x00));

		content[16] = (byte) (0
				| ((appidArray.length >= 41) ? (((appidArray[40] & 255) == 124) ? 128 : (appidArray[40] & 255))
				: 0x00));

		// Longer texts are cut and marked with 0x9a
		if (Write.length() > 42) {
			content[17] = (byte) '\u009a';
		} else {
			content[17] = (byte) (0
					| ((appidArray.length >= 42) ? (((appidArray[41] & 255) == 124) ? 128 : (appidArray[41] & 255))
					: 0x00));
		}

		content[18] = (byte) (0);
		content[19] = (byte) (0);
		mBluetoothLeService.writeCharacteristic_without_response(characteristic,
				content);
		Log.d("DebugMessage","P 3");
	}
	/**
	 * Every action mGattUpdateReceiver handles; an action missing here never reaches the receiver.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.solviria.notification.social.crane");
		intentFilter.addAction("com.solviria.notification.email.crane");
		intentFilter.addAction("com.solviria.notification.call.coming.crane");
		intentFilter.addAction("com.solviria.notification.call.miss.crane");
		intentFilter.addAction("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_GATT_CONNECTED.crane");
		intentFilter.addAction(	"com.bridelio.ancs.bluetooth.le.WristBand.ACTION_GATT_DISCONNECTED.crane");
		intentFilter.addAction(	"com.bridelio.ancs.bluetooth.le.WristBand.ACTION_GATT_SERVICES_DISCOVERED.crane");
		intentFilter.addAction(	"com.bridelio.ancs.bluetooth.le.WristBand.ACTION_BATTERY_AVAILABLE.crane");
		intentFilter.addAction(	"com.bridelio.ancs.bluetooth.le.WristBand.ACTION_MODEL_AVAILABLE.crane");
		intentFilter.addAction(	"com.bridelio.ancs.bluetooth.le.WristBand.ACTION_FIRMWARE_AVAILABLE.crane");
		intentFilter.addAction(	"com.bridelio.ancs.bluetooth.le.WristBand.EXTRA_DATA.crane");
		intentFilter.addAction(	"com.bridelio.ancs.bluetooth.le.WristBand.CURRENT_DATA.crane");
		intentFilter.addAction(	"no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
		intentFilter.addAction(	"no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR");
		intentFilter.addAction(	"no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG");
		intentFilter.addAction(	BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction(	"Minute_Repeater_ANCS");
		return intentFilter;

	}

	/**
	 * Starts DfuService for ConAdd with the zip at filePath, sets the flag that pauses the sync
	 * writes, and reports -777 (as -7770).
	 */
	private  void NordicFirmwareUpdate(String filePath) {

		try {
			Prefs.edit().putBoolean("Wristband_Firmware_Update_Go", true).commit();
			final Intent service = new Intent(this, DfuService.class);
			service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", ConAdd);
			service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME","BLE AT");
			service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_MIME_TYPE","application/zip");
			service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 0);
			service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", filePath);
			service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_KEEP_BOND", false);
			startService(service);
			FirmwareUpdate_Nordic(-777);
			Log.d("WB_ANCS_SDK","Service Start");
		}
		catch (Exception e)
		{
			Log.d("WB_ANCS_SDK","Exception find");
			e.printStackTrace();
		}
	}

	/**
	 * True when any bit of option_num is set in system_option, e.g. 1 with option 3 gives true and
	 * with option 2 false.
	 */
	public static boolean ask_system_function(int option_num){
		return (system_option & option_num) != 0;
	}

	/**
	 * Appends a timestamped, tab-separated line to Result_Log.txt at the external storage root
	 * when debug logging is enabled.
	 */
	public static void WriteDownBLELog(String LOG)
	{
		if(ask_system_function(ENABLE_DEBUG_LOG)){
			try {
				SimpleDateFormat simpleDate = new SimpleDateFormat(
						"MM/dd HH:mm:ss");
				Calendar c = Calendar.getInstance();
				File file=new File(Environment.getExternalStorageDirectory().getPath()+"/Result_Log.txt");
				Log.d("test", "[Logging] "+LOG);
				if(!file.exists()){
					file.createNewFile();
				}
				// FileWriter in append mode keeps the earlier entries.
				FileWriter fw = new FileWriter(file,true);
				BufferedWriter bw = new BufferedWriter(fw);
				bw.write("\r\n"+simpleDate.format(c.getTime())+"\t"+LOG);// 往已有的文件上添加字符串
				bw.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Five bytes: 12, alarm index, minute, hour and 1 or 0 for on; e.g. alarm 2 on at 13:00 gives
	 * 0C 02 00 0D 01.
	 */
	private byte[] getProfile12(boolean isAlarmOn, int alarmHour, int alarmMinute, int alarmIndex)
	{
		byte buf[] = new byte[5];
		buf[0] = 12;
		buf[1] = (byte)(alarmIndex & 255);
		buf[2] = (byte)(alarmMinute & 255);
		buf[3] = (byte)(alarmHour & 255);
		byte flagValue;
		if(isAlarmOn)
			flagValue = 1;
		else
			flagValue = 0;
		buf[4] = flagValue;
		return buf;
	}
	/**
	 * Six bytes: 14, sleep hour and minute, wake hour and minute, and 1 or 0 for auto sleep; e.g.
	 * 23:00 to 7:00 with auto sleep off gives 0E 17 00 07 00 00.
	 */
	private  byte[] getProfile14(boolean isAutoSleep, int sleepHour, int sleepMinute, int wakeHour, int wakeMinute)
	{
		byte buf[] = new byte[6];
		buf[0] = 14;
		buf[1] = (byte)(sleepHour & 255);
		buf[2] = (byte)(sleepMinute & 255);
		buf[3] = (byte)(wakeHour & 255);
		buf[4] = (byte)(wakeMinute & 255);
		byte flagValue;
		if(isAutoSleep)
			flagValue = 1;
		else
			flagValue = 0;
		buf[5] = flagValue;
		return buf;
	}

	/**
	 * Seven bytes: 24, logging flag, interval, start minute and hour, end minute and hour; the
	 * defaults give 18 01 02 00 08 00 13.
	 */
	private  byte[] getProfile24(boolean isLoggingOn, int interval, int startMinute, int startHour, int endMinute, int endHour)
	{
		byte buf[] = new byte[7];
		buf[0] = 24;
		byte flagValue;
		if(isLoggingOn)
			flagValue = 1;
		else
			flagValue = 0;
		buf[1] = flagValue;
		buf[2] = (byte)(interval & 255);
		buf[3] = (byte)(startMinute & 255);
		buf[4] = (byte)(startHour & 255);
		buf[5] = (byte)(endMinute & 255);
		buf[6] = (byte)(endHour & 255);
		return buf;
	}

	/**
	 * Two bytes: 3 and the display setting byte.
	 */
	private  byte[] getProfile3(byte setting)
	{
		byte buf[] = new byte[2];
		buf[0] = 3;
		buf[1] = setting;
		return buf;
	}


	/**
	 * Binding is not supported; the service is driven only by start intents and broadcasts.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
