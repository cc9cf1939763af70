// Stand-in for the Fetch download library (com.tonyodev.fetch2), written from this app's calls.
package com.tonyodev.fetch2;

/**
 * Order in which queued downloads start: a HIGH request goes before NORMAL ones (the default),
 * requests of equal priority start in the order they were enqueued.
 */
public enum Priority {
    NORMAL,
    HIGH
}
