/*
 * Checks for and downloads CSC firmware described by the first line of
 * firmware/CSC/firmware_android.ini, split on spaces. Field 1 serves both as the integer version
 * and as the package name, so the package for version 12 is cscp12.zip, and field 2 is the
 * expected CRC32. FileDownload saves to image.zip in the temp directory and returns the file only
 * when the checksum matches. checkFirmwareVersion stores the parsed version in a static int that
 * getVersion reads; it stays 0 until a check succeeds.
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

public class csc_FtpFirmware
{
    private static int webVersion;
    private static String FW_CRC;
    public enum FirmwareStatus {
        UNKNOWN,
        INTERNET_ERROR,
        OTHER_ERROR,
        NO_UPDATES,
        UPDATES_AVAILABLE
    }

    /**
     * Returns the verified file, or null when the index, the download or the CRC check fails.
     */
    public static File FileDownload() {

        try {

            //using InputStream
            String link = System.getProperty("Server_Link", "https://www.fw-portal.example/") + "firmware/CSC/firmware_android.ini";
            InputStream input = new URL(link).openConnection().getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            String []firmwareDetails = in.readLine().split(" "); //only read first line
            in.close();
            String destinationFileName = firmwareDetails[1];
            FW_CRC = firmwareDetails[2];

            String link_file = System.getProperty("Server_Link", "https://www.fw-portal.example/") + "firmware/CSC/cscp" + destinationFileName + ".zip";
            URL url = new URL(link_file);

            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.setDoOutput(false);
            c.connect();

            // 檢查暫存的 firmware file 是否存在
            File destinationFile = new File(System.getProperty("java.io.tmpdir") + "/image.zip");
            if (destinationFile.exists()) destinationFile.delete();

            // Both streams are closed automatically, the network stream before the file.
            try (FileOutputStream fos = new FileOutputStream(destinationFile); InputStream is = c.getInputStream()) {
                byte[] buffer = new byte[1024];
                int len1 = 0;
                while ((len1 = is.read(buffer)) > 0 ) {
                    fos.write(buffer, 0, len1);
                }
            }

            //便利網路上的檔案是否正確
            try (CheckedInputStream cis = new CheckedInputStream(new FileInputStream(destinationFile), new CRC32())) {
                // Reading to end of file in 128-byte blocks feeds every byte to the CRC32.
                byte[] tmp = new byte[128];
                while (cis.read(tmp) >= 0);

                // Lowercase hex without padding; the comparison ignores case.
                String CheckValue = Long.toHexString(cis.getChecksum().getValue());

                if (CheckValue.equalsIgnoreCase(FW_CRC)) {
                    Log.d("Fw_Debug", "CRC Success!");
                    return destinationFile;
                } else {
                    Log.d("Fw_Debug", "CRC Fail! 9");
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

    /**
     * Returns UPDATES_AVAILABLE when field 1 as an integer exceeds currentVersion, otherwise
     * NO_UPDATES. Any exception, such as a missing line or a non-numeric field, gives
     * INTERNET_ERROR.
     */
    public static FirmwareStatus checkFirmwareVersion(int currentVersion) {
        FirmwareStatus status = FirmwareStatus.UNKNOWN;
        try {

            String link = System.getProperty("Server_Link", "https://www.fw-portal.example/") + "firmware/CSC/firmware_android.ini";
            InputStream input = new URL(link).openConnection().getInputStream();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(input))) {

                String []firmwareDetails = in.readLine().split(" "); //only read first line
                // Written to the static field before the comparison, so getVersion reflects this
                // check even when no update is found.
                webVersion  = Integer.valueOf(firmwareDetails[1]);
            }

            if (webVersion > currentVersion) //Need Update
                status = FirmwareStatus.UPDATES_AVAILABLE;
            else
                status = FirmwareStatus.NO_UPDATES;

        } catch (Exception e) {
            status = FirmwareStatus.INTERNET_ERROR;
        }

        return status;

    }

    public int getVersion() {
        return webVersion;
    }

}
