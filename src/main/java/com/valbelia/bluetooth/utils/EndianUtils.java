package com.valbelia.bluetooth.utils;

/**
 * {@link Codec} under the name the packet and push code uses (EndianUtils.BigEndian / LittleEndian).
 */
public class EndianUtils extends Codec {
}
