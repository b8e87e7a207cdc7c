/*
 * Holds one org account's card data as a Serializable bean, so it can be passed in an Intent or
 * Bundle. Its private fields are reached only through the getters and setters.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

/** An org account as its card shows it: avatar, name, badge, fans, whether the member follows it. */
public class PlatformDetailEntity implements Serializable {
    private String accountId;
    private String accountName;
    private String avatar;
    /**
     * These int fields default to 0 when never set. An account built without them therefore reads
     * 0 for every flag and count.
     */
    private int is_verify;
    private int account_type;
    private int is_updated;
    private int subscribeNum;
    private int is_attention;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIs_verify() {
        return is_verify;
    }

    public void setIs_verify(int is_verify) {
        this.is_verify = is_verify;
    }

    public int getAccount_type() {
        return account_type;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    public int getIs_updated() {
        return is_updated;
    }

    public void setIs_updated(int is_updated) {
        this.is_updated = is_updated;
    }

    public int getSubscribeNum() {
        return subscribeNum;
    }

    public void setSubscribeNum(int subscribeNum) {
        this.subscribeNum = subscribeNum;
    }

    public int getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
    }
}
