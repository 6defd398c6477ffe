package com.jalvirex.csii.entitys;

import java.io.Serializable;

/**
 * An order as built on the subscribe screen and cached under "ORDER"; orderId and state are
 * filled in from the server's answer. price is the unit price, the total is orderNum * price.
 */
public class OrderEntity implements Serializable{
	private int orderId;//订单ID
	private int userId;//用户ID
	private int productId;//产品ID
	private double price;//单价
	private String orderDate;//下单时间
	private char state;//订单状态
	private int orderNum;//订购数量
	private char orderCycle;//订购周期('0'月,'1'年)
	
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getProductId() {
		return productId;
	}
	public void setProductId(int productId) {
		this.productId = productId;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
	public void setState(char state) {
		this.state = state;
	}
	public int getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}
	public char getOrderCycle() {
		return orderCycle;
	}
	public void setOrderCycle(char orderCycle) {
		this.orderCycle = orderCycle;
	}
}
