/*
 * Type 0xFF variant in which param 1 marks an ack, and a param-0 request accepts replies with
 * param 0 or 1. Its two constructors let Factory both parse and build it.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.collection.SparseArrayCompat;

public class FunDoPkt255 extends FunDoPkt {
    public static final int TYPE = 0xFF;
    public static final int PARAM_0 = 0;
    public static final int PARAM_1 = 1;

    private static final SparseArrayCompat<Boolean> ACK_PARAMS = new SparseArrayCompat<Boolean>() {
        {
            put(PARAM_1, true);
        }
    };

    private static final SparseArrayCompat<int[]> SIBLING_PARAMS = new SparseArrayCompat<int[]>() {
        {
            put(PARAM_0, new int[]{PARAM_0, PARAM_1});
        }
    };

    public FunDoPkt255(byte[] chunks) {
        super(chunks);
    }

    protected FunDoPkt255(int type, int param, boolean ack, boolean flagI, boolean flagJ, Integer seq, byte[] payload, Boolean isAckOverride, Long customDataTime) {
        super(type, param, ack, flagI, flagJ, seq, payload, isAckOverride, customDataTime);
    }

    @Override
    protected boolean isAckRequired() {
        // Params missing from the table default to false, making the packet a request that expects
        // a reply.
        return ACK_PARAMS.get(getParam(), false);
    }

    @Override
    protected int[] getAcceptedParams() {
        // Null for any param other than 0, which makes matchesReply require an exact param match.
        return SIBLING_PARAMS.get(getParam());
    }

    public static FunDoPkt.Builder builder255() {
        // Presets type 0xFF; param must still be set before build.
        return new FunDoPkt.Builder().setType(TYPE);
    }
}
