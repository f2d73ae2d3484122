/*
 * Gives every activity subclass a two-step setup contract (findview, then iniDate) and a set of
 * shared helpers: HTTP and toast shortcuts, signing delegated to MyFragment, unit and screen
 * conversions, pull-to-refresh labels, image resizing and input checks. The site id, the location
 * and the login record all live in one private SharedPreferences file named by Constant.DB_name.
 * The login MemberBean is stored as Java-serialized bytes written as Base64 text under "member",
 * so set_Userinfo and get_Userinfo must stay symmetric. The cart badge helper writes to the static
 * Variable.text_cartcount, which must be assigned before it is called.
 */
package com.lanvovik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.format.DateUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvovik.bean.MemberBean;
import com.lanvovik.config.Constant;
import com.lanvovik.config.Variable;
import com.lanvovik.fragment.MyFragment;
import com.lanvovik.tools.GetDataTask;
import com.lanvovik.tools.HttpTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 所有界面的基类，与 MyFragment 的工具方法相同（同一个偏好文件 Constant.DB_name）
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Subclasses bind their views here; their onCreate calls it before iniDate, because iniDate
	 * uses the bound views.
	 */
	protected abstract void findview();

	protected abstract void iniDate();

	/**
	 * 创建HttpTools实例
	 */
	public HttpTools SendHttp() {
		// Each call builds a new HttpTools bound to this activity; nothing is cached.
		return new HttpTools(this);
	}

	public void showToast(String msg, int duration) {
		Toast.makeText(this, msg, duration).show();
	}

	public void goIntent(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
	}

	/**
	 * 排序后拼接并加密钥做md5签名
	 */
	public static String getsign(String[] arrayToSort) {
		// Delegating keeps the signature identical for activities and fragments.
		return MyFragment.getsign(arrayToSort);
	}

	// px与dip转化
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 1.5 gives
		// 15.5, cast to 15; 11dp gives 16.5 + 0.5 = 17.
		return (int) (dpValue * scale + 0.5f);
	}

	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 25px at density 2 gives 12.5 + 0.5 = 13.
		return (int) (pxValue / scale + 0.5f);
	}

	// 获取当前屏幕的宽度、高度
	protected int[] getPhoneXY() {
		WindowManager wm = getWindowManager();
		// Width comes first and height second, both in pixels; compressPicture relies on that
		// order.
		int[] size = { wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight() };
		return size;
	}

	public void FinishPull(PullToRefreshListView listview) {
		new GetDataTask(listview).execute();
	}

	/**
	 * 初始化 下拉更新 控件内容
	 */
	public void initIndicator(PullToRefreshListView pullToRefresh, String label) {
		// The arguments (true, false) select only the pull-down header layout, so the footer
		// labels are left unchanged.
		ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新" + "\n" + label);// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在加载..." + "\n" + label);// 刷新时
		startLabels.setReleaseLabel("松开刷新数据" + "\n" + label);// 下拉达到一定距离时，显示的提示
	}

	/**
	 * 获取当前格式化时间
	 */
	public String getCurrentTimeText() {
		return DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
	}

	private SharedPreferences getSp() {
		// MODE_PRIVATE keeps the file readable only by this app; every preference helper below
		// goes through this one file.
		return getSharedPreferences(Constant.DB_name, MODE_PRIVATE);
	}

	/**
	 * 获取当前Siteid
	 */
	public String get_Siteid() {
		// Returns "" when no site has been stored yet.
		return getSp().getString("siteid", "");
	}

	/**
	 * 获取登录对象
	 */
	public MemberBean get_Userinfo() {
		MemberBean member = null;
		// With nothing stored, the empty text decodes to an empty byte array, the
		// ObjectInputStream constructor throws, and the catch leaves member null. Corrupt data or
		// an incompatible class also yields null, so null means no usable login.
		byte[] base64 = Base64.decode(getSp().getString("member", ""), Base64.DEFAULT);
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(base64));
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
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(member);
			// Closing before toByteArray flushes the buffered object data into baos; otherwise the
			// stored bytes could be truncated.
			oos.close();
			getSp().edit().putString("member", Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)).commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置 当前地址 坐标 txt
	 */
	public void set_Location(String latitude, String longitude, String addresstxt) {
		// All three values go through one editor and one commit, so they are stored together.
		getSp().edit().putString("latitude", latitude).putString("longitude", longitude)
				.putString("addresstxt", addresstxt).commit();
	}

	/**
	 * 设置购物车数量 text_cartcount TextView
	 */
	public void update_CartCount(String countstr) {
		// Null or empty input leaves the badge untouched; a non-numeric string makes parseInt
		// throw NumberFormatException.
		if (countstr != null && !countstr.equals("")) {
			int count = Integer.parseInt(countstr);
			if (count == 0) {
				Variable.text_cartcount.setVisibility(View.GONE);
			} else {
				Variable.text_cartcount.setVisibility(View.VISIBLE);
				// Counts above 99 are capped: 150 shows "99" and 7 shows "7", while 0 hides the
				// badge instead.
				Variable.text_cartcount.setText(count > 99 ? "99" : "" + count);
			}
		}
	}

	/**
	 * 图片压缩：按屏幕尺寸采样解码，再以JPEG写到dest（src与dest可相同）
	 */
	public void compressPicture(String src, String dest) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this pass only fills outWidth and outHeight and allocates
		// no pixels.
		BitmapFactory.decodeFile(src, op);
		op.inJustDecodeBounds = false;
		// Integer division per axis, keeping the larger value: a 4000x3000 image on a 1080x1920
		// screen gives max(3, 1) = 3.
		int be = Math.max(op.outWidth / getPhoneXY()[0], op.outHeight / getPhoneXY()[1]);
		// An image smaller than the screen gives 0, which is clamped to 1 (full resolution).
		op.inSampleSize = be < 1 ? 1 : be;
		Bitmap bitmap = BitmapFactory.decodeFile(src, op);
		try {
			FileOutputStream out = new FileOutputStream(dest);
			// JPEG at quality 80. Because decoding has already finished, dest may be the same file
			// as src and is simply overwritten.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 图片缩放到指定宽高
	 */
	public Bitmap zoomImage(Bitmap bitmap, int newWidth, int newHeight) {
		Matrix matrix = new Matrix();
		// Each axis is scaled on its own, so unequal ratios distort the image: 200x100 to 100x100
		// gives factors 0.5 and 1.0.
		matrix.postScale((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 手机号：1开头的11位数字
	 */
	public boolean isMobileNO(String mobiles) {
		// matches must cover the whole string: an 11-digit string starting with 1 passes, while
		// ten digits or a leading "+86" fails.
		return mobiles.matches("1\\d{10}");
	}

	/**
	 * 金额：数字，最多两位小数
	 */
	public boolean isNumber(String str) {
		// "12", "12.5" and "12.50" pass; "12.", ".5", "12.345" and negative values fail.
		return str.matches("\\d+(\\.\\d{1,2})?");
	}

	/**
	 * 获取版本号
	 */
	public String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// When the package lookup fails, callers get "" rather than an exception.
			return "";
		}
	}

	/**
	 * 输入框获得焦点
	 */
	public void setEditFocus(EditText edit) {
		// Both focus flags are set first, because requestFocus has no effect on a view that cannot
		// take focus in touch mode.
		edit.setFocusable(true);
		edit.setFocusableInTouchMode(true);
		edit.requestFocus();
	}

	/**
	 * 触摸点不在当前获得焦点的输入框内时返回true（用于隐藏软键盘）
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v instanceof EditText) {
			int[] location = { 0, 0 };
			v.getLocationInWindow(location);
			// The check compares the event's X and Y with the field's window position, so the
			// event must use the same window coordinates. A touch exactly on an edge counts as
			// outside.
			return !(event.getX() > location[0] && event.getX() < location[0] + v.getWidth()
					&& event.getY() > location[1] && event.getY() < location[1] + v.getHeight());
		}
		// For a view that is not an EditText, including null, the answer is always false.
		return false;
	}
}
