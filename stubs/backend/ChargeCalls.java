// Stand-in for the app's own server: the charging guide's call (charging stations around a point, filtered, 15 a page).
package backend;

import static backend.Backend.obj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonObject;

import backend.Backend.Req;

public class ChargeCalls {

	/** Stations farther than this (km) are not listed; a page holds 15. */
	static final double AROUND_KM = 50;
	static final int PAGE = 15;

	/** A charging station: ac = slow (AC) piles, dc = fast (DC) piles, typeFlg "0" own, "1" third-party; bd09ll. */
	public static class Charger {
		public String id, name, addr, phone, typeFlg, paid, serviceFee, parkingFee;
		public int ac, dc, freeAc, freeDc;
		public double lat, lng;
	}

	static void register(Backend b) {
		seed(b.state().chargers);
		b.on("qryAroundCharge", ChargeCalls::around);
	}

	/**
	 * xnode/ynode: the point in GCJ-02 (the app converts its Baidu position); ac / dc: "1" in it asks for stations
	 * with slow / fast piles; flg: the kinds wanted ("0" own, "1" third-party); pageNo from 1. Nearest first.
	 */
	static Object around(Req r) {
		double[] bd = gcjToBd(State.num(r.p("ynode"), State.LAT), State.num(r.p("xnode"), State.LNG));
		final double lat = bd[0], lng = bd[1];
		boolean slow = r.p("ac").contains("1"), fast = r.p("dc").contains("1");
		String flg = r.p("flg");
		List<Charger> found = new ArrayList<Charger>();
		for (Charger c : r.state.chargers) {
			if (((slow && c.ac > 0) || (fast && c.dc > 0)) && flg.contains(c.typeFlg)
					&& State.km(lat, lng, c.lat, c.lng) <= AROUND_KM) {
				found.add(c);
			}
		}
		Collections.sort(found, Comparator.comparingDouble(c -> State.km(lat, lng, c.lat, c.lng)));
		int page = Math.max(1, (int) State.num(r.p("pageNo"), 1));
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int i = (page - 1) * PAGE; i < found.size() && i < page * PAGE; i++) {
			Charger c = found.get(i);
			list.add(obj("chargeId", c.id, "chargeName", c.name, "chargeAddr", c.addr,
					"chargePhone", c.phone == null ? "无联系方式" : c.phone, "typeFlg", c.typeFlg, "paid", c.paid,
					"serviceFee", c.serviceFee, "parkingFee", c.parkingFee, "AvailAcNum", String.valueOf(c.freeAc),
					"AvailDcNum", String.valueOf(c.freeDc), "distance", String.format("%.2f", State.km(lat, lng, c.lat, c.lng)),
					"chargeXnode", String.valueOf(c.lng), "chargeYnode", String.valueOf(c.lat)));
		}
		return obj("state", "0", "msg", found.isEmpty() ? "附近没有符合条件的充电站" : "共" + found.size() + "个充电站", "infoList", list);
	}

	/** GCJ-02 to Baidu bd09ll: {lat, lng}. */
	static double[] gcjToBd(double lat, double lng) {
		double xPi = Math.PI * 3000.0 / 180.0;
		double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * xPi);
		double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * xPi);
		return new double[] { z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065 };
	}

	private static void seed(List<Charger> l) {
		add(l, "C01", "青浦新城网点充电站", "上海市青浦区公园路与华青路交叉口停车场", "021-59700001", "0", 4, 2, 2, 1, "1.00", "0.80", "0", 30.901120, 121.021560);
		add(l, "C02", "淀山湖大道网点充电站", "上海市青浦区淀山湖大道218号地面停车场", "021-59700002", "0", 6, 0, 3, 0, "1.00", "0.80", "0", 30.893410, 121.012870);
		add(l, "C03", "青浦体育馆充电站", "上海市青浦区华青路1088号体育馆东侧", "021-59710003", "1", 8, 4, 5, 2, "1.20", "0.60", "5", 30.905300, 121.028100);
		add(l, "C04", "城中北路公共充电站", "上海市青浦区城中北路336号", null, "1", 0, 4, 0, 3, "1.30", "0.70", "0", 30.909800, 121.016400);
		add(l, "C05", "青浦万达茂快充站", "上海市青浦区华新镇华志路1118号地下二层", "021-59710005", "1", 0, 10, 0, 6, "1.10", "0.80", "10", 30.887600, 121.030900);
		add(l, "C06", "盈港东路慢充站", "上海市青浦区盈港东路8000号", "021-59710006", "1", 12, 0, 7, 0, "0.90", "0.50", "0", 30.896200, 121.040500);
		add(l, "C07", "漕盈路网点充电站", "上海市青浦区漕盈路3338号", "021-59700007", "0", 4, 4, 1, 2, "1.00", "0.80", "0", 30.912400, 121.006300);
		add(l, "C08", "青浦区政府停车场充电站", "上海市青浦区公园路100号", null, "1", 6, 2, 6, 0, "1.20", "0.60", "3", 30.884900, 121.011200);
		add(l, "C09", "外青松公路充电站", "上海市青浦区外青松公路5600号", "021-59710009", "1", 0, 8, 0, 8, "1.40", "0.80", "0", 30.919600, 121.030200);
		add(l, "C10", "香花桥网点充电站", "上海市青浦区香花桥街道天辰路18号", "021-59700010", "0", 4, 2, 4, 2, "1.00", "0.80", "0", 30.926300, 121.050700);
		add(l, "C11", "朱家角快充站", "上海市青浦区朱家角镇沪青平公路6868号", "021-59710011", "1", 0, 6, 0, 4, "1.30", "0.70", "5", 31.105600, 120.900600);
		add(l, "C12", "赵巷网点充电站", "上海市青浦区赵巷镇嘉松中路5369号B1", "021-59700012", "0", 6, 4, 2, 1, "1.00", "0.80", "0", 31.158300, 121.197800);
		add(l, "C13", "徐泾地铁站充电站", "上海市青浦区徐泾镇崧泽大道1号P+R停车场", "021-59710013", "1", 10, 4, 3, 1, "1.20", "0.60", "5", 31.186100, 121.267100);
		add(l, "C14", "华新镇公共充电站", "上海市青浦区华新镇新府中路1500号", null, "1", 8, 0, 2, 0, "0.90", "0.50", "0", 31.238600, 121.227400);
		add(l, "C15", "重固镇充电站", "上海市青浦区重固镇北青公路6555号", "021-59710015", "1", 4, 2, 4, 2, "1.10", "0.70", "0", 31.204600, 121.152300);
		add(l, "C16", "白鹤镇充电站", "上海市青浦区白鹤镇外青松公路2788号", "021-59710016", "1", 6, 0, 1, 0, "0.90", "0.50", "0", 31.235700, 121.089400);
		add(l, "C17", "练塘镇快充站", "上海市青浦区练塘镇朱枫公路3588号", "021-59710017", "1", 0, 4, 0, 2, "1.40", "0.80", "0", 30.993100, 121.044300);
		add(l, "C18", "金泽镇网点充电站", "上海市青浦区金泽镇金溪路200号", "021-59700018", "0", 4, 2, 3, 0, "1.00", "0.80", "0", 31.041900, 120.925400);
	}

	private static void add(List<Charger> l, String id, String name, String addr, String phone, String typeFlg, int ac, int dc,
			int freeAc, int freeDc, String paid, String serviceFee, String parkingFee, double lat, double lng) {
		Charger c = new Charger();
		c.id = id;
		c.name = name;
		c.addr = addr;
		c.phone = phone;
		c.typeFlg = typeFlg;
		c.ac = ac;
		c.dc = dc;
		c.freeAc = freeAc;
		c.freeDc = freeDc;
		c.paid = paid;
		c.serviceFee = serviceFee;
		c.parkingFee = parkingFee;
		c.lat = lat;
		c.lng = lng;
		l.add(c);
	}
}
