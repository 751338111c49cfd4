/*
 * Stand-in for the RxHttp library (rxhttp.*): how a request uses the response cache.
 */
package rxhttp.wrapper.cache

/**
 * RxHttp's CacheMode has more than these three.
 */
enum class CacheMode {
    /** Network only; nothing is read from or written to the cache. */
    ONLY_NETWORK,

    /** Cache only; fails when nothing is cached for the request. */
    ONLY_CACHE,

    /** Network first, a successful answer is cached; on a network failure the cache answers. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
