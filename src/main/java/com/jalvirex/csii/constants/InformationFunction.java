package com.jalvirex.csii.constants;

/**
 * Keys for two requests: 205000 is the full list, paged by PAGE_NUM and CUR_NUM, and 205046 is the
 * simple list. DIRECTION defaults to up (0); for down (1), END_DATE must be sent.
 */
public class InformationFunction {  
    
    /**获取资讯列表*/
    /** 功能号*/
    public static final String GET_INFO_LIST_FUNC_ID = "205000";

    /**每次请求的资讯的数量*/
    public static final String CUR_NUM = "cur_num";
    /**请求的资讯的起始页*/
    public static final String PAGE_NUM = "page_num";

    /**上次请求的第一个资讯的日期 + 资讯名称*/
    public static final String PRODUCT_AND_DATE = "product_and_date";
    
    /**资讯类型编号 1:经济要闻 2:行情评述 3:大盘异动 4:每日投资策略 
     *              20:视频与图片 21:全球股市 22:期货   23:汇市 24:其它*/
    public static final String CATEGORY = "category";
    
    /**取向 0----上， 1----下， *********默认为上****************/
    public static final String DIRECTION = "direction";
    
    /**新闻类型 20--图片与视频  其它--0*/
    public static final String PRODUCT_ID = "product_id";
    
    /**取向方向为下时必须传的参数-记录尾资讯*/
    public static final String END_DATE = "end_date";
    public static final String START_DATE = "start_date";
    
    /**获取简单资讯列表（大盘指标、个股）*/
    /** 功能号*/
    public static final String GET_INFO_LIST_X_FUNC_ID = "205046";
    
    /**请求参数*/
    /** df代码和指数的id*主要是这个参数*/
    public static final String INDEX_IDS = "index_ids";
    /** 股票代码*/
    public static final String STOCK_CODES = "stock_codes";
    
    /**股票名称或者代码或者拼音缩写*/
    public static final String KEYWORD = "keyword";
    
    /**标题*/
    public static final String TITLE = "title";
    
}
