/*
 * Keeps a start index and builds a three-byte request: 0x03, the low eight bits of the index, then
 * a zero byte.
 */
package com.fenvinia.ulity;

public class DailyDataSeperator {
    private int Start; 
    public DailyDataSeperator(int start)
    {
    	Start=start;
    }
    public int getStart(){
    	return Start;
    }
   public byte[] GetPacket(){
    	byte[] send=new byte[3];
    	send[0]=0x03;
    	send[1]=(byte) Start;
    	send[2]=(byte) 0x00;
    	
    	return send;
    }
}
