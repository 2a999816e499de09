/*
 * Shows one row per leaderboard entry (photo and name from a map) and lets the user send an
 * invitation for that entry. Tapping a row's status view opens a dialog with invite and cancel
 * buttons. Invite shows a full-screen loading overlay, starts a 30-second auto-dismiss timer and
 * sends the entry's Leaderboard_ID through ServerCommunication with action code 35. The server's
 * answer comes back to taskFinish on this adapter, which stops the timer and closes the overlay,
 * and also closes the dialog on "Success". The login values sent with the request come from shared
 * preferences through fetch_user_name and fetch_password.
 */
package com.gardenia.aldi_project.leaderboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.core.MainActivity;
import com.gardenia.aldi_project.internet.ServerCommunication;
import com.gardenia.aldi_project.settings.AsyncTaskResult;
import com.gardenia.aldi_project.ulity.PhotoReview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The adapter is also the callback for its own requests: sendFdRequest sets itself as
 * connectionResult, so replies arrive in taskFinish.
 */
public class Leaderboard_Adapter_Invitation extends ArrayAdapter<HashMap<String, Object>> implements AsyncTaskResult<String>
{
    private Context context;
    private ArrayList<HashMap<String, Object>> data;
    /**
     * Holds only the most recently opened dialog, so taskFinish closes whichever dialog was opened
     * last.
     */
    private Dialog dialog;
    private Dialog Loadingdialog;
    private boolean CommentSel = false;
    /**
     * Stays null until the first invite; each invite replaces it, so only the latest timer is
     * pending.
     */
    private Timer AutoDismiss;

    private SharedPreferences Prefs;

    private View row;

