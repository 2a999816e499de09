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
     
     public SampleWindow(RssiFilter owner, int v) {
        this.owner = owner;
        samples = null;
        windowSize = 0;
        samples = new ArrayList();
        windowSize = v;
     }
     
     /**
      * Ties keep the earlier sample, since only a strictly smaller difference replaces the best.
      * For example, samples -70 and -60 with target -64 give differences 6 and 4, so the result is
      * -60. An empty window returns NO_VALUE.
      */
     final int findClosest(int v) {
         Iterator iter;
         int bestCandidate;
         int lastDiff;
         bestCandidate = RssiFilter.NO_VALUE;
         lastDiff = Integer.MAX_VALUE;
         iter = samples.iterator();
         while (true) {
             Object obj1;
             int diff;
             if (!iter.hasNext()) {
                 return bestCandidate;
             }
             obj1 = iter.next();
             diff = Math.abs(((Integer)obj1).intValue() - v);
             if (lastDiff <= diff) {
                 continue;
             }
             bestCandidate = ((Integer)obj1).intValue();
             lastDiff = diff;
         }
     }
     
     public void add(int v) {
         synchronized (samples) {
             // When full, the oldest sample (index 0) is evicted before appending.
             if (samples.size() >= windowSize) {
                 samples.remove(0);
             }
             samples.add(Integer.valueOf(v));
         }
     }
     
     /**
      * Needs at least one sample, since the count is the divisor.
      */
     public int average() {
         int s;
         int t;
         Iterator iter;
         synchronized (samples) {
             s = 0;
             t = samples.size();
             iter = samples.iterator();
             while (true) {
                 if (!iter.hasNext()) {
                     // Adds half the count before the integer division, which rounds down. For
                     // example, -70 and -59 sum to -129, and with t = 2 that gives (-129 + 1) / 2 =
                     // -64.
                     s += t >> 1;
                     s = s >= 0 ? s / t : -((t - 1 - s) / t);
                     break;
                 }
                 s += ((Integer)iter.next()).intValue();
             }
         }
         return s;
     }
     
     /**
      * Removes the oldest samples until the count fits the new size. Growing the size removes
      * nothing.
      */
     public void setSize(int i) {
         int idx;
         windowSize = i;
         synchronized (samples) {
             idx = samples.size() - windowSize;
             for (int j = 0; j < idx; j++) {
                 samples.remove(0);
             }
         }
     }
     
     public int size() {
         return samples.size();
     }
}
