/*
 * Checks the app version against the server, shows an update dialog from the reply, downloads the
 * new package with notification progress and then opens the installer. checkVersion sends the
 * installed version code and name, and the reply is posted as a CheckVerEvent by the base class.
 * The update button in showUpdateDialog starts downloadApk. During the download, one notification
 * with id 1001 is created, updated with progress, replaced with a failure text, or cancelled when
 * the file arrives.
 */
package com.calvanex.tech.presenter;

import okhttp3.Call;
import okhttp3.Request;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;

import com.isat.lib.util.ToastUtils;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.constant.StoragePaths;
import com.calvanex.tech.model.event.CheckVerEvent;
import com.calvanex.tech.model.event.CheckVerRespData;
import com.calvanex.tech.model.request.VerCheckRequest;
import com.calvanex.tech.network.request.FileCallback;
import com.calvanex.tech.network.request.HttpManager;
import com.calvanex.tech.ui.widget.VersionCheckDialog;
import com.calvanex.tech.util.DensityUtil;
import com.calvanex.tech.util.FileUtils;

import java.io.File;

import org.xutils.common.util.LogUtil;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class UpdatePresenter extends BasePresenter {

    private NotificationManager notificationManager;

    VersionCheckDialog updateDialog;

    /**
     * 检查app版本
     */
    public void checkVersion() {
        // The version code and name come from the installed package.
        int version = DensityUtil.getVersionCode(ISATApplication.getInstance());
        String versionName = DensityUtil.getVersionName(ISATApplication.getInstance());
        VerCheckRequest req = new VerCheckRequest(version, versionName);
        Subscription subscription = getApiClient().request("document/cfg/appVer", req, CheckVerEvent.class, UpdatePresenter.this);
        subscriptions.add(subscription);
    }

    public void showUpdateDialog(final CheckVerRespData data, final Context context) {
        updateDialog = new VersionCheckDialog(context);
        // A null reply creates the dialog but never shows it.
        if (data != null) {
            // For a forced update (isForce 1), the dialog can't be cancelled and the orange button
            // is hidden, leaving only the update button.
            if (data.isForce == 1) {
                updateDialog.setCancelable(false);
                updateDialog.hideOrangeButton();
            } else {
                updateDialog.setCancelable(true);
            }
            updateDialog.setPrefix(R.string.check_for_updates);
            // The remark is shown only when it is non-empty; otherwise the dialog keeps its
            // default message.
            if (data.remark != null && !TextUtils.isEmpty(data.remark)) {
                updateDialog.setMessage(data.remark);
            }
            updateDialog.setVersion(data.appVer);
            updateDialog.setBlueButton(R.string.update_right, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A null URL makes the button do nothing and leaves the dialog open.
                    if (data.url != null) {
                        ToastUtils.show(context, "正在后台下载中，请稍候...");
                        // A forced update hides the dialog instead of dismissing it, and first
                        // switches its message to the updating text.
                        if (data.isForce == 1) {
                            updateDialog.setMessage(R.string.updates);
                            updateDialog.hide();
                        } else {
                            updateDialog.dismiss();
                        }
                        downloadApk(data.url, context);
                    }
                }
            });
            // show can throw, for example when the context belongs to a finished activity; the
            // exception is only printed.
            try {
                updateDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void downloadApk(String url, final Context context) {

        // The notification starts at 0 percent on a determinate bar running from 0 to 100.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.downloading, 0))
                .setProgress(100, 0, false);
        //发送通知
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1001 is reused for every update of this download, so each notify replaces the same
        // notification.
        notificationManager.notify(1001, builder.build());
        //安装路径
        String savePath = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? StoragePaths.appRoot : StoragePaths.downloadDir;
        // When external storage is mounted, the file goes to appRoot, otherwise to downloadDir,
        // always under the same file name. The request runs asynchronously.
        HttpManager.newGetBuilder()
                .url(url)
                .build()
                //异步下载方式
                .enqueue(new FileCallback(savePath, "com.calvanex.tech.apk") {

                    @Override
                    public void onStart(Request request, int id) {
                        super.onStart(request, id);
                    }

                    @Override
                    public void onFailure(Call call, Exception e, int id) {
                        // A failed download removes the progress bar and leaves a failure message
                        // in the same notification.
                        builder.setContentText(context.getString(R.string.downloading_failed)).setProgress(0, 0, false);
                        notificationManager.notify(1001, builder.build());
                    }

                    @Override
                    public void onSuccess(File response, int id) {
                        //取消通知
                        notificationManager.cancel(1001);
                        //跳转
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The installer is opened through a URI from FileUtils with the Android
                        // package MIME type.
                        intent.setDataAndType(FileUtils.getUriForFile(context, response), "application/vnd.android.package-archive");
                        // setFlags replaces all intent flags, leaving only the read grant on that
                        // URI.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onProgress(float progress, long total, int id) {
                        super.onProgress(progress, total, id);
                        // progress is a fraction, e.g. 0.374 becomes 37 percent.
                        final int percent = Math.round(progress * 100);
                        LogUtil.e(percent + "");
                        builder.setProgress(100, percent, false)
                                .setContentText(context.getString(R.string.downloading, percent));
                        // The notification is re-posted, on a computation thread, only at
                        // multiples of 5 percent, e.g. 35 and 40 but not 37. Every progress call
                        // still updates the builder.
                        if (percent % 5 == 0) {
                            Observable.create(new Observable.OnSubscribe() {

                                @Override
                                public void call(Object o) {
                                    showProgress((Subscriber<? super Object>) o);
                                }

                                public void showProgress(Subscriber<? super Object> subscriber) {
                                    notificationManager.notify(1001, builder.build());
                                }
                            }).subscribeOn(Schedulers.computation()).subscribe();
                        }
                    }
                });
    }
}
