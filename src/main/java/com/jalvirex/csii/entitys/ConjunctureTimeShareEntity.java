/*
 * Holds one point of an intraday time-share series: its minute, average price, current price and
 * volume, all as strings.
 */
package com.jalvirex.csii.entitys;

public class ConjunctureTimeShareEntity {
	/**
	 * The minute is kept as text, so a value like "0930" keeps its leading zero, which an int
	 * would drop.
	 */
	private String minutes;//0930,时间为分钟，设定交易时间轴,String,可选,
	private String average_price;//10221.303,均价,String,可选,
	private String current_price_ts;//10215.024,当前价格,String,可选,
	private String cjLiang;//实时成交量,String,可选,
	
	public String getMinutes() {
		return minutes;
	}
	public void setMinutes(String minutes) {
		this.minutes = minutes;
	}
	public String getCurrent_price_ts() {
		return current_price_ts;
	}
	public void setCurrent_price_ts(String current_price_ts) {
		this.current_price_ts = current_price_ts;
	}
	public String getAverage_price() {
		return average_price;
	}
	public void setAverage_price(String average_price) {
		this.average_price = average_price;
	}
	public String getCjLiang() {
		return cjLiang;
	}
	public void setCjLiang(String cjLiang) {
		this.cjLiang = cjLiang;
	}
	
}
