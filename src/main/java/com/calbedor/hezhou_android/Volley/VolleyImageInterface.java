package com.calbedor.hezhou_android.Volley;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.VolleyError;

/**
 * Callback of an image request made through VolleyRequest.ImageRequest. Both methods run on the
 * main thread.
 */
public abstract class VolleyImageInterface {

    /**
     * The callers pass their screen; the callback needs nothing from it.
     */
    public VolleyImageInterface(Context context) {
    }

    public abstract void onMySuccess(Bitmap result);

    public abstract void onMyError(VolleyError error);
}
