/*
 * Shows the doctor a user is bound to, with that doctor's team, and lets the user unbind after
 * confirming. doExtra loads the VIP info for userUid and takes one of three paths. It dismisses
 * with an error when no doctor is bound, fills the header from the team leader and the list from
 * the other members, or falls back to the doctor fields of the VIP info. Confirming the unbind
 * runs unbindDoctor, which calls onUnbind, toasts and dismisses once the server returns true.
 * userUid is put into both request paths, so a null value becomes the text null in the URL.
 */
package com.zenvolix.shenai.dialog

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonDialogFragment
import com.zenvolix.shenai.databinding.DialogFragmentBindDoctorInfoBinding
import com.zenvolix.shenai.databinding.ItemRvDoctorTeamBinding
import com.zenvolix.shenai.entity.DoctorTeam
import com.zenvolix.shenai.entity.VipInfoEntity
import com.zenvolix.shenai.image.ImageKit
import com.zenvolix.shenai.network.execute
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.network.postRequest
import com.zenvolix.shenai.tools.ResKit
import com.zenvolix.shenai.tools.forString
import com.zenvolix.shenai.tools.showErrorToast
import com.zenvolix.shenai.tools.showSuccessToast
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import rxhttp.toAwait
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.param.BaseRxHttp

class BindDoctorDialogFragment : CommonDialogFragment<DialogFragmentBindDoctorInfoBinding>() {

    override fun getViewBinding(inflater: LayoutInflater): DialogFragmentBindDoctorInfoBinding {
        return DialogFragmentBindDoctorInfoBinding.inflate(inflater)
    }

