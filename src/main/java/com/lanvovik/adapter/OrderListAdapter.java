/*
 * Shows one row per OrderListBean: order time, status text, description, a horizontal strip of
 * goods thumbnails, and the action buttons that fit the order's status. On each bind, getView
 * refreshes the text and rebuilds the thumbnail strip. It then sets button visibility through
 * show_Button, which reads the shared orderStatus field. Finally it reattaches click listeners
 * that capture the row position. Every click is forwarded to the single OnOrderListClickListener
 * passed to setOnOrderListClickListener.
 */
package com.lanvovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvovik.bean.OrderListBean;
import com.lanvovik.dushixiansheng.R;
import com.squareup.picasso.Picasso;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class OrderListAdapter extends MyBaseAdapter {
	private List<OrderListBean> list;
	private Context context;
	/**
	 * Scratch value shared by getView and show_Button; it holds the status of the row bound most
	 * recently and starts as "0".
	 */
	private String orderStatus = "0";

	public OrderListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Myhold mh;
		if (convertView == null) {
			// Inflated without a parent, so the root layout params of item_orderlist are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_orderlist, null);
			mh = new Myhold();
			mh.data = (TextView) convertView.findViewById(R.id.id_orderlistitem_data);
			mh.state = (TextView) convertView.findViewById(R.id.id_orderlistitem_state);
			mh.goodsimgslayout = (HorizontalScrollView) convertView.findViewById(R.id.id_orderlistitem_imgslayout);
			mh.goodsimgs = (LinearLayout) convertView.findViewById(R.id.id_orderlistitem_imgs);
			mh.orderinfo = (TextView) convertView.findViewById(R.id.id_orderlistitem_orderinfo);
			mh.delete = (TextView) convertView.findViewById(R.id.id_orderlistitem_delete);
			mh.saleservice = (TextView) convertView.findViewById(R.id.id_orderlistitem_saleservice);
			mh.cancel = (TextView) convertView.findViewById(R.id.id_orderlistitem_cancel);
			mh.onceagain = (TextView) convertView.findViewById(R.id.id_orderlistitem_onceagain);
			mh.urge = (TextView) convertView.findViewById(R.id.id_orderlistitem_urge);
			mh.evaluate = (TextView) convertView.findViewById(R.id.id_orderlistitem_evaluate);
			mh.pay = (TextView) convertView.findViewById(R.id.id_orderlistitem_pay);
			convertView.setTag(mh);
		} else {
			mh = (Myhold) convertView.getTag();
		}
		mh.data.setText("下单时间: " + list.get(position).getAdd_time());
		mh.state.setText(list.get(position).getOrder_status_cn());
		mh.orderinfo.setText(list.get(position).getDesc());
		// Must run before show_Button, which reads orderStatus instead of taking the status as an
		// argument.
		orderStatus = list.get(position).getOrder_status();
		// 加载图片列表
		load_Imgs(mh.goodsimgs, position);
		// 按钮显示与否
		show_Button(mh);
		// 按钮监听
		click_Button(mh, position);
		return convertView;
	}

	// 按订单状态显示对应按钮
	private void show_Button(Myhold mh) {
		// A switch on a String throws NullPointerException when order_status is null.
		switch (orderStatus) {
		case "0":
			// Every case first hides all seven buttons and then shows its own set, so a recycled
			// row never keeps buttons from its earlier status. For example, status "0" shows pay
			// and cancel, while status "1" shows the same cancel button with refund text.
			gone_Button(mh);
			visible_Button(mh.pay, mh.cancel);
			mh.cancel.setText("取消订单");
			break;
		case "1":
			gone_Button(mh);
			visible_Button(mh.urge, mh.cancel);
			mh.cancel.setText("申请退款");
			break;
		// Statuses "2" through "5" all show the same pair: urge and buy-again.
		case "2":
			gone_Button(mh);
			visible_Button(mh.urge, mh.onceagain);
			break;
		case "3":
			gone_Button(mh);
			visible_Button(mh.urge, mh.onceagain);
			break;
		case "4":
			gone_Button(mh);
			visible_Button(mh.urge, mh.onceagain);
			break;
		case "5":
			gone_Button(mh);
			visible_Button(mh.urge, mh.onceagain);

			break;
		case "6":
			gone_Button(mh);
			// Status "6" is the only one that shows the after-sale button.
			visible_Button(mh.onceagain, mh.saleservice, mh.delete);

			break;
		case "7":
			gone_Button(mh);
			visible_Button(mh.onceagain);

			break;
		case "-1":
			gone_Button(mh);
			visible_Button(mh.onceagain, mh.delete);
			break;
		case "10":
			gone_Button(mh);
			visible_Button(mh.onceagain);

			break;
		// Any status not listed gets only the buy-again button, the same set as "7" and "10".
		default:
			gone_Button(mh);
			visible_Button(mh.onceagain);
			break;
		}
	}

	private void gone_Button(Myhold mh) {
		mh.delete.setVisibility(View.GONE);// 删除订单
		mh.saleservice.setVisibility(View.GONE);// 售后服务
		mh.cancel.setVisibility(View.GONE);// 取消订单，或申请退款
		mh.onceagain.setVisibility(View.GONE);// 再次购买
		mh.urge.setVisibility(View.GONE);// 催单
		mh.evaluate.setVisibility(View.GONE);// 评分
		mh.pay.setVisibility(View.GONE);// 付款
	}

	/**
	 * Varargs, so each case can pass one, two or three buttons.
	 */
	private void visible_Button(TextView... txt) {
		for (TextView textView : txt) {
			textView.setVisibility(View.VISIBLE);
		}
	}

	// 动态 设置按钮监听
	private void click_Button(Myhold mh, final int position) {
		// The listeners are replaced on every bind, so a recycled row reports its current
		// position. onOrderListClickListener is read at click time, so it can be registered after
		// binding but must be set before the first tap.
		mh.delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onOrderListClickListener.onDeleteClickListener(position);
			}
		});
		mh.saleservice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onOrderListClickListener.onSaleserviceClickListener(position);
			}
		});
		mh.cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onOrderListClickListener.onCancelClickListener(position);
			}
		});
		mh.onceagain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onOrderListClickListener.onOnceagainClickListener(position);
			}
		});
		mh.urge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onOrderListClickListener.onUrgeClickListener(position);
			}
		});
		mh.evaluate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onOrderListClickListener.onEvaluateClickListener(position);
			}
		});
		mh.pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onOrderListClickListener.onPayClickListener(position);
			}
		});
		// Both the scroll container and the inner image row open the order details, so a tap on
		// either reaches the same callback.
		mh.goodsimgslayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onOrderListClickListener.onOrderDetailsClickListener(position);
			}
		});
		mh.goodsimgs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onOrderListClickListener.onOrderDetailsClickListener(position);
			}
		});
	}

	// 动态 加载图片列表
	private void load_Imgs(LinearLayout goodsimgs, final int position) {
		// A recycled row still holds the previous order's thumbnails. Clearing first makes the
		// strip match this order: a row that showed 3 images and is rebound to an order with 1
		// image ends up with 1.
		goodsimgs.removeAllViews();
		// A null goods_image list leaves the strip empty.
		if (list.get(position).getGoods_image() != null) {
			int imgCount = list.get(position).getGoods_image().size();
			if (imgCount > 0) {
				for (int i = 0; i < imgCount; i++) {
					ImageView img = new ImageView(context);
					// Each thumbnail is a square of dip2px(context, 80) with a right margin of
					// dip2px(context, 10), laid out in a row.
					LinearLayout.LayoutParams lp_img = new LinearLayout.LayoutParams(dip2px(context, 80),
							dip2px(context, 80));
					lp_img.setMargins(0, 0, dip2px(context, 10), 0);
					img.setLayoutParams(lp_img);
					img.setScaleType(ScaleType.CENTER_INSIDE);
					// For an empty URL no load starts; the ImageView is new, so it stays blank
					// instead of showing an older picture.
					if (!list.get(position).getGoods_image().get(i).getGoods_img().equals("")) {
						Picasso.with(context).load(list.get(position).getGoods_image().get(i).getGoods_img())//
								.fit()//
								.centerCrop()//
								.placeholder(R.drawable.drawable_img_loaderror)//
								.error(R.drawable.drawable_img_error).into(img);
					}
					img.setTag(i);
					// This listener captures position, so a tap on any thumbnail opens the details
					// of the whole order.
					img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 进入订单详情
							onOrderListClickListener.onOrderDetailsClickListener(position);
						}
					});
					goodsimgs.addView(img);
				}
			}
		}
	}

	@Override
	public void setData(List<?> list) {
		// Unchecked cast: elements of another type fail only when getView reads them as
		// OrderListBean.
		this.list = (List<OrderListBean>) list;
	}

	class Myhold {
		TextView data, state;
		HorizontalScrollView goodsimgslayout;
		LinearLayout goodsimgs;
		TextView orderinfo, delete, saleservice, cancel, onceagain, urge, evaluate, pay;
	}

	/**
	 * Null until setOnOrderListClickListener is called; every button listener calls it directly.
	 */
	private OnOrderListClickListener onOrderListClickListener;

	/**
	 * Each callback receives the adapter position of the tapped row; the receiver looks up the
	 * order itself.
	 */
	public interface OnOrderListClickListener {
		// 进入订单详情
		public void onOrderDetailsClickListener(int position);

		// 删除订单
		public void onDeleteClickListener(int position);

		// 售后服务
		public void onSaleserviceClickListener(int position);

		// 取消订单
		public void onCancelClickListener(int position);

		// 再次购买
		public void onOnceagainClickListener(int position);

		// 催单
		public void onUrgeClickListener(int position);

		// 评分
		public void onEvaluateClickListener(int position);

		// 付款
		public void onPayClickListener(int position);
	}

	public void setOnOrderListClickListener(OnOrderListClickListener onOrderListClickListener) {
		this.onOrderListClickListener = onOrderListClickListener;
	}
}
