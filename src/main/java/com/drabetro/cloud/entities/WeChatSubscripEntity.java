package com.drabetro.cloud.entities;

import java.util.List;

/** A page of a WeChat account's pushes. */
public class WeChatSubscripEntity {
    /**
     * The pushes on this page. It is null until setList is called.
     */
    private List<WeChatEntity> list;

    public List<WeChatEntity> getList() {
        return list;
    }

    public void setList(List<WeChatEntity> list) {
        this.list = list;
    }
}
