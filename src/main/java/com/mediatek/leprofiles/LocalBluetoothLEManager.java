/*
 * Central entry point for the LE profiles, reached through a lazily created singleton. init stores
 * the context and, on SDK JELLY_BEAN_MR2 or later, passes a bitmask of feature flags to
 * initFramework. initFramework obtains a server proxy for each server flag that is set, starts a
 * FrameworkInitThread, then obtains the client proxies. The public methods forward to those
 * proxies and do nothing when the matching proxy is still null, meaning its flag was not set or
 * init has not run. Bluetooth on/off changes go to statusListener when one is set, and
 * findTargetDevice also updates the shared PxpFmStatusRegister.
 */
package com.mediatek.leprofiles;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.mediatek.leprofiles.anp.AnpGattServerProxy;
import com.mediatek.leprofiles.bas.BasGattClientProxy;
import com.mediatek.leprofiles.bas.BatteryChangeListener;
import com.mediatek.leprofiles.fmppxp.CalibrateListener;
import com.mediatek.leprofiles.fmppxp.FmpGattClientProxy;
import com.mediatek.leprofiles.fmppxp.FmpGattServerProxy;
import com.mediatek.leprofiles.fmppxp.FmpServerAlerter;
import com.mediatek.leprofiles.fmppxp.PxpEventProcessor;
import com.mediatek.leprofiles.fmppxp.PxpGattClientProxy;
import com.mediatek.leprofiles.hr.HRListener;
import com.mediatek.leprofiles.hr.HeartRateClientProxy;
import com.mediatek.leprofiles.pdms.PDMSClientProxy;
import com.mediatek.leprofiles.pdms.PDMSListener;
import com.mediatek.leprofiles.timeformat.TimeFormatProxy;
import com.mediatek.leprofiles.tip.CtsGattServerProxy;

import java.util.ArrayList;

public class LocalBluetoothLEManager
{
  private static final String TAG = "[refactorPxp][LocalBluetoothLEManager]";
  private static LocalBluetoothLEManager sInstance;
  /**
   * Set only by addCustomizedLeServers, which replaces the whole list rather than merging it.
   */
  ArrayList customizedLeServers = null;
  private Context mContext;
  private PxpGattClientProxy pxpClientProxy = null;

  private FmpGattClientProxy fmpClientProxy = null;

  /**
   * Each server proxy stays null unless its flag was set in the bitmask given to init.
   */
  LeServer fmpServerProxy = null;
  LeServer ctsServerProxy = null;
  LeServer anpServerProxy = null;
  LeServer timeFormatServerProxy = null;
  private BasGattClientProxy basClientProxy = null;
  private HeartRateClientProxy heartRateClientProxy = null;
  private PDMSClientProxy pdmsClientProxy = null;

  /**
   * onBluetoothStatusChange ignores Bluetooth events while this is null.
   */
  BluetoothStatusListener statusListener = null;

  	/**
  	 * Each call to initFramework starts a new thread and overwrites this reference.
  	 */
  	private Thread initThread = null;
	
  private LocalBluetoothLEManager()
  {
  }

