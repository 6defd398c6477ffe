/*
 * Holds function number 205038 and the keys for the version check. The request sends type, and the
 * reply returns version number, name, intro and download link. FunctionNo.CHECK_VERSION_UPDATE
 * holds the same number, so the two must change together.
 */
package com.jalvirex.csii.constants;

public class CheckUpdateFunction {
    /**请求的功能号*/
    public static final String FUNC_ID = "205038";
    
    /**请求的参数*/
    /** 类型 0-手机， 1-ipad*/
    public static final String TYPE = "type";
    
    /**返回的参数*/
    /** 根据参数判断出当前最新版本号*/
    public static final String VERSION_NO = "version_no";
    
    /** 版本名称*/
    public static final String VERSION_NAME = "version_name";
    
    /** 版本升级简介*/
    public static final String VERSION_INTRO = "version_intro";
    
    /** 下载安装包的地址*/
    public static final String LINK_URL = "link_url";
}
