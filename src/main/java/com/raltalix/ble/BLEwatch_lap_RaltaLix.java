/*
 * Holds one lap of a recorded workout. Every value is passed to the constructor and can only be
 * read afterwards; there are no setters, so a changed lap has to be built as a new object.
 */
package com.raltalix.ble;

public class BLEwatch_lap_RaltaLix {
	
	private String StartTime_S;
	private int Lap_Num;
	private double Distance;
	private int Duration;
	private double Speed;
	private String Pace;
	private double Latitude;
	private double Longitude;
	private int Calories;
	private int HeartRate;

	
	
	/**
	 * Takes the arguments in field order and stores them as given; latitude and longitude are not
	 * range-checked here, unlike in the point class of the same package.
	 */
	public BLEwatch_lap_RaltaLix(String StartTime_S,
			   int Lap_Num,
			   double Distance,
			   int Duration,
			   double Speed,
			   String Pace,
			   double Latitude,
			   double Longitude,
			   int Calories,
			   int HeartRate)
	{
		this.StartTime_S  = StartTime_S;
		this.Lap_Num = Lap_Num;
		this.Distance = Distance;
		this.Duration = Duration;
		this.Speed = Speed;
		this.Pace = Pace;
		this.Latitude = Latitude;
		this.Longitude = Longitude;
		this.Calories = Calories;
		this.HeartRate = HeartRate;
	}

	public String getStartTime_S()
	{
		return StartTime_S;
	}

    public int getLap_Num()
    {
        return Lap_Num;
    }

    public double getDistance()
    {
        return Distance;
    }

    public int getDuration()
    {
        return Duration;
    }

    public double getSpeed()
    {
        return Speed;
    }

    public String getPace()
    {
        return Pace;
    }

    public double getLatitude()
    {
        return Latitude;
    }
    public double getLongitude()
    {
        return Longitude;
    }

    public int getCalories()
    {
        return Calories;
    }

    public int getHeartRate()
    {
        return HeartRate;
    }
}
