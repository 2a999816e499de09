/*
 * Holds one user's account, profile, address, device-settings, scale, device-flag and goal values
 * as mutable fields. Every string starts empty and every flag false, so getters return those
 * defaults until a setter or the full constructor changes them. The full constructor fills the
 * account, body, country and goal fields in one call, and everything else is set one field at a
 * time. getDevice folds the eight device flags into one comma-separated string, and the update
 * time starts as the moment the object is created.
 */
package com.gardenia.aldi_project.internet;

import java.util.Calendar;

public class UserInfomation {
	private String email ="";
	private String pw="";
	private String pw2="";
	private String family_name="";
	private String given_name="";
	private String gender="";
	private String byear="";
	private String bmonth="";
	private String bday="";
	private String heigh="";
	private String weight="";
	private String phone_Band="";
	private String phone_type="";
	private String newsletter="";
	private String street="";
	private String nr="";
	private String zip="";
	private String city="";
	private String country="";   	
	private String system_unit=""; 
	private String system_hour=""; 
	private String system_date="";
	private String auto_sync="";
	private String system_weekday="";

    private String Scale_UUID="";
    private String Scale_scale_level="";
    private String Scale_scale_no="";
    private String Scale_scale_device="";
    
    /**
     * Starts as the current time at construction; Set_UpdateTime stores the caller's Calendar
     * itself, so later changes to that Calendar show up through get_UpdateTime.
     */
    private Calendar UpdateTime = Calendar.getInstance();
    
    /**
     * Only the eight Device_ flags feed getDevice; Stone_Unit is read back only through
     * getStone_unit.
     */
    private boolean Stone_Unit = false;
    private boolean Device_HRM = false;
    private boolean Device_CSC = false;
    private boolean Device_WB = false;
    private boolean Device_SCALE = false;
    private boolean Device_BPM = false;
    private boolean Device_GPS = false;
    private boolean Device_AW = false;
    private boolean Device_PO = false;
    
    /**
     * The goal fields have getters but no setters, so only the full constructor can fill them;
     * after the no-argument constructor they stay empty.
     */
    private String Goal_WDistance = "";
    private String Goal_WStep = "";
    private String Goal_WCalories = "";
    private String Goal_ADistance = "";
    private String Goal_AStep = "";
    private String Goal_ACalories = "";

	

	/**
	 * Leaves every field at its default: empty strings, false flags and the creation time.
	 */
	public UserInfomation(){	
	}
	
	
	/**
	 * The parameter order differs from the field order: FName goes to family_name and LName to
	 * given_name, and the goals arrive step, distance, calories. Both names lose every space, e.g.
	 * "Van Dyk" becomes "VanDyk", and a null name throws NullPointerException. The phone,
	 * newsletter, street, nr, zip, city, system and scale fields keep their defaults.
	 */
	public UserInfomation(String Email,String PW,String PW2,String FName,String LName,String Sex,String BYear,String BMonth,String BDate,String Height,String Weight,String Country_region,String GStep,String GDistance,String GCalories,String AStep,String ADistance,String ACalories){	
		email = Email;
		pw = PW;
		pw2 = PW2;
		family_name = FName.replace(" ","");;
		given_name = LName.replace(" ","");;
		gender = Sex;
		byear = BYear;
		bmonth = BMonth;
		bday = BDate;
		heigh = Height;
		weight = Weight;			
		country = Country_region;
		Goal_WStep=GStep;
		Goal_WDistance=GDistance;
		Goal_WCalories=GCalories;
		Goal_AStep=AStep;
		Goal_ADistance=ADistance;
		Goal_ACalories=ACalories;
	}
	
	/**
	 * Setters store the value unchanged, with no trimming or checks.
	 */
	public void Set_email(String in){		
		email = in;
	}
	
	public void Set_pw(String in){		
		pw = in;
	}
	
	public void Set_pw2(String in){		
		pw2 = in;
	}
	
	/**
	 * Unlike the full constructor, this keeps any spaces in the name.
	 */
	public void Set_family_name(String in){		
		family_name = in;
	}

	public void Set_given_name(String in){		
		given_name = in;
	}

	public void Set_gender(String in){		
		gender = in;
	}

	public void Set_byear(String in){		
		byear = in;
	}

	public void Set_bmonth(String in){		
		bmonth = in;
	}
	
	public void Set_bday(String in){		
		bday = in;
	}
	
	public void Set_heigh(String in){		
		heigh = in;
	}
	
	public void Set_weight(String in){		
		weight = in;
	}
	
	public void Set_phone_Band(String in){		
		phone_Band = in;
	}
	
	public void Set_phone_type(String in){		
		phone_type = in;
	}
	
	public void Set_newsletter(String in){		
		newsletter = in;
	}
	
	public void Set_street(String in){	
		street = in;
	}
	
	public void Set_nr(String in){	
		nr = in;
	}

	public void Set_zip(String in){	
		zip = in;
	}

	public void Set_city(String in){	
		city = in;
	}

	public void Set_country(String in){	
		country = in;
	}
	
	public void Set_system_unit(String in){	
		system_unit = in;
	}
	
