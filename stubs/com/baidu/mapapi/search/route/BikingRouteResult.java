// Stand-in for the Baidu Search SDK biking route result (no biking search is made; a listener parameter type only).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
