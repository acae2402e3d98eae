package com.jaldezo.yungou.bean;

// 创建订单返回
public class OrderBean {
    //已经生成的订单id
    public String order_id;
    //支付状态
    public String payStatus;
    //支付方式
    public String payMethod;
}
