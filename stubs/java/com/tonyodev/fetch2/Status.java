// Stand-in for the Fetch download library (com.tonyodev.fetch2), written from this app's calls.
package com.tonyodev.fetch2;

/**
 * State of one download. The stand-in sets all of them but CANCELLED, which only a cancel call
 * (that the app never makes) would set; retry accepts it like FAILED.
 */
public enum Status {
    QUEUED,
    DOWNLOADING,
    PAUSED,
    COMPLETED,
    FAILED,
    CANCELLED,
    DELETED
}
