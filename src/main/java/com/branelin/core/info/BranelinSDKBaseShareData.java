package com.branelin.core.info;

import com.IPublic;

/**
 * What every share carries: the campaign it belongs to, its text, the kind of media and where it
 * goes. The channel's own data (WeChat, QQ) extends this.
 */
public abstract class BranelinSDKBaseShareData implements IPublic {

    /**
     * The kind of media shared; the name is what the app_share event reports as share_type.
     */
    public enum MediaType {
        Image("image"),
        MiniProgram("miniProgram");

        private final String name;

        MediaType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Where the share goes: a chat, the WeChat moments or the QQ zone; the name is what the
     * app_share event reports as scene.
     */
    public enum ShareScene {
        Session("session"),
        Timeline("timeline"),
        QZone("qzone");

        private final String name;

        ShareScene(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final BranelinSDKInviteShareActivityBean.ActivityType activityType;
    protected final String title;
    protected final String description;
    protected final MediaType mediaType;
    protected final ShareScene shareScene;

    public BranelinSDKBaseShareData(BranelinSDKInviteShareActivityBean.ActivityType activityType, String title, String description, MediaType mediaType, ShareScene shareScene) {
        this.activityType = activityType;
        this.title = title;
        this.description = description;
        this.mediaType = mediaType;
        this.shareScene = shareScene;
    }

    public BranelinSDKInviteShareActivityBean.ActivityType getActivityType() {
        return activityType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public ShareScene getShareScene() {
        return shareScene;
    }
}
