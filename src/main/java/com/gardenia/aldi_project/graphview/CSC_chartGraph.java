/*
 * Draws a scrollable line chart of distances on a canvas, either per measurement (MEASURE), per
 * day of a month (MONTHLY) or per week of a year (YEARLY). The owner sets the screen size, value
 * range, present date, formats and data rows, and then moves the visible window with SetXOffset.
 * Each onDraw first derives the rounded Y scale (Graph_min, Graph_max and six labels) from
 * Y_axis_max/Y_axis_min, and only then plots points against it. It also writes back the state the
 * owner reads afterwards: the drawn width, the position of the last row, and a "start - end" date
 * text for the visible columns.
 */
package com.gardenia.aldi_project.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.aldi_project.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class CSC_chartGraph extends View {
	
    /**
     * TOTAL has no branch in onDraw, so with it the grid, axis and labels are drawn but no data
     * points and no date range.
     */
    public enum GraphType { MEASURE, MONTHLY, YEARLY, TOTAL }  
	/**
	 * Month and year the MONTHLY and YEARLY labels and date ranges are built from; SetPresentDate
	 * copies a time into this instance instead of keeping the caller's Calendar.
	 */
	private Calendar PresentDate = Calendar.getInstance();   
	/**
	 * Formats the dates inside Display_Date; set_isDDMM_setting swaps it between day-first and
	 * month-first.
	 */
	private SimpleDateFormat sdf_display = new SimpleDateFormat("dd/MM/yyyy");
	private Context mContext;
    /**
     * Pixel width the current data needs, written by onDraw and read through getDrawingSpace.
     */
    private int WidthSpace = 0;
    /**
     * Set only by SetScreensize as its argument times 400; onMeasure turns it into the view width,
     * so it is 0 until that call.
     */
    private int ScreenWidth = 0;
    
    /**
     * Horizontal scroll position in pixels. The left axis, its labels and its white mask all shift
     * right by this amount, so they stay in view while the data stays fixed.
     */
    private int X_axis_offset = 0;

    /**
     * Raw range passed to CalculateTitle on every draw; Graph_min/Graph_max hold the rounded scale
     * that points are actually plotted against.
     */
    private int Y_axis_max = 0;
    private int Y_axis_min = 0;
    private int Graph_max = 0;
    private int Graph_min = 0;

	private GraphType graphType = GraphType.MEASURE;
	public enum ChartType { METRICS, IMPERIAL, TOTAL }
	/**
	 * Any value other than METRICS plots the mile column and shows the mile unit text.
	 */
	private ChartType lineType = ChartType.METRICS;
    /**
     * Reset to a "no data" string by SetGraphType and refilled on every draw that has rows.
     */
    private String Display_Date="";
    /**
     * X pixel of the last row, minus half a small block. It is recorded only while LastFlag is
     * true.
     */
    private int LastLocation = 0;
    /**
     * Set by SetChartData and cleared at the end of onDraw, so LastLocation is taken from the
     * first draw after new data and is not moved by later redraws such as scrolling.
     */
    private boolean LastFlag = true;
    private boolean MondayFirst = false;
    private boolean Graph_24HR_format = true;
	
    /**
     * Each row is keyed by strings: "CSC_Chart_Date" (epoch millis, MEASURE), "CSC_Chart_Day"
     * (MONTHLY), "CSC_Chart_Week" (YEARLY), both distance columns as doubles, and in the first row
     * "CSC_Chart_Display_Format". The casts in onDraw throw if a needed key is missing or has
     * another type.
     */
    private ArrayList<HashMap<String, Object>> Chart_Data = new ArrayList<HashMap<String, Object>>(); 
    
    public CSC_chartGraph(Context context) {
            super(context);
            mContext = context;
    }
    
    public CSC_chartGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width comes from SetScreensize rather than from the parent's measure spec, so the
        // view can be much wider than the screen and is scrolled by offset. The height is kept but
        // reduced by the vertical padding.
        setMeasuredDimension((ScreenWidth)  - getPaddingLeft()  - getPaddingRight(), 
                             				getMeasuredHeight() - getPaddingTop()   - getPaddingBottom());
    }
 
    
	@Override
	protected void onDraw(Canvas canvas) 
	{
	
		// Vertical layout: nDiff is a thirteenth of the height; grid rows lie at nDiff, 3·nDiff …
		// 11·nDiff; labels go below 11·nDiff. The left axis sits at height/8. For example, a
		// height of 1300 gives nDiff 100, an axis at x 162 and a plot area from y 100 to 1100.
		super.onDraw(canvas);  
		
		Paint draw_paint = new Paint();
		
		// Anti Alias
		draw_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		// Set Border Line 
		draw_paint.setStyle (Paint.Style.STROKE);
		// Dash pattern for the grid: 10 px drawn, 4 px gap.
		float[] intervals={10,4,10,4}; 
		draw_paint.setPathEffect(new DashPathEffect(intervals,0));
		
		// Get diff Length
    	int nVertical_Length = this.getWidth();
    	// Column unit: the width in 400ths. With ScreenSize 90 and no padding the width is 36000,
    	// so nSmallBlock is 90 and MEASURE columns are 90/9 = 10 px wide, while month and year
    	// columns are 90/15 = 6 px.
    	int nSmallBlock = this.getWidth()/(40*10);
    	
    	int nDiff = this.getHeight()/13;
    	
    	draw_paint.setColor(Color.rgb(0, 158, 244));
        Path curve = new Path();
        
        // Draw Right Big Border
	  	curve.moveTo (nVertical_Length-50 + X_axis_offset, nDiff);  
	  	// A quadTo whose control point equals its start gives a straight segment, here a vertical
	  	// line at the right edge, shifted by the scroll offset, spanning the plot height.
	  	curve.quadTo (nVertical_Length-50 + X_axis_offset, nDiff,nVertical_Length-50 + X_axis_offset, nDiff*11 );
  	  	curve.close();	  	 
  	  	canvas.drawPath(curve, draw_paint);
        
  	  	// Draw horizontal grid lines
	  	for( int nIndex =0 ; nIndex<6 ; nIndex++ ) 
		{
	  		curve = new Path();
		  	// Six horizontal dash stubs, each nSmallBlock long, start at the shifted axis at y =
		  	// nDiff·(1 + 2i), the same rows the Y labels are drawn on.
		  	curve.moveTo (this.getHeight()/8+X_axis_offset, nDiff  +  (nDiff * 2)*nIndex);  
		  	curve.quadTo (this.getHeight()/8+X_axis_offset, nDiff  +  (nDiff * 2)*nIndex,this.getHeight()/8+X_axis_offset+ nSmallBlock, nDiff + (nDiff * 2)*nIndex );
	  	  	curve.close();	  	 
	  	  	canvas.drawPath(curve, draw_paint);
		}	  	
	  	  
	  	// Draw Small Block 
	  	if ( graphType == GraphType.MEASURE )
	  	{	
	  		// Vertical grid lines are drawn only across the visible window. The first loop finds
	  		// the first column edge at or right of the scroll offset; for example, a spacing of 10
	  		// and an offset of 35 stop at index 4, so the lines start at height/8 + 40.
	  		int nSmallScalar = nSmallBlock/9;
	  		int nBlockStartX = this.getHeight()/8;
	  		for( int nIndex =0 ; nIndex<this.getWidth()/nSmallScalar; nIndex++ )
	  		{
	  			if ( X_axis_offset <= nSmallScalar * (nIndex) )
	  			{
	  				nBlockStartX = this.getHeight()/8 + nSmallScalar * (nIndex);
	  				break;
	  			}
	  		}
	  		// Nine lines centred in the MEASURE columns cover one visible block of width
	  		// nSmallBlock.
	  		for( int nIndex =0 ; nIndex<9; nIndex++ ) 
	  		{
		  		curve = new Path();
			  	curve.moveTo (nBlockStartX  + (nSmallScalar  * (nIndex)) + nSmallScalar/2, nDiff );  
			  	curve.quadTo (nBlockStartX  + (nSmallScalar  * (nIndex)) + nSmallScalar/2, nDiff, nBlockStartX  + (nSmallScalar  * (nIndex)) + nSmallScalar/2 , nDiff*11 );
		  	  	curve.close();	  	 
		  	  	canvas.drawPath(curve, draw_paint);	  
	  		}	
	  	}
	  	else
	  	{
	  		// Month and year views use 15 columns per block and draw 16 lines, so the dashes reach
	  		// past the block's right edge.
	  		int nSmallScalar = nSmallBlock/15;
	  		int nBlockStartX = this.getHeight()/8;
	  		for( int nIndex =0 ; nIndex<this.getWidth()/nSmallScalar; nIndex++ )
	  		{
	  			if ( X_axis_offset <= nSmallScalar * (nIndex) )
	  			{
	  				nBlockStartX = this.getHeight()/8 + nSmallScalar * (nIndex);
	  				break;
	  			}
	  		}

	  		for( int nIndex =0 ; nIndex<16; nIndex++ ) 
	  		{
		  		curve = new Path();
			  	curve.moveTo (nBlockStartX  + (nSmallScalar  * (nIndex)) + nSmallScalar/2 , nDiff );  
			  	curve.quadTo (nBlockStartX  + (nSmallScalar  * (nIndex)) + nSmallScalar/2 , nDiff, nBlockStartX  +(nSmallScalar  * (nIndex))+ nSmallScalar/2 , nDiff*11 );
		  	  	curve.close();	  	 
		  	  	canvas.drawPath(curve, draw_paint);	  
	  		}	
	  	}

	  	// get title string
	  	String[] Title_Text = CalculateTitle(Y_axis_max,Y_axis_min);
	  	draw_paint.setStyle (Paint.Style.FILL);	  	
	  	Paint linePaint = new Paint();
		float Circle_Size = 0;
	  	int nLineSpaceX = 0;
	  	int nLineOffSetX = 0;
		
	  	Calendar curDT = Calendar.getInstance();  	
	  	if ( this.Chart_Data.size() > 0 )
	  	{

		  	if ( this.graphType == GraphType.MEASURE )
		  	{	
		  		nLineSpaceX = nSmallBlock/9;
		  		nLineOffSetX =  this.getHeight()/8;
		  		// Circle radius is derived from the column width; MEASURE draws it at
		  		// Circle_Size/1.5, the other views at Circle_Size.
		  		Circle_Size = nLineSpaceX/4;
		  		
				SimpleDateFormat dayFormat  = new SimpleDateFormat("EEE", Locale.getDefault());
				SimpleDateFormat ampmFormat = new SimpleDateFormat("aa", Locale.getDefault());
				SimpleDateFormat timeformat  = null;
				
				if ( Graph_24HR_format )
				{
				    timeformat   = new SimpleDateFormat("HH:mm", Locale.getDefault());
				}	
				else
				{
					timeformat  = new SimpleDateFormat("hh:mm", Locale.getDefault());
				}
					
				linePaint.setStyle (Paint.Style.STROKE);
				linePaint.setStrokeWidth(10);  
				linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				
				Paint text_paint = new Paint();
				text_paint.setStyle (Paint.Style.FILL);
				text_paint.setColor(Color.BLACK);
				text_paint.setTextSize(nLineSpaceX/3);
				text_paint.setFlags(Paint.ANTI_ALIAS_FLAG);				
			  		
				// The per-row date label format is taken from the first row only and applied to
				// every row.
				String display_format = (String) this.Chart_Data.get(0).get("CSC_Chart_Display_Format");
				SimpleDateFormat sdf = new SimpleDateFormat(display_format, Locale.getDefault());
								
				int nIndex =0;
				int nLastIndex = 0;
				double LastScalar = -1;
				double amount = -1;
				double amount_mile = -1;
				double amount_imperial = -1;

				double tmp_scalar = 0;			
	  			// Rows are drawn in list order, one column each, so the columns follow the order
	  			// the caller supplied.
	  			for ( HashMap<String, Object> row : this.Chart_Data ) 
	  			{  
		    		curDT.setTimeInMillis((long) row.get("CSC_Chart_Date"));  
		    		
		    		amount_mile  = ((double) row.get("CSC_Chart_Distance_in_KM"));	    		
		    		amount_imperial  = ((double) row.get("CSC_Chart_Distance_in_Mile"));
		    		if ( this.lineType == ChartType.METRICS )
		    		{	
			    		amount = amount_mile;
		    		}
			    	else
			    	{
			    		amount = amount_imperial;	    		
			    	}

		    		// Draw Day of week and date
		    		draw_paint.setColor(Color.rgb(0, 158, 244));
		    		linePaint.setColor(Color.rgb(0, 158, 244));
		    		// Normalises the amount to 0..1 within the rounded scale. Y is then nDiff +
		    		// 10·nDiff·(1 − scalar): with nDiff 100 and a scale of 0–50, an amount of 25
		    		// gives 0.5 and y 600, 50 gives the top row (100) and 0 gives the bottom row
		    		// (1100).
		    		tmp_scalar = amount - Graph_min;
					tmp_scalar = tmp_scalar /(double)(Graph_max - Graph_min);
											    		    				    		
					if ( this.LastFlag )
					{
						this.LastLocation = (this.getHeight()/8 + nLineSpaceX/2 + nLineSpaceX*nIndex)- (nSmallBlock/2);	
					}
					
					// Amounts below Graph_min give a negative scalar and are not drawn. The
					// connecting line then runs from the last drawn point to the next one that is
					// drawn, skipping the gap.
					if ( tmp_scalar >=0 )
					{
						canvas.drawCircle(this.getHeight()/8 + nLineSpaceX/2 + nLineSpaceX*nIndex, 
										  (float) (nDiff + (nDiff*10)*(1-(tmp_scalar))), 
										  (float) (Circle_Size/1.5), draw_paint);
						if ( LastScalar >=0 )
						{
							canvas.drawLine ((float) nLineOffSetX + nLineSpaceX/2 + nLineSpaceX*nLastIndex, 
											 (float) (nDiff + (nDiff*10)*(1-(LastScalar))), 
											 (float) nLineOffSetX + nLineSpaceX/2 + nLineSpaceX*nIndex, 
											 (float) (nDiff + (nDiff*10)*(1-(tmp_scalar))), linePaint);
						}
						LastScalar = tmp_scalar;	
						nLastIndex = nIndex;
					}
					
					// Sunday day names are red; every other text line is reset to black.
					if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY)
					{
						text_paint.setColor(Color.RED);
					}
					else
					{
						text_paint.setColor(Color.BLACK);
					}

					String tmp_text =dayFormat.format(curDT.getTime());
					int nTextLengthPixel = (int) text_paint.measureText(tmp_text, 0, tmp_text.length());				  					
					// Up to four text rows under the plot, each centred on its column: day name,
					// date in the row's format, time, and AM/PM when the 12-hour format is set.
					// Each row is nDiff/3 + 12 px below the one above.
					canvas.drawText( tmp_text, this.getHeight()/8 + nLineSpaceX/2 + nLineSpaceX*nIndex - nTextLengthPixel/2, 
									 nDiff*11 + nDiff/3 + 12, text_paint);
				  					
					text_paint.setColor(Color.BLACK);
					tmp_text = sdf.format(curDT.getTime());
					nTextLengthPixel = (int) text_paint.measureText(tmp_text, 0, tmp_text.length());				  					
					canvas.drawText( tmp_text, this.getHeight()/8 + nLineSpaceX/2 + nLineSpaceX*nIndex - nTextLengthPixel/2, 
									 nDiff*11 + (nDiff/3 + 12)*2, text_paint);				  					
							
					tmp_text =timeformat.format(curDT.getTime());
					nTextLengthPixel = (int) text_paint.measureText(tmp_text, 0, tmp_text.length());				  					
					canvas.drawText( tmp_text, this.getHeight()/8 + nLineSpaceX/2 + nLineSpaceX*nIndex - nTextLengthPixel/2, 
									 nDiff*11 + (nDiff/3 + 12)*3, text_paint);

					if ( !Graph_24HR_format )
					{	
						tmp_text = ampmFormat.format(curDT.getTime());
						nTextLengthPixel = (int) text_paint.measureText(tmp_text, 0, tmp_text.length());				  					
						canvas.drawText( tmp_text, this.getHeight()/8 + nLineSpaceX/2 + nLineSpaceX*nIndex - nTextLengthPixel/2, 
										 nDiff*11 + (nDiff/3 + 12)*4, text_paint);
					}
								      						
					if ( tmp_scalar >=0 )
					{
						nLastIndex = nIndex;
					}
					nIndex++;
	  			}
	  			// Width needed for all columns: axis start plus one column more than there are
	  			// rows, minus one block. For example, 20 rows at 10 px with an axis at 162 and a
	  			// block of 90 give 162 + 210 − 90 = 282.
	  			this.WidthSpace = this.getHeight()/8 + (nIndex+1)*nLineSpaceX-nSmallBlock;
	  			
	  			
	  			// Find the first item visible on screen and set the displayed date range from it
				int [] Day_X_List = new int[nIndex]; 
				String[] Day_D_List = new String[nIndex];
				
				curDT = Calendar.getInstance();
				for( int i = 0 ; i<Day_X_List.length ; i++ ) 
				{
			    	curDT.setTimeInMillis((long) this.Chart_Data.get(i).get("CSC_Chart_Date"));
		    		Day_X_List[i] = this.getHeight()/8+ nLineSpaceX*i;
		    		Day_D_List[i] = sdf_display.format(curDT.getTime());
				}				
				
				int nStartLoc =0;
				int nEndLoc = 0;
				int nSteps = 7;
				
				int nDateIndex = 0;
				// Picks the first column whose left edge is at or right of the shifted axis. If
				// none is, the loop leaves the last index, so the range still starts at the last
				// row.
				for( int i = 0 ; i<Day_X_List.length ; i++ ) 
				{
					if ( Day_X_List[i] >= (X_axis_offset+this.getHeight()/8) )
					{
						nDateIndex = i;
						break;
					}
					nDateIndex = i;
				}
				nStartLoc = nDateIndex;
				// The range spans seven columns after the start, limited to the last row: with 5
				// rows and a start of 2 it ends at index 4.
				if ( (nStartLoc+nSteps) >= Day_X_List.length )
				{
					nEndLoc = Day_X_List.length-1;
				}
				else
				{
					nEndLoc = nStartLoc+nSteps;
				}
				
				this.Display_Date = Day_D_List[nStartLoc] + "  -  "+ Day_D_List[nEndLoc];
	  			
		  	}	
		  	else if ( this.graphType == GraphType.MONTHLY )
		  	{	
		  		nLineSpaceX = nSmallBlock/15;
		  		nLineOffSetX =  this.getHeight()/8;
		  		Circle_Size = nLineSpaceX/4;

				linePaint.setStyle (Paint.Style.STROKE);
				linePaint.setStrokeWidth(10);  
				linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				
				Paint text_paint = new Paint();
				text_paint.setStyle (Paint.Style.FILL);
				text_paint.setColor(Color.BLACK);
				text_paint.setTextSize(nLineSpaceX/2);
				text_paint.setFlags(Paint.ANTI_ALIAS_FLAG);

				int nDay =-1;
				double LastScalar = -1;
				double LastX = -1;
				double amount = -1;
				double amount_mile = -1;
				double amount_imperial = -1;
				
	  			for ( HashMap<String, Object> row : this.Chart_Data ) 
	  			{  
		    		// Rows are placed by day of month, so day 1 is column 0 whatever its position
		    		// in the list, and days with no row leave a gap that the connecting line
		    		// spans.
		    		nDay = (int) row.get("CSC_Chart_Day");
		    		amount_mile  = ((double) row.get("CSC_Chart_Distance_in_KM"));	    		
		    		
		    		amount_imperial  = ((double) row.get("CSC_Chart_Distance_in_Mile"));	    		
		    		if ( this.lineType == ChartType.METRICS )
		    		{	
			    		amount = amount_mile;
				    	draw_paint.setColor(Color.rgb(0, 158, 244));
				    	linePaint.setColor(Color.rgb(0, 158, 244));
		    		}
			    	else
			    	{
			    		amount = amount_imperial;
				    	draw_paint.setColor(Color.rgb(0, 158, 244));
				    	linePaint.setColor(Color.rgb(0, 158, 244));		    		
			    	}
			    	
		    		double tmp_scalar = amount - Graph_min;
					tmp_scalar = tmp_scalar /(double)(Graph_max - Graph_min);
					// Unlike MEASURE, LastLocation here is the column of the last row's day, not
					// of the row's index.
					if ( this.LastFlag )
					{
						this.LastLocation = (this.getHeight()/8 + nLineSpaceX/2 + nLineSpaceX*(nDay-1))- (nSmallBlock/2);	
					}
					
					if ( tmp_scalar >=0 )
					{
						canvas.drawCircle(this.getHeight()/8 + nLineSpaceX/2 + nLineSpaceX*(nDay-1), 
										  (float) (nDiff + (nDiff*10)*(1-(tmp_scalar))), 
										  (int) (Circle_Size), draw_paint);
						if ( LastScalar >=0 )
						{
							canvas.drawLine ((float) ( LastX), 
											 (float) (nDiff + (nDiff*10)*(1-(LastScalar))), 
											 (float) nLineOffSetX + nLineSpaceX/2 + nLineSpaceX*(nDay-1), 
											 (float) (nDiff + (nDiff*10)*(1-(tmp_scalar))), linePaint);
						}
					}
					// Both the position and the scale of the last point drawn are kept, because
					// the columns are not consecutive and the line must start from the actual
					// previous point.
					if ( tmp_scalar >=0 )
					{
						LastScalar = tmp_scalar;
						LastX = (double) nLineOffSetX + nLineSpaceX/2 + nLineSpaceX*(nDay-1);
					}
					
	  			}				
				
				int nIndex = 0;
				int nTextLengthPixel = 0;	  			
				String tmp_text = "";
				// The label loop runs from the 1st of PresentDate's month up to the last day of
				// that same month. Both are set to midnight so the <= comparison counts whole days.
				Calendar lastDayOfMonth = Calendar.getInstance();
				lastDayOfMonth.setTime(this.PresentDate.getTime());
				nDay= lastDayOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
				
				curDT.setTime(this.PresentDate.getTime());
				curDT.set(Calendar.DAY_OF_MONTH, 1);
				lastDayOfMonth.set(Calendar.DAY_OF_MONTH, nDay);

				curDT.set(Calendar.HOUR_OF_DAY, 0);
				curDT.set(Calendar.MINUTE, 0);
				curDT.set(Calendar.SECOND, 0);
				curDT.set(Calendar.MILLISECOND, 0);

				lastDayOfMonth.set(Calendar.HOUR_OF_DAY, 0);
				lastDayOfMonth.set(Calendar.MINUTE, 0);
				lastDayOfMonth.set(Calendar.SECOND, 0);
				lastDayOfMonth.set(Calendar.MILLISECOND, 0);
				
				while (curDT.getTimeInMillis() <= lastDayOfMonth.getTimeInMillis()) 
				{

					if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY)
					{
						text_paint.setColor(Color.RED);
					}
					else
					{
						text_paint.setColor(Color.BLACK);
					}

					// Single-letter weekday labels per language. Each branch starts with "S",
					// which stays for Saturday because no branch tests Saturday.
					boolean isFrance = Locale.getDefault().getLanguage().equals("fr");
					boolean isSpanish = Locale.getDefault().getLanguage().equals("es");
					boolean isGerman = Locale.getDefault().getLanguage().equals("de");
					boolean isItalian = Locale.getDefault().getLanguage().equals("it");

					if (isFrance) {
						tmp_text = "S";
						
						if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY) tmp_text = "D"; else
						if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.MONDAY) tmp_text = "L"; else
						if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.TUESDAY) tmp_text ="M"; else
						if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.WEDNESDAY) tmp_text ="M"; else
						if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.THURSDAY) tmp_text = "J";  else
						if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.FRIDAY) tmp_text = "V";
					} 
					else if (isSpanish) {
						tmp_text = "S";
						
						if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY) tmp_text = "D"; else
						if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.MONDAY) tmp_text = "L"; else
						if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.TUESDAY) tmp_text ="M"; else
						if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.WEDNESDAY) tmp_text ="M"; else
						if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.THURSDAY) tmp_text = "J";  else
						if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.FRIDAY) tmp_text = "V";
					} 
					else if (isGerman) {
						tmp_text = "S";
						
						if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY) tmp_text = "S"; else
						if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.MONDAY) tmp_text = "M"; else
						if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.TUESDAY) tmp_text ="D"; else
						if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.WEDNESDAY) tmp_text ="M"; else
						if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.THURSDAY) tmp_text = "D";  else
						if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.FRIDAY) tmp_text = "F";
					} 
					else if (isItalian) {
						tmp_text = "S";
						
						if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY) tmp_text = "D"; else
						if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.MONDAY) tmp_text = "L"; else
						if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.TUESDAY) tmp_text ="M"; else
						if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.WEDNESDAY) tmp_text ="M"; else
						if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.THURSDAY) tmp_text = "G";  else
						if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.FRIDAY) tmp_text = "V";
					} 
					else {
						tmp_text = "S";
						
						if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY) tmp_text = "S"; else
						if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.MONDAY) tmp_text = "M"; else
						if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.TUESDAY) tmp_text ="T"; else
						if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.WEDNESDAY) tmp_text ="W"; else
						if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.THURSDAY) tmp_text = "T";  else
						if (curDT.get(Calendar.DAY_OF_WEEK)==Calendar.FRIDAY) tmp_text = "F";
					}

					nTextLengthPixel = (int) text_paint.measureText(tmp_text, 0, tmp_text.length());
					// Two label rows per day column, centred: the weekday letter (red on Sunday)
					// and the day number.
					canvas.drawText( tmp_text, this.getHeight()/8+nLineSpaceX/2+nLineSpaceX*nIndex-nTextLengthPixel/2, 
							 nDiff*11 + nDiff/3 + 12, text_paint);

					text_paint.setColor(Color.BLACK);
					tmp_text = String.valueOf(curDT.get(Calendar.DATE));
					nTextLengthPixel = (int) text_paint.measureText(tmp_text, 0, tmp_text.length());
					canvas.drawText( tmp_text, this.getHeight()/8+nLineSpaceX/2+nLineSpaceX*nIndex-nTextLengthPixel/2, 
									 nDiff*11 + (nDiff/3 + 12)*2, text_paint);				
									
					nIndex ++;
					curDT.add(Calendar.DAY_OF_YEAR, 1);
				}
				
				// Same width rule as MEASURE, counting one column per day labelled rather than per
				// row.
				this.WidthSpace = this.getHeight()/8 + (nIndex+1)*nLineSpaceX-nSmallBlock;
				
	  			// Find the first item visible on screen and set the displayed date range from it
			
				curDT.setTime(this.PresentDate.getTime());
				curDT.set(Calendar.DAY_OF_MONTH, 1);
				curDT.set(Calendar.HOUR_OF_DAY, 0);
				curDT.set(Calendar.MINUTE, 0);
				curDT.set(Calendar.SECOND, 0);
				curDT.set(Calendar.MILLISECOND, 0);
				
				int [] Day_X_List = new int[nIndex]; 
				String[] Day_D_List_Start = new String[nIndex];
				String[] Day_D_List_End = new String[nIndex];
				// Start and end strings are the same day here, so the range reads from one day to
				// another.
				for( int i = 0 ; i<Day_X_List.length ; i++ ) 
				{
		    		Day_X_List[i] = this.getHeight()/8+ nLineSpaceX*i;
		    		Day_D_List_Start[i] = sdf_display.format(curDT.getTime());
		    		Day_D_List_End[i] = sdf_display.format(curDT.getTime());
		    		curDT.add(Calendar.DAY_OF_YEAR, 1);
		    		
				}				
				int nStartLoc =0;
				int nEndLoc = 0;
				int nDateIndex = 0;				
				for( int i = 0 ; i<Day_X_List.length ; i++ ) 
				{
					// Strict >, so with an offset of 0 the column exactly at the axis is passed
					// over and the range starts at index 1.
					if ( Day_X_List[i] > (X_axis_offset+this.getHeight()/8) )
					{
						nDateIndex = i;
						break;
					}
					nDateIndex = i;
				}

				nStartLoc = nDateIndex;
				
				// The range covers twelve days after the start, limited to the last labelled day.
				int nStepMax = 12;

				if ( (nStartLoc+nStepMax) >= Day_X_List.length )
				{
					nEndLoc = Day_X_List.length-1;
				}
				else
				{
					nEndLoc = nStartLoc+nStepMax;
				}
					
				this.Display_Date = Day_D_List_Start[nStartLoc] + "  -  "+ Day_D_List_End[nEndLoc];
	  				  				  			
		  	}	
		  	else if ( this.graphType == GraphType.YEARLY )
		  	{	
		  		nLineSpaceX = nSmallBlock/15;
		  		nLineOffSetX =  this.getHeight()/8;
		  		Circle_Size = nLineSpaceX/4;

				linePaint.setStyle (Paint.Style.STROKE);
				linePaint.setStrokeWidth(10);  
				linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				
				Paint text_paint = new Paint();
				text_paint.setStyle (Paint.Style.FILL);
				text_paint.setColor(Color.BLACK);
				text_paint.setTextSize(nLineSpaceX/2);
				text_paint.setFlags(Paint.ANTI_ALIAS_FLAG);

				int nWeek =-1;
				double LastScalar = -1;
				double LastX = -1;
				double amount = -1;
				double amount_mile = -1;
				double amount_imperial = -1;
				
				for ( HashMap<String, Object> row : this.Chart_Data ) 
				{  
		    		// Rows are placed by week number, column week − 1, so missing weeks leave gaps
		    		// like the monthly days.
		    		nWeek = (int) row.get("CSC_Chart_Week");
		    		amount_mile  = ((double) row.get("CSC_Chart_Distance_in_KM"));	    		
		    		amount_imperial  = ((double) row.get("CSC_Chart_Distance_in_Mile"));	    		

		    		if ( this.lineType == ChartType.METRICS )
		    		{	
					    amount = amount_mile;
				    	draw_paint.setColor(Color.rgb(0, 158, 244));
				    	linePaint.setColor(Color.rgb(0, 158, 244));
		    		}
			    	else
			    	{
			    		amount = amount_imperial;
				    	draw_paint.setColor(Color.rgb(0, 158, 244));
				    	linePaint.setColor(Color.rgb(0, 158, 244));		    		
			    	}

			    	// An amount exactly at the scale floor is lifted by one unit so its point sits
			    	// above the bottom row; a zero amount is left unchanged.
			    	if ( ( amount == Graph_min ) && (amount != 0) )
			    	{
			    		amount += 1;
			    	}
			    	
		    		double tmp_scalar = amount - Graph_min;
					tmp_scalar = tmp_scalar /(double)(Graph_max - Graph_min);
					if ( this.LastFlag )
					{
						this.LastLocation = (this.getHeight()/8 + nLineSpaceX/2 + nLineSpaceX*(nWeek-1))- (nSmallBlock/2);
					}
					
					if ( tmp_scalar >=0 )
					{
						canvas.drawCircle(this.getHeight()/8 + nLineSpaceX/2 + nLineSpaceX*(nWeek-1), 
										  (float) (nDiff + (nDiff*10)*(1-(tmp_scalar))), 
										  (int) (Circle_Size), draw_paint);
						if ( LastScalar >=0 )
						{
							canvas.drawLine ((float) LastX, 
											 (float) (nDiff + (nDiff*10)*(1-(LastScalar))), 
											 (float) nLineOffSetX + nLineSpaceX/2 + nLineSpaceX*(nWeek-1), 
											 (float) (nDiff + (nDiff*10)*(1-(tmp_scalar))), linePaint);
						}
					}		
					
					if ( tmp_scalar >=0 )
					{
						LastScalar = tmp_scalar;
						LastX = (double) nLineOffSetX + nLineSpaceX/2 + nLineSpaceX*(nWeek-1);
					}
	  			}
				
				// Write 'Weeks' under Date line
				String tmp_text = "WK";
				if (Locale.getDefault().getLanguage().equals("fr")) {
					tmp_text = "Semaine";
				} else
				if (Locale.getDefault().getLanguage().equals("es")) {
					tmp_text = "Semana";
				} else
				if (Locale.getDefault().getLanguage().equals("de")) {
					tmp_text = "Woche";
				} else
				if (Locale.getDefault().getLanguage().equals("it")) {
					tmp_text = "Settim.";
				}

				int nTextLengthPixel_Week = (int) text_paint.measureText(tmp_text, 0, tmp_text.length());
				// The word for "week" is placed at height/6 plus the offset, so it moves with the
				// axis and stays at the left while scrolling.
				canvas.drawText( tmp_text, this.getHeight()/6+nLineSpaceX/2-nTextLengthPixel_Week/2 + X_axis_offset, 
								 nDiff*11 + nDiff/3 + 12, text_paint);				

				int nIndex = 0;
				Calendar lastWeekOfYear = Calendar.getInstance();
				curDT.setTime(this.PresentDate.getTime());
				curDT.set(Calendar.HOUR_OF_DAY, 0);
				curDT.set(Calendar.MINUTE, 0);
				curDT.set(Calendar.SECOND, 0);
				curDT.set(Calendar.MILLISECOND, 0);
				curDT.set(Calendar.DAY_OF_YEAR, 1);
				
				lastWeekOfYear.set(Calendar.HOUR_OF_DAY, 0);
				lastWeekOfYear.set(Calendar.MINUTE, 0);
				lastWeekOfYear.set(Calendar.SECOND, 0);
				lastWeekOfYear.set(Calendar.MILLISECOND, 0);
				lastWeekOfYear.set(Calendar.DAY_OF_YEAR, 1);

				// Week numbers are written for every year from PresentDate's year through the
				// clock's current year, numbering 1 to that year's maximum week each time, in one
				// run of consecutive columns.
				while (curDT.get(Calendar.YEAR) <= lastWeekOfYear.get(Calendar.YEAR)) 
				{
			        int weeks = curDT.getActualMaximum(Calendar.WEEK_OF_YEAR);
					for( int weekNum = 0 ; weekNum < weeks ; weekNum++ ) 
					{
				    	// Draw week number
						text_paint.setColor(Color.BLACK);
						tmp_text = String.valueOf(weekNum+1);
						nTextLengthPixel_Week = (int) text_paint.measureText(tmp_text, 0, tmp_text.length());
						canvas.drawText( tmp_text, this.getHeight()/8+nLineSpaceX/2+nLineSpaceX*nIndex-nTextLengthPixel_Week/2, 
									 nDiff*11 + (nDiff/3 + 12) * 2, text_paint);				
						nIndex++;
					}
					curDT.add(Calendar.YEAR, 1);
				}
				
				// In December, when today already counts as week 1, label the extra week
				Calendar tmpCalendar = Calendar.getInstance();
				int nMonth = tmpCalendar.get(Calendar.MONTH);
				int nExtraWeek = tmpCalendar.get(Calendar.WEEK_OF_YEAR);
				// Calendar.MONTH is zero-based, so > 10 means December. When today already counts
				// as week 1, one more "1" is drawn after the last column, and the date arrays
				// below keep an extra slot for it.
				if ( (nMonth>10) && (nExtraWeek ==1) )
				{
					tmp_text = String.valueOf(1);
					canvas.drawText( tmp_text, this.getHeight()/8+nLineSpaceX/2+nLineSpaceX*nIndex-nTextLengthPixel_Week/2, 
								 nDiff*11 + (nDiff/3 + 12) * 2, text_paint);				
				}
				
				
				this.WidthSpace = this.getHeight()/8 + (nIndex+1)*nLineSpaceX-nSmallBlock;
				
	  			// Find the first item visible on screen and set the displayed date range from it

				curDT.setTime(this.PresentDate.getTime());
				curDT.set(Calendar.HOUR_OF_DAY, 0);
				curDT.set(Calendar.MINUTE, 0);
				curDT.set(Calendar.SECOND, 0);
				curDT.set(Calendar.MILLISECOND, 0);
				// Week 0 falls before week 1 of the year. The day count below moves back to that
				// week's Sunday, or to its Monday when MondayFirst is set, so DAY_OF_WEEK − 1
				// counts days after Sunday.
				curDT.set(Calendar.WEEK_OF_YEAR, 0);

				int nDiffDay = (curDT.get(Calendar.DAY_OF_WEEK) - 1);
				
				if ( this.MondayFirst )
				{
					nDiffDay = (nDiffDay + 6) % 7;
				}				
				curDT.add(Calendar.DAY_OF_YEAR, - nDiffDay );				
				
				int [] Day_X_List = new int[nIndex+1]; 
				String[] Day_D_List_Start = new String[nIndex+1];
				String[] Day_D_List_End = new String[nIndex+1];
				// Each column covers seven days: the start date, the date six days later as its
				// end, then one more day to begin the next column.
				for( int i = 0 ; i<Day_X_List.length ; i++ ) 
				{
		    		Day_X_List[i] = this.getHeight()/8+ nLineSpaceX*i;
		    		Day_D_List_Start[i] = sdf_display.format(curDT.getTime());
		    		curDT.add(Calendar.DAY_OF_YEAR, 6 );
		    		Day_D_List_End[i] = sdf_display.format(curDT.getTime());
		    		curDT.add(Calendar.DAY_OF_YEAR, 1 );
		    		
				}				
				
				int nStartLoc =0;
				int nEndLoc = 0;
				int nStartDateIndex = 0;
				
				for( int i = 0 ; i<Day_X_List.length ; i++ ) 
				{
					if ( Day_X_List[i] > (X_axis_offset+this.getHeight()/8) )
					{
						nStartDateIndex = i;
						break;
					}
					nStartDateIndex = i;
				}
				nStartLoc = nStartDateIndex;
				
				// The range runs from the first week right of the axis to the twelfth week after
				// it, limited to the last week slot.
				int nStepMax = 12;

				if ( (nStartLoc+nStepMax) >= Day_X_List.length )
				{
					nEndLoc = Day_X_List.length-1;
				}
				else
				{
					nEndLoc = nStartLoc+nStepMax;
				}
				this.Display_Date = Day_D_List_Start[nStartLoc] + "  -  "+ Day_D_List_End[nEndLoc];				  			
		  	}	
	  	}
		
		draw_paint.setColor(Color.WHITE);
		// Paints the label strip left of the axis white over anything plotted or written there, so
		// scrolled-away data does not show behind the Y labels. This must come after the data and
		// before the axis and labels.
		canvas.drawRect(new Rect(0+X_axis_offset, 0, this.getHeight()/8+X_axis_offset, this.getHeight()), draw_paint);	
		
		draw_paint.setColor(Color.rgb(0, 158, 244));
		draw_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		draw_paint.setStyle (Paint.Style.STROKE);
	  	
		// Dashes of 10 px drawn and 10 px gap; the zero-length pair adds nothing.
		float[] mIntervals={10,10,0,0};
		draw_paint.setPathEffect(new DashPathEffect(mIntervals,0));

	  	// Adds the left axis to the last grid path, so that path is drawn again with this dash
	  	// style.
	  	curve.moveTo (this.getHeight()/8+X_axis_offset, nDiff);  
	  	curve.quadTo (this.getHeight()/8+X_axis_offset, nDiff, this.getHeight()/8+X_axis_offset, nDiff*11 );
	  	
	  	canvas.drawPath(curve, draw_paint);	  
	  	
	  	String Chart_Unit_Text = "";
		if ( this.lineType == ChartType.METRICS )
		{	
			Chart_Unit_Text = this.getResources().getString(R.string.Chest_main_Lap_Unit_km);
		}
		else
		{
			Chart_Unit_Text = this.getResources().getString(R.string.Chest_main_Lap_Unit_mile);
		}
		
		draw_paint.setColor(Color.rgb(20, 20, 20));
		draw_paint.setTextSize(nDiff/2);
		int nTextLength = (int) draw_paint.measureText(Chart_Unit_Text, 0, Chart_Unit_Text.length())/2;	
	  	// The unit text is centred on the axis line, a third of nDiff above the top row.
	  	canvas.drawText( Chart_Unit_Text, this.getHeight()/8+X_axis_offset - nTextLength, nDiff - nDiff/3, draw_paint);	
	  	
		for( int nIndex =0 ; nIndex<6 ; nIndex++ ) 
		{
			int nTextLengthPixel = (int) draw_paint.measureText(Title_Text[nIndex], 0, Title_Text[nIndex].length());
			// Y labels are right-aligned to the axis; title[0], the maximum, goes on the top row
			// and title[5], the minimum, on the bottom.
			canvas.drawText( Title_Text[nIndex], this.getHeight()/8 +X_axis_offset- nTextLengthPixel, 
							 nDiff + nDiff/4 + ((nDiff)*2* nIndex) ,		 		
							 draw_paint);
		}
		
		this.LastFlag = false;
	}
	 /**
	  * Rounds the range to a step that is 5 times a power of 5, sets Graph_min/Graph_max and
	  * returns six labels from top to bottom. For example, 47 and 3: the span 44 is over 9, so it
	  * is scaled to 2.2 and rounded to 2; floor(log10 2) = 0 gives a step of 5; the top is
	  * ceil(47/5)·5 = 50, the bottom floor(3/5)·5 = 0, and the interval 10, giving labels 50, 40,
	  * 30, 20, 10, 0. For 300 and 100, the scaled span 10 gives a step of 25, a scale of 100–300
	  * and labels 40 apart.
	  */
	 private String[] CalculateTitle(int max_value,int min_value)
	 {
		 String[] title = new String[6];
		 if ( min_value == max_value )
		 {
			 // Equal values make the range start at zero so it has a height.
			 min_value = 0;
		 }
		 
		 // 1. Divide by 5
		 int interval_amount = max_value - min_value;
		 int final_amount = 0;
		 int start_amount = 0;
		 
		 double scaled_amount = interval_amount;
		 if ( interval_amount > 9 )
		 {
			 scaled_amount = (double)interval_amount*0.05;
		 }
		 
		 float up5 = 1.0f;
         float numDigitIntervalAmount = (float)Math.round(scaled_amount);
         double p = Math.floor(Math.log10(numDigitIntervalAmount));
		 up5 = (float)(Math.pow (5.0, p)*5);
	     
	     final_amount = (int) (Math.ceil(max_value/up5) * up5);
	     start_amount = (int) (Math.floor(min_value/up5) * up5);
	     // Integer division; Graph_max below is rebuilt from this interval, so the top label is
	     // always exactly five intervals above the bottom.
	     interval_amount = (final_amount-start_amount)/5;
	     
	     if ( start_amount <=0 )
	     {
	    	 start_amount =0;
	     }
	     
	     this.Graph_min = start_amount;
	     this.Graph_max = start_amount + interval_amount*5;
	     
	     // An all-zero scale shows only "0" on the top row and leaves the others blank.
	     if ( ( Graph_max == 0 ) && ( start_amount == 0 ))
	     {
			 title[5] = "";
			 title[4] = "";
			 title[3] = "";
			 title[2] = "";
			 title[1] = "";
			 title[0] = "0";	    	 
	     }
	     else
	     {	     
			 title[5] = String.format("%d", Graph_min);
			 title[4] = String.format("%d", Graph_min + interval_amount);
			 title[3] = String.format("%d", Graph_min + interval_amount*2);
			 title[2] = String.format("%d", Graph_min + interval_amount*3);
			 title[1] = String.format("%d", Graph_min + interval_amount*4);
			 title[0] = String.format("%d", Graph_min + interval_amount*5);
	     }	     
	     
	     return title;
	 }

	 public void SetXOffset( int offset )
	 {
		 this.X_axis_offset = offset;
		 // Only the offset changes, so a redraw moves the axis, labels and grid window while the
		 // data stays in place; Display_Date is recomputed during that redraw.
		 invalidate();
	 }
	 /**
	  * Does not redraw. Equal values are widened to a 10-unit range below the maximum, so 20 and
	  * 20 become 20 and 10.
	  */
	 public void SetMaxMinValue(int nMax,int nMin)
	 {
		 if ( nMax == nMin )
		 {
			 nMin = nMax-10;
		 }
		 this.Y_axis_max = nMax;
		 this.Y_axis_min = nMin;
	 }	 
	 /**
	  * Does not request a new layout itself; the width takes effect the next time onMeasure runs.
	  */
	 public void SetScreensize(int ScreenSize)
	 {
		 this.ScreenWidth = ScreenSize * 400;
	 }	 
	 /**
	  * Keeps the caller's list itself, so later changes to that list appear on the next draw.
	  * LastLocation is reset and recorded again during that draw.
	  */
	 public void SetChartData( ArrayList<HashMap<String, Object>> input_data )
	 {
		 this.Chart_Data = input_data;
		 this.LastLocation = 0;
		 this.LastFlag = true;
		 invalidate();
	 }
	 
	 /**
	  * Does not redraw. Display_Date shows the "no data" string until a draw with rows replaces
	  * it.
	  */
	 public void SetGraphType( GraphType input_graphType )
	 {
		 this.graphType = input_graphType;
		 this.Display_Date = this.mContext.getString(R.string.Scale_No_Data);   
	 }	 

	 
	 public void SetPresentDate( Calendar curPresentDate )
	 {
		 this.PresentDate.setTime(curPresentDate.getTime());
	 }
	 
	 /**
	  * Reflects the last onDraw, so it is current only after the view has redrawn since the last
	  * data, offset or type change.
	  */
	 public String getDisplayDate()
	 {
		 return this.Display_Date;
	 }
	 /**
	  * Zero until the first draw with data, and left unchanged by draws without rows.
	  */
	 public int getDrawingSpace()
	 {
		 return this.WidthSpace;
	 }
	 public int getLastLocation()
	 {
		 return this.LastLocation;
	 }
	 /**
	  * Switches between the km and mile columns and redraws at once.
	  */
	 public void SetLineType( ChartType lineType )
	 {
		 this.lineType = lineType;
		 invalidate();
	 }

	 /**
	  * Read only by the MEASURE branch; it takes effect on the next draw.
	  */
	 public void set24HRFormat( boolean bFormat )
	 {
		 this.Graph_24HR_format = bFormat;
	 }
	 
	 /**
	  * Used only for the YEARLY week ranges, where it moves each week start from Sunday to Monday.
	  */
	 public void setFirstisMonday( boolean MondayFirstFlag )
	 {
		 this.MondayFirst = MondayFirstFlag;
	 }

	 /**
	  * Changes only the Display_Date text format, not the per-row labels, which use the first
	  * row's format.
	  */
	 public void set_isDDMM_setting( boolean ddmmFormat )
	 {
		 if (ddmmFormat) {
			 this.sdf_display = new SimpleDateFormat("dd/MM/yyyy");
		 }
		 else {
			 this.sdf_display = new SimpleDateFormat("MM/dd/yyyy");
		 }
	 }
}
