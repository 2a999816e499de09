/*
 * Describes packets of type 0x08. Request 0x80 accepts 0x80 or 0x81, and only 0x81 needs an ack.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.collection.SparseArrayCompat;

public class FunDoPacket8 extends FunDoPkt {

    public static final int OPCODE = 0x08;

    // ContactNotify
    public static final int SUBCODE_128 = 0x80;

    // ContactReply
    public static final int SUBCODE_129 = 0x81;

    private final static SparseArrayCompat<Boolean> flagsByOpcode = new SparseArrayCompat<Boolean>() {{
        put(SUBCODE_129, true);
    }};

    /**
     * 0x81 has no entry, so getAcceptedParams returns null for it.
     */
    private final static SparseArrayCompat<int[]> responseCodesByOpcode = new SparseArrayCompat<int[]>() {{
        put(SUBCODE_128, new int[] { SUBCODE_128, SUBCODE_129 });
    }};

    public FunDoPacket8(byte[] bytes) {
        super(bytes);
    }

    protected FunDoPacket8(int type, int param, boolean flagI, boolean flagJ,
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
     * Returns a base builder with only the type preset to OPCODE; the caller sets the param and
     * payload.
     */
    public static FunDoPkt.Builder newRequest() {
        return new FunDoPkt.Builder()
                .setType(OPCODE);
    }
}
