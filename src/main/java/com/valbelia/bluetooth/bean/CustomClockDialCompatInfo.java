/*
 * Describes what a watch supports for custom dials: whether custom dials and background changes
 * are allowed, the screen size, an optional preview blob and a dial index. Shorter constructors
 * default to index -1, nothing supported, a 0x0 screen and no preview. The screen shape comes from
 * the preview bytes.
 */
package com.valbelia.bluetooth.bean;

import android.util.Base64;

/**
 * 自定义表盘兼容信息
 */
public class CustomClockDialCompatInfo {
  public final boolean supportCustomDial;
  public final boolean supportChangeBackground;
  public final int screenW;
  public final int screenH;
  public final byte[] previewBytes;

  public final int dialIndex;

  public final Boolean isCircleScreen;

  public CustomClockDialCompatInfo() {
    // With no arguments the dial index is -1 and every capability is off.
    this(-1);
  }

  public CustomClockDialCompatInfo(int dialIndex) {
    this(dialIndex, false, false, 0, 0);
  }

  public CustomClockDialCompatInfo(int dialIndex, boolean supportCustomDial, boolean supportChangeBackground, int screenW, int screenH) {
    this(dialIndex, supportCustomDial, supportChangeBackground, screenW, screenH, null);
  }

  public CustomClockDialCompatInfo(int dialIndex, boolean supportCustomDial, boolean supportChangeBackground, int screenW, int screenH, byte[] previewBytes) {
    this.dialIndex = dialIndex;
    this.supportCustomDial = supportCustomDial;
    this.supportChangeBackground = supportChangeBackground;
    this.screenW = screenW;
    this.screenH = screenH;
    this.previewBytes = previewBytes;
    // Bit 0 of byte 9 decides the shape: a value of 0x02 gives true (circle), 0x01 gives false,
    // and a null or shorter-than-10-byte array gives null, meaning unknown.
    this.isCircleScreen = previewBytes != null && previewBytes.length > 9 ?
            (previewBytes[9] & 1) == 0 : null;
  }

  public String getPreviewBase64() {
    // Without NO_WRAP the encoder appends a line terminator, which trim removes; line breaks
    // inside long output stay. A null or empty preview gives "".
    return previewBytes != null && previewBytes.length != 0 ? Base64.encodeToString(previewBytes, Base64.URL_SAFE).trim() : "";
  }

  @Override public String toString() {
    return "supportCustomDial=" + supportCustomDial + " supportChangeBackground=" + supportChangeBackground + " screen=" + screenW + "x" + screenH + " " + getPreviewBase64();
  }
}
