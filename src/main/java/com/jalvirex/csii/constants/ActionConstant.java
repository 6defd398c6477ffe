/*
 * Result codes 0 to 4 for a request's outcome; fields in an interface are implicitly public static
 * final.
 */
package com.jalvirex.csii.constants;

public interface ActionConstant {
    /**成功标志*/
    public int OK = 0;
    /**服务器错误*/
    public int SERVER_ERROR = 1;
    /**网络错误*/
    public int NETWORK_ERROR = 2;
    /**用户未登录*/
    public int USER_NOT_LOGIN = 3;
    /**用户已在异地登录*/
    public int LOGIN_OTHER_PLACE = 4;
}
