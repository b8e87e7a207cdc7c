/*
 * A plain mutable bean pairing an article's detail with the account that published it; both fields
 * stay null until their setters run, and the nested Account carries only a description text.
 */
package com.drabetro.cloud.officialaccount.entity;

import com.drabetro.cloud.entities.NewsDetailEntity;

/** An org account's article with its account. */
public class PlatformNewsEntity {
    private NewsDetailEntity content;
    private Account account;

    public NewsDetailEntity getContent() {
        return content;
    }

    public void setContent(NewsDetailEntity content) {
        this.content = content;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public static class Account {
        private String desc;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
