/*
 * Does the same countdown dispatch as the default-looper handler, but on an explicitly supplied
 * looper, so messages with what 1000 reach manager.onCountDown on that looper's thread and other
 * codes are dropped.
 */
package com.zalnera.videoplayer.Vast;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class VastAdInfoLooperHandler extends Handler {

    final VastAdInfoManager manager;

    VastAdInfoLooperHandler(final VastAdInfoManager manager, final Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public final void handleMessage(final Message msg) {

        super.handleMessage(msg);

        switch (msg.what) {
            case 1000:
                manager.onCountDown(manager.callbackHandler, msg);
                break;
            default:
                break;
        }
    }

}
