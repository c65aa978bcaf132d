package com.talvenia.mall.update;

/**
 * The data of upateinfo.do: the newest version, how it must be taken (1: forced) and its file.
 */
public class UpdateInfoBean {

    private int apkVersion;
    private int updateType;
    private String fileUrl;

    public int getApkVersion() {
        return apkVersion;
    }

    public int getUpdateType() {
        return updateType;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
