// Stand-in for the app's own server: money calls (top-up orders and WeChat pay results, trip rating, withdrawal accounts).
package backend;

import static backend.Backend.obj;
import static backend.Backend.result;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.Backend.Req;
import backend.State.Entry;
import backend.State.Order;
import backend.State.User;

class MoneyCalls {

	/** The merchant's WeChat app id, merchant number and signing key, as the server is set up with them. */
	static final String APP_ID = "wx0000000000000000", MCH_ID = "1000000001", KEY = "micar";

	static void register(Backend b) {
		b.on("recharge", MoneyCalls::recharge);
		b.on("wxNotify", MoneyCalls::wxNotify);
		b.on("evaluate", MoneyCalls::evaluate);
		b.on("transferTo", MoneyCalls::accounts);
		b.on("bangInfo", MoneyCalls::bind);
		// the app cancels an unpaid top-up the way it cancels any order (WXPayEntryActivity.cancel)
		b.on("ev_order_cancel", r -> r.state.recharges.containsKey(r.p("orderId")) ? cancelRecharge(r) : OrderCalls.cancel(r));
	}

	/** userId, fee, type=wx: a top-up order waiting for payment, with the signed WeChat pay parameters (WxPayBean). */
	static Object recharge(Req r) {
		State s = r.state;
		User u = s.users.get(r.p("userId"));
		if (u == null) {
			return result("-1", "用户不存在，请重新登录");
		}
		double fee = State.num(r.p("fee"), 0);
		if (fee <= 0) {
			return result("-1", "请输入充值金额");
		}
		String id = s.nextId("CZ" + State.date("yyyyMMdd", s.now()));
		Map<String, String> rc = new LinkedHashMap<String, String>();
		rc.put("userId", u.id);
		rc.put("fee", OrderCalls.money(fee));
		rc.put("sta", "0");
		rc.put("time", State.date("yyyy-MM-dd HH:mm", s.now()));
		s.recharges.put(id, rc);
		String prepay = "wx" + State.date("yyyyMMddHHmmss", s.now()) + id, nonce = UUID.randomUUID().toString().replace("-", "");
		String time = String.valueOf(s.now() / 1000), pkg = "Sign=WXPay";
		String sign = Backend.md5("appid=" + APP_ID + "&noncestr=" + nonce + "&package=" + pkg + "&partnerid=" + MCH_ID
				+ "&prepayid=" + prepay + "&timestamp=" + time + "&key=" + KEY).toUpperCase();
		return obj("state", "0", "msg", "", "orderId", id, "appid", APP_ID, "partnerid", MCH_ID, "prepayid", prepay,
				"packageValue", pkg, "noncestr", nonce, "timestamp", time, "sign", sign);
	}

	/** orderId, userId of an unpaid top-up: cancels it ("1", as ev_order_cancel answers). */
	static Object cancelRecharge(Req r) {
		Map<String, String> rc = r.state.recharges.get(r.p("orderId"));
		if (!rc.get("userId").equals(r.p("userId"))) {
			return result("-1", "订单不存在");
		}
		if (!rc.get("sta").equals("0")) {
			return result("-1", rc.get("sta").equals("1") ? "充值已到账，无法取消" : "充值单已取消");
		}
		rc.put("sta", "2");
		return result("1", "充值已取消");
	}

	/**
	 * out_trade_no, staNum (WeChat's errCode), type: records a WeChat payment. type=recharge credits the top-up to
	 * the balance; any other type pays the ended trip out_trade_no. PaySuccessBean {state, cash_fee}.
	 */
	static Object wxNotify(Req r) {
		State s = r.state;
		if (!r.p("staNum").equals("0")) {
			return result("-1", "支付未成功");
		}
		String id = r.p("out_trade_no");
		if (r.p("type").equals("recharge")) {
			Map<String, String> rc = s.recharges.get(id);
			if (rc == null || rc.get("sta").equals("2")) {
				return result("-1", "充值单不存在或已取消");
			}
			if (rc.get("sta").equals("0")) {
				User u = s.users.get(rc.get("userId"));
				double fee = State.num(rc.get("fee"), 0);
				u.balance += fee;
				u.recharged += fee;
				rc.put("sta", "1");
			}
			return obj("state", "0", "msg", "充值成功", "cash_fee", rc.get("fee"));
		}
		Order o = s.orders.get(id);
		if (o == null || !o.sta.equals("30")) {
			return result("-1", "订单不存在或尚未结束");
		}
		if (o.paid.isEmpty()) {
			o.paid = OrderCalls.money(OrderCalls.charge(s, o));
		}
		return obj("state", "0", "msg", "支付成功", "cash_fee", o.paid);
	}

	/** orderId, datas={"ycty","cnws","fwtd"} (0-5 each): the rating of a paid trip. */
	static Object evaluate(Req r) {
		Order o = r.state.orders.get(r.p("orderId"));
		if (o == null || o.paid.isEmpty()) {
			return result("-1", "订单不存在或尚未支付");
		}
		JsonObject d;
		try {
			d = JsonParser.parseString(r.p("datas")).getAsJsonObject();
			for (String k : new String[] { "ycty", "cnws", "fwtd" }) {
				double v = d.get(k).getAsDouble();
				if (v < 0 || v > 5) {
					return result("-1", "评分应在0到5之间");
				}
			}
		} catch (Exception e) {
			return result("-1", "评价数据格式错误");
		}
		o.rating = d.toString();
		return result("0", "感谢您的评价");
	}

	/** userId: every payout method (ev_dict paid) with the user's account, paid "1" when bound (WithdrawBean). */
	static Object accounts(Req r) {
		User u = r.state.users.get(r.p("userId"));
		if (u == null) {
			return result("-1", "用户不存在，请重新登录");
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Entry e : r.state.dict.get("paid")) {
			String account = u.accounts.get(e.id);
			list.add(obj("name", e.name, "paid", account == null ? "0" : "1", "account", account == null ? "" : account));
		}
		return obj("state", "0", "msg", "", "infoList", list);
	}

	/** userId, type (ev_dict paid id), account (or openid), name: binds the account; with opr=disbang unbinds it. */
	static Object bind(Req r) {
		User u = r.state.users.get(r.p("userId"));
		if (u == null) {
			return result("-1", "用户不存在，请重新登录");
		}
		String type = r.p("type"), name = null;
		for (Entry e : r.state.dict.get("paid")) {
			if (e.id.equals(type)) {
				name = e.name;
			}
		}
		if (name == null) {
			return result("-1", "不支持的账户类型");
		}
		if (r.p("opr").equals("disbang")) {
			return u.accounts.remove(type) == null ? result("-1", "该" + name + "账号未绑定") : result("0", name + "账号已解绑");
		}
		String account = r.p("account").isEmpty() ? r.p("openid") : r.p("account");
		if (account.isEmpty()) {
			return result("-1", "请输入账号");
		}
		u.accounts.put(type, account);
		return result("0", name + "账号绑定成功");
	}

	/** The user's paid top-ups for AccountInfoBean.rechargeList, newest first. */
	static List<JsonObject> rechargeList(State s, User u) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Map<String, String> rc : s.recharges.values()) {
			if (rc.get("userId").equals(u.id) && rc.get("sta").equals("1")) {
				list.add(0, obj("paid", "微信", "feiSta", "已到账", "rechargeTime", rc.get("time"),
						"rechargeVal", rc.get("fee"), "rechargeUser", u.name));
			}
		}
		return list;
	}
}
