// Stand-in for the app's own server: rental orders (book, current order, order info, state polling, cancel, car commands, fees).
package backend;

import static backend.Backend.obj;
import static backend.Backend.result;
import static backend.Backend.text;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.Backend.Req;
import backend.State.Car;
import backend.State.Coupon;
import backend.State.Order;
import backend.State.Station;
import backend.State.User;

class OrderCalls {

	/** Fee rules: a 24-hour cycle costs at most CEIL yuan and includes CYCLE_KM km; km beyond cost AB_K_UNIT each. */
	static final double CEIL = 200, AB_K_UNIT = 1.5;
	static final int CYCLE_KM = 200;

	static void register(Backend b) {
		b.on("ev_car_order", OrderCalls::book);
		b.on("haveOrder", OrderCalls::haveOrder);
		b.on("ev_order_info", OrderCalls::info);
		b.on("car_sta_check", OrderCalls::staCheck);
		b.on("ev_order_cancel", OrderCalls::cancel);
		b.on("eqOpr", OrderCalls::command);
		b.on("fee_check_v1", OrderCalls::fee);
	}

	/** datas={curAddr, xnode, ynode, qcDate, unit_price, car_id, point, user_id, poi_id, ...}: books the car. */
	static Object book(Req r) {
		State s = r.state;
		JsonObject d;
		try {
			d = JsonParser.parseString(r.p("datas")).getAsJsonObject();
		} catch (Exception e) {
			return result("-1", "订单数据格式错误");
		}
		User u = s.users.get(text(d, "user_id"));
		if (u == null) {
			return result("-1", "用户不存在，请重新登录");
		}
		Car c = s.cars.get(text(d, "car_id"));
		if (c == null) {
			return result("-1", "车辆不存在");
		}
		if (u.name.isEmpty()) {
			return result("-8", "请先在个人中心完善个人信息");
		}
		if (s.currentOrder(u.id) != null) {
			return result("-2", "您有未完成的订单");
		}
		if (!c.orderId.isEmpty()) {
			return result("-3", "该车辆已被占用，请选择其他车辆");
		}
		Coupon q = null;
		if (!text(d, "point").isEmpty()) {
			q = s.coupon(u.id, text(d, "point"));
			if (q == null || q.used || q.validityDate.compareTo(State.date("yyyy-MM-dd", s.now())) < 0) {
				return result("-4", "所选优惠券不可用");
			}
		}
		Order o = new Order();
		o.id = State.date("yyyyMMdd", s.now()) + s.nextId("");
		o.userId = u.id;
		o.carId = c.id;
		o.poiId = text(d, "poi_id").isEmpty() ? c.poiId : text(d, "poi_id");
		o.curAddr = text(d, "curAddr");
		o.qcDate = text(d, "qcDate");
		o.unitPrice = text(d, "unit_price").isEmpty() ? c.tUnit : text(d, "unit_price");
		o.lat = State.num(text(d, "ynode"), State.LAT);
		o.lng = State.num(text(d, "xnode"), State.LNG);
		o.createdAt = s.now();
		if (q != null) {
			q.used = true;
			o.point = q.id;
		}
		c.orderId = o.id;
		s.orders.put(o.id, o);
		return obj("state", "0", "msg", "预约成功，请在30分钟内取车", "orderId", o.id);
	}

	/** userId: the booked or running order ("0", orderId, orderSta) or "-1". */
	static Object haveOrder(Req r) {
		State s = r.state;
		Order o = s.currentOrder(r.p("userId"));
		if (o == null) {
			return result("-1", "暂无进行中的订单");
		}
		Car c = s.cars.get(o.carId);
		Station p = s.stations.get(o.poiId);
		return obj("state", "0", "msg", "", "orderId", o.id, "orderSta", o.sta,
				"orderMsg", o.sta.equals("10") ? "待取车" : "用车中", "orderPaySta", "0", "orderPayMsg", "未支付",
				"poiName", p == null ? "" : p.name, "poiAddr", p == null ? "" : p.addr, "poiTel", p == null ? "" : p.tel,
				"sumTime", String.valueOf(minutes(s, o)), "curFei", String.format("%.2f", charge(s, o)),
				"avail_m", String.valueOf(c.range), "avail_charge", String.valueOf(c.charge), "plate_num", c.plateNum,
				"user_id", o.userId, "model", c.carType, "vin", c.vin, "image", c.image, "car_id", c.id,
				"qcDate", o.qcDate, "point", o.point, "curAddr", o.curAddr, "unit_price", o.unitPrice,
				"xnode", String.valueOf(c.lng), "ynode", String.valueOf(c.lat));
	}

