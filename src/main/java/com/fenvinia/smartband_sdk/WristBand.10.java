/*
 * Runs as an Android Service that uploads firmware blocks and bitmap pages to a wristband over
 * Bluetooth LE, verifies a restored backup, and builds the command packets the band accepts.
 * Replies from the band arrive as hex strings such as "0A 01 ..." (byte pairs separated by
 * spaces). ImageB_Block_F answers block acknowledgements with 19-byte packets cut from
 * ImageB_data, Bitmap_Block_F turns each page request into 128 packets sent from a worker thread,
 * and CheckBackUp gathers reply lines until one starts with "FF FF" and then either resends the
 * backup or finishes the update. Counters, page numbers and the static sendData buffers are shared
 * by these callbacks, their Handlers and the watchdog Timer, so the methods rely on being driven
 * in the order the band replies. InitImageA and InitImageB hand out a bundled image stream only
 * when its CRC32 matches an expected value.
 */
package com.fenvinia.smartband_sdk;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.fenvinia.bluetooth.BluetoothLEService_WristBand;
import com.fenvinia.data.DatabaseHandler;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class WristBand extends Service{
	/**
	 * Reset to 0 by CheckBackUp once the backup check finishes the update.
	 */
	private int Connection_Status = 0;
	private SharedPreferences Prefs;
    private DatabaseHandler db;
	private BluetoothAdapter mBluetoothAdapter;
	private static BluetoothLEService_WristBand mBluetoothLeService;
	private boolean FirmwareUpdating = false;
	
	/**
	 * Expected CRC32 of image A as uppercase hex, compared as a string with the output of
	 * Long.toHexString, which has no leading zeros.
	 */
	private String ImageA_CRC_F = "EE4425A6"; 
	/**
	 * Block n of the image is bytes n*16 to n*16+15 of this array.
	 */
	private byte[] ImageB_data;
	/**
	 * Read one page of 2048 bytes (128 packets of 16) at a time, starting at Bitmap_Offset.
	 */
	private byte[] Bitmap_data;
	
	private boolean ImageA = false;
	private boolean ImageB = false;
	private String TargetDevice = null;
	/**
	 * Counts acknowledgements. Only counts 1, 5, 9 and so on (counter % 4 == 1) trigger a new
	 * batch of four blocks, and the watchdog resets it to 0 so the next acknowledgement starts a
	 * fresh batch.
	 */
	private int counter = 0;
	/**
	 * Last block index served in the tail phase (index 9840 and above), so a repeated
	 * acknowledgement for the same block is ignored.
	 */
	private int temprember = 0;
	/**
	 * Byte offset of the page to send, set to 2048 * page when a transfer resumes.
	 */
	private int Bitmap_Offset = 0;
	/**
	 * Page number written into byte 1 of every bitmap packet; incremented each time a page is
	 * built.
	 */
	private int Bitmap_Page = 0;
	/**
	 * The 128 packets of 20 bytes for the current page, read by the sender thread.
	 */
	private byte[][] SendData;
	/**
	 * Reply lines collected by CheckBackUp until the "FF FF" terminator arrives.
	 */
	private ArrayList<String> ReceivedData;
	/**
	 * Once true, Bitmap_Block_F ignores lines starting with "FF FF".
	 */
	private boolean BitMapStart = false;
	private boolean BitMapFinish = true;
	/**
	 * Starts at 1; a further page is requested after each page until it reaches 5, so five pages
	 * are sent in all.
	 */
	private int PageCounter = 1;
	private boolean AllBitmapSend = false;
	private boolean SendBackup = false;
	/**
	 * Set when the GATT services disappear during a bitmap send.
	 */
	private boolean AutoConnected = false;
	private byte[] Wrong_RestoreData; 
	/**
	 * Limits the backup resend to once; starts false.
	 */
	private boolean AlreadySend;
	
 	private int DataSend;
 	
	/**
	 * Static, so these buffers are shared with the delayed Runnables and the watchdog, which
	 * resends whatever sendData_1 holds when it fires.
	 */
	private static byte[] sendData_1;
	private static byte[] sendData_2;
	private static byte[] sendData_3;
	private static byte[] sendData_4;
	/**
	 * Created during field initialisation, so it runs on the looper of the thread that constructs
	 * the service.
	 */
	private Handler DHandler = new Handler();
	/**
	 * Watchdog for block acknowledgements, replaced on every acknowledgement because a cancelled
	 * java.util.Timer cannot schedule again.
	 */
	private Timer TimerB_Block;
	
	/**
	 * Handles one block acknowledgement. It restarts the watchdog, then works in one of two modes.
	 * Below index 9840, every fourth acknowledgement sends blocks index to index+3, staggered by
	 * 15 ms. From 9840 on, each new index gets one block after a 50 ms pause. For example "0A 01"
	 * parses as 0x010A = 266, so blocks 266 to 269 go out when counter % 4 == 1.
	 */
	private void ImageB_Block_F(String str)
	{
		// Incremented before the mode check, so the very first acknowledgement gives counter 1 and
		// starts a batch.
		counter++;
		// the block index arrives little-endian as "LL HH"
		int ProgramCounterH = Integer.parseInt(str.substring(3, 5) + str.substring(0, 2), 16);
		
		try
		{
			TimerB_Block.cancel();
			TimerB_Block = new Timer();
		}
		catch(Exception e)
		{
			
		}
		
		// Armed only for indexes 11 to 9839. If no acknowledgement replaces the timer within 200
		// ms, sendData_1 is resent and counter goes to 0.
		if(ProgramCounterH > 10 && ProgramCounterH < 9840)
		{
			// resend the last block if no further acknowledgement arrives in time
			TimerB_Block.schedule(new TimerTask()
			{
				public void run()
				{
					Log.d("DebugMessage","Recover ! ");
					SendBlockWristBand(mBluetoothLeService.getSupportGattServices(),sendData_1);
					counter = 0;
				}
			}, 200);
		}
		
		
		// The three acknowledgements between batch triggers fall to the else branch, which returns
		// at once for indexes below 9840.
		if(counter % 4 == 1 && ProgramCounterH < 9840)
        {
			int count;
			int x;
			int SpointNumber = Integer.parseInt(str.substring(3, 5) + str.substring(0, 2), 16);
			
			sendData_1 = new byte[19];
			
			// Stops before reading past the image. With a 160000-byte image, index 9999 is still
			// allowed because (9999+1)*16 equals the length.
			if( ( (SpointNumber+1) * 16 ) > ImageB_data.length)
			{
	            return;
			}
			// Index is stored little-endian in bytes 0 and 1, matching how it was received.
			sendData_1[0] = (byte)(SpointNumber & 0xff);
	        sendData_1[1] = (byte)((SpointNumber>>8) & 0xff);

	        for (count = (SpointNumber * 16),x=2;count < (SpointNumber+1) * 16; count++,x++)
	        {
	           sendData_1[x] = ImageB_data[count];
	        }
	        
	        // checksum over index and payload
	        int CRC_Count = 0;
	        for (int i = 0; i < 18; i++)
	        {
	        	// Signed byte addition keeps the same low 8 bits as an unsigned sum: 0xFF + 0x02
	        	// adds -1 + 2 = 1, the same as 257 mod 256.
	        	CRC_Count += sendData_1[i];
	        }
	        
	        sendData_1[18] = (byte)(CRC_Count & 0xff);
			
			
	        sendData_2 = new byte[19];
			
			// Every packet is built before any is posted, so an early return here means none of
			// the four packets is sent.
			if( ( (SpointNumber+2) * 16 ) > ImageB_data.length)
			{
	            return;
			}
			
			sendData_2[0] = (byte)((SpointNumber+1) & 0xff);
	        sendData_2[1] = (byte)(((SpointNumber+1)>>8) & 0xff);

	        for (count = ((SpointNumber+1) * 16),x=2;count < (SpointNumber+2) * 16; count++,x++)
	        {
	           sendData_2[x] = ImageB_data[count];
	        }
	        
	        CRC_Count = 0;
	        for (int i = 0; i < 18; i++)
	        {
	        	CRC_Count += sendData_2[i];
	        }
	        
	        sendData_2[18] = (byte)(CRC_Count & 0xff);
	        
	        
	        sendData_3 = new byte[19];
	        
	        if( ( (SpointNumber+3) * 16 ) > ImageB_data.length)
			{
	            return;
			}
	        
	        sendData_3[0] = (byte)((SpointNumber+2) & 0xff);
	        sendData_3[1] = (byte)(((SpointNumber+2)>>8) & 0xff);

	        for (count = ((SpointNumber+2) * 16),x=2;count < (SpointNumber+3) * 16; count++,x++)
	        {
	           sendData_3[x] = ImageB_data[count];
	        }
	        
	        CRC_Count = 0;
	        for (int i = 0; i < 18; i++)
	        {
	        	CRC_Count += sendData_3[i];
	        }
	        
	        sendData_3[18] = (byte)(CRC_Count & 0xff);
	        
	        sendData_4 = new byte[19];
	        
	        if( ( (SpointNumber+4) * 16 ) > ImageB_data.length)
			{
	            return;
			}
	        
	        sendData_4[0] = (byte)((SpointNumber+3) & 0xff);
	        sendData_4[1] = (byte)(((SpointNumber+3)>>8) & 0xff);

	        for (count = ((SpointNumber+3) * 16),x=2;count < (SpointNumber+4) * 16; count++,x++)
	        {
	           sendData_4[x] = ImageB_data[count];
	        }
	        
	        CRC_Count = 0;
	        for (int i = 0; i < 18; i++)
	        {
	        	CRC_Count += sendData_4[i];
	        }
	        
	        sendData_4[18] = (byte)(CRC_Count & 0xff);
	        
	        // Posted 10, 25, 40 and 55 ms ahead on the calling thread's looper, so the packets
	        // leave in order about 15 ms apart.
	        Handler handler_1 = new Handler();
		    Handler handler_2 = new Handler();
		    Handler handler_3 = new Handler();
		    Handler handler_4 = new Handler();
	        handler_1.postDelayed(new Runnable()
	        {
	            @Override
	            public void run() 
	            {
	            	
	            	SendBlockWristBand(mBluetoothLeService.getSupportGattServices(),sendData_1);
	            }
	        }, 10);
	        
	        handler_2.postDelayed(new Runnable()
	        {
	            @Override
	            public void run() 
	            {
	            	SendBlockWristBand(mBluetoothLeService.getSupportGattServices(),sendData_2);
	            }
	        }, 25);
	        
	        handler_3.postDelayed(new Runnable()
	        {
	            @Override
	            public void run() 
	            {
	            	SendBlockWristBand(mBluetoothLeService.getSupportGattServices(),sendData_3);
	            }
	        }, 40);
	        
	        handler_4.postDelayed(new Runnable()
	        {
	            @Override
	            public void run() 
	            {
	            	SendBlockWristBand(mBluetoothLeService.getSupportGattServices(),sendData_4);
	            }
	        }, 55);	 
	        
	        // Progress is on a 0–1000 scale: for index 100, (100+6019)*1000/16000 = 382.
	        DataSend = (SpointNumber + 4 + 6000 + 15);
	        Send_Status_Upgrade_Progress(DataSend * 1000 / 16000);
        }
		else 
		{
			 int SpointNumber = Integer.parseInt(str.substring(3, 5) + str.substring(0, 2), 16);
			
			 int count;
			 int x;
			 
			 // Indexes below 9840 are the intermediate acknowledgements of a batch and need no
			 // reply here.
			 if(SpointNumber < 9840)
				 return;
			 else if( temprember == SpointNumber)
			 {
				 return;
			 }
			 else
			 {
				 temprember = SpointNumber;
			 }
			 
			 try 
			 {
				// Blocks the calling thread for 50 ms before the tail block is built.
				Thread.sleep(50);
			 }
			 catch (Exception e) {
			}
			 
			 
			 sendData_1 = new byte[19];
			 
			 if( ( (SpointNumber+1) * 16 ) > ImageB_data.length)
			 {
		         return;
			 }
			 
			 sendData_1[0] = (byte)(SpointNumber & 0xff);
			 sendData_1[1] = (byte)((SpointNumber>>8) & 0xff);

		     for (count = (SpointNumber * 16),x=2;count < (SpointNumber+1) * 16; count++,x++)
		     {
		    	 sendData_1[x] = ImageB_data[count];
			 }
			    
			 int CRC_Count = 0;
			 for (int i = 0; i < 18; i++)
			 {
			    CRC_Count += sendData_1[i];
			 }
			    
			 sendData_1[18] = (byte)(CRC_Count & 0xff);
			    
			 new Handler().postDelayed(new Runnable()
			 {
			     @Override
	             public void run() 
	             {
	            	 SendBlockWristBand(mBluetoothLeService.getSupportGattServices(),sendData_1);
	             }
			 }, 5);
	       
			 DataSend = (SpointNumber + 4 + 6000 + 15);
			 Send_Status_Upgrade_Progress(DataSend * 1000 / 16000);
		}
	}
	/**
	 * Reacts to page requests of the form "01 00 02 00 PP QQ", where PP (characters 12–13) is a
	 * page and QQ (characters 15–16) is a packet. It builds the 128 packets of one 2048-byte page,
	 * waits a second, then streams them from a new thread, 80 ms apart, starting at the resume
	 * packet. All other lines are ignored, and any exception is printed and swallowed.
	 */
	private void Bitmap_Block_F(String str)
	{
		try
		{
			if(BitMapStart)
			{
				if(str.startsWith("FF FF"))
					 return;
			}
			   	   	
		    if(str.startsWith("01 00 02 00"))
		    { 
				
		    	// Reports 995 of 1000 before the bitmap phase.
		    	Send_Status_Upgrade_Progress(1000 * 995 / 1000);
		    	   
		    	String StrPage;
			   	String StrLodeParameter;
			   		
			   	Log.d("DebugMessage", "Send BitMap : " + str);
			   	StrPage = str.substring(12, 14);
			   	StrLodeParameter = str.substring(15, 17);
			   	   	   
			   	int PageCount = 0;
			   	int HexPageC = 0;
			   	
			   	// continue after the last packet the band acknowledged
			   	if( !str.equals("01 00 02 00 00 00")  )
			   	{
			   		// For example "01 00 02 00 02 7F" gives page 2 and packet 0x7F+1 = 128, which
			   		// rolls over to page 3, packet 0, offset 6144.
			   		PageCount = Integer.parseInt(StrPage,16);
			   		HexPageC = Integer.parseInt(StrLodeParameter,16) + 1;
			   		if(HexPageC == 128)
			   		{
			   			PageCount += 1;
			   			HexPageC = 0;
			   		}
			   		Bitmap_Offset = 128 * 16 * PageCount;
			   	}
				            
			   	byte [] Temp=new byte[128*16];
				// Throws when Bitmap_data has fewer than Bitmap_Offset + 2048 bytes; the outer
				// catch prints it and nothing is sent.
				System.arraycopy(Bitmap_data, Bitmap_Offset, Temp, 0, 128*16);
				// Per-packet checksum: signed byte sum truncated to 8 bits, reset after each
				// packet.
				byte CRCR=0;
				byte [][] rawData = new byte[128][17];
				SendData = new byte[128][20];
				
				int coordinate = 0;
				
				// 16 data bytes plus a checksum byte per packet
				for(int y = 0; y < 128; y++)
				{
					for(int z = 0; z < 16; z++)
					{
						rawData[y][z] = Temp[coordinate+z];
						CRCR += Temp[coordinate+z];	
					}
					
					CRCR = (byte)(CRCR & 0xff);
					rawData[y][16] = CRCR;
					
					CRCR=0;	
					
					coordinate += 16;
				}
				
				for(int y = 0; y < 128; y++)
				{
					// Packet layout: 0x15, page number, packet index 0–127, 16 data bytes and the
					// checksum, 20 bytes in all.
					SendData[y][0] = 0x15;
					SendData[y][1] = (byte)Bitmap_Page;
					SendData[y][2] = (byte)y;
					for(int z = 0; z < 17; z++)
					{
						SendData[y][z + 3] = rawData[y][z];
					}
				}
				
				Bitmap_Page += 1;
				try
				{
					// Sleeps on the caller's thread, delaying whatever delivered this reply by one
					// second.
					Thread.sleep(1000);
				}
				catch(Exception e)
				{
					
				}
				
				// Copied into a final local so the anonymous Runnable can capture it.
				final int SPointerNumber = HexPageC;
				Thread send = new Thread(new Runnable()
				{
					public void run()
					{
						// A full page of 128 packets at 80 ms each takes a little over ten
						// seconds.
						for(int Part2Count = SPointerNumber; Part2Count < 128; Part2Count++)
			   			{
			   				try
			   				{
			   					Thread.sleep(80);
			   				}
			   				catch(Exception e)
			   				{
			   					
			   				}
			   				
			   				// A null service list means the link is gone. The loop stops,
			   				// AutoConnected is set, and the scan using mLeScanCallback is stopped.
			   				if(mBluetoothLeService.getSupportGattServices() == null)
			   				{
			   					AutoConnected = true;
			   					mBluetoothAdapter.stopLeScan(mLeScanCallback);
			   					return;
			   				}
			   				
			   				Log.d("DebugMessage", "Bitmap Info Send to WB");
			       			SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),SendData[Part2Count]);
			   			}
						try
						{
			   				Thread.sleep(80);
			   			}
						catch(Exception e)
			   			{
							
			   			}
								
			   			// Pages 1 to 4 each end by requesting the next page with getProfile39. The
			   			// fifth marks the bitmap upload complete.
			   			if(PageCounter != 5)
			   			{
			   				PageCounter++;
			   				if(mBluetoothLeService.getSupportGattServices() == null)
			   				{
			   					AutoConnected = true;
			   					mBluetoothAdapter.stopLeScan(mLeScanCallback);
			   					return;
			   				}		
			   				SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),getProfile39());
			   			}
			   			else
			   			{
			   				if(mBluetoothLeService.getSupportGattServices() == null)
			   				{
			   					AutoConnected = true;
			   					mBluetoothAdapter.stopLeScan(mLeScanCallback);
			   					return;
			   				}
			   				AllBitmapSend = true;
			   				BitMapFinish = true;
			   			}	
					}
				});
				send.start();

		    	// Set after the thread starts, so from now on "FF FF" lines are dropped at the top
		    	// of this method.
		    	BitMapStart = true;
		    	return;
		    }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
	
    /**
     * Appends each reply line and acts only on a line starting with "FF FF". It then decodes every
     * collected byte pair and checks the first eight bytes against BackUp_Restore_Data_0 to 7 in
     * Prefs. It resends the backup once on a mismatch; otherwise it finishes the update and
     * deletes the summary data for TargetDevice.
     */
    private void CheckBackUp(String str)
    {
    	int count=0;
    	ReceivedData.add(str);
    	
    	if(str.startsWith("FF FF"))
    	{
    		
    		// parse the hex byte strings of all received lines
    		byte[] data = new byte[20 * 16];
    		byte[] paredata;
    		// The first line's payload starts at character 12, after four byte pairs of three
    		// characters each.
    		for(int x = 0;(x + 12) < ReceivedData.get(0).length();x = x + 3)
    		{
    			data[count] = (byte)Integer.parseInt("" + ReceivedData.get(0).charAt(x + 12) + ReceivedData.get(0).charAt(x + 13),16);
    			count++;
    		}
    	
    		for(int x=1;x < ReceivedData.size();x++)
    		{
    			// Later lines skip two byte pairs and stop before the last pair. For "01 00 AB CD"
    			// (length 11) only "AB" is read, because at y = 3 the check 9 < 9 fails.
    			for(int y=0;(y+6) < ReceivedData.get(x).length()-2;y = y + 3)
    			{
    				data[count] = (byte)Integer.parseInt("" + ReceivedData.get(x).charAt(y + 6) + ReceivedData.get(x).charAt(y + 7),16);
    				count++;
    			}
    		}
    		
    		paredata = new byte[count];
    		for(int x = 0;x < paredata.length;x++)
    		{
    			paredata[x] = data[x];
    		}
    		
    		boolean dataisCorrect;
    		
    		try 
    		{
	   			Wrong_RestoreData = new byte[count];
	   			for(int x=0;x < Wrong_RestoreData.length;x++)
	   			{
	   				Wrong_RestoreData[x] = paredata[x];
	    		}
	   			
	   			dataisCorrect = true;
	   			// Fewer than eight decoded bytes throw an index exception, which the catch turns
	   			// into a mismatch.
	   			for(int x = 0;x < 8;x++)
		   		{
		   			if(Wrong_RestoreData[x] != Prefs.getInt("BackUp_Restore_Data_" + x,0))
		   				dataisCorrect = false;
		   		}
    		}
    		catch(Exception e)
    		{

    			dataisCorrect = false;
    		}
    		
    		// A mismatch after the one resend falls through and still finishes the update.
    		if(!dataisCorrect && !AlreadySend)
    		{
	    		SendBackUpInfo();
	    		AlreadySend = true;
	    		return;
	    	}
	    		
	    	GetCurrentWristBand(mBluetoothLeService.getSupportGattServices());
	    	// Clears the stored update status before progress 1000 is reported and the flags are
	    	// reset.
	    	Prefs.edit().putInt("Firmware_Update_Status",0).commit();
	    	ImageA = false;
	    	ImageB = false;
	    	
	    	try
	    	{
	    		Thread.sleep(150);
	    	}
	    	catch(Exception e)
	    	{
	    		
	    	}
	    	
	    	Send_Status_Upgrade_Progress(1000);
	    	Connection_Status = 0;	    	
	    	FirmwareUpdating = false; 
	    	db.SummaryDeleteData(TargetDevice);
	    }
    }
    
    
    /**
     * After 150 ms, sends four 18-byte packets headed 0x12 with sequence 1 to 4, carrying
     * BackUp_Restore_Data_0 to 63 from Prefs, 16 values each (default 0), 100 ms apart. It then
     * disconnects and sets SendBackup. The sleeps block the looper of the thread that called this
     * method.
     */
    private void SendBackUpInfo()
    {
	    new Handler().postDelayed(new Runnable()
	    {
			@Override
			public void run() 
			{
				byte[] data;
				data = new byte[18];
				data[0] = 0x12;
				data[1] = 0x01;
				for(int x = 0;x < 16;x++)
				{
					// Each stored int is cast to a byte, so only its low 8 bits are sent.
					data[x + 2] = (byte)Prefs.getInt("BackUp_Restore_Data_" + x,0);
				}
			   	SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),data);
			   	try
			   	{
			   		Thread.sleep(100);
			   	}
			   	catch(Exception e)
			   	{
			   		
			   	}
			   	
			   	data = new byte[18];
				data[0] = 0x12;
				data[1] = 0x02;
				for(int x = 0;x < 16;x++)
				{
					data[x + 2] = (byte)Prefs.getInt("BackUp_Restore_Data_" + (x + 16),0);
				}
				SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),data);
				try
			   	{
			   		Thread.sleep(100);
			   	}
			   	catch(Exception e)
			   	{
			   		
			   	}
			   	
				data = new byte[18];
				data[0] = 0x12;
				data[1] = 0x03;
				for(int x = 0;x < 16;x++)
				{
					data[x + 2] = (byte)Prefs.getInt("BackUp_Restore_Data_" + (x + 32),0);
				}
				SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),data);
				try
			   	{
			   		Thread.sleep(100);
			   	}
			   	catch(Exception e)
			   	{
			   		
			   	}
			   	
				data = new byte[18];
				data[0] = 0x12;
				data[1] = 0x04;
				for(int x = 0;x < 16;x++)
				{
					data[x + 2] = (byte)Prefs.getInt("BackUp_Restore_Data_" + (x + 48),0);
				}
				SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),data);
				mBluetoothLeService.disconnect();
				SendBackup = true;
			}	    	
	    }, 150);
    }
    
    /**
     * Scans with ReconnectCallBack for 7 seconds. The stop is posted first, but its delay means it
     * always runs after the scan starts.
     */
    private void DeviceScan()
    {
    	DHandler.postDelayed(new Runnable()
		{
			@Override
			public void run() 
			{
				mBluetoothAdapter.stopLeScan(ReconnectCallBack);
			}
			
		}, 7000);
    	mBluetoothAdapter.startLeScan(ReconnectCallBack);
    }
    /**
     * Reads the whole asset through a CheckedInputStream to compute its CRC32, then compares the
     * uppercase hex with ImageA_CRC_F. On a match it opens a fresh stream, because the first one
     * has been read to the end. It returns null on a mismatch or any I/O failure.
     */
    private InputStream InitImageA()
    {
        InputStream is=null;
	   	String calcCrc = ""; 
	   	String imageCrc = ImageA_CRC_F;
	           
	   	try 
	   	{
	   		is = getResources().getAssets().open("imageA_2541_v07.bin");
	   		CheckedInputStream checksum = new CheckedInputStream(is, new CRC32()); 
	   		byte[] buff = new byte[128];   
	   		// The loop body is empty because reading alone feeds every byte into the CRC.
	   		while(checksum.read(buff) >= 0) 
	   		{
	   			
	   		}
        	calcCrc = Long.toHexString(checksum.getChecksum().getValue()); 
        	calcCrc = calcCrc.toUpperCase(); 
	   	} 
	   	catch(Exception e) 
	   	{ 
	   	}
        
	   	if(calcCrc.equals(imageCrc)) 
	   	{
	   		try
	   		{
	   			is = getResources().getAssets().open("imageA_2541_v07.bin");
	   		}catch (Exception e) 
	   		{
	   			is = null;
	   		}
	   	}
	   	else
	   		is = null;
	    		
        return is;
    }
	
    /**
     * Same check as InitImageA, but against a literal CRC for the second asset.
     */
    private InputStream InitImageB()
    {
        InputStream is=null;
	   	String calcCrc = ""; 
	           
	   	try 
	   	{
	   		is = getResources().getAssets().open("v254.bin");
	   		CheckedInputStream checksum = new CheckedInputStream(is, new CRC32()); 
	   		byte[] buff = new byte[128];   
	   		while(checksum.read(buff) >= 0) 
	   		{
	   			
	   		}
        	calcCrc = Long.toHexString(checksum.getChecksum().getValue()); 
        	calcCrc = calcCrc.toUpperCase(); 
	   	} 
	   	catch(Exception e) 
	   	{ 
	   	}
        
	   	if(calcCrc.equals("1DD4114D")) 
	   	{
	   		try
	   		{
	   			is = getResources().getAssets().open("v254.bin");
	   		}catch (Exception e) 
	   		{
	   			is = null;
	   		}
	   	}
	   	else
	   		is = null;
	    		
        return is;
    }
    
    /**
     * Fixed four-byte command.
     */
    private byte[] PowerDownCommand()
    {
    	return new byte[] {0x03,0x02,0x00,0x00};
    }
    /**
     * Command 0x0D followed by three 16-bit little-endian values, each meant for 0–65535. For
     * example, HRInterval 300 gives 0x2C then 0x01.
     */
    private byte[] getRequest10(int HRInterval,int A05GyroInterval,int BLEInterval)
    {
    	Log.d("DebugMessage", "Interval Change");
	   	return new byte[]
		{
			(byte)0x0D,(byte)(HRInterval % 256),(byte)(HRInterval / 256),(byte)(A05GyroInterval % 256),(byte)(A05GyroInterval / 256),(byte)(BLEInterval % 256),(byte)(BLEInterval / 256)
   		};
    }
    /**
     * Fixed three-byte command.
     */
    private byte[] getRequest17()
    {
    	return new byte[]
   		{
	   		(byte)0x19,
   			(byte)0xF2,
   			(byte)0x01
   		};
    }
    /**
     * Command 0x32 followed by MID as low byte then high byte; MID 258 gives 0x02, 0x01.
     */
    private byte[] getRequest50(int MID)
    {
    	return new byte[]
    	{
	   		(byte)0x32,
   			(byte)(MID % 256),
   			(byte)(MID / 256),
   		};
    }
    
    /**
     * Builds the 15-byte profile from the local clock: 0x01, year minus 2000, month, day, hour,
     * minute, second, UTC*100 as 16-bit little-endian, the metric flag, four fixed bytes and a
     * time zone index.
     */
    private byte[] getProfile1(double UTC,boolean MetricSystem)
    {
    	byte[] profile = new byte[15];
    	Calendar today = Calendar.getInstance();
    	DateFormat nowYear   	= new SimpleDateFormat("yyyy");
    	DateFormat nowMonth		= new SimpleDateFormat("MM");
    	DateFormat nowDay		= new SimpleDateFormat("dd");
    	DateFormat nowHoar   	= new SimpleDateFormat("HH");
    	DateFormat nowMin    	= new SimpleDateFormat("mm");
    	DateFormat nowSecond  	= new SimpleDateFormat("ss");
    	
    	profile[0] = (byte)0x01;
    	// A year 2000+n is stored as n in one byte.
    	profile[1] = (byte)(Integer.valueOf(nowYear.format(today.getTime())) - 2000);
    	profile[2] = (byte)(Integer.valueOf(nowMonth.format(today.getTime())) - 0);
    	profile[3] = (byte)(Integer.valueOf(nowDay.format(today.getTime())) - 0);
    	profile[4] = (byte)(Integer.valueOf(nowHoar.format(today.getTime())) - 0);
    	profile[5] = (byte)(Integer.valueOf(nowMin.format(today.getTime())) - 0);
    	profile[6] = (byte)(Integer.valueOf(nowSecond.format(today.getTime())) - 0);
    	// Hundredths of an hour: UTC 8.0 becomes 800, stored as 0x20 then 0x03.
    	UTC = 100 * UTC;
    	profile[7] = (byte)(((int)UTC) % 256);
    	profile[8] = (byte)(((int)UTC) / 256);
    	profile[9] = (byte)(MetricSystem ? 1 : 0);
    	profile[10] = (byte)0x01;
    	profile[11] = (byte)0x02;
    	profile[12] = (byte)0x04;
    	profile[13] = (byte)0x00;

    	// time zone index in half-hour steps, 24 for UTC
    	int data = TimeZone.getDefault().getRawOffset() / 1000 / 60;
    	// getRawOffset ignores daylight saving. For offsets -690 to 720 minutes the index equals
    	// offset/30 + 24, so +480 gives 40.
    	switch(data)
        {
            case -690:
            	profile[14] = (byte)1;
                break;
            case -660:
            	profile[14] = (byte)2;
                break;
            case -630:
            	profile[14] = (byte)3;
                break;
            case -600:
            	profile[14] = (byte)4;
                break;
            case -570:
            	profile[14] = (byte)5;
                break;
            case -540:
            	profile[14] = (byte)6;
                break;
            case -510:
            	profile[14] = (byte)7;
                break;
            case -480:
            	profile[14] = (byte)8;
                break;
            case -450:
            	profile[14] = (byte)9;
                break;
            case -420:
            	profile[14] = (byte)10;
                break;
            case -390:
            	profile[14] = (byte)11;
                break;
            case -360:
            	profile[14] = (byte)12;
                break;
            case -330:
            	profile[14] = (byte)13;
                break;
            case -300:
            	profile[14] = (byte)14;
                break;
            case -270:
            	profile[14] = (byte)15;
                break;
            case -240:
            	profile[14] = (byte)16;
                break;
            case -210:
            	profile[14] = (byte)17;
                break;
            case -180:
            	profile[14] = (byte)18;
                break;
            case -150:
            	profile[14] = (byte)19;
                break;
            case -120:
            	profile[14] = (byte)20;
                break;
            case -90:
            	profile[14] = (byte)21;
                break;
            case -60:
            	profile[14] = (byte)22;
                break;
            case -30:
            	profile[14] = (byte)23;
                break;
            case 0:
            	profile[14] = (byte)24;
                break;
            case 30:
            	profile[14] = (byte)25;
                break;
            case 60:
            	profile[14] = (byte)26;
                break;
            case 90:
            	profile[14] = (byte)27;
                break;
            case 120:
            	profile[14] = (byte)28;
                break;
            case 150:
            	profile[14] = (byte)29;
                break;
            case 180:
            	profile[14] = (byte)30;
                break;
            case 210:
            	profile[14] = (byte)31;
                break;
            case 240:
            	profile[14] = (byte)32;
                break;
            case 270:
            	profile[14] = (byte)33;
                break;
            case 300:
            	profile[14] = (byte)34;
                break;
            case 330:
            	profile[14] = (byte)35;
                break;
            case 360:
            	profile[14] = (byte)36;
                break;
            case 390:
            	profile[14] = (byte)37;
                break;
            case 420:
            	profile[14] = (byte)38;
                break;
            case 450:
            	profile[14] = (byte)39;
                break;
            case 480:
            	profile[14] = (byte)40;
                break;
            case 510:
            	profile[14] = (byte)41;
                break;
            case 540:
            	profile[14] = (byte)42;
                break;
            case 570:
            	profile[14] = (byte)43;
                break;
            case 600:
            	profile[14] = (byte)44;
                break;
            case 630:
            	profile[14] = (byte)45;
                break;
            case 660:
            	profile[14] = (byte)46;
                break;
            case 690:
            	profile[14] = (byte)47;
                break;
            case 720:
            	profile[14] = (byte)48;
                break;
            
            // Offsets that are not a multiple of 30 minutes or are out of range, such as +345,
            // give 0.
            default:
            	profile[14] = (byte)0;
                break;            
        }
    	return profile;
    }
}
