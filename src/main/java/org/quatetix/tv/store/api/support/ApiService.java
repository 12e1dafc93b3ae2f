package org.quatetix.tv.store.api.support;

import org.quatetix.tv.common.Chain;
import org.quatetix.tv.store.api.StoreApiService;
import org.quatetix.tv.store.api.impl.LocalApiService;
import org.quatetix.tv.store.api.impl.RemoteApiService;

/**
 * 服务入口：本地缓存优先，再到远程网关
 */
public class ApiService implements Chain<StoreApiService> {
    private static final ApiService CHAIN = new ApiService();

    private final StoreApiService local;
    private final StoreApiService remote;

    private ApiService() {
        this.local = new LocalApiService(this);
        this.remote = new RemoteApiService(this);
    }

    public static StoreApiService getInstance() {
        return CHAIN.local;
    }

    /**
     * 服务链：本地 -> 远程 -> 无
     */
    @Override
    public StoreApiService next(StoreApiService source) {
        return source == local ? remote : null;
    }
}
