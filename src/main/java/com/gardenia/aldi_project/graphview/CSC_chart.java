/*
 * Draws a custom Android chart of up to three series (speed, cadence and a filled elevation area)
 * on one dashed 4×4 grid, with a horizontal axis of either elapsed time or distance. Callers hand
 * in the datasets and display flags through the setters, then call ReDrawGraph so that onDraw
 * runs. onDraw first finds each series' maximum and rounds it up to an axis ceiling through the
 * Find* helpers. It then maps every point into the plot rectangle with integer arithmetic and
 * draws the curves, the axis labels and the language-dependent legends. Any exception during
 * drawing is caught, so only what was painted before it stays on screen.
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
import android.view.View;

import com.aldi_project.R;
import com.gardenia.aldi_project.ulity.XY_chart_dataset;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The plot rectangle spans width/10 to width-width/10 across and height/10 to height-height/10
 * down. Speed labels go in the left margin, and cadence or altitude labels go in the right margin.
 */
public class CSC_chart extends View {

	private Context mContext;


	/**
	 * The setters replace these lists with the caller's own lists. onDraw reads them on each pass
	 * through getX/getY, which return ints, so any change made to a passed list shows up on the
	 * next redraw.
	 */
	private ArrayList<XY_chart_dataset> speedData = new ArrayList<XY_chart_dataset>(); 
	private ArrayList<XY_chart_dataset> distanceData = new ArrayList<XY_chart_dataset>(); 
	private ArrayList<XY_chart_dataset> cadenceData = new ArrayList<XY_chart_dataset>(); 
	private ArrayList<XY_chart_dataset> elevationData = new ArrayList<XY_chart_dataset>();
	

	/**
	 * True puts elapsed time on the horizontal axis, with each series plotted against its own X
	 * values. False puts distance there, using distanceData's Y values as the horizontal position
	 * for points with the same index.
	 */
	private boolean Display_Duration = true;
	private boolean Display_Metric = true;
	/**
	 * When true, the speed caption uses knots, whatever Display_Metric says.
	 */
	private boolean Display_NM = false;
	/**
	 * Only suppresses the bold speed caption at the top left; the speed curve and its labels are
	 * still drawn.
	 */
	private boolean SkipSpeed=false;


	private boolean Alt_Display = false;
	

	
	public CSC_chart(Context mContext) {
		super(mContext);
		this.mContext = mContext;

	}
	

	
	public CSC_chart(Context mContext, AttributeSet attrs) {
	    super(mContext, attrs);
	    this.mContext = mContext;

	}
	
	/**
	 * Takes effect on the next onDraw; this does not invalidate the view itself.
	 */
	public void SkipSpeedDisplay(boolean skip)
	{
		SkipSpeed=skip;
	}
	
