/*
 * Frames and parses a byte protocol whose frames are an 8-byte header followed by a 5-byte
 * sub-header and a payload. PacketAssembler buffers incoming chunks, finds a frame that begins
 * with MAGIC, parses its first 13 bytes through Factory, and waits until the whole frame is
 * buffered before checking its checksum. Factory picks a subclass from the type byte and builds it
 * by reflection, either from raw bytes or from separate fields; Builder gathers those fields and
 * calls Factory.create. A packet built from fields assembles its header, body and rawData at once.
 * A parsed packet derives its header, sub-header, body and payload lazily from its frames through
 * getData. acceptsResponse pairs a request with its reply by sequence number, type and param.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.collection.SparseArrayCompat;

import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.utils.Checksum8;
import com.valbelia.bluetooth.utils.EndianUtils;
import com.valbelia.bluetooth.utils.Log;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Byte layout: 0 magic, 1 version nibble plus flag bits, 2-3 body length, 4-5 checksum, 6-7
 * sequence, 8 type, 9 subtype, 10 param, 11-12 payload length, then the payload; 16-bit fields are
 * big-endian. A consistent frame has body length equal to 5 plus payload length, so its total size
 * is 13 plus payload length.
 */
public class FunDoPkt extends Packet {
    private static final int FLAG_NONE = 0;
    /**
     * Despite its name, this mask extracts the version nibble from byte 1.
     */
    private static final int LENGTH_MASK = 0x0F;
    private static final int FLAG_ACK = 0x10;
    private static final int FLAG_I = 0x20;
    private static final int FLAG_J = 0x40;
    private static final int DEFAULT_ZERO = 0;
    private static final int PAYLOAD_MASK = 0x3F;
    public static final byte MAGIC = (byte) 0xBA;
    public static final int SUB_HEADER_SIZE = 5;
    public static final int HEADER_SIZE = 8;
    /**
     * Shared counter for every packet built from fields without an explicit seq, and for
     * parseWithSeq renumbering; being atomic, concurrent callers get distinct values.
     */
    public static final AtomicInteger SEQ_GENERATOR = new AtomicInteger();

    /**
     * Assembler state: chunks holds unconsumed input in arrival order, head is a concatenated copy
     * of the leading chunks used only to parse the header, index counts how many chunks head
     * already contains, and pending is the parsed header awaiting its body. The public methods are
     * synchronized, so all of this state changes under one lock.
     */
    public static class PacketAssembler {
        private static final String TAG = PacketAssembler.class.getSimpleName();
        private byte[] head;
        private FunDoPkt pending;
        private final List<byte[]> chunks = new ArrayList<>();
        /**
         * Must equal the total length of chunks; dropFirst subtracts the removed chunk and
         * clearChunks recomputes the sum.
         */
        private int bufferedLen;
        /**
         * Lets a later feed call resume merging into head where the previous call stopped; it is
         * reset to 0 whenever head is cleared.
         */
        int index;

        /**
         * One field is set per Result: packet for a frame whose lengths agree and whose checksum
         * passed, invalidPacket for a frame with disagreeing lengths that still passed the
         * checksum under one reading, and rawBytes for a discarded chunk. feed returns null
         * instead of a Result when it needs more data.
         */
        public class Result {
            public final FunDoPkt packet;
            public final FunDoPkt invalidPacket;
            public final byte[] rawBytes;

            private Result(FunDoPkt packet, FunDoPkt invalidPacket, byte[] rawBytes) {
                this.packet = packet;
                this.invalidPacket = invalidPacket;
                this.rawBytes = rawBytes;
            }
        }

