package com.calbedor.hezhou_android.Volley.Beans;

import java.util.List;

/**
 * One page of the user's collections (getUserCollection). code is a String so it can go to verifyToken.
 */
public class CollectBean {

    private String status;
    private String message;
    private String code;
    private List<mapBean> map;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<mapBean> getMap() {
        return map;
    }

    public void setMap(List<mapBean> map) {
        this.map = map;
    }

    /**
     * One collected document.
     */
    public class mapBean {

        private String docid;
        private String title;
        private String crtime;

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

        public String getCrtime() {
            return crtime;
        }

        public void setCrtime(String crtime) {
            this.crtime = crtime;
        }
    }
}
