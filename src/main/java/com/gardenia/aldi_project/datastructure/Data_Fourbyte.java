/*
 * Holds one activity record. Type, distance, step-or-move count, calories and the sleep and active
 * flags are fixed at construction and have no setters. Device id and start time are attached
 * afterwards and stay null and 0 until their setters run.
 */
package com.gardenia.aldi_project.datastructure;

public class Data_Fourbyte {
    private String Device_ID;
    private long StartTime;
    private int Type;
    private int Distance;
    private int Step_or_Move;
    private int Calories;
    private boolean SleepStatus;
    private boolean ActiveStatus;

    /**
     * Arguments are stored exactly as passed; no range checks or conversions are applied.
     */
    public Data_Fourbyte(int type, int distance, int step_or_move, int calories,boolean sleepStatus,boolean ActiveStatus) {
        this.Type = type;
        this.Distance = distance;
        this.Step_or_Move = step_or_move;
        this.Calories = calories;
        this.SleepStatus = sleepStatus;
        this.ActiveStatus = ActiveStatus;
    }

    public void setDeviceID(String deviceID) { Device_ID = deviceID; }
    public void setStartTime(long startTime) { StartTime = startTime; }
    public String getDeviceID() {return Device_ID;}
    public long getStartTime() {return StartTime;}
    public int getType() {
        return Type;
    }
    public int getDistance() {
        return Distance;
    }
    public int getStep_or_Move() {
        return Step_or_Move;
    }
    public int getCalories() {
        return Calories;
    }
    public boolean getSleepStatus(){return SleepStatus;}
    public boolean getActiveStatus(){return ActiveStatus;}
}
