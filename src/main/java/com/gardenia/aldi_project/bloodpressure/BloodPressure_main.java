/*
 * Shows the latest blood-pressure reading from the application object, grades it into a status
 * level, and sets the graph, pulse text and status icon from that level. ViewSetData also stores
 * the date, systolic, diastolic and pulse values as strings for sharing; onResume runs it at once
 * and again 500 ms later. Sharing builds an ID, posts a URL carrying those values on a background
 * thread, and passes the ID to the host BloodPressure_Fragmentactivity. The user picker saves the
 * chosen user in preferences and asks the host to refresh.
 */
package com.gardenia.aldi_project.bloodpressure;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.datastructure.Data_BloodPressure;
import com.gardenia.aldi_project.graphview.BloodPressure_mainGraph;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class BloodPressure_main extends Fragment {

	private View view;
	private Aldi_application Aldi_app;
	private TextView info_layout;
	private BloodPressure_mainGraph graphview;
	private TextView Pulse_val, indicator_text;
	private ImageView indicator_img;
	private SharedPreferences Prefs;
	private ArrayList<Data_BloodPressure> dataset;
	private TextView UserText;
	private int User_no;
	private ImageView ShareBut;

	/**
	 * These share values start as placeholders and are replaced by each ViewSetData run; sharing
	 * before that run sends the defaults.
	 */
	private String share_dateTime = "---";
	private String share_sys = "0";
	private String share_dia = "0";
	private String share_pulse = "0";

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.bloodpressure_main, null);
		// InitComp must run first, because the listeners set in InitAction use the views and
		// preferences that InitComp assigns.
		InitComp();
		InitAction();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		ViewSetData();
		// Handler() binds to the main thread's looper here, so the second refresh runs on the UI
		// thread 500 ms later and shows any change to the latest reading made in that interval.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ViewSetData();
			}
		}, 500);
	}

	/**
	 * Returns the new photo ID at once; the POST runs asynchronously and its outcome is never
	 * reported back.
	 */
	public String GenerateWebLink() {
		SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
		final Calendar calendar = Calendar.getInstance();
		// The ID joins the user's unique code ("---" if unset), the current time as HHmmss and six
		// random hex digits, e.g. code ABC at 14:05:09 gives ABC140509 followed by digits such as
		// 3f9a0c.
		String photoID = Prefs.getString("Setting_User_Unique_Code", "---") + sdf.format(calendar.getTime()) + getRandomHexString(6);

		// The base address comes from the Server_Link system property, with a built-in default;
		// each following parameter name is a localized, URL-encoded label.
		String path = System.getProperty("Server_Link", "https://www.photo-share.example/") + "sharing/image.php?photoID=" + photoID;
		try {
			path = path + "&" + URLEncoder.encode(getString(R.string.title_bar_blood_normal), "UTF-8").replace(" ", "_") + "=";

			// A date-and-time value of ten characters or more is cut to its first ten; slashes
			// become @ and spaces become underscores, and a shorter value such as the --- default
			// is sent whole.
			if (share_dateTime.length() < 10) {
				path = path + "&" + URLEncoder.encode(getString(R.string.Share_DateAndTime), "UTF-8") + "=" + share_dateTime.replace("/", "@").replace(" ", "_");
			} else {
				path = path + "&" + URLEncoder.encode(getString(R.string.Share_DateAndTime), "UTF-8") + "=" + share_dateTime.substring(0, 10).replace("/", "@").replace(" ", "_");
			}
			// The numeric values are appended as they are; if any encoding throws, the URL keeps
			// only the parameters added before the failure.
			path = path + "&" + URLEncoder.encode(getString(R.string.Share_Systolic), "UTF-8") + "=" + share_sys;
			path = path + "&" + URLEncoder.encode(getString(R.string.Share_Diastolic), "UTF-8") + "=" + share_dia;
			path = path + "&" + URLEncoder.encode(getString(R.string.Share_Pulse), "UTF-8") + "=" + share_pulse;

		} catch (Exception e) {
		}

		// The background thread posts its own copy.
		final String post_url = path;

		// The POST runs off the UI thread; the connection manager is shut down in finally even
		// when execute throws, and any exception is swallowed.
		Thread h = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					@SuppressWarnings("resource")
					HttpClient httpclient = new DefaultHttpClient();
					try {
						HttpPost httppost = new HttpPost(post_url);
						httpclient.execute(httppost);
					} finally {
						httpclient.getConnectionManager().shutdown();
					}
				} catch (Exception e) {
				}

			}
		});
		h.start();

		return photoID;

	}

	private String getRandomHexString(int numchars) {
		SecureRandom r = new SecureRandom();
		StringBuffer sb = new StringBuffer();
		// Integer.toHexString drops leading zeros, so each int adds one to eight digits; the loop
		// runs until there are enough, and the extra digits are cut off, e.g. asking for 6 from
		// 1a2b3c4d gives 1a2b3c.
		while (sb.length() < numchars) {
			sb.append(Integer.toHexString(r.nextInt()));
		}
		return sb.toString().substring(0, numchars);
	}

	private void InitAction() {
		info_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent inputData = new Intent(getActivity(), BloodPressure_info.class);
				startActivity(inputData);
			}
		});

		ShareBut = (ImageView) view.findViewById(R.id.BloodPressure_main_share);
		ShareBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

				// Each chosen share type calls GenerateWebLink again, so every selection creates a
				// new ID and sends a new POST before the host's Share receives the index and the
				// ID.
				builder.setTitle(R.string.Share_Title).setItems(R.array.Share_Type, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						((BloodPressure_Fragmentactivity) getActivity()).Share(which, BloodPressure_main.this.GenerateWebLink());

					}
				}).setNegativeButton(R.string.Common_Action_Cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						dialog.dismiss();
					}
				});
				builder.create().show();

			}
		});

		UserText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder;

				final RelativeLayout layout = new RelativeLayout(getActivity());
				final NumberPicker aNumberPicker = new NumberPicker(getActivity());
				String[] data = { getString(R.string.Settings_Sub_USER) + "  1", getString(R.string.Settings_Sub_USER) + "  2" };

				aNumberPicker.setMaxValue(1);
				aNumberPicker.setMinValue(0);
				aNumberPicker.setWrapSelectorWheel(false);
				aNumberPicker.setDisplayedValues(data);
				aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				// Picker indices 0 and 1 stand for users 1 and 2; the stored setting is one-based,
				// so its default of 1 selects index 0.
				aNumberPicker.setValue(Prefs.getInt("Setting_Blood_User", 1) - 1);

				// Layout params for the container and the centered picker
				final RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(50, 50);
				RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				p2.addRule(RelativeLayout.CENTER_HORIZONTAL);

				layout.setLayoutParams(p1);

				layout.addView(aNumberPicker, p2);

				builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getString(R.string.Setting_Selection_User));
				builder.setView(layout);
				builder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// commit writes synchronously, so the value read back on the next line is
						// the one just stored, before the label is updated and the host refreshes.
						Prefs.edit().putInt("Setting_Blood_User", aNumberPicker.getValue() + 1).commit();

						User_no = Prefs.getInt("Setting_Blood_User", 1);
						if (User_no == 3) {
							UserText.setText(getString(R.string.Settings_Sub_USER) + "  1 & 2");
						} else {
							UserText.setText(getString(R.string.Settings_Sub_USER) + "  " + User_no);
						}


						((BloodPressure_Fragmentactivity) getActivity()).refreshData();

					}
				}).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});

	}

	private void InitComp() {
		Aldi_app = (Aldi_application) getActivity().getApplicationContext();
		// Settings come from the preferences file named by app_prefs_name, the same store that the
		// user picker writes to.
		Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

		info_layout = (TextView) view.findViewById(R.id.BloodPressure_main_info);
		graphview = (BloodPressure_mainGraph) view.findViewById(R.id.BloodPressure_main_graph);
		Pulse_val = (TextView) view.findViewById(R.id.bloodpressure_main_pulse_val);
		indicator_text = (TextView) view.findViewById(R.id.bloodpressure_main_BP_status);
		indicator_img = (ImageView) view.findViewById(R.id.bloodpressure_main_BP_icon);

		UserText = (TextView) view.findViewById(R.id.BloodPressure_main_user);

		Prefs.getInt("Setting_Blood_User", 1);

		int userNo = Prefs.getInt("Setting_Blood_User", 1);
		// The label shows the stored user number, which defaults to user 1.
		UserText.setText(getString(R.string.Settings_Sub_USER) + "  " + userNo);

	}

	public void ViewSetData() {
		try {

			// Aldi_app.BloodPressure_getOneData supplies the reading to show; null means there is
			// none and leads to the zeroed grey display below.
			Data_BloodPressure data = Aldi_app.BloodPressure_getOneData();

			if (data != null) {
				int sys = data.getSystolic();
				int dia = data.getDiastolic();

				// Systolic grading: 180 and up gives 5, 160 gives 4, 140 gives 3, 130 gives 2, 120
				// gives 1, and exactly 0 gives -1; any other value, including 1 to 119 and
				// negatives, stays 0.
				int status_sys = 0;
				if (sys >= 180) {
					status_sys = 5;
				} else if (sys >= 160) {
					status_sys = 4;
				} else if (sys >= 140) {
					status_sys = 3;
				} else if (sys >= 130) {
					status_sys = 2;
				} else if (sys >= 120) {
					status_sys = 1;
				} else if (sys <= 0 && sys == 0) {
					status_sys = -1;
				}

				// Diastolic grading uses the same scale, with steps at 110, 100, 90, 85 and 80.
				int status_dia = 0;
				if (dia >= 110) {
					status_dia = 5;
				} else if (dia >= 100) {
					status_dia = 4;
				} else if (dia >= 90) {
					status_dia = 3;
				} else if (dia >= 85) {
					status_dia = 2;
				} else if (dia >= 80) {
					status_dia = 1;
				} else if (dia <= 0 && dia == 0) {
					status_dia = -1;
				}

				// The higher of the two grades wins, e.g. systolic 135 (grade 2) and diastolic 92
				// (grade 3) give level 3. The result is -1 only when both values are 0, since any
				// other grade is 0 or more.
				int status_level = status_sys;

				if (status_dia > status_sys) {
					status_level = status_dia;

				}

				// Levels 0 to 2 share one color, and -1 uses the same grey as the no-data branch.
				if (status_level == 5) {
					graphview.setDiaColor(Color.rgb(235, 32, 41));
					graphview.setSysColor(Color.rgb(235, 32, 41));
				} else if (status_level == 4) {
					graphview.setDiaColor(Color.rgb(240, 104, 37));
					graphview.setSysColor(Color.rgb(240, 104, 37));
				} else if (status_level == 3) {
					graphview.setDiaColor(Color.rgb(240, 240, 20));
					graphview.setSysColor(Color.rgb(240, 240, 20));
				} else if (status_level == 2) {
					graphview.setDiaColor(Color.rgb(5, 167, 83));
					graphview.setSysColor(Color.rgb(5, 167, 83));
				} else if (status_level == 1) {
					graphview.setDiaColor(Color.rgb(5, 167, 83));
					graphview.setSysColor(Color.rgb(5, 167, 83));
				} else if (status_level == 0) {
					graphview.setDiaColor(Color.rgb(5, 167, 83));
					graphview.setSysColor(Color.rgb(5, 167, 83));
				} else if (status_level == -1) {
					graphview.setDiaColor(Color.rgb(128, 128, 128));
					graphview.setSysColor(Color.rgb(128, 128, 128));
				}

				graphview.setDiastolic(dia);
				graphview.setSystolic(sys);
				graphview.setPointer(status_level);

				Pulse_val.setText(String.valueOf(data.getPulse()));

				// The date comes from the host activity's getPrintingDate, not from the reading.
				share_dateTime = ((BloodPressure_Fragmentactivity) getActivity()).getPrintingDate();
				share_dia = String.valueOf(dia);
				share_sys = String.valueOf(sys);
				share_pulse = String.valueOf(data.getPulse());

				// Levels 0 to 2 share the status_1 icon but each has its own wording; level -1
				// clears the text.
				if (status_level == -1) {
					indicator_text.setText("");
					indicator_img.setBackgroundResource(R.drawable.bloodpressure_status_0);
				} else if (status_level == 0) {
					indicator_text.setText(R.string.BloodPressure_wording_pressure_range_level1);
					indicator_img.setBackgroundResource(R.drawable.bloodpressure_status_1);
				} else if (status_level == 1) {
					indicator_text.setText(R.string.BloodPressure_wording_pressure_range_level2);
					indicator_img.setBackgroundResource(R.drawable.bloodpressure_status_1);
				} else if (status_level == 2) {
					indicator_text.setText(R.string.BloodPressure_wording_pressure_range_level3);
					indicator_img.setBackgroundResource(R.drawable.bloodpressure_status_1);
				} else if (status_level == 3) {
					indicator_text.setText(R.string.BloodPressure_wording_pressure_range_level4);
					indicator_img.setBackgroundResource(R.drawable.bloodpressure_status_2);
				} else if (status_level == 4) {
					indicator_text.setText(R.string.BloodPressure_wording_pressure_range_level5);
					indicator_img.setBackgroundResource(R.drawable.bloodpressure_status_3);
				} else if (status_level == 5) {
					indicator_text.setText(R.string.BloodPressure_wording_pressure_range_level6);
					indicator_img.setBackgroundResource(R.drawable.bloodpressure_status_4);
				}



			} else {

				graphview.setSysColor(Color.rgb(128, 128, 128));
				graphview.setDiaColor(Color.rgb(128, 128, 128));
				graphview.setDiastolic(0);
				graphview.setSystolic(0);
				graphview.setPointer( -1);

				Pulse_val.setText(String.valueOf(0));
				indicator_text.setText("");
				indicator_img.setBackgroundResource(R.drawable.bloodpressure_status_0);

				share_dateTime = ((BloodPressure_Fragmentactivity) getActivity()).getPrintingDate();
				share_dia = String.valueOf(0);
				share_sys = String.valueOf(0);
				share_pulse = String.valueOf(0);

			}

		} catch (Exception e) {
			// Any exception stops the update part way, leaves the view changes already made in
			// place, and is only logged.
			e.printStackTrace();

		}
	}
	
	/**
	 * Resets the display to the same zeroed grey state as the no-data branch of ViewSetData, but
	 * leaves the stored share values unchanged.
	 */
	public void EmptyData(){
		graphview.setSysColor(Color.rgb(128, 128, 128));
		graphview.setDiaColor(Color.rgb(128, 128, 128));
		graphview.setDiastolic(0);
		graphview.setSystolic(0);
		graphview.setPointer( -1);

		Pulse_val.setText(String.valueOf(0));
		indicator_text.setText("");
		indicator_img.setBackgroundResource(R.drawable.bloodpressure_status_0);
	}

}
