/*
 * Type 0x09 variant in which param 145 marks an ack. A param-144 request accepts replies with 144
 * or 145, and a param-146 request accepts only 146. Factory parses it through the public byte[]
 * constructor and builds it through the protected nine-argument one.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.collection.SparseArrayCompat;

public class FunDoPkt9 extends FunDoPkt {
    public static final int TYPE = 0x09;
    public static final int PARAM_144 = 144;
    public static final int PARAM_145 = 145;
    public static final int PARAM_146 = 146;

    private static final SparseArrayCompat<Boolean> ACK_PARAMS = new SparseArrayCompat<Boolean>() {
        {
            put(PARAM_145, true);
        }
    };

    private static final SparseArrayCompat<int[]> SIBLING_PARAMS = new SparseArrayCompat<int[]>() {
        {
            put(PARAM_144, new int[]{PARAM_144, PARAM_145});
            put(PARAM_146, new int[]{PARAM_146});
        }
    };

    public FunDoPkt9(byte[] chunks) {
        super(chunks);
    }

    protected FunDoPkt9(int type, int param, boolean ack, boolean flagI, boolean flagJ, Integer seq, byte[] payload, Boolean isAckOverride, Long customDataTime) {
        super(type, param, ack, flagI, flagJ, seq, payload, isAckOverride, customDataTime);
    }

    @Override
    protected boolean isAckRequired() {
        // Only param 145 counts as an ack; every other param defaults to false and expects a
        // reply.
        return ACK_PARAMS.get(getParam(), false);
    }

    @Override
    protected int[] getAcceptedParams() {
        // The entry for 146 gives the same result as the default exact match; any param missing
        // from the table returns null.
        return SIBLING_PARAMS.get(getParam());
    }

    public static FunDoPkt.Builder builder9() {
        // Presets type 0x09; param must still be set before build.
        return new FunDoPkt.Builder().setType(TYPE);
    }
}
