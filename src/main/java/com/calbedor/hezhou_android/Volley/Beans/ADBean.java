package com.calbedor.hezhou_android.Volley.Beans;

import java.util.List;

/**
 * Splash ad answer of queryGuangGaoDoc: code 5000 or -1 means no ad.
 */
public class ADBean {

    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One ad: picture, link, title and the countdown seconds as text.
     */
    public class DataBean {

        private List<String> listpics;
        private String link;
        private String title;
        private String countdown;

        public List<String> getListpics() {
            return listpics;
        }

        public void setListpics(List<String> listpics) {
            this.listpics = listpics;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCountdown() {
            return countdown;
        }

        public void setCountdown(String countdown) {
            this.countdown = countdown;
        }
    }
}
