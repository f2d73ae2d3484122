/*
 * Builds a scrolling home page as one list: the first rows are sections picked by the string keys
 * passed to setData, and the rows after them are goods cards taken from setList_goods. Each
 * section key selects a loader that inflates a new row and fills it from the IndexBean: two
 * auto-flipping image carousels with indicator dots, a category grid, two horizontal goods strips
 * and a header for the goods cards. The carousels share per-adapter Animation objects and
 * field-held dot lists, so the most recently built carousel of each kind owns the dots its
 * animation listener redraws. Taps are forwarded to the single OnIndexListener as an index into
 * the tapped section's own data. setData, setList_goods, setBean_index and setPhoneXY have to be
 * called before the list asks for views.
 */
package com.lanvovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanvovik.bean.GoodsListBean;
import com.lanvovik.bean.IndexBean;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.myview.HorizontalListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"ResourceAsColor", "InflateParams"})
public class IndexContextAdapter extends MyBaseAdapter {

    // X of the latest ACTION_DOWN on a banner flipper. There is one field for all banner rows, so
    // a swipe is measured from the most recent press on any of them.
    float oldTouchValue_two = 0;
    // X of the latest ACTION_DOWN on an adv flipper, shared by all adv rows in the same way.
    float oldTouchValue = 0;

    private Context context;
    // Section keys in display order. Its size is the number of section rows that come before the
    // goods rows.
    private List<String> list;
    // Indicator dots of the most recently built adv row (sonimgs) and banner row (sonimgs_two).
    // Each load replaces the list, and the dot-redrawing code always reads the current field.
    private List<ImageView> sonimgs, sonimgs_two;
    private Animation leftInAnimation,leftOutAnimation;
    private Animation rightInAnimation,rightOutAnimation;
    private Animation leftInAnimation_two,leftOutAnimation_two,rightInAnimation_two,rightOutAnimation_two;

    // Goods shown as plain rows after the sections. It is read whenever list is set, so it has to
    // be set as well.
    private List<GoodsListBean> list_goods;
    private IndexBean bean_index;
    // Only index 0 is read, and it is used as the screen width in pixels for sizing rows.
    private int[] xy;

    // The eight Animation objects are created once here and reused by every carousel row this
    // adapter builds.
    public IndexContextAdapter(Context context) {
        this.context = context;
        loadAnimations();
    }

    @Override
    public int getCount() {
        int i = 0;
        if (list == null) {
            i = 0;
        } else {
            i = list.size()+list_goods.size();
        }
        return i;
    }

