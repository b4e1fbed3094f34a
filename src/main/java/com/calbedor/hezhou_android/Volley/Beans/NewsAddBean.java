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

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getISSUCCESS() {
        return ISSUCCESS;
    }

    public void setISSUCCESS(String ISSUCCESS) {
        this.ISSUCCESS = ISSUCCESS;
    }
}
