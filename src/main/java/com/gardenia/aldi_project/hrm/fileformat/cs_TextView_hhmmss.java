package com.gardenia.aldi_project.hrm.fileformat;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldi_project.R;

/**
 * Compound view that shows a second count as three separate hour, minute and second text fields.
 * After the framework inflates it from XML, onFinishInflate loads the child layout into this view
 * and binds the three text views. setTotalSecond can be used only after that binding.
 */
public class cs_TextView_hhmmss extends LinearLayout {

    private TextView datahour,datamin,datasecond;

    public cs_TextView_hhmmss(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();

        // The cast needs the view to be inflated with an Activity context; any other context
        // throws ClassCastException.
        Activity act = (Activity) getContext();
        act.getLayoutInflater().inflate(R.layout.z_component_hhmmss, this);

        setupViewItems();


    }

    private void setupViewItems() {

        datahour  = (TextView) findViewById(R.id.cs_time_hh);
        datamin  = (TextView) findViewById(R.id.cs_time_mm);
        datasecond  = (TextView) findViewById(R.id.cs_time_ss);
        set_TextSize();

    }

    /**
     * Also called from setupViewItems, so each text view is set to size 48 as soon as it is bound.
     */
    public void set_TextSize(){
        datahour.setTextSize(48);
        datamin.setTextSize(48);
        datasecond.setTextSize(48);
    }

    /**
     * For 3725 seconds this shows 1, 2 and 5: values are not zero-padded, and hours do not wrap,
     * so 90000 shows 25 hours.
     */
    public void setTotalSecond(int seconds) {
        int hour = seconds/3600;
        int minute = (seconds/60) % 60;
        int second = seconds % 60;

        datahour.setText(String.valueOf(hour));
        datamin.setText(String.valueOf(minute));
        datasecond.setText(String.valueOf(second));

    }

}
