package com.jalvirex.csii.entitys;

/**
 * A row of "what others read" on the article screen: the article fields of InfoTradeEntity plus
 * the name of the product the article belongs to.
 */
public class InfoActivityOtherPeopleEntity extends InfoTradeEntity{
	private String product_name;//产品名称
	
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
}