        /**
         * Returns at most one Result per call. A null chunk adds nothing but re-examines the
         * buffer, so bytes left over after a frame need another call before they are processed.
         */
        public synchronized Result feed(byte[] chunk) {
            if (null != chunk) {
                chunks.add(chunk);
                bufferedLen += chunk.length;
            }
            if (chunks.isEmpty()) {
                return null;
            }

            if (null == this.pending) {
                if (null == this.head) {
                    index = 0;
                    this.head = chunks.get(index++);
                }
                // A frame must start at a chunk boundary; if the first chunk does not begin with
                // MAGIC, that whole chunk is discarded and returned as rawBytes.
                if (this.head[0] != MAGIC) {
                    Log.i(TAG, "try: invalid protocol");
                    return dropFirst();
                }

                // incremental header collection until we have 13 bytes
                while (this.head.length < 13) {
                    // Not enough chunks yet: head and index are kept, so the next call continues
                    // merging from this point.
                    if (chunks.size() <= index) {
                        return null;
                    }
                    byte[] next = chunks.get(index++);
                    byte[] merged = new byte[this.head.length + next.length];
                    System.arraycopy(this.head, 0, merged, 0, this.head.length);
                    System.arraycopy(next, 0, merged, this.head.length, next.length);
                    this.head = merged;
                }

                // Any exception thrown while parsing the header discards the first chunk.
                try {
                    this.pending = Factory.parse(this.head);
                } catch (Exception e) {
                    Log.i(TAG, "try: invalid data", e);
                    return dropFirst();
                }
            }

            Result ret = null;
            // Lengths disagree, so two frame sizes are tried. Example: payload length 10 and body
            // length 9 give candidates 13+10=23 and 8+9=17. With 20 bytes buffered, the first
            // needs more data, so the 17-byte reading is tested.
            if (pending.getBodyLength() != 5 + pending.getPayloadLength()) {
                if (bufferedLen >= 13 + pending.getPayloadLength()) {
                    int targetSize = 13 + pending.getPayloadLength();
                    List<byte[]> subArray = takeChunks(targetSize);
                    // If this reading fails, the body-length reading is not tried; the code falls
                    // through and drops the first chunk.
                    if (isCompleteFrame(pending, subArray, targetSize)) {
                        Log.w(TAG, "try: invalid len1 or len2: get h1 + h2 + len_of_v");
                        ret = completeWith(pending, subArray);
                    }
                } else {
                    // Reached only when fewer than 13 plus payload length bytes are buffered, so
                    // this reading can succeed only when body length is smaller than 5 plus
                    // payload length.
                    if (bufferedLen >= 8 + pending.getBodyLength()) {
                        int targetSize = 8 + pending.getBodyLength();
                        List<byte[]> subArray = takeChunks(targetSize);
                        if (isCompleteFrame(pending, subArray, targetSize)) {
                            Log.w(TAG, "try: invalid len1 or len2: get h1 + len_of_h2AndV");
                            ret = completeWith(pending, subArray);
                        }
                    } else {
                        Log.i(TAG, "try: invalid len1 or len2: wait more");
                        return null;
                    }
                }
                if (null == ret) {
                    Log.i(TAG, "try: invalid len1 or len2");
                    ret = dropFirst();
                }
                return ret;
            }

            // lengths agree: wait until the whole frame is buffered
            int targetSize = 13 + pending.getPayloadLength();
            if (bufferedLen < targetSize) {
                return null;
            }

            // Takes exactly targetSize bytes, splitting the last chunk when it overshoots.
            List<byte[]> subArray = takeChunks(targetSize);
            int c_ = computeChecksum(subArray, targetSize);
            // A header checksum of zero is accepted without comparison.
            if (c_ != pending.getChecksum() && 0 != pending.getChecksum()) {
                Log.i(TAG, "try: the c is error: getC=" + pending.getChecksum() + ", c=" + c_);
                return dropFirst();
            }

            // merge all cached data into one pkt
            pending.replaceChunks(new ArrayList<>(subArray));
            clearChunks(subArray);

            ret = new Result(pending, null, null);

            // 重置
            this.pending = null;
            this.head = null;
            index = 0;

            return ret;
        }


