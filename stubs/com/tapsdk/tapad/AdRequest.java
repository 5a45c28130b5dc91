/* Stand-in for the TapTap ads SDK (com.tapsdk.tapad), which no registry serves: only the members this SDK calls. */
package com.tapsdk.tapad;

/** Which ad space to load an ad for. */
public class AdRequest {
    final int spaceId;

    private AdRequest(int spaceId) {
        this.spaceId = spaceId;
    }

    public static class Builder {
        private int spaceId;

        public Builder withSpaceId(int spaceId) {
            this.spaceId = spaceId;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(spaceId);
        }
    }
}
