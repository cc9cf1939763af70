// Stand-in for the Fetch download library (com.tonyodev.fetch2), written from this app's calls.
package com.tonyodev.fetch2;

/**
 * Download events, called on the main thread with a snapshot of the download.
 */
public interface FetchListener {

    /** A request was enqueued. */
    void onAdded(Download download);

    /** A download waits for a free slot (after enqueue or retry). */
    void onQueued(Download download, boolean waitingOnNetwork);

    /** Bytes arrived; eta is -1 and speed 0 when they can't be told yet. */
    void onProgress(Download download, long etaInMilliseconds, long downloadedBytesPerSecond);

    void onCompleted(Download download);

    void onPaused(Download download);

    void onResumed(Download download);

    void onCancelled(Download download);

    void onRemoved(Download download);

    /** The download was dropped and its file deleted. */
    void onDeleted(Download download);
}
