/*
 * Fetches firmware metadata and images from an FTP server using Apache Commons Net. Each public
 * method opens its own FTPClient, logs in, downloads the vendor's firmware_android.ini into a temp
 * file and reads only its first line. The two download methods cut a version and an
 * eight-character hex CRC out of that line, fetch the matching .bin into the temp directory, and
 * return it only when its CRC32 matches; otherwise they return null. checkFirmwareVersion instead
 * compares both versions in that line with the caller's versions via VersionComparator. The static
 * FW_CRC is the only state kept between calls.
 */
package com.solviria.ftp;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import org.apache.commons.net.ftp.FTPClient;

public class FtpFirmware {
	
	
	/**
	 * Expected checksum as uppercase hex with leading zeros removed; it is static, so all
	 * instances and both download methods share it, and each download method sets it before
	 * comparing.
	 */
	private static String FW_CRC;
	
	/**
	 * Returns the downloaded tenx image, or null when the transfer fails, the CRC differs or any
	 * step throws; Vendor selects the server directory /AnaDigit/<Vendor>/.
	 */
	public File Tenx_FileDownload(String Vendor){
		FTPClient ftpClient = new FTPClient();
		FileOutputStream fos = null;
	
		 try {
			 
		    // Host and port come from system properties, falling back to the built-in host and
		    // port 21; a connect failure surfaces as SocketException or IOException and ends in
		    // the catch blocks below.
		    ftpClient.connect(System.getProperty("Ftp_Host", "www.firmware-server.example"), Integer.getInteger("Ftp_Port", 21));
	        ftpClient.setConnectTimeout(5000);
	    	ftpClient.setDataTimeout(5000);
	    	ftpClient.setDefaultTimeout(5000);	        
	        ftpClient.login("user", "FTP_PASSWORD");		
	        // Binary type keeps the .bin bytes unchanged in transit, which the CRC check below
	        // depends on.
	        ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
	        ftpClient.setFileTransferMode(FTPClient.STREAM_TRANSFER_MODE);
	       
	        
	        File Tenx_ini = File.createTempFile("Firmware", ".txt");
	        fos = new FileOutputStream(Tenx_ini);
	        ftpClient.retrieveFile("/AnaDigit/"+Vendor+"/"+"firmware_android.ini", fos);	        
	        
	        FileInputStream ini_input = new FileInputStream(Tenx_ini);
	        DataInputStream in = new DataInputStream(ini_input);
	        BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
	        // If the ini arrives empty, readLine returns null and the parsing below throws
	        // NullPointerException, which is caught as RuntimeException, so the method returns
	        // null.
	        strLine = br.readLine();
	        br.close();
	        // The first ini line holds the version after "tenx:" and the CRC after the '#' marker
	        String VersionLine;
	        VersionLine = strLine.substring((strLine.indexOf("tenx:")+5), strLine.indexOf("#"));
	        // Drops the first dot to form the file-name version: "1.23" becomes "123" and is
	        // fetched as t123.bin. A version without a dot makes indexOf return -1, so substring
	        // throws and the method returns null.
	        String FileVersion = VersionLine.substring(0, VersionLine.indexOf("."))+VersionLine.substring((VersionLine.indexOf(".")+1),VersionLine.length());
	        FW_CRC="";
	        // Takes the eight characters starting two past the first '#', skipping the character
	        // right after it: for "#=0012ABCD", FW_CRC becomes "0012ABCD".
	        FW_CRC = FW_CRC + strLine.substring((strLine.indexOf("#")+2), (strLine.indexOf("#")+10));
	        // Leading zeros are stripped because Long.toHexString below prints none: "0012ABCD"
	        // becomes "12ABCD", so the string comparison can match.
	        while(FW_CRC.startsWith("0")){
	        	 Log.d("DebugMessage", "Check in");
	        	 FW_CRC = FW_CRC.substring(1);
	        }
	        // Fixed path in the temp directory, so each call replaces the previous tenx image.
	        File Tenx_bin =new File( System.getProperty("java.io.tmpdir") + "/tenx.bin");
			// The old file is deleted first because the stream below opens in append mode; without
			// the delete, a new download would be appended after the old bytes and fail the CRC.
			if(Tenx_bin.exists()){
				Tenx_bin.delete();
			}
			FileOutputStream fos_bin = null;
			fos_bin = new FileOutputStream(Tenx_bin, true);
			// retrieveFile returns false when the server refuses the transfer; the empty or
			// partial file then stays on disk and null is returned.
			if(!ftpClient.retrieveFile("/AnaDigit/"+Vendor+"/"+"t"+FileVersion+".bin", fos_bin)){
				Log.d("DebugMessage", "Download File Error");
	        }else{
	        	try{
	        		// Reading through CheckedInputStream feeds every byte into CRC32; the empty
	        		// loop only drains the file 128 bytes at a time until read returns -1.
	        		CheckedInputStream check_in = new CheckedInputStream(new FileInputStream(Tenx_bin), new CRC32());
	        		byte Tenx_buf[] = new byte[128];
	        		while(check_in.read(Tenx_buf) >= 0) { }
	        		// Uppercase hex of the CRC32 value without leading zeros, the same form as the
	        		// normalised FW_CRC.
	        		String Check_CRC = Long.toHexString(check_in.getChecksum().getValue()).toUpperCase();
	        		Log.d("DebugMessage", "Check CRC: "+Check_CRC+"  "+FW_CRC);
	        		check_in.close();
	        		if(Check_CRC.equals(FW_CRC)){	        		
	        			Log.d("Fw_Debug", "CRC Success!");
	        			return Tenx_bin;
	        		}else{
	        			Log.d("Fw_Debug", "CRC Fail! 1");
	        		}
	        		
	        	}catch(Exception e){
	        		Log.d("Fw_Debug", "Image B File Check Error");
					
				}	      
	        }
		} catch (SocketException e2) {
			Log.d("Fw_Debug", "Connection fail");    				
			e2.printStackTrace();
		} catch (IOException | RuntimeException e3) {
			Log.d("Fw_Debug", "Other Error");
			e3.printStackTrace();
		}
		// Reached on every failure path: refused transfer, CRC mismatch or caught exception.
		return null;	
	}
	
