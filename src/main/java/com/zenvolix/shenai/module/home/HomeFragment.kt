/*
 * Drives the home screen: it shows the owner's or a family member's profile, a status card from
 * the health report, a sorted list of health cards, a doctor entry and a Huawei authorization
 * badge on the bind-device button. onResume and pull-to-refresh run the same suspend loaders one
 * after another in a single coroutine: user info, top card, health cards, doctor team, then Huawei
 * auth. loadHwWatch runs in its own coroutine to reconnect a bound Huawei device. homeTopCard,
 * written by loadTopCard, supplies the date for the status card click. LiveData observers start
 * sync work when the device connects and reload cards when that work finishes.
 */
@file:OptIn(ExperimentalStdlibApi::class)

package com.zenvolix.shenai.module.home

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.zenvolix.shenai.R
import com.zenvolix.shenai.bleDevice.huawei.DeviceHwAcKit
import com.zenvolix.shenai.bleDevice.huawei.HwWorkerKit
import com.zenvolix.shenai.common.CommonFragment
import com.zenvolix.shenai.databinding.FragmentHomeBinding
import com.zenvolix.shenai.dialog.BleRequestDialogFragment
import com.zenvolix.shenai.entity.DeviceProduct
import com.zenvolix.shenai.entity.HealthCardData
import com.zenvolix.shenai.entity.HealthKitAuthStatus
import com.zenvolix.shenai.entity.HomeTopCard
import com.zenvolix.shenai.entity.HomeTopCardItem
import com.zenvolix.shenai.entity.PlatformSupportDevice
import com.zenvolix.shenai.entity.VipInfoEntity
import com.zenvolix.shenai.image.ImageKit
import com.zenvolix.shenai.mmkv.DeviceConfigMMKV
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.module.device.bind.DeviceActivity
import com.zenvolix.shenai.network.ResultBodyArrayParser
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.network.getCacheOnly
import com.zenvolix.shenai.network.execute
import com.zenvolix.shenai.network.launchX
import com.zenvolix.shenai.tools.LogKit
import com.zenvolix.shenai.tools.TimeKit
import com.zenvolix.shenai.tools.forColor
import com.zenvolix.shenai.tools.gone
import com.zenvolix.shenai.tools.setCompoundDrawable
import com.zenvolix.shenai.tools.visible
import com.zenvolix.shenai.webview.WebViewActivity
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.models
import com.drake.brv.utils.setDifferModels
import java.util.Calendar
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import rxhttp.toAwait
import rxhttp.tryAwait
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.param.BaseRxHttp

class HomeFragment : CommonFragment<FragmentHomeBinding>() {

    /**
     * Last result of loadTopCard. It is null until the first load and again whenever that request
     * fails, because loadTopCard stores the tryAwait result as is.
     */
    private var homeTopCard: HomeTopCard? = null

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentHomeBinding {
        return FragmentHomeBinding.inflate(inflater)
    }

    override fun initialization() {
        val rvHome = binding.rvHome
        setHealthCardList(rvHome)

        setConnectObserve()


        // Both doctor entries start hidden; loadDoctorTeamInfo later shows exactly one of them,
        // depending on hasBindDoctor.
        binding.doctorTeamLayout.gone()
        binding.docChat.gone()
    }

