// Stand-in for the ThinDownloadManager library: connect/read timeout and how many times a failed download is tried again.
package com.thin.downloadmanager;

public class DefaultRetryPolicy {
    private static final int DEFAULT_TIMEOUT_MS = 5000;
    private static final int DEFAULT_MAX_RETRIES = 1;

    int getCurrentTimeout() {
        return DEFAULT_TIMEOUT_MS;
    }

    int getMaxRetries() {
        return DEFAULT_MAX_RETRIES;
    }
}
