/*
 * Serializable holder for one image path, exposed through a field and accessors.
 */
package com.jaldezo.yungou.bean;

import java.io.Serializable;

/**
 * 商品图片数据bean
 */
public class ImageBean implements Serializable{

    public String img_path;

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

}