  /**
   * Each flag is tested with a bitwise AND, so any combination can be set, and an unset flag
   * leaves its proxy null.
   */
  private void initFramework(Context context, int bleFeaturesUsed) {
  	
          Log.d(TAG, "[initFwk] mIsFwkInited is false, do init action: "+bleFeaturesUsed);
		
    if ((BlePxpFmpConstants.GattFeaturFlags.FLAG_SUPPORT_FMP_SERVER & bleFeaturesUsed) > 0)
    {
      fmpServerProxy = FmpGattServerProxy.getInstance(context);
    }
    if ((bleFeaturesUsed & BlePxpFmpConstants.GattFeaturFlags.FLAG_SUPPORT_TIP_SERVER) > 0) {
      ctsServerProxy = CtsGattServerProxy.getInstance(context);
    }
    if ((bleFeaturesUsed & BlePxpFmpConstants.GattFeaturFlags.FLAG_SUPPORT_ANP_SERVER) > 0) {
      anpServerProxy = AnpGattServerProxy.getInstance(context);
    }

       if ((bleFeaturesUsed & BlePxpFmpConstants.GattFeaturFlags.FLAG_SUPPORT_TIME_FORMAT_SERVER) > 0) {
      timeFormatServerProxy = TimeFormatProxy.getInstance(context);
       	}
	// The thread starts after the server proxies exist and runs alongside the client-proxy setup
	// below.
	initThread = new FrameworkInitThread(this, context);
	initThread.start();
	
      if ((bleFeaturesUsed & BlePxpFmpConstants.GattFeaturFlags.FLAG_SUPPORT_PXP_CLIENT) > 0)
      {
        this.pxpClientProxy = PxpGattClientProxy.getInstance(context);
      }
      // The FMP client is also created when only the PXP client flag is set, so a bitmask holding
      // just FLAG_SUPPORT_PXP_CLIENT yields both pxpClientProxy and fmpClientProxy.
      if (((bleFeaturesUsed & BlePxpFmpConstants.GattFeaturFlags.FLAG_SUPPORT_FMP_CLIENT) > 0) || ((bleFeaturesUsed & BlePxpFmpConstants.GattFeaturFlags.FLAG_SUPPORT_PXP_CLIENT) > 0))
      {
        this.fmpClientProxy = FmpGattClientProxy.getInstance();
      }

      if ((bleFeaturesUsed & BlePxpFmpConstants.GattFeaturFlags.FLAG_SUPPORT_BAS_CLIENT) > 0) {
        this.basClientProxy = BasGattClientProxy.getInstance();
      }
      if ((bleFeaturesUsed & BlePxpFmpConstants.GattFeaturFlags.FLAG_SUPPORT_HR_CLIENT) > 0) {
        this.heartRateClientProxy = HeartRateClientProxy.getInstance();
        Log.d(TAG, "[initFwk][Fit] HeartRateClientProxy: " + this.heartRateClientProxy);
      }if ((bleFeaturesUsed & BlePxpFmpConstants.GattFeaturFlags.FLAG_SUPPORT_PDMS_CLIENT) > 0) {
        this.pdmsClientProxy = PDMSClientProxy.getInstance();
        Log.d(TAG, "[initFwk][Fit] PDMSClientProxy: " + this.pdmsClientProxy);
      }
  }

  /**
   * Synchronized, so concurrent first callers share one instance. The instance has no proxies
   * until init is called.
   */
  public static synchronized LocalBluetoothLEManager getInstance()
  {
    if (sInstance == null)
      sInstance = new LocalBluetoothLEManager();
    return sInstance;
  }

  public void addCustomizedLeServers(ArrayList customizedServers) {
    customizedLeServers = customizedServers;
  }

