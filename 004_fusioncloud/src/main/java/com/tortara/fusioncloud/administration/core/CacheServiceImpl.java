package com.tortara.fusioncloud.administration.core;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CacheServiceImpl implements CacheService {

    @Autowired
    private CacheManager cacheManager;

    @Override
    public void clearCache(String cacheName) {
        // A null or empty name removes all caches from the manager, not just their contents. A
        // named cache keeps existing and only loses its entries.
        if (StringUtils.isNotEmpty(cacheName)) {
            Cache cache = cacheManager.getCache(cacheName);
            cache.removeAll();
        } else {
            cacheManager.removeAllCaches();
        }
    }



}
