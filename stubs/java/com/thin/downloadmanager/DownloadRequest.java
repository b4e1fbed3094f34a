// Stand-in for the ThinDownloadManager library: what to download (with headers), where to, and who to tell.
package com.thin.downloadmanager;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadRequest {

    /** Accepted for the caller's chain; downloads run in the order added. */
    public enum Priority {
        LOW, NORMAL, HIGH
    }

    private final Uri mUri;
    private Uri mDestinationURI;
    private final Map<String, String> mCustomHeaders = new LinkedHashMap<>();
    private DefaultRetryPolicy mRetryPolicy = new DefaultRetryPolicy();
    private DownloadStatusListenerV1 mStatusListener;

    public DownloadRequest(Uri uri) {
        mUri = uri;
    }

    public DownloadRequest addCustomHeader(String key, String value) {
        mCustomHeaders.put(key, value);
        return this;
    }

    public DownloadRequest setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return this;
    }

    public DownloadRequest setDestinationURI(Uri destinationURI) {
        mDestinationURI = destinationURI;
        return this;
    }

    /**
     * The priority is dropped here, so requests run in the order added; the real library queues
     * requests by priority.
     */
    public DownloadRequest setPriority(Priority priority) {
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 statusListener) {
        mStatusListener = statusListener;
        return this;
    }

    public Uri getUri() {
        return mUri;
    }

    public Uri getDestinationURI() {
        return mDestinationURI;
    }

    Map<String, String> getCustomHeaders() {
        return mCustomHeaders;
    }

    DefaultRetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    DownloadStatusListenerV1 getStatusListener() {
        return mStatusListener;
    }
}
