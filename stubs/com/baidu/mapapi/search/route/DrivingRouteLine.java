// Stand-in for the Baidu Search SDK driving route: steps whose way points lead from the start to the end.
package com.baidu.mapapi.search.route;

import java.util.List;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

public class DrivingRouteLine extends RouteLine {

	public static class DrivingStep {
		private final List<LatLng> wayPoints;

		DrivingStep(List<LatLng> wayPoints) {
			this.wayPoints = wayPoints;
		}

		/** The points of this step, first to last. */
		public List<LatLng> getWayPoints() {
			return wayPoints;
		}
	}

	private final List<DrivingStep> steps;

	DrivingRouteLine(RouteNode starting, RouteNode terminal, List<DrivingStep> steps) {
		super(starting, terminal);
		this.steps = steps;
	}

	public List<DrivingStep> getAllStep() {
		return steps;
	}
}
