/*
 * Shows a list of evaluation entries under four tab labels (all, good, middle, bad), each tab
 * building its own list of EvaluateBean objects in memory. onCreate inflates the layout, findview
 * binds the widgets, and iniDate builds the "all" list, fills the tab counts, shows the list and
 * then registers click listeners. Each tab click follows the same three steps: click_TextView
 * recolours the tabs, a set_ method replaces the shared list_evaluate field, and load_Evaluate
 * hands that field to the adapter. list_evaluate is the only state passed between the set_ methods
 * and load_Evaluate, so a set_ call must always come before load_Evaluate.
 */
package com.lanvovik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvovik.adapter.EvaluateListAdapter;
import com.lanvovik.bean.EvaluateBean;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.myview.MyProgressView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener itself, so the return image and all four tabs share the single
 * onClick dispatcher below.
 */
public class EvaluateListActivity extends BaseActivity implements View.OnClickListener{

    private ImageView img_return;
    /**
     * Tab labels; each shows a count and a caption on two lines (see load_EvaluateCount), and the
     * selected one is drawn in the theme green.
     */
    private TextView text_all,text_good,text_middle,text_bad;
    /**
     * Set VISIBLE by every set_ method and back to GONE only by load_Evaluate.
     */
    private MyProgressView progress_view;
    /**
     * Pull-to-refresh list view; it receives the adapter on every load_Evaluate call.
     */
    private PullToRefreshListView listview_evaluate;

