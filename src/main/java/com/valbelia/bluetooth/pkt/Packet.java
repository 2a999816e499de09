package com.valbelia.bluetooth.pkt;

import com.valbelia.bluetooth.pkt.FunDo.FunDoPkt;
import com.valbelia.bluetooth.utils.Checksum8;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame on the tracker link: the bytes as received or built (one or more chunks), whether a
 * reply is awaited and how long to wait for it.
 */
public abstract class Packet {
    protected final List<byte[]> frames = new ArrayList<>();
    /** The same chunk list under the name DualPkt.CommandPkt uses. */
    protected final List<byte[]> chunks = frames;
    protected byte[] rawData;
    protected boolean needReply;
    protected Long timeout;

    protected Packet() {
    }

    protected Packet(byte[] first) {
        if (first != null) {
            frames.add(first);
        }
    }

    /** The whole frame; subclasses that know their length assemble it from the chunks. */
    public byte[] getData() {
        if (rawData != null) {
            return rawData;
        }
        int len = 0;
        for (byte[] f : frames) {
            len += f.length;
        }
        byte[] out = new byte[len];
        int pos = 0;
        for (byte[] f : frames) {
            System.arraycopy(f, 0, out, pos, f.length);
            pos += f.length;
        }
        return out;
    }

    public byte[] getPacketBytes() {
        return getData();
    }

    public byte[] toBytes() {
        return getData();
    }

    /** "More follows" flag of the frame. */
    public boolean hasFlagJ() {
        return false;
    }

    public boolean hasMorePackets() {
        return hasFlagJ();
    }

    /** A request sent with the more-follows flag expects its answer in several frames. */
    public boolean isMultiPacket() {
        return hasFlagJ();
    }

    public boolean isAwaitingReply() {
        return needReply;
    }

    public Long getResponseTimeout() {
        return timeout;
    }

    public boolean acceptsResponse(Packet response) {
        return false;
    }

    public boolean matches(Packet response) {
        return acceptsResponse(response);
    }

    public static class PacketFactory {
        public static Packet parse(byte[] frame) {
            return FunDoPkt.Factory.parse(frame);
        }

        /** A frame built elsewhere (command builders); with fixChecksum its body checksum is written into the header. */
        public static Packet create(byte[] frame, boolean fixChecksum) {
            byte[] copy = frame.clone();
            if (fixChecksum && copy.length >= FunDoPkt.HEADER_SIZE) {
                int c = Checksum8.compute(copy, FunDoPkt.HEADER_SIZE, copy.length - FunDoPkt.HEADER_SIZE);
                copy[4] = (byte) (c >> 8);
                copy[5] = (byte) c;
            }
            return FunDoPkt.Factory.parse(copy);
        }
    }
}
