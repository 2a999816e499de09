package com.gardenia.aldi_project.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class Graphview_24Hr extends View
{
	private String[] TimeString;
	private ArrayList<HashMap<String, Object>> Data;
	// Data : Data_Number_Bar, Data_Value;
	
	private boolean isInteger = true;									// Data is Integer?
	private int ScreenWidth = 0;										// Width of Screen
	private int Zoom = 0; 												// Number of Bar in Any Hours: 0 = 30min, 1 = 15min, 2 = 5min, 3 = 1min
	private int Xaxis_Offset = 0;										// Offset of X Axis
	private int Max_X_Value = 0;										// Max Value of X asxis
	private String UnitTitle = "Steps";									// Unit Title

	public Graphview_24Hr(Context context)
	{
		super(context);
		TimeString = new String[25];
		Data = null;
	}

	
	public Graphview_24Hr(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TimeString = new String[25];
		Data = null;
	}
	
	public int GetMaxWidth()
	{
		return Max_X_Value;			// Max Width of X axis for scrollview
	}
	
	public void SetInteger(boolean TRUE)								// Must SetInteger After Created and Before Invlidated (It can directly put in onCreate method)
	{
		isInteger = TRUE;
	}
	
	public void SetScreenWidth(int width)								// Width of Screen
	{
		ScreenWidth = width;
	}
	
	public void SetUnitTitle(String unit)								// SetUnit
	{
		UnitTitle = unit;
	}
	
	public void SetZoomsize(int state)									// SetZoomSize = Number of Bar in Any Hours: 
	{																	// 0 = 30min, 1 = 15min, 2 = 5min, 3 = 1min
		Zoom = state;
		this.invalidate();
	}
	
	public void SetXOffset(int offset)									// SetOffset
	{
		Xaxis_Offset = offset;											// Offset distance for scrollView
		this.invalidate();
	}
	
	public void SetDataSet(ArrayList<HashMap<String, Object>> list)		// Set Dataset to draw bar graph
	{
		Data = list;
	}
	
	@Override																// Must SetScreenWidth After Created and Before Onmeasure (It can directly put in onCreate method)
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);				// Set First Variable equal to Screen Width to easily create max x axis width
		int width = ScreenWidth;
		int height = getMeasuredHeight();
		
		int measuredWidth = width - getPaddingLeft() - getPaddingRight(); 
		int measuredHeight = height - getPaddingTop() - getPaddingBottom();
		for(int i = 0 ; i<25 ; i++) TimeString[i] = String.valueOf(i);
		
		int setW = (int)(measuredWidth * 16.3);			// measuredWidth = screen width
		int setH = measuredHeight;
		
		this.setMeasuredDimension(setW, setH);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		Paint paintLine = new Paint();
		paintLine.setFlags(Paint.ANTI_ALIAS_FLAG);						// to Smooth edge
		paintLine.setStyle(Paint.Style.FILL);								// Fill shapes
		
		Paint Srouce_paintLine = new Paint();
		Srouce_paintLine.setFlags(Paint.ANTI_ALIAS_FLAG);						// to Smooth edge
		Srouce_paintLine.setStyle(Paint.Style.FILL);								// Fill shapes
		Srouce_paintLine.setAlpha(0);														// To make color transparence
		
		int CanvasHeight = getHeight();									// Get graphview height
		
		int day_width = 0;
		
		if(Zoom == 0) // 30 min
		{
			day_width = ScreenWidth / 12;
		}
		else if(Zoom == 1)// 15 min
		{
			day_width = ScreenWidth / 12;
		}
		else if(Zoom == 2)// 5 min
		{
			day_width = ScreenWidth / 8;
		}
		else if(Zoom == 3)// 1 min
		{
			day_width = (int)(ScreenWidth / 1.5 ) ;
		}
		
		int TimeStringWidth = 0;
		int Initial_YAxis_Position = CanvasHeight - 50;
		int DefaultGap = Initial_YAxis_Position / 6;
		int DefaultGapXAxis = ScreenWidth / 12;
		Initial_YAxis_Position = DefaultGap * 4 + DefaultGap;			// Y position of the X axis
		
		int MaxValue = 0;
		
		int Max_X = 26 * day_width;
		Max_X_Value = Max_X;
		// Draw Information

		// fixed horizontal line color
		paintLine.setColor(Color.rgb(140, 140,140));
		
		for(int j = 0 ; j < 4 ; j++)// fixed horizontal line (|)
		{
			
			int startX = DefaultGapXAxis/2 + Xaxis_Offset;
			int startY = j*DefaultGap+DefaultGap;// keep changed last fixed line
			int stopX = Max_X;// Max_X for scrollView
			int stopY = j*DefaultGap+DefaultGap;
			canvas.drawLine(startX, startY, stopX, stopY, paintLine);
			
		}
		

		// fixed horizontal line color
		paintLine.setColor(Color.rgb(50, 50,50));
		
		// draw last fixed line
		for(int k = 0 ;  k < 2 ; k++)
		{
						// + k to bold line
			int startX = DefaultGapXAxis/2 + Xaxis_Offset;
			int startY = Initial_YAxis_Position + k;
			int stopX = Max_X;// Max_X for scrollView
			int stopY = Initial_YAxis_Position + k;
			canvas.drawLine(startX, startY, stopX, stopY, paintLine);
			
		}
		
		// draw Y axis
		for(int k = 0 ;  k < 2 ; k++)
		{
			canvas.drawLine(DefaultGapXAxis/2 + Xaxis_Offset - k, DefaultGap/2, DefaultGapXAxis/2 + Xaxis_Offset - k, Initial_YAxis_Position+1, paintLine);
			
		}
		
		
		// hour tick lines
		for(int i = 1 ; i < 26 ; i++)
		{
			for(int j = 0 ; j < 2 ; j++)// Bold
			{
				if(((DefaultGapXAxis)  + (i - 1) * day_width + (DefaultGapXAxis/4) ) >= ((DefaultGapXAxis/2) + Xaxis_Offset))
				{
					int startX = (DefaultGapXAxis) + (i - 1) * day_width + (DefaultGapXAxis/4)+ j;
					int startY = Initial_YAxis_Position +1;// keep changed last fixed line
					int stopX = (DefaultGapXAxis) + (i - 1) * day_width + (DefaultGapXAxis/4)+ j;
					int stopY = Initial_YAxis_Position + 30;
					canvas.drawLine(startX, startY, stopX, stopY, paintLine);
				}
			}
		}
		
		int Difference_Width = 0;
		
		if(Zoom == 0) //(1) // 30 min
		{
			Difference_Width = (day_width) / 2;
			
			for(int i = 1 ; i < 25 ; i++)
			{
				if((day_width * i + (DefaultGapXAxis/2) + (DefaultGapXAxis/4)) >= ((DefaultGapXAxis/2) + Xaxis_Offset))// Moving bar graph along with scroll bar
				{
					int startX = (day_width * i + (DefaultGapXAxis/2) + (DefaultGapXAxis/4));
					int startY = Initial_YAxis_Position + 1;
					int stopX = day_width * i + (DefaultGapXAxis/2) + (DefaultGapXAxis/4);
					int stopY = Initial_YAxis_Position + 15;
					canvas.drawLine(startX, startY, stopX, stopY, paintLine);
				}
			}
		}
		else if(Zoom == 1) // 15 min
		{
			Difference_Width = (day_width)/4;
			for(int i = 1 ; i < 25 ; i++)// the first line are already drawn
			{
				for(int j = 1 ; j < 4 ; j++)
				{
					if((day_width * i + day_width * j / 4 + (DefaultGapXAxis/4)) >= ((DefaultGapXAxis/2) + Xaxis_Offset))// Moving bar graph along with scroll bar
					{
						int startX = (day_width * i + day_width * j / 4 + (DefaultGapXAxis/4));
						int startY = Initial_YAxis_Position+ 1;
						int stopX = (day_width * i + day_width * j / 4 + (DefaultGapXAxis/4));
						int stopY = Initial_YAxis_Position + 15;
						canvas.drawLine(startX, startY, stopX, stopY, paintLine);
						
					}
				}
			}
		}
		else if(Zoom == 2) // 5 min
		{
			Difference_Width = (day_width)/12;
			for(int i = 1 ; i < 25 ; i++)// the first line are already drawn
			{
				for(int j = 1 ; j < 6 ; j++)
				{
					if(((DefaultGapXAxis) + (i - 1) * day_width + day_width * j / 6 + (DefaultGapXAxis/4)) >= ((DefaultGapXAxis/2) + Xaxis_Offset))// Moving bar graph along with scroll bar
					{
						int startX = ((DefaultGapXAxis) + (i - 1) * day_width + day_width * j / 6 + (DefaultGapXAxis/4));
						int startY = Initial_YAxis_Position + 1;
						int stopX = ((DefaultGapXAxis)  + (i - 1) * day_width + day_width * j / 6 + (DefaultGapXAxis/4));
						int stopY = Initial_YAxis_Position + 15;
						canvas.drawLine(startX, startY, stopX, stopY, paintLine);
						
					}
				}
			}
		}
		else if(Zoom == 3) // 1 min
		{
			Difference_Width = (day_width/60);
			for(int i = 1 ; i < 25 ; i++)// the first line are already drawn
			{
				for(int j = 1 ; j < 6 ; j++)
				{
					if(((DefaultGapXAxis)  + (i - 1) * day_width + day_width * j / 6  + (DefaultGapXAxis/4)) >= ((DefaultGapXAxis/2) + Xaxis_Offset))// Moving bar graph along with scroll bar
					{
						int startX = ((DefaultGapXAxis)  + (i - 1) * day_width + day_width * j / 6 + (DefaultGapXAxis/4));
						int startY = Initial_YAxis_Position + 1;
						int stopX = ((DefaultGapXAxis)  + (i - 1) * day_width + day_width * j / 6 + (DefaultGapXAxis/4));
						int stopY = Initial_YAxis_Position + 15;
						canvas.drawLine(startX, startY, stopX, stopY, paintLine);
					}
				}
			}
		}
		
		//Bar Width
		int BarWidth = Difference_Width / 2 - 2;	//2 is for space between bar and line

		paintLine.setTextSize(CanvasHeight/20);

		// Time String
		for(int i = 0 ; i < 25 ; i++)
		{
			TimeStringWidth = (int) paintLine.measureText(TimeString[i], 0, TimeString[i].length());
			int DayXindex =(DefaultGapXAxis) + i * day_width + (DefaultGapXAxis/4);// +(int)(DefaultGapXAxis/4) is for 30 min, 15 min, 5 min			
			
			if(DayXindex >= ((DefaultGapXAxis/2) + Xaxis_Offset))// Moving text along with scroll bars
			{
				canvas.drawText(TimeString[i], DayXindex - TimeStringWidth/2, Initial_YAxis_Position + (CanvasHeight/20) + 30, paintLine);
			}
		}

		
		// Draw Bar Graph
			
		if(Data != null)
		{
			for(int i = 0 ; i < Data.size() ; i++)
			{
				int DataValue = (Integer)Data.get(i).get("Data_Value");
				
				if(MaxValue < DataValue)
					MaxValue = DataValue;
			}
			
			if (MaxValue <= 5){MaxValue = 5;}
			else if(MaxValue < 10 && MaxValue > 5)
			{
				MaxValue = 10;
			}
			else if(MaxValue <= 100)
			{
				int SmallModeValue = MaxValue % 20; // set modValue for setting rank for large step counter data
				MaxValue = MaxValue - SmallModeValue + (SmallModeValue == 0? 0 : 20);
			}
			else if(MaxValue <= 1000)
			{
				int ModeValue = MaxValue % 100;  // set modValue for setting rank for large step counter data
				MaxValue = MaxValue - ModeValue + (ModeValue == 0? 0 : 100);
			}
			else if(MaxValue <= 10000)
			{
				int ModeValue = MaxValue % 1000;  // set modValue for setting rank for large step counter data
				
				MaxValue = MaxValue - ModeValue + (ModeValue == 0? 0 : 1000);
			}
			else if(MaxValue <= 100000)
			{
				int ModeValue = MaxValue % 10000;  // set modValue for setting rank for large step counter data
				MaxValue = MaxValue - ModeValue + (ModeValue == 0? 0 : 10000);
			}

			paintLine.setColor(Color.rgb(255, 192, 97));
			paintLine.setAlpha(180);
			for(int i = 0 ; i < Data.size() ; i++)
			{
				int DataBar = (Integer)Data.get(i).get("Data_Number_Bar");
				int DataValue = (Integer)Data.get(i).get("Data_Value");
				int Modulo  = 0;
				int DiffWidth = 0;
				boolean EdgePoint = false;
				
				if(Zoom == 0)// 30 min(est. 48 bar)
				{
					Modulo = DataBar % 2;
					DiffWidth = (Modulo * Difference_Width) + (DataBar / 2) * day_width;
				}
				else if(Zoom == 1)// 15 min(est. 96 bar)
				{
					Modulo = DataBar % 4;
					DiffWidth = (Modulo * Difference_Width) + (DataBar / 4) * day_width;
					
					if(Modulo == 0)// First bar of an hour
					{
						EdgePoint = true;
					}
				}
				else if(Zoom == 2)// 5 min(est. 288 bar)
				{
					Modulo = DataBar % 12;
					DiffWidth= (Modulo * Difference_Width) + (DataBar / 12) * day_width;
					
					if(Modulo == 0)// First bar of an hour
					{
						EdgePoint = true;
					}
				}
				else if(Zoom == 3)// 1 min(est. 1440 bar)
				{
					Modulo = DataBar % 60;
					DiffWidth = ((Modulo * Difference_Width) + (DataBar / 60) * day_width);
					Modulo = DataBar % 12;
					
					if(Modulo == 0)
					{
						EdgePoint = true;
					}
				}
				
				// Bargraph divide into 4 parts
				
				Rect Data1 = new Rect(
						((DefaultGapXAxis) + (DefaultGapXAxis/4) + DiffWidth - BarWidth - (EdgePoint == true ? 1 : 0)), 
						5*DefaultGap - DataValue*4*DefaultGap/MaxValue, 				// Bargraph divide into 4 parts
						((DefaultGapXAxis) + (DefaultGapXAxis/4) + DiffWidth + BarWidth), 
						DefaultGap*5);//Bargraph divide into 4 parts
				

				if((DefaultGapXAxis) + (DefaultGapXAxis/4) + DiffWidth -  (EdgePoint == true ? 1 : 0)>= ((DefaultGapXAxis/2) + Xaxis_Offset)) // Moving Bar along with Scroll bar
				{
					canvas.drawRect(Data1, paintLine);
				}
			}
		}
		
		paintLine.setColor(Color.rgb(140, 140,140));
		paintLine.setTextSize(CanvasHeight/15);
		if(MaxValue == 0)// no Data
		{
			canvas.drawText(String.valueOf(MaxValue), DefaultGapXAxis/2 + DefaultGapXAxis/4 + Xaxis_Offset, DefaultGap - DefaultGap/5 + (CanvasHeight/38), paintLine);
		}
		else if(MaxValue != 0)
		{
			String[] MaxValueString = new String[4];
			if(isInteger == true)
			{
				MaxValueString[0] = String.valueOf(MaxValue); 
				MaxValueString[1] = String.valueOf(MaxValue * 3 / 4); 
				MaxValueString[2] = String.valueOf(MaxValue / 2); 
				MaxValueString[3] = String.valueOf(MaxValue / 4); 
			}
			else
			{
				MaxValueString[0] = String.format("%.2f", (double)MaxValue / 100); 
				MaxValueString[1] = String.format("%.2f", (double)MaxValue * 3 / 400); 
				MaxValueString[2] = String.format("%.2f", (double)MaxValue / 100 / 2); 
				MaxValueString[3] = String.format("%.2f", (double)MaxValue / 100 / 4); 
			}
			
			// Set Y Axis Value
			for(int i = 0 ; i < 4 ; i++)
			{
				
				canvas.drawText(MaxValueString[i], DefaultGapXAxis/2 + DefaultGapXAxis/4 + Xaxis_Offset, (i+1)*DefaultGap -DefaultGap/5 +(CanvasHeight/38), paintLine);
				
			}
		}
		new Color();
		paintLine.setColor(Color.rgb(40, 40, 40));

		paintLine.setTextSize(CanvasHeight/18);
		canvas.drawText(UnitTitle, DefaultGapXAxis/2 + DefaultGapXAxis/4 + Xaxis_Offset, DefaultGap - DefaultGap/5 + (CanvasHeight/38)-(CanvasHeight/13), paintLine);
		
		new Color();
		paintLine.setColor(Color.rgb(198, 12, 48));
		String TimeHour = "Time (hour)";
		TimeStringWidth = (int) paintLine.measureText(TimeHour, 0, TimeHour.length());
		canvas.drawText(TimeHour, ScreenWidth/2 + Xaxis_Offset - TimeStringWidth/2, DefaultGap*6 + CanvasHeight/20, paintLine);

		// unit again (Zoom Unit)
		String Zoom_Str = "";
		if(Zoom == 0) // 30 min
		{
			Zoom_Str = "/30 min";
		}
		else if(Zoom == 1) // 15 min
		{
			Zoom_Str = "/15 min";
		}
		else if(Zoom == 2) // 5 min
		{
			Zoom_Str = "/5 min";
		}
		else if(Zoom == 3) // 1 min
		{
			Zoom_Str = "/1 min";
		}
		
		canvas.drawText(Zoom_Str, ScreenWidth/2 + Xaxis_Offset - TimeStringWidth/2, DefaultGap - DefaultGap/5 + (CanvasHeight/38)-(CanvasHeight/13), paintLine);
	}
}