    /**
     * Created once in iniDate and reused for every tab; only its data is swapped.
     */
    private EvaluateListAdapter adapter_evaluate;
    /**
     * Null until the first set_ call; each set_ method assigns a new ArrayList here instead of
     * clearing the old one, so the adapter always receives a fresh list object.
     */
    private List<EvaluateBean> list_evaluate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_evaluatelist);
        // Must run before iniDate, which uses the widget fields; without it they are still null
        // and iniDate fails.
        findview();
        iniDate();
    }

    @Override
    protected void findview() {
        img_return=findViewById(R.id.id_evaluatelist_return);
        text_all=findViewById(R.id.id_evaluatelist_all);
        text_good=findViewById(R.id.id_evaluatelist_good);
        text_middle=findViewById(R.id.id_evaluatelist_middle);
        text_bad=findViewById(R.id.id_evaluatelist_bad);
        progress_view=findViewById(R.id.id_evaluatelist_progress);
        listview_evaluate=findViewById(R.id.id_evaluatelist_list);
    }

    @Override
    protected void iniDate() {
        // The adapter has to exist before load_Evaluate, which calls setData on it.
        this.adapter_evaluate=new EvaluateListAdapter(this);
        // Fills list_evaluate with the "all" entries first; without it load_Evaluate would hand
        // the adapter a null list. Nothing recolours the tabs at start-up, so the initial tab
        // colours come from the layout.
        this.set_All();
        this.load_EvaluateCount();
        this.load_Evaluate();
        // Listeners are attached only after the first list is shown, so no tab click can reach
        // load_Evaluate before the adapter exists.
        img_return.setOnClickListener(this);
        text_all.setOnClickListener(this);
        text_good.setOnClickListener(this);
        text_middle.setOnClickListener(this);
        text_bad.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every tab case runs the same three steps: highlight, rebuild list_evaluate, reload.
        // Clicking the tab already selected just rebuilds and redisplays the same entries.
        switch (v.getId()){
            case R.id.id_evaluatelist_return:
                finish();
                break;
            case R.id.id_evaluatelist_all:
                // The first argument is the tab being selected; the other three are passed in any
                // order, since all three get the same grey.
                click_TextView(text_all,text_good,text_middle,text_bad);
                set_All();
                load_Evaluate();
                break;
            case R.id.id_evaluatelist_good:
                click_TextView(text_good,text_all,text_middle,text_bad);
                set_Good();
                load_Evaluate();
                break;
            case R.id.id_evaluatelist_middle:
                click_TextView(text_middle,text_good,text_all,text_bad);
                set_Middle();
                load_Evaluate();
                break;
            case R.id.id_evaluatelist_bad:
                click_TextView(text_bad,text_good,text_middle,text_all);
                set_Bad();
                load_Evaluate();
                break;

        }
    }

    /**
     * Gives v1 the theme green and v2 to v4 the grey font colour; callers keep exactly one tab
     * green by always passing all four tabs.
     */
    private void click_TextView(TextView v1,TextView v2,TextView v3,TextView v4) {
        v1.setTextColor(this.getResources().getColor(R.color.color_theme_green));
        v2.setTextColor(this.getResources().getColor(R.color.color_font_gray_9));
        v3.setTextColor(this.getResources().getColor(R.color.color_font_gray_9));
        v4.setTextColor(this.getResources().getColor(R.color.color_font_gray_9));
    }

    /**
     * Sets the tab text from literal counts; nothing here reads list_evaluate, so these strings
     * must be edited by hand whenever a set_ method gains or loses an entry.
     */
    private void load_EvaluateCount() {
        // The "\n" splits each tab into a count line and a caption line. The counts match the set_
        // methods: set_All builds 5 entries, set_Good 4, set_Middle 0 and set_Bad 1.
        text_all.setText("5\n全部");
        text_good.setText("4\n好评");
        text_middle.setText("0\n中评");
        text_bad.setText("1\n差评");
    }

    /**
     * Builds all five entries in id order "1" to "5"; set_Good and set_Bad rebuild identical
     * copies of some of them, so a change to one entry has to be repeated in each set_ method that
     * contains it.
     */
    private void set_All() {
        progress_view.setVisibility(View.VISIBLE);
        list_evaluate=new ArrayList<>();

        // Entry "1" gets an empty image list rather than null, so the adapter always receives a
        // list object for the images.
        List<String> list_evaluate_img1=new ArrayList<>();
        list_evaluate.add(new EvaluateBean(
                "1",
                "",
                "我是谁",
                "2018-6-9 22:11",
                "5",
                "5",
                "我到底是谁",
                list_evaluate_img1));

        // Entry "2" carries three image URLs.
        List<String> list_evaluate_img2=new ArrayList<>();
        list_evaluate_img2.add("http://img.ivsky.com/img/tupian/t/201801/29/meilideyinghua-008.jpg");
        list_evaluate_img2.add("http://img.ivsky.com/img/tupian/t/201801/29/meilideyinghua-009.jpg");
        list_evaluate_img2.add("http://img.ivsky.com/img/tupian/t/201801/29/meilideyinghua-013.jpg");
        list_evaluate.add(new EvaluateBean(
                "2",
                "http://img.ivsky.com/img/tupian/t/201801/29/meilideyinghua.jpg",
                "东方不败",
                "2018-6-10 12:50",
                "5",
                "5",
                "日出东方  唯我不败  征战天下  血染八方  千秋万代  永世主宰",
                list_evaluate_img2));

        // Entry "3" carries five image URLs.
        List<String> list_evaluate_img3=new ArrayList<>();
        list_evaluate_img3.add("https://imgsa.baidu.com/forum/w%3D580/sign=db88df62a244ad342ebf878fe0a30c08/0c789935e5dde711da443e79a4efce1b9c166141.jpg");
        list_evaluate_img3.add("https://imgsa.baidu.com/forum/w%3D580/sign=9699e0c83a12b31bc76ccd21b6193674/db1267f40ad162d917c71e9312dfa9ec8a13cd2b.jpg");
        list_evaluate_img3.add("https://imgsa.baidu.com/forum/w%3D580/sign=ba7df8ae9013b07ebdbd50003cd69113/a2f648e736d12f2ef8b7d1ef4cc2d562843568ad.jpg");
        list_evaluate_img3.add("https://imgsa.baidu.com/forum/w%3D580/sign=000c9bfcae4bd11304cdb73a6aaea488/aa97b5773912b31b78c8b2a68518367adbb4e1b0.jpg");
        list_evaluate_img3.add("https://imgsa.baidu.com/forum/w%3D580/sign=d5ca7f95c55c1038247ececa8210931c/540a1de93901213f8494315357e736d12e2e95b0.jpg");
        list_evaluate.add(new EvaluateBean(
                "3",
                "https://imgsa.baidu.com/forum/w%3D580/sign=6e3dffbe4990f60304b09c4f0913b370/951272061d950a7be6b73d4b09d162d9f3d3c95e.jpg",
                "梦中的婚礼",
                "2018-6-5 6:35",
                "5",
                "5",
                "我希望某天你能走出我的梦境，睡在我的枕边",
                list_evaluate_img3));

        // Entry "4" also has an empty image list; it is the only entry reused by set_Bad.
        List<String> list_evaluate_img4=new ArrayList<>();
        list_evaluate.add(new EvaluateBean(
                "4",
                "",
                "我的哥",
                "2018-6-6 13:16",
                "1",
                "2",
                "什么玩意儿 厉害了我的哥",
                list_evaluate_img4));

        // Entry "5" carries thirteen image URLs, the most of any entry.
        List<String> list_evaluate_img5=new ArrayList<>();
        list_evaluate_img5.add("https://imgsa.baidu.com/forum/w%3D580/sign=d4cb908b57b5c9ea62f303ebe538b622/4185d1a20cf431ad2bbfe5b94736acaf2fdd98f0.jpg");
        list_evaluate_img5.add("https://img5.bcyimg.com/user/4014233/item/web/4brf/a67d53106a4c11e8a6851f4e3933922e.jpg/w650");
        list_evaluate_img5.add("https://img9.bcyimg.com/user/2555853/item/web/4brb/ecdac51066ee11e8af77b529def64504.jpg/w650");
        list_evaluate_img5.add("https://img9.bcyimg.com/user/1036063/item/web/4brf/20fa19406a4111e8964da3a27a1fdbf6.jpg/w650");
        list_evaluate_img5.add("https://img5.bcyimg.com/user/1381863/item/c0jgh/ylsqobkxvpgia2qknpfbkqtvyq2rr3vb.jpg/w650");
        list_evaluate_img5.add("https://img9.bcyimg.com/user/4014233/item/web/4brf/93e3aab06a4c11e8a6851f4e3933922e.jpg/w650");
        list_evaluate_img5.add("https://img5.bcyimg.com/user/162710/item/web/4bra/91c6f410664d11e89cd105d4c9d8a6f3.jpg/w650");
        list_evaluate_img5.add("https://img5.bcyimg.com/user/4123/item/c0jgh/bcf497d50caa4662a424bed5941d212a.jpg/w650");
        list_evaluate_img5.add("https://img5.bcyimg.com/user/44813/item/web/4brg/acf9aed06b2011e8bc50a3f3d3d2b4f9.jpg/w650");
        list_evaluate_img5.add("https://img9.bcyimg.com/user/2871069/item/c0jgh/bf09a0d5d0e544c08958617ac7488de5.jpg/w650");
        list_evaluate_img5.add("https://img5.bcyimg.com/user/196218/item/web/4brd/bc443690688b11e8900aa79459cb7211.jpg/w650");
        list_evaluate_img5.add("https://img5.bcyimg.com/user/1381863/item/c0jgh/jrwcm5riszaerkwxxxoe5momymk0ll4p.jpg/w650");
        list_evaluate_img5.add("https://img9.bcyimg.com/user/3274157/item/c0jgf/721c3926587c493386569eee3eab8d6b.jpg/w650");
        list_evaluate.add(new EvaluateBean(
                "5",
                "https://imgsa.baidu.com/forum/w%3D580/sign=fc1cdc97c3fc1e17fdbf8c397a91f67c/db0a1e30e924b89916b412b962061d950b7bf65e.jpg",
                "cosplay",
                "2018-5-5 19:51",
                "5",
                "5",
                "顾名思义，cosplay是英文costume play的简略写法，其动词为cos，而玩cosplay的人则一般被称为coser[也称cosplayer]。从一般意义上来说的cosplay最早的中文译名是出自台湾，意思是指角色扮演。但因为这种译法与游戏中的role play game(rpg）同为角色扮演之意，所以为免雷同，笔者更倾向于另一种译法--服饰装扮。以现今的cosplay而言，其形式及内容一般是指利用服装、小饰品、道具以及化装来扮演acg(anime、comic、game）中的角色或是一些日本视觉系乐队以及电影中的某些人物，从这里可以看出在定位上cosplay包含了相当广阔的发挥空间，甚至可以说只要是有cosplayer在的地方，这一领域便绝对就是当今青少年流行文化的主流。",
                list_evaluate_img5));
    }

    /**
     * Same as set_All without entry "4": entries "1", "2", "3" and "5", copied field for field,
     * giving the 4 shown on the good tab.
     */
    private void set_Good() {
        progress_view.setVisibility(View.VISIBLE);
        // Replaces the list shown by any previous tab; the earlier list is not modified.
        list_evaluate=new ArrayList<>();

        List<String> list_evaluate_img1=new ArrayList<>();
        list_evaluate.add(new EvaluateBean(
                "1",
                "",
                "我是谁",
                "2018-6-9 22:11",
                "5",
                "5",
                "我到底是谁",
                list_evaluate_img1));

        List<String> list_evaluate_img2=new ArrayList<>();
        list_evaluate_img2.add("http://img.ivsky.com/img/tupian/t/201801/29/meilideyinghua-008.jpg");
        list_evaluate_img2.add("http://img.ivsky.com/img/tupian/t/201801/29/meilideyinghua-009.jpg");
        list_evaluate_img2.add("http://img.ivsky.com/img/tupian/t/201801/29/meilideyinghua-013.jpg");
        list_evaluate.add(new EvaluateBean(
                "2",
                "http://img.ivsky.com/img/tupian/t/201801/29/meilideyinghua.jpg",
                "东方不败",
                "2018-6-10 12:50",
                "5",
                "5",
                "日出东方  唯我不败  征战天下  血染八方  千秋万代  永世主宰",
                list_evaluate_img2));

        List<String> list_evaluate_img3=new ArrayList<>();
        list_evaluate_img3.add("https://imgsa.baidu.com/forum/w%3D580/sign=db88df62a244ad342ebf878fe0a30c08/0c789935e5dde711da443e79a4efce1b9c166141.jpg");
        list_evaluate_img3.add("https://imgsa.baidu.com/forum/w%3D580/sign=9699e0c83a12b31bc76ccd21b6193674/db1267f40ad162d917c71e9312dfa9ec8a13cd2b.jpg");
        list_evaluate_img3.add("https://imgsa.baidu.com/forum/w%3D580/sign=ba7df8ae9013b07ebdbd50003cd69113/a2f648e736d12f2ef8b7d1ef4cc2d562843568ad.jpg");
        list_evaluate_img3.add("https://imgsa.baidu.com/forum/w%3D580/sign=000c9bfcae4bd11304cdb73a6aaea488/aa97b5773912b31b78c8b2a68518367adbb4e1b0.jpg");
        list_evaluate_img3.add("https://imgsa.baidu.com/forum/w%3D580/sign=d5ca7f95c55c1038247ececa8210931c/540a1de93901213f8494315357e736d12e2e95b0.jpg");
        list_evaluate.add(new EvaluateBean(
                "3",
                "https://imgsa.baidu.com/forum/w%3D580/sign=6e3dffbe4990f60304b09c4f0913b370/951272061d950a7be6b73d4b09d162d9f3d3c95e.jpg",
                "梦中的婚礼",
                "2018-6-5 6:35",
                "5",
                "5",
                "我希望某天你能走出我的梦境，睡在我的枕边",
                list_evaluate_img3));

        // Keeps the name list_evaluate_img5 so it lines up with entry "5" in set_All.
        List<String> list_evaluate_img5=new ArrayList<>();
        list_evaluate_img5.add("https://imgsa.baidu.com/forum/w%3D580/sign=d4cb908b57b5c9ea62f303ebe538b622/4185d1a20cf431ad2bbfe5b94736acaf2fdd98f0.jpg");
        list_evaluate_img5.add("https://img5.bcyimg.com/user/4014233/item/web/4brf/a67d53106a4c11e8a6851f4e3933922e.jpg/w650");
        list_evaluate_img5.add("https://img9.bcyimg.com/user/2555853/item/web/4brb/ecdac51066ee11e8af77b529def64504.jpg/w650");
        list_evaluate_img5.add("https://img9.bcyimg.com/user/1036063/item/web/4brf/20fa19406a4111e8964da3a27a1fdbf6.jpg/w650");
        list_evaluate_img5.add("https://img5.bcyimg.com/user/1381863/item/c0jgh/ylsqobkxvpgia2qknpfbkqtvyq2rr3vb.jpg/w650");
        list_evaluate_img5.add("https://img9.bcyimg.com/user/4014233/item/web/4brf/93e3aab06a4c11e8a6851f4e3933922e.jpg/w650");
        list_evaluate_img5.add("https://img5.bcyimg.com/user/162710/item/web/4bra/91c6f410664d11e89cd105d4c9d8a6f3.jpg/w650");
        list_evaluate_img5.add("https://img5.bcyimg.com/user/4123/item/c0jgh/bcf497d50caa4662a424bed5941d212a.jpg/w650");
        list_evaluate_img5.add("https://img5.bcyimg.com/user/44813/item/web/4brg/acf9aed06b2011e8bc50a3f3d3d2b4f9.jpg/w650");
        list_evaluate_img5.add("https://img9.bcyimg.com/user/2871069/item/c0jgh/bf09a0d5d0e544c08958617ac7488de5.jpg/w650");
        list_evaluate_img5.add("https://img5.bcyimg.com/user/196218/item/web/4brd/bc443690688b11e8900aa79459cb7211.jpg/w650");
        list_evaluate_img5.add("https://img5.bcyimg.com/user/1381863/item/c0jgh/jrwcm5riszaerkwxxxoe5momymk0ll4p.jpg/w650");
        list_evaluate_img5.add("https://img9.bcyimg.com/user/3274157/item/c0jgf/721c3926587c493386569eee3eab8d6b.jpg/w650");
        list_evaluate.add(new EvaluateBean(
                "5",
                "https://imgsa.baidu.com/forum/w%3D580/sign=fc1cdc97c3fc1e17fdbf8c397a91f67c/db0a1e30e924b89916b412b962061d950b7bf65e.jpg",
                "cosplay",
                "2018-5-5 19:51",
                "5",
                "5",
                "顾名思义，cosplay是英文costume play的简略写法，其动词为cos，而玩cosplay的人则一般被称为coser[也称cosplayer]。从一般意义上来说的cosplay最早的中文译名是出自台湾，意思是指角色扮演。但因为这种译法与游戏中的role play game(rpg）同为角色扮演之意，所以为免雷同，笔者更倾向于另一种译法--服饰装扮。以现今的cosplay而言，其形式及内容一般是指利用服装、小饰品、道具以及化装来扮演acg(anime、comic、game）中的角色或是一些日本视觉系乐队以及电影中的某些人物，从这里可以看出在定位上cosplay包含了相当广阔的发挥空间，甚至可以说只要是有cosplayer在的地方，这一领域便绝对就是当今青少年流行文化的主流。",
                list_evaluate_img5));
    }

    /**
     * Leaves list_evaluate as a new empty list, so load_Evaluate shows no rows, matching the 0 on
     * the middle tab.
     */
    private void set_Middle() {
        progress_view.setVisibility(View.VISIBLE);
        list_evaluate=new ArrayList<>();

    }

    /**
     * Builds only entry "4", the same values as in set_All, giving the single row counted on the
     * bad tab.
     */
    private void set_Bad() {
        progress_view.setVisibility(View.VISIBLE);
        list_evaluate=new ArrayList<>();

        List<String> list_evaluate_img4=new ArrayList<>();
        list_evaluate.add(new EvaluateBean(
                "4",
                "",
                "我的哥",
                "2018-6-6 13:16",
                "1",
                "2",
                "什么玩意儿 厉害了我的哥",
                list_evaluate_img4));
    }

    /**
     * Shared last step for start-up and every tab click; it shows whatever list the most recent
     * set_ call left in list_evaluate.
     */
    private void load_Evaluate() {
        // Passes the list object itself, so the adapter holds the list built by the preceding set_
        // call.
        this.adapter_evaluate.setData(list_evaluate);
        // The same adapter is set on the list view again on every call, after its data has been
        // replaced.
        listview_evaluate.setAdapter(adapter_evaluate);
        // Hides the progress view that the set_ method made visible; a set_ call not followed by
        // this method would leave it on screen.
        progress_view.setVisibility(View.GONE);
    }
}
