/*
 * Holds one piece of search text in a public string field.
 */
package com.jaldezo.yungou.bean;

/**
 * 搜索历史
 */
public class SearchBean {

    public String searchText;



}
