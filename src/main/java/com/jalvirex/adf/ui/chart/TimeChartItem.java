/*
 * Holds one point for a time chart: an int minute index and four float figures, each with a plain
 * getter and setter and no checks or derived values.
 */
package com.jalvirex.adf.ui.chart;

public class TimeChartItem {
	int curMin;
	float curPri;
	float totalPri;
	float totalCount;
	float avePri;


	/**
	 * The constructor only copies its arguments through the setters; avePri is stored as given and
	 * is not worked out from totalPri and totalCount.
	 */
	public TimeChartItem(int CurMin, float CurPri, float TotalPri,
			float TotalCount, float AvePri) {
		setCurMin(CurMin);
		setCurPri(CurPri);
		setTotalCount(TotalCount);
		setTotalPri(TotalPri);
		setAvePri(AvePri);
	}

	public int getCurMin() {
		return curMin;
	}

	public void setCurMin(int curMin) {
		this.curMin = curMin;
	}

	public float getCurPri() {
		return curPri;
	}

	public void setCurPri(float curPri) {
		this.curPri = curPri;
	}

	public float getTotalPri() {
		return totalPri;
	}

	public void setTotalPri(float totalPri) {
		this.totalPri = totalPri;
	}

	public float getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(float totalCount) {
		this.totalCount = totalCount;
	}

	public float getAvePri() {
		return avePri;
	}

	public void setAvePri(float avePri) {
		this.avePri = avePri;
	}

	

}
