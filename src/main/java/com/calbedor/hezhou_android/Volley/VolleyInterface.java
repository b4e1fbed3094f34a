package com.calbedor.hezhou_android.Volley;

import android.content.Context;

import com.android.volley.VolleyError;

/**
 * Callback of a text request made through VolleyRequest. Both methods run on the main thread.
 */
public abstract class VolleyInterface {

    /**
     * The callers pass their screen; the callback needs nothing from it.
     */
    public VolleyInterface(Context context) {
    }

    /**
     * The response body, decoded as UTF-8.
     */
    public abstract void onMySuccess(String result);

    public abstract void onMyError(VolleyError error);
}
