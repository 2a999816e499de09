/*
 * Fixed-capacity FIFO of integer samples used by RssiFilter. It gives the rounded average and the
 * stored sample nearest a target. add, average and setSize lock on the sample list. findClosest
 * and size do not lock.
 */
package com.mediatek.leprofiles.fmppxp;

import java.util.ArrayList;
import java.util.Iterator;

class SampleWindow {
     final RssiFilter owner;
     private int windowSize;
     private ArrayList samples;
     
     public SampleWindow(RssiFilter owner, int size) {
        this.owner = owner;
        samples = null;
        windowSize = 0;
        samples = new ArrayList();
        windowSize = size;
     }
     
     /**
      * Ties keep the earlier sample, since only a strictly smaller difference replaces the best.
      * For example, samples -70 and -60 with target -64 give differences 6 and 4, so the result is
      * -60. An empty window returns NO_VALUE.
      */
     final int findClosest(int target) {
         Iterator iter;
         int bestCandidate;
         int lastDiff;
         bestCandidate = RssiFilter.NO_VALUE;
         lastDiff = Integer.MAX_VALUE;
         iter = samples.iterator();
         while (true) {
             Object sample;
             int diff;
             if (!iter.hasNext()) {
                 return bestCandidate;
             }
             sample = iter.next();
             diff = Math.abs(((Integer)sample).intValue() - target);
             if (lastDiff <= diff) {
                 continue;
             }
             bestCandidate = ((Integer)sample).intValue();
             lastDiff = diff;
         }
     }
     
     public void add(int value) {
         synchronized (samples) {
             // When full, the oldest sample (index 0) is evicted before appending.
             if (samples.size() >= windowSize) {
                 samples.remove(0);
             }
             samples.add(Integer.valueOf(value));
         }
     }
     
     /**
      * Needs at least one sample, since the count is the divisor.
      */
     public int average() {
         int sum;
         int count;
         Iterator iter;
         synchronized (samples) {
             sum = 0;
             count = samples.size();
             iter = samples.iterator();
             while (true) {
                 if (!iter.hasNext()) {
                     // Adds half the count before the integer division, which rounds down. For
                     // example, -70 and -59 sum to -129, and with count = 2 that gives (-129 + 1) / 2 =
                     // -64.
                     sum += count >> 1;
                     sum = sum >= 0 ? sum / count : -((count - 1 - sum) / count);
                     break;
                 }
                 sum += ((Integer)iter.next()).intValue();
             }
         }
         return sum;
     }
     
     /**
      * Removes the oldest samples until the count fits the new size. Growing the size removes
      * nothing.
      */
     public void setSize(int size) {
         int excess;
         windowSize = size;
         synchronized (samples) {
             excess = samples.size() - windowSize;
             for (int j = 0; j < excess; j++) {
                 samples.remove(0);
             }
         }
     }
     
     public int size() {
         return samples.size();
     }
}
