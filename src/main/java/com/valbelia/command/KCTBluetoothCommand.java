/*
 * Turns reply packets from a paired Bluetooth device into calls on an IReceiveListener, each
 * tagged with an int result code. Binary packets enter through d2a_command_Parse, which wraps the
 * bytes in a PacketHeader and takes its payload. It then switches on payload byte 0 as a group and
 * byte 2 as a key, and either decodes fixed offsets in place or hands off to a per-group handler.
 * Text packets enter through d2a_MTK_command, which cuts out a comma-separated body and routes it
 * by its GET, SET, SEND or RET verb. Several transfers span many packets (GPS tracks, swim
 * records, sport sessions, temperature history, text record batches), and their partial results
 * live in fields of the one shared instance, so the packets of a transfer have to be fed in
 * arrival order.
 */
package com.valbelia.command;

import android.content.Context;
import android.location.Location;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import com.obvelio.fundo.HistoryParser;
import com.obvelio.fundo.bean.MeasureRecord;
import com.valbelia.bluetooth.pkt.FunDo.FunDoPkt;
import com.valbelia.bluetooth.utils.bytes.ByteCodec;

public class KCTBluetoothCommand {
    private static final String TAG = "KCTBluetoothCommand";
    /**
     * The single instance handed out by getInstance; every transfer buffer and counter below
     * belongs to it, so all callers share one parsing state.
     */
    private static KCTBluetoothCommand instance;
    /**
     * Scratch list of per-record maps. A branch fills it, passes it to the listener and clears it
     * as soon as the call returns, so a listener that keeps the reference sees it emptied. Every
     * branch that fills it must also clear it, or the next reply inherits stale records.
     */
    private ArrayList<HashMap<String, Object>> glist = new ArrayList<>();
    /**
     * Text accumulated across the packets of a GET,11 transfer; emptied when packet index "1"
     * arrives and again after the last packet is decoded.
     */
    private StringBuffer packetBuffer = new StringBuffer();
    /**
     * Same role as packetBuffer, for GET,13 transfers.
     */
    private StringBuffer segmentBuffer = new StringBuffer();
    /**
     * Raw text found after the GET,18 prefix, accumulated across packets until the index equals
     * the total; emptied on packet "1" and after the final map is reported.
     */
    private StringBuffer stringBuffer = new StringBuffer();
    /**
     * Set by a 0xA5 header that announces at least one GPS point, and cleared once receiveGPSCount
     * reaches gpsAllCount. While it is set, a 0xA5 packet whose length is a multiple of 16 is read
     * as more points rather than as sport summaries.
     */
    private boolean receiveGPSSport = false; // true 接收正在接收
    /**
     * Points stored so far for the open GPS transfer, counted across the header packet and every
     * continuation.
     */
    private int receiveGPSCount = 0;
    /**
     * Number of points announced by the header at payload offset 43; zero means no transfer is
     * open.
     */
    private int gpsAllCount = 0;

    /**
     * Becomes true when a 0xB6 header or continuation ends before all announced posture or lap
     * entries fit, and false once both counts are complete. While it is true, the next short 0xB6
     * packet counts as a continuation.
     */
    private boolean isReceiveSwimSport = false; // true 接收正在接收
    /**
     * Compared against swimCount to decide whether more posture entries are awaited.
     */
    private int swimTempCount = 0; // 游泳暂存数量
    /**
     * Posture entries announced by the header byte at offset 34.
     */
    private int swimCount = 0;
    /**
     * Lap values stored so far; compared against swimDetailCount.
     */
    private int swimTempDetailCount = 0; // 游泳暂存数量
    /**
     * Lap values announced by the 16-bit header field at offsets 22 and 23.
     */
    private int swimDetailCount = 0;
    /**
     * Swim record being assembled; cleared by each new header and handed to the listener once
     * every announced entry is in.
     */
    private HashMap<String, Object> swimSportMap = new HashMap<>();

    /**
     * Formatted GPS point strings of the open transfer. The same list object is stored under
     * gpsList in gpsMap and then cleared after the callback, so the listener has to read or copy
     * it during the call.
     */
    private ArrayList<String> arrayList = new ArrayList<>();
    /**
     * Summary decoded from the 0xA5 header, held while its points arrive; null when no GPS
     * transfer is open.
     */
    HashMap<String, Object> gpsMap = null;

    /**
     * 用于解析运动数据
     */
    private RecordParser sportParser;
    /**
     * Sessions gathered from every packet of the current 0xBA transfer; replaced together with
     * sportParser.
     */
    private ActivityDataSet currentSportSet;
    /**
     * Packets of the current sport transfer that carried a non-empty tail. Only whether this list
     * is empty is used, to tell an empty result apart from a transfer that did carry data.
     */
    private List<PacketHeader> recordRawList = new LinkedList<>();

    /**
     * History parser kept between 0x12 packets of one history transfer; rebuilt when the header's
     * window size changes and reset to null after the last packet.
     */
    private HistoryParser temperatureParser;
    /**
     * Temperature records gathered across the packets of one history transfer; null until a packet
     * yields records.
     */
    private List<MeasureRecord> recordList;

    private static final int DEFAULT_FLAG = 0x00;
    private static final int CODE_LEVEL_W = 0x10<<16;
    private static final int CODE_LEVEL_X = 0x20<<16;
    private static final int CODE_LEVEL_Y = 0x30<<16;
    private static final int CODE_LEVEL_Z = 0x30<<16;
    private static final int BASE_CODE_A = 0x31<<16;
    private static final int BASE_CODE_B = 0x32<<16;
    private static final int BASE_CODE_C = 0x33<<16;

    /**
     * Creates the instance on first use. The whole check-and-create runs under the class lock, so
     * concurrent first calls still get one object.
     */
    public static KCTBluetoothCommand getInstance() {
        synchronized (KCTBluetoothCommand.class) {
            if (instance == null) {
                instance = new KCTBluetoothCommand();
            }
            return instance;
        }
    }

    /**
     * Convenience entry that lets media-control packets inject key events, the same as passing
     * true for mediaKeyEnable.
     */
    public void d2a_command_Parse(final Context context, final byte[] result, IReceiveListener iReceiveListener) {
        d2a_command_Parse(context, true, result, iReceiveListener);
    }

    /**
     * Public entry for a binary packet. mediaKeyEnable decides whether group 0x0D play, skip and
     * volume requests are turned into system media key events before the listener is told.
     */
    public void d2a_command_Parse(final Context context, final boolean mediaKeyEnable, final byte[] result, IReceiveListener iReceiveListener) {
        dispatchCommand(context, mediaKeyEnable, result, iReceiveListener);
    }

