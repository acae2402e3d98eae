package com.jaldezo.yungou.bean;

/**
 * 首页banner数据bean
 */
public class BannerBean {

    /**
     * All fields are public strings left null until filled.
     */
    public String url;
    public String version;
    public String code;
    public String desc;


}
