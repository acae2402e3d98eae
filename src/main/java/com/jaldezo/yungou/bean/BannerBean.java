/*
 * Carries a url, version, code and description as public string fields.
 */
package com.jaldezo.yungou.bean;

/**
 * 版本更新信息bean
 */
public class BannerBean {

    public String url;
    public String version;
    public String code;
    public String desc;


}
