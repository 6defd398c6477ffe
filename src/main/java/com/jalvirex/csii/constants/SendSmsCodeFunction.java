/*
 * Holds function number 205042 and the two request keys for sending an SMS, mobile and content.
 */
package com.jalvirex.csii.constants;

public class SendSmsCodeFunction {
    /**请求的功能号*/
    public static final String FUNC_ID = "205042";
    /**请求的参数*/
    /** 电话号码*/
    public static final String MOBILE = "mobile";
    
    /** 内容*/
    public static final String CONTENT = "content";
}
