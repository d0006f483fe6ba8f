/*
 * Holds the string keys that name cache entries for the module; what is stored under each key is
 * written and read by the callers, not here.
 */
package kd.fi.dhc.constant;

/**
 * @description: 缓存键值
 */
public class CacheKey {

    public static final String CACHE_ISOVERCLICK = "isoverclick";

    /**
     * CACHE_ALLBILL and CACHE_L5BILL have distinct values, so entries stored under one never
     * overwrite the other.
     */
    public static final String CACHE_ALLBILL="allbill";
    public static final String CACHE_L5BILL="l5bill";

    //缓存应用标识
    public static final String CACHE_APP_KEY="cache_fi_dhc";
    
    //数据初始化过程中的单据数据
    public static final String CACHE_BILL_DATA_4_INIT="cache_bill_data_4_init";

    //数据初始化过程中的单据编码
    public static final String CACHE_BILL_META_NUMBER = "cache_bill_meta_number";

    //数据初始化过程中的开始时间和结束时间
    public static final String CACHE_BILL_START_TIME = "cache_start_time";
    public static final String CACHE_BILL_FINISH_TIME = "cache_finish_time";

    //数据初始化过程中，当前执行单据的关联单据扩展ID
    public static final String CACHE_BILL_ACCESSED_ID="cache_bill_accessed_id";
    public static final String CACHE_INIT_BILL_AND_DATE="cache_init_bill_and_date";

    /**
    * @Description 我的报账列表查询数量
    */
    public static final String CACHE_MY_LIST_QUERY_COUNT = "cache_my_list_query_count";
    
    /**
     * 仅本地模式生效的缓存key
     */
    public static class Local{
    	/**
    	 * Reached as CacheKey.Local.CACHE_INVISIBLE_AR_INVOICE; the nested class only groups this
    	 * key apart from the rest.
    	 */
    	public static final String CACHE_INVISIBLE_AR_INVOICE = "cache_invisible_ar_invoice";
    }

}
