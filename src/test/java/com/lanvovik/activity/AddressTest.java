/*
 * Drives the address screens under Robolectric against the in-process server: choosing an address
 * from home and from an order, deleting, adding through the map picker, field checks on save,
 * editing, and the map list's paging and search. Screens are built from the intent the previous
 * screen started, and back replays the lifecycle a screen sees when the one it opened closes.
 * Results are checked on screen and on the server through getMemberAddress, which for TOKEN_A
 * holds three addresses at the start (ids 401 to 403 are used). Static fields on
 * AddressListActivity, OrderConfirmActivity and AddressAddEditActivity carry choices between
 * screens, so tests set or check them directly.
 */
package com.lanvovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvovik.AppTest;
import com.lanvovik.bean.MapAddressBean;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.fragment.Main_IndexFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 34-36: address list, add/edit an address, map pick. */
public class AddressTest extends AppTest {

	/**
	 * A null from means the screen was started by the application itself, as startApp does for
	 * MainActivity.
	 */
	private <T extends Activity> ActivityController<T> open(Activity from, Class<T> c) {
		Intent i = shadowOf(from == null ? app : from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup();
	}

	/** Back to a screen after the one it opened closed. */
	private static void back(ActivityController<?> c) {
		// Stop, restart and resume run the callbacks where a screen reloads, and idling the main
		// looper runs the work they post.
		c.pause().stop().restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView list(Activity a, int id) {
		View v = view(a, id);
		// PullToRefreshListView wraps the real ListView, which holds the adapter and row children,
		// so it is unwrapped.
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	private static int rows(ListView l) {
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
	}

	/** The text of a view in the shown row (child) of the list. */
	private static String cell(ListView l, int child, int id) {
		// Measures and lays out the list at a fixed 480x2000 so row children exist. Child indexes
		// are shown rows, not adapter positions; they match only while the list is scrolled to the
		// top.
		l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 2000);
		return ((TextView) l.getChildAt(child).findViewById(id)).getText().toString();
	}

	private static void tap(ListView l, int child) {
		View v = l.getChildAt(child);
		// Clicks the row as a user tap would, with its adapter position taken from the view, then
		// runs the work it posts.
		l.performItemClick(v, l.getPositionForView(v), 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String apiToken() throws Exception {
		return api("/index/getApiToken?appId=xl&appSecret=xl", null).getAsJsonObject("data").get("apiToken").getAsString();
	}

	/**
	 * First address on the server whose field has the given value, or null when none matches.
	 */
	private static JsonObject stored(String field, String value) throws Exception {
		for (JsonElement e : api("/MineData/getMemberAddress?site_id=&userToken=" + TOKEN_A + "&apiToken=" + apiToken(), null).getAsJsonArray("data"))
			if (e.getAsJsonObject().get(field).getAsString().equals(value))
				return e.getAsJsonObject();
		return null;
	}

	private static int storedCount() throws Exception {
		return api("/MineData/getMemberAddress?site_id=&userToken=" + TOKEN_A + "&apiToken=" + apiToken(), null).getAsJsonArray("data").size();
	}

	/** The address list as the My screen opens it (logged in, no hand-off). */
	private ActivityController<AddressListActivity> addressList() throws Exception {
		// Sets the session directly, with no hand-off fields, and returns only after the three
		// stored addresses are shown.
		Variable.UserToken = TOKEN_A;
		Variable.ApiToken = apiToken();
		ActivityController<AddressListActivity> c = Robolectric.buildActivity(AddressListActivity.class, new Intent(app, AddressListActivity.class)).setup();
		waitFor(() -> rows(list(c.get(), R.id.id_addresslist_listview)) == 3);
		return c;
	}

	/** A pull-up released as the library reports it; returns once the pull has ended. */
	private static void pullUp(MapSelectActivity m) {
		PullToRefreshListView p = (PullToRefreshListView) view(m, R.id.id_mapselect_listview);
		// Lets pending work finish, then calls the pull-up handler directly, because no touch
		// gesture runs here, and waits until the refresh has ended.
		settle();
		p.setRefreshing(false);
		m.onPullUpToRefresh(p);
		waitFor(() -> !p.isRefreshing());
	}

	@Test
	public void homeChoosesDeliverableAddressOnly() throws Exception {
		storeSession(TOKEN_A);
		startApp();
		ActivityController<MainActivity> main = open(null, MainActivity.class);
		click(main.get(), R.id.id_index_address);
		AddressListActivity a = open(main.get(), AddressListActivity.class).get();
		ListView l = list(a, R.id.id_addresslist_listview);
		waitFor(() -> rows(l) == 3);
		shot(a, "34_addresslist");
		assertEquals("北京市东城区东长安街1号", cell(l, 2, R.id.id_addresslist_addresstxt));
		assertEquals("父母家", cell(l, 2, R.id.id_addresslist_label1));
		tap(l, 2);
		assertEquals("当前地址不在服务范围", toast());
		assertFalse(a.isFinishing());
		assertEquals("默认", cell(l, 0, R.id.id_addresslist_label1));
		assertEquals("家", cell(l, 0, R.id.id_addresslist_label2));
		tap(l, 0);
		assertTrue(a.isFinishing());
		back(main);
		assertEquals("上海市黄浦区南京东路100号", text(main.get(), R.id.id_index_address));
		assertEquals(31.2352, Variable.latitude, 1e-6);
		waitFor(() -> Main_IndexFragment.bean_address == null);
	}

	@Test
	public void orderChoosesAddressOfItsSite() throws Exception {
		// With site_id "1" and form "2" the list serves an order: the first row is outside that
		// site's range and leaves OrderConfirmActivity.bean_address null, and the second row sets
		// it to id 402.
		AddressListActivity.site_id = "1";
		AddressListActivity.form = "2";
		AddressListActivity a = addressList().get();
		ListView l = list(a, R.id.id_addresslist_listview);
		assertEquals("上海市黄浦区南京东路100号", cell(l, 0, R.id.id_addresslist_addresstxt));
		tap(l, 0);
		assertEquals("当前地址不在服务范围", toast());
		assertEquals(null, OrderConfirmActivity.bean_address);
		tap(l, 1);
		assertEquals("402", OrderConfirmActivity.bean_address.getId());
		assertTrue(a.isFinishing());
	}

	@Test
	public void deleteRemovesAddressAndFailedDeleteEndsWait() throws Exception {
		AddressListActivity a = addressList().get();
		ListView l = list(a, R.id.id_addresslist_listview);
		// Long-pressing row 2 (id 403) and confirming removes it on screen and on the server. Id
		// 402 is then deleted on the server behind the app's back, so the second delete fails; its
		// wait dialog must still close and the server's message appears as a toast.
		l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(2), 2, 2);
		shot(dialog(R.id.id_openother_determine).getWindow().getDecorView(), "34_delete");
		assertTrue(clickDialog(R.id.id_openother_determine));
		waitFor(() -> rows(l) == 2);
		assertEquals(2, storedCount());
		assertEquals(null, stored("id", "403"));
		api("/MineData/delMemberAddress?id=402&userToken=" + TOKEN_A + "&apiToken=" + apiToken(), null);
		l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(1), 1, 1);
		assertTrue(clickDialog(R.id.id_openother_determine));
		Dialog wait = dialog(R.id.id_dialog_progress);
		assertTrue(wait.isShowing());
		waitFor(() -> !wait.isShowing());
		assertEquals("地址不存在", toast());
	}

	@Test
	public void addPicksPlaceOnMapAndSaves() throws Exception {
		// Grants location and sets a GPS last-known position, so the map picker centres there and
		// lists 20 places near it.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2304);
		here.setLongitude(121.4737);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		ActivityController<AddressListActivity> list = addressList();
		click(list.get(), R.id.id_addresslist_add);
		ActivityController<AddressAddEditActivity> add = open(list.get(), AddressAddEditActivity.class);
		click(add.get(), R.id.id_address_address);
		MapSelectActivity m = open(add.get(), MapSelectActivity.class).get();
		ListView pois = list(m, R.id.id_mapselect_listview);
		waitFor(() -> rows(pois) == 20);
		assertEquals(31.2304, Variable.latitude, 1e-6);
		assertEquals("人民广场", cell(pois, 0, R.id.id_mapitem_title));
		String picked = cell(pois, 5, R.id.id_mapitem_title);
		tap(pois, 5);
		assertTrue(m.isFinishing());
		back(add);
		AddressAddEditActivity e = add.get();
		assertEquals(picked, text(e, R.id.id_address_address));
		waitFor(() -> text(e, R.id.id_address_prompt).equals("该地址可用"));
		type(e, R.id.id_address_doornum, "2号楼301");
		type(e, R.id.id_address_contact, "李四");
		type(e, R.id.id_address_phone, "13900001111");
		click(e, R.id.id_address_label3);
		click(e, R.id.id_address_defaultn);
		shot(e, "35_addedit");
		click(e, R.id.id_address_save);
		waitFor(e::isFinishing);
		JsonObject s = stored("address", picked);
		// The six stored fields are joined with spaces so a single assert shows them all.
		assertEquals("2号楼301 李四 13900001111 父母家 1 0", s.get("door_num").getAsString() + " " + s.get("consignee").getAsString() + " " + s.get("mobile").getAsString()
				+ " " + s.get("address_label").getAsString() + " " + s.get("is_default").getAsString() + " " + s.get("isPass").getAsString());
		back(list);
		// The list reloads on resume and shows the new fourth address.
		waitFor(() -> rows(list(list.get(), R.id.id_addresslist_listview)) == 4);
	}

	@Test
	public void saveChecksFieldsPhoneAndDefault() throws Exception {
		Variable.UserToken = TOKEN_A;
		AddressAddEditActivity e = launch(AddressAddEditActivity.class);
		click(e, R.id.id_address_save);
		assertEquals("请选择收货地址", toast());
		// bean_map is set before launch, so the screen starts with a place that the check reports
		// as outside delivery.
		AddressAddEditActivity.bean_map = new MapAddressBean(116.4, 39.9, "天安门", "东城区");
		AddressAddEditActivity f = launch(AddressAddEditActivity.class);
		waitFor(() -> text(f, R.id.id_address_prompt).equals("该地址不在当前配送范围内"));
		// Each step fills one more field and expects the message for the first field still
		// missing; the 10-digit phone is rejected. ids[0] is never used, because step 0 types
		// nothing.
		String[][] steps = {{"", "请输入门牌号"}, {"1号", "请输入联系人姓名"}, {"王五", "请输入联系手机号"}, {"1380000000", "您输入的手机号不正确"}};
		int[] ids = {0, R.id.id_address_doornum, R.id.id_address_contact, R.id.id_address_phone};
		for (int i = 0; i < steps.length; i++) {
			if (i > 0)
				type(f, ids[i], steps[i][0]);
			click(f, R.id.id_address_save);
			assertEquals(steps[i][1], toast());
		}
		// None of the rejected saves may reach the server, so three addresses remain.
		settle();
		assertEquals(3, storedCount());
		type(f, R.id.id_address_phone, "13800000005");
		click(f, R.id.id_address_save);
		waitFor(f::isFinishing);
		JsonObject s = stored("address", "天安门");
		// The new address is stored with is_default "2" and an empty label, and 401 keeps
		// is_default "1".
		assertEquals("2 ", s.get("is_default").getAsString() + " " + s.get("address_label").getAsString());
		assertEquals("1", stored("id", "401").get("is_default").getAsString());
	}

	@Test
	public void editKeepsPlaceLabelAndDefault() throws Exception {
		ActivityController<AddressListActivity> list = addressList();
		ListView l = list(list.get(), R.id.id_addresslist_listview);
		// Called only to lay out the list, so row 1 has its edit icon to click.
		cell(l, 1, R.id.id_addresslist_member);
		assertTrue(l.getChildAt(1).findViewById(R.id.id_addresslist_editimg).performClick());
		AddressAddEditActivity e = open(list.get(), AddressAddEditActivity.class).get();
		assertEquals("赤道大道88号", text(e, R.id.id_address_address));
		assertEquals("A座12楼", text(e, R.id.id_address_doornum));
		type(e, R.id.id_address_doornum, "B座3楼");
		click(e, R.id.id_address_save);
		waitFor(e::isFinishing);
		// Changing the door number must keep the place's coordinates, label and default flag; 401
		// must read is_default "2".
		JsonObject s = stored("id", "402");
		assertEquals("B座3楼 0.02 0.03 公司 1", s.get("door_num").getAsString() + " " + s.get("lat").getAsString() + " " + s.get("lng").getAsString()
				+ " " + s.get("address_label").getAsString() + " " + s.get("is_default").getAsString());
		assertEquals("2", stored("id", "401").get("is_default").getAsString());
	}

	@Test
	public void failedCheckShowsMessage() throws Exception {
		// An unknown user token makes the range check fail with the login toast, and the prompt
		// stays empty.
		Variable.UserToken = "unknown-token";
		AddressAddEditActivity.bean_map = new MapAddressBean(121.4737, 31.2304, "人民广场", "黄浦区");
		AddressAddEditActivity e = launch(AddressAddEditActivity.class);
		waitFor(() -> "请先登录".equals(toast()));
		assertEquals("", text(e, R.id.id_address_prompt));
	}

	@Test
	public void mapListFollowsCentreSearchesAndPages() throws Exception {
		// The first page has 20 places; one pull adds 4, and a second pull adds none. Moving the
		// camera reloads 16 places around the new centre.
		Variable.latitude = 31.2304;
		Variable.longitude = 121.4737;
		MapSelectActivity m = launch(MapSelectActivity.class);
		ListView pois = list(m, R.id.id_mapselect_listview);
		waitFor(() -> rows(pois) == 20);
		shot(m, "36_mapselect");
		pullUp(m);
		assertEquals(24, rows(pois));
		pullUp(m);
		assertEquals(24, rows(pois));
		((MapView) view(m, R.id.id_mapselect_map)).getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.1960, 121.4380), 16));
		waitFor(() -> rows(pois) == 16);
		assertEquals("徐家汇广场", cell(pois, 0, R.id.id_mapitem_title));
		// typed fast: the answer for "小" comes after the search for "小区" started
		type(m, R.id.id_mapselect_keyword, "小");
		type(m, R.id.id_mapselect_keyword, "小区");
		// Only the results for the last keyword, 11 of them, remain, and the map hides while
		// searching. A pull adds none, and clearing brings back the centre's list and the map.
		waitFor(() -> rows(pois) == 11);
		assertEquals(View.GONE, view(m, R.id.id_mapselect_map).getVisibility());
		for (int i = 0; i < 11; i++)
			assertTrue((cell(pois, i, R.id.id_mapitem_title) + cell(pois, i, R.id.id_mapitem_text)).contains("小区"));
		pullUp(m);
		assertEquals(11, rows(pois));
		click(m, R.id.id_mapselect_clear);
		waitFor(() -> rows(pois) == 16);
		assertEquals(View.VISIBLE, view(m, R.id.id_mapselect_map).getVisibility());
		assertEquals("徐家汇广场", cell(pois, 0, R.id.id_mapitem_title));
	}
}
