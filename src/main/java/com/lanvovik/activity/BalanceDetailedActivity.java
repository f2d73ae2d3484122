/*
 * Shows the user's wallet log as a paged pull-to-refresh list that three tabs filter by setting
 * type to "0", "1" or "2". Every load goes through http_Detailed, which records the requested page
 * and sends a GET whose reply comes back to handler. handler replaces the list on page 1, appends
 * on later pages, and replays the last request on a token error. The pull callbacks, the tab
 * clicks and handler all share page, maxpage and http_page, so page must be set before
 * http_Detailed is called.
 */
package com.lanvovik.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvovik.adapter.BalanceDetailedAdapter;
import com.lanvovik.bean.BalanceDetailedBean;
import com.lanvovik.config.Constant;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.myview.MyProgressView;
import com.lanvovik.tools.JSONTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class BalanceDetailedActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	private ImageView img_return;
	private TextView txt_all,txt_income,txt_expenditure;
	private PullToRefreshListView listview;
	private BalanceDetailedBean bean_detailed;
	private BalanceDetailedAdapter adapter_detailed;
	/**
	 * Replaced on page 1 and grown by addAll on later pages, so it stays null until the first
	 * reply arrives.
	 */
	private List<BalanceDetailedBean.BalanceDetailed> list_detailed;
	private String type="0";
	/**
	 * maxpage is the page count read from the page 1 reply, and page is the page loaded or being
	 * loaded, starting at 1.
	 */
	private int maxpage=0,page=1;
	private int http_page=1;//最近一次请求的页码，token重试时沿用
	private String pagecount="10",label="";
	private MyProgressView progress_view;
	public final static int Request_Detailed = 10001;
	public static final int Data_request_failed = 99;//数据请求失败
	public static String Balance="0.00";
	public static final int Token_error = -1;//apikey和token错误
	private int http_count=0;
	private String http_flg="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_balance_detailed);
		findview();
		iniDate();
	}
	@Override
	protected void findview() {
		img_return=(ImageView)findViewById(R.id.id_balancedetailed_return);
		txt_all=(TextView)findViewById(R.id.id_balancedetailed_all);
		txt_income=(TextView)findViewById(R.id.id_balancedetailed_income);
		txt_expenditure=(TextView)findViewById(R.id.id_balancedetailed_expenditure);
		listview=(PullToRefreshListView)findViewById(R.id.id_balancedetailed_listview);
		progress_view=(MyProgressView)findViewById(R.id.id_balancedetailed_progress);
		
	}

	@Override
	protected void iniDate() {
		adapter_detailed=new BalanceDetailedAdapter(this);
		progress_view.setVisibility(View.VISIBLE);
		http_Detailed();
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The entry must be stored in the static field before the detail screen starts,
				// because that screen reads it in its own onCreate.
				BalanceDetailedDActivity.bean_d=list_detailed.get(position);
				goIntent(BalanceDetailedDActivity.class);
			}
		});
		img_return.setOnClickListener(this);
		txt_all.setOnClickListener(this);
		txt_income.setOnClickListener(this);
		txt_expenditure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_balancedetailed_return://退出
			finish();
			break;
		case R.id.id_balancedetailed_all://全部
			type="0";
			click_TextView(txt_all,txt_income,txt_expenditure);
			click();
			break;
		case R.id.id_balancedetailed_income://收入
			type="1";
			click_TextView(txt_income,txt_all,txt_expenditure);
			click();
			break;
		case R.id.id_balancedetailed_expenditure://支出
			type="2";
			click_TextView(txt_expenditure,txt_income,txt_all);
			click();
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		// Runs on the main thread: -1 retries, 99 marks a failed load, and Request_Detailed
		// carries the JSON text of one log page.
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case Token_error:
				// Once the counter passes Constant.http_countMax, the request is no longer
				// repeated and at most a toast shows.
				http_count++;
				if(http_count<=Constant.http_countMax){
					String flg=(String)msg.obj;
					// Puts back the page of the failed request, since page may have moved since it
					// was sent; the flag in msg.obj picks which request to repeat.
					page=http_page;
					http_Administration(flg);
				}else{
					if(Constant.http_request){
						showToast(Constant.http_requestcontext, Toast.LENGTH_SHORT);
					}
				}
				break;
			case Data_request_failed:
				// Undoes the increment from onPullUpToRefresh: a failed load of page 3 sets page
				// back to 2, so the next pull up asks for page 3 again.
				if(page>1){page--;}//加载失败的页，下次上拉重新请求
				progress_view.setImgBackgroundResource(R.drawable.drawable_img_loaderror);
				progress_view.setText(getResources().getString(R.string.load_error));
				FinishPull(listview);
				break;
			case Request_Detailed://余额明细
				String jsonstr_c=(String) msg.obj;
				bean_detailed=JSONTools.getDetailed(jsonstr_c);
				// Page 1 (first load, tab change or pull down) replaces the list and rereads the
				// page count; other pages append to it.
				if(page==1){
					label=getCurrentTimeText();
					initIndicator(listview,label);
					list_detailed=bean_detailed.getLog();
					maxpage=Integer.parseInt(bean_detailed.getCount());
					load_Detailed();
					listview.setAdapter(adapter_detailed);
					// Runs after load_Detailed has hidden the progress view, so the view is shown
					// again to carry the empty-type message.
					if(list_detailed.size()==0){
						progress_view.setVisibility(View.VISIBLE);
						progress_view.setImgBackgroundResource(R.drawable.drawable_img_loaderror);
						progress_view.setText("暂无当前类型订单");
					}
				}else{
					List<BalanceDetailedBean.BalanceDetailed> list_o=bean_detailed.getLog();
					list_detailed.addAll(list_o);
					load_Detailed();
					adapter_detailed.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Going back to page 1 makes a tab switch replace the list with the first page of the new
	 * type.
	 */
	private void click(){
		page=1;
		progress_view.setVisibility(View.VISIBLE);
		progress_view.setImgBackgroundResource(R.anim.anim_waiting_spinner);
		http_Detailed();
	}
	//失败处理
	private void http_Administration(String flg){
		// Only "list", the flag that http_Detailed sets, is handled; any other flag does nothing.
		switch (flg) {
		case "list":
			http_Detailed();
			break;

		default:
			break;
		}
	}
	private void http_Detailed(){
		http_flg="list";
		// Saved so that a token retry in handler can restore page to the value this request used.
		http_page=page;
		String requesturl = "https://webapi.shop.example/MineData/walletLog?";
		String url_apikey="&apiToken="+Variable.ApiToken;
		String url_token="&userToken="+Variable.UserToken;
		String url_page="&page="+page;
		String url_type="&type="+type;
		SendHttp().GetHttpClientRequest(requesturl+url_apikey+url_token+url_page+url_type, handler, Request_Detailed,http_flg);
	}
	/**
	 * Gives the current list to the adapter, ends any pull in progress and hides the progress
	 * view; the adapter is attached again only on page 1.
	 */
	private void load_Detailed(){
		adapter_detailed.setData(list_detailed);
		if(page==1){
			listview.setAdapter(adapter_detailed);
		}
		FinishPull(listview);
		progress_view.setVisibility(View.GONE);
	}
	private void click_TextView(TextView t1,TextView t2,TextView t3){
		t1.setTextColor(getResources().getColor(R.color.color_theme_green));
		t2.setTextColor(getResources().getColor(R.color.color_font_gray_9));
		t3.setTextColor(getResources().getColor(R.color.color_font_gray_9));
	}
	//--------------------------------下拉
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page=1;
		http_Detailed();
	}
	//--------------------------------上拉
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With maxpage 3 and page 3, no request is sent; the toast shows and FinishPull closes the
		// pull indicator so it does not keep spinning.
		if(page<maxpage){
			page++;
			http_Detailed();
		}else{
			showToast(getResources().getString(R.string.prompt_loadover), Toast.LENGTH_SHORT);
			FinishPull(listview);
		}
	}
}
