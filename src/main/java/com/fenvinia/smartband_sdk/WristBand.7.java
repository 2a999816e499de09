/*
 * Handles the band's text-encoded BLE notifications during heart-rate transfers, each reply
 * arriving as a string of hex byte pairs. Each handler appends the incoming line to ReceivedData
 * until a line starting with "FF FF" arrives, then rebuilds one byte payload from every collected
 * line. It decodes the payload and stores the result through db, or, for logging data, writes it
 * to the BLE log. It then picks the next request from the DailyPacket and SessionPacket counters,
 * or saves everything. Connection_Status records which request was last sent, and the shared
 * SummaryPacket, SlowInterval and SendBack_Model/SendBack_Version values steer that choice.
 */
package com.fenvinia.smartband_sdk;
import android.app.Service;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.fenvinia.bluetooth.BluetoothLEService_WristBand;
import com.fenvinia.data.Data_HeartRate;
import com.fenvinia.data.Data_Summary;
import com.fenvinia.data.DatabaseHandler;
import com.fenvinia.decode.Decode_HeartRate;
import com.fenvinia.decode.Decode_HeartRateLogging;
import com.fenvinia.decode.Decode_HeartRate_Seperate;
import com.fenvinia.ulity.DailyDataSeperator;
import com.fenvinia.ulity.SessionDataSeperator;
import com.fenvinia.ulity.SummaryDataSeperator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class WristBand extends Service {
	/**
	 * Static, so every instance of this service sends its requests through the same connection
	 * object.
	 */
	private static BluetoothLEService_WristBand mBluetoothLeService;
	private DailyDataSeperator		DailyPacket;
	private SharedPreferences		Prefs;
	private ArrayList<String>		ReceivedData;
	private String					SendBack_Model;
	private String					SendBack_Version;
	private SessionDataSeperator	SessionPacket;
	private SummaryDataSeperator	SummaryPacket;
	private Data_Summary			SummarySaveData;
	private DatabaseHandler			db;
	/**
	 * Set after each request to a number for the step in progress; the values assigned here are 5,
	 * 6, 7, 8, 9 and 11.
	 */
	private int						Connection_Status = 0;
	private String					ConnectID = null;
	/**
	 * When true, the delay before the next session request doubles from 250 ms to 500 ms.
	 */
	private boolean					SlowInterval = false;
	
	// Heart Rate
	private Data_HeartRate			WorkoutHeartRate;
	/**
	 * Recreated empty just before the 44 or 46 single-byte command is sent.
	 */
	private ArrayList<Data_HeartRate> HeartRateSaveData;
	private ArrayList<HashMap<String, String>> HR_DataSet;
	
	//------------------------------------------------------------------------------
	// Heart Rate New func
	//------------------------------------------------------------------------------
	public void HeartRateNewData(String data) {		
		// Every line is kept, including the final "FF FF" one, whose payload bytes are read by the
		// merge loop below like any other follow-up line.
		ReceivedData.add(data);
		if(data.startsWith("FF FF")) {
			if(ReceivedData.size()>1) {
				
				// Merge packets to one
				//2 char = 1 dec
				int Len = Integer.parseInt(ReceivedData.get(0).charAt(9) + "" + ReceivedData.get(0).charAt(10) + ReceivedData.get(0).charAt(6) + ReceivedData.get(0).charAt(7), 16);
				byte[] Receive = new byte[Len];
				int Packet = 0;
				int Counter = 0;
				for(;;) {
					// Payload bytes in the first line start at char 12, each taking two hex digits
					// plus a separator, hence the step of 3.
					if(Packet+12 < ReceivedData.get(0).length()) {
						int Hex = Integer.parseInt(ReceivedData.get(0).charAt(Packet + 12) + "" + ReceivedData.get(0).charAt(Packet + 13), 16);
						// Counter never exceeds Len, so extra bytes on the lines are dropped.
						if(Counter < Len) {
							Receive[Counter] = (byte) Hex;
							Counter++;
							Packet = Packet + 3;
						} else {
							break;
						}
					} else {
						break;
					}
				}
							
				Packet = 1;
				for(;;) {
					if(Packet < ReceivedData.size()) {
						
						int RawData = 0;
						for(;;) {
							// Follow-up lines carry payload from char 6 and their last two chars
							// are excluded; a 20-char line yields bytes at 6, 9, 12 and 15 (18 is
							// not below 18), so four bytes.
							if(RawData+6 < ReceivedData.get(Packet).length()-2) {
								int Hex = Integer.parseInt(ReceivedData.get(Packet).charAt(RawData + 6) + "" + ReceivedData.get(Packet).charAt(RawData + 7), 16);
								if(Counter < Len) {
									Receive[Counter] = (byte) Hex;
									Counter++;
									RawData = RawData + 3;
								} else {							
									break;
								}
							} else {					
								break;
							}
						}											
					} else {					
						break;
					}

					Packet++;
				}
				
				// Remove all redundant element
				byte[] Result = new byte[Counter];
				for(int i = 0; i < Counter; i++) {
					Result[i] = Receive[i];
				}
				
				try {
					// The current WorkoutHeartRate goes into decode_Part2 and the returned object
					// replaces it, so decoding builds on the record already held.
					WorkoutHeartRate = Decode_HeartRate_Seperate.decode_Part2(WorkoutHeartRate, Result);
					db.HeartRateCreateData(WorkoutHeartRate, ConnectID);
				} catch (Exception e) {
					// On any decode or storage failure the link is dropped and no further request
					// is sent.
					mBluetoothLeService.disconnect();
					return;
				}
	
				
			}						
			
			// When sessions remain, the next one is requested with NewGetPacket; otherwise the
			// single-byte command 46 is sent, or everything is saved if the "Debug_HR_Clear"
			// preference is false (it defaults to true).
			if(SessionPacket.getStart() > 0) {
				SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), SessionPacket.NewGetPacket(true));
				Connection_Status = 11;
			} else {
				if(Prefs.getBoolean("Debug_HR_Clear", true)) {
			        byte[] Input_Data ={(byte)46};
			        HeartRateSaveData = new ArrayList<Data_HeartRate>();
					SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), Input_Data);
					Connection_Status = 9;
				} else {
					SaveAllReceivedData();
				}
				
			}
		}
	}

	//------------------------------------------------------------------------------
	// Heart Rate Logging
	//------------------------------------------------------------------------------
	private void HeartRateDaily(String data) {
		ReceivedData.add(data);
		if(data.startsWith("FF FF")) {
			if(ReceivedData.size()>1) {
				
				// Merge packets to one
				//2 char = 1 dec
				int Len = Integer.parseInt(ReceivedData.get(0).charAt(9) + "" + ReceivedData.get(0).charAt(10) + ReceivedData.get(0).charAt(6) + ReceivedData.get(0).charAt(7), 16);
				byte[] Receive = new byte[Len];
				int Packet = 0;
				int Counter = 0;
				for(;;) {
					if(Packet+12 < ReceivedData.get(0).length()) {
						int Hex = Integer.parseInt(ReceivedData.get(0).charAt(Packet + 12) + "" + ReceivedData.get(0).charAt(Packet + 13), 16);
						if(Counter < Len) {
							Receive[Counter] = (byte) Hex;
							Counter++;
							Packet = Packet + 3;
						} else {
							break;
						}
					} else {
						break;
					}
				}
							
				Packet = 1;
				for(;;) {
					if(Packet < ReceivedData.size()) {
						
						int RawData = 0;
						for(;;) {
							if(RawData+6 < ReceivedData.get(Packet).length()-2) {
								int Hex = Integer.parseInt(ReceivedData.get(Packet).charAt(RawData + 6) + "" + ReceivedData.get(Packet).charAt(RawData + 7), 16);
								if(Counter < Len) {
									Receive[Counter] = (byte) Hex;
									Counter++;
									RawData = RawData + 3;
								} else {							
									break;
								}
							} else {					
								break;
							}
						}											
					} else {					
						break;
					}

					Packet++;
				}
				
				// Remove all redundant element
				byte[] Result = new byte[Counter];
				for(int i = 0; i < Counter; i++) {
					Result[i] = Receive[i];
				}
				
				// Each record: heart rate, day, month, year (offset from 2000)
				SimpleDateFormat ft = new SimpleDateFormat ("yy-MM-dd");
		        Calendar c = Calendar.getInstance();
		        // Records are 4 bytes each and Counter/4 drops any trailing partial record. Bytes
		        // 72, 15, 6, 24 give year 2024, Calendar month 5 (June, zero-based), day 15, heart
		        // rate 72, stored under "24-06-15".
		        for(int i = 0; i < (Counter/4); i++) {
		        	// Masking with 0xFF turns the signed byte into 0–255 before use.
		        	c.set(Calendar.YEAR, (2000 + (Result[(i*4)+3] & 0xFF)));
		        	c.set(Calendar.MONTH, (Result[(i*4)+2] & 0xFF) - 1);
		        	c.set(Calendar.DAY_OF_MONTH, (Result[(i*4)+1] & 0xFF));
		        	
		        	int HeartRate = (Result[(i*4)] & 0xFF);
		        	// Only the date part is formatted, so the time fields of the reused Calendar
		        	// do not affect the key.
		        	db.HeartRate_LoggingCreateDaily(ft.format(c.getTime()), HeartRate);
		        }			        
						
				if(SessionPacket.getStart() > 0) {
					int Delay = 250;
					if(SlowInterval) {
						Delay = 500;
					}
					// A Handler built without a looper posts to the current thread's looper, so
					// the follow-up request runs on this thread after the delay.
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The version string, minus its first character, must parse as a
							// number. For example, "V1.3" gives 1.3, which is at least 1.2 and
							// takes the NewGetPacket path. Older versions get command 44 instead.
							if(SendBack_Model.startsWith("MKT16013")) {
								if(Double.valueOf(SendBack_Version.substring(1)) >= 1.2) {
									SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), SessionPacket.NewGetPacket(true));
									Connection_Status = 11;
								} else {
							        byte[] Input_Data ={(byte)44};
							        HeartRateSaveData = new ArrayList<Data_HeartRate>();
									SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), Input_Data);
									Connection_Status = 7;
								}
							} else {
								// Models not matching "MKT16013" use the GetPacket(false) request
								// instead.
								SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), SessionPacket.GetPacket(false));
								Connection_Status = 6;
							}
						}
					}, Delay);
				} else {
					SaveAllReceivedData();
				}
			}
		}
	}
	
	/**
	 * Decodes one session payload with Decode_HeartRate, then fetches the next session or
	 * finishes.
	 */
	private void HeartRateData(String data) {
		ReceivedData.add(data);
		if(data.startsWith("FF FF")) {
					    
			if(ReceivedData.size()>1) {
				
				// Merge packets to one
				//2 char = 1 dec
				int Len = Integer.parseInt(ReceivedData.get(0).charAt(9) + "" + ReceivedData.get(0).charAt(10) + ReceivedData.get(0).charAt(6) + ReceivedData.get(0).charAt(7), 16);
				byte[] Receive = new byte[Len];
				int Packet = 0;
				int Counter = 0;
				for(;;) {
					if(Packet+12 < ReceivedData.get(0).length()) {
						int Hex = Integer.parseInt(ReceivedData.get(0).charAt(Packet + 12) + "" + ReceivedData.get(0).charAt(Packet + 13), 16);
						if(Counter < Len) {
							Receive[Counter] = (byte) Hex;
							Counter++;
							Packet = Packet + 3;
						} else {
							break;
						}
					} else {
						break;
					}
				}
							
				Packet = 1;
				for(;;) {
					if(Packet < ReceivedData.size()) {
						
						int RawData = 0;
						for(;;) {
							if(RawData+6 < ReceivedData.get(Packet).length()-2) {
								int Hex = Integer.parseInt(ReceivedData.get(Packet).charAt(RawData + 6) + "" + ReceivedData.get(Packet).charAt(RawData + 7), 16);
								if(Counter < Len) {
									Receive[Counter] = (byte) Hex;
									Counter++;
									RawData = RawData + 3;
								} else {							
									break;
								}
							} else {					
								break;
							}
						}											
					} else {					
						break;
					}

					Packet++;
				}
				
				// Remove all redundant element
				byte[] Result = new byte[Counter];
				for(int i = 0; i < Counter; i++) {
					Result[i] = Receive[i];
				}
				
				try {
					// Decode Heart Rate Data
					Decode_HeartRate  	HeartRate;
					HeartRate = new Decode_HeartRate(Result);
					db.HeartRateCreateData(HeartRate.decode(), ConnectID);

				} catch (Exception e) {
					// If decoding fails, everything received so far is saved and no further
					// request is sent.
					SaveAllReceivedData();
					return;
				}
				
				
			}					
						
			// Another session is requested only while the count from getStart() is above getGot();
			// once they are equal, the clear-or-save branch runs.
			if(SessionPacket.getStart() > 0 && SessionPacket.getStart() > SessionPacket.getGot()) {
				SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), SessionPacket.GetPacket(true));
				Connection_Status = 8;
			} else {
				Log.d("DebugMessage","Clear all");
				if(Prefs.getBoolean("Debug_HR_Clear", true)) {
					byte[] Input_Data ={(byte)46};
					HeartRateSaveData = new ArrayList<Data_HeartRate>();
					SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), Input_Data);
					Connection_Status = 9;
				} else {
					SaveAllReceivedData();
				}
				
			}
		}
	}
	
	/**
	 * Decodes logged heart-rate samples relative to the latest summary timestamp, then continues
	 * with daily data, then session data, then saving.
	 */
	private void HeartRateLogging(String data) {
		ReceivedData.add(data);
		if(data.startsWith("FF FF")) {
					    
			if(ReceivedData.size()>1) {
				
				// Merge packets to one
				//2 char = 1 dec
				int Len = Integer.parseInt(ReceivedData.get(0).charAt(9) + "" + ReceivedData.get(0).charAt(10) + ReceivedData.get(0).charAt(6) + ReceivedData.get(0).charAt(7), 16);
				byte[] Receive = new byte[Len];
				int Packet = 0;
				int Counter = 0;
				for(;;) {
					if(Packet+12 < ReceivedData.get(0).length()) {
						int Hex = Integer.parseInt(ReceivedData.get(0).charAt(Packet + 12) + "" + ReceivedData.get(0).charAt(Packet + 13), 16);
						if(Counter < Len) {
							Receive[Counter] = (byte) Hex;
							Counter++;
							Packet = Packet + 3;
						} else {
							break;
						}
					} else {
						break;
					}
				}
							
				Packet = 1;
				for(;;) {
					if(Packet < ReceivedData.size()) {
						
						int RawData = 0;
						for(;;) {
							if(RawData+6 < ReceivedData.get(Packet).length()-2) {
								int Hex = Integer.parseInt(ReceivedData.get(Packet).charAt(RawData + 6) + "" + ReceivedData.get(Packet).charAt(RawData + 7), 16);
								if(Counter < Len) {
									Receive[Counter] = (byte) Hex;
									Counter++;
									RawData = RawData + 3;
								} else {							
									break;
								}
							} else {					
								break;
							}
						}											
					} else {					
						break;
					}

					Packet++;
				}
				
				// Remove all redundant element
				byte[] Result = new byte[Counter];
				for(int i = 0; i < Counter; i++) {
					Result[i] = Receive[i];
				}
				
				try {
					// Decode Heart Rate Logging Data
					HR_DataSet = new ArrayList<HashMap<String, String>>();
					
					SimpleDateFormat ft = new SimpleDateFormat ("yy-MM-dd HH:mm:ss");
					Calendar c =  Calendar.getInstance();
					// The summary's latest date and time must match "yy-MM-dd HH:mm:ss" together;
					// a parse failure skips decoding but not the follow-up request.
					c.setTime(ft.parse(SummarySaveData.getLatestDate() + " " + SummarySaveData.getLatestTime()));
					
					Decode_HeartRateLogging  HeartRateLogging = new Decode_HeartRateLogging(Result);
					// The summary's data time and the base Calendar are passed so the decoder can
					// assign times to the samples; the decoded entries are only written to the BLE
					// log here.
					HR_DataSet = HeartRateLogging.decode(SummaryPacket.getDataTime(), c);

					for(int i = 0; i < HR_DataSet.size(); i++) {
						WriteDownBLELog("Heart Rate decoded: " + HR_DataSet.get(i).get("KEY_HEARTRATE_LOGGING_DATE") + "|" + HR_DataSet.get(i).get("KEY_HEARTRATE_LOGGING_TEXT"));
					}
					
				} catch (Exception e) {
					// Errors are only printed, so the transfer always moves on to the next request
					// below.
					e.printStackTrace();
				}
				
				
			}								
			
			// Daily packets take priority over sessions; each daily request follows after a fixed
			// 250 ms delay.
			if(DailyPacket.getStart() > 0) {
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), DailyPacket.GetPacket());
						Connection_Status = 5;
					}
				}, 250);
			} else {
				if(SessionPacket.getStart() > 0) {
					int Delay = 250;
					if(SlowInterval) {
						Delay = 500;
					}
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Same model and version rule as in HeartRateDaily: a version of 1.2
							// or above uses NewGetPacket, and older versions get command 44.
							if(SendBack_Model.startsWith("MKT16013")) {
								if(Double.valueOf(SendBack_Version.substring(1)) >= 1.2) {
									Log.d("DebugMessage", "Routine D");
									SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), SessionPacket.NewGetPacket(true));
									Connection_Status = 11;
								} else {
							        byte[] Input_Data ={(byte)44};		
							        HeartRateSaveData = new ArrayList<Data_HeartRate>();
									SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), Input_Data);
									Connection_Status = 7;
								}
							} else {
								SendRequestWristBand(mBluetoothLeService.getSupportGattServices(), SessionPacket.GetPacket(false));
								Connection_Status = 6;
							}					
						}
					}, Delay);			
				} else {
					SaveAllReceivedData();
				}
			}
		}
	}
}
