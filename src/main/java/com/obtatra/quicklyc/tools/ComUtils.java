package com.obtatra.quicklyc.tools;

public class ComUtils {
	public static boolean StrIsEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Turns each \\uXXXX escape in the text into its character, e.g. "\\u5317\\u4eac" gives
	 * "北京"; everything else is kept as it is.
	 */
	public static String unicodeToString(String str) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < str.length()) {
			if (str.startsWith("\\u", i) && i + 6 <= str.length()) {
				try {
					sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				} catch (NumberFormatException e) {
				}
			}
			sb.append(str.charAt(i++));
		}
		return sb.toString();
	}
}
