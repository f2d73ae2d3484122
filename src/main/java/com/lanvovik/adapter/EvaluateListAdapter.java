/*
 * Lists product reviews; each row shows the reviewer's avatar, name, date and text, a ratings
 * strip and a strip of attached photos. Row views are cached in a Myhold stored as the view tag.
 * The two strips are rebuilt from scratch in every getView by load_TextureAndFacescore and
 * load_Imgs, which clear their container first. Tapping an attached photo opens ShowBigImage with
 * the review's whole photo list and the tapped index.
 */
package com.lanvovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvovik.bean.EvaluateBean;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.myview.CircleImageView;
import com.lanvovik.tools.ShowBigImage;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 商品评价的adapter
 */
@SuppressLint("ResourceAsColor")
public class EvaluateListAdapter extends MyBaseAdapter {

	private Context context;

	private List<EvaluateBean> list;

	public EvaluateListAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {

		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {

		Myhold mh;

		// Inflates and caches the row's views only the first time; recycled rows reuse the Myhold
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_evaluate, null);
			mh = new Myhold();
			mh.img = (CircleImageView) convertView.findViewById(R.id.id_evaluateitem_img);
			mh.name = (TextView) convertView.findViewById(R.id.id_evaluateitem_name);
			mh.data = (TextView) convertView.findViewById(R.id.id_evaluateitem_data);
			mh.level = (LinearLayout) convertView.findViewById(R.id.id_evaluateitem_level);
			mh.content = (TextView) convertView.findViewById(R.id.id_evaluateitem_content);
			mh.imgs = (LinearLayout) convertView.findViewById(R.id.id_evaluateitem_imgs);

			convertView.setTag(mh);

		} else {
			mh = (Myhold) convertView.getTag();
		}

		mh.name.setText(list.get(position).getName());
		mh.data.setText(list.get(position).getData());
		mh.content.setText(list.get(position).getContent());
		mh.img.setBorderWidth(0);

		// A review without an avatar URL gets the bundled default avatar. Loading it through
		// Picasso as well replaces any image left from a recycled row.
		if (!list.get(position).getAvatar().equals("")) {
			Picasso.with(context).load(list.get(position).getAvatar()).fit().centerCrop()
					.placeholder(R.drawable.drawable_img_loaderror).error(R.drawable.drawable_img_error).into(mh.img);
		} else {
			Picasso.with(context).load(R.drawable.img_my_touxiang).fit().centerCrop().into(mh.img);
		}

		load_TextureAndFacescore(mh.level, position);

		load_Imgs(mh.imgs, position);

		return convertView;
	}

	/**
	 * Rebuilds the photo strip for one review. Each URL becomes a 60 by 60 ImageView, both sizes
	 * passed through dip2px, with a margin of 5 on each side. A null or empty list leaves the
	 * strip empty. An empty URL still adds a view but requests no image, so later photos keep
	 * their indexes.
	 */
	private void load_Imgs(LinearLayout imgs, final int position) {

		// Clearing first is required because the strip belongs to a recycled row; without it the
		// previous review's photos would stay in front of the new ones.
		imgs.removeAllViews();

		if (list.get(position).getImgs() != null) {
			int size = list.get(position).getImgs().size();

			if (size > 0) {
				for (int i = 0; i < size; i++) {
					ImageView img = new ImageView(context);

					LinearLayout.LayoutParams lp_img = new LinearLayout.LayoutParams(dip2px(context, 60), dip2px(context, 60));
					lp_img.setMargins(dip2px(context, 5), dip2px(context, 5), dip2px(context, 5), dip2px(context, 5));
					img.setLayoutParams(lp_img);
					img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					if (!(list.get(position).getImgs().get(i).equals(""))) {
						Picasso.with(context).load(list.get(position).getImgs().get(i)).fit().centerCrop()
								.placeholder(R.drawable.drawable_img_loaderror).error(R.drawable.drawable_img_error).into(img);
					}

					// The tag holds the photo's index within the review, e.g. tapping the third
					// photo passes 2 along with the full list.
					img.setTag(i);
					img.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							ShowBigImage.what(context).showbigimageview(list.get(position).getImgs(), (Integer) v.getTag());
						}
					});

					imgs.addView(img);
				}
			}
		}
	}
	

	/**
	 * Builds the ratings strip: the label 口感 followed by as many icons as texture parses to, then
	 * 颜值 followed by as many icons as facescore parses to. For texture "3" and facescore "5" the
	 * strip holds 10 views: label, 3 icons, label, 5 icons. A value of 0 or below gives no icons,
	 * and a non-numeric value makes Integer.parseInt throw NumberFormatException.
	 */
	private void load_TextureAndFacescore(LinearLayout level, int position) {

		level.removeAllViews();

		TextView text_texture = new TextView(context);
		LinearLayout.LayoutParams lp_texture = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp_texture.setMargins(0, 0, dip2px(context, 10), 0);
		text_texture.setLayoutParams(lp_texture);
		text_texture.setText("口感");
		text_texture.setTextColor(context.getResources().getColor(R.color.color_font_gray_6));
		text_texture.setTextSize(12);
		level.addView(text_texture);

		int level_t = Integer.parseInt(list.get(position).getTexture());

		for (int i = 0; i < level_t; i++) {
			ImageView img = new ImageView(context);

			LinearLayout.LayoutParams lp_img = new LinearLayout.LayoutParams(dip2px(context, 10), dip2px(context, 10));
			lp_img.setMargins(dip2px(context, 2), dip2px(context, 2), dip2px(context, 2), dip2px(context, 2));
			img.setLayoutParams(lp_img);
			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			Picasso.with(context).load(R.drawable.ic_evaluate_level1).fit().centerCrop().into(img);
			level.addView(img);
		}

		TextView text_facescore = new TextView(context);
		LinearLayout.LayoutParams lp_facescore = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The larger left margin separates the second label from the texture icons before it.
		lp_facescore.setMargins(dip2px(context, 20), 0, dip2px(context, 10), 0);
		text_facescore.setLayoutParams(lp_facescore);
		text_facescore.setText("颜值");
		text_facescore.setTextColor(context.getResources().getColor(R.color.color_font_gray_6));
		text_facescore.setTextSize(12);
		level.addView(text_facescore);

		int level_f = Integer.parseInt(list.get(position).getFacescore());

		for (int i = 0; i < level_f; i++) {
			ImageView img = new ImageView(context);

			LinearLayout.LayoutParams lp_img = new LinearLayout.LayoutParams(dip2px(context, 10), dip2px(context, 10));
			lp_img.setMargins(dip2px(context, 2), dip2px(context, 2), dip2px(context, 2), dip2px(context, 2));
			img.setLayoutParams(lp_img);
			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			Picasso.with(context).load(R.drawable.ic_evaluate_level1).fit().centerCrop().into(img);
			level.addView(img);
		}
	}

	@Override
	public void setData(List<?> list) {
		this.list = (List<EvaluateBean>) list;
	}

	class Myhold {

		CircleImageView img;
		TextView name;
		TextView data;
		LinearLayout level;
		TextView content;
		LinearLayout imgs;

	}
}
