package com.bridelio.ble;

import com.fenvinia.data.Data_HeartRate;

/**
 * One heart-rate workout of the ANCS band: the same record as com.fenvinia.data.Data_HeartRate,
 * under the name the bridelio decoder and database use.
 */
public class Data_HeartRate_Wristband extends Data_HeartRate
{
	public Data_HeartRate_Wristband(int SamplePeriod, String Date, int Distance, int Step, int Calories, int Speed, int AvgHeartRate, int MaxHeartRate,
			int UpHeartRate, int LowHeartRate, int Duration_Time, int MaxHeartRate_Time, int UpHeartRate_Time, int LowHeartRate_Time, int InRangeHeartRate_Time)
	{
		super(SamplePeriod, Date, Distance, Step, Calories, Speed, AvgHeartRate, MaxHeartRate, UpHeartRate, LowHeartRate,
				Duration_Time, MaxHeartRate_Time, UpHeartRate_Time, LowHeartRate_Time, InRangeHeartRate_Time);
	}
}
