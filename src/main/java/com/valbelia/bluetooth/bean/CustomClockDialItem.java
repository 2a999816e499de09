/*
 * Immutable description of one custom watch dial: id, name, file path, pixel size, file size and
 * whether it is round. All fields are set once in the constructor, and toString puts the path
 * last.
 */
package com.valbelia.bluetooth.bean;

public class CustomClockDialItem {
  public final int dialId;
  public final String name;
  public final String dialPath;
  public final int width;
  public final int height;

  public final long dialFileSize;

  public final boolean isCircle;

  public CustomClockDialItem(int dialId, String name, String dialPath, int width, int height, long dialFileSize, boolean isCircle) {
    this.dialId = dialId;
    this.name = name;
    this.dialPath = dialPath;
    this.width = width;
    this.height = height;
    this.dialFileSize = dialFileSize;
    this.isCircle = isCircle;
  }

  @Override public String toString() {
    return "dialId=" + dialId + " name=" + name + " WxH=" + width + "x" + height + " dialFileSize=" + dialFileSize + " isCircle=" + isCircle + " " + dialPath;
  }
}
