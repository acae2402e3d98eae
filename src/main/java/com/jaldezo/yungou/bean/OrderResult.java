package com.jaldezo.yungou.bean;

import java.io.Serializable;

/**
 * 提交订单返回的结果 (passed on as the "payment" extra).
 */
public class OrderResult implements Serializable {

    public String money;
    public String order_id;
    public String pay_type;
    /**
     * The only number here; every other value, money included, is text.
     */
    public int total_pice;
    public String order_num;
}
