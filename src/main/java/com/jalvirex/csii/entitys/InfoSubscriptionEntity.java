package com.jalvirex.csii.entitys;

import java.io.Serializable;

/**
 * A row of the subscription (导读) list: a product and its latest titles.
 * create_date is replaced by the first entry of the product's title list when there is one.
 */
public class InfoSubscriptionEntity implements Serializable{
	private String product_id;//产品ID
	private String product_name;//产品名称
	private String create_date;//创建时间
	private String title;//最新标题,以<br/>分隔
	private String probation_term;//试用期限
	private String probation_term_unit;//试用期限单位
	
	public String getProduct_id() {
		return product_id;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public String getCreate_date() {
		return create_date;
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setProbation_term(String probation_term) {
		this.probation_term = probation_term;
	}
	public void setProbation_term_unit(String probation_term_unit) {
		this.probation_term_unit = probation_term_unit;
	}
}
