// Stand-in for the Fetch download library (com.tonyodev.fetch2), written from this app's calls.
package com.tonyodev.fetch2;

/**
 * A snapshot of one download, taken when Fetch hands it out; later changes come as new snapshots
 * through the listeners or getDownloads.
 */
public class Download {
    private final int id;
    private final String url;
    private final String file;
    private final Status status;
    private final long downloaded;
    private final long total;

    Download(int id, String url, String file, Status status, long downloaded, long total) {
        this.id = id;
        this.url = url;
        this.file = file;
        this.status = status;
        this.downloaded = downloaded;
        this.total = total;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The target file's plain path (without a "file://" prefix).
     */
    public String getFile() {
        return file;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Bytes written to the file so far.
     */
    public long getDownloaded() {
        return downloaded;
    }

    /**
     * The file's full size in bytes, or -1 while the server hasn't told it.
     */
    public long getTotal() {
        return total;
    }

    /**
     * Percent done (0..100), or -1 while the total size is unknown.
     */
    public int getProgress() {
        if (status == Status.COMPLETED) {
            return 100;
        }
        if (total <= 0) {
            return -1;
        }
        return (int) (downloaded * 100 / total);
    }
}
