/*
 * Turns a fixed-layout summary packet from the device into a Data_Summary, using one of two byte
 * layouts. isValidate and notRollover only check the two header bytes. The decode methods do not
 * check the header, so the array needs at least 23 bytes for decode and 25 for decode_HR_model.
 * Multi-byte counts are little-endian, with the low byte first. Time and date are built from
 * single bytes that are zero-padded to two digits.
 */
package com.fenvinia.decode;

import android.util.Log;

import com.fenvinia.data.Data_Summary;

public class Decode_Summary {

    //Private Variable
    private byte[] RawData;

    //Constructor
    public Decode_Summary(byte[] data) {
        // The array is kept by reference and not copied, so later changes to the caller's array
        // show up in every decode.
        this.RawData = data;
    }

    /**
     * Accepts byte 1 equal to 8 with byte 0 equal to 20 or 21. Any other pair is rejected. The
     * array needs at least two bytes, or indexing throws.
     */
    public boolean isValidate(){
        if(this.RawData[1] == 8 && this.RawData[0] == 20)
            return true;
        if(this.RawData[1] == 8 && this.RawData[0] == 21)
            return true;
        return false;
    }
    /**
     * True only for the 21/8 header. A 20/8 header passes isValidate but returns false here.
     */
    public boolean notRollover(){
        if(this.RawData[1] == 8 && this.RawData[0] == 21)
            return true;
        return false;
    }

    public Data_Summary decode(){
        //Start Processing Byte Data
        int Steps = (RawData[4] & 0xFF);
        int Timezone = (RawData[22] & 0xFF);
        // Two-byte little-endian value: byte 10 is the low byte and byte 11 the high byte. For
        // example, 0x2C and 0x01 give 0x012C = 300.
        int Calories = ((RawData[11] & 0xFF)<<8) + (RawData[10] & 0xFF);
        int Distance = (RawData[5] & 0xFF);
        int TotalWorkout = (RawData[7] & 0xFF);
        int Minute_Pointer = ((RawData[13] & 0xFF)<<8) + (RawData[12] & 0xFF);

        // Joins bytes 18, 17 and 16, in that order, with colons, padding values under 10 with a
        // leading zero. For example, 9, 5 and 30 give "09:05:30". A value of 100 or more prints
        // three digits.
        String Time_String = (((RawData[18] & 0xFF) < 10) ? "0" + String.valueOf(RawData[18] & 0xFF):String.valueOf(RawData[18] & 0xFF)) + ":" + (((RawData[17] & 0xFF) < 10) ? "0" + String.valueOf(RawData[17] & 0xFF):String.valueOf(RawData[17] & 0xFF)) + ":" + (((RawData[16] & 0xFF) < 10) ? "0" + String.valueOf(RawData[16] & 0xFF):String.valueOf(RawData[16] & 0xFF));
        // Builds the date the same way from bytes 21, 20 and 19, joined with dashes.
        String Date_String =(((RawData[21] & 0xFF) < 10) ? "0" + String.valueOf(RawData[21] & 0xFF):String.valueOf(RawData[21] & 0xFF)) + "-" + (((RawData[20] & 0xFF) < 10) ? "0" + String.valueOf(RawData[20] & 0xFF):String.valueOf(RawData[20] & 0xFF)) + "-" + (((RawData[19] & 0xFF) < 10) ? "0" + String.valueOf(RawData[19] & 0xFF):String.valueOf(RawData[19] & 0xFF));

        //Return Data
        return new Data_Summary(Timezone, Steps, TotalWorkout, Calories, Distance, TotalWorkout, Minute_Pointer, Time_String, Date_String);
    }
    public Data_Summary decode_HR_model(){
        //Start Processing Byte Data
        int Steps = (RawData[4] & 0xFF);
        int Timezone = (RawData[22] & 0xFF);
        int Calories = ((RawData[11] & 0xFF)<<8) + (RawData[10] & 0xFF);
        int Distance = (RawData[5] & 0xFF);
        int TotalWorkout = (RawData[7] & 0xFF);
        int Heart_rate = ((RawData[24] & 0xFF)<<8) + (RawData[23] & 0xFF);
        // The top bit of byte 9 is a flag. The next line masks it off so only the low 7 bits feed
        // the pointer. For example, byte 9 = 0x83 and byte 8 = 0x10 set the flag and give a
        // pointer of (0x03<<8)+0x10 = 784.
        boolean checkingHR = (RawData[9] & 0xFF) >= 128;
        int Minute_Pointer = ((RawData[9] & 0xFF & 0x7F)<<8) + (RawData[8] & 0xFF);
        Log.d("DebugMessage","Total|Pointer|Checking:" +Heart_rate+"|"+Minute_Pointer+"|"+checkingHR);

        // Bytes 12 and 13 hold what decode() reads as its minute pointer. In this layout they are
        // read as sleep instead.
        int Sleep = ((RawData[13] & 0xFF)<<8) + (RawData[12] & 0xFF);

        String Time_String = (((RawData[18] & 0xFF) < 10) ? "0" + String.valueOf(RawData[18] & 0xFF):String.valueOf(RawData[18] & 0xFF)) + ":" + (((RawData[17] & 0xFF) < 10) ? "0" + String.valueOf(RawData[17] & 0xFF):String.valueOf(RawData[17] & 0xFF)) + ":" + (((RawData[16] & 0xFF) < 10) ? "0" + String.valueOf(RawData[16] & 0xFF):String.valueOf(RawData[16] & 0xFF));
        String Date_String =(((RawData[21] & 0xFF) < 10) ? "0" + String.valueOf(RawData[21] & 0xFF):String.valueOf(RawData[21] & 0xFF)) + "-" + (((RawData[20] & 0xFF) < 10) ? "0" + String.valueOf(RawData[20] & 0xFF):String.valueOf(RawData[20] & 0xFF)) + "-" + (((RawData[19] & 0xFF) < 10) ? "0" + String.valueOf(RawData[19] & 0xFF):String.valueOf(RawData[19] & 0xFF));

        //Return Data
        Data_Summary Data = new Data_Summary(Timezone, Steps, Heart_rate, Calories, Distance, Minute_Pointer, Sleep, Time_String, Date_String);
        // The flag and the workout total are not among the constructor arguments here, so they are
        // set on the object after it is built.
        Data.setCheckingHR(checkingHR);
        Data.setTotalWorkout(TotalWorkout);
        return Data;
    }
}
