/*
 * Holds one list item's data as private fields with getters and setters, plus a public
 * highlightWord that callers set directly. Fastjson's JSONField mark keeps PPTV out of
 * deserialization, so that flag only ever holds what the app sets. The item is Serializable with a
 * fixed serialVersionUID, so instances can be stored or passed between screens, but nnfNewsInfo is
 * transient and comes back null after Java deserialization. Many counts and flags are ints or
 * booleans, so a value absent from the JSON reads 0 or false.
 */
package com.drabetro.cloud.entities;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The app-wide item of a list (news, video, live, account post): the CMS list JSON maps onto it by name.
 */
public class NewItem implements Serializable {
    /**
     * Fixed, so Java serialization accepts stored items across compatible field changes;
     * incompatible changes to the fields can still make stored items unreadable.
     */
    private static final long serialVersionUID = 1L;

    /** The search keyword to highlight in the title, set by the search screen. */
    public String highlightWord;

    /**
     * A String here, while HistoryEntity keeps the content id as an int, so moving an id between
     * them needs a conversion.
     */
    private String contentid;
    private int appid;
    /**
     * siteid is a String but sharesiteid an int, while CollectData keeps both as Strings, so
     * copying between the two classes converts types.
     */
    private String siteid;
    private int sharesiteid;
    private int listid;
    private String title;
    private String summary;
    private String thumb;
    /**
     * Declared as ArrayList rather than List, so the setter only accepts that class; the field
     * stays null when the JSON has no thumbs.
     */
    private java.util.ArrayList<String> thumbs;
    /**
     * A count kept apart from thumbs; nothing here keeps it equal to the list's size.
     */
    private int thumbs_view_count;
    private int thumb_ratio;
    private String url;
    private String video;
    /**
     * An int code that defaults to 0 when absent; this class gives its values no meaning.
     */
    private int video_type;
    private String source;
    /**
     * Both dates are kept as text, exactly as the JSON gives them; this class neither parses nor
     * formats them.
     */
    private String published;
    private String createdStr;
    /**
     * The accessor names follow this spelling, so renaming the field changes which JSON key
     * fastjson fills.
     */
    private String palytime;
    /**
     * Flags held as ints; an absent key reads 0.
     */
    private int ontop;
    private int isReaded;
    private int poster_id;
    private boolean has_ident;
    /**
     * Kept as text, like the category string HistoryEntity keeps.
     */
    private String category;
    /**
     * Extra display strings held as given; null when absent.
     */
    private String newUpdate;
    private String littleTitle;
    private String score;
    /**
     * Counts held as ints that read 0 when absent; the setters accept any value, negatives
     * included.
     */
    private int pv;
    private int comments;
    private int share;
    private int praise;
    /**
     * What sharing this item sends, kept apart from url and thumb, so the two can differ.
     */
    private String shareimg;
    private String shareurl;
    private String avatar;
    /**
     * The publishing account's details travel inside each item, so every item from one account
     * carries its own copy of them.
     */
    private String accountId;
    private String account_name;
    private String account_description;
    /**
     * account_type, is_verify and is_attention are ints, so 0 reads the same as absent.
     */
    private int account_type;
    private int is_verify;
    private int is_attention;
    /**
     * Both menu ids are ints that default to 0; nothing here checks them against MenuEntity's
     * menuid.
     */
    private int rootMenuId;
    private int menuId;
    private String pageSource;
    @JSONField(deserialize = false) // the app's own mark (a played PPTV item), not a list record's pptv details
    private boolean PPTV;
    private boolean chaiSang;
    /**
     * Held as text; nothing in this class parses it.
     */
    private String playData;
    /**
     * A flag and a time kept side by side; nothing here ties them together, so the time stays 0
     * until it is set.
     */
    private boolean explosured;
    private long explosureTime;
    /** The NetEase feed item this item was made from (not kept: the feed's classes are not serializable). */
    private transient com.netease.youliao.newsfeeds.model.NNFNewsInfo nnfNewsInfo;

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public int getSharesiteid() {
        return sharesiteid;
    }

