package com.jalvirex.csii.entitys;

import java.io.Serializable;

/**
 * One subscription of the logged-in user. type is the first character of the server's type
 * ('0' trial, '1' VIP, '2' free and so on), so compare it with char literals.
 */
public class MySubscriptionEntity implements Serializable{
	private int productId;//产品ID
	private int userId;//用户ID
	private char type;//订阅类型
	private String startDate;//开始时间
	private String endDate;//到期时间
	private String subscribeDate;//订阅时间
	
	public int getProductId() {
		return productId;
	}
	public void setProductId(int productId) {
		this.productId = productId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public char getType() {
		return type;
	}
	public void setType(char type) {
		this.type = type;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public void setSubscribeDate(String subscribeDate) {
		this.subscribeDate = subscribeDate;
	}
}
