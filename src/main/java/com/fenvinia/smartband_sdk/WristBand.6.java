/*
 * Reassembles replies from the wristband, which arrive as text lines of space-separated hex bytes,
 * into binary records for minute, daily, session and heart-rate data. Each handler adds lines to
 * ReceivedData until a line starting "FF FF" arrives. It then strips the per-line headers, turns
 * each two-digit token into a byte, decodes the bytes and sends the next request. The flow goes
 * minute pages, then heart-rate logging on "MKT16013" models, then daily, then session, then
 * SaveAllReceivedData. Connection_Status records which reply is awaited, the packet splitters
 * track the pages still owed, and a decode failure disconnects.
 */
package com.fenvinia.smartband_sdk;
import android.app.Service;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.fenvinia.bluetooth.BluetoothLEService_WristBand;
import com.fenvinia.data.Data_Daily;
import com.fenvinia.data.Data_Fourbyte;
import com.fenvinia.data.Data_HeartRate;
import com.fenvinia.data.Data_Session;
import com.fenvinia.data.Data_Summary;
import com.fenvinia.data.DatabaseHandler;
import com.fenvinia.decode.Decode_Daily;
import com.fenvinia.decode.Decode_Fourbyte;
import com.fenvinia.decode.Decode_HeartRate_Seperate;
import com.fenvinia.decode.Decode_Session;
import com.fenvinia.ulity.DailyDataSeperator;
import com.fenvinia.ulity.MinuteDataSeperator;
import com.fenvinia.ulity.SessionDataSeperator;
import com.fenvinia.ulity.SummaryDataSeperator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class WristBand extends Service {

	/**
	 * Static, so every instance sends through the same BLE service; all handlers call it without a
	 * null check, except one branch in DailyData.
	 */
	private static BluetoothLEService_WristBand mBluetoothLeService;


	private DatabaseHandler db;

	/**
	 * Code of the reply expected next, set right after each send: 5 daily, 6, 8, 11 or 12 session,
	 * 7 or 9 heart-rate lists, 10 logging, 13 after getRequest33.
	 */
	private int Connection_Status = 0;

	/**
	 * When set, minute bytes go through decodeReset with the summary packet's time instead of
	 * plain decode.
	 */
	private boolean WatchReset = false;

	/**
	 * A "MKT16013" prefix switches the minute, daily and session branches to the heart-rate-aware
	 * requests.
	 */
	private String SendBack_Model;

	/**
	 * Its first character is dropped and the rest is parsed as a number, which is compared with
	 * 1.2.
	 */
	private String SendBack_Version;

	private String TargetDevice = null;

	/**
	 * Raw reply lines in arrival order. Index 0 holds the first line, whose header is longer than
	 * the others, so this list must hold only the lines of the current reply.
	 */
	private ArrayList<String> ReceivedData;

	/**
	 * One trimmed byte array per minute page; all pages are decoded together once MinutePacket
	 * reports every page sent.
	 */
	private ArrayList<byte[]> MinuteRawData;

	private ArrayList<Data_Fourbyte> MinuteSaveData;

	private ArrayList<Data_Daily> DailySaveData;

	private ArrayList<Data_Session> SessionSaveData;

	private ArrayList<Data_HeartRate> HeartRateSaveData;

	private Data_HeartRate WorkoutHeartRate;

	private Data_Summary SummarySaveData;



	private MinuteDataSeperator MinutePacket;

	private SummaryDataSeperator SummaryPacket;

	private DailyDataSeperator DailyPacket;

	private SessionDataSeperator SessionPacket;

	/**
	 * Doubles the delay before follow-up requests from 250 ms to 500 ms.
	 */
	private boolean SlowInterval = false;

	private Timer ReAskLogging;

	private SharedPreferences Prefs;

	/**
	 * Added to the logging request number on each timer tick, so the ticks ask for n, n+1, n+2 and
	 * so on.
	 */
	private int Getcounter = 0;

	/**
	 * Returns quietly until the terminator line arrives, then rebuilds one minute page and either
	 * asks for the next page or, after the last one, decodes all pages and moves on.
	 */
	private void MinuteData(String mData) {

		ReceivedData.add(mData);

		// Check the starting FF FF

		if (mData.startsWith("FF FF")) {
			// The first line must start with "01" or "FF"; anything else drops the connection.
			if (!ReceivedData.get(0).startsWith("01")
					&& !ReceivedData.get(0).startsWith("FF")) {
				mBluetoothLeService.disconnect();
				return;
			}

			int counter = 0;

			// Bytes past 320 are silently dropped by the index checks below.
			byte[] preData = new byte[320];
			int index = 0;

			// The first line carries a 12-character header (four "xx " tokens). Each byte sits at
			// counter+12 and the step is 3, so "01 00 05 00 3C 1A" yields 0x3C and 0x1A.
			while (counter + 12 < ReceivedData.get(0).length()) {
				if (index >= preData.length)
					break;
				preData[index++] = (byte) Integer.parseInt(""
						+ ReceivedData.get(0).charAt(counter + 12)
						+ ReceivedData.get(0).charAt(counter + 13), 16);
				counter = counter + 3;
			}

			for (int i = 1; i < ReceivedData.size(); i++) {
				counter = 0;
				// Follow-on lines skip a 6-character header, and the length-2 bound leaves out the
				// last token. "00 01 AA BB CC" (length 14) yields AA and BB, and a bare "FF FF"
				// line yields nothing.
				while (counter + 6 < ReceivedData.get(i).length() - 2) {
					if (index >= preData.length)
						break;
					preData[index++] = (byte) Integer.parseInt(""
							+ ReceivedData.get(i).charAt(counter + 6)
							+ ReceivedData.get(i).charAt(counter + 7), 16);
					counter = counter + 3;
				}
			}

			byte[] TrueData = new byte[index];
			for (int i = 0; i < index; i++) {
				TrueData[i] = preData[i];
			}

			MinuteRawData.add(TrueData);
			// Only after the final page do the decoding and the next stage run; otherwise the else
			// branch asks for another page.
			if (MinutePacket.AllSent()) {
				Log.d("DebugMessage", "All Minute Data Received");
				if (!SendBack_Model.startsWith("MKT16013")) {
					SendRequestWristBand(
							mBluetoothLeService.getSupportGattServices(),
							getRequest10(500, 0, 600));
				}

				Decode_Fourbyte decode;
				decode = new Decode_Fourbyte(MinuteRawData);
				try {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yy-MM-dd HH:mm:ss");
					Calendar c = Calendar.getInstance();
					// The decoder is anchored to the summary's latest date and time; a parse or
					// decode failure disconnects.
					c.setTime(sdf.parse(SummarySaveData.getLatestDate() + " "
							+ SummarySaveData.getLatestTime()));
					if (WatchReset) {
						MinuteSaveData = decode.decodeReset(
								SummaryPacket.getDataTime(), c);
					} else {
						MinuteSaveData = decode.decode(c);
					}

				} catch (Exception e) {
					mBluetoothLeService.disconnect();
					return;
				}

				// Works out how many logging records to ask for, compared with the summary last
				// stored for this device.
				if (SendBack_Model.startsWith("MKT16013")) {
					Data_Summary lastSummary = db
							.SummaryReadData(TargetDevice);
					int totalDataSync = 0;
					if (lastSummary == null) {
						totalDataSync = SummarySaveData.getTotalSession();
					} else {
						Calendar smDate = Calendar.getInstance();
						Calendar newDate = Calendar.getInstance();
						SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
						try {
							smDate.setTime(sdf.parse(lastSummary
									.getLatestDate()));
							newDate.setTime(sdf.parse(SummarySaveData
									.getLatestDate()));
						} catch (Exception e) {

						}
						// A gap of a full day or more between stored and new summary dates
						// requests the whole total. If either date fails to parse, that Calendar
						// keeps the current time.
						if ((newDate.getTimeInMillis() - smDate
								.getTimeInMillis()) >= (60 * 60 * 24 * 1000)) {
							Log.d("DebugMessage", "Logging A");
							totalDataSync = SummarySaveData.getTotalSession();
						} else {
							Log.d("DebugMessage", "Logging B");
							// Otherwise only the pointer advance is requested. Equal pointers give
							// 0, 120→150 gives 30, and a wrap from 2000 to 10 gives 2016-2000+10 =
							// 26.
							if (SummarySaveData.getPointerSession() != lastSummary
									.getPointerSession()) {
								if (SummarySaveData.getPointerSession() > lastSummary
										.getPointerSession()) {
									totalDataSync = SummarySaveData
											.getPointerSession()
											- lastSummary.getPointerSession();
								} else {
									// session pointer wrapped around
									totalDataSync = 2016
											- lastSummary.getPointerSession()
											+ SummarySaveData
													.getPointerSession();
								}
							}
						}
					}
					// Never request more than the device reports it holds.
					if (totalDataSync > SummarySaveData.getTotalSession()) {
						totalDataSync = SummarySaveData.getTotalSession();
					}

					// The first tick comes after 500 ms and then every 2 s until the timer is
					// cancelled. Each tick sends getRequest50(requestNumber + Getcounter) and sets
					// status 10.
					if ((totalDataSync > 0 && !SummarySaveData
							.getCheckingHR())) {
						Getcounter = 0;

						try {
							// Stops any earlier repeat timer; on first use the field is null and
							// the exception is ignored.
							ReAskLogging.cancel();
                        } catch (Exception ignored) {

						}
						final int requestNumber = totalDataSync;
						ReAskLogging = new Timer();
						ReAskLogging.schedule(new TimerTask() {

							@Override
							public void run() {
								WriteDownBLELog("Heart Rate Masurement Request: "
										+ requestNumber);
								SendRequestWristBand(
										mBluetoothLeService
												.getSupportGattServices(), getRequest50(requestNumber
												+ Getcounter++));
								Connection_Status = 10;
							}
						}, 500L, 2000L);

						// Daily and session requests are not sent here; this path ends after
						// starting the logging timer.
						return;

					} else {
						// Next stage: daily pages if any are owed, else session pages, else save
						// straight away.
						if (DailyPacket.getStart() > 0) {
							new Handler().postDelayed(new Runnable() {
								public void run() {
									SendRequestWristBand(
											mBluetoothLeService
													.getSupportGattServices(),
											DailyPacket.GetPacket());
									Connection_Status = 5;

								}

							}, 250);

						} else if (SessionPacket.getStart() > 0) {
							new Handler().postDelayed(new Runnable() {
								public void run() {
									if (SendBack_Model.startsWith("MKT16013")) {
										// With the first character dropped, a remainder of 1.3
										// passes and uses NewGetPacket (status 11). A lower value
										// sends a one-byte request with a fresh HeartRateSaveData
										// (status 7).
										if (Double.valueOf(SendBack_Version
												.substring(1)) >= 1.2) {
											SendRequestWristBand(
													mBluetoothLeService
															.getSupportGattServices(),
													SessionPacket
															.NewGetPacket(true));
											Connection_Status = 11;
										} else {
											byte[] request34 = { 0x2C };
											HeartRateSaveData = new ArrayList<Data_HeartRate>();
											SendRequestWristBand(
													mBluetoothLeService
															.getSupportGattServices(),
													request34);
											Connection_Status = 7;
										}
									} else {
										SendRequestWristBand(
												mBluetoothLeService
														.getSupportGattServices(),
												SessionPacket.GetPacket(false));
										Connection_Status = 6;
									}

								}

							}, 250);

						} else {
							SaveAllReceivedData();
							return;
						}
					}

				} else {
					// Other models go straight to daily or session after the minute data, using
					// the SlowInterval delay.
					if (DailyPacket.getStart() > 0) {
						new Handler().postDelayed(new Runnable() {
							public void run() {

								SendRequestWristBand(
										mBluetoothLeService
												.getSupportGattServices(),
										DailyPacket.GetPacket());
								Connection_Status = 5;

							}
						}, SlowInterval ? 500 : 250);

					} else if (SessionPacket.getStart() > 0) {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								if (SendBack_Model.startsWith("MKT16013")) {
									if (Double.valueOf(SendBack_Version
											.substring(1)) >= 1.2) {
										SendRequestWristBand(
												mBluetoothLeService
														.getSupportGattServices(),
												SessionPacket
														.NewGetPacket(true));
										Connection_Status = 11;
									} else {
										byte[] request34 = { 0x2C };
										HeartRateSaveData = new ArrayList<Data_HeartRate>();
										SendRequestWristBand(
												mBluetoothLeService
														.getSupportGattServices(),
												request34);
										Connection_Status = 7;
									}
								} else {
									SendRequestWristBand(
											mBluetoothLeService
													.getSupportGattServices(),
											SessionPacket.GetPacket(false));
									Connection_Status = 6;
								}

							}

						}, SlowInterval ? 500 : 250);
					} else {
						SaveAllReceivedData();
					}
				}

				return;

			} else {

				// More minute pages are owed: after 50 ms, report progress and request the next
				// page.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Send_Status_Data_Reading();
						SendRequestWristBand(
								mBluetoothLeService.getSupportGattServices(),
								MinutePacket.GetPacket());
					}
				}, 50);

			}

		}

	}

	/**
	 * Same reassembly into a 1400-byte buffer but without bounds checks. A bad hex pair or an
	 * index past 1400 throws, is caught, and disconnects.
	 */
	private void DailyData(String mData) {
		ReceivedData.add(mData);
		if (mData.startsWith("FF FF")) {

			int counter = 0;

			byte[] preData = new byte[1400];
			int index = 0;
			try {
			while (counter + 12 < ReceivedData.get(0).length()) {
				preData[index++] = (byte) Integer.parseInt(""
						+ ReceivedData.get(0).charAt(counter + 12)
						+ ReceivedData.get(0).charAt(counter + 13), 16);
				counter = counter + 3;
			}

			for (int i = 1; i < ReceivedData.size(); i++) {
				counter = 0;
				while (counter + 6 < ReceivedData.get(i).length() - 2) {
					preData[index++] = (byte) Integer.parseInt(""
							+ ReceivedData.get(i).charAt(counter + 6)
							+ ReceivedData.get(i).charAt(counter + 7), 16);
					counter = counter + 3;
				}
			}
				} catch (Exception e){
					if (mBluetoothLeService != null)
					mBluetoothLeService.disconnect();
					return;
				}

			byte[] TrueData = new byte[index];
			for (int i = 0; i < index; i++) {
				TrueData[i] = preData[i];
			}

			DailySaveData = new ArrayList<Data_Daily>();
			try {
				Decode_Daily DDloader = new Decode_Daily(TrueData);
				DailySaveData = DDloader.decode();
            } catch (Exception e) {
				Log.d("DebugMessage", "Daily Data Disconnect!");
				mBluetoothLeService.disconnect();
				return;
            }
			// "MKT16013" models send getRequest33 next (status 13); others request the first
			// session page (status 6).
			if (SessionPacket.getStart() > 0) {
				new Handler().postDelayed(new Runnable() {
					public void run() {

						if (SendBack_Model.startsWith("MKT16013")) {
							SendRequestWristBand(
									mBluetoothLeService.getSupportGattServices(),
									getRequest33());

							Connection_Status = 13;
						} else {
							SendRequestWristBand(
									mBluetoothLeService.getSupportGattServices(),
									SessionPacket.GetPacket(false));
							Connection_Status = 6;
						}
					}
				}, SlowInterval ? 500 : 250);

			} else {
				// With no session pages owed, the daily data is the last stage and everything
				// collected is saved.
				SaveAllReceivedData();
				return;
			}
		}
	}

	/**
	 * Final stage. It reassembles up to 4000 bytes, decodes sessions and always saves everything,
	 * unless decoding throws and the connection is dropped.
	 */
	private void SessionData(String mData) {
		ReceivedData.add(mData);
		if (mData.startsWith("FF FF")) {

			int counter = 0;

			byte[] preData = new byte[4000];
			int index = 0;

			while (counter + 12 < ReceivedData.get(0).length()) {
				if (index >= preData.length)
					break;
				preData[index++] = (byte) Integer.parseInt(""
						+ ReceivedData.get(0).charAt(counter + 12)
						+ ReceivedData.get(0).charAt(counter + 13), 16);
				counter = counter + 3;
			}

			for (int i = 1; i < ReceivedData.size(); i++) {
				counter = 0;
				while (counter + 6 < ReceivedData.get(i).length() - 2) {
					if (index >= preData.length)
						break;
					preData[index++] = (byte) Integer.parseInt(""
							+ ReceivedData.get(i).charAt(counter + 6)
							+ ReceivedData.get(i).charAt(counter + 7), 16);
					counter = counter + 3;
				}
			}

			byte[] TrueData = new byte[index];
			for (int i = 0; i < index; i++) {
				TrueData[i] = preData[i];
			}
			SessionSaveData = new ArrayList<Data_Session>();
			try {
				Decode_Session DSloader = new Decode_Session(TrueData);
				SessionSaveData = DSloader.decode();

            } catch (Exception e) {
				mBluetoothLeService.disconnect();
				return;
            }
			SaveAllReceivedData();
		}
	}

	/**
	 * Reads a list of heart-rate record timestamps, finds the newest one already stored, and
	 * either requests the missing records or finishes logging.
	 */
	private void HeartRateSummaryCheck(String mData) {
		ReceivedData.add(mData);
		if (mData.startsWith("FF FF")) {
			// Byte count from the header, with the fourth token as the high byte and the third as
			// the low byte: tokens "AA BB 2A 00" give 0x002A = 42.
			int length = Integer
					.parseInt("" + ReceivedData.get(0).charAt(9)
							+ ReceivedData.get(0).charAt(10)
							+ ReceivedData.get(0).charAt(6)
							+ ReceivedData.get(0).charAt(7), 16);
			byte[] preData = new byte[length];

			int counter = 0;
			int index = 0;

			// This reply's first line has an 18-character header (six tokens).
			while (counter + 18 < ReceivedData.get(0).length()) {
				int part = Integer.parseInt(""
						+ ReceivedData.get(0).charAt(counter + 18)
						+ ReceivedData.get(0).charAt(counter + 19), 16);
				if (index >= preData.length)
					break;
				preData[index++] = (byte) part;
				counter += 3;
			}

			for (int i = 1; i < ReceivedData.size(); i++) {
				counter = 0;
				while (counter + 6 < ReceivedData.get(i).length() - 2) {
					int part = Integer.parseInt(""
							+ ReceivedData.get(i).charAt(counter + 6)
							+ ReceivedData.get(i).charAt(counter + 7), 16);
					if (index >= preData.length)
						break;
					preData[index++] = (byte) part;
					counter += 3;
				}

			}

			byte[] TrueData = new byte[index];
			for (int i = 0; i < index; i++)
				TrueData[i] = preData[i];

			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			Calendar c = Calendar.getInstance();
			ArrayList<String> HR_date = new ArrayList<String>();
			// Each 6-byte group is a timestamp stored seconds first: second, minute, hour, day,
			// month (1-based, so minus 1 for Calendar), then year minus 2000. Bytes 00 1E 0E give
			// 14:30:00, and leftover bytes short of a full group are ignored.
			for (int i = 0; i < index / 6; i++) {
				c.set(Calendar.YEAR,
						(int) (0x000000FF & TrueData[i * 6 + 5]) + 2000);
				c.set(Calendar.MONTH,
						(int) (0x000000FF & TrueData[i * 6 + 4]) - 1);
				c.set(Calendar.DATE, (int) (0x000000FF & TrueData[i * 6 + 3]));
				c.set(Calendar.HOUR_OF_DAY,
						(int) (0x000000FF & TrueData[i * 6 + 2]));
				c.set(Calendar.MINUTE,
						(int) (0x000000FF & TrueData[i * 6 + 1]));
				c.set(Calendar.SECOND,
						(int) (0x000000FF & TrueData[i * 6 + 0]));
				HR_date.add(sdf.format(c.getTime()));

			}

			int i;
			// Scans newest first. It stops at the first timestamp already in the database, or ends
			// at -1 if none is stored.
			for (i = HR_date.size() - 1; i >= 0; i--) {
				if (db.HeartRate_WorkoutExist(HR_date.get(i))) {
					Log.d("DebugMessage", "Record Exit!!");
					break;
				}
			}
			// If the newest timestamp is already stored, nothing is missing and logging finishes.
			SessionPacket.setGot(i);
			if (SessionPacket.getStart() > 0 && i != HR_date.size() - 1) {
				SendRequestWristBand(
						mBluetoothLeService.getSupportGattServices(),
						SessionPacket.GetPacket(true));
				Connection_Status = 8;
			} else {
				/* request everything clear */
				Log.d("DebugMessage", "Clear all");
				// Sends getRequest10(500, 0, 600). When the "Debug_HR_Clear" preference is on
				// (default true), a one-byte request follows 3 s later (status 9); otherwise the
				// data is saved now.
				SendRequestWristBand(
						mBluetoothLeService.getSupportGattServices(),
						getRequest10(500, 0, 600));

				if (Prefs.getBoolean("Debug_HR_Clear", true)) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							byte[] request34 = { 0x2E };
							HeartRateSaveData = new ArrayList<Data_HeartRate>();
							SendRequestWristBand(
									mBluetoothLeService
											.getSupportGattServices(), request34);
							Connection_Status = 9;

						}
					}, 3000);

				} else {
					SaveAllReceivedData();

				}
			}

		}
	}

	/**
	 * Decodes one workout heart-rate header, then asks for the current session packet.
	 */
	private void HeartRateNewSummary(String mData) {
		ReceivedData.add(mData);
		if (mData.startsWith("FF FF")) {
			// A reply made only of the terminator skips decoding but still sends the follow-up
			// request.
			if (ReceivedData.size() > 1) {
				// Same little-endian length header as HeartRateSummaryCheck, but the first line's
				// data begins after 12 characters.
				int length = Integer
						.parseInt("" + ReceivedData.get(0).charAt(9)
								+ ReceivedData.get(0).charAt(10)
								+ ReceivedData.get(0).charAt(6)
								+ ReceivedData.get(0).charAt(7), 16);
				byte[] preData = new byte[length];

				int counter = 0;
				int index = 0;

				while (counter + 12 < ReceivedData.get(0).length()) {
					int part = Integer.parseInt(""
							+ ReceivedData.get(0).charAt(counter + 12)
							+ ReceivedData.get(0).charAt(counter + 13), 16);
					if (index >= preData.length)
						break;
					preData[index++] = (byte) part;
					counter += 3;
				}

				for (int i = 1; i < ReceivedData.size(); i++) {
					counter = 0;
					while (counter + 6 < ReceivedData.get(i).length() - 2) {
						int part = Integer
								.parseInt(""
										+ ReceivedData.get(i)
												.charAt(counter + 6)
										+ ReceivedData.get(i).charAt(
												counter + 7), 16);
						if (index >= preData.length)
							break;
						preData[index++] = (byte) part;
						counter += 3;
					}

				}

				byte[] TrueData = new byte[index];
				for (int i = 0; i < index; i++)
					TrueData[i] = preData[i];
				// A decode failure saves what has been gathered so far and ends the exchange
				// instead of disconnecting.
				try {
					WorkoutHeartRate = Decode_HeartRate_Seperate
							.decode_Part1(TrueData, true);
                } catch (Exception e) {
					SaveAllReceivedData();
					return;
                }
			}

			// Asks for the current session packet after the usual delay and expects reply 12.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					SendRequestWristBand(
							mBluetoothLeService.getSupportGattServices(),
							SessionPacket.NewGetPacketCurrent(true));
					Connection_Status = 12;

				}
			}, SlowInterval ? 500 : 250);

		}
	}

}
