// Stand-in for the AMap SDK's obfuscated in (used by ll.java): UTF-8 text/bytes; c hands its argument back, it decodes nothing.
package com.amap.api.col.s3;

import java.nio.charset.StandardCharsets;

public class in {
	public static String a(byte[] bytes) { return new String(bytes, StandardCharsets.UTF_8); }
	public static byte[] a(String text) { return text.getBytes(StandardCharsets.UTF_8); }
	public static String c(String text) { return text; }
}
