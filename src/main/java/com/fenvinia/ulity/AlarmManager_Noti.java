/*
 * Relays one alarm broadcast: when the "msg" extra equals "Per_minutes", a "Minute_Repeater"
 * broadcast is sent through the receiving context.
 */
package com.fenvinia.ulity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class AlarmManager_Noti extends BroadcastReceiver{
	private Context cxt;
	@Override
	public void onReceive(Context context, Intent intent) {
        Bundle bData = intent.getExtras();
        try{
        	// A missing extras bundle or "msg" value throws here, and the catch below drops that
        	// broadcast.
        	if(bData.get("msg").equals("Per_minutes")){
        		this.cxt=context;
        		Log.d("DebugMessage","REC");
        		Intent intent2=new Intent("Minute_Repeater");
        		cxt.sendBroadcast(intent2);
        	}
        }catch(Exception e){}
	}
}
