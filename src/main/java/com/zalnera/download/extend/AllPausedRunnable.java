/*
 * Runnable that calls the given listener's onAllPaused when it runs, holding the service it was
 * created for.
 */
package com.zalnera.download.extend;

final class AllPausedRunnable implements Runnable {
	final DownloadManagerService service;
	private final IAllPausedListener listener;

	AllPausedRunnable(DownloadManagerService service, IAllPausedListener listener) {
		this.service = service;
		this.listener = listener;
	}

	public final void run() {
		listener.onAllPaused();
	}
}
