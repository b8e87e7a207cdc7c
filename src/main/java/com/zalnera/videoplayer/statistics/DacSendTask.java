/*
 * Wraps one report send as a Runnable. The constructor captures the info, log source and tag, and
 * run() hands them to the static DACService.sendRequestNow on whichever thread executes it.
 */
package com.zalnera.videoplayer.statistics;

import com.zalnera.dac.logclient.DataLogSource;

final class DacSendTask implements Runnable {
    DacSendTask(DACService dACService, DacBaseInfo dacBaseInfo, DataLogSource  datalogSource, String s) {
        service = dACService;
        info = dacBaseInfo;
        source = datalogSource;
        tag = s;
    }

    @Override
    public final void run() {
        DACService.sendRequestNow(info, source, tag);
    }

    final DACService service;

    private final DacBaseInfo info;
    private final DataLogSource source;
    private final String tag;
}
