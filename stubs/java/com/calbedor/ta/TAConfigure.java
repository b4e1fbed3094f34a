// Stand-in for the TA analytics SDK (missing part): the service configuration and its Builder.
package com.calbedor.ta;

import android.content.Context;

public class TAConfigure {
    private final Context context;
    private final boolean debugable;
    private final int maximumCachedBeforeSend;
    private final boolean obtainIMEIEnabled;
    private final boolean asQuitWhenStackEmpty;

    private TAConfigure(Builder builder) {
        context = builder.context;
        debugable = builder.debugable;
        maximumCachedBeforeSend = builder.maximumCachedBeforeSend;
        obtainIMEIEnabled = builder.obtainIMEIEnabled;
        asQuitWhenStackEmpty = builder.asQuitWhenStackEmpty;
    }

    public boolean debugable() {
        return debugable;
    }

    public int maximumCachedBeforeSend() {
        return maximumCachedBeforeSend;
    }

    public static class Builder {
        private final Context context;
        private boolean debugable;
        private int maximumCachedBeforeSend = 20;
        private boolean obtainIMEIEnabled;
        private boolean asQuitWhenStackEmpty;

        public Builder(Context context) {
            this.context = context;
        }

        /** Starts from a copy of an existing configure. */
        public Builder(TAConfigure configure) {
            context = configure.context;
            debugable = configure.debugable;
            maximumCachedBeforeSend = configure.maximumCachedBeforeSend;
            obtainIMEIEnabled = configure.obtainIMEIEnabled;
            asQuitWhenStackEmpty = configure.asQuitWhenStackEmpty;
        }

        public Builder debugable(boolean debugable) {
            this.debugable = debugable;
            return this;
        }

        public Builder maximumCachedBeforeSend(int count) {
            this.maximumCachedBeforeSend = count;
            return this;
        }

        public Builder obtainIMEIEnabled(boolean enabled) {
            this.obtainIMEIEnabled = enabled;
            return this;
        }

        public Builder asQuitWhenStackEmpty(boolean quit) {
            this.asQuitWhenStackEmpty = quit;
            return this;
        }

        public TAConfigure build() {
            return new TAConfigure(this);
        }
    }
}
