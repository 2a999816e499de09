package com.valbelia.bluetooth.bean;

import java.util.UUID;

/**
 * UUIDs of the tracker family: advertised services that tell the device kinds apart, and the GATT
 * service with its notify/write characteristic pairs. The tree holds no values for them; these are
 * this build's own, shared with the device stand-in.
 */
public class BleUuids {
    private static UUID u(int id) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", id));
    }

    public static final UUID SERVICE_UUID = u(0xFF10);
    public static final UUID NOTIFY_UUID = u(0xFF11);
    public static final UUID WRITE_UUID = u(0xFF12);
    public static final UUID SERVICE_UUID_2 = u(0xFF20);
    public static final UUID NOTIFY_UUID_2 = u(0xFF21);
    public static final UUID WRITE_UUID_2 = u(0xFF22);
    public static final UUID SERVICE_UUID_3 = u(0xFF30);
    public static final UUID NOTIFY_UUID_3 = u(0xFF31);
    public static final UUID WRITE_UUID_3 = u(0xFF32);
    public static final UUID SERVICE_UUID_4 = u(0xFF40);

    public static final UUID WATCH_SERVICE_UUID = u(0xFE50);
    public static final UUID WATCH_ALT_SERVICE_UUID = u(0xFE51);
    public static final UUID WATCH_EXTRA_SERVICE_UUID = u(0xFE52);
    public static final UUID WATCH_ADDRESSED_SERVICE_UUID = u(0xFE53);
    public static final UUID WATCH_ADDRESSED_ALT_SERVICE_UUID = u(0xFE54);
    public static final UUID WATCH_MANUFACTURER_78_SERVICE_UUID = u(0xFE55);
    public static final UUID WEIGHTING_SERVICE_UUID = u(0xFE60);
    public static final UUID WEIGHTING_BROADCAST_SERVICE_UUID = u(0xFE61);
    public static final UUID BAND_SERVICE_UUID = u(0xFE70);
    public static final UUID BAND_ALT_SERVICE_UUID = u(0xFE71);
    public static final UUID BAND_EXTRA_SERVICE_UUID = u(0xFE72);
    public static final UUID PAIR_BEFORE_CONNECT_UUID = u(0xFE80);
}
