package com.obvelio.fundo;

import android.location.Location;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Locale;

/**
 * 一些实用函数
 *
 */
public class FunDoUtils {
    /** FunDo设备使用2000-01-01为纪元 */
    private static final long EPOCH_OFFSET = 946684800;

    /**
     * 把标准的6字节的MAC地址格式化为字符串表示形式，用于日志或者其他用途。
     *
     * @param addr 要转换的字节数组
     * @return 字符串表示形式，"XX:XX:XX:XX:XX:XX"
     */
    public static String formatMac(byte[] addr) {
        return String.format(Locale.US, "%02X:%02X:%02X:%02X:%02X:%02X",
                addr[0], addr[1],
                addr[2], addr[3],
                addr[4], addr[5]);
    }

    /**
     * 把字符串表示的MAC地址转换为字节数组，用作请求数据包。字符串中的MAC格式应为 XX:XX:XX:XX:XX:XX
     *
     * @param addrStr 字符串格式的MAC地址
     * @return 字节数组
     */
    public static byte[] parseMac(String addrStr){
        String[] macs = addrStr.split(":");
        byte[] macArr = new byte[6];
        for(int k=0;k<macs.length;k++){
            macArr[k]=(byte)Integer.parseInt(macs[k],16);
        }

        return macArr;
    }

    /**
     * 获取当前系统时间，符合FunDo设备的时间表示，即自2000-01-01起的时间秒。
     * @return 时间秒
     */
    public static long currentTimeSeconds() {
        return (Calendar.getInstance().getTimeInMillis() / 1000) - EPOCH_OFFSET;
    }

    /**
     * 把FunDo的时间秒转换为日历，并减去本地时区的原始偏移。
     *
     * @param sec FunDo格式时间秒
     * @return 日历
     */
    public static Calendar toCalendar(long sec) {
        Calendar c = Calendar.getInstance();
        sec += EPOCH_OFFSET;
        sec *= 1000;
        sec -= c.getTimeZone().getRawOffset();
        c.setTimeInMillis(sec);
        return c;
    }

    /**
     * 新建一个日历。
     *
     * @param year 年，4位数
     * @param month 自1开始
     * @param day 自1开始
     * @param hour 自0开始
     * @param minute 自0开始
     * @param second 自0开始
     * @return 日历
     */
    public static Calendar createCalendar(int year, int month, int day, int hour, int minute, int second) {
        Calendar date = Calendar.getInstance();
        date.set(Calendar.YEAR, year);
        date.set(Calendar.MONTH, month - 1);
        date.set(Calendar.DAY_OF_MONTH, day);

        date.set(Calendar.HOUR_OF_DAY, hour);
        date.set(Calendar.MINUTE, minute);
        date.set(Calendar.SECOND, second);
        date.set(Calendar.MILLISECOND, 0);

        return date;
    }

    /**
     * 把源byte数组转换为MCU的日期格式。  <pre><code>
     * offset+0 i8  year
     * offset+1 i8  month
     * offset+2 i8  day
     * offset+3 i8  hour
     * offset+4 i8  minute
     * offset+5 i8  second
     * </code></pre>
     *
     * @param src 日期数据
     * @return Calendar
     */
    public static Calendar parseCalendar(byte[] src) {
        return parseCalendarAt(src, 0);
    }

    /**
     * 把源byte数组转换为MCU的日期格式。  <pre><code>
     * offset+0 i8  year
     * offset+1 i8  month
     * offset+2 i8  day
     * offset+3 i8  hour
     * offset+4 i8  minute
     * offset+5 i8  second
     * </code></pre>
     *
     * @param src 日期数据
     * @return Calendar
     */
    public static Calendar parseCalendarAt(byte[] src, int offset) {
        return parseCalendarRange(src, offset, src.length);
    }

