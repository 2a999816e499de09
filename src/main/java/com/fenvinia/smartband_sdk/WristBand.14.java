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
package com.fenvinia.smartband_sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.fenvinia.bluetooth.BluetoothLEService_WristBand;
import com.fenvinia.data.Data_Daily;
import com.fenvinia.data.Data_Fourbyte;
import com.fenvinia.data.Data_HeartRate;
import com.fenvinia.data.Data_Summary;
import com.fenvinia.data.DatabaseHandler;
import com.fenvinia.decode.Decode_HeartRate_Seperate;
import com.fenvinia.nordic.data.WatchCommand;
import com.fenvinia.ulity.AlarmManager_Noti;
import com.fenvinia.ulity.SessionDataSeperator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Background service for the app to communicate with the wrist band.
 * 
 */
public class WristBand extends Service {
	
	//Device service
	private static BluetoothLEService_WristBand mBluetoothLeService;
	// Database
	private DatabaseHandler db;
		
	// Keep the device name that the service is connected to.
	private String TargetDevice = null;
		
	// Pointer that keep previous request from the app.
	private static int PointerAddress;
	/**
	 * Daily records written by SaveAllDataToDataBase, which replaces each listed date and also
	 * logs each record's daily heart rate.
	 */
	private ArrayList<Data_Daily> DailySaveData;
	/**
	 * Summary row that replaces the device's stored summary at the end of SaveAllDataToDataBase.
	 */
	private Data_Summary SummarySaveData;
	/**
	 * Per-minute samples, saved as they are and also folded into one five-minute heart rate log
	 * text per day.
	 */
	private ArrayList<Data_Fourbyte> MinuteSaveData;
		
	//packet data receiving buffer
	private ArrayList<String> ReceivedData;
		
	// Session Data Class
	private SessionDataSeperator SessionPacket;
	// Workout Counter
	private int SwimCount =0,RunCount =0,CycleCount=0; 
	/**
	 * Workout being decoded: decode_Part1 creates it from a summary and decode_Part2 completes it
	 * from the matching detail, so the summary handler must run first.
	 */
	private Data_HeartRate WorkoutHeartRate;
		
	/**
	 * Set to false after the first full save; from then on the running heart rate handler no
	 * longer requests further workouts.
	 */
	private boolean FirstTimeWorkout = true;
		
	/**
	 * Checked by the delayed battery request, which does nothing while this is false.
	 */
	private boolean WristbandConnected = false;


	/**
	 * Handler for the single delayed battery request posted in SaveAllDataToDataBase.
	 */
	private Handler BatteryRepeat;

	/**
	 * Source of the Debug_HR_Clear and Firmware_Update_Go switches read here.
	 */
	private SharedPreferences Prefs;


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
								if(keeppoint[(int)(CheckTime/5)]<40)
								{
									keeppoint[(int)(CheckTime/5)]=MinuteSaveData.get(i).getHeartRate();
								}
							}
							
						}else{
							
							if(MinuteSaveData.get(i).getHeartRate()!=255)
							{
								if(MinuteSaveData.get(i).getHeartRate()>40)
								{
									keeppoint[(int)(CheckTime/5)]=MinuteSaveData.get(i).getHeartRate();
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
				    				
				    				if(Prefs.getBoolean("Firmware_Update_Go", false)==false)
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
      		if(Build.VERSION.SDK_INT >= 19) {
      			alarmManager.setExact(AlarmManager.RTC_WAKEUP, timer1.getTimeInMillis(), pendingIntent);
      		} else {
      			alarmManager.set(AlarmManager.RTC_WAKEUP, timer1.getTimeInMillis(), pendingIntent);
      		}		
		}catch(Exception e)
		{
			
		}
    }
}
