package com.calbedor.hezhou_android.Volley;

import java.io.Serializable;

/**
 * The common answer {code, msg}; code 1 means success, 100/200/300 are the token codes. Serializable because
 * ThirdLoginBean, which extends it, travels as an Intent extra.
 */
public class BaseBean implements Serializable {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
