/*
 * Shows the scale's user accounts in a list, opens an add/edit screen for a new or tapped account,
 * and deletes selected accounts one at a time. Tapping the delete area toggles selection mode;
 * leaving it collects the checked positions and sends the first delete request. Each
 * "Delete_Success" broadcast sends the next pending delete, and after the last one a confirmation
 * dialog asks the application for the device's user list, whose "Device_User_List_Get" broadcast
 * reloads the list. A "Device_DisConnected" broadcast closes any progress dialog and shows an
 * alert that leaves the screen.
 */
package com.gardenia.aldi_project.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.lmntrx.android.library.livin.missme.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Settings_Scale_Account extends Activity {
    private ListView    Setting_Scale_Account_List;
    private TextView    Delete_Text;
    private ImageView   Add_icon;
    private ImageView   Delete_Icon;
    private RelativeLayout  DeleteLayout;

    private SharedPreferences Prefs;
    private Aldi_application Aldi_app;
    private Settings_Scale_Account_listadapter ListAdapter;
    private ArrayList<HashMap<String, String>> List;
    private ProgressDialog ConnectingDialog;

    /**
     * Positions still waiting to be deleted; the head is removed as each request is sent, so the
     * list empties as the delete chain advances.
     */
    private List<Integer> listItemID = new ArrayList<Integer>();
    /**
     * True while the list shows checkboxes for choosing accounts to delete.
     */
    private boolean Delete_Sel = false;
    /**
     * Set just before opening the add/edit screen and cleared in onResume; a disconnect while it
     * is set also finishes this activity.
     */
    private boolean Add_Edit_page = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_scale_account);
        // Registered here and released in onDestroy or on a disconnect, so broadcasts are handled
        // even while the add/edit screen is on top.
        BroadcastRegister();
        InitActionBar();
        InitComp();
        InitAction();
        LoadList(Delete_Sel);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the add/edit screen lands here, so the list is reloaded to pick up
        // changes and the flag is cleared.
        Add_Edit_page = false;
        LoadList(Delete_Sel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastUnRegister();
    }

    @Override
    public void onBackPressed() {
        // ConnectingDialog is null until a delete or user fetch has begun; the catch absorbs that
        // as well as a dialog that is already gone.
        try {
            ConnectingDialog.dismiss();
        } catch (Exception e) {}
        super.onBackPressed();
    }

    /**
     * Reads mChecked from the adapter in use, so it must run before LoadList replaces it. With
     * positions 1 and 3 checked, listItemID becomes [1, 3]; the key of position 1 is sent now,
     * leaving [3] for the next Delete_Success broadcast. With nothing checked, no dialog appears
     * and nothing is sent.
     */
    public void DeleteRecord () {
        listItemID.clear();
        for(int k=0; k<ListAdapter.mChecked.size(); k++) {
            if (ListAdapter.mChecked.get(k))
                listItemID.add(k);
        }

        if (listItemID.size() != 0) {
            // The dialog stays up, uncancellable, across the whole chain of deletes and is
            // dismissed by the receiver after the last one.
            ConnectingDialog = new ProgressDialog(this);
            ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Delete));
            ConnectingDialog.setCancelable(false);
            ConnectingDialog.show();
            Aldi_app.ScaleUser_DeleteAccount(ListAdapter.getItem(listItemID.get(0)).get
                    ("Setting_Scale_Account_Key"), true);
            listItemID.remove(0);
        }
    }

    private void InitComp () {
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
        Aldi_app = ((Aldi_application) getApplicationContext());
        Setting_Scale_Account_List = (ListView) findViewById(R.id.Setting_Scale_Account_list);
        DeleteLayout = (RelativeLayout) findViewById(R.id.scale_account_delete_layout);
        Add_icon = (ImageView) findViewById(R.id.bscale_account_add);
        Delete_Text = (TextView) findViewById(R.id.scale_account_delete_text);
        Delete_Icon = (ImageView) findViewById(R.id.scale_account_delete_icon);
    }

    // Fill the list data for the item.
    private void LoadList (boolean Delete_Sel) {
        // Rebuilding the adapter from the application's current user list resets every mChecked
        // flag to false, and the argument decides whether rows carry checkboxes.
        this.Delete_Sel = Delete_Sel;
        List = new ArrayList<HashMap<String, String>>();
        List = Aldi_app.Scale_getUserList();
        ListAdapter = new Settings_Scale_Account_listadapter(Settings_Scale_Account.this,
                0, List, this.Delete_Sel);
        Setting_Scale_Account_List.setAdapter(ListAdapter);
    }

    private void InitAction () {
        Add_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At most eight accounts are allowed: with seven in the list the add screen opens,
                // with eight an alert is shown instead.
                if (List.size() < 8) {
                    Add_Edit_page = true;
                    Intent Add_Edit_page = new Intent(Settings_Scale_Account.this, Settings_Scale_Account_add_edit.class);
                    startActivity(Add_Edit_page);
                } else {
                    AlertDialog.Builder phone_full = new AlertDialog.Builder(Settings_Scale_Account.this);
                    TextView error = new TextView(Settings_Scale_Account.this);
                    error.setText(getString(R.string.Bluetooth_Device_phone_full));
                    error.setGravity(Gravity.CENTER_HORIZONTAL);
                    phone_full.setView(error);
                    phone_full.setCancelable(false);
                    phone_full.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }
            }
        });
        DeleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DeleteStatus runs before LoadList so that, when leaving selection mode,
                // DeleteRecord still sees the old adapter's checked flags.
                Delete_Sel = !Delete_Sel;
                DeleteStatus(Delete_Sel);
                LoadList(Delete_Sel);
            }
        });
        Setting_Scale_Account_List.setOnItemClickListener(Account_List_Click);
    }

    /**
     * Entering selection mode swaps the delete icon for its text label; leaving it restores the
     * icon and starts deleting whatever was ticked.
     */
    private void DeleteStatus(boolean Delete_Sel) {
        if (Delete_Sel) {
            Delete_Text.setVisibility(View.VISIBLE);
            Delete_Icon.setVisibility(View.GONE);
        } else {
            Delete_Text.setVisibility(View.GONE);
            Delete_Icon.setVisibility(View.VISIBLE);
            DeleteRecord();
        }
    }

    private void InitActionBar(){
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(R.layout.custom_titlebar_setting_connect);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        TextView Titlebar_Msg = (TextView) findViewById(R.id.titlebar_msg);
        Titlebar_Msg.setText(R.string.title_bar_scalesetting);
        ImageView titlebar_connect_icon = (ImageView) findViewById(R.id.titlebar_connect_icon);
        titlebar_connect_icon.setBackgroundResource(R.drawable.scale_connect);
        RelativeLayout Titlebar_back = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
        Titlebar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the screen, then asks the application to synchronize data.
                onBackPressed();
                Aldi_app.DataSynchronization();
            }
        });
    }

    /**
     * Both actions are plain strings broadcast by other parts of the app; the receiver branches
     * only on "Scale_Immediate_Data" and its "Broadcast_Sending" extra.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Scale_Immediate_Data");
        intentFilter.addAction("Scale_Immediate_Data_Current_Weight");
        return intentFilter;
    }

    // If you want to receive broadcast intent means, register here.
    private void BroadcastRegister() {
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    }

    // You must release the broadcast intent when you finish or destroy.
    private void BroadcastUnRegister() {
        // A failure such as an already removed receiver is ignored, since a disconnect unregisters
        // before onDestroy tries again.
        try {
            unregisterReceiver(mGattUpdateReceiver);
        } catch (Exception e) {
        }
    }

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("Scale_Immediate_Data")) {
                String Recieved_str = intent.getStringExtra("Broadcast_Sending");
                if (Recieved_str.equals("Device_Connected")) {
                    // Device connected.
                } else if (Recieved_str.equals("Device_DisConnected")) {
                    try {
                        // Stops further broadcasts at once; if the add/edit screen was opened from
                        // here this activity also finishes, and the alert's OK leaves via
                        // onBackPressed.
                        BroadcastUnRegister();
                        if (Add_Edit_page)
                            finish();
                        try {
                            ConnectingDialog.dismiss();
                        } catch (Exception e) {}
                        AlertDialog.Builder phone_bt = new AlertDialog.Builder(Settings_Scale_Account.this);
                        TextView error = new TextView(Settings_Scale_Account.this);
                        error.setText(getString(R.string.Bluetooth_Device_Pairing_Disconnected_Scale));
                        error.setGravity(Gravity.CENTER_HORIZONTAL);
                        phone_bt.setView(error);
                        phone_bt.setCancelable(false);
                        phone_bt.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onBackPressed();
                            }
                        }).show();
                    } catch (Exception e) {}
                } else if (Recieved_str.equals("Delete_Success")) {
                    // More positions are pending: send the next delete and wait for its own
                    // Delete_Success before doing anything else.
                    if (listItemID.size() != 0) {
                        Aldi_app.ScaleUser_DeleteAccount(ListAdapter.getItem(listItemID.get(0)).get
                                ("Setting_Scale_Account_Key"), true);
                        listItemID.remove(0);
                        return;
                    }
                    try {
                        ConnectingDialog.dismiss();
                    } catch (Exception e) {}
                    try {
                        AlertDialog.Builder delete_success = new AlertDialog.Builder(Settings_Scale_Account.this);
                        TextView error = new TextView(Settings_Scale_Account.this);
                        error.setText(getString(R.string.Bluetooth_Device_Pairing_Delete_Success));
                        error.setGravity(Gravity.CENTER_HORIZONTAL);
                        delete_success.setView(error);
                        delete_success.setCancelable(false);
                        delete_success.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming the success dialog starts fetching the device's
                                // users; the resulting Device_User_List_Get broadcast closes this
                                // dialog and reloads the list.
                                ConnectingDialog = new ProgressDialog(Settings_Scale_Account.this);
                                ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Getting_User_Scale));
                                ConnectingDialog.setCancelable(false);
                                ConnectingDialog.show();
                                Aldi_app.Scale_GetDeviceUser();
                            }
                        }).show();
                    } catch (Exception e) {}
                } else if (Recieved_str.equals("Device_User_List_Get")) {
                    try {
                        ConnectingDialog.dismiss();
                    } catch (Exception e) {}
                    // Reloads from the application's user list in the current selection mode.
                    LoadList(Delete_Sel);
                }
            }
        }
    };

    private AdapterView.OnItemClickListener Account_List_Click = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The entry's map is turned into text and the account column is taken from between the
            // "@#!" and "!#@" markers; for text holding "@#!3!#@" the substring starts three
            // characters past the opening marker and yields "3", passed on as the integer 3. If
            // either marker is absent, substring throws.
            String getText = parent.getItemAtPosition(position).toString();
            getText = getText.substring(getText.indexOf("@#!")+3, getText.indexOf("!#@"));
            Add_Edit_page = true;
            Intent Add_Edit_page = new Intent(Settings_Scale_Account.this, Settings_Scale_Account_add_edit.class);
            Add_Edit_page.putExtra("Account_Column_Name", Integer.valueOf(getText));
            startActivity(Add_Edit_page);
        }
    };
}
