/*
 * Holds three counters for one news item (read count, upvotes and comments) as plain ints with
 * getters and setters and no logic; any counter never set reads as 0.
 */
package com.calbedor.hezhou_android.Volley.Beans;

public class NewsCountBean {

    private int readCount;
    private int upvote;//点赞数
    private int commentsNum;//评论数

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getUpvote() {
        return upvote;
    }

    public void setUpvote(int upvote) {
        this.upvote = upvote;
    }

    public int getCommentsNum() {
        return commentsNum;
    }

    public void setCommentsNum(int commentsNum) {
        this.commentsNum = commentsNum;
    }
}
