/*
 * Holds one point of intraday data: the minute, current price, amount traded, quantity traded and
 * average price. Unlike DateLineStock, prices are stored as floats without scaling, and each
 * getter returns the value as set.
 */
package com.jalvirex.csii.chart;

public class RealTimeStock {

	private int minutes;// 分钟
	private float currentPrice;// 现价
	private float tradeMoney;// 成交金额
	private int tradeAmount;// 成交数量
	/**
	 * The average price is set on its own; nothing here works it out from tradeMoney and
	 * tradeAmount.
	 */
	private float tradeBalancePrice;// 均价

	/**
	 * 获取分钟
	 */
	public int getMinutes() {
		return minutes;
	}

	/**
	 * 设置分钟
	 */
	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	/**
	 * 获取当前价
	 */
	public float getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(float currentPrice) {
		this.currentPrice = currentPrice;
	}

	/**
	 * 获取成交金额
	 */
	public float getTradeMoney() {
		return tradeMoney;
	}

	public void setTradeMoney(float tradeMoney) {
		this.tradeMoney = tradeMoney;
	}

	/**
	 * 获取成交数量
	 */
	public int getTradeAmount() {
		return tradeAmount;
	}

	/**
	 * 设置成交数量
	 */
	public void setTradeAmount(int tradeAmount) {
		this.tradeAmount = tradeAmount;
	}

	/**
	 * 获取均价
	 */
	public float getTradeBalancePrice() {
		return tradeBalancePrice;
	}

	/**
	 * 设置均价
	 */
	public void setTradeBalancePrice(float tradeBalancePrice) {
		this.tradeBalancePrice = tradeBalancePrice;
	}

}
