/*
 * Builds the byte payloads an app sends to a wearable over Bluetooth Low Energy, one static
 * builder per device command. Most binary builders pack their fields into a small array and pass
 * it to L2Bean.encode with a group byte and an id byte. They then prepend a FrameBuilder header
 * stamped with the next sequenceCounter value and join the two with Utils.concat. The MTK builders
 * return ASCII text instead: HEADER_PREFIX, a character count, a space, then a comma-separated
 * command. Some builders also store profile values in the public weight and height fields and
 * through Utils.saveSetting. The two locale tables supply the language byte of the system settings
 * command.
 */
package com.valbelia.command;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * BLE指令发送管理
 */

public class BLEBluetoothManager {
    /**
     * Created on the first getInstance call. Every builder and every field in the class is static,
     * so the instance itself carries no state.
     */
    private static BLEBluetoothManager instance;

    /**
     * Both the synchronized modifier and the inner block lock on BLEBluetoothManager.class, so the
     * constructor runs at most once, however many threads call this at the same time.
     */
    public static synchronized BLEBluetoothManager getInstance() {
        if (instance == null) {
            synchronized (BLEBluetoothManager.class) {
                if (instance == null) {
                    instance = new BLEBluetoothManager();
                }
            }
        }
        return instance;
    }

    /**
     * Shared frame counter. Each framed builder calls getAndIncrement exactly once, so the first
     * frame after class load carries 0, the next 1, and so on across all commands and threads. The
     * MTK text builders, sendCustomFileData and builders that return null early consume no number.
     */
    private static AtomicInteger sequenceCounter = new AtomicInteger();

    /**
     * Last weight and height handed to setInformation or sendMTKSynUserInfo. The values 60 and 170
     * hold until one of those builders runs, and each later call overwrites them.
     */
    public static int weight = 60;
    public static int height = 170;

    /**
     * Fixed text that starts every MTK command. Each MTK builder appends the character count of
     * the command part, a space, then the command itself, so GET,10 goes out as this prefix
     * followed by "6 GET,10".
     */
    private final static String HEADER_PREFIX = "KCT_PEDOMETER kct_pedometer 0 0 ";

    /**
     * Maps a two-letter language from Locale.getLanguage to a device language code. A value is
     * either an Integer or a nested map keyed by two-letter country, whose default entry applies
     * when the country is not listed. So zh_CN gives 0, zh_TW gives 14 and pt_BR gives 36.
     */
    private static final Map<String, Object> languageCodes = new HashMap<String, Object>() {{
        put("zh", new HashMap<String, Integer>() {{
            put("default", 0);
            put("CN", 0); // Chinese - CN
            put("TW", 14);
            put("HK", 14);
            put("MO", 14); // Chinese - Traditional
        }});
        put("en", 1);
        put("ru", 2);
        put("es", 3);
        put("de", 4);
        put("it", 5);
        put("fr", 6);
        put("pt", new HashMap<String, Integer>() {{
            put("default", 7);
            put("BR", 36); // Portuguese - BR
        }});
        put("pl", 8);
        put("nl", 9);
        put("el", 10);
        put("tr", 11);
        put("ro", 12);
        put("ja", 13);
        put("iw", 15);
        put("da", 16);
        put("sr", 17);
        put("sv", 18);
        put("cs", 19);
        put("sk", 20);
        put("hu", 21);
        put("ar", 22);
        put("bg", 23);
        put("th", 24);
        put("uk", 25);
        put("fi", 26);
        put("nb", 27);
        put("ko", 28);
        put("in", 29);
        put("lv", 30);
        put("lt", 31);
        put("et", 32);
        put("my", 33);
        put("vi", 34);
        put("hr", 35);
    }};
    /**
     * Maps a three-letter ISO language, or a language_country key with both parts in three
     * letters, to the same device codes. getLocaleLanguageCode consults this table before
     * languageCodes. Older and newer three-letter forms, such as ger and deu, map to the same
     * code, here 4.
     */
    private static final Map<String, Integer> isoLanguageCodes = new HashMap<String, Integer>() {{
        put("chi_CHN", 0); // Chinese - CN
        put("chi_TWN", 14); // Chinese - Traditional
        put("chi_HKG", 14);
        put("chi_MAC", 14);
        put("zho_CHN", 0); // Chinese - CN
        put("zho_TWN", 14); // Chinese - Traditional
        put("zho_HKG", 14);
        put("zho_MAC", 14);
        put("eng", 1);
        put("rus", 2);
        put("spa", 3);
        put("deu", 4);
        put("ger", 4);
        put("ita", 5);
        put("fra", 6);
        put("fre", 6);
        put("por", 7);
        put("por_BRA", 36); // Portuguese - BR
        put("pol", 8);
        put("dut ", 9);
        put("nld ", 9);
        put("ell", 10);
        put("gre ", 10);
        put("tur", 11);
        put("ron", 12);
        put("rum", 12);
        put("jpn", 13);
        put("heb", 15);
        put("dan", 16);
        put("srp ", 17);
        put("scc ", 17);
        put("swe", 18);
        put("ces", 19);
        put("cze", 19);
        put("slo", 20);
        put("slk", 20);
        put("hun", 21);
        put("ara", 22);
        put("bul", 23);
        put("tha", 24);
        put("ukr", 25);
        put("fin", 26);
        put("nob", 27);
        put("nno", 27);
        put("nor", 27);
        put("kor", 28);
        put("ind", 29);
        put("lav", 30);
        put("lit", 31);
        put("est", 32);
        put("mya", 33);
        put("bur", 33);
        put("vie", 34);
        put("hrv", 35);
    }};

    /**
     * Uses the current time and goes through the Calendar overload below, which sends the six-byte
     * form without a 12/24-hour flag.
     */
    public static byte[] BLE_COMMAND_a2d_settime_pack() {
        return BLE_COMMAND_a2d_settime_pack(Calendar.getInstance());
    }

    public static byte[] BLE_COMMAND_a2d_settime_pack(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return BLE_COMMAND_a2d_settime_pack(cal);
    }

