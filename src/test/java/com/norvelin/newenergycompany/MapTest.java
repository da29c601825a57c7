/*
 * Exercises the map-based screens against the backend State. It covers stepping through cars with
 * a route drawn from the user's position, picking a pickup station or place, choosing a car at a
 * station, choosing a return station with its return-area polygon, and viewing a company car's
 * position and track. Screens are started with string extras built by extras(). Their answers are
 * read through result(), which requires the activity to have finished with RESULT_OK. Map contents
 * are checked by filtering BaiduMap overlays by type. fenceOf checks that a single polygon
 * surrounds a given station.
 */
package com.norvelin.newenergycompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.MapCalls;
import backend.State;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.norvelin.newenergycompany.activity.BNDemoGuideActivity;
import com.norvelin.newenergycompany.activity.ChooseDotActivity;
import com.norvelin.newenergycompany.activity.DotCarActivity;
import com.norvelin.newenergycompany.activity.LocationActivity;
import com.norvelin.newenergycompany.activity.LocusActivity;
import com.norvelin.newenergycompany.activity.MainActivity;
import com.norvelin.newenergycompany.activity.RentActivity;
import com.norvelin.newenergycompany.activity.SearchActivity;
import com.norvelin.newenergycompany.activity.SearchMapActivity;
import com.norvelin.newenergycompany.activity.TemporaryDetailsActivity;
import com.norvelin.newenergycompany.activity.TemporaryOrderActivity;
import com.norvelin.newenergycompany.bean.CarBean;

/** The map screens: browse cars, choose a place, a car, a return station; a car's position and track. */
public class MapTest extends AppTest {

	private static BaiduMap map(Activity a) {
		return ((MapView) a.findViewById(R.id.bmapView)).getMap();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Overlay> List<T> overlays(Activity a, Class<T> type) {
		List<T> l = new ArrayList<T>();
		for (Overlay o : map(a).getOverlays()) {
			if (type.isInstance(o)) l.add((T) o);
		}
		return l;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent extras(Class<?> to, String... kv) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), to);
		// Arguments come in key/value pairs. An unpaired trailing key is dropped because k + 1
		// must stay inside the array; three arguments, for example, yield a single extra.
		for (int k = 0; k + 1 < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
		return i;
	}

	private Intent result(Activity a) {
		// Passes only for a finished activity that set RESULT_OK, and returns the intent holding
		// the chosen values.
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent();
	}

	private static LatLng last(List<LatLng> pts) {
		return pts.get(pts.size() - 1);
	}

	/** A finger tap on the row of the list. */
	private void tap(ListView list, View row) {
		// Sends down and up events 50 ms apart at x 10, halfway down the row, so the list's own
		// touch handling turns them into an item click; the idle lets that click be delivered.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
		idle(300);
	}

