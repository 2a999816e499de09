package com.valbelia.bluetooth.utils.bytes;

/**
 * The big-endian reader under the name RecordParser uses.
 */
public class UnsignedBigEndian extends ByteReader {
}
