/*
 * Shows one row per found user, with a photo and a name, and lets the user send that person an
 * invitation. Tapping a row's status view opens a dialog. Its invite button covers the screen with
 * a loading dialog, starts a 30-second auto-cancel timer and sends the request through
 * ServerCommunication, with this adapter registered as the callback. taskFinish then stops the
 * timer, closes both dialogs and shows a result alert. The dialog, loading dialog and timer are
 * fields shared by every row, so taskFinish acts only on the most recently created ones.
 */
package com.gardenia.aldi_project.challenge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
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
import java.util.Timer;
import java.util.TimerTask;

public class Challenge_Adapter_Invitation extends ArrayAdapter<HashMap<String, Object>> implements AsyncTaskResult<String> {
	private Context context;
	/**
	 * Overwritten on each getView call, so it holds only the last inflated row.
	 */
	private View row;
	private ArrayList<HashMap<String, Object>> data;

	/**
	 * Shared by all rows; reassigned every time a status view is tapped, and dismissed by
	 * taskFinish.
	 */
	private Dialog dialog;
	private SharedPreferences Prefs;
	private boolean CommentSel = false;
	/**
	 * At most one pending auto-cancel exists, because each new invite cancels the previous timer
	 * before scheduling.
	 */
	private Timer AutoDismiss;
	private Dialog Loadingdialog;
	
