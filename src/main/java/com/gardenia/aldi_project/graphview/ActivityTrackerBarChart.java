/*
 * Custom view that draws one day of activity as bars or as a line over a 24-hour axis, with four
 * labelled grid rows above a baseline. The owner sets the screen width with SetScreenWidth before
 * layout, because onMeasure and onDraw size everything from it rather than from the view's own
 * width. It then passes the data with SetDataSet and the scroll position with SetXOffset.
 * setsmoothCurve, setisBarChart, SetXOffset and SetDataSet call invalidate; the other setters take
 * effect at the next redraw. onDraw records the first and last data positions, which
 * ScrollLocation and LastScrollLocation report back for scrolling.
 */
package com.gardenia.aldi_project.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ActivityTrackerBarChart extends View {
	
	 /**
	  * When false, the Y labels show the scale divided by 100 with two decimals.
	  */
	 private boolean isInteger=true;
	 /**
	  * Every horizontal measure derives from this width; while it is 0 all hour spacing is 0.
	  */
	 private int ScreenWidth=0; //스크린의 가로 사이즈를 가져온다.
	 /**
	  * Anything whose x lies left of this offset plus ScreenWidth/24 is not drawn, and the Y axis
	  * and its labels shift by it so they stay in view.
	  */
	 private int Xaxis_Offset=0; // 스크롤된 사이즈를 가져올 변수.
	 /**
	  * Width of the 24 hours plus two more, UnitTime*26, updated in each onDraw; 1040 for a
	  * 960-pixel screen.
	  */
	 private int Max_X_Value=0;
	 /**
	  * Pixel positions of the first and last data entries, reset and recomputed by every onDraw.
	  */
	 private int FirstLocation=0;
	 private int LastLocation=0;
	 private String UnitTitle="Count";
	 /**
	  * Labels "0" to "24", filled in onMeasure; only the first 24 are drawn.
	  */
	 private String TimeString[] = new String[25]; //bar 밑에 스트링 표시
	 private ArrayList<HashMap<String, Object>> Data=null; // 그래프 데이터
	 private boolean isBarChart=true; 
	 private boolean smoothCurve=true;
		
	 /**
	  * Copy of ScreenWidth taken in onMeasure and used only by LastScrollLocation, so it is 0
	  * before the first measure.
	  */
	 private int ScreenSize_Width=0;
		
	 public void setsmoothCurve(boolean smooth){
		 smoothCurve=smooth;
		 invalidate();
	 }
	 
	 public void setisBarChart(boolean Bar) // Bar를 표시할지 라인을 표시할지 설정한다.
	 {
		 isBarChart = Bar; 
		 invalidate();
	 }
	 
	 
	 public int GetMaxWidth()
	 {
		return Max_X_Value; 
	 }
	 
	 public void SetInteger(boolean isIntegertmp) // Counter의 값이 정수가 들어오는지 확인
	 {
		isInteger = isIntegertmp;
	 }
	 
	 
	 public void SetScreenWidth(int Value)
	 {
		ScreenWidth = Value; 
	 }
	 
	 public void SetUnitTitle(String Title)
	 {
	 	UnitTitle = Title;
	 }
	 
	 public int ScrollLocation() // 현재 스크롤 위치를 보내주기 위해
	 {
		 return FirstLocation;
	 }
	 public int LastScrollLocation() // 현재 스크롤 위치를 보내주기 위해
	 {
		 // Places the last data point two thirds of the way across the screen, never below 0;
		 // LastLocation 700 with width 960 gives 700-640=60.
		 return (LastLocation - ((ScreenSize_Width*2/3) )) >0?(LastLocation - ((ScreenSize_Width*2/3) )):0;  
	 }
	 
	 
	 public void SetXOffset(int XOffset) // 스크롤 된 위치를 넘겨주기 위해
	 {
		 try
		 {
			Xaxis_Offset = XOffset;
			invalidate();
		 }
		 catch(Exception e)
		 {
			
		 }
	 }
	 
	 /**
	  * Every Data entry must map "Data_Value" and "Data_Number_Bar" to Integers, because onDraw
	  * casts both. The list reference is kept and read again on each redraw.
	  */
	 public void SetDataSet(ArrayList<HashMap<String, Object>> tmp)
	 {
		 Data = tmp;
		 invalidate();
	 }
	 
	 public ActivityTrackerBarChart(Context context) 
	 {
		    super(context);
	 }
	 
	 public ActivityTrackerBarChart(Context context, AttributeSet attrs) 
	 {
		    super(context, attrs);
		    
	 }	 
	 
	 @Override
	 protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) // 측정
	 {		    
		    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		    ScreenSize_Width = ScreenWidth;
		    
		    // Width comes from ScreenWidth rather than the measure spec, so the view is 16.3 times
		    // that width less padding, e.g. 15648 pixels for 960 with no padding; the height stays
		    // the measured height less padding.
		    int w = ScreenSize_Width;
		    int h = getMeasuredHeight();
		    
		    w = w - getPaddingLeft() - getPaddingRight();
		    h = h - getPaddingTop() - getPaddingBottom();
		    
		    for(int i =  0 ; i < 25 ; i++)
		    {
		    	TimeString[i] = String.valueOf(i);
		    }

		    // 스크롤을 위해 화면 폭보다 넓게 측정
		    setMeasuredDimension( (int)((w * 16.3)) , h);
		    
		 
	 }
	 
	 @Override
	 protected void onSizeChanged(int w, int h, int oldw, int oldh) { 
	    
		 super.onSizeChanged(w, h, oldw, oldh);
	    
	    
	 }
	
	 @Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);
	    	
	        int UnitSize; // Y축
	        int UnitTime; // X축
	        int LineWidth; // 선 굵기
	        int TimeFontWidth; // 시간 텍스트 너비
	        int TimeDividerLength; // 반 시간 간격
	        int MaxValue=0; // Y축에 표시할 최대값
	        Paint paint = null;
	        Paint paint_clear = null; // 투명 페인트
	        
	        // Reset so that with no data ScrollLocation gives 0 and LastScrollLocation clamps to
	        // 0.
	        FirstLocation=0;
	        LastLocation=0;
	        
	        paint = new Paint();
	        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
	        paint.setStyle(Paint.Style.FILL);
	        
	        paint_clear = new Paint();
	        paint_clear.setFlags(Paint.ANTI_ALIAS_FLAG);
	        paint_clear.setStyle(Paint.Style.FILL);
	        paint_clear.setAlpha(0); // 안보이도록.
	        
	        
	        // The height less a twelfth is split into six rows: grid lines at UnitSize 1 to 4, the
	        // baseline at 5 and the hour labels below it. For a height of 600, UnitSize is
	        // (600-50)/6 = 91.
	        UnitSize = (this.getHeight() - (this.getHeight()/12))/6;
	        // One hour is a 24th of ScreenWidth and the half step is three quarters of that: 40
	        // and 30 for 960 pixels. Below, ScreenWidth/12 is two hours and (ScreenWidth/12)/4
	        // half an hour, so their sum, 100 pixels, is where hour 0 sits.
	        UnitTime = ScreenWidth/24;
	        LineWidth = 2;
	        TimeDividerLength = UnitTime*3/4;
	        
	        Max_X_Value = ((UnitTime*24)+(UnitTime*2));
	        
		    paint.setColor(Color.rgb(140, 140, 140));
	        for(int i = 0; i < 4; i++)
	        {
	        	// Light grid lines start at the Y axis, which moves with the scroll offset, and
	        	// run to a width of 32 hours.
	        	canvas.drawLine((ScreenWidth/12)/2+Xaxis_Offset, UnitSize*i+UnitSize,
						(UnitTime*32), UnitSize*i+UnitSize, 
	        			paint);
	        }
	        
		    paint.setColor(Color.rgb(50, 50, 50));
	        for(int i = 0; i < 2; i++)
	        {
	        	// The baseline is drawn twice, one pixel apart, to make it 2 pixels thick.
	        	canvas.drawLine((ScreenWidth/12)/2+Xaxis_Offset, UnitSize*4+UnitSize+i,
						(UnitTime*32), UnitSize*4+UnitSize+i, 	        			
	        			paint);
	        }
	        
	        for(int i = 0; i < 2; i++)
	        {
	        	// Y axis, 2 pixels wide, from half a row down to just below the baseline.
	        	canvas.drawLine((ScreenWidth/12)/2+Xaxis_Offset-i, UnitSize/2,
						(ScreenWidth/12)/2+Xaxis_Offset-i, (UnitSize*4)+(UnitSize)+1, 	        			
	        			paint);
	        }

	        // 각 시간 라인을 그린다.
	        for(int i = 1; i < 26; i++)
	        {
	        	for(int j = 0; j < LineWidth; j++)
	        	{
	        		// With ScreenWidth 960 the first tick lands at 0+80+20=100, under the label
	        		// "0", and each further tick is one hour to the right.
	        		if(((i-1)*UnitTime)+(ScreenWidth/12)+(ScreenWidth/12)/4>=Xaxis_Offset+((ScreenWidth/12)/2)) // 스크롤된 위치 이후만 그린다.
	        		{
			        	canvas.drawLine(((i-1)*UnitTime)+(ScreenWidth/12)+(ScreenWidth/12)/4+j, UnitSize*4+UnitSize+1,
								((i-1)*UnitTime)+(ScreenWidth/12)+(ScreenWidth/12)/4+j, UnitSize*4+UnitSize+(this.getHeight()/24), 
			        			paint);
	        		}
	        	}
	        }
	   
	        for(int i = 1; i < 25; i++) //Time Divider 를 출력한다.
	        {
	        	// With ScreenWidth 960, i=1 gives 40+40+20=100; these ticks are half as tall as
	        	// the hour ticks.
	        	if(((i*UnitTime)+((ScreenWidth/12)/2)+(ScreenWidth/12)/4)>=Xaxis_Offset+((ScreenWidth/12)/2)) // 스크롤된 위치 이후만 그린다.
	        	    canvas.drawLine(((i*UnitTime)+((ScreenWidth/12)/2)+(ScreenWidth/12)/4), UnitSize*4+UnitSize+1,
							((i*UnitTime)+((ScreenWidth/12)/2)+(ScreenWidth/12)/4), UnitSize*4+UnitSize+(this.getHeight()/48), 
	    		        	paint);
	        }
	        
	        // For a 30-pixel step, 15*0.99 truncates to 14 pixels on each side of the bar centre.
	        int BarHalfWidth = (int)(TimeDividerLength/2 * 0.99); // bar 너비의 반
	        paint.setTextSize((this.getHeight()/26));
	         
	        for(int i = 0; i < 24; i++) //텍스트
	        {
	        	TimeFontWidth = (int)(paint.measureText(TimeString[i], 0, TimeString[i].length()));
	        	// Label i sits at i hours plus 2.5 hours: 100 pixels for "0" and 140 for "1" on a
	        	// 960 screen.
	        	if(((i*UnitTime)+(ScreenWidth/12)+((ScreenWidth/12)/4))>=Xaxis_Offset+((ScreenWidth/12)/2)) // 스크롤된 위치 이후만 표시
	        		canvas.drawText(TimeString[i], ((i*UnitTime)+(ScreenWidth/12)+((ScreenWidth/12)/4))-(TimeFontWidth/2), UnitSize*4+UnitSize+(this.getHeight()/20)+(this.getHeight()/24), paint);
	        }                                                         
	        
	        if(Data != null)
	        {
		        if(isBarChart) // Bar로 표시해야 하는지?
		        {
		        	if(Data.size()>0)
		        	{
			            for (int index = 0; index <  Data.size(); index++)
			            {
			            	// The largest value sets the scale used for bar heights and labels.
			            	int Value = (Integer)Data.get(index).get("Data_Value");
			            	if(MaxValue < Value)
			            	{
			            		MaxValue = Value;
			            	}
			            }
			            
			            // Bar numbers become pixels using only the half step plus two hours: bar
			            // 10 with a 30-pixel step on a 960 screen gives 10*30+80=380.
			            FirstLocation = (Integer)Data.get(0).get("Data_Number_Bar");
			            LastLocation = (Integer)Data.get(Data.size()-1).get("Data_Number_Bar");
		            
			            FirstLocation = (FirstLocation*TimeDividerLength)+(ScreenWidth/12);
			            LastLocation = (LastLocation*TimeDividerLength)+(ScreenWidth/12);
			           
				        // Rounds the largest value up to a neat top: 3 becomes 4, 9 becomes 10, 37
				        // becomes 40, 250 becomes 300 and 4200 becomes 5000, while anything above
				        // 100000 is left as is. With data present the floor of 4 keeps MaxValue
				        // above 0 for the divisions below.
				        if(MaxValue <= 4)
				        	MaxValue = 4;
				        else if(MaxValue <= 8)
				        	MaxValue = 8;
						else if(MaxValue < 10)
				        	MaxValue = 10;
				    	else if(MaxValue <= 100)
				    	{
				    		MaxValue = MaxValue - (MaxValue%20) + (MaxValue%20 == 0 ? 0 : 20);
				    	}
				    	else if(MaxValue <= 1000)
				        {
					    	MaxValue = MaxValue - (MaxValue%100) +(MaxValue%100 == 0 ? 0 : 100);
				        }
					    else if(MaxValue <= 10000)
					    {
					    	MaxValue = MaxValue - (MaxValue%1000) + (MaxValue%1000 == 0 ? 0 : 1000);
					    }
					    else if(MaxValue <= 100000)
					    {
					    	MaxValue = MaxValue - (MaxValue%10000) +(MaxValue%10000 == 0 ? 0 : 10000);
					    }
			                 
						paint.setColor(Color.rgb(242, 125, 0));
						paint.setAlpha(180);
			            int position=0; 
			            
			            //bar 값을 그린다.
			            for (int index = 0; index <  Data.size(); index++)
				        {  
				        	// 반 시간 단위 bar 번호를 x 좌표로 변환
				        	position = (((Integer)Data.get(index).get("Data_Number_Bar")%2) * TimeDividerLength) + (((Integer)Data.get(index).get("Data_Number_Bar")/2)*UnitTime);

				        	// Even bar numbers land on whole hours and odd ones three quarters of
				        	// an hour later: bar 5 on a 960 screen gives 30+2*40=110, centred at
				        	// 210. The bar rises from the baseline at UnitSize*5 by
				        	// Value*4*UnitSize/MaxValue, so MaxValue reaches the top grid line.
				        	Rect left_rect = new Rect(position + (ScreenWidth/12)+((ScreenWidth/12)/4) - BarHalfWidth,UnitSize*5-(((Integer)Data.get(index).get("Data_Value")*4*UnitSize/MaxValue)),
						 	        position + (ScreenWidth/12)+((ScreenWidth/12)/4) + BarHalfWidth, UnitSize+(UnitSize*4));
			                
						    // A bar whose centre lies left of the Y axis is skipped whole rather
						    // than clipped.
						    if((position + (ScreenWidth/12)+((ScreenWidth/12)/4))>=Xaxis_Offset+((ScreenWidth/12)/2)) // 스크롤된 위치 이후만 표시
			                    canvas.drawRect(left_rect,paint);
				        }
		        	}
		        }
		        else // 꺽은선 그래프인지 
		        {
		        	if(Data.size()>0)
		        	{
		            int position=0; 
		            
		            for (int index = 0; index <  Data.size(); index++)
		            {
		            	int Value = (Integer)Data.get(index).get("Data_Value");
		            	// 255 is left out of the scale, and the drawing code below treats it as a
		            	// gap.
		            	if(MaxValue < Value && Value != 255)
		            	{
		            		MaxValue = Value;
		            	}
		            }
		            
		            // Same rounding as for bars, except that every value from 10 to 1000 goes up
		            // to a multiple of 20 and values above 1000 are left as is.
		            if(MaxValue <= 4)
		        	MaxValue = 4;
			        else if(MaxValue <= 8)
			        	MaxValue = 8;
					else if(MaxValue < 10)
			        	MaxValue = 10;
			    	else if(MaxValue <= 1000)
			    	{
			    		MaxValue = MaxValue - (MaxValue%20) + (MaxValue%20 == 0 ? 0 : 20);
			    	}
		                 
					paint.setColor(Color.rgb(242, 125, 0));
					paint.setAlpha(180);

			        int MaxPosition = 0;
			        
			        new Color();
			        paint.setColor(Color.rgb(255, 0, 0));
			        paint.setStrokeWidth(8);
			        if(smoothCurve) // smooth Curve
			        {
			        	int nCnt=0;
				        ArrayList<ArrayList<Point>> pointslist = new ArrayList<ArrayList<Point>>();
				        ArrayList<Point> points_leaf = new ArrayList<Point>();
				        
				        for (int index=0; index <  Data.size(); index++) // 구간별로 point를 나누어 pointslist에 넣는다.
				        {
				        	position = (((Integer)Data.get(index).get("Data_Number_Bar")%2) * TimeDividerLength) + (((Integer)Data.get(index).get("Data_Number_Bar")/2)*UnitTime);
			                int YValue = ((Integer)Data.get(index).get("Data_Value"));
			                
			                // Only values above 5 other than 255 become points. 2, 3 and 255 also
			                // end the current segment, while 0, 1, 4 and 5 neither plot nor split
			                // it.
			                if(YValue > 5 && YValue != 255)
			                {
			        	        Point point = new Point();
			        	        point.x=position+(ScreenWidth/12)+((ScreenWidth/12)/4);
			        	        point.y=UnitSize*5-(YValue*4*UnitSize/MaxValue);
			        	        points_leaf.add(point);
			        	        nCnt=(Integer)Data.get(index).get("Data_Number_Bar");
			                }
				            
				        	// The ended segment is stored even when empty; empty segments draw
				        	// nothing below.
				        	if(YValue==2 || YValue==3 || YValue==255) // 구간을 끊는다.
				        	{
				        		pointslist.add(points_leaf);
				        		points_leaf = new ArrayList<Point>();
				        	}
				        }
				        // The last open segment is added after the loop.
				        pointslist.add(points_leaf);
				        
				        paint.setDither(true);
				    	paint.setStrokeJoin(Paint.Join.ROUND);
				    	// The corner effect rounds each polyline's joints with a 30-pixel radius,
				    	// which gives the smooth look.
				    	paint.setPathEffect(new CornerPathEffect(30));
				    	paint.setAntiAlias(true); 
			            
				        for (int index=0; index < pointslist.size (); index++) // 실제 그린다!!
				        {
				        	// A segment of two or more points is stroked as one path, and a single
				        	// point becomes a filled circle of radius 5.
				        	if((pointslist.get(index).size ())>1)
				        	{
				        	     paint.setStyle(Paint.Style.STROKE);
		
				        	     Path path = new Path();
				        	     boolean first = true;
		
					             for(int nindex = 0; nindex < (pointslist.get(index).size ()); nindex++){
					                 Point point = pointslist.get(index).get(nindex);
					                 // Points left of the Y axis are dropped, so the path starts
					                 // at its first visible point.
					                 if((point.x) >= Xaxis_Offset+((ScreenWidth/12)/2))
					                 {
						                 if(first){
						                     path.moveTo(point.x, point.y);
						                     first = false;
						                 } else {
						                     path.lineTo(point.x, point.y);
						                 }
					                 }
					             }
					             canvas.drawPath(path, paint);
				        	}
				        	else
				        	{
				        		 if((pointslist.get(index).size ())>0)
				        		 {
				        			paint.setStyle(Paint.Style.FILL);
				                    Point point = pointslist.get(index).get(0);
			
				                    if((point.x) >= Xaxis_Offset+((ScreenWidth/12)/2))
				                    {
					                    //draw the point
					                    canvas.drawCircle(point.x, point.y, 5, paint);
				                    }
				        		 }
				        	}
				        }
				        
				        // Last plotted bar number, which sets LastLocation below.
				        MaxPosition = nCnt;
			        }
			        else
			        {
			        	paint.setStrokeWidth(4);
			        	// lasty of 0 means there is no previous point, so no connecting line is
			        	// drawn; a break value resets both.
			        	float lastx=0;
			        	float lasty=0;
				        for (int index = 0; index <  Data.size(); index++)
				        {
				            position = ((Integer)Data.get(index).get("Data_Number_Bar")%2) * TimeDividerLength + ((Integer)Data.get(index).get("Data_Number_Bar")/2)*UnitTime;
				            int YValue = ((Integer)Data.get(index).get("Data_Value"));
				            if(((position + ((ScreenWidth/12)+((ScreenWidth/12)/4)) >= Xaxis_Offset+((ScreenWidth/12)/2)))
				            && (YValue > 5 && YValue != 255))
				        	{
				            	 canvas.drawCircle(position + ((ScreenWidth/12)+((ScreenWidth/12)/4)), UnitSize*5-(YValue*4*UnitSize/MaxValue), 8, paint);
					        }
				            if((YValue==2 || YValue==3 || YValue==255) ) // 선을 끊는다.
				        	{
				                lastx=0;
				                lasty=0;
				        	}
				            
				        	
			                if((lasty != 0) && (YValue>5))
			                {
			                    if((lastx+((ScreenWidth/12)+((ScreenWidth/12)/4)) >= Xaxis_Offset+((ScreenWidth/12)/2)))
			                    {
			                        canvas.drawLine(lastx+((ScreenWidth/12)+((ScreenWidth/12)/4)), lasty,
			                        		position + ((ScreenWidth/12)+((ScreenWidth/12)/4)), UnitSize*5-(YValue*4*UnitSize/MaxValue), 
						                   	paint);
			                    }
			                }
			                
				            // Values up to 5 and 255 leave the previous point unchanged, so the
				            // next plotted value connects back across 0, 1, 4 or 5, but not across
				            // a break value.
				            if((YValue <= 3 || YValue == 255 || YValue == 4 || YValue == 5))
				        	{
			                }
				            else
				            {
					            MaxPosition = (Integer)Data.get(index).get("Data_Number_Bar");
					            lastx=position;
					            lasty=UnitSize*5-(YValue*4*UnitSize/MaxValue);
				            }
				        }
			        }
			        
			        paint.setStyle(Paint.Style.FILL);
				    // In line mode the first location is always two hours in, and the last comes
				    // from the last plotted bar number.
				    FirstLocation = (TimeDividerLength*0)+(ScreenWidth/12);
				    LastLocation = (MaxPosition*TimeDividerLength)+(ScreenWidth/12);
		        	}
		        }
	        }
	        paint.setColor(Color.rgb(0, 0, 0));
	        paint.setTextSize(this.getHeight()/15);
	        
	        // With no data MaxValue stays 0, and "0" is the only Y label.
	        if(MaxValue == 0)
	    	    canvas.drawText(String.valueOf(MaxValue), ((ScreenWidth/12)/2)+((ScreenWidth/12)/4)+Xaxis_Offset, UnitSize-(UnitSize/5)+(this.getHeight()/38), paint);
	        else
	        {
		        String String_array[] = new String[4];
		        
		        // Rows 1 to 4 show the full, three-quarter, half and quarter scale: MaxValue 300
		        // gives 300, 225, 150 and 75, or 3.00, 2.25, 1.50 and 0.75 when isInteger is
		        // false. Those decimals use the default locale's separator.
		        if(isInteger)
		        {
		            String_array[0]= String.valueOf(MaxValue);
	            	String_array[1]= String.valueOf((MaxValue*3/4));
	            	String_array[2]= String.valueOf((MaxValue)/2);
	            	String_array[3]= String.valueOf((MaxValue)/4);
		        }
		        else
		        {
		        	String_array[0]= String.format("%.2f", (double)(MaxValue)/100);
	            	String_array[1]= String.format("%.2f", (double)(MaxValue)*3/400);
	            	String_array[2]= String.format("%.2f", (double)(MaxValue)/100/2);
	            	String_array[3]= String.format("%.2f", (double)(MaxValue)/100/4);
		        }
		        
	            for(int snum = 0 ; snum < 4 ; snum++)
	            {
		    	    canvas.drawText(String_array[snum], ((ScreenWidth/12)/2)+((ScreenWidth/12)/4)+Xaxis_Offset, 
	        		 UnitSize*(snum+1)-(UnitSize/5)+(this.getHeight()/38), paint);
	            }
	        }
		    
	        // Y 축 단위 표시 
	        new Color();
	        paint.setColor(Color.rgb(40, 40, 40)); 
	        paint.setTextSize(this.getHeight()/18);
	    	// The unit title is drawn above the top label and moves with the scroll offset.
	    	canvas.drawText(UnitTitle, ((ScreenWidth/12)/2)+(((ScreenWidth/12)/4))+Xaxis_Offset,
	   			 UnitSize-(UnitSize/5)+(this.getHeight()/38)-(this.getHeight()/13), paint);
	    	
	    
	    	String TimeTitle=""; // X축 타이틀 표현을 위해.
	    	new Color();
	        paint.setColor(Color.rgb(40, 40, 40));
	        
	        {
		    	// Picks the X-axis title from the default locale's language, with English for any
		    	// other language.
		    	if(Locale.getDefault().getLanguage().equals("fr")) // Time
		    	{
		    		TimeTitle= "Heure"; 
		    	}
		   	    else if (Locale.getDefault().getLanguage().equals("es"))
		    	{
		   	    	TimeTitle = "Tiempo (hora)"; 
		    	}
		        else if (Locale.getDefault().getLanguage().equals("de"))
		    	{
		        	TimeTitle = "Zeit (Std.)"; 
		        }
		        else if (Locale.getDefault().getLanguage().equals("it"))
		    	{
		        	TimeTitle = "Ora "; 
		        }
		       	else
		       	{
		       		TimeTitle="Time (hour)";
		       	}
		        
		        TimeFontWidth = (int)(paint.measureText(TimeTitle, 0, TimeTitle.length()));
		        
		        TimeFontWidth = (int)(paint.measureText(UnitTitle, 0, UnitTitle.length()));
		 	    canvas.drawText("", (float)((ScreenWidth/12)/2+((ScreenWidth/12)/4)+Xaxis_Offset)+(float)(TimeFontWidth*1.2), 
		 	    			 UnitSize-(UnitSize/5)+(this.getHeight()/38)-(this.getHeight()/13), paint);
		 	    
	        }
	 }

}
