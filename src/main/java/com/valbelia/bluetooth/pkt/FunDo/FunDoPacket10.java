/*
 * Describes packets of type 0x0A and decides, per param, whether a packet needs an ack and which
 * received packets count as its reply. For params 0xA0 and 0xA6, getSubType reads the first
 * payload byte as a sub type. matchesReply first looks up a list keyed on the param and sub type
 * together, and falls back to a list keyed on the param alone. applyAckDefaults fixes the ack
 * flags for three params and passes every other param to the base class. newRequest presets only
 * the type.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.collection.SparseArrayCompat;

public class FunDoPacket10 extends FunDoPkt {

    public static final int OPCODE = 0x0A;

    // healthDetectionQuery //数据汇总
    public static final int SUBCODE_160 = 0xA0;

    // healthDetectionReply
    public static final int SUBCODE_161 = 0xA1;

    public static final int SUBCODE_162 = 0xA2;

    public static final int SUBCODE_164 = 0xA4;
    public static final int SUBCODE_163 = 0xA3;
    public static final int SUBCODE_165 = 0xA5;
    public static final int SUBCODE_166 = 0xA6;
    public static final int SUBCODE_167 = 0xA7;
    public static final int SUBCODE_168 = 0xA8;
    public static final int SUBCODE_169 = 0xA9;
    public static final int SUBCODE_170 = 0xAA;
    public static final int SUBCODE_171 = 0xAB;
    public static final int SUBCODE_172 = 0xAC;
    public static final int SUBCODE_177 = 0xB1;
    public static final int SUBCODE_178 = 0xB2;
    public static final int SUBCODE_179 = 0xB3;
    public static final int SUBCODE_180 = 0xB4;
    public static final int SUBCODE_181 = 0xB5;
    public static final int SUBCODE_182 = 0xB6;
    public static final int SUBCODE_175 = 0xAF;
    public static final int SUBCODE_173 = 0xAD;
    public static final int SUBCODE_187 = 0xBB;
    /**
     * Same value as SUBCODE_182; matchesReply uses this name when checking replies of type 0x11.
     */
    public static final int SUBCODE_182_ALT = 0xB6;
    public static final int SUBCODE_183 = 0xB7;
    // APP->血压校准参数
    public static final int SUBCODE_186 = 0xBA;
    // returned by getSubType() when there is no sub type
    public static final int SUB_TYPE_160_NONE = 0xFFFF0000;
    // PC->BLE===呼吸率4小时手动测量
    public static final int SUB_TYPE_160_0 = 0x00;
    // BLE->PC===呼吸率4小时手动测量,回复
    public static final int SUB_TYPE_160_1 = 0x01;
    // BLE->PC===呼吸率4小时手动数据,上报
    public static final int SUB_TYPE_160_2 = 0x02;
    // PC->BLE===呼吸率4小时自动测量
    public static final int SUB_TYPE_160_3 = 0x03;
    // BLE->PC===呼吸率4小时自动测量,回复
    public static final int SUB_TYPE_160_4 = 0x04;
    // BLE->PC===呼吸率4小时自动数据,上报
    public static final int SUB_TYPE_160_5 = 0x05;
    // BLE->PC===呼吸率手动测量,应答
    public static final int SUB_TYPE_160_6 = 0x06;
    // BLE->PC===call data_sync get
    public static final int SUB_TYPE_160_7 = 0x07;
    // BLE->PC===call data_sync set
    public static final int SUB_TYPE_160_8 = 0x08;
    // no sub type
    public static final int SUB_TYPE_166_NONE = 0xFFFF0000;
    // app->BLE=========设置每天取最大或者最小值
    public static final int SUB_TYPE_166_1 = 0x01;
    // BLE->APP===========获取血压的四个值
    public static final int SUB_TYPE_166_2 = 0x02;
    // ble->APP===========设置每天取最大或者最小值
    public static final int SUB_TYPE_166_3 = 0x03;
    // BLE->APP===========上报血压值的单个最值
    public static final int SUB_TYPE_166_4 = 0x04;
    // //app->ble=========血压天数信息
    public static final int SUB_TYPE_166_5 = 0x05;


    /**
     * Params for which isAckRequired returns true; any param absent here, including 0xA0 and 0xA6,
     * gets false.
     */
    private final static SparseArrayCompat<Boolean> flagsByOpcode = new SparseArrayCompat<Boolean>() {{
        put(SUBCODE_161, true);
        put(SUBCODE_162, true);
        put(SUBCODE_163, true);
        put(SUBCODE_164, true);
        put(SUBCODE_165, true);
        put(SUBCODE_167, true);
        put(SUBCODE_168, true);
        put(SUBCODE_169, true);
        put(SUBCODE_170, true);
        put(SUBCODE_171, true);
        put(SUBCODE_172, true);
        put(SUBCODE_177, true);
        put(SUBCODE_178, true);
        put(SUBCODE_175, true);
        put(SUBCODE_173, true);
        put(SUBCODE_183, true);
        put(SUBCODE_186, true);
    }};

    // keyed by param, or by (param << 8) | sub type
    private final static SparseArrayCompat<int[]> subcodesByOpcode = new SparseArrayCompat<int[]>() {{
        // A combined key shifts the param up one byte, so it cannot clash with a plain param key
        // below 0x100. For example, 0xA0 with sub type 0x04 gives 0xA004, which accepts 0xA0,
        // 0xA5, 0xB6, 0xB7 or 0xBA. Sub type 0x06 has no combined entry, so it falls back to this
        // plain 0xA0 list.
        put(SUBCODE_160 , new int[] { SUBCODE_160, SUBCODE_161, SUBCODE_162, SUBCODE_164, SUBCODE_163, SUBCODE_165, SUBCODE_182, SUBCODE_183, SUBCODE_173, SUBCODE_186, SUBCODE_173, SUBCODE_175});
        put((SUBCODE_160 << 8) | SUB_TYPE_160_0, new int[] { SUBCODE_160 });
        put((SUBCODE_160 << 8) | SUB_TYPE_160_1, new int[] { SUBCODE_160, SUBCODE_162 });
        put((SUBCODE_160 << 8) | SUB_TYPE_160_2, new int[] { SUBCODE_160, SUBCODE_164 });
        put((SUBCODE_160 << 8) | SUB_TYPE_160_3, new int[] { SUBCODE_160, SUBCODE_163 });
        put((SUBCODE_160 << 8) | SUB_TYPE_160_4, new int[] { SUBCODE_160, SUBCODE_165, SUBCODE_182, SUBCODE_183, SUBCODE_186});
        put((SUBCODE_160 << 8) | SUB_TYPE_160_5, new int[] { SUBCODE_160, SUBCODE_173});

        put((FunDoPacket10.SUBCODE_160 << 8) | SUB_TYPE_160_7, new int[] { SUBCODE_160, SUBCODE_175});

        put((SUBCODE_160 << 8) | SUB_TYPE_160_8, new int[] { SUBCODE_160, SUBCODE_187});
        // Sub types 0x01, 0x02, 0x03 and 0x05 of 0xA6 have combined entries below; any other sub
        // type, such as 0x04, falls back to this list.
        put(SUBCODE_166, new int[] { SUBCODE_166, SUBCODE_167, SUBCODE_168, SUBCODE_169, SUBCODE_170, SUBCODE_171, SUBCODE_172, SUBCODE_177, SUBCODE_178  });
        put((SUBCODE_166 << 8) | SUB_TYPE_166_1, new int[] { SUBCODE_166, SUBCODE_168 });
        put((SUBCODE_166 << 8) | SUB_TYPE_166_2, new int[] { SUBCODE_166, SUBCODE_169, SUBCODE_171 });
        put((SUBCODE_166 << 8) | SUB_TYPE_166_3, new int[] { SUBCODE_166, SUBCODE_170, SUBCODE_172 });
        put((SUBCODE_166 << 8) | SUB_TYPE_166_5, new int[] { SUBCODE_166, SUBCODE_177 });
        put(SUBCODE_179, new int[] { SUBCODE_179 });
        put(SUBCODE_181, new int[] { SUBCODE_181});
    }};

    public FunDoPacket10(byte[] bytes) {
        super(bytes);
    }

    protected FunDoPacket10(int type, int param, boolean flagI, boolean flagJ,
                            boolean isAck, Integer sequence,
                            byte[] payload, Boolean ackOverride, Long timeout) {
        super(type, param, flagI, flagJ, isAck, sequence, payload, ackOverride, timeout);
    }



    /**
     * For 0xB3 and 0xB5, ack and flagI are both cleared. For 0xB4, ack is set and flagI is
     * cleared. In these three cases ackOverride is ignored; every other param goes to the base
     * class with the override.
     */
    @Override
    protected void applyAckDefaults(Boolean ackOverride) {
        switch (getParam()) {
            case SUBCODE_181:
            case SUBCODE_179:
                ack = false;
                flagI = false;
                break;
            case SUBCODE_180:
                ack = true;
                flagI = false;
                break;
            default:
                super.applyAckDefaults(ackOverride);
        }
    }

    /**
     * Returns the first payload byte as an unsigned value from 0 to 255, but only for params 0xA0
     * and 0xA6 with a non-empty payload. Otherwise it returns SUB_TYPE_160_NONE, which lies
     * outside that range and so never equals a real sub type.
     */
    public int getSubType(){
        int subType = SUB_TYPE_160_NONE;
        if(getParam() == SUBCODE_160 || getParam() == SUBCODE_166){
            if (getPayload().length > 0) {
                subType = getPayload()[0] & 0xFF;
            }
        }

        return subType;
    }


    /**
     * Reads flagsByOpcode with false as the default.
     */
    @Override
    protected boolean isAckRequired() {
        return flagsByOpcode.get(getParam(), false);
    }

    /**
     * A reply of type 0x11 is checked first against fixed param pairs. Otherwise the types must be
     * equal, and the received param must appear in the list found for this request.
     */
    @Override
    protected boolean matchesReply(FunDoPkt rcvd) {
        // some requests are answered with a packet of type 0x11
        if (rcvd.getType() == 0x11) {
            // A 0x11 reply with param 0x05 matches 0xB6, or 0xA0 with sub type 0x06. One with
            // param 0x0A matches only the latter. Both cases return at once; a 0x11 reply with any
            // other param goes on to the type check.
            if (rcvd.getParam() == 0x05) {
                return (getParam() == SUBCODE_182_ALT) || (getParam() == SUBCODE_160 && getSubType() == 0x06);
            } else if (rcvd.getParam() == 0x0A) {
                return (getParam() == SUBCODE_160 && getSubType() == 0x06);
            }
        }
        if (rcvd.getType() != getType()) {
            return false;
        }
        int subType = getSubType();
        int[] found = null;
        // The combined key is tried only for a real sub type. For example, param 0xA0 with a
        // payload starting 0x01 gives key 0xA001, which accepts 0xA0 or 0xA2.
        if (subType != SUB_TYPE_160_NONE) {
            int key = (getParam() << 8) | (subType);
            found = subcodesByOpcode.get(key);
        }
        if (found == null) {
            int key = getParam();
            found = subcodesByOpcode.get(key);
        }
        // When neither key has a list, as for param 0xB4, any received packet of the same type is
        // accepted.
        if (found == null || found.length == 0) {
            return true;
        }
        for (int code : found) {
            if (rcvd.getParam() == code) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns a base builder with only the type preset to OPCODE; the caller sets the param and
     * payload.
     */
    public static FunDoPkt.Builder newRequest() {
        return new FunDoPkt.Builder()
                .setType(OPCODE);
    }
}
