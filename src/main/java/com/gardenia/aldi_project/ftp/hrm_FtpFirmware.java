/*
 * Downloads heart-rate-monitor firmware over HTTP and checks it against the first line of a
 * version file on the server, whose base link comes from the "Server_Link" system property.
 * FileDownload reads that line and downloads the matching binary to a fixed temporary file. It
 * returns the file only if the file's CRC32 matches the value in the line. checkFirmwareVersion
 * reads the same line and compares its version number with the installed one. Both methods keep
 * what they read in static fields, so every instance shares the values and each call overwrites
 * them.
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

public class hrm_FtpFirmware {

	/**
	 * Expected CRC32 as eight uppercase hex digits, taken from the version line by the last
	 * FileDownload call.
	 */
	private static String FW_CRC;
	/**
	 * Two-character version text stored by the last successful checkFirmwareVersion call;
	 * getVersion returns it, and it stays null until such a call.
	 */
	private static String Web_Version;

	/**
	 * Returns the downloaded image, or null when any network, parsing or file step throws or the
	 * CRC does not match.
	 */
	public static File FileDownload() {
		InputStream iniStream;
		String url;
		HttpURLConnection con;

		try {
			url = System.getProperty("Server_Link", "https://www.firmware-host.example/") + "firmware/Android/hrm/firmware_android.ini";
			URL u = new URL(url);
			iniStream = u.openConnection().getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					iniStream));
			String al_ini = in.readLine();
			in.close();
			// Characters at indexes 8 and 9 hold the version and 11 through 18 the CRC; a shorter
			// line throws and ends in the null return. For example version text "12" selects the
			// file v12.bin.
			final String temp_FW_Ver = al_ini.substring(8, 10);
			FW_CRC = al_ini.substring(11, 19);

			url = System.getProperty("Server_Link", "https://www.firmware-host.example/") + "firmware/Android/hrm/v"
					+ temp_FW_Ver + ".bin";

			con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod("GET");
			con.setDoOutput(false);
			con.connect();

			// A fixed name in the temporary folder, so each call replaces the image from the
			// previous one.
			File B_File = new File(System.getProperty("java.io.tmpdir")
					+ "/Image_B.bin");

			if (B_File.exists()) {
				B_File.delete();
			}

			try (FileOutputStream outStream = new FileOutputStream(B_File);
					InputStream in1 = con.getInputStream()) {
				byte[] buffer = new byte[1024];
				int readBytes = 0;

				// Copies up to 1 KB per read until the stream reports end of data.
				while ((readBytes = in1.read(buffer)) > 0) {
					outStream.write(buffer, 0, readBytes);
				}
			}

			try (CheckedInputStream cis = new CheckedInputStream(
						new FileInputStream(B_File), new CRC32())) {
				byte[] buf = new byte[128];
				// Reading to the end is what feeds every byte into the CRC32; the buffer contents
				// are discarded.
				while (cis.read(buf) >= 0) {
				}

				// For example a checksum of 0x1A2B3C gives "1A2B3C", which the loop below pads to
				// "001A2B3C" before comparing.
				String res = Long.toHexString(cis.getChecksum().getValue())
						.toUpperCase();

				// the CRC in the ini file always has 8 hex digits
				while (res.length() < 8) {
					res = "0" + res;
				}

				// The comparison is case sensitive, so the CRC in the file must use uppercase hex
				// digits to match.
				if (res.equals(FW_CRC)) {
					Log.d("Fw_Debug", "CRC Success!");
					return B_File;
				} else {
					Log.d("Fw_Debug", "CRC Fail! 8");
				}
			} catch (Exception e) {
				Log.d("Fw_Debug", "Image B File Check Error");
				return null;
			}

		} catch (Exception e1) {
		}

		return null;

	}

	/**
	 * Returns 1 if the version file cannot be read or parsed, 4 if its two-digit version is
	 * greater than FW_Ver, and 3 otherwise; server text "07" against FW_Ver 6 gives 4.
	 */
	public static int checkFirmwareVersion(String FW_file, int FW_Ver) {

		// FW Update Check
		InputStream iniStream;
		String url;
		int Version = 0;
		BufferedReader in;
		try {

			url = System.getProperty("Server_Link", "https://www.firmware-host.example/") + "firmware/Android/hrm/firmware_android.ini";

			URL u = new URL(url);
			iniStream = u.openConnection().getInputStream();

			in = new BufferedReader(new InputStreamReader(iniStream));

			String _String = in.readLine();
			in.close();

			Version = Integer.valueOf(_String.substring(8, 10));
			Web_Version = _String.substring(8, 10);

		} catch (Exception e) {

			// version file could not be read
			return 1;
		}

		if (Version > FW_Ver) // int 형
		{

			// newer firmware available
			return 4;

		} else {

			return 3;

		}

	}

	public String getVersion() {
		return Web_Version;
	}
}
