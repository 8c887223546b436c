/*
 * Shows an app-update prompt built from a LoginExtra, then either opens a market page or downloads
 * the new package through AppDownloader while a progress dialog and toasts report status. update
 * must run first: it stores the Activity that oneClickDown, showToast and updateProgress all use
 * for dialogs, toasts and string lookups. One shared instance holds that Activity, the current
 * downloader and one reused Toast, so each update call replaces the state left by the previous
 * one.
 */
package com.cyvalio.sdk.sub.app.updater;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.a1.DownloadListener;
import com.cyvalio.sdk.core.request.LoginExtra;
import com.cyvalio.sdk.core.log.Logger;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.sub.tap.impl.TapImpl;
import com.cyvalio.sdk.sub.app.updater.http.HttpClientFactory;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.DialogAction;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

import java.io.File;

public class AppManager {
    /**
     * Created lazily by getInstance and never cleared, so every caller shares the same downloader,
     * toast and Activity.
     */
    private static AppManager instance;
    /**
     * Replaced on every oneClickDown call, so it refers only to the most recently started
     * download.
     */
    private AppDownloader mAppUpdater;
    private Activity mActivity;
    private TextView tvProgress;
    /**
     * Created once and then only retargeted, so a new message replaces the visible toast instead
     * of queueing behind it.
     */
    private Toast toast;
    private ProgressBar progressBar;
    /**
     * Guards only the first creation of the toast in showToast.
     */
    private final Object mLock = new Object();

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    private AppManager() {
    }

    //一键app更新
    private void oneClickDown(final String url, String showtext) {
        // The token header is the current time in milliseconds as a decimal string, e.g. 1500 ms
        // gives "1500".
        long timestamp = System.currentTimeMillis();
        final String token = timestamp + "";
        DownloadRequest req = new DownloadRequest();
        req.setUrl(url);
        req.addHeader("token", token);
        // Determinate bar starting at max 100; back and outside taps are blocked, and the negative
        // button text is empty when the update type is 2.
        final MaterialDialog dialog = new MaterialDialog.Builder(mActivity).title("版本更新").content("新包下载中").negativeText(showtext).progress(false,
                100, false).cancelable(false).onPositive(new MaterialDialog.ButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

            }
        }).build();

        // Each callback below only changes this dialog or shows a toast; none of them starts or
        // stops the download.
        mAppUpdater = new AppDownloader(mActivity, req).setHttpClient(HttpClientFactory.create()).setDownloadListener(new DownloadListener() {
            @Override
            public void onFinish(File file) {
                dialog.setContent("下载完成");
                showToast("下载完成");
            }

            @Override
            public void onError(Exception e) {
                dialog.setContent("下载失败，清重试");
                showToast("下载失败");
            }

            @Override
            public void onStart(String url) {

            }

            @Override
            public void onDownloading(boolean isDownloading) {
                // True means a download is already running, so only a toast appears and this
                // dialog is never shown; false is the one place the dialog is shown.
                if (isDownloading) {
                    showToast("已经在下载中,请勿重复下载。");
                } else {
                    dialog.show();
                }
            }

            @Override
            public void onProgress(int progress, int total, boolean isChanged) {
                // Max is set to the raw total, so progress is in the downloader's own units, not
                // percent.
                if (isChanged) {
                    dialog.setMaxProgress(total);
                    dialog.setProgress(progress);
                }

            }

            @Override
            public void onCancel() {
                // Only cancel dismisses the dialog; finish and error just change its text, and it
                // cannot be closed by back or outside taps.
                dialog.dismiss();
                showToast("取消下载");

            }
        });
        mAppUpdater.start();
    }

    private void updateProgress(long downloaded, final long total) {
        if (tvProgress != null && progressBar != null) {
            if (downloaded > 0) {
                // Percent is computed in float, e.g. 512 of 2048 gives 0.25 * 100 = 25; a total of
                // 0 with downloaded above 0 yields infinity, which the int cast turns into
                // Integer.MAX_VALUE.
                int progress = (int) (downloaded * 1.0f / total * 100);
                tvProgress.setText(StringResolver.getString(mActivity, ResUtil.getStringId(
                        mActivity, "mqaw_updater_progress_notification_content")) + progress + "%");
                progressBar.setProgress(progress);
                Logger.log(String.format("onProgress:%d/%d | %d%%", downloaded, total, progress));
            } else {
                tvProgress.setText(StringResolver.getString(mActivity, ResUtil.getStringId(
                        mActivity, "mqaw_updater_start_notification_content")));
            }
        }
    }

    public void showToast(String msg) {
        // Double-checked creation: the Toast is bound to whichever Activity was current on the
        // first call and is reused after later update calls.
        if (toast == null) {
            synchronized (mLock) {
                if (toast == null) {
                    toast = Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT);
                }
            }
        }
        toast.setText(msg);
        toast.show();
    }

    public void update(Activity activity, final LoginExtra extra) {
        // Stored before the checks, so even a null extra or empty URL replaces the saved Activity.
        this.mActivity = activity;
        if (extra == null || StringUtils.isEmpty(extra.downloadUrl)) {
            return;
        }
        // Update type 2 gives an empty negative text; any other value gives the cancel label, and
        // the same text is reused by the download dialog.
        final String showtext = extra.updateType == 2 ? "" : "取消";
        // updateContent is parsed as HTML, so tags in it are rendered and not shown literally.
        final Spanned result = Html.fromHtml(extra.updateContent);
        new MaterialDialog.Builder(this.mActivity).title(StringResolver.getString(mActivity, ResUtil.getStringId(
                mActivity, "mqaw_updater_start_notification_title"))).content(result).positiveText(StringResolver.getString(mActivity,
                ResUtil.getStringId(mActivity, "mqaw_updater_btn_ok"))).negativeText(showtext).cancelable(false).onPositive(new MaterialDialog.ButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // The market is used only when the market value matches exactly and TapImpl
                // reports TapTap is set up; every other case downloads directly from downloadUrl.
                if (!StringUtils.isEmpty(extra.market) && "taptap".equals(extra.market) && TapImpl.getInstance().isSupport(activity)) {
                    TapImpl.getInstance().autoUpdate(activity);
                } else {
                    oneClickDown(extra.downloadUrl, showtext);
                }
            }
        }).show();
    }

}