        /**
         * Removes exactly one chunk per call, so resynchronising over a run of bad chunks takes
         * one feed call for each chunk.
         */
        private Result dropFirst() {
            byte[] raw = chunks.remove(0);
            bufferedLen -= raw.length;
            this.head = null;
            this.pending = null;
            this.index = 0;
            return new Result(null, null, raw);
        }

        /**
         * Requires the taken chunks to total exactly targetSize, and the checksum over bytes 8 to
         * targetSize to match the header value or the header value to be zero.
         */
        private boolean isCompleteFrame(FunDoPkt frame, List<byte[]> subArray, int targetSize) {
            int subArrayLen = 0;
            for (byte[] chunk : subArray) {
                subArrayLen += chunk.length;
            }
            if (subArrayLen != targetSize) {
                return false;
            }
            return computeChecksum(subArray, targetSize) == frame.getChecksum() || 0 == frame.getChecksum();
        }

        /**
         * Same bookkeeping as the success path of feed, but the frame is reported in
         * invalidPacket.
         */
        private Result completeWith(FunDoPkt frame, List<byte[]> subArray) {
            frame.replaceChunks(new ArrayList<>(subArray));
            clearChunks(subArray);
            this.pending = null;
            this.head = null;
            this.index = 0;
            return new Result(null, frame, null);
        }

        /**
         * Example: chunks of 10 and 10 bytes with target 13. The loop stops after two chunks with
         * 20 bytes; keep = 10 - 7 = 3. The list becomes 10, 3, 7 and the first two are returned.
         * The leftover 7 bytes stay buffered.
         */
        private List<byte[]> takeChunks(int targetSize) {
            int subLen = 0;
            int subCount = 0;
            for (byte[] chunk : chunks) {
                subLen += chunk.length;
                subCount++;
                if (subLen >= targetSize) {
                    break;
                }
            }
            if (subLen > targetSize) {
                byte[] last = chunks.get(subCount - 1);
                int keep = last.length - (subLen - targetSize);
                chunks.set(subCount - 1, Arrays.copyOfRange(last, 0, keep));
                chunks.add(subCount, Arrays.copyOfRange(last, keep, last.length));
            }
            // The returned subList is backed by chunks, so clearing it removes those chunks from
            // the buffer.
            return chunks.subList(0, subCount);
        }

        /**
         * Removes the consumed chunks from chunks through the view, then recounts bufferedLen from
         * what remains.
         */
        private void clearChunks(List<byte[]> subArray) {
            subArray.clear();

            bufferedLen = 0;
            for (byte[] chunk : chunks) {
                bufferedLen += chunk.length;
            }
        }

        private int computeChecksum(List<byte[]> subArray, int targetSize) {
            // the checksum covers everything after the 8-byte header
            int subIndex = 0;
            // Equals targetSize minus 8, the number of bytes after the header.
            int subLen = targetSize - 13 + 5;
            byte[] sub = subArray.get(subIndex++);
            int offset = 8;
            // Skips whole chunks until offset falls inside one. Example: chunks of 5 and 12 bytes
            // with target 17 give offset 3 in the second chunk, and count = min(9, 12 - 3) = 9.
            while (sub.length <= offset && subIndex < subArray.size()) {
                offset -= sub.length;
                sub = subArray.get(subIndex++);
            }
            int count = Math.min(subLen, sub.length - offset);
            Checksum8 c = new Checksum8(sub, offset, count);
            subLen -= count;
            // Feeds the following chunks, each capped at the bytes still needed.
            while (subIndex < subArray.size() && subLen >= 0) {
                sub = subArray.get(subIndex++);
                count = Math.min(subLen, sub.length);
                c.update(sub, 0, count);
                subLen -= count;
            }
            return c.getValue();
        }

        /**
         * The header-parsed frame still waiting for its body, or null when no frame is in
         * progress.
         */
        public synchronized FunDoPkt getPacket() {
            return this.pending;
        }

        /**
         * Discards all buffered bytes and any partial frame.
         */
        public synchronized void reset() {
            this.head = null;
            this.pending = null;
            this.index = 0;
            this.chunks.clear();
            this.bufferedLen = 0;
        }
    }

