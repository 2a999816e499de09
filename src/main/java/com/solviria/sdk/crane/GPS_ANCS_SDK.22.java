package com.solviria.sdk.crane;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;
import com.solviria.watchcommand.WatchCommand;
import com.raltalix.ble.BluetoothLEService_RaltaLix_ancs;
import com.raltalix.ble.DatabaseHandler_RaltaLix;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class GPS_ANCS_SDK extends Service {
	public static BluetoothLEService_RaltaLix_ancs mBluetoothLeService;

	private int Request_Call;
           private int Request_Interval, Repeat_Request;

	private boolean WristbandConnected;
	private String GPS20_ConAdd;

	private static int PointerAddress = 0;
	private ArrayList<String> BloxReceivedData;
	private int Blox_MaxAddress, Blox_BufferPage;

	private DatabaseHandler_RaltaLix db;
	private SharedPreferences Prefs;

	private int Flash_Address, DeviceVersion;

	private static boolean BanAGPSOption = true;
	private static boolean Ban_SendANCS = true;
	private boolean AutoAGPSOption_off;
	private Handler HdlrAPSOption;

	private Handler  HdlrDummy, HdlrReadInv;
	private boolean AutoDummy_off, AutoReadInv_off, Battery_Dummy;
	private int Retry_Dummy, Retry_ReadInv, Retry_Interval;
	private Runnable AutoDummy, AutoReadInv;

	private String IntervalSpeed;

	public void CompletedGPSSession() {
		Log.d("GPS_ANCS_SDK", "13158 : === CompletedGPSSession ===");
		boolean GreenLed_ON = false;
		if (Prefs.getBoolean("Handle_Register_Update", false) && Flash_Address != 0) {
			Flash_Address = Flash_Address - 1;
			Log.d("GPS_ANCS_SDK", "13162 : Continues Flash Adress = " + Flash_Address);
			PointerAddress = 0x0B;
			FlashUpdateProcess("");

		} else {
			try {
				String mgaoffline_filename = "mgaoffline_raw.ubx";
				File f = new File(Environment.getExternalStorageDirectory().getPath() + "/" + mgaoffline_filename);
				if (f.exists()) {
		    		int content,filesize = 0;
		        	Prefs.edit().putInt("blox_filesize", 0).apply();
		        	InputStream instream = new FileInputStream(Environment.getExternalStorageDirectory().getPath() + "/" + mgaoffline_filename);
		    		byte[] buffer = new byte[1024];
		    		// count the file size by reading it through
		    		while((content = instream.read(buffer)) != -1) {
		    			filesize = filesize + content;
		    		}
		    		Prefs.edit().putInt("blox_filesize", filesize).apply();
		    		GreenLed_ON = true;
			    }  else {
			    	if (Prefs.getBoolean("DEBUG_Show_Toast", false)) { Toast.makeText(getApplicationContext(), "No " + mgaoffline_filename, Toast.LENGTH_SHORT).show(); }
			    }
			} catch (Exception e) {
				Log.i("", "exception=" + e);
				Log.d("GPS_ANCS_SDK", "13007 : ERROR");
				Prefs.edit().putBoolean("DEBUG_compulsory_ublox_upload", false).apply();
				BanAGPSOption = false;
				AutoAGPSOption_off = true; HdlrAPSOption.removeCallbacksAndMessages(null);
			}

			if (Prefs.getBoolean("Debug_Mode", false)) {
				if (Prefs.getBoolean("DEBUG_compulsory_ublox_upload", false)) {
					Log.d("GPS_ANCS_SDK", "12437 : CompletedGPSSession :  DEBUG_compulsory_ublox_upload = true");
				} else if (Prefs.getBoolean("DEBUG_ignore_ublox_upload", false)) {
					GreenLed_ON = false;
				}
			}

			if (GreenLed_ON) {
				Blox_MaxAddress = Prefs.getInt("blox_filesize", 0);
				Log.d("GPS_ANCS_SDK", "13421 : Blox_MaxAddress = " + Blox_MaxAddress);

				PointerAddress = 0x49;
				Blox_BufferPage = -1;
				BloxReceivedData.clear();
				BloxReceivedData = new ArrayList<String>();


				byte[] toSend = new byte[5];
				toSend[0] = (byte) 0x49;
				toSend[1] = (byte) (Blox_MaxAddress % 256);
				toSend[2] = (byte) (Blox_MaxAddress / 256);
				toSend[3] = (byte) 0;
				toSend[4] = (byte) 0;
				Log.d("GPS_ANCS_SDK", "12915 : UpdateBlox = " + MsgSend(toSend));
				SendRequestWristband(mBluetoothLeService.getSupportGattServices(), toSend);

                               Retry_Dummy = 0;
                               Battery_Dummy = true;
				AutoDummy_off = false;
				HdlrDummy = new Handler();
				AutoDummy = new Runnable() {
					public void run() {
						if (AutoDummy_off) {
							Log.d("GPS_ANCS_SDK", "12928 : Blox_MaxAddress : Passed");
							return;
						} else {
							Retry_Dummy++;
							if (Retry_Dummy < 5) {
                                                               Log.d("GPS_ANCS_SDK", "12933 : ++++++++++++++++++++++++++++++ Blox_MaxAddress : Retry_Dummy -> AskWatchBattery");
                                                               SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.AskWatchBattery());
								HdlrDummy.postDelayed(AutoDummy, 5000);
							} else {
								Log.d("GPS_ANCS_SDK", "12937 : Blox_MaxAddress Timeout > 10s");
                                                               try { HdlrDummy.removeCallbacksAndMessages(null); AutoDummy_off = true; } catch (Exception e) {}
								RetrieveDataSummary();
							}
						}
					}
				};
				HdlrDummy.postDelayed(AutoDummy, 5000);

			} else {
				Prefs.edit().putBoolean("DEBUG_compulsory_ublox_upload", false).apply();
				AutoAGPSOption_off = true; BanAGPSOption = false;
                               try { HdlrAPSOption.removeCallbacksAndMessages(null); } catch (Exception e) {}
				RetrieveDataSummary();
			}
		}
	}

	public void WatchList(String Items) {
		String Watch_Command, List_15 = "----", List_14 = "----", List_13 = "----", List_12 = "----", List_11 = "----", List_10 = "----", List_9 = "----", List_8 = "----", List_7 = "----", List_6 = "----", List_5 = "----", List_4 = "----", List_3 = "----", List_2 = "----";
		SimpleDateFormat sdf = new SimpleDateFormat("");
		String Date_Txt = sdf.format(Calendar.getInstance().getTime());


		Watch_Command = Prefs.getString("Watch_List_14", List_15);
		Prefs.edit().putString("Watch_List_15", Watch_Command).apply();
		Watch_Command = Prefs.getString("Watch_List_13", List_14);
		Prefs.edit().putString("Watch_List_14", Watch_Command).apply();
		Watch_Command = Prefs.getString("Watch_List_12", List_13);
		Prefs.edit().putString("Watch_List_13", Watch_Command).apply();
		Watch_Command = Prefs.getString("Watch_List_11", List_12);
		Prefs.edit().putString("Watch_List_12", Watch_Command).apply();
		Watch_Command = Prefs.getString("Watch_List_10", List_11);
		Prefs.edit().putString("Watch_List_11", Watch_Command).apply();
		Watch_Command = Prefs.getString("Watch_List_9", List_10);
		Prefs.edit().putString("Watch_List_10", Watch_Command).apply();
		Watch_Command = Prefs.getString("Watch_List_8", List_9);
		Prefs.edit().putString("Watch_List_9", Watch_Command).apply();
		Watch_Command = Prefs.getString("Watch_List_7", List_8);
		Prefs.edit().putString("Watch_List_8", Watch_Command).apply();
		Watch_Command = Prefs.getString("Watch_List_6", List_7);
		Prefs.edit().putString("Watch_List_7", Watch_Command).apply();
		Watch_Command = Prefs.getString("Watch_List_5", List_6);
		Prefs.edit().putString("Watch_List_6", Watch_Command).apply();
		Watch_Command = Prefs.getString("Watch_List_4", List_5);
		Prefs.edit().putString("Watch_List_5", Watch_Command).apply();
		Watch_Command = Prefs.getString("Watch_List_3", List_4);
		Prefs.edit().putString("Watch_List_4", Watch_Command).apply();
		Watch_Command = Prefs.getString("Watch_List_2", List_3);
		Prefs.edit().putString("Watch_List_3", Watch_Command).apply();
		Watch_Command = Prefs.getString("Watch_List_1", List_2);
		Prefs.edit().putString("Watch_List_2", Watch_Command).apply();
		Watch_Command = Date_Txt + " " + Items;
		Prefs.edit().putString("Watch_List_1", Watch_Command).apply();
	}

	public void DeleteTempGPSDatabase() {
		if (!"---".equals(GPS20_ConAdd)) {
			Log.d("GPS_ANCS_SDK", "12340 : DeleteTempGPSDatabase");
			Debug_Logging("GPSWSDK 2002 : DeleteTempGPSDatabase");
	        db.DeleteGPSSecondAllData();
			db.DeleteGPSLapAllData();
			db.DeleteGPSSummaryAllData();
		}
	}


	public void StartFirmwareUpdate_19016() {
		try {
			Log.d("GPS_ANCS_SDK", "12611 : StartFirmwareUpdate_19016");
			Debug_Logging("GPS_ANCS_SDK\t12612 : StartFirmwareUpdate_19016");

			Prefs.edit().putBoolean("GPS19016_Firmware_Update_Go", true).apply();
			Prefs.edit().putBoolean("GPS19016_Firmware_Update_Restart", false).apply();
			Prefs.edit().putBoolean("GPS19016_Firmware_Update_Disconnect", true).apply();
			Prefs.edit().putBoolean("GPS19016_Settings_Watch_BackPress_Lock", true).apply();
			Prefs.edit().putString("GPS19016_DFUTARG_Device_ID", "---").apply();


			Log.d("GPS_ANCS_SDK", "12674 : StartFirmwareUpdate_19016 : DeviceVersion = " + DeviceVersion);
			if (DeviceVersion > 425) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.d("GPS_ANCS_SDK", "");
						byte[] sendcommand = new byte[]{};
                                                SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), sendcommand);
					}
				}, 100);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.d("GPS_ANCS_SDK", "Send 19 F2 01");
                                               SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), new byte[]{});
					}
				}, 300);

			} else {


				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.d("GPS_ANCS_SDK", "");
						byte[] toSend = new byte[]{};
                                               SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), toSend);
					}
				}, 100);


				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.d("GPS_ANCS_SDK", "Send 10 21 30 00 20 01 00");
						byte[] sendcommand = new byte[]{};
                                               SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), sendcommand);
					}
				}, 300);


				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.d("GPS_ANCS_SDK", "Send 10 E8 3D 00 20 01 10");
						byte[] sendcommand = new byte[]{};
                                               SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), sendcommand);
					}
				}, 500);


				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.d("GPS_ANCS_SDK", "Send 19 F2 01");
                                               SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), new byte[]{});
					}
				}, 700);
			}

		} catch (Exception e) {
		}
	}



	public void StartFactoryDefault_Nordic() {
		try {
			if (Prefs.getBoolean("DEBUG_Show_Toast", false)) { Toast.makeText(getApplicationContext(), "Start Factory Default", Toast.LENGTH_SHORT).show(); }
                       byte[] sendcommand = {};
                       SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), sendcommand);
		} catch (Exception e) {
		}
	}



	public void Read_BLE_Interval() {
		if (Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
			Log.d("GPS_ANCS_SDK", "12781 : Read_BLE_Interval --> GPS19016_Firmware_Update_Go = true");
		} else if (!WristbandConnected) {
			Log.d("GPS_ANCS_SDK", "12666 : Read_BLE_Interval --> WristbandConnected is false");
		} else {
			Log.d("GPS_ANCS_SDK", "13838 : Read_BLE_Interval()");
			Debug_Logging("GPS_ANCS_SDK\t13819 : Read_BLE_Interval()");

			PointerAddress = 0x10;
			byte[] toSend = new byte[1];
			toSend[0] = (byte) 0x0F;
			SendRequestWristband(mBluetoothLeService.getSupportGattServices(), toSend);

			Retry_ReadInv = 0;
			AutoReadInv_off = false;
			HdlrReadInv = new Handler();
			AutoReadInv = new Runnable() {
				public void run() {
					if (AutoReadInv_off) {
						Log.d("GPS_ANCS_SDK", "13853 : Read_BLE_Interval : Passed");

					} else {
						Retry_ReadInv++;
						if (Retry_ReadInv < 10) {
							Log.d("GPS_ANCS_SDK", "13840 : ++++++++++++++++++++++++ Retry_ReadInv = " + Retry_ReadInv);
							Debug_Logging("GPS_ANCS_SDK\t13841 : ++++++++++++++++++++++++ Retry_ReadInv = " + Retry_ReadInv);
							if (Prefs.getBoolean("DEBUG_Show_Toast", false)) { Toast.makeText(getApplicationContext(), "Retry Read Interval " + Retry_Interval, Toast.LENGTH_LONG).show(); }

							PointerAddress = 0x10;
							byte[] toSend = new byte[1];
							toSend[0] = (byte) 0x0F;
							SendRequestWristband(mBluetoothLeService.getSupportGattServices(), toSend);

							HdlrReadInv.postDelayed(AutoReadInv, 2000);

						} else {
							Log.d("GPS_ANCS_SDK", "13868  : Retry Read Interval Timeout > 10s");
							try { HdlrReadInv.removeCallbacksAndMessages(null); AutoReadInv_off = true; } catch (Exception e) {}
							Debug_Logging("GPS_ANCS_SDK\t13856  : Retry Read Interval Timeout > 10s");
							if (Prefs.getBoolean("DEBUG_Show_Toast", false)) { Toast.makeText(getApplicationContext(), "Read Interval Timeout ", Toast.LENGTH_LONG).show(); }

						}
					}
				}
			};
			HdlrReadInv.postDelayed(AutoReadInv, 2000);
		}
	}



       private void Nordic_Decode_Interval (String MsgReceived) {
                int Header = Integer.parseInt("" + MsgReceived.charAt(0) + MsgReceived.charAt(1), 16);

                if (Header == 0x0F) {
                        try { HdlrReadInv.removeCallbacksAndMessages(null); AutoReadInv_off = true; } catch (Exception e) {}

                        // interval value is sent little-endian: bytes 2 and 1 of the hex message
                        int Function_Index = Integer.parseInt("" + MsgReceived.charAt(6) + MsgReceived.charAt(7) + MsgReceived.charAt(3) + MsgReceived.charAt(4), 16);
                        Log.d("GPS_ANCS_SDK", "12855 : Decode_Interval : Function_Index = " + Function_Index + "|" + Request_Interval);
                        Debug_Logging("GPS_ANCS_SDK\t12856 : Decode_Interval : Function_Index = " + Function_Index + "|" + Request_Interval);
                        if (Function_Index < (Request_Interval + 51) && Function_Index > (Request_Interval - 49)) {
				Repeat_Request = 0;
                                if (Request_Interval > 100) {
                                        IntervalSpeed = "slow_interval";
                                        Debug_Logging("GPS_ANCS_SDK\t13889  : slow_interval");
                                        if (Prefs.getBoolean("DEBUG_Show_Toast", false)) { Toast.makeText(getApplicationContext(), "slow_interval : " + Function_Index, Toast.LENGTH_LONG).show(); }
                                } else {
                                        IntervalSpeed = "fast_interval";
                                        Debug_Logging("GPS_ANCS_SDK\t13894  : fast_interval");
                                        if (Prefs.getBoolean("DEBUG_Show_Toast", false)) { Toast.makeText(getApplicationContext(), "fast_interval : " + Function_Index, Toast.LENGTH_LONG).show(); }
                                }

                                Log.d("GPS_ANCS_SDK", "13898 : Request_Call (found) = " + Request_Call);
                                Debug_Logging("GPS_ANCS_SDK\t13899 : Request_Call (found) = " + Request_Call);
                                switch (Request_Call) {
                                        case 0: break;
                                        case 1:
                                                Ban_SendANCS = true;
                                                GetGPSSessionInfo();
                                                break;
                                        case 2:
                                                Ban_SendANCS = true;
                                                RetrieveAGPS();
                                                break;
                                        case 3:
                                                Ban_SendANCS = true;
                                                UploadAGPS();
                                                break;
                                        case 4:
                                                Ban_SendANCS = true;
                                                CompletedGPSSession();
                                                break;
                                }
                        } else {
				if (Repeat_Request < 5) {
                                        Log.d("GPS_ANCS_SDK", "12897 : === Command interval send === Repeat_Request = " + Repeat_Request);
                                        Log.d("GPS_ANCS_SDK", "12898 : GPS19016_Firmware_Update_Go = " + Prefs.getBoolean("GPS19016_Firmware_Update_Go", false));
                                        Debug_Logging("GPS_ANCS_SDK\t12898 : === Command interval send === ");

                                        if (!Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
						SendRequestWristband(mBluetoothLeService.getSupportGattServices(), getRequest10 (Request_Interval , 0, 200));
					}


                                        if (Request_Interval > 100) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Log.d("GPS_ANCS_SDK", "13923 : === Read Fast time === ");
								Debug_Logging("GPS_ANCS_SDK\t13923 : === Read Fast time === ");
								if (Prefs.getBoolean("DEBUG_Show_Toast", false)) { Toast.makeText(getApplicationContext(), "Try fast_interval : " + Request_Interval, Toast.LENGTH_LONG).show(); }

								Read_BLE_Interval();
							}
						}, 3000);
                                        } else {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Log.d("GPS_ANCS_SDK", "12933 : === Read Slow time === ");
								Debug_Logging("GPS_ANCS_SDK\t12934 : === Read Slow time === ");
								if (Prefs.getBoolean("DEBUG_Show_Toast", false)) { Toast.makeText(getApplicationContext(), "Try slow_interval : " + Request_Interval, Toast.LENGTH_LONG).show(); }

								Read_BLE_Interval();
							}
						}, 7000);
                                        }

					Repeat_Request++;
					if (Repeat_Request >= 5) {
                                                Log.d("GPS_ANCS_SDK", "12935 : Stop_Interval_Request_and_Keep " + Function_Index);
                                                if (Prefs.getBoolean("DEBUG_Show_Toast", false)) { Toast.makeText(getApplicationContext(), "Stop Interval Request and keep " + Function_Index, Toast.LENGTH_LONG).show(); }
					}
				}
                        }
                }
        }



	private byte[] getProfile12(boolean seconds, int hours, int months, int days) {
		byte[] results = new byte[5];
		results[0] = (byte) 0x0C;
		results[1] = (byte) days;
		results[2] = (byte) months;
		results[3] = (byte) hours;
		results[4] = (byte) (seconds ? 1 : 0);
		return results;
	}

	private byte[] getProfile12_ancs(boolean seconds, int hours, int months, int days) {
		byte[] results = new byte[5];
		results[0] = (byte) 0x0C;
		results[1] = (byte) days;
		results[2] = (byte) months;
		results[3] = (byte) hours;
		results[4] = (byte) (seconds ? 1 : 0);
		return results;
	}

	private byte[] getProfile14(boolean option, int mon, int mins, int hours, int days) {
		byte[] results = new byte[6];
		results[0] = (byte) 0x0E;
		results[1] = (byte) mon;
		results[2] = (byte) mins;
		results[3] = (byte) hours;
		results[4] = (byte) days;
		results[5] = (byte) (option ? 1 : 0);
		return results;
	}

	private byte[] getProfile14_ancs(boolean option, int mon, int mins, int hours, int days) {
		byte[] results = new byte[6];
		results[0] = (byte) 0x0E;
		results[1] = (byte) mon;
		results[2] = (byte) mins;
		results[3] = (byte) hours;
		results[4] = (byte) days;
		results[5] = (byte) (option ? 1 : 0);
		return results;
	}

	private byte[] getProfile24(boolean option, int mon, int mins, int hours, int days, int year) {
		byte[] results = new byte[7];
		results[0] = (byte) 0x18;
		results[1] = (byte) (option ? 0x01 : 0x00);
		results[2] = (byte) mon;
		results[3] = (byte) mins;
		results[4] = (byte) hours;
		results[5] = (byte) days;
		results[6] = (byte) year;
		return results;
	}

	private byte[] getProfile24_ancs(boolean option, int mon, int mins, int hours, int days, int year) {
		byte[] results = new byte[7];
		results[0] = (byte) 0x18;
		results[1] = (byte) (option ? 0x01 : 0x00);
		results[2] = (byte) mon;
		results[3] = (byte) mins;
		results[4] = (byte) hours;
		results[5] = (byte) days;
		results[6] = (byte) year;
		return results;
	}

	private byte[] getProfile3(byte profile) {
		byte[] results = new byte[2];
		results[0] = (byte) 0x03;
		results[1] = profile;
		return results;
	}
	
       @Override
       public IBinder onBind(Intent intent) {
               return null;
       }
}
