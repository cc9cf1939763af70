// Stand-in for the Fetch download library (com.tonyodev.fetch2core), written from this app's calls:
// the one-method callback through which Fetch hands back a result.
package com.tonyodev.fetch2core;

/**
 * Receives one result of a Fetch call, on the main thread.
 */
public interface Func<R> {

    void call(R result);
}
