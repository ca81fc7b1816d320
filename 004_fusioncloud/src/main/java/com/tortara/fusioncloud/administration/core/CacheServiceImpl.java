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
        // A null or empty name empties every cache; the caches themselves stay, as the cached
        // services still use them.
        if (StringUtils.isNotEmpty(cacheName)) {
            Cache cache = cacheManager.getCache(cacheName);
            if (cache == null) {
                throw new IllegalArgumentException("Unknown cache: " + cacheName);
            }
            cache.removeAll();
        } else {
            cacheManager.clearAll();
        }
    }



}
