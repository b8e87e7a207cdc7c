/*
 * Holds one video's parsed answer as plain fields: the entity keeps the video's own values and a
 * PptvBean, which may hold a further PptvBean in data and a list of DetailBean episodes. No method
 * computes anything; each getter returns the stored value or reference, null or zero until a
 * setter or a deserializer fills it. All three classes implement Serializable, so the whole tree
 * can be written as one object.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A video's details from the content server ({@code movie/detail}): title, type, description, poster
 * ({@code thumb}, a JSON-array-like string of addresses), the play link for the SDK ({@code sdkplaylink}), the
 * watch count ({@code pv}), and the PPTV programme ({@code pptv}) with its episodes ({@code detail}).
 */
public class PPTVDetailsEntity implements Serializable {
    private String type;
    private String title;
    private String description;
    /**
     * Kept as the raw string, so it has to be parsed into single addresses before any one of them
     * can be loaded.
     */
    private String thumb;
    private String sdkplaylink;
    /**
     * Defaults to 0 when never set, which cannot be told apart from a real count of zero.
     */
    private int pv;
    /**
     * Null until set; the episodes are reachable only through it (pptv, then getDetail), so a null
     * here leaves this entity with no episodes.
     */
    private PptvBean pptv;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getSdkplaylink() {
        return sdkplaylink;
    }

    public void setSdkplaylink(String sdkplaylink) {
        this.sdkplaylink = sdkplaylink;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public PptvBean getPptv() {
        return pptv;
    }

    public void setPptv(PptvBean pptv) {
        this.pptv = pptv;
    }

    /** The PPTV programme: its links, poster, summary, episode counts and episodes ({@code data}: the same, nested). */
    public static class PptvBean implements Serializable {
        private String APPplayLink;
        private String horizontalPoster;
        /**
         * Same type as its holder, so a PptvBean can nest to any depth, and a null data ends the
         * chain; nothing here copies values between levels, so a field left empty on the outer
         * bean is not filled from data.
         */
        private PptvBean data;
        private String type;
        /**
         * score, newUpdate and totalnumber are strings, so sorting or counting with them needs a
         * numeric parse first, and a non-numeric text would make that parse fail.
         */
        private String score;
        private String introduction;
        private String newUpdate;
        private String totalnumber;
        /**
         * For the entity to serialize, the list object set here must itself be serializable, since
         * the declared List type does not require it.
         */
        private List<DetailBean> detail;

        public String getAPPplayLink() {
            return APPplayLink;
        }

        public void setAPPplayLink(String APPplayLink) {
            this.APPplayLink = APPplayLink;
        }

        public String getHorizontalPoster() {
            return horizontalPoster;
        }

        public void setHorizontalPoster(String horizontalPoster) {
            this.horizontalPoster = horizontalPoster;
        }

        public PptvBean getData() {
            return data;
        }

        public void setData(PptvBean data) {
            this.data = data;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getNewUpdate() {
            return newUpdate;
        }

        public void setNewUpdate(String newUpdate) {
            this.newUpdate = newUpdate;
        }

        public String getTotalnumber() {
            return totalnumber;
        }

        public void setTotalnumber(String totalnumber) {
            this.totalnumber = totalnumber;
        }

        public List<DetailBean> getDetail() {
            return detail;
        }

        public void setDetail(List<DetailBean> detail) {
            this.detail = detail;
        }
    }

    /** An episode: its SDK play link, title, thumbnail, number ({@code seq}) and whether it is the chosen one. */
    public static class DetailBean implements Serializable {
        private String SDKplayLink;
        private String singletitle;
        private String singleThumbnails;
        /**
         * A string, so ordering episodes by seq needs a numeric parse; compared as text, "10"
         * would sort before "2".
         */
        private String seq;
        /**
         * An int that defaults to 0 rather than a boolean; nothing here keeps only one episode
         * marked, so setting it on one item leaves the others as they were.
         */
        private int isClick;

        public String getSDKplayLink() {
            return SDKplayLink;
        }

        public void setSDKplayLink(String SDKplayLink) {
            this.SDKplayLink = SDKplayLink;
        }

        public String getSingletitle() {
            return singletitle;
        }

        public void setSingletitle(String singletitle) {
            this.singletitle = singletitle;
        }

        public String getSingleThumbnails() {
            return singleThumbnails;
        }

        public void setSingleThumbnails(String singleThumbnails) {
            this.singleThumbnails = singleThumbnails;
        }

        public String getSeq() {
            return seq;
        }

        public void setSeq(String seq) {
            this.seq = seq;
        }

        public int getIsClick() {
            return isClick;
        }

        public void setIsClick(int isClick) {
            this.isClick = isClick;
        }
    }
}
