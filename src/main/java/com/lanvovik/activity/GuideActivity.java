/*
 * Shows a swipeable guide of four full-screen images with indicator dots, and records in shared
 * preferences that the guide has been seen. iniDate builds one inflated page per drawable id and
 * one dot per page, then puts the prebuilt pages in a ViewPager through an inline PagerAdapter. A
 * page-change listener redraws every dot through select_Son, so the current page gets the wide dot
 * and the others get small ones. Only the last page shows its button, which calls save_First,
 * opens MainActivity and closes this screen.
 */
package com.lanvovik.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvovik.config.Constant;
import com.lanvovik.dushixiansheng.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 引导页
 */
public class GuideActivity extends BaseActivity {
	private ViewPager list_guide;
	private LinearLayout linear_imgsson;// 指示子项的布局
	private List<ImageView> list_sonimgs;// 指示子项的集合
	private List<View> views;
	/**
	 * Drawable ids in page order; its size sets both the number of pages and the number of dots.
	 */
	private List<Integer> list;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_guide);
		// findview must run first, because iniDate uses the pager and the dot container it looks
		// up.
		findview();
		iniDate();
	}

	@Override
	protected void findview() {
		list_guide = (ViewPager) findViewById(R.id.id_guide_list);
		linear_imgsson = (LinearLayout) findViewById(R.id.id_guide_listson);
	}

	@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
	@Override
	protected void iniDate() {
		views = new ArrayList<>();
		list = new ArrayList<>();
		list.add(R.drawable.img_guide_1);
		list.add(R.drawable.img_guide_2);
		list.add(R.drawable.img_guide_3);
		list.add(R.drawable.img_guide_4);
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < list.size(); i++) {
			View v = inflater.inflate(R.layout.item_guide, null);
			ImageView img = (ImageView) v.findViewById(R.id.id_guideitem_img);
			TextView btn = (TextView) v.findViewById(R.id.id_guideitem_btn);
			// Only the final page (index 3 of 4) shows the button; on the other pages it is GONE,
			// so it takes no space and gets no taps.
			if (i == list.size() - 1) {
				btn.setVisibility(View.VISIBLE);
			} else {
				btn.setVisibility(View.GONE);
			}
			img.setImageResource(list.get(i));
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The flag is written before leaving, so it is stored even though this
					// activity finishes straight after.
					save_First();
					goIntent(MainActivity.class);
					finish();
				}
			});
			views.add(v);
		}
		// 添加图片子
		list_sonimgs = new ArrayList<ImageView>();
		// Builds one dot per page; select_Son(0, i) marks dot 0 as the current one and sizes all
		// other dots as unselected.
		for (int i = 0; i < list.size(); i++) {
			ImageView imageView = new ImageView(this);
			list_sonimgs.add(imageView);
			select_Son(0, i);
			linear_imgsson.addView(imageView);
		}
		PagerAdapter adapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages are prebuilt and kept in views, so destroying an item only detaches it
				// from the pager and does not discard it.
				container.removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The page view itself is returned as the key, which is why isViewFromObject can
				// compare by identity.
				container.addView(views.get(position));
				return views.get(position);
			}
		};
		list_guide.setAdapter(adapter);
		list_guide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				for (int i = 0; i < list_sonimgs.size(); i++) {
					// Every dot is restyled on each page change, so the dot of the page that was
					// left shrinks back to the small shape.
					select_Son(index, i);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	/*
	 * 选中子图片
	 */
	private void select_Son(int index, int i) {
		LinearLayout.LayoutParams lp = null;
		// When index equals i, get(index) and get(i) are the same dot; it becomes 15x6 dp and uses
		// the selected image, while any other dot is 6x6 dp. Both shapes get 2 dp side margins.
		if (index == i) {
			lp = new LinearLayout.LayoutParams(dip2px(15), dip2px(6));
			lp.setMargins(dip2px(2), 0, dip2px(2), 0);
			list_sonimgs.get(index).setLayoutParams(lp);
			list_sonimgs.get(index).setImageResource(R.drawable.ic_adv_son_a);
			list_sonimgs.get(index).setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			lp = new LinearLayout.LayoutParams(dip2px(6), dip2px(6));
			lp.setMargins(dip2px(2), 0, dip2px(2), 0);
			list_sonimgs.get(i).setLayoutParams(lp);
			list_sonimgs.get(i).setImageResource(R.drawable.ic_adv_son_b);
			list_sonimgs.get(i).setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}
	
	private void save_First() {
		SharedPreferences sp = getSharedPreferences(Constant.DB_app,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Stores "first" as false in the Constant.DB_app file; commit writes synchronously before
		// MainActivity is opened.
		editor.putBoolean("first", false);
		editor.commit();
	}
}
