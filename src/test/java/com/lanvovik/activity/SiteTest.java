/*
 * Drives MainActivity and the screens it opens under Robolectric to check which site, coupons and
 * delivery address the app shows for member A's stored session. Each test first runs start(),
 * which stores the session, launches the app, builds MainActivity from the intent the launch
 * queued and keeps it in mc and main. Before a test goes on, the home list's adapter must have
 * rows. Later steps read the stored site id through site() and find adapter rows with index(). The
 * address test also steers MainActivity's lifecycle through mc.
 */
package com.lanvovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvovik.AppTest;
import com.lanvovik.bean.AddressBean;
import com.lanvovik.bean.Class2GoodsBean;
import com.lanvovik.bean.CouponBean;
import com.lanvovik.dushixiansheng.R;

import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 24-26: site info, site coupons, delivery address for home and class. Member A, no location at start (site 1). */
public class SiteTest extends AppTest {
	/**
	 * Kept after start() so a test can later pause, stop, restart and resume this same
	 * MainActivity.
	 */
	private ActivityController<MainActivity> mc;
	private MainActivity main;

	private void start() throws Exception {
		storeSession(TOKEN_A);
		startApp();
		// setup() takes MainActivity through create, start and resume. Its intent is the one the
		// app launch queued, so startApp() must run before this line.
		mc = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		main = mc.get();
		// The null check on the adapter comes first and short-circuits, because the home list may
		// have no adapter yet when the condition is first evaluated.
		waitFor(() -> home().getAdapter() != null && home().getAdapter().getCount() > 0);
		landed();
	}

	private ListView home() {
		return ((PullToRefreshListView) main.findViewById(R.id.id_index_context)).getRefreshableView();
	}

	private String site() {
		// Reads siteid from the dsxs_userinfo preferences in private mode. An absent key gives the
		// default, which matches neither "1" nor "2".
		return app.getSharedPreferences("dsxs_userinfo", 0).getString("siteid", "");
	}

	/**
	 * Returns the first adapter position whose item satisfies p. The loop has no bound against the
	 * adapter's count, so callers must pass a predicate that some item meets.
	 */
	private static int index(ListView l, Predicate<Object> p) {
		int i = 0;
		while (!p.test(l.getAdapter().getItem(i)))
			i++;
		return i;
	}

	@Test
	public void siteIconShowsCurrentSite() throws Exception {
		start();
		click(main, R.id.id_index_site);
		SiteInfoActivity s = next(main, SiteInfoActivity.class);
		waitFor(() -> text(s, R.id.id_site_name).equals("示例鲜生·赤道站"));
		assertEquals("赤道大道1号", text(s, R.id.id_site_address));
		shot(s, "24_siteinfo");
	}

	/** From the details page's coupon row; the received row is then drawn right even over a recycled sold-out row. */
	@Test
	public void receivedCouponShowsAsReceivedAndInMyCoupons() throws Exception {
		start();
		GoodsDetailsActivity.goodsid = "102";
		GoodsDetailsActivity d = launch(GoodsDetailsActivity.class);
		waitFor(() -> view(d, R.id.id_goodsdetails_couponlayout).getVisibility() == View.VISIBLE);
		click(d, R.id.id_goodsdetails_couponlayout);
		SiteCouponActivity c = next(d, SiteCouponActivity.class);
		ListView list = (ListView) view(c, R.id.id_sitecoupon_list);
		waitFor(() -> list.getAdapter() != null);
		// Locates coupon 602 by id rather than by a fixed position, so the order of the server's
		// coupon list does not matter.
		int at = index(list, o -> ((CouponBean) o).getCoupon_id().equals("602"));
		View r = list.getAdapter().getView(at, null, list);
		assertEquals("领取", ((TextView) r.findViewById(R.id.id_couponitem_receive)).getText().toString());
		assertTrue(r.findViewById(R.id.id_couponitem_receive).performClick());
		// Receiving is confirmed on the bean at the same position, not on the drawn row. The
		// recycling checks below then rebind from that bean.
		waitFor(() -> ((CouponBean) list.getAdapter().getItem(at)).getIs_receive().equals("1"));
		// The row whose amount reads 30.00 has its receive control hidden, which makes it a dirty
		// view to recycle next.
		View soldOut = GoodsDetailsTest.row(list, R.id.id_couponitem_money, "30.00");
		assertEquals(View.GONE, soldOut.findViewById(R.id.id_couponitem_receive).getVisibility());
		// Rebinding position at into the sold-out view checks that getView resets the label,
		// visibility, state image and amount colour rather than keeping the recycled row's state.
		View again = list.getAdapter().getView(at, soldOut, list);
		TextView receive = again.findViewById(R.id.id_couponitem_receive);
		assertEquals("已领取", receive.getText().toString());
		assertEquals(View.VISIBLE, receive.getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.id_couponitem_stateimg).getVisibility());
		assertEquals(main.getResources().getColor(R.color.color_theme_green), ((TextView) again.findViewById(R.id.id_couponitem_money)).getCurrentTextColor());
		shot(c, "25_sitecoupons");
		MyCouponActivity my = launch(MyCouponActivity.class);
		ListView mine = (ListView) view(my, R.id.id_mycoupon_list);
		waitFor(() -> mine.getAdapter() != null);
		// Scans every row with |=, so held is true if coupon 602 appears anywhere in the member's
		// own list.
		boolean held = false;
		for (int i = 0; i < mine.getAdapter().getCount(); i++)
			held |= ((CouponBean) mine.getAdapter().getItem(i)).getCoupon_id().equals("602");
		assertTrue(held);
	}

	/** The device position (once allowed) picks the site; an address chosen from the list then sets home and class. */
	@Test
	public void addressFromListSetsHomeAndClassElseDevicePosition() throws Exception {
		start();
		// Before any device position is supplied, the stored site is 1.
		assertEquals("1", site());
		String[] perms = { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS };
		shadowOf(app).grantPermissions(perms);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2304);
		here.setLongitude(121.4737);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// Called directly with all three permissions granted, as if the user had answered the
		// system dialog. The last known GPS fix is set just above, so it is already present when
		// the activity reacts.
		main.onRequestPermissionsResult(3, perms, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		// The fix at 31.2304, 121.4737 is expected to move the stored site to 2.
		waitFor(() -> site().equals("2"));
		click(main, R.id.id_index_address);
		AddressListActivity a = next(main, AddressListActivity.class);
		ListView list = (ListView) view(a, R.id.id_addresslist_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		int at = index(list, o -> ((AddressBean) o).getId().equals("402"));
		// MainActivity is stopped while the address list is in front, so the item click lands
		// while it is in the background. restart().resume() then runs its return path, and only
		// after that is site 1 expected.
		mc.pause().stop();
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
		assertTrue(a.isFinishing());
		mc.restart().resume();
		waitFor(() -> site().equals("1"));
		assertEquals("赤道大道88号", text(main, R.id.id_index_address));
		click(main, R.id.id_mainmenu_class);
		ListView goods = (ListView) view(main, R.id.id_class_goods);
		waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0);
		assertEquals("赤道大道88号", text(main, R.id.id_class_address));
		// The class tab's first group must start with a goods id beginning with 1, tying the
		// listing to the site just restored.
		assertTrue(((Class2GoodsBean) goods.getAdapter().getItem(0)).getGoodsList().get(0).getId().startsWith("1"));
	}
}
