/*
 * Holds a list of search results, each a DataBean storing one hit's fields mostly as strings.
 * Attachment and audio/video lists reuse the types nested in NewsListBean.dataBean. Nothing is
 * computed or checked; unset fields stay null.
 */
package com.calbedor.hezhou_android.Volley.Beans;

import java.util.List;

public class SearchBean {

    /**
     * Null until setDATA is called; getDATA returns this list itself, not a copy.
     */
    private List<DataBean> DATA;

    public List<DataBean> getDATA() {
        return DATA;
    }

    public void setDATA(List<DataBean> DATA) {
        this.DATA = DATA;
    }

    public class DataBean {

        private String crtime;
        private String CHNLNAME;
        /**
         * TITLE and title are separate fields differing only in case; setting one leaves the other
         * untouched, so readers must use whichever was filled.
         */
        private String TITLE;
        private String pubtime;
        private String doctype;
        private String title;
        private String newssource;
        private String link;
        private String liststyle;
        /**
         * getListpics returns this same array, so edits through it change the bean.
         */
        private String[] listpics;
        private String publicurl;
        /**
         * Element types are non-static inner classes of NewsListBean.dataBean, so building one
         * directly needs an enclosing dataBean instance.
         */
        private List<NewsListBean.dataBean.appFilesBean> appfiles;
        private List<NewsListBean.dataBean.audioVideoUrlBean> AudioVideoUrl;
        /**
         * A String here, while NewsListBean's docid fields are ints; compare with equals, not ==.
         */
        private String docid;

        public String getDocid() {
            return docid;
        }

        public void setDocid(String docid) {
            this.docid = docid;
        }

        public String getPublicurl() {
            return publicurl;
        }

        public void setPublicurl(String publicurl) {
            this.publicurl = publicurl;
        }


        public String getCrtime() {
            return crtime;
        }

        public void setCrtime(String crtime) {
            this.crtime = crtime;
        }

        public String getTITLE() {
            return TITLE;
        }

        public void setTITLE(String TITLE) {
            this.TITLE = TITLE;
        }

        public String getCHNLNAME() {
            return CHNLNAME;
        }

        public void setCHNLNAME(String CHNLNAME) {
            this.CHNLNAME = CHNLNAME;
        }

        public String getPubtime() {
            return pubtime;
        }

        public void setPubtime(String pubtime) {
            this.pubtime = pubtime;
        }

        public String getDoctype() {
            return doctype;
        }

        public void setDoctype(String doctype) {
            this.doctype = doctype;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getNewssource() {
            return newssource;
        }

        public void setNewssource(String newssource) {
            this.newssource = newssource;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getListstyle() {
            return liststyle;
        }

        public void setListstyle(String liststyle) {
            this.liststyle = liststyle;
        }

        public String[] getListpics() {
            return listpics;
        }

        public void setListpics(String[] listpics) {
            this.listpics = listpics;
        }


        public List<NewsListBean.dataBean.appFilesBean> getAppfiles() {
            return appfiles;
        }

        public void setAppfiles(List<NewsListBean.dataBean.appFilesBean> appfiles) {
            this.appfiles = appfiles;
        }

        public List<NewsListBean.dataBean.audioVideoUrlBean> getAudioVideoUrl() {
            return AudioVideoUrl;
        }

        public void setAudioVideoUrl(List<NewsListBean.dataBean.audioVideoUrlBean> AudioVideoUrl) {
            this.AudioVideoUrl = AudioVideoUrl;
        }

    }
}
