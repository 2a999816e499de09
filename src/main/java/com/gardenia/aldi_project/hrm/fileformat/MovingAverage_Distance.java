/*
 * Averages samples over a sliding window of the given length, clamping negative inputs and results
 * to 0. Unlike MovingAverage, it averages from the first sample, so before the window fills add
 * returns the mean of the samples so far.
 */
package com.gardenia.aldi_project.hrm.fileformat;

import java.util.ArrayList;

public class MovingAverage_Distance {
    private int average_number;
    private double average;
    private double temp_total;
    private int counter = 0;
    private ArrayList<Double> numberline;

    public MovingAverage_Distance(int length) {
        average_number = length;
        temp_total = 0;
        numberline = new ArrayList<>();
    }

    public double add(double next_number) {
        if (next_number < 0)
            next_number = 0;

        // Build-up mean: with length 3, adding 2 then 4 returns 2 and then 3.
        if (counter < average_number - 1) {
            counter++;
            temp_total = temp_total + next_number;
            average = temp_total / counter;
            numberline.add(next_number);

            if (average < 0)
                average = 0;

            return average;
        } else if ((counter == average_number - 1)) {
            counter++;
            temp_total = temp_total + next_number;
            average = temp_total / average_number;
            numberline.add(next_number);

            if (average < 0)
                average = 0;

            return average;
        } else {
            numberline.add(next_number);

            double total = 0;
            // Skips the oldest entry at index 0 before it is removed: adding 8 gives [2, 4, 6, 8],
            // sums 4 + 6 + 8 = 18, returns 6 and drops the 2.
            for (int i = 1; i < numberline.size(); i++) {
                total = total + numberline.get(i);
            }

            average = total / average_number;
            numberline.remove(0);

            if (average < 0)
                average = 0;

            return average;
        }
    }

    public double getAverage() {
        if (average < 0)
            average = 0;

        return average;
    }
}
