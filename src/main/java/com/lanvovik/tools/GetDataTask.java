/*
 * Ends a pull-to-refresh gesture after a fixed half-second pause. The delay runs off the UI
 * thread, then onPostExecute, on the UI thread, tells whichever list, grid or scroll view the
 * constructor received that refreshing has finished.
 */
package com.lanvovik.tools;

import android.os.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class GetDataTask extends AsyncTask<Void, Void, Void> {

	private PullToRefreshListView listview = null;
	private PullToRefreshGridView gridview = null;
	private PullToRefreshScrollView scrollview = null;

	public GetDataTask(PullToRefreshListView listview) {
		this.listview = listview;
	}

	public GetDataTask(PullToRefreshGridView gridview) {
		this.gridview = gridview;
	}

	public GetDataTask(PullToRefreshScrollView scrollview) {
		this.scrollview = scrollview;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// An interruption just ends the wait early; onPostExecute still runs.
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (listview != null) {
			listview.onRefreshComplete();
		}
		if (gridview != null) {
			gridview.onRefreshComplete();
		}
		if (scrollview != null) {
			scrollview.onRefreshComplete();
		}
	}

}