	/**
	 * Takes whatever size the superclass measured and shrinks it by the padding on each side. For
	 * example, 600 measured with 20 px of left and right padding becomes 560 wide.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    int parentWidth = getMeasuredWidth();
	    int parentHeight = getMeasuredHeight();
	    this.setMeasuredDimension(parentWidth - this.getPaddingLeft()- this.getPaddingRight(), parentHeight - this.getPaddingTop()- this.getPaddingBottom());
	}

	/**
	 * Draws the grid first, then computes the axis ceilings, then the time-mode or distance-mode
	 * series and labels, and finally the legends. Each series block runs only when its list is
	 * non-empty. The outer catch swallows any exception, so a failure part-way through leaves the
	 * frame partially drawn.
	 */
	@Override
	protected void onDraw(Canvas canvas) {	

		try{
			// Layout example: for width 1000, x_sq_size = (1000-200)/4 = 200, so x_sq_size*4 = 800
			// spans the plot from 100 to 900. Point mapping uses x_sq_size*4 rather than the exact
			// border distance, so integer rounding can leave the last grid cell a few pixels short
			// of the right border.
			int width = getWidth();
			int height = getHeight();

			
			// Rescale number of squares with Height and Width.
			int x_sq_size = (width - (width / 5)) / 4; // create 4 x 4 samples on Canvas, 
			int y_sq_size= (height - (height / 5))/ 4;

			Paint paint = new Paint();
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			// The dashed effect stays on this shared paint until the series blocks clear it with
			// setPathEffect(null). Because of that, the border and inner grid lines drawn next are
			// dashed.
			paint.setPathEffect(new DashPathEffect(new float[] { 10, 4, 10, 4 }, 0));

			paint.setColor(Color.rgb(200, 200, 200));

			// Draw
			for (int i = 0; i < 5; i++) {
				// Each of the five passes shifts the four border lines by one more pixel, which
				// makes a 5-pixel-thick frame. The top and bottom lines move up, the left line
				// moves right and the right line moves left.
				canvas.drawLine(width / 10, height / 10 - i, width - width / 10,
						height / 10 - i, paint);
				canvas.drawLine(width / 10, height - height / 10 - i, width
										- width / 10, height - height / 10 - i, paint);

				canvas.drawLine(width / 10 + i, height / 10, width / 10 + i,
						height - height / 10, paint);
				canvas.drawLine(width - width / 10 - i, height / 10, width
						- width / 10 - i, height - height / 10, paint);
			}

			Path path = new Path();
			// Draws the vertical gridlines at x_sq_size steps for i = 0..3. The quadratic control
			// point equals the start point, so each path renders as a straight line; the fifth
			// line is the right border.
			for (int i = 0; i < 4; i++) {
				path = new Path();

				path.moveTo((width / 10) + (x_sq_size * i), height / 10);
				path.quadTo(width / 10 + (x_sq_size * i), height / 10, width / 10
						+ (x_sq_size * i), height - height / 10);
				canvas.drawPath(path, paint);
			}

			path = new Path();
			// Draws the horizontal gridlines at y_sq_size steps from the top edge in the same way.
			for (int i = 0; i < 4; i++) {
				path = new Path();

				path.moveTo(width / 10, (height / 10) + (y_sq_size * i));
				path.quadTo(width / 10, (height / 10) + (y_sq_size * i), width
						- width / 10, (height / 10) + (y_sq_size * i));

				canvas.drawPath(path, paint);
			}

			int i;
			int x_period_t_maximun;
			int y_axis_speed_maximun;
			int x_period_d_maximun;
			int y_axis_alt_maximun;
			int y_axis_cadence_maximun;
			// Is captured once here and reused later to decide whether cadence labels share the
			// right margin with altitude labels, and which right-hand legend to draw.
			int elev_size=elevationData.size();
	
			
			/************** Set X, Y axis period *********************/
	

			
			
			
			i = FindMaximun(speedData) ;
			// FindMaximun starts from 0, so every maximum here is at least 0, and an empty list
			// gives 0.
			int cadence_max = FindMaximun(cadenceData);
			int distance_max = FindMaximun(distanceData);
			
			int time_max;
			
			// The time range comes from the largest speed X value. Cadence X values are used only
			// when there is no speed data, so elevation X values never affect the time axis.
			if( speedData.size() > 0 )
				time_max = FindMaximunLength(speedData);
			else
				time_max = FindMaximunLength(cadenceData);
			
			int alt_max = FindMaximun(elevationData);
			// FindMinimun also starts from 0, so alt_min is 0 or negative.
			int alt_min = FindMinimun(elevationData);
	
			// Each ceiling is strictly positive except the distance ceiling, which stays 0 for
			// empty or all-zero distance data. For that reason the distance paths below replace 0
			// with 1 before dividing by it.
			x_period_t_maximun = FindX_axis_T_Maximun(time_max); //X is Time
			x_period_d_maximun = FindX_axis_D_Maximun(distance_max); //X is Distance
			y_axis_speed_maximun = FindY_axis_Speed_Maximun(i);
			y_axis_cadence_maximun = FindY_axis_Cadence_Maximun(cadence_max);
			// The altitude axis covers the whole span from the lowest to the highest value. For
			// example, alt_max 40 and alt_min -5 give 45, which rounds up to a ceiling of 60.
			y_axis_alt_maximun = FindY_axis_Alt_Maximun(Math.abs(alt_max) + Math.abs(alt_min));
	

			/**
			 * Draw the Alt dataset, the curves and the axis labels against time
			 */
		if (Display_Duration == true) {
				 //Display the X axis with Time(HRS:MIN:SEC)
				
			    paint.setColor(Color.BLACK);
			    // Five time labels at 0, ¼, ½, ¾ and the full time ceiling, one under each
			    // vertical gridline. Integer division truncates, so a ceiling of 1020 gives 255,
			    // 510, 765 and 1020 seconds.
			    paint.setTextSize(height/20);
			    for (i=0; i< 5 ; i++){
			    	String tm="";
			    	 if(i == 0){
			    		 tm = TimeToHHMMSS(0);
			    	 }else
			    	 if(i == 1){
			    		 tm = TimeToHHMMSS(x_period_t_maximun/4);
			    	 }else
			    	 if(i == 2){
			    		 tm = TimeToHHMMSS(x_period_t_maximun/2);
			    	 }else
			    	 if(i == 3){
			    		 tm = TimeToHHMMSS(x_period_t_maximun*3/4);
			    	 }else
			    	 if(i == 4){
			    		 tm = TimeToHHMMSS(x_period_t_maximun);
			    	 }
			    	 
				    
				    // Half the text width, so each label is centred on its gridline. Drawing at y
				    // = height puts the baseline at the bottom edge of the view.
				    int xpos = (int) paint.measureText(tm, 0, tm.length())/2;

				    canvas.drawText(tm, width/10 + x_sq_size*i - xpos, height, paint);

			    }
			    
				// The elevation area is drawn before speed and cadence, so those curves paint over
				// it.
				if (elev_size>0) {
					
					/** for the altitude curve **/
					
					// Create the fill object that fills the plot
					Paint fill = new Paint();
					Color c1 = new Color();
					fill.setColor(Color.argb(128, 30, 120,0));
					fill.setStyle(Paint.Style.FILL);
					fill.setPathEffect(null);
					fill.setStrokeWidth(4);	
					Path path2 = new Path();
					Path fillPath = new Path();
					// The fill path starts at the left plot edge on the altitude-zero line. That
					// line sits above the plot bottom by |alt_min| scaled to the axis, so negative
					// altitudes lie below it.
					fillPath.reset();
					
					
					
					
				    // Start at the bottom, or above it by the magnitude of a negative minimum
					if (alt_min > 0){
						fillPath.moveTo(width/10, height-height/10);
					}else
						fillPath.moveTo(width/10, height-height/10-(int)(y_sq_size*4*((double)(Math.abs(alt_min)+0)/y_axis_alt_maximun)));
					   // Draw the lines in the plot
					   for (i = 0; i < elevationData.size(); i++) {
					        // Time mode maps elevation X against the time ceiling. With 800 px of
					        // plot width and a ceiling of 1020, X = 510 lands at 100 +
					        // 800*510/1020 = 500 when width is 1000.
					        int x =
					              ((width / 10) 
					              + ((x_sq_size*4)*elevationData.get(i).getX()) 
					              / x_period_t_maximun);
					         // Example: height 500 gives y_sq_size 100, so the plot spans 50..450.
					         // With an axis of 60 and alt_min -5, altitude 40 maps to 450 -
					         // (int)(400*45/60) = 150.
					         int y = (height - (height / 10) - 					                                                                               
					        	 (int)((y_sq_size*4)*((double)(elevationData.get(i).getY() + Math.abs(alt_min))/y_axis_alt_maximun)));
					         // Only every fourth sample (indices 0, 4, 8, …) is added to the
					         // outline, which thins dense tracks. The final sample is still
					         // reached by the closing segment below.
					         if (i % 4 == 0) {
					      	   fillPath.lineTo(x,y);
					      }
					   }
					   // link to "zero" the last point x, BOTTOM OF Y
					   fillPath.lineTo( 
					                   width / 10 + (x_sq_size*4) * 
					                   (elevationData.get(elevationData.size()-1).getX())/x_period_t_maximun, 
					                   height - (height / 10) -  
					                   (int)((y_sq_size*4)*((double)(0+Math.abs(alt_min)) / y_axis_alt_maximun)));
					   // The closing segment runs back to the starting point, so the area is
					   // filled down to the zero line.
					   fillPath.close();
					   // Draw the path in the plot (filling the graph)
					   canvas.drawPath(fillPath, fill);

					   
					/***************************************************************************************************************************************/	   
					   /** baseline of the altitude curve **/
					   
					Color c2 = new Color();
					// A faint line along the altitude-zero level, from the first to the last
					// elevation sample's X position.
					paint.setColor(Color.argb(40, 30,120,0));
					path2 = new Path();
					paint.setPathEffect(null);
					paint.setStrokeWidth(4);	
					path2.moveTo((float) (width / 10+(x_sq_size*4 * (elevationData.get(0).getX()) / x_period_t_maximun)),
							(height - height / 10) - (int)(((y_sq_size*4) * ((double)(0+Math.abs(alt_min))/y_axis_alt_maximun))));
					path2.quadTo(
		                   (float) (width / 10+(x_sq_size*4 * (elevationData.get(0).getX()) / x_period_t_maximun)), 
		                   (height - height / 10) - (int)(((y_sq_size*4) * ((double)(0+Math.abs(alt_min))/y_axis_alt_maximun))), 
		                   width / 10 + (x_sq_size*4) * 
		                   (elevationData.get(elevationData.size()-1).getX())/x_period_t_maximun, 
		                   height - (height / 10) -  
		                   (int)((y_sq_size*4)*((double)(0+Math.abs(alt_min)) / y_axis_alt_maximun)));
					
					canvas.drawPath(path2, paint);
					
					/***************************************************************************************************************************************/	  
					   /**
					    * Display the altitude axis labels on the right
					    */
					   
							   
	  	 			    for (i=0; i < 5; i++){
							    Paint alt_paint = new Paint();
							   new Color();
							   alt_paint.setColor(Color.rgb(30, 120,0));
							   alt_paint.setStyle(Paint.Style.FILL);
							   alt_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
							   alt_paint.setStrokeWidth(2);
							   alt_paint.setTextSize(height/20);


							   // Five right-margin labels, each one quarter step of the axis
							   // apart. The step is y_axis_alt_maximun/4, which divides evenly
							   // because the ceiling is a multiple of 20.
							   int altmax = ((y_axis_alt_maximun / 4));
								 String Alt= "";
								 
								 // Shifts the labels down by |alt_min| so that they read real
								 // altitudes. With axis 60 and alt_min -5 the labels are -5, 10,
								 // 25, 40 and 55.
								 int axismax = y_axis_alt_maximun - Math.abs(alt_min);

								 
								 if(i == 0){
									 Alt = String.valueOf(axismax - altmax*4);
								 }else
								 if(i == 1){
									Alt =String.valueOf(axismax - altmax*3);
								 }else
								 if(i == 2){
	    							 Alt = String.valueOf(axismax - altmax*2);
								 }else
								 if(i == 3){
									 Alt = String.valueOf(axismax - altmax);
								 }else
								 if(i == 4){
									 Alt = String.valueOf(axismax);
								 }

						    
							    int xpos = (int) paint.measureText(Alt, 0, Alt.length());
							    int ypos = height/20;
								    // Placed at width - width/11, just right of the plot border.
								    // The baseline is height/20 - 10 px below the gridline, which
								    // keeps it clear of the cadence labels drawn on the same
								    // gridline.
								    canvas.drawText(Alt, width -width/11,  height/10 + y_sq_size*(4-i)+ ypos-10,alt_paint );

							    }	
					   
	  	 			            			    
				}
			    
			   
			    // The speed curve uses the same shared paint. The dash effect is cleared and the
			    // stroke widened here, and those settings persist into the later blocks.
			    if (speedData.size()>0) {
					paint.setColor(Color.BLUE); /** Blue will be used for speed display **/
					Path path2 = new Path();
					paint.setPathEffect(null);
					paint.setStrokeWidth(4);				
					path2 = new Path();
					// Integer arithmetic: Y = 95 with a ceiling of 120 and 400 px of height gives
					// 95*400/120 = 316 px above the plot bottom.
					int tempx = width / 10 + speedData.get(0).getX() * (x_sq_size*4) / x_period_t_maximun;
					int tempy = height - height / 10 - speedData.get(0).getY() * (y_sq_size*4) / y_axis_speed_maximun;
					path2.moveTo(tempx, tempy);

					int x;
					int y;
					for (i = 1; i < speedData.size(); i++) {
					  x = width / 10 + speedData.get(i).getX() * (x_sq_size*4) / x_period_t_maximun;
					  y = height - height / 10 - speedData.get(i).getY() * (y_sq_size*4) / y_axis_speed_maximun;
					  // The control point is the previous point, so each segment renders as a
					  // straight line between consecutive samples.
					  path2.quadTo(tempx, tempy, x, y);
					  tempx = x;
					  tempy = y;		
					}
					
					canvas.drawPath(path2, paint);
					
					
					/***************************************************************************************************************************************/	
					 
					
					   for (i=0; i < 5; i++){
			  	 			    
					    paint.setStyle(Paint.Style.FILL);
					    paint.setStrokeWidth(2);
					    paint.setTextSize(height/20);
						 String yxxis = "";
						 if(i == 0){
							 yxxis = "0";
						 }else
						 if(i == 1){
							 // Labels show the axis values divided by ten with one decimal place.
							 // A ceiling of 120 reads 0, 3.0, 6.0, 9.0 and 12.0, formatted with
							 // the default locale's decimal separator.
							 yxxis =String.format(Locale.getDefault(), "%.1f", ((y_axis_speed_maximun/(4f))/10f));
						 }else
						 if(i == 2){
							 yxxis = String.format(Locale.getDefault(), "%.1f", ((y_axis_speed_maximun/(2f))/10f));
						 }else
						 if(i == 3){
							 yxxis = String.format(Locale.getDefault(), "%.1f", (y_axis_speed_maximun*3f/4f/10f));
						 }else
						 if(i == 4){
							 yxxis = String.format(Locale.getDefault(), "%.1f", y_axis_speed_maximun/10f);
						 }
					   int z = (int) paint.measureText(yxxis, 0, yxxis.length());
					    // Right-aligned against the left plot border, with the baseline height/30
					    // below each gridline.
					    canvas.drawText(yxxis, width/10 - z, height/10 +  (4-i) * y_sq_size+ (height/30), paint);
				    
				}
				}   
			    	    
			    // The cadence curve is drawn after speed on the same time scale, with its own
			    // ceiling on the vertical axis.
			    if (cadenceData.size() > 0){
				

		   		 	paint.setStyle(Paint.Style.STROKE);
	   		    paint.setColor(Color.RED);
					Path path2 = new Path();
					paint.setPathEffect(null);


						paint.setStrokeWidth(4);
						// Half-transparent red, so the speed curve stays visible under overlapping
						// cadence. The alpha stays set on the shared paint until a later setColor
						// or the explicit setAlpha(255) resets it.
						paint.setAlpha(120);
	   				path2 = new Path();
					int tempx = width / 10 + cadenceData.get(0).getX() * (x_sq_size*4) / x_period_t_maximun;
					int tempy = height - height / 10 - cadenceData.get(0).getY() * (y_sq_size*4) / y_axis_cadence_maximun;
					path2.moveTo(tempx, tempy);
					
					int x;
					int y;
					for (i = 1; i < cadenceData.size(); i++) {
					      x = width / 10 + cadenceData.get(i).getX() * (x_sq_size*4) / x_period_t_maximun;
					      y = height - height / 10 - cadenceData.get(i).getY() * (y_sq_size*4) / y_axis_cadence_maximun;
					      path2.quadTo(tempx, tempy, x, y);
					      tempx=x;
					      tempy=y;		
					}
					canvas.drawPath(path2, paint);
			    
		   	  
					/***************************************************************************************************************************************/	
					// Display the Cadence in any ways

					
				 
					if(elev_size > 0 ){
						
						// cadence and alt data exist
						   for (i=0; i < 5; i++){
							    // When altitude labels occupy the same right-hand column, the
							    // cadence labels sit exactly on each gridline instead of being
							    // offset downward.
							    paint.setColor(Color.RED);
				  	 			    
							    paint.setStyle(Paint.Style.FILL);
							    paint.setStrokeWidth(2);
							    paint.setTextSize(height/20);
								 String ccexis = "";
								 if(i == 0){
									 ccexis = "0";
								 }else
								 if(i == 1){
									 ccexis = String.valueOf(y_axis_cadence_maximun/4);
								 }else
								 if(i == 2){
									 ccexis = String.valueOf(y_axis_cadence_maximun/2);
								 }else
								 if(i == 3){
									 ccexis = String.valueOf(y_axis_cadence_maximun* 3/4);
								 }else
								 if(i == 4){
									 ccexis = String.valueOf(y_axis_cadence_maximun);
								 }
						    
							    int xpos = (int) paint.measureText(ccexis, 0, ccexis.length());
								    // With a cadence ceiling of 92, the five labels read 0, 23,
								    // 46, 69 and 92, using integer division.
								    canvas.drawText(ccexis, width -width/11, height/10 + y_sq_size*(4-i), paint);

							    }
		
						}else{
							for (i=0; i < 5; i++){
				  	 			    paint.setStyle(Paint.Style.FILL);
				  	 			    paint.setColor(Color.RED);
								    paint.setStrokeWidth(2);
								    paint.setTextSize(height/20);
									 String ccexis = "";
									 if(i == 0){
										 ccexis = "0";
									 }else
									 if(i == 1){
										 ccexis = String.valueOf(y_axis_cadence_maximun/4);
									 }else
									 if(i == 2){
										 ccexis = String.valueOf(y_axis_cadence_maximun/2);
									 }else
									 if(i == 3){
										 ccexis = String.valueOf(y_axis_cadence_maximun* 3/4);
									 }else
									 if(i == 4){
										 ccexis = String.valueOf(y_axis_cadence_maximun);
									 }
							    
								    int xpos = (int) paint.measureText(ccexis, 0, ccexis.length());
								    int ypos = height/30;
									    // Without altitude labels, the cadence labels drop
									    // height/30 below each gridline, matching the offset of
									    // the left speed labels.
									    canvas.drawText(ccexis, width -width/11, height/10 + y_sq_size*(4-i)+ypos, paint);

								    }
						}
			    }// if exist cadenceData
			    
			}// if (Display_Duration == true) 
			
			     /**
			     *   Display the X axis with Distance (m)
			     */
			    else{
			    		    
				    // In distance mode the axis shows the distance ceiling divided by 1000 with
				    // two decimals. A ceiling of 12000 reads 0.0, 3.00, 6.00, 9.00 and 12.00.
				    paint.setColor(Color.BLACK);
				    paint.setTextSize(height/20);
				    for (i=0; i< 5 ; i++){
				    	String dd="";
				    	 if(i == 0){
				    		 dd = "0.0";
				    	 }else
				    	 if(i == 1){
				    		 dd = String.format(Locale.getDefault(), "%.2f", x_period_d_maximun/4.f/1000.f);
				    	 }else
				    	 if(i == 2){
				    		 dd = String.format(Locale.getDefault(), "%.2f", x_period_d_maximun/2.f/1000.f);
				    	 }else
				    	 if(i == 3){
				    		 dd = String.format(Locale.getDefault(), "%.2f", x_period_d_maximun*3.f/4.f/1000.f);
				    	 }else
				    	 if(i == 4){
				    		 dd = String.format(Locale.getDefault(), "%.2f", x_period_d_maximun/1000.f);
				    	 }

				        int xpos = (int) paint.measureText(dd, 0, dd.length())/2;

				      canvas.drawText(dd, width/10 + x_sq_size*i - xpos, height, paint);
				    }
					int count = elevationData.size();
					if (count>0) {
						// Avoids dividing by zero below when every distance value is 0 or the list
						// is empty.
						if (x_period_d_maximun == 0){
							x_period_d_maximun = 1;
						}
						 
						/** for the altitude curve **/
						
						// Create the fill object that fills the plot
						Paint fill = new Paint();
						Color c1 = new Color();
						fill.setColor(Color.argb(128, 30, 120,0));
						fill.setStyle(Paint.Style.FILL);
						fill.setPathEffect(null);
						fill.setStrokeWidth(4);	
						Path path2 = new Path();
						Path fillPath = new Path();
						fillPath.reset();
					    // Start at the bottom, or above it by the magnitude of a negative minimum
						if (alt_min > 0){
							fillPath.moveTo(width/10, height-height/10);
						}else
							fillPath.moveTo(width/10, height-height/10-(int)(y_sq_size*4*((double)(Math.abs(alt_min)+0)/y_axis_alt_maximun)));
						   // Draw the lines in the plot
						   for (i = 0; i < distanceData.size(); i++) {
						           // The horizontal position comes from the distance sample's Y
						           // value rather than its X value.
						           int x =
									              ((width / 10) 
									              + ((x_sq_size*4)*distanceData.get(i).getY()) / x_period_d_maximun);
									         // The elevation sample with the same index gives the
									         // height. elevationData must be at least as long as
									         // distanceData; otherwise get(i) throws, the outer
									         // catch ends onDraw, and the legends are not drawn.
									         int y = (height - (height / 10) - 					                                                                               
									        	 (int)((y_sq_size*4)*((double)(elevationData.get(i).getY() + Math.abs(alt_min))/y_axis_alt_maximun)));

						      
						         if (i % 4 == 0) {
						      	   fillPath.lineTo(x,y);
						      }
						   }
						   // link to last point X axis
						   fillPath.lineTo( 
						                   width / 10 + (x_sq_size*4) * 
						                   (distanceData.get(distanceData.size()-1).getY())/x_period_d_maximun, 
						                   height - (height / 10) -  
						                   (int)((y_sq_size*4)*((double)(0+Math.abs(alt_min)) / y_axis_alt_maximun)));
						   fillPath.close();
						   // Draw the path in the plot (filling the graph)
						   canvas.drawPath(fillPath, fill);
						   
						   
						   
						   
						/***************************************************************************************************************************************/	   
						   /** baseline of the altitude curve **/
						   
						Color c2 = new Color();
						paint.setColor(Color.argb(40, 30,120,0));
						path2 = new Path();
						paint.setPathEffect(null);
						paint.setStrokeWidth(4);	
						// With an empty distanceData this get(0) throws, which also ends the whole
						// draw through the outer catch.
						path2.moveTo((float) (width / 10+(x_sq_size*4 * (distanceData.get(0).getY()) / x_period_d_maximun)),
								(height - height / 10) - (int)(((y_sq_size*4) * ((double)(0+Math.abs(alt_min))/y_axis_alt_maximun))));
						path2.quadTo(
			                   (float) (width / 10+(x_sq_size*4 * (distanceData.get(0).getY()) / x_period_d_maximun)), 
			                   (height - height / 10) - (int)(((y_sq_size*4) * ((double)(0+Math.abs(alt_min))/y_axis_alt_maximun))), 
			                   width / 10 + (x_sq_size*4) * 
			                   (distanceData.get(distanceData.size()-1).getY())/x_period_d_maximun, 
			                   height - (height / 10) -  
			                   (int)((y_sq_size*4)*((double)(0+Math.abs(alt_min)) / y_axis_alt_maximun)));
						
						canvas.drawPath(path2, paint);
						
						/***************************************************************************************************************************************/	  
						   /**
						    * Display the altitude axis labels on the right
						    */
		  	 			    for (i=0; i < 5; i++){
								    Paint alt_paint = new Paint();
								   new Color();
								   alt_paint.setColor(Color.rgb(30, 120,0));
								   alt_paint.setStyle(Paint.Style.FILL);
								   alt_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
								   alt_paint.setStrokeWidth(2);
								   alt_paint.setTextSize(height/20);


								   int altmax = ((y_axis_alt_maximun / 4));
									 String Alt= "";
									 
									 int axismax = y_axis_alt_maximun - Math.abs(alt_min);

									 
									 if(i == 0){
										 Alt = String.valueOf(axismax - altmax*4);
									 }else
									 if(i == 1){
										Alt =String.valueOf(axismax - altmax*3);
									 }else
									 if(i == 2){
		    							 Alt = String.valueOf(axismax - altmax*2);
									 }else
									 if(i == 3){
										 Alt = String.valueOf(axismax - altmax);
									 }else
									 if(i == 4){
										 Alt = String.valueOf(axismax);
									 }

							    
								    int xpos = (int) paint.measureText(Alt, 0, Alt.length());
								    int ypos = height/20;
									    canvas.drawText(Alt, width -width/11,  height/10 + y_sq_size*(4-i)+ ypos-10,alt_paint );

								    }
					   
		  	 			        
					
					}// end if (altitudeData.size()>0)
				    
				   
				   // An exception in the distance-mode speed or cadence blocks returns from onDraw
				   // here, skipping the legends; the altitude area is already drawn.
				   try{    
				    // Display Speed with distance
				    if (speedData.size()>0 && distanceData.size()>0) {
				    	// Repeated guard, because this block can run even when there is no
				    	// elevation data.
				    	if (x_period_d_maximun == 0){
				    		x_period_d_maximun = 1;
				    	}
						paint.setColor(Color.BLUE);
						Path path2 = new Path();
						paint.setPathEffect(null);
						paint.setStrokeWidth(4);				
						path2 = new Path();
						int tempx = width / 10 + distanceData.get(0).getY() * (x_sq_size*4) / x_period_d_maximun;
						int tempy = height - height / 10 - speedData.get(0).getY() * (y_sq_size*4) / y_axis_speed_maximun;
						path2.moveTo(tempx, tempy);


						int x;
						int y;
						// Speed and distance are paired by index, and the loop stops at the
						// shorter list. For example, 300 speed samples and 250 distance samples
						// give 250 plotted points.
						for (i = 1; i < speedData.size() && i < distanceData.size(); i++) {
						      x = width / 10 + distanceData.get(i).getY() * (x_sq_size*4) / x_period_d_maximun;
						      y = height - height / 10 - speedData.get(i).getY() * (y_sq_size*4) / y_axis_speed_maximun;
						      path2.quadTo(tempx, tempy, x, y);
						      tempx = x;
						      tempy = y;
							}
						
						canvas.drawPath(path2, paint);
						

						/***************************************************************************************************************************************/
						for (i=0; i < 5; i++){
							 String spd = "";
				  	 			 paint.setStyle(Paint.Style.FILL);
							    paint.setStrokeWidth(2);
							    paint.setTextSize(height/20);
								 if(i == 0){
									 spd = "0";
								 }else
								 if(i == 1){
	    							spd = String.format(Locale.getDefault(), "%.1f" , y_axis_speed_maximun/4f/10f);
								 }else
								 if(i == 2){
									 spd = String.format(Locale.getDefault(), "%.1f", y_axis_speed_maximun/2f/10f);
								 }else
								 if(i == 3){
									 spd = String.format(Locale.getDefault(), "%.1f", y_axis_speed_maximun*3f/4f/10f);
								 }else
								 if(i == 4){
									 spd = String.format(Locale.getDefault(), "%.1f", y_axis_speed_maximun/10f);
								 }
					            //Measure the length of the string in pixels when using this font
					            int xpos = (int) paint.measureText(spd, 0, spd.length());

								    canvas.drawText(spd, width/10 - xpos, height/10 +  (4-i) * y_sq_size+ (height/30), paint);
							    }   	
					}
				    /**
				     *  Display the Cadence in any ways
				     */
				    if (cadenceData.size() > 0 && distanceData.size() > 0){
				    	
				    	// The cadence block needs its own guard, since the speed block may have
				    	// been skipped.
				    	if (x_period_d_maximun == 0){
				    		x_period_d_maximun = 1;
				    	}
						

					    paint.setStyle(Paint.Style.STROKE);
						paint.setColor(Color.RED);
						Path path2 = new Path();
						paint.setPathEffect(null);
						paint.setStrokeWidth(4);
						paint.setAlpha(120);
	   				path2 = new Path();
					int tempx = width / 10 + distanceData.get(0).getY() * (x_sq_size*4) / x_period_d_maximun;
					int tempy = height - height / 10 - cadenceData.get(0).getY() * (y_sq_size*4) / y_axis_cadence_maximun;
					path2.moveTo(tempx, tempy);

					int x;
					int y;
					// Pairing by index stops at the shorter list, as for speed.
					for (i = 1; i < cadenceData.size() && i < distanceData.size(); i++) {
					      x = width / 10 + distanceData.get(i).getY() * (x_sq_size*4) / x_period_d_maximun;
					      y = height - height / 10 - cadenceData.get(i).getY() * (y_sq_size*4) / y_axis_cadence_maximun;
					      path2.quadTo(tempx, tempy, x, y);
					      tempx =x;
					      tempy =y;					      
					}
					canvas.drawPath(path2, paint);
								
						   
						   
						   
						   /***************************************************************************************************************************************/	
					 
					
						   
					
						// Display the Cadence in any ways

						
					 if(elev_size > 0 ){
						 
						// cadence and alt data exist
						   for (i=0; i < 5; i++){
							    paint.setColor(Color.RED);
			  	 			    
						    paint.setStyle(Paint.Style.FILL);
						    paint.setStrokeWidth(2);
						    paint.setTextSize(height/20);
							 String ccexis = "";
							 if(i == 0){
								 ccexis = "0";
							 }else
							 if(i == 1){
								 ccexis = String.valueOf(y_axis_cadence_maximun/4);
							 }else
							 if(i == 2){
								 ccexis = String.valueOf(y_axis_cadence_maximun/2);
							 }else
							 if(i == 3){
								 ccexis = String.valueOf(y_axis_cadence_maximun* 3/4);
							 }else
							 if(i == 4){
								 ccexis = String.valueOf(y_axis_cadence_maximun);
							 }
					    
						    int xpos = (int) paint.measureText(ccexis, 0, ccexis.length());
							    canvas.drawText(ccexis, width -width/11, height/10 + y_sq_size*(4-i), paint);

						    }
						 
						 
						 
						 
					 }
					 else{
						 
						// Cadence without altitude data
						
							for (i=0; i < 5; i++){
							  	 			    paint.setStyle(Paint.Style.FILL);
							  	 			    paint.setColor(Color.RED);
											    paint.setStrokeWidth(2);
											    paint.setTextSize(height/20);
												 String ccexis = "";
												 if(i == 0){
													 ccexis = "0";
												 }else
												 if(i == 1){
													 ccexis = String.valueOf(y_axis_cadence_maximun/4);
												 }else
												 if(i == 2){
													 ccexis = String.valueOf(y_axis_cadence_maximun/2);
												 }else
												 if(i == 3){
													 ccexis = String.valueOf(y_axis_cadence_maximun* 3/4);
												 }else
												 if(i == 4){
													 ccexis = String.valueOf(y_axis_cadence_maximun);
												 }
										    
											    int xpos = (int) paint.measureText(ccexis, 0, ccexis.length());
											    int ypos = height/30;
												    canvas.drawText(ccexis, width -width/11, height/10 + y_sq_size*(4-i)+ypos, paint);

											    }

					 }
				    	    
				    } // end if exist cadenceData        		
				   }
				   catch(Exception ex){
					   // Returning here skips the legend section, so a failed distance plot shows
					   // no captions.
					   return;
				   }
			   
			}  
			    
		// set a blue color and write "SPEED"
			   
			   paint.setAlpha(255);

			   // The legend captions run along the strip above the plot, with their baseline at
			   // height/10 - height/20.
			   paint.setColor(Color.BLUE);
			    paint.setStrokeWidth(1);
			    paint.setStyle(Paint.Style.FILL);
			    paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			    paint.setTextSize(height / 18);
			   
			    // The unit shown comes from the flags in this order: Display_NM first, then
			    // Display_Metric false for mph, otherwise km/h. The caption language comes from
			    // the default locale's language code, and any code other than fr, es, de or it
			    // gets the English text.
			    if(!SkipSpeed){
					if(Display_NM == true) {

						if (Locale.getDefault().getLanguage().equals("fr")) {
							String sped = "VITESSE (knot)";
							paint.measureText(sped, 0, sped.length());

							canvas.drawText(sped, width/20, height/10 - height/20, paint);
												
							
						} else if (Locale.getDefault().getLanguage().equals("es")) {
					      /** Spanish chart's legend **/
							String acel = "Vel. (knot)";
							paint.measureText(acel, 0, acel.length());
							canvas.drawText(acel, width/20, height/10 - height/20, paint);
						
						
						} else if (Locale.getDefault().getLanguage().equals("de")) {
						    /** German chart's legend **/
							String acel = "Geschwindigkeit (knot)";
							paint.measureText(acel, 0, acel.length());
							canvas.drawText(acel, width/20, height/10 - height/20, paint);
						
						} else if (Locale.getDefault().getLanguage().equals("it")) {
						     // Italian 
								String cad = "Velocit\u00e0 (knot)";
								paint.measureText(cad, 0, cad.length());
								canvas.drawText(cad, width/20, height/10 - height/20, paint);
						
						} else {

							/** English chart's legend **/
								String acel = "Speed (knot)";
								paint.measureText(acel, 0, acel.length());
								canvas.drawText(acel, width/20, height/10 - height/20, paint);   					
						}		
								
					} else if(Display_Metric == false) {

						/** for miles per hours **/
						if (Locale.getDefault().getLanguage().equals("fr")) {
							String sped = "VITESSE (mph)";
							paint.measureText(sped, 0, sped.length());

							canvas.drawText(sped, width/20, height/10 - height/20, paint);
												
							
						} else if (Locale.getDefault().getLanguage().equals("es")) {
					      /** Spanish chart's legend **/
							String acel = "Vel. (mph)";
							paint.measureText(acel, 0, acel.length());
							canvas.drawText(acel, width/20, height/10 - height/20, paint);
						
						
						} else if (Locale.getDefault().getLanguage().equals("de")) {
						    /** German chart's legend **/
							String acel = "Geschwindigkeit (mps)";
							paint.measureText(acel, 0, acel.length());
							canvas.drawText(acel, width/20, height/10 - height/20, paint);
						
						} else if (Locale.getDefault().getLanguage().equals("it")) {
								String cad = "Velocit\u00e0 (mph)";
								paint.measureText(cad, 0, cad.length());
								canvas.drawText(cad, width/20, height/10 - height/20, paint);
						
						} else {

							/** English chart's legend **/
								String acel = "Speed (mph)";
								paint.measureText(acel, 0, acel.length());
								canvas.drawText(acel, width/20, height/10 - height/20, paint);   					
						}		
								
					} else{
	
						if (Locale.getDefault().getLanguage().equals("fr")) {
							String sped = "VITESSE (km/h)";
							paint.measureText(sped, 0, sped.length());

							canvas.drawText(sped, width/20, height/10 - height/20, paint);
												
							
						} else if (Locale.getDefault().getLanguage().equals("es")) {
					      /** Spanish chart's legend **/
							String acel = "Vel. (km/h)";
							paint.measureText(acel, 0, acel.length());
							canvas.drawText(acel, width/20, height/10 - height/20, paint);
						
						
						} else if (Locale.getDefault().getLanguage().equals("de")) {
						    /** German chart's legend **/
							String acel = "Geschwindigkeit (km/h)";
							paint.measureText(acel, 0, acel.length());
							canvas.drawText(acel, width/20, height/10 - height/20, paint);
						
						} else if (Locale.getDefault().getLanguage().equals("it")) {
								String cad = "Velocit\u00e0 (km/h)";
								paint.measureText(cad, 0, cad.length());
								canvas.drawText(cad, width/20, height/10 - height/20, paint);
						
						} else {

							/** English chart's legend **/
								String acel = "Speed (km/h)";
								paint.measureText(acel, 0, acel.length());
								canvas.drawText(acel, width/20, height/10 - height/20, paint);   					
						}		
								
	
					}
				
				
				}
				
				

			    /**
			     *    Display an annotation for  Alt and HR
			     */

				if (elev_size>0) {

					// The right-hand captions are laid out from the right edge leftward. The
					// altitude caption starts at width - 1.25 × its own width, and the "/" and red
					// caption are placed to its left using their measured widths.
					paint.setColor(Color.rgb(30, 120,0));					    
			    	// Alt 
					String alt;

					if(Display_Metric == true) {
						alt = "Alt. (m)";
					} else {
						alt = "Alt. (ft.)";
					}

					//Measure the length of the string in pixels when using this font
				    int xpos = (int) paint.measureText(alt, 0, alt.length());

				    // Example: a 100 px wide caption in a 1000 px view starts at 875 and ends at
				    // 975, leaving a quarter-width gap before the edge.
				    canvas.drawText(alt, (width - xpos)-xpos/4, height/10 - height/20, paint);
				    paint.setColor(Color.BLACK);

				    // /
				    String r = "/";
				    int r_lenght = (int) paint.measureText(r, 0, r.length());
				    // Offset by 1.1 × the slash width, which leaves a small gap before the
				    // altitude caption.
				    canvas.drawText(r, (int) (((width - xpos) - xpos / 4) - (r_lenght * 1.1)), height / 10 - height / 20, paint);


				    paint.setColor(Color.RED);

				    // HR
				    String hr;
					
					
					// The red caption uses the default locale's language code, as the speed
					// caption does, and falls back to English.
					if (Locale.getDefault().getLanguage().equals("fr")) {
						/** French chart's legend **/
						hr = "RC (bpm)";
						
					} else if (Locale.getDefault().getLanguage().equals("es")) {
						
						/** Spanish chart's legend **/
						hr = "FC (bpm)";
						
						
					} else if (Locale.getDefault().getLanguage().equals("de")) {
					
						/** German chart's legend **/
						hr = "HF (spm)";

					
					} else if (Locale.getDefault().getLanguage().equals("it")) {
					
						/** Italian chart's legend **/
						hr = "FC (bpm)";
					
					} else {
					
						/** English chart's legend **/
						hr = "HR (bpm)";
					}
						
					
					int len_hr = (int) paint.measureText(hr, 0, hr.length());

					// Ends one slash width before the slash, with a further tenth of its own width
					// as a gap.
					canvas.drawText(hr, (int) (((width - xpos) - xpos / 4) - r_lenght - (len_hr * 1.1)), height / 10 - height / 20, paint);

					
					
					
				}
			    else
			    {
			    	paint.setColor(Color.RED);
			    	// Without elevation data, the red caption comes from a string resource instead
			    	// of the hard-coded language branches.
			    	String cadence = mContext.getString(R.string.csc_chart_cadence_rpm);

			    	//Measure the length of the string in pixels when using this font
		    	    int xpos = (int) paint.measureText(cadence, 0, cadence.length());

			    	canvas.drawText(cadence, width - xpos - xpos/4, height/10 - height/20, paint);		    	
			    }	

			    
			    
			    
			    
		}catch(Exception ee){
			
		}   	
						
			

	}
	
