/*
 * Carries a list of comments, each an inner mapBean that stores one comment's fields as given,
 * with no parsing or checks. Times, state and IDs stay strings, except the numeric comment ID.
 */
package com.calbedor.hezhou_android.Volley.Beans;

import java.util.List;

public class NewsCommentBean {

    /**
     * getMap returns this same list, not a copy, so changes to it are seen by the bean; it is null
     * until setMap is called.
     */
    private List<mapBean> map;
    public List<mapBean> getMap() {
        return map;
    }

    public void setMap(List<mapBean> map) {
        this.map = map;
    }
    /**
     * Inner, non-static class: each instance is tied to an enclosing NewsCommentBean, so creating
     * one elsewhere needs an outer instance.
     */
    public class mapBean {
        private String headPicture;

        private String crtime;//评论发表时间
        private String comments;//评论主体信息
        private String docid;//文章ID
        private String nickname;//评论人昵称
        private String auditstate;//审核状态
        private String username;//评论人昵称
        /**
         * A primitive int, so an unset value reads as 0 rather than null and cannot be told apart
         * from a real 0.
         */
        private int wcmmetatableappwzplid;//评论ID

        public String getHeadPicture() {
            return headPicture;
        }

        public void setHeadPicture(String headPicture) {
            this.headPicture = headPicture;
        }

        public String getCrtime() {
            return crtime;
        }

        public void setCrtime(String crtime) {
            this.crtime = crtime;
        }

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public String getDocid() {
            return docid;
        }

        public void setDocid(String docid) {
            this.docid = docid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAuditstate() {
            return auditstate;
        }

        public void setAuditstate(String auditstate) {
            this.auditstate = auditstate;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public int getWcmmetatableappwzplid() {
            return wcmmetatableappwzplid;
        }

        public void setWcmmetatableappwzplid(int wcmmetatableappwzplid) {
            this.wcmmetatableappwzplid = wcmmetatableappwzplid;
        }
    }
}