    @Override
    public Object getItem(int position) {
        // Reads only the section list, so it holds only for positions below list.size().
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        if (position < list.size()) {
            view = select_fromview(position);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_index_goodslist_goods, null);

            ImageView goodsimg = (ImageView) view.findViewById(R.id.id_index_goodslist_goodsimg);
            final ImageView addcart = (ImageView) view.findViewById(R.id.id_index_goodslist_addcart);
            TextView name = (TextView) view.findViewById(R.id.id_index_goodslist_goodsname);
            TextView ps = (TextView) view.findViewById(R.id.id_index_goodslist_goodsps);
            TextView num = (TextView) view.findViewById(R.id.id_index_goodslist_goodsnum);
            TextView price = (TextView) view.findViewById(R.id.id_index_goodslist_goodsprice);
            final TextView obsolete = (TextView) view.findViewById(R.id.id_index_goodslist_goodspriceobsolete);

            // Removes the section offset. With 6 sections, position 8 becomes goods index 2.
            final int selection = position - list.size();

            final int width = getPhoneXY()[0]*1/3;
            RelativeLayout.LayoutParams lp_goodsimg = (RelativeLayout.LayoutParams) goodsimg.getLayoutParams();
            // The existing layout params are changed in place to make the picture a fixed 80 dp
            // square.
            lp_goodsimg.width = dip2px(context, 80);
            lp_goodsimg.height = dip2px(context, 80);
            // The quantity field is never shown in these rows.
            num.setVisibility(View.GONE);
            name.setText(list_goods.get(selection).getGoods_name());
            ps.setText(list_goods.get(selection).getGoods_desc());
            String goods_price = list_goods.get(selection).getGoods_wholesale_price();
            String goods_market_price = list_goods.get(selection).getGoods_market_price();
            // With no wholesale price, the market price is shown in red and the struck-through
            // line stays hidden. Otherwise the wholesale price is shown in red and the market
            // price is shown struck through beside it.
            if(goods_price.equals("")){
                String html = "<font color='red'>￥<big>"+goods_market_price+"</big></font>/"+list_goods.get(selection).getSpec_value();
                price.setText(Html.fromHtml(html));
                // Text and strike flag are set, but the view is hidden on the next lines, so only
                // the red price is visible.
                obsolete.setText("￥29.99");
                //为价格添加中划线
                obsolete.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                obsolete.setVisibility(View.GONE);
            }else{
                String html = "<font color='red'>￥<big>"+goods_price+"</big></font>/"+list_goods.get(selection).getSpec_value();
                price.setText(Html.fromHtml(html));
                obsolete.setText("￥"+goods_market_price+"/"+list_goods.get(selection).getSpec_value());
                //为价格添加中划线
                obsolete.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                obsolete.setVisibility(View.VISIBLE);
            }
            // Loads the image only when the URL is non-empty. Otherwise the ImageView keeps
            // whatever the layout gave it.
            if (!list_goods.get(selection).getGoods_img().equals("")){
                Picasso.with(context)
                        .load(list_goods.get(selection).getGoods_img())
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.drawable_img_placeholder)
                        .error(R.drawable.drawable_img_error)
                        .into(goodsimg);
            }

