/*
 * Draws a yearly chart of wristband history as 53 week columns, for one of six series selected by
 * setGraphTitle: bars for types 0 to 4, and points joined by lines for type 5. Callers pass in
 * lists of maps through the SetWeely_ setters, the year through setStartDate and the screen width
 * through setScreenSize; onMeasure makes the view twice that width. onDraw lays out the grid, week
 * numbers and month separators for that year. It then scales the selected series to a rounded
 * maximum and draws the left value axis, title and week caption over it. onTouchEvent stores a
 * tap, and the next draw tests it against the bars and shows a tag bitmap holding the value of the
 * bar that was hit.
 */
package com.gardenia.aldi_project.graphview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.aldi_project.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Keeps all state in fields that onDraw reads; only setXOffset redraws by itself, so callers
 * follow any other setter with UiUpdate.
 */
public class WristBand_history_Year extends View{
	/**
	 * Only the year of this calendar is read, to place the month boundaries on the week axis.
	 */
	private Calendar DataDate = Calendar.getInstance();
	private String   Title = "";
	/**
	 * Values outside 0 to 5 leave Max_Y_value at zero, so only the grid, the month and week labels
	 * and a single 0 axis mark are drawn, with no title.
	 */
	private int GraphType = 0;
	/**
	 * ScreenWidth sets the width of the left axis strip (ScreenWidth / 10) and, doubled, the view
	 * width. Offset moves only the left strip, its border, the start of the horizontal grid lines,
	 * the title and the week caption; bars, week numbers and month labels ignore it.
	 */
	private int ScreenWidth = 0 , Offset = 0 ;
	/**
	 * Changed during every draw: filled with default-locale short names for French, Spanish,
	 * German and Italian, and reset to the English names otherwise.
	 */
	private String[] MonthName ={"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
	//type  == 0 
	private ArrayList<HashMap<String, Object>> Year_Graph_Distance = null;
	//type  == 2 
	private ArrayList<HashMap<String, Object>> Year_Graph_Step     = null;
	//type  == 1 
	private ArrayList<HashMap<String, Object>> Year_Graph_Calories = null;
	//type  == 3 
	private ArrayList<HashMap<String, Object>> Year_Graph_Sleep = null;
	//type  == 4 
	private ArrayList<HashMap<String, Object>> Year_Graph_Active = null;
	//type  == 5 
	private ArrayList<HashMap<String, Object>> Year_Graph_HR = null;
	/**
	 * Touch state shared between onTouchEvent and onDraw: [0] and [1] hold the last touch x and y,
	 * [2] the value of the bar under it (0 for none), and [3] and [4] the top-left anchor of the
	 * tag bitmap.
	 */
	private double[] ViewTouch = new double[]{0,0,0,0,0};
	
	/**
	 * Appended in parentheses after Title whenever a type from 0 to 5 is drawn.
	 */
	private String UnitTitle = "";

	public WristBand_history_Year(Context context){
		super(context);
	}
	
	public WristBand_history_Year(Context context , AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Records every touch action alike (down, move, up) and clears the previous hit so that onDraw
	 * recomputes it from the new point; whether later events of the same gesture arrive depends on
	 * what View's default handling returns.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ViewTouch[0] = event.getX () ;
		ViewTouch[1] = event.getY () ;
		ViewTouch[2] = 0 ;
		ViewTouch[3] = 0 ;
		ViewTouch[4] = 0 ;
		this.invalidate();
		return super.onTouchEvent(event);
	}
	
	/**
	 * Clears the touch point and the hit so the next draw shows no tag; it does not redraw by
	 * itself.
	 */
	public void InitTouch () 
	{
		for ( int i = 0 ; i < 5 ; i++ )
		{
			ViewTouch[i] = 0 ;
		}
	}
	public void SetUnitTitle ( String UnitTitle )
	{
		this.UnitTitle = UnitTitle;
	}
	/**
	 * Decodes the tag drawable again on each call and scales it to 200 by 160 pixels; the tag
	 * placement in onDraw relies on these sizes (160 above the bar top, 200 to the left when
	 * mirrored).
	 */
	private Bitmap getTouchBitmap ()
	{
		Bitmap Curr = BitmapFactory.decodeResource ( getResources () , R.drawable.charttag) ;
		Curr = Bitmap.createScaledBitmap (Curr, 200, 160, false);
		return Curr;
	}
    /**
     * Mode values for flipImage; any other value makes it return null.
     */
    public final static int FLIP_VERTICAL = 1;
    public final static int FLIP_HORIZONTAL = 2;

    /**
     * Mirrors src with a negative scale on one axis and returns a new bitmap of the same size,
     * with filtering on; onDraw passes only FLIP_HORIZONTAL, so the tag points left.
     */
    public Bitmap flipImage(Bitmap src, int type) {
        // create new matrix object
    Matrix matrix = new Matrix();
        // if vertical
        if(type == FLIP_VERTICAL) {
        // y = y * -1
        matrix.preScale(1.0f, -1.0f);
        }
        // if horizonal
         else if(type == FLIP_HORIZONTAL) {
        // x = x * -1
        matrix.preScale(-1.0f, 1.0f);
    // unknown type
         } else {
        return null;
    }

        // return transformed image
        return Bitmap.createBitmap(src,0,0,src.getWidth(),src.getHeight(),matrix,true);
    }
    
	/**
	 * Stores the list reference as given. Each entry must map "Report_Data_Bar_Value" and
	 * "Report_Data_Bar" to Integer objects, because both are cast and unboxed to int. Entry i is
	 * drawn in column i, which is labelled week i + 1.
	 */
	public void SetWeely_Distance_Data(ArrayList<HashMap<String, Object>> weely_Data) {
		this.Year_Graph_Distance = weely_Data;
	}
	
	/**
	 * Series for type 2, shown as whole numbers; its axis rounds up to a multiple of 200 or 1000.
	 */
	public void SetWeely_Step_Data(ArrayList<HashMap<String, Object>> weely_Data) {
		this.Year_Graph_Step = weely_Data;
	}
	
	/**
	 * Series for type 1; its axis never tops out below 1000.
	 */
	public void SetWeely_Calories_Data(ArrayList<HashMap<String, Object>> weely_Data) {
		this.Year_Graph_Calories = weely_Data;
	}
	
	/**
	 * Series for type 3, read as minutes: the tags show hours and minutes and the axis shows whole
	 * hours.
	 */
	public void SetWeely_Sleep_Data(ArrayList<HashMap<String, Object>> weely_Data) {
		this.Year_Graph_Sleep = weely_Data;
	}
	
	/**
	 * Series for type 4; its axis maximum rounds up to a multiple of 10.
	 */
	public void SetWeely_Active_Data(ArrayList<HashMap<String, Object>> weely_Data) {
		this.Year_Graph_Active = weely_Data;
	}
	
	/**
	 * Series for type 5, drawn as points joined by lines, with no touch tag.
	 */
	public void SetWeely_HR_Data(ArrayList<HashMap<String, Object>> weely_Data) {
		this.Year_Graph_HR = weely_Data;
	}
	
	/**
	 * Sets the title text and which series onDraw plots; only the list for this type must be
	 * non-null, because onDraw calls size() on the selected list alone.
	 */
	public void setGraphTitle ( String graphTitle , int GraphType ) {
		this.Title = graphTitle;
		this.GraphType = GraphType;
	}
	/**
	 * Needed before layout: onMeasure makes the view twice this wide, and onDraw derives the left
	 * strip and the column width from it.
	 */
	public void setScreenSize(int screenWidth) {
		this.ScreenWidth = screenWidth;
	}

	/**
	 * Redraws at once, unlike the data setters.
	 */
	public void setXOffset(int OffsetPosstion) {
		this.Offset = OffsetPosstion;
		this.invalidate();
	}
	public void UiUpdate() {
		this.invalidate();
	}
	/**
	 * Copies the instant into the view's own calendar, so later changes to the caller's Calendar
	 * have no effect here.
	 */
	public void setStartDate  (Calendar DataDate) {
		this.DataDate.setTime(DataDate.getTime());
	}
	/**
	 * Ignores the width spec and fixes the width at ScreenWidth * 2; the height is the measured
	 * height less the top and bottom padding, so 500 measured with 10 + 10 padding gives 480.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int minimumWidth = ScreenWidth * 2 ;
		int h = getMeasuredHeight();
		h = h - getPaddingTop() - getPaddingBottom();
		setMeasuredDimension ( minimumWidth, h);
	}
	
	/**
	 * Draws in a fixed order that the layering depends on. First the grid, week numbers, month
	 * separators and names, then the selected series and its tag. Next comes a white strip over
	 * the left ScreenWidth / 10 pixels at Offset that hides anything beneath it, and finally the
	 * axis labels, title and week caption on top.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor ( Color.rgb(138, 146, 181) );
		
		// With a height of 1000, ExtraHeight is 200 and YAlphaStep is 200, so the plot runs from y
		// = 160 (height * 4 / 25) down to 960 in four bands, bounded by five horizontal lines.
		int ExtraHeight = getHeight()  / 5 ;
		int YAlphaStep = (getHeight() - ExtraHeight ) / 4 ;
		//Draw Y Grid Line
		for ( int i = 0 ; i< 5 ; i++ )
		for ( int j = 0 ; j< 3 ; j++ )
		{
			canvas.drawLine ( (ScreenWidth / 10) + Offset , getHeight () * 4 / 25 + i * YAlphaStep  , getWidth () , (getHeight () * 4 / 25) + i * YAlphaStep , paint );
		}
		
		//Draw X Grid Line 
		for ( int j = 0 ; j<3 ; j++ )
		{
			// Three adjacent 1-pixel lines form a 3-pixel left border at the strip edge, which
			// moves with Offset; the next loop does the same at the right edge, which does not
			// move.
			canvas.drawLine ((ScreenWidth / 10) + j + Offset ,  getHeight () * (4) / 25   , (ScreenWidth / 10) + j + Offset , getHeight () * (4) / 25  +  YAlphaStep*4 , paint );
		}
		for ( int j = 0 ; j<3 ; j++ )
		{
			canvas.drawLine ( getWidth () - 1 - j   , getHeight () * (4) / 25   , getWidth () - 1 - j, getHeight () * (4) / 25  +  YAlphaStep*4 , paint );
		}
		
		// Column width for 53 weeks. The subtraction is done in int and divided by the int 53, so
		// Average is a whole number: with ScreenWidth 1080 and a width of 2160, (2160 - 135) / 53
		// = 38.
		float Average = (getWidth() - (int)(ScreenWidth / 10 * 1.25) ) / 53 ; 
		//Set TextSize
		paint.setTextSize ( getHeight () / 45 );
		paint.setColor(Color.rgb(0, 0, 0) );
		
		// Width of "1" at the week-number text size. Half of it insets each bar from both edges of
		// its column, and the line chart places its points that far into the column.
		int NumberStringSize = (int)paint.measureText("1", 0, 1 );
		for ( int i = 0 ; i < 53 ; i ++ ) 
		{
			// Labels weeks 1 to 53, each centred in its column by subtracting half of its measured
			// width.
			canvas.drawText(i+1+"", (ScreenWidth / 10) + Average * i    + Average / 2  - paint.measureText(i+1+"") / 2 , getHeight () - getHeight() / 55 , paint );
		}
			
			paint.setColor(Color.rgb(0, 0, 0) );
			//Draw Sepreate Line
			// Week of year and weekday of the first day of each month
			Calendar newDate = Calendar.getInstance();
			// pos[i][0] is the week of the year that contains the 1st of month i, and pos[i][1] is
			// its day of the week (Calendar.SUNDAY is 1); both follow the default locale's week
			// rules, because newDate is a default-locale calendar.
			int[][] pos = new int[12][2]; 
			for ( int i = 0 ; i< 12 ; i++ )
			{
				// Only the year, month and day are set; the time of day from getInstance stays,
				// which changes neither the week nor the weekday.
				newDate.set(DataDate.get(Calendar.YEAR) , i, 1);
				pos [i][0] = newDate.get(Calendar.WEEK_OF_YEAR) ;
				pos [i][1] = newDate.get(Calendar.DAY_OF_WEEK)  ;
			}
			
			// linePos[i] is the left end of the label span for month i and linePos[i + 1] is its
			// right end; index 12 closes December.
			float[] linePos = new float[13] ;
			
			float shift = 0 ;
			for ( int i = 0 ; i < 12  ; i++ )
			{
				// Moves the separator into its week column by the part of that week already
				// passed. With Average 38 and a Wednesday (4), shift = 18 * 3 / 7, about 7.7
				// pixels. A Sunday gives 0, which the next check replaces with -10.
				if ( pos[i][1] != 1)
					shift =  ( ((Average -  20 ) * (float)(pos[i][1] - 1 ) / 7 ) ) ;
				else
					shift = 0 ;

				if ( shift == 0)
					shift = -10;
				
				// January gets no separator: its span starts at the left strip edge, and
				// linePos[12], the right end of December's span, is set here to 25 pixels short of
				// the right edge.
				if ( i != 0 )
				{
					// Each separator sits at the start of the month's week column plus 10 plus
					// shift, and linePos stores that same x as the left end of the month's label
					// span.
					canvas.drawLine (   (ScreenWidth / 10) + (pos[i][0] - 1 ) * Average + 10  +  shift, getHeight () * 4 / 25  ,  (ScreenWidth / 10) + (pos[i][0] - 1 ) * Average + 10  +  shift,  getHeight () * 4 / 25 + YAlphaStep * 4  ,  paint); 
					linePos[i] = (ScreenWidth / 10) + (pos[i][0] - 1) * Average + 10 + shift ;
				}
				else
				{
					linePos[i] = (ScreenWidth / 10)  ;
					linePos[12] = getWidth() - 25;
				}
			}
			
			// Month names use larger grey text, placed above the top grid line.
			paint.setTextSize((float)(getHeight() / 18) );
			
			paint.setColor(Color.rgb(150, 150, 150 ));
			
				for ( int i = 0 ; i < 12 ; i++ )
				{
					// Only the language code of the default locale is checked. For these four
					// languages, SimpleDateFormat "MMM" formats the first day of each month of a
					// fixed year in the default locale; starting on day 1 means adding a month
					// always lands in the next month.
					if ( Locale.getDefault().getLanguage().equals("fr") )
					{
						Calendar cal  = Calendar.getInstance(); 
						
						SimpleDateFormat format = new SimpleDateFormat("MMM");
						cal.set( 2012 ,0, 1 , 0 , 0 , 0 );
						MonthName[0] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[1] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[2] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[3] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[4] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[5] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[6] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[7] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[8] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[9] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[10] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[11] =  format.format(cal.getTime());
					}				
					else if ( Locale.getDefault().getLanguage().equals("es") )
					{
						Calendar cal  = Calendar.getInstance(); 
						SimpleDateFormat format = new SimpleDateFormat("MMM");
						cal.set( 2012 ,0, 1 , 0 , 0 , 0 );
						MonthName[0] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[1] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[2] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[3] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[4] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[5] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[6] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[7] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[8] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[9] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[10] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[11] =  format.format(cal.getTime());
					}
					
					else if ( Locale.getDefault().getLanguage().equals("de") )
					{
						Calendar cal  = Calendar.getInstance(); 
						SimpleDateFormat format = new SimpleDateFormat("MMM");
						cal.set( 2012 ,0, 1 , 0 , 0 , 0 );
						MonthName[0] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[1] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[2] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[3] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[4] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[5] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[6] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[7] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[8] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[9] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[10] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[11] =  format.format(cal.getTime());
					}
					
					else if ( Locale.getDefault().getLanguage().equals("it") )
					{
						Calendar cal  = Calendar.getInstance(); 
						SimpleDateFormat format = new SimpleDateFormat("MMM");
						cal.set( 2012 ,0, 1 , 0 , 0 , 0 );
						MonthName[0] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[1] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[2] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[3] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[4] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[5] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[6] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[7] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[8] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[9] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[10] =  format.format(cal.getTime());
						cal.add ( Calendar.MONTH , 1);
						MonthName[11] =  format.format(cal.getTime());
					}
					else 
					{
						// Any other language, English included, restores the English names, which
						// undoes a table filled under an earlier locale, since MonthName is a
						// field.
						MonthName[0] = "Jan"; 
						MonthName[1] = "Feb";
						MonthName[2] = "Mar";
						MonthName[3] = "Apr";
						MonthName[4] = "May";
						MonthName[5] = "Jun";
						MonthName[6] = "Jul";
						MonthName[7] = "Aug";
						MonthName[8] = "Sep";
						MonthName[9] = "Oct";
						MonthName[10] = "Nov";
						MonthName[11] = "Dec";
					}
					// Centres name i between linePos[i] and linePos[i + 1]; December uses
					// linePos[12], which was set while handling January.
					canvas.drawText(MonthName[i], linePos[i] + ( linePos[i+1] - linePos[i]) / 2 - paint.measureText(MonthName[i]) / 2 ,(getHeight () * 4 / 25)  - getHeight () / 24 , paint);
				}
				
				
				
				paint.setColor(Color.rgb(238, 130, 21));
				// Stays 0 when the selected list is empty, when all its values round to 0, or when
				// GraphType is outside 0 to 5; the block after the series then draws a lone 0 axis
				// label.
				int Max_Y_value = 0 ;
				paint.setStyle(Paint.Style.FILL);
				// The && stops before size() unless this is the selected type, so only the
				// selected series' list has to be non-null.
				if ( this.GraphType  == 0 && (Year_Graph_Distance.size() > 0 ) )
				{
					
					for ( int i = 0  ; i < Year_Graph_Distance.size() ;i++ )
					{
						// Keeps the largest value; each value is cast to Integer, so every entry
						// must hold an Integer object.
						if ( (Integer)Year_Graph_Distance.get(i).get("Report_Data_Bar_Value") >= Max_Y_value ) 
							Max_Y_value = (Integer)Year_Graph_Distance.get(i).get("Report_Data_Bar_Value");
					}

					// Rounds the maximum up to the next multiple of 20 below 1000 and to a
					// multiple of 100 from 1000 on: 987 becomes 1000, 1234 becomes 1300, and an
					// exact multiple stays unchanged.
					if (Max_Y_value < 1000 )
					{
						Max_Y_value = Max_Y_value - Max_Y_value % 20 + ((Max_Y_value % 20)!= 0 ? 20:0) ;
					}
					else
					{
						Max_Y_value = Max_Y_value - Max_Y_value % 100 + ((Max_Y_value % 100)!= 0 ? 100:0) ;
					}
					
					// Guards the divisions by Max_Y_value below; a series of zeros draws no bars.
					if ( Max_Y_value  != 0 )
					{
						for ( int i = 0  ; i < Year_Graph_Distance.size() ;i++ )
						{
							int DrawItem = (Integer)Year_Graph_Distance.get(i).get("Report_Data_Bar_Value") ;
							int showThePriceImage = (Integer)Year_Graph_Distance.get(i).get("Report_Data_Bar") ;
							// Bar height is YAlphaStep * 4 * value / max in int arithmetic,
							// multiplied before dividing so that small values keep their height.
							// With a step of 200, a value of 500 and a max of 1000, the bar is 400
							// pixels tall and its top is at 560 on a 960 baseline.
							canvas.drawRect ( new Rect ( (int)((ScreenWidth/10) + i * Average +  NumberStringSize / 2   )  , ( getHeight () * 4 / 25) + YAlphaStep*4 - YAlphaStep * 4 * DrawItem / Max_Y_value  , (int)((ScreenWidth/10) + i * Average + Average  - NumberStringSize / 2 )  ,  (getHeight () * 4 / 25) + YAlphaStep*4 ), paint);

							// Tests the touch against the same rectangle as the drawn bar. On a
							// match, [2] gets the value and the tag anchor goes to the column
							// centre, 160 pixels (the tag height) above the bar top.
							if ( 
								ViewTouch[0] >= (ScreenWidth/10) + i * Average  + NumberStringSize / 2 && 
								ViewTouch[0] <= (int)((ScreenWidth/10) + i * Average + Average - NumberStringSize / 2) && 
								ViewTouch[1] >= (getHeight() * (4) / 25) + YAlphaStep*4 - YAlphaStep * 4 * DrawItem / Max_Y_value &&
								ViewTouch[1] <= (getHeight() * (4) / 25) + YAlphaStep*4 
								)
							{
								ViewTouch[2] = DrawItem ;
								ViewTouch[3] = (ScreenWidth/10) + i * Average +  Average / 2 ;
								ViewTouch[4] = (getHeight () * 4 / 25) + YAlphaStep*4 - YAlphaStep * 4 * DrawItem / Max_Y_value - 160 ;
								// Keeps the tag from rising above y = 75; for tall bars the tag
								// then overlaps the bar instead of leaving the top of the view.
								if ( ViewTouch[4] <= 75 ) 
								{
									ViewTouch[4] = 75 ;
								}
							}
						}	
						
						paint.setColor(Color.rgb(0, 0, 0));
						paint.setTextSize((float)(getHeight() / 18) );
						//Draw Touch Bitmap
							if ( ViewTouch[2] != 0 ) 
							{
								// The tag is 200 wide. If its anchor plus 250 would pass the right
								// edge, the mirrored tag is drawn ending at the anchor, and its
								// text moves left by 200 as well.
								if ( ( ViewTouch[3] + 250 ) <= getWidth())
								{
									canvas.drawBitmap( getTouchBitmap (), (float)ViewTouch[3], (float)ViewTouch[4], null );
									// Distance values are shown divided by 100 with two decimals,
									// so 1234 reads 12.34; this format uses the default locale,
									// while the axis labels below force Locale.US.
									String DataString = String.format("%.2f", (float)ViewTouch[2] / 100 );
									canvas.drawText( DataString , (float)ViewTouch[3] + 20, (float)ViewTouch[4] + 75 , paint );
								}
								else
								{
									canvas.drawBitmap(flipImage(getTouchBitmap (), FLIP_HORIZONTAL) , (float)ViewTouch[3] - 200 , (float)ViewTouch[4], null );
									String DataString = String.format("%.2f", (float)ViewTouch[2] / 100 );
									canvas.drawText( DataString , (float)ViewTouch[3] - 200 + 20, (float)ViewTouch[4] + 75 , paint );
									
								}

							}
						//Draw Touch Bitmap
						
						//erase LeftBox
						paint.setColor(Color.rgb(255, 255, 255));
						// Painted after the bars, so any bar lying under the left strip at the
						// current Offset is hidden before the axis labels are drawn.
						canvas.drawRect( new Rect( Offset + 0 , 0 , Offset + (ScreenWidth/10 ) , getHeight()) , paint );
						paint.setColor(Color.rgb(0, 0, 0));
						String[] YAlphaNumber = new String[4] ;
						int YAlphaNumberMax = Max_Y_value ;
						// Four labels for the top four grid lines, from the top down: the max and
						// 3/4, 1/2 and 1/4 of it, each divided by 100. A max of 1300 gives 13.00,
						// 9.75, 6.50 and 3.25, and the bottom line has no label.
						YAlphaNumber[0] = String.format(Locale.US, "%.2f", (double)YAlphaNumberMax / 100 );
						YAlphaNumber[1] = String.format(Locale.US, "%.2f", (double)YAlphaNumberMax * 3 / 400 );
						YAlphaNumber[2] = String.format(Locale.US, "%.2f", (double)YAlphaNumberMax / 200 );
						YAlphaNumber[3] = String.format(Locale.US, "%.2f", (double)YAlphaNumberMax / 400 );
					
						paint.setTextSize (  (getHeight() / 36) );
						for ( int i = 0 ; i < YAlphaNumber.length ; i++ )
						{
							int LabelWidth = (int) paint.measureText(YAlphaNumber[i], 0, YAlphaNumber[i].length() );
							// Right-aligns each label inside the strip, leaving a gap of 0.2 times
							// the label width before the strip edge, with the baseline slightly
							// below its grid line.
							canvas.drawText( YAlphaNumber[i]  , (ScreenWidth/10) + Offset - (int)(LabelWidth*1.2), ((getHeight () * 4 / 25) + (getHeight () / 74) ) + i * YAlphaStep ,  paint);								
						}
					}
				}

				if ( this.GraphType  == 1 && (Year_Graph_Calories.size() > 0 ) )
				{
					
					for ( int i = 0  ; i < Year_Graph_Calories.size() ;i++ )
					{
						if ( (Integer)Year_Graph_Calories.get(i).get("Report_Data_Bar_Value") >= Max_Y_value ) 
							Max_Y_value = (Integer)Year_Graph_Calories.get(i).get("Report_Data_Bar_Value");
					}
					// Below 1000 the calories axis is fixed at 1000, so small values stay short
					// bars. Up to 9999 it rounds up to a multiple of 200 (4321 becomes 4400), and
					// above that to a multiple of 1000. Because of this floor the zero check below
					// always passes.
					if ( Max_Y_value < 1000 ) 
						Max_Y_value = 1000;
					else
					{
						if ( Max_Y_value < 10000 )
						{
							Max_Y_value = Max_Y_value - Max_Y_value % 200 + ((Max_Y_value % 200)!= 0 ? 200:0) ;
						}
						else
						{
							Max_Y_value = Max_Y_value - Max_Y_value % 1000 + ((Max_Y_value % 1000)!= 0 ? 1000:0) ;
						}
					}
					if ( Max_Y_value  != 0 )
					{
						for ( int i = 0  ; i < Year_Graph_Calories.size() ;i++ )
						{
							int DrawItem = (Integer)Year_Graph_Calories.get(i).get("Report_Data_Bar_Value") ;
							int showThePriceImage = (Integer)Year_Graph_Calories.get(i).get("Report_Data_Bar") ;
							canvas.drawRect ( new Rect ( (int)((ScreenWidth/10) + i * Average +  NumberStringSize / 2   )  , ( getHeight () * 4 / 25) + YAlphaStep*4 - YAlphaStep * 4 * DrawItem / Max_Y_value  , (int)((ScreenWidth/10) + i * Average + Average  - NumberStringSize / 2 )  ,  (getHeight () * 4 / 25) + YAlphaStep*4 ), paint);

							if ( 
								ViewTouch[0] >= (ScreenWidth/10) + i * Average  + NumberStringSize / 2 && 
								ViewTouch[0] <= (int)((ScreenWidth/10) + i * Average + Average - NumberStringSize / 2) && 
								ViewTouch[1] >= (getHeight() * (4) / 25) + YAlphaStep*4 - YAlphaStep * 4 * DrawItem / Max_Y_value &&
								ViewTouch[1] <= (getHeight() * (4) / 25) + YAlphaStep*4 
								)
							{
								ViewTouch[2] = DrawItem ;
								ViewTouch[3] = (ScreenWidth/10) + i * Average +  Average / 2 ;
								ViewTouch[4] = (getHeight () * 4 / 25) + YAlphaStep*4 - YAlphaStep * 4 * DrawItem / Max_Y_value - 160 ;
								if ( ViewTouch[4] <= 75 ) 
								{
									ViewTouch[4] = 75 ;
								}
							}
						}	
						
						paint.setColor(Color.rgb(0, 0, 0));
						paint.setTextSize((float)(getHeight() / 18) );
						//Draw Touch Bitmap
							if ( ViewTouch[2] != 0 ) 
							{
								if ( ( ViewTouch[3] + 250 ) <= getWidth())
								{
									canvas.drawBitmap( getTouchBitmap (), (float)ViewTouch[3], (float)ViewTouch[4], null );
									// Calories tags show the whole value as an int.
									String DataString = String.valueOf((int)ViewTouch[2]);
									canvas.drawText( DataString , (float)ViewTouch[3] + 20, (float)ViewTouch[4] + 75 , paint );
								}
								else
								{
									canvas.drawBitmap(flipImage(getTouchBitmap (), FLIP_HORIZONTAL) , (float)ViewTouch[3] - 200 , (float)ViewTouch[4], null );
									String DataString = String.valueOf((int)ViewTouch[2]);
									canvas.drawText( DataString , (float)ViewTouch[3] - 200 + 20, (float)ViewTouch[4] + 75 , paint );
									
								}

							}
						//Draw Touch Bitmap
						
						//erase LeftBox
						paint.setColor(Color.rgb(255, 255, 255));
						canvas.drawRect( new Rect( Offset + 0 , 0 , Offset + (ScreenWidth/10 ) , getHeight()) , paint );
						paint.setColor(Color.rgb(0, 0, 0));
						String[] YAlphaNumber = new String[4] ;
						int YAlphaNumberMax = Max_Y_value ;
						// Integer division truncates the lower labels: a max of 4400 gives 4400,
						// 3300, 2200 and 1100, and 1000 gives 1000, 750, 500 and 250.
						YAlphaNumber[0] = YAlphaNumberMax + "";
						YAlphaNumber[1] = YAlphaNumberMax * 3 / 4 + "" ;
						YAlphaNumber[2] = YAlphaNumberMax / 2 + "" ;
						YAlphaNumber[3] = YAlphaNumberMax / 4 + ""  ;
					
						paint.setTextSize (  (getHeight() / 36) );
						for ( int i = 0 ; i < YAlphaNumber.length ; i++ )
						{
							int LabelWidth = (int) paint.measureText(YAlphaNumber[i], 0, YAlphaNumber[i].length() );
							canvas.drawText( YAlphaNumber[i]  , (ScreenWidth/10) + Offset - (int)(LabelWidth*1.2), ((getHeight () * 4 / 25) + (getHeight () / 74) ) + i * YAlphaStep ,  paint);								
						}
					}
				}
				if ( this.GraphType  == 2 && Year_Graph_Step.size() > 0 )
				{
					for ( int i = 0  ; i < Year_Graph_Step.size() ;i++ )
					{
						if ( (Integer)Year_Graph_Step.get(i).get("Report_Data_Bar_Value") >= Max_Y_value ) 
							Max_Y_value = (Integer)Year_Graph_Step.get(i).get("Report_Data_Bar_Value");
					}
					// The steps axis rounds up to a multiple of 200 below 10000 and to a multiple
					// of 1000 from 10000 on: 8150 becomes 8200 and 12345 becomes 13000.
					if ( Max_Y_value < 10000 )
					{
						Max_Y_value = Max_Y_value - Max_Y_value % 200 + ((Max_Y_value % 200)!= 0 ? 200:0) ;
					}
					else
					{
						Max_Y_value = Max_Y_value - Max_Y_value % 1000 + ((Max_Y_value % 1000)!= 0 ? 1000:0) ;
					}
					if ( Max_Y_value  != 0 )
					{
						for ( int i = 0  ; i < Year_Graph_Step.size() ;i++ )
						{
							int DrawItem = (Integer)Year_Graph_Step.get(i).get("Report_Data_Bar_Value") ;
							int showThePriceImage = (Integer)Year_Graph_Step.get(i).get("Report_Data_Bar") ;
							// Uses the same bar and hit-test geometry as the distance series.
							canvas.drawRect ( new Rect ( (int)((ScreenWidth/10) + i * Average +  NumberStringSize / 2  )  , ( getHeight () * 4 / 25) + YAlphaStep*4 - YAlphaStep * 4 * DrawItem / Max_Y_value  , (int)((ScreenWidth/10) + i * Average + Average  - NumberStringSize / 2 )  ,  (getHeight () * 4 / 25)+ YAlphaStep*4), paint);

							if ( 
								ViewTouch[0] >= (ScreenWidth/10) + i * Average  + NumberStringSize / 2 && 
								ViewTouch[0] <= (int)((ScreenWidth/10) + i * Average + Average - NumberStringSize / 2) && 
								ViewTouch[1] >= (getHeight() * (4) / 25) + YAlphaStep*4 - YAlphaStep * 4 * DrawItem / Max_Y_value &&
								ViewTouch[1] <= (getHeight() * (4) / 25) + YAlphaStep*4 
								)
							{
								ViewTouch[2] = DrawItem ;
								ViewTouch[3] = (ScreenWidth/10) + i * Average +  Average / 2 ;
								ViewTouch[4] = (getHeight () * 4 / 25) + YAlphaStep*4 - YAlphaStep * 4 * DrawItem / Max_Y_value - 160 ;
								if ( ViewTouch[4] <= 75 ) 
								{
									ViewTouch[4] = 75 ;
								}
							}
						}	
						
						paint.setColor(Color.rgb(0, 0, 0));
						paint.setTextSize((float)(getHeight() / 18) );
						//Draw Touch Bitmap
							if ( ViewTouch[2] != 0 ) 
							{
								if ( ( ViewTouch[3] + 250 ) <= getWidth())
								{
									canvas.drawBitmap( getTouchBitmap (), (float)ViewTouch[3], (float)ViewTouch[4], null );
									String DataString = String.valueOf((int)ViewTouch[2]);
									canvas.drawText( DataString , (float)ViewTouch[3] + 20, (float)ViewTouch[4] + 75 , paint );
								}
								else
								{
									canvas.drawBitmap(flipImage(getTouchBitmap (), FLIP_HORIZONTAL) , (float)ViewTouch[3] - 200 , (float)ViewTouch[4], null );
									String DataString = String.valueOf((int)ViewTouch[2]);
									canvas.drawText( DataString , (float)ViewTouch[3] - 200 + 20, (float)ViewTouch[4] + 75 , paint );
								}
							}
							//Draw Touch Bitmap
						
						//erase LeftBox
						paint.setColor(Color.rgb(255, 255, 255));
						canvas.drawRect( new Rect( Offset + 0 , 0 , Offset + (ScreenWidth/10 ) , getHeight()) , paint );
						paint.setColor(Color.rgb(0, 0, 0));
						String[] YAlphaNumber = new String[4] ;
						int YAlphaNumberMax = Max_Y_value ;
						YAlphaNumber[0] = YAlphaNumberMax + "";
						YAlphaNumber[1] = YAlphaNumberMax * 3 / 4 + "" ;
						YAlphaNumber[2] = YAlphaNumberMax / 2 + "" ;
						YAlphaNumber[3] = YAlphaNumberMax / 4 + ""  ;
					
						paint.setTextSize (  (getHeight() / 36) );
						for ( int i = 0 ; i < YAlphaNumber.length ; i++ )
						{
							int LabelWidth = (int) paint.measureText(YAlphaNumber[i], 0, YAlphaNumber[i].length() );
							canvas.drawText( YAlphaNumber[i]  , (ScreenWidth/10) + Offset - (int)(LabelWidth*1.2), ((getHeight () * 4 / 25) + (getHeight () / 74) ) + i * YAlphaStep ,  paint);								
						}
					}
				}
				
				if ( this.GraphType  == 3 && Year_Graph_Sleep.size() > 0 )
				{
					
					for ( int i = 0  ; i < Year_Graph_Sleep.size() ;i++ )
					{
						if ( (Integer)Year_Graph_Sleep.get(i).get("Report_Data_Bar_Value") >= Max_Y_value ) 
							Max_Y_value = (Integer)Year_Graph_Sleep.get(i).get("Report_Data_Bar_Value");
					}
					
					// The sleep axis snaps to the next of 480, 720, 960, 1200 or 1440 minutes,
					// with 480 as the minimum, so 700 becomes 720 and Max_Y_value is never 0 here.
					if ( Max_Y_value > 1200 )  Max_Y_value = 1440;
					else if ( Max_Y_value > 960 )  Max_Y_value = 1200;
					else if ( Max_Y_value > 720 )  Max_Y_value = 960;
					else if ( Max_Y_value > 480 )  Max_Y_value = 720;	
					else 	Max_Y_value = 480;
					
					if ( Max_Y_value  != 0 )
					{
						for ( int i = 0  ; i < Year_Graph_Sleep.size() ;i++ )
						{
							int DrawItem = (Integer)Year_Graph_Sleep.get(i).get("Report_Data_Bar_Value") ;
							int showThePriceImage = (Integer)Year_Graph_Sleep.get(i).get("Report_Data_Bar") ;
							canvas.drawRect ( new Rect ( (int)((ScreenWidth/10) + i * Average +  NumberStringSize / 2 )  , ( getHeight () * 4 / 25) + YAlphaStep*4 - YAlphaStep * 4 * DrawItem / Max_Y_value  , (int)((ScreenWidth/10) + i * Average + Average  - NumberStringSize / 2 )  ,  (getHeight () * 4 / 25) + YAlphaStep*4 ), paint);

							if ( 
								ViewTouch[0] >= (ScreenWidth/10) + i * Average  + NumberStringSize / 2 && 
								ViewTouch[0] <= (int)((ScreenWidth/10) + i * Average + Average - NumberStringSize / 2) && 
								ViewTouch[1] >= (getHeight() * (4) / 25) + YAlphaStep*4 - YAlphaStep * 4 * DrawItem / Max_Y_value &&
								ViewTouch[1] <= (getHeight() * (4) / 25) + YAlphaStep*4 
								)
							{
								ViewTouch[2] = DrawItem ;
								ViewTouch[3] = (ScreenWidth/10) + i * Average +  Average / 2 ;
								ViewTouch[4] = (getHeight () * 4 / 25) + YAlphaStep*4 - YAlphaStep * 4 * DrawItem / Max_Y_value - 160 ;
								if ( ViewTouch[4] <= 75 ) 
								{
									ViewTouch[4] = 75 ;
								}
							}
						}	
						
						paint.setColor(Color.rgb(0, 0, 0));
						paint.setTextSize((float)(getHeight() / 18) );
						//Draw Touch Bitmap
							if ( ViewTouch[2] != 0 ) 
							{
								if ( ( ViewTouch[3] + 250 ) <= getWidth())
								{
									canvas.drawBitmap( getTouchBitmap (), (float)ViewTouch[3], (float)ViewTouch[4], null );
									String DataString = "";
									// Turns minutes into hours-and-minutes text and drops the
									// hours part below one hour: 125 gives 2h5m and 45 gives 45m.
									if ( (int)ViewTouch[2] / 60 > 0 )
										DataString += (int)ViewTouch[2] / 60  + "h";
									DataString += (int)ViewTouch[2] % 60 + "m";
									
									if ( (int)ViewTouch[2] / 60 > 0 )
									{
										paint.setTextSize((float)(getHeight() / 24) );
									}
									else
									{
										paint.setTextSize((float)(getHeight() / 24) );
									}
									canvas.drawText( DataString , (float)ViewTouch[3] + 20, (float)ViewTouch[4] + 75 , paint );
								}
								else
								{
									canvas.drawBitmap(flipImage(getTouchBitmap (), FLIP_HORIZONTAL) , (float)ViewTouch[3] - 200 , (float)ViewTouch[4], null );
									String DataString = "";
									if ( (int)ViewTouch[2] / 60 > 0 )
										DataString += (int)ViewTouch[2] / 60 + "h";
									DataString += (int)ViewTouch[2] % 60 + "m" ;
									if ( (int)ViewTouch[2] / 60 > 0 )
									{
										paint.setTextSize((float)(getHeight() / 24) );
									}
									else
									{
										paint.setTextSize((float)(getHeight() / 24) );
									}
									
									// In the mirrored tag the text starts half the width of "1"
									// inside the tag's left edge, instead of 20 pixels.
									canvas.drawText( DataString , (float)ViewTouch[3] - 200 + NumberStringSize / 2 , (float)ViewTouch[4] + 75 , paint );
								}
							}
							//Draw Touch Bitmap
						
						//erase LeftBox
						paint.setColor(Color.rgb(255, 255, 255));
						canvas.drawRect( new Rect( Offset + 0 , 0 , Offset + (ScreenWidth/10 ) , getHeight()) , paint );
						paint.setColor(Color.rgb(0, 0, 0));
						String[] YAlphaNumber = new String[4] ;
						// The labels are whole hours: a max of 1440 gives 24, 18, 12 and 6, and
						// 480 gives 8, 6, 4 and 2.
						int YAlphaNumberMax = Max_Y_value / 60 ;
						YAlphaNumber[0] = YAlphaNumberMax + "";
						YAlphaNumber[1] = YAlphaNumberMax * 3 / 4 + "" ;
						YAlphaNumber[2] = YAlphaNumberMax / 2 + "" ;
						YAlphaNumber[3] = YAlphaNumberMax / 4 + ""  ;
					
						paint.setTextSize (  (getHeight() / 36) );
						for ( int i = 0 ; i < YAlphaNumber.length ; i++ )
						{
							int LabelWidth = (int) paint.measureText(YAlphaNumber[i], 0, YAlphaNumber[i].length() );
							canvas.drawText( YAlphaNumber[i]  , (ScreenWidth/10) + Offset - (int)(LabelWidth*1.2), ((getHeight () * 4 / 25) + (getHeight () / 74) ) + i * YAlphaStep ,  paint);								
						}
					}
				}
				
				if ( this.GraphType  == 4 && Year_Graph_Active.size() > 0 )
				{
					for ( int i = 0  ; i < Year_Graph_Active.size() ;i++ )
					{
						if ( (Integer)Year_Graph_Active.get(i).get("Report_Data_Bar_Value") >= Max_Y_value ) 
							Max_Y_value = (Integer)Year_Graph_Active.get(i).get("Report_Data_Bar_Value");
					}
					// The active axis rounds up to a multiple of 10, so 47 becomes 50; a series of
					// zeros keeps 0 and skips the drawing.
					Max_Y_value = Max_Y_value - Max_Y_value % 10 + ((Max_Y_value % 10)!= 0 ? 10:0) ;
					if ( Max_Y_value  != 0 )
					{
						for ( int i = 0  ; i < Year_Graph_Active.size() ;i++ )
						{
							int DrawItem = (Integer)Year_Graph_Active.get(i).get("Report_Data_Bar_Value") ;
							int showThePriceImage = (Integer)Year_Graph_Active.get(i).get("Report_Data_Bar") ;
							canvas.drawRect ( new Rect ( (int)((ScreenWidth/10) + i * Average +  NumberStringSize / 2 )  , ( getHeight () * 4 / 25) + YAlphaStep*4 - YAlphaStep * 4 * DrawItem / Max_Y_value  , (int)((ScreenWidth/10) + i * Average + Average  - NumberStringSize / 2 )  ,  (getHeight () * 4 / 25) + YAlphaStep*4 ), paint);
							if ( 
								ViewTouch[0] >= (ScreenWidth/10) + i * Average  + NumberStringSize / 2 && 
								ViewTouch[0] <= (int)((ScreenWidth/10) + i * Average + Average - NumberStringSize / 2) && 
								ViewTouch[1] >= (getHeight() * (4) / 25) + YAlphaStep*4 - YAlphaStep * 4 * DrawItem / Max_Y_value &&
								ViewTouch[1] <= (getHeight() * (4) / 25) + YAlphaStep*4 
								)
							{
								ViewTouch[2] = DrawItem ;
								ViewTouch[3] = (ScreenWidth/10) + i * Average +  Average / 2 ;
								ViewTouch[4] = (getHeight () * 4 / 25) + YAlphaStep*4 - YAlphaStep * 4 * DrawItem / Max_Y_value - 160 ;
								if ( ViewTouch[4] <= 75 ) 
								{
									ViewTouch[4] = 75 ;
								}
							}
						}	
						
						paint.setColor(Color.rgb(0, 0, 0));
						paint.setTextSize((float)(getHeight() / 18) );
						//Draw Touch Bitmap
							if ( ViewTouch[2] != 0 ) 
							{
								if ( ( ViewTouch[3] + 250 ) <= getWidth())
								{
									canvas.drawBitmap( getTouchBitmap (), (float)ViewTouch[3], (float)ViewTouch[4], null );
									String DataString = String.valueOf((int)ViewTouch[2]);
									canvas.drawText( DataString , (float)ViewTouch[3] + 20, (float)ViewTouch[4] + 75 , paint );
								}
								else
								{
									canvas.drawBitmap(flipImage(getTouchBitmap (), FLIP_HORIZONTAL) , (float)ViewTouch[3] - 200 , (float)ViewTouch[4], null );
									String DataString = String.valueOf((int)ViewTouch[2]);
									canvas.drawText( DataString , (float)ViewTouch[3] - 200 + 20, (float)ViewTouch[4] + 75 , paint );
									
								}
							}
							//Draw Touch Bitmap
						
						//erase LeftBox
						paint.setColor(Color.rgb(255, 255, 255));
						canvas.drawRect( new Rect( Offset + 0 , 0 , Offset + (ScreenWidth/10 ) , getHeight()) , paint );
						paint.setColor(Color.rgb(0, 0, 0));
						String[] YAlphaNumber = new String[4] ;
						int YAlphaNumberMax = Max_Y_value ;
						YAlphaNumber[0] = YAlphaNumberMax + "";
						YAlphaNumber[1] = YAlphaNumberMax * 3 / 4 + "" ;
						YAlphaNumber[2] = YAlphaNumberMax / 2 + "" ;
						YAlphaNumber[3] = YAlphaNumberMax / 4 + ""  ;
					
						paint.setTextSize (  (getHeight() / 36) );
						for ( int i = 0 ; i < YAlphaNumber.length ; i++ )
						{
							int LabelWidth = (int) paint.measureText(YAlphaNumber[i], 0, YAlphaNumber[i].length() );
							canvas.drawText( YAlphaNumber[i]  , (ScreenWidth/10) + Offset - (int)(LabelWidth*1.2), ((getHeight () * 4 / 25) + (getHeight () / 74) ) + i * YAlphaStep ,  paint);								
						}
					}
				}
				
				if ( this.GraphType  == 5 && Year_Graph_HR.size() > 0 )
				{
				
					for ( int i = 0  ; i < Year_Graph_HR.size() ;i++ )
					{
						if ( (Integer)Year_Graph_HR.get(i).get("Report_Data_Bar_Value") >= Max_Y_value ) 
							Max_Y_value = (Integer)Year_Graph_HR.get(i).get("Report_Data_Bar_Value");
					}
					// Rounds up to a multiple of 10, as for the type 4 series.
					Max_Y_value = Max_Y_value - Max_Y_value % 10 + ((Max_Y_value % 10)!= 0 ? 10:0) ;
					
					if ( Max_Y_value  != 0 )
					{
						// prevX and prevY hold the last plotted point; a 0 in either of them means
						// there is no point to join from.
						int prevX = 0  , prevY = 0 ;
						paint.setColor(Color.rgb(255, 0, 0));
						for ( int i = 0  ; i < Year_Graph_HR.size() ;i++ )
						{
							int DrawItem = (Integer)Year_Graph_HR.get(i).get("Report_Data_Bar_Value") ;
							int showThePriceImage = (Integer)Year_Graph_HR.get(i).get("Report_Data_Bar") ;
							// A segment is drawn only between positive values in consecutive
							// entries, so a zero value breaks the line. Points sit at the column's
							// left edge plus half the width of "1", not at its centre.
							if ( prevX != 0 && prevY != 0  && DrawItem > 0)
							{
								paint.setStrokeWidth(3);
								canvas.drawLine ( prevX, prevY,   (int)((ScreenWidth/10) + i * Average +  NumberStringSize / 2 )  , ( getHeight () * 4 / 25) + ( YAlphaStep*4 - YAlphaStep * 4 * DrawItem / Max_Y_value ), paint);
							}
							if ( DrawItem > 0)
							{
								// The circle radius is a quarter of the column width, 9.5 pixels
								// when Average is 38.
								canvas.drawCircle ( (int)((ScreenWidth/10) + i * Average +  NumberStringSize / 2 ), ( getHeight () * 4 / 25) + ( YAlphaStep*4 - YAlphaStep * 4 * DrawItem / Max_Y_value ) , Average / 4  , paint);
								prevX = (int)((ScreenWidth/10) + i * Average +  NumberStringSize / 2 );
								prevY = ( getHeight () * 4 / 25) + ( YAlphaStep*4 - YAlphaStep * 4 * DrawItem / Max_Y_value ) ;
							}
							else
							{
								prevX = 0 ; 
								prevY = 0 ;
							}
						}	
						
						
						
						//erase LeftBox
						paint.setColor(Color.rgb(255, 255, 255));
						canvas.drawRect( new Rect( Offset + 0 , 0 , Offset + (ScreenWidth/10 ) , getHeight()) , paint );
						paint.setColor(Color.rgb(0, 0, 0));
						String[] YAlphaNumber = new String[4] ;
						int YAlphaNumberMax = Max_Y_value ;
						YAlphaNumber[0] = YAlphaNumberMax + "";
						YAlphaNumber[1] = YAlphaNumberMax * 3 / 4 + "" ;
						YAlphaNumber[2] = YAlphaNumberMax / 2 + "" ;
						YAlphaNumber[3] = YAlphaNumberMax / 4 + ""  ;
					
						paint.setTextSize (  (getHeight() / 36) );
						for ( int i = 0 ; i < YAlphaNumber.length ; i++ )
						{
							int LabelWidth = (int) paint.measureText(YAlphaNumber[i], 0, YAlphaNumber[i].length() );
							canvas.drawText( YAlphaNumber[i]  , (ScreenWidth/10) + Offset - (int)(LabelWidth*1.2), ((getHeight () * 4 / 25) + (getHeight () / 74) ) + i * YAlphaStep ,  paint);								
						}
					}
				}
				
				// Reached for an empty or all-zero series, or for a type outside 0 to 5: the left
				// strip is cleared and only 0 is written at the top grid line.
				if ( Max_Y_value == 0 )
				{
					//erase LeftBox
					paint.setColor(Color.rgb(255, 255, 255));
					canvas.drawRect( new Rect( Offset + 0 , 0 , Offset + (ScreenWidth/10 ) , getHeight()) , paint );
					paint.setColor(Color.rgb(0, 0, 0));
					paint.setTextSize (  (getHeight() / 36) );
					NumberStringSize = (int) paint.measureText("0", 0, 1 );
					canvas.drawText( "0"  , (ScreenWidth/10) + Offset - (int)(NumberStringSize*1.2), ((getHeight () * 4 / 25) + (getHeight () / 74) ) + 0 * YAlphaStep ,  paint);								
				}
				
		paint.setColor(Color.rgb(0, 0, 0) );
		paint.setTextSize((float)(getHeight() / 20) );
		// Types 0 to 5 each write Title followed by UnitTitle in parentheses at the strip edge;
		// any other type writes no title.
		if ( this.GraphType  == 0 )
			canvas.drawText(Title  + " ("+this.UnitTitle+ ")"  , (ScreenWidth/10) + Offset, getHeight () / 20 , paint );
		else if ( this.GraphType  == 1 )
			canvas.drawText(Title  + " ("+this.UnitTitle+ ")" , (ScreenWidth/10) + Offset, getHeight () / 20 , paint );
		else if ( this.GraphType  == 2 )
			canvas.drawText(Title  + " ("+this.UnitTitle+ ")" , (ScreenWidth/10) + Offset, getHeight () / 20 , paint );
		else if ( this.GraphType  == 3 )
			canvas.drawText(Title  + " ("+this.UnitTitle+ ")" , (ScreenWidth/10) + Offset, getHeight () / 20 , paint );
		else if ( this.GraphType  == 4 )
			canvas.drawText(Title  + " ("+this.UnitTitle+ ")" , (ScreenWidth/10) + Offset, getHeight () / 20 , paint );
		else if ( this.GraphType  == 5 )
			canvas.drawText(Title  + " ("+this.UnitTitle+ ")" , (ScreenWidth/10) + Offset, getHeight () / 20 , paint );
		
		// Draws the localized week caption at the bottom left, at Offset, so it sits over the left
		// strip; only the language code is checked, and any language other than the four listed
		// gets "WK".
		paint.setTextSize((float)(getHeight() / 40) );
		canvas.drawText( Locale.getDefault().getLanguage().equals("fr") ? "Semaine" : 
			Locale.getDefault().getLanguage().equals("es") ? "Semana" : 
			Locale.getDefault().getLanguage().equals("de") ? "Woche" : 
			Locale.getDefault().getLanguage().equals("it") ? "Settim." : "WK"
			, Offset + 0 , getHeight()-20 , paint );
	}
}
