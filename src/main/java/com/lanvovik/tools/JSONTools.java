/*
 * Parses server responses into strings, beans and lists; the methods expect a JSON object with
 * "code", "msg" and a "data" payload. getJsonString is the shared step. Each typed getter calls it
 * once, or in a chain, to walk from the top object down to a named child. It then hands that
 * child's JSON text to Gson with a TypeToken for the target type. org.json failures are caught and
 * become an empty string, and a null Gson result is replaced by a new empty bean or list, so the
 * Gson-based getters return non-null when keys are missing.
 */
package com.lanvovik.tools;

import com.lanvovik.bean.APPBean;
import com.lanvovik.bean.AddressBean;
import com.lanvovik.bean.AfterSaleBean;
import com.lanvovik.bean.BalanceDetailedBean;
import com.lanvovik.bean.CartBean;
import com.lanvovik.bean.Class2GoodsBean;
import com.lanvovik.bean.ClassGoodsBean;
import com.lanvovik.bean.CouponBean;
import com.lanvovik.bean.GoodsDetailsBean;
import com.lanvovik.bean.GoodsListBean;
import com.lanvovik.bean.IndexBean;
import com.lanvovik.bean.IntegralBean;
import com.lanvovik.bean.MemberBean;
import com.lanvovik.bean.OrderBean;
import com.lanvovik.bean.OrderDetailsBean;
import com.lanvovik.bean.WxPayBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json处理
 * 
 */
public class JSONTools {

