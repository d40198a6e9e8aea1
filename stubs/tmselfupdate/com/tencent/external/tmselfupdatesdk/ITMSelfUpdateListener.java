// Stand-in for Tencent's app-store self-update SDK (com.tencent.external.tmselfupdatesdk.ITMSelfUpdateListener).
package com.tencent.external.tmselfupdatesdk;

import com.tencent.external.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;

public interface ITMSelfUpdateListener {
    void onUpdateInfoReceived(TMSelfUpdateUpdateInfo updateInfo);

    void onDownloadAppProgressChanged(long receiveDataLen, long totalDataLen);

    void onDownloadAppStateChanged(int stateCode, int errorCode, String errorMsg);
}
