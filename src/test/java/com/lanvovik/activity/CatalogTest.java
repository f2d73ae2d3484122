/*
 * Robolectric tests that drive the home page, banners, class tab, search, daily specials and
 * points-goods lists as member A located in Shanghai, and check each screen against what the same
 * API returns when queried directly. Most tests start from home(), which sets the session,
 * location permissions and a last-known GPS fix before starting MainActivity. The view helpers
 * (list, row, tapRow, text, texts) then read or tap rows, and data() fetches the expected JSON
 * with a token it caches. Some tests first change server.Store's in-memory data by reflection
 * (standin, set, noPicture) so the app sees altered goods. After taps, the static hand-off fields
 * such as GoodsDetailsActivity.goodsid show which goods the app chose.
 */
package com.lanvovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvovik.AppTest;
import com.lanvovik.bean.Class2GoodsBean;
import com.lanvovik.bean.GoodsListBean;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.fragment.Main_ClassFragment;
import com.lanvovik.fragment.Main_IndexFragment;
import com.lanvovik.tools.SearchHistory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Jobs 15-20: home, banners, class tab, search, specials and points goods (issue 7). */
public class CatalogTest extends AppTest {
	/**
	 * API token for the direct data() calls, fetched on first use and then reused for the rest of
	 * this test instance.
	 */
	private String apiToken;

	/**
	 * Calls the API as member A and returns its data object, which supplies the expected values
	 * the screens are compared with. The token parameters are appended with '&', so pathAndQuery
	 * must already contain a '?'.
	 */
	private JsonObject data(String pathAndQuery) throws Exception {
		// A null field means no token has been fetched yet, so the token request runs at most once
		// per test instance.
		if (apiToken == null)
			apiToken = api("/index/getApiToken?appId=xl&appSecret=xl", null).getAsJsonObject("data").get("apiToken").getAsString();
		return api(pathAndQuery + "&apiToken=" + apiToken + "&userToken=" + TOKEN_A, null).getAsJsonObject("data");
	}

	/** Member A's start in Shanghai (site 2). The home page loads twice (start, location). */
	private MainActivity home() throws Exception {
		// The session, location permissions and last-known fix are all set before startApp(), so
		// the app's first start already runs as member A with the Shanghai position available.
		storeSession(TOKEN_A);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
		// These coordinates match the lng/lat the tests pass to getIndexData, so the directly
		// fetched home data belongs to the same site.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2304);
		here.setLongitude(121.4737);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		startApp();
		MainActivity main = next(null, MainActivity.class);
		// Any row at all counts as loaded; each test waits for its own, more specific content
		// itself.
		waitFor(() -> count(list(main, R.id.id_index_context)) > 0);
		landed();
		return main;
	}

