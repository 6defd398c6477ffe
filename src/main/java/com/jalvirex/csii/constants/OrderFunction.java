package com.jalvirex.csii.constants;

/**
 * Three function numbers share these keys. Despite its name, ORDER_NUM carries the trial days;
 * ORDER_CYCLE is 1 month, 2 quarter, 3 year; STATE 0 usable, 1 used up.
 */
public class OrderFunction {
    /**生成订单的功能号*/
    public static final String FUNC_ID = "205039";
    /**试用版-延长时间*/
    public static final String APPLY_TRIAL_VERSION_FUNC_ID = "205045";
    /**修改订单状态*/
    public static final String MODIFY_ORDER_STATE_FUNC_ID = "205041";
    
    /** 用户id*/
    public static final String USER_ID = "user_id";
    
    /** 产品 0-移动版 1-体验版*/
    public static final String PRODUCT_ID = "product_id";
    
    /** 价格*/
    public static final String PRICE = "price";
    
    /** 订单日期*/
    public static final String ORDER_DATE = "order_date";
    
    /** 状态 0-可用 1-使用完毕*/
    public static final String STATE = "state";
    
    /** 用户接受试用的天数*/
    public static final String ORDER_NUM = "order_num";
    
    /** 周期  1-月 2-季 3-年*/
    public static final String ORDER_CYCLE = "order_cycle";
    
    /**订单id号*/
    public static final String ORDER_ID = "order_id";
}
