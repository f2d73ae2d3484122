/*
 * Robolectric tests from the cart through settling, coupons, payment, the order list, order
 * details and after-sale. home() stores member A's session and sets a last-known GPS fix, then
 * waits until the app stores site "2". mainC keeps that MainActivity controller, so back() can
 * return to the cart after another screen. Screens are taken over by open(), which waits for the
 * start Intent and builds a controller. List rows are built straight from adapters by row().
 * Assertions compare what the screen shows with the server through standin(), order() and num(),
 * each of which fetches a fresh API token. db() and field() read or change server.Store.db by
 * reflection, for example to move an order's deadline into the past.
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
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvovik.AppTest;
import com.lanvovik.bean.OrderListBean;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.squareup.okhttp.Interceptor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

/** Jobs 27-33: cart, settle and order confirm, coupon choice, payment, order list, order details, after-sale. */
public class OrderFlowTest extends AppTest {
	/**
	 * Set by home() through open(); back(mainC) uses it to return to MainActivity after a later
	 * screen.
	 */
	private ActivityController<MainActivity> mainC;

	/** The app's start with member A's saved session, located in site 2; home loaded. */
	private MainActivity home() throws Exception {
		storeSession(TOKEN_A);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2304);
		here.setLongitude(121.4737);
		// Gives the location manager a last-known GPS fix; the app's site choice is then awaited
		// through the stored siteid.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		startApp();
		// from is null because the launch's start is queued on the application shadow, not on an
		// activity.
		MainActivity main = (mainC = open(null, MainActivity.class)).get();
		// The stored siteid turning "2" marks the point where the app has settled on its site.
		waitFor(() -> "2".equals(app.getSharedPreferences("dsxs_userinfo", 0).getString("siteid", "")));
		landed();
		return main;
	}

	private MainActivity cartTab() throws Exception {
		MainActivity main = home();
		click(main, R.id.id_mainmenu_cart);
		// Waits until the cart reply has filled the list.
		waitFor(() -> rows(main, R.id.id_cart_list) > 0);
		return main;
	}

	/** Cart → untick the site-1 line → 去结算: the confirm page, loaded. */
	private ActivityController<OrderConfirmActivity> confirm() throws Exception {
		MainActivity main = cartTab();
		line(main, 3).findViewById(R.id.id_itemcart_checkbox1).performClick();
		click(main, R.id.id_cart_settlement);
		ActivityController<OrderConfirmActivity> c = open(main, OrderConfirmActivity.class);
		loaded(c.get(), R.id.id_orderconfirm_progress);
		return c;
	}

	/** As next(), but keeps the controller, so the screen can be left and come back to. */
	private <T extends Activity> ActivityController<T> open(Activity from, Class<T> c) {
		// Starts can follow an async reply, so this peeks without consuming until one is queued,
		// then takes it on the next line.
		waitFor(() -> (from == null ? shadowOf(app).peekNextStartedActivity() : shadowOf(from).peekNextStartedActivity()) != null);
		Intent i = from == null ? shadowOf(app).getNextStartedActivity() : shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup();
	}

	/** The user went to another screen and comes back. */
	private static void back(ActivityController<?> c) {
		// Runs pause, stop, restart and resume on the controller, so the screen's return hooks run
		// and refresh it.
		c.pause().stop().restart().resume();
	}

	/** Waits for the screen's reply to replace its progress view. */
	private static void loaded(Activity a, int progress) {
		waitFor(() -> view(a, progress).getVisibility() == View.GONE);
	}

	private static int rows(Activity a, int id) {
		ListView l = (ListView) a.findViewById(id);
		// Counts 0 when the list has no adapter or is not visible, so a hidden list reads as
		// empty.
		return l.getAdapter() == null || l.getVisibility() != View.VISIBLE ? 0 : l.getAdapter().getCount();
	}

	/** Row i of a list as its adapter builds it (the row's click handlers are bound there). */
	private static View row(AdapterView<?> l, int i) {
		// Builds a fresh row with a null convertView. Its click handlers act on the adapter's data
		// even when the row is not laid out.
		return l.getAdapter().getView(i, null, l);
	}

	/** Cart line i (row 0 is the discount header). */
	private static View line(Activity a, int i) {
		// The offset skips header row 0, so line(a, 0) is adapter position 1.
		return row((ListView) view(a, R.id.id_cart_list), i + 1);
	}

	private static String txt(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void confirmDialog() {
		// Fails if no dialog with a determine button was found to click.
		assertTrue(clickDialog(R.id.id_openother_determine));
	}

	/** Stand-in call as member A; returns "data". */
	private static JsonObject standin(String path) throws Exception {
		String t = api("/index/getApiToken?appId=xl&appSecret=xl", null).getAsJsonObject("data").get("apiToken").getAsString();
		// path must already contain "?" because the tokens are appended with "&".
		return api(path + "&apiToken=" + t + "&userToken=" + TOKEN_A, null).getAsJsonObject("data");
	}

	private static String order(String id, String field) throws Exception {
		return standin("/Order/getOrderInfo?order_id=" + id).get(field).getAsString();
	}

	private static String num(String cartId) throws Exception {
		JsonArray a = standin("/Cart/getCartList?site_id=2").getAsJsonArray("cart_list");
		for (int i = 0; i < a.size(); i++)
			if (a.get(i).getAsJsonObject().get("cart_id").getAsString().equals(cartId))
				return a.get(i).getAsJsonObject().get("num").getAsString();
		// null means the cart_id is no longer in site 2's cart, which the tests use to prove a
		// line was deleted.
		return null;
	}

	private static void pickTime(Activity a, int day, int slot) {
		// Opens the time dialog. The day index goes to the first list and the slot index to the
		// second; (1, 0) is tomorrow, 09：00-11：00.
		click(a, R.id.id_orderconfirm_time);
		Dialog d = dialog(R.id.id_orderconfirmtime_listview1);
		((ListView) d.findViewById(R.id.id_orderconfirmtime_listview1)).performItemClick(null, day, day);
		((ListView) d.findViewById(R.id.id_orderconfirmtime_listview2)).performItemClick(null, slot, slot);
	}

	private static boolean shows(View v, int id, int drawable) {
		// Drawables loaded from the same resource share one ConstantState, so comparing identity
		// tells which resource the image shows.
		return ((ImageView) v.findViewById(id)).getDrawable().getConstantState() == v.getContext().getDrawable(drawable).getConstantState();
	}

	private static OrderPayActivity payPage(String orderId) {
		Variable.UserToken = TOKEN_A;
		// Sets the token and orderid statics before the launch, because the pay page reads them as
		// it starts.
		OrderPayActivity.orderid = orderId;
		OrderPayActivity pay = launch(OrderPayActivity.class);
		// An order past its window closes the page instead of loading it, so finishing also ends
		// the wait.
		waitFor(() -> view(pay, R.id.id_orderpay_progress).getVisibility() == View.GONE || pay.isFinishing());
		return pay;
	}

	@Test
	public void cartShowsLinesTotalsAndChangesThem() throws Exception {
		MainActivity main = cartTab();
		shot(main, "27_cart");
		// Six rows: the discount header and five lines.
		assertEquals(6, rows(main, R.id.id_cart_list));
		View head = row((ListView) view(main, R.id.id_cart_list), 0);
		// At or above 49.00 the gap to free shipping is 0.0.
		assertEquals("满49.00元免运费，当前差0.0元", txt(head, R.id.id_cart_reduction_t) + txt(head, R.id.id_cart_reduction));
		assertTrue(text(main, R.id.id_cart_allprice).contains("￥134.99+200积分"));
		// line 504 belongs to site 1: greyed, no quantity controls
		View greyed = line(main, 3);
		assertEquals(View.VISIBLE, greyed.findViewById(R.id.id_itemcart_checkbox1).getVisibility());
		assertEquals(View.GONE, greyed.findViewById(R.id.id_itemcart_add).getVisibility());
		// The site-1 line's name is greyed, while a site-2 line's name uses the darker grey_3.
		assertEquals(main.getColor(R.color.color_font_gray_9), ((TextView) greyed.findViewById(R.id.id_itemcart_name)).getCurrentTextColor());
		assertEquals(main.getColor(R.color.color_font_gray_3), ((TextView) line(main, 0).findViewById(R.id.id_itemcart_name)).getCurrentTextColor());
		// + on the mango line (501, 45.00), sent again after the api token expired; then −
		Variable.ApiToken = "expired";
		line(main, 0).findViewById(R.id.id_itemcart_add).performClick();
		// The mango line at 45.00 adds 45.00 to the total: 134.99 + 45.00 = 179.99.
		waitFor(() -> text(main, R.id.id_cart_allprice).contains("￥179.99"));
		assertEquals("2", num("501"));
		line(main, 0).findViewById(R.id.id_itemcart_reduce).performClick();
		waitFor(() -> text(main, R.id.id_cart_allprice).contains("￥134.99"));
		assertEquals("1", num("501"));
		// untick the site-1 line: total and select-all follow
		line(main, 3).findViewById(R.id.id_itemcart_checkbox1).performClick();
		// Unticking the site-1 line takes 13.00 off: 134.99 - 13.00 = 121.99. Select-all is
		// cleared because not every line is ticked.
		assertTrue(text(main, R.id.id_cart_allprice).contains("￥121.99+200积分"));
		assertFalse(((CheckBox) view(main, R.id.id_cart_allcheckbox)).isChecked());
		// − on a line of 1 asks to delete it
		line(main, 1).findViewById(R.id.id_itemcart_reduce).performClick();
		confirmDialog();
		waitFor(() -> rows(main, R.id.id_cart_list) == 5);
		assertNull(num("502"));
		// select all, delete the ticked lines
		click(main, R.id.id_cart_allcheckbox);
		click(main, R.id.id_cart_editbtn);
		confirmDialog();
		// After every line is deleted, the empty view shows, the server cart is empty and the tab
		// badge is hidden.
		waitFor(() -> view(main, R.id.id_cart_nodate).getVisibility() == View.VISIBLE);
		assertEquals(0, standin("/Cart/getCartList?site_id=2").getAsJsonArray("cart_list").size());
		assertEquals(View.GONE, view(main, R.id.id_mainmenu_cartnum).getVisibility());
		// goods added elsewhere meanwhile: back on the cart, the list and select-all return
		standin("/Cart/addToCart?goods_id=2&is_special=0&num=1&site_id=2");
		// Flags the cart to reload on return, so the goods added through the API on the line
		// before show up.
		Variable.cart_add = true;
		back(mainC);
		// Two rows: the header and the one new line.
		waitFor(() -> rows(main, R.id.id_cart_list) == 2);
		assertTrue(view(main, R.id.id_cart_allcheckbox).isEnabled());
	}

	@Test
	public void cartButtonsWaitForTheFirstList() throws Exception {
		MainActivity main = home();
		Semaphore held = new Semaphore(0);
		// Blocks every getCartList request on the HTTP thread until permits are released, so the
		// taps below land before the first list arrives.
		Interceptor hold = chain -> {
			if (chain.request().urlString().contains("/Cart/getCartList"))
				held.acquireUninterruptibly();
			return chain.proceed(chain.request());
		};
		client().interceptors().add(hold);
		try {
			click(main, R.id.id_mainmenu_cart);
			click(main, R.id.id_cart_allcheckbox);
			click(main, R.id.id_cart_editbtn);
			click(main, R.id.id_cart_settlement);
		} finally {
			// Releases enough permits for every held request before the interceptor is removed;
			// the finally block runs this even if a tap throws.
			held.release(9);
			client().interceptors().remove(hold);
		}
		// After release the list still loads, so the early taps did not leave the cart broken.
		waitFor(() -> rows(main, R.id.id_cart_list) > 0);
	}

	@Test
	public void cartSettlesFromTheMinimumOrderAndShowsTheFreeShippingGap() throws Exception {
		MainActivity main = cartTab();
		click(main, R.id.id_cart_allcheckbox);
		assertTrue(text(main, R.id.id_cart_allprice).contains("￥0.0"));
		line(main, 1).findViewById(R.id.id_itemcart_checkbox).performClick();
		assertTrue(text(main, R.id.id_cart_allprice).contains("(满20.00元起送) ￥4.99"));
		View head = row((ListView) view(main, R.id.id_cart_list), 0);
		assertEquals("44.01元", txt(head, R.id.id_cart_reduction));
		assertEquals("1.81元", txt(head, R.id.id_cart_benefit));
		click(main, R.id.id_cart_settlement);
		settle();
		// Below the minimum, settling starts no screen.
		assertNull(shadowOf(main).getNextStartedActivity());
		line(main, 4).findViewById(R.id.id_itemcart_checkbox).performClick();
		assertEquals("0.0元", txt(row((ListView) view(main, R.id.id_cart_list), 0), R.id.id_cart_reduction));
		click(main, R.id.id_cart_settlement);
		OrderConfirmActivity oc = open(main, OrderConfirmActivity.class).get();
		loaded(oc, R.id.id_orderconfirm_progress);
		assertEquals(2, ((ListView) view(oc, R.id.id_orderconfirm_goods)).getAdapter().getCount());
	}

	@Test
	public void settleConfirmAndSubmitOpensThePayPage() throws Exception {
		OrderConfirmActivity oc = confirm().get();
		assertEquals("家", text(oc, R.id.id_orderconfirm_lable));
		assertEquals("上海市黄浦区南京东路100号 8楼801", text(oc, R.id.id_orderconfirm_address));
		assertEquals(4, ((ListView) view(oc, R.id.id_orderconfirm_goods)).getAdapter().getCount());
		// 121.99 matches the cart total without the site-1 line, with 200 points and free
		// shipping.
		assertEquals("合计 ￥121.99\n200积分\n(免运费)", text(oc, R.id.id_orderconfirm_totalprice));
		click(oc, R.id.id_orderconfirm_settlement);
		// Settling without a delivery time is stopped with a toast.
		assertEquals("请选择收货时间", toast());
		pickTime(oc, 1, 0);
		assertTrue(text(oc, R.id.id_orderconfirm_timeselect).contains("09：00-11：00"));
		click(oc, R.id.id_orderdetails_remarkslayout);
		Dialog d = dialog(R.id.id_orderconfirmremarks_edit);
		((EditText) d.findViewById(R.id.id_orderconfirmremarks_edit)).setText("放门口");
		d.findViewById(R.id.id_orderconfirmremarks_save).performClick();
		assertEquals("放门口", text(oc, R.id.id_orderdetails_remarks));
		click(oc, R.id.id_orderconfirm_help);
		// The help link passes id "3" through a static before starting the help screen; next()
		// consumes that start.
		assertEquals("3", HelpActivity.id);
		next(oc, HelpActivity.class);
		shot(oc, "28_confirm");
		click(oc, R.id.id_orderconfirm_settlement);
		OrderPayActivity pay = open(oc, OrderPayActivity.class).get();
		// The confirm screen finishes once the pay page opens.
		assertTrue(oc.isFinishing());
		loaded(pay, R.id.id_orderpay_progress);
		assertEquals("￥121.99", text(pay, R.id.id_orderpay_price));
		shot(pay, "28_pay");
		String id = OrderPayActivity.orderid;
		// The new order is status 0, unpaid, and keeps the remark and slot sent. Its date is
		// tomorrow in Shanghai time.
		assertEquals("0", order(id, "order_status"));
		assertEquals("放门口", order(id, "remark"));
		assertEquals(LocalDate.now(ZoneId.of("Asia/Shanghai")).plusDays(1) + " 09：00-11：00", order(id, "dispact_time"));
		// Only the unticked site-1 line (504) is left in the cart; the settled lines were removed.
		assertEquals("504", standin("/Cart/getCartList?site_id=2").getAsJsonArray("cart_list").get(0).getAsJsonObject().get("cart_id").getAsString());
	}

	@Test
	public void chosenTimeStaysWhenTheAddressIsChanged() throws Exception {
		ActivityController<OrderConfirmActivity> c = confirm();
		OrderConfirmActivity oc = c.get();
		pickTime(oc, 1, 0);
		String time = text(oc, R.id.id_orderconfirm_timeselect);
		click(oc, R.id.id_orderconfirm_addresslayout);
		AddressListActivity al = next(oc, AddressListActivity.class);
		waitFor(() -> rows(al, R.id.id_addresslist_listview) == 3);
		((ListView) view(al, R.id.id_addresslist_listview)).performItemClick(null, 0, 0);
		assertTrue(al.isFinishing());
		back(c);
		// The chosen time is unchanged after an address is picked and the confirm screen resumes.
		assertEquals(time, text(oc, R.id.id_orderconfirm_timeselect));
		click(oc, R.id.id_orderconfirm_settlement);
		open(oc, OrderPayActivity.class);
		assertEquals(LocalDate.now(ZoneId.of("Asia/Shanghai")).plusDays(1) + " 09：00-11：00", order(OrderPayActivity.orderid, "dispact_time"));
	}

	@Test
	public void couponIsChosenDroppedAndNotCarriedToTheNextOrder() throws Exception {
		ActivityController<OrderConfirmActivity> c = confirm();
		OrderConfirmActivity oc = c.get();
		assertEquals("1张可用", text(oc, R.id.id_orderconfirm_coupon));
		click(oc, R.id.id_orderconfirm_couponinto);
		SelectCouponActivity sc = next(oc, SelectCouponActivity.class);
		waitFor(() -> rows(sc, R.id.id_selectcoupon_list1) == 1);
		assertEquals(2, rows(sc, R.id.id_selectcoupon_list2));
		shot(sc, "29_coupons");
		((ListView) view(sc, R.id.id_selectcoupon_list1)).performItemClick(null, 0, 0);
		assertTrue(sc.isFinishing());
		back(c);
		assertEquals("-￥ 5.00", text(oc, R.id.id_orderconfirm_coupon));
		// The 5.00 coupon takes the total to 121.99 - 5.00 = 116.99. The discount line grows from
		// 5.0 to 10.0, so 5.0 was already discounted without the coupon.
		assertTrue(text(oc, R.id.id_orderconfirm_totalprice).startsWith("合计 ￥116.99"));
		assertEquals("已优惠 ￥10.0", text(oc, R.id.id_orderconfirm_discountprice));
		// 不使用: the deduction goes too
		click(oc, R.id.id_orderconfirm_couponinto);
		SelectCouponActivity sc2 = next(oc, SelectCouponActivity.class);
		waitFor(() -> rows(sc2, R.id.id_selectcoupon_list1) == 1);
		// Reopening the coupon page shows the chosen coupon ticked.
		assertTrue(shows(row((ListView) view(sc2, R.id.id_selectcoupon_list1), 0), R.id.id_couponitem_stateimg, R.drawable.ic_select_true));
		click(sc2, R.id.id_selectcoupon_no);
		back(c);
		assertEquals("1张可用", text(oc, R.id.id_orderconfirm_coupon));
		assertTrue(text(oc, R.id.id_orderconfirm_totalprice).startsWith("合计 ￥121.99"));
		// "不使用" drops the coupon, and the total and discount return to their values without it.
		assertEquals("已优惠 ￥5.0", text(oc, R.id.id_orderconfirm_discountprice));
		// chosen again and submitted: the stand-in deducts it
		click(oc, R.id.id_orderconfirm_couponinto);
		SelectCouponActivity sc3 = next(oc, SelectCouponActivity.class);
		waitFor(() -> rows(sc3, R.id.id_selectcoupon_list1) == 1);
		((ListView) view(sc3, R.id.id_selectcoupon_list1)).performItemClick(null, 0, 0);
		back(c);
		pickTime(oc, 1, 1);
		click(oc, R.id.id_orderconfirm_settlement);
		open(oc, OrderPayActivity.class);
		// The server's order total includes the 5.00 coupon.
		assertEquals("116.99", order(OrderPayActivity.orderid, "totalAmount"));
		// Destroys the confirm screen before the next order, so the next confirm screen is a new
		// instance.
		c.pause().stop().destroy();
		// the next order's coupon page has no row chosen
		standin("/Cart/addToCart?goods_id=14&is_special=0&num=2&site_id=2");
		// Adds goods 14 and receives coupon 613, so the next order has a coupon to offer.
		standin("/Coupon/receiveCoupon?coupon_id=613");
		Variable.cart_add = true;
		back(mainC);
		MainActivity main = mainC.get();
		waitFor(() -> rows(main, R.id.id_cart_list) == 3);
		line(main, 1).findViewById(R.id.id_itemcart_checkbox1).performClick();
		click(main, R.id.id_cart_settlement);
		OrderConfirmActivity oc2 = open(main, OrderConfirmActivity.class).get();
		loaded(oc2, R.id.id_orderconfirm_progress);
		click(oc2, R.id.id_orderconfirm_couponinto);
		SelectCouponActivity sc4 = next(oc2, SelectCouponActivity.class);
		waitFor(() -> rows(sc4, R.id.id_selectcoupon_list1) == 1);
		// The new order's coupon row starts unticked; the earlier choice was not carried over.
		assertTrue(shows(row((ListView) view(sc4, R.id.id_selectcoupon_list1), 0), R.id.id_couponitem_stateimg, R.drawable.ic_select_false));
	}

	@Test
	public void walletPaysTheOrder() throws Exception {
		MainActivity main = home();
		click(main, R.id.id_mainmenu_my);
		click(main, R.id.id_my_order2);
		OrderListActivity unpaid = open(main, OrderListActivity.class).get();
		// The unpaid tab lists one order.
		waitFor(() -> rows(unpaid, android.R.id.list) == 1);
		row((ListView) view(unpaid, android.R.id.list), 0).findViewById(R.id.id_orderlistitem_pay).performClick();
		OrderPayActivity pay = open(unpaid, OrderPayActivity.class).get();
		loaded(pay, R.id.id_orderpay_progress);
		// Order 1001 is 17.40, and the page shows its remaining payment time.
		assertEquals("￥17.40", text(pay, R.id.id_orderpay_price));
		assertTrue(text(pay, R.id.id_orderpay_time).startsWith("支付剩余时间 "));
		click(pay, R.id.id_orderpay_balance);
		assertTrue(((CheckBox) view(pay, R.id.id_orderpay_balancecheck)).isChecked());
		// Ticking balance unticks WeChat; only one method is chosen at a time.
		assertFalse(((CheckBox) view(pay, R.id.id_orderpay_wxpaycheck)).isChecked());
		click(pay, R.id.id_orderpay_pay);
		waitFor(pay::isFinishing);
		assertEquals("支付成功", toast());
		// After payment the pay page opens the order list.
		OrderListActivity list = open(pay, OrderListActivity.class).get();
		waitFor(() -> rows(list, android.R.id.list) == 3);
		assertEquals("1001", ((OrderListBean) ((ListView) view(list, android.R.id.list)).getAdapter().getItem(0)).getOrder_id());
		assertEquals("1", order("1001", "order_status"));
		assertEquals("余额支付", order("1001", "payment"));
		// The wallet goes from 200.00 to 182.60, a deduction of 17.40.
		assertEquals("182.60", standin("/MineData/rechargeDiscount?").get("wallet").getAsString());
	}

	@Test
	public void alipayStaysUnpaidWechatIsNotInstalledAndTheWindowCloses() throws Exception {
		OrderPayActivity pay = payPage("1001");
		// WeChat Pay is ticked by default.
		assertTrue(((CheckBox) view(pay, R.id.id_orderpay_wxpaycheck)).isChecked());
		click(pay, R.id.id_orderpay_pay);
		// WeChat is not installed on the test device, so paying with it gives this toast.
		waitFor(() -> "未安装微信无法使用微信支付".equals(toast()));
		click(pay, R.id.id_orderpay_alipay);
		click(pay, R.id.id_orderpay_pay);
		waitFor(() -> "支付失败".equals(toast()));
		assertFalse(pay.isFinishing());
		assertEquals("0", order("1001", "order_status"));
		// A failed Alipay payment changes neither the order status nor the wallet.
		assertEquals("200.00", standin("/MineData/rechargeDiscount?").get("wallet").getAsString());
		// the window runs out on the open page
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
		assertEquals("当前订单已超时", text(pay, R.id.id_orderpay_time));
		// Once the window has run out, the pay button no longer takes clicks.
		assertFalse(view(pay, R.id.id_orderpay_pay).isClickable());
	}

	@Test
	public void orderPastItsWindowSaysSoAndClosesThePayPage() throws Exception {
		Object o = null;
		for (Object x : (List<?>) db("olist"))
			if (field(x, "id").get(x).equals("1001"))
				o = x;
		// Finds order 1001 in the server's olist and sets its deadline to 1, long past, before the
		// pay page loads.
		field(o, "deadline").set(o, 1L);
		OrderPayActivity pay = payPage("1001");
		assertTrue(pay.isFinishing());
		assertEquals("当前订单支付已超时", toast());
		// The page closes itself with a toast, and the server marks the order -1.
		assertEquals("-1", order("1001", "order_status"));
	}

	@Test
	public void orderListShowsTabsPagesButtonsAndActs() throws Exception {
		MainActivity main = home();
		click(main, R.id.id_mainmenu_my);
		click(main, R.id.id_my_order1);
		OrderListActivity ol = open(main, OrderListActivity.class).get();
		ListView lv = (ListView) view(ol, android.R.id.list);
		// The first page holds 10 rows.
		waitFor(() -> rows(ol, android.R.id.list) == 10);
		shot(ol, "31_orders");
		// The tab labels joined together: a total of 13, then the count and name of each status
		// tab.
		assertEquals("13\n全部1\n待支付2\n待发货4\n待收货1\n售后", text(ol, R.id.id_orderlist_order1) + text(ol, R.id.id_orderlist_order2)
				+ text(ol, R.id.id_orderlist_order3) + text(ol, R.id.id_orderlist_order4) + text(ol, R.id.id_orderlist_order5));
		// Pulling up loads the next page, bringing the rows to 13.
		ol.onPullUpToRefresh(null);
		waitFor(() -> rows(ol, android.R.id.list) == 13);
		// the buttons each status offers
		String[] want = {"待支付", "取消订单|去付款", "待发货", "申请退款|催单", "待收货", "再来一单|催单", "配送中", "再来一单|催单", "即将送达", "再来一单|催单",
				"已送达", "再来一单|催单", "已完成", "删除订单|申请售后|再来一单", "已退款", "再来一单", "售后中", "再来一单", "已取消", "删除订单|再来一单"};
		Map<String, String> seen = new HashMap<>();
		for (int i = 0; i < 13; i++) {
			View r = row(lv, i);
			StringBuilder b = new StringBuilder();
			for (int id : new int[] {R.id.id_orderlistitem_delete, R.id.id_orderlistitem_saleservice, R.id.id_orderlistitem_cancel, R.id.id_orderlistitem_onceagain, R.id.id_orderlistitem_urge, R.id.id_orderlistitem_evaluate, R.id.id_orderlistitem_pay})
				if (r.findViewById(id).getVisibility() == View.VISIBLE)
					b.append(b.length() > 0 ? "|" : "").append(txt(r, id));
			// Keyed by status text, so if two rows share a status the later row's buttons are the
			// ones checked.
			seen.put(txt(r, R.id.id_orderlistitem_state), b.toString());
		}
		for (int i = 0; i < want.length; i += 2)
			assertEquals(want[i], want[i + 1], seen.get(want[i]));
		// a row opens the order tapped
		lv.performItemClick(null, 2, 2);
		// Tapping position 2 hands order 1003 to the details screen through its static orderid.
		assertEquals("1003", OrderDetailsActivity.orderid);
		next(ol, OrderDetailsActivity.class);
		// cancel 1001, refund 1002
		row(lv, 0).findViewById(R.id.id_orderlistitem_cancel).performClick();
		confirmDialog();
		waitFor(() -> "已取消".equals(txt(row(lv, 0), R.id.id_orderlistitem_state)));
		row(lv, 1).findViewById(R.id.id_orderlistitem_cancel).performClick();
		confirmDialog();
		waitFor(() -> "已退款".equals(txt(row(lv, 1), R.id.id_orderlistitem_state)));
		assertEquals("7", order("1002", "order_status"));
		// The wallet reads 228.70, 28.70 above the 200.00 that the payment tests start from.
		assertEquals("228.70", standin("/MineData/rechargeDiscount?").get("wallet").getAsString());
		// re-order 1003 into the cart
		row(lv, 2).findViewById(R.id.id_orderlistitem_onceagain).performClick();
		CartActivity cart = open(ol, CartActivity.class).get();
		// Re-ordering 1003 opens the cart, which now lists 7 rows.
		waitFor(() -> rows(cart, R.id.id_cart_list) == 7);
		// delete the cancelled 1001
		row(lv, 0).findViewById(R.id.id_orderlistitem_delete).performClick();
		confirmDialog();
		// Deleting the cancelled 1001 drops the total to 12 and moves 1002 to the top.
		waitFor(() -> text(ol, R.id.id_orderlist_order1).startsWith("12\n"));
		assertEquals("1002", ((OrderListBean) lv.getAdapter().getItem(0)).getOrder_id());
		click(ol, R.id.id_orderlist_order5);
		// The after-sale tab lists one order.
		waitFor(() -> rows(ol, android.R.id.list) == 1);
		assertEquals("售后中", txt(row(lv, 0), R.id.id_orderlistitem_state));
	}

	@Test
	public void orderListRenewsAnExpiredTokenOnEachTab() throws Exception {
		Variable.UserToken = TOKEN_A;
		OrderListActivity ol = launch(OrderListActivity.class);
		// On each of the three status tabs the API token is expired before the tap; the list must
		// still load.
		for (int tab : new int[] {R.id.id_orderlist_order2, R.id.id_orderlist_order3, R.id.id_orderlist_order4}) {
			landed();
			Variable.ApiToken = "expired";
			click(ol, tab);
			landed();
			// The progress view being gone shows the tab's reply arrived after the token was
			// renewed.
			assertEquals(View.GONE, view(ol, R.id.id_orderlist_progress).getVisibility());
		}
	}

	@Test
	public void orderDetailsShowTheOrderAndItsActions() throws Exception {
		// CALL_PHONE is granted up front, so the call button goes straight to its confirm dialog.
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		MainActivity main = home();
		click(main, R.id.id_mainmenu_my);
		click(main, R.id.id_my_order1);
		OrderListActivity ol = open(main, OrderListActivity.class).get();
		ListView lv = (ListView) view(ol, android.R.id.list);
		waitFor(() -> rows(ol, android.R.id.list) == 10);
		lv.performItemClick(null, 2, 2);
		OrderDetailsActivity d = open(ol, OrderDetailsActivity.class).get();
		loaded(d, R.id.id_orderdetails_progress);
		shot(d, "32_details");
		assertEquals("待收货", text(d, R.id.id_orderdetails_status));
		assertEquals("再来一单催单", text(d, R.id.id_orderdetails_btn1) + text(d, R.id.id_orderdetails_btn2));
		assertEquals(1, rows(d, R.id.id_orderdetails_goods));
		// Order 1003 totals 41.00, with 6.00 discounted.
		assertEquals("合计 ￥41.00已优惠 ￥6.00", text(d, R.id.id_orderdetails_total) + text(d, R.id.id_orderdetails_discount));
		assertEquals("张三 13800000001 \n 上海市黄浦区南京东路100号 8楼801", text(d, R.id.id_orderdetails_userinfo));
		assertTrue(text(d, R.id.id_orderdetails_time).endsWith(" 18：00-20：00"));
		assertEquals("余额支付送货上门", text(d, R.id.id_orderdetails_ordertype) + text(d, R.id.id_orderdetails_type));
		assertTrue(text(d, R.id.id_orderdetails_ordernum).startsWith("D"));
		click(d, R.id.id_orderdetails_call);
		confirmDialog();
		// Confirming the call starts an Intent with the courier's tel: URI.
		assertEquals("tel:13900000002", shadowOf(d).getNextStartedActivity().getData().toString());
		click(d, R.id.id_orderdetails_btn1);
		// Re-order from details opens the cart.
		open(d, CartActivity.class);
		// an unpaid order: pay, cancel
		lv.performItemClick(null, 0, 0);
		OrderDetailsActivity d2 = open(ol, OrderDetailsActivity.class).get();
		loaded(d2, R.id.id_orderdetails_progress);
		// An unpaid order shows no call button, and button 2 becomes the pay button.
		assertEquals(View.GONE, view(d2, R.id.id_orderdetails_call).getVisibility());
		assertEquals("立即支付", text(d2, R.id.id_orderdetails_btn2));
		click(d2, R.id.id_orderdetails_btn2);
		// Paying from details hands 1001 to the pay page through its static orderid.
		assertEquals("1001", OrderPayActivity.orderid);
		next(d2, OrderPayActivity.class);
		click(d2, R.id.id_orderdetails_btn1);
		confirmDialog();
		waitFor(d2::isFinishing);
		// Button 1 cancels the unpaid order, closes details and sets the server status to -1.
		assertEquals("-1", order("1001", "order_status"));
	}

	@Test
	public void orderDetailsKeepTheOrderWhenTheScreenTurns() throws Exception {
		Variable.UserToken = TOKEN_A;
		OrderDetailsActivity.orderid = "1003";
		// Built without an Intent, because the order id comes from the static set just before.
		ActivityController<OrderDetailsActivity> c = Robolectric.buildActivity(OrderDetailsActivity.class).setup();
		loaded(c.get(), R.id.id_orderdetails_progress);
		// recreate() destroys and rebuilds the screen, as a rotation does. The status must show
		// again without the test setting anything.
		OrderDetailsActivity d = c.recreate().get();
		landed();
		assertEquals("待收货", text(d, R.id.id_orderdetails_status));
	}

	@Test
	public void afterSaleSendsReasonExplanationAndPhotos() throws Exception {
		Variable.UserToken = TOKEN_A;
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		File pics = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pics.mkdirs();
		// One blank 60x60 PNG in Pictures gives the picker a file to offer.
		try (FileOutputStream out = new FileOutputStream(new File(pics, "a.png"))) {
			Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		OrderDetailsActivity.orderid = "1007";
		OrderDetailsActivity d = launch(OrderDetailsActivity.class);
		loaded(d, R.id.id_orderdetails_progress);
		// Order 1007 offers after-sale on button 1.
		assertEquals("申请售后", text(d, R.id.id_orderdetails_btn1));
		click(d, R.id.id_orderdetails_btn1);
		ActivityController<AfterSaleActivity> c = open(d, AfterSaleActivity.class);
		AfterSaleActivity as = c.get();
		loaded(as, R.id.id_aftersale_progress);
		// The screen shows 5 goods images for this order.
		assertEquals(5, ((ViewGroup) view(as, R.id.id_aftersale_goodsimgs)).getChildCount());
		click(as, R.id.id_aftersale_save);
		// Validation asks for the reason first; the photo is asked for only once a reason is
		// chosen.
		assertEquals("请选择退款原因", toast());
		click(as, R.id.id_aftersale_cause);
		((ListView) dialog(R.id.id_aftersalereason_listview).findViewById(R.id.id_aftersalereason_listview)).performItemClick(null, 0, 0);
		// Reason row 0 is "少货", which is sent as rid 1.
		assertEquals("少货", text(as, R.id.id_aftersale_cause));
		type(as, R.id.id_aftersale_explain, "少了两根香蕉");
		click(as, R.id.id_aftersale_save);
		assertEquals("请上传图片", toast());
		((ViewGroup) view(as, R.id.id_aftersale_imgs)).getChildAt(0).performClick();
		SelectImagesActivity si = open(as, SelectImagesActivity.class).get();
		// The grid row is built through its adapter, so the tap reaches the picker's listener.
		row((AdapterView<?>) view(si, R.id.id_select_grid), 0).findViewById(R.id.id_pictures_image).performClick();
		click(si, R.id.id_select_titleright);
		back(c);
		// Two children: the add tile and the one picked photo.
		assertEquals(2, ((ViewGroup) view(as, R.id.id_aftersale_imgs)).getChildCount());
		shot(as, "33_aftersale");
		click(as, R.id.id_aftersale_save);
		waitFor(as::isFinishing);
		// Submitting closes both the after-sale screen and the details screen, and the order moves
		// to status 10.
		assertTrue(d.isFinishing());
		assertEquals("10", order("1007", "order_status"));
		Map<?, ?> req = (Map<?, ?>) ((List<?>) db("services")).get(0);
		// The first service request holds rid 1 and the typed explanation. Its image was uploaded
		// and stored under /uploads/.
		assertEquals("1少了两根香蕉", "" + req.get("rid") + req.get("remark"));
		assertTrue(((List<?>) req.get("imgs")).get(0).toString().contains("/uploads/"));
		// The after-sale tab count on the server becomes 2.
		assertEquals("2", standin("/Order/getOrderList?order_status=10").get("beService").getAsString());
	}

	/** A field of the stand-in's state (server.Store.db). */
	private static Object db(String name) throws Exception {
		// With a null target, field() resolves on the server.Store class itself, which works
		// because db is static.
		Object db = field(null, "db").get(null);
		return field(db, name).get(db);
	}

	private static Field field(Object o, String name) throws Exception {
		// getDeclaredField sees only fields declared on that exact class, not inherited ones.
		Field f = (o == null ? Class.forName("server.Store") : o.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
