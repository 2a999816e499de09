package com.valbelia.command;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.obvelio.fundo.FunDoUtils;
import com.valbelia.bluetooth.utils.Checksum8;

import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Byte, date and setting helpers of the command builders and parsers (BLEBluetoothManager,
 * KCTBluetoothCommand, RecordParser, FrameBuilder). Multi-byte fields are big-endian, as the rest
 * of the frame; device dates are {@code yy MM dd hh mm ss} bytes from 2000, device seconds count
 * from 2000-01-01 ({@link FunDoUtils}). Written from the callers.
 */
class Utils {
    private static final String PREFS_NAME = "kct_command_settings";

    private static int deviceVersion = -1;
    private static byte deviceType = -1;
    private static int deviceId = -1;
    private static long firmwareVersion = -1L;
    private static int deviceDefaultMtu = -1;
    private static int gpsType = -1;
    private static int weatherProto = -1;
    private static int flashTransmitMode = -1;

    static byte[] concat(byte[] first, byte[] second) {
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /** Frame checksum of the body (header bytes 4..5). */
    static int checkSum(byte[] data) {
        return Checksum8.compute(data);
    }

    static int checksum(byte[] data) {
        return Checksum8.compute(data);
    }

    static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    static byte[] shortToBytes(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    static String bytesToHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (byte b : data) {
            sb.append(String.format(Locale.US, "%02X ", b & 0xFF));
        }
        return sb.toString().trim();
    }

    static byte[] stringToBytes(String text) {
        return text == null ? new byte[0] : text.getBytes(Charset.forName("UTF-8"));
    }

    static int readInt(byte[] data, int offset) {
        return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16
                | (data[offset + 2] & 0xFF) << 8 | (data[offset + 3] & 0xFF);
    }

    static int toInt(byte[] data) {
        return readInt(data, 0);
    }

    static float readFloat(byte[] data, int offset) {
        return Float.intBitsToFloat(readInt(data, offset));
    }

    /** Sport record calorie: a 4-byte float, as the other float fields. */
    static float readCalorie(byte[] data, int offset) {
        return readFloat(data, offset);
    }

    static Calendar readDateTime(byte[] data, int offset) {
        return FunDoUtils.parseCalendarRange(data, offset, 6);
    }

    static Calendar readCalendar(byte[] data, int offset) {
        return readDateTime(data, offset);
    }

    /** @param count how many of the fields year, month, day, hour, minute, second are present */
    static Calendar readDate(byte[] data, int offset, int count) {
        return FunDoUtils.parseCalendarRange(data, offset, count);
    }

    static Calendar toCalendar(int year, int month, int day, int hour, int minute, int second) {
        return FunDoUtils.createCalendar(year, month, day, hour, minute, second);
    }

    /** @param deviceSeconds seconds since 2000-01-01 */
    static Calendar toCalendar(long deviceSeconds) {
        return FunDoUtils.toCalendar(deviceSeconds);
    }

    static long toDeviceSeconds(long unixSeconds) {
        return FunDoUtils.toUnixSeconds(unixSeconds);
    }

    static Location createLocation(Calendar date, double latitude, double longitude) {
        return FunDoUtils.createLocationAt(date, latitude, longitude);
    }

    static Location createLocation(Calendar date, double latitude, double longitude, double altitude) {
        return FunDoUtils.createLocationWithAltitude(date, latitude, longitude, altitude);
    }

    /** Repeat byte of alarms, heart-rate and goal settings: bit n = weekday n. */
    static Object parseRepeat(byte repeat) {
        return repeat & 0xFF;
    }

    static long parseNumber(String text) {
        return Long.parseLong(text.trim());
    }

    /** The user's age in whole years, the byte the profile frame sends. */
    static int encodeBirthday(Date birthday) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(birthday);
        return encodeBirthday(calendar);
    }

    static int encodeBirthday(Calendar birthday) {
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < birthday.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }

    /** Kilocalories for a step count: 0.7 m per step, 1.036 kcal per kg and km. */
    static Double calculateCalorie(int step, int weightKg) {
        return step * 0.7 / 1000.0 * weightKg * 1.036;
    }

    /** Kilometres for a step count, a stride of 40 percent of the height. */
    static Double calculateDistance(int step, int heightCm) {
        return step * heightCm * 0.4 / 100000.0;
    }

    /** Offset of the phone's time zone, e.g. "+08:00". */
    static String getCurrentTimeZone() {
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        return String.format(Locale.US, "%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }

    static void saveSetting(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Date) {
            editor.putLong(key, ((Date) value).getTime());
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    static Object getValue(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getAll().get(key);
    }

    static void setDeviceInfo(int version, byte type, int id) {
        deviceVersion = version;
        deviceType = type;
        deviceId = id;
    }

    static void setFirmwareVersion(long version) {
        firmwareVersion = version;
    }

    static long getFirmwareVersion() {
        return firmwareVersion;
    }

    static void setDeviceDefaultMtu(int mtu) {
        deviceDefaultMtu = mtu;
    }

    static void setGpsType(int type) {
        gpsType = type;
    }

    static void setWeatherProto(int proto) {
        weatherProto = proto;
    }

    static int getWeatherProtocolVersion() {
        return weatherProto;
    }

    static void setFlashTransmitMode(int mode) {
        flashTransmitMode = mode;
    }
}
