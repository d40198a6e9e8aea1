/*
 * Holds update details: a version name, an integer version_code, a description and a url, each
 * with a getter and setter. Only getDescription alters what it returns. The other getters return
 * fields as set, so version and url may be null and version_code defaults to 0.
 */
package com.valvoza.shuzhigyl.myupdata;

/**
 * 版本更新信息
 */
public class UpdateInfo {
    private String version;
    private int version_code;
    private String description;
    private String url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    /**
     * Never null, so callers can format it directly.
     */
    public String getDescription() {
        // A null description comes back as an empty string; any other value, including blank text,
        // is returned unchanged.
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
