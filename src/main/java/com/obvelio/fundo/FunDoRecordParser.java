/*
 * Turns sync packets from a wearable link into SyncData.SyncRecord objects, choosing a decoder by
 * each packet's command and key and reading fixed byte offsets through ByteReader and
 * FloatBitsReader. Some formats finish in one packet; others span several, so the parser keeps a
 * half-built record in currentRecord, unjoined multi-part packets in pendingPackets, and finished
 * records in records until they are handed out. parsePacket returns a list when something is ready
 * and null while it waits, and flush drains whatever is still buffered. Each decoder first calls
 * flushOnKeyChange, which commits buffered work when the incoming key or size no longer matches
 * it. Decoding errors in the 0x0771 and multi-part paths are logged and swallowed rather than
 * thrown.
 */
package com.obvelio.fundo;

import android.util.Log;

import com.obvelio.fundo.bean.SyncData;
import com.valbelia.bluetooth.pkt.FunDo.FunDoPkt;
import com.valbelia.bluetooth.utils.bytes.ByteReader;
import com.valbelia.bluetooth.utils.bytes.FloatBitsReader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Instances keep mutable buffers between calls with no locking, so the packets of one sync should
 * be fed in arrival order through a single instance and then drained with flush.
 */
public class FunDoRecordParser {

    private static final String TAG = FunDoRecordParser.class.getSimpleName();

    /**
     * Stored only for getType; none of the parsing methods read it, and it is unrelated to the
     * record.type that parseAssembled fills in.
     */
    private final int type;
    /**
     * Outer instance needed to build the inner SyncRecord class through data.new SyncRecord(...),
     * so every record produced here belongs to this SyncData.
     */
    private SyncData data;
    /**
     * Committed records waiting to be handed out. Most decoders return this very list, and
     * parsePacket then swaps in a new one so the caller keeps the old one. When a decoder returns
     * it while it is still empty, parsePacket does not swap it, and caller and parser go on
     * sharing the same list object.
     */
    private List<SyncData.SyncRecord> records;
    /**
     * Packets of one 0x0A/0xBA record collected until its last part arrives; assemblePendingBytes
     * joins their payloads in the order they were added here.
     */
    private List<FunDoPkt> pendingPackets;
    /**
     * A record whose trailing data (GPS points, sleep segments, distances) may still arrive in
     * later packets; null when nothing is open.
     */
    private SyncData.SyncRecord currentRecord;

