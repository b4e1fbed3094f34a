package com.calbedor.hezhou_android.Volley.Beans;

import com.calbedor.hezhou_android.Volley.BaseBean;

import java.util.List;

/**
 * Splash ad answer of queryGuangGaoDoc: code 5000 or -1 means no ad.
 */
public class ADBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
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

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        public String getCountdown() {
            return countdown;
        }
    }
}
