// Stand-in for the app's own server: personal centre calls (messages, trip records, trip track, invoices, company employees).
package backend;

import static backend.Backend.obj;
import static backend.Backend.result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

import backend.Backend.Req;
import backend.State.Car;
import backend.State.Order;
import backend.State.Station;
import backend.State.User;

/**
 * Answers the personal-centre requests from the shared in-memory State, without storing any data
 * of its own. messages rebuilds the push list on every call from the user's orders, and it first
 * runs State.expire on each order, so a booking past its pick-up window already shows its
 * auto-cancel entry. finished keeps only returned orders (sta "30"), and both trip-record calls
 * and invoiceable build on it. invoice accepts a request only up to what invoiceable still allows.
 * addEmployee reuses or registers the user found by phone and gives them the caller's qiyeCode.
 */
class PersonalCalls {

	static void register(Backend b) {
		b.on("jpushList", PersonalCalls::messages);
		b.on("userCarRecList", PersonalCalls::recordMonths);
		b.on("userCarRec", PersonalCalls::records);
		b.on("qry_invoice", PersonalCalls::invoiceable);
		b.on("ev_invoice", PersonalCalls::invoice);
		b.on("user_invoice_list", PersonalCalls::invoices);
		b.on("add_qiyeUser", PersonalCalls::addEmployee);
	}

	/** userId: what was pushed to the user, newest first: each step of the user's orders. */
	static Object messages(Req r) {
		State s = r.state;
		User u = s.users.get(r.p("userId"));
		if (u == null) {
			return result("-1", "用户不存在，请重新登录");
		}
		List<Object[]> list = new ArrayList<Object[]>();
		for (Order o : s.orders.values()) {
			if (!o.userId.equals(u.id)) {
				continue;
			}
			s.expire(o);
			Car c = s.cars.get(o.carId);
			Station p = s.stations.get(o.poiId);
			list.add(new Object[] { o.createdAt, "push01", "您已成功预约" + c.carType + " " + c.plateNum + "，请在30分钟内到"
					+ (p == null ? "网点" : p.name) + "取车" });
			if (o.pickupAt > 0) {
				list.add(new Object[] { o.pickupAt, "push06", "您已取车" + c.plateNum + "，开始计费" });
			}
			if (o.sta.equals("30")) {
				list.add(new Object[] { o.endAt, "push07", "您已还车" + c.plateNum + "，本次用车费用"
						+ OrderCalls.money(OrderCalls.charge(s, o)) + "元" });
			} else if (o.sta.equals("40")) {
				list.add(new Object[] { o.endAt, "push14", "您的订单" + o.id + "已取消" });
			} else if (o.sta.equals("41")) {
				list.add(new Object[] { o.endAt, "push18", "您未在30分钟内确认取车，订单" + o.id + "已自动取消" });
			}
		}
		Collections.sort(list, (a, b) -> Long.compare((Long) b[0], (Long) a[0]));
		List<JsonObject> infos = new ArrayList<JsonObject>();
		for (Object[] m : list) {
			infos.add(obj("content", m[2], "date", State.date("yyyy-MM-dd HH:mm", (Long) m[0]),
					"type", m[1]));
		}
		return obj("state", "0", "msg", infos.isEmpty() ? "暂无消息" : "", "infoList", infos);
	}