    /**
     * The payload is six bytes: two-digit year, month, day, hour from HOUR_OF_DAY, minute and
     * second. Calendar.MONTH is zero-based, hence the +1. For 2024-03-05 14:07:09 the data is 24,
     * 3, 5, 14, 7, 9, sent under group 0x2, id 0x20.
     */
    public static byte[] BLE_COMMAND_a2d_settime_pack(Calendar cal) {
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        byte[] data = {(byte) (year % 100), (byte) month, (byte) day, (byte) hour, (byte) minute, (byte) second};
        byte[] pack = new L2Bean().encode((byte) 0x2, (byte) 0x20, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * get Activity TIME_12_24 value from settings
     *
     * @param context
     * @return if is24 return False else return True
     */
    public static boolean TIME_12_24_is12(Context context) {
        // Reads the system time_12_24 setting. Only the exact text 12 yields true, so an unset,
        // empty or 24 value reports false.
        String time_12_24 = Settings.System.getString(context.getContentResolver(), "time_12_24");
        // 12 OR 24
        return !TextUtils.isEmpty(time_12_24) && time_12_24.equals("12");
    }

    /**
     * The Context overloads read the 12/24-hour setting once and forward to the seven-byte form.
     * Unlike the Calendar, Date and no-argument overloads above, they append the flag byte.
     */
    public static byte[] BLE_COMMAND_a2d_settime_pack(Context context) {
        return BLE_COMMAND_a2d_settime_pack(TIME_12_24_is12(context));
    }

    public static byte[] BLE_COMMAND_a2d_settime_pack(Context context, Date date) {
        return BLE_COMMAND_a2d_settime_pack(date, TIME_12_24_is12(context));
    }

    public static byte[] BLE_COMMAND_a2d_settime_pack(Context context, Calendar cal) {
        return BLE_COMMAND_a2d_settime_pack(cal, TIME_12_24_is12(context));
    }

    public static byte[] BLE_COMMAND_a2d_settime_pack(boolean time_12) {
        return BLE_COMMAND_a2d_settime_pack(Calendar.getInstance(), time_12);
    }

    public static byte[] BLE_COMMAND_a2d_settime_pack(Date date, boolean time_12) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return BLE_COMMAND_a2d_settime_pack(cal, time_12);
    }

    /**
     * Sends the same six date and time bytes as the form without a flag, plus a seventh byte that
     * is 1 for 12-hour display and 0 otherwise. The group and id stay 0x2 and 0x20, so the two
     * forms differ only in payload length.
     */
    public static byte[] BLE_COMMAND_a2d_settime_pack(Calendar cal, boolean time_12) {
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        byte[] data = {(byte) (year % 100), (byte) month, (byte) day, (byte) hour, (byte) minute, (byte) second, (byte) (time_12 ? 1 : 0)};
        byte[] pack = new L2Bean().encode((byte) 0x2, (byte) 0x20, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * 休眠时间
     *
     * @param autoSleep 自动检测开关 0：默认关 1：开
     * @param startHour 起始时间（小时）0-23
     * @param startMin  起始时间（分钟）0-59
     * @param endHour   结束时间（小时）0-23
     * @param endMin    结束时间（分钟）0-59
     * @param flag      属性
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_setsleeptime_pack(int autoSleep, int startHour, int startMin, int endHour, int endMin, int flag) {
        // Each argument is cut to one byte, in parameter order: autoSleep, start hour and minute,
        // end hour and minute, then flag. Nothing is range-checked here, so out-of-range values
        // reach the payload as their low byte.
        byte[] data = {(byte) autoSleep, (byte) startHour, (byte) startMin, (byte) endHour, (byte) endMin, (byte) flag};
        byte[] pack = new L2Bean().encode((byte) 0x2, (byte) 0x31, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    public static byte[] BLE_COMMAND_a2d_getFirmwareData_pack() {
        // No payload. The request-only commands in this class pass null to L2Bean.encode in the
        // same way and vary only the group and id.
        byte[] data = null;
        byte[] pack = new L2Bean().encode((byte) 0x1, (byte) 0x12, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    public static byte[] BLE_COMMAND_a2d_sendFirmwareUpdate_pack() {
        byte[] data = null;
        byte[] pack = new L2Bean().encode((byte) 0x1, (byte) 0x10, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    // 自定义文件传输开始 (字库 表盘)
    public static byte[] BLE_COMMAND_a2d_sendCustomFileStart_pack(int type, long length, int packageSize) {
        // Seven bytes: the type at offset 0, packageSize in the two bytes from offset 1, and the
        // total length in the four bytes from offset 3. Both are written by the
        // ByteOrder.BigEndian helpers. With type 1, packageSize 512 and length 4096, bytes 1 to 2
        // carry 512 and bytes 3 to 6 carry 4096.
        byte[] data = new byte[7];

        // The & 0xFF keeps only the low byte of type, so 0x101 is sent as 1.
        data[0] = (byte) (type & 0xFF);
        ByteOrder.BigEndian.writeUnsignedShort2(data, 1, packageSize);
        ByteOrder.BigEndian.writeUnsignedInt2(data, 3, length);

        byte[] pack = new L2Bean().encode((byte) 0x1, (byte) 0x18, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    // 自定义文件传输分包发送 (字库 表盘)
    public static byte[] BLE_COMMAND_a2d_sendCustomFileData_pack(int groupIndex, byte[] data) {
        // Data packets are not framed. They have no L2Bean encoding, no FrameBuilder header and no
        // sequence number, only a fixed first byte, the group index and the raw chunk. A 20-byte
        // chunk therefore yields 22 bytes.
        byte[] pack = new byte[data.length + 2];

        pack[0] = (byte) 0xAB;
        // 包序号
        pack[1] = (byte) (groupIndex & 0xFF);

        // data must be non-null because data.length is read first. An empty chunk produces just
        // the two leading bytes.
        if (data.length > 0)
            System.arraycopy(data, 0, pack, 2, data.length);

        return pack;
    }

    // 自定义文件传输组包校验 (字库 表盘)
    public static byte[] BLE_COMMAND_a2d_sendCustomFileGroupChecksum_pack(int groupChecksum) {
        // The group checksum fills all four bytes of the payload through writeUnsignedInt and is
        // sent under id 0x1A. The whole-file checksum below uses the same four-byte layout under
        // id 0x1C.
        byte[] data = new byte[4];
        ByteOrder.BigEndian.writeUnsignedInt(data, groupChecksum);

        byte[] pack = new L2Bean().encode((byte) 0x1, (byte) 0x1A, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    // 自定义文件传输结束 (字库 表盘)
    public static byte[] BLE_COMMAND_a2d_sendCustomFileChecksum_pack(int fileChecksum) {
        byte[] data = new byte[4];
        ByteOrder.BigEndian.writeUnsignedInt(data, fileChecksum);

        byte[] pack = new L2Bean().encode((byte) 0x1, (byte) 0x1C, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * Another request-only command with no payload, here group 0x4, id 0x40.
     */
    public static byte[] BLE_COMMAND_a2d_getBatteryStatus_pack() {
        byte[] data = null;
        byte[] pack = new L2Bean().encode((byte) 0x4, (byte) 0x40, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * 拍照
     */
    public static byte[] BLE_COMMAND_a2d_setTakePhoto_pack(int status) {
        // status is sent as a single byte under group 0x4, id 0x46. Its values are not interpreted
        // here.
        byte[] data = {(byte) status};
        byte[] pack = new L2Bean().encode((byte) 0x4, (byte) 0x46, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * The goal occupies the first three bytes, low byte first, and the type takes the fourth. Goal
     * 10000 (0x002710) gives 0x10, 0x27, 0x00, followed by the type. A goal above 0xFFFFFF loses
     * its top byte.
     */
    private static byte[] buildGoalPack(int type, int goal) {
        byte[] data = new byte[4];
        data[0] = (byte) ((goal) & 0xFF);
        data[1] = (byte) ((goal >> 8) & 0xFF);
        data[2] = (byte) ((goal >> 16) & 0xFF);
        data[3] = (byte) (type & 0xFF);

        byte[] pack = new L2Bean().encode((byte) 0x2, (byte) 0x22, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * The only caller of the private buildGoalPack, so type 0 is the only type that method ever
     * receives.
     */
    public static byte[] BLE_COMMAND_a2d_setGoal_pack(int goal) {
        return buildGoalPack(0, goal);
    }

    /**
     * Request-only command with no payload, group 0x5, id 0x50.
     */
    public static byte[] BLE_COMMAND_a2d_findDevice_pack() {
        byte[] data = null;
        byte[] pack = new L2Bean().encode((byte) 0x5, (byte) 0x50, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * 运动汇总
     */
    public static byte[] buildSportSummaryPack(int year, int month, int day, int hour, int minute, int second,
                                               int type, int secondLen, int step) {
        // Sixteen bytes: six one-byte date and time fields, then type and secondLen as four bytes
        // each from Utils.intToBytes, then step as two bytes from Utils.shortToBytes. The byte
        // order inside those groups is whatever those helpers produce. year is cast as given, so
        // 24 goes out as 24, while 2024 keeps only its low byte, 0xE8.
        byte[] data = new byte[16];
        data[0] = (byte) (year);
        data[1] = (byte) (month);
        data[2] = (byte) (day);
        data[3] = (byte) (hour);
        data[4] = (byte) (minute);
        data[5] = (byte) (second);

        byte[] temp;
        temp = Utils.intToBytes(type);
        data[6] = temp[0];
        data[7] = temp[1];
        data[8] = temp[2];
        data[9] = temp[3];

        temp = Utils.intToBytes(secondLen);
        data[10] = temp[0];
        data[11] = temp[1];
        data[12] = temp[2];
        data[13] = temp[3];

        temp = Utils.shortToBytes(step);
        data[14] = temp[0];
        data[15] = temp[1];

        // Group 0x15 with id 0x2, separate from the settings commands in group 0x2.
        byte[] pack = new L2Bean().encode((byte) 0x15, (byte) 0x2, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * 运动汇总，标志位放在第五个字节
     */
    public static byte[] buildSportSummaryFlagsPack(int year, int month, int day, int hour,
                                                    boolean speed, boolean heart, boolean route,
                                                    int second, int type, int secondLen, int step) {
        // Bit 0 is speed, bit 1 is heart and bit 2 is route, so speed and route alone give 0b101,
        // which is 5. The flags are passed in buildSportSummaryPack's minute position, which is
        // how they reach that byte; the minute itself is not sent.
        int flags = (speed ? 1 : 0) | (heart ? 1 : 0) << 1 | (route ? 1 : 0) << 2;
        return buildSportSummaryPack(year, month, day, hour, flags, second, type, secondLen, step);
    }

    /**
     * 闹钟提醒设置
     * [[enable,hour,minute,repeat,type]]
     *
     * @param data: 最多取前5个
     */
    public static byte[] BLE_COMMAND_a2d_setAlarmClock_pack(List<HashMap<String, Object>> data) {
        // A fixed 25 bytes, five slots of five. With fewer than five alarms the remaining slots
        // stay all zero, and entries beyond the fifth are ignored.
        byte[] bytes = new byte[25];
        int MAX_ALARM_SIZE = 5;
        int size = data.size();
        if (size > MAX_ALARM_SIZE) size = MAX_ALARM_SIZE;
        for (int index = 0; index < size; index++) {
            HashMap<String, Object> item = data.get(index);

            // Each field falls back to a default when its key is missing or holds another type:
            // disabled, 09:00, repeat 0 and type 0.
            int enable = 0;
            Object tempValue = item.get("enable");
            if (tempValue instanceof Boolean) {
                enable = (Boolean) tempValue ? 0x01 : 0x00;
            }

            int hour = 9, minute = 0;
            tempValue = item.get("hour");
            if (tempValue instanceof Integer)
                hour = (Integer) tempValue;

            tempValue = item.get("minute");
            if (tempValue instanceof Integer)
                minute = (Integer) tempValue;

            int operation = 0;
            // repeat accepts an Integer or a numeric String read by Utils.parseNumber. Either way
            // only its low byte is sent.
            tempValue = item.get("repeat");
            if (tempValue instanceof Integer)
                operation = (int) tempValue;
            else if (tempValue instanceof String)
                operation = (int) Utils.parseNumber((String) tempValue);

            int type = 0;
            tempValue = item.get("type");
            if (tempValue instanceof Integer)
                type = (Integer) tempValue;

            // Slot layout is hour, minute, repeat, type, with enable last. An alarm at index 1 set
            // to 07:30 puts 7 and 30 into bytes 5 and 6.
            bytes[index * 5 + 0] = (byte) hour;
            bytes[index * 5 + 1] = (byte) minute;
            bytes[index * 5 + 2] = (byte) operation;
            bytes[index * 5 + 3] = (byte) type;
            bytes[index * 5 + 4] = (byte) enable;
        }

        byte[] pack = new L2Bean().encode((byte) 0x2, (byte) 0x21, bytes);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * 设置基础信息
     *
     * @param context
     * @param data    sex,age,height,weight,goal,birthday
     *                sex: default:1
     *                age: default:18
     *                height: default:170
     *                weight: default:60
     *                goal: default:10000
     */
    public static byte[] BLE_COMMAND_a2d_setInformation_pack(Context context, Map<String, Object> data) {
        // A null map returns null before any setting is saved or the static fields change.
        if (data != null) {
            int sex = 1, height, weight, age, goal = 10000;
            Object obj;

            obj = data.get("sex");
            if (obj instanceof Integer) {
                sex = (int) obj;
            }

            obj = data.get("weight");
            weight = obj instanceof Integer ? (int) obj : 60;

            obj = data.get("height");
            height = obj instanceof Integer ? (int) obj : 170;

            obj = data.get("age");
            age = obj instanceof Integer ? (int) obj : 18;

            // A present birthday replaces age with the result of Utils.encodeBirthday, whether it
            // arrives as a Date, a Calendar, an epoch-millisecond Long or a yyyy-MM-dd String. A
            // String that fails to parse is swallowed, and the age from the map, or 18, stays.
            obj = data.get("birthday");
            if (obj != null) {
                if (obj instanceof Date) {
                    age = Utils.encodeBirthday((Date) obj);
                } else if (obj instanceof Calendar) {
                    age = Utils.encodeBirthday((Calendar) obj);
                } else if (obj instanceof Long) {
                    age = Utils.encodeBirthday(new Date((Long) obj));
                } else if (obj instanceof String) {
                    try {
                        age = Utils.encodeBirthday(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse((String) obj));
                    } catch (Exception e) {
                    }
                }
            }

            obj = data.get("goal");
            if (obj instanceof Integer) {
                goal = (int) obj;
            }

            // Eight bytes: sex, age, height, weight, then the goal as three bytes low byte first,
            // and a zero pad. A goal of 8000 (0x1F40) gives 0x40, 0x1F, 0x00.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) sex;
            bytes[1] = (byte) age;
            bytes[2] = (byte) height;
            bytes[3] = (byte) weight;
            // STEP GOAL
            bytes[4] = (byte) (goal & 0xFF);
            bytes[5] = (byte) ((goal >> 8) & 0xFF);
            bytes[6] = (byte) ((goal >> 16) & 0xFF);
            bytes[7] = (byte) 0;

            // These side effects happen while the command is built, before anything is sent. The
            // public fields and the saved settings take these values even if the caller never
            // transmits the result.
            BLEBluetoothManager.weight = weight;
            BLEBluetoothManager.height = height;

            Utils.saveSetting(context, "height", height);
            Utils.saveSetting(context, "weight", weight);
            Utils.saveSetting(context, "age", age);
            Utils.saveSetting(context, "sex", sex);
            Utils.saveSetting(context, "goal", goal);

            byte[] pack = new L2Bean().encode((byte) 0x2, (byte) 0x23, bytes);
            FrameBuilder frameBuilder = new FrameBuilder();

            return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
        }
        return null;
    }

    /**
     * Request-only read of the device settings, group 0x2, id 0x2E, with no payload.
     */
    public static byte[] BLE_COMMAND_a2d_getBraceletSet_pack() {
        byte[] data = null;
        byte[] pack = new L2Bean().encode((byte) 0x2, (byte) 0x2E, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * Alias: the meditation setting is the same one-byte command as setPranayama, group 0x2, id
     * 0x30.
     */
    public static byte[] BLE_COMMAND_a2d_setMeditation_pack(int value) {
        return BLE_COMMAND_a2d_setPranayama_pack(value);
    }

    public static byte[] BLE_COMMAND_a2d_setPranayama_pack(int value) {
        byte[] data = {(byte) value};
        byte[] pack = new L2Bean().encode((byte) 0x2, (byte) 0x30, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * mode then value, one byte each, under group 0x2, id 0x24.
     */
    public static byte[] BLE_COMMAND_a2d_setAntiLost_pack(int mode, int value) {
        byte[] data = {(byte) mode, (byte) value};
        byte[] pack = new L2Bean().encode((byte) 0x2, (byte) 0x24, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * 久坐提醒
     *
     * @param data enable,start,end,repeat,threshold,time
     */
    public static byte[] BLE_COMMAND_a2d_setSedentary_pack(Map<String, Object> data) {
        // A null map returns null. Every field defaults to 0 when missing or of another type, and
        // enable becomes 1 only for a Boolean true.
        if (data != null) {
            Object tempValue;

            tempValue = data.get("enable");
            int enable = tempValue instanceof Boolean ? ((Boolean) tempValue ? 1 : 0) : 0;

            tempValue = data.get("start");
            int start = tempValue instanceof Integer ? (Integer) tempValue : 0;

            tempValue = data.get("end");
            int end = tempValue instanceof Integer ? (Integer) tempValue : 0;

            int repeat = 0;
            tempValue = data.get("repeat");
            if (tempValue instanceof Integer)
                repeat = (Integer) tempValue;
            else if (tempValue instanceof String)
                repeat = (int) Utils.parseNumber((String) tempValue);

            tempValue = data.get("threshold");
            int threshold = tempValue instanceof Integer ? (Integer) tempValue : 0;

            tempValue = data.get("time");
            int time = tempValue instanceof Integer ? (Integer) tempValue : 0;

            // After the single-byte fields, time and threshold go out as two bytes each, low byte
            // first. time 60 gives 0x3C, 0x00 and threshold 500 gives 0xF4, 0x01. time comes
            // before threshold in the payload even though threshold is read first.
            byte[] bytes = {(byte) enable, (byte) start, (byte) end, (byte) repeat, (byte) (time & 0xFF), (byte) (time >> 8),
                    (byte) (threshold & 0xFF), (byte) (threshold >> 8)};
            byte[] pack = new L2Bean().encode((byte) 0x2, (byte) 0x25, bytes);
            FrameBuilder frameBuilder = new FrameBuilder();

            return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
        }
        return null;
    }

    public static byte[] BLE_COMMAND_a2d_setAutoSleepTime_pack(int hour, int minute, boolean enable) {
        // enable is the first byte (1 or 0), followed by hour and minute, under group 0x2, id
        // 0x26.
        byte[] data = {(byte) (enable ? 1 : 0), (byte) hour, (byte) minute};
        byte[] pack = new L2Bean().encode((byte) 0x2, (byte) 0x26, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * 喝水提醒
     *
     * @param data enable,startHour,startMin,endHour,endMin,repeat,interval
     */
    public static byte[] BLE_COMMAND_a2d_setDrink_pack(Map<String, Object> data) {
        // Uses the same extraction rules as setSedentary. A null map returns null, missing or
        // mistyped fields become 0, and repeat may be an Integer or a numeric String.
        if (data != null) {
            Object tempValue;

            tempValue = data.get("enable");
            int enable = tempValue instanceof Boolean ? ((Boolean) tempValue ? 1 : 0) : 0;

            tempValue = data.get("startHour");
            int startHour = tempValue instanceof Integer ? (Integer) tempValue : 0;

            tempValue = data.get("startMin");
            int startMin = tempValue instanceof Integer ? (Integer) tempValue : 0;

            tempValue = data.get("endHour");
            int endHour = tempValue instanceof Integer ? (Integer) tempValue : 0;

            tempValue = data.get("endMin");
            int endMin = tempValue instanceof Integer ? (Integer) tempValue : 0;

            int repeat = 0;
            tempValue = data.get("repeat");
            if (tempValue instanceof Integer)
                repeat = (Integer) tempValue;
            else if (tempValue instanceof String)
                repeat = (int) Utils.parseNumber((String) tempValue);

            tempValue = data.get("interval");
            int interval = tempValue instanceof Integer ? (Integer) tempValue : 0;

            // interval is the only two-byte field, low byte first, so an interval of 90 gives
            // 0x5A, 0x00. All other fields keep only their low byte.
            byte[] bytes = {(byte) enable, (byte) startHour, (byte) startMin, (byte) endHour, (byte) endMin, (byte) repeat,
                    (byte) (interval & 0xFF), (byte) (interval >> 8)};
            byte[] pack = new L2Bean().encode((byte) 0x2, (byte) 0x28, bytes);
            FrameBuilder frameBuilder = new FrameBuilder();

            return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
        }
        return null;
    }

    public static byte[] BLE_COMMAND_a2d_setBloodPressureCorrection_pack(int sbp, int dbp, boolean flag) {
        // sbp and dbp are single bytes, so a reading above 127 keeps its bit pattern: 130 goes out
        // as 0x82.
        byte[] data = {(byte) sbp, (byte) dbp, (byte) (flag ? 1 : 0)};
        byte[] pack = new L2Bean().encode((byte) 0x2, (byte) 0x32, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * 勿扰模式
     *
     * @param data enable,startHour,startMin,endHour,endMin
     */
    public static byte[] BLE_COMMAND_a2d_setDisturb_pack(Map<String, Object> data) {
        // Five bytes under group 0x6, id 0x64: enable, then start and end hour and minute, each
        // defaulting to 0. Unlike setDrink there is no repeat or interval field.
        if (data != null) {
            Object tempValue;

            tempValue = data.get("enable");
            int enable = tempValue instanceof Boolean ? ((Boolean) tempValue ? 1 : 0) : 0;

            tempValue = data.get("startHour");
            int startHour = tempValue instanceof Integer ? (Integer) tempValue : 0;

            tempValue = data.get("startMin");
            int startMin = tempValue instanceof Integer ? (Integer) tempValue : 0;

            tempValue = data.get("endHour");
            int endHour = tempValue instanceof Integer ? (Integer) tempValue : 0;

            tempValue = data.get("endMin");
            int endMin = tempValue instanceof Integer ? (Integer) tempValue : 0;

            byte[] bytes = {(byte) enable, (byte) startHour, (byte) startMin, (byte) endHour, (byte) endMin};
            byte[] pack = new L2Bean().encode((byte) 0x6, (byte) 0x64, bytes);
            FrameBuilder frameBuilder = new FrameBuilder();

            return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
        }
        return null;
    }

    /**
     * mode is sent as a single byte in the same 0x6 group as the do-not-disturb command, with id
     * 0x65.
     */
    public static byte[] BLE_COMMAND_a2d_setAlertMode_pack(int mode) {
        byte[] data = {(byte) mode};
        byte[] pack = new L2Bean().encode((byte) 0x6, (byte) 0x65, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * Request-only command with no payload, group 0x8, id 0x80.
     */
    public static byte[] BLE_COMMAND_a2d_getSleepData_pack() {
        byte[] data = null;
        byte[] pack = new L2Bean().encode((byte) 0x8, (byte) 0x80, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * 同步数据
     *
     * @param type 数据类型
     * @param date yyyy-MM-dd-HH-mm-ss
     */
    public static byte[] BLE_COMMAND_a2d_synData_pack(int type, String date) {
        // A string without a dash returns null. Missing trailing parts become 0, and a non-numeric
        // part throws NumberFormatException. So 2024-05-06 resolves to midnight of that day,
        // because hour, minute and second default to 0.
        if (date.contains("-")) {
            String[] split = date.split("-");
            int year = split.length >= 1 ? Integer.parseInt(split[0]) : 0;
            int month = split.length >= 2 ? Integer.parseInt(split[1]) : 0;
            int day = split.length >= 3 ? Integer.parseInt(split[2]) : 0;
            int hour = split.length >= 4 ? Integer.parseInt(split[3]) : 0;
            int minute = split.length >= 5 ? Integer.parseInt(split[4]) : 0;
            int second = split.length >= 6 ? Integer.parseInt(split[5]) : 0;
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month - 1, day, hour, minute, second);
            return BLE_COMMAND_a2d_synData_pack(type, calendar);
        }
        return null;
    }

    public static byte[] BLE_COMMAND_a2d_synData_pack(int type, Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return BLE_COMMAND_a2d_synData_pack(type, cal);
    }

    public static byte[] BLE_COMMAND_a2d_synData_pack(int type, Calendar cal) {
        // The year is sent as an offset from 2000 rather than modulo 100, so 2024 gives 24. The
        // payload is type, then year, month, day, hour, minute and second, under group 0xA, id
        // 0xA0.
        int year = cal.get(Calendar.YEAR) - 2000;
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        byte[] data = {(byte) type, (byte) year, (byte) month, (byte) day, (byte) hour, (byte) minute, (byte) second};
        byte[] pack = new L2Bean().encode((byte) 0xA, (byte) 0xA0, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * 同步实时数据，只支持类型 2 和 3
     */
    public static byte[] BLE_COMMAND_a2d_synRealData_pack(int type) {
        // Only types 2 and 3 build a packet. Any other type returns null before a sequence number
        // is taken.
        if (type != 2 && type != 3) {
            return null;
        }
        byte[] data = {(byte) type};
        byte[] pack = new L2Bean().encode((byte) 0xA, (byte) 0xA6, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    public static byte[] BLE_COMMAND_a2d_synMeteorological_pack(int code, int minTemp, int maxTemp) {
        // Temperatures take two bytes each, low byte first, so negative values keep their sign
        // bits. minTemp -5 gives 0xFB, 0xFF and maxTemp 12 gives 0x0C, 0x00.
        byte[] data = {(byte) code, (byte) (minTemp & 0xFF), (byte) (minTemp >> 8), (byte) (maxTemp & 0xFF), (byte) (maxTemp >> 8)};
        byte[] pack = new L2Bean().encode((byte) 0xE, (byte) 0xE1, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    public static byte[] BLE_COMMAND_a2d_setMeteorological_pack(int code, int minTemp, int maxTemp) {
        return BLE_COMMAND_a2d_synMeteorological_pack(code, minTemp, maxTemp);
    }

    /**
     * 同步天气，根据数据中是否包含 city / curTem 选择格式
     */
    public static byte[] BLE_COMMAND_a2d_synWeatherData_pack(Map<String, Object>... weatherInfo) {
        // Chooses the format by content. If any entry has a city key, the city format wins.
        // Otherwise, if any entry has curTem, the four-bytes-per-day format is used, and failing
        // both, the three-byte format. A null or empty array returns null.
        if (weatherInfo != null && weatherInfo.length > 0) {
            for (Map<String, Object> item : weatherInfo) {
                if (item.containsKey("city")) {
                    return buildCityWeatherPack(weatherInfo);
                }
            }
            for (Map<String, Object> item : weatherInfo) {
                if (item.containsKey("curTem")) {
                    return buildWeatherWithCurrentPack(weatherInfo);
                }
            }
            return buildWeatherPack(weatherInfo);
        }
        return null;
    }

    /**
     * 同步天气，根据设备支持情况和固件版本选择格式
     */
    public static byte[] BLE_COMMAND_a2d_synWeatherData2_pack(Map<String, Object>... weatherInfo) {
        // Chooses by what Utils reports about the device rather than by content. Protocol 0
        // returns null and protocol 2 selects the city format. -1 or any other value falls through
        // to the firmware check, where a known version above the fixed threshold selects the
        // four-byte format and anything else the three-byte one.
        if (weatherInfo != null && weatherInfo.length > 0) {
            int protocol = Utils.getWeatherProtocolVersion();
            if (protocol != -1) {
                if (protocol == 0) {
                    return null;
                }
                if (protocol == 2) {
                    return buildCityWeatherPack(weatherInfo);
                }
            }
            long firmwareVersion = Utils.getFirmwareVersion();
            if (firmwareVersion != -1L && firmwareVersion > 16844288L) {
                return buildWeatherWithCurrentPack(weatherInfo);
            }
            return buildWeatherPack(weatherInfo);
        }
        return null;
    }

    private static byte[] buildWeatherPack(Map<String, Object>... weatherInfo) {
        if (weatherInfo != null && weatherInfo.length > 0) {
            // Three bytes per entry: low, high and weather code. A null entry is skipped but keeps
            // its slot, so it is sent as three zero bytes. Values are single bytes, so -3 goes out
            // as 0xFD.
            byte[] data = new byte[weatherInfo.length * 3];
            for (int i = 0; i < weatherInfo.length; i++) {
                if (weatherInfo[i] == null) continue;

                Object obj;

                obj = weatherInfo[i].get("lowTem");
                int lowTem = obj instanceof Integer ? (int) obj : 0;

                obj = weatherInfo[i].get("highTem");
                int highTem = obj instanceof Integer ? (int) obj : 0;

                obj = weatherInfo[i].get("code");
                int code = obj instanceof Integer ? (int) obj : 0;

                data[i * 3] = (byte) lowTem;
                data[i * 3 + 1] = (byte) highTem;
                data[i * 3 + 2] = (byte) code;
            }
            byte[] pack = new L2Bean().encode((byte) 0x3, (byte) 0x30, data);
            FrameBuilder frameBuilder = new FrameBuilder();

            return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
        }
        return null;
    }

    private static byte[] buildWeatherWithCurrentPack(Map<String, Object>... weatherInfo) {
        // Holds the most recent curTem so later entries without one can repeat it. It is declared
        // outside the loop because it must carry across entries.
        Integer lastCurTem = null;
        if (weatherInfo != null && weatherInfo.length > 0) {
            // Four bytes per entry: low, high, code, then the current temperature in byte 3 of
            // each record.
            byte[] data = new byte[weatherInfo.length * 4];
            for (int i = 0; i < weatherInfo.length; i++) {
                if (weatherInfo[i] == null) continue;

                Object obj;

                obj = weatherInfo[i].get("lowTem");
                int lowTem = obj instanceof Integer ? (int) obj : 0;

                obj = weatherInfo[i].get("highTem");
                int highTem = obj instanceof Integer ? (int) obj : 0;

                obj = weatherInfo[i].get("code");
                int code = obj instanceof Integer ? (int) obj : 0;

                obj = weatherInfo[i].get("curTem");
                int curTem;
                if (obj instanceof Integer) {
                    curTem = (Integer) obj;
                    // 首次出现当前温度时，补齐前面各天的当前温度
                    if (lastCurTem == null && i != 0) {
                        for (int j = 0; j < i; j++) {
                            data[j * 4 + 3] = (byte) curTem;
                        }
                    }
                    // Example: with curTem only on entries 2 and 4 of five, entries 0 and 1 are
                    // backfilled with entry 2's value, entry 3 repeats it, and entry 4 uses its
                    // own. With no curTem anywhere, every record carries 0.
                    lastCurTem = curTem;
                } else if (lastCurTem != null) {
                    curTem = lastCurTem;
                } else {
                    curTem = 0;
                }

                data[i * 4] = (byte) lowTem;
                data[i * 4 + 1] = (byte) highTem;
                data[i * 4 + 2] = (byte) code;
                data[i * 4 + 3] = (byte) curTem;
            }
            byte[] pack = new L2Bean().encode((byte) 0x3, (byte) 0x30, data);
            FrameBuilder frameBuilder = new FrameBuilder();

            return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
        }
        return null;
    }

    private static byte[] buildCityWeatherPack(Map<String, Object>... weatherInfo) {
        Long timeMillis = null;
        if (weatherInfo != null && weatherInfo.length > 0) {
            // 最多 7 天
            int count = weatherInfo.length > 7 ? 7 : weatherInfo.length;
            // Each kept day takes four bytes, as in the format without a city, and days beyond the
            // seventh are ignored.
            int daysLength = count * 4;
            byte[] days = new byte[daysLength];
            // city and timeMillis are taken from the first entry that supplies them, and later
            // entries' values are ignored.
            String city = "";
            Integer lastCurTem = null;
            for (int i = 0; i < count; i++) {
                if (weatherInfo[i] == null) continue;

                Map<String, Object> item = weatherInfo[i];
                Object obj;

                obj = item.get("lowTem");
                int lowTem = obj instanceof Integer ? (int) obj : 0;

                obj = item.get("highTem");
                int highTem = obj instanceof Integer ? (int) obj : 0;

                obj = item.get("code");
                int code = obj instanceof Integer ? (int) obj : 0;

                obj = item.get("curTem");
                int curTem;
                if (obj instanceof Integer) {
                    curTem = (Integer) obj;
                    // 首次出现当前温度时，补齐前面各天的当前温度
                    if (lastCurTem == null && i != 0) {
                        for (int j = 0; j < i; j++) {
                            days[j * 4 + 3] = (byte) curTem;
                        }
                    }
                    lastCurTem = curTem;
                } else if (lastCurTem != null) {
                    curTem = lastCurTem;
                } else {
                    curTem = 0;
                }

                if (TextUtils.isEmpty(city)) {
                    obj = item.get("city");
                    if (obj instanceof String) {
                        city = (String) obj;
                    }
                }

                if (timeMillis == null) {
                    obj = item.get("timeMillis");
                    if (obj instanceof Long) {
                        timeMillis = (Long) obj;
                    } else if (obj instanceof Integer) {
                        // An Integer timeMillis is widened to long. If no entry supplies one, the
                        // calendar below stays at the current time.
                        timeMillis = (long) ((Integer) obj).intValue();
                    }
                }

                days[i * 4] = (byte) lowTem;
                days[i * 4 + 1] = (byte) highTem;
                days[i * 4 + 2] = (byte) code;
                days[i * 4 + 3] = (byte) curTem;
            }

            // City bytes come from Utils.stringToBytes and are cut to at most 144 bytes. The cut
            // is by byte count, not by character.
            byte[] cityBytes = Utils.stringToBytes(city);
            int cityLength = cityBytes.length;
            if (cityBytes.length > 144) {
                cityLength = 144;
            }

            // Layout: two-digit year, month, day, hour, city length, the city bytes, then the day
            // records. A 5-byte city with three days gives 5 + 5 + 12 = 22 bytes, with byte 4 set
            // to 5, under group 0x3, id 0x37.
            byte[] data = new byte[cityLength + 5 + daysLength];
            Calendar cal = Calendar.getInstance();
            if (timeMillis != null) {
                cal.setTimeInMillis(timeMillis);
            }
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            data[0] = (byte) (year % 100);
            data[1] = (byte) month;
            data[2] = (byte) day;
            data[3] = (byte) hour;
            data[4] = (byte) cityLength;
            System.arraycopy(cityBytes, 0, data, 5, cityLength);
            System.arraycopy(days, 0, data, 5 + cityLength, daysLength);

            byte[] pack = new L2Bean().encode((byte) 0x3, (byte) 0x37, data);
            FrameBuilder frameBuilder = new FrameBuilder();

            return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
        }
        return null;
    }

    /**
     * 自动心率
     *
     * @param data enable,startHour,startMin,endHour,endMin,interval
     */
    public static byte[] BLE_COMMAND_a2d_setAutoHeartData_pack(Map<String, Object> data) {
        if (data != null) {
            Object tempValue;

            tempValue = data.get("enable");
            // Reads the time window and interval with defaults of false and 0, then delegates to
            // the int overload. A null map returns null.
            boolean enable = tempValue instanceof Boolean ? (Boolean) tempValue : false;

            tempValue = data.get("startHour");
            int startHour = tempValue instanceof Integer ? (Integer) tempValue : 0;

            tempValue = data.get("startMin");
            int startMin = tempValue instanceof Integer ? (Integer) tempValue : 0;

            tempValue = data.get("endHour");
            int endHour = tempValue instanceof Integer ? (Integer) tempValue : 0;

            tempValue = data.get("endMin");
            int endMin = tempValue instanceof Integer ? (Integer) tempValue : 0;

            tempValue = data.get("interval");
            int interval = tempValue instanceof Integer ? (Integer) tempValue : 0;

            return BLE_COMMAND_a2d_setAutoHeartData_pack(enable, startHour, startMin, endHour, endMin, interval);
        }
        return null;
    }

    /**
     * Only the hour and minute of each Date are used; the Calendar overload drops the date part.
     */
    public static byte[] BLE_COMMAND_a2d_setAutoHeartData_pack(boolean enable, Date hour1, Date hour2, int interval) {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        start.setTime(hour1);
        end.setTime(hour2);
        return BLE_COMMAND_a2d_setAutoHeartData_pack(enable, start, end, interval);
    }

    public static byte[] BLE_COMMAND_a2d_setAutoHeartData_pack(boolean enable, Calendar hour1, Calendar hour2, int interval) {
        return BLE_COMMAND_a2d_setAutoHeartData_pack(enable, hour1.get(Calendar.HOUR_OF_DAY), hour1.get(Calendar.MINUTE),
                hour2.get(Calendar.HOUR_OF_DAY), hour2.get(Calendar.MINUTE), interval);
    }

    public static byte[] BLE_COMMAND_a2d_setAutoHeartData_pack(boolean enable, int startHour, int startMin, int endHour, int endMin, int interval) {
        // Six single bytes under group 0x9, id 0x92. An interval above 255 keeps only its low
        // byte.
        byte[] data = {(byte) (enable ? 1 : 0), (byte) startHour, (byte) startMin, (byte) endHour, (byte) endMin, (byte) interval};
        byte[] pack = new L2Bean().encode((byte) 0x9, (byte) 0x92, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * LANGUAGE_MODE
     * 0: CN
     * 1: EN
     * 2: RU
     * 3: ES
     * 4: DE
     * 5: IT
     * 6: FR
     * 7: PT
     * 8: PL
     * 9: NL
     * 10: GR
     * 11: TR
     * 12: RO
     * 13: JP
     * 14: HK AND TW
     * 15: IW
     * 16: DK
     * 17: SR
     * 18: SV
     * 19: CS
     * 20: SK
     * 21: HU
     * 22: AR
     * 23: BG
     * 24: TH
     * 25: UK
     * 26: FI
     * 27: NB
     * 28: KO
     * 29: IN
     * 30: LV
     * 31: LT
     * 32: ET
     * 33: MY
     * 34: VI
     * 35: HR
     * 36: BR
     */
    /**
     * @param context
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_setSystemData_pack(Context context) {
        // Falls back to language code 1 when the current locale matches no table entry.
        return BLE_COMMAND_a2d_setSystemData_pack(context, 1);
    }

    /**
     * @param context
     * @param defLanguage
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_setSystemData_pack(Context context, int defLanguage) {
        // Reads the 12/24-hour setting and the locale language. defLanguage is used only when
        // getLocaleLanguageCode returns null.
        boolean time_12 = TIME_12_24_is12(context);

        Integer languageMode = getLocaleLanguageCode();
        if (languageMode == null) languageMode = defLanguage;

        return BLE_COMMAND_a2d_setSystemData_pack(languageMode, time_12);
    }

    /**
     * Returns -1 instead of null when the locale has no device language code.
     */
    public static int getLanguageMode() {
        Integer languageMode = getLocaleLanguageCode();
        return languageMode == null ? -1 : languageMode.intValue();
    }

    public static Integer getLocaleLanguageCode() {
        // The lookup runs from most to least specific: ISO3 language with ISO3 country, then ISO3
        // language alone, then the two-letter tables. zh_TW gives zho_TWN, which is 14, pt_BR
        // gives por_BRA, which is 36, and en_US misses eng_USA but finds eng, which is 1.
        Locale current = Locale.getDefault();
        String language3 = null, country3 = null;
        // getISO3Language and getISO3Country throw MissingResourceException when no three-letter
        // code exists. The catch leaves the value null, so the lookup continues with the
        // two-letter forms.
        try {
            language3 = current.getISO3Language();
        } catch (Throwable e) {
        }
        String language2 = current.getLanguage();
        try {
            country3 = current.getISO3Country();
        } catch (Throwable e) {
        }
        String country2 = current.getCountry();

        // raw only feeds the log line at the end. The language tag is appended from API 21 on,
        // where Locale.toLanguageTag is available.
        String raw = "Language=" + language3 + "(" + language2 + ") Country=" + country3 + "(" + country2 + ")";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            raw += " LanguageTag=" + current.toLanguageTag();
        }

        Integer languageCode = null;

        if (!TextUtils.isEmpty(language3) && !TextUtils.isEmpty(country3)) {
            languageCode = isoLanguageCodes.get(language3 + "_" + country3);
        }
        if (languageCode == null) {
            // HashMap accepts a null key, so a null language3 just misses here instead of
            // throwing.
            languageCode = isoLanguageCodes.get(language3);
        }

        if (languageCode == null) {
            // Two-letter fallback: first the exact key, and if that misses, any table key
            // contained in language2.
            Object value = languageCodes.get(language2);

            if (value == null) {
                Iterator<Map.Entry<String, Object>> iterator = languageCodes.entrySet().iterator();
                Map.Entry<String, Object> entry;
                while (iterator.hasNext()) {
                    entry = iterator.next();
                    if (language2.contains(entry.getKey())) {
                        value = entry.getValue();
                    }
                }
            }

            // A nested map resolves by country2. When the country is not an exact key, the map's
            // default entry supplies the code, so zh_SG gives 0.
            if (value instanceof HashMap<?, ?>) {
                HashMap<String, Integer> map = (HashMap<String, Integer>) value;
                value = map.get(country2);
                if (value == null) {
                    Iterator<Map.Entry<String, Integer>> iterator = map.entrySet().iterator();
                    Map.Entry<String, Integer> entry;
                    while (iterator.hasNext()) {
                        entry = iterator.next();
                        if (country2.contains(entry.getKey())) {
                            languageCode = entry.getValue();
                        }
                    }
                }
                if (value == null) {
                    value = map.get("default");
                }
            }

            if (value instanceof Integer) {
                languageCode = (Integer) value;
            }
        }

        // Hands the raw locale description and the result, which may be null, to SdkLogBridge.d3
        // under the tag Locale.
        SdkLogBridge.d3("Locale", raw + " -> " + languageCode);

        return languageCode;
    }

    /**
     * 主设备设置
     *
     * @param languageMode
     * @param time_12
     * @param distanceUnit
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_setSystemData_pack(int languageMode, boolean time_12, int distanceUnit) {
        // distanceUnit is passed as the goal argument of the four-argument form, so it lands in
        // the third byte, with beep off.
        return BLE_COMMAND_a2d_setSystemData_pack(languageMode, time_12, distanceUnit, false);
    }

    public static byte[] BLE_COMMAND_a2d_setSystemData_pack(int languageMode, boolean time_12) {
        // Sends 60 as that third byte when no unit is given.
        return BLE_COMMAND_a2d_setSystemData_pack(languageMode, time_12, 60);
    }

    public static byte[] BLE_COMMAND_a2d_setSystemData_pack(boolean time_12) {
        Integer languageMode = getLocaleLanguageCode();
        // With no locale match -1 is sent, which becomes the byte 0xFF.
        if (languageMode == null) languageMode = -1;

        return BLE_COMMAND_a2d_setSystemData_pack(languageMode, time_12);
    }

    public static byte[] BLE_COMMAND_a2d_setSystemData_pack(boolean time_12, int defLanguage) {
        Integer languageMode = getLocaleLanguageCode();
        // defLanguage replaces a null lookup result. Otherwise this overload behaves like the
        // Context overload without reading the 12/24-hour setting.
        if (languageMode == null) languageMode = defLanguage;

        return BLE_COMMAND_a2d_setSystemData_pack(languageMode, time_12);
    }

    /**
     * 设置基础单位
     *
     * @param languageMode
     * @param time_12
     * @param goal
     * @param beep
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_setSystemData_pack(int languageMode, boolean time_12, int goal, boolean beep) {
        // Five bytes: language, the 12-hour flag, goal cut to one byte, the beep flag, and a
        // constant 1, under group 0x2, id 0x27.
        byte[] data = {(byte) languageMode, (byte) (time_12 ? 1 : 0), (byte) goal, (byte) (beep ? 1 : 0), (byte) 1};
        byte[] pack = new L2Bean().encode((byte) 0x2, (byte) 0x27, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    public static byte[] BLE_COMMAND_a2d_getConf_pack() {
        byte[] data = null;
        byte[] pack = new L2Bean().encode((byte) 0x2, (byte) 0x2C, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * 绑定设备，附带数据全为 0
     *
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_setBindDevice_pack() {
        // Same length, group and id as the overload below, but with no bond id, no address, and a
        // final byte of 0 instead of 1.
        byte[] data = new byte[13];
        byte[] pack = new L2Bean().encode((byte) 0x4, (byte) 0x44, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    public static byte[] BLE_COMMAND_a2d_setBindDevice_pack(byte[] bondId, BluetoothDevice device) {
        byte[] data = new byte[13];
        if (bondId != null) {
            // Up to six bond id bytes go into bytes 0 to 5. A shorter id leaves the rest zero, and
            // a longer one is cut at six.
            System.arraycopy(bondId, 0, data, 0, Math.min(bondId.length, 6));
        }
        if (device != null) {
            // Each colon-separated hex part of the Bluetooth address becomes one byte in bytes 6
            // to 11, in the order written, so the part 9A becomes 0x9A. A standard six-part
            // address fills exactly those slots.
            String[] parts = device.getAddress().split(":");
            for (int i = 0; i < parts.length; i++) {
                data[i + 6] = Integer.decode("0x" + parts[i]).byteValue();
            }
        }
        // The final byte is 1 here and 0 in the no-argument form.
        data[12] = 1;
        byte[] pack = new L2Bean().encode((byte) 0x4, (byte) 0x44, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * 切换表盘
     *
     * @param clock 表盘编号
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_switchClockDial_pack(int clock) {
        // The dial number is sent as one byte under group 0x4, id 0x4E. The index-list query below
        // uses id 0x4F with no payload.
        byte[] data = {(byte) clock};
        byte[] pack = new L2Bean().encode((byte) 0x4, (byte) 0x4E, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * 发送表盘编号列表指令
     *
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_getClockDialIndexList_pack() {
        byte[] data = null;
        byte[] pack = new L2Bean().encode((byte) 0x4, (byte) 0x4f, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * 设置紧急联系人数据发送形式
     *
     * @param s1
     * @param s2
     * @param s3
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_setEmergencyNumber_pack(String s1, String s2, String s3) {
        String data = "";

        // Only non-empty numbers get a letter, assigned in sequence. With all three set the text
        // is A+s1, B+s2, C+s3, and with s1 empty, s2 gets A and s3 gets B. Adding a char to a
        // String appends the letter itself, not its numeric code.
        char prefix = 'A';
        if (!TextUtils.isEmpty(s1)) {
            data += prefix + s1;
            prefix = 'B';
        }
        if (!TextUtils.isEmpty(s2)) {
            data += prefix + s2;
            prefix++;
        }
        if (!TextUtils.isEmpty(s3)) {
            data += prefix + s3;
        }

        // When all three numbers are empty, databuf stays null and the command is built with no
        // payload, like the request-only commands. UTF-8 is a required charset in Java, so the
        // catch is not expected to run.
        byte[] databuf = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                databuf = data.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }
        byte[] pack = new L2Bean().encode((byte) 0x4, (byte) 0x15, databuf);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * 发送一帧通知数据命令
     *
     * @param index 通知类型
     * @param msg   数据
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_sendNotificationData_pack(int index, String msg) {
        // The payload is the notification type byte followed by the message bytes from
        // Utils.stringToBytes. No length limit is applied here.
        byte[] buf = Utils.stringToBytes(msg);
        byte[] data = new byte[buf.length + 1];
        data[0] = (byte) index;
        System.arraycopy(buf, 0, data, 1, buf.length);
        byte[] pack = new L2Bean().encode((byte) 0x6, (byte) 0x60, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * Reset and factory reset share group 0xC and differ only in id, 0xC7 here and 0xCC below.
     */
    public static byte[] BLE_COMMAND_a2d_sendReset_pack() {
        byte[] data = null;
        byte[] pack = new L2Bean().encode((byte) 0xC, (byte) 0xC7, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    public static byte[] BLE_COMMAND_a2d_sendFactoryReset_pack() {
        byte[] data = null;
        byte[] pack = new L2Bean().encode((byte) 0xC, (byte) 0xCC, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * Builds a frame for any group and id. Both are cut to one byte and data is passed through, so
     * framing and sequencing match the dedicated builders.
     */
    public static byte[] BLE_COMMAND_a2d_sendCommandData_pack(int type, int id, byte[] data) {
        byte[] pack = new L2Bean().encode((byte) type, (byte) id, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * The device-bound and app-bound motion state commands differ only in id, 0xB3 here and 0xB4
     * below.
     */
    public static byte[] BLE_COMMAND_a2d_synMotionStateToDevice_pack(int type, int state) {
        byte[] data = {(byte) type, (byte) state};
        byte[] pack = new L2Bean().encode((byte) 0xA, (byte) 0xB3, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    public static byte[] BLE_COMMAND_a2d_synMotionStateToApp_pack(int type, int state) {
        byte[] data = {(byte) type, (byte) state};
        byte[] pack = new L2Bean().encode((byte) 0xA, (byte) 0xB4, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    public static byte[] BLE_COMMAND_a2d_synMotionSetting_pack(int goal, int type, int duration, int distance) {
        // Reuses group 0x2, id 0x22 of the goal command with a 12-byte payload. The goal takes
        // three bytes and the type sits where buildGoalPack puts it, then duration and distance
        // follow as four bytes each, low byte first. A duration of 3600 gives 0x10, 0x0E, 0x00,
        // 0x00.
        byte[] data = {(byte) (goal & 0xFF), (byte) (goal >> 8), (byte) (goal >> 16), (byte) type,
                (byte) (duration & 0xFF), (byte) ((duration >> 8) & 0xFF), (byte) ((duration >> 16) & 0xFF), (byte) ((duration >> 24) & 0xFF),
                (byte) (distance & 0xFF), (byte) ((distance >> 8) & 0xFF), (byte) ((distance >> 16) & 0xFF), (byte) ((distance >> 24) & 0xFF)};
        byte[] pack = new L2Bean().encode((byte) 0x2, (byte) 0x22, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    public static byte[] BLE_COMMAND_a2d_setUnit_pack(int weightUnit, int distanceUnit) {
        // weightUnit then distanceUnit, one byte each, under group 0x2, id 0x01.
        byte[] data = {(byte) weightUnit, (byte) distanceUnit};
        byte[] pack = new L2Bean().encode((byte) 0x2, (byte) 0x01, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    public static byte[] BLE_COMMAND_a2d_setGestureData_pack(int type, boolean bright, boolean leftWrist) {
        // Alias for setGesture with the same arguments.
        return BLE_COMMAND_a2d_setGesture_pack(type, bright, leftWrist);
    }

    /**
     * 设置手势数据
     *
     * @param type
     * @param bright
     * @param leftWrist
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_setGesture_pack(int type, boolean bright, boolean leftWrist) {
        // type, then 1 or 0 for bright and for leftWrist, under group 0x4, id 0x4A.
        byte[] data = {(byte) type, (byte) (bright ? 1 : 0), (byte) (leftWrist ? 1 : 0)};
        byte[] pack = new L2Bean().encode((byte) 0x4, (byte) 0x4A, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    public static byte[] BLE_COMMAND_a2d_setUnBindDevice_pack() {
        byte[] data = null;
        byte[] pack = new L2Bean().encode((byte) 0x4, (byte) 0x42, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    @Deprecated
    public static byte[] BLE_COMMAND_a2d_setFlashCommand_pack(int command, int address) {
        // Passes every optional value as null, which selects the five-byte form with only command
        // and address.
        return BLE_COMMAND_a2d_setFlashCommand_pack(command, address, null, null, null, null);
    }

    @Deprecated
    public static byte[] BLE_COMMAND_a2d_setFlashCommand_pack(int command, int address, long length, int type, int packageSize, long checksum) {
        // Boxes every value, so this overload always takes the 17-byte branch, even when all of
        // them are 0.
        return BLE_COMMAND_a2d_setFlashCommand_pack(command, address, Long.valueOf(length), Integer.valueOf(type),
                Integer.valueOf(packageSize), Long.valueOf(checksum));
    }

    /**
     * 数据长度由给出的可选参数决定：5、9 或 17 字节
     */
    @Deprecated
    public static byte[] BLE_COMMAND_a2d_setFlashCommand_pack(int command, int address, Long length, Integer type,
                                                              Integer packageSize, Long checksum) {
        byte[] data;
        // The payload length depends on which optional values are non-null. Only length gives 9
        // bytes, none gives 5, and any of type, packageSize or checksum gives 17, with the missing
        // ones sent as 0.
        if (type == null && packageSize == null && checksum == null) {
            if (length != null) {
                data = new byte[9];
            } else {
                data = new byte[5];
            }
        } else {
            data = new byte[17];
        }

        // Offsets used: command at 0, address from 1, length from 5, type at 9, packageSize from
        // 10 and checksum from 13.
        if (data.length == 9) {
            ByteOrder.BigEndian.writeUnsignedInt2(data, 5, length == null ? 0L : length);
        } else if (data.length == 17) {
            ByteOrder.BigEndian.writeUnsignedInt2(data, 13, checksum == null ? 0L : checksum);
            ByteOrder.BigEndian.writeUnsignedInt242(data, 10, packageSize == null ? 0 : packageSize);
            data[9] = (byte) (type == null ? 0 : type);
            ByteOrder.BigEndian.writeUnsignedInt2(data, 5, length == null ? 0L : length);
        }
        ByteOrder.BigEndian.writeInt2(data, 1, address);
        data[0] = (byte) command;

        byte[] pack = new L2Bean().encode((byte) 0x14, (byte) 0x1, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    @Deprecated
    public static byte[] BLE_COMMAND_a2d_sendFlashData_pack(int index, int total, byte[] buf) {
        // An eight-byte header precedes the chunk: index, total, chunk length and checksum, each
        // as two bytes, high byte first, so only their low 16 bits survive. Chunk 3 of 10 with 128
        // bytes starts 00 03 00 0A 00 80.
        byte[] data = new byte[buf.length + 8];
        // Utils.checksum runs over the chunk alone, not over the header.
        int checksum = Utils.checksum(buf);
        data[0] = (byte) ((index >> 8) & 0xFF);
        data[1] = (byte) (index & 0xFF);
        data[2] = (byte) ((total >> 8) & 0xFF);
        data[3] = (byte) (total & 0xFF);
        data[4] = (byte) ((buf.length >> 8) & 0xFF);
        data[5] = (byte) (buf.length & 0xFF);
        data[6] = (byte) ((checksum >> 8) & 0xFF);
        data[7] = (byte) (checksum & 0xFF);
        System.arraycopy(buf, 0, data, 8, buf.length);

        byte[] pack = new L2Bean().encode((byte) 0x14, (byte) 0x3, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    public static byte[] BLE_COMMAND_a2d_inquireFlashCommand_pack(int command) {
        // The command is sent as one byte under group 0x14, id 0x5, alongside the flash commands
        // above.
        byte[] data = {(byte) command};
        byte[] pack = new L2Bean().encode((byte) 0x14, (byte) 0x5, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    @Deprecated
    private static byte[] buildClockDialInquirePack(byte type) {
        // Two bytes: a leading 0, then the query type, 0 to 3 across the four inquiry methods
        // below, all under group 0x16, id 0x1.
        byte[] data = {0, type};
        byte[] pack = new L2Bean().encode((byte) 0x16, (byte) 0x1, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    @Deprecated
    public static byte[] BLE_COMMAND_a2d_customClockDialInquireCurrentStatus() {
        return buildClockDialInquirePack((byte) 0);
    }

    @Deprecated
    public static byte[] BLE_COMMAND_a2d_customClockDialInquireCurrentList() {
        return buildClockDialInquirePack((byte) 1);
    }

    @Deprecated
    public static byte[] BLE_COMMAND_a2d_customClockDialInquireCompatInfo() {
        return buildClockDialInquirePack((byte) 2);
    }

    @Deprecated
    public static byte[] BLE_COMMAND_a2d_customClockDialInquireBackgroundCompatInfo() {
        return buildClockDialInquirePack((byte) 3);
    }

    @Deprecated
    public static byte[] BLE_COMMAND_a2d_customClockDialSwitchTo(int dialId) {
        // Subcommand 0, then the dial id as four bytes, high byte first, so id 0x01020304 gives 0,
        // 0, 1, 2, 3, 4. Delete below uses subcommand 1 with the same layout.
        byte[] data = {0, 0, (byte) ((dialId >>> 24) & 0xFF), (byte) ((dialId >>> 16) & 0xFF), (byte) ((dialId >>> 8) & 0xFF),
                (byte) (dialId & 0xFF)};
        byte[] pack = new L2Bean().encode((byte) 0x16, (byte) 0x3, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    @Deprecated
    public static byte[] BLE_COMMAND_a2d_customClockDialDelete(int dialId) {
        byte[] data = {0, 1, (byte) ((dialId >>> 24) & 0xFF), (byte) ((dialId >>> 16) & 0xFF), (byte) ((dialId >>> 8) & 0xFF),
                (byte) (dialId & 0xFF)};
        byte[] pack = new L2Bean().encode((byte) 0x16, (byte) 0x3, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    @Deprecated
    public static byte[] BLE_COMMAND_a2d_customClockDialRequireSetBackground(long size, int x, int y, int width, int height) {
        // Subcommand 2, then size in four bytes and x, y, width and height in two bytes each, all
        // high byte first. Only the low 16 bits of each coordinate are sent.
        byte[] data = {0, 2, (byte) (int) ((size >>> 24) & 0xFFL), (byte) (int) ((size >>> 16) & 0xFFL),
                (byte) (int) ((size >>> 8) & 0xFFL), (byte) (int) (size & 0xFFL), (byte) ((x >>> 8) & 0xFF), (byte) (x & 0xFF),
                (byte) ((y >>> 8) & 0xFF), (byte) (y & 0xFF), (byte) ((width >>> 8) & 0xFF), (byte) (width & 0xFF),
                (byte) ((height >>> 8) & 0xFF), (byte) (height & 0xFF)};
        byte[] pack = new L2Bean().encode((byte) 0x16, (byte) 0x3, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    @Deprecated
    public static byte[] BLE_COMMAND_a2d_customClockDialRequirePushDial(int type, long size) {
        // Eight bytes: 0, subcommand 3, type, size in four bytes high byte first, and a trailing
        // byte left at 0.
        byte[] data = new byte[8];
        data[0] = 0;
        data[1] = 3;
        data[2] = (byte) type;
        data[3] = (byte) (int) ((size >>> 24) & 0xFFL);
        data[4] = (byte) (int) ((size >>> 16) & 0xFFL);
        data[5] = (byte) (int) ((size >>> 8) & 0xFFL);
        data[6] = (byte) (int) (size & 0xFFL);
        byte[] pack = new L2Bean().encode((byte) 0x16, (byte) 0x3, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    public static byte[] BLE_COMMAND_a2d_sendEraseFlashBeforeFirmwareUpgradeForBK_pack() {
        // A single zero byte under group 0xFE, id 0xF1.
        byte[] data = {0};
        byte[] pack = new L2Bean().encode((byte) 0xFE, (byte) 0xF1, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * 夜间模式
     *
     * @param data enable,startHour,startMin,endHour,endMin
     */
    public static byte[] BLE_COMMAND_a2d_sendNightMode_pack(Map<String, Object> data) {
        // Expects a non-null map, unlike setDisturb, which checks for null. Missing or mistyped
        // fields default to 0.
        Object tempValue;

        tempValue = data.get("enable");
        int enable = tempValue instanceof Boolean ? ((Boolean) tempValue ? 1 : 0) : 0;

        tempValue = data.get("startHour");
        int startHour = tempValue instanceof Integer ? (Integer) tempValue : 0;

        tempValue = data.get("startMin");
        int startMin = tempValue instanceof Integer ? (Integer) tempValue : 0;

        tempValue = data.get("endHour");
        int endHour = tempValue instanceof Integer ? (Integer) tempValue : 0;

        tempValue = data.get("endMin");
        int endMin = tempValue instanceof Integer ? (Integer) tempValue : 0;

        // Start hour and minute are clamped into 0 to 23 and 0 to 59, so a startHour of 25 becomes
        // 23. The end hour is raised to 0 here and capped at 23 below.
        if (startHour < 0) startHour = 0;
        if (startHour > 23) startHour = 23;
        if (startMin < 0) startMin = 0;
        if (startMin > 59) startMin = 59;
        if (endHour < 0) endHour = 0;
        // 结束分钟为负时结束小时置 0
        int endHourValue = endMin < 0 ? 0 : (endHour <= 23 ? endHour : 23);
        int endMinValue = endMin > 59 ? 59 : endMin;

        byte[] bytes = {(byte) enable, (byte) startHour, (byte) startMin, (byte) endHourValue, (byte) endMinValue};
        byte[] pack = new L2Bean().encode((byte) 0x2, (byte) 0x33, bytes);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    public static byte[] BLE_COMMAND_a2d_sendEcgDataAnswer_pack(int value1, int value2, int value3, int value4) {
        // Four bytes as given, under group 0xA, id 0xB6.
        byte[] data = {(byte) value1, (byte) value2, (byte) value3, (byte) value4};
        byte[] pack = new L2Bean().encode((byte) 0xA, (byte) 0xB6, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    public static byte[] BLE_COMMAND_a2d_GPSInterconnAnswerRequire_pack(int id, int state) {
        byte[] data = new byte[3];
        // id fills the first two bytes through writeUnsignedShort and state the third.
        ByteOrder.BigEndian.writeUnsignedShort(data, id);
        data[2] = (byte) (state & 0xFF);
        byte[] pack = new L2Bean().encode((byte) 0x19, (byte) 0x2, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        // Uses the four-argument buildHeader with two leading 1 arguments, as
        // GPSInterconnTellSportInfo does. The location builder below uses the two-argument header.
        return Utils.concat(frameBuilder.buildHeader(1, 1, sequenceCounter.getAndIncrement(), pack), pack);
    }

    public static byte[] BLE_COMMAND_a2d_GPSInterconnTellLocation_pack(int id, long time, double latitude, double longitude, double altitude,
                                                                       float speed, float bearing, float accuracy, float verticalAccuracy,
                                                                       float speedAccuracy, float bearingAccuracy) {
        // Sixteen bytes: id in bytes 0 to 1, device seconds in 2 to 5, latitude and longitude
        // times 10^6 in 6 to 9 and 10 to 13, and altitude times ten in 14 to 15. A latitude of
        // 31.2304 gives 31230400, and an altitude of 12.34 gives 123 after truncation.
        byte[] data = new byte[16];
        ByteOrder.BigEndian.writeUnsignedShort2(data, 0, id);
        // time is in milliseconds. It is divided down to whole seconds and then passed through
        // Utils.toDeviceSeconds.
        ByteOrder.BigEndian.writeUnsignedInt2(data, 2, Utils.toDeviceSeconds(time / 1000L));
        ByteOrder.BigEndian.writeUnsignedInt2(data, 6, (long) (latitude * 1E06));
        ByteOrder.BigEndian.writeUnsignedInt2(data, 10, (long) (longitude * 1E06));
        ByteOrder.BigEndian.writeUnsignedShort2(data, 14, (int) (altitude * 10.0));
        byte[] pack = new L2Bean().encode((byte) 0x19, (byte) 0x3, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    public static byte[] BLE_COMMAND_a2d_GPSInterconnTellLocation_pack(int id, Date date, double latitude, double longitude,
                                                                       double altitude) {
        // Fills the seven float parameters with 0.
        return BLE_COMMAND_a2d_GPSInterconnTellLocation_pack(id, date.getTime(), latitude, longitude, altitude, 0.0F, 0.0F, 0.0F, 0.0F,
                0.0F, 0.0F);
    }

    public static byte[] BLE_COMMAND_a2d_GPSInterconnTellLocation_pack(int id, double latitude, double longitude, double altitude) {
        return BLE_COMMAND_a2d_GPSInterconnTellLocation_pack(id, Calendar.getInstance().getTime(), latitude, longitude, altitude);
    }

    public static byte[] BLE_COMMAND_a2d_GPSInterconnTellLocation_pack(int id, long time, Location location) {
        // getVerticalAccuracyMeters and the other accuracy getters exist from API 26 (O) on. Older
        // releases pass 0 for those three.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return BLE_COMMAND_a2d_GPSInterconnTellLocation_pack(id, time, location.getLatitude(), location.getLongitude(),
                    location.getAltitude(), location.getSpeed(), location.getBearing(), location.getAccuracy(),
                    location.getVerticalAccuracyMeters(), location.getSpeedAccuracyMetersPerSecond(),
                    location.getBearingAccuracyDegrees());
        }
        return BLE_COMMAND_a2d_GPSInterconnTellLocation_pack(id, time, location.getLatitude(), location.getLongitude(),
                location.getAltitude(), location.getSpeed(), location.getBearing(), location.getAccuracy(), 0.0F, 0.0F,
                0.0F);
    }

    public static byte[] BLE_COMMAND_a2d_GPSInterconnTellLocation_pack(int id, Date date, Location location) {
        return BLE_COMMAND_a2d_GPSInterconnTellLocation_pack(id, date.getTime(), location);
    }

    public static byte[] BLE_COMMAND_a2d_GPSInterconnTellLocation_pack(int id, Location location) {
        // Uses the fix's own timestamp from Location.getTime.
        return BLE_COMMAND_a2d_GPSInterconnTellLocation_pack(id, location.getTime(), location);
    }

    public static byte[] BLE_COMMAND_a2d_GPSInterconnTellSportInfo_pack(Date date, int value1, int value2) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return BLE_COMMAND_a2d_GPSInterconnTellSportInfo_pack(cal, value1, value2);
    }

    public static byte[] BLE_COMMAND_a2d_GPSInterconnTellSportInfo_pack(Calendar cal, int value1, int value2) {
        // Calendar.MONTH is zero-based, hence the +1.
        return BLE_COMMAND_a2d_GPSInterconnTellSportInfo_pack(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), value1, value2);
    }

    public static byte[] BLE_COMMAND_a2d_GPSInterconnTellSportInfo_pack(long timeMillis, int value1, int value2) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMillis);
        return BLE_COMMAND_a2d_GPSInterconnTellSportInfo_pack(cal, value1, value2);
    }

    public static byte[] BLE_COMMAND_a2d_GPSInterconnTellSportInfo_pack(int year, int month, int day, int hour, int minute, int second,
                                                                        int value1, int value2) {
        byte[] data = new byte[12];
        // The year is an offset from 2000 in one byte, and the other date fields take one byte
        // each. value1 takes four bytes from offset 6 and value2 two bytes from offset 10.
        data[0] = (byte) ((year - 2000) & 0xFF);
        data[1] = (byte) (month & 0xFF);
        data[2] = (byte) (day & 0xFF);
        data[3] = (byte) (hour & 0xFF);
        data[4] = (byte) (minute & 0xFF);
        data[5] = (byte) (second & 0xFF);
        ByteOrder.BigEndian.writeUnsignedInt2(data, 6, (long) value1);
        ByteOrder.BigEndian.writeUnsignedShort2(data, 10, value2);
        byte[] pack = new L2Bean().encode((byte) 0x19, (byte) 0x6, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(1, 1, sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * 设置蓝牙名称
     *
     * @param name
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_renameDevice_pack(String name) {
        byte[] data;

        byte[] bytes;
        // Drops one trailing char at a time until the UTF-8 encoding fits in 177 bytes. A name of
        // 60 three-byte characters (180 bytes) loses one character and goes out as 177 bytes.
        while (true) {
            bytes = name.getBytes(Charset.forName("UTF-8"));
            if (bytes.length > 177) {
                name = name.substring(0, name.length() - 1);
                continue;
            }
            break;
        }

        data = bytes;
        byte[] pack = new L2Bean().encode((byte) 0xC, (byte) 0xCE, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * 设置扩展信息
     *
     * @param type 类型
     * @param info 信息
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_setAdditionalText_pack(int type, String info) {
        byte[] data;

        byte[] bytes;
        // Same trimming with a 176-byte limit, which leaves room for the type byte, so the payload
        // tops out at 177 bytes like the rename command.
        while (true) {
            bytes = info.getBytes(Charset.forName("UTF-8"));
            if (bytes.length > 176) {
                info = info.substring(0, info.length() - 1);
                continue;
            }
            break;
        }

        data = new byte[bytes.length + 1];
        data[0] = (byte) type;
        System.arraycopy(bytes, 0, data, 1, bytes.length);

        byte[] pack = new L2Bean().encode((byte) 0x2, (byte) 0x37, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * 获取设备SN
     *
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_getDeviceSN_pack() {
        byte[] data = null;
        // Request-only command with no payload, group 0x4, id 0x51.
        byte[] pack = new L2Bean().encode((byte) 0x4, (byte) 0x51, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * 同步体温功能
     *
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_synBodyTemperature_pack() {
        return BLE_COMMAND_a2d_synBodyTemperature_pack(Calendar.getInstance());
    }

    public static byte[] BLE_COMMAND_a2d_synBodyTemperature_pack(String date) {
        // Same yyyy-MM-dd-HH-mm-ss parsing as synData: a string without a dash returns null,
        // missing parts become 0, and non-numeric parts throw.
        if (date.contains("-")) {
            int year;
            int month;
            int day;
            int hour;
            int minute;
            int second;
            String[] split = date.split("-");
            if (split.length >= 1) {
                year = Integer.parseInt(split[0]);
            } else {
                year = 0;
            }
            if (split.length >= 2) {
                month = Integer.parseInt(split[1]);
            } else {
                month = 0;
            }
            if (split.length >= 3) {
                day = Integer.parseInt(split[2]);
            } else {
                day = 0;
            }
            if (split.length >= 4) {
                hour = Integer.parseInt(split[3]);
            } else {
                hour = 0;
            }
            if (split.length >= 5) {
                minute = Integer.parseInt(split[4]);
            } else {
                minute = 0;
            }
            if (split.length >= 6) {
                second = Integer.parseInt(split[5]);
            } else {
                second = 0;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month - 1, day, hour, minute, second);
            return BLE_COMMAND_a2d_synBodyTemperature_pack(calendar);
        }
        return null;
    }

    public static byte[] BLE_COMMAND_a2d_synBodyTemperature_pack(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return BLE_COMMAND_a2d_synBodyTemperature_pack(cal);
    }

    public static byte[] BLE_COMMAND_a2d_synBodyTemperature_pack(Calendar cal) {
        // Six bytes with the year as an offset from 2000, under group 0x12, id 0x1.
        int year = cal.get(Calendar.YEAR) - 2000;
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        byte[] data = {(byte) year, (byte) month, (byte) day, (byte) hour, (byte) minute, (byte) second};

        byte[] pack = new L2Bean().encode((byte) 0x12, (byte) 0x1, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    /**
     * 设置体温开关
     *
     * @param data enable,startHour,startMin,endHour,endMin,interval
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_setBodyTemperatureMonitoringConf_pack(Map<String, Object> data) {
        // Expects a non-null map. Each missing or mistyped field defaults to false or 0 before
        // delegating.
        Object tempValue;

        tempValue = data.get("enable");
        boolean enable = tempValue instanceof Boolean ? (Boolean) tempValue : false;

        int startHour = 0;
        tempValue = data.get("startHour");
        if (tempValue instanceof Integer)
            startHour = (Integer) tempValue;

        int startMin = 0;
        tempValue = data.get("startMin");
        if (tempValue instanceof Integer)
            startMin = (Integer) tempValue;

        int endHour = 0;
        tempValue = data.get("endHour");
        if (tempValue instanceof Integer)
            endHour = (Integer) tempValue;

        int endMin = 0;
        tempValue = data.get("endMin");
        if (tempValue instanceof Integer)
            endMin = (Integer) tempValue;

        int interval = 0;
        tempValue = data.get("interval");
        if (tempValue instanceof Integer)
            interval = (Integer) tempValue;

        return BLE_COMMAND_a2d_setBodyTemperatureMonitoringConf_pack(
                enable,
                startHour,
                startMin,
                endHour,
                endMin,
                interval
        );
    }

    public static byte[] BLE_COMMAND_a2d_setBodyTemperatureMonitoringConf_pack(boolean enable, Date hour1, Date hour2, int interval) {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        start.setTime(hour1);
        end.setTime(hour2);
        return BLE_COMMAND_a2d_setBodyTemperatureMonitoringConf_pack(enable, start, end, interval);
    }

    public static byte[] BLE_COMMAND_a2d_setBodyTemperatureMonitoringConf_pack(boolean enable, Calendar hour1, Calendar hour2, int interval) {
        int startHour = hour1.get(Calendar.HOUR_OF_DAY);
        int startMin = hour1.get(Calendar.MINUTE);
        int endHour = hour2.get(Calendar.HOUR_OF_DAY);
        int endMin = hour2.get(Calendar.MINUTE);

        return BLE_COMMAND_a2d_setBodyTemperatureMonitoringConf_pack(enable, startHour, startMin, endHour, endMin, interval);
    }

    public static byte[] BLE_COMMAND_a2d_setBodyTemperatureMonitoringConf_pack(boolean enable, int startHour, int startMin, int endHour, int endMin, int interval) {
        // Same six-byte layout as the automatic heart rate command, but under group 0x12, id 0x6.
        // The matching read request below uses id 0x8.
        byte[] data = {(byte) (enable ? 1 : 0), (byte) startHour, (byte) startMin, (byte) endHour, (byte) endMin, (byte) interval};
        byte[] pack = new L2Bean().encode((byte) 0x12, (byte) 0x6, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    public static byte[] BLE_COMMAND_a2d_getBodyTemperatureMonitoringConf_pack() {
        byte[] data = null;
        byte[] pack = new L2Bean().encode((byte) 0x12, (byte) 0x8, data);
        FrameBuilder frameBuilder = new FrameBuilder();

        return Utils.concat(frameBuilder.buildHeader(sequenceCounter.getAndIncrement(), pack), pack);
    }

    // ==========
    // MTK
    // ==========

    private static byte[] buildMTKCommand(String cmd) {
        // The count is cmd.length(), the number of chars before encoding, and getBytes uses the
        // platform default charset. SET,44,en_US gives the prefix, then 12, a space and the
        // command.
        return (HEADER_PREFIX + Integer.toString(cmd.length()) + " " + cmd).getBytes();
    }

    public static byte[] BLE_COMMAND_a2d_sendMTKConfig_pack() {
        // The hard-coded count 5 matches GET,0. The fixed MTK builders below follow the same
        // pattern with precomputed counts.
        return (HEADER_PREFIX + 5 + " GET,0").getBytes();
    }

    /**
     * 发送当前全天计步
     *
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_sendMTKCurrentAllRun_pack() {
        return (HEADER_PREFIX + 6 + " GET,10").getBytes();
    }

    public static byte[] BLE_COMMAND_a2d_retMTKCurrentAllRun_pack() {
        return (HEADER_PREFIX + 10 + " RET,GET,10").getBytes();
    }

    /**
     * 发送当前运动模式
     *
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_sendMTKBurstRun_pack() {
        return (HEADER_PREFIX + 6 + " GET,11").getBytes();
    }

    public static byte[] BLE_COMMAND_a2d_retMTKBurstRun_pack(int burstIndex, int sportSample) {
        // The count is computed at run time because the numbers vary in width. burstIndex 3 and
        // sample 12 give RET,GET,11,3,12, which is 15 characters.
        String str = "RET,GET,11," + burstIndex + "," + sportSample;
        return (HEADER_PREFIX + Integer.toString(str.length()) + " " + str).getBytes();
    }

    /**
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_sendMTKCurrentAllSleep_pack() {
        return (HEADER_PREFIX + 6 + " GET,12").getBytes();
    }

    public static byte[] BLE_COMMAND_a2d_retMTKCurrentAllSleep_pack() {
        return (HEADER_PREFIX + 10 + " RET,GET,12").getBytes();
    }

    /**
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_sendMTKBurstSleep_pack() {
        return (HEADER_PREFIX + 6 + " GET,13").getBytes();
    }

    public static byte[] BLE_COMMAND_a2d_retMTKBurstSleep_pack(int sleepIndex, int sleepSample) {
        // Same run-time count as the burst run reply: sleepIndex 3 and sample 12 give 15
        // characters.
        String str = "RET,GET,13," + sleepIndex + "," + sleepSample;
        return (HEADER_PREFIX + Integer.toString(str.length()) + " " + str).getBytes();
    }

    /**
     * 发送某种状态心率
     *
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_sendMTKHeart_pack() {
        return (HEADER_PREFIX + 6 + " GET,14").getBytes();
    }

    public static byte[] BLE_COMMAND_a2d_retMTKHeart_pack() {
        return (HEADER_PREFIX + 10 + " RET,GET,14").getBytes();
    }

    /**
     * @param flag
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_sendMTKCamera_pack(int flag) {
        // flag is written in decimal, so SET,14,1 has a count of 8 and SET,14,10 a count of 9.
        String str = "SET,14," + flag;
        str = HEADER_PREFIX + Integer.toString(str.length()) + " " + str;
        return str.getBytes();
    }

    public static byte[] BLE_COMMAND_a2d_retMTKCamera_pack(boolean flag) {
        // Replies with 1 or 0 for flag, so the count is always 12.
        String str = "RET,SET,14," + (flag ? "1" : "0");
        str = HEADER_PREFIX + Integer.toString(str.length()) + " " + str;
        return str.getBytes();
    }

    public static byte[] BLE_COMMAND_a2d_retMTKCamera_pack() {
        return BLE_COMMAND_a2d_retMTKCamera_pack(true);
    }

    /**
     * 发送在后台还是前台
     * 1：父界面
     * 0：后台
     *
     * @param flag
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_sendMTKAPKState_pack(int flag) {
        // Only 1 and 0 build a command. Any other flag returns null.
        if (flag == 1) {
            // 1 父界面
            return new StringBuilder().append(HEADER_PREFIX).append(8).append(" SET,15,1").toString().getBytes();
        } else if (flag == 0) {
            // 0 后台
            return new StringBuilder().append(HEADER_PREFIX).append(8).append(" SET,15,0").toString().getBytes();
        }
        return null;
    }

    public static byte[] BLE_COMMAND_a2d_retMTKAPKState_pack() {
        return (HEADER_PREFIX + 10 + " RET,SET,15").getBytes();
    }

    /**
     * 发送各个运动记录的索引
     *
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_sendMTKSportIndex_pack() {
        return (HEADER_PREFIX + 6 + " GET,17").getBytes();
    }

    /**
     * 根据索引发送具体的运动记录
     *
     * @param index
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_sendMTKSportData_pack(int index) {
        String str = "GET,18," + index;
        // index is written in decimal, so index 5 gives GET,18,5 with a count of 8.
        return (HEADER_PREFIX + Integer.toString(str.length()) + " " + str).getBytes();
    }

    public static byte[] BLE_COMMAND_a2d_retMTKSportData_pack(int index, int type, int startTime) {
        // index, type and startTime are joined by commas after RET,GET,18.
        String str = "RET,GET,18," + index + "," + type + "," + startTime;
        return (HEADER_PREFIX + Integer.toString(str.length()) + " " + str).getBytes();
    }

    public static byte[] BLE_COMMAND_a2d_sendMTKPressure_pack() {
        return (HEADER_PREFIX + 6 + " GET,51").getBytes();
    }

    public static byte[] BLE_COMMAND_a2d_retMTKPressure_pack() {
        return (HEADER_PREFIX + 10 + " RET,GET,51").getBytes();
    }

    public static byte[] BLE_COMMAND_a2d_sendMTKOxyen_pack() {
        return (HEADER_PREFIX + 6 + " GET,52").getBytes();
    }

    public static byte[] BLE_COMMAND_a2d_retMTKOxyen_pack() {
        return (HEADER_PREFIX + 10 + " RET,GET,52").getBytes();
    }

    /**
     * 设置用户目标身高体重信息
     *
     * @param goal
     * @param sex
     * @param userTall
     * @param userWish
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_sendMTKSynUserInfo_pack(Context context, int goal, int sex, int userTall, int userWish) {
        // Updates the shared height and weight fields and the saved settings before returning, so
        // they change even if the command is never sent. Age is not saved here.
        BLEBluetoothManager.height = userTall;
        BLEBluetoothManager.weight = userWish;

        Utils.saveSetting(context, "height", userTall);
        Utils.saveSetting(context, "weight", userWish);
        Utils.saveSetting(context, "sex", sex);
        Utils.saveSetting(context, "goal", goal);

        // Fields are joined with |, so goal 8000, sex 1, height 170 and weight 60 give
        // SET,10,8000|1|170|60.
        String str = "SET,10," + goal + "|" + sex + "|" + userTall + "|" + userWish;
        return (HEADER_PREFIX + Integer.toString(str.length()) + " " + str).getBytes();
    }

    public static byte[] BLE_COMMAND_a2d_retMTKSynUserInfo_pack() {
        return (HEADER_PREFIX + 8 + " SET,10,1").getBytes();
    }

    /**
     * 开启/关闭APP手机找设备
     *
     * @param flag
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_sendMTKFindDevice_pack(int flag) {
        // Only 1 and 0 build a command. Other values return null.
        if (flag == 1) {
            //查找设备（手机找手环）开启
            return new StringBuilder().append(HEADER_PREFIX).append(8).append(" SET,40,1").toString().getBytes();
        } else if (flag == 0) {
            //查找设备（手机找手环）关闭
            return new StringBuilder().append(HEADER_PREFIX).append(8).append(" SET,40,0").toString().getBytes();
        }
        return null;
    }

    public static byte[] BLE_COMMAND_a2d_retMTKFindDevice_pack() {
        return (HEADER_PREFIX + 12 + " RET,SET,40,1").getBytes();
    }

    /**
     * 设置基础单位
     *
     * @param distanceUnit
     * @param tempUnit
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_sendMTKUnit_pack(int distanceUnit, int tempUnit) {
        // Distance unit 1 and temperature unit 0 give SET,35,1,0 with a count of 10.
        String str = "SET,35," + distanceUnit + "," + tempUnit;
        return (HEADER_PREFIX + Integer.toString(str.length()) + " " + str).getBytes();
    }

    public static byte[] BLE_COMMAND_a2d_retMTKUnit_pack() {
        return (HEADER_PREFIX + 12 + " RET,SET,35,1").getBytes();
    }

    /**
     * 发送当前系统语言
     *
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_sendMTKLanguage_pack() {
        // Reads the locale the same way as getLocaleLanguageCode, but raw is only logged. The
        // mapping below uses just the two-letter language and country.
        Locale current = Locale.getDefault();
        String language3 = null, country3 = null;
        try {
            language3 = current.getISO3Language();
        } catch (Throwable e) {
        }
        String language2 = current.getLanguage();
        try {
            country3 = current.getISO3Country();
        } catch (Throwable e) {
        }
        String country2 = current.getCountry();

        String raw = "Language=" + language3 + "(" + language2 + ") Country=" + country3 + "(" + country2 + ")";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            raw += " LanguageTag=" + current.toLanguageTag();
        }

        // Maps the two-letter language to the locale text the watch receives. Languages not listed
        // use language_country as is, so de_DE stays de_DE.
        String locale = "en_US";
        if (language2.equals("zh")) {
            if (country2.equals("CN")) {
                locale = "zh_CN";
            } else if (country2.equals("TW")) {
                locale = "zh_TW";
            } else if (country2.equals("HK")) {
                locale = "zh_HK";
            } else {
                // Chinese with a country other than CN, TW or HK yields an empty locale, which the
                // String overload turns into a null result.
                locale = "";
            }
        } else if (language2.equals("en")) {
            locale = "en_US";
        } else if (language2.equals("es")) {
            locale = "es_SA";
        } else if (language2.equals("fr")) {
            locale = "fr_FR";
        } else if (language2.equals("pt")) {
            if (country2.equals("BR")) {
                locale = "pt_BR";
            } else {
                locale = "pt_PT";
            }
        } else if (language2.equals("ko")) {
            locale = "ko";
        } else if (language2.equals("ja")) {
            locale = "ja_JP";
        } else if (language2.equals("ru")) {
            locale = "ru_RU";
        } else if (language2.equals("ro")) {
            locale = "ro_RO";
        } else if (language2.equals("it")) {
            locale = "it_IT";
        } else if (language2.equals("el")) {
            locale = "el_GR";
        } else {
            locale = language2 + "_" + country2;
        }

        SdkLogBridge.d3("Locale", raw + " -> " + locale);

        return BLE_COMMAND_a2d_sendMTKLanguage_pack(locale);
    }

    public static byte[] BLE_COMMAND_a2d_sendMTKLanguage_pack(String locale) {
        // Empty text, or text containing a comma or a space, returns null, so the locale cannot
        // add extra fields to the comma-separated command.
        if (TextUtils.isEmpty(locale))
            return null;
        if (locale.contains(",") || locale.contains(" "))
            return null;
        return buildMTKCommand("SET,44," + locale);
    }

    /**
     * 同步时间
     *
     * @param context
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_sendMTKTime_pack(Context context) {
        // The time text is 0 for 12-hour or 1 for 24-hour, then the zone string from
        // Utils.getCurrentTimeZone, then Unix seconds, joined by |.
        boolean time_12 = TIME_12_24_is12(context);
        String time_zone = Utils.getCurrentTimeZone();
        String timeSecond = "" + (System.currentTimeMillis() / 1000);
        String time = (time_12 ? "0" : "1") + "|" + time_zone + "|" + timeSecond;
        String str = "SET,45," + time;
        return (HEADER_PREFIX + Integer.toString(str.length()) + " " + str).getBytes();
    }

    /**
     * 久坐
     *
     * @param cycle
     * @param hasEn
     * @param strTime
     * @param endTime
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_sendMTKLongSit_pack(int cycle, boolean hasEn, String strTime, String endTime) {
        // cycle, the enable flag as 1 or 0, and the two time strings are joined by |. The time
        // strings are sent as given.
        String str = cycle + "" + "|" + (hasEn ? 1 : 0) + "|" + strTime + "|" + endTime;
        str = "SET,12," + str;
        return (HEADER_PREFIX + Integer.toString(str.length()) + " " + str).getBytes();
    }

    public static byte[] BLE_COMMAND_a2d_retMTKLongSit_pack() {
        return (HEADER_PREFIX + 12 + " RET,SET,12,1").getBytes();
    }

    /**
     * 喝水闹钟时间
     *
     * @param cycle
     * @param hasEn
     * @param strTime
     * @param endTime
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_sendMTKDrink_pack(int cycle, boolean hasEn, String strTime, String endTime) {
        // Same field layout as the long-sit command, under SET,21 instead of SET,12.
        String str = cycle + "" + "|" + (hasEn ? 1 : 0) + "|" + strTime + "|" + endTime;
        str = "SET,21," + str;
        return (HEADER_PREFIX + Integer.toString(str.length()) + " " + str).getBytes();
    }

    public static byte[] BLE_COMMAND_a2d_retMTKDrink_pack() {
        return (HEADER_PREFIX + 12 + " RET,SET,21,1").getBytes();
    }

    /**
     * 气象信息
     *
     * @param code
     * @param aqi
     * @param maxTemp
     * @param minTemp
     * @param city
     * @param desc
     * @param tempForMainMachine
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_sendMTKMeteorological_pack(int code, int aqi, int maxTemp, int minTemp, String city, String desc, int tempForMainMachine) {
        String dataInfo = "";
        dataInfo += aqi + "|";
        dataInfo += maxTemp + "|";
        dataInfo += code + "|";
        dataInfo += minTemp + "|";
        // 长度字段只计算到 minTemp 为止的部分
        String head = "SET,18," + dataInfo;
        dataInfo += city + "|";
        dataInfo += desc + "|";
        dataInfo += tempForMainMachine + "|";
        String str = "SET,18," + dataInfo;
        // With aqi 50, max 30, code 1 and min 20, the head is SET,18,50|30|1|20|, so the count is
        // 18 whatever city and desc follow.
        return (HEADER_PREFIX + Integer.toString(head.length()) + " " + str).getBytes();
    }

    /**
     * 自动心率
     *
     * @param hasEn
     * @param strH
     * @param strM
     * @param endH
     * @param endM
     * @param cycle
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_sendMTKAutoHeart_pack(boolean hasEn, int strH, int strM, int endH, int endM, int cycle) {
        // Six values joined by |: enable as 1 or 0, start hour and minute, end hour and minute,
        // then cycle.
        String str = (hasEn ? 1 : 0) + "|" + strH + "|" + strM + "|" + endH + "|" + endM + "|" + cycle;
        str = "SET,19," + str;
        return (HEADER_PREFIX + Integer.toString(str.length()) + " " + str).getBytes();
    }

    public static byte[] BLE_COMMAND_a2d_retMTKAutoHeart_pack() {
        return (HEADER_PREFIX + 12 + " RET,SET,19,1").getBytes();
    }

    /**
     * 设置腕表菜单
     *
     * @param slopingScreen      倾腕亮屏
     * @param blackMode          黑色模式
     * @param notificationRemind 通知提醒
     * @param handMode           左右手
     * @param handWash           洗手提醒
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_sendMTKFunction_pack(boolean slopingScreen, boolean blackMode, boolean notificationRemind, boolean handMode, boolean handWash) {
        // Five 1 or 0 flags in parameter order after SET,46, so all true gives SET,46,1|1|1|1|1.
        String str = (slopingScreen ? 1 : 0) + "|" + (blackMode ? 1 : 0) + "|" + (notificationRemind ? 1 : 0) + "|" + (handMode ? 1 : 0) + "|" + (handWash ? 1 : 0);
        str = "SET,46," + str;
        return (HEADER_PREFIX + Integer.toString(str.length()) + " " + str).getBytes();
    }

    public static byte[] BLE_COMMAND_a2d_retMTKFunction_pack() {
        return (HEADER_PREFIX + 12 + " RET,SET,46,1").getBytes();
    }

    public static byte[] BLE_COMMAND_a2d_retMTKMusicOpen_pack() {
        return (HEADER_PREFIX + 12 + " RET,SET,43,1").getBytes();
    }

    /**
     * 紧急联系人
     *
     * @param number
     * @param content
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_sendMTKSOS_pack(int number, String content) {
        String str;
        // An empty content still keeps the trailing comma, so number 2 gives SET,23,2, followed by
        // nothing.
        if (TextUtils.isEmpty(content)) {
            str = number + ",";
        } else {
            str = number + "," + content;
        }
        str = "SET,23," + str;
        return (HEADER_PREFIX + Integer.toString(str.length()) + " " + str).getBytes();
    }

    /**
     * 多天天气信息
     *
     * @param city
     * @param weatherInfo week,date,lowTem,highTem,code
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_sendMTKWeatherData_pack(String city, Map<String, Object>... weatherInfo) {
        if (weatherInfo != null && weatherInfo.length > 0) {
            // The text starts with WEATHER;, the city and a semicolon, then one
            // week,date,low,high,code item per non-null entry, with items joined by |. Missing
            // numbers become 0 and a missing date becomes empty.
            String dataInfo = "WEATHER;" + city + ";";

            for (int i = 0; i < weatherInfo.length; i++) {
                if (weatherInfo[i] == null) continue;

                int week = 0, lowTem = 0, highTem = 0, code = 0;
                String date = "";
                Object obj;

                obj = weatherInfo[i].get("week");
                week = obj instanceof Integer ? (int) obj : 0;

                obj = weatherInfo[i].get("date");
                date = obj instanceof String ? (String) obj : "";

                obj = weatherInfo[i].get("lowTem");
                lowTem = obj instanceof Integer ? (int) obj : 0;

                obj = weatherInfo[i].get("highTem");
                highTem = obj instanceof Integer ? (int) obj : 0;

                obj = weatherInfo[i].get("code");
                code = obj instanceof Integer ? (int) obj : 0;

                String item = week + "," + date + "," + lowTem + "," + highTem + "," + code;
                if (i == 0) {
                    dataInfo += item;
                } else {
                    dataInfo += "|" + item;
                }
            }
            return buildMTKCommand(dataInfo);
        }

        return null;
    }

    /**
     * 设置血压校准
     *
     * @param sbp
     * @param dbp
     * @param flag
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_sendMTKBloodPressureCorrection_pack(int sbp, int dbp, boolean flag) {
        // sbp, dbp and the flag are joined by | after SET,47, so 120, 80 and true give
        // SET,47,120|80|1.
        return buildMTKCommand("SET,47," + sbp + "|" + dbp + "|" + (flag ? 1 : 0));
    }

    /**
     * 同步生日
     *
     * @param birthay
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_sendMTKSynUserInfoBirthday_pack(Context context, Date birthay) {
        // Formats the birthday without zero padding under Locale.ENGLISH, so 7 March 1990 becomes
        // 1990-3-7. The Date is also saved under birthday before the command is returned.
        String birthday = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH).format(birthay);

        Utils.saveSetting(context, "birthday", birthay);

        return buildMTKCommand("SET,48," + birthday);
    }

    public static byte[] BLE_COMMAND_a2d_sendMTKSynUserInfoBirthday_pack(Context context, Calendar cal) {
        return BLE_COMMAND_a2d_sendMTKSynUserInfoBirthday_pack(context, cal.getTime());
    }

    private static byte[] buildBirthdayCommand(Context context, String birthday) throws ParseException {
        // Parses yyyy-MM-dd with the default locale. A malformed string throws ParseException to
        // the caller.
        return BLE_COMMAND_a2d_sendMTKSynUserInfoBirthday_pack(context, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(birthday));
    }

    /**
     * 发送BOND 授权
     *
     * @param flag
     * @return
     */
    public static byte[] BLE_COMMAND_a2d_sendMTKBondAuth_pack(boolean flag) {
        // Sends 1 or 0 after SET,52.
        return buildMTKCommand("SET,52," + (flag ? "1" : "0"));
    }

    @Deprecated
    public static byte[] BLE_COMMAND_a2d_bondAuth_pack() {
        // Always returns null.
        return null;
    }
}
