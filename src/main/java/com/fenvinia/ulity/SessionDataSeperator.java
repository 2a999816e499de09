/*
 * Builds record requests from a Start counter. With newModel set, GetPacket and NewGetPacket
 * decrement Start before sending, so repeated calls step backwards, while NewGetPacketCurrent
 * resends the current value. Without newModel, all three send a two-byte 0x02 packet and leave
 * Start unchanged.
 */
package com.fenvinia.ulity;

import android.util.Log;

public class SessionDataSeperator {
    private int Start; 
    private int Got; 
    public SessionDataSeperator(int start)
    {
    	Start=start;
    }
    /**
     * Got is only stored for callers; none of the packets below read it.
     */
    public void setGot(int got){
    	Got=got;
    }
    public int getGot(){
    	return Got;
    }
    public int getStart(){
    	return Start;
    }
    public byte[] NewGetPacketCurrent(boolean newModel){
    	
    	byte[] send;
    	if(newModel) {
    		send=new byte[3];
        	send[0]=(byte)0x35;
        	// Only the low eight bits of Start fit in the byte. The log masks with 0xFF to print
        	// them unsigned, so 200 shows as 200, not -56.
        	send[1]=(byte) Start;
        	send[2]=(byte) 0x00;
        	Log.d("DebugMessage","Check send out: "+(send[1] & 0xFF));

    	}else{

    		send=new byte[2];
        	send[0]=0x02;
        	send[1]=(byte) Start;

    	}
    
    	
    	return send;
    }
   public byte[] NewGetPacket(boolean newModel){
    	
    	byte[] send;
    	if(newModel) {
    		send=new byte[3];
        	send[0]=(byte)0x34;
        	send[1]=(byte) --Start;
        	send[2]=(byte) 0x00;
        	Log.d("DebugMessage","Check send out: "+(send[1] & 0xFF));

    	}else{

    		send=new byte[2];
        	send[0]=0x02;
        	send[1]=(byte) Start;

    	}
    
    	
    	return send;
    }
    public byte[] GetPacket(boolean newModel){
    	
    	byte[] send;
    	if(newModel) {
    		send=new byte[3];
        	send[0]=0x2d;
        	// With Start 5 this sends 0x2d, 4, 0 and leaves Start at 4.
        	send[1]=(byte) --Start;
        	send[2]=(byte) 0x00;
        	Log.d("DebugMessage","Check send out: "+(send[1] & 0xFF));

    	}else{

    		send=new byte[2];
        	send[0]=0x02;
        	send[1]=(byte) Start;

    	}
    
    	
    	return send;
    }
}
