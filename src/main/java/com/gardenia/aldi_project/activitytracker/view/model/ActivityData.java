package com.gardenia.aldi_project.activitytracker.view.model;

/**
 * One hourly activity record of the activity tracker: steps, distance and calories for the hour
 * given by year/month/day/hour.
 */
public class ActivityData {
    private long dateTime;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int steps;
    private float distance;
    private float calories;

    public ActivityData(long dateTime, int year, int month, int day, int hour, int steps, float distance, float calories) {
        this.dateTime = dateTime;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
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

    public int getSteps() {
        return steps;
    }

    public float getDistance() {
        return distance;
    }

    public float getCalories() {
        return calories;
    }
}
