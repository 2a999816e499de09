/*
 * Decodes measurement history packets into MeasureRecord lists. parseRecords accepts only packets
 * of type 18 and chooses a layout by the packet's param. Param 2 is a dated list of hour, minute
 * and value groups, 3 is one current value, 4 is a run of 13-byte timestamped records and 5 is a
 * single such record. Null comes back for another type, an unknown param or a payload too short
 * for its layout. An instance holds a mode exposed by getMode and hands parsing to the static
 * method.
 */
package com.obvelio.fundo;

import com.obvelio.fundo.bean.MeasureRecord;
import com.valbelia.bluetooth.pkt.FunDo.FunDoPkt;
import com.valbelia.bluetooth.utils.EndianUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistoryParser {
    private final int mode;
    public HistoryParser(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public List<MeasureRecord> parse(FunDoPkt packet) {
        return parseRecords(packet);
    }

    public static List<MeasureRecord> parseRecords(FunDoPkt packet) {
        if (packet.getType() != 18) {
            return null;
        }
        byte[] payload = packet.getPayload();
        int action = packet.getParam();
        ArrayList<MeasureRecord> records = null;

        // An unlisted param falls to default, and records stays null.
        switch ( action ) {
            case 2:
                // 日期，后续每4字节为 时、分、整数部分、小数部分
                if (payload.length >= 4) {
                    int i = 0;
                    // Header bytes are the year offset from 2000, then month and day; for example,
                    // 24 gives 2024. The fourth byte is read as status so that i reaches 4, where
                    // the groups begin.
                    final int year = 2000 + (payload[i++] & 0xFF);
                    final int month = payload[i++] & 0xFF;
                    final int day = payload[i++] & 0xFF;
                    byte status = payload[i++];
                    java.util.Calendar date = FunDoUtils.createCalendar(year, month, day, 0, 0, 0);
                    records = new ArrayList<>();
                    // Loops only while a whole 4-byte group remains. With an 11-byte payload one
                    // group is read at 4, then i becomes 8, which is past 7, and the trailing 3
                    // bytes are dropped.
                    while ( i <= payload.length - 4 ) {
                        int hour = payload[i++] & 0xFF;
                        int minute = payload[i++] & 0xFF;
                        int systolic  = payload[i++] & 0xFF;
                        int diastolic = payload[i++] & 0xFF;

                        // One Calendar is changed for every entry, and date.getTime() produces a
                        // new Date, so each record keeps its own time.
                        date.set( Calendar.HOUR_OF_DAY, hour );
                        date.set( Calendar.MINUTE, minute );

                        // Joins the two bytes as decimal text. 120 and 5 give 120.5, and 120 and
                        // 50 also give 120.5, because "120.50" parses to the same double.
                        double v = Double.parseDouble(systolic + "." + diastolic);

                        records.add(new MeasureRecord(date.getTime(), v,0));
                    }
                }
                break;
            case 3:
                // 整数部分、小数部分
                if (payload.length >= 2) {
                    records = new ArrayList<>();
                    int major   = payload[0] & 0xFF;
                    int minor   = payload[1] & 0xFF;

                    double v = Double.parseDouble(major + "." + minor);

                    // This layout carries no time, so the record is stamped with the current time.
                    records.add(new MeasureRecord(new Date(), v, 0));
                }
                break;
            case 4:
                // 每13字节一条记录：6字节时间，3个u16（-32768表示无数据，数值放大100倍），1字节状态
                if (payload.length >= 13) {
                    records = new ArrayList<>();
                    // Steps 13 bytes at a time and only while a whole record fits. A 30-byte
                    // payload yields records at 0 and 13, and its last 4 bytes are ignored.
                    for (int i = 0; i <= payload.length - 13; i += 13) {
                        // parseCalendarAt passes src.length as the field limit, so all six date
                        // bytes from i to i+5 are read.
                        Calendar date = FunDoUtils.parseCalendarAt(payload, i);
                        short firstRaw = EndianUtils.BigEndian.readShort2(payload, i + 6);
                        short secondRaw = EndianUtils.BigEndian.readShort2(payload, i + 8);
                        short thirdRaw = EndianUtils.BigEndian.readShort2(payload, i + 10);
                        int status = payload[i + 12] & 0xFF;
                        // Raw -32768 marks a missing value and becomes null. Other values are
                        // scaled down by 100, so 3650 becomes 36.5.
                        Double first = firstRaw == -32768 ? null : Double.valueOf(firstRaw / 100.0);
                        Double second = secondRaw == -32768 ? null : Double.valueOf(secondRaw / 100.0);
                        Double third = thirdRaw == -32768 ? null : Double.valueOf(thirdRaw / 100.0);
                        records.add(new MeasureRecord(date.getTime(), first, second, third, status));
                    }
                }
                break;
            case 5:
                // 单条记录，格式同上
                if (payload.length >= 13) {
                    records = new ArrayList<>();
                    // Reads one record from the start of the payload with the same field offsets
                    // as param 4; bytes past 13 are not looked at.
                    Calendar date = FunDoUtils.parseCalendar(payload);
                    short firstRaw = EndianUtils.BigEndian.readShort2(payload, 6);
                    short secondRaw = EndianUtils.BigEndian.readShort2(payload, 8);
                    short thirdRaw = EndianUtils.BigEndian.readShort2(payload, 10);
                    int status = payload[12] & 0xFF;
                    Double first = firstRaw == -32768 ? null : Double.valueOf(firstRaw / 100.0);
                    Double second = secondRaw == -32768 ? null : Double.valueOf(secondRaw / 100.0);
                    Double third = thirdRaw == -32768 ? null : Double.valueOf(thirdRaw / 100.0);
                    records.add(new MeasureRecord(date.getTime(), first, second, third, status));
                }
                break;
            default:
        }

        return records;
    }
}
