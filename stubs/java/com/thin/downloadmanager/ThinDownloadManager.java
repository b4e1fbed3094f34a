// Stand-in for the ThinDownloadManager library: downloads on a worker thread over HttpURLConnection (which follows the JVM proxy settings), callbacks on the main thread.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager implements DownloadManager {
    /**
     * One worker thread runs downloads one at a time in the order added; the real library runs
     * requests on several dispatcher threads, ordered by priority.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger mNextId = new AtomicInteger(1);
    private final ConcurrentHashMap<Integer, Integer> mStatus = new ConcurrentHashMap<>();

    /** Queues the download and returns its id. */
    public int add(final DownloadRequest request) {
        final int id = mNextId.getAndIncrement();
        mStatus.put(id, STATUS_PENDING);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                download(id, request);
            }
        });
        return id;
    }

    /** The status of a download; STATUS_NOT_FOUND for an unknown or cancelled id. */
    public int query(int downloadId) {
        Integer status = mStatus.get(downloadId);
        return status == null ? STATUS_NOT_FOUND : status;
    }

    /** Stops a download that has not finished; it reports nothing more. Returns 1 when found. */
    public int cancel(int downloadId) {
        return mStatus.remove(downloadId) != null ? 1 : 0;
    }

    /** Stops all downloads and the worker thread. */
    public void release() {
        mStatus.clear();
        mExecutor.shutdownNow();
    }

    private boolean cancelled(int id) {
        return !mStatus.containsKey(id);
    }

    private void download(int id, DownloadRequest request) {
        if (cancelled(id)) {
            return;
        }
        mStatus.put(id, STATUS_STARTED);
        DefaultRetryPolicy policy = request.getRetryPolicy();
        int attempts = 0;
        while (true) {
            attempts++;
            try {
                // Each attempt here uses the same timeout; the real DefaultRetryPolicy raises the
                // timeout by its backoff multiplier before each retry.
                transfer(id, request, policy.getCurrentTimeout());
                return;
            } catch (DownloadError e) {
                fail(id, request, e.code, e.getMessage());
                return;
            } catch (IOException e) {
                if (attempts > policy.getMaxRetries() || cancelled(id)) {
                    fail(id, request, ERROR_HTTP_DATA_ERROR, e.toString());
                    return;
                }
            }
        }
    }

    private void transfer(int id, final DownloadRequest request, int timeoutMs) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
        conn.setConnectTimeout(timeoutMs);
        conn.setReadTimeout(timeoutMs);
        conn.setInstanceFollowRedirects(true);
        for (Map.Entry<String, String> header : request.getCustomHeaders().entrySet()) {
            conn.addRequestProperty(header.getKey(), header.getValue());
        }
        InputStream in = null;
        OutputStream out = null;
        File file = new File(request.getDestinationURI().getPath());
        boolean done = false;
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new DownloadError(ERROR_UNHANDLED_HTTP_CODE, "Unhandled HTTP response:" + code + " message:" + conn.getResponseMessage());
            }
            final long total = conn.getContentLength();
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new DownloadError(ERROR_FILE_ERROR, "Cannot create folder " + parent);
            }
            mStatus.replace(id, STATUS_RUNNING);
            in = conn.getInputStream();
            try {
                out = new FileOutputStream(file);
            } catch (IOException e) {
                throw new DownloadError(ERROR_FILE_ERROR, "Cannot write " + file + ": " + e.getMessage());
            }
            byte[] buffer = new byte[8192];
            long downloaded = 0;
            int lastProgress = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (cancelled(id)) {
                    return;
                }
                out.write(buffer, 0, n);
                downloaded += n;
                final int progress = total > 0 ? (int) (downloaded * 100 / total) : -1;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    final long soFar = downloaded;
                    post(id, new Runnable() {
                        @Override
                        public void run() {
                            request.getStatusListener().onProgress(request, total, soFar, progress);
                        }
                    });
                }
            }
            out.close();
            out = null;
            if (total > 0 && downloaded != total) {
                throw new IOException("Downloaded " + downloaded + " of " + total + " bytes");
            }
            done = true;
            if (mStatus.replace(id, STATUS_SUCCESSFUL) != null) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        request.getStatusListener().onDownloadComplete(request);
                    }
                });
            }
        } finally {
            close(in);
            close(out);
            conn.disconnect();
            if (!done) {
                file.delete();
            }
        }
    }

    private void fail(int id, final DownloadRequest request, final int code, final String message) {
        if (mStatus.replace(id, STATUS_FAILED) != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    request.getStatusListener().onDownloadFailed(request, code, message);
                }
            });
        }
    }

    /** Posts a callback unless the download was cancelled by then. */
    private void post(final int id, final Runnable callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled(id)) {
                    callback.run();
                }
            }
        });
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static class DownloadError extends IOException {
        final int code;

        DownloadError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