	/** Minutes since booking (pick-up countdown) or since pick-up (trip time). */
	static long minutes(State s, Order o) {
		long from = o.pickupAt > 0 ? o.pickupAt : o.createdAt;
		long to = o.endAt > 0 ? o.endAt : s.now();
		return Math.max(0, (to - from) / 60000);
	}

	/** orderId: where and which car ("0"), with useTime = minutes since booking. */
	static Object info(Req r) {
		State s = r.state;
		Order o = s.orders.get(r.p("orderId"));
		if (o == null) {
			return result("-1", "订单不存在");
		}
		s.expire(o);
		Car c = s.cars.get(o.carId);
		Station p = s.stations.get(o.poiId);
		long booked = Math.max(0, ((o.endAt > 0 ? o.endAt : s.now()) - o.createdAt) / 60000);
		return obj("state", "0", "msg", o.current() ? "" : "订单已结束", "orderId", o.id, "userId", o.userId,
				"carId", c.id, "plateNum", c.plateNum, "carType", c.carType, "poiName", p == null ? "" : p.name,
				"poiAddr", p == null ? "" : p.addr, "poiTel", p == null ? "" : p.tel, "useTime", String.valueOf(booked),
				"orderSta", o.sta);
	}

	/** orderId, type: "0" with the push code once something happened to the order, else "1" (the app asks again). */
	static Object staCheck(Req r) {
		State s = r.state;
		Order o = s.orders.get(r.p("orderId"));
		if (o == null) {
			return result("-1", "订单不存在");
		}
		s.expire(o);
		if (!o.pending.isEmpty()) {
			String code = o.pending;
			o.pending = "";
			return obj("state", "0", "msg", "", "code", code);
		}
		return obj("state", "1", "msg", "车辆状态无变化", "code", "");
	}

	/** orderId, userId: cancels a booked order that was not picked up ("1"), frees the car. */
	static Object cancel(Req r) {
		State s = r.state;
		Order o = s.orders.get(r.p("orderId"));
		if (o == null || !o.userId.equals(r.p("userId"))) {
			return result("-1", "订单不存在");
		}
		s.expire(o);
		if (!o.sta.equals("10")) {
			return result("-1", o.sta.equals("20") ? "车辆已在使用中，无法取消订单" : "订单已结束");
		}
		o.sta = "40";
		o.endAt = s.now();
		o.pending = "push14";
		s.release(o);
		return result("1", "订单已取消");
	}

	/**
	 * opr, userId, checkStr=MD5(opr+userId+date): a command to the car of the user's order. Opening the door of a
	 * booked car starts the trip (push06 to the poller). resultFlag: 00 locked, 01 unlocked, 05 found.
	 */
	static Object command(Req r) {
		State s = r.state;
		String opr = r.p("opr"), userId = r.p("userId");
		if (!Backend.signed(r.p("checkStr"), opr + userId, s.now())) {
			return result("-2", "指令校验失败");
		}
		Order o = s.currentOrder(userId);
		if (o == null) {
			return result("-1", "您当前没有用车订单");
		}
		Car c = s.cars.get(o.carId);
		String type, flag, msg;
		if (opr.equals("openDoor") || opr.equals("unlock")) {
			type = "201";
			flag = c.doorFlag = "01";
			msg = "车门已解锁";
			if (o.sta.equals("10")) {
				o.sta = "20";
				o.pickupAt = s.now();
				o.pending = "push06";
			}
		} else if (opr.equals("closeDoor") || opr.equals("lock")) {
			type = "202";
			flag = c.doorFlag = "00";
			msg = "车门已落锁";
		} else if (opr.startsWith("findCar")) {
			type = "203";
			flag = "05";
			msg = "寻车成功";
		} else {
			return result("-1", "不支持的指令: " + opr);
		}
		return obj("state", "0", "msg", msg, "data", obj("serviceType", type, "resultFlag", flag));
	}

