/*
 * Describes packets of type 0x03: for each param, whether it needs an ack and which reply params
 * it accepts. Params 0x31, 0x33 and 0x35 each accept their own param or the next even one. Those
 * even params, 0x32, 0x34 and 0x36, are the ones that need an ack.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.collection.SparseArrayCompat;

public class FunDoPacket3 extends FunDoPkt {

    public final static int OPCODE = 0x03;

    // logStartQuery
    public final static int SUBCODE_48 = 0x30;

    // logStartReply
    public final static int SUBCODE_49 = 0x31;

    // logGetDataStartQuery
    public final static int SUBCODE_50 = 0x32;

    // logGetDataStartReply
    public final static int SUBCODE_51 = 0x33;

    // logDelDataStartQuery
    public final static int SUBCODE_52 = 0x34;

    // logDelDataStartReply
    public final static int SUBCODE_53 = 0x35;

    // logValueQuery
    public final static int SUBCODE_54 = 0x36;

    // logStopReply
    public final static int SUBCODE_55 = 0x37;

    private final static SparseArrayCompat<Boolean> flagsByOpcode = new SparseArrayCompat<Boolean>() {{
        put(SUBCODE_50, true);
        put(SUBCODE_52, true);
        put(SUBCODE_54, true);
    }};

    /**
     * 0x30 and 0x37 accept only themselves. 0x32, 0x34 and 0x36 have no entry, so
     * getAcceptedParams returns null for them.
     */
    private final static SparseArrayCompat<int[]> responseCodesByOpcode = new SparseArrayCompat<int[]>() {{
        put(SUBCODE_48, new int[] { SUBCODE_48 });
        put(SUBCODE_49, new int[] { SUBCODE_49, SUBCODE_50 });
        put(SUBCODE_51, new int[] { SUBCODE_51, SUBCODE_52 });
        put(SUBCODE_53, new int[] { SUBCODE_53, SUBCODE_54 });
        put(SUBCODE_55, new int[] { SUBCODE_55 });
    }};

    public FunDoPacket3(byte[] bytes) {
        super(bytes);
    }

    protected FunDoPacket3(int type, int param, boolean flagI, boolean flagJ,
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
     * Returns a base builder with only the type preset to OPCODE.
     */
    public static FunDoPkt.Builder newRequest() {
        return new FunDoPkt.Builder()
                .setType(OPCODE);
    }
}
