package com.zalnera.videoplayer.Vast;

/**
 * vast ad params
 * 
 */
public class AdPosition {
	// 片头广告
	public static String VAST_PREROLL_AD = "300001";
	// 暂停广告
	public static String VAST_PAUSE_AD = "300003";
	// 片尾广告
	public static String VAST_ENDROLL_AD = "300002";
	// 广告位置：中插（vast格式）
	public static String VAST_MIDROLL_AD = "300008";
	// 点播logo广告
	public static String VAST_PLAY_LOGO_AD = "300104";

	// 启动页广告
	public static String START_AD = "500011";
	// 搜索广告
	public static String SEARCH_AD = "500040";
	// 退出提示
	public static String EXIT_AD = "500067";
	// 悬浮窗广告
	public static String FLOAT_AD = "500066";
	/**
	 * Like the others, this field is not final, so any assignment changes the id for every later
	 * reader.
	 */
	public static String PUSH_AD = "501003";
}