    /**
     * Invoked only after the unbind request returns true, and before the success toast and
     * dismiss.
     */
    var onUnbind: (() -> Unit)? = null
    var userUid: String? = null
    override fun initialization() {
        // Registers one row type. Each row gets a single span text: the enlarged, coloured name,
        // then the title, then institution and department on a second line.
        binding.doctorTeamRecyclerView.setup {
            addType<DoctorTeam>(R.layout.item_rv_doctor_team)
            onBind {
                val item = getModel<DoctorTeam>()
                getBinding<ItemRvDoctorTeamBinding>().apply {
                    val spanBuilder = SpannableStringBuilder()
                    val colorSpan = ForegroundColorSpan(ResKit.forAttrColor(context, R.attr.text_1))
                    val nameStart = spanBuilder.length
                    spanBuilder.append(item.userName) //姓名
                    // Both spans cover only the range from nameStart to the current end. With
                    // SPAN_INCLUSIVE_EXCLUSIVE, text appended later is not covered, so the title
                    // keeps normal size and colour.
                    spanBuilder.setSpan(
                        RelativeSizeSpan(1.2307693f),
                        nameStart,
                        spanBuilder.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    spanBuilder.setSpan(
                        colorSpan,
                        nameStart,
                        spanBuilder.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    spanBuilder.append(" " + item.technicalTitle) //技术

                    spanBuilder.append("\n")
                    if (!item.institutionName.isNullOrEmpty()) {
                        spanBuilder.append(item.institutionName) //机构
                    }
                    // A non-null department adds a slash only after a non-empty institution, and
                    // adds its name only if non-empty. Institution "A" and department "B" give
                    // "A/B"; no institution gives "B".
                    if (item.departmentName != null) {
                        if (!item.institutionName.isNullOrEmpty()
                        ) {
                            spanBuilder.append(
                                "/"
                            )
                        }
                        if (item.departmentName.isNotEmpty()) {
                            spanBuilder.append(item.departmentName) //部门
                        }
                    }
                    // Wraps the builder in an immutable SpannedString before it is set on the
                    // view.
                    teamDoctorInfo.text = SpannedString(spanBuilder)
                }
            }
        }
    }

    override fun bindEvent() {
        binding.close.setOnClickListener {
            dismiss()
        }
        // Unbinding is not started directly. It runs only from the confirm callback of the alert
        // shown on the parent fragment manager.
        binding.bindAction.setOnClickListener {
            AlertDialogFragment().apply {
                setContent(forString(R.string.confirm_unbind_health_steward))
                setOnConfirm {
                    unbindDoctor()
                }
            }.show(parentFragmentManager, null)
        }
    }

    /**
     * The progress dialog opens in onStart and closes in onFinally, so it also closes when the
     * request fails. The cache mode tries the network and reads the cache only if that fails.
     */
    private fun unbindDoctor() {
        lifecycleScope.execute({
            postRequest(
                "/doctor/cancel/bind/${userUid}",
                hashMapOf<String, Any?>(),
                false,
                false,
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
            ).toAwait(BaseRxHttp.wrapResultBodyDataParser<Boolean>(Boolean::class.javaObjectType))
                .await().let {
                    // A false result returns without calling onUnbind or dismissing, so this
                    // dialog stays open.
                    if (!it) return@execute
                    onUnbind?.invoke()
                    showSuccessToast(R.string.unbind_success)
                    dismiss()
                }
        }, onStart = {
            showProgressDialog(R.string.operating)
        }, onFinally = {
            dismissProgressDialog()
        })
    }

    private var vipInfo: VipInfoEntity? = null
    /**
     * Fetches up to 50 entries for this user. The progress dialog wraps the request the same way
     * as in unbindDoctor.
     */
    override fun doExtra() {
        lifecycleScope.execute({
            getRequest(
                "/user/info/get/vip/info/${userUid}",
                hashMapOf<String, Any?>().apply {
                    put("uid", userUid)
                    put("pageNum", 1)
                    put("pageSize", 50)
                },
                false,
                false,
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
            ).toAwait(BaseRxHttp.wrapResultBodyDataParser<VipInfoEntity>(VipInfoEntity::class.java))
                .await().let {
                    // The dialog stays open only when hasBindDoctor is true and doctorName is
                    // non-empty. Otherwise it shows an error and closes.
                    if (!(it.hasBindDoctor && !it.doctorName.isNullOrEmpty())) {
                        showErrorToast(R.string.not_binded_doctor)
                        dismiss()
                        return@execute
                    }
                    vipInfo = it
                    val dataList = it.doctorTeamVoList
                    // Set from the full list here, then set again below from the members without
                    // the leader.
                    binding.doctorTeamTitle.isVisible = dataList?.isNotEmpty() == true
                    if ((dataList?.size ?: 0) > 0) {
                        // The leader is the first entry with leaderFlag 0 and fills the header.
                        // Every entry with a different flag goes into the list built below.
                        val leader = dataList?.firstOrNull { it.leaderFlag == 0 }
                        if (leader?.avatar.isNullOrEmpty()) {
                            binding.doctorAvatar.setImageResource(R.mipmap.ic_def_doctor)
                        } else {
                            ImageKit.with(requireContext())
                                .load(leader?.avatar)
                                .avatar()
                                .into(binding.doctorAvatar)
                        }
                        binding.doctorName.text = leader?.userName
                        binding.doctorSubName.text = leader?.technicalTitle
                        binding.doctorDep.text =
                            "${leader?.institutionName}/${leader?.departmentName}"
                        val teamList = mutableListOf<DoctorTeam>()
                        dataList?.forEach {
                            if (it.leaderFlag != 0)
                                teamList.add(it)
                        }
                        binding.doctorTeamTitle.isVisible = teamList.isEmpty().not()
                        binding.doctorTeamRecyclerView.models = teamList.toMutableList()
                        // Returning here skips the fallback below, so bindAction keeps its layout
                        // text on this path.
                        return@execute
                    }


                    // Reached only when the team list is null or empty. The header then comes from
                    // the VIP info's own doctor fields.
                    if (it.doctorAvatar.isNullOrEmpty()) {
                        binding.doctorAvatar.setImageResource(R.mipmap.ic_def_doctor)
                    } else {
                        ImageKit.with(requireContext())
                            .load(it.doctorAvatar)
                            .avatar()
                            .into(binding.doctorAvatar)
                    }
                    // The button reads unbind or bind depending on hasBindDoctor.
                    binding.bindAction.text =
                        if (it.hasBindDoctor) forString(R.string.unbind) else forString(R.string.bind)
                    binding.doctorName.text = it.teamOrDoctorName
                    binding.doctorSubName.text = it.doctorTechnical
                    // Joins hospital and department like the rows do. Hospital "H" and department
                    // "D" give "H/D"; an empty hospital gives "D"; a null department gives "H".
                    binding.doctorDep.text =
                        "${if (!it.hospitalName.isNullOrEmpty()) it.hospitalName else ""}${if (it.departmentName != null) (if (it.hospitalName.isNullOrEmpty()) "" else "/") + it.departmentName else ""}"
                }
        }, onStart = {
            showProgressDialog(R.string.loading)
        }, onFinally = {
            dismissProgressDialog()
        })
    }

}
