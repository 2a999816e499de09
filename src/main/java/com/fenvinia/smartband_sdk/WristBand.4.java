package com.fenvinia.smartband_sdk;
import android.app.Service;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.fenvinia.bluetooth.BluetoothLEService_WristBand;
import com.fenvinia.bluetooth.SampleGattAttributes;
import com.fenvinia.data.Data_Daily;
import com.fenvinia.data.Data_Fourbyte;
import com.fenvinia.data.Data_HeartRate;
import com.fenvinia.data.Data_Session;
import com.fenvinia.data.Data_Summary;
import com.fenvinia.data.DatabaseHandler;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;

public class WristBand extends Service {
	private DatabaseHandler db;
	private static BluetoothLEService_WristBand mBluetoothLeService;
	private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics;
	
	private File FirmwareFile;
	
	private Data_Summary SummarySaveData;
	private boolean StandBy = false;
	private boolean FirmwareUpdating = false, DataRetirving = false;
	private boolean ImageA = false, ImageA_F = false;
	
	private String ConnectID = null;
	private Calendar ResetCalendar = Calendar.getInstance();	
	private SharedPreferences Prefs;

	public boolean StartFirmwareUpdate(File BinFilePath){
		boolean ReturnState = false;
		try{
			ImageA_F = true;
			ReadPerMinute.cancel();
		}catch (Exception ex){}
		
		if(DataRetirving || FirmwareUpdating){
			ReturnState = false;
		}else{
			ReturnState = true;
			FirmwareFile = BinFilePath;
			Prefs.edit().putString("Firmware_File_Location", BinFilePath.getAbsolutePath()).commit();
			//Init parameter for start update firmware
			Connection_Status = 0; 	
			ImageA = false;
			FirmwareUpdating = true;
			mBluetoothLeService.disconnect();
		}
		
		return ReturnState;
	}