	/**
	 *   Find the max Y value of a dataset
	 * 
	 * @param List
	 * @return max
	 */
	private int FindMaximun(ArrayList<XY_chart_dataset> List){

		// Starts at 0, so negative values are never returned and an empty list yields 0.
		int max = 0;
		for(XY_chart_dataset g_value : List){
			if(g_value.getY() > max){
				max =  g_value.getY();
			}
		}
		
		return max;
	}
	
	private int FindMinimun(ArrayList<XY_chart_dataset> List){

		// Starts at 0, so the result is never positive. An all-positive list or an empty list both
		// give 0.
		int min = 0;
		for(XY_chart_dataset g_value : List){
			if(g_value.getY() < min){
				min =  g_value.getY();
			}
		}
		
		return min;
	}
	
	
	/**
	 * Graph X axis with time
	 */
	private int FindMaximunLength(ArrayList<XY_chart_dataset> List){

		// Returns the largest X value, never below 0, and onDraw uses it as the end of the time
		// range.
		int max = 0;
		for(XY_chart_dataset value : List){
			if(value.getX()  > max){
				max = value.getX();
			}
		}
		
		return max;
	}
	/**
	 * Rounds the time up to a step that gives four equal label divisions. Below 240 it uses steps
	 * of 4, below 3600 steps of 20, and otherwise steps of 60. The result is always strictly
	 * greater than x: 239 gives 240, 240 gives 260, 3725 gives 3780, and 0 gives 4.
	 */
	private int FindX_axis_T_Maximun(int x){
		
		int max = 0;
		
		if(x < 240){
			max = ((x - (x % 4))+4);
		}
		else if(x < 3600){
			max = ((x - (x % 20))+20);
		}
		else{
			max = ((x - (x % 60))+60);
		}
		return max;
	}
	
