package com.solviria.sdk.crane;
import android.app.Service;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import com.solviria.ulity.BitOperation;
import com.solviria.watchcommand.WatchCommand;
import com.bridelio.ble.BluetoothLEService_WristBand_ancs;
import com.bridelio.ble.SampleGattAttributes;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

public class WB_ANCS_SDK extends Service {

    static public BluetoothLEService_WristBand_ancs mBluetoothLeService;
    private SharedPreferences Prefs;
    private ArrayList<String> ReceivedData;
    
    private boolean NewEncodeVersion = false; 
    int []simple_key = new int[4];
    
    private void Send_Status_Connected(String device_id)
    {
        Intent intentConnected = new Intent("com.bridelio.status.connected.crane");
        
        simple_key[0] = (new BigInteger(device_id.substring(15, 17), 16)).intValue();
        simple_key[1] = (new BigInteger(device_id.substring(12, 14), 16)).intValue();
        simple_key[2] = (new BigInteger(device_id.substring(3, 5), 16)).intValue();
        simple_key[3] = (new BigInteger(device_id.substring(0, 2), 16)).intValue();
        
        Prefs.edit().putString("Pairing_Device_Address", device_id).commit();
        intentConnected.putExtra("Device_ID", device_id);
        WB_ANCS_SDK.this.sendBroadcast(intentConnected);
    }

    @SuppressWarnings("unused")
    private void Send_Status_Disconnected(String device_id)
    {
        Intent intentDisconnected = new Intent("com.bridelio.status.disconnected.crane");
        
        intentDisconnected.putExtra("Device_ID", device_id);
        WB_ANCS_SDK.this.sendBroadcast(intentDisconnected);
    }
    
    @SuppressWarnings("unused")
    private void Send_Status_Data_Reading()
    {
        Intent intentData = new Intent("com.bridelio.reading.data.crane");
        
        WB_ANCS_SDK.this.sendBroadcast(intentData);
    }

    private void Send_Status_Data_Ready()
    {
        Intent intentData = new Intent("com.bridelio.status.data.ready.crane");
        
        WB_ANCS_SDK.this.sendBroadcast(intentData);
    }
    
    @SuppressWarnings("unused")
    private void Send_Status_Update_Data(int current_step, double current_distance, int current_calories, int current_active, int current_heartrate)
    {
        Intent intentData = new Intent("com.bridelio.status.update.crane");
        
        intentData.putExtra("Current_Step", current_step);
    	intentData.putExtra("Current_Distance", current_distance);
    	intentData.putExtra("Current_Calories", current_calories);
    	intentData.putExtra("Current_Active", current_active);
    	intentData.putExtra("Current_HeartRate", current_heartrate);
    	
        WB_ANCS_SDK.this.sendBroadcast(intentData);
    }

    @SuppressWarnings("unused")
    private void NewSendingAlert_call()
    {
    	int alert_strength_flash = (int)Prefs.getInt("Ancs_Watch_Alert_Call_Strength_Flash",1);
    	int alert_interval_flash = (int)Prefs.getInt("Ancs_Watch_Alert_Call_Duration_Flash",5);
    	int alert_strength_buzz = (int)Prefs.getInt("Ancs_Watch_Alert_Call_Strength_Buzz",1);
    	int alert_interval_buzz = (int)Prefs.getInt("Ancs_Watch_Alert_Call_Duration_Buzz",5);
    	int alert_strength_vib = (int)Prefs.getInt("Ancs_Watch_Alert_Call_Strength_Vib",0);
    	int alert_interval_vib = (int)Prefs.getInt("Ancs_Watch_Alert_Call_Duration_Vib",5);
    	boolean All_Off = Prefs.getBoolean("Ancs_Watch_Alert_Call_AllOff", false);
    	Log.d("WB_ANCS_SDK", "4263 : NewSendingAlert_call : All_Off = " + All_Off);
    	byte data[] = WatchCommand.SetWatchAlert(
    			1, 
    			alert_strength_flash, alert_interval_flash, alert_strength_buzz, 
    			alert_interval_buzz, alert_strength_vib, alert_interval_vib, 
    			All_Off);
    	SendInfoWB_ANCS( mBluetoothLeService.getSupportGattServices(), data);    	
    }
    