    /**
     * Checks the header only and not the checksum. Any exception, such as data shorter than 13
     * bytes or a missing MAGIC, yields false.
     */
    public static boolean isValid(byte[] raw) {
        try {
            FunDoPkt pkt = new FunDoPkt(raw);
            if (pkt.version != 0) {
                return false;
            }
            // Bit 0x80 of the flag byte is not one of the three defined flags and must be clear.
            if ((raw[1] & 0x80) != 0) {
                return false;
            }
            if (pkt.getBodyLength() != 5 + pkt.getPayloadLength()) {
                return false;
            }
            return null != Factory.classesByType.get(pkt.type);
        } catch (Throwable e) {
            return false;
        }
    }

    public static class Factory {
        /**
         * Maps the type byte to its subclass; any type not listed is built as a plain FunDoPkt.
         */
        private static final SparseArrayCompat<Class<? extends FunDoPkt>> classesByType = new SparseArrayCompat<Class<? extends FunDoPkt>>() {
            {
                put(0x01, DualPkt.class);
                put(0x02, FunDoPacket2.class);
                put(0x03, FunDoPacket3.class);
                put(0x04, BondRequestPacket.class);
                put(0x05, ModePkt.class);
                put(0x06, FunDoPacket6.class);
                put(0x07, FunDoPacket7.class);
                put(0x08, FunDoPacket8.class);
                put(FunDoPkt9.TYPE, FunDoPkt9.class);
                put(0x0A, FunDoPacket10.class);
                put(SubCmdPkt.TYPE, SubCmdPkt.class);
                put(0x0C, ConfigPkt.class);
                put(0x0D, FunDoPkt13.class);
                put(0x0E, FunDoPacket14.class);
                put(0x0F, FunDoPkt15.class);
                put(0x10, FunDoPkt16.class);
                put(0x11, FunDoPkt17.class);
                put(0x12, FunDoPacket18.class);
                put(0x13, FunDoPkt19.class);
                put(0x14, FramePkt.class);
                put(0x15, FunDoPkt21.class);
                put(0x16, FunDoPkt22.class);
                put(0x17, FunDoPacket23.class);
                put(FunDoPkt25.TYPE, FunDoPkt25.class);
                put(0xFD, FunDoPkt253.class);
                put(FunDoPkt254.TYPE, FunDoPkt254.class);
                put(0xFF, FunDoPkt255.class);
            }
        };

        public static FunDoPkt parse(byte[] data) {
            return parseWithSeq(data, false);
        }

        /**
         * The type comes from byte 8. Reflection failures are logged, and then the base class is
         * used.
         */
        public static FunDoPkt parseWithSeq(byte[] data, boolean isNewSeq) {
            int type_ = data[8] & 0xFF;
            Class<? extends FunDoPkt> item = classesByType.get(type_);
            if (null != item) {
                try {
                    // Overwrites bytes 6-7 of the caller's array in place before construction, so
                    // the new sequence number is visible to the caller too.
                    if (isNewSeq) {
                        int seq = EndianUtils.BigEndian.readUnsignedShort2(data, 6);
                        int newSeq = SEQ_GENERATOR.getAndIncrement();
                        Log.v("FunDoPkt.Factory", "valueOf: seq change " + seq + " to " + newSeq);
                        EndianUtils.BigEndian.writeShort2(data, 6, newSeq);
                    }
                    Constructor<? extends FunDoPkt> constructor;
                    // getConstructor finds only public constructors, so each registered subclass
                    // needs a public byte[] constructor.
                    constructor = item.getConstructor(byte[].class);
                    return constructor.newInstance(new Object[]{data});
                } catch (Exception e) {
                    Log.w("Pkt", String.format("newInstance: 0x%02X", type_), e);
                }
            }
            return new FunDoPkt(data);
        }

