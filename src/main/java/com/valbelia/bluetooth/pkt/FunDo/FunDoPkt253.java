/*
 * Type 0xFD variant in which param 2 marks an ack, and a param-1 request accepts replies with
 * param 1 or 2. Its two constructors let Factory both parse and build it.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.collection.SparseArrayCompat;

public class FunDoPkt253 extends FunDoPkt {
    public static final int TYPE = 0xFD;
    public static final int PARAM_1 = 1;
    public static final int PARAM_2 = 2;

    private static final SparseArrayCompat<Boolean> ACK_PARAMS = new SparseArrayCompat<Boolean>() {
        {
            put(PARAM_2, true);
        }
    };

    private static final SparseArrayCompat<int[]> SIBLING_PARAMS = new SparseArrayCompat<int[]>() {
        {
            put(PARAM_1, new int[]{PARAM_1, PARAM_2});
        }
    };

    public FunDoPkt253(byte[] chunks) {
        super(chunks);
    }

    protected FunDoPkt253(int type, int param, boolean ack, boolean flagI, boolean flagJ, Integer seq, byte[] payload, Boolean isAckOverride, Long customDataTime) {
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
        // Null for any param other than 1, which makes matchesReply require an exact param match.
        return SIBLING_PARAMS.get(getParam());
    }

    public static FunDoPkt.Builder builder253() {
        // Presets type 0xFD; param must still be set before build.
        return new FunDoPkt.Builder().setType(TYPE);
    }
}
