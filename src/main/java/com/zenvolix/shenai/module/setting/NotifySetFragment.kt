/*
 * Shows two notification switches: a general one kept only in local AppConfigMMKV storage, and a
 * sport one kept on the server. doExtra queries the user's config and sets the sport switch from
 * it. The sport switch's listener from bindEvent posts each user change to the update endpoint.
 * The loadingSwitch flag, shared by both paths, stops the listener from posting while doExtra sets
 * the switch itself.
 */
package com.zenvolix.shenai.module.setting

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonFragment
import com.zenvolix.shenai.databinding.FragmentNotifySetBinding
import com.zenvolix.shenai.entity.AlertConfig
import com.zenvolix.shenai.mmkv.AppConfigMMKV
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.network.ResultBodyParser
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.network.launchX
import com.zenvolix.shenai.network.postRequest
import rxhttp.toAwait
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.param.BaseRxHttp
import kotlin.reflect.typeOf
import kotlin.reflect.javaType

class NotifySetFragment: CommonFragment<FragmentNotifySetBinding>() {

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentNotifySetBinding {
        return FragmentNotifySetBinding.inflate(inflater)
    }

    override fun initialization() {
        setAppBarTitle(R.string.message_notification)
        // Starts from the stored toggle; the listener below writes every later change straight
        // back to the same property.
        binding.notifySwitch.isChecked = AppConfigMMKV.notificationToggle
    }

    /**
     * True only between the set steps in doExtra, so the sport listener returns early for a change
     * the code made, not the user.
     */
    private var loadingSwitch = false

    @OptIn(ExperimentalStdlibApi::class)
    override fun bindEvent() {
        binding.notifySwitch.setOnCheckedChangeListener { _, isChecked ->
            AppConfigMMKV.notificationToggle = isChecked
        }

        // Setting isChecked from the server in doExtra also fires this listener; that is not posted.
        binding.sportNotifySwitch.setOnCheckedChangeListener { _, isChecked ->
            if (loadingSwitch) return@setOnCheckedChangeListener
            lifecycleScope.launchX {
                val params = HashMap<String, Any?>().apply {
                    // Both fields carry the stored user's uid, or null when UserMMKV.user is null.
                    put("createUserUid", UserMMKV.user?.uid)
                    put("uid", UserMMKV.user?.uid)
                    // Encoded as 1 or 0 to match the `1 ==` check that doExtra applies when
                    // reading the value back.
                    put("sportSwitch", if (isChecked) 1 else 0)
                }
                // RxHttp tries the network and falls back to the cache on failure; the parsed body
                // is awaited but not used.
                postRequest("/user/config/update", params, false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
                    .toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType))
                    .await()
            }
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    override fun doExtra() {
        lifecycleScope.launchX {
            val config = getRequest(
                "/user/config/query",
                hashMapOf("uid" to UserMMKV.user?.uid),
                false,
                false,
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
            ).toAwait(BaseRxHttp.wrapResultBodyDataParser<AlertConfig>(typeOf<AlertConfig>().javaType))
                .await()
            loadingSwitch = true
            // Only a value equal to 1 checks the switch; 0, null or any other value leaves it
            // unchecked.
            binding.sportNotifySwitch.isChecked = (1 == config.sportSwitch)
            loadingSwitch = false
        }
    }
}