    @SuppressWarnings("unused")
    private void NewSendingAlert_miss()
    {
    	int alert_strength_flash = (int)Prefs.getInt("Ancs_Watch_Alert_Miss_Strength_Flash",1);
    	int alert_interval_flash = (int)Prefs.getInt("Ancs_Watch_Alert_Miss_Duration_Flash",5);
    	int alert_strength_buzz = (int)Prefs.getInt("Ancs_Watch_Alert_Miss_Strength_Buzz",1);
    	int alert_interval_buzz = (int)Prefs.getInt("Ancs_Watch_Alert_Miss_Duration_Buzz",5);
    	int alert_strength_vib = (int)Prefs.getInt("Ancs_Watch_Alert_Miss_Strength_Vib",0);
    	int alert_interval_vib = (int)Prefs.getInt("Ancs_Watch_Alert_Miss_Duration_Vib",5);
    	boolean All_Off = Prefs.getBoolean("Ancs_Watch_Alert_Miss_AllOff", false);
    	Log.d("WB_ANCS_SDK", "4282 : NewSendingAlert_miss : All_Off = " + All_Off);
    	byte data[] = WatchCommand.SetWatchAlert(
    			2, 
    			alert_strength_flash, alert_interval_flash, alert_strength_buzz, 
    			alert_interval_buzz, alert_strength_vib, alert_interval_vib, 
    			All_Off);
    	SendInfoWB_ANCS( mBluetoothLeService.getSupportGattServices(), data);    	
    }
        
    @SuppressWarnings("unused")
    private void NewSendingAlert_mail()
    {
    	int alert_strength_flash = (int)Prefs.getInt("Ancs_Watch_Alert_Mail_Strength_Flash",1);
    	int alert_interval_flash = (int)Prefs.getInt("Ancs_Watch_Alert_Mail_Duration_Flash",5);
    	int alert_strength_buzz = (int)Prefs.getInt("Ancs_Watch_Alert_Mail_Strength_Buzz",1);
    	int alert_interval_buzz = (int)Prefs.getInt("Ancs_Watch_Alert_Mail_Duration_Buzz",5);
    	int alert_strength_vib = (int)Prefs.getInt("Ancs_Watch_Alert_Mail_Strength_Vib",0);
    	int alert_interval_vib = (int)Prefs.getInt("Ancs_Watch_Alert_Mail_Duration_Vib",5);
    	boolean All_Off= Prefs.getBoolean("Ancs_Watch_Alert_Mail_AllOff", false);
    	Log.d("WB_ANCS_SDK", "4312 : NewSendingAlert_mail : All_Off = " + All_Off);
    	byte data[] = WatchCommand.SetWatchAlert(
    			6, 
    			alert_strength_flash, alert_interval_flash, alert_strength_buzz, 
    			alert_interval_buzz, alert_strength_vib, alert_interval_vib, 
    			All_Off);
    	SendInfoWB_ANCS( mBluetoothLeService.getSupportGattServices(), data);    	
    }
    
    @SuppressWarnings("unused")
    private void NewSendingAlert_msg()
    {
    	int alert_strength_flash = (int)Prefs.getInt("Ancs_Watch_Alert_Msg_Strength_Flash",1);
    	int alert_interval_flash = (int)Prefs.getInt("Ancs_Watch_Alert_Msg_Duration_Flash",5);
    	int alert_strength_buzz = (int)Prefs.getInt("Ancs_Watch_Alert_Msg_Strength_Buzz",1);
    	int alert_interval_buzz = (int)Prefs.getInt("Ancs_Watch_Alert_Msg_Duration_Buzz",5);
    	int alert_strength_vib = (int)Prefs.getInt("Ancs_Watch_Alert_Msg_Strength_Vib",0);
    	int alert_interval_vib = (int)Prefs.getInt("Ancs_Watch_Alert_Msg_Duration_Vib",5);
    	boolean All_Off = Prefs.getBoolean("Ancs_Watch_Alert_Msg_AllOff", false);
    	Log.d("WB_ANCS_SDK", "4337 : NewSendingAlert_msg : All_Off = " + All_Off);
    	byte data[] = WatchCommand.SetWatchAlert(
    			4, 
    			alert_strength_flash, alert_interval_flash, alert_strength_buzz, 
    			alert_interval_buzz, alert_strength_vib, alert_interval_vib, 
    			All_Off);
    	SendInfoWB_ANCS( mBluetoothLeService.getSupportGattServices(), data);    	
    }
    