	/**
	 * Unwraps the pull-to-refresh container to the inner ListView whose adapter and rows the tests
	 * inspect.
	 */
	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) view(a, id)).getRefreshableView();
	}

	/**
	 * Returns 0 while no adapter is set, so waitFor conditions can poll before the list is built.
	 */
	private static int count(AdapterView<?> lv) {
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
	}

	/** Scrolls row pos into view and returns it. */
	private static View row(ListView lv, int pos) {
		// setSelection is repeated inside the wait because rows are attached only after layout.
		// Once row pos is attached, its child index is pos minus the first visible position; for
		// example, pos 8 with first visible 5 is child 3.
		waitFor(() -> {
			lv.setSelection(pos);
			return lv.getChildAt(pos - lv.getFirstVisiblePosition()) != null;
		});
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	/** Taps the row that shows entry n, as a finger does: the list reports that row's own position. */
	private static View tapRow(ListView lv, int n) {
		// Entry n is shifted by the header count, so with one header entry 2 is list position 3.
		// getPositionForView then reports the position the list itself gives that view, as a real
		// tap would.
		View v = row(lv, n + lv.getHeaderViewsCount());
		lv.performItemClick(v, lv.getPositionForView(v), 0);
		// Idles the main looper so the work the click posted, such as starting a screen, has run
		// before the caller checks results.
		shadowOf(Looper.getMainLooper()).idle();
		return v;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Every direct child must be a TextView, or the cast fails.
	 */
	private static List<String> texts(ViewGroup g) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < g.getChildCount(); i++)
			l.add(((TextView) g.getChildAt(i)).getText().toString());
		return l;
	}

	/**
	 * Takes the key field of each object element, or the element itself when it is a plain string.
	 * For the hot keyword list a null key is passed and is never read.
	 */
	private static List<String> ids(JsonArray a, String key) {
		List<String> l = new ArrayList<>();
		for (JsonElement e : a)
			l.add(e.isJsonObject() ? e.getAsJsonObject().get(key).getAsString() : e.getAsString());
		return l;
	}

	/**
	 * Reads every goods the adapter holds, not only the visible rows. Points lists are keyed by
	 * site_goods_id and the others by id, matching what ids(JsonArray, key) reads from the API.
	 */
	private static List<String> ids(ListView lv, boolean points) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < count(lv); i++) {
			GoodsListBean g = (GoodsListBean) lv.getAdapter().getItem(i);
			l.add(points ? g.getSite_goods_id() : g.getId());
		}
		return l;
	}

	/** Member A's cart lines as "offer/is_special/num". */
	private Set<String> cart() throws Exception {
		// A set is used because the tests only check containment; two identical lines would
		// collapse into one entry.
		Set<String> s = new HashSet<>();
		// page_count=1000 asks for the whole cart in a single page.
		for (JsonElement e : data("/Cart/getCartList?page_count=1000").getAsJsonArray("cart_list")) {
			JsonObject l = e.getAsJsonObject();
			s.add(l.get("id").getAsString() + "/" + l.get("is_special").getAsString() + "/" + l.get("num").getAsString());
		}
		return s;
	}

	/** A finger tap that wobbles 4 px on the way. */
	private static void touch(View v) {
		// All three events share one down time. The move and the up land 4 px right of the down at
		// x 100, y 20, so the view receives a tap with a small drift rather than a clean one.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 104}, {MotionEvent.ACTION_UP, 104}})
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], 20, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A field of the stand-in's in-memory data (state this test adds goes at the next reset). */
	private static Object standin(String field) throws Exception {
		// Reads the static db field of server.Store, then the named field on that object. The
		// object itself is returned, so changes made to it reach the server's data.
		Field db = Class.forName("server.Store").getDeclaredField("db");
		db.setAccessible(true);
		Object s = db.get(null);
		Field f = s.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.get(s);
	}

	/**
	 * getDeclaredField looks only at o's own class, so a field inherited from a superclass is not
	 * found.
	 */
	private static void set(Object o, String field, Object v) throws Exception {
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(o, v);
	}

	/** Takes the goods' pictures away in the stand-in: its lists then send an empty image URL. */
	private static void noPicture(String offer) throws Exception {
		// Looks up the offer by its id string, then replaces the img list of its inner g object
		// with a single empty string.
		Object o = ((Map<?, ?>) standin("offers")).get(offer);
		Field g = o.getClass().getDeclaredField("g");
		g.setAccessible(true);
		set(g.get(o), "img", Arrays.asList(""));
	}

	/** The row's image shows the error picture (waits for the image loads to land). */
	private static void showsError(View row, int img) {
		// Constant states are compared because a newly loaded drawable is a different instance
		// from getDrawable's. The wait covers image loads that finish later.
		ImageView v = (ImageView) row.findViewById(img);
		waitFor(() -> v.getDrawable() != null && v.getDrawable().getConstantState() == v.getContext().getDrawable(R.drawable.drawable_img_error).getConstantState());
	}

	/**
	 * Keeps only the shown dialogs that contain the coupon amount view, out of every dialog shown
	 * during the test.
	 */
	private static List<Dialog> couponPopups() {
		List<Dialog> l = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.findViewById(R.id.id_coupondialog_money) != null)
				l.add(d);
		return l;
	}

	@Test
	public void homeShowsTheSiteRefreshesAndPopsTheCouponOnce() throws Exception {
		MainActivity main = home();
		shot(main, "15_home");
		ListView lv = list(main, R.id.id_index_context);
		// Uses the same coordinates as home(), so this is the data the page was built from.
		JsonObject d = data("/AppIndex/getIndexData?lng=121.4737&lat=31.2304");
		JsonArray rec = d.getAsJsonArray("recommend_goods");
		// The home list has 6 fixed rows ahead of one row per recommended goods. Row 8 showing
		// recommended entry 2 fits this layout, since 6 + 2 = 8.
		assertEquals(6 + rec.size(), count(lv));
		assertEquals(d.getAsJsonArray("banner_img").size(), ((ViewGroup) row(lv, 0).findViewById(R.id.id_index_flipper)).getChildCount());
		// Rows 0, 1, 3 and 4 hold the banner flipper, the category grid, the specials list and the
		// points list. The specials and points blocks show fixed counts of 4 and 3.
		assertEquals(d.getAsJsonArray("category").size(), count((AdapterView<?>) row(lv, 1).findViewById(R.id.id_index_classgridview)));
		assertEquals(4, count((AdapterView<?>) row(lv, 3).findViewById(R.id.id_index_discount_list)));
		assertEquals(3, count((AdapterView<?>) row(lv, 4).findViewById(R.id.id_index_integral_list)));
		assertEquals(rec.get(2).getAsJsonObject().get("goods_name").getAsString(), text(row(lv, 8), R.id.id_index_goodslist_goodsname));
		// The coupon popup appears on its own after the home load, and exactly one must be shown.
		waitFor(() -> couponPopups().size() == 1);
		assertEquals("满59减8", ((TextView) couponPopups().get(0).findViewById(R.id.id_coupondialog_str)).getText().toString());
		shot(couponPopups().get(0).getWindow().getDecorView(), "15_coupon");
		couponPopups().get(0).findViewById(R.id.id_coupondialog_close).performClick();

		// A line is added straight through the API, and then the list is pulled to refresh. The
		// badge reaching 7 shows the refresh has completed, and the popup count must still be 1,
		// so a refresh does not show the coupon again.
		data("/Cart/addToCart?goods_id=1&site_id=2&num=1");
		Main_IndexFragment.getInstance().onPullDownToRefresh(null);
		waitFor(() -> "7".equals(text(main, R.id.id_mainmenu_cartnum)));
		settle();
		assertEquals(1, couponPopups().size());
	}

	@Test
	public void homeIsANewPageWhenTheScreenIsRecreated() throws Exception {
		// This test skips home()'s location setup and builds MainActivity through a controller, so
		// the activity can be recreated as on a configuration change.
		storeSession(TOKEN_A);
		startApp();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		waitFor(() -> count(list(c.get(), R.id.id_index_context)) > 0);
		landed();
		Fragment old = c.get().getFragmentManager().findFragmentById(R.id.id_main_framelayout);
		// After recreate(), the fragment in the main frame must be a new instance, not the old one
		// carried over.
		MainActivity again = c.recreate().get();
		waitFor(() -> count(list(again, R.id.id_index_context)) > 0);
		assertNotSame(old, again.getFragmentManager().findFragmentById(R.id.id_main_framelayout));
	}

	@Test
	public void bannersOpenTheirTargetsInShanghai() throws Exception {
		MainActivity main = home();
		// Expected short class names, indexed by banner type. Type 4 switches tabs instead of
		// starting a screen, and type 8 is checked against the intent's data string, which is the
		// parameter itself.
		String[] to = {null, "IntegralGoodsActivity", "DiscountGoodsActivity", "GoodsDetailsActivity", null, "SiteCouponActivity", "PowerfulBuyerActivity", "MyBalanceActivity"};
		// Variable.longitude and latitude hold the position the app itself stored, so these
		// adverts match the ones it displayed.
		JsonArray ads = data("/AppIndex/getIndexData?lng=" + Variable.longitude + "&lat=" + Variable.latitude).getAsJsonArray("adver_img_new");
		for (int i = 0; i < ads.size(); i++) {
			String type = ads.get(i).getAsJsonObject().get("type").getAsString(), p = ads.get(i).getAsJsonObject().get("parameter").getAsString();
			// Row 2's flipper holds the adverts. It is looked up again on each pass because the
			// previous pass may have switched to the class tab and back.
			ViewFlipper f = (ViewFlipper) row(list(main, R.id.id_index_context), 2).findViewById(R.id.id_index_flipper);
			// Shows advert i and then touches it, so the flipper's own touch handling decides
			// which advert was hit.
			f.setDisplayedChild(i);
			touch(f);
			// Type 4 opens the class tab inside the same activity. The class_id in the parameter
			// must become Main_ClassFragment.classid, and the test returns to the home tab before
			// the next advert.
			if (type.equals("4")) {
				assertEquals(p.replace("class_id=", ""), Main_ClassFragment.classid);
				waitFor(() -> main.findViewById(R.id.id_class_large) != null && ((ViewGroup) view(main, R.id.id_class_large)).getChildCount() > 0);
				click(main, R.id.id_mainmenu_index);
				waitFor(() -> count(list(main, R.id.id_index_context)) > 0);
				continue;
			}
			Intent in = shadowOf(main).getNextStartedActivity();
			// An explicit intent is compared by its simple class name, with everything up to the
			// last dot removed; an intent without a component is compared by its data string.
			assertEquals(type.equals("8") ? p : to[Integer.parseInt(type)], in.getComponent() == null ? in.getDataString() : in.getComponent().getShortClassName().replaceAll(".*\\.", ""));
			if (type.equals("3")) {
				// Removes every lowercase key= from the parameter and splits on '&', leaving
				// [goods id, kind]; for example, 'goods_id=5&type=2' gives ['5', '2'].
				String[] q = p.replaceAll("[a-z_]+=", "").split("&");
				assertEquals(q[0], GoodsDetailsActivity.goodsid);
				// Kind 1 marks a daily special, so goodsis_special is 1 only then. Kind 2 maps to
				// goodsis_type 3, and any other kind passes through unchanged.
				assertEquals(q[1].equals("1") ? "1" : "0", GoodsDetailsActivity.goodsis_special);
				assertEquals(q[1].equals("2") ? "3" : q[1], GoodsDetailsActivity.goodsis_type);
				// Resets the static hand-off fields, so the next type-3 advert is not checked
				// against leftover values.
				GoodsDetailsActivity.goodsid = null;
				GoodsDetailsActivity.goodsis_special = GoodsDetailsActivity.goodsis_type = "0";
			}
		}
		// Each list screen opened by an advert must have received site 2, the site of the Shanghai
		// position.
		assertEquals(Arrays.asList("2", "2", "2"), Arrays.asList(IntegralGoodsActivity.site_id, DiscountGoodsActivity.site_id, SiteCouponActivity.site_id));
	}

	/**
	 * Names of the second-level classes held by the small-class list adapter.
	 */
	private static List<String> smallClasses(Activity main) {
		ListView lv = (ListView) view(main, R.id.id_class_small);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < count(lv); i++)
			l.add(((Class2GoodsBean) lv.getAdapter().getItem(i)).getName());
		return l;
	}

	/**
	 * The first big-class child that has a background counts as selected; the method returns -1
	 * when no child has one.
	 */
	private static int bigSelected(Activity main) {
		ViewGroup g = (ViewGroup) view(main, R.id.id_class_large);
		for (int i = 0; i < g.getChildCount(); i++)
			if (g.getChildAt(i).getBackground() != null)
				return i;
		return -1;
	}

	@Test
	public void homeCategoryOpensTheClassTabPreselected() throws Exception {
		// Removes offer 201's picture before the app loads, so its class row must show the error
		// image.
		noPicture("201");
		MainActivity main = home();
		AdapterView<?> grid = (AdapterView<?>) row(list(main, R.id.id_index_context), 1).findViewById(R.id.id_index_classgridview);
		// Tapping category 1 on the home grid must open the class tab with big class 1 selected
		// and its first small class shown.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		waitFor(() -> main.findViewById(R.id.id_class_small) != null && smallClasses(main).size() > 0);
		assertEquals(1, bigSelected(main));
		assertEquals(Arrays.asList("叶菜", "根茎菌菇"), smallClasses(main));
		assertEquals("叶菜", text(main, R.id.id_class_class2txt));
		shot(main, "17_class");
		((ViewGroup) view(main, R.id.id_class_large)).getChildAt(0).performClick();
		waitFor(() -> smallClasses(main).contains("热带水果"));
		assertEquals(Arrays.asList("热带水果", "苹果梨桃"), smallClasses(main));
		ListView small = (ListView) view(main, R.id.id_class_small);
		small.performItemClick(small.getChildAt(1), 1, 1);
		assertEquals("苹果梨桃", text(main, R.id.id_class_class2txt));
		// The class goods list nests an inner ListView in each outer row. The first outer row's
		// inner list holds the goods of the selected small class.
		ListView goods = (ListView) ((ListView) view(main, R.id.id_class_goods)).getChildAt(0).findViewById(R.id.id_classitem_listview);
		assertEquals("芒果", text(goods.getChildAt(1), R.id.id_classgoods_name));
		showsError(goods.getChildAt(0), R.id.id_classgoods_img); // 香蕉 (201) has none: not the reused row's last picture
		// Tapping inner row 1 must hand goods 202 to the details screen.
		goods.performItemClick(goods.getChildAt(1), 1, 1);
		assertEquals("202", GoodsDetailsActivity.goodsid);
	}

	@Test
	public void classTabRetriesTheTappedClassAndClearsAnEmptyOne() throws Exception {
		MainActivity main = home();
		click(main, R.id.id_mainmenu_class);
		waitFor(() -> main.findViewById(R.id.id_class_small) != null && smallClasses(main).size() > 0);
		Variable.ApiToken = "expired"; // the app fetches a new token and repeats its last request
		((ViewGroup) view(main, R.id.id_class_large)).getChildAt(2).performClick();
		waitFor(() -> smallClasses(main).contains("禽蛋"));
		assertEquals(Arrays.asList("猪牛羊肉", "禽蛋"), smallClasses(main));
		assertEquals(2, bigSelected(main));

		// Offers are keyed by id strings, hence the "" + i keys below.
		Map<?, ?> offers = (Map<?, ?>) standin("offers");
		for (int i = 201; i <= 206; i++) // the fruit goes off sale while the tab is open
			set(offers.get("" + i), "on", false);
		((ViewGroup) view(main, R.id.id_class_large)).getChildAt(0).performClick();
		// An empty class must clear the small list, the goods list and the class title, rather
		// than keep the previous class's content.
		waitFor(() -> smallClasses(main).isEmpty());
		assertEquals(0, count((ListView) view(main, R.id.id_class_goods)));
		assertEquals("", text(main, R.id.id_class_class2txt));
	}

	/**
	 * Opens search from the home search box and returns the new SearchGoodsActivity.
	 */
	private SearchGoodsActivity search(MainActivity main) {
		click(main, R.id.id_index_search);
		return next(main, SearchGoodsActivity.class);
	}

	@Test
	public void searchByHotKeywordKeepsAndClearsHistory() throws Exception {
		MainActivity main = home();
		SearchGoodsActivity s = search(main);
		ViewGroup hot = (ViewGroup) view(s, R.id.id_searchgoods_hot);
		waitFor(() -> hot.getChildCount() > 0);
		// Hot keywords come back as plain strings, so ids() is called with a null key.
		assertEquals(ids(data("/Goods/getHotSearch?").getAsJsonArray("search_keywords"), null), texts(hot));
		hot.getChildAt(1).performClick();
		ListView lv = list(s, R.id.id_searchgoods_goods);
		waitFor(() -> count(lv) == 3);
		// The expected results for the same keyword at site 2, with the keyword URL-encoded as
		// UTF-8.
		JsonArray found = data("/Goods/searchGoodsList?keywords=" + URLEncoder.encode("苹果", "UTF-8") + "&site_id=2&page=1").getAsJsonArray("goods");
		assertEquals(ids(found, "id"), ids(lv, false));
		// tapRow returns the tapped row, so both the name it shows and the id handed to details
		// are checked against result 2.
		View r = tapRow(lv, 2);
		assertEquals(found.get(2).getAsJsonObject().get("goods_name").getAsString(), text(r, R.id.id_searchgoodsitem_name));
		assertEquals(found.get(2).getAsJsonObject().get("id").getAsString(), GoodsDetailsActivity.goodsid);
		shot(s, "18_search");
		s.finish();

		// A second search screen must list the first search's keyword as history. The delete
		// button must then empty both the view and the stored history.
		s = search(main);
		assertEquals(Arrays.asList("苹果"), texts((ViewGroup) view(s, R.id.id_searchgoods_history)));
		click(s, R.id.id_searchgoods_historydelete);
		assertEquals(0, ((ViewGroup) view(s, R.id.id_searchgoods_history)).getChildCount());
		assertEquals("", SearchHistory.get_History(s));
	}

	@Test
	public void searchPagesAndANewSearchStartsOver() throws Exception {
		noPicture("216");
		SearchGoodsActivity s = search(home());
		ListView lv = list(s, R.id.id_searchgoods_goods);
		type(s, R.id.id_searchgoods_keyword, "，");
		click(s, R.id.id_searchgoods_right);
		// The first load shows 10 results, and the pull-up adds 5 more, for 15 in all.
		waitFor(() -> count(lv) == 10);
		// Scrolling to the last row first lets the test check that appending does not jump the
		// list back to the top.
		row(lv, 9);
		s.onPullUpToRefresh(null);
		waitFor(() -> count(lv) == 15);
		settle();
		assertTrue("the list stays where it was", lv.getFirstVisiblePosition() > 0);
		// One direct request with pageCount=100 returns every result, and these must equal both
		// pages joined in order.
		assertEquals(ids(data("/Goods/searchGoodsList?keywords=%EF%BC%8C&site_id=2&page=1&pageCount=100").getAsJsonArray("goods"), "id"), ids(lv, false));
		// Walks through all 15 rows and checks every visible row, so recycled rows are covered
		// too. A price must be struck through exactly when the goods has a wholesale price, and
		// the goods name labels any failure.
		for (int i = 0; i < 15; i++) {
			row(lv, i);
			for (int c = 0; c < lv.getChildCount(); c++) {
				GoodsListBean g = (GoodsListBean) lv.getAdapter().getItem(lv.getFirstVisiblePosition() + c);
				TextView price = (TextView) lv.getChildAt(c).findViewById(R.id.id_searchgoodsitem_price);
				assertEquals(g.getGoods_name(), !g.getGoods_wholesale_price().isEmpty(), (price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
			}
		}
		assertEquals("土鸡蛋", text(row(lv, 13), R.id.id_searchgoodsitem_name));
		showsError(row(lv, 13), R.id.id_searchgoodsitem_img); // 216 has none: not the reused row's last picture
		// A third pull-up finds no more data and must say so in a toast instead of adding rows.
		s.onPullUpToRefresh(null);
		assertEquals("已经没有更多数据了", toast());
		type(s, R.id.id_searchgoods_keyword, "香");
		click(s, R.id.id_searchgoods_right);
		// A new keyword replaces the list rather than appending to it, so the list ends with 4
		// rows, not 15 + 4.
		waitFor(() -> count(lv) == 4);
	}

	/** Opens a list from its home row's "查看全部", loads both pages and pulls once past the end. */
	private <T extends Activity & OnRefreshListener2<ListView>> ListView pages(int homeRow, int all, Class<T> cls, int list, int total) throws Exception {
		MainActivity main = home();
		row(list(main, R.id.id_index_context), homeRow).findViewById(all).performClick();
		T a = next(main, cls);
		ListView lv = list(a, list);
		waitFor(() -> count(lv) == 10);
		row(lv, 9);
		// The first visible row is recorded after scrolling to row 9, so the test can show that
		// appending the second page keeps it.
		int top = lv.getFirstVisiblePosition();
		a.onPullUpToRefresh(null);
		waitFor(() -> count(lv) == total);
		assertEquals(top, lv.getFirstVisiblePosition());
		a.onPullUpToRefresh(null);
		assertEquals("已经没有更多数据了", toast());
		// The screenshot is named after the class, without "Activity".
		shot(a, cls.getSimpleName().replace("Activity", ""));
		return lv;
	}

	@Test
	public void specialsListPagesAndOpensTheTappedRow() throws Exception {
		// Gives offers 205 to 212 a special price and special_num. The specials list holds 4
		// without them, as the cart test below finds, and these 8 make 12, enough for two pages.
		Map<?, ?> offers = (Map<?, ?>) standin("offers");
		for (int i = 205; i <= 212; i++) {
			set(offers.get("" + i), "special", new BigDecimal("1.00"));
			set(offers.get("" + i), "special_num", 5);
		}
		ListView lv = pages(3, R.id.id_index_discount_all, DiscountGoodsActivity.class, R.id.id_discount_goodslist, 12);
		JsonArray all = data("/AppIndex/getAllDailySpecialGoodsList?site_id=2&page_count=100").getAsJsonArray("daily_goods");
		assertEquals(ids(all, "id"), ids(lv, false));
		// Entry 11 is the last row, on the second page. Details must receive its id as a daily
		// special, with goodsis_special 1 and goodsis_type 1.
		View r = tapRow(lv, 11);
		assertEquals(all.get(11).getAsJsonObject().get("goods_name").getAsString(), text(r, R.id.id_index_goodslist_goodsname));
		assertEquals(Arrays.asList(all.get(11).getAsJsonObject().get("id").getAsString(), "1", "1"),
				Arrays.asList(GoodsDetailsActivity.goodsid, GoodsDetailsActivity.goodsis_special, GoodsDetailsActivity.goodsis_type));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pointsListPagesAndOpensTheTappedRow() throws Exception {
		// Builds 8 extra points goods through server.Store$PointsGoods' no-argument constructor
		// and appends them to the points list. Their ids run from 91 to 98, they are linked to
		// offers 209 to 216, and goods i costs 10 * i points.
		Constructor<?> c = Class.forName("server.Store$PointsGoods").getDeclaredConstructor();
		c.setAccessible(true);
		for (int i = 1; i <= 8; i++) {
			Object p = c.newInstance();
			set(p, "id", "9" + i);
			set(p, "o", "" + (208 + i));
			set(p, "pts", 10 * i);
			set(p, "stock", 5);
			set(p, "price", new BigDecimal("1.00"));
			((List<Object>) standin("points")).add(p);
		}
		// The list must end with 11 entries, 8 of them added above.
		ListView lv = pages(4, R.id.id_index_integral_all, IntegralGoodsActivity.class, R.id.id_integral_goodslist, 11);
		JsonArray all = data("/AppIndex/getAllIntegralGoodsList?site_id=2&page_count=100").getAsJsonArray("integral_goods");
		// Points rows are compared by site_goods_id, not by id.
		assertEquals(ids(all, "site_goods_id"), ids(lv, true));
		View r = tapRow(lv, 10);
		assertEquals(all.get(10).getAsJsonObject().get("goods_name").getAsString(), text(r, R.id.id_index_goodslist_goodsname));
		// Points goods open details with goodsis_type 3.
		assertEquals(Arrays.asList(all.get(10).getAsJsonObject().get("site_goods_id").getAsString(), "3"), Arrays.asList(GoodsDetailsActivity.goodsid, GoodsDetailsActivity.goodsis_type));
	}

	@Test
	public void addToCartSendsEachScreensGoods() throws Exception {
		MainActivity main = home();
		ListView home = list(main, R.id.id_index_context);
		// Row 6 is the first recommended goods. Its add button, then special 0's add button, each
		// raise the badge by one.
		row(home, 6).findViewById(R.id.id_index_goodslist_addcart).performClick();
		waitFor(() -> "加入购物车成功".equals(toast()));
		AdapterView<?> specials = (AdapterView<?>) row(home, 3).findViewById(R.id.id_index_discount_list);
		specials.getChildAt(0).findViewById(R.id.id_index_addcart).performClick();
		waitFor(() -> "8".equals(text(main, R.id.id_mainmenu_cartnum)));

		// Next, the class tab's first goods list adds its row 2.
		click(main, R.id.id_mainmenu_class);
		waitFor(() -> main.findViewById(R.id.id_class_goods) != null && count((ListView) view(main, R.id.id_class_goods)) > 0);
		ListView goods = (ListView) ((ListView) view(main, R.id.id_class_goods)).getChildAt(0).findViewById(R.id.id_classitem_listview);
		goods.getChildAt(2).findViewById(R.id.id_classgoods_addcart).performClick();
		waitFor(() -> "9".equals(text(main, R.id.id_mainmenu_cartnum)));

		click(main, R.id.id_mainmenu_index);
		waitFor(() -> count(list(main, R.id.id_index_context)) > 0);
		// A search with a single result, whose row is then added.
		SearchGoodsActivity s = search(main);
		type(s, R.id.id_searchgoods_keyword, "香菇");
		click(s, R.id.id_searchgoods_right);
		ListView found = list(s, R.id.id_searchgoods_goods);
		waitFor(() -> count(found) == 1);
		row(found, 0).findViewById(R.id.id_searchgoodsitem_addcart).performClick();
		waitFor(() -> "10".equals(text(main, R.id.id_mainmenu_cartnum)));
		s.finish();

		// Finally, the specials list screen adds its row 2.
		row(list(main, R.id.id_index_context), 3).findViewById(R.id.id_index_discount_all).performClick();
		DiscountGoodsActivity d = next(main, DiscountGoodsActivity.class);
		ListView sp = list(d, R.id.id_discount_goodslist);
		waitFor(() -> count(sp) == 4);
		row(sp, 2).findViewById(R.id.id_index_goodslist_addcart).performClick();
		waitFor(() -> "11".equals(text(main, R.id.id_mainmenu_cartnum)));
		// Lines read as "offer/is_special/num", and is_special is 1 only on the lines added from
		// specials. containsAll allows other lines already in the cart.
		assertTrue(cart().containsAll(Arrays.asList("201/0/1", "201/1/1", "203/0/1", "212/0/1", "213/1/1")));
	}
}
