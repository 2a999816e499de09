/*
 * Draws a workout chart as a custom Android View: a dashed grid, a blue speed or pace curve on the
 * left axis, a red heart-rate curve and an optional green altitude area on the right, and axis
 * titles picked by device language. Callers hand over point lists through the set...Dataset
 * methods and choose the X axis (elapsed time or distance) and the left-axis series with
 * setDisplay_Duration and setDisplay_Pace. They then call ReDrawGraph, whose invalidate makes the
 * framework run onDraw. onDraw reads all five lists, rounds their extremes into axis maxima with
 * the Find... helpers, and maps each point into a plot area inset by a tenth of the view on every
 * side. Tick labels are formatted by TimeToHHMMSS and PaceToString.
 */
package com.gardenia.aldi_project.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.gardenia.aldi_project.ulity.XY_chart_dataset;

import java.util.ArrayList;
import java.util.Locale;

public class HRM_chart extends View {
	private static final String TAG = "HRM_chhart";
	/**
	 * Each list holds points read through getX and getY. In duration mode X is the horizontal
	 * value for every series. In distance mode a point's own X is ignored and sample i is placed
	 * at the Y of DistanceData entry i.
	 */
	private ArrayList<XY_chart_dataset> SpeedData = new ArrayList<XY_chart_dataset>();
	private ArrayList<XY_chart_dataset> PaceData = new ArrayList<XY_chart_dataset>();
	/**
	 * Only Y values are used here: they give Distance_max, and they give the x position of the
	 * same-index sample of every other series in distance mode.
	 */
	private ArrayList<XY_chart_dataset> DistanceData = new ArrayList<XY_chart_dataset>();
	private ArrayList<XY_chart_dataset> HRData = new ArrayList<XY_chart_dataset>();
	/**
	 * Altitudes may be negative. The lowest value, or zero when none is below zero, becomes the
	 * bottom of the right-hand altitude scale.
	 */
	private ArrayList<XY_chart_dataset> AltData = new ArrayList<XY_chart_dataset>();
	/**
	 * True puts elapsed time on the X axis and false puts distance. onDraw repeats all series
	 * drawing in each branch, each with its own x mapping.
	 */
	private boolean Display_Duration = true;
	/**
	 * Selects PaceData instead of SpeedData for the blue left-axis curve, its tick labels and its
	 * title.
	 */
	private boolean Display_Pace = false;
	/**
	 * Switches only title units (km or mile, km/h or mph, m or ft.). No value is rescaled.
	 */
	private boolean Display_Metric = true;
	/**
	 * When set, the pace and speed titles use nautical units whatever Display_Metric says.
	 */
	private boolean Display_NM = false;
	/**
	 * Suppresses only the speed title. The speed curve and its tick labels are still drawn.
	 */
	private boolean SkipSpeed = false;
	private boolean Alt_Display = false;

