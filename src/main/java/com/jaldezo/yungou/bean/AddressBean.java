package com.jaldezo.yungou.bean;

/**
 * 地址的bean
 */
public class AddressBean {

    /**
     * Only name and value have getters; type, extra and code are read as public fields.
     */
    public String name;
    public String type;
    public String value;
    public String extra;
    public String code;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }


}
