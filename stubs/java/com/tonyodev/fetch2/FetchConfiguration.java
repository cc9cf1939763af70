// Stand-in for the Fetch download library (com.tonyodev.fetch2), written from this app's calls.
package com.tonyodev.fetch2;

import android.content.Context;

/**
 * Settings of one Fetch instance: logging, and how many downloads run at once.
 */
public class FetchConfiguration {
    final boolean loggingEnabled;
    final int concurrentLimit;

    private FetchConfiguration(boolean loggingEnabled, int concurrentLimit) {
        this.loggingEnabled = loggingEnabled;
        this.concurrentLimit = concurrentLimit;
    }

    public static class Builder {
        private boolean loggingEnabled;
        private int concurrentLimit = 1;

        /**
         * The stand-in keeps its downloads in memory, so it needs nothing from the context.
         */
        public Builder(Context context) {
        }

        public Builder enableLogging(boolean enabled) {
            this.loggingEnabled = enabled;
            return this;
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            this.concurrentLimit = Math.max(1, limit);
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(loggingEnabled, concurrentLimit);
        }
    }
}