	/** Total of the order before the coupon: time and km per 24-hour cycle, each cycle capped, at least the starting price. */
	static double total(State s, Order o) {
		double sum = 0;
		for (JsonObject d : cycles(s, o)) {
			sum += Double.parseDouble(d.get("detail_actual_fei").getAsString());
		}
		return Math.max(sum, Double.parseDouble(s.cars.get(o.carId).step));
	}

	/** What the user pays: the total less the coupon. */
	static double charge(State s, Order o) {
		Coupon q = s.coupon(o.userId, o.point);
		return Math.max(0, total(s, o) - (q == null ? 0 : State.num(q.val, 0)));
	}

	/** One detail_fei entry per 24-hour cycle of the trip; the last one (order = its index) is the running cycle. */
	static List<JsonObject> cycles(State s, Order o) {
		Car c = s.cars.get(o.carId);
		double tUnit = State.num(o.unitPrice, State.num(c.tUnit, 0)), kUnit = State.num(c.kUnit, 0);
		long start = o.pickupAt > 0 ? o.pickupAt : o.createdAt;
		long mins = o.pickupAt > 0 ? minutes(s, o) : 0;
		int n = (int) (mins / 1440);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int i = 0; i <= n; i++) {
			long m = i < n ? 1440 : mins - 1440L * n;
			int km = 0; // the stand-in has no odometer readings
			double tFei = m * tUnit, kFei = Math.min(km, CYCLE_KM) * kUnit;
			int ab = Math.max(0, km - CYCLE_KM);
			double abFei = ab * AB_K_UNIT, all = tFei + kFei + abFei, actual = Math.min(all, CEIL);
			long from = start + i * 1440L * 60000, to = from + m * 60000;
			list.add(obj("order", String.valueOf(i), "detail_hours", String.valueOf(m), "t_unit", money(tUnit),
					"t_fei", money(tFei), "detail_kilometers", String.valueOf(km), "k_unit", money(kUnit),
					"k_fei", money(kFei), "ab_total_kilometers", String.valueOf(ab), "ab_k_unit", money(AB_K_UNIT),
					"ab_k_fei", money(abFei), "cycle_kilometers", String.valueOf(CYCLE_KM), "ceil_fei", money(CEIL),
					"detail_total_fei", money(all), "detail_actual_fei", money(actual), "discount", money(all - actual),
					"fei_start_time", State.date("yyyy-MM-dd HH:mm", from), "fei_end_time", State.date("yyyy-MM-dd HH:mm", to)));
		}
		return list;
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	/** orderId: RulesBean {state, msg, data{total_fei, charge_fei, step, detail_fei[] ...}} computed from the trip so far. */
	static Object fee(Req r) {
		State s = r.state;
		Order o = s.orders.get(r.p("orderId"));
		if (o == null) {
			return result("-1", "订单不存在");
		}
		s.expire(o);
		Car c = s.cars.get(o.carId);
		Station p = s.stations.get(o.poiId);
		long mins = o.pickupAt > 0 ? minutes(s, o) : 0;
		JsonObject data = obj("orderId", o.id, "car_id", c.id, "plate_num", c.plateNum, "model", c.carType, "vin", c.vin,
				"step", c.step, "step_mark", c.stepMark, "total_fei", money(total(s, o)), "charge_fei", money(charge(s, o)),
				"avail_charge", String.valueOf(c.charge), "avail_m", String.valueOf(c.range), "order_kilometers", "0",
				"order_times", String.format("%.1f", mins / 60.0), "cycle_kilometers", String.valueOf(CYCLE_KM),
				"poiId", o.poiId, "poiName", p == null ? "" : p.name, "poiAddr", p == null ? "" : p.addr,
				"poiTel", p == null ? "" : p.tel, "carAddr", p == null ? "" : p.addr, "xnode", String.valueOf(c.lng),
				"ynode", String.valueOf(c.lat), "orderPaySta", "0", "orderPayMsg", "未支付", "mac", "",
				"detail_fei", cycles(s, o));
		return obj("state", "0", "msg", "", "data", data);
	}
}
