package com.jalvirex.csii.entitys;

import java.io.Serializable;

/**
 * The price of a product for one cycle ('0' month, '1' year).
 */
public class ProductPriceEntity implements Serializable{
	private int productId;//产品ID
	private String productName;//产品名称
	private double price;//价格
	private char priceCycle;//价格周期('0'月,'1'年)
	
	public void setProductId(int productId) {
		this.productId = productId;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public char getPriceCycle() {
		return priceCycle;
	}
	public void setPriceCycle(char priceCycle) {
		this.priceCycle = priceCycle;
	}
}