    override fun bindEvent() {

        // The loaders run in sequence inside one block, so if one of them throws, the ones after
        // it do not run. Both loadHealthCard and loadDoctorTeamInfo use await(), so their errors
        // can do this. The last lambda turns the spinner off.
        binding.refreshLayout.setOnRefreshListener {
            binding.refreshLayout.isRefreshing = true
            // loadHwWatch launches its own coroutine, so the refresh block does not wait for it
            // and the spinner does not track it.
            loadHwWatch()
            lifecycleScope.execute(
                {
                    loadUserInfo()
                    loadTopCard()
                    loadHealthCard()
                    loadDoctorTeamInfo()
                    checkHuaweiAuth()
                },
                null,
                null,
                { binding.refreshLayout.isRefreshing = false }
            )

        }

        // The refresh spinner is reused as a busy indicator around opening the chat.
        binding.docChat.setOnClickListener {
            lifecycleScope.execute(
                { loadVipInfoAndOpenChat() },
                null,
                { binding.refreshLayout.isRefreshing = true },
                { binding.refreshLayout.isRefreshing = false }
            )

        }

        binding.doctorTeamLayout.setOnClickListener {
            lifecycleScope.execute(
                { showBindDoctorDialog() },
                null,
                { binding.refreshLayout.isRefreshing = true },
                { binding.refreshLayout.isRefreshing = false }
            )
        }

        // Uses the top card's date, or yesterday as yyyy-MM-dd when no card is loaded. This
        // matches the fallback that loadTopCard shows in statusDate.
        binding.statusLayout.setOnClickListener {
            val yesterday = Calendar.getInstance().apply {
                add(Calendar.DAY_OF_YEAR, -1)
            }
            val date = homeTopCard?.date
                ?: TimeKit.toPatternString(yesterday, "yyyy-MM-dd")



            // The sex comes from the owner's profile or from the family member's, depending on
            // isUserSelf. It falls back to 1 when the profile or its sex is null.
            WebViewActivity.showHealthImage(
                requireContext(),
                date,
                if (UserMMKV.isUserSelf()) UserMMKV.user?.sex ?: 1 else UserMMKV.family?.sex ?: 1
            )


        }

        binding.bindDevice.setOnClickListener {
            DeviceActivity.start(requireContext())
        }


        // Opens a detail page for the tapped card. The date is the day of the card's recordTime,
        // or today when the card has no cardData or no recordTime.
        binding.rvHome.bindingAdapter.onClick(R.id.cardLayout) {
            val healthCard = getModel<HealthCardData>()
            val defaultDate = TimeKit.toPatternString(
                System.currentTimeMillis(),
                "yyyy-MM-dd"
            )
            val date =
                healthCard.cardData?.recordTime?.let {
                    TimeKit.toPatternString(
                        it,
                        "yyyy-MM-dd"
                    )
                }
                    ?: defaultDate

            // There is no else branch, so a cardType not listed here opens nothing.
            when (healthCard.cardType) {
                "Stress" -> WebViewActivity.showStress(requireContext(), date)
                "HeartECG" -> WebViewActivity.showECG(
                    requireContext(),
                    date
                )

                "HeartPPG" -> WebViewActivity.showPPG(
                    requireContext(),
                    date
                )

                "BloodPressure" -> WebViewActivity.showBP(
                    requireContext(),
                    date
                )

                "SpO2" -> WebViewActivity.showSpo2h(requireContext(), date)

                "Step" -> WebViewActivity.showStep(requireContext(), date)

                "Heart" -> WebViewActivity.showHr(requireContext(), date)

                "Sleep" -> WebViewActivity.showSleep(requireContext(), date)

                "BloodSugar" -> WebViewActivity.showBs(requireContext(), date)

                "Temperature" -> WebViewActivity.showTemperature(
                    requireContext(),
                    date
                )
            }

        }

    }

    /**
     * Reloads everything each time the fragment resumes, so returning from DeviceActivity or a web
     * page brings fresh data.
     */
    override fun onResume() {
        super.onResume()

        loadHwWatch()
        lifecycleScope.launchX {
            loadUserInfo()
            loadTopCard()
            loadHealthCard()
            loadDoctorTeamInfo()
            checkHuaweiAuth()
        }

    }


    /**
     * Runs only for the account owner. It takes the first bound device whose product is HUAWEI and
     * whose state is 1. The button text is set before the early exit, and checkHuaweiAuth may
     * later replace it.
     */
    private fun loadHwWatch() {
        lifecycleScope.launchX {
            if (!UserMMKV.isUserSelf()) { //只有切换回本人才查询
                return@launchX
            }

            val devices = DeviceConfigMMKV.getBoundDevices()
            val hwDevice =
                devices.find { it.product == DeviceProduct.HUAWEI.product && it.state == 1 }

            val hwDeviceMac = hwDevice?.mac ?: ""
            binding.bindDevice.setText(if (hwDevice == null) R.string.bind_device else R.string.my_device)

            // With no usable device, any existing connection is dropped.
            if (hwDevice == null || hwDeviceMac.isEmpty()) {
                DeviceHwAcKit.disconnect()
                return@launchX
            }

            // The connection is attempted only from the dialog's callback, in a new coroutine on
            // this fragment's lifecycleScope.
            BleRequestDialogFragment.show(this@HomeFragment) {
                lifecycleScope.launchX {
                    DeviceHwAcKit.connectX(hwDeviceMac)
                }
            }
        }


    }

    private fun showReconnectConfirm(remoteDevice: PlatformSupportDevice) {
    }

    private suspend fun checkBindDevice() {
    }

    /**
     * The bind-device area is shown only for the owner. Avatar and name come from the owner's
     * profile or from the selected family member's.
     */
    suspend fun loadUserInfo() {
        binding.bindDeviceLayout.isVisible = UserMMKV.isUserSelf()

        if (UserMMKV.isUserSelf()) {
            ImageKit.with(this)
                .load(UserMMKV.user?.avatar_2)
                .into(binding.avatar)

            binding.name.text = UserMMKV.user?.nickName

        } else {
            ImageKit.with(this)
                .load(UserMMKV.family?.getAutoAvatar())
                .into(binding.avatar)

            binding.name.text = UserMMKV.family?.name
        }

    }

