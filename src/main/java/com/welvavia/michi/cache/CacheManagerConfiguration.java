/*
 * Turns on Spring caching with one Guava-backed cache whose entries expire five minutes after
 * being written. It also supplies the key generator used by cached methods such as
 * ACLResolve.getAclResponse.
 */
package com.welvavia.michi.cache;

import com.google.common.cache.CacheBuilder;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.CachingConfigurer;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cache.guava.GuavaCache;
import org.springframework.cache.interceptor.CacheErrorHandler;
import org.springframework.cache.interceptor.CacheResolver;
import org.springframework.cache.interceptor.KeyGenerator;
import org.springframework.cache.interceptor.SimpleKeyGenerator;
import org.springframework.cache.support.SimpleCacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableCaching
public class CacheManagerConfiguration implements CachingConfigurer {

    public static final String ACL_CACHE = "cache_default";

    @Bean
    public CacheManager cacheManager() {
        SimpleCacheManager simpleCacheManager = new SimpleCacheManager();

        GuavaCache defaultCache = new GuavaCache(ACL_CACHE,
                CacheBuilder.newBuilder().expireAfterWrite(5, TimeUnit.MINUTES).build());

        simpleCacheManager.setCaches(Arrays.asList(defaultCache));

        return simpleCacheManager;
    }

    @Bean
    public CacheResolver cacheResolver() {
        // The CachingConfigurer methods that return null leave Spring's default cache resolver and
        // error handler in use.
        return null;
    }

    @Bean
    public CacheErrorHandler errorHandler() {
        return null;
    }

    @Bean
    public KeyGenerator keyGenerator() {
        // SimpleKeyGenerator builds the key from all method arguments, so getAclResponse entries
        // are keyed by both the context and the callee key.
        return new SimpleKeyGenerator();
    }

}
