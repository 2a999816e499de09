/*
 * Splits raw activity packets into 4-byte words, turns each word into per-minute Data_Fourbyte
 * entries, and gives each entry a start time one minute apart. Both decode methods feed the words
 * to DataProcess in order. DataProcess either decodes one entry or repeats the newest entry
 * already in TransData, so the words must be handled in sequence. decodeReset caps the list at
 * 10080 entries and stamps it backwards in spans between reset records. decode stamps the whole
 * list backwards from one given time. Both methods change the Calendar they are given.
 */
package com.fenvinia.decode;

import com.fenvinia.data.Data_Fourbyte;
import com.fenvinia.ulity.BitOperation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Decode_Fourbyte {

	/**
	 * Raw packets in the order given; each array is read 4 bytes at a time.
	 */
	private ArrayList<byte[]> Rawdata;
	/**
	 * Entries decoded so far. It is rebuilt by each decode call, and DataProcess reads it to copy
	 * the newest entry for repeat words.
	 */
	private ArrayList<Data_Fourbyte> TransData;
	
	/**
	 * Set by DataProcess when a repeat count exceeds 80. Once it is true, both decode methods stop
	 * reading any further words, and nothing here clears it.
	 */
	private boolean RepeatTimeOF;
	
	public Decode_Fourbyte(ArrayList<byte[]> rawdata){
		this.Rawdata = rawdata;
		RepeatTimeOF = false;
	}
	
	/**
	 * Decodes up to 20160/2 = 10080 entries. It then walks the reset records from newest to oldest
	 * and gives each record's span of entries consecutive minutes counting back from that record's
	 * date and time. Records dated 14-01-01 are first removed from the caller's list.
	 */
	public ArrayList<Data_Fourbyte> decodeReset(ArrayList<HashMap<String, Object>> data, Calendar calendar){
		Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		int word_index;
		
		TransData = new ArrayList<Data_Fourbyte>();
		
		for(int i=0;i<Rawdata.size();i++){
			for(int j=0;j<Rawdata.get(i).length;j+=4){
				byte raw[] = new byte[4];
				for(int k=0;k<4;k++){
					raw[k] = Rawdata.get(i)[j+k];
				}
				ArrayList<Data_Fourbyte> temp = DataProcess(raw);	
				// DataProcess returns null after setting the flag, so this check must come before
				// temp is read.
				if (RepeatTimeOF) break;
				for(int k=0;k<temp.size();k++){
					TransData.add(temp.get(k));
					// Stops at 10080 entries even in the middle of a repeat run; the same check
					// after this loop and in the outer loop ends the whole read.
					if (TransData.size() >= 20160/2) break;
				}
				if (TransData.size() >= 20160/2) break;
			}
			if (RepeatTimeOF) break;
			if (TransData.size() >= 20160/2) break;
		}

		// Newest entry still without a time from a reset record; each pass moves it back by the
		// span just stamped.
		int last_index = TransData.size()-1;
		
		//Skip resets stamped with the default date 14-01-01
		for(int i =0;i<data.size();i++){
			if (((String)data.get(i).get("Data_Reset_Date")).contains("14-01-01")){
				data.remove(i);
				i--;
			}
		}
		
		int count=0;
		Calendar temp = Calendar.getInstance();
		// Each record j is paired with the older record j-1. Record 0 only marks the start of the
		// oldest span, so entries before it get no time here.
		for(int j=data.size()-1;j>=1;j--){
			word_index = (int)data.get(j).get("Data_Reset_Minute_Pointer");
			int word_index2 = (int)data.get(j-1).get("Data_Reset_Minute_Pointer");
			// With three or fewer records the pointers are not used, and each span claims all
			// entries down to index 0. Otherwise the span is the pointer difference. When the
			// pointer wrapped, e.g. older 10000 and newer 50, count = 50 + (10080 - 10000) = 130.
			if (data.size()<=3){
				count = TransData.size();
			}else{
				if (word_index >=  word_index2) count = word_index - word_index2;
				else{
					count =  word_index + (20160/2-word_index2);
				}
			}
			// If a record's date or time fails to parse, calendar stays where the previous span
			// stopped, so this record's entries continue that countdown.
			try {
				calendar.setTime(sdf.parse((String)data.get(j).get("Data_Reset_Date")+" "+(String)data.get(j).get("Data_Reset_Time")));
			} catch (Exception e) {
				
			}
			
			// The newest entry of the span gets the reset time itself, and each earlier entry gets
			// one minute less.
			for(int i=0;i<count;i++){
				int k = last_index-i;
				if (k<0) break;
				TransData.get(k).setStartTime(calendar.getTimeInMillis());
				temp.setTimeInMillis(calendar.getTimeInMillis());
				calendar.add(Calendar.MINUTE,-1);
			}
			last_index = last_index-count;
		}
		
		return TransData;		
	}
	
	
	/**
	 * Decodes every word with no cap. The last entry gets the given time with seconds and
	 * milliseconds cleared, and each earlier entry one minute less; e.g. 10:05:37 gives 10:05:00,
	 * then 10:04:00. The given calendar ends one minute before the oldest entry.
	 */
	public ArrayList<Data_Fourbyte> decode(Calendar calendar) throws Exception{
		
		Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		TransData = new ArrayList<Data_Fourbyte>();
		
		for(int i=0;i<Rawdata.size();i++){
			for(int j=0;j<Rawdata.get(i).length;j+=4){
				byte raw[] = new byte[4];
				for(int k=0;k<4;k++){
					raw[k] = Rawdata.get(i)[j+k];
				}
				ArrayList<Data_Fourbyte> temp = DataProcess(raw);		
				if (RepeatTimeOF) break;
				for(int k=0;k<temp.size();k++){
					TransData.add(temp.get(k));
				}
			}
			if (RepeatTimeOF) break;
		}
		
		sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		Calendar temp = Calendar.getInstance();
		
		for(int i=TransData.size()-1;i>=0;i--){
			TransData.get(i).setStartTime(calendar.getTimeInMillis());
			temp.setTimeInMillis(calendar.getTimeInMillis());
			calendar.add(Calendar.MINUTE,-1);
		}

		return TransData;
		
	}
	

	
	/**
	 * Decodes one 4-byte word into a list of entries. It returns an empty list for a repeat count
	 * of zero, that many copies of the newest entry for a repeat word, or one new entry otherwise.
	 * Field positions are passed to BitOperation as bit ranges within the word.
	 */
	private ArrayList<Data_Fourbyte> DataProcess(byte[] raw_bit){
		ArrayList<Data_Fourbyte> output;		

		//check repeat: copies the last decoded entry the given number of times
		if (BitOperation.CheckBit(raw_bit[0], 0).equals("1")){
			Data_Fourbyte last_data = TransData.get(TransData.size()-1);
			int amount = BitOperation.BitToInteger(BitOperation.CheckBit(raw_bit, 23, 8));
			
			output = new ArrayList<Data_Fourbyte>();			
			
			// A count above 80 sets RepeatTimeOF and returns null before any copy is made.
			for(int i=0;i<amount;i++){
				if (amount > 80){
					RepeatTimeOF = true;
					return null;
				}
				
				// Each copy is a new Data_Fourbyte built from the newest entry's fields; the
				// decode methods set its start time later.
				output.add(new Data_Fourbyte(
						TransData.get(TransData.size()-1).getType(),
						TransData.get(TransData.size()-1).getDistance(),
						TransData.get(TransData.size()-1).getStep_or_Move(),
						TransData.get(TransData.size()-1).getCalories(),
						TransData.get(TransData.size()-1).getSleepStatus(),
						TransData.get(TransData.size()-1).getActiveStatus()));
			}
			
			return output;
		}else{
			// Sleep is read from bit 0 of the third byte and active from bit 7 of the second byte,
			// as CheckBit numbers them.
			boolean sleep_status = BitOperation.CheckBit(raw_bit[2], 0).equals("1")?true:false;
			boolean active_status = BitOperation.CheckBit(raw_bit[1], 7).equals("1")?true:false;
			
			// Sleep entries carry type 0 and distance 0; the type bits are not read for them.
			if (sleep_status){
				int type = 0;
				int distance = 0;	
				int calories = BitOperation.BitToInteger(BitOperation.CheckBit(raw_bit, 14, 3));
				int step = BitOperation.BitToInteger(BitOperation.CheckBit(raw_bit, 31, 23));
				Data_Fourbyte temp = new Data_Fourbyte(type, distance, step, calories, sleep_status, active_status);
				output = new ArrayList<Data_Fourbyte>();
				output.add(temp);
				return output;
			}else{
				int type = BitOperation.BitToInteger(BitOperation.CheckBit(raw_bit, 2, 1));
				// Type 1 entries read calories from the range ending at bit 31 and record no
				// steps. Other types read steps from that range and calories from the 22-17 range,
				// stored multiplied by 100.
				if (type==1){
					int distance = BitOperation.BitToInteger(BitOperation.CheckBit(raw_bit, 14, 3));
					int calories = BitOperation.BitToInteger(BitOperation.CheckBit(raw_bit, 31, 17));
					Data_Fourbyte temp = new Data_Fourbyte(type, distance, 0, calories, sleep_status, active_status);
					output = new ArrayList<Data_Fourbyte>();
					output.add(temp);
					return output;
				}else{
					int distance = BitOperation.BitToInteger(BitOperation.CheckBit(raw_bit, 14, 3));
					int calories = BitOperation.BitToInteger(BitOperation.CheckBit(raw_bit, 22, 17));
					int step = BitOperation.BitToInteger(BitOperation.CheckBit(raw_bit, 31, 23));
					Data_Fourbyte temp = new Data_Fourbyte(type, distance, step, calories*100, sleep_status, active_status);
					output = new ArrayList<Data_Fourbyte>();
					output.add(temp);
					return output;
				
				}
				
			}
			
		}
	}
	
}
