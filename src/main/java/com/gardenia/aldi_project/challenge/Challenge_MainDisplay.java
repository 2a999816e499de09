/*
 * Shows the user's challenge list. Pending invitations come first, then running challenges, then
 * finished ones, each with a cached photo where one is found. On resume it either sends the user
 * to the privacy settings screen or starts a chain of server calls: the invitation reply triggers
 * the challenge request, and that reply triggers one photo download at a time for any row without
 * a cached file. Every reply lands in taskFinish. It tells them apart by an "image" prefix and by
 * the Isinvitation and ConfirmInvitaion flags set by the request methods, then rebuilds the shared
 * Alldata_list that the adapter and the click handler read. Tapping an invitation opens an answer
 * dialog whose reply reloads the list; tapping a challenge opens its group screen.
 */
package com.gardenia.aldi_project.challenge;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.core.MainActivity;
import com.gardenia.aldi_project.internet.ServerCommunication;
import com.gardenia.aldi_project.settings.AsyncTaskResult;
import com.gardenia.aldi_project.settings.Settings_User_Privacy;
import com.gardenia.aldi_project.ulity.PhotoReview;
import com.gardenia.aldi_project.ulity.cs_button;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * Activity that is also the callback for every ServerCommunication it starts, so all replies share
 * taskFinish and the flags below. Each list row is a HashMap keyed by "Challenge_List_*" strings.
 * Rows with Challenge_List_Isvalid false come from the invitation reply; rows with true come from
 * the challenge reply.
 */
public class Challenge_MainDisplay extends Activity implements AsyncTaskResult<String> {

	// Shared Preference
	private SharedPreferences Prefs;

	// Data processing
	private Aldi_application Aldi_app;

	// UI Components
	private ProgressBar loadingprogress;
	/**
	 * Bound in LoadList; its item positions are used directly as Alldata_list indices.
	 */
	private ListView Listview;
	/**
	 * Replaced by a new adapter on every LoadList call instead of being updated.
	 */
	private Challenge_ListAdapter ListAdapter;
	/**
	 * Kept as a field so taskFinish can dismiss it once the reply to an invitation answer arrives.
	 */
	private Dialog dialog;
	/**
	 * Full-screen, non-cancelable overlay shown while an invitation answer is pending. It is
	 * closed either by taskFinish or by the 30-second timeout task.
	 */
	private Dialog Loadingdialog;

	/**
	 * True until the privacy settings screen has been launched once. After that, a resume without
	 * the needed privacy flags closes this screen instead of launching settings again.
	 */
	private boolean finishbagde = true;
	/**
	 * Lets onResume start the request chain only once per visible period; onPause sets it back to
	 * true.
	 */
	private boolean FirstTry = true;
	/**
	 * True while the invitation list request is pending, so taskFinish parses that reply as
	 * invitations and then asks for challenges.
	 */
	private boolean Isinvitation = false;
	/**
	 * True while an invitation answer is pending. taskFinish checks it before Isinvitation, so
	 * this branch wins if both are set.
	 */
	private boolean ConfirmInvitaion = false;
	/**
	 * Index in Alldata_list at which CheckImageAvaiable resumes its photo scan; taskFinish sets it
	 * to 0 before each scan.
	 */
	private int CheckingCase = 0;

	/**
	 * Holds the current timeout. A java.util.Timer cannot take new tasks once cancelled, so each
	 * answer press cancels it and replaces it with a fresh Timer.
	 */
	private Timer AutoDismiss=new Timer();

	// Server
	private ServerCommunication Server;

	// Date Processing
	private SimpleDateFormat sdf_json = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss");
	/**
	 * Display format for list dates. sdf_json above has no time zone, so server timestamps are
	 * read in the device's default zone.
	 */
	private SimpleDateFormat sdf_display = new SimpleDateFormat(
			"EEE dd MMM,yyyy");

	// Data Processing
	private ArrayList<HashMap<String, Object>> Alldata_list = new ArrayList<HashMap<String, Object>>();

