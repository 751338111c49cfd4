/*
 * Builds the "mine" profile screen: a header with the stored user's avatar, name, gender and age,
 * a doctor-team card, and a list of function rows that open dialogs, activities or a WeChat link.
 * Rows are created once at setup, and each click is routed by the row's title resource id. Every
 * resume re-reads the local user record and, in one coroutine, refreshes the area text shown on
 * the first row and then the doctor-team card from the server. Several code paths assume the area
 * row is at index 0 of the list, so row order matters.
 */
package com.zenvolix.shenai.module.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonFragment
import com.zenvolix.shenai.databinding.FragmentMineBinding
import com.zenvolix.shenai.databinding.ItemRvMineFunBinding
import com.zenvolix.shenai.dialog.AreaDialogFragment
import com.zenvolix.shenai.dialog.BindDoctorDialogFragment
import com.zenvolix.shenai.dialog.ChooseBindingMgrTypeDialog
import com.zenvolix.shenai.entity.MineFun
import com.zenvolix.shenai.entity.VipInfoEntity
import com.zenvolix.shenai.image.ImageKit
import com.zenvolix.shenai.mmkv.AppConfigMMKV
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.module.family.FamilyActivity
import com.zenvolix.shenai.module.privacy.PrivacyPermissionActivity
import com.zenvolix.shenai.module.setting.SettingActivity
import com.zenvolix.shenai.network.execute
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.network.launchX
import com.zenvolix.shenai.tools.LogKit
import com.zenvolix.shenai.tools.forColor
import com.zenvolix.shenai.tools.forString
import com.zenvolix.shenai.webview.WebViewActivity
import com.zenvolix.shenai.wxapi.WeChat
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.divider
import com.drake.brv.utils.mutable
import com.drake.brv.utils.setup
import rxhttp.toAwait
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.param.BaseRxHttp
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * The opt-in covers typeOf().javaType, which is used to hand the Java type of the response body to
 * each RxHttp parser below.
 */
@OptIn(ExperimentalStdlibApi::class)
class MineFragment : CommonFragment<FragmentMineBinding>() {
    /**
     * The layout is inflated without the container, so it takes no layout params from a parent at
     * inflation time.
     */
    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentMineBinding =
        FragmentMineBinding.inflate(inflater)

    override fun initialization() {
        setMineEntranceList()
    }

