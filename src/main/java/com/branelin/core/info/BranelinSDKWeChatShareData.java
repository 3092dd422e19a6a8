/*
 * Describes a WeChat share payload, adding a thumbnail string and an untyped media object to the
 * common share fields inherited from the base class. The nested ImageObject, which holds image
 * data or a path, and MiniProgramObject, which holds a web page URL, origin ID and path, are plain
 * value holders suited to being passed as the media object, though the Object-typed field does not
 * require either of them.
 */
package com.branelin.core.info;

import com.IPublic;

public class BranelinSDKWeChatShareData extends BranelinSDKBaseShareData implements IPublic {
    public static class ImageObject implements IPublic{
        /**
         * Set only through the one-argument constructor; imagePath, by contrast, has a setter and
         * can change after construction.
         */
        private String ImageData;
        private String imagePath;

        public ImageObject(){
        }
        public ImageObject(String ImageData){
            this.ImageData = ImageData;
        }

        public String getImageData() {
            return ImageData;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        @Override
        public String toString() {
            // Prints only imagePath and leaves out the image data.
            return "ImageObject{" +
                    "imagePath='" + imagePath + '\'' +
                    '}';
        }
    }

    /**
     * All three fields are final and set only in the constructor, so an instance never changes.
     */
    public static class MiniProgramObject implements IPublic{
        private final String webPageUrl;
        private final String originId;
        private final String path;

        public MiniProgramObject(String webPageUrl,String originId,String path){
            this.webPageUrl = webPageUrl;
            this.originId = originId;
            this.path = path;
        }

        public String getOriginId() {
            return originId;
        }

        public String getPath() {
            return path;
        }

        public String getWebPageUrl() {
            return webPageUrl;
        }

        @Override
        public String toString() {
            return "MiniProgramObject{" +
                    "webPageUrl='" + webPageUrl + '\'' +
                    ", originId='" + originId + '\'' +
                    ", path='" + path + '\'' +
                    '}';
        }
    }

    public BranelinSDKWeChatShareData(BranelinSDKInviteShareActivityBean.ActivityType activityType, String title, String description, String pictureUrl, MediaType mediaType, Object mediaObject, ShareScene shareScene){
        super(activityType,title,description,mediaType,shareScene);
        // The picture URL is kept as the thumbnail value and exposed through getThumbData.
        this.thumbData = pictureUrl;
        this.mediaObject = mediaObject;
    }

    private final Object mediaObject;
    private final String thumbData;

    public Object getMediaObject() {
        return mediaObject;
    }

    public String getThumbData() {
        return thumbData;
    }

    @Override
    public String toString() {
        // Dereferences mediaType and shareScene, so either being null makes this throw
        // NullPointerException. The thumbnail is not printed, and mediaObject appears through its
        // own toString or as "null".
        return "BranelinSDKWeChatShareData{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", mediaType=" + mediaType.getName() +
                ", shareScene=" + shareScene.getName() +
                ", mediaObject=" + mediaObject +
                '}';
    }

}
