package com.valbelia.bluetooth;

/**
 * The vendor cloud's addresses, field names and codecs come from the vendor's native library; the
 * tree holds no such library, so these calls stop here (UnsatisfiedLinkError).
 */
public class KCTLoadJNICommand {
    private static KCTLoadJNICommand sInstance;

    public static synchronized KCTLoadJNICommand getInstance() {
        if (sInstance == null) {
            sInstance = new KCTLoadJNICommand();
        }
        return sInstance;
    }

    public native String getClockDialItemListUrl(int compatType, String deviceInfoCode);

    public native String getClockDialItemDownloadUrl(int dialId, String deviceInfoCode);

    public native String getDFUCommand();

    public native String getDFUVersion();

    public native String getDFUData();

    public native String getFlashData();

    public native String getAGPSDataUrl(int flag);

    public native int[] getData0(int flag);

    public native int[] getData1(int length, int index);

    public native byte[] cmprs1(byte[] data);

    public native byte[] dcmprs1(byte[] data, int outputLength);
}
