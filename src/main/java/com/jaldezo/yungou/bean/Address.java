/*
 * Serializable record of one delivery address: contact name and phone, the province, city and area
 * by name and id, and the street address and its id.
 */
package com.jaldezo.yungou.bean;

import java.io.Serializable;

/**
 * 收货地址bean; type "1" marks the default address.
 */
public class Address implements Serializable {

    public String name;
    public String phone;
    public String provice;
    public String city;
    public String area;
    public String address;
    public String address_id;
    public String type;
    public String provice_id;
    public String city_id;
    public String area_id;
}
