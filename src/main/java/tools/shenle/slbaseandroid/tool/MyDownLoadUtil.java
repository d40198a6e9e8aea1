/*
 * Wraps Android's DownloadManager behind one shared instance: a caller picks a naming style
 * through getInstance, then initDownloadPre asks for storage permission and, once granted,
 * enqueues the URL into the public Downloads directory unless a regular file already sits at the
 * computed path. A new single-thread scheduler per download polls its byte counts every two
 * seconds and feeds them either to the listener stored under that download id or to this object's
 * own progress dialog. A receiver from initDownLoadReceiver handles completion broadcasts by
 * closing the dialog and then opening the file or handing it to the listener for that id. loc_url
 * and file are shared by enqueueing and the receiver, so completion always resolves the path
 * computed last.
 */
package tools.shenle.slbaseandroid.tool;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import tools.shenle.slbaseandroid.baseinterface.BaseCallBack;
import tools.shenle.slbaseandroid.baseinterface.OnProgressChangeListener;

/**
 * 下载管理工具类
 */
public class MyDownLoadUtil implements OnProgressChangeListener {
    /**
     * Selects how initDownload names the file; only the three constants below are handled, and any
     * other value leaves loc_url as an earlier call left it.
     */
    private int style; //下载的时候的配置风格
    public static final int STYTLE_DOWN = 0; //下载到download目录
    public static final int STYTLE_ZYGB = 1; //用于自由更版
    public static final int STYTLE_GX = 2; //用于更新
    private static MyDownLoadUtil myDownLoadUtil;

    public ProgressDialog getpBar() {
        return pBar;
    }

    /**
     * Progress and completion listeners keyed by download id; getInstance clears the map, so
     * listeners from earlier downloads are dropped whenever a caller fetches the instance again.
     */
    private Map<Long, OnProgressChangeListener> listeners = new HashMap<>();

    /**
     * Creates the instance lazily and then overwrites style and clears listeners on every call, so
     * settings from a previous caller never carry over.
     */
    public static MyDownLoadUtil getInstance(int style) {
        if (myDownLoadUtil == null) {
            myDownLoadUtil = new MyDownLoadUtil();
        }
        myDownLoadUtil.style = style;
        myDownLoadUtil.listeners.clear();
        return myDownLoadUtil;
    }

    private String loc_url;
    private File file;
    private ProgressDialog pBar;

    /**
     * Registers a new receiver on the given activity each call and returns it, so the caller holds
     * the only reference needed to unregister it.
     */
    public DownLoadCompleteReceiver initDownLoadReceiver(Activity mContext) {
        IntentFilter intentFilter = new IntentFilter();
        //下载完成的广播
        intentFilter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        DownLoadCompleteReceiver receiver = new DownLoadCompleteReceiver();
        mContext.registerReceiver(receiver, intentFilter);
        return receiver;
    }

    private DownLoadCompleteReceiver receiver;


    /**
     * Looked up once, when the instance is built, from UIUtilsSl's context, so that context must
     * exist before the first getInstance.
     */
    private DownloadManager downManager = (DownloadManager) UIUtilsSl.getContext().getSystemService(Context.DOWNLOAD_SERVICE);

    public DownloadManager removeDownLoad(long... id) {
        downManager.remove(id);
        return downManager;
    }


    /**
     * On permission success the id from initDownload goes to baseCallBack.onCallBack; that id is 0
     * when nothing was enqueued.
     */
    public void initDownloadPre(final String url, final String notification, final String name, final OnProgressChangeListener listener, final BaseCallBack baseCallBack) {
        PermissionUtils.Companion.initPermissionsSave(UIUtilsSl.Companion.getActivity(), new BaseCallBack() {
            @Override
            public void onFailure(Object obj) {
                if (baseCallBack != null) {
                    baseCallBack.onFailure(obj);
                }
            }

            @Override
            public void onCallBack(Object obj) {
                long id= initDownload(url, notification, name, listener);
                if (baseCallBack != null) {
                    baseCallBack.onCallBack(id);
                }
            }
        });
    }

    /**
     * 下载方法
     */
    private long initDownload(String url, String notification, String name, OnProgressChangeListener listener) {

        // The file name is everything after the last slash, e.g. "a/b/app.apk" gives "app.apk";
        // without a slash the whole string is used.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        if (STYTLE_DOWN == style) {
            loc_url = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/" + fileName;
        } else if (STYTLE_GX == style) {
            String[] strs = fileName.split("\\.");
            // The update style ignores the URL's name, e.g. name "12" gives "xe12.apk".
            fileName = "xe" + name + ".apk";
            loc_url = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/" + fileName;
        } else if (STYTLE_ZYGB == style) {
            loc_url = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/" + fileName;
        }
        if (loc_url == null) {
            return 0;
        }
        File downloadDirectory = new File(Environment.getExternalStorageDirectory(), "download");
        if (!downloadDirectory.exists()) {
            downloadDirectory.mkdir();
        }
        file = new File(loc_url);
        // A regular file already at the path is not downloaded again: down opens it with id 0 and
        // the method returns 0, which queryJD and callers treat as nothing enqueued.
        if (file.exists()) {
            if (!file.isDirectory()) {  // 已存在文件
                down(file, 0);
                return 0;
            } else {
                // A directory in the way is removed so the download can take its name.
                file.delete();

            }
        }

