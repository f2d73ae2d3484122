/*
 * Drives the app under Robolectric against an in-process server to check account flows: the update
 * dialog, SMS and WeChat login, session restore, API-token renewal, the My tab with sign-in,
 * profile edits and rebinding the phone. Server state is seeded and read by reflection on
 * server.Store and server.ApiServer, and through api calls that return the server's own records.
 * Most tests start through main, which seeds the version table and sets the "first" preference
 * false so the first started activity is expected to be MainActivity. Tests then compare screen
 * text with what the server holds, so a screen that only looks updated still fails.
 */
package com.lanvovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvovik.AppTest;
import com.lanvovik.config.Constant;
import com.lanvovik.config.MyApplication;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** Jobs 2-7: update, SMS and WeChat login, My tab and sign-in, profile, bound phone; the token retry, session restore, version order. */
public class AccountTest extends AppTest {

	/**
	 * Reads a declared field by reflection, opening private access first; pass null as o to read a
	 * static field.
	 */
	private static Object standin(Class<?> c, Object o, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> db(String map) throws Exception {
		// Reaches the static db object of server.Store, then the named map inside it, so tests can
		// seed or read server tables such as "version" and "cfg". The unchecked cast assumes that
		// field holds a String-to-String map.
		Class<?> store = Class.forName("server.Store");
		return (Map<String, String>) standin(store, standin(store, null, "db"), map);
	}

	/**
	 * Size of the server's static apiTokens map; the retry test compares it before and after to
	 * count how many tokens the app asked for.
	 */
	private static int apiTokens() throws Exception {
		return ((Map<?, ?>) standin(Class.forName("server.ApiServer"), null, "apiTokens")).size();
	}

	/**
	 * True once the server's SMS log lists at least one message for the number. Checked exceptions
	 * are rethrown unchecked so the call fits inside waitFor lambdas.
	 */
	private static boolean sent(String mobile) {
		try {
			return api("/_standin/sms?mobile=" + mobile, null).getAsJsonArray("data").size() > 0;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Gets its own API token with the fixed app credentials, then logs in as TOKEN_A, so it
	 * returns the member record as the server holds it rather than the app's cached copy.
	 */
	private static JsonObject member() throws Exception {
		String t = api("/index/getApiToken?appId=xl&appSecret=xl", null).getAsJsonObject("data").get("apiToken").getAsString();
		return api("/member/memberLogin?apiToken=" + t + "&userToken=" + TOKEN_A, null).getAsJsonObject("data");
	}

	/**
	 * The version values must be in place before startApp, because the update check reads them on
	 * start; the tests pass "0" for an optional update and "1" for a forced one.
	 */
	private MainActivity main(String version, String install) throws Exception {
		db("version").put("client_version", version);
		db("version").put("update_install", install);
		app.getSharedPreferences("dsxs_app", 0).edit().putBoolean("first", false).commit();
		startApp();
		return next(null, MainActivity.class);
	}

	/**
	 * The session is stored before the start so it is restored from it. Waiting for the seeded
	 * mobile number makes sure the member has loaded before the My tab opens, so its labels are
	 * filled.
	 */
	private MainActivity myTab() throws Exception {
		storeSession(TOKEN_A);
		MainActivity main = main("1.0.0", "0");
		waitFor(() -> "13800000001".equals(MyApplication.getMember().getMobile()));
		landed();
		click(main, R.id.id_mainmenu_my);
		return main;
	}

	/**
	 * Builds the activity from the exact intent the previous screen started, after checking its
	 * target class, so any extras reach the new screen.
	 */
	private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup();
	}

	/**
	 * Returns the first showing dialog that contains the view id, or null when there is none;
	 * tests poll it to wait for a dialog or to rule one out.
	 */
	private static Dialog shown(int id) {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(id) != null)
				return d;
		return null;
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void newerVersionDownloadsInRangesAndIsRefused() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		main("1.0.10", "0");
		waitFor(() -> shown(R.id.id_appupdata_updata) != null);
		Dialog d = shown(R.id.id_appupdata_updata);
		assertTrue(text(d, R.id.id_appupdata_context).startsWith("1.修复已知问题"));
		shot(d.getWindow().getDecorView(), "2_update");
		d.findViewById(R.id.id_appupdata_updata).performClick();
		assertFalse(d.isShowing());
		waitFor(() -> "下载错误".equals(toast()));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("下载完成", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void forcedUpdateCannotBeDismissed() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		main("1.0.10", "1");
		waitFor(() -> shown(R.id.id_appupdata_updata) != null);
		Dialog d = shown(R.id.id_appupdata_updata);
		d.onBackPressed();
		d.findViewById(R.id.id_appupdata_updata).performClick();
		assertTrue(d.isShowing());
		waitFor(() -> "下载错误".equals(toast()));
		assertTrue(d.isShowing());
	}

	@Test
	public void versionsCompareSegmentBySegment() throws Exception {
		main("0.10.1", "0");
		waitFor(() -> Variable.over_isVersion);
		assertTrue(shown(R.id.id_appupdata_updata) == null);
	}

	@Test
	public void smsLoginSavesTheSessionThatTheNextStartRestores() throws Exception {
		MainActivity main = main("1.0.0", "0");
		click(main, R.id.id_mainmenu_my);
		assertEquals("登录/注册", text(main, R.id.id_my_username));
		click(main, R.id.id_my_mytop);
		LoginActivity login = next(main, LoginActivity.class);
		type(login, R.id.id_login_phoneedit, "13800000001");
		// Sending a code needs an API token, so the test waits until the app has fetched one
		// before pressing send.
		waitFor(() -> !Variable.ApiToken.isEmpty());
		click(login, R.id.id_login_sendcode);
		assertTrue(text(login, R.id.id_login_sendcode).endsWith("秒"));
		waitFor(() -> sent("13800000001"));
		// Advances the main looper by 60 seconds of virtual time, which runs the whole countdown
		// so the button's label resets.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新发送", text(login, R.id.id_login_sendcode));
		type(login, R.id.id_login_codeedit, smsCode("13800000001"));
		shot(login, "3_login");
		click(login, R.id.id_login_loginbtn);
		waitFor(login::isFinishing);
		// Login must persist the user token in the Constant.DB_name preferences; the cart badge of
		// 6 comes from the seeded account.
		assertEquals(TOKEN_A, app.getSharedPreferences(Constant.DB_name, 0).getString("userToken", ""));
		assertEquals("6", text(main, R.id.id_mainmenu_cartnum));

		// Clearing the in-memory session means the next start can restore TOKEN_A, the member and
		// the cart count only from the saved preferences.
		Variable.UserToken = "";
		MyApplication.setMember(null);
		startApp();
		MainActivity again = next(null, MainActivity.class);
		assertEquals(TOKEN_A, Variable.UserToken);
		assertEquals("张三", MyApplication.getMember().getName());
		assertEquals("6", text(again, R.id.id_mainmenu_cartnum));
	}

	@Test
	public void wechatLoginSaysWechatIsMissing() throws Exception {
		// No WeChat client exists under Robolectric, so the other-login button must only toast and
		// leave the login screen open.
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.id_login_otherlogin);
		assertEquals("尚未检测到相关客户端，登陆失败", toast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void expiredApiTokenIsRenewedAndTheRequestRepeatedAtMostTwice() throws Exception {
		// The server rejects the "expired" token; the app fetches exactly one new token and
		// repeats the send, so the map grows by one and the SMS goes out.
		Variable.ApiToken = "expired";
		int before = apiTokens();
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.id_login_phoneedit, "13800000009");
		click(login, R.id.id_login_sendcode);
		waitFor(() -> sent("13800000009"));
		assertEquals(before + 1, apiTokens());

		// With "ttl" set to "-1" and no token held, the expected count adds 1 from the first part,
		// 1 for the initial fetch and one renewal per retry up to Constant.http_countMax; with a
		// maximum of 2 that is before + 4.
		db("cfg").put("ttl", "-1");
		Variable.ApiToken = "";
		login = launch(LoginActivity.class);
		type(login, R.id.id_login_phoneedit, "13800000008");
		click(login, R.id.id_login_sendcode);
		waitFor(() -> {
			try {
				return apiTokens() == before + 1 + 1 + Constant.http_countMax;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// settle, then an exact assert, proves no request follows after the limit; the SMS to this
		// number must never have been sent.
		settle();
		assertEquals(before + 2 + Constant.http_countMax, apiTokens());
		assertFalse(sent("13800000008"));
	}

	@Test
	public void myTabShowsTheAccountAndSignsInOnceADay() throws Exception {
		MainActivity main = myTab();
		waitFor(() -> text(main, R.id.id_my_balance).equals("200.00\n余额"));
		shot(main, "5_my");
		assertEquals("张三", text(main, R.id.id_my_username));
		assertEquals("ID: 1", text(main, R.id.id_my_userid));
		assertEquals("500\n积分", text(main, R.id.id_my_integral));
		assertEquals("2\n优惠券", text(main, R.id.id_my_coupon));
		assertEquals("13", text(main, R.id.id_my_ordernum1));
		assertEquals("1", text(main, R.id.id_my_ordernum2));
		assertEquals("2", text(main, R.id.id_my_ordernum3));
		assertEquals("4", text(main, R.id.id_my_ordernum4));
		assertEquals("1", text(main, R.id.id_my_ordernum5));
		assertEquals(View.VISIBLE, view(main, R.id.id_my_powerfulbuyer).getVisibility());

		// The first sign-in adds 10 points (500 to 510) on the server; pressing again the same day
		// only toasts, and the points stay at 510.
		click(main, R.id.id_my_sign);
		waitFor(() -> shown(R.id.id_mysign_day) != null);
		Dialog d = shown(R.id.id_mysign_day);
		assertEquals("已连续签到3天", text(d, R.id.id_mysign_day));
		assertTrue(text(d, R.id.id_mysign_explain).startsWith("获得10积分"));
		shot(d.getWindow().getDecorView(), "5_sign");
		d.findViewById(R.id.id_mysign_agree).performClick();
		assertEquals("510", member().get("integral_num").getAsString());
		click(main, R.id.id_my_sign);
		assertEquals("今日已签到", toast());
		assertEquals("510", member().get("integral_num").getAsString());
	}

	@Test
	public void profileChangesAvatarNameSexAndBirthday() throws Exception {
		// Writes one 300x200 solid-colour PNG into the public Pictures folder, so the image
		// picker's grid has a first entry to choose.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		File pics = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pics.mkdirs();
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff3388cc);
		try (FileOutputStream out = new FileOutputStream(new File(pics, "me.png"))) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		MainActivity main = myTab();
		click(main, R.id.id_my_mytop);
		ActivityController<MemberInfoActivity> ctl = open(main, MemberInfoActivity.class);
		MemberInfoActivity info = ctl.get();
		assertEquals("张三", text(info, R.id.id_memberinfo_name));

		click(info, R.id.id_memberinfo_namelayout);
		Dialog d = dialog(R.id.id_memberinfoupdate_edit);
		((EditText) d.findViewById(R.id.id_memberinfoupdate_edit)).setText("李四");
		d.findViewById(R.id.id_memberinfoupdate_complete).performClick();
		waitFor(() -> text(info, R.id.id_memberinfo_name).equals("李四"));
		click(info, R.id.id_memberinfo_sexlayout);
		Dialog sex = dialog(R.id.id_memberinfoupdate_sex1re);
		sex.findViewById(R.id.id_memberinfoupdate_sex1re).performClick();
		sex.findViewById(R.id.id_memberinfoupdate_complete).performClick();
		waitFor(() -> text(info, R.id.id_memberinfo_sex).equals("女"));
		click(info, R.id.id_memberinfo_birthdaylayout);
		DatePickerDialog picker = (DatePickerDialog) dialog(android.R.id.button1);
		// DatePicker months are zero-based, so (1991, 0, 2) must show as 1991-01-02.
		picker.getDatePicker().updateDate(1991, 0, 2);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(info, R.id.id_memberinfo_birthday).equals("1991-01-02"));

		click(info, R.id.id_memberinfo_toplayout);
		// The profile screen is paused and stopped while the picker and crop screens run, then
		// restarted on return, as the real lifecycle would do.
		ctl.pause().stop();
		SelectImagesActivity select = next(info, SelectImagesActivity.class);
		GridView grid = (GridView) view(select, R.id.id_select_grid);
		grid.getChildAt(0).findViewById(R.id.id_pictures_image).performClick();
		click(select, R.id.id_select_titleright);
		ctl.restart().start().resume();
		CropImageActivity crop = next(info, CropImageActivity.class);
		shot(crop, "6_crop");
		click(crop, R.id.id_corp_txt);
		// The crop is 200 pixels wide, the photo's shorter side, and the alpha byte (pixel >>> 24)
		// of its corner pixel is 0, so the corner is transparent.
		Bitmap round = MyApplication.getCropbmp();
		assertEquals(200, round.getWidth());
		assertEquals(0, round.getPixel(0, 0) >>> 24);
		// Robolectric does not hand the crop screen's result back by itself, so it is passed to
		// the profile screen explicitly; the upload then sets an avatar path containing /uploads/.
		shadowOf(info).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		waitFor(() -> MyApplication.getMember().getAvatar().contains("/uploads/"));
		shot(info, "6_profile");

		// Each edit must have reached the server, and the avatar the app holds must equal the
		// server's.
		JsonObject m = member();
		assertEquals(MyApplication.getMember().getAvatar(), m.get("avatar").getAsString());
		assertEquals("李四", m.get("name").getAsString());
		assertEquals("女", m.get("sex").getAsString());
		assertEquals("1991-01-02", m.get("birthday").getAsString());
	}

	@Test
	public void boundPhoneChangesWithTheCodeSentToTheNewNumber() throws Exception {
		// The wrong code is any six digits that differ from the code sent. That save must end its
		// wait dialog with a non-empty toast and keep the screen open; the real code then saves,
		// and the server shows the new number.
		MainActivity main = myTab();
		click(main, R.id.id_my_setting);
		SettingActivity setting = next(main, SettingActivity.class);
		click(setting, R.id.id_setting_bindingphone);
		ChangePhoneActivity change = next(setting, ChangePhoneActivity.class);
		assertEquals("当前手机号码:13800000001", text(change, R.id.id_change_phone));
		type(change, R.id.id_change_phoneedit, "13900000009");
		click(change, R.id.id_change_sendcode);
		waitFor(() -> sent("13900000009"));
		String code = smsCode("13900000009");
		type(change, R.id.id_change_codeedit, code.equals("000000") ? "111111" : "000000");
		click(change, R.id.id_change_save);
		Dialog wait = dialog(R.id.id_dialog_progress);
		waitFor(() -> !wait.isShowing());
		assertFalse(toast().isEmpty());
		assertFalse(change.isFinishing());
		type(change, R.id.id_change_codeedit, code);
		shot(change, "7_phone");
		click(change, R.id.id_change_save);
		waitFor(change::isFinishing);
		assertEquals("13900000009", member().get("mobile").getAsString());
	}
}
