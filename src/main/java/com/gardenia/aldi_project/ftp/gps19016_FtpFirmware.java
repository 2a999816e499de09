/*
 * Checks for and downloads firmware for the 19016 device from a version.ini whose first line is
 * read by fixed character columns. checkFirmwareVersion builds a numeric version from characters
 * 1, 3 and 4, and keeps characters 1-4 as text for getVersion. FileDownload takes the package name
 * from columns 6-19 and the CRC from 28-35, saves the package as 19016.zip in the temp directory,
 * and returns it only when the CRC32 matches. Failures are logged under TAG and end in null or
 * status 1.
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

public class gps19016_FtpFirmware
{
    private static String Web_Version;
    private static String FW_CRC;
    private static final String TAG = "gps19016_ftpFirmware";

    public gps19016_FtpFirmware() {}

    public static File FileDownload() {

        try {

            //using InputStream
            String link = System.getProperty("Server_Link", "http://www.device-updates.example/") + "eng/19007/19016/version.ini";
            InputStream input = new URL(link).openConnection().getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            String firmwareDetails = in.readLine(); //only read first line
            in.close();
            // The line must be at least 36 characters long, or a substring call throws and null is
            // returned.
            String destinationFileName = firmwareDetails.substring(6, 20);
            String App_Version = firmwareDetails.substring(20, 27);
            // Uppercased so it matches the %08X output below whatever case the file uses.
            FW_CRC = firmwareDetails.substring(28, 36).toUpperCase();

            String link_file = System.getProperty("Server_Link", "http://www.device-updates.example/") + "eng/19007/19016/" + destinationFileName;
            URL url = new URL(link_file);

            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.setDoOutput(false);
            c.connect();

            // 檢查暫存的 firmware file 是否存在
            File destinationFile = new File(System.getProperty("java.io.tmpdir") + "/19016.zip");
            if (destinationFile.exists()) destinationFile.delete();

            // Counts loop passes, one per read that returned data, not bytes, although the log
            // labels it file size.
            int ilen = 0;
            try (FileOutputStream fos = new FileOutputStream(destinationFile); InputStream is = c.getInputStream()) {
                byte[] buffer = new byte[1024];
                int len1 = 0;
                while ((len1 = is.read(buffer)) > 0 ) {
                    fos.write(buffer, 0, len1);
                    ilen++;
                }
            }
            Log.d( TAG, "0064 : FW_file_1 : file size = " + ilen);

            //便利網路上的檔案是否正確
            try {
                CheckedInputStream cis = new CheckedInputStream(new FileInputStream(destinationFile), new CRC32());
                byte[] tmp = new byte[128];

                while (cis.read(tmp) >= 0);
                cis.close();

                // %08X gives 8 uppercase digits, zero padded; for example 0x1A2B becomes 00001A2B.
                String CheckValue = String.format("%08X", cis.getChecksum().getValue());
                Log.d( TAG, "0064 : FW_file_2 : file crc = " + CheckValue );

                if (CheckValue.equals(FW_CRC)) {
                    Log.d(TAG, "0072 : CRC Success!");
                    return destinationFile;
                } else {
                    Log.d(TAG, "0075 : CRC Fail!");
                    return null;
                }

            } catch (Exception e) {
                Log.d(TAG, "0078 : 19016 File Check Error");
            }

        } catch (Exception e) {
            Log.e(TAG, "19016 File Download Error", e);
        }

        return null;

    }

    /**
     * Returns 1 on any fetch or parse exception, 4 when the web version exceeds currentVersion,
     * else 3.
     */
    public static int checkFirmwareVersion(int currentVersion) {

        int webVersion;
        try {

            String link = System.getProperty("Server_Link", "http://www.device-updates.example/") + "eng/19007/19016/version.ini";
            InputStream input = new URL(link).openConnection().getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));

            String firmwareDetails = in.readLine(); //only read first line
            in.close();
            Log.d( TAG, "0100 : strLine = " + firmwareDetails );

            // Skips character 2: if the line starts "V1.05", "1" and "05" join to "105", so
            // webVersion is 105 and Web_Version is "1.05".
            webVersion  = Integer.valueOf((firmwareDetails.substring(1, 2) + firmwareDetails.substring(3, 5)));
            Web_Version = firmwareDetails.substring(1, 5);
            Log.d( TAG, "0107 : WebVersion | version = " + webVersion + " | " + currentVersion);

        } catch (Exception e) {
            return 1; //Error_Message
        }

        if (webVersion > currentVersion)
            return 4; //Update_AVAILABLE
        else
            return 3;  //NO_UPDATES

    }

    public String getVersion() {
        return Web_Version;
    }

}
