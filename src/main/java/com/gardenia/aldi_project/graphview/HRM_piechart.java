/*
 * Draws a heart-rate zone pie chart with average and maximum readouts and a title chosen by the
 * default locale's language. SetDegreeOfSector and SetHeartRate only store values in fields that
 * onDraw reads. Neither setter calls invalidate, so the caller must trigger a redraw to show new
 * values. onDraw converts four zone values on a 1000 scale into sweep angles, gives the very-low
 * slice whatever remains of 360 degrees, and draws the slices clockwise from twelve o'clock. Each
 * slice is outlined in black and then filled in its own colour.
 */
package com.gardenia.aldi_project.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.Locale;

public class HRM_piechart extends View
{
	/**
	 * Zone shares on a 1000 scale, so 1000 means a full circle; onDraw reads all of them except
	 * VLow.
	 */
	private float VHight = 0;	//	Very Hight Degree
	private float Hight = 0;	// 	Hight degree
	private float Moderate = 0;	//	Moderate degree
	private float Low = 0;		//	Low degree 
	private float VLow = 0;		//  Very Low degree
	
	/**
	 * Shown as plain integers above the chart.
	 */
	private int Max_HR = 0;
	private int Avg_HR = 0;
	
	private String Avg_HR_T = "Avg";
	private String Max_HR_T = "Max";
	
	public HRM_piechart(Context context)
	{
		super(context);
	}

