/*
 * Builds one list row per friend entry of a challenge, showing the entry's photo, name and a
 * status label, and lets the user reject an active entry. Tapping an active status opens a confirm
 * dialog. Its reject button shows a blocking loading dialog, starts a 30-second auto-dismiss timer
 * and posts status 5 through sendFdRequest. The reply arrives in taskFinish, which closes both
 * dialogs and asks the hosting Challenge_GroupFriend to reload statuses for the stored challenge
 * ID.
 */
package com.gardenia.aldi_project.challenge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The context passed in must be an Activity, because getView casts it to get the inflater, and a
 * Challenge_GroupFriend, because taskFinish casts it; otherwise a ClassCastException is thrown.
 */
public class Challenge_FriendList_Adapter extends ArrayAdapter<HashMap<String, Object>> implements AsyncTaskResult<String>
{
    // DATA Variable
    public List<Boolean> mChecked;
    private Context context;
    private View row;
    /**
     * Same list reference the adapter was built with, so later changes the caller makes to that
     * list are seen here.
     */
    private ArrayList<HashMap<String, Object>> data;

    /**
     * Challenge ID of the last request sent by sendFdRequest; taskFinish hands it to the host
     * activity for the refresh.
     */
    private String ChallengeID = "";

    /**
     * Dialogs of the most recent tap; a new tap replaces these references, and taskFinish closes
     * whatever they hold when the reply comes.
     */
    private Dialog Loadingdialog;
    private Dialog dialog;
    private SharedPreferences Prefs;

    private boolean CommentSel = false;

    /**
     * Cancels the loading dialog after 30 s if no reply has come; taskFinish stops it once the
     * reply arrives.
     */
    private Timer AutoDismiss;

    public Challenge_FriendList_Adapter(Context context,
                                        int textViewResourceId,
                                        ArrayList<HashMap<String, Object>> object)
    {
        super(context, textViewResourceId, object);
        this.context = context;
        this.data = object;

        // Holds the login details read by the fetch_ helpers and the optional Test_Link server
        // address.
        this.Prefs = this.context.getSharedPreferences(this.context.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        row = inflater.inflate(R.layout.challenge_adapter_friend, parent, false);

        final PhotoReview DataPhoto          = (PhotoReview) row.findViewById(R.id.challenge_adapter_photo);
        final TextView    DataName           = (TextView) row.findViewById(R.id.challenge_adapter_name);
        TextView          DataStatus         = (TextView) row.findViewById(R.id.challenge_adapter_status);

        // The entry must hold a Bitmap under Challenge_Photo, a String under Challenge_Name and an
        // Integer under Challenge_Status; a missing status throws a NullPointerException when
        // unboxed.
        DataPhoto.SetPhotoLink((Bitmap) data.get(position).get("Challenge_Photo"));
        DataName.setText((String) data.get(position).get("Challenge_Name"));
        // Status 3 shows the waiting-response text and 1 the active text, both on the confirm
        // background; 5 shows the rejected text on the cancel background; any other value leaves
        // the label as the layout defines it.
        int SetStatus = (Integer) data.get(position).get("Challenge_Status");
        //statuscode for display
        if(SetStatus==3)
        {
            DataStatus.setBackgroundResource(R.drawable.cs_challenge_roundcorner_confirm);
            DataStatus.setText(context.getString(R.string.Leader_List_Status_or_Action_waiting_response));
        }
        else
        {
            if(SetStatus==1)
            {
                DataStatus.setBackgroundResource(R.drawable.cs_challenge_roundcorner_confirm);
                DataStatus.setText(context.getString(R.string.Leader_List_Status_or_Action_active));
            }
            else if(SetStatus==5)
            {
                DataStatus.setBackgroundResource(R.drawable.cs_challenge_roundcorner_cancel);
                DataStatus.setText(context.getString(R.string.Leader_List_Status_or_Action_rejected));
            }
        }

        // Only status 1 gets a click handler, so waiting and rejected labels do nothing when
        // tapped.
        if(SetStatus==1)
        {
            DataStatus.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View pView)
                {
                    dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setContentView(R.layout.z_component_dialog_leaderboard);
                    dialog.setCancelable(true);

                    PhotoReview DataPhotoDialog              = (PhotoReview) dialog.findViewById(R.id.leaderboard_dialog_photo);
                    TextView    DataNameDialog               = (TextView) dialog.findViewById(R.id.leaderboard_dialog_name);

                    TextView Button_Left   = (TextView) dialog.findViewById(R.id.leader_dialog_left_button);
                    TextView Button_Right  = (TextView) dialog.findViewById(R.id.leader_dialog_right_button);

                    // Reuses the bitmap and name already set on this row instead of reading data
                    // again.
                    DataPhotoDialog.SetPhotoLink(DataPhoto.GetPhotoLink());
                    DataNameDialog.setText(DataName.getText());

                    Button_Left.setText(context.getString(R.string.Leader_List_Status_or_Action_reject));
                    Button_Right.setText(context.getString(R.string.Common_Action_Cancel));

                    Button_Left.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Non-cancelable full-screen dialog blocks further taps while the
                            // request is in flight.
                            Loadingdialog = new Dialog(context, R.style.Theme_D1NoTitleDim);
                            Loadingdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            Loadingdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            Loadingdialog.setContentView(R.layout.custom_loading_screen);
                            Loadingdialog.setCancelable(false);
                            Loadingdialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            Loadingdialog.show();

                            // Cancelling an earlier timer stops it from closing this new loading
                            // dialog before its own 30 s are up.
                            if(AutoDismiss != null)
                            {
                                AutoDismiss.cancel();
                            }
                            AutoDismiss = new Timer();
                            // After 30000 ms the loading dialog is cancelled even without a reply;
                            // any exception from cancel is ignored.
                            AutoDismiss.schedule(new TimerTask()
                            {
                                public void run()
                                {
                                    try
                                    {
                                        Loadingdialog.cancel();
                                    }
                                    catch(Exception e)
                                    {
                                        // ERROR
                                    }
                                }
                            }, 30000);

                            // Sends "5", the same code getView shows as rejected, with this row's
                            // challenge and team IDs.
                            sendFdRequest((String)data.get(position).get("Challenge_ID"), (String)data.get(position).get("Challenge_TeamID"), "5");
                        }
                    });

