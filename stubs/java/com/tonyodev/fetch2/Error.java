// Stand-in for the Fetch download library (com.tonyodev.fetch2), written from this app's calls.
package com.tonyodev.fetch2;

/**
 * Why an enqueue was refused or a download failed.
 */
public enum Error {
    /** Nothing went wrong. */
    NONE,
    /** A download with the same URL and file is already queued, running or paused. */
    REQUEST_ALREADY_EXIST,
    /** The server answered with a status other than 200 or 206. */
    HTTP_ERROR,
    /** Reading from the server or writing the file failed. */
    IO_ERROR
}
