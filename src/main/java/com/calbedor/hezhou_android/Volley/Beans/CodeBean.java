package com.calbedor.hezhou_android.Volley.Beans;

/**
 * Answer of addCount: "CODE" is "1" on success; "code" carries a token error (100/200/300).
 */
public class CodeBean {

    private String CODE;
    private String code;

    public String getCODE() {
        return CODE;
    }

    public String getCode() {
        return code;
    }
}
