/*
 * Plain holder for one entry of a media server listing, filled from JSON by DLNASdkService.
 */
package com.zalnera.dlna;

/** 媒体服务器（DMS）目录中的一项：文件夹或媒体文件 */
public class DLNASdkDMSItemInfo {
	public String objectId;
	public String title;
	public String url;
	public boolean isContainer;
}
