/*
 * Shows a screen of on/off switches, one per notification source, each backed by a boolean key in
 * the app's private SharedPreferences. onCreate loads the layout, InitActionBar wires the toolbar
 * title and back button, and InitComp binds every cs_button, paints it from its stored value and
 * attaches a click listener. Each listener reads the stored value, flips it, writes it back with
 * apply() and swaps the toggle_on/toggle_off background, so the preference, not the view, decides
 * the state. A missing key reads as true, so on first use every switch shows on. SetConnectionIcon
 * lights or dims the toolbar connect icon on the UI thread and records that state in GPSconnected.
 */
package com.gardenia.aldi_project.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.aldi_project.R;
import com.gardenia.aldi_project.ulity.cs_button;

import java.text.SimpleDateFormat;

/**
 * The only state it persists is the set of GPS20_Setting_Alert_Receive_* booleans in Prefs; the
 * view fields exist only to be repainted when those keys change.
 */
public class Settings_Watch_GPS20_Notification extends AppCompatActivity
{
    // Final string
    private static final String TAG = "GPS20_Notification";

    /**
     * One field per switch view, each bound in InitComp by its R.id; they stay null until InitComp
     * runs, so nothing may touch them before onCreate reaches that call.
     */
    private cs_button Notify_Call_Switch , Notify_SMS_Switch , Notify_QQ_Switch , Notify_Wechat_Switch , Notify_Facebook_Switch , Notify_Messenger_Switch , Notify_Twitter_Switch;
    private cs_button Notify_WhatsApp_Switch , Notify_Instagram_Switch , Notify_Linkedin_Switch , Notify_Line_Switch , Notify_Viber_Switch , Notify_Skype_Switch , Notify_Outlook_Switch;
    /**
     * Unlike the other switches, this one's listener also writes its new value to several keys
     * that have no switch of their own on this screen.
     */
    private cs_button Notify_Other_Switch;

    /* Icons */
    private ImageView ConnectIcon , DeleteIcon;
    /**
     * Assigned in InitComp under the name from R.string.app_prefs_name with MODE_PRIVATE; any
     * other code in the app that opens the same name reads and writes the same store.
     */
    private SharedPreferences Prefs;

    // Date & Time format
    private SimpleDateFormat display_sdf = new SimpleDateFormat("yyyy / MMM / dd");
    /**
     * The numeric year-month-day pattern is fixed width, so strings produced with it sort in date
     * order.
     */
    private SimpleDateFormat save_sdf = new SimpleDateFormat("yyyy-MM-dd");

    // Convert
    private double KgToLb = 2.2 ;
    /**
     * Multiplies centimetres into inches, e.g. 170 cm * 0.3937 = 66.929 in.
     */
    private double CmToInch = 0.3937 ;

    // Connections
    private boolean GPSconnected = false ;

