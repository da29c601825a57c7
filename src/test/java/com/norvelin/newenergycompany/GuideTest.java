/*
 * Drives the charging-guide screens under Robolectric against the test backend: the nearby-station
 * list and map, the filter popup, station details with calling and navigation, address search, and
 * the guide web pages. Most tests call openGuide first. It seeds preferences and a stored member,
 * launches from the launcher intent, switches to the guide tab, and sets the main field that later
 * helpers read. Station rows are read back from the ChargeAdapter wrapped in the list's adapter,
 * then matched by name to the backend's Charger records to check distances, coordinates, fees and
 * phones. HostGeocoder replaces Geocoder for every test in the class and answers only names a test
 * has put into its static map.
 */
package com.norvelin.newenergycompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import backend.Backend;
import backend.ChargeCalls.Charger;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.norvelin.newenergycompany.activity.BNDemoGuideActivity;
import com.norvelin.newenergycompany.activity.GuideActivity;
import com.norvelin.newenergycompany.activity.GuideSearchActivity;
import com.norvelin.newenergycompany.activity.LoadingActivity;
import com.norvelin.newenergycompany.activity.WebViewNoActivity;
import com.norvelin.newenergycompany.adapter.ChargeAdapter;
import com.norvelin.newenergycompany.bean.ChargingBean;
import com.norvelin.newenergycompany.bean.RegistBean;
import com.norvelin.newenergycompany.database.Recorddao;
import com.norvelin.newenergycompany.database.Recorddbhelper;

/** The charging guide: nearby stations, filter, search by address, station details and navigation, guide pages. */
@Config(shadows = GuideTest.HostGeocoder.class)
public class GuideTest extends AppTest {

	/** The host's geocoder, answering the places a test gives it. */
	@Implements(Geocoder.class)
	public static class HostGeocoder {
		/**
		 * Static, so one map is shared by every HostGeocoder shadow and by every test in the run;
		 * a test that depends on it clears it and fills it before opening any screen.
		 */
		static final Map<String, Address> places = new HashMap<String, Address>();

