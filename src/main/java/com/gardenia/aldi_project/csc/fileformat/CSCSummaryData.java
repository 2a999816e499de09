/*
 * Summary of one workout with its totals, cadence zones, laps and track points. It is built either
 * from plain totals or from a server record, whose text fields are parsed into the same scaled
 * ints used by CSCLapData (distance and max speed ×1000, calories ×100). The lap and track strings
 * are split on '|' and each piece is handed to CSCLapData or CSCWorkoutData. A single
 * SimpleDateFormat is shared by parsing and by getFormattedUpdatedTime, so the time zone set while
 * parsing also applies to later formatting.
 */
package com.gardenia.aldi_project.csc.fileformat;

import com.gardenia.aldi_project.csc.network.CSCDataResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CSCSummaryData {

    /**
     * Defaults to the current time in epoch seconds, and keeps that value if the record's date
     * fails to parse.
     */
    private int startTime = (int) (System.currentTimeMillis() / 1000);
    private int distance = 0;
    private int cadence = 0;
    private int maxSpeed = 0;
    private int duration = 0;
    private int calories = 0;

    private ArrayList<CSCLapData> lapData;
    private ArrayList<CSCWorkoutData> trackPoints;

    /**
     * Used when the record has no wheel circumference.
     */
    private int wheelCircumference = 2000;
    private int zoneHigh = 0;
    private int zoneNormal = 0;
    private int zoneLow = 0;

    private int isManual = 0; //0:false,1:true
    private String uniqueCode = "",comment = "";
    private int interval = 1; //second

    private String primaryKey;

    /**
     * A value of 1 means not synced; setSync(true) stores 0.
     */
    private int sync = 1;
    private int updatedTime = (int) (System.currentTimeMillis() / 1000);

    SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * The lap and track point lists are left null here until SetLap_Dataset and SetPoint_Dataset
     * are called.
     */
    public CSCSummaryData(int startTime, int distance, int duration, int calories, int cadence,int maxSpeed) {
        this.startTime = startTime;
        this.distance = distance;
        this.cadence = cadence;
        this.maxSpeed = maxSpeed;
        this.duration = duration;
        this.calories = calories;
        updatedTime = (int) (System.currentTimeMillis() / 1000);
    }

    public CSCSummaryData(CSCDataResponse.CscDBBean entry){

        // The start date text is read as local time in the device's default zone.
        sdf.setTimeZone( TimeZone.getDefault() );

        try {
            startTime = (int) (sdf.parse( entry.getDateAndTime()).getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Each optional field overwrites its default only when present. A present but non-numeric
        // value throws NumberFormatException, which is not caught, so construction fails.
        if (entry.getDistance() != null) distance = (int) (1000 * Float.parseFloat(entry.getDistance()));

        if (entry.getDuration() != null) duration = Integer.parseInt(entry.getDuration());

        if (entry.getCalories() != null) calories = (int) (100 * Float.parseFloat(entry.getCalories()));

        if (entry.getCadence() != null) cadence = Integer.parseInt(entry.getCadence());

        if (entry.getWheel_circum() != null) wheelCircumference = Integer.parseInt(entry.getWheel_circum());

        if (entry.getMaxSpeed() != null) maxSpeed = (int) (1000 * Float.parseFloat(entry.getMaxSpeed()));

        // Cadence level 1 maps to the high zone, level 2 to normal and level 3 to low.
        if (entry.getCadence_level_1() != null) zoneHigh = Integer.parseInt(entry.getCadence_level_1());

        if (entry.getCadence_level_2() != null) zoneNormal = Integer.parseInt(entry.getCadence_level_2());

        if (entry.getCadence_level_3() != null) zoneLow = Integer.parseInt(entry.getCadence_level_3());

        if (entry.getManual() != null) isManual = Integer.parseInt(entry.getManual());

        if (entry.getRowID() != null) uniqueCode = entry.getRowID();

        if( entry.getLogInterval() != null ) interval = Integer.parseInt(entry.getLogInterval());

        // Unlike the start time, the update time is read as UTC.
        if( entry.getUpdate_time() != null ){
            try {
                // This leaves the shared formatter in UTC, so getFormattedUpdatedTime prints UTC
                // afterwards; when there is no update time, it prints in the default zone.
                sdf.setTimeZone( TimeZone.getTimeZone("UTC") );
                updatedTime = (int) (sdf.parse( entry.getUpdate_time() ).getTime() / 1000);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if( entry.getComment() != null ) comment = entry.getComment();

        lapData = new ArrayList<>();
        // The '|' is escaped because split takes a regex. Empty pieces are skipped, so "a||b"
        // yields two laps, and a malformed lap throws from CSCLapData.
        if( entry.getLap_string() != null && !entry.getLap_string().isEmpty() && !"".equalsIgnoreCase(entry.getLap_string())){
            for( String str : entry.getLap_string().split("\\|") ){
                if( !str.isEmpty() ) lapData.add(new CSCLapData(str));
            }
        }

        trackPoints = new ArrayList<>();
        // Track points are split and filtered the same way as laps, each piece parsed by
        // CSCWorkoutData.
        if( entry.getTrack_string() != null && !entry.getTrack_string().isEmpty() && !"".equalsIgnoreCase(entry.getTrack_string()) ){
            for( String str : entry.getTrack_string().split("\\|") ){
                if ( !str.isEmpty() ) trackPoints.add(new CSCWorkoutData(str));
            }
        }
    }

    /*
     * Setting Zone and Wheel Circumference values
     */
    public void setZoneHigh(int zoneHigh) {
        this.zoneHigh = zoneHigh;
    }

    public void setZoneNormal(int zoneNormal) {
        this.zoneNormal = zoneNormal;
    }

    public void setZoneLow(int zoneLow) {
        this.zoneLow = zoneLow;
    }

    public void setWheelCircumference(int wheelCircumference) {
        this.wheelCircumference = wheelCircumference;
    }


    /*
     * Getting Start Time, Distance, Cadence, Max Speed, Duration and Calories
     */
    public int getStartTime() {
        return startTime;
    }

    public int getDistance() {
        return distance;
    }

    public int getCadence() {
        return cadence;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public int getDuration() {
        return duration;
    }

    public int getCalories(){
        return calories;
    }

    /*
     * Getting Zone and Wheel Circumference values
     */
    public int getZoneHigh() {
        return zoneHigh;
    }

    public int getZoneNormal() {
        return zoneNormal;
    }

    public int getZoneLow() {
        return zoneLow;
    }

    public int getWheelCircumference() {
        return wheelCircumference;
    }


    /**
     * Stores the caller's list itself, so later changes to that list show up here.
     */
    public void SetLap_Dataset(ArrayList<CSCLapData> laps)
    {
        lapData = laps;
    }
    public void SetPoint_Dataset(ArrayList<CSCWorkoutData> points) { trackPoints = points; }


    /*
     * Getting Lap and Workout Point Data
     */
    public ArrayList<CSCLapData> GetLap_Dataset() { return lapData; }
    public ArrayList<CSCWorkoutData> GetPoint_Dataset() { return trackPoints; }

    public void setPrimaryKey(String primaryKey){
        this.primaryKey = primaryKey;
    }
    public String getPrimaryKey(){
        return this.primaryKey;
    }

    public void setManual( int isManual ){ this.isManual = isManual; }
    public int getManual(){ return this.isManual; }

    public void setUniqueCode( String uniqueCode ){
        this.uniqueCode = uniqueCode;
    }
    public String getUniqueCode(){
        return this.uniqueCode;
    }

    public void setComment( String comment ){
        this.comment = comment;
    }
    public String getComment(){
        return this.comment;
    }

    public int getInterval(){ return this.interval; }

    /**
     * The stored flag is inverted: true is kept as 0 and false as 1.
     */
    public void setSync( boolean isSync ){
        if( isSync ){
            this.sync = 0;
        }else{
            this.sync = 1;
        }
    }
    public int isSync(){ return this.sync; }

    public void setUpdatedTime( int updatedTime ){
        this.updatedTime = updatedTime;
    }
    public int getUpdatedTime(){
        return this.updatedTime;
    }
    /**
     * The 1000L forces long multiplication, so seconds beyond about 2.1 million do not overflow
     * int before conversion to milliseconds.
     */
    public String getFormattedUpdatedTime(){ return sdf.format(new Date(updatedTime*1000L)); }
}
