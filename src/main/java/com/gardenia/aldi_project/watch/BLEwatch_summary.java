/*
 * Holds the summary of one watch workout: type, start time as a long and as text, distance, speed,
 * duration, calories, HeartRate and HeartRate_max, three further heart-rate figures, a unique code
 * and a version. The constructor fixes these values. The lap list, point list, primary key, Manual
 * text and comment are attached afterwards through setters. Both lists are null until
 * SetLap_Dataset and SetPoint_Dataset are called. The setters keep the caller's list reference, so
 * later changes to that list show through the getters.
 */
package com.gardenia.aldi_project.watch;

import java.util.ArrayList;

public class BLEwatch_summary {
    private int Type;
    private long StartTime;
    private String StartTime_S;
    private int HeartRate_N = 0;
    private int HeartRate_H = 0;
    private int HeartRate_L = 0;
    /**
     * Stays an empty string when the constructor receives a null code; Version has no such guard
     * and is stored even when null.
     */
    private String UniqueCode = "";
    private String Version = "";
    private String Comment = "";
    private ArrayList<BLEwatch_lap> Lap_Dataset;
    private ArrayList<BLEwatch_point> Point_Dataset;
    private double distance;
    private double speed;
    private int duration;
    private int calories;
    private int HeartRate;
    private int HeartRate_max;
    private String PrimaryKey;
    private String Manual;

    /**
     * The parameter HeartRatel_L is the value stored in HeartRate_L; none of the values is
     * range-checked.
     */
    public BLEwatch_summary(int Type,long Starttime,String startTime_S,double distance,double speed, int duration,int calories,int HeartRate,int HeartRate_max,int HeartRate_N,int HeartRate_H,int HeartRatel_L,String UniqueCode,String Version){
        this.Type = Type;
        this.StartTime = Starttime;
        this.StartTime_S = startTime_S;
        this.distance = distance;
        this.speed = speed;
        this.duration = duration;
        this.calories = calories;
        this.HeartRate = HeartRate;
        this.HeartRate_max = HeartRate_max;
        this.HeartRate_N = HeartRate_N;
        this.HeartRate_H = HeartRate_H;
        this.HeartRate_L = HeartRatel_L;
        if (UniqueCode != null){
            try {
                this.UniqueCode = UniqueCode;
            }catch (Exception e){
            }
        }
        this.Version = Version;
    }
    public int getType(){return Type;}
    public long getStartTime(){return StartTime;}
    public String getStartTime_S(){return StartTime_S;}
    public double getdistance(){return distance;}
    public double getSpeed(){return speed;}
    public int getduration(){return duration;}
    public int getcalories(){return calories;}
    public int getHeartRate(){return HeartRate;}
    public int getHeartRate_max(){return HeartRate_max;}
    public int getHeartRate_N(){return HeartRate_N;}
    public int getHeartRate_H(){return HeartRate_H;}
    public int getHeartRate_L(){return HeartRate_L;}
    public String getUniqueCode(){return UniqueCode;}
    public String getVersion(){return Version;}

    public void SetLap_Dataset(ArrayList<BLEwatch_lap> data){
        this.Lap_Dataset = data;
    }

    public void SetPoint_Dataset(ArrayList<BLEwatch_point> data){
        this.Point_Dataset = data;
    }

    public ArrayList<BLEwatch_lap> GetLap_Dataset(){
        return this.Lap_Dataset;
    }

    public ArrayList<BLEwatch_point> GetPoint_Dataset(){
        return this.Point_Dataset;
    }

    public void setPrimaryKey(String PrimaryKey){this.PrimaryKey=PrimaryKey;}

    public String getPrimaryKey(){return this.PrimaryKey;}

    public void setManual(String Manual){this.Manual=Manual;}

    public String getManual(){return this.Manual;}

    /**
     * Comment starts as an empty string, so getComment returns "" rather than null until this is
     * called.
     */
    public void setComment(String Comment){this.Comment=Comment;}

    public String getComment(){return Comment;}
}
