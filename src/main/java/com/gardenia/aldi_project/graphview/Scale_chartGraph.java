package com.gardenia.aldi_project.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Scrolling line chart of scale measurements (Scale_chart). One series is drawn, chosen by the
 * line type: 0 weight (lb tenths), 1 weight (kg tenths), 2 BMI, 3 body fat, 4 muscle, 5 water
 * (tenths of a percent), 6 weight in stones. The graph type places the entries: 0 one slot per
 * measurement, 1 one slot per day of the present month, 2 one slot per week. The view is wider
 * than the screen and sits in a Horizontalscroll; the host passes the scroll offset back in.
 */
public class Scale_chartGraph extends View {

	private static final String[] LINE_KEY = { "Scale_Chart_Weight", "Scale_Chart_Weight_in_KG", "Scale_Chart_Bmi",
			"Scale_Chart_Fat", "Scale_Chart_Muscle", "Scale_Chart_Water", "Scale_Chart_Weight_in_ST" };
	/** Left margin of the first slot, in pixels. */
	private static final int MARGIN = 130;

	private ArrayList<HashMap<String, Object>> ChartData = new ArrayList<HashMap<String, Object>>();
	private int Line_Type = 0;
	private int Graph_Type = 0;
	private int Max_Value = 0, Min_Value = 0;
	private int ScreenWidth = 1080;
	private int X_Offset = 0;
	private Calendar PresentDate = Calendar.getInstance();
	private boolean FirstisMonday = true;
	private boolean Is24Hr = true;
	private boolean Target_Show = false;
	private int Target_Value = 0;
	private String Target_Text = "";

	private final Paint LinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint PointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint AxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint TextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint TargetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Scale_chartGraph(Context context) {
		super(context);
		Init();
	}

