/*
 * Keeps recent search terms, newest first, as one comma-joined string under the "history" key of a
 * private preferences file; each save rewrites the whole string.
 */
package com.lanvovik.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvovik.config.Constant;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory {

	static int maxCount = 20;

	/**
	 * 保存搜索记录
	 * 
	 * @param context
	 * @param text
	 */
	public static void save_History(Context context, String text) {
		SharedPreferences mSharePreference = context.getSharedPreferences(
				Constant.DB_history, Context.MODE_PRIVATE);
		// An empty store splits to one empty entry, so saving "abc" first writes "abc,". A later
		// save of "def" splits that to ["abc"] and writes "def,abc".
		String old[] = mSharePreference.getString("history", "").split(",");
		List<String> list = new ArrayList<String>();
		int i = 0;
		for (i = 0; i < old.length; i++) {
			// A repeat of text is dropped from its old place, which moves it to the front.
			if (old[i].equals(text)) {
				old[i] = "";
			} else {
				list.add(old[i]);
			}
		}

		StringBuilder builder = new StringBuilder(text);
		int size = list.size();
		// When exactly maxCount older entries remain, the last is left out so the total stays at
		// 20.
		if (size == maxCount) {
			size--;
		}
		for (i = 0; i < size; i++) {
			builder.append("," + list.get(i));
		}
		SharedPreferences.Editor myEditor = mSharePreference.edit();
		myEditor.putString("history", builder.toString());
		myEditor.commit();
	}

	/**
	 * 获取搜索记录
	 * 
	 * @param context
	 * @return
	 */
	public static String get_History(Context context) {
		SharedPreferences mSharePreference = context.getSharedPreferences(
				Constant.DB_history, Context.MODE_PRIVATE);
		String oldText = mSharePreference.getString("history", "");
		return oldText;
	}

	/**
	 * 清除历史记录
	 * 
	 * @param context
	 */
	public static void clean_History(Context context) {
		SharedPreferences mSharePreference = context.getSharedPreferences(
				Constant.DB_history, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharePreference.edit();
		// Clears every key in this preferences file, not only "history".
		editor.clear();
		editor.commit();
	}
}
