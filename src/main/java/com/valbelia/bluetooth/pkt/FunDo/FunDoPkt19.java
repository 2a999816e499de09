package com.valbelia.bluetooth.pkt.FunDo;

/**
 * Packets of type 0x13: a reply is matched by type and param.
 */
public class FunDoPkt19 extends FunDoPkt {
    public static final int TYPE = 0x13;

    public FunDoPkt19(byte[] chunks) {
        super(chunks);
    }

    protected FunDoPkt19(int type, int param, boolean ack, boolean flagI, boolean flagJ, Integer seq, byte[] payload, Boolean isAckOverride, Long customDataTime) {
        super(type, param, ack, flagI, flagJ, seq, payload, isAckOverride, customDataTime);
    }

    public static FunDoPkt.Builder builder19() {
        return new FunDoPkt.Builder().setType(TYPE);
    }
}
