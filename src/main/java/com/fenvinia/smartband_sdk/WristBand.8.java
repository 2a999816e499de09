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
package com.fenvinia.smartband_sdk;

import android.app.Service;
import android.util.Log;

import com.fenvinia.bluetooth.BluetoothLEService_WristBand;
import com.fenvinia.data.Data_Summary;
import com.fenvinia.data.DatabaseHandler;
import com.fenvinia.decode.Decode_Summary;
import com.fenvinia.ulity.DailyDataSeperator;
import com.fenvinia.ulity.MinuteDataSeperator;
import com.fenvinia.ulity.SessionDataSeperator;
import com.fenvinia.ulity.SummaryDataSeperator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class WristBand extends Service {
	/**
	 * Static, so shared by every instance; every request, and every disconnect on bad data, goes
	 * through it.
	 */
	private static BluetoothLEService_WristBand mBluetoothLeService;

	private DailyDataSeperator DailyPacket;
	private MinuteDataSeperator MinutePacket;
	private ArrayList<byte[]> MinuteRawData;
	/**
	 * Collects summary messages; decoding reads entries 0 and 1, so the first two stored messages
	 * must be the two halves of one summary.
	 */
	private ArrayList<String> ReceivedData;
	private String SendBack_Model;
	private SessionDataSeperator SessionPacket;
	private SummaryDataSeperator SummaryPacket;

	/**
	 * Set to 2 while reset summaries are requested, 3 when the summary is asked for again and 4
	 * once the summary pull is done.
	 */
	private int Connection_Status = 0;
	private boolean WatchReset = false;
	private boolean DataRetirving = false;

	private DatabaseHandler db;
	/**
	 * Used both as the key for the stored summary and as the UUID written into a freshly decoded
	 * summary.
	 */
	private String TargetDevice= null;
	private Data_Summary SummarySaveData;
	
	/**
	 * When true, follow-up requests wait 500 ms instead of 250 ms.
	 */
	private boolean SlowInterval = false;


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

}
