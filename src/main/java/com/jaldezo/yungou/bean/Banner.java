package com.jaldezo.yungou.bean;

/**
 * 轮播图bean: url is the image; type ("1" goods, "2" web page, "3" search) with content is the
 * click target.
 */
public class Banner {

    /**
     * type is a String, so the codes "1", "2" and "3" are text, not numbers; content's meaning
     * depends on type.
     */
    private String url;
    private String content;
    private String type;
    private String title;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
