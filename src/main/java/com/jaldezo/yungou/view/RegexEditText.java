/*
 * Plain EditText subclass that only adds a string-to-string map, created empty with the view;
 * getFriends returns that same map, so callers fill and read it directly.
 */
package com.jaldezo.yungou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.HashMap;

public class RegexEditText extends EditText {

    private HashMap<String, String> friends = new HashMap<String, String>();

    public RegexEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegexEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HashMap<String, String> getFriends() {
        return friends;
    }

}
