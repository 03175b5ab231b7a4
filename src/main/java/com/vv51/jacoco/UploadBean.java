/*
 * Holds eight string fields, each with a getter and a setter and no checks or defaults, so any
 * field stays null until it is set. @Keep keeps the class and its members through code shrinking,
 * so the names of the class, fields and accessors stay as written.
 */
package com.vv51.jacoco;

import androidx.annotation.Keep;

/**
 * One coverage file to upload and the build it came from (a row of JacocoDatabaseHelper's table);
 * the instance given to JacocoHelper.init holds the build fields for every file.
 */
@Keep
public class UploadBean {
    /**
     * Setters store their values exactly as given, null and empty strings included, and getters
     * return them unchanged.
     */
    private String filePath;
    private String desc;
    private String userId;
    private String buildType;
    private String branch;
    private String buildNumber;
    private String lastCommitId;
    private String appName;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBuildType() {
        return buildType;
    }

    public void setBuildType(String buildType) {
        this.buildType = buildType;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public String getLastCommitId() {
        return lastCommitId;
    }

    public void setLastCommitId(String lastCommitId) {
        this.lastCommitId = lastCommitId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
