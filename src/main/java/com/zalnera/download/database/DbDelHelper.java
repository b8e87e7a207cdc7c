/*
 * One-method contract for removing a table's invalid records in a single call.
 */
package com.zalnera.download.database;

/** 清除一张表中无效记录的帮助类 */
public interface DbDelHelper {
	void deleteAll();
}
