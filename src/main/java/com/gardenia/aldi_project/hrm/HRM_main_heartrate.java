/*
 * A fragment screen that shows live heart rate, workout duration and distance, and lets the user
 * pick an activity type. onCreateView inflates the layout, finds the views, wires the
 * activity-type picker, resets SecondData, and then registers a receiver for three broadcast
 * actions. The receiver stores incoming data and posts Messages to MsgBoxHandler. The handler does
 * the view updates: what 0 copies duration and distance from SecondData, and what 1 sets the
 * heart-rate text and heart icon. Choosing a type saves it in the application object and starts
 * HRM_BackgroudService with the new value; the receiver is removed in onDestroyView.
 */
package com.gardenia.aldi_project.hrm;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.hrm.fileformat.BroadcastData;

public class HRM_main_heartrate extends Fragment {
	private View view = null;

	// HRM related
    private TextView HeartRate_val;
	private ImageView HeartRate_Icon;
 	/**
 	 * Shared between the receiver, which replaces it, and the handler, which reads it. The zero
 	 * defaults are what a what-0 message would show before any display broadcast arrives.
 	 */
 	private BroadcastData  SecondData = new BroadcastData(0,"0:00:00", "0.00", "0", "0:00", "0:00", "0", "0", "0", "0","0", "0", "0:00:00");
	private TextView Duration;
	private TextView Distance;
	private TextView Distance_Unit;
	private ImageView MusicIcon;
	private TextView TypeIcon_Out;
	private RelativeLayout TypeSel;

	private  Aldi_application Aldi_app;
	private SharedPreferences Prefs;

