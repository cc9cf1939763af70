/*
 * Runs media downloads as an ExoPlayer DownloadService in the foreground, taking its
 * DownloadManager from the VideoDownloadManager singleton. While downloads run, the base class
 * shows a progress notification under id 1 built by getForegroundNotification. When a download
 * completes or fails, onDownloadChanged posts a separate notification under a fresh id. The
 * notification helper is created in onCreate, so both notification callbacks depend on onCreate
 * having run first.
 */
package com.garlalin.player.utility;

import android.app.Notification;

import com.garlalin.player.R;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.google.android.exoplayer2.util.NotificationUtil;
import com.google.android.exoplayer2.util.Util;

import java.util.List;

/**
 * A service for downloading media.
 */
public class DemoDownloadService extends DownloadService {

    private static final int JOB_ID = 1;
    private static final int FOREGROUND_NOTIFICATION_ID = 1;

    private static final String CHANNEL_ID = "download_channel";
    private static int nextNotificationId = 2;

    private DownloadNotificationHelper notificationHelper;

    public DemoDownloadService() {
        super(
                FOREGROUND_NOTIFICATION_ID,
                DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL,
                CHANNEL_ID,
                R.string.exo_download_notification_channel_name,
                /* channelDescriptionResourceId= */ 0);
        // Resets the shared counter to 2 on every construction so that per-download notifications
        // never reuse the foreground id 1.
        nextNotificationId = FOREGROUND_NOTIFICATION_ID + 1;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationHelper = new DownloadNotificationHelper(this, CHANNEL_ID);
    }

    @Override
    protected DownloadManager getDownloadManager() {
        return VideoDownloadManager.getInstance(/* context= */ getApplicationContext()).getDownloadManager();
    }

    @Override
    protected PlatformScheduler getScheduler() {
        // PlatformScheduler needs API 21 or later, and below that the service has no platform
        // scheduler.
        return Util.SDK_INT >= 21 ? new PlatformScheduler(this, JOB_ID) : null;
    }

    @Override
    protected Notification getForegroundNotification(List<Download> downloads) {
        return notificationHelper.buildProgressNotification(
                this, R.drawable.ic_download, null, null, downloads);
    }

    @Override
    protected void onDownloadChanged(Download download) {
        Notification notification;
        if (download.state == Download.STATE_COMPLETED) {
            // The message shown is the request's custom data decoded as UTF-8.
            notification =
                    notificationHelper.buildDownloadCompletedNotification(
                            this,
                            R.drawable.ic_launcher_background,
                            /* contentIntent= */ null,
                            Util.fromUtf8Bytes(download.request.data));
        } else if (download.state == Download.STATE_FAILED) {
            notification =
                    notificationHelper.buildDownloadFailedNotification(
                            this,
                            R.drawable.ic_launcher_background,
                            /* contentIntent= */ null,
                            Util.fromUtf8Bytes(download.request.data));
        } else {
            // Any other state posts no notification.
            return;
        }
        // Each completion or failure gets its own id, so the first goes under 2 and the next under
        // 3, and they stack instead of replacing each other.
        NotificationUtil.setNotification(this, nextNotificationId++, notification);
    }
}