    public FunDoRecordParser(int type, SyncData data) {
        records = new ArrayList<>();
        pendingPackets = new ArrayList<>();
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    /**
     * 处理同步数据包，如果解析完成则返回解析后的数据，否则返回 null
     */
    public List<SyncData.SyncRecord> parsePacket(FunDoPkt pkt) {
        List<SyncData.SyncRecord> records;
        // Only command 0x0A with keys 0xA5, 0xBA, 0xB6, 0xB7 and command 0x07 with key 0x71 are
        // decoded. Any other pair returns null without calling flushOnKeyChange, so buffered
        // records and pending packets are left exactly as they were.
        switch (pkt.getCommand()) {
            case 0x0A:
                switch (pkt.getKey()) {
                    case 0xA5:
                        records = parseDailyRecords(pkt);
                        break;
                    case 0xBA:  // 分包发送的格式化记录
                        records = parseMultiPartPacket(pkt);
                        break;
                    case 0xB6:
                        records = parseHeaderedPacket(pkt);
                        break;
                    case 0xB7:  // 18字节记录（支持多条）
                        records = parseEighteenByteRecords(pkt);
                        break;
                    default:
                        records = null;
                        break;
                }
                break;
            case 0x07:
                switch (pkt.getKey()) {
                    case 0x71:
                        records = parseRecordPacket(pkt);
                        break;
                    default:
                        records = null;
                }
                break;
            default:
                records = null;
                break;
        }
        // A non-empty result means the returned list now belongs to the caller, so a fresh field
        // list is started and any open record is dropped from tracking. For example, a 0x0771
        // packet yielding one record resets both, while an empty 0x0771 payload returns a fresh
        // empty list and leaves earlier committed records in the field for flush.
        if (records != null && !records.isEmpty()) {
            this.records = new ArrayList<>();   // 解析完成，清空
            this.currentRecord = null;
        }
        return records;
    }

    /**
     * Decodes a self-contained 0x07/0x71 packet: a 32-byte header, then three counted arrays.
     * Layout is time 6, sport type 1, id 4, float average speed 4, device id 4, float max speed 4,
     * calories 2, steps 2, three single-byte levels and a 2-byte sample count. With 2 samples, 1
     * calorie value and 1 GPS point the payload needs 32 + 14 + 2 + 2 + 2 + 10 = 62 bytes.
     */
    private List<SyncData.SyncRecord> parseRecordPacket(FunDoPkt pkt) {
        byte[] bytes;
        SyncData.SyncRecord record;
        // 如果之前收到的包与现在的不匹配，合并当前数据
        flushOnKeyChange(pkt);
        // This format never continues across packets, so any record left open is committed here
        // regardless of what flushOnKeyChange decided.
        if (currentRecord != null) {
            records.add(currentRecord);
            currentRecord = null;
        }

        bytes = pkt.getPayload();
        // Returning a new list rather than the field means parsePacket sees an empty result and
        // resets nothing, so records committed just above stay in the field until a later return
        // or flush.
        if (0 == bytes.length) {
            // 设备返回数据包长为 0 时返回空列表
            return new ArrayList<>();
        }
        // Any Throwable, such as an index error from a payload shorter than its counts claim, is
        // caught below and logged; the half-read record is lost because it is added to records
        // only after every field is read.
        try {
            int heartRate;
            long step;
            double temperature;
            double longitude;
            double latitude;
            double altitude;
            Calendar cal;

            int offset = 0;
            // The time field is taken as 6 bytes, which is why offset then moves on by 6 to reach
            // the sport type.
            cal = FunDoUtils.parseCalendarAt(bytes, offset);
            offset += 6;
            int sportType = bytes[offset] & 0xFF;
            // The record keeps pkt.getData() as its raw packet, while all fields below come from
            // pkt.getPayload().
            record = data.new SyncRecord(pkt.getKey(), sportType, cal.getTime());
            record.addRawPacket(pkt.getData());
            offset += 1;
            // 记录id
            record.recordId = ByteReader.readUInt32(bytes, offset);
            offset += 4;
            // 平均速度
            record.avgSpeed = (double) Float.intBitsToFloat(FloatBitsReader.readInt32(bytes, offset));
            offset += 4;
            // 设备编号
            record.deviceId = ByteReader.readUInt32(bytes, offset);
            offset += 4;
            // 最大速度
            record.maxSpeed = Float.intBitsToFloat(FloatBitsReader.readInt32(bytes, offset)) * 1000.0;
            offset += 4;
            // 能量消耗
            record.calorieCount = (long) ByteReader.readUInt16(bytes, offset);
            offset += 2;
            // 步数
            record.stepCount = (long) ByteReader.readUInt16(bytes, offset);
            offset += 2;
            // 气压
            record.pressureLevel = (double) (bytes[offset] & 0xFF);
            offset += 1;
            // 湿度
            record.humidityLevel = (double) (bytes[offset] & 0xFF);
            offset += 1;
            // 紫外线
            record.uvIndex = (double) (bytes[offset] & 0xFF);
            offset += 1;
            // 心率、步数、温度的数量
            record.sampleCount = (long) ByteReader.readUInt16(bytes, offset);
            record.distancesOffset = record.sampleCount;    // 和心率步数温度数量一样
            record.caloriesOffset = record.sampleCount;
            offset += 2;
            // Each sample is 7 bytes: heart rate 1, step count 2 and a 4-byte float temperature.
            // With sampleCount 3 the loop reads bytes 32 to 52, so the next count is read at 53.
            // Samples carry null timestamps since this layout has none.
            for (int i = 0; i < record.sampleCount; i++, offset += 7) {
                // 心率
                heartRate = bytes[offset] & 0xFF;
                // 步数
                step = ByteReader.readUInt16(bytes, offset + 1);
                // 温度
                temperature = Float.intBitsToFloat(FloatBitsReader.readInt32(bytes, offset + 3));
                // 心率
                if (null == record.heartRates) {
                    // Lists are created lazily, so a zero count leaves heartRates, steps and
                    // temperatures null rather than empty; the calorie, location and weight lists
                    // below behave the same way.
                    record.heartRates = new ArrayList<>();
                }
                record.heartRates.add(record.new HeartRateSample(null, heartRate));
                // 步数
                if (null == record.steps) {
                    record.steps = new ArrayList<>();
                }
                record.steps.add(record.new StepSample(null, step));
                // 温度
                if (null == record.temperatures) {
                    record.temperatures = new ArrayList<>();
                }
                record.temperatures.add(record.new TemperatureSample(null, temperature));
            }
            // 卡路里
            record.stepsOffset = (long) ByteReader.readUInt16(bytes, offset);
            offset += 2;
            for (int i = 0; i < record.stepsOffset; ++i, offset += 2) {
                long calorie = ByteReader.readUInt16(bytes, offset);
                if (null == record.calories) {
                    record.calories = new ArrayList<>();
                }
                record.calories.add(record.new CalorieSample(null, calorie));
            }
            // GPS
            record.lightSleepMinutes = (long) ByteReader.readUInt16(bytes, offset);
            offset += 2;
            record.locationsOffset = record.lightSleepMinutes;
            for (int i = 0; i < record.lightSleepMinutes; ++i, offset += 10) {
                longitude = ByteReader.readInt32(bytes, offset);
                longitude /= 1e6;
                latitude = ByteReader.readInt32(bytes, offset + 4);
                latitude /= 1e6;
                altitude = ByteReader.readInt16(bytes, offset + 8) / 10.0;
                if (null == record.locations) {
                    record.locations = new ArrayList<>();
                }
                record.locations.add(FunDoUtils.createLocationWithAltitude(null, latitude, longitude, altitude));
                if (null == record.weights) {
                    record.weights = new ArrayList<>();
                }
                // The altitude of every point is also appended as a WeightSample, so locations and
                // weights grow in step.
                record.weights.add(record.new WeightSample(null, altitude));
            }
            // 把解析出来的记录添加
            records.add(record);
        } catch (Throwable e) {
            Log.w(TAG, "parse 0771", e);
        }
        // The returned field may also hold records that flushOnKeyChange or the check above
        // committed before this packet.
        return records;
    }

    /**
     * 把缓存的数据都处理了
     */
    List<SyncData.SyncRecord> flush() {
        if (currentRecord != null) {
            records.add(currentRecord);
            currentRecord = null;
        }
        if (!pendingPackets.isEmpty()) {
            // Assembly of an incomplete set can fail; assemblePendingBytes then logs and returns
            // null, and those packets are discarded by the clear below.
            SyncData.SyncRecord record = assemblePendingBytes();
            if (null != record) {
                records.add(record);
            }
            pendingPackets.clear();
        }
        List<SyncData.SyncRecord> records = this.records;
        this.records = new ArrayList<>();
        return records;
    }

    /**
     * Two independent checks. The open record survives only if its packet type is 0x0A and its
     * version and size match the incoming packet. Pending packets survive only if the first one
     * has command 0x0A and the same key and size as the incoming packet. Pending packets always
     * carry key 0xBA, so any 0x0A/0xA5 or 0x07/0x71 packet forces them to be assembled and
     * committed.
     */
    private void flushOnKeyChange(FunDoPkt pkt) {
        // 如果之前收到的包与现在的不匹配，合并当前数据
        if (currentRecord != null &&
                (currentRecord.getPacketType() != 0x0A ||
                        currentRecord.getPacketVersion() != pkt.getKey() ||
                        currentRecord.getPacketSize() != pkt.getSize())) {
            records.add(currentRecord);
            currentRecord = null;
        }
        if (!pendingPackets.isEmpty()) {
            // Only the first pending packet is compared, because every later one was accepted
            // against it in the same way.
            FunDoPkt pack1 = pendingPackets.get(0);
            if (pack1.getCommand() != 0x0A
                    || pack1.getKey() != pkt.getKey()
                    || pack1.getSize() != pkt.getSize()) {
                SyncData.SyncRecord record = assemblePendingBytes();
                if (null != record) {
                    records.add(record);
                }
                pendingPackets.clear();
            }
        }
    }

    /**
     * Decodes 0x0A/0xA5 payloads, which come in three shapes chosen by length: a multiple of 16
     * holds either several 16-byte session records or GPS points continuing an open record; 49
     * bytes or more otherwise holds a session header with optional GPS points; any other non-empty
     * length is ignored and null is returned.
     */
    private List<SyncData.SyncRecord> parseDailyRecords(FunDoPkt pkt) {
        byte[] bytes;
        int offset;
        // 如果之前收到的包与现在的不匹配，合并当前数据
        flushOnKeyChange(pkt);
        SyncData.SyncRecord record;
        bytes = pkt.getPayload();
        // An empty payload acts as an end marker: the open record is committed and everything
        // collected so far is returned.
        if (0 >= bytes.length) {
            if (null != currentRecord) {
                records.add(currentRecord);
                currentRecord = null;
            }
            return records;
        }
        // 这里的记录分两种：GPS记录；有开始和结束记时的运动记录。
        // 如果是GPS记录，可以边收边解析，如果没有收完记录数不足则按照累加的方式保留当前解析结果，供下一包GPS数据累加；
        if (bytes.length % 16 == 0) {
            // An open record counts as a GPS record only when both its expected point count and
            // its locations list were set, as the header branch below does.
            if (null == currentRecord
                    || null == currentRecord.lightSleepMinutes
                    || null == currentRecord.locations) {
                if (null != currentRecord) {
                    records.add(currentRecord);
                    currentRecord = null;
                }
                // 每条 16 字节，带开始和结束时间的运动记录
                int size = bytes.length / 16;
                for (int index = 0; index < size; index++) {
                    offset = index * 16;
                    Calendar startCal = FunDoUtils.parseCalendarRange(bytes, offset, 5);
                    int hour = bytes[offset + 5] & 0xFF;
                    int minute = bytes[offset + 6] & 0xFF;
                    Calendar endCal = (Calendar) startCal.clone();
                    endCal.set(Calendar.HOUR_OF_DAY, hour);
                    // Only the hour is compared: a start at 23:40 with end hour 1 gets the next
                    // day, while an end hour equal to the start hour stays on the same day
                    // whatever the minutes.
                    if (hour < startCal.get(Calendar.HOUR_OF_DAY)) {
                        // 结束时间小于开始时间，说明跨天，结束日期加一天
                        endCal.add(Calendar.DATE, 1);
                    }
                    endCal.set(Calendar.MINUTE, minute);
                    int sportType = bytes[offset + 7] & 0xFF;
                    record = data.new SyncRecord(pkt.getKey(), sportType, startCal.getTime());
                    // Every session decoded from this packet is given the same whole raw packet.
                    record.addRawPacket(pkt.getData());
                    record.endTime = endCal.getTime();
                    // 设备编号
                    record.deviceId = ByteReader.readUInt32(bytes, offset + 8);
                    // 最大速度
                    record.maxSpeed = Float.intBitsToFloat(FloatBitsReader.readInt32(bytes, offset + 12)) * 1000.0;
                    records.add(record);
                }
                return records;
            }
            // Continuation packet: it is attached to the open record and each 16-byte chunk is a
            // point of time 6, altitude int16 /10, latitude int32 /1e6 and longitude int32 /1e6,
            // an order different from the 0x0771 layout.
            currentRecord.addRawPacket(pkt.getData());
            int locsize = bytes.length / 16;
            for (int index = 0, offset2 = 0; index < locsize; ++index, offset2 += 16) {
                // 时间
                Calendar dateYMD = FunDoUtils.parseCalendarAt(bytes, offset2);
                double altitude = ByteReader.readInt16(bytes, offset2 + 6) / 10.0;
                double latitude = ByteReader.readInt32(bytes, offset2 + 8) / 1e6;
                double longitude = ByteReader.readInt32(bytes, offset2 + 12) / 1e6;
                currentRecord.locations.add(FunDoUtils.createLocationWithAltitude(dateYMD, latitude, longitude, altitude));
                // Points are timestamped here, unlike the 0x0771 path, and each altitude is
                // mirrored into weights.
                if (currentRecord.weights != null) {
                    currentRecord.weights.add(currentRecord.new WeightSample(dateYMD.getTime(), altitude));
                }
            }
            // Completion is exact equality: with 5 points expected, 2 in the header and 3 in this
            // packet, the record is committed. With fewer it stays open and the method falls
            // through to return null; if the count overshoots, it stays open until an empty
            // payload, a key change or flush.
            if (currentRecord.lightSleepMinutes.equals((long) currentRecord.locations.size())) {
                // GPS 数据收完
                records.add(currentRecord);
                currentRecord = null;
                return records;
            }
        } else if (bytes.length >= 49) {    // 49 是基础运动记录长度，之后每个 GPS 点 16 字节
            // A new header means any record still open is finished, whether or not its points all
            // arrived.
            if (null != currentRecord) {
                records.add(currentRecord);
                currentRecord = null;
            }
            offset = 0;
            int sportType = bytes[offset] & 0xFF;
            offset += 1;
            Calendar calendar = FunDoUtils.parseCalendarAt(bytes, offset);
            record = data.new SyncRecord(pkt.getKey(), sportType, calendar.getTime());
            record.addRawPacket(pkt.getData());
            offset += 6;
            // 记录id
            record.recordId = ByteReader.readUInt32(bytes, offset);
            offset += 4;
            // 平均速度
            record.avgSpeed = (double) ByteReader.readUInt32(bytes, offset);
            offset += 4;
            // 最大速度
            record.maxSpeed = ByteReader.readUInt32(bytes, offset) * 1.0;
            offset += 4;
            record.deviceId = ByteReader.readUInt32(bytes, offset);
            // For sport type 0x12 the same 4-byte value is also kept in activeMinutes.
            if (0x12 == sportType) {
                record.activeMinutes = record.deviceId;
            }
            offset += 4;
            // 电量
            record.battery = (bytes[offset] & 0xFF);
            offset += 1;
            // 心率
            record.restingHeartRate = (bytes[offset] & 0xFF);
            offset += 1;
            // 疲劳等级
            record.fatigueLevel = (bytes[offset] & 0xFF);
            offset += 1;
            // 总运动时长
            record.durationMs = (long) ByteReader.readUInt16(bytes, offset);
            offset += 2;
            // 总睡眠时长
            record.sleepDurationMs = (long) ByteReader.readUInt16(bytes, offset);
            offset += 2;
            // 深睡时长
            record.deepSleepDurationMs = (long) ByteReader.readUInt16(bytes, offset);
            offset += 2;
            // 浅睡时长
            record.lightSleepDurationMs = (long) ByteReader.readUInt16(bytes, offset);
            offset += 2;
            // 清醒时长
            record.awakeDurationMs = (long) ByteReader.readUInt16(bytes, offset);
            // For sport type 0x12 the value just read is also copied into distanceSampleCount.
            if (0x12 == sportType) {
                record.distanceSampleCount = record.awakeDurationMs;
            }
            offset += 2;
            // 休息时长
            record.restDurationMs = (long) ByteReader.readUInt16(bytes, offset);
            offset += 2;
            // GPS 数量
            record.lightSleepMinutes = ByteReader.readUInt32(bytes, offset);
            record.locations = new ArrayList<>();
            record.weights = new ArrayList<>();
            if (record.lightSleepMinutes > 0) {
                // 根据包长计算本包中的 GPS 点数，然后循环读取
                int locationsize = (bytes.length - 49) / 16;
                for (int index = 0; index < locationsize; index++) {
                    offset = 49 + index * 16;
                    // 时间
                    Calendar dateYMD = FunDoUtils.parseCalendarAt(bytes, offset);
                    double altitude = ByteReader.readInt16(bytes, offset + 6) / 10.0;
                    double latitude = ByteReader.readInt32(bytes, offset + 8) / 1e6;
                    double longitude = ByteReader.readInt32(bytes, offset + 12) / 1e6;
                    record.locations.add(FunDoUtils.createLocationWithAltitude(dateYMD, latitude, longitude, altitude));
                    if (record.weights != null) {
                        record.weights.add(record.new WeightSample(dateYMD.getTime(), altitude));
                    }
                }
                // Fewer points than expected leaves the record open as currentRecord and the
                // method returns null; a zero count or a full set is committed at once below.
                if (record.locations.size() < record.lightSleepMinutes) {
                    // GPS 数据未收完，等待；
                    currentRecord = record;
                }
            }
            if (null == currentRecord) {
                // GPS 数据收完
                records.add(record);
                return records;
            }
        }
        // Null means nothing is ready: a GPS record is still open, or the payload was 1 to 48
        // bytes and not a multiple of 16, in which case the packet is not attached to anything.
        return null;
    }

    /**
     * Decodes 0x0A/0xB7 payloads of back-to-back 18-byte sessions: start time 6, end hour, minute
     * and second 1 each, sport type 1, device id 4 and float max speed 4. A 40-byte payload yields
     * two sessions and its last 4 bytes are ignored. No record is kept open here.
     */
    private List<SyncData.SyncRecord> parseEighteenByteRecords(FunDoPkt pkt) {
        SyncData.SyncRecord record;
        byte[] bytes;
        int offset;
        // 如果之前收到的包与现在的不匹配，合并当前数据
        flushOnKeyChange(pkt);
        bytes = pkt.getPayload();
        // As in the 0xA5 path, an empty payload commits an open record and returns the list.
        if (0 >= bytes.length) {
            if (null != currentRecord) {
                records.add(currentRecord);
                currentRecord = null;
            }
            return records;
        }
        // 每条记录 18 字节，带开始和结束时间
        int size = bytes.length / 18;
        for (int i = 0; i < size; i++) {
            offset = i * 18;
            Calendar dateYMD = FunDoUtils.parseCalendarRange(bytes, offset, 6);
            offset += 6;
            // 结束时间
            int hour = bytes[offset] & 0xFF;
            int minute = bytes[offset + 1] & 0xFF;
            int sec = bytes[offset + 2] & 0xFF;
            Calendar lastCal = (Calendar) dateYMD.clone();
            lastCal.set(Calendar.HOUR_OF_DAY, hour);
            // Day rollover depends on the hour alone; start 22:30 with end hour 0 moves the end to
            // the next day.
            if (hour < dateYMD.get(Calendar.HOUR_OF_DAY)) {        // 结束时间小于开始时间，说明跨天，结束日期加一天
                lastCal.add(Calendar.DATE, 1);
            }
            lastCal.set(Calendar.MINUTE, minute);
            lastCal.set(Calendar.SECOND, sec);
            int sportType = bytes[offset + 3] & 0xFF;
            record = data.new SyncRecord(pkt.getKey(), sportType, dateYMD.getTime());
            record.addRawPacket(pkt.getData());
            record.endTime = lastCal.getTime();
            // 设备编号
            record.deviceId = ByteReader.readUInt32(bytes, offset + 4);
            // 最大速度
            record.maxSpeed = Float.intBitsToFloat(FloatBitsReader.readInt32(bytes, offset + 8)) * 1000.0;
            records.add(record);
        }
        return records;
    }

    /**
     * Decodes 0x0A/0xB6 packets. Without an open record the payload begins with a header and the
     * trailing sleep and distance entries start at byte 34; with an open record the whole payload
     * is entries. The header fields end at byte 31 (1 + 6 + 4 + 4 + 2 + 2 + 4 + 2 + 2 + 2 + 2), so
     * bytes 31 to 33 are not read.
     */
    private List<SyncData.SyncRecord> parseHeaderedPacket(FunDoPkt pkt) {
        byte[] bytes;
        int offset;
        // 如果之前收到的包与现在的不匹配，合并当前数据
        flushOnKeyChange(pkt);
        SyncData.SyncRecord record;
        bytes = pkt.getPayload();
        if (0 >= bytes.length) {
            if (null != currentRecord) {
                records.add(currentRecord);
                currentRecord = null;
            }
            return records;
        }
        offset = 0;
        // 一条记录分多个包发送时，后续包直接解析尾部数据
        if (null == currentRecord) {
            int sportType = bytes[offset] & 0xFF;
            offset++;
            Calendar calendar = FunDoUtils.parseCalendarAt(bytes, offset);
            record = data.new SyncRecord(pkt.getKey(), sportType, calendar.getTime());
            record.addRawPacket(pkt.getData());
            offset += 6;
            // 记录id
            record.recordId = ByteReader.readUInt32(bytes, offset);
            offset += 4;
            // 最大速度
            record.maxSpeed = ByteReader.readUInt32(bytes, offset) * 1.0;
            offset += 4;
            // 总距离
            record.distanceMeters = (long) ByteReader.readUInt16(bytes, offset);
            offset += 2;
            // 距离数量
            record.distanceSampleCount = (long) ByteReader.readUInt16(bytes, offset);
            offset += 2;
            // 睡眠分钟
            record.sleepMinutes = ByteReader.readUInt32(bytes, offset);
            offset += 4;
            // 浅睡
            record.lightSleepDurationMs = (long) ByteReader.readUInt16(bytes, offset);
            offset += 2;
            // 清醒
            record.awakeDurationMs = (long) ByteReader.readUInt16(bytes, offset);
            offset += 2;
            // 休整
            record.restDurationMs = (long) ByteReader.readUInt16(bytes, offset);
            offset += 2;
            // 睡眠片段数量
            record.heartRatesOffset = (long) ByteReader.readShort(bytes, offset);
            // The record is left open before the trailing entries are parsed, because
            // parseTrailingEntries works only on currentRecord.
            currentRecord = record;

            return parseTrailingEntries(bytes, 34);
        } else {
            return parseTrailingEntries(bytes, 0);
        }
    }

    // 解析睡眠片段和距离数据，数据不足时提交当前记录
    private List<SyncData.SyncRecord> parseTrailingEntries(byte[] bytes, int offset) {
        int len;
        int stage;
        if (null != currentRecord) {
            if (currentRecord.heartRatesOffset != null) {
                for (int i = 0; i < currentRecord.heartRatesOffset; ++i) {
                    len = bytes.length - offset;
                    if (len >= 3) {
                        SyncData.SyncRecord.SleepSample sample;
                        if (null == currentRecord.sleeps) {
                            currentRecord.sleeps = new ArrayList<>();
                        }
                        stage = bytes[offset] & 0xFF;
                        offset += 1;
                        long min = ByteReader.readUInt16(bytes, offset);
                        offset += 2;
                        // Entries are folded into the latest sample, with a new sample started
                        // when the targeted field is already set. Stages 0 to 4 fill total, deep,
                        // light, awake and REM minutes, and any other stage fills sleepScore. For
                        // example, (0,420), (1,90), (0,400) give one sample with total 420 and
                        // deep 90, then a second with total 400.
                        if (!currentRecord.sleeps.isEmpty()) {
                            sample = currentRecord.sleeps.get(currentRecord.sleeps.size() - 1);
                        } else {
                            sample = currentRecord.new SleepSample(null);
                            currentRecord.sleeps.add(sample);
                        }
                        switch (stage) {
                            case 0:
                                if (null != sample.totalMinutes) {
                                    sample = currentRecord.new SleepSample(null);
                                    currentRecord.sleeps.add(sample);
                                }
                                sample.totalMinutes = min;
                                break;
                            case 1:
                                if (null != sample.deepMinutes) {
                                    sample = currentRecord.new SleepSample(null);
                                    currentRecord.sleeps.add(sample);
                                }
                                sample.deepMinutes = min;
                                break;
                            case 2:
                                if (null != sample.lightMinutes) {
                                    sample = currentRecord.new SleepSample(null);
                                    currentRecord.sleeps.add(sample);
                                }
                                sample.lightMinutes = min;
                                break;
                            case 3:
                                if (null != sample.awakeMinutes) {
                                    sample = currentRecord.new SleepSample(null);
                                    currentRecord.sleeps.add(sample);
                                }
                                sample.awakeMinutes = min;
                                break;
                            case 4:
                                if (null != sample.remMinutes) {
                                    sample = currentRecord.new SleepSample(null);
                                    currentRecord.sleeps.add(sample);
                                }
                                sample.remMinutes = min;
                                break;
                            default:
                                if (null != sample.sleepScore) {
                                    sample = currentRecord.new SleepSample(null);
                                    currentRecord.sleeps.add(sample);
                                }
                                sample.sleepScore = min;
                                break;
                        }
                    } else {
                        // With fewer than 3 bytes left, the record is committed as it stands and
                        // its distance entries are not read at all.
                        records.add(currentRecord);
                        currentRecord = null;
                        return records;
                    }
                }
            }
            if (currentRecord.distanceSampleCount != null) {
                // Distances are read only after every sleep entry fit; each is an unsigned 32-bit
                // value with a null timestamp.
                for (int i = 0; i < currentRecord.distanceSampleCount; ++i) {
                    len = bytes.length - offset;
                    if (len >= 4) {
                        if (null == currentRecord.distances) {
                            currentRecord.distances = new ArrayList<>();
                        }
                        currentRecord.distances.add(currentRecord.new DistanceSample(null, ByteReader.readUInt32(bytes, offset)));
                        offset += 4;
                    } else {
                        records.add(currentRecord);
                        currentRecord = null;
                        return records;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Collects 0x0A/0xBA parts in pendingPackets until a part says it has no more, then joins and
     * decodes them as one record. A payload whose first byte is 0xAA starts a new record, so
     * earlier pending parts are assembled and committed before it is added.
     */
    private List<SyncData.SyncRecord> parseMultiPartPacket(FunDoPkt pkt) {
        // 如果之前收到的包与现在的不匹配，合并当前数据
        flushOnKeyChange(pkt);
        byte[] bytes = pkt.getPayload();
        // The length test keeps bytes[0] from being read on an empty payload.
        if (0 < bytes.length && (bytes[0] & 0xFF) == 0xAA) {
            SyncData.SyncRecord record = assemblePendingBytes();
            if (null != record) {
                records.add(record);
            }
            pendingPackets.clear();
        }
        // Even an empty payload is added: it adds no bytes to the joined buffer but its raw packet
        // is attached to the record in parseAssembled.
        pendingPackets.add(pkt);
        // An empty payload ends collection even if hasMore is set, so it works as a terminator.
        if (0 < bytes.length && pkt.hasMore()) {    // 没收完，不解析
            return null;
        } else {
            SyncData.SyncRecord record = assemblePendingBytes();
            if (null != record) {
                records.add(record);
            }
            pendingPackets.clear();
            // The list is returned even when assembly produced nothing, in which case parsePacket
            // sees it empty and leaves the field in place.
            return records;
        }
    }

    /**
     * Joins all pending payloads in order, for example parts of 20 and 7 bytes into one 27-byte
     * buffer. Callers must clear pendingPackets only after this returns, because parseAssembled
     * reads the same list to attach every raw packet.
     */
    private SyncData.SyncRecord assemblePendingBytes() {
        // 计算包总长度
        int length = 0;
        for (FunDoPkt pack : pendingPackets) {
            length += pack.getPayload().length;
        }
        // 组包
        byte[] bytes = new byte[length];
        int offset = 0;
        for (int i = 0; i < pendingPackets.size(); ++i) {
            byte[] sub = pendingPackets.get(i).getPayload();
            System.arraycopy(sub, 0, bytes, offset, sub.length);
            offset += sub.length;
        }
        // 解析
        try {
            // Any exception from decoding, such as an index error when a count runs past the
            // joined buffer, is logged and turns into null, so the caller drops the whole record.
            return parseAssembled(bytes);
        } catch (Exception e) {
            Log.w(TAG, "parse 0ABA", e);
            return null;
        }
    }

    /**
     * Walks the joined buffer as a series of blocks, each starting with a data id byte. Until a
     * 0xAA block sets version it is -1. From version 2 on, every block has a 2-byte body length
     * after its id, so the header is 3 bytes. Older blocks carry a count byte and a 4-byte field,
     * take a 6-byte header, and have their body length worked out from the count.
     */
    private SyncData.SyncRecord parseAssembled(byte[] bytes) {
        int delta;
        int offset;
        SyncData.SyncRecord record;
        Calendar calendar;
        long time;
        int version;
        if (0 >= bytes.length) {
            return null;
        }
        // Built with the no-argument constructor; type and startTime come from the 0xAA block, so
        // a buffer without one returns a record with neither set.
        record = data.new SyncRecord();
        for (int i = 0; i < pendingPackets.size(); i++) {
            record.addRawPacket(pendingPackets.get(i).getData());
        }
        int len;
        int bodyLen;
        version = -1;
        int size = 0;
        // Each block sets size and bodyLen so that this step lands on the next id; for example a
        // version 1 header uses size 2 and bodyLen 64, putting the next block at offset 66.
        for (int offset2 = 0; offset2 < bytes.length; offset2 += size + bodyLen) {
            int dataId = bytes[offset2] & 0xFF;
            size = 1;
            bodyLen = 0;
            // Both header shapes are read before the id is examined, so size and bodyLen here are
            // provisional and each case below may overwrite them.
            if (version >= 2) {
                bodyLen = ByteReader.readUInt16(bytes, offset2 + 1);
                size = 3;
            }
            int offset1 = offset2 + size;
            time = 0L;
            switch (dataId) {
                case 0xAA:  // version
                    // The byte after the id selects the layout: versions 0 and 1 have fixed bodies
                    // of 56 and 64 bytes after a 2-byte header; any other value reads a 2-byte
                    // body length after the version byte and uses a 4-byte header.
                    version = bytes[offset1] & 0xFF;
                    offset1++;
                    // 兼容新旧数据
                    switch (version) {
                        case 0:
                            len = 56;
                            size = 2;
                            break;
                        case 1:
                            len = 64;
                            size = 2;
                            break;
                        default:
                            if (bytes.length < 4) {
                                Log.w(TAG, "parse 0ABA: invalid length");
                                return null;
                            }
                            len = ByteReader.readUInt16(bytes, offset1);
                            size = 4;
                            break;
                    }
                    // For a version block at the start of the buffer this rejects data shorter
                    // than header plus body, for example fewer than 66 bytes for version 1.
                    if (bytes.length < size + len) {
                        Log.w(TAG, "parse 0ABA: invalid length");
                        return null;
                    }
                    // 原始记录解析
                    int type = bytes[size + offset2] & 0xFF;
                    offset = 1;
                    record.type = type;
                    // 开始时间
                    calendar = FunDoUtils.parseCalendarAt(bytes, offset + size + offset2);
                    offset += 6;
                    record.startTime = calendar.getTime();
                    // 记录id
                    record.recordId = ByteReader.readUInt32(bytes, offset + size + offset2);
                    offset += 4;
                    // 平均速度
                    record.avgSpeed = (double) ByteReader.readUInt32(bytes, offset + size + offset2);
                    offset += 4;
                    // 最大速度
                    record.maxSpeed = ByteReader.readUInt32(bytes, offset + size + offset2) * 1.0;
                    offset += 4;
                    record.deviceId = ByteReader.readUInt32(bytes, offset + size + offset2);
                    // For type 0x12 several values are also copied into other fields: deviceId to
                    // activeMinutes here, and below durationMs to distanceMeters, sleepDurationMs
                    // to sleepMinutes and deepSleepDurationMs to deepSleepMinutes.
                    if (0x12 == type) {
                        record.activeMinutes = record.deviceId;
                    }
                    offset += 4;
                    // 电量
                    record.battery = (bytes[offset + size + offset2] & 0xFF);
                    offset += 1;
                    // 心率
                    record.restingHeartRate = (bytes[offset + size + offset2] & 0xFF);
                    offset += 1;
                    // 疲劳等级
                    record.fatigueLevel = (bytes[offset + size + offset2] & 0xFF);
                    offset += 1;
                    // 总运动时长
                    record.durationMs = (long) ByteReader.readUInt16(bytes, offset + size + offset2);
                    offset += 2;
                    if (0x12 == type) {
                        record.distanceMeters = record.durationMs;
                    }
                    // 总睡眠时长
                    record.sleepDurationMs = (long) ByteReader.readUInt16(bytes, offset + size + offset2);
                    offset += 2;
                    if (0x12 == type) {
                        record.sleepMinutes = record.sleepDurationMs;
                    }
                    // 深睡时长
                    record.deepSleepDurationMs = (long) ByteReader.readUInt16(bytes, offset + size + offset2);
                    offset += 2;
                    if (0x12 == type) {
                        record.deepSleepMinutes = record.deepSleepDurationMs;
                    }
                    // 浅睡时长
                    record.lightSleepDurationMs = (long) ByteReader.readUInt16(bytes, offset + size + offset2);
                    offset += 2;
                    // 清醒时长
                    record.awakeDurationMs = (long) ByteReader.readUInt16(bytes, offset + size + offset2);
                    offset += 2;
                    // 休息时长
                    record.restDurationMs = (long) ByteReader.readUInt16(bytes, offset + size + offset2);
                    offset += 2;
                    // 气压
                    record.pressureMax = ByteReader.readInt16(bytes, offset + size + offset2) / 10.0;
                    offset += 2;
                    // 湿度
                    record.humidity = ByteReader.readInt16(bytes, offset + size + offset2) / 10.0;
                    offset += 2;
                    // GPS 数量
                    record.lightSleepMinutes = ByteReader.readUInt32(bytes, offset + size + offset2);
                    offset += 4;
                    // GPS 记录索引
                    record.gpsOffset = (long) ByteReader.readUInt16(bytes, offset + size + offset2);
                    offset += 2;
                    // 体重记录索引
                    record.weightsOffset = (long) ByteReader.readUInt16(bytes, offset + size + offset2);
                    offset += 2;
                    // 心率数量
                    record.sampleCount = ByteReader.readUInt32(bytes, offset + size + offset2);
                    offset += 4;
                    // 睡眠片段数量
                    record.heartRatesOffset = (long) ByteReader.readUInt16(bytes, offset + size + offset2);
                    offset += 2;
                    // 处理新版本
                    if (version >= 1) {
                        // 距离个数
                        record.distancesOffset = ByteReader.readUInt32(bytes, offset + size + offset2);
                        offset += 4;
                        // 计步器个数
                        record.stepsOffset = ByteReader.readUInt32(bytes, offset + size + offset2);
                        offset += 4;
                    }
                    // Setting bodyLen to len makes the loop skip the whole header body, including
                    // any bytes a version 2 or later body holds beyond the fields read here.
                    bodyLen = len;
                    break;
                case 0xB0:  // GPS 轨迹（带海拔）
                {
                    // From version 2 the body is a 4-byte base time followed by 11-byte points, so
                    // a 37-byte body gives (37 - 4) / 11 = 3 points; a body of 4 bytes or less has
                    // none.
                    if (version >= 2) {
                        if (bodyLen > 4) {
                            time = ByteReader.readUInt32(bytes, offset1);
                            offset1 += 4;
                            len = (bodyLen - 4) / 11;
                        } else {
                            len = 0;
                        }
                    } else {
                        // Old layout: a count byte and a 4-byte base time, with the body length
                        // worked out as count times 11.
                        len = bytes[offset1] & 0xFF;
                        offset1++;
                        time = ByteReader.readUInt32(bytes, offset1);
                        offset1 += 4;
                        bodyLen = len * 11;
                        size = 6;
                    }
                    if (len > 0) {
                        calendar = FunDoUtils.toCalendar(time);
                        // Each point is delta 1, latitude int32 /1e6, longitude int32 /1e6 and
                        // altitude int16 /10. Deltas add up on one calendar, so base T with deltas
                        // 0, 5, 5 gives times T, T+5 and T+10. Altitudes are also stored as weight
                        // samples.
                        for (int index = 0; index < len; index++) {
                            delta = bytes[offset1] & 0xFF;
                            offset1++;
                            double latitude = ByteReader.readInt32(bytes, offset1) / 1e6;
                            offset1 += 4;
                            double longitude = ByteReader.readInt32(bytes, offset1) / 1e6;
                            offset1 += 4;
                            double altitude = ByteReader.readInt16(bytes, offset1) / 10.0;
                            offset1 += 2;
                            calendar.add(Calendar.SECOND, delta);
                            if (null == record.locations) {
                                record.locations = new ArrayList<>();
                            }
                            record.locations.add(FunDoUtils.createLocationWithAltitude(calendar, latitude, longitude, altitude));
                            if (null == record.weights) {
                                record.weights = new ArrayList<>();
                            }
                            record.weights.add(record.new WeightSample(calendar.getTime(), altitude));
                        }
                    }
                }
                break;
                case 0xB2:
                    // Same framing as 0xB0 but with 9-byte entries; a 22-byte body gives (22 - 4)
                    // / 9 = 2 entries.
                    if (version >= 2) {
                        if (bodyLen > 4) {
                            time = ByteReader.readUInt32(bytes, offset1);
                            offset1 += 4;
                            len = (bodyLen - 4) / 9;
                        } else {
                            len = 0;
                        }
                    } else {
                        len = bytes[offset1] & 0xFF;
                        offset1++;
                        time = ByteReader.readUInt32(bytes, offset1);
                        offset1 += 4;
                        bodyLen = len * 9;
                        size = 6;
                    }
                    if (0 < len) {
                        calendar = FunDoUtils.toCalendar(time);
                        // Each entry is delta 1 and two unsigned 32-bit values, stored with the
                        // running time as a SpeedSample, the second value converted to double.
                        for (int sn = 0; sn < len; sn++) {
                            delta = bytes[offset1] & 0xFF;
                            offset1++;
                            long stamp = ByteReader.readUInt32(bytes, offset1);
                            offset1 += 4;
                            long weight = ByteReader.readUInt32(bytes, offset1);
                            offset1 += 4;
                            calendar.add(Calendar.SECOND, delta);
                            if (null == record.speeds) {
                                record.speeds = new ArrayList<SyncData.SyncRecord.SpeedSample>();
                            }
                            record.speeds.add(record.new SpeedSample(
                                    calendar.getTime(),
                                    stamp, weight * 1.0));
                        }
                    }
                    break;
                case 0xB1:  // GPS记录
                    // Here the first 4 body bytes are skipped without being read, and no length
                    // guard is needed because Java integer division gives (0 - 4) / 16 = 0.
                    if (version >= 2) {
                        len = (bodyLen - 4) / 16;
                        offset1 += 4;
                    } else {
                        // Old layout: count byte, then 4 bytes skipped, body length count times
                        // 16.
                        len = bytes[offset1] & 0xFF;
                        offset1++;
                        offset1 += 4;
                        bodyLen = len * 16;
                        size = 6;
                    }
                    if (0 < len) {
                        // Each 16-byte point carries its own absolute unsigned 32-bit time rather
                        // than a delta, then longitude, latitude and an unsigned 32-bit speed.
                        for (int index = 0; index < len; index++) {
                            time = ByteReader.readUInt32(bytes, offset1);
                            offset1 += 4;
                            double longitude = ByteReader.readInt32(bytes, offset1);
                            offset1 += 4;
                            longitude /= 1e6;
                            double latitude = ByteReader.readInt32(bytes, offset1);
                            offset1 += 4;
                            latitude /= 1e6;
                            long speed = ByteReader.readUInt32(bytes, offset1);
                            offset1 += 4;
                            calendar = FunDoUtils.toCalendar(time);
                            if (null == record.gpsPoints) {
                                record.gpsPoints = new ArrayList<SyncData.SyncRecord.LocationSample>();
                            }
                            record.gpsPoints.add(record.new LocationSample(
                                    calendar.getTime(),
                                    FunDoUtils.createLocationAt(calendar, latitude, longitude),
                                    speed));
                        }
                    }
                    break;
                case 0xB4:  // 睡眠片段
                {
                    // Version 2 bodies have no base time here: every 14-byte segment brings its
                    // own, so a 28-byte body gives 2 segments.
                    if (version >= 2) {
                        len = bodyLen / 14;
                    } else {
                        // Old layout: count byte, then 4 bytes skipped, body length count times
                        // 14.
                        len = (bytes[offset1] & 0xFF);
                        offset1 += 1;
                        offset1 += 4;
                        bodyLen = len * 14;
                        size = 6;
                    }
                    if (len > 0) {
                        // Each segment is time 4 and five unsigned 16-bit minute values (total,
                        // deep, light, awake, REM), stored as one timestamped SleepSample.
                        for (int sampleIndex = 0; sampleIndex < len; sampleIndex++) {
                            time = ByteReader.readUInt32(bytes, offset1);
                            offset1 += 4;
                            long total = (long) ByteReader.readUInt16(bytes, offset1);
                            offset1 += 2;
                            long deep = ByteReader.readUInt16(bytes, offset1);
                            offset1 += 2;
                            int light = ByteReader.readUInt16(bytes, offset1);
                            offset1 += 2;
                            int awake = ByteReader.readUInt16(bytes, offset1);
                            offset1 += 2;
                            long rem = ByteReader.readUInt16(bytes, offset1);
                            offset1 += 2;
                            Calendar cal = FunDoUtils.toCalendar(time);
                            SyncData.SyncRecord.SleepSample sample = record.new SleepSample(cal.getTime());
                            sample.totalMinutes = total;
                            sample.deepMinutes = deep;
                            sample.lightMinutes = (long) light;
                            sample.awakeMinutes = (long) awake;
                            sample.remMinutes = rem;
                            if (null == record.sleeps) {
                                record.sleeps = new ArrayList<SyncData.SyncRecord.SleepSample>();
                            }
                            record.sleeps.add(sample);
                        }
                    }
                }
                break;
                case 0xB3:  // 详细心率
                    // Entries are 2 bytes (delta, heart rate), so a 10-byte body holds the 4-byte
                    // base time and 3 readings.
                    if (version >= 2) {
                        if (bodyLen > 4) {
                            time = ByteReader.readUInt32(bytes, offset1);
                            offset1 += 4;
                            len = (bodyLen - 4) / 2;
                        } else {
                            len = 0;
                        }
                    } else {
                        len = (bytes[offset1] & 0xFF);
                        offset1 += 1;
                        time = ByteReader.readUInt32(bytes, offset1);
                        offset1 += 4;
                        bodyLen = len * 2;
                        size = 6;
                    }
                    // Readings are timestamped by adding each delta to the running calendar
                    // started at the base time.
                    if (len > 0) {
                        calendar = FunDoUtils.toCalendar(time);
                        for (int sampleIndex = 0; sampleIndex < len; sampleIndex++) {
                            delta = (bytes[offset1] & 0xFF);
                            offset1 += 1;
                            int heartRate = (bytes[offset1] & 0xFF);
                            offset1 += 1;
                            calendar.add(Calendar.SECOND, delta);
                            if (null == record.heartRates) {
                                record.heartRates = new ArrayList<SyncData.SyncRecord.HeartRateSample>();
                            }
                            record.heartRates.add(record.new HeartRateSample(calendar.getTime(), heartRate));
                        }
                    }
                    break;
                case 0xB6:
                    // 详细卡路里
                    if (version >= 2) {
                        if (bodyLen > 4) {
                            time = ByteReader.readUInt32(bytes, offset1);
                            offset1 += 4;
                            len = (bodyLen - 4) / 3;
                        } else {
                            len = 0;
                        }
                    } else {
                        len = (bytes[offset1] & 0xFF);
                        offset1 += 1;
                        time = ByteReader.readUInt32(bytes, offset1);
                        offset1 += 4;
                        bodyLen = len * 3;
                        size = 6;
                    }
                    if (len > 0) {
                        calendar = FunDoUtils.toCalendar(time);
                        for (int sampleIndex = 0; sampleIndex < len; sampleIndex++) {
                            delta = (bytes[offset1] & 0xFF);
                            offset1 += 1;
                            long value = ByteReader.readUInt16(bytes, offset1);
                            offset1 += 2;
                            calendar.add(Calendar.SECOND, delta);
                            if (null == record.calories) {
                                record.calories = new ArrayList<SyncData.SyncRecord.CalorieSample>();
                            }
                            record.calories.add(record.new CalorieSample(calendar.getTime(), value));
                        }
                    }
                    break;
                case 0xB5:
                    // 详细计步
                    if (version >= 2) {
                        if (bodyLen > 4) {
                            time = ByteReader.readUInt32(bytes, offset1);
                            offset1 += 4;
                            len = (bodyLen - 4) / 3;
                        } else {
                            len = 0;
                        }
                    } else {
                        len = (bytes[offset1] & 0xFF);
                        offset1 += 1;
                        time = ByteReader.readUInt32(bytes, offset1);
                        offset1 += 4;
                        bodyLen = len * 3;
                        size = 6;
                    }
                    if (len > 0) {
                        calendar = FunDoUtils.toCalendar(time);
                        for (int sampleIndex = 0; sampleIndex < len; sampleIndex++) {
                            delta = (bytes[offset1] & 0xFF);
                            offset1 += 1;
                            long stepValue = ByteReader.readUInt16(bytes, offset1);
                            offset1 += 2;
                            calendar.add(Calendar.SECOND, delta);
                            if (null == record.steps) {
                                record.steps = new ArrayList<SyncData.SyncRecord.StepSample>();
                            }
                            record.steps.add(record.new StepSample(calendar.getTime(), stepValue));
                        }
                    }
                    break;
                case 0xB7:
                    // bodyLen is non-zero only when version 2 or later supplied a length; in older
                    // data this block reads nothing and the loop moves on by one byte.
                    if (bodyLen > 0) {
                        // The body is 10 bytes: start time 4, battery 1, end time 4, fatigue 1.
                        time = ByteReader.readUInt32(bytes, offset1);
                        offset1 += 4;
                        int battery = bytes[offset1] & 0xFF;
                        offset1++;
                        long endTime = ByteReader.readUInt32(bytes, offset1);
                        offset1 += 4;
                        int fatigueLevel = bytes[offset1] & 0xFF;
                        offset1 += 1;
                        // Battery and fatigue are filled only while still null, so values from an
                        // earlier 0xAA header take precedence; sleepStart and sleepEnd are set
                        // every time.
                        if (null == record.battery) {
                            record.battery = battery;
                        }
                        record.sleepStart = FunDoUtils.toCalendar(time).getTime();
                        if (null == record.fatigueLevel) {
                            record.fatigueLevel = fatigueLevel;
                        }
                        record.sleepEnd = FunDoUtils.toCalendar(endTime).getTime();
                    }
                    break;
                default:
                    String msg = String.format("parse 0ABA: invalid data id 0x%02x", dataId);
                    // A body length is known only from version 2 on, so unknown blocks can be
                    // skipped; in older data the block size is unknown and the whole record is
                    // rejected.
                    if (version >= 2) {
                        // 有长度字段时可跳过未知数据
                        Log.i(TAG, msg);
                        break;
                    } else {
                        Log.w(TAG, msg);
                        return null;
                    }
            }
        }
        // Reached once the walk passes the end of the buffer; the record is returned even if no
        // 0xAA block was present.
        return record;
    }
}
