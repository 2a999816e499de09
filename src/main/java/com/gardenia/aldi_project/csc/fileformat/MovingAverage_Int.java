/*
 * Integer running average over a window of the last average_number values, kept as a running total
 * so each add costs constant time. The window size is expected to be at least 1.
 */
package com.gardenia.aldi_project.csc.fileformat;

import java.util.ArrayList;

public class MovingAverage_Int {

    private ArrayList<Integer> numberline;
    private int counter = 0;
    private int average_number, temp_total, average;

    public MovingAverage_Int(int average_number) {
        this.average_number = average_number;
        //initialize
        temp_total = 0;
        numberline = new ArrayList<Integer>();
    }

    public int add(int number) {
        // Until the window is full, the raw input is returned rather than an average.
        if(counter < average_number-1) {
            counter++;
            temp_total += number;
            numberline.add(number);
            return number;
        }
        else if(counter == average_number-1) {
            counter++;
            temp_total += number;
            // Integer division truncates, so 1, 2, 2 with size 3 gives 5/3 = 1.
            average = temp_total / average_number;
            numberline.add(number);
            return average;
        }
        else {
            int oldnumber = numberline.get(0);
            temp_total = temp_total - oldnumber;
            temp_total += number;
            average = temp_total / average_number;

            numberline.add(number);
            numberline.remove(0);

            return average;
        }
    }
}
