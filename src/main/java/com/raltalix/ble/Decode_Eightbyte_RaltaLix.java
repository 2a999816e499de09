/*
 * Decodes minute-by-minute activity history sent as packets of 8-byte records and gives each
 * resulting entry a start time. DataProcess turns each record into one entry, or into a run of
 * copies of the last collected entry. It reads TransData, so decode or decodeReset must create
 * that list first. decode timestamps every entry backwards from one calendar, one minute apart.
 * decodeReset instead splits the entries at reset points and re-anchors each segment at that
 * reset's recorded date and time. mCounter and mExclam keep growing across calls and are never
 * cleared.
 */
package com.raltalix.ble;

import android.util.Log;

import com.raltalix.ble.ulity.BitOperation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Decode_Eightbyte_RaltaLix {
	private ArrayList<byte[]> Rawdata;
	private ArrayList<Data_Fourbyte_RaltaLix> TransData;
	private boolean RepeatTimeOF;
	/**
	 * mCounter goes up once per entry produced (or once per rejected fill run). mExclam collects
	 * flag bits, and 0x08 is the only bit set here.
	 */
	private int mCounter = 0, mExclam = 0;
	public Decode_Eightbyte_RaltaLix(ArrayList<byte[]> rawData) {
		Rawdata = rawData;
		RepeatTimeOF = false;
	}
	
	/**
	 * Collection stops at 10080 entries. The passed calendar is changed in place and is left
	 * wherever the last timestamp step put it.
	 */
	public ArrayList<Data_Fourbyte_RaltaLix> decodeReset(ArrayList<HashMap<String,Object>> ddata,Calendar calendar) {
		Calendar calendar2 = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		// Zeroing seconds and milliseconds makes every assigned start time fall on a whole minute.
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		TransData = new ArrayList<Data_Fourbyte_RaltaLix>();
		for (int i = 0; i < Rawdata.size(); i++) {
			// Each packet length must be a multiple of 8, or the copy below reads past the end of
			// the array.
			for (int j = 0; j < Rawdata.get(i).length; j += 8) {
				byte[] b = new byte[8];
				for (int k = 0; k < 8; k++) {
					b[k] = Rawdata.get(i)[k + j];
				}
				ArrayList<Data_Fourbyte_RaltaLix> d = DataProcess(b);
				// The cap is checked after DataProcess has run. A record decoded once the cap is
				// reached is dropped, although it has already advanced mCounter.
				if(RepeatTimeOF || TransData.size() >= 10080) {
					break;
				}
				for (int k = 0; k < d.size(); k++) {
					TransData.add(d.get(k));
					if(TransData.size() >= 10080) {
						break;
					}
				}
			}
			if(RepeatTimeOF || TransData.size() >= 10080) {
				break;
			}
		}
		
		// PR indexes the newest entry that has not yet been given a start time. Segments are
		// filled from the end of the list backwards.
		int PR = TransData.size() - 1;

		// Drop reset entries that carry placeholder dates.
		for(int j = (ddata.size() - 1) ; j > 1; j--) {
			if(((String) ddata.get(j).get("Data_Reset_Date")).contains("14-01-01") ||
				((String) ddata.get(j).get("Data_Reset_Date")).contains("00-00-00")) {
				ddata.remove(j);
			}
		}
		calendar2 = Calendar.getInstance();
		// Each pass pairs reset entry i with entry i-1. The pointer difference gives how many
		// minutes belong to the segment ending at reset i, wrapping at 10080. For example,
		// pointers 20 and 10070 give 20 + (10080 - 10070) = 30. With two or fewer entries, all
		// decoded entries form one segment.
		for (int i = ddata.size() - 1; i >= 1 ; i--) {
            int pointer_reset_first = (Integer) ddata.get(i).get("Data_Reset_Minute_Pointer");
            int pointer_reset_second = (Integer) ddata.get(i-1).get("Data_Reset_Minute_Pointer");
            int subPoint = 0;
            if(ddata.size() <= 2 )
                subPoint = TransData.size();
            else {
                if (pointer_reset_first >= pointer_reset_second) {
                    subPoint = pointer_reset_first - pointer_reset_second ;
                } else {
                    subPoint = (pointer_reset_first) + (10080 - pointer_reset_second);
                }
            }
			 try
        	      {
        	        // If the date or time cannot be parsed, the exception is swallowed. The
        	        // calendar then keeps counting back from where the previous segment left it.
        	        java.util.Date date = df.parse((String) ddata.get(i).get("Data_Reset_Date") + " " + (String) ddata.get(i).get("Data_Reset_Time"));
        	        calendar.setTime(date);
        	        calendar.set(Calendar.SECOND, 0);
        	      }
        	      catch (Exception Message2)
        	      {
        	      }
			 // Caps the segment at the number of entries still without a time, so PR never goes
			 // below -1.
			 if(subPoint > PR + 1) {
				 subPoint = PR + 1;
			 }
			for(int j = 0; j < subPoint;j++) {
				if((PR - j) < 0) {
					break;
				}
				// Newest first: entry PR gets the anchor minute, and each older entry gets one
				// minute earlier.
				TransData.get(PR-j).setStartTime(calendar.getTimeInMillis());
				calendar2.setTimeInMillis(calendar.getTimeInMillis());
				calendar.add(Calendar.MINUTE, -1);
			}
			// Entries older than every segment get no start time from this method.
			PR-=subPoint;
		}
		return TransData;
	}
	
	/**
	 * Every decoded entry is timestamped backwards from the passed calendar, which is changed in
	 * place. For example, at 10:05 with three entries the times are 10:03, 10:04 and 10:05, and
	 * the calendar ends at 10:02.
	 */
	public ArrayList<Data_Fourbyte_RaltaLix> decode(Calendar calendar) throws Exception {
		Calendar calendar2 = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		TransData = new ArrayList<Data_Fourbyte_RaltaLix>();
		for (int i = 0; i < Rawdata.size(); i++) {
			for (int j = 0; j < Rawdata.get(i).length; j += 8) {
				byte[] b = new byte[8];
				for (int k = 0; k < 8; k++) {
					b[k] = Rawdata.get(i)[k + j];
				}
				ArrayList<Data_Fourbyte_RaltaLix> d = DataProcess(b);
				for (int k = 0; k < d.size(); k++) {
					TransData.add(d.get(k));
				}
			}
		}
		
        SimpleDateFormat spFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		calendar2 = Calendar.getInstance();
        for (int i = TransData.size() - 1; i >= 0; i--) {
            TransData.get(i).setStartTime(calendar.getTimeInMillis());
            calendar2.setTimeInMillis(calendar.getTimeInMillis());
            calendar.add(Calendar.MINUTE, -1);
        }
        
        
        return TransData;
    }
	
	/**
	 * Returns a new list for every record. Each branch adds one to mCounter per entry it produces.
	 */
	private ArrayList<Data_Fourbyte_RaltaLix> DataProcess(byte[] b) {
		Data_Fourbyte_RaltaLix temp;
		ArrayList<Data_Fourbyte_RaltaLix> d;
		// A set bit 0 in byte 0 marks a fill record: a count followed by that many copies of the
		// last entry already in TransData. Entries added to d in this call are not counted, so
		// every copy repeats the same earlier entry.
		if (BitOperation.CheckBit(b[0], 0).equals("1")) {
			int ZeroData_Size = 0;
			ZeroData_Size = BitOperation.BitToInteger(BitOperation
					.CheckBit(b, 31, 1));
			d = new ArrayList<Data_Fourbyte_RaltaLix>();
			// Counts of 10080 or more produce no entries and only set flag 0x08.
			if(ZeroData_Size < 10080) { 
				 for (int i = 0; i < ZeroData_Size; i++) {
					 if(ZeroData_Size < 10080) {
						 try {
							 // When TransData is empty, the get(-1) call throws. The exception is
							 // logged and flagged with 0x08, and no copy is added for that step.
							 temp = new Data_Fourbyte_RaltaLix(
									 TransData.get(TransData.size() - 1).getType(),
									 TransData.get(TransData.size() - 1).getDistance(),
									 TransData.get(TransData.size() - 1).getStep_or_Move(),
									 TransData.get(TransData.size() - 1).getCalories(),
									 TransData.get(TransData.size() - 1).getSleepStatus(),
									 TransData.get(TransData.size() - 1).getActiveStatus());
							 d.add(temp);
							 mCounter = mCounter + 1;
						 } catch (Exception Message2) {
							Log.d("De8byte",  "292 : Fail - MinuteData_Crash : mCounter| Raw[0..7] : " + mCounter + " | " + 
									 String.format("%02X", b[0]) + " " + String.format("%02X", b[1]) + " " +
									 String.format("%02X", b[2]) + " " + String.format("%02X", b[3]) + " " +
									 String.format("%02X", b[4]) + " " + String.format("%02X", b[5]) + " " +
									 String.format("%02X", b[6]) + " " + String.format("%02X", b[7]));
							 mExclam |= 0x08;
						 }
					 }
				 }		 
			}else { 
				mExclam |= 0x08;
				mCounter = mCounter + 1;
			}
			return d;
		}
		
		boolean isActive = false;
		boolean isFirstData = false;
		// Bit 0 of byte 2 marks a blood-pressure record, and that check comes before the step and
		// distance layouts.
		boolean isBpData = BitOperation.CheckBit(b[2], 0).equals("1");
		if (BitOperation.CheckBit(b[1], 7).equals("1")) {
			isActive = true;
		}
		if (isBpData) {
			isFirstData = BitOperation.BitToInteger(BitOperation
					.CheckBit(b, 15)) == 1 ? true : false;
			int bpType = 0;
			bpType = BitOperation.BitToInteger(BitOperation.CheckBit(b, 14, 3));
			int bpValue = 0;
			bpValue = BitOperation.BitToInteger(BitOperation.CheckBit(b, 31, 23));
			int heartRate = 0;
			heartRate = BitOperation.BitToInteger(BitOperation.CheckBit(b, 39, 32));
			mCounter = mCounter + 1;
			// bpValue and bpType go in the third and fourth constructor arguments, and the first
			// two are zero.
			temp = new Data_Fourbyte_RaltaLix(0, 0, bpValue, bpType, isBpData,
					false);
			temp.setHeartRate(heartRate);
			temp.setFirstTimeOfDay(isFirstData);
			d = new ArrayList<Data_Fourbyte_RaltaLix>();
			d.add(temp);
			return d;
		}
		int type = 1;
		// Type 1 records carry only a step count and heart rate. Type 0 records also carry a
		// distance field.
		type = BitOperation.BitToInteger(BitOperation.CheckBit(b, 1, 1));
		if (type == 1) {
			isFirstData = BitOperation.BitToInteger(BitOperation
					.CheckBit(b, 2)) == 1 ? true : false;
			int multiStep = 0;
			multiStep = BitOperation.BitToInteger(BitOperation
					.CheckBit(b, 14, 3));
			int step = 0;
			step = BitOperation.BitToInteger(BitOperation.CheckBit(b, 31, 17));
			int heartRate = 0;
			heartRate = BitOperation.BitToInteger(BitOperation.CheckBit(b,
					39, 32));
			mCounter = mCounter + 1;
			// The step value goes in the fourth constructor argument, and the second and third are
			// zero.
			temp = new Data_Fourbyte_RaltaLix(type, 0, 0, step, isBpData,
					false);
			temp.setHeartRate(heartRate);
			temp.setFirstTimeOfDay(isFirstData);
			d = new ArrayList<Data_Fourbyte_RaltaLix>();
			d.add(temp);
			return d;
		} else {
			isFirstData = BitOperation.BitToInteger(BitOperation
					.CheckBit(b, 2)) == 1 ? true : false;
			int multiDistance = 0;
			multiDistance = BitOperation.BitToInteger(BitOperation.CheckBit(b,
					14, 3));
			int distance = 0;
			distance = BitOperation.BitToInteger(BitOperation.CheckBit(b,
					22, 17));
			int step = 0;
			step = BitOperation.BitToInteger(BitOperation
					.CheckBit(b, 31, 23));
			int heartRate = 0;
			heartRate = BitOperation.BitToInteger(BitOperation.CheckBit(b,
					39, 32));
			// The active bit read from byte 1 is overridden to false when the minute has no steps.
			if(step == 0) {
				isActive = false;
			}
			mCounter = mCounter + 1;
			// The distance field is scaled by 100 before storing, so a field value of 12 becomes
			// 1200.
			temp = new Data_Fourbyte_RaltaLix(type, multiDistance, step, distance * 100,
					isBpData, isActive);
			temp.setHeartRate(heartRate);
			temp.setFirstTimeOfDay(isFirstData);
			d = new ArrayList<Data_Fourbyte_RaltaLix>();
			d.add(temp);
			return d;
		}
	}
	
	/**
	 * Returns the flags collected from every decode call on this instance, since they are never
	 * reset.
	 */
	public int getExclamNum() {
		return mExclam;
	}

}
