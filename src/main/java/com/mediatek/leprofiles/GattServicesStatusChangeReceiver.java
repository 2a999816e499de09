/*
 * Keeps one static flag, false until setServiceStatus changes it, which isAllServiceAdded reports
 * to any caller.
 */
package com.mediatek.leprofiles;

public class GattServicesStatusChangeReceiver
{
  private static boolean allServicesAdded = false;

  public static final boolean isAllServiceAdded()
  {
    return allServicesAdded;
  }

  public static final void setServiceStatus(boolean allAdded)
  {
    allServicesAdded = allAdded;
  }
}
