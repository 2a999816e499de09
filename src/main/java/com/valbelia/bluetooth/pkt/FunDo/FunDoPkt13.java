package com.valbelia.bluetooth.pkt.FunDo;

/**
 * Packets of type 0x0D: a reply is matched by type and param.
 */
public class FunDoPkt13 extends FunDoPkt {
    public static final int TYPE = 0x0D;

    public FunDoPkt13(byte[] chunks) {
        super(chunks);
    }

    protected FunDoPkt13(int type, int param, boolean ack, boolean flagI, boolean flagJ, Integer seq, byte[] payload, Boolean isAckOverride, Long customDataTime) {
        super(type, param, ack, flagI, flagJ, seq, payload, isAckOverride, customDataTime);
    }

    public static FunDoPkt.Builder builder13() {
        return new FunDoPkt.Builder().setType(TYPE);
    }
}
