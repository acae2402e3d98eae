/*
 * Holds platform, payment time, payment status and price, all as strings.
 */
package com.jaldezo.yungou.bean;

/**
 * 充值记录bean
 */
public class ProductBean {
    public String plat_form;
    public String pay_time;
    public String pay_status;
    public String price;

}
