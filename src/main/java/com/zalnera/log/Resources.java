/*
 * Holder for log-module resource helpers. Its one nested callback reports byte counts while
 * streams are copied.
 */
package com.zalnera.log;

/** 日志模块的资源操作 */
final class Resources {
	/** 复制数据流时按字节数报告进度 */
	interface CopyStreamListener {
		void onByte(long bytes);
	}
}
