/*
 * Smooths a stream of RSSI readings. It drops a reading whose relative change from the previous
 * one is above outlierRatio. It averages the accepted readings over a secondary window and, once
 * that window is big enough, returns the primary-window sample closest to that average. Both
 * windows are SampleWindow instances owned by this filter, and configure can resize them while
 * samples are kept.
 */
package com.mediatek.leprofiles.fmppxp;

class RssiFilter {
    /**
     * Marks "no previous reading" and is also what filter returns for a rejected reading.
     */
    public static final int NO_VALUE = 255;
    private int primarySize;  // Size of the window searched for the closest value
    private int secondarySize; // Size of the averaging window
    /**
     * The threshold for check if the incoming value should be used
     */
    private double outlierRatio;
    /**
     * The variable records the last incoming value
     */
    private int lastValue;
    /**
     * The window searched for the value closest to the average
     */
    private SampleWindow primaryWindow;
    /**
     * The window whose average is taken
     */
    private SampleWindow secondaryWindow;
    
    public RssiFilter(int primaryWindowSize, int secondaryWindowSize, double outLierRatio) {
        primarySize = 0;
        secondarySize = 0;
        outlierRatio = 1.0D;
        lastValue = NO_VALUE;
        primaryWindow = null;
        secondaryWindow = null;
        primarySize = primaryWindowSize;
        secondarySize = secondaryWindowSize;
        primaryWindow = new SampleWindow(this, primaryWindowSize);
        secondaryWindow = new SampleWindow(this, secondaryWindowSize);
        outlierRatio = outLierRatio;
    }
    
    /**
     * Example with outlierRatio 0.5: last -60, input -90 gives 30/60 = 0.5, which is not above
     * 0.5, so the reading is kept. Input -100 gives 40/60 ≈ 0.67 and returns NO_VALUE. The very
     * first reading is never rejected.
     */
    public int filter(int inputValue) {
        int result = inputValue;
        if (lastValue == NO_VALUE) {
            lastValue = inputValue;
        } else {
            int lastMagnitude;
            int change;
            double ratio;
            lastMagnitude = Math.abs(lastValue);
            change = Math.abs(lastValue - inputValue);
            // lastValue is updated before the outlier test, so a rejected reading still becomes
            // the reference for the next one.
            lastValue = inputValue;
            ratio = ((double)change) / lastMagnitude;
            if (ratio  > outlierRatio) {
                return NO_VALUE;
            }
        }
        if (primaryWindow != null) {
            primaryWindow.add(inputValue);
            if (secondaryWindow != null) {
                secondaryWindow.add(inputValue);
                result = secondaryWindow.average();
                // Until the secondary window holds more samples than primarySize, the plain
                // average is returned. After that, the result snaps to an actual sample from the
                // primary window.
                if (secondaryWindow.size() <= primarySize) {
                    return result;
                }
                result = primaryWindow.findClosest(result);
            }
        }
        return result;
    }
    
    /**
     * Shrinking a window drops its oldest samples. The last-value reference is kept.
     */
    public void configure(int primaryWindowSize, int secondaryWindowSize, float outLierRatio) {
        this.primarySize = primaryWindowSize;
        this.secondarySize = secondaryWindowSize;
        if (this.primaryWindow != null) {
            this.primaryWindow.setSize(primaryWindowSize);
        }
        if (this.secondaryWindow != null) {
            this.secondaryWindow.setSize(secondaryWindowSize);
        }
        this.outlierRatio = outLierRatio;
    }
}
