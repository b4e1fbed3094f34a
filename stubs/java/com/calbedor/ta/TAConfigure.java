// Stand-in for the TA analytics SDK (missing part): the service configuration and its Builder.
package com.calbedor.ta;

import android.content.Context;

public class TAConfigure {
    private final boolean debugable;
    private final int maximumCachedBeforeSend;

    private TAConfigure(Builder builder) {
        debugable = builder.debugable;
        maximumCachedBeforeSend = builder.maximumCachedBeforeSend;
    }

    public boolean debugable() {
        return debugable;
    }

    public int maximumCachedBeforeSend() {
        return maximumCachedBeforeSend;
    }

    public static class Builder {
        private boolean debugable;
        private int maximumCachedBeforeSend = 20;

        public Builder(Context context) {
        }

        /** Starts from a copy of an existing configure. */
        public Builder(TAConfigure configure) {
            debugable = configure.debugable;
            maximumCachedBeforeSend = configure.maximumCachedBeforeSend;
        }

        public Builder debugable(boolean debugable) {
            this.debugable = debugable;
            return this;
        }

        public Builder maximumCachedBeforeSend(int count) {
            this.maximumCachedBeforeSend = count;
            return this;
        }

        /** Accepted; no device id is read here. */
        public Builder obtainIMEIEnabled(boolean enabled) {
            return this;
        }

        /** Accepted; the stand-in has no session to end. */
        public Builder asQuitWhenStackEmpty(boolean quit) {
            return this;
        }

        public TAConfigure build() {
            return new TAConfigure(this);
        }
    }
}
