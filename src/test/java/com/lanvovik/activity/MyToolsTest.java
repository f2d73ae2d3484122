/*
 * Robolectric tests for the My tab. Each test starts the app with a stored session through my(),
 * taps a tile in the tools grid by its position, and takes over the screen that tap launched
 * through open(). The helpers do three other jobs: they write solid-colour JPEGs under DCIM/Camera
 * so the picture picker has files to show, they fetch uploaded images back over HTTP to check
 * their pixel size, and they read server-side lists by reflection on server.Store.db where no
 * endpoint returns them. mainCtl keeps the MainActivity controller so a test can cycle that screen
 * through pause and resume after leaving it.
 */
package com.lanvovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.lanvovik.AppTest;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** Jobs 8-14: the My tab's settings, tools and the information tab. */
public class MyToolsTest extends AppTest {
	/**
	 * Token for a second member, so these tests can act on a member other than TOKEN_A; the
	 * strength-buyer tests use it.
	 */
	private static final String TOKEN_B = "uB-standin-13800000002";
	/**
	 * The two photo colours differ mostly in blue, 40 against 200. That lets crop() tell the slots
	 * apart by blue alone, within a tolerance of 20, even after JPEG loss.
	 */
	private static final int SHOP = Color.rgb(200, 120, 40), LICENCE = Color.rgb(40, 120, 200);
	/**
	 * Set by my() and used only by the settings test, which cycles MainActivity after logout so
	 * the My tab redraws.
	 */
	private ActivityController<MainActivity> mainCtl;

	/** The app started with a stored session, My tab open and its figures loaded. */
	private MainActivity my(String token) throws Exception {
		storeSession(token);
		// Both location permissions are granted before startApp, so the launch finds them already
		// held.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		startApp();
		// Builds MainActivity from the Intent the start left on the application shadow, so its
		// extras carry over. setup() runs it from create through resume.
		mainCtl = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		MainActivity main = mainCtl.get();
		click(main, R.id.id_mainmenu_my);
		// The balance text is digits and dots, a newline, then the label, for example "12.50\n余额".
		// Once it matches, the My figures reply has been drawn.
		waitFor(() -> text(main, R.id.id_my_balance).matches("[\\d.]+\n余额"));
		landed();
		return main;
	}

	private static void tool(MainActivity main, int i) {
		// getChildAt only returns laid-out cells, so i must be a visible position. The tests use 2
		// for the strength buyer, 4 for join, 5 for feedback, 6 for the service call and 7 for
		// invitation. The assert fails if no click listener handled the tap.
		assertTrue(((GridView) view(main, R.id.id_my_toolsgridview)).getChildAt(i).performClick());
	}

