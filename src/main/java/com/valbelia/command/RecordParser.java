/*
 * Turns device packets into ActivitySession objects. parse routes each PacketHeader by its type
 * and checksum to one of five parsers. Every parser first calls flushIfDifferent, then adds
 * finished sessions to the shared records collector. A session that still expects data waits in
 * pendingRecord, and the pieces of a multi-packet 0xBA frame wait in fragments. A non-empty result
 * from parse hands the collector to the caller and starts a new one, while flush drains whatever
 * is still waiting.
 */
package com.valbelia.command;

import android.util.Log;

import com.valbelia.command.ActivityDataSet.ActivitySession;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.valbelia.bluetooth.utils.bytes.UnsignedBigEndian;
import com.valbelia.bluetooth.utils.bytes.UnsignedLittleEndian;

/**
 * One instance keeps state between calls, so all packets of a transfer must reach the same
 * instance in the order they arrive.
 */
public class RecordParser {

    private static final String LOG_TAG = RecordParser.class.getSimpleName();

    /**
     * Set by the constructor and only read back by getType; the local variables named type in the
     * parsers shadow it and never touch this field.
     */
    private final int type;

    /**
     * Collector for finished sessions. A non-empty list returned by parse, and every list returned
     * by flush, is replaced here by a fresh one. An empty list returned by parse is still this
     * collector and may fill up later.
     */
    private List<ActivitySession> records = new ArrayList<ActivitySession>();

    /**
     * Session still waiting for data from later packets: location entries for a 0xA5 header whose
     * location count is not yet reached, or extension entries after a 0xB6 header. At most one is
     * held at a time.
     */
    private ActivitySession pendingRecord;

    /**
     * Packets of an 0xBA frame, kept in arrival order until the frame is complete;
     * assembleFragments joins their tails. The reset in parse after a non-empty result does not
     * clear this list.
     */
    private List<PacketHeader> fragments = new ArrayList<PacketHeader>();

    /**
     * Outer instance that Java needs to create the inner ActivitySession class through
     * recordFactory.new ActivitySession(...).
     */
    private ActivityDataSet recordFactory;

