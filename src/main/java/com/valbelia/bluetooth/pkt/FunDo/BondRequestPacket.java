package com.valbelia.bluetooth.pkt.FunDo;

import androidx.collection.SparseArrayCompat;

/**
 * Type 0x04 (bind, camera and bond authorization): the bond request 0x55 is answered with 0x56,
 * the battery request 0x40 with 0x41 (KCTBluetoothCommand decodes its two bytes).
 */
public class BondRequestPacket extends FunDoPkt {
    public static final int TYPE = 0x04;
    public static final int PARAM_BOND_REQUEST = 0x55;
    public static final int PARAM_BOND_REPLY = 0x56;
    public static final int PARAM_BATTERY_REQUEST = 0x40;
    public static final int PARAM_BATTERY_REPLY = 0x41;

    private static final SparseArrayCompat<int[]> REPLY_PARAMS = new SparseArrayCompat<int[]>() {
        {
            put(PARAM_BOND_REQUEST, new int[]{PARAM_BOND_REQUEST, PARAM_BOND_REPLY});
            put(PARAM_BATTERY_REQUEST, new int[]{PARAM_BATTERY_REQUEST, PARAM_BATTERY_REPLY});
        }
    };

    public BondRequestPacket(byte[] chunks) {
        super(chunks);
    }

    protected BondRequestPacket(int type, int param, boolean ack, boolean flagI, boolean flagJ, Integer seq, byte[] payload, Boolean isAckOverride, Long customDataTime) {
        super(type, param, ack, flagI, flagJ, seq, payload, isAckOverride, customDataTime);
    }

    @Override
    protected boolean isAckRequired() {
        return getParam() == PARAM_BOND_REPLY;
    }

    @Override
    protected int[] getAcceptedParams() {
        return REPLY_PARAMS.get(getParam());
    }

    /** The reply's command is its param (0x56). */
    @Override
    public int getCommand() {
        return getParam();
    }

    public static FunDoPkt.Builder newBuilder() {
        return new FunDoPkt.Builder().setType(TYPE);
    }
}
