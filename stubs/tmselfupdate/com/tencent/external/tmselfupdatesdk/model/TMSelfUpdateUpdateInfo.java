// Stand-in for Tencent's app-store self-update SDK (com.tencent.external.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo):
// the answer to an update check.
package com.tencent.external.tmselfupdatesdk.model;

public class TMSelfUpdateUpdateInfo {
    public static final int STATUS_OK = 0;
    public static final int STATUS_FAILURE = 1;
    public static final int UpdateMethod_NoUpdate = 0;
    public static final int UpdateMethod_Normal = 1;
    public static final int UpdateMethod_ByPatch = 2;

    public int status;
    public int versioncode;
    public String versionname;
    public String newFeature;
    public String updateDownloadUrl;
    private int updateMethod;

    public TMSelfUpdateUpdateInfo(int status, int updateMethod, int versioncode, String versionname) {
        this.status = status;
        this.updateMethod = updateMethod;
        this.versioncode = versioncode;
        this.versionname = versionname;
    }

    public int getUpdateMethod() {
        return updateMethod;
    }
}
