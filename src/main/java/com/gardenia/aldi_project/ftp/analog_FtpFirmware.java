/*
 * Fetches firmware metadata for analog watches from a text index on the server. It uses that
 * metadata either to report whether a newer version exists or to download and CRC-check a firmware
 * image. Both static methods build their URLs from the Server_Link system property, or a fixed
 * default, and read fixed character columns of specific index lines. FileDownload stores the
 * expected CRC in the static FW_CRC. checkFirmwareVersion stores the remote version text in the
 * static Web_Version, which getVersion later returns, so getVersion gives null until a check has
 * parsed the index.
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

public class analog_FtpFirmware
{
    private static String Web_Version;
    /**
     * Expected CRC as 8 hex characters, written by FileDownload just before the same call checks
     * the downloaded file against it.
     */
    private static String FW_CRC;

    public analog_FtpFirmware() {}

    public static File FileDownload(boolean Q_version, boolean T_version) {

        try {

            //using InputStream
            String link = System.getProperty("Server_Link", "https://www.fw-portal.example/") + "firmware/Android/analogwatch/firmware_android_2.ini";
            InputStream input = new URL(link).openConnection().getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            String firmwareDetails = in.readLine(); //read first line

            File destinationFile = null;
            String destinationFileName = "";

            if (Q_version) {
                // Characters 9 and 10 form the image name; if they read "27", the file fetched is
                // q27.bin.
                destinationFileName = firmwareDetails.substring(9, 11);
                destinationFileName = "q" + destinationFileName;
                FW_CRC = firmwareDetails.substring(13, 21);

                // 檢查暫存的 firmware file 是否存在
                destinationFile = new File(System.getProperty("java.io.tmpdir") + "/TempAnalog_Q.bin");
                if (destinationFile.exists())
                    destinationFile.delete();
            }
            else {
                if (T_version) {
                    firmwareDetails = in.readLine();
                    // These lines use columns one to the left of the Q line, with the name at 8-9
                    // and the CRC at 12-19; for example "27" gives t27_0708.bin.
                    destinationFileName = firmwareDetails.substring(8, 10);
                    destinationFileName = "t" + destinationFileName+"_0708";
                    FW_CRC = firmwareDetails.substring(12, 20);

                    // 檢查暫存的 firmware file 是否存在
                    destinationFile = new File(System.getProperty("java.io.tmpdir") + "/TempAnalog_T.bin");
                    if (destinationFile.exists())
                        destinationFile.delete();
                }
                else {
                    in.readLine();
                    firmwareDetails = in.readLine();
                    destinationFileName = firmwareDetails.substring(8, 10);
                    destinationFileName = "t" + destinationFileName+"_09";
                    FW_CRC = firmwareDetails.substring(12, 20);

                    // 檢查暫存的 firmware file 是否存在
                    destinationFile = new File(System.getProperty("java.io.tmpdir") + "/TempAnalog_T.bin");
                    if (destinationFile.exists())
                        destinationFile.delete();
                }
            }

            in.close();

            String link_file = System.getProperty("Server_Link", "https://www.fw-portal.example/") + "firmware/Android/analogwatch/" + destinationFileName + ".bin";
            URL url = new URL(link_file);

            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.setDoOutput(false);
            c.connect();
            FileOutputStream fos = new FileOutputStream(destinationFile);
            InputStream is = null;
            try {
                is = c.getInputStream();

                byte[] buffer = new byte[1024];
                int len1 = 0;
                // Copies the response in 1 KB chunks; read returns -1 at end of stream, which
                // stops the loop.
                while ((len1 = is.read(buffer)) > 0 ) {
                    fos.write(buffer, 0, len1);
                }
            } finally {
                fos.close();
                if (is != null)
                    is.close();
            }

            //便利網路上的檔案是否正確
            try {
                // Re-reads the whole saved file through a CRC32 filter; the loop body is empty
                // because reading alone updates the checksum.
                CheckedInputStream cis = new CheckedInputStream(new FileInputStream(destinationFile), new CRC32());
                byte[] tmp = new byte[128];
                try {
                    while (cis.read(tmp) >= 0);
                } finally {
                    cis.close();
                }

                // A CRC32 value fits in 32 bits, so %08X gives exactly 8 uppercase hex digits,
                // zero padded, to match the 8-character field; 0x1A2B becomes 00001A2B.
                String CheckValue = String.format("%08X", cis.getChecksum().getValue());

                if (CheckValue.toUpperCase().equals(FW_CRC)) {
                    Log.d("Fw_Debug", "CRC Success!");
                    return destinationFile;
                } else {
                    Log.d("Fw_Debug", "CRC Fail! 6");
                    return null;
                }

            } catch (Exception e) {
                // A read error while checking falls through to the final return null.
                Log.d("Fw_Debug", "Image B File Check Error");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    public static int checkFirmwareVersion(int codeVersion, int currentVersion, boolean Q_version) {

        int webVersion;
        int nweVersion;
        try {

            String link = System.getProperty("Server_Link", "https://www.fw-portal.example/") + "firmware/Android/analogwatch/firmware_android_2.ini";
            InputStream input = new URL(link).openConnection().getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));

            in.readLine();
            String VersionQ = in.readLine();
            String VersionT = in.readLine();
            in.close();

            // Both lines are parsed even though only one is compared, so a malformed line of
            // either kind yields 1.
            webVersion  = Integer.valueOf(VersionQ.substring(7, 10));
            nweVersion  = Integer.valueOf(VersionT.substring(7, 10));

            if (Q_version)
                Web_Version = VersionQ.substring(7, 10);
            else
                Web_Version = VersionT.substring(7, 10);

        } catch (Exception e) {
            Log.d("DebugMessage", "Check FTP");
            return 1; //Error_Message
        }

        if (Q_version) {
            if (webVersion > currentVersion) //Need Update
                return 4; //Update_AVAILABLE
            else
                return 3;  //NO_UPDATES
        }
        else {
            if (nweVersion > currentVersion) //Need Update
                return 4; //Update_AVAILABLE
            else
                return 3;  //NO_UPDATES
        }

    }

    /**
     * Returns the shared static text from the latest successful check, or null if none has run.
     */
    public String getVersion() {
        return Web_Version;
    }

}
