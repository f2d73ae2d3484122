/*
 * Checks the My tab's wallet, recharge, wallet log, points log, help page and coupon screens under
 * Robolectric for member A. What the screens draw is compared with the same backend answers, read
 * directly through data(). Each test enters through fromMy(), which launches the app with A's
 * stored session, waits until the My tab shows a 200.00 balance and clicks the given view to reach
 * the target activity. Rows are rendered on demand with row(), so assertions do not depend on
 * which rows are on screen. Paging is driven by calling onPullUpToRefresh directly.
 */
package com.lanvovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvovik.AppTest;
import com.lanvovik.config.MyApplication;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Scanner;

/** Jobs 37-41: wallet, recharge, wallet log, points log, my coupons; all opened from the My tab. */
public class WalletTest extends AppTest {

	/** The app's start with A's stored session, then the My tab, then the view with this id. */
	private <T extends Activity> T fromMy(int id, Class<T> cls) throws Exception {
		storeSession(TOKEN_A);
		startApp();
		MainActivity main = next(null, MainActivity.class);
		// The member's mobile must be loaded before the My tab is opened. The balance condition
		// after the click confirms the tab has filled in before landed() and the target click.
		waitFor(() -> "13800000001".equals(MyApplication.getMember().getMobile()));
		click(main, R.id.id_mainmenu_my);
		waitFor(() -> text(main, R.id.id_my_balance).startsWith("200.00"));
		landed();
		click(main, id);
		return next(main, cls);
	}

