/*
 * Configuration packets of type 0x0c, parsed from raw bytes or built through newBuilder. Once
 * built, applyAckDefaults decides whether the device should acknowledge the packet, using the
 * param and, for a fixed set of params, the first payload byte.
 */
package com.valbelia.bluetooth.pkt.FunDo;

/**
 * 配置设置
 */
public class ConfigPkt extends FunDoPkt {

  public final static int CMD_12 = 0x0c;
  public final static int CMD_192 = 0xc0;
  public final static int CMD_193 = 0xc1;
  public final static int CMD_194 = 0xc2;
  public final static int CMD_195 = 0xc3;
  public final static int CMD_196 = 0xc4;
  public final static int CMD_197 = 0xc5;
  public final static int CMD_198 = 0xc6;
  public final static int CMD_199 = 0xc7;
  public final static int CMD_200 = 0xc8;
  public final static int CMD_201 = 0xc9;
  public final static int CMD_202 = 0xca;
  public final static int CMD_203 = 0xcb;
  public final static int CMD_204 = 0xcc;
  public final static int CMD_205 = 0xcd;
  public final static int CMD_206 = 0xce;
  public final static int CMD_210 = 0xd2;
  public final static int CMD_211 = 0xd3;
  public final static int CMD_212 = 0xd4;
  public final static int CMD_213 = 0xd5;
  public final static int CMD_214 = 0xd6;

  public ConfigPkt(byte[] data) {
    super(data);
  }

  protected ConfigPkt(int type, int param, boolean isAckRequired, boolean flagI, boolean flagJ, Integer sequence,
                      byte[] payload, Boolean forceAckValue, Long capturedAt) {
    super(type, param, isAckRequired, flagI, flagJ, sequence, payload, forceAckValue, capturedAt);
  }

  @Override
  protected void applyAckDefaults(Boolean explicitAckFlag) {
    // Nothing changes when the caller gave an explicit ack value or when hasNoAckFlag() reports
    // false, so these defaults only fill a gap.
    if (explicitAckFlag != null || !hasNoAckFlag()) {
      return;
    }
    switch (getParam()) {
      case CMD_192:
      case CMD_193:
      case CMD_194:
      case CMD_195:
      case CMD_196:
      case CMD_200:
      case CMD_201:
      case CMD_202:
      case CMD_203:
      case CMD_205:
        // Set based on payload first byte: 0 -> no ack, otherwise ack
        byte[] p = getPayload();
        // An empty payload leaves ack as it was; a first byte of 0x00 gives no ack, while a
        // payload such as {0x01, ...} gives ack.
        if (p.length > 0) {
          this.ack = (p[0] != 0);
        }
        break;
      // Params not listed above, such as 0xc5 to 0xc7, 0xcc and 0xd2 to 0xd6, land here.
      default:
        // Unspecified params default to ack requested
        this.ack = true;
        break;
    }
  }

  public static FunDoPkt.Builder newBuilder() {
    return new FunDoPkt.Builder().setType(CMD_12);
  }
} // end of class ConfigPkt
