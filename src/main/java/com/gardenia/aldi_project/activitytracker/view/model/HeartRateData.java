package com.gardenia.aldi_project.activitytracker.view.model;

/**
 * One heart-rate sample of the activity tracker, taken at the given date and time.
 */
public class HeartRateData {
    private long dateTime;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    private int heartRate;

    public HeartRateData(long dateTime, int year, int month, int day, int hour, int minute, int second, int heartRate) {
        this.dateTime = dateTime;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.heartRate = heartRate;
    }

    public long getDateTime() {
        return dateTime;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    public int getHeartRate() {
        return heartRate;
    }
}
