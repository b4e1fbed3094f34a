package com.calbedor.hezhou_android.Volley.Beans;

import java.util.List;

/**
 * One page of the live list (getLiveList); allNume is the total number of items.
 */
public class LiveBean {

    private String status;
    private String code;
    private String message;
    private int allNume;
    private List<dataBean> data;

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

    public int getAllNume() {
        return allNume;
    }

    public void setAllNume(int allNume) {
        this.allNume = allNume;
    }

    public List<dataBean> getData() {
        return data;
    }

    public void setData(List<dataBean> data) {
        this.data = data;
    }

    /**
     * One live item: title, page url, cover picture, time and source.
     */
    public class dataBean {

        private String title;
        private String url;
        private String picUrl;
        private String pubtime;
        private String newssource;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getPubtime() {
            return pubtime;
        }

        public void setPubtime(String pubtime) {
            this.pubtime = pubtime;
        }

        public String getNewssource() {
            return newssource;
        }

        public void setNewssource(String newssource) {
            this.newssource = newssource;
        }
    }
}
