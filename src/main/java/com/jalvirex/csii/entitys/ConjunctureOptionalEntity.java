/*
 * Holds a quote row for the optional list with the same first eleven fields, by name, as
 * ConjunctureDapanEntity. It neither extends that class nor implements Serializable, so the two
 * types can't stand in for each other.
 */
package com.jalvirex.csii.entitys;

public class ConjunctureOptionalEntity {
	/**
	 * These fields have no inline documentation; their names match those in
	 * ConjunctureDapanEntity.
	 */
	private String stock_name;
	private String stock_code;
	private String current_price;
	private String yesterday_price;
	private String zuiGaoJia;
	private String zuiDiJia;
	private String opening_price;
	private String total_amount;
	private String zongLiang;
	private String market_code;
	private String code_type;
	
	
	/**
	 * The accessors only read and write their field, with no check for null or format.
	 */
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
	/**
	 * The prices are text, so any arithmetic must parse them and allow for null when a value was
	 * never set.
	 */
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
