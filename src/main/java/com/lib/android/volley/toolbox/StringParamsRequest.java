/*
 * Volley string request whose POST form fields come from a map fixed when it is built; Volley
 * reads them through getParams. The four-argument constructor passes null, so no fields are sent.
 */
package com.lib.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * A StringRequest that sends the given map as form fields (POST body).
 */
public class StringParamsRequest extends StringRequest {

    private Map<String, String> params;

    public StringParamsRequest(int method, String url, Listener<String> listener,
            ErrorListener errorListener, Map<String, String> params) {
        super(method, url, listener, errorListener);
        this.params = params;
    }

    public StringParamsRequest(int method, String url, Listener<String> listener,
            ErrorListener errorListener) {
        this(method, url, listener, errorListener, null);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // The map is returned as given, not copied, so changing it before the request is sent
        // changes the body.
        return params;
    }
}
