package com.jaldezo.yungou.bean;

// 创建订单返回
public class OrderBean {
    //已经生成的订单id
    public String order_id;
    //参与人次
    public String num;
    //支付时间
    public String pay_time;
}
