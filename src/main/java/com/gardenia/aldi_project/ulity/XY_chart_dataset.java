package com.gardenia.aldi_project.ulity;

/**
 * One point of a line chart: x is the sample index or time, y the value.
 */
public class XY_chart_dataset {
	private int x;
	private int y;

	public XY_chart_dataset(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