    @SuppressWarnings("unused")
    private void NewSendingAlert_link()
    {    	
    	int alert_strength_flash = (int)Prefs.getInt("Ancs_Watch_Alert_Lost_Strength_Flash",1);
    	int alert_interval_flash = (int)Prefs.getInt("Ancs_Watch_Alert_Lost_Duration_Flash",5);
    	int alert_strength_buzz = (int)Prefs.getInt("Ancs_Watch_Alert_Lost_Strength_Buzz",1);
    	int alert_interval_buzz = (int)Prefs.getInt("Ancs_Watch_Alert_Lost_Duration_Buzz",5);
    	int alert_strength_vib = (int)Prefs.getInt("Ancs_Watch_Alert_Lost_Strength_Vib",0);
    	int alert_interval_vib = (int)Prefs.getInt("Ancs_Watch_Alert_Lost_Duration_Vib",5);
    	boolean All_Off = Prefs.getBoolean("Ancs_Watch_Alert_Lost_AllOff", false);
    	Log.d("WB_ANCS_SDK", "4362 : NewSendingAlert_link : All_Off = " + All_Off);
    	byte data[] = WatchCommand.SetWatchAlert(
    			13, 
    			alert_strength_flash, alert_interval_flash, alert_strength_buzz, 
    			alert_interval_buzz, alert_strength_vib, alert_interval_vib, 
    			All_Off);
    	SendInfoWB_ANCS( mBluetoothLeService.getSupportGattServices(), data);
    }

    @SuppressWarnings("unused")
    private void NewSendingAlert_alarm()
    {
    	int alert_strength_flash = (int)Prefs.getInt("Ancs_Watch_Alert_Alarm_Strength_Flash",1);
    	int alert_interval_flash = (int)Prefs.getInt("Ancs_Watch_Alert_Alarm_Duration_Flash",30);
    	int alert_strength_buzz = (int)Prefs.getInt("Ancs_Watch_Alert_Alarm_Strength_Buzz",1);
    	int alert_interval_buzz = (int)Prefs.getInt("Ancs_Watch_Alert_Alarm_Duration_Buzz",30);
    	int alert_strength_vib = (int)Prefs.getInt("Ancs_Watch_Alert_Alarm_Strength_Vib",0);
    	int alert_interval_vib = (int)Prefs.getInt("Ancs_Watch_Alert_Alarm_Duration_Vib",30);
    	boolean All_Off = Prefs.getBoolean("Ancs_Watch_Alert_Alarm_AllOff", false);
    	Log.d("WB_ANCS_SDK", "4386 : NewSendingAlert_alarm : All_Off = " + All_Off);
    	byte data[] = WatchCommand.SetWatchAlert(
    			12, 
    			alert_strength_flash, alert_interval_flash, alert_strength_buzz, 
    			alert_interval_buzz, alert_strength_vib, alert_interval_vib, 
    			All_Off);
    	SendInfoWB_ANCS( mBluetoothLeService.getSupportGattServices(), data);    	
    }
    
    @SuppressWarnings("unused")
    private void NewSendingAlert_page()
    {    	
    	int alert_strength_flash = (int)Prefs.getInt("Ancs_Watch_Alert_Paging_Strength_Flash",1);
    	int alert_interval_flash = (int)Prefs.getInt("Ancs_Watch_Alert_Paging_Duration_Flash",5);
    	int alert_strength_buzz = (int)Prefs.getInt("Ancs_Watch_Alert_Paging_Strength_Buzz",1);
    	int alert_interval_buzz = (int)Prefs.getInt("Ancs_Watch_Alert_Paging_Duration_Buzz",5);
    	int alert_strength_vib = (int)Prefs.getInt("Ancs_Watch_Alert_Paging_Strength_Vib",0);
    	int alert_interval_vib = (int)Prefs.getInt("Ancs_Watch_Alert_Paging_Duration_Vib",5);
    	boolean All_Off = Prefs.getBoolean("Ancs_Watch_Alert_Paging_AllOff", false);
    	Log.d("WB_ANCS_SDK", "4410 : NewSendingAlert_page : All_Off = " + All_Off);
    	byte data[] = WatchCommand.SetWatchAlert(
    			14, 
    			alert_strength_flash, alert_interval_flash, alert_strength_buzz, 
    			alert_interval_buzz, alert_strength_vib, alert_interval_vib, 
    			All_Off);
    	SendInfoWB_ANCS( mBluetoothLeService.getSupportGattServices(), data);    	
    }
    
