// Stand-in for the AMap search SDK's PoiResult: one page of places, the number of pages and the query asked.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {
	private ArrayList<PoiItem> pois;
	private int pageCount;
	private PoiSearch.Query query;

	PoiResult(ArrayList<PoiItem> pois, int pageCount, PoiSearch.Query query) {
		this.pois = pois;
		this.pageCount = pageCount;
		this.query = query;
	}

	public ArrayList<PoiItem> getPois() { return pois; }
	public int getPageCount() { return pageCount; }
	public PoiSearch.Query getQuery() { return query; }
}
