/*
 * Shows one list row per map, with photo, name and a status label, and lets the user reject an
 * entry whose status is active. Tapping an active row opens a confirm dialog. Its left button sets
 * the entry's new status to "4", shows a full-screen loading dialog with a 30-second auto-cancel
 * timer, and sends the map through ServerCommunication with this adapter as the callback.
 * taskFinish stops the timer, closes the loading dialog and, on "Success", closes the confirm
 * dialog and asks the hosting list screen to request status 34 again. The context must be an
 * Activity and also a Leaderboard_Friend_List, because both casts are used.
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

public class Leaderboard_Adapter_Confirm extends ArrayAdapter<HashMap<String, Object>> implements
		AsyncTaskResult<String> {

	private Context context;
	private View row;
	private ArrayList<HashMap<String, Object>> data;
	public List<Boolean> mChecked;
	/**
	 * Both dialogs are shared by all rows: each tap or reject replaces them, and taskFinish acts
	 * on the most recently created ones.
	 */
	private Dialog dialog;
	private Dialog Loadingdialog;
	/**
	 * A cancelled Timer cannot be scheduled again, so the reject handler cancels this one and
	 * creates a new Timer for each request.
	 */
	private Timer AutoDismiss = new Timer();
	private boolean CommentSel = false;
	private SharedPreferences Prefs;

	public Leaderboard_Adapter_Confirm(Context context, int resource,
			ArrayList<HashMap<String, Object>> data) {
		super(context, resource, data);
		this.context = context;
		this.data = data;


		// Opened in private mode under the name from the string resource; it holds the login keys
		// and the Test_Link base address.
		Prefs = context.getSharedPreferences(
				context.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The context's layout inflater is used here, which needs the context to be an Activity;
		// every call inflates a new row.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		row = inflater.inflate(R.layout.leaderboard_adapter_confirm, parent,
				false);
		final PhotoReview DataPhoto = (PhotoReview) row
				.findViewById(R.id.leaderboard_adapter_photo);
		final TextView DataName = (TextView) row
				.findViewById(R.id.leaderboard_adapter_name);
		final TextView DataStatus = (TextView) row
				.findViewById(R.id.leaderboard_adapter_status);

		// Status "1" shows as active in green, "4" and "5" both show as rejected in blue, and any
		// other value leaves the label as the layout defines it.
		if (((String) data.get(position).get("Leaderboard_Status"))
				.equals("1")) {
			DataStatus
					.setText(context
							.getString(R.string.Leader_List_Status_or_Action_active));
			DataStatus.setTextColor(Color.rgb(65, 163, 54));
			DataStatus
					.setBackgroundResource(R.drawable.cs_leader_roundcorner_confirm);
		} else if (((String) data.get(position).get("Leaderboard_Status"))
				.equals("4")) {
			DataStatus
					.setText(context
							.getString(R.string.Leader_List_Status_or_Action_rejected));
			DataStatus.setTextColor(Color.rgb(2, 171, 227));
			DataStatus
					.setBackgroundResource(R.drawable.cs_leader_roundcorner_reject);
		} else if (((String) data.get(position).get("Leaderboard_Status"))
				.equals("5")) {
			DataStatus
					.setText(context
							.getString(R.string.Leader_List_Status_or_Action_rejected));
			DataStatus.setTextColor(Color.rgb(2, 171, 227));
			DataStatus
					.setBackgroundResource(R.drawable.cs_leader_roundcorner_reject);
		}

		DataPhoto.SetPhotoLink((Bitmap) data.get(position).get(
				"Leaderboard_Photo"));
		DataName.setText((String) data.get(position).get("Leaderboard_Name"));
		// Only active rows get a click listener, so tapping any other row does nothing.
		if (((String) data.get(position).get("Leaderboard_Status"))
				.equals("1")) {
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog = new Dialog(context);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().setBackgroundDrawableResource(
							android.R.color.transparent);
					dialog.setContentView(R.layout.z_component_dialog_leaderboard);
					dialog.setCancelable(false);

					PhotoReview DPhoto = (PhotoReview) dialog
							.findViewById(R.id.leaderboard_dialog_photo);
					TextView DName = (TextView) dialog
							.findViewById(R.id.leaderboard_dialog_name);

					// The dialog copies the photo and name from the row's views instead of reading
					// the map again.
					DPhoto.SetPhotoLink(DataPhoto.GetPhotoLink());
					DName.setText(DataName.getText());

					TextView Left = (TextView) dialog
							.findViewById(R.id.leader_dialog_left_button);
					TextView Right = (TextView) dialog
							.findViewById(R.id.leader_dialog_right_button);

					Left.setText(context
							.getString(R.string.Leader_List_Status_or_Action_reject));
					Right.setText(context
							.getString(R.string.Common_Action_Cancel));
					Left.setBackgroundColor(Color.rgb(255, 0, 0));
					Right.setBackgroundColor(Color.rgb(127, 127, 127));

					Left.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {

							// Stored under a separate key, so Leaderboard_Status and the row's
							// label stay unchanged here; the whole map, including this key, is
							// then sent by sendFdRequest.
							data.get(position).put("Leaderboard_Status_New",
									"4");
							Loadingdialog = new Dialog(context,
									R.style.Theme_D1NoTitleDim);
							Loadingdialog
									.requestWindowFeature(Window.FEATURE_NO_TITLE);
							Loadingdialog
									.getWindow()
									.setBackgroundDrawableResource(
											android.R.color.transparent);
							Loadingdialog
									.setContentView(R.layout.custom_loading_screen);
							Loadingdialog.setCancelable(false);
							Loadingdialog.getWindow().setLayout(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.FILL_PARENT);
							Loadingdialog.show();

							AutoDismiss.cancel();
							AutoDismiss = new Timer();
							// If no reply arrives within 30 000 ms, the loading dialog is
							// cancelled and any exception from that is ignored; the confirm dialog
							// stays open.
							AutoDismiss.schedule(new TimerTask() {
								@Override
								public void run() {
									try {
										Loadingdialog.cancel();
									} catch (Exception e) {
									}
									return;
								}
							}, 1000 * 30);
							sendFdRequest(data.get(position));
						}
					});
					Right.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// The confirm dialog cannot be cancelled with back, so this button and
							// a successful reply are the only ways to close it.
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});
		}
		return row;
	}

	/**
	 * Each request uses a new ServerCommunication, given the decrypted login, the map and the
	 * current time, with action 36 against the Test_Link base address or the default.
	 * connectionResult is set before execute so that taskFinish receives the reply.
	 */
	private void sendFdRequest(HashMap<String, Object> data) {
		ServerCommunication serverCommunication = new ServerCommunication(this.getContext());
		serverCommunication.SetFriendListStatus(fetch_user_name(), fetch_password(), data,
				Calendar.getInstance());
		serverCommunication.SetWebAction(36,
		Prefs.getString("Test_Link", "https://fitness-portal.example/"));
		serverCommunication.connectionResult = this;
		serverCommunication.execute("");
	}

	@Override
	public void taskFinish(String result) {
		Log.d("DebugMessage", "Display result: " + result);
		try {
			// Stopping the timer first keeps it from firing after the reply has been handled.
			AutoDismiss.cancel();
		} catch (Exception e) {
		}
		Loadingdialog.dismiss();
		// Any reply other than exactly "Success" leaves the confirm dialog open, so the user can
		// try again or cancel.
		if (result.equals("Success")) {
			dialog.dismiss();
			((Leaderboard_Friend_List) context).RequestFriendStatus(34);
		}
	}

	// Moves a plainly stored value to its encrypted key before reading it
	public String fetch_user_name()
	{
		// Migration runs only while the encrypted key is empty and the plain key is not; the plain
		// key is then emptied, so later calls go straight to decryption.
		if ( Prefs.getString("Setting_User_Email_Encryt", "").equals("")  
				&& !Prefs.getString("Setting_User_Email", "").equals("")  )
		{
			
			// The encrypted copy is written before the plain value is cleared, so the email is
			// held under one key or the other between the two applies.
			Prefs.edit().putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(Prefs.getString("Setting_User_Email", ""))).apply();
			Prefs.edit().putString("Setting_User_Email", "").apply();

		}  
		return  MainActivity.decryt_login_info(Prefs.getString("Setting_User_Email_Encryt", "")); 
	}
	
	
	/**
	 * Follows the same migrate-then-decrypt steps as fetch_user_name, but uses the password keys
	 * and the _tiny encrypt and decrypt pair.
	 */
	public String fetch_password()
	{
		if ( Prefs.getString("Setting_User_Password_Number_Encryt", "").equals("")  
				&& !Prefs.getString("Setting_User_Password", "").equals("")  )
		{
			Prefs.edit().putString("Setting_User_Password_Number_Encryt", MainActivity.encryt_login_info_tiny(Prefs.getString("Setting_User_Password", ""))).apply();
			Prefs.edit().putString("Setting_User_Password", "").apply();
		}
		return  MainActivity.decryt_login_info_tiny(Prefs.getString("Setting_User_Password_Number_Encryt", ""));
	}
	
	public void store_user_name(String in)
	{
		// Overwrites the encrypted key directly and leaves the plain Setting_User_Email key as it
		// is.
		Prefs.edit().putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(in)).apply();
	}
	
	public void store_password(String in)
	{
		// Overwrites the encrypted password key directly and leaves the plain
		// Setting_User_Password key as it is.
		Prefs.edit().putString("Setting_User_Password_Number_Encryt", MainActivity.encryt_login_info_tiny(in)).apply();
	}
}
