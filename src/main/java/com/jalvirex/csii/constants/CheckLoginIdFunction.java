/*
 * Holds the function number and keys for asking whether a login id may be used; state 0 means it
 * exists and 1 means it is free.
 */
package com.jalvirex.csii.constants;

public class CheckLoginIdFunction {
    /**请求的功能号*/
    public static final String FUNC_ID = "205031";
    
    /**请求的参数*/
    /** 手机号码/邮箱*/
    public static final String LOGIN_ID = "login_id";
    
    /** 上面两个之一系统是否允许登录  0-不允许，已存在， 1-允许登录，未存在*/
    public static final String STATE = "state";
}
