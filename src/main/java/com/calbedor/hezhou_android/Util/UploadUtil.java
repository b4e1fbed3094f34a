/*
 * The multipart headers are built in memory and the exact body length is computed up front, then
 * the body is streamed over a fixed-length HttpURLConnection POST on a new thread. uploadFiles
 * takes a snapshot of the paths and the current listener. upload checks every file before it
 * connects, then writes the form fields, each file part and the closing boundary, and reports
 * progress and the outcome through that listener. The singleton has one listener slot, so the
 * listener has to be set before each uploadFiles call.
 */
package com.calbedor.hezhou_android.Util;

import com.calbedor.hezhou_android.View.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Uploads files as one multipart/form-data POST over HttpURLConnection, on a worker thread.
 * The listener is called on that worker thread: initUpload with the total size of the files in
 * bytes, onUploadProcess with the percentage (0-100) of those bytes written so far, and
 * onUploadDone with the HTTP status and the response body, or with a message containing "失败"
 * when the upload failed.
 */
public class UploadUtil {

    private static final String CRLF = "\r\n";
    private static UploadUtil sInstance;

    /**
     * One slot serves the whole singleton, and the last setOnUploadProcessListener call wins.
     */
    private OnUploadProcessListener mListener;

    public interface OnUploadProcessListener {
        void onUploadDone(int responseCode, String message);

        void onUploadProcess(int percent);

        void initUpload(int fileSize);
    }

    public static synchronized UploadUtil getInstance() {
        if (sInstance == null) {
            sInstance = new UploadUtil();
        }
        return sInstance;
    }

    private UploadUtil() {
    }

    public void setOnUploadProcessListener(OnUploadProcessListener listener) {
        mListener = listener;
    }

    /**
     * Every path in files is sent as a part named fileKey; params go as plain form fields.
     */
    public void uploadFiles(List<String> files, final String fileKey, final String url, final Map<String, String> params) {
        // The list is copied and the listener captured now, so later changes by the caller, or a
        // new listener, do not reach the thread already running.
        final List<String> paths = new ArrayList<String>(files);
        final OnUploadProcessListener listener = mListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(paths, fileKey, url, params, listener);
            }
        }).start();
    }

    public void uploadVideo(List<String> files, String fileKey, String url, Map<String, String> params) {
        uploadFiles(files, fileKey, url, params);
    }

    private void upload(List<String> paths, String fileKey, String url, Map<String, String> params,
                        OnUploadProcessListener listener) {
        HttpURLConnection conn = null;
        try {
            // The boundary carries the current time in milliseconds, which makes it unlikely to
            // turn up inside the file bytes or the field values.
            String boundary = "----HeZhouFormBoundary" + System.currentTimeMillis();
            byte[] head = paramsPart(boundary, params);
            byte[] tail = ("--" + boundary + "--" + CRLF).getBytes("UTF-8");
            List<File> fileList = new ArrayList<File>();
            List<byte[]> fileHeads = new ArrayList<byte[]>();
            long filesSize = 0;
            // contentLength must equal exactly the bytes written later, because fixed-length
            // streaming fails on any mismatch. Each file adds its header bytes, its length and the
            // CRLF that follows it.
            long contentLength = head.length + tail.length;
            for (String path : paths) {
                File file = new File(path);
                // Every file is checked before a connection is opened, so one missing path fails
                // the whole upload with code -1 and nothing is sent.
                if (!file.isFile()) {
                    listener.onUploadDone(-1, "上传失败：文件不存在 " + path);
                    return;
                }
                byte[] fileHead = fileHead(boundary, fileKey, file);
                fileList.add(file);
                fileHeads.add(fileHead);
                filesSize += file.length();
                contentLength += fileHead.length + file.length() + CRLF.length();
            }
            // The total is clipped to Integer.MAX_VALUE because initUpload takes an int; the
            // percentage below still uses the full long.
            listener.initUpload((int) Math.min(filesSize, Integer.MAX_VALUE));

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            String cookie = Constants.localCookie;
            if (cookie != null && cookie.length() > 0) {
                conn.setRequestProperty("Cookie", cookie);
            }
            // Fixed-length mode streams the body without buffering all of it in memory.
            conn.setFixedLengthStreamingMode(contentLength);

            OutputStream out = conn.getOutputStream();
            out.write(head);
            long written = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            for (int i = 0; i < fileList.size(); i++) {
                out.write(fileHeads.get(i));
                InputStream in = new FileInputStream(fileList.get(i));
                try {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        written += len;
                        // The percentage counts file bytes only, not headers: after 524288 bytes
                        // of a 2097152-byte total it is 25. The listener fires only when that
                        // integer changes.
                        int percent = (int) (written * 100 / filesSize);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            listener.onUploadProcess(percent);
                        }
                    }
                } finally {
                    in.close();
                }
                // Each file part ends with a CRLF before the next boundary line, matching the CRLF
                // counted in contentLength.
                out.write(CRLF.getBytes("UTF-8"));
            }
            out.write(tail);
            out.flush();
            out.close();

            int code = conn.getResponseCode();
            // Any status other than 200 is reported as a failure message, and the body is not
            // read.
            if (code != HttpURLConnection.HTTP_OK) {
                listener.onUploadDone(code, "上传失败：HTTP " + code);
                return;
            }
            listener.onUploadDone(code, readBody(conn.getInputStream()));
        } catch (Exception e) {
            // Network, file and encoding errors all end up here and reach onUploadDone with -1 and
            // the exception message.
            listener.onUploadDone(-1, "上传失败：" + e.getMessage());
        } finally {
            if (conn != null) {
                // The connection is disconnected on the early returns as well.
                conn.disconnect();
            }
        }
    }

    /**
     * Each field becomes a boundary line, a Content-Disposition line, a blank line and then the
     * value. A null map gives an empty array, and a null value gives an empty field.
     */
    private static byte[] paramsPart(String boundary, Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append("--").append(boundary).append(CRLF)
                        .append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"").append(CRLF)
                        .append(CRLF)
                        .append(e.getValue() == null ? "" : e.getValue()).append(CRLF);
            }
        }
        return sb.toString().getBytes("UTF-8");
    }

    private static byte[] fileHead(String boundary, String fileKey, File file) throws Exception {
        // Unknown extensions fall back to a generic binary type, so every part carries a
        // Content-Type.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        if (type == null) {
            type = "application/octet-stream";
        }
        return ("--" + boundary + CRLF
                + "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\"" + CRLF
                + "Content-Type: " + type + CRLF
                + CRLF).getBytes("UTF-8");
    }

    private static String readBody(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        try {
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return new String(bos.toByteArray(), "UTF-8");
    }
}