    public void setSharesiteid(int sharesiteid) {
        this.sharesiteid = sharesiteid;
    }

    public int getListid() {
        return listid;
    }

    public void setListid(int listid) {
        this.listid = listid;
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

    public java.util.ArrayList<String> getThumbs() {
        return thumbs;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getThumbs.
     */
    public void setThumbs(java.util.ArrayList<String> thumbs) {
        this.thumbs = thumbs;
    }

    public int getThumbs_view_count() {
        return thumbs_view_count;
    }

    public void setThumbs_view_count(int thumbs_view_count) {
        this.thumbs_view_count = thumbs_view_count;
    }

    public int getThumb_ratio() {
        return thumb_ratio;
    }

    public void setThumb_ratio(int thumb_ratio) {
        this.thumb_ratio = thumb_ratio;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getVideo_type() {
        return video_type;
    }

    public void setVideo_type(int video_type) {
        this.video_type = video_type;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getCreatedStr() {
        return createdStr;
    }

    public void setCreatedStr(String createdStr) {
        this.createdStr = createdStr;
    }

    public String getPalytime() {
        return palytime;
    }

    public void setPalytime(String palytime) {
        this.palytime = palytime;
    }

    public int getOntop() {
        return ontop;
    }

    public void setOntop(int ontop) {
        this.ontop = ontop;
    }

    /**
     * Returns the int flag; this class offers no boolean form of it.
     */
    public int getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(int isReaded) {
        this.isReaded = isReaded;
    }

    public int getPoster_id() {
        return poster_id;
    }

    public void setPoster_id(int poster_id) {
        this.poster_id = poster_id;
    }

    public boolean isHas_ident() {
        return has_ident;
    }

    public void setHas_ident(boolean has_ident) {
        this.has_ident = has_ident;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getNewUpdate() {
        return newUpdate;
    }

    public void setNewUpdate(String newUpdate) {
        this.newUpdate = newUpdate;
    }

    public String getLittleTitle() {
        return littleTitle;
    }

    public void setLittleTitle(String littleTitle) {
        this.littleTitle = littleTitle;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public String getShareimg() {
        return shareimg;
    }

    public void setShareimg(String shareimg) {
        this.shareimg = shareimg;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getAccount_description() {
        return account_description;
    }

    public void setAccount_description(String account_description) {
        this.account_description = account_description;
    }

    public int getAccount_type() {
        return account_type;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    /**
     * Returns the stored int as it is; callers compare the value themselves.
     */
    public int is_verify() {
        return is_verify;
    }

    public void setIs_verify(int is_verify) {
        this.is_verify = is_verify;
    }

    public int getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
    }

    public int getRootMenuId() {
        return rootMenuId;
    }

    public void setRootMenuId(int rootMenuId) {
        this.rootMenuId = rootMenuId;
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public String getPageSource() {
        return pageSource;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    /**
     * Reads the flag the app sets; because fastjson skips this field on input, a freshly parsed
     * item reads false.
     */
    public boolean isPPTV() {
        return PPTV;
    }

    public void setPPTV(boolean PPTV) {
        this.PPTV = PPTV;
    }

    public boolean isChaiSang() {
        return chaiSang;
    }

    public void setChaiSang(boolean chaiSang) {
        this.chaiSang = chaiSang;
    }

    public String getPlayData() {
        return playData;
    }

    public void setPlayData(String playData) {
        this.playData = playData;
    }

    public boolean isExplosured() {
        return explosured;
    }

    public void setExplosured(boolean explosured) {
        this.explosured = explosured;
    }

    public long getExplosureTime() {
        return explosureTime;
    }

    public void setExplosureTime(long explosureTime) {
        this.explosureTime = explosureTime;
    }

    /**
     * Null after Java deserialization because the field is transient, so callers check it before
     * use.
     */
    public com.netease.youliao.newsfeeds.model.NNFNewsInfo getNnfNewsInfo() {
        return nnfNewsInfo;
    }

    public void setNnfNewsInfo(com.netease.youliao.newsfeeds.model.NNFNewsInfo nnfNewsInfo) {
        this.nnfNewsInfo = nnfNewsInfo;
    }
}
