/*
 * Plain serializable holder for one stock row: code, name, market code, pinyin abbreviation and
 * type, all strings. Each field is set and read through its own setter and getter with no checks,
 * so a field stays null until it is set.
 */
package com.jalvirex.csii.entitys;

import java.io.Serializable;

/**
 * One stock of the local stock table (t_stock_info).
 */
public class StockInfoEntity implements Serializable{
	private String stockcode;//股票代码
	private String stockname;//股票名称
	private String stockmarket;//市场代码
	private String abbreviation;//拼音简称
	private String type;//类型
	
	public String getStockcode() {
		return stockcode;
	}
	public void setStockcode(String stockcode) {
		this.stockcode = stockcode;
	}
	public String getStockname() {
		return stockname;
	}
	public void setStockname(String stockname) {
		this.stockname = stockname;
	}
	public String getStockmarket() {
		return stockmarket;
	}
	public void setStockmarket(String stockmarket) {
		this.stockmarket = stockmarket;
	}
	public String getAbbreviation() {
		return abbreviation;
	}
	public void setAbbreviation(String abbreviation) {
		this.abbreviation = abbreviation;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
