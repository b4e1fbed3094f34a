package com.calbedor.hezhou_android.Volley.Beans;

import com.calbedor.hezhou_android.Volley.BaseBean;

/**
 * Answer of uploadDisclosePhoto: path holds the stored files joined by ";"; error is only present on failure.
 */
public class UploadImgBean extends BaseBean {

    private Object error;
    private String path;

    public Object getError() {
        return error;
    }

    public String getPath() {
        return path;
    }
}
