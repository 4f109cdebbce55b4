// Stand-in for the Baidu search SDK's PoiDetailSearchResult (not served): never produced here, only named by the listener.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
