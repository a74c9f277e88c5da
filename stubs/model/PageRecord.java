package model;

/**
 * Stands in for the analytics SDK's record of a started page: when and where it started, the page before it and the
 * start event's message id.
 */
public final class PageRecord {
    public final long startTime;
    public final String url;
    public final String refererUrl;
    public final String messageId;

    public PageRecord(long startTime, String url, String messageId) {
        this(startTime, url, null, messageId);
    }

    public PageRecord(long startTime, String url, String refererUrl, String messageId) {
        this.startTime = startTime;
        this.url = url;
        this.refererUrl = refererUrl;
        this.messageId = messageId;
    }
}
