/*
 * Signs a user in with a phone number and SMS code. One button requests the code and then counts
 * down, and getAuthCodeJob blocks repeats for the whole request and countdown. The other button
 * posts the phone and code, stores the returned User, and opens the home screen or profile setup
 * depending on isInfoFinish. checkPhone gates both paths, and both run in lifecycleScope through
 * execute.
 */
package com.zenvolix.shenai.module.login

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonActivity
import com.zenvolix.shenai.databinding.ActivityLoginBinding
import com.zenvolix.shenai.entity.User
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.module.home.HomeActivity
import com.zenvolix.shenai.network.Api
import com.zenvolix.shenai.network.ResultBodyParser
import com.zenvolix.shenai.network.execute
import com.zenvolix.shenai.network.postRequest
import com.zenvolix.shenai.tools.StringKit
import com.zenvolix.shenai.tools.forString
import com.zenvolix.shenai.tools.isRunning
import com.zenvolix.shenai.tools.showErrorToast
import com.zenvolix.shenai.tools.showSuccessToast
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import rxhttp.toAwait
import rxhttp.wrapper.param.BaseRxHttp
import java.net.HttpURLConnection
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * 手机号+短信验证码登录（未注册的手机号登录即注册）
 */
@OptIn(ExperimentalStdlibApi::class)
class LoginActivity : CommonActivity<ActivityLoginBinding>() {

    /**
     * Covers the code request plus its countdown; while it runs, further taps are ignored.
     */
    private var getAuthCodeJob: Job? = null

    override fun getViewBinding(): ActivityLoginBinding =
        ActivityLoginBinding.inflate(LayoutInflater.from(this))

    override fun bindEvent() {
        /**
         * 获取验证码，60秒内不能重复获取
         */
        binding.getAuthCode.setOnClickListener {
            if (getAuthCodeJob.isRunning) return@setOnClickListener
            getAuthCodeJob = lifecycleScope.execute({
                // The phone check runs inside the coroutine, so a bad number ends the job at once
                // and the next tap is accepted.
                if (!checkPhone()) return@execute
                // ResultBodyParser does not throw on a non-200 code, so the server's msg can be
                // shown below; network and HTTP errors still throw and reach execute's default
                // toast.
                val result = postRequest(
                    Api.Person.SEND_AUTH_CODE,
                    hashMapOf("phone" to binding.editPhone.text?.toString()),
                    login = true
                ).toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType)).await()
                if (result.code != HttpURLConnection.HTTP_OK) {
                    showErrorToast(result.msg ?: "")
                    return@execute
                }
                showSuccessToast(R.string.auth_code_send)
                // it runs from 0 to 59, so the label counts 60 down to 1 followed by the suffix,
                // one second apart; for example, it = 2 shows 58.
                repeat(60) {
                    binding.getAuthCode.text = (60 - it).toString() + R.string.get_again_after_second.forString()
                    delay(1000L)
                }
                // Reached only after the full countdown; if the activity is destroyed first,
                // cancellation skips it.
                binding.getAuthCode.setText(R.string.get_auth_code)
            })
        }

        /**
         * 登录：保存用户，资料未填完先去完善资料
         */
        binding.loginRegister.setOnClickListener {
            if (!checkPhone()) return@setOnClickListener
            if (binding.editAuthCode.text.isNullOrEmpty()) {
                showErrorToast(R.string.plz_input_auth_code)
                return@setOnClickListener
            }
            lifecycleScope.execute({
                // This parser throws ResultBodyException on a non-200 code, so the steps below run
                // only after a successful login; because onError is null, the error goes to the
                // default toast.
                val user = postRequest(
                    Api.Person.LOGIN,
                    hashMapOf(
                        "phone" to binding.editPhone.text?.toString(),
                        "code" to binding.editAuthCode.text?.toString()
                    ),
                    login = true
                ).toAwait(BaseRxHttp.wrapResultBodyDataParser<User>(typeOf<User>().javaType)).await()
                // Stored before navigating, since HttpKit adds the token and uid headers from
                // UserMMKV.user to later requests.
                UserMMKV.user = user
                if (user.isInfoFinish) {
                    HomeActivity.start(this@LoginActivity)
                } else {
                    UserInfoSetActivity.start(this@LoginActivity)
                }
                finish()
            }, null, {
                // The dialog is closed in onFinally, which also runs on error or cancellation.
                showProgressDialog(R.string.loading)
            }, {
                dismissProgressDialog()
            })
        }
    }

    private fun checkPhone(): Boolean {
        val phoneNum = binding.editPhone.text?.toString()
        if (phoneNum.isNullOrEmpty()) {
            showErrorToast(R.string.plz_input_phone_num)
            return false
        }
        if (!StringKit.isPhone(phoneNum)) {
            showErrorToast(R.string.plz_input_correct_phone_num)
            return false
        }
        return true
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }
}
