/*
 * Holds a list of channel entries, each pairing a channel name with a channel ID as strings. The
 * outer class only wraps the list, and the inner class only stores values.
 */
package com.calbedor.hezhou_android.Volley.Beans;

import java.util.List;

public class ChannelBean {

    private List<Children> CHILDREN;

    public List<Children> getCHILDREN() {
        return CHILDREN;
    }

    public void setCHILDREN(List<Children> CHILDREN) {
        this.CHILDREN = CHILDREN;
    }

    /**
     * Non-static inner class, so each instance keeps a reference to an enclosing ChannelBean, and
     * plain Java code must create one as outer.new Children().
     */
    public class Children {
        private String CHNLNAME;
        private String CHANNELID;

        public String getCHNLNAME() {
            return CHNLNAME;
        }

        public void setCHNLNAME(String CHNLNAME) {
            this.CHNLNAME = CHNLNAME;
        }

        public String getCHANNELID() {
            return CHANNELID;
        }

        public void setCHANNELID(String CHANNELID) {
            this.CHANNELID = CHANNELID;
        }
    }
}
