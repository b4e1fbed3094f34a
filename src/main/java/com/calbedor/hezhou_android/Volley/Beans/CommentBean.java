package com.calbedor.hezhou_android.Volley.Beans;

import java.util.List;

/**
 * One page of the user's own comments (PersonalComments). code is a String so it can go to verifyToken.
 */
public class CommentBean {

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
     * One comment of the user, with the document it was written on.
     */
    public class mapBean {

        private String docid;
        private String title;
        private String comments;
        private String crtime;
        private String nickname;
        private String headPicture;
        private String auditstate;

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

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public String getCrtime() {
            return crtime;
        }

        public void setCrtime(String crtime) {
            this.crtime = crtime;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadPicture() {
            return headPicture;
        }

        public void setHeadPicture(String headPicture) {
            this.headPicture = headPicture;
        }

        public String getAuditstate() {
            return auditstate;
        }

        public void setAuditstate(String auditstate) {
            this.auditstate = auditstate;
        }
    }
}