	public void Set_system_hour(String in){	
		system_hour = in;
	}
	
	public void Set_system_date(String in){	
		system_date = in;
	}
	
	public void Set_auto_sync(String in){	
		auto_sync = in;
	}
	
	public void Set_system_weekday(String in){	
		system_weekday = in;
	}
	
	public String Get_email(){					
		return email;
	}
	
	public String Get_pw(){		
		return pw;
	}
	
	public String Get_pw2(){		
		return pw2;
	}
	
	public String Get_family_name(){		
		return family_name;
	}

	public String Get_given_name(){		
		return given_name;
	}
	
	public String Get_gender(){		
		return gender;
	}

	public String Get_byear(){	
		return byear;
	}
	
	public String Get_bmonth(){		
		return bmonth;
	}
	
	public String Get_bday(){		
		return bday;
	}
	
	public String Get_heigh(){		
		return heigh;
	}
	
	public String Get_weight(){		
		return weight;
	}
	
	public String Get_phone_Band(){		
		return phone_Band;
	}
	
	public String Get_phone_type(){		
		return phone_type;
	}
	
	public String Get_newsletter(){		
		return newsletter;
	}
	
	public String Get_street(){		
		return street;
	}

	public String Get_nr(){		
		return nr;
	}
	
	public String Get_zip(){		
		return zip;
	}
	
	public String Get_city(){		
		return city;
	}
	
	public String Get_country(){		
		return country;
	}
	
	public String Get_system_unit(){		
		return system_unit;
	}
	
	public String Get_system_hour(){		
		return system_hour;
	}
	
	public String Get_system_date(){		
		return system_date;
	}
	
	public String Get_auto_sync(){		
		return auto_sync;
	}
	
	public String Get_system_weekday(){		
		return system_weekday;
	}
	
	public void Set_UpdateTime(Calendar in){	
		UpdateTime = in;
	}
	
   public Calendar get_UpdateTime(){		
	   return UpdateTime;
   }

    /**
     * These four setters are the only way the scale fields get values; no constructor fills them.
     */
    public void setScale_UUID (String in){
    	Scale_UUID = in;
    }
   
	public void setScale_scale_level (String in){
	        	Scale_scale_level = in;
	 }
	public void setScale_scale_no (String in){
        	Scale_scale_no = in;
    }
	public void setScale_scale_device (String in){
			Scale_scale_device = in;
	 }
		
	
    public String getScale_UUID (){
    	return Scale_UUID;
    }
   
	public String getScale_scale_level (){
	        	return Scale_scale_level;
	 }
	public String getScale_scale_no (){
        	return Scale_scale_no;
    }
	public String getScale_scale_device (){
			return Scale_scale_device;
	 }
	
	public void setStone_unit (boolean in){
		Stone_Unit = in;
	}
	
	public void setDevice_WB (boolean in){
		Device_WB = in;
	}
	
	public void setDevice_HRM (boolean in){
		Device_HRM = in;
	}

	public void setDevice_CSC (boolean in){
		Device_CSC = in;
	}

	public void setDevice_SCALE (boolean in){
		Device_SCALE = in;
	}

	public void setDevice_BPM (boolean in){
		Device_BPM = in;
	}

	public void setDevice_GPS (boolean in){
		Device_GPS = in;
	}
	
	public void setDevice_AW (boolean in){
		Device_AW = in;
	}
	
	public void setDevice_PO (boolean in){
		Device_PO = in;
	}
	
	public boolean getStone_unit (){
		return Stone_Unit;
	}
	
	public String getGoal_WDistance(){
		return Goal_WDistance;
	}
	
	public String getGoal_WStep(){
		return Goal_WStep;
	}
	
	public String getGoal_WCalories(){
		return Goal_WCalories;
	}
	
	public String getGoal_ADistance(){
		return Goal_ADistance;
	}
	
	public String getGoal_AStep(){
		return Goal_AStep;
	}
	
	public String getGoal_ACalories(){
		return Goal_ACalories;
	}
	
	/**
	 * Order is fixed as HRM, WB, CSC, SCALE, BPM, GPS, AW, PO, which differs from the declaration
	 * order, and each flag becomes NAME-1 or NAME-0 with no trailing comma. Example: with only HRM
	 * and GPS true, the result is "HRM-1,WB-0,CSC-0,SCALE-0,BPM-0,GPS-1,AW-0,PO-0".
	 */
	public String getDevice(){
		String temp = "";
		temp = "HRM-" + (Device_HRM ? "1" : "0") + "," 
				+ "WB-" + (Device_WB ? "1" : "0") + "," 
				+ "CSC-" + (Device_CSC ? "1" : "0") + "," 
				+ "SCALE-" + (Device_SCALE ? "1" : "0") + "," 
				+ "BPM-" + (Device_BPM ? "1" : "0") + "," 
				+ "GPS-" + (Device_GPS ? "1" : "0") + "," 
				+ "AW-" + (Device_AW ? "1" : "0") + "," 
				+ "PO-" + (Device_PO ? "1" : "0") ;
		return temp;
	}
}
