/*
 * Holds one track point: position, heart rate and altitude come from the constructor, and
 * altitude, speed and distance can be changed afterwards through setters.
 */
package com.gardenia.aldi_project.watch;

public class BLEwatch_point {
    private double Latitude=200;
    private double Longitude=200;
    private int HeartRate=0;
    private int Altitude=0;
    private double Speed = 0;
    /**
     * Stays -1 until setDistance is called, just as speed stays 0 until setSpeed is called.
     */
    private int distance = -1;

    public BLEwatch_point(double latitude,double longitude,int heartRate,int altitude){
        // A coordinate outside ±90 latitude or ±180 longitude replaces both values with 200, which
        // lies outside either range; for example (91, 10) is stored as (200, 200). Boundary values
        // such as 90 or -180 are kept.
        if(latitude > 90 || longitude >180 || latitude < -90 || longitude < -180){
            this.Latitude = 200;
            this.Longitude = 200;
        }else{
            this.Latitude = latitude;
            this.Longitude = longitude;
        }
        this.HeartRate = heartRate;
        this.Altitude = altitude;
    }

    public double getLatitude(){return Latitude;}

    public double getLongitude(){return Longitude;}

    public int getHeartRate(){return HeartRate;}

    public void setAltitude(int Altitude){this.Altitude=Altitude;}

    public int getAltitude(){return Altitude;}

    public void setSpeed(double Speed){this.Speed=Speed;}

    public double getSpeed(){return Speed;}

    public void setDistance(int distance){this.distance=distance;}

    public int getdistance(){return distance;}
}
