/*
 * Builds the byte arrays sent to the watch, both for time, personal, alarm, alert, sleep and
 * feature settings and for summary, minute, daily and reset data requests. Each method keeps no
 * state and returns a new array for the caller to send. Two-byte numbers go low byte first
 * (value%256, then value/256), and many frames end with 0x03. Methods prefixed LED_ build shorter
 * frames with other leading bytes and no closing 0x03.
 */
package com.solviria.watchcommand;

import com.solviria.ulity.BitOperation;

import java.util.Calendar;

public class WatchCommand {
	
	/* Set Watch Time */
	public static byte[] UpdateAnalogTime(int musical_tune, int light_time, int light_press)
	{
		// Ten bytes: a three-byte header, the three caller settings, the device clock's hour,
		// minute and second read at call time, and a closing 0x03.
		byte[] tx = new byte[10];
		Calendar rightNow = Calendar.getInstance();
		int i = 0;
		
		tx[i++] = (byte) 0xEE;
		tx[i++] = (byte) 0x08;
		tx[i++] = (byte) 0x07;
		tx[i++] = (byte) musical_tune;		//Musical tune
		tx[i++] = (byte) light_time;		//Light time
		tx[i++] = (byte) light_press;		//Light press
		tx[i++] = (byte) rightNow.get(Calendar.HOUR_OF_DAY);
		tx[i++] = (byte) rightNow.get(Calendar.MINUTE);
		tx[i++] = (byte) rightNow.get(Calendar.SECOND);
		tx[i++] = (byte) 0x03;
		 
		return tx;
	}
	
	/* Set Watch Time */
	public static byte[] SetTime(int year, int month, int date, int hour, int minute, int second, boolean hour24, int GMT)
	{
		byte[] tx = new byte[11];
		int i = 0;
		
		tx[i++] = (byte) 0x02;
		// Year is split low byte first, so 300 would go as 44 then 1.
		tx[i++] = (byte) (year%256);
		tx[i++] = (byte) (year/256);
		tx[i++] = (byte) month;
		tx[i++] = (byte) date;
		tx[i++] = (byte) hour;
		tx[i++] = (byte) minute;
		tx[i++] = (byte) second;
		if( hour24 == true )
			tx[i++] = (byte) 1;
		else 
			tx[i++] = (byte) 0;
		// A negative offset is sent in two's complement, so -5 becomes 0xFB.
		tx[i++] = (byte) GMT;
		tx[i++] = (byte) 0x03;
		 
		return tx;
	}
	
	/* Summar data of watch */
	public static byte[] getSummaryData()
	{
		return new byte[]{(byte) 0xe1, (byte) 0xd0};
	}
	
	/* Minutes data of watch */
	public static byte[] getMinuteData(int pointer)
	{
		// Pointer 300 goes as 0x2C, 0x01; any value above 65535 loses its high bits.
		return new byte[]{(byte) 0xe1, (byte) 0xd1, (byte) (pointer%256), (byte) (pointer/256)};
	}
	
	/* Daily data of watch */
	public static byte[] getDailyData(int pointer)
	{
		return new byte[]{(byte) 0xe1, (byte) 0xd2, (byte) (pointer%256), (byte) (pointer/256)};
	}
	
	/* Reset summary data of watch */
	public static byte[] getResetSummary(int pointer)
	{
		return new byte[]{(byte) 0xe1, (byte) 0xd3, (byte) (pointer%256), (byte) (pointer/256)};
	}
	
