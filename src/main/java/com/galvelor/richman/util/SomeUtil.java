/*
 * URL-encodes a string as UTF-8, for example "a b" becomes "a+b"; if the charset were refused, the
 * input is returned unchanged.
 */
package com.galvelor.richman.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SomeUtil {

	/**
	 * 把字符串转换为UTF-8的url编码
	 */
	public static String toUtf8String(String s) {
		try {
			// URLEncoder uses form encoding, so spaces become "+" rather than "%20".
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
