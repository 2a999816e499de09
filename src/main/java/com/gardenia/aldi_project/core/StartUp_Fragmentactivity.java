/*
 * Runs the first-launch flow. onCreate either hands off to Settings_User when the stored
 * Setting_User_Mode is 0, or shows a nine-page swipeable tour, and in both cases may show a
 * reminder dialog. TourGuide makes the tour layout the content view, InitFragment fills the
 * ViewPager and wires the page-dot indicators, and InitAction hooks up the start button. That
 * button's click makes InitAccountManagement swap in the register/login screen. The register and
 * login buttons store the chosen mode and first-time flag in the shared Prefs before opening
 * Settings_User, and the title-bar back area rebuilds the tour.
 */
package com.gardenia.aldi_project.core;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.aldi_project.R;
import com.gardenia.aldi_project.settings.Settings_User;
import com.gardenia.aldi_project.ulity.ViewPager_Adapter;
import com.gardenia.aldi_project.ulity.cs_button;

import java.util.List;
import java.util.Vector;

/**
 * 第一次开始介绍使用的GuideTour<br>
 * <p>
 * 此类实拟用一个ViewPager及已封装的PagerAdapter，及利用InitFragment Method抄入要显示的Fragment
 */

public class StartUp_Fragmentactivity extends FragmentActivity {
    /**
     * The two screens swapped in as content view. tour_view comes from the tour_viewpager layout,
     * and tour_reg is inflated once in onCreate, so the register/login screen is the same view
     * object every time it is shown.
     */
    private LinearLayout tour_view, tour_reg;
    private ViewPager_Adapter mPagerAdapter;
    /**
     * Assigned in InitFragment, so InitAction, which sets its click listener, must run after it.
     */
    private cs_button Start_but;
    /**
     * Dot indicators, one per tour page; PageSpot_n is highlighted while the pager shows position
     * n-1.
     */
    private ImageView PageSpot_1, PageSpot_2, PageSpot_3, PageSpot_4, PageSpot_5, PageSpot_6, PageSpot_7, PageSpot_8,
            PageSpot_9;
    /**
     * Private preferences shared by onCreate, both dialog listeners and the register/login
     * buttons.
     */
    private SharedPreferences Prefs;

