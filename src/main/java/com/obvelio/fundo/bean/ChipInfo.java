/*
 * Describes a chip from a packed version code, a vendor id and a mode. The readable version name
 * and vendor name are derived once, in the constructor.
 */
package com.obvelio.fundo.bean;

public class ChipInfo {
    public static final int VENDOR_NORDIC = 0x00;
    public static final int VENDOR_DIALOG = 0x01;
    public static final int VENDOR_MTK = 0x02;
    public static final int VENDOR_ANDROID = 0x03;
    public static final int VENDOR_BEKEN = 0x04;
    public static final int VENDOR_PIXART = 0x05;
    public static final int VENDOR_REALTEK = 0x06;
    public static final int VENDOR_ONMICRO = 0x07;

    // version code
    public final int versionCode;
    public final int vendorId;
    public final int mode;

    public final String versionName;
    public final String vendorName;
    public final String firmwareName;

    public ChipInfo(int versionCode, int vendorId, int mode, String firmwareName) {
        this.versionCode = versionCode;
        this.vendorId = vendorId;
        this.mode = mode;
        this.firmwareName = firmwareName;

        // Each byte of the low 24 bits is one component, so 0x010203 yields "1.2.3"; the top byte
        // is ignored and no "v" prefix is added.
        int one = (versionCode >> 16) & 0xFF;
        int two = (versionCode >> 8) & 0xFF;
        int three = (versionCode) & 0xFF;
        versionName = one +"."+ two +"."+ three;

        // Ids outside 0x00-0x07 map to "unknown" instead of failing, and the raw vendorId is kept
        // either way.
        switch (vendorId) {
            case VENDOR_NORDIC: vendorName = "Nordic"; break;
            case VENDOR_DIALOG: vendorName = "Dialog"; break;
            case VENDOR_MTK: vendorName = "MTK"; break;
            case VENDOR_ANDROID: vendorName = "Android"; break;
            case VENDOR_BEKEN: vendorName = "Beken"; break;
            case VENDOR_PIXART: vendorName = "Pixart"; break;
            case VENDOR_REALTEK: vendorName = "Realtek"; break;
            case VENDOR_ONMICRO: vendorName = "OnMicro"; break;
            default:
                vendorName = "unknown";
        }
    }
}
