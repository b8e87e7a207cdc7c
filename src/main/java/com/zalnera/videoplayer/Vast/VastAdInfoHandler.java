/*
 * Handler bound to the looper of the thread that constructs it; messages with what 1000 go to
 * manager.onCountDown together with the manager's callbackHandler, and other codes are ignored.
 */
package com.zalnera.videoplayer.Vast;

import android.os.Handler;
import android.os.Message;

final class VastAdInfoHandler extends Handler {

    final VastAdInfoManager manager;

    VastAdInfoHandler(final VastAdInfoManager manager) {
        super();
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
