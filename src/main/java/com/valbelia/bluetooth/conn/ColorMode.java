/*
 * Pixel color formats, each paired with a display name and a numeric code. fromValue finds a mode
 * by either one, and writeTo and toBytes encode the code through
 * EndianUtils.LittleEndian.writeByte.
 */
package com.valbelia.bluetooth.conn;

import com.valbelia.bluetooth.utils.EndianUtils;

import java.security.InvalidParameterException;

public enum ColorMode {
    BW("BW", 0),

    GRAY2("GRAY2", 1),

    GRAY4("GRAY4", 2),

    RGB111("RGB111", 3),

    RGB222("RGB222", 4),

    RGB233("RGB233", 5),

    BGR233("BGR233", 6),

    RGB323("RGB323", 7),

    BGR323("BGR323", 8),

    RGB332("RGB332", 9),

    BGR332("BGR332", 10),

    RGB444("RGB444", 11),

    RGB555("RGB555", 12),

    BGR555("BGR555", 13),

    RGB565("RGB565", 14),

    BGR565("BGR565", 15),

    /**
     * The display name differs from the constant name here, so fromValue matches "GRAY8666" and
     * not "RGB_GRAY8666".
     */
    RGB_GRAY8666("GRAY8666", 16),

    RGBA("RGBA", 17),

    ARGB("ARGB", 18),

    BGR222("BGR222", 19),

    BGRX2222("BGRX2222", 20),

    RGBX2222("RGBX2222", 21),

    RGBX4444("RGBX4444", 22);

    private final int value;
    private final String name;

    ColorMode(String name, int value) {
        this.value = value;
        this.name = name;
    }

    /**
     * Strings are upper-cased and then compared with the display names, so "rgb565" yields RGB565.
     * Integers match the numeric code, so 14 also yields RGB565. Null, any other type or an
     * unmatched value throws InvalidParameterException.
     */
    public static ColorMode fromValue(Object value) {
        if (value instanceof String) {
            for (ColorMode format : ColorMode.class.getEnumConstants()) {
                if (format.name.equals(value.toString().toUpperCase())) {
                    return format;
                }
            }
        } else if (value instanceof Integer) {
            for (ColorMode format : ColorMode.class.getEnumConstants()) {
                if (format.value == (int) value) {
                    return format;
                }
            }
        }

        throw new InvalidParameterException("unknown ColorMode: " + value);
    }

    public void writeTo(byte[] payload, int offset) {
        EndianUtils.LittleEndian.writeByte(payload, offset, value);
    }

    public void writeTo(byte[] payload) {
        writeTo(payload, 0);
    }

    public byte[] toBytes() {
        byte[] bytes = new byte[2];
        writeTo(bytes);
        return bytes;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