  /**
   * Same flow as Tenx_FileDownload but for the quintic entry: version after "quintic:" up to '$',
   * CRC after '$', and image q<version>.bin saved as quntic.bin.
   */
  public File Quntic_FileDownload(String Vendor){
		
		FTPClient ftpClient = new FTPClient();
		FileOutputStream fos = null;
	
		 try {
			 
		    ftpClient.connect(System.getProperty("Ftp_Host", "www.firmware-server.example"), Integer.getInteger("Ftp_Port", 21));
	        ftpClient.setConnectTimeout(5000);
	    	ftpClient.setDataTimeout(5000);
	    	ftpClient.setDefaultTimeout(5000);	        
	        ftpClient.login("user", "FTP_PASSWORD");		
	        ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
	        ftpClient.setFileTransferMode(FTPClient.STREAM_TRANSFER_MODE);
	        
	        
	        File Tenx_ini = File.createTempFile("Firmware", ".txt");
	        fos = new FileOutputStream(Tenx_ini);
	        ftpClient.retrieveFile("/AnaDigit/"+Vendor+"/"+"firmware_android.ini", fos);	        
	        
	        FileInputStream ini_input = new FileInputStream(Tenx_ini);
	        DataInputStream in = new DataInputStream(ini_input);
	        BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
	        strLine = br.readLine();
	        br.close();
	        // The first ini line holds the version after "quintic:" and the CRC after the '$' marker
	        String VersionLine;
	        VersionLine = strLine.substring((strLine.indexOf("quintic:")+8), strLine.indexOf("$"));
	        // Removes both dots of a three-part version: "2.0.5" becomes "205" and is fetched as
	        // q205.bin. With only one dot, indexOf and lastIndexOf coincide, the middle
	        // substring's start exceeds its end, it throws, and null is returned.
	        String FileVersion = VersionLine.substring(0, VersionLine.indexOf("."))+VersionLine.substring((VersionLine.indexOf(".")+1),VersionLine.lastIndexOf("."))+VersionLine.substring(VersionLine.lastIndexOf(".")+1,VersionLine.length());
	        FW_CRC="";
	        // Same eight-character window as the tenx CRC, starting two past the first '$'.
	        FW_CRC = FW_CRC + strLine.substring((strLine.indexOf("$")+2), (strLine.indexOf("$")+10));
	        while(FW_CRC.startsWith("0")){
	        	 Log.d("DebugMessage", "Check in");
	        	 FW_CRC = FW_CRC.substring(1);
	        }
	        // Replaced on every call and deleted below, because the stream opens in append mode.
	        File Quntic_bin =new File( System.getProperty("java.io.tmpdir") + "/quntic.bin");
			if(Quntic_bin.exists()){
				Quntic_bin.delete();
			}
			FileOutputStream fos_bin = null;
			fos_bin = new FileOutputStream(Quntic_bin, true);
			if(!ftpClient.retrieveFile("/AnaDigit/"+Vendor+"/"+"q"+FileVersion+".bin", fos_bin)){
				Log.d("DebugMessage", "Download File Error");
	        }else{
	        	try{
	        		CheckedInputStream check_in = new CheckedInputStream(new FileInputStream(Quntic_bin), new CRC32());
	        		byte Quntic_buf[] = new byte[128];
	        		while(check_in.read(Quntic_buf) >= 0) { }
	        		String Check_CRC = Long.toHexString(check_in.getChecksum().getValue()).toUpperCase();
	        		Log.d("DebugMessage", "Check CRC: "+Check_CRC+"  "+FW_CRC);
	        		check_in.close();
	        		if(Check_CRC.equals(FW_CRC)){	        		
	        			Log.d("Fw_Debug", "CRC Success!");
	        			return Quntic_bin;
	        		}else{
	        			Log.d("Fw_Debug", "CRC Fail! 3");
	        		}
	        		
	        	}catch(Exception e){
	        		Log.d("Fw_Debug", "Image B File Check Error");
					
				}	      
	        }
		} catch (SocketException e2) {
			Log.d("Fw_Debug", "Connection fail");    				
			e2.printStackTrace();
		} catch (IOException | RuntimeException e3) {
			Log.d("Fw_Debug", "Other Error");
			e3.printStackTrace();
		}
		return null;
  }
	
  
	// Returns 1 on connection failure, 2 on other errors, otherwise 3-6 depending on which firmware is newer online
	public int checkFirmwareVersion(String Vendor, final String Quintic_Version, final String TenX_Version){
		boolean tenx = false, quintic = false;
		FTPClient ftpClient = new FTPClient();
		FileOutputStream fos = null;
	
		 try {
			 
		    ftpClient.connect(System.getProperty("Ftp_Host", "www.firmware-server.example"), Integer.getInteger("Ftp_Port", 21));
	        ftpClient.setConnectTimeout(5000);
	    	ftpClient.setDataTimeout(5000);
	    	ftpClient.setDefaultTimeout(5000);	        
	        ftpClient.login("user", "FTP_PASSWORD");		
	        ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
	        ftpClient.setFileTransferMode(FTPClient.STREAM_TRANSFER_MODE);
	       
	        
	        File Tenx_ini = File.createTempFile("Firmware", ".txt");
	        fos = new FileOutputStream(Tenx_ini);
	        ftpClient.retrieveFile("/AnaDigit/"+Vendor+"/"+"firmware_android.ini", fos);	        
	        
	        FileInputStream ini_input = new FileInputStream(Tenx_ini);
	        DataInputStream in = new DataInputStream(ini_input);
	        BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
	        strLine = br.readLine();
	        br.close();
	        String TenXLine;
	        String QunticLine;
	        // Each version spans from its label to its own marker; if a marker is missing or comes
	        // before its label, substring throws and the method returns 2.
	        TenXLine = strLine.substring((strLine.indexOf("tenx:")+5), strLine.indexOf("#"));
	        QunticLine = strLine.substring((strLine.indexOf("quintic:")+8), strLine.indexOf("$"));
	        // A parse failure inside VersionComparator, such as a non-numeric part, is a
	        // RuntimeException and also yields 2.
	        tenx = VersionComparator(TenX_Version, TenXLine, false);
	        quintic =VersionComparator(Quintic_Version, QunticLine, true);
	      
		} catch (SocketException e2) {
			Log.d("DebugMessage", "Connection fail");    				
			e2.printStackTrace();
			return 1;
		} catch (IOException | RuntimeException e3) {
			Log.d("DebugMessage", "Other Error");
			e3.printStackTrace();
			return 2;
		}
		// 6 when both online versions are newer, 5 for tenx only, 4 for quintic only, 3 when
		// neither is.
		if(tenx && quintic) return 6;
		else if(tenx && (!quintic)) return 5;
		else if((!tenx) && quintic) return 4;
		else return 3;
	}
	