	public Challenge_Adapter_Invitation(Context context, int textViewResourceId, ArrayList<HashMap<String, Object>> data) {
		super(context, textViewResourceId, data);
		this.context = context;
		this.data = data;
		// Backs the credential helpers and supplies the "Test_Link" server address used by
		// sendFdRequest.
		Prefs = context.getSharedPreferences(context.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		// A new row is inflated on every call; convertView is not reused, so no old row state
		// carries over.
		row = inflater.inflate(R.layout.leaderboard_adapter_search, parent, false);

		final PhotoReview DataPhoto = (PhotoReview) row.findViewById(R.id.leaderboard_adapter_photo);
		final TextView DataName = (TextView) row.findViewById(R.id.leaderboard_adapter_name);
		final TextView statusView = (TextView) row.findViewById(R.id.leaderboard_adapter_status);
		
		// Each map must hold a Bitmap under "Leaderboard_Photo" and a String under
		// "Leaderboard_Name", or the casts fail.
		DataPhoto.SetPhotoLink((Bitmap) data.get(position).get("Leaderboard_Photo"));
		DataName.setText((String)(data.get(position).get("Leaderboard_Name")));
		statusView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				dialog.setContentView(R.layout.z_component_dialog_leaderboard);
				dialog.setCancelable(true);

				PhotoReview dialog_photo = (PhotoReview) dialog.findViewById(R.id.leaderboard_dialog_photo);
				TextView dialog_name = (TextView) dialog.findViewById(R.id.leaderboard_dialog_name);
				// Copies the photo and name from the row's views instead of reading the data list
				// again.
				dialog_photo.SetPhotoLink(DataPhoto.GetPhotoLink());
				dialog_name.setText(DataName.getText());

				TextView dialog_leftbutton = (TextView) dialog.findViewById(R.id.leader_dialog_left_button);
				TextView dialog_rightbutton = (TextView) dialog.findViewById(R.id.leader_dialog_right_button);
				
				dialog_leftbutton.setText(context.getString(R.string.Leader_List_Status_or_Action_invite));
				dialog_rightbutton.setText(context.getString(R.string.Common_Action_Cancel));
				
				dialog_leftbutton.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Loadingdialog = new Dialog(context, R.style.Theme_D1NoTitleDim);
						Loadingdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						Loadingdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
						Loadingdialog.setContentView(R.layout.custom_loading_screen);
						Loadingdialog.setCancelable(false);
						// -1 is MATCH_PARENT for both width and height, so the non-cancelable
						// loading screen covers the whole window.
						Loadingdialog.getWindow().setLayout(-1, -1);
						Loadingdialog.show();

						if(AutoDismiss != null) AutoDismiss.cancel();
						AutoDismiss = new Timer();
						// 1000 * 30 = 30000 ms. The task runs on the Timer thread and ignores any
						// exception from cancel, so the loading screen cannot stay up forever when
						// no reply arrives.
						AutoDismiss.schedule(new TimerTask() {@Override public void run() {try {Loadingdialog.cancel();}catch(Exception e){}}}, 1000 * 30);
						
						// position is captured as final, so the keys are read from whatever entry
						// sits at that index when the button is pressed.
						sendFdRequest((String) data.get(position).get("Challenge_Group_ID"), (String) data.get(position).get("Leaderboard_ID"));
					}
				});
				
				dialog_rightbutton.setOnClickListener(new OnClickListener(){
					@Override public void onClick(View v) {dialog.dismiss();}
				});
				
				dialog.show();
			}
		});
		// The selected state lets a TextView that uses marquee ellipsizing scroll long names.
		DataName.setSelected(true);
		return row;
	}
	/**
	 * Sends the current credentials, the challenge group id, the target user id and the current
	 * time under web action 59. The reply is delivered to taskFinish through connectionResult.
	 */
	private void sendFdRequest(String challenge_id, String id){
		ServerCommunication Server = new ServerCommunication(getContext());
		Server.SetFriendID(fetch_user_name(), fetch_password(), challenge_id, id, Calendar.getInstance());
		Server.SetWebAction(59, Prefs.getString("Test_Link", "https://fitness-server.example/"));
		Server.connectionResult = this;
		Server.execute("");
	}
	@Override
	public void taskFinish(String result) {
		
		Log.d("DebugMessage", "Display result: " +result);
		
		// The timer is stopped first so it cannot cancel the loading dialog after this method has
		// already handled the reply.
		try {AutoDismiss.cancel();}catch(Exception e){}
		Loadingdialog.dismiss();
		dialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		TextView message = new TextView(context);
		message.setTextSize(20);
		// Plain text match. Only a reply containing exactly "invitationStatus":3, with no space
		// after the colon, shows the success string; any other reply shows the error string.
		if(result.contains("\"invitationStatus\":3")){
			message.setText("\n"+context.getString(R.string.Bluetooth_Device_Pairing_Process_Finished_Scale)+"\n");
		}else{
			message.setText("\n"+context.getString(R.string.Bluetooth_Device_Pairing_Process_Error_Scale)+"\n");
		}
		message.setGravity(Gravity.CENTER_HORIZONTAL);
		builder.setView(message);
		builder.setCancelable(false);
		// The listener is empty; AlertDialog closes itself when its button is pressed.
		builder.setPositiveButton(context.getString(R.string.Common_Action_OK), new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.show();
		
	}
	/**
	 * If only the plain "Setting_User_Email" value is stored, it is moved into
	 * "Setting_User_Email_Encryt" through MainActivity.encryt_login_info and the plain key is
	 * blanked. The stored value is then returned through decryt_login_info. When both keys are
	 * empty, the empty string goes to decryt_login_info.
	 */
	public String fetch_user_name(){
		if(Prefs.getString("Setting_User_Email_Encryt", "").equals("") && !Prefs.getString("Setting_User_Email", "").equals("")){
			Prefs.edit().putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(Prefs.getString("Setting_User_Email", ""))).apply();
			Prefs.edit().putString("Setting_User_Email", "").apply();
		}
		return MainActivity.decryt_login_info(Prefs.getString("Setting_User_Email_Encryt", ""));
	}
	/**
	 * Same one-time move as fetch_user_name, but from "Setting_User_Password" into
	 * "Setting_User_Password_Number_Encryt", using the _tiny helpers.
	 */
	public String fetch_password(){
		if(Prefs.getString("Setting_User_Password_Number_Encryt", "").equals("") && !Prefs.getString("Setting_User_Password", "").equals("")){
			Prefs.edit().putString("Setting_User_Password_Number_Encryt", MainActivity.encryt_login_info_tiny(Prefs.getString("Setting_User_Password", ""))).apply();
			Prefs.edit().putString("Setting_User_Password", "").apply();
		}
		return MainActivity.decryt_login_info_tiny(Prefs.getString("Setting_User_Password_Number_Encryt", ""));
	}
	
	/**
	 * Overwrites the stored value unconditionally; the plain key is left untouched.
	 */
	public void store_user_name(String username){
		Prefs.edit().putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(username)).apply();
	}
	public void store_password(String password){
		Prefs.edit().putString("Setting_User_Password_Number_Encryt", MainActivity.encryt_login_info_tiny(password)).apply();
	}
}
