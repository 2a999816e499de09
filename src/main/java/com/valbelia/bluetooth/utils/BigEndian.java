package com.valbelia.bluetooth.utils;

/**
 * {@link Codec.BigEndian} as a top-level name (BluetoothHelper imports it so).
 */
public class BigEndian extends Codec.BigEndian {
}
