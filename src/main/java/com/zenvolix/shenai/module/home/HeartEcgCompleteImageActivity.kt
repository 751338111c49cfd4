/*
 * Shows one stored ECG recording. The launcher passes a title and record id as intent extras, the
 * screen shows the title at once, and doExtra fetches the record (reading the cache only if the
 * network fails). It then fills in the grade name, start time, heart-rate line and waveform, and
 * scrolls to the end of the trace. A progress dialog covers the request.
 */
package com.zenvolix.shenai.module.home

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonActivity
import com.zenvolix.shenai.databinding.ActivityEcgCompleteImageBinding
import com.zenvolix.shenai.entity.Ecg
import com.zenvolix.shenai.entity.HeartGradeEnum
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.network.execute
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.tools.JsonKit
import com.zenvolix.shenai.tools.TimeKit
import com.zenvolix.shenai.tools.forString
import rxhttp.toAwait
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.param.BaseRxHttp
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

class HeartEcgCompleteImageActivity : CommonActivity<ActivityEcgCompleteImageBinding>() {
    companion object {
        fun showCompleteImage(context: Context, title: String, duid: String) {
            context.startActivity(
                Intent(
                    context,
                    HeartEcgCompleteImageActivity::class.java
                ).also {
                    // Keys "arg1" and "arg2" must match the ones titleArg and duid read back.
                    it.putExtra("arg1", title)
                    it.putExtra("arg2", duid)
                }
            )
        }
    }

    /**
     * Both are null if the activity is started without these extras.
     */
    private val titleArg by lazy { intent.getStringExtra("arg1") }
    private val duid by lazy { intent.getStringExtra("arg2") }

    override fun getViewBinding(): ActivityEcgCompleteImageBinding {
        return ActivityEcgCompleteImageBinding.inflate(LayoutInflater.from(this))
    }

    override fun initialization() {
        setAppBarTitle(R.string.ecg_detail_image)
        // This is only a placeholder, because doExtra replaces it with the grade name once the
        // record loads.
        binding.resultTitle.text = titleArg
    }

    @OptIn(ExperimentalStdlibApi::class)
    override fun doExtra() {
        lifecycleScope.execute({
            val ecg = getRequest(
                "/measure/ecg/getOne",
                hashMapOf(
                    "duid" to duid,
                    "uid" to UserMMKV.currentUserUid
                ),
                false,
                false,
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
            ).toAwait(BaseRxHttp.wrapResultBodyDataParser<Ecg>(typeOf<Ecg>().javaType)).await()
            // Fall back to a single zero sample when the raw signal is missing or unparsable
            val origin = try {
                if (ecg.originSign.isNullOrEmpty()) arrayListOf(0)
                else JsonKit.getInstance().fromJson(ecg.originSign!!, ArrayList::class.java)
            } catch (e: Exception) {
                arrayListOf(0)
            }
            // A frequency of 0 drops the Hz part, while 250 gives "25mm/s, 10mm/mV, 250Hz".
            val frequencyStr =
                if (ecg.frequency == 0) "25mm/s, 10mm/mV" else "25mm/s, 10mm/mV, ${ecg.frequency}Hz"
            // A null or unknown result code matches no entry and shows the "no result yet" text.
            binding.resultTitle.text =
                HeartGradeEnum.entries.firstOrNull { it.gradeCode == ecg.ecgResult }?.gradeName
                    ?: forString(R.string.no_ecg_result_yet)
            binding.resultDateTime.text = TimeKit.toPatternString(ecg.startTime, "yyyy/MM/dd HH:mm")
            binding.heartRateInfo.text =
                frequencyStr + ", ${forString(R.string.avg_hr)} ${ecg.avgHeartRate.toInt()} ${
                    forString(R.string.beats_per_min)
                }"
            binding.ecgDiagram.setData(ecg.frequency, origin.map { (it as Number).toInt() })
            // The delay lets the diagram lay out with its new data first, so scrolling to its
            // measured width reaches the latest part of the trace.
            binding.scrollView.postDelayed({
                binding.scrollView.smoothScrollTo(binding.ecgDiagram.measuredWidth, 0)
            }, 400)
        }, null, {
            // The dialog opened here is closed in the next callback.
            showProgressDialog(R.string.loading)
        }, {
            dismissProgressDialog()
        })
    }
}