    // Constructor
    public Leaderboard_Adapter_Invitation(Context context, int layoutResourceId, ArrayList<HashMap<String, Object>> data)
    {
        super(context, layoutResourceId, data);
        this.context = context;
        this.data = data;

        // One preferences file holds both the login keys and the Test_Link address override.
        Prefs = context.getSharedPreferences(
                context.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final int pos = position;

        // A fresh row is inflated on every call, and the row field is overwritten each time.
        row = ((Activity)context).getLayoutInflater().inflate(R.layout.leaderboard_adapter_search, parent, false);

        final PhotoReview DataPhoto = (PhotoReview) row.findViewById(R.id.leaderboard_adapter_photo);
        final TextView DataName = (TextView) row.findViewById(R.id.leaderboard_adapter_name);
        final TextView statusView = (TextView) row.findViewById(R.id.leaderboard_adapter_status);

        // Each map needs a Bitmap under Leaderboard_Photo and a String under Leaderboard_Name; any
        // other type throws ClassCastException here.
        DataPhoto.SetPhotoLink((Bitmap) data.get(position).get("Leaderboard_Photo"));
        DataName.setText((String) data.get(position).get("Leaderboard_Name"));
        statusView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.z_component_dialog_leaderboard);
                dialog.setCancelable(true);

                PhotoReview DPhoto = (PhotoReview) dialog.findViewById(R.id.leaderboard_dialog_photo);
                final TextView DName = (TextView) dialog.findViewById(R.id.leaderboard_dialog_name);
                // The dialog copies the photo and the name from this row's views, not from the
                // map.
                DPhoto.SetPhotoLink(DataPhoto.GetPhotoLink());
                DName.setText(DataName.getText());

                final TextView left_bt = (TextView) dialog.findViewById(R.id.leader_dialog_left_button);
                final TextView right_bt = (TextView) dialog.findViewById(R.id.leader_dialog_right_button);

                left_bt.setText(context.getString(R.string.Leader_List_Status_or_Action_invite));
                right_bt.setText(context.getString(R.string.Common_Action_Cancel));

                left_bt.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The overlay fills the screen and cannot be cancelled, which stops
                        // further taps while the request is running.
                        Loadingdialog = new Dialog(context , R.style.Theme_D1NoTitleDim);
                        Loadingdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        Loadingdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        Loadingdialog.setContentView(R.layout.custom_loading_screen);
                        Loadingdialog.setCancelable(false);
                        Loadingdialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        Loadingdialog.show();

                        ////////////////Prevent Infinity Loading screen//////////
                        if (AutoDismiss != null)
                        {
                            // The previous timer is cancelled before it is replaced, so an older
                            // timer cannot close the new overlay early.
                            AutoDismiss.cancel();
                        }
                        AutoDismiss = new Timer();
                        // If no reply arrives within 30000 ms (30 s), the overlay is cancelled
                        // from the Timer's thread, and any exception is swallowed.
                        AutoDismiss.schedule(new TimerTask()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    Loadingdialog.cancel();
                                }
                                catch (Exception e)
                                {

                                }
                            }
                        }, 30000);

                        // Leaderboard_ID is read when the button is clicked, so the entry at index
                        // pos at that moment is the one sent.
                        sendFdRequest((String) data.get(pos).get("Leaderboard_ID"));
                    }
                });
                right_bt.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });
                dialog.show();



            }
        });

        // A selected TextView is what lets a marquee-ellipsized name scroll.
        DataName.setSelected(true);

        return row;
    }

    /////////////////////////////////
    //       AsyncTaskResult       //
    /////////////////////////////////
    private void sendFdRequest(String Link)
    {
        // Each request uses a new ServerCommunication; execute("") starts it once the keys, the
        // action and the callback are set.
        ServerCommunication communication = new ServerCommunication(getContext());
        communication.SetInvitationKey(fetch_user_name(), fetch_password(), Link, Calendar.getInstance());
        // Action code 35, with the base address taken from the Test_Link preference or the
        // built-in default.
        communication.SetWebAction(35, Prefs.getString("Test_Link", "https://leaderboard-server.example/"));
        communication.connectionResult = this;
        communication.execute("");
    }

    @Override
    public void taskFinish(String result)
    {
        Log.d("DebugMessage","Display result: "+ result);
        try
        {
            // Any exception from cancel is swallowed, for example when AutoDismiss is still null.
            AutoDismiss.cancel();
        }
        catch (Exception e) {}

        Loadingdialog.dismiss();
        // Only an exact "Success" closes the invite dialog; any other result leaves it open, so
        // the user can tap invite again or cancel.
        if (result.equals("Success"))
        {
            dialog.dismiss();
        }
    }

    //////////////////////////////////////////////////////
    /////        LOGIN access to server methods       ////
    //////////////////////////////////////////////////////
    public String fetch_user_name()
    {
        // Move a plain stored username to the encrypted key
        if (Prefs.getString("Setting_User_Email_Encryt", "").equals("")
                && !Prefs.getString("Setting_User_Email", "").equals(""))
        {
            // Runs only while the _Encryt key is empty and the plain key is not: it writes the
            // transformed value first, then clears the plain key, so the condition is false on
            // later calls.
            Prefs.edit().putString("Setting_User_Email_Encryt",
                    MainActivity.encryt_login_info(Prefs.getString("Setting_User_Email", ""))).apply();

            Prefs.edit().putString("Setting_User_Email", "").apply();
        }

        // Returns the stored value passed through MainActivity.decryt_login_info; when neither key
        // is set, the empty default is what gets passed.
        return MainActivity.decryt_login_info(Prefs.getString("Setting_User_Email_Encryt", ""));
    }

    /**
     * Works like fetch_user_name but uses the password keys and the _tiny pair of MainActivity
     * methods.
     */
    public String fetch_password()
    {
        // Move a plain stored password to the encrypted key
        if (Prefs.getString("Setting_User_Password_Number_Encryt", "").equals("")
                && !Prefs.getString("Setting_User_Password", "").equals(""))
        {
            Prefs.edit().putString("Setting_User_Password_Number_Encryt",
                    MainActivity.encryt_login_info_tiny(Prefs.getString("Setting_User_Password", ""))).apply();

            Prefs.edit().putString("Setting_User_Password", "").apply();
        }

        return MainActivity.decryt_login_info_tiny(Prefs.getString("Setting_User_Password_Number_Encryt", ""));
    }

    public void store_user_name(String encryt_text)
    {
        // Overwrites the _Encryt key directly and leaves Setting_User_Email untouched;
        // fetch_user_name reads it back through decryt_login_info.
        Prefs.edit().putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(encryt_text)).apply();
    }

    public void store_password(String encryt_text)
    {
        // Password counterpart of store_user_name, using encryt_login_info_tiny so that
        // fetch_password can read it back.
        Prefs.edit().putString("Setting_User_Password_Number_Encryt", MainActivity.encryt_login_info_tiny(encryt_text)).apply();
    }
}
