package com.lanvovik.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvovik.AppTest;
import com.lanvovik.bean.MemberBean;
import com.lanvovik.config.Variable;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The app's request chain (HttpTools → OkHttpClientManager) against the API stand-in. */
public class HttpToolsTest extends AppTest {
	private final List<Message> got = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			got.add(Message.obtain(msg));
		}
	};

	/** The reply the handler got as message `what`. */
	private String await(int what) {
		waitFor(() -> got.stream().anyMatch(m -> m.what == what));
		Message m = got.stream().filter(x -> x.what == what).findFirst().get();
		got.clear();
		return (String) m.obj;
	}

	@Test
	public void tokenRetryHomePageAndSmsLogin() throws Exception {
		HttpTools http = new HttpTools(Robolectric.buildActivity(Activity.class).setup().get());
		String home = "http://webapi.freshmarket.example/AppIndex/getIndexData?&userToken=&lng=121.4737&lat=31.2304&apiToken=";
		http.GetHttpClientRequest(home + Variable.ApiToken, handler, 1, "index");
		assertEquals("index", await(-1));
		assertFalse(Variable.ApiToken.isEmpty());
		http.GetHttpClientRequest(home + Variable.ApiToken, handler, 1, "index");
		assertEquals("2", JSONTools.getIndex(await(1)).getSite_id());

		http.GetHttpClientRequest("http://webapi.shop.example/system/getMobileCode?&apiToken=" + Variable.ApiToken + "&mobile=13800000009", handler, 2, "code");
		await(2);
		Map<String, String> params = new HashMap<String, String>();
		params.put("apiToken", Variable.ApiToken);
		params.put("mobile", "13800000009");
		params.put("code", smsCode("13800000009"));
		http.PostHttpClientRequest("http://webapi.shop.example/member/memberLogin?", params, handler, 3, "login");
		MemberBean member = JSONTools.getMember(await(3));
		assertEquals("13800000009", member.getMobile());
		assertFalse(member.getUserToken().isEmpty());
	}

	@Test
	public void multipartUploadArrivesWhole() throws Exception {
		HttpTools http = new HttpTools(Robolectric.buildActivity(Activity.class).setup().get());
		Variable.ApiToken = api("/index/getApiToken?appId=xl&appSecret=xl", null).getAsJsonObject("data").get("apiToken").getAsString();
		File img = new File(app.getCacheDir(), "a.jpg");
		byte[] bytes = "not really a jpeg \u00ff\u0000".getBytes("ISO-8859-1");
		try (FileOutputStream out = new FileOutputStream(img)) {
			out.write(bytes);
		}
		http.PostFileHttpClientRequest("http://webapi.app.example/MineData/modifyMemberInfo?", new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("apiToken", Variable.ApiToken), new OkHttpClientManager.Param("userToken", TOKEN_A) },
				img, "img", handler, 1, "img");
		String avatar = JSONTools.getJsonString(JSONTools.getJsonString(await(1), "data"), "avatar");
		try (InputStream in = new URL(avatar).openStream()) {
			byte[] back = new byte[bytes.length];
			assertEquals(bytes.length, in.read(back));
			assertArrayEquals(bytes, back);
		}
	}

	@Test
	public void signSortsParametersAndAppendsKey() {
		assertEquals(com.lanvovik.fragment.MyFragment.md5("a=1&b=2xl"), com.lanvovik.activity.BaseActivity.getsign(new String[] { "b=2", "a=1" }));
	}
}
