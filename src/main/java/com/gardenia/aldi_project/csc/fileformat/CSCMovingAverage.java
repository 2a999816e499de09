/*
 * Averages the most recent values over a window of a fixed size, clamping any negative input to 0
 * before it enters the window.
 */
package com.gardenia.aldi_project.csc.fileformat;

import java.util.ArrayList;

public class CSCMovingAverage {

    private double average;
    private int averageNumber = 1;
    private ArrayList<Double> movingAverage;

    public CSCMovingAverage(int average_number) {
        // A size of zero or less keeps the default of 1, so the average then equals the last
        // value.
        if (average_number > 0) this.averageNumber = average_number;
        movingAverage = new ArrayList<Double>();
    }

    public double add(double number) {
        if(number < 0) number = 0;
        movingAverage.add( number );

        // Drops the oldest value once the window is over size: with size 3, adding 1, 2, 3, 4
        // leaves 2, 3, 4 and returns 3.
        if( movingAverage.size() > averageNumber ) movingAverage.remove(0);

        return getAverage();

    }

    public double getAverage(){
        double sum = 0;
        for (double d : movingAverage) sum += d;
        if( movingAverage.size() <= 0 ) return 0;
        return sum / movingAverage.size();
    }
}
