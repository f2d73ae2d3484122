// Stand-in for the AMap POI search service: searches the places in pois.tsv (title, address, lat, lng) beside this class.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {
	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);
		void onPoiItemSearched(PoiItem item, int rCode);
	}

	/** Keyword (substring of title or address, "" for any); type and city are not used. Pages count from 1. */
	public static class Query {
		private String keyword;
		private int pageSize = 20, pageNum = 1;

		public Query(String keyword, String type, String city) {
			this.keyword = keyword;
		}

		public void setPageSize(int size) { pageSize = size; }
		public void setPageNum(int num) { pageNum = num; }
	}

	/** Centre and radius in metres. */
	public static class SearchBound {
		private LatLonPoint center;
		private int radius;

		public SearchBound(LatLonPoint center, int radius) {
			this.center = center;
			this.radius = radius;
		}
	}

	private Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setBound(SearchBound bound) { this.bound = bound; }
	public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

	/** Searches now and answers (code 1000) on the main thread. */
	public void searchPOIAsyn() {
		// The file is read and searched on the calling thread before anything is posted, whereas
		// the AMap SDK searches on a thread of its own and the caller returns at once.
		final PoiResult result = search();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onPoiSearched(result, 1000);
			}
		});
	}

	private PoiResult search() {
		ArrayList<PoiItem> hits = new ArrayList<>();
		for (PoiItem p : load()) {
			if ((p.getTitle().contains(query.keyword) || p.getSnippet().contains(query.keyword))
					&& (bound == null || distance(p) <= bound.radius))
				hits.add(p);
		}
		if (bound != null) {
			Collections.sort(hits, new Comparator<PoiItem>() {
				public int compare(PoiItem a, PoiItem b) {
					return Float.compare(distance(a), distance(b));
				}
			});
		}
		int from = Math.min((query.pageNum - 1) * query.pageSize, hits.size());
		int to = Math.min(from + query.pageSize, hits.size());
		int pages = (hits.size() + query.pageSize - 1) / query.pageSize;
		return new PoiResult(new ArrayList<>(hits.subList(from, to)), pages, query);
	}

	private float distance(PoiItem p) {
		float[] d = new float[1];
		Location.distanceBetween(bound.center.getLatitude(), bound.center.getLongitude(),
				p.getLatLonPoint().getLatitude(), p.getLatLonPoint().getLongitude(), d);
		return d[0];
	}

	private static ArrayList<PoiItem> load() {
		ArrayList<PoiItem> list = new ArrayList<>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(
				PoiSearch.class.getResourceAsStream("pois.tsv"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = r.readLine()) != null) {
				String[] f = line.split("\t");
				list.add(new PoiItem(new LatLonPoint(Double.parseDouble(f[2]), Double.parseDouble(f[3])), f[0], f[1]));
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return list;
	}
}
