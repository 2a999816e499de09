/*
 * Turns a list of raw byte chunks into per-minute Data_Fourbyte records and stamps each one with a
 * start time. Each chunk is cut into four-byte words, and DataProcess turns each word into zero,
 * one or several records. Repeat words copy the newest record already in the shared TransData
 * list, so both decode methods reset TransData before parsing. decode stamps the whole list
 * backwards one minute per record from TimeRef, while decodeReset caps the list at 10080 records
 * and stamps it segment by segment from reset indicators. Both methods move the caller's TimeRef,
 * because mCal is the same Calendar object.
 */
package com.solviria.decode.newmodel;

import android.util.Log;

import com.solviria.data.Data_Fourbyte;
import com.solviria.ulity.BitOperation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class Decode_Fourbyte_NewModel {
	private ArrayList<byte[]> Rawdata;
	private ArrayList<Data_Fourbyte> TransData;
	private boolean RepeatTimeOF; 
	
	public Decode_Fourbyte_NewModel(ArrayList<byte[]> inputData){
		Rawdata = inputData;
		this.RepeatTimeOF = false;
	}
	
	/**
	 * Each indicator map must hold "Data_Reset_Date" and "Data_Reset_Time" strings and a
	 * "Data_Reset_Minute_Pointer" Integer. Indicators are removed from the caller's list in place.
	 */
	public ArrayList<Data_Fourbyte> decodeReset(ArrayList<HashMap<String,Object>> inputIndicator,Calendar TimeRef){
		
		Calendar cal = Calendar.getInstance();
	    SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");      						
	    Calendar mCal = TimeRef;
	    mCal.set(Calendar.SECOND, 0);
	    mCal.set(Calendar.MILLISECOND, 0); 		
		
		TransData = new ArrayList<Data_Fourbyte>();
		//-----------------Parse every slot then parse individual byte----------------
		for(int m=0;m<Rawdata.size();m++){
			for(int i=0;i<Rawdata.get(m).length;i+=4){
				byte[] IndividusByte = new byte[4];
				for(int n=0;n<4;n++){
					IndividusByte[n] = Rawdata.get(m)[n+i];
				}
				ArrayList<Data_Fourbyte> Data = DataProcess(IndividusByte);
				// Once the list reaches 10080 records, the word loop, the copy loop and the chunk
				// loop all stop, so later chunks are dropped.
				if(RepeatTimeOF || TransData.size()>=10080){
					break;
				}else{
					for(int k=0;k<Data.size();k++){
						TransData.add(Data.get(k));
						if(TransData.size()>=10080){
							break;
						}
					}
				}
			}
			if(RepeatTimeOF){
				break;
			}
			if(TransData.size()>=10080){
				break;
			}
		}			
		
		int sepCount = TransData.size() - 1; 
		// Drops indicators whose reset date contains "14-01-01" or "00-00-00", but only from index
		// 2 up, so the first two are always kept.
		for(int m=inputIndicator.size()-1;m>1;m--){
			if(((String) inputIndicator.get(m).get("Data_Reset_Date")).contains("14-01-01") || ((String) inputIndicator.get(m).get("Data_Reset_Date")).contains("00-00-00")){
				inputIndicator.remove(m);
			}
		}
		
	    Calendar SepDataStartTime = Calendar.getInstance();
		Log.d("DebugMessage","Check size is : "+inputIndicator.size());
	    // Walks the indicator pairs newest first. Indicator b supplies the segment's end time, and
	    // its pointer distance from indicator b-1 supplies the segment length; sepCount marks the
	    // newest record not yet stamped.
	    for(int b=inputIndicator.size()-1;b>=1;b--){
	    	int TimePointer     = 0;
	    	int TimePointerLast = 0;
	    	
	    	TimePointer = (Integer) inputIndicator.get(b).get("Data_Reset_Minute_Pointer");
		    TimePointerLast = (Integer) inputIndicator.get(b-1).get("Data_Reset_Minute_Pointer");

		    int SepData = 0;
            // With only two indicators, the single segment covers every record.
            if(inputIndicator.size()<=2){
            	SepData = TransData.size();
            }
            else{
    			if(TimePointer>=TimePointerLast){
    				SepData = TimePointer-TimePointerLast;
    			}else{
    				// The pointer wraps at 10080: TimePointer 20 after TimePointerLast 10070 gives
    				// 20 + 10 = 30 records.
    				SepData = TimePointer+(10080-TimePointerLast);
    			}
            }

	    // If the date or time fails to parse, mCal stays where the previous segment stopped, and
	    // counting continues from there.
	    try{
        	Date ResetDate =	sdf.parse((String) inputIndicator.get(b).get("Data_Reset_Date")+" "+(String) inputIndicator.get(b).get("Data_Reset_Time"));
        	mCal.setTime(ResetDate);
        }catch(Exception e){}
    
	    // Clamps the segment to the records still unstamped, so it cannot run past index 0.
	    if(SepData>sepCount+1){
	    	SepData = sepCount+1;
	    }
		Log.d("DebugMessage","Check SepData Size: "+SepData);
	    
	    // Stamps from the segment's newest record backwards, one minute apart: a reset time of
	    // 10:30 gives 10:30, then 10:29, and so on.
	    for(int n=0;n<SepData;n++){
	    	int DataPointer = sepCount-n;
	    	if(DataPointer<0){
	    		break;
	    	}else{
	    		TransData.get(DataPointer).setStartTime(mCal.getTimeInMillis());
	    		SepDataStartTime.setTimeInMillis(mCal.getTimeInMillis());
	    		mCal.add(Calendar.MINUTE, -1);
	    	}
	    }
	    sepCount = sepCount - SepData;
	    
	    }
		
		return TransData;
	}
	
	
	public ArrayList<Data_Fourbyte> decode(Calendar TimeRef) throws Exception{
		Calendar cal = Calendar.getInstance();
	    SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");      						
	    Calendar mCal = TimeRef;
	    mCal.set(Calendar.SECOND, 0);
	    mCal.set(Calendar.MILLISECOND, 0); 		
		
		TransData = new ArrayList<Data_Fourbyte>();
		//-----------------Parse every slot then parse individual byte----------------
		for(int m=0;m<Rawdata.size();m++){
			for(int i=0;i<Rawdata.get(m).length;i+=4){
				byte[] IndividusByte = new byte[4];
				for(int n=0;n<4;n++){
					IndividusByte[n] = Rawdata.get(m)[n+i];
				}
				ArrayList<Data_Fourbyte> Data = DataProcess(IndividusByte);
				for(int k=0;k<Data.size();k++){
					TransData.add(Data.get(k));	
				}
			}
		}			
		
		SimpleDateFormat mFormatter = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		Calendar DataCal = Calendar.getInstance();
		// The last record gets TimeRef with seconds cleared, and each earlier record gets one
		// minute less. For three records at 08:00, the stamps are 07:58, 07:59 and 08:00.
		for(int i=TransData.size()-1;i>=0;i--){
			TransData.get(i).setStartTime(mCal.getTimeInMillis());
			DataCal.setTimeInMillis(mCal.getTimeInMillis());
			mCal.add(Calendar.MINUTE, -1);
		}
		
		return TransData;
	}
	
	private ArrayList<Data_Fourbyte> DataProcess(byte[] Input){
		
		boolean bReh = false; // Check repeat bit
		boolean FirstTimeStamp = false;
		int Status, ActivityStatus,Step;
		Data_Fourbyte mData;
		ArrayList<Data_Fourbyte> ReData = new ArrayList<Data_Fourbyte>();
		
		// A word whose byte 0 bit 0 reads "1" is a repeat word. The field from CheckBit(Input, 31,
		// 1) gives how many copies of the newest record in TransData to emit, so a repeat word
		// cannot be the first word parsed.
		if(BitOperation.CheckBit(Input[0],0).equals("1")){
			int RepeatNumber = BitOperation.BitToInteger(BitOperation.CheckBit(Input, 31, 1));
			if(RepeatNumber<10080){
				for(int k=0;k<RepeatNumber;k++){
					if(RepeatNumber<10080){
						Data_Fourbyte setData = new Data_Fourbyte(TransData.get(TransData.size()-1).getType(),
								  TransData.get(TransData.size()-1).getDistance(),
								  TransData.get(TransData.size()-1).getStep_or_Move(),
								  TransData.get(TransData.size()-1).getCalories(),
								  TransData.get(TransData.size()-1).getSleepStatus(),
								  TransData.get(TransData.size()-1).getActiveStatus());
						ReData.add(setData);
					}
				}
				
				return ReData;
			}else{
				Log.d("DebugMessage","Repeat Wrong");
				return ReData;
			}
		}
		else{
			
			// When byte 2 bit 0 is set, the record is built with true in the position where repeat
			// copies pass getSleepStatus().
			if(BitOperation.CheckBit(Input[2],0).equals("1")){
				FirstTimeStamp = (BitOperation.BitToInteger(BitOperation.CheckBit(Input, 15)) == 1)?true:false;
				Status = BitOperation.BitToInteger(BitOperation.CheckBit(Input, 14, 3));
				Step   = BitOperation.BitToInteger(BitOperation.CheckBit(Input,31, 23));
				mData = new Data_Fourbyte(0,0,Step,Status,true,false);
				mData.setFirstTimeOfDay(FirstTimeStamp);
				ReData.add(mData);
				return ReData;				
			}
			else{
				bReh = BitOperation.CheckBit(Input[1],7).equals("1")?true:false;
				int Type = BitOperation.BitToInteger(BitOperation.CheckBit(Input, 1,1));
				if(Type ==1){
					FirstTimeStamp = (BitOperation.BitToInteger(BitOperation.CheckBit(Input, 2)) == 1)?true:false;
					ActivityStatus = BitOperation.BitToInteger(BitOperation.CheckBit(Input, 14, 3));
			        Step   		= BitOperation.BitToInteger(BitOperation.CheckBit(Input, 31, 17));
			        // Step values above 500 are replaced by 100, so 650 becomes 100.
			        Step		    = (Step>500)?100:Step;
					mData = new Data_Fourbyte(Type,
										0,
										0,
										Step, 
										false,
										false);
					mData.setFirstTimeOfDay(FirstTimeStamp);
					ReData.add(mData);
				}else{
				FirstTimeStamp = (BitOperation.BitToInteger(BitOperation.CheckBit(Input, 2)) == 1)?true:false;
				ActivityStatus = BitOperation.BitToInteger(BitOperation.CheckBit(Input, 14, 3));
				Status         = BitOperation.BitToInteger(BitOperation.CheckBit(Input, 22, 17));
				Step   		= BitOperation.BitToInteger(BitOperation.CheckBit(Input, 31, 23));
				// no step count means the repeat bit is not taken
				if(Step == 0){bReh = false;}
				
				// The field read by CheckBit(Input, 22, 17) is scaled by 100, so 3 is stored as
				// 300.
				mData = new Data_Fourbyte(
								   Type, 
							       ActivityStatus,
								   Step,
								   Status*100,
								   false,
								   bReh);
				mData.setFirstTimeOfDay(FirstTimeStamp);
				ReData.add(mData);
		        return ReData;
				}
				return ReData;
			}
		}
	}

}