  /**
   * Returns silently if the PXP client was not created or the SDK is below JELLY_BEAN_MR2, the
   * same guard used by the other PXP methods.
   */
  public void calibrateAlertThreshold(CalibrateListener listener, long timeout) {
    if ((pxpClientProxy == null) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)) return;
    this.pxpClientProxy.calibrateAlertThreshold(listener, timeout);
  }

  /**
   * Does nothing without an FMP client. Levels 1 and 2 mark find-me as USING, and any other level,
   * such as 0, marks it NORMAL, which notifies every find-me listener.
   */
  public void findTargetDevice(int levelValue) {
    if (this.fmpClientProxy != null) {
      this.fmpClientProxy.findTarget(levelValue);
      if ((levelValue == 2) || (levelValue == 1))
        PxpFmStatusRegister.getInstance().setFindMeStatus(PxpFmStatusRegister.FIND_ME_STATUS_USING);
      else
        PxpFmStatusRegister.getInstance().setFindMeStatus(PxpFmStatusRegister.FIND_ME_STATUS_NORMAL);
    }
  }

  /**
   * The context is stored before the SDK check, so setCustomizedAlerter still has it on older
   * SDKs, where no proxies are created.
   */
  public void init(Context context, int profiles)
  {
    this.mContext = context;
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
      return;
    }
    Log.d(TAG, "supported profiles = " + profiles);
    initFramework(this.mContext, profiles);
  }

  public void notifyPxpAlertChanged(int level) {
    if ((this.pxpClientProxy == null) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)) return;
    this.pxpClientProxy.rangeAlertNotifyUxAndInformRemote(level);
  }

  /**
   * true calls onBluetoothOn and false calls onBluetoothOff, and either call is skipped when no
   * listener is set.
   */
  public void onBluetoothStatusChange(boolean status) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
      return;
    }
    if (status) {
        if (this.statusListener == null) {
      }
      else
        this.statusListener.onBluetoothOn(); 
        // This return runs whether or not a listener exists, so a true status never reaches the
        // off branch.
        return;
    } 
      if (this.statusListener == null) {
    }
    else {
      this.statusListener.onBluetoothOff();
    }
  }

  /**
   * Registration is dropped silently when no battery client exists.
   */
  public void registerBatteryLevelListener(BatteryChangeListener l) {
    if (this.basClientProxy != null)
      this.basClientProxy.registerBatteryChangeListener(l);
  }

  public void registerHRListener(HRListener listener)
  {
    // The proxy is logged along with the listener, so a dropped registration shows up as a null
    // proxy in the log.
    Log.d(TAG, "[Fit]registerHRListener: " + listener + " " + this.heartRateClientProxy);
    if (this.heartRateClientProxy != null)
      this.heartRateClientProxy.registerHRListener(listener);
  }

  public void registerPDMSListener(PDMSListener listener) {
    Log.d(TAG, "[Fit]registerPDMSListenern: " + listener + " " + this.pdmsClientProxy);
    if (this.pdmsClientProxy != null)
      this.pdmsClientProxy.registerPDMSListener(listener);
  }

  public void setCustomerPxpEventProcessor(PxpEventProcessor processor)
  {
    if ((this.pxpClientProxy == null) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)) return;
    this.pxpClientProxy.setCustomerPxpEventProcessor(processor);
  }

  /**
   * Goes through FmpGattServerProxy.getInstance with the stored context instead of fmpServerProxy,
   * so it does not depend on the FMP server flag. It does need init to have run, and it needs a
   * non-null alerter.
   */
  public void setCustomizedAlerter(FmpServerAlerter fmpServerAlerter) {
    if ((this.mContext != null) && (fmpServerAlerter != null)) {
      FmpGattServerProxy.getInstance(this.mContext).setCustomizedAlerter(fmpServerAlerter);
      return;
    }
    Log.e(TAG, "setCustomizedAlerter failed");
  }

  public void setRssiPolisherParameters(int txPower, int skipNum, float ratio)
  {
    if ((this.pxpClientProxy == null) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)) return;
    this.pxpClientProxy.setRssiPolisherParameters(txPower, skipNum, ratio);
  }

  /**
   * Only the null guard applies here, with no SDK check, unlike the other PXP calls.
   */
  public final void stopRemotePxpAlert(BluetoothDevice device) {
    if (this.pxpClientProxy != null)
      this.pxpClientProxy.stopRemoteAlert();
  }

  /**
   * Clears the proxy's single battery listener, and needs no argument to do so.
   */
  public void unregisterBatteryLevelListener()
  {
    if (this.basClientProxy != null)
      this.basClientProxy.unregisterBatteryChangeListener();
  }

  public void unregisterHRListener() {
    if (this.heartRateClientProxy != null)
      this.heartRateClientProxy.unregisterHReListener();
  }

  public void unregisterPDMSListener() {
    if (this.pdmsClientProxy != null)
      this.pdmsClientProxy.unregisterPDMSListener();
  }

  public void updatePxpParams(boolean alertEnable, boolean cali_ringer, int thresHold, int timeout, boolean cali_threshold, int thresHoldType, int repeat) {
    // Logged before the guard, so the call appears in the log even when it is dropped.
    Log.d(TAG, "updatePxpParams + alertEnable = " + alertEnable);
    if ((this.pxpClientProxy == null) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)) return;
    this.pxpClientProxy.setPxpParameters(alertEnable, cali_ringer, thresHold, timeout, cali_threshold, thresHoldType, repeat);
  }

}
