/*
 * Collects profile fields after first login and saves them. birthday, height and weight stay null
 * until chosen, and only the show methods set them, which keeps each field in step with its label.
 * initialization prefills them from the stored user, and the dialogs opened in bindEvent write
 * through the same methods. save posts everything and updates UserMMKV.user before opening the
 * home screen.
 */
package com.zenvolix.shenai.module.login

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonFragment
import com.zenvolix.shenai.databinding.FragmentUserInitBinding
import com.zenvolix.shenai.dialog.DateSetDialogFragment
import com.zenvolix.shenai.dialog.RulerDialogFragment
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.module.home.HomeActivity
import com.zenvolix.shenai.network.ResultBodyParser
import com.zenvolix.shenai.network.execute
import com.zenvolix.shenai.network.postRequest
import com.zenvolix.shenai.tools.TimeKit
import com.zenvolix.shenai.tools.forString
import com.zenvolix.shenai.tools.showErrorToast
import rxhttp.toAwait
import java.util.Calendar
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * 首次登录完善资料：昵称、性别、生日、身高、体重，保存后进入首页
 */
@OptIn(ExperimentalStdlibApi::class)
class UserInfoSetFragment : CommonFragment<FragmentUserInitBinding>() {

    /**
     * A null means not chosen yet; save refuses to send while any of these is null.
     */
    private var birthday: String? = null
    private var height: Float? = null
    private var weight: Float? = null

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentUserInitBinding =
        FragmentUserInitBinding.inflate(inflater, container, false)

    override fun initialization() {
        setAppBarTitle(R.string.title_user_info_init)
        // 性别页签的位置就是sex的值：0女，1男
        binding.genderTabLayout.run {
            addTab(newTab().setText(R.string.woman))
            addTab(newTab().setText(R.string.man))
        }
        // Without a stored user the form stays empty, and save also returns early without a
        // message.
        val user = UserMMKV.user ?: return
        binding.name.setText(user.nickName)
        // Any sex other than 0 selects the second tab; for example, 2 shows as man.
        binding.genderTabLayout.selectTab(binding.genderTabLayout.getTabAt(if (user.sex == 0) 0 else 1))
        user.birthday?.let { showBirthday(it) }
        // A value of 0 or below counts as unset, so the field stays null and must be picked.
        user.height?.takeIf { it > 0 }?.let { showHeight(it.toFloat()) }
        user.weight?.takeIf { it > 0 }?.let { showWeight(it.toFloat()) }
    }

    override fun bindEvent() {
        binding.appBar.appBack.setOnClickListener {
            // The whole host activity is closed, not just this fragment.
            requireActivity().finish()
        }
        binding.birthLayout.setOnClickListener {
            DateSetDialogFragment().also {
                // The picker starts on the current birthday, parsed as yyyy-MM-dd; without one,
                // defaultDate is left unset.
                birthday?.let { date ->
                    it.defaultDate = Calendar.getInstance().apply {
                        timeInMillis = TimeKit.changeTimeToStamp(date, "yyyy-MM-dd")
                    }
                }
                it.title = forString(R.string.birth_date)
                it.onSelectedDate = { date -> showBirthday(TimeKit.toPatternString(date, "yyyy-MM-dd")) }
            }.show(parentFragmentManager, null)
        }
        binding.heightLayout.setOnClickListener {
            // When nothing is chosen, the ruler starts at 160 cm for the first tab and 170 cm
            // otherwise; weight below uses 50 and 60 kg.
            RulerDialogFragment.showUserHeight(parentFragmentManager, height ?: if (sex() == 0) 160f else 170f) {
                showHeight(it)
            }
        }
        binding.weightLayout.setOnClickListener {
            RulerDialogFragment.showUserWeight(parentFragmentManager, weight ?: if (sex() == 0) 50f else 60f) {
                showWeight(it)
            }
        }
        binding.save.setOnClickListener {
            save()
        }
    }

    /**
     * selectedTabPosition is -1 when no tab is selected, and coercing turns that into 0.
     */
    private fun sex() = binding.genderTabLayout.selectedTabPosition.coerceAtLeast(0)

    private fun showBirthday(date: String) {
        birthday = date
        binding.birthday.text = date
    }

    private fun showHeight(value: Float) {
        height = value
        // The label truncates, so 172.8 shows as 172cm, while the field keeps 172.8 for saving.
        binding.height.text = "${value.toInt()}cm"
    }

    private fun showWeight(value: Float) {
        weight = value
        // One decimal in the default locale, so 61.46 shows as 61.5kg and the separator can be a
        // comma.
        binding.weight.text = String.format("%.1fkg", value)
    }

    private fun save() {
        // Trimming makes a name of only spaces count as empty.
        val nickName = binding.name.text?.toString()?.trim()
        when {
            // Each branch shows its message and leaves save, since showErrorToast returns Unit.
            nickName.isNullOrEmpty() -> return showErrorToast(R.string.plz_input_nick_name)
            birthday == null -> return showErrorToast(R.string.plz_input_birth_date)
            height == null -> return showErrorToast(R.string.plz_input_height)
            weight == null -> return showErrorToast(R.string.plz_input_weight)
        }
        val user = UserMMKV.user ?: return
        lifecycleScope.execute({
            // sex() is read when the coroutine runs, and both user id fields take the same uid.
            val params = hashMapOf<String, Any?>(
                "familyUserId" to user.uid,
                "mainUserId" to user.uid,
                "nickName" to nickName,
                "sex" to sex(),
                "birthday" to birthday,
                "height" to height!!.toDouble(),
                "weight" to weight!!.toDouble()
            )
            // If this call throws, the local update and navigation below are skipped and execute
            // shows the error.
            postRequest("/family/updateFmBasic", params)
                .toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType)).await()
            // 服务端保存成功后再写本地，资料完整才进入首页
            UserMMKV.user = user.apply {
                this.nickName = nickName
                this.sex = sex()
                this.birthday = this@UserInfoSetFragment.birthday
                this.height = this@UserInfoSetFragment.height!!.toDouble()
                this.weight = this@UserInfoSetFragment.weight!!.toDouble()
            }
            HomeActivity.start(requireContext())
            requireActivity().finish()
        }, null, {
            showProgressDialog(R.string.operating)
        }, {
            dismissProgressDialog()
        })
    }
}
