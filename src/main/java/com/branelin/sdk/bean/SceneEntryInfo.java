/*
 * Holds a scene entry's title, content, button text, image link, link and show flag. Values are
 * read from JSON by the constructor or parseInfo, and toJson writes them back under the same six
 * keys, so a parse followed by toJson keeps every value.
 */
package com.branelin.sdk.bean;

import com.IPublic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 场景入口信息实体类
 */
public class SceneEntryInfo implements IPublic {
    private String title;
    private String content;
    private String button;
    private String imgLink;
    private String link;
    private boolean show;

    public SceneEntryInfo(JSONObject info) {
        // Missing keys do not throw: optString and optBoolean fall back to their defaults, with
        // show becoming false.
        this.title = info.optString("title");
        this.content = info.optString("content");
        this.button = info.optString("button");
        this.imgLink = info.optString("imgLink");
        this.link = info.optString("link");
        this.show = info.optBoolean("show");
    }

    /**
     * Unlike the constructor, this parses raw text and throws JSONException for malformed input.
     */
    public static SceneEntryInfo parseInfo(String jsonInfo) throws JSONException {
        JSONObject json = new JSONObject(jsonInfo);
        return new SceneEntryInfo(json);
    }

    public String getButton() {
        return button;
    }

    public String getContent() {
        return content;
    }

    public String getImgLink() {
        return imgLink;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShow() {
        return show;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        // For any exception, the stack trace is printed and the fields written so far are still
        // returned as JSON.
        try {
            json.put("title", title);
            json.put("content", content);
            json.put("button", button);
            json.put("imgLink", imgLink);
            json.put("link", link);
            json.put("show", show);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
