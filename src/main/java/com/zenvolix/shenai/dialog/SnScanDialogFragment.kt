/*
 * Takes a device serial number, either typed in or filled from a scan activity, and checks it
 * against the bindSn endpoint before claiming a benefit. The benefit button first sends
 * receive=false and looks at the returned message. An informational alert shows that message, or a
 * confirmation alert calls getBenefit, which repeats the request with receive=true. Both requests
 * run in the fragment's lifecycle scope with a progress dialog shown around them. onBindResult is
 * the only way results reach the caller.
 */
package com.zenvolix.shenai.dialog

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.zenvolix.shenai.R
import com.zenvolix.shenai.camera.ScanActivity
import com.zenvolix.shenai.common.CommonDialogFragment
import com.zenvolix.shenai.databinding.DialogFragmentSnScanBinding
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.network.execute
import com.zenvolix.shenai.network.getErrorMsg
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.tools.forString
import com.zenvolix.shenai.tools.showErrorToast
import com.zenvolix.shenai.tools.showSuccessToast
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import rxhttp.toAwait
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.param.BaseRxHttp

/**
 * 领取设备序列号
 *
 * 1、点击关闭弹框，需要回调一个值 1。
 * 2、扫码返回后，需要把序列号填到输入设备序列号的EditText控件上
 * 3、点"获取权益" 需要先请求后端查看是否已绑定。
 * 已绑定时提示正文就是返回的 message的值。
 * 未绑定，提示框确认是否领取此项权益，确认领取，触发一个领取权益的行为。领取成功时回调一个值0。
 *
 * message不为空的话表示此设备已绑定用户无需再领取权益，为空表示可以去领取权益
 *
 */
@OptIn(ExperimentalStdlibApi::class)
class SnScanDialogFragment: CommonDialogFragment<DialogFragmentSnScanBinding>() {

    /**
     * Assigned by the caller before showing; when it is left null, closing and claiming still work
     * but report nothing.
     */
    var onBindResult: ((Int) -> Unit)? = null

    /**
     * Registered in a property initializer because the Activity Result API requires registration
     * before the fragment starts; the scanned text comes back in the "arg1" extra.
     */
    private val hmScanLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Any other result code, such as a cancelled scan, is ignored and leaves the field
        // unchanged.
        if (it.resultCode == Activity.RESULT_OK) {
            val result = it.data?.getStringExtra("arg1")
            if (result.isNullOrEmpty()) {
                showErrorToast(R.string.not_scan_content)
            } else {
                binding.editSn.setText(result)
            }
        }
    }

    override fun getViewBinding(inflater: LayoutInflater): DialogFragmentSnScanBinding {
        return DialogFragmentSnScanBinding.inflate(inflater)
    }

    override fun initialization() {
        // With cancel disabled, the only exits are the close button, which reports, or a
        // successful claim.
        setCancelable(false)
    }

    override fun bindEvent() {
        binding.close.setOnClickListener {
            onBindResult?.invoke(1)
            dismiss()
        }
        binding.scan.setOnClickListener {
            hmScanLauncher.launch(Intent(requireContext(), ScanActivity::class.java))
        }
        binding.getBenefit.setOnClickListener {
            // Only emptiness is checked, so whitespace-only input is still sent.
            if (binding.editSn.text?.toString().isNullOrEmpty()) {
                showErrorToast(R.string.plz_input_device_sn)
                return@setOnClickListener
            } else {
                // Failures from this status check are written to the tip view rather than shown as
                // a toast.
                execute(
                    coroutineScope = lifecycleScope,
                    req = {
                        val message = getRequest("shenAi/mine/bindSn", HashMap<String, Any?>().apply {
                                put("uid", UserMMKV.user?.uid)
                                put("sn", binding.editSn.text)
                                // With false the endpoint only reports binding status; getBenefit
                                // sends the same parameters with true to actually claim.
                                put("receive", false)
                            }, false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
                            .toAwait(BaseRxHttp.wrapResultBodyDataParser<String>(typeOf<String>().javaType))
                            .await()

                        if (message.isNotEmpty()) {
                            val dialogFragment = AlertDialogFragment()
                            dialogFragment.content = message
                            // The already-bound alert has no cancel button and no onConfirm, so
                            // this dialog stays open underneath it.
                            dialogFragment.showCancelBtn = false
                            dialogFragment.show(parentFragmentManager, null)
                        } else {
                            val dialogFragment = AlertDialogFragment()
                            dialogFragment.content = R.string.confirm_receive_the_benefit.forString()
                            // The claim happens only on confirm; declining leaves the user here to
                            // enter another serial.
                            dialogFragment.onConfirm = {
                                getBenefit()
                            }
                            dialogFragment.show(parentFragmentManager, null)
                        }
                    },
                    onError = {
                        binding.tip.text = it.getErrorMsg()
                    },
                    onRequest = {
                        showProgressDialog()
                    },
                    onComplete = {
                        dismissProgressDialog()
                    }
                )
            }
        }
    }

    /**
     * The response is parsed as Any and discarded; the toast, callback and dismiss run only once
     * await has returned.
     */
    fun getBenefit() {
        // With onError set to null, a failed claim writes nothing to the tip view and leaves the
        // dialog open.
        execute(
            coroutineScope = lifecycleScope,
            req = {
                getRequest("shenAi/mine/bindSn", HashMap<String, Any?>().apply {
                    put("uid", UserMMKV.user?.uid)
                    put("sn", binding.editSn.text)
                    put("receive", true)
                }, false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
                    .toAwait(BaseRxHttp.wrapResultBodyDataParser<Any>(typeOf<Any>().javaType))
                    .await()
                showSuccessToast(R.string.get_benefit_success)
                onBindResult?.invoke(0)
                dismiss()
            },
            onError = null,
            onRequest = {
                showProgressDialog()
            },
            onComplete = {
                dismissProgressDialog()
            }
        )
    }
}
