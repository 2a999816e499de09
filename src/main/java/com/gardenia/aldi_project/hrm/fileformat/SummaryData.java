package com.gardenia.aldi_project.hrm.fileformat;

import java.util.ArrayList;

/**
 * Holds one workout's summary: type, start date and time, distance, duration and calories from the
 * constructor, plus heart-rate zone counts, average heart rate, comment, manual flag, keys and the
 * lists of laps and sample points set afterwards. Each field is changed only by its own setter,
 * and no getter computes anything. It is not Serializable, unlike LapData.
 */
public class SummaryData {

    private String StartTime;
    private long StartDate;
    private double Distance;
    private int Duration;
    private String Calories;
    /**
     * Zone counts and average heart rate start at 0 until their setters run.
     */
    private int HR_Vhigh = 0, HR_High = 0, HR_Low = 0, HR_Vlow = 0, Type,HeartRate =0;
    /**
     * Comment and UniqueCode start as empty strings, while Manual and PrimaryKey stay null until
     * set.
     */
    private String Comment = "";
    /**
     * Stays null until SetLap_Dataset runs; callers of GetLap_Dataset must handle null.
     */
    private ArrayList<LapData> Lap_Dataset;
    /**
     * Stays null until SetPoint_Dataset runs; callers of GetPoint_Dataset must handle null.
     */
    private ArrayList<WorkoutData> Point_Dataset;
    private String Manual;
    private String PrimaryKey;
    private String UniqueCode = "";

    public SummaryData(int Type,long StartDate, double Distance, int Duration, String Calories, String StartTime) {
        this.Type = Type;
        this.StartTime = StartTime;
        this.StartDate = StartDate;
        this.Distance = Distance;
        this.Duration = Duration;
        this.Calories = Calories;
    }

    public void setHR_Vhigh(int data) {
        this.HR_Vhigh = data;
    }

    public void setHR_High(int data) {
        this.HR_High = data;
    }

    public void setHR_Low(int data) {
        this.HR_Low = data;
    }

    public void setHR_Vlow(int data) {
        this.HR_Vlow = data;
    }

    public int getType(){
        return this.Type;
    }
    public long getStartDate(){
        return this.StartDate;
    }

    public double getDistance(){
        return this.Distance;
    }

    public int getDuration(){
        return this.Duration;
    }

    public String getCalories(){
        return this.Calories;
    }

    public String getStartTime() {
        return StartTime;
    }

    public int getHR_Vhigh() {
        return HR_Vhigh;
    }

    public int getHR_High() {
        return HR_High;
    }

    public int getHR_Low() {
        return HR_Low;
    }

    public int getHR_Vlow() {
        return HR_Vlow;
    }

    public void SetLap_Dataset(ArrayList<LapData> mylap){
        // Keeps the caller's list itself, not a copy, so later changes to that list show up
        // through GetLap_Dataset.
        this.Lap_Dataset = mylap;
    }

    public void SetPoint_Dataset(ArrayList<WorkoutData> mypoint){
        // Keeps the caller's list itself, so the summary and the caller share one list of sample
        // points.
        this.Point_Dataset = mypoint;
    }

    public ArrayList<LapData> GetLap_Dataset(){
       return this.Lap_Dataset;
    }

    public ArrayList<WorkoutData> GetPoint_Dataset(){
        return this.Point_Dataset;
    }

    public void setPrimaryKey(String PrimaryKey){
        this.PrimaryKey = PrimaryKey;
    }

    public String getPrimaryKey(){
        return this.PrimaryKey;
    }

    public void setManual(String Manual){
        this.Manual = Manual;
    }

    public void setUniqueCode(String UniqueCode){
        this.UniqueCode = UniqueCode;
    }

    public String get_uniqueCode(){
        return this.UniqueCode;
    }

    public String getManual(){
        return this.Manual;
    }

    public void setHeartRate(int HeartRate){
        this.HeartRate = HeartRate;
    }

    public int getHeartRate(){
        return this.HeartRate;
    }
    public void setComment(String Comment){
        this.Comment = Comment;
    }

    public String getComment(){
        return this.Comment;
    }
}
