package com.calbedor.hezhou_android.Volley.Beans;

/**
 * Answer of uploadDisclosePhoto: path holds the stored files joined by ";"; error is only present on failure.
 */
public class UploadImgBean {

    private Object error;
    private int code;
    private String msg;
    private String path;

    public Object getError() {
        return error;
    }

    public void setError(Object error) {
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