                    Button_Right.setOnClickListener(new OnClickListener()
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

        }

        DataName.setSelected(true);

        return row;
    }

    /**
     * Builds a one-off ServerCommunication carrying the login, both IDs, the new status and the
     * current time, remembers ChallengeID for taskFinish, and runs it as web action 61.
     */
    private void sendFdRequest(String ChallengeID, String TeamID, String FdStatus)
    {
        ServerCommunication ActionServer = new ServerCommunication(getContext());

        ActionServer.SetChallengeStatus(
                fetch_user_name(),
                fetch_password(),
                ChallengeID,
                TeamID,
                FdStatus,
                Calendar.getInstance());

        this.ChallengeID = ChallengeID;

        ActionServer.SetWebAction(61, Prefs.getString("Test_Link", "https://fitness-server.example/"));
        // Routes the reply to this adapter's taskFinish.
        ActionServer.connectionResult = this;
        ActionServer.execute("");
    }


    /**
     * The result text is not inspected. Stops the timer, closes the loading and confirm dialogs,
     * then asks the host to reload statuses for the stored ChallengeID.
     */
    @Override
    public void taskFinish(String result)
    {
        // Dismiss loading tag
        try
        {
            // An exception here is ignored so the dialogs still close.
            this.AutoDismiss.cancel();
        }
        catch (Exception e) {}

        Loadingdialog.dismiss();
        dialog.dismiss();

        ((Challenge_GroupFriend)context).RequestFriendStatus(this.ChallengeID);
    }

    /**
     * Moves a legacy plain Setting_User_Email value once into Setting_User_Email_Encryt via
     * MainActivity.encryt_login_info and blanks the old key; later calls skip the move. The stored
     * value is returned through decryt_login_info, which gets an empty string when neither key is
     * set.
     */
    public String fetch_user_name()
    {
        // Check if old login information exist
        if(Prefs.getString("Setting_User_Email_Encryt", "").equals("") &&
                !Prefs.getString("Setting_User_Email", "").equals(""))
        {
            // Move old information to new format
            Prefs.edit().putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(Prefs.getString("Setting_User_Email", ""))).apply();
            Prefs.edit().putString("Setting_User_Email", "").apply();
        }

        return MainActivity.decryt_login_info(Prefs.getString("Setting_User_Email_Encryt", ""));
    }

    /**
     * Same one-time migration for the password, from Setting_User_Password to
     * Setting_User_Password_Number_Encryt, using the _tiny conversion pair.
     */
    public String fetch_password()
    {
        // Check if old login information exist
        if(Prefs.getString("Setting_User_Password_Number_Encryt", "").equals("") &&
                !Prefs.getString("Setting_User_Password", "").equals(""))
        {
            // Move old information to new format
            Prefs.edit().putString("Setting_User_Password_Number_Encryt", MainActivity.encryt_login_info_tiny(Prefs.getString("Setting_User_Password", ""))).apply();
            Prefs.edit().putString("Setting_User_Password", "").apply();
        }

        return MainActivity.decryt_login_info_tiny(Prefs.getString("Setting_User_Password_Number_Encryt", ""));
    }

    /**
     * Writes through the conversion that fetch_user_name reverses; store_password does the same
     * for fetch_password.
     */
    public void store_user_name(String UserName)
    {
        Prefs.edit().putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(UserName)).apply();
    }

    public void store_password(String Password)
    {
        Prefs.edit().putString("Setting_User_Password_Number_Encryt", MainActivity.encryt_login_info_tiny(Password)).apply();
    }
}
