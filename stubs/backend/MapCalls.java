// Stand-in for the app's own server: map calls (stations near a point, stations with their cars, a station's return area, a car's position and track).
package backend;

import static backend.Backend.obj;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonObject;

import backend.Backend.Req;
import backend.State.Car;
import backend.State.Station;

public class MapCalls {

	/** Stations per page of ev_location when pageNo is given. */
	static final int PAGE = 15;

	/** One position a car reported, at a time (ms of the server's clock). */
	public static class Fix {
		public final String carId;
		public final long at;
		public final double lat, lng;

		public Fix(String carId, long at, double lat, double lng) {
			this.carId = carId;
			this.at = at;
			this.lat = lat;
			this.lng = lng;
		}
	}

	static void register(Backend b) {
		b.on("ev_location", MapCalls::stations);
		b.on("wd_list_info", MapCalls::stationCars);
		b.on("qrycarfence", MapCalls::fence);
		b.on("ev_dynamic_info", MapCalls::dynamic);
		seed(b.state());
	}

	/** Parking lots and return areas (a square of about 260 m around the station); P03 has no return area. */
	private static void seed(State s) {
		int[] lots = { 20, 12, 8 };
		int i = 0;
		for (Station p : s.stations.values()) {
			p.lots = i < lots.length ? lots[i] : 10;
			if (!p.id.equals("P03")) {
				double d = 0.0012;
				p.fence = new double[][] { { p.lat + d, p.lng - d }, { p.lat + d, p.lng + d }, { p.lat - d, p.lng + d },
						{ p.lat - d, p.lng - d } };
			}
			i++;
		}
	}

	/** The car reports where it is: it moves there and the fix joins its track. */
	public static void report(State s, String carId, double lat, double lng) {
		Car c = s.cars.get(carId);
		if (c == null) {
			return;
		}
		if (track(s, carId, 0, Long.MAX_VALUE).isEmpty()) {
			s.fixes.add(new Fix(carId, 0, c.lat, c.lng)); // where it stood before its first report
		}
		c.lat = lat;
		c.lng = lng;
		s.fixes.add(new Fix(carId, s.now(), lat, lng));
	}

	/** The free cars parked at the station (cars in an order are away or taken). */
	private static List<Car> parked(State s, String poiId) {
		List<Car> l = new ArrayList<Car>();
		for (Car c : s.cars.values()) {
			if (poiId.equals(c.poiId) && c.orderId.isEmpty()) {
				l.add(c);
			}
		}
		return l;
	}

	/** The stations within radius km of (lat, lng), nearest first; only the one with id when id is given. */
	private static List<Station> near(Req r, final double lat, final double lng, String id) {
		double radius = State.num(r.p("radius"), 50);
		List<Station> l = new ArrayList<Station>();
		for (Station p : r.state.stations.values()) {
			if ((id.isEmpty() || id.equals(p.id)) && State.km(lat, lng, p.lat, p.lng) <= radius) {
				l.add(p);
			}
		}
		Collections.sort(l, Comparator.comparingDouble(p -> State.km(lat, lng, p.lat, p.lng)));
		return l;
	}

	/** xnode=lng, ynode=lat, type, radius (km)[, pageNo]: RentalBean array; pageNo gives 15 a page. */
	static Object stations(Req r) {
		double lat = State.num(r.p("ynode"), State.LAT), lng = State.num(r.p("xnode"), State.LNG);
		List<Station> l = near(r, lat, lng, "");
		if (r.has("pageNo")) {
			int from = Math.max(0, ((int) State.num(r.p("pageNo"), 1) - 1) * PAGE);
			l = l.subList(Math.min(from, l.size()), Math.min(from + PAGE, l.size()));
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Station p : l) {
			int cars = parked(r.state, p.id).size();
			list.add(obj("id", p.id, "name", p.name, "address", p.addr, "phone", p.tel,
					"distance", String.format("%.2f", State.km(lat, lng, p.lat, p.lng)),
					"parking_lots", String.valueOf(p.lots), "parking_avail", String.valueOf(Math.max(0, p.lots - cars)),
					"poiCarNumInfo", Math.max(0, p.lots - cars) + "/" + cars,
					"xnode", String.valueOf(p.lng), "ynode", String.valueOf(p.lat)));
		}
		return list;
	}