	/**
	 * Returns true only when Online is strictly newer than Now, comparing dot-separated parts as
	 * integers; equal versions give false, and a missing or non-numeric part throws.
	 */
	public static boolean VersionComparator(String Now, String Online, boolean Quintic){

		// Three parts: the nested conditions amount to comparing major, then minor, then patch.
		// With Now "2.1.9", Online "2.2.0" gives true because the majors are equal and minor 2 >
		// 1; Online "2.1.3" gives false because patch 3 < 9.
		if(Quintic){
			if(Integer.valueOf(Online.substring(0, Online.indexOf(".")))>= Integer.valueOf(Now.substring(0, Now.indexOf("."))) 
					&& (Integer.valueOf(Online.substring(0, Online.indexOf(".")))> Integer.valueOf(Now.substring(0, Now.indexOf("."))) || Integer.valueOf(Online.substring((Online.indexOf(".")+1) ,Online.lastIndexOf(".")))>= Integer.valueOf(Now.substring((Now.indexOf(".")+1) ,Now.lastIndexOf(".")))))
			{
				if(Integer.valueOf(Online.substring(0, Online.indexOf(".")))> Integer.valueOf(Now.substring(0, Now.indexOf(".")))
						|| Integer.valueOf(Online.substring((Online.indexOf(".")+1) ,Online.lastIndexOf(".")))> Integer.valueOf(Now.substring((Now.indexOf(".")+1) ,Now.lastIndexOf(".")))
						|| Integer.valueOf(Online.substring((Online.lastIndexOf(".")+1), Online.length())) >Integer.valueOf(Now.substring((Now.lastIndexOf(".")+1), Now.length()))){
					return true;
				}
			}
		}else{
			// Two parts: the minor is everything after the first dot, read as one integer, so
			// Online "1.23" beats Now "1.5" because 23 > 5.
			if(Integer.valueOf(Online.substring(0, Online.indexOf(".")))>= Integer.valueOf(Now.substring(0, Now.indexOf("."))) 
					){
				if(Integer.valueOf(Online.substring(0, Online.indexOf(".")))> Integer.valueOf(Now.substring(0, Now.indexOf(".")))
						|| Integer.valueOf(Online.substring((Online.indexOf(".")+1), Online.length())) >Integer.valueOf(Now.substring((Now.indexOf(".")+1), Now.length()))){
					return true;
				}
			}
		}
		return false;
	}
}
