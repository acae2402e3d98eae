package com.jaldezo.yungou.bean;

/**
 * 筛选时间的bean
 */
public class TimeRangeBean {

    /**
     * Both are strings, null until assigned.
     */
    public String logistics_number;
    public String logistics_company;

}
