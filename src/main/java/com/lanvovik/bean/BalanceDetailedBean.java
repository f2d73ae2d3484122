/*
 * Wallet history result: a count as text, plus the log entries that BalanceDetailedAdapter
 * displays.
 */
package com.lanvovik.bean;

import java.util.List;

/**
 * 钱包明细：count 总数，log 明细列表
 */
public class BalanceDetailedBean {
	private String count = "";
	/**
	 * Unlike the string fields, log has no default and is null when unset.
	 */
	private List<BalanceDetailed> log;

	public String getCount() {
		return count;
	}

	public List<BalanceDetailed> getLog() {
		return log;
	}

	/**
	 * Static nested, so entries exist without an outer object; the adapter shows amount,
	 * mark_method and time.
	 */
	public static class BalanceDetailed {
		private String amount = "";
		private String mark_method = "";
		private String time = "";
		private String out_trade_no = "";
		private String remark = "";

		public String getAmount() {
			return amount;
		}

		public String getMark_method() {
			return mark_method;
		}

		public String getTime() {
			return time;
		}

		public String getOut_trade_no() {
			return out_trade_no;
		}

		public String getRemark() {
			return remark;
		}
	}
}