	/** The user's finished (returned) orders, in order of their end, with year and month given: only that month. */
	static List<Order> finished(State s, String userId, String year, String month) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : s.orders.values()) {
			if (o.userId.equals(userId) && o.sta.equals("30")
					&& (year.isEmpty() || State.date("yyyy", o.endAt).equals(year))
					&& (month.isEmpty() || State.date("M", o.endAt).equals(String.valueOf(Integer.parseInt(month))))) {
				list.add(o);
			}
		}
		Collections.sort(list, (a, b) -> Long.compare(b.endAt, a.endAt));
		return list;
	}

	static JsonObject record(State s, Order o) {
		Car c = s.cars.get(o.carId);
		User u = s.users.get(o.userId);
		return obj("orderId", o.id, "car_id", c.id, "vin", c.vin, "model", c.carType, "plateNum", c.plateNum,
				"user", u.name, "fei", OrderCalls.money(OrderCalls.charge(s, o)), "useReason", "",
				"orderStartDate", State.date("yyyy-MM-dd", o.pickupAt), "orderStartTime", State.date("HH:mm", o.pickupAt),
				"orderSEndDate", State.date("yyyy-MM-dd", o.endAt), "orderEndTime", State.date("HH:mm", o.endAt));
	}

	/** userId, qiyeCode, sta, type: the user's finished orders grouped by month, newest month first. */
	static Object recordMonths(Req r) {
		State s = r.state;
		if (!s.users.containsKey(r.p("userId"))) {
			return result("-1", "用户不存在，请重新登录");
		}
		Map<String, List<JsonObject>> months = new LinkedHashMap<String, List<JsonObject>>();
		for (Order o : finished(s, r.p("userId"), "", "")) {
			String key = State.date("yyyy#MM", o.endAt);
			if (!months.containsKey(key)) {
				months.put(key, new ArrayList<JsonObject>());
			}
			months.get(key).add(record(s, o));
		}
		List<JsonObject> infos = new ArrayList<JsonObject>();
		for (Map.Entry<String, List<JsonObject>> e : months.entrySet()) {
			String[] ym = e.getKey().split("#");
			infos.add(obj("curYear", ym[0], "curMonth", ym[1], "curNum", String.valueOf(e.getValue().size()),
					"userCarList", e.getValue()));
		}
		return obj("state", "0", "msg", "", "infoList", infos);
	}

	/** userId, year, month: the user's finished orders of that month. */
	static Object records(Req r) {
		State s = r.state;
		if (!s.users.containsKey(r.p("userId")) || !r.p("year").matches("\\d{4}") || !r.p("month").matches("\\d{1,2}")) {
			return result("-1", "参数错误");
		}
		List<JsonObject> infos = new ArrayList<JsonObject>();
		for (Order o : finished(s, r.p("userId"), r.p("year"), r.p("month"))) {
			infos.add(record(s, o));
		}
		return obj("state", "0", "msg", "", "infoList", infos);
	}

	/** What the user may still invoice: the fees of the finished orders less what was invoiced. */
	static double invoiceable(State s, User u) {
		double sum = 0;
		for (Order o : finished(s, u.id, "", "")) {
			// Each charge is rounded to two decimals before it is added, so the total is built
			// from the same amounts the records show.
			sum += Double.parseDouble(OrderCalls.money(OrderCalls.charge(s, o)));
		}
		for (Map<String, String> i : s.invoices) {
			if (i.get("userId").equals(u.id)) {
				sum -= Double.parseDouble(i.get("invoiceFee"));
			}
		}
		return Math.max(0, sum);
	}

	/** userId: {state, msg, invoiceFee} */
	static Object invoiceable(Req r) {
		User u = r.state.users.get(r.p("userId"));
		if (u == null) {
			return result("-1", "用户不存在，请重新登录");
		}
		double fee = invoiceable(r.state, u);
		return obj("state", "0", "msg", fee > 0 ? "" : "暂无可开票金额", "invoiceFee", String.format("%,.2f", fee));
	}

	/** userId, title, addr, name, vFee, fee, phone, checkStr=MD5(phone+date): keeps the invoice request. */
	static Object invoice(Req r) {
		State s = r.state;
		User u = s.users.get(r.p("userId"));
		if (u == null) {
			return result("-1", "用户不存在，请重新登录");
		}
		if (!Backend.signed(r.p("checkStr"), r.p("phone"), s.now())) {
			return result("-2", "请求校验失败");
		}
		double fee = State.num(r.p("fee").replace(",", ""), -1), can = invoiceable(s, u);
		if (fee <= 0) {
			return result("-1", "请输入正确的开票金额");
		}
		// The 0.001 slack lets a fee equal to the two-decimal invoiceable amount pass despite
		// double rounding.
		if (fee > can + 0.001) {
			return result("-3", "开票金额大于可开票金额");
		}
		if (r.p("title").isEmpty() || r.p("addr").isEmpty() || r.p("name").isEmpty() || !r.p("phone").matches("\\d{11}")) {
			return result("-1", "请填写完整的开票信息");
		}
		Map<String, String> i = new LinkedHashMap<String, String>();
		i.put("userId", u.id);
		i.put("title", r.p("title"));
		i.put("addr", r.p("addr"));
		i.put("name", r.p("name"));
		i.put("phone", r.p("phone"));
		i.put("invoiceFee", OrderCalls.money(fee));
		i.put("timestamp", State.date("yyyy-MM-dd HH:mm:ss", s.now()));
		i.put("flg", "0");
		s.invoices.add(i);
		return result("0", "开票申请已提交");
	}

	/** userId: the user's invoice requests, newest first. */
	static Object invoices(Req r) {
		List<JsonObject> infos = new ArrayList<JsonObject>();
		for (Map<String, String> i : r.state.invoices) {
			if (i.get("userId").equals(r.p("userId"))) {
				// Invoices are appended when stored, so inserting each match at index 0 reverses
				// them into newest first.
				infos.add(0, obj("name", i.get("name"), "title", i.get("title"), "invoiceFee", i.get("invoiceFee"),
						"timestamp", i.get("timestamp"), "flg", i.get("flg")));
			}
		}
		return obj("state", "0", "msg", "", "infoList", infos);
	}

	/** userId, name, phone: makes the phone's user (registered here if new) an employee of the caller's company. */
	static Object addEmployee(Req r) {
		State s = r.state;
		User boss = s.users.get(r.p("userId"));
		if (boss == null) {
			return result("-1", "用户不存在，请重新登录");
		}
		if (boss.qiyeCode.isEmpty()) {
			return result("-1", "您还不是企业用户，无法添加员工");
		}
		String phone = r.p("phone");
		if (r.p("name").isEmpty() || !phone.matches("1\\d{10}")) {
			return result("-1", "请输入员工姓名和正确的手机号码");
		}
		User u = s.userByPhone(phone);
		if (u != null && u.qiyeCode.equals(boss.qiyeCode)) {
			return result("-2", "该员工已在本企业");
		}
		if (u != null && !u.qiyeCode.isEmpty()) {
			return result("-3", "该手机号已属于其他企业");
		}
		if (u == null) {
			u = new User();
			u.id = s.nextId("U");
			u.phone = phone;
			u.inviteCode = s.inviteCode();
			s.users.put(u.id, u);
		}
		if (u.name.isEmpty()) {
			u.name = r.p("name");
		}
		u.qiyeCode = boss.qiyeCode;
		return result("0", "添加成功");
	}
}
