// Stand-in for the AMap SDK's obfuscated ja (used by ll.java): its error log, which keeps nothing.
package com.amap.api.col.s3;

public class ja {
	public static void c(Throwable t, String where, String what) {}
}
