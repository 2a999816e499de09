/*
 * Defines bit flags for GATT profile roles, held in an inner class bound to a BlePxpFmpConstants
 * instance.
 */
package com.mediatek.leprofiles;

public class BlePxpFmpConstants
{
public class GattFeaturFlags
{
  /**
   * Each flag is a distinct power of two from 1 to 256, so roles combine with bitwise OR; FMP
   * client plus PXP client gives 5.
   */
  public static final int FLAG_SUPPORT_ANP_SERVER = 32;
  public static final int FLAG_SUPPORT_BAS_CLIENT = 8;
  public static final int FLAG_SUPPORT_FMP_CLIENT = 1;
  public static final int FLAG_SUPPORT_FMP_SERVER = 2;
  public static final int FLAG_SUPPORT_HR_CLIENT = 128;
  public static final int FLAG_SUPPORT_PDMS_CLIENT = 64;
  public static final int FLAG_SUPPORT_PXP_CLIENT = 4;
  public static final int FLAG_SUPPORT_TIME_FORMAT_SERVER = 256;
  public static final int FLAG_SUPPORT_TIP_SERVER = 16;
  final BlePxpFmpConstants constants;

  public GattFeaturFlags(BlePxpFmpConstants constants)
  {
    // Stores whichever outer constants object the caller passes.
    this.constants = constants;
  }
}
}
