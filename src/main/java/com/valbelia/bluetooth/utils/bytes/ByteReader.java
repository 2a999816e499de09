package com.valbelia.bluetooth.utils.bytes;

/**
 * Reads big-endian integers out of record bytes (the sport record parsers' reader).
 */
public class ByteReader {

    public static int readUInt16(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
    }

    public static int readInt16(byte[] data, int offset) {
        return (short) readUInt16(data, offset);
    }

    public static short readShort(byte[] data, int offset) {
        return (short) readUInt16(data, offset);
    }

    public static int readCount(byte[] data, int offset) {
        return readUInt16(data, offset);
    }

    public static int readInt24(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 16) | ((data[offset + 1] & 0xFF) << 8) | (data[offset + 2] & 0xFF);
    }

    public static int readInt32(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16) | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
    }

    public static int readInt(byte[] data, int offset) {
        return readInt32(data, offset);
    }

    public static long readUInt32(byte[] data, int offset) {
        return readInt32(data, offset) & 0xFFFFFFFFL;
    }
}
