/*
 * Turns FunDoPacket10 replies into BaseData results chosen by the packet's param. Param 160 is a
 * rejection, 162 a day plan and 163 sample data; 165, 186, 182 and 183 are sync-record packets.
 * Sync packets keep state between calls: a FunDoRecordParser made on the first such packet, plus a
 * SyncData buffer. decode hands out records as the parser yields them, while flush drains what the
 * parser still holds and then calls reset, which ends the session so the next sync packet starts a
 * fresh parser. For params 162, 163 and the sync-record params, the dispatcher's enabled flag
 * decides whether any parsing happens.
 */
package com.obvelio.fundo;

import com.obvelio.fundo.bean.BaseData;
import com.obvelio.fundo.bean.DayPlan;
import com.obvelio.fundo.bean.SampleData;
import com.obvelio.fundo.bean.SyncData;
import com.valbelia.bluetooth.pkt.FunDo.FunDoPacket10;
import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.utils.EndianUtils;

import java.util.List;

/**
 * 解析设备回复的数据包，解析同步记录时需要保存状态。
 *
 */
class ResponseDecoder {
    /**
     * Both are null between sync sessions. decode creates them on the first sync packet, and reset
     * clears them.
     */
    private FunDoRecordParser parser;
    private SyncData records;
    /**
     * Package-visible. Here the last packet is only cleared by reset, and the owner is only stored
     * by the constructor.
     */
    Packet lastPacket;
    final RequestBuilder owner;

    /**
     * 初始化一个解析器，用于解析设备回复的数据包。
     *
     * @param requester 拥有这个回复解析器的请求构造器
     */
    ResponseDecoder(RequestBuilder requester ) {
        this.owner = requester;
    }

    /**
     * 包装了一个被解析后的对象，以及一个状态码，表明是否成功启用解析。
     * 只有成功启用解析， payload才可能非null，否则都只为null。
     */
    class Result {
        /**
         * A payload is filled only with SUCCESS, yet SUCCESS may still carry null when a sync
         * packet produced no finished records or flush found no parser.
         */
        static final int SUCCESS = 0;
        static final int ERROR_REJECTED = -1;
        static final int ERROR_NOT_ENABLED = -2;
        static final int ERROR_UNKNOWN_COMMAND = -3;
        int status;
        BaseData payload;
        Result(BaseData payload, int status) {
            this.payload = payload;
            this.status = status;
        }
    }

    /**
     * 解析设备的回复包。
     * @param recordsSender 回调触发器，用于判断是否启用解析
     * @param packet 数据包
     * @return 解析后的对象引用
     */
    Result decode(CallbackDispatcher<BaseData> recordsSender, FunDoPacket10 packet) {
        final int param = packet.getParam();
        if ( param == 160 ) {
            // 请求被拒绝
            return new Result(null, Result.ERROR_REJECTED);
        } else if ( param == 162 ) {
            // Checked on every packet. A disabled dispatcher yields ERROR_NOT_ENABLED without
            // touching the parser or the buffer.
            if ( recordsSender.enabled ) {
                return new Result(decodeDailyRecords(packet), Result.SUCCESS);
            } else {
                return new Result(null, Result.ERROR_NOT_ENABLED);
            }
        } else if ( param == 163 ) {
            if ( recordsSender.enabled ) {
                return new Result( decodeSampleRecords(packet), Result.SUCCESS );
            } else {
                return new Result( null, Result.ERROR_NOT_ENABLED );
            }
        } else if ( param == 165
                || param == 186
                || param == 182
                || param == 183 ) {
            if ( recordsSender.enabled ) {
                // 首次收到同步记录包时初始化解析器
                if (parser == null) {
                    if (records == null) {
                        records = new SyncData();
                    }
                    // The parser is seeded with the first sync packet's sequence number and keeps
                    // appending to the same buffer until reset.
                    parser = new FunDoRecordParser(packet.getSeq(), records);
                }
                // 添加数据包到解析器，返回解析后的记录，可能为null。
                List<SyncData.SyncRecord> parsedRecords = parser.parsePacket(packet);
                // Finished records are copied into a new SyncData and the buffer is emptied, so
                // each record is handed out once; a later flush returns only what the parser still
                // holds.
                if (parsedRecords != null) {
                    records.records.addAll(parsedRecords);
                    // 新建一个包装对象
                    SyncData syncData = new SyncData();
                    syncData.records.addAll(records.records);
                    // 清空已交出的记录
                    records.records.clear();
                    return new Result(syncData, Result.SUCCESS);
                }
                // A null payload with SUCCESS means the packet was taken but no record is finished
                // yet.
                return new Result(null, Result.SUCCESS);
            } else {
                return new Result(null, Result.ERROR_NOT_ENABLED);
            }
        }
        return new Result(null, Result.ERROR_UNKNOWN_COMMAND);
    }

