package com.gardenia.aldi_project.hrm.fileformat;

/**
 * Immutable sample point of a workout with start date, index, elevation, heart rate, speed,
 * latitude and longitude. SummaryData keeps a list of these as its point dataset. It is not
 * Serializable, unlike LapData, so it cannot be put into an intent extra as a Serializable.
 */
public class WorkoutData {
    private String StartDate;
    private int Index;
    private double Elevate;
    private int HeartRate;
    private double Speed;
    private double Latitude;
    private double Longitude;

    /**
     * Each argument is stored as given, without range checks.
     */
    public WorkoutData(String StartDate,
                       int Index,
                       double Elevate,
                       int HeartRate,
                       double Speed,
                       double Latitude,
                       double Longitude){
        this.StartDate = StartDate;
        this.Index = Index;
        this.Elevate = Elevate;
        this.HeartRate = HeartRate;
        this.Speed = Speed;
        this.Latitude = Latitude;
        this.Longitude = Longitude;
    }
    public String getStartDate() {
        return StartDate;
    }

    public int getIndex() {
        return Index;
    }

    public double getElevate() {
        return Elevate;
    }

    public int getHeartRate() {
        return HeartRate;
    }

    public double getSpeed() {
        return Speed;
    }

    public double getLatitude() {
        return Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

}
