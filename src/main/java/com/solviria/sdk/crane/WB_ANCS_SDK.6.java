package com.solviria.sdk.crane;

import android.app.Service;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import com.solviria.data.Data_Daily;
import com.solviria.data.Data_Fourbyte;
import com.solviria.data.Data_Summary;
import com.solviria.decode.newmodel.Decode_Fourbyte_NewModel;
import com.solviria.ulity.SummaryDataSeperator;
import com.solviria.watchcommand.WatchCommand;
import com.bridelio.ble.BluetoothLEService_WristBand_ancs;
import com.bridelio.ble.Data_HeartRate_Wristband;
import com.bridelio.ble.DatabaseHandler_Wristband;
import com.bridelio.ble.Decode_Daily_Wristband;
import com.bridelio.ble.Decode_Eightbyte_Wristband;
import com.bridelio.ble.Decode_HeartRate_Seperate;
import com.bridelio.ble.Decode_Summary_Wristband;
import com.bridelio.ble.SessionDataSeperator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WB_ANCS_SDK extends Service {
	
	//Database
	private String ConAdd;
	private ArrayList<String> ReceivedData;

	// Preferences
	private SharedPreferences Prefs;

	// BLE
	public static BluetoothLEService_WristBand_ancs mBluetoothLeService;

	//Data Decode
	/*For Sync All Minute Data*/
	private Data_Summary ReadSummary;
	private boolean WatchReset = false;
	private static int PointerAddress = 0;
	private ArrayList<Data_Fourbyte> Minutedata = new ArrayList<Data_Fourbyte>();

	/*Other Data*/
	private SessionDataSeperator SessionPacket;
	private Data_HeartRate_Wristband WorkoutHeartRate;
	private SummaryDataSeperator SummaryPacket;

	/*For Sync All Data*/
	private DatabaseHandler_Wristband db;
	private ArrayList<Data_Daily> DailyData = new ArrayList<Data_Daily>();
	private int DailyCounter;
	private boolean FirstTimeWorkout = true;

	/*Received raw packets*/
	private ArrayList<String> ReceivedData_Summary = new ArrayList<String>();
	private ArrayList<String> ReceivedData_Reset = new ArrayList<String>();
	private ArrayList<String> ReceivedData_Minute = new ArrayList<String>();
	private ArrayList<String> ReceivedData_Daily = new ArrayList<String>();

		/*----For Sync All Minute Data Decode----*/
	private void Decode_MinuteData(String RawData){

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
					PointerAddress = 6 ;
					SendRequestWristband(mBluetoothLeService.getSupportGattServices(),SessionPacket.NewGetPacket(true));
				}else{
					SaveAllDataToDataBase();
				}

		}
	}

	/*----Decode the summary records after a watch reset----*/
	private void ResetSummary(String RawData){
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
					SummaryPacket.SaveDateTime(data_summary.getLatestDate(),data_summary.getLatestTime(),data_summary.getPointerMinute());
				}

			}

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
							SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());

						} else
							mBluetoothLeService.disconnect();
					}
				}
			}, 250);
		}
	}
	private void HeartRateNewSummary(String getBytes){

		ReceivedData.add(getBytes);
		if(getBytes.startsWith("FF FF")) {

			/*---- Data Size ----*/
			if (ReceivedData.size() > 1) {
				// Heart-rate payload length is a 16-bit value stored low byte first: characters
				// 6-7 are the low byte, 9-10 the high byte, so "…28 01…" in that order gives
				// 0x0128 = 296.
				int Size_Heart = Integer.parseInt("" + ReceivedData.get(0).charAt(9) + ReceivedData.get(0).charAt(10) + ReceivedData.get(0).charAt(6) + ReceivedData.get(0).charAt(7), 16);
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
						db.HeartRateCreateData(WorkoutHeartRate,ConAdd);
					}

				}catch(Exception ex){
					mBluetoothLeService.disconnect();
					return;
				}

			}

			// Unlike the other paths, the session request here does not check FirstTimeWorkout.
			if(SessionPacket.getStart()>0){
				WriteDownBLELog("Check getStart");
				SendRequestWristband(mBluetoothLeService.getSupportGattServices(),SessionPacket.NewGetPacket(true));
				PointerAddress = 6;
			}else{
				// Clearing heart-rate data on the watch is on unless the preference is explicitly
				// set to false.
				if(Prefs.getBoolean("Debug_HR_Clear",true)) {
					// Clear heart rate data command
					byte[] ClearCommand = {46, 0};
					WriteDownBLELog("Clear HR data" + ClearCommand.toString());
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
}
