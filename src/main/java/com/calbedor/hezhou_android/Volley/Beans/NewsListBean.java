/*
 * Models one page of a news list: paging in pagerBean, three status strings, articles in dataBean
 * and focus-image entries in focusDataBean. The classes only store and return values; nothing is
 * computed, validated or defaulted, so lists and strings stay null and ints stay 0 until set. Each
 * dataBean carries its own attachment and audio/video lists, whose nested types
 * SearchBean.DataBean also reuses. All nested classes are non-static, so each instance is bound to
 * an enclosing instance of its outer class.
 */
package com.calbedor.hezhou_android.Volley.Beans;

import java.io.Serializable;
import java.util.List;

public class NewsListBean {

    /**
     * Null until setPAGER is called, so callers must check it before reading page numbers.
     */
    private pagerBean PAGER;
    /**
     * message, code and status are kept as raw strings; this class does not interpret them.
     */
    private String message;
    private String code;
    private String status;
    /**
     * data and focusdata have no access modifier, unlike the other fields, so code in the same
     * package can read or replace them without the getters.
     */
    List<dataBean> data;
    List<focusDataBean> focusdata;//焦点图信息

    /**
     * Returns the stored list itself, not a copy; null until setFocusdata is called.
     */
    public List<focusDataBean> getFocusdata() {
        return focusdata;
    }

    public void setFocusdata(List<focusDataBean> focusdata) {
        this.focusdata = focusdata;
    }

    public pagerBean getPAGER() {
        return PAGER;
    }

