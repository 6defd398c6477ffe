/*
 * Holds one industry row: code and name, the leading stock's code and name, and price and volume
 * figures, all as strings. It implements Serializable so an instance can go through Java object
 * serialization.
 */
package com.jalvirex.csii.entitys;

import java.io.Serializable;

/**
 * No constructor is declared, so each field is null until its setter is called.
 */
public class ConjunctureTradeEntity implements Serializable{
	private String industry_code;//801050,行业代码,String,可选,
	private String industry_name;//有色金属,行业名称,String,可选,
	/**
	 * The leading stock's code and name are stored separately, and nothing checks that they belong
	 * together.
	 */
	private String lingZhangGuCode;//600337,领涨股票代码,String,可选,
	private String lingZhangGuName;//美克股份,领涨股票名称,String,可选,
	/**
	 * zhangDieFu and priceChange are set on their own, and nothing keeps the two in agreement.
	 */
	private String zhangDieFu;//0.10,涨跌幅,String,可选,
	/**
	 * These price and volume fields have no sample value, and each is null until a setter fills
	 * it.
	 */
	private String currentprice;//最新价格,String,可选,
	private String yesterdayprice;//昨日价格,String,可选,
	private String maxPrice;//最高价,String,可选,
	private String minPrice;//最低价,String,可选,
	private String totalAmount;//总金额,String,可选,
	private String totalVolume;//总成交量,String,可选,
	private String change;//涨跌,String,可选,
	private String priceChange;//涨跌幅,String,可选,
	
	/**
	 * The accessors only read and write their field, with no validation.
	 */
	public String getIndustry_code() {
		return industry_code;
	}
	public void setIndustry_code(String industry_code) {
		this.industry_code = industry_code;
	}
	public String getIndustry_name() {
		return industry_name;
	}
	public void setIndustry_name(String industry_name) {
		this.industry_name = industry_name;
	}
	public String getLingZhangGuCode() {
		return lingZhangGuCode;
	}
	public void setLingZhangGuCode(String lingZhangGuCode) {
		this.lingZhangGuCode = lingZhangGuCode;
	}
	public String getLingZhangGuName() {
		return lingZhangGuName;
	}
	public void setLingZhangGuName(String lingZhangGuName) {
		this.lingZhangGuName = lingZhangGuName;
	}
	public String getZhangDieFu() {
		return zhangDieFu;
	}
	public void setZhangDieFu(String zhangDieFu) {
		this.zhangDieFu = zhangDieFu;
	}
	public String getCurrentprice() {
		return currentprice;
	}
	public void setCurrentprice(String currentprice) {
		this.currentprice = currentprice;
	}
	public String getYesterdayprice() {
		return yesterdayprice;
	}
	public void setYesterdayprice(String yesterdayprice) {
		this.yesterdayprice = yesterdayprice;
	}
	public String getMaxPrice() {
		return maxPrice;
	}
	public void setMaxPrice(String maxPrice) {
		this.maxPrice = maxPrice;
	}
	public String getMinPrice() {
		return minPrice;
	}
	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}
	public String getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}
	public String getTotalVolume() {
		return totalVolume;
	}
	public void setTotalVolume(String totalVolume) {
		this.totalVolume = totalVolume;
	}
	public String getChange() {
		return change;
	}
	public void setChange(String change) {
		this.change = change;
	}
	public String getPriceChange() {
		return priceChange;
	}
	public void setPriceChange(String priceChange) {
		this.priceChange = priceChange;
	}
	
	
}
