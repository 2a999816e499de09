/*
 * Split-command packets of type 0x14 that carry framed payloads. createFull builds a fixed-layout
 * payload sent under SUB_1. wrapRange prefixes a slice of bytes with an eight-byte header of type,
 * param, length and a Checksum8 value, and sends it under SUB_3. Params 0x02, 0x04 and 0x06 ask
 * for an ack, and 0x01, 0x03 and 0x05 each accept themselves and the next param.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.collection.SparseArrayCompat;

import com.valbelia.bluetooth.utils.Checksum8;
import com.valbelia.bluetooth.utils.EndianUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 拆分命令
 */
public class FramePkt extends FunDoPkt {

  public final static int CMD_1    = 0x01;
  public final static int CMD_2    = 0x02;
  public final static int CMD_3    = 0x03;
  public final static int CMD_4    = 0x04;
  public final static int CMD_5    = 0x05;
  public final static int CMD_6    = 0x06;
  public final static int CMD_20   = 0x14;
  public final static int SUB_0    = 0x00;
  public final static int SUB_1    = 0x01;
  public final static int SUB_2    = 0x02;
  public final static int SUB_3    = 0x03;
  public final static int SUB_4    = 0x04;
  public final static int SUB_5    = 0x05;
  public final static int SUB_6    = 0x06;
  public final static int SUB_7    = 0x07;

  // Params that require an ack
  private final static SparseArrayCompat<Boolean> EVEN_CMDS = new SparseArrayCompat<Boolean>() {{
    put(CMD_2, true);
    put(CMD_4, true);
    put(CMD_6, true);
  }};

  /**
   * Maps raw commands to their corresponding packetization sequences.
   */
  private final static SparseArrayCompat<int[]> COMMAND_SUBCOMMANDS =
          new SparseArrayCompat<int[]>() {{
            // Each odd param is paired with the even param one above it; other params map to null
            // through getAcceptedParams.
            put(CMD_1, new int[]{CMD_1, CMD_2});
            put(CMD_3, new int[]{CMD_3, CMD_4});
            put(CMD_5, new int[]{CMD_5, CMD_6});
          }};

  @Retention(RetentionPolicy.SOURCE)
  public @interface FrameKind {}

  public FramePkt(byte[] data) {
    super(data);
  }

  protected FramePkt(int type, int param, boolean isAckRequired, boolean isSubTypePresent, boolean isSubParamPresent, Integer subType, byte[] payload, Boolean forceAck, Long capturedAt) {
    super(type, param, isAckRequired, isSubTypePresent, isSubParamPresent, subType, payload, forceAck, capturedAt);
  }

  @Override
  protected boolean isAckRequired() {
    return EVEN_CMDS.get(getParam(), false);
  }

  @Override
  protected int[] getAcceptedParams() {
    return COMMAND_SUBCOMMANDS.get(getParam());
  }

  public static FunDoPkt.Builder newBuilder() {
    return new FunDoPkt.Builder().setType(CMD_20);
  }
  
  /**
   * Gives the five-byte payload that holds only type and param.
   */
  public static FunDoPkt createEmpty (int type, int param) {
    return createWithFields(type, param, null, null, null, null);
  }

  /**
   * Leaves extra unset, so the payload is 5, 9 or 17 bytes.
   */
  public static FunDoPkt createWithFields(int type, int param, Long timestamp, Integer flag, Integer channel, Long token) {
    return createFull(type, param, timestamp, flag, channel, token, null);
  }
  
  public static FunDoPkt createFull(int type, int param, Long timestamp, Integer flag, Integer channel, Long token, Long extra) {
    byte[] payload;
    // Payload size follows which fields are set: 5 bytes with none, 9 with only timestamp, 21 when
    // extra is set together with any of flag, channel or token, and 17 otherwise; extra is dropped
    // when flag, channel and token are all null.
    if (flag == null && channel == null && token == null) {
      payload = new byte[5 + (timestamp != null ? 4 : 0)];
    } else if (extra != null) {
      payload = new byte[21];
      EndianUtils.BigEndian.writeUnsignedInt2(payload, 17, extra);
    } else {
      payload = new byte[17];
    }

    // Cases fall through, so each longer layout also writes the shorter fields: type at offset 0,
    // param at 1, timestamp at 5, flag at 9, channel at 10, token at 13 and extra at 17, with null
    // fields written as zero.
    switch (payload.length) {
      case 21:
      case 17:
        EndianUtils.BigEndian.writeUnsignedInt2(payload, 13, token == null ? 0 : token);
        EndianUtils.BigEndian.writeMedium4(payload, 10, channel == null ? 0 : channel);
        payload[9] = (byte) (flag == null ? 0 : flag);
        EndianUtils.BigEndian.writeUnsignedInt2(payload, 5, timestamp == null ? 0 : timestamp);
      case 9:
        EndianUtils.BigEndian.writeUnsignedInt2(payload, 5, timestamp == null ? 0 : timestamp);
      default:
        EndianUtils.BigEndian.writeInt2(payload, 1, param);
        payload[0] = (byte)type;
    }
    return newBuilder().setParam(SUB_1).setPayload(payload).build();
  }
  
  public static FunDoPkt wrapBytes(int type, int param, byte[] payload) {
    return wrapBytesFrom(type, param, payload, 0);
  }
  
  public static FunDoPkt wrapBytesFrom(int type, int param, byte[] payload, int offset) {
    // The slice runs from offset to the end of payload; e.g. a 10-byte array from offset 3 gives
    // length 7.
    return wrapRange(type, param, payload, offset, payload.length - offset);
  }
  
  public static FunDoPkt wrapRange(int type, int param, byte[] payload, int offset, int length) {
    // The frame is eight header bytes plus the slice, so a 10-byte slice gives 18 bytes.
    byte[] framedPayload = new byte[8 + length];
    EndianUtils.BigEndian.writeShort2(framedPayload, 0, type);
    EndianUtils.BigEndian.writeShort2(framedPayload, 2, param);
    EndianUtils.BigEndian.writeShort2(framedPayload, 4, length);
    // The checksum covers only the copied slice, not the header.
    EndianUtils.BigEndian.writeShort2(framedPayload, 6, Checksum8.compute(payload, offset, length));
    System.arraycopy(payload, offset, framedPayload, 8, length);
    
    return newBuilder().setParam(SUB_3).setPayload(framedPayload).build();
  }
}
