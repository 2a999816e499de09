/*
 * Describes packets of type 0x02: for each param, the reply params it accepts and whether it needs
 * an ack. Most params accept only a reply with the same param. The device info, battery status and
 * device status requests also accept their reply params. matchesReply takes the base class result
 * and widens it for one device case, logging a warning when it does.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.collection.SparseArrayCompat;

import com.valbelia.bluetooth.utils.Log;

public class FunDoPacket2 extends FunDoPkt {

    public final static int OPCODE = 0x02;

    // logDistanceQueryReply
    public final static int SUBCODE_1 = 0x01;

    // 接收到FWROTA_Reply不成功的答复，回复重新升级标志
    public final static int SUBCODE_32 = 0x20;

    // 接 收 到FWROTA_Reply成功的答复，回复确认回复标志
    public final static int SUBCODE_33 = 0x21;

    // FWROTA_OK_Reply收到手机升级包传输完成确认回复，回复结束标志
    public final static int SUBCODE_34 = 0x22;

    //FWROTA_ERROR_Reply
    public final static int SUBCODE_35 = 0x23;

    //FWROTA_ERROR_Reply
    public final static int SUBCODE_36 = 0x24;

    //FWROTA_End_Notify
    public final static int SUBCODE_37 = 0x25;

    //FWROTA_Error_Notify
    public final static int SUBCODE_38 = 0x26;

    //FWROTA_End_Reply
    public final static int SUBCODE_39 = 0x27;

    //FWROTA_ERROR_Reply
    public final static int SUBCODE_40 = 0x28;

    //FWROTA_Error_Reply
    public final static int SUBCODE_41 = 0x29;

    // device info req
    public final static int SUBCODE_44 = 0x2C;

    // device info reply
    public final static int SUBCODE_45 = 0x2D;

    // batteryStatusRequest
    public final static int SUBCODE_46 = 0x2E;

    // batteryStatusReply
    public final static int SUBCODE_47 = 0x2F;

    // query data size
    public final static int SUBCODE_48 = 0x30;

    // query data size reply
    public final static int SUBCODE_49 = 0x31;

    // query data content
    public final static int SUBCODE_50 = 0x32;

    // sleep/sport data
    public final static int SUBCODE_51 = 0x33;

    // deviceStatusRequest
    public final static int SUBCODE_55 = 0x37;

    // deviceStatusReply
    public final static int SUBCODE_56 = 0x38;

    /**
     * Only the battery status reply 0x2F and the device status reply 0x38 make isAckRequired true.
     */
    private final static SparseArrayCompat<Boolean> flagsByOpcode = new SparseArrayCompat<Boolean>() {{
        put(SUBCODE_47, true);
        put(SUBCODE_56, true);
    }};

    private final static SparseArrayCompat<int[]> responseCodesByOpcode = new SparseArrayCompat<int[]>() {{
        put(SUBCODE_1, new int[] { SUBCODE_1 });
        put(SUBCODE_32, new int[] { SUBCODE_32 });
        put(SUBCODE_33, new int[] { SUBCODE_33 } );
        put(SUBCODE_34, new int[] { SUBCODE_34 } );
        put(SUBCODE_35, new int[] { SUBCODE_35 } );
        put(SUBCODE_36, new int[] { SUBCODE_36 } );
        put(SUBCODE_37, new int[] { SUBCODE_37 } );
        put(SUBCODE_38, new int[] { SUBCODE_38 } );
        put(SUBCODE_39, new int[] { SUBCODE_39 } );
        put(SUBCODE_40, new int[] { SUBCODE_40 } );
        put(SUBCODE_41, new int[] { SUBCODE_41 } );
        // 0x2C accepts 0x2C or 0x2D; the same pattern holds for 0x2E with 0x2F and for 0x37 with
        // 0x38.
        put(SUBCODE_44, new int[] { SUBCODE_44, SUBCODE_45 });
        put(SUBCODE_45, new int[] { SUBCODE_45 });
        put(SUBCODE_46, new int[] { SUBCODE_46, SUBCODE_47 });
        put(SUBCODE_48, new int[] { SUBCODE_48 });
        put(SUBCODE_49, new int[] { SUBCODE_49 });
        put(SUBCODE_50, new int[] { SUBCODE_50 });
        put(SUBCODE_51, new int[] { SUBCODE_51 });
        put(SUBCODE_55, new int[] { SUBCODE_55, SUBCODE_56 });
    }};

    public FunDoPacket2(byte[] bytes) {
        super(bytes);
    }

    protected FunDoPacket2(int type, int param, boolean flagI, boolean flagJ,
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
        // Looks up this packet's param; a param with no entry, such as 0x2F, yields null.
        return responseCodesByOpcode.get(getParam());
    }

    @Override
    protected boolean matchesReply(FunDoPkt rcvd) {
        // The extra case can only turn a rejection into a match, never the reverse. It is checked
        // on the two params alone, without looking at the received type.
        boolean result = super.matchesReply(rcvd);

        if (!result) {

            // device quirk: if SUBCODE_39 (0x27) is sent the device
            // can respond with SUBCODE_37 (0x25)
            if (getParam() == SUBCODE_39 && rcvd.getParam() == SUBCODE_37) {
                // For example, a 0x25 reply to a 0x27 request logs "note: device response 0x25 for
                // 0x02 0x27", where 0x02 is this class's type.
                Log.w(FunDoPacket2.class.getSimpleName(), String.format("note: device response 0x%02X for 0x%02X 0x%02X",
                        rcvd.getParam(), 0x02, getParam()));
                result = true;
            }
        }

        return result;
    }

    /**
     * Returns a base builder with only the type preset to OPCODE; the param and payload are left
     * to the caller.
     */
    public static FunDoPkt.Builder newRequest() {
        return new FunDoPkt.Builder()
                .setType(OPCODE);
    }
}
