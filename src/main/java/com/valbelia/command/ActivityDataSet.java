package com.valbelia.command;

import android.location.Location;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Watch sport sessions of one transfer: {@link RecordParser} fills them from the 0x0A/0x07 record
 * packets, KCTBluetoothCommand.handleSportCommand turns them into maps. Fields are boxed: null
 * means "not in this record". Written from those two callers.
 */
public class ActivityDataSet {
    public final List<ActivitySession> sessions = new ArrayList<>();

    public class ActivitySession {
        /** raw packets the session was read from */
        public final List<byte[]> chunks = new ArrayList<>();
        private int flags = -1;
        private int version = -1;
        private int duration = -1;

        public Integer type;
        public Date startDateTime;
        public Date startDate;
        public Date endDate;
        public Date pauseDate;

        public Long totalTime;
        public Double totalDistance;
        public Long calories;
        public Double maxSpeed;
        public Double minSpeed;
        public Double maxPower;
        public Double minHeartRate;
        public Long endTimestamp;
        public Long startTimestamp;
        public Long resumeTimestamp;
        public Long pauseTimestamp;
        public Long lapTimestamp;
        public Long restTimestamp;
        public Long splitTimestamp;
        public Long markerTimestamp;
        public Integer sportType;
        public Integer averageHeartRate;
        public Integer maxHeartRate;
        public Long steps;
        public Long stepCount;
        public Long climbUp;
        public Long climbDown;
        public Long minAltitude;
        public Long maxAltitude;
        public Long averagePace;
        public Double startLatitude;
        public Double startLongitude;

        public Long sampleCount;
        public Long powerCount;
        public Long splitCount;
        public Long summaryCount;
        public Long locationCount;
        public Long distanceCount;
        public Long altitudeCount;
        public Long cadenceCount;
        public Long heartRateCount;

        public List<Location> locations;
        public List<DistancePoint> distancePoints;
        public List<LocationSample> altitudePoints;
        public List<SpeedPoint> speedPoints;
        public List<CadencePoint> cadencePoints;
        public List<SummaryRecord> heartRatePoints;
        public List<SummaryPoint> summaryRecords;
        public List<SplitPoint> splitPoints;
        public List<AltitudeTrace> altitudeTrace;
        public List<PowerPoint> powerPoints;

        public ActivitySession() {
        }

        /**
         * @param key   record key of the packet (0xA5, 0xB6, 0x71...)
         * @param type  sport type
         * @param start start of the session
         */
        public ActivitySession(int key, int type, Date start) {
            this.version = key;
            this.type = type;
            this.startDateTime = start;
        }

        /** Keeps a raw packet; the first one gives the group (byte 8) and sequence (bytes 6..7). */
        public void addChunk(byte[] raw) {
            if (chunks.isEmpty() && raw != null && raw.length > 8) {
                flags = raw[8] & 0xFF;
                duration = (raw[6] & 0xFF) << 8 | (raw[7] & 0xFF);
            }
            chunks.add(raw);
        }

        public int getFlags() {
            return flags;
        }

        public int getVersion() {
            return version;
        }

        public int getDuration() {
            return duration;
        }

        public class LocationSample {
            public Date time;
            public Location location;
            public Long value;

            public LocationSample(Date time, Location location, long value) {
                this.time = time;
                this.location = location;
                this.value = value;
            }
        }

        public class SpeedPoint {
            public Date time;
            public Long value;
            public Double extra;

            public SpeedPoint(Date time, long value, double extra) {
                this.time = time;
                this.value = value;
                this.extra = extra;
            }
        }

        public class CadencePoint {
            public Date time;
            public Integer value;

            public CadencePoint(Date time, int value) {
                this.time = time;
                this.value = value;
            }
        }

        public class SummaryPoint {
            public Date time;
            public Long value;

            public SummaryPoint(Date time, long value) {
                this.time = time;
                this.value = value;
            }
        }

        public class SplitPoint {
            public Date time;
            public Long value;

            public SplitPoint(Date time, long value) {
                this.time = time;
                this.value = value;
            }
        }

        public class DistancePoint {
            public Date time;
            public Double value;

            public DistancePoint(Date time, double value) {
                this.time = time;
                this.value = value;
            }
        }

        public class AltitudeTrace {
            public Date time;
            public Double value;

            public AltitudeTrace(Date time, double value) {
                this.time = time;
                this.value = value;
            }
        }

        public class PowerPoint {
            public Date time;
            public Long value;

            public PowerPoint(Date time, long value) {
                this.time = time;
                this.value = value;
            }
        }

        public class SummaryRecord {
            public Date time;
            public Long value1;
            public Long value2;
            public Long value3;
            public Long value4;
            public Long value5;
            public Long value6;

            public SummaryRecord(Date time) {
                this.time = time;
            }
        }
    }
}