	/* Set personal information */
	public static byte[] SetPersonalData(int weight, int height, 
										boolean hand, boolean watch, boolean calories_unit, 
										int window_size, int total_hour, int total_min, 
										int step_Unit, int step_goal, int calories_goal, int distance_goal, 
										int not_wear_remider_min)
	{
		// 21 bytes: command, weight, height, one flag byte, window, total hours and minutes, step
		// unit, the three goals, the reminder split into two bytes, and a closing 0x03.
		byte[] tx = new byte[21];
		int i = 0;
		
		tx[i++] = (byte) 0x03;
		tx[i++] = (byte) (weight%256);
		tx[i++] = (byte) (weight/256);
		tx[i++] = (byte) (height%256);
		tx[i++] = (byte) (height/256);
		
		//Hand & calories & watch flags
		if( calories_unit == true )
		{
			if( watch == true )
			{
				if( hand == true)
					tx[i++] = (byte) 0x04;
				else
					tx[i++] = (byte) 0x05;
			}
			else
			{
				if( hand == true)
					tx[i++] = (byte) 0x06;
				else
					tx[i++] = (byte) 0x07;
			}
		}
		else
		{
			if( watch == true )
			{
				if( hand == true)
					tx[i++] = (byte) 0x00;
				else
					tx[i++] = (byte) 0x01;
			}
			else
			{
				if( hand == true)
					tx[i++] = (byte) 0x02;
				else
					tx[i++] = (byte) 0x03;
			}
		}	
		
		tx[i++] = (byte) (window_size%256);
		tx[i++] = (byte) (window_size/256);
		tx[i++] = (byte) (total_hour%256);
		tx[i++] = (byte) (total_hour/256);
		tx[i++] = (byte) total_min;	
		tx[i++] = (byte) step_Unit;
		
		// Goals above 32767 are divided by 10 and get the top bit set, so 50000 becomes 5000 |
		// 32768 = 37768, which is sent as 0x88, 0x93.
		if( step_goal > 32767 )
			step_goal = (step_goal/10) | 32768;
		tx[i++] = (byte) (step_goal%256);
		tx[i++] = (byte) (step_goal/256);
		
		// Calories are divided by 10 first, so 2345 goes as 234, 0 and the remainder is lost.
		tx[i++] = (byte) ((calories_goal/10)%256);	
		tx[i++] = (byte) ((calories_goal/10)/256);
		
		tx[i++] = (byte) (distance_goal%256);	
		tx[i++] = (byte) (distance_goal/256);
		
		// Minutes are sent as hours then leftover minutes, so 90 becomes 1, 30.
		tx[i++] = (byte) (not_wear_remider_min/60);
		tx[i++] = (byte) (not_wear_remider_min%60);
		
		tx[i++] = (byte) 0x03;
		 
		return tx;
	}
	
	/* Set clock alarm */
	public static byte[] SetAlarmData( 	boolean repeat, boolean set1, boolean set2, boolean set3, boolean set4,
											int alarm_id1, int alarm_min1, int alarm_hour1,
											int alarm_id2, int alarm_min2, int alarm_hour2,
											int alarm_id3, int alarm_min3, int alarm_hour3,
											int alarm_extra)
	{		
		// The bit byte holds repeat in bit 0 and set1 to set4 in bits 1 to 4. Three id, minute and
		// hour triples, the extra byte and 0x03 follow, making 13 bytes.
		return new byte[]{(byte) 0x04, BitOperation.SetBit((byte)0, (repeat==true)?1:0, (set1==true)?1:0, (set2==true)?1:0, (set3==true)?1:0, (set4==true)?1:0, 0, 0, 0),
												(byte) alarm_id1, (byte) alarm_min1, (byte) alarm_hour1,
												(byte) alarm_id2, (byte) alarm_min2, (byte) alarm_hour2,
												(byte) alarm_id3, (byte) alarm_min3, (byte) alarm_hour3,
												(byte) alarm_extra,
												(byte) 0x03};
	}
	
	/* Request find watch */
	public static byte[] PagingWatch()
	{
		 
		return new byte[]{(byte) 0x06, (byte) 0x02, (byte) 0x01, (byte) 0x03};
	}
	
	/* Device say Hello watch that as connected */
	public static byte[] AndroidDeviceConnect()
	{
		 
		return new byte[]{(byte) 0x11, (byte) 0x01};
	}

	/* Request watch version */
	public static byte[] AskWatchVersion()
	{ 
		return new byte[]{ (byte) 0xEE, (byte) 0x02, (byte) 0x08, (byte) 0x03};
	}
	
	/* Stop watch ring tone */
	public static byte[] StopRingTone()
	{ 
		return new byte[]{(byte) 0xEE, (byte) 0x04, (byte) 0x06, (byte) 0x04, (byte) 0x00, (byte) 0x03};
	}

	/* Set watch feature */
	public static byte[] SetWatchFeature(boolean alarm_wear, boolean smart_wear, boolean calories_wear, boolean photo, boolean remind_alert, boolean selfie_mode)
	{ 
		// The six flags fill bits 0 to 5 in parameter order.
		return new byte[]{(byte) 0xEE, (byte) 0x03, (byte) 0x09, 
										BitOperation.SetBit((byte)0, (alarm_wear==true)?1:0, (smart_wear==true)?1:0, (calories_wear==true)?1:0, (photo==true)?1:0, (remind_alert==true)?1:0, (selfie_mode==true)?1:0, 0, 0), 
										(byte) 0x03};
	}
	
