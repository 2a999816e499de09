/*
 * Fetches wristband firmware over HTTP for three model codes, each mapped to its own folder under
 * the "Server_Link" base. FileDownload reads the first line of the model's version file and builds
 * a version text such as "1.23" from it. It then downloads the matching binary to a fixed
 * temporary file and returns it only when its CRC32 equals the one in that line.
 * checkFirmwareVersion reads the same kind of line, turns the version digits into an integer and
 * compares it with the installed version. Both methods keep what they read in static fields shared
 * by all instances.
 */
package com.gardenia.aldi_project.ftp;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class wb_FtpFirmware 
{

	/**
	 * Expected CRC32 as eight uppercase hex digits from the version line read by the last
	 * FileDownload call.
	 */
	private static String FW_CRC;
	/**
	 * Four characters from index 8 of the version line, stored by the last successful
	 * checkFirmwareVersion call and returned by getVersion; null until then.
	 */
	private static String Web_Version;
	
	public static File FileDownload(String model)
	{
		InputStream iniStream;
		String url; 
		HttpURLConnection con;
		String ini_link=System.getProperty("Server_Link", "https://www.firmware-host.example/") + "firmware/Android/";
		String base_link=System.getProperty("Server_Link", "https://www.firmware-host.example/") + "firmware/Android/";
		
		// The model code picks the folder and the version file name; "MKT16013_1" uses a different
		// file name from the other two.
		if(model.equals("MKT15028_1")){
			ini_link+="wristband_2/firmware_android_permission.ini";
		}else if(model.equals("MKT14036_1")){
			ini_link+="wristband/firmware_android_permission.ini";
		}else if(model.equals("MKT16013_1")){
			ini_link+="wristband_3/firmware_android_permission2.ini";
		}
		
		
		try
		{
	            url = ini_link;
	            URL u = new URL(url);
	            iniStream = u.openConnection().getInputStream();
	            BufferedReader in = new BufferedReader(new InputStreamReader(iniStream));
	            
	            String al_ini = "";
	            al_ini = in.readLine();
	            in.close();
	            // Version digits sit at index 8 and indexes 10 and 11, with index 9 skipped, and
	            // the CRC at 13 through 20; digits 1, 2 and 3 give "1.23" and the binary name
	            // v1.23.bin.
	            String temp_FW_Ver = al_ini.substring(8, 9)+"."+al_ini.substring(10, 11)+al_ini.substring(11, 12);
	            FW_CRC = al_ini.substring(13, 21);
	            
	            //Download Binary
	            if(model.equals("MKT15028_1")){
	            	url = base_link+"wristband_2/v"+temp_FW_Ver+".bin";
	            }else if(model.equals("MKT14036_1")){
	            	url = base_link+"wristband/v"+temp_FW_Ver+".bin";
	            }else if(model.equals("MKT16013_1")){
	            	url = base_link+"wristband_3/v"+temp_FW_Ver+".bin";
	            }
	            
	            con = (HttpURLConnection)new URL(url).openConnection();
	            con.setRequestMethod("GET");
	            con.setDoOutput(false);
	            con.connect();

	            // A fixed name in the temporary folder, replaced on every call.
	            File B_File = new File(System.getProperty("java.io.tmpdir") + "/Image_B.bin");
	            
	            if (B_File.exists())
	            	B_File.delete();
	            
	            FileOutputStream outStream = new FileOutputStream(B_File);
	            InputStream in1 = null;
	            try
	            {
	            in1 = con.getInputStream();

	            byte[] buffer = new byte[1024];
	            int readBytes = 0;

	            while ((readBytes = in1.read(buffer)) > 0)
	            {
	                outStream.write(buffer, 0, readBytes);
	            }
	            }
	            finally
	            {
	            // Both streams are closed even when the copy throws; the exception still reaches
	            // the outer catch, which leads to the null return.
	            outStream.close();
	            if (in1 != null)
	                in1.close();
	            }
	            
		    		CheckedInputStream cis = null;
		    		try {
						cis = new CheckedInputStream(new FileInputStream(B_File), new CRC32());
						byte[] buf = new byte[128];
				        // Reading to the end feeds every byte into the CRC32; the buffer contents
				        // are discarded.
				        while(cis.read(buf) >= 0) {
				        }
				        
				        // For example a checksum of 0xABCDE gives "ABCDE", padded below to
				        // "000ABCDE" so it lines up with the eight digits in the version line; the
				        // match is case sensitive.
				        String res = Long.toHexString(cis.getChecksum().getValue()).toUpperCase();
				        
				        while(res.length() < 8) {
				        	res = "0" + res;
				        }
				        
				        if (res.equals(FW_CRC)) 
				        {
				        	Log.d("Fw_Debug","CRC Success!");
							return B_File;
				        } 
				        else 
				        {
				        	Log.d("Fw_Debug","CRC Fail! 5");
				        }
				        
					} 
		    		catch (Exception e) 
		    		{	
		    			Log.d("Fw_Debug","Image B File Check Error");
		    			
				    	return null;
		    		}
		    		finally
		    		{
		    			// Closing in finally runs on every path out of the check, including both
		    			// returns.
		    			if (cis != null)
		    			{
		    				try { cis.close(); } catch (Exception e) { }
		    			}
		    		}
	            
	        }
		catch (Exception e1) 
	    {
			
		}
		
		return null;
		
	}


	/**
	 * Returns 3 for any model code other than the three known ones, without network access. It
	 * returns 1 if the version file cannot be read or parsed, 4 if the server version is greater
	 * than FW_Ver, and 3 otherwise.
	 */
	public static int checkFirmwareVersion(String FW_file, int FW_Ver,String model){

	    // FW Update Check
	    InputStream iniStream;
	    String url;
	    int Version = 0;
	    BufferedReader in;
	    String base_link=System.getProperty("Server_Link", "https://www.firmware-host.example/") + "firmware/Android/";

        if(model.equals("MKT15028_1")){
        	url = base_link+"wristband_2/firmware_android_permission.ini";
        }else if(model.equals("MKT14036_1")){
        	url = base_link+"wristband/firmware_android_permission.ini";
        }else if(model.equals("MKT16013_1")){
        	url = base_link+"wristband_3/firmware_android_permission2.ini";
        }else{
        	return 3;
        }

	    try 
	    {  
	            URL u = new URL(url);
	            iniStream = u.openConnection().getInputStream();

	            in = new BufferedReader(new InputStreamReader(iniStream));

	            String _String = in.readLine();
	            in.close();

	            String ver = "";

	            // The integer joins the digit at index 8 with those at indexes 10 and 11, so
	            // digits 1, 2 and 3 give 123; against FW_Ver 122 the method returns 4.
	            ver = _String.substring(8, 9)+_String.substring(10, 12);

	            Version = Integer.valueOf(ver);
	            Web_Version = _String.substring(8, 12);

	    }
	    catch (Exception e) 
	    {
	    	e.printStackTrace();
	    	// version file could not be read
	        return 1;
	    }

	    if (Version > FW_Ver)
	    {
	    	// newer firmware available
	        return 4;
	    }
	    else
	    {
	        return 3;
	    }

	}

	public String getVersion(){
		return Web_Version;
	}
	
}
