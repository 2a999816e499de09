/*
 * Builds request packets for numbered session logs, with Start as the index; upgrading variants
 * differ in command byte and in whether Start is stepped.
 */
package com.raltalix.ble;

import android.util.Log;

public class SessionDataSeperator20
{
	private int Got;
	private int Start;
	
	public SessionDataSeperator20(int Start)
	{
		this.Start = Start;
	}
	
	public void setGot(int Got)
	{
		this.Got = Got;
	}
	
	public int getGot()
	{
		return Got;
	}
	public int getStart()
	{
		return Start;
	}
	
	public byte[] NewGetPacketCurrent(boolean upgrading)
	{
		byte[] ReqeustLog;
		if(upgrading==true)
		{
			// Start is sent unchanged; the byte cast keeps the low 8 bits, so 256 becomes 0.
			ReqeustLog = new byte[]{0x35, (byte) this.Start, 0x00};
			Log.d("DebugMessage", "Check send out: "+(ReqeustLog[1]&0xff));
		}
		else
		{
			ReqeustLog = new byte[]{0x02, (byte) this.Start};
		}
		return ReqeustLog;
	}
	
	public byte[] NewGetPacket(boolean upgrading)
	{
		byte[] ReqeustLog;
		if(upgrading==true)
		{
			// Pre-decrement: Start 5 sends 4 and stays 4, so each call steps down one; GetPacket
			// does the same.
			ReqeustLog = new byte[]{0x34, (byte) (--this.Start), 0x00};
			Log.d("DebugMessage", "Check send out: "+(ReqeustLog[1]&0xff));
		}
		else
		{
			ReqeustLog = new byte[]{0x02, (byte) this.Start};
		}
		return ReqeustLog;
	}
	
	public byte[] GetPacket(boolean upgrading)
	{
		byte[] ReqeustLog;
		if(upgrading==true)
		{
			ReqeustLog = new byte[]{0x2d, (byte) (--this.Start), 0x00};
			Log.d("DebugMessage", "Check send out: "+(ReqeustLog[1]&0xff));
		}
		else
		{
			ReqeustLog = new byte[]{0x02, (byte) this.Start};
		}
		return ReqeustLog;
	}
}
