/*
 * Holds function number 205025 and the keys for a paged system message query. Pages are chosen by
 * cur_page and row_num, results are narrowed by a date range and title, and create_date is read
 * back from each returned item.
 */
package com.jalvirex.csii.constants;

public class SystemMsgFunction {
    /**请求的功能号*/
    public static final String FUNC_ID = "205025";
    
    /**
     * 请求参数
     */
    /** 当前页*/
    public static final String CUR_PAGE = "cur_page";
    
    /** 每页显示的行数*/
    public static final String ROW_NUM = "row_num";
    
    /** 查询的开始日期， 如果该参数为空， 默认前一天的日期*/
    public static final String START_DATE = "start_date";
    
    /** 查询的结束日期， 如果该参数为空-当前日期*/
    public static final String END_DATE = "end_date";
    
    /** 标题*/
    public static final String TITLE = "title";
    
    
    /**
     * 返回的JSON关键字
     */
    /** 消息创建的日期*/
    public static final String CREATE_DATE = "create_date";
}
