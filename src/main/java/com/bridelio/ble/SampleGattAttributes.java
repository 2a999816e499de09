/*
 * Lists the UUID strings for the wristband's GATT lookups. Each custom entry comes in two forms, a
 * plain one and one suffixed _NORDIC, which use different base UUIDs. The rest are standard 16-bit
 * Bluetooth SIG UUIDs placed on the base 0000xxxx-0000-1000-8000-00805f9b34fb. The fields are
 * public static and not final.
 */
package com.bridelio.ble;

/**
 * GATT service and characteristic UUIDs used by the wristband.
 */
public class SampleGattAttributes {

    
    
    /**
     * Within each family, the entries differ only in the segment running from fb00 or fc00 up to
     * fb04 or fc04.
     */
    public static String WRISTBAND_ADVERT_SERVICE="450d494d-494c-fb00-4544-55544954414c";
    public static String WRISTBAND_ADVERT_SERVICE_NORDIC="2610fc00-494d-494c-4544-55544954414c";
    
    public static String WRISTBAND_USER_INFO="450d494d-494c-fb01-4544-55544954414c";
    public static String WRISTBAND_USER_INFO_NORDIC="2610fc01-494d-494c-4544-55544954414c";
    
    
    public static String WRISTBAND_STATUS_REQUEST="450d494d-494c-fb02-4544-55544954414c";
    public static String WRISTBAND_STATUS_REQUEST_NORDIC="2610fc02-494d-494c-4544-55544954414c";
    
    public static String WRISTBAND_STATUS_RECEIVE="450d494d-494c-fb03-4544-55544954414c";
    public static String WRISTBAND_STATUS_RECEIVE_NORDIC="2610fc03-494d-494c-4544-55544954414c";
    
    public static String WRISTBAND_STATUS_CURRENT="450d494d-494c-fb04-4544-55544954414c";
    public static String WRISTBAND_STATUS_CURRENT_NORDIC="2610fc04-494d-494c-4544-55544954414c";
    
    /**
     * These are the standard Model Number String (0x2A24), Software Revision String (0x2A28) and
     * Battery Level (0x2A19) characteristics.
     */
    public static String WRISTBAND_MODEL_CHECK="00002a24-0000-1000-8000-00805f9b34fb";
    public static String WRISTBAND_FIRMWARE_CHECK="00002a28-0000-1000-8000-00805f9b34fb";
    public static String WRISTBAND_BATTERY_CHECK="00002a19-0000-1000-8000-00805f9b34fb";
    
    /**
     * These are the standard Device Information (0x180A) and Battery (0x180F) services.
     */
    public static String WRISTBAND_ADVERT_DEVICE="0000180a-0000-1000-8000-00805f9b34fb";
    public static String WRISTBAND_ADVERT_BATTERY="0000180f-0000-1000-8000-00805f9b34fb";
    
    /**
     * This is the standard Client Characteristic Configuration descriptor (0x2902), which is
     * written to turn notifications on for a characteristic.
     */
    public static String CLIENT_CHARACTERISTIC_CONFIG="00002902-0000-1000-8000-00805f9b34fb";
    
    
    //Firmware
    
    public static String WRISTBAND_FIRMWARE_SERVICE="f000ffc0-0451-4000-b000-000000000000";
    /**
     * These two characteristics share their base UUID with the firmware service above, differing
     * only in ffc1 and ffc2.
     */
    public static String WRISTBAND_SEND_IDENTIFY="f000ffc1-0451-4000-b000-000000000000";
    public static String WRISTBAND_SEND_BLOCK="f000ffc2-0451-4000-b000-000000000000";
}
