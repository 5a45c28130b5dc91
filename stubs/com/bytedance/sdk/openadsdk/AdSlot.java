/* Stand-in for the Pangle ads SDK (com.bytedance.sdk.openadsdk), which no registry serves: only the members this SDK calls. */
package com.bytedance.sdk.openadsdk;

/** Which ad code to load and in which orientation. */
public class AdSlot {
    final String codeId;
    final int orientation;

    private AdSlot(Builder b) {
        this.codeId = b.codeId;
        this.orientation = b.orientation;
    }

    public static class Builder {
        private String codeId;
        private int orientation = TTAdConstant.VERTICAL;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
