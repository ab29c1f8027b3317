/*
 * Downloads an update package on a background thread, shows progress in a ProgressDialog, saves
 * the package under the app files directory and opens the system installer on it. innerDownload
 * builds the dialogs and queues one job, and that job calls downloadFile and then installApk. On
 * any failure the job dismisses the progress dialog and posts message 0 to mHandler, which shows
 * the shared alert; innerDownload creates that alert before the job is submitted.
 */
package cn.com.telnoto.hecontroller.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownLoadApp {
    /**
     * 定义更新安装包路径
     */
    public final static String APK_FOLDER = GlobalApp.getInstance().getFilesDir() + "/VersionChecker/";
    /**
     * Set to 0 once the installer is launched and to 1 after a failure; it stays -1 until a job
     * ends.
     */
    private static int downloadState = -1;// 下载状态
    /**
     * Shared across calls; each innerDownload replaces it with a new dialog built on that call's
     * context.
     */
    private static AlertDialog alert;

    /**
     * 界面更新Handler
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 0, the download failure signal, does anything; the OK button's listener
            // is empty, so pressing it just closes the dialog.
            switch (msg.what) {
                case 0:
                    alert.setMessage("下载失败，请检查网络情况！");
                    alert.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alert.show();
                    break;
                default:
                    break;
            }
        }
    };

    private interface DownloadStateListener {
        public void update();
    }

    public static void innerDownload(final String url, final Context context,int apkSize) {
        final ProgressDialog pd = new ProgressDialog(context);    //进度条对话框

        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(false);
        pd.setTitle("版本更新中");
        pd.setMax(apkSize);
        pd.show();

        final Handler pdHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();

                if (bundle.containsKey("total")) {
                    // Expects the byte count as a string under the key total; messages without
                    // that key are ignored.
                    int total = Integer.parseInt(bundle.getString("total"));
                    pd.setProgress(total);
                }
            }
        };
        alert = new AlertDialog.Builder(context).setTitle("消息提醒").setCancelable(false).create();

        ExecutorService threadPool = Executors.newSingleThreadExecutor();
        Callable<Boolean> downFileThread = new Callable<Boolean>() {
            private Boolean successDownload = false;

            @Override
            public Boolean call() throws Exception {
                try {
                    Thread.sleep(2000);
                    File file = downloadFile(url, "欣视通",
                            pd,pdHandler);
                    // installApk only starts the installer screen, so the job counts as successful
                    // once that activity is launched, not when installation finishes.
                    installApk(context, file);

                    pd.dismiss();
                    successDownload = true;
                    downloadState = 0;

                } catch (Exception e) {
                    pd.dismiss();
                    mHandler.sendEmptyMessage(0);
                    downloadState = 1;
                    e.printStackTrace();
                }

                return successDownload;
            }
        };

        threadPool.submit(downFileThread);
        // shutdown lets the queued job run to the end and then releases the thread; this pool
        // accepts no further jobs.
        threadPool.shutdown();
    }

    /**
     * @param url
     * @param appName
     * @param pd
     * @param pdHandler
     * @return
     * @throws IOException
     * @Description 下载最新版本系统
     */
    private static File downloadFile(String url, String appName,
                                     ProgressDialog pd, Handler pdHandler) throws IOException {
        // 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            URL assetUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) assetUrl.openConnection();
            conn.setConnectTimeout(5 * 1000);
            //获取到容量
            int length=conn.getContentLength();
            log.i("down load app:"+length);
            InputStream in = conn.getInputStream();

            // The file name is fixed, so each download overwrites the previous package;
            // FileOutputStream truncates an existing file.
            String fileName = APK_FOLDER + appName + ".apk";
            File file = new File(fileName);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream output = new FileOutputStream(file);
            BufferedInputStream b_in = new BufferedInputStream(in);
            byte[] bBuf = new byte[1024 * 10];
            int len = 0;
            int total = 0;
            while ((len = b_in.read(bBuf)) != -1) {
                output.write(bBuf, 0, len);
                total += len;
                // Progress is set in whole megabytes; for example, 5,300,000 bytes read gives 5.
                pd.setProgress(total/1024/1024);
            }
            output.close();
            b_in.close();
            in.close();
            return file;
        } else {
            // Thrown when external storage is not reported as mounted; the job's catch turns it
            // into the failure alert.
            throw new RuntimeException("can't create file");
        }
    }

    /**
     * @param file
     * @Description 安装apk包
     */
    private static void installApk(Context context, File file) {

        String type = "application/vnd.android.package-archive";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
            String packageName = "cn.com.telnoto.hecontroller";
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //通过FileProvider创建一个content类型的Uri
            Uri contentUri = FileProvider.getUriForFile(context, packageName + ".provider", file);
            intent.setDataAndType(contentUri, type);
        } else {
            // 私有目录中的安装包需对安装器可读
            file.setReadable(true, false);
            // The folder also needs execute permission for everyone so that the installer can
            // reach the file inside it.
            file.getParentFile().setExecutable(true, false);
            intent.setDataAndType(Uri.fromFile(file), type);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
