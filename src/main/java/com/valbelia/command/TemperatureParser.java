package com.valbelia.command;

import com.valbelia.bluetooth.utils.bytes.ByteReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the body-temperature records (group 0x12) of one transfer; KCTBluetoothCommand keeps one
 * parser per sequence number (window size). The tree holds no layout of these records: read here
 * as 13-byte records {@code yy MM dd hh mm ss, mode, temperature, surface, ambient} with the three
 * temperatures big-endian signed tenths of a degree.
 */
class TemperatureParser {
    private static final int RECORD_SIZE = 13;
    private final int windowSize;

    TemperatureParser(int windowSize) {
        this.windowSize = windowSize;
    }

    int getWindowSize() {
        return windowSize;
    }

    List<TemperatureRecord> parse(PacketHeader header) {
        byte[] data = header.getTail();
        if (data.length < RECORD_SIZE) {
            return null;
        }
        List<TemperatureRecord> records = new ArrayList<>();
        for (int offset = 0; offset + RECORD_SIZE <= data.length; offset += RECORD_SIZE) {
            TemperatureRecord record = new TemperatureRecord();
            record.timestamp = Utils.readDateTime(data, offset).getTime();
            record.mode = data[offset + 6] & 0xFF;
            record.temperature = ByteReader.readInt16(data, offset + 7) / 10.0;
            record.surfaceTemperature = ByteReader.readInt16(data, offset + 9) / 10.0;
            record.ambientTemperature = ByteReader.readInt16(data, offset + 11) / 10.0;
            records.add(record);
        }
        return records;
    }
}
