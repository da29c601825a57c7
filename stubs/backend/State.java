// Stand-in for the app's own server: its in-memory model (users, SMS codes, cars, stations, orders, coupons, dictionaries) and seed data.
package backend;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** All the server's data. Handlers run one at a time (Backend locks this object). */
public class State {

	/** Default position of the app (MyApplication.lat/lng), the seed fleet stands around it. */
	public static final double LAT = 30.899325, LNG = 121.019251;
	/** How long an SMS code stays valid, and how long a booked car waits to be picked up. */
	public static final long CODE_TTL = 30 * 60 * 1000L, PICKUP_TTL = 30 * 60 * 1000L;

	public static class User {
		public String id, phone, name = "", qiyeCode = "", userSta = "0", appApplyFlg = "0";
		public String inviteCode, invitedBy = "", devCode = "", gender = "", position = "";
		public String payPw = "", idcard = "", registerId = "", deviceCode = "";
		public boolean online;
		public double balance, recharged;
		public List<Coupon> coupons = new ArrayList<Coupon>();
		public Map<String, String> accounts = new LinkedHashMap<String, String>(); // 提现账户: 支付方式 id (ev_dict paid) -> 账号
	}

	public static class SmsCode {
		public String phone, code;
		public long sentAt;
	}

	public static class Station {
		public String id, name, addr, tel;
		public double lat, lng;
		public int lots; public double[][] fence; // 车位数, 还车区域 {lat, lng}[] (MapCalls)
	}

	public static class Car {
		public String id, plateNum, carType, vin, image, poiId;
		public int charge, range; // 剩余电量 %, 预估续航 km
		public String tUnit, kUnit, step, stepMark;
		public double lat, lng;
		public String doorFlag = "00"; // 00 锁, 01 开
		public String orderId = ""; // 占用它的订单
	}

	public static class Order {
		public String id, userId, carId, poiId, curAddr, qcDate, unitPrice, point = "";
		public double lat, lng;
		public long createdAt, pickupAt, endAt;
		/** 10 已预约待取车, 20 用车中, 30 已还车, 40 已取消, 41 超时自动取消 */
		public String sta = "10";
		/** Push code that the next car_sta_check hands over ("" = nothing new). */
		public String pending = "";
		public String paid = "", rating = ""; // 微信支付的金额, 评价 datas
		/**
		 * Only "10" and "20" count as open; book, currentOrder and info rely on this test.
		 */
		public boolean current() {
			return sta.equals("10") || sta.equals("20");
		}
	}

	public static class Coupon {
		public String id, name, val, validityDate, titlesm, remark;
		public boolean used;
	}

	public static class Entry {
		public String id, name, rules, image;
		Entry(String id, String name, String rules, String image) {
			this.id = id;
			this.name = name;
			this.rules = rules;
			this.image = image;
		}
	}

	public static class Banner {
		public String id, title, image, text;
	}

	public static class Request {
		public String userId, poiId;
		public long at;
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, SmsCode> codes = new LinkedHashMap<String, SmsCode>();
	public final Map<String, Station> stations = new LinkedHashMap<String, Station>();
	public final Map<String, Car> cars = new LinkedHashMap<String, Car>();
	public final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	public final Map<String, List<Entry>> dict = new LinkedHashMap<String, List<Entry>>();
	public final List<Banner> banners = new ArrayList<Banner>();
	public final List<Request> carRequests = new ArrayList<Request>();
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	public final List<Map<String, String>> helpCalls = new ArrayList<Map<String, String>>();
	/** 试驾预约: name, phone, poiId, dateTime. */
	public final List<Map<String, String>> testDrives = new ArrayList<Map<String, String>>();
	/** 充值单 by id: userId, fee, sta (0 待支付, 1 已支付, 2 已取消), time. */
	public final Map<String, Map<String, String>> recharges = new LinkedHashMap<String, Map<String, String>>();
	public final List<com.google.gson.JsonObject> reports = new ArrayList<com.google.gson.JsonObject>();
	/** Invoice requests (PersonalCalls). */
	public final List<Map<String, String>> invoices = new ArrayList<Map<String, String>>();
	public final List<ChargeCalls.Charger> chargers = new ArrayList<ChargeCalls.Charger>();
	/** Demo screens (DemoCalls): forms posted to the portal; desktops by MAC; passwords by openid. */
	public final List<Map<String, String>> portalPosts = new ArrayList<Map<String, String>>();
	public final Map<String, String> desktops = new LinkedHashMap<String, String>(), passwords = new LinkedHashMap<String, String>();
	public final List<MapCalls.Fix> fixes = new ArrayList<MapCalls.Fix>();
	public final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>(), shares = new ArrayList<Map<String, String>>();
	/** 企业用车 (CompanyCalls): each company by qiyeCode. */
	public final Map<String, CompanyCalls.Company> companies = new LinkedHashMap<String, CompanyCalls.Company>();

