// Part of the stand-in for the app's own server: test-drive bookings, and the station and company-car lists the test-drive and temporary-car screens read.
package backend;

import static backend.Backend.obj;
import static backend.Backend.result;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonObject;

import backend.Backend.Req;
import backend.State.Car;
import backend.State.Station;

class DriveCalls {

	/** Registered before the other handlers: a later registration of ev_location or ev_qiye_list replaces these. */
	static void register(Backend b) {
		b.on("testDrive", DriveCalls::testDrive);
		b.on("ev_location", DriveCalls::stations);
		b.on("ev_qiye_list", DriveCalls::companyCars);
		for (String id : new String[] { "1005", "1006", "1007", "1008" }) {
			b.state().cars.get(id).qiyeCode = "QY001"; // 企业 QY001 的车
		}
	}

	/** name, phone, poiId, dateTime (yyyyMMddHHmm): books a test drive; "-2" when the phone has booked one already. */
	static Object testDrive(Req r) {
		State s = r.state;
		String phone = r.p("phone");
		if (r.p("name").isEmpty() || !phone.matches("1\\d{10}")) {
			return result("-1", "请填写姓名和正确的手机号码");
		}
		Station p = s.stations.get(r.p("poiId"));
		if (p == null) {
			return result("-1", "网点不存在，请重新选择");
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
		f.setLenient(false);
		long at;
		try {
			at = f.parse(r.p("dateTime")).getTime();
		} catch (ParseException e) {
			return result("-1", "试驾时间有误，请重新选择");
		}
		if (at <= s.now()) {
			return result("-1", "试驾时间已过，请重新选择");
		}
		for (Map<String, String> d : s.testDrives) {
			if (d.get("phone").equals(phone)) {
				return result("-2", "该手机号已预约过试驾，工作人员会尽快与您联系");
			}
		}
		Map<String, String> d = new LinkedHashMap<String, String>();
		d.put("name", r.p("name"));
		d.put("phone", phone);
		d.put("poiId", p.id);
		d.put("dateTime", State.date("yyyy-MM-dd HH:mm", at));
		s.testDrives.add(d);
		return result("0", "预约成功，请于" + State.date("MM月dd日 HH:mm", at) + "到" + p.name + "试驾");
	}

	/** xnode=lng, ynode=lat, radius (km), pageNo (15 a page): stations nearest first; poiCarNumInfo = empty spaces/cars. */
	static Object stations(Req r) {
		final double lat = State.num(r.p("ynode"), State.LAT), lng = State.num(r.p("xnode"), State.LNG);
		double radius = State.num(r.p("radius"), 50);
		List<Station> near = new ArrayList<Station>();
		for (Station p : r.state.stations.values()) {
			if (State.km(lat, lng, p.lat, p.lng) <= radius) {
				near.add(p);
			}
		}
		Collections.sort(near, Comparator.comparingDouble(p -> State.km(lat, lng, p.lat, p.lng)));
		int page = (int) State.num(r.p("pageNo"), 1);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int i = (page - 1) * 15; i >= 0 && i < near.size() && i < page * 15; i++) {
			Station p = near.get(i);
			int cars = 0, out = 0;
			for (Car c : r.state.cars.values()) {
				if (p.id.equals(c.poiId)) {
					cars++;
					out += c.orderId.isEmpty() ? 0 : 1;
				}
			}
			list.add(obj("id", p.id, "name", p.name, "address", p.addr, "phone", p.tel, "xnode", String.valueOf(p.lng),
					"ynode", String.valueOf(p.lat), "distance", String.format("%.2f", State.km(lat, lng, p.lat, p.lng)),
					"poiCarNumInfo", out + "/" + cars));
		}
		return list;
	}

	/** qiyeCode[, useSta=0: free ones only], xnode, ynode: the company's cars in infoList, nearest first. */
	static Object companyCars(Req r) {
		final double lat = State.num(r.p("ynode"), State.LAT), lng = State.num(r.p("xnode"), State.LNG);
		List<Car> own = new ArrayList<Car>();
		for (Car c : r.state.cars.values()) {
			if (!r.p("qiyeCode").isEmpty() && c.qiyeCode.equals(r.p("qiyeCode"))
					&& !(r.p("useSta").equals("0") && !c.orderId.isEmpty())) {
				own.add(c);
			}
		}
		Collections.sort(own, Comparator.comparingDouble(c -> State.km(lat, lng, c.lat, c.lng)));
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Car c : own) {
			list.add(RentCalls.car(r, c, lat, lng));
		}
		return obj("state", list.isEmpty() ? "-1" : "0", "msg", list.isEmpty() ? "企业暂无可用车辆" : "", "infoList", list);
	}
}
