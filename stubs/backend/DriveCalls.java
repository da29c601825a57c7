// Part of the stand-in for the app's own server: test-drive bookings.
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

/**
 * Books a test drive into the shared state after checking for a name, a phone of 1 plus ten
 * digits, a known station, a strict future yyyyMMddHHmm time, and no earlier booking by that
 * phone.
 */
class DriveCalls {

	static void register(Backend b) {
		b.on("testDrive", DriveCalls::testDrive);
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
}
