package com.jaldezo.yungou.bean;

/**
 * 奖品bean数据
 */
public class ShopItemBean {

    /**
     * quantity and shopId are ints that default to 0; all other fields are strings that default to
     * null, including stock and price, which must be parsed.
     */
    public String goodsName;
    public String img_path;
    public String pic_list;
    public String name;
    public String stock;
    public int quantity;
    public String description;
    public String price;
    public String category;
    public String brand;
    public String shopName;
    public String size;
    public String color;
    public String limitCount;
    public String nper_id;
    public String soldCount;
    public int shopId;
}
