/*
 * Exercises standalone dialogs on a bare AppCompatActivity against one BackendServer per class,
 * checking what each dialog shows and what it reports through its callbacks. The SN test signs in
 * through helpers shared from SettingScreensTest and answers the scan request through
 * Robolectric's activity shadow. It then follows the confirm dialog through to the success toast.
 * The privacy test checks the stored consent flag. The tip test loops over a list that pairs each
 * dialog with a function picking the button that should close it.
 */
package com.zenvolix.shenai.dialog

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import backend.BackendServer
import com.zenvolix.shenai.App
import com.zenvolix.shenai.R
import com.zenvolix.shenai.camera.ScanActivity
import com.zenvolix.shenai.common.CommonDialogFragment
import com.zenvolix.shenai.entity.PlatformSupportDevice
import com.zenvolix.shenai.mmkv.AppConfigMMKV
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.module.ScreensTest.Companion.waitUntil
import com.zenvolix.shenai.module.SettingScreensTest.Companion.idle
import com.zenvolix.shenai.module.SettingScreensTest.Companion.shown
import com.zenvolix.shenai.module.SettingScreensTest.Companion.signIn
import com.zenvolix.shenai.module.SettingScreensTest.Companion.toast
import com.zenvolix.shenai.network.HttpKit
import com.zenvolix.shenai.tongue.FaceTipDialogFragment
import com.zenvolix.shenai.tongue.TongueBackTipDialogFragment
import com.zenvolix.shenai.tongue.TongueFailDialogFragment
import com.zenvolix.shenai.tongue.TongueFrontTipDialogFragment
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The dialogs nothing in the app shows yet, shown through their own constructors or show(...).
 */
@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    companion object {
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

    private fun activity() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * showNow commits synchronously, so the dialog's binding is ready when this returns. onResult
     * receives the result code the dialog reports.
     */
    private fun AppCompatActivity.showSnScan(onResult: (Int) -> Unit) =
        SnScanDialogFragment().also { it.onBindResult = onResult; it.showNow(supportFragmentManager, null) }

    @Test
    fun scannedSnBenefitIsCheckedClaimedOnConfirmAndNotTwice() {
        // The cast fails the test at once unless the application under test is the app's App
        // class.
        RuntimeEnvironment.getApplication() as App
        signIn(backend, "13700002222")
        val activity = activity()
        var result = -1
        val dialog = activity.showSnScan { result = it }
        dialog.binding.scan.performClick()
        // Tapping scan must start ScanActivity for a result. The test answers it as the scanner
        // would, with the code under arg1, and the dialog copies that code into editSn.
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ScanActivity::class.java.name, scan.intent.component?.className)
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("arg1", "SN-0042"))
        assertEquals("SN-0042", dialog.binding.editSn.text.toString())

        dialog.binding.getBenefit.performClick()
        // Waits for either outcome of the check, a confirm dialog or a tip text. A wrong outcome
        // then fails on the asserts below instead of timing out.
        waitUntil { activity.supportFragmentManager.fragments.any { it is AlertDialogFragment } || dialog.binding.tip.text.isNotEmpty() }
        assertEquals("", dialog.binding.tip.text.toString())
        val confirm = activity.shown<AlertDialogFragment>()
        assertEquals(activity.getString(R.string.confirm_receive_the_benefit), confirm.binding.content.text.toString())
        confirm.binding.confirm.performClick()
        // A successful claim reports 0 through onBindResult; closing the second dialog later
        // reports 1.
        waitUntil { result == 0 }
        assertEquals(activity.getString(R.string.get_benefit_success), toast())

        // the same SN again: the check answers that the benefit is taken
        val again = activity.showSnScan { result = it }
        again.binding.editSn.setText("SN-0042")
        again.binding.getBenefit.performClick()
        // For an SN already claimed, the backend's answer appears as text in tip rather than as a
        // confirm dialog.
        waitUntil { again.binding.tip.text.isNotEmpty() }
        assertEquals("该设备的权益已领取", again.binding.tip.text.toString())
        again.binding.close.performClick()
        assertEquals(1, result)
        // Signs out so that later tests in this JVM do not start signed in.
        UserMMKV.user = null
    }

    @Test
    fun agreeingToThePrivacyAgreementRecordsConsent() {
        // Cleared first, so the final assertion proves the confirm tap stored the consent and no
        // earlier test did.
        AppConfigMMKV.agreePA = false
        val activity = activity()
        var confirmed = false
        AgreeDialogFragment.show(activity.supportFragmentManager, "Privacy", "Read me", onConfirm = { confirmed = true })
        // The main looper runs its pending work before the dialog is looked up.
        idle()
        val dialog = activity.shown<AgreeDialogFragment>()
        assertEquals("Read me", dialog.binding.alertContent.text.toString())
        dialog.binding.confirm.performClick()
        idle()
        assertTrue(confirmed && AppConfigMMKV.agreePA)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun tipDialogsShowTheirContentAndClose() {
        val activity = activity()
        var reconnect = false
        var retry = false
        val reconnectDialog = DeviceReconnectDialogFragment().apply {
            oldDeviceInfo = PlatformSupportDevice(name = "WATCH 4", mac = "AA:BB")
            onConfirm = { reconnect = true }
        }
        val failDialog = TongueFailDialogFragment().apply { failDesc = "too dark"; onReRec = { retry = true } }
        // Each pair holds a dialog and a function returning the button that should dismiss it.
        // Dialogs built in variables above are read through those variables; the rest are read
        // through a cast of the lambda's argument.
        val dialogs: List<Pair<CommonDialogFragment<*>, (CommonDialogFragment<*>) -> View>> = listOf(
            reconnectDialog to { _ -> reconnectDialog.binding.confirm },
            failDialog to { _ -> failDialog.binding.reRec },
            SnBindResultDialogFragment() to { d -> (d as SnBindResultDialogFragment).binding.finish },
            ScanWatchTipDialogFragment() to { d -> (d as ScanWatchTipDialogFragment).binding.confirm },
            ReportIdentifyTipDialogFragment() to { d -> (d as ReportIdentifyTipDialogFragment).binding.close },
            FaceTipDialogFragment() to { d -> (d as FaceTipDialogFragment).binding.start },
            TongueFrontTipDialogFragment() to { d -> (d as TongueFrontTipDialogFragment).binding.start },
            TongueBackTipDialogFragment() to { d -> (d as TongueBackTipDialogFragment).binding.close }
        )
        for ((dialog, button) in dialogs) {
            (dialog as DialogFragment).showNow(activity.supportFragmentManager, null)
            // Only the two dialogs given data have their content checked, matched by identity
            // against the instances built above.
            if (dialog === reconnectDialog) {
                assertEquals("WATCH 4", reconnectDialog.binding.deviceName.text.toString())
                assertEquals("MAC: AA:BB", reconnectDialog.binding.deviceId.text.toString())
            }
            if (dialog === failDialog) assertEquals("too dark", failDialog.binding.reason.text.toString())
            button(dialog).performClick()
            idle()
            // The class name is the failure message, so a dialog that stays added is named in the
            // report.
            assertFalse(dialog.javaClass.simpleName, dialog.isAdded)
        }
        // Both callbacks must have fired through their buttons during the loop.
        assertTrue(reconnect && retry)
    }
}
