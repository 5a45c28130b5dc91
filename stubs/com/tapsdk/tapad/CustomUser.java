/* Stand-in for the TapTap ads SDK (com.tapsdk.tapad), which no registry serves: only the members this SDK calls. */
package com.tapsdk.tapad;

/** Facts about the player that the game reports to the ads SDK. */
public class CustomUser {
    final int realAge;
    final int realSex;
    final int avatarSex;
    final int avatarLevel;
    final int newUserStatus;
    final int payedUserStatus;
    final int beginMissionFinished;
    final int avatarPayedToolCnt;

    private CustomUser(Builder b) {
        this.realAge = b.realAge;
        this.realSex = b.realSex;
        this.avatarSex = b.avatarSex;
        this.avatarLevel = b.avatarLevel;
        this.newUserStatus = b.newUserStatus;
        this.payedUserStatus = b.payedUserStatus;
        this.beginMissionFinished = b.beginMissionFinished;
        this.avatarPayedToolCnt = b.avatarPayedToolCnt;
    }

    public static class Builder {
        private int realAge;
        private int realSex;
        private int avatarSex;
        private int avatarLevel;
        private int newUserStatus;
        private int payedUserStatus;
        private int beginMissionFinished;
        private int avatarPayedToolCnt;

        public Builder withRealAge(int realAge) {
            this.realAge = realAge;
            return this;
        }

        public Builder withRealSex(int realSex) {
            this.realSex = realSex;
            return this;
        }

        public Builder withAvatarSex(int avatarSex) {
            this.avatarSex = avatarSex;
            return this;
        }

        public Builder withAvatarLevel(int avatarLevel) {
            this.avatarLevel = avatarLevel;
            return this;
        }

        public Builder withNewUserStatus(int newUserStatus) {
            this.newUserStatus = newUserStatus;
            return this;
        }

        public Builder withPayedUserStatus(int payedUserStatus) {
            this.payedUserStatus = payedUserStatus;
            return this;
        }

        public Builder withBeginMissionFinished(int beginMissionFinished) {
            this.beginMissionFinished = beginMissionFinished;
            return this;
        }

        public Builder withAvatarPayedToolCnt(int avatarPayedToolCnt) {
            this.avatarPayedToolCnt = avatarPayedToolCnt;
            return this;
        }

        public CustomUser build() {
            return new CustomUser(this);
        }
    }
}
