/* Stand-in for the TapTap ads SDK (com.tapsdk.tapad), which no registry serves: only the members this SDK calls. */
package com.tapsdk.tapad;

/** The settings TapAdSdk.init is given. */
public class TapAdConfig {
    final long mediaId;
    final String mediaName;
    final String mediaKey;
    final String mediaVersion;
    final String tapClientId;
    final boolean debug;
    final String gameChannel;
    final TapAdCustomController customController;

    private TapAdConfig(Builder b) {
        this.mediaId = b.mediaId;
        this.mediaName = b.mediaName;
        this.mediaKey = b.mediaKey;
        this.mediaVersion = b.mediaVersion;
        this.tapClientId = b.tapClientId;
        this.debug = b.debug;
        this.gameChannel = b.gameChannel;
        this.customController = b.customController;
    }

    public static class Builder {
        private long mediaId;
        private String mediaName;
        private String mediaKey;
        private String mediaVersion;
        private String tapClientId;
        private boolean debug;
        private String gameChannel;
        private TapAdCustomController customController;

        public Builder withMediaId(long mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder withMediaName(String mediaName) {
            this.mediaName = mediaName;
            return this;
        }

        public Builder withMediaKey(String mediaKey) {
            this.mediaKey = mediaKey;
            return this;
        }

        public Builder withMediaVersion(String mediaVersion) {
            this.mediaVersion = mediaVersion;
            return this;
        }

        public Builder withTapClientId(String tapClientId) {
            this.tapClientId = tapClientId;
            return this;
        }

        public Builder enableDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder withGameChannel(String gameChannel) {
            this.gameChannel = gameChannel;
            return this;
        }

        public Builder withCustomController(TapAdCustomController customController) {
            this.customController = customController;
            return this;
        }

        public TapAdConfig build() {
            return new TapAdConfig(this);
        }
    }
}
