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

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIsfocusimage() {
        return isfocusimage;
    }

    public void setIsfocusimage(String isfocusimage) {
        this.isfocusimage = isfocusimage;
    }

    public String getFocusimage() {
        return focusimage;
    }

    public void setFocusimage(String focusimage) {
        this.focusimage = focusimage;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPubUrl() {
        return pubUrl;
    }

    public void setPubUrl(String pubUrl) {
        this.pubUrl = pubUrl;
    }
}
