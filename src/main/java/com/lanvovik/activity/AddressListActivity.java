/*
 * Lists the user's saved addresses for the current site and lets the user pick, edit, add or
 * delete one. The list is fetched on every start, so changes made on the add and edit screen show
 * on return. A tap hands a served address through static fields to the screen named by form and
 * closes. A long press asks for confirmation, deletes the address on the server, then removes the
 * row locally. Responses arrive through the handler keyed by the request codes.
 */
package com.lanvovik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvovik.adapter.AddressListAdapter;
import com.lanvovik.bean.AddressBean;
import com.lanvovik.config.Constant;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.fragment.Main_ClassFragment;
import com.lanvovik.fragment.Main_IndexFragment;
import com.lanvovik.tools.DialogTools;
import com.lanvovik.tools.JSONTools;

import java.util.List;

/**
 * 地址信息列表
 */
public class AddressListActivity extends BaseActivity implements View.OnClickListener {
    /** 返回状态信息 */
    /** Token失效反馈码 */
    public static final int Token_error = -1;
    /** 数据请求失败 */
    public static final int Data_request_failed = 99;

    /** 请求标识 */
    /** 请求列表数据 */
    public static final int Request_Address = 10001;
    /** 删除地址 */
    public static final int Request_AddressDelete = 10002;

    /* 布局 */
    /** 返回 */
    private ImageView img_return;
    /** 添加新地址 */
    private TextView text_add;
    /** 列表 */
    private ListView listview_addlist;

    /** 地址信息列表 */
    private List<AddressBean> list_address;
    /** 适配器 */
    private AddressListAdapter adapter_address;

    /** 加载框 */
    private Dialog dlg;
    /**
     * 删除提示框
     */
    private Dialog dlg_delete;

    /**
     * Id and list position of the address chosen for deletion; set on long press and read by the
     * delete request and by its response.
     */
    private String address_id = "";

    private int address_index = 0;

    /* Intent */
    public static String site_id = "";
    /**
     * Set by the opening screen and cleared in onDestroy; form decides which screen receives a
     * tapped address.
     */
    public static String form = ""; // 1：首页 2：订单确认页

    /**
     * Counts token-error retries for both requests; each successful response resets it to zero.
     */
    private int http_count = 0; // 请求次数

    private String http_flg = "";

