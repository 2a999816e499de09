package com.valbelia.bluetooth.utils.bytes;

/**
 * The big-endian reader under the name KCTBluetoothCommand uses.
 */
public class ByteCodec extends ByteReader {
}
