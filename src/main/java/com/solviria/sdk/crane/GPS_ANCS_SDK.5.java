/*
 * An Android service that keeps a BLE link to a watch going through two timer-driven polling
 * modes, and decodes the watch's hex-text packets. StartImproveSpeed asks Check_M2_Scanning, which
 * reads the screen state and SharedPreferences flags, and picks a mode. M1 is a pair of timers
 * that start and stop LE scans. M2 is a 30-second loop that shows a status notification and
 * rebinds the GATT service. Each tick checks the mode again; when it no longer fits, the tick
 * cancels its own timers and calls WristbandDisconnected. Both modes share the instance flags and
 * the "Message_sdk" preference. The decode helpers XOR each byte with a key byte that is halved
 * every time it is used.
 */
package com.solviria.sdk.crane;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.util.Log;
import com.solviria.ulity.BitOperation;
import com.raltalix.ble.BluetoothLEService_RaltaLix_ancs;
import java.math.BigInteger;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class GPS_ANCS_SDK extends Service {	
	/**
	 * Read and cleared by the timer tasks; M2 unbinds and sleeps while it is false, and M1 starts
	 * a new scan only while it is false.
	 */
	private boolean WristbandConnected = false;
	private BluetoothAdapter mBluetoothAdapter;
	
	private SharedPreferences Prefs;
	
	/**
	 * Scan-phase flags. M2 sets them to located/stop-scan before it binds. M1's start timer uses
	 * DeviceStopScan to decide whether its next tick stops the scan or starts one.
	 */
	private boolean DeviceLocate = false;
	private boolean DeviceStartScan = false;
	private boolean DeviceStopScan = false;
	/**
	 * Holds the last bindService result, so unbindService is only called after a bind that
	 * returned true.
	 */
	private boolean isBond;
	
	private BluetoothAdapter.LeScanCallback Improvement_Callback;
	private final ServiceConnection mServiceConnection;
	
	/**
	 * A timer field is null while that timer is not running; StartImproveSpeed creates a timer
	 * only when its field is null, so there is at most one of each kind.
	 */
	private Timer StartTimerM1;
	private Timer StopTimerM1;
	private Timer StartTimerM2;
	
	/**
	 * Counts M2 ticks; the tenth tick resets it to zero and reports the wristband as disconnected.
	 */
	private int BLE_CounterM2;
			
	/**
	 * Static, so the count is shared by every instance. It is never reset in this code, so once it
	 * passes 2, every later M2 tick clears the indicator.
	 */
	static private int NotificationFinding = 0;
	
    /**
     * Static handle to the GATT service, returned by getService_19016. It may be null; both timer
     * tasks check it before use.
     */
    public static BluetoothLEService_RaltaLix_ancs mBluetoothLeService;
    private static int PointerAddress = 0;
    
    private int scanRecordcnt = 0;
    
    /**
     * When true, neither mode is started, and ticks already running only unbind the service.
     */
    private boolean BTTurnOff               = false;

	private void StartImproveSpeed() {
		Log.d("GPS_ANCS_SDK", "1213 : StartImproveSpeed : start");
		// All three timers are cancelled first, so a restart never leaves an old mode running next
		// to the new one.
		Debug_Logging("GPS_ANCS_SDK\t1214 : StartImproveSpeed : start");

		try{
			if(StartTimerM1 != null){
				StartTimerM1.cancel();
				StartTimerM1.purge();
				StartTimerM1 = null;
			}
		}catch(Exception e){}

		try{
			if(StopTimerM1 != null){
				StopTimerM1.cancel();
				StopTimerM1.purge();
				StopTimerM1 = null;
			}
		}catch(Exception e){}

		try{
			if(StartTimerM2 != null){
				StartTimerM2.cancel();
				StartTimerM2.purge();
				StartTimerM2 = null;
			}
		}catch(Exception e){}


		if(BTTurnOff) {
			Log.d("GPS_ANCS_SDK", "01151 : BTTurnOff = "+BTTurnOff);
			Debug_Logging("GPS_ANCS_SDK\t01152 : BTTurnOff = "+BTTurnOff);

			//do nothing
		} else {
			// True selects M2; see Check_M2_Scanning for the rules.
			if(Check_M2_Scanning()==true) {
				//-----switching to M2 (30 Sec)-----//

				Log.d("GPS_ANCS_SDK", "01161 : M2 : WristbandConnected|isBond = " + WristbandConnected + "|" + isBond);
				Debug_Logging("GPS_ANCS_SDK\t01162 : M2 : WristbandConnected|isBond = " + WristbandConnected + "|" + isBond);

				if (StartTimerM2 == null) {
					StartTimerM2 = new Timer();
					// Runs at once, then every 30000 ms, on the Timer's own thread.
					StartTimerM2.schedule(new TimerTask() {
						@Override
						public void run() {

							// Resets the flag that M1's stop timer checks, so a later nonzero
							// value shows that a message arrived after this tick.
							Prefs.edit().putInt("Message_sdk", 0).apply();

							if (WristbandConnected == false) {
								Log.d("GPS_ANCS_SDK", "01171 : M2 : WristbandConnected (false) : BLE_CounterM2 = " + BLE_CounterM2);
								Debug_Logging("GPS_ANCS_SDK\t01447 : M2 : WristbandConnected (false) : BLE_CounterM2 = " + BLE_CounterM2);

								if (isBond) {
									Log.d("GPS_ANCS_SDK", "01174 : M2 : Error_1 isBound true ");
									Debug_Logging("GPS_ANCS_SDK\t01450 : M2 : Error_1 isBound true ");
								}

								// Drops any old binding and waits 2 s before the rebind further
								// down, so that a fresh bind is tried on each tick.
								try {
									if (isBond) {
										isBond = false;
										unbindService(mServiceConnection);
									}
								} catch (Exception e) {
									Log.d("GPS_ANCS_SDK", "1183 : M2_4 : FAIL - unbindService");
									Debug_Logging("GPS_ANCS_SDK\t1584 : M2_4 : FAIL - unbindService");
								}

								WristbandConnected = false;

								Log.d("GPS_ANCS_SDK", "01187: M2_5 : isBound = " + isBond);
								Debug_Logging("GPS_ANCS_SDK\t 01188 : DEBUG_remove_scanning_4 : isBound = " + isBond);
								try {
									Thread.sleep(2000);
								} catch (Exception e) {
								}

							}

							InitNotification();
							// The notification text follows the default locale's language code;
							// any language not listed gets "Finding".
							if (Locale.getDefault().getLanguage().equals("fr"))
							{
								updateNotification("Trouver");
							} else if (Locale.getDefault().getLanguage().equals("de"))
							{
								updateNotification("Erkenntnis");
							} else if (Locale.getDefault().getLanguage().equals("it"))
							{
								updateNotification("Scoperta");
							} else if (Locale.getDefault().getLanguage().equals("nl"))
							{
								updateNotification("Bevinding");
							} else {
								updateNotification("Finding");
							}
							NotificationFinding = NotificationFinding + 1;
							// The first two notifications are left alone; from the third tick on,
							// the indicator is cleared and the collector restarted.
							if (NotificationFinding > 2) {
								clear_notification_indicator();
								ensureCollectorRunning();
							}
							BLE_CounterM2++;
							// Example: the counter goes from 9 to 10, which is above 9, so it
							// resets to 0 and the disconnect path runs instead of a bind.
							if (BLE_CounterM2 > 9) {
								BLE_CounterM2 = 0;

								Log.d("GPS_ANCS_SDK", "01210 : M2_5 : WristbandDisconnected");
								Debug_Logging("GPS_ANCS_SDK\t01211 : M2_5 : WristbandDisconnected");
								WristbandDisconnected();//10 times not found , do Disconnected
							} else {
								DeviceLocate = true;
								DeviceStopScan = true;
								DeviceStartScan = false;

								//bindService
								if (isBond) {
									Log.d("GPS_ANCS_SDK", "1197 : M2_6 : Error isBound true ");
									Debug_Logging("GPS_ANCS_SDK\t01198 : M2_6 : Error isBound true ");
								}
								Intent gattServiceIntent = new Intent(GPS_ANCS_SDK.this, BluetoothLEService_RaltaLix_ancs.class);
								// BIND_AUTO_CREATE creates the service if it is not running.
								// isBond records whether the bind call was accepted.
								isBond = bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
								Log.d("GPS_ANCS_SDK", "01203 : M2_7 : isBound = " + isBond);
								Debug_Logging("GPS_ANCS_SDK\t01204 : M2_7 : isBound = " + isBond);
							}

							if (BTTurnOff) {
								try {
									if (isBond) {
										unbindService(mServiceConnection);
										isBond = false;
									}
								} catch (Exception e) {
									Log.d("GPS_ANCS_SDK", "1235 : Fail - M2_8 : unbindService");
								}

							} else {
								//check whether M2 scanning still applies
								Log.d("GPS_ANCS_SDK", "1338 : M2_9 : Check_M2_Scanning");
								Debug_Logging("GPS_ANCS_SDK\t1339 : M2_9 : Check_M2_Scanning");
								// Cancelling the timer from inside its own task ends further ticks
								// but lets this run finish. The caller of WristbandDisconnected is
								// then in charge of choosing the next mode.
								if (!Check_M2_Scanning()) {
									// Cancel M2 timer
									try {
										if (StartTimerM2 != null) {
											StartTimerM2.cancel();
											StartTimerM2.purge();
											StartTimerM2 = null;
										}
									} catch (Exception e) {
									}

									WristbandDisconnected();
								}//end for Check_M2_Scanning
							}

						} //while BTTurnOff

					}, 0, 30000);
			}//while StartTimerM2 == null

		} else {
			//-----StartImproveSpeed-----//
			Log.d("GPS_ANCS_SDK", "01265 : M1 : StartImproveSpeed (10s scanning per 20s)");
			Debug_Logging("GPS_ANCS_SDK\t01603 : M1 : StartImproveSpeed (10s scanning per 20s)");

			if (StartTimerM1 == null) {
				StartTimerM1 = new Timer();
				// Fires at 0 ms and then every 20000 ms. Each tick flips between stopping and
				// starting a scan, so as long as nothing else changes DeviceStopScan, a scan runs
				// from one tick to the next and then pauses for one tick.
				StartTimerM1.schedule(new TimerTask() {
					@Override
					public void run() {

						Prefs.edit().putInt("Message_sdk", 0).apply();


						if (!DeviceStopScan) {
							Log.d("GPS_ANCS_SDK", "01610 : M1 : StartImproveSpeed  : stopLeScan : Improvement_Callback ");
							Debug_Logging("GPS_ANCS_SDK\t01611 : M1 : StartImproveSpeed  : stopLeScan : Improvement_Callback ");

							DeviceStopScan = true;
							mBluetoothAdapter.stopLeScan(Improvement_Callback);

						} else {

							DeviceLocate = false;
							DeviceStartScan = true;
							DeviceStopScan = false;

							Log.d("GPS_ANCS_SDK", "01619 : StartImproveSpeed (10/20) : WristbandConnected = " + WristbandConnected);
							Debug_Logging("GPS_ANCS_SDK\t01620 : StartImproveSpeed (10/20) : WristbandConnected = " + WristbandConnected);

							if (!WristbandConnected) {
								// Closes any old GATT session before a new scan, and records a
								// scanned-device count of 1 in the preferences.
								if (mBluetoothLeService != null) mBluetoothLeService.close();

								scanRecordcnt = 1;
								Prefs.edit().putInt("Scanned_Device", scanRecordcnt).apply();
								mBluetoothAdapter.startLeScan(Improvement_Callback);


							}
						}

					}
				}, 0, 20000);
			}

			//Stop M1 - timer
			if (StopTimerM1 == null) {
				StopTimerM1 = new Timer();
				// First fires at 10000 ms, then every 20000 ms, so it always ticks halfway between
				// two start-timer ticks.
				StopTimerM1.schedule(new TimerTask() {
					@Override
					public void run() {
						Log.d("GPS_ANCS_SDK", "01637 : Message_sdk : " + Prefs.getInt("Message_sdk", 0));
						Debug_Logging("GPS_ANCS_SDK\t01638 : Message_sdk : " + Prefs.getInt("Message_sdk", 0));


						DeviceStartScan = false;


						// "Message_sdk" still 0 means nothing set it after the start tick cleared
						// it. The link is then treated as idle: it is disconnected with argument 2
						// and unbound. The 500 ms sleep runs before the disconnect.
						if (Prefs.getInt("Message_sdk", 0) == 0) {
							try {
								if (mBluetoothLeService != null) {
									Thread.sleep(500);
									Log.d("WB_ANCS_SDK", "1254 : StartImproveSpeed : disconnect(2)");
									Debug_Logging("WB_ANCS_SDK : 1255 :StartImproveSpeed :  disconnect(2)");
									mBluetoothLeService.disconnect(2);

									if (isBond) {
										unbindService(mServiceConnection);
										isBond = false;
									}
									WristbandConnected = false;
								} else {
									Log.d("WB_ANCS_SDK", "1262 : StartImproveSpeed : mBluetoothLeService = null");
									Debug_Logging("WB_ANCS_SDK 1263 :  StartImproveSpeed : mBluetoothLeService = null");
								}

							} catch (Exception e) {
								Log.d("WB_ANCS_SDK", "01264 : StartImproveSpeed : Fail - Wristband_Disconnected");
								Debug_Logging("WB_ANCS_SDK 01265 : StartImproveSpeed : Fail - Wristband_Disconnected");
							}
						}


						if (BTTurnOff) {
							try {
								if (isBond) {
									unbindService(mServiceConnection);
									isBond = false;
								}
							} catch (Exception e) {
								Log.d("GPS_ANCS_SDK", "1514 : Fail - M1_8 : unbindService");
							}

						} else {
							Log.d("GPS_ANCS_SDK", "1455 : M1_9 : Check_M2_Scanning");
							Debug_Logging("GPS_ANCS_SDK\t1456 : M1_9 : Check_M2_Scanning");
							// If the conditions now call for M2, both M1 timers are stopped and
							// control goes to WristbandDisconnected.
							if (Check_M2_Scanning()) {

								try {
									if (StartTimerM1 != null) {
										StartTimerM1.cancel();
										StartTimerM1.purge();
										StartTimerM1 = null;
									}
								} catch (Exception e) {
								}


								try {
									if (StopTimerM1 != null) {
										StopTimerM1.cancel();
										StopTimerM1.purge();
										StopTimerM1 = null;
									}
								} catch (Exception e) {
								}

								WristbandDisconnected();

							}

						}//while BTTurnOff

					}
				}, 10000, 20000);
			}


		}
	}
	}


    /**
     * Returns true (M2) only when the firmware-update flag and BLE_Trigger_M1 are both false, and
     * the screen is not on while "SmartWatch_App_Working" is true or "SmartWatch_Android_P" is
     * false. Example: screen on, app not working, Android P flag set gives true; the same case
     * with the Android P flag clear gives false.
     */
    public boolean Check_M2_Scanning() {

		// PowerManager.isScreenOn reflects the screen state only at this moment, so each timer
		// tick calls this method again.
		PowerManager powerService = (PowerManager) getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = powerService.isScreenOn();

		Log.d("GPS_ANCS_SDK", "01515 : isScreenOn|AppWork|BLETrig|AndroidP : " + isScreenOn + "|" + Prefs.getBoolean("SmartWatch_App_Working", false) + "|" + Prefs.getBoolean("BLE_Trigger_M1", false) + "|" + Prefs.getBoolean("SmartWatch_Android_P", false));
		Debug_Logging("GPS_ANCS_SDK 01520 : isScreenOn|AppWork|BLETrig|AndroidP : " + isScreenOn + "|" + Prefs.getBoolean("SmartWatch_App_Working", false) + "|" + Prefs.getBoolean("BLE_Trigger_M1", false) + "|" + Prefs.getBoolean("SmartWatch_Android_P", false));

		//1.[Firmware downloading / Progressing]
		if(Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
			Log.d("GPS_ANCS_SDK", "01459 : Check_M2_Scanning : return false");

			return false;//enter M1
		}else {

			if(Prefs.getBoolean("BLE_Trigger_M1", false) || Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
				//2.[BLE Trigger]
				Log.d("GPS_ANCS_SDK", "01526 : Check_M2_Scanning : select M1 : return false");
				return false;//enter M1
			} else {
				if(isScreenOn && (Prefs.getBoolean("SmartWatch_App_Working", false) || Prefs.getBoolean("BLE_Trigger_M1", false) || (!Prefs.getBoolean("SmartWatch_Android_P", false)))) {
					//3.[App-Working] or
					//4.[BLE Trigger] or
					//5.[not Android P]
					Log.d("GPS_ANCS_SDK", "01536 : Check_M2_Scanning : select M1 : return false");
					return false;//enter M1
				} else {

					//6.[Screen off] or
					//7.[App not working]
					Log.d("GPS_ANCS_SDK", "01533 : Check_M2_Scanning : select M2 : return true");
					return true;//enter M2

				}
			}
		}
	}

	 /**
	  * Stops every timer and the LE scan. Each step swallows its own exception, so a failure in
	  * one step does not keep the later steps from running.
	  */
	 private void StopImproveSpeed(){
    	
        try{
    	if(StartTimerM1 != null){
            StartTimerM1.cancel();
            StartTimerM1.purge();
            StartTimerM1 = null;
    		}
        }catch(Exception e){}
        
        try{
    	if(StopTimerM1 != null){
    		StopTimerM1.cancel();
            StopTimerM1.purge();
    		StopTimerM1 = null;
    		}
        }catch(Exception e){}
        
        try{
    	if(StartTimerM2 != null){
        	StartTimerM2.cancel();
            StartTimerM2.purge();
            StartTimerM2 = null;
    		}
        }catch(Exception e){}
        
        
        try{
        	mBluetoothAdapter.stopLeScan(Improvement_Callback);
        }catch(Exception e){}

    }
    
    /**
     * Returns the shared static service handle, which is null until it has been set.
     */
    public static final BluetoothLEService_RaltaLix_ancs getService_19016() {
        return mBluetoothLeService;
    }
    
    
    private void FirmwareUpdate_Nordic(int result) {
    	Intent intent = new Intent("com.raltalix.status.progress.crane");
    	// The value is scaled by ten, so a result of 7 is broadcast as 70.
    	intent.putExtra("Update_Percentage",result*10);
    	sendBroadcast(intent);
    }
    
    
    private void CurrentData(String Data) {
    	try {
    		// Expects text laid out as "XX XX XX": each byte is two hex digits plus a separator.
    		// The loop reads the pair at k and k+1, then moves k ahead by three. For example, "01
    		// 02 03" has eight characters and gives three bytes.
    		byte[] input=new byte[Data.length()-1];
    		
    		// parse "XX XX XX" hex text, one byte per 3 characters
    		for(int k=0,value = 0;k<Data.length()-1;k++,k++,k++,value++)
    			input[value] = (byte) Integer.parseInt(""+Data.charAt(k)+Data.charAt(k+1),16);
    		
    		// Each field is taken from input using the bit positions passed to
    		// BitOperation.CheckBit and turned into an int. Any parse or range exception is
    		// swallowed, and then nothing is sent.
    		int ExerciseInfo = BitOperation.BitToInteger(BitOperation.CheckBit(input,16,0));
			int ExercisePercent = BitOperation.BitToInteger(BitOperation.CheckBit(input,33,17));
			int ExerciseTime = BitOperation.BitToInteger(BitOperation.CheckBit(input,50,34));  
			
			int DulationYear = BitOperation.BitToInteger(BitOperation.CheckBit(input,71,56));
			int DulationMonth = BitOperation.BitToInteger(BitOperation.CheckBit(input,63,56));
			int DulationDay = BitOperation.BitToInteger(BitOperation.CheckBit(input,71,64));
			int WatchDate = BitOperation.BitToInteger(BitOperation.CheckBit(input,87,72));

   		    Send_Status_Update_Data(ExerciseInfo,ExercisePercent,ExerciseTime,WatchDate,DulationDay);
		} catch (Exception e) {
		} 
    }

	/**
	 * Decodes hex text starting at character offset with the four-entry simple_key, returning
	 * space-led uppercase byte pairs.
	 */
	private String runDecodeByKey(String msg, int offset) { // decode
		// 提出解碼器
		int [] A3_Key = { simple_key[0], simple_key[1], simple_key[2], simple_key[3]}; //key
		String Msg = msg; // 原碼
		int MsgLenth=Msg.length(); // 長度
		int arr = 0; // 組陣列資料
		int Code = 0; // 原碼XOR解碼後還原
		int Work_KeyCode = 4;
		String A3_Text = "";

		// Pads the text so its length is a multiple of three, matching the three-character slot
		// each byte takes.
		if (MsgLenth % 3 != 0) {
			Msg = Msg + " ";
			MsgLenth = Msg.length();
		}
		for (arr = offset; arr < MsgLenth; arr += 3) {
			Code = (new BigInteger(Msg.substring(arr, (arr + 2)), 16)).intValue();
			// The key index cycles 0..3 by byte position after offset. After each use, that key
			// entry is shifted right one bit; for example, a key of 0x80 acts as 0x80, 0x40 and
			// 0x20 on bytes 0, 4 and 8.
			Work_KeyCode = (((arr - offset) / 3) % 4);

			Code = (Code ^ A3_Key[Work_KeyCode]);
			A3_Key[Work_KeyCode] = (A3_Key[Work_KeyCode] >> 1);

			// Single-digit results are zero-padded: 0xA is written as " 0A". Every byte carries a
			// leading space.
			A3_Text += (Integer.toHexString(Code).length() == 1 ? " " + "0" : " ") + Integer.toHexString(Code).toUpperCase();

		}

		return A3_Text;
	}
    
	private String runDecode(String msg, int offset) { // decode
		String A3_Text = "";
		BigInteger[] A3_Work = new BigInteger[4];
		BigInteger Work_16group;
		// The key bytes are taken from fixed character positions in the stored device ID, so the
		// ID must be at least 17 characters long. A shorter value, such as the default "---",
		// throws StringIndexOutOfBoundsException.
		String A3_DeviceID = Prefs.getString("Setting_GPS20_Device_ID", "---");
		A3_Work[0] = new BigInteger(A3_DeviceID.substring(15, 17), 16); // byte[0]
		A3_Work[1] = new BigInteger(A3_DeviceID.substring(12, 14), 16); // byte[1]
		A3_Work[2] = new BigInteger(A3_DeviceID.substring(3, 5), 16); // byte[2]
		A3_Work[3] = new BigInteger(A3_DeviceID.substring(0, 2), 16); // byte[3]

		int arr = 0; // 組陣列資料
		int Work_KeyCode = 4;

		// Uses the same rolling XOR and shift as runDecodeByKey but with BigInteger, logging each
		// step. This method does not pad, so every byte slot needs both hex digits.
		for (arr = offset; arr < msg.length(); arr += 3) {
			Work_16group = (new BigInteger(msg.substring(arr, (arr + 2)), 16));
			Work_KeyCode = (((arr - offset) / 3) % 4);

			WriteDownBLELog("Decode:"+offset+","+Work_KeyCode+","+Work_16group.toString(16)+","+A3_Work[Work_KeyCode].toString(16));

			Work_16group = Work_16group.xor(A3_Work[Work_KeyCode]);
			A3_Work[Work_KeyCode] = A3_Work[Work_KeyCode].shiftRight(1);
			A3_Text += (Work_16group.toString(16).toUpperCase().length() == 1 ? " " + "0" : " ")
					+ Work_16group.toString(16).toUpperCase();
		}

		WriteDownBLELog("FinishDecode:"+A3_Text);

		return A3_Text;
	}
	
	private String CurrentDecodeData(String msg) {
	    
		// Decodes the whole message and drops the leading space that runDecodeByKey puts before
		// the first byte.
		return runDecodeByKey(msg, 0).substring(1);
		
	}
	
	
	private String DecodeData(String msg) {
	    
	    String decodeData;
	    // Messages starting with "FF FF", and all messages while PointerAddress is 8, are passed
	    // on unchanged except for the trailing space.
	    if(PointerAddress != 8 && !msg.startsWith("FF FF")){
	    	if(msg.startsWith("01 00")){
	    		// For a "01 00" packet, the first four bytes (11 characters) are kept as plain
	    		// header and decoding starts at the fifth byte, character 12. Because the decoded
	    		// text begins with a space, joining the two keeps the separator.
	    		decodeData = runDecodeByKey(msg, 12);
	    	    msg = msg.substring(0, 11) + decodeData;
			} else {
				// For other packets, only the first two bytes (5 characters) are kept as header,
				// and decoding starts at character 6.
				decodeData = runDecodeByKey(msg, 6);
				msg = msg.substring(0, 5) + decodeData;
			}
		}
	    
	    // Always ends the result with a space, so each byte takes three characters, the same
	    // layout CurrentData parses.
	    if( !msg.endsWith(" ")){
	    	msg += " ";
		}

		return msg;
	}

	/**
	 * The four key values read by runDecodeByKey; it must be set before any decode.
	 */
	int[] simple_key;

}
