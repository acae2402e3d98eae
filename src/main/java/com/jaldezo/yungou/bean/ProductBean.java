package com.jaldezo.yungou.bean;

/**
 * 分享传过来的数据bean
 */
public class ProductBean {
    /**
     * Price is kept as text, so callers must parse it before doing arithmetic.
     */
    public String title;
    public String URIimage;
    public String description;
    public String price;

}
