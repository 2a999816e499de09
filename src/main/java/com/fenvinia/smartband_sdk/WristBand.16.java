package com.fenvinia.smartband_sdk;

import android.app.Service;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.util.Log;

import com.fenvinia.bluetooth.BluetoothLEService_WristBand;
import com.fenvinia.bluetooth.SampleGattAttributes;
import com.fenvinia.ulity.BitOperation;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class WristBand extends Service {
	private static BluetoothLEService_WristBand mBluetoothLeService = null;
	private ArrayList<String> ReceivedData;
	private boolean FirmwareUpdating = false;
	private boolean NewEncodeVersion = false;
	private SharedPreferences Prefs;

	private void WriteDownBLELog(String aMessage) {
	}

	private void WriteDownDeviceLog(String aMessage) {
	}

	private void WriteDownHartmanLog(String aMessage) {
	}

	private byte[] getProfile1_ancs(double aUserWeight, boolean aEnabled_BandIsTimeSeen) {
		byte[] result = new byte[15];
		Calendar currentDate = Calendar.getInstance();
		SimpleDateFormat formatter;
		String dateNow;
		formatter = new SimpleDateFormat("yyyy");
		dateNow = formatter.format(currentDate.getTime());
		int iCurrentYear = Integer.valueOf(dateNow);
		iCurrentYear -= 2000;
		formatter = new SimpleDateFormat("MM");
		dateNow = formatter.format(currentDate.getTime());
		int iCurrentMonth = Integer.valueOf(dateNow);
		iCurrentMonth -= 0;
		formatter = new SimpleDateFormat("dd");
		dateNow = formatter.format(currentDate.getTime());
		int iCurrentDay = Integer.valueOf(dateNow);
		iCurrentDay -= 0;
		formatter = new SimpleDateFormat("HH");
		dateNow = formatter.format(currentDate.getTime());
		int iCurrentHour = Integer.valueOf(dateNow);
		iCurrentHour -= 0;
		formatter = new SimpleDateFormat("mm");
		dateNow = formatter.format(currentDate.getTime());
		int iCurrentMin = Integer.valueOf(dateNow);
		iCurrentMin -= 0;
		formatter = new SimpleDateFormat("ss");
		dateNow = formatter.format(currentDate.getTime());
		int iCurrentSec = Integer.valueOf(dateNow);
		iCurrentSec -= 0;
		aUserWeight *= 10.0;
		int iUserWeight = (int) aUserWeight;
		result[0] = (byte) (0x01 + 0);
		result[1] = (byte) iCurrentYear;
		result[2] = (byte) iCurrentMonth;
		result[3] = (byte) iCurrentDay;
		result[4] = (byte) iCurrentHour;
		result[5] = (byte) iCurrentMin;
		result[6] = (byte) iCurrentSec;
		result[7] = (byte) (iUserWeight % 256);
		result[8] = (byte) (iUserWeight / 256);
		if (this.Prefs.getBoolean("Setting_Band_is_Time_Seen", true)) {
			if (aEnabled_BandIsTimeSeen == true)
				result[9] = 0x05;
			else
				result[9] = 0x04;
		} else {
			if (aEnabled_BandIsTimeSeen == true)
				result[9] = 0x01;
			else
				result[9] = 0x00;
		}

		result[10] = (byte) 0x01;
		result[11] = (byte) 0x02;
		result[12] = (byte) 0x04;
		result[13] = (byte) 0x00;

		// 시간대 설정: raw UTC offset in minutes -> band time-zone index
		int aTimeZoneNum = TimeZone.getDefault().getRawOffset() / 1000 / 60;
		switch (aTimeZoneNum) {
		case -690:
			aTimeZoneNum = 1;
			break;
		case -660:
			aTimeZoneNum = 2;
			break;
		case -630:
			aTimeZoneNum = 3;
			break;
		case -600:
			aTimeZoneNum = 4;
			break;
		case -570:
			aTimeZoneNum = 5;
			break;
		case -540:
			aTimeZoneNum = 6;
			break;
		case -510:
			aTimeZoneNum = 7;
			break;
		case -480:
			aTimeZoneNum = 8;
			break;
		case -450:
			aTimeZoneNum = 9;
			break;
		case -420:
			aTimeZoneNum = 10;
			break;
		case -390:
			aTimeZoneNum = 11;
			break;
		case -360:
			aTimeZoneNum = 12;
			break;
		case -330:
			aTimeZoneNum = 13;
			break;
		case -300:
			aTimeZoneNum = 14;
			break;
		case -270:
			aTimeZoneNum = 15;
			break;
		case -240:
			aTimeZoneNum = 16;
			break;
		case -210:
			aTimeZoneNum = 17;
			break;
		case -180:
			aTimeZoneNum = 18;
			break;
		case -150:
			aTimeZoneNum = 19;
			break;
		case -120:
			aTimeZoneNum = 20;
			break;
		case -90:
			aTimeZoneNum = 21;
			break;
		case -60:
			aTimeZoneNum = 22;
			break;
		case -30:
			aTimeZoneNum = 23;
			break;
		case 0:
			aTimeZoneNum = 24;
			break;
		case 30:
			aTimeZoneNum = 25;
			break;
		case 60:
			aTimeZoneNum = 26;
			break;
		case 90:
			aTimeZoneNum = 27;
			break;
		case 120:
			aTimeZoneNum = 28;
			break;
		case 150:
			aTimeZoneNum = 29;
			break;
		case 180:
			aTimeZoneNum = 30;
			break;
		case 210:
			aTimeZoneNum = 31;
			break;
		case 240:
			aTimeZoneNum = 32;
			break;
		case 270:
			aTimeZoneNum = 33;
			break;
		case 300:
			aTimeZoneNum = 34;
			break;
		case 330:
			aTimeZoneNum = 35;
			break;
		case 360:
			aTimeZoneNum = 36;
			break;
		case 390:
			aTimeZoneNum = 37;
			break;
		case 420:
			aTimeZoneNum = 38;
			break;
		case 450:
			aTimeZoneNum = 39;
			break;
		case 480:
			aTimeZoneNum = 40;
			break;
		case 510:
			aTimeZoneNum = 41;
			break;
		case 540:
			aTimeZoneNum = 42;
			break;
		case 570:
			aTimeZoneNum = 43;
			break;
		case 600:
			aTimeZoneNum = 44;
			break;
		case 630:
			aTimeZoneNum = 45;
			break;
		case 660:
			aTimeZoneNum = 46;
			break;
		case 690:
			aTimeZoneNum = 47;
			break;
		case 720:
			aTimeZoneNum = 48;
			break;
		default:
			aTimeZoneNum = 0;
			break;
		}
		result[14] = (byte) aTimeZoneNum;

		return result;
	}

	private byte[] getProfile2_ancs(double SetMileDistance, double SetMileCalorie, boolean aEnmb2ServiceDistUnit) {
		byte[] result = new byte[6];
		int iGoalDistance = ((int) (SetMileDistance * 100));
		int iGoalCalorie = ((int) (SetMileCalorie * 100));
		result[0] = (byte) (0x02 + 0);
		result[1] = (byte) (iGoalDistance % 256);
		result[2] = (byte) (iGoalDistance / 256);
		result[3] = (byte) (iGoalCalorie % 256);
		result[4] = (byte) (iGoalCalorie / 256);
		// 7bit = 단위 설정
		if (aEnmb2ServiceDistUnit == false)
			result[5] = (byte) 0x80;
		else
			result[5] = (byte) 0;

		return result;
	}

	private byte[] getProfile3(byte aMessage1) {
		byte[] result = new byte[2];
		result[0] = (byte) (0x03 + 0);
		result[1] = aMessage1;
		return result;
	}

	private byte[] getProfile3(byte aMessage1, byte aMessage2, byte aMessage3) {
		byte[] result = new byte[4];
		result[0] = (byte) (0x03 + 0);
		result[1] = aMessage1;
		result[2] = aMessage2;
		result[3] = aMessage3;
		return result;
	}

	private byte[] getProfile3_ancs(byte aMessage1) {
		byte[] result = new byte[2];
		result[0] = (byte) (0x03 + 0);
		result[1] = aMessage1;
		return result;
	}

	private byte[] getProfile4_ancs(int aGoalTimeStress, int aGoalTimeActive, int aGoalTimeSleep, int aGoalAlertType, boolean isNotificationSetting) {
		byte[] result = new byte[11];
		result[0] = (byte) (0x04 + 0);
		int iGoalTimeActive_Lower = aGoalTimeActive % 65536;
		result[1] = (byte) (iGoalTimeActive_Lower % 256);
		result[2] = (byte) (iGoalTimeActive_Lower / 256);
		result[3] = (byte) (aGoalTimeActive / 65536);

		int iGoalTimeSleep_Lower = aGoalTimeSleep % 65536;
		result[4] = (byte) (iGoalTimeSleep_Lower % 256);
		result[5] = (byte) (iGoalTimeSleep_Lower / 256);
		result[6] = (byte) (aGoalTimeSleep / 65536);

		int iGoalTimeStress_Lower = aGoalTimeStress % 65536;
		result[7] = (byte) (iGoalTimeStress_Lower % 256);
		result[8] = (byte) (iGoalTimeStress_Lower / 256);
		result[9] = (byte) (aGoalTimeStress / 65536);

		Log.d("DebugMessage", "Goal Alert: " + isNotificationSetting);
		if (isNotificationSetting) {
			if (aGoalAlertType == 0)
				result[10] = (byte) (0x00 + 0);
			else if (aGoalAlertType == 1)
				result[10] = (byte) (0x00 + 1);
			else
				result[10] = (byte) (0x00 + 2);
		} else {
			if (aGoalAlertType == 0)
				result[10] = (byte) (0x70 + 0);
			else if (aGoalAlertType == 1)
				result[10] = (byte) (0x70 + 1);
			else
				result[10] = (byte) (0x70 + 2);
		}

		return result;
	}

	private byte[] getProfile8_ancs(boolean aEnableAppReceiptSms, boolean aEnableAppReceiptTwitter, boolean aEnableAppReceiptFacebook) {
		byte[] result = new byte[0];
		return result;
	}

	private byte[] getProfile12_ancs(boolean inIsEnabled, int inW_Hour, int inW_Min, int inW_ID) {
		byte[] result = new byte[5];
		result[0] = (byte) (12 + 0);
		result[1] = (byte) inW_ID;
		result[2] = (byte) inW_Min;
		result[3] = (byte) inW_Hour;
		result[4] = (byte) (inIsEnabled ? 1 : 0);
		return result;
	}

	private byte[] getProfile12(boolean inIsEnabled, int inW_Hour, int inW_Min, int inW_ID) {
		byte[] result = new byte[6];
		result[0] = (byte) (12 + 0);
		result[1] = (byte) inW_ID;
		result[2] = (byte) inW_Min;
		result[3] = (byte) inW_Hour;
		result[4] = (byte) (inIsEnabled ? 1 : 0);
		return result;
	}

	private byte[] getProfile14_ancs(boolean inIsEnabled, int idleAlarmHour, int idleAlarmMinute, int idleIntervalMin, int idleIntervalMax) {
		byte[] result = new byte[6];
		result[0] = (byte) (14 + 0);
		result[1] = (byte) idleAlarmHour;
		result[2] = (byte) idleAlarmMinute;
		result[3] = (byte) idleIntervalMin;
		result[4] = (byte) idleIntervalMax;
		result[5] = (byte) (inIsEnabled ? 1 : 0);
		return result;
	}

	private byte[] getProfile14(boolean inIsEnabled, int idleAlarmHour, int idleAlarmMinute, int idleIntervalMin, int idleIntervalMax) {
		byte[] result = new byte[6];
		result[0] = (byte) (14 + 0);
		result[1] = (byte) idleAlarmHour;
		result[2] = (byte) idleAlarmMinute;
		result[3] = (byte) idleIntervalMin;
		result[4] = (byte) idleIntervalMax;
		result[5] = (byte) (inIsEnabled ? 1 : 0);
		return result;
	}

	private byte[] getProfile13_ancs(boolean inIsEnabled, int inMinute, int inSensitivity) {
		byte[] result = new byte[5];
		result[0] = (byte) (13 + 0);
		inMinute *= 100;
		result[1] = (byte) (inMinute % 256);
		result[2] = (byte) (inMinute / 256);
		result[3] = (byte) (inIsEnabled ? 1 : 0);
		result[4] = (byte) inSensitivity;
		return result;
	}

	private byte[] getProfile22_ancs(boolean inIsTemp, boolean inIsAnimation, boolean inIsActiveStress, boolean inIsIdle, boolean inIsIdleOnePerMin, boolean inIsLight, boolean inIsFAH, boolean inIsKG) {
		byte[] result = new byte[4];
		result[0] = (byte) (22 + 0);
		result[1] = (byte) (inIsTemp ? 0 : 1);
		byte aSHDIFSettingBit = (byte) 0x00;
		aSHDIFSettingBit = BitOperation.SetBit(aSHDIFSettingBit, inIsAnimation ? 1 : 0, inIsActiveStress ? 1 : 0, inIsIdle ? 1 : 0, inIsIdleOnePerMin ? 1 : 0, inIsLight ? 1 : 0, inIsFAH ? 1 : 0, inIsKG ? 1 : 0, 0);
		result[2] = aSHDIFSettingBit;
		return result;
	}

	private byte[] getProfile39() {
		byte[] result = new byte[1];
		result[0] = (byte) 39;
		return result;
	}

	private byte[] getRequest0() {
		byte[] result = new byte[1];
		result[0] = (byte) 0x22;
		return result;
	}

	private byte[] getRequest1() {
		byte[] result = new byte[1];
		result[0] = (byte) 0x00;
		return result;
	}

	private byte[] getRequest10_ancs(int inFlag1, int inFlag2, int inFlag3) {
		byte[] result = new byte[7];
		result[0] = (byte) 13;
		result[1] = (byte) (inFlag1 % 256);
		result[2] = (byte) (inFlag1 / 256);
		result[3] = (byte) (inFlag2 % 256);
		result[4] = (byte) (inFlag2 / 256);
		result[5] = (byte) (inFlag3 % 256);
		result[6] = (byte) (inFlag3 / 256);
		return result;
	}
	
	private byte[] getProfile23_ancs(int aLength, int aNumber, int aIndex, boolean aContainData, boolean aFirstPart, boolean aStress, boolean aActive, boolean aSeize) {
		byte[] result = new byte[0];
		return result;
	}

	private byte[] getRequest12() {
		byte[] result = new byte[1];
		result[0] = (byte) 33;
		return result;
	}

	private byte[] getRequest14() {
		byte[] result = new byte[1];
		result[0] = (byte) 36;
		return result;
	}

	private byte[] getRequest15() {
		byte[] result = new byte[1];
		result[0] = (byte) 37;
		return result;
	}

	private byte[] getRequest16() {
		byte[] result = new byte[1];
		result[0] = (byte) 38;
		return result;
	}

	private byte[] getRequest33() {
		byte[] result = new byte[1];
		result[0] = (byte) 51;
		return result;
	}

	private byte[] getRequest44() {
		byte[] result = new byte[1];
		result[0] = (byte) 44;
		return result;
	}

	private byte[] getRequest46() {
		byte[] result = new byte[1];
		result[0] = (byte) 46;
		return result;
	}

	private byte[] getRequest47() {
		byte[] result = new byte[1];
		result[0] = (byte) 47;
		return result;
	}

	private byte[] getRequest5(int aHartmanTotalPages) {
		byte[] result = new byte[3];
		result[0] = 0x05 + 0;
		result[1] = (byte) aHartmanTotalPages;
		result[2] = (byte) 0;
		return result;
	}

	private byte[] getProfile24_ancs(boolean aTimeFormtat, int aLastday, int aYear_highDigit, int aYear_lowDigit, int aSettingHour, int aSettingMinute) {
		byte[] result = new byte[7];
		result[0] = (byte) 24;
		result[1] = (byte) (aTimeFormtat ? 1 : 0);
		result[2] = (byte) aLastday;
		result[3] = (byte) aYear_highDigit;
		result[4] = (byte) aYear_lowDigit;
		result[5] = (byte) aSettingHour;
		result[6] = (byte) aSettingMinute;
		return result;
	}

	private void SendRequestWristband_nordic(List<BluetoothGattService> inSupportedGattServices, byte[] inByteData) {
		if (inSupportedGattServices == null) {
			try {
				mBluetoothLeService.disconnect();
				unbindService(mServiceConnection);
			} catch (Exception ex) {
			}
			return;
		}
		BluetoothGattCharacteristic WB_Request_Char = null;
		BluetoothGattCharacteristic WB_Receive_Char = null;
		for (BluetoothGattService gattService : inSupportedGattServices) {
			if (gattService.getUuid().toString().equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)) {
				for (BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()) {
					String uuidString = gattCharacteristic.getUuid().toString();
					if (uuidString.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST_NORDIC)) {
						WB_Request_Char = gattCharacteristic;
					} else if (uuidString.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
						WB_Receive_Char = gattCharacteristic;
					}
				}
			}
		}
		if (WB_Request_Char != null && WB_Receive_Char != null) {
			try {
				Thread.sleep(100);
			} catch (Exception ex) {
			}
			ReceivedData = new ArrayList<String>();
			
			mBluetoothLeService.writeCharacteristic(WB_Request_Char, inByteData);

			Log.d("DebugMessage", "Request Send!!!");
			
			if (NewEncodeVersion) {
				String inPackID = this.Prefs.getString("Pairing_Device_Address", "----");
				if (inPackID.equals("----")) {
					return;
				}
				String strXor0 = inPackID.substring(15, 17);
				String strXor1 = inPackID.substring(12, 14);
				String strXor2 = inPackID.substring(3, 5);
				String strXor3 = inPackID.substring(0, 2);
				BigInteger iXor0 = new BigInteger(strXor0, 16);
				BigInteger iXor1 = new BigInteger(strXor1, 16);
				BigInteger iXor2 = new BigInteger(strXor2, 16);
				BigInteger iXor3 = new BigInteger(strXor3, 16);
				for (int i = 0; i < inByteData.length; i++) {
					byte[] aByte = { inByteData[i] };
					BigInteger bi = new BigInteger(aByte);
					int index = i % 4;
					if (index == 0) {
						bi = bi.xor(iXor0.shiftRight(i / 4));
					} else if (index == 1) {
						bi = bi.xor(iXor1.shiftRight(i / 4));
					} else if (index == 2) {
						bi = bi.xor(iXor2.shiftRight(i / 4));
					} else if (index == 3) {
						bi = bi.xor(iXor3.shiftRight(i / 4));
					}
					int index2 = bi.intValue() & 0xFF;
					aByte[0] = (byte) index2;
					inByteData[i] = aByte[0];
				}
			}
			for (byte temp : inByteData)
				WriteDownHartmanLog("Request Data : " + (temp & 0xff));
		}
	}

	private void SendInfoWB_ANCS(List<BluetoothGattService> inSupportedGattServices, byte[] inByteData) {
		if (inSupportedGattServices == null) {
			try {
				mBluetoothLeService.disconnect();
				unbindService(mServiceConnection);
			} catch (Exception ex) {
			}
			return;
		}
		BluetoothGattCharacteristic WB_Profile_Char = null;
		BluetoothGattCharacteristic WB_Receive_Char = null;
		for (BluetoothGattService gattService : inSupportedGattServices) {
			if (gattService.getUuid().toString().equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)) {
				for (BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()) {
					String uuidString = gattCharacteristic.getUuid().toString();
					if (uuidString.equals(SampleGattAttributes.WRISTBAND_USER_INFO_NORDIC)) {
						WB_Profile_Char = gattCharacteristic;
					} else if (uuidString.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
						WB_Receive_Char = gattCharacteristic;
					}
				}
			}
		}
		if (WB_Profile_Char != null && WB_Receive_Char != null) {
			if (NewEncodeVersion) {
				String inPackID = this.Prefs.getString("Pairing_Device_Address", "----");
				if (inPackID.equals("----")) {
					return;
				}
				String strXor0 = inPackID.substring(15, 17);
				String strXor1 = inPackID.substring(12, 14);
				String strXor2 = inPackID.substring(3, 5);
				String strXor3 = inPackID.substring(0, 2);
				BigInteger iXor0 = new BigInteger(strXor0, 16);
				BigInteger iXor1 = new BigInteger(strXor1, 16);
				BigInteger iXor2 = new BigInteger(strXor2, 16);
				BigInteger iXor3 = new BigInteger(strXor3, 16);
				for (int i = 0; i < inByteData.length; i++) {
					byte[] aByte = { inByteData[i] };
					BigInteger bi = new BigInteger(aByte);
					int index = i % 4;
					if (index == 0) {
						bi = bi.xor(iXor0.shiftRight(i / 4));
					} else if (index == 1) {
						bi = bi.xor(iXor1.shiftRight(i / 4));
					} else if (index == 2) {
						bi = bi.xor(iXor2.shiftRight(i / 4));
					} else if (index == 3) {
						bi = bi.xor(iXor3.shiftRight(i / 4));
					}
					int index2 = bi.intValue() & 0xFF;
					aByte[0] = (byte) index2;
					inByteData[i] = aByte[0];
				}
			}
			mBluetoothLeService.writeCharacteristic(WB_Profile_Char, inByteData);

			for (byte temp : inByteData)
				WriteDownHartmanLog("Request Data : " + (temp & 0xff));
		}
	}

	private void SendServiceWristBand_NotifyCurrent(List<BluetoothGattService> inSupportedGattServices) {
		if (inSupportedGattServices == null) {
			try {
				mBluetoothLeService.disconnect();
				unbindService(mServiceConnection);
			} catch (Exception ex) {
			}
			return;
		}
		BluetoothGattCharacteristic WB_Current_Char = null;
		BluetoothGattCharacteristic WB_Receive_Char = null;
		for (BluetoothGattService gattService : inSupportedGattServices) {
			if (gattService.getUuid().toString().equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)) {
				for (BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()) {
					String uuidString = gattCharacteristic.getUuid().toString();
					if (uuidString.equals(SampleGattAttributes.WRISTBAND_STATUS_CURRENT_NORDIC)) {
						WB_Current_Char = gattCharacteristic;
					} else if (uuidString.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
						WB_Receive_Char = gattCharacteristic;
					}
				}
			}
		}
		if (WB_Current_Char == null) {
			return;
		}
		if (WB_Receive_Char == null) {
			return;
		}

		// 여기서 실제 노티 걸음.
		final int charaProp2 = WB_Current_Char.getProperties();
		if ((charaProp2 | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
			mBluetoothLeService.setCharacteristicNotification(WB_Current_Char, true);
			Log.d("DebugMessage", "Notify Current");
		}
		try {
			Thread.sleep(1000);
		} catch (Exception ex) {
		}

		final int charaProp = WB_Receive_Char.getProperties();
		if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
			mBluetoothLeService.setCharacteristicNotification(WB_Receive_Char, true);
			Log.d("DebugMessage", "Notify Usual");
		}
	}

	// 버전 업데이트시 보내는 명령.
	public void StartFirmwareUpdate_Nordic() {
		try {
			this.FirmwareUpdating = true;
			this.Prefs.edit().putBoolean("Wristband_Nordic_Firmware_Ready", true).commit();
			// 0x38
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), this.getProfile3((byte) 56));
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// profile 12, 1번째
					SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile12(false, Prefs.getInt("Wristband_Personal_Alarm_Hour_1", 9), Prefs.getInt("Wristband_Personal_Alarm_Minute_1", 0), 1));
				}
			}, 1000);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// profile 12, 2번째
					SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile12(false, Prefs.getInt("Wristband_Personal_Alarm_Hour_1", 9), Prefs.getInt("Wristband_Personal_Alarm_Minute_1", 0), 2));
				}
			}, 2000);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// profile 12, 3번째
					SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile12(false, Prefs.getInt("Wristband_Personal_Alarm_Hour_1", 9), Prefs.getInt("Wristband_Personal_Alarm_Minute_1", 0), 3));
				}
			}, 3000);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Log.d("DebugMessage", "");
					SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), new byte[] {});
				}
			}, 4000);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Log.d("DebugMessage", "Send 19 F2 01");
					SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), new byte[] {});
				}
			}, 5000);
		} catch (Exception ex) {
		}
	}

	public class LocalBinder extends Binder {
		public WristBand getService() {
			return WristBand.this;
		}
	}
}
