/*
 * Pulls stored records off a wristband over Bluetooth LE, where each reply arrives as text of
 * space-separated hex bytes, and rebuilds, decodes and saves them. Each handler appends the
 * incoming packet to a shared list and acts only when a packet starting with "FF FF" arrives,
 * which ends a transfer. Before each next command is sent through SendRequestWristband_nordic, the
 * handler sets PointerAddress to a step number. Each workout is read as a chain of three blocks
 * (command bytes 0x34, 0x35 and 0x36), all carrying the index count-1 and a type byte.
 * WorkoutHeartRate carries the decoded result across the three steps until the lap step saves it.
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
import com.fenvinia.decode.Decode_HeartRate_Seperate;
import com.fenvinia.nordic.data.Decode_Summary_Wristband;
import com.fenvinia.nordic.data.WatchCommand;
import com.fenvinia.ulity.SummaryDataSeperator;
import java.util.ArrayList;
import java.util.HashMap;

public class WristBand extends Service {
	/**
	 * Device id, written as WB_ID on every lap row and passed to HeartRateCreateData.
	 */
	private String TargetDevice = null;
	/**
	 * Packets of the summary transfer handled by Nordic_ResetSummary. It is replaced by a new list
	 * before the step-2 summary query.
	 */
	private ArrayList<String> ReceivedData_Reset = new ArrayList<String>();
	/**
	 * Gives the number of 32-byte summary records to rebuild (GetSelectSummary) and receives each
	 * decoded record's date, time and pointer minute.
	 */
	private SummaryDataSeperator SummaryPacket;
	/**
	 * Static, so every instance of this class shares one Bluetooth connection.
	 */
	private static BluetoothLEService_WristBand mBluetoothLeService;
	/**
	 * Step number set before each request. Values seen here are 2 and 5 through 12, plus 15 and 16
	 * for the clear and save ending.
	 */
	private static int PointerAddress;
	/**
	 * Workouts of each type still to fetch. The index sent is count-1, and each count drops by one
	 * after its lap step, so indices run from count-1 down to 0.
	 */
	private int SwimCount = 0;
	private int RunCount = 0;
	private int CycleCount = 0;
	private SharedPreferences Prefs;
	private DatabaseHandler db;
	private ArrayList<String> ReceivedData;
	/**
	 * Created by decode_Part1 in a summary step, extended by decode_Part2 in the heart-rate step,
	 * and saved with the laps in the lap step.
	 */
	private Data_HeartRate WorkoutHeartRate;
	/**
	 * When false, the lap steps stop chaining to further workouts and go straight to the
	 * clear-or-save ending.
	 */
	private boolean FirstTimeWorkout = true;

	/**
	 * Buffers summary packets. On the end marker it rebuilds GetSelectSummary() records of 32
	 * bytes each, decodes them and records their date/time pointers, then schedules the next step.
	 */
	private void Nordic_ResetSummary(String FlashData) {
		ReceivedData_Reset.add(FlashData);
		// The end-marker packet is added to the list before this check, so it is always the last
		// entry.
		if (FlashData.startsWith("FF FF")) {
			Log.d("DebugMessage", "Total Size : " + SummaryPacket.GetSelectSummary());
			// For example, 3 summaries give a 96-byte buffer.
			int SizeofData = (32) * SummaryPacket.GetSelectSummary();
			byte[] RAM_Data = new byte[SizeofData];

			// Packets are space-separated hex bytes; the payload starts at offset 12 in the
			// first packet and at offset 6 in the following ones.
			int i = 0;
			// Each byte takes three characters ("XX "), so starting at 12 skips the first four
			// header bytes. In "AA BB CC DD 01 02", j=12 reads "01".
			int j = 12;
			// The length-1 bound keeps charAt(j + 1) inside the string, and i < SizeofData stops
			// the copy once the buffer is full.
			while (j < ReceivedData_Reset.get(0).length() - 1 && i < SizeofData) {
				RAM_Data[i] = (byte) Integer.parseInt("" + ReceivedData_Reset.get(0).charAt(j) + ReceivedData_Reset.get(0).charAt(j + 1), 16);

				i++;
				j = j + 3;
			}

			// Stopping at size-1 leaves out the final "FF FF" packet. In the middle packets the
			// payload starts at character 6, after two header bytes.
			for (int loop = 1; loop < ReceivedData_Reset.size() - 1; loop++) {
				int j2 = 6;
				while (j2 < ReceivedData_Reset.get(loop).length() - 1 && i < SizeofData) {
					int data = Integer.parseInt("" + ReceivedData_Reset.get(loop).charAt(j2) + ReceivedData_Reset.get(loop).charAt(j2 + 1), 16);
					RAM_Data[i++] = (byte) data;
					j2 = j2 + 3;

					if (i == (32) * SummaryPacket.GetSelectSummary())
						break;
				}
			}

			// Steps through the buffer in 32-byte records. SizeofData is a multiple of 32, so
			// every arraycopy stays in range.
			for (int z = 0; z < SizeofData; z = z + 32) {
				byte[] RAM_Summary_Data = new byte[32];
				System.arraycopy(RAM_Data, z, RAM_Summary_Data, 0, 32);

				Decode_Summary_Wristband c = new Decode_Summary_Wristband(RAM_Data);
				Data_Summary now_summary = null;

				// The stored model decides the decoder: names starting with "MKT16038" use decode,
				// and everything else, including a missing preference, uses decode_16037.
				if (Prefs.getString("WristBand_Model", "").startsWith("MKT16038")) {
					now_summary = c.decode();
				} else
					now_summary = c.decode_16037();

				// Records whose pointer minute is 65535 are skipped and not saved.
				if (now_summary.getPointerMinute() != 65535) {
					// The rollover flag is set only when notRollover() is true and the latest date
					// is not "13-01-01".
					if (c.notRollover() && !now_summary.getLatestDate().equals("13-01-01")) {
						SummaryPacket.setRowOver(true);
					}
					SummaryPacket.SaveDateTime(now_summary.getLatestDate(), now_summary.getLatestTime(), now_summary.getPointerMinute());
				}

			}

			// The no-argument Handler posts to the calling thread's Looper, so this must run on a
			// thread that has one. The 250 ms delay comes before the next command.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// While the Firmware_Update_Go preference is true, this step sends nothing and
					// does not disconnect.
					if (!Prefs.getBoolean("Firmware_Update_Go", false)) {
						// Only step 5 continues, moving to step 2 with a summary query. From any
						// other step, the session ends here by disconnecting.
						if (PointerAddress == 5) {
							/************ Query Next Data *************/
							ReceivedData_Reset = new ArrayList<String>();
							PointerAddress = 2;
							/************** Query Summary Data **************/
							SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
						} else
							mBluetoothLeService.disconnect();
					}
				}
			}, 250);
		}
	}

	/**
	 * Collects the first block of a swim workout. On the end marker it rebuilds the payload,
	 * starts WorkoutHeartRate with decode_Part1, then after one second asks for block 0x35 at step
	 * 7.
	 */
	private void DecodeSwimming_Summary_16037(String Data) {
		ReceivedData.add(Data);
		if (Data.startsWith("FF FF")) {
			// A transfer made only of the end marker skips decoding but still sends the next
			// request.
			if (ReceivedData.size() > 1) {
				// Payload size is a little-endian 16-bit value in the header of the first packet
				int RAM_SIZE = Integer.parseInt("" + ReceivedData.get(0).charAt(9) + ReceivedData.get(0).charAt(10) + ReceivedData.get(0).charAt(6) + ReceivedData.get(0).charAt(7),
						16);

				int count = 0;
				// For example, header bytes "40 01" at characters 6-7 and 9-10 give "0140", which
				// is 320 bytes.
				byte[] RAM_Data = new byte[RAM_SIZE];

				int j = 12;
				while (j < ReceivedData.get(0).length()) {
					int Data_Query = Integer.parseInt("" + ReceivedData.get(0).charAt(j) + ReceivedData.get(0).charAt(j + 1), 16);
					Log.d("DebugMessage", "Check Workout:" + count + "|" + Data_Query);

					// The check comes before the write, so extra bytes in the first packet are
					// dropped rather than overrunning RAM_Data.
					if (count >= RAM_SIZE)
						break;
					RAM_Data[count++] = (byte) Data_Query;

					j = j + 3;
				}

				for (int loop = 1; loop < ReceivedData.size(); loop++) {
					int j2 = 6;
					// Middle packets skip two header bytes (starting at character 6). The count
					// check stops the copy once RAM_SIZE bytes are filled.
					while (j2 < ReceivedData.get(loop).length() - 2) {
						int Data_Query = Integer.parseInt("" + ReceivedData.get(loop).charAt(j2) + ReceivedData.get(loop).charAt(j2 + 1), 16);
						if (count < RAM_SIZE) {
							RAM_Data[count++] = (byte) Data_Query;
							j2 = j2 + 3;
						} else
							break;
					}
				}

				// Trimmed to the bytes actually received, which can be fewer than RAM_SIZE when
				// the packets hold less.
				byte[] RAM_ReadData = new byte[count];

				for (int x = 0; x < count; x++) {
					RAM_ReadData[x] = RAM_Data[x];
				}

				try {
					// If decoding fails, whatever has been collected so far is saved and the chain
					// stops, with no further request.
					WorkoutHeartRate = Decode_HeartRate_Seperate.decode_Part1(RAM_ReadData, false);
				} catch (Exception e1) {
					SaveAllDataToDataBase();
					return;
				}
			}

			// After one second, asks for block 0x35 of the same swim index (SwimCount-1, type byte
			// 0).
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					PointerAddress = 7;
					byte[] SWIMMING = new byte[] { 0x35, (byte) (SwimCount - 1), 0 };
					SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), SWIMMING);
				}
			}, 1000);

		}
	}

	/**
	 * Second step of a swim workout. It rebuilds the payload the same way and adds it to the
	 * WorkoutHeartRate from the summary step with decode_Part2. If that fails it disconnects;
	 * otherwise it asks for block 0x36 at step 8.
	 */
	public void DecodeSwimming_HeartRate_16037(String Data) {
		ReceivedData.add(Data);
		if (Data.startsWith("FF FF")) {
			if (ReceivedData.size() > 1) {
				int RAM_SIZE = Integer.parseInt("" + ReceivedData.get(0).charAt(9) + ReceivedData.get(0).charAt(10) + ReceivedData.get(0).charAt(6) + ReceivedData.get(0).charAt(7),
						16);

				int count = 0;
				byte[] RAM_Data = new byte[RAM_SIZE];

				int j = 12;
				while (j < ReceivedData.get(0).length()) {
					int Data_Query = Integer.parseInt("" + ReceivedData.get(0).charAt(j) + ReceivedData.get(0).charAt(j + 1), 16);
					Log.d("DebugMessage", count + "|" + RAM_SIZE);

					if (count >= RAM_SIZE)
						break;
					RAM_Data[count++] = (byte) Data_Query;

					j = j + 3;
				}

				for (int loop = 1; loop < ReceivedData.size(); loop++) {
					int j2 = 6;
					while (j2 < ReceivedData.get(loop).length() - 2) {
						int Data_Query = Integer.parseInt("" + ReceivedData.get(loop).charAt(j2) + ReceivedData.get(loop).charAt(j2 + 1), 16);
						if (count < RAM_SIZE) {
							RAM_Data[count++] = (byte) Data_Query;
							j2 = j2 + 3;
						} else
							break;
					}
				}

				byte[] RAM_ReadData = new byte[count];

				for (int x = 0; x < count; x++) {
					RAM_ReadData[x] = RAM_Data[x];
				}
				try {
					WorkoutHeartRate = Decode_HeartRate_Seperate.decode_Part2(WorkoutHeartRate, RAM_ReadData);
				} catch (Exception e) {
					mBluetoothLeService.disconnect();
					return;
				}
			}
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					PointerAddress = 8;
					byte[] SWIMMING = new byte[] { 0x36, (byte) (SwimCount - 1), 0 };
					SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), SWIMMING);
				}
			}, 1000);
		}

	}

	/**
	 * Last step of a swim workout: rebuilds the lap block, saves the heart rate and laps,
	 * decrements SwimCount and picks the next request.
	 */
	public void DecodeSwimming_Lap_16037(String Data) {
		ReceivedData.add(Data);
		if (Data.startsWith("FF FF")) {
			if (ReceivedData.size() > 1) {
				int RAM_SIZE = Integer.parseInt("" + ReceivedData.get(0).charAt(9) + ReceivedData.get(0).charAt(10) + ReceivedData.get(0).charAt(6) + ReceivedData.get(0).charAt(7),
						16);

				int count = 0;
				byte[] RAM_Data = new byte[RAM_SIZE];

				int j = 12;
				while (j < ReceivedData.get(0).length()) {
					int Data_Query = Integer.parseInt("" + ReceivedData.get(0).charAt(j) + ReceivedData.get(0).charAt(j + 1), 16);
					Log.d("DebugMessage", count + "|" + RAM_SIZE);

					if (count >= RAM_SIZE)
						break;
					RAM_Data[count++] = (byte) Data_Query;

					j = j + 3;
				}

				for (int loop = 1; loop < ReceivedData.size(); loop++) {
					int j2 = 6;
					while (j2 < ReceivedData.get(loop).length() - 2) {
						int Data_Query = Integer.parseInt("" + ReceivedData.get(loop).charAt(j2) + ReceivedData.get(loop).charAt(j2 + 1), 16);
						if (count < RAM_SIZE) {
							RAM_Data[count++] = (byte) Data_Query;
							j2 = j2 + 3;
						} else
							break;
					}
				}

				byte[] RAM_ReadData = new byte[count];

				for (int x = 0; x < count; x++) {
					RAM_ReadData[x] = RAM_Data[x];
				}

				// Each lap time is a little-endian 32-bit value in seconds
				ArrayList<HashMap<String, String>> Lap = new ArrayList<HashMap<String, String>>();
				// Reads 4 bytes per lap, low byte first. For example, "5A 00 00 00" gives 90.
				for (int x = 0; x < RAM_SIZE / 4; x++) {
					HashMap<String, String> session = new HashMap<String, String>();
					int s = ((RAM_Data[x * 4 + 3] & 0xff) << 24) + ((RAM_Data[x * 4 + 2] & 0xff) << 16) + ((RAM_Data[x * 4 + 1] & 0xff) << 8)
							+ (RAM_Data[x * 4 + 0] & 0xff);
					session.put("WB_ID", TargetDevice);
					session.put("Date", WorkoutHeartRate.getDate());
					session.put("Lap_time", SecondToMinuteDay(s));
					// The lap type matches the command type byte: 0 for swimming here, 1 in the
					// cycling handler.
					session.put("Lap_type", "0");
					Lap.add(session);
				}

				try {
					// Laps are stored only if HeartRateCreateData returns true. An exception
					// disconnects before SwimCount is decremented.
					if (db.HeartRateCreateData(WorkoutHeartRate, TargetDevice)) {
						db.HeartRate_LoggingCreateSession(Lap);
					}
				} catch (Exception e) {
					mBluetoothLeService.disconnect();
					return;
				}
			}

			// The decrement also happens when the transfer held only the end marker.
			SwimCount = SwimCount - 1;
			Log.d("DebugMessage", "Check 3 count: " + SwimCount + "|" + CycleCount + "|" + RunCount);
			// Remaining swims come first, then cycles, then runs. Each starts again with block
			// 0x34 at that type's next index.
			if (SwimCount != 0 && FirstTimeWorkout) {
				byte[] SWIMMING = new byte[] { 0x34, (byte) (SwimCount - 1), 0 };
				PointerAddress = 6;
				SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), SWIMMING);
			} else if (CycleCount != 0 && FirstTimeWorkout) {
				PointerAddress = 9;
				byte[] CYCLE = new byte[] { 0x34, (byte) (CycleCount - 1), 1 };
				PointerAddress = 9;
				SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), CYCLE);
			} else if (RunCount != 0 && FirstTimeWorkout) {
				PointerAddress = 12;
				byte[] RUN = new byte[] { 0x34, (byte) (RunCount - 1), 2 };
				PointerAddress = 12;
				SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), RUN);
			} else {
				Log.d("DebugMessage", "Delete the workout and save");
				if (Prefs.getBoolean("Debug_HR_Clear", true)) {
					byte[] CLEAR_HR = new byte[] { 0X2E };
					PointerAddress = 15;
					SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), CLEAR_HR);
				} else {
					PointerAddress = 16;
					SaveAllDataToDataBase();
				}
			}

		}
	}

	/**
	 * Cycling version of the summary step: decode_Part1 starts WorkoutHeartRate, and a decode
	 * failure saves and stops.
	 */
	private void DecodeCycling_Summary_16037(String Data) {
		ReceivedData.add(Data);

		if (Data.startsWith("FF FF")) {
			if (ReceivedData.size() > 1) {
				int RAM_SIZE = Integer.parseInt("" + ReceivedData.get(0).charAt(9) + ReceivedData.get(0).charAt(10) + ReceivedData.get(0).charAt(6) + ReceivedData.get(0).charAt(7),
						16);

				int count = 0;
				byte[] RAM_Data = new byte[RAM_SIZE];

				int j = 12;
				while (j < ReceivedData.get(0).length()) {
					int Data_Query = Integer.parseInt("" + ReceivedData.get(0).charAt(j) + ReceivedData.get(0).charAt(j + 1), 16);
					Log.d("DebugMessage", "Check Workout:" + count + "|" + Data_Query);

					if (count >= RAM_SIZE)
						break;
					RAM_Data[count++] = (byte) Data_Query;

					j = j + 3;
				}

				for (int loop = 1; loop < ReceivedData.size(); loop++) {
					int j2 = 6;
					while (j2 < ReceivedData.get(loop).length() - 2) {
						int Data_Query = Integer.parseInt("" + ReceivedData.get(loop).charAt(j2) + ReceivedData.get(loop).charAt(j2 + 1), 16);
						if (count < RAM_SIZE) {
							RAM_Data[count++] = (byte) Data_Query;
							j2 = j2 + 3;
						} else
							break;
					}
				}

				byte[] RAM_ReadData = new byte[count];

				for (int x = 0; x < count; x++) {
					RAM_ReadData[x] = RAM_Data[x];
				}

				try {
					WorkoutHeartRate = Decode_HeartRate_Seperate.decode_Part1(RAM_ReadData, false);
				} catch (Exception e1) {
					SaveAllDataToDataBase();
					return;
				}
			}

			// After one second, asks for block 0x35 of cycle index CycleCount-1 with type byte 1,
			// at step 10.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					PointerAddress = 10;
					byte[] CYCLE = new byte[] { 0x35, (byte) (CycleCount - 1), 1 };
					SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), CYCLE);
				}
			}, 1000);

		}
	}

	/**
	 * Cycling heart-rate step. decode_Part2 extends the WorkoutHeartRate from step 9; if it fails
	 * the connection is dropped.
	 */
	public void DecodeCycling_HeartRate_16037(String Data) {
		ReceivedData.add(Data);
		if (Data.startsWith("FF FF")) {
			if (ReceivedData.size() > 1) {
				int RAM_SIZE = Integer.parseInt("" + ReceivedData.get(0).charAt(9) + ReceivedData.get(0).charAt(10) + ReceivedData.get(0).charAt(6) + ReceivedData.get(0).charAt(7),
						16);

				int count = 0;
				byte[] RAM_Data = new byte[RAM_SIZE];

				int j = 12;
				while (j < ReceivedData.get(0).length()) {
					int Data_Query = Integer.parseInt("" + ReceivedData.get(0).charAt(j) + ReceivedData.get(0).charAt(j + 1), 16);
					Log.d("DebugMessage", count + "|" + RAM_SIZE);

					if (count >= RAM_SIZE)
						break;
					RAM_Data[count++] = (byte) Data_Query;

					j = j + 3;
				}

				for (int loop = 1; loop < ReceivedData.size(); loop++) {
					int j2 = 6;
					while (j2 < ReceivedData.get(loop).length() - 2) {
						int Data_Query = Integer.parseInt("" + ReceivedData.get(loop).charAt(j2) + ReceivedData.get(loop).charAt(j2 + 1), 16);
						if (count < RAM_SIZE) {
							RAM_Data[count++] = (byte) Data_Query;
							j2 = j2 + 3;
						} else
							break;
					}
				}

				byte[] RAM_ReadData = new byte[count];

				for (int x = 0; x < count; x++) {
					RAM_ReadData[x] = RAM_Data[x];
				}
				try {
					WorkoutHeartRate = Decode_HeartRate_Seperate.decode_Part2(WorkoutHeartRate, RAM_ReadData);
				} catch (Exception e) {
					mBluetoothLeService.disconnect();
					return;
				}
			}
			// Sends block 0x36 of the same cycle index at step 11, whose reply goes to the cycling
			// lap step.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					PointerAddress = 11;
					byte[] CYCLE = new byte[] { 0x36, (byte) (CycleCount - 1), 1 };
					SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), CYCLE);
				}
			}, 1000);
		}

	}

	/**
	 * Cycling lap step: saves heart rate and laps with Lap_type "1", then decrements CycleCount
	 * and chooses the next workout.
	 */
	public void DecodeCycling_Lap_16037(String Data) {
		ReceivedData.add(Data);
		if (Data.startsWith("FF FF")) {
			if (ReceivedData.size() > 1) {
				int RAM_SIZE = Integer.parseInt("" + ReceivedData.get(0).charAt(9) + ReceivedData.get(0).charAt(10) + ReceivedData.get(0).charAt(6) + ReceivedData.get(0).charAt(7),
						16);

				int count = 0;
				byte[] RAM_Data = new byte[RAM_SIZE];

				int j = 12;
				while (j < ReceivedData.get(0).length()) {
					int Data_Query = Integer.parseInt("" + ReceivedData.get(0).charAt(j) + ReceivedData.get(0).charAt(j + 1), 16);
					Log.d("DebugMessage", count + "|" + RAM_SIZE);

					if (count >= RAM_SIZE)
						break;
					RAM_Data[count++] = (byte) Data_Query;

					j = j + 3;
				}

				for (int loop = 1; loop < ReceivedData.size(); loop++) {
					int j2 = 6;
					while (j2 < ReceivedData.get(loop).length() - 2) {
						int Data_Query = Integer.parseInt("" + ReceivedData.get(loop).charAt(j2) + ReceivedData.get(loop).charAt(j2 + 1), 16);
						if (count < RAM_SIZE) {
							RAM_Data[count++] = (byte) Data_Query;
							j2 = j2 + 3;
						} else
							break;
					}
				}

				byte[] RAM_ReadData = new byte[count];
				for (int x = 0; x < count; x++) {
					RAM_ReadData[x] = RAM_Data[x];
				}

				ArrayList<HashMap<String, String>> Lap = new ArrayList<HashMap<String, String>>();
				// Same 4-byte lap decoding as the swimming handler, for example "2C 01 00 00" is
				// 300.
				for (int x = 0; x < RAM_SIZE / 4; x++) {
					HashMap<String, String> session = new HashMap<String, String>();
					int s = ((RAM_Data[x * 4 + 3] & 0xff) << 24) + ((RAM_Data[x * 4 + 2] & 0xff) << 16) + ((RAM_Data[x * 4 + 1] & 0xff) << 8)
							+ (RAM_Data[x * 4 + 0] & 0xff);
					session.put("WB_ID", TargetDevice);
					session.put("Date", WorkoutHeartRate.getDate());
					session.put("Lap_time", SecondToMinuteDay(s));
					session.put("Lap_type", "1");
					Lap.add(session);
				}

				try {
					if (db.HeartRateCreateData(WorkoutHeartRate, TargetDevice)) {
						db.HeartRate_LoggingCreateSession(Lap);
					}
				} catch (Exception e) {
					mBluetoothLeService.disconnect();
					return;
				}
			}

			// Counted down after the save attempt. Because swims are checked first below, any
			// swims still left would be fetched before further cycles.
			CycleCount = CycleCount - 1;
			Log.d("DebugMessage", "Check 3 count: " + SwimCount + "|" + CycleCount + "|" + RunCount);
			if (SwimCount != 0 && FirstTimeWorkout) {
				byte[] SWIMMING = new byte[] { 0x34, (byte) (SwimCount - 1), 0 };
				PointerAddress = 6;
				SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), SWIMMING);
			} else if (CycleCount != 0 && FirstTimeWorkout) {
				PointerAddress = 9;
				byte[] CYCLE = new byte[] { 0x34, (byte) (CycleCount - 1), 1 };
				PointerAddress = 9;
				SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), CYCLE);
			} else if (RunCount != 0 && FirstTimeWorkout) {
				PointerAddress = 12;
				byte[] RUN = new byte[] { 0x34, (byte) (RunCount - 1), 2 };
				PointerAddress = 12;
				SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), RUN);
			} else {
				Log.d("DebugMessage", "Delete the workout and save");
				if (Prefs.getBoolean("Debug_HR_Clear", true)) {
					byte[] CLEAR_HR = new byte[] { 0X2E };
					PointerAddress = 15;
					SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), CLEAR_HR);
				} else {
					PointerAddress = 16;
					SaveAllDataToDataBase();
				}
			}
		}
	}

}