    /**
     * Returns without doing anything if there is no signed-in user or no current uid. Cards are
     * drawn twice: first from the cache only, then from the network.
     */
    suspend fun loadHealthCard() {
        val user = UserMMKV.user ?: return
        val familyUserId = UserMMKV.currentUserUid ?: return

        val params = hashMapOf<String, Any?>(
            "fetchHealth" to true,
            "visible" to 1,
            "mainUserId" to user.uid,
            "familyUserId" to familyUserId
        )

        // tryAwait yields null on a cache miss or a failure, so the first draw is simply skipped
        // in those cases.
        val mapList = getCacheOnly(
            "/user/home/getHealthCards",
            params
        ).toAwait(ResultBodyArrayParser<HealthCardData>(typeOf<HealthCardData>().javaType)).tryAwait()

        if (mapList != null) {
            buildHealthCard(mapList)
        }

        // REQUEST_NETWORK_FAILED_READ_CACHE tries the network first and reads the cache only if
        // that fails. Because this call uses await(), an error here propagates to the caller.
        val mapList2 = getRequest(
            "/user/home/getHealthCards",
            params,
            false,
            true,
            CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        ).toAwait(ResultBodyArrayParser<HealthCardData>(typeOf<HealthCardData>().javaType)).await()

        LogKit.d(javaClass.simpleName, mapList2.toString())

        buildHealthCard(mapList2)
    }

    /**
     * Sorts the cards by orderNum in ascending order. The first fill assigns models directly;
     * later fills diff against the current list. For example, cache [A(2), B(1)] shows B, A;
     * network [A(1), B(2)] is then diffed to A, B.
     */
    private fun buildHealthCard(list: List<HealthCardData>) {
        val rvHome = binding.rvHome
        val healthCards = list.sortedBy { it.orderNum }

        if (rvHome.models.isNullOrEmpty()) {
            rvHome.models = healthCards

        } else {
            rvHome.setDifferModels(healthCards)
        }
    }


