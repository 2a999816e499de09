/*
 * Checks for and downloads watch firmware described by the first line of
 * firmware/Android/watch/firmware_android2.ini, read by fixed character columns. Characters 8-11
 * name the image R<name>.bin and characters 13-20 hold its CRC32. The version compared by
 * checkFirmwareVersion is characters 10-11, the last two of the image name. FileDownload saves the
 * image as Image_B.bin in the temp directory and returns it only if the checksum matches;
 * getVersion returns the text kept by the last successful check.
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

public class gps_FtpFirmware
{
    private static String Web_Version;
    private static String FW_CRC;

    public gps_FtpFirmware() {}

    public static File FileDownload() {

        try {

            //using InputStream
            String link = System.getProperty("Server_Link", "https://www.fw-portal.example/") + "firmware/Android/watch/firmware_android2.ini";
            InputStream input = new URL(link).openConnection().getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            String firmwareDetails = in.readLine(); //only read first line
            in.close();
            // For example, characters "0123" give R0123.bin, and checkFirmwareVersion reads
            // version 23 from the same line.
            String destinationFileName = firmwareDetails.substring(8, 12);
            FW_CRC = firmwareDetails.substring(13, 21);

            String link_file = System.getProperty("Server_Link", "https://www.fw-portal.example/") + "firmware/Android/watch/R" + destinationFileName + ".bin";
            URL url = new URL(link_file);

            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.setDoOutput(false);
            c.connect();

            // 檢查暫存的 firmware file 是否存在
            File destinationFile = new File(System.getProperty("java.io.tmpdir") + "/Image_B.bin");
            if (destinationFile.exists()) destinationFile.delete();

            // Closes the network stream, then the file, even if copying fails.
            try (FileOutputStream fos = new FileOutputStream(destinationFile); InputStream is = c.getInputStream()) {
                byte[] buffer = new byte[1024];
                int len1 = 0;
                while ((len1 = is.read(buffer)) > 0 ) {
                    fos.write(buffer, 0, len1);
                }
            }

            //便利網路上的檔案是否正確
            try (CheckedInputStream cis = new CheckedInputStream(new FileInputStream(destinationFile), new CRC32())) {
                byte[] tmp = new byte[128];

                while (cis.read(tmp) >= 0);

                // %08x pads to 8 lowercase digits, which are uppercased before an exact compare,
                // so the CRC in the index must be uppercase to match.
                String CheckValue = String.format("%08x", cis.getChecksum().getValue());

                if (CheckValue.toUpperCase().equals(FW_CRC)) {
                    Log.d("Fw_Debug", "CRC Success!");
                    return destinationFile;
                } else {
                    Log.d("Fw_Debug", "CRC Fail! 4");
                    return null;
                }

            } catch (Exception e) {
                Log.d("Fw_Debug", "Image B File Check Error");
            }

        } catch (Exception e) {
            // Index, download and parse failures are logged with their exception and return null.
            Log.d("Fw_Debug", "Firmware download error", e);
        }

        return null;

    }

    /**
     * Returns 1 on any fetch or parse exception, 4 when the two-digit web version exceeds
     * currentVersion, else 3; "07" parses to 7.
     */
    public static int checkFirmwareVersion(int currentVersion) {

        int webVersion;
        try {

            String link = System.getProperty("Server_Link", "https://www.fw-portal.example/") + "firmware/Android/watch/firmware_android2.ini";
            InputStream input = new URL(link).openConnection().getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));

            String firmwareDetails = in.readLine(); //only read first line
            in.close();

            webVersion  = Integer.valueOf(firmwareDetails.substring(10, 12));
            Web_Version = firmwareDetails.substring(10, 12);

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