        DownloadManager.Request down = new DownloadManager.Request(Uri.parse(url));
        // 下载时，通知栏显示途中
        down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        down.setTitle(fileName);
        down.setDescription(UIUtilsSl.isEmpty(notification) ? "来源于" + PackageUtils.getAppName(UIUtilsSl.getContext()) : notification);
        down.setAllowedOverRoaming(false);
        // 设置下载后文件存放的位置
        if (STYTLE_DOWN == style) {
            down.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        } else if (STYTLE_GX == style) {
            down.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        } else if (STYTLE_ZYGB == style) {
            down.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        }
        long downLid = downManager.enqueue(down);
        if (listener != null) {
            listeners.put(downLid, listener);
        }
        //开一个线程开启进度查询
        if (listeners.size() == 0) {
            initProgressBar();
            queryJD(downLid, this);
        } else {
            queryJD(downLid, listeners.get(downLid));
        }
        return downLid;
    }

    /**
     * Closes the dialog first, then opens the file through FileTools unless a listener is
     * registered for this id, in which case that listener gets the file instead.
     */
    private void down(File file, long id) {
        //接收下载完成后的intent
        if (pBar != null && pBar.isShowing()) {
            pBar.cancel();
            pBar = null;
        }
        if (file.exists()) {
            if (!listeners.containsKey(id)) {
                FileTools.startFileIntent(file);
            } else {
                listeners.get(id).setProgressOnComplete(file, id);
            }

        }

    }

    /**
     * Sizes above 1 MB are shown in whole MB, e.g. total 5,242,880 bytes is 5120 KB, so max 5 and
     * progress 2,621,440 bytes shows 2; smaller totals show KB, e.g. 512,000 bytes gives max 500,
     * with progress cut by integer division.
     */
    @Override
    public void setProgress(long id, int total, int progress) {
        if (pBar != null) {
            double totalKb = total / (1024d);
            double progressKb = progress / (1024d);
            if (totalKb > 1024d) {
                pBar.setMax((int) (totalKb / 1024d));
                pBar.setProgressNumberFormat("%1d MB/%2d MB");
                pBar.setProgress((int) (progressKb / 1024d));
            } else {
                pBar.setProgressNumberFormat("%1d KB/%2d KB");
                //要将progress转换为k
                pBar.setMax((int) totalKb);
                pBar.setProgress(progress / (1024));
            }

        }
    }

    /**
     * The built-in path finishes in down, which opens the file itself, so nothing is needed here.
     */
    @Override
    public void setProgressOnComplete(File file, long id) {

    }

    public class DownLoadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The literal matches DownloadManager.ACTION_DOWNLOAD_COMPLETE.
            if (intent.getAction().equals("android.intent.action.DOWNLOAD_COMPLETE")) {
                // Fetching the download id received with the broadcast
                long id = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                UIUtilsSl.showToastSafe("下载完成！");

                // The file comes from loc_url, the path of the latest initDownload, while the
                // broadcast id only decides which listener, if any, receives it.
                if (loc_url != null) {
                    MyDownLoadUtil.this.file = new File(loc_url);
                    down(MyDownLoadUtil.this.file, id);
                }
            } else if (intent.getAction().equals(
                    DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            }
        }

    }

    /**
     * 初始化并显示下载进度框
     */
    private void initProgressBar() {
        // The dialog is built once and reused; each later call only resets and shows it.
        if (pBar == null) {
            pBar = new ProgressDialog(UIUtilsSl.getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
            pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pBar.setTitle("正在下载");
            pBar.setMessage("请稍候...");
            pBar.setIndeterminate(false);
            pBar.setCanceledOnTouchOutside(true);
            pBar.setProgressNumberFormat("%1d/%2d");
            pBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (pBar != null) {
                        // The toast appears only when progress is more than 5 units below max,
                        // e.g. 96 of 100 closes silently; units are MB or KB as set by
                        // setProgress.
                        if (pBar.getProgress() < pBar.getMax() - 5) {
                            UIUtilsSl.showToastSafe("已转为后台下载");
                            pBar.dismiss();
                        }
                    }
                }
            });
        }
        // Failures from show are only printed, so the download and polling continue without a
        // visible dialog.
        try {
            pBar.setProgress(0);
            pBar.setMax(100);
            pBar.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        pBar.setProgress(0);

    }

    ///////////////////////////////////////////////////////////////////////////
    // 查询下载进度
    ///////////////////////////////////////////////////////////////////////////
    public void queryJD(final long idPro, final OnProgressChangeListener listener) {
        // 0 is the id initDownload returns when it enqueued nothing, so no poller is started.
        if (idPro == 0) {
            return;
        }
        final ScheduledExecutorService ses;
        // Each download gets its own executor, run at once and then every 2 s until
        // queryTaskByIdandUpdateView shuts it down.
        ses = Executors.newSingleThreadScheduledExecutor();
        ses.scheduleAtFixedRate(new Runnable() {
                                    @Override
                                    public void run() {
                                        queryTaskByIdandUpdateView(idPro, listener, ses);
                                    }
                                }, 0,
                2, TimeUnit.SECONDS);
    }

    public void queryTaskByIdandUpdateView(long downLid, OnProgressChangeListener listener, ScheduledExecutorService ses) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downLid);
        Cursor cursor = downManager.query(query);
        String downBytes = "0";
        String totalBytes = "0";
        // Polling stops when downloaded and total byte strings match, when the status is failed,
        // or when the row no longer exists, e.g. after removeDownLoad.
        if (cursor.moveToNext()) {
            downBytes = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            totalBytes = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (downBytes.equals(totalBytes) || status == DownloadManager.STATUS_FAILED) {
                LogUtils.d("queryTaskByIdandUpdateView");
                ses.shutdown();
            }
        } else {
            ses.shutdown();
        }
        cursor.close();
        // The listener still receives this last update after shutdown; a missing row leaves both
        // counts at "0", reported as 0 of 0.
        if (listener != null) {
            LogUtils.d("setProgress" + downBytes);
            listener.setProgress(downLid, Integer.valueOf(totalBytes), Integer.valueOf(downBytes));
        }
    }

}