    /**
     * A failed request gives null, and everything falls back to defaults: yesterday's date, the
     * "no risk" title and colours, and the empty-list message. The null is also stored, which
     * clears any previous homeTopCard.
     */
    suspend fun loadTopCard() {
        val result = getRequest(
            "/health/report/healthReportCard",
            hashMapOf("uid" to UserMMKV.currentUserUid)
        ).toAwait(BaseRxHttp.wrapResultBodyDataParser<HomeTopCard>(typeOf<HomeTopCard>().javaType))
            .tryAwait()

        homeTopCard = result

        val yesterday = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, -1)
        }

        binding.statusDate.text =
            "当前状态分析 ${result?.date ?: TimeKit.toPatternString(
                yesterday,
                "yyyy-MM-dd"
            )}"

        // Only healthStatus == 1 counts as a risk; null or any other value is treated as no risk.
        val isHealthRisk = result?.healthStatus == 1
        binding.statusTitle.text = if (isHealthRisk) "存在健康风险" else "未发现健康风险"
        if (isHealthRisk) {
            binding.statusTitle.setTextColor(forColor(R.color.label_warning2))
            binding.statusLayout.backgroundTintList =
                ColorStateList.valueOf(forColor(R.color.label_high_bg))
        } else {
            binding.statusTitle.setTextColor(forColor(R.color.text_1))
            binding.statusLayout.backgroundTintList =
                ColorStateList.valueOf(forColor(R.color.windowBg_2))
        }

        val diseaseDailyList: List<HomeTopCardItem> =
            result?.diseaseDailyList ?: listOf<HomeTopCardItem>()

        // For each item with status 1, takes the first non-empty diseaseName among the six fields,
        // in the order listed. An item with none contributes "", which leaves extra spaces in the
        // joined text. For example, highStress null and lowTemperature "X" gives "X".
        val abnormalHealthList = diseaseDailyList.filter { it.status == 1 }
        val abnormalTitle = abnormalHealthList.joinToString(" ") { item ->
            listOf(
                item.highStress?.diseaseName,
                item.lowTemperature?.diseaseName,
                item.iohBloodSuger?.diseaseName,
                item.highTemperature?.diseaseName,
                item.note?.diseaseName,
                item.highBloodPressure?.diseaseName
            ).firstOrNull { it.isNullOrEmpty().not() } ?: ""
        }

        // Same selection as above, using normalName for items with status 0.
        val normalHealthList = diseaseDailyList.filter { it.status == 0 }
        val normalTitle = normalHealthList.joinToString(" ") { item ->
            listOf(
                item.highStress?.normalName,
                item.lowTemperature?.normalName,
                item.iohBloodSuger?.normalName,
                item.highTemperature?.normalName,
                item.note?.normalName,
                item.highBloodPressure?.normalName
            ).firstOrNull { it.isNullOrEmpty().not() } ?: ""
        }

        // Which text is shown follows healthStatus, not the item statuses. An empty list shows the
        // no-abnormality message even when a risk is flagged. Items whose status is neither 0 nor
        // 1 never appear.
        binding.statusContent.text = if (diseaseDailyList.isEmpty()) {
            "当前没有发现异常情况，保持健康"
        } else {
            if (isHealthRisk) abnormalTitle else normalTitle
        }

    }

    /**
     * The uid goes both into the path and into the params. await() lets a failure propagate to the
     * caller, which stops any loaders that come after it.
     */
    suspend fun loadDoctorTeamInfo() {
        val params = hashMapOf<String, Any?>(
            "uid" to UserMMKV.currentUserUid,
            "pageNum" to 1,
            "pageSize" to 50
        )

        val url = "/user/info/get/vip/info/${UserMMKV.currentUserUid}"

        val entity = getRequest(
            url,
            params,
            false,
            false,
            CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        ).toAwait(BaseRxHttp.wrapResultBodyDataParser<VipInfoEntity>(typeOf<VipInfoEntity>().javaType))
            .await()

        // The three doctor avatars are shown only when a doctor is bound.
        listOf(
            binding.doctorAvatar1,
            binding.doctorAvatar2,
            binding.doctorAvatar3
        ).forEach {
            it.visibility = if (entity.hasBindDoctor) View.VISIBLE else View.GONE
        }

        // Not bound shows the bind entry with its title; bound shows the chat entry instead.
        if (entity.hasBindDoctor.not()) {
            binding.doctorTitle.setText(R.string.not_binded_doctor)
            binding.doctorTeamLayout.visible()
            binding.docChat.gone()
        } else {
            binding.docChat.visible()
            binding.doctorTeamLayout.gone()
        }
    }

    /**
     * Sets the bind-device button's look according to the Huawei Health Kit authorization. The
     * "not authorized" branch does not set any text, so the text chosen by loadHwWatch stays.
     */
    suspend fun checkHuaweiAuth() {
        val user = UserMMKV.user
        //授权状态
        val getAuthorizationStatusV2 =
            getRequest(
                "/huawei-healthKit/getAuthorizeStatusV2",
                hashMapOf(
                    "uid" to user?.uid,
                )
            ).toAwait(BaseRxHttp.wrapResultBodyDataParser<HealthKitAuthStatus>(typeOf<HealthKitAuthStatus>().javaType))
                .tryAwait()

        // True only when scopeList is non-null and every scope has status 1. Note that all() on an
        // empty list is true, so an empty scopeList counts as authorized. A failed request or a
        // null list gives false.
        val safeIsEmpty = getAuthorizationStatusV2?.scopeList?.all { it.status == 1 } ?: false

        if (safeIsEmpty) {

            binding.bindDevice.setText(R.string.be_authorized)
            binding.bindDevice.setTextColor(forColor(R.color.label_normal))
            binding.bindDevice.setCompoundDrawable(R.drawable.ic_done)
            binding.bindDevice.compoundDrawableTintList =
                ColorStateList.valueOf(forColor(R.color.label_normal))

        } else {
            binding.bindDevice.setTextColor(forColor(R.color.md_theme_primary))
            binding.bindDevice.setCompoundDrawable(R.drawable.ic_add_circle14)
            binding.bindDevice.compoundDrawableTintList =
                ColorStateList.valueOf(forColor(R.color.md_theme_primary))
        }


    }

    /**
     * Both observers use this fragment as their lifecycle owner.
     */
    private fun setConnectObserve() {
        DeviceHwAcKit.connectStatusLive.observe(this) {
            LogKit.d(javaClass.simpleName, "connectStatusLive=$it")
            // Status 0 starts the worker for DeviceHwAcKit.hwDeviceMac.
            if (it == 0) {
                HwWorkerKit.startWork(DeviceHwAcKit.hwDeviceMac)
            }
        }

        HwWorkerKit.getWorkInfosLiveData().observe(this) {
            LogKit.d(javaClass.simpleName, "workState=${it.map { it.state.name }}")
            // Reacts only to the second WorkInfo in the list, and only once its state is finished
            // (succeeded, failed or cancelled). A list with fewer than two entries gives null and
            // does nothing.
            when (it.getOrNull(1)?.state?.isFinished) {
                true -> {
                    lifecycleScope.launchX {
                        loadHealthCard()
                        checkBindDevice()
                    }
                }

                else -> Unit
            }
        }
    }
}