    /**
     * Receives request results keyed by msg.what; for token errors msg.obj is read as the request
     * flag.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case Token_error://token失效
                    http_count++;
                    if (http_count <= Constant.http_countMax) {
                        String flg = (String) msg.obj;
                        http_Administration(flg);
                    } else {
                        if (Constant.http_request) {
                            showToast(Constant.http_requestcontext, Toast.LENGTH_SHORT);
                        }
                    }
                    break;
                case Data_request_failed://数据请求失败
                    // Only the wait dialog is closed; the delete confirmation stays open so the
                    // user can try again or cancel.
                    dlg.dismiss();
                    break;

                case Request_Address://地址列表
                    http_count = 0;
                    String str_address = (String) msg.obj;
                    // Replaces the whole list, so a position saved before a refresh may no longer
                    // point to the same row.
                    list_address = JSONTools.getAddressList(str_address);

                    load_Address();
                    break;
                case Request_AddressDelete://删除地址
                    http_count = 0;
                    // Removes the row at the position saved on long press instead of refetching,
                    // then closes both dialogs.
                    list_address.remove(address_index);
                    adapter_address.notifyDataSetChanged();
                    dlg.dismiss();
                    dlg_delete.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_addresslist);

        findview();

        iniDate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refetches on every start, including return from the add and edit screen.
        http_Addlist();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        site_id = "";
        form = "";
    }

    @Override
    protected void findview() {
        // ImageView
        img_return = (ImageView) findViewById(R.id.id_addresslist_return);
        // TextView
        text_add = (TextView) findViewById(R.id.id_addresslist_add);
        // ListView
        listview_addlist = (ListView) findViewById(R.id.id_addresslist_listview);
    }

    @Override
    protected void iniDate() {
        // The wait dialog is built once and reused for each delete; handler cases dismiss it, so
        // it must exist before any response arrives.
        dlg = DialogTools.what(this).WaitDialog("正在删除...", "", false);

        adapter_address = new AddressListAdapter(AddressListActivity.this);

        /* 监听开启 */
        img_return.setOnClickListener(this);
        text_add.setOnClickListener(this);
        listview_addlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Only addresses with isPass "0" can be picked; others show a toast and the screen
                // stays open.
                if (list_address.get(arg2).getIsPass().equals("0")) {
                    // "1" gives the address to both home fragments; "2" gives it to order
                    // confirmation only when site_id is set but closes either way; any other value
                    // leaves the screen open.
                    switch (form) {
                        case "1"://首页
                            Main_IndexFragment.bean_address = list_address.get(arg2);
                            Main_ClassFragment.bean_address = list_address.get(arg2);
                            finish();
                            break;
                        case "2"://订单确认页
                            if (!site_id.equals("")) {
                                OrderConfirmActivity.bean_address = list_address.get(arg2);
                            }
                            finish();
                            break;

                        default:
                            break;
                    }
                } else {
                    showToast("当前地址不在服务范围", Toast.LENGTH_SHORT);
                }
            }
        });
        listview_addlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                // Position and id are saved before the dialog opens because the delete request and
                // its response read them later; returning true marks the long press as handled.
                address_index = arg2;
                address_id = list_address.get(arg2).getId();
                Delete(AddressListActivity.this);
                return true;
            }
        });
    }

    /** 请求标识 */
    private void http_Administration(String flg) {
        // Re-sends the request named by the flag; an unknown flag does nothing.
        switch (flg) {
            case "delete"://删除地址
                http_AddressDelete();
                break;
            case "addlist"://收货地址列表
                http_Addlist();
                break;
            default:
                break;
        }
    }

    /** 收货地址列表 */
    private void http_Addlist() {
        http_flg = "addlist";

        String baseUrl = "https://webapi.shop.example/MineData/getMemberAddress?";
        String apiToken = "&apiToken=" + Variable.ApiToken;
        String userToken = "&userToken=" + Variable.UserToken;
        String siteId = "&site_id=" + site_id;
        // Each parameter begins with "&" after the "?", and values are joined without encoding.
        String URL = baseUrl + apiToken + userToken + siteId;

        SendHttp().GetHttpClient(URL, handler, Request_Address, http_flg);
    }

    /** 删除地址 */
    private void http_AddressDelete() {
        http_flg = "delete";

        String baseUrl = "https://webapi.shop.example/MineData/delMemberAddress?";
        String apiToken = "&apiToken=" + Variable.ApiToken;
        String userToken = "&userToken=" + Variable.UserToken;
        String addressId = "&id=" + address_id;
        String URL = baseUrl + apiToken + userToken + addressId;

        SendHttp().GetHttpClientRequest(URL, handler, Request_AddressDelete, http_flg);
    }

    /**
     * Sets the new data, attaches the edit handler and sets the adapter again on each load.
     */
    private void load_Address() {
        adapter_address.setData(list_address);
        adapter_address.setOnEditClickListener(new AddressListAdapter.OnEditClickListener() {

            @Override
            public void onEditClickListener(int selection) {
                // The edit screen reads its input from these statics, so they are set before it
                // opens.
                AddressAddEditActivity.bean_address = list_address.get(selection);
                AddressAddEditActivity.site_id = site_id;
                goIntent(AddressAddEditActivity.class);
            }
        });
        listview_addlist.setAdapter(adapter_address);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_addresslist_return:
                finish();
                break;
            case R.id.id_addresslist_add:
                // bean_address is left as is, so the screen opens in add mode when it is null.
                goIntent(AddressAddEditActivity.class);
                break;
        }
    }

    /**
     * 删除
     *
     * @param activity 调用当前的 Activity
     */
    private void Delete(Activity activity) {
        // Builds a fresh confirmation dialog on each long press, centred and sized from the
        // display width.
        dlg_delete = new Dialog(activity, R.style.OpenOther);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.view_openother, null);
        TextView title = (TextView) v.findViewById(R.id.id_openother_title);
        TextView content = (TextView) v.findViewById(R.id.id_openother_context);
        Button cancel = (Button) v.findViewById(R.id.id_openother_cancel);
        Button determine = (Button) v.findViewById(R.id.id_openother_determine);
        dlg_delete.setContentView(v);
        dlg_delete.setCanceledOnTouchOutside(true);

        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        Window dialogWindow = dlg_delete.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // Width is 80% of the display, rounded: 1080 pixels gives (int)(864.5) = 864.
        lp.width = (int) (width * 0.8 + 0.5);
        dialogWindow.setAttributes(lp);

        title.setText("删除");
        content.setText("是否删除该收货地址?");
        determine.setText("删除");

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg_delete.dismiss();
            }
        });
        determine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the wait dialog and sends the delete; the confirmation stays open until
                // the response arrives.
                dlg.show();
                http_AddressDelete();
            }
        });
        dlg_delete.show();
    }
}
