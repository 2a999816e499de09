/*
 * Turns each challenge map into a row with a picture, a title, a date, a rank badge and an owner
 * marker. getView builds a new row for each position and reads every value from the maps passed to
 * the constructor, using Challenge_List_* keys. Each Boolean and Integer key it reads must be
 * present with that type, because the casts unbox them.
 */
package com.gardenia.aldi_project.challenge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.ulity.PhotoReview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Challenge_ListAdapter extends ArrayAdapter<HashMap<String, Object>>{
	//Data
	private String UserID="";
	private ArrayList<HashMap<String, Object>> data;
	public List<Boolean> mChecked;
	private Context context;
	private int type;
	
	private boolean CommentSel=false;
	
	//View
	private View row;
	
	public Challenge_ListAdapter(Context context, int layoutResourceId, ArrayList<HashMap<String, Object>> inputdata,String userid) {
		super(context, layoutResourceId, inputdata);
		this.context = context;
		// Keeps the caller's list itself, so getView reads the same maps the superclass holds.
		this.data = inputdata;
		this.UserID=userid;
	}
	
	@Override 
    public View getView(final int position, View convertView, ViewGroup parent) {
			
			 // The context must be an Activity, because its inflater is used.
			 LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		     // convertView is not reused, so every call inflates a new row.
		     row = inflater.inflate(R.layout.challenge_adapter_group, parent, false);
		     
		     //Picture View
			 PhotoReview photo = (PhotoReview)row.findViewById(R.id.challenge_adapter_photo);
			 
			 //Group Name
			 TextView groupname = (TextView)row.findViewById(R.id.challenge_group_name);
			 
			 //Date
			 TextView groupdate = (TextView)row.findViewById(R.id.challenge_group_date);
			 
			 //rank
			 TextView rank = (TextView)row.findViewById(R.id.challenge_group_rank);
			 
			 //mine_this_group
			 ImageView mine_this_group = (ImageView)row.findViewById(R.id.challenge_group_mine);
			 
			 RelativeLayout ranklayout = (RelativeLayout)row.findViewById(R.id.challenge_group_rank_layout);
			 
			 photo.SetPhotoLink((Bitmap)data.get(position).get("Challenge_List_Photo"));
			 
			 //show Group name
			 groupname.setText((String)data.get(position).get("Challenge_List_Title"));
			
			 // A challenge that is not yet valid gets a smaller "New" label on white and its start
			 // date; every other challenge shows its end date.
			 if(!(Boolean)data.get(position).get("Challenge_List_Isvalid")){
				 //it is not valid
				 rank.setTextSize(rank.getTextSize()/5);
				 rank.setText("New");
				 ranklayout.setBackgroundColor(Color.WHITE);
				 groupdate.setText(context.getString(R.string.Challenge_edit_form_title_start)+" "+(String)data.get(position).get("Challenge_List_StartDate_Show"));
			 }else{
				 groupdate.setText(context.getString(R.string.Challenge_edit_form_title_end)+" "+(String)data.get(position).get("Challenge_List_EndDate_Show"));
				 if((Boolean)data.get(position).get("Challenge_List_Finished")){
					 //if the game is already finished
					 ranklayout.setBackgroundColor(Color.WHITE);
					 rank.setTextSize(rank.getTextSize()/5);
					 rank.setText(R.string.Challenge_Ranking_Finish);
				 }else{
					 //the challenge is running
					 rank.setText((String)data.get(position).get("Challenge_List_Rank"));
					 // Rank colour values 1, 2 and 3 pick the three RGB shades below, and any
					 // other value gives white.
					 if((Integer)data.get(position).get("Challenge_List_Rank_Color")==1){
						 ranklayout.setBackgroundColor(Color.rgb(255, 215, 0));
					 }else if((Integer)data.get(position).get("Challenge_List_Rank_Color")==2){
						 ranklayout.setBackgroundColor(Color.rgb(192, 192, 192));
					 }else if((Integer)data.get(position).get("Challenge_List_Rank_Color")==3){
						 ranklayout.setBackgroundColor(Color.rgb(205, 133, 63));
					 }else{
						 ranklayout.setBackgroundColor(Color.WHITE); 
					 }
				 }
			 }
			 
			 // The owner icon shows only when Challenge_List_Owner is true.
			 if((Boolean)data.get(position).get("Challenge_List_Owner")){
				 mine_this_group.setVisibility(View.VISIBLE);
			 }else{
				 mine_this_group.setVisibility(View.GONE);
			 }
			 
	   return row;
    }
}