	public HRM_chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public HRM_chart(Context context) {
		super(context);
		
	}
	public void SkipSpeedDisplay(boolean skip){
		SkipSpeed = skip;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Keeps the size from View's default measuring. Nothing here depends on content, so the
		// layout parameters alone decide the chart size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int chartwidth = getMeasuredWidth();
		int chartheight = getMeasuredHeight();

		setMeasuredDimension(chartwidth, chartheight);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// Any exception thrown while drawing is logged under TAG and ends this frame's drawing
		// early. Whatever was already drawn stays on the canvas.
		try{
		final int view_w = getWidth();
		final int view_h = getHeight();
		// The plot area is inset by a tenth of the view on each side, leaving four fifths for
		// data, and each grid cell is a quarter of that. Example: a 500x300 view gives plot x
		// 50..450, y 30..270, and cells 100 wide by 60 high.
		int chart_w = (view_w-view_w/5);
		int chart_h = (view_h-view_h/5);
		final int D_seperate_h = (chart_h)/4;
		final int D_seperate_w = (chart_w)/4;
		
		Paint paint = new Paint();
		  paint.setFlags(Paint.ANTI_ALIAS_FLAG);	 
		  paint.setStyle(Paint.Style.STROKE); 
		  paint.setPathEffect(new DashPathEffect(new float[]{10, 4,10, 4}, 0));
		  paint.setColor(Color.rgb(200, 200, 200));
		  // Each border line is drawn five times, shifted one pixel per pass, which gives a
		  // five-pixel-thick dashed frame.
		  int seperators = 5;
		  for(int i=0;i<seperators;i++)
		  {		  
			  canvas.drawLine(view_w/10,view_h/10-i,view_w-view_w/10,view_h/10-i, paint);
			  canvas.drawLine(view_w/10,view_h-view_h/10-i,view_w-view_w/10,view_h-view_h/10-i, paint);
			  canvas.drawLine(view_w/10+i,view_h/10,view_w/10+i,view_h-view_h/10, paint);
			  canvas.drawLine(view_w-view_w/10-i,view_h/10,view_w-view_w/10-i,view_h-view_h/10, paint);
		  }

		  final Path path = new Path();
		  // A quadTo whose control point equals its start is straight, so these are plain vertical
		  // dashed lines at left + i cells. i=0 falls on the left border, and the right border
		  // comes from the frame above.
		  for (int i = 0; i<4 ; i++){
			  path.reset();
			  path.moveTo(view_w/10+(D_seperate_w*i), view_h/10);
			  path.quadTo(view_w/10+(D_seperate_w*i),view_h/10,view_w/10+(D_seperate_w*i), view_h-view_h/10);
			  canvas.drawPath(path, paint); 
			  
		  }
		  final Path h_path = new Path();
		  // Horizontal counterparts at top + i cells, built the same way. The bottom line is the
		  // frame's bottom edge.
		  for (int i = 0; i<4 ; i++){
			  h_path.reset();
			  h_path.moveTo(view_w/10, view_h/10+(D_seperate_h*i));
			  h_path.quadTo(view_w/10,view_h/10+(D_seperate_h*i),view_w-view_w/10, view_h/10+(D_seperate_h*i));
			  canvas.drawPath(h_path, paint); 
			  
		  }
		  // These raw maxima come from Y values. They are rounded up into axis maxima below before
		  // any coordinate division uses them.
		  int Speed_max = FindMaximun(SpeedData);
		  int Pace_max = FindMaximun(PaceData);
		  int HR_max = FindMaximun(HRData);
		  int Distance_max = FindMaximun(DistanceData);
		  int Time_max;
		  // The time range comes from speed samples when there are any, otherwise from heart-rate
		  // samples. Pace and altitude points are mapped against this same range.
		  if(SpeedData.size()>0){
			  Time_max = FindMaximunLength(SpeedData);
			  Log.d(TAG, "0110 : Time = " + Time_max);
		  }
		  else{
			  Time_max = FindMaximunLength(HRData);
		  }
		  int Alt_Max = FindMaximun(AltData);
		  int Alt_Min = FindMinimun(AltData);
		  // After rounding, Time_max is at least 4, Speed_max at least 40, Pace_max at least 120
		  // and HR_max at least 4, so the divisions below never divide by zero. Distance_max is
		  // left unrounded and is guarded separately in distance mode.
		  Time_max = FindX_axis_T_Maximun(Time_max);
		  Distance_max = FindX_axis_D_Maximun(Distance_max);
		  Speed_max = FindY_axis_Speed_Maximun(Speed_max);
		  Pace_max=FindY_axis_Pace_Maximun(Pace_max);
		  HR_max = FindY_axis_HR_Maximun(HR_max);
		  // The altitude scale covers the whole spread from the lowest to the highest altitude,
		  // rounded up. For example, altitudes -5..33 give a spread of 38, which rounds to 40.
		  int Alt_max = FindY_axis_Alt_Maximun(Math.abs(Alt_Max)+Math.abs(Alt_Min));
		  Log.d(TAG, "0126 : Time_max = " + Time_max);
		  Log.d(TAG, "0126 : Distance_max = " + Distance_max);
		  Log.d(TAG, "0126 : Distance_max = " + Distance_max);
		  // Duration branch: a point's x is its X scaled so that Time_max lands on the right edge
		  // of the plot.
		  if(Display_Duration){

			  paint.setColor(Color.BLACK);
			  paint.setStyle(Paint.Style.FILL);
			  paint.setTextSize(view_h/20);
			  // Each label is centred under its grid line by subtracting half its width, with its
			  // baseline at the view's bottom edge. Through this integer arithmetic label i shows
			  // i*Time_max; Time_max 300 gives 0:00:00, 0:05:00, 0:10:00, 0:15:00, 0:20:00.
			  for(int i=0; i<5; i++)
			  {
				  String text = "";
				  int  len =0;
				  if(i==0)
				  {
					  text = TimeToHHMMSS(0);
					  len = (int)paint.measureText(text, 0, text.length())/2;
				  }
				  else if(i==1)
				  {
					  text = TimeToHHMMSS(Time_max*4/4);
					  len = (int)paint.measureText(text, 0, text.length())/2;
				  }
				  else if(i==2)
				  {   
					  text = TimeToHHMMSS(Time_max*4/2);
					  len = (int)paint.measureText(text, 0, text.length())/2;
				  }
				  else if(i==3)
				  {
					  text = TimeToHHMMSS(Time_max*4*3/4);
					  len = (int)paint.measureText(text, 0, text.length())/2;
				  }
				  else if(i==4)
				  {   
					  text = TimeToHHMMSS((Time_max)*4);
					  len = (int)paint.measureText(text, 0, text.length())/2;
				  }
				  canvas.drawText(text,view_w/10+D_seperate_w*i-len,view_h, paint);


			  }

			  // Altitude is painted first as a translucent green filled area, so the speed, pace
			  // and heart-rate curves are drawn over it.
			  if (AltData.size() > 0){
				  
				  Paint paint2 = new Paint();
				  paint2.setColor(Color.argb(128, 30, 120, 0));   
				  paint2.setStyle(Paint.Style.FILL);

				  paint2.setPathEffect(null);
				  paint2.setStrokeWidth(4);
				  final int x1=0;
				  final Path path2 = new Path();
				  path2.reset();
				  

				  // The path starts at the left edge on the zero-altitude level. That level sits
				  // |Alt_Min|/Alt_max of the plot height above the bottom, so negative altitudes
				  // fill the space below it.
				  if(Alt_Min>0){
					  path2.moveTo(view_w/10,view_h-view_h/10);
				  }else{
					  path2.moveTo(view_w/10,view_h-(view_h/10)-(int)((double)(x1+Math.abs(Alt_Min))/Alt_max*(4*D_seperate_h)));
				  }
			  for(int i = 0; i < AltData.size(); i++){
				  int px1=view_w/10+AltData.get(i).getX()*(D_seperate_w*4)/Time_max;
				  // Adding |Alt_Min| puts the lowest altitude on the bottom edge. With Alt_Min -5
				  // and Alt_max 40 on a 240-px-high plot, altitude 15 lands (15+5)/40*240 = 120 px
				  // above the bottom.
				  int py1=view_h-(view_h/10)-(int)((double)(AltData.get(i).getY()+Math.abs(Alt_Min))/Alt_max*(4*D_seperate_h));
				  // Only samples 0, 4, 8, ... become vertices, which keeps the path short for long
				  // recordings.
				  if (i%4==0){
					  path2.lineTo(px1, py1);
				  }
			  
			  }
			  // Dropping to the zero level at the last sample's x and closing the path makes the
			  // polygon's lower edge run along zero altitude.
			  path2.lineTo(view_w/10+AltData.get(AltData.size()-1).getX()*(D_seperate_w*4)/Time_max, view_h-(view_h/10)-(int)((double)(x1+Math.abs(Alt_Min))/Alt_max*(4*D_seperate_h)));
			  
			  path2.close();
			  canvas.drawPath(path2, paint2);
			  
			  // The shared paint is reused for a faint green zero-altitude line. Clearing its path
			  // effect also removes the grid's dashes for every later stroke drawn with this
			  // paint.
			  paint.setColor(Color.argb(40, 30, 120, 0));   

			  paint.setPathEffect(null);
			  paint.setStrokeWidth(4);			  
			  
			  final Path path1 = new Path();


				  int px1=view_w/10+AltData.get(0).getX()*(D_seperate_w*4)/Time_max;
				  int py1=view_h-(view_h/10)-(int)((double)(x1+Math.abs(Alt_Min))/Alt_max*(4*D_seperate_h));
				  path1.moveTo(px1, py1);
				  path1.quadTo(px1, py1, view_w/10+AltData.get(AltData.size()-1).getX()*(D_seperate_w*4)/Time_max, view_h-(view_h/10)-(int)((double)(x1+Math.abs(Alt_Min))/Alt_max*(4*D_seperate_h)));
				  canvas.drawPath(path1, paint);	
				  
			  // Altitude ticks step by Alt_max/4 upward from Alt_Min, and the steps are exact
			  // because Alt_max is a multiple of 4. With Alt_max 40 and Alt_Min -5 they read -5,
			  // 5, 15, 25, 35 from bottom to top.
			  for(int i=0; i<5; i++)
			  {
				  Paint paint_alt = new Paint();
				  paint_alt.setColor(Color.rgb(30, 120, 0)); 
				  paint_alt.setStyle(Paint.Style.FILL);
				  paint_alt.setFlags(Paint.ANTI_ALIAS_FLAG);
				  paint_alt.setStrokeWidth(2);
				  paint_alt.setTextSize(view_h/20);
				  String text = "";
				  int tmp_alt = Alt_max /4;
				  int top_text = Alt_max+Alt_Min;
				  if (i==0)
					  text = String.valueOf(top_text-4*tmp_alt);
				  else if (i==1)
					  text = String.valueOf(top_text-3*tmp_alt);
				  else if (i==2)
					  text = String.valueOf(top_text-2*tmp_alt);
				  else if (i==3)
					  text = String.valueOf(top_text-1*tmp_alt);
				  else if (i==4)
					  text = String.valueOf(top_text);
				  int len = (int)paint.measureText(text, 0, text.length());
				  if(i!=0){
					  // Altitude labels sit view_h/20-10 below each grid line. The heart-rate
					  // labels in the same column are drawn on the line itself when altitude is
					  // shown.
					  canvas.drawText(text,view_w-(view_w/11),view_h/10+D_seperate_h*(5-1-i)+view_h/20-10,paint_alt);
				  }else{
				  canvas.drawText(text,view_w-(view_w/11),view_h/10+D_seperate_h*(5-1-i)+view_h/20-10,paint_alt);
				  }
			  }
			  }
			  

			  if(Display_Pace){
				  if(PaceData.size()>0){
					  // A fresh Paint drops the dashed grid style and the FILL style and text size
					  // set for the time labels.
					  paint = new Paint();  
			    	paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			    	paint.setStyle(Paint.Style.STROKE);
			    	paint.setColor(Color.BLUE);
				  final Path path1 = new Path();
				  paint.setPathEffect(null);
				  paint.setStrokeWidth(4);
				  int px1=view_w/10+PaceData.get(0).getX()*(D_seperate_w*4)/Time_max;
				  // Pace Y is scaled so that Pace_max reaches the top grid line, so a larger pace
				  // value plots higher.
				  int py1=view_h-view_h/10-PaceData.get(0).getY()*(4*D_seperate_h)/Pace_max;;
				  path1.moveTo(px1, py1);
				  // With the control point at the previous vertex, each quadTo is a straight
				  // segment, so the curve is a polyline through every sample.
				  for(int i = 1; i < PaceData.size(); i++){
					  int px2=px1;
					  int py2=py1;
					  px1=view_w/10+PaceData.get(i).getX()*(D_seperate_w*4)/Time_max;
					  py1=view_h-view_h/10-PaceData.get(i).getY()*(4*D_seperate_h)/Pace_max;					  
					  path1.quadTo(px2, py2, px1, py1);
				  }
				 
				  canvas.drawPath(path1, paint);
				  // Pace ticks are formatted by PaceToString; Pace_max 360 gives 0:00, 1:30, 3:00,
				  // 4:30, 6:00 from bottom to top. Index 4-i reverses the array, so i=1 reads the
				  // quarter value.
				  String[] y_axis_value = new String[4];
				  y_axis_value[0] = PaceToString(Pace_max);
				  y_axis_value[1] = PaceToString(Pace_max*3/4);
				  y_axis_value[2] = PaceToString(Pace_max/2);
				  y_axis_value[3] = PaceToString(Pace_max/4);
				  
				  
				  for(int i=0; i<5; i++)
				  {
					  paint.setStyle(Paint.Style.FILL);
					  paint.setStrokeWidth(2);
					  paint.setTextSize(view_h/20);
					  String text = "";
					  if(i==0)
						  text = "0:00";
					  else
					  {
						  text = y_axis_value[4-i];
					  }
					  int len = (int)paint.measureText(text, 0, text.length());
					  // Right-aligned against the plot's left edge and lowered view_h/30 below its
					  // grid line.
					  canvas.drawText(text,view_w/10-len,view_h/10+D_seperate_h*(5-1-i)+view_h/30, paint);
				  }
			  }
			  }else{
				  if(SpeedData.size()>0){
				  // Speed reuses the grid paint, so the colour and STROKE style are set here and
				  // the dashes are cleared below.
				  paint.setColor(Color.BLUE);
				  paint.setStyle(Paint.Style.STROKE);
	
				  final Path path1 = new Path();     
				  paint.setPathEffect(null);
				  paint.setStrokeWidth(4);
				  int px1=view_w/10+SpeedData.get(0).getX()*(D_seperate_w*4)/Time_max;
				  int py1=view_h-view_h/10-SpeedData.get(0).getY()*(4*D_seperate_h)/Speed_max;;
				  path1.moveTo(px1, py1);
				for(int i = 1; i < SpeedData.size(); i++){
					int px2=px1;
					int py2=py1;
					px1=view_w/10+SpeedData.get(i).getX()*(D_seperate_w*4)/Time_max;;
					py1=view_h-view_h/10-SpeedData.get(i).getY()*(4*D_seperate_h)/Speed_max;
					  path1.quadTo(px2, py2, px1, py1);
				  }
				  canvas.drawPath(path1, paint);
				  
				  for(int i=0; i<5; i++)
				  {
					  paint.setStyle(Paint.Style.FILL);
					  paint.setStrokeWidth(2);
					  paint.setTextSize(view_h/20);
					  String text = "";
					  if(i==0)
						  text = "0";
					  else if(i==1)
					  {
						  // Values are divided by 10 for display, so a stored 123 shows as 12.3.
						  // Because Speed_max is a multiple of 40, each quarter is a whole number:
						  // 120 gives 0, 3.0, 6.0, 9.0, 12.0. String.format follows the default
						  // locale, so the decimal mark may be a comma.
						  text = String.format("%.1f", Speed_max/4.0f/10.0f);
					  }
					  else if(i==2)
					  {
						  text = String.format("%.1f", Speed_max/2.0f/10.0f);
					  }
					  else if(i==3)
					  {
						  text = String.format("%.1f", Speed_max*3.0f/4.0f/10.0f);
					  }
					  else if(i==4)
					  {
						  text = String.format("%.1f", Speed_max/10.0f);
					  }
					  int len = (int)paint.measureText(text, 0, text.length());
					  canvas.drawText(text,view_w/10-len,view_h/10+D_seperate_h*(5-1-i)+view_h/30, paint);
				  }
				  }
			  }
			  if(HRData.size()>0){

				  paint.setStyle(Paint.Style.STROKE);
				  paint.setColor(Color.RED);

				  final Path path3 = new Path();     
				  paint.setPathEffect(null);
				  paint.setStrokeWidth(4);
				  // setAlpha must come after setColor, because setColor replaces the alpha. The
				  // heart-rate line is drawn at alpha 120 over the other curves.
				  paint.setAlpha(120);
				  int px1=view_w/10+HRData.get(0).getX()*(D_seperate_w*4)/Time_max;;
				  int py1=view_h-view_h/10-HRData.get(0).getY()*(4*D_seperate_h)/HR_max;;
				  path3.moveTo(px1, py1);
				  for(int i = 1; i < HRData.size(); i++){
					  int px2=px1;
					  int py2=py1;
					  px1=view_w/10+HRData.get(i).getX()*(D_seperate_w*4)/Time_max;;
					  py1=view_h-view_h/10-HRData.get(i).getY()*(4*D_seperate_h)/HR_max;					  
					  path3.quadTo(px2, py2, px1, py1);
				  }
				  canvas.drawPath(path3, paint);
				  
				  
				  if(AltData.size() > 0){
					  for(int i=0; i<5; i++)
					  {
						  // Setting red again restores full opacity for the label text. Quarters
						  // use integer division, so HR_max 152 gives 0, 38, 76, 114, 152.
						  paint.setColor(Color.RED);
						  paint.setStyle(Paint.Style.FILL);

						  paint.setStrokeWidth(2);
						  paint.setTextSize(view_h/20);
						  String text = "";
						  if(i==0)
							  text = "0";
						  else if(i==1)
						  {   
							  text = String.valueOf((HR_max/4));
						  }
						  else if(i==2)
						  {   
							  text = String.valueOf((HR_max/2));
						  }
						  else if(i==3)
						  {   
							  text = String.valueOf(HR_max*3/4);
						  }
						  else if(i==4)
						  {   
							  text = String.valueOf((HR_max));
						  }
						  int len = (int)paint.measureText(text, 0, text.length());
						  canvas.drawText(text,view_w-(view_w/11),view_h/10+D_seperate_h*(5-1-i),paint);						  
					  }
				  }else{
				  // Without altitude, the heart-rate labels take the right column on their own and
				  // get the same view_h/30 drop as the left-axis labels.
				  for(int i=0; i<5; i++)
				  {
					  paint.setStyle(Paint.Style.FILL);
					  paint.setColor(Color.RED);

					  paint.setStrokeWidth(2);
					  paint.setTextSize(view_h/20);
					  String text = "";
					  if(i==0)
						  text = "0";
					  else if(i==1)
					  {   
						  text = String.valueOf((HR_max/4));
					  } 
					  else if(i==2)
					  {   
						  text = String.valueOf((HR_max/2));
					  }
					  else if(i==3)
					  {   
						  text = String.valueOf(HR_max*3/4);
					  }
					  else if(i==4)
					  {   
						  text = String.valueOf((HR_max));
					  }		  
					  int len = (int)paint.measureText(text, 0, text.length());
					  canvas.drawText(text,view_w-(view_w/11),view_h/10+D_seperate_h*(5-1-i)+view_h/30,paint);
					
				  }
			  }		  
				  
			  }
		  }
		  else
		  {
			  // Distance branch: every series takes its x from DistanceData by index, scaled so
			  // that Distance_max reaches the right edge.
			  paint.setColor(Color.BLACK);
			  paint.setStyle(Paint.Style.FILL);
			  paint.setTextSize(view_h/20);
			  for(int i=0; i<5; i++)
			  {
				  String text = "";
				  int  len =0;
				  if(i==0)
				  {
					  text = "0.0";
					  len = (int)paint.measureText(text, 0, text.length())/2;
				  }
				  else if(i==1)
				  {
					  // Divided by 1000 and shown with two decimals: Distance_max 5200 gives 0.0,
					  // 1.30, 2.60, 3.90, 5.20. These are computed before the zero guard, so an
					  // empty distance list labels every tick 0.00.
					  text = String.format("%.2f", (Distance_max/4.0f)/1000.0f);
					  len = (int)paint.measureText(text, 0, text.length())/2;
				  }
				  else if(i==2)
				  {   
					  text = String.format("%.2f", (Distance_max/2.0f)/1000.0f);
					  len = (int)paint.measureText(text, 0, text.length())/2;
				  }
				  else if(i==3)
				  {
					  text = String.format("%.2f", (Distance_max*3.0f/4.0f)/1000.0f);
					  len = (int)paint.measureText(text, 0, text.length())/2;
				  }
				  else if(i==4)
				  {   
					  text = String.format("%.2f", (Distance_max)/1000.0f);
					  len = (int)paint.measureText(text, 0, text.length())/2;
				  }
				  canvas.drawText(text,view_w/10+D_seperate_w*i-len,view_h, paint);


			  }
			  // This is the same altitude area as in duration mode, with each vertex's x taken
			  // from DistanceData.
			  if (AltData.size() > 0){
				  
				  Paint paint2 = new Paint();
				  paint2.setColor(Color.argb(128, 30, 120, 0));   
				  paint2.setStyle(Paint.Style.FILL);

				  paint2.setPathEffect(null);
				  paint2.setStrokeWidth(4);
				  final int x1=0;
				  final Path path2 = new Path();
				  path2.reset();
				  

				  if(Alt_Min>0){
					  path2.moveTo(view_w/10,view_h-view_h/10);
				  }else{
					  path2.moveTo(view_w/10,view_h-(view_h/10)-(int)((double)(x1+Math.abs(Alt_Min))/Alt_max*(4*D_seperate_h)));
				  }
			  // Distance_max is raised to 1 only after the labels, so the divisions below never
			  // divide by zero.
			  if(Distance_max == 0){
				  Distance_max = 1;
			  }
			  // This loop walks DistanceData and reads AltData with the same index. AltData
			  // therefore needs at least as many entries as DistanceData.
			  for(int i = 0; i < DistanceData.size(); i++){
				  int px1=view_w/10+DistanceData.get(i).getY()*(D_seperate_w*4)/Distance_max;
				  int py1=view_h-(view_h/10)-(int)((double)(AltData.get(i).getY()+Math.abs(Alt_Min))/Alt_max*(4*D_seperate_h));
				  if (i%4==0){
					  path2.lineTo(px1, py1);
				  }
			  
			  }
			  path2.lineTo(view_w/10+DistanceData.get(DistanceData.size()-1).getY()*(D_seperate_w*4)/Distance_max, view_h-(view_h/10)-(int)((double)(x1+Math.abs(Alt_Min))/Alt_max*(4*D_seperate_h)));
			  
			  path2.close();
			  canvas.drawPath(path2, paint2);
			  
			  paint.setColor(Color.argb(40, 30, 120, 0));   
			  
			  paint.setPathEffect(null);
			  paint.setStrokeWidth(4);		  
			  
			  final Path path1 = new Path();
			  
			  
			  int px1=view_w/10+DistanceData.get(0).getY()*(D_seperate_w*4)/Distance_max;
			  int py1=view_h-(view_h/10)-(int)((double)(x1+Math.abs(Alt_Min))/Alt_max*(4*D_seperate_h));
			  path1.moveTo(px1, py1);
			  path1.quadTo(px1, py1, view_w/10+DistanceData.get(DistanceData.size()-1).getY()*(D_seperate_w*4)/Distance_max, view_h-(view_h/10)-(int)((double)(x1+Math.abs(Alt_Min))/Alt_max*(4*D_seperate_h)));
			  canvas.drawPath(path1, paint);	
			  
			  for(int i=0; i<5; i++)
			  {
				  Paint paint_alt = new Paint();
				  paint_alt.setColor(Color.rgb(30, 120, 0)); 
				  paint_alt.setStyle(Paint.Style.FILL);
				  paint_alt.setFlags(Paint.ANTI_ALIAS_FLAG);
				  paint_alt.setStrokeWidth(2);
				  paint_alt.setTextSize(view_h/20);
				  String text = "";
				  int tmp_alt = Alt_max /4;
				  int top_text = Alt_max+Alt_Min;
				  if (i==0)
					  text = String.valueOf(top_text-4*tmp_alt);
				  else if (i==1)
					  text = String.valueOf(top_text-3*tmp_alt);
				  else if (i==2)
					  text = String.valueOf(top_text-2*tmp_alt);
				  else if (i==3)
					  text = String.valueOf(top_text-1*tmp_alt);
				  else if (i==4)
					  text = String.valueOf(top_text);
				  int len = (int)paint.measureText(text, 0, text.length());
				  if(i!=0){
					  canvas.drawText(text,view_w-(view_w/11),view_h/10+D_seperate_h*(5-1-i)+view_h/20-10,paint_alt);
				  }else{
					  canvas.drawText(text,view_w-(view_w/11),view_h/10+D_seperate_h*(5-1-i)+view_h/20-10,paint_alt);
				  }
			  }
			  }
			  
			  if(Display_Pace){
				  // The zero guard is repeated in each sub-branch, so every series drawn below has
				  // a non-zero divisor.
				  if(Distance_max == 0){
					  Distance_max = 1;
				  }
				  if(PaceData.size()>0){
					  paint.setColor(Color.BLUE);
					  paint.setStyle(Paint.Style.STROKE);
					  
					  final Path path1 = new Path();
					  paint.setPathEffect(null);
					  paint.setStrokeWidth(4);
					  int px1=view_w/10+DistanceData.get(0).getY()*(D_seperate_w*4)/Distance_max;
					  int py1=view_h-view_h/10-PaceData.get(0).getY()*(4*D_seperate_h)/Pace_max;;
					  path1.moveTo(px1, py1);
					  // The loop stops at the shorter of PaceData and DistanceData, because each
					  // pace sample takes its x from the same-index distance entry.
					  for(int i = 1; i < Math.min(PaceData.size(), DistanceData.size()); i++){
						  int px2=px1;
						  int py2=py1;
						  px1=view_w/10+DistanceData.get(i).getY()*(D_seperate_w*4)/Distance_max;
						  py1=view_h-view_h/10-PaceData.get(i).getY()*(4*D_seperate_h)/Pace_max;					  
						  path1.quadTo(px2, py2, px1, py1);
					  }
					  canvas.drawPath(path1, paint);
					  String[] y_axis_value = new String[4];
					  y_axis_value[0] = PaceToString(Pace_max);
					  y_axis_value[1] = PaceToString(Pace_max*3/4);
					  y_axis_value[2] = PaceToString(Pace_max/2);
					  y_axis_value[3] = PaceToString(Pace_max/4);
					  
					  
					  for(int i=0; i<5; i++)
					  {
						  paint.setStyle(Paint.Style.FILL);
						  paint.setStrokeWidth(2);
						  paint.setTextSize(view_h/20);
						  String text = "";
						  if(i==0)
							  text = "0:00";
						  else
						  {
							  text = y_axis_value[4-i];
						  }
						  int len = (int)paint.measureText(text, 0, text.length());
						  canvas.drawText(text,view_w/10-len,view_h/10+D_seperate_h*(5-1-i)+view_h/30, paint);
					  }
				  }
			  }else{
				  if(SpeedData.size()>0){
					  if(Distance_max == 0){
						  Distance_max = 1;
					  }
					  paint.setColor(Color.BLUE);
					  paint.setStyle(Paint.Style.STROKE);
					  
					  final Path path1 = new Path();     
					  paint.setPathEffect(null);
					  paint.setStrokeWidth(4);
					  int px1=view_w/10+DistanceData.get(0).getY()*(D_seperate_w*4)/Distance_max;
					  int py1=view_h-view_h/10-SpeedData.get(0).getY()*(4*D_seperate_h)/Speed_max;;
					  path1.moveTo(px1, py1);
					  // Speed and heart-rate loops run over their own length and read DistanceData
					  // at the same index. An index past DistanceData's end throws, and the catch
					  // at the bottom ends the drawing.
					  for(int i = 1; i < SpeedData.size(); i++){
						  int px2=px1;
						  int py2=py1;
						  px1=view_w/10+DistanceData.get(i).getY()*(D_seperate_w*4)/Distance_max;;
						  py1=view_h-view_h/10-SpeedData.get(i).getY()*(4*D_seperate_h)/Speed_max;
						  path1.quadTo(px2, py2, px1, py1);
					  }
					  canvas.drawPath(path1, paint);
					  
					  for(int i=0; i<5; i++)
					  {
						  paint.setStyle(Paint.Style.FILL);
						  paint.setStrokeWidth(2);
						  paint.setTextSize(view_h/20);
						  String text = "";
						  if(i==0)
							  text = "0";
						  else if(i==1)
						  {
							  text = String.format("%.1f", Speed_max/4.0f/10.0f);
						  }
						  else if(i==2)
						  {
							  text = String.format("%.1f", Speed_max/2.0f/10.0f);
						  }
						  else if(i==3)
						  {
							  text = String.format("%.1f", Speed_max*3.0f/4.0f/10.0f);
						  }
						  else if(i==4)
						  {
							  text = String.format("%.1f", Speed_max/10.0f);
						  }
						  int len = (int)paint.measureText(text, 0, text.length());
						  canvas.drawText(text,view_w/10-len,view_h/10+D_seperate_h*(5-1-i)+view_h/30, paint);
					  }
				  }
			  }
			  if(HRData.size()>0){
				  if(Distance_max == 0){
					  Distance_max = 1;
				  }
				  paint.setStyle(Paint.Style.STROKE);
				  paint.setColor(Color.RED);
				  
				  final Path path3 = new Path();     
				  paint.setPathEffect(null);
				  paint.setStrokeWidth(4);
				  paint.setAlpha(120);
				  int px1=view_w/10+DistanceData.get(0).getY()*(D_seperate_w*4)/Distance_max;;
				  int py1=view_h-view_h/10-HRData.get(0).getY()*(4*D_seperate_h)/HR_max;;
				  path3.moveTo(px1, py1);
				  for(int i = 1; i < HRData.size(); i++){
					  int px2=px1;
					  int py2=py1;
					  px1=view_w/10+DistanceData.get(i).getY()*(D_seperate_w*4)/Distance_max;;
					  py1=view_h-view_h/10-HRData.get(i).getY()*(4*D_seperate_h)/HR_max;					  
					  path3.quadTo(px2, py2, px1, py1);
				  }
				  canvas.drawPath(path3, paint);
				  
				  
				  if(AltData.size() > 0){
					  for(int i=0; i<5; i++)
					  {
						  paint.setColor(Color.RED);
						  paint.setStyle(Paint.Style.FILL);
						  
						  paint.setStrokeWidth(2);
						  paint.setTextSize(view_h/20);
						  String text = "";
						  if(i==0)
							  text = "0";
						  else if(i==1)
						  {   
							  text = String.valueOf((HR_max/4));
						  }
						  else if(i==2)
						  {   
							  text = String.valueOf((HR_max/2));
						  }
						  else if(i==3)
						  {   
							  text = String.valueOf(HR_max*3/4);
						  }
						  else if(i==4)
						  {   
							  text = String.valueOf((HR_max));
						  }
						  int len = (int)paint.measureText(text, 0, text.length());
						  canvas.drawText(text,view_w-(view_w/11),view_h/10+D_seperate_h*(5-1-i),paint);						  
					  }
				  }else{
					  for(int i=0; i<5; i++)
					  {
						  paint.setStyle(Paint.Style.FILL);
						  paint.setColor(Color.RED);

						  paint.setStrokeWidth(2);
						  paint.setTextSize(view_h/20);
						  String text = "";
						  if(i==0)
							  text = "0";
						  else if(i==1)
						  {   
							  text = String.valueOf((HR_max/4));
						  } 
						  else if(i==2)
						  {   
							  text = String.valueOf((HR_max/2));
						  }
						  else if(i==3)
						  {   
							  text = String.valueOf(HR_max*3/4);
						  }
						  else if(i==4)
						  {   
							  text = String.valueOf((HR_max));
						  }		  
						  int len = (int)paint.measureText(text, 0, text.length());
						  canvas.drawText(text,view_w-(view_w/11),view_h/10+D_seperate_h*(5-1-i)+view_h/30,paint);
						  
					  }
				  }        
			  }
			  
		  }
		  
		  

		 
		 
		  // Full alpha undoes the heart-rate transparency. Every title below is drawn bold at
		  // view_h/18, above the plot's top edge.
		  paint.setAlpha(255);
		  paint.setColor(Color.BLUE);
		  paint.setStrokeWidth(1);
	      paint.setStyle(Paint.Style.FILL);
	      paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
	      paint.setTextSize(view_h/18);
		  // Title text follows the device language code (fr, es, de, it, otherwise English). junk
		  // keeps this starting value only on paths that draw no left title.
		  String junk = "Pace (min/km)";
		  // For pace, nautical miles take precedence over Display_Metric, which otherwise picks km
		  // or mile.
		  if(Display_Pace){
			  if(Display_NM){
				  if(Locale.getDefault().getLanguage().equals("fr")){
					  junk =  "CADENCE (min/NM)";
				  }else if(Locale.getDefault().getLanguage().equals("es")){
					  junk =  "Ritmo (min/NM)";
				  }
				  else if(Locale.getDefault().getLanguage().equals("de")){
					  junk =  "Tempo(/NM)";
				  }
				  else if(Locale.getDefault().getLanguage().equals("it")){
					  junk =  "Andatura (min/NM)";
				  }else{
					  junk =  "Pace (min/NM)";
				  }
				  
				  paint.measureText(junk, 0, junk.length());
				  canvas.drawText(junk, view_w/20, (view_h/10)-view_h/20, paint);
			  }else{
				  if (Display_Metric){
					  if(Locale.getDefault().getLanguage().equals("fr")){
						  junk =  "CADENCE (min/km)";
					  }else if(Locale.getDefault().getLanguage().equals("es")){
						  junk =  "Ritmo (min/km)";
					  }
					  else if(Locale.getDefault().getLanguage().equals("de")){
						  junk =  "Tempo (min/km)";
					  }
					  else if(Locale.getDefault().getLanguage().equals("it")){
						  junk =  "Andatura (min/km)";
					  }else{
						  junk =  "Pace (min/km)";
					  }
					  paint.measureText(junk, 0, junk.length());
					  canvas.drawText(junk, view_w/20, (view_h/10)-view_h/20, paint);
				  }else{
					  if(Locale.getDefault().getLanguage().equals("fr")){
						  junk =  "CADENCE (min/mile)";
					  }else if(Locale.getDefault().getLanguage().equals("es")){
						  junk =  "Ritmo (min/mile)";
					  }
					  else if(Locale.getDefault().getLanguage().equals("de")){
						  junk =  "Tempo(/meile)";
					  }
					  else if(Locale.getDefault().getLanguage().equals("it")){
						  junk =  "Andatura (min/mile)";
					  }else{
						  junk =  "Pace (min/mile)";
					  }
					  paint.measureText(junk, 0, junk.length());
					  canvas.drawText(junk, view_w/20, (view_h/10)-view_h/20, paint);
				  }
			  }
		  }else{	 
			  // For speed, Display_NM gives knots under both the metric and the imperial setting,
			  // and SkipSpeed leaves the left title blank.
			  if (Display_Metric){
				  if(!SkipSpeed){
				  if(Display_NM){
					  if(Locale.getDefault().getLanguage().equals("fr")){
						  junk =  "VITESSE (knot)";
					  }else if(Locale.getDefault().getLanguage().equals("es")){
						  junk =  "Vel. (knot)";
					  }
					  else if(Locale.getDefault().getLanguage().equals("de")){
						  junk =  "Geschwindigkeit (knot)";
					  }
					  else if(Locale.getDefault().getLanguage().equals("it")){
						  junk =  "Velocità (knot)";
					  }else{
						  junk =  "Speed (knot)";
					  }
					  
					  paint.measureText(junk, 0, junk.length());
					  canvas.drawText(junk, view_w/20, (view_h/10)-view_h/20, paint);
					  
				  }else{
					  if(Locale.getDefault().getLanguage().equals("fr")){
						  junk =  "VITESSE (km/h)";
					  }
					 else if(Locale.getDefault().getLanguage().equals("es")){
						  junk =  "Vel. (km/h)";
					  }else if(Locale.getDefault().getLanguage().equals("de")){
						  junk =  "Geschwindigkeit (km/h)";
					  }
					  else if(Locale.getDefault().getLanguage().equals("it")){
						  junk =  "Velocità (km/h)";
					  }
					  else{
						  junk =  "Speed (km/h)";
					  }
					  paint.measureText(junk, 0, junk.length());
					  canvas.drawText(junk, view_w/20, (view_h/10)-view_h/20, paint);
				  }
			  }
			  }
			  else {
				  if(!SkipSpeed){
				  if(Display_NM){
					  if(Locale.getDefault().getLanguage().equals("fr")){
						  junk =  "VITESSE (knot)";
					  }else if(Locale.getDefault().getLanguage().equals("es")){
						  junk =  "Vel. (knot)";
					  }
					  else if(Locale.getDefault().getLanguage().equals("de")){
						  junk =  "Geschwindigkeit (knot)";
					  }
					  else if(Locale.getDefault().getLanguage().equals("it")){
						  junk =  "Velocità (knot)";
					  }else{
						  junk =  "Speed (knot)";
					  }
					  
					  paint.measureText(junk, 0, junk.length());
					  canvas.drawText(junk, view_w/20, (view_h/10)-view_h/20, paint);
					  
				  }else{
					  if(Locale.getDefault().getLanguage().equals("fr")){
						  junk =  "VITESSE (mph)";
					  }else if(Locale.getDefault().getLanguage().equals("es")){
						  junk =  "Vel. (mph)";
					  }
					  else if(Locale.getDefault().getLanguage().equals("de")){
						  junk =  "Geschwindigkeit (mps)";
					  }
					  else if(Locale.getDefault().getLanguage().equals("it")){
						  junk =  "Velocità (mph)";
					  }else{
						  junk =  "Speed (mph)";
					  }
					  paint.measureText(junk, 0, junk.length());
					  canvas.drawText(junk, view_w/20, (view_h/10)-view_h/20, paint);
				  }
			  }
			  }
		  }
		  
		 
		  
		  // With altitude shown, the right title reads, from right to left, the altitude unit in
		  // green, a black slash, then the red heart-rate label. Each part is placed by measuring
		  // the text to its right, and len/4 leaves a margin from the view edge.
		  if (AltData.size() > 0){
			  paint.setColor(Color.rgb(30, 120, 0));
			  String text;
			  
			  if (Display_Metric){
				  text = "Alt. (m)";
			  }else{
				  text = "Alt. (ft.)";
			  }
			  int len = (int)paint.measureText(text, 0, text.length());
			  canvas.drawText(text,view_w-len-len/4,(view_h/10)-view_h/20, paint);
					
			  paint.setColor(Color.BLACK);
			  text = "/";
			  canvas.drawText(text,(int)(view_w-len-len/4-(int)paint.measureText("/", 0, 1)*1.1),(view_h/10)-view_h/20, paint);
			  
			  paint.setColor(Color.RED);
			  if(Locale.getDefault().getLanguage().equals("fr")){
				  text = "RC (bpm)";
			  }else if(Locale.getDefault().getLanguage().equals("es")){
				  text = "FC (bpm)";
			  }
			  else if(Locale.getDefault().getLanguage().equals("de")){
				  text = "HF (spm)";
			  }
			  else if(Locale.getDefault().getLanguage().equals("it")){
				  text = "FC (bpm)";
			  }else{
				  text = "HR (bpm)";
			  }
			  int hr_len = (int)paint.measureText(text, 0, text.length());
			  canvas.drawText(text,(int)(view_w-len-len/4-(int)paint.measureText("/", 0, 1)-hr_len*1.1),(view_h/10)-view_h/20, paint);
		  }else{
		  // Without altitude, only the heart-rate title is drawn, right-aligned with the same
		  // len/4 margin.
		  paint.setColor(Color.RED);
		  String text;
		  if(Locale.getDefault().getLanguage().equals("fr")){
			  text = "RC (bpm)";
		  }else if(Locale.getDefault().getLanguage().equals("es")){
			  text = "FC (bpm)";
		  }
		  else if(Locale.getDefault().getLanguage().equals("de")){
			  text = "HF (spm)";
		  }
		  else if(Locale.getDefault().getLanguage().equals("it")){
			  text = "FC (bpm)";
		  } else{
			  text = "HR (bpm)";
		  }
		  int len = (int)paint.measureText(text, 0, text.length());
		  canvas.drawText(text,view_w-len-len/4,(view_h/10)-view_h/20, paint); 
		  }
		  
		  }catch (Exception e){
			  Log.e(TAG, "onDraw error", e);
			  
		  }
		  
	}
	
