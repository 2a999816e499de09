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
package com.fenvinia.smartband_sdk;
import android.app.Service;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.fenvinia.bluetooth.BluetoothLEService_WristBand;
import com.fenvinia.data.Data_Summary;
import com.fenvinia.data.DatabaseHandler;
import com.fenvinia.decode.Decode_Summary;
import com.fenvinia.ulity.DailyDataSeperator;
import com.fenvinia.ulity.MinuteDataSeperator;
import com.fenvinia.ulity.SessionDataSeperator;
import com.fenvinia.ulity.SummaryDataSeperator;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Android Service that manages about Bluetooth LE Connection Include with Data
 * Send and Data Received
 */

public class WristBand extends Service
{
	/**
	 * Four 19-byte frames of the latest burst built by ImageA_Block_F: a two-byte little-endian
	 * block index, 16 image bytes, then a one-byte checksum. They are static, so every instance
	 * shares them, and the recovery timer resends whatever sendData_1 holds at the moment it
	 * fires.
	 */
	private static byte[] sendData_1;
	private static byte[] sendData_2;
	private static byte[] sendData_3;
	private static byte[] sendData_4;
	
	
	/** Connection and Update State **/
	private int Connection_Status = 0;
	/**
	 * Set to true once a reset summary has been fully decoded.
	 */
	private boolean WatchReset = false;
	/**
	 * Read by the delayed retry in ResetGetSummary; while true, that retry sends nothing.
	 */
	private boolean FirmwareUpdating = false;
	/**
	 * Index of the block after the last one sent; progress is reported as DataSend*1000/16000, so
	 * block 8000 reports 500.
	 */
	private int DataSend;
	/**
	 * Chooses the delay before the first minute request: 500 ms when true, 250 ms otherwise.
	 */
	private boolean SlowInterval = false;

	/** Bluetooth Connection Detail **/
	private static BluetoothLEService_WristBand mBluetoothLeService;
	/**
	 * Used both as the database key for the stored summary and as the UUID written into each new
	 * summary.
	 */
	private String TargetDevice = null;

	/** Database **/
	private SharedPreferences Prefs;
	/**
	 * Supplies the last stored summary, which is the starting point for counting the minutes to
	 * request.
	 */
	private DatabaseHandler db;
	
	/** Data Handler **/
	private byte[] RestoreData;

	/** Model Data **/
	private String SendBack_Model;

	/** Sequence Data Storage **/
	private MinuteDataSeperator MinutePacket;
	private DailyDataSeperator DailyPacket;
	private SessionDataSeperator SessionPacket;
	private SummaryDataSeperator SummaryPacket;
	/**
	 * Text packets of the current sequence. Both parsers read index 0 as the first packet, so the
	 * list must hold only the current sequence when the "FF FF" packet arrives.
	 */
	private ArrayList<String> ReceivedData;
	/**
	 * Replaced with an empty list each time a reset summary is processed.
	 */
	private ArrayList<byte[]> MinuteRawData;

	/**
	 * Keeps the decoded summary of the last reset.
	 */
	private Data_Summary SummarySaveData;

	/** Firmware Update **/
	private byte[] ImageA_data;
	/**
	 * The whole of image B, read from FirmwareFile in SendIdentify mode 1.
	 */
	private byte[] ImageB_data;
	private File FirmwareFile;
	/**
	 * Cleared in BackUpInfo and set just before the image A identify is sent.
	 */
	private boolean ImageA;
	private boolean ImageB;
	/**
	 * Reset to false before every new image A transfer.
	 */
	private boolean AlreadySend;

	/** Doing Timer Work **/
	private Timer TimerA_Block;
	private Timer TimerB_Block;
	/** Data Handler **/
	private Calendar ResetCalendar = Calendar.getInstance();

	/** Firmware Block Counters **/
	private int counter = 0;
	/**
	 * counter counts failure notices since the last recovery resend. temprember holds the last
	 * block at or above 6000 that was resent, so repeated notices for that same block are ignored.
	 */
	private int temprember = 0;
	
	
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
	
	
	
}
