// Stand-in for the Baidu search SDK's PoiResult (not served): one page of places found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> page;
    private final int totalPoiNum;
    private final int totalPageNum;

    PoiResult(List<PoiInfo> page, int totalPoiNum, int totalPageNum) {
        this.page = page;
        this.totalPoiNum = totalPoiNum;
        this.totalPageNum = totalPageNum;
        if (totalPoiNum == 0) {
            error = ERRORNO.RESULT_NOT_FOUND;
        }
    }

    public List<PoiInfo> getAllPoi() {
        return page;
    }

    public int getTotalPoiNum() {
        return totalPoiNum;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }
}
