/*
 * Wraps Volley so that every request shares one setup: a tag, no response cache, a 10-second
 * timeout with no retry, and a Cookie header rebuilt per request from the stored cookie. Text
 * bodies come back decoded as UTF-8 through VolleyInterface, pictures through
 * VolleyImageInterface. Both kinds run keepCookie on each response before parsing it, so the next
 * request sends what the latest cookie-setting response set, while a response without Set-Cookie
 * leaves the stored value in place.
 */
package com.calbedor.hezhou_android.Volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.calbedor.hezhou_android.Application.TheApplication;
import com.calbedor.hezhou_android.View.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * All requests of the app go through TheApplication's queue, tagged with the caller's tag.
 * The session cookie (Set-Cookie of the last response that had one) is kept in
 * Constants.localCookie and sent back as the Cookie header. Callbacks arrive on the main thread.
 */
public class VolleyRequest {

    /**
     * Used to decode every text body, whatever charset the response headers name.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Form POST: params go in the body as application/x-www-form-urlencoded.
     */
    public static void RequestPost(Context context, String url, String tag, Map<String, String> params, VolleyInterface vif) {
        // The context argument is unused; noNulls builds a new map, so the caller's map is not
        // changed and a null value never reaches Volley's form encoding.
        add(new AppStringRequest(Request.Method.POST, url, noNulls(params), vif), tag);
    }

    /**
     * GET: params are URL-encoded and appended to the query string (the url may already hold one).
     */
    public static void RequestGet(Context context, String url, Map<String, String> params, String tag, VolleyInterface vif) {
        StringBuilder sb = new StringBuilder(url);
        if (params != null && !params.isEmpty()) {
            // Example: url "a.do?x=1" with params {y: "b c"} yields "a.do?x=1&y=b+c"; with no '?'
            // in the url the first pair starts with '?' and every later one with '&'.
            char sep = url.contains("?") ? '&' : '?';
            for (Map.Entry<String, String> e : noNulls(params).entrySet()) {
                sb.append(sep).append(encode(e.getKey())).append('=').append(encode(e.getValue()));
                sep = '&';
            }
        }
        // No body params: a GET carries everything in the url.
        add(new AppStringRequest(Request.Method.GET, sb.toString(), null, vif), tag);
    }

    /**
     * Max width and height of 0, 0 decode the picture at full size; RGB_565 uses 2 bytes per pixel
     * instead of the 4 of ARGB_8888 and drops transparency.
     */
    public static void ImageRequest(String url, String tag, final VolleyImageInterface vif) {
        com.android.volley.toolbox.ImageRequest request = new com.android.volley.toolbox.ImageRequest(url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        vif.onMySuccess(response);
                    }
                }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        vif.onMyError(error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return cookieHeaders();
            }

            @Override
            protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
                // Stored before decoding, so the cookie is kept even when the bitmap then fails to
                // decode.
                keepCookie(response);
                return super.parseNetworkResponse(response);
            }
        };
        add(request, tag);
    }

    private static void add(Request<?> request, String tag) {
        // The tag lets a caller cancel its own pending requests with the queue's cancelAll(tag).
        request.setTag(tag);
        // Every call goes to the network; nothing is answered from Volley's cache.
        request.setShouldCache(false);
        // No automatic retry: a retried POST could add a comment or a like twice.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        TheApplication.getQueues().add(request);
    }

    private static class AppStringRequest extends StringRequest {
        private final Map<String, String> mParams;

        AppStringRequest(int method, String url, Map<String, String> params, final VolleyInterface vif) {
            super(method, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    vif.onMySuccess(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    vif.onMyError(error);
                }
            });
            // Set after super() returns; Volley calls getParams only later, when it builds the
            // body, so the field is set by then. For a GET it is null.
            mParams = params;
        }

        @Override
        protected Map<String, String> getParams() {
            // For a POST Volley form-encodes this map as the body; a null map gives no body.
            return mParams;
        }

        @Override
        public Map<String, String> getHeaders() {
            return cookieHeaders();
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            keepCookie(response);
            // Builds the String from the raw bytes with UTF_8 instead of the charset named in
            // Content-Type.
            return Response.success(new String(response.data, UTF_8), HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    /**
     * A fresh map on each call; before any cookie is stored it stays empty and no Cookie header is
     * sent.
     */
    private static Map<String, String> cookieHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        String cookie = Constants.localCookie;
        if (cookie != null && cookie.length() > 0) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }

    /**
     * Keeps the name=value part of each Set-Cookie header of the response, joined with "; ".
     */
    private static void keepCookie(NetworkResponse response) {
        StringBuilder sb = new StringBuilder();
        // allHeaders is null only when the response has no headers at all.
        if (response.allHeaders != null) {
            for (Header header : response.allHeaders) {
                if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                    appendCookie(sb, header.getValue());
                }
            }
        }
        // A response with no usable Set-Cookie leaves the old value; one with any replaces the
        // whole stored string, so cookies from earlier responses that this one does not repeat are
        // dropped.
        if (sb.length() > 0) {
            Constants.localCookie = sb.toString();
        }
    }

    private static void appendCookie(StringBuilder sb, String setCookie) {
        if (setCookie == null) {
            return;
        }
        // Example: "JSESSIONID=ab12; Path=/; HttpOnly" splits at the first ';' into
        // "JSESSIONID=ab12"; attributes such as Path and expiry are dropped.
        String nameValue = setCookie.split(";", 2)[0].trim();
        if (nameValue.length() == 0) {
            return;
        }
        // A separator only between entries, so two headers give "a=1; b=2" with nothing trailing.
        if (sb.length() > 0) {
            sb.append("; ");
        }
        sb.append(nameValue);
    }

    /**
     * A null value is sent as an empty one (Volley refuses null form values).
     */
    private static Map<String, String> noNulls(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        // Example: {a: null, b: "x"} becomes {a: "", b: "x"}, with the caller's map untouched.
        Map<String, String> copy = new HashMap<String, String>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            copy.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return copy;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform, so this line is not reached in
            // practice.
            throw new IllegalStateException(e);
        }
    }
}