    @SuppressWarnings({ "unused", "unchecked" })
    private byte[] getProfile1(double StepDistance, boolean Is_Set_Flag)
    {
    	int profile_size = 15;
    	
    	int index = 0;
    	byte profile[] = new byte[profile_size];
    	
    	Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpledateformat;

        index = 0; // ID = 1
        profile[index++] = 0x01;
        
        // Year
        simpledateformat = new SimpleDateFormat("yyyy");
        profile[index++] = (byte)(Integer.valueOf(simpledateformat.format(calendar.getTime())) - 2000);
        
        // Month
        simpledateformat = new SimpleDateFormat("MM");
        profile[index++] = (byte)(Integer.valueOf(simpledateformat.format(calendar.getTime())) - 0);
        
        // Day
        simpledateformat = new SimpleDateFormat("dd");
        profile[index++] = (byte)(Integer.valueOf(simpledateformat.format(calendar.getTime())) - 0);
        
        // Hour
        simpledateformat = new SimpleDateFormat("HH");
        profile[index++] = (byte)(Integer.valueOf(simpledateformat.format(calendar.getTime())) - 0);
        
        // Minute
        simpledateformat = new SimpleDateFormat("mm");
        profile[index++] = (byte)(Integer.valueOf(simpledateformat.format(calendar.getTime())) - 0);
        
        // Second
        simpledateformat = new SimpleDateFormat("ss");
        profile[index++] = (byte)(Integer.valueOf(simpledateformat.format(calendar.getTime())) - 0);
        
        // Distance
        int ret = (int)(10 * StepDistance);
        profile[index++] = (byte) (ret % 256);
        profile[index++] = (byte) (ret / 256);
        
        if(Prefs.getBoolean("Setting_Band_is_Time_Seen", true)) {
        	profile[index++] = (byte) (Is_Set_Flag ? 5:4);
        }
        else {
        	profile[index++] = (byte) (Is_Set_Flag ? 1:0);
        }
        
        profile[index++] = 0x01;
        profile[index++] = 0x02;
        
        profile[index++] = 0x04;
        profile[index++] = 0x00;
        
        int Timezone_Offset = 0;
        Timezone_Offset = TimeZone.getDefault().getRawOffset()/1000/60;
        int Timezone_ID = 0;
        switch(Timezone_Offset) {
        	case -690 : {
        		Timezone_ID = 1;
        		break;
        	}        	
        	case -660 : {
        		Timezone_ID = 2;
        		break;
        	}     
        	case -630 : {
        		Timezone_ID = 3;
        		break;
        	}
        	case -600 : {
        		Timezone_ID = 4;
        		break;
        	}
        	case -570 : {
        		Timezone_ID = 5;
        		break;
        	}
        	case -540 : {
        		Timezone_ID = 6;
        		break;
        	}
        	case -510 : {
        		Timezone_ID = 7;
        		break;
        	}
        	case -480 : {
        		Timezone_ID = 8;
        		break;
        	}
        	case -450 : {
        		Timezone_ID = 9;
        		break;
        	}
        	case -420 : {
        		Timezone_ID = 10;
        		break;
        	}
        	case -390 : {
        		Timezone_ID = 11;
        		break;
        	}        	
        	case -360 : {
        		Timezone_ID = 12;
        		break;
        	}
        	case -330 : {
        		Timezone_ID = 13;
        		break;
        	}
        	case -300 : {
        		Timezone_ID = 14;
        		break;
        	}
        	case -270 : {
        		Timezone_ID = 15;
        		break;
        	}
        	case -240 : {
        		Timezone_ID = 16;
        		break;
        	}
        	case -210 : {
        		Timezone_ID = 17;
        		break;
        	}
        	case -180 : {
        		Timezone_ID = 18;
        		break;
        	}
        	case -150 : {
        		Timezone_ID = 19;
        		break;
        	}
        	case -120 : {
        		Timezone_ID = 20;
        		break;
        	}
        	case -90 : {
        		Timezone_ID = 21;
        		break;
        	}
        	case -60 : {
        		Timezone_ID = 22;
        		break;
        	}
        	case -30 : {
        		Timezone_ID = 23;
        		break;
        	}
        	case 0 : {
        		Timezone_ID = 24;
        		break;
        	}
        	case 30 : {
        		Timezone_ID = 25;
        		break;
        	}
        	case 60 : {
        		Timezone_ID = 26;
        		break;
        	}
        	case 90 : {
        		Timezone_ID = 27;
        		break;
        	}
        	case 120 : {
        		Timezone_ID = 28;
        		break;
        	}
        	case 150 : {
        		Timezone_ID = 29;
        		break;
        	}
        	case 180 : {
        		Timezone_ID = 30;
        		break;
        	}
        	case 210 : {
        		Timezone_ID = 31;
        		break;
        	}
        	case 240 : {
        		Timezone_ID = 32;
        		break;
        	}
        	case 270 : {
        		Timezone_ID = 33;
        		break;
        	}
        	case 300 : {
        		Timezone_ID = 34;
        		break;
        	}
        	case 330 : {
        		Timezone_ID = 35;
        		break;
        	}
        	case 360 : {
        		Timezone_ID = 36;
        		break;
        	}
        	case 390 : {
        		Timezone_ID = 37;
        		break;
        	}
        	case 420 : {
        		Timezone_ID = 38;
        		break;
        	}
        	case 450 : {
        		Timezone_ID = 39;
        		break;
        	}
        	case 480 : {
        		Timezone_ID = 40;
        		break;
        	}
        	case 510 : {
        		Timezone_ID = 41;
        		break;
        	}
        	case 540 : {
        		Timezone_ID = 42;
        		break;
        	}
        	case 570 : {
        		Timezone_ID = 43;
        		break;
        	}
        	case 600 : {
        		Timezone_ID = 44;
        		break;
        	}
        	case 630 : {
        		Timezone_ID = 45;
        		break;
        	}
        	case 660 : {
        		Timezone_ID = 46;
        		break;
        	}
        	case 690 : {
        		Timezone_ID = 47;
        		break;
        	}
        	case 720 : {
        		Timezone_ID = 48;
        		break;
        	}
        	default : {
        		Timezone_ID = 0;
        		break;
        	}
        }
        profile[index++] = (byte) (Timezone_ID);
        
    	return profile;
    }

