/*
 * Turns a VAST XML stream into the VAST bean tree in one forward pass with an XmlPullParser, then
 * picks out the first usable video URL and the first usable companion image URL. parseVAST wraps
 * the parse so that any exception becomes a null result, which goes to the listener on the
 * caller's thread. The parse keeps one current reference per nesting level (ad, inLine, creative,
 * linear, companion), and a child is attached only while its parent reference is set. getVideoUrl
 * and getImageUrl read only that tree and return null whenever a link on the path is missing.
 */
package com.valderia.ads.jmopub.info;

import android.util.Xml;

import com.valderia.ads.common.LManager;
import com.valderia.ads.jmopub.info.VAST.AdBean;
import com.valderia.ads.jmopub.info.VAST.AdBean.InLine;
import com.valderia.ads.jmopub.info.VAST.AdBean.InLine.Creatives;
import com.valderia.ads.jmopub.info.VAST.AdBean.InLine.Creatives.Creative;
import com.valderia.ads.jmopub.info.VAST.AdBean.InLine.Creatives.Creative.CompanionAds;
import com.valderia.ads.jmopub.info.VAST.AdBean.InLine.Creatives.Creative.Linear;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a VAST document (the self-served ad's vastXml) into the VAST model, and picks the video and
 * end-card image out of it.
 */
public class VASTHelper {

    public interface VastRepListener {
        /**
         * Called once per parse: the parsed ad, or null when the document is not VAST or cannot be
         * read.
         */
        void data(VAST vast);
    }

    /**
     * The helper has no fields, so one shared instance serves every caller.
     */
    private static final VASTHelper instance = new VASTHelper();

    private VASTHelper() {
    }

    public static VASTHelper getInstance() {
        return instance;
    }

    /**
     * Runs synchronously and leaves the stream open. Closing it is the caller's job.
     */
    public void parseVAST(InputStream in, VastRepListener listener) {
        VAST vast;
        try {
            vast = parse(in);
        } catch (Exception e) {
            LManager.elog("VASTHelper parse error:" + e);
            vast = null;
        }
        // Called exactly once. It gets null both for a non-VAST root and for a parse failure, so
        // the listener cannot tell these two cases apart.
        listener.data(vast);
    }

    /**
     * The URL of the first media file of the first linear creative that has one, else null.
     */
    public String getVideoUrl(VAST vast) {
        // creatives() returns an empty list for a null vast or any missing link, so those cases
        // fall through to null.
        for (Creative creative : creatives(vast)) {
            Linear linear = creative.getLinear();
            if (linear != null && linear.getMediaFiles() != null && linear.getMediaFiles().getMediaFiles() != null) {
                for (Linear.MediaFiles.MediaFile file : linear.getMediaFiles().getMediaFiles()) {
                    // Blank URLs are skipped. For example, with one MediaFile that has empty text
                    // and a second one with a URL, the second URL is returned. text() has already
                    // trimmed the value, so whitespace-only text arrives as an empty string.
                    if (file.getVideoUrl() != null && !file.getVideoUrl().trim().isEmpty()) {
                        return file.getVideoUrl();
                    }
                }
            }
        }
        return null;
    }

    /**
     * The static resource (image URL) of the first companion ad that has one, else null.
     */
    public String getImageUrl(VAST vast) {
        for (Creative creative : creatives(vast)) {
            CompanionAds ads = creative.getCompanionAds();
            // Each CompanionAds holds at most one Companion, because the parse keeps only the
            // first. So each creative offers one candidate, checked in creative order.
            if (ads != null && ads.getCompanion() != null && ads.getCompanion().getStaticResource() != null
                    && !ads.getCompanion().getStaticResource().trim().isEmpty()) {
                return ads.getCompanion().getStaticResource();
            }
        }
        return null;
    }

    private static List<Creative> creatives(VAST vast) {
        // Checks every link from the root down to the list, so neither getter can throw on a
        // partial tree.
        if (vast == null || vast.getAd() == null || vast.getAd().getInLine() == null
                || vast.getAd().getInLine().getCreatives() == null
                || vast.getAd().getInLine().getCreatives().getCreativeList() == null) {
            return new ArrayList<>();
        }
        return vast.getAd().getInLine().getCreatives().getCreativeList();
    }

    private static VAST parse(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // A null encoding lets the parser work out the encoding from the stream and its XML
        // declaration.
        parser.setInput(in, null);
        VAST vast = null;
        AdBean ad = null;
        InLine inLine = null;
        Creative creative = null;
        // These references track the element currently open at each level. Elements found while a
        // reference is null are dropped, not attached elsewhere.
        Linear linear = null;
        CompanionAds.Companion companion = null;
        // text elements are read as they start; the parent decides where their text goes
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // Only Creative, Linear and Companion clear their reference on close. This stops, for
            // example, a Tracking element after </Linear> from joining that Linear. End tags
            // consumed inside text() never reach this branch, which is harmless because none of
            // these three elements is read through text().
            if (event == XmlPullParser.END_TAG) {
                switch (parser.getName()) {
                    case "Creative":
                        creative = null;
                        break;
                    case "Linear":
                        linear = null;
                        break;
                    case "Companion":
                        companion = null;
                        break;
                    default:
                        break;
                }
                continue;
            }
            // Text, comments and other events between elements are ignored here. Element text is
            // collected only by text().
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // The first start tag decides the outcome: any root other than VAST (for example an
            // HTML error page) returns null at once.
            if (vast == null) {
                if (!"VAST".equals(name)) {
                    return null;
                }
                vast = new VAST();
                vast.setVASTVersion(parser.getAttributeValue(null, "version"));
                continue;
            }
            switch (name) {
                // Only the first Ad is kept. Later Ad and InLine start tags find their reference
                // already set and are ignored. Creative children of a later Ad still append to the
                // first InLine's list, because inLine and its Creatives stay set.
                case "Ad":
                    if (ad == null) {
                        ad = new AdBean();
                        ad.setId(parser.getAttributeValue(null, "id"));
                        vast.setAd(ad);
                    }
                    break;
                case "InLine":
                    if (ad != null && inLine == null) {
                        inLine = new InLine();
                        ad.setInLine(inLine);
                    }
                    break;
                case "AdSystem":
                    if (ad != null) {
                        AdBean.AdSystem system = new AdBean.AdSystem();
                        system.setVersion(parser.getAttributeValue(null, "version"));
                        // The AdSystem element's text is stored through setAdTitle on the AdSystem
                        // bean. This is separate from the Ad's own title, which AdTitle fills.
                        system.setAdTitle(text(parser));
                        ad.setAdSystem(system);
                    }
                    break;
                case "AdTitle":
                    if (ad != null) {
                        ad.setAdTilte(text(parser));
                    }
                    break;
                case "Description":
                    if (ad != null) {
                        ad.setDescription(text(parser));
                    }
                    break;
                case "Impression":
                    // Keeps only the first Impression URL; later Impression elements are skipped.
                    if (inLine != null && inLine.getImpression() == null) {
                        inLine.setImpression(text(parser));
                    }
                    break;
                case "Creatives":
                    if (inLine != null && inLine.getCreatives() == null) {
                        Creatives creatives = new Creatives();
                        // The list starts empty so that Creative elements can append to it.
                        // Creative elements seen before Creatives are dropped.
                        creatives.setCreativeList(new ArrayList<>());
                        inLine.setCreatives(creatives);
                    }
                    break;
                case "Creative":
                    if (inLine != null && inLine.getCreatives() != null) {
                        creative = new Creative();
                        String adId = parser.getAttributeValue(null, "AdID");
                        // Attribute lookup is case-sensitive, so both spellings are tried, "AdID"
                        // first.
                        creative.setAdID(adId != null ? adId : parser.getAttributeValue(null, "adId"));
                        creative.setSequence(parser.getAttributeValue(null, "sequence"));
                        inLine.getCreatives().getCreativeList().add(creative);
                    }
                    break;
                case "Linear":
                    if (creative != null) {
                        linear = new Linear();
                        creative.setLinear(linear);
                    }
                    break;
                case "Duration":
                    if (linear != null) {
                        linear.setDuration(text(parser));
                    }
                    break;
                case "TrackingEvents":
                    // An open Companion takes precedence over an open Linear. Each end tag clears
                    // its own reference, so normally only one of them is set.
                    if (companion != null) {
                        CompanionAds.Companion.TrackingEvents events = new CompanionAds.Companion.TrackingEvents();
                        events.setTrackingList(new ArrayList<>());
                        companion.setTrackingEvents(events);
                    } else if (linear != null) {
                        Linear.TrackingEvents events = new Linear.TrackingEvents();
                        events.setTrackingList(new ArrayList<>());
                        linear.setTrackingEvents(events);
                    }
                    break;
                case "Tracking":
                    if (companion != null && companion.getTrackingEvents() != null) {
                        CompanionAds.Companion.TrackingEvents.Tracking tracking = new CompanionAds.Companion.TrackingEvents.Tracking();
                        // Attributes must be read before text(), which moves the parser to the end
                        // tag, where attributes are no longer available. The same order holds for
                        // every element below that has both.
                        tracking.setEvent(parser.getAttributeValue(null, "event"));
                        tracking.setUrl(text(parser));
                        companion.getTrackingEvents().getTrackingList().add(tracking);
                    } else if (linear != null && linear.getTrackingEvents() != null) {
                        Linear.TrackingEvents.Tracking tracking = new Linear.TrackingEvents.Tracking();
                        tracking.setEvent(parser.getAttributeValue(null, "event"));
                        tracking.setUrl(text(parser));
                        linear.getTrackingEvents().getTrackingList().add(tracking);
                    }
                    break;
                case "VideoClicks":
                    if (linear != null) {
                        Linear.VideoClicks clicks = new Linear.VideoClicks();
                        clicks.setClickTrackings(new ArrayList<>());
                        linear.setVideoClicks(clicks);
                    }
                    break;
                case "ClickThrough":
                    // ClickThrough and ClickTracking are kept only after a VideoClicks element has
                    // created the holder. A later ClickThrough overwrites an earlier one.
                    if (linear != null && linear.getVideoClicks() != null) {
                        linear.getVideoClicks().setClickThrough(text(parser));
                    }
                    break;
                case "ClickTracking":
                    if (linear != null && linear.getVideoClicks() != null) {
                        Linear.VideoClicks.ClickTracking tracking = new Linear.VideoClicks.ClickTracking();
                        tracking.setId(parser.getAttributeValue(null, "id"));
                        tracking.setUrl(text(parser));
                        linear.getVideoClicks().getClickTrackings().add(tracking);
                    }
                    break;
                case "MediaFiles":
                    if (linear != null) {
                        Linear.MediaFiles files = new Linear.MediaFiles();
                        files.setMediaFiles(new ArrayList<>());
                        linear.setMediaFiles(files);
                    }
                    break;
                case "MediaFile":
                    if (linear != null && linear.getMediaFiles() != null) {
                        Linear.MediaFiles.MediaFile file = new Linear.MediaFiles.MediaFile();
                        file.setId(parser.getAttributeValue(null, "id"));
                        file.setDelivery(parser.getAttributeValue(null, "delivery"));
                        file.setType(parser.getAttributeValue(null, "type"));
                        // Attribute values are kept as raw strings, for example bitrate "800".
                        // Missing attributes stay null.
                        file.setBitrate(parser.getAttributeValue(null, "bitrate"));
                        file.setWidth(parser.getAttributeValue(null, "width"));
                        file.setHeight(parser.getAttributeValue(null, "height"));
                        // The video URL is the trimmed element text, CDATA included. It is what
                        // getVideoUrl returns.
                        file.setVideoUrl(text(parser));
                        linear.getMediaFiles().getMediaFiles().add(file);
                    }
                    break;
                case "CompanionAds":
                    if (creative != null) {
                        // Each CompanionAds start tag installs a fresh, empty holder on the
                        // current creative.
                        creative.setCompanionAds(new CompanionAds());
                    }
                    break;
                case "Companion":
                    // Only the first Companion per CompanionAds is kept. For a later one,
                    // companion stays null, so its StaticResource and other children are dropped.
                    if (creative != null && creative.getCompanionAds() != null && creative.getCompanionAds().getCompanion() == null) {
                        companion = new CompanionAds.Companion();
                        companion.setWidth(parser.getAttributeValue(null, "width"));
                        companion.setHeight(parser.getAttributeValue(null, "height"));
                        creative.getCompanionAds().setCompanion(companion);
                    }
                    break;
                case "StaticResource":
                    if (companion != null) {
                        // This text is what getImageUrl returns as the end-card image.
                        companion.setStaticResource(text(parser));
                    }
                    break;
                case "HTMLResource":
                    if (companion != null) {
                        companion.setHTMLResource(text(parser));
                    }
                    break;
                case "CompanionClickThrough":
                    if (companion != null) {
                        companion.setCompanionClickThrough(text(parser));
                    }
                    break;
                case "CompanionClickTracking":
                    if (companion != null) {
                        companion.setCompanionClickTracking(text(parser));
                    }
                    break;
                default:
                    break;
            }
        }
        // A document with only a VAST root returns a VAST with a null ad. Both getters then yield
        // null.
        return vast;
    }

    /**
     * The trimmed text (CDATA included) of the element the parser stands on; leaves the parser on
     * its end tag.
     */
    private static String text(XmlPullParser parser) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Depth starts at 1 for the element the parser stands on. Nested start tags raise it and
        // end tags lower it, so the loop stops on this element's own end tag.
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.TEXT) {
                // Text from nested children is concatenated. For example, <A>x<B>y</B>z</A> gives
                // "xyz". next() reports CDATA sections as TEXT events, so CDATA content is
                // included.
                sb.append(parser.getText());
            }
        }
        return sb.toString().trim();
    }
}
