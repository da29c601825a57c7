// Stand-in for the app's own server: company cars (car requests, expense claims, the company's cars and the employees bound to them).
package backend;

import static backend.Backend.obj;
import static backend.Backend.result;
import static backend.Backend.text;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.Backend.Req;
import backend.State.Car;
import backend.State.Entry;
import backend.State.Order;
import backend.State.User;

class CompanyCalls {

	/** One company (qiyeCode): its cars with their lease end, the employees bound to each car, car requests and expense claims. */
	static class Company {
		String code, name;
		final Map<String, String> cars = new LinkedHashMap<String, String>(); // carId -> 租赁到期日
		final Map<String, List<String>> bound = new LinkedHashMap<String, List<String>>(); // carId -> userIds
		final List<Apply> applies = new ArrayList<Apply>();
		final List<Claim> claims = new ArrayList<Claim>();
	}

	/** 用车申请: sta 10 待审批, 20 已派车, 30 已拒绝, 40 用车结束. */
	static class Apply {
		String id, userId, content, carId = "", refuse = "", sta = "10";
		long at;
	}

	/** 报销申请: sta 10 待审批, 15 已同意, 16 已拒绝. */
	static class Claim {
		String id, userId, carId, orderId, reason, sta = "10";
		double amount;
		long start;
	}

	static void register(Backend b) {
		seed(b.state());
		b.on("evcar_apply_show", CompanyCalls::applies);
		b.on("user_evcar_refuse", CompanyCalls::refuse);
		b.on("user_evcar", CompanyCalls::assign);
		b.on("apply_bx", CompanyCalls::claims);
		b.on("apply_bx_audit", CompanyCalls::audit);
		b.on("fei_bx", CompanyCalls::claim);
		b.on("ev_qiye_list", CompanyCalls::cars);
		b.on("ev_qiye_car", CompanyCalls::car);
		b.on("user_qiye_list", CompanyCalls::employees);
		b.on("evcar_user", r -> bind(r, true));
		b.on("evcar_user_unbundling", r -> bind(r, false));
		b.on("evcar_over", CompanyCalls::over);
		b.on("ev_yiye_normal", CompanyCalls::personal);
	}

	// ---------------------------------------------------------------- look-ups and shapes

	static Company company(Req r) {
		return r.state.companies.get(r.p("qiyeCode"));
	}

	static Company companyOfCar(State s, String carId) {
		for (Company co : s.companies.values()) {
			if (co.cars.containsKey(carId)) {
				return co;
			}
		}
		return null;
	}

	static Apply pending(Company co, String userId) {
		for (Apply a : co.applies) {
			if (a.userId.equals(userId) && a.sta.equals("10")) {
				return a;
			}
		}
		return null;
	}

	static Entry entry(State s, String type, String id) {
		for (Entry e : s.dict.get(type)) {
			if (e.id.equals(id)) {
				return e;
			}
		}
		return null;
	}

	static boolean member(Company co, User u) {
		return u != null && u.qiyeCode.equals(co.code);
	}

	/** "1" (运行) while employees are bound to the car or a trip runs on it, else "0" (待运). */
	static String sta(Company co, Car c) {
		return co.bound.get(c.id).isEmpty() && c.orderId.isEmpty() ? "0" : "1";
	}

	static JsonObject user(Req r, User u) {
		return obj("id", u.id, "userId", u.id, "name", u.name, "userName", u.name, "phone", u.phone, "mobile", u.phone,
				"image", r.url("/htoa/userImg/evcar/user_" + u.id + ".png"));
	}

	/** A company car as CarBean: the car, its state, lease end and bound employees (userInfo). */
	static JsonObject carBean(Req r, Company co, Car c) {
		JsonObject o = RentCalls.car(r, c, State.num(r.p("ynode"), State.LAT), State.num(r.p("xnode"), State.LNG));
		List<JsonObject> users = new ArrayList<JsonObject>();
		for (String id : co.bound.get(c.id)) {
			users.add(user(r, r.state.users.get(id)));
		}
		o.addProperty("sta", sta(co, c));
		o.addProperty("rentalDate", co.cars.get(c.id));
		o.add("userInfo", Backend.arr(users));
		return o;
	}

