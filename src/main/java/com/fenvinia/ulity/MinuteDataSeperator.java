/*
 * Splits a range of minute records into request packets, with Pointer moving down from start
 * toward end by 80 on each GetPacket call.
 */
package com.fenvinia.ulity;

public class MinuteDataSeperator {
    private int Start=0;
    private int End=0;
    private int Pointer;
    public MinuteDataSeperator(int start,int end)
    {
    	Start=start;
    	End=end;
    	Pointer=start;
    }
    public void setDelay(){
    	if(Start<10080)
    	{
    		Pointer=Start+1;
    		Start=Pointer;
    	}
    }
    public int getStart(){
    	return Start;
    }
    public int getEnd(){
    	return End;
    }
    public boolean AllSent(){
    	
    	return Pointer<=End?true : false;
    }
    public byte[] GetPacket(){
    	byte[] send=new byte[5];
    	send[0]=0x01;
	    	// Values go low byte first. With Pointer 100 and End 50, 20 is below End, so bytes 1–2
	    	// carry 50 and bytes 3–4 zero. With Pointer 200 and End 0, bytes 1–2 carry 200 and
	    	// bytes 3–4 carry 121.
	    	if(Pointer-80<End)
	    	{
	    		send[1]=(byte) ((Pointer-End)%256);
	    		send[2]=(byte) ((Pointer-End)/256);
	    		send[3]=(byte) (0);
	    		send[4]=(byte) (0);
	    	}
	    	else
	    	{
	    		int H_Length=Pointer-79;
	    		send[1]=(byte) (Pointer%256);
	    		send[2]=(byte) (Pointer/256);
	    		send[3]=(byte) ((H_Length)%256);
	    		send[4]=(byte) ((H_Length)/256);
	    	}
    	Pointer-=80;
    	return send;
    }
    
}
