/*
 * Shows a fixed scale information screen with a custom title bar whose back area returns to the
 * previous screen.
 */
package com.gardenia.aldi_project.scale;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldi_project.R;

public class Scale_info extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scale_info);
        InitActionBar ();
    }

    private void InitActionBar (){

        // Only the custom view is displayed in place of the default title, so the layout's own
        // title text and back area are what the user sees.
        getActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(R.layout.custom_titlebar_setting);
        getActionBar().setDisplayShowTitleEnabled(false);

        getActionBar().setDisplayShowCustomEnabled(true);
        ((TextView)findViewById(R.id.titlebar_msg)).setText(R.string.title_bar_scale_normal);
        ((RelativeLayout)findViewById(R.id.titlebar_back_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts like the system back button and leaves this screen.
                onBackPressed();
            }
        });

    }
}