	/**
	 * Unwraps the pull-to-refresh container to the ListView whose adapter holds the rows.
	 */
	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) view(a, id)).getRefreshableView();
	}

	private static int rows(ListView l) {
		// Returns 0 while no adapter is set, so counts can be polled before the first load.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
	}

	/** Row i as the list draws it when scrolled there. */
	private static View row(ListView l, int i) {
		// Passing null as the convert view makes the adapter inflate and bind a new row, so any
		// position can be read whether or not it is attached.
		return l.getAdapter().getView(i, null, l);
	}

	private static String row(ListView l, int i, int id) {
		return ((TextView) row(l, i).findViewById(id)).getText().toString();
	}

	private static JsonObject data(String path) throws Exception {
		// Fetches a fresh API token on every call, then calls path with that token and A's user
		// token. path must already end in ? or carry a query, since both tokens are appended with
		// &. For example, /MineData/rechargeDiscount? becomes
		// /MineData/rechargeDiscount?&apiToken=<token>&userToken=<A's token>.
		String t = api("/index/getApiToken?appId=xl&appSecret=xl", null).getAsJsonObject("data").get("apiToken").getAsString();
		return api(path + "&apiToken=" + t + "&userToken=" + TOKEN_A, null).getAsJsonObject("data");
	}

	@Test
	public void walletShowsBalanceAndOffers() throws Exception {
		MyBalanceActivity w = fromMy(R.id.id_my_balance, MyBalanceActivity.class);
		waitFor(() -> text(w, R.id.id_balance_num).equals("200.00"));
		GridView g = (GridView) view(w, R.id.id_balance_grid);
		assertEquals(3, g.getAdapter().getCount());
		assertEquals("充100送10", g.getAdapter().getItem(0));
		shot(w, "37_wallet");
	}

	@Test
	public void rechargeStopsUnpaidOrNotInstalled() throws Exception {
		MyBalanceActivity w = fromMy(R.id.id_my_balance, MyBalanceActivity.class);
		click(w, R.id.id_balance_btn);
		BalanceRechargeActivity r = next(w, BalanceRechargeActivity.class);
		click(r, R.id.id_orderpay_alipay);
		type(r, R.id.id_balancerecharge_edit, "100");
		shot(r, "38_recharge");
		click(r, R.id.id_balancerecharge_btn);
		// The PayTask in use always answers resultStatus 6001, so an Alipay recharge ends in this
		// failure toast.
		waitFor(() -> "支付失败".equals(toast()));
		click(r, R.id.id_orderpay_wxpay);
		click(r, R.id.id_balancerecharge_btn);
		waitFor(() -> "未安装微信无法使用微信支付".equals(toast()));
		// After both failures the recharge screen stays open and the backend wallet still reads
		// 200.00, so no charge was recorded.
		assertTrue(!r.isFinishing());
		assertEquals("200.00", data("/MineData/rechargeDiscount?").get("wallet").getAsString());
	}

	@Test
	public void rechargeAmountIsChecked() throws Exception {
		MyBalanceActivity w = fromMy(R.id.id_my_balance, MyBalanceActivity.class);
		click(w, R.id.id_balance_btn);
		BalanceRechargeActivity r = next(w, BalanceRechargeActivity.class);
		type(r, R.id.id_balancerecharge_edit, "12.345");
		click(r, R.id.id_balancerecharge_btn);
		// Checks run in order: payment method first, then amount format. That is why 12.345 is
		// rejected for its three decimals only once Alipay is chosen. Both toasts are asserted
		// without waiting, so they appear during the click itself.
		assertEquals("请选择充值方式", toast());
		click(r, R.id.id_orderpay_alipay);
		click(r, R.id.id_balancerecharge_btn);
		assertEquals("格式不正确", toast());
		type(r, R.id.id_balancerecharge_edit, "0");
		click(r, R.id.id_balancerecharge_btn);
		// A zero amount passes the format check but gets its own refusal, which may arrive later,
		// hence the wait.
		waitFor(() -> "充值金额不正确".equals(toast()));
		type(r, R.id.id_balancerecharge_edit, "12.34");
		click(r, R.id.id_balancerecharge_btn);
		// 12.34 passes every check and reaches payment, which fails as in the test above.
		waitFor(() -> "支付失败".equals(toast()));
	}

	@Test
	public void walletLogEntryOpensItsDetail() throws Exception {
		MyBalanceActivity w = fromMy(R.id.id_my_balance, MyBalanceActivity.class);
		click(w, R.id.id_balance_detailed);
		BalanceDetailedActivity d = next(w, BalanceDetailedActivity.class);
		ListView l = list(d, R.id.id_balancedetailed_listview);
		// The first page holds 10 entries.
		waitFor(() -> rows(l) == 10);
		shot(d, "39_walletlog");
		JsonObject e = data("/MineData/walletLog?page=1&type=0").getAsJsonArray("log").get(1).getAsJsonObject();
		// The second attached child is compared with the second entry of page 1 before it is
		// tapped, so the detail screen can be checked against that same entry.
		View tapped = l.getChildAt(1);
		assertEquals(e.get("amount").getAsString(), ((TextView) tapped.findViewById(R.id.id_balancedetailed_num)).getText().toString());
		// The position is taken from the tapped view itself, as a real tap would report it.
		l.performItemClick(tapped, l.getPositionForView(tapped), 0);
		BalanceDetailedDActivity dd = next(d, BalanceDetailedDActivity.class);
		assertEquals(e.get("amount").getAsString(), text(dd, R.id.id_balancedetailed_d_money));
		assertEquals(e.get("mark_method").getAsString(), text(dd, R.id.id_balancedetailed_d_type));
		assertEquals(e.get("out_trade_no").getAsString(), text(dd, R.id.id_balancedetailed_d_no));
		assertEquals(e.get("remark").getAsString(), text(dd, R.id.id_balancedetailed_d_remarks));
		shot(dd, "39_walletlog_detail");
	}

	@Test
	public void walletLogFiltersByTypeAndPages() throws Exception {
		MyBalanceActivity w = fromMy(R.id.id_my_balance, MyBalanceActivity.class);
		click(w, R.id.id_balance_detailed);
		BalanceDetailedActivity d = next(w, BalanceDetailedActivity.class);
		PullToRefreshListView p = (PullToRefreshListView) view(d, R.id.id_balancedetailed_listview);
		ListView l = p.getRefreshableView();
		waitFor(() -> rows(l) == 10);
		// With the user token cleared, a pull-up must stop at the login prompt instead of loading.
		// The token is put back right after.
		Variable.UserToken = "";
		d.onPullUpToRefresh(p);
		waitFor(() -> "请先登录".equals(toast()));
		Variable.UserToken = TOKEN_A;
		// Scrolling to row 6 and recording the first visible position checks that appending page 2
		// does not jump the list back to the top.
		l.setSelection(6);
		settle();
		int top = l.getFirstVisiblePosition();
		d.onPullUpToRefresh(p);
		// Page 2 adds 4 entries: 10 + 4 = 14.
		waitFor(() -> rows(l) == 14);
		assertEquals(top, l.getFirstVisiblePosition());
		d.onPullUpToRefresh(p);
		// With all 14 loaded, a further pull-up shows the load-over prompt at once, without a
		// wait.
		assertEquals(d.getString(R.string.prompt_loadover), toast());
		click(d, R.id.id_balancedetailed_income);
		// The 4 income entries, each signed +, and the 10 expenditure entries, each signed -,
		// together make the 14 of the unfiltered log.
		waitFor(() -> rows(l) == 4);
		for (int i = 0; i < 4; i++)
			assertTrue(row(l, i, R.id.id_balancedetailed_num).startsWith("+"));
		click(d, R.id.id_balancedetailed_expenditure);
		waitFor(() -> rows(l) == 10);
		for (int i = 0; i < 10; i++)
			assertTrue(row(l, i, R.id.id_balancedetailed_num).startsWith("-"));
		// Clearing toasts first keeps the load-over prompt shown earlier from satisfying the final
		// assertion.
		ShadowToast.reset();
		d.onPullUpToRefresh(p);
		assertEquals(d.getString(R.string.prompt_loadover), toast());
	}

	@Test
	public void pointsLogPagesAndHelpOpens() throws Exception {
		IntegralActivity a = fromMy(R.id.id_my_integral, IntegralActivity.class);
		PullToRefreshListView p = (PullToRefreshListView) view(a, R.id.id_integral_list);
		ListView l = p.getRefreshableView();
		waitFor(() -> rows(l) == 10);
		JsonObject e = data("/MineData/getUserIntegralLog?page=1").getAsJsonArray("log").get(0).getAsJsonObject();
		assertEquals(e.get("marks_method").getAsString(), row(l, 0, R.id.id_integralitem_type));
		// The content line joins desc, a space, the 积分: label and integral_num from the backend's
		// first entry.
		assertEquals(e.get("desc").getAsString() + " 积分:" + e.get("integral_num").getAsString(), row(l, 0, R.id.id_integralitem_content));
		shot(a, "40_points");
		a.onPullUpToRefresh(p);
		// Paging adds 3 entries to the first 10.
		waitFor(() -> rows(l) == 13);
		click(a, R.id.id_integral_help);
		HelpActivity h = next(a, HelpActivity.class);
		String url = shadowOf((WebView) view(h, R.id.id_help_webview)).getLastLoadedUrl();
		assertEquals("http://web.shop.example/h5/help.html?id=2", url);
		// The loaded URL is fetched over the network. The \A delimiter makes next() return the
		// whole body as one token.
		try (Scanner s = new Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
			assertTrue(s.useDelimiter("\\A").next().contains("连续签到积分"));
		}
	}

	@Test
	public void myCouponsUsableAndGreyed() throws Exception {
		MyCouponActivity c = fromMy(R.id.id_my_coupon, MyCouponActivity.class);
		ListView l = (ListView) view(c, R.id.id_mycoupon_list);
		waitFor(() -> rows(l) > 0);
		shot(c, "41_coupons");
		JsonArray all = data("/Coupon/getMemberCoupon?").getAsJsonObject("list").getAsJsonArray("used");
		// The screen lists exactly the coupons in the backend's list.used array, and in the same
		// order, since row i is checked against entry i below.
		assertEquals(all.size(), rows(l));
		int grey = 0;
		for (int i = 0; i < all.size(); i++) {
			boolean usable = all.get(i).getAsJsonObject().get("usefull").getAsString().equals("1");
			View r = row(l, i);
			assertEquals(all.get(i).getAsJsonObject().get("discount_amount").getAsString(), ((TextView) r.findViewById(R.id.id_couponitem_money)).getText().toString());
			// A coupon whose usefull is 1 shows no state image and a green amount. Any other value
			// shows the image and a grey amount.
			assertEquals(usable ? View.GONE : View.VISIBLE, r.findViewById(R.id.id_couponitem_stateimg).getVisibility());
			assertEquals(c.getResources().getColor(usable ? R.color.color_theme_green : R.color.color_font_gray_9), ((TextView) r.findViewById(R.id.id_couponitem_money)).getCurrentTextColor());
			grey += usable ? 0 : 1;
		}
		// The backend answer holds 3 coupons, of which exactly 1 is greyed.
		assertEquals(3, all.size());
		assertEquals(1, grey);
	}
}
