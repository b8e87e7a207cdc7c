package com.zalnera.account;

import com.ixraren.accountmanager.callback.RequestCallback;

/** 视频账号 SDK（AccountFacade）登录的应答：服务器的 JSON 与请求类型，失败时 JSON 为 null */
public interface AccountListener extends RequestCallback {
}
