/*
 * Shows the privacy and permission screen: a list of the signed-in user's family members, plus
 * entry points to a system-permission page, a data-sharing description and the privacy agreement.
 * initialization registers the list row layout, bindEvent wires the clicks, and doExtra fetches
 * the family list and fills the rows. Confirming an unbind posts to the server and then calls
 * doExtra again, so the list and the data-share section match the server afterwards. Both requests
 * run in the fragment's lifecycleScope, with lambdas passed to execute that show and dismiss a
 * progress dialog.
 */
package com.zenvolix.shenai.module.privacy

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonFragment
import com.zenvolix.shenai.databinding.FragmentPrivacyPermissionBinding
import com.zenvolix.shenai.databinding.ItemRvFamilyArrowBinding
import com.zenvolix.shenai.dialog.AlertDialogFragment
import com.zenvolix.shenai.entity.FamilyInfo
import com.zenvolix.shenai.image.ImageKit
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.network.ResultBodyArrayParser
import com.zenvolix.shenai.network.ResultBodyParser
import com.zenvolix.shenai.network.execute
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.network.postRequest
import com.zenvolix.shenai.tools.forString
import com.zenvolix.shenai.tools.showErrorToast
import com.zenvolix.shenai.tools.showSuccessToast
import com.zenvolix.shenai.webview.AbsWebViewFragment
import com.zenvolix.shenai.webview.WebViewActivity
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import rxhttp.toAwait
import rxhttp.wrapper.cache.CacheMode

@OptIn(ExperimentalStdlibApi::class)
class PrivacyPermissionFragment : CommonFragment<FragmentPrivacyPermissionBinding>() {


    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentPrivacyPermissionBinding.inflate(inflater, null, false)


    override fun initialization() {
        setAppBarTitle(R.string.privacy_permission)

        // Each FamilyInfo model is drawn with item_rv_family_arrow, and onBind fills that row's
        // avatar and name.
        binding.rvFamily.setup {
            addType<FamilyInfo>(R.layout.item_rv_family_arrow)
            onBind {
                // This local binding shadows the fragment's binding, so it refers to the row's
                // views only.
                val binding = getBinding<ItemRvFamilyArrowBinding>()
                val node = getModel<FamilyInfo>()
                ImageKit.with(this@PrivacyPermissionFragment).load(node.getAutoAvatar())
                    .into(binding.avatar)
                binding.name.text = node.name
            }
        }
    }

    override fun bindEvent() {
        binding.systemPermission.setOnClickListener {
            // The page is added on top of containerId rather than replacing this fragment, so this
            // screen stays underneath; the last two animations play when the back stack is popped.
            val transaction = requireActivity().supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out)
            transaction.add(containerId, SystemPermissionFragment::class.java, null)
            val fragment: CommonFragment<*> = this@PrivacyPermissionFragment
            // Web view pages are kept at STARTED while covered
            if (fragment is AbsWebViewFragment) {
                transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
            }
            // The back-stack entry lets Back remove the added page and return to this screen.
            transaction.addToBackStack(null)
            transaction.commit()
        }

        binding.dataShareSubtitle.setOnClickListener {
            val transaction = requireActivity().supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out)
            // Same transaction pattern as the system-permission click, opening
            // DataShareDescFragment instead.
            transaction.add(containerId, DataShareDescFragment::class.java, null)
            val fragment: CommonFragment<*> = this@PrivacyPermissionFragment
            // Web view pages are kept at STARTED while covered
            if (fragment is AbsWebViewFragment) {
                transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
            }
            transaction.addToBackStack(null)
            transaction.commit()
        }

        binding.agreementReadTip.setOnClickListener {
            WebViewActivity.showPrivacy(requireContext())
        }

        // The click is bound to the row's familyArrowLayout, and getModel inside the handler
        // returns the FamilyInfo of the tapped row.
        binding.rvFamily.bindingAdapter.onClick(R.id.familyArrowLayout) {
            AlertDialogFragment().apply {
                setContent(forString(R.string.confirm_family_follow))
                setOnConfirm {
                    // Inside apply, plain this is the dialog, so the label is needed to run the
                    // request in the fragment's scope and call its progress methods.
                    this@PrivacyPermissionFragment.lifecycleScope.execute({
                        postRequest(
                            "/familyRelative/unbind",
                            HashMap<String, Any?>().apply {
                                // Both ids come from the tapped row's model, which is captured
                                // when the confirm lambda is created.
                                put("mainUserId", getModel<FamilyInfo>().mainUserId)
                                put("familyUserId", getModel<FamilyInfo>().familyUserId)
                                put("type", 2)
                            },
                            false,
                            false,
                            CacheMode.ONLY_NETWORK,
                        ).toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType)).await()
                        // This line is reached only after await returns without throwing, so the
                        // toast and the reload follow a successful unbind.
                        showSuccessToast(R.string.unbind_success)
                        this@PrivacyPermissionFragment.doExtra()
                    }, null, {
                        this@PrivacyPermissionFragment.showProgressDialog(R.string.operating)
                    }, {
                        this@PrivacyPermissionFragment.dismissProgressDialog()
                    })
                }
            }.show(parentFragmentManager, null)
        }

    }

    override fun doExtra() {
        lifecycleScope.execute({

            // The current user's uid is sent as both familyUserId and mainUserId; if no user is
            // stored, both values are null.
            val familyList = getRequest(
                "/familyRelative/mainUserList",
                HashMap<String, Any?>().apply {
                    put("familyUserId", UserMMKV.user?.uid)
                    put("mainUserId", UserMMKV.user?.uid)
                    put("oneself", 1)
                },
                false,
                false,
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE,
            ).toAwait(ResultBodyArrayParser<FamilyInfo>(typeOf<FamilyInfo>().javaType)).await()

            // Assigning models replaces the whole list, so rows for family members that were
            // unbound disappear.
            binding.rvFamily.models = familyList

            // With an empty list, both data-share views are hidden; the subtitle is also the click
            // target for the description page.
            binding.dataShareTitle.isVisible = familyList.isNotEmpty()
            binding.dataShareSubtitle.isVisible = familyList.isNotEmpty()

        }, null, {
            showProgressDialog(R.string.loading)
        }, {
            dismissProgressDialog()
        })
    }

}
