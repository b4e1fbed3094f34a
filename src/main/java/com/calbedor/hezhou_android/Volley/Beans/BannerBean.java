/*
 * Read-only holder for one banner picture: with no setters and no constructor, its six fields are
 * filled from outside by the parser, and every value, the isfocusimage flag included, is kept as a
 * String.
 */
package com.calbedor.hezhou_android.Volley.Beans;

/**
 * One focus picture of a channel's banner.
 */
public class BannerBean {

    private String docid;
    private String title;
    private String isfocusimage;
    private String focusimage;
    private String picUrl;
    private String pubUrl;

    public String getDocid() {
        return docid;
    }

    public String getTitle() {
        return title;
    }

    public String getIsfocusimage() {
        return isfocusimage;
    }

    public String getFocusimage() {
        return focusimage;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPubUrl() {
        return pubUrl;
    }
}
