/*
 * Plain mutable tree of beans shaped like a VAST ad document. The root holds a version string and
 * one ad. The ad holds system info, text fields and an inline block, which holds an impression
 * address and a creatives wrapper. Each creative has a linear part (duration, tracking events,
 * clicks, media files) and a companion holder. Nothing here parses, validates or fetches; every
 * field starts null and the setters are the shown way to fill it. Getters return stored
 * references, lists included, and each toString nests its children's toString.
 */
package com.valderia.ads.jmopub.info;

import java.util.List;

/**
 * 广告信息
 * 格式为VAST
 *
 */
public class VAST {
    /**
     * 广告数据
     */
    private AdBean ad;
    /**
     * VAST版本
     */
    private String VASTVersion;

    public AdBean getAd() {
        return ad;
    }

    public String getVASTVersion() {
        return VASTVersion;
    }

    public void setAd(AdBean ad) {
        this.ad = ad;
    }

    public void setVASTVersion(String VASTVersion) {
        this.VASTVersion = VASTVersion;
    }

    /**
     * A fresh object prints VAST{VASTVersion='null', ad=null}, because string concatenation turns
     * a null into the text null.
     */
    @Override
    public String toString() {
        return "VAST{" +
                "VASTVersion='" + VASTVersion + '\'' +
                ", ad=" + ad +
                '}';
    }

    /**
     * One ad of the root. As a static nested class it can be built on its own with new
     * VAST.AdBean() and then attached with setAd.
     */
    public static class AdBean {

        /**
         * 广告ID
         */
        private String id;
        /**
         * 广告系统信息
         */
        private AdSystem adSystem;
        /**
         * 广告摘要
         */
        private String description;
        /**
         * 广告内容
         */
        private InLine inLine;
        /**
         * 广告名称
         */
        private String adTitle;

        public AdSystem getAdSystem() {
            return adSystem;
        }

        /**
         * Returns this bean's adTitle, which is separate from the adTitle in AdSystem; setting one
         * leaves the other unchanged.
         */
        public String getAdTilte() {
            return adTitle;
        }

        public String getDescription() {
            return description;
        }

        public String getId() {
            return id;
        }

        public InLine getInLine() {
            return inLine;
        }

        public void setAdSystem(AdSystem adSystem) {
            this.adSystem = adSystem;
        }

