/*
 * Runs the app's watch operations end to end inside Robolectric. DeviceHwAcKit connects and binds,
 * DeviceHwSetKit reads and writes settings, and HwWorkerKit's WorkManager chain pulls history from
 * the watch and uploads it to a local BackendServer. setUp routes bindService to the app's own
 * HiHealthService and WearService, and provides a validated network, a battery broadcast and the
 * Bluetooth connect permission. It also prepares a StandInWatch with its scripted replies. A test
 * then advertises the watch, launches a job on Dispatchers.Default, hands the phone's socket to
 * the watch and spins the main looper until the job completes. The SDK singletons are torn down
 * before and after every test because they outlive the per-test application.
 */
package com.zenvolix.shenai.bleDevice.huawei

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanResult
import android.content.ComponentName
import android.content.Intent
import android.os.BatteryManager
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.SynchronousExecutor
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import backend.BackendServer
import com.altania.iwearkit.data.store.HiHealthDataStore
import com.altania.iwearservice.HiHealthService
import com.altania.tdbtsdk.btsdkapi.BTSDKApi
import com.altania.tdcommonmodel.HEXUtils
import com.altania.tdcoresleepmgr.TdSegmentSleepMgr
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr
import com.altania.tdservicesmgr.WearService
import com.altania.tdservicesmgr.remote.TdFitnessManager
import com.altania.tdservicesmgr.remote.TdHeartRateManager
import com.altania.tdservicesmgr.manager.WearServiceManager
import com.zenvolix.shenai.App
import com.zenvolix.shenai.entity.User
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.network.HttpKit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import rxhttp.toAwait
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import standin.watch.StandInWatch
import wear.api.KitHarness

