/*
 * Lets the user add a new delivery address or edit an existing one, then posts it to the server
 * and closes on success. Other screens pass data in through the static fields: a non-null
 * bean_address selects edit mode, bean_map carries a picked place, and site_id scopes the delivery
 * check; onDestroy clears all three. Whenever the screen starts with a picked place, it shows it
 * and asks the server whether it is served. Save validates the form, gathers the values and sends
 * the add or the edit request, whose results come back through the handler keyed by the request
 * codes.
 */
package com.lanvovik.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvovik.bean.AddressBean;
import com.lanvovik.bean.MapAddressBean;
import com.lanvovik.config.Constant;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.tools.DynamicPermissions;
import com.lanvovik.tools.JSONTools;

import java.util.HashMap;
import java.util.Map;

/**
 * 地址信息添加
 */
public class AddressAddEditActivity extends BaseActivity implements View.OnClickListener {
    /** 返回状态信息 */
    /** Token失效反馈码 */
    public static final int Token_error = -1;
    /** 数据请求失败 */
    public static final int Data_request_failed = 99;

    /** 请求标识 */
    /** 添加地址 */
    public static final int Request_Add = 10001;
    /** 修改地址 */
    public static final int Request_Edit = 10002;
    /** 是否配送地址 */
    public static final int Request_isAddress = 10003;

    /* 布局 */
    /** 返回 */
    private ImageView img_return;
    /** 提示 */
    private TextView text_prompt;
    /** 收货地址 */
    private TextView text_address;
    /** 门牌号组 */
    private EditText edit_doornum;
    /** 联系人组 */
    private EditText edit_contacts;
    /** 联系电话组 */
    private EditText edit_phone;
    /** 标签1 */
    private TextView text_label1;
    /** 标签2 */
    private TextView text_label2;
    /** 标签3 */
    private TextView text_label3;
    /** 是否设置为默认地址是 */
    private TextView text_defaulty;
    /** 是否设置为默认地址否 */
    private TextView text_defaultn;
    /** 保存 */
    private TextView text_save;

    /**
     * Server id of the address being edited; it is copied from bean_address only while saving and
     * is sent only by the edit request.
     */
    private String id = "";

    /**
     * Values sent with the add or edit request, gathered from the form, bean_address and bean_map
     * just before saving.
     */
    private String address = "";
    private String lat = "";
    private String lng = "";
    private String doornum = "";
    private String contacts = "";
    private String phone = "";
    /**
     * label holds "1", "2" or "3" for the three label buttons and stays "" if none is chosen;
     * isdefault is "2" when the yes button is selected and "1" for no.
     */
    private String label = "";
    private String isdefault = "";

    /**
     * Last isPass value from the delivery check, where "0" means the place is served.
     */
    private String isPass = "1";

    /**
     * Counts retries after token errors for all three requests together; nothing in this class
     * resets it, so the limit covers the screen's whole life.
     */
    private int http_count = 0; // 请求次数

    /**
     * Name of the request last sent ("is", "add" or "edit"); it is passed along with each request,
     * and http_Administration accepts the same three values.
     */
    private String http_flg = "";

    /**
     * Set by the calling screen before this one opens and read again in onStart, iniDate and
     * is_Save.
     */
    public static AddressBean bean_address = null;
    public static MapAddressBean bean_map = null;
    public static String site_id = "";

