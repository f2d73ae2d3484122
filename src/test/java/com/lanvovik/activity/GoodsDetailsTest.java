/*
 * Robolectric tests of the goods details screen as member A, without a location. They cover
 * opening it from home, its price, picture, parameter and review blocks, sharing, spec choice,
 * adding each kind of goods, similar goods, and the review list with its image viewer. The screen
 * is opened the way the app does it: GoodsDetailsActivity's static goodsid, goodsis_special and
 * goodsis_type are set before launch, and loaded() then waits until the progress view is gone.
 * Cart results are checked on the badge or the screen's cart count, and also through line(), which
 * reads member A's cart straight from the API.
 */
package com.lanvovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvovik.AppTest;
import com.lanvovik.dushixiansheng.R;
import com.squareup.okhttp.Interceptor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Semaphore;

/** Jobs 21-23: goods details, add to cart from details, similar goods and home, reviews. Member A, site 1 (no location). */
public class GoodsDetailsTest extends AppTest {
	/**
	 * Set only by start(). Tests that skip start() leave it null and must not call homeList().
	 */
	private MainActivity main;

	/**
	 * The session is stored before startApp(), so the home page loads as member A; the method
	 * returns once the home list has rows.
	 */
	private void start() throws Exception {
		storeSession(TOKEN_A);
		startApp();
		main = next(null, MainActivity.class);
		waitFor(() -> homeList().getAdapter() != null && homeList().getAdapter().getCount() > 0);
		landed();
	}

	private ListView homeList() {
		return ((PullToRefreshListView) main.findViewById(R.id.id_index_context)).getRefreshableView();
	}

