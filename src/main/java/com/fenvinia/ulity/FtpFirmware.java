/*
 * Fetches firmware over FTP. Both public methods log in, map a model code to a folder, and read
 * the first line of that folder's firmware_android.ini. FileDownload takes a version and a CRC
 * from that line, downloads the matching image and returns it only if its CRC32 matches.
 * checkFirmwareVersion compares the server version with a device version string. Each method
 * closes the connection through closeFtp in its finally block.
 */
package com.fenvinia.ulity;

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
	 * Eight-character checksum text from the ini line; every FileDownload call overwrites it
	 * before the image is compared.
	 */
	private static String FW_CRC;
	
	/**
	 * Returns null on a connection or IO error, an empty or short ini line, a failed transfer or a
	 * CRC mismatch.
	 */
	public static File FileDownload(String modelCode){
		FTPClient ftpClient = new FTPClient();
		CheckedInputStream chkin;
		try {
			ftpClient.setConnectTimeout(5000);
			ftpClient.connect(System.getProperty("Ftp_Host", "firmware-host.example"), Integer.getInteger("Ftp_Port", 21));
			ftpClient.setDataTimeout(5000);
			ftpClient.setDefaultTimeout(5000);
			ftpClient.login("FTP_USER", "FTP_PASSWORD");
			ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);//設定檔案傳送類型 
			ftpClient.setFileTransferMode(10); 
			/* 下載firmware_android.ini 取code*/
			File FW_Ver = File.createTempFile("Firmware", ".txt");
			FileOutputStream fos=new FileOutputStream(FW_Ver);
			
			/* 將字串轉換成 FTP路徑 */
			String PATH="/Wristband/";
			// Codes that are not listed leave PATH as the base folder, so the ini is looked up
			// there.
			if(modelCode.equals("MKT13069_1"))
			{
				PATH=PATH+"7"+"/";
			}
			else if(modelCode.equals("MKT13069A_1")||modelCode.equals("MKT14019_1"))
			{
				PATH=PATH+"8"+"/";
			}
			else if(modelCode.equals("MKT13069B_1")||modelCode.equals("MKT14009_1"))
			{
				PATH=PATH+"9"+"/";
			}
			else if(modelCode.equals("MKT13069C_1")||modelCode.equals("MKT14020_1"))
			{
				PATH=PATH+"10"+"/";
			}
			else if(modelCode.equals("MKT14006_1"))
			{
				PATH=PATH+"11"+"/";
			}
			else if(modelCode.equals("MKT14017_1"))
			{
				PATH=PATH+"12"+"/";
			}
			else if(modelCode.equals("MKT15023_1"))
			{
				PATH=PATH+"13"+"/";
			}
			else if(modelCode.startsWith("MKT14036"))
			{
				PATH=PATH+"18"+"/";
			}
			ftpClient.retrieveFile(PATH+"firmware_android.ini", fos);
			fos.close();
			FileInputStream fis=new FileInputStream(FW_Ver);
			DataInputStream dis=new DataInputStream(fis);
			BufferedReader br=new BufferedReader(new InputStreamReader(dis));
			String data=br.readLine();
			br.close();
			FW_Ver.delete();
			// The substrings below read up to index 19, so a line shorter than 20 characters ends
			// the download here.
			if(data==null||data.length()<20)return null;
			/* 取韌體版本 */
			String FW_Version=data.substring(8, 9)+data.substring(9, 10)+data.substring(10, 11);
			FW_CRC=data.substring(12, 20);
			
			File FW_DownLoad = new File(System.getProperty("java.io.tmpdir")+"/Image_B.bin");
			// The stream below opens in append mode, so an older image is deleted first to keep
			// its bytes out of the new file.
			if(FW_DownLoad.exists())FW_DownLoad.delete();
			FileOutputStream dfos=new FileOutputStream(FW_DownLoad,true);
			Log.d("DebugMessage","Firmware Location: "+PATH+"v"+FW_Version+".bin");
			boolean success = ftpClient.retrieveFile(PATH+"v"+FW_Version+".bin",dfos);
			dfos.close();
			/* 判斷檔案下載是否成功 */
			if(success){
				try {
					FileInputStream fis2=new FileInputStream(FW_DownLoad);
					CRC32 crc=new CRC32();
					chkin=new CheckedInputStream(fis2, crc);
					byte[] byt=new byte[128];
					while(chkin.read(byt)>=0)continue;
					chkin.close();
					
					/*CRC Check*/
					if(String.format("%08X", chkin.getChecksum().getValue()).equals(FW_CRC)){
						return FW_DownLoad;
					}
				} catch (Exception e) {
					Log.d("DebugMessage","Image B File Check Error");
				}
			}
			else
			{
				Log.d("DebugMessage","Download File Error");
				return null;
			}
			
		} catch (SocketException e) {
			Log.d("DebugMessage","Connection fail");
			e.printStackTrace();
		} catch (IOException e) {
			Log.d("DebugMessage","Other Error");
			e.printStackTrace();
		} finally {
			closeFtp(ftpClient);
		}
		
		return null;
	}
	
	/**
	 * Returns true only when the server version is higher; any failure, including a missing or
	 * short ini line, lands in the catch and gives false.
	 */
	public static boolean checkFirmwareVersion(String oriVer,String modelCode){
		FTPClient ftpClient = new FTPClient();
			try {
			ftpClient.setConnectTimeout(5000);
			ftpClient.connect(System.getProperty("Ftp_Host", "firmware-host.example"), Integer.getInteger("Ftp_Port", 21));
			ftpClient.setDataTimeout(5000);
			ftpClient.setDefaultTimeout(5000);
			ftpClient.login("FTP_USER", "FTP_PASSWORD");
			ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);//設定檔案傳送類型 
			ftpClient.setFileTransferMode(10); 
			/* 下載firmware_android.ini 取code*/
			File FW_Ver = File.createTempFile("Firmware", ".txt");
			FileOutputStream fos=new FileOutputStream(FW_Ver);
			
			/* 將字串轉換成 FTP路徑 */
			String PATH="/Wristband/";
			if(modelCode.equals("MKT13069_1"))
			{
				PATH=PATH+"7"+"/";
			}
			else if(modelCode.equals("MKT13069A_1")||modelCode.equals("MKT14019_1"))
			{
				PATH=PATH+"8"+"/";
			}
			else if(modelCode.equals("MKT13069B_1")||modelCode.equals("MKT14009_1"))
			{
				PATH=PATH+"9"+"/";
			}
			else if(modelCode.equals("MKT13069C_1")||modelCode.equals("MKT14020_1"))
			{
				PATH=PATH+"10"+"/";
			}
			else if(modelCode.equals("MKT14006_1"))
			{
				PATH=PATH+"11"+"/";
			}
			else if(modelCode.equals("MKT14017_1"))
			{
				PATH=PATH+"12"+"/";
			}
			else if(modelCode.equals("MKT15023_1"))
			{
				PATH=PATH+"13"+"/";
			}
			else if(modelCode.startsWith("MKT14036"))
			{
				PATH=PATH+"18"+"/";
			}
			ftpClient.retrieveFile(PATH+"firmware_android.ini", fos);
			fos.close();
			FileInputStream fis=new FileInputStream(FW_Ver);
			DataInputStream dis=new DataInputStream(fis);
			BufferedReader br=new BufferedReader(new InputStreamReader(dis));
			String data=br.readLine();
			br.close();
			FW_Ver.delete();
			/* 取韌體版本 */
			String FW_Version=data.substring(8, 9)+data.substring(9, 10)+data.substring(10, 11);
			int currentVer=Integer.valueOf(FW_Version);
			// Joins characters 1, 3 and 4 of the device string, so "V1.23" becomes 123 for the
			// numeric comparison.
			int oriTempVer=Integer.valueOf(oriVer.substring(1, 2)+oriVer.substring(3, 4)+oriVer.substring(4, 5));
			if(currentVer>oriTempVer)
				return true;
			}catch(Exception e){
			}finally{
				closeFtp(ftpClient);
				
			}
		return false;
	}
	
	/**
	 * Logout and disconnect are in separate try blocks, so a failed logout still lets disconnect
	 * run.
	 */
	private static void closeFtp(FTPClient ftpClient){
		try {
			if(ftpClient.isConnected())ftpClient.logout();
		} catch (IOException e) {
		}
		try {
			if(ftpClient.isConnected())ftpClient.disconnect();
		} catch (IOException e) {
		}
	}
	
}
