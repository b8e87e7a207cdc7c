/*
 * Log sources, each mapped to a server path equal to its name in lower case, such as "androidapp".
 */
package com.zalnera.dac.logclient;

/**
 * DAC 日志的来源，决定日志服务器上的收集路径
 */
public enum DataLogSource {
	AndroidApp,
	UserAction;

	String path() {
		return name().toLowerCase();
	}
}
