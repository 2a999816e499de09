/*
 * Describes packets of type 0x06. No param needs an ack, and params 0x60, 0x64 and 0x65 each
 * accept only a reply with the same param.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.collection.SparseArrayCompat;

public class FunDoPacket6 extends FunDoPkt {

    public static final int OPCODE = 0x06;


    // BloodPressure_Test_State
    public static final int SUBCODE_96 = 0x60;

    // BloodPressure_Measure_Value
    public static final int SUBCODE_100 = 0x64;//DATA_SYNC


    public static final int SUBCODE_101 = 0x65; // 血压算法获取PPG数据 data sync

    public static final int SUBCODE_102 = 0x66;

    /**
     * Empty, so isAckRequired returns false for every param.
     */
    private final static SparseArrayCompat<Boolean> flagsByOpcode = new SparseArrayCompat<Boolean>() {{

    }};

    /**
     * 0x66 has no entry, so getAcceptedParams returns null for it.
     */
    private final static SparseArrayCompat<int[]> responseCodesByOpcode = new SparseArrayCompat<int[]>() {{
        put(SUBCODE_96, new int[] { SUBCODE_96 });
        put(SUBCODE_100, new int[] { SUBCODE_100 });
        put(SUBCODE_101, new int[] { SUBCODE_101 });
    }};

    public FunDoPacket6(byte[] bytes) {
        super(bytes);
    }

    protected FunDoPacket6(int type, int param, boolean flagI, boolean flagJ,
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
