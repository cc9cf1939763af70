// Stand-in for the Fetch download library (com.tonyodev.fetch2), written from this app's calls.
package com.tonyodev.fetch2;

/**
 * What to download and where. The file may be given as a plain path or as a "file://" URI, as
 * the app passes it; both name the same download.
 */
public class Request {
    final String url;
    final String file;
    Priority priority = Priority.NORMAL;

    public Request(String url, String file) {
        this.url = url;
        this.file = file.startsWith("file://") ? file.substring("file://".length()) : file;
    }

    /**
     * The id of the download this request makes: the same URL and file give the same id, here
     * and in {@link Download#getId()}.
     */
    public int getId() {
        return idOf(url, file);
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    /** Every network is allowed, which is all the app asks for. */
    public void setNetworkType(NetworkType networkType) {
    }

    static int idOf(String url, String file) {
        return 31 * url.hashCode() + file.hashCode();
    }
}
