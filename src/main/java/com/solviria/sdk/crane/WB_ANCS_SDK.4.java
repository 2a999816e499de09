package com.solviria.sdk.crane;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import com.solviria.ulity.BitOperation;
import com.bridelio.ble.BluetoothLEService_WristBand_ancs;
import com.bridelio.ble.DatabaseHandler_Wristband;
import java.util.Timer;
import java.util.TimerTask;

public class WB_ANCS_SDK extends Service {
	
	public static BluetoothLEService_WristBand_ancs mBluetoothLeService;
	private BluetoothAdapter mBluetoothAdapter;		
	private DatabaseHandler_Wristband db;	
	private SharedPreferences Prefs;

	private String ConAdd;		
	
	private Timer StartTimer;
	private Timer StopTimer;
	
	private boolean WristbandConnected = false;
	private static int NotificationConnected = 0;
	private static int NotificationFinding = 0;
	
	private int Nordic = 0;
	
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Start band connection
		if(intent.getBooleanExtra("Wristband_Scanning", false) == true){
			
			InitNotification();
			ScanWristband(intent.getStringExtra("Wristband_Device_Address"));
			
		}				
		
		//Factory_Default
		if(intent.getBooleanExtra("Wristband_Factory_Default", false) == true) {
			Log.d("DebugMessage", "Send Factory Default");
			byte[] Temp = new byte[]{};			
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), Temp);
		}
		
		// Connection status check
		if(intent.getBooleanExtra("Wristband_Connection_Status", false) == true){

			CheckConnectionStatus();
			
		}
		
		// Clear DB
		if(intent.getBooleanExtra("Wristband_Clear_DB", false) == true){
			if(ConAdd != null){
				Log.d("DebugMessage", "Delete DB!!!!");
				
				db.DailyDeleteAllData(ConAdd);
				db.SessionDeleteAllData(ConAdd);
				db.MinuteDeleteAllData(ConAdd);
				db.HeartRateDeleteAllData();
				db.HeartRate_LoggingDelete();						
			}
		}
		
		// heart rate display on band 
		if(intent.getBooleanExtra("Wristband_HRDisplay", false) == true && WristbandConnected){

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
			
			boolean set_alert_off = !Prefs.getBoolean("Setting_Band_is_hr_alert_On", false);
			boolean set_alert_on = Prefs.getBoolean("Setting_Band_is_hr_alert_On", false); 
			int HR_max = Prefs.getInt("User_WB_HeartRate_Maximun", 180); 
			int upper, lower;
			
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
				upper = Prefs.getInt("User_WB_HeartRate_Upper", 144);
				lower = Prefs.getInt("User_WB_HeartRate_Lower", 108);					
			} else {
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
			
			if(!Prefs.getBoolean("Setting_Band_is_time_span_On", true)){
			
				Start_Hour = 0; 	Start_Minute = 0; End_Hour = 0; End_Minute = 0;
			}
			
			if(Start_Hour == End_Hour && Start_Minute == End_Minute){
				
				Start_Hour = 0; 	Start_Minute = 0; End_Hour = 0; End_Minute = 0;  
			}
		
			byte[] sel = getProfile24(	Prefs.getBoolean("Setting_Band_is_logging_On", true),
										Prefs.getInt("User_WB_HeartRate_Interval", 2), 
										Start_Minute, Start_Hour, End_Minute, End_Hour
										);					
			
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), sel);
		}	
		
		// Auto stride
		if(intent.getBooleanExtra("Wristband_AutoStride", false) == true && WristbandConnected){
			
					byte[] sel = getProfile2(	Prefs.getInt("User_Band_Walk_Stride", 60), // walk stride
												Prefs.getInt("User_Band_Run_Stride", 90), // run stride
												Prefs.getBoolean("Setting_Band_is_Auto_Stride", false) // auto stride enable
												);
					SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), sel);			
		}
		
		// Quik_Search Connection Setting
		if(intent.getBooleanExtra("Wristband_ConnectSetting", false) == true && WristbandConnected){
			
				int temp = 60; // 0011 1100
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

			byte[] sel = getProfile1(Prefs.getInt("Setting_User_Weight", 1760), // user weight
									!Prefs.getBoolean("Setting_User_isMetric", true) 
									); 				
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), sel);
		}
		
		
		// Alarm settings
		if(intent.getBooleanExtra("Wristband_Alarm_1", false) == true && WristbandConnected){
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
				
				FirmwareUpdate_Nordic(-777);				
				Nordic = 0;					
				Log.d("DebugMessage", "Start Firmware Update");
				
				String path = intent.getStringExtra("Wristband_Update_Path");
				
		 		Prefs.edit().putString("Wristband_Update_Path", path).commit();
				Prefs.edit().putBoolean("Wristband_Nordic_Firmware_Ready", true).commit();
				Prefs.edit().putBoolean("Wristband_Firmware_Update_Go", true).commit();					
				
				byte[] Temp = getProfile3((byte) 56);
				SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), Temp);
								
				new Handler().postDelayed(new Runnable() {			 			
					@Override
					public void run() {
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
		
		return START_NOT_STICKY;
	}
	
	
	

	
	
	// Scan call
	public void ScanWristband(final String Address){
		ConAdd = Address;		
		StartImproveSpeed();
	}	
	
	
	public static void clear_notification_indicator(){		
		NotificationConnected = 0;		
		NotificationFinding = 0;		
	}
	
	
	// Start improved scan speed: scan 5 s out of every 10 s while not connected
	private void StartImproveSpeed(){
		Log.d("DebugMessage", "StartImproveSpeed");
		if(StartTimer == null){		
			StartTimer = new Timer();	  
		    StartTimer.schedule(new TimerTask(){
		        @Override
		        public void run() {	     
		            if(WristbandConnected == false) mBluetoothAdapter.startLeScan(Improvement_Callback);		          
		        }
		    }, 0, 10000);
		}			
		
		if(StopTimer == null){
			StopTimer = new Timer();			
		    StopTimer.schedule(new TimerTask(){
		        @Override
		        public void run() {
		        	mBluetoothAdapter.stopLeScan(Improvement_Callback);		          
		        }
		    }, 5000, 10000);
		}				  
	}
	
	
	// stop scan
	private void StopImproveSpeed(){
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
				
			Intent progressIntent = new Intent("com.bridelio.status.progress.crane");
			progressIntent.putExtra("Update_Percentage", status*10);
			sendBroadcast(progressIntent);
			
	}
	
	// Parses a hex string ("XX XX ...") of current activity data and forwards it
	private void CurrentData(String data){
		
		try{			
			byte[] Nordic = new byte[data.length()-1];
			
			for(int i = 0, j = 0; i < data.length()-1; i+=3, j++){				
				Nordic[j] = (byte) Integer.parseInt(data.charAt(i) + "" + data.charAt(i+1) + "", 16);				
			}
			
			int steps = BitOperation.BitToInteger(BitOperation.CheckBit(Nordic, 16, 0));	
			double distance = BitOperation.BitToInteger(BitOperation.CheckBit(Nordic, 33, 17));
			int calories = BitOperation.BitToInteger(BitOperation.CheckBit(Nordic, 50, 34));
			int duration = BitOperation.BitToInteger(BitOperation.CheckBit(Nordic, 71, 56));			
			
			int hr = BitOperation.BitToInteger(BitOperation.CheckBit(Nordic, 63, 56));
			int temp = BitOperation.BitToInteger(BitOperation.CheckBit(Nordic, 71, 64));	
			Log.d("DebugMessage","" + hr + "|" + temp);
			
			int pace = BitOperation.BitToInteger(BitOperation.CheckBit(Nordic, 87, 72));
			
			Send_Status_Update_Data(steps, distance, calories, pace, temp);						
		}catch(Exception ex){
			
		}		
	}	
}
