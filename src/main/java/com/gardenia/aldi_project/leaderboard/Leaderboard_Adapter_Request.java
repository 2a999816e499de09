/*
 * Lists pending leaderboard requests as rows showing a photo and a name, and lets the user accept
 * or reject each one through a three-button dialog. Tapping a row opens that dialog. Accept or
 * reject writes a new status into the row's map, shows a full-screen loading dialog that cancels
 * itself after 30 seconds, and sends the map with the stored login to the server. The reply
 * arrives in taskFinish, which clears the loading state and, on "Success", closes the dialog and
 * asks the hosting list to reload. Credentials come from shared preferences; any plain stored
 * values are first moved into the _Encryt keys.
 */
package com.gardenia.aldi_project.leaderboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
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
 * The context passed in must be an Activity, because getView casts it for its inflater, and a
 * Leaderboard_Friend_List, because taskFinish casts it to trigger the reload.
 */
public class Leaderboard_Adapter_Request extends ArrayAdapter<HashMap<String,Object>> implements AsyncTaskResult<String> {
    private SharedPreferences Prefs;
    public List<Boolean> mChecked;

    private Context context;
    /**
     * Overwritten on every getView call, so it only ever holds the most recently built row.
     */
    private View row;
    /**
     * Holds the most recently opened action dialog; taskFinish dismisses this one, not necessarily
     * the dialog that sent the request.
     */
    private Dialog dialog;
    /**
     * Shared by the accept and reject paths; each send replaces the reference, and both the timer
     * and taskFinish close whatever it points to at that moment.
     */
    private Dialog Loadingdialog;
    private ArrayList<HashMap<String, Object>> data;
    private boolean CommentSel = false;
    /**
     * Replaced on each send, because a cancelled java.util.Timer cannot schedule new tasks.
     */
    private Timer AutoDismiss = new Timer();

    public Leaderboard_Adapter_Request(Context ctx, int txtViewResourceId, ArrayList<HashMap<String, Object>> objects) {
        super(ctx, txtViewResourceId, objects);
        context = ctx;
        data = objects;
        // Opened once here and read later by the fetch and store methods and by sendFdRequest.
        Prefs = context.getSharedPreferences( context.getString(R.string.app_prefs_name) , Context.MODE_PRIVATE);
    }

    @Override
    public View getView(final int position, View cnvtView, ViewGroup prnt)
    {
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        // A fresh row is inflated on every call and cnvtView is not reused, so listeners and views
        // are rebuilt for each position shown.
        row = inflater.inflate(R.layout.leaderboard_adapter_request, prnt, false);

        final PhotoReview DataPhoto = (PhotoReview) row.findViewById(R.id.leaderboard_adapter_photo);
        final TextView DataName = (TextView) row.findViewById(R.id.leaderboard_adapter_name);

        // The map must hold a Bitmap under Leaderboard_Photo and a String under Leaderboard_Name,
        // or these casts throw ClassCastException.
        DataPhoto.SetPhotoLink((Bitmap) data.get(position).get("Leaderboard_Photo"));
        DataName.setText((String) data.get(position).get("Leaderboard_Name"));

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("DebugMesssage", "A");

                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.z_component_dialog_leaderboard_three_button);
                dialog.setCancelable(true);

                PhotoReview photoView = (PhotoReview) dialog.findViewById(R.id.leaderboard_dialog_photo);
                TextView nameView = (TextView) dialog.findViewById(R.id.leaderboard_dialog_name);

                // Copies the photo and name from the row's views rather than reading the data map
                // again.
                photoView.SetPhotoLink(DataPhoto.GetPhotoLink());
                nameView.setText(DataName.getText());

                final TextView leftButton = (TextView) dialog.findViewById(R.id.leader_dialog_left_button);
                final TextView rightButton = (TextView) dialog.findViewById(R.id.leader_dialog_right_button);
                final TextView centerButton = (TextView) dialog.findViewById(R.id.leader_dialog_center_button);


                leftButton.setText(context.getString(R.string.Leader_List_Status_or_Action_accept));
                centerButton.setText(context.getString(R.string.Leader_List_Status_or_Action_reject));
                rightButton.setText(context.getString(R.string.Common_Action_Cancel));

                leftButton.setBackgroundColor(Color.rgb(2, 171, 227));
                centerButton.setBackgroundColor(Color.rgb(255, 0, 0));
                rightButton.setBackgroundColor(Color.rgb(127, 127, 127));


                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // status "1": accept the request
                        data.get(position).put("Leaderboard_Status_New", "1");

                        // Not cancelable by the user, so it blocks input until taskFinish or the
                        // 30000 ms timer closes it.
                        Loadingdialog = new Dialog(context, R.style.Theme_D1NoTitleDim);
                        Loadingdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        Loadingdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        Loadingdialog.setContentView(R.layout.custom_loading_screen);
                        Loadingdialog.setCancelable(false);
                        Loadingdialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                        Loadingdialog.show();

