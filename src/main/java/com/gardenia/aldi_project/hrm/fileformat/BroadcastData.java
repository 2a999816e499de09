/*
 * Serializable snapshot of one second of workout figures, all held as display-ready strings except
 * the integer sport type. HRM_main_speed receives it as an intent extra and copies the getters'
 * values straight into text views.
 */
package com.gardenia.aldi_project.hrm.fileformat;

import java.io.Serializable;

public class BroadcastData implements Serializable {
    private String Duration;
    private String Distance;
    private String HeartRate;
    private String Speed;
    private String AvgSpeed;
    private String Pace;
    private String AvgPace;
    private String Calories;
    private String Elegain;
    private String Eleloss;
    private String LapTime;
    private String LapNum;
    private int Type;
    /**
     * Fixed so an instance serialized into an intent extra deserializes as the same class version
     * on the receiving side.
     */
    private static final long serialVersionUID = 2541043986887159127L;

    /**
     * The parameter order differs from the field order: Pace and AvgPace come before Speed and
     * AvgSpeed, and the lap number precedes the lap time; callers must follow the parameter order.
     */
    public BroadcastData(int Type, String Duration,String Distance, String HeartRate, String Pace, String AvgPace,String Speed, String AvgSpeed, String Elegain, String Eleloss, String Calories, String lapnum,String laptime){
        this.Type = Type;
        this.Duration = Duration;
        this.Distance = Distance;
        this.HeartRate = HeartRate;
        this.Pace = Pace;
        this.AvgPace = AvgPace;
        this.Speed = Speed;
        this.AvgSpeed = AvgSpeed;
        this.Elegain = Elegain;
        this.Eleloss = Eleloss;
        this.Calories = Calories;
        this.LapNum = lapnum;
        this.LapTime = laptime;

        // Drops one leading zero unless it is the hour digit followed by a colon: "01:23:45"
        // becomes "1:23:45", "0:05:00" stays, "001:00" becomes "01:00". A null Duration throws
        // NullPointerException here.
        if (Duration.startsWith("0") && !Duration.startsWith("0:"))
            this.Duration = this.Duration.substring(1);

    }

    public int getSportType() {
        return Type;
    }

    public String getDuration() {
        return Duration;
    }

    public String getDistance() {
        return Distance;
    }

    public String getHeartRate() {
        return HeartRate;
    }

    public String getPace() {
        return Pace;
    }

    public String getAvgPace() {
        return AvgPace;
    }

    public String getSpeed() {
        return Speed;
    }

    public String getAvgSpeed() {
        return AvgSpeed;
    }

    public String getElegain() {
        return Elegain;
    }

    public String getEleloss() {
        return Eleloss;
    }

    public String getCalories() {
        return Calories;
    }

    public String getLapNum() {
        return LapNum;
    }

    public String getLapTime() {
        return LapTime;
    }

}