	/* Set watch alert */
	public static byte[] SetWatchAlert( 	int sit_around, 
												int call_enable, int call_alert, 
												int sms_enable, int sms_alert, 
												int others_enable, int others_alert, 
												boolean all_off)
	{	
		// The enable byte is 0 when all_off is true; otherwise bits 0 to 2 are set for each
		// nonzero enable. Each following mode byte is 0 only when its enable is exactly 1, so an
		// enable of 2 sets its bit but still sends 2. The frame is 12 bytes.
		return new byte[]{	
										(byte) 0x05,
										(byte) sit_around, 
										(all_off==true)?0:BitOperation.SetBit((byte)0, (call_enable==0)?0:1, (sms_enable==0)?0:1, (others_enable==0)?0:1, 0, 0, 0, 0, 0), 
							
										(byte) ((call_enable==1)?0:2), 
										(byte) call_alert, 
										(byte) ((sms_enable==1)?0:2), 
										(byte) sms_alert, 
										(byte) ((others_enable==1)?0:2), 
										(byte) others_alert, 
										0, 0, 
										(byte) 0x03};
	}
	
	/* Minutes data of watch */
	public static byte[] LED_getMinuteData(int pointer)
	{
		return new byte[]{	(byte) 0x01, (byte) (pointer%256), (byte) (pointer/256)	};
	}
	
	/* Request find watch */
	public static byte[] LED_PagingWatch()
	{
		return new byte[]{	(byte) 0x19, (byte) 0x02, (byte) 0x01	};
	}
	
	/* Set Watch Time */
	public static byte[] LED_UpdateAnalogTime(int musical_tune, int light_time, int light_press)
	{
		// Eight bytes with one leading 0x18 and no closing byte; the time is again read from the
		// device clock at call time.
		byte[] tx = new byte[8];
		Calendar rightNow = Calendar.getInstance();
		int i = 0;
		
		tx[i++] = (byte) 0x18;
		tx[i++] = (byte) musical_tune;		//Musical tune
		tx[i++] = (byte) light_time;		//Light time
		tx[i++] = (byte) light_press;		//Light press
		tx[i++] = (byte) rightNow.get(Calendar.HOUR_OF_DAY);
		tx[i++] = (byte) rightNow.get(Calendar.MINUTE);
		tx[i++] = (byte) rightNow.get(Calendar.SECOND);
		 
		return tx;
	}
	
	//ANALOG time enable/disable
	public static byte[] AnalogTimeStart(boolean enable)
	{
		byte[] tx = new byte[6];
		int i = 0;
		
		tx[i++] = (byte) 0xEE;
		tx[i++] = (byte) 0x04;
		tx[i++] = (byte) 0x06;
		tx[i++] = (byte) 0x00;
		// Only the fifth byte changes with enable.
		if( enable == true )
			tx[i++] = (byte) 0x01;
		else
			tx[i++] = (byte) 0x00;
		tx[i++] = (byte) 0x03;
		
		return tx;
	}
	
	public static byte[] AskWatchBattery()
	{
		return new byte[]{(byte) 0x12};
	}
	
	//ANALOG time enable/disable
	public static byte[] LED_AnalogTimeStart(boolean enable)
	{
		byte[] tx = new byte[3];
		int i = 0;
		
		tx[i++] = (byte) 0x19;
		tx[i++] = (byte) 0x00;
		if( enable == true )
			tx[i++] = (byte) 0x01;
		else
			tx[i++] = (byte) 0x00;
		
		return tx;
	}
	/* Daily data of watch */
	public static byte[] LED_getDailyData(int pointer)
	{
		// Pointer gets a single byte, so 300 wraps to 44; the last byte is always 0x00.
		return new byte[]{(byte) 0x03, (byte) pointer, (byte) 0x00};
	}
	/* Reset summary data of watch */
	public static byte[] LED_getResetSummary(int pointer)
	{
		return new byte[]{(byte) 0x05, (byte) pointer, (byte) 0x00};
	}
	/* Summar data of watch */
	public static byte[] LED_getSummaryData()
	{
		return new byte[]{(byte) 0x00};
	}
	
	/* Set sleep data */
	public static byte[] SetSleepData(	int hour_bedtime,	int min_bedtime,
									int hour_sleep,	int min_sleep,
									int hour_deeptime,	int min_deeptime,
									int hour_deepwake,	int min_deepwake,
									boolean enable, boolean first)
	{		
		// The status byte adds 1 for enable and 2 for first, so enable true with first false sends
		// 0x01.
		return new byte[]{(byte) 0x14, 
										(byte) hour_bedtime, 
										(byte) min_bedtime, 
										(byte) hour_sleep,
										(byte) min_sleep, 
										(byte) hour_deeptime, 
										(byte) min_deeptime, 
										(byte) hour_deepwake, 
										(byte) min_deepwake, 
										(enable==true)?(first==true)?(byte) 0x03:(byte) 0x01:(first==true)?(byte) 0x02:0x00, 
										(byte) 0x03};
	}
}