	/** The map shows one return area, and it lies around the station. */
	private boolean fenceOf(Activity a, String station) {
		State.Station p = backend.state().stations.get(station);
		List<Polygon> l = overlays(a, Polygon.class);
		// Fails unless exactly one polygon with at least three points is drawn.
		if (l.size() != 1 || l.get(0).getPoints().size() < 3) return false;
		for (LatLng pt : l.get(0).getPoints()) {
			// Every vertex must lie within 0.002 degrees of the station in both axes; for a
			// latitude of 31.000, vertices from 30.998 to 31.002 pass.
			if (Math.abs(pt.latitude - p.lat) > 0.002 || Math.abs(pt.longitude - p.lng) > 0.002) return false;
		}
		return true;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void browseCarsOneByOneWithTheRouteThenBookOne() throws Exception {
		MyApplication.user_id = "u1";
		MainActivity main = start(MainActivity.class, new Intent());
		ListView cars = (ListView) main.findViewById(R.id.company_lv);
		assertTrue(waitFor(() -> cars.getAdapter() != null && cars.getAdapter().getCount() > 0));
		main.findViewById(R.id.choose_btn).performClick();
		Intent browse = started(main);
		// The browse intent carries the car list as a serializable ArrayList, and the rent screen
		// is started with that same intent.
		ArrayList<CarBean> beans = (ArrayList<CarBean>) browse.getSerializableExtra("BEAN");
		RentActivity rent = start(RentActivity.class, browse);
		LatLng me = new LatLng(State.LAT, State.LNG);
		// next, back, back again wraps to the last car
		int[] shown = { 0, 1, 0, beans.size() - 1 };
		int[] then = { R.id.next_btn, R.id.pro_btn, R.id.pro_btn, 0 };
		for (int k = 0; k < shown.length; k++) {
			CarBean car = beans.get(shown[k]);
			// Ynode holds the latitude and Xnode the longitude; the route must end at the car and
			// start at State.LAT/State.LNG.
			LatLng at = new LatLng(Double.valueOf(car.getYnode()), Double.valueOf(car.getXnode()));
			assertTrue(waitFor(() -> !overlays(rent, Polyline.class).isEmpty()
					&& last(overlays(rent, Polyline.class).get(0).getPoints()).equals(at)));
			assertEquals(me, overlays(rent, Polyline.class).get(0).getPoints().get(0));
			assertEquals(car.getPlateNum(), text(rent, R.id.carid_tv));
			assertEquals(car.getDistance() + "公里", text(rent, R.id.distance_tv));
			if (then[k] != 0) rent.findViewById(then[k]).performClick();
		}
		// top opens the current car's details, and begin_btn books it and finishes the rent
		// screen; both intents must carry the last car.
		rent.findViewById(R.id.top).performClick();
		Intent details = started(rent);
		assertEquals(TemporaryDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(beans.get(beans.size() - 1).getId(), ((CarBean) details.getSerializableExtra("BEAN")).getId());
		rent.findViewById(R.id.begin_btn).performClick();
		Intent book = started(rent);
		assertEquals(TemporaryOrderActivity.class.getName(), book.getComponent().getClassName());
		assertEquals(beans.get(beans.size() - 1).getId(), ((CarBean) book.getSerializableExtra("BEAN")).getId());
		assertTrue(rent.isFinishing());
	}

	@Test
	public void choosePickupStationFromTheNearbyOnes() throws Exception {
		SearchActivity search = start(SearchActivity.class, extras(SearchActivity.class,
				"LNG", "" + State.LNG, "LAT", "" + State.LAT, "ADDRESS", "公园路1号", "BUILD", "青浦新城"));
		ListView list = (ListView) search.findViewById(R.id.address_lv);
		assertTrue(waitFor(() -> list.getChildCount() >= 2));
		// Child 1 is the second row. The returned TAG joins P02's name, address, longitude and
		// latitude with @ in that order.
		list.getChildAt(1).performClick();
		search.findViewById(R.id.set_btn).performClick();
		State.Station p = backend.state().stations.get("P02");
		assertEquals(p.name + "@" + p.addr + "@" + p.lng + "@" + p.lat, result(search).getStringExtra("TAG"));
	}

	@Test
	public void choosePickupPlaceByMovingTheMapOrTypingIt() throws Exception {
		SearchMapActivity pick = start(SearchMapActivity.class, extras(SearchMapActivity.class,
				"LNG", "" + State.LNG, "LAT", "" + State.LAT, "ADDRESS", "公园路1号", "BUILD", "青浦新城"));
		idle(300);
		// the user drags the map: the place at the centre is looked up
		map(pick).setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(30.91, 121.03), 15f));
		// build_tv shows the map centre with four decimals followed by a fixed suffix.
		assertTrue(waitFor(() -> text(pick, R.id.build_tv).equals("30.9100,121.0300附近")));
		EditText typed = (EditText) pick.findViewById(R.id.address_cet);
		// An empty address only toasts an error; a typed coordinate moves the map centre there and
		// is then looked up the same way as a drag.
		typed.setText("");
		pick.findViewById(R.id.other_btn).performClick();
		assertEquals("请填写地址", toast());
		typed.setText("北纬30.95 东经121.05");
		pick.findViewById(R.id.other_btn).performClick();
		assertTrue(waitFor(() -> text(pick, R.id.build_tv).equals("30.9500,121.0500附近")));
		assertEquals(new LatLng(30.95, 121.05), map(pick).getMapStatus().target);
		// Confirming returns the current centre as LAT and LNG strings.
		pick.findViewById(R.id.confirm_btn).performClick();
		Intent back = result(pick);
		assertEquals(new LatLng(30.95, 121.05), new LatLng(Double.valueOf(back.getStringExtra("LAT")), Double.valueOf(back.getStringExtra("LNG"))));
	}