	/** type, xnode, ynode, radius (km)[, id]: DotBean array, nearest first, each station with the cars parked there. */
	static Object stationCars(Req r) {
		double lat = State.num(r.p("ynode"), State.LAT), lng = State.num(r.p("xnode"), State.LNG);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Station p : near(r, lat, lng, r.p("id"))) {
			List<JsonObject> cars = new ArrayList<JsonObject>();
			for (Car c : parked(r.state, p.id)) {
				JsonObject o = RentCalls.car(r, c, lat, lng);
				o.addProperty("rules", c.tUnit + "元/分+" + c.kUnit + "元/公里");
				cars.add(o);
			}
			list.add(obj("poiId", p.id, "poiName", p.name, "poiAddr", p.addr, "poiXnode", String.valueOf(p.lng),
					"poiYnode", String.valueOf(p.lat), "carList", cars));
		}
		return list;
	}

	/** poiId, vin: the station's return area (data: polygon points) and the car's position (carxnode/carynode). */
	static Object fence(Req r) {
		Station p = r.state.stations.get(r.p("poiId"));
		if (p == null) {
			return obj("state", "-1", "msg", "网点不存在", "data", new ArrayList<Object>());
		}
		Car car = null;
		for (Car c : r.state.cars.values()) {
			if (!r.p("vin").isEmpty() && c.vin.equalsIgnoreCase(r.p("vin"))) {
				car = c;
			}
		}
		List<JsonObject> data = new ArrayList<JsonObject>();
		if (p.fence != null) {
			for (double[] pt : p.fence) {
				data.add(obj("xnode", String.valueOf(pt[1]), "ynode", String.valueOf(pt[0])));
			}
		}
		return obj("state", "0", "msg", data.isEmpty() ? "此站点未设定还车区域" : "", "carxnode",
				car == null ? "" : String.valueOf(car.lng), "carynode", car == null ? "" : String.valueOf(car.lat),
				"data", data);
	}

	/** The car's fixes in [from, to]. */
	private static List<Fix> track(State s, String carId, long from, long to) {
		List<Fix> l = new ArrayList<Fix>();
		for (Fix f : s.fixes) {
			if (f.carId.equals(carId) && f.at >= from && f.at <= to) {
				l.add(f);
			}
		}
		return l;
	}

	/**
	 * id (car)[, userType=10]: the car's position as a one-item CarBean array.
	 * Else id or vin, startDate, endDate (yyyy-MM-dd), st, et (HH:mm:ss): TrackBean of the positions in that time,
	 * starting where the car stood when it began.
	 */
	static Object dynamic(Req r) {
		State s = r.state;
		Car car = s.cars.get(r.p("id"));
		for (Car c : s.cars.values()) {
			if (car == null && !r.p("vin").isEmpty() && c.vin.equalsIgnoreCase(r.p("vin"))) {
				car = c;
			}
		}
		if (r.p("userType").equals("10")) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			if (car != null) {
				list.add(RentCalls.car(r, car, car.lat, car.lng));
			}
			return list;
		}
		if (car == null) {
			return obj("result", "0", "message", "车辆不存在", "trackList", new ArrayList<Object>());
		}
		long from, to;
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			from = f.parse(day(r.p("startDate")) + " " + time(r.p("st"), "00:00:00")).getTime();
			to = f.parse(day(r.p("endDate")) + " " + time(r.p("et"), "23:59:59")).getTime();
		} catch (Exception e) {
			return obj("result", "0", "message", "时间格式错误", "trackList", new ArrayList<Object>());
		}
		List<JsonObject> points = new ArrayList<JsonObject>();
		if (from <= s.now() && from <= to) {
			double[] at = { car.lat, car.lng };
			List<Fix> before = track(s, car.id, 0, from - 1);
			if (!before.isEmpty()) {
				Fix f = before.get(before.size() - 1);
				at = new double[] { f.lat, f.lng };
			}
			points.add(obj("latitude", String.valueOf(at[0]), "longitude", String.valueOf(at[1])));
			for (Fix f : track(s, car.id, Math.max(from, 1), to)) {
				points.add(obj("latitude", String.valueOf(f.lat), "longitude", String.valueOf(f.lng)));
			}
		}
		return obj("result", "1", "message", points.isEmpty() ? "该时段没有行车轨迹" : "", "trackList", points);
	}

	private static String day(String d) {
		return d.length() > 10 ? d.substring(0, 10) : d;
	}

	private static String time(String t, String dflt) {
		return t.isEmpty() ? dflt : t.length() == 5 ? t + ":00" : t;
	}
}
