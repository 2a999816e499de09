package com.solviria.sdk.crane;

import android.app.Service;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.util.Log;
import com.solviria.ulity.BitOperation;
import com.solviria.watchcommand.WatchCommand;
import com.raltalix.ble.BluetoothLEService_RaltaLix_ancs;
import com.raltalix.ble.SampleGattAttributes20;
import com.bridelio.ble.SampleGattAttributes;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

public class GPS_ANCS_SDK extends Service {
	
	public static BluetoothLEService_RaltaLix_ancs mBluetoothLeService = null;
	private boolean isBond = false;
	private SharedPreferences Prefs = null;
	
	private ArrayList<String> ReceivedData = null;
	private boolean Toggle_Interval = false;
	private boolean NewEncodeVersion;
	
	private final ServiceConnection mServiceConnection;
	
	/**
	 * Elements for status update 
	 */
	private void Send_Status_Update_Data(final int step, final double distance, final int calories, final int active, final int heartRate) 
	{
		Intent status_update_intent = new Intent("com.raltalix.status.update.crane");
		
		status_update_intent.putExtra("Current_Step", step);
		status_update_intent.putExtra("Current_Distance", distance);
		status_update_intent.putExtra("Current_Calories", calories);
		status_update_intent.putExtra("Current_Active", active);
		status_update_intent.putExtra("Current_HeartRate", heartRate);	
		
		GPS_ANCS_SDK.this.sendBroadcast(status_update_intent);	
		
	}//End of Send_Status_Update_Data()
	
