/*
 * Holds one recorded activity session: start and end times in epoch seconds, a mode number, a step
 * count and calories. It derives the duration, Date values, speed for a given distance and an
 * h:mm:ss text from the two times. It also implements Parcelable, writing and reading the five
 * fields in one fixed order.
 */
package com.gardenia.aldi_project.activitytracker.view.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.Locale;

public class SportData implements Parcelable {
    private long startTime;
    private long endTime;
    private int mode;
    private int steps;
    private float calories;

    public SportData(long startTime, long endTime, int mode, int steps, float calories) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.mode = mode;
        this.steps = steps;
        this.calories = calories;
    }

    public int getDurationInSecond() {
        // Both times are in seconds, so the difference is the duration in seconds.
        return (int) (endTime - startTime);
    }

    public Date getStartDate() {
        // Multiplies by 1000 because Date expects milliseconds.
        return new Date(startTime * 1000);
    }

    public Date getEndDate() {
        return new Date(endTime * 1000);
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public float getCalories() {
        return calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public float getSpeedKmH(float distance) {
        // A zero or negative duration returns 0 instead of dividing by zero.
        if (getDurationInSecond() <= 0)
            return 0;

        // Scales distance per second to distance per hour: 5 over 1800 s gives 5 * 3600 / 1800 =
        // 10.
        return (distance * (60 * 60) / (getDurationInSecond()));
    }

    public float getSpeedMph(float distance) {
        if (getDurationInSecond() <= 0)
            return 0;

        // The result is in the unit of the distance passed in, per hour.
        return (distance * (60 * 60) / (getDurationInSecond()));
    }

    public String getFormattedDuration() {
        return formatElapsedTime(getDurationInSecond());
    }

    private String formatElapsedTime(long elapsed) {

        long hours = 0;
        long minutes = 0;
        long seconds = 0;

        // Hours are not wrapped at a day: 90000 s gives 25:00:00, and 3725 s gives 1:02:05.
        if (elapsed >= 3600) {
            hours = (elapsed / 3600);
            elapsed -= hours * 3600;
        }

        if (elapsed >= 60) {
            minutes = (elapsed / 60);
            elapsed -= minutes * 60;
        }

        // A negative elapsed skips both steps above and comes out as a negative seconds field.
        seconds = elapsed;

        return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
    }

    public static final Creator<SportData> CREATOR = new Creator<SportData>() {
        @Override
        public SportData createFromParcel(Parcel in) {
            return new SportData(in);
        }

        @Override
        public SportData[] newArray(int size) {
            return new SportData[size];
        }
    };

    //Parcelling part
    private SportData(Parcel in) {
        // The read order must match the write order in writeToParcel.
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.mode = in.readInt();
        this.steps = in.readInt();
        this.calories = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(mode);
        dest.writeInt(steps);
        dest.writeFloat(calories);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }
}
