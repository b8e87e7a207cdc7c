/*
 * Name/value pair that PassportApi's parameter builders fill and UrlBuilder.toQueryString turns
 * into a query string. Equality and hash both combine name and value, through LangUtils, so pairs
 * with equal names and equal values compare equal and hash alike.
 */
package com.ixraren.account.net;

import java.io.UnsupportedEncodingException;

import org.apache.http.NameValuePair;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.LangUtils;

public class NameValueParam implements Cloneable, NameValuePair {
	private final String name;
	private String value;

	public NameValueParam(final String name, final String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * Re-decodes the bytes of value, taken in the platform default charset, with the given
	 * encoding; if that encoding is unsupported the exception is printed and value stays null.
	 */
	public NameValueParam(String name, String value, String encoding) {
		if ((name == null) || (encoding == null)) {
			throw new IllegalArgumentException("Name may not be null");
		}
		this.name = name;
		try {
			this.value = new String(value.getBytes(), encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public boolean equals(final Object object) {
		if (object == null)
			return false;
		if (this == object)
			return true;
		if (object instanceof NameValuePair) {
			NameValueParam that = (NameValueParam) object;
			// Names are compared with equals and values with LangUtils.equals, so two null values
			// count as equal.
			return this.name.equals(that.name)
					&& LangUtils.equals(this.value, that.value);
		} else {
			return false;
		}
	}

	public String getName() {
		return this.name;
	}

	public String getValue() {
		return this.value;
	}

	public int hashCode() {
		int hash = LangUtils.HASH_SEED;
		hash = LangUtils.hashCode(hash, this.name);
		hash = LangUtils.hashCode(hash, this.value);
		return hash;
	}

	public String toString() {
		// Sizes the buffer exactly: name "a" with value "bc" gives 1 + 2 + 1 = 4 chars for "a=bc";
		// a null value gives just the name with no "=".
		int length = name.length();
		if (value != null)
			length += value.length() + 1;
		CharArrayBuffer buffer = new CharArrayBuffer(length);
		buffer.append(name);
		if (value != null) {
			buffer.append("=");
			buffer.append(value);
		}
		return buffer.toString();
	}
}
