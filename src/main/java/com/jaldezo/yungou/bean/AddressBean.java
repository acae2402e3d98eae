package com.jaldezo.yungou.bean;

/**
 * 发现页活动入口的bean
 */
public class AddressBean {

    /**
     * Only name and link have getters; src, sort and desc are read as public fields.
     */
    public String name;
    public String src;
    public String link;
    public String sort;
    public String desc;

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }


}
