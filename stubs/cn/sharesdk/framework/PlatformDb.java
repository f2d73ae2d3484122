// Stand-in for ShareSDK: a platform's signed-in user; nobody signs in here, so every field is empty.
package cn.sharesdk.framework;

public class PlatformDb {
	public String getUserName() { return ""; }
	public String getUserIcon() { return ""; }
	public String getUserGender() { return ""; }
}
