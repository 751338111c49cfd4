/*
 * Shows the privacy agreement and acts on the user's choice. Accepting stores the consent flag
 * that SplashActivity checks, so this screen is skipped on later launches. It then goes to login
 * or home, depending on whether a user is stored, and closes itself. Declining opens a
 * confirmation dialog whose confirm action ends the app.
 */
package com.zenvolix.shenai.module.launch

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater

import com.zenvolix.shenai.common.CommonActivity
import com.zenvolix.shenai.databinding.ActivityAgreementBinding
import com.zenvolix.shenai.dialog.AlertDialogFragment
import com.zenvolix.shenai.mmkv.AppConfigMMKV
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.module.home.HomeActivity
import com.zenvolix.shenai.module.login.LoginActivity
import com.zenvolix.shenai.tools.AppKit
import com.zenvolix.shenai.tools.forString
import com.zenvolix.shenai.R

class AgreementActivity: CommonActivity<ActivityAgreementBinding>() {
    override fun getViewBinding(): ActivityAgreementBinding {
        return ActivityAgreementBinding.inflate(LayoutInflater.from(this))
    }

    override fun bindEvent() {
        binding.agree.setOnClickListener {
            // The flag is saved before the next screen opens, so consent is kept even if that
            // screen fails to start.
            AppConfigMMKV.agreePA = true
            if (UserMMKV.user == null) {
                LoginActivity.start(this)
            } else {
                HomeActivity.start(this)
            }
            // Removes the agreement screen from the back stack, so Back from login or home cannot
            // return to it.
            finish()
        }

        binding.disagree.setOnClickListener {
            AlertDialogFragment().apply {
                setContent(forString(R.string.confirm_close_app))
                // The app closes only through the confirm action. The dialog itself leaves the
                // user on the agreement screen.
                setOnConfirm { AppKit.obtain().terminateApp() }
            }.show(
                supportFragmentManager, null
            )
        }
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, AgreementActivity::class.java)
            context.startActivity(intent)
        }
    }
}
