package com.jalvirex.csii.constants;

/**
 * 客户端注册接口常量
 */
public final class RegisterFunction {
	/**
	 * 注册功能号
	 */
	public static final String FUNC_ID = "205030";

	/** 登录账号 */
	public static final String LOGIN_ID = "login_id";

	/** 密码 */
	public static final String PASSWORD = "password";
	
	/** 邮箱 */
	public static final String EMIAL = "email";
	
	/** 手机 */
	public static final String MOBILE = "mobile";
	
	/** 姓名 */
	public static final String NAME = "name";
	
	/** 公司 */
	public static final String OPEN_COMPANY = "open_company";
	
	/** 重复密码 */
	public static final String REPASSWORD = "repassword";
}
