package com.valderia.core.func.analysis;

/**
 * Settings of JMData: the game, where events are posted, where the server time is read, and the
 * key that signs each post.
 */
public class JMConfiguration {

    final String gameId;
    String postUrl;
    String timeUrl;
    String postMaskKey;

    private JMConfiguration(String gameId) {
        this.gameId = gameId;
    }

    /**
     * The first argument is not used (callers pass null).
     */
    public static JMConfiguration init(Object unused, String gameId) {
        return new JMConfiguration(gameId);
    }

    public JMConfiguration setPostUrl(String postUrl) {
        this.postUrl = postUrl;
        return this;
    }

    public JMConfiguration setTimeUrl(String timeUrl) {
        this.timeUrl = timeUrl;
        return this;
    }

    public JMConfiguration setPostMaskKey(String postMaskKey) {
        this.postMaskKey = postMaskKey;
        return this;
    }
}
