// Stand-in for the ThinDownloadManager library: download status and error codes (the real library's values).
package com.thin.downloadmanager;

public interface DownloadManager {
    int STATUS_PENDING = 1 << 0;
    int STATUS_STARTED = 1 << 1;
    int STATUS_RUNNING = 1 << 3;
    int STATUS_SUCCESSFUL = 1 << 4;
    int STATUS_FAILED = 1 << 5;
    int STATUS_NOT_FOUND = 1 << 6;

    int ERROR_FILE_ERROR = 1001;
    int ERROR_UNHANDLED_HTTP_CODE = 1002;
    int ERROR_HTTP_DATA_ERROR = 1004;
}
