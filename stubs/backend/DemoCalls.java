// Stand-in for the app's own server: the calls of the demo screens (com.example.macadress): portal form, kinds, main board, desktop, user.
package backend;

import static backend.Backend.obj;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Backend.Reply;
import backend.Backend.Req;
import backend.State.Car;
import backend.State.Entry;

class DemoCalls {

	static void register(Backend b) {
		b.on("mainboard", DemoCalls::mainboard);
		b.onPath("/auction/android/viewKind.jsp", DemoCalls::kinds);
		b.onPath("/desktop/", DemoCalls::desktop);
		b.onPath("/oauth2/user/user.do", DemoCalls::user);
		b.onPath("/", DemoCalls::portal);
	}

	/** POST / with a form: kept; the answer names what was received and how many forms the portal holds. */
	static Object portal(Req r) {
		Map<String, String> form = Backend.parseQuery(new String(r.body, StandardCharsets.UTF_8));
		r.state.portalPosts.add(form);
		return obj("state", "0", "form", form, "count", r.state.portalPosts.size());
	}

	/** The kinds of car on offer, with how many of each. */
	static Object kinds(Req r) {
		Map<String, Integer> n = new LinkedHashMap<String, Integer>();
		for (Car c : r.state.cars.values()) {
			n.merge(c.carType, 1, Integer::sum);
		}
		List<Object> kinds = new ArrayList<Object>();
		for (Map.Entry<String, Integer> e : n.entrySet()) {
			kinds.add(obj("kind", e.getKey(), "count", e.getValue()));
		}
		return kinds;
	}

	/**
	 * cjApply=mainboard&deviceId=: the device's main board as XML (what SmartCommunityXML reads): a root entry for the
	 * device, then one tile per one-touch service, in order.
	 */
	static Object mainboard(Req r) {
		String dev = r.p("deviceId");
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><board>");
		x.append("<choiceInfo><id>").append(esc(dev)).append("</id><parentId>root</parentId><name>").append(esc(dev))
				.append("</name><orderNum>0</orderNum><flg>1</flg></choiceInfo>");
		int i = 0;
		for (Entry e : r.state.dict.get("app_one_touch")) {
			i++;
			x.append("<choiceInfo><id>").append(esc(e.id)).append("</id><parentId>").append(esc(dev)).append("</parentId><name>")
					.append(esc(e.name)).append("</name><image>").append(esc(r.url("/htoa/userImg/evcar/board_" + e.id + ".png")))
					.append("</image><contentName>").append(esc(e.rules)).append("</contentName><orderNum>").append(i)
					.append("</orderNum><className>tel:").append(esc(e.rules)).append("</className><type>1</type></choiceInfo>");
		}
		x.append("</board>");
		return new Reply(200, "text/xml;charset=UTF-8", x.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** GET /desktop/?mac=: the desktop given to that MAC (a new one on its first call). */
	static Object desktop(Req r) {
		String mac = r.p("mac");
		if (!r.state.desktops.containsKey(mac)) {
			r.state.desktops.put(mac, "vdi-" + (r.state.desktops.size() + 1));
		}
		return obj("mac", mac, "desktop", r.state.desktops.get(mac));
	}

	/** PUT /oauth2/user/user.do?openid=&token=&password=: sets the user's password. */
	static Object user(Req r) {
		boolean known = r.state.passwords.containsKey(r.p("openid"));
		r.state.passwords.put(r.p("openid"), r.p("password"));
		return obj("openid", r.p("openid"), "updated", known);
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
