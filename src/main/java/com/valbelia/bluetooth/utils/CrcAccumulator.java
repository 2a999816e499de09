package com.valbelia.bluetooth.utils;

import java.util.zip.CRC32;

/**
 * CRC-32 of a clock-dial file, fed in pieces (ClockDialPusher checks and writes the header's).
 */
public class CrcAccumulator {
    private final CRC32 crc = new CRC32();

    public CrcAccumulator(byte[] data, int offset, int length) {
        update(data, offset, length);
    }

    public void update(byte[] data, int offset, int length) {
        crc.update(data, offset, length);
    }

    public int getValue() {
        return (int) crc.getValue();
    }
}