	//Broadcast receiver
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			// The extra is picked from the same preference that picks the unit label in InitComp,
			// so the numbers match the unit shown. A missing preference counts as metric.
			if ("com.aldi_project.backgroundrec.display".equals(action)) {
				BroadcastData data;
				if (Prefs.getBoolean("Setting_User_isMetric", true) == true) {
					data = (BroadcastData) intent.getSerializableExtra("ONE_SECOND_DATA");
				} else {
					data = (BroadcastData) intent.getSerializableExtra("ONE_SECOND_DATA_Imp");
				}
				// If the chosen extra is absent, nothing is posted and the previous values stay on
				// screen.
				if (data == null) {
					return;
				}
				SecondData = data;

				 //update duration and distance
				Message msg = new Message();
	            msg.what = 0;
	            MsgBoxHandler.sendMessage(msg);
			} else if ("HRM_Immediate_Data".equals(action))	{
				String HR_value = intent.getStringExtra("Broadcast_Sending");
				// Connect and disconnect both post "0", which the handler shows with the disabled
				// heart. Any other value of this extra is ignored.
				if ("HRM_Connected".equals(HR_value)) {
					   Message msg = new Message();
			           msg.what = 1;
			           Bundle bundle = new Bundle();
			           bundle.putString("HRM_Value", "0");
			           msg.setData(bundle);
			           MsgBoxHandler.sendMessage(msg);		
				} else if ("HRM_Disconnected".equals(HR_value)) {
					   Message msg = new Message();
			           msg.what = 1;
			           Bundle bundle = new Bundle();
			           bundle.putString("HRM_Value", "0");
			           msg.setData(bundle);
			           MsgBoxHandler.sendMessage(msg);								
				}
			} else if ("HRM_Immediate_Data_Current".equals(action))	{
				String HR_value = intent.getStringExtra("Broadcast_Sending");
				// Without this guard the handler would throw on HR_value.equals.
				if (HR_value == null) {
					return;
				}
					   Message msg = new Message();
			           msg.what = 1;
			           Bundle bundle = new Bundle();
			           bundle.putString("HRM_Value", HR_value);
			           msg.setData(bundle);
			           MsgBoxHandler.sendMessage(msg);	
		    }
		}
	};
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
	 * handleMessage runs on that thread.
	 */
	Handler MsgBoxHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case 0:
            	Duration.setText(SecondData.getDuration());
            	Distance.setText(SecondData.getDistance());
                break;
            case 1:
            	String HR_value = msg.getData().getString("HRM_Value");
            	HeartRate_val.setText(HR_value);
            	// Only the exact string "0" gives the disabled icon; for example "00" or "" would
            	// show the enabled heart.
            	if (HR_value.equals("0")) {
            		HeartRate_Icon.setBackgroundResource(R.drawable.hrm_heart_disabled);
            	} else {
            		HeartRate_Icon.setBackgroundResource(R.drawable.hrm_heart_enabled);
            	}
                break;
            }
        super.handleMessage(msg);
        }
    };
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.hrm_main_heartrate, null);
        // Needs the manifest application class to be Aldi_application, otherwise the cast throws
        // ClassCastException.
        Aldi_app = (Aldi_application) getActivity().getApplicationContext();
		Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		// Order matters: InitComp reads Prefs and Aldi_app, and InitAction attaches a listener to
		// TypeSel, which InitComp finds.
		InitComp();
		InitAction();
		InitValue();
        // The receiver is registered last, after every view it updates exists; it stays registered
        // until onDestroyView.
        BroadcastRegister();
		return view;
	}


	private void InitComp() {
        HeartRate_val = (TextView) view.findViewById(R.id.hrm_main_HeartRate_HR_Value);
        HeartRate_Icon = (ImageView) view.findViewById(R.id.hrm_main_HeartRate_HR_Icon);
		Duration = (TextView) view.findViewById(R.id.hrm_main_duration_Value);
		Distance = (TextView) view.findViewById(R.id.hrm_main_distance_Value);
		Distance_Unit = (TextView) view.findViewById(R.id.hrm_main_distance_Unit);
		MusicIcon = (ImageView) view.findViewById(R.id.chest_main_hr_music);
		MusicIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts whatever activity handles this action string.
				Intent playerIntent = new Intent("android.intent.action.MUSIC_PLAYER");
				startActivity(playerIntent);
			}
		});

		TypeIcon_Out =(TextView)view.findViewById(R.id.chest_main_hr_activity_icon);
		TypeSel = (RelativeLayout) view.findViewById(R.id.chest_main_hr_activity_sel);
		// The unit label is chosen only when the view is created, so a later preference change
		// shows only after the view is rebuilt.
		if (Prefs.getBoolean("Setting_User_isMetric", true) == true) {
            Distance_Unit.setText(getString(R.string.Unit_Km));
        } else {
            Distance_Unit.setText(getString(R.string.Unit_Mile));
        }
		// mPics is filled by its field initializer at construction, before this runs. The stored
		// type must be in 0..35, the 36 indexes of mPics.
		TypeIcon_Out.setBackgroundResource(mPics[Aldi_app.HRM_getActivityType()]);
	}


	
	private void InitAction() {
		
		//Sport Type
		TypeSel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {		
				// While recording, the tap does nothing, so the type cannot change mid-workout.
				if(Aldi_app.GetRecordingStatus() == false) {
					//AlertDialog
					final RelativeLayout layout = new RelativeLayout(getActivity());
	
					//Create pre, cur, next
					TextView TypeIcon_P = new TextView (getActivity());
					TypeIcon_P.setWidth(90);
					TypeIcon_P.setHeight(90);
					TypeIcon_P.setGravity(Gravity.CENTER);
					
					final TextView TypeIcon = new TextView(getActivity());
					TypeIcon.setWidth(90);
					TypeIcon.setHeight(90);
					TypeIcon.setGravity(Gravity.CENTER);
					// Fixed ids let the RelativeLayout rules below refer to these views; the two
					// ids must be non-zero and differ.
					TypeIcon.setId(80164516);
	
					TextView TypeIcon_F = new TextView(getActivity());
					TypeIcon_F.setWidth(90);
					TypeIcon_F.setHeight(90);
					TypeIcon_F.setGravity(Gravity.CENTER);
	
					TypeIcon_P.setAlpha(.2f);
					TypeIcon_F.setAlpha(.2f);
					final NumberPicker aNumberPicker_sig = new NumberPicker(getActivity());
			        // The picker value also indexes mPics, so this string array must have no more
			        // than 36 entries, in the same order as mPics.
			        String[] nums = getResources().getStringArray(R.array.activity_type);

			        aNumberPicker_sig.setMaxValue(nums.length - 1);
			        aNumberPicker_sig.setMinValue(0);
			        aNumberPicker_sig.setDisplayedValues(nums);
			        aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			        // Without wrapping the wheel stops at the first and last entries, which
			        // matches the blank neighbour icons shown at the ends.
			        aNumberPicker_sig.setWrapSelectorWheel(false);
			        aNumberPicker_sig.setValue(Aldi_app.HRM_getActivityType());
					aNumberPicker_sig.setId(80164523);
					// Preview triple of previous, current and next icons. For example, type 0
					// shows blank, aerobics, badminton, and type 35 shows yoga, others, blank.
					if(Aldi_app.HRM_getActivityType() == 0){
				        TypeIcon_P.setBackgroundResource(R.drawable.null_image);
					}else{
						TypeIcon_P.setBackgroundResource(mPics[Aldi_app.HRM_getActivityType() - 1]);
					}
					TypeIcon.setBackgroundResource(mPics[ Aldi_app.HRM_getActivityType()]);
					if(Aldi_app.HRM_getActivityType() == mPics.length - 1){
						TypeIcon_F.setBackgroundResource(R.drawable.null_image);
					}else{
						TypeIcon_F.setBackgroundResource(mPics[Aldi_app.HRM_getActivityType() + 1]);
					}
					
					//set layout
					layout.setLayoutParams(new RelativeLayout.LayoutParams(10, 50));
	
					// @alert dialog- dialog-activity_type
					RelativeLayout.LayoutParams param0 = new  RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					param0.addRule(RelativeLayout.CENTER_HORIZONTAL);
			        layout.addView(aNumberPicker_sig, param0);
	
					// @alert dialog- dialog- activity_type_image_cur
					RelativeLayout.LayoutParams param1 = new  RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// All three icons sit left of the picker with a 40 right margin; the current
					// icon is centred vertically.
					param1.addRule(RelativeLayout.LEFT_OF, aNumberPicker_sig.getId());
					param1.addRule(RelativeLayout.CENTER_VERTICAL);
					param1.setMargins(0, 0, 40, 0);
			        layout.addView(TypeIcon, param1);
	
					// @alert dialog- dialog- activity_type_image_pre
					RelativeLayout.LayoutParams param2 = new  RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					param2.addRule(RelativeLayout.LEFT_OF, aNumberPicker_sig.getId());
					param2.addRule(RelativeLayout.ALIGN_TOP,TypeIcon.getId());
					param2.setMargins(0, 50, 40, 0);
			        layout.addView(TypeIcon_P, param2);
	
					// @alert dialog- dialog- activity_type_image_next
					RelativeLayout.LayoutParams param3 = new  RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					param3.addRule(RelativeLayout.LEFT_OF, aNumberPicker_sig.getId());
					param3.addRule(RelativeLayout.ALIGN_BOTTOM,aNumberPicker_sig.getId());
					param3.setMargins(0, 0, 40, 50);
			        layout.addView(TypeIcon_F, param3);
		
			        
					// Recomputes the same triple as the initial setup, using newVal. The ends use
					// null_image so newVal-1 and newVal+1 stay inside mPics.
					aNumberPicker_sig.setOnValueChangedListener(new OnValueChangeListener() {
	                @Override
	                public void onValueChange(NumberPicker picker, int oldVal, int newVal){
	                		if(newVal == 0){
	                			TypeIcon_P.setBackgroundResource(R.drawable.null_image);
	            			}else{
	            				TypeIcon_P.setBackgroundResource(mPics[newVal - 1]);
	            			}
	            			TypeIcon.setBackgroundResource(mPics[newVal]);
	            			if(newVal == mPics.length - 1){
	            				TypeIcon_F.setBackgroundResource(R.drawable.null_image);
	            			}else{
	            				TypeIcon_F.setBackgroundResource(mPics[newVal + 1]);
	            			}
					     }
					});
	
			        
					//show sport type selection box
					AlertDialog.Builder builder1 = new AlertDialog.Builder(
							getActivity()).setTitle(getString(R.string.HRM_edit_selection_Activity_type));
					builder1.setView(layout);
	
					// Not cancelable, so the dialog closes only through its Select or Cancel
					// buttons; Cancel changes nothing.
					builder1.setCancelable(false)
					.setPositiveButton(
							getString(R.string.Common_Action_Select),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {						
									 // Save first, then refresh the icon from the saved value,
									 // then tell the service. The extra keys must match what
									 // HRM_BackgroudService reads.
									 Aldi_app.HRM_setActivityType(aNumberPicker_sig.getValue());
						             TypeIcon_Out.setBackgroundResource(mPics[Aldi_app.HRM_getActivityType()]);  
						             Intent service = new Intent(getActivity(), HRM_BackgroudService.class);
						             service.putExtra("WORKOUT_ACTIVITY_TYPE_CHANGE", true);
								     service.putExtra("WWORKOUT_USER_SPORTTYPE", Aldi_app.HRM_getActivityType());
								     getActivity().startService(service);
								}
							}).setNegativeButton(
							getString(R.string.Common_Action_Cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									dialog.dismiss();
								}
							});
						AlertDialog activity_dialog = builder1.create();	
						activity_dialog.show();
				}
			}
		});
	}

 	
   private void BroadcastRegister() {
    	// RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out. The receiver is registered on
    	// the activity, the same context BroadcastUnRegister uses.
    	ContextCompat.registerReceiver(getActivity(), mGattUpdateReceiver, makeGattUpdateIntentFilter(),
    			ContextCompat.RECEIVER_NOT_EXPORTED);
   }

   private void BroadcastUnRegister() {
		// Any exception is swallowed, for example IllegalArgumentException when the receiver is
		// not registered, so tearing down the view never fails here.
		try {
		   getActivity().unregisterReceiver(mGattUpdateReceiver);
		} catch(Exception e) {		
		}
    }

	private void InitValue()
 	{
		// Only the field is reset. The text views keep their layout text until the next display
		// broadcast is handled.
		SecondData = new BroadcastData(0,"0:00:00", "0.00", "0", "0:00", "0:00", "0", "0", "0", "0","0", "0", "0:00:00");
 	}
	
    //activity type
	private final int[] mPics = new int[] {
			R.drawable.typeicon_aerobics, R.drawable.typeicon_badminton, R.drawable.typeicon_basketball, R.drawable.typeicon_baseball,
			R.drawable.typeicon_climbing, R.drawable.typeicon_cross_country_skiing, R.drawable.typeicon_cycling, R.drawable.typeicon_ergometer,
			R.drawable.typeicon_rugby, R.drawable.typeicon_football, R.drawable.typeicon_golfing, R.drawable.typeicon_gymnastics, 
			R.drawable.typeicon_hiking, R.drawable.typeicon_icehockey, R.drawable.typeicon_kajak, R.drawable.typeicon_mountain_biking,
			R.drawable.typeicon_nordic_walking, R.drawable.typeicon_riding, R.drawable.typeicon_road_biking, R.drawable.typeicon_rowing,
			R.drawable.typeicon_rowingmachine, R.drawable.typeicon_running, R.drawable.typeicon_sailing, R.drawable.typeicon_skating, 
			R.drawable.typeicon_sking, R.drawable.typeicon_spinning, R.drawable.typeicon_squash, R.drawable.typeicon_strengt_training, 
			R.drawable.typeicon_surfing, R.drawable.typeicon_swimming, R.drawable.typeicon_tennis, R.drawable.typeicon_treadmill, 
			R.drawable.typeicon_vollyball, R.drawable.typeicon_walking, R.drawable.typeicon_yoga, R.drawable.typeicon_others};
	
	@Override
	public void onResume() {
	    super.onResume(); 
	}
    @Override
	public void onDestroyView() {
    	// Pairs with the registration in onCreateView, so each created view holds at most one
    	// registration of this receiver.
    	BroadcastUnRegister();
        super.onDestroyView();
    }
    
    //broadcast: recording display data, HRM state, current heart rate
    private static IntentFilter makeGattUpdateIntentFilter() {
        // Holds the three actions onReceive handles; any other action never reaches the receiver.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.aldi_project.backgroundrec.display");
        intentFilter.addAction("HRM_Immediate_Data");
        intentFilter.addAction("HRM_Immediate_Data_Current");
        return intentFilter;
    }
}
