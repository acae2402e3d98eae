package com.jaldezo.yungou.bean;

/**
 * 首页banner数据bean
 */
public class BannerBean {

    /**
     * All fields are public strings left null until filled.
     */
    public String url;
    public String bannerDesc;
    public String bannerLink;
    public String bannerTitle;


}