/**
 * The app's watch jobs as the app calls them (DeviceHwAcKit, DeviceHwSetKit, HwWorkerKit):
 * through HiHealthDataStore, the kit service and the device manager to the stand-in watch over
 * the RFCOMM link, with uploads reaching the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class WatchJobsTest {

    companion object {
        /**
         * MAC is used both to find the advertised device and to look up the phone's link to it.
         */
        const val MAC = "AA:BB:CC:DD:EE:01"
        const val NAME = "HUAWEI WATCH GT 2-3A1"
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

        /**
         * This flag lives in the companion, so once it is set, initWorkManager does nothing for
         * the remaining tests.
         */
        private var workManagerReady = false

        /** WorkManager as the library's startup initializer sets it up, in the app's main process. */
        private fun initWorkManager(app: App) {
            if (!workManagerReady) {
                // SynchronousExecutor runs WorkManager's internal tasks on the calling thread. The
                // default process name must match the process name set in setUp, or WorkManager
                // treats the process as secondary and does not run the work.
                val executor = SynchronousExecutor()
                val configuration = Configuration.Builder().setExecutor(executor).setDefaultProcessName(app.packageName).build()
                WorkManagerImpl.setDelegate(WorkManagerImpl(app, configuration, WorkManagerTaskExecutor(executor), true))
                workManagerReady = true
            }
        }

        /**
         * Every frame the watch answers or receives is built from these tag-length-value hex
         * pieces.
         */
        fun tlv(tag: Int, valueHex: String): String = HEXUtils.buildTlvHex(tag, valueHex)
    }

    private lateinit var app: App
    private lateinit var watch: StandInWatch

    @Before
    fun setUp() {
        // Robolectric builds a fresh App for each test, so it is re-read here.
        app = RuntimeEnvironment.getApplication() as App
        // the app's main process, where WorkManager runs its work
        org.robolectric.shadows.ShadowApplication.setProcessName(app.packageName)
        initWorkManager(app)
        // The SDK is also torn down before each test, so leftovers of a test that failed mid-way
        // cannot reach this one.
        tearDownSdk()
        // managers made by earlier tests keep their device manager: they use this test's
        TdHeartRateManager.getInstance().mTdDeviceMgr = TdDeviceMgr.getInstance(app)
        UserMMKV.user = User(uid = "u1", token = "t1", phone = "13800000000")
        // Cleared so that the upload assertions see only this test's posts.
        backend.posted.clear()
        // BLUETOOTH_SCAN stays refused, so the periodic re-sync stays out of the way.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        // With the adapter off, neither scans nor connects would start.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // a validated network, as WorkManager needs for CONNECTED work
        for (context in listOf(app, WorkManagerImpl.getInstance(app).applicationContext)) {
            val connectivity = context.getSystemService(android.net.ConnectivityManager::class.java)!!
            val capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            // The capabilities are attached to whatever network is currently active.
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        }
        // The broadcast is sticky, so a receiver registered later still gets it at once: level 80
        // out of scale 100, discharging.
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
        )
        // The app's own services, bound as the system would bind them.
        val kit = Robolectric.buildService(HiHealthService::class.java).create().get()
        // A bindService call with this action and package now receives the kit service's binder.
        val kitIntent = Intent(HiHealthDataStore.ACTION_HIHEALTH_SERVICE).setPackage(app.packageName)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            kitIntent, ComponentName(app, HiHealthService::class.java), kit.onBind(kitIntent)
        )
        // WearService is bound by class name, not action, so the intent names WEAR_SERVICE_CLASS
        // directly.
        val wear = Robolectric.buildService(WearService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent().setClassName(app, WearServiceManager.WEAR_SERVICE_CLASS),
            ComponentName(app, WearService::class.java), wear.onBind(null)
        )
        watch = StandInWatch(NAME, MAC, 34).withCommands(1, 5, 8, 53, 55).withCapabilityBits(5)
        // battery 5.1.8: 64 %
        watch.answer(1, 8, "0108" + tlv(1, "40"))
    }

    @After
    fun tearDown() {
        // LiveData posts still queued must land before the looper is reset.
        KitHarness.idle()
        // Cancelled by its unique-work name, so a chain still queued does not run into the next
        // test.
        androidx.work.WorkManager.getInstance(app).cancelUniqueWork(HwWorkerKit.TAG)
        // The kit service goes away with the test's application: the static clients start over.
        shadowOf(app).boundServiceConnections.forEach { it.onServiceDisconnected(null) }
        // The device manager is destroyed before tearDownSdk drops the singletons that hold it.
        TdDeviceMgr.getInstance(app).destroy()
        tearDownSdk()
        // ShadowBluetoothDevice keeps static state between tests, so it is reset here.
        ShadowBluetoothDevice.reset()
    }

    /** The SDK's singletons start over with each test's application. */
    private fun tearDownSdk() {
        // The Bluetooth API instance is destroyed first, then the device manager instance and the
        // record of used devices.
        BTSDKApi.getBTSDKAPiInstance(app).destroy()
        TdDeviceMgr.destroyInstance()
        TdDeviceMgr.sUsedDeviceStatus.clear()
        KitHarness.resetSdk()
        // settings still waiting for a watch of an earlier test
        TdFitnessManager.mSetDeviceUserInfoCallback = null
        TdFitnessManager.mSetContinueMeasureHeartRateCallback = null
        TdFitnessManager.mSetEnableCoreSleepCallback = null
        TdFitnessManager.mSetHeartRateRemindCallback = null
        TdFitnessManager.mSetBloodOxygenEnableCallback = null
        // the sleep manager reads its files through the context it was made with, and a sleep
        // query of a cancelled sync chain still waits in it
        TdSegmentSleepMgr.instance = null
    }

    /** Runs the main looper until the condition holds; the work runs on other threads. */
    private fun waitUntil(seconds: Int = 30, condition: () -> Boolean) = KitHarness.waitFor(seconds) { condition() }

    /**
     * A job that threw fails the test here: getCompleted rethrows its exception, hence the opt-in
     * suppression for that experimental call.
     */
    private fun <T> await(job: Deferred<T>, seconds: Int = 60): T {
        waitUntil(seconds) { job.isCompleted }
        @Suppress("OPT_IN_USAGE")
        return job.getCompleted()
    }

    /**
     * Each call makes a new scope that is never cancelled, so a job's failure shows up only
     * through await.
     */
    private fun <T> launch(block: suspend CoroutineScope.() -> T) = CoroutineScope(Dispatchers.Default).async(block = block)

    /** The watch as the phone sees it advertising. */
    private fun advertise() {
        // getRemoteDevice returns the shadowed device, whose name is set so that the scan result
        // carries NAME.
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)
        shadowOf(device).setName(NAME)
        shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner)
            .addScanResult(ScanResult(device, null, -50, 0L))
    }

    /** Hands the socket the phone opens to the stand-in watch. */
    private fun serveWatch() {
        // The lambda re-queries each time because the link object appears only after connect has
        // started opening the socket.
        val link = { BTSDKApi.getBTSDKAPiInstance(null).getBtDeviceInstanceById(0, MAC) }
        // The socket exists only once connectX has run far enough, so this wait must follow the
        // launch.
        waitUntil { link()?.mBtSocket != null }
        watch.attach(link().mBtSocket)
    }

    /** Connect and bind as the bind screen runs them; the watch ends connected and bound. */
    private fun connectAndBind(): Pair<Int, String> {
        advertise()
        // The connect runs off the test thread while serveWatch waits for its socket; calling it
        // directly here would block before the watch could be attached.
        val job = launch { DeviceHwAcKit.connectX(MAC) }
        serveWatch()
        // also keeps the connect's own code and JSON as the return value while
        // KitHarness.connected runs after it.
        return await(job).also { KitHarness.connected(MAC) }
    }

    @Test
    fun scanListsTheWatchByNameAndMac() {
        advertise()
        DeviceHwAcKit.startScan()
        // Scan results reach the LiveData asynchronously, so the test polls until a result is
        // present.
        waitUntil { DeviceHwAcKit.scanResultLive.value?.second != null }
        val result = DeviceHwAcKit.scanResultLive.value!!.second!!
        assertEquals(NAME, result.device.name)
        assertEquals(MAC, result.device.address)
        // Stopped so the scanner does not keep running into later tests.
        DeviceHwAcKit.stopScan()
    }

    @Test
    fun connectVibratesAndBindsTheWatchOnTheServer() {
        watch.withSerial("2A1B0012345")
        val (code, json) = connectAndBind()
        // The JSON is passed as the assertion message, so a failed bind shows the reply.
        assertEquals(json, 0, code)
        assertEquals(0, DeviceHwAcKit.connectStatusLive.value)
        assertEquals(MAC, DeviceHwAcKit.hwDeviceMac)
        // Exactly one command 0x2E/1 frame reached the watch during connect.
        assertEquals(1, watch.received(0x2E, 1).size)
        // single() fails if the bind was posted zero times or more than once.
        val match = backend.posted["/user/device/match"]!!.single()
        assertEquals(MAC, match.get("mac").asString)
        assertEquals("HAY10", match.get("alias").asString)
        assertEquals("u1", match.get("uid").asString)
        assertEquals("2A1B0012345", match.get("sn").asString)
    }

    @Test
    fun batteryLevelOfTheConnectedWatch() {
        connectAndBind()
        val battery = await(launch { DeviceHwSetKit.getBattery() })
        // The result is code 0 with the level from the 5.1.8 reply scripted in setUp.
        assertEquals(0 to 64, battery)
        // The LiveData is updated asynchronously, so the test waits for it.
        waitUntil { DeviceHwSetKit.batteryLive.value == 64 }
    }

    @Test
    fun deviceSettingsFromTheUsersConfigReachTheWatch() {
        connectAndBind()
        // the kit's own first-connect settings (alarms off, TruSleep on, heart-rate mode 1) are answered
        waitUntil { watch.received(7, 0x17).isNotEmpty() && TdFitnessManager.mSetHeartRateRemindCallback == null }
        // the user's config as the device settings screen stores it
        val config = hashMapOf<String, Any?>(
            "uid" to "u1", "restHeartMeasureMode" to 0, "sleepSwitch" to 0, "restHeartSwitch" to 1,
            "restHeartMax" to 150, "restHeartMin" to 45, "spo2Switch" to 1, "spo2Min" to 90
        )
        // The backend keeps the posted config, and syncHwSetting reads it back from there.
        await(launch {
            com.zenvolix.shenai.network.postRequest("/userDeviceConfig/updateUserConfig", config)
                .toAwait(com.zenvolix.shenai.network.ResultBodyParser<Any>(Any::class.java)).await()
        })
        await(launch { DeviceHwSetKit.syncHwSetting(MAC) })
        // heart-rate mode, TruSleep, high and low heart-rate alarms, SpO2-low alarm
        assertEquals("0717" + tlv(1, "00"), watch.received(7, 0x17).last())
        assertEquals("0716" + tlv(1, "00"), watch.received(7, 0x16).last())
        assertEquals("071D" + tlv(1, "01") + tlv(2, "96"), watch.received(7, 0x1D).last())
        assertEquals("0722" + tlv(1, "01") + tlv(2, "2D"), watch.received(7, 0x22).last())
        assertEquals("0725" + tlv(1, "01") + tlv(2, "5A"), watch.received(7, 0x25).last())
    }

    @Test
    fun notificationToTheWatch() {
        connectAndBind()
        // The frame carries the UTF-8 bytes of the title and of the content.
        assertTrue(await(launch { DeviceHwSetKit.sendMsg("服药提醒", "请按时服药", 1) }))
        val frame = watch.received(2, 1).single()
        assertTrue(frame.contains(HEXUtils.byteToHex("服药提醒".toByteArray())))
        assertTrue(frame.contains(HEXUtils.byteToHex("请按时服药".toByteArray())))
        // a notification the watch refuses is reported as not sent
        watch.answer(2, 1, "0201" + tlv(0x7F, "000186A1"))
        // After the refusing reply is scripted, the same call returns false.
        assertFalse(await(launch { DeviceHwSetKit.sendMsg("服药提醒", "请按时服药", 1) }))
    }

    @Test
    fun unbindForgetsTheWatch() {
        connectAndBind()
        // The first element is the result code; 0 means the unbind succeeded.
        assertEquals(0, await(launch { DeviceHwAcKit.disconnect() }).first)
        // After the unbind, the device list comes back with code 0 and no entries.
        assertEquals(0 to emptyList<Any>(), await(launch { DeviceHwAcKit.getDeviceList() }))
    }

    /**
     * Filters the posted batch uploads by measureItemType; absent uploads yield an empty list.
     */
    private fun uploads(type: String) = backend.posted["/measure/uploadBatch"].orEmpty()
        .filter { it.get("measureItemType").asString == type }

    @Test
    fun syncChainUploadsTheWatchHistory() {
        // One hour back, in seconds, truncated to a whole minute. For example, 1 000 000 000 123
        // ms gives 999 996 400 s, and then 999 996 360.
        val minute = (System.currentTimeMillis() / 1000 - 3600) / 60 * 60
        // 5.7.10: one sample frame; 5.7.11: at that minute 100 steps, 10 kcal, 80 m, HR 72, SpO2 98
        watch.answer(7, 0x0A, "070A" + tlv(0x81, tlv(2, "01")))
        watch.answer(
            7, 0x0B, "070B" + tlv(
                0x81, tlv(2, "00") + tlv(3, HEXUtils.int2Uint32Hex(minute))
                    + tlv(0x84, tlv(5, "00") + tlv(6, "CE01" + "0064" + "000A" + "0050" + "48" + "62"))
            )
        )
        // 5.23.7 one workout (id 1, one detail frame); 5.23.8 its statistic; 5.23.10 the detail
        // frame (HR 72), then the end of the details (123003)
        val start = HEXUtils.int2Uint32Hex(minute)
        // The watch's replies are all registered before it connects, because the chain queries it
        // as soon as it starts.
        watch.answer(0x17, 7, "1707" + tlv(0x81, tlv(1, "01") + tlv(0x82, tlv(0x83, tlv(3, "0001") + tlv(4, "0001")))))
        watch.answer(0x17, 8, "1708" + tlv(0x81, tlv(2, "0001") + tlv(4, start) + tlv(6, "04D2") + tlv(0x0C, "3CB4") + tlv(0x14, "01")))
        // answerInTurn gives successive requests the listed replies in order: first the detail
        // frame, then the end of the details.
        watch.answerInTurn(
            0x17, 0x0A,
            "170A" + tlv(2, "0001") + tlv(3, "0000") + tlv(4, "0001" + "0000" + start + "05" + "0001" + "00" + "0001") + tlv(5, "48"),
            "170A" + tlv(0x7F, "0001E07B")
        )
        // stress (capability bit 4): score 30, grade 1 over the hour before that minute
        watch.withCapabilityBits(4).withFileRecord(
            "rrisqi_data.bin", minute - 3600, minute, HEXUtils.int2Uint32Hex(minute - 3600) + HEXUtils.int2Uint32Hex(minute) + "1E01"
        )
        // last night's TruSleep record (dictionary 700013): asleep at 23:01, two minutes light and
        // one deep sleep, awake at 23:04, score 80
        val night = java.util.Calendar.getInstance().apply {
            add(java.util.Calendar.DAY_OF_YEAR, -1)
            set(java.util.Calendar.HOUR_OF_DAY, 23); set(java.util.Calendar.MINUTE, 0); set(java.util.Calendar.SECOND, 0)
        }.timeInMillis / 1000
        // Builds one dictionary item from a key and its value hex.
        val item = { key: Long, value: String -> tlv(2, "00") + tlv(3, HEXUtils.int2Uint32Hex(key)) + tlv(4, "01") + tlv(5, value) }
        // Reverses the bytes of the 32-bit hex, giving little-endian order.
        val le32 = { value: Long -> HEXUtils.hexReverseOrderByByte(HEXUtils.int2Uint32Hex(value)) }
        watch.withDictRecord(
            700013, night, night + 240,
            item(700013686, HEXUtils.int2Uint32Hex(night + 60)) + item(700013156, HEXUtils.int2Uint32Hex(night + 240)) + item(700013245, "50"),
            le32(120) + le32(1) + le32(60) + le32(3)
        )
        connectAndBind()
        // The home screen starts the chain once the connect reports 0.
        runSyncChain()
        // Each measure type must arrive as exactly one batch holding exactly one item; single()
        // fails otherwise.
        val stress = uploads("stress").single().getAsJsonArray("measureDataList").single().asJsonObject
        assertEquals(30, stress.get("h").asInt)
        // Upload times are in milliseconds, so they equal the record's seconds times 1000.
        assertEquals(minute * 1000, stress.get("targetTime").asLong)
        val sleep = uploads("sleep_standard").single().getAsJsonArray("measureDataList").single().asJsonObject
        // The sleep record is timed at the wake-up time, night + 240.
        assertEquals((night + 240) * 1000, sleep.get("targetTime").asLong)
        val standard = com.google.gson.JsonParser.parseString(sleep.get("extra").asString).asJsonObject
        assertEquals((night + 60) * 1000, standard.get("sleepDown").asLong)
        assertEquals(80, standard.get("sleepScore").asInt)
        // 120 and 60 are the values written with le32 into the record's data.
        assertEquals(120, standard.get("lightSleepTime").asInt)
        assertEquals(60, standard.get("deepSleepTime").asInt)
        val sport = uploads("sport").single().getAsJsonArray("measureDataList").single().asJsonObject
        assertEquals(100.0, sport.get("value1").asDouble, 0.0)
        assertEquals(minute * 1000, sport.get("recordTime").asLong)
        val heart = uploads("heart_rate").single().getAsJsonArray("measureDataList").single().asJsonObject
        assertEquals(72, heart.get("h").asInt)
        assertEquals(98, uploads("spo2").single().getAsJsonArray("measureDataList").single().asJsonObject.get("h").asInt)
        assertEquals("u1", uploads("sport").single().get("uid").asString)
        val workout = uploads("yz_sport_single").single().getAsJsonArray("measureDataList").single().asJsonObject
        assertEquals(minute * 1000, workout.get("targetTime").asLong)
        val extra = com.google.gson.JsonParser.parseString(workout.get("extra").asString).asJsonObject
        // The calorie comes from the statistic's tag 6, "04D2", which is 1234.
        assertEquals(1234, extra.getAsJsonObject("data_workout_list").get("workoutRecordCalorie").asInt)
    }

    /** One PPG record as the watch streams it: eight little-endian ints and 24 bytes the phone skips. */
    private fun ppgRecord(green2: Int): String {
        // 56 bytes: eight 4-byte ints, followed by 24 zero bytes that ByteBuffer leaves unfilled.
        val buffer = java.nio.ByteBuffer.allocate(56).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        // green2 is the third int, so each record's value is its running sample number.
        intArrayOf(1, 2, green2, 4, 5, 6, 7, 8).forEach { buffer.putInt(it) }
        return HEXUtils.byteToHex(buffer.array())
    }

    @Test
    fun ppgLoopMeasuresRriAndPpgThenUploads() {
        connectAndBind()
        DeviceHwSetKit.startMeasurePpg(1)
        // RRI (5.25.1 type 3), then PPG (type 12) opened on the watch
        waitUntil { watch.received(0x19, 1).size == 2 }
        assertEquals(listOf("1901" + tlv(1, "03"), "1901" + tlv(1, "0C")), watch.received(0x19, 1))
        // 5.25.5: one RRI of 800 ms at time 10
        watch.send("1905" + tlv(1, "0000000A") + tlv(0x81, tlv(0x82, tlv(4, "0320") + tlv(5, "64"))))
        // 5.25.6: 320 samples (the first 300 are skipped), then 4608 more, each batch ended by type 99
        var sample = 0
        // Each frame holds 16 records, so the two batches send 20 × 16 = 320 and 288 × 16 = 4608
        // records, and sample ends at 4928.
        for (batch in listOf(20, 288)) {
            repeat(batch) { watch.send("1906" + "0A" + (1..16).joinToString("") { ppgRecord(++sample) }) }
            watch.send("1906" + "63")
        }
        waitUntil { uploads("heart_ppg").isNotEmpty() }
        val ppg = uploads("heart_ppg").single().getAsJsonArray("measureDataList").single().asJsonObject
        val values = com.google.gson.JsonParser.parseString(ppg.get("ppgValue").asString).asJsonArray
        // 4600 values are uploaded, and the last one equals 4928, so the newest samples are the
        // ones kept.
        assertEquals(4600, values.size())
        assertEquals(sample.toDouble(), values.last().asDouble, 0.0)
        // 10 is the time field of the single RRI frame sent above.
        assertEquals("[10]", ppg.get("timeRriArr").asString)
        waitUntil { DeviceHwSetKit.measurePpgState.value == 130 }
        // both streams closed again (types 4 and 11)
        waitUntil { watch.received(0x19, 1).size == 4 }
    }

    /** A plan of one order as the doctor's side leaves it for the user. */
    private fun orderPlan() = com.google.gson.JsonParser.parseString(
        """{"id":7,"msgTitle":"新医嘱","msgContent":"医生给您下发了医嘱","medicalRecordVoList":[{"id":71,"btShow":true,
           "clickIntent":1,"title":"服药","content":"早饭后服药一次","startTime":"2026-12-14 08:00:00",
           "endTime":"2026-12-20 08:00:00","corr":[]}]}"""
    ).asJsonObject

    /** The watch's 5.52.1 answer to the file count: 3 (response) with problem code [code]. */
    private fun countAnswer(code: String) = "3401" + tlv(1, "03") + tlv(2, "0000") +
        tlv(3, HEXUtils.stringToHex("td.device.docadvice")) + tlv(4, HEXUtils.stringToHex("td.third.docadvice")) + tlv(8, code)

    /**
     * If the chain never starts, isRunning is already false and the wait returns at once;
     * otherwise it waits up to 120 s.
     */
    private fun runSyncChain() {
        HwWorkerKit.setForceExecute()
        HwWorkerKit.startWork(DeviceHwAcKit.hwDeviceMac)
        waitUntil(120) { !HwWorkerKit.isRunning() }
    }

    @Test
    fun ordersFileGoesToTheWatchAndIsMarkedDelivered() {
        // The backend serves this plan to the signed-in uid, u1.
        backend.orderPlans["u1"] = orderPlan()
        watch.answer(0x34, 1, countAnswer("000000CF"))
        connectAndBind()
        runSyncChain()
        // 5.40.1 announces the piece, 5.40.2 carries it: the order as the watch reads it
        assertTrue(watch.received(0x28, 1).single().contains(HEXUtils.stringToHex("0_td_czw_file.txt")))
        // The pieces are joined because the file content may span several 5.40.2 frames.
        val piece = watch.received(0x28, 2).joinToString("")
        assertTrue(piece.contains(HEXUtils.byteToHex("早饭后服药一次".toByteArray())))
        // The backend must get exactly one status update for plan 7.
        val update = backend.posted["/medical-order-plan/updateMedical"]!!.single()
        assertEquals(7, update.get("id").asInt)
        assertEquals(2, update.get("status").asInt)
        // and the notification about it
        assertTrue(watch.received(2, 1).single().contains(HEXUtils.byteToHex("新医嘱".toByteArray())))
    }

    @Test
    fun ordersRefusedByTheWatchStayUndelivered() {
        backend.orderPlans["u1"] = orderPlan()
        watch.answer(0x34, 1, countAnswer("00000001"))
        connectAndBind()
        runSyncChain()
        assertTrue(watch.received(0x28, 1).isEmpty())
        assertEquals(null, backend.posted["/medical-order-plan/updateMedical"])
        // The backend's plan has no status field, so no update reached it.
        assertTrue(!backend.orderPlans["u1"]!!.has("status"))
    }

    @Test
    fun signOutCancelsTheRunningSyncChain() {
        connectAndBind()
        // This start skips setForceExecute.
        HwWorkerKit.startWork(DeviceHwAcKit.hwDeviceMac)
        waitUntil { HwWorkerKit.isRunning() }
        app.onSignOut()
        waitUntil { !HwWorkerKit.isRunning() }
        val chain = androidx.work.WorkManager.getInstance(app).getWorkInfosForUniqueWork(HwWorkerKit.TAG).get()
        // Both works of the unique chain must end as CANCELLED, not just the one that was running.
        assertEquals(listOf(androidx.work.WorkInfo.State.CANCELLED, androidx.work.WorkInfo.State.CANCELLED), chain.map { it.state })
    }
}
