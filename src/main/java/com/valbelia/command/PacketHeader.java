package com.valbelia.command;

class PacketHeader {
    // 常量定义（避免魔法数字）
    private static final int HEADER_SIZE = 8;
    private static final int KEY_SIZE = 5;
    private static final int MASK_15 = 0x0F; // 4位掩码
    private static final int MASK_16 = 0x10; // 第5位掩码（1<<4）
    private static final int FLAG_32 = 0x20; // 第6位掩码（1<<5）
    private static final int FLAG_64 = 0x40; // 第7位掩码（1<<6）
    private static final int MASK_63 = 0x3F; // 6位掩码

    // 原始字节数据
    private final byte[] rawBytes;
    // 解析后的协议字段（不可变）
    private final int version;          // [1]字节的低4位
    private final boolean flagA;        // [1]字节的bit4
    private final boolean flagB;        // [1]字节的bit5
    private final boolean flagC;        // [1]字节的bit6
    private final int seqNumber;        // [2-3]字节
    private final int ackNumber;        // [4-5]字节
    private final int windowSize;       // [6-7]字节
    private final int typeByte;         // [8]字节
    private final int subType;          // [9]字节的低6位
    private final int checksumByte;     // [10]字节
    private final int tailLength;       // 尾部数据长度（[11-12]字节）

    // 懒加载缓存（线程安全）
    private byte[] headerCache;
    private byte[] keyCache;
    private byte[] payloadCache;
    private byte[] tailCache;

    PacketHeader(byte[] rawBytes) {
        this.rawBytes = rawBytes;
        // 解析协议字段（一次性解析，避免重复计算）
        this.version = rawBytes[1] & MASK_15;
        this.flagA = (rawBytes[1] & MASK_16) != 0;
        this.flagB = (rawBytes[1] & FLAG_32) != 0;
        this.flagC = (rawBytes[1] & FLAG_64) != 0;
        this.seqNumber = Codec.BigEndian.readUnsignedShort2(rawBytes, 2);
        this.ackNumber = Codec.BigEndian.readUnsignedShort2(rawBytes, 4);
        this.windowSize = Codec.BigEndian.readUnsignedShort2(rawBytes, 6);
        this.typeByte = rawBytes[8] & 0xFF;
        this.subType = rawBytes[9] & MASK_63;
        this.checksumByte = rawBytes[10] & 0xFF;
        this.tailLength = Codec.BigEndian.readUnsignedShort2(rawBytes, 11);
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public boolean hasFlagC() {
        return flagC;
    }

    public int getSeqNumber() {
        return seqNumber;
    }

    public int getAckNumber() {
        return ackNumber;
    }

    public int getWindowSize() {
        return windowSize;
    }

    public int getType() {
        return typeByte;
    }

    public int getChecksum() {
        return checksumByte;
    }

    public int getTailLength() {
        return tailLength;
    }

    // 线程安全的懒加载实现
    public synchronized byte[] getHeader() {
        if (headerCache != null) return headerCache;

        byte[] rawBytes = getRawBytes();
        if (rawBytes.length < HEADER_SIZE) {
            headerCache = new byte[0];
            return headerCache;
        }
        headerCache = new byte[HEADER_SIZE];
        System.arraycopy(rawBytes, 0, headerCache, 0, headerCache.length);
        return headerCache;
    }

    // 仅在取到完整Key时缓存
    public synchronized byte[] getKey() {
        if (keyCache != null) return keyCache;

        byte[] rawBytes = getRawBytes();
        byte[] key;
        if (rawBytes.length < HEADER_SIZE + KEY_SIZE) { // 至少8+5=13字节
            key = new byte[0];
        } else {
            key = new byte[KEY_SIZE];
            System.arraycopy(rawBytes, HEADER_SIZE, key, 0, KEY_SIZE);
        }
        if (key.length == KEY_SIZE) {
            keyCache = key;
        }
        return key;
    }

    // 根据seqNumber截取负载数据，数据完整时才缓存
    public synchronized byte[] getPayload() {
        if (payloadCache != null) return payloadCache;

        byte[] rawBytes = getRawBytes();
        byte[] payload;
        if (rawBytes.length < HEADER_SIZE) {
            payload = new byte[0];
        } else {
            // 取有效数据长度（最多为seqNumber，实际为min(剩余长度, seqNumber)）
            int payloadLen = Math.min(rawBytes.length - HEADER_SIZE, getSeqNumber());
            payload = new byte[payloadLen];
            System.arraycopy(rawBytes, HEADER_SIZE, payload, 0, payloadLen);
        }
        if (payload.length >= getSeqNumber()) {
            payloadCache = payload;
        }
        return payload;
    }

    // 根据tailLength截取尾部数据，数据完整时才缓存
    public synchronized byte[] getTail() {
        if (tailCache != null) return tailCache;

        byte[] rawBytes = getRawBytes();
        byte[] tail;
        // 尾部数据从HEADER_SIZE + KEY_SIZE开始
        if (rawBytes.length < HEADER_SIZE + KEY_SIZE) {
            tail = new byte[0];
        } else {
            // 取尾部长度（最多为tailLength，实际为min(剩余长度, tailLength)）
            int tailLen = Math.min(rawBytes.length - (HEADER_SIZE + KEY_SIZE), getTailLength());
            tail = new byte[tailLen];
            System.arraycopy(rawBytes, HEADER_SIZE + KEY_SIZE, tail, 0, tailLen);
        }
        if (tail.length >= getTailLength()) {
            tailCache = tail;
        }
        return tail;
    }
}
