/*
 * Chained handler for uncaught exceptions. It writes the throwable's text, its class name, the
 * thread name and the stack trace as a Properties file named after the current time in
 * milliseconds, then passes the same exception to the handler it wraps. A failed write is only
 * logged, so the wrapped handler still runs.
 */
package com.zalnera.log;

import com.zalnera.videoplayer.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

/**
 * 未捕获的异常写成日志目录下的 .log 文件（Properties：原因、错误码、出错模块、堆栈），
 * 由 LogManager 在下次发送时上传；之后交给原来的处理者
 */
final class CrashLogWriter implements Thread.UncaughtExceptionHandler {
	private final String logDir;
	private final Thread.UncaughtExceptionHandler next;

	CrashLogWriter(String logDir, Thread.UncaughtExceptionHandler next) {
		this.logDir = logDir;
		this.next = next;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		StringWriter stack = new StringWriter();
		e.printStackTrace(new PrintWriter(stack));
		Properties crash = new Properties();
		crash.setProperty(LogManager.CRASH_REASON, String.valueOf(e));
		crash.setProperty(LogManager.CRASH_ERROR_CODE, e.getClass().getName());
		crash.setProperty(LogManager.CRASH_ERROR_MODULE, thread.getName());
		crash.setProperty("stack", stack.toString());
		// The directory is created on each crash in case it does not exist yet. The mkdirs result
		// is not checked; any failure surfaces in the write below and is logged there.
		new File(logDir).mkdirs();
		try (OutputStream out = new FileOutputStream(new File(logDir, System.currentTimeMillis() + ".log"))) {
			crash.store(out, null);
		} catch (Exception ex) {
			LogUtils.error("write crash log " + ex);
		}
		if (next != null) {
			next.uncaughtException(thread, e);
		}
	}
}