	/** The row (as its list builds it) whose view {@code id} reads {@code name}. */
	static View row(AdapterView<?> list, int id, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, (ViewGroup) list);
			if (v != null && v.findViewById(id) != null && ((TextView) v.findViewById(id)).getText().toString().equals(name))
				return v;
		}
		// The message names the missing row, so a failure reads clearly in the report.
		throw new AssertionError("no row " + name);
	}

	/** Opens details as the home does: hand-off fields, then the screen. */
	private GoodsDetailsActivity details(String id, String special, String type) {
		// The screen reads these static fields when it starts, so they must be set before launch.
		GoodsDetailsActivity.goodsid = id;
		GoodsDetailsActivity.goodsis_special = special;
		GoodsDetailsActivity.goodsis_type = type;
		return loaded(launch(GoodsDetailsActivity.class));
	}

	private static GoodsDetailsActivity loaded(GoodsDetailsActivity d) {
		// The progress view turning GONE marks the details as loaded.
		waitFor(() -> view(d, R.id.id_goodsdetails_progress).getVisibility() == View.GONE);
		return d;
	}

	private static void addAndWait(GoodsDetailsActivity d, int count) {
		click(d, R.id.id_goodsdetails_addcart);
		// The screen's cart count must reach count, which waits for the add request to return.
		waitFor(() -> text(d, R.id.id_goodsdetails_addcartnum).equals("" + count));
	}

	/** Quantity of member A's cart line for offer, special flag and spec ("0" for points) at the stand-in. */
	static int line(String offer, String special, String spec) throws Exception {
		// A new token is fetched on each call, since this static method has no cached token to
		// reuse.
		String t = api("/index/getApiToken?appId=xl&appSecret=xl", null).getAsJsonObject("data").get("apiToken").getAsString();
		for (JsonElement e : api("/Cart/getCartList?apiToken=" + t + "&userToken=" + TOKEN_A + "&page_count=1000", null).getAsJsonObject("data").getAsJsonArray("cart_list")) {
			JsonObject o = e.getAsJsonObject();
			// Offer, special flag and property_id must all match. When no line matches, the method
			// returns 0, so an absent line reads the same as a zero quantity.
			if (o.get("id").getAsString().equals(offer) && o.get("is_special").getAsString().equals(special) && o.get("property_id").getAsString().equals(spec))
				return o.get("num").getAsInt();
		}
		return 0;
	}

	@Test
	public void homeRowOpensDetailsWithAllBlocksAndShare() throws Exception {
		start();
		// Finds the home row by its goods name and clicks it; the next started activity must be
		// the details screen.
		assertTrue(row(homeList(), R.id.id_index_goodslist_goodsname, "芒果").performClick());
		GoodsDetailsActivity d = loaded(next(main, GoodsDetailsActivity.class));
		assertEquals("芒果", text(d, R.id.id_goodsdetails_goodsname));
		assertEquals(2, ((ViewFlipper) view(d, R.id.id_goodsdetails_flipper)).getChildCount());
		assertEquals("￥7.90/500g", text(d, R.id.id_goodsdetails_price1));
		assertEquals("￥9.90", text(d, R.id.id_goodsdetails_price2));
		assertEquals(2, ((AdapterView<?>) view(d, R.id.id_goodsdetails_similarlist)).getAdapter().getCount());
		assertEquals(6, ((ListView) view(d, R.id.id_goodsdetails_parameter)).getAdapter().getCount());
		assertEquals(5, ((ListView) view(d, R.id.id_goodsdetails_evaluatelist)).getAdapter().getCount());
		// The description is loaded into the WebView with a base URL, and its HTML must reference
		// the goods' description picture.
		assertTrue(shadowOf((WebView) view(d, R.id.id_goodsdetails_details)).getLastLoadDataWithBaseURL().data.contains("mango_d1.png"));
		shot(d, "21_details");
		click(d, R.id.id_goodsdetails_share);
		Intent chooser = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Share starts a chooser that wraps the real intent. Its text must begin with the goods
		// name and end with the goods page link for id 2.
		String sent = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(sent, sent.startsWith("芒果 ") && sent.endsWith("/h5/goods_info.html?id=2"));
	}

	/** Share tapped before the details have come waits for them. */
	@Test
	public void shareWaitsForTheDetails() throws Exception {
		GoodsDetailsActivity.goodsid = "102";
		Semaphore held = new Semaphore(0);
		// Blocks the details request on its network thread until the semaphore is released, so
		// share is tapped while the details are still on their way.
		Interceptor hold = chain -> {
			if (chain.request().urlString().contains("/Goods/getGoodsInfo"))
				held.acquireUninterruptibly();
			return chain.proceed(chain.request());
		};
		client().interceptors().add(hold);
		GoodsDetailsActivity d;
		try {
			d = launch(GoodsDetailsActivity.class);
			click(d, R.id.id_goodsdetails_share);
		} finally {
			// Releases more permits than the single held request needs, so a repeated details
			// request also passes. Being in finally, this runs even if launch or the click fails,
			// and the interceptor is then removed from the shared client.
			held.release(9);
			client().interceptors().remove(hold);
		}
		// A share tapped before the details load must start nothing; the same tap after loaded()
		// must open the chooser.
		assertEquals(null, shadowOf(d).getNextStartedActivity());
		click(loaded(d), R.id.id_goodsdetails_share);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(d).getNextStartedActivity().getAction());
	}

	/** The spec chips: discount over market price where the spec has one, and the chosen spec goes to the cart. */
	@Test
	public void specChoiceSetsPriceAndAddedSpec() throws Exception {
		start();
		// Goods 114 as a normal goods. The default spec has no market price, so the second price
		// stays hidden.
		GoodsDetailsActivity d = details("114", "0", "0");
		assertEquals("￥42.00/500g", text(d, R.id.id_goodsdetails_price1));
		assertEquals(View.GONE, view(d, R.id.id_goodsdetails_price2).getVisibility());
		ViewGroup chips = (ViewGroup) view(d, R.id.id_goodsdetails_speclist);
		((ViewGroup) chips.getChildAt(1)).getChildAt(0).performClick();
		// The unit price follows the chosen spec and is per half kilogram: 72.00 for 1kg gives
		// 36.00, and 150.00 for 2kg gives 37.50.
		assertEquals("￥72.00/1kg", text(d, R.id.id_goodsdetails_price1));
		assertEquals(View.VISIBLE, view(d, R.id.id_goodsdetails_price2).getVisibility());
		assertEquals("￥79.00", text(d, R.id.id_goodsdetails_price2));
		assertEquals("￥36.00/斤", text(d, R.id.id_goodsdetails_unitprice));
		((ViewGroup) chips.getChildAt(2)).getChildAt(0).performClick();
		assertEquals("￥150.00/2kg", text(d, R.id.id_goodsdetails_price1));
		assertEquals(View.GONE, view(d, R.id.id_goodsdetails_price2).getVisibility());
		assertEquals("￥37.50/斤", text(d, R.id.id_goodsdetails_unitprice));
		// The add uses the spec chosen last, so the cart line has property 1143 rather than the
		// default spec.
		addAndWait(d, 7);
		assertEquals(1, line("114", "0", "1143"));
	}

	/** Home add (a list screen), then details of a daily special and of a points item: each adds its kind; both badges follow. */
	@Test
	public void addsFromHomeAndDetailsByKindAndBadgesFollow() throws Exception {
		start();
		TextView badge = (TextView) view(main, R.id.id_mainmenu_cartnum);
		// Member A's badge starts at 6.
		waitFor(() -> badge.getText().toString().equals("6"));
		assertTrue(row(homeList(), R.id.id_index_goodslist_goodsname, "香蕉").findViewById(R.id.id_index_goodslist_addcart).performClick());
		waitFor(() -> badge.getText().toString().equals("7"));
		// An add from home puts in the normal kind with spec 1011.
		assertEquals(1, line("101", "0", "1011"));
		GoodsDetailsActivity d = details("101", "1", "1");
		assertEquals(View.VISIBLE, view(d, R.id.id_goodsdetails_flipperimg).getVisibility());
		assertEquals("￥2.99/500g", text(d, R.id.id_goodsdetails_price1));
		// The special becomes its own line, with is_special 1 and the same spec, and the main
		// badge follows the details count to 8.
		addAndWait(d, 8);
		assertEquals(1, line("101", "1", "1011"));
		assertEquals("8", badge.getText().toString());
		GoodsDetailsActivity p = details("103", "0", "3");
		assertEquals("200积分/1份", text(p, R.id.id_goodsdetails_price1));
		assertEquals("￥6.50/1份", text(p, R.id.id_goodsdetails_unitprice));
		addAndWait(p, 9);
		// A points item (goodsis_type 3) is added with spec 0, not with its normal spec 1031.
		assertEquals(1, line("103", "0", "0"));
		assertEquals(0, line("103", "0", "1031"));
		assertEquals("9", badge.getText().toString());
	}

	/** On a points page: a similar goods' add adds that goods (default spec, normal); a second page from it opens and adds its own; back on the first page add still adds the points item. */
	@Test
	public void similarGoodsAddAndOpenKeepEachPagesGoods() throws Exception {
		start();
		GoodsDetailsActivity a = details("103", "0", "3");
		AdapterView<?> similar = (AdapterView<?>) view(a, R.id.id_goodsdetails_similarlist);
		// On points page 103, a similar goods' add button adds that goods as normal with its
		// default spec, and the points item's line stays at 0.
		assertTrue(row(similar, R.id.id_index_goodsname, "香蕉").findViewById(R.id.id_index_addcart).performClick());
		waitFor(() -> text(a, R.id.id_goodsdetails_addcartnum).equals("7"));
		assertEquals(1, line("101", "0", "1011"));
		assertEquals(0, line("103", "0", "0"));
		// Tapping the similar row's layout starts a second details screen. It is built here
		// through a controller, so it can be destroyed later.
		assertTrue(row(similar, R.id.id_index_goodsname, "芒果").findViewById(R.id.id_index_layout).performClick());
		ActivityController<GoodsDetailsActivity> b = Robolectric.buildActivity(GoodsDetailsActivity.class, shadowOf(a).getNextStartedActivity()).setup();
		loaded(b.get());
		assertEquals("芒果", text(b.get(), R.id.id_goodsdetails_goodsname));
		addAndWait(b.get(), 8);
		assertEquals(1, line("102", "0", "1021"));
		// Page b is destroyed before page a adds again, so a must still add its own points item
		// after another details page has run.
		b.pause().stop().destroy();
		addAndWait(a, 8);
		assertEquals(1, line("103", "0", "0"));
	}

	@Test
	public void reviewsByTabAndImageViewer() throws Exception {
		// Opened without start(), so neither the home page nor main is needed.
		GoodsDetailsActivity d = details("102", "0", "0");
		click(d, R.id.id_goodsdetails_evaluatemore);
		EvaluateListActivity e = next(d, EvaluateListActivity.class);
		ListView list = ((PullToRefreshListView) view(e, R.id.id_evaluatelist_list)).getRefreshableView();
		// The all tab's text carries the total, 5, on the line before its label.
		assertEquals("5\n全部", text(e, R.id.id_evaluatelist_all));
		assertEquals(5, list.getAdapter().getCount());
		int[] tabs = { R.id.id_evaluatelist_good, R.id.id_evaluatelist_middle, R.id.id_evaluatelist_bad, R.id.id_evaluatelist_all };
		// Expected counts follow the order of tabs. The all tab comes last, so the list ends
		// unfiltered.
		int[] counts = { 4, 0, 1, 5 };
		for (int i = 0; i < tabs.length; i++) {
			click(e, tabs[i]);
			assertEquals(counts[i], list.getAdapter().getCount());
		}
		click(e, R.id.id_evaluatelist_bad);
		assertEquals("我的哥", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.id_evaluateitem_name)).getText().toString());
		click(e, R.id.id_evaluatelist_all);
		shot(e, "23_reviews");
		// This review has 3 pictures. Tapping the second one opens the big-image dialog, whose
		// counter reads position over total.
		ViewGroup imgs = (ViewGroup) row(list, R.id.id_evaluateitem_name, "东方不败").findViewById(R.id.id_evaluateitem_imgs);
		assertEquals(3, imgs.getChildCount());
		assertTrue(imgs.getChildAt(1).performClick());
		Dialog big = dialog(R.id.id_bigimages_txt);
		TextView at = big.findViewById(R.id.id_bigimages_txt);
		assertTrue(big.isShowing());
		assertEquals("(2/3)", at.getText().toString());
	}
}
