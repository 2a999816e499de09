/*
 * Persists a batch of data received from the watch and then re-arms the periodic work around it.
 * SaveAllDataToDataBase hands the minute, daily and summary buffers to a background thread. That
 * thread writes them to the database, folds the minute heart rates into one text line per day, and
 * finally signals that data is ready. Meanwhile the calling thread re-enables notifications,
 * clears Ban_SendANCS, may request a new BLE interval, schedules a battery request and sets a
 * one-shot alarm for the next per-minute collection. Both threads touch these fields, so the
 * database writes may still be running when the alarm and battery request are scheduled.
 */
package com.solviria.sdk.crane;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import com.solviria.camera.SMSReceiver;
import com.solviria.watchcommand.WatchCommand;
import com.raltalix.ble.BluetoothLEService_RaltaLix_ancs;
import com.raltalix.ble.Data_Daily_RaltaLix;
import com.raltalix.ble.Data_Fourbyte_RaltaLix;
import com.raltalix.ble.Data_Summary_RaltaLix;
import com.raltalix.ble.DatabaseHandler_RaltaLix;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class GPS_ANCS_SDK extends Service {

	private static int NotificationFinding;

	private static int NotificationConnected;

	private boolean FirstTimeWorkout; // Check for Only First Time Workout

	private DatabaseHandler_RaltaLix db;

	private int Counter_CurrentData;

	private String GPS20_ConAdd;
	/**
	 * Buffers written out by SaveAllDataToDataBase; the minute and daily lists are skipped when
	 * null or empty, while the summary is stored as it is.
	 */
	private ArrayList<Data_Fourbyte_RaltaLix> MinuteSaveData;
	private ArrayList<Data_Daily_RaltaLix> DailySaveData;
	private Data_Summary_RaltaLix SummarySaveData;

	private Handler BatteryRepeat;

	/**
	 * Starts true and is cleared once a save has run.
	 */
	private static boolean Ban_SendANCS = true;

	private String IntervalSpeed;
	private int Request_Call, Request_Interval;

	public static BluetoothLEService_RaltaLix_ancs mBluetoothLeService;

	private boolean WristbandConnected;
	private SharedPreferences Prefs;

	private boolean Battery_Dummy;

	/**
	 * Must be called on a thread with a Looper, since the no-argument Handler created below binds
	 * to the calling thread.
	 */
	private void SaveAllDataToDataBase() {
		Log.d("GPS_ANCS_SDK", "5908: SaveAllDataToDataBase");
		Debug_Logging("WB_ANCS_SDK : 5909 : SaveAllDataToDataBase");

		// Asynchronously to Save All Data To DataBase
		new Thread(new Runnable() {
			@Override
			public void run() {

				Log.d("GPS_ANCS_SDK", "9946 : SaveAllDataToDataBase(): Runnable()");

				/* Save Minute Data */
				if (MinuteSaveData == null) {
					// This is for debugging
					Log.d("GPS_ANCS_SDK", "9951 : ERROR ON MinuteSaveData = null");
				} else {
					if (MinuteSaveData.size() > 0) {
						db.MinuteCreateData(GPS20_ConAdd, MinuteSaveData);


					} else {
						Log.d("GPS_ANCS_SDK", "10181 : No_Minute_Data");

					}
				}

				/* Save Daily Data */
				if (DailySaveData == null) {
					// This is for debugging
					Log.d("GPS_ANCS_SDK", "10186 : ERROR ON DailySaveData = null");
				} else {

					// Save Data to db
					if (DailySaveData.size() > 0) {
						Log.d("GPS_ANCS_SDK", "10191 : SaveAllDataToDataBase : DailySaveData to db.DailyCreateData");

						/* Replace the stored days with the received ones */
						for (Data_Daily_RaltaLix data : DailySaveData) {
							db.DailyDeleteDayData(GPS20_ConAdd, data.getDate());
						}

						db.DailyCreateData(GPS20_ConAdd, DailySaveData);
					}

				}

				try {
					// Prepare for HeartRate logging
					java.util.ArrayList<java.util.HashMap<String, String>> data_value = new java.util.ArrayList<java.util.HashMap<String, String>>();
					// One slot per five minutes of a day (24*60/5 = 288); -1 marks a slot with no
					// reading and is left out of the text.
					int eachday[] = new int[288];
					int countingminute;
					for (int i = 0; i < 288; ++i) {
						eachday[i] = (int) -1;
					}
					SimpleDateFormat DD = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat SS = new SimpleDateFormat("yy-MM-dd HH:mm");
					String tempString = "";
					String tempString2 = "";
					String IDX;
					java.util.Calendar cal = java.util.Calendar.getInstance();

					if (MinuteSaveData != null) {

						// Minute offset within the five-minute slot that currently owns the slot's
						// value; it starts at 1 and moves to the offset of the last accepted
						// reading.
						int prubahdata = 1;
						for (int ddx = 0; ddx < MinuteSaveData.size(); ++ddx) {
							cal.setTimeInMillis(MinuteSaveData.get(ddx).getStartTime());
							countingminute = cal.get(java.util.Calendar.HOUR_OF_DAY) * 60 + cal.get(java.util.Calendar.MINUTE);
							// After the first record, a reading at 00:00 counts as minute 1439
							// (slot 287), so it closes the previous day before the date check
							// below flushes that day.
							if(!tempString2.equals("") && countingminute==0)countingminute =1439;
							
							// On the tracked offset a reading is taken only if it is not 255 or 6
							// and the slot still holds less than 40. Otherwise a reading above 40,
							// or exactly 1, overwrites the slot and becomes the new tracked
							// offset. Example: 08:37 is minute 517, slot 103, offset 2, so with
							// prubahdata 1 a rate of 72 is stored and prubahdata becomes 2.
							if (countingminute % 5 == prubahdata) {
								if (MinuteSaveData.get(ddx).getHeartRate() != (int) 255 && eachday[countingminute / 5] < (int) 40) {
									if (MinuteSaveData.get(ddx).getHeartRate() != (int) 6) {
										eachday[countingminute / 5] = (int) MinuteSaveData.get(ddx).getHeartRate();
									}
								}
							} else {
								if (MinuteSaveData.get(ddx).getHeartRate() != (int) 255) {
									if (MinuteSaveData.get(ddx).getHeartRate() > (int) 40) {
										eachday[countingminute / 5] = (int) MinuteSaveData.get(ddx).getHeartRate();
										prubahdata = countingminute % 5;
									} else if (MinuteSaveData.get(ddx).getHeartRate() == (int) 1) {
										eachday[countingminute / 5] = (int) MinuteSaveData.get(ddx).getHeartRate();
										prubahdata = countingminute % 5;
									}
								}
							}
							// When the date changes, the finished day is written out under the
							// previous date and the slots are reset.
							if (tempString2.equals("")) {
								tempString2 = DD.format(cal.getTime());
							} else if (!tempString2.equals(DD.format(cal.getTime()))) {
								tempString = "";
								for (int idx = 0; idx < 288; ++idx) {
									if (eachday[idx] != (int) -1) {
										// Slot index times five gives the minute of day,
										// zero-padded to four digits, so slot 12 with rate 72
										// yields "0060-72,".
										IDX = String.valueOf(idx * 5);
										int IDXLength = IDX.length();
										if (IDXLength == 1) {
											IDX = "000" + IDX;
										} else if (IDXLength == 2) {
											IDX = "00" + IDX;
										} else if (IDXLength == 3) {
											IDX = "0" + IDX;
										}
										tempString += IDX + "-" + String.valueOf(eachday[idx]) + ",";
									}
								}
								for (int idx = 0; idx < 288; ++idx) {
									eachday[idx] = (int) -1;
								}
								try {
									java.util.HashMap<String, String> tempMap = new java.util.HashMap<String, String>();
									tempMap.put("KEY_HEARTRATE_LOGGING_DATE", tempString2);
									// Dropping the trailing comma throws on an empty string, so a
									// day with no filled slots adds no entry.
									tempMap.put("KEY_HEARTRATE_LOGGING_TEXT", tempString.substring(0, tempString.length() - 1));
									data_value.add(tempMap);
								} catch (Exception e) {
								}
								tempString2 = DD.format(cal.getTime());
							}
						}
					}
					
					// Flushes the last day, which the loop never closes; with no minute data the
					// empty string makes the catch drop it.
					tempString = "";
					for (int idx = 0; idx < 288; ++idx) {
						if (eachday[idx] != (int) -1) {
							IDX = String.valueOf(idx * 5);
							int IDXLength = IDX.length();
							if (IDXLength == 1) {
								IDX = "000" + IDX;
							} else if (IDXLength == 2) {
								IDX = "00" + IDX;
							} else if (IDXLength == 3) {
								IDX = "0" + IDX;
							}
							tempString += IDX + "-" + String.valueOf(eachday[idx]) + ",";
						}
					}

					for (int idx = 0; idx < 288; ++idx) {
						eachday[idx] = (int) -1;
					}

					try {
						java.util.HashMap<String, String> tempMap = new java.util.HashMap<String, String>();
						tempMap.put("KEY_HEARTRATE_LOGGING_DATE", tempString2);
						tempMap.put("KEY_HEARTRATE_LOGGING_TEXT", tempString.substring(0, tempString.length() - 1));
						data_value.add(tempMap);
					} catch (Exception e) {
					}

					


					if (data_value.size() > 0) {
						db.HeartRate_LoggingCreate(data_value);
					}

					// Also logs each daily record's single heart rate under its own date.
					if (DailySaveData != null) {
						for (Data_Daily_RaltaLix data : DailySaveData) {
							db.HeartRate_LoggingCreateDaily(data.getDate(),data.getHeartRate());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("GPS_ANCS_SDK", "6279 : ERROR SaveAllDataToDataBase");

				}

				/* Save Summary Data */
				Log.d("GPS_ANCS_SDK", "6280 : SaveAllReceivedData : Summary(Delete/Create)Data");
				// The summary is replaced per device: old rows are removed before the new one is
				// stored.
				db.SummaryDeleteData(GPS20_ConAdd);
				db.SummaryCreateData(SummarySaveData);

				/* Set Flag Aktivity SyncReady */
				Send_Status_Data_Ready();

				// Cleared only after all writes and the ready signal, on the background thread.
				FirstTimeWorkout = false;
			}
		}).start();

		Log.d("GPS_ANCS_SDK", "7044 : SaveAllDataToDataBase : InitNotification() : " + NotificationConnected + "|" + NotificationFinding);
		// These steps run at once on the calling thread, not after the background save finishes.
		ensureCollectorRunning2();
		InitNotification();

		Ban_SendANCS = false;

		try {
			Log.d("GPS_ANCS_SDK", "7081 : IntervalSpeed = " + IntervalSpeed);

			// IntervalSpeed must be set before this call; a null value throws, and the catch below
			// then skips every remaining step.
			if (IntervalSpeed.equals("any_interval") || IntervalSpeed.equals("fast_interval")) {
				Log.d("GPS_ANCS_SDK", "4736 : Request_Call_0 and Request_Interval_400");
				Request_Call = 0;
				Request_Interval = 400;
				Read_BLE_Interval();
			}

			Calendar cal = Calendar.getInstance();
			int ijk = cal.get(Calendar.SECOND);

			// The battery request fires 11 s later and checks the connection again then, so a
			// disconnect in between sends nothing.
			BatteryRepeat = new Handler();
			BatteryRepeat.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (WristbandConnected == false) {
						return;
					}

					if (Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
						// This is for Update FW, do not send Battery Data to Wristband
					} else {
						Log.d("GPS_ANCS_SDK", "4106 : Request Batery Level!");
						Battery_Dummy = false;
						SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.AskWatchBattery());
					}
				}
			}, 11000);

			// Interval data collect info
			Calendar cal_Interval = Calendar.getInstance();
			// The first collection fires 10 s from now; otherwise it is aligned to second 10 of
			// the next minute, e.g. 14:22:47 gives 14:23:10.
			if (Counter_CurrentData == 0) {
				cal_Interval.add(Calendar.SECOND, 10);
			} else {
				cal_Interval.set(Calendar.SECOND, (int) 10);
				cal_Interval.add(Calendar.MINUTE, 1);
			}
			// Reset so that, unless it is raised before the next save, that save schedules 10 s
			// ahead.
			Counter_CurrentData = 0;

			// Debug input for time wait ( broadcast Alarm, SMSReceiver)
			Log.d("GPS_ANCS_SDK", "Check time waiting : " + new SimpleDateFormat("HH:mm:ss").format(cal_Interval.getTime()));

			// Using AlarmManager broadcast to SMSReceiver
			Intent intent = new Intent(GPS_ANCS_SDK.this, SMSReceiver.class);
			intent.putExtra("msg", "Per_minutes_ANCS");
			// Request code 1 with FLAG_ONE_SHOT delivers once to SMSReceiver with the
			// Per_minutes_ANCS message.
			PendingIntent intent_f = PendingIntent.getBroadcast(GPS_ANCS_SDK.this, 1, intent,
					PendingIntent.FLAG_ONE_SHOT);
			AlarmManager manager = (AlarmManager) getSystemService(Service.ALARM_SERVICE);

			// From API 19 set() may be deferred and batched, so setExact keeps the alarm on time.
			if (Build.VERSION.SDK_INT >= 19) {
				manager.setExact(AlarmManager.RTC_WAKEUP, cal_Interval.getTimeInMillis(), intent_f);
			} else {
				manager.set(AlarmManager.RTC_WAKEUP, cal_Interval.getTimeInMillis(), intent_f);
			}

			// Enable Notify
			Log.d("GPS_ANCS_SDK", "4188 : *** Nordic_ANCS");
			Nordic_ANCS();
		} catch (Exception ex) {
		}

	}

}
