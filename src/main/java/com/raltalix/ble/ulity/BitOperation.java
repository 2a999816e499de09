/*
 * Reads single bits or bit ranges from a byte or byte array as strings of '0' and '1', turns such
 * a string back into an int, and ORs chosen bits into a byte. A range string from CheckBit can be
 * passed straight to BitToInteger: for input 0b00000110, CheckBit(input, 2, 1) gives "11", which
 * BitToInteger turns into 3.
 */
package com.raltalix.ble.ulity;

public class BitOperation {
    public static String CheckBit(byte input, int i) {
        // The byte is sign-extended to int before shifting, so positions 8 and above report the
        // value of bit 7.
        if (((input >> i) & 1) == 0) {
            return "0";
        } else {
            return "1";
        }

    }

    public static String CheckBit(byte[] input, int i) {
        // Bit i is at position i%8 of byte i/8, so i = 10 reads bit 2 of input[1].
        int integer = i / 8;
        int bit = i % 8;

        if (((input[integer] >> bit) & 1) == 0) {
            return "0";
        } else {
            return "1";
        }

    }

    public static String CheckBit(byte input, int i, int end) {
        String temp = "";
        // Counts down from i to end, so the most significant bit comes first in the string; if end
        // is greater than i the result is empty.
        for (int count = i; count >= end; count--) {
            temp = temp + BitOperation.CheckBit(input, count);
        }
        return temp;
    }

    public static String CheckBit(byte[] input, int i, int end) {
        String temp = "";
        for (int count = i; count >= end; count--) {
            temp = temp + BitOperation.CheckBit(input, count);
        }
        return temp;
    }

    public static int BitToInteger(String bit) {
        int Integer = 0;
        int size = 1;
        int length = bit.length();
        for (int count = length - 1; count >= 0; count--) {
            // A character other than a digit makes Integer.valueOf throw NumberFormatException; an
            // empty string yields 0.
            int after = java.lang.Integer.valueOf(bit.substring(count, count + 1));
            Integer += (after * size);
            size = size * 2;
        }
        return Integer;
    }

    public static byte SetBit(byte orginal, int bit0, int bit1, int bit2, int bit3, int bit4, int bit5, int bit6, int bit7) {
        byte temp = orginal;
        // Only sets bits: an argument other than 1 leaves that bit as it was in orginal, so 0x01
        // with bit7 = 1 gives 0x81.
        if (bit0 == 1) {
            temp |= 0x01;
        }
        if (bit1 == 1) {
            temp |= 0x02;
        }
        if (bit2 == 1) {
            temp |= 0x04;
        }
        if (bit3 == 1) {
            temp |= 0x08;
        }
        if (bit4 == 1) {
            temp |= 0x10;
        }
        if (bit5 == 1) {
            temp |= 0x20;
        }
        if (bit6 == 1) {
            temp |= 0x40;
        }
        if (bit7 == 1) {
            temp |= 0x80;
        }
        return temp;
    }
}