	public Calendar GetResetCalendar(){
		return ResetCalendar;
	}
	public Data_Summary GetDataSummary(){
		return SummarySaveData;
	}
	public ArrayList<Data_Fourbyte> GetMinuteDataInTempDB(){
		return db.MinuteReadAllData();
	}
	public ArrayList<Data_Daily> GetDailyDataInTempDB(){
		return db.DailyReadAllData();
	}
	public ArrayList<Data_Session> GetWorkoutDataInTempDB(){
		return db.SessionReadAllData();
	}
	public ArrayList<HashMap<String,String>> GetHeartRateLoggingInTempDB(){
		return db.HeartRate_LoggingRead();
	}
	public ArrayList<Data_HeartRate> GetHeartRateDataInTempDB(){
		return db.HeartRateReadAllData();
	}
	public ArrayList<HashMap<String,String>> GetHeartRateSessionInTempDB(){
		return db.HeartRate_SessionRead();
	}	
	String convert(byte[] data) {
	    StringBuilder buf = new StringBuilder(data.length);
	    for ( int i=0; i<data.length; i++ ) {
	        buf.append( (char) data[ i ] );
	    }
	    return buf.toString();
	}
	private Boolean show_scanRecord(byte[] scanRecord){
		Boolean Is_UUID = false, Is_TX = false, Is_Name = false;
		int  mTypeArray;
		byte mLength, mType;
		String Device_Name = "";
		for (int index = 0; index < scanRecord.length; index += mLength + 1) {
			mLength = scanRecord[index];
			mType = scanRecord[index + 1];
			mTypeArray = (int)mType;
			Log.d("DebugMessage", "Type: "+ mTypeArray);
			//Break when unknown
			if (mTypeArray == 0)
				break;
			if(Is_Name == false && mTypeArray == 8){
				Is_Name = true;
				Device_Name = convert(scanRecord);
			}
			switch (mTypeArray){
				//DEVICE attribute
				case 7: 
						Log.d("DebugMessage", "DEVICE UUID");
						if(scanRecord[index+mLength-2] == 38 && scanRecord[index+mLength-2] == 16)
							Is_UUID = true;
						break;
				//DEVICE NAME attribute
				case 8: 
						Log.d("DebugMessage", "Device name:" + Device_Name.substring(index+2,index+2+mLength-1));
						break;
				//TX power level attribute
				case 10: 
						Log.d("DebugMessage", "Tx Power found!");
						if(scanRecord[index+2] == 0)
							Is_TX = true;
						break;
			}		
		}
		if(Is_UUID == true || Is_TX == true)
			return true;
		else
			return false;
	}
	private int Connection_Status = 0;
	private void Send_Status_Connected(String Device_ID){
		Intent intent = new Intent("com.bridelio.status.connected.crane");
		Prefs.edit().putString("Pairing_Device_Address", Device_ID).commit();
		intent.putExtra("Device_ID", Device_ID);
		sendBroadcast(intent);
	}
	private void Send_Status_Connected_Dummy(String Device_ID){
		Intent intent = new Intent("com.bridelio.status.connected.dummy.crane");
		Prefs.edit().putString("Pairing_Device_Address", Device_ID).commit();
		intent.putExtra("Device_ID", Device_ID);
		sendBroadcast(intent);
	}
	private void Send_Status_Disconnected(String Device_ID){
		Intent intent = new Intent("com.bridelio.status.disconnected.crane");
		intent.putExtra("Device_ID", Device_ID);
		sendBroadcast(intent);
	}
	private String SendBack_Battery, SendBack_Model, SendBack_Version;
	private void Send_Status_Info_retrieve(){
		Intent intent = new Intent("com.bridelio.status.info.retrieve.crane");
		intent.putExtra("Device_Battery", SendBack_Battery);
		intent.putExtra("Device_Model", SendBack_Model);
		intent.putExtra("Device_Version", SendBack_Version);
		sendBroadcast(intent);
	}
	private void Send_Status_Data_Reading(){
		Intent intent = new Intent("com.bridelio.reading.data.crane");
		sendBroadcast(intent);
	}
	private void Send_Status_Firmware_Nordic_Ready(){
		Intent intent = new Intent("com.bridelio.ready.firmware.nordic.crane");
		sendBroadcast(intent);
	}
	private void Send_Status_Data_Ready(){
		Intent intent = new Intent("com.bridelio.status.data.ready.crane");
		sendBroadcast(intent);
	}
	private void Send_Status_Update_Data(int CurrentStep, double CurrentDistance, int CurrentCalories, int CurrentActive, int CurrentMove){
		Intent intent = new Intent("com.bridelio.status.update.crane");
		intent.putExtra("Current_Step", CurrentStep);
		intent.putExtra("Current_Distance", CurrentDistance);
		intent.putExtra("Current_Calories", CurrentCalories);
		intent.putExtra("Current_Active", CurrentActive);
		intent.putExtra("Current_Move", CurrentMove);
		sendBroadcast(intent);
	}
	private void Send_Status_Upgrade_Progress(int Percent){
		Intent intent = new Intent("com.bridelio.status.progress.crane");
		intent.putExtra("Update_Percentage", Percent);
		sendBroadcast(intent);
	}
	private void Send_Status_Upgrade_Progress_Finish_A(){
		Intent intent = new Intent("com.bridelio.status.progress.finish.first.crane");
		sendBroadcast(intent);
	}
	private byte[] IdentifyCmd(){
		//Command Key
		byte[] CmdKey = new byte[4];
		new Random().nextBytes(CmdKey);
		//Computed Key
		byte[] ComputedKey = new byte[4];
		int Temp = 0;
		Temp = (CmdKey[0]&0xff)*2 + (CmdKey[1]&0xff)*3 + (CmdKey[2]&0xff)*4 + (CmdKey[3]&0xff)*5;
		ComputedKey[0] = (byte)(Temp & 0xff);
		ComputedKey[1] = (byte)(Temp >> 0x08);
		ComputedKey[2] = (byte)((CmdKey[0]&0xff) ^ (CmdKey[2]&0xff));
		ComputedKey[3] = (byte)((CmdKey[1]&0xff) ^ (CmdKey[3]&0xff));			
		byte[] Result = {0x28, CmdKey[0], CmdKey[1], CmdKey[2], CmdKey[3], ComputedKey[0], ComputedKey[1], ComputedKey[2], ComputedKey[3]};
		return Result;
	}
	private ArrayList<String> ReceivedData;
	private Timer ReadPerMinute;

