package com.calbedor.hezhou_android.Volley.Beans;

/**
 * Answer of addZXTGDoc: ISSUCCESS is "true" when the post was saved.
 */
public class NewsAddBean {

    private String status;
    private String code;
    private String message;
    private String ISSUCCESS;

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getISSUCCESS() {
        return ISSUCCESS;
    }
}
