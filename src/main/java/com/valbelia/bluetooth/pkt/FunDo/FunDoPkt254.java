/*
 * Type 0xFE variant in which param 242 marks an ack, and a param-241 request accepts replies with
 * 241 or 242. Factory reaches it through the public byte[] constructor when parsing and the
 * protected nine-argument one when building.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.collection.SparseArrayCompat;

public class FunDoPkt254 extends FunDoPkt {
    public static final int TYPE = 0xFE;
    public static final int PARAM_241 = 241;
    public static final int PARAM_242 = 242;

    private static final SparseArrayCompat<Boolean> ACK_PARAMS = new SparseArrayCompat<Boolean>() {
        {
            put(PARAM_242, true);
        }
    };

    private static final SparseArrayCompat<int[]> SIBLING_PARAMS = new SparseArrayCompat<int[]>() {
        {
            put(PARAM_241, new int[]{PARAM_241, PARAM_242});
        }
    };

    public FunDoPkt254(byte[] chunks) {
        super(chunks);
    }

    protected FunDoPkt254(int type, int param, boolean ack, boolean flagI, boolean flagJ, Integer seq, byte[] payload, Boolean isAckOverride, Long customDataTime) {
        super(type, param, ack, flagI, flagJ, seq, payload, isAckOverride, customDataTime);
    }

    @Override
    protected boolean isAckRequired() {
        // Any param other than 242 defaults to false, so the packet is sent as a request needing a
        // reply.
        return ACK_PARAMS.get(getParam(), false);
    }

    @Override
    protected int[] getAcceptedParams() {
        // Null for params other than 241, leaving exact param matching in matchesReply.
        return SIBLING_PARAMS.get(getParam());
    }

    public static FunDoPkt.Builder builder254() {
        // Presets type 0xFE; param must still be set before build.
        return new FunDoPkt.Builder().setType(TYPE);
    }
}
