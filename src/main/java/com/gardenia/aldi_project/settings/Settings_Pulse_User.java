/*
 * Manages the pulse-oximeter user accounts, rebuilding the list from the application object on
 * create, on resume and after every add, rename or delete. The add icon and a tap on a row open a
 * name dialog that calls CreatePulsoximeterUser or Pulse_ChangeUser, and empty input is ignored.
 * The delete area toggles a selection mode: the first tap passes true to a new list adapter, and
 * the second tap collects the checked rows, asks for confirmation and deletes those users by name.
 */
package com.gardenia.aldi_project.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Settings_Pulse_User extends Activity {
	private SharedPreferences Prefs;
	private ImageView Add_icon,Delete_Icon;
	private RelativeLayout DeleteLayout;
	private ListView Setting_Pulse_Account_List;
	/**
	 * Rows come from Pulse_getUserList, and each map is read through its
	 * "Setting_Pulse_Account_Name" key.
	 */
	private ArrayList<HashMap<String, String>> List;
	private TextView Delete_Text;
	/**
	 * True while selection mode is on; LoadList passes it to each new adapter.
	 */
	private boolean Delete_Sel = false;
	private Settings_Pulse_User_listadapter ListAdapter;
	/**
	 * Positions of the checked rows, filled by DeleteRecord and emptied by either confirm button.
	 */
	private List<Integer> listItemID = new ArrayList<Integer>();
	private Aldi_application Aldi_app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set first because InitActionBar and InitComp look up views in it.
		setContentView(R.layout.setting_pulse_user);
		InitActionBar();
		InitComp();
		InitAction();
		LoadList(Delete_Sel);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// onResume also follows onCreate, so on first start the list is loaded twice.
		LoadList(Delete_Sel);
		super.onResume();
	}

	public void DeleteRecord() {

		listItemID.clear();

		// mChecked is indexed by list position; for example, rows A, B, C with B and C checked
		// give [1, 2] and the text "( B , C )".
		for(int i=0;i<ListAdapter.mChecked.size();i++){
			if (ListAdapter.mChecked.get(i)) {
				listItemID.add(i);
			}
		}

		// When nothing is checked, no dialog appears; DeleteStatus has already left selection
		// mode.
		if (listItemID.size() == 0) {

		} else {

			String msgString = "";
			boolean hasAdd = false;
			for (int i = 0; i < listItemID.size(); i++) {
				if (hasAdd) {
					msgString = msgString + " , ";
				}
				hasAdd = true;
				msgString = msgString+ ListAdapter.getItem(listItemID.get(i)).get("Setting_Pulse_Account_Name");
			}

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					this);
			TextView msg = new TextView(
					this);
			msg.setText(
					String.format(getString(R.string.Pulse_wording_delete_confirm), "( "+msgString+" )")
			);
			msg.setGravity(Gravity.CENTER_HORIZONTAL);

			alertDialog.setView(msg);
			alertDialog.setCancelable(false).setPositiveButton(
					getString(R.string.Common_Action_Yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							// Deletes one user per stored position, by name, consuming positions
							// from the front; LoadList then rebuilds with Delete_Sel, which
							// DeleteStatus has already set to false.
							while(!(listItemID.size() == 0)){
								Aldi_app.Pulse_DeleteUser(ListAdapter.getItem(listItemID.get(0)).get("Setting_Pulse_Account_Name"));
								listItemID.remove(0);
							}
							LoadList(Delete_Sel);
						}
					});
		    alertDialog.setNegativeButton(
				getString(R.string.Common_Action_No),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						// Declining only discards the stored positions, so nothing is deleted.
						listItemID.clear();
					}
			});
			alertDialog.show();

		}

	}

	private void InitComp() {
		Prefs = getSharedPreferences(
				this.getString(R.string.app_prefs_name), 0);
		Aldi_app = ((Aldi_application) getApplicationContext());
		Setting_Pulse_Account_List = (ListView) findViewById(R.id.Setting_Pulse_Account_list);
		DeleteLayout = (RelativeLayout) findViewById(R.id.Pulse_account_delete_layout);
		Add_icon = (ImageView) findViewById(R.id.Pulse_account_add);
		Delete_Text = (TextView) findViewById(R.id.Pulse_account_delete_text);
		Delete_Icon = (ImageView) findViewById(R.id.Pulse_account_delete_icon);
	}

	private void InitAction() {
		
		Add_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				LayoutInflater li = LayoutInflater.from(Settings_Pulse_User.this);
				View promptsView = li.inflate(R.layout.setting_pulse_dialog, null);
				
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						Settings_Pulse_User.this);

				// set the prompt layout on the alertdialog builder
				alertDialogBuilder.setView(promptsView);

				final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);

				// set dialog buttons
				alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton(getString(R.string.Common_Action_OK),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Only zero-length input is rejected; the text is not
										// trimmed, so names made only of spaces are accepted.
										if(userInput.getText().toString().length() > 0){
											Aldi_app.CreatePulsoximeterUser(userInput.getText().toString());
											LoadList(Delete_Sel);
										}
									}
								})
						.setNegativeButton(getString(R.string.Common_Action_Cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
				
			}
		});
		
		DeleteLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// DeleteStatus must run before LoadList, because leaving selection mode calls
				// DeleteRecord, which reads mChecked from the adapter that LoadList then replaces.
				Delete_Sel = !Delete_Sel;
				DeleteStatus(Delete_Sel);
				LoadList(Delete_Sel);
			}
		});

		Setting_Pulse_Account_List.setOnItemClickListener(Account_List_Click);
	}

	private AdapterView.OnItemClickListener Account_List_Click = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> ListView, View view,
				int position, long id) {
			@SuppressWarnings("unchecked")
			final HashMap<String, String> item = (HashMap<String, String>) ListView.getItemAtPosition(position);
			// The row's current name is the key passed to Pulse_ChangeUser and is also prefilled
			// in the input.
			final String olduserInput = item.get("Setting_Pulse_Account_Name");
			
			final LayoutInflater li = LayoutInflater.from(Settings_Pulse_User.this);
			final View promptsView = li.inflate(R.layout.setting_pulse_dialog, null);

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					Settings_Pulse_User.this);

			// set the prompt layout on the alertdialog builder
			alertDialogBuilder.setView(promptsView);
			TextView textView1 = (TextView) promptsView.findViewById(R.id.textView1);
			textView1.setText(
			getString(R.string.Pulsoximeter_enter_name));
			final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
			userInput.setText(olduserInput);

			// set dialog buttons
			alertDialogBuilder
					.setCancelable(false)
					.setPositiveButton(getString(R.string.Common_Action_OK),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									if(userInput.getText().toString().length() > 0){
										Aldi_app.Pulse_ChangeUser(olduserInput, userInput.getText().toString());
										LoadList(Delete_Sel);
									}
								}
							})
					.setNegativeButton(getString(R.string.Common_Action_Cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	};
	
	private void LoadList(boolean Status) {

		// A new list and adapter are built on every call, so the checked state held by the
		// previous adapter is dropped.
		Delete_Sel = Status;
		List = new ArrayList<HashMap<String, String>>();
		List = Aldi_app.Pulse_getUserList();
		Log.d("DebugMessage", "Check Reload: "+Delete_Sel);
		ListAdapter = new Settings_Pulse_User_listadapter(this, 0, List,Delete_Sel);
		Setting_Pulse_Account_List.setAdapter(ListAdapter);
	}

	private void DeleteStatus(boolean Status) {
		// Selection mode shows the text label in place of the icon; leaving it swaps them back and
		// processes the checked rows.
		if (Status) {
			Delete_Text.setVisibility(View.VISIBLE);
			Delete_Icon.setVisibility(View.GONE);
		} else {
			Delete_Text.setVisibility(View.GONE);
			Delete_Icon.setVisibility(View.VISIBLE);
			DeleteRecord();
		}

	}

	private void InitActionBar() {
		// 16 is ActionBar.DISPLAY_SHOW_CUSTOM, so the custom title view is shown over the title_bg
		// background.
		getActionBar().setDisplayOptions(16);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_setting);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);

		Drawable actionbar_bg = getResources()
				.getDrawable(R.drawable.title_bg);

		getActionBar().setBackgroundDrawable(actionbar_bg);

		TextView Titlebar_msg = (TextView) findViewById(R.id.titlebar_msg);
		Titlebar_msg
				.setText(R.string.title_bar_bloodsetting);
		RelativeLayout titlebar_Layout = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		titlebar_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}
}
