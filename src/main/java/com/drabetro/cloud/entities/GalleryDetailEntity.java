/*
 * Holds a picture set's detail as plain fields with getters and setters, with no logic of its own.
 * The pictures sit in a list of GalleryImages, each pairing an image address with its note, and an
 * optional Account describes the publishing org account. Nothing is checked or defaulted: unset
 * object fields stay null and issubscribed stays 0.
 */
package com.drabetro.cloud.entities;

import java.util.List;

/** A picture set's detail: title, source, summary, what sharing sends, and its pictures with their notes. */
public class GalleryDetailEntity {
    private String title;
    private String content_source;
    /**
     * Kept as free text; nothing in this class checks or limits its value.
     */
    private String infoType;
    private String summary;
    private String share_url;
    private String share_image;
    /**
     * The pictures in list order, or null when none were set; each entry's note belongs to its own
     * image.
     */
    private List<GalleryImages> images;
    /**
     * Null when the set has no org account, so readers check it before use.
     */
    private Account account;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent_source() {
        return content_source;
    }

    public void setContent_source(String content_source) {
        this.content_source = content_source;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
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

    public List<GalleryImages> getImages() {
        return images;
    }

    public void setImages(List<GalleryImages> images) {
        this.images = images;
    }

    /** The org account of the set, when an org account published it. */
    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    /** An org account as a picture set names it: id, name, avatar, whether the member follows it (1). */
    public static class Account {
        private String accountId;
        private String name;
        private String avatar;
        /**
         * An int rather than a boolean, so an unset value reads 0.
         */
        private int issubscribed;

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getIssubscribed() {
            return issubscribed;
        }

        public void setIssubscribed(int issubscribed) {
            this.issubscribed = issubscribed;
        }
    }

    /**
     * Unlike Account, this is declared without static, so by Java's rules each instance holds a
     * reference to an enclosing GalleryDetailEntity and can only be created through one. A JSON
     * mapper or caller building these must supply that outer instance.
     */
    public class GalleryImages {
        private String image;
        private String note;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }
}