	private int FindX_axis_D_Maximun(int x){
		
		// Returns the distance maximum unchanged, so the distance axis ends exactly at the largest
		// value and can be 0.
		int max = x;
		
		return max;
	}
	
	/**
	 * return a time format
	 * 
	 * @param sec
	 * @return
	 */
	 private String TimeToHHMMSS(int sec){
	        	
	        String returnStr = "";
	        
	    	
	        // Hours are neither padded nor wrapped, while minutes and seconds are zero-padded to
	        // two digits. 3725 gives "1:02:05" and 90061 gives "25:01:01".
	        returnStr += (sec / 60 / 60) + ":";
	        returnStr += ( sec % 3600 ) / 60 < 10 ? "0" + ( sec % 3600 ) / 60 : ( sec % 3600 ) / 60;
	        returnStr += ":";
	        returnStr += ( sec % 60 ) < 10 ? "0" + ( sec % 60 ) :  sec % 60;

	        return returnStr;
	        
	 }

	 /**
	  * Returns the smallest multiple of 40 that is at least x, with a minimum of 40: 0 or 40 give
	  * 40, 41 gives 80, and 95 gives 120. Because the result is a multiple of 40, its quarter
	  * steps divide evenly. The loop steps once per 40, so very large inputs take proportionally
	  * many iterations.
	  */
	 private int FindY_axis_Speed_Maximun(int x)
	 {
		 int max = 0;

		 int multi = 1;

		 while(true){
			 if((multi * 40) >= x)
				 break;
			 else
				 multi = multi+1;
		 }

		 max = 40 * multi;

		 return max;
	}

