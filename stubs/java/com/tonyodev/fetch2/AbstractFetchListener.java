// Stand-in for the Fetch download library (com.tonyodev.fetch2), written from this app's calls.
package com.tonyodev.fetch2;

/**
 * A FetchListener that ignores every event; subclasses override the ones they want.
 */
public abstract class AbstractFetchListener implements FetchListener {

    @Override
    public void onAdded(Download download) {
    }

    @Override
    public void onQueued(Download download, boolean waitingOnNetwork) {
    }

    @Override
    public void onProgress(Download download, long etaInMilliseconds, long downloadedBytesPerSecond) {
    }

    @Override
    public void onCompleted(Download download) {
    }

    @Override
    public void onPaused(Download download) {
    }

    @Override
    public void onResumed(Download download) {
    }

    @Override
    public void onCancelled(Download download) {
    }

    @Override
    public void onRemoved(Download download) {
    }

    @Override
    public void onDeleted(Download download) {
    }
}