    /**
     * Kept as a field so the OK button listener and onDestroy can still reach the dialog after
     * onCreate has returned.
     */
    private AlertDialog Dialog_adb;
    private TextView okButton;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) { // inflate menu
        // Returning true lets the inflated menu be displayed.
        getMenuInflater().inflate(R.menu.main_hrm_menu, menu);
        return true;
    }

    /**
     * With an empty body the back key is ignored on both the tour and the account screen; the
     * title-bar back area set up in InitAccountManagement is the only way back to the tour.
     */
    @Override
    public void onBackPressed() {
        // Disable Back Button
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any setContentView call, because Android rejects window features
        // requested after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater LI = LayoutInflater.from(this);
        // tour_viewpager is set first so findViewById can fetch tour_view from it; TourGuide then
        // sets tour_view itself as the content view.
        setContentView(R.layout.tour_viewpager);
        tour_view = (LinearLayout) findViewById(R.id.startup_viewpager_main);
        // Inflated with no parent and kept, so InitAccountManagement can swap it in repeatedly
        // without inflating it again.
        tour_reg = (LinearLayout) LI.inflate(R.layout.tour_account, null);
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
		// Written on every launch, whichever branch is taken below.
		Prefs.edit().putBoolean("Reminder_in_MainScreen_Login", true)
				.commit();
		// The default of 3 means the tour is shown when nothing is stored, and only a stored 0
		// skips it. For example, the login button stores 3 and the register button stores 4, so
		// both still lead to the tour on the next launch.
		int mode = Prefs.getInt("Setting_User_Mode", 3);
		if(mode == 0) {
			Intent intent = new Intent(
					getApplicationContext(),
					Settings_User.class);
			startActivity(intent);
			// finish() does not return from onCreate, so the reminder block below still runs in
			// this branch as well.
			finish();
		} else {
			TourGuide();
		}
        // The key defaults to true, so the reminder appears on every launch until the checkbox has
        // been ticked once.
        if ((Prefs.getBoolean("Reminder_in_MainScreen", true))) { // 若checkbox是勾選的就不顯示
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            CheckBox checkbox;
            LayoutInflater cb_factory = LayoutInflater.from(this);
            final View cb_outer = cb_factory
                    .inflate(R.layout.custom_checkbox_reminder, null);
            checkbox = (CheckBox) cb_outer.findViewById(R.id.skip);
            okButton = (TextView) cb_outer
                    .findViewById(R.id.checkbox_ok_button);
            adb.setView(cb_outer);
            adb.setTitle(null);
            // Not cancelable, so back presses and outside taps leave it open; only the OK button
            // or onDestroy dismisses it.
            adb.setCancelable(false);
            // Stores the inverse of the box. Ticking writes false, which suppresses the dialog on
            // later launches, and unticking writes true again.
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    Prefs.edit()
                            .putBoolean("Reminder_in_MainScreen", !isChecked)
                            .commit();
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d("DebugMessage", "Click " + !Prefs.getBoolean("Reminder_in_MainScreen", true));
                    // The checkbox listener has already stored the value; when the box is ticked
                    // this branch writes false once more, and the dialog closes either way.
                    if (!Prefs.getBoolean("Reminder_in_MainScreen", true)) {
                        Log.d("DebugMessage", "Click?");
                        Prefs.edit()
                                .putBoolean("Reminder_in_MainScreen", false)
                                .commit();
                    }
                    // Dialog_adb is assigned below before show(), so it is already set by the time
                    // this click can happen.
                    Dialog_adb.dismiss();
                }
            });
            Dialog_adb = adb.create();
            Dialog_adb.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a still-showing dialog before the activity goes away keeps its window from
        // outliving the activity.
        if (Dialog_adb != null && Dialog_adb.isShowing()) {
            Dialog_adb.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 抄入要顯示的Fragment
     */
    private void InitFragment() {
        // Nine pages in adapter order. StartUp_page_5 sits at position 3, between page_2 and
        // page_3, so the numbers in the class names are not positions. Each call builds new
        // fragment instances and a new adapter, which happens again whenever TourGuide reruns.
        List<Fragment> fragments = new Vector<Fragment>();
        // Set up Object
        fragments.add(Fragment.instantiate(this,
                StartUp_start_front.class.getName()));
        fragments
                .add(Fragment.instantiate(this, StartUp_page_1.class.getName()));
        fragments
                .add(Fragment.instantiate(this, StartUp_page_2.class.getName()));
        fragments
                .add(Fragment.instantiate(this, StartUp_page_5.class.getName()));
        fragments
                .add(Fragment.instantiate(this, StartUp_page_3.class.getName()));
        fragments
                .add(Fragment.instantiate(this, StartUp_page_4.class.getName()));
        fragments
                .add(Fragment.instantiate(this, StartUp_page_6.class.getName()));
        fragments
                .add(Fragment.instantiate(this, StartUp_page_7.class.getName()));
        fragments
                .add(Fragment.instantiate(this, StartUp_page_8.class.getName()));
        // Set up Component
        mPagerAdapter = new ViewPager_Adapter(getSupportFragmentManager(),
                fragments);
        // These lookups search the current content view, which TourGuide sets to tour_view before
        // calling this method.
        PageSpot_1 = (ImageView) findViewById(R.id.startup_spot_1);
        PageSpot_2 = (ImageView) findViewById(R.id.startup_spot_2);
        PageSpot_3 = (ImageView) findViewById(R.id.startup_spot_3);
        PageSpot_4 = (ImageView) findViewById(R.id.startup_spot_4);
        // From here on each field maps to the id one number higher: PageSpot_5 is startup_spot_6,
        // and PageSpot_9 is startup_spot_10.
        PageSpot_5 = (ImageView) findViewById(R.id.startup_spot_6);
        PageSpot_6 = (ImageView) findViewById(R.id.startup_spot_7);
        PageSpot_7 = (ImageView) findViewById(R.id.startup_spot_8);
        PageSpot_8 = (ImageView) findViewById(R.id.startup_spot_9);
        PageSpot_9 = (ImageView) findViewById(R.id.startup_spot_10);
        Start_but = (cs_button) findViewById(R.id.startup_start);
        ViewPager pager = (ViewPager) findViewById(R.id.startup_viewpager);
        pager.setAdapter(mPagerAdapter);
        // The pager opens on position 0, so the first dot is marked selected here and the rest
        // cleared before any page change is reported; a rebuilt tour resets the dots the same way.
        PageSpot_1.setBackgroundResource(R.drawable.viewpager_sel);
        PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
        PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
        PageSpot_4.setBackgroundResource(R.drawable.viewpager_free);
        PageSpot_5.setBackgroundResource(R.drawable.viewpager_free);
        PageSpot_6.setBackgroundResource(R.drawable.viewpager_free);
        PageSpot_7.setBackgroundResource(R.drawable.viewpager_free);
        PageSpot_8.setBackgroundResource(R.drawable.viewpager_free);
        PageSpot_9.setBackgroundResource(R.drawable.viewpager_free);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each branch marks exactly one dot: position p selects PageSpot_(p+1) and clears
                // the other eight. For example, swiping to position 3, which holds StartUp_page_5,
                // selects PageSpot_4. Positions 0 to 8 cover all nine fragments.
                if (position == 0) {
                    PageSpot_1.setBackgroundResource(R.drawable.viewpager_sel);
                    PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_4.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_5.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_6.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_7.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_8.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_9.setBackgroundResource(R.drawable.viewpager_free);
                } else if (position == 1) {
                    PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_2.setBackgroundResource(R.drawable.viewpager_sel);
                    PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_4.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_5.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_6.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_7.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_8.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_9.setBackgroundResource(R.drawable.viewpager_free);
                } else if (position == 2) {
                    PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_3.setBackgroundResource(R.drawable.viewpager_sel);
                    PageSpot_4.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_5.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_6.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_7.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_8.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_9.setBackgroundResource(R.drawable.viewpager_free);
                } else if (position == 3) {
                    PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_4.setBackgroundResource(R.drawable.viewpager_sel);
                    PageSpot_5.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_6.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_7.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_8.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_9.setBackgroundResource(R.drawable.viewpager_free);
                } else if (position == 4) {
                    PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_4.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_5.setBackgroundResource(R.drawable.viewpager_sel);
                    PageSpot_6.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_7.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_8.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_9.setBackgroundResource(R.drawable.viewpager_free);
                } else if (position == 5) {
                    PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_4.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_5.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_6.setBackgroundResource(R.drawable.viewpager_sel);
                    PageSpot_7.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_8.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_9.setBackgroundResource(R.drawable.viewpager_free);
                } else if (position == 6) {
                    PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_4.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_5.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_6.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_7.setBackgroundResource(R.drawable.viewpager_sel);
                    PageSpot_8.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_9.setBackgroundResource(R.drawable.viewpager_free);
                } else if (position == 7) {
                    PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_4.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_5.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_6.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_7.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_8.setBackgroundResource(R.drawable.viewpager_sel);
                    PageSpot_9.setBackgroundResource(R.drawable.viewpager_free);
                } else if (position == 8) {
                    PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_4.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_5.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_6.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_7.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_8.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_9.setBackgroundResource(R.drawable.viewpager_sel);
                }
            }
        });
    }

    /**
     * 顯示導覽ViewPager畫面
     */
    private void TourGuide() {
        // Replaces whatever is showing, including tour_reg when this runs from the account
        // screen's back handler.
        setContentView(tour_view);
        InitFragment();
        // Must follow InitFragment, which assigns the Start_but this method uses.
        InitAction();
    }

    /**
     * ViewPager内的 "开始使用"
     */
    private void InitAction() {
        Start_but.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InitAccountManagement();
            }
        });
    }

    /**
     * 新用户
     */
    private void InitAccountManagement() {
        // Once tour_reg replaces the tour, the lookups below search the account layout. Listeners
        // are set again on each visit, replacing the earlier ones.
        setContentView(tour_reg); /** 这一个是点击 "开始使用" 之后，进入的"设置_新用户还是第一次设定 Fragment" */
        cs_button reg_b, login_b;
        reg_b = (cs_button) findViewById(R.id.tour_account_register);
        login_b = (cs_button) findViewById(R.id.tour_account_login);
        RelativeLayout title_back = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
        TextView title_text = (TextView) findViewById(R.id.titlebar_msg);
        title_text.setText(R.string.Settings_Sub_user_registration);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the tour by rebuilding its fragments, adapter and dots, so the
                // indicators point at the first page again.
                TourGuide();
            }
        });
        reg_b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Register path: marks first-time as true and stores mode 4. Each commit writes
                // synchronously, so both values are stored before Settings_User starts. This
                // activity is not finished, so it stays beneath Settings_User.
                int User_mode = 4;
                Log.d("Aldi_Debug", "Reg");
                Prefs.edit().putBoolean("Setting_User_First_Time", true)
                        .commit();
                Prefs.edit().putInt("Setting_User_Mode", User_mode).commit();
                Intent intent = new Intent(getApplicationContext(),
                        Settings_User.class);
                startActivity(intent);
            }
        });
        login_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the register path but stores first-time as false and mode 3, which
                // equals the default read in onCreate.
                int User_mode = 3;
                Log.d("Aldi_Debug", "Login");
                Prefs.edit().putBoolean("Setting_User_First_Time", false)
                        .commit();
                Prefs.edit().putInt("Setting_User_Mode", User_mode).commit();
                Intent intent = new Intent(getApplicationContext(),
                        Settings_User.class);
                startActivity(intent);
            }
        });
    }
}