	/**
	 * The content view and action bar are set before InitComp so its findViewById calls find the
	 * list and spinner. Data loading starts in onResume, not here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Init Layout
		setContentView(R.layout.challenge_main);
		// Create Action bar.
		InitActionBar();

		InitComp();
		// Needs Listview, which InitComp has just looked up.
		InitAction();

		super.onCreate(savedInstanceState);
	}

	/**
	 * Runs on every return to the screen and chooses between loading data, opening privacy
	 * settings and leaving.
	 */
	@Override
	protected void onResume() {
		// Clears "Challenge_Return_Main" each time the screen comes forward; commit writes it
		// synchronously.
		Prefs.edit()
				.putBoolean("Challenge_Return_Main",
						false).commit();
		// Data is loaded only when both are true: the general privacy setup succeeded and the
		// challenge privacy option is on.
		if (Prefs.getBoolean(
				"Privacy_Setting_Set_Success", false)
				&& Prefs.getBoolean(
						"Setting_Privacy_PP_Chall",
						false)) {
			// Keeps a second onResume in the same visible period from starting a parallel request
			// chain.
			if (FirstTry) {
				RequestInvitaitonFromServer();
				FirstTry = false;
			}
		} else if (finishbagde) {
			// First time without consent: open privacy settings. If general setup already
			// succeeded, only the challenge option is missing, so the extra asks that screen to
			// highlight it.
			Intent intent = new Intent(Challenge_MainDisplay.this,
					Settings_User_Privacy.class);
			if (Prefs.getBoolean(
					"Privacy_Setting_Set_Success", false)) {
				intent.putExtra(
						"PP_Challenge_Hightlight",
						true);
			}
			startActivity(intent);
			// Cleared so that returning from settings still without consent reaches the else
			// branch below.
			finishbagde = false;
		} else {
			// Second time without consent: the user came back from settings without enabling the
			// option, so this screen closes.
			onBackPressed();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Makes the next onResume reload the invitations and challenges, for example after
		// returning from the edit or group screen.
		FirstTry = true;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops any pending 30-second timeout so its task cannot touch dialogs or show a toast
		// after the activity is gone.
		AutoDismiss.cancel();
		super.onDestroy();
	}

	/**
	 * Replaces the standard title with a custom layout. Its title, add button and back area are
	 * found through the activity's findViewById only after setCustomView has inflated them.
	 */
	private void InitActionBar() {

		// Set action bar
		getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(
				R.layout.custom_titlebar_setting_challenge_add);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);

		// Set UI of action Bar
		((TextView) findViewById(R.id.titlebar_msg))
				.setText(R.string.Challenge_Title);

		// InitComp assigns Prefs again from the same named preferences file.
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name),
				Activity.MODE_PRIVATE);

		((cs_button) findViewById(R.id.titlebar_add))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the edit screen. Because onPause resets FirstTry, the list reloads
						// when this screen resumes.
						Intent intent = new Intent(Challenge_MainDisplay.this,
								Challenge_EditDisplay.class);
						startActivity(intent);
					}
				});
		// Add back button in titlebar
		RelativeLayout Reback = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		Reback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The custom back area behaves like the system back key.
				onBackPressed();
			}
		});

	}

	/**
	 * Must run after setContentView, because the spinner and list come from the challenge_main
	 * layout.
	 */
	private void InitComp() {
		// Init application reference
		Aldi_app = (Aldi_application) getApplicationContext();
		// Init Shared Preference reference
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name),
				Activity.MODE_PRIVATE);
		// Init UI Components
		loadingprogress = (ProgressBar) findViewById(R.id.progressBar1);
		Listview = (ListView) findViewById(R.id.challenge_display_list);
	}

	private void InitAction() {

		// Position indexes Alldata_list directly, so the rows must be the ones last passed to
		// LoadList.
		Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any missing key or wrong type in the row, such as a null Boolean being unboxed,
				// is swallowed here and the tap does nothing.
				try {
					// Invitation rows (Isvalid false) get the answer dialog; challenge rows open
					// the group screen.
					if (!(Boolean) Alldata_list.get(position).get(
									"Challenge_List_Isvalid")) {
						// Final so the button listeners created below can send these IDs with the
						// answer.
						final String ChallengeID = (String) Alldata_list.get(
								position).get("Challenge_List_ChallengeID");
						final String TeamID = (String) Alldata_list.get(
								position).get("Challenge_List_TeamID");
						Bitmap tmp_bitmap = (Bitmap) Alldata_list.get(position)
								.get("Challenge_List_Photo");
						String tmp_title = (String) Alldata_list.get(position)
								.get("Challenge_List_Title");
						dialog = new Dialog(Challenge_MainDisplay.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						dialog.setContentView(R.layout.z_component_dialog_leaderboard_three_button);
						dialog.setCancelable(true);
						PhotoReview photo = (PhotoReview) dialog
								.findViewById(R.id.leaderboard_dialog_photo);
						TextView name = (TextView) dialog
								.findViewById(R.id.leaderboard_dialog_name);
						// The bitmap is null when no cached photo file was found for this
						// challenge.
						photo.SetPhotoLink(tmp_bitmap);
						name.setText(tmp_title);
						TextView leftButton = ((TextView) dialog
								.findViewById(R.id.leader_dialog_left_button));
						TextView rightButton = ((TextView) dialog
								.findViewById(R.id.leader_dialog_right_button));
						TextView centerButton = ((TextView) dialog
								.findViewById(R.id.leader_dialog_center_button));

						leftButton
								.setText(getString(R.string.Leader_List_Status_or_Action_accept));
						centerButton
								.setText(getString(R.string.Leader_List_Status_or_Action_reject));
						rightButton.setText(getString(R.string.Common_Action_Cancel));

						leftButton.setBackgroundColor(Color.rgb(2, 171, 227));
						centerButton.setBackgroundColor(Color.rgb(255, 0, 0));
						rightButton.setBackgroundColor(Color
								.rgb(127, 127, 127));
						// Shows the blocking overlay, arms a 30-second timeout, then sends status
						// "1".
						leftButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// A new overlay is built for each press and stored in the field,
								// so taskFinish and the timer act on the latest one.
								Loadingdialog = new Dialog(Challenge_MainDisplay.this,
										R.style.Theme_D1NoTitleDim);
								Loadingdialog
										.requestWindowFeature(Window.FEATURE_NO_TITLE);
								Loadingdialog.getWindow()
														.setBackgroundDrawableResource(android.R.color.transparent);
								Loadingdialog.setContentView(R.layout.custom_loading_screen);
								Loadingdialog.setCancelable(false);
								Loadingdialog.getWindow().setLayout(
										LayoutParams.MATCH_PARENT,
										LayoutParams.MATCH_PARENT);
								Loadingdialog.show();
								// Drops any earlier pending timeout. A new Timer follows because
								// scheduling on a cancelled Timer throws.
								AutoDismiss.cancel();
								// The local copy lets the task cancel its own Timer thread even if
								// AutoDismiss has been replaced since.
								final Timer timer = AutoDismiss = new Timer();
								AutoDismiss.schedule(new TimerTask() {
									@Override
									public void run() {
										// Runs on the Timer's thread 30000 ms after the press,
										// unless taskFinish has cancelled the timer first.
										timer.cancel();
										try{
											// Dialog calls from this non-UI thread may throw; the
											// exception is ignored so the toast below still shows.
											Loadingdialog.cancel();
										}catch(Exception e){
											
										}
										// Toasts must be shown from the UI thread, so the message
										// is posted there.
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(
														Challenge_MainDisplay.this,
														getString(R.string.Bluetooth_Device_Pairing_Process_Error_Scale_Try),
														Toast.LENGTH_SHORT).show();
											}
										});
									}
								}, 30000);
								// When the reply arrives, taskFinish closes both dialogs and
								// reloads the invitations.
								sendFdRequest(ChallengeID, TeamID, "1");
							}
						});
						// Same flow as the left button, but it sends status "5". That is the
						// invitationStatus value the invitation parser in taskFinish drops.
						centerButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Loadingdialog = new Dialog(Challenge_MainDisplay.this,
										R.style.Theme_D1NoTitleDim);
								Loadingdialog
										.requestWindowFeature(Window.FEATURE_NO_TITLE);
								Loadingdialog.getWindow()
														.setBackgroundDrawableResource(android.R.color.transparent);
								Loadingdialog.setContentView(R.layout.custom_loading_screen);
								Loadingdialog.setCancelable(false);
								Loadingdialog.getWindow().setLayout(
										LayoutParams.MATCH_PARENT,
										LayoutParams.MATCH_PARENT);
								Loadingdialog.show();
								AutoDismiss.cancel();
								final Timer timer = AutoDismiss = new Timer();
								AutoDismiss.schedule(new TimerTask() {
									@Override
									public void run() {
										timer.cancel();
										try{
											Loadingdialog.cancel();
										}catch(Exception e){
											
										}
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(
														Challenge_MainDisplay.this,
														getString(R.string.Bluetooth_Device_Pairing_Process_Error_Scale_Try),
														Toast.LENGTH_SHORT).show();
											}
										});
									}
								}, 30000);
								sendFdRequest(ChallengeID, TeamID, "5");
							}
						});
						rightButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Only closes the dialog; nothing is sent to the server.
								dialog.dismiss();
							}
						});
						dialog.show();
					} else {
						// Challenge rows pass their stored fields to Challenge_GroupDisplay; the
						// *_Show values are the formatted date strings.
						Intent intent = new Intent(Challenge_MainDisplay.this,
								Challenge_GroupDisplay.class);
						intent.putExtra(
								"Challenge_ID",
								(String) Alldata_list.get(position).get(
										"Challenge_List_ChallengeID"));
						intent.putExtra(
								"Challenge_Title",
								(String) Alldata_list.get(position).get(
										"Challenge_List_Title"));
						intent.putExtra(
								"Challenge_Teaser",
								(String) Alldata_list.get(position).get(
										"Challenge_List_Teaser"));
						intent.putExtra(
								"Challenge_Description",
								(String) Alldata_list.get(position).get(
										"Challenge_List_Description"));
						intent.putExtra(
								"Challenge_StartDate",
								(String) Alldata_list.get(position).get(
										"Challenge_List_StartDate_Show"));
						intent.putExtra(
								"Challenge_EndDate",
								(String) Alldata_list.get(position).get(
										"Challenge_List_EndDate_Show"));
						intent.putExtra("Challenge_GoalType",
								((Integer) Alldata_list.get(position).get(
										"Challenge_List_GoalType")).intValue());
						intent.putExtra("Challenge_GoalType",
								((Integer) Alldata_list.get(position).get(
										"Challenge_List_GoalType")).intValue());
						intent.putExtra("Challenge_ChallengeType",
								((Integer) Alldata_list.get(position).get(
										"Challenge_List_ChallengeType")).intValue());
						// A finished challenge is always passed as not changeable, whatever its
						// editable flag says.
						if (!(Boolean) Alldata_list.get(position).get(
								"Challenge_List_Finished")) {
							intent.putExtra("Challenge_ChallengeChange",
									(Boolean) Alldata_list.get(position).get(
											"Challenge_List_Editable"));
						} else {
							intent.putExtra("Challenge_ChallengeChange", false);
						}
						startActivity(intent);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	// Load list work
	private void LoadList(ArrayList<HashMap<String, Object>> data) {
		// Load list.
		loadingprogress.setVisibility(View.GONE);
		// The spinner is hidden before the adapter is built, so it disappears even if that fails.
		// An adapter error is ignored and the previous adapter stays.
		try {
			// The stored user ID is passed along, or an empty string if none is saved.
			ListAdapter = new Challenge_ListAdapter(Challenge_MainDisplay.this,
					0, data,
					Prefs.getString("Setting_User_ID", ""));
			Listview.setAdapter(ListAdapter);
		} catch (Exception e) {

		}
	}

	// Server Requst reference.
	private void RequestInvitaitonFromServer() {
		// Starts the request chain. The spinner is turned on and the flags are set so taskFinish
		// parses the reply as invitations; uses web action 64.
		loadingprogress.setVisibility(View.VISIBLE);
		ConfirmInvitaion = false;
		Isinvitation = true;
		// Server Request and Processing
		Server = new ServerCommunication(getApplicationContext());
		// Server Reference
		Server.SetKeyWithNoContent(
				fetch_user_name(),
				fetch_password(),
				Prefs.getString("Setting_User_Unique_Code", "---"));
		// The base address comes from "Test_Link", with a fixed default when unset.
		Server.SetWebAction(
				64,
				Prefs.getString("Test_Link",
						"https://fitness-service.example/"));
		// The reply comes back through taskFinish on this activity.
		Server.connectionResult = this;
		Server.execute("");
	}

	/**
	 * Called only from taskFinish after invitations are parsed; uses web action 51. Clearing
	 * Isinvitation sends its reply to the challenge parser. Alldata_list is not cleared, so
	 * challenges are merged into the invitation rows.
	 */
	private void RequestChallengeFromServer() {
		ConfirmInvitaion = false;
		Isinvitation = false;
		// Server Request and Processing
		Server = new ServerCommunication(getApplicationContext());
		// Server Reference
		Server.SetKeyWithNoContent(
				fetch_user_name(),
				fetch_password(),
				Prefs.getString("Setting_User_Unique_Code", "---"));
		Server.SetWebAction(
				51,
				Prefs.getString("Test_Link",
						"https://fitness-service.example/"));
		Server.connectionResult = this;
		Server.execute("");
	}

	/**
	 * Scans rows from CheckingCase and attaches a cached photo from
	 * files/UserPhoto/<challengeId>.jpeg, or the .png if no jpeg exists. At the first row with
	 * neither file it requests that photo, stores index + 1 and returns, so each call starts at
	 * most one download. Example: with three rows and no file for row 1, row 0 gets its bitmap,
	 * row 1 is requested, and CheckingCase becomes 2.
	 */
	private void CheckImageAvaiable() {
		try {
			Log.d("DebugMessage", "Checking case: " + CheckingCase + "|"
					+ Alldata_list.size());
			for (int index = CheckingCase; index < Alldata_list.size(); index++) {
				Log.d("DebugMessage", "ID : "
						+ (String) Alldata_list.get(index).get(
								"Challenge_List_ChallengeID"));
				// jpeg
				boolean GotFile = false;
				if (new File(getFilesDir().toString()
						+ "/UserPhoto/"
						+ Alldata_list.get(index).get(
								"Challenge_List_ChallengeID")
						+ ".jpeg").exists()) {
					// Photo do exist
					BitmapFactory.Options options = new BitmapFactory.Options();
					// ARGB_8888 decodes with full color and alpha.
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					Bitmap photo = BitmapFactory.decodeFile(getFilesDir()
							.toString()
							+ "/UserPhoto/"
							+ Alldata_list.get(index).get(
									"Challenge_List_ChallengeID")
							+ ".jpeg", options);
					// Write to list
					Alldata_list.get(index).put("Challenge_List_Photo", photo);
					GotFile = true;
				} else
				// png
				if (new File(getFilesDir().toString()
						+ "/UserPhoto/"
						+ Alldata_list.get(index).get(
								"Challenge_List_ChallengeID")
						+ ".png").exists()) {
					// Photo do exist
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					Bitmap photo = BitmapFactory.decodeFile(getFilesDir()
							.toString()
							+ "/UserPhoto/"
							+ Alldata_list.get(index).get(
									"Challenge_List_ChallengeID")
							+ ".png", options);
					// Write to list
					Alldata_list.get(index).put("Challenge_List_Photo", photo);
					GotFile = true;
				} else {
					Log.d("DebugMessage", "File not find");
				}
				// The row stays without a photo until the "image" reply triggers another scan.
				if (!GotFile) {
					Log.d("DebugMessage", "Photo not uptodate A");
					// Update photo not found, download it from server.
					RequestGroupPhoto((String) Alldata_list.get(index).get(
							"Challenge_List_ChallengeID"));
					CheckingCase = index + 1;
					return;
				} else {
					// Photo is found, show on UI
					Log.d("DebugMessage", "Photo is uptodate");
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Downloads one challenge photo with web action 55, stamped with the current time. The reply
	 * is recognized in taskFinish by its "image" prefix, so Isinvitation and ConfirmInvitaion are
	 * left unchanged.
	 */
	private void RequestGroupPhoto(String challengdid) {
		// Server Request and Processing
		Server = new ServerCommunication(getApplicationContext());

		// Request the challenge photo
		Server.SetChallengeID(fetch_user_name(), fetch_password(), challengdid,
				Calendar.getInstance());
		Server.SetWebAction(
				55,
				Prefs.getString("Test_Link",
						"https://fitness-service.example/"));
		Server.connectionResult = this;
		Server.execute("");
	}

	/**
	 * Sends the user's answer to an invitation with web action 61. ConfirmInvitaion is set first
	 * so the reply reloads the list instead of being parsed. A local ServerCommunication is used,
	 * so the Server field is left alone.
	 */
	private void sendFdRequest(String ChallengeID, String Teamid, String Status) {
		ConfirmInvitaion = true;
		// Send the invitation response
		ServerCommunication server = new ServerCommunication(
				getApplicationContext());
		server.SetChallengeStatus(fetch_user_name(), fetch_password(),
				ChallengeID, Teamid, Status, Calendar.getInstance());
		server.SetWebAction(
				61,
				Prefs.getString("Test_Link",
						"https://fitness-service.example/"));
		server.connectionResult = this;
		server.execute("");
	}

	/**
	 * Single callback for all four request kinds, so branch order matters. The photo check comes
	 * first so a photo reply is never parsed as JSON.
	 */
	@Override
	public void taskFinish(String Con) {
		Log.d("DebugMessage", "Checking Result in server reply: " + Con);

		try {

			// Photo reply: rescan from the first row, which now finds the downloaded file if it
			// was saved, then rebind the list so the bitmap shows.
			if (Con.startsWith("image")) {
				CheckingCase = 0;
				CheckImageAvaiable();
				LoadList(Alldata_list);
			} else if (ConfirmInvitaion) {
				try{
				// Stops the 30-second timeout; the try keeps a failed cancel from skipping the
				// dismissals below.
				AutoDismiss.cancel();
				}catch(Exception e){
					
				}
				Loadingdialog.dismiss();
				dialog.dismiss();
				// The list is emptied and shown empty, then rebuilt by a fresh invitation request,
				// which also clears ConfirmInvitaion.
				Alldata_list = new ArrayList<HashMap<String, Object>>();
				LoadList(Alldata_list);
				RequestInvitaitonFromServer();
			} else if (Isinvitation) {
				// A new list is started. Invitation rows go in first, and challenge rows are
				// merged in after the next reply.
				Alldata_list = new ArrayList<HashMap<String, Object>>();
				JSONArray AllChallengeJson = new JSONArray(Con);
				for (int index = 0; index < AllChallengeJson.length(); index++) {
					HashMap<String, Object> tmp_data = new HashMap<String, Object>();
					// Challenge ID
					tmp_data.put("Challenge_List_ChallengeID",
							AllChallengeJson.getJSONObject(index).getString(
									"challengeId"));
					// Team ID
					tmp_data.put("Challenge_List_TeamID", AllChallengeJson
							.getJSONObject(index).getString("teamId"));
					// Owner status
					tmp_data.put("Challenge_List_Owner", false);
					// Challenge Title
					tmp_data.put("Challenge_List_Title",
							AllChallengeJson.getJSONObject(index).getString(
									"title"));
					// Editable
					tmp_data.put("Challenge_List_Editable", false);
					// Challenge finished.
					tmp_data.put("Challenge_List_Finished", false);
					// Challenge Start Date
					String tmp_start_date = AllChallengeJson.getJSONObject(
							index).getString("startOfChallenge");
					tmp_data.put("Challenge_List_StartDate", tmp_start_date);
					// Challenge teaser
					tmp_data.put("Challenge_List_Teaser", AllChallengeJson
							.getJSONObject(index).getString("teaser"));
					// Change from JSON format to show format.
					Calendar date = Calendar.getInstance();
					// If the start date does not parse, the Calendar keeps the current time, so
					// the row sorts and shows as starting now.
					try {
						// Current setting
						date.setTime(sdf_json.parse(tmp_start_date));
					} catch (Exception e) {
					}
					// Show date format
					tmp_data.put("Challenge_List_StartDate_Show",
							sdf_display.format(date.getTime()));
					// Show date value
					tmp_data.put("Challenge_List_StartDate_Show_Value",
							date.getTimeInMillis());
					// Invitations carry placeholder rank values of -1.
					tmp_data.put("Challenge_List_Rank", "-1");
					tmp_data.put("Challenge_List_Rank_Color", -1);
					// Validation setting
					tmp_data.put("Challenge_List_Isvalid", false);
					// Photo setting
					// Challenge Photo
					// jpeg
					if (new File(getFilesDir().toString()
							+ "/UserPhoto/"
							+ (String) tmp_data
									.get("Challenge_List_ChallengeID")
							+ ".jpeg").exists()) {
						// Photo do exist
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = Bitmap.Config.ARGB_8888;
						Bitmap photo = BitmapFactory.decodeFile(getFilesDir()
								.toString()
								+ "/UserPhoto/"
								+ (String) tmp_data
										.get("Challenge_List_ChallengeID")
								+ ".jpeg",
								options);
						// Write to list
						tmp_data.put("Challenge_List_Photo", photo);
					} else
					// png
					if (new File(getFilesDir().toString()
							+ "/UserPhoto/"
							+ (String) tmp_data
									.get("Challenge_List_ChallengeID")
							+ ".png").exists()) {
						// Photo do exist
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = Bitmap.Config.ARGB_8888;
						Bitmap photo = BitmapFactory.decodeFile(getFilesDir()
								.toString()
								+ "/UserPhoto/"
								+ (String) tmp_data
										.get("Challenge_List_ChallengeID")
								+ ".png", options);
						// Write to list
						tmp_data.put("Challenge_List_Photo", photo);
					}
					// Entries whose invitationStatus is 5 are dropped; every other status is
					// listed.
					if (Integer.valueOf(AllChallengeJson.getJSONObject(index)
							.getInt("invitationStatus")) == 5) {

					} else {
						// Keeps invitations ordered by start value, earliest first. An entry goes
						// before the first invitation that starts later, otherwise at the end;
						// equal values keep arrival order. Example: 200 then 100 give [100, 200],
						// and a later 150 lands between them.
						boolean IsInsert = false;
						for (int data_list_index = 0; data_list_index < Alldata_list
								.size(); data_list_index++) {
							if (!(Boolean) Alldata_list.get(data_list_index).get(
									"Challenge_List_Isvalid")) {
								if (((Long) tmp_data
										.get("Challenge_List_StartDate_Show_Value")) < ((Long) Alldata_list
										.get(data_list_index)
										.get("Challenge_List_StartDate_Show_Value"))) {
									IsInsert = true;
									Alldata_list.add(data_list_index, tmp_data);
									break;
								}
							}
						}
						if (!IsInsert) {
							Alldata_list.add(tmp_data);
						}
					}
				}
				// The challenge request is chained here, so it runs only after the invitation
				// reply parsed fully. A parse error jumps to the catch and the chain stops.
				RequestChallengeFromServer();
			} else {
				// Challenge reply: each row is merged into the list that already holds the
				// invitations.
				JSONArray AllChallengeJson = new JSONArray(Con);
				for (int index = 0; index < AllChallengeJson.length(); index++) {
					HashMap<String, Object> tmp_data = new HashMap<String, Object>();
					// Challenge ID
					tmp_data.put("Challenge_List_ChallengeID",
							AllChallengeJson.getJSONObject(index).getString(
									"challengeId"));
					// Owner ID
					String User_ID = AllChallengeJson.getJSONObject(index)
							.getString("ownerId");
					tmp_data.put("Challenge_List_OwnerID", User_ID);
					// Owner status
					tmp_data.put("Challenge_List_Owner", Prefs.getString(
							"Setting_User_ID", "---").equals(
							User_ID));
					// Challenge Title
					tmp_data.put("Challenge_List_Title",
							AllChallengeJson.getJSONObject(index).getString(
									"title"));
					// Editable
					tmp_data.put("Challenge_List_Editable",
							AllChallengeJson.getJSONObject(index).getBoolean(
									("editable")));
					// Challenge finished.
					tmp_data.put("Challenge_List_Finished", !AllChallengeJson
							.getJSONObject(index).getString("challengeFinished")
							.equals("null"));
					// Challenge Start Date
					String tmp_start_date = AllChallengeJson.getJSONObject(
							index).getString("startOfChallenge");
					tmp_data.put("Challenge_List_StartDate", tmp_start_date);
					// Challenge end Date
					String tmp_end_date = AllChallengeJson.getJSONObject(index)
							.getString("endOfChallenge");
					// One Calendar is reused, first for the end date and then for the start date.
					// A failed parse keeps its previous value, so a bad end date shows as now and
					// a bad start date shows as the end date. Only the end date's millisecond
					// value is stored for sorting.
					tmp_data.put("Challenge_List_EndDate", tmp_end_date);
					// Challenge Description
					tmp_data.put("Challenge_List_Description",
							AllChallengeJson.getJSONObject(index).getString(
									"description"));
					// Challenge teaser
					tmp_data.put("Challenge_List_Teaser", AllChallengeJson
							.getJSONObject(index).getString("teaser"));
					// Challenge goal type and challenge type
					tmp_data.put("Challenge_List_GoalType", AllChallengeJson
							.getJSONObject(index).getInt("goalType"));
					tmp_data.put("Challenge_List_ChallengeType", AllChallengeJson
							.getJSONObject(index).getInt("typeOfChallenge"));
					// Change from JSON format to show format.
					Calendar date = Calendar.getInstance();
					// This is for end date
					try {
						// Current setting
						date.setTime(sdf_json.parse(tmp_end_date));
					} catch (Exception e) {
					}
					// Show date format
					tmp_data.put("Challenge_List_EndDate_Show",
							sdf_display.format(date.getTime()));
					// Show date value
					tmp_data.put("Challenge_List_EndDate_Show_Value",
							date.getTimeInMillis());

					// This is for Start date
					try {
						// Current setting
						date.setTime(sdf_json.parse(tmp_start_date));
					} catch (Exception e) {
					}
					// Show date format
					tmp_data.put("Challenge_List_StartDate_Show",
							sdf_display.format(date.getTime()));
					// Ranks 1 to 3 become localized ordinal strings; any other value, including 0
					// or negatives, is shown as its number. The raw rank is also stored as
					// Rank_Color.
					int tmp_rank=AllChallengeJson.getJSONObject(index).getInt("userRank");
					tmp_data.put(
							"Challenge_List_Rank",
							tmp_rank==1 ? getString(R.string.Challenge_Ranking_1st)
									: tmp_rank==2 ? getString(R.string.Challenge_Ranking_2nd)
											: tmp_rank==3 ? getString(R.string.Challenge_Ranking_3rd)
													: String.valueOf(tmp_rank)
													);
					tmp_data.put("Challenge_List_Rank_Color", tmp_rank);
					// Validation setting
					tmp_data.put("Challenge_List_Isvalid", true);
					// Photo setting
					// Challenge Photo
					// jpeg
					if (new File(getFilesDir().toString()
							+ "/UserPhoto/"
							+ (String) tmp_data
									.get("Challenge_List_ChallengeID")
							+ ".jpeg").exists()) {
						// Photo do exist
						BitmapFactory.Options options = new BitmapFactory.Options();
						// Same cached-photo lookup as for invitations; rows still without a photo
						// are handled later by CheckImageAvaiable.
						options.inPreferredConfig = Bitmap.Config.ARGB_8888;
						Bitmap photo = BitmapFactory.decodeFile(getFilesDir()
								.toString()
								+ "/UserPhoto/"
								+ (String) tmp_data
										.get("Challenge_List_ChallengeID")
								+ ".jpeg",
								options);
						// Write to list
						tmp_data.put("Challenge_List_Photo", photo);
					} else
					// png
					if (new File(getFilesDir().toString()
							+ "/UserPhoto/"
							+ (String) tmp_data
									.get("Challenge_List_ChallengeID")
							+ ".png").exists()) {
						// Photo do exist
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = Bitmap.Config.ARGB_8888;
						Bitmap photo = BitmapFactory.decodeFile(getFilesDir()
								.toString()
								+ "/UserPhoto/"
								+ (String) tmp_data
										.get("Challenge_List_ChallengeID")
								+ ".png", options);
						// Write to list
						tmp_data.put("Challenge_List_Photo", photo);
					}

					// Sort data

					if ((Boolean) tmp_data.get("Challenge_List_Finished")) {
						// Need to check list is finished or not.
						boolean IsInsert = false;
						// Finished means challengeFinished was not the text null, which is what
						// org.json's getString returns for a JSON null. Unfinished rows and
						// invitations are skipped, and the row goes before the first finished
						// challenge that ends later. Otherwise it is appended, which keeps
						// finished challenges after all unfinished ones.
						for (int data_list_index = 0; data_list_index < Alldata_list
								.size(); data_list_index++) {
							if (!(Boolean) Alldata_list.get(data_list_index)
									.get("Challenge_List_Finished")) {
								continue;
							}
							if (!(Boolean) Alldata_list.get(data_list_index)
									.get("Challenge_List_Isvalid")) {
								continue;
							}
							if (((Long) tmp_data
									.get("Challenge_List_EndDate_Show_Value")) < ((Long) Alldata_list
									.get(data_list_index)
									.get("Challenge_List_EndDate_Show_Value"))) {
								IsInsert = true;
								Alldata_list.add(data_list_index, tmp_data);
								break;
							}
						}
						if (!IsInsert) {
							Alldata_list.add(tmp_data);
						}
					} else {
						// An unfinished challenge goes before the first challenge that ends later
						// or is finished. Example: rows [invitation, running end 50, finished end
						// 90] and a new running row ending at 70. Index 0 is skipped; at index 1,
						// 70 < 50 fails and that row is unfinished; index 2 is finished, so the
						// new row lands there.
						boolean IsInsert = false;
						for (int data_list_index = 0; data_list_index < Alldata_list
								.size(); data_list_index++) {
							if (!(Boolean) Alldata_list.get(data_list_index)
									.get("Challenge_List_Isvalid")) {
								continue;
							}
							if (((Long) tmp_data
									.get("Challenge_List_EndDate_Show_Value")) < ((Long) Alldata_list
									.get(data_list_index)
									.get("Challenge_List_EndDate_Show_Value"))
									|| (Boolean) Alldata_list.get(
											data_list_index).get(
											"Challenge_List_Finished")) {
								IsInsert = true;
								Alldata_list.add(data_list_index, tmp_data);
								break;
							}
						}
						if (!IsInsert) {
							Alldata_list.add(tmp_data);
						}
					}
				}
				// A fresh photo scan starts at the first row. LoadList runs first so the rows
				// appear before any download finishes.
				CheckingCase = 0;
				LoadList(Alldata_list);
				CheckImageAvaiable();
			}
		} catch (Exception e) {
			// On any failure, such as a non-JSON reply, a missing field or a dialog call failing,
			// the rows already in Alldata_list are shown and no further request is started.
			e.printStackTrace();
			LoadList(Alldata_list);
		}
	}
	// account management method

	// User name fetch method
	public String fetch_user_name() {
		// Migration: if only the old plain "Setting_User_Email" is stored, it is encrypted into
		// the new key and the plain value is blanked. The decrypted new value is returned either
		// way.
		if (Prefs.getString(
				"Setting_User_Email_Encryt", "").equals(
				"")) {
			if (!Prefs.getString(
					"Setting_User_Email", "").equals("")) {
				// Old account,update to new account system.
				// Copy old data user name
				// Enrypt the email address
				Prefs.edit()
						.putString(
								"Setting_User_Email_Encryt",
								MainActivity.encryt_login_info(Prefs.getString(
										"Setting_User_Email",
										""))).apply();
				// apply updates the in-memory preferences at once, so the read in the return
				// statement already sees the migrated value.
				Prefs.edit()
						.putString(
								"Setting_User_Email",
								"").apply();
			}
		}
		return MainActivity.decryt_login_info(Prefs.getString(
				"Setting_User_Email_Encryt", ""));
	}

	// Password fetch
	public String fetch_password() {

		// Same migration as for the email, using the password keys and the tiny encrypt and
		// decrypt pair.
		if (Prefs.getString(
				"Setting_User_Password_Number_Encryt",
				"").equals("")) {
			if (!Prefs.getString(
					"Setting_User_Password",
					"").equals("")) {
				// Old account,update to new account system.
				// Copy old data password
				// Encrypt the password
				Prefs.edit()
						.putString(
								"Setting_User_Password_Number_Encryt",
								MainActivity.encryt_login_info_tiny(Prefs
										.getString(
												"Setting_User_Password",
												"")))
						.apply();
				// Blanking the plain password makes later calls skip the migration and read only
				// the encrypted key.
				Prefs.edit()
						.putString(
								"Setting_User_Password",
								"").apply();
			}
		}
		return MainActivity.decryt_login_info_tiny(Prefs.getString(
				"Setting_User_Password_Number_Encryt",
				""));
	}

	// Account management
	// Store info method
	// User name
	public void store_user_name(String email) {
		// Enrypt the email address
		Prefs.edit()
				.putString(
						"Setting_User_Email_Encryt",
						MainActivity.encryt_login_info(email)).apply();
	}

	// Password
	public void store_password(String Password) {
		// Enrypt the password
		Prefs.edit()
				.putString(
						"Setting_User_Password_Number_Encryt",
						MainActivity.encryt_login_info_tiny(Password))
				.apply();
	}
}
