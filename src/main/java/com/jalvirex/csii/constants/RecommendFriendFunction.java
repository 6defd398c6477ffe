/*
 * Holds function number 205049 and the request keys for a recommendation: the recommender's
 * account, the receiver's account and the recommendation time.
 */
package com.jalvirex.csii.constants;

public class RecommendFriendFunction {
    /**请求的功能号*/
    public static final String FUNC_ID = "205049";
    
    /**请求的参数*/
    /** 推荐人的用户账号*/
    public static final String FROM_USER_NO = "from_user_no";
    
    /** 接受人的用户账号*/
    public static final String TO_USER_NO = "to_user_no";
    
    /** 当前推荐时间*/
    public static final String RECOMMEND_DATE = "recommend_date";
}
