/*
 * Exercises the network helpers against one BackendServer per class: envelope parsers that differ
 * on failure codes, RxHttp cache modes, the execute coroutine helper, and DeviceConfigMMKV's
 * syncing of bound devices with the server. Every test calls startApp first, so the App is created
 * before any request. The cache test stops the server and starts it again on the same port, which
 * keeps the base URL already published valid.
 */
package com.zenvolix.shenai.network

import backend.BackendServer
import com.zenvolix.shenai.App
import com.zenvolix.shenai.entity.User
import com.zenvolix.shenai.mmkv.DeviceConfigMMKV
import com.zenvolix.shenai.mmkv.UserMMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import rxhttp.toAwait
import rxhttp.tryAwait
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.param.BaseRxHttp
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * Needed for typeOf<...>().javaType, which builds the reflected types that the parsers are given.
 */
@OptIn(ExperimentalStdlibApi::class)
@RunWith(RobolectricTestRunner::class)
class NetworkKitTest {

    companion object {
        /**
         * A var, because the cache test replaces it with a server restarted on the same port.
         */
        private lateinit var backend: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = BackendServer().start()
            System.setProperty(HttpKit.BASE_URL_SETTING, backend.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            System.clearProperty(HttpKit.BASE_URL_SETTING)
            backend.stop()
        }
    }

    /**
     * The cast makes the test stop at once if Robolectric's application is not App.
     */
    private fun startApp() = RuntimeEnvironment.getApplication() as App

    @Test
    fun failedEnvelopeIsReturnedByResultBodyParserButThrownByTheDataParser() = runBlocking {
        startApp()
        // An empty sn makes the server answer with code 500.
        val envelope = getRequest("/user/device/checkDeviceWarehoused", mapOf("sn" to ""))
            .toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType)).await()
        assertEquals(500, envelope.code)
        try {
            getRequest("/user/device/checkDeviceWarehoused", mapOf("sn" to ""))
                .toAwait(BaseRxHttp.wrapResultBodyDataParser<Any>(typeOf<Any>().javaType)).await()
            fail("code 500 must throw")
        } catch (e: ResultBodyException) {
            // getErrorMsg pulls the server's message out of the exception.
            assertEquals("sn not warehoused", getErrorMsg(e))
        }
    }

    @Test
    fun cacheAnswersWhenTheNetworkFailsAndForCacheOnlyRequests() = runBlocking {
        startApp()
        val params = mapOf("pageSize" to 50)
        val parser = ResultBodyArrayParser<Map<String, Any?>>(typeOf<Map<String, Any?>>().javaType)
        // REQUEST_NETWORK_FAILED_READ_CACHE tries the network first, stores the reply, and falls
        // back to the stored copy when the request fails.
        val fresh = getRequest("/client/device/list", params, cacheMode = CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
            .toAwait(parser).await()
        assertEquals(1, fresh.size)
        // A cache-only read with the same params returns what was stored.
        assertEquals(fresh, getCacheOnly("/client/device/list", params).toAwait(parser).await())
        // pageSize 10 was never requested, so nothing is stored under it; tryAwait gives null
        // where await would throw.
        assertNull(getCacheOnly("/client/device/list", mapOf("pageSize" to 10)).toAwait(parser).tryAwait())
        // The port is saved so the restarted server keeps the same base URL.
        val port = backend.port
        backend.stop()
        try {
            val offline = getRequest("/client/device/list", params, cacheMode = CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
                .toAwait(parser).await()
            assertEquals(fresh, offline)
        } finally {
            // Restarted in finally, so later tests in the class still have a server even if the
            // offline assertion fails.
            backend = BackendServer(port).start()
        }
    }

    @Test
    fun executeHandsFailuresToOnErrorAndAlwaysRunsOnFinally() = runBlocking {
        startApp()
        val calls = mutableListOf<String>()
        // Unconfined runs the blocks inline on the calling thread; join waits until the whole
        // chain, onFinally included, has run.
        CoroutineScope(Dispatchers.Unconfined).execute(
            { throw IllegalStateException("boom") },
            { calls.add("error ${it.message}") },
            { calls.add("start") },
            { calls.add("finally") }
        ).join()
        // The order shows onStart runs before the block, and onFinally runs even though the block
        // threw.
        assertEquals(listOf("start", "error boom", "finally"), calls)
    }

    @Test
    fun boundDevicesComeFromTheServerAndUnbindingRemovesThem() = runBlocking {
        startApp()
        // Sets the signed-in uid that the device calls below use.
        UserMMKV.user = User(uid = "u-dev")
        // Registers one device on the server for u-dev.
        postRequest("/user/device/match", mapOf("uid" to "u-dev", "mac" to "AA:BB", "product" to "HUAWEI", "sn" to "SN1"))
            .toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType)).await()
        // Fetches the bound devices from the server and also stores them in
        // DeviceConfigMMKV.boundDevices, as the next assertion checks.
        val bound = DeviceConfigMMKV.getBoundDevices()
        assertEquals(listOf("AA:BB"), bound.map { it.mac })
        assertEquals(bound, DeviceConfigMMKV.boundDevices)
        // Unbinding on the server means the next fetch returns nothing.
        DeviceConfigMMKV.syncUnbindStateToCloud(mac = "AA:BB")
        assertTrue(DeviceConfigMMKV.getBoundDevices().isEmpty())
    }
}
