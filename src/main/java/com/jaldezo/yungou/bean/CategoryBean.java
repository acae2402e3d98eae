package com.jaldezo.yungou.bean;

// 分类
public class CategoryBean {
    /**
     * 分类名称
     */
    public String categoryName;
}
