/*
 * Holds function number 205043 and the keys under which the payment partner settings are returned:
 * partner id, seller account, RSA private key, Alipay public key and plugin package name. Only key
 * names are held here, never the values.
 */
package com.jalvirex.csii.constants;

public final class PartnerConfigFunciton {
    /**请求的功能号*/
    public static final String FUNC_ID = "205043";
    
    /** 合作标识*/
    public static final String PARTNER = "partner";
    
    /** 商户支付宝账号（或邮箱账号）*/
    public static final String SELLER = "seller";
    
    /** RSA私钥*/
    public static final String RSA_PRIVATE = "rsa_private";
    
    /** RSA支付宝公钥*/
    public static final String RSA_ALIPAY_PUBLIC = "rsa_alipay_public";
    
    /** 支付宝插件msp的包名*/
    public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_name";
}
