/*
 * Draws a cadence pie chart with four sectors, plus average and maximum cadence figures above it
 * and a localised title. `SetDegreeOfSector` and `SetCadence` only store values; `onDraw` turns
 * the first three shares from per-mille into degrees, gives the remainder to the fourth sector,
 * and lays everything out relative to the view size. Neither setter redraws the view.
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

import com.aldi_project.R;

import java.util.Locale;

public class CSC_piechart extends View {
	private float valueHigh = 0;
	private float valueNormal = 0;
	private float valueLow = 0;
	private float valueEasy = 0;
	private Context mContext;
	private int maxCadence = 0;
	private int avgCadence = 0;
	private String maxCadenceText = "Max";
	private String avgCadenceText = "Avg";
	public CSC_piechart(Context context) {
		super(context);
		mContext = context;
	}

	public CSC_piechart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int w = this.getMeasuredWidth();
		int h = this.getMeasuredHeight();

		this.setMeasuredDimension(
				w - (this.getPaddingLeft() + this.getPaddingRight()),
				h - (this.getPaddingTop() + this.getPaddingBottom()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// Drawing width is reduced by 2/15 of the view width, and the same amount shifts the pie
		// and its labels downward.
		int w = this.getWidth()  - ( ( this.getWidth() * 2 ) / 15 );
		int h = this.getHeight();
		int str_size = h /18;
		int W_range = w/2;
		int H_range = h/2 ;
		
		int range = w;
		if( w > h ){
			range = h ;		
		}
		
		// Radius = min(w,h)/2 · h/w · 0.6. For a 600×400 view, w is 520, range is 400, and R_range
		// is 200·0.769·0.6 ≈ 92.
		int R_range = (int) ( ( range/2 ) * ( ((double)h/w))  * 0.9 / 1.5 ) ;
		
		Paint paint = new Paint();
		paint.setStrokeWidth(R_range);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		RectF rect = new RectF();
		rect.left = W_range - R_range;
		rect.top = H_range - R_range + ( ( (this.getWidth() * 2) / 15 ));
		rect.right = W_range + R_range;
		rect.bottom = H_range + R_range + ( ( (this.getWidth() * 2) / 15 ));

		// Each share is in per-mille: 250 becomes 90°.
		float valueTemp_High = ( valueHigh*360/1000 ); 
		float valueTemp_Normal = ( valueNormal*360/1000 );
		float valueTemp_Low = ( valueLow*360/1000 );
		// `valueEasy` is only logged; its sector is whatever the other three leave of 360°, and it
		// is skipped if they exceed 1000.
		float valueTemp_Easy = 360 -  valueTemp_High - valueTemp_Normal - valueTemp_Low;

		Log.d("DebugMessage", "4 Value: "+valueHigh + "|"+valueNormal + "|"+valueLow+ "|"+valueEasy  );		

		if( valueHigh == 0 ) {
			valueTemp_High = 0;
		}
		if( valueNormal == 0 ) {
			valueTemp_Normal = 0;
		}
		if( valueLow == 0 ) {
			valueTemp_Low = 0;
		}

		Log.d("DebugMessage", "Check Degree: "+valueTemp_Easy + "|"+valueTemp_Low + "|"+valueTemp_Normal+ "|"+valueTemp_High  );	
		
		Paint paint_border = new Paint();
		paint_border.setStrokeWidth(3);
		paint_border.setColor( Color.rgb(0, 0, 0) );
		paint_border.setStyle(Paint.Style.STROKE);
		paint_border.setAntiAlias(true);
		
		if( valueTemp_Easy > 0 ) {
			paint.setColor(  Color.rgb(0,166,81) );
			// Sectors run clockwise from 12 o'clock in the order Easy, Low, Normal, High. Each
			// border is drawn before its fill, so the fill covers the inner half of the 3 px
			// stroke.
			canvas.drawArc(rect, -90, valueTemp_Easy, true, paint_border);
			canvas.drawArc(rect, -90, valueTemp_Easy, true, paint);
		}				
		if( valueTemp_Low > 0) {
			paint.setColor(  Color.rgb(141, 198, 63 )  );
			canvas.drawArc(rect, -90+ valueTemp_Easy , valueTemp_Low, true, paint_border);
			canvas.drawArc(rect, -90+ valueTemp_Easy , valueTemp_Low, true, paint);
			
		}
		if( valueTemp_Normal > 0) {
			paint.setColor(  Color.rgb(226,214,1)    );
			canvas.drawArc(rect, -90+ valueTemp_Easy + valueTemp_Low , valueTemp_Normal, true, paint_border);
			canvas.drawArc(rect, -90+ valueTemp_Easy + valueTemp_Low , valueTemp_Normal, true, paint);
		}
		if( valueTemp_High > 0) {
			paint.setColor( Color.rgb(255,0,0) );
			canvas.drawArc(rect, -90+ valueTemp_Easy + valueTemp_Low + valueTemp_Normal, valueTemp_High, true, paint_border);
			canvas.drawArc(rect, -90+ valueTemp_Easy + valueTemp_Low + valueTemp_Normal, valueTemp_High, true, paint);
		}
		
		int StrWidth;
		paint.setTextSize(str_size);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		
		paint.setStyle(Paint.Style.FILL);
		paint.setColor( Color.rgb(0, 0, 0) );

		// French and Spanish get their own average label; every other language keeps "Avg".
		if( Locale.getDefault().getLanguage().equals("fr") ){
			avgCadenceText = "Moyenne";
		} else if ( Locale.getDefault().getLanguage().equals("es") ) {
			avgCadenceText = "Promedio";
		} else if ( Locale.getDefault().getLanguage().equals("de") ) {
			avgCadenceText = "Avg";
		} else if ( Locale.getDefault().getLanguage().equals("it") ) {
			avgCadenceText = "Avg";
		} else {
			avgCadenceText = "Avg";
		}
		
		StrWidth = (int) (paint.measureText( avgCadenceText, 0, avgCadenceText.length()) );	
		// Labels sit one text size above the pie's top edge, at a quarter (average) and three
		// quarters (maximum) of the drawing width. The numbers below them have their baselines at
		// the pie's top edge.
		canvas.drawText( avgCadenceText, ( W_range  / 2)  - (StrWidth / 2),	((this.getWidth() * 2) / 15) +  H_range - R_range - (str_size) , paint);
		
		StrWidth = (int) (paint.measureText( maxCadenceText, 0, maxCadenceText.length()) );	
		canvas.drawText( maxCadenceText, ( w * 3 / 4 )  - (StrWidth / 2),		 ((this.getWidth() * 2) / 15) + ( H_range - R_range ) - (str_size),	paint);

		
		String strMaxCadence = String.valueOf( maxCadence );
		StrWidth = (int) (paint.measureText( strMaxCadence, 0, strMaxCadence.length()) );	
		canvas.drawText( strMaxCadence,  ( w * 3 / 4 )  - (StrWidth / 2),		 (  (((this.getWidth() * 2) / 15) + (H_range - R_range ))),	paint);

		String strAvgCadence = String.valueOf( avgCadence );
		StrWidth = (int) (paint.measureText( strAvgCadence, 0, strAvgCadence.length()) );	
		canvas.drawText( strAvgCadence,  ( ((W_range  / 2)) )  - (StrWidth / 2),		 (  (((this.getWidth() * 2) / 15) + (H_range - R_range ))),	paint);
		

		paint.setTextSize( (int)(str_size*1.2) );		
		
		String strCadenceTitle = mContext.getString(R.string.csc_main_Lap_Title_Cadence);
		StrWidth = (int) (paint.measureText( strCadenceTitle, 0, strCadenceTitle.length() ) );	
		// Title is 1.2× the label size, centred, with its baseline at two label heights from the
		// top.
		canvas.drawText( strCadenceTitle, W_range - (StrWidth / 2),	2* str_size, paint );
	}
	
	public void SetDegreeOfSector( float valueH, float valueN, float valueL, float valueE ) {
		valueHigh = valueH;
		valueNormal = valueN;
		valueLow = valueL;
		valueEasy = valueE;
	}

	public void SetCadence( int valueAvg, int valueMax  ){
		maxCadence= valueMax;
		avgCadence = valueAvg;
	}


}
