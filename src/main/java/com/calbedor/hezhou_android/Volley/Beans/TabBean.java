/*
 * Holds one site record as plain string properties, plus an int code, a message and a list of
 * child entries that each pair a channel ID with a channel name. There is no logic: every getter
 * returns exactly what its setter last stored, and nothing is parsed, validated or derived, so
 * time fields stay as whatever text was set. Unset strings and the list read as null, and code
 * reads as 0. HASCHILDREN and CHILDREN are stored independently, so setting one never updates the
 * other.
 */
package com.calbedor.hezhou_android.Volley.Beans;

import java.util.List;

public class TabBean {
    private String SITENAME;
    private String ATTRIBUTE;
    private String OPERTIME;
    /**
     * Like OPERTIME and LASTMODIFYTIME, this is held as raw text; no date parsing happens in this
     * class.
     */
    private String CRTIME;
    private String MEDIATYPE;
    private String PUBLISHPRO;
    private String ISDUOJISHEN;
    /**
     * Kept as text, so sorting by it compares characters rather than numbers: "10" sorts before
     * "9".
     */
    private String SITEORDER;
    private String SITEID;
    private String LASTMODIFYTIME;
    private String CHECKFGDATTRIBUTE;
    private String SITETYPE;
    private String STATUS;
    private String SITEDESC;
    /**
     * Stored as given; this class does not link a record to its parent, so any tree must be built
     * by the caller from these IDs.
     */
    private String PARENTID;
    private String ISMOBILE;
    private String ZHUBANSET;
    private String CRUSER;
    private String DATAPATH;
    private String SCHEDULE;
    private String REPEATUSETIME;
    private String ISZHAOPAI;
    /**
     * A text flag kept apart from CHILDREN; an empty or null CHILDREN list does not change it, and
     * setting it does not fill the list.
     */
    private String HASCHILDREN;
    /**
     * Primitive, so it reads 0 rather than null when never set, and a caller cannot tell "unset"
     * from a stored 0.
     */
    private int code;
    private String msg;
    private List<chlidren> CHILDREN;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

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

    public String getHASCHILDREN() {
        return HASCHILDREN;
    }

    public void setHASCHILDREN(String HASCHILDREN) {
        this.HASCHILDREN = HASCHILDREN;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this bean's children.
     */
    public List<chlidren> getCHILDREN() {
        return CHILDREN;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here too.
     */
    public void setCHILDREN(List<chlidren> CHILDREN) {
        this.CHILDREN = CHILDREN;
    }
    /**
     * A non-static inner class, so code outside TabBean must build one through an existing TabBean
     * instance (outer.new chlidren()), and each entry keeps a reference to that instance.
     */
    public class chlidren{
        private String CHANNELID;
        private String CHNLNAME;

        public String getCHANNELID() {
            return CHANNELID;
        }

        public void setCHANNELID(String CHANNELID) {
            this.CHANNELID = CHANNELID;
        }

        public String getCHNLNAME() {
            return CHNLNAME;
        }

        public void setCHNLNAME(String CHNLNAME) {
            this.CHNLNAME = CHNLNAME;
        }
    }
}
