package com.zenvolix.shenai.module.setting

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonFragment
import com.zenvolix.shenai.databinding.FragmentSetGoalBinding
import com.zenvolix.shenai.entity.UserBasicInfo
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.network.ResultBodyParser
import com.zenvolix.shenai.network.execute
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.network.postRequest
import com.zenvolix.shenai.tools.showSuccessToast
import com.google.android.material.slider.Slider
import kotlin.reflect.typeOf
import kotlin.reflect.javaType
import rxhttp.toAwait
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.param.BaseRxHttp

@OptIn(ExperimentalStdlibApi::class)
class GoalSettingFragment: CommonFragment<FragmentSetGoalBinding>() {

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSetGoalBinding {
        // Null parent with attachToParent false; the caller attaches the view.
        return FragmentSetGoalBinding.inflate(inflater, null, false)
    }

    override fun initialization() {
        setAppBarTitle(R.string.set_goal)
    }

    override fun bindEvent() {
        binding.stepSlider.addOnChangeListener { _, value, _ ->
            binding.stepGoal.setText(value.toInt().toString())
        }
        binding.sleepSlider.addOnChangeListener { _, value, _ ->
            binding.sleepLengthGoal.setText(value.toInt().toString())
        }
        binding.calSlider.addOnChangeListener { _, value, _ ->
            binding.calGoal.setText(value.toInt().toString())
        }
        binding.distanceSlider.addOnChangeListener { _, value, _ ->
            binding.distanceGoal.setText(value.toInt().toString())
        }
        // The listeners fire only on a change, so each field starts with its slider's value.
        binding.stepGoal.setText(binding.stepSlider.value.toInt().toString())
        binding.sleepLengthGoal.setText(binding.sleepSlider.value.toInt().toString())
        binding.calGoal.setText(binding.calSlider.value.toInt().toString())
        binding.distanceGoal.setText(binding.distanceSlider.value.toInt().toString())
        // Goals are read from the text fields, not the sliders, and parsed with toInt, so a
        // non-numeric field throws inside execute.
        binding.confirm.setOnClickListener {
            execute(lifecycleScope, {
                // A null user sends a null uid rather than skipping the request.
                val user  = UserMMKV.user
                // Sleep goal is sent in minutes, calorie and distance goals scaled by 1000
                postRequest("/user/info/updateBasic", hashMapOf(
                    "uid" to user?.uid,
                    "sleepTarget" to binding.sleepLengthGoal.text.toString().toInt() * 60,
                    "stepTarget" to binding.stepGoal.text.toString().toInt(),
                    "calorieTarget" to binding.calGoal.text.toString().toInt() * 1000,
                    "distanceTarget" to binding.distanceGoal.text.toString().toInt() * 1000
                ), false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
                    .toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType))
                    .await()
                showSuccessToast(R.string.save_success)
                // Leave the screen only after the server accepted the update; a failed await skips
                // both lines.
                dispatcher.onBackPressed()
            }, null, onRequest = {
                showProgressDialog(R.string.operating)
            }) {
                // Runs after the request ends either way, closing the dialog opened in onStart.
                dismissProgressDialog()
            }
        }
    }

    override fun doExtra() {
        execute(lifecycleScope, {
            val user  = UserMMKV.user
            val parser = BaseRxHttp.wrapResultBodyDataParser<UserBasicInfo>(typeOf<UserBasicInfo>().javaType)
            val info = getRequest("/user/info/getBasic", hashMapOf("uid" to user?.uid),
                false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
                .toAwait(parser)
                .await()
            // Setting a slider to a new value fires its change listener, which fills the matching
            // text field that confirm reads back.
            safeSetValue(binding.stepSlider, info.stepTarget.toFloat())
            // Stored sleep target is in minutes and the slider works in whole hours, so it is
            // divided by 60; 450 minutes becomes 7.5, set as 7 by safeSetValue.
            safeSetValue(binding.sleepSlider, info.sleepTarget / 60f)
            // Calorie and distance come back scaled by 1000, matching the multiply on save; 5000
            // shows as 5.
            safeSetValue(binding.calSlider, info.calorieTarget / 1000f)
            safeSetValue(binding.distanceSlider, info.distanceTarget / 1000f)
        }, null, onRequest = {
            showProgressDialog(R.string.loading)
        }) {
            dismissProgressDialog()
        }
    }

    /**
     * Slider throws when value falls outside valueFrom..valueTo or off its steps, so server values
     * are clamped into range first and then moved down onto a step (7.5 hours shows as 7).
     */
    private fun safeSetValue(slider: Slider, value: Float) {
        var newValue = value
        if (newValue > slider.valueTo) {
            newValue = slider.valueTo
        } else if (value < slider.valueFrom) {
            newValue = slider.valueFrom
        }
        if (slider.stepSize > 0) newValue = slider.valueFrom + ((newValue - slider.valueFrom) / slider.stepSize).toInt() * slider.stepSize
        slider.value = newValue
    }
}
