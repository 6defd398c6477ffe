/*
 * Holds one K-line point: a date string, the open, close, high and low prices, the volume and
 * three moving averages. All are plain floats that are stored exactly as given, without scaling.
 * The fields are package-private, so code in this package can read them without the getters.
 */
package com.jalvirex.csii.chart;

/**
 * 该类用以表示K线对应的对象。它的数据有：日期，开盘价，收盘价，最高，最低，交易量及ma5, ma10, ma20。
 */
public class KChartItem {
	String date;
	float startPri, endPri, highPri, lowPri, vol;
	float ma5, ma10, ma20;

	/**
	 * The argument order is date, open, close, high, low, volume, ma5, ma10, ma20. All but the
	 * date are floats, so the compiler will not catch swapped arguments.
	 */
	public KChartItem(String date, float startPri, float endPri, float highPri,
			float lowPri, float vol, float ma5, float ma10, float ma20) {
		super();
		this.date = date;
		this.startPri = startPri;
		this.endPri = endPri;
		this.highPri = highPri;
		this.lowPri = lowPri;
		this.vol = vol;
		this.ma5 = ma5;
		this.ma10 = ma10;
		this.ma20 = ma20;
	}

	public String getDate() {
		return date;
	}

	/**
	 * The date is kept as a string; nothing here checks its format.
	 */
	public void setDate(String date) {
		this.date = date;
	}

	public float getStartPri() {
		return startPri;
	}

	public void setStartPri(float startPri) {
		this.startPri = startPri;
	}

	public float getEndPri() {
		return endPri;
	}

	public void setEndPri(float endPri) {
		this.endPri = endPri;
	}

	public float getHighPri() {
		return highPri;
	}

	/**
	 * Nothing checks that high is at least low or that the open and close lie between them.
	 */
	public void setHighPri(float highPri) {
		this.highPri = highPri;
	}

	public float getLowPri() {
		return lowPri;
	}

	public void setLowPri(float lowPri) {
		this.lowPri = lowPri;
	}

	public float getVol() {
		return vol;
	}

	public void setVol(float vol) {
		this.vol = vol;
	}

	public float getMa5() {
		return ma5;
	}

	public void setMa5(float ma5) {
		this.ma5 = ma5;
	}

	public float getMa10() {
		return ma10;
	}

	public void setMa10(float ma10) {
		this.ma10 = ma10;
	}

	public float getMa20() {
		return ma20;
	}

	public void setMa20(float ma20) {
		this.ma20 = ma20;
	}
}
