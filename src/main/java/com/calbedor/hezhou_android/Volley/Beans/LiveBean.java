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

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getAllNume() {
        return allNume;
    }

    public List<dataBean> getData() {
        return data;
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

        public String getUrl() {
            return url;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getPubtime() {
            return pubtime;
        }

        public String getNewssource() {
            return newssource;
        }
    }
}