	/** The published app version and the APK file name under /htoa/apk/ (the installed app is versionCode 1). */
	public String version = System.getProperty("backend.version", "1"), apk = "micar.apk";
	/** Added to the clock, so tests can let time pass (pick-up timeout, fees). */
	public long clockSkew;

	private final SecureRandom random = new SecureRandom();
	private int seq = 100;

	public State() {
		seed();
	}

	public long now() {
		return System.currentTimeMillis() + clockSkew;
	}

	public String nextId(String prefix) {
		// One counter starting at 100 serves every prefix, so the first call gives "101" and ids
		// never repeat a number across users, coupons, orders and reports.
		return prefix + (++seq);
	}

	public String smsCode() {
		// Zero-padded to six digits, so a draw of 4821 gives "004821".
		return String.format("%06d", random.nextInt(1000000));
	}

	public String inviteCode() {
		String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			sb.append(abc.charAt(random.nextInt(abc.length())));
		}
		return sb.toString();
	}

	public static String date(String fmt, long t) {
		return new SimpleDateFormat(fmt, Locale.CHINA).format(new Date(t));
	}

	// ---------------------------------------------------------------- look-ups

	public User userByPhone(String phone) {
		for (User u : users.values()) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	public User userByInvite(String code) {
		for (User u : users.values()) {
			if (u.inviteCode.equalsIgnoreCase(code)) {
				return u;
			}
		}
		return null;
	}

	/** The user's booked or running order, or null. */
	public Order currentOrder(String userId) {
		for (Order o : orders.values()) {
			if (o.userId.equals(userId) && o.current()) {
				// Expiring here is a side effect: an overdue booking is cancelled and its car
				// freed before the loop moves on, so callers never get it back.
				expire(o);
				if (o.current()) {
					return o;
				}
			}
		}
		return null;
	}

	/** A booked car not picked up within 30 minutes is released and its order cancelled (push18). */
	public void expire(Order o) {
		if (o.sta.equals("10") && now() - o.createdAt > PICKUP_TTL) {
			o.sta = "41";
			// endAt is the deadline, not the time of the check, so fees and messages date the
			// auto-cancel 30 minutes after booking even when it is noticed later.
			o.endAt = o.createdAt + PICKUP_TTL;
			o.pending = "push18";
			release(o);
		}
	}

	/** Frees the order's car and gives back its unused coupon. */
	public void release(Order o) {
		Car c = cars.get(o.carId);
		// The car is freed only while it still points at this order, so a later booking of the
		// same car is left alone.
		if (c != null && o.id.equals(c.orderId)) {
			c.orderId = "";
			c.doorFlag = "00";
		}
		// The coupon comes back for every end except a return ("30"), i.e. for a cancel or a
		// time-out.
		if (!o.sta.equals("30")) {
			Coupon q = coupon(o.userId, o.point);
			if (q != null) {
				q.used = false;
			}
		}
	}

	public Coupon coupon(String userId, String id) {
		User u = users.get(userId);
		if (u != null && id != null) {
			for (Coupon q : u.coupons) {
				if (q.id.equals(id)) {
					return q;
				}
			}
		}
		return null;
	}

	public Coupon coupon(String id) {
		for (User u : users.values()) {
			Coupon q = coupon(u.id, id);
			if (q != null) {
				return q;
			}
		}
		return null;
	}

	public Coupon giveCoupon(User u, String name, String val, int days, String titlesm, String remark) {
		Coupon q = new Coupon();
		q.id = nextId("Q");
		q.name = name;
		q.val = val;
		// Stored as a fixed-width yyyy-MM-dd string, so the callers' text comparison with today's
		// date orders correctly.
		q.validityDate = date("yyyy-MM-dd", now() + days * 86400000L);
		q.titlesm = titlesm;
		q.remark = remark;
		u.coupons.add(q);
		return q;
	}

	/** Great-circle distance in km. */
	public static double km(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180, dLat = (lat2 - lat1) * r, dLng = (lng2 - lng1) * r;
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	public static double num(String s, double dflt) {
		try {
			// A null or non-numeric string falls into the catch and gives dflt.
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	// ---------------------------------------------------------------- seed data

	private void seed() {
		station("P01", "青浦新城网点", "上海市青浦区公园路与华青路交叉口停车场", "021-59700001", 30.901120, 121.021560);
		station("P02", "淀山湖大道网点", "上海市青浦区淀山湖大道218号地面停车场", "021-59700002", 30.893410, 121.012870);
		station("P03", "赵巷商业中心网点", "上海市青浦区赵巷镇嘉松中路5369号B1", "021-59700003", 31.158300, 121.197800);
		car("1001", "沪AD10231", "北汽EV160", "P01", 92, 150, 30.901320, 121.021810);
		car("1002", "沪AD10232", "北汽EV160", "P01", 76, 124, 30.901010, 121.021390);
		car("1003", "沪AD20577", "奇瑞eQ", "P01", 64, 98, 30.900870, 121.021950);
		car("1004", "沪AD20578", "奇瑞eQ", "P02", 88, 132, 30.893620, 121.013020);
		car("1005", "沪AD31806", "荣威E50", "P02", 55, 85, 30.893250, 121.012640);
		car("1006", "沪AD31807", "荣威E50", "P02", 97, 160, 30.893510, 121.013210);
		car("1007", "沪AD42993", "江淮iEV5", "P03", 81, 170, 31.158420, 121.197950);
		car("1008", "沪AD42994", "江淮iEV5", "P03", 43, 90, 31.158150, 121.197620);

		Banner b = new Banner();
		b.id = "1";
		b.title = "新用户注册送租车券";
		b.image = "banner_new_user.png";
		b.text = "新用户注册即送10元租车券和20元周末套餐券，邀请好友再得15元。";
		banners.add(b);
		b = new Banner();
		b.id = "2";
		b.title = "新能源汽车免费试驾";
		b.image = "banner_test_drive.png";
		b.text = "到附近网点预约试驾，体验新能源汽车。";
		banners.add(b);

		entries("ads", new Entry("1", "新能源用车 绿色出行", "/htoa/rules/banner2.html", "ad_start.png"));
		entries("user_feedback", new Entry("1", "功能建议", null, null), new Entry("2", "车辆问题", null, null),
				new Entry("3", "计费问题", null, null), new Entry("4", "其他", null, null));
		entries("app_one_touch", new Entry("1", "车辆故障救援", "4008000001", null),
				new Entry("2", "交通事故报案", "4008000002", null), new Entry("3", "客服热线", "4008000003", null));
		entries("micarOrdProblem", new Entry("1", "车身刮擦", null, null), new Entry("2", "车内脏乱", null, null),
				new Entry("3", "轮胎异常", null, null), new Entry("4", "灯光故障", null, null), new Entry("5", "其他问题", null, null));
		entries("refuse", new Entry("21", "暂无空闲车辆", null, null), new Entry("22", "申请理由不充分", null, null),
				new Entry("23", "其他原因", null, null));
		entries("NGS", new Entry("31", "拜访客户", null, null), new Entry("32", "外出开会", null, null),
				new Entry("33", "公务出差", null, null), new Entry("34", "其他公务", null, null));
		entries("paid", new Entry("4", "支付宝", "alipay", null), new Entry("5", "微信", "wxpay", null));
	}

	private void station(String id, String name, String addr, String tel, double lat, double lng) {
		Station s = new Station();
		s.id = id;
		s.name = name;
		s.addr = addr;
		s.tel = tel;
		s.lat = lat;
		s.lng = lng;
		stations.put(id, s);
	}

	private void car(String id, String plate, String type, String poiId, int charge, int range, double lat, double lng) {
		Car c = new Car();
		c.id = id;
		c.plateNum = plate;
		c.carType = type;
		c.vin = "LVVDB11B0GD" + id + "00";
		c.image = "car_" + id + ".png";
		c.poiId = poiId;
		c.charge = charge;
		c.range = range;
		c.tUnit = type.startsWith("荣威") || type.startsWith("江淮") ? "0.6" : "0.5";
		c.kUnit = "1.0";
		c.step = "10";
		c.stepMark = "不足10元按10元收取";
		c.lat = lat;
		c.lng = lng;
		cars.put(id, c);
	}

	private void entries(String type, Entry... e) {
		List<Entry> l = new ArrayList<Entry>();
		for (Entry x : e) {
			l.add(x);
		}
		dict.put(type, l);
	}
}
