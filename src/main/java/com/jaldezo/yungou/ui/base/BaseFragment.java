/*
 * Base fragment that gives its subclasses shared session data, progress dialogs, toasts and Volley
 * error handling. onCreate reads the session id, user id and saved cart from PreferenceStore once,
 * so values changed later are not seen until the fragment is created again. onAttach takes the
 * host as an IntentHandler, and errorListener ties network failures to the dialog and toast
 * helpers, both of which go through fields that onDestroy clears.
 */
package com.jaldezo.yungou.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.mode.IntentHandler;
import com.jaldezo.yungou.util.PreferenceStore;

public class BaseFragment extends Fragment {
    public IntentHandler callback;
    /**
     * This holds the application context rather than the activity, taken in onCreate; toasts are
     * skipped while it is null, both before onCreate and after onDestroy.
     */
    public Context context;
    public ProgressDialog progressDialog;
    public String sessionId, uid, saveCart;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        sessionId = PreferenceStore.getInstance(context)
                .getSessionId();
        uid = PreferenceStore
                .getInstance(context).getUserId();
        saveCart = PreferenceStore
                .getInstance(getActivity()).getSaveCart();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // When the host activity does not implement IntentHandler the cast fails and callback
            // stays null, so code that uses callback must handle null.
            callback = (IntentHandler) activity;
        } catch (ClassCastException e) {

        }
    }
    public RetryPolicy getRetryPolicy() {
        // The first attempt times out after 10000 ms and there is one retry; with backoff
        // multiplier 1.0, Volley grows the timeout to 10000 + 10000 × 1.0 = 20000 ms for that
        // retry.
        return new DefaultRetryPolicy(10000, 1, 1.0F);
    }
    public void showProgressDialog(String msg, boolean canCancel) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(canCancel);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }
    public void showCancelableProgress(String msg){
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
    public void showToast(int resId) {
        if (context != null) {
            try {
                // An unknown resId throws Resources.NotFoundException, which is caught, so nothing
                // is shown.
                Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
            } catch (Resources.NotFoundException e) {

            }
        }
    }

    public void showMsg(String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            dismissProgressDialog();
            // Other VolleyError kinds, such as parse or auth failures, close the dialog but show
            // no toast.
            if (volleyError instanceof TimeoutError) {
                showToast(R.string.base_msg_timeout);
            }else if (volleyError instanceof ServerError) {
                showToast(R.string.base_msg_errorrequest);
            }else if (volleyError instanceof NoConnectionError) {
                showToast(R.string.base_msg_nolink);
            }
        }
    };

    /**
     * Clears references so late network callbacks find null context and skip their toasts; saveCart
     * is not cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        context = null;
        progressDialog = null;
        callback = null;
        uid = null;
        sessionId = null;
    }
}