    override fun bindEvent() {
        binding.mineLayout.setOnClickListener {
            SettingActivity.startUserInfo(requireContext())
        }
        binding.doctorTeamLayout.setOnClickListener {
            // The dialog shown depends on fresh server data, so the VIP info is fetched on each
            // tap while a loading dialog is up, rather than reusing the last card state.
            lifecycleScope.execute({
                // The uid goes both into the path and into the query map, and asks for page 1 with
                // up to 50 entries; the network is tried first, and the cache is read only if it
                // fails.
                val vipInfo = getRequest(
                        "/user/info/get/vip/info/${UserMMKV.user?.uid}",
                        hashMapOf(
                            "uid" to UserMMKV.user?.uid,
                            "pageNum" to 1,
                            "pageSize" to 50
                        ),
                        cacheMode = CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
                    ).toAwait(BaseRxHttp.wrapResultBodyDataParser<VipInfoEntity>(typeOf<VipInfoEntity>().javaType)).await()
                // A binding counts only when the flag is set and a doctor name is present; a bound
                // result with an empty name falls through to the binding-choice dialog.
                if (vipInfo.hasBindDoctor && vipInfo.doctorName.isNullOrEmpty().not()) {
                    BindDoctorDialogFragment().apply {
                        userUid = UserMMKV.user?.uid
                        // Inside apply, an unqualified lifecycleScope would be the dialog's own,
                        // so the reload runs in the fragment's scope to update this fragment's
                        // card after unbinding.
                        onUnbind = {
                            this@MineFragment.lifecycleScope.launchX {
                                loadDoctorTeamInfo()
                            }
                        }
                    }.show(parentFragmentManager, null)
                } else {
                    ChooseBindingMgrTypeDialog().apply {
                        userUid = UserMMKV.user?.uid
                        // After a successful binding the card is reloaded the same way as after
                        // unbinding.
                        onBindSuccess = {
                            this@MineFragment.lifecycleScope.launchX {
                                loadDoctorTeamInfo()
                            }
                        }
                    }.show(parentFragmentManager, null)
                }
            }, onStart = {
                showProgressDialog(R.string.loading)
            }, onFinally = {
                dismissProgressDialog()
            })
        }
        binding.familyReportLayout.setOnClickListener {
            WebViewActivity.showFamilyHealth(requireContext())
        }
        // Rows are matched by title string id; a row whose title is not listed here does nothing
        // on click.
        binding.rvMineFun.bindingAdapter.onClick(R.id.funLayout) {
            val mineFun = getModel<MineFun>()
            when (mineFun.title) {
                R.string.area -> {
                    AreaDialogFragment().apply {
                        setOnAreaSelectedListener { area ->
                            LogKit.d("javaClass", "选中的区:${area}")
                            // An empty selection sends no request and leaves the row as it was.
                            if (area.isEmpty()) {
                                return@setOnAreaSelectedListener
                            }
                            this@MineFragment.lifecycleScope.launchX {
                                val changeRes = getRequest(
                                    "/shenAi/mine/changeArea",
                                    hashMapOf(
                                        "uid" to UserMMKV.user?.uid,
                                        "area" to area
                                    ),
                                    cacheMode = CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
                                ).toAwait(BaseRxHttp.wrapResultBodyDataParser<String>(typeOf<String>().javaType)).await()
                                // The area is read back from the server, so the row shows the
                                // stored value rather than the local selection.
                                getArea()
                            }
                        }
                    }.show(parentFragmentManager, null)
                }
                R.string.third_party_data_sources -> {
                    DataShareAuthActivity.start(requireContext())
                }
                R.string.relation_manage -> {
                    FamilyActivity.start(requireContext())
                }
                R.string.privacy_manage -> {
                    PrivacyPermissionActivity.start(requireContext())
                }
                R.string.service2 -> {
                    WeChat.toWeChatOfficial("YOUR_WECOM_CORP_ID", "https://work.weixin.qq.com/kfid/YOUR_KF_ID")
                }
                R.string.about -> {
                    SettingActivity.startAbout(requireContext())
                }
                R.string.setting -> {
                    SettingActivity.start(requireContext())
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The header is filled synchronously from local storage before the network refresh starts.
        loadUserInfo()

        // Calls in this block run one after another in a single coroutine, so the doctor card
        // loads only after the area request has returned.
        lifecycleScope.launchX {
            getArea()
            checkHuaweiStatus()
            loadDoctorTeamInfo()
        }
    }

    /**
     * Uses the same request and cache mode as the tap handler and redraws the card. Avatar 1 shows
     * the bound doctor or team, and avatars 2 and 3 show the first two entries of
     * doctorTeamVoList. For example, a list of 2 shows avatar 2 with entry 0 and hides avatar 3.
     */
    suspend fun loadDoctorTeamInfo() {
        val vipInfo = getRequest(
            "/user/info/get/vip/info/${UserMMKV.user?.uid}",
            hashMapOf(
                "uid" to UserMMKV.user?.uid,
                "pageNum" to 1,
                "pageSize" to 50
            ),
            cacheMode = CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        ).toAwait(BaseRxHttp.wrapResultBodyDataParser<VipInfoEntity>(typeOf<VipInfoEntity>().javaType)).await()
        // All three avatars are first tied to the binding flag; avatars 2 and 3 are narrowed by
        // list size further down.
        listOf(
            binding.doctorAvatar1,
            binding.doctorAvatar2,
            binding.doctorAvatar3
        ).forEach { it.isVisible = vipInfo.hasBindDoctor }
        // When nothing is bound, the title switches to the "not bound" text and the avatars stay
        // hidden.
        if (vipInfo.hasBindDoctor.not()) {
            binding.doctorTitle.setText(R.string.not_binded_doctor)
            return
        }
        binding.doctorTitle.text = R.string.bind_doctor.forString() + ": ${vipInfo.teamOrDoctorName}"
        // A missing avatar URL falls back to the default doctor image, so no stale picture remains
        // from an earlier load.
        if (vipInfo.doctorAvatar.isNullOrEmpty()) {
            binding.doctorAvatar1.setImageResource(R.mipmap.ic_def_doctor)
        } else {
            ImageKit.with(requireContext())
                .load(vipInfo.doctorAvatar)
                .avatar()
                .into(binding.doctorAvatar1)
        }

        // A null list counts as size 0, which hides this avatar.
        binding.doctorAvatar2.isVisible = (vipInfo.doctorTeamVoList?.size?:0) > 1
        if (binding.doctorAvatar2.visibility == View.VISIBLE) {
            // With size above 1, index 0 exists, so get(0) does not go out of range here.
            vipInfo.doctorTeamVoList?.get(0)?.let {
                if (it.avatar.isNullOrEmpty()) {
                    binding.doctorAvatar2.setImageResource(R.mipmap.ic_def_doctor)
                } else {
                    ImageKit.with(requireContext())
                        .load(it.avatar)
                        .avatar()
                        .into(binding.doctorAvatar2)
                }
            }
        }

        // A third avatar needs at least three entries. With exactly two, only entry 0 is drawn, on
        // avatar 2.
        binding.doctorAvatar3.isVisible = (vipInfo.doctorTeamVoList?.size?:0) > 2
        if (binding.doctorAvatar3.visibility == View.VISIBLE) {
            vipInfo.doctorTeamVoList?.get(1)?.let {
                if (it.avatar.isNullOrEmpty()) {
                    binding.doctorAvatar3.setImageResource(R.mipmap.ic_def_doctor)
                } else {
                    ImageKit.with(requireContext())
                        .load(it.avatar)
                        .avatar()
                        .into(binding.doctorAvatar3)
                }
            }
        }
    }


    private fun loadUserInfo() {
        // With no stored user, the header keeps whatever it showed before.
        val user = UserMMKV.user ?: return
        ImageKit.with(this)
            .load(user.avatar_2)
            .into(binding.avatar)
        binding.name.text = user.nickName
        // ageF is truncated toward zero, so 35.9 displays as 35.
        binding.genderAge.text = user.sexStr + " | " + user.ageF.toInt() + "岁"
    }

    private suspend fun checkHuaweiStatus() {
    }

    /**
     * A null or empty result keeps the current subtitle. Otherwise the server's area string is
     * written onto the model at index 0, and that one item is redrawn.
     */
    suspend fun getArea() {
        val changeRes = getRequest(
            "/shenAi/mine/getArea",
            hashMapOf(
                "uid" to UserMMKV.user?.uid
            ),
            cacheMode = CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        ).toAwait(BaseRxHttp.wrapResultBodyDataParser<String>(typeOf<String>().javaType)).await()
        if (changeRes.isNullOrEmpty()) {
            return
        }
        // Index 0 is the area row in both entry lists built by setMineEntranceList, which this
        // cast relies on.
        binding.rvMineFun.mutable[0].let {
            (it as MineFun).subtitle = changeRes
            binding.rvMineFun.bindingAdapter.notifyItemChanged(0)
        }
    }

    private fun setMineEntranceList() {
        // Registers a single item type and a bind callback, then assigns the models that the click
        // handler and getArea read back.
        binding.rvMineFun.divider(R.drawable.shape_layout_divider_with_padding).setup {
            addType<MineFun>(R.layout.item_rv_mine_fun)
            onBind {
                getBindingOrNull<ItemRvMineFunBinding>()?.run {
                    val item = getModel<MineFun>()
                    icon.setImageResource(item.icon)
                    title.setText(item.title)
                    subtitle.text = item.subtitle
                    // This color is replaced by stateColor below, so the final color comes from
                    // the title-based choice.
                    subtitle.setTextColor(
                        (if (item.subtitle == R.string.be_authorized.forString()) R.color.label_normal
                        else R.color.label_high).forColor()
                    )
                    // Rows other than area and third-party data keep the normal label color.
                    var stateColor = R.color.label_normal.forColor()
                    when (item.title) {
                        R.string.area -> {
                            stateColor = R.color.text_4.forColor()
                        }
                        // The data-source row is dimmed to the normal label color when its
                        // subtitle equals the "authorized" text, and is highlighted otherwise.
                        R.string.third_party_data_sources -> {
                            stateColor = (if (item.subtitle == R.string.be_authorized.forString()) R.color.label_normal
                            else R.color.label_high).forColor()
                        }
                    }
                    subtitle.setTextColor(stateColor)
                }
            }
        }.models = if (AppConfigMMKV.isPreviewVersion) mutableListOf(
            MineFun(R.drawable.ic_area, R.string.area, ""),
            MineFun(R.drawable.ic_hw_health_data, R.string.third_party_data_sources),
            MineFun(R.drawable.ic_relation_manage, R.string.relation_manage),
            MineFun(R.drawable.ic_linear_privacy, R.string.privacy_manage),
            MineFun(R.drawable.ic_linear_about, R.string.about),
            MineFun(R.drawable.ic_linear_setting, R.string.setting),
        ) else mutableListOf(
            MineFun(R.drawable.ic_area, R.string.area, ""),
            MineFun(R.drawable.ic_hw_health_data, R.string.third_party_data_sources),
            MineFun(R.drawable.ic_relation_manage, R.string.relation_manage),
            MineFun(R.drawable.ic_linear_privacy, R.string.privacy_manage),
            MineFun(R.drawable.ic_linear_question, R.string.service2),
            MineFun(R.drawable.ic_linear_about, R.string.about),
            MineFun(R.drawable.ic_linear_setting, R.string.setting),
        )
    }
}
