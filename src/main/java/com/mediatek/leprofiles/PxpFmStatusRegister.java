/*
 * Lazily created singleton that holds two integer statuses, find-me and PXP alert, each with its
 * own listener list. Each setter stores the new value and then calls onStatusChange on every
 * listener in that list, in registration order. Listeners receive no value and read the current
 * status through the matching getter. Each list holds a listener at most once.
 */
package com.mediatek.leprofiles;

import java.util.ArrayList;
import java.util.Iterator;

public class PxpFmStatusRegister
{
  /**
   * Find-me starts as DISABLED. LocalBluetoothLEManager.findTargetDevice switches it to USING for
   * levels 1 and 2 and to NORMAL for other levels.
   */
  public static final int FIND_ME_STATUS_DISABLED = 0;
  public static final int FIND_ME_STATUS_NORMAL = 1;
  public static final int FIND_ME_STATUS_USING = 2;
  private static PxpFmStatusRegister instance;
  private int findMeStatus = FIND_ME_STATUS_DISABLED;
  private ArrayList fmListeners = new ArrayList();
  /**
   * Starts at 0, and no constants for its values are defined here.
   */
  private int pxpAlertStatus = 0;
  private ArrayList pxpListeners = new ArrayList();

  private PxpFmStatusRegister()
  {
  }

  /**
   * Uses ArrayList's fail-fast iterator, so a listener must not register or unregister on this
   * list from inside onStatusChange.
   */
  private void notifyFmListeners()
  {
    Iterator iter = this.fmListeners.iterator();
    while (iter.hasNext()) {
    		((PxpFmStatusChangeListener)iter.next()).onStatusChange();
    	}
  }

  private void notifyPxpListeners() {
    Iterator iter = this.pxpListeners.iterator();
    while (iter.hasNext()) {
      ((PxpFmStatusChangeListener)iter.next()).onStatusChange();
    	}
  }

  public static PxpFmStatusRegister getInstance()
  {
    if (instance == null) {
      instance = new PxpFmStatusRegister();
    }
    return instance;
  }

  public int getFindMeStatus() {
    return this.findMeStatus;
  }

  public int getPxpAlertStatus() {
    return this.pxpAlertStatus;
  }

  /**
   * The contains check uses equals, so registering the same listener twice leaves a single entry.
   */
  public void registerFmListener(PxpFmStatusChangeListener l)
  {
    if (!this.fmListeners.contains(l))
      this.fmListeners.add(l);
  }

  public void registerPxpListener(PxpFmStatusChangeListener l)
  {
    if (!this.pxpListeners.contains(l))
      this.pxpListeners.add(l);
  }

  /**
   * Listeners are notified even when the new status equals the old one.
   */
  public void setFindMeStatus(int status) {
    this.findMeStatus = status;
    notifyFmListeners();
  }

  public void setPxpAlertStatus(int status) {
    this.pxpAlertStatus = status;
    notifyPxpListeners();
  }

  public void unregisterFmListener(PxpFmStatusChangeListener l) {
    this.fmListeners.remove(l);
  }

  public void unregisterPxpListener(PxpFmStatusChangeListener l) {
    this.pxpListeners.remove(l);
  }
}
