/*
 * Integer sliding-window average with no clamping. Until the window fills, add returns each sample
 * unchanged; afterwards it returns the truncated mean of the newest samples.
 */
package com.gardenia.aldi_project.hrm.fileformat;

import java.util.ArrayList;

public class MovingAverage_Int {
    private int average_number;
    private int average;
    private int temp_total;
    private int counter = 0;
    private ArrayList<Integer> numberline;

    public MovingAverage_Int(int length) {
        average_number = length;
        temp_total = 0;
        numberline = new ArrayList<>();
    }

    public int add(int next_number) {
        // Before the window fills, add sums and stores each sample but returns it unaveraged.
        if (counter < average_number - 1) {
            counter++;
            temp_total = temp_total + next_number;
            numberline.add(next_number);
            return next_number;
        } else if ((counter == average_number - 1)) {
            counter++;
            temp_total = temp_total + next_number;
            average = temp_total / average_number;
            numberline.add(next_number);
            return average;
        } else {
            // Keeps the total in step by taking away the oldest sample and adding the new one
            // instead of re-summing; with length 3, samples 5, 7, 9 give 21 / 3 = 7, then 12 gives
            // 21 - 5 + 12 = 28, and 28 / 3 truncates to 9.
            temp_total = temp_total - numberline.get(0);
            temp_total = temp_total + next_number;
            average = temp_total / average_number;

            numberline.add(next_number);
            numberline.remove(0);
            return average;
        }
    }
}