    /**
     * 从字节数组中提取出一个Calendar对象，缺失的字段设置为零或一。
     * <pre><code>
     * offset+0 i8  year
     * offset+1 i8  month
     * offset+2 i8  day
     * offset+3 i8  hour
     * offset+4 i8  minute
     * offset+5 i8  second
     * </code></pre>
     * @param src 源码
     * @param offset 偏移
     * @param maxCount 最大字段个数
     * @return Calendar
     */
    public static Calendar parseCalendarRange(byte[] src, int offset, int maxCount) {
        final int year = 2000 + (src[offset + 0] & 0xFF);
        final int month = maxCount > 1
                ? src[offset + 1] & 0xFF
                : 1;
        final int day = maxCount > 2
                ? src[offset + 2] & 0xFF
                : 1;

        final int hour = maxCount > 3
                ? src[offset + 3] & 0xFF
                : 0;
        final int minute = maxCount > 4
                ? src[offset + 4] & 0xFF
                : 0;
        final int second = maxCount > 5
                ? src[offset + 5] & 0xFF
                : 0;
        return createCalendar(year, month, day, hour, minute, second);
    }

    /**
     * 创建一个简单的Location对象。
     *
     * @param latitude 维度
     * @param longitude 经度
     * @return Location
     */
    public static Location createLocation(double latitude, double longitude) {
        Location location = new Location("dummyprovider");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /**
     * 创建一个基于纬度、经度和时间的Location对象。
     *
     * @param date 时间
     * @param latitude 纬度
     * @param longitude 经度
     * @return Location
     */
    public static Location createLocationAt(Calendar date, double latitude, double longitude)
    {
        Location loc = createLocation(latitude, longitude);
        if (date != null) {
            loc.setTime(date.getTimeInMillis());
        }
        return loc;
    }

    /**
     * 创建一个基于纬度、经度、时间和海拔的Location对象。
     *
     * @param date 时间
     * @param latitude 纬度
     * @param longitude 经度
     * @param altitude 海拔
     * @return Location
     */
    public static Location createLocationWithAltitude(Calendar date, double latitude, double longitude, double altitude) {
        Location loc = createLocationAt(date, latitude, longitude);
        loc.setAltitude(altitude);
        return loc;
    }

    /**
     * @param date 时间
     * @param latitude 纬度
     * @param longitude 经度
     * @param altitude 海拔
     * @return Location
     */
    public static Location createLocationFull(Long date, double latitude, double longitude, Double altitude) {
        Location loc = createLocation(latitude, longitude);
        if (date != null) {
            loc.setTime(date);
        }
        if (altitude != null) {
            loc.setAltitude(altitude);
        }
        return loc;
    }

    /**
     * 把字符串所有全角字符转换为半角字符。
     * @param src 字符串
     * @return 被转换的字符串
     */
    public static String toHalfWidth(String src)
    {
        char[] chars = src.toCharArray();
        for ( int i = 0; i < chars.length; ++i ) {
            if ( chars[i] == 0x3000 ) {
                chars[i] = 0x0020;
            } else if ( chars[i] > 0xFF00 && chars[i] < 0xFF5F ) {
                chars[i] -= 0xFEE0;
            }
        }
        return new String(chars);
    }

    /**
     * 把字符串转换为终端所需编码，即小字节序Unicode，不带字节序标记。
     *
     * @param src 字符串
     * @return 字节数组
     */
    public static byte[] encodeText(String src) {
        if (TextUtils.isEmpty(src)) {
            return new byte[0];
        }

        src = toHalfWidth(src);
        byte[] bytes = null;
        try {
            bytes = src.getBytes("UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            try {
                bytes = src.getBytes("UnicodeLittle");
            } catch (UnsupportedEncodingException e1) {
                try {
                    bytes = src.getBytes("Unicode");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bytes == null) {
            bytes = new byte[0];
        }
        if (bytes.length > 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xFE) {
            byte[] bytes1 = new byte[bytes.length - 2];
            System.arraycopy(bytes, 2, bytes1, 0, bytes.length - 2);
            bytes = bytes1;
        }
        return bytes;
    }

    /**
     * 把系统时间秒转换为FunDo设备所需的时间秒，即自2000-01-01起的时间秒。
     *
     * @param timestampSec 系统时间，秒
     * @return FunDo格式时间秒
     */
    public static long toUnixSeconds(long timestampSec) {
        return timestampSec - EPOCH_OFFSET;
    }
}
