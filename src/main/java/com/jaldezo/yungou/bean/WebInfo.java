package com.jaldezo.yungou.bean;

import java.io.Serializable;

/**
 * Title and URL of a page opened in WebActivity/WebFragment.
 */
public class WebInfo implements Serializable {

    /**
     * Serializable with String fields only, so it can go into an Intent extra.
     */
    public String webtitle;
    public String weburl;
}
