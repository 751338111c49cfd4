/*
 * Abstract foreground service that subclasses extend to scan for, bind, connect, sync and
 * disconnect a device. It publishes Bluetooth toggle, scan, connection and battery state through
 * companion LiveData that any screen can observe. onCreate creates a silent notification channel
 * and moves the service to the foreground with it. It also builds a call-state listener that
 * routes phone events to overridable hooks. Most operations are empty open methods, but
 * disconnecting, connecting by address and name, and uploading a device to the cloud must be
 * implemented. The two job fields give subclasses a place to keep their watchdog and binding
 * coroutines.
 */
package com.zenvolix.shenai.module.connect

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.graphics.BitmapFactory
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.MutableLiveData
import com.zenvolix.shenai.R
import com.zenvolix.shenai.entity.PlatformSupportDevice
import kotlinx.coroutines.Job

/**
 * Base service
 */
abstract class BaseService : LifecycleService() {

    /**
     * Operation codes sit in the tens, scan states in the twenties and connection states from the
     * thirties up, so no two groups share an Int value.
     */
    companion object {

        const val OPERATE_START_SCAN = 11
        const val OPERATE_STOP_SCAN = 12
        const val OPERATE_BIND_DEVICE = 13
        const val OPERATE_DISCONNECT_DEVICE = 14
        const val OPERATE_UNBIND_DEVICE = 15
        const val OPERATE_SYNC_PERSONAL_INFO = 16
        const val OPERATE_RECONNECT_SAVED_DEVICE = 17


        const val SCAN_STATE_IDLE = 21
        const val SCAN_STATE_SCANNING = 22
        const val SCAN_STATE_STOPPED = 23
        const val SCAN_STATE_CANCELLED = 24

        const val CONNECT_STATE_CONNECTING = 32
        const val CONNECT_STATE_CONNECT_SUCCESS = 33
        const val CONNECT_STATE_CONNECT_FAIL = 134

        const val CONNECT_STATE_AUTH_SUCCESS = 36
        /**
         * Derived from the connect-fail code: 134 + 1 gives 135, so changing
         * CONNECT_STATE_CONNECT_FAIL also moves this value and the sync-fail value.
         */
        const val CONNECT_STATE_AUTH_FAIL = CONNECT_STATE_CONNECT_FAIL + 1

        const val CONNECT_STATE_SYNC_SUCCESS = 38
        /**
         * 135 + 2 gives 137, so the failure codes are 134, 135 and 137, while the matching success
         * codes are 33, 36 and 38.
         */
        const val CONNECT_STATE_SYNC_FAIL = CONNECT_STATE_AUTH_FAIL + 2

        const val CONNECT_STATE_COMPLETE = 139

        const val CONNECT_STATE_DISCONNECT = 201


        /**
         * Companion LiveData lasts for the whole process and is shared by every service instance
         * and observer. This value, the scan state and the battery level start empty, so observers
         * get nothing until the first post.
         */
        val liveBluetoothToggleState = MutableLiveData<Boolean>()
        val liveScanDeviceState = MutableLiveData<Int>()

        /**
         * Starts at CONNECT_STATE_DISCONNECT (201), so a new observer sees the disconnected state
         * before any connection attempt.
         */
        val liveConnectingDeviceState = MutableLiveData(CONNECT_STATE_DISCONNECT)
        val liveDeviceBattery = MutableLiveData<Int>()

        /**
         * Kept in the companion, so each onCreate replaces it, and it holds a reference to the
         * service that built it. onCreate only builds it; callbacks arrive once it is registered
         * with a TelephonyManager.
         */
        var phoneStateListener: PhoneStateListener? = null

    }

    protected open fun activeWatchDogForConnection() {

    }

    protected open fun scanDevice(filterName: String?) {

    }

    protected open fun stopScanDevice() {

    }

    protected open fun bindDevice(deviceInfo: PlatformSupportDevice, isReconnect: Boolean) {

    }

    protected open fun connectSavedDevice() {

    }

    /**
     * Abstract, unlike the empty operation hooks above, so every subclass must supply its own
     * disconnect.
     */
    protected abstract fun disconnectDevice(preserveData: Boolean)

    protected open fun syncPersonalInfoToDevice() {

    }


    /**
     * connect device
     *
     * @param mac String
     * @param name String
     * @return Boolean connect result
     */
    protected abstract suspend fun connectDevice(mac: String, name: String): Boolean

    /**
     * sync device to cloud
     */
    protected abstract suspend fun syncDeviceToCloud(deviceInfo: PlatformSupportDevice): Pair<Boolean, Exception?>


    /**
     * Only subclasses assign or cancel this job; this class never touches it.
     */
    protected var watchDogJob: Job? = null


    override fun onCreate() {
        super.onCreate()
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The channel must exist before the builder refers to its id. IMPORTANCE_NONE keeps the
        // notification from sounding or popping up. Creating a channel with an existing id does
        // not add a second one.
        val channelId = NotificationChannel(
            "Sensor service",
            "Bluetooth runtime service",
            NotificationManager.IMPORTANCE_NONE
        ).apply {
            notificationManager.createNotificationChannel(this)
        }
        val notificationBuilder = Notification.Builder(this, channelId.id).apply {
            setContentTitle(getString(R.string.data_syncing_service))
            setContentText(getString(R.string.bt_data_service_is_running))
            setWhen(System.currentTimeMillis())
            setSmallIcon(R.mipmap.ic_app_logo)
            setLargeIcon(
                BitmapFactory.decodeResource(
                    resources, R.mipmap.ic_app_logo
                )
            )
        }
        // Moves the service to the foreground with notification id 1 straight away in onCreate,
        // using the notification built above.
        startForeground(1, notificationBuilder.build())

        // forwards call state changes to the subclass hooks
        phoneStateListener = object : PhoneStateListener() {
            override fun onCallStateChanged(state: Int, phoneNumber: String?) {
                when (state) {
                    // Idle goes to answerCall, offhook goes to offHook, and ringing goes to
                    // ringing with the caller number, which may be null. Any other state is
                    // ignored.
                    TelephonyManager.CALL_STATE_IDLE -> {
                        answerCall()
                    }

                    TelephonyManager.CALL_STATE_OFFHOOK -> {
                        offHook()
                    }

                    TelephonyManager.CALL_STATE_RINGING -> {
                        ringing(phoneNumber)
                    }

                }
            }
        }

    }

    protected open fun answerCall() {

    }

    protected open fun offHook() {

    }

    protected open fun ringing(phoneNumber: String?) {

    }

    /**
     * Only calls the lifecycle parent; the companion LiveData and listener keep their last values.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Like watchDogJob, a slot for subclasses that no code in this class assigns.
     */
    protected var bindingDeviceJob: Job? = null

}
