package com.gardenia.aldi_project.hrm.fileformat;

/**
 * Immutable record of one lap with start date, lap time string, average heart rate and distance,
 * read through capitalised getters.
 */
public class WatchLap {
    private String StartDate;
    private String LapTime;
    private int AvgLAPHR;
    private double Distance;

    public WatchLap(String StartDate, String LapTime, int AvgLAPHR, double Distance) {
        this.StartDate = StartDate;
        this.LapTime = LapTime;
        this.AvgLAPHR = AvgLAPHR;
        this.Distance = Distance;
    }

    public String GetStartDate() {
        return StartDate;
    }

    public String GetLapTime() {
        return LapTime;
    }

    public int GetHR() {
        return AvgLAPHR;
    }

    public double GetDistance() {
        return Distance;
    }

}
