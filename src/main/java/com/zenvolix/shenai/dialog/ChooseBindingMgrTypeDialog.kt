/*
 * Lets the user bind their account to a doctor, either by scanning a code or by a direct default
 * binding. Both paths send a GET to /doctor/bind with userUid as "uid", and the scan path also
 * sends the scanned doctor id as "duid". The response is awaited as a Boolean. Only true leads to
 * a success toast, the onBindSuccess callback and dismissal. The caller is expected to set userUid
 * and onBindSuccess before the dialog is used.
 */
package com.zenvolix.shenai.dialog

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.zenvolix.shenai.R
import com.zenvolix.shenai.camera.ScanActivity
import com.zenvolix.shenai.common.CommonDialogFragment
import com.zenvolix.shenai.databinding.DialogFragmentBindDoctorBinding
import com.zenvolix.shenai.network.execute
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.tools.JsonKit
import com.zenvolix.shenai.tools.showErrorToast
import com.zenvolix.shenai.tools.showSuccessToast
import rxhttp.toAwait
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.param.BaseRxHttp
import rxhttp.wrapper.parse.Parser
import java.util.HashMap
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

@OptIn(ExperimentalStdlibApi::class)
class ChooseBindingMgrTypeDialog : CommonDialogFragment<DialogFragmentBindDoctorBinding>() {

    /**
     * Called once per successful bind, just before the dialog dismisses itself; when null, nobody
     * is notified.
     */
    var onBindSuccess: (() -> Unit)? = null
    /**
     * Sent as "uid" in both bind requests and read only when a request is built.
     */
    var userUid: String? = null

    override fun getViewBinding(inflater: LayoutInflater): DialogFragmentBindDoctorBinding =
        DialogFragmentBindDoctorBinding.inflate(inflater)

    override fun bindEvent() {
        binding.closeDialog.setOnClickListener {
            dismiss()
        }
        binding.scanToBindLayout.setOnClickListener {
            // The scan result returns through hmScanLauncher, not through this listener.
            hmScanLauncher.launch(
                Intent(requireContext(), ScanActivity::class.java)
            )
        }
        binding.bindDefMgrLayout.setOnClickListener {
            lifecycleScope.execute({
                val params = HashMap<String, Any?>()
                // Unlike the scan path, this request carries no "duid".
                params["uid"] = userUid
                val parser: Parser<Boolean> =
                    BaseRxHttp.wrapResultBodyDataParser(typeOf<Boolean>().javaType)
                // With this cache mode, a failed network call falls back to a cached response
                // instead of failing outright.
                val bound = getRequest("/doctor/bind", params, false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
                    .toAwait(parser).await()
                // A false result ends silently, with no toast, and the dialog stays open.
                if (!bound) return@execute
                showSuccessToast(R.string.bind_success)
                onBindSuccess?.invoke()
                dismiss()
            }, null, {
                // The last two lambdas show and hide the operating progress dialog around the
                // request.
                showProgressDialog(R.string.operating)
            }, {
                dismissProgressDialog()
            })
        }
    }

    // The scanned code is JSON whose "stringParam1" holds the doctor uid
    private val hmScanLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // A cancelled or unsuccessful scan is ignored without any message.
            if (it.resultCode != Activity.RESULT_OK) return@registerForActivityResult
            val scanContent = it.data?.getStringExtra("arg1")
            if (scanContent.isNullOrEmpty()) {
                showErrorToast(R.string.not_scan_content)
                return@registerForActivityResult
            }

            // Invalid JSON, a missing key or a non-string value all throw inside runCatching, so
            // duid becomes null and the error toast below is shown.
            val duid = scanContent
                .runCatching { JsonKit.getInstance().fromJson(scanContent, HashMap::class.java)["stringParam1"] as String }
                .getOrNull()
            if (duid.isNullOrEmpty()) {
                showErrorToast(R.string.not_scan_content)
                return@registerForActivityResult
            }
            lifecycleScope.execute({
                val params = HashMap<String, Any?>()
                params["uid"] = userUid
                // For example, a scanned {"stringParam1":"d1"} gives duid "d1", which is sent next
                // to uid.
                params["duid"] = duid
                val parser: Parser<Boolean> =
                    BaseRxHttp.wrapResultBodyDataParser(typeOf<Boolean>().javaType)
                val bound = getRequest("/doctor/bind", params, false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
                    .toAwait(parser).await()
                if (!bound) return@execute
                showSuccessToast(R.string.bind_success)
                onBindSuccess?.invoke()
                dismiss()
            }, null, {
                showProgressDialog(R.string.operating)
            }, {
                dismissProgressDialog()
            })
        }
}
