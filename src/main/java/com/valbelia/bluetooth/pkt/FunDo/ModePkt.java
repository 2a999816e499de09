/*
 * Mode setting packets of type 0x05. Only param 0x52 asks for an ack. Only param 0x50 has an
 * accepted-param list, which holds itself alone, so getAcceptedParams returns null for 0x51, 0x52
 * and any other param.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.collection.SparseArrayCompat;

/**
 * 模式设置
 */
public class ModePkt extends FunDoPkt {

  public final static int CMD_5 = 0x05;
  // MODE CMDS
  public final static int CMD_80 = 0x50;
  public final static int CMD_81 = 0x51;
  public final static int CMD_82 = 0x52;
  private static final SparseArrayCompat<Boolean> NEED_ACK_MODE = new SparseArrayCompat<Boolean>() {{
    put(CMD_82, true);
  }};
  /**
   * Mapping of mode commands to their related sub-commands
   */
  private final static SparseArrayCompat<int[]> MODE_SUBCOMMANDS =
      new SparseArrayCompat<int[]>() {{
        put(CMD_80, new int[]{CMD_80});
      }};

  public ModePkt(byte[] data) {
    super(data);
  }

  protected ModePkt(int type, int param, boolean isAckRequired, boolean isSubTypePresent, boolean isSubParamPresent, Integer subType, byte[] payload, Boolean forceAck, Long capturedAt) {
    super(type, param, isAckRequired, isSubTypePresent, isSubParamPresent, subType, payload, forceAck, capturedAt);
  }

  @Override
  protected boolean isAckRequired() {
    // Defaults to false for any param absent from NEED_ACK_MODE, including 0x50 and 0x51.
    return NEED_ACK_MODE.get(getParam(), false);
  }

  @Override
  protected int[] getAcceptedParams() {
    return MODE_SUBCOMMANDS.get(getParam());
  }

  public static FunDoPkt.Builder newBuilder() {
    return new FunDoPkt.Builder().setType(CMD_5);
  }
} // end of class ModePkt