	@Test
	public void chooseCarAtAStation() throws Exception {
		DotCarActivity dots = start(DotCarActivity.class, extras(DotCarActivity.class,
				"LNG", "" + State.LNG, "LAT", "" + State.LAT));
		ListView list = (ListView) dots.findViewById(R.id.company_lv);
		assertTrue(waitFor(() -> list.getAdapter() != null));
		// nearest first: P01 about 300 m away, then P02
		View p1 = list.getAdapter().getView(0, null, list), p2 = list.getAdapter().getView(1, null, list);
		assertEquals("青浦新城网点", ((TextView) p1.findViewById(R.id.dot_name_tv)).getText().toString());
		assertEquals("淀山湖大道网点", ((TextView) p2.findViewById(R.id.dot_name_tv)).getText().toString());
		ViewGroup cars = (ViewGroup) p2.findViewById(R.id.car_ll);
		// P02's row holds one view per car, three here; clicking the first one finishes the screen
		// with that car's data.
		assertEquals(3, cars.getChildCount());
		cars.getChildAt(0).performClick();
		Intent back = result(dots);
		State.Car car = backend.state().cars.get(back.getStringExtra("ID"));
		assertEquals("P02", car.poiId);
		assertEquals(car.plateNum, back.getStringExtra("PLATENUM"));
		// The price string joins tUnit and kUnit in a fixed layout.
		assertEquals(car.tUnit + "元/分+" + car.kUnit + "元/公里", back.getStringExtra("PRICE"));
		assertEquals("淀山湖大道网点", back.getStringExtra("BUILD"));
	}

	@Test
	public void chooseReturnStationSeeingItsAreaAndTheCar() throws Exception {
		// Car 1004 is identified by its VIN, and its marker must sit at the car's stored
		// coordinates.
		State.Car car = backend.state().cars.get("1004");
		ChooseDotActivity choose = start(ChooseDotActivity.class, extras(ChooseDotActivity.class, "VIN", car.vin));
		// the nearest station is chosen first: its return area and the car are drawn
		assertTrue(waitFor(() -> fenceOf(choose, "P01")));
		LatLng carAt = new LatLng(car.lat, car.lng);
		assertTrue(overlays(choose, Marker.class).stream().anyMatch(m -> m.getPosition().equals(carAt)));
		// P03 (next but one) has no return area
		choose.findViewById(R.id.next_btn).performClick();
		assertTrue(waitFor(() -> fenceOf(choose, "P02")));
		// The second press of next reaches P03, which has no return area, so a toast appears and
		// no polygon is drawn.
		choose.findViewById(R.id.next_btn).performClick();
		assertTrue(waitFor(() -> "此站点未设定还车区域".equals(toast())));
		assertTrue(overlays(choose, Polygon.class).isEmpty());
		// picking P02 in the list
		choose.findViewById(R.id.other_btn).performClick();
		ListView list = (ListView) choose.findViewById(R.id.dot_lv);
		idle(200);
		// getChildAt counts only visible rows, so the row index is shifted by the first visible
		// position.
		tap(list, list.getChildAt(2 - list.getFirstVisiblePosition())); // row 2: P02, after the header
		assertTrue(waitFor(() -> fenceOf(choose, "P02")));
		choose.findViewById(R.id.sure_btn).performClick();
		Intent back = result(choose);
		assertEquals("P02", back.getStringExtra("ID"));
		assertEquals("淀山湖大道网点", back.getStringExtra("NAME"));
	}

