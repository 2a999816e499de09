/*
 * Expands packed 8-byte minute records into a flat list of Data_Fourbyte minutes, then stamps each
 * minute with a start time, counting backwards one minute at a time. Each buffer is cut into
 * 8-byte packs, and DataProcess turns each pack into one record, or into N copies of the previous
 * record for a repeat pack. Repeat packs read the last entry of TransData, so records must be
 * appended pack by pack before the next pack is processed. decode stamps every record back from
 * one end time. decodeReset stamps segments between reset entries, using their minute pointers.
 * Both methods move the caller's Calendar backwards.
 */
package com.fenvinia.nordic.data;

import android.util.Log;

import com.fenvinia.data.Data_Fourbyte;
import com.fenvinia.ulity.BitOperation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Decode_Eightbyte_Wristband {

    /**
     * Each buffer's length must be a multiple of 8. Otherwise copying the last pack reads past the
     * end and throws.
     */
    private ArrayList<byte[]> Rawdata;
    /**
     * Rebuilt by each decode call and read by DataProcess for repeat packs. It is the list that
     * gets returned, not a copy.
     */
    private ArrayList<Data_Fourbyte> TransData;
    private boolean RepeatTimeOF = false;

    public Decode_Eightbyte_Wristband(ArrayList<byte[]> Raw){
        Rawdata = Raw;
        RepeatTimeOF = false;
    }

    /**
     * Rest holds reset entries from oldest to newest, with the keys Data_Reset_Date,
     * Data_Reset_Time and Data_Reset_Minute_Pointer. Entries are removed from this list in place,
     * and RecordTime is left at the minute before the oldest stamped record.
     */
    public ArrayList<Data_Fourbyte> decodeReset(ArrayList<HashMap<String,Object>> Rest,Calendar RecordTime){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat ft = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        // Clearing seconds and milliseconds puts every stamp on a whole minute.
        RecordTime.set(Calendar.SECOND, 0);
        RecordTime.set(Calendar.MILLISECOND, 0);
        TransData = new ArrayList<Data_Fourbyte>();
        for(int i = 0;i < Rawdata.size();i++) {
            for (int k = 0; k < Rawdata.get(i).length; k += 8) {
                byte[] RawPack = new byte[8];
                for (int j = 0; j < 8; j++) {
                    RawPack[j] = Rawdata.get(i)[j+k];
                }
                ArrayList<Data_Fourbyte> AddTemp = DataProcess(RawPack);
                // Caps the list at 10080 records. The check inside the copy loop cuts a large
                // repeat at exactly the cap, and the break here only leaves the pack loop, so the
                // same test is repeated after it for the buffer loop.
                if(RepeatTimeOF || TransData.size() >= 10080) break;
                for (int s = 0; s < AddTemp.size(); s++) {
                    TransData.add(AddTemp.get(s));
                    if(TransData.size() >= 10080) break;
                }
            }
            if(RepeatTimeOF || TransData.size() >= 10080) break; //Remove Repeat data and limit data
        }
        // Index of the newest record. Segments are assigned from here towards index 0.
        int currentsize = TransData.size() -1;
        int currentRest = Rest.size() -1;
        // Runs from the newest entry down to index 2, dropping entries whose date contains
        // "14-01-01" or "00-00-00". Indexes 0 and 1 are never removed. Going backwards keeps the
        // remaining indexes valid after each removal.
        for(int i = currentRest; i>1; i--){  //Back from Newer Data
            if(((String) Rest.get(i).get("Data_Reset_Date")).contains("14-01-01") || ((String) Rest.get(i).get("Data_Reset_Date")).contains("00-00-00")){
                Rest.remove(i);
            }
        }

        Calendar calCompare = Calendar.getInstance();
        // Each pair of adjacent entries gives a segment length in minutes. For example, a previous
        // pointer of 10000 and a current pointer of 50 wrap around to 50 + (10080 - 10000) = 130.
        // With only two entries, the single segment covers every record. With fewer than two,
        // nothing is stamped.
        for(int i = Rest.size() -1; i >= 1; i--){
            // Pointer values must be Integer. A missing key gives null, and unboxing it throws.
            int CurrentPt = (int)Rest.get(i).get("Data_Reset_Minute_Pointer");
            int PreviousPt = (int)Rest.get(i-1).get("Data_Reset_Minute_Pointer");
            int size = 0;
            if(Rest.size() <=2){
                size = TransData.size();
            }else{
                if(CurrentPt >= PreviousPt){
                    size = CurrentPt - PreviousPt;
                }else{
                    size = CurrentPt + (10080 - PreviousPt);
                }
            }
            try{
                // The newest minute of the segment is set to this entry's date and time. If
                // parsing fails, RecordTime keeps its current value, and the segment continues
                // from the previous segment's end.
                RecordTime.setTime(ft.parse((String) Rest.get(i).get("Data_Reset_Date")+" "+(String) Rest.get(i).get("Data_Reset_Time")));
            }catch (Exception e){

            }
            Log.d("DebugMessage","Check Raw Size: "+currentsize+"|"+size);
            // Limits the segment to the records still unstamped, so indexing cannot go below zero.
            if(size > currentsize + 1) size = currentsize + 1;
            for(int k=0; k< size; k++){
                int PositionPt = currentsize - k;
                if(PositionPt <0) break;
                TransData.get(PositionPt).setStartTime(RecordTime.getTimeInMillis());
                calCompare.setTimeInMillis(RecordTime.getTimeInMillis());
                RecordTime.add(Calendar.MINUTE, -1);
            }
            // The next, older segment starts just before the records stamped here.
            currentsize -= size;
        }
        return TransData;
    }

    /**
     * Expands every pack with no cap, then gives the last record RecordTime and each earlier
     * record one minute less. For example, three records with RecordTime 10:05 become 10:03, 10:04
     * and 10:05, and RecordTime ends at 10:02.
     */
    public ArrayList<Data_Fourbyte> decode(Calendar RecordTime) throws Exception {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat ft = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        RecordTime.set(Calendar.SECOND, 0);
        RecordTime.set(Calendar.MILLISECOND, 0);
        TransData = new ArrayList<Data_Fourbyte>();
        for(int i = 0;i < Rawdata.size();i++) {
            for (int k = 0; k < Rawdata.get(i).length; k += 8) {
                byte[] RawPack = new byte[8];
                for (int j = 0; j < 8; j++) {
                    RawPack[j] = Rawdata.get(i)[j+k];
                }
                ArrayList<Data_Fourbyte> AddTemp = DataProcess(RawPack);
                for (int s = 0; s < AddTemp.size(); s++) {
                    TransData.add(AddTemp.get(s));
                }
            }
        }
        ft = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        Calendar carl = Calendar.getInstance();
        for(int i = TransData.size()-1; i >= 0; i--){
            TransData.get(i).setStartTime(RecordTime.getTimeInMillis());
            carl.setTimeInMillis(RecordTime.getTimeInMillis());
            RecordTime.add(Calendar.MINUTE, -1);
        }
        return TransData;
    }

    /**
     * Decodes one 8-byte pack. Field positions come from BitOperation.CheckBit selections on the
     * pack or on single bytes.
     */
    private ArrayList<Data_Fourbyte> DataProcess(byte[] data){
        // A repeat pack adds Repeat copies of the last record already in TransData. Only the
        // constructor fields are copied, so heart rate and the first-of-day flag are not set. If
        // TransData is empty, each copy attempt throws and is logged, and nothing is added. A
        // count of 10080 or more yields an empty list.
        if (BitOperation.CheckBit(data[0],0).equals("1")) {
            int Repeat = BitOperation.BitToInteger(BitOperation.CheckBit(data,31,1));
            ArrayList<Data_Fourbyte> BiggerData = new ArrayList<>();
            if (Repeat < 10080) {
                for (int i = 0; i < Repeat; i++) {
                    if (Repeat < 10080) {
                        try {
                                BiggerData.add(new Data_Fourbyte(TransData.get(TransData.size() - 1).getType(),
                                                                TransData.get(TransData.size() - 1).getDistance(),
                                                                TransData.get(TransData.size() - 1).getStep_or_Move(),
                                                                TransData.get(TransData.size() - 1).getCalories(),
                                                                TransData.get(TransData.size() - 1).getSleepStatus(),
                                                                TransData.get(TransData.size() - 1).getActiveStatus()));
                        }catch(Exception e){
                            Log.d("DebugMessage","Minute Data Crash please check ");
                            e.printStackTrace();
                        }
                    }
                }
            }else{
                Log.d("DebugMessage","Repeat Wrong");
            }
            return BiggerData;
        }

        // These two flags are read before the branch. entrySeg is only used by the running case.
        boolean isHRRecord = BitOperation.CheckBit(data[2],0).equals("1");
        boolean entrySeg = BitOperation.CheckBit(data[1],7).equals("1");

        if(isHRRecord){
            //Heart Rate Data
            int NextSegment = BitOperation.BitToInteger(BitOperation.CheckBit(data,15));
            int Calories = BitOperation.BitToInteger(BitOperation.CheckBit(data,14,3));
            int Step = BitOperation.BitToInteger(BitOperation.CheckBit(data,31,23));
            int HR = BitOperation.BitToInteger(BitOperation.CheckBit(data,39,32));
            // A heart-rate pack has type 0 and distance 0, and isHRRecord is true in the fifth
            // constructor argument.
            Data_Fourbyte BiggerData = new Data_Fourbyte(0,0,Step,Calories,isHRRecord,false);
            BiggerData.setHeartRate(HR);
            BiggerData.setFirstTimeOfDay(NextSegment == 1);
            ArrayList<Data_Fourbyte> BiggerDataList = new ArrayList<>();
            BiggerDataList.add(BiggerData);
            return BiggerDataList;
        }else{
            //Only Step Calen Data
            int type = BitOperation.BitToInteger(BitOperation.CheckBit(data,1,1));
            if(type == 1){
                //Walking Type
                int NextSegment = BitOperation.BitToInteger(BitOperation.CheckBit(data,2));
                int Calories = BitOperation.BitToInteger(BitOperation.CheckBit(data,14,3));
                int Move = BitOperation.BitToInteger(BitOperation.CheckBit(data,31,17));
                int HR = BitOperation.BitToInteger(BitOperation.CheckBit(data,39,32));
                Data_Fourbyte BiggerData = new Data_Fourbyte(type,0,0,Move,isHRRecord,false);
                BiggerData.setHeartRate(HR);
                BiggerData.setFirstTimeOfDay(NextSegment == 1);
                ArrayList<Data_Fourbyte> BiggerDataList = new ArrayList<>();
                BiggerDataList.add(BiggerData);
                return BiggerDataList;
            }else{
                //Running Type
                int NextSegment = BitOperation.BitToInteger(BitOperation.CheckBit(data,2));
                int Distance = BitOperation.BitToInteger(BitOperation.CheckBit(data,14,3));
                int Calories = BitOperation.BitToInteger(BitOperation.CheckBit(data,22,17));
                int Step = BitOperation.BitToInteger(BitOperation.CheckBit(data,31,23));
                int HR = BitOperation.BitToInteger(BitOperation.CheckBit(data,39,32));
                // A running pack with zero steps is never marked with entrySeg, whatever its bit
                // says.
                entrySeg = (Step == 0)? false : entrySeg;
                // The calories field is scaled by 100 before it is stored. For example, a field
                // value of 3 is stored as 300.
                Data_Fourbyte BiggerData = new Data_Fourbyte(type,Distance,Step,Calories*100,isHRRecord,entrySeg);
                BiggerData.setHeartRate(HR);
                BiggerData.setFirstTimeOfDay(NextSegment == 1);
                ArrayList<Data_Fourbyte> BiggerDataList = new ArrayList<>();
                BiggerDataList.add(BiggerData);
                return BiggerDataList;
            }
        }
    }
}