		/**
		 * Replaces Geocoder.getFromLocationName. An exact key match yields a one-element list and
		 * any other name an empty list. max is ignored, so at most one address ever comes back.
		 */
		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			List<Address> l = new ArrayList<Address>();
			if (places.containsKey(name)) l.add(places.get(name));
			return l;
		}
	}

	/**
	 * The activity reached from the launcher, assigned by openGuide or home; list, rows and filter
	 * read it, so one of those two must run first.
	 */
	private Activity main;

	/** From the app's start with a stored user: the home screen, then the guide tab with its first page. */
	private void openGuide() throws Exception {
		main = home();
		tab(main, R.id.guide_rb);
		// The first page of the nearby list holds 15 stations. rows stays 0 until a ChargeAdapter
		// sits inside the header wrapper, so this line also waits for the first load to finish.
		assertTrue(waitFor(() -> rows() == 15));
	}

	private Activity home() throws Exception {
		// The preference and the stored member are both written before the loading screen starts,
		// so they are in place when the launch reads them.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("VERSION", 1).commit();
		RegistBean user = new RegistBean();
		user.setId("u7");
		user.setPhone("13800000007");
		user.setName("张三");
		user.setQiyeCode("");
		user.setUserSta("0");
		user.setAppApplyFlg("0");
		// Saves the member in the local database under their phone number, which gives the launch
		// a stored user to start from.
		Recorddao.addMember(new Recorddbhelper(RuntimeEnvironment.getApplication()), user, user.getPhone());
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Starts LoadingActivity with the launcher intent and follows the activity it opens next;
		// the 600 ms idle lets the home screen settle before callers use it.
		Activity home = follow(start(LoadingActivity.class, launcher));
		idle(600);
		return home;
	}

	private ListView list() {
		return (ListView) main.findViewById(R.id.company_lv);
	}

	/**
	 * Counts stations rather than list items: the wrapper adds two non-station items, the last of
	 * which is the load-more item the tests click, so 17 items mean 15 stations. It reports 0
	 * while no ChargeAdapter is wrapped.
	 */
	private int rows() {
		ListAdapter a = list().getAdapter();
		return a instanceof HeaderViewListAdapter && ((HeaderViewListAdapter) a).getWrappedAdapter() instanceof ChargeAdapter
				? a.getCount() - 2 : 0;
	}

	/**
	 * Index i counts from the first station, not from the first list item, because it reads the
	 * wrapped adapter directly; it is only valid once rows() is positive.
	 */
	private ChargingBean.Info row(int i) {
		return (ChargingBean.Info) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter().getItem(i);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Linear search by exact name; returns null when no charger matches, so callers that
	 * dereference the result rely on list names matching backend names.
	 */
	private Charger charger(String name) {
		for (Charger c : backend.state().chargers) {
			if (c.name.equals(name)) return c;
		}
		return null;
	}

	/** Opens the filter, clicks the given boxes and confirms. */
	private void filter(int... boxes) {
		main.findViewById(R.id.filter_btn).performClick();
		// The filter opens in a popup window, and the most recently created popup is taken as that
		// filter.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Each click toggles that box. With no ids the popup is confirmed unchanged, which resends
		// the query with the current choice.
		for (int id : boxes) popup.getContentView().findViewById(id).performClick();
		popup.getContentView().findViewById(R.id.sure_btn).performClick();
	}

	@Test
	public void nearbyStationsOnMapAndListPageByPage() throws Exception {
		openGuide();
		String nearest = row(0).getChargeName();
		// Row 0 is the nearest station, and the strip under the map must name the same station.
		assertEquals("青浦新城网点充电站", nearest);
		assertEquals(nearest, text(main, R.id.name_tv));
		for (int i = 1; i < 15; i++) {
			// Distances arrive as strings and are compared as numbers; every row must be no
			// farther away than the row after it.
			assertTrue(Double.valueOf(row(i - 1).getDistance()) <= Double.valueOf(row(i).getDistance()));
		}
		Charger c = charger(nearest);
		boolean marked = false;
		for (Overlay o : ((MapView) main.findViewById(R.id.bmapView)).getMap().getOverlays()) {
			// Coordinates are compared with exact equality, so the marker must carry the charger's
			// values unchanged.
			marked |= o instanceof Marker && ((Marker) o).getPosition().latitude == c.lat && ((Marker) o).getPosition().longitude == c.lng;
		}
		assertTrue(marked);
		// load more: the second page adds the last 3 of the 18 stations
		ListAdapter a = list().getAdapter();
		// Builds and clicks the last list item, the load-more item; the second page raises the
		// station count from 15 to 18.
		a.getView(a.getCount() - 1, null, list()).performClick();
		assertTrue(waitFor(() -> rows() == 18));
		// map and list
		main.findViewById(R.id.listmap_btn).performClick();
		assertEquals(View.VISIBLE, list().getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.map_rl).getVisibility());
		main.findViewById(R.id.listmap_btn).performClick();
		assertEquals(View.GONE, list().getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.map_rl).getVisibility());
		// step through them
		main.findViewById(R.id.next_btn).performClick();
		assertEquals(row(1).getChargeName(), text(main, R.id.name_tv));
		// From row 1, the first press goes back to row 0 and the second wraps around to row 17,
		// the last of the 18 stations.
		main.findViewById(R.id.pro_btn).performClick();
		main.findViewById(R.id.pro_btn).performClick();
		assertEquals(row(17).getChargeName(), text(main, R.id.name_tv));
	}

	@Test
	public void filterShowsOnlyMatchingStations() throws Exception {
		openGuide();
		filter(R.id.man_rb, R.id.nei_rb); // fast only, third-party only
		assertTrue(waitFor(() -> rows() == 9));
		for (int i = 0; i < rows(); i++) {
			Charger c = charger(row(i).getChargeName());
			// Every remaining station must have DC connectors and typeFlg "1".
			assertTrue(c.dc > 0 && c.typeFlg.equals("1"));
		}
		// Toggling san_rb on top of the earlier choice leaves nothing to match, so the list
		// empties and the top strip hides.
		filter(R.id.san_rb); // neither own nor third-party
		assertTrue(waitFor(() -> "没有数据，请重新选择筛选条件。。。".equals(toast())));
		assertEquals(0, rows());
		assertEquals(View.GONE, main.findViewById(R.id.top).getVisibility());
	}

	@Test
	public void filterReopensAsChosenAndAFailedSearchEndsItsProgress() throws Exception {
		openGuide();
		filter(R.id.man_rb, R.id.nei_rb);
		assertTrue(waitFor(() -> rows() == 9));
		main.findViewById(R.id.filter_btn).performClick();
		View box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertFalse(((CheckBox) box.findViewById(R.id.man_rb)).isChecked() || ((CheckBox) box.findViewById(R.id.nei_rb)).isChecked());
		assertTrue(((CheckBox) box.findViewById(R.id.kuai_rb)).isChecked() && ((CheckBox) box.findViewById(R.id.san_rb)).isChecked());
		// The nearby query now answers with code "1" and a message; that message must be toasted
		// and progress_ll hidden again.
		backend.on("qryAroundCharge", r -> Backend.result("1", "查询失败"));
		box.findViewById(R.id.sure_btn).performClick();
		assertTrue(waitFor(() -> "查询失败".equals(toast())));
		assertEquals(View.GONE, main.findViewById(R.id.progress_ll).getVisibility());
		// An HTTP 500 with an empty body takes the server-error path instead; filter() with no ids
		// just confirms the popup to resend the query.
		backend.on("qryAroundCharge", r -> new Backend.Reply(500, "text/plain", new byte[0]));
		filter();
		assertTrue(waitFor(() -> "服务器异常，请稍后再试".equals(toast())));
		assertEquals(View.GONE, main.findViewById(R.id.progress_ll).getVisibility());
	}

	@Test
	public void stationDetailsCallAndNavigation() throws Exception {
		openGuide();
		ListAdapter a = list().getAdapter();
		a.getView(a.getCount() - 1, null, list()).performClick();
		assertTrue(waitFor(() -> rows() == 18));
		// Position 17 includes the one list item that comes before the stations, so it opens
		// row(16), which is the first station checked below.
		list().performItemClick(null, 17, 0); // the 17th station, from the second page
		Activity details = follow(main);
		assertTrue(details instanceof GuideActivity);
		ChargingBean.Info info = row(16);
		Charger c = charger(info.getChargeName());
		assertEquals(c.name, text(details, R.id.title_tv));
		// The fee text combines the charger's paid, serviceFee and parkingFee values in this fixed
		// layout.
		assertEquals("电费：" + c.paid + "元/度   服务费：" + c.serviceFee + "元/度\n停车费：" + c.parkingFee + "元/小时", text(details, R.id.fee_tv));
		assertEquals(c.freeDc + "个", text(details, R.id.kcnum_tv));
		assertEquals(c.freeAc + "个", text(details, R.id.mcnum_tv));
		// idle_ll holds one child per free connector, that is, free AC plus free DC.
		assertEquals(c.freeAc + c.freeDc, ((LinearLayout) details.findViewById(R.id.idle_ll)).getChildCount());
		assertEquals(info.getDistance() + "公里", text(details, R.id.distance_tv));
		// previous / next, and calling: only a station with a phone is called
		details.findViewById(R.id.next_btn).performClick();
		assertEquals(row(17).getChargeName(), text(details, R.id.title_tv));
		// Next followed by previous returns the details to row 16, where the loop below starts.
		details.findViewById(R.id.pro_btn).performClick();
		int noPhone = -1;
		// Finds the first of the 18 stations whose charger has no phone; at least one must exist
		// for the walk below to stop.
		for (int i = 0; i < 18 && noPhone < 0; i++) {
			if (charger(row(i).getChargeName()).phone == null) noPhone = i;
		}
		// Walks forward from row 16 and wraps from 17 to 0 until it reaches the phoneless station;
		// for example, with noPhone 2 it visits 16, 17, 0 and 1. Each station that has a phone
		// must start an intent whose data is tel: plus that number.
		for (int i = 16; i != noPhone; i = (i + 1) % 18) {
			String phone = charger(text(details, R.id.title_tv)).phone;
			if (phone != null) {
				details.findViewById(R.id.tel_ll).performClick();
				assertEquals("tel:" + phone, started(details).getDataString());
			}
			details.findViewById(R.id.next_btn).performClick();
		}
		// At the phoneless station the field shows a dash, and tapping it starts no activity.
		assertEquals("-", text(details, R.id.tel_tv));
		details.findViewById(R.id.tel_ll).performClick();
		assertNull(started(details));
		// navigate to it
		details.findViewById(R.id.navi_btn).performClick();
		Activity navi = follow(details);
		assertTrue(navi instanceof BNDemoGuideActivity);
		// The navigation manager keeps the last planned route; entry 1 is the destination, which
		// must be the phoneless station's charger.
		List<BNRoutePlanNode> route = BaiduNaviManager.getInstance().getLastRoute();
		Charger to = charger(row(noPhone).getChargeName());
		assertEquals(to.lat, route.get(1).getLatitude(), 1e-9);
		assertEquals(to.lng, route.get(1).getLongitude(), 1e-9);
		assertEquals("起点：新能源服务中心\n终点：" + to.name, text(navi, R.id.address_tv));
	}

	@Test
	public void searchNearATypedAddress() throws Exception {
		Address huaxin = new Address(Locale.CHINA);
		huaxin.setLatitude(31.2380);
		huaxin.setLongitude(121.2210);
		// The map is static and outlives earlier tests, so it is cleared before this test's single
		// place is added.
		HostGeocoder.places.clear();
		HostGeocoder.places.put("上海市青浦区华新镇", huaxin);
		openGuide();
		main.findViewById(R.id.search_rl).performClick();
		Activity search = follow(main);
		assertTrue(search instanceof GuideSearchActivity);
		EditText box = (EditText) search.findViewById(R.id.search_cet);
		// Tapping location_tv copies the address passed in as the ADDRESS extra into the search
		// box.
		search.findViewById(R.id.location_tv).performClick();
		assertTrue(box.getText().toString().startsWith("上海市"));
		assertEquals(search.getIntent().getStringExtra("ADDRESS"), box.getText().toString());
		box.setText("中国上海市青浦区华新镇");
		search.findViewById(R.id.search_btn).performClick();
		ListView found = (ListView) search.findViewById(R.id.company_lv);
		assertTrue(waitFor(() -> found.getAdapter() != null));
		assertEquals("华新镇公共充电站", ((ChargingBean.Info) found.getAdapter().getItem(0)).getChargeName());
		// The geocoder returns an empty list for an unknown name, which must lead to the not-found
		// toast.
		box.setText("火星基地");
		search.findViewById(R.id.search_btn).performClick();
		assertTrue(waitFor(() -> "没有搜索到你输入的地址！".equals(toast())));
		// With the box empty, the search button switches to its cancel label, and pressing it
		// closes the screen.
		box.setText("");
		assertEquals("取消", ((TextView) search.findViewById(R.id.search_btn)).getText().toString());
		search.findViewById(R.id.search_btn).performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void guidePagesForEachFrom() throws Exception {
		main = home();
		// Each of the three entry points, note_tv on home, guide_ll on the settings tab, and a
		// direct start with FROM "EQ", must load its own page.
		main.findViewById(R.id.note_tv).performClick();
		assertEquals("http://www.guide.example/zhinan/jifei.html", page(follow(main)));
		tab(main, R.id.set_rb);
		// The settings tab builds its views after the switch, so guide_ll is awaited before it is
		// clicked.
		assertTrue(waitFor(() -> main.findViewById(R.id.guide_ll) != null));
		main.findViewById(R.id.guide_ll).performClick();
		assertEquals("http://www.guide.example/zhinan/", page(follow(main)));
		Intent eq = new Intent(main, WebViewNoActivity.class).putExtra("FROM", "EQ");
		assertEquals("http://www.guide.example/zhinan/qirui.html", page(start(WebViewNoActivity.class, eq)));
	}

	/**
	 * Fails unless the activity is WebViewNoActivity, then returns the URL its WebView last
	 * loaded, as Robolectric's shadow records it.
	 */
	private static String page(Activity web) {
		assertTrue(web instanceof WebViewNoActivity);
		return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
	}
}
