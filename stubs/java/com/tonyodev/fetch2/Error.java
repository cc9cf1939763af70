// Stand-in for the Fetch download library (com.tonyodev.fetch2), written from this app's calls.
package com.tonyodev.fetch2;

/**
 * Why an enqueue was refused.
 */
public enum Error {
    /** A download with the same URL and file is already queued, running or paused. */
    REQUEST_ALREADY_EXIST
}
