/*
 * Checks for and downloads Nordic-watch firmware packages described by the first line of a text
 * index on the server. The version number and the package name are the same three characters
 * (8-10) of that line, so checkFirmwareVersion and FileDownload agree on which release is current.
 * FileDownload saves the package as nordic.zip in the temp directory and returns it only when its
 * CRC32 matches the 8 hex characters at columns 12-19. getVersion returns the text stored by the
 * last successful checkFirmwareVersion.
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

public class analog_nordic_FtpFirmware
{
    private static String Web_Version;
    private static String FW_CRC;

    public analog_nordic_FtpFirmware() {}

    /**
     * Returns the verified file, or null on any network, parse or CRC failure.
     */
    public static File FileDownload(String current_Version) {

        try {

            //using InputStream
            String link = System.getProperty("Server_Link", "https://www.fw-portal.example/") + "firmware/Android/nordic_watch/firmware_android.ini";
            InputStream input = new URL(link).openConnection().getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            String firmwareDetails = in.readLine(); //only read first line
            in.close();
            // For example, if characters 8-10 read "123", the download URL ends in v123.zip.
            String destinationFileName = firmwareDetails.substring(8, 11);
            FW_CRC = firmwareDetails.substring(12, 20);

            Log.d("DebugMessage", "Check Firmware: " + FW_CRC + "|" + destinationFileName);

            String link_file = System.getProperty("Server_Link", "https://www.fw-portal.example/") + "firmware/Android/nordic_watch/v" + destinationFileName + ".zip";

            Log.d("DebugMessage", "Check Firmware Link:" + link_file);

            URL url = new URL(link_file);

            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.setDoOutput(false);
            c.connect();

            // 檢查暫存的 firmware file 是否存在
            File destinationFile = new File(System.getProperty("java.io.tmpdir") + "/nordic.zip");
            if (destinationFile.exists()) destinationFile.delete();

            FileOutputStream fos = new FileOutputStream(destinationFile);
            InputStream is = null;
            try {
                is = c.getInputStream();

                byte[] buffer = new byte[1024];
                int len1 = 0;
                while ((len1 = is.read(buffer)) > 0 ) {
                    fos.write(buffer, 0, len1);
                }
            } finally {
                // The nested finally closes the file stream even if closing the network stream
                // throws.
                try {
                    if (is != null) is.close();
                } finally {
                    fos.close();
                }
            }

            //便利網路上的檔案是否正確
            try {
                CheckedInputStream cis = new CheckedInputStream(new FileInputStream(destinationFile), new CRC32());
                byte[] tmp = new byte[128];
                while (cis.read(tmp) >= 0);
                cis.close();

                // Long.toHexString drops leading zeros and uses lowercase, which is why the
                // padding and toUpperCase below are needed: 0xABC becomes abc, then 00000abc, then
                // 00000ABC.
                String CheckValue = Long.toHexString(cis.getChecksum().getValue());

                // pad to 8 hex digits
                while (CheckValue.length() < 8) CheckValue = "0" + CheckValue;

                if (CheckValue.toUpperCase().equals(FW_CRC)) {
                    Log.d("Fw_Debug", "CRC Success!");
                    return destinationFile;
                } else {
                    Log.d("Fw_Debug", "CRC Fail! 2");
                    return null;
                }

            } catch (Exception e) {
                Log.d("Fw_Debug", "Image B File Check Error");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    public static int checkFirmwareVersion(int currentVersion, String codeVersion) {

        int webVersion;
        try {

            String link = System.getProperty("Server_Link", "https://www.fw-portal.example/") + "firmware/Android/nordic_watch/firmware_android.ini";
            InputStream input = new URL(link).openConnection().getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));

            String firmwareDetails = in.readLine(); //only read first line
            in.close();
            Log.d("DebugMessage", "Check Version: "+ firmwareDetails.substring(8, 11) + "  " + firmwareDetails);

            webVersion  = Integer.valueOf(firmwareDetails.substring(8, 11));
            // Kept as text, so getVersion keeps leading zeros; "012" is stored as is while the
            // compared number is 12.
            Web_Version = firmwareDetails.substring(8, 11);

        } catch (Exception e) {
            return 1; //Error_Message
        }

        if (webVersion > currentVersion) //Need Update
            return 4; //Update_AVAILABLE
        else
            return 3;  //NO_UPDATES

    }

    public String getVersion() {
        return Web_Version;
    }

}
