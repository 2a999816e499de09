/*
 * Describes packets of type 0x12: for each param, whether it needs an ack and which reply params
 * answer it. Requests 0x01, 0x06 and 0x08 each accept their own param or their reply params. The
 * packets carrying those reply params are the ones that need an ack. newRequest presets the type.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.collection.SparseArrayCompat;

public class  FunDoPacket18 extends FunDoPkt {

    public final static int OPCODE = 0x12;

    // Request_All_Table
    public final static int SUBCODE_1 = 0x01;

    // Request_All_Table_Retval
    public final static int SUBCODE_2 = 0x02;

    public final static int SUBCODE_3 = 0x03;//更新时候使用
    // Overwrite_Request_All_Table_Retval
    public final static int SUBCODE_4 = 0x04;

    public final static int SUBCODE_5 = 0x05;//更新时候使用

    // Update_Request_All_Table
    public final static int SUBCODE_6 = 0x06;

    //Update_Request_All_Table_Retval
    public final static int SUBCODE_7 = 0x07;

    // Inc_Request_All_Table
    public final static int SUBCODE_8 = 0x08;

    // Inc_Request_All_Table_Retval
    public final static int SUBCODE_9 = 0x09;


    /**
     * Only these reply params make isAckRequired true; every other param defaults to false.
     */
    private final static SparseArrayCompat<Boolean> flagsByOpcode = new SparseArrayCompat<Boolean>() {{
        put(SUBCODE_2, true);
        put(SUBCODE_4, true);
        put(SUBCODE_7, true);
        put(SUBCODE_9, true);
    }};

    private final static SparseArrayCompat<int[]> responseCodesByOpcode = new SparseArrayCompat<int[]>() {{
        // A 0x01 request can be answered by 0x02 or 0x04. Params 0x03 and 0x05 have no entry, so
        // getAcceptedParams returns null for them.
        put(SUBCODE_1, new int[] { SUBCODE_1, SUBCODE_2, SUBCODE_4  });
        put(SUBCODE_6, new int[] { SUBCODE_6, SUBCODE_7 });
        put(SUBCODE_8, new int[] { SUBCODE_8, SUBCODE_9 });
    }};

    public FunDoPacket18(byte[] bytes) {
        super(bytes);
    }

    protected FunDoPacket18(int type, int param, boolean flagI, boolean flagJ,
                            boolean isAck, Integer sequence,
                            byte[] payload, Boolean ackOverride, Long timeout) {
        super(type, param, flagI, flagJ, isAck, sequence, payload, ackOverride, timeout);
    }

    @Override
    protected boolean isAckRequired() {
        return flagsByOpcode.get(getParam(), false);
    }

    @Override
    protected int[] getAcceptedParams() {
        return responseCodesByOpcode.get(getParam());
    }

    /**
     * Returns a base builder with only the type preset to OPCODE.
     */
    public static FunDoPkt.Builder newRequest() {
        return new FunDoPkt.Builder()
                .setType(OPCODE);
    }
}
