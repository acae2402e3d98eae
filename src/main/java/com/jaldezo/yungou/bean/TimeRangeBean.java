package com.jaldezo.yungou.bean;

/**
 * 物流信息的bean
 */
public class TimeRangeBean {

    /**
     * Both are strings, null until assigned.
     */
    public String logistics_number;
    public String logistics_company;

}
