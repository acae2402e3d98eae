/*
 * Wraps a single keyword string in a public field.
 */
package com.jaldezo.yungou.bean;

/**
 * 热门搜索
 */
public class KeywordBean {

    public String keyword;

}
