/*
 * Holds one quote for an index or a single stock: name and code, price levels, volume and amount,
 * change figures and ratios, all kept as strings. It implements Serializable, so an instance can
 * go through Java object serialization with all of its fields. ConjunctureSingleEntity extends it
 * without adding anything.
 */
package com.jalvirex.csii.entitys;

import java.io.Serializable;

/**
 * No constructor is declared, so every field is null until its setter is called.
 */
public class ConjunctureDapanEntity implements Serializable{
	private String stock_name;//深圳成指,股票名称/板块指数名称,String,必须,
	private String stock_code;//399001,股票代码/板块指数代码,String,必须,
	/**
	 * The prices are text, so charts or calculations must parse them and handle null for any value
	 * the response left out.
	 */
	private String current_price;//10857.5,当前价格,String,可选,
	private String yesterday_price;//10817.38,收盘价,String,可选,
	private String zuiGaoJia;//11117.3,最高价,String,可选,
	private String zuiDiJia;//10145.3,最低价,String,可选,
	private String opening_price;//10220.3,开盘价,String,可选,
	private String total_amount;//106538828000,总金额,String,可选,
	private String zongLiang;//1954.85,总量,String,可选,
	/**
	 * Both market_code and code_type are stored unchecked, so a value outside the documented set
	 * is kept as it is.
	 */
	private String market_code;//shenA,市场标识(深圳A:shenA;上海A:shanghaiA),String,必须,
	private String code_type;//1,code_type(1:指数;2:股票),String,必须,
	private String gdp;//0.9,国内生产总值,String,可选,
	private String change;//0.9,涨跌,String,可选,
	/**
	 * change and priceChange are set on their own; nothing here derives one from the other or from
	 * the prices.
	 */
	private String priceChange;//1.21,涨跌幅,String,可选,
	private String turnover;//0.9,换手率,String,可选,
	private String pe;//19.41,市盈率(深市:市盈率(动),沪市:市盈率),String,可选,
	/**
	 * NetW is the only field whose name starts with a capital letter. Its accessors are getNetW
	 * and setNetW.
	 */
	private String NetW;//0.9,净值,String,可选,
	private String flowvalue;//125302696.0,流通股,String,可选,
	
	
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
	public String getTurnover() {
		return turnover;
	}
	public void setTurnover(String turnover) {
		this.turnover = turnover;
	}
	public String getPe() {
		return pe;
	}
	public void setPe(String pe) {
		this.pe = pe;
	}
	public String getNetW() {
		return NetW;
	}
	/**
	 * The parameter is netW and the field is NetW; they differ in case, so the field needs no
	 * this. prefix.
	 */
	public void setNetW(String netW) {
		NetW = netW;
	}
	public String getGdp() {
		return gdp;
	}
	public void setGdp(String gdp) {
		this.gdp = gdp;
	}
	public String getFlowvalue() {
		return flowvalue;
	}
	public void setFlowvalue(String flowvalue) {
		this.flowvalue = flowvalue;
	}
	public String getStock_name() {
		return stock_name;
	}
	public void setStock_name(String stock_name) {
		this.stock_name = stock_name;
	}
	public String getStock_code() {
		return stock_code;
	}
	public void setStock_code(String stock_code) {
		this.stock_code = stock_code;
	}
	public String getCurrent_price() {
		return current_price;
	}
	public void setCurrent_price(String current_price) {
		this.current_price = current_price;
	}
	public String getYesterday_price() {
		return yesterday_price;
	}
	public void setYesterday_price(String yesterday_price) {
		this.yesterday_price = yesterday_price;
	}
	public String getZuiGaoJia() {
		return zuiGaoJia;
	}
	public void setZuiGaoJia(String zuiGaoJia) {
		this.zuiGaoJia = zuiGaoJia;
	}
	public String getZuiDiJia() {
		return zuiDiJia;
	}
	public void setZuiDiJia(String zuiDiJia) {
		this.zuiDiJia = zuiDiJia;
	}
	public String getOpening_price() {
		return opening_price;
	}
	public void setOpening_price(String opening_price) {
		this.opening_price = opening_price;
	}
	/**
	 * The total amount can be as long as twelve digits in the documented sample, and the string
	 * keeps it without any overflow until a caller parses it.
	 */
	public String getTotal_amount() {
		return total_amount;
	}
	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}
	public String getZongLiang() {
		return zongLiang;
	}
	public void setZongLiang(String zongLiang) {
		this.zongLiang = zongLiang;
	}
	public String getMarket_code() {
		return market_code;
	}
	public void setMarket_code(String market_code) {
		this.market_code = market_code;
	}
	public String getCode_type() {
		return code_type;
	}
	public void setCode_type(String code_type) {
		this.code_type = code_type;
	}
	
}
