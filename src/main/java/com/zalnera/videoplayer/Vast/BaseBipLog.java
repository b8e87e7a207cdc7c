/*
 * Base for ad log records whose fields tagged with BipLogField become name=value pairs.
 * buildBipUrl joins those pairs, encodes them with bipEncode and appends the result to the
 * subclass's getBaseLogUrl. bipEncode adds repeating key characters to the text and then packs the
 * result with a Base64 alphabet. sendLog queues the record on a thread pool, and clone gives a
 * shallow copy that callers can change before sending.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.text.TextUtils;

import com.zalnera.videoplayer.utils.LogUtils;
import com.zalnera.download.util.ThreadPool;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @ClassName: BaseBipLog.java
 * @Description: 日志基类
 */
public abstract class BaseBipLog implements Serializable, Cloneable {

	@BipLogField("make")
	protected String make;
	@BipLogField("osv")
	protected String osv;
	@BipLogField("ver")
	protected String ver;
	@BipLogField("area")
	protected String areaCode;
	@BipLogField("vv")
	protected String vvid;
	@BipLogField("plf")
	protected String platform;
	@BipLogField("posId")
	protected String positionId;
	@BipLogField("aci")
	protected String adUid;

	public abstract String getBaseLogUrl();

	/**
	 * Scans the runtime class and its direct superclass only. It returns null when no tagged field
	 * has a value or when reflection throws.
	 */
	final String buildBipUrl() {
		StringBuffer stringBuffer = new StringBuffer();
		try {
			@SuppressWarnings("rawtypes")
			Class thisClass = getClass();
			List<Field> allField = new ArrayList<Field>();
			allField.addAll(Arrays.asList(thisClass.getDeclaredFields()));
	
			@SuppressWarnings("rawtypes")
			Class<?> superClass = thisClass.getSuperclass();
			if (superClass != null) {
				allField.addAll(Arrays.asList(superClass.getDeclaredFields()));
			}
	
			for (int idx = 0; idx < allField.size(); ++idx) {
				Field field = allField.get(idx);
				if (field.isAnnotationPresent(BipLogField.class)) {// 加了这个注解的字段才是我们需要的
					field.setAccessible(true); // 暴力反射，获取私有的字段
					BipLogField annotationField = field.getAnnotation(BipLogField.class);
					@SuppressWarnings("rawtypes")
					Class type = field.getType();
					if (type.equals(int.class)) {// 如果是int类型
						// Zero counts as unset, so an int field holding 0 is never sent.
						if (field.getInt(this) == 0) {// 如果为0，则用户不输入，不输出字段
							continue;
						}
						stringBuffer.append(annotationField.value());
						stringBuffer.append("=");
						stringBuffer.append(field.getInt(this));
					} else if (type.equals(String.class)) {// 如果是String类型
						String value = (String) field.get(this);
						// Null and empty strings are left out; other values are URL-encoded as
						// UTF-8 before joining.
						if (TextUtils.isEmpty(value)) {// 如果为空，则不输入字段
							continue;
						}
						try {
							value = URLEncoder.encode(value, "UTF-8");
						} catch (UnsupportedEncodingException e) {// 出错，兼容不输出
							continue;
						}
						stringBuffer.append(annotationField.value());
						stringBuffer.append("=");
						stringBuffer.append(value);
					} else { // 其它类型的变量，不处理
						continue;
					}
					stringBuffer.append("&");
				}
			}
			// Every pair ends in '&', so the last character is dropped: make=a and osv=b give
			// make=a&osv=b& and then make=a&osv=b.
			if (stringBuffer.length() > 1) {
				String bipParams = stringBuffer.substring(0, stringBuffer.length() - 1);
				bipParams = bipEncode(bipParams);
				return getBaseLogUrl() + bipParams;
			}
		} catch (Exception e) {
			LogUtils.error("adlog: get bip url fails:" + e.getMessage());
			return null;
		}
		return null;
	}

	/**
	 * bip加密算法，使用默认key：Key[i % Key.Length] + Pass[i]，再做base64编码
	 * 
	 * @param param
	 */
	public static String bipEncode(String param) {
		return bipEncode(param, "YOUR_BIP_KEY");
	}

	/** bip加密算法 */
	public static String bipEncode(String param, String key) {
		// The key must be non-empty whenever param is non-empty, since i % keyLen divides by its
		// length.
		int keyLen = key.length();
		int pLen = param.length();

		String tmpResult = "";
		int mUpper = 0, puKey = 0, puChar = 0, xOR = 0, curBuf = 0, mLower = 0;
		for (int i = 0; i < pLen; i++) {
			puChar = param.charAt(i);
			puKey = key.charAt(i % keyLen);
			// Each output character is the input code plus the key code at the same position, with
			// the key repeating.
			xOR = puChar + puKey;
			tmpResult += (char) xOR;
		}
		if (tmpResult.matches("([^\0-\u00ff])")) {
			return null;
		}
		StringBuilder sbJiami = new StringBuilder();
		String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		for (int mi = 0; mi < tmpResult.length(); mi++) {
			curBuf = tmpResult.charAt(mi);
			// mLower cycles 1, 2, 0 across each group of three characters. At 1 it emits the top
			// six bits of the current byte. At 2 it joins two low bits of the previous byte with
			// the top four of the current one. At 0 it joins four previous bits with two current
			// bits and then emits the low six.
			mLower = (mi + 1) % 3;
			switch (mLower) {
			case 0:
				sbJiami.append(ALPHABET.charAt((mUpper & 0x0F) << 2 | curBuf >> 6));
				sbJiami.append(ALPHABET.charAt(curBuf & 0x3F));
				break;
			case 1:
				sbJiami.append(ALPHABET.charAt(curBuf >> 2));
				break;
			case 2:
				sbJiami.append(ALPHABET.charAt((mUpper & 0x03) << 4 | curBuf >> 4));
				break;
			}
			mUpper = curBuf;
		}
		// Padding follows Base64: five characters leave mLower at 2 and add one character plus
		// '=', four leave it at 1 and add one plus '==', and empty input yields an empty string.
		if (mLower == 1) {
			sbJiami.append(ALPHABET.charAt((mUpper & 0x03) << 4));
			sbJiami.append("==");
		} else if (mLower == 2) {
			sbJiami.append(ALPHABET.charAt((mUpper & 0x0F) << 2));
			sbJiami.append("=");
		}
		return sbJiami.toString();
	}

	public void setMake(String make) {
		this.make = make;
	}

	public void setOsv(String osv) {
		this.osv = osv;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setVvid(String vvid) {
		this.vvid = vvid;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}

	public void setAdUid(String adUid) {
		this.adUid = adUid;
	}

	/**
	 * @Title: sendLog
	 * @Description: 发送
	 * @param context
	 */
	public void sendLog(Context context) {
		ThreadPool.add(new BipLogSendTask(this, context));
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
