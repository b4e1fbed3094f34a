/*
 * Models a paged list of site records: PAGER holds four int page counters and DATA holds site
 * entries. Both inner classes only store and return values, with nothing computed or validated;
 * lists stay null and counters stay 0 until set. Every site field, IDs, times, order and flag-like
 * values alike, is a String, so callers convert them as needed.
 */
package com.calbedor.hezhou_android.Volley.Beans;

import java.util.List;

public class SiteBean {

    /**
     * Null until setPAGER runs, so page counters cannot be read through it before then.
     */
    private pageBean PAGER;
    private List<dataBean> DATA;

    public pageBean getPAGER() {
        return PAGER;
    }

    public void setPAGER(pageBean PAGER) {
        this.PAGER = PAGER;
    }

    /**
     * Returns the stored list, not a copy, so adding to it changes this bean.
     */
    public List<dataBean> getDATA() {
        return DATA;
    }

    public void setDATA(List<dataBean> DATA) {
        this.DATA = DATA;
    }

    /**
     * Same four fields as NewsListBean.pagerBean, but a distinct inner type, so one cannot be
     * assigned to the other.
     */
    public class pageBean {

        /**
         * Each counter reads 0 when never set; the class keeps no rule linking page, page size,
         * page count and item count.
         */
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

    /**
     * Non-static inner class with 23 string fields; each instance is tied to an enclosing
     * SiteBean.
     */
    public class dataBean {

        private String ATTRIBUTE;//授权
        private String SITENAME;//机构名称
        /**
         * Time values are plain strings; no format is parsed or checked here, so ordering them as
         * text is correct only if every value shares one fixed-width format.
         */
        private String OPERTIME;//修改时间
        private String CRTIME;//创建时间
        private String MEDIATYPE;
        private String PUBLISHPRO;
        private String ISDUOJISHEN;
        private String TRUENAME;
        /**
         * Kept as a string, so sorting by it compares text: "10" sorts before "9" unless it is
         * first converted to a number.
         */
        private String SITEORDER;
        /**
         * SITEID and PARENTID are both strings, so matching a parent to its site must use equals
         * rather than ==.
         */
        private String SITEID;//机构ID
        private String LASTMODIFYTIME;
        private String CHECKFGDATTRIBUTE;
        private String SITETYPE;
        /**
         * Status is kept as raw text; this class attaches no meaning to its values.
         */
        private String STATUS;
        private String SITEDESC;//机构描述
        private String PARENTID;
        /**
         * This and the other IS-prefixed fields are strings; nothing here restricts their values,
         * and null means the field was never set.
         */
        private String ISMOBILE;
        private String ZHUBANSET;
        private String CRUSER;
        private String DATAPATH;
        private String SCHEDULE;
        private String REPEATUSETIME;
        private String ISZHAOPAI;

        public String getSITENAME() {
            return SITENAME;
        }

        public void setSITENAME(String SITENAME) {
            this.SITENAME = SITENAME;
        }

        public String getATTRIBUTE() {
            return ATTRIBUTE;
        }

        public void setATTRIBUTE(String ATTRIBUTE) {
            this.ATTRIBUTE = ATTRIBUTE;
        }

        public String getOPERTIME() {
            return OPERTIME;
        }

        public void setOPERTIME(String OPERTIME) {
            this.OPERTIME = OPERTIME;
        }

        public String getCRTIME() {
            return CRTIME;
        }

        public void setCRTIME(String CRTIME) {
            this.CRTIME = CRTIME;
        }

        public String getMEDIATYPE() {
            return MEDIATYPE;
        }

        public void setMEDIATYPE(String MEDIATYPE) {
            this.MEDIATYPE = MEDIATYPE;
        }

        public String getPUBLISHPRO() {
            return PUBLISHPRO;
        }

        public void setPUBLISHPRO(String PUBLISHPRO) {
            this.PUBLISHPRO = PUBLISHPRO;
        }

        public String getISDUOJISHEN() {
            return ISDUOJISHEN;
        }

        public void setISDUOJISHEN(String ISDUOJISHEN) {
            this.ISDUOJISHEN = ISDUOJISHEN;
        }

        public String getTRUENAME() {
            return TRUENAME;
        }

        public void setTRUENAME(String TRUENAME) {
            this.TRUENAME = TRUENAME;
        }

        public String getSITEORDER() {
            return SITEORDER;
        }

        public void setSITEORDER(String SITEORDER) {
            this.SITEORDER = SITEORDER;
        }

        public String getSITEID() {
            return SITEID;
        }

        public void setSITEID(String SITEID) {
            this.SITEID = SITEID;
        }

        public String getLASTMODIFYTIME() {
            return LASTMODIFYTIME;
        }

        public void setLASTMODIFYTIME(String LASTMODIFYTIME) {
            this.LASTMODIFYTIME = LASTMODIFYTIME;
        }

        public String getCHECKFGDATTRIBUTE() {
            return CHECKFGDATTRIBUTE;
        }

        public void setCHECKFGDATTRIBUTE(String CHECKFGDATTRIBUTE) {
            this.CHECKFGDATTRIBUTE = CHECKFGDATTRIBUTE;
        }

        public String getSITETYPE() {
            return SITETYPE;
        }

        public void setSITETYPE(String SITETYPE) {
            this.SITETYPE = SITETYPE;
        }

        public String getSTATUS() {
            return STATUS;
        }

        public void setSTATUS(String STATUS) {
            this.STATUS = STATUS;
        }

        public String getSITEDESC() {
            return SITEDESC;
        }

        public void setSITEDESC(String SITEDESC) {
            this.SITEDESC = SITEDESC;
        }

        public String getPARENTID() {
            return PARENTID;
        }

        public void setPARENTID(String PARENTID) {
            this.PARENTID = PARENTID;
        }

        public String getISMOBILE() {
            return ISMOBILE;
        }

        public void setISMOBILE(String ISMOBILE) {
            this.ISMOBILE = ISMOBILE;
        }

        public String getZHUBANSET() {
            return ZHUBANSET;
        }

        public void setZHUBANSET(String ZHUBANSET) {
            this.ZHUBANSET = ZHUBANSET;
        }

        public String getCRUSER() {
            return CRUSER;
        }

        public void setCRUSER(String CRUSER) {
            this.CRUSER = CRUSER;
        }

        public String getDATAPATH() {
            return DATAPATH;
        }

        public void setDATAPATH(String DATAPATH) {
            this.DATAPATH = DATAPATH;
        }

        public String getSCHEDULE() {
            return SCHEDULE;
        }

        public void setSCHEDULE(String SCHEDULE) {
            this.SCHEDULE = SCHEDULE;
        }

        public String getREPEATUSETIME() {
            return REPEATUSETIME;
        }

        public void setREPEATUSETIME(String REPEATUSETIME) {
            this.REPEATUSETIME = REPEATUSETIME;
        }

        public String getISZHAOPAI() {
            return ISZHAOPAI;
        }

        public void setISZHAOPAI(String ISZHAOPAI) {
            this.ISZHAOPAI = ISZHAOPAI;
        }
    }
}
