/*
 * Base Fragment of shared helpers for its subclasses: screen size and density conversion, activity
 * launching and toasts, pull-to-refresh label setup, login and location state kept in the
 * SharedPreferences file named by Constant.DB_name, MD5 request signing, the cart badge, and
 * saving a MemberBean as Base64 text of its Java serialization. Most instance helpers call
 * getActivity(), so they need the fragment to be attached to an activity. Location and login state
 * move between that preferences file and static fields of Variable, so get_Location must run
 * before code reads Variable.latitude, longitude or addresstxt.
 */
package com.lanvovik.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanvovik.bean.MemberBean;
import com.lanvovik.config.Constant;
import com.lanvovik.config.Variable;
import com.lanvovik.tools.GetDataTask;
import com.lanvovik.tools.HttpTools;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class MyFragment extends Fragment {

	// 获取当前屏幕的宽度、高度
	protected int[] getPhoneXY() {
		// Sizes come in pixels from the default display, so width and height swap when the screen
		// rotates; index 0 is the width and index 1 the height.
		WindowManager wm = getActivity().getWindowManager();
		int phonewidth = wm.getDefaultDisplay().getWidth();
		int phoneheight = wm.getDefaultDisplay().getHeight();
		return new int[] { phonewidth, phoneheight };
	}

	// px与dip转化

	public int px2dip(float pxValue) {
		final float scale = getActivity().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest value for positive input: at
		// density 2.0, 25 px gives 12.5 + 0.5 = 13.0, which becomes 13 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	public int dip2px(float dpValue) {
		final float scale = getActivity().getResources().getDisplayMetrics().density;
		// Same rounding in the other direction: 10 dp at density 1.5 gives 15.0 + 0.5, which is
		// cast to 15 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public void goIntent(Class<?> cls) {
		goIntent(getActivity(), cls);
	}

	public void goIntent(Context context, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		context.startActivity(intent);
	}

	public void showToast(String msg, int duration) {
		showToast(getActivity(), msg, duration);
	}

	public void showToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	/**
	 * 创建HttpTools实例
	 */
	public HttpTools SendHttp() {
		// A new HttpTools bound to the current activity is made on every call, and nothing is
		// cached here.
		return new HttpTools(getActivity());
	}

	public void FinishPull(PullToRefreshListView listview) {
		new GetDataTask(listview).execute();
	}

	public void FinishPull(PullToRefreshGridView gridview) {
		new GetDataTask(gridview).execute();
	}

	public void FinishPull(PullToRefreshScrollView scrollview) {
		new GetDataTask(scrollview).execute();
	}

	/**
	 * 初始化 下拉更新 控件内容
	 */
	public void initIndicator(PullToRefreshListView pullToRefresh, String label) {
		// With a label, only the pull-down header gets labels, each with the label on a second
		// line; the pull-up footer is not changed by these overloads.
		ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新" + "\n" + label);// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在加载..." + "\n" + label);// 刷新时
		startLabels.setReleaseLabel("松开刷新数据" + "\n" + label);// 下拉达到一定距离时，显示的提示
	}

	public void initIndicator(PullToRefreshGridView pullToRefresh, String label) {
		ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新" + "\n" + label);// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在加载..." + "\n" + label);// 刷新时
		startLabels.setReleaseLabel("松开刷新数据" + "\n" + label);// 下拉达到一定距离时，显示的提示
	}

	public void initIndicator(PullToRefreshScrollView pullToRefresh,
			String label) {
		ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新" + "\n" + label);// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在加载..." + "\n" + label);// 刷新时
		startLabels.setReleaseLabel("松开刷新数据" + "\n" + label);// 下拉达到一定距离时，显示的提示
	}

	public void initIndicator(PullToRefreshListView pullToRefresh) {
		// Without a label both ends are set: getLoadingLayoutProxy(true, false) selects the header
		// and (false, true) selects the footer.
		ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在加载...");// 刷新时
		startLabels.setReleaseLabel("松开刷新数据");// 下拉达到一定距离时，显示的提示

		// 上拉
		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉加载");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载...");// 刷新时
		endLabels.setReleaseLabel("松开加载更多数据");// 上拉达到一定距离时，显示的提示
	}

	public void initIndicator(PullToRefreshGridView pullToRefresh) {
		ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在加载...");// 刷新时
		startLabels.setReleaseLabel("松开刷新数据");// 下拉达到一定距离时，显示的提示

		// 上拉
		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉加载");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载...");// 刷新时
		endLabels.setReleaseLabel("松开加载更多数据");// 上拉达到一定距离时，显示的提示
	}

	public void initIndicator(PullToRefreshScrollView pullToRefresh) {
		ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在加载...");// 刷新时
		startLabels.setReleaseLabel("松开刷新数据");// 下拉达到一定距离时，显示的提示

		// 上拉
		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉加载");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载...");// 刷新时
		endLabels.setReleaseLabel("松开加载更多数据");// 上拉达到一定距离时，显示的提示
	}

	/**
	 * 获取当前格式化时间
	 */
	public String getCurrentTimeText() {
		// Shows both the date and the time, with abbreviated names, formatted for the device
		// locale through the application context.
		return DateUtils.formatDateTime(getActivity().getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
	}

	/**
	 * 判断登录状态
	 */
	public boolean isLogin() {
		// Reads the in-memory token in Variable, not the stored preference that is_UserToken
		// checks, so the two can give different answers; both null and empty count as logged out.
		return !(Variable.UserToken == null || Variable.UserToken.equals(""));
	}

	/**
	 * 获取当前Siteid
	 */
	public String get_Siteid() {
		SharedPreferences sp = getActivity().getSharedPreferences(Constant.DB_name,
				Activity.MODE_PRIVATE);
		// Returns an empty string when no siteid has been stored yet.
		return sp.getString("siteid", "");
	}

	/**
	 * 设置当前siteid
	 */
	public void set_Siteid(String siteid) {
		SharedPreferences sp = getActivity().getSharedPreferences(Constant.DB_name,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("siteid", siteid);
		// commit saves synchronously on the calling thread, so the value is on disk when this
		// method returns.
		editor.commit();
	}

	/**
	 * 获取上一次的坐标和地址
	 */
	public void get_Location() {
		SharedPreferences sp = getActivity().getSharedPreferences(Constant.DB_name,
				Activity.MODE_PRIVATE);
		// Coordinates are stored as strings and parsed here; before any set_Location they default
		// to 0.0, and a stored value that is not a number makes parseDouble throw
		// NumberFormatException. Results go into Variable's static fields instead of being
		// returned.
		Variable.latitude = Double.parseDouble(sp.getString("latitude", "0"));
		Variable.longitude = Double.parseDouble(sp.getString("longitude", "0"));
		Variable.addresstxt = sp.getString("addresstxt", "上海市");
	}

	/**
	 * 设置 当前地址 坐标 txt
	 */
	public void set_Location(String latitude, String longitude,
			String addresstxt) {
		SharedPreferences sp = getActivity().getSharedPreferences(Constant.DB_name,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Values are stored exactly as given, so latitude and longitude must be text
		// Double.parseDouble accepts for get_Location to read them back.
		editor.putString("latitude", latitude);
		editor.putString("longitude", longitude);
		editor.putString("addresstxt", addresstxt);
		editor.commit();
	}

	/**
	 * 判断是否有token
	 */
	public boolean is_UserToken() {
		SharedPreferences sp = getActivity().getSharedPreferences(Constant.DB_name,
				Activity.MODE_PRIVATE);
		// True only when a non-empty userToken has been stored.
		return !sp.getString("userToken", "").equals("");
	}

	/**
	 * 字符串md5加密
	 */
	public static String md5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
		// Each byte gives two lowercase hex digits, and bytes below 0x10 get a leading 0 (0x0A
		// becomes "0a"), so the result is always 32 characters. Masking with 0xFF turns the signed
		// byte into 0 to 255 first, so a byte of 0xF0 prints "f0" and not a negative value.
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

	/**
	 * 对字符串数组进行排序后，用&拼接并加上密钥做md5签名
	 */
	public static String getsign(String[] arrayToSort) {
		// Sorts the caller's array in place by natural String order, which is case-sensitive, so
		// the caller sees the reordered array afterwards.
		Arrays.sort(arrayToSort);
		StringBuilder strbd = new StringBuilder();
		// Puts & only between items: {"b=2","a=1"} becomes "a=1&b=2", and then Constant.secretkey
		// is appended with no separator before hashing. An empty array hashes the key alone.
		for (int i = 0; i < arrayToSort.length; i++) {
			if (i == arrayToSort.length - 1) {
				strbd.append(arrayToSort[i]);
			} else {
				strbd.append(arrayToSort[i] + "&");
			}
		}
		return md5(strbd.toString() + Constant.secretkey);
	}

	/**
	 * 设置购物车数量 text_cartcount TextView
	 */
	public void update_CartCount(String countstr) {
		// Null or empty input leaves the badge as it is; any other text that is not an integer
		// makes parseInt throw NumberFormatException.
		if (countstr != null && !countstr.equals("")) {
			int count = Integer.parseInt(countstr);
			// Zero hides the badge, any count over 99 shows "99" (150 shows 99), and every other
			// value is shown as it is.
			if (count == 0) {
				Variable.text_cartcount.setVisibility(View.GONE);
				
			} else {
				if(count > 99){
					Variable.text_cartcount.setVisibility(View.VISIBLE);
					Variable.text_cartcount.setText("99");
				}else{
					Variable.text_cartcount.setVisibility(View.VISIBLE);
					Variable.text_cartcount.setText("" + count);
				}
			}
		}
	}
	

	/**
	 * 获取登录对象
	 */
	public MemberBean get_Userinfo() {
		String member_str;
		MemberBean member = null;
		SharedPreferences sp = getActivity().getSharedPreferences(Constant.DB_name,
				Activity.MODE_PRIVATE);
		member_str = sp.getString("member", "");
		byte[] base64;
		base64 = android.util.Base64.decode(member_str,
				android.util.Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(base64);

		try {
			// Any failure while reading or casting is caught and printed, so callers must be ready
			// to get null.
			ObjectInputStream ois = new ObjectInputStream(bais);
			member = (MemberBean) ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return member;
	}
	
	/**
	 * 保存登录对象
	 */
	public void set_Userinfo(MemberBean member) {
		SharedPreferences sp = getActivity().getSharedPreferences(Constant.DB_name,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			  ObjectOutputStream oos = new ObjectOutputStream(baos);
			  // MemberBean has to be serializable for writeObject to succeed; an IOException is
			  // printed, and in that case no new member string is put into the editor.
			  oos.writeObject(member);
			  String base64 = android.util.Base64.encodeToString(baos.toByteArray(),
					  android.util.Base64.DEFAULT);
			  editor.putString("member", base64);
			  editor.apply();
			  oos.close();
			} catch (IOException e) {
			  e.printStackTrace();
			}
		editor.commit();
	}
}
