/*
 * Checks the application object's start-up and sign-out behaviour under Robolectric, against a
 * local BackendServer that runs once for the whole class. The companion starts the server and
 * publishes its base URL through the HttpKit.BASE_URL_SETTING system property. Robolectric then
 * creates the application for each test, and the first test expects Api.Url.BASE_URL to equal that
 * URL. The first test follows a request from getRequest through the result-body parser to the
 * server and back. The second fills the user, device and push stores, calls onSignOut and checks
 * that nothing is left.
 */
package com.zenvolix.shenai

import android.app.NotificationManager
import android.content.Context
import android.os.Process
import androidx.startup.InitializationProvider
import backend.BackendServer
import com.altania.tdcommonmodel.application.BaseApplication
import com.push.client.PushClient
import com.zenvolix.shenai.common.CommonApp
import com.zenvolix.shenai.common.GlobalVar
import com.zenvolix.shenai.entity.AppVersion
import com.zenvolix.shenai.entity.FamilyInfo
import com.zenvolix.shenai.entity.User
import com.zenvolix.shenai.mmkv.DeviceConfigMMKV
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.network.Api
import com.zenvolix.shenai.network.HttpKit
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.push.NotificationHelper
import com.zenvolix.shenai.push.PushHelp
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import rxhttp.toAwait
import rxhttp.wrapper.param.BaseRxHttp
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * The opt-in covers typeOf<AppVersion>().javaType, which the first test needs to build the
 * parser's target type.
 */
@OptIn(ExperimentalStdlibApi::class)
@RunWith(RobolectricTestRunner::class)
class AppTest {

    companion object {
        /**
         * This is lateinit, so stopBackend throws if startBackend never ran.
         */
        private lateinit var backend: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = BackendServer().start()
            // A system property outlives the application objects Robolectric rebuilds per test, so
            // every test in the class sees the same URL.
            System.setProperty(HttpKit.BASE_URL_SETTING, backend.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            // The property is cleared before stopping because it stays in the JVM, and later test
            // classes would otherwise read the URL of a stopped server.
            System.clearProperty(HttpKit.BASE_URL_SETTING)
            backend.stop()
        }
    }

    /**
     * This is a getter, so each access reads the current test's application. The cast throws
     * ClassCastException if that application is not App.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App

    @Test
    fun startSetsUpHttpNotificationChannelAndPush() {
        // Start-up must have registered this same instance with both CommonApp and
        // BaseApplication.
        assertSame(app, CommonApp.obtain())
        assertSame(app, BaseApplication.getContext())
        assertEquals(backend.baseUrl, Api.Url.BASE_URL)
        // The server's version JSON gets versionCode 7, so the parsed AppVersion must come back
        // with 7, here held as a Long.
        backend.appVersion.addProperty("versionCode", 7)
        // runBlocking is needed because the awaited call suspends.
        val version = runBlocking {
            getRequest("/version/getVersion", emptyMap())
                .toAwait(BaseRxHttp.wrapResultBodyDataParser<AppVersion>(typeOf<AppVersion>().javaType))
                .await()
        }
        assertEquals(7L, version.versionCode)
        val manager = app.getSystemService(NotificationManager::class.java)!!
        // The channel exists only if start-up created it.
        assertNotNull(manager.getNotificationChannel(NotificationHelper.CHANNEL_ID))
        // A non-null device id shows the push client was initialised during start-up.
        assertNotNull(PushClient.deviceId)
    }

    @Test
    fun signOutClearsTheUserAndDeviceStoresUnbindsPushAndRestarts() {
        // Robolectric does not create the manifest's providers: start androidx.startup's as
        // Android does, which initialises WorkManager
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // These values are seeded in every store that onSignOut has to clear.
        UserMMKV.user = User(uid = "u1", token = "t1")
        UserMMKV.family = FamilyInfo(null, "f1", "u1", "family", null, null, 1)
        DeviceConfigMMKV.hwSyncTimestampSleep = 123L
        GlobalVar.obtain().userMMKV.encode("per_user", "kept until sign-out")
        PushHelp.bindAccount(app, "u1")
        NotificationHelper.showNotification(app, "title", "content", 1)

        app.onSignOut()

        assertNull(UserMMKV.user)
        assertNull(UserMMKV.family)
        // The value reads 0 rather than 123, so the stored value was reset to its default and not
        // kept.
        assertEquals(0L, DeviceConfigMMKV.hwSyncTimestampSleep)
        // A key outside the named fields is gone too, so the whole per-user store is wiped and not
        // just its known entries.
        assertFalse(GlobalVar.obtain().userMMKV.contains("per_user"))
        assertNull(PushClient.boundAccount)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notifications posted before sign-out must all be cancelled.
        assertEquals(0, shadowOf(manager).allNotifications.size)
        val restart = shadowOf(app).nextStartedActivity
        // Sign-out relaunches the app through SplashActivity.
        assertEquals("com.zenvolix.shenai.module.launch.SplashActivity", restart.component?.className)
        // ShadowProcess records the kill of the current pid instead of ending the JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