	/** The screen the given one started, kept as a controller for its later life steps. */
	private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> c) {
		// getNextStartedActivity consumes the Intent, so each call takes the oldest start still
		// queued on that screen.
		Intent i = shadowOf(from).getNextStartedActivity();
		// Fails at once if the screen started something other than the expected class.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup();
	}

	private static String loaded(Activity a, int id) {
		// Reads the URL the WebView shadow recorded; nothing is fetched.
		return shadowOf((WebView) view(a, id)).getLastLoadedUrl();
	}

	private static byte[] get(String url) throws Exception {
		// A plain HTTP read, so the URL must be reachable from the test JVM.
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Width x height of an image the stand-in now serves. */
	private static String size(Object url) throws Exception {
		byte[] b = get(url.toString());
		// decodeByteArray returns null for bytes that are not an image, and the next line then
		// throws.
		Bitmap bm = BitmapFactory.decodeByteArray(b, 0, b.length);
		return bm.getWidth() + "x" + bm.getHeight();
	}

	/** A member endpoint of the stand-in, called directly with the member's token. */
	private static JsonObject mine(String pathAndQuery, String token) throws Exception {
		// A fresh apiToken is fetched on every call with fixed app credentials, so the result does
		// not depend on the app's own Variable.ApiToken.
		String t = api("/index/getApiToken?appId=xl&appSecret=xl", null).getAsJsonObject("data").get("apiToken").getAsString();
		// pathAndQuery must already end in "?" or hold a query, because the tokens are appended
		// with "&". The callers pass "isStrengthBuyer?" and "getMemberIntegral?site_id=…".
		return api("/MineData/" + pathAndQuery + "&apiToken=" + t + "&userToken=" + token, null).getAsJsonObject("data");
	}

	/** A list the stand-in keeps but no endpoint reads back. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> kept(String name) throws Exception {
		// db is a static field, so get(null) reads it without an instance.
		Field f = Class.forName("server.Store").getDeclaredField("db");
		f.setAccessible(true);
		Object db = f.get(null);
		Field l = db.getClass().getDeclaredField(name);
		l.setAccessible(true);
		// Returns the field's own list object, so the test reads what the server holds at that
		// moment.
		return (List<Map<String, Object>>) l.get(db);
	}

	private static void photo(File f, int w, int h, int color) throws Exception {
		// Creates DCIM/Camera if needed; without it the FileOutputStream would fail.
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// JPEG at quality 90 only approximates the colour, which is why the pixel checks allow
			// a tolerance.
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	private static File dcim(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + name);
	}

	/** Picks the first n pictures in the app's picker and confirms. */
	private void pick(Activity from, int n) {
		// The picker must be the next start queued on from.
		SelectImagesActivity sel = open(from, SelectImagesActivity.class).get();
		GridView grid = (GridView) view(sel, R.id.id_select_grid);
		for (int i = 0; i < n; i++)
			assertTrue(grid.getChildAt(i).findViewById(R.id.id_pictures_image).performClick());
		click(sel, R.id.id_select_titleright);
		// The picker finishes on confirm. Callers then cycle their own screen so it resumes and
		// shows the picks.
		assertTrue(sel.isFinishing());
	}

	@Test
	public void settingsPagesVersionAndLogout() throws Exception {
		MainActivity main = my(TOKEN_A);
		click(main, R.id.id_my_setting);
		SettingActivity set = open(main, SettingActivity.class).get();
		// The settings screen shows the version text exactly as "V1.0.0".
		assertEquals("V1.0.0", text(set, R.id.id_setting_version));
		click(set, R.id.id_setting_help);
		HelpActivity help = open(set, HelpActivity.class).get();
		// Help opened from settings loads the help page with id=0. The order confirm screen uses
		// "3" instead.
		assertEquals("http://web.shop.example/h5/help.html?id=0", loaded(help, R.id.id_help_webview));
		click(set, R.id.id_setting_about);
		AboutActivity about = open(set, AboutActivity.class).get();
		assertTrue(text(about, R.id.id_about_context).contains("生鲜"));
		click(set, R.id.id_setting_agreement);
		AgreementActivity agr = open(set, AgreementActivity.class).get();
		assertEquals("http://web.shop.example/h5/agreement.html", loaded(agr, R.id.id_agreement_webview));
		shot(set, "8_setting");
		click(set, R.id.id_setting_setting_exit);
		assertTrue(set.isFinishing());
		// Logout clears the in-memory token and the stored one. The "x" default makes a missing
		// key fail the check rather than pass.
		assertEquals("", Variable.UserToken);
		assertEquals("", app.getSharedPreferences("dsxs_userinfo", 0).getString("userToken", "x"));
		// Runs main through stop and restart so the My tab's resume path redraws the signed-out
		// name.
		mainCtl.pause().stop().restart().start().resume();
		assertEquals(app.getString(R.string.my_prompt), text(main, R.id.id_my_username));
		click(main, R.id.id_my_setting);
		// Once signed out, the settings tile leads to LoginActivity instead of settings.
		open(main, LoginActivity.class);
	}

	@Test
	public void informationTabShowsItsPage() throws Exception {
		storeSession(TOKEN_A);
		startApp();
		MainActivity main = next(null, MainActivity.class);
		click(main, R.id.id_mainmenu_information);
		assertEquals("http://web.shop.example/h5/information.html", loaded(main, R.id.id_information_webview));
		shot(main, "9_information");
	}

	@Test
	public void joinShowsThePoster() throws Exception {
		MainActivity main = my(TOKEN_A);
		tool(main, 4);
		JoinActivity join = open(main, JoinActivity.class).get();
		// The progress view is gone once the poster request has answered.
		waitFor(() -> view(join, R.id.id_join_progress).getVisibility() == View.GONE);
		ImageView img = (ImageView) view(join, R.id.id_join_img);
		// Waits until Picasso has delivered the image. Its drawable class is matched by simple
		// name only.
		waitFor(() -> img.getDrawable() != null && img.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
		shot(join, "10_join");
	}

	@Test
	public void feedbackWithThreeImages() throws Exception {
		for (int i = 0; i < 4; i++)
			photo(dcim("p" + i + ".jpg"), 60, 40, Color.rgb(40 * i, 120, 200));
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MainActivity main = my(TOKEN_A);
		tool(main, 5);
		ActivityController<OpinionActivity> ctl = open(main, OpinionActivity.class);
		OpinionActivity op = ctl.get();
		LinearLayout imgs = (LinearLayout) view(op, R.id.id_opinion_imgs);
		// Child 0 of the image row is the add tile; the thumbnails follow it.
		imgs.getChildAt(0).performClick();
		pick(op, 3);
		ctl.pause().stop().restart().start().resume();
		// The add tile plus the 3 picked thumbnails makes 4 children.
		assertEquals(4, imgs.getChildCount());
		ImageView thumb = (ImageView) ((ViewGroup) imgs.getChildAt(3)).getChildAt(0);
		waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
		// A fourth add is refused with a toast and starts no picker, so the limit is 3.
		imgs.getChildAt(0).performClick();
		assertEquals("最多只可选3张图片", toast());
		assertNull(shadowOf(op).getNextStartedActivity());
		// "太少了" is 3 characters, below the 8-character minimum; the 10-character text on the
		// following lines passes.
		type(op, R.id.id_opinion_edit, "太少了");
		click(op, R.id.id_opinion_up);
		assertEquals("内容至少8字或以上", toast());
		type(op, R.id.id_opinion_edit, "配送很快，蔬菜也新鲜");
		shot(op, "11_opinion");
		click(op, R.id.id_opinion_up);
		waitFor(op::isFinishing);
		assertEquals("提交成功！感谢使用", toast());
		// Reads the first entry in the server's feedback list, so the store must start empty for
		// each test.
		Map<String, Object> fb = kept("feedback").get(0);
		assertEquals("配送很快，蔬菜也新鲜", fb.get("content"));
		for (Object u : (List<?>) fb.get("imgs"))
			assertEquals("60x40", size(u));
	}

	private static int centre(ImageView img) {
		Bitmap b = ((BitmapDrawable) img.getDrawable()).getBitmap();
		// Samples the centre pixel only, which stays clear of any edge effects from scaling.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** Confirms the crop screen the buyer form opened, hands its result back and waits for the form to show the photo. */
	private void crop(PowerfulBuyerActivity pb, int shows, int color) {
		CropImageActivity crop = open(pb, CropImageActivity.class).get();
		click(crop, R.id.id_corp_txt);
		assertTrue(crop.isFinishing());
		// Passes the crop screen's result code and Intent back to the form as its
		// onActivityResult.
		shadowOf(pb).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		ImageView img = (ImageView) view(pb, shows);
		// The wait ends when three things hold: the photo-source dialog is gone, the slot holds a
		// bitmap, and the centre pixel's blue is within 20 of the expected colour.
		waitFor(() -> !dialog(R.id.id_imageopen_a).isShowing() && img.getDrawable() instanceof BitmapDrawable && Math.abs(Color.blue(centre(img)) - Color.blue(color)) < 20);
	}

	@Test
	public void strengthBuyerApplies() throws Exception {
		photo(dcim("shop.jpg"), 300, 200, SHOP);
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		MainActivity main = my(TOKEN_B);
		tool(main, 2);
		ActivityController<PowerfulBuyerActivity> ctl = open(main, PowerfulBuyerActivity.class);
		PowerfulBuyerActivity pb = ctl.get();
		waitFor(() -> view(pb, R.id.id_powerfulbuyer_progress).getVisibility() == View.GONE);
		// With no application on record, the status layout is hidden and the form shows.
		assertEquals(View.GONE, view(pb, R.id.id_powerfulbuyer_statuslayout).getVisibility());
		click(pb, R.id.id_powerfulbuyer_storeimg);
		// Option b of the photo-source dialog opens the picker; option a opens the camera, as the
		// licence steps below show.
		clickDialog(R.id.id_imageopen_b);
		pick(pb, 1);
		ctl.pause().stop().restart().start().resume();
		crop(pb, R.id.id_powerfulbuyer_storeimg, SHOP);
		type(pb, R.id.id_powerfulbuyer_name, "李四果蔬");
		type(pb, R.id.id_powerfulbuyer_position, "黄浦区人民路1号");
		click(pb, R.id.id_powerfulbuyer_update);
		// Submitting without the licence is stopped with a toast.
		assertEquals("请选择上传营业执照", toast());
		click(pb, R.id.id_powerfulbuyer_img);
		clickDialog(R.id.id_imageopen_a);
		Intent cam = shadowOf(pb).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		shadowOf(pb).receiveResult(cam, Activity.RESULT_CANCELED, null);
		// A cancelled capture starts no crop screen.
		assertNull(shadowOf(pb).peekNextStartedActivity());
		clickDialog(R.id.id_imageopen_a);
		cam = shadowOf(pb).getNextStartedActivity();
		// The capture result carries no data, so the test writes the licence photo itself at the
		// path the form reads from after RESULT_OK.
		photo(new File(app.getExternalFilesDir(null), "image/Img_license.jpg"), 400, 600, LICENCE);
		shadowOf(pb).receiveResult(cam, Activity.RESULT_OK, null);
		crop(pb, R.id.id_powerfulbuyer_img, LICENCE);
		shot(pb, "12_powerfulbuyer");
		click(pb, R.id.id_powerfulbuyer_update);
		waitFor(() -> view(pb, R.id.id_powerfulbuyer_statuslayout).getVisibility() == View.VISIBLE);
		// After submitting, the form gives way to the under-review status.
		assertEquals("很抱歉,您的信息正在审核中", text(pb, R.id.id_powerfulbuyer_txt1));
		stateImage(pb, R.drawable.img_buyer_state1);
		JsonObject st = mine("isStrengthBuyer?", TOKEN_B);
		// On the server the application is state "2", and it holds the name the form sent.
		assertEquals("2", st.get("state").getAsString());
		assertEquals("李四果蔬", st.get("enterprise_name").getAsString());
		Map<String, Object> a = kept("applies").get(0);
		// Stored images come out at fixed sizes. The 300x200 shop photo is saved as 500x500, and
		// the 400x600 licence as 750x1050, which is a 5:7 ratio.
		assertEquals("500x500", size(a.get("warehouse_img")));
		assertEquals("750x1050", size(a.get("business_license_img")));
		shot(pb, "12_powerfulbuyer_review");
	}

	/** The state image the buyer screen shows (its centre colour) matches the given drawable's. */
	private void stateImage(PowerfulBuyerActivity pb, int res) {
		ImageView img = (ImageView) view(pb, R.id.id_powerfulbuyer_examineimg);
		waitFor(() -> img.getDrawable() instanceof BitmapDrawable);
		Bitmap want = BitmapFactory.decodeResource(app.getResources(), res);
		// The expected colour is the centre pixel of the drawable decoded from resources. The
		// pixels must match exactly.
		assertEquals(want.getPixel(want.getWidth() / 2, want.getHeight() / 2), centre(img));
	}

	@Test
	public void strengthBuyerStatesShown() throws Exception {
		// Sets this member's application to state 3 before the app opens; the screen then shows
		// the not-approved state.
		api("/_standin/strength", "mobile=13800000002&state=3");
		MainActivity main = my(TOKEN_B);
		tool(main, 2);
		PowerfulBuyerActivity rej = open(main, PowerfulBuyerActivity.class).get();
		waitFor(() -> view(rej, R.id.id_powerfulbuyer_statuslayout).getVisibility() == View.VISIBLE);
		assertEquals("很抱歉,您的信息未通过审核", text(rej, R.id.id_powerfulbuyer_txt1));
		stateImage(rej, R.drawable.img_buyer_state2);
		click(rej, R.id.id_powerfulbuyer_agree);
		// Tapping the button on a rejected application hides the status, so the form can be filled
		// in again.
		assertEquals(View.GONE, view(rej, R.id.id_powerfulbuyer_statuslayout).getVisibility());
		api("/_standin/strength", "mobile=13800000002&state=4");
		// After the state changes to 4, the tile is tapped again, so a fresh screen reads the new
		// state.
		tool(main, 2);
		PowerfulBuyerActivity pb = open(main, PowerfulBuyerActivity.class).get();
		waitFor(() -> view(pb, R.id.id_powerfulbuyer_statuslayout).getVisibility() == View.VISIBLE);
		assertEquals("审核通过", text(pb, R.id.id_powerfulbuyer_txt1));
		stateImage(pb, R.drawable.img_buyer_state3);
		shot(pb, "12_powerfulbuyer_approved");
		click(pb, R.id.id_powerfulbuyer_agree);
		// On an approved application the same button closes the screen.
		assertTrue(pb.isFinishing());
	}

	@Test
	public void invitationScreen() throws Exception {
		MainActivity main = my(TOKEN_A);
		tool(main, 7);
		InvitationActivity inv = open(main, InvitationActivity.class).get();
		ImageView img = (ImageView) view(inv, R.id.id_invitation_img);
		int w = inv.getWindowManager().getDefaultDisplay().getWidth();
		assertEquals(w, img.getWidth());
		// The image fills the width at a 75:52 ratio. For a 480-pixel width, 480*52/75 = 332.8,
		// which truncates to a height of 332.
		assertEquals(w * 52 / 75, img.getHeight());
		shot(inv, "13_invitation");
		click(inv, R.id.id_invitation_return);
		assertTrue(inv.isFinishing());
	}

	@Test
	public void serviceCallAfterPermissionAndConfirm() throws Exception {
		MainActivity main = my(TOKEN_A);
		tool(main, 6);
		// Without CALL_PHONE, the first tap asks for that permission and shows no dialog.
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
		// Discards whatever that first tap may have queued, so the later peeks see only starts
		// made after this point.
		shadowOf(main).getNextStartedActivity();
		assertNull(dialog(R.id.id_openother_context));
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		tool(main, 6);
		Dialog d = dialog(R.id.id_openother_context);
		assertTrue(d.isShowing());
		// The expected number comes from the server for the same site id the app stored, so the
		// dialog text is checked against live data.
		String phone = mine("getMemberIntegral?site_id=" + app.getSharedPreferences("dsxs_userinfo", 0).getString("siteid", ""), TOKEN_A).get("kefuphone").getAsString();
		assertEquals("电话:" + phone, ((android.widget.TextView) d.findViewById(R.id.id_openother_context)).getText().toString());
		shot(d.getWindow().getDecorView(), "14_service");
		d.findViewById(R.id.id_openother_cancel).performClick();
		assertFalse(d.isShowing());
		// Cancelling closes the dialog and places no call.
		assertNull(shadowOf(main).peekNextStartedActivity());
		tool(main, 6);
		clickDialog(R.id.id_openother_determine);
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Confirming starts ACTION_CALL on a tel: URI built from the same number.
		assertEquals("tel:" + phone, call.getDataString());
	}
}
