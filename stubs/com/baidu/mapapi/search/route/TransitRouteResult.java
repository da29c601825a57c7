// Stand-in for the Baidu Search SDK transit route result (no transit search is made; a listener parameter type only).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
