/*
 * Holds a status string and a message string with plain getters and setters and no logic.
 */
package com.calbedor.hezhou_android.Volley.Beans;

public class SmsBean {

    private String STATUS;
    private String MESSAGE;

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }
}
