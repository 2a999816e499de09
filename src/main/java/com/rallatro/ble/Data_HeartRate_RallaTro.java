/*
 * Holds one heart-rate session record. Its date and numeric summary are fixed by the constructor
 * and can only be read afterwards. Three string fields, the heart-rate value text, a wristband
 * identifier and a primary key, are filled in later through setters.
 */
package com.rallatro.ble;

public class Data_HeartRate_RallaTro
{
	/**
	 * Starts as an empty string rather than null, so getHeartRateValue returns "" until
	 * setHeartRateValue is called.
	 */
	private String HeartRateValue = "";
	/**
	 * Not set by the constructor; stays null until setWristbandID, which with getWristbandID is
	 * the only access to it.
	 */
	private String ID;
	private int SamplePeriod;
	private String Date;
	private int Distance;
	private int Step;
	private int Calories;
	private int Speed;
	private int AvgHeartRate;
	private int MaxHeartRate;
	private int UpHeartRate;
	private int LowHeartRate;
	private int Duration_Time;
	private int MaxHeartRate_Time;
	private int UpHeartRate_Time;
	private int LowHeartRate_Time;
	private int InRangeHeartRate_Time;
	/**
	 * Null until setPrimaryKey is called; the class puts no format on it.
	 */
	private String PrimaryKey;

	/**
	 * Copies each argument into its field as given, with no range checks; the ID, heart-rate value
	 * and primary key are not among the parameters.
	 */
	public Data_HeartRate_RallaTro(int SamplePeriod, String Date,
			int Distance, int Step, int Calories,
			int Speed, int AvgHeartRate, int MaxHeartRate, int UpHeartRate, int LowHeartRate,
			int Duration_Time, int MaxHeartRate_Time, int UpHeartRate_Time,
			int LowHeartRate_Time, int InRangeHeartRate_Time)
	{
		this.SamplePeriod = SamplePeriod;
		this.Date = Date;
		this.Distance = Distance;
		this.Step = Step;
		this.Calories = Calories;
		this.Speed = Speed;	
		this.AvgHeartRate = AvgHeartRate;
		this.MaxHeartRate = MaxHeartRate;
		this.UpHeartRate = UpHeartRate;
		this.LowHeartRate = LowHeartRate;
		this.Duration_Time = Duration_Time;
		this.MaxHeartRate_Time = MaxHeartRate_Time;
		this.UpHeartRate_Time = UpHeartRate_Time;
		this.LowHeartRate_Time = LowHeartRate_Time;
		this.InRangeHeartRate_Time = InRangeHeartRate_Time;
	}

	public int getSamplePeriod()
	{
		return SamplePeriod;
	}
	
	public String getDate()
	{
		return Date;
	}

	public int getDistance()
	{
		return Distance;
	}
	
	public int getStep()
	{
		return Step;
	}
	
	public int getCalories()
	{
		return Calories;
	}
		
	public int getSpeed()
	{
		return Speed;
	}
	public int getAvgHeartRate()
	{
		return AvgHeartRate;
	}
	public int getMaxHeartRate()
	{
		return MaxHeartRate;
	}
	public int getUpHeartRate()
	{
		return UpHeartRate;
	}
	public int getLowHeartRate()
	{
		return LowHeartRate;
	}
	public int getDuration_Time()
	{
		return Duration_Time;
	}
	public int getMaxHeartRate_Time()
	{
		return MaxHeartRate_Time;
	}	
	
	public int getUpHeartRate_Time()
	{
		return UpHeartRate_Time;
	}	
	public int getLowHeartRate_Time()
	{
		return LowHeartRate_Time;
	}	
	public int getInRangeHeartRate_Time()
	{
		return InRangeHeartRate_Time;
	}	
	
	public String getWristbandID()
	{
		return ID;
	}

	public String getHeartRateValue()
	{
		return HeartRateValue;
	}


	
	public void setHeartRateValue(String HeartRateValue)
	{
		this.HeartRateValue = HeartRateValue;
	}

	public void setWristbandID(String ID)
	{
		this.ID = ID;
	}

	/**
	 * Stores the argument unchanged as the primary key; any string, including null, is accepted.
	 */
	public void setPrimaryKey(String time)
	{
		this.PrimaryKey = time;
	}
	public String getPrimaryKey()
	{
		return PrimaryKey;
	}
		
}
