/*
 * Serializable carrier for the three values CommentFragment needs to load comments: a share-site
 * id, a content id and an app id. CommentFragment.getCommentList receives it as a sticky EventBus
 * event and parses share_site_id as an int.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class CommentListEntity implements Serializable{
    private String contentId;
    private int appId;
    private String share_site_id;

    /**
     * The parameters come in the order share-site id, content id, app id, which differs from the
     * field order, so callers must follow this order.
     */
    public CommentListEntity(String share_site_id, String contentId, int appId) {
        this.share_site_id = share_site_id;
        this.contentId = contentId;
        this.appId = appId;
    }

    public String getShare_site_id() {
        return share_site_id;
    }

    public void setShare_site_id(String share_site_id) {
        this.share_site_id = share_site_id;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }
}
