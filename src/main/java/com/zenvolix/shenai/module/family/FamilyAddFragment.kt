/*
 * Adds a family member by phone number in two steps. The code button checks the number, asks the
 * server to send an SMS code, then runs a one-minute countdown on the button. The commit button
 * checks the code field, then posts the code, the phone and the current user's uid to the bind
 * endpoint. On success it posts an operateAction fragment result and goes back. checkPhone serves
 * both paths and assumes the progress dialog is already showing.
 */
package com.zenvolix.shenai.module.family

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonFragment
import com.zenvolix.shenai.databinding.FragmentFamilyAddBinding
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.network.ResultBodyParser
import com.zenvolix.shenai.network.execute
import com.zenvolix.shenai.network.postRequest
import com.zenvolix.shenai.tools.StringKit
import com.zenvolix.shenai.tools.forString
import com.zenvolix.shenai.tools.isRunning
import com.zenvolix.shenai.tools.showErrorToast
import com.zenvolix.shenai.tools.showSuccessToast
import java.net.HttpURLConnection
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import rxhttp.toAwait
import rxhttp.tryAwait
import rxhttp.wrapper.cache.CacheMode

class FamilyAddFragment : CommonFragment<FragmentFamilyAddBinding>() {

    /**
     * Holds the latest send-code coroutine, countdown included, so taps during the countdown are
     * ignored.
     */
    private var getAuthCodeJob: Job? = null

    /**
     * Phones already bound, read once from the arg1 argument; without arguments the list is empty
     * and the duplicate check never fails.
     */
    private val familyPhoneList: ArrayList<String> by lazy {
        arguments?.getStringArrayList("arg1") ?: arrayListOf<String>()
    }

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentFamilyAddBinding {
        return FragmentFamilyAddBinding.inflate(inflater, container, false)
    }

    override fun initialization() {
        setAppBarTitle(R.string.add_family)
    }

    @OptIn(ExperimentalStdlibApi::class)
    override fun bindEvent() {

        /**
         * 返回
         */
        binding.appBar.appBack.setOnClickListener {
            dispatcher.onBackPressed()
        }


        /**
         * 获取验证码
         */
        binding.getAuthCode.setOnClickListener {
            if (getAuthCodeJob.isRunning) return@setOnClickListener
            getAuthCodeJob = lifecycleScope.execute(
                {
                    showProgressDialog(R.string.operating)
                    // The dialog is shown first, so checkPhone must dismiss it on every rejection.
                    if (!checkPhone()) return@execute
                    val param = postRequest(
                        "/user/login/sendSmsCode",
                        hashMapOf("phone" to binding.editPhone.text?.toString()),
                    )
                    val result = param.toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType)).tryAwait()
                    // tryAwait yields null on a failed request, so a null result also takes this
                    // branch, with an empty message as the fallback.
                    if (result?.code != HttpURLConnection.HTTP_OK) {
                        dismissProgressDialog()
                        showErrorToast(result?.msg ?: "")
                        return@execute
                    }
                    dismissProgressDialog()
                    showSuccessToast(R.string.auth_code_send)

                    // it runs from 0 to 59, so the label counts 60, 59 … 1 in one-second steps
                    // before the original text returns.
                    repeat(60) {
                        binding.getAuthCode.text =
                            (60 - it).toString() + R.string.get_again_after_second.forString()
                        delay(1000L)
                    }
                    binding.getAuthCode.setText(R.string.get_auth_code)
                }
            )
        }

        binding.commit.setOnClickListener {
            // Checked on tap before the coroutine starts, so no dialog is showing yet and
            // checkAuthCode has none to dismiss.
            if (!checkAuthCode()) {
                return@setOnClickListener
            }

            lifecycleScope.execute(
                {
                    if (!checkPhone()) return@execute
                    val param = postRequest(
                        "/familyRelative/bind",
                        hashMapOf(
                            "code" to binding.editAuthCode.text.toString(),
                            "mainUserId" to UserMMKV.user?.uid,
                            "phone" to binding.editPhone.text.toString(),
                        ),
                        encrypt = false,
                        login = false,
                        cacheMode = CacheMode.ONLY_NETWORK
                    )
                    // await throws on failure, so nothing below runs for a failed bind.
                    param.toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType)).await()
                    showSuccessToast(R.string.bind_success)

                    // The empty bundle carries no data; the operateAction key alone tells a
                    // registered listener that binding succeeded.
                    setFragmentResult("operateAction", bundleOf())
                    dispatcher.onBackPressed()
                }, null, onStart = {
                    showProgressDialog(R.string.operating)
                },
                onFinally = {
                    dismissProgressDialog()
                }
            )

        }

    }

    /**
     * Rejects, in order, an empty number, a bad format, a number already in familyPhoneList and
     * the user's own phone; each rejection dismisses the progress dialog before its toast.
     */
    private suspend fun checkPhone(): Boolean {
        val phoneNum = binding.editPhone.text?.toString()
        if (phoneNum.isNullOrEmpty()) {
            dismissProgressDialog()
            showErrorToast(R.string.plz_input_phone_num)
            return false
        }
        if (!StringKit.isPhone(phoneNum)) {
            dismissProgressDialog()
            showErrorToast(R.string.plz_input_correct_phone_num)
            return false
        }

        if (familyPhoneList.contains(phoneNum)) {
            dismissProgressDialog()
            showErrorToast(R.string.user_is_binded)
            return false
        }

        val user = UserMMKV.user
        // With no stored user the comparison is false and this check passes.
        if (user?.phone == phoneNum) {
            dismissProgressDialog()
            showErrorToast(R.string.can_not_bind_self_phone)
            return false
        }
        return true
    }

    private fun checkAuthCode(): Boolean {
        val authCode = binding.editAuthCode.text
        if (authCode.isNullOrEmpty()) {
            showErrorToast(R.string.plz_input_auth_code)
            return false
        }
        return true
    }
}
