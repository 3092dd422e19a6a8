package com.branelin.sdk.social.share;

import org.json.JSONObject;

/**
 * One entrance of the Weibo or Xiaohongshu share config: the title and text a share from that
 * entrance falls back to and, for a Weibo super-topic share, the topic and its section.
 */
public class AppShareBean {
    private final String title;
    private final String text;
    private final String sectionName;
    private String superTopic;

    /** Reads "title", "text" and "sectionName" ("" when missing). */
    public AppShareBean(JSONObject json) {
        title = json.optString("title");
        text = json.optString("text");
        sectionName = json.optString("sectionName");
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getSuperTopic() {
        return superTopic;
    }

    /** The super topic comes from the Weibo config as a whole, not from the entrance. */
    public void setSuperTopic(String superTopic) {
        this.superTopic = superTopic;
    }
}