    public RecordParser(int type, ActivityDataSet recordFactory) {
        this.type = type;
        this.recordFactory = recordFactory;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns null when the type and checksum pair matches no parser, or when the chosen parser is
     * still waiting for more packets; otherwise it returns the collector, which may be empty.
     * Example: a 0x0A packet with checksum 0xA5 goes to parseBlockRecords, while a 0x07 packet
     * with any checksum other than 0x71 returns null and changes no state.
     */
    public List<ActivitySession> parse(PacketHeader header) {
        List<ActivitySession> sessions = null;

        switch (header.getType()) {
            case 0x0A:
                switch (header.getChecksum()) {
                    case 0xB6:
                        sessions = parseHeaderRecord(header);
                        break;
                    case 0xA5:
                        sessions = parseBlockRecords(header);
                        break;
                    case 0xB7:
                        sessions = parseEighteenByteRecords(header);
                        break;
                    case 0xBA:
                        sessions = parseFrame(header);
                        break;
                }
                break;
            case 0x07:
                switch (header.getChecksum()) {
                    case 0x71:
                        sessions = parseDetailRecord(header);
                        break;
                }
                break;
        }
        // Only a non-empty result resets state: the returned list becomes the caller's, a new
        // collector takes its place and pendingRecord is set to null. Empty results keep both, so
        // later packets can still fill them.
        if (sessions != null && !sessions.isEmpty()) {
            // swap collector after successfully parse records
            this.records = new ArrayList<>();
            this.pendingRecord = null;
        }
        return sessions;
    }

    /**
     * Decodes one 0x07/0x71 packet into a single session. Any waiting session is moved into the
     * collector first. The fields and three variable-length sections are read at fixed offsets. If
     * a read fails, the error is logged and the half-built session is discarded, because it is
     * only added at the very end.
     */
    private List<ActivitySession> parseDetailRecord(PacketHeader header) {
        flushIfDifferent(header);
        if (pendingRecord != null) {
            records.add(pendingRecord);
            pendingRecord = null;
        }
        // Every offset below counts from the start of this tail.
        byte[] data = header.getTail();
        // An empty tail returns a fresh empty list rather than the collector, so parse resets
        // nothing, even though a pending session may have just been moved into the collector.
        if (data.length == 0) {
            return new ArrayList<ActivitySession>();
        }
        try {
            // Layout: bytes 0 to 5 hold date and time, 6 the type, 7 to 10 the total time, and
            // fixed fields follow up to the 2-byte sample count at 30.
            Calendar calendar = Utils.readDateTime(data, 0);
            int type = data[6] & 0xFF;

            ActivitySession record = recordFactory.new ActivitySession(header.getChecksum(), type, calendar.getTime());
            record.addChunk(header.getRawBytes());
            record.totalTime = UnsignedBigEndian.readUInt32(data, 7);
            // The little-endian 32-bit pattern is reinterpreted as an IEEE 754 float, unlike the
            // big-endian unsigned integers around it.
            record.totalDistance = (double) Float.intBitsToFloat(UnsignedLittleEndian.readInt32(data, 11));
            record.calories = UnsignedBigEndian.readUInt32(data, 15);
            // Float read the same way and multiplied by 1000; a stored 2.5 becomes 2500.0.
            record.maxSpeed = Float.intBitsToFloat(UnsignedLittleEndian.readInt32(data, 19)) * 1000.0;
            // Two unsigned 2-byte values, the end value at 23 read before the start value at 25.
            record.endTimestamp = (long) UnsignedBigEndian.readUInt16(data, 23);
            record.startTimestamp = (long) UnsignedBigEndian.readUInt16(data, 25);
            record.maxPower = (double) (data[27] & 0xFF);
            record.minHeartRate = (double) (data[28] & 0xFF);
            record.minSpeed = (double) (data[29] & 0xFF);
            // The sample count also fills powerCount and splitCount, and the loop below adds one
            // entry per sample to each of three lists.
            record.sampleCount = (long) UnsignedBigEndian.readUInt16(data, 30);
            record.powerCount = record.sampleCount;
            record.splitCount = record.sampleCount;

            // Each sample is 7 bytes from offset 32: a 1-byte heart rate, a 2-byte big-endian
            // period and a 4-byte little-endian float. With sampleCount 2 the samples fill bytes
            // 32 to 45, and the next count is read at 46.
            int offset = 32;
            for (int i = 0; i < record.sampleCount; i++) {
                int heartRate = data[offset++] & 0xFF;
                long period = UnsignedBigEndian.readUInt16(data, offset);
                offset += 2;
                double power = Float.intBitsToFloat(UnsignedLittleEndian.readInt32(data, offset));
                offset += 4;
                // Lists are created lazily, so with a count of zero they stay null rather than
                // empty.
                if (record.cadencePoints == null) {
                    record.cadencePoints = new ArrayList<ActivitySession.CadencePoint>();
                }
                record.cadencePoints.add(record.new CadencePoint(null, heartRate));
                if (record.summaryRecords == null) {
                    record.summaryRecords = new ArrayList<ActivitySession.SummaryPoint>();
                }
                record.summaryRecords.add(record.new SummaryPoint(null, period));
                if (record.altitudeTrace == null) {
                    record.altitudeTrace = new ArrayList<ActivitySession.AltitudeTrace>();
                }
                record.altitudeTrace.add(record.new AltitudeTrace(null, power));
            }
            // A 2-byte count of 2-byte values follows the samples. Continuing the example, a count
            // of 3 fills bytes 48 to 53, and the location count is read at 54.
            record.summaryCount = (long) UnsignedBigEndian.readUInt16(data, offset);
            offset += 2;
            for (int i = 0; i < record.summaryCount; i++) {
                long value = UnsignedBigEndian.readUInt16(data, offset);
                offset += 2;
                if (record.splitPoints == null) {
                    record.splitPoints = new ArrayList<ActivitySession.SplitPoint>();
                }
                record.splitPoints.add(record.new SplitPoint(null, value));
            }
            // The location count is kept in markerTimestamp and copied to locationCount. Each
            // location is 10 bytes: signed longitude, then signed latitude, both divided by
            // 1,000,000, then a signed 2-byte altitude divided by 10. This longitude-first order
            // is the reverse of the 16-byte location entries in parseBlockRecords.
            record.markerTimestamp = (long) UnsignedBigEndian.readUInt16(data, offset);
            offset += 2;
            record.locationCount = record.markerTimestamp;
            for (int i = 0; i < record.markerTimestamp; i++) {
                // Example of the scaling: a stored 13404954 gives 13.404954, and an altitude of
                // 1234 gives 123.4.
                double longitude = UnsignedBigEndian.readInt32(data, offset) / 1000000.0;
                offset += 4;
                double latitude = UnsignedBigEndian.readInt32(data, offset) / 1000000.0;
                offset += 4;
                double altitude = UnsignedBigEndian.readInt16(data, offset) / 10.0;
                offset += 2;
                if (record.locations == null) {
                    record.locations = new ArrayList<>();
                }
                // The location gets no time (null), and the same altitude also goes into
                // distancePoints.
                record.locations.add(Utils.createLocation(null, latitude, longitude, altitude));
                if (record.distancePoints == null) {
                    record.distancePoints = new ArrayList<ActivitySession.DistancePoint>();
                }
                record.distancePoints.add(record.new DistancePoint(null, altitude));
            }

            // Reached only when every read succeeded.
            records.add(record);
        } catch (Throwable tr) {
            Log.w(LOG_TAG, "parse 0771", tr);
        }
        return records;
    }

    /**
     * Ends everything in progress. The pending session is added after the sessions already
     * collected, and then a session assembled from any collected 0xBA fragments.
     */
    List<ActivitySession> flush() {
        if (pendingRecord != null) {
            records.add(pendingRecord);
            pendingRecord = null;
        }
        // A frame that never received its last fragment is still decoded from the pieces at hand.
        // If decoding fails it gives null, and only the fragments are dropped.
        if (!fragments.isEmpty()) {
            ActivitySession result = assembleFragments();
            if (result != null) {
                records.add(result);
            }
            fragments.clear();
        }
        // The old list is returned after the field gets a new one, so the caller owns it, and a
        // second call with nothing new returns an empty list.
        List<ActivitySession> records = this.records;
        this.records = new ArrayList<ActivitySession>();
        return records;
    }

    /**
     * Closes waiting state that cannot continue with this packet. The pending session is kept only
     * while getFlags is 0x0A and getVersion and getDuration equal this header's checksum and
     * window size. Fragments are kept only while the first one has type 0x0A and the same checksum
     * and window size. Example: fragments from 0x0A/0xBA packets are assembled as soon as a
     * 0x0A/0xA5 packet arrives.
     */
    private void flushIfDifferent(PacketHeader header) {
        if (pendingRecord != null) {
            if (pendingRecord.getFlags() != 0x0A
                    || pendingRecord.getVersion() != header.getChecksum()
                    || pendingRecord.getDuration() != header.getWindowSize()) {
                records.add(pendingRecord);
                pendingRecord = null;
            }
        }
        if (!fragments.isEmpty()) {
            // The first fragment stands for the whole list, since every later fragment passed this
            // same check when it arrived.
            PacketHeader previous = fragments.get(0);
            if (previous.getType() != 0x0A
                    || previous.getChecksum() != header.getChecksum()
                    || previous.getWindowSize() != header.getWindowSize()) {
                // Assembling comes before clear because decodeRecord reads the raw bytes of each
                // fragment from the list.
                ActivitySession result = assembleFragments();
                if (result != null) {
                    records.add(result);
                }
                fragments.clear();
            }
        }
    }

    /**
     * Handles 0x0A/0xA5 packets and chooses by tail length. An empty tail closes the pending
     * session. A multiple of 16 holds either more locations for the pending session or a list of
     * 16-byte summaries. Any other length of 49 or more is a session header followed by 16-byte
     * locations. The order matters: a 64-byte tail is a multiple of 16, so it takes the 16-byte
     * branch. A length such as 20 matches nothing and returns null after the flushIfDifferent
     * step.
     */
    private List<ActivitySession> parseBlockRecords(PacketHeader header) {
        flushIfDifferent(header);
        byte[] data = header.getTail();
        // Returns the collector, which stays empty when nothing was waiting, so parse then resets
        // nothing.
        if (data.length <= 0) {
            if (pendingRecord != null) {
                records.add(pendingRecord);
                pendingRecord = null;
            }
            return records;
        }
        else if (data.length % 16 == 0) {
            // A pending session that has markerTimestamp and a locations list, as the 49-byte
            // header branch below leaves it, takes these 16-byte entries as more of its locations.
            if (pendingRecord != null
                    && pendingRecord.markerTimestamp != null
                    && pendingRecord.locations != null) {
                // append fragment
                pendingRecord.addChunk(header.getRawBytes());
                // Each entry: bytes 0 to 5 date and time, 6 to 7 a signed altitude divided by 10,
                // 8 to 11 latitude and 12 to 15 longitude, both signed and divided by 1,000,000.
                // For example, a latitude of 52520008 gives 52.520008.
                for (int i = 0; i < data.length; i += 16) {
                    Calendar calendar = Utils.readDateTime(data, i);
                    double altitude = UnsignedBigEndian.readInt16(data, i + 6) / 10.0;
                    double latitude = UnsignedBigEndian.readInt32(data, i + 8) / 1000000.0;
                    double longitude = UnsignedBigEndian.readInt32(data, i + 12) / 1000000.0;
                    pendingRecord.locations.add(Utils.createLocation(calendar, latitude, longitude, altitude));
                    if (pendingRecord.distancePoints != null) {
                        pendingRecord.distancePoints.add(pendingRecord.new DistancePoint(calendar.getTime(), altitude));
                    }
                }
                // markerTimestamp holds the expected location count. The cast boxes the size as a
                // Long, which equals needs in order to match a Long value. If the count is not
                // reached, control falls to the final return null and the session keeps waiting.
                // Example: a count of 5, with 2 locations from the header packet and 3 from this
                // one, reaches 5 and finishes the session.
                if (pendingRecord.markerTimestamp.equals((long) pendingRecord.locations.size())) {
                    records.add(pendingRecord);
                    pendingRecord = null;
                    return records;
                }
            }
            else {
                // Any other pending session is finished before this packet is read as a list of
                // independent 16-byte summaries.
                if (pendingRecord != null) {
                    records.add(pendingRecord);
                    pendingRecord = null;
                }
                for (int i = 0; i < data.length; i += 16) {
                    // Summary entry: the date comes from readDate with length 5, start hour at 5,
                    // start minute at 6, type at 7, calories as 4 bytes at 8, and a little-endian
                    // float at 12 multiplied by 1000.
                    Calendar timestamp = Utils.readDate(data, i, 5);
                    int startHour = data[i + 5] & 0xFF;
                    int startMinute = data[i + 6] & 0xFF;
                    Calendar startDate = (Calendar) timestamp.clone();
                    startDate.set(Calendar.HOUR_OF_DAY, startHour);
                    // A start hour earlier than the entry's own hour is taken as the next day: an
                    // entry hour of 23 with a start hour of 1 gives 01:MM on the following day.
                    // Only hours are compared, so equal hours stay on the same day.
                    if (startHour < timestamp.get(Calendar.HOUR_OF_DAY)) {
                        startDate.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    startDate.set(Calendar.MINUTE, startMinute);
                    int type = data[i + 7] & 0xFF;
                    ActivitySession record = recordFactory.new ActivitySession(header.getChecksum(), type, timestamp.getTime());
                    record.addChunk(header.getRawBytes());
                    record.startDate = startDate.getTime();
                    record.calories = UnsignedBigEndian.readUInt32(data, i + 8);
                    record.maxSpeed = Float.intBitsToFloat(UnsignedLittleEndian.readInt32(data, i + 12)) * 1000.0;
                    records.add(record);
                }
                return records;
            }
        }
        else if (data.length >= 49) {
            if (pendingRecord != null) {
                records.add(pendingRecord);
                pendingRecord = null;
            }
            int type = data[0] & 0xFF;
            Calendar timestamp = Utils.readDateTime(data, 1);

            ActivitySession record = recordFactory.new ActivitySession(header.getChecksum(), type, timestamp.getTime());
            record.addChunk(header.getRawBytes());
            record.totalTime = UnsignedBigEndian.readUInt32(data, 7);
            record.totalDistance = (double) UnsignedBigEndian.readUInt32(data, 11);
            record.maxSpeed = UnsignedBigEndian.readUInt32(data, 15) * 1.0;
            record.calories = UnsignedBigEndian.readUInt32(data, 19);
            // For type 0x12 the calories value is also copied to resumeTimestamp, and maxAltitude
            // is copied to heartRateCount below; the original fields keep their values too.
            if (type == 0x12) {
                record.resumeTimestamp = record.calories;
            }
            record.sportType = data[23] & 0xFF;
            record.averageHeartRate = data[24] & 0xFF;
            record.maxHeartRate = data[25] & 0xFF;
            record.steps = (long) UnsignedBigEndian.readUInt16(data, 26);
            record.climbUp = (long) UnsignedBigEndian.readUInt16(data, 28);
            record.climbDown = (long) UnsignedBigEndian.readUInt16(data, 30);
            record.minAltitude = (long) UnsignedBigEndian.readUInt16(data, 32);
            record.maxAltitude = (long) UnsignedBigEndian.readUInt16(data, 34);
            if (type == 0x12) {
                record.heartRateCount = record.maxAltitude;
            }
            record.averagePace = (long) UnsignedBigEndian.readUInt16(data, 36);
            record.markerTimestamp = UnsignedBigEndian.readUInt32(data, 38);
            // Both lists are created even when the count is 0, and the continuation branch above
            // relies on a non-null locations list to pick this kind of session.
            record.locations = new ArrayList<>();
            record.distancePoints = new ArrayList<ActivitySession.DistancePoint>();
            if (record.markerTimestamp > 0) {
                // locations missing from this packet are appended from following packets
                for (int i = 0; i < (data.length - 49) / 16; i++) {
                    Calendar calendar = Utils.readDateTime(data, i * 16 + 49);
                    double altitude = UnsignedBigEndian.readInt16(data, i * 16 + 49 + 6) / 10.0;
                    double latitude = UnsignedBigEndian.readInt32(data, i * 16 + 49 + 8) / 1000000.0;
                    double longitude = UnsignedBigEndian.readInt32(data, i * 16 + 49 + 12) / 1000000.0;
                    record.locations.add(Utils.createLocation(calendar, latitude, longitude, altitude));
                    if (record.distancePoints != null) {
                        record.distancePoints.add(record.new DistancePoint(calendar.getTime(), altitude));
                    }
                }
                // Fewer locations than the count make this session pending, and the method returns
                // null. For example, a count of 5 with 2 entries here leaves 3 for the following
                // 16-byte packets. A count of 0, or one already met, adds the session at once.
                if (record.locations.size() < record.markerTimestamp) {
                    pendingRecord = record;
                }
            }
            if (pendingRecord == null) {
                records.add(record);
                return records;
            }
        }
        return null;
    }

    /**
     * Handles 0x0A/0xB7 packets as a list of 18-byte summaries, each becoming its own session.
     * Unlike the 16-byte summaries it also reads seconds and uses readDate with length 6. It moves
     * the pending session into the collector only when the tail is empty.
     */
    private List<ActivitySession> parseEighteenByteRecords(PacketHeader header) {
        flushIfDifferent(header);
        byte[] data = header.getTail();
        if (data.length <= 0) {
            if (pendingRecord != null) {
                records.add(pendingRecord);
                pendingRecord = null;
            }
            return records;
        }
        // Only whole entries are read: a 40-byte tail gives two entries and 4 leftover bytes.
        // Under 18 bytes the loop does not run, and the collector is returned unchanged.
        for (int i = 0; i < data.length / 18; i++) {
            int recordOffset = i * 18;
            // Entry: date from readDate with length 6, start hour, minute and second at 6, 7 and
            // 8, type at 9, calories at 10 to 13, and a little-endian float at 14 to 17 multiplied
            // by 1000. The next-day rule is the same as for the 16-byte summaries.
            Calendar timestamp = Utils.readDate(data, recordOffset, 6);
            int startHour = data[recordOffset + 6] & 0xFF;
            int startMinute = data[recordOffset + 7] & 0xFF;
            int startSecond = data[recordOffset + 8] & 0xFF;
            Calendar startDate = (Calendar) timestamp.clone();
            startDate.set(Calendar.HOUR_OF_DAY, startHour);
            if (startHour < timestamp.get(Calendar.HOUR_OF_DAY)) {
                startDate.add(Calendar.DAY_OF_MONTH, 1);
            }
            startDate.set(Calendar.MINUTE, startMinute);
            startDate.set(Calendar.SECOND, startSecond);
            int type = data[recordOffset + 9] & 0xFF;
            ActivitySession record = recordFactory.new ActivitySession(header.getChecksum(), type, timestamp.getTime());
            record.addChunk(header.getRawBytes());
            record.startDate = startDate.getTime();
            record.calories = UnsignedBigEndian.readUInt32(data, recordOffset + 10);
            record.maxSpeed = Float.intBitsToFloat(UnsignedLittleEndian.readInt32(data, recordOffset + 14)) * 1000.0;
            records.add(record);
        }
        return records;
    }

    /**
     * Handles 0x0A/0xB6 packets. With no pending session, the tail starts with a session header
     * and the rest from byte 34 is extension data; with one, the whole tail is extension data for
     * it. The session reaches the collector only when parseExtensions runs short of bytes or an
     * empty packet arrives. Otherwise null is returned and the session stays pending.
     */
    private List<ActivitySession> parseHeaderRecord(PacketHeader header) {
        flushIfDifferent(header);
        byte[] data = header.getTail();
        if (data.length <= 0) {
            if (pendingRecord != null) {
                records.add(pendingRecord);
                pendingRecord = null;
            }
            return records;
        }
        if (pendingRecord == null) {
            // Header: type at 0, date and time at 1 to 6, then fields up to byte 28.
            // heartRateCount at 17 and cadenceCount from readCount at 29 set how many 4-byte and
            // 3-byte extension entries follow. Since extensions begin at 34, bytes 29 to 33 belong
            // to the readCount field.
            int type = data[0];
            Calendar timestamp = Utils.readDateTime(data, 1);

            ActivitySession record = recordFactory.new ActivitySession(header.getChecksum(), type, timestamp.getTime());
            record.addChunk(header.getRawBytes());
            record.totalTime = UnsignedBigEndian.readUInt32(data, 7);
            record.maxSpeed = UnsignedBigEndian.readUInt32(data, 11) * 1.0;
            record.pauseTimestamp = (long) UnsignedBigEndian.readUInt16(data, 15);
            record.heartRateCount = (long) UnsignedBigEndian.readUInt16(data, 17);
            record.lapTimestamp = UnsignedBigEndian.readUInt32(data, 19);
            record.minAltitude = (long) UnsignedBigEndian.readUInt16(data, 23);
            record.maxAltitude = (long) UnsignedBigEndian.readUInt16(data, 25);
            record.averagePace = (long) UnsignedBigEndian.readUInt16(data, 27);
            record.cadenceCount = (long) UnsignedBigEndian.readCount(data, 29);
            // The session is made pending before the extension parse so that parseExtensions can
            // fill it and move it into the collector.
            pendingRecord = record;
            return parseExtensions(data, 34);
        }
        else {
            // Continuation packets are read from offset 0 through the same loops, whose indexes
            // start again at 0.
            return parseExtensions(data, 0);
        }
    }

    /**
     * Fills the pending session from extension data starting at offset: first cadenceCount 3-byte
     * entries, then heartRateCount 4-byte entries. When fewer bytes remain than an entry needs,
     * the session is moved into the collector and the collector is returned; if every entry fits,
     * null is returned. Example: cadenceCount 2 and heartRateCount 1 with 6 bytes after offset
     * read both 3-byte entries, then find no room for the 4-byte entry and finish the session.
     */
    private List<ActivitySession> parseExtensions(byte[] data, int offset) {
        if (pendingRecord != null) {
            if (pendingRecord.cadenceCount != null) {
                for (int i = 0; i < pendingRecord.cadenceCount; ++i) {
                    if (data.length - offset  < 3) {
                        records.add(pendingRecord);
                        pendingRecord = null;
                        return records;
                    }
                    if (pendingRecord.heartRatePoints == null) {
                        pendingRecord.heartRatePoints = new ArrayList<>();
                    }
                    // Entry: a 1-byte id that chooses a slot, then a 2-byte big-endian value.
                    int id = data[offset] & 0xFF;
                    long value = UnsignedBigEndian.readUInt16(data, offset + 1);

                    ActivitySession.SummaryRecord summary;
                    // Entries go into the last SummaryRecord, one per slot, and a new record
                    // starts only when the chosen slot is already filled. Example: ids 0, 1, 0
                    // give a first record with value1 and value2, then a second record that holds
                    // only value1.
                    if (!pendingRecord.heartRatePoints.isEmpty()) {
                        summary = pendingRecord.heartRatePoints.get(pendingRecord.heartRatePoints.size() - 1);
                    }
                    else {
                        summary = pendingRecord.new SummaryRecord(null);
                        pendingRecord.heartRatePoints.add(summary);
                    }
                    switch (id) {
                        case 0x00:
                            if (summary.value1 != null) {
                                summary = pendingRecord.new SummaryRecord(null);
                                pendingRecord.heartRatePoints.add(summary);
                            }
                            summary.value1 = value;
                            break;
                        case 0x01:
                            if (summary.value2 != null) {
                                summary = pendingRecord.new SummaryRecord(null);
                                pendingRecord.heartRatePoints.add(summary);
                            }
                            summary.value2 = value;
                            break;
                        case 0x02:
                            if (summary.value3 != null) {
                                summary = pendingRecord.new SummaryRecord(null);
                                pendingRecord.heartRatePoints.add(summary);
                            }
                            summary.value3 = value;
                            break;
                        case 0x03:
                            if (summary.value4 != null) {
                                summary = pendingRecord.new SummaryRecord(null);
                                pendingRecord.heartRatePoints.add(summary);
                            }
                            summary.value4 = value;
                            break;
                        case 0x04:
                            if (summary.value5 != null) {
                                summary = pendingRecord.new SummaryRecord(null);
                                pendingRecord.heartRatePoints.add(summary);
                            }
                            summary.value5 = value;
                            break;
                        // Ids 0 to 4 map to value1 to value5, and every other id goes to value6.
                        default:
                            if (summary.value6 != null) {
                                summary = pendingRecord.new SummaryRecord(null);
                                pendingRecord.heartRatePoints.add(summary);
                            }
                            summary.value6 = value;
                            break;
                    }
                    offset += 3;
                }
            }
            // Each 4-byte entry is an unsigned big-endian value, stored as a PowerPoint without a
            // time.
            if (pendingRecord.heartRateCount != null) {
                for (int i = 0; i < pendingRecord.heartRateCount; ++i) {
                    if (data.length - offset  < 4) {
                        records.add(pendingRecord);
                        pendingRecord = null;
                        return records;
                    }
                    if (pendingRecord.powerPoints == null) {
                        pendingRecord.powerPoints = new ArrayList<>();
                    }
                    pendingRecord.powerPoints.add(pendingRecord.new PowerPoint(null, UnsignedBigEndian.readUInt32(data, offset)));
                    offset += 4;
                }
            }
        }
        return null;
    }

    /**
     * Handles 0x0A/0xBA packets that carry one record spread over several packets. A tail starting
     * with 0xAA opens a new record, so anything collected before it is assembled first. Each
     * packet is then added to fragments. A non-empty packet with hasFlagC set means more pieces
     * follow, and null is returned. Any other packet, including an empty one, closes the frame and
     * decodes all collected pieces.
     */
    private List<ActivitySession> parseFrame(PacketHeader header) {
        flushIfDifferent(header);
        byte[] data = header.getTail();
        // Masking with 0xFF makes the byte comparable with 0xAA, which as a signed Java byte would
        // be negative.
        if (data.length > 0 && (data[0] & 0xFF) == 0xAA) {
            ActivitySession result = assembleFragments();
            if (result != null) {
                records.add(result);
            }
            fragments.clear();
        }
        // The current packet is added after any earlier frame has been assembled, so it starts the
        // new list.
        fragments.add(header);

        // Example: packets A (starting with 0xAA, flag C set), B (flag C set) and C (no flag) give
        // null, null, then one session decoded from A, B and C joined.
        if (data.length > 0 && header.hasFlagC()) {
            return null;
        }

        ActivitySession result = assembleFragments();
        if (result != null) {
            records.add(result);
        }
        fragments.clear();
        return records;
    }

    /**
     * Joins the tails of all fragments, in order, into one buffer and decodes it. Any exception
     * from decoding is logged and gives null. Example: tails of 20, 20 and 9 bytes form a 49-byte
     * buffer, with the second tail at offset 20 and the third at 40.
     */
    private ActivitySession assembleFragments() {
        int length = 0;
        for (PacketHeader header : fragments) {
            length += header.getTail().length;
        }
        byte[] data = new byte[length];
        int offset = 0;
        for (int i = 0; i < fragments.size(); ++i) {
            byte[] chunk = fragments.get(i).getTail();
            System.arraycopy(chunk, 0, data, offset, chunk.length);
            offset += chunk.length;
        }
        try {
            return decodeRecord(data);
        } catch (Exception e) {
            Log.w(LOG_TAG, "parse 0ABA", e);
        }
        return null;
    }

    /**
     * Walks the joined buffer as a series of blocks, each starting with a 1-byte id. Until an 0xAA
     * block sets a version of 2 or more, a block header is just the id, and each case sets
     * headerSize and length itself so the loop can step to the next block. From version 2 on, the
     * block length comes from the header. An empty buffer gives null.
     */
    private ActivitySession decodeRecord(byte[] data) {
        if (data.length <= 0) {
            return null;
        }
        ActivitySession record = recordFactory.new ActivitySession();
        // Every fragment's raw bytes are attached, so fragments must still hold the frame at this
        // point.
        for (int i = 0; i < fragments.size(); ++i) {
            record.addChunk(fragments.get(i).getRawBytes());
        }
        // -1 means no 0xAA block has been seen yet, so blocks before one use the layouts for
        // versions below 2.
        int version = -1;
        int headerSize;
        int length;
        // Each step uses the headerSize and length left by the case. For example, a pre-version-2
        // 0xB3 block with count 4 sets headerSize 6 and length 8, so the next block starts 14
        // bytes later.
        for (int start = 0; start < data.length; start += headerSize + length) {
            int id = data[start] & 0xFF;
            headerSize = 1;
            length = 0;
            // from version 2 on every block carries a 2-byte length after its id
            if (version >= 2) {
                headerSize += 2;
                length = UnsignedBigEndian.readUInt16(data, start + 1);
            }
            int offset = start + headerSize;
            long value = 0;
            switch (id) {
                case 0xAA:
                    // The version is the byte after the id. Versions 0 and 1 use fixed body
                    // lengths and a 2-byte header of id and version. Later versions read the body
                    // length from the next 2 bytes, which makes a 4-byte header.
                    version = data[offset] & 0xFF;
                    ++offset;
                    switch (version) {
                        case 0x01:
                            // 64 is the 56-byte body of version 0 plus the two 4-byte counts added
                            // at the end from version 1 on.
                            length = 64;
                            headerSize = 2;
                            break;
                        case 0x00:
                            // Body sum: type 1, date and time 6, four 4-byte values 16, three
                            // single bytes 3, eight 2-byte values 16, location count 4, two 2-byte
                            // counts 4, sample count 4 and cadence count 2, which gives 56.
                            length = 56;
                            headerSize = 2;
                            break;
                        default:
                            // The buffer must hold the id, the version and 2 length bytes before
                            // the length can be read.
                            if (data.length < 4) {
                                Log.w(LOG_TAG, "parse 0ABA: invalid length");
                                return null;
                            }
                            length = UnsignedBigEndian.readUInt16(data, offset);
                            headerSize = 4;
                            break;
                    }
                    // The buffer must hold at least headerSize + length bytes, for example 2 + 56
                    // = 58 for version 0; shorter input drops the whole record.
                    if (data.length < headerSize + length) {
                        Log.w(LOG_TAG, "parse 0ABA: invalid length");
                        return null;
                    }
                    // offset is set again from start rather than advanced, so the body always
                    // begins right after the header size chosen above.
                    offset = start + headerSize;
                    record.type = data[offset] & 0xFF;
                    ++offset;
                    record.startDateTime = Utils.readDateTime(data, offset).getTime();
                    offset += 6;
                    record.totalTime = UnsignedBigEndian.readUInt32(data, offset);
                    offset += 4;
                    record.totalDistance = (double) UnsignedBigEndian.readUInt32(data, offset);
                    offset += 4;
                    record.maxSpeed = UnsignedBigEndian.readUInt32(data, offset) * 1.0;
                    offset += 4;
                    value = UnsignedBigEndian.readUInt32(data, offset);
                    offset += 4;
                    // For type 0x12, this value and the three 2-byte values after maxHeartRate go
                    // to the resume, pause, lap and rest timestamps instead of calories, steps and
                    // the two climb fields.
                    if (record.type == 0x12) {
                        record.resumeTimestamp = value;
                    }
                    else {
                        record.calories = value;
                    }
                    record.sportType = data[offset] & 0xFF;
                    ++offset;
                    record.averageHeartRate = data[offset] & 0xFF;
                    ++offset;
                    record.maxHeartRate = data[offset] & 0xFF;
                    ++offset;
                    long stepsValue = UnsignedBigEndian.readUInt16(data, offset);
                    offset += 2;
                    if (record.type == 0x12) {
                        record.pauseTimestamp = stepsValue;
                    }
                    else {
                        record.steps = stepsValue;
                    }
                    long climbUpValue = UnsignedBigEndian.readUInt16(data, offset);
                    offset += 2;
                    if (record.type == 0x12) {
                        record.lapTimestamp = climbUpValue;
                    }
                    else {
                        record.climbUp = climbUpValue;
                    }
                    long climbDownValue = UnsignedBigEndian.readUInt16(data, offset);
                    offset += 2;
                    if (record.type == 0x12) {
                        record.restTimestamp = climbDownValue;
                    }
                    else {
                        record.climbDown = climbDownValue;
                    }
                    record.minAltitude = (long) UnsignedBigEndian.readUInt16(data, offset);
                    offset += 2;
                    record.maxAltitude = (long) UnsignedBigEndian.readUInt16(data, offset);
                    offset += 2;
                    record.averagePace = (long) UnsignedBigEndian.readUInt16(data, offset);
                    offset += 2;
                    // Signed 2-byte values divided by 10, unlike the 4-byte coordinates divided by
                    // 1,000,000 in the location blocks.
                    record.startLatitude = UnsignedBigEndian.readInt16(data, offset) / 10.0;
                    offset += 2;
                    record.startLongitude = UnsignedBigEndian.readInt16(data, offset) / 10.0;
                    offset += 2;
                    record.markerTimestamp = UnsignedBigEndian.readUInt32(data, offset);
                    offset += 4;
                    record.distanceCount = (long) UnsignedBigEndian.readUInt16(data, offset);
                    offset += 2;
                    record.altitudeCount = (long) UnsignedBigEndian.readUInt16(data, offset);
                    offset += 2;
                    record.sampleCount = UnsignedBigEndian.readUInt32(data, offset);
                    offset += 4;
                    record.cadenceCount = (long) UnsignedBigEndian.readUInt16(data, offset);
                    offset += 2;
                    // Only versions 1 and up carry these two 4-byte counts, which matches the
                    // extra 8 bytes in the body length.
                    if (version >= 1) {
                        record.powerCount = UnsignedBigEndian.readUInt32(data, offset);
                        offset += 4;
                        record.summaryCount = UnsignedBigEndian.readUInt32(data, offset);
                        offset += 4;
                    }
                    break;
                case 0xB0:
                    // recordCount is declared here and reused by the later cases, which share the
                    // switch scope. From version 2, an optional 4-byte base time is followed by
                    // 11-byte entries, so length 37 gives (37 - 4) / 11 = 3 entries. Before
                    // version 2, a count byte and a base time follow the id, so headerSize 6 and
                    // length count * 11 let the loop skip the block.
                    int recordCount = 0;
                    if (version >= 2) {
                        int recordLength = length;
                        if (recordLength > 4) {
                            value = UnsignedBigEndian.readUInt32(data, offset);
                            offset += 4;
                            recordCount = (recordLength - 4) / 11;
                        }
                    }
                    else {
                        recordCount = data[offset] & 0xFF;
                        ++offset;
                        value = UnsignedBigEndian.readUInt32(data, offset);
                        offset += 4;
                        length = recordCount * 11;
                        headerSize = 6;
                    }
                    if (recordCount > 0) {
                        // Entry times build on each other: each entry's 1-byte seconds delta is
                        // added to the same running Calendar, so a base time T with deltas 5, 5
                        // and 10 gives T+5, T+10 and T+20.
                        Calendar calendar = Utils.toCalendar(value);
                        for (int i = 0; i < recordCount; ++i) {
                            int timeOffset = data[offset] & 0xFF;
                            ++offset;
                            double latitude = UnsignedBigEndian.readInt32(data, offset) / 1000000.0;
                            offset += 4;
                            double longitude = UnsignedBigEndian.readInt32(data, offset) / 1000000.0;
                            offset += 4;
                            double altitude = UnsignedBigEndian.readInt16(data, offset) / 10.0;
                            offset += 2;

                            calendar.add(Calendar.SECOND, timeOffset);
                            if (record.locations == null) {
                                record.locations = new ArrayList<>();
                            }
                            record.locations.add(Utils.createLocation(calendar, latitude, longitude, altitude));
                            if (record.distancePoints == null) {
                                record.distancePoints = new ArrayList<ActivitySession.DistancePoint>();
                            }
                            record.distancePoints.add(record.new DistancePoint(calendar.getTime(), altitude));
                        }
                    }
                    break;
                case 0xB1:
                    // Positioned samples with their own absolute times: each 16-byte entry holds a
                    // 4-byte time, latitude, longitude and an unsigned 4-byte altitude that is not
                    // scaled. The 4 bytes after the count or header are skipped in both layouts;
                    // at version 2, length 36 gives (36 - 4) / 16 = 2 entries.
                    recordCount = 0;
                    if (version >= 2) {
                        recordCount = (length - 4) / 16;
                        offset += 4;
                    }
                    else {
                        recordCount = data[offset] & 0xFF;
                        ++offset;
                        offset += 4;
                        length = recordCount * 16;
                        headerSize = 6;
                    }
                    if (recordCount > 0) {
                        for (int i = 0; i < recordCount; ++i) {
                            value = UnsignedBigEndian.readUInt32(data, offset);
                            offset += 4;
                            double latitude = UnsignedBigEndian.readInt32(data, offset) / 1000000.0;
                            offset += 4;
                            double longitude = UnsignedBigEndian.readInt32(data, offset) / 1000000.0;
                            offset += 4;
                            long altitude = UnsignedBigEndian.readUInt32(data, offset);
                            offset += 4;

                            Calendar calendar = Utils.toCalendar(value);

                            if (record.altitudePoints == null) {
                                record.altitudePoints = new ArrayList<ActivitySession.LocationSample>();
                            }
                            record.altitudePoints.add(record.new LocationSample(calendar.getTime(), Utils.createLocation(calendar, latitude, longitude), altitude));
                        }
                    }
                    break;
                case 0xB2:
                    // Speed block: 9-byte entries made of a 1-byte seconds delta and two unsigned
                    // 4-byte values, the second stored as a double. For example, length 22 gives
                    // (22 - 4) / 9 = 2 entries.
                    recordCount = 0;
                    if (version >= 2) {
                        int recordLength = length;
                        recordCount = 0;
                        if (recordLength > 4) {
                            value = UnsignedBigEndian.readUInt32(data, offset);
                            offset += 4;
                            recordCount = (recordLength - 4) / 9;
                        }
                    }
                    else {
                        recordCount = data[offset] & 0xFF;
                        ++offset;
                        value = UnsignedBigEndian.readUInt32(data, offset);
                        offset += 4;
                        length = recordCount * 9;
                        headerSize = 6;
                    }
                    if (recordCount > 0) {
                        Calendar calendar = Utils.toCalendar(value);
                        for (int i = 0; i < recordCount; ++i) {
                            int timeOffset = data[offset] & 0xFF;
                            ++offset;
                            long value1 = UnsignedBigEndian.readUInt32(data, offset);
                            offset += 4;
                            long value2 = UnsignedBigEndian.readUInt32(data, offset);
                            offset += 4;

                            calendar.add(Calendar.SECOND, timeOffset);
                            if (record.speedPoints == null) {
                                record.speedPoints = new ArrayList<ActivitySession.SpeedPoint>();
                            }
                            record.speedPoints.add(record.new SpeedPoint(calendar.getTime(), value1, value2 * 1.0));
                        }
                    }
                    break;
                case 0xB3:
                    // Cadence block: 2-byte entries made of a seconds delta and a 1-byte rpm,
                    // timed from the base time as in 0xB0. For example, length 10 gives (10 - 4) /
                    // 2 = 3 entries.
                    recordCount = 0;
                    if (version >= 2) {
                        int recordLength = length;
                        recordCount = 0;
                        if (recordLength > 4) {
                            value = UnsignedBigEndian.readUInt32(data, offset);
                            offset += 4;
                            recordCount = (recordLength - 4) / 2;
                        }
                    }
                    else {
                        recordCount = data[offset] & 0xFF;
                        ++offset;
                        value = UnsignedBigEndian.readUInt32(data, offset);
                        offset += 4;
                        length = recordCount * 2;
                        headerSize = 6;
                    }
                    if (recordCount > 0) {
                        Calendar calendar = Utils.toCalendar(value);
                        for (int i = 0; i < recordCount; ++i) {
                            int timeOffset = data[offset] & 0xFF;
                            ++offset;
                            int rpm = data[offset] & 0xFF;
                            ++offset;

                            calendar.add(Calendar.SECOND, timeOffset);
                            if (record.cadencePoints == null) {
                                record.cadencePoints = new ArrayList<ActivitySession.CadencePoint>();
                            }
                            record.cadencePoints.add(record.new CadencePoint(calendar.getTime(), rpm));
                        }
                    }
                    break;
                case 0xB4:
                    // From version 2 the whole length is entries with no base-time prefix, so
                    // length 28 gives 28 / 14 = 2 entries; before version 2, 4 bytes after the
                    // count byte are skipped. Each 14-byte entry holds its own 4-byte time and
                    // five 2-byte values for one SummaryRecord.
                    recordCount = 0;
                    if (version >= 2) {
                        int recordLength = length;
                        recordCount = recordLength / 14;
                    }
                    else {
                        recordCount = data[offset] & 0xFF;
                        ++offset;
                        offset += 4;
                        length = recordCount * 14;
                        headerSize = 6;
                    }
                    if (recordCount > 0) {
                        for (int i = 0; i < recordCount; ++i) {
                            value = UnsignedBigEndian.readUInt32(data, offset);
                            offset += 4;
                            long value1 = UnsignedBigEndian.readUInt16(data, offset);
                            offset += 2;
                            long value2 = UnsignedBigEndian.readUInt16(data, offset);
                            offset += 2;
                            long value3 = UnsignedBigEndian.readUInt16(data, offset);
                            offset += 2;
                            long value4 = UnsignedBigEndian.readUInt16(data, offset);
                            offset += 2;
                            long value5 = UnsignedBigEndian.readUInt16(data, offset);
                            offset += 2;

                            Calendar timestamp = Utils.toCalendar(value);
                            ActivitySession.SummaryRecord summary = record.new SummaryRecord(timestamp.getTime());
                            summary.value1 = value1;
                            summary.value2 = value2;
                            summary.value3 = value3;
                            summary.value4 = value4;
                            summary.value5 = value5;
                            if (record.heartRatePoints == null) {
                                record.heartRatePoints = new ArrayList<ActivitySession.SummaryRecord>();
                            }
                            record.heartRatePoints.add(summary);
                        }
                    }
                    break;
                case 0xB5:
                    // 3-byte entries made of a seconds delta and a 2-byte value, stored as
                    // SummaryPoints. For example, length 13 gives (13 - 4) / 3 = 3 entries.
                    recordCount = 0;
                    if (version >= 2) {
                        int recordLength = length;
                        recordCount = 0;
                        if (recordLength > 4) {
                            value = UnsignedBigEndian.readUInt32(data, offset);
                            offset += 4;
                            recordCount = (recordLength - 4) / 3;
                        }
                    }
                    else {
                        recordCount = data[offset] & 0xFF;
                        ++offset;
                        value = UnsignedBigEndian.readUInt32(data, offset);
                        offset += 4;
                        length = recordCount * 3;
                        headerSize = 6;
                    }
                    if (recordCount > 0) {
                        Calendar calendar = Utils.toCalendar(value);
                        for (int i = 0; i < recordCount; ++i) {
                            int timeOffset = data[offset] & 0xFF;
                            ++offset;
                            long value1 = UnsignedBigEndian.readUInt16(data, offset);
                            offset += 2;

                            calendar.add(Calendar.SECOND, timeOffset);
                            if (record.summaryRecords == null) {
                                record.summaryRecords = new ArrayList<ActivitySession.SummaryPoint>();
                            }
                            record.summaryRecords.add(record.new SummaryPoint(calendar.getTime(), value1));
                        }
                    }
                    break;
                case 0xB6:
                    // Same 3-byte layout as 0xB5, but the values go to splitPoints.
                    recordCount = 0;
                    if (version >= 2) {
                        int recordLength = length;
                        recordCount = 0;
                        if (recordLength > 4) {
                            value = UnsignedBigEndian.readUInt32(data, offset);
                            offset += 4;
                            recordCount = (recordLength - 4) / 3;
                        }
                    }
                    else {
                        recordCount = data[offset] & 0xFF;
                        ++offset;
                        value = UnsignedBigEndian.readUInt32(data, offset);
                        offset += 4;
                        length = recordCount * 3;
                        headerSize = 6;
                    }
                    if (recordCount > 0) {
                        Calendar calendar = Utils.toCalendar(value);
                        for (int i = 0; i < recordCount; ++i) {
                            int timeOffset = data[offset] & 0xFF;
                            ++offset;
                            long value1 = UnsignedBigEndian.readUInt16(data, offset);
                            offset += 2;

                            calendar.add(Calendar.SECOND, timeOffset);
                            if (record.splitPoints == null) {
                                record.splitPoints = new ArrayList<ActivitySession.SplitPoint>();
                            }
                            record.splitPoints.add(record.new SplitPoint(calendar.getTime(), value1));
                        }
                    }
                    break;
                case 0xB7:
                    // Before version 2 length is still 0 here, so no fields are read and the loop
                    // moves on by the id byte alone. The 10 bytes read are a 4-byte end time, a
                    // 1-byte value for sportType, a 4-byte pause time and a 1-byte maximum heart
                    // rate.
                    if (length > 0) {
                        value = UnsignedBigEndian.readUInt32(data, offset);
                        offset += 4;
                        int value6 = data[offset] & 0xFF;
                        ++offset;
                        long value7 = UnsignedBigEndian.readUInt32(data, offset);
                        offset += 4;
                        int maxHeartRate = data[offset] & 0xFF;

                        // sportType and maxHeartRate are filled here only if they are still null,
                        // while endDate and pauseDate are always overwritten.
                        if (record.sportType == null) {
                            record.sportType = value6;
                        }
                        record.endDate = Utils.toCalendar(value).getTime();
                        if (record.maxHeartRate == null) {
                            record.maxHeartRate = maxHeartRate;
                        }
                        record.pauseDate = Utils.toCalendar(value7).getTime();
                    }
                    break;
                default:
                    // Unknown ids: from version 2 the block length is known from its header, so
                    // the block is logged and skipped. Before that its size cannot be known, and
                    // the whole record is dropped.
                    String message = String.format("parse 0ABA: invalid data id 0x%02x", id);
                    if (version >= 2) {
                        Log.i(LOG_TAG, message);
                    }
                    else {
                        Log.w(LOG_TAG, message);
                        return null;
                    }
                    break;
            }
        }
        return record;
    }
}
