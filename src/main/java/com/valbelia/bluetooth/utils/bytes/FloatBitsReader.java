package com.valbelia.bluetooth.utils.bytes;

/**
 * Reads the little-endian bit pattern of a float (FunDoRecordParser's name for it).
 */
public class FloatBitsReader extends UnsignedLittleEndian {
}
