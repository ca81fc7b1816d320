package com.tortara.fusioncloud.administration.core;

/**
 * Clears a named cache, or every cache when the name is empty.
 */
public interface CacheService {

    /**
     * Clears cache based on cacheName passed as the parameter.
     * @param cacheName cache to be cleared
     */
    void clearCache(String cacheName);
}