        public void setAdTilte(String adTitle) {
            this.adTitle = adTitle;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInLine(InLine inLine) {
            this.inLine = inLine;
        }

        /**
         * Prints id, adSystem, description and inLine in that order, quoting the two strings. With
         * only id set to a1 it gives AdBean{id='a1', adSystem=null, description='null',
         * inLine=null}.
         */
        @Override
        public String toString() {
            return "AdBean{" +
                    "id='" + id + '\'' +
                    ", adSystem=" + adSystem +
                    ", description='" + description + '\'' +
                    ", inLine=" + inLine +
                    '}';
        }

        /**
         * System details of one ad; its title and version are plain text, and nothing here parses
         * or compares them.
         */
        public static class AdSystem {
            /**
             * 广告名称
             */
            private String adTitle;
            /**
             * 广告版本
             */
            private String version;

            public String getAdTitle() {
                return adTitle;
            }

            public String getVersion() {
                return version;
            }

            public void setAdTitle(String adTitle) {
                this.adTitle = adTitle;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            /**
             * Prints version before title; a fresh object gives AdSystem{version='null',
             * adTitle='null'}.
             */
            @Override
            public String toString() {
                return "AdSystem{" +
                        "version='" + version + '\'' +
                        ", adTitle='" + adTitle + '\'' +
                        '}';
            }
        }

        /**
         * Inline body of the ad: one impression address string and one Creatives wrapper, both
         * null until set.
         */
        public static class InLine {

            /**
             * 广告曝光URL
             */
            private String impression;
            /**
             * 广告创意
             */
            private Creatives creatives;

            public Creatives getCreatives() {
                return creatives;
            }

            public String getImpression() {
                return impression;
            }

            public void setCreatives(Creatives creatives) {
                this.creatives = creatives;
            }

            public void setImpression(String impression) {
                this.impression = impression;
            }

            /**
             * With only the impression set to x it prints InLine{impression='x', creatives=null}.
             */
            @Override
            public String toString() {
                return "InLine{" +
                        "impression='" + impression + '\'' +
                        ", creatives=" + creatives +
                        '}';
            }

            /**
             * Wraps the creative list. The list may be null, empty or hold several creatives, and
             * nothing here chooses between them.
             */
            public static class Creatives {

                /**
                 * 广告创意列表
                 */
                private List<Creative> creativeList;

                /**
                 * Returns the stored list itself, so adding or removing entries through the result
                 * changes this object; returns null when the list was never set.
                 */
                public List<Creative> getCreativeList() {
                    return creativeList;
                }

                /**
                 * Keeps the caller's list reference, so later changes the caller makes to that
                 * list show up here as well.
                 */
                public void setCreativeList(List<Creative> creativeList) {
                    this.creativeList = creativeList;
                }

                /**
                 * Uses the list's own toString, so an empty list gives Creatives{creativeList=[]}
                 * and an unset one gives creativeList=null; each element prints through
                 * Creative.toString.
                 */
                @Override
                public String toString() {
                    return "Creatives{" +
                            "creativeList=" + creativeList +
                            '}';
                }

                /**
                 * One creative: a linear part, an id, a sequence and a companion holder, any of
                 * which may be null.
                 */
                public static class Creative {

                    /**
                     * 广告创意相关信息
                     */
                    private Linear linear;
                    /**
                     * 广告创意ID
                     */
                    private String adId;
                    /**
                     * 序列号
                     */
                    private String sequence;
                    /**
                     * 广告创意伴生
                     */
                    private CompanionAds companionAds;

                    /**
                     * Reads the adId field; the accessor pair is spelled AdID.
                     */
                    public String getAdID() {
                        return adId;
                    }

                    public CompanionAds getCompanionAds() {
                        return companionAds;
                    }

                    public Linear getLinear() {
                        return linear;
                    }

                    /**
                     * The sequence is text, so sorting creatives by it compares strings and puts
                     * "10" before "2"; parse it first to get numeric order.
                     */
                    public String getSequence() {
                        return sequence;
                    }

                    public void setAdID(String adId) {
                        this.adId = adId;
                    }

                    public void setCompanionAds(CompanionAds companionAds) {
                        this.companionAds = companionAds;
                    }

                    public void setLinear(Linear linear) {
                        this.linear = linear;
                    }

                    public void setSequence(String sequence) {
                        this.sequence = sequence;
                    }

                    /**
                     * Prints adId under the label AdID and companionAds under mCompanionAds, so
                     * searches in log output must use those labels. A fresh object gives
                     * Creative{linear=null, AdID='null', sequence='null', mCompanionAds=null}.
                     */
                    @Override
                    public String toString() {
                        return "Creative{" +
                                "linear=" + linear +
                                ", AdID='" + adId + '\'' +
                                ", sequence='" + sequence + '\'' +
                                ", mCompanionAds=" + companionAds +
                                '}';
                    }

                    /**
                     * Playable part of a creative: duration text plus three sub-objects for
                     * tracking events, clicks and media files.
                     */
                    public static class Linear {

                        /**
                         * 创意播放时长
                         */
                        private String duration;
                        /**
                         * 创意监测相关信息
                         */
                        private TrackingEvents trackingEvents;
                        /**
                         * 创意交互相关信息
                         */
                        private VideoClicks videoClicks;
                        /**
                         * 创意地址
                         */
                        private MediaFiles mediaFiles;

                        /**
                         * Returned exactly as set; no unit or format is enforced here, so callers
                         * must parse it themselves.
                         */
                        public String getDuration() {
                            return duration;
                        }

                        public MediaFiles getMediaFiles() {
                            return mediaFiles;
                        }

                        public TrackingEvents getTrackingEvents() {
                            return trackingEvents;
                        }

                        public VideoClicks getVideoClicks() {
                            return videoClicks;
                        }

                        public void setDuration(String duration) {
                            this.duration = duration;
                        }

                        public void setMediaFiles(MediaFiles mediaFiles) {
                            this.mediaFiles = mediaFiles;
                        }

                        public void setTrackingEvents(TrackingEvents trackingEvents) {
                            this.trackingEvents = trackingEvents;
                        }

                        public void setVideoClicks(VideoClicks videoClicks) {
                            this.videoClicks = videoClicks;
                        }

                        /**
                         * Duration is printed without quotes, unlike the other strings, so a
                         * duration of 30 prints Duration=30 and an unset one prints Duration=null.
                         * The children appear under m-prefixed labels.
                         */
                        @Override
                        public String toString() {
                            return "Linear{" +
                                    "Duration=" + duration +
                                    ", mTrackingEvents=" + trackingEvents +
                                    ", mVideoClicks=" + videoClicks +
                                    ", mMediaFiles=" + mediaFiles +
                                    '}';
                        }

                        /**
                         * Wraps the media file list. Its getter and setter pass the list reference
                         * through unchanged, as in Creatives.
                         */
                        public static class MediaFiles {

                            /**
                             * 创意文件列表
                             */
                            private List<MediaFile> mediaFiles;

                            public List<MediaFile> getMediaFiles() {
                                return mediaFiles;
                            }

                            public void setMediaFiles(List<MediaFile> mediaFiles) {
                                this.mediaFiles = mediaFiles;
                            }

                            /**
                             * Prints the list under the label mMediaFiles, for example
                             * MediaFiles{mMediaFiles=[]} for an empty list.
                             */
                            @Override
                            public String toString() {
                                return "MediaFiles{" +
                                        "mMediaFiles=" + mediaFiles +
                                        '}';
                            }

                            /**
                             * One media file. Every attribute, including the numeric ones, is held
                             * as a String.
                             */
                            public static class MediaFile {

                                /**
                                 * Text as given; nothing here converts it. Numeric use needs
                                 * something like Integer.parseInt, which throws
                                 * NumberFormatException on non-numeric text.
                                 */
                                private String bitrate;
                                /**
                                 * Height and width are text too; a value such as "720" must be
                                 * parsed before it can size anything.
                                 */
                                private String height;
                                private String width;
                                private String id;
                                /**
                                 * Free text; nothing here limits it to particular media types.
                                 */
                                private String type;
                                /**
                                 * Address of the file, held as a string; this class neither checks
                                 * nor fetches it.
                                 */
                                private String videoUrl;
                                /**
                                 * 创意下载渠道
                                 */
                                private String delivery;

                                public String getBitrate() {
                                    return bitrate;
                                }

                                public String getDelivery() {
                                    return delivery;
                                }

                                public String getHeight() {
                                    return height;
                                }

                                public String getId() {
                                    return id;
                                }

                                public String getType() {
                                    return type;
                                }

                                public String getVideoUrl() {
                                    return videoUrl;
                                }

                                public String getWidth() {
                                    return width;
                                }

                                public void setBitrate(String bitrate) {
                                    this.bitrate = bitrate;
                                }

                                public void setDelivery(String delivery) {
                                    this.delivery = delivery;
                                }

                                public void setHeight(String height) {
                                    this.height = height;
                                }

                                public void setId(String id) {
                                    this.id = id;
                                }

                                public void setType(String type) {
                                    this.type = type;
                                }

                                public void setVideoUrl(String videoUrl) {
                                    this.videoUrl = videoUrl;
                                }

                                public void setWidth(String width) {
                                    this.width = width;
                                }

                                /**
                                 * Prints the fields in the order bitrate, delivery, height, width,
                                 * id, type, videoUrl, each quoted, with null for unset ones.
                                 */
                                @Override
                                public String toString() {
                                    return "MediaFile{" +
                                            "bitrate='" + bitrate + '\'' +
                                            ", delivery='" + delivery + '\'' +
                                            ", height='" + height + '\'' +
                                            ", width='" + width + '\'' +
                                            ", id='" + id + '\'' +
                                            ", type='" + type + '\'' +
                                            ", videoUrl='" + videoUrl + '\'' +
                                            '}';
                                }
                            }
                        }

                        /**
                         * Click data for the linear part: one destination address and a list of
                         * click trackers.
                         */
                        public static class VideoClicks {

                            /**
                             * 广告目的地
                             */
                            private String clickThrough;
                            /**
                             * 广告点击监测
                             */
                            private List<ClickTracking> clickTrackings;

                            public String getClickThrough() {
                                return clickThrough;
                            }

                            /**
                             * Returns the stored list itself, not a copy; null if it was never
                             * set.
                             */
                            public List<ClickTracking> getClickTrackings() {
                                return clickTrackings;
                            }

                            public void setClickThrough(String clickThrough) {
                                this.clickThrough = clickThrough;
                            }

                            /**
                             * Keeps the caller's list reference as it is.
                             */
                            public void setClickTrackings(List<ClickTracking> clickTrackings) {
                                this.clickTrackings = clickTrackings;
                            }

                            /**
                             * Prints clickThrough under the label ClickThrough and the list under
                             * mClickTrackings.
                             */
                            @Override
                            public String toString() {
                                return "VideoClicks{" +
                                        "ClickThrough='" + clickThrough + '\'' +
                                        ", mClickTrackings=" + clickTrackings +
                                        '}';
                            }

                            /**
                             * One click tracker pairing an id with an address; either may be null.
                             */
                            public static class ClickTracking {

                                /**
                                 * 点击监测ID
                                 */
                                private String id;
                                /**
                                 * 广告点击监测链接
                                 */
                                private String url;

                                public String getId() {
                                    return id;
                                }

                                public String getUrl() {
                                    return url;
                                }

                                public void setId(String id) {
                                    this.id = id;
                                }

                                public void setUrl(String url) {
                                    this.url = url;
                                }

                                @Override
                                public String toString() {
                                    return "ClickTracking{" +
                                            "id='" + id + '\'' +
                                            ", url='" + url + '\'' +
                                            '}';
                                }
                            }
                        }

                        /**
                         * Tracking list of the linear part. Despite the shared name, it is a
                         * different type from Companion.TrackingEvents, so one cannot be assigned
                         * where the other is expected.
                         */
                        public static class TrackingEvents {

                            /**
                             * 创意监测相关信息
                             */
                            private List<Tracking> trackingList;

                            /**
                             * Returns the stored list itself; changes through it affect this
                             * object.
                             */
                            public List<Tracking> getTrackingList() {
                                return trackingList;
                            }

                            public void setTrackingList(List<Tracking> trackingList) {
                                this.trackingList = trackingList;
                            }

                            @Override
                            public String toString() {
                                return "TrackingEvents{" +
                                        "mTrackingList=" + trackingList +
                                        '}';
                            }

                            /**
                             * One event name with its address. The event is free text, so matching
                             * it with equals is case-sensitive.
                             */
                            public static class Tracking {

                                /**
                                 * 监测点
                                 */
                                private String event;
                                /**
                                 * 监测链接
                                 */
                                private String url;

                                public String getEvent() {
                                    return event;
                                }

                                public String getUrl() {
                                    return url;
                                }

                                public void setEvent(String event) {
                                    this.event = event;
                                }

                                public void setUrl(String url) {
                                    this.url = url;
                                }

                                @Override
                                public String toString() {
                                    return "Tracking{" +
                                            "event='" + event + '\'' +
                                            ", url='" + url + '\'' +
                                            '}';
                                }
                            }
                        }
                    }

                    /**
                     * Holds a single companion, not a list, so only one companion per creative
                     * fits here.
                     */
                    public static class CompanionAds {

                        /**
                         * 广告伴生物相关信息
                         */
                        private Companion companion;

                        public Companion getCompanion() {
                            return companion;
                        }

                        public void setCompanion(Companion companion) {
                            this.companion = companion;
                        }

                        @Override
                        public String toString() {
                            return "CompanionAds{" +
                                    "companion=" + companion +
                                    '}';
                        }

                        /**
                         * Companion creative: size text, an HTML resource, an image address,
                         * click-tracking and click-through addresses, and its own tracking events.
                         */
                        public static class Companion {

                            /**
                             * 广告伴生物宽度
                             */
                            private String width;
                            /**
                             * 广告伴生物高度
                             */
                            private String height;
                            /**
                             * 富媒体资源
                             */
                            private String htmlResource;

                            /**
                             * 广告伴生物监测信息
                             */
                            private TrackingEvents trackingEvents;

                            /**
                             * 广告图片点击监测链接
                             */
                            private String companionClickTracking;
                            /**
                             * 广告图片链接
                             */
                            private String staticResource;

                            /**
                             * 广告跳转链接
                             */
                            private String companionClickThrough;

                            public String getCompanionClickThrough() {
                                return companionClickThrough;
                            }

                            public String getCompanionClickTracking() {
                                return companionClickTracking;
                            }

                            /**
                             * Reads the htmlResource field; the accessor pair is spelled
                             * HTMLResource.
                             */
                            public String getHTMLResource() {
                                return htmlResource;
                            }

                            /**
                             * Height and width are text as given and are not parsed here.
                             */
                            public String getHeight() {
                                return height;
                            }

                            public String getStaticResource() {
                                return staticResource;
                            }

                            /**
                             * Returns Companion.TrackingEvents, the nested type below, not the one
                             * in Linear.
                             */
                            public TrackingEvents getTrackingEvents() {
                                return trackingEvents;
                            }

                            public String getWidth() {
                                return width;
                            }

                            public void setCompanionClickThrough(String companionClickThrough) {
                                this.companionClickThrough = companionClickThrough;
                            }

                            public void setCompanionClickTracking(String companionClickTracking) {
                                this.companionClickTracking = companionClickTracking;
                            }

                            public void setHTMLResource(String HTMLResource) {
                                this.htmlResource = HTMLResource;
                            }

                            public void setHeight(String height) {
                                this.height = height;
                            }

                            public void setStaticResource(String staticResource) {
                                this.staticResource = staticResource;
                            }

                            public void setTrackingEvents(TrackingEvents trackingEvents) {
                                this.trackingEvents = trackingEvents;
                            }

                            public void setWidth(String width) {
                                this.width = width;
                            }

                            /**
                             * Prints width, height, HTMLResource, mTrackingEvents,
                             * CompanionClickTracking, StaticResource, CompanionClickThrough in
                             * that order; the labels differ from the field names.
                             */
                            @Override
                            public String toString() {
                                return "Companion{" +
                                        "width='" + width + '\'' +
                                        ", height='" + height + '\'' +
                                        ", HTMLResource='" + htmlResource + '\'' +
                                        ", mTrackingEvents=" + trackingEvents +
                                        ", CompanionClickTracking='" + companionClickTracking + '\'' +
                                        ", StaticResource='" + staticResource + '\'' +
                                        ", CompanionClickThrough='" + companionClickThrough + '\'' +
                                        '}';
                            }

                            /**
                             * Same shape as the linear tracking list, but its entries are
                             * Companion.TrackingEvents.Tracking, its own nested type.
                             */
                            public static class TrackingEvents {

                                /**
                                 * 广告伴生物监测相关信息
                                 */
                                private List<Tracking> trackingList;

                                /**
                                 * Returns the stored list itself; null if it was never set.
                                 */
                                public List<Tracking> getTrackingList() {
                                    return trackingList;
                                }

                                public void setTrackingList(List<Tracking> trackingList) {
                                    this.trackingList = trackingList;
                                }

                                @Override
                                public String toString() {
                                    return "TrackingEvents{" +
                                            "mTrackingList=" + trackingList +
                                            '}';
                                }

                                /**
                                 * Event name and address of one companion tracker, filled through
                                 * the two setters below.
                                 */
                                public static class Tracking {

                                    /**
                                     * 监测点
                                     */
                                    private String event;
                                    /**
                                     * 监测链接
                                     */
                                    private String url;

                                    public void setEvent(String event) {
                                        this.event = event;
                                    }

                                    public void setUrl(String url) {
                                        this.url = url;
                                    }

                                    /**
                                     * With only the event set to e it prints Tracking{event='e',
                                     * url='null'}.
                                     */
                                    @Override
                                    public String toString() {
                                        return "Tracking{" +
                                                "event='" + event + '\'' +
                                                ", url='" + url + '\'' +
                                                '}';
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
