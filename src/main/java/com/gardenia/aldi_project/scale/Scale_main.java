/*
 * Shows the latest body-scale reading for the chosen user: BMI, body fat, muscle and water as
 * colored text, plus a weight string and a dial angle passed to the graph view. onCreateView
 * builds the screen through InitComp, InitAction and InitPosit in that order, because the later
 * two use views that InitComp finds. ViewSetData runs on each resume and on each metric tap; it
 * scales the stored integers, picks age- and sex-based thresholds, colors each label and computes
 * Degree for the metric chosen by Type. It also copies the shown text into the share_ fields,
 * which GenerateWebLink turns into a query string posted on a background thread. Picking another
 * user stores the new UUID in preferences and asks the host activity to refresh every fragment.
 */
package com.gardenia.aldi_project.scale;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnHoverListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.datastructure.Data_Scale;
import com.gardenia.aldi_project.graphview.Scale_mainGraph;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.security.SecureRandom;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class Scale_main extends Fragment {
	
	/**
	 * Application object, cast in onCreateView; supplies the scale reading, the user list, the
	 * user's age and sex, and the stored user name.
	 */
	private Aldi_application Aldi_app;
	private SharedPreferences Prefs;
	
	/**
	 * Value labels that ViewSetData fills; their text is read back into the share_ fields, so
	 * whatever they show is also what gets shared.
	 */
	private TextView bmi_val,fat_val,muscle_val,water_val,UserName;
	private Scale_mainGraph graphview;
	private RelativeLayout bmi_but,fat_but,muscle_but,water_but,weight_but;
	
	private ImageView ShareBut,BlockInfo;
	
	private View view;
 	/**
 	 * Stays false until the first full ViewSetData pass or the delayed run in onResume; while it
 	 * is false, the dial receives 0 instead of the computed Degree.
 	 */
 	private boolean FirstResume=false;
 	
 	/**
 	 * Type picks the metric that drives the dial (0 BMI, 1 body fat, 2 muscle, 3 water) and is
 	 * changed only by the four metric buttons. Degree is recomputed on every ViewSetData pass and
 	 * is -1 when the chosen metric has no reading.
 	 */
 	private int Type=0,Degree=0;
 	/**
 	 * Rows from Read_DataBaseScale, read by key as "Name", "UUID" and "Root"; reloaded on each
 	 * InitPosit call, and the picker listener reads whichever list the field holds when it is
 	 * tapped.
 	 */
 	private ArrayList<HashMap<String, String>> User_List;
 	
 	/**
 	 * The share_ fields hold the last displayed values, written by ViewSetData or EmptyData and
 	 * read by GenerateWebLink; their starting placeholders let a URL be built before any reading
 	 * arrives.
 	 */
 	private String share_dateTime="---";
 	private String share_weight="0";
 	private String share_bmi="0";
 	private String share_fat="0";
 	private String share_muscle="0";
 	private String share_water="0";
 	/**
 	 * Static; holds the URL built by the latest GenerateWebLink call.
 	 * A later call overwrites it for every instance.
 	 */
 	private static String Gen_URL="";
 	/**
 	 * Spoken weight text, rebuilt on each ViewSetData pass; it stays empty until then, so a hover
 	 * before the first pass announces nothing.
 	 */
 	private String T_Weight_store="";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so no layout params come from the container; the view is
		// kept so the Init methods can look up their children.
		view = inflater.inflate(R.layout.scale_main,null);
		
		// The cast assumes the application class is Aldi_application; any other class throws
		// ClassCastException here.
		Aldi_app = (Aldi_application) getActivity().getApplicationContext();
		Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name),Context.MODE_PRIVATE);
		// The order matters: InitAction and InitPosit attach listeners to views that InitComp
		// stores, and they would hit null fields if run first.
		InitComp();
		InitAction();
		InitPosit();	
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Immediate refresh. On the very first resume FirstResume is still false, so this pass
		// sends 0 to the dial and the delayed run below sends the real angle.
		ViewSetData();
		
		// A Handler created on the main thread, where onResume runs, posts back to that thread, so
		// the delayed ViewSetData touches views on the UI thread.
		Handler h = new Handler();
		Runnable r = new Runnable() {
		public void run() {
				// Setting the flag before the call makes this pass hand the computed Degree to the
				// graph; for example a BMI reading that maps to 65 shows 0 first and 65 about 500
				// ms later.
				FirstResume=true;
				ViewSetData();
		    }
		};
		// If the fragment is detached before this fires, the getString or getActivity calls inside
		// ViewSetData fail and its catch block absorbs the exception.
		h.postDelayed(r, 500);
	}
	
	private void InitComp() {
		// The target is stored in tenths of a pound; the default 1760 means 176.0 lb.
		int Target_Weight=Prefs.getInt("Setting_Target_Weight", 1760);
		String TW;
		// The goal line appears only after a target has been set; otherwise the label is cleared.
		if(Prefs.getBoolean("Setting_Target_Weight_Once",false))
		{
			// Stone is checked first, so it wins over the metric setting. With 1760: 1760/10/14 =
			// 12 stone and (1760 % 140)/10.0 = 8.0 lb, which shows as "12:8".
			if(Prefs.getBoolean("Setting_Scale_isStone",false))
			{
				TW=" "+(Target_Weight/10/14)+":"+String.format("%.0f",(Target_Weight%140)/10.0);
				TW=getString(R.string.WB_main_title_Goal)+TW;
			}
			else
			{
				// Metric converts tenths of a pound to kilograms with no decimals: 176.0 /
				// 2.20462262 ≈ 79.8, which shows as "80" followed by the kilogram unit.
				if(Prefs.getBoolean("Setting_User_isMetric",true))
					TW=" "+String.format("%.0f",(Target_Weight/10.0)/2.20462262)+"  "+getString(R.string.Unit_KG);
				else 
					TW=" "+String.format("%.0f",Target_Weight/10.0)+"  "+getString(R.string.Unit_LB);
				TW=getString(R.string.WB_main_title_Goal)+TW;
			}
		}
		else
			TW="";
		
		((TextView) view.findViewById(R.id.scale_weight_goal)).setText(TW);
		
		// These lookups must finish before InitAction runs, since its listeners capture these
		// fields.
		bmi_but=(RelativeLayout) view.findViewById(R.id.Scale_main_but_bmi);
		fat_but=(RelativeLayout) view.findViewById(R.id.Scale_main_but_fat);
		muscle_but=(RelativeLayout) view.findViewById(R.id.Scale_main_but_muscle);
		water_but=(RelativeLayout) view.findViewById(R.id.Scale_main_but_water);
		weight_but=(RelativeLayout) view.findViewById(R.id.Scale_main_but_weight);
		
		bmi_val=(TextView) view.findViewById(R.id.Scale_main_bmi_value);
		fat_val=(TextView) view.findViewById(R.id.Scale_main_fat_value);
		muscle_val=(TextView) view.findViewById(R.id.Scale_main_muscle_value);
		water_val=(TextView) view.findViewById(R.id.Scale_main_water_value);
		graphview=(Scale_mainGraph) view.findViewById(R.id.Scale_main_graph);
		
		UserName=(TextView) view.findViewById(R.id.Scale_main_user);
		// Starts from CheckUSerName with the stored UUID, or "---" when none is stored; InitPosit
		// may then replace the text with a name from the database.
		UserName.setText(Aldi_app.CheckUSerName(Prefs.getString("Setting_Scale_USER_UUID", "---")));
	}
	private void InitAction()
	{
		// Reacts only to ACTION_HOVER_ENTER, announcing the last built weight text; returning
		// false leaves the event unconsumed, so the view's own hover handling still runs.
		graphview.setOnHoverListener(new OnHoverListener(){
            @Override
            public boolean onHover(View v, MotionEvent event) {
            	if(event.getAction()==MotionEvent.ACTION_HOVER_ENTER)
            	{
            		graphview.announceForAccessibility(T_Weight_store);
            	}
                return false;
            }
        });
		// Each metric button marks itself with the darker gray (190) and resets the other three to
		// light gray (238), then sets Type and redraws, so exactly one of the four looks selected.
		bmi_but.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				bmi_but.setBackgroundColor(Color.rgb(190, 190, 190));
				fat_but.setBackgroundColor(Color.rgb(238,238,238));
				muscle_but.setBackgroundColor(Color.rgb(238, 238, 238));
				water_but.setBackgroundColor(Color.rgb(238, 238, 238));
				Type=0;
				ViewSetData();
			}
        });
		fat_but.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				bmi_but.setBackgroundColor(Color.rgb(238, 238, 238));
				fat_but.setBackgroundColor(Color.rgb(190, 190, 190));
				muscle_but.setBackgroundColor(Color.rgb(238, 238, 238));
				water_but.setBackgroundColor(Color.rgb(238, 238, 238));
				Type=1;
				ViewSetData();
			}
        });
		muscle_but.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				bmi_but.setBackgroundColor(Color.rgb(238, 238, 238));
				fat_but.setBackgroundColor(Color.rgb(238, 238, 238));
				muscle_but.setBackgroundColor(Color.rgb(190, 190, 190));
				water_but.setBackgroundColor(Color.rgb(238, 238, 238));
				Type=2;
				ViewSetData();
			}
        });
		water_but.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				bmi_but.setBackgroundColor(Color.rgb(238, 238, 238));
				fat_but.setBackgroundColor(Color.rgb(238, 238, 238));
				muscle_but.setBackgroundColor(Color.rgb(238, 238, 238));
				water_but.setBackgroundColor(Color.rgb(190, 190, 190));
				Type=3;
				ViewSetData();
			}
        });
		
		
		
		ShareBut=(ImageView) view.findViewById(R.id.Scale_main_share);
		// The share list index goes to the host's Share together with GenerateWebLink's result.
		// The link is built only when an item is tapped, from the share_ values of the last
		// refresh; the cast requires the host to be a Scale_Fragmentactivity.
		ShareBut.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			    builder.setTitle(R.string.Share_Title)
			    	   .setItems(R.array.Share_Type, new DialogInterface.OnClickListener() {
			                   public void onClick(DialogInterface dialog, int which) {
			                        ((Scale_Fragmentactivity) getActivity()).Share(which,GenerateWebLink());
			                   }
			    	   })
			    	   .setNegativeButton(R.string.Common_Action_Cancel, new DialogInterface.OnClickListener() {
				    		public void onClick(DialogInterface dialog, int id) {
				    			dialog.cancel();
				    			dialog.dismiss();
				    		}
				      });
	            AlertDialog BP_dialog=builder.create();
	            BP_dialog.show();
			}
        });
		
		BlockInfo=(ImageView) view.findViewById(R.id.scale_user_fourblock_icon);
		// Shows a centered text in a dialog that cannot be dismissed by back or outside taps; the
		// OK handler can stay empty because AlertDialog closes itself when a button is pressed.
		BlockInfo.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				AlertDialog.Builder BlockInfobuilder = new AlertDialog.Builder(getActivity());
				TextView tv=new TextView(getActivity());
				tv.setText(getString(R.string.Setting_Info_User_Block));
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				BlockInfobuilder.setView(tv);
				BlockInfobuilder.setCancelable(false);
				BlockInfobuilder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
	  				@Override
	  			    public void onClick(DialogInterface dialog, int whichButton) {
	  			   }
	  			});
				BlockInfobuilder.show();
			}
        });
	}
	
	private void InitPosit()
	{
		// Re-read on every call, so after a picker selection the label and list reflect the
		// current database.
		User_List=Aldi_app.Read_DataBaseScale();
		if(User_List.size()!=0)
		{
			String Check_UUID=Prefs.getString("Setting_Scale_USER_UUID", "---");
			Log.d("Aldi_Debug","Check UUID:  "+Check_UUID);
			for(HashMap<String, String> map:User_List)
			{
				// With no stored user, the first row whose Root is "Y" is shown and its UUID saved
				// with commit, a synchronous write, so later reads see it at once; if no row has
				// Root "Y", nothing is saved.
				if(Check_UUID.equals("---"))
				{
					if(map.get("Root").equals("Y"))
					{
						UserName.setText(map.get("Name"));
						Prefs.edit().putString("Setting_Scale_USER_UUID", map.get("UUID")).commit();
						break;
					}
				}
				else
				{
					// A stored UUID with no matching row leaves the label as InitComp set it.
					if(map.get("UUID").equals(Check_UUID))
					{
						UserName.setText(map.get("Name"));
						break;
					}
				}
			}
		}
		else
		{
			// With an empty list the label ends as "-", the second setText replacing the first.
			UserName.setText("---");
			UserName.setText("-");
		}
		// The picker is offered only when there are users; each InitPosit call attaches a new
		// listener that replaces the previous one.
		if(User_List.size()>0)
		{
			UserName.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					RelativeLayout rl=new RelativeLayout(getActivity());
					final NumberPicker aNumberPicker= new NumberPicker(getActivity());
					// Index x in the names array is index x in User_List, so the picker value maps
					// straight back to a row and its UUID.
					String[] Root=new String[User_List.size()];
					for(int x=0;x<User_List.size();x++)
					{
						Root[x]=User_List.get(x).get("Name");
					}
					// A range of 0..length-1 gives one entry per user; with a single user the
					// range is 0..0.
					aNumberPicker.setMaxValue(Root.length-1);
					aNumberPicker.setMinValue(0);
					aNumberPicker.setWrapSelectorWheel(false);
					aNumberPicker.setDisplayedValues(Root);
					
					// Blocking descendant focus keeps the picker's inner text field from taking
					// focus, so a name can only be chosen by scrolling, not by typing.
					aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
					
					// Preselects the stored user; if no UUID matches, the first entry (index 0) is
					// shown.
					int val=0;
					for(int x=0;x<User_List.size();x++)
					{
						if(Prefs.getString("Setting_Scale_USER_UUID", "---").equals(User_List.get(x).get("UUID")))
						{
							val=x;
							break;
						}
					}
					aNumberPicker.setValue(val);
					
					// The wrapper gets 50×50 params while the picker inside wraps its content and
					// is centered horizontally.
					RelativeLayout.LayoutParams pp=new RelativeLayout.LayoutParams(50,50);
					RelativeLayout.LayoutParams pp2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					pp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
					rl.setLayoutParams(pp);
					rl.addView(aNumberPicker, pp2);
					
					AlertDialog.Builder alertb_edit = new AlertDialog.Builder(getActivity());
					alertb_edit.setTitle(getString(R.string.BloodPressure_edit_title_Submit));
					alertb_edit.setView(rl);
					alertb_edit.setCancelable(false)
							   .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
							   		 public void onClick(DialogInterface dialog, int id) {
							   			 	// The pick is committed before InitPosit runs, so
							   			 	// InitPosit's lookup finds the new UUID and shows its
							   			 	// name; the host then refreshes every fragment for the
							   			 	// new user.
							   			 	Prefs.edit().putString("Setting_Scale_USER_UUID", User_List.get(aNumberPicker.getValue()).get("UUID")).commit();
							   			 	InitPosit();
							   			 	((Scale_Fragmentactivity) getActivity()).RefreshAllFragment();
							   		 }
							   })
							   .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
								   	 public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
								   	 }
							   });
					alertb_edit.create().show();
				}
			});
		}
		
	}
    
	public void ViewSetData(){
		// Every step sits inside one try; any exception ends the refresh silently, possibly
		// leaving some labels updated and others not.
		try{
			Data_Scale scale=Aldi_app.Scale_getOneData();
			// A null reading clears the screen through EmptyData instead.
			if(scale!=null)
			{
				int bmi=scale.getBMI();
				int bodyFat=scale.getBodyFat();
				int muscle=scale.getMuscle();
				int water=scale.getWaterRate();
				int age=Aldi_app.GetUserAge();
				Degree=0;
					
				// Readings are scaled integers with 0 meaning no value: BMI in hundredths (2210
				// shows "22.1"), and fat, muscle and water in tenths of a percent (235 shows "23.5
				// %").
				if(bmi==0)
					bmi_val.setText("--%");
				else
					bmi_val.setText(String.format("%.1f",bmi/100.0f));
				
				if(bodyFat==0)
					fat_val.setText("--%");
				else
					fat_val.setText(String.format("%.1f",bodyFat/10.0f)+" %");
				
				if(muscle==0)
					muscle_val.setText("--%");
				else
					muscle_val.setText(String.format("%.1f",muscle/10.0f)+" %");
				
				if(water==0)
					water_val.setText("--%");
				else
					water_val.setText(String.format("%.1f",water/10.0f)+" %");
				
				double weightKg=0, weightLb=0;
				String W_V="0";

				// values above 10000 carry a pound flag
				double T_WeightNum=scale.getWeight();
				int TempIsLb=0;
				// Only values strictly above 10000 count as flagged; the remainder after modulo
				// 10000 is the actual weight, and exactly 10000 stays unflagged.
				if(T_WeightNum>10000)
				{
					T_WeightNum=(T_WeightNum%10000);
					TempIsLb=1;
				}
				// The raw weight is in twentieths of a kilogram, so raw 1400 gives 1400/20 = 70.0
				// kg, rounded to one decimal.
				weightKg=Math.round((T_WeightNum/20)*10.0)/10.0;
				// Pounds are kept in tenths: 1400 × 11023 / 10000 = 1543.22, which rounds to 1543,
				// meaning 154.3 lb.
				weightLb=(int) Math.round((T_WeightNum*11023)/10000.0);
				// For unflagged readings an odd tenth is bumped up to the next even one, so 1543
				// becomes 1544 (154.4 lb); a flagged reading keeps 1543.
				if(TempIsLb==0&&weightLb%2==1) weightLb++;
				
				if(Prefs.getBoolean("Setting_User_isMetric",true)) {
					W_V=String.format("%.1f",weightKg);
					graphview.setWeightUnit(getString(R.string.Unit_KG));
				} else {
					W_V=String.format("%.1f",weightLb/10.0);
					graphview.setWeightUnit(getString(R.string.Unit_LB));
				}
				
				// Stone is derived from the tenth-pound value and replaces either string above:
				// 1544 gives (int)154.4 / 14 = 11 and (1544 % 140)/10.0 = 0.4, which shows as
				// "11:0.4".
				if(Prefs.getBoolean("Setting_Scale_isStone",false)) {
					W_V=(int)(weightLb/10.0)/14+":"+String.format("%.1f",(weightLb%140)/10.0);
					graphview.setWeightUnit(getString(R.string.Unit_Stone));
				}
				
				graphview.setWeightValue(W_V);
				if(Prefs.getBoolean("Setting_User_isMetric",true)) {
					T_Weight_store=getString(R.string.Share_weight)+" "+W_V+" "+getString(R.string.Unit_KG);
				} else {
					T_Weight_store=getString(R.string.Share_weight)+" "+W_V+" "+getString(R.string.Unit_LB);
				}
				// This check runs after the metric and imperial choice so that stone wins in the
				// spoken text too. The share weight below does the same.
				if(Prefs.getBoolean("Setting_Scale_isStone",false)) {
					T_Weight_store=getString(R.string.Share_weight)+" "+W_V+" "+getString(R.string.Unit_Stone);
				}
				// The weight is spoken on every refresh, including the two passes that onResume
				// triggers.
				graphview.announceForAccessibility(T_Weight_store);
				
				// The share snapshot takes the host's printing date and copies the label texts,
				// which include "--%" or " %"; GenerateWebLink strips those later.
				share_dateTime=((Scale_Fragmentactivity) getActivity()).getPrintingDate();
				if(Prefs.getBoolean("Setting_User_isMetric",true))
					share_weight=W_V+getString(R.string.Unit_KG);
				else
					share_weight=W_V+getString(R.string.Unit_LB);
				if(Prefs.getBoolean("Setting_Scale_isStone",false))
					share_weight=W_V+getString(R.string.Unit_Stone);
				
				share_bmi=bmi_val.getText().toString();
				share_fat=fat_val.getText().toString();
				share_muscle=muscle_val.getText().toString();
				share_water=water_val.getText().toString();
				
				boolean Male=Aldi_app.GetUserMale();
				// Thresholds use the same scaled units as the readings: hundredths for BMI and
				// tenths of a percent for the rest.
				int bmi_low=0,bmi_middle=0,bmi_hight=0;
				int BodyFat_Danger=0;
				int Muscle_low=0,Muscle_middle=0;
				int Water_low=0,Water_middle=0;

				// This first pass colors all four labels, whatever Type is. For BMI and fat the
				// graph gets true, for muscle and water false, and the Type branch below makes the
				// last call.
				graphview.setis4color(true);
				if (Male==true)//男性
				{
					// Male BMI bands rise by 100 per age step from 1900/2450/2800 at 16 or
					// younger. The female bands below give the same age 100 less, for example 2000
					// against 2100 at age 30, except at 16 or younger, where both are 1900.
					if (age<=16)
					{
						bmi_low=1900;
						bmi_middle=2450;
						bmi_hight=2800;
					}
					else if (age<=24)
					{
						bmi_low=2000;
						bmi_middle=2550;
						bmi_hight=2900;
					}
					else if (age<=34)
					{
						bmi_low=2100;
						bmi_middle=2650;
						bmi_hight=3000;
					}
					else if (age<=44)
					{
						bmi_low=2200;
						bmi_middle=2750;
						bmi_hight=3100;
					}
					else if (age<=54)
					{
						bmi_low=2300;
						bmi_middle=2850;
						bmi_hight=3200;
					}
					else if (age<=64)
					{
						bmi_low=2400;
						bmi_middle=2950;
						bmi_hight=3300;
					}
					else if (age>=65)
					{
						bmi_low=2500;
						bmi_middle=3050;
						bmi_hight=3400;
					}
				}
				else//女性
				{
					if (age<=24)
					{
						bmi_low=1900;
						bmi_middle=2450;
						bmi_hight=2800;
					}
					else if (age<=34)
					{
						bmi_low=2000;
						bmi_middle=2550;
						bmi_hight=2900;
					}
					else if (age<=44)
					{
						bmi_low=2100;
						bmi_middle=2650;
						bmi_hight=3000;
					}
					else if (age<=54)
					{
						bmi_low=2200;
						bmi_middle=2750;
						bmi_hight=3100;
					}
					else if (age<=64)
					{
						bmi_low=2300;
						bmi_middle=2850;
						bmi_hight=3200;
					}
					else if (age>=65)
					{
						bmi_low=2400;
						bmi_middle=2950;
						bmi_hight=3300;
					}
				}
				// Blue below low, green up to and including middle, orange up to and including
				// high, red above. For a man aged 30 (2100/2650/3000), BMI 2210 is green and 2800
				// is orange.
				if(bmi<bmi_low)//未満
				{
					bmi_val.setTextColor(Color.rgb(0, 0, 255));
				}
				else if(bmi<=bmi_middle)
				{
					bmi_val.setTextColor(Color.rgb(0, 166, 80));
				}
				else if(bmi<=bmi_hight)
				{
					bmi_val.setTextColor(Color.rgb(248, 147, 29));
				}
				else if(bmi>bmi_hight)//を超える
				{
					bmi_val.setTextColor(Color.rgb(238, 27, 36));
				}
				//【体脂肪】
				graphview.setis4color(true);
				if (Male==true)//男性
				{
					if (age<=29)//～29歳
					{
						BodyFat_Danger=350;
						bodyFat_color(BodyFat_Danger,110,245,bodyFat);
					}
					else if (age<=59)
					{
						BodyFat_Danger=350;
						bodyFat_color(BodyFat_Danger,130,255,bodyFat);
					}
					else if (age<=69)
					{
						BodyFat_Danger=350;
						bodyFat_color(BodyFat_Danger,120,255,bodyFat);
					}
					else if (age>=70)//70～
					{
						BodyFat_Danger=350;
						bodyFat_color(BodyFat_Danger,120,295,bodyFat);
					}
				}
				else//女性
				{
					if (age<=29)
					{
						BodyFat_Danger=450;
						bodyFat_color(BodyFat_Danger,230,345,bodyFat);
					}
					else if (age<=59)
					{
						BodyFat_Danger=450;
						bodyFat_color(BodyFat_Danger,230,345,bodyFat);
					}
					else if (age<=69)
					{
						BodyFat_Danger=450;
						bodyFat_color(BodyFat_Danger,230,345,bodyFat);
					}
					else if (age>=70)
					{
						BodyFat_Danger=450;
						bodyFat_color(BodyFat_Danger,230,375,bodyFat);
					}
				}
				//【筋肉LV】
				graphview.setis4color(false);
				if (Male==true)//男性
				{
					if (age<=29)//～29歳
					{
						Muscle_low=400;
						Muscle_middle=500;
						muscle_color(Muscle_low,Muscle_middle,muscle);
					}
					else if (age<=59)//30～59歳
					{
						Muscle_low=330;
						Muscle_middle=450;
						muscle_color(Muscle_low,Muscle_middle,muscle);
					}
					else if (age<=69)
					{
						Muscle_low=320;
						Muscle_middle=400;
						muscle_color(Muscle_low,Muscle_middle,muscle);
					}
					else if (age>=70)
					{
						Muscle_low=300;
						Muscle_middle=350;
						muscle_color(Muscle_low,Muscle_middle,muscle);
					}
				}
				else//女性
				{
					if (age<=29)//～29歳
					{
						Muscle_low=350;
						Muscle_middle=450;
						muscle_color(Muscle_low,Muscle_middle,muscle);
					}
					else if (age<=59)//30～59歳
					{
						Muscle_low=280;
						Muscle_middle=400;
						muscle_color(Muscle_low,Muscle_middle,muscle);
					}
					else if (age<=69)//60～69歳
					{
						Muscle_low=230;
						Muscle_middle=350;
						muscle_color(Muscle_low,Muscle_middle,muscle);
					}
					else if (age>=70)//70歳～
					{
						Muscle_low=230;
						Muscle_middle=300;
						muscle_color(Muscle_low,Muscle_middle,muscle);
					}
				}
				//【水分率】
				graphview.setis4color(false);
				if (Male==true)//男性
				{
					if (age<=29)//～29歳
					{
						Water_low=550;
						Water_middle=750;
						water_color(Water_low,Water_middle,water);
					}
					else if (age<=49)//30～49歳
					{
						Water_low=500;
						Water_middle=700;
						water_color(Water_low,Water_middle,water);
					}
					else if (age>=50)//50～
					{
						Water_low=480;
						Water_middle=680;
						water_color(Water_low,Water_middle,water);
					}
				}
				else//女性
				{
					if (age<=29)//～29歳
					{
						Water_low=520;
						Water_middle=720;
						water_color(Water_low,Water_middle,water);
					}
					else if (age<=49)//30～49歳
					{
						Water_low=400;
						Water_middle=600;
						water_color(Water_low,Water_middle,water);
					}
					else if (age>=50)//50～
					{
						Water_low=450;
						Water_middle=650;
						water_color(Water_low,Water_middle,water);
					}
				}
				
				// BMI maps onto four bands of about 55 degrees each, starting at 0, 55, 110 and
				// 165; each band adds 53.5 degrees per band width. For a man aged 30 with BMI
				// 2210: 55 + (int)(110 × 53.5 / 550) = 55 + 10 = 65.
				if(Type==0)
				{
					graphview.setis4color(true);
					if (Male==true)//男性
					{
						if (age<=16)
						{
							bmi_low=1900;
							bmi_middle=2450;
							bmi_hight=2800;
							if(bmi<bmi_low)
							{
								// The lowest band starts 500 below low: BMI 1800 at age 16 or
								// younger gives (int)(400 × 53.5 / 500) = 42. A BMI under 1400
								// comes out negative here and is raised to 0 further down.
								Degree=(int) ((bmi-1400)*53.5/500);
							}
							else if(bmi<=bmi_middle)
							{
								Degree=55;
								Degree+=(int) ((bmi-1900)*53.5/550);
							}
							else if(bmi<=bmi_hight)
							{
								Degree=110;
								Degree+=(int) ((bmi-2451)*53.5/350);
							}
							else if(bmi>bmi_hight)
							{
								// Above high the angle keeps growing: BMI 3500 for a man aged 30
								// gives 165 + (int)(499 × 53.5 / 500) = 165 + 53 = 218, and
								// nothing below caps it.
								Degree=165;
								Degree+=(int) ((bmi-2801)*53.5/500);
							}
						}
						else if (age<=24)
						{
							bmi_low=2000;
							bmi_middle=2550;
							bmi_hight=2900;
							if(bmi<bmi_low)
							{
								Degree=(int) ((bmi-1500)*53.5/500);
							}
							else if(bmi<=bmi_middle)
							{
								Degree=55;
								Degree+=(int) ((bmi-2000)*53.5/550);
							}
							else if(bmi<=bmi_hight)
							{
								Degree=110;
								Degree+=(int) ((bmi-2551)*53.5/350);
							}
							else if(bmi>bmi_hight)
							{
								Degree=165;
								Degree+=(int) ((bmi-2901)*53.5/500);
							}
						}
						else if (age<=34)
						{
							bmi_low=2100;
							bmi_middle=2650;
							bmi_hight=3000;
							if(bmi<bmi_low)
							{
								Degree=(int) ((bmi-1600)*53.5/500);
							}
							else if(bmi<=bmi_middle)
							{
								Degree=55;
								Degree+=(int) ((bmi-2100)*53.5/550);
							}
							else if(bmi<=bmi_hight)
							{
								Degree=110;
								Degree+=(int) ((bmi-2651)*53.5/350);
							}
							else if(bmi>bmi_hight)
							{
								Degree=165;
								Degree+=(int) ((bmi-3001)*53.5/500);
							}
						}
						else if (age<=44)
						{
							bmi_low=2200;
							bmi_middle=2750;
							bmi_hight=3100;
							if(bmi<bmi_low)
							{
								Degree=(int) ((bmi-1700)*53.5/500);
							}
							else if(bmi<=bmi_middle)
							{
								Degree=55;
								Degree+=(int) ((bmi-2200)*53.5/550);
							}
							else if(bmi<=bmi_hight)
							{
								Degree=110;
								Degree+=(int) ((bmi-2751)*53.5/350);
							}
							else if(bmi>bmi_hight)
							{
								Degree=165;
								Degree+=(int) ((bmi-3101)*53.5/500);
							}
						}
						else if (age<=54)
						{
							bmi_low=2300;
							bmi_middle=2850;
							bmi_hight=3200;
							if(bmi<bmi_low)
							{
								Degree=(int) ((bmi-1800)*53.5/500);
							}
							else if(bmi<=bmi_middle)
							{
								Degree=55;
								Degree+=(int) ((bmi-2300)*53.5/550);
							}
							else if(bmi<=bmi_hight)
							{
								Degree=110;
								Degree+=(int) ((bmi-2851)*53.5/350);
							}
							else if(bmi>bmi_hight)
							{
								Degree=165;
								Degree+=(int) ((bmi-3201)*53.5/500);
							}
						}
						else if (age<=64)
						{
							bmi_low=2400;
							bmi_middle=2950;
							bmi_hight=3300;
							if(bmi<bmi_low)
							{
								Degree=(int) ((bmi-1900)*53.5/500);
							}
							else if(bmi<=bmi_middle)
							{
								Degree=55;
								Degree+=(int) ((bmi-2400)*53.5/550);
							}
							else if(bmi<=bmi_hight)
							{
								Degree=110;
								Degree+=(int) ((bmi-2951)*53.5/350);
							}
							else if(bmi>bmi_hight)
							{
								Degree=165;
								Degree+=(int) ((bmi-3301)*53.5/500);
							}
						}
						else if (age>=65)
						{
							bmi_low=2500;
							bmi_middle=3050;
							bmi_hight=3400;
							if(bmi<bmi_low)
							{
								Degree=(int) ((bmi-2000)*53.5/500);
							}
							else if(bmi<=bmi_middle)
							{
								Degree=55;
								Degree+=(int) ((bmi-2500)*53.5/550);
							}
							else if(bmi<=bmi_hight)
							{
								Degree=110;
								Degree+=(int) ((bmi-3051)*53.5/350);
							}
							else if(bmi>bmi_hight)
							{
								Degree=165;
								Degree+=(int) ((bmi-3401)*53.5/500);
							}
						}
					}
					else//女性
					{
						if (age<=24)
						{
							bmi_low=1900;
							bmi_middle=2450;
							bmi_hight=2800;
							if(bmi<bmi_low)
							{
								Degree=(int) ((bmi-1400)*53.5/500);
							}
							else if(bmi<=bmi_middle)
							{
								Degree=55;
								Degree+=(int) ((bmi-1900)*53.5/550);
							}
							else if(bmi<=bmi_hight)
							{
								Degree=110;
								Degree+=(int) ((bmi-2451)*53.5/350);
							}
							else if(bmi>bmi_hight)
							{
								Degree=165;
								Degree+=(int) ((bmi-2801)*53.5/500);
							}
						}
						else if (age<=34)
						{
							bmi_low=2000;
							bmi_middle=2550;
							bmi_hight=2900;
							if(bmi<bmi_low)
							{
								Degree=(int) ((bmi-1500)*53.5/500);
							}
							else if(bmi<=bmi_middle)
							{
								Degree=55;
								Degree+=(int) ((bmi-2000)*53.5/550);
							}
							else if(bmi<=bmi_hight)
							{
								Degree=110;
								Degree+=(int) ((bmi-2551)*53.5/350);
							}
							else if(bmi>bmi_hight)
							{
								Degree=165;
								Degree+=(int) ((bmi-2901)*53.5/500);
							}
						}
						else if (age<=44)
						{
							bmi_low=2100;
							bmi_middle=2650;
							bmi_hight=3000;
							if(bmi<bmi_low)
							{
								Degree=(int) ((bmi-1600)*53.5/500);
							}
							else if(bmi<=bmi_middle)
							{
								Degree=55;
								Degree+=(int) ((bmi-2100)*53.5/550);
							}
							else if(bmi<=bmi_hight)
							{
								Degree=110;
								Degree+=(int) ((bmi-2651)*53.5/350);
							}
							else if(bmi>bmi_hight)
							{
								Degree=165;
								Degree+=(int) ((bmi-3001)*53.5/500);
							}
						}
						else if (age<=54)
						{
							bmi_low=2200;
							bmi_middle=2750;
							bmi_hight=3100;
							if(bmi<bmi_low)
							{
								Degree=(int) ((bmi-1700)*53.5/500);
							}
							else if(bmi<=bmi_middle)
							{
								Degree=55;
								Degree+=(int) ((bmi-2200)*53.5/550);
							}
							else if(bmi<=bmi_hight)
							{
								Degree=110;
								Degree+=(int) ((bmi-2751)*53.5/350);
							}
							else if(bmi>bmi_hight)
							{
								Degree=165;
								Degree+=(int) ((bmi-3101)*53.5/500);
							}
						}
						else if (age<=64)
						{
							bmi_low=2300;
							bmi_middle=2850;
							bmi_hight=3200;
							if(bmi<bmi_low)
							{
								Degree=(int) ((bmi-1800)*53.5/500);
							}
							else if(bmi<=bmi_middle)
							{
								Degree=55;
								Degree+=(int) ((bmi-2300)*53.5/550);
							}
							else if(bmi<=bmi_hight)
							{
								Degree=110;
								Degree+=(int) ((bmi-2851)*53.5/350);
							}
							else if(bmi>bmi_hight)
							{
								Degree=165;
								Degree+=(int) ((bmi-3201)*53.5/500);
							}
						}
						else if (age>=65)
						{
							bmi_low=2400;
							bmi_middle=2950;
							bmi_hight=3300;
							if(bmi<bmi_low)
							{
								Degree=(int) ((bmi-1900)*53.5/500);
							}
							else if(bmi<=bmi_middle)
							{
								Degree=55;
								Degree+=(int) ((bmi-2400)*53.5/550);
							}
							else if(bmi<=bmi_hight)
							{
								Degree=110;
								Degree+=(int) ((bmi-2951)*53.5/350);
							}
							else if(bmi>bmi_hight)
							{
								Degree=165;
								Degree+=(int) ((bmi-3301)*53.5/500);
							}
						}
					}
				}
				else if(Type==1)
				{
					// For body fat, Muscle_low and Muscle_middle are reused as the fat bounds,
					// with BodyFat_Danger as the top. For a man aged 29 or younger, fat 180 gives
					// 55 + (int)(70 × 53.5 / 130) = 55 + 28 = 83.
					graphview.setis4color(true);
					if (Male==true)//男性
					{
						if (age<=29)//～29歳
						{
							BodyFat_Danger=350;
							Muscle_low=110;
							Muscle_middle=240;

							if(bodyFat<Muscle_low)
							{
								Degree=(int) ((bodyFat-60)*53.5/50);
							}
							else if(bodyFat<=Muscle_middle)
							{
								Degree=55;
								Degree+=(int) ((bodyFat-110)*53.5/130);
							}
							else if(bodyFat<=BodyFat_Danger)
							{
								Degree=110;
								Degree+=(int) ((bodyFat-240)*53.5/110);
							}
							else if(bodyFat>BodyFat_Danger)
							{
								Degree=165;
								Degree+=(int) ((bodyFat-351)*53.5/50);
							}
						}
						else if (age<=59)
						{
							BodyFat_Danger=350;
							Muscle_low=130;
							Muscle_middle=250;

							if(bodyFat<Muscle_low)
							{
								Degree=(int) ((bodyFat-80)*53.5/50);
							}
							else if(bodyFat<=Muscle_middle)
							{
								Degree=55;
								Degree+=(int) ((bodyFat-130)*53.5/120);
							}
							else if(bodyFat<=BodyFat_Danger)
							{
								Degree=110;
								Degree+=(int) ((bodyFat-250)*53.5/100);
							}
							else if(bodyFat>BodyFat_Danger)
							{
								Degree=165;
								Degree+=(int) ((bodyFat-351)*53.5/50);
							}
						}
						else if (age<=69)
						{
							BodyFat_Danger=350;
							Muscle_low=120;
							Muscle_middle=250;
							if(bodyFat<Muscle_low)
							{
								Degree=(int) ((bodyFat-70)*53.5/50);
							}
							else if(bodyFat<=Muscle_middle)
							{
								Degree=55;
								Degree+=(int) ((bodyFat-120)*53.5/130);
							}
							else if(bodyFat<=BodyFat_Danger)
							{
								Degree=110;
								Degree+=(int) ((bodyFat-250)*53.5/100);
							}
							else if(bodyFat>BodyFat_Danger)
							{
								Degree=165;
								Degree+=(int) ((bodyFat-351)*53.5/50);
							}
						}
						else if (age>=70)//70～
						{
							BodyFat_Danger=350;
							Muscle_low=120;
							Muscle_middle=290;
							if(bodyFat<Muscle_low)
							{
								Degree=(int) ((bodyFat-70)*53.5/50);
							}
							else if(bodyFat<=Muscle_middle)
							{
								Degree=55;
								Degree+=(int) ((bodyFat-120)*53.5/170);
							}
							else if(bodyFat<=BodyFat_Danger)
							{
								Degree=110;
								Degree+=(int) ((bodyFat-290)*53.5/60);
							}
							else if(bodyFat>BodyFat_Danger)
							{
								Degree=165;
								Degree+=(int) ((bodyFat-351)*53.5/50);
							}
						}
					}
					else//女性
					{
						if (age<=29)
						{
							BodyFat_Danger=450;
							Muscle_low=230;
							Muscle_middle=340;

							if(bodyFat<Muscle_low)
							{
								Degree=(int) ((bodyFat-180)*53.5/50);
							}
							else if(bodyFat<=Muscle_middle)
							{
								Degree=55;
								Degree+=(int) ((bodyFat-230)*53.5/110);
							}
							else if(bodyFat<=BodyFat_Danger)
							{
								Degree=110;
								Degree+=(int) ((bodyFat-340)*53.5/110);
							}
							else if(bodyFat>BodyFat_Danger)
							{
								Degree=165;
								Degree+=(int) ((bodyFat-451)*53.5/50);
							}
						}
						else if (age<=59)
						{
							BodyFat_Danger=450;
							Muscle_low=230;
							Muscle_middle=340;

							if(bodyFat<Muscle_low)
							{
								Degree=(int) ((bodyFat-180)*53.5/50);
							}
							else if(bodyFat<=Muscle_middle)
							{
								Degree=55;
								Degree+=(int) ((bodyFat-230)*53.5/110);
							}
							else if(bodyFat<=BodyFat_Danger)
							{
								Degree=110;
								Degree+=(int) ((bodyFat-340)*53.5/110);
							}
							else if(bodyFat>BodyFat_Danger)
							{
								Degree=165;
								Degree+=(int) ((bodyFat-451)*53.5/50);
							}
						}
						else if (age<=69)
						{
							BodyFat_Danger=450;
							Muscle_low=230;
							Muscle_middle=340;

							if(bodyFat<Muscle_low)
							{
								Degree=(int) ((bodyFat-180)*53.5/50);
							}
							else if(bodyFat<=Muscle_middle)
							{
								Degree=55;
								Degree+=(int) ((bodyFat-230)*53.5/110);
							}
							else if(bodyFat<=BodyFat_Danger)
							{
								Degree=110;
								Degree+=(int) ((bodyFat-340)*53.5/110);
							}
							else if(bodyFat>BodyFat_Danger)
							{
								Degree=165;
								Degree+=(int) ((bodyFat-451)*53.5/50);
							}

						}
						else if (age>=70)
						{
							BodyFat_Danger=450;
							Muscle_low=230;
							Muscle_middle=370;

							if(bodyFat<Muscle_low)
							{
								Degree=(int) ((bodyFat-180)*53.5/50);
							}
							else if(bodyFat<=Muscle_middle)
							{
								Degree=55;
								Degree+=(int) ((bodyFat-230)*53.5/140);
							}
							else if(bodyFat<=BodyFat_Danger)
							{
								Degree=110;
								Degree+=(int) ((bodyFat-370)*53.5/80);
							}
							else if(bodyFat>BodyFat_Danger)
							{
								Degree=165;
								Degree+=(int) ((bodyFat-451)*53.5/50);
							}
						}
					}
				}
				else if(Type==2)
				{
					// Muscle has three bands, and the middle one covers two 55-degree widths
					// through the 108.5 factor. For a man aged 29 or younger, muscle 450 gives 55
					// + (int)(50 × 108.5 / 100) = 55 + 54 = 109.
					graphview.setis4color(false);
					if (Male==true)//男性
					{
						if (age<=29)//～29歳
						{
							Muscle_low=400;
							Muscle_middle=500;
							if(muscle<Muscle_low)
							{
								Degree=(int) ((muscle-350)*53.5/50);
							}
							else if(muscle<=Muscle_middle)
							{
								Degree=55;
								Degree+=(int) ((muscle-400)*108.5/100);
							}
							else if(muscle>Muscle_middle)
							{
								Degree=165;
								Degree+=(int) ((muscle-501)*53.5/50);
							}
						}
						else if (age<=59)//30～59歳
						{
							Muscle_low=330;
							Muscle_middle=450;
							if(muscle<Muscle_low)
							{
								Degree=(int) ((muscle-280)*53.5/50);
							}
							else if(muscle<=Muscle_middle)
							{
								Degree=55;
								Degree+=(int) ((muscle-330)*108.5/120);
							}
							else if(muscle>Muscle_middle)
							{
								Degree=165;
								Degree+=(int) ((muscle-451)*53.5/50);
							}

						}
						else if (age<=69)
						{
							Muscle_low=320;
							Muscle_middle=400;
							if(muscle<Muscle_low)
							{
								Degree=(int) ((muscle-270)*53.5/50);
							}
							else if(muscle<=Muscle_middle)
							{
								Degree=55;
								Degree+=(int) ((muscle-320)*108.5/80);
							}
							else if(muscle>Muscle_middle)
							{
								Degree=165;
								Degree+=(int) ((muscle-401)*53.5/50);
							}
						}
						else if (age>=70)
						{
							Muscle_low=300;
							Muscle_middle=350;
							if(muscle<Muscle_low)
							{
								Degree=(int) ((muscle-250)*53.5/50);
							}
							else if(muscle<=Muscle_middle)
							{
								Degree=55;
								Degree+=(int) ((muscle-300)*108.5/50);
							}
							else if(muscle>Muscle_middle)
							{
								Degree=165;
								Degree+=(int) ((muscle-351)*53.5/50);
							}

						}
					}
					else//女性
					{
						if (age<=29)//～29歳
						{
							Muscle_low=350;
							Muscle_middle=450;
							if(muscle<Muscle_low)
							{
								Degree=(int) ((muscle-300)*53.5/50);
							}
							else if(muscle<=Muscle_middle)
							{
								Degree=55;
								Degree+=(int) ((muscle-350)*108.5/100);
							}
							else if(muscle>Muscle_middle)
							{
								Degree=165;
								Degree+=(int) ((muscle-451)*53.5/50);
							}

						}
						else if (age<=59)//30～59歳
						{
							Muscle_low=280;
							Muscle_middle=400;
							if(muscle<Muscle_low)
							{
								Degree=(int) ((muscle-230)*53.5/50);
							}
							else if(muscle<=Muscle_middle)
							{
								Degree=55;
								Degree+=(int) ((muscle-280)*108.5/120);
							}
							else if(muscle>Muscle_middle)
							{
								Degree=165;
								Degree+=(int) ((muscle-401)*53.5/50);
							}

						}
						else if (age<=69)//60～69歳
						{
							Muscle_low=230;
							Muscle_middle=350;
							if(muscle<Muscle_low)
							{
								Degree=(int) ((muscle-180)*53.5/50);
							}
							else if(muscle<=Muscle_middle)
							{
								Degree=55;
								Degree+=(int) ((muscle-230)*108.5/120);
							}
							else if(muscle>Muscle_middle)
							{
								Degree=165;
								Degree+=(int) ((muscle-351)*53.5/50);
							}
						}
						else if (age>=70)//70歳～
						{
							Muscle_low=230;
							Muscle_middle=300;
							if(muscle<Muscle_low)
							{
								Degree=(int) ((muscle-180)*53.5/50);
							}
							else if(muscle<=Muscle_middle)
							{
								Degree=55;
								Degree+=(int) ((muscle-230)*108.5/70);
							}
							else if(muscle>Muscle_middle)
							{
								Degree=165;
								Degree+=(int) ((muscle-301)*53.5/50);
							}
						}
					}
				}
				else if(Type==3)
				{
					// Water follows the same three-band layout: for a man aged 29 or younger,
					// water 650 gives 55 + (int)(100 × 108.5 / 200) = 55 + 54 = 109.
					graphview.setis4color(false);
					if (Male==true)//男性
					{
						if (age<=29)//～29歳
						{
							Water_low=550;
							Water_middle=750;
							if(water<Water_low)
							{
								Degree=(int) ((water-500)*53.5/50);
							}
							else if(water<=Water_middle)
							{
								Degree=55;
								Degree+=(int) ((water-550)*108.5/200);
							}
							else if(water>Water_middle)
							{
								Degree=165;
								Degree+=(int) ((water-751)*53.5/50);
							}
						}
						else if (age<=49)//30～49歳
						{
							Water_low=500;
							Water_middle=700;
							if(water<Water_low)
							{
								Degree=(int) ((water-450)*53.5/50);
							}
							else if(water<=Water_middle)
							{
								Degree=55;
								Degree+=(int) ((water-500)*108.5/200);
							}
							else if(water>Water_middle)
							{
								Degree=165;
								Degree+=(int) ((water-701)*53.5/50);
							}

						}
						else if (age>=50)//50～
						{
							Water_low=480;
							Water_middle=680;
							if(water<Water_low)
							{
								Degree=(int) ((water-430)*53.5/50);
							}
							else if(water<=Water_middle)
							{
								Degree=55;
								Degree+=(int) ((water-480)*108.5/200);
							}
							else if(water>Water_middle)
							{
								Degree=165;
								Degree+=(int) ((water-681)*53.5/50);
							}

						}
					}
					else//女性
					{
						if (age<=29)//～29歳
						{
							Water_low=520;
							Water_middle=720;
							if(water<Water_low)
							{
								Degree=(int) ((water-470)*53.5/50);
							}
							else if(water<=Water_middle)
							{
								Degree=55;
								Degree+=(int) ((water-520)*108.5/200);
							}
							else if(water>Water_middle)
							{
								Degree=165;
								Degree+=(int) ((water-721)*53.5/50);
							}
						}
						else if (age<=49)//30～49歳
						{
							Water_low=400;
							Water_middle=600;
							if(water<Water_low)
							{
								Degree=(int) ((water-350)*53.5/50);
							}
							else if(water<=Water_middle)
							{
								Degree=55;
								Degree+=(int) ((water-400)*108.5/200);
							}
							else if(water>Water_middle)
							{
								Degree=165;
								Degree+=(int) ((water-601)*53.5/50);
							}

						}
						else if (age>=50)//50～
						{
							Water_low=450;
							Water_middle=650;
							if(water<Water_low)
							{
								Degree=(int) ((water-400)*53.5/50);
							}
							else if(water<=Water_middle)
							{
								Degree=55;
								Degree+=(int) ((water-450)*108.5/200);
							}
							else if(water>Water_middle)
							{
								Degree=165;
								Degree+=(int) ((water-651)*53.5/50);
							}

						}
					}
				}

				// Negative angles from readings far below the lowest band become 0. This has to
				// happen before the -1 markers below, or they would be turned into 0.
				if(Degree<=0) Degree=0;
				// Gray replaces the blue that a zero reading got above, since 0 is below every low
				// bound.
				if(bmi==0) bmi_val.setTextColor(Color.rgb(96, 96, 96));
				if(bodyFat==0) fat_val.setTextColor(Color.rgb(96, 96, 96));
				if(muscle==0) muscle_val.setTextColor(Color.rgb(96, 96, 96));
				if(water==0) water_val.setTextColor(Color.rgb(96, 96, 96));
				
				// -1 marks a missing value for the metric on the dial, the same value EmptyData
				// sends.
				if(Type==0&&bmi==0) Degree=-1;									//沒數值不轉
				if(Type==1&&bodyFat==0) Degree=-1;
				if(Type==2&&muscle==0) Degree=-1;
				if(Type==3&&water==0) Degree=-1;
				
				// Until FirstResume is true the dial gets 0; the delayed run in onResume then
				// supplies the real angle.
				if(FirstResume==true) graphview.setDegreeNotInUiThread(Degree);
				else  graphview.setDegreeNotInUiThread(0);
				
				// Later passes, such as button taps or later resumes, send the computed angle
				// right away.
				FirstResume=true;
			}
			else
				EmptyData();
		}
		catch (Exception e){
		}
	}
	
	public void EmptyData(){
		// Resets the labels and dial to the no-data state and fills the share fields to match,
		// with weight "0" plus the metric or pound unit; any exception, for example while
		// detached, is absorbed.
		try{
			bmi_val.setText("--%");
			fat_val.setText("--%");
			muscle_val.setText("--%");
			water_val.setText("--%");
			graphview.setWeightValue("0");
			// -1 is the same no-value marker ViewSetData uses for a missing metric.
			graphview.setDegreeNotInUiThread(-1);

			share_dateTime=((Scale_Fragmentactivity) getActivity()).getPrintingDate();
			if(Prefs.getBoolean("Setting_User_isMetric",true))
				share_weight="0"+getString(R.string.Unit_KG);
			else
				share_weight="0"+getString(R.string.Unit_LB);
			share_bmi=bmi_val.getText().toString();
			share_fat=fat_val.getText().toString();
			share_muscle=muscle_val.getText().toString();
			share_water=water_val.getText().toString();
		}
		catch (Exception e){
		}
	}
	
	//=======================================	Generate Web Link Part ===============================
	
	public String GenerateWebLink()
	{
		// The photo ID joins the stored unique code (default "---"), the local time as HHmmss and
		// six random hex characters; at 14:25:30 the middle part is "142530".
		SimpleDateFormat slf = new SimpleDateFormat("HHmmss");
		Calendar curTime_temp =Calendar.getInstance();
		String share_fileName=Prefs.getString("Setting_User_Unique_Code", "---")+slf.format(curTime_temp.getTime())+getRandomHexString(6);
		// The base address comes from the system property "Server_Link" when it is set, otherwise
		// from the default shown, and the photo path and ID follow.
		String share_url=System.getProperty("Server_Link", "https://share.example/") + "sharing/image.php?photoID="+share_fileName;
		
		try
		{
			// The first parameter is the encoded screen title, with spaces turned into underscores
			// and an empty value.
			share_url+="&"+URLEncoder.encode(getString(R.string.title_bar_scale_normal), "UTF-8").replace(" ", "_")+"=";
			// Dates shorter than 10 characters, such as the "---" placeholder, are used whole;
			// longer ones are cut to their first 10 characters. In both cases "/" becomes "@" and
			// spaces become "_".
			if(share_dateTime.length()<10)
				share_url+="&"+URLEncoder.encode(getString(R.string.Share_DateAndTime), "UTF-8")+"="+share_dateTime.replace("/", "@").replace(" ", "_");
			else
				share_url+="&"+URLEncoder.encode(getString(R.string.Share_DateAndTime), "UTF-8")+"="+share_dateTime.substring(0,10).replace("/", "@").replace(" ", "_");
			
			// Only the keys go through URLEncoder; values are appended as they are, after spaces
			// and "%" are removed, so "23.5 %" becomes "23.5" and "--%" becomes "--".
			share_url+="&"+URLEncoder.encode(getString(R.string.Share_weight), "UTF-8")+"="+share_weight.replace(" ", "").replace("%", "");
			share_url+="&"+URLEncoder.encode(getString(R.string.Share_bmi), "UTF-8")+"="+share_bmi.replace(" ", "").replace("%", "");
			share_url+="&"+URLEncoder.encode(getString(R.string.Share_fat), "UTF-8")+"="+share_fat.replace(" ", "").replace("%", "");
			share_url+="&"+URLEncoder.encode(getString(R.string.Share_muscle), "UTF-8")+"="+share_muscle.replace(" ", "").replace("%", "");
			share_url+="&"+URLEncoder.encode(getString(R.string.Share_water), "UTF-8")+"="+share_water.replace(" ", "").replace("%", "");
		}catch(Exception e3){}
		
		
		// The static field is overwritten for every instance.
		Gen_URL=share_url;
		final String post_url=share_url;
		Log.d("Aldi_Debug","Go URL: "+Gen_URL);
		// The POST runs on a new thread so the UI thread never waits on the network; the response
		// is ignored, the connection manager is shut down in finally, and any error is absorbed.
		Thread r=new Thread(new Runnable() {
	        public void run() {
	        	try{
					HttpClient httpclient = new DefaultHttpClient(); 
					try{
						HttpPost httppost = new HttpPost(post_url);
						httpclient.execute(httppost);
					}finally{
						httpclient.getConnectionManager().shutdown();
					}
				}catch(Exception err){}
	        }
		});
		r.start();
		// The caller gets the photo ID, not the full URL; the host's Share receives this ID.
		return share_fileName;
	}

	private String getRandomHexString(int numchars){
	    // Integer.toHexString gives 1 to 8 characters with no leading zeros, so ints are appended
	    // until there are at least numchars characters, and the string is then cut to exactly
	    // numchars. With numchars 0 the loop never runs and the result is empty.
	    SecureRandom r = new SecureRandom();
	    StringBuffer sb = new StringBuffer();
	    while(sb.length() < numchars){
	        sb.append(Integer.toHexString(r.nextInt()));
	    }
	    return sb.toString().substring(0, numchars);
	}
		
	//【体脂肪】
	private void bodyFat_color(int danger,int low,int middle,int bodyFat)
	{
		// Arguments come as (danger, low, middle, value) in tenths of a percent. With a man's
		// bounds at 29 or younger (350, 110, 245), fat 300 turns orange and 360 turns red.
		if(bodyFat<low)
		{
			fat_val.setTextColor(Color.rgb(0, 0, 255));
		}
		else if(bodyFat<=middle)
		{
			fat_val.setTextColor(Color.rgb(0, 166, 80));
		}
		else if(bodyFat<=danger)
		{
			fat_val.setTextColor(Color.rgb(248, 147, 29));
		}
		else if(bodyFat>danger)
		{
			fat_val.setTextColor(Color.rgb(238, 27, 36));
		}
	}
	//【筋肉LV】うすい(Thin)／ふつう(Normal)／あつい(Thick)
	private void muscle_color(int low,int middle,int muscle)
	{
		// Below low is blue, up to and including middle is green, and above middle is a darker
		// green; for a man aged 29 or younger (400, 500), muscle 520 is dark green.
		if(muscle<low)
		{
			muscle_val.setTextColor(Color.rgb(0, 0, 255));
		}
		else if(muscle<=middle)
		{
			muscle_val.setTextColor(Color.rgb(0, 166, 80));
		}
		else if(muscle>middle)
		{
			muscle_val.setTextColor(Color.rgb(0, 103, 56));
		}
	}
	//【水分】低い／ふつう／高い
	private void water_color(int low,int middle,int water)
	{
		// Uses the same three colors as muscle_color; for a man aged 29 or younger (550, 750),
		// water 500 shows blue and 760 shows dark green.
		if(water<low)
		{
			water_val.setTextColor(Color.rgb(0, 0, 255));
		}
		else if(water<=middle)
		{
			water_val.setTextColor(Color.rgb(0, 166, 80));
		}
		else if(water>middle)
		{
			water_val.setTextColor(Color.rgb(0, 103, 56));
		}
	}
}
