/*
 * Holds the figures for one lap of a watch workout: start time as text, lap number, distance,
 * duration, speed, pace as text, position, calories and heart rate. Every field is set once by the
 * constructor and only read back through getters, so an instance never changes after it is built.
 */
package com.gardenia.aldi_project.watch;

public class BLEwatch_lap {
    private String StartTime_S;
    private int Lap_Num;
    private double Distance;
    private int Duration;
    private double Speed;
    private String Pace;
    private double Latitude;
    private double Longitude;
    private int Calories;
    private int HeartRate;

    /**
     * Arguments are stored as given, with no range checks, so pace and start time keep whatever
     * text form the caller built.
     */
    public BLEwatch_lap(String startTime_S,int lap_num, double distance, int duration, double speed, String pace, double latitude, double longitude, int calories, int heartRate){
        this.StartTime_S = startTime_S;
        this.Lap_Num = lap_num;
        this.Distance = distance;
        this.Duration = duration;
        this.Speed = speed;
        this.Pace = pace;
        this.Latitude = latitude;
        this.Longitude = longitude;
        this.Calories = calories;
        this.HeartRate = heartRate;
    }

    public String getStartTime_S(){return StartTime_S;}
    public int getLap_Num(){return Lap_Num;}
    public double getDistance(){return Distance;}
    public int getDuration(){return Duration;}
    public double getSpeed(){return Speed;}
    public String getPace(){return Pace;}
    public double getLatitude(){return Latitude;}
    public double getLongitude(){return Longitude;}
    public int getCalories(){return Calories;}
    public int getHeartRate(){return HeartRate;}
}
