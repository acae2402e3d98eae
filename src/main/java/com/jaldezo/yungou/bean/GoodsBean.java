package com.jaldezo.yungou.bean;

//商品信息的bean
public class GoodsBean {
    /**
     * quantity is the only int and defaults to 0 when unset; the other numeric-looking fields are
     * strings that start as null.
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
    public String tag;
    public String size;
    public String color;
    public String limitCount;
    public String nper_id;
    public String soldCount;
    public String marketPrice;

}
