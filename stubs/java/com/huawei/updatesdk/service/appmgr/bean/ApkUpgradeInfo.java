/* Stand-in for the HMS update SDK's ApkUpgradeInfo (HMS is on no registry here): an upgrade the store offers. */
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name_;
    private final String version_;
    private final String newFeatures_;
    private final int isCompulsoryUpdate_;

    /** isCompulsoryUpdate: 1 when the upgrade is compulsory, 0 otherwise. */
    public ApkUpgradeInfo(String name, String version, String newFeatures, int isCompulsoryUpdate) {
        this.name_ = name;
        this.version_ = version;
        this.newFeatures_ = newFeatures;
        this.isCompulsoryUpdate_ = isCompulsoryUpdate;
    }

    public String getName_() {
        return name_;
    }

    public String getVersion_() {
        return version_;
    }

    public String getNewFeatures_() {
        return newFeatures_;
    }

    public int getIsCompulsoryUpdate_() {
        return isCompulsoryUpdate_;
    }

    @Override
    public String toString() {
        return "ApkUpgradeInfo{name=" + name_ + ", version=" + version_ + ", newFeatures=" + newFeatures_
                + ", isCompulsoryUpdate=" + isCompulsoryUpdate_ + "}";
    }
}
