/*
 * Holds one body composition reading from a scale. The constructor fixes the user, id, date, time
 * and the measured and derived values. Comment, manual flag, unique code and primary key are set
 * afterwards. toString joins the main values into one labelled line.
 */
package com.gardenia.aldi_project.datastructure;

public class Data_Scale {
    private String Date;
    private String Time;
    private int Muscle;
    private int Bone;
    private int Weight;
    private int Impedence;
    private int ID;
    private int BodyFat;
    private int WaterRate;

    /**
     * Stays 0 until setPrimary_Key is called.
     */
    private int Primary_Key;

    private int BMR;
    private int AMR;
    private int BMI;

    /**
     * Comment stays null until setComment, unlike UniqueCode and UserUUID, which default to empty
     * strings.
     */
    private String Comment;

    private String UniqueCode = "";
    private String UserUUID = "";

    // manual input
    private boolean Manual = false;


    /**
     * The first parameter, user, is stored as UserUUID, separate from the numeric ID. All values
     * are copied as given, without checks or unit conversion.
     */
    public Data_Scale(String user, int ID, String Date, String Time, int Muscle, int Bone, int Weight, int body_fat, int waterRate, int bmr, int AMR, int BMI) {

        this.ID = ID;
        this.Date = Date;
        this.Time = Time;
        this.Muscle = Muscle;
        this.Bone = Bone;
        this.Weight = Weight;
        this.BodyFat = body_fat;
        this.WaterRate = waterRate;
        this.BMR = bmr;
        this.AMR = AMR;
        this.BMI = BMI;
        this.UserUUID = user;
    }

    public String getUserUUID() {
        return UserUUID;
    }

    public String getDate() {
        return Date;
    }

    public String getTime() {
        return Time;
    }

    public int getMuscle() {
        return Muscle;
    }

    public int getBone() {
        return Bone;
    }

    public int getWeight() {
        return Weight;
    }

    public int getImpedence() {
        return Impedence;
    }

    public int getBodyFat() {
        return BodyFat;
    }

    public int getWaterRate() {
        return this.WaterRate;
    }

    public int getBMR() {
        return this.BMR;
    }

    public int getAMR() {
        return this.AMR;
    }

    public int getBMI() {
        return this.BMI;
    }

    public int getID() {
        return ID;
    }

    public String getComment(){return this.Comment;}
    public int getPrimary_Key(){return  this.Primary_Key;}

    public void setPrimary_Key(int id){this.Primary_Key = id;}
    public void setComment(String comment){this.Comment = comment;}
    public void setManual(boolean s){this.Manual = s;}

    public boolean getManual(){return this.Manual;}
    public void setUniqueCode(String uniqueCode){this.UniqueCode = uniqueCode;}
    public String get_uniqueCode(){return this.UniqueCode;}

    /**
     * Each label is followed by its value and two spaces, so the result ends with trailing spaces,
     * for example "Weight: 700  Muscle: 300  ". The id, user, comment and unique code are not
     * included.
     */
    public String toString() {
        String str = "Time: " + this.getDate() + " " + this.getTime() + "  ";
        str += "Weight: " + this.getWeight() + "  ";
        str += "Muscle: " + this.getMuscle() + "  ";
        str += "Bone: " + this.getBone() + "  ";
        str += "BodyFat: " + this.getBodyFat() + "  ";
        str += "WaterRate: " + this.getWaterRate() + "  ";
        str += "BMR: " + this.getBMR() + "  ";
        str += "AMR: " + this.getAMR() + "  ";
        str += "BMI: " + this.getBMI() + "  ";
        return str;
    }
}