    private byte[] getProfile2(double cal, double step, boolean Is_Set_Flag)
    {
    	int profile_size = 6;
    	
    	int index = 0;
    	byte profile[] = new byte[profile_size];

        index = 0; // ID = 2
        profile[index++] = 0x02;
        
        int ret = (int)(cal * 100);
        profile[index++] = (byte) (ret % 256);
        profile[index++] = (byte) (ret / 256);
        
        ret = (int)(step * 100);
        profile[index++] = (byte) (ret % 256);
        profile[index++] = (byte) (ret / 256);
        
        profile[index++] = (byte) (Is_Set_Flag ? 0x00:0x80);
        
    	return profile;
    }
    
    @SuppressWarnings("unused")
    private byte[] getProfile4(int NumberOfCalls, int NumberOfMsg, int NumberOfEmail, int FirstDay, boolean Is_Set_Flag)
    {
    	int profile_size = 11;
    	
    	int index = 0;
    	byte profile[] = new byte[profile_size];

        index = 0; // ID = 4
        profile[index++] = 0x04;
        
        int ret = NumberOfMsg % 65536;
        profile[index++] = (byte) (ret % 256);
        profile[index++] = (byte) (ret / 256);
        ret = (int) (NumberOfMsg / 65536);
        profile[index++] = (byte) (ret % 65536);
            
        ret = NumberOfEmail % 65536;
        profile[index++] = (byte) (ret % 256);
        profile[index++] = (byte) (ret / 256);
        ret = (int) (NumberOfEmail / 65536);
        profile[index++] = (byte) (ret % 65536);
        
        ret = NumberOfCalls % 65536;
        profile[index++] = (byte) (ret % 256);
        profile[index++] = (byte) (ret / 256);
        ret = (int) (NumberOfCalls / 65536);
        profile[index++] = (byte) (ret % 65536);
        
        if(!Is_Set_Flag) {
        	if(FirstDay == 0)
        		profile[index] = 0x70;
        	else if(FirstDay == 1)
        		profile[index] = 0x71;
        	else
        		profile[index] = 0x72;
        }
        else if(FirstDay == 0)
        	profile[index] = 0x00;
        else if(FirstDay == 1)
        	profile[index] = 0x01;
        else
        	profile[index] = 0x02;

    	return profile;
    }

