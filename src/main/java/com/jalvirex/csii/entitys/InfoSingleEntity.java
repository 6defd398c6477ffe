/*
 * Holds one news or research article entry, its category and paging values, and the keyword, index
 * and stock filters used to fetch such entries, all as strings. It implements Serializable so an
 * instance can go through Java object serialization.
 */
package com.jalvirex.csii.entitys;

import java.io.Serializable;

public class InfoSingleEntity implements Serializable{
	/**
	 * product_id, category, index_ids and stock_codes are the fields documented as required, but
	 * nothing here enforces that; each stays null until set.
	 */
	private String product_id;//SYJTSX000,产品账号,String,必须,
	private String article_id;//0190E7747C35415EB410BB24E404539D,资讯ID,String,可选,
	/**
	 * The category is stored as the raw code text, so matching it means comparing strings such as
	 * "4", not ints.
	 */
	private String category;//  4,资讯的分类(新闻:1;宏观经济:2;产品研究:3;投资策略:4;基金评价:5;业务公告:6;晨报:7;周报:8;期货:9;行业研究:10;),String,必须,
	/**
	 * The page values are text, so paging logic must parse them and handle null.
	 */
	private String cur_page;//1,当前页数,String,可选,
	private String title;//上半年新基金发行热度逐步提高,标题,String,可选,
	/**
	 * The publish time is raw text, so ordering entries by date needs parsing.
	 */
	private String publish_date;//2012-07-25 08:01:00,发布时间,String,可选,
	private String direction;//-,方向,String,可选,
	private String total_page;//7,总页数,String,可选,
	private String keyword;//基金300,关键字,String,可选,
	private String index_ids;//399001,03,指数,String,必须,
	private String stock_codes;//600300,维维股份,股票代码,String,必须,
	
	
	
	/**
	 * The accessors only read and write their field, with no check for null or format.
	 */
	public String getStock_codes() {
		return stock_codes;
	}
	public void setStock_codes(String stock_codes) {
		this.stock_codes = stock_codes;
	}
	public String getIndex_ids() {
		return index_ids;
	}
	public void setIndex_ids(String index_ids) {
		this.index_ids = index_ids;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public String getTotal_page() {
		return total_page;
	}
	public void setTotal_page(String total_page) {
		this.total_page = total_page;
	}
	public String getCur_page() {
		return cur_page;
	}
	public void setCur_page(String cur_page) {
		this.cur_page = cur_page;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPublish_date() {
		return publish_date;
	}
	public void setPublish_date(String publish_date) {
		this.publish_date = publish_date;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getProduct_id() {
		return product_id;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public String getArticle_id() {
		return article_id;
	}
	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}
	
	
}
