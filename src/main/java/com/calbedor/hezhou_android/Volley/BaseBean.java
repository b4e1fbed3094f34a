package com.calbedor.hezhou_android.Volley;

/**
 * The common answer {code, msg}; code 1 means success, 100/200/300 are the token codes.
 */
public class BaseBean {

    private int code;
    private String msg;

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
}
