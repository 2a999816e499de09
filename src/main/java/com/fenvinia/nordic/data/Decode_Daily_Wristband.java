/*
 * Splits a raw daily-history buffer into consecutive fixed-size records and turns each into a
 * Data_Daily. Byte 3 of the buffer picks one layout for all of it: 32-byte records with steps,
 * move, distance, active time and heart rate, or 16-byte records with only walking, running and
 * calories. Each record starts with a three-byte date, followed by little-endian counters. Records
 * whose date string starts with "13" are skipped, but they are still logged.
 */
package com.fenvinia.nordic.data;

import android.util.Log;

import com.fenvinia.data.Data_Daily;

import java.util.ArrayList;

public class Decode_Daily_Wristband {

    /**
     * Whole multi-record buffer, kept by reference.
     */
    private byte[] RawData;

    public Decode_Daily_Wristband(byte[] Raw){
        RawData = Raw;
    }

    /**
     * Returns the records in buffer order. An array shorter than 4 bytes throws before any record
     * is read.
     */
    public ArrayList<Data_Daily> decode() throws Exception {
        ArrayList<Data_Daily> Data_Daily = new ArrayList<Data_Daily>();
        int startPoint = 0;
        // Only the buffer's byte 3 is tested, which lies inside the first record. Any value other
        // than 1 selects the 16-byte layout.
        boolean Bit3Byte = (RawData[3] == 1);
        if(Bit3Byte) {
            // The loop runs while a record start is inside the array. A trailing fragment shorter
            // than 26 bytes throws ArrayIndexOutOfBoundsException instead of being dropped.
            while(startPoint < RawData.length) {
                // Date text is bytes 2, 1 and 0 of the record, in that order, each padded to two
                // digits and joined with dashes.
                String date = (((RawData[2 + startPoint] & 0xFF) < 10) ? "0" + String.valueOf(RawData[2 + startPoint] & 0xFF):String.valueOf(RawData[2 + startPoint] & 0xFF)) + "-" + (((RawData[1 + startPoint] & 0xFF) < 10) ? "0" + String.valueOf(RawData[1 + startPoint] & 0xFF):String.valueOf(RawData[1 + startPoint] & 0xFF)) + "-" + (((RawData[0 + startPoint] & 0xFF) < 10) ? "0" + String.valueOf(RawData[0 + startPoint] & 0xFF) : String.valueOf(RawData[0 + startPoint] & 0xFF));
                // Four-byte little-endian value. For example, bytes 0x10, 0x27, 0x00 and 0x00 give
                // 10000. A top byte of 0x80 or more makes the int negative.
                int walking = ((RawData[7 + startPoint] & 0xFF) << 24) + ((RawData[6 + startPoint] & 0xFF) << 16) + ((RawData[5 + startPoint] & 0xFF) << 8) + ((RawData[4 + startPoint] & 0xFF));
                int running = ((RawData[11 + startPoint] & 0xFF) << 24) + ((RawData[10 + startPoint] & 0xFF) << 16) + ((RawData[9 + startPoint] & 0xFF) << 8) + ((RawData[8 + startPoint] & 0xFF));
                int calories = ((RawData[15 + startPoint] & 0xFF) << 24) + ((RawData[14 + startPoint] & 0xFF) << 16) + ((RawData[13 + startPoint] & 0xFF) << 8) + ((RawData[12 + startPoint] & 0xFF));
                // Steps come from bytes 18 and 19, after distance at bytes 16 and 17, even though
                // the constructor takes steps first.
                int steps = ((RawData[19 + startPoint] & 0xFF) << 8) + (RawData[18 + startPoint] & 0xFF);
                int move = ((RawData[21 + startPoint] & 0xFF) << 8) + (RawData[20 + startPoint] & 0xFF);
                int distance = ((RawData[17 + startPoint] & 0xFF) << 8) + (RawData[16 + startPoint] & 0xFF);
                // Byte 24 counts whole units of 60 and byte 23 adds the remainder. For example, 2
                // and 15 give 135.
                int activetime = ((RawData[24 + startPoint] & 0xFF) * 60) + (RawData[23 + startPoint] & 0xFF);
                Data_Daily temp = new Data_Daily(date, walking, running, calories, steps, move, distance, activetime);
                // Heart rate is the single byte 25. Bytes 22 and 26 to 31 of a 32-byte record are
                // not read.
                temp.setHeartRate(RawData[25 + startPoint] & 0xFF);
                if(!date.startsWith("13")) Data_Daily.add(temp);
                Log.d("DebugMessage", "Daily Data: " + date + " " + walking + " " + running + " " + calories + " " + steps + " " + move + " " + distance + " " + activetime);
                startPoint += 32;
            }
        }else{
            while(startPoint < RawData.length) {
                String date = ((RawData[2 + startPoint] & 0xFF) < 10 ? "0" + String.valueOf(RawData[2 + startPoint] & 0xFF) : String.valueOf(RawData[2 + startPoint] & 0xFF)) + "-" + ((RawData[1 + startPoint] & 0xFF) < 10 ? "0" + String.valueOf(RawData[1 + startPoint] & 0xFF) : String.valueOf(RawData[1 + startPoint] & 0xFF)) + "-" + ((RawData[0 + startPoint] & 0xFF) < 10 ? "0" + String.valueOf(RawData[0 + startPoint] & 0xFF) : String.valueOf(RawData[0 + startPoint] & 0xFF));
                int walking = ((RawData[7 + startPoint] & 0xFF) << 24) + ((RawData[6 + startPoint] & 0xFF) << 16) + ((RawData[5 + startPoint] & 0xFF) << 8) + ((RawData[4 + startPoint] & 0xFF));
                int running = ((RawData[11 + startPoint] & 0xFF) << 24) + ((RawData[10 + startPoint] & 0xFF) << 16) + ((RawData[9 + startPoint] & 0xFF) << 8) + ((RawData[8 + startPoint] & 0xFF));
                int calories = ((RawData[15 + startPoint] & 0xFF) << 24) + ((RawData[14 + startPoint] & 0xFF) << 16) + ((RawData[13 + startPoint] & 0xFF) << 8) + ((RawData[12 + startPoint] & 0xFF));
                // The 16-byte layout carries no steps, move, distance or active time, so these are
                // passed as zero.
                int steps = 0;
                int move = 0;
                int distance = 0;
                int activetime = 0;
                Data_Daily temp = new Data_Daily(date, walking, running, calories, steps, move, distance, activetime);
                if(!date.startsWith("13")) Data_Daily.add(temp);
                Log.d("DebugMessage", "Daily Data: " + date + " " + walking + " " + running + " " + calories);
                startPoint += 16;
            }
        }
        return Data_Daily;
    }
}