    /**
     * 解析每日计划数据包的内容。
     * @param packet 数据包
     * @return 解析后的对象引用
     */
    private BaseData decodeDailyRecords(FunDoPacket10 packet) {
        final byte[] payload = packet.getPayload();
        if ( payload.length < 3 ) {
            return new DayPlan();
        }
        final int year = 2000 + ( payload[0] & 0xFF );
        final int month = payload[1] & 0xFF;
        final int day = payload[2] & 0xFF;
        DayPlan days = new DayPlan(year, month, day);
        // Counts whole 3-byte windows after the 3-byte date. A 12-byte payload gives 3 windows,
        // and a 13-byte one also gives 3, with its last byte dropped.
        final int windowCount = (payload.length - 3) / 3;
        DayPlan.TimeWindow window = null;
        for ( int i = 0; i < windowCount; ++i ) {
            final int typeCode = payload[3 + (i*3) + 0] & 0xFF;
            final int start = payload[3 + (i*3) + 1] & 0xFF;
            final int end = payload[3 + (i*3) + 2] & 0xFF;
            DayPlan.TimeWindow newWindow = days.new TimeWindow(typeCode, start, end);

            // A window is added only when the next one arrives, with setEnd given the next
            // window's start and end. The last window read is not added, so n triplets yield n-1
            // windows.
            if ( window != null ) {
                window.setEnd(start, end); // 用当前时段的时间结束上一个时段
                days.windows.add(window);
            }
            window = newWindow; // 更新时段
        }
        return days;
    }

    /**
     * 解析样本对象。
     * <br/>
     * 虽然样本对象标记为BaseData，但这里返回的是一个SampleData对象引用。
     *
     * @param packet 数据包
     * @return 样本
     */
    private BaseData decodeSampleRecords(FunDoPacket10 packet) {
        final byte[] payload = packet.getPayload();
        final int minLength = 4;

        if ( payload.length < minLength ) {
            return new SampleData();
        }

        final int year = 2000 + (payload[0] & 0xFF);
        final int month = payload[1] & 0xFF;
        final int day = payload[2] & 0xFF;
        final int typeCode = payload[3] & 0xFF;

        final SampleData samples = new SampleData(year, month, day, typeCode);

        // The full layout needs 4 + 16*24 = 388 bytes: 24 entries of 16 bytes each. Shorter
        // payloads are read as plain 4-byte values.
        if ( payload.length >= minLength + 16 * 24 ) {
            for (int i = 0; i < 24; ++i) {
                int offset = minLength + (16 * i);

                // 大字节序
                long time = EndianUtils.BigEndian.readUnsignedInt2(payload, offset + 0);
                // Time and steps are unsigned big-endian. Calorie at +8 and distance at +12 are
                // little-endian float bits read as int and converted.
                long steps = EndianUtils.BigEndian.readUnsignedInt2(payload, offset + 4);
                // 后续的数值都是小字节序，float类型，先按int读取。
                double distance = Float.intBitsToFloat(EndianUtils.LittleEndian.readInt2(payload, offset + 12));
                double calorie = Float.intBitsToFloat(EndianUtils.LittleEndian.readInt2(payload, offset + 8));

                samples.entries.add(samples.new SampleEntry(i, time, steps, distance, calorie));
            }
        } else {
            // 每个样本是一个4字节整型。
            final int count = (payload.length - minLength) / 4;
            int baseIdx = minLength;
            for (int i = 0; i < count; baseIdx += 4, ++i) {
                {
                    samples.entries.add(samples.new SampleEntry(i, EndianUtils.BigEndian.readUnsignedInt2(payload, baseIdx)));
                }
            }
        }
        return samples;
    }

    /**
     * 把函数状态机复位。
     */
    void reset() {
        records = null;
        parser = null;
        lastPacket = null;
    }

    /**
     * 取出解析器中暂存的数据，并复位状态。
     * @return 新解析的同步数据记录
     */
    Result flush() {
        // If no sync packet has arrived since the last reset, the result is SUCCESS with a null
        // payload and nothing changes.
        if ( parser != null ) {
            List<SyncData.SyncRecord> parsedRecords = parser.flush();
            if (parsedRecords != null) {
                records.records.addAll(parsedRecords);
            }

            // The whole buffer is handed over, and reset drops this decoder's reference, so the
            // next sync packet starts a new buffer.
            SyncData result = records;
            // 准备处理下次请求
            reset();
            return new Result(result, Result.SUCCESS);
        }
        return new Result(null, Result.SUCCESS);
    }
}