	public Scale_chartGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init();
	}

	private void Init() {
		LinePaint.setColor(Color.rgb(60, 140, 220));
		LinePaint.setStrokeWidth(4);
		PointPaint.setColor(Color.rgb(20, 90, 170));
		AxisPaint.setColor(Color.GRAY);
		AxisPaint.setStrokeWidth(1);
		TextPaint.setColor(Color.DKGRAY);
		TextPaint.setTextSize(24);
		TargetPaint.setColor(Color.rgb(235, 32, 41));
		TargetPaint.setStrokeWidth(3);
		TargetPaint.setStyle(Paint.Style.STROKE);
		TargetPaint.setPathEffect(new DashPathEffect(new float[] { 12, 8 }, 0));
	}

	private int SlotWidth() {
		return Graph_Type == 1 ? ScreenWidth / 15 : ScreenWidth / 9;
	}

	/** Slot of an entry: its index, its day of the month, or its week counted from the first. */
	private int Slot(int index) {
		HashMap<String, Object> map = ChartData.get(index);
		if (Graph_Type == 1 && map.get("Scale_Chart_Day") != null)
			return ((Number) map.get("Scale_Chart_Day")).intValue() - 1;
		if (Graph_Type == 2 && map.get("Scale_Chart_Week") != null && ChartData.get(0).get("Scale_Chart_Week") != null) {
			int first = Integer.MAX_VALUE;
			for (HashMap<String, Object> m : ChartData)
				first = Math.min(first, ((Number) m.get("Scale_Chart_Week")).intValue());
			return ((Number) map.get("Scale_Chart_Week")).intValue() - first;
		}
		return index;
	}

	private int Slots() {
		if (Graph_Type == 1) return PresentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
		int n = 0;
		for (int i = 0; i < ChartData.size(); i++) n = Math.max(n, Slot(i) + 1);
		return n;
	}

	private int Value(int index) {
		Object v = ChartData.get(index).get(LINE_KEY[Line_Type]);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The target line's value in the scale of the line shown (weights only), else -1. */
	private int TargetInLine() {
		if (!Target_Show) return -1;
		if (Line_Type == 0) return Target_Value;
		if (Line_Type == 1) return (int) (Target_Value / 2.2);
		if (Line_Type == 6) return Target_Value / 14;
		return -1;
	}

	private String Label(int value) {
		if (Line_Type == 2 || Line_Type == 6) return String.valueOf(value);
		return String.format("%.1f", value / 10.0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = Math.max(ScreenWidth, MARGIN + SlotWidth() * (Slots() + 1));
		setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int top = 40, bottom = height - 50;
		int max = Max_Value, min = Min_Value;
		int target = TargetInLine();
		if (target >= 0) {
			max = Math.max(max, target);
			min = Math.min(min, target);
		}
		if (max <= min) {
			max = min + 10;
		}
		// the axis and its labels stay at the left edge of the visible part
		canvas.drawLine(X_Offset + MARGIN - 10, top, X_Offset + MARGIN - 10, bottom, AxisPaint);
		canvas.drawLine(X_Offset, bottom, X_Offset + getWidth(), bottom, AxisPaint);
		canvas.drawText(Label(max), X_Offset + 4, top + 10, TextPaint);
		canvas.drawText(Label(min), X_Offset + 4, bottom, TextPaint);
		if (target >= 0) {
			float y = bottom - (float) (target - min) / (max - min) * (bottom - top);
			canvas.drawLine(MARGIN, y, getWidth(), y, TargetPaint);
			canvas.drawText(Target_Text, X_Offset + MARGIN, y - 6, TextPaint);
		}
		float lastX = -1, lastY = -1;
		for (int i = 0; i < ChartData.size(); i++) {
			int value = Value(i);
			float x = MARGIN + SlotWidth() * Slot(i) + SlotWidth() / 2f;
			Object label = ChartData.get(i).get("Scale_Chart_Display");
			if (label != null && Graph_Type != 1) canvas.drawText(label.toString(), x - SlotWidth() / 2f, height - 10, TextPaint);
			if (Graph_Type == 1) canvas.drawText(String.valueOf(Slot(i) + 1), x - 8, height - 10, TextPaint);
			if (value == 0) continue;
			float y = bottom - (float) (value - min) / (max - min) * (bottom - top);
			if (lastX >= 0) canvas.drawLine(lastX, lastY, x, y, LinePaint);
			canvas.drawCircle(x, y, 8, PointPaint);
			lastX = x;
			lastY = y;
		}
	}

	public void SetLineType(int type) {
		Line_Type = Math.max(0, Math.min(LINE_KEY.length - 1, type));
		invalidate();
	}

	public void SetGraphType(int type) {
		Graph_Type = type;
		requestLayout();
	}

	public void SetChartData(ArrayList<HashMap<String, Object>> data) {
		ChartData = data == null ? new ArrayList<HashMap<String, Object>>() : data;
		requestLayout();
		invalidate();
	}

	public void SetMaxMinValue(int max, int min) {
		Max_Value = max;
		Min_Value = min > max ? 0 : min;
		invalidate();
	}

	public void SetPresentDate(Calendar date) {
		PresentDate = (Calendar) date.clone();
	}

	public void SetScreensize(int width) {
		ScreenWidth = width > 0 ? width : ScreenWidth;
		requestLayout();
	}

	public void SetXOffset(int offset) {
		X_Offset = offset;
		invalidate();
	}

	public void setFirstisMonday(boolean monday) {
		FirstisMonday = monday;
		PresentDate.setFirstDayOfWeek(monday ? Calendar.MONDAY : Calendar.SUNDAY);
	}

	public void set24HRFormat(boolean value) {
		Is24Hr = value;
	}

	/** Goal line: shown when on, at the target weight (lb tenths) converted to the line shown. */
	public void setTargetWeight(boolean show, int weight, String text) {
		Target_Show = show;
		Target_Value = weight;
		Target_Text = text;
		invalidate();
	}

	/** Widest scroll: the part of the graph beyond one screen. */
	public int getDrawingSpace() {
		return Math.max(0, MARGIN + SlotWidth() * (Slots() + 1) - ScreenWidth);
	}

	/** Scroll that brings the newest entry to the middle of the screen. */
	public int getLastLocation() {
		if (ChartData.isEmpty()) return 0;
		int last = 0;
		for (int i = 0; i < ChartData.size(); i++) last = Math.max(last, Slot(i));
		int x = MARGIN + SlotWidth() * last + SlotWidth() / 2 - ScreenWidth / 2;
		return Math.max(0, Math.min(x, getDrawingSpace()));
	}

	/** Dates of the entries visible at the current scroll ("first - last"), or the month shown. */
	public String getDisplayDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		if (Graph_Type == 1) return new SimpleDateFormat("MM/yyyy").format(PresentDate.getTime());
		String first = null, last = null;
		for (int i = 0; i < ChartData.size(); i++) {
			int x = MARGIN + SlotWidth() * Slot(i);
			if (x + SlotWidth() < X_Offset || x > X_Offset + ScreenWidth) continue;
			Object date = ChartData.get(i).get("Scale_Chart_Date");
			String text = date instanceof Number ? sdf.format(((Number) date).longValue())
					: String.valueOf(ChartData.get(i).get("Scale_Chart_Display"));
			if (first == null) first = text;
			last = text;
		}
		if (first == null) return "";
		return first.equals(last) ? first : first + " - " + last;
	}
}
