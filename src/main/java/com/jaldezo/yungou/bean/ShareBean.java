/*
 * Holds a single share URL as a public string.
 */
package com.jaldezo.yungou.bean;

/**
 * 分享链接的bean
 */
public class ShareBean {

    public String shareUrl;

}
