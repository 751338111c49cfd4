/*
 * Relays wearable broadcasts into app-wide LiveData. Device status intents are posted to
 * hwEventReport and their state extra is stored in watchStatue. Connection state intents go to
 * hwConnectStatusBroadcastReceiver. Observers read the companion fields, so all instances share
 * them. Because postValue is used, several quick broadcasts may reach observers as only the latest
 * intent.
 */
package com.zenvolix.shenai.bleDevice.huawei

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData

class HwDeviceBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        val action = intent.action
        when (action) {
            "com.altania.wear.action.DEVICE_STATUS_CHANGED" -> {
                hwEventReport.postValue(intent)
                // A status intent without a state extra records 0.
                watchStatue = intent.getIntExtra("state", 0)
            }
            "com.altania.wear.action.CONNECTION_STATE_CHANGED" -> {
                hwConnectStatusBroadcastReceiver.postValue(intent)
            }
        }

    }

    companion object {
        val hwEventReport: MutableLiveData<Intent> = MutableLiveData()
        val hwConnectStatusBroadcastReceiver = MutableLiveData<Intent>()

        // "state" extra of the last event report
        var watchStatue = 0
    }
}
