package com.valbelia.bluetooth.pkt.FunDo;

/**
 * Packets of type 0x0F: a reply is matched by type and param.
 */
public class FunDoPkt15 extends FunDoPkt {
    public static final int TYPE = 0x0F;

    public FunDoPkt15(byte[] chunks) {
        super(chunks);
    }

    protected FunDoPkt15(int type, int param, boolean ack, boolean flagI, boolean flagJ, Integer seq, byte[] payload, Boolean isAckOverride, Long customDataTime) {
        super(type, param, ack, flagI, flagJ, seq, payload, isAckOverride, customDataTime);
    }

    public static FunDoPkt.Builder builder15() {
        return new FunDoPkt.Builder().setType(TYPE);
    }
}
