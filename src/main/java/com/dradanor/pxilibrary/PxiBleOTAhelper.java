/*
 * Keeps one eagerly created, process-wide set of OTA settings and the firmware image, reached
 * through getInstance(). It stores the device-name filter, the 16-bit service and characteristic
 * UUID strings, payload size, write delays, target, version-check switch, file version and image
 * bytes. Setters must run before the dependent getters. The UUID getters expand their strings with
 * Util.getUUID, so an unset string becomes "0000null-..." and UUID.fromString rejects it. The file
 * getters read sourceFile, so setSourceFile must come first.
 */
package com.dradanor.pxilibrary;

import android.util.Log;

import java.util.UUID;

public class PxiBleOTAhelper {

    private final String TAG = "PxiBleOTAhelper";
    private String otaDeviceName;
    private String otaServiceUUID;
    private String otaChracteristicUUID;
    private int payloadSize;
    private int writeDelay;
    private int writeCheckDelay;
    private int otaTarget;
    private boolean isEnableFilterDev;
    private boolean isEnableVersion;
    private String otaFileVersion;

    private static final PxiBleOTAhelper ourInstance = new PxiBleOTAhelper();

    private byte[] sourceFile;

    private PxiBleOTAhelper() {

    }

    public void setWriteDelay(int delay)
    {
        this.writeDelay = delay;
    }
    public int getWriteDelay()
    {
        return this.writeDelay;
    }

    public boolean isEnableFilterDev() {
        return isEnableFilterDev;
    }

    public void setEnableFilterDev(boolean enableFilterDev) {
        isEnableFilterDev = enableFilterDev;
    }

    public void setOtaDeviceName(String otaDeviceName) {
        this.otaDeviceName = otaDeviceName;
    }

    public String getOtaDeviceName() {
        return otaDeviceName;
    }

    public void setWriteCheckDelay(int writeCheckDelay) {
        this.writeCheckDelay = writeCheckDelay;
    }

    public int getWriteCheckDelay() {
        return writeCheckDelay;
    }


    public void setOtaServiceUUID(String otaServiceUUID) {
        this.otaServiceUUID = otaServiceUUID;
    }

    public void setOtaTarget(int otaTarget) {
        this.otaTarget = otaTarget;
    }

    public int getOtaTarget() {
        return otaTarget;
    }


    public boolean isEnableVersionCheck() {
        return isEnableVersion;
    }

    public void setEnableVersionCheck(boolean enableVersion) {
        isEnableVersion = enableVersion;
    }

    public void setOtaFileVersion(String otaFileVersion) {
        this.otaFileVersion = otaFileVersion;

    }

    /**
     * Returns "A.N.D" when no version was set, and keeps only the first ten characters of a longer
     * one, storing the result back; e.g. "1.2.3-beta-build" becomes "1.2.3-beta".
     */
    public String getOtaFileVersion() {
        if (otaFileVersion == null) {
            otaFileVersion = "A.N.D";
        } else if (otaFileVersion.length() > 10) {
            otaFileVersion = otaFileVersion.substring(0, 10);
        }
        return otaFileVersion;
    }

    public void setOtaChracteristicUUID(String otaChracteristicUUID) {
        this.otaChracteristicUUID = otaChracteristicUUID;
    }

    public void setPayloadSize(int payloadSize) {
        this.payloadSize = payloadSize;
    }

    public int getPayloadSize() {
        return payloadSize;
    }


    /**
     * Expands the four-hex-digit string onto the Bluetooth base UUID, e.g. "fff1" gives
     * 0000fff1-0000-1000-8000-00805f9b34fb; other lengths do not give a valid UUID.
     */
    public UUID getOTA128bitchracteristicUUID() {
        return UUID.fromString(Util.getUUID(otaChracteristicUUID));
    }

    public UUID getOTA128bitServiceUUID() {
        return UUID.fromString(Util.getUUID(otaServiceUUID));
    }


    public void setSourceFile(byte[] sourceFile) {
        this.sourceFile = sourceFile;

    }

    public byte[] getSourceFile() {

        return sourceFile;
    }


    /**
     * Requires setSourceFile first, since sourceFile starts null.
     */
    public int getSourceFileSize() {
        return sourceFile.length;
    }

    /**
     * Adds each byte as unsigned and masks after every add, so the result is the byte sum modulo
     * 65536; e.g. bytes 0xFF and 0x02 give 257, and a running 0xFFFF plus 0x01 wraps to 0.
     */
    public int getSourceFileCRC() {

        int sum = 0;
        for (int i = 0; i < sourceFile.length; i++) {
            // unsigned byte sum, kept to 16 bits
            sum += sourceFile[i] & 0xFF;
            sum = sum & 0xFFFF;
        }
        Log.d(TAG, "CRC ==>" + sum);
        return sum;
    }


    public static PxiBleOTAhelper getInstance() {
        return ourInstance;
    }


}
