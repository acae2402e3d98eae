package com.jaldezo.yungou.bean;

// 标签
public class TagBean {

    //标签名称
    public String tagName;
}
