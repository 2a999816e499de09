/*
 * Turns phone-state broadcasts into the app's own incoming-call and missed-call broadcasts. A new
 * receiver instance handles each broadcast, so the flags, the last caller number, the context and
 * the timers are static and carry state from one call event to the next. The main path reads the
 * call state from TelephonyManager; if that throws, the catch block uses the state string carried
 * in the intent. Each notification is sent from a Timer after a short delay, and a pending one of
 * the same kind is cancelled first, so repeated state broadcasts give a single notification.
 */
package com.solviria.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.solviria.ulity.KCTUtils;

import java.util.Timer;
import java.util.TimerTask;

public class IncommingCallReceiver extends BroadcastReceiver {

	/**
	 * ring means an incoming notification is already scheduled for this call; callReceived means,
	 * in the main path, that the phone rang without being answered, and in the fallback path that
	 * it went off-hook.
	 */
	static boolean ring=false;
    static boolean callReceived=false;
    private static Handler misscall;
    private static String Callnumber = "";
    /**
     * Latest context seen, read later by the timer tasks on their own thread.
     */
    private static Context tmContext;
    private static Timer preTimer_MissCall = new Timer();
    private static Timer preTimer_Incoming = new Timer();
    public IncommingCallReceiver() {
        ; // must have empty constructor
    }

	public void onReceive(Context context, Intent intent) {  
    	String action = intent.getStringExtra(TelephonyManager.EXTRA_STATE); 
         tmContext = context;
        TelephonyManager telephony = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        try
        {
        // Got the state of Phone, and take the state if the phone is ring
        int callState = telephony.getCallState();
        switch (callState) {

        case TelephonyManager.CALL_STATE_RINGING:
        	Log.d("DebugMessage", "Check CALL_STATE_RINGING : " + String.valueOf(ring));
        	// Repeated ringing broadcasts are ignored once ring is set; ring is set only when a
        	// number is known, so a ringing broadcast without one leaves the next broadcast free
        	// to notify again.
        	if(ring == false){	        		
	        		callReceived=true;
	        		Callnumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);		            		
	            	// Cancels a pending incoming notification and starts a new Timer, since a
	            	// cancelled one cannot be reused; the 50 ms task sends the in-app broadcast
	            	// and also passes the number to KCTUtils as an INCOMING notification.
	            	try{ preTimer_Incoming.cancel();}catch (Exception e){};

	            	preTimer_Incoming = new Timer();
	            	preTimer_Incoming.schedule(new TimerTask() {

	         	        public void run() {

		         	        Intent iData = new Intent("com.solviria.notification.call.coming.crane");
		         	        iData.setPackage(tmContext.getPackageName());
		    				iData.putExtra("Information", Callnumber);
		    				iData.putExtra("Notification", true);
		    				tmContext.sendBroadcast(iData);	        
		    				
		    				KCTUtils.sendNotificationToNewTracker(tmContext, KCTUtils.NotificationType.INCOMING, Callnumber);
	         	        }
	         	    }, 50);
	            	
	        		if(Callnumber != null){ 
	        			ring = true;
	        		} 
        	
	        	}

        	break;
        // Off-hook means the call was answered or placed, so both flags clear and the following
        // IDLE sends no missed-call notice.
        case TelephonyManager.CALL_STATE_OFFHOOK:
        	Log.d("DebugMessage", "Check CALL_STATE_OFFHOOK : " + String.valueOf(ring));
        	callReceived = false;
    		ring = false;
        	break;
        case TelephonyManager.CALL_STATE_IDLE:
        	Log.d("DebugMessage", "Check CALL_STATE_IDLE : " + String.valueOf(ring));
			// Still true only when RINGING was seen with no OFFHOOK since, e.g. RINGING then IDLE:
			// a missed call, reported after 3000 ms with the stored number.
			if (callReceived){
				//Here are miss calls, force to notify also.
	    		try{ preTimer_MissCall.cancel(); } catch (Exception e){};

	        	preTimer_MissCall = new Timer();
	        	preTimer_MissCall.schedule(new TimerTask() {

	     	        public void run() {
	     	        	Intent iData = new Intent("Miss_Call_Check_Notification_Crane");
	     	        	iData.setPackage(tmContext.getPackageName());
	    				iData.putExtra("Information", Callnumber);
	    				tmContext.sendBroadcast(iData);	  
	     	        }
	     	    }, 3000);	        	
	        	
			} 
				
    		// Reset so the next ringing broadcast can notify again.
    		ring = false;
    		
    		            		
        	break;
            }
        }
        catch(Exception e)
        {
	        // Fallback when reading the call state fails: the state comes from the intent extra,
	        // and without that extra there is nothing to do.
	        if (action == null) return; 
	        if (action.equals(TelephonyManager.EXTRA_STATE_RINGING))
	        { 
	        	if(ring == false){	        		
	        		Bundle bundle = intent.getExtras();	         
					// A missing number keeps the one already stored; the notification in this path
					// waits 500 ms and is not sent to KCTUtils.
					String privatephone = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);		            		
	            	if(privatephone != null)
	            		Callnumber = privatephone;
					Log.d("DebugMessage", "Check Caller: " + Callnumber);
	            	try{ preTimer_Incoming.cancel();}catch (Exception e1){};

	            	preTimer_Incoming = new Timer();
	            	preTimer_Incoming.schedule(new TimerTask() {

	         	        public void run() {
	         	        
		         	        Intent iData = new Intent("com.solviria.notification.call.coming.crane");
		         	        iData.setPackage(tmContext.getPackageName());
		    				iData.putExtra("Information", Callnumber);
		    				iData.putExtra("Notification", true);
		    				tmContext.sendBroadcast(iData);	        
	         	        }
	         	    }, 500);
	            	
	        		ring = true;
	        	}
	        }
	        else if (action.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
	        {
	        	// In this path callReceived marks an answered call, so the IDLE check below tests
	        	// for its absence.
	        	callReceived=true;
	        	
	        }
	        else if (action.equals(TelephonyManager.EXTRA_STATE_IDLE))
	        {
	        	// Rang but never went off-hook: a missed call, sent after 3000 ms; both flags are
	        	// reset afterwards in either case.
	        	if(ring == true&& !callReceived){
					//Here are miss calls, force to notify also.
	        		try{ preTimer_MissCall.cancel(); } catch (Exception e1){};

		        	preTimer_MissCall = new Timer();
		        	preTimer_MissCall.schedule(new TimerTask() {
	
		     	        public void run() {
		     	        	Intent iData = new Intent("Miss_Call_Check_Notification_Crane");
		     	        	iData.setPackage(tmContext.getPackageName());
		    				iData.putExtra("Information", Callnumber);
		    				tmContext.sendBroadcast(iData);	  
		     	        }
		     	    }, 3000);

	        	}
        		ring = false;
        		callReceived=false;
	        }
        }
     }    

}
