/*
 * Shows the user's badges in a one-page ViewPager holding a Badges_display fragment, and lets the
 * user pick a badge category or reset every badge counter. onCreate binds the application object
 * and shared preferences, recounts badges into preferences, builds the pager, then wires the
 * category selector. InitFragment must run first, because the privacy check, InitComp and the
 * dialogs all read Prefs or mPagerAdapter. If privacy setup is incomplete, the privacy settings
 * screen is opened, and onResume leaves this screen when the user comes back without finishing it.
 * After a category change or a reset, the fragment is reloaded through DataLoad with the selected
 * type index.
 */
package com.gardenia.aldi_project.badges;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.settings.Settings_User_Privacy;
import com.gardenia.aldi_project.ulity.ViewPager_Adapter;

import java.util.Calendar;
import java.util.List;
import java.util.Vector;

public class Badges_FragmentActivity extends FragmentActivity {

    private ViewPager_Adapter mPagerAdapter;
    private TextView but_type;
    /**
     * Index into Badge_Type of the chosen category; it starts at the first entry and is passed to
     * DataLoad.
     */
    private int type=0;
    private String[] Badge_Type;
    private ImageView but_bin;
    private Aldi_application Aldi_app;
    private SharedPreferences Prefs;
    /**
     * Lets exactly one onResume pass without closing the screen, namely the one that follows
     * onCreate while the privacy screen is being launched.
     */
    private boolean finishbagde = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.badge_main);
        InitActionBar();
        InitFragment();
        InitComp();
        if(!Prefs.getBoolean("Privacy_Setting_Set_Success",false)){
            startActivity(new Intent(this, Settings_User_Privacy.class));
        }
    }

    @Override
    protected void onResume() {
        if(!Prefs.getBoolean("Privacy_Setting_Set_Success",false)){
            // First resume after onCreate: the flag flips to false and the screen stays. Any later
            // resume with setup still incomplete, such as returning from the privacy screen
            // unfinished, calls onBackPressed. The flag is never set back to true.
            if(finishbagde){
                finishbagde = false;
            }else {
                onBackPressed();
            }
        }
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_badge_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The reset item is recognised by its order value 1 in main_badge_menu, not by its id.
        if(item.getOrder()==1){
            AlertDialog.Builder dialog_Delete = new AlertDialog.Builder(this);
            TextView txt = new TextView(this);
            txt.setText(getString(R.string.Badge_Clear_All_Badge_Question));
            txt.setGravity(Gravity.CENTER_HORIZONTAL);
            dialog_Delete.setView(txt);
            dialog_Delete.setCancelable(false);
            dialog_Delete.setPositiveButton(getString(R.string.Common_Action_OK),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    //Clear all badge
                    Prefs.edit().putInt("Badge_Activity_Step_Daily_10k_times",0).commit();
                    Prefs.edit().putInt("Badge_Activity_Step_Daily_20k_times",0).commit();
                    Prefs.edit().putInt("Badge_Activity_Step_Week_3x10K_times",0).commit();
                    Prefs.edit().putInt("Badge_Activity_Step_Month_300k_times",0).commit();
                    Prefs.edit().putInt("Badge_Activity_Step_Year_3Mil_times",0).commit();

                    Prefs.edit().putInt("Badge_Activity_Workout_5orMore_times",0).commit();
                    Prefs.edit().putInt("Badge_Activity_Reached_all_daily_Goal_times",0).commit();
                    Prefs.edit().putBoolean("Badge_Activity_Weight",false).commit();

                    //Bookmark
                    Calendar calendar = Calendar.getInstance();
                    // CheckingBadgeStatus reads this time back as bookmark_time and hands it to
                    // each application badge query. The counters are therefore zeroed first and
                    // then recomputed from the reset point, not left at zero.
                    Prefs.edit().putLong("Bage_For_Last_Clear_Time",calendar.getTimeInMillis()).commit();

                    //Reload badge data
                    CheckingBadgeStatus();
                    ((Badges_display)mPagerAdapter.getItem(0)).DataLoad(type);
                }
            });
            dialog_Delete.setNegativeButton(getString(R.string.Common_Action_Cancel),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
            dialog_Delete.show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rewrites every badge counter in Prefs. When the badge privacy option is on,
     * GetAllDailyDataForBadge and CheckNumberOfWorkout run first with the bookmark, and only then
     * are the count getters read. When the option is off, every counter is written as 0 and the
     * weight badge as false, whatever the stored data holds.
     */
    private void CheckingBadgeStatus(){
        if(Prefs.getBoolean("Setting_Privacy_PP_Badge",false)){
            //Check the badge status
            long bookmark_time = Prefs.getLong("Bage_For_Last_Clear_Time",0);
            Aldi_app.GetAllDailyDataForBadge(bookmark_time);
            Aldi_app.CheckNumberOfWorkout(bookmark_time);
            Prefs.edit().putInt("Badge_Activity_Step_Daily_10k_times",Aldi_app.getBadge_count_day_2()).commit();
            Prefs.edit().putInt("Badge_Activity_Step_Daily_20k_times",Aldi_app.getBadge_count_day_1()).commit();
            Prefs.edit().putInt("Badge_Activity_Step_Week_3x10K_times",Aldi_app.getBadge_count_week()).commit();
            Prefs.edit().putInt("Badge_Activity_Step_Month_300k_times",Aldi_app.getBadge_count_month()).commit();
            Prefs.edit().putInt("Badge_Activity_Step_Year_3Mil_times",Aldi_app.getBadge_count_year()).commit();
            Prefs.edit().putInt("Badge_Activity_Reached_all_daily_Goal_times",Aldi_app.getBadge_count_all_goal()).commit();
            Prefs.edit().putBoolean("Badge_Activity_Weight",Aldi_app.CheckWeightToMeetTarget(bookmark_time)).commit();
            Prefs.edit().putInt("Badge_Activity_Workout_5orMore_times",Aldi_app.getBadge_count_workout_week()).commit();
        }else{
            Prefs.edit().putInt("Badge_Activity_Step_Daily_10k_times",0).commit();
            Prefs.edit().putInt("Badge_Activity_Step_Daily_20k_times",0).commit();
            Prefs.edit().putInt("Badge_Activity_Step_Week_3x10K_times",0).commit();
            Prefs.edit().putInt("Badge_Activity_Step_Month_300k_times",0).commit();
            Prefs.edit().putInt("Badge_Activity_Step_Year_3Mil_times",0).commit();
            Prefs.edit().putInt("Badge_Activity_Reached_all_daily_Goal_times",0).commit();
            Prefs.edit().putBoolean("Badge_Activity_Weight",false).commit();

            Prefs.edit().putInt("Badge_Activity_Workout_5orMore_times",0).commit();
        }
    }

    /**
     * Swaps the standard action bar for a custom title layout. The title text and back layout
     * looked up below live in that custom view, so setCustomView must run before those lookups.
     */
    private void InitActionBar(){
        this.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.getActionBar().setDisplayShowCustomEnabled(true);
        this.getActionBar().setCustomView(R.layout.custom_titlebar_setting_connect);
        this.getActionBar().setDisplayShowTitleEnabled(false);
        this.getActionBar().setDisplayShowCustomEnabled(true);
        Drawable tabBackgroundDrawable = this.getResources().getDrawable(R.drawable.title_bg);
        this.getActionBar().setBackgroundDrawable( tabBackgroundDrawable );
        TextView txt_msg = (TextView) this.findViewById(R.id.titlebar_msg);
        txt_msg.setText(R.string.Badge_Title);
        RelativeLayout btn_back = (RelativeLayout)this.findViewById(R.id.titlebar_back_layout);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title bar back area behaves like the system back key.
                onBackPressed();
            }
        });
    }

    /**
     * Sets Aldi_app and Prefs, which the rest of the activity depends on, and recounts badges
     * before the pager and its fragment are built.
     */
    private void InitFragment(){
        Aldi_app = (Aldi_application)this.getApplicationContext();
        Prefs = this.getSharedPreferences(
                this.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        CheckingBadgeStatus();

        List<Fragment> fragments = new Vector<Fragment>();
        // This is the only page, at index 0, which the reset and category dialogs reach through
        // mPagerAdapter.getItem(0).
        fragments.add(Fragment.instantiate(this, Badges_display.class.getName()));
        mPagerAdapter = new ViewPager_Adapter(getSupportFragmentManager(), fragments);
        ViewPager pager = (ViewPager)findViewById(R.id.Badge_viewpager);
        pager.setAdapter(mPagerAdapter);
        pager.setOffscreenPageLimit(4);
    }

    private void InitComp(){
        but_type = (TextView)this.findViewById(R.id.badge_main_type);
        Badge_Type = this.getResources().getStringArray(R.array.Badge_Type);
        // The trailing down triangle marks the label as a drop-down that opens the category
        // picker.
        but_type.setText(Badge_Type[type]+" \u25BC");
        but_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RelativeLayout inflateElement = new RelativeLayout(Badges_FragmentActivity.this);
                final NumberPicker aNumberPicker = new NumberPicker(Badges_FragmentActivity.this);
                String[] nums = Badges_FragmentActivity.this.getResources().getStringArray(R.array.Badge_Type);

                // The maximum is length minus 2, so the last entry of Badge_Type is displayed but
                // never selectable. For example, with 5 entries only values 0 to 3 can be picked.
                aNumberPicker.setMaxValue(nums.length-2);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(nums);
                // Blocking descendant focus stops the picker's inner text field from taking focus
                // and opening the keyboard, so values change only by scrolling the wheel.
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                // The picker opens at the category currently shown.
                aNumberPicker.setValue(type);


                //Add NumberPicker
                RelativeLayout.LayoutParams newsParams = new RelativeLayout.LayoutParams(50,50);
                // Centres the picker horizontally inside the wrapper layout used as the dialog
                // view.
                RelativeLayout.LayoutParams newsParams_1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                newsParams_1.addRule(RelativeLayout.CENTER_HORIZONTAL);

                inflateElement.setLayoutParams(newsParams);
                inflateElement.addView(aNumberPicker,newsParams_1);

                AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(Badges_FragmentActivity.this);
                dialogbuilder.setView(inflateElement);
                dialogbuilder.setCancelable(false).setPositiveButton(Badges_FragmentActivity.this.getString(R.string.Common_Action_Select),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The chosen value becomes the new type, and the label and
                                // fragment are refreshed with that index. Cancel leaves type
                                // unchanged.
                                type = aNumberPicker.getValue();
                                but_type.setText(Badge_Type[type]+" \u25BC");
                                ((Badges_display)mPagerAdapter.getItem(0)).DataLoad(type);
                            }
                        }).setNegativeButton(Badges_FragmentActivity.this.getString(R.string.Common_Action_Cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = dialogbuilder.create();
                alert.show();
            }
        });
    }


}