            // The tag carries the goods index, not the list position, so the listener gets an
            // index into list_goods.
            addcart.setTag(selection);
            addcart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onIndexListener.onRecommendAddcartClickListener((int)v.getTag());
                }
            });

            // The row click reads the index from the add-cart button's tag, so both callbacks
            // report the same goods index.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onIndexListener.onRecommendGoodsClickListener((int)addcart.getTag());
                }
            });
        }
        return view;
    }

    @Override
    public void setData(List<?> list) {
        // Unchecked cast. Elements are used later as String switch keys in select_fromview.
        this.list = (List<String>) list;
    }

    public void setBean_index(IndexBean bean_index) {
        this.bean_index = bean_index;
    }

    public void setList_goods(List<GoodsListBean> list_goods) {
        this.list_goods = list_goods;
    }

    public void setPhoneXY(int[] phonexy) {
        this.xy = phonexy;
    }

    private int[] getPhoneXY() {
        return xy;
    }

    // Maps a section key to its loader. A key that matches no case leaves the result null.
    private View select_fromview(int position) {
        View convertView = null;
        switch (list.get(position)) {
            case "banner":
                convertView = load_banner(position);
                break;
            case "adv":
                convertView = load_adv(position);
                break;
            case "class":
                convertView = load_class(position);
                break;
            case "discount":
                convertView = load_discount(position);
                break;
            case "integral":
                convertView = load_integral(position);
                break;
            case "goodslist":
                convertView = load_goodslist(position);
                break;
        }
        return convertView;
    }

    //活动 start
    private View load_adv(int position) {
        // Builds the adv carousel: a ViewFlipper of images from the bean's banner image list, a
        // row of dots, auto flipping, and swipe handling.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_index_advertisement, null);

        int width,height;
        int i;

        final ViewFlipper viewFlipper = (ViewFlipper) convertView.findViewById(R.id.id_index_flipper);
        LinearLayout son = (LinearLayout) convertView.findViewById(R.id.id_index_flipperson);

        List<String> imgs = bean_index.getBanner_img();
        width = getPhoneXY()[0] - dip2px(context, 20);
        // Height keeps a 355:120 shape. For example, a 1080 px screen minus a 60 px margin gives
        // 1020, and 1020*120/355 = 344 px after integer division.
        height = (width * 120/355);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewFlipper.getLayoutParams();
        linearParams.height = height;

        for (i = 0; i < imgs.size(); i++) {
            // An empty entry still adds a child, with "http:" as its URL, so the child count
            // equals the dot count and the displayed index matches a dot.
            if("".equals(imgs.get(i))){
                viewFlipper.addView(getImageView("http:",i));
            }else{
                viewFlipper.addView(getImageView(imgs.get(i),i));
            }
        }
        viewFlipper.setLayoutParams(linearParams);

        //为ViewFlipper设置Animation，Animation就是一个View进入和移除动画
        viewFlipper.setInAnimation(leftInAnimation);
        viewFlipper.setOutAnimation(leftOutAnimation);
        // Flips automatically every 5000 ms, using the left animations set above.
        viewFlipper.setFlipInterval(5000);
        viewFlipper.startFlipping();

        viewFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the index of the image on screen, which is also its index in the bean's
                // image list.
                onIndexListener.onAdvClickListener(viewFlipper.getDisplayedChild());
            }
        });

        viewFlipper.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stores the press position so the release can tell the swipe direction.
                        oldTouchValue = event.getX();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        float currentX = event.getX();
                        // currentX大于oldTouchValue表示手指往右滑动，反之往左
                        if (oldTouchValue < currentX) {
                            viewFlipper.setInAnimation(rightInAnimation);
                            viewFlipper.setOutAnimation(rightOutAnimation);
                            viewFlipper.showPrevious();
                        }
                        if (oldTouchValue > currentX) {
                            animation_Flipper(viewFlipper);
                            viewFlipper.showNext();
                        }
                        // Attaches the dot listener to whichever in-animation this flip used, then
                        // switches back to the left animations so automatic flipping slides
                        // leftward again.
                        listener_AnimationFlipper(viewFlipper, sonimgs.size());
                        animation_Flipper(viewFlipper);
                        break;
                }
                //在touch事件中返回true表示不参与点击事件, 即使设置了OnClickLisenter也不影响滑动
                return true;
            }
        });

        // The dots are created after the listeners are set, and the touch handler reads sonimgs
        // when a touch happens, so it sees this list.
        sonimgs = new ArrayList<ImageView>();
        //构建指示标识
        for (i = 0; i < imgs.size(); i++) {
            ImageView imageView = new ImageView(context);
            sonimgs.add(imageView);
            // The dot is added before select_Son because select_Son looks it up by index. Index 0
            // is drawn as selected and the others as plain.
            select_Son(0, i);
            son.addView(imageView);
        }

        //监听动画播放
        listener_AnimationFlipper(viewFlipper, sonimgs.size());
        return convertView;
    }

    private void listener_AnimationFlipper(final ViewFlipper viewFlipper, final int max) {
        // The Animation objects come from loadAnimations; adv and banner flippers each have their
        // own. An Animation holds a single listener, so each call replaces the one set
        // earlier.
        viewFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // After a flip finishes, redraws all dots so that only the one matching the
                // displayed child is wide.
                int index = viewFlipper.getDisplayedChild();
                for (int i = 0; i < max; i++) {
                    select_Son(index, i);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    //Animation_Flipper初始化动画
    private void animation_Flipper(ViewFlipper viewFlipper) {
        // Restores the leftward pair used for automatic flips and left swipes.
        viewFlipper.setInAnimation(leftInAnimation);
        viewFlipper.setOutAnimation(leftOutAnimation);
    }

    //Flipper滚动指示标识
    private void select_Son(int index, int i) {
        // The selected dot is 10x4 dp using ic_adv_son_a; every other dot is 4x4 dp using
        // ic_adv_son_b. Both get 2 dp side margins. Index i must already exist in sonimgs.
        if (index == i) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    dip2px(context, 10), dip2px(context, 4));
            lp.setMargins(dip2px(context, 2), 0, dip2px(context, 2), 0);
            sonimgs.get(index).setLayoutParams(lp);
            sonimgs.get(index).setImageResource(R.drawable.ic_adv_son_a);
            sonimgs.get(index).setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    dip2px(context, 4), dip2px(context, 4));
            lp.setMargins(dip2px(context, 2), 0, dip2px(context, 2), 0);
            sonimgs.get(i).setLayoutParams(lp);
            sonimgs.get(i).setImageResource(R.drawable.ic_adv_son_b);
            sonimgs.get(i).setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    //Flipper添加图片
    private View getImageView(String url,int index) {
        // A full-size child for a flipper. Picasso fits and crops the image to the view and shows
        // placeholder or error drawables while loading or on failure.
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(lp);
        Picasso.with(context)
                .load(url)
                .fit()
                .centerCrop()
                .placeholder(R.drawable.drawable_img_placeholder)
                .error(R.drawable.drawable_img_error)
                .into(imageView);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
    //活动 end

    //轮播 start
    private View load_banner(int position) {
        // Builds the banner carousel. It works like load_adv, but uses the bean's adver_img_new
        // list, the _two animations, sonimgs_two and a drag threshold that lets taps reach the
        // click listener.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_index_banner, null);
        int width,height;
        int i;

        final ViewFlipper viewFlipper = (ViewFlipper) convertView.findViewById(R.id.id_index_flipper);
        LinearLayout son = (LinearLayout) convertView.findViewById(R.id.id_index_flipperson);

        List<IndexBean.AdverImg> imgs = bean_index.getAdver_img_new();
        width = getPhoneXY()[0] - dip2px(context, 20);
        // Height keeps a 750:172 shape. For example, width 1020 gives 1020*172/750 = 233 px.
        height = (width * 172/750);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewFlipper.getLayoutParams();
        linearParams.height = height;
        for (i = 0; i < imgs.size(); i++) {
            if("".equals(imgs.get(i).getImg())){
                viewFlipper.addView(getImageView("http:",i));
            }else{
                viewFlipper.addView(getImageView(imgs.get(i).getImg(),i));
            }
        }
        viewFlipper.setLayoutParams(linearParams);

        //为ViewFlipper设置Animation，Animation就是一个View进入和移除动画
        viewFlipper.setInAnimation(leftInAnimation_two);
        viewFlipper.setOutAnimation(leftOutAnimation_two);
        viewFlipper.setFlipInterval(5000);
        viewFlipper.startFlipping();

        viewFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the displayed child index, which matches the position in adver_img_new.
                onIndexListener.onBannerClickListener(viewFlipper.getDisplayedChild());
            }
        });
        //监听触摸事件来处理滑动
        viewFlipper.setOnTouchListener(new View.OnTouchListener() {
            // Belongs to this row's listener. It is reset on each press and set while the finger
            // is more than 10 px from where it went down.
            boolean intercept = false;
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Returning false for the press lets the view's own touch handling see it,
                        // which is what later fires the click listener on a tap.
                        intercept = false;
                        oldTouchValue_two = event.getX();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // A tap (moved 10 px or less) flips nothing, so the click reads the banner shown.
                        if (!intercept) break;
                        float currentX = event.getX();
                        // currentX大于oldTouchValue表示手指往右滑动，反之往左
                        if (oldTouchValue_two < currentX) {
                            viewFlipper.setInAnimation(rightInAnimation_two);
                            viewFlipper.setOutAnimation(rightOutAnimation_two);
                            // Finger moved right: slide in from the right and step back one
                            // banner.
                            viewFlipper.showPrevious();
                        }

                        if (oldTouchValue_two > currentX){
                            animation_Flipper_Two(viewFlipper);
                            viewFlipper.showNext();
                        }

                        // Attaches the dot listener to the in-animation used by this flip, then
                        // restores the leftward pair for automatic flipping.
                        listener_AnimationFlipper_Two(viewFlipper, sonimgs_two.size());
                        animation_Flipper_Two(viewFlipper);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Checked on every move, so a drag that comes back within 10 px of the
                        // start counts as a tap again.
                        if (Math.abs(oldTouchValue_two-event.getX()) > 10) {
                            intercept = true;
                        }else{
                            intercept = false;
                        }
                        break;
                }
                // true once the finger has dragged, which consumes the release so no click fires
                // after a swipe.
                return intercept;
            }
        });

        // Created after the touch listener is set, which reads sonimgs_two only when a touch
        // happens.
        sonimgs_two = new ArrayList<ImageView>();
        //构建指示标识
        for (i = 0; i < imgs.size(); i++) {
            ImageView imageView = new ImageView(context);
            sonimgs_two.add(imageView);
            // The dot is added first because select_Son_Two looks it up by index. Index 0 starts
            // selected.
            select_Son_Two(0, i);
            son.addView(imageView);
        }

        listener_AnimationFlipper_Two(viewFlipper, sonimgs_two.size());
        return convertView;
    }

    // Same role as listener_AnimationFlipper, for the _two animations and sonimgs_two. Each call
    // replaces the listener on that Animation object.
    private void listener_AnimationFlipper_Two(final ViewFlipper viewFlipper, final int max) {
        viewFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Redraws every dot against the child now shown, so exactly one is wide.
                int index = viewFlipper.getDisplayedChild();
                for (int i = 0; i < max; i++) {
                    select_Son_Two(index, i);
                }
            }
        });
    }

    // Restores the leftward _two pair used by automatic flips and left swipes.
    private void animation_Flipper_Two(ViewFlipper viewFlipper) {
        viewFlipper.setInAnimation(leftInAnimation_two);
        viewFlipper.setOutAnimation(leftOutAnimation_two);
    }

    //Flipper滚动指示标识
    private void select_Son_Two(int index, int i) {
        // Same sizes and drawables as select_Son, but applied to sonimgs_two.
        if (index == i) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    dip2px(context, 10),dip2px(context, 4));
            lp.setMargins(dip2px(context, 2),0,dip2px(context, 2),0);
            sonimgs_two.get(index).setLayoutParams(lp);
            sonimgs_two.get(index).setImageResource(R.drawable.ic_adv_son_a);
            sonimgs_two.get(index).setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    dip2px(context, 4),dip2px(context, 4));
            lp.setMargins(dip2px(context, 2),0,dip2px(context, 2),0);
            sonimgs_two.get(i).setLayoutParams(lp);
            sonimgs_two.get(i).setImageResource(R.drawable.ic_adv_son_b);
            sonimgs_two.get(i).setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }
    //轮播 end

    //商品分类 start
    private View load_class(int position) {
        // Category grid. Each tap reports the grid index, which is the position in the bean's
        // category list.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_index_class, null);
        GridView gridview = (GridView) convertView.findViewById(R.id.id_index_classgridview);

        IndexClassAdapter adapter = new IndexClassAdapter(context);
        adapter.setData(bean_index.getCategory());
        gridview.setAdapter(adapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                onIndexListener.onClassClickListener(index);
            }
        });
        return convertView;
    }
    //商品分类 end

    //限时折扣 start
    private View load_discount(int position) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_index_discount, null);
        TextView all = (TextView) convertView.findViewById(R.id.id_index_discount_all);
        HorizontalListView listView = (HorizontalListView) convertView.findViewById(R.id.id_index_discount_list);

        // Strip height is a quarter of the screen width plus 10, 40 and 30 dp. On a 1080 px screen
        // that is 270 px plus those three converted amounts.
        int height = getPhoneXY()[0]*1/4;
        height = dip2px(context, 10)+height+dip2px(context, 40)+dip2px(context, 30);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listView.getLayoutParams();
        lp.height = height;

        // Item and add-cart taps from the strip adapter are passed on with the strip's own
        // selection index.
        IndexDiscountAdapter adapter = new IndexDiscountAdapter(context);
        adapter.setData(bean_index.getDaily_special_price_goods());
        listView.setAdapter(adapter);

        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIndexListener.onDiscountAllClickListener();
            }
        });

        // The same index is passed to the discount goods and discount add-cart callbacks.
        adapter.setOnIndexDiscountClickListener(new IndexDiscountAdapter.OnIndexDiscountClickListener() {
            @Override
            public void onItemClickListener(int selection) {
                onIndexListener.onDiscountGoodsClickListener(selection);
            }

            @Override
            public void onAddCartClickListener(int selection) {
                onIndexListener.onDiscountAddcartClickListener(selection);
            }
        });
        return convertView;
    }
    //限时折扣 end

    //积分练兵场 start
    private View load_integral(int position) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_index_integral, null);
        TextView all = (TextView) convertView.findViewById(R.id.id_index_integral_all);
        HorizontalListView listView = (HorizontalListView) convertView.findViewById(R.id.id_index_integral_list);

        // Same height rule as the discount strip: a quarter of the screen width plus 80 dp in
        // total.
        int height = getPhoneXY()[0]*1/4;
        height = dip2px(context, 10)+height+dip2px(context, 40)+dip2px(context, 30);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listView.getLayoutParams();
        lp.height = height;

        IndexIntegralAdapter adapter = new IndexIntegralAdapter(context);
        adapter.setData(bean_index.getIntegral_goods());
        listView.setAdapter(adapter);

        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIndexListener.onIntegralAllClickListener();
            }
        });

        // Taps go to the onIntegralList callbacks, with the index in the bean's integral goods
        // list.
        adapter.setOnIndexIntegralClickListener(new IndexIntegralAdapter.OnIndexIntegralClickListener() {
            @Override
            public void onItemClickListener(int selection) {
                onIndexListener.onIntegralListClickListener(selection);
            }

            @Override
            public void onAddCartClickListener(int selection) {
                onIndexListener.onIntegralListAddcartClickListener(selection);
            }
        });

        return convertView;
    }
    //积分练兵场 end

    //商品推荐 start
    private View load_goodslist(int position) {
        // Only the header of the recommended section. The goods themselves are the rows after the
        // last section in getView.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_index_goodslist, null);
        return convertView;
    }
    //商品推荐 end

    private void loadAnimations() {
        // Loaded once per adapter: the first four for the adv flippers, the _two set for the banner
        // flippers, since an Animation holds a single listener.
        leftInAnimation = AnimationUtils.loadAnimation(context, R.anim.left_in);
        leftOutAnimation = AnimationUtils.loadAnimation(context, R.anim.left_out);
        rightInAnimation = AnimationUtils.loadAnimation(context, R.anim.right_in);
        rightOutAnimation = AnimationUtils.loadAnimation(context, R.anim.right_out);
        leftInAnimation_two = AnimationUtils.loadAnimation(context, R.anim.left_in);
        leftOutAnimation_two = AnimationUtils.loadAnimation(context, R.anim.left_out);
        rightInAnimation_two = AnimationUtils.loadAnimation(context, R.anim.right_in);
        rightOutAnimation_two = AnimationUtils.loadAnimation(context, R.anim.right_out);
    }

    // Every click handler in this adapter calls through this field, so it has to be set before the
    // user can tap.
    private OnIndexListener onIndexListener;
    public void setOnIndexListener(OnIndexListener onIndexListener) {
        this.onIndexListener = onIndexListener;
    }
    // Index arguments refer to each section's own data. Recommend indexes point into list_goods
    // after the section offset has been removed.
    public interface OnIndexListener{
        void onBannerClickListener(int index);
        void onAdvClickListener(int index);
        void onClassClickListener(int position);
        void onDiscountAllClickListener();
        void onDiscountGoodsClickListener(int position);
        void onDiscountAddcartClickListener(int position);
        void onIntegralAllClickListener();
        void onIntegralGoodsClickListener();
        void onIntegralAddcartClickListener();
        void onIntegralListClickListener(int position);
        void onIntegralListAddcartClickListener(int position);
        void onRecommendGoodsClickListener(int position);
        void onRecommendAddcartClickListener(int position);
    }
}
