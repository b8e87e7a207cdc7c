/*
 * Holds one page of the short-video feed as a list of ListsBean items. Each bean pairs what a feed
 * row shows (title, summary, thumb, video address, account, counts and flags) with the three
 * values its like row keeps. Getters and setters are the only behaviour: nothing here checks,
 * converts or derives a value, so callers get exactly what was set or parsed.
 */
package com.drabetro.cloud.blackvideoList.entity;

import java.util.List;

/** A page of short videos (the search answer of the video feeds). */
public class VideoListEntity {
    /**
     * Null until setLists or a parser fills it, so an answer without this field leaves it null
     * rather than empty.
     */
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public void setLists(List<ListsBean> lists) {
        this.lists = lists;
    }

    /**
     * A short video of the feed. Its like is kept as a row of the table {@code zans} (content, site, member: the
     * fields that are not transient).
     */
    public static class ListsBean {
        public static final String TABLE_NAME = "zans";

        /**
         * contentid, siteid and memberid together identify one like: which video, on which site,
         * by which member. memberid is text while the other two are ints.
         */
        private int contentid;
        private int siteid;
        private String memberid;
        /**
         * Every field from here down is transient, so Java serialization skips it; a serialized
         * copy keeps only the three fields above.
         */
        private transient int appid;
        private transient String title;
        private transient String summary;
        private transient String thumb;
        private transient String video_url;
        private transient int accountId;
        private transient String account_name;
        private transient String avatar;
        private transient int comments;
        private transient int digg;
        /**
         * shares is held as text, unlike the int counts comments and digg, so any arithmetic on it
         * needs parsing first.
         */
        private transient String shares;
        /**
         * is_sub is an int flag, while white and zan below are booleans; code reading it has to
         * compare it with a number.
         */
        private transient int is_sub;
        /**
         * Unset booleans read false and unset ints read 0, so a bean built without these values
         * shows zero counts with every flag off.
         */
        private transient boolean white;
        private transient boolean zan;

        public int getContentid() {
            return contentid;
        }

        public void setContentid(int contentid) {
            this.contentid = contentid;
        }

        public int getSiteid() {
            return siteid;
        }

        public void setSiteid(int siteid) {
            this.siteid = siteid;
        }

        public String getMemberid() {
            return memberid;
        }

        public void setMemberid(String memberid) {
            this.memberid = memberid;
        }

        public int getAppid() {
            return appid;
        }

        public void setAppid(int appid) {
            this.appid = appid;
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

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public int getAccountId() {
            return accountId;
        }

        public void setAccountId(int accountId) {
            this.accountId = accountId;
        }

        public String getAccount_name() {
            return account_name;
        }

        public void setAccount_name(String account_name) {
            this.account_name = account_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getComments() {
            return comments;
        }

        public void setComments(int comments) {
            this.comments = comments;
        }

        public int getDigg() {
            return digg;
        }

        public void setDigg(int digg) {
            this.digg = digg;
        }

        public String getShares() {
            return shares;
        }

        public void setShares(String shares) {
            this.shares = shares;
        }

        public int getIs_sub() {
            return is_sub;
        }

        public void setIs_sub(int is_sub) {
            this.is_sub = is_sub;
        }

        public boolean isWhite() {
            return white;
        }

        public void setWhite(boolean white) {
            this.white = white;
        }

        public boolean isZan() {
            return zan;
        }

        public void setZan(boolean zan) {
            this.zan = zan;
        }
    }
}