	@Test
	public void returnStationWithCheckFlagStartsNavigation() throws Exception {
		// With FLAG set to CHECK, confirming opens navigation instead of returning a result, and
		// the route must end at P01.
		ChooseDotActivity choose = start(ChooseDotActivity.class, extras(ChooseDotActivity.class, "FLAG", "CHECK"));
		assertTrue(waitFor(() -> fenceOf(choose, "P01")));
		choose.findViewById(R.id.sure_btn).performClick();
		Activity guide = follow(choose);
		assertTrue(guide instanceof BNDemoGuideActivity);
		State.Station p1 = backend.state().stations.get("P01");
		assertEquals(new LatLng(p1.lat, p1.lng), last(overlays(guide, Polyline.class).get(0).getPoints()));
	}

	@Test
	public void returnStationNeedsAStationNearby() throws Exception {
		((MyApplication) RuntimeEnvironment.getApplication()).lat = "39.9";
		((MyApplication) RuntimeEnvironment.getApplication()).lng = "116.4";
		// The position stored just before start is away from the backend stations, so nothing is
		// chosen and confirming only toasts.
		ChooseDotActivity choose = start(ChooseDotActivity.class, extras(ChooseDotActivity.class));
		idle(1000);
		choose.findViewById(R.id.sure_btn).performClick();
		assertEquals("请选择网点！", toast());
	}

	@Test
	public void returnStationsBeforeAnAreaOrWithNoneNearby() throws Exception {
		// The fence query fails with code -1; the station list must still work, and tapping row 2
		// must show P02's name.
		backend.on("qrycarfence", r -> Backend.result("-1", "查询失败"));
		ChooseDotActivity choose = start(ChooseDotActivity.class, extras(ChooseDotActivity.class));
		assertTrue(waitFor(() -> "查询失败".equals(toast())));
		choose.findViewById(R.id.other_btn).performClick();
		ListView list = (ListView) choose.findViewById(R.id.dot_lv);
		idle(200);
		tap(list, list.getChildAt(2 - list.getFirstVisiblePosition())); // row 2: P02
		assertEquals("淀山湖大道网点", text(choose, R.id.name_tv));

		((MyApplication) RuntimeEnvironment.getApplication()).lat = "39.9";
		((MyApplication) RuntimeEnvironment.getApplication()).lng = "116.4";
		ChooseDotActivity none = start(ChooseDotActivity.class, extras(ChooseDotActivity.class));
		idle(1000);
		// With no station nearby there is nothing to step through, and pressing next or previous
		// must not finish the screen.
		none.findViewById(R.id.next_btn).performClick();
		none.findViewById(R.id.pro_btn).performClick();
		assertFalse(none.isFinishing());
	}

	@Test
	public void seeWhereACompanyCarIsAndTheTrackItDrove() throws Exception {
		State s = backend.state();
		State.Car car = s.cars.get("1001");
		LatLng from = new LatLng(car.lat, car.lng);
		// Two reports follow the car's stored position, so the track has three points from the
		// start to the last report, while the location screen marks only the last report.
		MapCalls.report(s, "1001", 30.91, 121.03);
		MapCalls.report(s, "1001", 30.92, 121.04);
		LocationActivity where = start(LocationActivity.class, extras(LocationActivity.class, "CARID", "1001"));
		assertTrue(waitFor(() -> overlays(where, Marker.class).size() == 1));
		assertEquals(new LatLng(30.92, 121.04), overlays(where, Marker.class).get(0).getPosition());
		assertEquals(car.plateNum, text(where, R.id.plate_tv));
		LocusActivity track = start(LocusActivity.class, extras(LocusActivity.class, "ID", "1001", "VIN", car.vin));
		assertTrue(waitFor(() -> overlays(track, Polyline.class).size() == 1));
		List<LatLng> line = overlays(track, Polyline.class).get(0).getPoints();
		assertEquals(3, line.size());
		assertEquals(from, line.get(0));
		assertEquals(new LatLng(30.92, 121.04), last(line));
		// the day before: the car stood where it was
		track.findViewById(R.id.pro_btn).performClick();
		// The previous day has no line, and two markers are drawn instead, the first at the car's
		// starting point.
		assertTrue(waitFor(() -> overlays(track, Polyline.class).isEmpty() && overlays(track, Marker.class).size() == 2));
		assertEquals(from, overlays(track, Marker.class).get(0).getPosition());
	}
}
