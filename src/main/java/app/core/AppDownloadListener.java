/*
 * Download listener that RewardVideoLoadListener attaches to each loaded reward ad, turning the
 * ad's app-download events into long toasts on the owning activity. Its only state is the
 * activity's download-notified flag. onIdle clears the flag and onDownloadActive sets it, so the
 * downloading toast appears once per download rather than on every progress callback. The paused,
 * failed, finished and installed events show a toast every time they fire.
 */
package app.core;

import android.widget.Toast;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.sylatec.FunctionActivity;

import app.ad.ToastUtil;

public class AppDownloadListener implements TTAppDownloadListener {
	public final RewardVideoLoadListener parent;

	public AppDownloadListener(RewardVideoLoadListener parent) {
		this.parent = parent;
	}

    @Override
    public void onIdle() {
        FunctionActivity.setDownloadNotified(parent.activity, false);
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // Progress callbacks repeat while a download runs, so this check keeps the toast to the
        // first call until onIdle resets the flag.
        if (!FunctionActivity.isDownloadNotified(parent.activity)) {
            FunctionActivity.setDownloadNotified(parent.activity, true);
            ToastUtil.showToast(parent.activity, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        ToastUtil.showToast(parent.activity, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        ToastUtil.showToast(parent.activity, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        ToastUtil.showToast(parent.activity, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        ToastUtil.showToast(parent.activity, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
    }
}
