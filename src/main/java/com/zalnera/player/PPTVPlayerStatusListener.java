package com.zalnera.player;

import com.zalnera.videoplayer.BasePlayerStatusListener;

/** 应用交给 PPTVSdkMgr.setOnPlayerStatusListener 的播放状态监听 */
public interface PPTVPlayerStatusListener extends BasePlayerStatusListener {
}
