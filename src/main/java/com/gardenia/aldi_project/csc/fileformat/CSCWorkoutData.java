/*
 * One track point of a workout, holding position, cadence, speed, distance, lap and heart rate. It
 * is parsed from, and written to, a comma-separated record whose field order is shared by the
 * constructor and toTrackString. Speed and distance are ints scaled by 1000.
 */
package com.gardenia.aldi_project.csc.fileformat;

import java.util.Locale;

public class CSCWorkoutData {

    private int lapNumber;
    private double latitude, longitude, altitude;

    private int cadence = 0;
    private int speed = 0;
    private int distance = 0;
    private int heartRate = 0;


    public CSCWorkoutData(int lapNumber, double latitude, double longitude, double altitude, int cadence, int speed, int distance, int heartRate) {

        this.lapNumber = lapNumber;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;

        this.cadence = cadence;
        this.speed = speed;
        this.distance = distance;
        this.heartRate = heartRate;
    }

    /**
     * Field 0 holds the counter written by toTrackString and is not read. Fields 1 to 8 are
     * latitude, longitude, altitude, cadence, speed, distance, lap and heart rate, and fewer than
     * nine fields throws ArrayIndexOutOfBoundsException.
     */
    public CSCWorkoutData(String str) {
        String[] temp = str.split(",");
        this.latitude = Double.parseDouble(temp[1]);
        this.longitude = Double.parseDouble(temp[2]);
        // Altitude must be a whole number here; a decimal such as "12.5" throws
        // NumberFormatException.
        this.altitude = Integer.parseInt(temp[3]);
        this.cadence = Integer.parseInt(temp[4]);
        // Speed and distance are scaled by 1000 and truncated, so "15.2" is stored as 15200.
        this.speed = (int)(1000*Float.parseFloat(temp[5]));
        this.distance = (int)(1000*Float.parseFloat(temp[6]));
        this.lapNumber = Integer.parseInt(temp[7]);
        this.heartRate = Integer.parseInt(temp[8]);
    }

    //get data
    public int getLapNumber() {
        return lapNumber;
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

    public int getCadence() {
        return cadence;
    }

    public int getSpeed() {
        return speed;
    }

    public int getDistance(){
        return distance;
    }

    public int getHeartRate() { return heartRate;}

    /**
     * The caller's counter is written first. Coordinates equal to 0 are written as 200, altitude
     * is truncated, and Locale.US keeps '.' as the decimal mark for re-parsing.
     */
    public String toTrackString(int counter){
        return String.format(Locale.US,"%d,%f,%f,%d,%d,%.3f,%.3f,%d,%d", counter, latitude == 0 ? 200 : latitude,
                longitude == 0 ? 200 : longitude, (int)altitude, cadence, speed / 1000.0f, distance / 1000.0f,
                lapNumber,heartRate);
    }
}