	private String DecodeData(String MessageEncrypt){
		String MessageDecrypt;
		MessageDecrypt = MessageEncrypt;
		String DeviceAddress = Prefs.getString("Pairing_Device_Address", "----");
		if(DeviceAddress.equals("----")){
			return MessageEncrypt;
		}else{
			BigInteger Key15 = new BigInteger(DeviceAddress.substring(15, 17), 16);
			BigInteger Key12 = new BigInteger(DeviceAddress.substring(12, 14), 16);
			BigInteger Key3 = new BigInteger(DeviceAddress.substring(3, 5), 16);
			BigInteger Key0 = new BigInteger(DeviceAddress.substring(0, 2), 16);
			if(!MessageEncrypt.startsWith("FF FF")){
				if(MessageEncrypt.startsWith("01 00")){
					MessageDecrypt = MessageEncrypt.substring(0, 11);
					for(int x = 12;x<MessageEncrypt.length();x=x+3){
						BigInteger InputValue = new BigInteger(MessageEncrypt.substring(x, x+2), 16);
						if(((x-12)/3)%4 == 0){
							InputValue = InputValue.xor(Key15.shiftRight(((x-12)/3)/4));
						}else if(((x-12)/3)%4 == 1){
							InputValue = InputValue.xor(Key12.shiftRight(((x-12)/3)/4));
						}else if(((x-12)/3)%4 == 2){
							InputValue = InputValue.xor(Key3.shiftRight(((x-12)/3)/4));
						}else if(((x-12)/3)%4 == 3){
							InputValue = InputValue.xor(Key0.shiftRight(((x-12)/3)/4));
						}
						MessageDecrypt +=(InputValue.toString(16).toUpperCase().length() == 1 ? " 0" : " ") + InputValue.toString(16).toUpperCase();
					}
				}else{		
					MessageDecrypt = MessageEncrypt.substring(0, 5);		
					for(int x = 6;x<MessageEncrypt.length();x=x+3){
						BigInteger InputValue = new BigInteger(MessageEncrypt.substring(x, x+2), 16);
						if(((x-6)/3)%4 == 0){
							InputValue = InputValue.xor(Key15.shiftRight(((x-6)/3)/4));
						}else if(((x-6)/3)%4 == 1){
							InputValue = InputValue.xor(Key12.shiftRight(((x-6)/3)/4));
						}else if(((x-6)/3)%4 == 2){
							InputValue = InputValue.xor(Key3.shiftRight(((x-6)/3)/4));
						}else if(((x-6)/3)%4 == 3){
							InputValue = InputValue.xor(Key0.shiftRight(((x-6)/3)/4));
						}
						MessageDecrypt +=(InputValue.toString(16).toUpperCase().length() == 1 ? " 0" : " ") + InputValue.toString(16).toUpperCase();
					}
				}
			}
			if(!MessageDecrypt.endsWith(" ")){
					MessageDecrypt += " ";									
			}			
			return MessageDecrypt;
		}
	}
	private String CurrentDecodeData(String MessageEncrypt){
		String DeviceAddress = Prefs.getString("Pairing_Device_Address", "----");
		if(DeviceAddress.equals("----"))
			return MessageEncrypt;
		else{
			BigInteger Key15 = new BigInteger(DeviceAddress.substring(15, 17), 16);
			BigInteger Key12 = new BigInteger(DeviceAddress.substring(12, 14), 16);
			BigInteger Key3 = new BigInteger(DeviceAddress.substring(3, 5), 16);
			BigInteger Key0 = new BigInteger(DeviceAddress.substring(0, 2), 16);
			String MessageDecrypt ="";
			for(int x = 0;x<MessageEncrypt.length();x=x+3){
				BigInteger InputValue = new BigInteger(MessageEncrypt.substring(x, x+2), 16);
				if((x/3)%4 == 0){
					InputValue = InputValue.xor(Key15.shiftRight((x/3)/4));
				}else if((x/3)%4 == 1){
					InputValue = InputValue.xor(Key12.shiftRight((x/3)/4));
				}else if((x/3)%4 == 2){
					InputValue = InputValue.xor(Key3.shiftRight((x/3)/4));
				}else if((x/3)%4 == 3){
					InputValue = InputValue.xor(Key0.shiftRight((x/3)/4));
				}
				MessageDecrypt +=(InputValue.toString(16).toUpperCase().length() == 1 ? " 0" : " ") + InputValue.toString(16).toUpperCase();
			}
			return MessageDecrypt.substring(1);
		}
		
	}
	
	
	private void GetCurrentWristBand(List<BluetoothGattService> gattServices){
		if (gattServices == null){
			mBluetoothLeService.disconnect();
			return;
		}
		String uuid = null;

		mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
		/*****************************************************************
		 * Find the current-status characteristic of the wristband
		 * ***************************************************************/
		BluetoothGattCharacteristic CurrentDataChai = null;
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE)) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					// check if this characteristic is Current data
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_CURRENT)) {
						CurrentDataChai = gattCharacteristic;
					}
				}
			}
		}
		if (CurrentDataChai == null)
			return;
		final int receiveProperty = CurrentDataChai.getProperties();
		if ((receiveProperty | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
	        mBluetoothLeService.setCharacteristicNotification(CurrentDataChai, true);
		}
	}
	
	private void SendServiceWristBand_P1(List<BluetoothGattService> gattServices, byte[] SendData){
		if (gattServices == null) {
			mBluetoothLeService.disconnect();
			return;
		}
		String uuid = null;

		mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
		/*****************************************************************
		 * Find the request and receive characteristics of the wristband
		 * ***************************************************************/
		BluetoothGattCharacteristic sendChai = null;
		BluetoothGattCharacteristic receiveChai = null;
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE)) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					// check if this characteristic is Request data
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST)) {
						sendChai = gattCharacteristic;
					}else if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE)) {
						receiveChai = gattCharacteristic;
				    }
				}
			}else if(uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)){
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					// check if this characteristic is Request data
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST_NORDIC)) {
						sendChai = gattCharacteristic;
					}else if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
						receiveChai = gattCharacteristic;
				    }
				}
			}
		}
		if (sendChai != null && receiveChai !=null) {
			//Nofity when event
			final int receiveProperty = receiveChai.getProperties();
			if ((receiveProperty | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
				mBluetoothLeService.setCharacteristicNotification(receiveChai, true);							
			}
		}	
	}
	private void SendServiceWristBand_P2(List<BluetoothGattService> gattServices, byte[] SendData, boolean IsGet){
		if (gattServices == null) {
			mBluetoothLeService.disconnect();
			return;
		}
		String uuid = null;

		mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
		/*****************************************************************
		 * Find the send and receive characteristics of the wristband
		 * ***************************************************************/
		BluetoothGattCharacteristic sendChai = null;
		BluetoothGattCharacteristic receiveChai = null;
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE)) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					// check if this characteristic is Request data
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST)) {
						sendChai = gattCharacteristic;
					}else if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE)) {
						receiveChai = gattCharacteristic;
				    }
				}
			}else if(uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)){
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					// check if this characteristic is User info
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_USER_INFO_NORDIC)) {
						sendChai = gattCharacteristic;
					}else if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
						receiveChai = gattCharacteristic;
				    }
				}
			}
		}
		if (sendChai != null && receiveChai !=null) {
			ReceivedData = new ArrayList<String>();
			if(IsGet){
				// Scramble the data with bytes of the connected device address
				String DeviceAddress = ConnectID;
				BigInteger Key15 = new BigInteger(DeviceAddress.substring(15, 17), 16);
				BigInteger Key12 = new BigInteger(DeviceAddress.substring(12, 14), 16);
				BigInteger Key3 = new BigInteger(DeviceAddress.substring(3, 5), 16);
				BigInteger Key0 = new BigInteger(DeviceAddress.substring(0, 2), 16);

				for(int i=0;i<SendData.length;i++){
					byte[] ByteTemp = new byte[1];
					ByteTemp[0] = SendData[i];
					BigInteger InputValue = new BigInteger(ByteTemp);
					if((i)%4 == 0){
						InputValue = InputValue.xor(Key15.shiftRight((i)/4));
					}else if((i)%4 == 1){
						InputValue = InputValue.xor(Key12.shiftRight((i)/4));
					}else if((i)%4 == 2){
						InputValue = InputValue.xor(Key3.shiftRight((i)/4));
					}else if((i)%4 == 3){
						InputValue = InputValue.xor(Key0.shiftRight((i)/4));
					}
					SendData[i] = (byte) (InputValue.byteValue()&0xff);
				}
			}
			mBluetoothLeService.writeCharacteristic(sendChai, SendData);				
		}	
	}
	private void SendRequestWristBand(List<BluetoothGattService> gattServices, byte[] SendData){
		if (gattServices == null) {
			mBluetoothLeService.disconnect();
			return;
		}
		String uuid = null;

		mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
		/*****************************************************************
		 * Find the request and receive characteristics of the wristband
		 * ***************************************************************/
		BluetoothGattCharacteristic sendChai = null;
		BluetoothGattCharacteristic receiveChai = null;
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE)) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					// check if this characteristic is Request data
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST)) {
						sendChai = gattCharacteristic;
					}else if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE)) {
						receiveChai = gattCharacteristic;
				    }
				}
			}else if(uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)){
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					// check if this characteristic is Request data
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST_NORDIC)) {
						sendChai = gattCharacteristic;
					}else if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
						receiveChai = gattCharacteristic;
				    }
				}
			}
		}
		if(sendChai != null && receiveChai !=null) {
			ReceivedData = new ArrayList<String>();
			try{
				Thread.sleep(50);
			}catch (Exception ex){}
			//Request Value
			mBluetoothLeService.writeCharacteristic(sendChai, SendData);				
		}	
	}	
	private void SendInfoWristBand(List<BluetoothGattService> gattServices, byte[] SendData){
		if (gattServices == null) {
			mBluetoothLeService.disconnect();
			return;
		}
		String uuid = null;

		mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
		/*****************************************************************
		 * Find the user-info and receive characteristics of the wristband
		 * ***************************************************************/
		BluetoothGattCharacteristic sendChai = null;
		BluetoothGattCharacteristic receiveChai = null;
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE)) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					// check if this characteristic is User info
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_USER_INFO)) {
						sendChai = gattCharacteristic;
					}else if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE)) {
						receiveChai = gattCharacteristic;
				    }
				}
			}else if(uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)){
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					// check if this characteristic is User info
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_USER_INFO_NORDIC)) {
						sendChai = gattCharacteristic;
					}else if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
						receiveChai = gattCharacteristic;
				    }
				}
			}
		}
		if (sendChai != null && receiveChai !=null) {
			if(SendData[0] != 0x10)
				if(StandBy && (SendBack_Model.startsWith("MKT16014") || SendBack_Model.startsWith("MKT16013"))){
					String DeviceAddress = Prefs.getString("Pairing_Device_Address", "----");
					if(DeviceAddress.equals("----"))
						return;
					BigInteger Key15 = new BigInteger(DeviceAddress.substring(15, 17), 16);
					BigInteger Key12 = new BigInteger(DeviceAddress.substring(12, 14), 16);
					BigInteger Key3 = new BigInteger(DeviceAddress.substring(3, 5), 16);
					BigInteger Key0 = new BigInteger(DeviceAddress.substring(0, 2), 16);

					for(int i=0;i<SendData.length;i++){
						byte[] ByteTemp = new byte[1];
						ByteTemp[0] = SendData[i];
						BigInteger InputValue = new BigInteger(ByteTemp);
						if((i)%4 == 0){
							InputValue = InputValue.xor(Key15.shiftRight((i)/4));
						}else if((i)%4 == 1){
							InputValue = InputValue.xor(Key12.shiftRight((i)/4));
						}else if((i)%4 == 2){
							InputValue = InputValue.xor(Key3.shiftRight((i)/4));
						}else if((i)%4 == 3){
							InputValue = InputValue.xor(Key0.shiftRight((i)/4));
						}
						SendData[i] = (byte) (InputValue.byteValue()&0xff);
					}
				}
			mBluetoothLeService.writeCharacteristic(sendChai, SendData);							
		}
	}
}
