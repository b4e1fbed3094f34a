package com.calbedor.hezhou_android.Upgrade;

/**
 * What the upgrade popup shows about a newer version. isForce 1 means the user cannot dismiss it.
 */
public class UpgradeInfo {

    private String title;
    private String installUrl;
    private String changelog;
    private String version;
    private String fsize;
    private String ptime;
    private int isForce;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInstallUrl() {
        return installUrl;
    }

    public void setInstallUrl(String installUrl) {
        this.installUrl = installUrl;
    }

    public String getChangelog() {
        return changelog;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Size of the package in MB as text; empty when unknown.
     */
    public String getFsize() {
        return fsize;
    }

    public String getPtime() {
        return ptime;
    }

    public void setPtime(String ptime) {
        this.ptime = ptime;
    }

    public int getIsForce() {
        return isForce;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }
}
