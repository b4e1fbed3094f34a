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

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public List<mapBean> getMap() {
        return map;
    }

    /**
     * One comment of the user, with the document it was written on.
     */
    public class mapBean {

        private String docid;
        private String title;
        private String comments;
        private String crtime;

        public String getDocid() {
            return docid;
        }

        public String getTitle() {
            return title;
        }

        public String getComments() {
            return comments;
        }

        public String getCrtime() {
            return crtime;
        }
    }
}