                        // Cancelling the previous timer stops an earlier pending task from closing
                        // this new loading dialog early.
                        AutoDismiss.cancel();
                        AutoDismiss = new Timer();
                        AutoDismiss.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the Timer's own background thread; any exception from
                                // cancel is swallowed, so a failed close is silent.
                                try {
                                    Loadingdialog.cancel();
                                }
                                catch (Exception e){}
                            }
                        }, 30000);

                        // Sends the same map object that now carries Leaderboard_Status_New, so
                        // the new status stays in the list data whether or not the request
                        // succeeds.
                        sendFdRequest(data.get(position));
                    }
                });

                centerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // status "5": reject the request
                        data.get(position).put("Leaderboard_Status_New", "5");

                        // Same loading and timeout sequence as the accept path; only the status
                        // written above differs.
                        Loadingdialog = new Dialog(context, R.style.Theme_D1NoTitleDim);
                        Loadingdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        Loadingdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        Loadingdialog.setContentView(R.layout.custom_loading_screen);
                        Loadingdialog.setCancelable(false);
                        Loadingdialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                        Loadingdialog.show();

                        AutoDismiss.cancel();
                        AutoDismiss = new Timer();
                        AutoDismiss.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    Loadingdialog.cancel();
                                }
                                catch (Exception e){}
                            }
                        }, 30000);

                        sendFdRequest(data.get(position));
                    }
                });

                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel only closes the dialog: it sends nothing and leaves the row's map
                        // unchanged.
                        dialog.dismiss();
                    }
                });



                dialog.show();




            }
        });



        return row;
    }

    private void sendFdRequest(HashMap<String, Object> in) {
        ServerCommunication communication = new ServerCommunication(getContext());
        Calendar time_now = Calendar.getInstance();
        // The request carries the decrypted login from the fetch methods, the row map with its new
        // status, and the current time.
        communication.SetFriendListStatus(fetch_user_name(),fetch_password(),in,time_now);
        // The server address comes from the Test_Link preference and falls back to the built-in
        // default when that preference is unset.
        communication.SetWebAction(36,Prefs.getString("Test_Link","https://server.example/"));
        // Registering this adapter routes the server's reply into taskFinish.
        communication.connectionResult = this;
        communication.execute("");
    }

    @Override
    public void taskFinish(String result) {
        // Stops the pending auto-cancel so it cannot later close a loading dialog opened by
        // another send.
        try {AutoDismiss.cancel();} catch (Exception e){};
        Loadingdialog.dismiss();
        // Any other result closes only the loading dialog and leaves the action dialog open, so
        // the user can press accept or reject again.
        if (result.equals("Success")) {
            dialog.dismiss();
            ((Leaderboard_Friend_List)context).RequestFriendStatus(34);
        }
    }


    public String fetch_user_name() {
        // One-time migration: if only the plain email is stored, it is saved under the _Encryt key
        // and the plain key is blanked, so later calls skip this branch.
        if (Prefs.getString( "Setting_User_Email_Encryt" ,"").equals("") && !Prefs.getString( "Setting_User_Email","").equals("")) {
            Prefs.edit().putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(Prefs.getString("Setting_User_Email",""))).apply();
            Prefs.edit().putString("Setting_User_Email","").apply();
        }
            // Whatever is under the _Encryt key is passed to decryt_login_info, including the case
            // where neither key was ever set.
            return MainActivity.decryt_login_info(Prefs.getString( "Setting_User_Email_Encryt" ,""));
    }

    public String fetch_password() {
        // Same migration as for the email, but using the _tiny helpers and the password keys.
        if (Prefs.getString("Setting_User_Password_Number_Encryt","").equals("") && !Prefs.getString( "Setting_User_Password" ,"").equals("")) {
            Prefs.edit().putString("Setting_User_Password_Number_Encryt", MainActivity.encryt_login_info_tiny(Prefs.getString("Setting_User_Password",""))).apply();
            Prefs.edit().putString("Setting_User_Password","").apply();
        }
        return MainActivity.decryt_login_info_tiny(Prefs.getString("Setting_User_Password_Number_Encryt",""));
    }

    /**
     * Writes only the _Encryt key; a plain value still stored under Setting_User_Email is left
     * alone here.
     */
    public void store_user_name( String info){
        Prefs.edit().putString("Setting_User_Email_Encryt",MainActivity.encryt_login_info(info)).apply();
    }

    public void store_password( String info){
        Prefs.edit().putString("Setting_User_Password_Number_Encryt",MainActivity.encryt_login_info_tiny(info)).apply();
    }
}
