/*
 * Computes a one-byte checksum over byte arrays by passing each byte through a 256-entry lookup
 * table and carrying the running value from byte to byte. An instance holds that running value, so
 * successive update calls over several arrays give the same result as one call over their
 * concatenation. The constructors that take an array start with such an update. Each static
 * compute call builds a new instance, so its result never depends on earlier calls.
 */
package com.valbelia.bluetooth.utils;

public class Checksum8 {
    public final static int MASK = 0xFF;

    /**
     * Indexed by the low 8 bits of (running value XOR input byte); entries are stored as signed
     * bytes, so they are masked back to 0..255 when read.
     */
    private static final byte[] TABLE = {
            0, 100, -56, -84, -31, -123, 41, 77, -77, -41, 123, 31, 82, 54, -102,
            -2, 23, 115, -33, -69, -10, -110, 62, 90, -92, -64, 108, 8, 69, 33,
            -115, -23, 46, 74, -26, -126, -49, -85, 7, 99, -99, -7, 85, 49, 124,
            24, -76, -48, 57, 93, -15, -107, -40, -68, 16, 116, -118, -18, 66,
            38, 107, 15, -93, -57, 92, 56, -108, -16, -67, -39, 117, 17, -17,
            -117, 39, 67, 14, 106, -58, -94, 75, 47, -125, -25, -86, -50, 98, 6,
            -8, -100, 48, 84, 25, 125, -47, -75, 114, 22, -70, -34, -109, -9,
            91,
            63, -63, -91, 9, 109, 32, 68, -24, -116, 101, 1, -83, -55, -124,
            -32, 76, 40, -42, -78, 30, 122, 55, 83, -1, -101, -72, -36, 112, 20,
            89, 61, -111, -11, 11, 111, -61, -89, -22, -114, 34, 70, -81, -53,
            103, 3, 78, 42, -122, -30, 28, 120, -44, -80, -3, -103, 53, 81, -106,
            -14, 94, 58, 119, 19, -65, -37, 37, 65, -19, -119, -60, -96, 12, 104,
            -127, -27, 73, 45, 96, 4, -88, -52, 50, 86, -6, -98, -45, -73, 27,
            127, -28, -128, 44, 72, 5, 97, -51, -87, 87, 51, -97, -5, -74, -46,
            126, 26, -13, -105, 59, 95, 18, 118, -38, -66, 64, 36, -120, -20,
            -95,
            -59, 105, 13, -54, -82, 2, 102, 43, 79, -29, -121, 121, 29, -79, -43,
            -104, -4, 80, 52, -35, -71, 21, 113, 60, 88, -12, -112, 110, 10, -90,
            -62, -113, -21, 71, 35};

    /**
     * Starting value: an instance that sees no bytes, or only zero-length ranges, reports 255.
     */
    private int value = MASK;


    public Checksum8() {
    }

    public Checksum8(byte[] bytes) {
        this(bytes, 0);
    }

    public Checksum8(byte[] bytes, int offset) {
        this(bytes, offset, bytes.length - offset);
    }

    public Checksum8(byte[] bytes, int offset, int length) {
        update(bytes, offset, length);
    }

    /**
     * 更新计算结果值
     */
    public Checksum8 update(byte[] bytes) {
        return update(bytes, 0);
    }

    /**
     * 更新计算结果值,默认从计算到结尾
     */
    public Checksum8 update(byte[] bytes, int offset) {
        return update(bytes, offset, bytes.length - offset);
    }

    /***
     * 更新计算结果值
     *
     * @param offset 开始计算索引
     * @param length 计算长度
     */
    public Checksum8 update(byte[] bytes, int offset, int length) {
        // A null array, a negative offset or length, or a range past the end leaves the value
        // unchanged and returns normally, so such input looks the same as empty input to the
        // caller.
        if (bytes == null || offset < 0 || length < 0 || (offset + length) > bytes.length) {
            return this;
        }

        for (int pos = offset, end = offset + length; pos < end; pos++) {
            // The input byte is sign-extended before the XOR, so the first mask keeps the index
            // within 0..255: value 255 with byte -1 gives 0xFFFFFF00, masked to index 0. The
            // second mask turns a negative table entry into its unsigned form.
            value = (TABLE[(value ^ bytes[pos]) & MASK]) & MASK;
        }
        return this;
    }

    /**
     * 返回计算结果
     */
    public int getValue() {
        return value;
    }


    /**
     * 计算校验值
     */
    public static int compute(byte[] bytes) {
        return compute(bytes, 0);
    }

    /**
     * 计算校验值
     */
    public static int compute(byte[] bytes, int offset) {
        return compute(bytes, offset, bytes.length - offset);
    }


    /**
     * 计算校验值
     */
    public static int compute(byte[] bytes, int offset, int length) {
        // A fresh instance starts from 255 on every call, so these results never carry state
        // between calls.
        return new Checksum8()
                .update(bytes, offset, length)
                .getValue();
    }
}
