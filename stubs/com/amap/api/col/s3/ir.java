// Stand-in for the AMap SDK's obfuscated ir (ll.java's encoder): hands the bytes back unchanged.
package com.amap.api.col.s3;

public class ir {
	public byte[] b(byte[] data) { return data; }
}
