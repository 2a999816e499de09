// Stand-in for the outside wearable SDK: the Bluetooth SIG UUIDs the profiles use.
package com.mediatek.leprofiles;

import java.util.UUID;

public class BleGattUuid {
    static UUID sig(int id) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", id));
    }

    public static class Service {
        public static final UUID IMMEDIATE_ALERT = sig(0x1802);
        public static final UUID LINK_LOST = sig(0x1803);
        public static final UUID TX_POWER = sig(0x1804);
        public static final UUID CURRENT_TIME = sig(0x1805);
    }

    public static class Char {
        public static final UUID ALERT_LEVEL = sig(0x2A06);
        public static final UUID TX_POWER_LEVEL = sig(0x2A07);
        public static final UUID LOCAL_TIME_INFO = sig(0x2A0F);
        public static final UUID REF_TIME_INFO = sig(0x2A14);
        public static final UUID CURRENT_TIME = sig(0x2A2B);
    }

    public static class Desc {
        public static final UUID CLIENT_CHARACTERISTIC_CONFIG = sig(0x2902);
    }
}
