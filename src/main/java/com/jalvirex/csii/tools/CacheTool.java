/*
 * Holds the string keys under which other code stores and reads items in the shared member cache.
 * CompetenceHelper and ProductIconHelper read PRODUCT_CONFIG, MY_SUBSCRITPTION_LIST and LOGIN_LIST
 * through these constants.
 */
package com.jalvirex.csii.tools;

/**
 * The cache matches on a key's text, not on the constant name, and the two can differ:
 * MY_SUBSCRITPTION_LIST holds the text MY_SUBSCRIPTION_LIST. Keys also mix upper and lower case,
 * so callers should use the constants rather than retyping the strings.
 */
public final class CacheTool {
	/** 产品配置 */
	public static final String PRODUCT_CONFIG = "PRODUCT_CONFIG";
	/** 我的订阅列表 */
	public static final String MY_SUBSCRITPTION_LIST = "MY_SUBSCRIPTION_LIST";
	/** 登陆用户列表 */
	public static final String LOGIN_LIST = "loginList";
	/** 用户信息列表 */
	public static final String USER_INFO_LIST = "userInfoList";
	/** 产品价格*/
	public static final String PRODUCT_PRICE = "PRODUCT_PRICE";
	/** 手机号码*/
	public static final String PHONE_NUM = "PHONE_NUM";
	/** 短信码*/
	public static final String SMS_CODE = "SMS_CODE";
	/** 定制短信*/
	public static final String IS_PUT_SMS = "isputsms";
	/** 是否弹出消息*/
	public static final String IS_NOTICE = "isnotice";
	
	/** 定单*/
	public static final String ORDER = "ORDER";
	/**是否需要刷新关注列表*/
	public static final String REFRESH_ATTENTION = "REFRESH_ATTENTION";
	/**是否需要刷新宏观经济页面*/
	public static final String REFRESH_MACROSCOPIC = "REFRESH_MACROSCOPIC";
	/**是否需要刷新单个个股页面*/
	public static final String REFRESH_SINGLE_STOCK = "REFRESH_SINGLE_STOCK";
	/**是否需要刷新单个行业*/
	public static final String REFRESH_INDUSTRY = "REFRESH_INDUSTRY";
	/**App 唯一 seesion 标识*/
	public static final String UNIQUE_KEY = "unique_key";
	
	
	/**
	 * 用户
	 */
	public static final String USER_ID = "user_id";
	

}
