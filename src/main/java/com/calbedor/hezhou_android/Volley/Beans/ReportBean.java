package com.calbedor.hezhou_android.Volley.Beans;

/**
 * All three fields are Strings; REPRINTNUM must be parsed before counting with it, e.g. "12"
 * becomes 12.
 */
public class ReportBean {

    private String RESULT;
    private String MSG;
    private String REPRINTNUM;

    public String getRESULT() {
        return RESULT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }

    public String getMSG() {
        return MSG;
    }

    public void setMSG(String MSG) {
        this.MSG = MSG;
    }

    public String getREPRINTNUM() {
        return REPRINTNUM;
    }

    public void setREPRINTNUM(String REPRINTNUM) {
        this.REPRINTNUM = REPRINTNUM;
    }
}
