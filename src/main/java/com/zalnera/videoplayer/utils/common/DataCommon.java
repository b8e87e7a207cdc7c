/*
 * Holds the process-wide current platform, starting as ANDROID3, and the platform enum whose
 * toString gives each constant's short name.
 */
package com.zalnera.videoplayer.utils.common;

public class DataCommon {

	/** 当前的播放平台 */
	public static PLATFORM platform = PLATFORM.ANDROID3;

	public static void changePlatform(PLATFORM newPlatform) {
		platform = newPlatform;
	}

	/**
	 * 播放平台类型
	 */
	public enum PLATFORM {
		/** Android 手机 */
		ANDROID_PHONE,
		ANDROID3,
		/** Android 机顶盒 */
		ANDROID_TV,
		/**
		 * Written as "atv".
		 */
		ANDROID_TV3,
		/** Android Pad */
		ANDROID_PAD,
		/** iPhone 1 */
		IPHONE1,
		/** iPhone 2 */
		IPHONE2,
		/** iPhone 3 */
		IPHONE3,
		/** iPhone 4 */
		IPHONE4,
		/** iPad */
		IPAD,
		/**
		 * Shares "stb" with ANDROID_TV, so the two cannot be told apart from the string.
		 */
		PPBOX,
		/** Silverlight */
		SILVERLIGHT,
		/**
		 * Written as "honey".
		 */
		HONEY,
		;
		
		@Override
		public final String toString() {
			// Every constant has a case, so the empty string below is reached only by a constant
			// added without one.
			switch (this) {
			case ANDROID_PHONE: return "android";
			case ANDROID_PAD: return "apad";
			case ANDROID_TV: return "stb";
			case ANDROID_TV3: return "atv";
			case IPHONE1: return "iphone1";
			case IPHONE2: return "iphone2";
			case IPHONE3: return "iphone3";
			case IPHONE4: return "iphone4";
			case IPAD: return "ipad";
			case PPBOX: return "stb";
			case SILVERLIGHT: return "silverlight";
			case ANDROID3: return "android3";
			case HONEY: return "honey";
			}
			return "";
		}
	}
}
