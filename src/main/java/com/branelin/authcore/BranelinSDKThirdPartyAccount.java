/*
 * Describes one third-party account linked to the login. Its fields are package-private, so code
 * in this package can set them directly. Code outside the package uses the Builder instead.
 * Outside code can only read the fields through the getters.
 */
package com.branelin.authcore;

import com.IPublic;

/**
 * One third-party account linked to the login. BranelinSDKLinkedAccount fills the fields
 * directly; CommonLoginManager builds it through the Builder.
 */
public class BranelinSDKThirdPartyAccount implements IPublic {
    /**
     * Package-private, so classes in com.branelin.authcore can assign these fields without the
     * Builder.
     */
    BranelinSDKAccountType type;
    String id;
    String nickname;
    String avatar;
    String email;

    public BranelinSDKThirdPartyAccount() {
    }

    public BranelinSDKAccountType getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return "BranelinSDKThirdPartyAccount{type=" + type + ", id='" + id + "', nickname='" + nickname + "', email='" + email + "'}";
    }

    public static class Builder {
        /**
         * The Builder fills a single account instance, and build returns that same object every
         * time.
         */
        private final BranelinSDKThirdPartyAccount account = new BranelinSDKThirdPartyAccount();

        public Builder setType(BranelinSDKAccountType type) {
            account.type = type;
            return this;
        }

        public Builder setId(String id) {
            account.id = id;
            return this;
        }

        public Builder setNickname(String nickname) {
            account.nickname = nickname;
            return this;
        }

        public Builder setAvatar(String avatar) {
            account.avatar = avatar;
            return this;
        }

        public Builder setEmail(String email) {
            account.email = email;
            return this;
        }

        /**
         * Setters called after build still change the account already returned, and a second build
         * returns the same instance.
         */
        public BranelinSDKThirdPartyAccount build() {
            return account;
        }
    }
}