	/**
	 * Returns the smallest multiple of 4 that is at least x, with a minimum of 4. 90 gives 92, so
	 * the quarter labels 23, 46 and 69 come out exact.
	 */
	private int FindY_axis_Cadence_Maximun(int x){
		int max = 0;

		int multi = 1;

		while(true){
			if((multi *4) >= x)
				break;
			else
				multi = multi + 1;
		}

		max = 4 * multi;

		return max;
		
	}
	
	private int FindY_axis_Alt_Maximun(int x)
	{
		int max = 0;
		
		int multi = 1;
		
		while(true)
		{
			// Finds the smallest multiple of 10 that is at least x; x of 10 or less stops at 10.
			if((multi *10) < x)
				multi = multi +1;
			else
				break;
		}
		
		// smallest multiple of 10 that is also divisible by 4
		while(true)
		{
			// Only even multipliers pass, so the result is the smallest multiple of 20 that is at
			// least x, and never below 20. 37 gives 40, 45 gives 60, and 0 gives 20.
			if(((multi * 10) % 4) == 0){
				max = (multi * 10);
				break;
			}
			else{
				multi = multi + 1;
			}
				
		}
			


		return max;
	}
	
	/**
	 * Thin out the list by removing elements from index 10 on
	 * @param arrayList
	 * @return
	 */
	public ArrayList<XY_chart_dataset> removeLargeArray(ArrayList<XY_chart_dataset> arrayList){
		

        // The step grows by one per thousand elements: 999 elements give a step of 1, and 2500
        // give 3.
        int indexingFactor = arrayList.size()/1000 + 1;

        // Iterating through a list and deleting elements in a single pass and without ConcurrentModificationException

        for(int i=10; i<arrayList.size(); i+=indexingFactor*1){
            // Each removal shifts later elements left, so a step of 1 removes every second element
            // from index 10 on; 100 elements shrink to 55. A step of 3 removes every fourth
            // element from index 10 on, and 2500 shrink to 1877. The list is changed in place and
            // the same reference is returned. Lists of 10 or fewer are untouched.
            arrayList.remove(i);
        }		
		return arrayList;
	}
	