    public void setPAGER(pagerBean PAGER) {
        this.PAGER = PAGER;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, so adding or removing items changes this bean; null until
     * setData is called.
     */
    public List<dataBean> getData() {
        return data;
    }

    public void setData(List<dataBean> data) {
        this.data = data;
    }

    /**
     * Implements Serializable, as do dataBean and its two nested classes, while NewsListBean and
     * pagerBean do not.
     */
    public class focusDataBean implements Serializable {
        /**
         * docid is an int here and in dataBean but a String in SearchBean.DataBean, so values must
         * be converted when moving between them.
         */
        private int docid;
        private String doctype;
        private String focusimage;//焦点图
        /**
         * A flag kept as a string; nothing here limits which values it may take.
         */
        private String isfocusimage;//是否为焦点图
        /**
         * pubUrl and publicurl are separate fields with separate accessors; setting one leaves the
         * other unchanged.
         */
        private String pubUrl;
        private String publicurl;//文章
        private String title;
        private String picUrl;
        private String newssource;//文章来源
        private String pubtime;//发布时间
        /**
         * Reads 0 when unset; dataBean has a field with the same name and type.
         */
        private int pnum;
        /**
         * Kept as a string, unlike the int counters in NewsCountBean, so it must be parsed before
         * any arithmetic.
         */
        private String upvotenum;//点赞数
        private String original;

        public int getPnum() {
            return pnum;
        }

        public void setPnum(int pnum) {
            this.pnum = pnum;
        }

        public String getUpvotenum() {
            return upvotenum;
        }

        public void setUpvotenum(String upvotenum) {
            this.upvotenum = upvotenum;
        }

        public String getPublicurl() {
            return publicurl;
        }

        public void setPublicurl(String publicurl) {
            this.publicurl = publicurl;
        }

        public String getPubtime() {
            return pubtime;
        }

        public void setPubtime(String pubtime) {
            this.pubtime = pubtime;
        }

        public String getNewssource() {
            return newssource;
        }

        public void setNewssource(String newssource) {
            this.newssource = newssource;
        }

        public int getDocid() {
            return docid;
        }

        public void setDocid(int docid) {
            this.docid = docid;
        }

        public String getPubUrl() {
            return pubUrl;
        }

        public void setPubUrl(String pubUrl) {
            this.pubUrl = pubUrl;
        }

        public String getDoctype() {
            return doctype;
        }

        public void setDoctype(String doctype) {
            this.doctype = doctype;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getFocusimage() {
            return focusimage;
        }

        public void setFocusimage(String focusimage) {
            this.focusimage = focusimage;
        }

        public String getIsfocusimage() {
            return isfocusimage;
        }

        public void setIsfocusimage(String isfocusimage) {
            this.isfocusimage = isfocusimage;
        }

        public String getOriginal() {
            return original;
        }

        public void setOriginal(String original) {
            this.original = original;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * One article in the list. Besides its scalar fields it holds an image-URL array, a list of
     * attached files and a list of audio/video entries, all three null until set.
     */
    public class dataBean implements Serializable {

        private int docid;
        private int pnum;
        private String pubtime;//文章发布时间
        private String doctype;//文章类别
        private String title;//文章标题
        private String publicurl;//文章地址
        private String newssource;
        private String link;
        /**
         * Kept as a string, so callers compare whatever value marks a pinned item as text.
         */
        private String istop;//是否置顶
        /**
         * getListpics returns this same array, not a copy, so edits through it change the bean.
         */
        private String[] listpics;//图片地址
        private String liststyle;
        private List<appFilesBean> appfiles;
        private List<audioVideoUrlBean> AudioVideoUrl;
        private String original;
        public String getOriginal() {
            return original;
        }

        public void setOriginal(String original) {
            this.original = original;
        }

        public List<audioVideoUrlBean> getAudioVideoUrl() {
            return AudioVideoUrl;
        }

        public String getListstyle() {
            return liststyle;
        }

        public void setListstyle(String liststyle) {
            this.liststyle = liststyle;
        }

        /**
         * Assigns the field without "this.", which works only because the parameter audioVideoUrl
         * differs from the field AudioVideoUrl in letter case. If the two names matched, the line
         * would assign the parameter to itself and leave the field null.
         */
        public void setAudioVideoUrl(List<audioVideoUrlBean> audioVideoUrl) {
            AudioVideoUrl = audioVideoUrl;
        }


        public List<appFilesBean> getAppfiles() {
            return appfiles;
        }

        public void setAppfiles(List<appFilesBean> appfiles) {
            this.appfiles = appfiles;
        }

        public String[] getListpics() {
            return listpics;
        }

        public void setListpics(String[] listpics) {
            this.listpics = listpics;
        }

        public int getDocid() {
            return docid;
        }

        public void setDocid(int docid) {
            this.docid = docid;
        }

        public int getPnum() {
            return pnum;
        }

        public void setPnum(int pnum) {
            this.pnum = pnum;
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

        public String getPublicurl() {
            return publicurl;
        }

        public void setPublicurl(String publicurl) {
            this.publicurl = publicurl;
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

        public String getIstop() {
            return istop;
        }

        public void setIstop(String istop) {
            this.istop = istop;
        }

        /**
         * Non-static and nested two levels deep, so building one directly needs a dataBean, which
         * in turn needs a NewsListBean.
         */
        public class audioVideoUrlBean implements Serializable {
            private String name;
            private String src;
            private String thumbpicurl;

            public String getThumbpicurl() {
                return thumbpicurl;
            }

            public void setThumbpicurl(String thumbpicurl) {
                this.thumbpicurl = thumbpicurl;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSrc() {
                return src;
            }

            public void setSrc(String src) {
                this.src = src;
            }
        }

        /**
         * Attachment entry whose fields are all strings, ISIMG included; nothing here checks or
         * converts them.
         */
        public class appFilesBean implements Serializable {

            private String PICSLOGO;
            private String PICSLOGO2;
            private String FILEEXT;
            private String ISIMG;
            private String FILENAME;
            private String FILEDESC;

            public String getPICSLOGO() {
                return PICSLOGO;
            }

            public void setPICSLOGO(String PICSLOGO) {
                this.PICSLOGO = PICSLOGO;
            }

            public String getPICSLOGO2() {
                return PICSLOGO2;
            }

            public void setPICSLOGO2(String PICSLOGO2) {
                this.PICSLOGO2 = PICSLOGO2;
            }

            public String getFILEEXT() {
                return FILEEXT;
            }

            public void setFILEEXT(String FILEEXT) {
                this.FILEEXT = FILEEXT;
            }

            public String getISIMG() {
                return ISIMG;
            }

            public void setISIMG(String ISIMG) {
                this.ISIMG = ISIMG;
            }

            public String getFILENAME() {
                return FILENAME;
            }

            public void setFILENAME(String FILENAME) {
                this.FILENAME = FILENAME;
            }

            public String getFILEDESC() {
                return FILEDESC;
            }

            public void setFILEDESC(String FILEDESC) {
                this.FILEDESC = FILEDESC;
            }
        }
    }

    /**
     * Paging counters as ints that read 0 until set. Nothing here relates them to each other or to
     * the size of data. SiteBean.pageBean has the same four fields but is a separate type, so the
     * two are not interchangeable.
     */
    public class pagerBean {

        private int CURRPAGE;
        private int PAGESIZE;
        private int PAGECOUNT;
        private int ITEMCOUNT;

        public int getCURRPAGE() {
            return CURRPAGE;
        }

        public void setCURRPAGE(int CURRPAGE) {
            this.CURRPAGE = CURRPAGE;
        }

        public int getPAGESIZE() {
            return PAGESIZE;
        }

        public void setPAGESIZE(int PAGESIZE) {
            this.PAGESIZE = PAGESIZE;
        }

        public int getPAGECOUNT() {
            return PAGECOUNT;
        }

        public void setPAGECOUNT(int PAGECOUNT) {
            this.PAGECOUNT = PAGECOUNT;
        }

        public int getITEMCOUNT() {
            return ITEMCOUNT;
        }

        public void setITEMCOUNT(int ITEMCOUNT) {
            this.ITEMCOUNT = ITEMCOUNT;
        }
    }
}
