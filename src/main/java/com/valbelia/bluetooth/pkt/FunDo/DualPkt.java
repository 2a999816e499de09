/*
 * Two-way setting packets of type 0x01. Odd params from 0x11 to 0x1d ask for an ack. Each even
 * param from 0x10 to 0x1c accepts itself and the odd param after it, while 0x1e accepts only
 * itself. CommandPkt is a separate raw frame made of a header byte, a one-byte subtype and then
 * payload bytes.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.collection.SparseArrayCompat;

import com.valbelia.bluetooth.pkt.Packet;

/**
 * 双向设置
 */
public class DualPkt extends FunDoPkt {

  public final static int CMD_1 = 0x01;
  public final static int CMD_16 = 0x10;
  public final static int CMD_17 = 0x11;
  public final static int CMD_18 = 0x12;
  public final static int CMD_19 = 0x13;
  public final static int CMD_20 = 0x14;
  public final static int CMD_21 = 0x15;
  public final static int CMD_22 = 0x16;
  public final static int CMD_23 = 0x17;
  public final static int CMD_24 = 0x18;
  public final static int CMD_25 = 0x19;
  public final static int CMD_26 = 0x1a;
  public final static int CMD_27 = 0x1b;
  public final static int CMD_28 = 0x1c;
  public final static int CMD_29 = 0x1d;
  public final static int CMD_30 = 0x1e;

  /**
   * Any param not put here misses the lookup, so get(param, false) yields false for 0x01, 0x10,
   * 0x1e and every even param.
   */
  private final static SparseArrayCompat<Boolean> ODD_CMDS = new SparseArrayCompat<Boolean>() {{
    put(CMD_17, true);
    put(CMD_19, true);
    put(CMD_21, true);
    put(CMD_23, true);
    put(CMD_25, true);
    put(CMD_27, true);
    put(CMD_29, true);
  }};

  /**
   * Mapping of raw command to associated command codes.
   */
  private final static SparseArrayCompat<int[]> MODE_SUBCOMMANDS =
          new SparseArrayCompat<int[]>() {{
            // Each entry lists an even param and the odd param one above it, e.g. 0x10 and 0x11.
            put(CMD_16, new int[]{CMD_16, CMD_17});
            put(CMD_18, new int[]{CMD_18, CMD_19});
            put(CMD_20, new int[]{CMD_20, CMD_21});
            put(CMD_22, new int[]{CMD_22, CMD_23});
            put(CMD_24, new int[]{CMD_24, CMD_25});
            put(CMD_26, new int[]{CMD_26, CMD_27});
            put(CMD_28, new int[]{CMD_28, CMD_29});
            put(CMD_30, new int[]{CMD_30});
          }};

  public DualPkt(byte[] data) {
    super(data);
  }

  protected DualPkt(int type, int param, boolean isAckRequired, boolean isSubTypePresent, boolean isSubParamPresent, Integer subType, byte[] payload, Boolean forceAck, Long capturedAt) {
    super(type, param, isAckRequired, isSubTypePresent, isSubParamPresent, subType, payload, forceAck, capturedAt);
  }

  @Override
  protected boolean isAckRequired() {
    return ODD_CMDS.get(getParam(), false);
  }

  @Override
  protected int[] getAcceptedParams() {
    // Returns null for any param without an entry, such as 0x01 or any odd param.
    return MODE_SUBCOMMANDS.get(getParam());
  }

  /** Replies of the two-way settings are told apart by their param. */
  @Override
  public int getCommand() {
    return getParam();
  }

  public static FunDoPkt.Builder newBuilder() {
    return new FunDoPkt.Builder().setType(CMD_1);
  }

  /**
   * Frames the bytes for one subtype, built from parts or parsed from received data; every frame
   * starts with 0xab.
   */
  public static class CommandPkt extends Packet {

    public final static byte HEADER_BYTE = (byte) 0xab;
    public final static int HEADER_LEN = 2;
    private int subType;
    private byte[] payload;

    public CommandPkt(int subType, byte[] payload) {
      this.subType = subType;
      this.payload = payload;
      // Frame length is the two header bytes plus the payload, and a null payload yields just the
      // header; e.g. subType 5 with {1, 2} gives {0xab, 0x05, 0x01, 0x02}.
      byte[] data = new byte[HEADER_LEN + (payload == null ? 0 : payload.length)];
      data[0] = HEADER_BYTE;
      // Only the low eight bits of subType reach the frame.
      data[1] = (byte) subType;
      if (payload != null) {
        System.arraycopy(payload, 0, data, HEADER_LEN, payload.length);
      }
      chunks.add(data);
    }
    
    public CommandPkt(byte[] data) {
      super(data);
      // Shorter data or a wrong first byte throws, after super has already received the data.
      if (data.length < HEADER_LEN || data[0] != HEADER_BYTE) {
        throw new RuntimeException("invalid Pkt data");
      }
      // Masking reads the subtype as 0 to 255, so byte 0xfe becomes 254 rather than -2.
      subType = data[1] & 0xff;
      payload = new byte[data.length - HEADER_LEN];
      System.arraycopy(data, HEADER_LEN, payload, 0, payload.length);
    }
  } // end of class CommandPkt

} // end of class DualPkt