    /**
     * The layout must be set before InitActionBar and InitComp run, because both resolve views
     * with findViewById, which finds nothing in an empty content view and would fail on the first
     * dereference.
     */
    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState ) ;
        setContentView(R.layout.setting_gps20_notification);

        Log.d( TAG, "0043 : onCreate()");

        //////////////////// Initialize ActionBar /////////////////////////////
        InitActionBar ( ) ;
        //////////////////// Initialize Component /////////////////////////////
        InitComp ( ) ;
    }
    ///////////////////////////////////////////////////////////////////
    //************************* Action Bar *******************************
    ///////////////////////////////////////////////////////////////////
    private void InitActionBar ( ) {
        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Installing the toolbar as the support action bar makes it this activity's app bar; the
        // visible title is set separately on the titlebar_msg view, not through the action bar
        // title.
        setSupportActionBar(toolbar);
        //Titlebar message
        TextView titlebar_msg = (TextView) findViewById(R.id.titlebar_msg);
        // The title is read from string resources, so it follows the device language.
        titlebar_msg.setText(getString(R.string.Setting_Profile_Privacy_Notification));
        //Titlebar connect
        ConnectIcon = (ImageView) findViewById(R.id.titlebar_connect_icon);
        //Back button
        RelativeLayout back_layout = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
        // The whole back layout is the tap target, and tapping it behaves exactly like the system
        // back key because it calls onBackPressed.
        back_layout.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }) ;
    }

    ///////////////////////////////////////////////////////////////////
    //************************** Components ******************************
    ///////////////////////////////////////////////////////////////////
    private void InitComp ( )
    {
        // Prefs is assigned right after this log and before any switch is painted, because every
        // paint and every listener below reads it.
        Log.d( TAG, "0096 : InitComp()");

        // Select Save Location
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name),MODE_PRIVATE);

        // Notification
        Notify_Call_Switch = (cs_button) findViewById(R.id.NotifyCall_switch);
        // Each lookup casts to cs_button, so a view of another type under one of these ids would
        // throw ClassCastException here, as the screen starts.
        Notify_SMS_Switch = (cs_button) findViewById(R.id.NotifySMS_switch);
        Notify_QQ_Switch = (cs_button) findViewById(R.id.NotifyQQ_switch);
        Notify_Wechat_Switch = (cs_button) findViewById(R.id.NotifyWechat_switch);
        Notify_Facebook_Switch = (cs_button) findViewById(R.id.NotifyFacebook_switch);
        Notify_Messenger_Switch = (cs_button) findViewById(R.id.NotifyMessenger_switch);
        Notify_Twitter_Switch = (cs_button) findViewById(R.id.NotifyTwitter_switch);
        Notify_WhatsApp_Switch = (cs_button) findViewById(R.id.NotifyWhatsApp_switch);
        Notify_Instagram_Switch = (cs_button) findViewById(R.id.NotifyInstagram_switch);
        Notify_Linkedin_Switch = (cs_button) findViewById(R.id.NotifyLinkedin_switch);
        Notify_Line_Switch = (cs_button) findViewById(R.id.NotifyLine_switch);
        Notify_Viber_Switch = (cs_button) findViewById(R.id.NotifyViber_switch);
        Notify_Skype_Switch = (cs_button) findViewById(R.id.NotifySkype_switch);
        Notify_Outlook_Switch = (cs_button) findViewById(R.id.NotifyOutlook_switch);
        Notify_Other_Switch = (cs_button) findViewById(R.id.NotifyOther_switch);

        // Set Switch Button Background

        // Receive_Call
        if ( Prefs.getBoolean("GPS20_Setting_Alert_Receive_Call" , true) )
        {
            // Initial paint: a stored true, or no key yet, shows toggle_on; only an explicit false
            // shows toggle_off.
            Notify_Call_Switch.setBackgroundResource(R.drawable.toggle_on);
        }
        else
        {
            Notify_Call_Switch.setBackgroundResource(R.drawable.toggle_off);
        }

        // Listener
        Notify_Call_Switch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Direction comes from the stored value, not from the drawable. On a fresh install
                // the key is absent, reads as true, so the first tap writes false and shows
                // toggle_off.
                if ( Prefs.getBoolean("GPS20_Setting_Alert_Receive_Call" , true) )
                {
                    // apply() updates the in-memory map at once and writes to disk in the
                    // background, so the very next tap already reads the new value.
                    Notify_Call_Switch.setBackgroundResource(R.drawable.toggle_off);
                    (Prefs.edit()).putBoolean ( "GPS20_Setting_Alert_Receive_Call" , false ).apply ( ) ;
                }
                else
                {
                    // Both branches write the key explicitly; a key left absent would keep reading
                    // as true because of the default.
                    Notify_Call_Switch.setBackgroundResource(R.drawable.toggle_on);
                    (Prefs.edit()).putBoolean ( "GPS20_Setting_Alert_Receive_Call" , true ).apply ( ) ;
                }
            }
        }) ;

        // Receive_SMS
        if ( Prefs.getBoolean("GPS20_Setting_Alert_Receive_SMS" , true) )
        {
            // Each switch owns its own key, so this state is independent of the call switch; the
            // two share only the Prefs instance.
            Notify_SMS_Switch.setBackgroundResource(R.drawable.toggle_on);
        }
        else
        {
            Notify_SMS_Switch.setBackgroundResource(R.drawable.toggle_off);
        }

        // Listener
        Notify_SMS_Switch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The key appears as a string literal in the paint and in both branches; every
                // copy must match exactly, or the paint and the toggle would track different
                // entries.
                if ( Prefs.getBoolean("GPS20_Setting_Alert_Receive_SMS" , true) )
                {
                    Notify_SMS_Switch.setBackgroundResource(R.drawable.toggle_off);
                    (Prefs.edit()).putBoolean ( "GPS20_Setting_Alert_Receive_SMS" , false ).apply ( ) ;
                }
                else
                {
                    Notify_SMS_Switch.setBackgroundResource(R.drawable.toggle_on);
                    (Prefs.edit()).putBoolean ( "GPS20_Setting_Alert_Receive_SMS" , true ).apply ( ) ;
                }
            }
        }) ;

        // Receive_QQ
        if ( Prefs.getBoolean("GPS20_Setting_Alert_Receive_QQ" , true) )
        {
            // The default true here must match the default in the listener below; if they
            // differed, the first paint and the first tap could disagree on a fresh install.
            Notify_QQ_Switch.setBackgroundResource(R.drawable.toggle_on);
        }
        else
        {
            Notify_QQ_Switch.setBackgroundResource(R.drawable.toggle_off);
        }

        // Listener
        Notify_QQ_Switch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if ( Prefs.getBoolean("GPS20_Setting_Alert_Receive_QQ" , true) )
                {
                    Notify_QQ_Switch.setBackgroundResource(R.drawable.toggle_off);
                    (Prefs.edit()).putBoolean ( "GPS20_Setting_Alert_Receive_QQ" , false ).apply ( ) ;
                }
                else
                {
                    Notify_QQ_Switch.setBackgroundResource(R.drawable.toggle_on);
                    (Prefs.edit()).putBoolean ( "GPS20_Setting_Alert_Receive_QQ" , true ).apply ( ) ;
                }
            }
        }) ;

        // Receive_WeChat
        if ( Prefs.getBoolean("GPS20_Setting_Alert_Receive_WeChat" , true) )
        {
            // The paint runs only once, from InitComp in onCreate, so a value changed elsewhere
            // while this screen stays open is not shown until the activity is created again.
            Notify_Wechat_Switch.setBackgroundResource(R.drawable.toggle_on);
        }
        else
        {
            Notify_Wechat_Switch.setBackgroundResource(R.drawable.toggle_off);
        }

        // Listener
        Notify_Wechat_Switch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // No switch state is cached in a field; every tap re-reads Prefs, so repeated taps
                // simply alternate the stored value between false and true.
                if ( Prefs.getBoolean("GPS20_Setting_Alert_Receive_WeChat" , true) )
                {
                    Notify_Wechat_Switch.setBackgroundResource(R.drawable.toggle_off);
                    (Prefs.edit()).putBoolean ( "GPS20_Setting_Alert_Receive_WeChat" , false ).apply ( ) ;
                }
                else
                {
                    Notify_Wechat_Switch.setBackgroundResource(R.drawable.toggle_on);
                    (Prefs.edit()).putBoolean ( "GPS20_Setting_Alert_Receive_WeChat" , true ).apply ( ) ;
                }
            }
        }) ;

        // Receive_Facebook
        if ( Prefs.getBoolean("GPS20_Setting_Alert_Receive_Facebook" , true) )
        {
            Notify_Facebook_Switch.setBackgroundResource(R.drawable.toggle_on);
        }
        else
        {
            Notify_Facebook_Switch.setBackgroundResource(R.drawable.toggle_off);
        }

        // Listener
        Notify_Facebook_Switch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Worked case: stored false leads to the else branch, which shows toggle_on and
                // stores true; the next tap reads true, shows toggle_off and stores false.
                if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Facebook", true)) {
                    Notify_Facebook_Switch.setBackgroundResource(R.drawable.toggle_off);
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_Facebook", false).apply();
                } else {
                    Notify_Facebook_Switch.setBackgroundResource(R.drawable.toggle_on);
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_Facebook", true).apply();
                }
            }
        }) ;

        // Receive_Messenger
        if ( Prefs.getBoolean("GPS20_Setting_Alert_Receive_Messenger" , true) )
        {
            Notify_Messenger_Switch.setBackgroundResource(R.drawable.toggle_on);
        }
        else
        {
            Notify_Messenger_Switch.setBackgroundResource(R.drawable.toggle_off);
        }

        // Listener
        Notify_Messenger_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same read, flip and write cycle as the switches above, on this switch's own key.
                if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Messenger", true)) {
                    Notify_Messenger_Switch.setBackgroundResource(R.drawable.toggle_off);
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_Messenger", false).apply();
                } else {
                    Notify_Messenger_Switch.setBackgroundResource(R.drawable.toggle_on);
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_Messenger", true).apply();
                }
            }
        }) ;

        // Receive_Twitter
        if ( Prefs.getBoolean("GPS20_Setting_Alert_Receive_Twitter" , true) )
        {
            Notify_Twitter_Switch.setBackgroundResource(R.drawable.toggle_on);
        }
        else
        {
            Notify_Twitter_Switch.setBackgroundResource(R.drawable.toggle_off);
        }

        // Listener
        Notify_Twitter_Switch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The listener holds no state of its own; it captures the activity, so it reaches
                // the field and Prefs at tap time rather than copying them when it is created.
                if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Twitter", true)) {
                    Notify_Twitter_Switch.setBackgroundResource(R.drawable.toggle_off);
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_Twitter", false).apply();
                } else {
                    Notify_Twitter_Switch.setBackgroundResource(R.drawable.toggle_on);
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_Twitter", true).apply();
                }
            }
        }) ;

        // Receive_WhatsApp
        if ( Prefs.getBoolean("GPS20_Setting_Alert_Receive_WhatsApp" , true) )
        {
            Notify_WhatsApp_Switch.setBackgroundResource(R.drawable.toggle_on);
        }
        else
        {
            Notify_WhatsApp_Switch.setBackgroundResource(R.drawable.toggle_off);
        }

        // Listener
        Notify_WhatsApp_Switch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logged under the tag Setting_Notification rather than TAG, so filtering the log
                // by TAG will not show these two lines.
                Log.d ( "Setting_Notification" , "238 : Notify_WhatsApp_Switch" ) ;
                if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_WhatsApp", true)) {
                    Notify_WhatsApp_Switch.setBackgroundResource(R.drawable.toggle_off);
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_WhatsApp", false).apply();
                } else {
                    Notify_WhatsApp_Switch.setBackgroundResource(R.drawable.toggle_on);
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_WhatsApp", true).apply();
                }
                // Re-reads with default false; since the branch just above has written the key,
                // the default never applies and the log shows the value just stored.
                Log.d ( "Setting_Notification" , "246 : GPS20_Setting_Alert_Receive_WhatsApp = " + Prefs.getBoolean("GPS20_Setting_Alert_Receive_WhatsApp",false) ) ;
            }
        }) ;

        // Receive_Instagram
        if ( Prefs.getBoolean("GPS20_Setting_Alert_Receive_Instagram" , true) )
        {
            // Starts on for a missing key, like every other switch on this screen.
            Notify_Instagram_Switch.setBackgroundResource(R.drawable.toggle_on);
        }
        else
        {
            Notify_Instagram_Switch.setBackgroundResource(R.drawable.toggle_off);
        }

        // Listener
        Notify_Instagram_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Instagram", true)) {
                    Notify_Instagram_Switch.setBackgroundResource(R.drawable.toggle_off);
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_Instagram", false).apply();
                } else {
                    Notify_Instagram_Switch.setBackgroundResource(R.drawable.toggle_on);
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_Instagram", true).apply();
                }
            }
        }) ;

        // Receive_Linkedin
        if ( Prefs.getBoolean("GPS20_Setting_Alert_Receive_Linkedin" , true) )
        {
            Notify_Linkedin_Switch.setBackgroundResource(R.drawable.toggle_on);
        }
        else
        {
            Notify_Linkedin_Switch.setBackgroundResource(R.drawable.toggle_off);
        }

        // Listener
        Notify_Linkedin_Switch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Same pattern; the key written here is the only state this switch changes.
                if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Linkedin", true)) {
                    Notify_Linkedin_Switch.setBackgroundResource(R.drawable.toggle_off);
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_Linkedin", false).apply();
                } else {
                    Notify_Linkedin_Switch.setBackgroundResource(R.drawable.toggle_on);
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_Linkedin", true).apply();
                }
            }
        }) ;

        // Receive_Line
        if ( Prefs.getBoolean("GPS20_Setting_Alert_Receive_Line" , true) )
        {
            Notify_Line_Switch.setBackgroundResource(R.drawable.toggle_on);
        }
        else
        {
            Notify_Line_Switch.setBackgroundResource(R.drawable.toggle_off);
        }

        // Listener
        Notify_Line_Switch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Toggle order is the same in every listener: background first, then the
                // preference write, both on the UI thread that delivers the click.
                if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Line", true)) {
                    Notify_Line_Switch.setBackgroundResource(R.drawable.toggle_off);
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_Line", false).apply();
                } else {
                    Notify_Line_Switch.setBackgroundResource(R.drawable.toggle_on);
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_Line", true).apply();
                }
            }
        }) ;

        // Receive_Viber
        if ( Prefs.getBoolean("GPS20_Setting_Alert_Receive_Viber" , true) )
        {
            Notify_Viber_Switch.setBackgroundResource(R.drawable.toggle_on);
        }
        else
        {
            Notify_Viber_Switch.setBackgroundResource(R.drawable.toggle_off);
        }

        // Listener
        Notify_Viber_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flip cycle as above; the key is read once per tap to choose the branch.
                if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Viber", true)) {
                    Notify_Viber_Switch.setBackgroundResource(R.drawable.toggle_off);
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_Viber", false).apply();
                } else {
                    Notify_Viber_Switch.setBackgroundResource(R.drawable.toggle_on);
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_Viber", true).apply();
                }
            }
        }) ;

        // Receive_Skype
        if ( Prefs.getBoolean("GPS20_Setting_Alert_Receive_Skype" , true) )
        {
            Notify_Skype_Switch.setBackgroundResource(R.drawable.toggle_on);
        }
        else
        {
            Notify_Skype_Switch.setBackgroundResource(R.drawable.toggle_off);
        }

        // Listener
        Notify_Skype_Switch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same flip cycle; nothing else on this screen reads this key.
                if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Skype", true)) {
                    Notify_Skype_Switch.setBackgroundResource(R.drawable.toggle_off);
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_Skype", false).apply();
                } else {
                    Notify_Skype_Switch.setBackgroundResource(R.drawable.toggle_on);
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_Skype", true).apply();
                }
            }
        }) ;

        // Receive_Outlook
        if ( Prefs.getBoolean("GPS20_Setting_Alert_Receive_Outlook" , true) )
        {
            // Unlike the other paints, this one also writes the value it just read, so after the
            // screen opens once the key exists in the store, and a key that was missing is saved
            // as true.
            Notify_Outlook_Switch.setBackgroundResource(R.drawable.toggle_on);
            (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_Outlook", true).apply();
        }
        else
        {
            Notify_Outlook_Switch.setBackgroundResource(R.drawable.toggle_off);
            (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_Outlook", false).apply();
        }

        // Listener
        Notify_Outlook_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves like the other listeners; the write during the paint only makes sure the
                // key exists and does not change what this first tap reads.
                if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Outlook", true)) {
                    Notify_Outlook_Switch.setBackgroundResource(R.drawable.toggle_off);
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_Outlook", false).apply();
                } else {
                    Notify_Outlook_Switch.setBackgroundResource(R.drawable.toggle_on);
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_Outlook", true).apply();
                }
            }
        }) ;

        // Receive_Other
        if ( Prefs.getBoolean("GPS20_Setting_Alert_Receive_Other" , true) )
        {
            // The paint reflects only the Other key; the further keys set by the listener below
            // have no effect on how this switch looks.
            Notify_Other_Switch.setBackgroundResource(R.drawable.toggle_on);
        }
        else
        {
            Notify_Other_Switch.setBackgroundResource(R.drawable.toggle_off);
        }

        // Listener : "Other" also switches the remaining messaging and mail apps
        Notify_Other_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch is chosen by the Other key alone, and the further keys are
                // overwritten with the same value whatever each held before; e.g. with Other
                // stored false, a tap sets Other and every further key to true.
                if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Other", true)) {
                    Notify_Other_Switch.setBackgroundResource(R.drawable.toggle_off);
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_Other", false).apply();
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_Telegram", false).apply();
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_Gmail", false).apply();
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_Hangout", false).apply();
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_MyMail", false).apply();
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_GMX", false).apply();
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_YahooMail", false).apply();
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_Gmail", false).apply();
                } else {
                    // Each putBoolean opens its own editor and calls apply(), so these keys are
                    // committed one after another rather than as one combined edit.
                    Notify_Other_Switch.setBackgroundResource(R.drawable.toggle_on);
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_Other", true).apply();
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_Telegram", true).apply();
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_Gmail", true).apply();
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_Hangout", true).apply();
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_MyMail", true).apply();
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_GMX", true).apply();
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_YahooMail", true).apply();
                    (Prefs.edit()).putBoolean("GPS20_Setting_Alert_Receive_Gmail", true).apply();
                }
            }
        }) ;
    }

    /**
     * The each flag selects the state: false shows null_image at low alpha, true shows
     * scale_connect fully opaque. The work is posted with runOnUiThread so callers may be on any
     * thread, and GPSconnected changes only when the UI thread runs the posted runnable.
     */
    private void SetConnectionIcon(boolean each )
    {
        if( each == false )
        {
            runOnUiThread(new Runnable ( ) {
                @Override
                public void run ( ) {
                    ConnectIcon.setBackgroundResource(R.drawable.null_image);
                    // An alpha of 20 out of 255 is about 8 percent opacity, leaving the icon
                    // faintly visible.
                    ConnectIcon.setImageAlpha(20);
                    GPSconnected = false ;
                }
            });
        }
        else
        {
            runOnUiThread(new Runnable ( ) {
                @Override
                public void run ( ) {
                    ConnectIcon.setBackgroundResource(R.drawable.scale_connect);
                    ConnectIcon.setImageAlpha(255);
                    // GPSconnected is written only inside these two runnables, so it is always set
                    // on the UI thread in step with the icon.
                    GPSconnected = true ;
                }
            });
        }
    }
}
