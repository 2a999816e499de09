/*
 * Shows a duration in minutes as hours and minutes using four text views inflated from a layout
 * once this view finishes inflating. setTotalMinute switches between an hours-and-minutes form and
 * a minutes-only form, and the other methods apply colour or size presets. The text-view fields
 * stay null until onFinishInflate runs, so the setters must be called only after that.
 */
package com.gardenia.aldi_project.ulity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldi_project.R;

public class cs_TextView_Time_h_m extends LinearLayout {
    private TextView datahour;
    private TextView datamin;
    private TextView datahour_unit;
    private TextView datamin_unit;

    public cs_TextView_Time_h_m(Context context , AttributeSet attributeSet){
        super(context,attributeSet);

    }

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();

        final Context mContext = getContext();
        // The context is cast to Activity, so building this view with any other context throws
        // ClassCastException.
        LayoutInflater inflator = ((Activity) mContext).getLayoutInflater();

        // Passing this as root attaches the inflated children directly to this layout.
        inflator.inflate(R.layout.z_component_h_m, this);
        setupViewItems();
    }


    private void setupViewItems(){
        this.datahour = (TextView)findViewById(R.id.h_m_hour);
        this.datamin = (TextView)findViewById(R.id.h_m_minute);
        this.datahour_unit = (TextView)findViewById(R.id.h_m_hour_unit);
        this.datamin_unit = (TextView)findViewById(R.id.h_m_minute_unit);
    }


    /**
     * All four texts get the same grey.
     */
    public void SetBlueColor(){
        this.datahour.setTextColor(Color.rgb(90,90,90));
        this.datamin.setTextColor(Color.rgb(90,90,90));
        this.datahour_unit.setTextColor(Color.rgb(90,90,90));
        this.datamin_unit.setTextColor(Color.rgb(90,90,90));
    }

    public void set_h_m_STextSize(){
        // TextView.setTextSize(float) takes scaled-pixel units; numbers get a larger size than
        // unit labels.
        this.datahour.setTextSize(38);
        this.datamin.setTextSize(38);
        this.datahour_unit.setTextSize(20);
        this.datamin_unit.setTextSize(20);
    }

    public void set_h_m_MTextSize(){
        this.datahour.setTextSize(34);
        this.datamin.setTextSize(34);
        this.datahour_unit.setTextSize(20);
        this.datamin_unit.setTextSize(20);
    }


    public void setTotalMinute(int time_minute)
    {
        // From 60 minutes up, 67 shows "1" "h" "07" "m"; minutes are padded to two digits and 5 px
        // padding separates the parts.
        if( time_minute >= 60)
        {
            int h = time_minute/60; //Example:67 = 1
            int m = time_minute % 60; //Example:67 = 7

            this.datahour_unit.setPadding(5,0,0,0);
            this.datamin.setPadding(5,0,0,0);


            this.datahour.setText(String.valueOf(h));
            this.datahour_unit.setText("h");
            this.datamin_unit.setText("m");
            if( m < 10){
                String _m = "0" + String.valueOf(m);
                this.datamin.setText(_m);
            }else{
                this.datamin.setText(String.valueOf(m));
            }

        }
        else
        {
            // Below 60 the hour fields are cleared and padding reset so a reused view keeps no old
            // spacing; 45 shows "45 min".
            this.datahour_unit.setPadding(0,0,0,0);
            this.datamin.setPadding(0,0,0,0);

            this.datamin.setText(String.valueOf(time_minute % 60));
            this.datahour.setText("");
            this.datahour_unit.setText("");
            this.datamin_unit.setText("min");
        }
    }
}
