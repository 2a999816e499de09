package com.bridelio.ble;

import com.fenvinia.data.Data_Session;

/**
 * One activity session of the ANCS band: the same record as com.fenvinia.data.Data_Session,
 * under the name the bridelio database uses.
 */
public class Data_Session_Wristband extends Data_Session
{
	public Data_Session_Wristband(String Date, int Start_Minute, int Start_Second, int End_Minute, int End_Second, int Distance, int Step, int Calories)
	{
		super(Date, Start_Minute, Start_Second, End_Minute, End_Second, Distance, Step, Calories);
	}
}