    /**
     * Central decoder. The payload l2Data is read as byte 0 = group and byte 2 = key, with bytes 3
     * and 4 a big-endian data length in the branches that check one, and values from offset 5.
     * Result codes come in two shapes: the key byte passed as an int and so sign-extended (key
     * 0xA2 becomes 0xFFFFFFA2), or a packed code 0x01GGKK00 built from group and key. Groups 0x04,
     * 0x09, 0x12 and 0x19, and key 0xBA, are delegated to handlers that read the header or the raw
     * bytes instead.
     */
    private void dispatchCommand(final Context context, final boolean mediaKeyEnable, final byte[] result,
                                 IReceiveListener iReceiveListener) {
        final PacketHeader packetHeader;
        final byte[] l2Data;
        // Any Throwable from building the header or extracting the payload drops the packet after
        // logging its hex. No callback is made, so a listener waiting on a reply gets nothing for
        // malformed input.
        try {
            packetHeader = new PacketHeader(result);
            l2Data = packetHeader.getPayload();
        } catch (Throwable e) {
            SdkLogBridge.d(TAG, "d2a_command_Parse: wrong data: "+ Utils.bytesToHex(result));
            return;
        }
        // Five bytes is the least that lets every branch read the group, the key and the two
        // length bytes without going out of range; shorter payloads are logged and dropped with no
        // callback.
        if (l2Data.length < 5) {
            SdkLogBridge.d(TAG, "d2a_command_Parse: wrong l2 data: "+ Utils.bytesToHex(l2Data));
            return;
        }

        // Cases are byte constants, so values above 0x7F need a (byte) cast to match the signed
        // payload byte, as done for 0xFE.
        switch (l2Data[0]) {
            case 0x01:
                handleBasicCommand(l2Data, iReceiveListener);
                break;
            case 0x02: {
                // Packs group and key into 0x01GGKK00; for group 0x02 and key 0x38 that is
                // 0x00020000 | 0x01000000 | 0x3800 = 0x01023800. The masks stop a negative key
                // byte from spreading sign bits into the upper bytes.
                int baseCode = l2Data[0] << 16 & 0x00FF0000 | 0x01000000 | l2Data[2] << 8 & 0x0000FF00;
                switch (l2Data[2]) {
                    case 0x01:
                        iReceiveListener.onReceive(baseCode, true, "");
                        break;
                    case 0x33:
                        iReceiveListener.onReceive(baseCode, true, "");
                        break;
                    case 0x2F: {
                        // The fixed settings block ends at offset 78, so anything shorter than 79
                        // bytes is answered with the bare key and no settings.
                        if (l2Data.length < 79) {
                            iReceiveListener.onReceive(l2Data[2], true, "");
                            break;
                        }
                        // Fixed layout from offset 5: 25 alarm bytes, 8 heart-rate, 8 personal, 1
                        // state, 5 do-not-disturb, 6 long-sit, 4 unit, 8 target, 2 reserved, 4
                        // step and 3 wear bytes, ending at offset 78.
                        byte[] alarmSetData = new byte[25];
                        byte[] heartSetData = new byte[8];
                        byte[] personalData = new byte[8];
                        byte[] resultState = new byte[1];
                        byte[] doNotDisturb = new byte[5];
                        byte[] longSit = new byte[6];
                        byte[] unit = new byte[4];
                        byte[] target = new byte[8];
                        byte[] reserve = new byte[2];
                        byte[] step = new byte[4];
                        byte[] handWear = new byte[3];
                        System.arraycopy(l2Data, 5, alarmSetData, 0, 25);
                        System.arraycopy(l2Data, 30, heartSetData, 0, 8);
                        System.arraycopy(l2Data, 38, personalData, 0, 8);
                        System.arraycopy(l2Data, 46, resultState, 0, 1);
                        System.arraycopy(l2Data, 47, doNotDisturb, 0, 5);
                        System.arraycopy(l2Data, 52, longSit, 0, 6);
                        System.arraycopy(l2Data, 58, unit, 0, 4);
                        System.arraycopy(l2Data, 62, target, 0, 8);
                        System.arraycopy(l2Data, 70, reserve, 0, 2);
                        System.arraycopy(l2Data, 72, step, 0, 4);
                        System.arraycopy(l2Data, 76, handWear, 0, 3);
                        // The three trailing blocks are optional; each stays null unless the
                        // payload reaches its last byte, at offsets 79, 85 and 90 respectively.
                        HashMap<String, Object> drinkSetMap = null;
                        HashMap<String, Object> weatherSetMap = null;
                        HashMap<String, Object> stepOffsetCheckMap = null;
                        if (l2Data.length >= 80) {
                            drinkSetMap = new HashMap<>();
                            drinkSetMap.put("mins", l2Data[79] & 0xFF);
                        }
                        if (l2Data.length >= 86) {
                            weatherSetMap = new HashMap<>();
                            weatherSetMap.put("spStartHour", l2Data[80] & 0xFF);
                            weatherSetMap.put("spStartMin", l2Data[81] & 0xFF);
                            weatherSetMap.put("spStartSec", l2Data[82] & 0xFF);
                            weatherSetMap.put("spEndHour", l2Data[83] & 0xFF);
                            weatherSetMap.put("spEndMin", l2Data[84] & 0xFF);
                            weatherSetMap.put("spEndSec", l2Data[85] & 0xFF);
                        }
                        if (l2Data.length >= 91) {
                            stepOffsetCheckMap = new HashMap<>();
                            stepOffsetCheckMap.put("enable", l2Data[86] == 0 ? false : true);
                            stepOffsetCheckMap.put("startHour", l2Data[87] & 0xFF);
                            stepOffsetCheckMap.put("startMin", l2Data[88] & 0xFF);
                            stepOffsetCheckMap.put("endHour", l2Data[89] & 0xFF);
                            stepOffsetCheckMap.put("endMin", l2Data[90] & 0xFF);
                        }
                        // Five alarms of five bytes each: hour, minute, repeat mask, type, and an
                        // enable byte where any non-zero value means on.
                        for (int i = 0; i < 5; i++) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("hour", alarmSetData[i * 5] & 0xFF);
                            map.put("minute", alarmSetData[i * 5 + 1] & 0xFF);
                            map.put("repeat", Utils.parseRepeat(alarmSetData[i * 5 + 2]));
                            map.put("type", alarmSetData[i * 5 + 3] & 0xFF);
                            map.put("enable", alarmSetData[i * 5 + 4] == 0 ? false : true);
                            glist.add(map);
                        }
                        HashMap<String, Object> heartMap = new HashMap<>();
                        heartMap.put("enable", heartSetData[0] == 0 ? false : true);
                        heartMap.put("start", heartSetData[1] & 0xFF);
                        heartMap.put("end", heartSetData[2] & 0xFF);
                        heartMap.put("repeat", Utils.parseRepeat(heartSetData[3]));
                        // Interval and threshold are big-endian 16-bit values; bytes 0x01 and 0x2C
                        // give 300.
                        heartMap.put("time", ((heartSetData[4] << 8) & 0x0000FF00) | (heartSetData[5] & 0x000000FF));
                        heartMap.put("threshold", ((heartSetData[6] << 8) & 0x0000FF00) | (heartSetData[7] & 0x000000FF));

                        HashMap<String, Object> personalMap = new HashMap<>();
                        personalMap.put("sex", personalData[0] & 0xFF);
                        personalMap.put("age", personalData[1] & 0xFF);
                        personalMap.put("height", personalData[2] & 0xFF);
                        personalMap.put("weight", personalData[3] & 0xFF);
                        // Goal is a 24-bit big-endian value from bytes 4 to 6; 0x00, 0x27, 0x10
                        // gives 10000. Byte 7 of the block is not read.
                        personalMap.put("goal", ((personalData[4] << 16) & 0x00FF0000) | ((personalData[5] << 8) & 0x0000FF00) | (personalData[6] & 0x000000FF));

                        // Kept as a signed byte, so a raw 0xFF arrives as -1.
                        int state = resultState[0];

                        HashMap<String, Object> noDisturbMap = new HashMap<>();
                        noDisturbMap.put("enable", doNotDisturb[0] == 0 ? false : true);
                        noDisturbMap.put("startHour", doNotDisturb[1] & 0xFF);
                        noDisturbMap.put("startMin", doNotDisturb[2] & 0xFF);
                        noDisturbMap.put("endHour", doNotDisturb[3] & 0xFF);
                        noDisturbMap.put("endMin", doNotDisturb[4] & 0xFF);

                        HashMap<String, Object> longSitMap = new HashMap<>();
                        longSitMap.put("enable", longSit[0] == 0 ? false : true);
                        longSitMap.put("startHour", longSit[1] & 0xFF);
                        longSitMap.put("startMin", longSit[2] & 0xFF);
                        longSitMap.put("endHour", longSit[3] & 0xFF);
                        longSitMap.put("endMin", longSit[4] & 0xFF);
                        longSitMap.put("interval", longSit[5] & 0xFF);

                        HashMap<String, Object> unitMap = new HashMap<>();
                        unitMap.put("language", unit[0] & 0xFF);
                        unitMap.put("hour", unit[1] & 0xFF);
                        unitMap.put("screen", unit[2] & 0xFF);
                        unitMap.put("pair", unit[3] & 0xFF);

                        HashMap<String, Object> targetMap = new HashMap<>();
                        targetMap.put("enable", target[0] == 0 ? false : true);
                        targetMap.put("startHour", target[1] & 0xFF);
                        targetMap.put("startMin", target[2] & 0xFF);
                        targetMap.put("endHour", target[3] & 0xFF);
                        targetMap.put("endMin", target[4] & 0xFF);
                        targetMap.put("repeat", Utils.parseRepeat(target[5]));
                        targetMap.put("interval", ((target[6] << 8) & 0x0000FF00) | (target[7] & 0x000000FF));

                        // Only the first three of the four step bytes form the value, as a 24-bit
                        // big-endian number.
                        int stepVal = ((step[0] << 16) & 0x00FF0000) | ((step[1] << 8) & 0x0000FF00) | (step[2] & 0x000000FF);

                        HashMap<String, Object> handWearMap = new HashMap<>();
                        handWearMap.put("hand", handWear[0] & 0xFF);
                        handWearMap.put("raise", handWear[1] == 0 ? false : true);
                        handWearMap.put("wrist", handWear[2] == 0 ? false : true);

                        // The optional maps are passed as null when the payload was too short for
                        // them, so the listener must accept nulls in the last three positions.
                        iReceiveListener.onReceive(l2Data[2], true, glist, heartMap, personalMap,
                                state, noDisturbMap, longSitMap, unitMap, targetMap, stepVal, handWearMap,
                                drinkSetMap, weatherSetMap, stepOffsetCheckMap);
                        glist.clear();
                        break;
                    }
                    case 0x37:
                        // Answers key 0x37 under the packed code of key 0x38, which for group 0x02
                        // is 0x01023800 rather than 0x01023700.
                        iReceiveListener.onReceive(l2Data[0] << 16 & 0x00FF0000 | 0x01000000 | 0x3800, true, "");
                        break;
                    case 0x38:
                        // The flag is true only when a sixth byte exists and equals 1; a missing
                        // byte reads as false.
                        boolean close = l2Data.length > 5 && l2Data[5] == 1;
                        iReceiveListener.onReceive(baseCode, true, close);
                        break;
                    default:
                        iReceiveListener.onReceive(baseCode, true, "");
                        break;
                }
                break;
            }
            case 0x03:
                // Only key 0x30 produces a callback in group 0x03; other keys are dropped
                // silently.
                switch (l2Data[2]) {
                    case 0x30:
                        iReceiveListener.onReceive(l2Data[2], true, "");
                        break;
                    default:
                        break;
                }
                break;
            case 0x04:
                // Group 0x04 is decoded from the whole raw packet, not the payload, because that
                // handler reads fixed raw offsets.
                handleSystemCommand(result, iReceiveListener);
                break;
            case 0x05:
                iReceiveListener.onReceive(l2Data[2], true, "");
                break;
            case 0x06:
                switch (l2Data[2]) {
                    case 0x66:
                        iReceiveListener.onReceive(l2Data[2], true, "");
                        break;
                    default:
                        iReceiveListener.onReceive(l2Data[2], true, "");
                        break;
                }
                break;
            case 0x07:
                iReceiveListener.onReceive(l2Data[2], true, "");
                break;
            case 0x08:
                switch (l2Data[2]) {
                    // Key -127 is the signed form of 0x81.
                    case -127:
                        if (l2Data.length > 8) {
                            int year = (l2Data[5] & 0x000000FF) + 2000;
                            int month = l2Data[6] & 0x000000FF;
                            int day = l2Data[7] & 0x000000FF;
                            int count = l2Data[8] & 0x000000FF;
                            // The declared length counts four bytes of date and count ahead of the
                            // 3-byte entries, so the remainder must be a multiple of 3; a length
                            // field of 10 leaves 6 bytes, which is two entries.
                            int length = ((l2Data[3]<< 8)&0x0000ff00 | (l2Data[4]&0x000000ff)) - 4;
                            // A misaligned length, or a payload too short for count entries
                            // starting at offset 9, is answered with no data; count 2 needs at
                            // least 9 + 6 = 15 bytes.
                            if (length % 3 != 0 || l2Data.length < 9 + count * 3) {
                                iReceiveListener.onReceive(0xFFFFFFA2, true, "");
                            } else {
                                // Entry i sits at 9 + 3i and holds mode, hour and minute, each
                                // unsigned.
                                for (int i = 0; i < count; i++) {
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("sleepMode", l2Data[i * 3 + 9] & 0xFF);
                                    map.put("sleepHour", l2Data[i * 3 + 10] & 0xFF);
                                    map.put("sleepMinute", l2Data[i * 3 + 11] & 0xFF);
                                    glist.add(map);
                                }
                                // 0xFFFFFFA2 is the sign-extended value of key byte 0xA2, the same
                                // code the group 0x0A key 0xA2 branch reports. The record date is
                                // passed alongside the entries.
                                iReceiveListener.onReceive(0xFFFFFFA2, true, year, month, day, glist);
                                glist.clear();
                            }
                        } else
                            iReceiveListener.onReceive(0xFFFFFFA2, true, "");
                        break;
                    default:
                        iReceiveListener.onReceive(l2Data[2], true, "");
                        break;
                }
                break;
            case (byte) 0x09:
                handleControlCommand(packetHeader, iReceiveListener);
                break;
            case 0x0A:
                switch (l2Data[2]) {
                    // Payload: date at offsets 5 to 7, then 3-byte groups of mode, hour and minute
                    // from offset 8. The length field covers the date plus the groups.
                    case (byte) 0xA2: {
                        if (l2Data.length <= 5) {
                            iReceiveListener.onReceive(l2Data[2], true, "");
                            break;
                        }
                        int length = (l2Data[3] << 8 & 0x0000ff00 | (l2Data[4] & 0x000000ff));
                        // A length below 3 cannot hold the date, and a payload shorter than 5 +
                        // length would overrun; both get a bare reply.
                        if (length < 3 || l2Data.length < 5 + length) {
                            iReceiveListener.onReceive(l2Data[2], true, "");
                            break;
                        }
                        int year = (l2Data[5] & 0xFF) + 2000;
                        int month = l2Data[6] & 0xFF;
                        int day = l2Data[7] & 0xFF;
                        // A length of 12 leaves 9 bytes for groups, giving timeGroupCount 3.
                        int timeLength = length - 3;
                        if (timeLength % 3 != 0) { //3byte 一组
                            iReceiveListener.onReceive(l2Data[2], true, "");
                            break;
                        }
                        int timeGroupCount = timeLength / 3;
                        //======运动类型=========
                        class SportTypeTime {
                            private int type;
                            private Calendar base;//包含当天的数据，没有秒用来加时间
                            private Calendar beginTime;
                            private Calendar endTime;


                            /**
                             * Month is 1-based on the wire and 0-based in Calendar, hence month -
                             * 1. Seconds and milliseconds are zeroed, so the epoch seconds
                             * reported later are whole minutes. Calendar.getInstance uses the
                             * default time zone.
                             */
                            SportTypeTime(int year, int month, int day, int type, int hour, int minute) {
                                base = Calendar.getInstance();
                                base.set(Calendar.YEAR, year);
                                base.set(Calendar.MONTH, month - 1);
                                base.set(Calendar.DAY_OF_MONTH, day);
                                base.set(Calendar.HOUR_OF_DAY, hour);
                                base.set(Calendar.MINUTE, minute);
                                base.set(Calendar.SECOND, 0);
                                base.set(Calendar.MILLISECOND, 0);
                                this.type = type;
                                setStartTime(hour, minute);
                                setEndTime(hour, minute);
                            }

                            /**
                             * beginTime is cloned from base only once; later calls change just
                             * hour and minute and keep whatever date it already has.
                             */
                            private void setStartTime(int hour, int minute) {
                                if (beginTime == null) {
                                    beginTime = (Calendar) base.clone();
                                }
                                beginTime.set(Calendar.HOUR_OF_DAY, hour);
                                beginTime.set(Calendar.MINUTE, minute);
                            }

                            private void setEndTime(int hour, int minute) {
                                if (endTime == null) {
                                    endTime = (Calendar) base.clone();
                                }
                                endTime.set(Calendar.HOUR_OF_DAY, hour);
                                endTime.set(Calendar.MINUTE, minute);
                            }

                            /**
                             * Moves the start to the year and day-of-year of date while keeping
                             * its hour and minute.
                             */
                            private void setStartDate(Calendar date) {
                                beginTime.set(Calendar.YEAR, date.get(Calendar.YEAR));
                                beginTime.set(Calendar.DAY_OF_YEAR, date.get(Calendar.DAY_OF_YEAR));
                            }

                            private void setEndDate(Calendar date) {
                                endTime.set(Calendar.YEAR, date.get(Calendar.YEAR));
                                endTime.set(Calendar.DAY_OF_YEAR, date.get(Calendar.DAY_OF_YEAR));
                            }
                        }
                        SportTypeTime previous = null;
                        ArrayList<SportTypeTime> sportTypeTimeList = new ArrayList<>();
                        // Each group closes the previous one: the previous segment's end becomes
                        // this group's time, and only then is the segment listed. The last group
                        // is never closed, so N groups yield N - 1 segments and a single group
                        // yields none, although every group still goes into glist.
                        for (int i = 0; i < timeGroupCount; i++) {
                            int sleepMode = l2Data[i * 3 + 8] & 0xFF;
                            int sleepHour = l2Data[i * 3 + 9] & 0xFF;
                            int sleepMinute = l2Data[i * 3 + 10] & 0xFF;
                            HashMap<String, Object> mp = new HashMap<>();
                            mp.put("sleepMode", sleepMode);
                            mp.put("sleepHour", sleepHour);
                            mp.put("sleepMinute", sleepMinute);
                            glist.add(mp);
                            SportTypeTime current = new SportTypeTime(year, month, day, sleepMode, sleepHour, sleepMinute);
                            if (previous != null) {
                                previous.setEndTime(sleepHour, sleepMinute);
                                sportTypeTimeList.add(previous);
                            }
                            previous = current;
                        }
                        ArrayList<HashMap<String, Object>> sportTypeMapList = new ArrayList<>();
                        Calendar last = null;
                        // Walks the segments in order. Once one has crossed midnight, last holds
                        // its end date, and every later segment has both ends moved to that date
                        // before the comparison.
                        for (SportTypeTime sportTypeTime : sportTypeTimeList) {
                            if (last != null) {//多天跨越
                                sportTypeTime.setStartDate(last);
                                sportTypeTime.setEndDate(last);
                            }
                            // An end earlier than its start means the segment ran past midnight.
                            // Groups at 23:30 and then 00:15 give an end of 00:15 on the same
                            // date, which is before 23:30, so the end moves forward one day.
                            if (sportTypeTime.endTime.before(sportTypeTime.beginTime)) {//跨越一天
                                sportTypeTime.endTime.add(Calendar.DAY_OF_MONTH, 1);
                                last = sportTypeTime.endTime;
                            }
                            HashMap<String, Object> mp = new HashMap<>();
                            mp.put("mode", sportTypeTime.type);
                            // Times are reported as epoch seconds.
                            mp.put("beginTime", sportTypeTime.beginTime.getTimeInMillis() / 1000);
                            mp.put("endTime", sportTypeTime.endTime.getTimeInMillis() / 1000);
                            sportTypeMapList.add(mp);
                        }
                        // The listener gets both the raw groups in glist and the derived segments;
                        // glist is emptied right after.
                        iReceiveListener.onReceive(l2Data[2], true, year, month, day, glist, sportTypeMapList);
                        glist.clear();
                        break;
                    }
                    case (byte) 0xA3: {
                        if (l2Data.length <= 5) {
                            iReceiveListener.onReceive(l2Data[2], true, "");
                            break;
                        }
                        int dataLength = (l2Data[3]<< 8&0x0000ff00 | (l2Data[4]&0x000000ff));
                        if (dataLength == 0) {
                            iReceiveListener.onReceive(l2Data[2], true, "");
                            break;
                        }
                        // Four bytes of the declared length are a header (date at offsets 5 to 7
                        // plus the byte at 8, which is not read), and the rest is 4-byte step
                        // counts. A length of 100 gives (100 - 4) / 4 = 24 entries.
                        int length = (dataLength - 4) / 4;
                        // A remainder, or a payload shorter than 5 + dataLength, gets a bare
                        // reply. A dataLength of exactly 4 passes and reports an empty list.
                        if ((dataLength - 4) % 4 != 0 || l2Data.length < 5 + dataLength) {
                            iReceiveListener.onReceive(l2Data[2], true, "");
                            break;
                        }
                        // Stored height and weight feed the calorie and distance estimates; when
                        // none is stored, 170 and 60 are used.
                        int height = Utils.getValue(context, "height") == null ? 170 : (Integer) Utils.getValue(context, "height");
                        int weight = Utils.getValue(context, "weight") == null ? 60 : (Integer) Utils.getValue(context, "weight");
                        for (int i = 0; i < length; i++) {
                            HashMap<String, Object> map = new HashMap<>();
                            // Entry i is read at 9 + 4i, and its position doubles as the hour, so
                            // the first entry is hour 0.
                            int step = Utils.readInt(l2Data, i * 4 + 9);
                            // segmentationSteps equals step, so the segmentation calorie and
                            // distance below repeat the plain ones.
                            int segmentationSteps = step + 0;
                            int year = (l2Data[5] & 0xFF) + 2000;
                            int month = l2Data[6] & 0xFF;
                            int day = l2Data[7] & 0xFF;
                            map.put("year", year);
                            map.put("month", month);
                            map.put("day", day);
                            map.put("hour", i);
                            map.put("step", step);
                            map.put("segmentationSteps", segmentationSteps);
                            map.put("calorie", Utils.calculateCalorie(step, weight));
                            map.put("distance", Utils.calculateDistance(step, height));
                            map.put("segmentationCalorie", Utils.calculateCalorie(segmentationSteps, weight));
                            map.put("segmentationDistance", Utils.calculateDistance(segmentationSteps, height));
                            glist.add(map);
                        }
                        iReceiveListener.onReceive(l2Data[2], true, glist);
                        glist.clear();
                        break;
                    }
                    case (byte) 0xA4:
                        // Heart-rate records of 7 bytes each: year offset, month, day, hour,
                        // minute, second and the rate; a length of 14 gives two records.
                        if (l2Data.length > 5) {
                            int dataLength = (l2Data[3]<< 8&0x0000ff00 | (l2Data[4]&0x000000ff));
                            if (dataLength == 0)
                                iReceiveListener.onReceive(l2Data[2], true, "");
                            else {
                                int length = dataLength / 7;
                                int num = dataLength % 7;
                                // A length that is not a multiple of 7, or that is longer than the
                                // bytes present, gets a bare reply.
                                if (num != 0 || l2Data.length < 5 + dataLength) {
                                    iReceiveListener.onReceive(l2Data[2], true, "");
                                } else {
                                    for (int i = 0; i < length; i++) {
                                        HashMap<String, Object> map = new HashMap<>();
                                        int head = i * 7;
                                        int year = (l2Data[5 + head] & 0xFF) + 2000;
                                        int month = l2Data[6 + head] & 0xFF;
                                        int day = l2Data[7 + head] & 0xFF;
                                        int hour = l2Data[8 + head] & 0xFF;
                                        int minute = l2Data[9 + head] & 0xFF;
                                        int second = l2Data[10 + head] & 0xFF;
                                        int heartRate = l2Data[11 + head] & 0xFF;
                                        map.put("year", year);
                                        map.put("month", month);
                                        map.put("day", day);
                                        map.put("hour", hour);
                                        map.put("minute", minute);
                                        map.put("second", second);
                                        map.put("heart", heartRate);
                                        glist.add(map);
                                    }
                                    iReceiveListener.onReceive(l2Data[2], true, glist);
                                    glist.clear();
                                }
                            }
                        } else {
                            iReceiveListener.onReceive(l2Data[2], true, "");
                        }
                        break;
                    // Key 0xA5 has three forms, told apart by length and by receiveGPSSport. A
                    // multiple of 16 with no open GPS transfer is a list of 16-byte sport
                    // summaries. A multiple of 16 during an open transfer is more GPS points. Any
                    // other length of at least 49 is a GPS sport header that may also carry the
                    // first points.
                    case (byte) 0xA5: {
                        if (l2Data.length <= 5) {
                            iReceiveListener.onReceive(l2Data[2], true, "");
                            break;
                        }
                        int dataLength = (l2Data[3]<< 8&0x0000ff00 | (l2Data[4]&0x000000ff));
                        if (dataLength == 0) {
                            iReceiveListener.onReceive(l2Data[2], true, "");
                            break;
                        }
                        if (l2Data.length < 5 + dataLength) {
                            iReceiveListener.onReceive(l2Data[2], true, "");
                            break;
                        }
                        if (dataLength % 16 == 0) {
                            // Summary record at 5 + 16i: date, start and end hour and minute,
                            // type, a step count at +13 and the calorie at +17.
                            if (!receiveGPSSport) {
                                int count = dataLength / 16;
                                for (int i = 0; i < count; i++) {
                                    HashMap<String, Object> map = new HashMap<>();
                                    int head = i * 16;
                                    map.put("year", (l2Data[5 + head] & 0xFF) + 2000);
                                    map.put("month", l2Data[6 + head] & 0xFF);
                                    map.put("day", l2Data[7 + head] & 0xFF);
                                    map.put("startHour", l2Data[8 + head] & 0xFF);
                                    map.put("startMin", l2Data[9 + head] & 0xFF);
                                    map.put("endHour", l2Data[10 + head] & 0xFF);
                                    map.put("endMin", l2Data[11 + head] & 0xFF);
                                    map.put("type", l2Data[12 + head] & 0xFF);
                                    map.put("step", Utils.readInt(l2Data, 13 + head));
                                    // Rounds the calorie to two decimals: 12.347 becomes 1234.7,
                                    // rounds to 1235, and divides back to 12.35 as a float.
                                    map.put("calorie", (float) Math.round(Utils.readCalorie(l2Data, 17 + head) * 100.0F) / 100);
                                    glist.add(map);
                                }
                                iReceiveListener.onReceive(l2Data[2], true, glist);
                                glist.clear();
                                break;
                            }
                            // Continuation packet: every 16 bytes are one point, with date and
                            // time at +5 to +10, a 16-bit value at +11, latitude at +13 and
                            // longitude at +17.
                            byte[] latBytes = new byte[4];
                            byte[] longBytes = new byte[4];

                            int length = dataLength / 16;

                            for (int i = 0; i < length; i++) {
                                int head = i * 16;
                                System.arraycopy(l2Data, 13 + head, latBytes, 0, 4);
                                // Coordinates travel as integers in millionths of a degree;
                                // 31230416 becomes 31.230416.
                                double latitude = Utils.toInt(latBytes) / 1e6;
                                System.arraycopy(l2Data, 17 + head, longBytes, 0, 4);
                                double longitude = Utils.toInt(longBytes) / 1e6;
                                // Each point becomes one text line,
                                // year|month|day|hour|minute|second|value|lat|lon. Locale.ENGLISH
                                // keeps the decimal separator a dot on every device locale.
                                String locStr = String.format(Locale.ENGLISH
                                        , "%04d|%02d|%02d|%02d|%02d|%02d|%d|%f|%f"
                                        , (l2Data[5 + head] & 0xFF) + 2000
                                        , l2Data[6 + head] & 0xFF
                                        , l2Data[7 + head] & 0xFF
                                        , l2Data[8 + head] & 0xFF
                                        , l2Data[9 + head] & 0xFF
                                        , l2Data[10 + head] & 0xFF
                                        , ((l2Data[11 + head] << 8)&0x0000ff00 | (l2Data[12 + head]&0x000000ff))
                                        , latitude, longitude);
                                arrayList.add(locStr);
                                receiveGPSCount ++;
                                // The transfer ends when the received count reaches the header's
                                // gpsNumber.
                                if(receiveGPSCount == gpsAllCount) {
                                    receiveGPSCount = 0;
                                    gpsAllCount = 0;
                                    receiveGPSSport = false;
                                    // gpsMap is null only if no header started the transfer; in
                                    // that case the points are discarded without a callback.
                                    if(gpsMap != null) {
                                        gpsMap.put("gpsList", arrayList);
                                        iReceiveListener.onReceive(l2Data[2], true, gpsMap);
                                    }
                                    arrayList.clear();
                                    gpsMap = null;
                                }
                            }
                            break;
                        }
                        // Header form: summary fields from offset 5 to 46, with the announced
                        // point count at 43, and any points that fit after the first 49 bytes of
                        // data. Lengths below 49 that are not multiples of 16 get no callback at
                        // all.
                        if(dataLength >= 0x31) {
                            gpsMap = new HashMap<>();
                            gpsMap.put("type", l2Data[5] & 0xFF);
                            gpsMap.put("year", (l2Data[6] & 0xFF) + 2000);
                            gpsMap.put("month", l2Data[7] & 0xFF);
                            gpsMap.put("day", l2Data[8] & 0xFF);
                            gpsMap.put("hour", l2Data[9] & 0xFF);
                            gpsMap.put("minute", l2Data[10] & 0xFF);
                            gpsMap.put("second", l2Data[11] & 0xFF);
                            gpsMap.put("sportTime", Utils.readInt(l2Data, 12));
                            gpsMap.put("sportDistance", Utils.readInt(l2Data, 16));
                            gpsMap.put("sportCalorie", Utils.readInt(l2Data, 20));
                            gpsMap.put("sportStep", Utils.readInt(l2Data, 24));
                            gpsMap.put("maxHeart", l2Data[28] & 0xFF);
                            gpsMap.put("avgHeart", l2Data[29] & 0xFF);
                            gpsMap.put("minHeart", l2Data[30] & 0xFF);
                            gpsMap.put("maxFrequency", ((l2Data[31] << 8)&0x0000ff00 | (l2Data[32]&0x000000ff)));
                            gpsMap.put("avgFrequency", ((l2Data[33] << 8)&0x0000ff00 | (l2Data[34]&0x000000ff)));
                            gpsMap.put("minFrequency", ((l2Data[35] << 8)&0x0000ff00 | (l2Data[36]&0x000000ff)));
                            gpsMap.put("maxPace", ((l2Data[37] << 8)&0x0000ff00 | (l2Data[38]&0x000000ff)));
                            gpsMap.put("avgPace", ((l2Data[39] << 8)&0x0000ff00 | (l2Data[40]&0x000000ff)));
                            gpsMap.put("minPace", ((l2Data[41] << 8)&0x0000ff00 | (l2Data[42]&0x000000ff)));
                            gpsMap.put("gpsNumber", Utils.readInt(l2Data, 43));
                            // The announced count drives the rest of the transfer. Counters and
                            // the point list are reset so that leftovers of an earlier, unfinished
                            // transfer are dropped.
                            gpsAllCount = Utils.readInt(l2Data, 43);//GPS个数
                            receiveGPSCount = 0;
                            arrayList.clear();

                            // A header that announces no points completes at once: the summary
                            // goes out without a gpsList entry and all transfer state is reset.
                            if (gpsAllCount <= 0) {
                                iReceiveListener.onReceive(l2Data[2], true, gpsMap);
                                receiveGPSCount = 0;
                                gpsAllCount = 0;
                                receiveGPSSport = false;
                                arrayList.clear();
                                gpsMap = null;
                            } else {
                                receiveGPSSport = true;
                                //反解经纬度
                                byte[] latBytes = new byte[4];
                                byte[] longBytes = new byte[4];

                                // Only the bytes past the 49-byte header hold points, so a
                                // dataLength of 81 leaves 32 bytes, which is two points starting
                                // at payload offset 54.
                                dataLength -= 49;
                                int gpsLength = dataLength / 16;

                                for (int i = 0; i < gpsLength; i++) {
                                    int head = 49 + i * 16;
                                    System.arraycopy(l2Data, 13 + head, latBytes, 0, 4);
                                    double latitude = Utils.toInt(latBytes) / 1e6;
                                    System.arraycopy(l2Data, 17 + head, longBytes, 0, 4);
                                    double longitude = Utils.toInt(longBytes) / 1e6;
                                    String locStr = String.format(Locale.ENGLISH
                                            , "%04d|%02d|%02d|%02d|%02d|%02d|%d|%f|%f"
                                            , (l2Data[5 + head] & 0xFF) + 2000
                                            , l2Data[6 + head] & 0xFF
                                            , l2Data[7 + head] & 0xFF
                                            , l2Data[8 + head] & 0xFF
                                            , l2Data[9 + head] & 0xFF
                                            , l2Data[10 + head] & 0xFF
                                            , ((l2Data[11 + head] << 8)&0x0000ff00 | (l2Data[12 + head]&0x000000ff))
                                            , latitude, longitude);
                                    arrayList.add(locStr);
                                    // The pre-increment counts this point before comparing. When
                                    // the total is reached the map is reported, state is reset and
                                    // the loop stops, so any extra bytes in the packet are
                                    // ignored.
                                    if(++receiveGPSCount == gpsAllCount) {
                                        receiveGPSCount = 0;
                                        gpsAllCount = 0;
                                        receiveGPSSport = false;
                                        if(gpsMap != null) {
                                            gpsMap.put("gpsList", arrayList);
                                            iReceiveListener.onReceive(l2Data[2], true, gpsMap);
                                        }
                                        arrayList.clear();
                                        gpsMap = null;
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case (byte) 0xA7:
                        // A single unsigned byte at offset 5 is reported, or a bare reply when it
                        // is absent; key 0xB2 is handled the same way.
                        if (l2Data.length >= 6) {
                            int value = l2Data[5] & 0xFF;
                            iReceiveListener.onReceive(l2Data[2], true, value);
                        } else {
                            iReceiveListener.onReceive(l2Data[2], true, "");
                        }
                        break;
                    // Builds a list of up to three values depending on payload length: a byte at 5
                    // (length 6), a byte at 6 (length 7), and from length 13 a time read by
                    // Utils.readCalendar at offset 7, given as epoch seconds. With no values, a
                    // bare reply is sent.
                    case (byte) 0xAB: {
                        List<Object> values = new ArrayList<>();
                        if (l2Data.length >= 6) {
                            values.add(Integer.valueOf(l2Data[5] & 0xFF));
                        }
                        if (l2Data.length >= 7) {
                            values.add(Integer.valueOf(l2Data[6] & 0xFF));
                        }
                        if (l2Data.length >= 13) {
                            values.add(Long.valueOf(Utils.readCalendar(l2Data, 7).getTimeInMillis() / 1000L));
                        }
                        if (values.isEmpty()) {
                            iReceiveListener.onReceive(l2Data[2], true, "");
                        } else {
                            iReceiveListener.onReceive(l2Data[2], true, values.toArray());
                        }
                        break;
                    }
                    case (byte) 0xAC:
                        // Needs 17 bytes: a count at offset 5 and two floats at 9 and 13, read
                        // through Utils.
                        if (l2Data.length >= 17) {
                            int count = Utils.readInt(l2Data, 5);
                            float firstValue = Utils.readFloat(l2Data, 9);
                            float secondValue = Utils.readFloat(l2Data, 13);
                            iReceiveListener.onReceive(l2Data[2], true, count, firstValue, secondValue);
                        } else {
                            iReceiveListener.onReceive(l2Data[2], true, "");
                        }
                        break;
                    case (byte) 0xAD:
                        // Blood pressure records of 8 bytes: date and time at +5 to +10, then the
                        // high and low values at +11 and +12. A length that is not a multiple of 8
                        // is accepted and its trailing bytes are ignored; a length below 8 gets a
                        // bare reply.
                        if (l2Data.length > 5) {
                            int dataLength = (l2Data[3]<< 8&0x0000ff00 | (l2Data[4]&0x000000ff));
                            if (dataLength == 0)
                                iReceiveListener.onReceive(l2Data[2], true, "");
                            else {
                                int length = dataLength / 8;
                                if (length > 0 && l2Data.length >= 5 + dataLength) {
                                    for (int i = 0; i < length; i++) {
                                        HashMap<String, Object> map = new HashMap<>();
                                        int head = i * 8;
                                        int year = (l2Data[5 + head] & 0xFF) + 2000;
                                        int month = l2Data[6 + head] & 0xFF;
                                        int day = l2Data[7 + head] & 0xFF;
                                        int hour = l2Data[8 + head] & 0xFF;
                                        int minute = l2Data[9 + head] & 0xFF;
                                        int second = l2Data[10 + head] & 0xFF;
                                        int hight = l2Data[11 + head] & 0xFF;
                                        int min = l2Data[12 + head] & 0xFF;
                                        // The round trip through a string yields the same int.
                                        int heightBlood = Integer.parseInt(hight + "");
                                        int minBlood = Integer.parseInt(min + "");
                                        map.put("year", year);
                                        map.put("month", month);
                                        map.put("day", day);
                                        map.put("hour", hour);
                                        map.put("minute", minute);
                                        map.put("second", second);
                                        map.put("heightBlood", heightBlood);
                                        map.put("minBlood", minBlood);
                                        glist.add(map);
                                    }
                                    // glist is non-empty whenever the loop ran, since length > 0
                                    // was checked above.
                                    if (glist.size() > 0) {
                                        iReceiveListener.onReceive(l2Data[2], true, glist);
                                        glist.clear();
                                    } else {
                                        iReceiveListener.onReceive(l2Data[2], true, "");
                                    }
                                } else {
                                    iReceiveListener.onReceive(l2Data[2], true, "");
                                }
                            }
                        } else {
                            iReceiveListener.onReceive(l2Data[2], true, "");
                        }
                        break;
                    // Two unsigned bytes at offsets 5 and 6; key 0xB4 is handled the same way.
                    case (byte) 0xB1:
                        if (l2Data.length >= 7) {
                            int firstValue = l2Data[5] & 0xFF;
                            int secondValue = l2Data[6] & 0xFF;
                            iReceiveListener.onReceive(l2Data[2], true, firstValue, secondValue);
                        } else {
                            iReceiveListener.onReceive(l2Data[2], true, "");
                        }
                        break;
                    case (byte) 0xB2:
                        if (l2Data.length >= 6) {
                            int value = l2Data[5] & 0xFF;
                            iReceiveListener.onReceive(l2Data[2], true, value);
                        } else {
                            iReceiveListener.onReceive(l2Data[2], true, "");
                        }
                        break;
                    case (byte) 0xB3:
                        iReceiveListener.onReceive(l2Data[2], true, "");
                        break;
                    case (byte) 0xB4:
                        if (l2Data.length >= 7) {
                            int firstValue = l2Data[5] & 0xFF;
                            int secondValue = l2Data[6] & 0xFF;
                            iReceiveListener.onReceive(l2Data[2], true, firstValue, secondValue);
                        } else {
                            iReceiveListener.onReceive(l2Data[2], true, "");
                        }
                        break;
                    // Swim records. A header packet of at least 35 bytes carries the summary, a
                    // posture count and a lap count, followed by 3-byte posture entries from
                    // offset 39 and then 4-byte lap values. Entries that do not fit are awaited in
                    // continuation packets, which carry only entries.
                    case (byte) 0xB6: {
                        if (l2Data.length <= 5) {
                            iReceiveListener.onReceive(l2Data[2], true, "");
                            break;
                        }
                        int dataLength = (l2Data[3] << 8&0x0000ff00 | (l2Data[4]&0x000000ff));
                        if (dataLength == 0) {
                            iReceiveListener.onReceive(l2Data[2], true, "");
                            break;
                        }
                        // A swim transfer is open. This packet carries the remaining posture
                        // entries (3 bytes) and then lap entries (4 bytes) from offset 5, with no
                        // header. A packet longer than the entries still awaited is a new header.
                        if (isReceiveSwimSport && dataLength <= (swimCount - swimTempCount) * 3 + (swimDetailCount - swimTempDetailCount) * 4) {
                            // Example: a header announced 2 postures and 3 laps but delivered 1
                            // posture, so 1 posture and 3 laps remain, 1 * 3 + 3 * 4 = 15 bytes,
                            // and a later packet with dataLength up to 15 is read here. If both
                            // counts are already complete, the stored record is reported again and
                            // the transfer closes.
                            if (swimTempDetailCount == swimDetailCount && swimTempCount == swimCount) {
                                iReceiveListener.onReceive(l2Data[2], true, swimSportMap);
                                isReceiveSwimSport = false;
                                break;
                            }
                            int postureCount;
                            // All remaining postures are expected at the start of this packet, at
                            // 5 + 3i, and are appended to the list already stored in the map.
                            if (swimTempCount < swimCount) {
                                postureCount = swimCount - swimTempCount;
                                List<Object> postureList = new ArrayList<>();
                                if (swimSportMap.containsKey("swimPostureList")) {
                                    postureList = (List<Object>) swimSportMap.get("swimPostureList");
                                }
                                for (int i = 0; i < postureCount; i++) {
                                    int head = i * 3 + 5;
                                    // An entry whose three bytes are not all present is skipped,
                                    // and the transfer stays open for the next packet.
                                    if (head < l2Data.length && head + 1 < l2Data.length && head + 2 < l2Data.length) {
                                        HashMap<String, Object> map = new HashMap<>();
                                        int posture = l2Data[head] & 0xFF;
                                        int paddlingNumber = l2Data[head + 1] << 8 & 0xFF00 | l2Data[head + 2] & 0xFF;
                                        map.put("posture", posture);
                                        map.put("paddlingNumber", paddlingNumber);
                                        postureList.add(map);
                                        swimSportMap.put("swimPostureList", postureList);
                                        swimTempCount++;
                                    } else {
                                        isReceiveSwimSport = true;
                                    }
                                }
                            } else {
                                postureCount = 0;
                            }
                            // Lap values start right after the remaining postures, at postureCount
                            // * 3 + 5 + 4i; with 1 remaining posture the first lap is read at
                            // offset 8.
                            if (swimTempDetailCount < swimDetailCount) {
                                int numberCount = swimDetailCount - swimTempDetailCount;
                                List<Object> numberList = new ArrayList<>();
                                if (swimSportMap.containsKey("swimNumberList")) {
                                    numberList = (List<Object>) swimSportMap.get("swimNumberList");
                                }
                                for (int i = 0; i < numberCount; i++) {
                                    int head = postureCount * 3 + 5 + i * 4;
                                    if (head + 3 < l2Data.length) {
                                        numberList.add(Integer.valueOf(Utils.readInt(l2Data, head)));
                                        swimSportMap.put("swimNumberList", numberList);
                                        swimTempDetailCount++;
                                    } else {
                                        isReceiveSwimSport = true;
                                    }
                                }
                            }
                            // Reported only when both counts are met; otherwise the map keeps
                            // growing with the next continuation.
                            if (swimTempDetailCount == swimDetailCount && swimTempCount == swimCount) {
                                iReceiveListener.onReceive(l2Data[2], true, swimSportMap);
                                isReceiveSwimSport = false;
                            }
                            break;
                        }
                        // A packet that is not a continuation must be a full header. Shorter ones
                        // get a bare reply and leave any open swim transfer as it was.
                        if (l2Data.length < 35) {
                            iReceiveListener.onReceive(l2Data[2], true, "");
                            break;
                        }
                        // A new header discards any unfinished record and resets all four
                        // counters.
                        swimSportMap.clear();
                        swimCount = 0;
                        swimDetailCount = 0;
                        swimTempCount = 0;
                        swimTempDetailCount = 0;
                        swimSportMap.put("swimType", l2Data[5] & 0xFF);
                        // The year byte is stored as sent, without the + 2000 that other record
                        // types add.
                        swimSportMap.put("swimYear", l2Data[6] & 0xFF);
                        swimSportMap.put("swimMonth", l2Data[7] & 0xFF);
                        swimSportMap.put("swimDay", l2Data[8] & 0xFF);
                        swimSportMap.put("swimHour", l2Data[9] & 0xFF);
                        swimSportMap.put("swimMinute", l2Data[10] & 0xFF);
                        swimSportMap.put("swimSecond", l2Data[11] & 0xFF);
                        swimSportMap.put("swimTime", Utils.readInt(l2Data, 12));
                        swimSportMap.put("swimCalorie", Utils.readInt(l2Data, 16));
                        // Length and lap count are 16-bit big-endian, and the lap count also
                        // becomes swimDetailCount. Bytes 35 to 38 are not read.
                        swimSportMap.put("swimLength", l2Data[20] << 8 & 0xFF00 | l2Data[21] & 0xFF);
                        int swimNumber = l2Data[22] << 8 & 0xFF00 | l2Data[23] & 0xFF;
                        swimSportMap.put("swimNumber", swimNumber);
                        swimDetailCount = swimNumber;
                        swimSportMap.put("swimSwolf", Utils.readInt(l2Data, 24));
                        swimSportMap.put("swimMaxPace", l2Data[28] << 8 & 0xFF00 | l2Data[29] & 0xFF);
                        swimSportMap.put("swimAvgPace", l2Data[30] << 8 & 0xFF00 | l2Data[31] & 0xFF);
                        swimSportMap.put("swimMinPace", l2Data[32] << 8 & 0xFF00 | l2Data[33] & 0xFF);
                        int swimPosture = l2Data[34] & 0xFF;
                        swimSportMap.put("swimPosture", swimPosture);
                        swimCount = swimPosture;
                        List<Object> postureList = new ArrayList<>();
                        // Posture i is at 39 + 3i; in this header path the posture byte is stored
                        // as a signed value.
                        for (int i = 0; i < swimPosture; i++) {
                            HashMap<String, Object> map = new HashMap<>();
                            int head = i * 3 + 39;
                            if (head < l2Data.length && head + 1 < l2Data.length && head + 2 < l2Data.length) {
                                byte posture = l2Data[head];
                                int paddlingNumber = l2Data[head + 1] << 8 & 0xFF00 | l2Data[head + 2] & 0xFF;
                                map.put("posture", (int) posture);
                                map.put("paddlingNumber", paddlingNumber);
                                postureList.add(map);
                                swimSportMap.put("swimPostureList", postureList);
                                swimTempCount++;
                            } else {
                                isReceiveSwimSport = true;
                            }
                        }
                        List<Object> numberList = new ArrayList<>();
                        // Lap values follow the postures. With 2 postures, lap i is at 45 + 4i, so
                        // 3 laps need a payload of at least 57 bytes to finish in this packet.
                        for (int i = 0; i < swimNumber; i++) {
                            int head = swimPosture * 3 + 39 + i * 4;
                            if (head + 3 < l2Data.length) {
                                numberList.add(Integer.valueOf(Utils.readInt(l2Data, head)));
                                swimSportMap.put("swimNumberList", numberList);
                                swimTempDetailCount++;
                            } else {
                                isReceiveSwimSport = true;
                            }
                        }
                        // A header that holds every entry, including one that announces none,
                        // completes and is reported immediately.
                        if (swimTempDetailCount == swimDetailCount && swimTempCount == swimCount) {
                            iReceiveListener.onReceive(l2Data[2], true, swimSportMap);
                            isReceiveSwimSport = false;
                        }
                        break;
                    }
                    // Sport summaries with seconds, 18 bytes each, reported under 0xFFFFFFA5. That
                    // is the sign-extended key 0xA5, so they share the result code of the 16-byte
                    // 0xA5 summaries. Trailing bytes short of a full record are ignored.
                    case (byte) 0xB7: {
                        if (l2Data.length <= 5) {
                            iReceiveListener.onReceive(0xFFFFFFA5, true, "");
                            break;
                        }
                        int length2 = (l2Data[3] << 8&0x0000ff00 | (l2Data[4]&0x000000ff));
                        if (length2 == 0) {
                            iReceiveListener.onReceive(0XFFFFFFA5, true, "");
                            break;
                        }
                        if (l2Data.length < 5 + length2) {
                            iReceiveListener.onReceive(0xFFFFFFA5, true, "");
                            break;
                        }
                        int count2 = length2 / 18;
                        for (int i = 0; i < count2; i++) {
                            HashMap<String, Object> map = new HashMap<>();
                            int head = i * 18;
                            // Record i starts at 5 + 18i: date, start and end times with seconds,
                            // type at +14, steps at +15 and the calorie at +19, rounded to two
                            // decimals as for key 0xA5.
                            map.put("year", (l2Data[5 + head] & 0xFF) + 2000);
                            map.put("month", l2Data[6 + head] & 0xFF);
                            map.put("day", l2Data[7 + head] & 0xFF);
                            map.put("startHour", l2Data[8 + head] & 0xFF);
                            map.put("startMin", l2Data[9 + head] & 0xFF);
                            map.put("startSec", l2Data[10 + head] & 0xFF);
                            map.put("endHour", l2Data[11 + head] & 0xFF);
                            map.put("endMin", l2Data[12 + head] & 0xFF);
                            map.put("endSec", l2Data[13 + head] & 0xFF);
                            map.put("type", l2Data[14 + head] & 0xFF);
                            map.put("step", Utils.readInt(l2Data, 15 + head));
                            map.put("calorie", (float) Math.round(Utils.readCalorie(l2Data, 19 + head) * 100.0F) / 100);
                            glist.add(map);
                        }
                        iReceiveListener.onReceive(0xFFFFFFA5, true, glist);
                        glist.clear();
                        break;
                    }
                    case (byte) 0xBA:
                        // Sport sessions span several packets and are assembled by
                        // handleSportCommand from the header.
                        handleSportCommand(packetHeader, iReceiveListener);
                        break;
                    case (byte) 0xBB: {
                        // The code is packed from raw packet bytes 8 and 10 rather than from the
                        // payload, in the same 0x01GGKK00 shape.
                        int cmdCode = result[8] << 16 & 0x00FF0000 | 0x01000000 | result[10] << 8 & 0x0000FF00;
                        if (l2Data.length >= 8) {
                            int year = (l2Data[5] & 0xFF) + 2000;
                            int month = l2Data[6] & 0xFF;
                            int day = l2Data[7] & 0xFF;
                            // From 56 bytes on, the 48 bytes starting at offset 8 are passed as
                            // one array. With a date but fewer bytes the array is null, and
                            // without a date all four values are null.
                            if (l2Data.length >= 56) {
                                byte[] totalStep = new byte[48];
                                System.arraycopy(l2Data, 8, totalStep, 0, totalStep.length);
                                iReceiveListener.onReceive(cmdCode, true, year, month, day, totalStep);
                            } else {
                                iReceiveListener.onReceive(cmdCode, true, year, month, day, null);
                            }
                        } else {
                            iReceiveListener.onReceive(cmdCode, true, null, null, null, null);
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            case 0x0B:
                // In group 0x0B, short packets for keys 0xB1 and 0xB2 get no callback at all.
                switch (l2Data[2]) {
                    case (byte) 0xB1:
                        if (l2Data.length >= 7) {
                            int connectNum = l2Data[5] & 0xFF;
                            int paringNum = l2Data[6] & 0xFF;
                            iReceiveListener.onReceive(l2Data[2], true, connectNum, paringNum);
                        }
                        break;
                    case (byte) 0xB2:
                        if (l2Data.length >= 6) {
                            int iBat = l2Data[5] & 0xFF;
                            iReceiveListener.onReceive(l2Data[2], true, iBat);
                        }
                        break;
                    default:
                        iReceiveListener.onReceive(l2Data[2], true, "");
                        break;
                }
                break;
            case 0x0C:
                // 0xC7 and 0xCC answer with the bare key; every other key in this group uses the
                // packed code.
                switch (l2Data[2]) {
                    case (byte) 0xC7:
                    case (byte) 0xCC:
                        iReceiveListener.onReceive(l2Data[2], true, "");
                        break;
                    case (byte) 0xCE:
                        if (l2Data.length >= 6) {
                            boolean gpsState = l2Data[5] != 0;
                            iReceiveListener.onReceive(l2Data[0] << 16 & 0x00FF0000 | 0x01000000 | l2Data[2] << 8 & 0x0000FF00, true, gpsState);
                        } else {
                            // Without a state byte the listener gets a one-element array holding
                            // null instead of a boolean.
                            iReceiveListener.onReceive(l2Data[0] << 16 & 0x00FF0000 | 0x01000000 | l2Data[2] << 8 & 0x0000FF00, true, new Object[]{null});
                        }
                        break;
                    default:
                        iReceiveListener.onReceive(l2Data[0] << 16 & 0x00FF0000 | 0x01000000 | l2Data[2] << 8 & 0x0000FF00, true, "");
                        break;
                }
                break;
            case 0x0D: {
                // Control requests 1 to 10 answer with the packed code 0x010DKK00, and keys 4 to 9
                // first inject a system media key when mediaKeyEnable is set. Keys 4 and 5 both
                // send play/pause. Keys outside 1 to 10 are dropped.
                switch (l2Data[2]) {
                    case 0x01:
                        iReceiveListener.onReceive(l2Data[0] << 16 & 0x00FF0000 | 0x01000000 | l2Data[2] << 8 & 0x0000FF00, true, "");
                        break;
                    case 0x02:
                        iReceiveListener.onReceive(l2Data[0] << 16 & 0x00FF0000 | 0x01000000 | l2Data[2] << 8 & 0x0000FF00, true, "");
                        break;
                    case 0x03:
                        iReceiveListener.onReceive(l2Data[0] << 16 & 0x00FF0000 | 0x01000000 | l2Data[2] << 8 & 0x0000FF00, true, "");
                        break;
                    case 0x04:
                        sendMediaKey(context, mediaKeyEnable, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                        iReceiveListener.onReceive(l2Data[0] << 16 & 0x00FF0000 | 0x01000000 | l2Data[2] << 8 & 0x0000FF00, true, "");
                        break;
                    case 0x05:
                        sendMediaKey(context, mediaKeyEnable, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                        iReceiveListener.onReceive(l2Data[0] << 16 & 0x00FF0000 | 0x01000000 | l2Data[2] << 8 & 0x0000FF00, true, "");
                        break;
                    case 0x06:
                        sendMediaKey(context, mediaKeyEnable, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                        iReceiveListener.onReceive(l2Data[0] << 16 & 0x00FF0000 | 0x01000000 | l2Data[2] << 8 & 0x0000FF00, true, "");
                        break;
                    case 0x07:
                        sendMediaKey(context, mediaKeyEnable, KeyEvent.KEYCODE_MEDIA_NEXT);
                        iReceiveListener.onReceive(l2Data[0] << 16 & 0x00FF0000 | 0x01000000 | l2Data[2] << 8 & 0x0000FF00, true, "");
                        break;
                    case 0x08:
                        sendMediaKey(context, mediaKeyEnable, KeyEvent.KEYCODE_VOLUME_UP);
                        iReceiveListener.onReceive(l2Data[0] << 16 & 0x00FF0000 | 0x01000000 | l2Data[2] << 8 & 0x0000FF00, true, "");
                        break;
                    case 0x09:
                        sendMediaKey(context, mediaKeyEnable, KeyEvent.KEYCODE_VOLUME_DOWN);
                        iReceiveListener.onReceive(l2Data[0] << 16 & 0x00FF0000 | 0x01000000 | l2Data[2] << 8 & 0x0000FF00, true, "");
                        break;
                    case 0x0A:
                        iReceiveListener.onReceive(l2Data[0] << 16 & 0x00FF0000 | 0x01000000 | l2Data[2] << 8 & 0x0000FF00, true, "");
                        break;
                    default:
                        break;
                }
                break;
            }
            case 0x0E:
                iReceiveListener.onReceive(l2Data[2], true, "");
                break;
            case 0x0F:
                iReceiveListener.onReceive(l2Data[2], true, "");
                break;
            case 0x14:
                switch (l2Data[2]) {
                    case 0x02:
                        // Builds a list that grows with payload length: the mode byte, a value
                        // read at 6 and an enable flag at 10 need 11 bytes. An unsigned 32-bit
                        // value at 11 is added from 15 bytes, a byte at 15 from 16 bytes, and a
                        // 24-bit value at 16 from 19 bytes.
                        if (l2Data.length >= 11) {
                            byte mode = l2Data[5];
                            int value = ByteCodec.readInt(l2Data, 6);
                            boolean enable = l2Data[10] == 0X01;
                            List<Object> values = new ArrayList<>();
                            // Integer.valueOf(mode) widens the signed byte, so mode 0xFF is
                            // reported as -1.
                            values.add(Integer.valueOf(mode));
                            values.add(Integer.valueOf(value));
                            values.add(Boolean.valueOf(enable));
                            if (l2Data.length >= 15) {
                                values.add(Long.valueOf(ByteCodec.readUInt32(l2Data, 11)));
                            }
                            if (l2Data.length >= 16) {
                                values.add(Integer.valueOf(l2Data[15] & 0XFF));
                            }
                            if (l2Data.length >= 19) {
                                values.add(Integer.valueOf(ByteCodec.readInt24(l2Data, 16)));
                            }
                            iReceiveListener.onReceive(l2Data[2], true, values.toArray());
                        } else
                            iReceiveListener.onReceive(l2Data[2], true, "");
                        break;
                    case 0x04:
                        if (l2Data.length >= 10) {
                            // The command and the first parameter are 16-bit big-endian; the
                            // second parameter is true only for 0x01.
                            int cmd = ((l2Data[5] << 8)&0x0000ff00 | (l2Data[6]&0x000000ff));
                            int parameter1 = ((l2Data[7] << 8)&0x0000ff00 | (l2Data[8]&0x000000ff));
                            boolean parameter2 = l2Data[9] == 0X01;
                            iReceiveListener.onReceive(l2Data[2], true, cmd, parameter1, parameter2);
                        } else
                            iReceiveListener.onReceive(l2Data[2], true, "");
                        break;
                    case 0x06:
                        if (l2Data.length >= 10) {
                            int function = l2Data[5];
                            // Function is a signed byte, and the value is a 32-bit big-endian int,
                            // so 0xFF in its first byte makes it negative.
                            int value = l2Data[6] << 24 &0xFF000000 | l2Data[7] << 16 &0x00FF0000 | l2Data[8] << 8 &0x0000FF00 | l2Data[9] & 0x000000FF;
                            iReceiveListener.onReceive(l2Data[2], true, function, value);
                        } else
                            iReceiveListener.onReceive(l2Data[2], true, "");
                        break;
                    default:
                        break;
                }
                break;
            case 0x15:
                switch (l2Data[2]) {
                    case 0x01:
                        iReceiveListener.onReceive(l2Data[2], true, "");
                        break;
                }
                break;
            case 0x16:
                handleDialCommand(l2Data, iReceiveListener);
                break;
            // Key 0xF1 is answered under key 0xF2's packed code with true. Key 0xF2 reports true
            // when byte 5 exists and is zero. Other keys are dropped.
            case (byte) 0xFE: {
                int cmdCode = l2Data[0] << 16 & 0x00FF0000 | 0x01000000 | l2Data[2] << 8 & 0x0000FF00;
                if (l2Data[2] == (byte) 0xF1) {
                    iReceiveListener.onReceive(l2Data[0] << 16 & 0x00FF0000 | 0x01000000 | 0xF200, true, true);
                } else if (l2Data[2] == (byte) 0xF2) {
                    iReceiveListener.onReceive(cmdCode, true, l2Data.length > 5 && l2Data[5] == 0);
                }
                break;
            }
            case 0x12:
                handleTemperatureCommand(packetHeader, iReceiveListener);
                break;
            case 0x19:
                handleClockCommand(result, iReceiveListener);
                break;
            // Unknown groups hand over everything after the 5-byte header as a byte array, or a
            // bare reply when nothing follows it.
            default:
                if (l2Data.length > 5) {
                    byte[] loc = new byte[l2Data.length - 5];
                    System.arraycopy(l2Data, 5, loc, 0, l2Data.length - 5);
                    iReceiveListener.onReceive(l2Data[2], true, loc);
                } else {
                    iReceiveListener.onReceive(l2Data[2], true, "");
                }
                break;
        }
    }

    /**
     * Group 0x01 covers battery, device identity and capability replies. The identity and
     * capability branches also store values through Utils setters, and short packets store -1 to
     * mark them unknown.
     */
    private void handleBasicCommand(byte[] l2Data, IReceiveListener iReceiveListener) {
        switch (l2Data[2]) {
            case 0x11:
                if (l2Data.length >= 6) {
                    // Battery level is kept as a signed byte, without masking.
                    int iBat = l2Data[5];
                    iReceiveListener.onReceive(l2Data[2], true, iBat);
                } else {
                    iReceiveListener.onReceive(l2Data[2], true, "");
                }
                break;
            case 0x13:
                if (l2Data.length >= 12) {
                    // Version bytes are joined as signed decimals, so 1, 2, 3 gives v1.2.3.
                    String version = "v" + l2Data[5] + "." + l2Data[6] + "." + l2Data[7];

                    byte deviceType = l2Data[8];
                    // The device id is 24-bit big-endian from bytes 9 to 11.
                    int deviceId = ((l2Data[9] << 16) & 0x00FF0000) | ((l2Data[10] << 8) & 0x0000FF00) | (l2Data[11] & 0x000000FF);

                    // The same three version bytes packed unsigned into one int; 1, 2, 3 gives
                    // 0x010203 = 66051.
                    int deviceVersion = (l2Data[5] & 0xFF) << 16 | (l2Data[6] & 0xFF) << 8 | l2Data[7] & 0xFF;
                    Utils.setDeviceInfo(deviceVersion, deviceType, deviceId);
                    if (l2Data.length >= 16) {
                        // The last two bytes are appended without a dot, so 1, 0, 2, 5 gives
                        // v1.0.25.
                        String firmwareVersion = "v" + l2Data[12] + "." + l2Data[13] + "." + l2Data[14] + l2Data[15];
                        // Computed as a long, so the four bytes form an unsigned value.
                        long value = (long) (l2Data[12] & 0x000000FF) << 24 | (l2Data[13] & 0x000000FF) << 16 | (l2Data[14] & 0x000000FF) << 8 | (l2Data[15] & 0x000000FF);
                        Utils.setFirmwareVersion(value);
                        iReceiveListener.onReceive(l2Data[2], true, version, (int) deviceType, deviceId, firmwareVersion);
                    } else {
                        //首次连接 字节不够 清空
                        Utils.setFirmwareVersion(-1L);
                        iReceiveListener.onReceive(l2Data[2], true, version, (int) deviceType, deviceId);
                    }
                } else {
                    //首次连接 字节不够 清空
                    Utils.setDeviceInfo(-1, (byte) -1, -1);
                    iReceiveListener.onReceive(l2Data[2], true, "");
                }
                break;
            case 0x1B:
            case 0x1D: {
                boolean success = false;
                if (l2Data.length >= 6) {
                    success = l2Data[5] == 0x01;
                }
                // Keys 0x1B and 0x1D report success only when byte 5 exists and equals 1, under
                // the packed code 0x0101KK00.
                int i = l2Data[0] << 16 & 0x00FF0000 | 0x01000000 | l2Data[2] << 8 & 0x0000FF00;
                iReceiveListener.onReceive(i, true, success);
                break;
            }
            case 0x19: {
                int deviceVersion = -1;
                short deviceId;
                short deviceType;
                // Needs 9 bytes; version, id and type are read with ByteCodec at offsets 5, 6 and
                // 7. Short packets report -1 for all three.
                if (l2Data.length >= 9) {
                    deviceVersion = ByteCodec.readUInt16(l2Data, 5);
                    deviceId = ByteCodec.readShort(l2Data, 6);
                    deviceType = ByteCodec.readShort(l2Data, 7);
                } else {
                    deviceId = -1;
                    deviceType = -1;
                }
                int cmd = l2Data[0] << 16 & 0x00FF0000 | 0x01000000 | l2Data[2] << 8 & 0x0000FF00;
                iReceiveListener.onReceive(cmd, true, deviceVersion, (int) deviceId, (int) deviceType);
                break;
            }
            // Resets the stored MTU, GPS type, weather protocol and transmit mode to -1 without a
            // callback.
            case 0x14:
                Utils.setDeviceDefaultMtu(-1);
                Utils.setGpsType(-1);
                Utils.setWeatherProto(-1);
                Utils.setFlashTransmitMode(-1);
                break;
            case 0x15: {
                int DeviceDefaultMtu = -1;
                int GPS_Type = -1;
                int WeatherProto = -1;
                int flashTransmitMode = -1;

                // Each capability stays -1 unless the payload reaches its byte. MTU is 16-bit
                // big-endian from bytes 6 and 7, so 0x00, 0xF7 gives 247; byte 5 is not read. No
                // callback is made.
                if (l2Data.length > 7) {
                    DeviceDefaultMtu = ((l2Data[6]&0x000000ff) << 8) | (l2Data[7]&0x000000ff); //MTU SIZE
                }
                if (l2Data.length > 8) {
                    GPS_Type = (l2Data[8] & 0xFF); //GPS Type
                }
                if (l2Data.length > 9) {
                    WeatherProto = (l2Data[9] & 0xFF); //Weather Protocol
                }
                if (l2Data.length > 10) {
                    flashTransmitMode = (l2Data[10] & 0xFF); //FlashTransmitMode
                }
                Utils.setDeviceDefaultMtu(DeviceDefaultMtu);
                Utils.setGpsType(GPS_Type);
                Utils.setWeatherProto(WeatherProto);
                Utils.setFlashTransmitMode(flashTransmitMode);
                SdkLogBridge.v("KCT", "DeviceDefaultMtu=" + DeviceDefaultMtu
                        + ", GPS Type=" + GPS_Type
                        + ", WeatherProto=" + WeatherProto
                        + ", FlashTransmitMode=" + flashTransmitMode);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Sends a full key press, down and then up, both with the same uptime timestamp;
     * KeyEvent.changeAction copies the down event with only the action changed.
     */
    private void sendMediaKey(Context context, boolean mediaKeyEnable, int keyCode) {
        if (!mediaKeyEnable) {
            return;
        }
        long eventtime = SystemClock.uptimeMillis();
        KeyEvent keyDown = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_DOWN, keyCode, 0);
        dispatchMediaKey(context, keyDown);
        KeyEvent keyUp = KeyEvent.changeAction(keyDown, KeyEvent.ACTION_UP);
        dispatchMediaKey(context, keyUp);
    }

    //直接发送系统媒体按钮消息
    private void dispatchMediaKey(Context context, KeyEvent keyEvent) {
        // A null AudioManager skips the event silently; on API levels below 19 the event is only
        // logged.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                audioManager.dispatchMediaKeyEvent(keyEvent);
            } else {
                SdkLogBridge.w(TAG, "dispatchMediaKeyToAudioService failure: android api 18 not supported");
            }
        }
    }

    /**
     * Group 0x04 is read from the raw packet: byte 10 is the key, byte 8 the group, and values
     * start at raw offset 13. Most known keys answer with the raw key byte, and the rest with the
     * packed code.
     */
    private void handleSystemCommand(byte[] result, IReceiveListener iReceiveListener) {
        int cmd = result[10]&0xFF;
        int baseCode = result[8] << 16 & 0x00FF0000 | 0x01000000;
        // Packed as 0x01GGKK00; with group 0x04 and key 0x51 this is 0x01045100.
        int cmdCode = (result[10] << 8 & 0x0000FF00) | baseCode;
        switch (cmd) {
            case 0x41:
                if (result.length >= 15) {
                    // Song and lyric progress are signed bytes.
                    int songProgress = result[13];
                    int LryicProgress = result[14];
                    iReceiveListener.onReceive(result[10], true, songProgress, LryicProgress);
                } else {
                    iReceiveListener.onReceive(result[10], true, "");
                }
                break;
            case 0x43:
            case 0x45:
                if (result.length >= 14) {
                    int i = result[13] & 0xFF;
                    iReceiveListener.onReceive(result[10], true, i);
                } else {
                    iReceiveListener.onReceive(result[10], true, "");
                }
                break;
            case 0x46:
            case 0x47:
            case 0x48:
                iReceiveListener.onReceive(result[10], true, "");
                break;
            case 0x49:
            case 0x4a:
            case 0x4b:
            case 0x4c:
            case 0x4D:
                iReceiveListener.onReceive(result[10], true, "");
                break;
            case 0x4E:
                iReceiveListener.onReceive(result[10], true, "");
                break;
            case 0x4F:
            case 0x50:
                iReceiveListener.onReceive(result[10], true, "");
                break;
            case 0x51:
                // Keeps the upper 16 bits and puts 0x52 in the key slot, so for group 0x04 key
                // 0x51 is answered as 0x01045200. Keys 0x53 and 0x55 follow the same pattern with
                // 0x54 and 0x56.
                iReceiveListener.onReceive((cmdCode&0xFFFF0000) | 0x00005200, true, "");
                break;
            case 0x52:
                if (result.length > 13) {
                    // Everything after raw offset 12 is passed as bytes; with nothing there, a
                    // one-element array holding null is passed.
                    byte[] twoD = new byte[result.length - 13];
                    System.arraycopy(result, 13, twoD, 0, twoD.length);
                    iReceiveListener.onReceive(cmdCode, true, twoD);
                } else {
                    iReceiveListener.onReceive(cmdCode, true, new Object[]{null});
                }
                break;
            case 0x53:
                iReceiveListener.onReceive((cmdCode&0xFFFF0000) | 0x00005400, true, "");
                break;
            case 0x54:
                if (result.length > 17) {
                    int index = result[13] & 0xFF;
                    // The index at raw offset 13 and a dotted version from the next three unsigned
                    // bytes, so 2, 10, 4 gives 2.10.4.
                    String versionText = (result[14] & 0xFF) + "." + (result[15] & 0xFF) + "." + (result[16] & 0xFF);
                    iReceiveListener.onReceive(cmdCode, true, index, versionText);
                } else {
                    iReceiveListener.onReceive(cmdCode, true, "");
                }
                break;
            case 0x55:
                iReceiveListener.onReceive((cmdCode&0xFFFF0000) | 0x00005600, true, true);
                break;
            case 0x56:
                if (result.length >= 14) {
                    // Any non-zero byte means true.
                    boolean state = result[13] != 0;
                    iReceiveListener.onReceive(cmdCode, true, state);
                } else {
                    iReceiveListener.onReceive(cmdCode, true, new Object[]{null});
                }
                break;
            default:
                iReceiveListener.onReceive(cmdCode, true, "");
                break;
        }
    }

    /**
     * Dispatches on the value PacketHeader.getChecksum returns. 0x90 and 0x91 both report -111,
     * the latter with a one-element array holding null, and 0x92 reports -110. Other values get no
     * callback.
     */
    private void handleControlCommand(PacketHeader packetHeader, IReceiveListener iReceiveListener) {
        switch (packetHeader.getChecksum()) {
            case 0x90: {
                iReceiveListener.onReceive(-111, true, "");
                break;
            }
            case 0x91: {
                iReceiveListener.onReceive(-111, true, new Object[]{null});
                break;
            }
            case 0x92: {
                iReceiveListener.onReceive(-110, true, "");
                break;
            }
        }
    }

    /**
     * Temperature replies, switched on getChecksum. History keys 0x02 and 0x04 accumulate records
     * over several packets while hasFlagC is true; keys 0x03 and 0x05 decode one reading from a
     * single packet. The fixed codes follow the packed 0x01GGKK00 shape with group 0x12.
     */
    private void handleTemperatureCommand(PacketHeader packetHeader, IReceiveListener iReceiveListener) {
        List<HashMap<String, Object>> list;
        List<MeasureRecord> temp;
        switch (packetHeader.getChecksum()) {
            case 0x01:
                iReceiveListener.onReceive(0x01120200, true, "");
                break;
            case 0x02:
            case 0x04:
                // The parser is kept only while the window size stays the same; a change starts a
                // new transfer and drops the records gathered so far.
                if (temperatureParser == null || temperatureParser.getMode() != packetHeader.getWindowSize()) {
                    temperatureParser = new HistoryParser(packetHeader.getWindowSize());
                    recordList = null;
                }
                // The raw packet is parsed again as a FunDoPkt for the history parser; a null
                // result adds nothing.
                temp = temperatureParser.parse(FunDoPkt.Factory.parse(packetHeader.getRawBytes()));
                if (temp != null) {
                    if (recordList == null) recordList = new ArrayList<>();
                    recordList.addAll(temp);
                }
                // A packet without flag C is the last of the transfer. Records become maps with
                // epoch-second timestamps, parser and records are reset, and the list is reported,
                // or null if no packet yielded records.
                if (!packetHeader.hasFlagC()) {
                    list = null;
                    if (recordList != null) {
                        list = new ArrayList<>();
                        for (final MeasureRecord record : recordList) {
                            list.add(new HashMap<String, Object>() {{
                                put("temperature", record.value);
                                put("timestamp", record.time.getTime() / 1000);
                                put("mode", record.measureType);
                                put("surfaceTemperature", record.surface);
                                put("ambientTemperature", record.ambient);
                            }});
                        }
                    }
                    temperatureParser = null;
                    recordList = null;
                    iReceiveListener.onReceive(0x01120200, true, list);
                }
                break;
            case 0x03:
            case 0x05:
                // Single reading: a fresh parser reads the packet and only the first record is
                // reported; no record gives five nulls.
                temp = new HistoryParser(packetHeader.getWindowSize()).parse(FunDoPkt.Factory.parse(packetHeader.getRawBytes()));
                if (temp != null && !temp.isEmpty()) {
                    MeasureRecord record = temp.get(0);
                    iReceiveListener.onReceive(0x01120300, true, record.value, record.time.getTime() / 1000, record.measureType, record.surface, record.ambient);
                } else {
                    iReceiveListener.onReceive(0x01120300, true, null, null, null, null, null);
                }
                break;
            case 0x06:
                iReceiveListener.onReceive(0x01120700,  true, "");
                break;
            case 0x07: {
                byte[] tail = packetHeader.getTail();
                boolean open = true;
                // An empty tail counts as open; otherwise only a tail byte of 0x01 means open.
                if (tail.length > 0) {
                    open = (tail[0] == 0x01);
                }
                iReceiveListener.onReceive(0x01120700,  true, open);
                break;
            }
            case 0x08:
                iReceiveListener.onReceive(0x01120900, true, "");
                break;
            case 0x09: {
                byte[] tail = packetHeader.getTail();
                HashMap<String, Object> map = null;
                // Six tail bytes give enable, start and end hour and minute, and interval; fewer
                // send a null map.
                if (tail.length >= 6) {
                    boolean open = tail[0] != 0;
                    int beginHour = tail[1] & 0xFF;
                    int beginMinute = tail[2] & 0xFF;
                    int endHour = tail[3] & 0xFF;
                    int endMinute = tail[4] & 0xFF;
                    int interval = tail[5] & 0xFF;
                    map = new HashMap<>();
                    map.put("enable", open);
                    map.put("startHour", beginHour);
                    map.put("startMin", beginMinute);
                    map.put("endHour", endHour);
                    map.put("endMin", endMinute);
                    map.put("interval", interval);
                }
                iReceiveListener.onReceive(0x01120900, true, map);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Assembles sport sessions from one or more 0xBA packets. The parser and session set survive
     * between packets and are rebuilt when getWindowSize changes. The packet without flag C ends
     * the transfer, and the sessions are then validated, converted to maps and reported.
     */
    private void handleSportCommand(PacketHeader packetHeader, IReceiveListener iReceiveListener) {
        if (sportParser == null || sportParser.getType() != packetHeader.getWindowSize()) {
            currentSportSet = new ActivityDataSet();
            sportParser = new RecordParser(packetHeader.getWindowSize(), currentSportSet);
            recordRawList.clear();
        }

        // Only whether any packet had a tail matters at the end.
        if (packetHeader.getTail().length > 0) {
            recordRawList.add(packetHeader);
        }
        List<ActivityDataSet.ActivitySession> recordList = sportParser.parse(packetHeader);
        if (recordList != null) {
            currentSportSet.sessions.addAll(recordList);
        }

        // Final packet: each session is checked and converted, and parser, session set and raw
        // list are reset before the listener is called, so the next 0xBA packet starts a new
        // transfer.
        if (!packetHeader.hasFlagC()) {
            List<HashMap<String, Object>> list = new ArrayList<>();
            List<ActivityDataSet.ActivitySession> sportRecordList = currentSportSet.sessions;
            for (ActivityDataSet.ActivitySession sportRecord : sportRecordList) {
                HashMap<String, Object> mp = null;
                // Each check compares a count declared by the session with the size of its list,
                // with null counting as zero. A session announcing 120 points but holding 118 is
                // logged and skipped, and the other sessions are still reported.
                long postureSize = sportRecord.markerTimestamp == null ? 0 : (long) sportRecord.markerTimestamp;
                long locationsSize = sportRecord.locations == null ? 0 : (long) sportRecord.locations.size();
                if (postureSize != locationsSize) {
                    SdkLogBridge.w(TAG, "GPS array number not correct: head: " + postureSize + " list: " + (sportRecord.locations == null ? "null" : sportRecord.locations.size()));
                    continue;
                }

                long temp1 = sportRecord.distanceCount == null ? 0 : (long) sportRecord.distanceCount;
                long temp2 = sportRecord.altitudePoints == null ? 0 : (long) sportRecord.altitudePoints.size();
                if (temp1 != temp2) {
                    SdkLogBridge.w(TAG, "kilometerSign array number not correct: head: " + temp1 + " list: " + (sportRecord.altitudePoints == null ? "null" : sportRecord.altitudePoints.size()));
                    continue;
                }

                temp1 = sportRecord.altitudeCount == null ? 0 : (long) sportRecord.altitudeCount;
                temp2 = sportRecord.speedPoints == null ? 0 : (long) sportRecord.speedPoints.size();
                if (temp1 != temp2) {
                    SdkLogBridge.w(TAG, "stepDetail array number not correct: head: " + temp1 + " list: " + (sportRecord.speedPoints == null ? "null" : sportRecord.speedPoints.size()));
                    continue;
                }

                temp1 = sportRecord.cadenceCount == null ? 0 : (long) sportRecord.cadenceCount;
                temp2 = sportRecord.cadencePoints == null ? 0 : (long) sportRecord.cadencePoints.size();
                if (temp1 != temp2) {
                    SdkLogBridge.w(TAG, "hearRate array number not correct: head: " + temp1 + " list: " + (sportRecord.cadencePoints == null ? "null" : sportRecord.cadencePoints.size()));
                    continue;
                }

                temp1 = sportRecord.heartRateCount == null ? 0 : (long) sportRecord.heartRateCount;
                temp2 = sportRecord.heartRatePoints == null ? 0 : (long) sportRecord.heartRatePoints.size();
                if (temp1 != temp2) {
                    SdkLogBridge.w(TAG, "swimDetail array number not correct: head: " + temp1 + " list: " + (sportRecord.heartRatePoints == null ? "null" : sportRecord.heartRatePoints.size()));
                    continue;
                }

                temp1 = sportRecord.powerCount == null ? 0 : (long) sportRecord.powerCount;
                temp2 = sportRecord.summaryRecords == null ? 0 : (long) sportRecord.summaryRecords.size();
                if (temp1 != temp2) {
                    SdkLogBridge.w(TAG, "frequency array number not correct: head: " + temp1 + " list: " + (sportRecord.summaryRecords == null ? "null" : sportRecord.summaryRecords.size()));
                    continue;
                }

                temp1 = sportRecord.summaryCount == null ? 0 : (long) sportRecord.summaryCount;
                temp2 = sportRecord.splitPoints == null ? 0 : (long) sportRecord.splitPoints.size();
                if (temp1 != temp2) {
                    SdkLogBridge.w(TAG, "pace array number not correct: head: " + temp1 + " list: " + (sportRecord.splitPoints == null ? "null" : sportRecord.splitPoints.size()));
                    continue;
                }

                // Any exception while converting, such as unboxing a null distance or calorie
                // field, drops only this session after a warning.
                try {
                    mp = new HashMap<>();
                    mp.put("type", sportRecord.type);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(sportRecord.startDateTime);

                    mp.put("year", calendar.get(Calendar.YEAR));
                    mp.put("month", calendar.get(Calendar.MONTH) + 1);
                    mp.put("day", calendar.get(Calendar.DATE));
                    mp.put("hour", calendar.get(Calendar.HOUR_OF_DAY));
                    mp.put("minute", calendar.get(Calendar.MINUTE));
                    mp.put("second", calendar.get(Calendar.SECOND));

                    mp.put("timestamp", sportRecord.startDateTime.getTime() / 1000);
                    mp.put("sportTime", sportRecord.totalTime);
                    mp.put("sportDistance", sportRecord.totalDistance.longValue());
                    mp.put("sportCalorie", sportRecord.calories.longValue());
                    // Several keys take a fallback field when the first is null: sportStep uses
                    // stepCount, else resumeTimestamp, and paddlingNumber below uses the reverse
                    // order.
                    mp.put("sportStep", sportRecord.stepCount != null ? sportRecord.stepCount : sportRecord.resumeTimestamp);
                    mp.put("maxHeart", sportRecord.sportType);
                    if (sportRecord.endDate != null)
                        mp.put("maxHeartTimestamp", sportRecord.endDate.getTime() / 1000);
                    mp.put("avgHeart", sportRecord.averageHeartRate);
                    mp.put("minHeart", sportRecord.maxHeartRate);
                    if (sportRecord.pauseDate != null)
                        mp.put("minHeartTimestamp", sportRecord.pauseDate.getTime() / 1000);
                    mp.put("maxFrequency", (sportRecord.steps != null ? sportRecord.steps : sportRecord.pauseTimestamp).intValue());
                    mp.put("avgFrequency", (sportRecord.climbUp != null ? sportRecord.climbUp : sportRecord.lapTimestamp).intValue());
                    mp.put("minFrequency", (sportRecord.climbDown != null ? sportRecord.climbDown : sportRecord.splitTimestamp).intValue());
                    mp.put("maxPace", sportRecord.minAltitude.intValue());
                    mp.put("avgPace", sportRecord.maxAltitude.intValue());
                    mp.put("minPace", sportRecord.averagePace.intValue());

                    // The old-format altitude keys hold value * 10, truncated and masked to 16
                    // bits: 123.4 gives 1234, and -1.5 gives -15 & 0xFFFF = 65521. The New keys
                    // keep the raw double.
                    mp.put("startAltitude", ((int) (sportRecord.startLatitude * 10.0)) & 0xFFFF);
                    mp.put("startAltitudeNew", sportRecord.startLatitude);

                    mp.put("endAltitude", ((int) (sportRecord.startLongitude * 10.0)) & 0xFFFF);
                    mp.put("endAltitudeNew", sportRecord.startLongitude);

                    mp.put("gpsNumber", sportRecord.markerTimestamp);
                    mp.put("kilometerSignNumber", sportRecord.distanceCount == null ? null : sportRecord.distanceCount.intValue());
                    mp.put("stepsNumber", sportRecord.altitudeCount == null ? null : sportRecord.altitudeCount.intValue());
                    mp.put("heartRateNumber", sportRecord.cadenceCount);
                    mp.put("swimDetailNumber", sportRecord.heartRateCount);
                    mp.put("paddlingNumber", sportRecord.resumeTimestamp != null ? sportRecord.resumeTimestamp : sportRecord.stepCount);
                    mp.put("swimLength", (sportRecord.pauseTimestamp != null ? sportRecord.pauseTimestamp : sportRecord.steps).intValue());
                    mp.put("swimSwolf", (sportRecord.lapTimestamp != null ? sportRecord.lapTimestamp : sportRecord.climbUp).intValue());
                    mp.put("posture", (sportRecord.splitTimestamp != null ? sportRecord.splitTimestamp : sportRecord.climbDown).intValue());

                    // Overwrites the swimDetailNumber entry put above with its Integer form, or
                    // with null.
                    mp.put("swimDetailNumber", sportRecord.heartRateCount == null ? null : sportRecord.heartRateCount.intValue());
                    if (sportRecord.powerCount != null) {
                        mp.put("frequencyDetailNumber", sportRecord.powerCount);
                    }
                    if (sportRecord.summaryCount != null) {
                        mp.put("paceDetailNumber", sportRecord.summaryCount);
                    }

                    // Each detail list is mapped when present. When the list is absent but its
                    // count is non-null the key is put with a null value, and when both are null
                    // the key is left out.
                    if (sportRecord.locations != null) {
                        List<HashMap<String, Object>> gpsMapList = new ArrayList<>();
                        for (Location location : sportRecord.locations) {
                            HashMap<String, Object> _mp = new HashMap<>();
                            _mp.put("timestamp", location.getTime() / 1000);
                            _mp.put("latitude", location.getLatitude());
                            _mp.put("longitude", location.getLongitude());
                            // Same 10x scaling and 16-bit mask as the start altitude.
                            _mp.put("altitude", ((int) (location.getAltitude() * 10.0)) & 0xFFFF);
                            _mp.put("altitudeNew", location.getAltitude());
                            gpsMapList.add(_mp);
                        }
                        mp.put("gpsList", gpsMapList);
                    } else if (sportRecord.markerTimestamp != null) {
                        mp.put("gpsList", null);
                    }

                    if (sportRecord.altitudePoints != null) {
                        List<HashMap<String, Object>> kilometerSignMapList = new ArrayList<>();
                        for (ActivityDataSet.ActivitySession.LocationSample location : sportRecord.altitudePoints) {
                            HashMap<String, Object> _mp = new HashMap<>();
                            _mp.put("timestamp", location.time.getTime() / 1000);
                            _mp.put("latitude", location.location.getLatitude());
                            _mp.put("longitude", location.location.getLongitude());
                            _mp.put("steps", location.value);
                            kilometerSignMapList.add(_mp);
                        }
                        mp.put("kilometerSignList", kilometerSignMapList);
                    } else if (sportRecord.distanceCount != null) {
                        mp.put("kilometerSignList", null);
                    }

                    if (sportRecord.speedPoints != null) {
                        List<HashMap<String, Object>> stepsMapList = new ArrayList<>();
                        for (ActivityDataSet.ActivitySession.SpeedPoint location : sportRecord.speedPoints) {
                            HashMap<String, Object> _mp = new HashMap<>();
                            _mp.put("timestamp", location.time.getTime() / 1000);
                            _mp.put("steps", location.value);
                            _mp.put("distance", location.extra.longValue());
                            stepsMapList.add(_mp);
                        }
                        mp.put("stepsList", stepsMapList);
                    } else if (sportRecord.altitudeCount != null) {
                        mp.put("stepsList", null);
                    }

                    if (sportRecord.cadencePoints != null) {
                        List<HashMap<String, Object>> hearRateMapList = new ArrayList<>();
                        for (ActivityDataSet.ActivitySession.CadencePoint location : sportRecord.cadencePoints) {
                            HashMap<String, Object> _mp = new HashMap<>();
                            _mp.put("timestamp", location.time.getTime() / 1000);
                            _mp.put("hearRate", location.value);
                            hearRateMapList.add(_mp);
                        }
                        mp.put("hearRateList", hearRateMapList);
                    } else if (sportRecord.cadenceCount != null) {
                        mp.put("hearRateList", null);
                    }

                    if (sportRecord.heartRatePoints != null) {
                        List<HashMap<String, Object>> swimDetailMapList = new ArrayList<>();
                        for (ActivityDataSet.ActivitySession.SummaryRecord location : sportRecord.heartRatePoints) {
                            HashMap<String, Object> _mp = new HashMap<>();
                            _mp.put("timestamp", location.time.getTime() / 1000);
                            _mp.put("backPaddleNumber", location.value1.intValue());
                            _mp.put("breastPaddleNumber", location.value2.intValue());
                            _mp.put("butterflyPaddleNumber", location.value3.intValue());
                            _mp.put("freestylePaddleNumber", location.value4.intValue());
                            _mp.put("medleyPaddleNumber", location.value5.intValue());
                            swimDetailMapList.add(_mp);
                        }
                        mp.put("swimDetailList", swimDetailMapList);
                    } else if (sportRecord.heartRateCount != null) {
                        mp.put("swimDetailList", null);
                    }

                    if (sportRecord.summaryRecords != null) {
                        List<HashMap<String, Object>> frequencyDetailMapList = new ArrayList<>();
                        for (ActivityDataSet.ActivitySession.SummaryPoint location : sportRecord.summaryRecords) {
                            HashMap<String, Object> _mp = new HashMap<>();
                            _mp.put("timestamp", location.time.getTime() / 1000);
                            _mp.put("frequency", location.value.intValue());
                            frequencyDetailMapList.add(_mp);
                        }
                        mp.put("frequencyList", frequencyDetailMapList);
                    } else if (sportRecord.powerCount != null) {
                        mp.put("frequencyList", null);
                    }

                    if (sportRecord.splitPoints != null) {
                        List<HashMap<String, Object>> paceDetailMapList = new ArrayList<>();
                        for (ActivityDataSet.ActivitySession.SplitPoint location : sportRecord.splitPoints) {
                            HashMap<String, Object> _mp = new HashMap<>();
                            _mp.put("timestamp", location.time.getTime() / 1000);
                            _mp.put("pace", location.value.intValue());
                            paceDetailMapList.add(_mp);
                        }
                        mp.put("paceList", paceDetailMapList);
                    } else if (sportRecord.summaryCount != null) {
                        mp.put("paceList", null);
                    }
                    list.add(mp);
                } catch (Throwable throwable) {
                    SdkLogBridge.w(TAG, "sport data to map error: " + throwable.getMessage());
                }
            }
            sportParser = null;
            currentSportSet = null;
            boolean hasRaw = !recordRawList.isEmpty();
            recordRawList.clear();
            // Packed from the header's getType and getChecksum values into 0x01GGKK00.
            int cmdCode = 0x01000000 | (packetHeader.getType()<<16&0x00FF0000) | (packetHeader.getChecksum()<<8&0x0000FF00);
            // When data arrived but no session survived the checks, a bare reply comes before the
            // empty list, so the listener is called twice.
            if (list.isEmpty() && hasRaw) {
                iReceiveListener.onReceive(cmdCode, true, "");
            }
            iReceiveListener.onReceive(cmdCode, true, list);
        }
    }

    /**
     * Group 0x16 watch-face replies. Key 4 reports the outcome of an action and key 2 reports
     * state, list or compatibility data. In both, the action byte at offset 6 becomes the low byte
     * of the packed code, and payloads too short to hold it get no callback.
     */
    private void handleDialCommand(byte[] l2Data, IReceiveListener iReceiveListener) {
        int baseCode = (l2Data[0] << 16 & 0x00FF0000) | 0x01000000 | (l2Data[2] << 8 & 0x0000FF00);
        switch (l2Data[2]) {
            case 4: {
                if (l2Data.length <= 6) {
                    break;
                }
                // The action byte fills the low byte: group 0x16, key 4 and action 1 give
                // 0x01160401.
                int cmdCode = baseCode|(l2Data[6] & 0x000000FF);
                byte floorId = l2Data[5];
                switch (l2Data[6]) {
                    case 0:
                        if (l2Data.length <= 7) {
                            SdkLogBridge.e(TAG, "custom clock dial 设置使用表盘 invalid");
                            iReceiveListener.onReceive(cmdCode, true, "");
                            break;
                        }
                        // The status byte at offset 7 is logged for values 0 to 3 and passed on
                        // unsigned for any value; the same shape repeats for actions 1, 2 and 3.
                        switch (l2Data[7]) {
                            case 0:
                                SdkLogBridge.v(TAG, "设置使用表盘: 失败");
                                break;
                            case 1:
                                SdkLogBridge.v(TAG, "设置使用表盘: 成功");
                                break;
                            case 2:
                                SdkLogBridge.v(TAG, "设置使用表盘: 表盘已使用");
                                break;
                            case 3:
                                SdkLogBridge.v(TAG, "设置使用表盘: 空间不足");
                                break;
                        }
                        iReceiveListener.onReceive(cmdCode, true, l2Data[7] & 0x000000FF);
                        break;
                    case 1:
                        if (l2Data.length <= 7) {
                            iReceiveListener.onReceive(cmdCode, true, "");
                            break;
                        }
                        switch (l2Data[7]) {
                            case 0:
                                SdkLogBridge.v(TAG, "删除表盘: 失败");
                                break;
                            case 1:
                                SdkLogBridge.v(TAG, "删除表盘: 成功");
                                break;
                            case 2:
                                SdkLogBridge.v(TAG, "删除表盘: 表盘已使用");
                                break;
                            case 3:
                                SdkLogBridge.v(TAG, "删除表盘: 空间不足");
                                break;
                        }
                        iReceiveListener.onReceive(cmdCode, true, l2Data[7] & 0x000000FF);
                        break;
                    case 2:
                        if (l2Data.length <= 7) {
                            iReceiveListener.onReceive(cmdCode, true, "");
                            break;
                        }
                        switch (l2Data[7]) {
                            case 0:
                                SdkLogBridge.v(TAG, "设置背景图: 失败");
                                break;
                            case 1:
                                SdkLogBridge.v(TAG, "设置背景图: 成功");
                                break;
                            case 2:
                                SdkLogBridge.v(TAG, "设置背景图: 表盘已使用");
                                break;
                            case 3:
                                SdkLogBridge.v(TAG, "设置背景图: 空间不足");
                                break;
                        }
                        iReceiveListener.onReceive(cmdCode, true, l2Data[7] & 0x000000FF);
                        break;
                    case 3:
                        if (l2Data.length <= 7) {
                            iReceiveListener.onReceive(cmdCode, true, "");
                            break;
                        }
                        switch (l2Data[7]) {
                            case 0:
                                SdkLogBridge.v(TAG, "推送新表盘返回: 失败");
                                break;
                            case 1:
                                SdkLogBridge.v(TAG, "推送新表盘返回: 成功");
                                break;
                            case 2:
                                SdkLogBridge.v(TAG, "推送新表盘返回: 表盘已使用");
                                break;
                            case 3:
                                SdkLogBridge.v(TAG, "推送新表盘返回: 空间不足");
                                break;
                        }
                        iReceiveListener.onReceive(cmdCode, true, l2Data[7] & 0x000000FF);
                        break;
                    default:
                        break;
                }
                break;
            }
            case 2: {
                if (l2Data.length <= 6) {
                    break;
                }
                int cmdCode = baseCode|(l2Data[6] & 0x000000FF);
                byte floorId = l2Data[5];
                switch (l2Data[6]) {
                    case 0:
                        if (l2Data.length <= 13) {
                            SdkLogBridge.e(TAG, "custom clock dial 表盘状态信息 invalid");
                            iReceiveListener.onReceive(cmdCode, true, "");
                            break;
                        }
                        // Three flags, where any non-zero byte means true, then 32-bit big-endian
                        // free space at bytes 10 to 13; 14 bytes are required.
                        boolean currentState = l2Data[7] != 0;
                        boolean allowWrite = l2Data[8] != 0;
                        boolean isStyleClock = l2Data[9] != 0;
                        int usableSpace = ((l2Data[10] << 24) & 0xFF000000) | ((l2Data[11] << 16) & 0x00FF0000) | ((l2Data[12] << 8) & 0x0000FF00) | (l2Data[13] & 0x000000FF);
                        //当前是否为使用的表盘	是否允许写入	是否为主题表盘	剩余空间
                        iReceiveListener.onReceive(cmdCode, true, currentState, allowWrite, isStyleClock, usableSpace);
                        break;
                    case 1:
                        if (l2Data.length <= 9) {
                            SdkLogBridge.e(TAG, "custom clock dial 当前表盘列表 invalid");
                            iReceiveListener.onReceive(cmdCode, true, "");
                            break;
                        }
                        int numberCurrent = l2Data[7] & 0X000000FF;
                        int numberMax = l2Data[8] & 0X000000FF;
                        int mode = l2Data[9] & 0X000000FF;
                        // Two id tables follow offset 10: numberMax 4-byte ids, then numberCurrent
                        // more. With numberCurrent 2 and numberMax 3 the payload must exceed 9 + 8
                        // + 12 = 29 bytes. A shorter one reports the counts with two empty arrays.
                        if (l2Data.length <= (7 + 2 + numberCurrent * 4 + numberMax * 4)) {
                            iReceiveListener.onReceive(cmdCode, true, numberCurrent, numberMax, mode, new int[0], new int[0]);
                            break;
                        }
                        int[] currentfloor = new int[numberMax];
                        int[] managerfloor = new int[numberCurrent];
                        // The table of numberMax ids at 10 + 4i goes into currentfloor, and the
                        // table of numberCurrent ids after it goes into managerfloor.
                        for (int i = 0; i < numberMax; i++) {
                            int j = 10 + i * 4;
                            currentfloor[i] = (l2Data[j] << 24 & 0xFF000000)
                                    | (l2Data[j + 1] << 16 & 0xFF0000)
                                    | (l2Data[j + 2] << 8 & 0xFF00)
                                    | (l2Data[j + 3] & 0xFF);
                        }
                        for (int i = 0; i < numberCurrent; i++) {
                            int j = 10 + numberMax * 4 + i * 4;
                            managerfloor[i] = (l2Data[j] << 24 & 0xFF000000)
                                    | (l2Data[j + 1] << 16 & 0xFF0000)
                                    | (l2Data[j + 2] << 8 & 0xFF00)
                                    | (l2Data[j + 3] & 0xFF);
                        }
                        iReceiveListener.onReceive(cmdCode, true, numberCurrent, numberMax, mode, currentfloor, managerfloor);
                        break;
                    case 2:
                        if (l2Data.length <= 21) {
                            SdkLogBridge.e(TAG, "custom clock dial 表盘兼容信息 invalid");
                            iReceiveListener.onReceive(cmdCode, true, "");
                            break;
                        }
                        // Needs 22 bytes. The id packs bytes 7, 5, 9 and 10 in that order; three
                        // 16-bit big-endian values follow at offsets 11 to 16, then a flag at 17
                        // and a 32-bit length at 18 to 21.
                        int compatibleId = (l2Data[7] & 0xFF) << 24 | (l2Data[5] & 0xFF) << 16 | (l2Data[9] & 0xFF) << 8 | l2Data[10] & 0xFF;
                        int firstValue = (l2Data[11] & 0xFF) << 8 | l2Data[12] & 0xFF;
                        int secondValue = (l2Data[13] & 0xFF) << 8 | l2Data[14] & 0xFF;
                        int thirdValue = (l2Data[15] & 0xFF) << 8 | l2Data[16] & 0xFF;
                        int flag = l2Data[17] & 0xFF;
                        long totalLength = (l2Data[18] & 0xFF) << 24 | (l2Data[19] & 0xFF) << 16 | (l2Data[20] & 0xFF) << 8 | l2Data[21] & 0xFF;
                        iReceiveListener.onReceive(cmdCode, true, compatibleId, firstValue,
                                secondValue, thirdValue, flag, totalLength);
                        break;
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Alarm replies in group 0x19, read from raw offsets as in handleSystemCommand: key at 10,
     * group at 8, values from 13. Unknown keys get no callback.
     */
    private void handleClockCommand(byte[] data, IReceiveListener iReceiveListener) {
        final int subCmd = data[10] & 0xFF;
        final int clockChannelCmd = data[8] << 16 & 0x00FF0000 | 0x01000000 | data[10] << 8 & 0x0000FF00;
        switch (subCmd) {
            case 1:
                if (data.length >= 24) {
                    final int alarmID = ByteCodec.readUInt16(data, 13);
                    final int alarmNumber = data[15] & 0xFF;
                    final int alarmType = data[16] & 0xFF;
                    final int year = (data[17] & 0xFF) + 2000;
                    final int month = data[18] & 0xFF;
                    final int day = data[19] & 0xFF;
                    final int hourOfDay = data[20] & 0xFF;
                    final int minute = data[21] & 0xFF;
                    final int second = data[22] & 0xFF;
                    // Utils.toCalendar builds the alarm time, which is also reported as epoch
                    // seconds.
                    final Calendar calendar = Utils.toCalendar(year, month, day, hourOfDay, minute, second);

                    final long utc = calendar.getTimeInMillis() / 1000;
                    // A zero byte means on; any other value means off. Key 4 reads its flag the
                    // same way.
                    final boolean isOn = data[23] == 0x00;

                    iReceiveListener.onReceive(clockChannelCmd, true, alarmID, alarmNumber, alarmType, year, month, day, hourOfDay, minute, second, utc, isOn);
                } else
                    iReceiveListener.onReceive(clockChannelCmd, true);
                break;
            case 3:
                // Replaces the key slot with 0x04, so 0x01190300 becomes 0x01190400.
                iReceiveListener.onReceive(~0x0000FF00 & clockChannelCmd | 0x00000400, true);
                break;
            case 4:
                if (data.length >= 16) {
                    final int alarmID = ByteCodec.readUInt16(data, 13);
                    final boolean isOn = data[15] == 0x00;
                    iReceiveListener.onReceive(clockChannelCmd, true, alarmID, isOn);
                } else
                    iReceiveListener.onReceive(clockChannelCmd, true);
                break;
            case 5:
                iReceiveListener.onReceive(clockChannelCmd, true);
                break;
        }
    }

    /**
     * Entry for text replies. The bytes are decoded with the platform default charset and split on
     * spaces, and tokens from the fifth on are joined back with single spaces to form the body, so
     * spaces inside values survive. The body's comma fields are then routed by the verb in field
     * 0.
     */
    public void d2a_MTK_command(byte[] result, IReceiveListener iReceiveListener) {
        String s = new String(result);
        if (!s.contains(" ")) {
            SdkLogBridge.d(TAG, "d2a_MTK_command: wrong data: "+ Utils.bytesToHex(result));
            return;
        }
        String[] typeArray = s.split(" ");
        if (typeArray.length < 5) {
            SdkLogBridge.d(TAG, "d2a_MTK_command: the command is error ("+ Utils.bytesToHex(result)+")");
            return;
        }
        String valueString = "";
        // For "A B C D GET,0,Name X" the body is "GET,0,Name X". Double spaces inside the body
        // give empty tokens, so the rejoin keeps them too.
        for (int i = 4; i < typeArray.length; i++) {
            if (i == typeArray.length - 1) {
                valueString = valueString + typeArray[i];
            } else {
                valueString = valueString + typeArray[i] + " ";
            }
        }

        if (!valueString.contains(",")) {
            SdkLogBridge.d(TAG, "the command is error (" + Utils.bytesToHex(valueString.getBytes())+")");
            return;
        }
        String[] valueArray = valueString.split(",");
        // String.split drops trailing empty strings, so a body of just "," gives an empty array
        // and is caught here.
        if (valueArray.length < 1) {
            SdkLogBridge.d(TAG, "can not process data:"+Utils.bytesToHex(valueString.getBytes()));
            return;
        }
        if ("GET".equals(valueArray[0])) {
            handleMtkGet(valueArray, iReceiveListener, valueString);
        } else if ("SET".equals(valueArray[0])) {
            handleMtkSet(valueArray, iReceiveListener);
        } else if ("SEND".equals(valueArray[0])) {
            handleMtkSend(valueArray, iReceiveListener);
        } else if ("RET".equals(valueArray[0])) {
            // Unknown verbs are ignored without logging.
            handleMtkReturn(valueArray, iReceiveListener);
        }
    }

    /**
     * GET replies, routed by the number in field 1. Values stay strings and are passed on as
     * strings; the multi-packet numbers keep their text in the instance buffers.
     */
    private void handleMtkGet(String[] valueArray, IReceiveListener iReceiveListener, String valueString) {
        if (valueArray.length < 2) {
            return;
        }
        // Device information. Field 2 is the name and fields 3 and 4 the version and display.
        // Fields 5 and 6 contribute the part after the first '|', 7 and 8 are taken whole, 9 is a
        // '|'-separated profile, and 10 to 21 are copied as they are. Missing fields keep their
        // empty or "0" defaults, and the map is reported with code 0.
        if ("0".equals(valueArray[1])) {
            String name = "";
            String deviceConfig = "";
            String screenVersion = "";
            String ability = "";
            String powerOption = "0";
            String language = "0";
            String dialState = "0";
            String sysPost = "0";
            String userProfile = "";
            String realHeight = "";
            String sex = "";
            String userWeight = "";
            String goal = "";
            String birth = "";
            String RateNotice = "";

            String Rate_alart_type = "";
            String battery = "";
            String bt_address = "";
            String software_version = "";
            String bloodpress = "";
            String oxygen = "";
            String adaptlist = "";
            String crc = "";
            String heart_set = "";
            String drink_set = "";
            String motion_set = "";

            if (valueArray.length >= 3) {
                name = valueArray[2];  //名称
            }
            if (valueArray.length >= 4) {
                deviceConfig = valueArray[3];
            }
            if (valueArray.length >= 5) {
                screenVersion = valueArray[4];
            }
            // Only the second part after '|' is kept: "1|5" stores "5", and a field without '|'
            // leaves the default "0".
            if (valueArray.length >= 6) {
                ability = valueArray[5];
                if (ability.contains("|")) {
                    String[] parts = ability.split("\\|");
                    if (parts.length > 1) {
                        powerOption = parts[1];
                    }
                }
            }
            if (valueArray.length >= 7) {
                ability = valueArray[6];
                if (ability.contains("|")) {
                    String[] parts = ability.split("\\|");
                    if (parts.length > 1) {
                        language = parts[1];
                    }
                }
            }
            if (valueArray.length >= 8) {
                ability = valueArray[7];
                dialState = ability;
            }
            if (valueArray.length >= 9) {
                ability = valueArray[8];
                sysPost = ability;
            }
            if (valueArray.length >= 10) {
                // Profile parts: 0 goal, 1 sex, 2 height, 3 weight and 7 birth; parts 4 to 6 are
                // not read.
                userProfile = valueArray[9];
                if (userProfile.contains("|")) {
                    String[] userArray = userProfile.split("\\|");
                    if (userArray.length >= 1) {
                        goal = userArray[0];
                    }
                    if (userArray.length >= 2) {
                        sex = userArray[1];
                    }
                    if (userArray.length >= 3) {
                        realHeight = userArray[2];
                    }
                    if (userArray.length >= 4) {
                        userWeight = userArray[3];
                    }
                    if (userArray.length >= 8) {
                        birth = userArray[7];
                    }
                }
            }
            if (valueArray.length >= 11) {
                RateNotice = valueArray[10];
            }
            if (valueArray.length >= 12) {
                Rate_alart_type = valueArray[11];
            }

            if (valueArray.length >= 13) {
                battery = valueArray[12];
            }
            if (valueArray.length >= 14) {
                bt_address = valueArray[13];
            }
            if (valueArray.length >= 15) {
                software_version = valueArray[14];
            }
            if (valueArray.length >= 16) {
                bloodpress = valueArray[15];
            }
            if (valueArray.length >= 17) {
                oxygen = valueArray[16];
            }
            if (valueArray.length >= 18) {
                adaptlist = valueArray[17];
            }
            if (valueArray.length >= 19) {
                crc = valueArray[18];
            }
            if (valueArray.length >= 20) {
                heart_set = valueArray[19];
            }
            if (valueArray.length >= 21) {
                drink_set = valueArray[20];
            }
            if (valueArray.length >= 22) {
                motion_set = valueArray[21];
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("name", name);
            map.put("version", deviceConfig);
            map.put("display", screenVersion);

            map.put("pedometer", powerOption);
            map.put("sleep", language);
            map.put("heart", dialState);
            map.put("sit", sysPost);

            map.put("goal", goal);
            map.put("sex", sex);
            map.put("height", realHeight);
            map.put("weight", userWeight);
            map.put("birth", birth);

            map.put("alarm", RateNotice);
            map.put("alart_type", Rate_alart_type);
            map.put("battery", battery);
            map.put("bt_address", bt_address);
            map.put("software_version", software_version);

            map.put("bloodpress", bloodpress);
            map.put("oxygen", oxygen);
            map.put("adaptlist", adaptlist);
            map.put("crc", crc);
            map.put("heart_set", heart_set);

            map.put("drink_set", drink_set);
            map.put("motion_set", motion_set);

            iReceiveListener.onReceive(0, true, map);
        } else if ("10".equals(valueArray[1])) {
            // Daily records, one per field that contains '|': date|step|calorie|distance|time.
            // Step, calorie and distance are parsed only to validate them. A non-numeric value
            // skips that record with a log, and kept records hold the original strings.
            if (valueArray.length >= 3) {
                for (int i = 2; i < valueArray.length; i++) {
                    if (valueArray[i].contains("|")) {
                        try {
                            HashMap<String, Object> map = new HashMap<>();
                            String date = "";
                            String step = "";
                            String calorie = "";
                            String distance = "";
                            String time = "";

                            String[] vas = valueArray[i].split("\\|");
                            if (vas.length >= 1) {
                                date = vas[0]; //日期
                            }
                            if (vas.length >= 2) {
                                step = vas[1]; //步数
                                Integer.parseInt(step);
                            }
                            if (vas.length >= 3) {
                                calorie = vas[2];
                                Integer.parseInt(calorie);
                            }
                            if (vas.length >= 4) {
                                distance = vas[3];
                                Integer.parseInt(distance);
                            }
                            if (vas.length >= 5) {
                                time = vas[4];
                            }
                            map.put("date", date);
                            map.put("step", step);
                            map.put("calorie", calorie);
                            map.put("distance", distance);
                            map.put("time", time);
                            glist.add(map);
                        } catch (Exception e) {
                            SdkLogBridge.e(TAG, "数据格式错误，忽略该数据");
                        }
                    }
                }
                // Reported only when at least one record survived; if every field failed or lacked
                // '|', no callback is made.
                if (glist.size() > 0) {
                    iReceiveListener.onReceive(0x000A, true, glist);
                    glist.clear();
                }
            } else {
                iReceiveListener.onReceive(0x000A, true, "");
            }
        } else if ("11".equals(valueArray[1])) {
            // Multi-packet records: field 2 is the total, field 3 the index, and data starts at
            // field 4. Packet "1" empties the buffer, and each packet's fields are appended joined
            // by commas. Packets before the last report progress as (total, index).
            if (valueArray.length >= 5) {
                String packet_sum = valueArray[2];//总包数
                String packet_index = valueArray[3];//当前包索引
                if ("1".equals(packet_index)) {
                    packetBuffer.delete(0, packetBuffer.length());
                }
                // When the first data field contains '-', a comma is inserted before this packet's
                // fields so they do not run into the text already buffered.
                if (valueArray[4].contains("-")) {
                    packetBuffer.append(",");
                }

                for (int i = 4; i < valueArray.length; i++) {
                    if (i == valueArray.length - 1) {
                        packetBuffer.append(valueArray[i]);
                    } else {
                        packetBuffer.append(valueArray[i]).append(",");
                    }
                }

                // Packets gather in packetBuffer until the index string equals the total. The
                // buffer is cleared after the last packet and when packet "1" starts a transfer.
                if (packet_index.equals(packet_sum)) {
                    String[] info = packetBuffer.toString().split(",");
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].contains("|")) {
                            // Entries are date|time|mode|step|distance|calorie|delta_time, and
                            // missing parts become empty strings. Each map also carries the total
                            // and index of the final packet. Fields without '|' are skipped.
                            HashMap<String, Object> map = new HashMap<>();
                            String[] vas = info[i].split("\\|");
                            String date = vas.length >= 1 ? vas[0] : "";
                            String time = vas.length >= 2 ? vas[1] : "";
                            String mode = vas.length >= 3 ? vas[2] : "";
                            String step = vas.length >= 4 ? vas[3] : "";
                            String distance = vas.length >= 5 ? vas[4] : "";
                            String calorie = vas.length >= 6 ? vas[5] : "";
                            String delta_time = vas.length >= 7 ? vas[6] : "";
                            map.put("packet_sum", packet_sum);
                            map.put("packet_index", packet_index);
                            map.put("date", date);
                            map.put("time", time);
                            map.put("mode", mode);
                            map.put("step", step);
                            map.put("distance", distance);
                            map.put("calorie", calorie);
                            map.put("delta_time", delta_time);
                            glist.add(map);
                        }
                    }
                    if (glist.size() > 0) {
                        iReceiveListener.onReceive(0x000B, true, glist);
                        glist.clear();
                    }
                    packetBuffer.delete(0, packetBuffer.length());
                } else {
                    iReceiveListener.onReceive(0x000B, true, packet_sum, packet_index);
                }
            } else {
                iReceiveListener.onReceive(0x000B, true, "");
            }
        } else if ("13".equals(valueArray[1])) {
            // Same packet flow as GET,11 but using segmentBuffer and without the '-' separator
            // rule; entries are date|time|mode and the result code is 0x0D.
            if (valueArray.length >= 5) {
                String packet_sum = valueArray[2];
                String packet_index = valueArray[3];
                if ("1".equals(packet_index)) {
                    segmentBuffer.delete(0, segmentBuffer.length());
                }
                for (int i = 4; i < valueArray.length; i++) {
                    if (i == valueArray.length - 1) {
                        segmentBuffer.append(valueArray[i]);
                    } else {
                        segmentBuffer.append(valueArray[i] + ",");
                    }
                }
                if (packet_index.equals(packet_sum)) {
                    String[] info = segmentBuffer.toString().split(",");
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].contains("|")) {
                            HashMap<String, Object> map = new HashMap<>();
                            String[] vas = info[i].split("\\|");
                            String date = vas.length >= 1 ? vas[0] : "";//日期
                            String time = vas.length >= 2 ? vas[1] : "";//时间
                            String mode = vas.length >= 3 ? vas[2] : "";//模式
                            map.put("date", date);
                            map.put("time", time);
                            map.put("mode", mode);
                            glist.add(map);
                        }
                    }
                    if (glist.size() > 0) {
                        iReceiveListener.onReceive(0x0D, true, glist);
                        glist.clear();
                    }
                    segmentBuffer.delete(0, segmentBuffer.length());
                } else {
                    iReceiveListener.onReceive(0x0D, true, packet_sum, packet_index);
                }
            } else {
                iReceiveListener.onReceive(0x0D, true, "");
            }
        } else if ("14".equals(valueArray[1])) {
            // Heart records date|value, with the value stored under the key heart; reported with
            // 0x0E only when at least one field held '|'.
            if (valueArray.length >= 3) {
                for (int i = 2; i < valueArray.length; i++) {
                    if (valueArray[i].contains("|")) {
                        HashMap<String, Object> map = new HashMap<>();

                        String date = "";
                        String time = "";
                        String vas[] = valueArray[i].split("\\|");
                        if (vas.length >= 1) {
                            date = vas[0];
                        }
                        if (vas.length >= 2) {
                            time = vas[1];
                        }

                        map.put("date", date);
                        map.put("heart", time);
                        glist.add(map);
                    }
                }
                if (glist.size() > 0) {
                    iReceiveListener.onReceive(0x0E, true, glist);
                    glist.clear();
                }
            } else {
                iReceiveListener.onReceive(0x0e, true, "");
            }
        } else if ("17".equals(valueArray[1])) {
            if (valueArray.length >= 3) {
                // Fields from 2 on are joined back with commas into one string.
                StringBuffer mac = new StringBuffer();
                for (int i = 2; i < valueArray.length; i++) {
                    if (i == valueArray.length - 1) {
                        mac.append(valueArray[i]);
                    } else {
                        mac.append(valueArray[i] + ",");
                    }
                }
                iReceiveListener.onReceive(0x0011, true, mac.toString());
            } else {
                iReceiveListener.onReceive(0x0011, true, "");
            }
        } else if ("18".equals(valueArray[1])) {
            // Sport record split over packets: field 2 is the sport index, 3 the total and 4 the
            // index. Rather than rejoining split fields, the text after the exact prefix
            // "GET,18,index,total,packet," is taken from the body as is. A body that does not
            // contain that prefix is dropped without a callback.
            if (valueArray.length >= 6) {
                String sportIndex = valueArray[2];
                String packSum = valueArray[3];
                String packIndex = valueArray[4];
                if ("1".equals(packIndex)) {
                    stringBuffer.delete(0, stringBuffer.length());
                }
                String split = "GET,18,"+sportIndex+"," + packSum + "," + packIndex + ",";
                int index = valueString.indexOf(split);
                if (index < 0) {
                    return;
                }
                String str = valueString.substring(index + split.length());
                stringBuffer.append(str);
                if (packIndex.equals(packSum)) {
                    String sportString = stringBuffer.toString();
                    // The record ends at the last "end" marker; the marker and everything after it
                    // are cut, along with one comma before it.
                    int lastIndex = sportString.lastIndexOf("end");
                    if (lastIndex >= 0) {
                        stringBuffer.delete(lastIndex, stringBuffer.length());
                        if (stringBuffer.length() > 0 && stringBuffer.charAt(stringBuffer.length() - 1) == ',') {
                            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                        }
                    }
                    sportString = stringBuffer.toString();

                    // The limit -1 keeps trailing empty fields, so positions stay fixed. Field 0
                    // is the sport type; the detailed fields are decoded only when field 1, the
                    // start time, contains '|'.
                    valueArray = sportString.split(",", -1);
                    String sportType = valueArray.length > 0 ? valueArray[0] : "";
                    String startTime = "";
                    String time = "";
                    String distance = "";
                    String calorie = "";
                    String pace = "";
                    String speed = "";
                    String frequency = "";
                    String steps = "";
                    String stride = "";
                    String altitude = "";
                    String heart = "";
                    String pauseTime = "";
                    String pauseNumber = "";
                    String maxStride = "";
                    String minStride = "";
                    String heartArray = "";
                    String frequencyArray = "";
                    String speedArray = "";
                    String paceArray = "";
                    String altitudeArray = "";
                    String trajectoryArray = "";

                    if (valueArray.length > 1 && valueArray[1].contains("|")) {
                        startTime = valueArray.length > 1 ? valueArray[1] : "";
                        time = valueArray.length > 2 ? valueArray[2] : "";
                        distance = valueArray.length > 3 ? valueArray[3] : "";
                        calorie = valueArray.length > 4 ? valueArray[4] : "";
                        pace = valueArray.length > 5 ? valueArray[5] : "";
                        speed = valueArray.length > 6 ? valueArray[6] : "";
                        if (valueArray.length > 7) {
                            frequency = valueArray[7];
                            // Field 7 may hold frequency|steps.
                            if (frequency.contains("|")) {
                                String[] ss = frequency.split("\\|");
                                frequency = ss.length > 0 ? ss[0] : "";
                                steps = ss.length > 1 ? ss[1] : "";
                            }
                        }
                        if (valueArray.length > 8) {
                            stride = valueArray[8];
                            if (TextUtils.isEmpty(steps)) {
                                try {
                                    // Without a steps value, steps come from distance * 1000 /
                                    // stride in long arithmetic: distance 5 and stride 80 give
                                    // 5000 / 80 = 62. A non-numeric field or a zero stride throws,
                                    // and steps stay empty.
                                    steps = String.valueOf(Long.parseLong(distance) * 1000 / Long.parseLong(stride));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        altitude = valueArray.length > 9 ? valueArray[9] : "";

                        heart = valueArray.length > 10 ? valueArray[10] : "";

                        if (valueArray.length > 11) {
                            pauseTime = valueArray[11];
                            // A pause field such as "120:3" holds time and count, and then fields
                            // 12 and 13 are max and min stride. Without ':', field 12 is the
                            // count, field 13 the max stride, and min stride stays empty.
                            if (pauseTime.contains(":")) {
                                String[] ss = pauseTime.split(":");
                                pauseTime = ss.length > 0 ? ss[0] : "";
                                pauseNumber = ss.length > 1 ? ss[1] : "";
                                maxStride = valueArray.length > 12 ? valueArray[12] : "";
                                minStride = valueArray.length > 13 ? valueArray[13] : "";
                            } else {
                                pauseNumber = valueArray.length > 12 ? valueArray[12] : "";
                                if (valueArray.length > 13) {
                                    maxStride = valueArray[13];
                                }
                            }
                        }
                        heartArray = valueArray.length > 14 ? valueArray[14] : "";
                        frequencyArray = valueArray.length > 15 ? valueArray[15] : "";
                        speedArray = valueArray.length > 16 ? valueArray[16] : "";
                        paceArray = valueArray.length > 17 ? valueArray[17] : "";
                        // 对于以前不同的部分，进行不同的赋值，实现全部兼容
                        int length = 18;
                        // The trajectory is the first of fields 18 to 21 that contains '.'
                        // together with ':' or '|'. When it is not field 18, the field just before
                        // it is the altitude array. With "12.5|30.1" in field 19, the trajectory
                        // is field 19 and the altitude is field 18.
                        for (int i = 18; i <= 21; i++) {
                            if(valueArray.length > i) {
                                String s = valueArray[i];
                                if((s.contains(":") || s.contains("|")) && s.contains(".")) {
                                    if(i-18 > 0) {
                                        altitudeArray = valueArray[i-1];
                                    }
                                    trajectoryArray = s;
                                    length = i+1;
                                    break;
                                }
                            }
                        }
                        // With no trajectory found, fields 18 to 20 are searched for the first
                        // value that is neither empty nor "0" to use as the altitude array;
                        // altitude and trajectory both default to "0".
                        if(TextUtils.isEmpty(trajectoryArray)) {
                            for (int i = length; i <= 20; i++) {
                                if(valueArray.length > i) {
                                    String s = valueArray[i];
                                    if(s.isEmpty() || s.equals("0")) {
                                        continue;
                                    }
                                    altitudeArray = s;
                                    break;
                                }
                            }
                            if(TextUtils.isEmpty(altitudeArray)) {
                                altitudeArray = "0";
                            }
                            trajectoryArray = "0";
                        }
                    }

                    // Every key is always present; when field 1 lacked '|', all keys except the
                    // packet values and sport type hold empty strings.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("pack_sum", packSum);
                    map.put("pack_index", packIndex);
                    map.put("sport_index", sportIndex);
                    map.put("sportType", sportType);

                    map.put("startTime", startTime);
                    map.put("time", time);
                    map.put("distance", distance);
                    map.put("calorie", calorie);
                    map.put("pace", pace);

                    map.put("speed", speed);
                    map.put("frequency", frequency);
                    map.put("steps", steps);
                    map.put("stride", stride);
                    map.put("altitude", altitude);

                    map.put("heart", heart);
                    map.put("pauseTime", pauseTime);
                    map.put("pauseNumber", pauseNumber);
                    map.put("maxStride", maxStride);
                    map.put("minStride", minStride);

                    map.put("heartArray", heartArray);
                    map.put("frequencyArray", frequencyArray);
                    map.put("speedArray", speedArray);
                    map.put("paceArray", paceArray);
                    map.put("altitudeArray", altitudeArray);

                    map.put("trajectoryArray", trajectoryArray);

                    iReceiveListener.onReceive(0x0012, true, map);
                    stringBuffer.delete(0, stringBuffer.length());
                } else {
                    // Packets before the last report sport index, total and packet index as
                    // progress.
                    iReceiveListener.onReceive(0x0012, true, sportIndex, packSum, packIndex);
                }
            } else {
                iReceiveListener.onReceive(0x0012, true, "");
            }
        } else if ("51".equals(valueArray[1])) {
            // Blood pressure records date|high|low, reported with 0x13 when at least one field
            // held '|'.
            if (valueArray.length >= 3) {
                for (int i = 2; i < valueArray.length; i++) {
                    if (valueArray[i].contains("|")) {
                        HashMap<String, Object> map = new HashMap<>();
                        String date = "";
                        String highBp = "";
                        String lowBp = "";
                        String[] vas = valueArray[i].split("\\|");

                        if (vas.length >= 1) {
                            date = vas[0];//日期
                        }
                        if (vas.length >= 2) {
                            highBp = vas[1];//高压
                        }
                        if (vas.length >= 3) {
                            lowBp = vas[2];//低压
                        }
                        map.put("date", date);
                        map.put("highBp", highBp);
                        map.put("lowBp", lowBp);
                        glist.add(map);
                    }
                }
                if (glist.size() > 0) {
                    iReceiveListener.onReceive(0x0013, true, glist);
                    glist.clear();
                }
            } else {
                iReceiveListener.onReceive(0x0013, true, "");
            }
        } else if ("52".equals(valueArray[1])) {
            // Oxygen records date|value, reported with 0x14 when at least one field held '|'.
            if (valueArray.length >= 3) {
                for (int i = 2; i < valueArray.length; i++) {
                    if (valueArray[i].contains("|")) {
                        HashMap<String, Object> map = new HashMap<>();
                        String date = "";//日期
                        String oxy = "";//血氧值
                        String[] vas = valueArray[i].split("\\|");
                        if (vas.length >= 1) {
                            date = vas[0];
                        }
                        if (vas.length >= 2) {
                            oxy = vas[1];
                        }
                        map.put("date", date);
                        map.put("oxy", oxy);
                        glist.add(map);
                    }
                }
                if (glist.size() > 0) {
                    iReceiveListener.onReceive(0x0014, true, glist);
                    glist.clear();
                }
            } else {
                iReceiveListener.onReceive(0x0014, true, "");
            }
        }
    }

    /**
     * SET replies, routed by field 1 to fixed codes. For "10", a field 2 without '|' gets no
     * callback.
     */
    private void handleMtkSet(String[] valueArray, IReceiveListener iReceiveListener) {
        if(valueArray.length < 2)
            return;
        if ("10".equals(valueArray[1])) {
            if (valueArray.length >= 3) {
                // Profile parts in order: goal, sex, height, weight.
                if (valueArray[2].contains("|")) {
                    HashMap<String, Object> map = new HashMap<>();
                    String goal = "";
                    String sex = "";
                    String realHeight = "";
                    String realwight = "";
                    String[] vas = valueArray[2].split("\\|");
                    if (vas.length >= 1) {
                        goal = vas[0];
                    }
                    if (vas.length >= 2) {
                        sex = vas[1];
                    }
                    if (vas.length >= 3) {
                        realHeight = vas[2];
                    }
                    if (vas.length >= 4) {
                        realwight = vas[3];
                    }
                    map.put("goal", goal);
                    map.put("sex", sex);
                    map.put("height", realHeight);
                    map.put("weight", realwight);
                    iReceiveListener.onReceive(0x0015, true, map);
                }
            } else {
                iReceiveListener.onReceive(0x0015, true, "");
            }

        } else if ("14".equals(valueArray[1])) {
            if (valueArray.length >= 3) {
                iReceiveListener.onReceive(0x0016, true, valueArray[2]);
            } else {
                iReceiveListener.onReceive(0x0016, true, "");
            }
        } else if ("35".equals(valueArray[1])) {
            // Needs two values, passed on as two strings.
            if(valueArray.length >= 4) {
                iReceiveListener.onReceive(0x0023, true, valueArray[2], valueArray[3]);
            } else {
                iReceiveListener.onReceive(0x0023, true, "");
            }
        } else if ("40".equals(valueArray[1])) {
            if(valueArray.length >= 3) {
                iReceiveListener.onReceive(0x0028, true, valueArray[2]);
            } else {
                iReceiveListener.onReceive(0x0028, true, "");
            }
        } else if ("43".equals(valueArray[1])) {
            if(valueArray.length >= 3) {
                iReceiveListener.onReceive(0x002b, true, valueArray[2]);
            } else {
                iReceiveListener.onReceive(0x002b, true, "");
            }
        }
    }

    /**
     * SEND replies carry one live record in field 2 and are reported only when it contains '|'; a
     * missing field 2 gets a bare reply.
     */
    private void handleMtkSend(String[] valueArray, IReceiveListener iReceiveListener) {
        if(valueArray.length < 2)
            return;
        if ("10".equals(valueArray[1])) {
            if(valueArray.length >= 3) {
                if (valueArray[2].contains("|")) {

                    HashMap<String, Object> mp = new HashMap<>();
                    String date = "";
                    String step = "";
                    String calorie = "";
                    String distance = "";
                    String time = "";

                    String[] fields = valueArray[2].split("\\|");
                    if (fields.length >= 1) {
                        date = fields[0];
                    }
                    if (fields.length >= 2) {
                        step = fields[1];
                    }
                    if (fields.length >= 3) {
                        calorie = fields[2];
                    }
                    if (fields.length >= 4) {
                        distance = fields[3];
                    }
                    if (fields.length >= 5) {
                        time = fields[4];
                    }
                    mp.put("date", date);
                    mp.put("step", step);
                    mp.put("calorie", calorie);
                    mp.put("distance", distance);
                    mp.put("time", time);
                    iReceiveListener.onReceive(0x0017, true, mp);
                }
            } else {
                iReceiveListener.onReceive(0x0017, true, "");
            }
        } else if ("12".equals(valueArray[1])) {
            // A date|value pair reported as two strings with code 0x18.
            if (valueArray.length >= 3) {
                if (valueArray[2].contains("|")) {
                    String date = "";
                    String time = "";
                    String vas[] = valueArray[2].split("\\|");
                    if (vas.length >= 1) {
                        date = vas[0];
                    }
                    if (vas.length >= 2) {
                        time = vas[1];
                    }
                    iReceiveListener.onReceive(0x0018, true, date, time);
                }
            } else {
                iReceiveListener.onReceive(0x0018, true, "");
            }

        } else if ("51".equals(valueArray[1])) {
            if (valueArray.length >= 3) {
                if (valueArray[2].contains("|")) {
                    String date = "";
                    String highBp = "";
                    String lowBp = "";
                    String vas[] = valueArray[2].split("\\|");
                    if (vas.length >= 1) {
                        date = vas[0];
                    }
                    if (vas.length >= 2) {
                        highBp = vas[1];
                    }
                    if (vas.length >= 3) {
                        lowBp = vas[2];
                    }
                    iReceiveListener.onReceive(0x0019, true, date, highBp, lowBp);
                }
            } else {
                iReceiveListener.onReceive(0x0019, true, "");
            }

        } else if ("52".equals(valueArray[1])) {
            if (valueArray.length >= 3) {
                if (valueArray[2].contains("|")) {
                    String date = "";
                    String vas[] = valueArray[2].split("\\|");
                    if (vas.length >= 1) {
                        date = vas[0];
                    }
                    String oxy = "";
                    if (vas.length >= 2) {
                        oxy = vas[1];
                    }
                    iReceiveListener.onReceive(0x001a, true, date, oxy);
                }
            } else {
                iReceiveListener.onReceive(0x001a, true, "");
            }

        }
    }

    /**
     * RET replies name the acknowledged command in field 2 and reuse the codes of the matching SET
     * replies, such as 0x15 for "10"; "23" has its own code, 0x2e. Lines with fewer than three
     * fields are ignored.
     */
    private void handleMtkReturn(String[] valueArray, IReceiveListener iReceiveListener) {
        if (valueArray.length > 2) {
            if (valueArray[2].equals("10")) {
                iReceiveListener.onReceive(0x0015, true, "");
            } else if (valueArray[2].equals("40")) {
                iReceiveListener.onReceive(0x0028, true, "");
            } else if (valueArray[2].equals("14")) {
                iReceiveListener.onReceive(0x0016, true, "");
            } else if (valueArray[2].equals("35")) {
                iReceiveListener.onReceive(0x0023, true, "");
            } else if (valueArray[2].equals("23")) {
                iReceiveListener.onReceive(0x002e, true, "");
            } else if (valueArray[2].equals("52")) {
                // For "52" only a SET acknowledgement is reported: "1" and "0" become true and
                // false, other text is passed on as is, and a missing field 3 sends a bare reply.
                if("SET".equals(valueArray[1])) {
                    if (valueArray.length > 3) {
                        String bp = valueArray[3];
                        if("1".equals(bp)) {
                            iReceiveListener.onReceive(0x310034, true, true);
                        } else if("0".equals(bp)) {
                            iReceiveListener.onReceive(0x310034, true, false);
                        } else {
                            iReceiveListener.onReceive(0x310034, true, bp);
                        }
                    } else {
                        iReceiveListener.onReceive(0x310034, true, "");
                    }
                }
            }
        }
    }
}
