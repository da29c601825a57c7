// Stand-in for the app's own server: problem-car reports (problemShare), each kept with the photos it names.
package backend;

import static backend.Backend.result;
import static backend.Backend.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.Backend.Req;
import backend.State.Car;
import backend.State.Entry;

/**
 * Checks a problem-car report against the seeded micarOrdProblem entries and the uploaded files,
 * then keeps the posted JSON itself with an id, the plate, the problem name and the time added.
 */
class ReportCalls {

	static void register(Backend b) {
		b.on("problemShare", ReportCalls::problemShare);
	}

	/** data={carId, userId, orderId, desc, type, plateNum, problemId, out_desc, in_desc, poiId, imageList[{url}], xnode, ynode}. */
	static Object problemShare(Req r) {
		State s = r.state;
		JsonObject d;
		try {
			d = JsonParser.parseString(r.p("data")).getAsJsonObject();
		} catch (RuntimeException e) {
			return result("-1", "上报信息格式有误");
		}
		Car c = s.cars.get(text(d, "carId"));
		if (c == null) {
			return result("-1", "未找到该车辆，请重新扫码");
		}
		String problem = null;
		for (Entry e : s.dict.get("micarOrdProblem")) {
			if (e.id.equals(text(d, "problemId"))) {
				problem = e.name;
			}
		}
		if (problem == null) {
			return result("-1", "请选择上报类型");
		}
		JsonArray images = d.has("imageList") && d.get("imageList").isJsonArray() ? d.getAsJsonArray("imageList") : new JsonArray();
		for (JsonElement i : images) {
			String url = i.isJsonObject() ? text(i.getAsJsonObject(), "url") : "";
			int at = url.indexOf("/htoa/upload/");
			if (at < 0 || !s.files.containsKey(url.substring(at))) {
				return result("-1", "图片未上传成功，请重新拍照上传");
			}
		}
		d.addProperty("id", s.nextId("R"));
		d.addProperty("plateNum", c.plateNum);
		d.addProperty("problemName", problem);
		d.addProperty("time", State.date("yyyy-MM-dd HH:mm:ss", s.now()));
		s.reports.add(d);
		return result("0", "上报成功，感谢您的反馈");
	}
}
