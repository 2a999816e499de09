package com.fenvinia.nordic.data;

import android.util.Log;

import com.fenvinia.data.Data_Daily;

import java.util.ArrayList;

public class Decode_Daily_Wristband {

    private byte[] RawData;

    public Decode_Daily_Wristband(byte[] Raw){
        RawData = Raw;
    }

    public ArrayList<Data_Daily> decode() throws Exception {
        ArrayList<Data_Daily> Data_Daily = new ArrayList<Data_Daily>();
        int startPoint = 0;
        boolean Bit3Byte = (RawData[3] == 1);
        if(Bit3Byte) {
            while(startPoint < RawData.length) {
                String date = (((int)(RawData[2 + startPoint] & 0xFF) < 10) ? "0" + String.valueOf((int)(RawData[2 + startPoint] & 0xFF)):String.valueOf((int)(RawData[2 + startPoint] & 0xFF))) + "-" + (((int)(RawData[1 + startPoint] & 0xFF) < 10) ? "0" + String.valueOf((int)(RawData[1 + startPoint] & 0xFF)):String.valueOf((int)(RawData[1 + startPoint] & 0xFF))) + "-" + (((int)(RawData[0 + startPoint] & 0xFF) < 10) ? "0" + String.valueOf((int) (RawData[0 + startPoint] & 0xFF)) : String.valueOf((int) (RawData[0 + startPoint] & 0xFF)));
                int walking = ((int) (RawData[7 + startPoint] & 0xFF) << 24) + ((int) (RawData[6 + startPoint] & 0xFF) << 16) + (((int) (RawData[5 + startPoint] & 0xFF)) << 8) + (((int) (RawData[4 + startPoint] & 0xFF)));
                int running = ((int) (RawData[11 + startPoint] & 0xFF) << 24) + ((int) (RawData[10 + startPoint] & 0xFF) << 16) + (((int) (RawData[9 + startPoint] & 0xFF)) << 8) + (((int) (RawData[8 + startPoint] & 0xFF)));
                int calories = ((int) (RawData[15 + startPoint] & 0xFF) << 24) + ((int) (RawData[14 + startPoint] & 0xFF) << 16) + (((int) (RawData[13 + startPoint] & 0xFF)) << 8) + (((int) (RawData[12 + startPoint] & 0xFF)));
                int steps = ((int) (RawData[19 + startPoint] & 0xFF) << 8) + ((int) (RawData[18 + startPoint] & 0xFF));
                int move = ((int) (RawData[21 + startPoint] & 0xFF) << 8) + ((int) (RawData[20 + startPoint] & 0xFF));
                int distance = ((int) (RawData[17 + startPoint] & 0xFF) << 8) + ((int) (RawData[16 + startPoint] & 0xFF));
                int activetime = ((int) (RawData[24 + startPoint] & 0xFF) * 60) + ((int) (RawData[23 + startPoint] & 0xFF));
                Data_Daily temp = new Data_Daily(date, walking, running, calories, steps, move, distance, activetime);
                temp.setHeartRate(RawData[25 + startPoint] & 0xFF);
                if(!date.startsWith("13")) Data_Daily.add(temp);
                Log.d("DebugMessage", "Daily Data: " + date + " " + walking + " " + running + " " + calories + " " + steps + " " + move + " " + distance + " " + activetime);
                startPoint += 32;
            }
        }else{
            while(startPoint < RawData.length) {
                String date = ((int) (RawData[2 + startPoint] & 0xFF) < 10 ? "0" + String.valueOf((int) (RawData[2 + startPoint] & 0xFF)) : String.valueOf((int) (RawData[2 + startPoint] & 0xFF))) + "-" + ((int) (RawData[1 + startPoint] & 0xFF) < 10 ? "0" + String.valueOf((int) (RawData[1 + startPoint] & 0xFF)) : String.valueOf((int) (RawData[1 + startPoint] & 0xFF))) + "-" + ((int) (RawData[0 + startPoint] & 0xFF) < 10 ? "0" + String.valueOf((int) (RawData[0 + startPoint] & 0xFF)) : String.valueOf((int) (RawData[0 + startPoint] & 0xFF)));
                int walking = ((int) (RawData[7 + startPoint] & 0xFF) << 24) + ((int) (RawData[6 + startPoint] & 0xFF) << 16) + (((int) (RawData[5 + startPoint] & 0xFF)) << 8) + (((int) (RawData[4 + startPoint] & 0xFF)));
                int running = ((int) (RawData[11 + startPoint] & 0xFF) << 24) + ((int) (RawData[10 + startPoint] & 0xFF) << 16) + (((int) (RawData[9 + startPoint] & 0xFF)) << 8) + (((int) (RawData[8 + startPoint] & 0xFF)));
                int calories = ((int) (RawData[15 + startPoint] & 0xFF) << 24) + ((int) (RawData[14 + startPoint] & 0xFF) << 16) + (((int) (RawData[13 + startPoint] & 0xFF)) << 8) + (((int) (RawData[12 + startPoint] & 0xFF)));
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
