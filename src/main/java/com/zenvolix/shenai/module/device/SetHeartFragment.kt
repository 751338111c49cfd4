/*
 * Continuous heart-rate measurement screen that, once shown, makes sure the user's stored device
 * setting has this mode switched on. doExtra reads the user config from the server, writes
 * restHeartMeasureMode = 1 only when the stored value differs, and then marks the screen loaded.
 */
package com.zenvolix.shenai.module.device

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonFragment
import com.zenvolix.shenai.databinding.FragmentHeartSetBinding
import com.zenvolix.shenai.entity.YzUserConfig
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.network.ResultBodyParser
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.network.launchX
import com.zenvolix.shenai.network.postRequest
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import rxhttp.toAwait
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.param.BaseRxHttp

class SetHeartFragment : CommonFragment<FragmentHeartSetBinding>() {

    private var isLoaded = false

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) = FragmentHeartSetBinding.inflate(inflater, container, false)

    override fun initialization() {
        setAppBarTitle(R.string.measure_hr_continuously)
    }

    override fun bindEvent() {

        binding.appBar.appBack.setOnClickListener {
            dispatcher.onBackPressed()
        }

    }

    /**
     * The opt-in is needed because typeOf(...).javaType is experimental standard-library API.
     */
    @OptIn(ExperimentalStdlibApi::class)
    override fun doExtra() {
        lifecycleScope.launchX {
            // Tries the network first and falls back to the cached response only if the request
            // fails. When no user is stored, the uid sent is null.
            val config = getRequest(
                "/userDeviceConfig/getUserConfigByUid",
                hashMapOf("uid" to UserMMKV.user?.uid),
                false,
                false,
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
            ).toAwait(
                BaseRxHttp.wrapResultBodyDataParser<YzUserConfig>(typeOf<YzUserConfig>().javaType)
            ).await()

            // Any value other than 1, such as 0, triggers the update. When the value is already 1,
            // no write is sent.
            if (config.restHeartMeasureMode != 1) {
                postRequest(
                    "/userDeviceConfig/updateUserConfig",
                    hashMapOf(
                        "uid" to UserMMKV.user?.uid,
                        "restHeartMeasureMode" to 1
                    ),
                    false,
                    false,
                    CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
                ).toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType)).await()
            }

            // Reached only after the read, and the write if one was needed, have both finished
            // without throwing.
            isLoaded = true
        }
    }

}
