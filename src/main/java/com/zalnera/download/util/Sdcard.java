/*
 * Mutable holder for one storage mount path and whether it is removable.
 */
package com.zalnera.download.util;

/** 一张存储卡：挂载路径，是否可拆卸（外置） */
public class Sdcard {
	public String path;
	public boolean external;

	public Sdcard(String path, boolean external) {
		this.path = path;
		this.external = external;
	}
}
