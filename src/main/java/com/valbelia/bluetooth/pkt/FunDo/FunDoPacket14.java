/*
 * Describes packets of type 0x0E. No param needs an ack, and params 0xE0 and 0xE1 each accept only
 * a reply with the same param; newRequest presets the type for building requests.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.collection.SparseArrayCompat;

public class FunDoPacket14 extends FunDoPkt {

    public static final int OPCODE = 0x0E;

    // lockScreenMessage
    public static final int SUBCODE_224 = 0xE0;

    // alertMessage
    public static final int SUBCODE_225 = 0xE1;

    /**
     * Empty, so isAckRequired returns false for every param.
     */
    private final static SparseArrayCompat<Boolean> flagsByOpcode = new SparseArrayCompat<Boolean>() {{
    }};

    private final static SparseArrayCompat<int[]> responseCodesByOpcode = new SparseArrayCompat<int[]>() {{
        put(SUBCODE_224, new int[] { SUBCODE_224 });
        put(SUBCODE_225, new int[] { SUBCODE_225 });
    }};

    public FunDoPacket14(byte[] bytes) {
        super(bytes);
    }

    protected FunDoPacket14(int type, int param, boolean flagI, boolean flagJ,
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
        // Returns null for any param other than 0xE0 or 0xE1, since SparseArrayCompat.get gives
        // null for a missing key.
        return responseCodesByOpcode.get(getParam());
    }

    public static FunDoPkt.Builder newRequest() {
        return new FunDoPkt.Builder()
                .setType(OPCODE);
    }
}
