/*
 * Draws a wide, scrollable 24-hour chart that shows either bars or a red line of points, built
 * from maps that pair a slot index ("Data_Number_Bar") with a value ("Data_Value"). Callers set
 * the screen width, zoom level, x offset, chart style and data, and the setters that call
 * invalidate() trigger onDraw. onDraw redraws the grid, hour ticks and labels, rounds up a y-scale
 * maximum, plots each entry and records the first and last plotted positions. ScrollLocation and
 * LastScrollLocation return those positions, so their values only hold after a draw. onMeasure
 * takes its width from ScreenWidth rather than the measure spec, so SetScreenWidth must be called
 * before layout.
 */
package com.gardenia.aldi_project.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class WristBand_zoomchart extends View {

	/**
	 * When false, the y-axis labels show MaxValue divided by 100 with two decimals instead of
	 * whole numbers.
	 */
	private boolean isInteger = true;
	/**
	 * Base for every horizontal unit in onDraw and, through onMeasure, for the view's own width.
	 */
	private int ScreenWidth = 0;
	/**
	 * Only -1, 0, 1, 2 and 3 select an hour width; any other value makes ZoomUnit_x 0, so all
	 * hours collapse onto one x position.
	 */
	private int Zoom = 0;
	/**
	 * Moves the y-axis and its label column sideways; anything whose x lies left of Yaxis_Offset /
	 * 2 + Xaxis_Offset is not drawn.
	 */
	private int Xaxis_Offset = 0;
	/**
	 * Width of 26 hour units, recomputed on every draw and 0 until the first one.
	 */
	private int Max_X_Value = 0;
	/**
	 * Pixel x of the first bar, or of the left margin in line mode; reset to 0 at the start of
	 * every draw.
	 */
	private int FirstLocation = 0;
	private int LastLocation = 0;
	private String UnitTitle = "Count";
	/**
	 * Holds "0" to "24", filled in onMeasure; onDraw reads indices 0 to 23 for the hour labels.
	 */
	private String TimeString[] = new String[25];
	/**
	 * Each map must hold Integer values under both keys, or the casts in onDraw throw
	 * ClassCastException; null draws only the axes and labels.
	 */
	private ArrayList<HashMap<String, Object>> Data = null;
	private boolean isBarChart = true;
	private boolean smoothCurve = true;
	/**
	 * Copy of ScreenWidth taken in onMeasure and used by LastScrollLocation.
	 */
	private int ScreenSize_Width = 0;
	
	public WristBand_zoomchart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WristBand_zoomchart(Context context) {
		super(context);
	}

	public void setsmoothCurve(boolean value) {
		smoothCurve = value;
		invalidate();
	}

	public void setisBarChart(boolean value) {
		isBarChart = value;
		invalidate();
	}

	public int GetMaxWidth() {
		return Max_X_Value;
	}

	public void SetInteger(boolean value) {
		isInteger = value;
	}

	public void SetScreenWidth(int value) {
		ScreenWidth = value;
	}

	public void SetUnitTitle(String value) {
		UnitTitle = value;
	}

	public void SetZoomsize(int value) {
		Zoom = value;
		Log.d("DebugMessage", "Check Zoom Level: " + Zoom);
		invalidate();
	}

	public int ScrollLocation() {
		return FirstLocation;
	}

	public int LastScrollLocation() {

		// Backs off two thirds of a screen from the last plotted position and clamps at 0, e.g.
		// LastLocation 2000 and width 1080 give 1280, while LastLocation 500 gives 0.
		int XLocation = LastLocation - ScreenSize_Width * 2 / 3;
		if (XLocation > 0)
			XLocation = LastLocation
					- ScreenSize_Width * 2 / 3;

		else
			XLocation = 0;

		return XLocation;
	}

	public void SetXOffset(int value) {
		// Any exception while storing the offset or invalidating is swallowed.
		try {

			Xaxis_Offset = value;
			invalidate();
		} catch (Exception ex) {

		}
	}

	public void SetDataSet(ArrayList<HashMap<String, Object>> value) {
		Data = value;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Width 1080 with no padding gives a measured width of 1080 * 16.3 = 17604 px; the height
		// keeps the measured value minus vertical padding.
		int width = ScreenWidth;
		int height = getMeasuredHeight();

		int newWidth = width - getPaddingLeft() - getPaddingRight();
		int newHeight = height - getPaddingTop() - getPaddingBottom();
		ScreenSize_Width = ScreenWidth;

		for (int lIndex = 0; lIndex < 25; lIndex++)
			TimeString[lIndex] = String.valueOf(lIndex);
		setMeasuredDimension((int) (newWidth * 16.3), newHeight);
		return;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		return;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int ZoomUnit_x = 0;
		int ZoomUnit_y = 0;
		FirstLocation = 0;
		LastLocation = 0;
		Paint p = new Paint();
		p.setFlags(Paint.ANTI_ALIAS_FLAG);
		p.setStyle(Style.FILL);

		Paint p_Hole = new Paint();
		p_Hole.setFlags(Paint.ANTI_ALIAS_FLAG);
		p_Hole.setStyle(Style.FILL);
		p_Hole.setAlpha(0);

		// Height less a twelfth is split into six rows: grid lines sit on rows 1 to 4 and the
		// baseline on row 5, e.g. height 600 gives (600 - 50) / 6 = 91 and a baseline at 455.
		ZoomUnit_y = (getHeight() - (getHeight() / 12)) / 6;

		// Pixel width of one hour; with ScreenWidth 1080, zoom 0 or 1 gives 90, zoom 2 gives 135,
		// zoom 3 gives 720 and zoom -1 gives 36.
		if (Zoom == 0)
			ZoomUnit_x = ScreenWidth / 12;
		else if (Zoom == 1)
			ZoomUnit_x = ScreenWidth / 12;
		else if (Zoom == 2)
			ZoomUnit_x = ScreenWidth / 8;
		else if (Zoom == 3)
			ZoomUnit_x = (int) (ScreenWidth / 1.5);
		else if (Zoom == -1)
			ZoomUnit_x = ScreenWidth / 30;
		else
			ZoomUnit_x = 0;

		// Left margin of a twelfth of the screen; the y-axis sits at half of it and hour 0 at
		// Yaxis_Offset + Yaxis_Offset / 4, e.g. 90, 45 and 112 for width 1080.
		int Yaxis_Offset = ScreenWidth / 12;
		Max_X_Value = ZoomUnit_x * 25 + ZoomUnit_x;

		// Horizontal grid lines
		p.setColor(Color.rgb(140, 140, 140));

		// Four light grid lines on rows 1 to 4, each running from the y-axis out to 32 hour units.
		for (int i = 0; i < 4; i++) {
			canvas.drawLine((float) (Yaxis_Offset / 2) + Xaxis_Offset,
					(float) ZoomUnit_y * i + ZoomUnit_y, ZoomUnit_x * 31
							+ ZoomUnit_x, (float) ZoomUnit_y * i + ZoomUnit_y,
					p);
		}

		p.setColor(Color.rgb(50, 50, 50));

		// The baseline is two 1 px lines stacked, giving a 2 px stroke.
		for (int i = 0; i < 2; i++) {
			canvas.drawLine(
					(float) (Yaxis_Offset / 2) + Xaxis_Offset,
					(float) ZoomUnit_y * 4 + ZoomUnit_y + i,
					ZoomUnit_x * 31 + ZoomUnit_x,
					(float) ZoomUnit_y * 4 + ZoomUnit_y + i,
					p);
		}

		// Draw Vertical Line
		for (int i = 0; i < 2; i++) {
			// The y-axis is likewise two adjacent 1 px lines, from half a row down to just below
			// the baseline.
			canvas.drawLine((float) (Yaxis_Offset / 2) - i + Xaxis_Offset,
					(float) (ZoomUnit_y / 2), (float) (Yaxis_Offset / 2) - i
							+ Xaxis_Offset, (float) ZoomUnit_y * 4 + ZoomUnit_y
							+ 1,
					p);
		}

		// Draw hour ticks
		for (int i = 1; i < 26; i++) {
			// 25 hour ticks, one per hour from 0 to 24, each 2 px wide; a tick left of the shifted
			// axis is skipped.
			for (int q = 0; q < 2; q++) {
				if (Yaxis_Offset + (i - 1) * ZoomUnit_x + Yaxis_Offset / 4 >= (Yaxis_Offset / 2)
						+ Xaxis_Offset)
					canvas.drawLine(q + Yaxis_Offset + (i - 1) * ZoomUnit_x + Yaxis_Offset / 4
							,
							(float) ZoomUnit_y * 4 + ZoomUnit_y + 1,
							q + Yaxis_Offset + (i - 1) * ZoomUnit_x + Yaxis_Offset / 4
							,
							(float) ZoomUnit_y * 4 + ZoomUnit_y + (getHeight() / 24),
							p);

			}
		}

		// Pixel width of one data slot, i.e. the hour split into 2 (zoom 0), 4 (zoom 1 and -1), 12
		// (zoom 2) or 60 (zoom 3) slots; with an hour of 90 px, zoom 0 gives 45.
		int LineString = 0;
		if (Zoom == -1)
			LineString = ZoomUnit_x / 4;
		else if (Zoom == 0)
			LineString = ZoomUnit_x / 2;
		else if (Zoom == 1)
			LineString = ZoomUnit_x / 4;
		else if (Zoom == 2)
			LineString = ZoomUnit_x / 12;
		else if (Zoom == 3)
			LineString = ZoomUnit_x / 60;

		// Zoom 0 adds one short tick per hour between the hour ticks, at ZoomUnit_x * t +
		// Yaxis_Offset / 2 + Yaxis_Offset / 4.
		if (Zoom == 0) {
			for (int t = 1; t < 25; t++) {
				int int_TimeString = ZoomUnit_x * t
						+ (Yaxis_Offset / 2);
				if (int_TimeString + (Yaxis_Offset / 4) >= (Yaxis_Offset / 2)
						+ Xaxis_Offset)
					canvas.drawLine(int_TimeString
							+ (Yaxis_Offset / 4), (float) ZoomUnit_y * 4
							+ ZoomUnit_y + 1, int_TimeString
							+ (Yaxis_Offset / 4), (float) ZoomUnit_y * 4
							+ ZoomUnit_y + (getHeight() / 48), p);
			}
		}

		else if (Zoom == 1) {
			// Zoom 1 adds three short ticks per hour at quarter-hour steps, offset only by
			// Yaxis_Offset / 4.
			for (int t = 1; t < 25; t++) {
				for (int tt = 1; tt < 4; tt++) {
					int int_TimeString = ZoomUnit_x * t
							+ ZoomUnit_x * tt / 4;
					if (int_TimeString + (Yaxis_Offset / 4) >= (Yaxis_Offset / 2)
							+ Xaxis_Offset)
						canvas.drawLine(int_TimeString
								+ (Yaxis_Offset / 4), (float) ZoomUnit_y * 4
								+ ZoomUnit_y + 1, int_TimeString
								+ (Yaxis_Offset / 4), (float) ZoomUnit_y * 4
								+ ZoomUnit_y + (getHeight() / 48), p);

				}

			}
		} else if (Zoom == 2) {
			// Zoom 2 adds five short ticks per hour at sixths of an hour, measured from the
			// hour-tick base.
			for (int t = 1; t < 25; t++) {
				for (int tt = 1; tt < 6; tt++) {
					int int_TimeString = Yaxis_Offset + ZoomUnit_x * (t - 1)
							+ ZoomUnit_x * tt / 6;
					if (int_TimeString + (Yaxis_Offset / 4) >= (Yaxis_Offset / 2)
							+ Xaxis_Offset)
						canvas.drawLine(int_TimeString
								+ (Yaxis_Offset / 4), (float) ZoomUnit_y * 4
								+ ZoomUnit_y + 1, int_TimeString
								+ (Yaxis_Offset / 4), (float) ZoomUnit_y * 4
								+ ZoomUnit_y + (getHeight() / 48), p);

				}

			}

		}

		else if (Zoom == 3) {

			// Zoom 3 uses the same five sixth-of-an-hour ticks as zoom 2, not one per minute.
			for (int t = 1; t < 25; t++) {
				for (int tt = 1; tt < 6; tt++) {
					int int_TimeString = Yaxis_Offset + ZoomUnit_x * (t - 1)
							+ ZoomUnit_x * tt / 6;
					if (int_TimeString + (Yaxis_Offset / 4) >= (Yaxis_Offset / 2)
							+ Xaxis_Offset)
						canvas.drawLine(int_TimeString
								+ (Yaxis_Offset / 4), (float) ZoomUnit_y * 4
								+ ZoomUnit_y + 1, int_TimeString
								+ (Yaxis_Offset / 4), (float) ZoomUnit_y * 4
								+ ZoomUnit_y + (getHeight() / 48), p);

				}

			}
		}

		// Half-width of a bar, just under half a slot; LineString 45 gives (int) (22 * 0.99) = 21,
		// so a bar spans 42 px and leaves a small gap between neighbours.
		int line_Weight = (int) ((LineString / 2) * 0.99);

		int int_TimeString = 0;

		int TimeString_Offset = getHeight() / 20;
		int TimeString_Height = 20;
		p.setTextSize(getHeight() / TimeString_Height);

		// Hour labels 0 to 23 are centred on their hour ticks; zoom -1 labels only even hours
		// because its hours are too narrow for every label.
		for (int t = 0; t < 24; t++) {

			int TextWidth = (int) p.measureText(TimeString[t], 0,
					TimeString[t].length());

			int_TimeString = Yaxis_Offset + ZoomUnit_x * t
					+ (Yaxis_Offset / 4);
			if (int_TimeString >= (Yaxis_Offset / 2) + Xaxis_Offset) {
				if (Zoom == -1) {
					if (t % 2 == 0)
						canvas.drawText(TimeString[t], int_TimeString
								- (TextWidth / 2), ZoomUnit_y * 4
								+ ZoomUnit_y + TimeString_Offset
								+ (getHeight() / 24), p);
				} else
					canvas.drawText(TimeString[t], int_TimeString
							- (TextWidth / 2),
							ZoomUnit_y * 4 + ZoomUnit_y
									+ TimeString_Offset
									+ (getHeight() / 24), p);

			}
		}

		// Becomes the top of the y-scale; it stays 0 only when Data is null or empty, because both
		// chart branches raise it to at least 4.
		int MaxValue = 0;
		if (Data != null) {
			if (isBarChart) {
				////////////////////////////////////////////////////// Bar
				////////////////////////////////////////////////////// Chart///////////////////////////////////////////
				int roundUpTo = 20;
				if (Data.size() > 0) {

					for (int i = 0; i < Data.size(); i++) {
						// Bar mode takes the plain maximum over every value.
						if (MaxValue < (Integer) Data.get(i).get("Data_Value"))
							MaxValue = (Integer) Data.get(i).get("Data_Value");

					}

					// First and last slots come from the first and last entries in list order;
					// zoom 0 to 3 turn them into pixels as Yaxis_Offset + slot * LineString, and
					// zoom -1 leaves them as slot numbers.
					FirstLocation = (Integer) Data.get(0)
							.get("Data_Number_Bar");
					LastLocation = (Integer) Data.get(Data.size() - 1).get(
							"Data_Number_Bar");

					if (Zoom == 0) {
						FirstLocation = Yaxis_Offset + FirstLocation
								* (LineString);
						LastLocation = Yaxis_Offset + LastLocation
								* (LineString);
					} else if (Zoom == 1) {
						FirstLocation = Yaxis_Offset + FirstLocation
								* (LineString);
						LastLocation = Yaxis_Offset + LastLocation
								* (LineString);
					} else if (Zoom == 2) {
						FirstLocation = Yaxis_Offset + FirstLocation
								* (LineString);
						LastLocation = Yaxis_Offset + LastLocation
								* (LineString);
					} else if (Zoom == 3) {
						FirstLocation = Yaxis_Offset + FirstLocation
								* (LineString);
						LastLocation = Yaxis_Offset + LastLocation
								* (LineString);
					}

					// Rounds the maximum up to a readable scale: up to 4 gives 4, up to 8 gives 8,
					// 9 gives 10, then the next multiple of 20, 100, 1000 or 10000, e.g. 73
					// becomes 80 and 450 becomes 500; values above 100000 stay as they are.
					if (MaxValue <= 4)
						MaxValue = 4;
					else if (MaxValue <= 8)
						MaxValue = 8;
					else if (MaxValue < 10)
						MaxValue = 10;
					else if (MaxValue <= 100) {
						int st = MaxValue % 20;
						st = st != 0 ? roundUpTo : 0;
						MaxValue = MaxValue - (MaxValue % 20) + st;
					} else if (MaxValue <= 1000) {
						int st = MaxValue % 100;
						st = st != 0 ? 100 : 0;
						MaxValue = MaxValue - (MaxValue % 100) + st;
					} else if (MaxValue <= 10000) {
						int st = MaxValue % 1000;
						st = st != 0 ? 1000 : 0;
						MaxValue = MaxValue - (MaxValue % 1000) + st;
					} else if (MaxValue <= 100000) {
						int st = MaxValue % 10000;
						st = st != 0 ? 10000 : 0;
						MaxValue = MaxValue - (MaxValue % 10000) + st;
					}

					p.setColor(Color.rgb(242, 125, 0));
					p.setAlpha(180);

					// Makes a bar one pixel wider on its left at slot positions where the modulus
					// checks below give 0; it stays 0 in zoom 0 and -1.
					int offsetAdjestx = 0;
					for (int i = 0; i < Data.size(); i++) {

						int Location = (Integer) Data.get(i).get(
								"Data_Number_Bar");
						int Data_Value = (Integer) Data.get(i).get("Data_Value");

						int totalX = 0;
						// Zoom -1 is handled outside the else-if chain that follows, and no branch
						// of that chain changes the value it sets.
						if (Zoom == -1)
							totalX = (Location * LineString)
									+ ((Location / 2) * ZoomUnit_x);
						if (Zoom == 0) {
							// Two slots per hour, e.g. slot 5 with an hour of 90 px and LineString
							// 45 gives 45 + 2 * 90 = 225.
							int total_X = (Location % 2) * LineString;
							totalX = total_X + (Location / 2)
									* ZoomUnit_x;

						} else if (Zoom == 1) {
							// Four slots per hour, e.g. slot 6 with LineString 22 gives 2 * 22 + 1
							// * 90 = 134.
							int jungsoo = (Location % 4) * LineString
									+ (Location / 4) * ZoomUnit_x;

							if (Location % 4 != 0)
								offsetAdjestx = 0;
							else
								offsetAdjestx = 1;

							totalX = jungsoo;

						} else if (Zoom == 2) {

							// Within the hour, each pair of slots moves one sixth of the hour and
							// an odd slot adds one twelfth, e.g. slot 7 with an hour of 135 px
							// gives 3 * 22 + 1 * 11 = 77.
							int jungsoo = (Location % 12 / 2)
									* (ZoomUnit_x / 6)
									+ (Location % 2) * (ZoomUnit_x / 12);
							int haksoo = (Location / 12) * ZoomUnit_x;

							if (Location % 12 != 0)
								offsetAdjestx = 0;
							else
								offsetAdjestx = 1;
							totalX = jungsoo + haksoo;

						} else if (Zoom == 3) {
							// Sixty one-minute slots per hour.
							int jungsoo = (Location % 60) * LineString
									+ (Location / 60) * ZoomUnit_x;

							if (Location % 12 == 0)
								offsetAdjestx = 1;
							else
								offsetAdjestx = 0;
							totalX = jungsoo;

						}

						// Shifts the in-chart x onto the hour-0 position.
						totalX = Yaxis_Offset + (Yaxis_Offset / 4) + totalX;

						// The bar rises from the baseline (row 5) by Data_Value / MaxValue of four
						// rows; the multiplication comes before the integer division, e.g. 40 of
						// 80 with rows of 91 gives a top at 455 - 182 = 273.
						Rect drawRect = new Rect((totalX - line_Weight)
								- offsetAdjestx, ZoomUnit_y * 5 - (Data_Value
								* (ZoomUnit_y * 4) / MaxValue),
								(totalX + line_Weight), ZoomUnit_y + ZoomUnit_y
										* 4);
						// Bars left of the shifted y-axis are skipped.
						if (totalX - offsetAdjestx >= (Yaxis_Offset / 2)
								+ Xaxis_Offset)
							canvas.drawRect(drawRect, p);

					}
				}

			} else { // FreeLine Graph

				if (Data.size() > 0) {

					for (int i = 0; i < Data.size(); i++) {
						// Value 255 is left out of the maximum, as it marks a gap in the line.
						if (MaxValue < (Integer) Data.get(i).get("Data_Value")
								&& (Integer) Data.get(i).get("Data_Value") != 255)
							MaxValue = (Integer) Data.get(i).get("Data_Value");
					}

					int roundUpTo = 20;
					// The line scale rounds up to a multiple of 20 up to 1000; larger maxima are
					// used as they are.
					if (MaxValue <= 4)
						MaxValue = 4;
					else if (MaxValue <= 8)
						MaxValue = 8;
					else if (MaxValue < 10)
						MaxValue = 10;
					else if (MaxValue <= 1000) {
						int st = MaxValue % 20;
						st = st != 0 ? roundUpTo : 0;
						MaxValue = MaxValue - (MaxValue % 20) + st;
					}

					p.setColor(Color.rgb(242, 125, 0));
					p.setAlpha(180);

					// Remains 0, so FirstLocation in line mode always ends up at Yaxis_Offset.
					int FinSetLocation = 0;

					// Red replaces the orange set just above, so the line and its dots are red.
					p.setColor(Color.rgb(255, 0, 0));

					if (Zoom == -1)
						p.setStrokeWidth(6.0f);
					else
						p.setStrokeWidth(8.0f);

					// Smooth mode splits the data into runs: values above 5, except 255, become
					// points, and values 2, 3 and 255 close the current run; other values up to 5
					// are skipped without breaking the run.
					if (smoothCurve) {

						ArrayList<ArrayList<Point>> DataList = new ArrayList<ArrayList<Point>>();
						ArrayList<Point> TempList = new ArrayList<Point>();
						LastLocation = 0;
						// LastLocation holds the slot index of the last plotted point here; it is
						// turned into pixels after the loop.
						for (int i = 0; i < Data.size(); i++) {

							int Location = (Integer) Data.get(i).get(
									"Data_Number_Bar");
							int Data_Value = (Integer) Data.get(i).get(
									"Data_Value");

							int totalX = 0;
							int total_X = 0;
							if (Zoom == 0) {
								total_X = (Location % 2) * LineString;
								totalX = total_X + (Location / 2)
										* ZoomUnit_x;

							} else if (Zoom == 1) {
								total_X = (Location % 4) * LineString;
								totalX = total_X + (Location / 4)
										* ZoomUnit_x;

							} else if (Zoom == -1) {

								// Unlike bar mode, zoom -1 places points at four slots per hour.
								total_X = (Location % 4) * LineString;
								totalX = total_X + (Location / 4)
										* ZoomUnit_x;
							} else if (Zoom == 2) {

								total_X = (Location % 12 / 2)
										* (ZoomUnit_x / 6)
										+ (Location % 2)
										* (ZoomUnit_x / 12);
								totalX = total_X + (Location / 12)
										* ZoomUnit_x;

							} else if (Zoom == 3) {
								total_X = (Location % 60) * LineString;
								totalX = total_X + (Location / 60)
										* ZoomUnit_x;
							}

							if (Data_Value > 5 && Data_Value != 255) {
								LastLocation = Location;
								Point tempPoint = new Point();
								tempPoint.x = totalX + Yaxis_Offset + (Yaxis_Offset / 4);

								tempPoint.y = ZoomUnit_y * 5
										- (Data_Value * (ZoomUnit_y * 4) / MaxValue);
								TempList.add(tempPoint);
							}

							if (Data_Value == 2 || Data_Value == 3
									|| Data_Value == 255) {

								DataList.add(TempList);
								TempList = new ArrayList<Point>();
							}
						}

						// The last run is added even when it is empty; empty runs draw nothing
						// below.
						DataList.add(TempList);
						p.setDither(true); // 색의 깊이 조정에 대한 여부(default = false)
						p.setStrokeJoin(Paint.Join.ROUND); // connect line
						// Rounds each joint with a 30 px radius, which makes the polyline look
						// like a curve.
						p.setPathEffect(new CornerPathEffect(30));
						p.setAntiAlias(true); // 안티알리아스

						// Runs with two or more points are drawn as one stroked path, and a
						// single-point run as a filled dot of radius 5.
						for (int dd = 0; dd < DataList.size(); dd++) {
							if (DataList.get(dd).size() > 1) {
								p.setStyle(Style.STROKE);
								Path rp = new Path();
								boolean isDraw = true;
								for (int ts = 0; ts < DataList.get(dd).size(); ts++) {
									// Points left of the shifted y-axis are dropped, so the path
									// starts at the first visible point.
									if (DataList.get(dd).get(ts).x >= (Yaxis_Offset / 2)
											+ Xaxis_Offset) {
										if (isDraw) {
											rp.moveTo(
													DataList.get(dd).get(ts).x,
													DataList.get(dd).get(ts).y);
											isDraw = false;
										} else {

											rp.lineTo(
													DataList.get(dd).get(ts).x,
													DataList.get(dd).get(ts).y);

										}
									}
								}
								canvas.drawPath(rp, p);
							} else {
								if (DataList.get(dd).size() > 0) {
									p.setStyle(Style.FILL);
									Point pointA = DataList.get(dd).get(0);
									if (pointA.x >= (Yaxis_Offset / 2)
											+ Xaxis_Offset) {
										canvas.drawCircle(pointA.x, pointA.y,
												5.0f, p);
									}

								}
							}
						}

					} else {

						// Plain mode draws a dot of radius 8 per value and a straight segment back
						// to the last kept point; temp_y of 0 means there is no earlier point.
						float temp_x = 0;
						float temp_y = 0;
						p.setStrokeWidth(4.0f);
						LastLocation = 0;
						for (int i = 0; i < Data.size(); i++) {

							int Location = (Integer) Data.get(i).get(
									"Data_Number_Bar");
							int Data_Value = (Integer) Data.get(i).get(
									"Data_Value");

							int totalX = 0;
							int total_X = 0;
							if (Zoom == 0) {
								total_X = (Location % 2) * LineString;
								totalX = total_X + (Location / 2)
										* ZoomUnit_x;

							} else if (Zoom == 1) {
								total_X = (Location % 4) * LineString;
								totalX = total_X + (Location / 4)
										* ZoomUnit_x;

							} else if (Zoom == -1) {

								total_X = (Location % 4) * LineString;
								totalX = total_X + (Location / 4)
										* ZoomUnit_x;
							} else if (Zoom == 2) {

								total_X = (Location % 12 / 2)
										* (ZoomUnit_x / 6)
										+ (Location % 2)
										* (ZoomUnit_x / 12);
								totalX = total_X + (Location / 12)
										* ZoomUnit_x;

							} else if (Zoom == 3) {
								total_X = (Location % 60) * LineString;
								totalX = total_X + (Location / 60)
										* ZoomUnit_x;
							}

							if (Yaxis_Offset + (Yaxis_Offset / 4) + totalX >= (Yaxis_Offset / 2)
									+ Xaxis_Offset && Data_Value > 5
									&& Data_Value != 255)
								canvas.drawCircle(Yaxis_Offset + (Yaxis_Offset / 4)
										+ totalX, (ZoomUnit_y * 5)
										- (Data_Value
												* (ZoomUnit_y * 4) / MaxValue),
										8, p);

							// A break value clears the earlier point before the segment check, so
							// no line crosses the gap.
							if (Data_Value == 2 || Data_Value == 3
									|| Data_Value == 255) {
								temp_x = 0;
								temp_y = 0;
							}

							if (temp_y != 0 && Data_Value > 5) {
								if (Yaxis_Offset + (Yaxis_Offset / 4) + temp_x >= (Yaxis_Offset / 2)
										+ Xaxis_Offset)
									canvas.drawLine(
											Yaxis_Offset + (Yaxis_Offset / 4)
													+ temp_x,
											temp_y,
											Yaxis_Offset + (Yaxis_Offset / 4)
													+ totalX,
											(ZoomUnit_y * 5)
													- (Data_Value
															* (ZoomUnit_y * 4) / MaxValue),
											p);
							}

							totalX = 0;
							if (Zoom == 0) {
								total_X = (Location % 2) * LineString;
								totalX = total_X + (Location / 2)
										* ZoomUnit_x;

							} else if (Zoom == 1 || Zoom == -1) {
								total_X = (Location % 4) * LineString;
								totalX = total_X + (Location / 4)
										* ZoomUnit_x;

							} else if (Zoom == 2) {

								total_X = (Location % 12 / 2)
										* (ZoomUnit_x / 6)
										+ (Location % 2)
										* (ZoomUnit_x / 12);
								totalX = total_X + (Location / 12)
										* ZoomUnit_x;

							} else if (Zoom == 3) {
								total_X = (Location % 60) * LineString;
								totalX = total_X + (Location / 60)
										* ZoomUnit_x;
							}

							// In effect keeps values above 5 other than 255 as the start of the
							// next segment.
							if (Data_Value > 3 && Data_Value != 255
									&& Data_Value != 4 && Data_Value != 5) {
								LastLocation = Location;
								temp_x = totalX;
								temp_y = (ZoomUnit_y * 5)
										- (Data_Value
												* (ZoomUnit_y * 4) / MaxValue);
							}

						}
					}

					// Converts the slot indices to pixels in the same way as bar mode.
					p.setStyle(Style.FILL);
					FirstLocation = Yaxis_Offset + FinSetLocation * (LineString);
					LastLocation = Yaxis_Offset + LastLocation * (LineString);

				}
			}
		}
		p.setColor(Color.rgb(0, 0, 0));
		p.setTextSize(getHeight() / 15);
		// With no data only a single "0" label is drawn, on the top row.
		if (MaxValue == 0) {

			canvas.drawText(String.valueOf(MaxValue), (Yaxis_Offset / 2)
					+ Yaxis_Offset / 4 + Xaxis_Offset,
					ZoomUnit_y - ZoomUnit_y / 5 + getHeight() / 38,
					p);

		} else {
			// Labels rows 1 to 4 from the top as the maximum, three quarters, half and a quarter,
			// using integer division, e.g. 90 gives 90, 67, 45 and 22.
			String TextTemp[] = new String[4];
			if (isInteger) {
				TextTemp[2] = String.valueOf(MaxValue / 2);
				TextTemp[0] = String.valueOf(MaxValue);
				TextTemp[1] = String.valueOf(MaxValue * 3 / 4);
				TextTemp[3] = String.valueOf(MaxValue / 4);
			} else {
				// Shows values in hundredths in the default locale's format, e.g. 250 gives 2.50,
				// 1.88, 1.25 and 0.63.
				TextTemp[0] = String.format("%.2f", MaxValue / 100.0);
				TextTemp[1] = String.format("%.2f", MaxValue * 3.0 / 400.0);
				TextTemp[2] = String.format("%.2f", MaxValue / 100.0 / 2.0);
				TextTemp[3] = String.format("%.2f", MaxValue / 100.0 / 4.0);
			}

			for (int i = 0; i < 4; i++) {

				canvas.drawText(TextTemp[i], (Yaxis_Offset / 2)
						+ Yaxis_Offset / 4 + Xaxis_Offset,
						1 * (ZoomUnit_y * (i + 1))
								- ZoomUnit_y / 5 + getHeight() / 38, p);

			}

		}

		p.setColor(Color.rgb(40, 40, 40));
		p.setTextSize(getHeight() / 18);

		// Unit title drawn a thirteenth of the height above the top label.
		canvas.drawText(UnitTitle, (Yaxis_Offset / 2) + Yaxis_Offset / 4
				+ Xaxis_Offset,
				ZoomUnit_y - ZoomUnit_y / 5 + getHeight() / 38
						- getHeight() / 13, p);

		p.setColor(Color.rgb(40, 40, 40));

		String mTimeLabel = "Time (hour)";
		if (Locale.getDefault().getLanguage().equals("fr")) {
			mTimeLabel = "Heure";
		} else if (Locale.getDefault().getLanguage().equals("es")) {
			mTimeLabel = "Tiempo (hora)";
		} else if (Locale.getDefault().getLanguage().equals("de")) {
			mTimeLabel = "Zeit (Std.)";
		} else if (Locale.getDefault().getLanguage().equals("it")) {
			mTimeLabel = "Ora ";
		}

		int Text_Width = (int) p.measureText(mTimeLabel, 0, mTimeLabel.length());
		String TimeUnit = "";
		// Slot length shown beside the unit title; the line chart shows none for zoom -1 or 3.
		if (!isBarChart) {

			if (Zoom == 0)
				TimeUnit = "/30 min";
			else if (Zoom == 1)
				TimeUnit = "/15 min";
			else if (Zoom == 2)
				TimeUnit = "/5 min";
			else
				TimeUnit = "";

		} else {

			if (Zoom == -1)
				TimeUnit = "/15 min";
			else if (Zoom == 0)
				TimeUnit = "/30 min";
			else if (Zoom == 1)
				TimeUnit = "/15 min";
			else if (Zoom == 2)
				TimeUnit = "/5 min";
			else if (Zoom == 3)
				TimeUnit = "/1 min";
			else
				TimeUnit = "";
		}

		// Places the time unit 1.2 times the title's width to the right of where the title starts,
		// measured at the title's text size.
		Text_Width = (int) p.measureText(
				UnitTitle, 0, UnitTitle.length());

		canvas.drawText(TimeUnit, (float) ((Yaxis_Offset / 2) + Yaxis_Offset / 4
				+ Xaxis_Offset) + (float) (Text_Width * 1.2),
				ZoomUnit_y - ZoomUnit_y / 5 + getHeight() / 38
						- getHeight() / 13, p);
	}
}
