/*
 * Serializable, immutable record of one lap: start date, lap index, distance, duration and pace
 * strings, speed, position, calories and heart rate, all fixed by the constructor. HRM_main_speed
 * reads getLap and getDuration from the last lap in its list to fill its lap fields.
 */
package com.gardenia.aldi_project.hrm.fileformat;

import java.io.Serializable;

public class LapData implements Serializable {
    private String StartDate;
    private int Lap;
    private double Distance;
    private String Duration;
    private double Speed;
    private String Pace;
    private double Latitude;
    private double Longitude;
    private double Calories;
    private int HeartRate;
    /**
     * Pinned so serialized laps keep deserializing while the field layout is unchanged.
     */
    private static final long serialVersionUID = 975011182302554353L;

    /**
     * Duration and Pace are kept as strings while Distance, Speed and Calories are doubles; the
     * constructor stores each argument as given, with no checks.
     */
    public LapData(String StartDate,int Lap, double Distance, String Duration, double Speed, String Pace, double Latitude, double Longitude, double Calories, int HeartRate){
        this.StartDate = StartDate;
        this.Lap = Lap;
        this.Distance = Distance;
        this.Duration = Duration;
        this.Speed = Speed;
        this.Pace = Pace;
        this.Latitude = Latitude;
        this.Longitude = Longitude;
        this.Calories = Calories;
        this.HeartRate = HeartRate;
    }

    public String getStartDate() {
        return StartDate;
    }

    public int getLap() {
        return Lap;
    }

    public double getDistance() {
        return Distance;
    }

    public String getDuration() {
        return Duration;
    }

    public double getSpeed() {
        return Speed;
    }

    public String getPace() {
        return Pace;
    }

    public double getLatitude() {
        return Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public double getCalories() {
        return Calories;
    }

    public int getHeartRate() {
        return HeartRate;
    }

}