	private void NewSendingAlert_call()
	{
		//call
		int alert_call_strength_of_flash = Prefs.getInt("Ancs_Watch_Alert_Call_Strength_Flash", 1);
		int alert_call_time_of_flash = Prefs.getInt("Ancs_Watch_Alert_Call_Duration_Flash", 5);
		int alert_call_strength_of_buzz = Prefs.getInt("Ancs_Watch_Alert_Call_Strength_Buzz", 1);
		int alert_call_time_of_buzz = Prefs.getInt("Ancs_Watch_Alert_Call_Duration_Buzz", 5);
		int alert_call_strength_of_vib = Prefs.getInt("Ancs_Watch_Alert_Call_Strength_Vib", 0);
		int alert_call_time_of_cycle = Prefs.getInt("Ancs_Watch_Alert_Call_Duration_Vib", 5);
		boolean alert_call_enable = Prefs.getBoolean("Ancs_Watch_Alert_Call_AllOff", true);
		
		//call			
        byte[] CallData = WatchCommand.SetWatchAlert(1,
        												alert_call_strength_of_flash,
        												alert_call_time_of_flash,
        												alert_call_strength_of_buzz,
        												alert_call_time_of_buzz,
        												alert_call_strength_of_vib,
        												alert_call_time_of_cycle,
        												alert_call_enable);
		
		SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), CallData);		
	}
	
	private void NewSendingAlert_miss()
	{
		//miss
		int alert_miss_strength_of_flash = Prefs.getInt("Ancs_Watch_Alert_Miss_Strength_Flash", 1);
		int alert_miss_time_of_flash = Prefs.getInt("Ancs_Watch_Alert_Miss_Duration_Flash", 5);
		int alert_miss_strength_of_buzz = Prefs.getInt("Ancs_Watch_Alert_Miss_Strength_Buzz", 1);
		int alert_miss_time_of_buzz = Prefs.getInt("Ancs_Watch_Alert_Miss_Duration_Buzz", 5);
		int alert_miss_strength_of_vib = Prefs.getInt("Ancs_Watch_Alert_Miss_Strength_Vib", 0);
		int alert_miss_time_of_cycle = Prefs.getInt("Ancs_Watch_Alert_Miss_Duration_Vib", 5);
		boolean alert_miss_enable = Prefs.getBoolean("Ancs_Watch_Alert_Miss_AllOff", true);
		
			
		//miss	        
        byte[] MissData = WatchCommand.SetWatchAlert(2,
        												alert_miss_strength_of_flash,
        												alert_miss_time_of_flash,
        												alert_miss_strength_of_buzz,
        												alert_miss_time_of_buzz,
        												alert_miss_strength_of_vib,
        												alert_miss_time_of_cycle,
        												alert_miss_enable);
		
		SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), MissData);
		
	}
	
	private void NewSendingAlert_mail()
	{
		//mail
		int alert_mail_strength_of_flash = Prefs.getInt("Ancs_Watch_Alert_Mail_Strength_Flash", 1);
		int alert_mail_time_of_flash = Prefs.getInt("Ancs_Watch_Alert_Mail_Duration_Flash", 5);
		int alert_mail_strength_of_buzz = Prefs.getInt("Ancs_Watch_Alert_Mail_Strength_Buzz", 1);
		int alert_mail_time_of_buzz = Prefs.getInt("Ancs_Watch_Alert_Mail_Duration_Buzz", 5);
		int alert_mail_strength_of_vib = Prefs.getInt("Ancs_Watch_Alert_Mail_Strength_Vib", 0);
		int alert_mail_time_of_cycle = Prefs.getInt("Ancs_Watch_Alert_Mail_Duration_Vib", 5);
		boolean alert_mail_enable = Prefs.getBoolean("Ancs_Watch_Alert_Mail_AllOff", true);	
		
		//mail	        
        byte[] MailData = WatchCommand.SetWatchAlert(6,
        												alert_mail_strength_of_flash,
        												alert_mail_time_of_flash,
        												alert_mail_strength_of_buzz,
        												alert_mail_time_of_buzz,
        												alert_mail_strength_of_vib,
        												alert_mail_time_of_cycle,
        												alert_mail_enable);
		
		SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), MailData);
		
	}
	
	private void NewSendingAlert_msg()
	{
		//msg
		int alert_msg_strength_of_flash = Prefs.getInt("Ancs_Watch_Alert_Msg_Strength_Flash", 1);
		int alert_msg_time_of_flash = Prefs.getInt("Ancs_Watch_Alert_Msg_Duration_Flash", 5);
		int alert_msg_strength_of_buzz = Prefs.getInt("Ancs_Watch_Alert_Msg_Strength_Buzz", 1);
		int alert_msg_time_of_buzz = Prefs.getInt("Ancs_Watch_Alert_Msg_Duration_Buzz", 5);
		int alert_msg_strength_of_vib = Prefs.getInt("Ancs_Watch_Alert_Msg_Strength_Vib", 0);
		int alert_msg_time_of_cycle = Prefs.getInt("Ancs_Watch_Alert_Msg_Duration_Vib", 5);
		boolean alert_msg_enable = Prefs.getBoolean("Ancs_Watch_Alert_Msg_AllOff", true);
		
			
		//msg	        
        byte[] MsgData = WatchCommand.SetWatchAlert(4,
        												alert_msg_strength_of_flash,
        												alert_msg_time_of_flash,
        												alert_msg_strength_of_buzz,
        												alert_msg_time_of_buzz,
        												alert_msg_strength_of_vib,
        												alert_msg_time_of_cycle,
        												alert_msg_enable);
		
		SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), MsgData);
		
	}
	
	private void NewSendingAlert_link()
	{
		//lost link
		int lookout_strength_of_flash = Prefs.getInt("Ancs_Watch_Alert_Lost_Strength_Flash", 1);
		int loosout_time_of_flash = Prefs.getInt("Ancs_Watch_Alert_Lost_Duration_Flash", 5);
		int lookout_strength_of_buzz = Prefs.getInt("Ancs_Watch_Alert_Lost_Strength_Buzz", 1);
		int loosout_time_of_buzz = Prefs.getInt("Ancs_Watch_Alert_Lost_Duration_Buzz", 5);
		int loosout_strength_of_vib = Prefs.getInt("Ancs_Watch_Alert_Lost_Strength_Vib", 0);
		int loosout_time_of_cycle = Prefs.getInt("Ancs_Watch_Alert_Lost_Duration_Vib", 5);
		boolean loosout_enable = Prefs.getBoolean("Ancs_Watch_Alert_Lost_AllOff", true);
		
					
		//lost link	        
        byte[] LooLinkData = WatchCommand.SetWatchAlert(13,
        												lookout_strength_of_flash,
        												loosout_time_of_flash,
        												lookout_strength_of_buzz,
        												loosout_time_of_buzz,
        												loosout_strength_of_vib,
        												loosout_time_of_cycle,
        												loosout_enable);
		
		SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), LooLinkData);
		
	}
	
	private void NewSendingAlert_alarm()
	{
		//alarm
		int alert_alarm_strength_of_flash = Prefs.getInt("Ancs_Watch_Alert_Alarm_Strength_Flash", 1);
		int alert_alarm_time_of_flash = Prefs.getInt("Ancs_Watch_Alert_Alarm_Duration_Flash", 30);
		int alert_alarm_strength_of_buzz = Prefs.getInt("Ancs_Watch_Alert_Alarm_Strength_Buzz", 1);
		int alert_alarm_time_of_buzz = Prefs.getInt("Ancs_Watch_Alert_Alarm_Duration_Buzz", 30);
		int alert_alarm_strength_of_vib = Prefs.getInt("Ancs_Watch_Alert_Alarm_Strength_Vib", 0);
		int alert_alarm_time_of_cycle = Prefs.getInt("Ancs_Watch_Alert_Alarm_Duration_Vib", 30);
		boolean alert_alarm_enable = Prefs.getBoolean("Ancs_Watch_Alert_Alarm_AllOff", false);
		
			
		//alarm	        
        byte[] AlarmData = WatchCommand.SetWatchAlert(12,
        												alert_alarm_strength_of_flash,
        												alert_alarm_time_of_flash,
        												alert_alarm_strength_of_buzz,
        												alert_alarm_time_of_buzz,
        												alert_alarm_strength_of_vib,
        												alert_alarm_time_of_cycle,
        												alert_alarm_enable);
		
		SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), AlarmData);
		
	}
	
	private void NewSendingAlert_page()
	{
		//paging
		int alert_paging_strength_of_flash = Prefs.getInt("Ancs_Watch_Alert_Paging_Strength_Flash", 1);
		int alert_paging_time_of_flash = Prefs.getInt("Ancs_Watch_Alert_Paging_Duration_Flash", 5);
		int alert_paging_strength_of_buzz = Prefs.getInt("Ancs_Watch_Alert_Paging_Strength_Buzz", 1);
		int alert_paging_time_of_buzz = Prefs.getInt("Ancs_Watch_Alert_Paging_Duration_Buzz", 5);
		int alert_paging_strength_of_vib = Prefs.getInt("Ancs_Watch_Alert_Paging_Strength_Vib", 0);
		int alert_paging_time_of_cycle = Prefs.getInt("Ancs_Watch_Alert_Paging_Duration_Vib", 5);
		boolean alert_paging_enable = Prefs.getBoolean("Ancs_Watch_Alert_Paging_AllOff", false);	
		
		//paging	        
        byte[] PageData = WatchCommand.SetWatchAlert(14,
        												alert_paging_strength_of_flash,
        												alert_paging_time_of_flash,
        												alert_paging_strength_of_buzz,
        												alert_paging_time_of_buzz,
        												alert_paging_strength_of_vib,
        												alert_paging_time_of_cycle,
        												alert_paging_enable);
		
		SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), PageData);
		
	}
	
	/**
	 *  WriteCharacteristic command for WB ANCS mode
	 * 	
	 * Profile 1: Time Update
	 * 
	 */
	private byte[] getProfile1(final double Longitude, boolean daylight_saving) {
	    int offsetinmin, TimeZoneCode;
	    Calendar calendar = Calendar.getInstance();
	    byte[] arrayOfByte = new byte[15];
	    
	    SimpleDateFormat format_yyyy = new SimpleDateFormat("yyyy");
	    SimpleDateFormat format_MM = new SimpleDateFormat("MM");
	    SimpleDateFormat format_dd = new SimpleDateFormat("dd");
	    SimpleDateFormat format_HH = new SimpleDateFormat("HH");
	    SimpleDateFormat format_mm = new SimpleDateFormat("mm");
	    SimpleDateFormat format_ss = new SimpleDateFormat("ss");
	    
	    arrayOfByte[0] = 1;
	    arrayOfByte[1] = (byte)(Integer.valueOf(format_yyyy.format(calendar.getTime())).intValue() - 2000);
	    arrayOfByte[2] = (byte)(Integer.valueOf(format_MM.format(calendar.getTime())).intValue() - 0);
	    arrayOfByte[3] = (byte)(Integer.valueOf(format_dd.format(calendar.getTime())).intValue() - 0);
	    arrayOfByte[4] = (byte)(Integer.valueOf(format_HH.format(calendar.getTime())).intValue() - 0);
	    arrayOfByte[5] = (byte)(Integer.valueOf(format_mm.format(calendar.getTime())).intValue() - 0);
	    arrayOfByte[6] = (byte)(Integer.valueOf(format_ss.format(calendar.getTime())).intValue() - 0);
	    
	    int i = (int)(10.0D * Longitude);
	    arrayOfByte[7] = (byte)(i % 256);
	    arrayOfByte[8] = (byte)(i / 256);
	    
	    if(Prefs.getBoolean("Setting_Band_is_Time_Seen", true))
	    {
	    	arrayOfByte[9] = (byte)(daylight_saving? 5 : 4);
	    }
	    else
	    {
	    	arrayOfByte[9] = (byte)(daylight_saving? 1 : 0);
	    }
	    
	    arrayOfByte[10] = 1;
	    arrayOfByte[11] = 2;
	    arrayOfByte[12] = 4;
	    arrayOfByte[13] = 0;
	    
	    // raw offset in minutes, mapped to the watch's half-hour time zone index
	    offsetinmin = (TimeZone.getDefault().getRawOffset() / 1000) / 60;
	    switch(offsetinmin)
	    {
	    case -690:
	    	TimeZoneCode = 1;
	    	break;
	    case -660:
	    	TimeZoneCode = 2;
	    	break;
	    case -630:
	    	TimeZoneCode = 3;
	    	break;
	    case -600:
	    	TimeZoneCode = 4;
	    	break;
	    case -570:
	    	TimeZoneCode = 5;
	    	break;
	    case -540:
	    	TimeZoneCode = 6;
	    	break;
	    case -510:
	    	TimeZoneCode = 7;
	    	break;
	    case -480:
	    	TimeZoneCode = 8;
	    	break;
	    case -450:
	    	TimeZoneCode = 9;
	    	break;
	    case -420:
	    	TimeZoneCode = 10;
	    	break;
	    case -390:
	    	TimeZoneCode = 11;
	    	break;
	    case -360:
	    	TimeZoneCode = 12;
	    	break;
	    case -330:
	    	TimeZoneCode = 13;
	    	break;
	    case -300:
	    	TimeZoneCode = 14;
	    	break;
	    case -270:
	    	TimeZoneCode = 15;
	    	break;
	    case -240:
	    	TimeZoneCode = 16;
	    	break;
	    case -210:
	    	TimeZoneCode = 17;
	    	break;
	    case -180:
	    	TimeZoneCode = 18;
	    	break;
	    case -150:
	    	TimeZoneCode = 19;
	    	break;
	    case -120:
	    	TimeZoneCode = 20;
	    	break;
	    case -90:
	    	TimeZoneCode = 21;
	    	break;
	    case -60:
	    	TimeZoneCode = 22;
	    	break;
	    case -30:
	    	TimeZoneCode = 23;
	    	break;
	    case 0:
	    	TimeZoneCode = 24;
	    	break;
	    case 30:
	    	TimeZoneCode = 25;
	    	break;
	    case 60:
	    	TimeZoneCode = 26;
	    	break;
	    case 90:
	    	TimeZoneCode = 27;
	    	break;
	    case 120:
	    	TimeZoneCode = 28;
	    	break;
	    case 150:
	    	TimeZoneCode = 29;
	    	break;
	    case 180:
	    	TimeZoneCode = 30;
	    	break;
	    case 210:
	    	TimeZoneCode = 31;
	    	break;
	    case 240:
	    	TimeZoneCode = 32;
	    	break;
	    case 270:
	    	TimeZoneCode = 33;
	    	break;
	    case 300:
	    	TimeZoneCode = 34;
	    	break;
	    case 330:
	    	TimeZoneCode = 35;
	    	break;
	    case 360:
	    	TimeZoneCode = 36;
	    	break;
	    case 390:
	    	TimeZoneCode = 37;
	    	break;
	    case 420:
	    	TimeZoneCode = 38;
	    	break;
	    case 450:
	    	TimeZoneCode = 39;
	    	break;
	    case 480:
	    	TimeZoneCode = 40;
	    	break;
	    case 510:
	    	TimeZoneCode = 41;
	    	break;
	    case 540:
	    	TimeZoneCode = 42;
	    	break;
	    case 570:
	    	TimeZoneCode = 43;
	    	break;
	    case 600:
	    	TimeZoneCode = 44;
	    	break;
	    case 630:
	    	TimeZoneCode = 45;
	    	break;
	    case 660:
	    	TimeZoneCode = 46;
	    	break;
	    case 690:
	    	TimeZoneCode = 47;
	    	break;
	    case 720:
	    	TimeZoneCode = 48;
	    	break;
	    default:
	    	TimeZoneCode = 0;
	    }	
	    
	    arrayOfByte[14] = (byte)TimeZoneCode;
	    
	    return arrayOfByte;
	}	
	
	/**
	 *  WriteCharacteristic command for WB ANCS mode
	 * 	
	 * Profile 2: Personal Data
	 * 
	 */
	
	private byte[] getProfile2(double Gender, double Weight, boolean UnitofMeasurement) {
		
		byte[] array = new byte[6];
		array[0] = 2;
		int G = (int)(Gender * 100);
		int W = (int)(Weight * 100);
		int hiB = W % 256;
		int loB = W / 256;
		
		array[1] = (byte)(G % 256);
		array[2] = (byte)(G / 256);
		array[3] = (byte)(hiB);
		array[4] = (byte)(loB);		
		array[5] = (byte)(UnitofMeasurement ? 0 : 128);
		
		return array;
	}
	
	/**
	 *  WriteCharacteristic command for WB ANCS mode
	 * 	
	 * Profile 4: Activity Goals
	 * 
	 */	
	private byte[] getProfile4(int s, int c, int b, int t, boolean d) {		
		byte[] array = new byte[11];
		array[0] = 4;
		int hiC = c%65536; 
		array[1] = (byte)(hiC % 256);
		array[2] = (byte)(hiC / 256);
		array[3] = (byte)(c / 65536);
		
		int hiB = b%65536;
		array[4] = (byte)(hiB % 256);
		array[5] = (byte)(hiB / 256);
		array[6] = (byte)(b / 65536);
		
		int hiS = s%65536;
		array[7] = (byte)(hiS % 256);
		array[8] = (byte)(hiS / 256);
		array[9] = (byte)(s / 65536);
		
		int TD = 0;
		
		if(!d)
		{	
			if(t==0)
			{
				//0 1 1 1 0 0 0 0(b)
				TD = 112;		
			}
			else if(t==1)
			{
				//0 1 1 1 0 0 0 1(b)
				TD = 113;		
			}
			else
			{
				//0 1 1 1 0 0 1 0(b)
				TD = 114;		
			}			
		}
		else
		{	
			if(t==0)
			{
				TD = 0;		
			}
			else if(t==1)
			{
				TD = 1;		
			}
			else
			{
				TD = 2;		
			}	
		}
		
		array[10] = (byte)(TD);
				
		return array;
	}
	
	/**
	 *  WriteCharacteristic command for WB ANCS mode
	 * 	
	 * Profile 8
	 * 
	 */	
	private byte[] getProfile8(boolean S_Important, boolean S_VeryImportant, boolean S_MostImportant) {		
		byte[] array = new byte[3];
		
		array[0] = 8;
		array[1] = 4;
		
		byte B5 = 0;
		B5=BitOperation.SetBit(B5, 
								(S_Important? 1 : 0),
								(S_VeryImportant? 1 : 0),
								(S_MostImportant? 1 : 0),								
									1, 0, 0, 0, 0);	
		array[2] = (byte)(B5);
		
		Log.d("DebugMessage", 
    			"data 0+1+2 " 
    			+ array[0]
    			+ "|" 
    			+ array[1]
    			+ "|"
    			+ array[2]    			
    			);
		
		return array;
	}	
	
	/**
	 *  WriteCharacteristic command for WB ANCS mode
	 * 	
	 * Request 10; every second call sends H + 1
	 * 
	 */	
	private byte[] getRequest10(int H, int L, int B_H) {
		byte[] array = new byte[7];
		
		if(Toggle_Interval)
		{
			Toggle_Interval = false;
		}
		else
		{
			Toggle_Interval = true;
			H = H + 1;
		}		
		
		array[0] = 13;
		
		array[1]=(byte)(H%256);			
		array[2]=(byte)(H/256);
		array[3]=(byte)(L%256);
		array[4]=(byte)(L/256);
		
		array[5]=(byte)(B_H%256);
		array[6]=(byte)(B_H/256);
				
		return array;
	}	
	
	/**
	 *  WriteCharacteristic command for WB ANCS mode
	 * 	
	 * Profile 13
	 * 
	 */	
	private byte[] getProfile13(boolean mode, int temp, int timer) {
		byte[] array = new byte[5];
		array[0] = 13;
		
		temp = temp * 100;
		int ti = temp%256;
		
		array[1] = (byte)(ti%256);
		array[2] = (byte)(temp/256);
		array[3] = (byte)(mode? 1 : 0);
		array[4] = (byte)(timer);
		
		return array;
	}
	
	/**
	 *  WriteCharacteristic command for WB ANCS mode
	 * 	
	 * Profile 22
	 * 
	 */	
	private byte[] getProfile22(boolean Toggle,
								boolean Stable_Mode, 
								boolean Sporty_Mode, 
								boolean Afterburn_Mode, 
								boolean Sleep_Mode, 
								boolean MetaCal_Mode,
								boolean LowCal_Mode, 
								boolean Intensity_Mode) {
		
		byte[] array = new byte[4];
		
		array[0] = 22;
		array[1] = (!Toggle? (byte)1 : 0);
		
		byte B3 = 0;
		B3=BitOperation.SetBit(B3, 
								(Stable_Mode? 1 : 0),
								(Sporty_Mode? 1 : 0),
								(Afterburn_Mode? 1 : 0),
								(Sleep_Mode? 1 : 0),
								(MetaCal_Mode? 1 : 0),
								(LowCal_Mode? 1 : 0),
								(Intensity_Mode? 1 : 0), 
								0);
						
		array[2] = (byte)(B3);
		array[3] = (byte)(0);
		
		return array;
	}	
	
	/**
	 *  WriteCharacteristic command for WB ANCS mode
	 * 	
	 * Profile 23
	 * 
	 */	
	private byte[] getProfile23(int H, int L, int R, 
								boolean Trigger_GoalAchieved, 
								boolean Trigger_SHP, 
								boolean Trigger_LUP, 
								boolean Trigger_PBT, 
								boolean Trigger_AutoLightSwitch) {		
		byte[] array = new byte[5];
		
		array[0] = 23;
		array[1] = (byte)(H);
		
		array[2] = (byte)(L);
		array[3] = (byte)(R);
		
		
		
		byte B4 = 0;
		B4=BitOperation.SetBit(B4, 
								0,
								0,
								0,
								(Trigger_GoalAchieved? 1 : 0),
								(Trigger_SHP? 1 : 0),
								(Trigger_LUP? 1 : 0),
								(Trigger_PBT? 1 : 0), 
								(Trigger_AutoLightSwitch? 1 : 0));						
		array[4] = (byte)(B4);
		
		return array;
	}
	
	/**
	 *  WriteCharacteristic command for WB ANCS mode
	 * 	
	 * IDENTIFY command
	 * 
	 */	
	private byte[] IdentifyCmd() {
		
		byte[] array = new byte[9];
		array[0] = 40; //Command_ID(8bits): Identify = 40
		
		byte[] Key = new byte[4];
    	Random random = new SecureRandom();
		random.nextBytes(Key);
		
        array[1] = Key[0];
        array[2] = Key[1];
        array[3] = Key[2];
        array[4] = Key[3];
    	
        byte[] CheckSum = new byte[4];                
        int k_sum = ((Key[0]&0xff)*2) + ((Key[1]&0xff)*3) + ((Key[2]&0xff)*4) + ((Key[3]&0xff)*5); // sum = 2*A + 3*B + 4*C + 5*D
        CheckSum[0] = (byte)(k_sum & 0xFF); //CheckSum    
        CheckSum[1] = (byte)((k_sum >> 8) & 0xFF); //CheckSum
        CheckSum[2] = (byte)((Key[0]&0xff) ^ (Key[2]&0xff));
        CheckSum[3] = (byte)((Key[1]&0xff) ^ (Key[3]&0xff));      

        array[5] = (byte)(CheckSum[0]);
        array[6] = (byte)(CheckSum[1]);
        array[7] = (byte)(CheckSum[2]);
        array[8] = (byte)(CheckSum[3]);

		return array;
	}
	
	/**
	 * Wristband: Send 00 Command: Setting watch
	 * 
	 */
	private void SendRequestWristband(List<BluetoothGattService> gattServices, byte[] cmdByteAry)
	{		        
		if (gattServices == null) 
        {
			try
	        {
	        	mBluetoothLeService.disconnect(33);
	        	
	        	if(isBond)
	            {
	            	unbindService(mServiceConnection);
	            	isBond = false;
	            }           	
	        }
	        catch(Exception e2)
	        {
	        }		        
        	
        	return;
        }	        

      String uuid = null;
      
      BluetoothGattCharacteristic CharacteristicRequest = null;
      BluetoothGattCharacteristic CharacteristicReceive = null;
      
      for (BluetoothGattService gattService : gattServices)
      {
    	  uuid = gattService.getUuid().toString();

          if(uuid.equals(SampleGattAttributes20.WRISTBAND_ADVERT_SERVICE_NORDIC))
          {        	  
        	  List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
        	  
        	  for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) 
        	  {
        		  uuid = gattCharacteristic.getUuid().toString();
                  
        		  if(uuid.equals(SampleGattAttributes20.WRISTBAND_STATUS_REQUEST_NORDIC))
        		  {
        			  CharacteristicRequest = gattCharacteristic;
        		  
        		  }        	  
        		  else if(uuid.equals(SampleGattAttributes20.WRISTBAND_STATUS_RECEIVE_NORDIC))
        		  {
        			  CharacteristicReceive = gattCharacteristic;

        		  }      
        		  
        	  }//End of for (BluetoothGattCharacteristic
        	  
          }
          
      }//End of for (BluetoothGattService
      
      if(CharacteristicRequest == null || CharacteristicReceive == null)
      {
    	  return;
      } 
      
      ReceivedData = new ArrayList<String>();
      
      try
      {
    	  Thread.sleep(100);
      }
      catch (Exception e) 
      {
      }	        
      
      mBluetoothLeService.writeCharacteristic(CharacteristicRequest,cmdByteAry);
	}
		
	private void SendRequestWristband_nordic(List<BluetoothGattService> gattServices, byte[] cmdByteAry)
	{
		if (gattServices == null) 
	    {
			try
	        {
				mBluetoothLeService.disconnect(56);
	        	
	        	if(isBond)
	            {
	            	unbindService(mServiceConnection);
	            	isBond = false;	            	
	            }           	
	        }
	        catch(Exception e2)
	        {
	        }		        
	    	
	    	return;
	    }	        

	    String uuid = null;
	  
	  BluetoothGattCharacteristic CharacteristicRequest = null;
	  BluetoothGattCharacteristic CharacteristicReceive = null;
	  
	  for (BluetoothGattService gattService : gattServices)
	  {
		  uuid = gattService.getUuid().toString();
	
	      if(uuid.equals(SampleGattAttributes20.WRISTBAND_ADVERT_SERVICE_NORDIC))
	      {        	  
	    	  List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
	    	  
	    	  for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) 
	    	  {
	    		  uuid = gattCharacteristic.getUuid().toString();
	              
	    		  if(uuid.equals(SampleGattAttributes20.WRISTBAND_STATUS_REQUEST_NORDIC))
	    		  {
	    			  CharacteristicRequest = gattCharacteristic;
	    		  
	    		  }        	  
	    		  else if(uuid.equals(SampleGattAttributes20.WRISTBAND_STATUS_RECEIVE_NORDIC))
	    		  {
	    			  CharacteristicReceive = gattCharacteristic;
	
	    		  }      
	    		  
	    	  }//End of for (BluetoothGattCharacteristic
	    	  
	      }
	      
	  }//End of for (BluetoothGattService
	  
	  if(CharacteristicRequest == null || CharacteristicReceive == null)
	  {
		  return;
	  } 
	  
	  ReceivedData = new ArrayList<String>();
		       
	  mBluetoothLeService.writeCharacteristic(CharacteristicRequest,cmdByteAry);
	
	}
	
	/**
	 * Wristband ANCS mode: Send Setting watch command for Android platform
	 * 
	 */
	private void SendInfoWB_ANCS(List<BluetoothGattService> gattServices, byte[] cmdByteAry)
	{
        if (gattServices == null) 
        {
        	try
	        {
        		mBluetoothLeService.disconnect(11);
	        	
	            unbindService(mServiceConnection);
	            	
	            isBond = false;
	        }
	        catch(Exception e2)
	        {
	        }	                	
        	
        	return;
        }	        
        
        String uuid = null;
                     
        BluetoothGattCharacteristic CharacteristicRequest = null;
        BluetoothGattCharacteristic CharacteristicReceive = null;
        
        for (BluetoothGattService gattService : gattServices)
        {
            uuid = gattService.getUuid().toString();
            
            if(uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC))
            {        	  
          	  List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
          	  
          	  for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) 
          	  {
          		  uuid = gattCharacteristic.getUuid().toString();
                    
          		  if(uuid.equals(SampleGattAttributes.WRISTBAND_USER_INFO_NORDIC))
          		  {
          			  CharacteristicRequest = gattCharacteristic;		      			  
          		  }        	  
          		  else if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC))
          		  {
          			  CharacteristicReceive = gattCharacteristic;	
          		  }      
          		  
          	  }//End of for (BluetoothGattCharacteristic        	  
            }
        }//End of for (BluetoothGattService
              
        if(CharacteristicRequest == null || CharacteristicReceive == null)
        {
      	  	return;
        } 
        
        if(NewEncodeVersion)
        {
        	// XOR each byte with a byte of the stored device ID, chosen by position
        	Log.d("GPS_ANCS_SDK", "5600 : Encrypt");
        	String Device_ID_Block08 = Prefs.getString("Setting_GPS20_Device_ID", "---");
        	BigInteger DeviceID_Block1 = new BigInteger(Device_ID_Block08.substring(15, 17),16);
        	BigInteger DeviceID_Block2 = new BigInteger(Device_ID_Block08.substring(12, 14),16);
        	BigInteger DeviceID_Block3 = new BigInteger(Device_ID_Block08.substring(3, 5),16);
        	BigInteger DeviceID_Block4 = new BigInteger(Device_ID_Block08.substring(0, 2),16);
        		
 			int cnt = 0;
 			
 	       for(; cnt < cmdByteAry.length; cnt++)
    	   {
 	    	   BigInteger BytesRX = new BigInteger(new byte[]{cmdByteAry[cnt]});
		       
		       if(cnt % 4 == 0)
		       {
		    	   BytesRX = BytesRX.xor(DeviceID_Block1.shiftRight(cnt/4));
		       }
		       else if(cnt % 4 == 1)
		       {
		    	   BytesRX = BytesRX.xor(DeviceID_Block2.shiftRight(cnt/4));
		       }
		       else if(cnt % 4 == 2)
		       {
		    	   BytesRX = BytesRX.xor(DeviceID_Block3.shiftRight(cnt/4));
		       }
		       else if(cnt % 4 == 3)
		       {
		    	   BytesRX = BytesRX.xor(DeviceID_Block4.shiftRight(cnt/4));
		       }
		       
		       cmdByteAry[cnt] = (byte) (BytesRX.byteValue() & 0xFF);
    	   }        		
        	
        }
		
		mBluetoothLeService.writeCharacteristic(CharacteristicRequest,cmdByteAry);		
	}	
	
}
