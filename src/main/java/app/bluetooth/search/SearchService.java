package app.bluetooth.search;

import app.search.SearchCallback;

/**
 * 蓝牙搜索服务
 */

public interface SearchService {

    /**
     * 停止搜索
     */
    void stop();

    /**
     * 开始搜索
     */
    void start(ProxyHandler task, SearchCallback callback);

}
