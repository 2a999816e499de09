/*
 * Holds one snapshot of live ride values as ready-to-show strings, set once in the constructor and
 * read through getters; the class is Serializable so the whole object can be serialized.
 */
package com.gardenia.aldi_project.csc.fileformat;

import java.io.Serializable;

public class CSCBroadcastData implements Serializable {
    private static final long serialVersionUID = 2541043986887159127L;
    private String Duration,Distance,Cadence,AvgCadence,Speed,AvgSpeed,Altitude,Calories;
    private String LapNum,LapTime;

    public CSCBroadcastData(String duration, String distance, String cadence, String avgCadence, String speed, String avgSpeed, String altitude, String calories) {
        Duration = duration;
        Distance = distance;
        Cadence = cadence;
        AvgCadence = avgCadence;
        Speed = speed;
        AvgSpeed = avgSpeed;
        Altitude = altitude;
        Calories = calories;
        // Only one leading zero is stripped from the duration, so "05:30" becomes "5:30" and
        // "00:10" becomes "0:10". A null duration throws NullPointerException here.
        if (duration.startsWith("0")) Duration = Duration.substring(1);
    }

    //GETTER
    public String getDuration() {
        return Duration;
    }

    public String getDistance() {
        return Distance;
    }

    public String getCadence() {
        return Cadence;
    }

    public String getAvgCadence() {
        return AvgCadence;
    }

    public String getSpeed() {
        return Speed;
    }

    public String getAvgSpeed() {
        return AvgSpeed;
    }

    public String getAltitude() {
        return Altitude;
    }

    public String getCalories() {
        return Calories;
    }
}
