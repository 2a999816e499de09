package com.valbelia.bluetooth.pkt.FunDo;

import androidx.collection.SparseArrayCompat;

/**
 * Sub-command packets (type 0x0B): 0x01 query is answered with 0x02, 0x03 set and 0x05 are echoed.
 */
public class SubCmdPkt extends FunDoPkt {
    public static final int TYPE = 0x0B;

    private static final SparseArrayCompat<int[]> REPLY_PARAMS = new SparseArrayCompat<int[]>() {
        {
            put(0x01, new int[]{0x01, 0x02});
        }
    };

    public SubCmdPkt(byte[] chunks) {
        super(chunks);
    }

    protected SubCmdPkt(int type, int param, boolean ack, boolean flagI, boolean flagJ, Integer seq, byte[] payload, Boolean isAckOverride, Long customDataTime) {
        super(type, param, ack, flagI, flagJ, seq, payload, isAckOverride, customDataTime);
    }

    @Override
    protected boolean isAckRequired() {
        return getParam() == 0x02;
    }

    @Override
    protected int[] getAcceptedParams() {
        return REPLY_PARAMS.get(getParam());
    }

    public static FunDoPkt.Builder newRequest() {
        return new FunDoPkt.Builder().setType(TYPE);
    }
}
