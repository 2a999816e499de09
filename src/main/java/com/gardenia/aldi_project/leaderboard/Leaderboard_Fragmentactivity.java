/*
 * Shows a two-page leaderboard, one page for all users and one for friends, for a chosen day, week
 * or month and a chosen activity metric, then fetches any profile photos that are missing or out
 * of date. The arrows, calendar picker and period tabs each move one of three Calendar anchors and
 * then call DisplayArrow. DisplayArrow redraws the date label and arrows, then either sends the
 * first request or schedules a request one second later. RequestServerData turns the active period
 * into start and end strings, and SetLeaderboardKey starts a ServerCommunication with action 32.
 * Its reply in taskFinish fills the all-users list and chains action 33 for the friends list,
 * whose reply starts the photo scan in CheckImageAvaiable. Each photo download (action 43) answers
 * with an "image" reply, which records the photo time, reloads the bitmaps and resumes the scan.
 * Each new request cancels the task held in Server before replacing it.
 */
package com.gardenia.aldi_project.leaderboard;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.aldi_project.R;
import com.gardenia.aldi_project.core.MainActivity;
import com.gardenia.aldi_project.internet.ServerCommunication;
import com.gardenia.aldi_project.settings.AsyncTaskResult;
import com.gardenia.aldi_project.settings.Settings_User_Privacy;
import com.gardenia.aldi_project.ulity.ViewPager_Adapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives every server reply through taskFinish, because each ServerCommunication it creates has
 * this activity set as its connectionResult.
 */
public class Leaderboard_Fragmentactivity extends FragmentActivity implements AsyncTaskResult<String>  {

	/**
	 * Lets the first onResume without a successful privacy setup pass, while the privacy settings
	 * screen opened by DisplayArrow is showing. A later resume in that state leaves the screen
	 * through onBackPressed.
	 */
	private boolean finishbagde = true;
		
	//Java Object
	private ServerCommunication Server;	
	
