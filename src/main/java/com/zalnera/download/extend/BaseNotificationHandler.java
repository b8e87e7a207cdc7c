/*
 * Base for client code that builds a task's notification itself through makeNotification.
 */
package com.zalnera.download.extend;

/** 客户端自行显示某个任务通知栏的处理类，设置后服务不再显示该任务的默认通知 */
public abstract class BaseNotificationHandler {
	public abstract void makeNotification();
}
