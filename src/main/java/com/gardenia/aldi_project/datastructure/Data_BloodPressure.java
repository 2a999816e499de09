/*
 * Holds one blood pressure reading, built either from raw device values or from stored columns.
 * The device constructor formats the date and time strings, drops out-of-range pulses and decodes
 * the irregular-heartbeat flag, leaving primary key, cardiac, resting, comment and medication at
 * their defaults. The stored-values constructor copies its arguments as given and leaves MAP at 0
 * and the irregular flag false. Manual flag, comment, medication, unique code and primary key can
 * be set afterwards.
 */
package com.gardenia.aldi_project.datastructure;

public class Data_BloodPressure {

    private int Systolic;
    private int Diastolic;
    private int MAP;
    private int Pulse;
    private int ID;
    private boolean HeartRateIrregular;
    private String  Date;
    private String  Time;
    private String  Comment;

    private String Medication;

    private int Primary_Key;

    private boolean Cardiac;

    private boolean Resting;

    // manual input for blood pressure
    private boolean Manual = false;

    /**
     * UniqueCode starts as an empty string rather than null.
     */
    private String UniqueCode = "";


    public Data_BloodPressure(int systolic, int diastolic, int MAP, int pulse, int ID, int heartRateFlag, int year, int month, int day, int hour, int minute, int second) {

        this.Systolic = systolic;
        this.Diastolic = diastolic;
        this.MAP = MAP;
        // pulse values above 200 are treated as invalid
        this.Pulse = pulse > 200 ? 0 : pulse;
        this.ID = ID;


        // Only flag value 3 marks the heartbeat irregular; every other value counts as regular.
        if (heartRateFlag == 3) {
            this.HeartRateIrregular = true;
        } else {
            this.HeartRateIrregular = false;
        }
        // The year must have at least four digits, or subSequence throws; longer years are cut to
        // their first four. Month and day get a leading zero below 10, so month 3 and day 9 end
        // the string in "-03-09".
        this.Date = String.valueOf(year).subSequence(0, 4) + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day;
        // The time uses the same padding: hour 7, minute 5, second 0 gives "07:05:00".
        this.Time = (hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute + ":" + (second < 10 ? "0" : "") + second;
    }

    /**
     * Pulse is stored without the above-200 check that the device constructor applies.
     */
    public Data_BloodPressure(int primaryKey, int ID, String Date, String Time, int Systolic, int Diastolic, int Pulse, boolean cardiac, boolean resting, String comment, String medication){
        Primary_Key = primaryKey;
        this.ID = ID;
        this.Date = Date;
        this.Time = Time;
        this.Systolic = Systolic;
        this.Diastolic = Diastolic;
        this.Pulse = Pulse;
        this.Cardiac = cardiac;
        this.Resting = resting;
        this.Comment = comment;
        this.Medication = medication;
    }

    public int getSystolic() {
        return Systolic;
    }

    public int getDiastolic() {
        return Diastolic;
    }

    public int getMAP() {
        return MAP;
    }

    public int getPulse() {
        return Pulse;
    }

    public int getID() {
        return ID;
    }

    public boolean getHeartRateIrregular() {
        return HeartRateIrregular;
    }

    public String getDate() {
        return Date;
    }

    public String getTime() {
        return Time;
    }

    public void setPrimaryKey(int primaryKey){this.Primary_Key = primaryKey;}
    public int getPrimaryKey(){return this.Primary_Key;}

    public boolean getCardiac(){return this.Cardiac;}
    public boolean getResting(){return this.Resting;}

    public String getComment(){return this.Comment;}
    public String getMedication(){return this.Medication;}

    public void setManual(boolean manual){
        this.Manual = manual;
    }

    public boolean getManual(){
        return this.Manual;
    }

    public void setComment(String s){
        this.Comment = s;
    }
    public void setMedication(String s){
        this.Medication = s;
    }

    public void setUniqueCode(String s){
        this.UniqueCode = s;
    }

    /**
     * get_comment and get_medication return the same fields as getComment and getMedication.
     */
    public String get_comment(){
        return Comment;
    }
    public String get_medication(){
        return Medication;
    }
    public String get_uniqueCode(){return UniqueCode;}


    /**
     * Produces, for example, "<date> 07:05:00 (1)  120 / 80 / 70", with two spaces after the
     * closing parenthesis.
     */
    public String toString() {
        return this.getDate() + " " + this.getTime() + " (" + this.getID() + ")  " + this.getSystolic() + " / " + this.getDiastolic() + " / " + this.getPulse();
    }

}
