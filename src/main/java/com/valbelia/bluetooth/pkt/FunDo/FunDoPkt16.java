package com.valbelia.bluetooth.pkt.FunDo;

/**
 * Packets of type 0x10: a reply is matched by type and param.
 */
public class FunDoPkt16 extends FunDoPkt {
    public static final int TYPE = 0x10;

    public FunDoPkt16(byte[] chunks) {
        super(chunks);
    }

    protected FunDoPkt16(int type, int param, boolean ack, boolean flagI, boolean flagJ, Integer seq, byte[] payload, Boolean isAckOverride, Long customDataTime) {
        super(type, param, ack, flagI, flagJ, seq, payload, isAckOverride, customDataTime);
    }

    public static FunDoPkt.Builder builder16() {
        return new FunDoPkt.Builder().setType(TYPE);
    }
}
