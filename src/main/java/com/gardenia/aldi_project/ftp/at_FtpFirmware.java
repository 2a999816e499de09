/*
 * Looks up and downloads DFU firmware packages for several device models. Each model has its own
 * folder on the update server holding a version.ini, whose first line has space-separated fields.
 * checkFirmwareVersion takes field 0 as the remote version, hands the comparison to
 * Utils.versionCompare and maps the outcome to FirmwareStatus. FileDownload fetches the file named
 * in field 1 into DFU_FILE_PATH and keeps it only if its CRC32 matches field 3. Both methods
 * choose the folder with the same flag precedence, and the remote version is kept in a static
 * field for getVersion.
 */
package com.gardenia.aldi_project.ftp;

import android.util.Log;

import com.gardenia.aldi_project.activitytracker.service.Utils;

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

public class at_FtpFirmware
{
    /**
     * Field 0 of version.ini, set as soon as it is read, even if the check throws later; null
     * before any check.
     */
    private static String webVersion;
    private static String FW_CRC;
    /**
     * Fixed temp path that each download overwrites; the returned File points here.
     */
    public static final String DFU_FILE_PATH = System.getProperty("java.io.tmpdir") + "/dfu.zip";
    private static String TAG = "at_FtpFirmware";
    /**
     * checkFirmwareVersion returns only INTERNET_ERROR, NO_UPDATES or UPDATES_AVAILABLE.
     */
    public enum FirmwareStatus {
        UNKNOWN,
        INTERNET_ERROR,
        OTHER_ERROR,
        NO_UPDATES,
        UPDATES_AVAILABLE
    }

    /**
     * Later flags override earlier ones: 21001 beats 20016, which beats 19017, which beats the
     * default Android folder. For example, isWatch19017 and isWristBand20016 both true selects
     * eng/19007/20016/.
     */
    public static File FileDownload(boolean isWatch19017, boolean isWristBand20016, boolean isWatchSB1326HZ) {
        String link = "";

        if (isWatch19017)
            link = System.getProperty("Server_Link", "http://www.device-updates.example/") + "eng/19007/19017/";
        else
            link = System.getProperty("Server_Link", "http://www.device-updates.example/") + "eng/19007/Android/";

        if (isWristBand20016)
            link = System.getProperty("Server_Link", "http://www.device-updates.example/") + "eng/19007/20016/";

        if (isWatchSB1326HZ)
            link = System.getProperty("Server_Link", "http://www.device-updates.example/") + "eng/19007/21001/";

        String version_link = link + "version.ini";

        try {

            //using InputStream
            InputStream input = new URL(version_link).openConnection().getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            String []firmwareDetails;
            try {
                // Fields are split on single spaces, and the line needs at least four of them;
                // with fewer, indexing firmwareDetails throws and null is returned. A missing line
                // makes readLine return null, which also ends in null.
                firmwareDetails = in.readLine().split(" "); //only read first line
            } finally {
                in.close();
            }
            String destinationFileName = firmwareDetails[1];
            FW_CRC = firmwareDetails[3];

            Log.d(TAG , "0068 : FileDownload[1] or [3] = "  + firmwareDetails[1] + "|" + firmwareDetails[3]);

            // The file name is used as is, relative to the same folder as version.ini.
            String link_file = link + destinationFileName;

            Log.d(TAG , "0073 : DownloadLink = "  + link_file);

            URL url = new URL(link_file);

            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.setDoOutput(false);
            c.connect();

            // 檢查暫存的 firmware file 是否存在
            File destinationFile = new File(DFU_FILE_PATH);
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
                // Closes the file first, then the network stream, even if the file close throws.
                try {
                    fos.close();
                } finally {
                    if (is != null) is.close();
                }
            }

            //便利網路上的檔案是否正確
            CheckedInputStream cis = null;
            try {
                cis = new CheckedInputStream(new FileInputStream(destinationFile), new CRC32());
                byte[] tmp = new byte[128];
                while (cis.read(tmp) >= 0);

                // Long.toHexString gives lowercase hex, so the match ignores case.
                String CheckValue = Long.toHexString(cis.getChecksum().getValue());

                if (CheckValue.equalsIgnoreCase(FW_CRC)) {
                    Log.d("Fw_Debug", "CRC Success!");
                    return destinationFile;
                } else {
                    Log.d("Fw_Debug", "CRC Fail!");
                    return null;
                }

            } catch (Exception e) {
                Log.d("Fw_Debug", "Image B File Check Error");
            } finally {
                // The checking stream is closed on every path, including the early returns above,
                // and any close error is ignored.
                if (cis != null) {
                    try {
                        cis.close();
                    } catch (Exception ignored) {
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Uses the same folder precedence as FileDownload. Any exception, including a short line or
     * other parse error, is reported as INTERNET_ERROR.
     */
    public static FirmwareStatus checkFirmwareVersion(String version, boolean isWatch19017, boolean isWristBand20016, boolean isWatchSB1326HZ) {
        FirmwareStatus status = FirmwareStatus.UNKNOWN;

        String link = "";
        if (isWatch19017)
            link = System.getProperty("Server_Link", "http://www.device-updates.example/") + "eng/19007/19017/version.ini";
        else
            link = System.getProperty("Server_Link", "http://www.device-updates.example/") + "eng/19007/Android/version.ini";

        if (isWristBand20016){
            Log.d(TAG , "0123 : isWristBand20016");
            link = System.getProperty("Server_Link", "http://www.device-updates.example/") + "eng/19007/20016/version.ini";
        }

        if (isWatchSB1326HZ){
            Log.d(TAG , "0128 : isWatchSB1326HZ");
            link = System.getProperty("Server_Link", "http://www.device-updates.example/") + "eng/19007/21001/version.ini";
        }

        try {

            InputStream input = new URL(link).openConnection().getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            String []firmwareDetails;
            try {
                firmwareDetails = in.readLine().split(" "); //only read first line
            } finally {
                in.close();
            }
            webVersion   = firmwareDetails[0];
            // Logging fields 0-3 makes a line with fewer than four fields throw, so the check
            // needs four fields just as FileDownload does.
            Log.d(TAG , "0143 : firmwareDetails = " +
                    "" + firmwareDetails[0] + "|" + firmwareDetails[1] + "|" + firmwareDetails[2] + "|" + firmwareDetails[3]);
            Log.d(TAG , "0145 : version|webVersion = " + version +"|"+ webVersion);
            // A true result from Utils.versionCompare(local, remote) means an update is offered.
            if (Utils.versionCompare(version, webVersion)) {
                Log.d(TAG, "0148 : firmwareDetails = UPDATES_AVAILABLE" );
                return FirmwareStatus.UPDATES_AVAILABLE;
            }
            Log.d(TAG, "0151 : firmwareDetails = " + "NO_UPDATES");
            return FirmwareStatus.NO_UPDATES;
        } catch (Exception e) {
            Log.d(TAG , "0156 : checkFirmwareVersion ERROR");
            return FirmwareStatus.INTERNET_ERROR;
        }
    }

    public static String getVersion() {
        return webVersion;
    }

}
