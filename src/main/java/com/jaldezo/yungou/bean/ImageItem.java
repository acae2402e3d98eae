/*
 * Holds a category id, image id, name and image path as strings.
 */
package com.jaldezo.yungou.bean;

// 用于展示图片内容
public class ImageItem {
    public String cate_id;
    public String imgid;
    public String name;
    public String img_path;

}
