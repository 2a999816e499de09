package com.gardenia.aldi_project.activitytracker.view.model;

/**
 * One sleep segment of the activity tracker: it starts at the given date and time, lasts duration
 * minutes and is of the given mode (deep, light or awake).
 */
public class SleepData {
    private long dateTime;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int duration;
    private int mode;

    public SleepData(long dateTime, int year, int month, int day, int hour, int minute, int duration, int mode) {
        this.dateTime = dateTime;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.duration = duration;
        this.mode = mode;
    }

    public long getDateTime() {
        return dateTime;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getDuration() {
        return duration;
    }

    public int getMode() {
        return mode;
    }
}
