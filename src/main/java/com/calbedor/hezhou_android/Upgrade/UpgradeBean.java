/*
 * Holds the update-check response that Gson fills from JSON. The field names are capitalized to
 * match the response keys, since Gson maps by field name. UpgradeManager reads NeedUpdate,
 * NewAppUrl, UpdateContent, VersionNum and UpdateTime from it.
 */
package com.calbedor.hezhou_android.Upgrade;

public class UpgradeBean {
    /**
     * 1 means a newer version exists; Gson leaves it 0 when the key is absent, which
     * UpgradeManager treats as up to date.
     */
    private int NeedUpdate;
    private String Message;
    private String NewAppUrl;
    private String UpdateContent;
    private String UpdateTime;
    private String VersionNum;

    public int getNeedUpdate() {
        return NeedUpdate;
    }

    public void setNeedUpdate(int NeedUpdate) {
        this.NeedUpdate = NeedUpdate;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getNewAppUrl() {
        return NewAppUrl;
    }

    public void setNewAppUrl(String NewAppUrl) {
        this.NewAppUrl = NewAppUrl;
    }

    public String getUpdateContent() {
        return UpdateContent;
    }

    public void setUpdateContent(String UpdateContent) {
        this.UpdateContent = UpdateContent;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String UpdateTime) {
        this.UpdateTime = UpdateTime;
    }

    public String getVersionNum() {
        return VersionNum;
    }

    public void setVersionNum(String VersionNum) {
        this.VersionNum = VersionNum;
    }
}
