package com.dradanor.pxilibrary;

public class Util {

    // expands a 16-bit UUID onto the Bluetooth base UUID
    static final String getUUID(String uuid) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("0000").append(uuid).append("-0000-1000-8000-00805f9b34fb");
        return stringBuffer.toString();
    }

    public static final short getUint8(short value) {
        return (short) (value & 0xFF);
    }


}
