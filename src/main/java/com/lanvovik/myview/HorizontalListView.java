/*
 * When it has no children, onLayout creates a view for every adapter item, places them edge to
 * edge from x = 0 and records maxX, the furthest scroll offset. Scrolling moves this view's own
 * scroll position: a GestureDetector handles drags and starts flings, and computeScroll advances
 * the Scroller each frame. A data change removes all children and requests layout, so the next
 * pass rebuilds every item; getView always gets null as its convert view.
 */
package com.lanvovik.myview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Adapter view that lays all its items out left to right and scrolls them sideways by drag and
 * fling. Items keep their own click listeners; a sideways drag is taken from them.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private int maxX, touchSlop;
	private float downX;
	private Scroller scroller;
	private GestureDetector gesture;
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			removeAllViewsInLayout();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx is the distance since the last scroll event, positive when the finger moves
				// left; the offset is held in 0..maxX.
				scrollTo(Math.max(0, Math.min(getScrollX() + (int) dx, maxX)), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// Velocity is negated because a finger moving right lowers the scroll offset.
				scroller.fling(getScrollX(), 0, (int) -vx, 0, 0, maxX, 0, 0);
				invalidate();
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		scrollTo(0, 0);
		observer.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (adapter == null) return;
		if (getChildCount() == 0) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				addViewInLayout(child, -1, lp == null ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) : lp, true);
			}
		}
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Unspecified width gives each item its natural width; height is capped at this view's
			// height, and items are top-aligned.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.AT_MOST));
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		maxX = Math.max(0, x - (r - l));
		// If the items got narrower, the offset is pulled back so no blank space shows after the
		// last one.
		if (getScrollX() > maxX) scrollTo(maxX, 0);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			gesture.onTouchEvent(ev);
		}
		// Only horizontal travel beyond the touch slop counts as a drag. Intercepting takes the
		// gesture from the child, and the parent is told not to take it in turn.
		boolean drag = ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
		if (drag) getParent().requestDisallowInterceptTouchEvent(true);
		return drag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return gesture.onTouchEvent(ev);
	}
}
