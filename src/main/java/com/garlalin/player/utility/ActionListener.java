/*
 * Callback for retry, pause, resume and delete actions, each keyed by a download id.
 */
package com.garlalin.player.utility;

public interface ActionListener {

    void onRetryDownload(int download_id);

    void onPauseDownload(int download_id);

    void onResumeDownload(int download_id);

    void onDeleteDownload(int download_id);
}