	/** CommonBean with the list in infoList and data; "-1" when it is empty. */
	static JsonObject list(List<JsonObject> list, String none) {
		return obj("state", list.isEmpty() ? "-1" : "0", "msg", list.isEmpty() ? none : "", "infoList", list, "data", list);
	}

	// ---------------------------------------------------------------- car requests

	/** qiyeCode, sta: the company's car requests in that state (all when sta is empty). */
	static Object applies(Req r) {
		Company co = company(r);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Apply a : co == null ? new ArrayList<Apply>() : co.applies) {
			if (r.p("sta").isEmpty() || r.p("sta").equals(a.sta)) {
				User u = r.state.users.get(a.userId);
				list.add(obj("id", a.id, "userId", a.userId, "name", u.name, "phne", u.phone, "content", a.content,
						"applyDate", State.date("yyyy-MM-dd", a.at), "applyTime", State.date("HH:mm", a.at),
						"image", r.url("/htoa/userImg/evcar/user_" + u.id + ".png")));
			}
		}
		return list(list, "暂无用车申请");
	}

	/** refuseInfoId (ev_dict refuse), userId, qiyeCode: refuses the user's open request. */
	static Object refuse(Req r) {
		Company co = company(r);
		Entry why = entry(r.state, "refuse", r.p("refuseInfoId"));
		Apply a = co == null ? null : pending(co, r.p("userId"));
		if (a == null) {
			return result("-1", "该申请不存在或已处理");
		}
		if (why == null) {
			return result("-1", "请选择拒绝理由");
		}
		a.sta = "30";
		a.refuse = why.name;
		return result("1", "已拒绝该用车申请");
	}

	/** carId, userId, qiyeCode: gives the company car to the user of the open request. */
	static Object assign(Req r) {
		Company co = company(r);
		Apply a = co == null ? null : pending(co, r.p("userId"));
		if (a == null) {
			return result("-1", "该申请不存在或已处理");
		}
		if (!co.cars.containsKey(r.p("carId"))) {
			return result("-1", "该车辆不属于本企业");
		}
		a.sta = "20";
		a.carId = r.p("carId");
		List<String> users = co.bound.get(a.carId);
		if (!users.contains(a.userId)) {
			users.add(a.userId);
		}
		return result("1", "派车成功");
	}

	// ---------------------------------------------------------------- expense claims

	/** carId, userId, orderId, amount, bxId (ev_dict NGS), qiyeCode: an employee claims the expense of a finished trip. */
	static Object claim(Req r) {
		State s = r.state;
		Company co = company(r);
		User u = s.users.get(r.p("userId"));
		Order o = s.orders.get(r.p("orderId"));
		Entry why = entry(s, "NGS", r.p("bxId"));
		double amount = State.num(r.p("amount"), 0);
		if (co == null || !member(co, u)) {
			return result("-1", "您还不是企业用户，无法报销");
		}
		if (o == null || !o.userId.equals(u.id) || !o.sta.equals("30")) {
			return result("-1", "订单不存在或尚未结束");
		}
		for (Claim c : co.claims) {
			if (c.orderId.equals(o.id) && !c.sta.equals("16")) {
				return result("-2", "该订单已申请过报销");
			}
		}
		if (why == null) {
			return result("-1", "请选择出行理由");
		}
		if (amount <= 0) {
			return result("-1", "报销金额有误");
		}
		Claim c = new Claim();
		c.id = s.nextId("BX");
		c.userId = u.id;
		c.carId = o.carId;
		c.orderId = o.id;
		c.reason = why.name;
		c.amount = amount;
		c.start = o.pickupAt > 0 ? o.pickupAt : o.createdAt;
		co.claims.add(c);
		return result("0", "报销申请已提交，请等待审批");
	}

	/** qiyeCode: the company's claims waiting for approval (CompanyMansgerBxBean). */
	static Object claims(Req r) {
		Company co = company(r);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Claim c : co == null ? new ArrayList<Claim>() : co.claims) {
			if (c.sta.equals("10")) {
				User u = r.state.users.get(c.userId);
				list.add(obj("id", c.id, "userName", u.name, "bxsy", c.reason, "bxfei", OrderCalls.money(c.amount),
						"startDate", State.date("yyyy-MM-dd", c.start), "startTime", State.date("HH:mm", c.start),
						"car_id", c.carId, "image", r.url("/htoa/userImg/evcar/user_" + u.id + ".png")));
			}
		}
		return obj("state", co == null ? "-1" : "0", "msg", "", "infoList", list);
	}

	/** id, opr 15 (agree: the company pays the amount back to the employee's account) or 16 (refuse). */
	static Object audit(Req r) {
		for (Company co : r.state.companies.values()) {
			for (Claim c : co.claims) {
				if (!c.id.equals(r.p("id"))) {
					continue;
				}
				if (!c.sta.equals("10")) {
					return result("-1", "该报销申请已处理");
				}
				if (r.p("opr").equals("15")) {
					c.sta = "15";
					r.state.users.get(c.userId).balance += c.amount;
					return result("0", "已同意报销，" + OrderCalls.money(c.amount) + "元已从企业账户支付");
				}
				if (r.p("opr").equals("16")) {
					c.sta = "16";
					return result("0", "已拒绝该报销申请");
				}
				return result("-1", "操作有误");
			}
		}
		return result("-1", "报销申请不存在");
	}

	// ---------------------------------------------------------------- company cars and bound employees

	/** qiyeCode[, useSta=0 free cars only][, poiId][, xnode, ynode]: the company's cars (CommonBean infoList/data). */
	static Object cars(Req r) {
		Company co = company(r);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (String id : co == null ? new ArrayList<String>() : co.cars.keySet()) {
			Car c = r.state.cars.get(id);
			if ((r.p("useSta").equals("0") && !sta(co, c).equals("0")) || (!r.p("poiId").isEmpty() && !r.p("poiId").equals(c.poiId))) {
				continue;
			}
			list.add(carBean(r, co, c));
		}
		return list(list, "暂无企业车辆");
	}

	/** carId: the company car as a one-item array of CarBean. */
	static Object car(Req r) {
		Company co = companyOfCar(r.state, r.p("carId"));
		List<JsonObject> list = new ArrayList<JsonObject>();
		if (co != null) {
			list.add(carBean(r, co, r.state.cars.get(r.p("carId"))));
		}
		return list;
	}

	/** qiyeCode: the company's users, as a list of UserInfoBean. */
	static Object employees(Req r) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (User u : r.state.users.values()) {
			if (!r.p("qiyeCode").isEmpty() && u.qiyeCode.equals(r.p("qiyeCode"))) {
				list.add(user(r, u));
			}
		}
		return list;
	}

	/** datas={"carId":…,"list":[{"userId":…}]}: binds (or unbinds) the company's employees to the car. */
	static Object bind(Req r, boolean add) {
		JsonObject d;
		try {
			d = JsonParser.parseString(r.p("datas")).getAsJsonObject();
		} catch (Exception e) {
			return result("-1", "参数错误");
		}
		String carId = text(d, "carId");
		Company co = companyOfCar(r.state, carId);
		JsonArray list = d.has("list") && d.get("list").isJsonArray() ? d.getAsJsonArray("list") : new JsonArray();
		if (co == null) {
			return result("-1", "该车辆不属于企业");
		}
		if (list.size() == 0) {
			return result("-1", "请选择员工");
		}
		List<String> ids = new ArrayList<String>();
		for (JsonElement e : list) {
			String id = text(e.getAsJsonObject(), "userId");
			if (!member(co, r.state.users.get(id))) {
				return result("-1", "员工不属于本企业");
			}
			ids.add(id);
		}
		List<String> users = co.bound.get(carId);
		for (String id : ids) {
			users.remove(id);
			if (add) {
				users.add(id);
			}
		}
		return result("1", add ? "绑定成功" : "解除绑定成功");
	}

	/** carId, userId (the manager), qiyeCode: ends the car's use: its employees are unbound, its requests closed. */
	static Object over(Req r) {
		Company co = company(r);
		if (co == null || !member(co, r.state.users.get(r.p("userId"))) || !co.cars.containsKey(r.p("carId"))) {
			return result("-1", "该车辆不属于本企业");
		}
		co.bound.get(r.p("carId")).clear();
		for (Apply a : co.applies) {
			if (a.sta.equals("20") && a.carId.equals(r.p("carId"))) {
				a.sta = "40";
			}
		}
		return result("1", "已结束用车");
	}

	/** qiyeCode, userId: the employee's latest car request (status, reason) and the company's cars (CompanyTypeBean). */
	static Object personal(Req r) {
		Company co = company(r);
		User u = r.state.users.get(r.p("userId"));
		if (co == null || !member(co, u)) {
			return obj("state", "-1", "status", "您还不是企业用户", "apply", "", "evcarList", new ArrayList<Object>());
		}
		Apply last = null;
		for (Apply a : co.applies) {
			if (a.userId.equals(u.id)) {
				last = a;
			}
		}
		String status = last == null ? "未申请用车" : last.sta.equals("10") ? "审核中"
				: last.sta.equals("20") ? "已派车：" + r.state.cars.get(last.carId).plateNum
				: last.sta.equals("30") ? "已拒绝：" + last.refuse : "用车已结束";
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (String id : co.cars.keySet()) {
			list.add(carBean(r, co, r.state.cars.get(id)));
		}
		return obj("state", "0", "status", status, "apply", last == null ? "" : last.content, "evcarList", list);
	}

	// ---------------------------------------------------------------- seed data

	private static void seed(State s) {
		Company co = new Company();
		co.code = "QY001";
		co.name = "诺维林新能源科技有限公司";
		s.companies.put(co.code, co);
		String[][] people = { { "M01", "13966000001", "王建国", "11" }, { "E01", "13966000011", "张伟", "10" },
				{ "E02", "13966000012", "李娜", "10" }, { "E03", "13966000013", "王芳", "10" },
				{ "E04", "13966000014", "刘洋", "10" }, { "E05", "13966000015", "陈静", "10" },
				{ "E06", "13966000016", "赵磊", "10" }, { "E07", "13966000017", "欧阳明", "10" } };
		for (String[] p : people) {
			User u = new User();
			u.id = p[0];
			u.phone = p[1];
			u.name = p[2];
			u.userSta = p[3];
			u.qiyeCode = co.code;
			u.appApplyFlg = "1";
			u.inviteCode = s.inviteCode();
			s.users.put(u.id, u);
		}
		long now = s.now();
		String[][] cars = { { "1005", "2026-12-31" }, { "1006", "2026-12-31" }, { "1007", "2026-06-30" },
				{ "1008", "没有租赁信息" } };
		for (String[] c : cars) {
			co.cars.put(c[0], c[1]);
			co.bound.put(c[0], new ArrayList<String>());
		}
		co.bound.get("1007").add("E01");
		apply(co, "A01", "E02", "去客户公司洽谈合作，需用车半天", now - 2 * 3600000L);
		apply(co, "A02", "E03", "外出参加行业展会", now - 3600000L);
		// 张伟 前天的一次已结束行程（可申请报销）
		Order o = new Order();
		o.id = "D01";
		o.userId = "E01";
		o.carId = "1007";
		o.poiId = "P03";
		o.curAddr = s.stations.get("P03").addr;
		o.qcDate = State.date("yyyy-MM-dd HH:mm", now - 2 * 86400000L);
		o.unitPrice = s.cars.get("1007").tUnit;
		o.createdAt = now - 2 * 86400000L;
		o.pickupAt = o.createdAt + 5 * 60000L;
		o.endAt = o.pickupAt + 90 * 60000L;
		o.sta = "30";
		s.orders.put(o.id, o);
	}

	private static void apply(Company co, String id, String userId, String content, long at) {
		Apply a = new Apply();
		a.id = id;
		a.userId = userId;
		a.content = content;
		a.at = at;
		co.applies.add(a);
	}
}
