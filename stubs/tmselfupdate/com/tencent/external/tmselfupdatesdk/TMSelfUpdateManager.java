// Stand-in for Tencent's app-store self-update SDK (com.tencent.external.tmselfupdatesdk.TMSelfUpdateManager): there is
// no app store here, so a check always answers "no update" with the installed version, and an update task fails.
package com.tencent.external.tmselfupdatesdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.external.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;

public class TMSelfUpdateManager {
    private static TMSelfUpdateManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private ITMSelfUpdateListener listener;

    public static synchronized TMSelfUpdateManager getInstance() {
        if (instance == null) instance = new TMSelfUpdateManager();
        return instance;
    }

    public void init(Context context, String channelId, ITMSelfUpdateListener selfUpdateListener, Object yybDownloadListener, Bundle extra) {
        this.context = context == null ? null : context.getApplicationContext();
        this.listener = selfUpdateListener;
    }

    public void checkSelfUpdate() {
        final ITMSelfUpdateListener l = listener;
        if (l == null || context == null) return;
        int versionCode = 0;
        String versionName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (Exception ignored) {
        }
        final TMSelfUpdateUpdateInfo info = new TMSelfUpdateUpdateInfo(TMSelfUpdateUpdateInfo.STATUS_OK,
                TMSelfUpdateUpdateInfo.UpdateMethod_NoUpdate, versionCode, versionName);
        handler.post(() -> l.onUpdateInfoReceived(info));
    }

    public void startSelfUpdate(boolean useYYB) {
        final ITMSelfUpdateListener l = listener;
        if (l != null) handler.post(() -> l.onDownloadAppStateChanged(102, -1, "没有可用的更新"));
    }

    public void destroy() {
        listener = null;
        context = null;
        handler.removeCallbacksAndMessages(null);
    }
}
