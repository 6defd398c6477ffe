/*
 * Holds one day of stock data, with prices and moving averages stored as integers scaled by 100.
 * Each price getter divides by 100 and returns a float, while the setters take the raw integer.
 * For example, setKaiPanJia(1234) makes getKaiPanJia() return 12.34. The turnover (chengJiaoE) and
 * volume (chengJiaoLiang) are stored and returned unscaled.
 */
package com.jalvirex.csii.chart;

public class DateLineStock {
	private int riqi;// 日期
	/**
	 * The price fields through zuoRiShouPanJia, and MA5 to MA60, hold hundredths: 1234 means
	 * 12.34.
	 */
	private int kaiPanJia;// 开盘价
	private int zuiGaoJia;// 最高价
	private int zuiDiJia;// 最低价
	private int shouPanJia;// 收盘价
	private double chengJiaoE;// 成交额
	private long chengJiaoLiang;// 成交量
	private int zuoRiShouPanJia;// 昨日收盘价
	private int MA5;
	private int MA10;
	private int MA20;
	private int MA60;

	@Override
	public String toString() {
		// Prints the raw stored integers, so a price set as 1234 shows as 1234, not 12.34.
		return "日期" + riqi + "--开盘价" + kaiPanJia + "--最高价" + zuiGaoJia
				+ "--最低价" + zuiDiJia + "--收盘价" + shouPanJia + "--成交额"
				+ chengJiaoE + "--成交量" + chengJiaoLiang + "--昨日收盘价"
				+ zuoRiShouPanJia + "--MA5" + MA5 + "--MA10" + MA10 + "--MA20"
				+ MA20 + "--MA60" + MA60;
	}

	public int getRiqi() {
		return riqi;
	}

	public void setRiqi(int riqi) {
		this.riqi = riqi;
	}

	public float getKaiPanJia() {
		// Converting to float first makes the division fractional; integer division would turn
		// 1234 into 12.
		return Integer.valueOf(kaiPanJia).floatValue() / 100;
	}

	public void setKaiPanJia(int kaiPanJia) {
		this.kaiPanJia = kaiPanJia;
	}

	public float getZuiGaoJia() {
		return Integer.valueOf(zuiGaoJia).floatValue() / 100;
	}

	public void setZuiGaoJia(int zuiGaoJia) {
		this.zuiGaoJia = zuiGaoJia;
	}

	public float getZuiDiJia() {
		return Integer.valueOf(zuiDiJia).floatValue() / 100;
	}

	public void setZuiDiJia(int zuiDiJia) {
		this.zuiDiJia = zuiDiJia;
	}

	public float getShouPanJia() {

		return Integer.valueOf(shouPanJia).floatValue() / 100;
	}

	public void setShouPanJia(int shouPanJia) {
		this.shouPanJia = shouPanJia;
	}

	/**
	 * Returned as stored; no scaling applies.
	 */
	public double getChengJiaoE() {
		return chengJiaoE;
	}

	public void setChengJiaoE(double chengJiaoE) {
		this.chengJiaoE = chengJiaoE;
	}

	public long getChengJiaoLiang() {
		return chengJiaoLiang;
	}

	public void setChengJiaoLiang(long chengJiaoLiang) {
		this.chengJiaoLiang = chengJiaoLiang;
	}

	public float getZuoRiShouPanJia() {
		return Integer.valueOf(zuoRiShouPanJia).floatValue() / 100;
	}

	public void setZuoRiShouPanJia(int zuoRiShouPanJia) {
		this.zuoRiShouPanJia = zuoRiShouPanJia;
	}

	public float getMA5() {
		return Integer.valueOf(MA5).floatValue() / 100;
	}

	/**
	 * Takes the same hundredths form as the price setters.
	 */
	public void setMA5(int mA5) {
		MA5 = mA5;
	}

	public float getMA10() {
		return Integer.valueOf(MA10).floatValue() / 100;
	}

	public void setMA10(int mA10) {
		MA10 = mA10;
	}

	public float getMA20() {
		return Integer.valueOf(MA20).floatValue() / 100;
	}

	public void setMA20(int mA20) {
		MA20 = mA20;
	}

	public float getMA60() {
		return Integer.valueOf(MA60).floatValue() / 100;
	}

	public void setMA60(int mA60) {
		MA60 = mA60;
	}

}
