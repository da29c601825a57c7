// Stand-in for the Baidu Search SDK walking route result (no walking search is made; a listener parameter type only).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