    private byte[] getProfile8(boolean isMonday, boolean isTuesday, boolean isWednesday)
    {
    	int profile_size = 3;
    	
    	int index = 0;
    	byte profile[] = new byte[profile_size];

    	index = 0; // ID = 8
        profile[index++] = 0x08;
        
        profile[index++] = 0x04;
        profile[index] = (byte)0x00;
        profile[index] = BitOperation.SetBit(profile[index], (isMonday ? 1:0), (isTuesday ? 1:0), (isWednesday ? 1:0), 1, 0, 0, 0, 0); 
    	
        Log.d("DebugMessage", "data 0+1+2 " + profile[0] + "|" + profile[1] + "|" + profile[2]);
    	return profile;
    }
    
    private byte[] getRequest10(int year, int month, int day)
    {
    	int profile_size = 7;
    	
    	int index = 0;
    	byte profile[] = new byte[profile_size];
    	
    	// Header
    	profile[index++] = 0x0D;
    	
    	int ret = year;
        profile[index++] = (byte) (ret % 256);
        profile[index++] = (byte) (ret / 256);
    	
        ret = month;
        profile[index++] = (byte) (ret % 256);
        profile[index++] = (byte) (ret / 256);
    	
        ret = day;
        profile[index++] = (byte) (ret % 256);
        profile[index++] = (byte) (ret / 256);
    	
    	return profile;
    }
    
    @SuppressWarnings("unused")
    private byte[] getProfile13(boolean isSubData, int total_data, int cal)
    {    	
    	int profile_size = 5;
    	
    	int index = 0;
    	byte profile[] = new byte[profile_size];

    	// Header
    	profile[index++] = 0x0D;
    	
    	int ret = total_data * 100;
    	profile[index++] = (byte) (ret % 256);
        profile[index++] = (byte) (ret / 256);
        
        profile[index++] = (byte)(isSubData ? 0x01:0x00);
        
        profile[index++] = (byte) cal;
        
        return profile;
    }

    @SuppressWarnings("unused")
	private byte[] getProfile22(boolean IsEnable, boolean IsSun, boolean IsMon, boolean IsTue, boolean IsWed, boolean IsThu, boolean IsFri, boolean IsSat)
    {
    	int profile_size = 4;
    	
    	int index = 0;
    	byte profile[] = new byte[profile_size];

    	index = 0; // ID = 22
        profile[index++] = 0x16;
        
        profile[index++] = (byte)(!IsEnable ? 0x01:0x00);
        
        profile[index] = (byte)0x00;
        profile[index] = BitOperation.SetBit(profile[index], (IsSun ? 1:0), (IsMon ? 1:0), (IsTue ? 1:0), (IsWed ? 1:0), (IsThu ? 1:0), (IsFri ? 1:0), (IsSat ? 1:0), 0);
        index++;
        
        profile[index] = (byte)(0x00);
        index++;

    	return profile;
    }
    
    @SuppressWarnings("unused")
	private byte[] getProfile23(int hour, int min, int snooze_len, boolean IsEnable, boolean IsSun, boolean IsMon, boolean IsTue, boolean IsWed)
    {
    	int profile_size = 5;
    	
    	int index = 0;
    	byte profile[] = new byte[profile_size];
    	
    	
    	index = 0; // ID = 23
        profile[index++] = 0x17;
        profile[index++] = (byte)(hour);
        profile[index++] = (byte)(min);
        profile[index++] = (byte)(snooze_len);
        
        profile[index] = (byte)0x00;
        profile[index] = BitOperation.SetBit(profile[index], 0, 0, 0, (IsEnable ? 1:0), (IsSun ? 1:0), (IsMon ? 1:0), (IsTue ? 1:0), (IsWed ? 1:0));
        index++;
        
    	return profile;
    }
    
    @SuppressWarnings("unused")
    private byte[] IdentifyCmd()
    {
        byte[] randomValues = new byte[4];
        byte[] checksum = new byte[4];
        byte[] commandData = new byte[9];        
        Random rn = new Random();
        rn.nextBytes(randomValues);
        
        Integer sum = ((randomValues[0] & 0xFF) * 2) + ((randomValues[1] & 0xFF) * 3) + ((randomValues[2] & 0xFF) * 4) + ((randomValues[3] & 0xFF) * 5);
        checksum[0] = ((byte)(sum & 0xFF));
        checksum[1] =  ((byte)(sum >> 8));
        checksum[2] = (byte) ((randomValues[0] & 0xFF) ^ (randomValues[2] & 0xFF));
		checksum[3] = (byte) ((randomValues[1] & 0xFF) ^ (randomValues[3] & 0xFF));
		
		commandData[0] = 0x28;
		commandData[1] = randomValues[0];
		commandData[2] = randomValues[1];
		commandData[3] = randomValues[2];
		commandData[4] = randomValues[3];
		commandData[5] = checksum[0];
		commandData[6] = checksum[1];
		commandData[7] = checksum[2];
		commandData[8] = checksum[3];
		
		return commandData;
    }
    

