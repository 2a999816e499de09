/*
 * Holds one pulse oximeter reading whose user, date, time, SpO2, PI and pulse are fixed by the
 * constructor. Primary key, manual flag, comment and unique code are set afterwards through
 * setters.
 */
package com.gardenia.aldi_project.datastructure;

public class Data_Pulsoximeter {

    private int Primary_Key;
    private String User;
    private String Date;
    private String Time;
    private int SpO2;
    private int PI;
    private int Pulse;

    /**
     * Comment and UniqueCode start as empty strings rather than null, and Primary_Key stays 0
     * until setPrimaryKey is called.
     */
    private String Comment = "";
    private String UniqueCode = "";

    // manual input
    private boolean Manual = false;

    /**
     * Date and Time are stored exactly as given, with no formatting or padding, unlike the device
     * constructor of Data_BloodPressure.
     */
    public Data_Pulsoximeter(String User, String Date, String Time, int SpO2, int PI, int Pulse) {
        this.User = User;
        this.Date = Date;
        this.Time = Time;
        this.SpO2 = SpO2;
        this.PI = PI;
        this.Pulse = Pulse;
    }

    public String get_User() {
        return this.User;
    }
    public String get_Date() {
        return this.Date;
    }
    public String get_Time() {
        return this.Time;
    }
    public int get_SpO2() {
        return this.SpO2;
    }
    public int get_PI() {
        return this.PI;
    }
    public int get_Pulse() {
        return this.Pulse;
    }

    public void setPrimaryKey(int key){this.Primary_Key = key;}
    public void setManual(boolean manual){this.Manual = manual;}
    public void setComment(String comment){this.Comment = comment;}
    public void setUniqueCode(String uniqueCode){this.UniqueCode = uniqueCode;}

    public boolean getManual(){return this.Manual;}

    public String get_comment(){return this.Comment;}
    public String get_uniqueCode(){return this.UniqueCode;}
    public int getPrimaryKey(){return this.Primary_Key;}

}
