/*
 * Shows and edits a user's privacy choices and keeps them in SharedPreferences, in sync with a
 * server through ServerCommunication. There are two visibility levels, picked from a label list,
 * and six on/off switches. onCreate builds the screen from stored values. Unless the screen was
 * opened for a new registration, it then asks the server for the current settings while a blocking
 * loading dialog and a 10 second timer run. Each pick or toggle writes straight to preferences and
 * re-reads the matching field, so the fields track what is stored. Leaving goes through
 * onBackPressed, which first sends the settings and closes the screen only after taskFinish or the
 * timer has set FinsihSync.
 */
package com.gardenia.aldi_project.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldi_project.R;
import com.gardenia.aldi_project.core.MainActivity;
import com.gardenia.aldi_project.internet.ServerCommunication;
import com.gardenia.aldi_project.ulity.cs_button;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Server replies arrive in taskFinish, because this activity is set as the connectionResult of
 * each ServerCommunication it starts.
 */
public class Settings_User_Privacy extends Activity implements
        AsyncTaskResult<String> {

    /**
     * Rows painted yellow in onCreate when the intent asks for them to be highlighted.
     */
    private RelativeLayout layout_challenge, layout_leader;
    private LinearLayout Layout_Privacy;

    /**
     * Text views that show the chosen level's label and open the level picker when tapped.
     */
    private TextView but_showname, but_showpicture;

    private SharedPreferences Prefs;

    /**
     * Level labels loaded from R.array.Privacy_Type; a stored level is used directly as an index,
     * so level 0 shows the first label.
     */
    private String[] Privacy_Type;
    /**
     * Show-name and show-picture levels read from preferences, defaulting to 0, and sent to the
     * server unchanged.
     */
    private int ShowName_Level, ShowPic_Level;
    private cs_button but_pp_leader, but_pp_chall, but_pp_badge;
    private cs_button but_noti_leader, but_noti_chall, but_noti_badge;
    /**
     * Set from the Is_it_new_register extra; when true, no fetch is made and back skips the send.
     */
    private boolean newLogin = false;
    /**
     * In-memory copies of the six switches; each handler stores the negation of its copy, so the
     * copy must match preferences for a tap to flip the right way.
     */
    private boolean is_pp_leader, is_pp_chall, is_pp_badge;
    private boolean is_noti_leader, is_noti_chall, is_noti_badge;

    /**
     * Stays null until a fetch or send starts, which is why every cancel on it sits in a try.
     */
    private Dialog Loadingdialog;

    /**
     * Timeout for the pending request; a cancelled java.util.Timer cannot schedule again, so each
     * request cancels this one and creates a fresh Timer.
     */
    private Timer AutoDismiss = new Timer();

    /**
     * Gate read by onBackPressed: false makes back start a send, true makes back close the screen.
     * Set by taskFinish and by the timeout, and reset in InitPrivacySetting.
     */
    private boolean FinsihSync = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_user_privacy);
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name),
                MODE_PRIVATE);

        Log.d("DebugMessage", "0044 : Start Activity?");

        // The try swallows any failure reading the intent, so a bad or missing extra still opens
        // the screen with newLogin false.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Defaults to false, so an intent without this extra leads to the server fetch at
                // the end of onCreate.
                newLogin = extras.getBoolean("Is_it_new_register", false);
                Log.d("DebugMessage", "After: " + newLogin);
            }
        } catch (Exception e) {

        }

        // Must run before the highlight block, which uses layout_challenge and layout_leader
        // assigned inside it.
        InitPrivacySetting();
        InitActionBar();
        Log.d("DebugMessage", "Check status: " + newLogin);

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // For example, a true PP_Challenge_Hightlight extra paints the challenge row
                // rgb(255, 255, 0), pure yellow; a missing extra leaves the row as laid out.
                boolean show = extras.getBoolean("PP_Challenge_Hightlight",
                        false);
                if (show == true) {
                    layout_challenge.setBackgroundColor(Color.rgb(255, 255, 0));
                }
                show = extras.getBoolean("PP_Leader_Hightlight", false);
                if (show == true) {
                    layout_leader.setBackgroundColor(Color.rgb(255, 255, 0));
                }
            }
        } catch (Exception e) {

        }

        // Existing accounts load their settings from the server; on a new registration the locally
        // stored values stand and nothing is fetched.
        if (newLogin == false) {
            GetPrivacySetting();
        }
    }

    /**
     * Replaces the system title with the custom title bar layout. The title text and back area are
     * looked up only after setCustomView has put them in place.
     */
    private void InitActionBar() {
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(R.layout.custom_titlebar_setting);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        Drawable d = getResources().getDrawable(R.drawable.title_bg);
        getActionBar().setBackgroundDrawable(d);

        TextView text = (TextView) findViewById(R.id.titlebar_msg);
        text.setText(R.string.title_bar_usersetting);
        RelativeLayout back_layout = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
        // The back area routes through onBackPressed, so tapping it syncs the same way as the
        // system back key.
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // For an existing account, the first back press only starts a send and keeps the screen
        // open. For example, the server answers "Success", taskFinish sets FinsihSync and calls
        // this method again, and this time the else branch closes the screen.
        if (newLogin == false && FinsihSync == false) {
            SendPrivacySetting();
        } else {
            // Loadingdialog is still null when no request was started, as on the new-registration
            // path, so this cancel is guarded.
            try {
                Loadingdialog.cancel();
            } catch (Exception e) {

            }
            Log.d("DebugMessage", "0106 : Show me : " + newLogin);
            // A new registration records that the settings are not yet confirmed and were chosen
            // before registering. taskFinish reads Privacy_Before_Register so a later fetch keeps
            // these local values instead of the server's.
            if (newLogin == true) {
                Prefs.edit().putBoolean("Privacy_Setting_Set_Success", false)
                        .apply();
                Prefs.edit().putBoolean("Privacy_Before_Register", true)
                        .apply();

            } else {
                // An existing account reaches this branch on every ending that sets FinsihSync,
                // including the timeout, error replies and exceptions handled in taskFinish.
                Prefs.edit().putBoolean("Privacy_Setting_Set_Success", true)
                        .apply();
                Prefs.edit().putBoolean("Privacy_Before_Register", false)
                        .apply();
            }
            // Only this call actually leaves the screen; the send branch above never reaches it.
            super.onBackPressed();
        }
    }

    /**
     * Re-reads every stored value and redraws labels and toggle backgrounds. It runs after
     * taskFinish has stored a server reply and, unlike InitPrivacySetting, attaches no listeners,
     * so it can run any number of times.
     */
    private void UpdateUI() {
        ShowName_Level = Prefs.getInt("Setting_Privacy_Show_Name_Level", 0);
        ShowPic_Level = Prefs.getInt("Setting_Privacy_Show_Picture_Level", 0);

        but_showname.setText(Privacy_Type[ShowName_Level]);
        but_showpicture.setText(Privacy_Type[ShowPic_Level]);

        is_pp_leader = Prefs.getBoolean("Setting_Privacy_PP_Leader", false);
        is_pp_chall = Prefs.getBoolean("Setting_Privacy_PP_Chall", false);
        is_pp_badge = Prefs.getBoolean("Setting_Privacy_PP_Badge", false);
        is_noti_leader = Prefs.getBoolean("Setting_Privacy_Noti_Leader", false);
        is_noti_chall = Prefs.getBoolean("Setting_Privacy_Noti_Chall", false);
        is_noti_badge = Prefs.getBoolean("Setting_Privacy_Noti_Badge", false);
        
        // A 0 clear time means none is stored yet. The current time is written only in that case,
        // so an existing stamp is kept, and nothing in this class clears it when badge
        // participation is turned off.
        if (is_pp_badge == true) {
            if (Prefs.getLong("Bage_For_Last_Clear_Time", 0l) == 0) {
                // Set Badge Last Clear Time to this time
                Prefs.edit()
                        .putLong("Bage_For_Last_Clear_Time",
                                Calendar.getInstance().getTimeInMillis())
                        .commit();
            }
        }

        // Each switch shows toggle_on when its stored value is true and toggle_off otherwise.
        if (is_pp_leader == true) {
            but_pp_leader.setBackgroundResource(R.drawable.toggle_on);
        } else {
            but_pp_leader.setBackgroundResource(R.drawable.toggle_off);
        }
        if (is_pp_chall == true) {
            but_pp_chall.setBackgroundResource(R.drawable.toggle_on);
        } else {
            but_pp_chall.setBackgroundResource(R.drawable.toggle_off);
        }
        if (is_pp_badge == true) {
            but_pp_badge.setBackgroundResource(R.drawable.toggle_on);
        } else {
            but_pp_badge.setBackgroundResource(R.drawable.toggle_off);
        }
        if (is_noti_leader == true) {
            but_noti_leader.setBackgroundResource(R.drawable.toggle_on);
        } else {
            but_noti_leader.setBackgroundResource(R.drawable.toggle_off);
        }
        if (is_noti_chall == true) {
            but_noti_chall.setBackgroundResource(R.drawable.toggle_on);
        } else {
            but_noti_chall.setBackgroundResource(R.drawable.toggle_off);
        }
        if (is_noti_badge == true) {
            but_noti_badge.setBackgroundResource(R.drawable.toggle_on);
        } else {
            but_noti_badge.setBackgroundResource(R.drawable.toggle_off);
        }

    }

    /**
     * Binds the views, loads stored values into the fields, shows them and attaches every
     * listener. It must run before any request, because SendPrivacySetting and GetPrivacySetting
     * send the fields it fills.
     */
    private void InitPrivacySetting() {
        // Resets the gate so the first back press on this screen sends the settings.
        FinsihSync = false;
        Layout_Privacy = (LinearLayout) findViewById(R.id.setting_privacy_layout);
        but_showname = (TextView) findViewById(R.id.setting_privacy_showname);
        but_showpicture = (TextView) findViewById(R.id.setting_privacy_showpic);
        but_pp_leader = (cs_button) findViewById(R.id.setting_privacy_pp_leader);
        but_pp_chall = (cs_button) findViewById(R.id.setting_privacy_pp_chall);
        but_pp_badge = (cs_button) findViewById(R.id.setting_privacy_pp_badge);
        but_noti_leader = (cs_button) findViewById(R.id.setting_privacy_noti_leader);
        but_noti_chall = (cs_button) findViewById(R.id.setting_privacy_noti_chall);
        but_noti_badge = (cs_button) findViewById(R.id.setting_privacy_noti_badge);
        layout_challenge = (RelativeLayout) findViewById(R.id.privacy_layout_challenge);
        layout_leader = (RelativeLayout) findViewById(R.id.privacy_layout_leader);

        Privacy_Type = getResources().getStringArray(R.array.Privacy_Type);

        ShowName_Level = Prefs.getInt("Setting_Privacy_Show_Name_Level", 0);
        ShowPic_Level = Prefs.getInt("Setting_Privacy_Show_Picture_Level", 0);

        // With a stored show-name level of 2, this shows Privacy_Type[2].
        but_showname.setText(Privacy_Type[ShowName_Level]);
        but_showpicture.setText(Privacy_Type[ShowPic_Level]);

        // Tapping opens a modal dialog with a NumberPicker built in code; only its Select button
        // changes the stored level.
        but_showname.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                RelativeLayout layout = new RelativeLayout(
                        Settings_User_Privacy.this);
                final NumberPicker aNumberPicker = new NumberPicker(
                        Settings_User_Privacy.this);

                // size_first sets the picker's range and the length of arr, and the loop copies
                // the first three labels into arr. With three labels, the range is 0 to 2 and each
                // position shows the label with the same index.
                int size_first = Privacy_Type.length;
                int size_second = 3;
                String[] arr = new String[size_first];
                for (int i = 0; i < size_second; i++) {
                    arr[i] = Privacy_Type[i];
                }

                // A range of 0 to length minus 1 matches the label indices, so the picked value
                // can be stored and later used as an index with no conversion.
                aNumberPicker.setMaxValue(size_first - 1);
                aNumberPicker.setMinValue(0);
                // Without wrapping, the wheel stops at both ends. Blocking descendant focus keeps
                // the picker's inner text field from taking focus for typed input.
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(arr);
                aNumberPicker
                        .setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                // The wheel opens on the currently stored level, so pressing Select without
                // scrolling stores the same value again.
                int min_pick = 0;
                min_pick = Prefs.getInt("Setting_Privacy_Show_Name_Level", 0);
                aNumberPicker.setValue(min_pick);

                // The container gets fixed 50 by 50 parameters, and the picker is centred
                // horizontally inside it at its own wrapped size.
                RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams numPicerParams2 = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                numPicerParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layout.setLayoutParams(numPicerParams);
                layout.addView(aNumberPicker, numPicerParams2);

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        Settings_User_Privacy.this);
                alertDialog
                        .setTitle(getString(R.string.Setting_Profile_Privacy_Select_Level));
                alertDialog.setView(layout);
                // Tapping outside does not close the dialog; the user must press Select or Cancel.
                alertDialog
                        .setCancelable(false)
                        .setPositiveButton(
                                getString(R.string.Common_Action_Select),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        // Stores the picked index with commit, reads it back into
                                        // ShowName_Level, shows its label and stamps the user-info
                                        // update time.
                                        Prefs.edit()
                                                .putInt("Setting_Privacy_Show_Name_Level",
                                                        aNumberPicker
                                                                .getValue())
                                                .commit();
                                        ShowName_Level = Prefs
                                                .getInt("Setting_Privacy_Show_Name_Level",
                                                        0);
                                        but_showname.setText(Privacy_Type[ShowName_Level]);
                                        setUserInfoUpdateTime();
                                    }
                                })
                        .setNegativeButton(
                                getString(R.string.Common_Action_Cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        // Cancel closes the dialog without touching preferences or
                                        // the shown label.
                                        dialog.cancel();
                                        dialog.dismiss();
                                    }
                                });
                AlertDialog alertMsg = alertDialog.create();
                alertMsg.show();

            }
        });

        // Same picker flow as for the name, but it reads and writes
        // Setting_Privacy_Show_Picture_Level and updates ShowPic_Level and but_showpicture.
        but_showpicture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                RelativeLayout layout = new RelativeLayout(
                        Settings_User_Privacy.this);
                final NumberPicker aNumberPicker = new NumberPicker(
                        Settings_User_Privacy.this);

                int size_first = Privacy_Type.length;
                int size_second = 3;
                String[] arr = new String[size_first];
                for (int i = 0; i < size_second; i++) {
                    arr[i] = Privacy_Type[i];
                }

                aNumberPicker.setMaxValue(size_first - 1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(arr);
                aNumberPicker
                        .setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                int min_pick = 0;
                min_pick = Prefs.getInt("Setting_Privacy_Show_Picture_Level",
                        0);
                aNumberPicker.setValue(min_pick);

                RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams numPicerParams2 = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                numPicerParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layout.setLayoutParams(numPicerParams);
                layout.addView(aNumberPicker, numPicerParams2);

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        Settings_User_Privacy.this);
                alertDialog
                        .setTitle(getString(R.string.Setting_Profile_Privacy_Select_Level));
                alertDialog.setView(layout);
                alertDialog
                        .setCancelable(false)
                        .setPositiveButton(
                                getString(R.string.Common_Action_Select),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        // Stores the picked picture level, then reads it back so
                                        // the field and label follow the stored value.
                                        Prefs.edit()
                                                .putInt("Setting_Privacy_Show_Picture_Level",
                                                        aNumberPicker
                                                                .getValue())
                                                .commit();
                                        ShowPic_Level = Prefs
                                                .getInt("Setting_Privacy_Show_Picture_Level",
                                                        0);
                                        but_showpicture
                                                .setText(Privacy_Type[ShowPic_Level]);
                                        setUserInfoUpdateTime();
                                    }
                                })
                        .setNegativeButton(
                                getString(R.string.Common_Action_Cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        dialog.dismiss();
                                    }
                                });
                AlertDialog alertMsg = alertDialog.create();
                alertMsg.show();

            }
        });

        // Loads the six switches from preferences, each defaulting to false, and sets their toggle
        // drawables to match.
        is_pp_leader = Prefs.getBoolean("Setting_Privacy_PP_Leader", false);
        is_pp_chall = Prefs.getBoolean("Setting_Privacy_PP_Chall", false);
        is_pp_badge = Prefs.getBoolean("Setting_Privacy_PP_Badge", false);
        is_noti_leader = Prefs.getBoolean("Setting_Privacy_Noti_Leader", false);
        is_noti_chall = Prefs.getBoolean("Setting_Privacy_Noti_Chall", false);
        is_noti_badge = Prefs.getBoolean("Setting_Privacy_Noti_Badge", false);
        if (is_pp_leader == true) {
            but_pp_leader.setBackgroundResource(R.drawable.toggle_on);
        } else {
            but_pp_leader.setBackgroundResource(R.drawable.toggle_off);
        }
        if (is_pp_chall == true) {
            but_pp_chall.setBackgroundResource(R.drawable.toggle_on);
        } else {
            but_pp_chall.setBackgroundResource(R.drawable.toggle_off);
        }
        if (is_pp_badge == true) {
            but_pp_badge.setBackgroundResource(R.drawable.toggle_on);
        } else {
            but_pp_badge.setBackgroundResource(R.drawable.toggle_off);
        }
        if (is_noti_leader == true) {
            but_noti_leader.setBackgroundResource(R.drawable.toggle_on);
        } else {
            but_noti_leader.setBackgroundResource(R.drawable.toggle_off);
        }
        if (is_noti_chall == true) {
            but_noti_chall.setBackgroundResource(R.drawable.toggle_on);
        } else {
            but_noti_chall.setBackgroundResource(R.drawable.toggle_off);
        }
        if (is_noti_badge == true) {
            but_noti_badge.setBackgroundResource(R.drawable.toggle_on);
        } else {
            but_noti_badge.setBackgroundResource(R.drawable.toggle_off);
        }

        // Each switch handler stores the opposite of its field, stamps the update time, then
        // re-reads the stored value so field, preference and drawable agree. Two quick taps
        // therefore go true, false, true rather than repeating the same value.
        but_pp_leader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prefs.edit()
                        .putBoolean("Setting_Privacy_PP_Leader",
                                !is_pp_leader).commit();
                setUserInfoUpdateTime();
                is_pp_leader = Prefs.getBoolean("Setting_Privacy_PP_Leader",
                        false);
                if (is_pp_leader == true) {
                    but_pp_leader.setBackgroundResource(R.drawable.toggle_on);
                } else {
                    but_pp_leader.setBackgroundResource(R.drawable.toggle_off);
                }
            }
        });

        but_pp_chall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prefs.edit().putBoolean("Setting_Privacy_PP_Chall", !is_pp_chall)
                        .commit();
                setUserInfoUpdateTime();

                is_pp_chall = Prefs
                        .getBoolean("Setting_Privacy_PP_Chall", false);
                if (is_pp_chall == true) {
                    but_pp_chall.setBackgroundResource(R.drawable.toggle_on);
                } else {
                    but_pp_chall.setBackgroundResource(R.drawable.toggle_off);
                }
            }
        });

        // Besides flipping, turning badge participation on stamps the badge clear time under the
        // same rule as UpdateUI, only when none is stored yet.
        but_pp_badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prefs.edit().putBoolean("Setting_Privacy_PP_Badge", !is_pp_badge)
                        .commit();
                setUserInfoUpdateTime();

                is_pp_badge = Prefs
                        .getBoolean("Setting_Privacy_PP_Badge", false);
                if (is_pp_badge == true) {
                    but_pp_badge.setBackgroundResource(R.drawable.toggle_on);
                } else {
                    but_pp_badge.setBackgroundResource(R.drawable.toggle_off);
                }
                
                if (is_pp_badge == true) {
                    if (Prefs.getLong("Bage_For_Last_Clear_Time", 0l) == 0) {
                        // Set Badge Last Clear Time to this time
                        Prefs.edit()
                                .putLong("Bage_For_Last_Clear_Time",
                                        Calendar.getInstance()
                                                .getTimeInMillis()).commit();
                    }
                }
            }
        });

        // The three notification switches follow the same store, stamp, re-read and redraw pattern
        // as the participation switches.
        but_noti_leader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prefs.edit()
                        .putBoolean("Setting_Privacy_Noti_Leader",
                                !is_noti_leader).commit();
                setUserInfoUpdateTime();
                is_noti_leader = Prefs.getBoolean("Setting_Privacy_Noti_Leader",
                        false);
                if (is_noti_leader == true) {
                    but_noti_leader.setBackgroundResource(R.drawable.toggle_on);
                } else {
                    but_noti_leader
                            .setBackgroundResource(R.drawable.toggle_off);
                }
            }
        });

        but_noti_chall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prefs.edit()
                        .putBoolean("Setting_Privacy_Noti_Chall",
                                !is_noti_chall).commit();
                setUserInfoUpdateTime();
                is_noti_chall = Prefs.getBoolean("Setting_Privacy_Noti_Chall",
                        false);
                if (is_noti_chall == true) {
                    but_noti_chall.setBackgroundResource(R.drawable.toggle_on);
                } else {
                    but_noti_chall
                            .setBackgroundResource(R.drawable.toggle_off);
                }
            }
        });

        but_noti_badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prefs.edit()
                        .putBoolean("Setting_Privacy_Noti_Badge",
                                !is_noti_badge).commit();
                setUserInfoUpdateTime();
                is_noti_badge = Prefs.getBoolean("Setting_Privacy_Noti_Badge",
                        false);
                if (is_noti_badge == true) {
                    but_noti_badge.setBackgroundResource(R.drawable.toggle_on);
                } else {
                    but_noti_badge.setBackgroundResource(R.drawable.toggle_off);
                }
            }
        });

    }

    /**
     * Uploads the current levels and switches while a blocking loading dialog shows. The screen
     * closes after a reply through taskFinish or after the 10 second timeout.
     */
    private void SendPrivacySetting() {

        // Full-screen, transparent and not cancellable, so the user cannot interact with the
        // screen until the request ends.
        Loadingdialog = new Dialog(this, R.style.Theme_D1NoTitleDim);
        Loadingdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Loadingdialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        Loadingdialog.setContentView(R.layout.custom_loading_screen);
        Loadingdialog.setCancelable(false);
        Loadingdialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        Loadingdialog.show();

        // Cancels any timeout left from an earlier request before scheduling a new one, so only
        // one timeout task is pending.
        AutoDismiss.cancel();
        AutoDismiss = new Timer();
        // Fires after 10000 ms, which is 10 seconds, on the timer's own thread, which is why it
        // hops to the UI thread. FinsihSync is set before onBackPressed, so that call closes the
        // screen instead of starting another send.
        AutoDismiss.schedule(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Loadingdialog.cancel();
                        } catch (Exception e) {
                        }
                        try {
                            FinsihSync = true;
                            onBackPressed();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }, 10000);

        ServerCommunication ServerConn = new ServerCommunication(
                getApplicationContext());
        // The account id defaults to an empty string when none is stored; the credentials come
        // from the fetch helpers below.
        String MyID = Prefs.getString("Setting_User_ID", "");
        // The field values sent here are the ones the listeners keep equal to preferences,
        // together with the current time from Calendar.
        ServerConn.SetPrivacySetting(MyID, fetch_user_name(),
                fetch_password(), ShowName_Level, ShowPic_Level,
                is_pp_leader, is_pp_chall, is_pp_badge, is_noti_leader,
                is_noti_chall, is_noti_badge, Calendar.getInstance());
        // Uses action code 46 and takes the server address from the Test_Link preference, falling
        // back to a fixed default.
        ServerConn
                .SetWebAction(
                        46,
                        Prefs.getString("Test_Link",
                                "https://privacy-api.example/"));
        // The callback is set before execute, so the reply is delivered to taskFinish.
        ServerConn.connectionResult = Settings_User_Privacy.this;
        ServerConn.execute("");

    }

    /**
     * Asks the server for the stored settings. It builds the same request as SendPrivacySetting
     * with the same credentials and current local values, and differs only in action code 45. The
     * expected reply is the JSON handled in taskFinish.
     */
    private void GetPrivacySetting() {

        Loadingdialog = new Dialog(this, R.style.Theme_D1NoTitleDim);
        Loadingdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Loadingdialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        Loadingdialog.setContentView(R.layout.custom_loading_screen);
        Loadingdialog.setCancelable(false);
        Loadingdialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        Loadingdialog.show();

        // The same timeout handling as in SendPrivacySetting applies, so a fetch with no answer
        // within 10 seconds closes the screen.
        AutoDismiss.cancel();
        AutoDismiss = new Timer();
        AutoDismiss.schedule(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Loadingdialog.cancel();
                        } catch (Exception e) {
                        }
                        try {
                            FinsihSync = true;
                            onBackPressed();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }, 10000);

        ServerCommunication ServerConn = new ServerCommunication(
                getApplicationContext());
        String MyID = Prefs.getString("Setting_User_ID", "");
        ServerConn.SetPrivacySetting(MyID, fetch_user_name(),
                fetch_password(), ShowName_Level, ShowPic_Level,
                is_pp_leader, is_pp_chall, is_pp_badge, is_noti_leader,
                is_noti_chall, is_noti_badge, Calendar.getInstance());
        ServerConn
                .SetWebAction(
                        45,
                        Prefs.getString("Test_Link",
                                "https://privacy-api.example/"));
        ServerConn.connectionResult = Settings_User_Privacy.this;
        ServerConn.execute("");

    }

    @Override
    public void taskFinish(String result) {
        try {
            // A null result throws here or at startsWith and lands in the outer catch, which
            // closes the screen.
            Log.d("DebugMessage", result);
            // On success, the timeout is stopped so it cannot fire later. The loading dialog is
            // cancelled in onBackPressed, which runs at the end of this method.
            if (result.startsWith("Success")) {
                try {
                    AutoDismiss.cancel();
                    AutoDismiss.purge();
                } catch (Exception e) {
                }
                FinsihSync = true;
            } else {
                // A reply naming privacyShowMyName is treated as a settings object. Both the
                // loading dialog and the timeout are stopped, because the screen stays open on
                // this path.
                if (result.contains("privacyShowMyName")) {
                    try {
                        Loadingdialog.cancel();
                    } catch (Exception e) {
                    }
                    try {
                        AutoDismiss.cancel();
                        AutoDismiss.purge();
                    } catch (Exception e) {
                    }

                    JSONObject jobject = new JSONObject(result);
                    // The id is stored even when the settings below are skipped. A missing key
                    // throws JSONException and ends in the catch.
                    String my_id = jobject.getString("id");
                    Prefs.edit().putString("Setting_User_ID", my_id).commit();
                    // Server values overwrite local preferences only when the settings were not
                    // chosen before registering. Otherwise the locally picked values win and only
                    // the id is taken.
                    if (Prefs.getBoolean("Privacy_Before_Register", false) == false) {
                        Prefs.edit()
                                .putInt("Setting_Privacy_Show_Name_Level",
                                        jobject.getInt("privacyShowMyName"))
                                .commit();
                        Prefs.edit()
                                .putInt("Setting_Privacy_Show_Picture_Level",
                                        jobject.getInt("privacyShowMyProfilePicture"))
                                .commit();
                        Prefs.edit()
                                .putBoolean(
                                        "Setting_Privacy_PP_Leader",
                                        jobject.getBoolean("privacyParticipateLeaderboards"))
                                .commit();
                        Prefs.edit()
                                .putBoolean(
                                        "Setting_Privacy_PP_Chall",
                                        jobject.getBoolean("privacyParticipateChallenges"))
                                .commit();
                        Prefs.edit()
                                .putBoolean(
                                        "Setting_Privacy_PP_Badge",
                                        jobject.getBoolean("privacyParticipateBadges"))
                                .commit();
                        Prefs.edit()
                                .putBoolean(
                                        "Setting_Privacy_Noti_Leader",
                                        jobject.getBoolean("privacyShowLeaderboardNotifications"))
                                .commit();
                        Prefs.edit()
                                .putBoolean(
                                        "Setting_Privacy_Noti_Chall",
                                        jobject.getBoolean("privacyShowChallengeNotifications"))
                                .commit();
                        Prefs.edit()
                                .putBoolean(
                                        "Setting_Privacy_Noti_Badge",
                                        jobject.getBoolean("privacyShowBadgeNotifications"))
                                .commit();
                    }
                    // Refreshes the views from the newly stored values on the UI thread, whatever
                    // thread delivers the reply.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            UpdateUI();
                        }
                    });
                    // Returns before the final onBackPressed, so a successful fetch leaves the
                    // screen open for editing.
                    return;
                } else {
                    // Any other reply shows a short error toast, after which the timeout is
                    // stopped and the screen closes.
                    Toast.makeText(
                            this,
                            getString(R.string.Bluetooth_Device_Pairing_Process_Error_Scale_Try),
                            Toast.LENGTH_SHORT).show();
                }
                try {
                    AutoDismiss.cancel();
                    AutoDismiss.purge();
                } catch (Exception e) {
                }
                FinsihSync = true;
            }
        } catch (Exception e) {
            // Any exception, such as an unparsable reply or a missing JSON key, is logged; the
            // timeout is then stopped and the gate is opened so the screen can close.
            Log.e("DebugMessage", "Privacy setting reply not handled", e);
            try {
                AutoDismiss.cancel();
                AutoDismiss.purge();
            } catch (Exception e1) {
            }
            FinsihSync = true;
        }
        // FinsihSync is true on every path that reaches here, so onBackPressed takes its closing
        // branch and does not send again.
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops a pending timeout, so its task cannot call onBackPressed after the activity is
        // gone.
        AutoDismiss.cancel();
        super.onDestroy();
    }

    /**
     * Returns the decrypted login e-mail. When only a plain Setting_User_Email is stored, it first
     * writes the encrypted form with MainActivity.encryt_login_info, clears the plain key, and
     * then decrypts from the encrypted key.
     */
    public String fetch_user_name() {
        if (Prefs.getString("Setting_User_Email_Encryt", "").equals("")) {
            if (!Prefs.getString("Setting_User_Email", "").equals("")) {
                Prefs.edit()
                        .putString(
                                "Setting_User_Email_Encryt",
                                MainActivity.encryt_login_info(Prefs.getString(
                                        "Setting_User_Email", "")))
                        .apply();
                Prefs.edit().putString("Setting_User_Email", "").apply();
            }
        }
        // apply updates the in-memory preferences at once, so this read sees a value migrated just
        // above.
        return MainActivity.decryt_login_info(Prefs.getString(
                "Setting_User_Email_Encryt", ""));
    }

    /**
     * Works like fetch_user_name, but for the password: it moves a plain Setting_User_Password
     * into the encrypted key using the _tiny helpers, clears the plain key, and returns the
     * decrypted value.
     */
    public String fetch_password() {
        if (Prefs.getString("Setting_User_Password_Number_Encryt", "").equals(
                "")) {
            if (!Prefs.getString("Setting_User_Password", "").equals("")) {
                Prefs.edit()
                        .putString(
                                "Setting_User_Password_Number_Encryt",
                                MainActivity.encryt_login_info_tiny(Prefs
                                        .getString("Setting_User_Password", "")))
                        .apply();
                Prefs.edit().putString("Setting_User_Password", "").apply();
            }
        }
        return MainActivity.decryt_login_info_tiny(Prefs.getString(
                "Setting_User_Password_Number_Encryt", ""));
    }

    /**
     * Writes the e-mail in encrypted form to the key that fetch_user_name reads, so the next fetch
     * needs no migration.
     */
    public void store_user_name(String email) {
        Prefs.edit()
                .putString("Setting_User_Email_Encryt",
                        MainActivity.encryt_login_info(email)).apply();
    }

    /**
     * Writes the password in encrypted form to the key that fetch_password reads.
     */
    public void store_password(String password) {
        Prefs.edit()
                .putString("Setting_User_Password_Number_Encryt",
                        MainActivity.encryt_login_info_tiny(password)).apply();
    }

    /**
     * Records the current time in milliseconds as the last change to user info. Every level pick
     * and every switch tap on this screen calls it.
     */
    private void setUserInfoUpdateTime() {
        Prefs.edit()
                .putLong("SETTING_USER_INFO_UPDATE_TIME",
                        Calendar.getInstance().getTimeInMillis()).apply();
    }
}