	public HRM_piechart(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/**
	 * Keeps the size the superclass measured from the layout specs.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = this.getMeasuredWidth(); // Get View Width
		int height = this.getMeasuredHeight(); // Get View Height

		int measuredWidth = width;
		int measuredHeight = height;

		this.setMeasuredDimension(measuredWidth, measuredHeight);// Set Measured Hight and Width
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Reserves 2/15 of the width: a 300 px wide view gives 300 - 40 = 260.
		int CanvasWidth = this.getWidth() - ( 2 * this.getWidth()/15 ); // Get View Width
		int CanvasHeight = this.getHeight(); // Get View Height
		int TextRank = CanvasHeight/18;
		int TextWidth = 0;
		
		// Make sure the chart is smaller than the given rectangle
		int smallRadius =  (CanvasWidth>CanvasHeight ? CanvasHeight : CanvasWidth)/2;
		// With CanvasWidth 260 and height 200, smallRadius is 100 and BigRadius = 100 * 200/260 *
		// 0.6 = 46.
		int BigRadius = (int) ((double)smallRadius * ((double)CanvasHeight/(double)CanvasWidth) * 0.9 / 1.5);
		
		Paint Painter = new Paint();
		Painter.setStrokeWidth(BigRadius);
		Painter.setStyle (Paint.Style.FILL);
		Painter.setAntiAlias(true);
		
		RectF SectorRect = new RectF();
		
		// The bounding square is centred on the reduced width and pushed down by 2/15 of the full
		// width (40 px for a 300 px view) to leave room for the text above.
		SectorRect.left = CanvasWidth/2 - BigRadius;
        SectorRect.top = CanvasHeight/2 - BigRadius + (this.getWidth()*2/15);
        SectorRect.right = CanvasWidth/2 + BigRadius;
        SectorRect.bottom = CanvasHeight/2 + BigRadius + (this.getWidth()*2/15);
        
        
        // Scales per-mille to degrees: 250 becomes 90.
        float VHight_degree = VHight*360/1000;		//get x angle by multiplies 360	
        float Hight_degree	= Hight*360/1000;		
        float Moderate_degree	= Moderate*360/1000;     
        float Low_degree		= Low*360/1000;      


		// The very-low slice takes the rest of the circle: zone values 100, 200, 300 and 150 give
		// 36 + 72 + 108 + 54 = 270, leaving 90. If the four values add up to more than 1000, this
		// goes negative and the slice is not drawn.
		float VLow_degree = 360 - VHight_degree - Hight_degree - Moderate_degree - Low_degree;
		Log.d("DebugMessage", "4 Value: "+ VHight + "|" + Hight + "|" + Moderate + "|" + Low);
	
		
		if(VHight==0)	VHight_degree	=0;
		if(Hight==0)	Hight_degree	=0;
		if(Moderate==0)	Moderate_degree	=0;
		if(Low==0)		Low_degree		=0;
		
		
		Log.d("DebugMessage", "Check Degree: "+ VLow_degree + "|" + Low_degree + "|" + Moderate_degree + "|" + Hight_degree + "|" + VHight_degree);
		// Black 3 px outline drawn under each fill so slice borders stay visible.
		Paint paintColor = new Paint();
		
		paintColor.setStrokeWidth(3);
		paintColor.setColor(Color.rgb(0, 0, 0));
		paintColor.setStyle(Paint.Style.STROKE);
		paintColor.setAntiAlias(true);

		// Heart Rate 
		// VLow
		if (VLow_degree > 0) {
            // Angle -90 is twelve o'clock, and positive sweeps run clockwise.
            Painter.setColor(Color.rgb(0, 166, 81));
            // paint black
            canvas.drawArc(SectorRect, (float) (0 - 90), VLow_degree, true, paintColor);
            // sector fill with color
            canvas.drawArc(SectorRect, (float) (0 - 90), VLow_degree, true,
                Painter);
		}

		// Low

		
		if( Low_degree > 0)
		{
			Painter.setColor(Color.rgb(141, 198, 63));
			
			// Each slice starts where the previous ones end; in the example this slice runs from 0
			// to 54 degrees, and the last one ends at 270, which is -90 again.
			canvas.drawArc(SectorRect, 0 + VLow_degree- 90, Low_degree, true, paintColor);
			canvas.drawArc(SectorRect, 0 + VLow_degree- 90, Low_degree, true, Painter);			
		}

		// Moderate
		if(Moderate_degree > 0)
		{
			Painter.setColor(Color.rgb(226, 214, 1));// Yellow
			canvas.drawArc(SectorRect, 0 + VLow_degree - 90 + Low_degree, Moderate_degree, true, paintColor);
			canvas.drawArc(SectorRect, 0 + VLow_degree - 90 + Low_degree, Moderate_degree, true, Painter);
			
		}

		// Hight
		if(Hight_degree > 0)
		{
			Painter.setColor(Color.rgb(247, 148,28));// Dark yellow
			canvas.drawArc(SectorRect, 0 + VLow_degree - 90 + Low_degree  + Moderate_degree, Hight_degree, true, paintColor);
			canvas.drawArc(SectorRect, 0 + VLow_degree - 90 + Low_degree  + Moderate_degree, Hight_degree, true, Painter);
		}


		// VHight
		if(VHight_degree > 0)
		{
			Painter.setColor(Color.rgb(255, 0, 0));//Red
			canvas.drawArc(SectorRect,0 + VLow_degree - 90 + Low_degree + Moderate_degree + Hight_degree, VHight_degree, true, paintColor);
			canvas.drawArc(SectorRect,0 + VLow_degree - 90 + Low_degree + Moderate_degree + Hight_degree, VHight_degree, true, Painter);

		}
		
		// Heart Rate Value
		//Heart Rate Abbreviation

		// Max Heart Rate
		
		Painter.setTextSize(TextRank);
		Painter.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		Painter.setStyle (Paint.Style.FILL);
		Painter.setColor(Color.rgb(0, 0, 0));//Black

		// Only French and Spanish get their own label; every other language keeps "Avg".
		if(Locale.getDefault().getLanguage().equals("fr"))
		{
			Avg_HR_T = "Moyenne";
		}
		else if(Locale.getDefault().getLanguage().equals("es"))
		{
			Avg_HR_T = "Promedio";
		}
		else if(Locale.getDefault().getLanguage().equals("de"))
		{
			Avg_HR_T = "Avg";
		}
		else if(Locale.getDefault().getLanguage().equals("it"))
		{
			Avg_HR_T = "Avg";
		}
		else
		{
			Avg_HR_T = "Avg";
		}
		
		TextWidth = (int) Painter.measureText(Avg_HR_T, 0, Avg_HR_T.length());
		// Baseline sits one text height above the numbers, over the left and right quarters of the
		// reduced width.
		canvas.drawText(Avg_HR_T, CanvasWidth/4 - TextWidth/2, this.getWidth()*2/15 + CanvasHeight/2 - BigRadius - TextRank, Painter);

		TextWidth = (int) Painter.measureText(Max_HR_T, 0, Max_HR_T.length());
		canvas.drawText(Max_HR_T, CanvasWidth*3/4 - TextWidth/2, this.getWidth()*2/15 + CanvasHeight/2 - BigRadius - TextRank, Painter);
					
				
		// Heart Rate Value
		String TEXT_AVG = String.valueOf(Avg_HR);
		
		TextWidth = (int) Painter.measureText(TEXT_AVG, 0, TEXT_AVG.length());
		// The numbers' baseline equals the top of the chart's bounding square.
		canvas.drawText(TEXT_AVG,	  	CanvasWidth/4 - TextWidth / 2,
		  							this.getWidth()*2/15 + CanvasHeight/2 - BigRadius, Painter); // leave as normal
		
		String TEXT_MAX = String.valueOf(Max_HR);
		TextWidth = (int) Painter.measureText(TEXT_MAX, 0, TEXT_MAX.length());
		canvas.drawText(TEXT_MAX,	  	CanvasWidth*3/4 - TextWidth / 2,
		  							CanvasHeight/2 - BigRadius + this.getWidth()*2/15,
		  							Painter); // leave as normal

		
		//Main Title
		String Heart_Rate = "Heart Rate";
		// Title text is 1.2 times the label size.
		Painter.setTextSize((int)(1.2 * TextRank));
		
		if(Locale.getDefault().getLanguage().equals("fr"))
		{
			Heart_Rate = "Fréquence cardiaque";
		}
		else if(Locale.getDefault().getLanguage().equals("es"))
		{
			Heart_Rate = "Frecuencia cardíaca";
		}
		else if(Locale.getDefault().getLanguage().equals("de"))
		{
			Heart_Rate = "Herzfrequenz";
		}
		else if(Locale.getDefault().getLanguage().equals("it"))
		{
			Heart_Rate = "Frequenza cardiaca";
		}
		else
		{
			Heart_Rate = "Heart Rate";
		}
		
		TextWidth = (int) Painter.measureText(Heart_Rate, 0, Heart_Rate.length());
		
		// Baseline two label heights from the top, centred on the reduced width.
		canvas.drawText(Heart_Rate, (CanvasWidth/2) - (TextWidth/2), (TextRank*2), Painter);
	}
	
	public void SetDegreeOfSector(float VHight, float Hight, float Moderate, float Low, float  VLow)
	{
		this.VHight = VHight;
		this.Hight = Hight;
		this.Moderate = Moderate;
		this.Low = Low;
		this.VLow = VLow;
	}
	
	/**
	 * Arguments come in the order average, then maximum.
	 */
	public void SetHeartRate(int Avg_HR, int Max_HR)
	{
		this.Max_HR = Max_HR;
		this.Avg_HR = Avg_HR;
	}
}