        /**
         * Treats the bytes as sub-header plus payload. It asks for flag I, no ack, no flag J, a
         * generated seq and param-based ack defaults.
         */
        public static FunDoPkt parseSimple(byte[] chunks) {
            return createFromFlags(false, true, false, null, chunks, null, null);
        }

        /**
         * The flag is passed as isAckOverride, so it becomes needReply directly and the
         * param-based ack default is skipped.
         */
        public static FunDoPkt parseWithFlag(byte[] chunks, boolean isAck) {
            return createFromFlags(false, true, false, null, chunks, isAck, null);
        }

        public static FunDoPkt createWithSeq(boolean isAck, boolean enableSeq, int seq, byte[] payload) {
            return createFromFlags(isAck, enableSeq, false, seq, payload, null, null);
        }

        /**
         * Only body[0] (type), body[2] (param) and the bytes from offset 5 (payload) are read; the
         * subtype and length bytes are ignored. A body of 5 bytes or fewer gives a null payload
         * and therefore an empty one.
         */
        public static FunDoPkt createFromFlags(boolean isAck, boolean enableSeq, boolean enableChunks, Integer seq, byte[] body, Boolean isAckOverride, Long customDataTime) {
            int type = body[0] & 0xFF;
            int param = body[2] & 0xFF;
            byte[] payload = null;
            if (body.length > 5) {
                payload = new byte[body.length - 5];
                System.arraycopy(body, 5, payload, 0, payload.length);
            }
            return create(type, param, isAck, enableSeq, enableChunks, seq, payload, isAckOverride, customDataTime);
        }

        public static FunDoPkt create(int type, int param, boolean isAck, boolean enableSeq, boolean enableChunks, Integer seq, byte[] payload, Boolean isAckOverride, Long customDataTime) {
            Class<? extends FunDoPkt> item = classesByType.get(type);
            if (null != item) {
                try {
                    Constructor<? extends FunDoPkt> constructor;
                    // Needs the exact nine-parameter signature. The protected constructors are
                    // reachable because the subclasses are in this package.
                    constructor = item.getDeclaredConstructor(int.class, int.class, boolean.class, boolean.class, boolean.class, Integer.class, byte[].class, Boolean.class, Long.class);
                    return constructor.newInstance(type, param, isAck, enableSeq, enableChunks, seq, payload, isAckOverride, customDataTime);
                } catch (Exception e) {
                    Log.w("Pkt", String.format("newInstance: 0x%02X", type), e);
                }
            }
            return new FunDoPkt(type, param, isAck, enableSeq, enableChunks, seq, payload, isAckOverride, customDataTime);
        }
    }

    /**
     * flagI starts as true. type and param must be set before build because they unbox to int. An
     * unset seq draws from SEQ_GENERATOR, an unset ackOverride leaves the ack decision to
     * isAckRequired, and timestamp becomes the timeout.
     */
    public static class Builder {
        private boolean ack;
        private boolean flagI = true;
        private boolean flagJ;
        private Integer seq;
        private Integer type;
        private Integer param;
        private byte[] payload;
        private Boolean ackOverride;
        private Long timestamp;

        public Builder setAck(boolean ack) {
            this.ack = ack;
            return this;
        }

        private boolean getAck() {
            return ack;
        }

        public Builder setFlagI(boolean flagI) {
            this.flagI = flagI;
            return this;
        }

        private boolean hasAck() {
            return ack;
        }

        public Builder setFlagJ(boolean flagJ) {
            this.flagJ = flagJ;
            return this;
        }

        private boolean getFlagJ() {
            return flagJ;
        }

        public Builder setSeq(int seq) {
            this.seq = seq;
            return this;
        }

