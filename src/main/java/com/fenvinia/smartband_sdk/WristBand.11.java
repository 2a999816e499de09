package com.fenvinia.smartband_sdk;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.fenvinia.bluetooth.BluetoothLEService_WristBand;
import com.fenvinia.data.Data_Summary;
import com.fenvinia.data.DatabaseHandler;
import com.fenvinia.nordic.data.Decode_Summary_Wristband;
import com.fenvinia.nordic.data.WatchCommand;
import com.fenvinia.ulity.BitOperation;
import com.fenvinia.ulity.SessionDataSeperator;
import com.fenvinia.ulity.SummaryDataSeperator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class WristBand extends Service {
	private static BluetoothLEService_WristBand mBluetoothLeService;
	private Data_Summary SummarySaveData;
	private boolean WatchReset = false;
	private DatabaseHandler db;
	private String TargetDevice = null;
	private static int PointerAddress;
	private int DailyCounter;
	private SharedPreferences Prefs;
	private final IBinder mBinder = new LocalBinder();
	private ArrayList<String> ReceivedData_Summary = new ArrayList<String>();
	private int SwimCount = 0;
	private int RunCount = 0;
	private int CycleCount = 0;
	private boolean FirstTimeWorkout = true;
	private SummaryDataSeperator SummaryPacket;
	private SessionDataSeperator SessionPacket;
    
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
        arr[2] = (byte) BitOperation.SetBit((byte) 0x00, use_wrist_rf_dist?1:0, use_wrist_swim_dist?1:0, use_wrist_bi_mode?1:0, 0, 0, 0, 0, 0);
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
        arr[(2)] = (byte) (BitOperation.SetBit((byte) 0x0, bs ? 1 : 0, mon ? 1 : 0, tue ? 1 : 0, wed ? 1 : 0, thu ? 1 : 0, fri ? 1 : 0,sat ? 1 : 0,0));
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
        arr[(4)] = (byte) (BitOperation.SetBit((byte) 0x0, 0, 0, 0, false1 ? 1 : 0, false2 ? 1 : 0, false3 ? 1 : 0,false4 ? 1 : 0,false5 ? 1 : 0));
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
							if (!Prefs.getBoolean("Firmware_Update_Go", false)) {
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
						if (!Prefs.getBoolean("Firmware_Update_Go", false)) {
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
						if (!Prefs.getBoolean("Firmware_Update_Go", false)) {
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
	
}
