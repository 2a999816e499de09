package com.valbelia.bluetooth.utils.bytes;

/**
 * Little-endian reads (float bits of the sport records are stored low byte first).
 */
public class UnsignedLittleEndian {

    public static int readInt32(byte[] data, int offset) {
        return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8) | ((data[offset + 2] & 0xFF) << 16) | ((data[offset + 3] & 0xFF) << 24);
    }
}
