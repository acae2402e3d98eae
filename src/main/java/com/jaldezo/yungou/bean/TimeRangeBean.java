package com.jaldezo.yungou.bean;

/**
 * 筛选时间的bean
 */
public class TimeRangeBean {

    /**
     * Both times are strings and their order is not checked here.
     */
    public String endTime;
    public String startTime;

}
