package com.lanvovik;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvovik.activity.LodingActivity;
import com.lanvovik.tools.OkHttpClientManager;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import server.ApiServer;

/**
 * Drives the app as a user does, against the API stand-in running in this JVM. App classes keep
 * static state between tests of one sandbox, so it is put back to its first values before each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
	public static final String TOKEN_A = "uA-standin-13800000001";
	private static final Map<Field, Object> statics = new HashMap<Field, Object>();
	/** Requests the app sent in the clear, or with the app secret in the URL. */
	private static final List<String> plain = new CopyOnWriteArrayList<String>();
	private static final Interceptor HTTPS_ONLY = chain -> {
		String u = chain.request().urlString();
		if (!u.startsWith("https://") || u.contains("appSecret"))
			plain.add(u);
		return chain.proceed(chain.request());
	};

	protected Application app;

	@Before
	public void resetAll() throws Exception {
		ApiServer.start();
		ApiServer.reset();
		app = RuntimeEnvironment.getApplication();
		if (!client().interceptors().contains(HTTPS_ONLY))
			client().interceptors().add(HTTPS_ONLY);
		plain.clear();
		Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
		if (statics.isEmpty()) {
			try (Stream<Path> s = Files.walk(Paths.get("target/classes/com/lanvovik"))) {
				for (Object p : s.filter(f -> f.toString().endsWith(".class")).toArray()) {
					String n = p.toString().replaceAll(".*target/classes/", "").replace(".class", "").replace('/', '.');
					if (n.startsWith("com.lanvovik.dushixiansheng.R"))
						continue;
					for (Field f : Class.forName(n, true, getClass().getClassLoader()).getDeclaredFields())
						if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.isSynthetic()) {
							f.setAccessible(true);
							statics.put(f, f.get(null));
						}
				}
			}
		}
		for (Map.Entry<Field, Object> e : statics.entrySet()) {
			Object v = e.getValue();
			if (v instanceof Collection)
				((Collection<?>) v).clear();
			e.getKey().set(null, v);
		}
	}

	/** Lets the replies to this test's requests land now, so that none reaches the next test's fresh state; none went in the clear. */
	@After
	public void drainReplies() {
		landed();
		assertTrue("sent in the clear: " + plain, plain.isEmpty());
	}

	/** Waits until every request sent so far has had its reply handled: a late reply to an earlier screen can open a dialog or reset a badge. */
	protected static void landed() {
		Dispatcher d = client().getDispatcher();
		waitFor(() -> d.getRunningCallCount() + d.getQueuedCallCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** The app's one OkHttp client (tests add interceptors to it to watch or hold requests). */
	protected static OkHttpClient client() {
		try {
			Field f = OkHttpClientManager.class.getDeclaredField("mOkHttpClient");
			f.setAccessible(true);
			return (OkHttpClient) f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper until the condition holds (replies arrive on other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets pending replies land: runs the looper for a while. */
	protected static void settle() {
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	protected static <T extends Activity> T launch(Class<T> c) {
		return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	/** Builds the activity the given one (or the app) started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent i = from == null ? shadowOf(app).getNextStartedActivity() : shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", i != null);
		assertTrue(i.getComponent().getClassName(), i.getComponent().getClassName().equals(expected.getName()));
		return (T) Robolectric.buildActivity(expected, i).setup().get();
	}

	/** The launcher's way in: LodingActivity, 2 s splash. */
	protected Activity startApp() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, LodingActivity.class.getName());
		Activity loding = Robolectric.buildActivity(LodingActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return loding;
	}

	/** A session as the app stores it after a login, restored and refreshed by the app's start. */
	protected void storeSession(String userToken) throws Exception {
		com.lanvovik.bean.MemberBean m = com.lanvovik.tools.JSONTools.getMember("{\"code\":\"0\",\"data\":{\"userToken\":\"" + userToken + "\",\"site_id\":\"\",\"cart_count\":\"0\"}}");
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		new java.io.ObjectOutputStream(b).writeObject(m);
		app.getSharedPreferences("dsxs_userinfo", 0).edit().putString("userToken", userToken)
				.putString("member", android.util.Base64.encodeToString(b.toByteArray(), 0)).commit();
		app.getSharedPreferences("dsxs_app", 0).edit().putBoolean("first", false).commit();
	}

	protected static View view(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue("no view " + id, v != null);
		return v;
	}

	protected static String text(Activity a, int id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	protected static void click(Activity a, int id) {
		assertTrue(view(a, id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity a, int id, String s) {
		((EditText) view(a, id)).setText(s);
	}

	protected static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The newest dialog that holds the view: a reply of an earlier screen may open its own dialog after a click. */
	protected static Dialog dialog(int id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).findViewById(id) != null)
				return shown.get(i);
		return null;
	}

	protected static boolean clickDialog(int id) {
		return dialog(id).findViewById(id).performClick();
	}

	/** GET or POST (form) to the stand-in; returns the reply's "data". */
	protected static JsonObject api(String pathAndQuery, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://webapi.shop.example" + pathAndQuery).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject();
		}
	}

	/** The newest code the stand-in "sent" to this mobile. */
	protected static String smsCode(String mobile) throws Exception {
		JsonArray a = api("/_standin/sms?mobile=" + mobile, null).getAsJsonArray("data");
		return a.get(0).getAsJsonObject().get("code").getAsString();
	}

	/** Saves a PNG of the window under target/screens/. */
	protected static void shot(View decor, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	protected static void shot(Activity a, String name) throws Exception {
		shot(a.getWindow().getDecorView(), name);
	}

	/** The phone's media index as the picker queries it: the image files under the public Pictures and DCIM folders. */
	public static class MediaImages extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			List<File> found = new ArrayList<File>();
			for (String d : new String[] { Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM }) {
				File dir = Environment.getExternalStoragePublicDirectory(d);
				if (dir.isDirectory())
					try (Stream<Path> s = Files.walk(dir.toPath())) {
						s.map(Path::toFile).filter(f -> f.getName().toLowerCase().matches(".+\\.(jpg|jpeg|png)")).forEach(found::add);
					} catch (java.io.IOException e) {
						throw new RuntimeException(e);
					}
			}
			found.sort(Comparator.comparingLong(File::lastModified).reversed());
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (File f : found)
				c.addRow(new Object[] { f.getPath() });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
