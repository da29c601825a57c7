// Stand-in for the app's own server: rent-tab and account calls (cars nearby, banners, car request, balance, coupons, version, dictionaries, car QR).
package backend;

import static backend.Backend.obj;
import static backend.Backend.result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonObject;

import backend.Backend.Req;
import backend.State.Banner;
import backend.State.Car;
import backend.State.Coupon;
import backend.State.Entry;
import backend.State.Request;
import backend.State.Station;
import backend.State.User;

class RentCalls {

	/** Cars farther than this from the caller are not listed by aroundCar. */
	static final double AROUND_KM = 50;

	static void register(Backend b) {
		b.on("aroundCar", RentCalls::aroundCar);
		b.on("isBanner", RentCalls::banner);
		b.on("poiCarreq", RentCalls::carRequest);
		b.on("accountInfo", RentCalls::accountInfo);
		b.on("userQInfo", RentCalls::coupons);
		b.on("tcq_check", RentCalls::couponCheck);
		b.on("versionShow", RentCalls::version);
		b.on("ev_dict", RentCalls::dict);
		b.on("SMQC", RentCalls::scanCar);
	}

	/** A car as CarBean, with its distance from (lat, lng) in km. */
	static JsonObject car(Req r, Car c, double lat, double lng) {
		Station p = r.state.stations.get(c.poiId);
		return obj("id", c.id, "carId", c.id, "plateNum", c.plateNum, "carType", c.carType, "name", c.carType,
				"carName", c.carType, "vin", c.vin, "image", c.image, "avail_charge", String.valueOf(c.charge),
				"total_m_cur", String.valueOf(c.range), "avail_total_m", String.valueOf(c.range),
				"t_unit", c.tUnit, "k_unit", c.kUnit, "step", c.step, "step_mark", c.stepMark,
				"distance", String.format("%.2f", State.km(lat, lng, c.lat, c.lng)),
				"xnode", String.valueOf(c.lng), "ynode", String.valueOf(c.lat), "poiId", c.poiId,
				"poiName", p == null ? "" : p.name, "addr", p == null ? "" : p.addr, "carAddr", p == null ? "" : p.addr,
				"sta", c.orderId.isEmpty() ? "0" : "1", "carSta", c.orderId.isEmpty() ? "空闲" : "占用");
	}

	/** xnode=lng, ynode=lat: the free cars within 50 km, nearest first; "-1" when there are none. */
	static Object aroundCar(Req r) {
		final double lat = State.num(r.p("ynode"), State.LAT), lng = State.num(r.p("xnode"), State.LNG);
		List<Car> near = new ArrayList<Car>();
		for (Car c : r.state.cars.values()) {
			if (c.orderId.isEmpty() && State.km(lat, lng, c.lat, c.lng) <= AROUND_KM) {
				near.add(c);
			}
		}
		Collections.sort(near, Comparator.comparingDouble(c -> State.km(lat, lng, c.lat, c.lng)));
		List<JsonObject> data = new ArrayList<JsonObject>();
		for (Car c : near) {
			data.add(car(r, c, lat, lng));
		}
		if (data.isEmpty()) {
			return obj("state", "-1", "msg", "附近暂无可用车辆", "data", data);
		}
		return obj("state", "0", "msg", "共" + data.size() + "辆可用车辆", "data", data);
	}

	/** userId: the banners; a title with 试 links to the test-drive page. */
	static Object banner(Req r) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Banner b : r.state.banners) {
			list.add(obj("image", r.url("/htoa/userImg/evcar/" + b.image), "imageSta", "1", "title", b.title,
					"rules", r.url("/htoa/rules/banner" + b.id + ".html")));
		}
		return obj("state", list.isEmpty() ? "-1" : "0", "imageList", list);
	}

	/** userId, poiId: asks the station's manager to bring a car; one open request per user. */
	static Object carRequest(Req r) {
		State s = r.state;
		if (!s.users.containsKey(r.p("userId"))) {
			return result("-1", "请先登录");
		}
		for (Request q : s.carRequests) {
			if (q.userId.equals(r.p("userId")) && s.now() - q.at < 2 * 3600 * 1000L) {
				return result("2", "您已联系过管理员，请耐心等待调车");
			}
		}
		Request q = new Request();
		q.userId = r.p("userId");
		q.poiId = r.p("poiId");
		q.at = s.now();
		s.carRequests.add(q);
		return result("0", "已通知管理员为您调度车辆");
	}

	/** userId: AccountInfoBean with balance (accountVal) and total recharged (totalVal). */
	static Object accountInfo(Req r) {
		User u = r.state.users.get(r.p("userId"));
		if (u == null) {
			return result("-1", "用户不存在，请重新登录");
		}
		return obj("state", "0", "msg", "", "accountVal", String.format("%.2f", u.balance),
				"totalVal", String.format("%.2f", u.recharged), "accountSta", "0", "userName", u.name,
				"rechargeList", MoneyCalls.rechargeList(r.state, u));
	}

	/** userId, type: the user's unused coupons in qList. */
	static Object coupons(Req r) {
		User u = r.state.users.get(r.p("userId"));
		if (u == null) {
			return result("-1", "用户不存在，请重新登录");
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Coupon q : u.coupons) {
			if (!q.used) {
				list.add(obj("id", q.id, "name", q.name, "val", q.val, "validityDate", q.validityDate,
						"titlesm", q.titlesm, "remark", q.remark));
			}
		}
		return obj("state", "0", "msg", list.isEmpty() ? "暂无优惠券" : "", "qList", list);
	}

	/** tcqId: "0" when the coupon exists, is unused and still valid. */
	static Object couponCheck(Req r) {
		State s = r.state;
		Coupon q = s.coupon(r.p("tcqId"));
		if (q == null) {
			return result("-1", "优惠券不存在");
		}
		if (q.used) {
			return result("-1", "该优惠券已使用");
		}
		if (q.validityDate.compareTo(State.date("yyyy-MM-dd", s.now())) < 0) {
			return result("-1", "该优惠券已过期");
		}
		return result("0", "可以使用");
	}

	/** code=micar: the published version and its APK on this server. */
	static Object version(Req r) {
		return obj("state", "0", "version", r.state.version, "link", r.url("/htoa/apk/" + r.state.apk));
	}

	/** type: a dictionary as a top-level array ({id, name, rules}; ads: {name, image URL, rules}). */
	static Object dict(Req r) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		List<Entry> entries = r.state.dict.get(r.p("type"));
		if (entries != null) {
			for (Entry e : entries) {
				JsonObject o = obj("id", e.id, "name", e.name, "rules", e.rules != null && e.rules.startsWith("/") ? r.url(e.rules) : e.rules);
				if (e.image != null) {
					o.addProperty("image", r.url("/htoa/userImg/evcar/" + e.image));
				}
				list.add(o);
			}
		}
		return list;
	}

	/** carId, xnode, ynode, userId[, type=report]: the scanned car in data, with the user's balance. */
	static Object scanCar(Req r) {
		State s = r.state;
		Car c = s.cars.get(r.p("carId"));
		if (c == null) {
			return obj("state", "-1", "msg", "未找到该车辆，请重新扫码", "data", null);
		}
		JsonObject data = car(r, c, State.num(r.p("ynode"), State.LAT), State.num(r.p("xnode"), State.LNG));
		User u = s.users.get(r.p("userId"));
		data.addProperty("accountVal", u == null ? "0.00" : String.format("%.2f", u.balance));
		data.addProperty("carImage", c.image);
		return obj("state", "0", "msg", c.orderId.isEmpty() ? "扫码成功" : "该车辆已被占用", "data", data);
	}
}
