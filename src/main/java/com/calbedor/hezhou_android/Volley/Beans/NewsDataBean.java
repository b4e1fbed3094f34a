/*
 * Holds one parsed page of the feed: a status, code and message envelope around a list of posts.
 * Each post nests its photos as plain url strings and its videos as VideoBean objects holding one
 * url each. All three levels have getters only, so nothing in these classes changes a value after
 * parsing.
 */
package com.calbedor.hezhou_android.Volley.Beans;

import java.util.List;

/**
 * One page of the 报料 feed (queryBLDocs).
 */
public class NewsDataBean {

    private String status;
    /**
     * Kept as text here, unlike the int code of BaseBean, so compare it as a String.
     */
    private String code;
    private String message;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One post: text, author, time in milliseconds, photo urls and videos.
     */
    public class DataBean {

        private String content;
        private String userNickName;
        private String userPhoto;
        /**
         * The one numeric field, a long: millisecond times overflow an int after about 2.1 billion
         * ms, under 25 days past the epoch.
         */
        private long crtime;
        private List<String> photos;
        private List<VideoBean> video;

        public String getContent() {
            return content;
        }

        public String getUserNickName() {
            return userNickName;
        }

        public String getUserPhoto() {
            return userPhoto;
        }

        public long getCrtime() {
            return crtime;
        }

        public List<String> getPhotos() {
            return photos;
        }

        public List<VideoBean> getVideo() {
            return video;
        }

        /**
         * One video of a post.
         */
        public class VideoBean {

            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
