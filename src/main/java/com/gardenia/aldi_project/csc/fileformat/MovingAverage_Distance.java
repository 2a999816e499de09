/*
 * Running average over a window of the last average_number values, with negative inputs clamped to
 * 0. Until the window fills, the average is taken over the values seen so far. The window size is
 * expected to be at least 1.
 */
package com.gardenia.aldi_project.csc.fileformat;

import java.util.ArrayList;

public class MovingAverage_Distance {

    private ArrayList<Double> numberline;
    private int counter = 0;
    private int average_number;
    private double temp_total, average;

    public MovingAverage_Distance(int average_number) {
        this.average_number = average_number;
        //initialize
        temp_total = 0;
        numberline = new ArrayList<Double>();
    }

    public double add(double number) {

        if(number < 0) number = 0;

        // During warm-up the average divides by the count so far: with size 3, adding 3 and then 6
        // returns 3 and then 4.5.
        if(counter < average_number-1) {
            counter++;
            temp_total += number;
            average = temp_total / counter;

            numberline.add(number);
            if(average < 0) average = 0;
            return average;
        }
        else if(counter == average_number-1) {
            counter++;
            temp_total += number;
            average = temp_total / average_number;
            numberline.add(number);
            if(average < 0) average = 0;
            return average;
        }
        else {
            numberline.add(number);
            double sum=0;
            for(int i=1; i < numberline.size(); i++) {
                sum += numberline.get(i);
            }
            average = sum / average_number;
            numberline.remove(0);
            if(average < 0) average = 0;
            return average;
        }
    }
    public double getAverage(){
        if( average < 0 ) average = 0;
        return average;
    }
}
