package com.solviria.sdk.crane;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import com.solviria.watchcommand.WatchCommand;
import com.bridelio.ble.BluetoothLEService_WristBand_ancs;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("unused")
public class WB_ANCS_SDK extends Service {
	private Handler	mDelay;
	private Handler mDelay_Alert_Incoming;
	private Handler mDelay_Alert_Miss;
	private Handler mDelay_Alert_Mail;
	private Handler mDelay_Alert_Message;
	private Handler mDelay_Alert_Lost;
	private Handler mDelay_Alert_Paging;
	private Handler mDelay_Alert_Alarm;
	private Handler mDelay_NewModel_Display;
	private Handler mDelay_NewModel_DayTime;
	private Handler mDelay_NewModel_Goal;
	private Handler mDelay_NewModel_Alarm_1;
	private Handler mDelay_NewModel_Alarm_2;
	private Handler mDelay_NewModel_Alarm_3;
	private Handler mDelay_NewModel_User;
	private Handler mDelay_NewModel_AutoSleep;
	private Handler mDelay_NewModel_DataRetrieve;
	private Handler mDelay_NewModel_Stride;
	private Handler mDelay_HeartRate_Display;
	private Handler mDelay_HeartRate_Logging;
	private Handler mDelay_HeartRate_Workout;
	public static BluetoothLEService_WristBand_ancs mBluetoothLeService;
	private static ArrayList<HashMap<String, String>> ANCS_List = new ArrayList<HashMap<String, String>>();
	private static Timer ReSend_ANCS = new Timer();
	boolean send_ancs_in_progress = false;
	private static Timer 	LostSignal;
	private boolean 				WristbandConnected = false;
	private static int 				PointerAddress = 0;
	private Handler 				Last_Social;
	private Handler 				Last_Email;
	private Handler 				Last_Miss;
	private static boolean 			AlreadyGetData = false;
	private boolean 				LastStatus_Social = false;
	private boolean 				LastStatus_Email = false;
	private boolean 				LastStatus_Miss = false;
	private SharedPreferences		Prefs;
	private boolean 				BTTurnOff = false;
	private String 					ConAdd;
	private int						Nordic = 0;
	private boolean					NewEncodeVersion = false;
	private boolean 				FirstTimeWorkout = true;
	private ArrayList<String> 		ReceivedData_Summary = new ArrayList<String>();	
	private ArrayList<String> 		ReceivedData_Reset = new ArrayList<String>();
	private ArrayList<String> 		ReceivedData_Minute = new ArrayList<String>();
	private ArrayList<String> 		ReceivedData_Daily = new ArrayList<String>();
	private static int 				NotificationFinding;	
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			try {
				final String action = intent.getAction();
				if ("com.solviria.notification.social.crane".equals(action)) {
					Bundle AuthenticateAME = intent.getExtras();
					String AuthenticateSocialItems = AuthenticateAME.getString("Social Item", "Undefined");
					String pass_tmp = AuthenticateAME.getString("Pass Item", "Undefined");
					Log.d("Robin", "Social item:" + AuthenticateSocialItems);
					Log.d("Robin", "Pass Item:" + pass_tmp);
					// Only accept social notifications that carry the expected pass item
					if (pass_tmp.equals("Northwind")) {
						Log.d("Robin", "ANCS Valid");
						WriteDownBLELog("ANCS Valid");
						boolean temp_noti = intent.getBooleanExtra("Notification", false);
						LastStatus_Social = temp_noti;
						if (WristbandConnected) {
							SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), (temp_noti ? 0 : 2), (temp_noti ? 8
									: 16), 4, (temp_noti ? 1 : 0));
							if (temp_noti) {
								String Mail_tmp = intent.getStringExtra("Information");
								String item1_str = Mail_tmp.replaceAll("[^\\x20-\\x7E\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00df\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00ff\u0100\u0101\u0106\u0107\u010c\u010d\u0116\u0117\u012a\u012b\u0143\u0144\u014c\u014d\u0152\u0153\u015a\u015b\u0160\u0161\u016a\u016b\u0178\u00a3\u00a5\u20ac]", "|");
								Log.d("Robin", "ANCS Inform : " + item1_str);
								HashMap<String, String> map_notification = new HashMap<String, String>();
								map_notification.put("ID", "4");
								map_notification.put("Info", item1_str);
								SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
								Calendar now = Calendar.getInstance();
								String Time = sdf.format(now.getTime());
								map_notification.put("Time", Time);
								map_notification.put("Key", String.valueOf(new Random(Calendar
										.getInstance().getTimeInMillis()).nextInt(1000)));
								ANCS_List.add(map_notification);
								Log.d("DebugMessage", "Add ANCS Check List: " + ANCS_List.size());					
								if (ANCS_List.size() == 1) {
									send_ancs_in_progress = false;
									new Handler().postDelayed(new Runnable() {
										public void run() {
											Log.d("DebugMessage", "Send ANCS Check List: " + ANCS_List.size());					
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
								map_notification.put("ID", "4");
								map_notification.put("Info", item1_str);
								map_notification.put("Time", Time_notification);
								map_notification.put("Key", String.valueOf(new Random(Calendar
										.getInstance().getTimeInMillis()).nextInt(1000)));
								Log.d("DebugMessage", "ANCS Wait List: " + ANCS_List.size());					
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
						SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), (temp_noti ? 0 : 2), (temp_noti ? 8 : 16), 6, (temp_noti ? 1 : 0));
						if (temp_noti) {
							String Mail_tmp = intent.getStringExtra("Information");
							String item1_str = Mail_tmp.replaceAll("[^\\x20-\\x7E\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00df\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00ff\u0100\u0101\u0106\u0107\u010c\u010d\u0116\u0117\u012a\u012b\u0143\u0144\u014c\u014d\u0152\u0153\u015a\u015b\u0160\u0161\u016a\u016b\u0178\u00a3\u00a5\u20ac]", "|");
							HashMap<String, String> map_notification = new HashMap<String, String>();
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
						SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), (temp_noti ? 0 : 2), (temp_noti ? 8 : 16), 2, (temp_noti ? 1 : 0));
						if (temp_noti) {
							String Mail_tmp = intent.getStringExtra("Information");
							String item1_str = Mail_tmp.replaceAll("[^\\x20-\\x7E\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00df\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00ff\u0100\u0101\u0106\u0107\u010c\u010d\u0116\u0117\u012a\u012b\u0143\u0144\u014c\u014d\u0152\u0153\u015a\u015b\u0160\u0161\u016a\u016b\u0178\u00a3\u00a5\u20ac]", "|");
							HashMap<String, String> map_notification = new HashMap<String, String>();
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
					if (WristbandConnected) {
						Log.d("DebugMessage", "Received incoming call signal");
						
						// Try to get the name from contacts instead of number
						String ContactName = intent.getStringExtra("Information");
						try {
							Cursor requestEdit = getContentResolver().query(Uri.withAppendedPath(
									ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(ContactName)),
									new String[] {
										ContactsContract.PhoneLookup.DISPLAY_NAME
									}, null, null, null);
							if (requestEdit != null) {
								if (requestEdit.moveToFirst()) {
									ContactName = requestEdit.getString(requestEdit
											.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
								}
								requestEdit.close();
							}
						}
						catch (Exception e) {
						}
						
						String item1_str = ContactName.replaceAll("[^\\x20-\\x7E\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00df\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00ff\u0100\u0101\u0106\u0107\u010c\u010d\u0116\u0117\u012a\u012b\u0143\u0144\u014c\u014d\u0152\u0153\u015a\u015b\u0160\u0161\u016a\u016b\u0178\u00a3\u00a5\u20ac]", "|");
						HashMap<String, String> map_notification = new HashMap<String, String>();
						map_notification.put("ID", "1");						
						map_notification.put("Info", item1_str);
						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
						Calendar now = Calendar.getInstance();
						String Time = sdf.format(now.getTime());
						map_notification.put("Time", Time);
						map_notification.put("Key", String.valueOf(new Random(Calendar
								.getInstance().getTimeInMillis()).nextInt(1000)));
						ANCS_List.add(map_notification);
						SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), 0, 8, 1, 1);
						Log.d("DebugMessage", "Received incoming call : " + ANCS_List.size());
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
					FirstTimeWorkout = true;
				}
				else if ("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_GATT_DISCONNECTED.crane"
						.equals(action)) {
					Send_Status_Disconnected(ConAdd);
					Log.d("DebugMessage", "Device disconnected");		
					WristbandConnected = false;
					CheckConnectionStatus();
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
					Send_Status_Connected(ConAdd);
					if (Prefs.getBoolean("Wristband_Nordic_Firmware_Ready", false) == true) {
						String update_path = Prefs.getString("Wristband_Update_Path", "---");
						if (update_path.equals("---")) {
							mBluetoothLeService.disconnect();
							Prefs.edit().putBoolean("Wristband_Nordic_Firmware_Ready", false).commit();
						}
						NordicFirmwareUpdate(update_path);
						FirmwareUpdate_Nordic(-333);
					}
					else {
						GetFirmwareWristBand(mBluetoothLeService.getSupportGattServices());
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
						new Handler().postDelayed(new Runnable() {
							public void run() {
								SendServiceWristBand_NotifyCurrent(mBluetoothLeService.getSupportGattServices());
							}
						}, 500);
						StopImproveSpeed();
						new Handler().postDelayed(new Runnable() {
							public void run() {
								if (Prefs.getBoolean("Wristband_Firmware_Update_Go", 
										false) == false) {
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
					String mFirmwareVersion = intent.getStringExtra("DATA_RECEIVED");
					Log.d("DebugMessage", "Check watch firmware: " + mFirmwareVersion);
					Prefs.edit().putString("Setting_Band_Device_Version", mFirmwareVersion).commit();
				}
				else if ("com.bridelio.ancs.bluetooth.le.WristBand.EXTRA_DATA.crane"
						.equals(action)) {
					String mRecvedStr = intent.getStringExtra("DATA_RECEIVED");
					if (NewEncodeVersion) {
						mRecvedStr = DecodeData(mRecvedStr);
					}
					if (mRecvedStr.startsWith("16 01")
							&& mRecvedStr.length() < 10) {
						try {
							LostSignal.purge();
							LostSignal.cancel();
						}
						catch (Exception e) {

						}
						try {
							ReSend_ANCS.cancel();
						}
						catch (Exception e) {

						}						
						byte[] numOfBytes_ANCS = new byte[1];
						try {
							numOfBytes_ANCS = ANCS_List.get(0).get("Info").getBytes("UTF8");
						}
						catch (Exception e) {

						}
						Log.d("DebugMessage", "Check length(9): " + numOfBytes_ANCS.length);
						if (numOfBytes_ANCS.length >= 9) {
							SendANCS_NewAnalogueLong_continous_1(mBluetoothLeService.getSupportGattServices(), Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Info"));															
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
					else if (mRecvedStr.startsWith("16 02")
							&& mRecvedStr.length() < 10) {
						byte[] numOfBytes_ANCS = new byte[1];
						try {
							numOfBytes_ANCS = ANCS_List.get(0).get("Info").getBytes("UTF8");
						}
						catch (Exception e) {

						}
						Log.d("DebugMessage", "Check length(26): " + numOfBytes_ANCS.length);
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
						if (NewEncodeVersion) {
							mRecvedStr = DecodeData(mRecvedStr);
						}
						int mBatteryPer = Integer.parseInt(mRecvedStr.substring(12, 14), 16);
						String status = mRecvedStr.substring(3, 5);
						Log.d("DebugMessage", "check batery level: " + mBatteryPer);
						Intent result_broadcast = new Intent("com.bridelio.status.info.retrieve.crane");
						result_broadcast.putExtra("Device_Battery", String.valueOf(mBatteryPer));
						result_broadcast.putExtra("Device_Model", Prefs.getString("Setting_Band_Device_Model", "---"));
						result_broadcast.putExtra("Device_Version", Prefs.getString("Setting_Band_Device_Version", "---"));
						sendBroadcast(result_broadcast);
						WriteDownBLELog(PointerAddress + "|" + mRecvedStr);
					}
					else {
						if (PointerAddress == -1) {
							WriteDownBLELog("Received identify code response: " + mRecvedStr);
							if (mRecvedStr.length() > 8) {
								NewEncodeVersion = true;
							}
							else {
								NewEncodeVersion = false;
							}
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
						CurrentData = CurrentDecodeData(CurrentData);
					}
					if (WristbandConnected) {
						CurrentData(CurrentData);
					}
				}
				else if (action
						.equals("Minute_Repeater_ANCS")) {
					try {
						if (Prefs.getBoolean("Wristband_Firmware_Update_Go", 
								false) == false) {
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
					final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
							BluetoothAdapter.ERROR);
					switch (state) {
						case BluetoothAdapter.STATE_OFF:
							Log.d("DebugMessage", "BT 1");
							try {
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
							break;
						case BluetoothAdapter.STATE_ON:
							Log.d("DebugMessage", "BT 3 : BTTurnOff = " + BTTurnOff + "_" + ConAdd);
							if (BTTurnOff == true) {
								InitBLE();
								BTTurnOff = false;
								if (ConAdd != null) {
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
						FirmwareUpdate_Nordic((current_Pro == 99 ? 100 : current_Pro));				
					}
					if (current_Pro == 99) {					
						Prefs.edit().putBoolean("Wristband_Firmware_Update_Go", false).commit();
						Prefs.edit().putBoolean("Wristband_Nordic_Firmware_Ready", false).commit();
					}
					else if (current_Pro > 100) {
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
}
