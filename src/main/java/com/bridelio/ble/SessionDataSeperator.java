/*
 * Builds small request packets that carry the session counter Start. The ack forms of NewGetPacket
 * and GetPacket decrement Start before writing it, differing only in their first byte, while
 * NewGetPacketCurrent sends Start unchanged. Every non-ack form sends 0x02 followed by Start. Got
 * is only stored and returned.
 */
package com.bridelio.ble;

import android.util.Log;

public class SessionDataSeperator {
	
	private int Got;
	private int Start;
	
	
	public SessionDataSeperator(int Start){
		this.Start=Start;
	
	}
	
	public void setGot(int Got){
		this.Got=Got;
	}
	
	public int getGot(){
		return Got;
	}
	
	public int getStart(){
		return Start;
	}
	
	public byte[] NewGetPacketCurrent(boolean ack){
		byte[] TransPacket=null;
		if(ack){
			// The cast keeps only the low 8 bits of Start, so 300 is sent as 44.
			TransPacket=new byte[]{0x35,(byte)(Start),0x00};
			Log.d("DebugMessage","Check send out: "+(TransPacket[1]&0xff));
		}else{
			byte packetID=0x02;
			TransPacket=new byte[]{packetID,(byte)(Start)};
		}
		return TransPacket;
	}
	
	
	
	public byte[] NewGetPacket(boolean ack){
		byte[] TransPacket=null;
		if(ack){
			// Pre-decrement: with Start at 5, this sends 4 and leaves Start at 4, so repeated
			// calls count down.
			TransPacket=new byte[]{0x34,(byte)(--Start),0x00};
			Log.d("DebugMessage","Check send out: "+(TransPacket[1]&0xff));
		}else{
			byte packetID=0x02;
			TransPacket=new byte[]{packetID,(byte)(Start)};
		}
		return TransPacket;
	}
	
	public byte[] GetPacket(boolean ack){
		
		byte[] TransPacket=null;
		if(ack){
			TransPacket=new byte[]{0x2d,(byte)(--Start),0x00};
			Log.d("DebugMessage","Check send out: "+(TransPacket[1]&0xff));
		}else{
			byte packetID=0x02;
			TransPacket=new byte[]{packetID,(byte)(Start)};
		}
		return TransPacket;
	}

}