	/**** Handle the speed data *****/
	public void setSpeedDataset(ArrayList<XY_chart_dataset> src){
		
		// The field ends up pointing at src itself. A null src makes the next onDraw throw in
		// FindMaximun, so nothing after the grid is drawn.
		speedData = new ArrayList<XY_chart_dataset>();			
		speedData = src;
			
	}
	/**** Handle the distance data *****/
	public void setDistanceDataset(ArrayList<XY_chart_dataset> src){
		
		// Keeps the caller's list. In distance mode each entry's Y value is the horizontal
		// position for the same-index speed, cadence and elevation samples.
		distanceData = new ArrayList<XY_chart_dataset>();		
		distanceData = src;
			
	}

	/**** Handle the cadence data *****/
	public void setCadenceDataset(ArrayList<XY_chart_dataset> src){
		
		cadenceData = new ArrayList<XY_chart_dataset>();			
		cadenceData = src;

	}
	
	/**
	 * Only stores the flag; nothing in onDraw reads it.
	 */
	public void setAltDisplay(boolean rfid_alt_display) {
		Alt_Display = rfid_alt_display;
	}
	
	/**** Handle the elevation data *****/
	public void setElevationDataset(ArrayList<XY_chart_dataset> src){
		
		// Keeps the caller's list. In time mode its X values are placed on the axis that the speed
		// or cadence data define, so samples beyond that range are drawn past the right border.
		elevationData = new ArrayList<XY_chart_dataset>();		
		elevationData = src;
			
	}
	
	
	/**
	 * Switches between the time and distance layouts on the next redraw.
	 */
	public void setDisplay_Duration(boolean b){
		this.Display_Duration = b;
	}
	
	/**
	 * Affects only the unit text in the captions, not the plotted values.
	 */
	public void setDisplay_Metric(boolean b){
		this.Display_Metric = b;
	}
	
	/**
	 * Schedules onDraw. The setters do not call it, so callers must invoke it after changing the
	 * data or the flags.
	 */
	public void ReDrawGraph()
	{
		invalidate();
	}
	
	/**
	 * Stored for the next onDraw, where it takes precedence over Display_Metric for the speed
	 * caption.
	 */
	public void setisDisplayNM(boolean b)
	{
		this.Display_NM = b;
	}


}
