// Stand-in for the Shuwen analytics SDK: its configuration, kept as given.
package com.shuwen.analytics;

public class SHWAnalyticsConfig {
    private final String logServer;
    private final boolean printLog;

    private SHWAnalyticsConfig(Builder builder) {
        logServer = builder.logServer;
        printLog = builder.printLog;
    }

    public String getLogServer() {
        return logServer;
    }

    public boolean isPrintLog() {
        return printLog;
    }

    public static class Builder {
        private String logServer;
        private boolean printLog;

        public Builder logServer(String logServer) {
            this.logServer = logServer;
            return this;
        }

        public Builder printLog(boolean printLog) {
            this.printLog = printLog;
            return this;
        }

        public SHWAnalyticsConfig build() {
            return new SHWAnalyticsConfig(this);
        }
    }
}
