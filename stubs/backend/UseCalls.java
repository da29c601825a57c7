// Part of the stand-in for the app's own server: the one-touch help call of a car in use.
package backend;

import static backend.Backend.result;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.Backend.Req;
import backend.State.Entry;

class UseCalls {

	static void register(Backend b) {
		b.on("app_one_touch", UseCalls::oneTouch);
	}

	/** userId, carId, xnode, ynode, pId (an app_one_touch dictionary entry): logs the help request with where the car is. */
	static Object oneTouch(Req r) {
		State s = r.state;
		String name = null;
		for (Entry e : s.dict.get("app_one_touch")) {
			if (e.id.equals(r.p("pId"))) {
				name = e.name;
			}
		}
		if (name == null) {
			return result("-1", "求助类型不存在");
		}
		if (!s.cars.containsKey(r.p("carId"))) {
			return result("-1", "车辆不存在");
		}
		Map<String, String> call = new LinkedHashMap<String, String>(r.params);
		call.put("name", name);
		call.put("time", State.date("yyyy-MM-dd HH:mm:ss", s.now()));
		s.helpCalls.add(call);
		return result("0", "已通知客服：" + name);
	}
}
