/*
 * Callback invoked once all download tasks have been paused.
 */
package com.zalnera.download.extend;

/** 全部任务暂停完毕时的回调 */
public interface IAllPausedListener {
	void onAllPaused();
}