    @SuppressWarnings({ "unused", "unchecked" })
    private void SendRequestWristband(List<BluetoothGattService> gattServices, byte[] data)
    {
        if(gattServices == null) {
            try {
                mBluetoothLeService.disconnect();
                unbindService(mServiceConnection);
            }
            catch(Exception ex) { }
            return;
        }

        BluetoothGattCharacteristic mEncoded = null;
        BluetoothGattCharacteristic mEncoded_Receive = null;
        for(BluetoothGattService gattService : gattServices) {
            if(!gattService.getUuid().toString().equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)) 
                continue;
            
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();

            for(final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                String tmp_uuid = gattCharacteristic.getUuid().toString();
                if(tmp_uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST_NORDIC))
                    mEncoded = gattCharacteristic;
                else if(tmp_uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC))
                    mEncoded_Receive = gattCharacteristic;
            }
        }
        
        if(mEncoded != null && mEncoded_Receive != null) {    
            // Sleep 100ms and send data to Wristband
        	try { Thread.sleep(100);}
        	catch(Exception ex) { }
        	
        	ReceivedData = new ArrayList<String>();
        	
	        String tmp = "";
	        for(byte byteChar : data)tmp += String.format("%02X ", byteChar) + " ";
	        Log.d("DebugMessage", "check line : " + tmp);
	        mBluetoothLeService.writeCharacteristic(mEncoded, data);
        }
    }
    
    @SuppressWarnings({ "unused", "unchecked" })
    private void SendInfoWB_ANCS(List<BluetoothGattService> gattServices, byte[] data)
    {
        if(gattServices == null) {
            try {
                mBluetoothLeService.disconnect();
                unbindService(mServiceConnection);
            }
            catch(Exception ex) { }
            return;
        }

        BluetoothGattCharacteristic mEncoded = null;
        BluetoothGattCharacteristic mEncoded_Receive = null;
        for(BluetoothGattService gattService : gattServices) {
            if(!gattService.getUuid().toString().equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)) 
                continue;
            
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();

            for(final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                String tmp_uuid = gattCharacteristic.getUuid().toString();
                if(tmp_uuid.equals(SampleGattAttributes.WRISTBAND_USER_INFO_NORDIC))
                    mEncoded = gattCharacteristic;
                else if(tmp_uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC))
                    mEncoded_Receive = gattCharacteristic;
            }
        }
        
        if(mEncoded != null && mEncoded_Receive != null) {    
            if(NewEncodeVersion) {
            	Log.d("DebugMessage", "4994 : Encrypt");
            	BigInteger source;
            	BigInteger simple_key[] = new BigInteger[4];
            	
            	String Mac_Address = Prefs.getString("Pairing_Device_Address", "----");
            	
            	// Key bytes are taken from the paired device address
            	simple_key[0] = (new BigInteger(Mac_Address.substring(15, 17), 16));
            	simple_key[1] = (new BigInteger(Mac_Address.substring(12, 14), 16));
            	simple_key[2] = (new BigInteger(Mac_Address.substring(3, 5), 16));
            	simple_key[3] = (new BigInteger(Mac_Address.substring(0, 2), 16));
        	    
            	for(int i=0;i<data.length;i++) {
            		byte source_byte[] = new byte[1];
            		source_byte[0] = data[i];
            		source = new BigInteger(source_byte);
            		int index = i % 4;
            		
            		if(index == 0)source = source.xor(simple_key[0].shiftRight(i/4));
            		else if(index == 1)source = source.xor(simple_key[1].shiftRight(i/4));
            		else if(index == 2)source = source.xor(simple_key[2].shiftRight(i/4));
            		else if(index == 3)source = source.xor(simple_key[3].shiftRight(i/4));
            		
            		data[i] = (byte) ((byte)source.byteValue() & 0xff);
            	}
            }
      	                  
            // Send data to Wristband
	        mBluetoothLeService.writeCharacteristic(mEncoded, data);
        }
    }
}
