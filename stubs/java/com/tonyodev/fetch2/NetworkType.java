// Stand-in for the Fetch download library (com.tonyodev.fetch2), written from this app's calls.
package com.tonyodev.fetch2;

/**
 * The networks a request may use. The app only asks for ALL, which is what the stand-in does.
 */
public enum NetworkType {
    ALL
}