        private Integer getSeq() {
            return seq;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        private Integer getType() {
            return type;
        }

        public Builder setParam(int param) {
            this.param = param;
            return this;
        }

        private Integer getParam() {
            return param;
        }

        public Builder setPayload(byte[] payload) {
            this.payload = payload;
            return this;
        }

        private byte[] getPayload() {
            return payload;
        }

        public Builder setAckOverride(boolean ackOverride) {
            this.ackOverride = ackOverride;
            return this;
        }

        public Builder setTimestamp(Long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public FunDoPkt build() {
            return Factory.create(type, param, ack, flagI, flagJ, seq, payload, ackOverride, timestamp);
        }

        public byte[] buildBytes() {
            return build().getData();
        }
    }

    private final int version;
    /**
     * Not final because applyAckDefaults may rewrite it after construction.
     */
    protected boolean ack;
    protected boolean flagI;
    private final boolean flagJ;
    private final int bodyLength;
    private final int checksum;
    private final int type;
    private final int subType;
    private final int param;
    private final int payloadLength;
    private final int seq;

    /**
     * Parses the fields from the first 13 bytes; any extra bytes do not affect the fields.
     */
    public FunDoPkt(byte[] chunks) {
        super(chunks);
        if (chunks.length < 13 || chunks[0] != MAGIC) {
            throw new RuntimeException("invalid Pkt data");
        }
        this.version = chunks[1] & LENGTH_MASK;
        this.ack = (chunks[1] & FLAG_ACK) != 0;
        this.flagI = (chunks[1] & FLAG_I) != 0;
        this.flagJ = (chunks[1] & FLAG_J) != 0;
        this.bodyLength = EndianUtils.BigEndian.readUnsignedShort2(chunks, 2);
        this.checksum = EndianUtils.BigEndian.readUnsignedShort2(chunks, 4);
        this.seq = EndianUtils.BigEndian.readUnsignedShort2(chunks, 6);

        this.type = chunks[8] & 0xFF;
        // Only the low six bits of the subtype byte are kept.
        this.subType = chunks[9] & PAYLOAD_MASK;
        this.param = chunks[10] & 0xFF;
        this.payloadLength = EndianUtils.BigEndian.readUnsignedShort2(chunks, 11);

        this.needReply = !ack;
        // Fills the timeout only if it is still null after the superclass constructor ran.
        if (null == timeout) {
            this.timeout = defaultTimeFor(this.param);
        }
        // A subclass override runs here and can replace the ack flag read from the wire. For
        // example, a FunDoPkt25 with param 2 is marked as an ack even when bit 0x10 was clear.
        applyAckDefaults(null);
    }

    /**
     * Builds a complete frame from fields. The order matters: the body is needed for the length
     * and checksum, and the ack defaults must settle before the flag byte is written.
     */
    protected FunDoPkt(int type, int param, boolean ack, boolean flagI, boolean flagJ, Integer seq, byte[] payload, Boolean isAckOverride, Long customDataTime) {
        this.payloadLength = null == payload ? 0 : payload.length;
        this.payload = new byte[this.payloadLength];
        if (this.payloadLength > 0) {
            System.arraycopy(payload, 0, this.payload, 0, this.payload.length);
        }
        this.subHeader = new byte[5];
        // 类型
        this.subHeader[0] = (byte) (type & 0xFF);
        this.type = type;
        this.subType = 0;
        this.subHeader[1] = (byte) (subType & 0xFF);
        // 参数
        this.subHeader[2] = (byte) (param & 0xFF);
        this.param = param;
        // 长度
        EndianUtils.BigEndian.writeShort2(this.subHeader, 3, this.payload.length);
        // 组装body
        this.body = new byte[this.subHeader.length + this.payload.length];
        System.arraycopy(this.subHeader, 0, this.body, 0, this.subHeader.length);
        System.arraycopy(this.payload, 0, this.body, this.subHeader.length, this.payload.length);

        this.version = 0;
        this.ack = ack;
        this.flagI = flagI;
        this.flagJ = flagJ;
        this.bodyLength = this.body.length;
        // A null seq consumes the next value from the shared generator.
        this.seq = (null != seq) ? seq : SEQ_GENERATOR.getAndIncrement();
        this.needReply = !this.ack;
        if (null != isAckOverride) {
            this.needReply = isAckOverride;
        }
        if (null != customDataTime) {
            this.timeout = customDataTime;
        }
        if (null == this.timeout) {
            this.timeout = defaultTimeFor(this.param);
        }
        // Acts only when isAckOverride is null. Example: FunDoPkt9 with param 145 and ack false
        // ends with ack true and needReply false, so header bit 0x10 is set.
        applyAckDefaults(isAckOverride);

        this.header = new byte[HEADER_SIZE];
        header[0] = MAGIC;
        header[1] = (byte) (version & LENGTH_MASK);
        if (this.ack) {
            header[1] |= FLAG_ACK;
        }
        if (flagI) {
            header[1] |= FLAG_I;
        }
        if (flagJ) {
            header[1] |= FLAG_J;
        }
        EndianUtils.BigEndian.writeShort2(header, 2, this.body.length);
        // The checksum covers only the body, that is the sub-header plus the payload.
        this.checksum = Checksum8.compute(this.body);
        EndianUtils.BigEndian.writeShort2(header, 4, this.checksum);
        EndianUtils.BigEndian.writeShort2(header, 6, this.seq);
        this.rawData = new byte[this.header.length + this.body.length];
        System.arraycopy(this.header, 0, this.rawData, 0, this.header.length);
        System.arraycopy(this.body, 0, this.rawData, this.header.length, this.body.length);
        // The whole frame is stored as a single chunk, and rawData is already set, so getData
        // returns it directly.
        this.frames.add(this.rawData);
    }

    /**
     * The assembler uses this to attach the exact chunks that formed a frame.
     */
    public void replaceChunks(List<byte[]> sendPackets) {
        this.frames.clear();
        this.frames.addAll(sendPackets);
    }

    @Override
    public synchronized byte[] getData() {
        if (null != this.rawData) {
            return this.rawData;
        }
        if (this.frames.isEmpty()) {
            return new byte[0];
        }
        int targetLen = getPayloadLength() + 13;
        int totalLen = 0;
        for (byte[] chunk : frames) {
            totalLen += chunk.length;
        }
        int bodyLen = Math.min(targetLen, totalLen);
        byte[] mergedData = new byte[bodyLen];
        int copiedLen = 0;
        int index = 0;
        while (index < frames.size() && copiedLen < bodyLen) {
            byte[] chunk = frames.get(index);
            int remainingLen = bodyLen - copiedLen;
            int chunkLen = Math.min(chunk.length, remainingLen);
            System.arraycopy(chunk, 0, mergedData, copiedLen, chunkLen);
            index++;
            copiedLen += chunkLen;
        }
        // only cache once the whole frame is present
        if (bodyLen >= targetLen) {
            this.rawData = mergedData;
        }
        return mergedData;
    }

    /**
     * In the base class this keeps the existing ack flag, so applyAckDefaults only sets needReply
     * to its opposite.
     */
    protected boolean isAckRequired() {
        return ack;
    }

    /**
     * When no override is given, ack and needReply are always set as opposites, based on
     * isAckRequired.
     */
    protected void applyAckDefaults(Boolean isAckOverride) {
        if (null == isAckOverride) {
            if (isAckRequired()) {
                this.ack = true;
                this.needReply = false;
            } else {
                this.ack = false;
                this.needReply = true;
            }
        }
    }

    public boolean hasAckFlag() {
        return ack;
    }

    public boolean hasNoAckFlag() {
        return !hasAckFlag();
    }

    @Override
    public boolean hasFlagJ() {
        return flagJ;
    }

    public int getBodyLength() {
        return bodyLength;
    }

    public int getChecksum() {
        return checksum;
    }

    public int getSeq() {
        return seq;
    }

    public int getType() {
        return type;
    }

    public int getParam() {
        return param;
    }

    public int getPayloadLength() {
        return payloadLength;
    }

    /** The record parsers' names: command = type, key = param, size = payload length. */
    public int getCommand() {
        return getType();
    }

    public int getKey() {
        return getParam();
    }

    public int getSize() {
        return getPayloadLength();
    }

    public boolean hasMore() {
        return hasMorePackets();
    }

    private byte[] header;

    /**
     * Caches whatever it produces, including an empty array when fewer than 8 bytes are available.
     */
    public synchronized byte[] getHeader() {
        if (null != this.header) {
            return this.header;
        }
        byte[] bytes = getData();
        if (bytes.length < HEADER_SIZE) {
            this.header = new byte[0];
        } else {
            this.header = new byte[HEADER_SIZE];
            System.arraycopy(bytes, 0, this.header, 0, this.header.length);
        }
        return this.header;
    }

    private byte[] subHeader;

    /**
     * Caches only a full 5-byte result, so a short frame is re-read on the next call.
     */
    public synchronized byte[] getSubHeader() {
        if (null != this.subHeader) {
            return this.subHeader;
        }
        byte[] bytes = getData();
        byte[] result;
        if (bytes.length < HEADER_SIZE + SUB_HEADER_SIZE) {
            result = new byte[0];
        } else {
            result = new byte[SUB_HEADER_SIZE];
            System.arraycopy(bytes, HEADER_SIZE, result, 0, SUB_HEADER_SIZE);
        }
        if (result.length == SUB_HEADER_SIZE) {
            this.subHeader = result;
        }
        return result;
    }

    private byte[] body;

    public synchronized byte[] getBody() {
        if (null != this.body) {
            return this.body;
        }
        byte[] bytes = getData();
        byte[] result;
        if (bytes.length < HEADER_SIZE) {
            result = new byte[0];
        } else {
            // Takes at most body-length bytes after the header; the cache is kept only once that
            // many are present.
            result = new byte[Math.min(bytes.length - HEADER_SIZE, getBodyLength())];
            System.arraycopy(bytes, HEADER_SIZE, result, 0, result.length);
        }
        if (result.length >= getBodyLength()) {
            this.body = result;
        }
        return result;
    }

    private byte[] payload;

    public synchronized byte[] getPayload() {
        if (null != this.payload) {
            return this.payload;
        }
        byte[] bytes = getData();
        byte[] result;
        if (bytes.length < HEADER_SIZE + SUB_HEADER_SIZE) {
            result = new byte[0];
        } else {
            // Example: payload length 10 with 20 bytes of data yields 7 bytes and no caching.
            result = new byte[Math.min(bytes.length - HEADER_SIZE - SUB_HEADER_SIZE, getPayloadLength())];
            System.arraycopy(bytes, HEADER_SIZE + SUB_HEADER_SIZE, result, 0, result.length);
        }
        if (result.length >= getPayloadLength()) {
            this.payload = result;
        }
        return result;
    }

    @Override
    public boolean acceptsResponse(Packet response) {
        if (response instanceof FunDoPkt) {
            FunDoPkt pkt = (FunDoPkt) response;
            return hasNoAckFlag()
                    && isAwaitingReply()
                    && pkt.getSeq() == getSeq()
                    && matchesReply(pkt);
        }
        return false;
    }

    /**
     * Type must match. When a subclass lists accepted params, the reply's param must be one of
     * them; otherwise it must equal this packet's param. Example: a FunDoPkt25 request with param
     * 1 accepts replies with param 1 or 2.
     */
    protected boolean matchesReply(FunDoPkt pkt) {
        if (pkt.getType() != getType()) {
            return false;
        }
        int[] params = getAcceptedParams();
        if (null != params && params.length != 0) {
            for (int param : params) {
                if (pkt.getParam() == param) {
                    return true;
                }
            }
            return false;
        }
        return pkt.getParam() == getParam();
    }

    protected int[] getAcceptedParams() {
        return null;
    }

    /**
     * Returning null leaves the timeout null unless a custom time was supplied.
     */
    protected Long defaultTimeFor(int param) {
        return null;
    }

    public static Builder builder() {
        return new Builder();
    }
}
