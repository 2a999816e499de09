/*
 * Describes packets of type 0x17. Query 0x01 accepts 0x01 or 0x02, and set 0x03 accepts 0x03 or
 * 0x04; only the reply params 0x02 and 0x04 need an ack.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.collection.SparseArrayCompat;

public class FunDoPacket23 extends FunDoPkt {

    public static final int OPCODE = 0x17;

    // heart goal query
    public static final int SUBCODE_1 = 0x01;

    // heart goal query reply
    public static final int SUBCODE_2 = 0x02;

    // heart goal set config
    public static final int SUBCODE_3 = 0x03;

    // heart goal set config reply
    public static final int SUBCODE_4 = 0x04;

    private final static SparseArrayCompat<Boolean> flagsByOpcode = new SparseArrayCompat<Boolean>() {{
        put(SUBCODE_2, true);
        put(SUBCODE_4, true);
    }};

    /**
     * The reply params have no entry, so getAcceptedParams returns null for 0x02 and 0x04.
     */
    private final static SparseArrayCompat<int[]> responseCodesByOpcode = new SparseArrayCompat<int[]>() {{
        put(SUBCODE_1, new int[] { SUBCODE_1, SUBCODE_2 });
        put(SUBCODE_3, new int[] { SUBCODE_3, SUBCODE_4 });
    }};

    public FunDoPacket23(byte[] bytes) {
        super(bytes);
    }

    protected FunDoPacket23(int type, int param, boolean flagI, boolean flagJ,
                           boolean isAck, Integer sequence,
                           byte[] payload, Boolean ackOverride, Long timeout) {
        super(type, param, flagI, flagJ, isAck, sequence, payload, ackOverride, timeout);
    }

    @Override
    protected boolean isAckRequired() {
        return flagsByOpcode.get(getParam(), false);
    }

    @Override
    protected int[] getAcceptedParams() {
        return responseCodesByOpcode.get(getParam());
    }

    /**
     * Returns a base builder with the type preset to OPCODE; the param and payload are set by the
     * caller.
     */
    public static FunDoPkt.Builder newRequest() {
        return new FunDoPkt.Builder()
                .setType(OPCODE);
    }
}
