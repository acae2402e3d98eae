/*
 * Pairs a num string with a name string, both public fields.
 */
package com.jaldezo.yungou.bean;

/**
 * 城市的bean
 */
public class NameBean {

    public String num;
    public String name;


}
