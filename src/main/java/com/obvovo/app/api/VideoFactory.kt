/*
 * Builds data source factories for the media players that read through one disk cache shared by
 * the whole process. The cache is created lazily on first use and kept in the object. Each call
 * makes a fresh network upstream, but every factory returned reads from and writes to the same
 * SimpleCache.
 */
package com.obvovo.app.api

import android.content.Context
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.io.File

/**
 * Video data for the players: from the network through one shared disk cache, so a video seen
 * again in the feed doesn't load twice.
 */
object VideoFactory {
    private var cache: SimpleCache? = null

    /**
     * Synchronized so two callers can't each create a SimpleCache, since only one SimpleCache may
     * use a folder at a time. The cache lives in cacheDir/video, is capped at 200 MiB and evicts
     * the least recently used data first.
     */
    @Synchronized
    private fun cache(context: Context): SimpleCache = cache ?: SimpleCache(
        File(context.cacheDir, "video"),
        LeastRecentlyUsedCacheEvictor(200L * 1024 * 1024),
        StandaloneDatabaseProvider(context)
    ).also { cache = it }

    fun getDataSourceFactory(context: Context): DataSource.Factory {
        // Cross-protocol redirects are allowed, so a URL that redirects from http to https, or
        // back, still plays.
        val upstream = DefaultDataSource.Factory(context, DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true))
        // FLAG_IGNORE_CACHE_ON_ERROR sends reads to the network when the cache fails, instead of
        // failing playback.
        return CacheDataSource.Factory()
            .setCache(cache(context.applicationContext))
            .setUpstreamDataSourceFactory(upstream)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
    }
}
