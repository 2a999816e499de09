/*
 * Handles incoming broadcasts in two ways. If the "msg" extra is one of two minute-repeater
 * strings, it rebroadcasts a matching action and returns. Otherwise it treats the intent as an
 * SMS, takes the sender address from the last PDU (falling back to "SMS"), and one second later
 * sends a package-restricted broadcast carrying that title. The static timer and title are shared
 * by every receiver instance, so a newer SMS within that second cancels the pending broadcast and
 * only the latest sender is passed on.
 */
package com.solviria.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class SMSReceiver  extends BroadcastReceiver{
	private Context cxt;
	/**
	 * Static so each onReceive can cancel a task scheduled by an earlier receiver instance; it is
	 * replaced on every SMS.
	 */
	private static Timer preTimer_smsName = new Timer();
	/**
	 * Read by the timer task when it fires, not when it is scheduled, so a later SMS overwrites
	 * the value a pending task will send.
	 */
	private static String title_smsName = "SMS";
	
	@Override
	public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        //Minute repeater requests arrive through the "msg" extra
        try
        {
	        // If the intent has no "msg" extra, or no extras at all, this throws; the catch only
	        // logs, and control falls through to SMS parsing.
	        Log.d("DebugMessage", "SMS msg: " + bundle.get("msg").toString());
	        if(bundle.get("msg").equals("Per_minutes_AW")){
	        	cxt = context;  
	        	Log.d("DebugMessage", "REC");
	        	Intent it = new Intent("Minute_Repeater_AW");
	            cxt.sendBroadcast(it);
	            return;
	        } else if(bundle.get("msg").equals("Per_minutes_ANCS")){
	        	cxt = context;  
	        	Log.d("DebugMessage", "REC");
	        	Intent it = new Intent("Minute_Repeater_ANCS");
	            cxt.sendBroadcast(it);
	            return;
	        }
        }
        catch(Exception e)
        {
        	Log.d("DebugMessage", "SMS msg: error");
        }        
		
        if (bundle != null) 
        { 
        	Log.d("DebugMessage", "SMS Received!");
        	cxt = context;
        			
        
            try {
                Object[] smsBundle = (Object[]) bundle.get("pdus");
                // Only the last PDU is decoded, so for a multipart message the title comes from
                // its final part.
                SmsMessage smg = SmsMessage.createFromPdu((byte[]) smsBundle[smsBundle.length-1]);
                title_smsName = smg.getDisplayOriginatingAddress();
            } catch (Exception e) { 
            	Log.d( "DebugMessage", "PDUS error" );
            	title_smsName = "SMS";
            }    
            
            try
            {
            	// getDisplayOriginatingAddress can return null, which is replaced with the default
            	// title.
            	if(title_smsName == null)
            	{
            		Log.d("DebugMessage", "No title name");
        	    	title_smsName = "SMS";
            	}
            }
            catch(Exception e)
            {
            	Log.d("DebugMessage", "Title name error");
            	title_smsName = "SMS";
            }
            
            
            //delay the broadcast; a newer SMS cancels the pending one
    		try{
    			// A cancelled Timer cannot schedule again, so a new one is created after
    			// cancelling.
    			preTimer_smsName.cancel();
    		}catch(Exception e){}
    		preTimer_smsName = new Timer();
			preTimer_smsName.schedule(new TimerTask() {

 				@Override
				public void run() {
					Intent it = new Intent("com.solviria.sms.pass");
					it.putExtra("Information", title_smsName);
					it.putExtra("SMS_Source", "Normal");
					// cxt is an instance field set before scheduling; the task reads it a second
					// later.
					it.setPackage(cxt.getPackageName());
					Log.d("DebugMessage", "ACTION_SMS_PASS");
		            cxt.sendBroadcast(it);
				}
			}, 1000);
        }  
	}
}
