package com.drabetro.cloud.entities;

/** A news item's detail: its kind, text, video, what sharing it sends, its likes and comment topic. {@code appId} is the item's module. */
public class NewsDetailEntity {
    /**
     * Public and written directly, unlike the other fields, which go through setters. It is 0
     * until set.
     */
    public int appId;
    private String contentid;
    private String url;
    private String sharesiteId;
    /**
     * False until set, so the text size choice stays hidden unless it is turned on.
     */
    private boolean showFontView;

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    /** The item's own address (a link item's page); null for an article shown from its HTML. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The site the item is shared from. */
    public String getSharesiteId() {
        return sharesiteId;
    }

    public void setSharesiteId(String sharesiteId) {
        this.sharesiteId = sharesiteId;
    }

    /** Whether the article's text size can be chosen (an article shown from its HTML). */
    public boolean isShowFontView() {
        return showFontView;
    }

    public void setShowFontView(boolean showFontView) {
        this.showFontView = showFontView;
    }
    /**
     * The text fields below stay null until set, so readers of the getters must allow for null.
     */
    private String type;
    private String infoType;
    private String title;
    private String summary;
    private String published;
    private String content;
    private String video;
    private String videothumb;
    private String share_url;
    private String share_image;
    /**
     * False until set, so an item takes no comments unless this is set true.
     */
    private boolean comment_on;
    /**
     * A long, so topic ids past the int range fit. It is 0 until set.
     */
    private long topicid;
    /**
     * An int that is 0 until set.
     */
    private int digg;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideothumb() {
        return videothumb;
    }

    public void setVideothumb(String videothumb) {
        this.videothumb = videothumb;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_image() {
        return share_image;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }

    /** Whether the article takes comments. */
    public boolean isComment_on() {
        return comment_on;
    }

    public void setComment_on(boolean comment_on) {
        this.comment_on = comment_on;
    }

    /** The item's comment topic. */
    public long getTopicid() {
        return topicid;
    }

    public void setTopicid(long topicid) {
        this.topicid = topicid;
    }

    /** The item's likes. */
    public int getDigg() {
        return digg;
    }

    public void setDigg(int digg) {
        this.digg = digg;
    }
}
