/*
 * Describes packets of type 0x07. Request 0x70 accepts 0x70 or 0x71, only 0x71 needs an ack, and
 * only 0x70 has a default timeout.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.collection.SparseArrayCompat;

public class FunDoPacket7 extends FunDoPkt {

    public final static int OPCODE = 0x07;

    // callNotify / gpsNotify
    public final static int SUBCODE_112 = 0x70;

    // callReply
    public final static int SUBCODE_113 = 0x71;

    private final static SparseArrayCompat<Boolean> flagsByOpcode = new SparseArrayCompat<Boolean>() {{
        put(SUBCODE_113, true);
    }};

    private final static SparseArrayCompat<int[]> responseCodesByOpcode = new SparseArrayCompat<int[]>() {{
        put(SUBCODE_112, new int[] { SUBCODE_112, SUBCODE_113 });
    }};

    /**
     * Only 0x70 has a default timeout, 10000; every other param gets null from defaultTimeFor.
     */
    private final static SparseArrayCompat<Long> timeoutByOpcode = new SparseArrayCompat<Long>() {{
        put(SUBCODE_112, 10000L);
    }};


    public FunDoPacket7(byte[] bytes) {
        super(bytes);
    }

    protected FunDoPacket7(int type, int param, boolean flagI, boolean flagJ,
                           boolean isAck, Integer sequence,
                           byte[] payload, Boolean ackOverride, Long timeout) {
        super(type, param, flagI, flagJ, isAck, sequence, payload, ackOverride, timeout);
    }

    @Override
    protected boolean isAckRequired() {
        return flagsByOpcode.get(getParam(), false);
    }

    @Override
    protected Long defaultTimeFor(int param) {
        // Looks up the param passed in, not getParam(), so the caller decides which param's
        // timeout to read.
        return timeoutByOpcode.get(param);
    }

    @Override
    protected int[] getAcceptedParams() {
        return responseCodesByOpcode.get(getParam());
    }

    /**
     * Returns a base builder with only the type preset to OPCODE.
     */
    public static FunDoPkt.Builder newRequest() {
        return new FunDoPkt.Builder()
                .setType(OPCODE);
    }
}