    /**
     * Receives request results on the thread that built the activity, keyed by msg.what; for token
     * errors msg.obj is read as a request flag, and for the delivery check it holds the response
     * text.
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
                        // Past the retry limit, a toast is shown only when Constant.http_request
                        // allows it.
                        if (Constant.http_request) {
                            showToast(Constant.http_requestcontext, Toast.LENGTH_SHORT);
                        }
                    }
                    break;
                case Data_request_failed://数据请求失败
                    // Failures leave the form as it is, so the user can press save again.
                    break;

                case Request_isAddress://是否配送地址
                    // The result is read from data.isPass; "0" shows the served prompt and any
                    // other value shows the out-of-range prompt.
                    String str_main = msg.obj.toString();
                    String str_data = JSONTools.getJsonString(str_main, "data");
                    isPass = JSONTools.getJsonString(str_data, "isPass");
                    if (isPass.equals("0")) {
                        prompt_Yes();
                    } else {
                        prompt_No();
                    }
                    break;
                case Request_Add://添加地址
                    // A successful add or edit just closes the screen.
                    finish();
                    break;
                case Request_Edit://修改地址
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_address_addedit);

        findview();

        iniDate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including return from the map screen, so a newly picked place is
        // shown, copied into address, lat and lng, and checked.
        if (bean_map != null) {
            text_address.setText(bean_map.getTitle());
            set_Address();
            // http_IsAddress sends lat and lng, so set_Address must run first.
            http_IsAddress();
        }
    }

    @Override
    protected void findview() {
        // ImageView
        img_return = (ImageView) findViewById(R.id.id_address_return);
        // TextView
        text_prompt = (TextView) findViewById(R.id.id_address_prompt);
        text_address = (TextView) findViewById(R.id.id_address_address);
        // EditText
        edit_doornum = (EditText) findViewById(R.id.id_address_doornum);
        edit_contacts = (EditText) findViewById(R.id.id_address_contact);
        edit_phone = (EditText) findViewById(R.id.id_address_phone);
        text_label1 = (TextView) findViewById(R.id.id_address_label1);
        text_label2 = (TextView) findViewById(R.id.id_address_label2);
        text_label3 = (TextView) findViewById(R.id.id_address_label3);
        text_defaulty = (TextView) findViewById(R.id.id_address_defaulty);
        text_defaultn = (TextView) findViewById(R.id.id_address_defaultn);
        text_save = (TextView) findViewById(R.id.id_address_save);
    }

    @Override
    protected void iniDate() {
        /* 是否编辑 */
        if (bean_address != null) {
            // Edit mode fills the form from the passed address.
            load_AddressBean();
        } else {
            // A new address starts with the yes button selected, which maps to "2".
            isdefault = "2";
            text_defaulty.setBackgroundResource(R.drawable.drawable_address_label2);
        }

