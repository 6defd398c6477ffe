/*
 * Holds one article entry for an industry list, with most of the same query and paging fields as
 * InfoSingleEntity plus a time, a title and an int image value. It implements Serializable but
 * doesn't extend InfoSingleEntity, so the two can't stand in for each other.
 */
package com.jalvirex.csii.entitys;

import java.io.Serializable;

public class InfoTradeEntity implements Serializable{
	private String product_id;//SYJTSX000,产品账号,String,必须,
	private String article_id;//A9609A905C7E4BE3A0DCDBEF41210C85,资讯ID,String,可选,
	private String category;//4,标签(新闻:1;宏观经济:2;产品研究:3;投资策略:4;基金评价:5;业务公告:6;晨报:7;周报:8;期货:9;行业研究:10;),String,必须,
	/**
	 * time is separate from any publish date and is stored as free text.
	 */
	private String time;//时间
	/**
	 * This is the only primitive field: when unset it reads 0, while every String field reads
	 * null.
	 */
	private int imageView;
	/**
	 * The page values are text, so callers parse them and handle null before doing any paging
	 * math.
	 */
	private String cur_page;//1,当前页数,String,可选,
	private String index_ids;//399001,03,指数,String,必须,
	private String keyword;//基金300,关键字,String,可选,
	private String direction;//-,方向,String,可选,
	private String total_page;//7,总页数,String,可选,
	private String stock_codes;//600300,维维股份,股票代码,String,必须,
	/**
	 * The title has no inline documentation and is a plain string, null until set.
	 */
	private String title;
	
	
	
	/**
	 * The accessors only read and write their field, and accept any value.
	 */
	public int getImageView() {
		return imageView;
	}
	public void setImageView(int imageView) {
		this.imageView = imageView;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getCur_page() {
		return cur_page;
	}
	public void setCur_page(String cur_page) {
		this.cur_page = cur_page;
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
	public String getStock_codes() {
		return stock_codes;
	}
	public void setStock_codes(String stock_codes) {
		this.stock_codes = stock_codes;
	}
	public String getTotal_page() {
		return total_page;
	}
	public void setTotal_page(String total_page) {
		this.total_page = total_page;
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
