/*
 * Plain holder for one transfer: an integer state code, with speed and sizes kept as strings.
 */
package com.zalnera.dlna;

/** 一个传输中的文件（DMT）：状态、速度、总大小、已接收大小 */
public class DLNASdkMTFileInfo {
	public int transportState;
	public String transportSpeed;
	public String transportTotalSize;
	public String transportReceiveSize;
}