        /* 监听开启 */
        img_return.setOnClickListener(this);
        text_address.setOnClickListener(this);
        text_label1.setOnClickListener(this);
        text_label2.setOnClickListener(this);
        text_label3.setOnClickListener(this);
        text_defaulty.setOnClickListener(this);
        text_defaultn.setOnClickListener(this);
        text_save.setOnClickListener(this);
    }

    /**
     * Copies the passed address into the form and turns its label text and is_default code back
     * into highlighted buttons and codes; a label text outside the three cases leaves label empty
     * and no label highlighted.
     */
    private void load_AddressBean() {
        text_address.setText(bean_address.getAddress());
        edit_doornum.setText(bean_address.getDoor_num());
        edit_contacts.setText(bean_address.getConsignee());
        edit_phone.setText(bean_address.getMobile());
        switch (bean_address.getAddress_label()) {
            case "家":
                Select_Label(text_label1, text_label2, text_label3);
                label = "1";
                break;
            case "公司":
                Select_Label(text_label2, text_label1, text_label3);
                label = "2";
                break;
            case "父母家":
                Select_Label(text_label3, text_label2, text_label1);
                label = "3";
                break;

            default:
                break;
        }
        // "1" highlights the no button and "2" the yes button, the same mapping onClick uses.
        switch (bean_address.getIs_default()) {
            case "1":
                Select_IsDefault(text_defaultn, text_defaulty);
                isdefault = "1";
                break;
            case "2":
                Select_IsDefault(text_defaulty, text_defaultn);
                isdefault = "2";
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared statics makes the next opening start in add mode with no stale place
        // or site.
        bean_address = null;
        bean_map = null;
        site_id = "";
    }

    /** 请求标识 */
    private void http_Administration(String flg) {
        // Re-sends the request named by the flag; an unknown flag does nothing.
        switch (flg) {
            case "is":
                http_IsAddress();
                break;
            case "add"://添加
                http_Add();
                break;
            case "edit"://修改
                http_Edit();
                break;

            default:
                break;
        }
    }

    /** 添加地址 */
    private void http_Add() {
        // The flag is set before sending so a retry repeats this same request.
        http_flg = "add";
        String URL = "https://webapi.shop.example/MineData/addMemberAddress?";
        // The pairs given to getsign hold the same fields and values as the posted map, which adds
        // only the sign.
        String[] arraystore = {"apiToken=" + Variable.ApiToken, "userToken=" + Variable.UserToken, "address=" + address,
                "lat=" + lat, "lng=" + lng, "consignee=" + contacts,
                "mobile=" + phone, "door_num=" + doornum,
                "is_default=" + isdefault, "address_label=" + label};

        String sign = getsign(arraystore);

        Map<String, String> params = new HashMap<String, String>();
        params.put("apiToken", Variable.ApiToken);
        params.put("userToken", Variable.UserToken);
        params.put("sign", sign);
        params.put("address", address);
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("consignee", contacts);
        params.put("mobile", phone);
        params.put("door_num", doornum);
        params.put("is_default", isdefault);
        params.put("address_label", label);
        SendHttp().PostHttpClient(URL, params, handler, Request_Add, http_flg);
    }

    /** 修改地址 */
    private void http_Edit() {
        http_flg = "edit";
        String URL = "https://webapi.shop.example/MineData/modifyMemberAddress?";
        // Same fields as the add request plus the address id.
        String[] arraystore = {"apiToken=" + Variable.ApiToken, "userToken=" + Variable.UserToken, "id=" + id, "address=" + address,
                "lat=" + lat, "lng=" + lng, "consignee=" + contacts,
                "mobile=" + phone, "door_num=" + doornum,
                "is_default=" + isdefault, "address_label=" + label};

        String sign = getsign(arraystore);

        Map<String, String> params = new HashMap<String, String>();
        params.put("apiToken", Variable.ApiToken);
        params.put("userToken", Variable.UserToken);
        params.put("sign", sign);
        params.put("id", id);
        params.put("address", address);
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("consignee", contacts);
        params.put("mobile", phone);
        params.put("door_num", doornum);
        params.put("is_default", isdefault);
        params.put("address_label", label);
        SendHttp().PostHttpClient(URL, params, handler, Request_Edit, http_flg);
    }

    /** 是否配送地址 */
    private void http_IsAddress() {
        http_flg = "is";

        // Each parameter begins with "&" after the "?", and values are joined as they are, without
        // encoding: ...?&apiToken=…&userToken=…&site_id=…&lat=…&lng=….
        String baseUrl = "https://webapi.shop.example/MineData/signMemberAddress?";
        String apiToken = "&apiToken=" + Variable.ApiToken;
        String userToken = "&userToken=" + Variable.UserToken;
        String siteId = "&site_id=" + site_id;
        String latitude = "&lat=" + lat;
        String longitude = "&lng=" + lng;
        String URL = baseUrl + apiToken + userToken + siteId + latitude + longitude;

        SendHttp().GetHttpClientRequest(URL, handler, Request_isAddress, http_flg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_address_return:
                finish();
                break;
            case R.id.id_address_address:
                // 检查权限
                if (DynamicPermissions.Permissions_Location(this)) {
                    goIntent(MapSelectActivity.class);
                }
                break;
            // Each label button highlights itself, dims the other two and stores its code.
            case R.id.id_address_label1:
                Select_Label(text_label1, text_label2, text_label3);
                label = "1";
                break;
            case R.id.id_address_label2:
                Select_Label(text_label2, text_label1, text_label3);
                label = "2";
                break;
            case R.id.id_address_label3:
                Select_Label(text_label3, text_label2, text_label1);
                label = "3";
                break;
            // Yes stores "2" and no stores "1"; load_AddressBean reads the code the same way.
            case R.id.id_address_defaulty:
                Select_IsDefault(text_defaulty, text_defaultn);
                isdefault = "2";
                break;
            case R.id.id_address_defaultn:
                Select_IsDefault(text_defaultn, text_defaulty);
                isdefault = "1";
                break;
            case R.id.id_address_save:
                // Nothing is sent unless validation passes; a null bean_address means add,
                // otherwise edit.
                if (is_Save()) {
                    if (bean_address == null) {
                        http_Add();
                    } else {
                        http_Edit();
                    }
                }
                break;
        }
    }

    /**
     * Gathers all values to send, then checks them in order and shows a toast for the first
     * problem: address, door number, contact name, phone, then phone format. In edit mode the
     * stored address is taken first and set_Address then replaces it with a picked place if one
     * exists, so a new pick wins.
     */
    private boolean is_Save() {
        boolean is_pass = false;
        if (bean_address != null) {
            id = bean_address.getId();
            address = bean_address.getAddress();
            lat = bean_address.getLat();
            lng = bean_address.getLng();
        }
        set_Address();
        doornum = edit_doornum.getText().toString();
        contacts = edit_contacts.getText().toString();
        phone = edit_phone.getText().toString();
        // This check reads the address view's text, not the address field.
        if (text_address.getText().toString().equals("")) {
            showToast("请选择收货地址", Toast.LENGTH_SHORT);
        } else if (doornum.equals("")) {
            showToast("请输入门牌号", Toast.LENGTH_SHORT);
        } else if (contacts.equals("")) {
            showToast("请输入联系人姓名", Toast.LENGTH_SHORT);
        } else if (phone.equals("")) {
            showToast("请输入联系手机号", Toast.LENGTH_SHORT);
        } else if (!isMobileNO(phone)) {
            showToast("您输入的手机号不正确", Toast.LENGTH_SHORT);
        } else {
            is_pass = true;
        }
        return is_pass;
    }

    /**
     * Leaves the current values when no place was picked; the coordinates become strings by
     * concatenation, so 31.23 becomes "31.23".
     */
    private void set_Address() {
        if (bean_map != null) {
            address = bean_map.getTitle();
            lat = bean_map.getLatitude() + "";
            lng = bean_map.getLongitude() + "";
        }
    }

    /**
     * Highlights the first view and dims the other two; the order of the last two does not matter.
     */
    private void Select_Label(TextView text_1, TextView text_2, TextView text_3) {
        text_1.setBackgroundResource(R.drawable.drawable_address_label1);
        text_1.setTextColor(getResources().getColor(R.color.color_font_white));
        text_2.setBackgroundResource(R.drawable.drawable_address_label3);
        text_2.setTextColor(getResources().getColor(R.color.color_font_gray_3));
        text_3.setBackgroundResource(R.drawable.drawable_address_label3);
        text_3.setTextColor(getResources().getColor(R.color.color_font_gray_3));
    }

    /**
     * Highlights the first view in the theme colour and dims the second.
     */
    private void Select_IsDefault(TextView text_1, TextView text_2) {
        text_1.setBackgroundResource(R.drawable.drawable_address_label2);
        text_1.setTextColor(getResources().getColor(R.color.color_theme_green));
        text_2.setBackgroundResource(R.drawable.drawable_address_label3);
        text_2.setTextColor(getResources().getColor(R.color.color_font_gray_3));
    }

    private void prompt_Yes() {
        text_prompt.setText("该地址可用");
        text_prompt.setTextColor(getResources().getColor(R.color.color_theme_green));
    }

    private void prompt_No() {
        text_prompt.setText("该地址不在当前配送范围内");
        text_prompt.setTextColor(getResources().getColor(R.color.color_font_gray_6));
    }
}
