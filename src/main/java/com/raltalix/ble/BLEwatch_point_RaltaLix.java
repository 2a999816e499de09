/*
 * Holds one track sample of a workout. Position and heart rate come from the constructor, while
 * altitude, speed, distance and start time can be set later. An out-of-range position is replaced
 * by a 200/200 marker that no valid coordinate can take.
 */
package com.raltalix.ble;

public class BLEwatch_point_RaltaLix
{

    private double Latitude = 200.00;
    private double Longitude = 200.00;
    private int HeartRate = 0;
    private int Altitude = 0;
    private double Speed = 0;
    /**
     * Defaults to -1 until setDistance is called, unlike speed and altitude, which default to 0.
     */
    private int distance = -1;
    private long StartTime;

    public BLEwatch_point_RaltaLix(double Latitude, double Longitude, int HeartRate, int Altitude)
    {
        // Both coordinates are replaced together if either is out of range; for example, (45.0,
        // 190.0) is stored as (200.0, 200.0).
        if((Latitude > 90) || (Longitude > 180) || (Latitude < -90) || (Longitude < -180)) {
            this.Latitude = 200.00;
            this.Longitude = 200.00;
        }
        else {
            this.Latitude = Latitude;
            this.Longitude = Longitude;

        }
        this.HeartRate = HeartRate;
        this.Altitude = Altitude;
    }
//POINT DATA
    public double getLatitude()
    {
        return Latitude;
    }
    public double getLongitude()
    {
        return Longitude;
    }
    public int getHeartRate()
    {
        return HeartRate;
    }

    public void setAltitude(int altitude){

        this.Altitude = altitude;

    }

    public int getAltitude()
    {
        return Altitude;
    }

    public void setSpeed(double speed){

        this.Speed = speed;

    }

    public double getSpeed()
    {
        return Speed;
    }

    public void setDistance(int distance){

        this.distance = distance;

    }

    public int getdistance()
    {
        return distance;
    }

    public void setStartTime(long StartTime){

        this.StartTime = StartTime;

    }

    public long getStartTime()
    {
        return StartTime;
    }






}