	/**
	 * Assigned in InitComp. The date listener, DisplayArrow, onResume and the credential helpers
	 * all read it, so InitComp must run before any of them.
	 */
	private SharedPreferences Prefs;
	/**
	 * Writes the picked date into the anchor of the active tab, then calls DisplayArrow so the
	 * label, the arrows and the delayed request follow the new period.
	 */
	DatePickerDialog.OnDateSetListener datepicker = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
        	// Day mode keeps the picked date exactly as chosen.
        	if(DataType == 0) DataTime_Day.set(year, monthOfYear, dayOfMonth);
        	else if(DataType == 1){
        		DataTime_Week.set(year, monthOfYear, dayOfMonth);
        		// Keeps the picked date before the anchor is moved to the first day of its week,
        		// so the result can be checked against it.
        		Calendar picked = (Calendar) DataTime_Week.clone();
				// Moves the anchor to Monday or Sunday inside the Calendar's current week,
				// following the same preference that InitComp uses for the starting week.
				if(Prefs.getBoolean("Setting_User_is_Monday_First", true)){
		        	DataTime_Week.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
				}else{
		        	DataTime_Week.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
				}
				// Depending on the locale's first day of the week, snapping can land after the
				// picked day. For example, with a Sunday-first week, picking Sunday the 10th and
				// setting Monday gives the 11th, so 7 days are taken off to reach Monday the 4th.
				if(DataTime_Week.after(picked)) DataTime_Week.add(Calendar.DAY_OF_YEAR, -7);
        	} 
        	else{
        		DataTime_Month.set(year, monthOfYear, dayOfMonth);
        		// Month anchors always sit on day 1, so the arrow steps and the end-of-month sum
        		// in RequestServerData start from the first of the month.
        		DataTime_Month.set(Calendar.DAY_OF_MONTH, 1);
        	}
        	DisplayArrow();
        }
    };
	
	//UI Object
	private ImageView PageSpot_1, PageSpot_2, Tab_Day, Tab_Week, Tab_Month, but_addfriend, Date_but_left, Date_but_right, Refreshicon, Date_but_calendar, TypeIcon;
	private TextView ListView_Title, Date_display, TypeText;
	private ProgressBar searchingbar;
	private ViewPager_Adapter mPagerAdapter;
	private ViewPager pager;
	
	//List Data
	private int type = 0;
	private int DataType = 0;//0=>Day, 1=>Week, 2=>Month
	/**
	 * Kept as fields so that the friends request (action 33), chained from taskFinish, reuses the
	 * same range as the all-users request before it.
	 */
	private String StartDate = "", EndDate = "";
	/**
	 * Labels indexed by type, in the same order as mpic. Both the type dialog and InitComp index
	 * this array with type.
	 */
	private String[] Activity_Type;
	private Calendar DataTime_Day = Calendar.getInstance();//DataType 0	
	private Calendar DataTime_Week = Calendar.getInstance();//DataType 1
	private Calendar DataTime_Month = Calendar.getInstance();//DataType 2
	/**
	 * Chosen in InitComp from the day-first or month-first preference and used only for the day
	 * label.
	 */
	private SimpleDateFormat sdf;
	private boolean FirstTry = true;//First request not yet sent
	/**
	 * A cancelled Timer cannot schedule again, so DisplayArrow replaces it with a new one before
	 * each delayed request.
	 */
	private Timer RequestWaiting = new Timer();//Delays repeated requests

	//For Photo Request
	private int[] mpic = {R.drawable.white_stepicon, R.drawable.white_distance, R.drawable.white_calories};
	/**
	 * Index in the all-users list and in the friends list where the next photo scan starts. Each
	 * is set one past the entry whose photo was last requested, and reset to 0 when its list is
	 * rebuilt.
	 */
	private int CheckingCase_1 = 0, CheckingCase_2 = 0;
	/**
	 * Set true in RequestPhoto and false in SetLeaderboardKey, in each case only when cancelling
	 * the old task did not throw. taskFinish reads it to decide whether a failed reply earns a
	 * retry.
	 */
	private boolean CancelFromPhoto = false;
	private ArrayList<HashMap<String,Object>> Alldata_list = new ArrayList<HashMap<String,Object>>(),
			  								  Frienddata_list = new ArrayList<HashMap<String,Object>>();
	/**
	 * Parses the photo times sent by the server, with no fraction or zone, in the device's default
	 * time zone.
	 */
	SimpleDateFormat ISO8601DATEFORMAT = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss");
	/**
	 * Counts retries after failed replies. It is reset to 0 only when a photo reply has been
	 * handled.
	 */
	private int SuccessCounter = 0;
	
	/**
	 * InitFragment must run before InitComp, because InitComp attaches listeners to the date
	 * buttons that InitFragment finds. DisplayArrow runs last, because it needs sdf and Prefs from
	 * InitComp.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.leaderboard_viewpager);
        InitActionBar();
        InitFragment();
        InitComp();
        DisplayArrow();
	}  
	/**
	 * If privacy setup has not succeeded, the first resume is let through and any later resume
	 * backs out. Otherwise a resume after onPause sends a fresh request, because onPause set
	 * FirstTry back to true.
	 */
	@Override
    protected void onResume() {
		//Check access granted to Leaderboard
		if(!Prefs.getBoolean("Privacy_Setting_Set_Success", false)){
			if(finishbagde) finishbagde = false;
			else onBackPressed();
		}else{
			if(FirstTry){//Connect to server
				RequestServerData();
				FirstTry = false;
			}
		}
		super.onResume();
	}	
	/**
	 * Cancels any pending delayed request so that it cannot fire while the screen is paused, and
	 * marks that the next resume must fetch again.
	 */
	@Override
    protected void onPause() {
		FirstTry = true;
		try{RequestWaiting.cancel();}catch(Exception ex){}
		super.onPause();
	}
	
	/**
	 * Initialization function
	 */
	//Init ActionBar
	private void InitActionBar(){
		// Replaces the platform action bar title with a custom layout. The title, the info icon
		// and the back area below are found inside that layout.
		ActionBar ab = getActionBar();
		//Display Setting
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ab.setDisplayShowCustomEnabled(true);
		ab.setCustomView(R.layout.custom_titlebar_leaderboard);
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayShowCustomEnabled(true);
		//Display Title and icon
		((TextView) findViewById(R.id.titlebar_msg)).setText(R.string.Leaderboard_Title);
		
		((ImageView) findViewById(R.id.titlebar_msg_info)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Shows the leaderboard help text centred in a dialog that only the OK button
				// closes.
				new AlertDialog.Builder(Leaderboard_Fragmentactivity.this)
		        .setView(new TextView(Leaderboard_Fragmentactivity.this){
		        	{
		        		setText(getString(R.string.Setting_Info_Leaderboard));
		            	setGravity(Gravity.CENTER_HORIZONTAL);
		        	}
		        })
		        .setCancelable(false)
		        .setPositiveButton(getString(R.string.Common_Action_OK)
		        ,new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {  
		            }
		        })
			   .show();
			}
		});
		
		((RelativeLayout) findViewById(R.id.titlebar_back_layout)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}	
	//Init Fragment and other layout
	private void InitFragment(){
		// The order matters: index 0 must be Leaderboard_Display_All and index 1
		// Leaderboard_Display_Friend, because the type dialog, refreshDisplayList and taskFinish
		// cast getItem(0) and getItem(1) to those classes.
		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(this, Leaderboard_Display_All.class.getName()));
		fragments.add(Fragment.instantiate(this, Leaderboard_Display_Friend.class.getName()));
		Date_display = (TextView) findViewById(R.id.leader_date);
		Date_but_left = (ImageView) findViewById(R.id.leader_date_left);
		Date_but_right = (ImageView) findViewById(R.id.leader_date_left_right);
		Date_but_calendar = (ImageView) findViewById(R.id.leader_date_calendar);
		
		mPagerAdapter  = new ViewPager_Adapter(getSupportFragmentManager(),fragments);
		pager = (ViewPager)super.findViewById(R.id.Leaderbroad_viewpager);
		pager.setAdapter(mPagerAdapter);
		// A limit of 4 covers both pages, so neither page is dropped when it is off screen.
		pager.setOffscreenPageLimit(4);
		//UI feel
		PageSpot_1 = (ImageView) findViewById(R.id.startup_spot_1);
		PageSpot_2 = (ImageView) findViewById(R.id.startup_spot_2);
		ListView_Title = (TextView) findViewById(R.id.leaderboard_listview_title);
		
		PageSpot_1.setBackgroundResource(R.drawable.viewpager_sel);
		PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
		//Listener
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int position) {
				if(position==0) {
					PageSpot_1.setBackgroundResource(R.drawable.viewpager_sel);
					PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
					ListView_Title.setText(getString(R.string.Leaderboard_ListView_Title_All));
				}
				else if(position==1) {
					PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
					PageSpot_2.setBackgroundResource(R.drawable.viewpager_sel);
					ListView_Title.setText(getString(R.string.Leaderboard_ListView_Title_Friend));
				}
			}
		});
		// Opens the picker on the current anchor of the active tab. The maximum date is now, so no
		// future day can be picked.
		Date_but_calendar.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				if(DataType == 0){
					DatePickerDialog dialog = new DatePickerDialog(Leaderboard_Fragmentactivity.this, datepicker,
							DataTime_Day.get(Calendar.YEAR),
							DataTime_Day.get(Calendar.MONTH),
							DataTime_Day.get(Calendar.DAY_OF_MONTH));
					dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
					dialog.show();
				}else if(DataType == 1){
					DatePickerDialog dialog = new DatePickerDialog(Leaderboard_Fragmentactivity.this, datepicker,
							DataTime_Week.get(Calendar.YEAR),
							DataTime_Week.get(Calendar.MONTH),
							DataTime_Week.get(Calendar.DAY_OF_MONTH));
					dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
					dialog.show();
				}
				else {
					DatePickerDialog dialog = new DatePickerDialog(Leaderboard_Fragmentactivity.this, datepicker,
							DataTime_Month.get(Calendar.YEAR),
							DataTime_Month.get(Calendar.MONTH),
							DataTime_Month.get(Calendar.DAY_OF_MONTH));
					dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
					dialog.show();
				}
			}
		});
	}
	private void InitComp(){
		
		// Private app preferences. The leaderboard settings, credentials, photo times and server
		// base all come from here.
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
		if(Prefs.getBoolean("Setting_User_is_DDMMYY", true))
	    	sdf = new SimpleDateFormat("dd/MM/yyyy");
		else
			sdf = new SimpleDateFormat("MM/dd/yyyy");
		
		// Starts the month anchor on the first day of the current month and the week anchor on the
		// first day of the current week. If snapping to that weekday moves the week anchor past
		// now, it steps back 7 days.
		DataTime_Month.set(Calendar.DAY_OF_MONTH, 1);
		if(Prefs.getBoolean("Setting_User_is_Monday_First", true)){
        	DataTime_Week.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		}else{
        	DataTime_Week.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		}
		if(DataTime_Week.after(Calendar.getInstance())) DataTime_Week.add(Calendar.DAY_OF_YEAR, -7);
		
		Refreshicon = (ImageView) findViewById(R.id.leaderboard_loading_refresh);
		// The refresh icon is only shown after a failed reply. Tapping it hides the icon again and
		// repeats the request.
		Refreshicon.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Refreshicon.setVisibility(View.GONE);
				RequestServerData();
			}
		});
		
		TypeIcon = (ImageView) findViewById(R.id.leaderboard_fragment_icon);
		TypeText = (TextView) findViewById(R.id.leaderboard_fragment_type);
		searchingbar = (ProgressBar) findViewById(R.id.leaderboard_loading_list);
		
		Activity_Type = getResources().getStringArray(R.array.Leaderboard_Type);
		// The " ▼" suffix marks the label as tappable for choosing the metric.
		TypeText.setText(Activity_Type[type]+" ▼");
		TypeText.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Builds a dialog holding a non-wrapping NumberPicker over the metric labels, with
				// its starting value set to the current type.
				RelativeLayout myView = new RelativeLayout(Leaderboard_Fragmentactivity.this);				
				final NumberPicker aNumberPicker = new NumberPicker(Leaderboard_Fragmentactivity.this);
				String[] pickerVals = getResources().getStringArray(R.array.Leaderboard_Type);
				aNumberPicker.setMaxValue(pickerVals.length - 1);
				aNumberPicker.setMinValue(0);
				aNumberPicker.setWrapSelectorWheel(false);	
				aNumberPicker.setDisplayedValues(pickerVals);
				aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				aNumberPicker.setValue(type);
				RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(50, 50);
				RelativeLayout.LayoutParams numPicerParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				numPicerParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
				myView.setLayoutParams(numPicerParams);
				
				myView.addView(aNumberPicker, numPicerParams2);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(Leaderboard_Fragmentactivity.this);
				builder.setView(myView);
				builder.setCancelable(false)
			     .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
	                    public void onClick (DialogInterface dialog, int id) {
	                    	// Applies the new metric and redraws the visible page from the list
	                    	// already loaded before new data arrives, so the page changes at once.
	                    	// It then asks the server again for the new metric.
	                    	type = aNumberPicker.getValue();
	                    	TypeText.setText(Activity_Type[type]+" ▼");
	                    	TypeIcon.setImageResource(mpic[type]);
	                    	
	                    	if(pager.getCurrentItem() == 0) ((Leaderboard_Display_All) mPagerAdapter.getItem(pager.getCurrentItem())).LoadList(Alldata_list,type);
			        		else ((Leaderboard_Display_Friend) mPagerAdapter.getItem(pager.getCurrentItem())).LoadList(Frienddata_list,type);
	                    	RequestServerData();
	                    }
	            	}).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
		                           public void onClick(DialogInterface dialog,
		                                   int id) {
		                               // Cancel leaves type and the lists untouched.
		                               dialog.cancel();
		                               dialog.dismiss();
		                           }
	            	});
				final AlertDialog info = builder.create();
				info.show();
			}
		});
		
		Tab_Day = (ImageView) findViewById(R.id.wb_chart_tab_1);
		Tab_Week = (ImageView) findViewById(R.id.wb_chart_tab_2);
		Tab_Month = (ImageView) findViewById(R.id.wb_chart_tab_3);
		
		// The screen always opens on the day tab.
		DataType = 0;
		Tab_Day.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Each tab uses its own set of three backgrounds to show which tab is selected.
				// The request then comes through DisplayArrow's one-second delay.
				Tab_Day.setBackgroundResource(R.drawable.tab_1on_1);
				Tab_Week.setBackgroundResource(R.drawable.tab_1on_2);
				Tab_Month.setBackgroundResource(R.drawable.tab_1on_3);
				DataType = 0;
				DisplayArrow();
			}						
		});
		Tab_Week.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Tab_Day.setBackgroundResource(R.drawable.tab_2on_1);
				Tab_Week.setBackgroundResource(R.drawable.tab_2on_2);
				Tab_Month.setBackgroundResource(R.drawable.tab_2on_3);
				DataType = 1;
				DisplayArrow();
			}						
		});
		Tab_Month.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Tab_Day.setBackgroundResource(R.drawable.tab_3on_1);
				Tab_Week.setBackgroundResource(R.drawable.tab_3on_2);
				Tab_Month.setBackgroundResource(R.drawable.tab_3on_3);
				DataType = 2;
				DisplayArrow();
			}						
		});
		
		but_addfriend = (ImageView) findViewById(R.id.leaderboard_addfriend);
		but_addfriend.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View then) {
				Intent intent = new Intent(Leaderboard_Fragmentactivity.this,Leaderboard_Friend_List.class);
				startActivity(intent);
			}
		});
		
		// Steps back one day, seven days or one month. Month steps start from day 1, so they never
		// skip a short month.
		Date_but_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//DayType
				if(DataType == 0){
					DataTime_Day.add(Calendar.DAY_OF_YEAR, -1);
					DisplayArrow();
				}else if(DataType == 1){
					DataTime_Week.add(Calendar.DAY_OF_YEAR, -7);
					DisplayArrow();
				}
				else if(DataType == 2){
					DataTime_Month.add(Calendar.MONTH, -1);
					DisplayArrow();
				}
			}			
		});
		// Steps forward the same amounts. DisplayArrow hides this arrow in the current period, so
		// the anchor cannot move past it.
		Date_but_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//DayType
				if(DataType == 0){
					DataTime_Day.add(Calendar.DAY_OF_YEAR, 1);
					DisplayArrow();
				}else if(DataType == 1){
					DataTime_Week.add(Calendar.DAY_OF_YEAR, 7);
					DisplayArrow();
				}
				else if(DataType == 2){
					DataTime_Month.add(Calendar.MONTH, 1);
					DisplayArrow();
				}
			}			
		});
	}
	
	/***
	 * Data function
	 */ 
	private void RequestServerData(){
		//Get the start date and End date
		if(DataType == 0){
			// Day range: the chosen date from "T00:00:00.0000000" to "T23:59:59.1234567", both in
			// the yyyy-MM-dd'T' format plus the fixed time text.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'");
			StartDate = format.format(DataTime_Day.getTime());
			StartDate += "00:00:00.0000000";
			EndDate = format.format(DataTime_Day.getTime());
			EndDate += "23:59:59.1234567";
		}else if(DataType == 1){
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'");
			StartDate = format.format(DataTime_Week.getTime());
			StartDate += "00:00:00.0000000";
			// Works on a copy so the week anchor does not move. Adding 6 days gives the last day,
			// so a week starting on the 4th ends on the 10th.
			Calendar last = Calendar.getInstance();
			last.setTimeInMillis(DataTime_Week.getTimeInMillis());
			last.add(Calendar.DAY_OF_YEAR,6);
			
			EndDate = format.format(last.getTime());
			EndDate += "23:59:59.1234567";
		}
		else if(DataType == 2){
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'");
			StartDate = format.format(DataTime_Month.getTime());
			StartDate += "00:00:00.0000000";
			
			// The last day of the month is the first of the next month minus one day. For February
			// in a leap year, March 1st minus one day gives the 29th.
			Calendar last = Calendar.getInstance();
			last.setTimeInMillis(DataTime_Month.getTimeInMillis());
			last.add(Calendar.MONTH,1);
			last.add(Calendar.DAY_OF_YEAR, -1);
			
			EndDate = format.format(last.getTime());
			EndDate += "23:59:59.1234567";
		}
		// Action 32 is the first of the two list requests. taskFinish sends action 33 after the
		// reply whose leaderboardId contains "overall".
		SetLeaderboardKey(StartDate,EndDate, 32);
	}	
	/**
	 * Updates the date label and the arrow buttons for the active tab, then requests data: at once
	 * the first time, or after a one-second delay later on.
	 */
	private void DisplayArrow(){
		
		Calendar now = Calendar.getInstance();
		if(DataType == 0){
			Date_display.setText(sdf.format(DataTime_Day.getTime()));
			// When the day anchor matches today's year, month and day of year, the label shows the
			// "today" text instead of a formatted date.
			if(DataTime_Day.get(Calendar.YEAR) == now.get(Calendar.YEAR) && 
			   DataTime_Day.get(Calendar.MONTH) == now.get(Calendar.MONTH) && 
			   DataTime_Day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)){
				Date_display.setText(getString(R.string.Unit_Today));
			}

			//Dis/Enable UI
			if(DataTime_Day.get(Calendar.YEAR) == now.get(Calendar.YEAR) && 
			   DataTime_Day.get(Calendar.MONTH) == now.get(Calendar.MONTH) && 
			   DataTime_Day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)){
				// Today is the upper bound, so the right arrow is hidden and disabled.
				Date_but_right.setVisibility(View.GONE);
				Date_but_right.setEnabled(false);
				Date_but_left.setEnabled(true);
				Date_but_left.setVisibility(View.VISIBLE);
			}else if(DataTime_Day.get(Calendar.YEAR) == 2012 && 
					 DataTime_Day.get(Calendar.MONTH) == Calendar.FEBRUARY && 
					 DataTime_Day.get(Calendar.DAY_OF_MONTH) == 1){
				// A fixed earliest date is the lower bound, so the left arrow is hidden and
				// disabled there.
				Date_but_left.setVisibility(View.GONE);
				Date_but_left.setEnabled(false);
				Date_but_right.setEnabled(true);
				Date_but_right.setVisibility(View.VISIBLE);
			}else{
				Date_but_left.setEnabled(true);
				Date_but_left.setVisibility(View.VISIBLE);
				Date_but_right.setEnabled(true);
				Date_but_right.setVisibility(View.VISIBLE);
			}
		}else if(DataType == 1){
			
			int weekNum = DataTime_Week.get(Calendar.WEEK_OF_YEAR);
			if(Prefs.getBoolean("Setting_User_is_Monday_First", true) && DataTime_Week.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY)
				weekNum--;
			// The label shows the week string followed by the anchor's week of the year.
			Date_display.setText(getString(R.string.WB_history_week)+"  "+String.valueOf(weekNum));
			// Right arrow hidden while the anchor shares the current year and week of the year.
			if(DataTime_Week.get(Calendar.YEAR) == now.get(Calendar.YEAR) && 
					DataTime_Week.get(Calendar.WEEK_OF_YEAR) == now.get(Calendar.WEEK_OF_YEAR)){
					Date_but_right.setVisibility(View.GONE);
					Date_but_right.setEnabled(false);
					Date_but_left.setEnabled(true);
					Date_but_left.setVisibility(View.VISIBLE);
			}else if(DataTime_Week.get(Calendar.YEAR) == 2012 && 
					 DataTime_Week.get(Calendar.MONTH) == Calendar.FEBRUARY && 
					 DataTime_Week.get(Calendar.DAY_OF_MONTH) == 1){
					Date_but_left.setVisibility(View.GONE);
					Date_but_left.setEnabled(false);
					Date_but_right.setEnabled(true);
					Date_but_right.setVisibility(View.VISIBLE);
			}else{
					Date_but_left.setEnabled(true);
					Date_but_left.setVisibility(View.VISIBLE);
					Date_but_right.setEnabled(true);
					Date_but_right.setVisibility(View.VISIBLE);
			}
		}
		else if(DataType == 2){
			// Short month name and year. The right arrow is hidden for the current month, and the
			// left one when the anchor is on the fixed earliest date.
			SimpleDateFormat format = new SimpleDateFormat("MMM / yyyy");
			Date_display.setText(format.format(DataTime_Month.getTime()));
			if(DataTime_Month.get(Calendar.YEAR) == now.get(Calendar.YEAR) && 
					DataTime_Month.get(Calendar.MONTH) == now.get(Calendar.MONTH)){
					Date_but_right.setVisibility(View.GONE);
					Date_but_right.setEnabled(false);
					Date_but_left.setEnabled(true);
					Date_but_left.setVisibility(View.VISIBLE);
			}else if(DataTime_Month.get(Calendar.YEAR) == 2012 && 
					 DataTime_Month.get(Calendar.MONTH) == Calendar.FEBRUARY && 
					 DataTime_Month.get(Calendar.DAY_OF_MONTH) == 1){
					Date_but_left.setVisibility(View.GONE);
					Date_but_left.setEnabled(false);
					Date_but_right.setEnabled(true);
					Date_but_right.setVisibility(View.VISIBLE);
			}else{
					Date_but_left.setEnabled(true);
					Date_but_left.setVisibility(View.VISIBLE);
					Date_but_right.setEnabled(true);
					Date_but_right.setVisibility(View.VISIBLE);
			}
		}		

			if(FirstTry){//Check whether leaderboard setting OK.
				// Before the first request, the user must have completed privacy setup and enabled
				// leaderboard sharing. Otherwise the privacy settings open instead. When setup is
				// done but sharing is off, an extra asks that screen to highlight the leaderboard
				// option.
				if((!Prefs.getBoolean("Privacy_Setting_Set_Success", false))||(!Prefs.getBoolean("Setting_Privacy_PP_Leader", false))){
					Intent leadersetting = new Intent(this, Settings_User_Privacy.class);
					if(Prefs.getBoolean("Privacy_Setting_Set_Success", false))
						leadersetting.putExtra("PP_Leader_Hightlight", true);
					startActivity(leadersetting);
				}else{
					RequestServerData();
					FirstTry = false;
				}
			}else{
				// Each call cancels the previous delayed request and schedules a new one after
				// 1000 ms, so quick repeated taps send only the last period. The TimerTask runs on
				// the timer's thread, so the request is passed to the UI thread.
				try{RequestWaiting.cancel();}catch(Exception ex){}
				RequestWaiting = new Timer();
				RequestWaiting.schedule(new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								RequestServerData();
							}
						});
					}
				}, 1000);
				
			}
	}
	
	/**
	 * Starts a list request for the given range and action. The spinner is set through
	 * runOnUiThread, and the previous task is cancelled first. On the very first call Server is
	 * still null, so the exception is swallowed and CancelFromPhoto is left as it was.
	 */
	private void SetLeaderboardKey(String starting, String Ending, int action){
		this.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				searchingbar.setVisibility(View.VISIBLE);
			}
		});
		//Stop the last thread
		try{
			Server.cancel(true);
			CancelFromPhoto = false;
		}catch(Exception ex){}
		Server = new ServerCommunication(getApplicationContext());
		// Sends the decrypted credentials, the stored unique code ("---" when missing), the
		// current time and the selected metric.
		Server.SetLeaderboardKey(fetch_user_name(), 
				fetch_password(), 
				Prefs.getString("Setting_User_Unique_Code", "---"), 
				starting, Ending, Calendar.getInstance(), type);
		// The server base comes from the "Test_Link" preference, with the built-in address as
		// default.
		Server.SetWebAction(action, Prefs.getString("Test_Link", "https://fitness-api.example/"));
		Server.connectionResult = (AsyncTaskResult<String>) this;
		Server.execute("");
	}
	/**
	 * Walks the all-users list from CheckingCase_1, then the friends list from CheckingCase_2, and
	 * requests the first photo found to be stale. Downloads therefore run one at a time: each
	 * photo reply in taskFinish calls this again, and the scan resumes past the entry last
	 * requested.
	 */
	private void CheckImageAvaiable(){
		try{
			
			Log.d("DebugMessage", "Check : "+CheckingCase_1+"|"+CheckingCase_2+"|"+Alldata_list.size()+"|"+Frienddata_list.size());
			
			//Main Listview
			for(int i = CheckingCase_1;i<Alldata_list.size();i++){
				if((boolean) Alldata_list.get(i).get("Leaderboard_HavePhoto")){
					//Check for the picture
					Long Profile_Time = 0l;
					if(new File(getFilesDir().toString()+ "/UserPhoto/" + (String)Alldata_list.get(i).get("Leaderboard_ID") + ".jpeg").exists()){
						Log.d("DebugMessage", "Photo find!");
						Profile_Time = Prefs.getLong("User_Profile_Pic_Time_"+ (String)Alldata_list.get(i).get("Leaderboard_ID"), 0l);
						
					}else if(new File(getFilesDir().toString()+ "/UserPhoto/" + (String)Alldata_list.get(i).get("Leaderboard_ID") + ".png").exists()){
						Profile_Time = Prefs.getLong("User_Profile_Pic_Time_"+ (String)Alldata_list.get(i).get("Leaderboard_ID"), 0l);
						
					}
					Calendar time = Calendar.getInstance();
					// If parsing fails, time stays at now, which is later than any stored time, so
					// the entry is treated as stale.
					try{
						time.setTime(ISO8601DATEFORMAT.parse((String)Alldata_list.get(i).get("Leaderboard_PhotoTime")));
					}catch(Exception ex){}
					Log.d("DebugMessage", "Check Time : "+time.getTimeInMillis()+"|"+Profile_Time);
					// Up to date only when the server time is not later than the stored one. For
					// example, stored 5000 against server 7000 is stale.
					boolean Uptodate = (time.getTimeInMillis()> (long) Profile_Time)?false:true;
					// A photo time that does not begin with "20" is also treated as stale.
					Uptodate = ((String)Alldata_list.get(i).get("Leaderboard_PhotoTime")).startsWith("20")?Uptodate:false;
					if(!Uptodate){
						Log.d("DebugMessage", "Photo not uptodate A");
						RequestPhoto((String)Alldata_list.get(i).get("Leaderboard_ID"));
						// Saves where to resume and stops, so the friends list is only scanned
						// once every all-users entry before it is current.
						CheckingCase_1 = i+1;
						return;
					}else{
						Log.d("DebugMessage", "Photo is uptodate");
					}
				}
			}
			//Friend Listview
			for(int i = CheckingCase_2;i<Frienddata_list.size();i++){
				if((boolean) Frienddata_list.get(i).get("Leaderboard_HavePhoto")){
					//Check for the picture
					Long Profile_Time = 0l;
					if(new File(getFilesDir().toString()+ "/UserPhoto/" + (String)Frienddata_list.get(i).get("Leaderboard_ID") + ".jpeg").exists()){
						Profile_Time = Prefs.getLong("User_Profile_Pic_Time_"+ (String)Frienddata_list.get(i).get("Leaderboard_ID"), 0l);
					}else if(new File(getFilesDir().toString()+ "/UserPhoto/" + (String)Frienddata_list.get(i).get("Leaderboard_ID") + ".png").exists()){
						Profile_Time = Prefs.getLong("User_Profile_Pic_Time_"+ (String)Frienddata_list.get(i).get("Leaderboard_ID"), 0l);
					}
					Calendar time = Calendar.getInstance();
					try{
						time.setTime(ISO8601DATEFORMAT.parse((String)Frienddata_list.get(i).get("Leaderboard_PhotoTime")));
					}catch(Exception ex){}
					boolean Uptodate = (time.getTimeInMillis()>Profile_Time)?false:true;
					if(time.getTimeInMillis()>Profile_Time)
						Log.d("DebugMessage", "me? "+time.getTimeInMillis()+"|"+Profile_Time);
					Uptodate = ((String)Frienddata_list.get(i).get("Leaderboard_PhotoTime")).startsWith("20")?Uptodate:false;
					if(!Uptodate){
						//Start Downloading Process if necessary
						Log.d("DebugMessage", "Photo not uptodate B");
						RequestPhoto((String)Frienddata_list.get(i).get("Leaderboard_ID"));
						CheckingCase_2 = i+1;
						// Ends this pass after one download, like the return above.
						break;
					}else{
						Log.d("DebugMessage", "Photo is uptodate");
					}
				}
			}
		}catch(Exception ex){}
	}
	/**
	 * Starts a profile photo download with action 43, cancelling any running task, including an
	 * unfinished list request. CancelFromPhoto records that this replacement happened.
	 */
	private void RequestPhoto(String ID){
		searchingbar.setVisibility(View.VISIBLE);
		//Stop the last thread
		try{
			Server.cancel(true);
			CancelFromPhoto = true;
		}catch(Exception ex){}
		Server = new ServerCommunication(getApplicationContext());
		Server.SetProfilePicDownload(fetch_user_name(), 
				fetch_password(), 
				ID, Calendar.getInstance());
		Server.SetWebAction(43, Prefs.getString("Test_Link", "https://fitness-api.example/"));
		Server.connectionResult = (AsyncTaskResult<String>) this;
		Server.execute("");
	}
	/**
	 * Reloads bitmaps from local files for every entry that has a photo, preferring jpeg over png.
	 * Entries with no file keep the bitmap they already have. Both pages are then redrawn.
	 */
	private void refreshDisplayList(){
		Bitmap bm;
		//Refresh the (alldata)list
		for(HashMap<String,Object> data : Alldata_list){
			if((boolean) data.get("Leaderboard_HavePhoto")){
				//Check for the picture
				if(new File(getFilesDir().toString()+ "/UserPhoto/" + (String)data.get("Leaderboard_ID") + ".jpeg").exists()){
					Log.d("DebugMessage", "JPG find and display");
					BitmapFactory.Options bmOptions = new BitmapFactory.Options();
					bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
					bm = BitmapFactory.decodeFile ( getFilesDir().toString()+ "/UserPhoto/" + (String)data.get("Leaderboard_ID") + ".jpeg", bmOptions);
					// Removing first and then putting replaces the bitmap under the same key.
					data.remove("Leaderboard_Photo");
					data.put("Leaderboard_Photo", bm);
				}else if(new File(getFilesDir().toString()+ "/UserPhoto/" + (String)data.get("Leaderboard_ID") + ".png").exists()){
					Log.d("DebugMessage", "PNG find and display");
					BitmapFactory.Options bmOptions = new BitmapFactory.Options();
					bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
					bm = BitmapFactory.decodeFile ( getFilesDir().toString()+ "/UserPhoto/" + (String)data.get("Leaderboard_ID") + ".png", bmOptions);
					data.remove("Leaderboard_Photo");
					data.put("Leaderboard_Photo", bm);
				}
			}
		}
		//Refresh the (Frienddata)list
		for(HashMap<String,Object> data : Frienddata_list){
			if((boolean) data.get("Leaderboard_HavePhoto")){
				//Check for the picture
				if(new File(getFilesDir().toString()+ "/UserPhoto/" + (String)data.get("Leaderboard_ID") + ".jpeg").exists()){					
					Log.d("DebugMessage", "JPG find and display");
					BitmapFactory.Options bmOptions = new BitmapFactory.Options();
					bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
					bm = BitmapFactory.decodeFile ( getFilesDir().toString()+ "/UserPhoto/" + (String)data.get("Leaderboard_ID") + ".jpeg", bmOptions);
					data.remove("Leaderboard_Photo");
					data.put("Leaderboard_Photo", bm);
				}else if(new File(getFilesDir().toString()+ "/UserPhoto/" + (String)data.get("Leaderboard_ID") + ".png").exists()){					
					Log.d("DebugMessage", "PNG find and display");
					BitmapFactory.Options bmOptions = new BitmapFactory.Options();
					bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
					bm = BitmapFactory.decodeFile ( getFilesDir().toString()+ "/UserPhoto/" + (String)data.get("Leaderboard_ID") + ".png", bmOptions);
					data.remove("Leaderboard_Photo");
					data.put("Leaderboard_Photo", bm);
				}
			}
		}
		
		((Leaderboard_Display_All) mPagerAdapter.getItem(0)).LoadList(Alldata_list,type);
		((Leaderboard_Display_Friend) mPagerAdapter.getItem(1)).LoadList(Frienddata_list,type);
	}
	
	/**
	 * Passing result
	 */
	@Override
	public void taskFinish(String result) {
		// Handles every reply, whether a list or a photo. Any exception, including a reply that is
		// not valid JSON, goes to the retry and error handling at the end.
		Log.d("DebugMessage","Checking Result in server reply: "+result);
		searchingbar.setVisibility(View.GONE);
		
	//Start checking process
		try{
			// substring(6) drops the leading six characters, so a reply of "image_42" matches the
			// ID "42".
			if(result.startsWith("image")){//"image_" followed by the user ID
				//1. Sync the user photo
				for(int i=0;i<Alldata_list.size();i++){
					if(((String)Alldata_list.get(i).get("Leaderboard_ID")).equals(result.substring(6))){
						Calendar time = Calendar.getInstance();
						try{
							time.setTime(ISO8601DATEFORMAT.parse((String)Alldata_list.get(i).get("Leaderboard_PhotoTime")));
						}catch(Exception ex){}
						// Stores the server's photo time as the local photo time, so the next scan
						// treats this ID as current. If parsing fails, the current time is stored.
						Prefs.edit().putLong("User_Profile_Pic_Time_"+ (String)Alldata_list.get(i).get("Leaderboard_ID"), time.getTimeInMillis()).commit();
						Log.d("DebugMessage", "Log A");
					}
				}
				//2. Sync the Friend photo
				for(int i=0;i<Frienddata_list.size();i++){
					if(((String)Frienddata_list.get(i).get("Leaderboard_ID")).equals(result.substring(6))){
						Calendar time = Calendar.getInstance();
						try{
							time.setTime(ISO8601DATEFORMAT.parse((String)Frienddata_list.get(i).get("Leaderboard_PhotoTime")));
						}catch(Exception ex){}
						Prefs.edit().putLong("User_Profile_Pic_Time_"+ (String)Frienddata_list.get(i).get("Leaderboard_ID"), time.getTimeInMillis()).commit();
						Log.d("DebugMessage", "Log B");
					}
				}
				refreshDisplayList();
				//Check image download
				CheckImageAvaiable();
				// A completed photo download resets the retry count.
				SuccessCounter = 0;
			}
			else{
				//Frist check if listview message
				JSONObject json_data = new JSONObject(result);
				// A leaderboardId containing "overall" marks the all-users reply. Any other ID is
				// the friends reply, and that ID is also saved as the user's ID.
				String info = json_data.getString("leaderboardId");
				if(info.contains("overall")){
					//Store data for all people
					JSONArray json_participants = json_data.getJSONArray("leaderboardParticipants");
					// A new list object is built each time. Each page receives it through LoadList
					// rather than keeping the old reference.
					Alldata_list = new ArrayList<HashMap<String,Object>>();
					for(int i=0;i<json_participants.length();i++){
						HashMap<String,Object> mTempData = new HashMap<String,Object>();
						try{
							mTempData.put("Leaderboard_ID", json_participants.getJSONObject(i).getString("userId"));
							mTempData.put("Leaderboard_Name", json_participants.getJSONObject(i).getString("userName"));
							mTempData.put("Leaderboard_HavePhoto", json_participants.getJSONObject(i).getBoolean("hasUploadedImage"));							
							// Position and the metric values are stored as Strings, built from the
							// JSON numbers.
							mTempData.put("Leaderboard_Position", String.valueOf(json_participants.getJSONObject(i).getInt("position")));
							
							mTempData.put("Leaderboard_PhotoTime", json_participants.getJSONObject(i).getString("lastImageUpdateDateTime"));
							mTempData.put("Leaderboard_Step", String.valueOf(json_participants.getJSONObject(i).getInt("stepsCovered")));
							mTempData.put("Leaderboard_Distance", String.valueOf(json_participants.getJSONObject(i).getDouble("distanceCovered")));
							mTempData.put("Leaderboard_Calories", String.valueOf(json_participants.getJSONObject(i).getInt("calorieConsumption")));
							
							// The photo is chosen in order: a local jpeg, then a local png, then
							// the default avatar. The avatar is also used when the user has no
							// uploaded image.
							if(json_participants.getJSONObject(i).getBoolean("hasUploadedImage")){
								if(new File(getFilesDir().toString()+ "/UserPhoto/" + json_participants.getJSONObject(i).getString("userId") + ".jpeg").exists()){
									Log.d("DebugMessage", "JPG find and display");
									BitmapFactory.Options bmOptions = new BitmapFactory.Options();
									bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
									mTempData.put("Leaderboard_Photo", BitmapFactory.decodeFile ( getFilesDir().toString()+ "/UserPhoto/" + (String)mTempData.get("Leaderboard_ID") + ".jpeg", bmOptions));
								}
								else if(new File(getFilesDir().toString()+ "/UserPhoto/" + json_participants.getJSONObject(i).getString("userId") + ".png").exists()){
									Log.d("DebugMessage", "PNG find and display");
									BitmapFactory.Options bmOptions = new BitmapFactory.Options();
									bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
									mTempData.put("Leaderboard_Photo", BitmapFactory.decodeFile ( getFilesDir().toString()+ "/UserPhoto/" + (String)mTempData.get("Leaderboard_ID") + ".png", bmOptions));
								}else{
									mTempData.put("Leaderboard_Photo", BitmapFactory.decodeResource(getResources(), R.drawable.avatar));
								}
							}else{
								mTempData.put("Leaderboard_Photo", BitmapFactory.decodeResource(getResources(), R.drawable.avatar));
							}
							
						}
						catch(Exception ex){
							// Rethrown so that one bad participant aborts the whole reply and
							// reaches the outer failure handling.
							throw (ex);
						}
						Alldata_list.add(mTempData);
					}			
					//Update the listview with data
					((Leaderboard_Display_All) mPagerAdapter.getItem(0)).LoadList(Alldata_list,type);
					//Enquiry Second Request:
					SetLeaderboardKey(StartDate,EndDate, 33);
					// The all-users scan starts from the top again. The photo scan itself only
					// begins once the friends reply has arrived.
					CheckingCase_1 = 0;
				}
				else{
					//Key ID get
					JSONArray json_participants = json_data.getJSONArray("leaderboardParticipants");
					Frienddata_list = new ArrayList<HashMap<String,Object>>();
					//Store user ID here
					Prefs.edit().putString("Setting_User_ID", info).commit();
					for(int i=0;i<json_participants.length();i++){
						HashMap<String,Object> mTempData = new HashMap<String,Object>();
						
						mTempData.put("Leaderboard_ID", json_participants.getJSONObject(i).getString("userId"));
						mTempData.put("Leaderboard_Name", json_participants.getJSONObject(i).getString("userName"));
						mTempData.put("Leaderboard_HavePhoto", json_participants.getJSONObject(i).getBoolean("hasUploadedImage"));
						mTempData.put("Leaderboard_PhotoTime", json_participants.getJSONObject(i).getString("lastImageUpdateDateTime"));
						mTempData.put("Leaderboard_Position", String.valueOf(json_participants.getJSONObject(i).getInt("position")));
						mTempData.put("Leaderboard_Step", String.valueOf(json_participants.getJSONObject(i).getInt("stepsCovered")));
						mTempData.put("Leaderboard_Distance", String.valueOf(json_participants.getJSONObject(i).getDouble("distanceCovered")));
						mTempData.put("Leaderboard_Calories", String.valueOf(json_participants.getJSONObject(i).getInt("calorieConsumption")));
						
						if(json_participants.getJSONObject(i).getBoolean("hasUploadedImage")){
							if(new File(getFilesDir().toString()+ "/UserPhoto/" + json_participants.getJSONObject(i).getString("userId") + ".jpeg").exists()){
								Log.d("DebugMessage", "JPG find and display");
								BitmapFactory.Options bmOptions = new BitmapFactory.Options();
								bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
								mTempData.put("Leaderboard_Photo", BitmapFactory.decodeFile ( getFilesDir().toString()+ "/UserPhoto/" + (String)mTempData.get("Leaderboard_ID") + ".jpeg", bmOptions));
							}
							else if(new File(getFilesDir().toString()+ "/UserPhoto/" + json_participants.getJSONObject(i).getString("userId") + ".png").exists()){
								Log.d("DebugMessage", "PNG find and display");
								BitmapFactory.Options bmOptions = new BitmapFactory.Options();
								bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
								mTempData.put("Leaderboard_Photo", BitmapFactory.decodeFile ( getFilesDir().toString()+ "/UserPhoto/" + (String)mTempData.get("Leaderboard_ID") + ".png", bmOptions));
							}else{
								mTempData.put("Leaderboard_Photo", BitmapFactory.decodeResource(getResources(), R.drawable.avatar));
							}
						}else{
							mTempData.put("Leaderboard_Photo", BitmapFactory.decodeResource(getResources(), R.drawable.avatar));
						}
						Frienddata_list.add(mTempData);
					}			
					//Call refresh!!!!
					((Leaderboard_Display_All) mPagerAdapter.getItem(0)).LoadList(Alldata_list,type);					
					((Leaderboard_Display_Friend) mPagerAdapter.getItem(1)).LoadList(Frienddata_list,type);
					
					// Resets the friends scan to the top, then starts the photo scan over both
					// lists.
					CheckingCase_2 = 0;
					//Checking whether the user have the Image
					CheckImageAvaiable();
				}
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
			//Try again if necessary, Request again.
			if(CancelFromPhoto && SuccessCounter<=3){
				SuccessCounter++;
				RequestServerData();
			}else{
				ex.printStackTrace();
				Toast toastbaby = Toast.makeText(Leaderboard_Fragmentactivity.this, getString(R.string.Bluetooth_Device_Pairing_Process_Error_Scale_Try), Toast.LENGTH_SHORT);
				toastbaby.show();
					try{
					// Shows the refresh icon so the user can repeat the request by hand.
					Leaderboard_Fragmentactivity.this.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							Refreshicon.setVisibility(View.VISIBLE);
						}
					});
					}catch(Exception ry){}
			}
		}
	}

	/**
	 * User information fetching
	 */
	public String fetch_user_name(){
		
		// If only the plain stored email exists, it is encrypted, stored and the plain copy
		// cleared. The decrypted encrypted value is then returned either way.
		if(Prefs.getString("Setting_User_Email_Encryt", "").equals("") && !Prefs.getString("Setting_User_Email", "").equals("")){
			Prefs.edit().putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(Prefs.getString("Setting_User_Email", ""))).apply();
			Prefs.edit().putString("Setting_User_Email", "").apply();
		}
		return MainActivity.decryt_login_info(Prefs.getString("Setting_User_Email_Encryt", ""));
	}
	public String fetch_password(){
		// Moves a plain stored password into the encrypted key in the same way, then returns its
		// decrypted value.
		if(Prefs.getString("Setting_User_Password_Number_Encryt", "").equals("") && !Prefs.getString("Setting_User_Password", "").equals("")){
			Prefs.edit().putString("Setting_User_Password_Number_Encryt", MainActivity.encryt_login_info_tiny(Prefs.getString("Setting_User_Password", ""))).apply();
			Prefs.edit().putString("Setting_User_Password", "").apply();
		}
		return MainActivity.decryt_login_info_tiny(Prefs.getString("Setting_User_Password_Number_Encryt", ""));
	}
	/**
	 * Writes only the encrypted form. fetch_user_name decrypts it again.
	 */
	public void store_user_name(String mail_input){
		//Store Word
		Prefs.edit().putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(mail_input)).apply();
	}
	/**
	 * Writes only the encrypted form. fetch_password decrypts it again.
	 */
	public void store_password(String pass_input){
		//Store Word
		Prefs.edit().putString("Setting_User_Password_Number_Encryt", MainActivity.encryt_login_info_tiny(pass_input)).apply();
	}
	
}
