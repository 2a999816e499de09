package com.valbelia.command;

/**
 * {@link Codec} under the name BLEBluetoothManager uses (ByteOrder.BigEndian).
 */
public class ByteOrder extends Codec {
}
