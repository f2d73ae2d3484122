/*
 * Launches the app under Robolectric as a cold start and checks what it opens. With no prior run,
 * a four-page guide pager appears, and the last page's button leads to MainActivity. With member
 * A's stored session and a granted last known GPS fix, MainActivity appears with the member's
 * profile, user token and latitude loaded. Both tests rely on homeRows() to know when the home
 * list has been filled.
 */
package com.lanvovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvovik.AppTest;
import com.lanvovik.config.MyApplication;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;

import org.junit.Test;

/** Job 1: the app's start, as the launcher opens it. Also the README's start command (screens in target/screens). */
public class StartTest extends AppTest {

	/**
	 * Returns 0 while the home list has no adapter, so wait conditions can be evaluated before the
	 * first load.
	 */
	private static int homeRows(MainActivity main) {
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.id_index_context)).getRefreshableView();
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	@Test
	public void firstRunShowsGuideThenHome() throws Exception {
		shot(startApp(), "1_loding");
		GuideActivity guide = next(null, GuideActivity.class);
		ViewPager pager = (ViewPager) view(guide, R.id.id_guide_list);
		assertEquals(4, pager.getAdapter().getCount());
		// Index 3 is the last of the four pages.
		pager.setCurrentItem(3);
		shot(guide, "2_guide");
		// Scans only the pager children that are attached and takes the button from whichever
		// shows it. If none is visible, btn stays null and performClick then ends the test with an
		// exception.
		View btn = null;
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).findViewById(R.id.id_guideitem_btn).getVisibility() == View.VISIBLE)
				btn = pager.getChildAt(i).findViewById(R.id.id_guideitem_btn);
		btn.performClick();
		// Finishing the guide must store first as false in dsxs_app. The default of true makes
		// this assertion fail if the key was never written.
		assertFalse(app.getSharedPreferences("dsxs_app", 0).getBoolean("first", true));
		MainActivity main = next(guide, MainActivity.class);
		waitFor(() -> homeRows(main) > 0);
		assertFalse(Variable.ApiToken.isEmpty());
		shot(main, "3_home");
	}

	@Test
	public void storedSessionIsRefreshedAndLocationUsed() throws Exception {
		storeSession(TOKEN_A);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2304);
		here.setLongitude(121.4737);
		// The fix is set before startApp(), so the latitude asserted on Variable.latitude below
		// can be picked up from the launch onward.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		startApp();
		MainActivity main = next(null, MainActivity.class);
		// Waits for both the member's mobile from the refreshed session and the home rows, so the
		// later assertions see a fully loaded main screen.
		waitFor(() -> "13800000001".equals(MyApplication.getMember().getMobile()) && homeRows(main) > 0);
		assertEquals(TOKEN_A, Variable.UserToken);
		assertEquals(31.2304, Variable.latitude, 1e-6);
		// The refreshed member must also be persisted as a non-empty member entry in
		// dsxs_userinfo.
		assertTrue(app.getSharedPreferences("dsxs_userinfo", 0).getString("member", "").length() > 0);
	}
}
