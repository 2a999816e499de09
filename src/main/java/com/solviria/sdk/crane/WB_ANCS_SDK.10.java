package com.solviria.sdk.crane;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import com.bridelio.ble.BluetoothLEService_WristBand_ancs;
import com.bridelio.ble.SampleGattAttributes;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class WB_ANCS_SDK extends Service {

	public static BluetoothLEService_WristBand_ancs mBluetoothLeService;
	public static int system_option = 3;
	private String ConAdd;
	private  SharedPreferences Prefs;
	boolean send_ancs_in_progress = false;
	private boolean NewEncodeVersion = false;

	private void SendServiceWristBand_NotifyCurrent(
			List<BluetoothGattService> gattServices) {
		if (gattServices == null) {
			try {
				mBluetoothLeService.disconnect();
				unbindService(mServiceConnection);
			} catch (Exception e) {
			}
			return;
		}
		String uuid;
		BluetoothGattCharacteristic characteristic_Current_Usual = null;
		BluetoothGattCharacteristic characteristic_Usual = null;
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService
						.getCharacteristics();
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_CURRENT_NORDIC)) {
						characteristic_Current_Usual =gattCharacteristic;
						Log.d("DebugMessage", "Notify Current Find");
					}
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
						characteristic_Usual =gattCharacteristic;
					}

				}
			}

		}
		if (characteristic_Current_Usual == null) {
			return;
		}
		if (characteristic_Usual == null) {
			return;
		}
		final int charaProp = characteristic_Current_Usual.getProperties();
		if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
			mBluetoothLeService.setCharacteristicNotification(
					characteristic_Current_Usual, true);
			Log.d("DebugMessage", "Notify Current");
		}
		try {
			Thread.sleep(1000);
		} catch (Exception e5) {
		}
		final int charaProp1 = characteristic_Usual.getProperties();
		if ((charaProp1 | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0){
			mBluetoothLeService.setCharacteristicNotification(characteristic_Usual, true);
			Log.d("DebugMessage", "Notify Usual");
		}
	}

	private void SendANCS_NewAnalogue(	List<BluetoothGattService> gattServices, int Service, int Message, int STR1, int STR2) {
		if (gattServices == null) {

			try {
				mBluetoothLeService.disconnect();
				unbindService(mServiceConnection);
			} catch (Exception e) {
			}
			return;

		}
		String uuid;

		BluetoothGattCharacteristic characteristic = null;
		BluetoothGattCharacteristic characteristic_oldstatus = null;

		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_USER_INFO_NORDIC)) {
						characteristic = gattCharacteristic;
					}
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
						characteristic_oldstatus = gattCharacteristic;
					}
				}

			}

		}
		if (characteristic == null || characteristic_oldstatus == null) {
			return;
		}
		try {
			Thread.sleep(50);
		} catch (Exception e1) {
		}

		byte[] content = new byte[9];
		content[0] = (byte) 160;
		content[1] = (byte) Service;
		content[2] = (byte) Message;
		content[3] = (byte) STR1;
		content[4] = (byte) STR2;
		content[5] = (byte) 0;
		content[6] = (byte) 0;
		content[7] = (byte) 0;
		content[8] = (byte) 0;
		if(NewEncodeVersion)
		{
			Log.d("DebugMessage", "5125 : Encrypt:" +
					content[0]+","+
					content[1]+","+
					content[2]+","+
					content[3]+","+
					content[4]
					);
			// XOR the payload with bytes of the paired device address
			String Address =Prefs.getString("Pairing_Device_Address" , "----");
			BigInteger encryp_3 = new BigInteger(Address.substring(15,17),16);
			BigInteger encryp_2 = new BigInteger(Address.substring(12,14),16);
			BigInteger encryp_1 = new BigInteger(Address.substring(3,5),16);
			BigInteger encryp_0 = new BigInteger(Address.substring(0,2),16);
			for(int x=0 ; x<9; x++){
				byte[] b = {content[x]};
				BigInteger value = new BigInteger(b);
				if(x % 4 == 0){
					value = 	value.xor(encryp_3.shiftRight(x/4));
				}
				else if(x % 4 == 1){
					value = 	value.xor(encryp_2.shiftRight(x/4));
				}
				else if(x % 4 == 2){
					value = 	value.xor(encryp_1.shiftRight(x/4));
				}
				else if(x % 4 == 3){
					value = 	value.xor(encryp_0.shiftRight(x/4));
				}
				content[x] = (byte)(value.byteValue()&255);
			}
		}
		mBluetoothLeService.writeCharacteristic_without_response(characteristic,
				content);
	}

	private void SendANCS_NewAnalogueLong_First(
			List<BluetoothGattService> gattServices, int CommandID, String CaseID,
			String Write) {
		if (Write == null)
			return;
		if (gattServices == null) {

			try {
				mBluetoothLeService.disconnect();
				unbindService(mServiceConnection);
			} catch (Exception e) {
			}
			return;

		}
		String uuid;
		BluetoothGattCharacteristic characteristic = null;
		BluetoothGattCharacteristic characteristic_oldstatus = null;
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST_NORDIC)) {
						characteristic = gattCharacteristic;
					}
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
						characteristic_oldstatus = gattCharacteristic;
					}
				}

			}

		}
		if (characteristic == null || characteristic_oldstatus == null)
			return;
		Log.d("DebugMessagee", "Check send to watch: " + Write);
		// Send ANCS Data
		byte[] appidArray = new byte[1];
		try {
			appidArray = Write.getBytes("UTF8");
		} catch (Exception e) {
		}

		send_ancs_in_progress = true;
		byte[] content = new byte[20];
		content[0] = (byte) 22;
		content[1] = (byte) 1;
		content[2] = (byte) CommandID;
		content[3] = (byte) 32;
		content[4] = (byte) CaseID.charAt(0);
		content[5] = (byte) CaseID.charAt(1);
		content[6] = (byte) CaseID.charAt(2);
		content[7] = (byte) CaseID.charAt(3);
		content[8] = (byte) CaseID.charAt(4);

		content[9] = (byte) '-';

		// '|' (124) is sent as 128
		content[10] = (byte) (0
				| ((appidArray.length >= 1) ? (((appidArray[0] & 255) == 124) ? 128 : (appidArray[0] & 255))
				: 0x00));
		content[11] = (byte) (0
				| ((appidArray.length >= 2) ? (((appidArray[1] & 255) == 124) ? 128 : (appidArray[1] & 255))
				: 0x00));
		content[12] = (byte) (0
				| ((appidArray.length >= 3) ? (((appidArray[2] & 255) == 124) ? 128 : (appidArray[2] & 255))
				: 0x00));
		content[13] = (byte) (0
				| ((appidArray.length >= 4) ? (((appidArray[3] & 255) == 124) ? 128 : (appidArray[3] & 255))
				: 0x00));
		content[14] = (byte) (0
				| ((appidArray.length >= 5) ? (((appidArray[4] & 255) == 124) ? 128 : (appidArray[4] & 255))
				: 0x00));
		content[15] = (byte) (0
				| ((appidArray.length >= 6) ? (((appidArray[5] & 255) == 124) ? 128 : (appidArray[5] & 255))
				: 0x00));
		content[16] = (byte) (0
				| ((appidArray.length >= 7) ? (((appidArray[6] & 255) == 124) ? 128 : (appidArray[6] & 255))
				: 0x00));
		content[17] = (byte) (0
				| ((appidArray.length >= 8) ? (((appidArray[7] & 255) == 124) ? 128 : (appidArray[7] & 255))
				: 0x00));
		content[18] = (byte) (0
				| ((appidArray.length >= 9) ? (((appidArray[8] & 255) == 124) ? 128 : (appidArray[8] & 255))
				: 0x00));
		content[19] = (byte) (0);

		mBluetoothLeService.writeCharacteristic_without_response(characteristic,
				content);
		Log.d("WB_ANCS_SDK", "5141 : P 1");
		Log.d("WB_ANCS_SDK", "5142 : Check ANCS : "+content[0]+"|"
				+content[1]+"|"
				+content[2]+"|"
				+content[3]+"|"
				+content[4]+"|"
				+content[5]+"|"
				+content[6]+"|"
				+content[7]+"|"
				+content[8]+"|"
				+content[9]+"|"
				+content[10]+"|"
				+content[11]+"|"
				+content[12]+"|"
				+content[13]+"|"
				+content[14]+"|"
				+content[15]+"|"
				+content[16]+"|"
				+content[17]+"|"
				+content[18]+"|"
				+content[19]+"|"
		);
	}

	private void SendANCS_NewAnalogueLong_continous_1(
			List<BluetoothGattService> gattServices, int CommandID,
			String Write) {
		if (Write == null)
			return;
		if (gattServices == null) {
			try {
				mBluetoothLeService.disconnect();
				unbindService(mServiceConnection);
			} catch (Exception e) {

			}
			return;

		}
		String uuid;
		BluetoothGattCharacteristic characteristic = null;
		BluetoothGattCharacteristic characteristic_oldstatus = null;


		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)) {
					List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST_NORDIC)) {
						characteristic = gattCharacteristic;
					}
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
						characteristic_oldstatus = gattCharacteristic;
					}
				}

			}

		}
		if (characteristic == null || characteristic_oldstatus == null)
			return;
		// Send ANCS Data
		byte[] appidArray = new byte[1];
		try {
			appidArray = Write.getBytes("UTF8");
		} catch (Exception e) {
		}
		byte[] content = new byte[20];
		content[0] = (byte) 22;// 0x16
		content[1] = (byte) 2;

		content[2] = (byte) (0
				| ((appidArray.length >= 10) ? (((appidArray[9] & 255) == 124) ? 128 : (appidArray[9] & 255))
				: 0x00));
		content[3] = (byte) (0
				| ((appidArray.length >= 11) ? (((appidArray[10] & 255) == 124) ? 128 : (appidArray[10] & 255))
				: 0x00));
		content[4] = (byte) (0
				| ((appidArray.length >= 12) ? (((appidArray[11] & 255) == 124) ? 128 : (appidArray[11] & 255))
				: 0x00));
		content[5] = (byte) (0
				| ((appidArray.length >= 13) ? (((appidArray[12] & 255) == 124) ? 128 : (appidArray[12] & 255))
				: 0x00));
		content[6] = (byte) (0
				| ((appidArray.length >= 14) ? (((appidArray[13] & 255) == 124) ? 128 : (appidArray[13] & 255))
				: 0x00));
		content[7] = (byte) (0
				| ((appidArray.length >= 15) ? (((appidArray[14] & 255) == 124) ? 128 : (appidArray[14] & 255))
				: 0x00));
		content[8] = (byte) (0
				| ((appidArray.length >= 16) ? (((appidArray[15] & 255) == 124) ? 128 : (appidArray[15] & 255))
				: 0x00));
		content[9] = (byte) (0
				| ((appidArray.length >= 17) ? (((appidArray[16] & 255) == 124) ? 128 : (appidArray[16] & 255))
				: 0x00));
		content[10] = (byte) (0
				| ((appidArray.length >= 18) ? (((appidArray[17] & 255) == 124) ? 128 : (appidArray[17] & 255))
				: 0x00));
		content[11] = (byte) (0
				| ((appidArray.length >= 19) ? (((appidArray[18] & 255) == 124) ? 128 : (appidArray[18] & 255))
				: 0x00));
		content[12] = (byte) (0
				| ((appidArray.length >= 20) ? (((appidArray[19] & 255) == 124) ? 128 : (appidArray[19] & 255))
				: 0x00));
		content[13] = (byte) (0
				| ((appidArray.length >= 21) ? (((appidArray[20] & 255) == 124) ? 128 : (appidArray[20] & 255))
				: 0x00));
		content[14] = (byte) (0
				| ((appidArray.length >= 22) ? (((appidArray[21] & 255) == 124) ? 128 : (appidArray[21] & 255))
				: 0x00));
		content[15] = (byte) (0
				| ((appidArray.length >= 23) ? (((appidArray[22] & 255) == 124) ? 128 : (appidArray[22] & 255))
				: 0x00));
		content[16] = (byte) (0
				| ((appidArray.length >= 24) ? (((appidArray[23] & 255) == 124) ? 128 : (appidArray[23] & 255))
				: 0x00));
		content[17] = (byte) (0
				| ((appidArray.length >= 25) ? (((appidArray[24] & 255) == 124) ? 128 : (appidArray[24] & 255))
				: 0x00));
		content[18] = (byte) (0
				| ((appidArray.length >= 26) ? (((appidArray[25] & 255) == 124) ? 128 : (appidArray[25] & 255))
				: 0x00));
		content[19] = (byte) (0);

		mBluetoothLeService.writeCharacteristic_without_response(characteristic,
				content);
		Log.d("DebugMessage","P 2");

	}

	private void GetFirmwareWristBand(List<BluetoothGattService> gattServices) {
		if (gattServices == null) {
			mBluetoothLeService.disconnect();
			return;
		}
		String uuid;
		BluetoothGattCharacteristic characteristic = null;

			for (BluetoothGattService gattService : gattServices) {
				uuid = gattService.getUuid().toString();
				if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_DEVICE)) {
					List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
						uuid = gattCharacteristic.getUuid().toString();
						if (uuid.equals(SampleGattAttributes.WRISTBAND_FIRMWARE_CHECK)) {
							characteristic = gattCharacteristic;
						}
					}

				}

			}

		if (characteristic == null) {
			return;
		}
		mBluetoothLeService.readCharacteristic(characteristic);

	}


	private void SendANCS_NewAnalogueLong_continous_2(
			List<BluetoothGattService> gattServices, int CommandID,
			String Write) {
		if (Write == null)
			return;
		if (gattServices == null) {

			try {
				mBluetoothLeService.disconnect();
				unbindService(mServiceConnection);

			} catch (Exception e) {

			}
			return;

		}
		String uuid;
		BluetoothGattCharacteristic characteristic = null;
		BluetoothGattCharacteristic characteristic_oldstatus = null;

			for (BluetoothGattService gattService : gattServices) {

					uuid = gattService.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)) {
					List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST_NORDIC)) {
						characteristic = gattCharacteristic;
					}
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)){
						characteristic_oldstatus = gattCharacteristic;
					}
				}

			}

		}
		if (characteristic == null || characteristic_oldstatus == null)
			return;
		// Send ANCS Data
		byte[] appidArray = new byte[1];
		try {
			appidArray = Write.getBytes("UTF8");
		} catch (Exception e) {
		}
		byte[] content = new byte[20];
		content[0] = (byte) 22;// 0x16
		content[1] = (byte) 3;
		content[2] = (byte) (0
				| ((appidArray.length >= 27) ? (((appidArray[26] & 255) == 124) ? 128 : (appidArray[26] & 255))
				: 0x00));
		content[3] = (byte) (0
				| ((appidArray.length >= 28) ? (((appidArray[27] & 255) == 124) ? 128 : (appidArray[27] & 255))
				: 0x00));
		content[4] = (byte) (0
				| ((appidArray.length >= 29) ? (((appidArray[28] & 255) == 124) ? 128 : (appidArray[28] & 255))
				: 0x00));
		content[5] = (byte) (0
				| ((appidArray.length >= 30) ? (((appidArray[29] & 255) == 124) ? 128 : (appidArray[29] & 255))
				: 0x00));
		content[6] = (byte) (0
				| ((appidArray.length >= 31) ? (((appidArray[30] & 255) == 124) ? 128 : (appidArray[30] & 255))
				: 0x00));
		content[7] = (byte) (0
				| ((appidArray.length >= 32) ? (((appidArray[31] & 255) == 124) ? 128 : (appidArray[31] & 255))
				: 0x00));
		content[8] = (byte) (0
				| ((appidArray.length >= 33) ? (((appidArray[32] & 255) == 124) ? 128 : (appidArray[32] & 255))
				: 0x00));
		content[9] = (byte) (0
				| ((appidArray.length >= 34) ? (((appidArray[33] & 255) == 124) ? 128 : (appidArray[33] & 255))
				: 0x00));
		content[10] = (byte) (0
				| ((appidArray.length >= 35) ? (((appidArray[34] & 255) == 124) ? 128 : (appidArray[34] & 255))
				: 0x00));
		content[11] = (byte) (0
				| ((appidArray.length >= 36) ? (((appidArray[35] & 255) == 124) ? 128 : (appidArray[35] & 255))
				: 0x00));
		content[12] = (byte) (0
				| ((appidArray.length >= 37) ? (((appidArray[36] & 255) == 124) ? 128 : (appidArray[36] & 255))
				: 0x00));
		content[13] = (byte) (0
				| ((appidArray.length >= 38) ? (((appidArray[37] & 255) == 124) ? 128 : (appidArray[37] & 255))
				: 0x00));
		content[14] = (byte) (0
				| ((appidArray.length >= 39) ? (((appidArray[38] & 255) == 124) ? 128 : (appidArray[38] & 255))
				: 0x00));
		content[15] = (byte) (0
				| ((appidArray.length >= 40) ? (((appidArray[39] & 255) == 124) ? 128 : (appidArray[39] & 255))
				: 0x00));

		content[16] = (byte) (0
				| ((appidArray.length >= 41) ? (((appidArray[40] & 255) == 124) ? 128 : (appidArray[40] & 255))
				: 0x00));

		// Longer texts are cut and marked with 0x9a
		if (Write.length() > 42) {
			content[17] = (byte) '\u009a';
		} else {
			content[17] = (byte) (0
					| ((appidArray.length >= 42) ? (((appidArray[41] & 255) == 124) ? 128 : (appidArray[41] & 255))
					: 0x00));
		}

		content[18] = (byte) (0);
		content[19] = (byte) (0);
		mBluetoothLeService.writeCharacteristic_without_response(characteristic,
				content);
		Log.d("DebugMessage","P 3");
	}
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.solviria.notification.social.crane");
		intentFilter.addAction("com.solviria.notification.email.crane");
		intentFilter.addAction("com.solviria.notification.call.coming.crane");
		intentFilter.addAction("com.solviria.notification.call.miss.crane");
		intentFilter.addAction("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_GATT_CONNECTED.crane");
		intentFilter.addAction(	"com.bridelio.ancs.bluetooth.le.WristBand.ACTION_GATT_DISCONNECTED.crane");
		intentFilter.addAction(	"com.bridelio.ancs.bluetooth.le.WristBand.ACTION_GATT_SERVICES_DISCOVERED.crane");
		intentFilter.addAction(	"com.bridelio.ancs.bluetooth.le.WristBand.ACTION_BATTERY_AVAILABLE.crane");
		intentFilter.addAction(	"com.bridelio.ancs.bluetooth.le.WristBand.ACTION_MODEL_AVAILABLE.crane");
		intentFilter.addAction(	"com.bridelio.ancs.bluetooth.le.WristBand.ACTION_FIRMWARE_AVAILABLE.crane");
		intentFilter.addAction(	"com.bridelio.ancs.bluetooth.le.WristBand.EXTRA_DATA.crane");
		intentFilter.addAction(	"com.bridelio.ancs.bluetooth.le.WristBand.CURRENT_DATA.crane");
		intentFilter.addAction(	"no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
		intentFilter.addAction(	"no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR");
		intentFilter.addAction(	"no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG");
		intentFilter.addAction(	BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction(	"Minute_Repeater_ANCS");
		return intentFilter;

	}

	private  void NordicFirmwareUpdate(String filePath) {

		try {
			Prefs.edit().putBoolean("Wristband_Firmware_Update_Go", true).commit();
			final Intent service = new Intent(this, DfuService.class);
			service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", ConAdd);
			service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME","BLE AT");
			service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_MIME_TYPE","application/zip");
			service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 0);
			service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", filePath);
			service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_KEEP_BOND", false);
			startService(service);
			FirmwareUpdate_Nordic(-777);
			Log.d("WB_ANCS_SDK","Service Start");
		}
		catch (Exception e)
		{
			Log.d("WB_ANCS_SDK","Exception find");
			e.printStackTrace();
		}
	}

	public static boolean ask_system_function(int option_num){
		return (system_option & option_num) != 0;
	}

	public static void WriteDownBLELog(String LOG)
	{
		if(ask_system_function(1)){
			try {
				SimpleDateFormat simpleDate = new SimpleDateFormat(
						"MM/dd HH:mm:ss");
				Calendar c = Calendar.getInstance();
				File file=new File(Environment.getExternalStorageDirectory().getPath()+"/Result_Log.txt");
				Log.d("test", "[Logging] "+LOG);
				if(!file.exists()){
					file.createNewFile();
				}
				FileWriter fw = new FileWriter(file,true);
				BufferedWriter bw = new BufferedWriter(fw);
				bw.write("\r\n"+simpleDate.format(c.getTime())+"\t"+LOG);// 往已有的文件上添加字符串
				bw.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private byte[] getProfile12(boolean flag, int param1, int param2, int param3)
	{
		byte buf[] = new byte[5];
		buf[0] = 12;
		buf[1] = (byte)(param3 & 255);
		buf[2] = (byte)(param2 & 255);
		buf[3] = (byte)(param1 & 255);
		byte flagValue;
		if(flag)
			flagValue = 1;
		else
			flagValue = 0;
		buf[4] = flagValue;
		return buf;
	}
	private  byte[] getProfile14(boolean flag, int param1, int param2, int param3, int param4)
	{
		byte buf[] = new byte[6];
		buf[0] = 14;
		buf[1] = (byte)(param1 & 255);
		buf[2] = (byte)(param2 & 255);
		buf[3] = (byte)(param3 & 255);
		buf[4] = (byte)(param4 & 255);
		byte flagValue;
		if(flag)
			flagValue = 1;
		else
			flagValue = 0;
		buf[5] = flagValue;
		return buf;
	}

	private  byte[] getProfile24(boolean flag, int param1, int param2, int param3, int param4, int param5)
	{
		byte buf[] = new byte[7];
		buf[0] = 24;
		byte flagValue;
		if(flag)
			flagValue = 1;
		else
			flagValue = 0;
		buf[1] = flagValue;
		buf[2] = (byte)(param1 & 255);
		buf[3] = (byte)(param2 & 255);
		buf[4] = (byte)(param3 & 255);
		buf[5] = (byte)(param4 & 255);
		buf[6] = (byte)(param5 & 255);
		return buf;
	}

	private  byte[] getProfile3(byte param0)
	{
		byte buf[] = new byte[2];
		buf[0] = 3;
		buf[1] = param0;
		return buf;
	}


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}



}