	/**
	 * 返回代码
	 * 
	 * @param jsonString
	 * @return
	 */
	public static String getCode(String jsonString) {
		// An empty string, not null, is returned when the text is not a JSON object or has no
		// "code" key, so callers can switch on the result without a null check.
		String result = "";
		try {
			JSONObject obj = new JSONObject(jsonString);
			result = obj.getString("code");
		} catch (JSONException e) {
			// Parse and lookup failures are only logged, and the empty default is returned.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 返回消息
	 * 
	 * @param jsonString
	 * @return
	 */
	public static String getMsg(String jsonString) {
		// Follows getCode: bad JSON or a missing "msg" key gives an empty string.
		String msg = "";
		try {
			JSONObject obj = new JSONObject(jsonString);
			msg = obj.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}
	
	
	
	/**
	 * 获取String 基本类型 list<String>类型返回String
	 * 
	 * @param jsonString
	 * @return
	 */
	public static String getJsonString(String jsonString, String key) {
		// With Android's org.json, getString turns a nested object or array into its JSON text, so
		// a result can be fed back in for a further lookup: getJsonString(getJsonString(s,
		// "data"), "log") reads s.data.log.
		String value = "";
		// An empty key skips parsing and yields the empty string.
		if (!key.equals("")) {
			try {
				JSONObject obj = new JSONObject(jsonString);
				value = obj.getString(key);
			} catch (JSONException e) {
				// A missing key, or text that is not a JSON object, lands here and leaves value as
				// "". That includes the "" passed on by an earlier failed lookup, so a failure
				// anywhere in a chain comes out as "".
				e.printStackTrace();
			}
		}
		return value;
	}

	
//	返回结果
	public static String getApitoken(String jsonString){
		// Unlike the other getters this one can return null: if "data" is absent, getJsonString
		// gives "", new JSONObject("") throws, and apitoken stays null.
		String apitoken = null;
		String json = getJsonString(jsonString, "data");
		try {
			JSONObject obj = new JSONObject(json);
			apitoken = obj.getString("apiToken");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return apitoken;
	}
	
	/**
	 * Reads "data" into an APPBean. A missing "data" gives "", Gson returns null for empty input,
	 * and the check below supplies an empty bean. Text Gson cannot parse raises a
	 * JsonSyntaxException, which is not caught here.
	 */
	public static APPBean getAPPBean(String jsonString) {
		APPBean bean = new APPBean();
		Gson gson = new Gson();
		String jsonstr = getJsonString(jsonString, "data");
		// The anonymous TypeToken subclass captures the target type at runtime; for a plain class
		// it acts like passing the class itself.
		bean = gson.fromJson(jsonstr, new TypeToken<APPBean>() {
		}.getType());
		if (bean == null) {
			bean = new APPBean();
		}
		return bean;
	}
	
	/**
	 * Same flow as getAPPBean, mapping "data" to a MemberBean.
	 */
	public static MemberBean getMember(String jsonString) {
		MemberBean bean = new MemberBean();
		Gson gson = new Gson();
		String jsonstr = getJsonString(jsonString, "data");
		bean = gson.fromJson(jsonstr, new TypeToken<MemberBean>() {
		}.getType());
		if (bean == null) {
			bean = new MemberBean();
		}
		return bean;
	}
	
	
	/**
	 * Expects "data" to be a JSON array whose elements each become an AddressBean; a missing array
	 * gives an empty list.
	 */
	public static List<AddressBean> getAddressList(String jsonString) {
		List<AddressBean> list = new ArrayList<AddressBean>();
		Gson gson = new Gson();
		String jsonstr = getJsonString(jsonString, "data");
		// TypeToken<List<AddressBean>> keeps the element type, so Gson builds AddressBean objects.
		// A raw List.class would lose that type and produce maps.
		list = gson.fromJson(jsonstr, new TypeToken<List<AddressBean>>() {
		}.getType());
		if (list == null) {
			list = new ArrayList<AddressBean>();
		}
		return list;
	}
	
	/**
	 * Reads data.log; if either level is missing the chain yields "" and the result is an empty
	 * list.
	 */
	public static List<IntegralBean> getIntegralList(String jsonString) {
		List<IntegralBean> list = new ArrayList<IntegralBean>();
		Gson gson = new Gson();
		String jsonstr = getJsonString(getJsonString(jsonString, "data"), "log");
		list = gson.fromJson(jsonstr, new TypeToken<List<IntegralBean>>() {
		}.getType());
		if (list == null) {
			list = new ArrayList<IntegralBean>();
		}
		return list;
	}
	
	
	/**
	 * Reads the array at data.cateList into ClassGoodsBean items.
	 */
	public static List<ClassGoodsBean> getClassGoodsList(String jsonString) {
		List<ClassGoodsBean> list = new ArrayList<ClassGoodsBean>();
		Gson gson = new Gson();
		String jsonstr = getJsonString(getJsonString(jsonString, "data"), "cateList");
		list = gson.fromJson(jsonstr, new TypeToken<List<ClassGoodsBean>>() {
		}.getType());
		if (list == null) {
			list = new ArrayList<ClassGoodsBean>();
		}
		return list;
	}
	
	
	/**
	 * Reads the same data.cateList path as getClassGoodsList but binds each element to
	 * Class2GoodsBean instead.
	 */
	public static List<Class2GoodsBean> getClass2GoodsBean(String jsonString) {
		List<Class2GoodsBean> list = new ArrayList<Class2GoodsBean>();
		Gson gson = new Gson();
		String jsonstr = getJsonString(getJsonString(jsonString, "data"), "cateList");
		list = gson.fromJson(jsonstr, new TypeToken<List<Class2GoodsBean>>() {
		}.getType());
		if (list == null) {
			list = new ArrayList<Class2GoodsBean>();
		}
		return list;
	}
	
	/**
	 * This and the next two getters all produce GoodsListBean lists and differ only in the key
	 * read under data: goods, daily_goods or integral_goods.
	 */
	public static List<GoodsListBean> getGoodsListBean(String jsonString) {
		List<GoodsListBean> list = new ArrayList<GoodsListBean>();
		Gson gson = new Gson();
		String jsonstr = getJsonString(getJsonString(jsonString, "data"), "goods");
		list = gson.fromJson(jsonstr, new TypeToken<List<GoodsListBean>>() {
		}.getType());
		if (list == null) {
			list = new ArrayList<GoodsListBean>();
		}
		return list;
	}
	
	public static List<GoodsListBean> getDiscountGoodsList(String jsonString) {
		List<GoodsListBean> list = new ArrayList<GoodsListBean>();
		Gson gson = new Gson();
		String jsonstr = getJsonString(getJsonString(jsonString, "data"), "daily_goods");
		list = gson.fromJson(jsonstr, new TypeToken<List<GoodsListBean>>() {
		}.getType());
		if (list == null) {
			list = new ArrayList<GoodsListBean>();
		}
		return list;
	}
	
	public static List<GoodsListBean> getIntegralGoodsList(String jsonString) {
		List<GoodsListBean> list = new ArrayList<GoodsListBean>();
		Gson gson = new Gson();
		String jsonstr = getJsonString(getJsonString(jsonString, "data"), "integral_goods");
		list = gson.fromJson(jsonstr, new TypeToken<List<GoodsListBean>>() {
		}.getType());
		if (list == null) {
			list = new ArrayList<GoodsListBean>();
		}
		return list;
	}
	
	/**
	 * Maps "data" to a GoodsDetailsBean, with an empty bean when "data" is missing.
	 */
	public static GoodsDetailsBean getGoodsDetails(String jsonString) {
		GoodsDetailsBean bean = new GoodsDetailsBean();
		Gson gson = new Gson();
		String jsonstr = getJsonString(jsonString, "data");
		bean = gson.fromJson(jsonstr, new TypeToken<GoodsDetailsBean>() {
		}.getType());
		if (bean == null) {
			bean = new GoodsDetailsBean();
		}
		return bean;
	}
	
	
	/**
	 * data.search_keywords is expected to be an array of plain strings.
	 */
	public static List<String> getKeyWord(String jsonString) {
		List<String> list = new ArrayList<String>();
		Gson gson = new Gson();
		String jsonstr = getJsonString(getJsonString(jsonString, "data"), "search_keywords");
		list = gson.fromJson(jsonstr, new TypeToken<List<String>>() {
		}.getType());
		if (list == null) {
			list = new ArrayList<String>();
		}
		return list;
	}
	
	/**
	 * Maps "data" to an IndexBean, with the same empty-bean fallback as getAPPBean.
	 */
	public static IndexBean getIndex(String jsonString) {
		IndexBean bean = new IndexBean();
		Gson gson = new Gson();
		String jsonstr = getJsonString(jsonString, "data");
		bean = gson.fromJson(jsonstr, new TypeToken<IndexBean>() {
		}.getType());
		if (bean == null) {
			bean = new IndexBean();
		}
		return bean;
	}
	
	/**
	 * Maps "data" to a CartBean, with an empty bean when "data" is missing.
	 */
	public static CartBean getCart(String jsonString) {
		CartBean bean = new CartBean();
		Gson gson = new Gson();
		String jsonstr = getJsonString(jsonString, "data");
		bean = gson.fromJson(jsonstr, new TypeToken<CartBean>() {
		}.getType());
		if (bean == null) {
			bean = new CartBean();
		}
		return bean;
	}
	
	
	/**
	 * Maps "data" to an OrderDetailsBean, with the same fallback.
	 */
	public static OrderDetailsBean getOrderDetails(String jsonString) {
		OrderDetailsBean bean = new OrderDetailsBean();
		Gson gson = new Gson();
		String jsonstr = getJsonString(jsonString, "data");
		bean = gson.fromJson(jsonstr, new TypeToken<OrderDetailsBean>() {
		}.getType());
		if (bean == null) {
			bean = new OrderDetailsBean();
		}
		return bean;
	}
	
	/**
	 * Reads the object at data.sign, one level deeper than the other single-bean getters, into a
	 * WxPayBean.
	 */
	public static WxPayBean getWxpayBean(String jsonString) {
		WxPayBean bean = new WxPayBean();
		Gson gson = new Gson();
		String jsonstr = getJsonString(getJsonString(jsonString, "data"), "sign");
		bean = gson.fromJson(jsonstr, new TypeToken<WxPayBean>() {
		}.getType());
		if (bean == null) {
			bean = new WxPayBean();
		}
		return bean;
	}
	
	
	/**
	 * Maps "data" to an OrderBean, with the same fallback.
	 */
	public static OrderBean getOrderBean(String jsonString) {
		OrderBean bean = new OrderBean();
		Gson gson = new Gson();
		String jsonstr = getJsonString(jsonString, "data");
		bean = gson.fromJson(jsonstr, new TypeToken<OrderBean>() {
		}.getType());
		if (bean == null) {
			bean = new OrderBean();
		}
		return bean;
	}
	
	/**
	 * Maps "data" to an AfterSaleBean, with the same fallback.
	 */
	public static AfterSaleBean getAfterSaleBean(String jsonString) {
		AfterSaleBean bean = new AfterSaleBean();
		Gson gson = new Gson();
		String jsonstr = getJsonString(jsonString, "data");
		bean = gson.fromJson(jsonstr, new TypeToken<AfterSaleBean>() {
		}.getType());
		if (bean == null) {
			bean = new AfterSaleBean();
		}
		return bean;
	}
	
	
	/**
	 * Goes three levels deep, to data.list.used; getNoCouponList reads data.list.not instead. In
	 * these responses "list" is an object, while getSiteCouponList reads data.list directly as an
	 * array.
	 */
	public static List<CouponBean> getCouponList(String jsonString) {
		List<CouponBean> list = new ArrayList<CouponBean>();
		Gson gson = new Gson();
		// For {"data":{"list":{"used":[...]}}} this yields the used array. If list is an array
		// instead, the last lookup fails and an empty list is returned.
		String jsonstr = getJsonString(getJsonString(getJsonString(jsonString, "data"), "list"), "used");
		list = gson.fromJson(jsonstr, new TypeToken<List<CouponBean>>() {
		}.getType());
		if (list == null) {
			list = new ArrayList<CouponBean>();
		}
		return list;
	}
	
	public static List<CouponBean> getNoCouponList(String jsonString) {
		List<CouponBean> list = new ArrayList<CouponBean>();
		Gson gson = new Gson();
		String jsonstr = getJsonString(getJsonString(getJsonString(jsonString, "data"), "list"), "not");
		list = gson.fromJson(jsonstr, new TypeToken<List<CouponBean>>() {
		}.getType());
		if (list == null) {
			list = new ArrayList<CouponBean>();
		}
		return list;
	}
	
	public static List<CouponBean> getSiteCouponList(String jsonString) {
		List<CouponBean> list = new ArrayList<CouponBean>();
		Gson gson = new Gson();
		String jsonstr = getJsonString(getJsonString(jsonString, "data"), "list");
		list = gson.fromJson(jsonstr, new TypeToken<List<CouponBean>>() {
		}.getType());
		if (list == null) {
			list = new ArrayList<CouponBean>();
		}
		return list;
	}
	
	
	/**
	 * data.discount is read as a list of strings.
	 */
	public static List<String> getDiscount(String jsonString) {
		List<String> list = new ArrayList<String>();
		Gson gson = new Gson();
		String jsonstr = getJsonString(getJsonString(jsonString, "data"), "discount");
		list = gson.fromJson(jsonstr, new TypeToken<List<String>>() {
		}.getType());
		if (list == null) {
			list = new ArrayList<String>();
		}
		return list;
	}
	
	
	/**
	 * Maps "data" to a BalanceDetailedBean, with an empty bean when "data" is missing.
	 */
	public static BalanceDetailedBean getDetailed(String jsonString) {
		BalanceDetailedBean bean = new BalanceDetailedBean();
		Gson gson = new Gson();
		String jsonstr = getJsonString(jsonString, "data");
		bean = gson.fromJson(jsonstr, new TypeToken<BalanceDetailedBean>() {
		}.getType());
		if (bean == null) {
			bean = new BalanceDetailedBean();
		}
		return bean;
	}
	
	
	
}
