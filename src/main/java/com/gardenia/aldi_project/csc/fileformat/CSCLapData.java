/*
 * One lap of a workout, either built from numbers or parsed from a comma-separated lap string, and
 * written back to that text form by toLapString. Distance is kept as an int scaled by 1000 and
 * calories scaled by 100, so parsing multiplies and formatting divides. Speed is not stored but
 * derived from distance and duration.
 */
package com.gardenia.aldi_project.csc.fileformat;

import android.text.format.DateUtils;

import java.io.Serializable;
import java.util.Locale;

public class CSCLapData implements Serializable {

    private static final long serialVersionUID = 975011182302554353L;
    private int lap; // lap number
    private int startTime;
    private double latitude, longitude, altitude;
    private int distance;
    private int cadence;
    private int calories;
    private int duration;
    private int heartRate;

    public CSCLapData(int lap, int startTime, double latitude, double longitude, double altitude, int duration,
                      int distance, int cadence, int calories, int heartRate) {
        this.lap = lap;
        this.startTime = startTime;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.duration = duration;
        this.distance = distance;
        this.cadence = cadence;
        this.calories = calories;
        this.heartRate = heartRate;
    }

    /**
     * Fields are read by position: 0 lap, 1 duration, 2 distance, 3 latitude, 4 longitude, 5
     * altitude, 6 cadence, 8 calories, 9 heart rate. Index 7 is where toLapString writes the
     * derived speed, and it is not read back. startTime stays 0. Fewer than ten fields throws
     * ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException.
     */
    public CSCLapData(String str) {
        String[] temp = str.split(",");
        this.lap = Integer.parseInt(temp[0]);
        this.duration = Integer.parseInt(temp[1]);
        // Distance is scaled by 1000 and the cast truncates, so "2.5" is stored as 2500.
        this.distance = (int)(1000*Float.parseFloat(temp[2]));
        this.latitude = Double.parseDouble(temp[3]);
        this.longitude = Double.parseDouble(temp[4]);
        this.altitude = Double.parseDouble(temp[5]);
        this.cadence = (int)Double.parseDouble(temp[6]);
        // Calories are scaled by 100, so "12.5" is stored as 1250.
        this.calories = (int)(100*Float.parseFloat(temp[8]));
        this.heartRate = Integer.parseInt(temp[9]);
    }

    //getters
    public int getStartDate(){
        return this.startTime;
    }

    public int getLap() {
        return lap;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Treats duration as seconds, so 3725 is shown as "1:02:05".
     */
    public String getDurationText(){
        return DateUtils.formatElapsedTime(this.duration);
    }

    /**
     * Integer math on scaled distance over seconds gives speed per hour scaled by 1000: distance
     * 5000 and duration 1800 give 3600*5000/1800 = 10000, which toLapString writes as 10.000. A
     * zero or negative duration returns 0 rather than dividing by zero, and 3600*distance
     * overflows int once distance exceeds 596523.
     */
    public int getSpeed(){
        if(duration <= 0) return 0;
        return 3600 * distance / duration;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getCadence() {
        return cadence;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getCalories() {
        return calories;
    }

    /**
     * Locale.US keeps '.' as the decimal mark so the constructor can parse the text again.
     * Coordinates equal to 0 are written as 200, and altitude is truncated to an int.
     */
    public String toLapString(){
        return String.format(Locale.US,"%d,%d,%.3f,%f,%f,%d,%d,%.3f,%.3f,%d", lap, duration, distance / 1000.0f,
                latitude == 0 ? 200 : latitude, longitude == 0 ? 200 : longitude, (int)altitude, cadence, getSpeed() / 1000.0f, calories / 100.0f, heartRate);
    }
}