	/**
	 * Turns seconds into m:ss with zero-padded seconds: 270 gives 4:30 and 125 gives 2:05. Minutes
	 * are not capped at 59, so 3725 gives 62:05.
	 */
	private String PaceToString(int Pace){
		String tmp;
		tmp = Pace/60+":";
		int ss=Pace%60;
		tmp = tmp+((ss>9)?"":"0")+ss;
		return tmp;
	}
	
	/**
	 * Starts from 0, so an empty list, or one with only negative Y values, yields 0.
	 */
	private int FindMaximun(ArrayList<XY_chart_dataset> data){
		int max = 0;
		for(XY_chart_dataset a : data){
			if (a.getY()>max)
				max = a.getY();
		}
		return max;
	}
	/**
	 * Starts from 0, so the result is never positive. When every altitude is above zero it returns
	 * 0, and the altitude scale then begins at zero.
	 */
	private int FindMinimun(ArrayList<XY_chart_dataset> data){
		int min = 0;
		for(XY_chart_dataset a : data){
			if (a.getY()<min)
				min = a.getY();
		}
		return min;
	}
	/**
	 * Largest X value, again starting from 0, so an empty list yields 0 and Time_max then rounds
	 * up to 4.
	 */
	private int FindMaximunLength(ArrayList<XY_chart_dataset> data){
		int max = 0;
		for(XY_chart_dataset a : data){
			if (a.getX()>max)
				max = a.getX();
		}
		return max;
	}
	private int FindX_axis_T_Maximun(int max){
		
		// Rounds up to the next step strictly above max, adding a full step when max is already a
		// multiple. The step is 4 below 240, 20 below 3600 and 60 from there on: 0 gives 4, 100
		// gives 104, 250 gives 260, 3600 gives 3660.
		if (max < 240){
			max = max - max%4+4;
		}else if ((max >= 240)&&(max < 3600)){
			max = max - max%20+20;
		}else{	
			max = max - max%60+60;
		}
		return max;
	}
	private String TimeToHHMMSS(int time){
		String tmp;
		// Formats seconds as H:MM:SS with unpadded hours. Minutes get a leading zero while the
		// remainder within the hour is under 600 s: 3725 gives 1:02:05 and 59 gives 0:00:59.
		tmp = time/3600 + ":";
		tmp = tmp + (time%3600<600?"0":"")+time%3600/60+":";
		time = time%60;
		tmp = tmp + (time<10?"0":"")+time;
		return tmp;
	}
	private int FindX_axis_D_Maximun(int Distance_max){
		// Returns the maximum unchanged, so the distance axis ends exactly at the furthest sample.
		return Distance_max;
	}
	private int FindY_axis_Speed_Maximun(int max){

		// Finds the smallest multiple of 40 that is at least max, never below 40: 0 gives 40, 95
		// gives 120, and 120 stays 120. It steps one multiple at a time, so the loop count grows
		// with max.
		for (int i = 1; ;i++){
			if (40*i >= max){
				max = 40*i;
				break;
			}
		}
		return max;
		
	}
	private int FindY_axis_Pace_Maximun(int max){

		// Smallest multiple of 120 that is at least max, never below 120; so 300 gives 360 and the
		// quarter ticks fall on 30-second steps.
		for (int i = 1; ;i++){
			if (120*i >= max){
				max = 120*i;
				break;
			}
		}
		return max;
		
	}
	private int FindY_axis_HR_Maximun(int max){

		// Smallest multiple of 4 that is at least max, never below 4; so 150 gives 152 and all
		// four quarter ticks are whole numbers.
		for (int i = 1; ;i++){
			if (4*i >= max){
				max = 4*i;
				break;
			}
		}
		return max;
		
	}
	// smallest multiple of 10 not below max that is also divisible by 4
	private int FindY_axis_Alt_Maximun(int max){
		// Works in two passes, first reaching max in tens and then adding tens until the result
		// divides by 4. 38 gives 40, 45 gives 50 then 60, and anything up to 10 gives 20.
		int i = 1;
		while (10*i < max){
			i++;
		}
		while ((10*i)%4 != 0){
			i++;
		}
		
		return 10*i;
		
	}
	public ArrayList<XY_chart_dataset> removeLargeArray(ArrayList<XY_chart_dataset> data){
		// Thins the given list in place, keeps its first ten entries and returns the same object;
		// rate is 1 per started thousand elements. Each removal shifts later entries left, so the
		// index advances by rate in the shrinking list but by rate+1 in the original. With 500
		// entries the originals at 10, 12, 14, ... go; with 2500 it is 10, 14, 18, ...; lists of
		// ten or fewer stay unchanged.
		int rate = (data.size()/1000)+1;
		for (int i = 10; i < data.size(); i=i+1*rate){
			data.remove(i);
		}
		return data;
	}
	/**
	 * Each data setter keeps the caller's list object itself, so later changes the caller makes
	 * show on the next draw. A null list makes the next draw fail at its first use and end in the
	 * catch block.
	 */
	public void setSpeedDataset(ArrayList<XY_chart_dataset> data){
		SpeedData =  new ArrayList<XY_chart_dataset>();
		SpeedData = data;
	}
	public void setPaceDataset(ArrayList<XY_chart_dataset> data){
		PaceData =  new ArrayList<XY_chart_dataset>();
		PaceData = data;
	}
	public void setDistanceDataset(ArrayList<XY_chart_dataset> data){
		DistanceData = new ArrayList<XY_chart_dataset>();
		DistanceData = data;
	}
	public void setHRDataset(ArrayList<XY_chart_dataset> data){
		HRData =  new ArrayList<XY_chart_dataset>();
		HRData = data;
	}
	public void setAltDisplay(boolean b){
		Alt_Display = b;
	}
	public void setAltDataset(ArrayList<XY_chart_dataset> data){
		AltData =  new ArrayList<XY_chart_dataset>();
		AltData = data;
	}
	public void setDisplay_Duration(boolean b){
		Display_Duration = b;
	}
	public void setDisplay_Pace(boolean b){
		Display_Pace = b;
	}
	public void setDisplay_Metric(boolean x){
		Display_Metric = x;
	}
	/**
	 * Only this method requests a redraw; the setters do not, so call it after changing data or
	 * flags.
	 */
	public void ReDrawGraph(){
		this.invalidate();
	}
	public void setisDisplayNM(boolean x){
		Display_NM = x;
	}
}
