/*
 * Decodes lists of raw byte packets into per-minute Data_Fourbyte records and gives each record a
 * start time, counting backward from a supplied calendar. Each packet is read in 4-byte groups,
 * and DataProcess turns each group into one record or into copies of the newest record so far, so
 * groups must be decoded in order into the shared TransData list. decode gives one minute per
 * record counting back from switchHour. decodeReset and decodeReset_Last instead split the records
 * into spans between reset entries and count back from each reset's date and time, changing
 * switchHour in place.
 */
package com.solviria.decode;

import android.content.Context;
import android.util.Log;

import com.solviria.data.Data_Fourbyte;
import com.solviria.ulity.BitOperation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Decode_Fourbyte{


	/**
	 * Records built by the current decode call; DataProcess reads its last element for repeat
	 * groups, so it must be assigned before DataProcess runs.
	 */
	private ArrayList<Data_Fourbyte> TransData;
	/**
	 * Packets given to the constructor; each array's length must be a multiple of 4, because the
	 * loops read indexes j through j+3.
	 */
	private ArrayList<byte[]> Rawdata ;	

	public Decode_Fourbyte(ArrayList<byte []> _source){
		Rawdata = _source;

	}
	

	/**
	 * Builds a new record list. When bEscap is set, decoding stops at an offset limit and the
	 * records are returned without times. Otherwise reset entries whose date contains "14-01-01"
	 * are dropped and the records are timed span by span, from the newest reset entry back.
	 */
	public ArrayList<Data_Fourbyte> decodeReset(ArrayList<HashMap<String, Object>> tmpData_ResetTime,Calendar switchHour ,Context pContext, boolean bFirstDayInProfile_flag, boolean last_minSetLastMin, int startPointer, boolean bEscap) {
	 	
		Calendar mCal = Calendar.getInstance();
		SimpleDateFormat simpleDate=new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		// Clears seconds and milliseconds so stamped times stay on whole minutes even when a reset
		// date fails to parse and switchHour keeps the caller's value.
		switchHour.set(Calendar.SECOND, 0);
		switchHour.set(Calendar.MILLISECOND, 0);
	 	
        TransData = new ArrayList<Data_Fourbyte>();
        boolean findWrongLocalize=false;
        
        for(int i=0;i<Rawdata.size();i++){
        	for(int j = 0 ; j < Rawdata.get(i).length ; j += 4){        	        		
        		if(bEscap){
	            	// Offset is startPointer plus 4 bytes per record decoded so far, counting
	            	// repeat copies as well as groups; e.g. startPointer 0xCFF8 with 2 records
	            	// gives 0xD000, so that group is logged and all decoding stops.
	            	if((startPointer+TransData.size()*4) >=0x0D000){
	            		byte[] check = new byte[4];
	            		for(int k=0;k<4;k++){
	            			check[k] = Rawdata.get(i)[j+k];
	            		}
	            		Log.d("DebugMessage", "Check 4 byte[] "+String.format("%02X", check[0]&0xFF)+"  "+String.format("%02X", check[1]&0xFF)+"  "+String.format("%02X", check[2]&0xFF)+"  "+String.format("%02X", check[3]&0xFF));
	            			
	            		Log.d("DebugMessage", "Goto the wrong area");
	            		findWrongLocalize=true;
	            		// Leaves only the group loop; findWrongLocalize then stops the packet loop
	            		// below.
	            		break;
	            	}
        		}	            		
            	byte[] tmpData = new byte[4];
    			
    			for(int k=0;k<4;k++){
    				tmpData[k] = Rawdata.get(i)[j+k];
    			}
        		Log.d("DebugMessage", "Check 4 C byte[] "+TransData.size()+"   "+String.format("%02X", tmpData[0]&0xFF)+"  "+String.format("%02X", tmpData[1]&0xFF)+"  "+String.format("%02X", tmpData[2]&0xFF)+"  "+String.format("%02X", tmpData[3]&0xFF));
                ArrayList<Data_Fourbyte> tmp =DataProcess(tmpData);

                for(int addi=0;addi<tmp.size();addi++){
                	TransData.add(tmp.get(addi));
                }
        	}
        	if(findWrongLocalize){
        		break;
        	}
 
 			// The break comes after packet i is decoded, so at most packets 0 to 10081 (10082
 			// packets) are read.
 			if(i>10080){
        		break;
        	}
        	
        }
 	
	 
		// The escape path returns before any start times are set.
		if(bEscap){	
			 Log.d("DebugMessage", "Escape 88");
			return TransData;
		}
	

		// Index of the newest record not yet stamped; each reset span uses up records from the end
		// of the list toward the front.
		int arrayProgress=TransData.size()-1;
		for(int z=0;z<tmpData_ResetTime.size();z++){
	     	if(((String) tmpData_ResetTime.get(z).get("Data_Reset_Date")).contains("14-01-01")){
				// Stepping z back keeps the element that shifts into the removed slot from being
				// skipped.
				tmpData_ResetTime.remove(z--);
				continue ;
		     		
		    }
		}
        
        
        Calendar nextTime=Calendar.getInstance();
		// Each entry i is paired with the earlier entry i-1, so entry 0 only bounds a span, and
		// fewer than two entries leaves every record unstamped.
		for(int i=tmpData_ResetTime.size()-1;i>=1;i--){	
	 
			int timePeriod=0;

			int _currentBlock = (Integer) tmpData_ResetTime.get(i).get("Data_Reset_Minute_Pointer");
			int _previousBlock = (Integer) tmpData_ResetTime.get(i-1).get("Data_Reset_Minute_Pointer");
			
			// With exactly two entries the span covers the whole list. Otherwise, pointers 40 then
			// 100 give 60 records, and a wrap from 10000 to 50 gives 50 + (10080 - 10000) = 130.
			if(tmpData_ResetTime.size()<=2){
				timePeriod=TransData.size();
				
			}else if(_currentBlock >= _previousBlock){
				timePeriod = _currentBlock - _previousBlock;				
			}else{
				// minute pointer wrapped around the 10080-minute buffer
				int endCnt = 10080-_previousBlock;
				timePeriod = _currentBlock + endCnt;
			}

			// The reset's date and time, parsed as yy-MM-dd HH:mm:ss, minus one minute becomes the
			// newest record's time in the span. If parsing fails, the exception is ignored and
			// switchHour keeps its previous value.
			try {
				switchHour.setTime(simpleDate.parse((String) tmpData_ResetTime.get(i).get("Data_Reset_Date")   + " "   + (String) tmpData_ResetTime.get(i).get("Data_Reset_Time") ));
				switchHour.add(Calendar.MINUTE,-1);					

			} catch (Exception e) {
			}
			
			SimpleDateFormat simpleDateForm =new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Stamps the span from newest to oldest, one minute earlier for each record.
			for(int z=0;z<timePeriod;z++){
				int nextUnixTime=arrayProgress-z;
				// Stops once the span is longer than the records left.
				if(nextUnixTime<0){
					break;
				}
							
				// A first-of-day record is set to 00:01 on the current calendar date, and counting
				// goes on backward from there.
				if(TransData.get(nextUnixTime).getFirstTimeOfDay()==true){
					Log.d("DebugMessage", "Day Start! "+z);
					switchHour.set(Calendar.HOUR_OF_DAY, 0);
					switchHour.set(Calendar.MINUTE, 1);
				}
				TransData.get(nextUnixTime).setStartTime(switchHour.getTimeInMillis());										
				nextTime.setTimeInMillis(switchHour.getTimeInMillis());

				 
				// With last_minSetLastMin, once the time reaches 00:02 it stays there, so every
				// older record in the span that follows gets 00:02 too.
				if(last_minSetLastMin){					
					if( switchHour.get(Calendar.HOUR_OF_DAY)==0 && switchHour.get(Calendar.MINUTE)==2 ){
						// hold the time at 00:02
					}else{
						switchHour.add(Calendar.MINUTE,-1);
					}
					
				}else{						
					switchHour.add(Calendar.MINUTE,-1);
				}
 
			}
			// The next older span starts before this span's records, even if the loop above ran
			// out of records early.
			arrayProgress=(arrayProgress-timePeriod);	
		}
		Log.d("DebugMessage","check stacksize " + TransData.size());

 	    return TransData;	
	}
	
	

	/**
	 * Appends to the caller's list pData, which also becomes TransData and is returned, so earlier
	 * records count toward the offset and get stamped. With bEscap, groups at the offset limit are
	 * skipped instead of ending decoding, and timing runs in every case.
	 */
	public ArrayList<Data_Fourbyte> decodeReset_Last(ArrayList<HashMap<String, Object>> tmpData_ResetTime,Calendar switchHour ,Context pContext, boolean bFirstDayInProfile_flag, boolean last_minSetLastMin, int startPointer, boolean bEscap,ArrayList<Data_Fourbyte>  pData) {
	 	
		Calendar mCal = Calendar.getInstance();
		SimpleDateFormat simpleDate=new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		switchHour.set(Calendar.SECOND, 0);
		switchHour.set(Calendar.MILLISECOND, 0);
		

        TransData = pData;
          
        
        Log.d("DebugMessage", "StartP "+ Integer.toHexString(startPointer)+"  "+(startPointer)+"   "+bEscap);
        
        // 0x100 bytes is 64 groups.
        int dumpCnt =(0x100);
        
        for(int i=0;i<Rawdata.size();i++){

        	for(int j = 0 ; j < Rawdata.get(i).length ; j += 4){   
         		 
        		boolean bValid = true;
        	    if(bEscap){        	    	
        	    	// Skipped groups don't grow TransData, so the condition stays true and exactly
        	    	// 64 consecutive groups are dropped before decoding resumes.
        	    	if(dumpCnt!=0&&((startPointer+TransData.size()*4) >=0x0D000)  ){
                		byte[] check = new byte[4];
                		for(int k=0;k<4;k++){
                			check[k] = Rawdata.get(i)[j+k];
                		}	    
                		dumpCnt-=4;
                		bValid = false;
                	}                   
            	}
			 
           
            	if(bValid){
                	byte[] tmpData = new byte[4];
        			
        			for(int k=0;k<4;k++){
        				tmpData[k] = Rawdata.get(i)[j+k];
        			}
        		 

                    ArrayList<Data_Fourbyte> tmp =DataProcess(tmpData);

                    
                    for(int addi=0;addi<tmp.size();addi++){
                    	TransData.add(tmp.get(addi));
                    }
            		
            	}
        	}
 			if(i>10080){
        		break;
        	}        	
        }

 		 
 	    
        // From here the steps match decodeReset, except that arrayProgress also covers records
        // already in pData.
        int arrayProgress=TransData.size()-1;
        for(int z=0;z<tmpData_ResetTime.size();z++){
     	   if(((String) tmpData_ResetTime.get(z).get("Data_Reset_Date")).contains("14-01-01")){
     		   tmpData_ResetTime.remove(z--);
     		   continue ;
     		   
     	   }
        }
        
        
        Calendar nextTime=Calendar.getInstance();
        for(int i=tmpData_ResetTime.size()-1;i>=1;i--){	
			int timePeriod=0;
			int _currentBlock = (Integer) tmpData_ResetTime.get(i).get("Data_Reset_Minute_Pointer");
			int _previousBlock = (Integer) tmpData_ResetTime.get(i-1).get("Data_Reset_Minute_Pointer");
			
			if(tmpData_ResetTime.size()<=2){
				timePeriod=TransData.size();
				
			}else if(_currentBlock >= _previousBlock){
				timePeriod = _currentBlock - _previousBlock;				
			}else{
				// minute pointer wrapped around the 10080-minute buffer
				int endCnt = 10080-_previousBlock;
				timePeriod = _currentBlock + endCnt;
			}

			try {
				switchHour.setTime(simpleDate.parse((String) tmpData_ResetTime.get(i).get("Data_Reset_Date")   + " "   + (String) tmpData_ResetTime.get(i).get("Data_Reset_Time") ));
				switchHour.add(Calendar.MINUTE,-1);
				

			} catch (Exception e) {
			}
			
			SimpleDateFormat simpleDateForm =new SimpleDateFormat("yyyy-MM-dd HH:mm");
			for(int z=0;z<timePeriod;z++){
				int nextUnixTime=arrayProgress-z;
				if(nextUnixTime<0)break;
							
				if(TransData.get(nextUnixTime).getFirstTimeOfDay()==true){
					switchHour.set(Calendar.HOUR_OF_DAY, 0);
					switchHour.set(Calendar.MINUTE, 1);
				}
				TransData.get(nextUnixTime).setStartTime(switchHour.getTimeInMillis());										
				nextTime.setTimeInMillis(switchHour.getTimeInMillis());

			
				if(last_minSetLastMin){					
					if( switchHour.get(Calendar.HOUR_OF_DAY)==0 && switchHour.get(Calendar.MINUTE)==2 ){
						// hold the time at 00:02
					}else{
						switchHour.add(Calendar.MINUTE,-1);
					}				
					
				}else{			
					switchHour.add(Calendar.MINUTE,-1);
				}

			}

			arrayProgress=(arrayProgress-timePeriod);	
		}
 	    return TransData;	
	}
	
	
	

	/**
	 * Stamps switchHour on the newest record and one minute less on each older one; e.g. 3 records
	 * with switchHour 10:00 get 09:58, 09:59 and 10:00. The method leaves switchHour at 09:57.
	 */
	public ArrayList<Data_Fourbyte> decode(Calendar switchHour) throws Exception{
        Calendar mCal = Calendar.getInstance();

        SimpleDateFormat simpleDate=new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        switchHour.set(Calendar.SECOND, 0);
        switchHour.set(Calendar.MILLISECOND, 0);
        
        TransData = new ArrayList<Data_Fourbyte>();


        for(int i=0;i<Rawdata.size();i++){
        	for(int j = 0 ; j < Rawdata.get(i).length ; j += 4){        	        		
            	byte[] tmpData = new byte[4];
    			
    			for(int k=0;k<4;k++){
    				tmpData[k] = Rawdata.get(i)[j+k]; 
    			}

                ArrayList<Data_Fourbyte> tmp =DataProcess(tmpData);
                for(int addi=0;addi<tmp.size();addi++){
                	TransData.add(tmp.get(addi));
                }
        	}  
        }
        
        
        SimpleDateFormat simpleDateForm =new SimpleDateFormat("yy-MM-dd HH:mm:ss");
      
        
        Calendar nextTime=Calendar.getInstance();

        for(int i=TransData.size()-1;i>=0;i--){	
				
        	TransData.get(i).setStartTime(switchHour.getTimeInMillis());										
       		nextTime.setTimeInMillis(switchHour.getTimeInMillis());
        	switchHour.add(Calendar.MINUTE,-1);
           
        }
 	    return TransData;
		
	}
	
	
	/**
	 * Turns one 4-byte group into records by testing bit fields read through BitOperation. A group
	 * whose first byte has bit 0 set repeats the last record in TransData, which must then be
	 * non-empty. All other groups give one sleep, type-1 or step record.
	 */
	private ArrayList<Data_Fourbyte> DataProcess(byte[] _rawData){
		if(BitOperation.CheckBit(_rawData[0], 0).equals("1")){
			// repeat record: copies the last decoded entry nDaySteps times
        	int nDaySteps = BitOperation.BitToInteger(BitOperation.CheckBit(_rawData, 31, 1));
            ArrayList<Data_Fourbyte> tmpTransData = new ArrayList<Data_Fourbyte>();
      
      
            
				// A repeat count of 10080 or more, or of zero, yields an empty list.
				if(nDaySteps<10080){
					for(int i= 0;i<nDaySteps;i++ ){
						if(nDaySteps<10080){        	
							// Copies take the six values of the newest record, but
							// setFirstTimeOfDay is never called on them.
							tmpTransData.add(new Data_Fourbyte(TransData.get(TransData.size()-1).getType(), 
                        		TransData.get(TransData.size()-1).getDistance(), 
                        		TransData.get(TransData.size()-1).getStep_or_Move(), 
                        		TransData.get(TransData.size()-1).getCalories(),
                        		TransData.get(TransData.size()-1).getSleepStatus(),
                        		TransData.get(TransData.size()-1).getActiveStatus()));
						}
					}
				}        		


            return tmpTransData;
		
		}else{ 
            boolean _sleepStatus = true;
            int distanceAcc = 0;
            int _typeID =  0;
            int _calories = 0;
            int _steps = 0;
            boolean _activeStatus = true;
            int timeofDay =0;

        	// Both flags are read before either branch is chosen; the sleep flag decides which
        	// field layout the rest of the group uses.
        	_sleepStatus =  BitOperation.CheckBit(_rawData[2], 0).equals("1")?true:false;    		
        	_activeStatus =  BitOperation.CheckBit(_rawData[1], 7).equals("1")?true:false;    		
      
                // In sleep records the minute field and sleep status go in the slots read back as
                // getStep_or_Move and getCalories, and the active flag is always false.
                if(_sleepStatus){
                	timeofDay = BitOperation.BitToInteger(BitOperation.CheckBit(_rawData, 15)); 
    	        	int sleepStatus=BitOperation.BitToInteger(BitOperation.CheckBit(_rawData, 14, 3));
     	        	int sleepminute =BitOperation.BitToInteger(BitOperation.CheckBit(_rawData, 31, 23));   	        	
            		Log.d("DebugMessage", "Show all the sleep data: "+_sleepStatus);            			

                	Data_Fourbyte tmp = new Data_Fourbyte(_typeID, distanceAcc, sleepminute, sleepStatus, _sleepStatus, false);

                    tmp.setFirstTimeOfDay(timeofDay==1?true:false);        	
                    ArrayList<Data_Fourbyte>  dd = new ArrayList<Data_Fourbyte> ();
                    dd.add(tmp);
                    return dd;
            	}
            

    	        // A type field of 1 chooses the calorie-only layout; any other value is read as a
    	        // step record.
    	        _typeID=BitOperation.BitToInteger(BitOperation.CheckBit(_rawData, 1, 1));
                if(_typeID == 1){ 
                	timeofDay =BitOperation.BitToInteger(BitOperation.CheckBit(_rawData, 2));
                	int cleode =BitOperation.BitToInteger(BitOperation.CheckBit(_rawData, 14, 3));
                	int acccal= BitOperation.BitToInteger(BitOperation.CheckBit(_rawData, 31, 17));
                	
                	// Values above 500 are replaced with 100, so 620 becomes 100 while 500 is
                	// kept.
                	if(acccal >500){
                		acccal= 100; 
                	}

                	Data_Fourbyte tmp =new Data_Fourbyte(_typeID, 0, 0, acccal, _sleepStatus, false);
                    tmp.setFirstTimeOfDay(timeofDay==1?true:false);        	
                    ArrayList<Data_Fourbyte>  dd = new ArrayList<Data_Fourbyte> ();
                    dd.add(tmp);
                    return dd;
                    
                }else{
                	timeofDay =BitOperation.BitToInteger(BitOperation.CheckBit(_rawData, 2));
                	int cleode =BitOperation.BitToInteger(BitOperation.CheckBit(_rawData, 14, 3));
                	// The calorie field is scaled by 100, so a raw 3 becomes 300.
                	int acccal= BitOperation.BitToInteger(BitOperation.CheckBit(_rawData, 22, 17))*100;
                	int accsteps=BitOperation.BitToInteger(BitOperation.CheckBit(_rawData, 31, 23));
           
                	distanceAcc =  cleode;
                	_calories = acccal;
                	_steps = accsteps;
                	// Zero steps always clears the active flag; a non-zero count keeps the bit
                	// read from byte 1.
                	_activeStatus = accsteps==0?false:_activeStatus;		

        			Data_Fourbyte tmp =new Data_Fourbyte(_typeID, distanceAcc, _steps, _calories, _sleepStatus, _activeStatus);     		
                    tmp.setFirstTimeOfDay(timeofDay==1?true:false);  
                    ArrayList<Data_Fourbyte>  dd = new ArrayList<Data_Fourbyte> ();
                    dd.add(tmp); 
                    return dd;
                }

		}
	}
	
}
