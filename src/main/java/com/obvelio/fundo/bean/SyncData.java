/*
 * Collects sync records in one list. Each SyncRecord is a bag of nullable fields: a type, a time
 * span, summary totals and per-kind sample lists, all of which stay null until a caller fills
 * them. Raw packets can be attached, and the first one fixes the header values returned by the
 * packet getters.
 */
package com.obvelio.fundo.bean;

import android.location.Location;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SyncData extends BaseData {
    /**
     * Non-static inner class, as are the sample classes inside it, so instances are created
     * through an enclosing SyncData or SyncRecord.
     */
    public class SyncRecord {
        public Long recordId;

        /**
         * Every packet passed to addRawPacket is kept in arrival order, but packetType,
         * packetVersion and packetSize come from the first one only.
         */
        private List<byte[]> rawPackets = new ArrayList<>();
        private int packetType;
        private int packetVersion;
        private int packetSize;

        public int recordType;

        public Date startTime;
        public Date endTime;
        public Long deviceId;

        public Double surface;
        public Double value;
        public Double ambient;

        public Long stepCount;
        public Long calorieCount;
        public Long distanceMeters;
        public Long activeMinutes;
        public Integer battery;

        public Integer restingHeartRate;
        public class HeartRateSample {
            public Date time;
            public Integer bpm;

            public HeartRateSample(Date time, Integer bpm) {
                this.time = time;
                this.bpm = bpm;
            }
        }
        /**
         * The sample lists are null, not empty, until assigned. Summary fields such as
         * heartRateMin are separate values and are not computed from the list.
         */
        public List<HeartRateSample> heartRates;

        public Double heartRateMin, heartRateMax, heartRateAvg;

        public class SpeedSample {
            public Date time;
            public Long offset;
            public Double speed;

            public SpeedSample(Date time, Long offset, Double speed) {
                this.time = time;
                this.offset = offset;
                this.speed = speed;
            }
        }
        public List<SpeedSample> speeds;

        public Double maxSpeed, avgSpeed;
        public class LocationSample {
            public Date time;
            public Location location;
            public Long offset;

            public LocationSample(Date time, Location loc, Long offset) {
                this.time = time;
                this.location = loc;
                this.offset = offset;
            }
        }
        public List<LocationSample> gpsPoints;
        public class DistanceSample {
            public Date time;
            public Long distance;
            public DistanceSample(Date time, Long distance) {
                this.time = time;
                this.distance = distance;
            }
        }
        public List<DistanceSample> distances;
        public class CalorieSample {
            public Date time;
            public Long calories;

            public CalorieSample(Date time, Long calories) {
                this.time = time;
                this.calories = calories;
            }
        }
        public List<CalorieSample> calories;
        public class StepSample {
            public Date time;
            public Long steps;

            public StepSample(Date time, Long steps) {
                this.time = time;
                this.steps = steps;
            }
        }
        public List<StepSample> steps;
        public Long sleepMinutes;
        public Long sleepDurationMs;
        public class SleepSample {
            public Date time;
            public Long totalMinutes, awakeMinutes, lightMinutes, deepMinutes, remMinutes;
            public Long sleepScore;
            public SleepSample(Date time) {
                this.time = time;
            }
        }
        public List<SleepSample> sleeps;
        public Long deepSleepMinutes;
        public Long deepSleepDurationMs;
        public Long lightSleepMinutes;
        public Long lightSleepDurationMs;
        public Long awakeDurationMs;
        public Long restDurationMs;
        public Long durationMs;
        public Date sleepStart;
        public Date sleepEnd;
        public Integer fatigueLevel;

        public Double pressureAvg, pressureMax;
        public Double pressureLevel, humidityLevel, uvIndex, humidity;
        public Integer type;
        public Long sampleCount, distanceSampleCount;

        public class TemperatureSample {
            public Date time;
            public Double value;
            public TemperatureSample(Date time, Double value) {
                this.time = time;
                this.value = value;
            }
        }
        public Double bodyTemperature;
        public List<TemperatureSample> temperatures;
        public Double altitudeMin, altitudeMax;
        public List<Location> locations;
        public Long locationsOffset, heartRatesOffset, speedsOffset, gpsOffset, sleepsOffset, stepsOffset, caloriesOffset, distancesOffset, weightsOffset;
        public class WeightSample {
            public Date time;
            public Double weight;

            public WeightSample(Date time, Double weight) {
                this.time = time;
                this.weight = weight;
            }
        }
        public List<WeightSample> weights;

        /**
         * Sets only the type and end time; every other field, including startTime, stays null or
         * zero.
         */
        public SyncRecord(int recordType, Date endTime) {
            this.recordType = recordType;
            this.endTime = endTime;
        }

        public SyncRecord() {}

        public SyncRecord(int version, int recordType, Date endTime) {
            this(recordType, endTime);
            // This version is overwritten when the first raw packet is added.
            this.packetVersion = version;
        }

        // 首个原始包的头部给出包类型、版本和大小
        public void addRawPacket(byte[] packet) {
            if (rawPackets.isEmpty()) {
                // Byte 8 gives the type, byte 10 the version, and bytes 6 and 7 a big-endian
                // 16-bit size, so 0x01 0x20 gives 288. The first packet must be at least 11 bytes
                // long or indexing throws; later packets are stored without being read.
                packetType = packet[8]&0xFF;
                packetVersion = packet[10]&0xFF;
                packetSize = ((packet[6]&0xFF)<<8) | (packet[7]&0xFF);
            }
            rawPackets.add(packet);
        }

        public List<byte[]> getRawPackets() {
            // Returns the live internal list, so changes made by the caller alter the record's own
            // packets.
            return rawPackets;
        }

        public int getPacketType() {
            return packetType;
        }

        public int getPacketVersion() {
            return packetVersion;
        }

        public int getPacketSize() {
            return packetSize;
        }
    }

    public List<SyncRecord> records;
    /**
     * The list starts empty and is never null after construction.
     */
    public SyncData() {
        records = new ArrayList<>();
    }
}
