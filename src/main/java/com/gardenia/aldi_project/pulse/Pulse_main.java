/*
 * Shows the latest pulse-oximeter reading on a graph with a color-coded SpO2 status and a PI
 * value, lets the user switch the active oximeter user, and shares the reading through a generated
 * link. onCreateView inflates the layout, then InitComp binds the views, preferences and
 * application object before InitAction attaches the click handlers that use them. ViewSetData
 * draws the current reading and stores it in the share_* fields, which GenerateWebLink later turns
 * into URL parameters, so a share reflects the last refresh. Both dialogs call back into the host
 * cast to Pulse_Fragmentactivity, so that must be the hosting activity.
 */
package com.gardenia.aldi_project.pulse;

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
import com.gardenia.aldi_project.datastructure.Data_Pulsoximeter;
import com.gardenia.aldi_project.graphview.Pulse_mainGraph;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.security.SecureRandom;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class Pulse_main extends Fragment {

    private View view;
    private TextView info_layout;
    private TextView indicator_text;
    private ImageView indicator_img;

    private Aldi_application Aldi_app;
    private TextView UserText;
    private TextView PI_val;
    private ImageView ShareBut;
    private ArrayList<Data_BloodPressure> dataset;
    private Pulse_mainGraph graphview;
    private SharedPreferences Prefs;

    /**
     * Last values drawn by ViewSetData, kept as strings for the share link; these defaults apply
     * until the first refresh.
     */
    private String share_dateTime = "---", share_pulse = "0", share_spo2 = "0", share_pi = "0";
    private int User_no;
    /**
     * Static, so every instance of this fragment shares the most recent link.
     */
    private static String Gen_URL = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.pulse_main, null);

        InitComp();
        InitAction();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewSetData();
        // A second refresh is posted 500 ms later on a handler tied to the main thread, which
        // picks up data that becomes available within that delay.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ViewSetData();
            }
        }, 500L);
    }

    /**
     * Builds a share ID from the user's stored unique code, the current time as HHmmss and six
     * random hex digits; for example, "ABC" at 14:05:30 plus "7f3c2a" gives "ABC1405307f3c2a". The
     * ID and the reading go into the sharing URL, the URL is posted in the background, and only
     * the ID is returned.
     */
    public String GenerateWebLink()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
        Calendar mCal = Calendar.getInstance();
        String dStr = Prefs.getString("Setting_User_Unique_Code", "---") + sdf.format(mCal.getTime()) + getRandomHexString(6);

        // The server base comes from the Server_Link system property and falls back to the fixed
        // default when that property is unset.
        Gen_URL = System.getProperty("Server_Link", "https://share.example/") + "sharing/image.php?photoID=" + dStr;
        // If encoding fails, the exception is ignored and the URL keeps only the parts appended
        // before the failure.
        try {
            Gen_URL = Gen_URL + "&" + URLEncoder.encode(getString(R.string.title_bar_pulse_normal), "UTF-8").replace(" ", "_") + "=";
            // A date shorter than ten characters is used whole, and a longer one is cut to its
            // first ten; in either case slashes become "@" and spaces become "_".
            if (share_dateTime.length() < 10)
                Gen_URL = Gen_URL + "&" + URLEncoder.encode(getString(R.string.Share_DateAndTime), "UTF-8") + "=" + share_dateTime.replace("/", "@").replace(" ", "_");
            else
                Gen_URL = Gen_URL + "&" + URLEncoder.encode(getString(R.string.Share_DateAndTime), "UTF-8") + "=" + share_dateTime.substring(0, 10).replace("/", "@").replace(" ", "_");
            // The unit suffix is encoded as well, so " %" follows the value as "+%25".
            Gen_URL = Gen_URL + "&" + URLEncoder.encode(getString(R.string.Pulse_share_list_spo2), "UTF-8") + "=" + share_spo2 + URLEncoder.encode(" %", "UTF-8");
            Gen_URL = Gen_URL + "&" + URLEncoder.encode(getString(R.string.Pulse_share_list_pi), "UTF-8") + "=" + share_pi + URLEncoder.encode(" %", "UTF-8");
            Gen_URL = Gen_URL + "&" + URLEncoder.encode(getString(R.string.Pulse_share_list_pulse), "UTF-8") + "=" + share_pulse + URLEncoder.encode(" " + getString(R.string.Unit_BPM), "UTF-8");
        } catch (Exception e) { }

        final String postUrl = Gen_URL;
        // The post runs on its own thread so network I/O stays off the UI thread. Its response and
        // any error are discarded, and the connection manager is shut down either way.
        new Thread(new Runnable() {
            public void run() {
                HttpClient vClient = new DefaultHttpClient();
                try {
                    vClient.execute(new HttpPost(postUrl));
                } catch (Exception ex) {
                } finally {
                    vClient.getConnectionManager().shutdown();
                }

            }
        }).start();

        return dStr;
    }

    /**
     * Appends hex strings of random ints until there are at least numchars characters, then keeps
     * the first numchars. Each int gives one to eight digits, so "7f3c2a91" trimmed to six is
     * "7f3c2a".
     */
    private String getRandomHexString(int numchars){
        SecureRandom r = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        while(sb.length() < numchars){
            sb.append(Integer.toHexString(r.nextInt()));
        }

        return sb.toString().substring(0, numchars);
    }

    private void InitAction() {
        info_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent get_register_info = new Intent(getActivity(), Pulse_info.class);
                startActivity(get_register_info);
            }
        });

        ShareBut = (ImageView) view.findViewById(R.id.BloodPressure_main_share);
        // Picking a share type passes its index in R.array.Share_Type and a freshly generated ID
        // to the host activity, so each pick posts a new link.
        ShareBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Make up your Alert Dialog
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder
                        .setTitle(R.string.Share_Title)
                        .setItems(R.array.Share_Type , new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ((Pulse_Fragmentactivity)getActivity()).Share( id, GenerateWebLink());
                            }
                        })
                        .setNegativeButton(R.string.Common_Action_Cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });

        // Lets the user choose the active oximeter user from a number picker that opens on the
        // currently stored name.
        UserText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ArrayList<String> temp_list = Aldi_app.GetPulsoximeterUser();

                RelativeLayout body = new RelativeLayout(getActivity());
                final NumberPicker np = new NumberPicker(getActivity());

                int def_value = 0, temp_i = 0;
                String[] mvalues = new String[temp_list.size()];
                // Copies the names into the picker labels and records the index of the stored
                // name; if no name matches, the picker starts at index 0.
                for (String s : temp_list) {
                    mvalues[temp_i] = temp_list.get(temp_i);
                    if (temp_list.get(temp_i).equals(Prefs.getString("Setting_Pulse_User_Name", "---"))) {
                        def_value = temp_i;
                    }
                    temp_i++;
                }

                // A range of 0 to size-1 maps picker values directly onto list indices.
                np.setMaxValue(temp_list.size() - 1);
                np.setMinValue(0);
                np.setWrapSelectorWheel(false);
                np.setDisplayedValues(mvalues);
                // Blocking descendant focus keeps the picker's text field from taking focus and
                // opening the keyboard.
                np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                np.setValue(def_value);

                RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                body.setLayoutParams(rllp);
                body.addView(np, numPicerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_User));
                alertDialogBuilder.setView(body);

                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The user list is fetched again and indexed by the picked value,
                                // so it must be in the same order as when the picker was filled.
                                // After the save, Pulse_Data_Finish and RefreshAllFragment reload
                                // the pages for the new user.
                                Prefs.edit().putString("Setting_Pulse_User_Name", Aldi_app.GetPulsoximeterUser().get(np.getValue())).commit();
                                UserText.setText(Aldi_app.GetPulsoximeterUser().get(np.getValue()));

                                Aldi_app.Pulse_Data_Finish();
                                ((Pulse_Fragmentactivity)getActivity()).RefreshAllFragment();
                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel),new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });

                alertDialogBuilder.create().show();
            }
        });
    }

    private void InitComp() {
        // The application context must be an Aldi_application for this cast to succeed.
        Aldi_app = (Aldi_application) getActivity().getApplicationContext();
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

        info_layout = (TextView) view.findViewById(R.id.BloodPressure_main_info);
        graphview = (Pulse_mainGraph) view.findViewById(R.id.BloodPressure_main_graph);
        PI_val = (TextView) view.findViewById(R.id.bloodpressure_main_pulse_val);
        indicator_text = (TextView) view.findViewById(R.id.bloodpressure_main_BP_status);
        indicator_img = (ImageView) view.findViewById(R.id.bloodpressure_main_BP_icon);

        UserText = (TextView) view.findViewById(R.id.BloodPressure_main_user);

        // Special initial when starting this apps
        String user_no = Prefs.getString("Setting_Pulse_User_Name", "---");
        // On first start no name is stored yet, so the first pulse-oximeter user is saved and read
        // back as the default.
        if (user_no.equals("---")) {
            Prefs.edit().putString("Setting_Pulse_User_Name", Aldi_app.GetPulsoximeterUser().get(0)).commit();
            user_no = Prefs.getString("Setting_Pulse_User_Name", "---");
        }

        UserText.setText(user_no);
    }

    /**
     * Draws the current reading and records it for sharing. SpO2 picks a status: 95 or more gives
     * 0 (green), 90 to 94 gives 1 (orange), 30 to 89 gives 2 (red), and anything lower stays -1
     * (grey); for example, 92 gives 1. That one status sets both graph colors, the pointer, and
     * the status text and icon.
     */
    public void ViewSetData() {
        // Any exception inside is swallowed, leaving whatever views were already updated.
        try {
            int spo2, pulse, ResultColor = -1;
            Data_Pulsoximeter NowPulse = Aldi_app.Pulse_getOneData();

            if (NowPulse != null) {
                spo2 = NowPulse.get_SpO2();
                pulse = NowPulse.get_Pulse();
                double pi = NowPulse.get_PI();

                if (spo2 >= 95)
                    ResultColor = 0;
                else if (spo2 >= 90)
                    ResultColor = 1;
                else if (spo2 >= 30)
                    ResultColor = 2;

                if (ResultColor == 2) {
                    graphview.setSpO2Color(Color.rgb(235, 32, 41));
                    graphview.setPulseColor(Color.rgb(235, 32, 41));
                } else if (ResultColor == 1) {
                    graphview.setSpO2Color(Color.rgb(240, 104, 37));
                    graphview.setPulseColor(Color.rgb(240, 104, 37));
                } else if (ResultColor == 0) {
                    graphview.setSpO2Color(Color.rgb(5, 167, 83));
                    graphview.setPulseColor(Color.rgb(5, 167, 83));
                } else if (ResultColor == -1) {
                    graphview.setSpO2Color(Color.rgb(128, 128, 128));
                    graphview.setPulseColor(Color.rgb(128, 128, 128));
                }

                graphview.setSpO2(spo2);
                graphview.setPulse(pulse);
                graphview.setPointer(ResultColor);

                // PI is stored in tenths, so a raw 35 shows as "3.5%", formatted with the default
                // locale.
                PI_val.setText(String.format("%.1f", (NowPulse.get_PI() / 10.0)) + "%");

                // The share date comes from the host activity on every refresh, even when there is
                // no reading.
                share_dateTime = ((Pulse_Fragmentactivity)getActivity()).getPrintingDate();
                share_spo2 = String.valueOf(spo2);
                share_pulse = String.valueOf(pulse);
                share_pi = String.format("%.1f", (NowPulse.get_PI() / 10.0));
                if (ResultColor == -1) {
                    indicator_text.setText("");
                    indicator_img.setBackgroundResource(R.drawable.bloodpressure_status_0);
                } else if (ResultColor == 0) {
                    indicator_text.setText(R.string.Pulse_wording_pressure_range_level1);
                    indicator_img.setBackgroundResource(R.drawable.bloodpressure_status_1);
                } else if (ResultColor == 1) {
                    indicator_text.setText(R.string.Pulse_wording_pressure_range_level2);
                    indicator_img.setBackgroundResource(R.drawable.bloodpressure_status_3);
                } else if (ResultColor == 2) {
                    indicator_text.setText(R.string.Pulse_wording_pressure_range_level3);
                    indicator_img.setBackgroundResource(R.drawable.bloodpressure_status_4);
                }
            } else
            {
                // With no reading, the graph, PI and status reset to grey zeros and the share
                // values to "0".
                graphview.setPulseColor(Color.rgb(128, 128, 128));
                graphview.setSpO2Color(Color.rgb(128, 128, 128));
                graphview.setSpO2(0);
                graphview.setPulse(0);
                graphview.setPointer(-1);

                PI_val.setText(String.valueOf(0) + "%");
                indicator_text.setText("");
                indicator_img.setBackgroundResource(R.drawable.bloodpressure_status_0);
                share_dateTime = ((Pulse_Fragmentactivity)getActivity()).getPrintingDate();
                share_pulse = String.valueOf(0);
                share_spo2 = String.valueOf(0);
                share_pi = String.valueOf(0);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Resets the graph, PI and status the same way ViewSetData does when there is no reading, but
     * leaves the share_* fields holding their last values.
     */
    public void EmptyData()
    {
        graphview.setPulseColor(Color.rgb(128, 128, 128));
        graphview.setSpO2Color(Color.rgb(128, 128, 128));
        graphview.setSpO2(0);
        graphview.setPulse(0);
        graphview.setPointer(-1);

        PI_val.setText(String.valueOf(0) + "%");
        indicator_text.setText("");
        indicator_img.setBackgroundResource(R.drawable.bloodpressure_status_0);
    }
}
